/*
 * Checks that the status area promotes the paid edition on the fifth schedule update and that its
 * button either opens the store page or, when no app can handle that link, shows a toast instead.
 */
package com.melririx.schedule;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PromotionTest extends AppTestBase {

    @Test
    public void everyFifthUpdateShowsThePromotionWithAPurchaseButton() throws Exception {
        ScheduleActivity activity = startDatabasesSchedule(databasesLecture());
        View screen = activity.getWindow().getDecorView();

        // The initial load counts as update 1, so the status must stay hidden before each pull
        // that makes updates 2 to 5, and appear only after the last of them.
        for (int update = 2; update <= 5; update++) {
            assertFalse("update " + update, shown(screen, R.id.status));
            pull(weekList(activity, 0));
            waitForTasks();
        }

        assertTrue(shown(screen, R.id.status));
        assertTrue(text(screen, R.id.statusText).startsWith(activity.getString(R.string.thanks_for_using_unischedule_lite)));
        assertEquals(activity.getString(R.string.purchase_unischedule), text(screen, R.id.statusButton));
        screen.findViewById(R.id.statusButton).performClick();
        assertEquals("market://details?id=com.melririx.schedule.paid", shadowOf(activity).getNextStartedActivity().getDataString());

        // With activity checking on, a started intent that no installed activity resolves fails,
        // so this second click takes the path that reports the store app as missing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        screen.findViewById(R.id.statusButton).performClick();
        assertEquals(activity.getString(R.string.play_store_missing), ShadowToast.getTextOfLatestToast());
    }
}
