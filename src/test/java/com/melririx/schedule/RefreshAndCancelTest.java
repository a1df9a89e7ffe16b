/*
 * Tests that pulling a week list down fetches new bookings, and that an update still in progress
 * can be stopped with Back or with the status area's cancel button. While an update runs, the left
 * drawer is locked closed and the options menu is refused. Once the update is stopped, the drawer
 * and the menu come back, the status is hidden, and the schedule loaded before is kept.
 */
package com.melririx.schedule;

import static org.junit.Assert.*;

import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.melririx.schedule.object.Schedule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RefreshAndCancelTest extends AppTestBase {

    /**
     * Loads a schedule shown as two rows (a day header and one lecture), then adds a second
     * lecture to the source. Only a completed refresh can show the extra row.
     */
    private ScheduleActivity loadOneLecture() throws Exception {
        ScheduleActivity activity = startDatabasesSchedule(databasesLecture());
        assertEquals(2, weekList(activity, 0).getAdapter().getCount());
        // Writing the extra booking after the first load keeps it out of the displayed schedule
        // until the next fetch.
        writeData("bookings.txt", databasesLecture(),
                booking("k.DB1", 1, "13:15", "15:00", "Databases", "Lab", "", "", "", ""));
        return activity;
    }

    private static int drawerLock(ScheduleActivity activity) {
        return ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).getDrawerLockMode(activity.findViewById(R.id.drawer_left));
    }

    private static void assertUnlocked(ScheduleActivity activity, Schedule before) {
        // assertSame, not assertEquals: the stopped update must leave the very same static
        // Schedule instance in place rather than an equal copy.
        assertSame(before, ScheduleActivity.schedule);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawerLock(activity));
        assertFalse(shown(activity.getWindow().getDecorView(), R.id.status));
        // A true result means the options menu is offered again; while the update runs it returns
        // false.
        assertTrue(activity.onCreateOptionsMenu(new MenuBuilder(activity)));
    }

    @Test
    public void pullingAListDownFetchesAFreshSchedule() throws Exception {
        ScheduleActivity activity = loadOneLecture();

        pull(weekList(activity, 0));
        waitForTasks();

        // One header plus the two lectures of that day gives 3 rows, up from 2.
        assertEquals(3, weekList(activity, 0).getAdapter().getCount());
    }

    @Test
    public void backOrTheCancelButtonStopsAnUpdateAndUnlocksTheUi() throws Exception {
        ScheduleActivity activity = loadOneLecture();
        Schedule before = ScheduleActivity.schedule;

        pull(weekList(activity, 0));
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawerLock(activity));
        assertFalse(activity.onCreateOptionsMenu(new MenuBuilder(activity)));
        // Back is sent while the update is still pending, before waitForTasks lets it run, so it
        // interrupts the update rather than closing the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitForTasks();
        assertUnlocked(activity, before);

        // The second round starts another update and stops it from the status area instead of with
        // Back.
        pull(weekList(activity, 0));
        View screen = activity.getWindow().getDecorView();
        assertTrue(shown(screen, R.id.status));
        clickButton(screen.findViewById(R.id.status), activity.getString(R.string.cancel));
        waitForTasks();
        assertUnlocked(activity, before);
    }
}
