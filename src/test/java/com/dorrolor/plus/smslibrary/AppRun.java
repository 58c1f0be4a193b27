package com.dorrolor.plus.smslibrary;

import com.dorrolor.plus.smslibrary.activity.SmsCollectionPlusMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The README's start: starts the server stand-in and points the settings at it, launches the app in
 * Robolectric as the launcher does and prints the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

	@Test
	public void run() throws Exception {
		StubServer server = Screens.startServer();
		System.out.println("Server stand-in: " + server.baseUrl());
		try {
			SmsCollectionPlusMainActivity activity = Screens.launch();
			System.out.println("Action bar: " + activity.getSupportActionBar().getTitle());
			for (String row : Screens.rows(Screens.list(activity))) {
				System.out.println("  " + row);
			}
		} finally {
			server.stop();
		}
	}
}
