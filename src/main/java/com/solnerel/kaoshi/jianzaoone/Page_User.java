/*
 * Shows the user's name, score and rank on three lines, read from AppState once at creation, so
 * later changes appear only when the page is recreated.
 */
package com.solnerel.kaoshi.jianzaoone;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** The signed-in user's profile: name, score and rank. */
public class Page_User extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView user = new TextView(this);
		user.setText(AppState.userName + "\n积分：" + AppState.userScore + "\n排名：" + AppState.userRank);
		setContentView(user);
	}
}
