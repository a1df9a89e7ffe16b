/*
 * Robolectric test of the favorites drawer against the local schedule server. It searches two
 * courses and saves each as a favorite, then checks the list order and the loaded schedule. It
 * clears the app's static state and expects the list and the last query to survive. Finally it
 * loads a favorite and removes entries one by one with a long press. The helpers drive the drawer
 * as a user would and wait on the app's background tasks after each step, so assertions see
 * finished results.
 */
package com.melririx.schedule;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.melririx.schedule.database.favorite.FavoriteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest extends AppTestBase {

    /** Picks a suggestion, searches it and answers the favorite dialog with add. */
    private static void searchAndAdd(ScheduleActivity activity, String typed) throws Exception {
        // Selecting the first suggestion for the typed text leaves a known course in the search
        // box before Search is pressed.
        SearchSuggestionsTest.pickSuggestion(activity, typed, 0);
        clickButton(activity.findViewById(R.id.drawer_left), activity.getString(R.string.search));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Search opens a dialog asking whether to favorite the schedule; its positive button adds
        // the favorite, and the fetch then runs in the background, hence the wait.
        assertEquals(activity.getString(R.string.favorite_schedule) + "?", org.robolectric.Shadows.shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForTasks();
    }

    private static ListView favoriteList(ScheduleActivity activity) {
        return (ListView) activity.findViewById(R.id.drawer_list_favorite_schedules);
    }

    private static String favoriteRow(ScheduleActivity activity, int position) {
        // A fresh row is built from the adapter instead of reading a child of the list, so its
        // texts can be read whether or not the list has laid it out.
        View row = favoriteList(activity).getAdapter().getView(position, null, favoriteList(activity));
        return text(row, R.id.favorite_title) + " " + text(row, R.id.favorite_code);
    }

    private static void press(ScheduleActivity activity, int position, boolean longPress) throws Exception {
        ListView list = favoriteList(activity);
        View row = list.getAdapter().getView(position, null, list);
        // ListView offers performItemClick for taps, so the long-press path is reached by calling
        // its listener directly.
        if (longPress) {
            list.getOnItemLongClickListener().onItemLongClick(list, row, position, 0);
        } else {
            list.performItemClick(row, position, 0);
        }
        waitForTasks();
    }

    @Test
    public void favoritesAreAddedListedLoadedRemovedAndKeptOverARestart() throws Exception {
        writeData("hb.csv", "k.DB1~|~Databases", "k.NET~|~Networks");
        writeData("bookings.txt", booking("k.DB1", 1, "08:15", "10:00", "Databases", "Lecture", "", "", "", ""),
                booking("k.NET", 1, "13:15", "15:00", "Networks", "Lecture", "", "", "", ""));
        chooseSchool("hb", "/kronox/SchemaXML.jsp?");
        ScheduleActivity activity = startSchedule("hb");
        waitForTasks();
        assertTrue(shown(activity.findViewById(R.id.drawer_left), R.id.no_favorites));

        searchAndAdd(activity, "Data");
        searchAndAdd(activity, "Netw");
        assertEquals(2, favoriteList(activity).getAdapter().getCount());
        assertEquals("Databases (k.DB1)", favoriteRow(activity, 0));
        assertEquals("Networks (k.NET)", favoriteRow(activity, 1));
        // The favorite added last becomes the loaded schedule, so its first resource is the
        // Networks lecture.
        assertEquals("Networks", ScheduleActivity.schedule.getResources().get(0).getTitle());

        // Clearing the statics and reopening the activity forces the favorites and the last query
        // to be read back from storage.
        restartApp();
        chooseSchool("hb", "/kronox/SchemaXML.jsp?");
        activity = startSchedule("hb");
        waitForTasks();
        assertEquals("k.NET", UniApp.queryItem.getCode());
        assertEquals("Networks", UniApp.queryItem.getTitle());
        assertEquals(2, favoriteList(activity).getAdapter().getCount());
        assertEquals("Databases (k.DB1)", favoriteRow(activity, 0));

        press(activity, 0, false);
        assertEquals("k.DB1", UniApp.queryItem.getCode());
        assertEquals("Databases", ScheduleActivity.schedule.getResources().get(0).getTitle());

        // Removing the loaded Databases favorite switches the schedule to the remaining Networks
        // one. Removing the last favorite clears both the query and the schedule and hides the
        // pager.
        press(activity, 0, true);
        assertEquals(activity.getString(R.string.favorite_removed), ShadowToast.getTextOfLatestToast());
        assertEquals(1, FavoriteDatabase.getNumFavorites());
        assertEquals("Networks (k.NET)", favoriteRow(activity, 0));
        assertEquals("k.NET", UniApp.queryItem.getCode());
        assertEquals("Networks", ScheduleActivity.schedule.getResources().get(0).getTitle());

        press(activity, 0, true);
        assertEquals(0, FavoriteDatabase.getNumFavorites());
        assertNull(UniApp.queryItem);
        assertNull(ScheduleActivity.schedule);
        assertFalse(shown(activity.getWindow().getDecorView(), R.id.schedulePager));
    }
}
