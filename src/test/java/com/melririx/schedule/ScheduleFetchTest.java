/*
 * Runs a full fetch for both kinds of school the app supports, with bookings placed a number of
 * days from today. The checks cover the pager (one tab per week that holds a matching booking),
 * the day-header and lecture rows, and the filtering of other codes and past bookings. It also
 * checks that an empty search is rejected with a toast, and that a query with no matches shows the
 * status with a button that opens the schedule page in a browser.
 */
package com.melririx.schedule;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.melririx.schedule.util.DateUtil;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScheduleFetchTest extends AppTestBase {

    /**
     * Gives the tab title for the week holding today plus the given days. For example, an offset
     * of 1 gives tomorrow's week and an offset of 8 gives the week after that, since the two days
     * lie seven days apart.
     */
    private static String weekTitle(int daysFromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, daysFromToday);
        return "Week " + DateUtil.getWeek(day.getTime());
    }

    /** Checks the tabs, day headers and lecture rows that both kinds of school show. */
    private static void assertShowsTwoWeeks(ScheduleActivity activity, String title, String classes) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.schedulePager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertTrue(shown(activity.getWindow().getDecorView(), R.id.scheduleTabs));
        // Exactly two tabs: one for the week of the day+1 bookings and one for the day+8 booking.
        // A booking from yesterday gets no tab of its own.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(weekTitle(1), pager.getAdapter().getPageTitle(0));
        assertEquals(weekTitle(8), pager.getAdapter().getPageTitle(1));

        ListView week = weekList(activity, 0);
        // Three rows: one day header and the two lectures of day+1. Another code's booking and
        // yesterday's booking are left out even when they fall in the same week.
        assertEquals(3, week.getAdapter().getCount());
        View header = week.getAdapter().getView(0, null, week);
        // The weekday name in the header must start with a capital letter.
        assertTrue(Character.isUpperCase(text(header, R.id.weekday).charAt(0)));
        View lecture = week.getAdapter().getView(1, null, week);
        assertEquals("08:15", text(lecture, R.id.timeStart));
        assertEquals("10:00", text(lecture, R.id.timeEnd));
        assertEquals(title, text(lecture, R.id.title));
        // For example, "DATA1,DATA2" from the source is shown as "DATA1, DATA2", and "TDA1, TDA2"
        // is shown unchanged.
        assertEquals(classes, text(lecture, R.id.className));
        assertEquals("13:15", text(week.getAdapter().getView(2, null, week), R.id.timeStart));
        // The second week holds a header and its single booking.
        assertEquals(2, weekList(activity, 1).getAdapter().getCount());
    }

    @Test
    public void aKronoxScheduleShowsATabAWeekWithDayHeadersAndLectures() throws Exception {
        // Each booking's number is its day offset from today. The k.OTHER row has a different
        // code, and the -1 row is in the past; neither may appear.
        writeData("bookings.txt",
                booking("k.DB1", 1, "08:15", "10:00", "Databases", "Lecture", "DATA1,DATA2", "ABC", "E310", "Joins"),
                booking("k.DB1", 1, "13:15", "15:00", "Databases", "Lab", "DATA1", "ABC", "E311", "SQL"),
                booking("k.OTHER", 1, "10:15", "12:00", "Other", "Lecture", "", "", "", ""),
                booking("k.DB1", 8, "13:15", "15:00", "Databases", "Lab", "DATA1", "ABC,DEF", "E311,E312", "SQL"),
                booking("k.DB1", -1, "08:15", "10:00", "Databases", "Lecture", "DATA1", "ABC", "E310", "Past"));
        chooseSchool("hb", "/kronox/SchemaXML.jsp?");
        storeQuery("Databases", "k.DB1");

        ScheduleActivity activity = startSchedule("hb");
        waitForTasks();

        assertShowsTwoWeeks(activity, "Databases", "DATA1, DATA2");
        // A successful fetch leaves the status area hidden.
        assertFalse(shown(activity.getWindow().getDecorView(), R.id.status));
    }

    @Test
    public void aTimeEditScheduleShowsATabAWeekWithDayHeadersAndLectures() throws Exception {
        writeData("bookings.txt",
                booking("617254.184", 1, "08:15", "10:00", "Programming", "Lecture", "TDA1, TDA2", "Ann", "N1017", "Loops"),
                booking("617254.184", 1, "13:15", "15:00", "Programming", "Lab", "TDA1", "Ann", "N1018", ""),
                booking("617254.184", 8, "10:15", "12:00", "", "Seminar", "TDA1", "Ann", "N1017", ""));
        chooseSchool("lnu", "/lnu/ri.html?start=0&objects=");
        storeQuery("Programming", "617254.184");

        ScheduleActivity activity = startSchedule("lnu");
        waitForTasks();

        assertShowsTwoWeeks(activity, "Programming", "TDA1, TDA2");
        ListView nextWeek = weekList(activity, 1);
        // That booking has an empty title, so its row shows the event type "Seminar" in the title
        // field.
        assertEquals("Seminar", text(nextWeek.getAdapter().getView(1, null, nextWeek), R.id.title));
    }

    @Test
    public void anEmptySearchToastsThatItIsTooShortAndIsIgnored() throws Exception {
        // No query is stored, so the schedule starts without one, and the drawer is expected to be
        // open.
        chooseSchool("hb", "/kronox/SchemaXML.jsp?");
        ScheduleActivity activity = startSchedule("hb");
        waitForTasks();
        settleDrawer(activity);
        assertTrue(drawerOpen(activity));

        // The search box is still empty when Search is pressed.
        clickButton(activity.findViewById(R.id.drawer_left), activity.getString(R.string.search));

        assertEquals(activity.getString(R.string.too_short_string), ShadowToast.getTextOfLatestToast());
        // No dialog appears, so the empty search is not carried out.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void noResultsShowTheStatusWithAButtonToTheSchedulePage() throws Exception {
        // The only booking belongs to k.DB1 while the stored query asks for k.NONE, so the fetch
        // finds nothing.
        writeData("bookings.txt", booking("k.DB1", 1, "08:15", "10:00", "Databases", "Lecture", "", "", "", ""));
        chooseSchool("hb", "/kronox/SchemaXML.jsp?");
        storeQuery("Nothing", "k.NONE");

        ScheduleActivity activity = startSchedule("hb");
        waitForTasks();

        View screen = activity.getWindow().getDecorView();
        assertTrue(shown(screen, R.id.status));
        assertEquals(activity.getString(R.string.no_search_results), text(screen, R.id.statusText));
        assertTrue(shown(screen, R.id.statusButton));
        assertEquals(activity.getString(R.string.open_browser), text(screen, R.id.statusButton));
        assertFalse(shown(screen, R.id.schedulePager));

        screen.findViewById(R.id.statusButton).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Only the prefix and suffix are checked, because the start date in the middle depends on
        // the day the test runs.
        assertTrue(browser.getDataString(), browser.getDataString().startsWith(url("/kronox/Schema.jsp?startDatum=")));
        assertTrue(browser.getDataString(), browser.getDataString().endsWith("&resurser=k.NONE"));
    }
}
