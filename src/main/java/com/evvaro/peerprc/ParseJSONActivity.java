/*
 * Fills the local database with license, course, topic, question and answer data, taken either
 * from a server or from SQL files on external storage named after the device's Android ID; it can
 * also reset the database to sample data. The server path chains AsyncTasks: each one posts one
 * type to send-data.php, stores the JSON array through DatabaseHelper, shows a check mark and
 * starts the next, stopping at showConnectFailure if a request throws. The file path runs each
 * line of the first existing file as SQL, then stamps user_tbl. The tasks share fields such as
 * responseText, json and cnt, and each step overwrites them.
 */
package com.evvaro.peerprc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseJSONActivity extends AppCompatActivity {
    TextView textview;
    ProgressBar progressbar;
    Button button;
    Button btnReset;
    Button btnImport;
    String name;
    String id;
    Context context;
    /**
     * Body of the most recent server response. Every server step overwrites it, and the first step
     * still parses it even after its request has failed.
     */
    String responseText = "";
    String x = "";
    String androidID;
    String deck_man;
    String deck_op;
    String eng_man;
    String eng_op;
    /**
     * Shared counter with three uses. It holds the row count from getAllData in onCreate, serves
     * as the success flag of the first server step, and acts as a running line count in
     * ProcessData and ProcessDataExtend, which add to whatever value it already has.
     */
    Integer cnt = 0;
    ProgressDialog dialog;
    HttpResponse response;
    /**
     * Holds the array element currently being parsed by whichever server step is running.
     */
    JSONObject json = null;
    ImageView check1;
    ImageView check2;
    ImageView check3;
    ImageView check4;
    private Toolbar mToolbar;
    private String filename = "";
    private String filepath = "MyFileStorage";
    /**
     * Full-import file. It is built in onCreate alongside ExtendFile and BatchFile, and the three
     * are always checked in that order.
     */
    File myExternalFile;
    File ExtendFile;
    File BatchFile;
    String myData = "";
    /**
     * Set only by the first server step, when its request throws. If it is still empty after that
     * step, the server answered but no record was counted.
     */
    String err_message = "";


    /**
     * Sets up the screen from the current database. It counts the rows from getAllData so Reset
     * appears only when data exists, builds the three file paths from the Android ID, hides the
     * four check marks and the progress bar, and wires the server, Import and Reset buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parse_json);
        // Keeps the screen on while this activity is in front, so the display does not time out
        // during a long import.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mToolbar = (Toolbar) findViewById(R.id.nav_action);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(R.string.app_name);
        mToolbar.setLogo(R.drawable.peer_50);
        // The Android ID appears both as the androidID query parameter of every server request and
        // in the three file names. Server records and storage files must therefore be prepared for
        // this exact device.
        androidID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        DatabaseHelper dbhelper = new DatabaseHelper(this);
        Cursor allData = dbhelper.getAllData();
        cnt = allData.getCount();
        allData.close();
        button = findViewById(R.id.button1);
        button.setVisibility(View.INVISIBLE);
        btnImport = findViewById(R.id.btnImport);
        // All three files sit at the root of external storage: the ID with .elo for a full import,
        // -ext.elo for extending validity, and -batch.elo for a batch import.
        myExternalFile = new File (Environment.getExternalStorageDirectory() + "/" + androidID + ".elo");
        ExtendFile = new File (Environment.getExternalStorageDirectory() + "/" + androidID + "-ext.elo");
        BatchFile = new File (Environment.getExternalStorageDirectory() + "/" + androidID + "-batch.elo");

        // Reset is offered only when getAllData returned at least one row. With an empty database
        // there is nothing to reset.
        if (cnt != 0) {
            btnReset = findViewById(R.id.buttonReset);
            btnReset.setVisibility(View.VISIBLE);
        } else {
            btnReset = findViewById(R.id.buttonReset);
            btnReset.setVisibility(View.INVISIBLE);
        }
        progressbar = (ProgressBar) findViewById(R.id.progressBar1);
        textview = (TextView) findViewById(R.id.textView1);
        check1 = findViewById(R.id.imgCheck1);
        check2 = findViewById(R.id.imgCheck2);
        check3 = findViewById(R.id.imgCheck3);
        check4 = findViewById(R.id.imgCheck4);
        check1.setVisibility(View.INVISIBLE);
        check2.setVisibility(View.INVISIBLE);
        check3.setVisibility(View.INVISIBLE);
        check4.setVisibility(View.INVISIBLE);
        progressbar.setVisibility(View.INVISIBLE);

        // The server import runs only when a connected network is reported. GetTextViewData then
        // starts the rest of the chain by itself, one step after another.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNetworkAvailable()) {
                    // bring back progress bar
                    progressbar.setVisibility(View.VISIBLE);
                    new GetTextViewData(context).execute();
                } else textview.setText("Internet connection can't establish.");
            }
        });

        btnImport.setOnClickListener(new View.OnClickListener() {
             @Override
            public void onClick(View view) {
                 // shouldAskPermissions returns true every time, so each click sends a permission
                 // request and never reaches the else branch. The import actually starts later,
                 // from onRequestPermissionsResult.
                 if  (shouldAskPermissions()){
                     askPermissions();
                 } else {
                     // Priority order: a full import wins over extend, and extend wins over batch.
                     // Only one task runs per click.
                     if (myExternalFile.exists()) {
                         textview.setText("Importing from storage! \n Please wait......");
                         textview.setTextColor(Color.BLACK);
                         progressbar.setVisibility(View.VISIBLE);
                         new ProcessData(context).execute();
                     } else if (ExtendFile.exists()){
                         textview.setText("Looking file to extend validity! \n Please wait......");
                         textview.setTextColor(Color.BLACK);
                         progressbar.setVisibility(View.VISIBLE);
                         new ProcessDataExtend(context).execute();
                     } else if (BatchFile.exists()){
                         textview.setText("Looking file to import by batch! \n Please wait......");
                         textview.setTextColor(Color.BLACK);
                         progressbar.setVisibility(View.VISIBLE);
                         new ProcessDataBatch(context).execute();
                     } else {
                         Toast.makeText(ParseJSONActivity.this, "File Not Found. Make sure the file is located on device's storage.", Toast.LENGTH_SHORT).show();
                     }
                 }
            }

        });



        // Reset asks for a reset code in a masked text field. Only a matching code starts
        // ResetData, which clears the database and reseeds it with sample data.
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ParseJSONActivity.this);
                final EditText edittext = new EditText(ParseJSONActivity.this);
                edittext.setPadding(50,30,30,20);
                edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                builder.setTitle("Are you sure you want to reset this app? It cannot be undone. \n Enter Your Reset Code");
                builder.setView(edittext);

                builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The comparison is exact: case-sensitive and without trimming, so a
                        // trailing space fails. A wrong code only shows a toast and leaves the
                        // data unchanged.
                        if (edittext.getText().toString().equals("m4nc0mp")) {
                            // bring back progress bar
                            progressbar.setVisibility(View.VISIBLE);
                            new ResetData(context).execute();
                        } else {
                            Toast.makeText(ParseJSONActivity.this, "You entered an invalid password.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // An empty handler still gives the dialog a No button; pressing it only closes the
                // dialog.
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
                // The button colours are set after show() because AlertDialog.getButton returns
                // null until the dialog has been shown.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(ParseJSONActivity.this, R.color.black));
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(ParseJSONActivity.this, R.color.black));
            }
        });

    }

    /**
     * Returns true only when an active network exists and reports itself connected. This does not
     * prove the server can be reached, so each server step still catches connection errors.
     */
    private boolean isNetworkAvailable() {
        final ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }

    /**
     * With fragments on the back stack, Back pops one of them. Otherwise the activity finishes and
     * opens MainActivity explicitly rather than just returning to whatever screen was below.
     */
    @Override
    public void onBackPressed() {
        // check for the number of fragments currently in the stack before calling super().onBackPressed();
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
            Intent intent = new Intent(getApplication(), MainActivity.class);
            startActivity(intent);
            finish();
        }

    }

    /** Ends a server import step that could not reach the server. */
    private void showConnectFailure() {
        textview.setText("Cannot connect to server.");
        textview.setTextColor(ContextCompat.getColor(ParseJSONActivity.this, R.color.failed));
        progressbar.setVisibility(View.INVISIBLE);
    }

    /**
     * First server step: it fetches the user records for this device. Unlike the later steps, it
     * signals success through the shared cnt field rather than a failed flag.
     */
    private class GetTextViewData extends AsyncTask<Void, Void, Void> {
        /**
         * Only stored and passed on to the next task. Database work in these tasks uses
         * getApplicationContext() instead.
         */
        public Context context;
        public GetTextViewData(Context c) {
            context = c;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected Void doInBackground(Void... params) {
            DatabaseHelper dbhelper = new DatabaseHelper(getApplicationContext());
            HttpClient httpClient = new DefaultHttpClient();
            // The parameters travel in the query string of a POST with no body. The base address
            // comes from the import_url string resource and must end with a slash or path
            // separator for this concatenation to work.
            HttpPost httpPost = new HttpPost(getString(R.string.import_url) + "send-data.php?type=user&androidID=" + androidID);
            try {
                response = httpClient.execute(httpPost);
                responseText = EntityUtils.toString(response.getEntity(),"UTF-8");
            } catch (ClientProtocolException cp) {
                err_message = "Cannot connect to server.";
                cp.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                err_message = "Cannot connect to server.";
            }

            // cnt first takes the local row count, and deleteAll runs when there is any row. Each
            // array element then sets cnt to 1. Example: an empty local table and a response of []
            // leave cnt at 0, so onPostExecute shows the not-recognized message.
            try {
                Cursor resln = dbhelper.getAllData();
                cnt = resln.getCount();
                resln.close();
                if (cnt > 0) {
                    dbhelper.deleteAll();
                }
                // A body that is not a JSON array throws JSONException, which is caught below. cnt
                // then keeps the local row count taken above.
                JSONArray jsonarray = new JSONArray(responseText);
                for (int i = 0; i < jsonarray.length(); i++) {
                    json = jsonarray.getJSONObject(i);
                    cnt = 1;
                    // Every key must be present. getString and getInt throw JSONException for a
                    // missing key, or getInt for a non-numeric value, which ends the loop at that
                    // element.
                    id = json.getString("id");
                    json.getString("name");
                    String contact_nos = json.getString("contact_nos");
                    String device_id = json.getString("device_id");
                    String license_id = json.getString("license_id");
                    String date_reg = json.getString("date_reg");
                    String date_from = json.getString("date_from");
                    String date_to = json.getString("date_to");
                    String login_name = json.getString("login_name");
                    String login_pass = json.getString("login_pass");
                    deck_man = json.getString("deck_management");
                    deck_op = json.getString("deck_operational");
                    eng_man = json.getString("engine_management");
                    eng_op = json.getString("engine_operational");
                    String email = json.getString("email");
                    String reg_type = json.getString("reg_type");
                    String pb_passcode = json.getString("pb_passcode");
                    String recap_passcode = json.getString("recap_passcode");
                    String pay_mode = json.getString("pay_mode");
                    Integer amount = json.getInt("amount");
                    String enr_no = json.getString("enr_no");
                    String or_no = json.getString("or_no");
                    Integer pay_balance = json.getInt("pay_balance");
                    Integer reg_amount = json.getInt("reg_amount");
                    String goc_passcode = json.getString("goc_passcode");
                    String pbc_passcode = json.getString("pbc_passcode");
                    String photo_file = json.getString("photo_file");
                    String student_id = json.getString("student_id");
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void results) {
            // Success continues the chain: check1 appears and GetCourseData starts. The progress
            // bar is hidden and shown again in the same pass, so it stays visible.
            if (cnt > 0) {
                textview.setText("License Details Saved!");
                progressbar.setVisibility(View.INVISIBLE);
                check1.setVisibility(View.VISIBLE);
                progressbar.setVisibility(View.VISIBLE);
                textview.setTextColor(ContextCompat.getColor(ParseJSONActivity.this, R.color.black));
                new GetCourseData(context).execute();
            } else {
                // An empty err_message means the request itself worked but nothing was counted, so
                // the message points to registration instead of the connection.
                if (err_message.isEmpty()) {
                    textview.setText("Device ID not recognized! \n Please register or contact your license provider");
                } else textview.setText(err_message);
                textview.setTextColor(ContextCompat.getColor(ParseJSONActivity.this, R.color.failed));
                progressbar.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Second server step: it replaces the course list with the server's courses for this device.
     */
    private class GetCourseData extends AsyncTask<Void, Void, Void> {
        int courseid;
        String coursecode;
        String coursedesc;
        String coursedeviceid;
        /**
         * Set only when the request throws. Parse errors leave it false, so the chain still goes
         * on after a malformed response.
         */
        boolean failed;
        public Context context;
        public GetCourseData(Context c) {
            context = c;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected Void doInBackground(Void... params) {
            DatabaseHelper dbhelper = new DatabaseHelper(getApplicationContext());
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(getString(R.string.import_url) + "send-data.php?type=courses&androidID=" + androidID);
            try {
                response = httpClient.execute(httpPost);
                responseText = EntityUtils.toString(response.getEntity(),"UTF-8");
            } catch (ClientProtocolException cp) {
                cp.printStackTrace();
                failed = true;
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                failed = true;
                return null;
            }

            try {
                Cursor resln = dbhelper.getAllData();
                cnt = resln.getCount();
                resln.close();
                // Courses are cleared only when getAllData returns exactly one row, unlike the
                // other steps, which clear on any row. With zero or several rows, the new courses
                // are added next to the existing ones.
                if (cnt == 1) {
                    dbhelper.deleteAllCourse();
                }
                JSONArray jsonarray = new JSONArray(responseText);
                // Each array element becomes one addNewCourse call with id, code, description and
                // device_id. A bad element stops the loop, but earlier elements stay saved.
                for (int i = 0; i < jsonarray.length(); i++) {
                    json = jsonarray.getJSONObject(i);
                    courseid = json.getInt("id");
                    coursecode = json.getString("course_code");
                    coursedesc = json.getString("course_desc");
                    coursedeviceid = json.getString("device_id");
                    dbhelper.addNewCourse(courseid,coursecode,coursedesc,coursedeviceid);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void results) {
            // After a failed request the chain ends here. No later step starts, and check2 stays
            // hidden.
            if (failed) {
                showConnectFailure();
                return;
            }
            // Announces the next step; the topics that GetTopicData imports are shown to the user
            // as competences.
            textview.setText("Importing Competences....");
            textview.setTextColor(ContextCompat.getColor(ParseJSONActivity.this, R.color.black));
            progressbar.setVisibility(View.INVISIBLE);
            check2.setVisibility(View.VISIBLE);
            new GetTopicData(context).execute();
        }
    }

    /**
     * Third server step: it replaces the topics. It follows the same request, clear and insert
     * pattern as the course step.
     */
    private class GetTopicData extends AsyncTask<Void, Void, Void> {
        boolean failed;
        public Context context;
        public GetTopicData(Context c) {
            context = c;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected Void doInBackground(Void... params) {
            DatabaseHelper dbhelper = new DatabaseHelper(getApplicationContext());
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(getString(R.string.import_url) + "send-data.php?type=topics&androidID=" + androidID);
            try {
                response = httpClient.execute(httpPost);
                responseText = EntityUtils.toString(response.getEntity(),"UTF-8");
            } catch (ClientProtocolException cp) {
                cp.printStackTrace();
                failed = true;
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                failed = true;
                return null;
            }

            try {
                Cursor resln = dbhelper.getAllData();
                cnt = resln.getCount();
                resln.close();
                // Topics are cleared when getAllData returns any row, so with an empty user table
                // the new topics are added to whatever is there.
                if (cnt > 0) {
                    dbhelper.deleteAllTopic();
                }
                JSONArray jsonarray = new JSONArray(responseText);
                for (int i = 0; i < jsonarray.length(); i++) {
                    json = jsonarray.getJSONObject(i);
                    int id = json.getInt("id");
                    String topic_desc = json.getString("topic_desc");
                    Integer quest_cnt = json.getInt("quest_cnt");
                    Integer passing_mark = json.getInt("passing_mark");
                    Integer order_no = json.getInt("order_no");
                    Integer course_id = json.getInt("course_id");
                    String device_id = json.getString("device_id");
                    String active = json.getString("active");
                    // The argument order is id, description, question count, passing mark, order
                    // number, course id, device id, active. addSampleData passes its numbers in
                    // this same order.
                    dbhelper.addTopic(id,topic_desc,quest_cnt,passing_mark,order_no,course_id,device_id,active);
                }

            } catch (JSONException ex) {
                ex.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void results) {
            if (failed) {
                showConnectFailure();
                return;
            }
            // check3 marks topics as done. The progress bar is hidden and shown again in this same
            // pass, so it stays visible while questions load.
            textview.setText("Importing Questions....");
            textview.setTextColor(ContextCompat.getColor(ParseJSONActivity.this, R.color.black));
            progressbar.setVisibility(View.INVISIBLE);
            check3.setVisibility(View.VISIBLE);
            progressbar.setVisibility(View.VISIBLE);
            new GetQuestionData(context).execute();
        }
    }

    /**
     * Fourth server step: it replaces the questions, using the same failed flag and clearing rule
     * as the topic step.
     */
    private class GetQuestionData extends AsyncTask<Void, Void, Void> {
        boolean failed;
        public Context context;
        public GetQuestionData(Context c) {
            context = c;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected Void doInBackground(Void... params) {
            DatabaseHelper dbhelper = new DatabaseHelper(getApplicationContext());
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(getString(R.string.import_url) + "send-data.php?type=questions&androidID=" + androidID);
            try {
                response = httpClient.execute(httpPost);
                responseText = EntityUtils.toString(response.getEntity(),"UTF-8");
            } catch (ClientProtocolException cp) {
                cp.printStackTrace();
                failed = true;
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                failed = true;
                return null;
            }

            try {
                Cursor resln = dbhelper.getAllData();
                cnt = resln.getCount();
                resln.close();
                if (cnt > 0) {
                    dbhelper.deleteAllQuestion();
                }
                JSONArray jsonarray = new JSONArray(responseText);
                for (int i = 0; i < jsonarray.length(); i++) {
                    json = jsonarray.getJSONObject(i);
                    int id = json.getInt("id");
                    String quest_desc = json.getString("quest_text");
                    Integer topic_id = json.getInt("topic_id");
                    String quest_set = json.getString("quest_set");
                    String quest_img = json.getString("quest_img");
                    String device_id = json.getString("device_id");
                    // addQuestion takes device_id second, before the text, which differs from the
                    // order the keys are read. quest_desc is filled from the quest_text key.
                    dbhelper.addQuestion(id,device_id,quest_desc,topic_id,quest_set,quest_img);
                }

            } catch (JSONException ex) {
                ex.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void results) {
            if (failed) {
                showConnectFailure();
                return;
            }
            // The text and progress bar stay as they are while answers load. No check mark belongs
            // to this step; check4 appears only after the answers.
            textview.setText("Importing Questions....");
            textview.setTextColor(ContextCompat.getColor(ParseJSONActivity.this, R.color.black));
            progressbar.setVisibility(View.INVISIBLE);
            progressbar.setVisibility(View.VISIBLE);
            new GetAnswerData(context).execute();
        }
    }

    /**
     * Last server step: it replaces the answers and then turns the server button into a way back
     * home.
     */
    private class GetAnswerData extends AsyncTask<Void, Void, Void> {
        boolean failed;
        public Context context;
        public GetAnswerData(Context c) {
            context = c;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected Void doInBackground(Void... params) {
            DatabaseHelper dbhelper = new DatabaseHelper(getApplicationContext());
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(getString(R.string.import_url) + "send-data.php?type=answers&androidID=" + androidID);
            try {
                response = httpClient.execute(httpPost);
                responseText = EntityUtils.toString(response.getEntity(),"UTF-8");
            } catch (ClientProtocolException cp) {
                cp.printStackTrace();
                failed = true;
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                failed = true;
                return null;
            }

            try {
                Cursor resln = dbhelper.getAllData();
                cnt = resln.getCount();
                resln.close();
                if (cnt > 0) {
                    dbhelper.deleteAllAnswer();
                }
                JSONArray jsonarray = new JSONArray(responseText);
                for (int i = 0; i < jsonarray.length(); i++) {
                    json = jsonarray.getJSONObject(i);
                    int id = json.getInt("id");
                    // Each answer is linked to its question through android_quest_id, not through
                    // its own id.
                    int quest_id = json.getInt("android_quest_id");
                    String answer_text = json.getString("answer_text");
                    String answer = json.getString("answer");
                    dbhelper.addAnswer(id,quest_id,answer_text, answer);
                }

            } catch (JSONException ex) {
                ex.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void results) {
            if (failed) {
                showConnectFailure();
                return;
            }
            // On success the server button gets a new listener that replaces the import one, so
            // pressing it again goes to MainActivity instead of importing.
            textview.setText("Imported Successfully!");
            textview.setTextSize(24);
            textview.setTextColor(Color.GREEN);
            check4.setVisibility(View.VISIBLE);
            progressbar.setVisibility(View.GONE);
            button.setText("GO BACK TO HOMESCREEN");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplication(), MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }
    }


    /**
     * Clears the database through DatabaseHelper.ResetData and seeds it with addSampleData, both
     * on the background thread. It then hides Reset and every check mark.
     */
    private class ResetData extends AsyncTask<Void, Void, Void> {
        public Context context;
        public ResetData(Context c) {
            context = c;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            DatabaseHelper dbHelper = new DatabaseHelper(getApplicationContext());
            dbHelper.ResetData();
            addSampleData();
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            textview.setText("Data Reseted Successfully!");
            textview.setTextSize(24);
            textview.setTextColor(Color.GREEN);
            progressbar.setVisibility(View.GONE);
            DatabaseHelper dbhelper = new DatabaseHelper(getApplicationContext());
            btnReset.setVisibility(View.INVISIBLE);
            check1.setVisibility(View.INVISIBLE);
            check2.setVisibility(View.INVISIBLE);
            check3.setVisibility(View.INVISIBLE);
            check4.setVisibility(View.INVISIBLE);
            progressbar.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Seeds two courses, each with one topic, five questions and four answers per question. In
     * every group of four, the first answer is marked Y. Each topic reuses its course's id, and
     * each question passes the course id as its topic id, so questions 1 to 5 land in topic 1 and
     * 6 to 10 in topic 2.
     */
    public void addSampleData() {
        DatabaseHelper dbHelper = new DatabaseHelper(this);
        Integer course1 = 1;
        Integer course2 = 2;
        Integer quest1 = 1;
        Integer quest2 = 2;
        Integer quest3 = 3;
        Integer quest4 = 4;
        Integer quest5 = 5;
        Integer quest6 = 6;
        Integer quest7 = 7;
        Integer quest8 = 8;
        Integer quest9 = 9;
        Integer quest10 = 10;
        Integer answer1 = 1;
        Integer answer2 = 2;
        Integer answer3 = 3;
        Integer answer4 = 4;
        Integer answer5 = 5;
        Integer answer6 = 6;
        Integer answer7 = 7;
        Integer answer8 = 8;
        Integer answer9 = 9;
        Integer answer10 = 10;
        Integer answer11 = 11;
        Integer answer12 = 12;
        Integer answer13 = 13;
        Integer answer14 = 14;
        Integer answer15 = 15;
        Integer answer16 = 16;
        Integer answer17 = 17;
        Integer answer18 = 18;
        Integer answer19 = 19;
        Integer answer20 = 20;
        Integer answer21 = 21;
        Integer answer22 = 22;
        Integer answer23 = 23;
        Integer answer24 = 24;
        Integer answer25 = 25;
        Integer answer26 = 26;
        Integer answer27 = 27;
        Integer answer28 = 28;
        Integer answer29 = 29;
        Integer answer30 = 30;
        Integer answer31 = 31;
        Integer answer32 = 32;
        Integer answer33 = 33;
        Integer answer34 = 34;
        Integer answer35 = 35;
        Integer answer36 = 36;
        Integer answer37 = 37;
        Integer answer38 = 38;
        Integer answer39 = 39;
        Integer answer40 = 40;
        // All sample rows get an empty device_id, unlike server rows, which carry the device's id.
        String device_id = "";

        dbHelper.addNewCourse(course1,"DO","DECK OPERATIONAL SAMPLE",device_id);
        dbHelper.addNewCourse(course2,"EO","ENGINE OPERATIONAL SAMPLE",device_id);
        // Following addTopic's order, each sample topic has 5 questions, a passing mark of 4 and
        // order number 1.
        dbHelper.addTopic(course1,"C1 - Plan and conduct a passage and determine position",5,4,1, course1,device_id,"Y");
        dbHelper.addTopic(course2,"C1 - Maintain a safe engineering watch",5,4,1, course2,device_id,"Y");
        dbHelper.addQuestion(quest1,device_id,"A vessel may use any sound or light signals to attract the attention of another vessel as long as __________.",course1, "A", "");
        dbHelper.addQuestion(quest2,device_id,"Which vessel would NOT sound a fog signal of one prolonged and two short blasts?",course1, "A", "");
        dbHelper.addQuestion(quest3,device_id,"Which signal may be sounded ONLY by vessels in restricted visibility?",course1, "A", "");
        dbHelper.addQuestion(quest4,device_id,"You are underway on the high seas in restricted visibility. You hear a fog signal of one prolonged and two short blasts. It could be any of the following EXCEPT a vessel __________.",course1, "A", "");
        dbHelper.addQuestion(quest5,device_id,"Your vessel is backing out of a slip in a harbor. Visibility is restricted. You should sound __________.",course1, "A", "");
        dbHelper.addQuestion(quest6,device_id,"Oil discharge in large quantities form ______ which will affect birds at sea and may strand on beaches if these do not disperse into the water as water droplets before reaching shore:",course2, "A", "");
        dbHelper.addQuestion(quest7,device_id,"Which of the following statements concerning immersion suits is correct?",course2, "A", "");
        dbHelper.addQuestion(quest8,device_id,"The external floatation bladder on an immersion suit should be inflated ____________.",course2, "A", "");
        dbHelper.addQuestion(quest9,device_id,"Which of the following statements is TRUE concerning lifejackets?",course2, "A", "");
        dbHelper.addQuestion(quest10,device_id,"Topping lifts and runners supporting flexible cargo hoses should be made fast to the ____________.",course2, "A", "");
        // The answers are numbered in blocks of four per question: question n owns answers 4n-3 to
        // 4n. For example, question 3 owns answers 9 to 12.
        dbHelper.addAnswer(answer1,quest1,"the signal cannot be mistaken for a signal authorized by the Rules","Y");
        dbHelper.addAnswer(answer2,quest1,"red and green lights are not used","N");
        dbHelper.addAnswer(answer3,quest1,"the vessel signals such intentions over the radiotelephone","N");
        dbHelper.addAnswer(answer4,quest1,"it is one of those listed under Annex IV of the Collision Regulations","N");
        dbHelper.addAnswer(answer5,quest2,"A vessel being towed","Y");
        dbHelper.addAnswer(answer6,quest2,"A vessel not under command","N");
        dbHelper.addAnswer(answer7,quest2,"A vessel constrained by her draft","N");
        dbHelper.addAnswer(answer8,quest2,"A vessel sailing","N");
        dbHelper.addAnswer(answer9,quest3,"Four short blasts","Y");
        dbHelper.addAnswer(answer10,quest3,"One prolonged, one short, one prolonged, and one short blast, in that order","N");
        dbHelper.addAnswer(answer11,quest3,"At least five short and rapid blasts","N");
        dbHelper.addAnswer(answer12,quest3,"Two short blasts","N");
        dbHelper.addAnswer(answer13,quest4,"being towed","Y");
        dbHelper.addAnswer(answer14,quest4,"minesweeping","N");
        dbHelper.addAnswer(answer15,quest4,"engaged in fishing","N");
        dbHelper.addAnswer(answer16,quest4,"constrained by her draft","N");
        dbHelper.addAnswer(answer17,quest5,"one prolonged blast only","Y");
        dbHelper.addAnswer(answer18,quest5,"one long blast only","N");
        dbHelper.addAnswer(answer19,quest5,"one prolonged blast followed by three short blasts when leaving the slip","N");
        dbHelper.addAnswer(answer20,quest5,"the danger signal","N");
        dbHelper.addAnswer(answer21,quest6,"slicks","Y");
        dbHelper.addAnswer(answer22,quest6,"patches","N");
        dbHelper.addAnswer(answer23,quest6,"spills","N");
        dbHelper.addAnswer(answer24,quest6,"emulsions","N");
        dbHelper.addAnswer(answer25,quest7,"The suits provide for limited body movement such as walking, climbing a ladder, and picking up small objects like a pencil.","Y");
        dbHelper.addAnswer(answer26,quest7,"All models will automatically turn an unconscious person faceup in the water.","N");
        dbHelper.addAnswer(answer27,quest7,"The immersion suit seals in all body heat and provides protection against hypothermia for weeks.","N");
        dbHelper.addAnswer(answer28,quest7,"The suit is flameproof and provides protection to the wearer while swimming through burning oil.","N");
        dbHelper.addAnswer(answer29,quest8,"after you enter the water","Y");
        dbHelper.addAnswer(answer30,quest8,"before you enter the water","N");
        dbHelper.addAnswer(answer31,quest8,"after one hour in the water","N");
        dbHelper.addAnswer(answer32,quest8,"after you notice that your suit is losing buoyancy","N");
        dbHelper.addAnswer(answer33,quest9,"Kapok lifejackets must have plastic-covered pad inserts.","Y");
        dbHelper.addAnswer(answer34,quest9,"Buoyant vests may be substituted for lifejackets.","N");
        dbHelper.addAnswer(answer35,quest9,"Lifejackets must always be worn with the same side facing outwards.","N");
        dbHelper.addAnswer(answer36,quest9,"Lifejackets are not designed to turn a persons face clear of the water when unconscious.","N");
        dbHelper.addAnswer(answer37,quest10,"cleats","Y");
        dbHelper.addAnswer(answer38,quest10,"capstan","N");
        dbHelper.addAnswer(answer39,quest10,"gypsy head","N");
        dbHelper.addAnswer(answer40,quest10,"manifold riser","N");
    }

    /**
     * Requests read and write access to external storage with request code 200. The answer arrives
     * in onRequestPermissionsResult, which starts the file import.
     */
    protected void askPermissions() {
        String[] permissions = {
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
        };
        int requestCode = 200;
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, the read permission, is checked, and the request code is not
        // compared. After a grant, the file choice follows the same priority as the Import button.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ){
            if (myExternalFile.exists()) {
                textview.setText("Importing from storage! \n Please wait......");
                textview.setTextColor(Color.BLACK);
                progressbar.setVisibility(View.VISIBLE);
                new ProcessData(context).execute();
            } else if (ExtendFile.exists()){
                textview.setText("Looking file to extend validity! \n Please wait......");
                textview.setTextColor(Color.BLACK);
                progressbar.setVisibility(View.VISIBLE);
                new ProcessDataExtend(context).execute();
            } else if (BatchFile.exists()){
                textview.setText("Looking file to import by batch! \n Please wait......");
                textview.setTextColor(Color.BLACK);
                progressbar.setVisibility(View.VISIBLE);
                new ProcessDataBatch(context).execute();
            } else {
                Toast.makeText(ParseJSONActivity.this, "File Not Found. Make sure the file is located on device's storage.", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Always returns true, so every Import click goes through the permission request.
     */
    protected boolean shouldAskPermissions() {
        return true;
    }


    /**
     * Full import: it clears five tables, runs every line of the device file as SQL, then resets
     * two user_tbl columns and stamps LAST_UPDATE.
     */
    class ProcessData extends AsyncTask<Void, Void, Void> {
        public Context context;
        public ProcessData(Context c) {
            context = c;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The tables are cleared on the main thread in onPreExecute, before doInBackground
            // opens the file, so this happens whether or not the file can be read.
            DatabaseHelper db = new DatabaseHelper(ParseJSONActivity.this);
            db.deleteFromTable("user_tbl","");
            db.deleteFromTable("course_tbl","");
            db.deleteFromTable("topic_tbl","");
            db.deleteFromTable("quest_tbl","");
            db.deleteFromTable("quest_ans_tbl","");

        }

        @Override
        protected Void doInBackground(Void... params) {
            DatabaseHelper db = new DatabaseHelper(ParseJSONActivity.this);
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(myExternalFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            }
            // Each line must be one complete SQL statement, because a statement split over lines
            // would run as fragments. The try-with-resources closes the Scanner, and with it the
            // file stream.
            try (Scanner scanner = new Scanner(fis, "UTF-8")) {
                while (scanner.hasNextLine()) {
                    // cnt adds the line count to its current value instead of starting from zero.
                    cnt++;
                    String bSql = scanner.nextLine();
                    db.execQuery(bSql);
                }
                // note that Scanner suppresses exceptions
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void results) {
            DatabaseHelper db = new DatabaseHelper(ParseJSONActivity.this);
            // The statement has no WHERE clause, so it affects every user_tbl row. The datetime
            // expression turns the current Unix time into local time text for LAST_UPDATE.
            db.execQuery("UPDATE user_tbl SET COL_CONFIRM = '', COL_ERP_PASS = '', LAST_UPDATE = datetime(strftime('%s','now'), 'unixepoch', 'localtime')");
            textview.setText("Imported Successfully!");
            textview.setTextSize(24);
            textview.setTextColor(Color.GREEN);
            check1.setVisibility(View.VISIBLE);
            check2.setVisibility(View.VISIBLE);
            check3.setVisibility(View.VISIBLE);
            check4.setVisibility(View.VISIBLE);
            progressbar.setVisibility(View.GONE);
            // The server button is hidden and Import becomes a Home button, so another import
            // requires opening this screen again.
            button.setVisibility(View.GONE);
            btnImport.setText("GO BACK TO HOMESCREEN");
            btnImport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplication(), MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }
    }

    /**
     * Extend import: it runs each file line as SQL without clearing any table, then updates only
     * LAST_UPDATE. The confirm and ERP password columns keep their values.
     */
    class ProcessDataExtend extends AsyncTask<Void, Void, Void> {
        public Context context;
        public ProcessDataExtend(Context c) {
            context = c;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            DatabaseHelper db = new DatabaseHelper(ParseJSONActivity.this);
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(ExtendFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            try (Scanner scanner = new Scanner(fis, StandardCharsets.UTF_8.name())) {
                while (scanner.hasNextLine()) {
                    cnt++;
                    String bSql = scanner.nextLine();
                    db.execQuery(bSql);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void results) {
            DatabaseHelper db = new DatabaseHelper(ParseJSONActivity.this);
            // Only the timestamp changes here, unlike the full and batch imports, which also empty
            // COL_CONFIRM and COL_ERP_PASS.
            db.execQuery("UPDATE user_tbl SET LAST_UPDATE = datetime(strftime('%s','now'), 'unixepoch', 'localtime')");
            textview.setText("Validity Extended Successfully!");
            textview.setTextSize(24);
            textview.setTextColor(Color.GREEN);
            // Only check1 is shown, because this import does not touch courses, topics, questions
            // or answers through this screen's steps.
            check1.setVisibility(View.VISIBLE);
            check2.setVisibility(View.INVISIBLE);
            check3.setVisibility(View.INVISIBLE);
            check4.setVisibility(View.INVISIBLE);
            progressbar.setVisibility(View.GONE);
            button.setVisibility(View.GONE);
            btnImport.setText("GO BACK TO HOMESCREEN");
            btnImport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplication(), MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }
    }

    /**
     * Batch import: it runs each file line as SQL on top of the existing data, since no table is
     * cleared, and does not touch cnt. It then applies the same user_tbl update as the full
     * import.
     */
    class ProcessDataBatch extends AsyncTask<Void, Void, Void> {
        public Context context;
        public ProcessDataBatch(Context c) {
            context = c;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            DatabaseHelper db = new DatabaseHelper(ParseJSONActivity.this);
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(BatchFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            }
            try (Scanner scanner = new Scanner(fis, StandardCharsets.UTF_8.name())) {
                while (scanner.hasNextLine()) {
                    String bSql = scanner.nextLine();
                    db.execQuery(bSql);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void results) {
            DatabaseHelper db = new DatabaseHelper(ParseJSONActivity.this);
            // This is the same statement as the full import's: it empties COL_CONFIRM and
            // COL_ERP_PASS and stamps LAST_UPDATE on every user_tbl row.
            db.execQuery("UPDATE user_tbl SET COL_CONFIRM = '', COL_ERP_PASS = '', LAST_UPDATE = datetime(strftime('%s','now'), 'unixepoch', 'localtime')");
            textview.setText("File (By Batch) Imported Successfully!");
            textview.setTextSize(24);
            textview.setTextColor(Color.GREEN);
            check1.setVisibility(View.VISIBLE);
            check2.setVisibility(View.INVISIBLE);
            check3.setVisibility(View.INVISIBLE);
            check4.setVisibility(View.INVISIBLE);
            progressbar.setVisibility(View.GONE);
            button.setVisibility(View.GONE);
            btnImport.setText("GO BACK TO HOMESCREEN");
            btnImport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplication(), MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }
    }

}
