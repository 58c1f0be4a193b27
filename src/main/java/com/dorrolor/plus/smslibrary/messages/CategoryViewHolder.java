/*
 * Caches the child views of one category_row so CategoryListAdapter.getView can rebind a recycled
 * row without repeating findViewById lookups.
 */
package com.dorrolor.plus.smslibrary.messages;

import android.widget.ImageView;
import android.widget.TextView;

public class CategoryViewHolder
{
	TextView nameView;
	TextView descriptionView;
	ImageView iconView;
	TextView countView;
	ImageView newPostImageView;
	final CategoryListAdapter adapter;

	public CategoryViewHolder(CategoryListAdapter categoryListAdapter)
	{
		adapter=categoryListAdapter;
	}
}
