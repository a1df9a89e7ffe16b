/*
 * Checks the program database of search terms. Setup parses a text into query and description
 * terms for a school, takes effect once per school, and a delete clears every school. A second
 * test goes through the content resolver: each insert returns a URI for its new row, and a delete
 * on that URI removes only that row. Terms are read back with the ProgramDatabaseTaskTest helper
 * as query|description.
 */
package com.melririx.schedule.database;

import static org.junit.Assert.*;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.melririx.schedule.ProgramDatabaseTaskTest;
import com.melririx.schedule.provider.ScheduleContract;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProgramDatabaseTest {

    @Test
    public void linesSplitIntoTermsOnceASchoolAndDeleteEmptiesAllSchools() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(ProgramDatabase.programDatabaseExists(context));
        assertFalse(ProgramDatabase.isProgramDatabaseAlreadySetup(context, "hb"));

        // Lines may end in CRLF or LF and are split on "~|~", keeping only the first two fields;
        // blank lines, a line without the separator and one with empty fields are skipped, which
        // leaves two terms.
        ProgramDatabase.setupProgramDatabase(context, "hb", "k.A~|~Alpha\r\n\r\nk.B~|~Beta~|~extra\nno separator\n~|~\n");
        assertEquals(Arrays.asList("k.A|Alpha", "k.B|Beta"), ProgramDatabaseTaskTest.terms("hb"));
        assertTrue(ProgramDatabase.isProgramDatabaseAlreadySetup(context, "hb"));

        // Once a school is set up, a second setup leaves its terms unchanged, while the same text
        // for another school is still stored.
        ProgramDatabase.setupProgramDatabase(context, "hb", "k.C~|~Gamma");
        ProgramDatabase.setupProgramDatabase(context, "lnu", "k.C~|~Gamma");
        assertEquals(Arrays.asList("k.A|Alpha", "k.B|Beta"), ProgramDatabaseTaskTest.terms("hb"));
        assertEquals(Collections.singletonList("k.C|Gamma"), ProgramDatabaseTaskTest.terms("lnu"));

        // The count of three is the two terms of the first school plus the one of the second, and
        // afterwards the second school no longer counts as set up.
        assertEquals(3, ProgramDatabase.deleteProgramDatabaseData(context));
        assertFalse(ProgramDatabase.isProgramDatabaseAlreadySetup(context, "lnu"));
    }

    @Test
    public void anInsertAnswersItsRowsUriAndThatUriDeletesOnlyThatRow() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("school_id", "hb");
        values.put("query_string", "k.A");
        values.put("description", "Alpha");
        // The second insert in this fresh table answers the URI built from id 2.
        Uri alpha = resolver.insert(ScheduleContract.SearchTerms.CONTENT_URI, values);
        values.put("query_string", "k.B");
        values.put("description", "Beta");
        Uri beta = resolver.insert(ScheduleContract.SearchTerms.CONTENT_URI, values);
        assertEquals(ScheduleContract.SearchTerms.buildUri("2"), beta);

        // Deleting by the first row's URI removes one row and leaves only the second term.
        assertEquals(1, resolver.delete(alpha, null, null));
        assertEquals(Collections.singletonList("k.B|Beta"), ProgramDatabaseTaskTest.terms("hb"));
    }
}
