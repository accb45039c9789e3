/*
 * Robolectric tests that launch the app from its splash screen against a stub server process, then
 * check the SQLite tables through DatabaseHelper and the text on screen. Each test first gets the
 * default server (a null data folder) and sets up the device through TestHost. The teardown resets
 * the server to its default folder, so the temporary folder that the third test switches to does
 * not carry over into later tests.
 */
package com.evvaro.peerprc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

/** First run imports the free content and the server's lists; later runs check the version. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void host() {
        // server(null) restarts the process only when a different data folder was in use, so most
        // tests reuse the running server.
        TestHost.server(null);
        // Sets the ANDROID_ID, names the network types and clears FileProvider's cache of folders.
        TestHost.device(RuntimeEnvironment.getApplication());
    }

    @After
    public void defaultServer() {
        TestHost.server(null);
    }

    @Test
    public void firstRunImportsContentAndListsTheFreeCourse() {
        MainActivity home = TestHost.launchTo(MainActivity.class);
        DatabaseHelper db = new DatabaseHelper(home);
        assertEquals(1, db.GetCount("course_tbl", " WHERE device_id = 'classroomtab'"));
        assertTrue(db.GetCount("review_course", " WHERE 1=1") > 0);
        assertTrue(db.GetCount("cbrc_branch", " WHERE 1=1") > 0);
        assertTrue(db.GetCount("course_enr_tbl", " WHERE 1=1") > 0);
        String screen = TestHost.texts(home.getWindow().getDecorView());
        assertTrue(screen, screen.contains("Free Version"));
        assertTrue(screen, screen.contains("Professional Education"));
    }

    @Test
    public void laterRunPassesTheVersionCheckToHome() {
        // The first launch creates and fills the database, and the launch below is then a later
        // run.
        TestHost.launchTo(MainActivity.class);
        // a database from before pb_log_d.subject_id: the passed check adds the column
        new DatabaseHelper(RuntimeEnvironment.getApplication()).execQuery("ALTER TABLE pb_log_d DROP COLUMN subject_id");
        MainActivity home = TestHost.launchTo(MainActivity.class);
        assertTrue(new DatabaseHelper(home).existsColumnInTable("pb_log_d", "subject_id"));
        // The later run must not import the content a second time, so the table still has exactly
        // one course row.
        assertEquals(1, new DatabaseHelper(home).GetCount("course_tbl", " WHERE 1=1"));
    }

    @Test
    public void anotherServerVersionShowsTheUpdateDialogAndStays() throws Exception {
        TestHost.launchTo(MainActivity.class);
        File dir = Files.createTempDirectory("version").toFile();
        // Serves one row, course 1 at version 42.0, which this test expects to differ from the
        // installed version.
        Files.writeString(new File(dir, "version.tsv").toPath(), "review_course_id\tversion_no\n1\t42.0\n");
        TestHost.server(dir.getPath());
        // Starts the splash directly rather than through launchTo, because the splash is expected
        // to stay put.
        SplashScreen splash = TestHost.start(new android.content.Intent(RuntimeEnvironment.getApplication(), SplashScreen.class));
        // Runs the main looper for up to 15 s, until the latest dialog's message mentions the new
        // version.
        assertTrue(TestHost.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("new app version"), 15000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        // Null means the splash started none of the app's own activities, since system intents
        // such as permission requests are skipped.
        assertNull(TestHost.nextScreen(splash));
    }
}
