/*
 * Robolectric tests that drive the real activities and database against the host TestHost sets up,
 * waiting on the app's log tags. The first test follows a refused device check into
 * ActivateAppActivity and asserts that a wrong code leaves no course or user rows. The second
 * queues AsyncTasks by hand to step through auto-activation one round at a time. Each test resets
 * the host and device first, and the executor override is cleared afterwards.
 */
package com.evvaro.peerprc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.util.Log;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayDeque;
import java.util.Queue;

/** Activation by code, auto-activation and the device check against the refusing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

    @Before
    public void host() {
        // Fresh server and device state for each test; the device id is TestHost.DEVICE_ID, which
        // the row checks below use.
        TestHost.server(null);
        TestHost.device(RuntimeEnvironment.getApplication());
    }

    @After
    public void realTasks() {
        // Restores the normal AsyncTask executor, so the second test's queue does not hold back
        // tasks in later tests.
        ShadowPausedAsyncTask.overrideExecutor(null);
    }

    @Test
    public void refusedCodeLeavesTheAppFree() {
        MainActivity home = TestHost.launchTo(MainActivity.class);
        // Waits up to 10000 ms for exactly one device check and its Not-Existed answer before
        // opening the drawer item.
        assertTrue(TestHost.settle(() -> ShadowLog.getLogsForTag("RESULT=CHK").size() == 1
                && ShadowLog.getLogsForTag("RESULT").stream().anyMatch(l -> l.msg.equals("Not-Existed")), 10000));
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_activate, 0);
        ActivateAppActivity activate = (ActivateAppActivity) TestHost.follow(home, 5000);

        activate.btn_activate.performClick();
        // An empty field only shows this toast.
        assertEquals("Please enter activation code.", ShadowToast.getTextOfLatestToast());
        activate.et_pass_code.setText("PEER-2026-0001");
        activate.btn_activate.performClick();
        assertTrue(TestHost.settle(() -> activate.tv_message.getText().toString().contains("Sorry! No record found."), 10000));
        // After the refusal, the button is enabled again so another code can be tried.
        assertTrue(activate.btn_activate.isEnabled());

        DatabaseHelper db = new DatabaseHelper(activate);
        assertEquals(0, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "course_tbl", "device_id = ?", new String[]{TestHost.DEVICE_ID}));
        // The classroomtab row stays, and no course row is stored for the test device.
        assertEquals(1, db.GetCount("course_tbl", " WHERE device_id = 'classroomtab'"));
        assertEquals(0, db.GetCount("user_tbl", ""));
        // Opening the activation screen and entering codes must not repeat the device check.
        assertEquals("checked once", 1, ShadowLog.getLogsForTag("RESULT=CHK").size());
    }

    @Test
    public void autoActivationKeepsWaitingWhileRefused() throws Exception {
        DatabaseHelper db = new DatabaseHelper(TestHost.launchTo(MainActivity.class));
        Queue<Runnable> tasks = new ArrayDeque<>();
        // Queued tasks do not run until the loop below runs them, so each round sees exactly what
        // the app asked for.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        ContentValues u = new ContentValues();
        u.put("ID", "1");
        u.put("COL_DEVICEID", TestHost.DEVICE_ID);
        u.put("COL_EXPIRED", "");
        u.put("enr_id", "77");
        u.put("photo_file", "photo_" + TestHost.DEVICE_ID + ".jpg");
        // photo_file and for_dl 'Y' are the values CaptureActivity writes, which this test relies
        // on to start auto-activation.
        u.put("for_dl", "Y");
        db.getWritableDatabase().insert("user_tbl", null, u);

        MainActivity home = TestHost.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Each round runs the one queued request on its own thread and waits up to 10 s for it. It
        // then idles the main looper so the result is delivered and the next request is queued.
        for (int round = 0; round < 3; round++) {
            assertEquals("one request at a time", 1, tasks.size());
            Thread t = new Thread(tasks.poll());
            t.start();
            t.join(10000);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After three refusals a fourth request is waiting, so refusal does not stop the retries.
        assertEquals("asks again", 1, tasks.size());
        assertEquals(3, ShadowLog.getLogsForTag("RESULT1").size());
        long showing = ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count();
        // Exactly one dialog is showing, so the retries do not stack dialogs.
        assertEquals(1, showing);
        assertTrue(TestHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Activating your app."));
        // Refusal leaves for_dl at 'Y' and adds no course row for the device.
        assertEquals("Y", db.getFieldString("for_dl", "1=1", "user_tbl"));
        assertEquals(0, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "course_tbl", "device_id = ?", new String[]{TestHost.DEVICE_ID}));
        assertEquals(1, db.GetCount("course_tbl", " WHERE device_id = 'classroomtab'"));
    }
}
