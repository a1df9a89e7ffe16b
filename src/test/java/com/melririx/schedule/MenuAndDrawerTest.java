/*
 * Robolectric tests of the schedule screen's action bar menu and navigation drawer. The start
 * helper serves one Databases lecture, optionally stores it as the last query, and lets the drawer
 * settle. The menu helper builds a fresh menu through onCreateOptionsMenu, so each check sees the
 * menu as the activity builds it at that moment.
 */
package com.melririx.schedule;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.internal.view.menu.MenuItemImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuAndDrawerTest extends AppTestBase {

    private ScheduleActivity start(boolean withQuery) throws Exception {
        writeData("hb.csv", "k.DB1~|~Databases");
        writeData("bookings.txt", databasesLecture());
        chooseSchool("hb", "/kronox/SchemaXML.jsp?");
        // Without a stored query the screen starts with the drawer open, which the second test
        // relies on.
        if (withQuery) {
            storeQuery("Databases", "k.DB1");
        }
        ScheduleActivity activity = startSchedule("hb");
        waitForTasks();
        settleDrawer(activity);
        return activity;
    }

    private static MenuBuilder menu(ScheduleActivity activity) {
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    @Test
    public void homeTogglesTheDrawerAndSearchOpensItOnTheSearchBox() throws Exception {
        ScheduleActivity activity = start(true);
        assertFalse(drawerOpen(activity));

        shadowOf(activity).clickMenuItem(android.R.id.home);
        settleDrawer(activity);
        assertTrue(drawerOpen(activity));
        shadowOf(activity).clickMenuItem(android.R.id.home);
        settleDrawer(activity);
        assertFalse(drawerOpen(activity));

        shadowOf(activity).clickMenuItem(R.id.menu_search);
        settleDrawer(activity);
        assertTrue(drawerOpen(activity));
        // Search opens the drawer, focuses the search box and raises the soft keyboard.
        assertTrue(activity.findViewById(R.id.search_text).isFocused());
        assertTrue(shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
    }

    @Test
    public void theMenuFollowsTheScheduleTheDrawerAndUpdates() throws Exception {
        ScheduleActivity activity = start(false);
        assertTrue(drawerOpen(activity));
        MenuBuilder drawerMenu = menu(activity);
        // While the drawer is open the menu has no search item.
        assertNull(drawerMenu.findItem(R.id.menu_search));
        assertNotNull(drawerMenu.findItem(R.id.menu_settings));
        assertNotNull(drawerMenu.findItem(R.id.menu_purchase));

        shadowOf(activity).clickMenuItem(android.R.id.home);
        settleDrawer(activity);
        MenuItemImpl search = (MenuItemImpl) menu(activity).findItem(R.id.menu_search);
        // With the drawer closed and no schedule, search must be an action button; once a schedule
        // is loaded it only asks to be one when there is room.
        assertTrue(search.requiresActionButton());

        SearchSuggestionsTest.pickSuggestion(activity, "Data", 0);
        activity.getSchedule();
        waitForTasks();
        search = (MenuItemImpl) menu(activity).findItem(R.id.menu_search);
        assertFalse(search.requiresActionButton());
        assertTrue(search.requestsActionButton());

        // Pulling the list starts an update. While it runs, onCreateOptionsMenu returns false and
        // adds no items, and the final wait lets the update finish before teardown.
        pull(weekList(activity, 0));
        MenuBuilder updating = new MenuBuilder(activity);
        assertFalse(activity.onCreateOptionsMenu(updating));
        assertEquals(0, updating.size());
        waitForTasks();
    }
}
