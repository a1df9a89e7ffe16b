/*
 * Checks the settings screen. Changing university clears the stored school, query and favorites,
 * with the schedule passing straight on to the chooser. Display options show their stored or
 * default values but are disabled. The changelog and about dialogs open. Up and Back either just
 * finish or, once a school is stored, return to the schedule, which then shows times in the chosen
 * clock format.
 */
package com.melririx.schedule;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.melririx.schedule.database.favorite.FavoriteDatabase;
import com.melririx.schedule.util.PreferenceUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class SettingsActivityTest extends AppTestBase {

    private static SettingsActivity startSettings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * Runs the preference's click listener directly rather than going through the preference list
     * view.
     */
    private static void click(SettingsActivity settings, String key) {
        Preference preference = settings.findPreference(key);
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
    }

    private static void storeBoolean(String key, boolean value) {
        // commit() writes synchronously, so the value is in place before the activity reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean(key, value).commit();
    }

    @Test
    public void changingUniversityClearsTheSchoolAndLeadsToTheChooser() throws Exception {
        startDatabasesSchedule();
        // A favorite is added so the test can show that changing university removes it too.
        FavoriteDatabase.addToFavorites(RuntimeEnvironment.getApplication(), UniApp.queryItem);

        SettingsActivity settings = startSettings();
        click(settings, "preference_change_university");
        Intent reset = shadowOf(settings).getNextStartedActivity();
        assertTrue(reset.getBooleanExtra("resetSchool", false));
        // The schedule hands over at once and finishes in onCreate, so, as on a device, it goes no further
        ScheduleActivity schedule = Robolectric.buildActivity(ScheduleActivity.class, reset).create().get();
        assertTrue(schedule.isFinishing());
        Intent chooser = shadowOf(schedule).getNextStartedActivity();
        assertEquals(SchoolChooserActivity.class.getName(), chooser.getComponent().getClassName());
        Robolectric.buildActivity(SchoolChooserActivity.class, chooser).setup();
        // The search terms are cleared in the background, so the test polls until no term for "hb"
        // is left.
        waitFor(() -> ProgramDatabaseTaskTest.terms("hb").isEmpty());

        assertNull(UniApp.school);
        assertNull(UniApp.queryItem);
        for (String key : new String[] {"schoolId", "queryItemTitle", "queryItemCode"}) {
            assertNull(PreferenceUtilities.getString(RuntimeEnvironment.getApplication(), key));
        }
        restartApp();
        // Favorites are reloaded after the restart, so the check covers the stored list, not one
        // left in memory.
        FavoriteDatabase.loadFavorites(RuntimeEnvironment.getApplication());
        assertEquals(0, FavoriteDatabase.getNumFavorites());
    }

    @Test
    public void displayPreferencesShowTheirStoredValuesDisabled() {
        // Only two values are stored; the other three boxes show their defaults.
        storeBoolean("preference_show_teacher", true);
        storeBoolean("preference_24_hour_clock", false);

        SettingsActivity settings = startSettings();

        String[] keys = {"preference_stroke_past_events", "preference_show_class", "preference_show_teacher",
                "preference_show_local", "preference_24_hour_clock"};
        // Expected: stroke past events and show class are true by default, show teacher is stored
        // true, show local is false by default, and the 24-hour clock is stored false.
        boolean[] checked = {true, true, true, false, false};
        for (int i = 0; i < keys.length; i++) {
            CheckBoxPreference preference = (CheckBoxPreference) settings.findPreference(keys[i]);
            assertEquals(keys[i], checked[i], preference.isChecked());
            assertFalse(keys[i], preference.isEnabled());
        }
        assertFalse(settings.findPreference("preference_change_university").isEnabled());
    }

    @Test
    public void changelogAndAboutOpenTheirDialogs() {
        SettingsActivity settings = startSettings();

        click(settings, "preference_changelog");
        AlertDialog changelog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Changelog", shadowOf(changelog).getTitle().toString());
        assertTrue(shadowOf(changelog).getMessage().toString().contains("Program and course search"));

        click(settings, "preference_about");
        assertEquals("About", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void upAndBackReturnToTheScheduleWhichAppliesTheClock() throws Exception {
        SettingsActivity settings = startSettings();
        // With no school stored yet, Up only finishes the screen and starts nothing.
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertTrue(settings.isFinishing());

        writeData("hb.csv", "k.DB1~|~Databases");
        writeData("bookings.txt", booking("k.DB1", 1, "08:15", "13:00", "Databases", "Lecture", "", "", "", ""));
        chooseSchool("hb", "/kronox/SchemaXML.jsp?");
        storeQuery("Databases", "k.DB1");
        storeBoolean("preference_24_hour_clock", false);

        settings = startSettings();
        shadowOf(settings).clickMenuItem(android.R.id.home);
        Intent back = shadowOf(settings).getNextStartedActivity();
        assertEquals(ScheduleActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("settingsUpdated", false));
        // FLAG_ACTIVITY_CLEAR_TOP brings back a schedule already in the task and closes what lies
        // above it, rather than stacking a new one.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(settings.isFinishing());

        settings = startSettings();
        // Back, sent through onKeyDown, must produce the same return intent as Up.
        settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        back = shadowOf(settings).getNextStartedActivity();
        assertTrue(back.getBooleanExtra("settingsUpdated", false));

        ScheduleActivity schedule = Robolectric.buildActivity(ScheduleActivity.class, back).setup().get();
        waitForTasks();
        android.view.View lecture = weekList(schedule, 0).getAdapter().getView(1, null, weekList(schedule, 0));
        // With the 24-hour clock off, 08:15 shows as "8:15 AM" and 13:00 as "1:00 PM".
        assertEquals("8:15 AM", text(lecture, R.id.timeStart));
        assertEquals("1:00 PM", text(lecture, R.id.timeEnd));
    }
}
