package com.dorrolor.plus.smslibrary.alarm;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Builds addresses on the SMS site. The base comes from the "server_url" setting (with or without
 * a trailing slash), so the app can be pointed at another server; the site's own address is the
 * default. path starts with a slash.
 */
public class ServerUrl {

	private static final String DEFAULT_BASE = "http://www.smsluv.com";

	public static String buildUrl(Context context, String path) {
		String base = PreferenceManager.getDefaultSharedPreferences(context)
				.getString("server_url", DEFAULT_BASE);
		if (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		return base + path;
	}
}
