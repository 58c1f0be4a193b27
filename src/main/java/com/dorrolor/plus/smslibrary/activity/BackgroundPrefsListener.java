/*
 * Reacts to changes of the "backgroundColorValue" preference. It stores the new value in the
 * one-element array shared with the activity, redraws the main layout's background through the
 * activity's getBackgroundDrawable, and refreshes the row text color. It then invalidates
 * whichever list fragment is visible. The activity builds it in onCreate with the same array and
 * layout, then registers it on its static prefs.
 */
package com.dorrolor.plus.smslibrary.activity;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.widget.LinearLayout;

class BackgroundPrefsListener implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	final SmsCollectionPlusMainActivity activity;
	final int[] bgtype;
	final LinearLayout parentLayout;
	
	BackgroundPrefsListener(final SmsCollectionPlusMainActivity activity,
		final int[] bgtype, final LinearLayout parentLayout) {
		this.activity = activity;
		this.bgtype = bgtype;
		this.parentLayout = parentLayout;
	}
			
			
			@Override
			public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
				if (key.equals("backgroundColorValue")) {
					// Reads through the activity's static prefs rather than the prefs argument,
					// and writes index 0 so the array the activity created holds the current
					// value.
					bgtype[0] = SmsCollectionPlusMainActivity.prefs.getInt("backgroundColorValue", 0);
					Drawable drawable = activity.getBackgroundDrawable(bgtype[0]);
					parentLayout.setBackgroundDrawable(drawable);
					parentLayout.invalidate();
					SMSApplication.rowTextColor = SmsCollectionPlusMainActivity.getBackgroundStyle();

					Fragment catList = SmsCollectionPlusMainActivity.fragmentManager
							.findFragmentByTag("CatList");
					// Only one list is refreshed: a visible "CatList" is invalidated and the
					// method returns before "QuotesList" is checked.
					if (catList != null && catList.isVisible()) {

						((CategoryListFragment) catList).getListView().invalidateViews();
						return;
					}
					Fragment messageList = SmsCollectionPlusMainActivity.fragmentManager
							.findFragmentByTag("QuotesList");
					if (messageList != null && messageList.isVisible()) {
						((ListFragment) messageList).getListView().invalidateViews();
					}
				}

			}
		}
