/*
 * Collects a hand-drawn signature and saves it as a JPEG in the app's own pictures folder. It
 * records the file name in user_tbl, then moves on to CaptureActivity. isSignatured follows the
 * pad's callbacks, so Next works only once something is drawn, and after clearing it needs a new
 * stroke. The drawer menu is picked by whether course_tbl has a row for this device, and back
 * leads to Enrollment.
 */
package com.evvaro.peerprc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.google.android.material.navigation.NavigationView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ESignatureActivity extends AppCompatActivity {
    private static final String IMAGE_DIRECTORY = "";
    SignaturePad signaturePad;
    Button btn_clear, btn_next;
    TextView textViewName;
    String deviceId;
    DatabaseHelper db;
    WebView webView;
    private Toolbar mToolbar;
    NavigationView navigationView;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mToggle;
    /**
     * Set by onSigned and reset by onClear. btn_next checks this flag instead of inspecting the
     * bitmap.
     */
    private boolean isSignatured = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_esignature);
        deviceId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        db = new DatabaseHelper(this);

        mToolbar = findViewById(R.id.nav_action);
        setSupportActionBar(mToolbar);
        mDrawerLayout = findViewById(R.id.drawerLayout);
        mToggle = new ActionBarDrawerToggle(ESignatureActivity.this, mDrawerLayout, R.string.open, R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        signaturePad = (SignaturePad) findViewById(R.id.signaturePad);
        btn_clear = (Button) findViewById(R.id.btn_clear);
        btn_next = (Button) findViewById(R.id.btn_next);
        String xLName = db.getFieldString("lname", " 1=1", "user_tbl");
        String xFName = db.getFieldString("fname", " 1=1", "user_tbl");
        String xMName = db.getFieldString("mname", " 1=1", "user_tbl");


        signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {

            }

            @Override
            public void onSigned() {
                isSignatured = true;
            }

            @Override
            public void onClear() {
                isSignatured = false;
            }
        });

        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signaturePad.clear();
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSignatured) {
                    Bitmap bitmap = signaturePad.getSignatureBitmap();
                    // The saved path goes into the path field. The screen still moves to
                    // CaptureActivity and finishes even when saveImage returns an empty string.
                    path = saveImage(bitmap);

                    Intent intent = new Intent(ESignatureActivity.this, CaptureActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(ESignatureActivity.this, "Your signature is required.",Toast.LENGTH_LONG).show();
                }
            }
        });

        navigationView = findViewById(R.id.navigation_view);
        Integer xCourseCnt = Integer.valueOf(db.GetCount("course_tbl", " WHERE device_id = '" + deviceId + "'"));
        if (xCourseCnt == 0) {
            navigationView.getMenu().clear();
            navigationView.inflateMenu(R.menu.menu_unactivated);
            MenuUnactivated menu = new MenuUnactivated(navigationView, this, mDrawerLayout, ESignatureActivity.this);
        } else {
            navigationView.getMenu().clear();
            navigationView.inflateMenu(R.menu.navigation_menu);
            Menus menu = new Menus(navigationView, this, mDrawerLayout, ESignatureActivity.this);
        }

    }

    /**
     * Absolute path of the last saved signature, or empty when saving hit an IOException. Only
     * btn_next sets it.
     */
    String path;

    /**
     * Compresses the bitmap to JPEG at quality 90 in memory and writes it to <app pictures
     * dir>/esig/<deviceId>_esig.jpg. It then asks the media scanner to index the file and stores
     * the file name in user_tbl. Returns the absolute path, or "" if any I/O step throws, in which
     * case the table is left unchanged.
     */
    public String saveImage(Bitmap myBitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        myBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        // getExternalFilesDir is app-specific storage, so writing here needs no storage
        // permission, and the folder is removed with the app's data.
        File wallpaperDirectory = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/esig");
        if (!wallpaperDirectory.exists()) {
            wallpaperDirectory.mkdirs();
            Log.d("hhhhh", wallpaperDirectory.toString());
        }
        try {
            // There is one file name per device, so signing again replaces the earlier image.
            // createNewFile leaves an existing file in place, and the stream then overwrites its
            // contents.
            File f = new File(wallpaperDirectory, deviceId + "_esig.jpg");
            DatabaseHelper dbase = new DatabaseHelper(ESignatureActivity.this);
            f.createNewFile();
            try (FileOutputStream fo = new FileOutputStream(f)) {
                fo.write(bytes.toByteArray());
            }
            // Scanning makes the new JPEG visible to media queries. With a null callback, nothing
            // waits on the scan result.
            MediaScannerConnection.scanFile(this,
                    new String[]{f.getPath()},
                    new String[]{"image/jpeg"}, null);
            Log.d("RESULT", "File Saved::--->" + f.getAbsolutePath());
            // The UPDATE has no WHERE clause, so every user_tbl row gets the file name. It runs
            // after the file is written, so the name is only set when the write succeeds.
            dbase.execQuery("UPDATE user_tbl SET esig_file = '" + deviceId + "_esig.jpg'");

            return f.getAbsolutePath();
        } catch (IOException e1) {
            e1.printStackTrace();
            Log.d("RESULT", " " + e1);
        }
        return "";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(ESignatureActivity.this, Enrollment.class);
        startActivity(intent);
        finish();
    }
}
