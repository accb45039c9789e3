package com.evvaro.peerprc;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Last step of enrollment: the system camera takes the student's photo, then the ID photo, into
 * the app's pictures folder; their file names go to user_tbl.photo_file and photo_id_file, then
 * Home opens.
 */
public class CaptureActivity extends AppCompatActivity {

    static final int REQUEST_PHOTO = 1;
    static final int REQUEST_PHOTO_ID = 2;

    Toolbar mToolbar;
    TextView tv_message;
    Button btn_capture;
    DatabaseHelper myDb;
    String deviceId;
    int step = REQUEST_PHOTO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        mToolbar = findViewById(R.id.nav_action);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(R.string.app_name);

        myDb = new DatabaseHelper(this);
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        tv_message = findViewById(R.id.tv_message);
        btn_capture = findViewById(R.id.btn_capture);
        btn_capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Capture2Activity.takePicture(CaptureActivity.this, fileName(step), step);
            }
        });
        showStep();
    }

    String fileName(int request) {
        return (request == REQUEST_PHOTO ? "photo_" : "photo_id_") + deviceId + ".jpg";
    }

    void showStep() {
        tv_message.setText(step == REQUEST_PHOTO ? "Take your photo (2x2, plain background)." : "Take a photo of your valid ID.");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || requestCode != step) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(step == REQUEST_PHOTO ? "photo_file" : "photo_id_file", fileName(step));
        myDb.getWritableDatabase().update("user_tbl", values, "COL_DEVICEID = ?", new String[]{deviceId});
        if (step == REQUEST_PHOTO) {
            step = REQUEST_PHOTO_ID;
            showStep();
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }
}
