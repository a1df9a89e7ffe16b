/*
 * Serves the search-term table through a ContentProvider. A URI is matched to a list code or an
 * item code, turned into a SelectionBuilder over program_database, and run against the
 * ScheduleDatabase helper. Insert, bulkInsert and getType accept only the list URI or item URI
 * they know. query accepts only the list URI, with an optional limit. delete and update accept any
 * URI and narrow to one row only for an item URI.
 */
package com.melririx.schedule.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.util.Log;

import com.melririx.schedule.UniApp;
import com.melririx.schedule.util.SelectionBuilder;

public class ScheduleProvider extends ContentProvider {

    private static final String LOG_TAG = "Uni-Schedule";

    // debug
    private static final boolean LOGV = Log.isLoggable(LOG_TAG, Log.VERBOSE);

    private ScheduleDatabase scheduleDatabase;


    /**
     * These codes are returned by sUriMatcher and switched on throughout the provider.
     */
    private static final int SEARCH_TERMS = 110;
    private static final int SEARCH_TERMS_ID = 111;

    private static final UriMatcher sUriMatcher = buildUriMatcher();


    @Override
    public boolean onCreate() {
        final Context context = getContext();
        // Creates the helper only. The database file is opened, created or upgraded on the first
        // getWritableDatabase call.
        scheduleDatabase = new ScheduleDatabase(context);
        return true;
    }

    @Override
    public String getType(Uri uri) {
        final int match = sUriMatcher.match(uri);
        switch (match) {
            case SEARCH_TERMS: {
                return ScheduleContract.SearchTerms.CONTENT_TYPE;
            }
            case SEARCH_TERMS_ID: {
                return ScheduleContract.SearchTerms.CONTENT_ITEM_TYPE;
            }
            default: {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (LOGV) Log.v(LOG_TAG, "delete(uri=" + uri + ")");

        final SQLiteDatabase db = scheduleDatabase.getWritableDatabase();

        // An item URI limits the change to its row, and selection limits it further.
        SelectionBuilder builder = buildSimpleSelection(uri);
        int retVal = builder.where(selection, selectionArgs).delete(db);
        return retVal;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (LOGV) Log.v(LOG_TAG, "insert(uri=" + uri + ", values=" + values.toString() + ")");

        final SQLiteDatabase db = scheduleDatabase.getWritableDatabase();
        final int match = sUriMatcher.match(uri);

        switch (match) {
            case SEARCH_TERMS: {
                // Fails by throwing an SQLException rather than by returning -1.
                long rowId = db.insertOrThrow(ScheduleDatabase.Tables.PROGRAM_DATABASE, null, values);
                // The returned URI uses the row id assigned by the insert.
                return ScheduleContract.SearchTerms.buildUri(String.valueOf(rowId));
            }
            default: {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (LOGV) Log.v(LOG_TAG, "update(uri=" + uri + ", values=" + values.toString() + ")");
        final SQLiteDatabase db = scheduleDatabase.getWritableDatabase();
        SelectionBuilder builder = buildSimpleSelection(uri);
        // Uses the same narrowing as delete, so an item URI updates only its row.
        int retVal = builder.where(selection, selectionArgs).update(db, values);
        return retVal;
    }


    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        try {
            final SQLiteDatabase db = scheduleDatabase.getWritableDatabase();
            final int match = sUriMatcher.match(uri);

            // Taken from a query string such as ?limit=10. It is null when absent, which leaves
            // the query unlimited.
            String limit = uri.getQueryParameter("limit");
            SelectionBuilder builder = buildExpandedSelection(uri, match);
            // An item URI makes buildExpandedSelection throw, and that exception is not caught
            // here. An SQLiteException is printed and a null cursor is returned.
            cursor = builder.where(selection, selectionArgs).query(db, projection, sortOrder, limit);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }

        return cursor;
    }


    private static UriMatcher buildUriMatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        final String authority = UniApp.CONTENT_AUTHORITY;

        // Without an authority no patterns are added, and every URI resolves to NO_MATCH.
        if (authority != null) {

            matcher.addURI(authority, "search_terms", SEARCH_TERMS);
            // The * matches any single segment, so search_terms/abc is also treated as an item
            // URI.
            matcher.addURI(authority, "search_terms/*", SEARCH_TERMS_ID);

        }
        return matcher;
    }


    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        if (LOGV) Log.v(LOG_TAG, "bulkinsert(uri=" + uri + ")");

        final SQLiteDatabase db = scheduleDatabase.getWritableDatabase();
        int result = 0;
        try {
            // All inserts share one transaction. If any insert throws, or the URI is unsupported,
            // setTransactionSuccessful is skipped and endTransaction rolls back every row.
            db.beginTransaction();
            final int match = sUriMatcher.match(uri);
            switch (match) {
                case SEARCH_TERMS: {
                    for (ContentValues oneValues : values) {
                        db.insertOrThrow(ScheduleDatabase.Tables.PROGRAM_DATABASE, null, oneValues);
                    }

                    // The count is the input length, returned only after every insert has
                    // succeeded.
                    result = values.length;
                    db.setTransactionSuccessful();

                    break;
                }
                default:
                    throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        } finally {
            db.endTransaction();
        }

        return result;
    }


    private SelectionBuilder buildSimpleSelection(Uri uri) {
        final SelectionBuilder builder = new SelectionBuilder();
        final int match = sUriMatcher.match(uri);
        switch (match) {
            case SEARCH_TERMS_ID: {
                // The id from the URI is bound as a selection argument rather than concatenated
                // into the SQL.
                return builder.table(ScheduleDatabase.Tables.PROGRAM_DATABASE)
                        .where(ScheduleContract.SearchTerms._ID + "=?", ScheduleContract.SearchTerms.getId(uri));
            }
            // Every other URI, matched or not, maps to the whole table.
            default: {
                // Return base URI mapping for most cases
                builder.table(ScheduleDatabase.Tables.PROGRAM_DATABASE);
            }
        }

        return builder;
    }


    /**
     * Receives the match computed in query, so the URI is not matched twice.
     */
    private SelectionBuilder buildExpandedSelection(Uri uri, int match) {
        final SelectionBuilder builder = new SelectionBuilder();
        switch (match) {

            case SEARCH_TERMS: {
                return builder.table(ScheduleDatabase.Tables.PROGRAM_DATABASE);
            }
            default: {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
    }

}
