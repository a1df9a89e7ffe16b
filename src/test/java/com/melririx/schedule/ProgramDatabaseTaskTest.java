/*
 * Robolectric tests of downloading a school's program list into the search terms provider. The
 * first start downloads it, a later start keeps a recent list, and a list backdated 31 days is
 * replaced. A failed download shows in the status bar, and the settings update entry forces a
 * download and toasts its outcome. The server serves hb.csv lines of code~|~description, and terms
 * reads them back from the provider in _id order.
 */
package com.melririx.schedule;

import static org.junit.Assert.*;

import android.database.Cursor;
import android.preference.Preference;

import com.melririx.schedule.provider.ScheduleContract;
import com.melririx.schedule.util.PreferenceUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.ScheduleServer;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class ProgramDatabaseTaskTest extends AppTestBase {

    /** The school's search terms as "query|description", as the provider holds them. */
    public static List<String> terms(String schoolId) {
        List<String> terms = new ArrayList<String>();
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(ScheduleContract.SearchTerms.CONTENT_URI,
                null, "school_id = ?", new String[] {schoolId}, "_id");
        while (cursor.moveToNext()) {
            // Columns 2 and 3 are taken as the query and the description, following the provider's
            // column order.
            terms.add(cursor.getString(2) + "|" + cursor.getString(3));
        }
        cursor.close();
        return terms;
    }

    @Test
    public void theFirstStartDownloadsTheSchoolsProgramsAndAFreshDatabaseIsKept() throws Exception {
        writeData("hb.csv", "p.DATA~|~Data programme", "k.DB1~|~Databases", "k.NET~|~Networks");
        chooseSchool("hb", "/kronox/SchemaXML.jsp?");
        ScheduleActivity activity = startSchedule("hb");
        waitForTasks();

        List<String> downloaded = Arrays.asList("p.DATA|Data programme", "k.DB1|Databases", "k.NET|Networks");
        assertEquals(downloaded, terms("hb"));
        assertFalse(shown(activity.getWindow().getDecorView(), R.id.status));

        // The server's list changes, but the start right after keeps the earlier download because
        // it is recent.
        writeData("hb.csv", "k.NEW~|~New course");
        restartApp();
        chooseSchool("hb", "/kronox/SchemaXML.jsp?");
        startSchedule("hb");
        waitForTasks();
        assertEquals(downloaded, terms("hb"));

        // Backdating the last update by 31 days makes the next start download again and replace
        // the school's terms.
        PreferenceUtilities.setLong(RuntimeEnvironment.getApplication(), "lastProgramDatabaseUpdate",
                System.currentTimeMillis() - 31L * 24 * 60 * 60 * 1000);
        restartApp();
        chooseSchool("hb", "/kronox/SchemaXML.jsp?");
        startSchedule("hb");
        waitForTasks();
        assertEquals(Arrays.asList("k.NEW|New course"), terms("hb"));
    }

    @Test
    public void aFailedDownloadShowsItsErrorInTheStatus() throws Exception {
        chooseSchool("hb", "/kronox/SchemaXML.jsp?");
        // With the server stopped, the first download fails.
        server.stop();

        ScheduleActivity activity = startSchedule("hb");
        waitForTasks();

        assertTrue(shown(activity.getWindow().getDecorView(), R.id.status));
        assertEquals(activity.getString(R.string.program_database_download_failed), text(activity.getWindow().getDecorView(), R.id.statusText));
        // The failure hides the progress spinner but keeps the status bar showing its error text.
        assertFalse(shown(activity.getWindow().getDecorView(), R.id.statusProgress));

        server = new ScheduleServer(0, data.getRoot());
        UniApp.URL_PROGRAM_DATABASE = url("/program_database/");
        // After the server returns serving an empty list, the status still shows the
        // download-failed message.
        writeData("hb.csv");
        activity = startSchedule("hb");
        waitForTasks();
        assertEquals(activity.getString(R.string.program_database_download_failed), text(activity.getWindow().getDecorView(), R.id.statusText));
    }

    @Test
    public void settingsUpdateForcesADownloadAndToastsItsOutcome() throws Exception {
        writeData("hb.csv", "k.DB1~|~Databases");
        chooseSchool("hb", "/kronox/SchemaXML.jsp?");
        startSchedule("hb");
        waitForTasks();
        writeData("hb.csv", "k.NEW~|~New course", "k.NET~|~Networks");

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Preference update = settings.findPreference("preference_program_database");
        update.getOnPreferenceClickListener().onPreferenceClick(update);
        // A click disables the entry and toasts that the download started; the entry is enabled
        // again once the task ends.
        assertEquals(settings.getString(R.string.program_database_initializing), ShadowToast.getTextOfLatestToast());
        assertFalse(update.isEnabled());
        waitForTasks();

        assertEquals(settings.getString(R.string.program_database_updated), ShadowToast.getTextOfLatestToast());
        assertTrue(update.isEnabled());
        // The forced download replaces the terms even though the earlier download is recent.
        assertEquals(Arrays.asList("k.NEW|New course", "k.NET|Networks"), terms("hb"));

        // A failed forced download is reported by a toast.
        server.stop();
        update.getOnPreferenceClickListener().onPreferenceClick(update);
        waitForTasks();
        assertEquals(settings.getString(R.string.program_database_download_failed), ShadowToast.getTextOfLatestToast());
    }
}
