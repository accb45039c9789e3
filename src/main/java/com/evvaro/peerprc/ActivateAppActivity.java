/*
 * Lets a user unlock the course by entering an activation code. On click it checks for a
 * connection, and SyncOnline asks the server to validate the code. If the reply's result is
 * "Validated", SyncOnline makes a second request and runs the query string that request returns
 * against the local database. Setup then empties the course and exam tables, reloads them line by
 * line from a text asset named after the enrolled course code, and stamps course_tbl with this
 * device's ID. The activity and both tasks share fields (pass_code, err_message, success,
 * txt_file), so Setup depends on SyncOnline having set txt_file first.
 */
package com.evvaro.peerprc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivateAppActivity extends AppCompatActivity {
    private AdView mAdView;
    private Toolbar mToolbar;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mToggle;
    Context context;
    EditText et_pass_code;
    TextView tv_message;
    Button btn_activate;
    ProgressBar pb;
    NavigationView navigationView;
    /**
     * These fields are shared across threads: pass_code is read in onClick before SyncOnline
     * starts, and err_message is written in doInBackground and read later in onPostExecute.
     */
    String deviceId, pass_code, course_code, err_message;
    String device_model, versionName;
    Integer android_version;
    DatabaseHelper myDb;
    String expired, str2;
    /**
     * Set true on an HTTP 200 reply and false when the code is not validated; each task's
     * onPostExecute reads it to decide what to show.
     */
    Boolean success = false;
    String photo_file, photo_id_file, txt_file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activate_app);

        myDb = new DatabaseHelper(this);
        course_code = getString(R.string.course_code);

        mAdView = findViewById(R.id.adView);
        // Ads load only when course_tbl has a row whose device_id is the literal 'classroomtab';
        // in every other case the ad view is removed from the layout.
        if (myDb.GetCount("course_tbl", " WHERE device_id ='classroomtab'") >= 1) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }

        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Build.MODEL can contain spaces, so it is encoded for use in a query string; the
        // one-argument encode uses the platform default charset.
        device_model = URLEncoder.encode(Build.MODEL);
        android_version = Build.VERSION.SDK_INT;
        versionName = "2.8.2";

        context = this;

        mToolbar = (Toolbar) findViewById(R.id.nav_action);
        setSupportActionBar(mToolbar);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close);

        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tv_message = findViewById(R.id.tv_message);
        pb = findViewById(R.id.pb);
        btn_activate = findViewById(R.id.btn_activate);
        tv_message.setVisibility(View.GONE);
        pb.setVisibility(View.GONE);

        et_pass_code = findViewById(R.id.et_pass_code);

        // With an empty user_tbl there is no row to read, so the expired flag defaults to "N".
        if (myDb.GetCount("user_tbl", "") > 0) {
            expired = myDb.selectUserString("COL_EXPIRED", deviceId);
        } else {
            expired = "N";
        }
        // listener for navigation
        navigationView = findViewById(R.id.navigation_view);
        navigationView.getMenu().clear();
        navigationView.inflateMenu(R.menu.navigation_menu);
        Menus menu = new Menus(navigationView, this, mDrawerLayout, this);
        // A course row already bound to this device means the app is activated, so the controls
        // are disabled and no click listener is attached.
        if (myDb.GetCount("course_tbl", " WHERE device_id = '"+deviceId+"'")>0) {
            btn_activate.setBackgroundColor(Color.parseColor("#D4D6D6"));
            btn_activate.setTextColor(Color.parseColor("#000000"));
            btn_activate.setEnabled(false);
            et_pass_code.setEnabled(false);
        } else {
            btn_activate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks run in this order: connection first, then an empty code, and only
                    // then are the status text and spinner shown and the task started.
                    if (isNetworkAvailable()) {
                        pass_code = et_pass_code.getText().toString();
                        if (pass_code.equals("")) {
                            Toast.makeText(ActivateAppActivity.this, "Please enter activation code.", Toast.LENGTH_LONG).show();
                        } else {
                            tv_message.setText(" Connecting to server. Please wait ... ");
                            tv_message.setVisibility(View.VISIBLE);
                            pb.setVisibility(View.VISIBLE);
                            new SyncOnline(context).execute();
                        }
                    } else {
                        Toast.makeText(ActivateAppActivity.this, "NO CONNECTION DETECTED. Please connect to an internet connection.", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mToggle.onOptionsItemSelected(item))
            return true;

        return super.onOptionsItemSelected(item);
    }

    /**
     * Scans every entry from getAllNetworkInfo and returns true if any WIFI or MOBILE entry is
     * connected; entries of any other type never count.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean wifiAvailable = false;
        boolean mobileAvailable = false;
        for (NetworkInfo netInfo : connectivityManager.getAllNetworkInfo()) {
            if (netInfo.getTypeName().equalsIgnoreCase("WIFI")) if (netInfo.isConnected())
                wifiAvailable = true;
            if (netInfo.getTypeName().equalsIgnoreCase("MOBILE"))
                if (netInfo.isConnected()) mobileAvailable = true;

        }
        return wifiAvailable || mobileAvailable;
    }

    @Override
    public void onBackPressed() {
        // Back always opens MainActivity and finishes this screen instead of returning to whatever
        // was below it.
        startActivity(new Intent( this, MainActivity.class));
        finish();
    }

    private class SyncOnline extends AsyncTask<Void, Void, Void> {
        public Context context;

        public SyncOnline(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // This is the first request (type=activate2). Only the pass code is encoded: a code
            // typed as "AB 12" is sent as "AB+12", while device_id and course are appended as they
            // are.
            String result = getString(R.string.url) + "enroll_activate.php?device_id=" + deviceId
                    + "&pass_code=" + URLEncoder.encode(pass_code) + "&type=activate2"
                    + "&course="+course_code;
            Log.d("RESULT", result);
            try {
                HttpURLConnection iso = (HttpURLConnection) new URL(result).openConnection();
                iso.setRequestMethod("GET");
                // Only a connect timeout is set, so waiting for the response itself has no limit
                // on this background thread.
                iso.setConnectTimeout(5 * 1000);  //set timeout to 5 seconds
                iso.connect();

                int responseCode = iso.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // Set as soon as the status is 200, before the body is parsed.
                    success = true;
                    InputStream is = new BufferedInputStream(iso.getInputStream());
                    String pkg_json = convertToStreamToString.convert(is);
                    JSONArray jsonArray = new JSONArray(pkg_json);

                    // Only the first element of the JSON array is read. Its "result" string serves
                    // both as the status checked below and as the text shown on failure.
                    JSONObject root = jsonArray.getJSONObject(0);
                    err_message = root.getString("result");

                }

                iso.disconnect();

            } catch (MalformedURLException e) {
                // Failures are only logged; err_message then fails the "Validated" check and the
                // not-validated branch below runs.
                Log.d("RESULT-ERR1", "" + e);
            } catch (IOException e) {
                Log.d("RESULT-ERR1", "" + e);
            } catch (JSONException e) {
                Log.d("RESULT-ERR1", "" + e);
            }
            Log.d("RESULT 2", "" + err_message);
            // trim allows surrounding whitespace, but the comparison is case-sensitive.
            if (err_message != null && err_message.trim().equals("Validated")) {
                // The existing user count and w_fr value are captured before user_tbl is cleared,
                // so w_fr can be restored on the row that the server query recreates.
                int exist = myDb.GetCount("user_tbl", " WHERE 1=1");
                String ac = myDb.getFieldString("w_fr", " 1=1", "user_tbl");

                photo_file = myDb.getFieldString("photo_file", "1=1", "user_tbl");
                photo_id_file = myDb.getFieldString("photo_id_file", "1=1", "user_tbl");
                // photo_file is encoded because it is sent as img_file in the next request.
                photo_file = URLEncoder.encode(photo_file);

                // user_tbl is emptied before the download request, so the server's returned query
                // is what refills it.
                myDb.execQuery("DELETE FROM "+"user_tbl");

                String model = URLEncoder.encode(Build.MODEL);
                // The second request (type=dl4) adds the encoded device model and photo file and
                // sends app_type with an empty value.
                result = getString(R.string.url) + "enroll_activate.php?device_id=" + deviceId
                        + "&pass_code=" + URLEncoder.encode(pass_code) + "&type=dl4"
                        + "&course="+course_code + "&device_model=" + model
                        + "&img_file=" + photo_file + "&app_type=";
                Log.d("RESULT 3", result);
                try {
                    HttpURLConnection iso = (HttpURLConnection) new URL(result).openConnection();
                    iso.setRequestMethod("GET");
                    iso.setConnectTimeout(5 * 1000);  //set timeout to 5 seconds
                    iso.connect();

                    int responseCode = iso.getResponseCode();

                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        success = true;
                        InputStream is = new BufferedInputStream(iso.getInputStream());
                        String pkg_json = convertToStreamToString.convert(is);
                        JSONArray jsonArray = new JSONArray(pkg_json);

                        JSONObject root = jsonArray.getJSONObject(0);
                        // The "query" field is run as one SQL statement, before the local updates
                        // below that adjust the rows it creates.
                        str2 = root.getString("query");
                        err_message = "CONGRATULATIONS! You successfully activated your app license." +
                                " Go back to home to see changes.";
                        Log.d("RESULT 2", str2);
                        myDb.execQuery(str2);
                        // This binds every course row to this device; onCreate's check detects
                        // this on later visits and keeps the controls disabled.
                        myDb.execQuery("UPDATE course_tbl SET device_id = '"+deviceId+"'");
                        // If a user existed before the wipe, the saved w_fr is restored; otherwise
                        // w_fr is set to 'N'.
                        if (exist > 0) {
                            myDb.execQuery("UPDATE user_tbl SET w_fr = '" + ac + "'");
                        } else {
                            myDb.execQuery("UPDATE user_tbl SET w_fr = 'N'");
                        }
                        // Applies to every row in user_tbl, resetting the session count to 0.
                        myDb.execQuery("UPDATE user_tbl SET w_limit = 'Y', session_no = 0");
                        success = true;

                        // The user's course_id is looked up as course_enr_id in course_enr_tbl,
                        // and that row's course_code plus ".txt" names the asset Setup loads; a
                        // course_code "ABC" gives "ABC.txt".
                        String course_id = myDb.getFieldString("course_id", "1=1", "user_tbl");
                        txt_file = myDb.getFieldString("course_code", " course_enr_id = '"+course_id+"'", "course_enr_tbl");
                        txt_file = txt_file + ".txt";
                        Log.d("RESULT", txt_file);
                    }

                    iso.disconnect();

                } catch (MalformedURLException e) {
                    Log.d("RESULT-ERR1", "" + e);
                } catch (IOException e) {
                    Log.d("RESULT-ERR1", "" + e);
                } catch (JSONException e) {
                    Log.d("RESULT-ERR1", "" + e);
                }

            } else {
                // The fixed sentence is appended after any server result text, or after an empty
                // string when none arrived. A result of "Expired" is shown as "Expired", a
                // newline, then the sentence.
                err_message = (err_message == null ? "" : err_message)
                        + "\nSorry! No record found. Please ensure your activation code is correct or contact your administration regarding this matter.";
                success = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // On failure the controls stay enabled for another try. On success they are disabled,
            // the spinner stays visible and Setup is chained.
            if (!success) {
                tv_message.setText("" + err_message);
                pb.setVisibility(View.GONE);
            } else {
                tv_message.setText("Currently loading your review materials. Please wait ....");
                btn_activate.setEnabled(false);
                et_pass_code.setEnabled(false);
                new Setup(ActivateAppActivity.this).execute();
            }

        }
    }

    /**
     * Runs after a successful SyncOnline and reloads the course content from the bundled asset
     * that SyncOnline's txt_file names.
     */
    private class Setup extends AsyncTask<Void, Void, Void> {
        public Context context;

        public Setup(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Course content and exam history are cleared before the reload; course_tbl is cleared
            // too, which is why the device binding is reapplied at the end.
            myDb.execQuery("DELETE FROM course_tbl");
            myDb.execQuery("DELETE FROM topic_tbl");
            myDb.execQuery("DELETE FROM subject_tbl");
            myDb.execQuery("DELETE FROM quest_tbl");
            myDb.execQuery("DELETE FROM quest_ans_tbl");
            myDb.execQuery("DELETE FROM exam_taken_tbl");
            myDb.execQuery("DELETE FROM exam_taken_quest_tbl");
            myDb.execQuery("DELETE FROM topic_history");

            BufferedReader reader = null;
            String s;

            try {
                // The asset is read as UTF-8 with one SQL statement per line. An IOException, such
                // as a missing asset, ends the loading silently, keeping the statements already
                // run.
                reader = new BufferedReader(new InputStreamReader(getAssets().open(txt_file), "UTF-8"));

                // run each line of the asset file as a query
                while ((s = reader.readLine()) != null) {
                    myDb.execQuery(s);
                    Log.d("QUERY", s);

                }
            } catch (IOException e) {
                // ignored
            } finally {
                // The reader is closed in finally so the asset stream is released even when
                // reading stops with an exception.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        // ignored
                    }
                }
            }

            // The rows just loaded from the asset carry no binding to this device, so every course
            // row is stamped again.
            myDb.execQuery("UPDATE course_tbl SET device_id = '"+deviceId+"'");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            pb.setVisibility(View.GONE);
            // The success text is shown in every case; the button is restyled and the input
            // disabled only when success is true.
            tv_message.setText("CONGRATULATIONS! You have successfully activated your " + getString(R.string.app_name) + ". Go back to home to see changes.");
            if (success) {
                btn_activate.setBackgroundColor(Color.parseColor("#D4D6D6"));
                btn_activate.setTextColor(Color.parseColor("#000000"));
                btn_activate.setEnabled(false);
                et_pass_code.setEnabled(false);
            }
        }
    }
}
