/*
 * Checks that ParserTimeEdit reads a result table into a schedule. The first row's cell texts name
 * the columns. A row whose second cell holds a date sets the day for the booking rows below it,
 * and each booking row becomes a lecture. Rows whose times cannot be read still become lectures,
 * only without dates. A stream that throws while it is being read makes the parse fail.
 */
package com.melririx.schedule.parser.timeedit;

import static org.junit.Assert.*;

import com.melririx.schedule.object.Schedule;
import com.melririx.schedule.resource.Resource;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParserTimeEditTest {

    @Test
    public void headerNamesMapTheColumnsAndDateRowsDateTheBookingsBelow() throws Exception {
        // The header places its columns in no fixed order and writes Ä as an entity; the date row
        // carries text around the date, and the time cell has &nbsp; around the dash.
        String html = "<table class=\"restable\">"
                + "<tr><td>Lokal</td><td>Tid</td><td>Delkurs</td><td>Kommentarer</td><td>&Auml;mne</td>"
                + "<td>Undervisningstyp</td><td>Personal</td><td>Klass</td></tr>"
                + "<tr><td></td><td>Mån 2026-01-05 v.2</td><td></td></tr>"
                + "<tr><td>E310, ,E311</td><td>08:15&nbsp;-&nbsp;10:00</td><td>Part 1</td><td>Bring a laptop</td>"
                + "<td>Databases</td><td>Lecture</td><td>ABC, DEF</td><td>DATA1,DATA2</td></tr>"
                + "<tr><td></td><td>no date here</td><td></td></tr>"
                + "<tr><td>E312</td><td>13:15 - 15:00</td><td></td><td></td><td></td><td>Lab</td><td></td><td></td></tr>"
                + "</table>";
        Schedule schedule = new ParserTimeEdit().parseSchedule(new ByteArrayInputStream(html.getBytes(StandardCharsets.UTF_8)));

        // The row with no date adds no lecture, and the lab below it keeps the earlier day, so two
        // lectures come from five rows.
        assertEquals(2, schedule.getNumEntries());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        Resource lecture = schedule.getResources().get(0);
        assertEquals("2026-01-05 08:15", format.format(lecture.getStartDate()));
        assertEquals("2026-01-05 10:00", format.format(lecture.getEndDate()));
        assertEquals("Databases", lecture.getTitle());
        // The Delkurs and Kommentarer cells are joined with "; " in that order to form the
        // description.
        assertEquals("Part 1; Bring a laptop", lecture.getDescription());
        assertEquals(Arrays.asList("DATA1", "DATA2"), lecture.getClasses());
        assertEquals(Arrays.asList("ABC", "DEF"), lecture.getTeachers());
        // List cells are split on commas and trimmed, and the empty item in "E310, ,E311" is
        // dropped.
        assertEquals(Arrays.asList("E310", "E311"), lecture.getLocals());

        Resource lab = schedule.getResources().get(1);
        assertEquals("2026-01-05 13:15", format.format(lab.getStartDate()));
        // With the Ämne cell empty, the title comes from the Undervisningstyp cell; empty comment
        // cells give a null description, and an empty class cell gives an empty list.
        assertEquals("Lab", lab.getTitle());
        assertNull(lab.getDescription());
        assertTrue(lab.getClasses().isEmpty());
    }

    @Test
    public void aTimeCellWithoutARangeLeavesItsBookingUndatedAndTheRestParsed() throws Exception {
        // Only Tid and Ämne are named here; a bare date in the second cell still counts as a date
        // row.
        String html = "<table class=\"restable\"><tr><td>Tid</td><td>&Auml;mne</td></tr>"
                + "<tr><td></td><td>2026-01-05</td><td></td></tr>"
                + "<tr><td>08:15</td><td>Databases</td></tr>"
                + "<tr><td></td><td>Networks</td></tr>"
                + "<tr><td>13:15 - 15:00</td><td>Lab</td></tr></table>";
        Schedule schedule = new ParserTimeEdit().parseSchedule(new ByteArrayInputStream(html.getBytes(StandardCharsets.UTF_8)));

        // The three booking rows give three lectures; a lone 08:15 and an empty time cell each
        // leave their lecture without dates, and the lab after them is still dated.
        assertEquals(3, schedule.getNumEntries());
        assertNull(schedule.getResources().get(0).getStartDate());
        assertNull(schedule.getResources().get(1).getEndDate());
        assertEquals("Lab", schedule.getResources().get(2).getTitle());
        assertNotNull(schedule.getResources().get(2).getEndDate());
    }

    @Test
    public void aStreamThatFailsWhileReadingFailsTheParse() {
        // The stream throws on its first read, as a reset connection would.
        InputStream broken = new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("connection reset");
            }
        };
        // Any exception passes; the test only requires that the parse does not return.
        try {
            new ParserTimeEdit().parseSchedule(broken);
            fail("parsed a schedule from a failed read");
        } catch (Exception expected) {
        }
    }
}
