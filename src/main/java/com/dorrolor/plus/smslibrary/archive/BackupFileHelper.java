package com.dorrolor.plus.smslibrary.archive;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dorrolor.plus.smslibrary.alarm.AppService;
import com.dorrolor.plus.smslibrary.providers.SMSContentProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Puts the settings (default SharedPreferences) beside the database copy of a backup and back.
 * The settings file name must not contain ".db": restore takes the first such file for the
 * database.
 */
public class BackupFileHelper {

	static final String SETTINGS_FILE_NAME = "settings.prefs";

	/**
	 * Writes every setting with its type into dir; returns the file, or null when it could not
	 * be written.
	 */
	public static File createBackupFile(Context context, File dir) {
		File settingsFile = new File(dir, SETTINGS_FILE_NAME);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(settingsFile));
			try {
				out.writeObject(new HashMap<String, Object>(prefs.getAll()));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return settingsFile;
	}

	/**
	 * Reads the settings file of dir back into the settings; a backup without one changes
	 * nothing.
	 */
	@SuppressWarnings("unchecked")
	public static void restoreBackupFile(Context context, File dir) throws IOException {
		File settingsFile = new File(dir, SETTINGS_FILE_NAME);
		if (!settingsFile.exists())
			return;

		Map<String, Object> values;
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(settingsFile));
		try {
			values = (Map<String, Object>) in.readObject();
		} catch (ClassNotFoundException e) {
			throw new IOException(e.toString());
		} finally {
			in.close();
		}

		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			String key = entry.getKey();
			Object value = entry.getValue();
			if (value instanceof Integer)
				editor.putInt(key, (Integer) value);
			else if (value instanceof Long)
				editor.putLong(key, (Long) value);
			else if (value instanceof Float)
				editor.putFloat(key, (Float) value);
			else if (value instanceof Boolean)
				editor.putBoolean(key, (Boolean) value);
			else if (value instanceof String)
				editor.putString(key, (String) value);
			else if (value instanceof Set)
				editor.putStringSet(key, (Set<String>) value);
		}
		editor.commit();
	}

	/**
	 * Tells the lists' loaders that the category and message data changed, so they query again.
	 */
	public static void notifyRestored(Context context) {
		ContentResolver resolver = context.getContentResolver();
		resolver.notifyChange(SMSContentProvider.smsCategoryUri, null);
		resolver.notifyChange(AppService.smsPostUri, null);
	}
}
