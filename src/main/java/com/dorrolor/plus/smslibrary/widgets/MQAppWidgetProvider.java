package com.dorrolor.plus.smslibrary.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;

import com.dorrolor.plus.smslibrary.R;
import com.dorrolor.plus.smslibrary.activity.SmsCollectionPlusMainActivity;
import com.dorrolor.plus.smslibrary.common.AppConstants;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;

/**
 * Home screen widget provider. Clicking the widget opens the main activity;
 * its text is filled in by MQWidgetUpdateActivity.
 */
public class MQAppWidgetProvider extends AppWidgetProvider {

	DateFormat timeFormat = new SimpleDateFormat("hh:mm:ss");

	/*
	 * Invoked by the framework when the widgets need to be updated
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		Log.w(AppConstants.LOG_TAG, "Updating widgets " + Arrays.toString(appWidgetIds));

		// loop through each widget and update them all
		for (int widgetId : appWidgetIds) {

			// create the views using the home_widget.xml file
			RemoteViews views = new RemoteViews(context.getPackageName(),
					R.layout.home_widget);

			// set the listener for the widget processed when clicked
			Intent intent = new Intent(context, SmsCollectionPlusMainActivity.class);
			
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
			// NEW_TASK is needed to start an activity from a non-activity context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// make sure the intent is not ignored but we dont care what the URI is
			intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
			PendingIntent pendingIntent = PendingIntent
					.getActivity(context, 0/* no requestCode */, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			// attach an on-click listener to the label
			views.setOnClickPendingIntent(R.id.widget1label, pendingIntent);

			// tell the AppWidgetManager to perform an update on the widget
			appWidgetManager.updateAppWidget(widgetId, views);
		}
		
		// also start the service that will update the text on the widget
				Intent serviceIntent =new Intent(context.getApplicationContext(), MQWidgetUpdateActivity.class);
				// Started once per update batch, not once per widget, because the service updates
				// every widget of this provider together.
				context.startService(serviceIntent);
	}

}
