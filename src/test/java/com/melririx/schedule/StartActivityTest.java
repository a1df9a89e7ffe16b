/*
 * Checks that the entry activity sends the user to the school chooser when no school is stored,
 * and to the schedule (with the stored id as the "schoolId" extra) once one is. It finishes itself
 * in both cases.
 */
package com.melririx.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.melririx.schedule.util.PreferenceUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void opensTheChooserWithoutASchoolAndTheScheduleOfAStoredOne() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(SchoolChooserActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());

        // Storing the id between the two launches is the only change, so it alone switches the
        // target.
        PreferenceUtilities.setString(RuntimeEnvironment.getApplication(), "schoolId", "lnu");
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        next = shadowOf(start).getNextStartedActivity();
        assertEquals(ScheduleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("lnu", next.getStringExtra("schoolId"));
        assertTrue(start.isFinishing());
    }
}
