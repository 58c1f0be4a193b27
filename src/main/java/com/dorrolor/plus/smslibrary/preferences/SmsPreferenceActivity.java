/*
 * Settings screen that loads its preferences from XML and gives each one a small listener object
 * that keeps a reference back to this activity and calls its package-private methods. onCreate
 * works out whether an update is due from a stored update day, schedules and shows the next auto
 * update time, shows the message count from the content provider, and enables backup and restore
 * by external storage state. backupCollection zips a copy of the database, named by its MD5, plus
 * a settings file; importDatabase unzips it, checks the MD5 against the name, and copies the files
 * back under the SMSApplication lock. The listeners share the prefs, aboutDialog and
 * textSizeDialog fields, so prefs must be set in onCreate before any of them runs.
 */
package com.dorrolor.plus.smslibrary.preferences;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrolor.plus.smslibrary.R;
import com.dorrolor.plus.smslibrary.activity.CategoryVisibilityActivity;
import com.dorrolor.plus.smslibrary.activity.SMSApplication;
import com.dorrolor.plus.smslibrary.alarm.OnAlarmReceiver;
import com.dorrolor.plus.smslibrary.archive.ArchiveCreator;
import com.dorrolor.plus.smslibrary.archive.ArchiveExtractor;
import com.dorrolor.plus.smslibrary.archive.BackupFileHelper;
import com.dorrolor.plus.smslibrary.common.AppConstants;
import com.dorrolor.plus.smslibrary.providers.FileCopier;
import com.dorrolor.plus.smslibrary.providers.SmsDatabaseHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;

public class SmsPreferenceActivity extends PreferenceActivity {

	final String logTag = AppConstants.LOG_TAG;
	/**
	 * Built by createAboutDialog and closed by AboutDismissListener; it stays null until
	 * createAboutDialog runs.
	 */
	Dialog aboutDialog;
	/**
	 * Assigned in onCreate; the listeners read and write settings through this field.
	 */
	SharedPreferences prefs;
	/**
	 * Day of the last update, built from update_year, update_month and update_date;
	 * checkUpdateStatus may move it and store it again.
	 */
	private Calendar updateCalendar;
	/**
	 * Replaced on each showTextSizeDialog call; TextSizeSaveListener dismisses it.
	 */
	AlertDialog textSizeDialog;

	/**
	 * Same default preferences as prefs, but reached through the base context; sendFeedbackEmail
	 * reads every entry from it.
	 */
	private SharedPreferences getDefaultPrefs() {
		return PreferenceManager.getDefaultSharedPreferences(getBaseContext());
	}

	/**
	 * Compares the week of the year of now with that of updateCalendar and reports
	 * UPDATE_AVAILABLE when they differ; for example, a stored week 10 against week 12 today gives
	 * a difference of 2. updateCalendar must be set first, which onCreate does just before calling
	 * this.
	 */
	private UpdateStatus checkUpdateStatus() {
		UpdateStatus updateStatus;
		int difference = 0;

		Calendar now = Calendar.getInstance();

		// Both calendars must start the week on Monday, or the two week numbers could be counted
		// on different boundaries.
		now.setFirstDayOfWeek(Calendar.MONDAY);
		updateCalendar.setFirstDayOfWeek(Calendar.MONDAY);

		int weekNow = now.get(Calendar.WEEK_OF_YEAR);
		int weekUpdate = updateCalendar.get(Calendar.WEEK_OF_YEAR);

		difference = weekNow - weekUpdate;

		// The inner check runs only within the same year; a stored day in a later year is left as
		// it is.
		if (now.get(Calendar.YEAR) == updateCalendar.get(Calendar.YEAR))
			if (now.get(Calendar.DAY_OF_YEAR) < updateCalendar.get(Calendar.DAY_OF_YEAR)) {
				// stored update day lies after today: move it to just before
				// now and store it
				updateCalendar.setTimeInMillis(now.getTimeInMillis());
				// One minute before now keeps the stored day from lying after now; its week then
				// usually equals weekNow, so the difference becomes 0.
				updateCalendar.add(Calendar.MINUTE, -1);
				weekUpdate = updateCalendar.get(Calendar.WEEK_OF_YEAR);

				difference = weekNow - weekUpdate;
				// Only year, month and date are stored; onCreate adds the current time of day when
				// it rebuilds the calendar.
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("update_year", updateCalendar.get(Calendar.YEAR));
				editor.putInt("update_month", updateCalendar.get(Calendar.MONTH));
				editor.putInt("update_date", updateCalendar.get(Calendar.DATE));
				editor.commit();
			}

		// Any nonzero difference counts as an available update, negative ones included; for
		// example, a stored week 50 of last year against week 2 now gives -48.
		if (difference != 0) {
			updateStatus = UpdateStatus.UPDATE_AVAILABLE;
		} else
			updateStatus = UpdateStatus.UPDATE_NOT_AVAILABLE;

		return updateStatus;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This has to come first, because findPreference only finds keys once the XML has been
		// added.
		addPreferencesFromResource(R.xml.preferences);

		// Set before any listener is created, because the listeners read this field.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		CheckBoxPreference autoPref = (CheckBoxPreference) findPreference("auto_update");
		final Preference updateNow = findPreference("update_now");
		final CheckBoxPreference wifiOnlyPref = (CheckBoxPreference) findPreference("isWifiReq");

		final Preference textSizePref = findPreference("textSize");
		final Preference categoryVisibilityPref = findPreference("categoryVisibility");

		textSizePref.setOnPreferenceClickListener(new TextSizeClickListener(this));

		categoryVisibilityPref.setOnPreferenceClickListener(new CategoryClickListener(this));

		ListPreference backStylePref = (ListPreference) findPreference("backgroundStyle");
		backStylePref.setOnPreferenceChangeListener(new BackgroundStyleChangeListener(this));

		// These defaults are used when no update day has been stored yet.
		int year = prefs.getInt("update_year", 2013);
		int month = prefs.getInt("update_month", 0);
		int date = prefs.getInt("update_date", 14);

		// Calendar.set with three arguments replaces only year, month and day, so the current time
		// of day is kept.
		updateCalendar = Calendar.getInstance();
		updateCalendar.set(year, month, date);

		// Besides returning a status, this may rewrite the stored update day.
		UpdateStatus status = checkUpdateStatus();

		Log.w(logTag, "update desc = " + status.toString());

		// Update now is clickable only when checkUpdateStatus reports that the weeks differ.
		if (status == UpdateStatus.UPDATE_AVAILABLE) {
			updateNow.setEnabled(true);
			updateNow.setSummary("Missed auto update session? Click to update now!");
		}

		else if (status == UpdateStatus.UPDATE_SUBSCRIPTION_NOT_AVAILABLE) {
			updateNow.setEnabled(false);
			updateNow.setSummary("Subscribe to update collection!");
		} else {
			updateNow.setEnabled(false);
			updateNow.setSummary("No update available!");
		}

		SimpleDateFormat formatter = new SimpleDateFormat("EEE, d MMM yyyy HH:mm");
		Calendar updateEventCal = Calendar.getInstance();
		Calendar currentCal = Calendar.getInstance();

		// update_time holds the next planned auto update in milliseconds and last_update_time the
		// last one; either reads 0 when it is missing.
		long eventTime = prefs.getLong("update_time", 0);
		long lastUpdateTime = prefs.getLong("last_update_time", 0);

		// reschedule when no usable future update time is stored
		if (((eventTime == 0) || (eventTime < currentCal.getTimeInMillis()))
				&& ((eventTime - lastUpdateTime > AlarmManager.INTERVAL_DAY) || (eventTime == 0))) {
			// Reached when no time is stored, or when the stored time is past and more than a day
			// after the last update. The new time counts from now: 7 days ahead when the stored
			// week is not behind this week in the same year or no update is available, else 1 day.
			// Example: week 12 now and week 10 stored, with an update available, plans the update
			// for tomorrow.
			int weekNow = currentCal.get(Calendar.WEEK_OF_YEAR);
			int weekUpdate = updateCalendar.get(Calendar.WEEK_OF_YEAR);

			boolean sameYear = currentCal.get(Calendar.YEAR) - updateCalendar.get(Calendar.YEAR) == 0;

			int difference = weekNow - weekUpdate;

			if (((difference <= 0) && sameYear) || (status == UpdateStatus.UPDATE_NOT_AVAILABLE))
				updateEventCal.add(Calendar.DATE, 7);
			else
				updateEventCal.add(Calendar.DATE, 1);

			// Stored, so the next opening of the screen reuses this time and does not plan a new
			// one.
			eventTime = updateEventCal.getTimeInMillis();
			prefs.edit().putLong("update_time", eventTime).commit();
		} else if (eventTime - currentCal.getTimeInMillis() > 8 * AlarmManager.INTERVAL_DAY) {
			updateEventCal.add(Calendar.DATE, 7);
			eventTime = updateEventCal.getTimeInMillis();
			prefs.edit().putLong("update_time", eventTime).commit();
		}

		// Shows the new or the stored time; a past time within a day of the last update is shown
		// unchanged.
		updateEventCal.setTimeInMillis(eventTime);

		// Html.fromHtml turns the br tag into a line break in the summary.
		autoPref.setSummary(Html.fromHtml("Auto update of collection scheduled @ " + formatter.format(updateEventCal.getTime()) + "<br />" + " Click to disable auto update"));

		// The listener keeps updateNow so it can disable that preference once it is clicked.
		updateNow.setOnPreferenceClickListener(new UpdateNowClickListener(this, updateNow));

		// The summary matches the checkbox state only as it was when the screen was created.
		if (wifiOnlyPref.isChecked())
			wifiOnlyPref.setSummary("Update only when WiFi connected!");
		else
			wifiOnlyPref.setSummary("Update when any data network available! Check the box to update when connected to WiFi");
		wifiOnlyPref.setOnPreferenceClickListener(new BackgroundDataToggleListener(this, wifiOnlyPref));

		Preference dialogPreference = findPreference("aboutPref");

		Preference nbOfSmsPref = findPreference("nbOfSms");
		// The message count is the row count of the provider's smspost query; if the query throws,
		// messageCount keeps its value, which is 0 on a new instance.
		try {
			Cursor cur = getContentResolver().query(Uri.parse("content://com.dorrolor.plus.smslibrary.providers.smscontentprovider/smspost"), null, null, null, null);
			// startManagingCursor ties the cursor's lifecycle to this activity.
			startManagingCursor(cur);
			if (cur != null)
				messageCount = cur.getCount();
		} catch (Exception ex) {
			// count stays as it is when the provider cannot be queried
		}

		nbOfSmsPref.setSummary("Total number of messages in the application = " + messageCount);

		dialogPreference.setOnPreferenceClickListener(new ShowDialogClickListener(this));

		Preference feedbackPref = findPreference("feedbackPref");
		feedbackPref.setOnPreferenceClickListener(new FeedbackClickListener(this));

		Preference pref = findPreference("mobilelocator");
		pref.setOnPreferenceClickListener(new MarketPageClickListener(this));

		Preference backupPref = findPreference("backup");
		backupPref.setOnPreferenceClickListener(new BackupClickListener(this));

		Preference restorePref = findPreference("restore");
		restorePref.setOnPreferenceClickListener(new RestoreClickListener(this));

		// Backup and restore need storage that is both readable and writable; read-only storage
		// turns both off.
		if (!isSdCardAvailable()) {
			backupPref.setEnabled(false);
			restorePref.setEnabled(false);

			backupPref.setSummary("No SD card found!");
		} else {
			File sdCardDir = Environment.getExternalStorageDirectory();
			File backupDir = new File(sdCardDir, backupDirName + "/backup/11");

			// File.list returns null when the directory is missing, so a missing or empty backup
			// directory turns off restore.
			String[] filesInBackupDir = backupDir.list();

			if (filesInBackupDir == null || filesInBackupDir.length == 0)
				restorePref.setEnabled(false);
		}
	}

	/**
	 * Called by CategoryClickListener.
	 */
	final void openCategoryVisibility() {
		startActivity(new Intent(this, CategoryVisibilityActivity.class));
	}

	/**
	 * Maps a background list index to a color: 0 and 1 give Color.DKGRAY, 2 gives Color.LTGRAY,
	 * and any other value gives 0.
	 */
	int getBackgroundStyleValue(int listValue) {
		int backgroundColorValue = 0;
		switch (listValue) {
		case 0:
		case 1:
			backgroundColorValue = Color.DKGRAY;
			break;
		case 2:
			backgroundColorValue = Color.LTGRAY;
			break;
		}

		return backgroundColorValue;
	}

	/**
	 * Asks before backing up; Continue goes to BackupConfirmListener, which starts
	 * BackupRestoreTask.
	 */
	final void showBackupDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		alertDialogBuilder.setTitle("Backup");
		// set dialog message
		alertDialogBuilder.setMessage("Backup app data?");
		alertDialogBuilder
		.setPositiveButton("Continue", new BackupConfirmListener(this))
		.setNegativeButton("Cancel", new CancelBackupListener(this));

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}

	/**
	 * Called by RestoreClickListener; Continue goes to RestoreConfirmListener, which starts
	 * BackupRestoreTask.
	 */
	final void showRestoreDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		alertDialogBuilder.setTitle("Restore");
		// set dialog message
		alertDialogBuilder.setMessage("Restore the last backup.");
		alertDialogBuilder
		.setPositiveButton("Continue", new RestoreConfirmListener(this))
		.setNegativeButton("Cancel", new CancelRestoreListener(this));

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Apart from the super call, this only logs in debug builds.
		super.onActivityResult(requestCode, resultCode, data);
		if (AppConstants.DEBUG)
			Log.w(logTag, "on activity result - " + requestCode + " result = " + resultCode);
	}

	/**
	 * Set in onCreate from the provider's row count and also sent in the feedback email.
	 */
	int messageCount = 0;
	/**
	 * Name of the archive file inside the backup directory.
	 */
	private final String backupFileName = "smscollection.zip";
	/**
	 * Hidden folder under external storage; onCreate, backupCollection and importDatabase all
	 * build the same path from it plus "/backup/11".
	 */
	String backupDirName = ".smscollection";

	/**
	 * Writes the backup archive and returns true, or returns false when storage is not available
	 * or any step throws. It first cancels the alarm matching an OnAlarmReceiver broadcast with
	 * request code 0, and that alarm stays cancelled whatever the result.
	 */
	final boolean backupCollection() {
		Intent cancelIntent = new Intent(this, OnAlarmReceiver.class);
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, cancelIntent,
				0);
		AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);

		// Cancel alarms
		alarm.cancel(sender);

		try {

			File sdCardDir = Environment.getExternalStorageDirectory();

			if (isSdCardAvailable()) {

				File backupDir = new File(sdCardDir, backupDirName
						+ "/backup/11");
				// An existing backup directory is emptied, old temp folder included, so it ends up
				// holding only the new archive.
				if (!backupDir.exists())
					backupDir.mkdirs();
				else
					clearDirectory(backupDir);

				// Working folder inside the backup directory for the files that go into the
				// archive.
				File tempFilesDir = new File(sdCardDir, backupDirName
						+ "/backup/11/temp");
				if (!tempFilesDir.exists())
					tempFilesDir.mkdirs();

				File dbFile = new File(SmsDatabaseHelper.databasePath);
				// The copy is named after the database's MD5 hex, which importDatabase checks
				// against the copy's content on restore.
				String checkSum = computeFileMd5Hex(dbFile);
				if (AppConstants.DEBUG)
					Log.w(logTag, "MD5 checksum of db = " + checkSum);

				String copiedDBName = checkSum + ".db";
				File copiedDBFile = new File(tempFilesDir, copiedDBName);

				// Any code that synchronizes on the same lock cannot run while the file is copied.
				synchronized (SMSApplication.getLock()) {
					FileCopier.copyFile(dbFile, copiedDBFile);
				}

				// If this returns null, the archive holds only the database copy.
				File settingsFile = BackupFileHelper.createBackupFile(this, tempFilesDir);

				ArrayList<File> filesList = new ArrayList<File>();
				filesList.add(copiedDBFile);

				if (settingsFile != null)
					filesList.add(settingsFile);

				File archiveFile = new File(backupDir, backupFileName);

				// ArchiveCreator gets the archive path, the file list and the temp folder; no
				// reference to it is kept.
				new ArchiveCreator(archiveFile.toString(), filesList,
						tempFilesDir);

			} else
				return false;

		} catch (Exception ex) {
			// Any exception from the steps above gives false.
			return false;
		}

		if (AppConstants.DEBUG)
			Log.w(logTag, "In backup collection");

		return true;
	}

	/**
	 * Restores from the backup archive. It returns true after a database copy whose MD5 matches
	 * its name has been restored, and also when the unpacked files include no .db name. It returns
	 * false when storage is unavailable, no backup exists, nothing was unpacked, or the checksum
	 * does not match. runOnUiThread is used because this may run off the UI thread; copy errors
	 * escape as IOException.
	 */
	public boolean importDatabase(SmsDatabaseHelper dbHelper)
			throws IOException {

		if (AppConstants.DEBUG)
			Log.w(logTag, "in import database" + dbHelper.getDatabasePath() + "-" + SmsDatabaseHelper.databaseName);
		File existingDatabase = new File(dbHelper.getDatabasePath());
		File sdCardDir = Environment.getExternalStorageDirectory();

		if (isSdCardAvailable()) {

			File backupDir = new File(sdCardDir, backupDirName
					+ "/backup/11");

			// An empty backup directory only posts the toast and then falls through to return
			// false.
			if (backupDir.list().length == 0) {
				runOnUiThread(new NoBackupFoundRunnable(this));
			} else {
				Environment.getExternalStorageState();

				File tempFilesDir = new File(sdCardDir, backupDirName
						+ "/backup/11/temp");
				if (!tempFilesDir.exists())
					tempFilesDir.mkdirs();

				File archiveFile = new File(backupDir,
						this.backupFileName);
				// The archive is unpacked into the temp folder before that folder is listed.
				new ArchiveExtractor(archiveFile.toString(),
						tempFilesDir.toString());

				String files[] = tempFilesDir.list();

				if (AppConstants.DEBUG)
					Log.w(logTag, "Files-" + Arrays.toString(files));

				// An empty temp folder after unpacking means nothing can be restored, so the
				// result is false.
				if (files.length > 0) {
					for (String fileName : files) {
						// The first name containing ".db" anywhere is handled, then the loop
						// stops.
						if (fileName.contains(".db")) {

							File fileToOpen = new File(tempFilesDir + "/"
									+ fileName);

							// Splits only at the last dot, so "abc.db" gives ["abc", "db"] and
							// split[0] is the name the checksum was saved under.
							String[] split = fileName.split("\\.(?=[^\\.]+$)");
							String checkSum = computeFileMd5Hex(fileToOpen);
							if (AppConstants.DEBUG)
								Log.w(logTag, "MD5 checksum of restore db = " + checkSum + " split-" + Arrays.toString(split));

							// The copy is used only when its content hash equals its name;
							// otherwise the temp folder is removed and false is returned.
							if (checkSum.equals(split[0])) {
								// close the open database before it is
								// overwritten
								try {
									// The database is closed before its file is overwritten; a
									// RuntimeException from close is logged and ignored.
									dbHelper.close();
								} catch (RuntimeException e) {
									Log.e("PiiDatabaseHelper",
											"Caught RuntimeException() - Nothing to close");
								}
								// The same lock as in backupCollection keeps other code that
								// synchronizes on it out while settings and database are replaced.
								synchronized (SMSApplication.getLock()) {
									BackupFileHelper.restoreBackupFile(this, tempFilesDir);
									FileCopier.copyFile(fileToOpen, existingDatabase);
								}
							} else {
								deleteRecursively(tempFilesDir);
								return false;
							}

							break;

						}
					}
					// The temp folder is removed before returning true, whether or not a .db file
					// was found.
					deleteRecursively(tempFilesDir);
					return true;
				} else {
					deleteRecursively(tempFilesDir);
					return false;
				}
			}

		}

		// Reached when storage is not available or no backup was found.
		return false;
	}

	/**
	 * Deletes depth-first, children before the directory itself, because File.delete does not
	 * remove a directory that still has entries; failures are ignored.
	 */
	void deleteRecursively(File dirOrFile) {

		if (dirOrFile.isDirectory()) {
			for (File file : dirOrFile.listFiles()) {
				deleteRecursively(file);
			}
		}
		dirOrFile.delete();
	}

	/**
	 * Like deleteRecursively, but keeps the directory itself and removes only what is inside it.
	 */
	void clearDirectory(File dirOrFile) {

		if (dirOrFile.isDirectory()) {
			for (File file : dirOrFile.listFiles()) {
				deleteRecursively(file);
			}
		}
	}

	/**
	 * Written only by updateSdCardState.
	 */
	boolean sdCardReadable = false;
	boolean sdCardWritable = false;

	/**
	 * MEDIA_MOUNTED sets both flags, MEDIA_MOUNTED_READ_ONLY sets only readable, and any other
	 * state clears both.
	 */
	private void updateSdCardState() {
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			sdCardWritable = true;
			sdCardReadable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			sdCardReadable = true;
			sdCardWritable = false;
		} else {
			sdCardWritable = false;
			sdCardReadable = false;
		}
	}

	/**
	 * Rechecks the state on each call and needs both read and write access.
	 */
	private boolean isSdCardAvailable() {
		updateSdCardState();
		return sdCardReadable && sdCardWritable;
	}

	/**
	 * Opens the URL from a string resource; if no app handles ACTION_VIEW, a toast is shown
	 * instead.
	 */
	final void openMarketPage() {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.market_smslibraryplus))));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "Not found!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Builds a new dialog on each call and keeps it in aboutDialog so AboutDismissListener can
	 * close it; Linkify makes web URLs in the link text clickable.
	 */
	Dialog createAboutDialog() {
		aboutDialog = new Dialog(this);
		aboutDialog.setContentView(R.layout.mycustomdialog);
		aboutDialog.setTitle("About SMS Collection+");
		Button button = (Button) aboutDialog.findViewById(R.id.Button01);
		TextView smsLink = (TextView) aboutDialog.findViewById(R.id.sms_link);
		Linkify.addLinks(smsLink, Linkify.WEB_URLS);
		button.setOnClickListener(new AboutDismissListener(this));

		return aboutDialog;
	}

	/**
	 * Opens a mail app with a body of comma-separated values between two markers: the version
	 * name, chosen stored settings and messageCount. A missing key appends "null". Any exception,
	 * such as no app handling ACTION_SENDTO, shows a toast instead.
	 */
	final void sendFeedbackEmail() {
		try {
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
			emailIntent.setData(Uri.parse("mailto:" + getResources().getString(R.string.emailid)));
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "[SMS Collection+vis] Feedback");
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			String info = " - Version: " + version;
			// This local map shadows the prefs field and is a snapshot of every stored entry.
			Map<String, ?> prefs = getDefaultPrefs().getAll();

			StringBuilder sb = new StringBuilder();
			sb.append("/*DO NOT DELETE*/")
			.append(info).append(",")
			.append(prefs.get("update_time")).append(",")
			.append(prefs.get("last_update_time")).append(",")
			.append(prefs.get("update_year")).append(",")
			.append(prefs.get("update_month")).append(",")
			.append(prefs.get("update_date")).append(",")
			.append(prefs.get("update_total_pages")).append(",")
			.append(prefs.get("update_page")).append(",")
			.append(prefs.get("fail_reason")).append(",")
			.append(messageCount).append(",")
			.append(prefs.get("com.dorrolor.smslibrary.adfree")).append(",")
			.append(prefs.get("com.dorrolor.smslibrary.adfree.num_tokens")).append(",")
			.append(prefs.get("nbofsms2")).append(",")
			.append(prefs.get("nbofsms1"))
			.append("/*END*/");

			emailIntent.putExtra(Intent.EXTRA_TEXT, sb.toString());
			startActivity(emailIntent);
		} catch (Exception e) {
			Toast.makeText(this, "Error in opening mail client", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Unlike computeMd5Hex, this never throws: on failure it prints the stack trace and returns
	 * the initial value of ret.
	 */
	public static String computeFileMd5Hex(File file) {
		String ret = "";
		try {
			ret = computeMd5Hex(file.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Reads the file in 1024-byte chunks until read returns -1, feeding only positive counts to
	 * the digest; the stream is closed in finally, and a missing file throws before the loop
	 * starts.
	 */
	public static byte[] computeMd5Bytes(String pathToSource)
			throws IOException, NoSuchAlgorithmException {

		InputStream fis = new FileInputStream(pathToSource);

		byte[] buffer = new byte[1024];
		MessageDigest complete = MessageDigest.getInstance("MD5");
		int numRead;

		try {
			do {
				numRead = fis.read(buffer);
				if (numRead > 0) {
					complete.update(buffer, 0, numRead);
				}
			} while (numRead != -1);
		} finally {
			fis.close();
		}

		return complete.digest();
	}

	// An MD5 checksum is 16 bytes long
	public static String computeMd5Hex(String pathToSource) throws IOException,
	NoSuchAlgorithmException {

		// The result is 32 hex characters, two for each of the 16 bytes.
		byte[] digest = computeMd5Bytes(pathToSource);

		String md5Hex = "";

		for (int i = 0; i < digest.length; i++) {
			// Masking gives 0 to 255, and adding 0x100 forces three hex digits whose leading 1
			// substring drops, so single digits keep their zero: byte 0x0A gives 266, then "10a",
			// then "0a".
			md5Hex += Integer.toString(((int) digest[i] & 0xff) + 0x100, 16)
					.substring(1);
		}

		return md5Hex;
	}

	/**
	 * Shows a seek bar dialog for the message text size. The stored size, 20 by default and also
	 * when negative, sets both the preview and the starting progress as size minus 20, so 26
	 * starts at 6. TextSizeSeekListener updates the preview while the bar moves, and
	 * TextSizeSaveListener saves progress plus 20.
	 */
	final void showTextSizeDialog() {
		LayoutInflater factory = LayoutInflater.from(this);

		final View seekBarTextView = factory.inflate(R.layout.sms_text_size_seek_bar, (ViewGroup) findViewById(R.id.seekbar_parent));
		
		
		textSizeDialog = new AlertDialog.Builder(this).setView(seekBarTextView).setTitle("Choose text size!").create();
		textSizeDialog.show();

		Button okButton = (Button) seekBarTextView.findViewById(R.id.your_dialog_button);
		final TextView textView = (TextView) seekBarTextView.findViewById(R.id.textSizeView);
		int textSize = prefs.getInt("textSize", 20);
		if(textSize < 0)
			textSize=20;
		textView.setText("Text Size is: " + textSize);
		textView.setTextSize(textSize);

		SeekBar seekBar = (SeekBar) seekBarTextView.findViewById(R.id.your_dialog_seekbar);
		seekBar.setProgress(textSize - 20);

		okButton.setOnClickListener(new TextSizeSaveListener(this, seekBar));
		

		seekBar.setOnSeekBarChangeListener(new TextSizeSeekListener(this, textView));

	}
}
