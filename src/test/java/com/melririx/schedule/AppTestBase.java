package com.melririx.schedule;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.melririx.schedule.database.favorite.FavoriteDatabase;
import com.melririx.schedule.school.School;
import com.melririx.schedule.school.SchoolDatabase;
import com.melririx.schedule.util.PreferenceUtilities;
import com.melririx.schedule.util.StatusUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.ScheduleServer;

/**
 * Starts the stand-in server on this machine for each test, points the app at it the way a run
 * does, and clears the app's static state, as a restart of the app would.
 */
public abstract class AppTestBase {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    protected ScheduleServer server;

    @Before
    public void startServer() throws Exception {
        restartApp();
        server = new ScheduleServer(0, data.getRoot());
        UniApp.URL_PROGRAM_DATABASE = url("/program_database/");
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        restartApp();
    }

    protected String url(String path) {
        return "http://localhost:" + server.getPort() + path;
    }

    /** Clears what the app holds in static fields. */
    public static void restartApp() throws Exception {
        UniApp.school = null;
        UniApp.queryItem = null;
        UniApp.useCachedSchedule = false;
        ScheduleActivity.schedule = null;
        setStatic(ScheduleActivity.class, "updatingSchedule", false);
        setStatic(FavoriteDatabase.class, "favorites", null);
        setStatic(StatusUtil.class, "currentStatusData", null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected void writeData(String fileName, String... lines) throws IOException {
        Files.write(new File(data.getRoot(), fileName).toPath(), String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
    }

    /** A booking line for the stand-in server, daysFromToday days from today. */
    protected static String booking(String codes, int daysFromToday, String start, String end, String course,
            String type, String classes, String teachers, String rooms, String moment) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, daysFromToday);
        return String.join("|", codes, new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()), start, end, course,
                type, classes, teachers, rooms, moment);
    }

    /** Picks the school the way the app does and points it at the stand-in server. */
    protected School chooseSchool(String schoolId, String path) {
        Activity host = Robolectric.buildActivity(Activity.class).create().get();
        UniApp.school = new SchoolDatabase(host).getSchool(schoolId);
        UniApp.school.setUrlBaseSchedule(url(path));
        PreferenceUtilities.setString(RuntimeEnvironment.getApplication(), "schoolId", schoolId);
        return UniApp.school;
    }

    /** A lecture of the Databases course tomorrow morning. */
    protected static String databasesLecture() {
        return booking("k.DB1", 1, "08:15", "10:00", "Databases", "Lecture", "", "", "", "");
    }

    /**
     * Serves HB's program database with the Databases course and these bookings, stores the course
     * as the last query and starts HB's schedule, which fetches it.
     */
    protected ScheduleActivity startDatabasesSchedule(String... bookings) throws Exception {
        writeData("hb.csv", "k.DB1~|~Databases");
        writeData("bookings.txt", bookings);
        chooseSchool("hb", "/kronox/SchemaXML.jsp?");
        storeQuery("Databases", "k.DB1");
        ScheduleActivity activity = startSchedule("hb");
        waitForTasks();
        return activity;
    }

    protected static void storeQuery(String title, String code) {
        PreferenceUtilities.setString(RuntimeEnvironment.getApplication(), "queryItemTitle", title);
        PreferenceUtilities.setString(RuntimeEnvironment.getApplication(), "queryItemCode", code);
    }

    protected static ScheduleActivity startSchedule(String schoolId) {
        ScheduleActivity activity = Robolectric.buildActivity(ScheduleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ScheduleActivity.class).putExtra("schoolId", schoolId))
                .setup().get();
        idle();
        return activity;
    }

    /** Runs what the main thread has queued, and a frame. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Waits for the app's background tasks, which run one after the other, and their results. */
    protected static void waitForTasks() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        waitFor(() -> done.getCount() == 0);
        idle();
    }

    /** Lets the drawer's slide run to its end, frame by frame, as the display would draw it. */
    protected static void settleDrawer(Activity activity) {
        DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        for (int frame = 0; frame < 30; frame++) {
            idle();
            drawerLayout.computeScroll();
        }
    }

    protected static boolean drawerOpen(Activity activity) {
        return ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(activity.findViewById(R.id.drawer_left));
    }

    /** The list of the week at that tab. */
    protected static ListView weekList(Activity activity, int tab) {
        return (ListView) ((ViewPager) activity.findViewById(R.id.schedulePager)).getChildAt(tab);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Pulls a list down by a thumb's length, as a finger moves. */
    protected static void pull(View list) {
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 250; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 300, MotionEvent.ACTION_UP, 100, 250, 0));
    }

    /** Clicks the button that shows this text. */
    protected static void clickButton(View root, String label) {
        if (root instanceof Button && label.contentEquals(((Button) root).getText())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickButton(((ViewGroup) root).getChildAt(i), label);
            }
        }
    }

    /** Runs the main looper until the condition holds, as the app's background tasks end. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

}
