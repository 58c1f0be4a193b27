/*
 * On each alarm, decides whether to start an AppService "query" sync and when the next alarm
 * fires. The plan is kept in the update_time preference, which AppService also moves a day ahead
 * after a failed run. With a positive update_time and no update_time extra on the broadcast, it
 * acts only once that time has passed; otherwise it schedules from how far the stored sync
 * position lags the current week. With no network, or with Wi-Fi required but absent, it stores a
 * later update_time and returns without setting an alarm. Every other path ends with a one-shot
 * RTC_WAKEUP alarm.
 */
package com.dorrolor.plus.smslibrary.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dorrolor.plus.smslibrary.activity.SMSApplication;
import com.dorrolor.plus.smslibrary.common.AppConstants;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class OnAlarmReceiver extends BroadcastReceiver {

    public OnAlarmReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        long savedTime = prefs.getLong("update_time", 0);
        if (AppConstants.DEBUG) Log.w(AppConstants.LOG_TAG, "in alarm reveiver..");
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 0 and no extras, so each call targets the same pending broadcast and set()
        // replaces the earlier alarm.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, OnAlarmReceiver.class), 0);
        // Starts at the current time; the branches below move it forward to the next run time.
        Calendar tomorrowTime = new GregorianCalendar();
        tomorrowTime.setTimeInMillis(System.currentTimeMillis());
        Calendar last = Calendar.getInstance();
        int savedYear = prefs.getInt("update_year", 2013);
        int savedMonth = prefs.getInt("update_month", 0);
        int savedDate = prefs.getInt("update_date", 14);
        // The stored sync position, read with the same keys and defaults AppService uses; month is
        // zero-based.
        last.set(savedYear, savedMonth, savedDate);

        boolean isWifiReq = prefs.getBoolean("isWifiReq",false);
        boolean isWifi = false;
        if(isWifiReq)  isWifi=isWifiConnected(context);
        boolean isNetwork = isNetworkAvailable(context);

        // savedTime != 0 together with savedTime >= 0 means a positive time is stored.
        if((savedTime != 0) && (savedTime >= 0) && (!intent.hasExtra("update_time"))) {
            long remainingTime = savedTime - tomorrowTime.getTimeInMillis();
            if (remainingTime <= 0)
            {
                long originalTime = tomorrowTime.getTimeInMillis();
                // The next run is set as far ahead as the saved time is overdue, capped at one
                // cacheDurationMs: 2 hours overdue with a longer cache duration gives now plus 2
                // hours.
                long passedTime = tomorrowTime.getTimeInMillis() - savedTime;
                savedTime = originalTime + passedTime;
                if(savedTime - originalTime >= SMSApplication.cacheDurationMs)
                    savedTime = originalTime + SMSApplication.cacheDurationMs;
                // Offline, or without the required Wi-Fi: postpone a day and return without arming
                // a new alarm.
                if ((!isNetwork) || (isWifiReq && !isWifi)) {
                    tomorrowTime.add(Calendar.DATE, 1);
                    prefs.edit().putLong("update_time", tomorrowTime.getTimeInMillis()).commit();
                    if (AppConstants.DEBUG) Log.w(AppConstants.LOG_TAG, "in 2nd return no network");
                    return;
                }
                SMSApplication.visibleCategoryIds.clear();
                prefs.edit().putLong("update_time", savedTime).commit();
                Intent serviceIntent = new Intent(context, AppService.class);
                serviceIntent.putExtra("command", "query");
                context.startService(serviceIntent);
            }
        }
        else {
            // No positive stored time, or the broadcast carried update_time: pick the next run
            // from how far the stored position lags.
            long timeDiff = tomorrowTime.getTimeInMillis() - last.getTimeInMillis();
            int yearDiff = tomorrowTime.get(Calendar.YEAR) - last.get(Calendar.YEAR);
            long weeksDiff = timeDiff / SMSApplication.cacheDurationMs;
            int diffInWeeks = tomorrowTime.get(Calendar.WEEK_OF_YEAR) - last.get(Calendar.WEEK_OF_YEAR);
            // Same week of the year and less than one cacheDurationMs apart: the next run is a
            // week away.
            if ((diffInWeeks == 0) && (weeksDiff <= 0)) {
                tomorrowTime.add(Calendar.DATE, 7);
            } else {
                int page = prefs.getInt("update_page", 1);
                int totalPages = prefs.getInt("update_total_pages", 1);
                // page+1 is compared with totalPages below: stored page 2 of 3 gives 3, which
                // matches, while the reset values (page 1, total 1) give 2, which never matches.
                page = page +1;
                // Across a year boundary the week numbers differ in meaning, so last moves a week
                // forward and is compared again by both week and year.
                if(yearDiff>0)
                {
                    last.add(Calendar.DATE, 7);
                    int diffInWeeksAfterStep = tomorrowTime.get(Calendar.WEEK_OF_YEAR) - last.get(Calendar.WEEK_OF_YEAR);
                    if((diffInWeeksAfterStep == 0) && (tomorrowTime.get(Calendar.YEAR) == last.get(Calendar.YEAR))) {
                        tomorrowTime.add(Calendar.DATE, 7);
                    }
                    else
                    {
                        tomorrowTime.add(Calendar.DATE, 1);
                    }
                }
                else if ((((diffInWeeks == 1) || (diffInWeeks == -1)) && (page == totalPages)) && (isNetwork)) {
                    // An adjacent week, a page count that matches the test above and an available
                    // network give a one-week step; every other case retries the next day.
                    tomorrowTime.add(Calendar.DATE, 7);
                }
                else {
                    tomorrowTime.add(Calendar.DATE, 1);
                }
            }

            if ((!isNetwork) || (isWifiReq && !isWifi)) {
                if (AppConstants.DEBUG) Log.w(AppConstants.LOG_TAG, "in 1st return no network");
                prefs.edit().putLong("update_time", tomorrowTime.getTimeInMillis()).commit();
                return;
            }
            // Online: store the new time and start the sync.
            savedTime = tomorrowTime.getTimeInMillis();
            SMSApplication.visibleCategoryIds.clear();
            prefs.edit().putLong("update_time", savedTime).commit();
            Intent serviceIntent = new Intent(context, AppService.class);
            serviceIntent.putExtra("command", "query");
            context.startService(serviceIntent);
        }
        // Debug builds fire a day after tomorrowTime. Otherwise the alarm fires at savedTime,
        // which is either the time just stored or the unchanged saved time when it was not yet
        // due.
        if (AppConstants.DEBUG) {
            Log.w(AppConstants.LOG_TAG, " -in alarm receiver- ");
            tomorrowTime.setTimeInMillis(tomorrowTime.getTimeInMillis() + AlarmManager.INTERVAL_DAY);
        }
        else {
            tomorrowTime.setTimeInMillis(savedTime);
        }
        alarmMgr.set(AlarmManager.RTC_WAKEUP, tomorrowTime.getTimeInMillis(), alarmIntent);
    }

    /**
     * True only when the active network is both connected and available.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.isAvailable();
    }

    /**
     * Checks the Wi-Fi network specifically, whether or not it is the active one; only called when
     * isWifiReq is set.
     */
    public boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.isAvailable();
    }
}
