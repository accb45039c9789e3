/*
 * Robolectric tests of the maintenance screens (reload, reset, topic activation, file import, the
 * course list and the registration form), checking both the screen started next and what ends up
 * in the app's SQLite tables. Each test first calls TestHost.server with null and TestHost.device,
 * then either activates a licence or loads a content script. It starts the screen through an
 * intent built by `to`, acts on its views and reads the results back through a DatabaseHelper
 * opened on the same application context. Waits go through TestHost.settle with a 10000 limit, and
 * each test asserts its boolean result.
 */
package com.evvaro.peerprc;

import static com.evvaro.peerprc.TestHost.load;
import static com.evvaro.peerprc.HostIntentScreensTest.to;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Maintenance screens, each started by the host's intent (the fragments in a plain host). */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceTest {
    /**
     * The Robolectric application, passed to every TestHost call and to the DatabaseHelper.
     */
    private Context app;
    private DatabaseHelper db;

    /**
     * Runs before each test and prepares the server, the device and the helper in that order.
     */
    @Before
    public void host() {
        TestHost.server(null);
        app = RuntimeEnvironment.getApplication();
        TestHost.device(app);
        db = new DatabaseHelper(app);
    }

    @Test
    public void reloadRunsTheScriptStampsTheCourseAndSeedsTopicHistory() throws Exception {
        // Activation with a far-off end date and the "Y" flag puts the app in its licensed state
        // before ReloadActivity starts.
        TestHost.activate(app, "2099-12-31", "Y");
        Activity reload = TestHost.start(to(ReloadActivity.class));
        // A one-element array lets the settle lambda store the intent it found, since a plain
        // local would have to be effectively final.
        Intent[] next = new Intent[1];
        // settle keeps checking nextScreen up to the 10000 limit, and the assert fails if no
        // screen was started by then.
        assertTrue(TestHost.settle(() -> (next[0] = TestHost.nextScreen(reload)) != null, 10000));
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("CONGRATULATIONS! Your review materials is now updated.", ShadowToast.getTextOfLatestToast());
        // Exactly one course_tbl row for course 101 tied to this device's id shows the reload
        // stamped the course.
        assertEquals(1, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "course_tbl", "course_id = ? AND device_id = ?", new String[]{"101", TestHost.DEVICE_ID}));
        // two rows (Practice, Assessment) a topic, each with the topic's 4 questions
        assertEquals(6, db.GetCount("topic_history", "WHERE quest_cnt = 4"));
        // With both counts at 6, no topic_history row has a question count other than 4.
        assertEquals(6, db.GetCount("topic_history", ""));
    }

    @Test
    public void resetRebuildsTheTablesLoadsTheScriptAndGoesToFaceSetup() throws Exception {
        TestHost.activate(app, "2099-12-31", "Y");
        // One exam row is put in first, so the zero count after the reset shows the table really
        // was emptied.
        db.addExamTaken(1, 1, 3, 75, 2, "N", 0, 0, "Practice Mode", 0, "x", "1");
        Activity reset = TestHost.start(to(ResetActivity.class));
        Intent[] next = new Intent[1];
        assertTrue(TestHost.settle(() -> (next[0] = TestHost.nextScreen(reset)) != null, 10000));
        assertEquals(Capture2Activity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(0, db.GetCount("exam_taken_tbl", ""));
        List<Course> courses = db.getAllCourses();
        assertEquals(1, courses.size());
        assertEquals("101", courses.get(0).getCourse_id());
        // Three subjects under course 101 and four questions for topic 11 show the script was
        // loaded again after the rebuild.
        assertEquals(3, db.GetCount("subject_tbl", "WHERE course_id = '101'"));
        assertEquals(4, db.GetCount("quest_tbl", "WHERE topic_id = '11'"));
        // The first settings row must hold a non-empty referral code after the reset.
        assertTrue(db.getFieldString("referral_code", "id = 1", "setting_tbl").length() > 0);
    }

    @Test
    public void activateTurnsATopicOffAndOn() throws Exception {
        load(app, "LET.txt");
        Activity act = TestHost.start(to(ActivateActivity.class));
        // Clicking the course title opens the topics dialog that the next line reads.
        TestHost.withText(act.getWindow().getDecorView(), "Licensure Examination for Teachers").performClick();
        Dialog topics = ShadowDialog.getLatestDialog();
        // View id 12 in the dialog matches topic_tbl row 12, which the asserts read: the first
        // click sets active to "N" with a toast, and the second sets it back to "Y".
        View maths = topics.findViewById(12);
        maths.performClick();
        assertEquals("N", db.selectValue(12, "topic_tbl", "active"));
        assertEquals("Mathematics has been disabled", ShadowToast.getTextOfLatestToast());
        maths.performClick();
        assertEquals("Y", db.selectValue(12, "topic_tbl", "active"));
    }

    @Test
    public void importFromFileReplacesTheContentAndKeepsTheUserTable() throws Exception {
        load(app, "free_content.txt");
        ParseJSONActivity pj = TestHost.start(to(ParseJSONActivity.class));
        // opening the screen leaves the free version's (empty) user table in the current layout
        assertEquals("", db.getFieldString("for_dl", "1=1", "user_tbl"));
        // The import reads a file named after the device id with ".elo" in external storage, and
        // each line of it is one SQL statement.
        File dir = Environment.getExternalStorageDirectory();
        dir.mkdirs();
        Files.write(new File(dir, TestHost.DEVICE_ID + ".elo").toPath(), List.of(
                "DELETE FROM subject_tbl",
                "INSERT INTO course_tbl (id, course_id, course_code, course_desc, cat_course_id, review_course_id, prio, device_id) VALUES (7, '107', 'IMP', 'Imported Course', '', '1', 1, 'classroomtab')",
                "INSERT INTO subject_tbl (id, subject_id, course_id, desc_subject, prio, quest_cnt, passing_pct) VALUES (7, '71', '107', 'Imported Subject', '1', '0', '75')"));

        // The first Import click only asks for permissions, so the test grants what was asked and
        // then calls the result handler itself with request code 200 and two grants.
        pj.findViewById(R.id.btnImport).performClick();
        String[] asked = shadowOf(pj).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        pj.onRequestPermissionsResult(200, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(TestHost.settle(() -> TestHost.texts(pj.getWindow().getDecorView()).contains("Imported Successfully!"), 10000));
        assertEquals("Imported Course", db.getFieldString("course_desc", "1=1", "course_tbl"));
        // Only the imported course row is left and quest_tbl is empty.
        assertEquals(1, db.GetCount("course_tbl", ""));
        assertEquals(0, db.GetCount("quest_tbl", ""));

        // A second Import click after the success text goes to Home instead of importing again.
        pj.findViewById(R.id.btnImport).performClick();
        assertEquals(MainActivity.class.getName(), TestHost.nextScreen(pj).getComponent().getClassName());
    }

    @Test
    public void displayListOpensTheSubjectsOfTheFreeCourse() throws Exception {
        load(app, "free_content.txt");
        Activity list = TestHost.start(to(DisplayList.class));
        // The free course is shown as a view with its title, and clicking it passes course_id
        // "100" on to SubjectsActivity.
        View course = TestHost.withText(list.getWindow().getDecorView(), "LET Review (Free Version)");
        assertTrue(TestHost.texts(list.getWindow().getDecorView()).contains("Questionnaires\n(Free Version)"));
        course.performClick();
        Intent next = TestHost.nextScreen(list);
        assertEquals(SubjectsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("100", next.getStringExtra("course_id"));
    }

    @Test
    public void registrationShowsTheDeviceIdAndSubmits() {
        // RegistrationFragment sits in a bare FragmentActivity, and commitNow attaches it at once
        // so its views can be found on the next line.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RegistrationFragment()).commitNow();
        // The device id field shows the id that TestHost.device set up.
        assertEquals(TestHost.DEVICE_ID, ((EditText) host.findViewById(R.id.tvdeviceId)).getText().toString());
        host.findViewById(R.id.btnsubmit).performClick();
        assertEquals("Clicked inside fragment!", ShadowToast.getTextOfLatestToast());
    }
}
