package com.evvaro.peerprc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the host gives the app in the tests: the device's ANDROID_ID, the stub server from stubs/,
 * a main looper that runs the background tasks' results, and the activities the app starts.
 */
public final class TestHost {
    public static final String DEVICE_ID = "5e1f00d7a2b4c6e8";
    public static final int PORT = 8765;
    public static final String UPLOADS = "target/stub-uploads";
    private static Process server;
    private static String serverDir;

    private TestHost() {
    }

    /**
     * The device: its ANDROID_ID, and networks that have their type names. Each test is a new
     * process on a device, so FileProvider's cached folders (of the last test's files dir) go.
     */
    public static void device(Context context) {
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo ni : cm.getAllNetworkInfo()) {
            ReflectionHelpers.setField(ni, "mTypeName", ni.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
    }

    /** Starts the stub server once per JVM; restarts it when asked for another data folder (null: its own). */
    public static synchronized void server(String dataDir) {
        if (server != null && server.isAlive() && java.util.Objects.equals(dataDir, serverDir)) {
            return;
        }
        stopServer();
        serverDir = dataDir;
        try {
            List<String> cmd = new ArrayList<>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath(),
                    "-Duploads=" + UPLOADS, "stubs/server/StubServer.java", String.valueOf(PORT)));
            if (dataDir != null) {
                cmd.add(dataDir);
            }
            server = new ProcessBuilder(cmd).redirectErrorStream(true)
                    .redirectOutput(new File("target/stub-server.log")).start();
            Runtime.getRuntime().addShutdownHook(new Thread(TestHost::stopServer));
            long end = System.currentTimeMillis() + 30000;
            while (System.currentTimeMillis() < end) {
                try (Socket s = new Socket()) {
                    s.connect(new InetSocketAddress("127.0.0.1", PORT), 200);
                    return;
                } catch (Exception notYet) {
                    Thread.sleep(100);
                }
            }
            throw new IllegalStateException("stub server did not start: see target/stub-server.log");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static synchronized void stopServer() {
        if (server != null) {
            server.destroy();
            try {
                server.waitFor();
            } catch (InterruptedException ignored) {
            }
            server = null;
        }
    }

    /**
     * Runs the main looper (and with it the background tasks' results) until cond holds; its clock
     * moves on with the time waited, so delayed posts (the splash's) come due.
     */
    public static boolean settle(BooleanSupplier cond, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (cond.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Starts an activity as the host would for an intent. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
            shadowOf(Looper.getMainLooper()).idle();
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits for the activity to start another, then starts that one. */
    public static Activity follow(Activity from, long timeoutMs) {
        Intent[] next = new Intent[1];
        settle(() -> (next[0] = nextScreen(from)) != null, timeoutMs);
        if (next[0] == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        return start(next[0]);
    }

    /** The next of the app's own activities that this one started; the system's (permissions) pass. */
    public static Intent nextScreen(Activity from) {
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getPackageName().equals(from.getPackageName())) {
                return i;
            }
        }
        return null;
    }

    /** Follows the app from its launcher until it rests on an activity of the given class. */
    public static <T extends Activity> T launchTo(Class<T> target) {
        Activity a = start(new Intent(Intent.ACTION_MAIN).setClassName("com.evvaro.peerprc", "com.evvaro.peerprc.SplashScreen"));
        for (int i = 0; i < 6 && !target.isInstance(a); i++) {
            a = follow(a, 30000);
        }
        return target.cast(a);
    }

    /**
     * Writes the activated state as activation (MainActivity.Setup) would leave it: the course's
     * content loaded, course_tbl stamped with this device, and the licence row the server sends.
     */
    public static void activate(Context context, String dateTo, String wFr) throws Exception {
        DatabaseHelper db = new DatabaseHelper(context);
        for (String t : new String[]{"course_tbl", "subject_tbl", "subject_handout", "topic_tbl", "quest_tbl", "quest_ans_tbl"}) {
            db.execQuery("DELETE FROM " + t);
        }
        load(context, "LET.txt");
        ContentValues v = new ContentValues();
        v.put("device_id", DEVICE_ID);
        db.getWritableDatabase().update("course_tbl", v, null, null);
        for (Course crs : db.getAllCourses()) {
            Cursor tpc = db.getReadableDatabase().rawQuery("SELECT id, topic_id, passing_mark FROM topic_tbl WHERE course_id = ?", new String[]{crs.getCourse_id()});
            while (tpc.moveToNext()) {
                for (String mode : new String[]{"Practice Mode", "Assessment Mode"}) {
                    ContentValues h = new ContentValues();
                    h.put("topic_tbl_id", tpc.getInt(0));
                    h.put("exam_mode", mode);
                    h.put("quest_cnt", DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "quest_tbl", "topic_id = ?", new String[]{tpc.getString(1)}));
                    h.put("passing_mark", tpc.getInt(2));
                    h.put("score", 0);
                    h.put("exam_taken_tbl_id", 0);
                    db.getWritableDatabase().insert("topic_history", null, h);
                }
            }
            tpc.close();
        }
        ContentValues u = new ContentValues();
        u.put("ID", "1");
        u.put("COL_DEVICEID", DEVICE_ID);
        u.put("COL_EXPIRED", "N");
        u.put("COL_DATE_REG", "2026-01-01");
        u.put("COL_DATE_FROM", "2026-01-01");
        u.put("COL_DATE_TO", dateTo);
        u.put("course_id", db.getFieldString("course_id", "1=1 LIMIT 1", "course_tbl"));
        u.put("w_fr", wFr);
        u.put("for_dl", "N");
        db.getWritableDatabase().insert("user_tbl", null, u);
    }

    /** Runs a bundled content script line by line, as the app's first run and setup do. */
    public static void load(Context context, String asset) throws Exception {
        DatabaseHelper db = new DatabaseHelper(context);
        try (BufferedReader r = new BufferedReader(new InputStreamReader(context.getAssets().open(asset), "UTF-8"))) {
            for (String line; (line = r.readLine()) != null; ) {
                db.execQuery(line);
            }
        }
    }

    /** Taps a drawer item and runs what it posts. */
    public static void drawer(Activity a, int item) {
        ((NavigationView) a.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown view whose text is exactly this label, as a user would find it. */
    public static View withText(View v, String label) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(label)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = withText(((ViewGroup) v).getChildAt(i), label);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The text the screen shows, one view a line. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
