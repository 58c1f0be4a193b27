/*
 * Browses the category tree from the main screen. Tapping a parent row shows its children with
 * list navigation between all messages and favourites, and tapping a child lists its messages. The
 * "More Messages" row launches the companion app when it is installed and otherwise offers the
 * store. Screens.tap and Screens.settle drive the clicks and pending work. badge reads a row's
 * badge visibility through a fresh adapter view. The After method clears the static
 * SMSApplication.visibleCategoryIds so that one test's state does not reach the next.
 */
package com.dorrolor.plus.smslibrary.messages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.dorrolor.plus.smslibrary.R;
import com.dorrolor.plus.smslibrary.Screens;
import com.dorrolor.plus.smslibrary.activity.SMSApplication;
import com.dorrolor.plus.smslibrary.activity.SmsCollectionPlusMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CategoryBrowseTest {

	@After
	public void forgetNewCategories() {
		SMSApplication.visibleCategoryIds.clear();
	}

	/**
	 * Returns View.VISIBLE, INVISIBLE or GONE for the badge view in a freshly created view of that
	 * row.
	 */
	static int badge(ListView list, int row, int badgeId) {
		return list.getAdapter().getView(row, null, list).findViewById(badgeId).getVisibility();
	}

	@Test
	public void parentRowOpensItsChildrenWithFavouritesNavigationAndNewBadge() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("cat_update", "12").commit();
		// With cat_update seeded before launch, only the second child row must show the new-posts
		// badge.
		SmsCollectionPlusMainActivity activity = Screens.launch();

		Screens.tap(activity, 0);
		ActionBar bar = activity.getSupportActionBar();
		assertEquals("Friendship", bar.getTitle());
		assertEquals(ActionBar.NAVIGATION_MODE_LIST, bar.getNavigationMode());
		ListView list = Screens.list(activity);
		assertArrayEquals(new String[] { "Best Friends (3) For the ones who are always there",
				"Missing You (2) When a friend is far away", "More Messages Get the companion SMS app" },
				Screens.rows(list));
		assertEquals(View.GONE, badge(list, 0, R.id.newCatPostImage));
		assertEquals(View.VISIBLE, badge(list, 1, R.id.newCatPostImage));

		// Navigation item 1 switches the children to favourite counts, which are one bookmarked
		// message each.
		bar.setSelectedNavigationItem(1);
		Screens.settle();
		assertArrayEquals(new String[] { "Best Friends (1) For the ones who are always there",
				"Missing You (1) When a friend is far away" }, Screens.rows(Screens.list(activity)));
	}

	@Test
	public void companionCategoryLaunchesTheAppWhenInstalledElseOffersTheStore() {
		SmsCollectionPlusMainActivity activity = Screens.launch();
		Screens.tap(activity, 0);

		// Row 2 is the companion entry. With the package absent it opens an Install dialog, and
		// the negative button closes it without starting anything.
		Screens.tap(activity, 2);
		AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Install", shadowOf(install).getTitle());
		install.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Screens.settle();
		assertFalse(install.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// The positive button opens the store page as an ACTION_VIEW of play_sms.
		Screens.tap(activity, 2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.settle();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(activity.getString(R.string.play_sms), store.getDataString());

		// With the package registered, the same tap launches class_sms in that package directly.
		PackageInfo app = new PackageInfo();
		app.packageName = activity.getString(R.string.package_sms);
		shadowOf(activity.getPackageManager()).installPackage(app);
		Screens.tap(activity, 2);
		Intent launch = shadowOf(activity).getNextStartedActivity();
		assertEquals(activity.getString(R.string.class_sms), launch.getComponent().getClassName());
		assertEquals(app.packageName, launch.getComponent().getPackageName());
	}

	@Test
	public void installPromptOfAnAppInstalledMeanwhileLaunchesItWhenTheScreenIsRecreated() {
		SmsCollectionPlusMainActivity activity = Screens.launch();
		Screens.tap(activity, 0);
		// Leaves the Install prompt open and installs the package. After recreation, the screen
		// launches the app and the prompt is no longer showing.
		Screens.tap(activity, 2);
		PackageInfo app = new PackageInfo();
		app.packageName = activity.getString(R.string.package_sms);
		shadowOf(activity.getPackageManager()).installPackage(app);

		activity.recreate();
		Screens.settle();
		assertEquals(activity.getString(R.string.class_sms),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void childRowListsItsMessagesWithBookmarkMarkerAndNewBadge() {
		// last visit's update: posts after 1370014400 s are new
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putLong("last_update_time", 1370014400L * 1000 + 5000).commit();
		SmsCollectionPlusMainActivity activity = Screens.launch();
		Screens.tap(activity, 0);

		// Opens Best Friends, the first child of Friendship.
		Screens.tap(activity, 0);
		assertEquals("Best Friends", activity.getSupportActionBar().getTitle());
		ListView list = Screens.list(activity);
		assertArrayEquals(new String[] { "You are the friend\nI would pick again and again.",
				"Good times are better\nwhen you are in them.", "Thank you for every laugh\nand every long talk." },
				Screens.rows(list));
		// Index 2 of the compound drawables is the right-hand one. Only the first message carries
		// the active bookmark.
		int[] marker = new int[3];
		for (int i = 0; i < 3; i++) {
			TextView text = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textDescription);
			marker[i] = shadowOf(text.getCompoundDrawables()[2]).getCreatedFromResId();
		}
		assertArrayEquals(new int[] { R.drawable.bookmark_active, R.drawable.bookmark_inactive,
				R.drawable.bookmark_inactive }, marker);
		// Only the third message is newer than last_update_time. The other badges are INVISIBLE
		// rather than GONE, so they still take up their space.
		assertEquals(View.INVISIBLE, badge(list, 0, R.id.isNewSms));
		assertEquals(View.INVISIBLE, badge(list, 1, R.id.isNewSms));
		assertEquals(View.VISIBLE, badge(list, 2, R.id.isNewSms));
	}

	@Test
	public void favouritesShowOnlyTheBookmarkedMessagesOfTheCategory() {
		SmsCollectionPlusMainActivity activity = Screens.launch();
		Screens.tap(activity, 0);
		// The favourites navigation is selected before the child is tapped, so the child list
		// shows only the bookmarked message.
		activity.getSupportActionBar().setSelectedNavigationItem(1);
		Screens.settle();

		Screens.tap(activity, 0);
		assertArrayEquals(new String[] { "You are the friend\nI would pick again and again." },
				Screens.rows(Screens.list(activity)));
	}
}
