/*
 * Takes a comma-separated list of post ids from settings.a, with the last applied list as the
 * default. It deletes those ids from the smsupdatetime table, then stores the list so the same
 * value is not applied twice.
 */
package com.dorrolor.plus.smslibrary.alarm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

public class AppliftMessages extends IntentService {

    public AppliftMessages() {
        super("AppliftMessages");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        com.appbrain.b_2 settings = com.appbrain.b_2.b();
        String old = sp.getString("delete","nothing");
        String delete = settings.a("delete", old);
        if(!delete.equals(old)){
            String[] ids = delete.split(",");
            StringBuilder placeholders = new StringBuilder();
            // Ids are trimmed and bound as selection arguments, one ? each: "4, 9" gives post_id
            // IN (?,?) with 4 and 9.
            for (int i = 0; i < ids.length; i++) {
                ids[i] = ids[i].trim();
                if (i > 0) placeholders.append(',');
                placeholders.append('?');
            }
            getContentResolver().delete(Uri.parse("content://com.dorrolor.plus.smslibrary.providers.smscontentprovider/smsupdatetime"),
                    "post_id IN (" + placeholders + ")", ids);
            sp.edit().putString("delete", delete).commit();
        }
        this.stopSelf();
    }
}
