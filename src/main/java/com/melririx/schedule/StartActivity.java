/*
 * Chooses the first screen at launch: if a school id is stored under "schoolId" it opens
 * ScheduleActivity with that id, otherwise the school chooser. It finishes in both cases, so it
 * never stays on the back stack.
 */
package com.melririx.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melririx.schedule.util.PreferenceUtilities;

public class StartActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Check if user has made a school selection
        String schoolId = PreferenceUtilities.getString(getApplicationContext(), "schoolId");

        // A null id means no school has been saved yet, so the user is sent to the chooser.
        if (schoolId != null) {
            startScheduleActivity(schoolId);
        } else {
            startSchoolChooserActivity();
        }
    }

    private void startSchoolChooserActivity() {
        Intent i = new Intent(this, SchoolChooserActivity.class);
        startActivity(i);
        finish();
    }

    private void startScheduleActivity(String schoolId) {
        Intent i = new Intent(this, ScheduleActivity.class).putExtra("schoolId", schoolId);
        startActivity(i);
        finish();
    }
}
