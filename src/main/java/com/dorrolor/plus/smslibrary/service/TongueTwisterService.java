/*
 * Background service that downloads a feed of items and stores them through the app's content
 * provider under one fixed category. onHandleIntent runs only the "tonguetwister" command and
 * calls fetchAndStore for it. It records the outcome in the "fetchnewxml" preference: false after
 * success, true after any failure. fetchAndStore inserts the category row first, then one post row
 * per parsed item, then sends a single change notification.
 */
package com.dorrolor.plus.smslibrary.service;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dorrolor.plus.smslibrary.common.AppConstants;
import com.dorrolor.plus.smslibrary.xmlexport.ExportItem;
import com.dorrolor.plus.smslibrary.xmlexport.XmlExportParser;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class TongueTwisterService extends IntentService {

	private String logTag = "dev>SMSHttpJsonService";
	ResultReceiver resultReceiver;

	public TongueTwisterService() {
		super("SMSHttpJsonService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// values of the intent received at the target system
		resultReceiver = intent.getParcelableExtra("receiver");
		String command = intent.getStringExtra("command");
		int year = intent.getIntExtra("year", 2010);
		int month = intent.getIntExtra("month", 5);

		if (command.equals("tonguetwister")) {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(this);
			try {
				fetchAndStore();
				prefs.edit().putBoolean("fetchnewxml", false).commit();
			} catch (TongueTwisterException e) {
				prefs.edit().putBoolean("fetchnewxml", true).commit();
			}

		}
		stopSelf();
		return;
	}

	private void fetchAndStore() throws TongueTwisterException {
		try {
			// The feed address comes from the "feed_url" preference and falls back to the built-in
			// default when it is not set.
			String feedUrl = PreferenceManager.getDefaultSharedPreferences(this)
					.getString("feed_url", "http://www.feed-host.example/1.xml");

			XmlExportParser xmlReader = new XmlExportParser(feedUrl, this);
			List<ExportItem> parsedItems = xmlReader.fetchItems();
			Iterator<ExportItem> i = parsedItems.iterator();

			int ix = 0;
			ExportItem item;

			ContentValues catValues = new ContentValues();
			// create a category
			Uri catContURI = Uri
					.parse("content://com.dorrolor.plus.smslibrary.providers.smscontentprovider/smscategory/");
			catValues.clear();

			// Category id 1956 also appears as a segment in the post URI below, so the two must be
			// changed together.
			catValues.put("cat_id", 1956);
			catValues.put("sms_cat_name", "Tongue Twister");
			catValues.put("bookmark", 0);
			// insert into the table
			getContentResolver().insert(catContURI, catValues);

			// now store posts against this category 1956
			Uri postContentURI = Uri
					.parse("content://com.dorrolor.plus.smslibrary.providers.smscontentprovider/smscategory/1956/post");

			while (i.hasNext()) {

				item = i.next();
				// add to the next category
				catValues.clear();
				catValues.put("cat_id", 1956);
				catValues.put("sms_cat_name", "Tongue Twister");
				// Post ids count up from 195699 in feed order, so the first item gets 195699 and
				// the third gets 195701.
				catValues.put("post_id", ix + 195699);
				catValues.put("sms_body", item.getText());
				catValues.put("bookmark", 0);
				long currTime = Calendar.getInstance().getTimeInMillis();
				// The time is stored in whole seconds; for example, 12,345 ms becomes 12.
				catValues.put("sms_update_time",
						currTime / 1000);
				getContentResolver().insert(postContentURI, catValues);
				ix++;
			}
			// Sends one notification after the loop rather than one for each insert.
			getContentResolver().notifyChange(postContentURI, null);

		} catch (Exception e) {
			if (AppConstants.DEBUG)
				Log.w(logTag, "Exception in TT - " + e.toString());
			// Any exception from fetching, parsing or inserting is reported as
			// TongueTwisterException, which makes onHandleIntent set fetchnewxml to true.
			throw new TongueTwisterException(this);

		}
	}

}
