/*
 * Binds message rows: formatted sms_body text, a bookmark icon on the right chosen by the bookmark
 * column, and a new-marker for messages updated near or after the stored last_update_time. getView
 * reads each row by position from the public cursor field, which swapCursor keeps equal to the
 * superclass cursor.
 */
package com.dorrolor.plus.smslibrary.messages;

import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.plus.smslibrary.R;
import com.dorrolor.plus.smslibrary.activity.SMSApplication;
import com.dorrolor.plus.smslibrary.activity.SmsCollectionPlusMainActivity;
import com.dorrolor.plus.smslibrary.common.AppConstants;

public class QuotesInCategoryAdapter extends SimpleCursorAdapter
{
	/**
	 * Static, so all instances use the context of the most recently constructed adapter.
	 */
	private static Context context;
	public Cursor cursor;
	LayoutInflater inflater;
	public QuotesInCategoryAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags){
		super(context,layout,c,from,to,flags);
		QuotesInCategoryAdapter.context=context;
		this.cursor=c;
		inflater = LayoutInflater.from(context);
		SMSApplication.rowTextColor=SmsCollectionPlusMainActivity.getBackgroundStyle();
	}
	
	@Override
	public Cursor swapCursor(Cursor c) {
		cursor=c;
		if(c!=null){
			if (cursor.moveToFirst()){
			    while (cursor.moveToNext());
			}
		}
		return super.swapCursor(c);
	}
	
	@Override
	public View getView(int position, View row, ViewGroup parent){
		QuoteViewHolder holder=null;
		try
		{
			if(row==null){
				row=inflater.inflate(R.layout.quotes_in_category_row, parent,false);
				holder = new QuoteViewHolder(this); 
				holder.textView = (TextView)row.findViewById(R.id.textDescription);
				holder.newIconView=(ImageView)row.findViewById(R.id.isNewSms); 
				row.setTag(holder);  
			}else{
				holder = (QuoteViewHolder)row.getTag();
			}
			
			cursor.moveToPosition(position);

		    holder.position=position;
			
			String smsBody=cursor.getString(cursor.getColumnIndex("sms_body"));
			holder.textView.setText(AppConstants.formatSmsBody(smsBody));
			holder.textView.setTextColor(SMSApplication.rowTextColor);
			int isbookmark=cursor.getInt(cursor.getColumnIndex("bookmark"));
			
			// A bookmark value of 0 shows the inactive icon; any other value shows the active one.
			if(isbookmark==0){
				holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.bookmark_inactive), null);
			}else{
				holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.bookmark_active), null);
			}
			
			// sms_update_time is read as seconds and scaled in long arithmetic, so 9,996 s becomes
			// 9,996,000 ms.
			final long timeInMilliseconds =  cursor.getInt(cursor.getColumnIndex("sms_update_time")) * 1000L;
			// mContext is the context kept by the superclass. The stored time is read on every
			// bind, with 5001 used when none is saved.
			final long lastUpdateTime  = PreferenceManager.getDefaultSharedPreferences(mContext).getLong("last_update_time", 5001L);
			
			// A message is new if it is later than last_update_time minus 5000 ms. With
			// last_update_time 10,000,000, 9,996 s gives 9,996,000 - 10,000,000 + 5,000 = 1,000 >
			// 0, so the icon shows; 9,994 s gives -1,000 and hides it. INVISIBLE keeps the icon's
			// space.
			if (timeInMilliseconds-lastUpdateTime+5000L > 0L)
			{
				holder.newIconView.setVisibility(View.VISIBLE);
			}
			else{
				holder.newIconView.setVisibility(View.INVISIBLE);
				
			}
			
		}
		catch (Exception e)
		{
			if (AppConstants.DEBUG)
			{
				Log.w(AppConstants.LOG_TAG, "categorylistviewadapter = " + e);
			}
			e.printStackTrace();
		}
		return row;
	}
}
