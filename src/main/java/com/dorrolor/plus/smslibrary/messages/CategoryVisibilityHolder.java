/*
 * Row tag for CategoryCursorAdapter, holding the bound row's cat_id and spare_1 so a click can
 * toggle without re-reading the cursor.
 */
package com.dorrolor.plus.smslibrary.messages;

import android.widget.ImageView;
import android.widget.TextView;

public class CategoryVisibilityHolder
{
	int categoryId;
	int visibility;
	TextView nameView;
	ImageView visibilityIcon;
	final CategoryCursorAdapter adapter;

	public CategoryVisibilityHolder(CategoryCursorAdapter categoryCursorAdapter)
	{
		adapter=categoryCursorAdapter;
	}
}
