/*
 * Holds process-wide static state shared by the app's screens: Facebook permissions, category id
 * sets, a pending message, the friends list, a lock object and flags. It also provides helpers
 * that turn id sets to and from text and that build the HTTP client. At start-up, onCreate passes
 * the application to com.appbrain.b_2.b.
 */
package com.dorrolor.plus.smslibrary.activity;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dorrolor.plus.smslibrary.xmlexport.TlsHttpClient;
import com.facebook.model.GraphUser;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public class SMSApplication extends Application {
	public static String[] permissions = { "offline_access",
			"publish_stream", "user_photos" };

    public static int rowTextColor = 0;

	public static Set<Integer> hiddenCategoryIds = new HashSet<Integer>();

	public static Set<Integer> visibleCategoryIds = new HashSet<Integer>();

	public static String pendingMessage = "";

    /**
     * Static, so friends set through any instance are read back through the static getter for the
     * whole process.
     */
    private static List<GraphUser> friends;

    public static List<GraphUser> getFriends() {
        return friends;
    } 
    
    public void setFriends(List<GraphUser> friendsList) {
        friends = friendsList;
    }

	public static boolean dirty = false;

	/**
	 * AlarmManager.INTERVAL_DAY is one day in milliseconds, so this is 7 × 86,400,000 =
	 * 604,800,000 ms.
	 */
	public static long cacheDurationMs = 7 * AlarmManager.INTERVAL_DAY;

	// The defined font to use in the application
	public static String fontPath = "fonts/robotoregular.ttf";

    /**
     * Returned by getLock, so every caller shares this one object to lock on.
     */
    private static Object[] lock = new Object[0];

    public static Object getLock() {
        return lock;
    }

	public static boolean initialized = false;

    @Override
    public void onCreate() {
        super.onCreate();
        com.appbrain.b_2.b(this);
    }

	/**
	 * The separator goes before every id but the first. For example, {3, 7} with "," gives "3,7"
	 * in the set's iteration order, and an empty set gives an empty string.
	 */
	public static String joinIds(Set<Integer> ids, String separator) {
		StringBuilder sb = new StringBuilder();
		String sep = "";
		for (Integer id : ids) {
			sb.append(sep).append(id);
			sep = separator;
		}
		return sb.toString();
	}

	/**
	 * Splits a string into multiple ids.
	 */
	public static Set splitIds(String s, String separator) {
		Set ids = new HashSet();
		// StringTokenizer treats each character of separator as a delimiter and skips empty
		// tokens, so "3,,7" gives {3, 7}. A non-numeric token throws NumberFormatException, and
		// duplicate ids collapse into one.
		StringTokenizer st = new StringTokenizer(s, separator);
		while (st.hasMoreTokens()) {
			ids.add(Integer.valueOf(st.nextToken()));
		}
		return ids;
	}

	/**
	 * Creates an HTTP client with timeouts, user agent and interceptors set. TlsHttpClient passes
	 * on the key and TLS exceptions of its https setup unchanged, so they are declared here.
	 */
	public static TlsHttpClient createHttpClient(Context ctx) throws KeyManagementException,
			KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 10000); // 10 sec
		HttpConnectionParams.setSoTimeout(params, 15000); // 15 sec
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		HttpProtocolParams.setUserAgent(params, getUserAgent(ctx));
		TlsHttpClient client = new TlsHttpClient();
		client.addRequestInterceptor(new SmsRequestInterceptor());
		client.addResponseInterceptor(new SmsResponseInterceptor());
		// The params built above replace the client's parameter set in this single call.
		client.setParams(params);
		return client;
	}

	private static String getUserAgent(Context ctx) {
		String packageName = "SMS Library";
		try {
			PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), 0);
			// Produces "package/versionName (versionCode)". If the package cannot be found, the
			// fixed "SMS Library" name is kept.
			packageName = packageInfo.packageName + "/"
					+ packageInfo.versionName + " ("
					+ packageInfo.versionCode + ")";
		} catch (PackageManager.NameNotFoundException e) {
			// Ignore.
		}
		return packageName;
	}

}
