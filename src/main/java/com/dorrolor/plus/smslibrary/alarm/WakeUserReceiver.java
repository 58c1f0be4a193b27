/*
 * On each broadcast, checks whether more than 36288000 ms have passed since the stored lastvisit.
 * If so, it starts an AppService "query" sync and posts an update notification, and
 * showNotification then stores the current time as lastvisit so the interval starts over.
 */
package com.dorrolor.plus.smslibrary.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dorrolor.plus.smslibrary.R;
import com.dorrolor.plus.smslibrary.activity.SmsCollectionPlusMainActivity;

import java.util.Calendar;

public class WakeUserReceiver extends BroadcastReceiver {
    public WakeUserReceiver() {
    }

    /**
     * Set by onReceive for showNotification to use, so showNotification must only run after
     * onReceive.
     */
    private Context context;
    private SharedPreferences prefs;
    private Calendar now;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        now = Calendar.getInstance();
        // With no stored lastvisit the default is now, giving a difference of 0, so the first
        // broadcast never triggers.
        long lastVisit = prefs.getLong("lastvisit",now.getTimeInMillis());
        if ((now.getTimeInMillis() - lastVisit > 36288000) ) {
            this.context.startService(new Intent(this.context, AppService.class).putExtra("command", "query"));
            showNotification("SMS Updates available.", Notification.FLAG_AUTO_CANCEL);
        }
    }

    private void showNotification(CharSequence s, int type) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        long when = System.currentTimeMillis();
        Notification notification = new Notification(R.drawable.cat_icon_sms, s, when);
        // Adds the given flags to the notification's own. Id 1910 is the same one AppService uses,
        // so each notification replaces the other.
        notification.flags |= type;

        CharSequence contentTitle = "SMS Collection+";
        CharSequence contentText = s;
        Intent notificationIntent = new Intent(context, SmsCollectionPlusMainActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
        notificationManager.notify(1910, notification);
        prefs.edit().putLong("lastvisit",now.getTimeInMillis()).commit();
    }
}
