/*
 * Downloads SMS posts from a server and inserts them through the content provider, resuming from a
 * position (year, zero-based month, day, page) kept in the default shared preferences.
 * onHandleIntent holds the application lock while syncMonth runs. syncMonth either pulls a whole
 * gzipped monthly archive through fetchMonthJson when the stored position is at least 31 days
 * behind, or walks the dated feed through fetchPosts, at most two pages per run. It falls back to
 * the dated feed in the same run when the archive is absent. Both routes pass parsed posts to
 * savePosts, which bulk-inserts them and adds to newCount for the final notification. On failures
 * that should be retried, syncMonth sets update_time a day later and saves the position, so the
 * next run continues from there.
 */
package com.dorrolor.plus.smslibrary.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dorrolor.plus.smslibrary.R;
import com.dorrolor.plus.smslibrary.activity.SMSApplication;
import com.dorrolor.plus.smslibrary.activity.SmsCollectionPlusMainActivity;
import com.dorrolor.plus.smslibrary.common.AppConstants;
import com.dorrolor.plus.smslibrary.xmlexport.TlsHttpClient;
import com.dorrolor.plus.smslibrary.json_objects.Categories;
import com.dorrolor.plus.smslibrary.json_objects.DateBasedSmsPost;
import com.dorrolor.plus.smslibrary.json_objects.Post;
import com.dorrolor.plus.smslibrary.providers.SMSContentProvider;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class AppService extends SmsIntentService {

    private String logTag = AppConstants.LOG_TAG;
    /**
     * Provider URI that savePosts bulk-inserts every row into.
     */
    public final static Uri smsPostUri = Uri.parse("content://com.dorrolor.plus.smslibrary.providers.smscontentprovider/smspost");
    SharedPreferences prefs;
    TlsHttpClient httpClient;
    /**
     * Sync position loaded from preferences at the start of syncMonth and written back at its end;
     * month is zero-based as in Calendar, so 0 is January.
     */
    int month;
    int year;
    int day;
    /**
     * Page of the current day's feed; page 1 is requested without a page parameter.
     */
    int page = 1;
    /**
     * Page count from the last feed response; it is static, so onHandleIntent resets it to 1
     * before every sync.
     */
    private static int totalPages = 1;

    /**
     * Rows inserted during this run, summed from each bulkInsert result; it decides whether the
     * completion notification is shown and whether the progress notification is left up.
     */
    private int newCount = 0;
    /**
     * Epoch seconds taken at the start of syncMonth; stored in each row's sms_update_time and,
     * times 1000, as last_update_time.
     */
    private long currentTime = 0;
    boolean updated = false;

    ResultReceiver receiver;

    public AppService() {
        super("AppService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        prepare(this);
        receiver = intent.getParcelableExtra("receiver");
        String command = intent.getStringExtra("command");
        int year = intent.getIntExtra("year", 0);
        int month = intent.getIntExtra("month", 0);
        // syncMonth treats a count of 1 as unknown when resuming and reloads the stored count, so
        // a value left by an earlier intent in this process must not carry over.
        totalPages = 1;
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Only the "query" command runs a sync; newCount is reset so the notification counts this
        // run alone.
        if (command.equals("query")) {
            newCount = 0;
            // syncMonth cannot overlap other code that synchronizes on the same SMSApplication
            // lock object.
            synchronized (SMSApplication.getLock()) {
                syncMonth(year, month);
            }
        } else if (command.equals("updatedateindex")) {
        }

        stopSelf();
    }

    /**
     * Fetches one page of the dated feed, parses it with Gson into DateBasedSmsPost, records the
     * page count in totalPages and update_total_pages, and returns that page's posts. It returns
     * null when the response has no entity. Every failure leaves as SyncRetryException, most of
     * them after writing fail_reason.
     */
    private ArrayList<Post> fetchPosts(String url) throws SyncRetryException {
        DateBasedSmsPost dateBasedSmsPost = null;
        try {
            HttpGet httpGet = new HttpGet(url);
            HttpResponse httpResponse = httpClient.execute(httpGet);
            boolean isResponseNOk = false;
            // Only the listed error codes abort; any other status falls through and its body is
            // parsed as the feed.
            int code = httpResponse.getStatusLine().getStatusCode();
            switch (code) {
                case HttpsURLConnection.HTTP_OK:
                    isResponseNOk = false;
                    break;
                // Error 404 File not found
                case HttpsURLConnection.HTTP_NOT_FOUND:
                    // Error 403 Forbidden
                case HttpsURLConnection.HTTP_FORBIDDEN:
                    // Error 503 Service Unavailable
                case HttpsURLConnection.HTTP_UNAVAILABLE:
                    // Error 500 Internal Server Error
                case HttpsURLConnection.HTTP_INTERNAL_ERROR:
                    // Error 401 Unauthorized
                case HttpsURLConnection.HTTP_UNAUTHORIZED:
                    // Error 400 Bad Request
                case HttpsURLConnection.HTTP_BAD_REQUEST:
                    // Error 501 Not Implemented
                case HttpsURLConnection.HTTP_NOT_IMPLEMENTED:
                    // fail_reason is the epoch seconds with the status code appended as text: 1000
                    // seconds and code 404 give "1000404".
                    prefs.edit().putString("fail_reason", "" + Calendar.getInstance().getTimeInMillis() / 1000 + code).commit();
                    isResponseNOk = true;
                    break;
            }

            if (isResponseNOk) {
                Log.w(logTag, "throwing exception code = " + code);
                throw new SyncRetryException(this, "Response not as expected");
            }

            HttpEntity httpEntity = httpResponse.getEntity();
            // syncMonth treats null as nothing to save and leaves last_update_time unchanged.
            if (httpEntity == null) {
                if (AppConstants.DEBUG) Log.w(logTag, "returning null");
                return null;
            }

            InputStream jsonStream = httpEntity.getContent();
            InputStreamReader reader = new InputStreamReader(jsonStream);

            Gson gson = new GsonBuilder().create();
            dateBasedSmsPost = gson.fromJson(reader, DateBasedSmsPost.class);


            Log.w(logTag,"remote sync took " + System.currentTimeMillis() + "ms number of post = " + dateBasedSmsPost.count_total+"--total pages="+dateBasedSmsPost.pages);
            // Kept in the field for the page loop in syncMonth and in preferences so that a later
            // run resuming at a higher page can restore it.
            totalPages = dateBasedSmsPost.pages;
            prefs.edit().putInt("update_total_pages", totalPages).commit();
            ArrayList<Post> posts = new ArrayList<Post>();
            Collections.addAll(posts, dateBasedSmsPost.posts);
            jsonStream.close();
            return posts;
        } catch (SyncRetryException e) {
            // Rethrown unchanged so the catch-all below neither wraps it again nor overwrites
            // fail_reason.
            throw e;
        } catch (ClassCastException e) {
            throw new SyncRetryException(this, e);
        } catch (UnknownHostException e) {
            // UnknownHostException and ConnectTimeoutException are IOException subclasses, so
            // their branches must come before the IOException branch; this one records no
            // fail_reason.
            if (AppConstants.DEBUG) e.printStackTrace();
            if (AppConstants.DEBUG) Log.w(logTag, "exception unknown host" + e.toString());
            throw new SyncRetryException(this, e);
        } catch (ConnectTimeoutException e) {
            if (AppConstants.DEBUG) e.printStackTrace();
            if (AppConstants.DEBUG) Log.w(logTag, "exception connecttimeout host" + e.toString());
            prefs.edit().putString("fail_reason", "" + Calendar.getInstance().getTimeInMillis() / 1000 + "CTE").commit();
            throw new SyncRetryException(this, e);
        } catch (IOException e) {
            if (AppConstants.DEBUG) e.printStackTrace();
            if (AppConstants.DEBUG) Log.w(logTag, "exception IOException host");
            prefs.edit().putString("fail_reason", "" + Calendar.getInstance().getTimeInMillis() / 1000 + "IOE").commit();
            throw new SyncRetryException(this, e);
        } catch (Exception e) {
            // Any other failure, including parse errors, is stored with the suffix E.
            if (AppConstants.DEBUG) e.printStackTrace();
            if (AppConstants.DEBUG) Log.w(logTag, "exception " + e.toString());
            prefs.edit().putString("fail_reason", "" + Calendar.getInstance().getTimeInMillis() / 1000 + "E").commit();
            throw new SyncRetryException(this, e);
        }
    }

    /**
     * Moves the stored sync position forward by one step. It fetches a monthly archive when the
     * position is at least 31 days before the reference time; otherwise it fetches up to two pages
     * of the feed for the stored day and moves the day forward seven days once the last page is
     * saved. The archive route saves its own position and returns early. The weekly route writes
     * the position and page at the end, whether it finished or threw, but its early returns skip
     * that write.
     */
    private void syncMonth(int requestedYear, int requestedMonth) {
        ArrayList<Post> posts = null;
        StringBuilder urlBuilder = new StringBuilder();
        Calendar cal = Calendar.getInstance();
        currentTime = cal.getTimeInMillis() / 1000;
        // These defaults apply when nothing is stored; OnAlarmReceiver uses the same defaults, and
        // the retry handler below restores them for out-of-range values.
        year = prefs.getInt("update_year", 2013);
        month = prefs.getInt("update_month", 0);
        day = prefs.getInt("update_date", 14);
        cal.set(year, month, day);

        try {
            // The contents are joined into cat_update at the end if this run added rows.
            SMSApplication.visibleCategoryIds.clear();

            Calendar currentTime = Calendar.getInstance();
            // Both differences are taken before currentTime is moved back, so they compare the
            // stored day with the real current time. Across a year boundary the week-of-year
            // difference can be zero or negative, and then only the elapsed-time test in
            // cacheDurationMs units can allow the fetch.
            int diffInWeeks = currentTime.get(Calendar.WEEK_OF_YEAR) - cal.get(Calendar.WEEK_OF_YEAR);
            long diffInPeriods = (currentTime.getTimeInMillis() - cal.getTimeInMillis()) / SMSApplication.cacheDurationMs;
            // From here on currentTime means seven days ago plus one minute; it is the reference
            // for the monthly check.
            currentTime.add(Calendar.DAY_OF_MONTH, -7);
            currentTime.add(Calendar.MINUTE, 1);

            // A new client for each run; the outer finally shuts its connection manager down.
            httpClient = SMSApplication.createHttpClient(this);
            if (AppConstants.DEBUG) {
                Log.w(logTag, " month = " + cal.get(Calendar.MONTH) + " year = " + cal.get(Calendar.YEAR) + " day= " + cal.get(Calendar.DAY_OF_MONTH) + " mDay=" + day);
                Log.w(logTag, "cal = " + cal.getTimeInMillis() + " current = " + currentTime.getTimeInMillis());
                showNotification("Debug - Checking Server for new SMS!", Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL);
            }
            page = prefs.getInt("update_page", 1);
            if (cal.get(Calendar.YEAR) <= currentTime.get(Calendar.YEAR)) {
                long differenceSeconds = (currentTime.getTimeInMillis() / 1000 - cal.getTimeInMillis() / 1000);
                // 31 days in seconds
                long months = differenceSeconds / 2678400;
                // A position 40 days before the reference gives 40*86400/2678400 = 1, so the
                // archive is fetched; 20 days gives 0 and the dated feed is used.
                if (months > 0) {
                    boolean monthFetched = true;
                    try {
                        showNotification("Checking Server for new SMS!", Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL);
                        // The archive name uses Calendar's zero-based month of the stored position,
                        // so January maps to json-0.json.gz.
                        fetchMonthJson(cal);
                        // After a successful archive the stored position moves to day 1 of the
                        // following month, with the page and page count reset.
                        cal.add(Calendar.MONTH, 1);
                        month = cal.get(Calendar.MONTH);
                        year = cal.get(Calendar.YEAR);
                        day = cal.get(Calendar.DAY_OF_MONTH);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putLong("last_update_time", this.currentTime * 1000);
                        editor.putInt("update_month", month);
                        editor.putInt("update_date", 1);
                        editor.putInt("update_year", year);
                        editor.putInt("update_page", 1);
                        editor.putInt("update_total_pages", 1);
                        editor.commit();
                    } catch (SyncAbortedException e) {
                        httpClient.getConnectionManager().shutdown();
                        // no monthly archive on the server: continue with the weekly feed
                        monthFetched = false;
                    } catch (Exception ex) {
                        // Other failures push update_time a day later and, because monthFetched
                        // stays true, end the run without trying the dated feed.
                        Calendar tomorrowTime = Calendar.getInstance();
                        tomorrowTime.add(Calendar.DATE, 1);
                        prefs.edit().putLong("update_time", tomorrowTime.getTimeInMillis()).commit();
                    } finally {
                        // Shows the completion message before the early return whenever the
                        // archive added rows.
                        if (newCount > 0) {
                            String s = "SMS Collection Updated! " + newCount + " new messages added.";
                            showNotification(s, Notification.FLAG_AUTO_CANCEL);
                        }
                    }
                    // The return still runs the outer finally but skips the position write at the
                    // end of the method, which this branch has already done.
                    if (monthFetched) {
                        return;
                    }
                }
                // Needed after the abort branch shut the earlier client's connection manager down.
                httpClient = SMSApplication.createHttpClient(this);

                if (currentTime.get(Calendar.YEAR) >= cal.get(Calendar.YEAR)) {
                    Log.w(logTag, "currentTime.get(Calendar.YEAR) == cal.get(Calendar.YEAR)");
                    if (diffInWeeks > 0 || diffInPeriods > 0) {
                        Log.w(logTag, "diffInWeeks > 0");
                        // The date parameter is year-month-day, with the month converted from
                        // zero-based and both month and day padded to two digits: month 0 and day
                        // 5 give "-01-05".
                        urlBuilder.append(ServerUrl.buildUrl(this, "/jsonsms/get_date_posts/?count=40&"))
                                .append("date=")
                                .append(year)
                                .append("-");
                        if (month + 1 > 9)
                            urlBuilder.append(month + 1);
                        else
                            urlBuilder.append("0").append(month + 1);
                        urlBuilder.append("-");
                        if (day < 10)
                            urlBuilder.append("0");
                        urlBuilder.append(day);

                        String url = urlBuilder.toString();

                        if (AppConstants.DEBUG) Log.w(logTag, "in new posts " + url + " page nb = " + page + " total = " + totalPages);
                        showNotification("Checking Server for new SMS!", Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL);
                        // A resumed run, whose stored page is above 1, skips the first page and
                        // goes straight to the page loop.
                        if (page == 1)
                            posts = fetchPosts(url);
                        urlBuilder.setLength(0);
                        // last_update_time advances only when the page had a response body.
                        if (posts != null) {
                            savePosts(posts);
                            posts.clear();
                            updated = true;
                            prefs.edit().putLong("last_update_time", this.currentTime * 1000).commit();
                        }

                        if (totalPages > 1 || page > 1) {
                            // When resuming, totalPages is still the 1 set in onHandleIntent, so
                            // the stored count is reloaded, and the stored page is compared with
                            // it.
                            if (totalPages == 1) {
                                totalPages = prefs.getInt("update_total_pages", 1);
                                if (totalPages == page && totalPages > 1) {
                                    // step back so the loop below fetches the stored page again
                                    page--;
                                }
                            }
                            // count allows only one pass: it starts at 1 and becomes 2 after the
                            // first pass. With totalPages 3 and starting at page 1, this run
                            // fetches pages 1 and 2, saves page 2 and throws; the next run reloads
                            // 3 and fetches page 3.
                            int count = 1;
                            while (page < totalPages && count < 2) {
                                count++;
                                page++;
                                urlBuilder.setLength(0);
                                urlBuilder.append(ServerUrl.buildUrl(this, "/jsonsms/get_date_posts/?count=40&"))
                                        .append("page=")
                                        .append(page)
                                        .append("&")
                                        .append("date=")
                                        .append(year)
                                        .append("-");
                                if (month + 1 > 9)
                                    urlBuilder.append(month + 1);
                                else
                                    urlBuilder.append("0").append(month + 1);
                                urlBuilder.append("-");
                                if (day < 10)
                                    urlBuilder.append("0");
                                urlBuilder.append(day);

                                url = urlBuilder.toString();

                                showNotification("Checking Server for new SMS!", Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL);
                                if (AppConstants.DEBUG) Log.w(logTag, "in new posts " + url);
                                try {
                                    posts = fetchPosts(url);
                                } catch (SyncRetryException e) {
                                    if (AppConstants.DEBUG) Log.w(logTag, "in new page post exception page = " + page + " total = " + totalPages);
                                    e.printStackTrace();
                                    // page was below totalPages before the increment, so this
                                    // holds for every failure here. page steps back to the last
                                    // page done, so the next attempt asks the failed page again.
                                    if (page <= totalPages) {
                                        page--;
                                        prefs.edit().putInt("update_total_pages", totalPages).commit();
                                        prefs.edit().putInt("update_page", page).commit();
                                        throw new SyncRetryException(this, new Exception("next page number"));
                                    }
                                }
                                if (posts != null) {
                                    savePosts(posts);
                                    posts.clear();
                                    updated = true;
                                    prefs.edit().putLong("last_update_time", this.currentTime * 1000).commit();
                                    // Pauses one second after saving a page; an interrupt ends the
                                    // run through the generic catch.
                                    Thread.sleep(1000L);
                                }
                            }

                            // Pages remain: save progress and throw. The outer catch sets a retry
                            // a day later, and the end of the method stores this position.
                            if (page < totalPages) {
                                prefs.edit().putInt("update_total_pages", totalPages).commit();
                                prefs.edit().putInt("update_page", page).commit();
                                throw new SyncRetryException(this, new Exception("next page number"));
                            }
                            // The day is finished, so the stored page count is reset before moving
                            // on.
                            prefs.edit().putInt("update_total_pages", 1).commit();
                        }
                        // The next request is for the date seven days later, with paging restarted
                        // at 1.
                        cal.add(Calendar.DATE, 7);
                        month = cal.get(Calendar.MONTH);
                        year = cal.get(Calendar.YEAR);
                        day = cal.get(Calendar.DAY_OF_MONTH);
                        page = 1;
                    } else {
                        return;
                    }
                } else {
                    Log.w(logTag, "return");
                    return;
                }
            }
        } catch (SyncRetryException e) {
            // Out-of-range values are replaced with the first-run defaults before the position is
            // saved below. update_time moves a day later, and OnAlarmReceiver reads it.
            updated = false;
            if (month < 0) month = 0;
            if (year < 2011) year = 2013;
            if (day <= 0) day = 14;
            Calendar tomorrowTime = Calendar.getInstance();
            tomorrowTime.add(Calendar.DATE, 1);
            prefs.edit().putLong("update_time", tomorrowTime.getTimeInMillis()).commit();
            e.printStackTrace();
            if (AppConstants.DEBUG) Log.w(logTag, "TryAgain Exception caught = " + e.toString());
        } catch (Exception ex) {
            // Other exceptions also fall through to the position write below.
            updated = false;
            Log.w(logTag, "Exception Caught = " + ex.toString());
        } finally {
            // With nothing added, the progress notification under shared id 1910 is removed;
            // otherwise it stays for the completion message.
            if (newCount == 0) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(1910);
                if (AppConstants.DEBUG) Log.w(logTag, "Finally close the http connection");
            }
            httpClient.getConnectionManager().shutdown();
        }
        // cat_update is replaced only when rows were added; the position and page are written on
        // every path that reaches here.
        SharedPreferences.Editor editor = prefs.edit();
        if (newCount > 0) {
            editor.putString("cat_update", SMSApplication.joinIds(SMSApplication.visibleCategoryIds, ","));
        }
        editor.putInt("update_year", year);
        editor.putInt("update_month", month);
        editor.putInt("update_date", day);
        editor.putInt("update_page", page);
        editor.commit();
        Log.w(logTag, "Finally close the http connection");
        if (newCount > 0) {
            String s = "SMS Collection Updated! " + newCount + " new messages added.";
            showNotification(s, Notification.FLAG_AUTO_CANCEL);
        }
    }

    /**
     * Downloads the gzipped archive for the stored year and zero-based month, parses it and saves
     * all its posts in one batch. 404, 403 and 405 throw SyncAbortedException, which syncMonth
     * treats as a missing archive. The listed 5xx, 401 and 400 codes throw a plain Exception. Any
     * other status is parsed as the archive.
     */
    private void fetchMonthJson(Calendar cal) throws Exception {
        String url = ServerUrl.buildUrl(this, "/piapps-sms-plus/" + cal.get(Calendar.YEAR) + "/json-" + cal.get(Calendar.MONTH) + ".json.gz");
        Log.w(logTag, "In app service->" + url);
        BasicHttpParams params = new BasicHttpParams();
        // Both the connect and read timeouts are 60 seconds for this client.
        HttpConnectionParams.setConnectionTimeout(params, 60000);
        HttpConnectionParams.setSoTimeout(params, 60000);
        httpClient.setParams(params);
        HttpGet httpget = new HttpGet(url);
        HttpResponse httpResponse = httpClient.execute(httpget);
        int code = httpResponse.getStatusLine().getStatusCode();
        switch (code) {
            // Success
            case HttpsURLConnection.HTTP_OK:
                break;
            // Error 404 File not found
            case HttpsURLConnection.HTTP_NOT_FOUND:
                // Error 403 Forbidden
            case HttpsURLConnection.HTTP_FORBIDDEN:
                // Error 405 Method Not Allowed
            case HttpsURLConnection.HTTP_BAD_METHOD:
                Log.w(logTag, "Method not found: " + code);
                throw new SyncAbortedException(this, "Not supported");
            // Error 503 Service Unavailable
            case HttpsURLConnection.HTTP_UNAVAILABLE:
                // Error 500 Internal Server Error
            case HttpsURLConnection.HTTP_INTERNAL_ERROR:
                // Error 501 Not Implemented
            case HttpsURLConnection.HTTP_NOT_IMPLEMENTED:
                // Error 401 Unauthorized
            case HttpsURLConnection.HTTP_UNAUTHORIZED:
                // Error 400 Bad Request
            case HttpsURLConnection.HTTP_BAD_REQUEST:
                throw new Exception();
        }
        HttpEntity httpEntity = httpResponse.getEntity();
        DateBasedSmsPost dateBasedSmsPost;
        InputStream jsonStream = httpEntity.getContent();
        // The body is decompressed before the JSON reader wraps it; closing the JsonReader closes
        // the whole reader chain beneath it.
        GZIPInputStream gzIn = new GZIPInputStream(jsonStream);

        InputStreamReader reader = new InputStreamReader(gzIn);

        JsonReader jsonReader = new JsonReader(reader);

        Gson gson = new GsonBuilder().create();
        dateBasedSmsPost = gson.fromJson(jsonReader, DateBasedSmsPost.class);
        jsonReader.close();
        ArrayList<Post> posts = new ArrayList<Post>();
        Collections.addAll(posts, dateBasedSmsPost.posts);
        savePosts(posts);
    }

    /**
     * Posts or replaces the app's single notification under id 1910, the id syncMonth cancels. The
     * given flags replace any defaults. Tapping it opens the main activity, clearing activities
     * above an existing instance.
     */
    private void showNotification(CharSequence s, int type) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        long when = System.currentTimeMillis();
        Notification notification = new Notification(R.drawable.cat_icon_sms, s, when);
        notification.flags = type;

        Context context = this;
        CharSequence contentTitle = "SMS Collection+";
        CharSequence contentText = s;

        Intent notificationIntent = new Intent(context, SmsCollectionPlusMainActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

        notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

        notificationManager.notify(1910, notification);
    }

    /**
     * Turns each post into one row, spreading its categories over numbered columns: the first uses
     * cat_id, description, sms_cat_name and parent_id, the second cat_id1 and so on, so three
     * categories fill the suffixes "", 1 and 2. All rows go in one bulkInsert, whose count is
     * added to newCount, and then observers of the category URI are notified.
     */
    private void savePosts(ArrayList<Post> posts) {
        ArrayList<ContentValues> list = new ArrayList<ContentValues>();
        for (Post post : posts) {
            ContentValues values = new ContentValues();
            values.put("post_id", post.getPostId());
            values.put("cat_count_content", post.categories.length);
            int id = 0;
            for (Categories category : post.categories) {
                String suffix;
                if (id == 0) suffix = "";
                else suffix = String.valueOf(id);
                values.put("cat_id" + suffix, category.getCatItemId());
                values.put("description" + suffix, category.getCatDescription());
                values.put("sms_cat_name" + suffix, category.getTitle());
                values.put("parent_id" + suffix, category.parent);
                id++;
            }
            values.put("sms_body", post.getPostContent());
            // New rows start unbookmarked and carry this run's start time in seconds.
            values.put("bookmark", 0);
            values.put("sms_update_time", currentTime);
            values.put("user_name", post.getAuthorName());
            list.add(values);
        }
        newCount = newCount + getContentResolver().bulkInsert(smsPostUri, list.toArray(new ContentValues[list.size()]));
        getContentResolver().notifyChange(SMSContentProvider.smsCategoryUri, null);
        Log.w(logTag, "total number of posts added ====== " + newCount);
    }
}
