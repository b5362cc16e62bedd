/*
 * Starts the app: onCreate reads the saved subject id and night mode from the "myflag" preferences
 * into AppState, records the files directory, titles the action bar with that subject's name and
 * puts the settings fragment in the content area. That first fragment has no back-stack entry,
 * while switchContent pushes later ones onto the stack. So Back pops those first, and only on the
 * bare settings screen does it ask the fragment for its exit popup.
 */
package com.solnerel.kaoshi.jianzaoone;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;

/** The start: restores the saved subject and night mode, then shows the settings screen. */
public class MainActivity extends ActionBarActivity {
	private SettingFragment settingFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences sharedPreferences = getSharedPreferences("myflag", MODE_PRIVATE);
		// With nothing saved yet, this falls back to the first subject, id 1.
		AppState.currentSubjectId = sharedPreferences.getInt("OursKemuID", AppState.subjectIds[0]);
		AppState.nightMode = sharedPreferences.getBoolean("nightmode", false);
		AppState.dataPath = getFilesDir().getPath();
		onSubjectChanged();
		settingFragment = new SettingFragment();
		getFragmentManager().beginTransaction()
				.replace(android.R.id.content, settingFragment).commit();
	}

	/** The title of AppState.currentSubjectId, or null when no subject has that id. */
	static String currentSubjectTitle() {
		for (int i = 0; i < AppState.subjectIds.length; i++) {
			if (AppState.subjectIds[i] == AppState.currentSubjectId)
				return AppState.subjectTitles[i];
		}
		return null;
	}

	public void onSubjectChanged() {
		l().a(currentSubjectTitle());
	}

	/** Shows the fragment in place of the current content; Back returns to it. */
	public void switchContent(Fragment fragment) {
		getFragmentManager().beginTransaction()
				.replace(android.R.id.content, fragment).addToBackStack(null).commit();
	}

	@Override
	public void onBackPressed() {
		if (getFragmentManager().getBackStackEntryCount() > 0)
			getFragmentManager().popBackStack();
		else
			settingFragment.showExitPopupOnLoginButton();
	}
}
