/*
 * Exercises the school chooser without the shared test base. The tests cover the grid of schools
 * with logos and names in case-insensitive order, and what a tap does: it stores the school, opens
 * its schedule and finishes the chooser. They also cover the settings and purchase menu items, and
 * a changelog dialog that appears on the first start of a version only.
 */
package com.melririx.schedule;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.melririx.schedule.school.School;
import com.melririx.schedule.util.PreferenceUtilities;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SchoolChooserActivityTest {

    private static SchoolChooserActivity startChooser() {
        // setup() runs the full create, start and resume cycle, so the grid, the options menu and
        // any start-up dialog exist before the checks.
        return Robolectric.buildActivity(SchoolChooserActivity.class).setup().get();
    }

    @Test
    public void gridShowsTheTwelveSchoolsSortedByNameWithLogoAndName() {
        SchoolChooserActivity chooser = startChooser();
        GridView grid = (GridView) chooser.findViewById(R.id.schoolGrid);
        ListAdapter adapter = grid.getAdapter();

        // For each cell, the shown name must equal the adapter item's name, and the logo drawable
        // must come from the school's logo resource.
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            School school = (School) adapter.getItem(i);
            View item = adapter.getView(i, null, grid);
            names.add(AppTestBase.text(item, R.id.school_name));
            assertEquals(school.getName(), names.get(i));
            ImageView logo = (ImageView) item.findViewById(R.id.school_logo);
            assertEquals(school.getLogo(), shadowOf(logo.getDrawable()).getCreatedFromResId());
        }
        List<String> sorted = new ArrayList<String>(names);
        // compareToIgnoreCase compares characters after case folding, so a name starting with an
        // accented capital such as Ö (folded to ö) sorts after every plain letter from a to z.
        // That is why the last expected name begins with Ö.
        sorted.sort(String::compareToIgnoreCase);
        assertEquals(12, names.size());
        assertEquals(sorted, names);
        assertEquals("Ersta Sköndal högskola", names.get(0));
        assertEquals("Örebro universitet", names.get(11));
    }

    @Test
    public void aTapStoresTheSchoolAndOpensItsSchedule() {
        SchoolChooserActivity chooser = startChooser();
        GridView grid = (GridView) chooser.findViewById(R.id.schoolGrid);
        assertEquals("Linnéuniversitetet", ((School) grid.getAdapter().getItem(7)).getName());

        // Position 7 is the school whose name the line above pins down.
        grid.performItemClick(grid.getAdapter().getView(7, null, grid), 7, 0);

        assertEquals("lnu", PreferenceUtilities.getString(RuntimeEnvironment.getApplication(), "schoolId"));
        Intent next = shadowOf(chooser).getNextStartedActivity();
        assertEquals(ScheduleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("lnu", next.getStringExtra("schoolId"));
        // The chooser finishes after handing over, so Back from the schedule does not return to
        // it.
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void menuOpensSettingsAndTheStorePage() {
        SchoolChooserActivity chooser = startChooser();

        shadowOf(chooser).clickMenuItem(R.id.menu_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());

        shadowOf(chooser).clickMenuItem(R.id.menu_purchase);
        Intent store = shadowOf(chooser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.melririx.schedule.paid", store.getDataString());
    }

    @Test
    public void changelogShowsOnTheFirstStartOfAVersionOnly() {
        startChooser();
        AlertDialog changelog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(changelog.isShowing());
        assertEquals("Changelog", shadowOf(changelog).getTitle().toString());
        // A message without "<br" shows the markup was rendered into text rather than displayed
        // raw.
        String message = shadowOf(changelog).getMessage().toString();
        assertTrue(message, message.contains("Favorites in the side menu"));
        assertFalse(message, message.contains("<br"));

        // A second start in the same test must not show another dialog, since the current version
        // is already recorded as seen.
        int dialogs = ShadowDialog.getShownDialogs().size();
        startChooser();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }
}
