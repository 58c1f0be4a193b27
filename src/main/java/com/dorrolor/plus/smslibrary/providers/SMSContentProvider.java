/*
 * Serves SMS messages and their categories from a SQLite database named smslibrary.db, built on
 * the tables smsbody, smscategory and cats. A static UriMatcher turns each content URI into an
 * integer code, and query, getType, insert, bulkInsert, update and delete each switch on that
 * code. onCreate must run first: it creates the shared SmsDatabaseHelper and opens the database
 * field that query reads, while the write methods get a writable database from the helper on each
 * call. Category lists come from a left join of smscategory with smsbody that counts messages per
 * category name, and search and suggestions match sms_body with LIKE. Writes call notifyChange,
 * and returned cursors register notification URIs so observers can refresh.
 */
package com.dorrolor.plus.smslibrary.providers;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import com.dorrolor.plus.smslibrary.activity.SMSApplication;
import com.dorrolor.plus.smslibrary.common.AppConstants;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Every URI handled here uses the authority
 * com.dorrolor.plus.smslibrary.providers.smscontentprovider, and the static block at the end fills
 * the matcher before any instance method can run.
 */
public class SMSContentProvider extends ContentProvider {

    /**
     * Opened in onCreate and reopened by query if it has been closed; query and searchSuggestions
     * read through this field, while insert, update, delete and bulkInsert ask dbHelper for a
     * database instead.
     */
    public SQLiteDatabase database;

    private static final String logTag = AppConstants.LOG_TAG;
    /**
     * Static, so every instance shares the helper that the last onCreate call created; it stays
     * null until onCreate has run.
     */
    private static SmsDatabaseHelper dbHelper;

    /**
     * Maps path patterns to codes 1 to 19; an unmatched URI yields UriMatcher.NO_MATCH and reaches
     * the default branch of each switch, which throws IllegalArgumentException.
     */
    private static final UriMatcher uriMatcher;
    /**
     * insert compares incoming URIs with this one and builds its notification URI from it by
     * appending an id.
     */
    public static final Uri smsCategoryUri = Uri.parse(
            "content://com.dorrolor.plus.smslibrary.providers.smscontentprovider/smscategory");

    public static final String[] bodyProjection = new String[]{
            "_id", "cat_id",
            "sms_body", "bookmark",
            "sms_update_time", "user_name"};

    public static final String[] categoryNameProjection = new String[]{
            "cat_id", "sms_cat_name"};

    /**
     * These names match the aliases that the category join queries in query produce, with
     * sms_count holding the joined message count.
     */
    public static final String[] categoryCountProjection = new String[]{
            "cat_id", "sms_cat_name",
            "sms_count",
            "description"};

    /**
     * parent_id and spare_1 are the two columns that the smscategory/parent/# and smscategory
     * queries filter on to pick out one level of the category tree.
     */
    public static final String[] categoryTreeProjection = new String[]{
            "cat_id", "sms_cat_name",
            "parent_id", "spare_1"};

    /**
     * Combines the smsbody columns with sms_cat_name from smscategory.
     */
    public static final String[] fullProjection = new String[]{
            "_id", "cat_id",
            "sms_cat_name", "sms_body",
            "bookmark", "sms_update_time",
            "user_name"};

    /**
     * Maps each of five column names to itself and is set on the builder only for smspost/# and
     * smscategory/#/post/#. With a map set, SQLiteQueryBuilder rejects requested columns that are
     * not keys, such as sms_update_time or user_name.
     */
    private static HashMap<String, String> projectionMap;

    /**
     * Holds the six columns the search framework reads from a suggestion cursor; their order must
     * match the six slots that buildSuggestionRow fills.
     */
    private static final String[] suggestProjection = new String[]{
            BaseColumns._ID, SearchManager.SUGGEST_COLUMN_TEXT_1,
            SearchManager.SUGGEST_COLUMN_TEXT_2,
            SearchManager.SUGGEST_COLUMN_INTENT_DATA,
            SearchManager.SUGGEST_COLUMN_INTENT_ACTION,
            SearchManager.SUGGEST_COLUMN_SHORTCUT_ID};

    /**
     * Returns null until onCreate has created the helper.
     */
    public static SmsDatabaseHelper getDbHelper() {
        return dbHelper;
    }

    @Override
    public boolean onCreate() {
        try {
            // prepare the contentproviders database
            dbHelper = new SmsDatabaseHelper(getContext(),
                    "smslibrary.db",
                    11);
            dbHelper.initDatabase();
            database = dbHelper.getWritableDatabase();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
            return true;
        } catch (SQLiteException e) {
            Log.e("SMSContentProvider", "Exception in opening Database "
                    + e.getMessage());
            e.getStackTrace();
            return false;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        Cursor cursor = null;
        // Set the table
        String segment = "";
        queryBuilder.setTables("smsbody");
        // Another holder of the public field may have closed it, so it is reopened from the helper
        // before any branch uses it.
        if (!database.isOpen()) {
            database = dbHelper.getWritableDatabase();
        }
        switch (uriMatcher.match(uri)) {
            // Gives all of smsbody with the caller's projection, selection and sort order.
            case 5: // smspost
                queryBuilder.setTables("smsbody");
                return queryBuilder.query(database, projection, selection,
                        selectionArgs, null, null, sortOrder);
            case 19: // all_categories
                // Grouping by parent_id and sms_cat_name folds repeated names under one parent
                // into one row. For example, two rows named Love under parent 0 with cat_id 5 and
                // 7 come back as one row, and SQLite picks which row's other columns appear.
                cursor = database.rawQuery("select * from smscategory"
                        + " group by parent_id, sms_cat_name ", null);

                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;

            case 14: // search_suggest_shortcut
                return cursor;
            case 13: // search_suggest_query
                // The typed term is taken from selectionArgs[0], so callers must pass at least one
                // selection argument or this throws.
                if (AppConstants.DEBUG)
                    Log.w(logTag, "searched term = " + selectionArgs[0]);
                return searchSuggestions(selectionArgs[0]);
            case 15: // smsupdatetime
                // Returns one row with one column holding the latest update time; the value is
                // NULL when smsbody is empty.
                return database.rawQuery("select MAX(sms_update_time) from smsbody", null);
            case 16: // smscategoryhide/#
                // Segment 1 is the number in smscategoryhide/#. IFNULL(NULLIF(name, ''), 0) != 0
                // drops categories with a NULL or empty name: '' becomes NULL, then 0, and 0 != 0
                // is false. Because count(S._id) skips the NULLs a left join adds, a category with
                // no messages still appears with sms_count 0.
                segment = uri.getPathSegments().get(1);
                return database.rawQuery("select C._id as _id, C.cat_id as cat_id,C.sms_cat_name as sms_cat_name,"
                        + "C.bookmark as bookmark,count (S._id) as sms_count , C.description as description"
                        + " from smscategory C left join smsbody S on C.cat_id = S.cat_id"
                        + " where IFNULL(NULLIF(C.sms_cat_name, ''),0) != 0 "
                        + " and C.bookmark=" + segment
                        + " group by C.sms_cat_name ORDER BY bookmark DESC", null);
            case 17: // smscategory/fav
                // The S.bookmark = 1 test in WHERE removes categories with no bookmarked message
                // at all, and sms_count counts only the bookmarked messages.
                return database.rawQuery("select C._id as _id, C.cat_id as cat_id,C.sms_cat_name as sms_cat_name,"
                        + "C.bookmark as bookmark,count (S._id) as sms_count , C.description as description"
                        + " from smscategory C left join smsbody S on C.cat_id = S.cat_id"
                        + " where IFNULL(NULLIF(C.sms_cat_name, ''),0) != 0"
                        + " and S.bookmark =1 group by C.sms_cat_name", null);
            case 18: // smscategory/parent/#
                // Segment 2 is the number in smscategory/parent/#. The query lists that parent's
                // child categories whose bookmark and spare_1 are 0, each with its message count.
                segment = uri.getPathSegments().get(2);
                cursor = database.rawQuery("select C._id as _id, C.cat_id as cat_id,C.sms_cat_name as sms_cat_name,"
                        + "C.bookmark as bookmark,count (S._id) as sms_count, C.description as description"
                        + " from smscategory C left join smsbody S on C.cat_id = S.cat_id"
                        + " where IFNULL(NULLIF(C.sms_cat_name, ''),0) != 0"
                        + " and C.bookmark =0 and C.parent_id = " + segment
                        + " and C.spare_1 = 0 group by C.sms_cat_name", null);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            case 1: // smscategory
                // Lists top-level categories (parent_id 0) whose bookmark and spare_1 are 0.
                // Grouping by name merges categories that share a name into one row and sums their
                // counts.
                cursor = database.rawQuery("select C._id as _id, C.cat_id as cat_id,C.sms_cat_name as sms_cat_name,"
                        + "C.bookmark as bookmark,count (S._id) as sms_count , C.description as description"
                        + " from smscategory C left join smsbody S on C.cat_id = S.cat_id"
                        + " where IFNULL(NULLIF(C.sms_cat_name, ''),0) != 0"
                        + " and C.bookmark =0 and C.parent_id = 0"
                        + " and C.spare_1 = 0 group by C.sms_cat_name", null);

                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            case 12: { // smscategory/#/limit/#
                queryBuilder.setTables("smsbody");
                // Only segment 1 is read, so the limit number is ignored and the result equals
                // smscategory/#. For example, smscategory/42/limit/10 yields catId 42 and the
                // condition cat_id = 42.
                int catId = Integer.valueOf(uri.getPathSegments().get(1));
                queryBuilder.appendWhere("cat_id = "
                        + catId);
                cursor = queryBuilder.query(database, projection, selection,
                        selectionArgs, null, null, sortOrder);
                // notifies us if there is any change in the data
                cursor.setNotificationUri(getContext().getContentResolver(), uri);

                if (AppConstants.DEBUG)
                    Log.d(logTag, "cat_name = " + catId
                            + " number of posts = " + cursor.getCount());

                return cursor;
            }
            case 2: { // smscategory/#
                queryBuilder.setTables("smsbody");
                // Parsing with Integer.valueOf keeps only digits in the SQL text; a number too
                // large for an int throws NumberFormatException.
                int catId = Integer.valueOf(uri.getPathSegments().get(1));
                queryBuilder.appendWhere("cat_id = "
                        + catId);
                cursor = queryBuilder.query(database, projection, selection,
                        selectionArgs, null, null, sortOrder);
                // notifies us if there is any change in the data
                cursor.setNotificationUri(getContext().getContentResolver(), uri);

                if (AppConstants.DEBUG)
                    Log.d(logTag, "cat_name = " + catId
                            + " number of posts = " + cursor.getCount());

                return cursor;
            }
            case 10: // wpcategries/
                // Queries the cats table with the caller's arguments unchanged.
                queryBuilder.setTables("cats");
                return queryBuilder.query(database, projection, selection,
                        selectionArgs, null, null, sortOrder);
            case 8: // smsfav/
                queryBuilder.setTables("smsbody");
                // DISTINCT drops duplicate rows in whatever projection the caller asked for.
                queryBuilder.setDistinct(true);
                return queryBuilder.query(database, projection, selection,
                        selectionArgs, null, null, sortOrder);
            case 6: // smspost/#
                queryBuilder.setProjectionMap(projectionMap);
                // Filters post_id by the number in smspost/#, then continues to the shared query
                // at the end.
                queryBuilder.appendWhere("post_id="
                        + uri.getPathSegments().get(1));
                break;
            case 3: // smscategory/#/post
                queryBuilder.setTables("smsbody");
                queryBuilder.appendWhere("cat_id = ");
                // The segment is added as a quoted SQL string literal, so smscategory/42/post
                // gives cat_id = '42'.
                queryBuilder.appendWhereEscapeString(uri.getPathSegments().get(1));
                return queryBuilder.query(database, projection, selection,
                        selectionArgs, null, null, sortOrder);
            case 9: // search
                queryBuilder.setDistinct(true);
                queryBuilder.setTables("smsbody");
                if (AppConstants.DEBUG)
                    Log.w(logTag, "selction args = " + Arrays.toString(selectionArgs));
                // A null first argument falls back to the term sms; selectionArgs itself must not
                // be null. The caller's projection, selection and sort order are not used.
                String term = (selectionArgs[0] != null) ? (selectionArgs[0]) : "sms";
                // Because c.bookmark=? is tested in WHERE, a message whose category row is missing
                // gets a NULL bookmark and drops out, as do messages in bookmarked categories. The
                // term love becomes the pattern %love%.
                return database.rawQuery("select * from smsbody s" +
                                " left join smscategory c" +
                                " on c.cat_id" +
                                " like s.cat_id" +
                                " where s.sms_body like ?" +
                                " and c.bookmark=?",
                        new String[]{"%" + term + "%", String.valueOf(0)});
            case 4: // smscategory/#/post/#
                queryBuilder.setProjectionMap(projectionMap);
                // Only the category number at segment 1 is applied; the post number at segment 3
                // does not restrict the query.
                queryBuilder.appendWhere("cat_id="
                        + uri.getPathSegments().get(1));
                break;

            case 7: // smsfav/#
                // Segment 1 is read as a parent id; the query lists that parent's non-bookmarked
                // child categories that have at least one bookmarked message.
                segment = uri.getPathSegments().get(1);
                cursor = database.rawQuery(
                        "select C._id as _id, C.cat_id as cat_id,C.sms_cat_name as sms_cat_name,"
                                + "C.bookmark as bookmark,count (S._id) as sms_count , C.description as description"
                                + " from smscategory C left join smsbody S on C.cat_id = S.cat_id"
                                + " where IFNULL(NULLIF(C.sms_cat_name, ''),0) != 0"
                                + " and C.bookmark =0 and C.parent_id = "
                                + segment
                                + " and S.bookmark = 1 group by C.sms_cat_name", null
                );
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (TextUtils.isEmpty(sortOrder)) {
        }
        // Reached only from codes 6 and 4. The table is set to smsbody again and no sort order is
        // passed, so rows come back in SQLite's default order.
        queryBuilder.setTables("smsbody");
        cursor = queryBuilder.query(database, projection,
                selection, selectionArgs, null, null, null);
        // make sure that potential listeners are getting notified
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        return cursor;
    }

    /**
     * Returns null for a null term or one shorter than three characters: ab gives null, while abc
     * searches %abc%. Matching rows come newest first and are copied into a MatrixCursor. The raw
     * cursor is closed in finally, so the returned cursor keeps no database cursor open. Every row
     * uses the typed term as its first text and intent data, ACTION_VIEW as its action and the
     * same fixed shortcut id.
     */
    private Cursor searchSuggestions(String string) {
        Cursor c = null;
        MatrixCursor mc = null;
        if (string != null && string.length() >= 3) {
            try {
                c = database.rawQuery(
                        "select * from smsbody s left join smscategory c on c.cat_id like s.cat_id where s.sms_body like ?"
                                + " and c.bookmark = 0" + " ORDER BY s.sms_update_time"
                                + " DESC", new String[]{"%" + string + "%"}
                );
                mc = new MatrixCursor(suggestProjection);
                if (c != null && c.moveToFirst()) {
                    do {
                        mc.addRow(buildSuggestionRow(c
                                        .getString(c
                                                .getColumnIndex(BaseColumns._ID)),
                                string,
                                c.getString(c
                                        .getColumnIndex("sms_body")),
                                string, Intent.ACTION_VIEW, "_-1"
                        ));
                    } while (c.moveToNext());
                }
            } finally {
                if (c != null) {
                    c.close();

                }
            }
        }
        return mc;
    }

    /**
     * Slot order follows suggestProjection. "" + id turns a null id into the text null, and the
     * body is passed through AppConstants.formatSmsBody before it is shown as the second line.
     */
    private Object[] buildSuggestionRow(String id, String text1, String text2,
                                        String intentData, String intentAction, String shortcutId) {
        String[] row = new String[6];
        row[0] = "" + id;
        row[1] = text1;
        row[2] = AppConstants.formatSmsBody(text2);
        row[3] = intentData;
        row[4] = intentAction;
        row[5] = shortcutId;
        return row;
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case 5:
            case 1:
            case 10:
            case 8:
            case 9:
            case 15:
            case 16:
            case 17:
            case 19:
            case 18:
                return ContentResolver.CURSOR_DIR_BASE_TYPE
                        + "/vnd.dorrolor.event";
            case 12:
            case 2:
            case 4:
            case 7:
            case 11:
                return ContentResolver.CURSOR_ITEM_BASE_TYPE
                        + "/vnd.dorrolor.event";
            case 13:
                return SearchManager.SUGGEST_MIME_TYPE;
            case 14:
                return SearchManager.SHORTCUT_MIME_TYPE;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {

        int newlyInserted = 0;
        SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)) {

            case 1:
                // All rows go in one transaction. SQLiteDatabase.insert returns -1 on a conflict
                // rather than throwing, so duplicate categories are skipped and the batch still
                // commits.
                sqlDB.beginTransaction();

                try {
                    for (ContentValues value : values) {
        /*insert new data*/
                        sqlDB.insert("smscategory", null, value);
                    }
                    sqlDB.setTransactionSuccessful();
                } finally {
                    sqlDB.endTransaction();
                }
                break;

            case 5:
                /*insert new data*/
                sqlDB.beginTransaction();
                try {
                    for (ContentValues v : values) {
                        // Each value must carry cat_count_content. If it is missing, unboxing
                        // throws a NullPointerException, which the SQLiteException catch does not
                        // take, so endTransaction rolls the batch back and the exception reaches
                        // the caller.
                        int categoryCount = v.getAsInteger("cat_count_content");
                        ContentValues vCat = new ContentValues();
                        String postfixInt;

                        // Category i reads keys with suffix i, except category 0, which uses the
                        // bare names. With a count of 3 it reads parent_id, parent_id1 and
                        // parent_id2, and the same pattern for cat_id, sms_cat_name and
                        // description.
                        for (int i = 0; i < categoryCount; i++) {

                            // vCat is reused across passes, so clearing it stops one category's
                            // keys from reaching the next insert.
                            vCat.clear();
                            // First parent_id, cat_id, sms_cat_name
                            if (i == 0)
                                postfixInt = "";
                            else postfixInt = String.valueOf(i);

                            vCat.put("parent_id", v.getAsInteger("parent_id" + postfixInt));
                            vCat.put("cat_id", v.getAsInteger("cat_id" + postfixInt));
                            vCat.put("sms_cat_name", v.getAsString("sms_cat_name" + postfixInt));
                            vCat.put("description", v.getAsString("description" + postfixInt));

                            vCat.put("bookmark", 0);
                            vCat.put("spare_1", 0);

                            try {
                                // insertOrThrow raises on a constraint conflict, and the catch
                                // below skips that category without leaving the loop. Only a
                                // positive row id adds the cat_id to
                                // SMSApplication.visibleCategoryIds.
                                long rowInserted = sqlDB.insertOrThrow("smscategory", null, vCat);
                                if (rowInserted > 0) {
                                    Log.d(logTag, "inserted new category:" + vCat.getAsInteger("cat_id")
                                    + " description : " + vCat.getAsString("description"));
                                    SMSApplication.visibleCategoryIds.add(vCat.getAsInteger("cat_id"));
                                }

                            } catch (Exception ex) {
                                if (AppConstants.DEBUG)
                                    Log.d(logTag, "category already in database");
                            }
                        }

                        // The message row is written only when the value names zero or one
                        // category. With a count of 2, both categories are stored, no smsbody row
                        // is added and newlyInserted stays the same.
                        if (categoryCount > 1) {
                            Log.w(logTag, "categoryCount > 1");
                        } else {
                            // Removing these two keys keeps them out of the smsbody insert; every
                            // remaining key is written as a column.
                            v.remove("description");
                            v.remove("cat_count_content");

                            long _id = 0;
                            try {
                                _id = sqlDB.insert("smsbody", null, v);
                            } catch (SQLiteConstraintException ex) {
                                Log.w(logTag, "error in inserting" + ex.toString());

                            }
                            // A failed insert leaves _id at 0 or -1, so only a real row raises the
                            // count and adds both its cat_id and parent_id to the visible ids.
                            if (_id > 0) {
                                newlyInserted = newlyInserted + 1;
                                // add this id in categories list
                                SMSApplication.visibleCategoryIds.add(v.getAsInteger("cat_id"));
                                SMSApplication.visibleCategoryIds.add(v.getAsInteger("parent_id"));
                            }
                        }
                    }/*for (ContentValues value : values)*/
                    // If a SQLiteException is raised before this line, the batch rolls back, yet
                    // newlyInserted and visibleCategoryIds keep what they gathered.
                    sqlDB.setTransactionSuccessful();

                } catch (SQLiteException ex) {
                } finally {
                    sqlDB.endTransaction();
                }
                break;

        }/*switch (uriMatcher.match(uri))*/
        return newlyInserted;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // For codes 10, 1 and 3 the incoming URI is returned unchanged, with no row id appended,
        // and insert errors are only logged.
        int uriType = uriMatcher.match(uri);
        SQLiteDatabase db;
        switch (uriType) {
            case 10:
                try {
                    db = dbHelper.getWritableDatabase();
                    db.insert("cats", null,
                            values);
                } catch (Exception ex) {
                    Log.w(logTag, "" + ex.toString());
                }
                break;

            case 1:
                try {
                    db = dbHelper.getWritableDatabase();
                    db.insert("smscategory", null, values);
                } catch (Exception ex) {
                    Log.w(logTag, "" + ex.toString());
                }

                break;

            case 3:
                try {
                    // After a successful insert, the caller's ContentValues is emptied and left
                    // holding only cat_id and the new row id under post_id.
                    int catid = Integer.valueOf(uri.getPathSegments().get(1));
                    db = dbHelper.getWritableDatabase();
                    long rowId = db.insert("smsbody", null, values);
                    if (rowId != -1L) {
                        values.clear();
                        values.put("cat_id", catid);
                        values.put("post_id", rowId);
                    }
                } catch (Exception ex) {

                    Log.w(logTag, ex.toString());
                }

                break;

            default:
                // For smscategory/# and smscategory/#/post/# nothing is written: observers of
                // smscategory/1 are notified and that URI is returned, so inserting at
                // smscategory/7 returns smscategory/1. Any other URI throws, with the compareTo
                // result added to the message.
                if (uriMatcher.match(uri) == 2
                        || uriMatcher.match(uri) == 4
                        || uri.compareTo(smsCategoryUri) == 0) {
                    // on suppose qu'il y a eu un changeemnt alors on notifie les
                    // observers
                    Calendar.getInstance();

                    uri = ContentUris.withAppendedId(smsCategoryUri, 1);
                    getContext().getContentResolver().notifyChange(uri, null);

                } else throw new IllegalArgumentException("Unknown URI " + uri
                        + " = " + uri.compareTo(smsCategoryUri));

        }

        return uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        int uriType = uriMatcher.match(uri);
        SQLiteDatabase sqlDB;
        sqlDB = dbHelper.getWritableDatabase();
        int rowsDeleted = 0;
        switch (uriType) {

            case 2:
                // The category number in smscategory/# does not narrow this delete; only the
                // selection does.
                rowsDeleted = sqlDB.delete("smsbody", selection, selectionArgs);
                break;
            case 1:
                rowsDeleted = sqlDB.delete("smscategory", selection, selectionArgs);
                break;
            case 16:
                rowsDeleted = sqlDB.delete("smscategory", selection, selectionArgs);
                break;
            case 15:
                rowsDeleted = sqlDB.delete("smsbody", selection, selectionArgs);
                break;

            case 4:
                // Both segments are read, but only catId is used later; the rows deleted are
                // chosen by the caller's selection.
                String catId = uri.getPathSegments().get(1);
                String idPost = uri.getPathSegments().get(3);
                try {
                    rowsDeleted = sqlDB.delete("smsbody", selection, selectionArgs);
                    // delete the category if it has no posts left
                    if (rowsDeleted > 0) {
                        // Looks up the category's name so the code can check whether any message
                        // still refers to it.
                        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
                        queryBuilder.setTables("smscategory");
                        queryBuilder.appendWhere("cat_id=" + catId);
                        Cursor cursor = queryBuilder.query(sqlDB, null, null, null, null, null, null);
                        // If no category has this id, moveToFirst fails and getString throws. The
                        // cursor is closed, the catch below absorbs it, and rowsDeleted keeps the
                        // count already deleted.
                        cursor.moveToFirst();
                        String catName;
                        try {
                            catName = cursor.getString(cursor.getColumnIndex("sms_cat_name"));
                        } finally {
                            cursor.close();
                        }

                        queryBuilder = new SQLiteQueryBuilder();
                        queryBuilder.setTables("smsbody");
                        // Doubling single quotes stops an apostrophe from ending the SQL literal:
                        // Mom's becomes Mom''s.
                        catName = catName.replace("'", "''");
                        // LIKE '%name%' matches any sms_cat_name that contains the name, so
                        // messages filed under Love Quotes keep a category named Love from being
                        // removed.
                        queryBuilder.appendWhere("sms_cat_name LIKE " + "'%" + catName + "%'");
                        cursor = queryBuilder.query(sqlDB, new String[]{BaseColumns._ID}, null, null, null, null, null);

                        // The smscategory row is deleted only when no smsbody row matches the name
                        // pattern.
                        if (cursor.getCount() <= 0) {

                            if (AppConstants.DEBUG)
                                Log.w(logTag, "deleting cat_name = " + catName + " number of posts = " + cursor.getCount());
                            sqlDB.delete("smscategory", "cat_id=" + catId, null);

                        }
                        cursor.close();
                        Log.w(logTag, "notifying content resolver for catId = " + catId);

                        // Observers of smscategory/<catId> are told as well, besides the general
                        // notification after the switch.
                        Uri uriRoot = Uri.parse("content://com.dorrolor.plus.smslibrary.providers.smscontentprovider/smscategory/"
                                + catId);
                        getContext().getContentResolver().notifyChange(uriRoot, null);
                    }

                } catch (Exception ex) {
                    if (AppConstants.LOG_EXCEPTIONS)
                        Log.w(logTag, "exception + " + ex.toString());
                }
                break;
            case 6:
                // Deletes the smsbody row whose _id is the number in smspost/#; the caller's
                // selection is ignored.
                String id = uri.getPathSegments().get(1);
                rowsDeleted = sqlDB.delete("smsbody", "_id=" + id,
                        null);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsDeleted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        int uriType = uriMatcher.match(uri);
        SQLiteDatabase sqlDB;
        sqlDB = dbHelper.getWritableDatabase();
        int rowsUpdated = 0;
        switch (uriType) {

            case 19:
                // Also notifies the smscategory root, so cursors from the category list queries
                // see the change.
                rowsUpdated = sqlDB.update("smscategory", values, selection, selectionArgs);
                Uri uriRoot = Uri.parse("content://com.dorrolor.plus.smslibrary.providers.smscontentprovider/smscategory");
                getContext().getContentResolver().notifyChange(uriRoot, null);
                break;
            case 7:
                // The number in smsfav/# is not used; the caller's selection picks the rows.
                rowsUpdated = sqlDB.update("smsbody", values, selection, selectionArgs);

                break;
            case 8:
                rowsUpdated = sqlDB.update("smsbody", values, selection, selectionArgs);

                break;

            case 1:
                rowsUpdated = sqlDB.update("smscategory", values, selection, selectionArgs);
                break;

            case 2:
                rowsUpdated = sqlDB.update("smsbody", values, selection, selectionArgs);

                // Rewrites the URI so the final notification targets the limit form:
                // smscategory/42 becomes smscategory/42/limit/0.
                uri = Uri.parse(uri + "/limit/0");
                break;
            case 5: {
                long _id = 0;
                String[] idCat;
                String[] catName;
                // cat_id and sms_cat_name must be Strings of comma-separated entries in matching
                // order; another type throws ClassCastException. For example, "5,9" with
                // "Love,Friends" inserts categories (5, Love) and (9, Friends), each with bookmark
                // 0.
                idCat = ((String) values.get("cat_id")).split(",");
                catName = ((String) values.get("sms_cat_name")).split(",");
                ContentValues cv = new ContentValues();
                for (int i = 0; i < idCat.length; i++) {
                    String categoryId = idCat[i];

                    // these category ids are stored under 2249
                    if (categoryId.equals("2322") || categoryId.equals("4502")) {
                        categoryId = "2249";
                        catName[i] = "New Year SMS";
                    }
                    try {
                        // cv is not cleared between passes, but all three keys are overwritten
                        // each time, so nothing carries over.
                        cv.put("cat_id", categoryId);
                        cv.put("sms_cat_name", catName[i]);
                        cv.put("bookmark", 0);
                        _id = sqlDB.insert("smscategory", null, cv);
                    } catch (Exception ex) {
                        if (AppConstants.DEBUG)
                            Log.d(logTag, "category already in database");
                    }
                }

                try {
                    // values still holds the comma-separated strings, so the message row stores
                    // cat_id as, for example, "5,9".
                    _id = sqlDB.insert("smsbody", null, values);
                    cv.clear();
                    for (int i = 0; i < idCat.length; i++) {
                        if (_id == -1L) break;
                        cv.put("cat_id", idCat[i]);
                        cv.put("post_id", _id);

                        cv.clear();
                    }

                } catch (Exception ex) {

                    Log.w(logTag, "error in inserting" + ex.toString());
                }

                // Returns the new smsbody row id cast to int, not a count of updated rows: id 120
                // gives 120, and a failed insert gives -1.
                rowsUpdated = (int) _id;
                break;
            }

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Notifies the possibly rewritten URI, which for smscategory/# is the limit form.
        getContext().getContentResolver().notifyChange(uri, null);

        return rowsUpdated;

    }

    static {
        // In these patterns # matches one numeric segment and * matches any one segment. Literal
        // segments such as parent and fav are not numeric, so they never match the # patterns
        // beside them.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher
                .addURI("com.dorrolor.plus.smslibrary.providers.smscontentprovider", "smscategory", 1);
        uriMatcher.addURI("com.dorrolor.plus.smslibrary.providers.smscontentprovider", "smscategory/parent/#", 18);
        uriMatcher.addURI("com.dorrolor.plus.smslibrary.providers.smscontentprovider", "smscategory/fav", 17);
        uriMatcher.addURI("com.dorrolor.plus.smslibrary.providers.smscontentprovider", "smscategoryhide/#",
                16);
        uriMatcher.addURI("com.dorrolor.plus.smslibrary.providers.smscontentprovider", "smsupdatetime",
                15);
        uriMatcher.addURI("com.dorrolor.plus.smslibrary.providers.smscontentprovider", "search",
                9);
        uriMatcher.addURI("com.dorrolor.plus.smslibrary.providers.smscontentprovider", "smscategory/#",
                2);
        uriMatcher.addURI("com.dorrolor.plus.smslibrary.providers.smscontentprovider", "smscategory/#/limit/#",
                12);
        uriMatcher.addURI("com.dorrolor.plus.smslibrary.providers.smscontentprovider", "smscategory/#"
                + "/post", 3);
        uriMatcher.addURI("com.dorrolor.plus.smslibrary.providers.smscontentprovider", "smscategory/#"
                + "/post/#", 4);
        uriMatcher.addURI("com.dorrolor.plus.smslibrary.providers.smscontentprovider", "smspost",
                5);
        uriMatcher.addURI("com.dorrolor.plus.smslibrary.providers.smscontentprovider", "smspost/#",
                6);
        uriMatcher.addURI("com.dorrolor.plus.smslibrary.providers.smscontentprovider", "smsfav/#",
                7);
        uriMatcher
                .addURI("com.dorrolor.plus.smslibrary.providers.smscontentprovider", "smsfav/", 8);
        uriMatcher.addURI("com.dorrolor.plus.smslibrary.providers.smscontentprovider", "wpcategries/",
                10);
        uriMatcher.addURI("com.dorrolor.plus.smslibrary.providers.smscontentprovider", "wpcategries/#",
                11);
        uriMatcher.addURI("com.dorrolor.plus.smslibrary.providers.smscontentprovider", "all_categories",
                19);

        // to get suggestions and searchable related actions...
        uriMatcher.addURI("com.dorrolor.plus.smslibrary.providers.smscontentprovider",
                SearchManager.SUGGEST_URI_PATH_QUERY,
                13);
        uriMatcher.addURI("com.dorrolor.plus.smslibrary.providers.smscontentprovider",
                SearchManager.SUGGEST_URI_PATH_SHORTCUT,
                14);
        uriMatcher.addURI("com.dorrolor.plus.smslibrary.providers.smscontentprovider",
                SearchManager.SUGGEST_URI_PATH_QUERY + "/*",
                13);
        uriMatcher.addURI("com.dorrolor.plus.smslibrary.providers.smscontentprovider",
                SearchManager.SUGGEST_URI_PATH_SHORTCUT + "/*",
                14);

        // An identity map: each listed column keeps its own name in the SQL.
        projectionMap = new HashMap<String, String>();
        projectionMap.put("_id", "_id");
        projectionMap.put("cat_id",
                "cat_id");
        projectionMap.put("sms_cat_name",
                "sms_cat_name");
        projectionMap.put("sms_body", "sms_body");

        projectionMap.put("bookmark",
                "bookmark");
    }

}
