/*
 * Drives the premium study screens in Robolectric by clicking views and following each started
 * activity, checking the intent extras and database rows every step leaves behind. Each test
 * writes an activated licence through TestHost before starting MainActivity, on top of the server
 * and device state reset in @Before. The first test picks Scan Mode, taps a topic row, passes the
 * TopicLoginActivity gate and checks that the scan screen creates question rows. The second
 * accepts the home dialog, returns a camera result to Capture2Activity and checks the stored face
 * flag and the way back home.
 */
package com.evvaro.peerprc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The topic gate in front of the premium study screens, and the face setup. */
@RunWith(RobolectricTestRunner.class)
public class GateTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void host() {
        TestHost.server(null);
        TestHost.device(ctx);
    }

    @Test
    public void premiumTopicRowReachesScanWithSetBThroughTheGate() throws Exception {
        TestHost.activate(ctx, "2099-12-31", "Y");
        MainActivity home = TestHost.start(new Intent(ctx, MainActivity.class));
        // The mode spinner is found by position, as the second child of main_container, so a
        // change in that layout's child order breaks this cast or picks another view.
        Spinner mode = (Spinner) ((android.view.ViewGroup) home.findViewById(R.id.main_container)).getChildAt(1);
        mode.setSelection(1);
        TestHost.settle(() -> true, 0);
        assertEquals("Scan Mode", new DatabaseHelper(ctx).getFieldString("exam_mode", " 1=1", "setting_tbl"));

        TestHost.withText(home.getWindow().getDecorView(), "English").performClick();
        Activity gate = TestHost.follow(home, 5000);
        assertTrue(gate instanceof TopicLoginActivity);
        // The mode chosen on home must travel to the gate as the "mode" extra, since the gate
        // hands the study screen what it needs.
        assertEquals("Scan Mode", gate.getIntent().getStringExtra("mode"));
        gate.findViewById(R.id.btn_continue).performClick();
        Activity scan = TestHost.follow(gate, 5000);
        assertTrue(scan instanceof QuestionLearningActivity);
        assertEquals("B", scan.getIntent().getStringExtra("quest_set"));
        assertEquals("topic_tbl", scan.getIntent().getStringExtra("get_from"));
        DatabaseHelper db = new DatabaseHelper(ctx);
        // set B brings every question of the topic, set A only half of them
        assertTrue(TestHost.settle(() -> db.GetCount("exam_taken_quest_tbl", "") == 4, 10000));
    }

    @Test
    public void faceSetupFromHomeTakesThePictureAndReturnsHome() throws Exception {
        TestHost.activate(ctx, "2099-12-31", "N");
        MainActivity home = TestHost.start(new Intent(ctx, MainActivity.class));
        // With "N" passed to activate, home raises a dialog whose positive button is what leads to
        // the face setup screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Activity setup = TestHost.follow(home, 5000);
        assertTrue(setup instanceof Capture2Activity);

        setup.findViewById(R.id.btn_capture).performClick();
        Intent camera = shadowOf(setup).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A RESULT_OK with an empty intent is enough for the setup screen to store "Y" in w_fr for
        // the test device.
        shadowOf(setup).receiveResult(camera, Activity.RESULT_OK, new Intent());
        assertEquals("Y", new DatabaseHelper(ctx).selectUserString("w_fr", TestHost.DEVICE_ID));

        // Clearing the recorded dialogs first means the null check below proves that the home
        // screen shown on return raises no new dialog.
        ShadowAlertDialog.reset();
        Activity back = TestHost.follow(setup, 5000);
        assertTrue(back instanceof MainActivity);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
