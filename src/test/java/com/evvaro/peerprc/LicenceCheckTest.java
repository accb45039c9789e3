package com.evvaro.peerprc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Job 17: an activated device's licence check and announcements, on a connectivity broadcast. */
@RunWith(RobolectricTestRunner.class)
public class LicenceCheckTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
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
        assertTrue(TestHost.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(TestHost.texts(dialog.getWindow().getDecorView()).contains("This device's license is no longer existed or already invalid."));
        assertEquals("Y", db.getFieldString("COL_EXPIRED", "1=1", "user_tbl"));
        assertEquals(0, db.GetCount("course_tbl", " WHERE device_id = '" + TestHost.DEVICE_ID + "'"));
        assertEquals("CLOSE", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        Drawable bg = dialog.getWindow().getDecorView().getBackground();
        assertTrue("white text needs a dark dialog", bg instanceof ColorDrawable && Color.luminance(((ColorDrawable) bg).getColor()) < 0.2f);
        assertEquals(0, db.GetCount("notification_tbl", ""));
    }

    @Test
    public void listedDeviceGetsAnnouncementsThatOpenAlert() throws Exception {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        File data = dir.newFolder("listed");
        Files.writeString(new File(data, "devices.tsv").toPath(), "device_id\n" + TestHost.DEVICE_ID + "\n");
        TestHost.server(data.getPath());
        try {
            activatedHome();
            assertTrue(TestHost.settle(() -> new DatabaseHelper(app).GetCount("notification_tbl", "") == 2
                    && !shadowOf(nm).getAllNotifications().isEmpty(), 10000));
        } finally {
            TestHost.server(dir.newFolder("default").getPath());
        }
        DatabaseHelper db = new DatabaseHelper(app);
        assertEquals("N", db.getFieldString("COL_EXPIRED", "1=1", "user_tbl"));
        assertEquals(2, db.GetCount("notification_tbl", " WHERE read = 'N'"));

        // Ids come from the clock, so two posted in one millisecond share one; each tap opens Alert.
        Notification posted = shadowOf(nm).getAllNotifications().get(0);
        assertTrue(List.of("Welcome to PEER PRC Review", "Pre-Board schedule").contains(shadowOf(posted).getContentText().toString()));
        assertTrue("API 31+ needs a mutability flag", shadowOf(posted.contentIntent).isImmutable());
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        Alert alert = TestHost.start(tap);
        String screen = TestHost.texts(alert.main_container);
        assertTrue(screen, screen.matches("(?s)Pre-Board schedule\n.*Welcome to PEER PRC Review\n.*"));
        assertTrue(screen, screen.contains("The next Pre-Board opens on March 1. Aim for 75% or better!"));
        assertTrue(screen, screen.contains("Date: 2026-01-05 08:00:00"));
    }

    /** Home with the activated state written first, then the network comes up. */
    private void activatedHome() throws Exception {
        TestHost.activate(app, "2099-12-31", "Y");
        TestHost.start(new Intent(app, MainActivity.class));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
