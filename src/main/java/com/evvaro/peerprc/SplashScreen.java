/*
 * Picks one of two startup paths from the local database: a first install seeds tables from a
 * bundled asset and then downloads three reference lists from the server, while any later start
 * checks the server version, migrates the schema and routes on. Each step is an AsyncTask that
 * starts the next one from its onPostExecute, so the chain is strictly sequential. The tasks are
 * inner classes and share the activity's fields: myDb, the spinner pd, the success flag and
 * version_no. The order matters because every later step calls setMessage or dismiss on pd, which
 * only Generate or VersionCheck creates. Each path ends by starting LoginActivity,
 * Capture2Activity or MainActivity and finishing the splash.
 */
package com.evvaro.peerprc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The nested tasks are non-static inner classes, so they read and write this activity's fields and
 * call getString, getAssets and startActivity on it directly. Their own context field only holds
 * the reference passed in from onCreate or from the previous step.
 */
public class SplashScreen extends AppCompatActivity {

    /**
     * Delay in milliseconds given to Handler.postDelayed before each delayed route change, so the
     * spinner stays up for at least one second on those paths. The first-install chain ending in
     * CourseEnrDownload navigates without this delay.
     */
    private static int SPLASH_TIME_OUT = 1000;

    /**
     * Set to the activity in onCreate and passed down the chain. VersionCheck uses it as the owner
     * of the update dialog and for the colour lookup.
     */
    Context context;
    /**
     * A single helper is used from the UI thread (onCreate, onPreExecute, onPostExecute) and from
     * every task's doInBackground.
     */
    DatabaseHelper myDb;

    HttpResponse response;
    /**
     * Reassigned on each pass of the VersionCheck loop, so after the loop it refers to the last
     * array element.
     */
    JSONObject json = null;

    /**
     * One spinner is shared by the whole chain. Generate.onPreExecute or
     * VersionCheck.onPostExecute creates it, later steps only change its message, and the last
     * step of a path dismisses it.
     */
    ProgressDialog pd;
    int totalSize;
    int downloadedSize;

    String curr_file_name_;

    String err_message = "";
    String str = "";
    String review_type;

    Boolean needUpdate = false;
    String currentVersion = "";
    /**
     * Written in VersionCheck.doInBackground and read in VersionCheck.onPostExecute. Because the
     * two run one after the other, no locking is needed.
     */
    String version_no = "";

    /**
     * Each download task writes this in its doInBackground, on every path that catches, and its
     * own onPostExecute then reads it. A step therefore relies on its own write, not on the value
     * left by the previous step.
     */
    Boolean success;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout has to be set before any task shows a dialog over the activity.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        context = this;
        // Created on the main thread before either task starts, because both tasks and their
        // follow-up steps use this same instance.
        myDb = new DatabaseHelper(this);
        currentVersion = "41.0";
        review_type = getString(R.string.review_type);

        // The " WHERE 1=1" clause makes the count cover every row. An empty course_tbl is treated
        // as a first install: Generate seeds from the asset and goes straight into the download
        // chain without a version check. Any existing row sends the app through VersionCheck
        // instead.
        int ccount = myDb.GetCount("course_tbl", " WHERE 1=1");
        if (ccount == 0) {
            new Generate(context).execute();
        } else {
            new VersionCheck(context).execute();
        }

    }

    /**
     * Reads the whole stream line by line and appends '\n' after each line, so "a\r\nb" becomes
     * "a\nb\n". The reader uses the platform default charset. If an IOException occurs part way
     * through, the text read so far is returned. The stream is closed in finally on both outcomes.
     */
    public static String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    // Doubles single quotes so server values can be placed inside SQL string literals
    static String sqlEscape(String value) {
        // Example: O'Neil becomes O''Neil. A SQL literal built as '...' then holds the original
        // apostrophe. Each download task applies this to every JSON value before it concatenates
        // the value into an INSERT or WHERE clause.
        return value.replace("'", "''");
    }

    /**
     * Asks the server for the current version number. It then either blocks the app with an update
     * prompt or carries out the local migrations and chooses where to go next.
     */
    private class VersionCheck extends AsyncTask<Void, Void, Void> {
        public Context context;

        public VersionCheck(Context Con) {
            this.context = Con;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... unused) {
            // Holds the start time. The finally block turns it into elapsed milliseconds, so the
            // connection time is logged even when one of the catches ran.
            long num1 = System.currentTimeMillis();
            try {
                // The base URL and course id both come from string resources, so the check is
                // scoped to this build's review course.
                String matchString = getString(R.string.url)+"enroll_app.php?type=check-version&review_course_id="+getString(R.string.review_course_id);
                URL url = new URL(matchString);
                Log.d("RESULT-URL", getString(R.string.url)+"enroll_app.php?type=check-version&review_course_id="+getString(R.string.review_course_id));
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.setRequestMethod("GET");

                // getInputStream sends the GET request. An HTTP error status surfaces here as an
                // IOException, which is caught below and leaves version_no untouched.
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                String result = convertStreamToString(in);
                Log.d("RESULT", result);
                // The body must be a JSON array of objects that each have a version_no key. The
                // last element wins: [{"version_no":"41.0"},{"version_no":"42.0"}] leaves "42.0"
                // and leads to the update dialog. An element missing the key throws JSONException
                // and stops the loop, keeping whatever value an earlier element set.
                JSONArray jsonarray = new JSONArray(result);
                for (int i = 0; i < jsonarray.length(); i++) {
                    json = jsonarray.getJSONObject(i);
                    version_no = json.getString("version_no");
                }

            } catch (MalformedURLException e) {
                Log.d("RESULT", "" + e);
            } catch (ProtocolException e) {
                Log.d("RESULT", "" + e);
            } catch (IOException e) {
                Log.d("RESULT", "" + e);
            } catch (JSONException e) {
                Log.d("RESULT", "" + e);
            } finally {
                num1 = System.currentTimeMillis() - num1;
                Log.d("RESULT", "CONNECTION TIME : "+ num1 + "ms");
            }
            // Nothing is returned through AsyncTask. Results travel to onPostExecute through the
            // version_no field.
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);

            Log.d("RESULT", "Verno " + version_no);

            // version_no keeps "" when the request, the parse or the array fails or comes back
            // empty, and in that case the update dialog is skipped. Keep the literal in
            // step with currentVersion set in onCreate.
            if(!"".equals(version_no) && !"41.0".equals(version_no)) {
                // The dialog is not cancelable, so a back press or an outside tap will not close
                // it, and its only button opens the store listing in a new task. This branch
                // starts no migration, task or route.
                AlertDialog.Builder Dialog = new AlertDialog.Builder(context);
                Dialog.setTitle("IMPORTANT");
                Dialog.setIcon(R.drawable.baseline_notifications_active_24);
                Dialog.setMessage("A new app version is now available on Google Play. Please update your app now.");
                Dialog.setCancelable(false);
                Dialog.setPositiveButton("Let's Go!", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.evvaro.peerprc"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
                AlertDialog alert11 = Dialog.create();
                alert11.show();

                // The styling lines must follow show(). AlertDialog creates its buttons only when
                // it is shown, so getButton would return null earlier.
                alert11.setInverseBackgroundForced(true);
                Button btn = alert11.getButton(DialogInterface.BUTTON_POSITIVE);
                // The cast assumes the button's parent lays it out with LinearLayout.LayoutParams.
                // Setting gravity to CENTER centres the single button in its row.
                LinearLayout.LayoutParams n = (LinearLayout.LayoutParams) btn.getLayoutParams();
                n.gravity = Gravity.CENTER;
                btn.setLayoutParams(n);
                alert11.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.black));
            } else {
                // The check runs on every start, so each ALTER runs only once per database. The
                // exam_taken_quest_tbl column is added only when exam_taken_tbl lacks subject_id,
                // because both tables are treated as upgraded together.
                boolean exists = myDb.existsColumnInTable("exam_taken_tbl", "subject_id");
                if (!exists) {
                    Log.d("RESULT", " DON'T EXISTS");
                    myDb.execQuery("ALTER TABLE exam_taken_tbl ADD COLUMN subject_id TEXT");
                    myDb.execQuery("ALTER TABLE exam_taken_quest_tbl ADD COLUMN exam_taken_tbl_id_s TEXT");
                }
                // Checked on its own, so pb_log_d gets its column even when the exam tables were
                // already migrated.
                exists = myDb.existsColumnInTable("pb_log_d", "subject_id");
                if (!exists) {
                    Log.d("RESULT", " DON'T EXISTS");
                    myDb.execQuery("ALTER TABLE pb_log_d ADD COLUMN subject_id TEXT");
                }

                // This is read before any branch below, but only the download path uses it. A
                // review_course table with no rows means the reference lists still have to be
                // fetched.
                int r_count = myDb.GetCount("review_course", " WHERE 1=1");

                // The spinner is created here only on the non-dialog path. Update,
                // DownloadReviewCourse and the later download steps call setMessage or dismiss on
                // it, so this must run before any of them starts.
                pd = new ProgressDialog(SplashScreen.this);
                pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pd.setMessage("Loading. Please wait .... ");
                pd.setIndeterminate(true);
                pd.setCancelable(false);
                pd.show();

                // The branch is taken when getDataType matches code_quest against "TEXT". Update
                // drops quest_tbl and recreates it with code_quest declared INTEGER, so the
                // rebuild replaces exactly the declaration that chose this branch.
                if (myDb.getDataType("quest_tbl", "code_quest", "TEXT")) {
                    pd.setMessage("An update has been detected. Changes is now implementing. Please wait .... ");
                    Log.d("RESULT", " OLF VER");
                    new Update(context).execute();
                } else {
                    // With no review_course rows, the full download chain runs and ends in
                    // MainActivity, even when course content already exists.
                    if (r_count == 0) {
                        new DownloadReviewCourse(context).execute();
                    } else {

                        // Counts course rows tagged with device_id 'classroomtab'. Zero sends the
                        // user to Login or Capture2 according to user_tbl, and any tagged row goes
                        // straight to MainActivity.
                        int cbtcount = myDb.GetCount("course_tbl", " WHERE device_id = 'classroomtab'");
                        if (cbtcount == 0) {
                            // These two values are read only for the log line below and play no
                            // part in routing.
                            Integer max = myDb.selectMax("quest_ans_tbl", "id", "");
                            String course_code = myDb.getFieldString("course_code", " 1=1 ", "course_tbl");
                            Log.d("RESULT-UPD", "Max : " + max + " 41.0 : " + course_code);
                            // A w_fr value of "Y" routes to LoginActivity and anything else to
                            // Capture2Activity. The call is made on the returned value, so
                            // selectValueWhere has to return a non-null string even when user_tbl
                            // has no rows.
                            if (myDb.selectValueWhere("user_tbl", "w_fr", " 1=1").equals("Y")) {
                                // The runnable runs on the main thread after SPLASH_TIME_OUT. It
                                // dismisses the spinner before leaving, and finish() removes the
                                // splash, so pressing back on the next screen does not return
                                // here.
                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        pd.dismiss();

                                        Intent i = new Intent(SplashScreen.this, LoginActivity.class);
                                        startActivity(i);

                                        finish();

                                    }
                                }, SPLASH_TIME_OUT);
                            } else {
                                // The same delay and teardown order as the LoginActivity branch,
                                // with only the target screen changed.
                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        pd.dismiss();

                                        Intent i = new Intent(SplashScreen.this, Capture2Activity.class);
                                        startActivity(i);

                                        finish();
                                    }
                                }, SPLASH_TIME_OUT);
                            }
                        } else {
                            // A tagged classroom device skips the user_tbl check and goes straight
                            // to MainActivity after the delay.
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    pd.dismiss();

                                        Intent i = new Intent(SplashScreen.this, MainActivity.class);
                                        startActivity(i);

                                        finish();

                                }
                            }, SPLASH_TIME_OUT);
                        }
                    }
                }
            }

        }
    }


    /**
     * The first-install step: it loads the bundled SQL asset into the empty database and then
     * hands over to DownloadReviewCourse.
     */
    private class Generate extends AsyncTask<Void, Void, Void> {
        public Context context;

        public Generate(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Creates the spinner shared by the rest of the first-install chain. CBRCBrachDownload
            // and CourseEnrDownload later change its message, and CourseEnrDownload dismisses it.
            pd = new ProgressDialog(SplashScreen.this);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setMessage("Loading. This may take a few minutes. Please wait .... ");
            pd.setIndeterminate(true);
            pd.setCancelable(false);
            pd.show();

        }

        @Override
        protected Void doInBackground(Void... unused) {

            // The asset named by this resource holds one SQL statement per line, and the
            // statements run in file order. A statement that spans several lines would be split
            // and run as fragments.
            String file = getString(R.string.free_txtfile);

            BufferedReader reader = null;

            try {
                // The asset is read as UTF-8 regardless of the platform default charset, unlike
                // convertStreamToString.
                reader = new BufferedReader(new InputStreamReader(getAssets().open(file), "UTF-8"));

                // do reading, usually loop until end of file reading
                String mLine;
                while ((mLine = reader.readLine()) != null) {

                    // Each statement runs as soon as it is read, so an IOException part way
                    // through leaves the earlier statements applied. onPostExecute continues the
                    // chain whatever happened here.
                    myDb.execQuery(mLine);
                    Log.d("QUERY", mLine);
                }
            } catch (IOException e) {
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {

            // Starts the download chain from the UI thread, as AsyncTask requires. The spinner
            // from onPreExecute stays up and is passed along through the shared pd field.
            new DownloadReviewCourse(context).execute();

        }

    }


    /**
     * Rebuilds the course content tables from a bundled asset chosen by device type and user. It
     * recreates quest_tbl with its new column types and then routes the same way as VersionCheck.
     */
    private class Update extends AsyncTask<Void, Void, Void> {
        public Context context;

        public Update(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected Void doInBackground(Void... unused) {
            String file ="";
            String dev_id = "";
            int u_count = 0;

            // The file has to be chosen before course_tbl is emptied below, because the lookups
            // read course_tbl. A classroomtab device uses the free file. Otherwise a user row
            // selects its course's code plus ".txt", so course_code ABC loads ABC.txt, and with no
            // user row the free file is used.
            int cbtcount = myDb.GetCount("course_tbl", " WHERE device_id = 'classroomtab'");
            if(cbtcount>0) {
                file = getString(R.string.free_txtfile);
            } else {
                u_count = myDb.GetCount("user_tbl", " WHERE 1=1");
                if (u_count > 0) {
                    String c_id = myDb.getFieldString("course_id", " 1=1 ", "user_tbl");
                    // The user's device id is saved now, because the reload below replaces every
                    // course_tbl row and this value is written back afterwards.
                    dev_id=myDb.getFieldString("COL_DEVICEID", " 1=1 ", "user_tbl");
                    String c_code = myDb.getFieldString("course_code", " course_id = '" + c_id + "'", "course_tbl");
                    Log.d("RESULT ", "FIL1" + c_code);
                    file = c_code + ".txt";
                } else {
                    file = getString(R.string.free_txtfile);
                }
            }

            // Content tables are emptied before the reload so the asset's INSERTs do not duplicate
            // rows. quest_tbl is dropped and recreated rather than emptied, because its column
            // types change.
            myDb.execQuery("DELETE from course_tbl");
            myDb.execQuery("DELETE from topic_tbl");
            myDb.execQuery("DELETE from subject_tbl");
            myDb.execQuery("DROP TABLE IF EXISTS quest_tbl");
            myDb.execQuery("CREATE TABLE quest_tbl (id INTEGER PRIMARY KEY, quest_id TEXT, code_quest INTEGER, quest_text TEXT, topic_id TEXT, subject_id TEXT, course_id TEXT, quest_set TEXT, quest_level TEXT, quest_img TEXT, exp TEXT, exp_image TEXT, citation TEXT)");
            // The index is created straight after the table and before the asset loads its rows.
            myDb.execQuery("CREATE INDEX quest_tbl_idx ON quest_tbl(id, quest_id, code_quest, quest_text, topic_id, subject_id, course_id, quest_set)");
            myDb.execQuery("DELETE from quest_ans_tbl");


            Log.d("RESULT", "FILE " + file);
            BufferedReader reader = null;

            try {
                reader = new BufferedReader(new InputStreamReader(getAssets().open(file), "UTF-8"));

                // do reading, usually loop until end of file reading
                String mLine;
                // Each asset line is one SQL statement, run in file order as in Generate. An
                // IOException stops the load with the statements already run left in place.
                while ((mLine = reader.readLine()) != null) {

                    myDb.execQuery(mLine);
                    Log.d("QUERY", mLine);
                }
            } catch (IOException e) {
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
            }

            // The saved device id is written back only when a user row existed. On a classroomtab
            // device, u_count stays 0, so course_tbl keeps whatever device_id values the asset
            // inserted.
            if(u_count>0) {
                myDb.execQuery("UPDATE course_tbl SET device_id='"+dev_id+"'");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {

            // The count is read again after the reload, so routing reflects the newly loaded
            // course_tbl rather than the state before Update ran.
            int cbtcount = myDb.GetCount("course_tbl", " WHERE device_id = 'classroomtab'");
            if (cbtcount == 0) {
                if (myDb.selectValueWhere("user_tbl", "w_fr", " 1=1").equals("Y")) {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // This dismisses the spinner that VersionCheck created before it
                            // started Update.
                            pd.dismiss();

                            Intent i = new Intent(SplashScreen.this, LoginActivity.class);
                            startActivity(i);

                            finish();

                        }
                    }, SPLASH_TIME_OUT);
                } else {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            pd.dismiss();

                            Intent i = new Intent(SplashScreen.this, Capture2Activity.class);
                            startActivity(i);

                            finish();
                        }
                    }, SPLASH_TIME_OUT);
                }
            } else {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        pd.dismiss();

                        Intent i = new Intent(SplashScreen.this, MainActivity.class);
                        startActivity(i);

                        finish();
                    }
                }, SPLASH_TIME_OUT);
            }
        }
    }


    private class UpdateContent extends AsyncTask<Void, Void, Void> {
        public Context context;

        public UpdateContent(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... unused) {
            String file ="";
            String dev_id="";
            int u_count = 0;

            int cbtcount = myDb.GetCount("course_tbl", " WHERE device_id = 'classroomtab'");
            if(cbtcount>0) {
                file = getString(R.string.free_txtfile);
            } else {
                u_count = myDb.GetCount("user_tbl", " WHERE 1=1");
                if (u_count > 0) {
                    String c_id = myDb.getFieldString("course_id", " 1=1 ", "user_tbl");
                    dev_id=myDb.getFieldString("COL_DEVICEID", " 1=1 ", "user_tbl");
                    String c_code = myDb.getFieldString("course_code", " course_id = '" + c_id + "'", "course_tbl");
                    Log.d("RESULT ", "FIL1 " + c_code);
                    file = c_code + ".txt";
                } else {
                    file = getString(R.string.free_txtfile);
                }
            }

            myDb.execQuery("DELETE from course_tbl");
            myDb.execQuery("DELETE from topic_tbl");
            myDb.execQuery("DELETE from subject_tbl");
            myDb.execQuery("DELETE from quest_tbl");
            myDb.execQuery("DELETE from quest_ans_tbl");
            myDb.execQuery("DELETE from pb_log_h");
            myDb.execQuery("DELETE from pb_log_d");
            myDb.execQuery("DELETE from pb_log_d_quest");
            myDb.execQuery("DELETE from exam_taken_tbl");
            myDb.execQuery("DELETE from exam_taken_quest_tbl");


            Log.d("RESULT", "FILE " + file);
            BufferedReader reader = null;

            try {
                reader = new BufferedReader(new InputStreamReader(getAssets().open(file), "UTF-8"));

                // do reading, usually loop until end of file reading
                String mLine;
                while ((mLine = reader.readLine()) != null) {

                    myDb.execQuery(mLine);
                    Log.d("QUERY", mLine);
                }
            } catch (IOException e) {
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
            }

            if(u_count>0) {
                myDb.execQuery("UPDATE course_tbl SET device_id='"+dev_id+"'");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {

            int cbtcount = myDb.GetCount("course_tbl", " WHERE device_id = 'classroomtab'");
            if (cbtcount == 0) {
                if (myDb.selectValueWhere("user_tbl", "w_fr", " 1=1").equals("Y")) {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            pd.dismiss();

                            Intent i = new Intent(SplashScreen.this, LoginActivity.class);
                            startActivity(i);

                            finish();

                        }
                    }, SPLASH_TIME_OUT);
                } else {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            pd.dismiss();

                            Intent i = new Intent(SplashScreen.this, Capture2Activity.class);
                            startActivity(i);

                            finish();
                        }
                    }, SPLASH_TIME_OUT);
                }
            } else {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        pd.dismiss();

                        Intent i = new Intent(SplashScreen.this, MainActivity.class);
                        startActivity(i);

                        finish();
                    }
                }, SPLASH_TIME_OUT);
            }
        }
    }

    /**
     * First step of the download chain: it fetches the review course list and stores rows whose
     * ids are not yet present.
     */
    private class DownloadReviewCourse extends AsyncTask<Void, Void, Void> {

        public Context context;

        public DownloadReviewCourse(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before each attempt, retries included, so every attempt starts
            // from an empty review_course table. The existence check below therefore only
            // collapses ids repeated within a single response.
            myDb.execQuery("DELETE FROM review_course");

        }

        @Override
        protected Void doInBackground(Void... voids) {

            String review_course_id = getString(R.string.review_course_id);
            // The device_id, pass_code and course parameters are sent empty, and only
            // review_course_id carries a value.
            String url = getString(R.string.url)+"enroll_activate.php?type=review_course2&device_id="+""+"&pass_code="+""+"&course="+""+"&review_course_id="+review_course_id;
            Log.d("RESULT-DL", " REVCOURSE : "+url);
            HttpURLConnection connection = null;
            try {
                URL requestURL = new URL(url);
                connection = (HttpURLConnection) requestURL.openConnection();

                // Set connection method to GET
                connection.setRequestMethod("GET");
                // The connect timeout of 5000 ms bounds how long an unreachable server blocks each
                // attempt before an IOException leads to another attempt.
                connection.setConnectTimeout(5000);
                connection.connect();
                // getResponseCode sends the request and waits for the status. Any status other
                // than 200 skips parsing and sets success to false.
                int status = connection.getResponseCode();
                // success is set before parsing. A JSON or IO error after this point turns the
                // flag back to false.
                if (status == HttpURLConnection.HTTP_OK) {

                    // Change Success flag to true
                    success = true;
                    InputStream stream = new BufferedInputStream(connection.getInputStream());
                    String result = convertToStreamToString.convert(stream);

                    JSONArray jsonarray = new JSONArray(result);

                    for (int i = 0; i < jsonarray.length(); i++) {

                        JSONObject jsonobject = jsonarray.getJSONObject(i);

                        // Each row gets a fresh local integer id from the helper. The server's own
                        // id is stored separately in review_course_id.
                        int revtid = myDb.newIntegerId("review_course");

                        // Every JSON value is escaped before it is concatenated into the SQL.
                        // getString throws JSONException if a key is missing, which stops the loop
                        // and marks the whole attempt as failed.
                        String id = sqlEscape(jsonobject.getString("id"));
                        String name_review_course = sqlEscape(jsonobject.getString("name_review_course"));
                        String amount = sqlEscape(jsonobject.getString("amount"));
                        String active = sqlEscape(jsonobject.getString("active"));
                        String prio = sqlEscape(jsonobject.getString("prio"));

                        // An empty string from getFieldString is taken to mean no row matched this
                        // id. Only then is the row inserted.
                        String currItem = myDb.getFieldString("review_course_id", " review_course_id = '"+id+"'", "review_course");
                        if(currItem.equals("")) {
                            myDb.execQuery("INSERT INTO review_course(id, review_course_id, name_review_course, amount, active, prio) VALUES (" +
                                    "" + revtid + ", " +
                                    "'" + id + "', " +
                                    "'" + name_review_course + "', " +
                                    "'" + amount + "', " +
                                    "'" + active + "', " +
                                    "'" + prio + "')");

                            Log.d("RESULT", "INSERT INTO review_course(id, review_course_id, name_review_course, amount, active, prio) VALUES (" +
                                    "" + revtid + ", " +
                                    "'" + id + "', " +
                                    "'" + name_review_course + "', " +
                                    "'" + amount + "', " +
                                    "'" + active + "', " +
                                    "'" + prio + "')");
                        }

                    }


                } else {
                    success = false;
                    err_message = "Unreachable server. Please try again later.";
                }
                // disconnect runs only on the normal path. After an exception, control goes
                // straight to the catch blocks.
                connection.disconnect();
            } catch (MalformedURLException e) {
                success = false;
            } catch (IOException e) {
                success = false;
            } catch (JSONException e) {
                success = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {

            // success is one field shared by the whole download chain. Each task sets it on every
            // response before the next step reads it. On a non-200 status or a network or JSON
            // error the same step is executed again immediately, with no limit on attempts.
            if(success) {
                new CBRCBrachDownload(context).execute();
            } else {
                new DownloadReviewCourse (context).execute();
            }

        }
    }

    /**
     * Second step of the chain: it downloads the branch list. Unlike review_course, cbrc_branch is
     * not emptied first, so rows from earlier attempts or earlier starts are kept.
     */
    private class CBRCBrachDownload extends AsyncTask<Void, Void, Void> {
        public Context context;

        public CBRCBrachDownload(Context Con) {
            this.context = Con;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This assumes pd already exists. The only callers of this chain, Generate and
            // VersionCheck, both create it before the chain starts.
            pd.setMessage("Downloading CBRC Branches. Please wait .... ");

        }

        @Override
        protected Void doInBackground(Void... unused) {
            String url = getString(R.string.url)+"enroll_activate.php?type=cbrc_branch2";
            Log.d("RESULT-DL", " CBRC : "+url);
            HttpURLConnection connection = null;
            try {
                URL requestURL = new URL(url);
                connection = (HttpURLConnection) requestURL.openConnection();

                // Set connection method to GET
                connection.setRequestMethod("GET");
                // The same 5000 ms connect limit applies as in DownloadReviewCourse, so a retry
                // starts at most that long after a failed connect.
                connection.setConnectTimeout(5000);
                connection.connect();
                int status = connection.getResponseCode();
                if (status == HttpURLConnection.HTTP_OK) {

                    // Change Success flag to true
                    success = true;
                    InputStream stream = new BufferedInputStream(connection.getInputStream());
                    String result = convertToStreamToString.convert(stream);

                    JSONArray jsonarray = new JSONArray(result);

                    for (int i = 0; i < jsonarray.length(); i++) {

                        JSONObject jsonobject = jsonarray.getJSONObject(i);

                        // A new local id is taken for every array element, including elements
                        // whose server id is already stored and that the check below then skips.
                        int maxid = myDb.newIntegerId("cbrc_branch");

                        // All fourteen fields are escaped the same way. A missing key in any
                        // element throws JSONException, which sets success to false and leads to
                        // another attempt.
                        String id = sqlEscape(jsonobject.getString("id"));
                        String code_branch = sqlEscape(jsonobject.getString("code_branch"));
                        String name_branch = sqlEscape(jsonobject.getString("name_branch"));
                        String st_address = sqlEscape(jsonobject.getString("st_address"));
                        String city_id = sqlEscape(jsonobject.getString("city_id"));
                        String province_id = sqlEscape(jsonobject.getString("province_id"));
                        String contact_nos = sqlEscape(jsonobject.getString("contact_nos"));
                        String email = sqlEscape(jsonobject.getString("email"));
                        String contact_person = sqlEscape(jsonobject.getString("contact_person"));
                        String contact_person_no = sqlEscape(jsonobject.getString("contact_person_no"));
                        String contact_person_email = sqlEscape(jsonobject.getString("contact_person_email"));
                        String active = sqlEscape(jsonobject.getString("active"));
                        String login_id = sqlEscape(jsonobject.getString("login_id"));
                        String last_update = sqlEscape(jsonobject.getString("last_update"));

                        // Since this table is never cleared here, the check dedupes across
                        // attempts and across app starts, not just within one response. A branch
                        // that already exists is left as it is, even if the server's data for it
                        // has changed.
                        String currItem = myDb.getFieldString("cbrc_branch_id", " cbrc_branch_id = '"+id+"'", "cbrc_branch");
                        if(currItem.equals("")) {
                            myDb.execQuery("INSERT INTO cbrc_branch(id, cbrc_branch_id, code_branch, name_branch, st_address, city_id, province_id, contact_nos, email, contact_person, contact_person_no, contact_person_email, active, login_id, last_update) VALUES (" +
                                    "" + maxid + ", " +
                                    "'" + id + "', " +
                                    "'" + code_branch + "', " +
                                    "'" + name_branch + "', " +
                                    "'" + st_address + "', " +
                                    "'" + city_id + "', " +
                                    "'" + province_id + "', " +
                                    "'" + contact_nos + "', " +
                                    "'" + email + "', " +
                                    "'" + contact_person + "', " +
                                    "'" + contact_person_no + "', " +
                                    "'" + contact_person_email + "', " +
                                    "'" + active + "', " +
                                    "'" + login_id + "', " +
                                    "'" + last_update + "')");

                            Log.d("RESULT", "INSERT INTO cbrc_branch(id, cbrc_branch_id, code_branch, name_branch, st_address, city_id, province_id, contact_nos, email, contact_person, contact_person_no, contact_person_email, active, login_id, last_update) VALUES (" +
                                    "" + maxid + ", " +
                                    "'" + id + "', " +
                                    "'" + code_branch + "', " +
                                    "'" + name_branch + "', " +
                                    "'" + st_address + "', " +
                                    "'" + city_id + "', " +
                                    "'" + province_id + "', " +
                                    "'" + contact_nos + "', " +
                                    "'" + email + "', " +
                                    "'" + contact_person + "', " +
                                    "'" + contact_person_no + "', " +
                                    "'" + contact_person_email + "', " +
                                    "'" + active + "', " +
                                    "'" + login_id + "', " +
                                    "'" + last_update + "')");
                        }

                    }


                } else {
                    success = false;
                    err_message = "Unreachable server. Please try again later.";
                }
                connection.disconnect();
            } catch (MalformedURLException e) {
                success = false;
            } catch (IOException e) {
                success = false;
            } catch (JSONException e) {
                success = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {

            if(success) {
                // Success moves on to the course list. Failure starts a new instance of this step,
                // because an AsyncTask can only be executed once.
                new CourseEnrDownload(context).execute();
            } else {
                new CBRCBrachDownload (context).execute();
            }


        }
    }

    /**
     * Last step of the chain: it downloads the course enrolment list and then opens MainActivity.
     */
    private class CourseEnrDownload extends AsyncTask<Void, Void, Void> {
        public Context context;

        public CourseEnrDownload(Context Con) {
            this.context = Con;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Downloading resources. Please wait .... ");
        }

        @Override
        protected Void doInBackground(Void... unused) {
            String review_course_id = getString(R.string.review_course_id);
            // The request is scoped by the review_course_id string resource, the same value
            // DownloadReviewCourse sends.
            String url = getString(R.string.url)+"enroll_activate.php?type=course2&review_course_id="+review_course_id;
            Log.d("RESULT-COURSE", url );
            HttpURLConnection connection = null;
            try {
                URL requestURL = new URL(url);
                connection = (HttpURLConnection) requestURL.openConnection();

                // Set connection method to GET
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(5000);
                connection.connect();
                int status = connection.getResponseCode();
                if (status == HttpURLConnection.HTTP_OK) {

                    // Change Success flag to true
                    success = true;
                    InputStream stream = new BufferedInputStream(connection.getInputStream());
                    String result = convertToStreamToString.convert(stream);

                    JSONArray jsonarray = new JSONArray(result);

                    // Rows that were inserted stay in the table even if a later element throws, so
                    // a retry picks up where the last good element left off, thanks to the count
                    // check below.
                    for (int i = 0; i < jsonarray.length(); i++) {

                        JSONObject jsonobject = jsonarray.getJSONObject(i);

                        // The local id is taken before the duplicate check, as in the branch step.
                        int maxid = myDb.newIntegerId("course_enr_tbl");

                        String id = sqlEscape(jsonobject.getString("id"));
                        String code_course = sqlEscape(jsonobject.getString("code_course"));
                        String desc_course = sqlEscape(jsonobject.getString("desc_course"));

                        Log.d("RESULT", "COURSE ENR ID " + id);

                        // Dedupes on the server id with a row count rather than a field lookup. A
                        // count of zero means the course is new and gets inserted.
                        int ccount = myDb.GetCount("course_enr_tbl", " WHERE course_enr_id = '"+id+"'");
                        if(ccount==0) {
                            myDb.execQuery("INSERT INTO course_enr_tbl (id, course_enr_id, course_code, course_desc) VALUES (" +
                                    "" + maxid + ", " +
                                    "'" + id + "', " +
                                    "'" + code_course + "', " +
                                    "'" + desc_course + "')");

                            Log.d("RESULT", "INSERT INTO course_enr_tbl (id, course_enr_id, course_code, course_desc) VALUES (" +
                                    "" + maxid + ", " +
                                    "'" + id + "', " +
                                    "'" + code_course + "', " +
                                    "'" + desc_course + "')");
                        }

                    }

                } else {
                    success = false;
                    err_message = "Unreachable server. Please try again later.";
                }
                connection.disconnect();
            } catch (MalformedURLException e) {
                success = false;
            } catch (IOException e) {
                success = false;
            } catch (JSONException e) {
                success = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {

            // The spinner is dismissed before the result is checked, on both outcomes.
            pd.dismiss();

            if (success) {

                // On success, the first-install chain goes straight to MainActivity without
                // SPLASH_TIME_OUT and without the user_tbl or classroomtab routing used on later
                // starts.
                Intent intent = new Intent(SplashScreen.this, MainActivity.class);
                startActivity(intent);
                finish();

            } else {
                // A new task instance is needed, because AsyncTask allows only one execute per
                // instance. Its onPreExecute calls setMessage on the same pd again.
                new CourseEnrDownload(context).execute();
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // pd is null until Generate or VersionCheck creates it, so a pause before that point must
        // skip the call. Dismissing a dialog that is not showing does nothing.
        if (pd != null) {
            pd.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pd != null) {
            pd.dismiss();
        }
    }
}
