package com.dorrolor.plus.smslibrary.util;

import com.dorrolor.plus.smslibrary.R;

/**
 * Maps a category id to the icon shown beside it. Every category uses the SMS icon.
 */
public class CategoryIcons {

	public static int getIconResource(int categoryId) {
		return R.drawable.cat_icon_sms;
	}
}
