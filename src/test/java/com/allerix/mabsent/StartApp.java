/*
 * Walks the launcher's content view depth first and prints one line for each TextView, in layout
 * order.
 */
package com.allerix.mabsent;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allerix.mabsent.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: starts the app as its host does. Robolectric launches LoginActivity, the launcher,
 * and this prints what its screen shows. Run by the README's start command only; its name keeps
 * it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		// setup runs onCreate; with a stored token, it returns before setContentView, so no form
		// is printed.
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		System.out.println(activity.getTitle());
		print(activity.findViewById(android.R.id.content));
	}

	static void print(View view) {
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			// An empty text falls back to the hint, so an empty input field prints its hint.
			System.out.println("[" + view.getClass().getSimpleName() + "] "
					+ (textView.getText().length() > 0 ? textView.getText() : textView.getHint()));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
