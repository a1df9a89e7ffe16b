/*
 * Supplies autocomplete suggestions of the current school's search terms from the schedule content
 * provider. As the user types, the filter calls runQueryOnBackgroundThread with the text, and the
 * matching rows come back as a cursor. newView inflates each suggestion row and bindView fills it.
 * Picking a suggestion replaces the typed text with the row's description through convertToString.
 */
package com.melririx.schedule.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melririx.schedule.R;
import com.melririx.schedule.UniApp;
import com.melririx.schedule.object.QueryItem;
import com.melririx.schedule.provider.ScheduleContract;

public class ProgramDatabaseAdapter extends CursorAdapter {
    private ContentResolver contentResolver;

    public ProgramDatabaseAdapter(Context context, Cursor c) {
        super(context, c);
        this.contentResolver = context.getContentResolver();
    }

    //Used as text to replace AutoCompleteTextView text
    @Override
    public String convertToString(Cursor cursor) {
        // Column 3 holds the description, the same value bindView shows as the title.
        return cursor.getString(3);
    }

    //Queries the search terms of the current school that match the entered text.
    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        Cursor cursor = null;

        // Null input or input shorter than two characters returns a null cursor, which leaves no
        // suggestions.
        if (constraint != null && constraint.length() >= 2) {
            if (getFilterQueryProvider() != null) {
                cursor = getFilterQueryProvider().runQuery(constraint);
            } else if (constraint != null) {

                // Inner and outer wildcards match all with the given value
                StringBuilder buffer = new StringBuilder();
                buffer.append("school_id");
                buffer.append(" = ? AND (");
                buffer.append("query_string");
                buffer.append(" LIKE ? OR ");
                buffer.append("description");
                buffer.append(" LIKE ?)");

                // For input "ma" and school id S the arguments are S, "%ma%" and "%ma%", so a term
                // matches when its query string or its description contains "ma".
                String[] args = {UniApp.school.getId(), "%" + constraint + "%", "%" + constraint + "%"};
                // The limit query parameter caps how many suggestion rows the provider returns.
                Uri uri = ScheduleContract.SearchTerms.CONTENT_URI.buildUpon()
                        .appendQueryParameter("limit", UniApp.PROGRAM_DATABASE_LIMIT)
                        .build();
                // Results are sorted by description, and by query string where descriptions are
                // equal.
                cursor = contentResolver.query(uri, null, buffer.toString(), args, "description ASC, query_string ASC");
            }
        }
        return cursor;
    }

    // Inflate the suggestion row layout
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.program_database_item, parent, false);
        return v;
    }

    // Fill the view that you just created with data from the cursor.
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String queryString = cursor.getString(2);
        String description = cursor.getString(3);

        // The row's tag carries a QueryItem built from the current school, the description and the
        // query string, so a click handler can read the chosen term from the view.
        QueryItem favorite = new QueryItem(UniApp.school.getId(), description, queryString);

        view.setTag(favorite);

        TextView title = (TextView) view.findViewById(R.id.programDatabaseTitle);
        title.setText(description);

        TextView code = (TextView) view.findViewById(R.id.programDatabaseCode);
        code.setText("(" + queryString + ")");
    }
}
