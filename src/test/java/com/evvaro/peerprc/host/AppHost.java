package com.evvaro.peerprc.host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.evvaro.peerprc.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host, not the app: starts the stub server, sends the launcher intent, runs the background tasks,
 * follows each activity the app starts until it settles, and prints and photographs each screen
 * into target/screens/. Run by README's start command; the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {

    @Test
    public void run() throws Exception {
        TestHost.server(null);
        TestHost.device(RuntimeEnvironment.getApplication());
        Activity a = TestHost.start(new Intent(Intent.ACTION_MAIN).setClassName("com.evvaro.peerprc", "com.evvaro.peerprc.SplashScreen"));
        File dir = new File("target/screens");
        dir.mkdirs();
        for (File old : dir.listFiles()) {
            old.delete();
        }
        for (int n = 1; a != null && n <= 12; n++) {
            Activity current = a;
            Intent[] next = new Intent[1];
            TestHost.settle(() -> (next[0] = TestHost.nextScreen(current)) != null, 8000);
            show(current, dir, n);
            a = next[0] == null ? null : TestHost.start(next[0]);
        }
        TestHost.stopServer();
    }

    private static void show(Activity a, File dir, int n) throws Exception {
        View root = a.getWindow().getDecorView();
        String name = String.format("%02d-%s", n, a.getClass().getSimpleName());
        System.out.println("=== " + name + " ===\n" + TestHost.texts(root));
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
