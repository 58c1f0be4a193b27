/*
 * Service that fills the home-screen widget with one randomly chosen message body from the content
 * provider. Each start builds the views with buildViews, applies them to every widget of
 * MQAppWidgetProvider, and then stops itself.
 */
package com.dorrolor.plus.smslibrary.widgets;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.dorrolor.plus.smslibrary.R;
import com.dorrolor.plus.smslibrary.providers.SMSContentProvider;

import java.util.Random;

public class MQWidgetUpdateActivity extends Service {

		@Override
		public void onStart(Intent intent, int startId){
			super.onStart(intent, startId);
			
			
			RemoteViews views=buildViews(this);
			ComponentName app=new ComponentName(this, MQAppWidgetProvider.class);
			
			AppWidgetManager mgr=AppWidgetManager.getInstance(this);
			// Updating by ComponentName applies the same views to every instance of this
			// provider's widget.
			mgr.updateAppWidget(app, views);
			// close the service
			stopSelf();
			
		}
		
		@Override
		public IBinder onBind(Intent intent) {
		      // Returning null means clients cannot bind to this service; it can only be started.
		      return(null);
		}
		
		// display a quote picked randomly
		public RemoteViews buildViews(Context context) {
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.home_widget);
			
			int quoteStartID=0;
			int quoteLastID=0;
			// access the data provider database
			
			// get a random position from the list of quotes in the proper range
			try{
			Uri uri = Uri
					.parse("content://com.dorrolor.plus.smslibrary.providers.smscontentprovider/smscategory/0"+ "/limit/"+ 0);
			
			Cursor cursor = getContentResolver().query(uri, 
					 SMSContentProvider.bodyProjection, 
					 null, 
					 null, 
					 null);
			
			Random rand = new Random();
			
			// pick a random quote
			if(cursor != null){
			// An empty result skips the text update, so the layout keeps its own text.
			if(cursor.moveToFirst()){
			quoteStartID=0;
			quoteLastID=cursor.getCount()-1;
			// With 5 rows, quoteLastID is 4 and nextInt(5) gives an index from 0 to 4, so any row
			// can be chosen.
			int idx = rand.nextInt(quoteLastID-quoteStartID+1)+quoteStartID;
			cursor.moveToPosition(idx);
			
			String quoteText=cursor.getString(cursor.getColumnIndex("sms_body"));
			
			views.setTextViewText(R.id.widget1label, "\"" + 
			quoteText + "\"");
			// save the id that is being used
			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("_id", cursor.getPosition()).commit();
			}
			cursor.close();
			}
			}
			catch(CursorIndexOutOfBoundsException e){
				
			}
			// When the cursor index exception is caught, the views are returned without the
			// message text.
			return views;
		}
	}
