/*
 * Drives the enrollment flow end to end in Robolectric: Home's Enroll button opens the form, the
 * test fills and submits it, then follows the app through the signature pad and two camera
 * captures back to Home. The form's checks run against TestHost's stub server, and the test
 * watches the progress dialog to know when a check is done. Each step is confirmed in user_tbl
 * through DatabaseHelper, and the uploaded files are compared byte for byte with the local copies.
 * The last test swaps the stub for a server that fails every request, to see both the unreachable
 * message and the voucher refusal.
 */
package com.evvaro.peerprc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Enrollment form against the stub server, e-signature, photos and their upload, then the auto-activation. */
@RunWith(RobolectricTestRunner.class)
public class EnrollmentTest {

    /**
     * Runs before each test so every test starts with the stub server up and the application set
     * up as the device whose id the form stores.
     */
    @Before
    public void host() {
        TestHost.server(null);
        TestHost.device(RuntimeEnvironment.getApplication());
    }

    /**
     * The form is filled as a Regular enrollment. Gender position 2, course position 1 and branch
     * position 1 are saved as "F", "101" and "2", and type 0 is saved as enrollment type "1".
     */
    @Test
    public void enrollStoresTheRowThenSignatureAndPhotos() throws Exception {
        Enrollment form = openForm();
        fill(form, 0);
        next(form);
        DatabaseHelper db = new DatabaseHelper(form);
        assertEquals("F", user(db, "gender"));
        assertEquals("101", user(db, "course_id"));
        assertEquals("2", user(db, "cbrc_branch_id"));
        assertEquals("1", user(db, "review_course_enr_type_id"));
        assertEquals(TestHost.DEVICE_ID, user(db, "COL_DEVICEID"));

        // follow waits up to 5000 ms for the screen the form starts, so the row above must already
        // be saved by then.
        ESignatureActivity sign = (ESignatureActivity) TestHost.follow(form, 5000);
        // An untouched pad must be refused with a toast and no new screen.
        sign.btn_next.performClick();
        assertEquals("Your signature is required.", ShadowToast.getTextOfLatestToast());
        // A stroke followed by Clear must count as empty again, so Next still starts nothing.
        draw(sign.signaturePad);
        sign.btn_clear.performClick();
        sign.btn_next.performClick();
        assertNull("cleared pad still required", TestHost.nextScreen(sign));
        draw(sign.signaturePad);
        sign.btn_next.performClick();
        // The signature lands as <device id>_esig.jpg in the esig folder under the app's Pictures
        // directory, and user_tbl keeps only the file name.
        File esig = new File(sign.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "esig/" + TestHost.DEVICE_ID + "_esig.jpg");
        assertTrue(esig.length() > 0);
        assertEquals(TestHost.DEVICE_ID + "_esig.jpg", user(db, "esig_file"));

        // sent collects every file the app should upload, starting with the signature, so they can
        // all be compared with the server's copies later.
        CaptureActivity capture = (CaptureActivity) TestHost.follow(sign, 5000);
        List<File> sent = new ArrayList<>(List.of(esig));
        // Each pass stands in for the camera. It catches the capture intent, writes the column
        // name into the file the activity expects, and returns RESULT_OK, so the two photos have
        // different contents.
        for (String column : new String[]{"photo_file", "photo_id_file"}) {
            capture.btn_capture.performClick();
            ShadowActivity.IntentForResult camera = shadowOf(capture).getNextStartedActivityForResult();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
            // The photo sits in the Pictures directory, two levels up from the signature file,
            // under the name fileName gives for the current step.
            sent.add(new File(esig.getParentFile().getParentFile(), capture.fileName(capture.step)));
            Files.writeString(sent.get(sent.size() - 1).toPath(), column);
            shadowOf(capture).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
            assertTrue(column, user(db, column).endsWith(TestHost.DEVICE_ID + ".jpg"));
        }
        // Copies left in UPLOADS from an earlier run are removed first, so the byte check only
        // passes on this run's uploads.
        for (File f : sent) {
            new File(TestHost.UPLOADS, f.getName()).delete();
        }
        // Leaving the capture screen goes to Home once the uploads are done, so the files can be
        // read back right after this.
        assertTrue(TestHost.follow(capture, 5000) instanceof MainActivity);
        for (File f : sent) {
            assertArrayEquals(f.getName(), Files.readAllBytes(f.toPath()), Files.readAllBytes(new File(TestHost.UPLOADS, f.getName()).toPath()));
        }
        // Home starts the auto-activation, which waits while the licence server refuses it.
        assertEquals("Y", user(db, "for_dl"));
        // With a condition that is never met, settle simply lets 1500 ms of work run, long enough
        // for Home to open its activation dialog.
        TestHost.settle(() -> false, 1500);
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        assertTrue(TestHost.texts(waiting.getWindow().getDecorView()).contains("Activating your app."));
        // Activation is refused, so no course rows are stored for this device.
        assertEquals(0, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "course_tbl", "device_id = ?", new String[]{TestHost.DEVICE_ID}));
    }

    /**
     * Each case starts from a fully valid form and breaks one field. The toast must therefore name
     * that field, and Next must stay on the form.
     */
    @Test
    public void nextChecksEachFieldInTurnAndStays() {
        Enrollment form = openForm();
        Object[][] cases = {
                {"First Name is required", (Runnable) () -> form.etFname.setText("")},
                {"Invalid Contact No. Make sure it is 12 digit and starts with 639", (Runnable) () -> form.etContactNo.setText("09171234567")},
                {"Email is required.", (Runnable) () -> form.etEmail.setText("")},
                {"Invalid date format on Birth Date field.", (Runnable) () -> form.etBDate.setText("5/3/2000")},
                {"School is required.", (Runnable) () -> form.etSchool.setText("")},
                {"Invalid Contact No. Make sure it is 12 digit and starts with 639.", (Runnable) () -> form.etEmContact.setText("6391700")},
                {"Course to review is required.", (Runnable) () -> select(form.spinnerCourse, 0)},
                {"CBRC branch is required.", (Runnable) () -> select(form.spinnerBranch, 0)},
                {"Enrollment Type is required.", (Runnable) () -> form.enr_type_group.clearCheck()},
                {"Student No. is required for the selected Enrollment Type.", (Runnable) () -> type(form, 1)},
        };
        // fill runs again before every case, so one case's broken field does not leak into the
        // next case.
        for (Object[] c : cases) {
            fill(form, 0);
            ((Runnable) c[1]).run();
            form.btnNext.performClick();
            assertEquals(c[0], ShadowToast.getTextOfLatestToast());
        }
        // After all ten refusals, no screen has been started and user_tbl is still empty.
        assertNull(TestHost.nextScreen(form));
        assertEquals(0, new DatabaseHelper(form).GetCount("user_tbl", ""));
    }

    /**
     * Student number 0002 is refused as already enrolled and 0001 is accepted. Going back from the
     * signature must reopen the form with the earlier choices restored.
     */
    @Test
    public void studentNumberIsCheckedOnlineAndTheFormRestoresTheChoice() {
        Enrollment form = openForm();
        fill(form, 1);
        form.etStudNo.setText("CBRC-2024-0002");
        next(form);
        assertEquals("Your student number is currently enrolled. Contact your system administrator instead to recover your account.",
                ShadowToast.getTextOfLatestToast());
        form.etStudNo.setText("CBRC-2024-0001");
        next(form);
        ESignatureActivity sign = (ESignatureActivity) TestHost.follow(form, 5000);

        sign.onBackPressed();
        Enrollment again = (Enrollment) TestHost.follow(sign, 5000);
        // The restored form loads its lists again, so the test waits until a type is checked and
        // the progress dialog is gone before reading the spinners.
        assertTrue(TestHost.settle(() -> again.enr_type_group.getCheckedRadioButtonId() != -1 && !again.pd.isShowing(), 20000));
        assertEquals("Female", again.spinnerGender.getSelectedItem());
        assertEquals("Licensure Examination for Teachers", again.spinnerCourse.getSelectedItem());
        assertEquals("For CBRC Students (CBRC Student Code required)",
                ((RadioButton) again.findViewById(again.enr_type_group.getCheckedRadioButtonId())).getText().toString());
        // The second Next saves the changed last name together with the restored gender, type 2
        // and the student number.
        again.etLname.setText("Santos");
        next(again);
        TestHost.follow(again, 5000);
        DatabaseHelper db = new DatabaseHelper(again);
        assertEquals("Santos", user(db, "lname"));
        assertEquals("F", user(db, "gender"));
        assertEquals("2", user(db, "review_course_enr_type_id"));
        assertEquals("CBRC-2024-0001", user(db, "stud_no"));
    }

    /**
     * The voucher check first hits a server that answers 503 to every path. The test then checks
     * that the stub, once back, refuses the code.
     */
    @Test
    public void voucherIsRefusedAndAFailedCheckSaysSo() throws Exception {
        Enrollment form = openForm();
        fill(form, 0);
        form.etVoucherCode.setText("FREE-2026");
        // The stub is stopped first because the failing server must bind the same port the app
        // calls.
        TestHost.stopServer();
        HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", TestHost.PORT), 0);
        down.createContext("/", ex -> {
            ex.sendResponseHeaders(503, -1);
            ex.close();
        });
        down.start();
        try {
            next(form);
        } finally {
            down.stop(0);
            TestHost.server(null);
        }
        assertEquals("Unreachable server. Please try again later.", ShadowToast.getTextOfLatestToast());
        // The form stays open with the same voucher, so a second Next checks it against the
        // working stub.
        next(form);
        assertEquals("Invalid voucher code.", ShadowToast.getTextOfLatestToast());
        assertNull(TestHost.nextScreen(form));
        assertEquals(0, new DatabaseHelper(form).GetCount("user_tbl", ""));
    }

    /** Home's Enroll button, then the form once its server lists are in. */
    private static Enrollment openForm() {
        MainActivity home = TestHost.launchTo(MainActivity.class);
        home.findViewById(R.id.btn_enr).performClick();
        Enrollment form = (Enrollment) TestHost.follow(home, 5000);
        // The form is returned only after the enrollment types are added to the radio group and
        // the loading dialog has closed.
        assertTrue(TestHost.settle(() -> form.enr_type_group.getChildCount() > 0 && !form.pd.isShowing(), 20000));
        return form;
    }

    /** A valid form with the given enrollment type (0 Regular, 1 CBRC students, 2 Resubscription). */
    private static void fill(Enrollment f, int type) {
        f.etFname.setText("Ana");
        f.etLname.setText("Reyes");
        f.etContactNo.setText("639171234567");
        f.etEmail.setText("ana@example.com");
        f.etBDate.setText("2000-03-05");
        f.etSchool.setText("Normal University");
        f.etEmName.setText("Ben Reyes");
        f.etEmContact.setText("639170000000");
        f.etEmRelationship.setText("Father");
        f.etStudNo.setText("");
        f.etVoucherCode.setText("");
        // Positions 0 of the course and branch spinners are the empty choices that the checks
        // refuse, so position 1 is the first real entry.
        select(f.spinnerGender, 2);
        select(f.spinnerCourse, 1);
        select(f.spinnerBranch, 1);
        type(f, type);
    }

    private static void select(Spinner s, int position) {
        s.setSelection(position);
        // Idling the main looper delivers the selection to the spinner's listener before the
        // caller moves on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Enrollment f, int type) {
        // The radio buttons sit at even child positions of the group, so type n is child 2n.
        f.enr_type_group.getChildAt(2 * type).performClick();
    }

    /** Next, then the server checks it starts, until the form moves on or shows their answer. */
    private static void next(Enrollment f) {
        f.btnNext.performClick();
        // Waiting stops when the form finishes, has no dialog yet, or hides it after the server
        // answers, with a limit of 10000 ms.
        TestHost.settle(() -> f.isFinishing() || f.pd == null || !f.pd.isShowing(), 10000);
    }

    private static void draw(View pad) {
        long t = SystemClock.uptimeMillis();
        // The four points make one stroke: down at the first point, moves through the middle two,
        // and up at the last, 40 ms apart.
        float[][] points = {{40, 60}, {90, 120}, {140, 80}, {200, 150}};
        for (int i = 0; i < points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40L * i, action, points[i][0], points[i][1], 0));
        }
    }

    private static String user(DatabaseHelper db, String column) {
        // The condition 1=1 matches every row, so this reads the column from the one user row that
        // enrollment writes.
        return db.getFieldString(column, "1=1", "user_tbl");
    }
}
