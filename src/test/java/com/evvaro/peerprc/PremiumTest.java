/*
 * Robolectric tests of the licensed app. One test follows a full start from SplashScreen through
 * LoginActivity to the premium Home and its ID card dialog; the other turns the licence expired
 * once its end date is today in Manila. Tests write user_tbl columns straight through
 * DatabaseHelper and put files in the app's Pictures folder. The screens are then read through
 * TestHost.texts and withText.
 */
package com.evvaro.peerprc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/** The activated Home, its ID card, the launch login and the licence's expiry. */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
    /**
     * The application context passed to TestHost and DatabaseHelper.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void host() {
        TestHost.server(null);
        TestHost.device(ctx);
    }

    /**
     * Formats now plus offsetDays whole days as yyyy-MM-dd in Asia/Manila, so 0 gives today there
     * and 1 tomorrow. The L literal makes the product long, so large offsets don't overflow int.
     */
    static String manilaDay(int offsetDays) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        f.setTimeZone(TimeZone.getTimeZone("Asia/Manila"));
        return f.format(new Date(System.currentTimeMillis() + offsetDays * 86400000L));
    }

    /** In the host's graphics mode, as README's start runs the app. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void activatedStartLogsInToPremiumHomeWithItsIdCard() throws Exception {
        TestHost.launchTo(MainActivity.class);
        TestHost.activate(ctx, "2099-12-31", "Y");
        ContentValues u = new ContentValues();
        for (String[] kv : new String[][]{{"fname", "Ana"}, {"mname", "B"}, {"lname", "Cruz"}, {"stud_no", "S-1"},
                {"enr_no", "E-9"}, {"cbrc_branch_id", "1"}, {"photo_file", "me.png"}}) {
            u.put(kv[0], kv[1]);
        }
        // A null where clause updates every user_tbl row.
        new DatabaseHelper(ctx).getWritableDatabase().update("user_tbl", u, null, null);
        // The file name matches photo_file, and an 8x8 PNG is enough for the card's ImageView to
        // get a drawable.
        File photo = new File(ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "me.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // The splash is started as a launcher would, with ACTION_MAIN, and follow waits up to
        // 30000 for the screen it leads to.
        Activity a = TestHost.follow(TestHost.start(new Intent(Intent.ACTION_MAIN).setClassName(ctx, SplashScreen.class.getName())), 30000);
        assertTrue(a instanceof LoginActivity);
        assertTrue(TestHost.texts(a.getWindow().getDecorView()).contains("Welcome, Ana Cruz"));
        a.findViewById(R.id.btn_continue).performClick();
        MainActivity home = (MainActivity) TestHost.follow(a, 30000);

        String screen = TestHost.texts(home.getWindow().getDecorView());
        assertTrue(screen, screen.contains("Licensure Examination for Teachers\n(Premium Version)"));
        assertTrue(screen, screen.contains("English\n") && screen.contains("Mathematics") && screen.contains("Major in English"));
        assertFalse(screen, screen.contains("Enroll"));

        TestHost.withText(home.getWindow().getDecorView(), "View My ID").performClick();
        AlertDialog card = ShadowAlertDialog.getLatestAlertDialog();
        View body = card.getWindow().getDecorView();
        String id = TestHost.texts(body);
        // The card shows the name as last name, first name and middle name, then the student
        // number, enrollment number and course, one per line.
        assertTrue(id, id.contains("Cruz, Ana B\nStudent No. : S-1\nEnrollment No. : E-9\n"
                + "Enrolled Program Course : Licensure Examination for Teachers\n"));
        // Branch id 1 is shown as "Manila Branch".
        assertTrue(id, id.contains("Manila Branch"));
        // The picture is the second child of the layout that holds the "Identification" label.
        ImageView picture = (ImageView) ((LinearLayout) ((TextView) TestHost.withText(body, "Identification")).getParent()).getChildAt(1);
        assertNotNull(picture.getDrawable());
    }

    /** The licence covers the days before COL_DATE_TO; from that day on, Home turns it expired and falls back to the free list. */
    @Test
    public void licenceExpiresOnItsEndDate() throws Exception {
        // An end date of tomorrow keeps Home in its premium state.
        TestHost.activate(ctx, manilaDay(1), "Y");
        MainActivity home = TestHost.start(new Intent(ctx, MainActivity.class));
        assertTrue(TestHost.texts(home.getWindow().getDecorView()).contains("(Premium Version)"));

        DatabaseHelper db = new DatabaseHelper(ctx);
        ContentValues to = new ContentValues();
        // Moving the end date to today is enough for the next Home to treat the licence as
        // expired.
        to.put("COL_DATE_TO", manilaDay(0));
        db.getWritableDatabase().update("user_tbl", to, null, null);
        home = TestHost.start(new Intent(ctx, MainActivity.class));
        String screen = TestHost.texts(home.getWindow().getDecorView());
        assertTrue(screen, screen.contains("Your app is already expired. You are now accessing a Free Version"));
        assertFalse(screen, screen.contains("View My ID"));
        // Home stores COL_EXPIRED as "Y", removes the device's course rows and shows the course as
        // a plain Button from the free list.
        assertEquals("Y", db.selectUserString("COL_EXPIRED", TestHost.DEVICE_ID));
        assertEquals(0, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "course_tbl", "device_id = ?", new String[]{TestHost.DEVICE_ID}));
        assertTrue(TestHost.withText(home.getWindow().getDecorView(), "Licensure Examination for Teachers") instanceof Button);
    }
}
