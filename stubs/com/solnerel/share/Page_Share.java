/*
 * Stand-in for the share module: it hands the share on to Android's own share sheet, with the
 * app's name as the text, and closes.
 */
package com.solnerel.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Page_Share extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, getApplicationInfo().loadLabel(getPackageManager()));
		startActivity(Intent.createChooser(send, null));
		finish();
	}
}
