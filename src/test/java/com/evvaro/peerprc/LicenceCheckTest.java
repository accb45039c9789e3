/*
 * Checks what an activated device does when the licence server does not know it, and how the Alert
 * screen lists announcements. The first test writes the activated state, starts home and sends a
 * connectivity broadcast, then waits for the dialog the licence check raises. It then asserts the
 * expired flag, the removed courses and the dialog's look. The second writes notification rows
 * directly and reads the text of the Alert screen's container.
 */
package com.evvaro.peerprc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** An activated device's licence check on a connectivity broadcast, and its announcements. */
@RunWith(RobolectricTestRunner.class)
public class LicenceCheckTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void host() {
        TestHost.server(null);
        TestHost.device(app);
    }

    @Test
    public void unknownDeviceLosesItsLicence() throws Exception {
        activatedHome();
        DatabaseHelper db = new DatabaseHelper(app);
        // The check runs only after the broadcast, so the test polls for up to ten seconds for its
        // dialog.
        assertTrue(TestHost.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(TestHost.texts(dialog.getWindow().getDecorView()).contains("This device's license is no longer existed or already invalid."));
        // A lost licence sets COL_EXPIRED to "Y" and removes every course row tied to the test
        // device id.
        assertEquals("Y", db.getFieldString("COL_EXPIRED", "1=1", "user_tbl"));
        assertEquals(0, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "course_tbl", "device_id = ?", new String[]{TestHost.DEVICE_ID}));
        assertEquals("CLOSE", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        Drawable bg = dialog.getWindow().getDecorView().getBackground();
        // A background luminance below 0.2 keeps the dialog's white text readable.
        assertTrue("white text needs a dark dialog", bg instanceof ColorDrawable && Color.luminance(((ColorDrawable) bg).getColor()) < 0.2f);
        // An unknown device gets no announcements fetched, so notification_tbl stays empty.
        assertEquals(0, db.GetCount("notification_tbl", ""));
    }

    /**
     * The announcements fetch runs only when the licence server knows the device, which its
     * stand-in never does: the rows go in as the fetch writes them, and Alert opens as the
     * notification's tap opens it.
     */
    @Test
    public void announcementsListNewestFirst() throws Exception {
        TestHost.activate(app, "2099-12-31", "Y");
        DatabaseHelper db = new DatabaseHelper(app);
        // Titles and contents are stored URL-encoded, with '+' for spaces and percent escapes, and
        // the assertions expect the screen to show them decoded.
        for (String[] row : new String[][]{{"1", "2026-01-05 08:00:00", "Welcome+to+PEER+PRC+Review", "New+materials"},
                {"2", "2026-02-10 09:30:00", "Pre-Board+schedule", "Aim+for+75%25+or+better%21"}}) {
            db.getWritableDatabase().execSQL("INSERT INTO notification_tbl (id, app_notification_id, date_notif, title_notification, contents, read) "
                    + "VALUES (?, ?, ?, ?, ?, 'N')", new Object[]{row[0], row[0], row[1], row[2], row[3]});
        }
        Alert alert = TestHost.start(new Intent(app, Alert.class));
        String screen = TestHost.texts(alert.main_container);
        // The later-dated row must be listed before the earlier one.
        assertTrue(screen, screen.matches("(?s)Pre-Board schedule\n.*Welcome to PEER PRC Review\n.*"));
        assertTrue(screen, screen.contains("Aim for 75% or better!"));
        assertTrue(screen, screen.contains("Date: 2026-01-05 08:00:00"));
    }

    /** Home with the activated state written first, then the network comes up. */
    private void activatedHome() throws Exception {
        TestHost.activate(app, "2099-12-31", "Y");
        TestHost.start(new Intent(app, MainActivity.class));
        // Sending the connectivity broadcast after home has started is what sets off the licence
        // check in this test.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
