/*
 * Stand-in for the minified support library's ActionBar: wraps the platform's
 * android.app.ActionBar with the one short-named member that the app calls.
 */
package android.support.v7.app;

/**
 * A concrete wrapper, whereas the support library's ActionBar is abstract.
 */
public class ActionBar {
	private final android.app.ActionBar actionBar;

	public ActionBar(android.app.ActionBar actionBar) {
		this.actionBar = actionBar;
	}

	/** setTitle */
	public void a(CharSequence title) {
		actionBar.setTitle(title);
	}
}
