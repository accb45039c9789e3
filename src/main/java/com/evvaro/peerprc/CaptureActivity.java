/*
 * Drives a two-step capture whose position lives in step: REQUEST_PHOTO first, then
 * REQUEST_PHOTO_ID. Each shot is taken through Capture2Activity.takePicture with step as the
 * request code. onActivityResult accepts only an OK result for the current step, stores that file
 * name in user_tbl (plus for_dl on the second step), and then either advances or starts Upload.
 * Upload sends a multipart POST off the main thread and, in onPostExecute, either opens Home or
 * leaves step on the ID photo so the button retakes it. step survives recreation through the
 * saved-instance bundle.
 */
package com.evvaro.peerprc;

import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Last step of enrollment: the system camera takes the student's photo, then the ID photo, into
 * the app's pictures folder; their file names go to user_tbl.photo_file and photo_id_file. The
 * ID photo marks the enrollment for auto-activation (for_dl = 'Y'). The photos and the
 * e-signature are then uploaded and Home opens; after a failed upload the ID photo is taken again.
 */
public class CaptureActivity extends AppCompatActivity {

    /**
     * The two codes double as the step values, so a request code can be compared straight to step.
     */
    static final int REQUEST_PHOTO = 1;
    static final int REQUEST_PHOTO_ID = 2;

    Toolbar mToolbar;
    TextView tv_message;
    Button btn_capture;
    DatabaseHelper myDb;
    String deviceId;
    /**
     * Starts at the photo; only onActivityResult moves it forward, and nothing moves it back.
     */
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
                // step is read at click time, so the same button takes the photo or the ID photo.
                Capture2Activity.takePicture(CaptureActivity.this, fileName(step), step);
            }
        });
        // Restored before showStep, so a screen rebuilt while the camera was open shows and
        // expects the right step.
        if (savedInstanceState != null) {
            step = savedInstanceState.getInt("step", REQUEST_PHOTO);
        }
        showStep();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("step", step);
    }

    /**
     * Example with device id abc: REQUEST_PHOTO gives photo_abc.jpg, and any other code gives
     * photo_id_abc.jpg. Upload rebuilds its paths from these same names.
     */
    String fileName(int request) {
        return (request == REQUEST_PHOTO ? "photo_" : "photo_id_") + deviceId + ".jpg";
    }

    void showStep() {
        tv_message.setText(step == REQUEST_PHOTO ? "Take your photo (2x2, plain background)." : "Take a photo of your valid ID.");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled shot, or a result for a step already passed, changes nothing.
        if (resultCode != RESULT_OK || requestCode != step) {
            return;
        }
        ContentValues values = new ContentValues();
        // Example: after the first shot, photo_file becomes photo_abc.jpg; after the second,
        // photo_id_file becomes photo_id_abc.jpg and for_dl becomes 'Y' in the same update.
        values.put(step == REQUEST_PHOTO ? "photo_file" : "photo_id_file", fileName(step));
        if (step == REQUEST_PHOTO_ID) {
            values.put("for_dl", "Y");
        }
        myDb.getWritableDatabase().update("user_tbl", values, "COL_DEVICEID = ?", new String[]{deviceId});
        if (step == REQUEST_PHOTO) {
            step = REQUEST_PHOTO_ID;
            showStep();
        } else {
            // Each OK ID photo starts a new Upload, so after a failure a retake also retries the
            // upload.
            new Upload().execute();
        }
    }

    /** Sends the photo, the ID photo and the e-signature to upload_student_image.php, then opens Home. */
    private class Upload extends AsyncTask<Void, Void, Void> {
        /**
         * Stays false unless a 2xx status came back; it is read on the main thread in
         * onPostExecute.
         */
        boolean uploaded;

        @Override
        protected Void doInBackground(Void... params) {
            File pictures = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // The e-signature is looked for as <device id>_esig.jpg in an esig subfolder of the
            // same pictures folder; nothing in this class writes it.
            File[] files = {new File(pictures, fileName(REQUEST_PHOTO)), new File(pictures, fileName(REQUEST_PHOTO_ID)),
                    new File(pictures, "esig/" + deviceId + "_esig.jpg")};
            // The current time in milliseconds makes the boundary differ from one request to the
            // next.
            String boundary = "----peerprc" + System.currentTimeMillis();
            HttpURLConnection conn = null;
            DataOutputStream out = null;
            InputStream in = null;
            try {
                conn = (HttpURLConnection) new URL(getString(R.string.url) + "upload_student_image.php").openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                // A server that does not accept the connection within 5000 ms raises an
                // IOException, which leaves uploaded false.
                conn.setConnectTimeout(5000);
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                out = new DataOutputStream(conn.getOutputStream());
                for (File f : files) {
                    // Missing files are skipped, so the body may carry fewer than three parts;
                    // with none, it holds only the closing boundary.
                    if (!f.exists()) {
                        continue;
                    }
                    // Every part uses the same field name, uploaded_file[], and keeps its own file
                    // name and a JPEG content type.
                    out.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"uploaded_file[]\"; filename=\""
                            + f.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n");
                    in = new FileInputStream(f);
                    byte[] buffer = new byte[8192];
                    // Copies in 8192-byte chunks until read returns -1 at the end of the file.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    // Closed per file here; the finally block closes the last stream again, which
                    // does nothing on a closed stream.
                    in.close();
                    out.writeBytes("\r\n");
                }
                // The closing boundary, with its two trailing dashes, ends the multipart body.
                out.writeBytes("--" + boundary + "--\r\n");
                out.close();
                // Reading the status waits for the server's reply to the whole body.
                int code = conn.getResponseCode();
                Log.d("RESULT", "upload " + code);
                uploaded = code >= 200 && code < 300;
            } catch (IOException e) {
                // Any I/O failure is only logged, and it shows up to the user through uploaded
                // staying false.
                Log.d("RESULT-ERR", "" + e);
            } finally {
                // Runs on success and on failure alike; closeQuietly skips streams that were never
                // opened.
                closeQuietly(in);
                closeQuietly(out);
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return null;
        }

        private void closeQuietly(Closeable c) {
            if (c != null) {
                try {
                    c.close();
                } catch (IOException ignored) {
                }
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            // step stays at REQUEST_PHOTO_ID, so the next button press retakes the ID photo and,
            // on OK, uploads again.
            if (!uploaded) {
                tv_message.setText("Upload failed. Check your connection and take the ID photo again.");
                return;
            }
            startActivity(new Intent(CaptureActivity.this, MainActivity.class));
            finish();
        }
    }
}
