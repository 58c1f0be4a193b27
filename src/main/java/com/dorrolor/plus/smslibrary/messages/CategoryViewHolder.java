package com.dorrolor.plus.smslibrary.messages;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the views of one category row so a recycled row skips findViewById.
 */
public class CategoryViewHolder
{
	TextView nameView;
	TextView descriptionView;
	ImageView iconView;
	TextView countView;
	ImageView newPostImageView;
	final CategoryCursorAdapter2 adapter;

	public CategoryViewHolder(CategoryCursorAdapter2 categoryCursorAdapter2)
	{
		adapter=categoryCursorAdapter2;
	}
}
