/*
 * Feeds KeyboardLayout a sequence of layout heights and records each state its listener reports.
 */
package com.alvivia.shop.ui.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeyboardLayoutTest {

	// With adjustResize the keyboard shrinks the root layout: -3 when it shows, -2 when it goes.
	@Test
	public void shrinkingMeansTheKeyboardShows() {
		final List<Integer> states = new ArrayList<Integer>();
		KeyboardLayout layout = new KeyboardLayout(RuntimeEnvironment.getApplication());
		layout.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {
			@Override
			public void onKeyBoardStateChange(int state) {
				states.add(state);
			}
		});
		// The first layout at 800 reports -1, shrinking to 500 reports -3, a further shrink to 450
		// reports nothing new, and growing back to 800 reports -2, which gives exactly three
		// states.
		layout.layout(0, 0, 480, 800);
		layout.layout(0, 0, 480, 500);
		layout.layout(0, 0, 480, 450);
		layout.layout(0, 0, 480, 800);

		assertEquals(Arrays.asList(-1, -3, -2), states);
	}
}
