package com.melririx.schedule;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric, the way a launcher does on a fresh install, and prints
 * what the screen that opens shows. Run by the README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        SchoolChooserActivity chooser = Robolectric.buildActivity(SchoolChooserActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        GridView grid = (GridView) chooser.findViewById(R.id.schoolGrid);
        System.out.println(chooser.getSupportActionBar().getTitle() + ": choose your school");
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            System.out.println("  " + ((TextView) item.findViewById(R.id.school_name)).getText());
        }
    }
}
