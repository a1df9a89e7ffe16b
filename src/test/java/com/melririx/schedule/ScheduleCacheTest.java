/*
 * Covers when a stored schedule file is used instead of the network: a copy less than twelve hours
 * old is reused at once, an older copy only when offline (with a toast), and offline without any
 * copy the status reports the missing connection. A separate case checks the copy for a code that
 * contains a space.
 */
package com.melririx.schedule;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.melririx.schedule.database.InternalStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScheduleCacheTest extends AppTestBase {

    /**
     * One hour in milliseconds, matching the unit of File.setLastModified and
     * System.currentTimeMillis.
     */
    private static final long HOUR = 3600000L;

    /**
     * Loads one lecture, then empties the bookings source before restarting, so any entry seen
     * after the restart can only have come from the stored copy.
     */
    private ScheduleActivity fetchThenRestart() throws Exception {
        startDatabasesSchedule(databasesLecture());
        assertEquals(1, ScheduleActivity.schedule.getNumEntries());

        writeData("bookings.txt");
        restartApp();
        chooseSchool("hb", "/kronox/SchemaXML.jsp?");
        ScheduleActivity activity = startSchedule("hb");
        waitForTasks();
        return activity;
    }

    /**
     * Setting the active network to null makes ConnectivityManager report no connection to the
     * app.
     */
    private static void goOffline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    @Test
    public void aCacheUnderTwelveHoursOldIsUsedWithoutTheNetwork() throws Exception {
        fetchThenRestart();

        assertTrue(UniApp.useCachedSchedule);
        assertEquals(1, ScheduleActivity.schedule.getNumEntries());
    }

    @Test
    public void offlineAnOlderCacheIsUsedWithAToast() throws Exception {
        startDatabasesSchedule(databasesLecture());
        // Backdates the stored file by 13 hours, one past the twelve-hour limit, so it is used
        // only because the device is offline.
        new InternalStorage(RuntimeEnvironment.getApplication()).getFile("k.DB1.dat")
                .setLastModified(System.currentTimeMillis() - 13 * HOUR);

        goOffline();
        restartApp();
        ScheduleActivity activity = startSchedule("hb");
        waitForTasks();

        assertEquals(activity.getString(R.string.using_cache_no_internet), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ScheduleActivity.schedule.getNumEntries());
        assertTrue(shown(activity.getWindow().getDecorView(), R.id.schedulePager));
    }

    @Test
    public void offlineTheCacheOfACodeWithASpaceIsUsed() throws Exception {
        // The code "k DB1" contains a space; the test checks that the copy stored for it is found
        // again offline.
        writeData("bookings.txt", booking("k DB1", 1, "08:15", "10:00", "Databases", "Lecture", "", "", "", ""));
        chooseSchool("hb", "/kronox/SchemaXML.jsp?");
        storeQuery("k DB1", "k DB1");
        startSchedule("hb");
        waitForTasks();
        assertEquals(1, ScheduleActivity.schedule.getNumEntries());

        goOffline();
        restartApp();
        startSchedule("hb");
        waitForTasks();

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.using_cache_no_internet), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ScheduleActivity.schedule.getNumEntries());
    }

    @Test
    public void offlineWithoutACacheTheStatusSaysSo() throws Exception {
        // No schedule was ever fetched, so there is no stored copy to fall back on once the
        // network is gone.
        chooseSchool("hb", "/kronox/SchemaXML.jsp?");
        storeQuery("Databases", "k.DB1");
        goOffline();

        ScheduleActivity activity = startSchedule("hb");
        waitForTasks();

        View screen = activity.getWindow().getDecorView();
        assertTrue(shown(screen, R.id.status));
        assertEquals(activity.getString(R.string.no_internet_connection), text(screen, R.id.statusText));
    }
}
