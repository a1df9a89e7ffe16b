package com.melririx.schedule;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.melririx.schedule.database.favorite.FavoriteDatabase;
import com.melririx.schedule.object.QueryItem;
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
import java.util.Calendar;
import java.util.concurrent.Callable;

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
    protected static void restartApp() throws Exception {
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

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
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

    protected static QueryItem query() {
        return UniApp.queryItem;
    }
}
