package com.melririx.schedule;

import static org.junit.Assert.*;

import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScheduleFetchTest extends AppTestBase {

    @Test
    public void kronoxScheduleShowsWeekTabsWithDayHeadersAndLectures() throws Exception {
        writeData("hb.csv", "p.DATA~|~Data programme", "k.DB1~|~Databases");
        writeData("bookings.txt",
                booking("k.DB1", 1, "08:15", "10:00", "Databases", "Lecture", "DATA1,DATA2", "ABC", "E310", "Joins"),
                booking("k.DB1", 8, "13:15", "15:00", "Databases", "Lab", "DATA1", "ABC,DEF", "E311,E312", "SQL"),
                booking("k.OTHER", 1, "08:15", "10:00", "Other", "Lecture", "", "", "", ""));
        chooseSchool("hb", "/kronox/SchemaXML.jsp?");
        storeQuery("Databases", "k.DB1");

        final ScheduleActivity activity = startSchedule("hb");
        waitFor(() -> ScheduleActivity.schedule != null);

        ViewPager pager = (ViewPager) activity.findViewById(R.id.schedulePager);
        System.out.println(ScheduleActivity.schedule);
        assertEquals(2, pager.getAdapter().getCount());
        ListView week = (ListView) pager.getChildAt(0);
        assertEquals(2, week.getAdapter().getCount());
        System.out.println(pager.getAdapter().getPageTitle(0));
    }
}
