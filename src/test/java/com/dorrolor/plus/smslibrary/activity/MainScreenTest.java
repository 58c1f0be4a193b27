package com.dorrolor.plus.smslibrary.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.dorrolor.plus.smslibrary.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Test
	public void launcherListsParentCategoriesOfTheDatabase() {
		SmsCollectionPlusMainActivity activity = Screens.launch();

		assertEquals("SMS Collection Plus", String.valueOf(activity.getSupportActionBar().getTitle()));
		assertArrayEquals(new String[] { "Friendship (1) Messages for your friends",
				"Fun (1) Jokes and light words",
				"Greetings (1) Morning, night and every day" }, Screens.rows(Screens.list(activity)));
	}
}
