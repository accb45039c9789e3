/*
 * Takes the activated user's face picture with the system camera and records that it was taken.
 * The button calls takePicture, which points the camera at face_<device id>.jpg in the app's
 * external pictures folder through a FileProvider URI. When the camera returns RESULT_OK for
 * REQUEST_FACE, onActivityResult sets w_fr to 'Y' on this device's user_tbl row and replaces the
 * screen with MainActivity. deviceId is read in onCreate before either step, since it names both
 * the file and the row.
 */
package com.evvaro.peerprc;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Face setup of the activated user: the system camera (the host's) takes the user's picture into
 * the app's pictures folder, then user_tbl.w_fr is set to 'Y' and Home opens.
 */
public class Capture2Activity extends AppCompatActivity {

    /**
     * Request code that takePicture passes through unchanged and that onActivityResult matches on.
     */
    static final int REQUEST_FACE = 1;
    /**
     * Must match the authority of a FileProvider declared for the app, or getUriForFile throws
     * before the camera opens.
     */
    static final String AUTHORITY = "com.evvaro.compman.fileprovider";

    Toolbar mToolbar;
    TextView tv_message;
    Button btn_capture;
    DatabaseHelper myDb;
    String deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        mToolbar = findViewById(R.id.nav_action);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(R.string.app_name);

        myDb = new DatabaseHelper(this);
        // ANDROID_ID keys both the picture file name and the user_tbl row; for example, device id
        // abc gives face_abc.jpg.
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        tv_message = findViewById(R.id.tv_message);
        tv_message.setText("Face setup\nTake a clear picture of your face. It is used to check you before each review.");

        btn_capture = findViewById(R.id.btn_capture);
        btn_capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture(Capture2Activity.this, "face_" + deviceId + ".jpg", REQUEST_FACE);
            }
        });
    }

    /** Asks the system camera for a picture saved as the given file under the app's pictures folder. */
    static void takePicture(AppCompatActivity activity, String fileName, int requestCode) {
        // getExternalFilesDir is app-specific storage, and the file name depends only on the name
        // passed in, so a retake with the same name targets the same file.
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, AUTHORITY, file));
        // Without this grant the camera app could not write to the content URI it was given.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture falls through and leaves the screen open, so the button can be
        // pressed again.
        if (requestCode == REQUEST_FACE && resultCode == RESULT_OK) {
            ContentValues values = new ContentValues();
            values.put("w_fr", "Y");
            // If no row has this device id, the update changes nothing, yet Home still opens
            // below.
            myDb.getWritableDatabase().update("user_tbl", values, "COL_DEVICEID = ?", new String[]{deviceId});
            startActivity(new Intent(this, MainActivity.class));
            // finish keeps this screen out of the back stack behind Home.
            finish();
        }
    }
}
