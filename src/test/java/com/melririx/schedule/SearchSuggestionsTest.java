/*
 * Tests the drawer's search box suggestions against terms from the school's CSV file and a term
 * inserted for another school. Suggestions appear only from two typed characters and only for the
 * chosen school. They are capped at 50, and picking one sets the query item, the box text and the
 * stored code.
 */
package com.melririx.schedule;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import com.melririx.schedule.provider.ScheduleContract;
import com.melririx.schedule.util.PreferenceUtilities;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchSuggestionsTest extends AppTestBase {

    /** Types into the drawer's search box and picks the suggestion at that row. */
    static void pickSuggestion(ScheduleActivity activity, String typed, int row) {
        AutoCompleteTextView searchBox = (AutoCompleteTextView) activity.findViewById(R.id.search_text);
        searchBox.setText(typed);
        View suggestion = searchBox.getAdapter().getView(row, null, (ViewGroup) searchBox.getParent());
        // Calls the item click listener directly with a null parent, as the row click would, so
        // the listener must rely only on the row view and position.
        searchBox.getOnItemClickListener().onItemClick(null, suggestion, row, 0);
    }

    @Test
    public void twoTypedCharactersListTheSchoolsMatchesAndAPickSelectsIt() throws Exception {
        List<String> lines = new ArrayList<String>();
        // Writes 55 codes, k.DA54 down to k.DA00, in descending order with "~|~" between code and
        // description, followed by one unrelated entry.
        for (int i = 54; i >= 0; i--) {
            lines.add(String.format("k.DA%02d~|~Course %02d", i, i));
        }
        lines.add("p.QP~|~Quantum physics");
        writeData("hb.csv", lines.toArray(new String[0]));
        chooseSchool("hb", "/kronox/SchemaXML.jsp?");
        ScheduleActivity activity = startSchedule("hb");
        waitForTasks();
        // A term for lnu that also matches "qu" checks that suggestions are limited to the current
        // school.
        ContentValues otherSchool = new ContentValues();
        otherSchool.put("school_id", "lnu");
        otherSchool.put("query_string", "QU1");
        otherSchool.put("description", "Quality");
        RuntimeEnvironment.getApplication().getContentResolver().bulkInsert(ScheduleContract.SearchTerms.CONTENT_URI,
                new ContentValues[] {otherSchool});

        AutoCompleteTextView searchBox = (AutoCompleteTextView) activity.findViewById(R.id.search_text);
        ListAdapter suggestions = searchBox.getAdapter();
        searchBox.setText("q");
        // One character gives no suggestions. Two characters give only "Quantum physics", because
        // "Quality" belongs to the other school.
        assertEquals(0, suggestions.getCount());
        searchBox.setText("qu");
        assertEquals(1, suggestions.getCount());
        View row = suggestions.getView(0, null, (ViewGroup) searchBox.getParent());
        assertEquals("Quantum physics", text(row, R.id.programDatabaseTitle));
        assertEquals("(p.QP)", text(row, R.id.programDatabaseCode));

        searchBox.setText("k.da");
        // All 55 codes match "k.da" but only 50 are listed. "Course 00" comes first although it
        // was written last, so the list is not in file order.
        assertEquals(50, suggestions.getCount());
        assertEquals("Course 00", text(suggestions.getView(0, null, (ViewGroup) searchBox.getParent()), R.id.programDatabaseTitle));

        // Row 3 is k.DA03, given the ordering from Course 00 checked above.
        pickSuggestion(activity, "k.da", 3);
        assertEquals("hb", UniApp.queryItem.getSchool());
        assertEquals("Course 03", UniApp.queryItem.getTitle());
        assertEquals("k.DA03", UniApp.queryItem.getCode());
        // The box shows the picked title, and the code is kept in preferences for later starts.
        assertEquals("Course 03", searchBox.getText().toString());
        assertEquals("k.DA03", PreferenceUtilities.getString(activity, "queryItemCode"));
    }
}
