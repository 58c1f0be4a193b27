/*
 * Tests backup and restore from the settings screen, reusing open, click and prefs from
 * SmsPreferenceActivityTest. launchAndBackUp mounts external storage and sets a known state: text
 * size 30 and no bookmarks in category 12. It then checks that restore is unavailable and takes a
 * backup. The tests change data afterwards and check what a restore brings back, refuses or
 * reports. The archive sits at a fixed path under external storage and holds a database copy named
 * by its MD5 plus ".db", followed by settings.prefs.
 */
package com.dorrolor.plus.smslibrary.preferences;

import static com.dorrolor.plus.smslibrary.preferences.SmsPreferenceActivityTest.click;
import static com.dorrolor.plus.smslibrary.preferences.SmsPreferenceActivityTest.open;
import static com.dorrolor.plus.smslibrary.preferences.SmsPreferenceActivityTest.prefs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.dorrolor.plus.smslibrary.Screens;
import com.dorrolor.plus.smslibrary.activity.SmsCollectionPlusMainActivity;
import com.dorrolor.plus.smslibrary.archive.ArchiveCreator;
import com.dorrolor.plus.smslibrary.archive.ArchiveExtractor;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTaskTest {

	/**
	 * Base URI of the app's content provider; table paths are appended to it.
	 */
	static final String PROVIDER = "content://com.dorrolor.plus.smslibrary.providers.smscontentprovider/";

	static File backupZip() {
		return new File(Environment.getExternalStorageDirectory(), ".smscollection/backup/11/smscollection.zip");
	}

	/** Taps a settings item that asks first, answers Continue, and lets the task run to its end. */
	static void confirm(SmsPreferenceActivity settings, String key) {
		click(settings, key);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Waits until the latest dialog is dismissed, which marks the end of the task.
		Screens.settleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Counts the rows of the category with bookmark=1 through the provider's smscategory path.
	 */
	static int bookmarked(int categoryId) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
				.query(Uri.parse(PROVIDER + "smscategory/" + categoryId), null, "bookmark=1", null, null);
		int count = c.getCount();
		c.close();
		return count;
	}

	/**
	 * Sets bookmark on every row of the category in one update.
	 */
	static void setBookmarks(int categoryId, int value) {
		ContentValues values = new ContentValues();
		values.put("bookmark", value);
		RuntimeEnvironment.getApplication().getContentResolver()
				.update(Uri.parse(PROVIDER + "smscategory/" + categoryId), values, "cat_id=" + categoryId, null);
	}

	/**
	 * Launches the app with external storage mounted and takes a backup from the settings screen;
	 * before it, restore is disabled.
	 */
	static SmsCollectionPlusMainActivity launchAndBackUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SmsCollectionPlusMainActivity main = Screens.launch();
		prefs().edit().putInt("textSize", 30).commit();
		// Category 12 has no favourites at backup time, so the restored state must show none
		// there.
		setBookmarks(12, 0);
		SmsPreferenceActivity settings = open();
		assertFalse(settings.findPreference("restore").isEnabled());
		click(settings, "restore");
		// Restore is disabled before any backup exists, so clicking it opens no dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The update alarm is set before the backup, and the first test finds it cleared
		// afterwards.
		assertTrue(SmsPreferenceActivityTest.updateAlarmSet());
		confirm(settings, "backup");
		assertEquals("Backup Completed", ShadowToast.getTextOfLatestToast());
		return main;
	}

	@Test
	public void backupWritesTheEncryptedArchiveAndRestoreBringsBackFavouritesAndSettings() throws Exception {
		SmsCollectionPlusMainActivity main = launchAndBackUp();
		assertFalse(SmsPreferenceActivityTest.updateAlarmSet());

		assertArrayEquals(new String[] { "smscollection.zip" }, backupZip().getParentFile().list());
		ZipFile archive = new ZipFile(backupZip());
		// The archive is encrypted, yet ArchiveExtractor opens it without being given a password.
		assertTrue(archive.isEncrypted());
		File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "out");
		new ArchiveExtractor(backupZip().toString(), out.toString());
		String dbName = ((FileHeader) archive.getFileHeaders().get(0)).getFileName();
		// The database entry is named by the MD5 of its own content plus ".db"; the damaged-copy
		// test shows that restore checks this.
		assertEquals(SmsPreferenceActivity.computeFileMd5Hex(new File(out, dbName)) + ".db", dbName);
		assertEquals("settings.prefs", ((FileHeader) archive.getFileHeaders().get(1)).getFileName());

		// a favourite, a setting and the categories shown change after the backup
		setBookmarks(11, 0);
		prefs().edit().putInt("textSize", 40).commit();
		// Setting spare_1 on category 30 hides it from the main list, which drops from three rows
		// to two.
		ContentValues hidden = new ContentValues();
		hidden.put("spare_1", 1);
		RuntimeEnvironment.getApplication().getContentResolver()
				.update(Uri.parse(PROVIDER + "all_categories"), hidden, "cat_id=30", null);
		Screens.settle();
		assertEquals(2, Screens.list(main).getAdapter().getCount());

		SmsPreferenceActivity settings = open();
		// A backup now exists, so restore is enabled.
		assertTrue(settings.findPreference("restore").isEnabled());
		confirm(settings, "restore");
		assertEquals("Restore Completed", ShadowToast.getTextOfLatestToast());
		assertEquals(1, bookmarked(11));
		assertEquals(0, bookmarked(12));
		assertEquals(30, prefs().getInt("textSize", 0));
		Screens.settle();
		// The hidden category is back, because the restored database replaced the change.
		assertEquals(3, Screens.list(main).getAdapter().getCount());
	}

	@Test
	public void aDamagedDatabaseCopyIsRefused() throws Exception {
		launchAndBackUp();
		File work = new File(RuntimeEnvironment.getApplication().getCacheDir(), "work");
		new ArchiveExtractor(backupZip().toString(), work.toString());
		ArrayList<File> files = new ArrayList<File>();
		// The database entry comes first in the archive and settings second, and the rebuilt
		// archive keeps that order.
		files.add(new File(work, ((FileHeader) new ZipFile(backupZip()).getFileHeaders().get(0)).getFileName()));
		files.add(new File(work, "settings.prefs"));
		FileOutputStream damage = new FileOutputStream(files.get(0), true);
		// One appended byte changes the file's MD5, so it no longer matches the name.
		damage.write(0);
		damage.close();
		backupZip().delete();
		// The rebuilt archive replaces the original at the same path.
		new ArchiveCreator(backupZip().toString(), files, work);

		setBookmarks(11, 0);
		prefs().edit().putInt("textSize", 40).commit();
		ShadowToast.reset();
		confirm(open(), "restore");
		// A refused restore shows no toast and changes neither the bookmarks nor the text size.
		assertNull(ShadowToast.getLatestToast());
		assertEquals(0, bookmarked(11));
		assertEquals(40, prefs().getInt("textSize", 0));
	}

	@Test
	public void aBackupGoneAfterTheScreenOpenedIsNotFound() {
		launchAndBackUp();
		SmsPreferenceActivity settings = open();
		// The file is deleted after the screen opened, so restore is still enabled and the task
		// itself reports the missing file.
		backupZip().delete();
		confirm(settings, "restore");
		assertEquals("No backup file found!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutStorageBackupAndRestoreAreDisabled() {
		// With storage removed, both items are disabled and backup shows the summary checked
		// below.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Screens.launch();
		SmsPreferenceActivity settings = open();
		assertFalse(settings.findPreference("backup").isEnabled());
		assertFalse(settings.findPreference("restore").isEnabled());
		assertEquals("No SD card found!", settings.findPreference("backup").getSummary());
		click(settings, "backup");
		// A disabled item opens no confirmation dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
