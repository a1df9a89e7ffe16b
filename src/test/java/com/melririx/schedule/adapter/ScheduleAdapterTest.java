/*
 * Checks, under Robolectric, how the schedule adapter turns lectures into rows. A header row opens
 * each calendar date and is followed by one list row for each lecture on that date. The rows show
 * the lecture's fields, and a blank title falls back to the description. A second test checks that
 * start times follow the 24-hour clock preference once the app's time format is updated. Both
 * tests build their own adapter over lectures made by the shared helper.
 */
package com.melririx.schedule.adapter;

import static org.junit.Assert.*;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;

import com.melririx.schedule.AppTestBase;
import com.melririx.schedule.R;
import com.melririx.schedule.UniApp;
import com.melririx.schedule.resource.Resource;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class ScheduleAdapterTest {

    /**
     * Builds a lecture with fixed classes and teachers and no rooms. The end time comes from
     * replacing "08:" with "09:" in the start, so an 08:30 start ends at 09:30, while a start
     * outside the 08 hour keeps an end equal to its start.
     */
    private static Resource lecture(int id, String title, String start) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return new Resource(id, title, "Joins", format.parse(start), format.parse(start.replace("08:", "09:")),
                Arrays.asList("DATA1", "DATA2"), Arrays.asList("ABC", "DEF"), null);
    }

    @Test
    public void aDayHeaderComesBeforeTheFirstLectureOfEachDate() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Turns on the teacher preference before the adapter is built, so the teacher view can be
        // checked as shown; commit() stores the value at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("preference_show_teacher", true).commit();
        List<Resource> lectures = Arrays.asList(lecture(10, "Databases", "2026-02-02 08:00"),
                lecture(11, " ", "2026-02-02 08:30"), lecture(12, "Networks", "2026-02-03 08:00"));
        ScheduleAdapter adapter = new ScheduleAdapter(context, lectures);
        FrameLayout parent = new FrameLayout(context);

        int header = ScheduleAdapter.RowType.HEADER_ITEM.ordinal(), item = ScheduleAdapter.RowType.LIST_ITEM.ordinal();
        // Three lectures on two dates give five rows: a header and two lectures for the first
        // date, then a header and one lecture for the second.
        assertEquals(5, adapter.getCount());
        int[] types = {header, item, item, header, item};
        for (int position = 0; position < types.length; position++) {
            assertEquals(types[position], adapter.getItemViewType(position));
        }

        // Row 0 is the first date's header, showing its weekday and the date as day, short month
        // and year.
        View monday = adapter.getView(0, null, parent);
        assertEquals("Monday", AppTestBase.text(monday, R.id.weekday));
        assertEquals("02 Feb, 2026", AppTestBase.text(monday, R.id.date));
        assertEquals("Tuesday", AppTestBase.text(adapter.getView(3, null, parent), R.id.weekday));

        View row = adapter.getView(1, null, parent);
        // A lecture row takes the lecture's id as its view id and joins list fields with a comma
        // and a space; with no rooms given, the room view is hidden.
        assertEquals(10, row.getId());
        assertEquals("Databases", AppTestBase.text(row, R.id.title));
        assertEquals("DATA1, DATA2", AppTestBase.text(row, R.id.className));
        assertEquals("ABC, DEF", AppTestBase.text(row, R.id.teacher));
        assertTrue(AppTestBase.shown(row, R.id.teacher));
        assertFalse(AppTestBase.shown(row, R.id.local));

        // This lecture's title is a single space, so the row shows its description as the title
        // and hides the description view.
        View untitled = adapter.getView(2, null, parent);
        assertEquals("Joins", AppTestBase.text(untitled, R.id.title));
        assertFalse(AppTestBase.shown(untitled, R.id.description));
    }

    @Test
    public void lectureTimesFollowTheClockPreference() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ScheduleAdapter adapter = new ScheduleAdapter(context, Arrays.asList(lecture(1, "Night", "2026-02-02 00:30"),
                lecture(2, "Noon", "2026-02-02 12:30")));
        FrameLayout parent = new FrameLayout(context);
        // With no clock preference written, the 24-hour form is expected, so half past midnight
        // reads 00:30.
        assertEquals("00:30", AppTestBase.text(adapter.getView(1, null, parent), R.id.timeStart));

        // After the preference is changed, UniApp.updateTimeFormat is called so the new format is
        // in place before the next row is built; 12:30 then reads in 12-hour form with PM.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("preference_24_hour_clock", false).commit();
        UniApp.updateTimeFormat(RuntimeEnvironment.getApplication());
        assertEquals("12:30 PM", AppTestBase.text(adapter.getView(2, null, parent), R.id.timeStart));
    }
}
