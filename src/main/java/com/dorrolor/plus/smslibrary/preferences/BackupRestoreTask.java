/*
 * Runs an SMS backup or restore off the UI thread, with a blocking progress dialog during the work
 * and a toast afterward. onPreExecute shows the dialog. doInBackground cancels the pending alarm
 * broadcast, then calls the activity's backupCollection or importDatabase depending on the first
 * parameter. onPostExecute closes the dialog and reports the outcome for the recorded mode.
 */
package com.dorrolor.plus.smslibrary.preferences;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.dorrolor.plus.smslibrary.alarm.OnAlarmReceiver;
import com.dorrolor.plus.smslibrary.archive.BackupFileHelper;
import com.dorrolor.plus.smslibrary.common.AppConstants;
import com.dorrolor.plus.smslibrary.providers.SMSContentProvider;
import com.dorrolor.plus.smslibrary.providers.SmsDatabaseHelper;

import java.io.IOException;

class BackupRestoreTask extends AsyncTask<Integer, Long, Boolean> {

    final SmsPreferenceActivity activity;
    final ProgressDialog progressDialog;
    /**
     * 0 means backup and 1 means restore. It is set on the worker thread and read in showResult,
     * which AsyncTask runs on the UI thread after doInBackground finishes.
     */
    int mode = 0;

    BackupRestoreTask(SmsPreferenceActivity activity) {
        super();
        this.activity = activity;
        this.progressDialog = new ProgressDialog(activity);
    }

    @Override
    protected Boolean doInBackground(Integer... params) {
        return backupOrRestore(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        showResult(result);
    }


    /**
     * params[0] picks the operation: 0 backs up and any other value restores. An empty array
     * throws before any work starts.
     */
    protected Boolean backupOrRestore(Integer... params) {
        boolean result = false;

        SmsDatabaseHelper dbHelper = SMSContentProvider.getDbHelper();

        if (AppConstants.DEBUG) Log.w(activity.logTag, "in backup - " + params[0]);

        Intent alarmIntent = new Intent(activity, OnAlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, 0, alarmIntent, 0);
        AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // Cancels the OnAlarmReceiver broadcast that matches this intent and request code 0,
        // before the backup or restore begins.
        am.cancel(pendingIntent);


        if (params[0] == 0) {
            // Backup

            mode = 0;
            result = activity.backupCollection();
            if (result) Log.w(activity.logTag, "backup successfully");

        } else {
            // Restore
            try {
                mode = 1;
                result = activity.importDatabase(dbHelper);
                if (result) Log.w(activity.logTag, "imported successfully");
            } catch (IOException e) {

                e.printStackTrace();
            }
        }

        return result;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.setMessage("Please Wait!");
        progressDialog.setIndeterminate(true);
        // The user cannot dismiss the dialog, so it stays up until showResult closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }


    protected void showResult(Boolean result) {
        super.onPostExecute(result);
        if (progressDialog.isShowing()) progressDialog.cancel();
        // A failed restore shows no toast, while a backup reports both success and failure.
        if (mode == 1) {
            if (result) {
                Toast.makeText(activity, "Restore Completed", Toast.LENGTH_LONG).show();
                BackupFileHelper.notifyRestored(activity);
            }
        } else if (mode == 0) {
            if (result) Toast.makeText(activity, "Backup Completed", Toast.LENGTH_LONG).show();
            else Toast.makeText(activity, "Backup Failed", Toast.LENGTH_LONG).show();
        }
    }
}
