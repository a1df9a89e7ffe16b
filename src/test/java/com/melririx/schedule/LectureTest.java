/*
 * Robolectric tests of a week's lecture rows. A tap opens the details pager on the tapped lecture,
 * a day header ignores taps and long presses, and a long press opens an action mode offering share
 * and details. Each test serves three Databases bookings, two tomorrow and one eight days out, so
 * the first week's list holds a header row followed by two lectures. Helpers read the activity's
 * action mode by reflection, and read the share intent from the action bar library the same way.
 */
package com.melririx.schedule;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.widget.ShareActionProvider;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LectureTest extends AppTestBase {

    private ScheduleActivity loadTwoLecturesADay() throws Exception {
        return startDatabasesSchedule(
                booking("k.DB1", 1, "08:15", "10:00", "Databases", "Lecture", "DATA1,DATA2", "ABC", "E310", "Joins"),
                booking("k.DB1", 1, "13:15", "15:00", "Databases", "Lab", "DATA1", "ABC,DEF", "E311,E312", "SQL"),
                booking("k.DB1", 8, "13:15", "15:00", "Databases", "Lab", "DATA1", "ABC", "E311", "SQL"));
    }

    /** The page of the details pager that shows this time. */
    private static View detailsPage(ViewPager pager, String time) {
        // The attached children are searched by their time text, so the result does not depend on
        // which child index a page was given.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (time.equals(text(pager.getChildAt(i), R.id.itemTime))) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page for " + time);
    }

    @Test
    public void aTapOpensTheWeeksLecturesOnTheTappedOneWithItsDetails() throws Exception {
        ScheduleActivity schedule = loadTwoLecturesADay();
        ListView week = weekList(schedule, 0);
        // Position 2 is the afternoon lab, after the header at 0 and the morning lecture at 1.
        week.performItemClick(week.getChildAt(2), 2, 0);
        Intent details = shadowOf(schedule).getNextStartedActivity();
        assertEquals(ResourceActivity.class.getName(), details.getComponent().getClassName());

        ResourceActivity activity = Robolectric.buildActivity(ResourceActivity.class, details).setup().get();
        idle();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.resourcePager);
        assertEquals(2, pager.getAdapter().getCount());
        // The details pager holds only that week's two lectures and opens on the tapped one, index
        // 1.
        assertEquals(1, pager.getCurrentItem());
        View page = detailsPage(pager, "13:15 - 15:00");
        assertEquals("Databases", text(page, R.id.itemTitle));
        assertEquals("SQL", text(page, R.id.itemDescription));
        assertEquals(ScheduleActivity.schedule.getResources().get(1).getWeekday(), text(page, R.id.itemDay));
        // Labels follow the counts. The lab's one class, two rooms and two teachers give Class,
        // Rooms and Teachers. The morning lecture's two classes, one room and one teacher give
        // Classes, Room and Teacher.
        assertEquals("Class", text(page, R.id.classes));
        assertEquals("DATA1", text(page, R.id.itemClasses));
        assertEquals("Rooms", text(page, R.id.local));
        assertEquals("E311, E312", text(page, R.id.itemLocal));
        assertEquals("Teachers", text(page, R.id.teachers));
        assertEquals("ABC, DEF", text(page, R.id.itemTeacher));
        page = detailsPage(pager, "08:15 - 10:00");
        assertEquals("Classes", text(page, R.id.classes));
        assertEquals("Room", text(page, R.id.local));
        assertEquals("Teacher", text(page, R.id.teachers));

        // The share intent follows the current page: it names the afternoon time, and after paging
        // to 0 it names the morning one.
        Intent share = shareIntent(activity);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Databases", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Time: 13:15 - 15:00"));
        pager.setCurrentItem(0);
        idle();
        assertTrue(shareIntent(activity).getStringExtra(Intent.EXTRA_TEXT).contains("Time: 08:15 - 10:00"));

        // The settings and purchase entries of the options menu open the settings screen and a
        // market link to the paid package.
        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.menu_purchase);
        assertEquals("market://details?id=com.melririx.schedule.paid", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** What the share button of the details sends. */
    private static Intent shareIntent(ResourceActivity activity) throws Exception {
        // The share provider's intent is held by ActionBarSherlock's activity chooser model, which
        // is looked up by history file name; reflection calls its get and getIntent methods.
        Class<?> model = Class.forName("com.actionbarsherlock.widget.ActivityChooserModel");
        Method get = model.getMethod("get", android.content.Context.class, String.class);
        Method getIntent = model.getMethod("getIntent");
        get.setAccessible(true);
        getIntent.setAccessible(true);
        return (Intent) getIntent.invoke(get.invoke(null, activity, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME));
    }

    private static ActionMode longPress(ScheduleActivity activity, int position) throws Exception {
        ListView week = weekList(activity, 0);
        // The long-press listener is called directly instead of timing a touch, and the method
        // returns whatever action mode the activity then holds, which may be null.
        week.getOnItemLongClickListener().onItemLongClick(week, week.getChildAt(position), position, 0);
        return actionMode(activity);
    }

    private static ActionMode actionMode(ScheduleActivity activity) throws Exception {
        // The actionMode field is read by reflection; null means no action mode is open.
        Field actionMode = ScheduleActivity.class.getDeclaredField("actionMode");
        actionMode.setAccessible(true);
        return (ActionMode) actionMode.get(activity);
    }

    /** Presses a row of the first week with a finger, held for a long press or lifted at once. */
    private static void touch(ScheduleActivity activity, int position, boolean hold) {
        ListView week = weekList(activity, 0);
        View row = week.getChildAt(position);
        // The touch lands on the middle of the row, so it hits that row whatever its height.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        week.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding for 1000 ms runs past the long-press timeout, so the list fires its long press;
        // 50 ms lifts before it, which gives a tap. The second idle lets the click or long press
        // posted on release run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(hold ? 1000 : 50));
        week.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    @Test
    public void aDayHeaderTakesNoTapOrLongPressWhileALectureTakesBoth() throws Exception {
        ScheduleActivity activity = loadTwoLecturesADay();

        // Row 0 is the day header, so neither a long press nor a tap may open an action mode or
        // start an activity.
        touch(activity, 0, true);
        touch(activity, 0, false);
        assertNull(actionMode(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());

        touch(activity, 1, true);
        assertNotNull(actionMode(activity));
        // The action mode is finished first, so the following tap starts from the normal list
        // state.
        actionMode(activity).finish();
        touch(activity, 1, false);
        assertEquals(ResourceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLongPressOffersShareAndDetails() throws Exception {
        ScheduleActivity activity = loadTwoLecturesADay();

        ActionMode mode = longPress(activity, 1);
        assertNotNull(mode);
        // Share wraps the send intent in a chooser, and the inner intent carries the morning
        // lecture's title and time.
        mode.getMenu().performIdentifierAction(R.id.menu_share, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Databases", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Time: 08:15 - 10:00"));

        mode = longPress(activity, 2);
        mode.getMenu().performIdentifierAction(R.id.menu_details, 0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResourceActivity.class.getName(), details.getComponent().getClassName());
        // Details from row 2 passes the id of the second resource, the afternoon lab, as
        // resourceId; the default of -1 would mean the extra is missing.
        assertEquals(ScheduleActivity.schedule.getResources().get(1).getId(), details.getIntExtra("resourceId", -1));
    }
}
