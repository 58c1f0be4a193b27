/*
 * Tests the message screen: showing, stepping through, bookmarking, copying, deleting, sharing and
 * editing the messages of a category, and leaving with back. open walks from the launched main
 * activity to the message fragment. The helpers then read what the fragment shows, query the SMS
 * content provider, simulate swipes, and drive the long-press context menu and the share popup.
 * Rows 0 to 2 of Best Friends are posts 1004 to 1006, as the favourite and delete tests show, and
 * the tests check both the screen and those provider rows.
 */
package com.dorrolor.plus.smslibrary.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.actionbarsherlock.widget.ShareActionProvider;
import com.dorrolor.plus.smslibrary.R;
import com.dorrolor.plus.smslibrary.Screens;
import com.dorrolor.plus.smslibrary.activity.SmsCollectionPlusMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class MessageScreenTest {

	/**
	 * The three Best Friends messages in list order, matching posts 1004, 1005 and 1006.
	 */
	static final String FIRST = "You are the friend\nI would pick again and again.";
	static final String SECOND = "Good times are better\nwhen you are in them.";
	static final String THIRD = "Thank you for every laugh\nand every long talk.";

	SmsCollectionPlusMainActivity activity;
	MessageFragment message;

	/** From the launcher: Friendship, then Best Friends (in the chosen list navigation), then a message row. */
	void open(int navigation, int child, int row) {
		activity = Screens.launch();
		Screens.tap(activity, 0);
		if (navigation != 0) {
			activity.getSupportActionBar().setSelectedNavigationItem(navigation);
			Screens.settle();
		}
		Screens.tap(activity, child);
		Screens.tap(activity, row);
		// This is null when the taps did not reach a message, and every later helper would then
		// throw.
		message = (MessageFragment) activity.getSupportFragmentManager().findFragmentByTag("showSMSFragment");
	}

	String shown() {
		// Joins the message text and the action bar subtitle, which carries the category and the
		// position, for example "Best Friends 2/3".
		return message.contentText.getText() + " " + activity.getSupportActionBar().getSubtitle();
	}

	/**
	 * Returns one column of the smspost row with this post_id, or null when no row matches; the
	 * delete test uses the null to prove a row is gone.
	 */
	static String column(int postId, String column) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
				Uri.parse("content://com.dorrolor.plus.smslibrary.providers.smscontentprovider/smspost"),
				new String[] { column }, "post_id=?", new String[] { String.valueOf(postId) }, null);
		// moveToFirst is false on an empty cursor, which gives null instead of a read failure.
		String value = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return value;
	}

	void swipe(float fromX, float toX) {
		// Down and up share one down time, with the up 50 ms later. Moving from x 300 to 100 goes
		// to the next message and from 100 to 300 to the previous one, as the first test shows.
		long t = SystemClock.uptimeMillis();
		message.contentText.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		message.contentText.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, 110, 0));
		Screens.settle();
	}

	void contextMenu(int item) {
		message.contentText.performLongClick();
		// The long press opens the context menu as an alert dialog; item 1 copies and item 2
		// deletes, according to the copy and delete tests.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		Screens.settle();
	}

	void popup(int item) {
		activity.findViewById(R.id.share).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Fails early if the share button opened no popup, before an item is looked up in it.
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(item).performClick();
		Screens.settle();
	}

	static int icon(android.graphics.drawable.Drawable drawable) {
		// Returns the resource id the shadow recorded for the drawable, so icons can be compared
		// by id.
		return shadowOf(drawable).getCreatedFromResId();
	}

	String clipboard() {
		// String.valueOf turns a null clip into the text "null" instead of throwing.
		return String.valueOf(((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText());
	}

	@Test
	public void messageShowsAtSavedSizeAndMovesWithButtonsAndSwipesWrappingAtBothEnds() {
		// Stored before open so the fragment applies size 30 when it builds its view.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("textSize", 30).commit();
		open(0, 0, 1);
		assertEquals(SECOND + " Best Friends 2/3", shown());
		assertEquals(30f, message.contentText.getTextSize(), 0.01f);

		message.nextButton.performClick();
		assertEquals(THIRD + " Best Friends 3/3", shown());
		message.nextButton.performClick();
		// Next from the last message wraps to the first, and previous from the first wraps back to
		// the last.
		assertEquals(FIRST + " Best Friends 1/3", shown());
		message.previousButton.performClick();
		assertEquals(THIRD + " Best Friends 3/3", shown());
		swipe(300, 100);
		assertEquals(FIRST + " Best Friends 1/3", shown());
		swipe(100, 300);
		assertEquals(THIRD + " Best Friends 3/3", shown());
	}

	@Test
	public void recreatedScreenKeepsTheMessageAndItsButtons() {
		open(0, 0, 1);
		activity.recreate();
		Screens.settle();
		// The activity reference from open points at the destroyed instance, so the activity is
		// taken from the fragment the test still holds.
		activity = (SmsCollectionPlusMainActivity) message.getActivity();
		assertEquals(SECOND + " Best Friends 2/3", shown());

		message.nextButton.performClick();
		assertEquals(THIRD + " Best Friends 3/3", shown());
		popup(R.id.copyMessage);
		// Copy after recreation takes the message the next button moved to, so the popup follows
		// the current position.
		assertEquals(THIRD, clipboard());
	}

	@Test
	public void favouriteTogglesTheBookmarkBothWaysFromButtonAndMenu() {
		open(0, 0, 1);
		assertEquals(R.drawable.bookmark_inactive, icon(message.favButton.getBackground()));

		message.favButton.performClick();
		Screens.settle();
		// The bookmark column of post 1005 becomes "1"; the menu toggle below sets it back to "0".
		assertEquals("1", column(1005, "bookmark"));
		assertEquals("Favorite Set!!", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.bookmark_active, icon(message.favButton.getBackground()));
		// The button background and the menu item icon change together, so the two stay in step.
		assertEquals(R.drawable.bookmark_active, icon(message.favMenuItem.getIcon()));

		shadowOf(activity).clickMenuItem(R.id.setFav);
		Screens.settle();
		assertEquals("0", column(1005, "bookmark"));
		assertEquals("Removed from Favorites!", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.bookmark_inactive, icon(message.favButton.getBackground()));
		assertEquals(R.drawable.bookmark_inactive, icon(message.favMenuItem.getIcon()));
	}

	@Test
	public void removingTheLastFavouriteGoesBackToTheMainScreen() {
		// Navigation 1, child 1, row 0 reaches a category holding a single message; unbookmarking
		// it sends the user back to the main screen.
		open(1, 1, 0);
		assertEquals("Missing you a little too much\ntoday. Missing You 1/1", shown());

		message.favButton.performClick();
		Screens.settle();
		Intent main = shadowOf(activity).getNextStartedActivity();
		assertEquals(SmsCollectionPlusMainActivity.class.getName(), main.getComponent().getClassName());
		// FLAG_ACTIVITY_CLEAR_TOP returns to an existing main screen instead of stacking a new
		// one, and the current activity finishes.
		assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void copyFromMenuContextMenuAndSharePopup() {
		open(0, 0, 1);
		ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

		shadowOf(activity).clickMenuItem(R.id.copy);
		assertEquals(SECOND, clipboard());
		// Clearing the clipboard between the three routes shows that each route copies on its own.
		clip.setText("");
		contextMenu(1);
		assertEquals(SECOND, clipboard());
		clip.setText("");
		popup(R.id.copyMessage);
		assertEquals(SECOND, clipboard());
		// Each of the three copies shows its own toast.
		assertEquals(3, ShadowToast.shownToastCount());
		assertEquals("Copied!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deleteFromMenuAndContextMenuShowsTheNextMessage() {
		open(0, 0, 2);

		// the last one deleted: the reloaded list goes on with the first
		shadowOf(activity).clickMenuItem(R.id.delete);
		Screens.settle();
		assertEquals("Deleted!", ShadowToast.getTextOfLatestToast());
		assertNull(column(1006, "_id"));
		// The position reads 1/2 because the list dropped from three messages to two.
		assertEquals(FIRST + " Best Friends 1/2", shown());

		contextMenu(2);
		assertEquals(2, ShadowToast.shownToastCount());
		// The context menu deletes the shown first message, 1004, leaving 1005 alone as 1/1.
		assertNull(column(1004, "_id"));
		assertEquals(SECOND + " Best Friends 1/1", shown());
	}

	@Test
	public void shareOffersSmsScheduleEditAndTheShareProvider() {
		open(0, 0, 1);

		popup(R.id.shareViaSms);
		// The started intent carries the SMS intent in EXTRA_INTENT, and the SMS body is the
		// message text.
		Intent sms = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals(SECOND, sms.getStringExtra("sms_body"));

		popup(R.id.scheduleSms);
		// With no scheduler installed, the prompt's positive button opens its market page.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.settle();
		assertEquals(activity.getString(R.string.market_scheduler), shadowOf(activity).getNextStartedActivity().getDataString());
		PackageInfo scheduler = new PackageInfo();
		scheduler.packageName = activity.getString(R.string.component_scheduler);
		// Once a package with the scheduler's name is registered, the second tap starts it
		// directly with the text in the sms_text extra.
		shadowOf(activity.getPackageManager()).installPackage(scheduler);
		popup(R.id.scheduleSms);
		Intent schedule = shadowOf(activity).getNextStartedActivity();
		assertEquals(scheduler.packageName, schedule.getComponent().getPackageName());
		assertEquals(SECOND, schedule.getStringExtra(activity.getString(R.string.sms_text)));

		shadowOf(activity).clickMenuItem(R.id.success);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.settle();
		assertEquals(activity.getString(R.string.market_motivationalquotes),
				shadowOf(activity).getNextStartedActivity().getDataString());

		popup(R.id.editSms);
		AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
		EditText text = (EditText) edit.findViewById(R.id.twitterStatus);
		assertEquals(SECOND, text.getText().toString());
		text.setText("");
		// With empty text the Post button leaves the dialog open; only non-empty text is saved.
		edit.findViewById(R.id.button1).performClick();
		assertTrue(edit.isShowing());
		text.setText("Edited words");
		edit.findViewById(R.id.button1).performClick();
		Screens.settle();
		assertFalse(edit.isShowing());
		// The edit is written to sms_body of post 1005 and shown at the same position.
		assertTrue(column(1005, "sms_body").contains("Edited words"));
		assertEquals("Edited words Best Friends 2/3", shown());

		message.nextButton.performClick();
		// After moving on, the share provider holds the new message, so its share intent follows
		// navigation.
		assertEquals(THIRD, shareProviderText());
	}

	/** The text of the intent the action bar's ShareActionProvider hands to the chosen app. */
	String shareProviderText() {
		// The model is keyed by the provider's default history file name, so this reads the intent
		// the action bar share provider was given.
		Class<?> model = ReflectionHelpers.loadClass(getClass().getClassLoader(),
				"com.actionbarsherlock.widget.ActivityChooserModel");
		Object chooser = ReflectionHelpers.callStaticMethod(model, "get", ClassParameter.from(Context.class, activity),
				ClassParameter.from(String.class, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME));
		return ((Intent) ReflectionHelpers.callInstanceMethod(chooser, "getIntent")).getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void backOnTheMessageGoesToTheListAndRemovesTheBottomBar() {
		open(0, 0, 1);
		assertTrue(activity.getSupportFragmentManager().findFragmentByTag("bottomBarFragmentLayout") != null);

		// Both down and up go through dispatchKeyEvent, so back handling that acts on the key
		// release is covered.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Screens.settle();
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("bottomBarFragmentLayout"));
		// Back returns to the category's list, still holding three messages, and the activity
		// stays open.
		assertTrue(activity.getSupportFragmentManager().findFragmentByTag("QuotesList") instanceof QuotesListFragment);
		assertEquals(3, Screens.list(activity).getCount());
		assertFalse(activity.isFinishing());
	}
}
