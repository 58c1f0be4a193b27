package com.dorrolor.plus.smslibrary.common;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * Constants shared across the app, and the helpers that turn a stored HTML message body into
 * display or editing text.
 */
public class AppConstants {

	/** Debug logging, toasts and notifications; off in release builds. */
	public static final boolean DEBUG = false;

	public static final boolean LOG_EXCEPTIONS = false;

	public static final String LOG_TAG = "SmsCollectionPlus";

	public static final String APP_NAME = "SMS Collection+";

	/** Banner ad unit; the ad stand-in serves no ads for it. */
	public static final String AD_UNIT_ID = "sms-collection-plus-banner";

	/** Loader ids; each must differ from the others. */
	public static final int LOADER_ID = 0;
	public static final int CATEGORY_LOADER_ID = 1;
	public static final int QUOTES_LOADER_ID = 2;
	public static final int LOADER_FAVORITE_CURSOR = 3;

	public static final String MESSAGE_FRAGMENT_TAG = "MessageFragment";

	/**
	 * Message bodies are stored as HTML; this gives the plain text shown, copied and shared.
	 */
	public static String formatSmsBody(String body) {
		return Html.fromHtml(body).toString().trim();
	}

	/**
	 * The stored body as rich text for an EditText; it is saved back with Html.toHtml. With
	 * trimTrailing the blank lines Html.fromHtml leaves after the last paragraph are dropped, so
	 * they neither count as characters nor grow on each save.
	 */
	public static Spanned formatForEditing(String body, boolean trimTrailing) {
		Spanned text = Html.fromHtml(body);
		int end = text.length();
		while (trimTrailing && end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
			end--;
		}
		return new SpannableStringBuilder(text, 0, end);
	}
}
