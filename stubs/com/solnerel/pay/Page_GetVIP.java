/*
 * Billing stand-in for the get-VIP page: it says that VIP can't be bought here, and the user
 * stays unpaid ("payapp" and "qixiandate" are never written).
 */
package com.solnerel.pay;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class Page_GetVIP extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("此版本无法开通VIP");
		setContentView(text);
	}
}
