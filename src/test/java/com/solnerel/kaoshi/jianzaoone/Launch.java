/*
 * Starts MainActivity through Robolectric's full setup, then prints the action bar title in
 * brackets and every visible TextView under the content area in depth-first order.
 */
package com.solnerel.kaoshi.jianzaoone;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: `mvn -q test -Dtest=Launch` starts MainActivity as the launcher does, under
 * Robolectric, and prints what the screen shows, top to bottom. Its name keeps it out of the
 * plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void launch() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("[" + activity.getActionBar().getTitle() + "]");
		print(activity.findViewById(android.R.id.content));
	}

	private static void print(View view) {
		// A view that is not visible hides its whole subtree, so its children are skipped as well.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// TextView subclasses such as Button and EditText are printed too.
		if (view instanceof TextView)
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				print(group.getChildAt(i));
		}
	}
}
