package com.dorrolor.plus.smslibrary.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * BroadcastReceiver for the recurring alarm. It starts StartFetchActivity, which launches the download service.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("AlarmReceiver", "Recurring alarm; requesting download service.");
        // start StartFetchActivity so that the jokes can be downloaded into db automatically
		Intent startIntent = new Intent(context, StartFetchActivity.class);
		startIntent.addFlags(Intent.FLAG_FROM_BACKGROUND);
		startIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// NEW_TASK is needed because a receiver's Context is not an Activity; SINGLE_TOP avoids
		// stacking a second copy when one is already on top.
		startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(startIntent);
    }
}
