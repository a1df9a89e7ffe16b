/*
 * Holds app-wide constants and mutable static state shared by the activities.
 * SchoolChooserActivity sets school and queryItem to null on a reset, and ResourceActivity and
 * SettingsActivity read school. onCreate builds the time format from the stored clock preference,
 * then the date formats, so these static formats are null until the Application has been created.
 */
package com.melririx.schedule;

import android.app.Application;

import com.melririx.schedule.object.QueryItem;
import com.melririx.schedule.school.School;
import com.melririx.schedule.util.PreferenceUtilities;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class UniApp extends Application {

    /* DEBUG, AND DATA PATH */
    public static final boolean DEBUG = BuildConfig.DEBUG; 
    /**
     * getDataPath returns this path with a trailing slash.
     */
    private static final String PATH_DATA = "/data/data/com.melririx.schedule";
    public static final String LOG_TAG = "Uni-Schedule";
    /* DEBUG, AND DATA PATH */

    public static final boolean LITE_VERSION = true;
    public static final String GOOGLE_PLAY_STORE_ACTION_INTENT = "com.android.vending";
    public static final String GOOGLE_PLAY_QUERY = "com.melririx.schedule.paid";

    public static final boolean PREFERENCE_DEFAULT_STROKE_PAST_EVENTS = true;
    public static final boolean PREFERENCE_DEFAULT_SHOW_CLASS = true;
    public static final boolean PREFERENCE_DEFAULT_SHOW_TEACHER = false;
    public static final boolean PREFERENCE_DEFAULT_SHOW_LOCAL = false;
    public static final boolean PREFERENCE_DEFAULT_24_HOUR = true;

    public static final int PURCHASE_PROMT_TIME = 20;
    public static final int PURCHASE_PROMT_LIMIT = 5;

    public static final int TIMEOUT_CONNECT = 10000;
    public static final int TIMEOUT_DOWNLOAD = 3000;
    public static final int TIMEOUT_UPDATE_DATABASE = 30000;

    public static final long CACHE_AGE_SCHEDULE = 12;
    
    public static final long CACHE_AGE_PROGRAM_DATABASE = 30;

    /**
     * ResourceActivity falls back to this id when its intent has no "resourceId" extra.
     */
    public static final int DUMMY_RESOURCE_ID = -1;

    public static final int INTERVAL_DAY = 13;
    public static final int INTERVAL_MONTH = 1;

    public static String CONTENT_AUTHORITY = "com.melririx.schedule";

    public static String URL_PROGRAM_DATABASE = "http://schedule.example/android/uni-schedule/program_database/";

    public static final boolean USE_DEV_SCHEDULE_URL = false;

    public static final String URL_DEV_SCHEDULE_TIMEEDIT = "http://schedule.example/android/uni-schedule/cache/schedule_lnu.xml";
    public static final String URL_DEV_SCHEDULE_KRONOX = "http://schedule.example/android/uni-schedule/cache/schedule_hb.xml";

    public static final String PROGRAM_DATABASE_LIMIT = "50";

    /* SHARED VARIABLES */
    public static School school = null;
    /**
     * Cleared together with school when a school reset is requested.
     */
    public static QueryItem queryItem = null;
    public static boolean useCachedSchedule = false;
    /**
     * updateTimeFormat always sets this at the same moment as TIME_FORMAT, so the two agree.
     */
    public static boolean IS_24_HOUR_FORMAT = true;

    /**
     * TIME_FORMAT is built by updateTimeFormat and the rest by setDateTimeFormat. All use the
     * default locale, so month and weekday names follow the device language.
     */
    public static DateFormat YEAR_FORMAT, DATE_FORMAT, DATE_LONG_FORMAT, TIME_FORMAT, WEEKDAY_FORMAT, WEEK_FORMAT;
    /* /SHARED VARIABLES */

    @Override
    public void onCreate() {

        // Check if 24 hour clock is supposed to be used
        updateTimeFormat(this);

        // Initialize date and time formats
        setDateTimeFormat();
    }

    /**
     * TIME_FORMAT is not built here because updateTimeFormat builds it from the clock setting on
     * its own. "dd MMM" prints the fifth of March as "05 Mar", and "EEEE" gives the full weekday
     * name.
     */
    private void setDateTimeFormat() {
        YEAR_FORMAT = new SimpleDateFormat("yyyy");
        DATE_FORMAT = new SimpleDateFormat("dd MMM");
        DATE_LONG_FORMAT = new SimpleDateFormat("dd MMMM");
        WEEKDAY_FORMAT = new SimpleDateFormat("EEEE");
        // "w" is the week of the year, and which day starts a week depends on the default locale.
        WEEK_FORMAT = new SimpleDateFormat("w");
    }

    /**
     * Reads the stored clock preference, with PREFERENCE_DEFAULT_24_HOUR as the default. "HH"
     * gives hours 00 to 23, so half past midnight prints as 00:30. "h" gives hours 1 to 12 with a
     * marker, so half past noon prints as 12:30 PM.
     */
    public static void updateTimeFormat(Application app) {
        // The setting falls back to PREFERENCE_DEFAULT_24_HOUR when nothing has been stored.
        if (PreferenceUtilities.getBoolean(app.getApplicationContext(), "preference_24_hour_clock", UniApp.PREFERENCE_DEFAULT_24_HOUR)) {
            TIME_FORMAT = new SimpleDateFormat("HH:mm");
            IS_24_HOUR_FORMAT = true;
        } else {
            TIME_FORMAT = new SimpleDateFormat("h:mm a");
            IS_24_HOUR_FORMAT = false;
        }
    }

    /**
     * Gives "/data/data/com.melririx.schedule/", so callers can append a file name directly.
     */
    public static String getDataPath() {
        return PATH_DATA + "/";
    }
}
