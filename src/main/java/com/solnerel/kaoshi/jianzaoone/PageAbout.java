/*
 * Shows the app name followed by the installed version name in a bare TextView; if the package
 * manager can't find this package, only the name is shown.
 */
package com.solnerel.kaoshi.jianzaoone;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

/** About: the app's name and version. */
public class PageAbout extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView about = new TextView(this);
		try {
			about.setText(getString(R.string.app_name) + " "
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			about.setText(R.string.app_name);
		}
		setContentView(about);
	}
}
