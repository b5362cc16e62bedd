/*
 * Stand-in for the minified support library's Fragment: only the short-named members that the
 * app calls, handing on to the platform's android.app.Fragment.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Extends the platform Fragment, so getFragmentManager handles it; the support library's Fragment
 * is a separate class, handled by getSupportFragmentManager.
 */
public class Fragment extends android.app.Fragment {

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		a(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return a(inflater, container, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		L();
	}

	/** onAttach */
	public void a(Activity activity) {
	}

	/** onCreateView */
	public View a(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return null;
	}

	/** onResume */
	public void L() {
	}

	/** getActivity */
	public final Activity r() {
		return getActivity();
	}

	/** startActivity */
	public void a(Intent intent) {
		startActivity(intent);
	}
}
