/*
 * Lists categories, each row showing the category name with its icon and a colored light taken
 * from that row's spare_1 column, and lets the user flip that column by tapping the row. getView
 * binds each row from the cursor in the public cursor field. It stores the row's cat_id and
 * spare_1 in a CategoryVisibilityHolder tag and registers the adapter as the row's click listener.
 * onClick reads those values back from the tag and writes the flipped value through the content
 * resolver.
 */
package com.dorrolor.plus.smslibrary.messages;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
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
import com.dorrolor.plus.smslibrary.util.CategoryIcons;

public class CategoryCursorAdapter extends SimpleCursorAdapter implements View.OnClickListener{
	private final Context context;
	public Cursor cursor;
	long lastUpdateTime;
	LayoutInflater inflater;
	
	public CategoryCursorAdapter(Context context, int layout,	Cursor c, String[] from, int[] to, int flags) {
		super(context, layout, c, from, to, flags);
		cursor=c;
		this.context=context;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		lastUpdateTime=prefs.getLong("last_update_time", 5001L);
		inflater = LayoutInflater.from(context);
		// Overwrites the shared static row color each time an adapter is built; getView applies it
		// to every row name.
		SMSApplication.rowTextColor=SmsCollectionPlusMainActivity.getBackgroundStyle();
	}
	
	@Override
	public Cursor swapCursor(Cursor c) {
		cursor = c;
		if(c!=null){
			if (cursor.moveToFirst()){
			    while (cursor.moveToNext());
			}
		}
		return super.swapCursor(c);
	}
	
	@Override
	public View getView(int position, View row, ViewGroup parent){
		CategoryVisibilityHolder holder = null;
		try
		{
			// Only a freshly inflated row gets a new holder; a recycled row reuses the holder in
			// its tag, so every value below is rebound on each call, including both branches of
			// the light.
			if(row == null)
			{
				row = inflater.inflate(R.layout.category_visibility, parent, false);
				holder = new CategoryVisibilityHolder(this);
				holder.nameView = (TextView)row.findViewById(R.id.category_name);
				holder.visibilityIcon=(ImageView)row.findViewById(R.id.catVisibility);
				row.setTag(holder);
			}
			else
			{
				holder = (CategoryVisibilityHolder)row.getTag();
			}
			// Column indexes are looked up by name on every bind, so the cursor must carry cat_id,
			// spare_1 and sms_cat_name.
			cursor.moveToPosition(position);
			
			holder.categoryId = cursor.getInt(cursor.getColumnIndex("cat_id"));
			holder.visibility = cursor.getInt(cursor.getColumnIndex("spare_1"));
			String categoryName = cursor.getString(cursor.getColumnIndex("sms_cat_name"));
			holder.nameView.setText(categoryName); 
			holder.nameView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(CategoryIcons.getIconResource(holder.categoryId)), null, null, null);
			holder.nameView.setCompoundDrawablePadding(5);
			holder.nameView.setTextColor(SMSApplication.rowTextColor);
			
			// A spare_1 of 0 shows green_light; any other value, e.g. 1 or 2, shows red_light.
			if(holder.visibility==0){
				holder.visibilityIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.green_light));
			}else{
				holder.visibilityIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.red_light));
			}
			row.setOnClickListener(this);
		}
	catch (Exception e)
	{
		// Any exception during binding lands here; it is printed and the row is returned as far as
		// it got.
		if (AppConstants.DEBUG)
		{
			Log.w(AppConstants.LOG_TAG, "categorylistviewadapter = ");
		}
		e.printStackTrace();
	}
	return row;

	}

	@Override
	public void onClick(View v) {
		toggleCategoryVisibility(((CategoryVisibilityHolder)v.getTag()).visibility,((CategoryVisibilityHolder)v.getTag()).categoryId);
		// postInvalidate only schedules a redraw; the holder keeps the old spare_1 until getView
		// runs again on a cursor that reflects the update.
		v.postInvalidate();
	}

	/**
	 * Flips the value: 1 becomes 0, and anything else (e.g. 0 or 2) becomes 1. The update targets
	 * all_categories with a where clause built from the id, so categoryId 42 gives "cat_id=42",
	 * with no selection arguments.
	 */
	private void toggleCategoryVisibility(int visibility,int categoryId) {
		int newVisibility=0;
		if(visibility==1){
			newVisibility=0;
		}else{
			newVisibility=1;
		}
		Uri cat=Uri.parse("content://com.dorrolor.plus.smslibrary.providers.smscontentprovider/all_categories");
		ContentValues values=new ContentValues();
		values.put("spare_1", newVisibility);
		context.getContentResolver().update(cat, values,"cat_id="+categoryId, null);
		
		
	}
}
