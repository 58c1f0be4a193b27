/*
 * Row tag for QuotesInCategoryAdapter, caching the message text view and new-marker image plus the
 * list position last bound.
 */
package com.dorrolor.plus.smslibrary.messages;

import android.widget.ImageView;
import android.widget.TextView;

public class QuoteViewHolder
{
	TextView textView;
	ImageView newIconView;
	int position;
	final QuotesInCategoryAdapter adapter;

	public QuoteViewHolder(QuotesInCategoryAdapter quotesInCategoryAdapter)
	{
		adapter=quotesInCategoryAdapter;
	}
}
