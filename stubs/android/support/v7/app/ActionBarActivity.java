/*
 * Stand-in for the minified support library's ActionBarActivity: a platform Activity with the
 * short-named getSupportActionBar, l().
 */
package android.support.v7.app;

import android.app.Activity;

/**
 * Extends plain Activity, whereas the real ActionBarActivity extends FragmentActivity.
 */
public class ActionBarActivity extends Activity {

	/** getSupportActionBar */
	public ActionBar l() {
		return new ActionBar(getActionBar());
	}
}
