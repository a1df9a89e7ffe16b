package com.melririx.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.view.KeyEvent;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;
import com.melririx.schedule.database.ProgramDatabaseTask;
import com.melririx.schedule.database.ProgramDatabaseTaskListener;
import com.melririx.schedule.util.Helper;
import com.melririx.schedule.util.PreferenceUtilities;

/**
 * Shows the settings screen and runs the program database task. Leaving it returns to
 * ScheduleActivity when a school is chosen, and otherwise just closes this screen.
 */
@SuppressWarnings("deprecation")
public class SettingsActivity extends SherlockPreferenceActivity implements ProgramDatabaseTaskListener {

    private ActionBar actionBar;
    private Preference programDatabasePreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup action bar
        setupActionBar();

        // Setup preferences
        setupPreferences();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        switch (item.getItemId()) {

            // Respond to the action bar's Up/Home button
            case android.R.id.home:

                // Check if school has been selected
                if (UniApp.school!=null) {

                    // Return to schedule activity
                    startScheduleActivity();

                } else {

                    // Return to previous activity
                    finish();
                }
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 reacts only to the first event of a held Back key. super.onKeyDown
        // still runs afterwards, so the default Back handling follows.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {

            // Check if school has been selected
            if (UniApp.school != null) {

                // Return to schedule activity
                startScheduleActivity();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void startScheduleActivity() {

        // Start schedule activity and notify it that settings has been updated
        Intent i =  new Intent(SettingsActivity.this, ScheduleActivity.class)
        .putExtra("settingsUpdated", true);
        // With CLEAR_TOP, if ScheduleActivity is already in the task, the activities above it are
        // closed rather than a second copy being stacked.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(i);
        finish();
    }

    private void startScheduleActivityAndResetScool() {

        // Start schedule activity and notify it to reset current school
        Intent i = new Intent(SettingsActivity.this, ScheduleActivity.class)
        .putExtra("resetSchool", true);
        // Uses the same stacking as startScheduleActivity. Only the extra differs.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(i);
        finish();
    }

    private void setupActionBar() {

        // Setup action bar
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.app_name));
        actionBar.setSubtitle(getString(R.string.settings));
    }

    /**
     * The purchase resource is added first, so its category sits above the rest. The options that
     * act on the current school are disabled while UniApp.school is null.
     */
    private void setupPreferences() {

        // Check if school has been selected
        boolean schoolSelected = UniApp.school!=null;

        // Add purchase category
        addPreferencesFromResource(R.xml.preferences_purchase);

        // Listen to the purchase preference
        Preference purchasePreference = findPreference("preference_purchase");
        purchasePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference arg0) {
                Helper.purchaseUniSchedule(SettingsActivity.this);
                return true;
            }
        });

        // Add preferences
        addPreferencesFromResource(R.xml.preferences);

        // Listen to the change university preference
        Preference universityPreference = findPreference("preference_change_university");
        universityPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference arg0) {
                startScheduleActivityAndResetScool();
                return true;
            }
        });
        universityPreference.setEnabled(schoolSelected);

        // Listen to the program database preference
        programDatabasePreference = findPreference("preference_program_database");
        programDatabasePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference arg0) {
                // Start new database task with dialogues
                ProgramDatabaseTask task = new ProgramDatabaseTask(SettingsActivity.this, SettingsActivity.this, true);
                task.execute();
                return true;
            }
        });
        programDatabasePreference.setEnabled(schoolSelected);

        // Display preference
        CheckBoxPreference cbPrefStrokePastEvents = (CheckBoxPreference) findPreference("preference_stroke_past_events");
        // These check boxes are disabled and only show the stored value, falling back to the
        // UniApp default when none is stored.
        cbPrefStrokePastEvents.setEnabled(false);
        cbPrefStrokePastEvents.setChecked(PreferenceUtilities.getBoolean(
                getApplicationContext(),
                "preference_stroke_past_events",
                UniApp.PREFERENCE_DEFAULT_STROKE_PAST_EVENTS
                ));

        // Details preference
        CheckBoxPreference cbPrefShowClass = (CheckBoxPreference) findPreference("preference_show_class");
        cbPrefShowClass.setEnabled(false);
        cbPrefShowClass.setChecked(PreferenceUtilities.getBoolean(
                getApplicationContext(),
                "preference_show_class",
                UniApp.PREFERENCE_DEFAULT_SHOW_CLASS
                ));

        CheckBoxPreference cbPrefShowTeacher = (CheckBoxPreference) findPreference("preference_show_teacher");
        cbPrefShowTeacher.setEnabled(false);
        cbPrefShowTeacher.setChecked(PreferenceUtilities.getBoolean(
                getApplicationContext(),
                "preference_show_teacher",
                UniApp.PREFERENCE_DEFAULT_SHOW_TEACHER
                ));

        CheckBoxPreference cbPrefShowLocal = (CheckBoxPreference) findPreference("preference_show_local");
        cbPrefShowLocal.setEnabled(false);
        cbPrefShowLocal.setChecked(PreferenceUtilities.getBoolean(
                getApplicationContext(),
                "preference_show_local",
                UniApp.PREFERENCE_DEFAULT_SHOW_LOCAL
                ));

        CheckBoxPreference cbPref24HourClock = (CheckBoxPreference) findPreference("preference_24_hour_clock");
        cbPref24HourClock.setEnabled(false);
        cbPref24HourClock.setChecked(PreferenceUtilities.getBoolean(
                getApplicationContext(),
                "preference_24_hour_clock",
                UniApp.PREFERENCE_DEFAULT_24_HOUR
                ));

        // Listen to the changelog preference
        Preference changelogPreference = findPreference("preference_changelog");
        changelogPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference arg0) {
                Helper.changelogDialog(SettingsActivity.this);
                return true;
            }
        });

        // Listen to the about preference
        Preference aboutPreference = findPreference("preference_about");
        aboutPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference arg0) {
                Helper.aboutDialog(SettingsActivity.this);
                return true;
            }
        });
    }

    /**
     * Both the finished and the error callbacks undo what this one disables, so the preference and
     * the Up button stay locked only while a task runs.
     */
    @Override
    public void programDatabaseTaskStarted() {
        // Inform user that database is initializing
        Helper.toast(this, getString(R.string.program_database_initializing));
        // Do not allow user to restart database task
        programDatabasePreference.setEnabled(false);
        // Do not allow user to go back
        actionBar.setHomeButtonEnabled(false);
    }

    @Override
    public void programDatabaseTaskFinished() {
        // Inform user that database is updated
        Helper.toast(this, getString(R.string.program_database_updated));
        // Allow user to restart database task
        programDatabasePreference.setEnabled(true);
        // Allow user to go back
        actionBar.setHomeButtonEnabled(true);
    }

    /**
     * Recovers the same way as a successful finish. Only the message differs, since it is taken
     * from error.
     */
    @Override
    public void programDatabaseTaskError(String error) {
        // Inform user that database update failed
        Helper.toast(this, error);
        // Allow user to restart database task
        programDatabasePreference.setEnabled(true);
        // Allow user to go back
        actionBar.setHomeButtonEnabled(true);
    }

}
