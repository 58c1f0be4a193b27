/*
 * Binds category rows showing a name, a description, a message count, an icon chosen by cat_id,
 * and a marker image for categories found in SMSApplication.visibleCategoryIds. The constructor
 * refreshes the shared row color. swapCursor keeps the public cursor field in step with the
 * superclass, and getView reads the current row from that field by position, caching the row's
 * child views in a CategoryViewHolder tag.
 */
package com.dorrolor.plus.smslibrary.messages;

import android.content.Context;
import android.content.SharedPreferences;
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
import com.dorrolor.plus.smslibrary.util.CategoryIcons;

public class CategoryListAdapter extends SimpleCursorAdapter
{
	/**
	 * Static, so every instance draws resources from the context of the most recently constructed
	 * adapter.
	 */
	private static Context context;
	public Cursor cursor;
	long lastUpdateTime;
	LayoutInflater inflater;

	public CategoryListAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags)
	{
		super(context, layout, c, from, to, flags);
		CategoryListAdapter.context = context;
		cursor = c;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CategoryListAdapter.context);
		lastUpdateTime = prefs.getLong("last_update_time", 5001L);
		inflater = LayoutInflater.from(context);
		SMSApplication.rowTextColor = SmsCollectionPlusMainActivity.getBackgroundStyle();
	}

	@Override
	public Cursor swapCursor(Cursor c)
	{
		// The field is updated first so getView reads the new cursor; walking a non-empty cursor
		// past its end is harmless because getView repositions it for each row.
		cursor = c;
		if (c != null)
		{
			if (cursor.moveToFirst())
			{
				while (cursor.moveToNext());
			}
		}
		return super.swapCursor(c);
	}

	@Override
	public View getView(int position, View row, ViewGroup parent)
	{
		CategoryViewHolder holder = null;
		try
		{
			if (row == null)
			{
				row = inflater.inflate(R.layout.category_row, parent, false);
				holder = new CategoryViewHolder(this);
				holder.nameView = (TextView) row.findViewById(R.id.category_name);
				holder.descriptionView = (TextView) row.findViewById(R.id.categoryDescription);
				holder.countView = (TextView) row.findViewById(R.id.category_count);
				holder.iconView = (ImageView) row.findViewById(R.id.icon);
				holder.newPostImageView = (ImageView) row.findViewById(R.id.newCatPostImage);
				row.setTag(holder);
			}
			else
			{
				holder = (CategoryViewHolder) row.getTag();
			}
			// Moving by list position ties row n to cursor row n; the cursor must hold cat_id,
			// sms_cat_name, description and sms_count.
			cursor.moveToPosition(position);

			int catId = cursor.getInt(cursor.getColumnIndex("cat_id"));
			String categoryName = cursor.getString(cursor.getColumnIndex("sms_cat_name"));
			holder.descriptionView.setText(cursor.getString(cursor.getColumnIndex("description")));
			holder.nameView.setText(categoryName);
			int count = cursor.getInt(cursor.getColumnIndex("sms_count"));
			// A count of 5 shows "(5)"; zero shows nothing.
			if (count != 0)
			{
				holder.countView.setText("(" + count + ")");
			}
			else
			{
				// clear a count left over from a recycled row
				holder.countView.setText("");
			}
			holder.iconView.setBackgroundDrawable(context.getResources().getDrawable(CategoryIcons.getIconResource(catId)));
			holder.nameView.setTextColor(SMSApplication.rowTextColor);
			holder.descriptionView.setTextColor(SMSApplication.rowTextColor);
			holder.countView.setTextColor(SMSApplication.rowTextColor);
			// Both states are set because a recycled row keeps whatever marker visibility the
			// previous binding left.
			if (SMSApplication.visibleCategoryIds.contains(catId))
			{
				holder.newPostImageView.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.newPostImageView.setVisibility(View.GONE);
			}
		}
		catch (Exception e)
		{
			// Binding errors are printed, and the partly bound row is still returned.
			if (AppConstants.DEBUG)
			{
				Log.w(AppConstants.LOG_TAG, "categorylistviewadapter = ");
			}
			e.printStackTrace();
		}
		return row;
	}
}
