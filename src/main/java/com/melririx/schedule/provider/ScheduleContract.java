/*
 * Defines the content URIs, MIME types, column names and default sort order for search terms.
 * ScheduleProvider matches against these values, and ScheduleDatabase uses them to build its
 * table.
 */
package com.melririx.schedule.provider;

import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

import com.melririx.schedule.UniApp;

public class ScheduleContract {

    private static final String PATH_SEARCH_TERMS = "search_terms";

    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + UniApp.CONTENT_AUTHORITY);


    interface SearchTermsColumns {
        String ID = "_id";
        String SCHOOL_ID = "school_id";
        String QUERY_STRING = "query_string";
        String DESCRIPTION = "description";
    }

    public static class SearchTerms implements SearchTermsColumns, BaseColumns {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_SEARCH_TERMS).build();
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd." + UniApp.CONTENT_AUTHORITY + "." + PATH_SEARCH_TERMS;
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd." + UniApp.CONTENT_AUTHORITY + "." + PATH_SEARCH_TERMS;
        /**
         * Sorts by description, then by query string, both ascending.
         */
        public static final String DEFAULT_SORT = DESCRIPTION + " ASC, " + QUERY_STRING + " ASC";


        public static Uri buildUri(String search_terms_id) {
            Log.e("Uni-Schedule", "CONTENT_URI = " + CONTENT_URI);

            return CONTENT_URI.buildUpon().appendPath(search_terms_id).build();
        }

        public static String getId(Uri uri) {
            // Reads path segment 1, the id in search_terms/5. A list URI has only one segment, so
            // get(1) throws.
            return uri.getPathSegments().get(1);
        }

    }
}
