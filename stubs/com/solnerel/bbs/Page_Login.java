/*
 * Stand-in for the sign-in service's login page. There is no server: the login button signs the
 * typed name in locally, in AppState, and closes the page.
 */
package com.solnerel.bbs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.solnerel.kaoshi.jianzaoone.AppState;

import java.util.UUID;

public class Page_Login extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final EditText name = new EditText(this);
		name.setId(android.R.id.edit);
		name.setHint("用户名");
		Button login = new Button(this);
		login.setId(android.R.id.button1);
		login.setText("登录");
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppState.userName = name.getText().toString();
				AppState.loginSession = UUID.randomUUID().toString();
				AppState.userId = 1;
				AppState.loggedIn = true;
				finish();
			}
		});
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(name);
		layout.addView(login);
		setContentView(layout);
	}
}
