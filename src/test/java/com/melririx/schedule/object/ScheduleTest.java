/*
 * Checks how a schedule groups its lectures by week and drops the past ones. Week numbers come
 * from DateUtil.getWeek on lecture starts. Removing lectures older than a given time also removes
 * the weeks those lectures leave empty.
 */
package com.melririx.schedule.object;

import static org.junit.Assert.*;

import com.melririx.schedule.resource.Resource;
import com.melririx.schedule.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    private static Date at(String dateTime) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(dateTime);
    }

    private static Resource lecture(int id, String start, String end) throws Exception {
        // A null end is passed through, so a lecture can have only a start time.
        return new Resource(id, "Lecture " + id, null, at(start), end == null ? null : at(end), null, null, null);
    }

    @Test
    public void weeksFollowTheLecturesAndPastOnesAreRemoved() throws Exception {
        Schedule schedule = new Schedule();
        schedule.add(lecture(0, "2026-02-03 08:00", "2026-02-03 10:00"));
        schedule.add(lecture(1, "2026-02-04 08:00", "2026-02-04 10:00"));
        schedule.add(lecture(2, "2026-02-10 08:00", "2026-02-10 10:00"));
        schedule.add(lecture(3, "2026-02-05 08:00", null));
        // The week number is taken from DateUtil rather than written out, so the expectations hold
        // whatever its numbering; the lecture a week later falls in week first + 1.
        int first = Integer.parseInt(DateUtil.getWeek(at("2026-02-03 08:00")));

        assertEquals(Arrays.asList(first, first + 1, first), schedule.getWeeks());
        assertEquals(3, schedule.getResourcesInWeek(first).size());
        // getIndex takes a lecture id and gives its position in the schedule, or -1 for an id it
        // does not hold.
        assertEquals(-1, schedule.getIndex(7));

        // Lecture 1 ends exactly at this cutoff and is removed, and lecture 3, which has no end,
        // is removed as well, which leaves lecture 2 at position 0.
        schedule.removeResourcesOlderThan(at("2026-02-04 10:00"));

        assertEquals(1, schedule.getNumEntries());
        assertEquals(0, schedule.getIndex(2));
        assertEquals("Lecture 2", schedule.getResource(2).getTitle());
        assertEquals(Arrays.asList(first + 1), schedule.getWeeks());
    }
}
