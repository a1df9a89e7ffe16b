/*
 * Checks the text used to share a lecture. The subject is the title, or the description when there
 * is no title. The body lists the description, the date with its week number, the time, the room
 * and the teachers, and it leaves out each line the lecture lacks.
 */
package com.melririx.schedule.resource;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.melririx.schedule.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceTest {

    @Test
    public void theShareBodyListsWhatTheLectureHas() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date start = format.parse("2026-01-05 08:15");
        Date end = format.parse("2026-01-05 10:00");
        // The week comes from DateUtil, so the expected body holds whatever number it gives.
        String week = DateUtil.getWeek(start);

        Resource full = new Resource(1, "Databases", "Joins", start, end, null, Arrays.asList("ABC", "DEF"), Arrays.asList("E310"));
        assertEquals("Databases", full.getShareSubject());
        assertEquals("Joins\nDate: 05 Jan (week: " + week + ")\nTime: 08:15 - 10:00\nRoom: E310\nTeacher: ABC, DEF",
                full.getShareBody(context));

        // With no title, rooms or teachers and the description cleared after construction, only
        // the date and time lines remain.
        Resource bare = new Resource(2, null, "Lab", start, end, null, null, null);
        bare.setDescription(null);
        assertEquals("Date: 05 Jan (week: " + week + ")\nTime: 08:15 - 10:00", bare.getShareBody(context));
        assertEquals("Lab", new Resource(3, null, "Lab", start, end, null, null, null).getShareSubject());
    }
}
