/*
 * Checks the category visibility screen. It must list all eleven seeded categories, each with a
 * green light, and a tap on a row must toggle that light and remove the category from the main
 * screen's lists. The main screen is launched first and the visibility activity is built on top,
 * so both read the same app state. After each tap, Screens.settle runs pending work so that both
 * lists reflect the change before the next assertion.
 */
package com.dorrolor.plus.smslibrary.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrolor.plus.smslibrary.R;
import com.dorrolor.plus.smslibrary.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategoryVisibilityActivityTest {

	/** The light of each row: G for green, R for red. */
	static String lights(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View light = list.getAdapter().getView(i, null, list).findViewById(R.id.catVisibility);
			sb.append(shadowOf(light.getBackground()).getCreatedFromResId() == R.drawable.green_light ? 'G' : 'R');
		}
		return sb.toString();
	}

	/**
	 * Clicks a freshly created view for the row instead of going through the ListView's item-click
	 * path. It then settles so the main screen's list has changed before the next assertion.
	 */
	static void tapRow(ListView list, int position) {
		list.getAdapter().getView(position, null, list).performClick();
		Screens.settle();
	}

	@Test
	public void everyCategoryHasALightAndATapHidesItFromTheMainAndChildLists() {
		SmsCollectionPlusMainActivity main = Screens.launch();
		CategoryVisibilityActivity visibility = Robolectric.buildActivity(CategoryVisibilityActivity.class).setup().get();
		Screens.settle();
		ListView categories = Screens.list(visibility);
		assertArrayEquals(new String[] { "Friendship", "Fun", "Greetings", "Best Friends", "Missing You",
				"More Messages", "Birthday", "Good Morning", "Good Night", "Jokes", "Riddles" }, Screens.rows(categories));
		// All eleven categories start visible.
		assertEquals("GGGGGGGGGGG", lights(categories));
		TextView name = (TextView) categories.getAdapter().getView(0, null, categories).findViewById(R.id.category_name);
		// The category name carries a left compound drawable whose bounds are not empty, so the
		// icon was sized for drawing.
		assertFalse(name.getCompoundDrawables()[0].getBounds().isEmpty());

		tapRow(categories, 2); // Greetings
		tapRow(categories, 3); // Best Friends
		// Rows 2 and 3 are now red, and the main list drops Greetings, leaving two parent rows.
		assertEquals("GGRRGGGGGGG", lights(categories));
		assertArrayEquals(new String[] { "Friendship (1) Messages for your friends", "Fun (1) Jokes and light words" },
				Screens.rows(Screens.list(main)));
		// A second tap on Greetings turns it green again, so the main list is back to three rows
		// while Best Friends stays hidden.
		tapRow(categories, 2); // Greetings again
		assertEquals("GGGRGGGGGGG", lights(categories));
		assertEquals(3, Screens.list(main).getAdapter().getCount());

		// Best Friends is hidden, so it is missing from Friendship's children and Missing You
		// comes first.
		Screens.tap(main, 0); // Friendship
		assertArrayEquals(new String[] { "Missing You (2) When a friend is far away",
				"More Messages Get the companion SMS app" }, Screens.rows(Screens.list(main)));
	}
}
