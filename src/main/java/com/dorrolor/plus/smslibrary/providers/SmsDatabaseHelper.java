/*
 * Copies a prepopulated SQLite database out of the app's assets the first time the database is
 * created, then adds a cats table to it. The constructor records the database name and its
 * resolved path in static fields, so the newest instance's values are what every instance sees.
 * initDatabase must be called after construction. Its getWritableDatabase call is what makes
 * SQLiteOpenHelper run onCreate or onUpgrade, and those callbacks only set flags that initDatabase
 * then acts on.
 */
package com.dorrolor.plus.smslibrary.providers;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dorrolor.plus.smslibrary.common.AppConstants;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class SmsDatabaseHelper extends SQLiteOpenHelper {

	public static String databaseName;
	public static String databasePath;
	private static String backupPath;
	final private Context context;
	public int dbVersion;
	private boolean databaseCreated = false;
	private boolean databaseUpgraded = false;

	String collectionSuffix = ".smscollection";

	public SmsDatabaseHelper(Context ctx, String databaseName,
			Integer dbversion) {
		// create database in apps directory - /data/data/<packagename>/databases
		super(ctx, databaseName, null, dbversion.intValue());
		// These are static fields, so a later helper built with another name replaces these values
		// for all instances.
		SmsDatabaseHelper.databaseName = databaseName;
		context = ctx;
		dbVersion = dbversion;
		
		databasePath = context.getDatabasePath(databaseName).getAbsolutePath();

		Log.w(AppConstants.LOG_TAG, "database version:" + dbversion + " path:"
				+ databasePath);

		backupPath = databasePath + "_old";

	}

	/**
	 * @return the databasePath
	 */
	public String getDatabasePath() {
		return databasePath;
	}

	
	public void initDatabase() {
		// Opening the database runs onCreate on first use or onUpgrade on a version increase,
		// which set the flags tested below.
		getWritableDatabase();
		if (databaseCreated) {
			Log.w(AppConstants.LOG_TAG,"Creating database first time");
			try {
				copyFromAssets();
			} catch (IOException e) {
				e.printStackTrace();
				// The IOException becomes an Error, which callers that catch only Exception will
				// not catch.
				throw new Error("Error copying database");
			}
			createCatsTable();
			Log.w(AppConstants.LOG_TAG,"Created database first time");
		} else if (databaseUpgraded) {
			Log.d("SMSDatabaseHelper", "Upgrading database to " + dbVersion);
		}

	}

	private void createCatsTable() {
		SQLiteDatabase db = this.getWritableDatabase();
		// Because of "if not exists", this can run again on a file that already has the table
		// without failing.
		db.execSQL("create table if not exists cats "
				+ "(_id integer primary key autoincrement, blog_id text, wp_id integer, category_name text not null);");
		db.close();

	}

	private void copyFromAssets() throws IOException {
    	
		try {
			// Closes the helper's open database before its file is overwritten; a RuntimeException
			// here is only logged.
			this.close();
		} catch (RuntimeException e) {
			Log.e(AppConstants.LOG_TAG,"Caught RuntimeException() - Nothing to close");
		}
		
		String dbAssetFiles[] = null;
		InputStream myInput = null;
		
		AssetManager assetManager = context.getAssets();
		OutputStream myOutput = new FileOutputStream(databasePath);

		// Transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		dbAssetFiles = assetManager.list("");
		// The binarySearch below only works on a sorted array.
		Arrays.sort(dbAssetFiles);

		String fileName = null;
		
		// try to find numbered files 1-9.db
		for (int i = 1; i < 10; i++) {
			
			fileName = String.format("%d.db", i);

			// The numbered parts are appended in order into one file, stopping at the first
			// missing number. For example, assets 1.db, 2.db and 4.db give a file made of 1.db
			// then 2.db, and 4.db is never read.
			if (Arrays.binarySearch(dbAssetFiles, fileName) >= 0) {
				Log.e(AppConstants.LOG_TAG, "creating file -" + fileName );
				myInput = assetManager.open(fileName);

				while ((length = myInput.read(buffer)) != -1) {
					myOutput.write(buffer, 0, length);
				}
				myInput.close();
			} else {
				break;
			}
		}

		// Close the streams
		myOutput.close();
		

		// reopen the copied database
		this.getWritableDatabase().close();

	}

	// Called by SQLiteOpenHelper if db under given name doesn't exist. The
	// prepopulated database is then copied from the assets folder in initDatabase.
	@Override
	public void onCreate(SQLiteDatabase db) {
		this.databaseCreated = true;
	}

	// Called by SQLiteOpenHelper when the database version is incremented;
	// only flags the upgrade.
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		this.databaseUpgraded = true;

	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);


	}

}
