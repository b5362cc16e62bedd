/*
 * Shows the current subject's title as a TextView built in a, which onCreateView calls, so the
 * title is read again whenever the view is rebuilt.
 */
package com.solnerel.kaoshi.jianzaoone;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** The content shown for the picked subject. */
public class SubjectFragment extends Fragment {

	@Override
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView title = new TextView(inflater.getContext());
		title.setText(MainActivity.currentSubjectTitle());
		return title;
	}
}
