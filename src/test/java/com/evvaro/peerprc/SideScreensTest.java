/*
 * Robolectric tests of the side screens: the About and registration dialogs and Exit from the
 * drawer or Home's back key, the e-handout list, its gate and PDF viewer, activation setup's
 * handout downloads, the bundled guide, the referral code and the contact page. Handout PDFs are
 * made by copying the bundled guide.pdf asset under the name the database expects.
 * assertRendererError confirms the viewer got as far as opening the file by reading the PDFView
 * log tag. Exit tests put mode and flag values in the database first, then check that the confirm
 * dialog's positive button leaves Scan Mode and cleared flags behind.
 */
package com.evvaro.peerprc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Jobs 20 to 22: About, registration dialog and Exit from the drawer; handouts, guide, referral, contact. */
@RunWith(RobolectricTestRunner.class)
public class SideScreensTest {

    /**
     * The application context given to TestHost, DatabaseHelper and the file helpers.
     */
    private Context app;

    @Before
    public void host() {
        TestHost.server(null);
        app = RuntimeEnvironment.getApplication();
        TestHost.device(app);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
    public void aboutAndRegistrationFromTheDrawer() {
        MainActivity home = TestHost.launchTo(MainActivity.class);
        TestHost.drawer(home, R.id.nav_info);
        String about = TestHost.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
        // The About dialog shows the version line and the about_us string.
        assertTrue(about, about.contains("App Version : 41.0"));
        assertTrue(about, about.contains(app.getString(R.string.about_us)));
        ArrayList<View> last = new ArrayList<>();
        // canScrollVertically(1) is false on the view showing "Version 26.0" when nothing of it is
        // hidden below.
        ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView().findViewsWithText(last, "Version 26.0", View.FIND_VIEWS_WITH_TEXT);
        assertFalse("the About text is cut", last.get(0).canScrollVertically(1));

        TestHost.drawer(home, R.id.nav_register);
        // Executing pending transactions attaches the DialogFragment before it is looked up by its
        // tag.
        home.getFragmentManager().executePendingTransactions();
        DialogFragment form = (DialogFragment) home.getFragmentManager().findFragmentByTag("Registration Form");
        String shown = TestHost.texts(form.getView());
        assertTrue(shown, shown.contains("Device ID : " + TestHost.DEVICE_ID));
        assertTrue(shown, shown.contains("Device : " + Build.MANUFACTURER + " " + Build.MODEL));
        // Idling lets layout run, so getLineCount reflects the real wrapping.
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[]{R.id.tvdeviceId, R.id.tvdeviceModel}) {
            assertEquals("one line, not cut", 1, ((TextView) form.getView().findViewById(id)).getLineCount());
        }
        // Cancel removes the dialog once the looper has idled.
        form.getView().findViewById(R.id.btncancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(form.isAdded());
    }

    @Test
    public void drawerExitFromPreBoardStoresScanMode() throws Exception {
        TestHost.activate(app, "2099-12-31", "Y");
        SearchActivity s = TestHost.start(new Intent(app, SearchActivity.class));
        DatabaseHelper db = new DatabaseHelper(app);
        // Pre-Board mode is stored after the screen starts, and the logout confirm turns it back
        // into Scan Mode and finishes the activity.
        db.UpdateStringValue(1, "setting_tbl", "exam_mode", "Pre-Board Mode");
        TestHost.drawer(s, R.id.nav_logout);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Scan Mode", db.selectValue(1, "setting_tbl", "exam_mode"));
        assertTrue(s.isFinishing());
    }

    @Test
    public void homeExitClearsThePreBoardAndRecapFlags() {
        MainActivity home = TestHost.launchTo(MainActivity.class);
        DatabaseHelper db = new DatabaseHelper(app);
        ContentValues u = new ContentValues();
        // An extra user row with ID 9 has both flags set to "Y", and Home's exit must set both to
        // "N" for that row.
        u.put("ID", "9");
        u.put("COL_PB_ACTIVATED", "Y");
        u.put("COL_RECAP_ACTIVATED", "Y");
        db.getWritableDatabase().insert("user_tbl", null, u);
        db.UpdateStringValue(1, "setting_tbl", "exam_mode", "Recap Mode");
        home.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Scan Mode", db.selectValue(1, "setting_tbl", "exam_mode"));
        assertEquals("N", db.getFieldString("COL_PB_ACTIVATED", "ID = '9'", "user_tbl"));
        assertEquals("N", db.getFieldString("COL_RECAP_ACTIVATED", "ID = '9'", "user_tbl"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void handoutRowOpensItsPdfThroughTheGate() throws Exception {
        TestHost.load(app, "free_content.txt");
        // The PDF is placed before the list opens, so the viewer later finds a real file at the
        // path.
        File pdf = hostFile("gened-reviewer.pdf");
        EHandoutsActivity list = TestHost.start(new Intent(app, EHandoutsActivity.class));
        LinearLayout container = list.findViewById(R.id.main_container);
        // The wait ends once rows are added, and its result is not asserted because the text
        // checks follow.
        TestHost.settle(() -> container.getChildCount() > 0, 5000);
        String shown = TestHost.texts(container);
        assertTrue(shown, shown.contains("General Education\nGeneral Education Reviewer\nKey points in English and Mathematics"));
        assertTrue(shown, shown.contains("Professional Education\nProfessional Education Reviewer"));

        // View id 1 is the first handout row. A row click goes through a gate screen that carries
        // mode "EHandout".
        container.findViewById(1).performClick();
        Activity gate = TestHost.follow(list, 5000);
        assertEquals("EHandout", gate.getIntent().getStringExtra("mode"));
        gate.findViewById(R.id.btn_continue).performClick();
        EHandoutPdfActivity viewer = (EHandoutPdfActivity) TestHost.follow(gate, 5000);
        // Canonical paths compare the same file however each path was written.
        assertEquals(pdf.getCanonicalPath(), viewer.mediaFile.getCanonicalPath());
        assertRendererError();
    }

    @Test
    public void handoutTitleOpensThePdfDirectlyAndFreeListsOnlyTypeA() throws Exception {
        TestHost.load(app, "free_content.txt");
        ContentValues h = new ContentValues();
        h.put("id", 5);
        h.put("subject_id", "1");
        h.put("filename", "premium.pdf");
        h.put("title", "Premium+Notes");
        h.put("short_desc", "");
        h.put("file_type", "pdf");
        h.put("handout_type", "B");
        // A type "B" handout for subject 1 is added, and the free list must not show it.
        new DatabaseHelper(app).getWritableDatabase().insert("subject_handout", null, h);
        hostFile("profed-reviewer.pdf");
        EHandoutsActivity list = TestHost.start(new Intent(app, EHandoutsActivity.class));
        LinearLayout container = list.findViewById(R.id.main_container);
        TestHost.settle(() -> container.getChildCount() > 0, 5000);
        assertFalse(TestHost.texts(container).contains("Premium Notes"));

        // View id 2 is the second row, and its first child is the title. Clicking the title opens
        // the viewer directly, with no gate.
        View row = container.findViewById(2);
        ((LinearLayout) row).getChildAt(0).performClick();
        Intent next = TestHost.nextScreen(list);
        assertEquals(EHandoutPdfActivity.class.getName(), next.getComponent().getClassName());
        EHandoutPdfActivity viewer = TestHost.start(next);
        assertTrue(viewer.mediaFile.getPath().endsWith("profed-reviewer.pdf"));
        assertRendererError();

        // The subject's own handout screen is titled with the subject name.
        SubjectHandoutActivity subject = TestHost.start(new Intent(app, SubjectHandoutActivity.class).putExtra("subject_id", "1"));
        assertTrue(TestHost.texts(subject.getWindow().getDecorView()).contains("General Education Handouts"));
    }

    /** Activation's setup (reached only through the licence server) brings each handout file of the course. */
    @Test
    public void setupDownloadsEachHandoutFile() throws Exception {
        TestHost.activate(app, "2099-12-31", "Y");
        MainActivity home = TestHost.start(new Intent(app, MainActivity.class));
        // txt_file is set before Setup is built.
        home.txt_file = "LET.txt";
        // Setup is an inner class, so reflection passes the outer MainActivity first and then the
        // Context. Calling doInBackground directly runs its work on the test thread to the end
        // before the asserts.
        Object setup = ReflectionHelpers.callConstructor(Class.forName(MainActivity.class.getName() + "$Setup"),
                ClassParameter.from(MainActivity.class, home), ClassParameter.from(Context.class, home));
        ReflectionHelpers.callInstanceMethod(setup, "doInBackground", ClassParameter.from(Void[].class, new Void[0]));
        // Each of the three files must match the server copy byte for byte.
        for (String name : new String[]{"gened-reviewer.pdf", "profed-theories.pdf", "major-english.pdf"}) {
            assertArrayEquals(name, Files.readAllBytes(new File("stubs/server/data/handouts", name).toPath()),
                    Files.readAllBytes(new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name).toPath()));
        }
    }

    @Test
    public void guideHandsTheBundledPdfToTheViewer() {
        GuideActivity guide = TestHost.start(new Intent(app, GuideActivity.class));
        assertNotNull(guide.findViewById(R.id.pdfView));
        assertRendererError();
    }

    @Test
    public void referralCodeIsShownCopiedAndShared() {
        Referral r = TestHost.start(new Intent(app, Referral.class));
        String code = new DatabaseHelper(app).selectValue(1, "setting_tbl", "referral_code");
        // The stored referral code is 8 characters long and is shown on the screen.
        assertEquals(8, code.length());
        assertTrue(TestHost.texts(r.getWindow().getDecorView()).contains(code));
        r.findViewById(R.id.btn_copy).performClick();
        ClipboardManager cb = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text embeds the code after "Use my referral code ".
        assertTrue(cb.getPrimaryClip().getItemAt(0).getText().toString().contains("Use my referral code " + code));
        r.findViewById(R.id.btn_share).performClick();
        // Share starts a chooser, and the SEND intent it wraps sits under EXTRA_INTENT.
        Intent chooser = shadowOf(r).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(code));
    }

    @Test
    public void contactPageShowsAndBackGoesHome() {
        EmailUsActivity page = TestHost.start(new Intent(app, EmailUsActivity.class));
        assertTrue(TestHost.texts(page.getWindow().getDecorView()).contains("Contact Us"));
        page.onBackPressed();
        assertEquals(MainActivity.class.getName(), TestHost.nextScreen(page).getComponent().getClassName());
    }

    /** The file reached PDFView and opened (a missing one ends in FileNotFoundException); then pdfium's Android-only native part fails. */
    private static void assertRendererError() {
        // A one-element array lets the lambda keep the latest log list. Only the first item's
        // throwable is checked.
        List<ShadowLog.LogItem>[] logs = new List[1];
        TestHost.settle(() -> !(logs[0] = ShadowLog.getLogsForTag("PDFView")).isEmpty(), 10000);
        assertFalse("PDFView reported nothing", logs[0].isEmpty());
        Throwable t = logs[0].get(0).throwable;
        assertTrue(String.valueOf(t), t instanceof UnsatisfiedLinkError);
    }

    /**
     * Copies the guide.pdf asset into the Pictures folder under the given name. Files.copy without
     * REPLACE_EXISTING throws if that file already exists, so each name can be placed only once
     * per test.
     */
    private File hostFile(String name) throws Exception {
        File f = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
        try (InputStream in = app.getAssets().open("guide.pdf")) {
            Files.copy(in, f.toPath());
        }
        return f;
    }
}
