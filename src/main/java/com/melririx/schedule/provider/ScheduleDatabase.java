/*
 * Opens schedule.db with the app's version code as its schema version. Any version change drops
 * the search-term table and recreates it empty, so stored rows do not survive the change.
 */
package com.melririx.schedule.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melririx.schedule.util.Helper;

/**
 * Helper for managing {@link SQLiteDatabase} that stores data for
 * {@link ScheduleProvider}.
 */
public class ScheduleDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "schedule.db";

    protected interface Tables {
        String PROGRAM_DATABASE = "program_database";
    }


    public ScheduleDatabase(Context context) {
        // When the version from Helper.getSoftwareVersionCode differs from the stored one,
        // SQLiteOpenHelper calls onUpgrade.
        super(context, DATABASE_NAME, null, Helper.getSoftwareVersionCode(context));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The drop must come before onCreate, because CREATE TABLE has no IF NOT EXISTS and would
        // fail on an existing table.
        deleteDb(db);
        onCreate(db);
    }

    private void deleteDb(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + Tables.PROGRAM_DATABASE);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The _id column autoincrements, and item URIs select rows by this id.
        db.execSQL("CREATE TABLE " + Tables.PROGRAM_DATABASE + " ("
                + ScheduleContract.SearchTerms._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + ScheduleContract.SearchTerms.SCHOOL_ID + " VARCHAR(3),"
                + ScheduleContract.SearchTerms.QUERY_STRING + " VARCHAR(255),"
                + ScheduleContract.SearchTerms.DESCRIPTION + " VARCHAR(255)"
                + ");");
    }

}
