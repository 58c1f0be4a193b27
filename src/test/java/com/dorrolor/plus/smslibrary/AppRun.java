package com.dorrolor.plus.smslibrary;

import com.dorrolor.plus.smslibrary.activity.SmsCollectionPlusMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The README's start: launches the app in Robolectric as the launcher does and prints the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

	@Test
	public void run() {
		SmsCollectionPlusMainActivity activity = Screens.launch();
		System.out.println("Action bar: " + activity.getSupportActionBar().getTitle());
		for (String row : Screens.rows(Screens.list(activity))) {
			System.out.println("  " + row);
		}
	}
}
