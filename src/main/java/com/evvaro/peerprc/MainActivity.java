/*
 * Builds the app's home screen in code from the local database: onCreate reads user_tbl,
 * course_tbl and setting_tbl through DatabaseHelper and fills main_container with a free list, a
 * demo list, an expired list or the activated topic list. Each of these screens has a mode
 * spinner, whose choice onItemSelected writes into setting_tbl row 1, and buttons that start the
 * subject, question, login or preboard activities and then finish this one. When user_tbl has
 * for_dl set to Y, a chain of background tasks runs instead: SyncOnline activates the device on
 * the server and applies the SQL it returns, Setup rebuilds the content tables from a bundled
 * asset and downloads handouts, and AfterSetup reports back and restarts this activity. The tasks
 * hand results to each other through the shared fields success, err_message and txt_file and the
 * dialog in progresRing, so each relies on the one before it having set them.
 */
package com.evvaro.peerprc;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.navigation.NavigationView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity  implements AdapterView.OnItemSelectedListener  {
    /**
     * Last message from a server call. SyncOnline, ChkDevice and AfterSetup write it on their
     * background threads and their onPostExecute logs it; it keeps its old value when a call fails
     * before writing it.
     */
    String err_message;
    HttpResponse response;
    HttpResponse response2;
    private InterstitialAd mInterstitialAd;
    /**
     * Base address for handout downloads: the url string resource plus handouts/. downloadFile
     * appends the handout's file name to it.
     */
    String download_file_path;
    AlertDialog alertDialog;
    private AdView mAdView;
    /**
     * deviceId holds the Android ID that keys user_tbl.COL_DEVICEID and course_tbl.device_id; item
     * and curr_mode hold the last spinner choice.
     */
    String str,str2,url,deviceId,expired,date3,exam_mode,curr_mode,item,review_type;
    Button btn_enr;
    RelativeLayout rl_enr;
    LinearLayout main_container;
    LinearLayout.LayoutParams layoutParams,newlayoutParams,layoutParamInfo;
    /**
     * Progress dialog shared by the activation chain. SyncOnline.onPreExecute creates it, Setup
     * and AfterSetup only change its message, and AfterSetup dismisses it, so those two must run
     * after SyncOnline has created it.
     */
    ProgressDialog progresRing;
    NavigationView navigationView;
    /**
     * Outcome flag shared by the four background tasks. Each onPostExecute reads it to choose
     * between starting the next step and starting the same task again.
     */
    Boolean success,isWithNet;
    /**
     * Network helper whose networkStatus() decides whether an ad request is sent in onCreate.
     */
    isNetworkAvailable isNet;
    Date dDate1,dDate2,dDate3;
    Integer topic_id;
    TextView tv_title,tv_catcourseID;
    /**
     * Helper for every local read and write. The WHERE fragments passed to its methods are built
     * by joining strings.
     */
    DatabaseHelper myDb;
    File mediaFile,mediaStorageDir;
    private ActionBarDrawerToggle mToggle;
    private DrawerLayout mDrawerLayout;
    private Toolbar mToolbar;
    Context context;
    int count = 0;
    int versionCode;
    String versionName;
    String enr_id, reg_type,curr_file_name_;
    /**
     * Byte counters for the current downloadFile call. They are written on the background thread
     * and read later by the logging runnables posted to the UI thread.
     */
    int downloadedSize = 0,totalSize = 0;
    /**
     * Request code sent with the camera and storage permission request; onRequestPermissionsResult
     * receives it but only passes it to super.
     */
    public static final int CAMERA_PERMISSION_REQUEST_CODE = 1;
    Integer courseId = 0;
    String licenseNo = "Demo Version";
    String erp_pass = "Y";
    /**
     * Name of the bundled asset that Setup replays as SQL. It stays empty until SyncOnline's
     * second server call succeeds, and SyncOnline.onPostExecute starts another run while it is
     * empty.
     */
    String txt_file = "";
    /**
     * Copy of user_tbl.for_dl. Y means the activation data still has to be downloaded; Setup
     * writes N once it has finished.
     */
    String for_dl = "";
    /**
     * Connectivity receiver, registered only on the activated, not yet expired path of onCreate.
     */
    private NetworkReceiver receiver = null;
    /**
     * Builds the whole screen on every launch. The checks run in this order: for_dl, whether
     * user_tbl has a row for this device, COL_EXPIRED, COL_DATE_REG, and finally the activation
     * end date. Every branch except the download branch fills main_container, and all branches end
     * by choosing the drawer menu.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        // Built once here; downloadFile adds each handout's file name to it.
        download_file_path = getString(R.string.url)+"handouts/";
        mAdView = (AdView) findViewById(R.id.adView);
        isNet = new isNetworkAvailable(this);
        // The network is checked once at start. An ad is requested only when it reports a
        // connection; otherwise the AdView stays empty.
        isWithNet = isNet.networkStatus();
        if(isWithNet){
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        //set version
        versionCode = 41;
        versionName = "41.0";

        review_type = getString(R.string.review_type);
        myDb = new DatabaseHelper(this);
        // ANDROID_ID serves as the device key. It is matched against user_tbl rows, and Setup
        // writes it into every course row when the app is activated.
        deviceId = android.provider.Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        mToolbar = (Toolbar) findViewById(R.id.nav_action);
        setSupportActionBar(mToolbar);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // The toggle ties the toolbar's home button to the drawer. syncState draws the icon for
        // the current drawer state, and onOptionsItemSelected passes home taps to the toggle.
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Read by device id. The expiry branch further down reads COL_EXPIRED from the first user
        // row instead.
        expired = myDb.selectUserString("COL_EXPIRED",deviceId);
        main_container = (LinearLayout) findViewById(R.id.main_container);
        btn_enr = (Button) findViewById(R.id.btn_enr);
        btn_enr.setVisibility(View.VISIBLE);

        rl_enr = (RelativeLayout) findViewById(R.id.rl_enr);
        tv_title = (TextView) findViewById(R.id.tv_title);
        // The 1=1 filter takes the value from the first user row.
        for_dl = myDb.getFieldString("for_dl", " 1=1", "user_tbl");
        Log.d("RESULT","DL "+for_dl);
        // A pending download takes precedence. Only SyncOnline starts and no list is built; its
        // chain ends by restarting this activity with for_dl already set to N.
        if(for_dl.equals("Y")){
            new SyncOnline(context).execute();
        }else {
            // An empty user_tbl starts a background check of this device on the server. onCreate
            // does not wait for the answer and carries on into the free branch, because
            // deviceIdCnt is also 0 then.
            if(myDb.GetCount("user_tbl","") == 0){
                new ChkDevice(context).execute();
            }
            // Counts the user rows keyed by this device's ANDROID_ID. Zero selects the free
            // version, even when user_tbl holds a row for another id.
            int deviceIdCnt = myDb.GetCount("user_tbl"," WHERE COL_DEVICEID = '" + deviceId + "'");
            Log.d("RESULT-FREE",""+deviceIdCnt);
            if (deviceIdCnt == 0) {
                // FREE VERSION ----------- BEGIN
                tv_title.setText("Questionnaires\n(Free Version)");

                isNet = new isNetworkAvailable(this);
                isWithNet = isNet.networkStatus();

                // Asks for camera permission at the start of the free version. The answer is not
                // used further in this class.
                checkCameraPermissionsAndOpenCamera();

                btn_enr.setVisibility(View.VISIBLE);
                // The enrollment button replaces this screen with Enrollment.
                btn_enr.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(MainActivity.this, Enrollment.class);
                        MainActivity.this.startActivity(i);
                        MainActivity.this.finish();
                    }
                });

                // The free version offers only the three standard modes. Pre-Board Mode is added
                // only in branches where some course row carries this device id.
                final List<String> categories = new ArrayList<String>();
                categories.add("Practice Mode");
                categories.add("Scan Mode");
                categories.add("Assessment Mode");
                // The stored mode preselects the spinner. ArrayAdapter.getPosition returns -1 when
                // the stored text is not one of the entries, for example Pre-Board Mode saved
                // earlier in another branch.
                String get_current_mode = myDb.getFieldString("exam_mode"," 1=1","setting_tbl");
                // A single params object is shared by every view this branch adds, so all of them
                // get full width with 35 px side margins and 10 px top and bottom margins.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(35, 10, 35, 10);
                final TextView tv_mode = new TextView(context);
                tv_mode.setLayoutParams(layoutParams);
                tv_mode.setText("Select a mode in the dropdown menu and then choose a subject to review.");
                tv_mode.setTextSize(20);
                tv_mode.setTextColor(Color.BLACK);
                tv_mode.setPadding(15,5,15,5);
                tv_mode.setGravity(Gravity.CENTER);
                main_container.addView(tv_mode);
                final Spinner subject_dropdown = new Spinner(context);
                subject_dropdown.setLayoutParams(layoutParams);
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, categories);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                subject_dropdown.setAdapter(dataAdapter);
                int spinnerPosition = dataAdapter.getPosition(get_current_mode);
                subject_dropdown.setSelection(spinnerPosition);
                subject_dropdown.setPadding(10,10,10,10);
                subject_dropdown.setBackgroundResource(android.R.drawable.btn_dropdown);
                // The listener is attached after setSelection. The spinner still reports its
                // selection once it is laid out, so onItemSelected runs at startup and rewrites
                // the settings for the stored mode.
                subject_dropdown.setOnItemSelectedListener(this);
                main_container.addView(subject_dropdown);
                // With more than one free course, each course gets a button leading to
                // SubjectsActivity. With one course or none, that course's subjects are listed
                // directly on this screen.
                if(myDb.GetCount("course_tbl"," WHERE device_id = 'classroomtab'") > 1){
                    for (final Course crs : myDb.getCourses(" device_id = 'classroomtab'") ) {
                        final Button btn = new Button(context);
                        btn.setLayoutParams(layoutParams);
                        btn.setText(crs.getCourse_desc());
                        btn.setAllCaps(false);
                        btn.setBackgroundResource(R.drawable.topicbtnstyle);
                        btn.setTextColor(Color.WHITE);
                        btn.setTextSize(20);
                        // The button id is the course's row id; onClick uses it to look up the
                        // course_id column again instead of capturing crs.
                        btn.setId(crs.getId());
                        // perform on click
                        btn.setOnClickListener (new View.OnClickListener(){
                            public void onClick(View view) {
                                // Code here executes on main thread after user presses button
                                String course_id  = myDb.getFieldString("course_id", " id=" + view.getId(), "course_tbl");
                                Intent i = new Intent(context, SubjectsActivity.class);
                                i.putExtra("course_id",course_id);
                                MainActivity.this.startActivity(i);
                                MainActivity.this.finish();
                            }
                        });
                        main_container.addView(btn);
                    }
                }else {
                    // The count check above means this loop runs for at most one course.
                    for (final Course crs : myDb.getCourses(" device_id = 'classroomtab'") ) {
                        // get subjects
                        for (Subject sbj: myDb.getSubjects(crs.getCourse_id())) {
                            // A subject with topics gets a bold header and then one button per
                            // topic through addFreeTopics. A subject without topics gets a single
                            // button that opens the questions of the whole subject.
                            if(myDb.GetCount("topic_tbl"," WHERE subject_id = '" + sbj.getSubject_id() + "'") > 0) {
                                LinearLayout.LayoutParams subjLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                                // Subject
                                LinearLayout.LayoutParams orderLayoutParams = new LinearLayout.LayoutParams(50, LinearLayout.LayoutParams.MATCH_PARENT);
                                LinearLayout.LayoutParams layoutParamsDesc = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                                TextView tv = new TextView(context);
                                tv.setLayoutParams(subjLayoutParams);
                                tv.setText(sbj.getDesc_subject());
                                tv.setTextColor(getColor(R.color.black));
                                tv.setTextSize(20);
                                tv.setTypeface(null, Typeface.BOLD);
                                main_container.addView(tv);
                                // Passes the shared layoutParams, so the topic buttons get the
                                // same margins as the other buttons in this list.
                                addFreeTopics(crs, sbj, layoutParams);
                            }else{
                                final Button btn = new Button(context);
                                btn.setLayoutParams(layoutParams);
                                btn.setText(sbj.getDesc_subject());
                                btn.setAllCaps(false);
                                btn.setBackgroundResource(R.drawable.topicbtnstyle);
                                btn.setTextColor(Color.WHITE);
                                btn.setTextSize(20);
                                // Subject row id; the click handler uses it to look up the
                                // subject_id column.
                                btn.setId(sbj.getId());
                                btn.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View view) {
                                        // Code here executes on main thread after user presses button
                                        String mode = myDb.getFieldString("exam_mode"," 1=1","setting_tbl");
                                        String get_subject_id = myDb.getFieldString("subject_id", "id=" + view.getId(), "subject_tbl");
                                        Log.d("RESULT", "SUBJ-ID " + get_subject_id);
                                        Intent i;
                                        if (mode.equals("Scan Mode")) {
                                            i = new Intent(MainActivity.this.context, QuestionLearningActivity.class);
                                        } else if (mode.equals("Practice Mode")) {
                                            i = new Intent(MainActivity.this.context, QuestionTrainingActivity.class);
                                        } else {
                                            i = new Intent(MainActivity.this.context, QuestionExaminationActivity.class);
                                        }
                                        // topic_id 0 together with get_from subject_tbl selects
                                        // the questions of the whole subject. The free lists pass
                                        // question set A; the premium list passes set B.
                                        i.putExtra("topic_id", 0);
                                        i.putExtra("subject_id", get_subject_id);
                                        i.putExtra("course_id", crs.getCourse_id());
                                        i.putExtra("quest_set", "A");
                                        i.putExtra("get_from", "subject_tbl");
                                        MainActivity.this.startActivity(i);
                                        MainActivity.this.finish();
                                    }
                                });
                                main_container.addView(btn);
                            }
                        }
                    }
                }
                // FREE VERSION ----------- END
            }else{
                // REDIRECT HERE IF FREE VERSION IS EXPIRED - BEGIN
                String get_expired = myDb.getFieldString("COL_EXPIRED", "1=1", "user_tbl");
                Log.d("RESULT-FREE","EXP "+get_expired);
                if(get_expired.equals("Y") || get_expired.equals("")){
                    btn_enr.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(MainActivity.this, Enrollment.class);
                            MainActivity.this.startActivity(i);
                            MainActivity.this.finish();
                        }
                    });

                    final List<String> categories = new ArrayList<String>();
                    categories.add("Practice Mode");
                    categories.add("Scan Mode");
                    categories.add("Assessment Mode");

                    // Pre-Board Mode is offered only when some course row carries this device id,
                    // which Setup writes during activation.
                    Integer is_cbrc_app = myDb.GetCount("course_tbl"," WHERE device_id='"+deviceId+"'");
                    if(is_cbrc_app > 0){
                        categories.add("Pre-Board Mode");
                    }
                    String get_current_mode = myDb.getFieldString("exam_mode"," 1=1","setting_tbl");
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(35, 10, 35, 10);

                    // Y means the activated period has run out, so the title says so. An empty
                    // value gets the plain free-version title.
                    if(get_expired.equals("Y")){
                        tv_title.setText("Questionnaires \nYour app is already expired. You are now accessing a Free Version");
                    }else{
                        tv_title.setText("Questionnaires \n(Free Version)");
                    }

                    final TextView tv_mode = new TextView(context);
                    tv_mode.setLayoutParams(layoutParams);
                    tv_mode.setText("Select a mode in the dropdown menu and then choose a subject to review.");
                    tv_mode.setTextSize(20);
                    tv_mode.setTextColor(Color.BLACK);
                    tv_mode.setPadding(15,5,15,5);
                    tv_mode.setGravity(Gravity.CENTER);
                    main_container.addView(tv_mode);

                    final Spinner subject_dropdown = new Spinner(context);
                    subject_dropdown.setLayoutParams(layoutParams);
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, categories);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    subject_dropdown.setAdapter(dataAdapter);
                    int spinnerPosition = dataAdapter.getPosition(get_current_mode);
                    subject_dropdown.setSelection(spinnerPosition);
                    subject_dropdown.setPadding(10,10,10,10);
                    subject_dropdown.setBackgroundResource(android.R.drawable.btn_dropdown);
                    subject_dropdown.setOnItemSelectedListener(this);
                    main_container.addView(subject_dropdown);
                    // Unlike the free branch, this branch always lists courses as buttons, however
                    // many there are.
                    for (final Course crs : myDb.getCourses(" device_id = 'classroomtab'") ) {
                        final Button btn = new Button(context);
                        btn.setLayoutParams(layoutParams);
                        btn.setText(crs.getCourse_desc());
                        btn.setAllCaps(false);
                        btn.setBackgroundResource(R.drawable.topicbtnstyle);
                        btn.setTextColor(Color.WHITE);
                        btn.setTextSize(20);
                        btn.setId(crs.getId());
                        // perform on click
                        btn.setOnClickListener (new View.OnClickListener(){
                            public void onClick(View view) {
                                // Code here executes on main thread after user presses button
                                String course_id  = myDb.getFieldString("course_id", " id=" + view.getId(), "course_tbl");
                                Intent i = new Intent(context, SubjectsActivity.class);
                                i.putExtra("course_id",course_id);
                                MainActivity.this.startActivity(i);
                                MainActivity.this.finish();
                            }
                        });
                        main_container.addView(btn);
                    }
                }else{
                // REDIRECT HERE IF FREE VERSION IS EXPIRED - END

                    mAdView.setVisibility(View.GONE);

                    // The ad is hidden above for every non-expired user row of this device. A null
                    // registration date selects the demo list, which matches the free list but can
                    // offer Pre-Board Mode. Only null selects this branch; an empty string goes to
                    // the activated branch.
                    if(myDb.getFieldString("COL_DATE_REG", " 1=1", "user_tbl") == null){

                        // DEMO VERSION ----------- BEGIN
                        tv_title.setText("Questionnaires\n(Free Version)");
                        // Camera permission is requested for demo users as well.
                        checkCameraPermissionsAndOpenCamera();

                        btn_enr.setVisibility(View.VISIBLE); // FOR DEMO USERS
                        btn_enr.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(MainActivity.this, Enrollment.class);
                                MainActivity.this.startActivity(i);
                                MainActivity.this.finish();
                            }
                        });

                        final List<String> categories = new ArrayList<String>();
                        categories.add("Practice Mode");
                        categories.add("Scan Mode");
                        categories.add("Assessment Mode");
                        // The demo list offers Pre-Board Mode when a course row already carries
                        // this device id.
                        Integer is_cbrc_app = myDb.GetCount("course_tbl"," WHERE device_id='"+deviceId+"'");
                        if(is_cbrc_app > 0){
                            categories.add("Pre-Board Mode");
                        }
                        String get_current_mode = myDb.getFieldString("exam_mode"," 1=1","setting_tbl");
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(35, 10, 35, 10);

                        final TextView tv_mode = new TextView(context);
                        tv_mode.setLayoutParams(layoutParams);
                        tv_mode.setText("Select a mode in the dropdown menu and then choose a subject to review.");
                        tv_mode.setTextSize(20);
                        tv_mode.setTextColor(Color.BLACK);
                        tv_mode.setPadding(15,5,15,5);
                        tv_mode.setGravity(Gravity.CENTER);
                        main_container.addView(tv_mode);

                        final Spinner subject_dropdown = new Spinner(context);
                        subject_dropdown.setLayoutParams(layoutParams);
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, categories);
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        subject_dropdown.setAdapter(dataAdapter);
                        int spinnerPosition = dataAdapter.getPosition(get_current_mode);
                        subject_dropdown.setSelection(spinnerPosition);
                        subject_dropdown.setPadding(10,10,10,10);
                        subject_dropdown.setBackgroundResource(android.R.drawable.btn_dropdown);
                        subject_dropdown.setOnItemSelectedListener(this);
                        main_container.addView(subject_dropdown);
                        // Same split as in the free branch: course buttons when there is more than
                        // one classroomtab course, otherwise that course's subjects and topics.
                        if(myDb.GetCount("course_tbl"," WHERE device_id = 'classroomtab'") > 1){
                            for (final Course crs : myDb.getCourses(" device_id = 'classroomtab'") ) {
                                final Button btn = new Button(context);
                                btn.setLayoutParams(layoutParams);
                                btn.setText(crs.getCourse_desc());
                                btn.setAllCaps(false);
                                btn.setBackgroundResource(R.drawable.topicbtnstyle);
                                btn.setTextColor(Color.WHITE);
                                btn.setTextSize(20);
                                btn.setId(crs.getId());
                                // perform on click
                                btn.setOnClickListener (new View.OnClickListener(){
                                    public void onClick(View view) {
                                        // Code here executes on main thread after user presses button
                                        String course_id  = myDb.getFieldString("course_id", " id=" + view.getId(), "course_tbl");
                                        Intent i = new Intent(context, SubjectsActivity.class);
                                        i.putExtra("course_id",course_id);
                                        MainActivity.this.startActivity(i);
                                        MainActivity.this.finish();
                                    }
                                });
                                main_container.addView(btn);
                            }
                        }else {
                            for (final Course crs : myDb.getCourses(" device_id = 'classroomtab'") ) {
                                // get subjects
                                for (Subject sbj: myDb.getSubjects(crs.getCourse_id())) {
                                    // A subject with topics gets a header and topic buttons; a
                                    // subject without topics gets one button for the whole
                                    // subject.
                                    if(myDb.GetCount("topic_tbl"," WHERE subject_id = '" + sbj.getSubject_id() + "'") > 0) {
                                        LinearLayout.LayoutParams subjLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                LinearLayout.LayoutParams.WRAP_CONTENT);
                                        // Subject
                                        LinearLayout.LayoutParams orderLayoutParams = new LinearLayout.LayoutParams(50, LinearLayout.LayoutParams.MATCH_PARENT);
                                        LinearLayout.LayoutParams layoutParamsDesc = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                                        TextView tv = new TextView(context);
                                        tv.setLayoutParams(subjLayoutParams);
                                        tv.setText(sbj.getDesc_subject());
                                        tv.setTextColor(getColor(R.color.black));
                                        tv.setTextSize(20);
                                        tv.setTypeface(null, Typeface.BOLD);
                                        main_container.addView(tv);
                                        addFreeTopics(crs, sbj, layoutParams);
                                    }else {
                                        final Button btn = new Button(context);
                                        btn.setLayoutParams(layoutParams);
                                        btn.setText(sbj.getDesc_subject());
                                        btn.setAllCaps(false);
                                        btn.setBackgroundResource(R.drawable.topicbtnstyle);
                                        btn.setTextColor(Color.WHITE);
                                        btn.setTextSize(20);
                                        btn.setId(sbj.getId());
                                        btn.setOnClickListener(new View.OnClickListener() {
                                            public void onClick(View view) {
                                            /* Code here executes on main thread after user presses button */
                                                String mode = myDb.getFieldString("exam_mode", " 1=1", "setting_tbl");
                                                String get_subject_id = myDb.getFieldString("subject_id", "id=" + view.getId(), "subject_tbl");
                                                Log.d("RESULT", "SUBJ-ID " + get_subject_id);
                                                Intent i;
                                                if (mode.equals("Scan Mode")) {
                                                    i = new Intent(MainActivity.this.context, QuestionLearningActivity.class);
                                                } else if (mode.equals("Practice Mode")) {
                                                    i = new Intent(MainActivity.this.context, QuestionTrainingActivity.class);
                                                } else {
                                                    i = new Intent(MainActivity.this.context, QuestionExaminationActivity.class);
                                                }
                                                // A whole-subject launch: topic 0, question set A,
                                                // questions taken by subject.
                                                i.putExtra("topic_id", 0);
                                                i.putExtra("subject_id", get_subject_id);
                                                i.putExtra("course_id", crs.getCourse_id());
                                                i.putExtra("quest_set", "A");
                                                i.putExtra("get_from", "subject_tbl");
                                                MainActivity.this.startActivity(i);
                                                MainActivity.this.finish();
                                            }
                                        });
                                        main_container.addView(btn);
                                    }
                                }
                            }
                        }
                        // DEMO VERSION ----------- END
                    }else{
                        // The connectivity receiver is registered only above API 23 and only when
                        // COL_EXPIRED is exactly N. At this point the value is neither Y nor
                        // empty.
                        if (Build.VERSION.SDK_INT > 23 && get_expired.equals("N")) {
                            IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
                            receiver = new NetworkReceiver();
                            registerReceiver(receiver, intentFilter);
                        }
                        // ACTIVATED VERSION START -- START

                        // DATE FILTER WHEN ACTIVATED PERIOD IS EXPIRED
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                        TimeZone tz = TimeZone.getDefault();
                        TimeZone timeZone = TimeZone.getTimeZone("Asia/Manila");
                        formatter.setTimeZone(timeZone);

                        Date today = new Date();

                        // The activation start and end dates come from this device's user row.
                        String dat1_string = myDb.selectUserString("COL_DATE_FROM",deviceId);
                        String dat2_string = myDb.selectUserString("COL_DATE_TO",deviceId);
                        try {
                            dDate1 = formatter.parse(dat1_string);
                            dDate2 = formatter.parse(dat2_string);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        date3 = formatter.format(today);
                        long dd1 = dDate1.getTime();
                        long dd2 = dDate2.getTime();
                        long currDate = today.getTime();
                        // Compares now with the start of the end date. COL_DATE_TO parses to 00:00
                        // of that day, so from the first moment of that day currDate is already
                        // larger and the activation counts as expired.
                        if(currDate > dd2){
                            // ACTIVATED VERSION EXPIRED - BEGIN
                            btn_enr.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent i = new Intent(MainActivity.this, Enrollment.class);
                                    MainActivity.this.startActivity(i);
                                    MainActivity.this.finish();
                                }
                            });
                            tv_title.setText("Questionnaires \nYour app is already expired. You are now accessing a Free Version");
                            // Expiry is stored. COL_EXPIRED Y sends later launches to the expired
                            // branch above. Moving every course to classroomtab lists those
                            // courses in the free lists and switches the drawer back to the
                            // unactivated menu.
                            myDb.execQuery("UPDATE user_tbl SET COL_EXPIRED = 'Y'");
                            myDb.execQuery("UPDATE course_tbl SET device_id = 'classroomtab'");

                            final List<String> categories = new ArrayList<String>();
                            categories.add("Practice Mode");
                            categories.add("Scan Mode");
                            categories.add("Assessment Mode");
                            // The UPDATE just above moved every course to classroomtab, so this
                            // count finds no row for the device id unless the id equals that text.
                            // In that case Pre-Board Mode is not offered here.
                            Integer is_cbrc_app = myDb.GetCount("course_tbl"," WHERE device_id='"+deviceId+"'");
                            if(is_cbrc_app > 0){
                                categories.add("Pre-Board Mode");
                            }
                            String get_current_mode = myDb.getFieldString("exam_mode"," 1=1","setting_tbl");
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.setMargins(35, 10, 35, 10);

                            final TextView tv_mode = new TextView(context);
                            tv_mode.setLayoutParams(layoutParams);
                            tv_mode.setText("Select a mode in the dropdown menu and then choose a subject to review.");
                            tv_mode.setTextSize(20);
                            tv_mode.setTextColor(Color.BLACK);
                            tv_mode.setPadding(15,5,15,5);
                            tv_mode.setGravity(Gravity.CENTER);
                            main_container.addView(tv_mode);

                            final Spinner subject_dropdown = new Spinner(context);
                            subject_dropdown.setLayoutParams(layoutParams);
                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, categories);
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            subject_dropdown.setAdapter(dataAdapter);
                            int spinnerPosition = dataAdapter.getPosition(get_current_mode);
                            subject_dropdown.setSelection(spinnerPosition);
                            subject_dropdown.setPadding(10,10,10,10);
                            subject_dropdown.setBackgroundResource(android.R.drawable.btn_dropdown);
                            subject_dropdown.setOnItemSelectedListener(this);
                            main_container.addView(subject_dropdown);

                            // Lists every course, including those just moved to classroomtab, each
                            // as a button to SubjectsActivity.
                            for (final Course crs : myDb.getCourses(" device_id = 'classroomtab'") ) {
                                final Button btn = new Button(context);
                                btn.setLayoutParams(layoutParams);
                                btn.setText(crs.getCourse_desc());
                                btn.setAllCaps(false);
                                btn.setBackgroundResource(R.drawable.topicbtnstyle);
                                btn.setTextColor(Color.WHITE);
                                btn.setTextSize(20);
                                btn.setId(crs.getId());
                                // perform on click
                                btn.setOnClickListener (new View.OnClickListener(){
                                    public void onClick(View view) {
                                        // Code here executes on main thread after user presses button
                                        String course_id  = myDb.getFieldString("course_id", " id=" + view.getId(), "course_tbl");
                                        Intent i = new Intent(context, SubjectsActivity.class);
                                        i.putExtra("course_id",course_id);
                                        MainActivity.this.startActivity(i);
                                        MainActivity.this.finish();
                                    }
                                });
                                main_container.addView(btn);
                            }
                            // ACTIVATED VERSION EXPIRED - END
                        }else{
                            // These values are only logged.
                            Integer get_q_ans_tbl_max_id = myDb.selectMax("quest_ans_tbl", "id", "");
                            String get_course_code = myDb.getFieldString("course_code"," 1=1 ","course_tbl");
                            Log.d("RESULT-UPD","Max : "+get_q_ans_tbl_max_id + " 41.0 : "+get_course_code);
                            Log.d("RESULT","Currently updated");

                            // FOR RE-SETUP
                            if(myDb.getFieldString("w_fr", " 1=1", "user_tbl").equals("N")) {
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
                                // Setting Dialog Title
                                alertDialog.setTitle("IMPORTANT");
                                // Setting Cancelable
                                alertDialog.setCancelable(false);
                                // create a linear layout
                                LinearLayout ll = new LinearLayout(MainActivity.this);
                                layoutParamInfo = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.MATCH_PARENT);
                                ll.setPadding(50, 10, 10, 10);
                                ll.setLayoutParams(layoutParamInfo);
                                TextView message = new TextView(MainActivity.this);
                                message.setText("Your app has still no facial features saved. Please click setup below to continue using this app.");
                                message.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.black));
                                ll.addView(message);
                                alertDialog.setView(ll);
                                // Setting Positive Button
                                alertDialog.setPositiveButton("Setup Now", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent i = new Intent(MainActivity.this, Capture2Activity.class);
                                        MainActivity.this.startActivity(i);
                                        MainActivity.this.finish();
                                    }
                                });
                                // AlertDialog.getButton returns the buttons only after show() has
                                // built them, so the centring and colouring must follow show().
                                AlertDialog alert = alertDialog.create();
                                alert.show();
                                alert.setInverseBackgroundForced(true);
                                Button yesBtn = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                                LinearLayout.LayoutParams llParam2 = (LinearLayout.LayoutParams) yesBtn.getLayoutParams();
                                llParam2.gravity = Gravity.CENTER;
                                yesBtn.setLayoutParams(llParam2);
                                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(MainActivity.this, R.color.black));
                            }

                            // The header uses the description of the course that carries this
                            // device id.
                            String header = myDb.getFieldString("course_desc", " device_id = '" + deviceId + "'", "course_tbl");
                            tv_title.setText(header + "\n(Premium Version)");

                            // LIST BY TOPIC BEGIN
                            btn_enr.setVisibility(View.GONE);

                            isWithNet = isNet.networkStatus();

                            final List<String> categories = new ArrayList<String>();
                            categories.add("Practice Mode");
                            categories.add("Scan Mode");
                            categories.add("Assessment Mode");
                            // Pre-Board Mode is normally offered here, because activated courses
                            // carry this device id.
                            Integer is_cbrc_app = myDb.GetCount("course_tbl"," WHERE device_id='"+deviceId+"'");
                            if(is_cbrc_app > 0){
                                categories.add("Pre-Board Mode");
                            }
                            String get_current_mode = myDb.getFieldString("exam_mode"," 1=1","setting_tbl");
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.setMargins(35, 10, 35, 10);

                            final TextView tv_mode = new TextView(context);
                            tv_mode.setLayoutParams(layoutParams);
                            tv_mode.setText("Select a mode in the dropdown menu and then choose a subject to review.");
                            tv_mode.setTextSize(20);
                            tv_mode.setTextColor(Color.BLACK);
                            tv_mode.setPadding(15,5,15,5);
                            tv_mode.setGravity(Gravity.CENTER);
                            main_container.addView(tv_mode);

                            final Spinner subject_dropdown = new Spinner(context);
                            subject_dropdown.setLayoutParams(layoutParams);
                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, categories);
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            subject_dropdown.setAdapter(dataAdapter);
                            int spinnerPosition = dataAdapter.getPosition(get_current_mode);
                            subject_dropdown.setSelection(spinnerPosition);
                            subject_dropdown.setPadding(10,10,10,10);
                            subject_dropdown.setBackgroundResource(android.R.drawable.btn_dropdown);
                            subject_dropdown.setOnItemSelectedListener(this);
                            main_container.addView(subject_dropdown);

                            LinearLayout.LayoutParams subjLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            // These 50/15/50/0 margins are shared by the subject headers and the
                            // topic rows, so rows line up under their header.
                            subjLayoutParams.setMargins(50, 15, 50, 0);
                            // Subject's Order
                            LinearLayout.LayoutParams orderLayoutParams = new LinearLayout.LayoutParams(70, LinearLayout.LayoutParams.MATCH_PARENT);
                            LinearLayout.LayoutParams layoutParamsDesc = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2.0f);

                            // course_id comes from the user row, so only subjects of the enrolled
                            // course are listed. The same text is passed as the course_id extra.
                            String course_id = myDb.getFieldString("course_id", "1=1", "user_tbl");

                            for (final Subject sbj : myDb.getSubjects(course_id)) {

                                // CHECK IF THERE ARE TOPICS
                                if(myDb.GetCount("topic_tbl"," WHERE subject_id = '" + sbj.getSubject_id() + "'") > 0) {
                                    // Subject
                                    TextView tv = new TextView(context);
                                    tv.setLayoutParams(subjLayoutParams);
                                    tv.setText(sbj.getDesc_subject());
                                    tv.setTextColor(Color.BLACK);
                                    tv.setTypeface(null, Typeface.BOLD);
                                    tv.setTextSize(20);

                                    main_container.addView(tv);
                                    for (final Topic tpc : myDb.getAllTopics(" subject_id ='" + sbj.getSubject_id() + "'")) {
                                        // set card view
                                        LinearLayout ll_topic = new LinearLayout(context);
                                        ll_topic.setLayoutParams(subjLayoutParams);
                                        ll_topic.setOrientation(LinearLayout.HORIZONTAL);
                                        ll_topic.setBackgroundResource(R.drawable.list_bg);

                                        // order
                                        TextView tv_topic_order = new TextView(context);
                                        // Shows the topic's order_no in the coloured cell on the
                                        // left.
                                        tv_topic_order.setText(tpc.getOrder_no() + "");
                                        tv_topic_order.setTextColor(Color.WHITE);
                                        tv_topic_order.setBackgroundColor(getColor(R.color.colorPrimaryDark));
                                        tv_topic_order.setTextSize(20);
                                        tv_topic_order.setTypeface(null, Typeface.BOLD);
                                        tv_topic_order.setGravity(Gravity.CENTER);
                                        tv_topic_order.setLayoutParams(orderLayoutParams);
                                        ll_topic.addView(tv_topic_order);

                                        TextView tv_topic_desc = new TextView(context);
                                        tv_topic_desc.setClickable(true);
                                        // Topic text is stored URL-encoded and decoded for
                                        // display. The one-argument URLDecoder.decode uses the
                                        // platform default charset and throws
                                        // IllegalArgumentException on a malformed % sequence.
                                        tv_topic_desc.setText(URLDecoder.decode(tpc.getTopic_desc()));
                                        tv_topic_desc.setTextColor(Color.BLACK);
                                        tv_topic_desc.setTextSize(20);
                                        tv_topic_desc.setPadding(10, 10, 10, 10);
                                        tv_topic_desc.setLayoutParams(layoutParamsDesc);
                                        // The view id is the topic's row id, which the click
                                        // handler sends as topic_id.
                                        tv_topic_desc.setId(tpc.getId());
                                        ll_topic.addView(tv_topic_desc);

                                        // perform on click
                                        tv_topic_desc.setOnClickListener(new View.OnClickListener() {
                                            public void onClick(View view) {
                                                // Code here executes on main thread after user presses button
                                                Integer topic_id = view.getId();

                                                // Premium taps go through TopicLoginActivity with
                                                // the mode as an extra. Any other mode, such as
                                                // Pre-Board Mode or the Recap Mode seen in
                                                // onBackPressed, replaces the intent with
                                                // QuestionDemoActivity, which then gets no mode
                                                // extra.
                                                String mode = myDb.getFieldString("exam_mode", "1=1", "setting_tbl");
                                                Intent i = new Intent(context, TopicLoginActivity.class);
                                                if (mode.equals("Scan Mode")) {
                                                    i.putExtra("mode", "Scan Mode");
                                                } else if (mode.equals("Practice Mode")) {
                                                    i.putExtra("mode", "Practice Mode");
                                                } else if (mode.equals("Assessment Mode")) {
                                                    i.putExtra("mode", "Assessment Mode");
                                                } else {
                                                    i = new Intent(context, QuestionDemoActivity.class);
                                                }

                                                i.putExtra("topic_id", topic_id);
                                                i.putExtra("subject_id", sbj.getSubject_id());
                                                i.putExtra("course_id", course_id);
                                                // Premium lists use question set B, and questions
                                                // are taken by topic.
                                                i.putExtra("quest_set", "B");
                                                i.putExtra("get_from", "topic_tbl");
                                                MainActivity.this.startActivity(i);
                                                MainActivity.this.finish();
                                            }
                                        });

                                        main_container.addView(ll_topic);
                                    }
                                }else{
                                    // Majorship
                                    TextView tv = new TextView(context);
                                    // Each subject without topics adds its own Majorship header,
                                    // followed by a card numbered 1.
                                    tv.setText("Majorship");
                                    tv.setLayoutParams(subjLayoutParams);
                                    tv.setTypeface(null, Typeface.BOLD);
                                    tv.setTextSize(20);
                                    tv.setTextColor(Color.BLACK);

                                    main_container.addView(tv);

                                    // set card view
                                    LinearLayout ll_topic = new LinearLayout(context);
                                    ll_topic.setLayoutParams(subjLayoutParams);
                                    ll_topic.setOrientation(LinearLayout.HORIZONTAL);
                                    ll_topic.setBackgroundResource(R.drawable.list_bg);

                                    // order
                                    TextView tv_topic_order = new TextView(context);
                                    tv_topic_order.setText("1"); // fixed order number when the subject has no topics
                                    tv_topic_order.setTextColor(Color.WHITE);
                                    tv_topic_order.setBackgroundColor(getColor(R.color.colorPrimaryDark));
                                    tv_topic_order.setTextSize(20);
                                    tv_topic_order.setTypeface(null, Typeface.BOLD);
                                    tv_topic_order.setGravity(Gravity.CENTER);
                                    tv_topic_order.setLayoutParams(orderLayoutParams);
                                    ll_topic.addView(tv_topic_order);

                                    TextView tv_topic_desc = new TextView(context);
                                    tv_topic_desc.setClickable(true);
                                    // The subject description is decoded the same way as topic
                                    // text.
                                    tv_topic_desc.setText(URLDecoder.decode(sbj.getDesc_subject()));
                                    tv_topic_desc.setTextColor(Color.BLACK);
                                    tv_topic_desc.setTextSize(20);
                                    tv_topic_desc.setPadding(10, 10, 10, 10);
                                    tv_topic_desc.setLayoutParams(layoutParamsDesc);
                                    // Subject row id, looked up again as subject_id when the card
                                    // is tapped.
                                    tv_topic_desc.setId(sbj.getId());
                                    ll_topic.addView(tv_topic_desc);

                                    // perform on click
                                    tv_topic_desc.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View view) {
                                            // Code here executes on main thread after user presses button
                                            String get_subject_id = myDb.getFieldString("subject_id", " id=" + view.getId(), "subject_tbl");
                                            String mode = myDb.getFieldString("exam_mode", "1=1", "setting_tbl");
                                            Intent i = new Intent(context, TopicLoginActivity.class);
                                            if (mode.equals("Scan Mode")) {
                                                i.putExtra("mode", "Scan Mode");
                                            } else if (mode.equals("Practice Mode")) {
                                                i.putExtra("mode", "Practice Mode");
                                            } else if (mode.equals("Assessment Mode")) {
                                                i.putExtra("mode", "Assessment Mode");
                                            } else {
                                                i = new Intent(context, QuestionDemoActivity.class);
                                            }

                                            // topic_id 0 with get_from subject_tbl asks for the
                                            // whole subject's questions, still through the login
                                            // screen.
                                            i.putExtra("topic_id", 0);
                                            i.putExtra("course_id", course_id);
                                            i.putExtra("subject_id", get_subject_id);
                                            i.putExtra("quest_set", "B");
                                            i.putExtra("get_from", "subject_tbl");
                                            MainActivity.this.startActivity(i);
                                            MainActivity.this.finish();
                                        }
                                    });

                                    main_container.addView(ll_topic);
                                }
                            }

                            // The View My ID button comes last, after every subject and topic, and
                            // opens the ID dialog.
                            LinearLayout.LayoutParams id_layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            id_layoutParams.setMargins(70, 50, 70, 10);
                            Button btn = new Button(context);
                            btn.setLayoutParams(id_layoutParams);
                            btn.setBackgroundResource(R.drawable.topicbtnstyle);
                            btn.setText("View My ID");
                            btn.setGravity(Gravity.CENTER_HORIZONTAL);
                            btn.setTextSize(20);
                            btn.setTextColor(Color.WHITE);
                            btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    viewId();
                                }
                            });
                            main_container.addView(btn);

                            // LIST BY TOPIC END
                        }
                        // ACTIVATED VERSION PAID END -- END
                    }
                }
            }
        }


        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        // The drawer menu follows activation. With no course carrying this device id the
        // unactivated menu is loaded; otherwise the full menu is. getMenu().clear() comes first
        // because inflateMenu adds items to those already present.
        Integer is_cbrc_app = myDb.GetCount("course_tbl"," WHERE device_id = '" + deviceId + "'");
        if (is_cbrc_app == 0) {
            navigationView.getMenu().clear();
            navigationView.inflateMenu(R.menu.menu_unactivated);

            new MenuUnactivated(navigationView,this,mDrawerLayout,MainActivity.this);
        }else{
            navigationView.getMenu().clear();
            navigationView.inflateMenu(R.menu.navigation_menu);
            new Menus(navigationView,this,mDrawerLayout,MainActivity.this);
        }
    }

    /**
     * Shows a read-only ID card for this device's user row: photo, full name, student and
     * enrollment numbers, enrolled course and branch. A single Close button dismisses it.
     */
    public void viewId(){
        AlertDialog.Builder myDialog = new AlertDialog.Builder(context);
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);

        ll.setGravity(Gravity.CENTER);

        // The photo frame is a fixed 450 by 500 pixels rather than dp, so its size on screen
        // depends on screen density.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(450, 500);
        layoutParams.setMargins(10, 10, 10, 10);

        LinearLayout.LayoutParams newlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        final TextView tv_header = new TextView(context);
        tv_header.setText("Identification");
        tv_header.setLayoutParams(newlayoutParams);
        tv_header.setBackgroundColor(getColor(R.color.colorPrimaryDark));
        tv_header.setTextColor(Color.WHITE);
        tv_header.setTextSize(25);
        tv_header.setPadding(15,5,5,5);
        ll.addView(tv_header);

        // IMAGE
        String pic_filename = myDb.selectUserString("photo_file",deviceId);
        // The photo is found by file name in the app-specific Pictures directory, where
        // downloadFile also saves handouts. When the file is missing the framed ImageView stays
        // empty; BitmapFactory.decodeFile returns null for a file it cannot decode, which also
        // leaves it empty.
        mediaStorageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + pic_filename);
        final String file_name  = mediaFile.getAbsolutePath();
        final ImageView wImg = new ImageView(context);
        wImg.setLayoutParams(layoutParams);
        wImg.setBackgroundResource(R.drawable.border_circular);
        if (mediaFile.exists()) {

            Bitmap myBitmap = BitmapFactory.decodeFile(file_name);
            wImg.setImageBitmap(myBitmap);
            wImg.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        ll.addView(wImg);

        LinearLayout.LayoutParams name_layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        name_layoutParams.setMargins(20, 10, 20, 10);

        String lname = myDb.selectUserString("lname",deviceId);
        String fname = myDb.selectUserString("fname",deviceId);
        String mname = myDb.selectUserString("mname",deviceId);
        String enr_no = myDb.selectUserString("enr_no",deviceId);

        final TextView tv_fname= new TextView(context);
        // With last name L, first name F and middle name M, the line reads "L, F M". A null field
        // shows as the text null through string joining.
        tv_fname.setText(lname + ", " + fname + " " + mname);
        tv_fname.setTextColor(Color.BLACK);
        tv_fname.setTextSize(20);
        tv_fname.setGravity(Gravity.CENTER);
        tv_fname.setLayoutParams(name_layoutParams);
        tv_fname.setTypeface(null, Typeface.BOLD);

        ll.addView(tv_fname);

        String studno = myDb.selectUserString("stud_no",deviceId);

        // Student No (Non-editable)
        final TextView tv_studno = new TextView(context);
        tv_studno.setText("Student No. : " + studno);
        tv_studno.setTextColor(Color.BLACK);
        tv_studno.setTextSize(20);
        tv_studno.setLayoutParams(newlayoutParams);
        tv_studno.setPadding(25,0,25,0);
        ll.addView(tv_studno);

        // ENROLLMENT NO (Non-editable)
        final TextView tv_enrno = new TextView(context);
        tv_enrno.setText("Enrollment No. : " + enr_no);
        tv_enrno.setTextColor(Color.BLACK);
        tv_enrno.setTextSize(20);
        tv_enrno.setLayoutParams(newlayoutParams);
        tv_enrno.setPadding(25,0,25,0);
        ll.addView(tv_enrno);

        /**
         * MAPPING ID's
         */

        String get_course = myDb.selectUserString("course_id", deviceId);
        // The user's course_id is matched against course_enr_tbl.course_enr_id, the enrollment
        // course table, not course_tbl.
        String course_name = myDb.getFieldString("course_desc"," course_enr_id ='"+ get_course + "'","course_enr_tbl");

        final TextView tv_course = new TextView(context);
        // The course name is stored URL-encoded and decoded here with the platform default
        // charset.
        tv_course.setText("Enrolled Program Course : " + URLDecoder.decode(course_name));
        tv_course.setTextColor(Color.BLACK);
        tv_course.setTextSize(20);
        tv_course.setLayoutParams(newlayoutParams);
        tv_course.setPadding(25,0,25,0);
        ll.addView(tv_course);

        String get_cbrc_branch_id = myDb.selectUserString("cbrc_branch_id",deviceId);
        // course_name is reused for the branch name, which is shown without URL decoding.
        course_name = myDb.getFieldString("name_branch"," cbrc_branch_id ='"+ get_cbrc_branch_id + "'","cbrc_branch");

        final TextView tv_cbrc_branch = new TextView(context);
        tv_cbrc_branch.setText("Acme Branch Enrolled : " + course_name);
        tv_cbrc_branch.setTextColor(Color.BLACK);
        tv_cbrc_branch.setTextSize(20);
        tv_cbrc_branch.setLayoutParams(newlayoutParams);
        tv_cbrc_branch.setPadding(25,0,25,0);
        ll.addView(tv_cbrc_branch);

        myDialog.setView(ll);
        myDialog.setPositiveButton("Close",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        AlertDialog mydialog = myDialog.create();
        mydialog.show();
        mydialog.setInverseBackgroundForced(true);

        // Styled after show() for the same reason as the other dialogs: the positive button exists
        // only once the dialog is shown.
        Button yesBtn = mydialog.getButton(DialogInterface.BUTTON_POSITIVE);
        LinearLayout.LayoutParams llParam2 = (LinearLayout.LayoutParams) yesBtn.getLayoutParams();
        llParam2.gravity = Gravity.CENTER;
        yesBtn.setLayoutParams(llParam2);
        mydialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.black));
    }

    /**
     * Lets the drawer toggle handle the toolbar home button first; other items go to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mToggle.onOptionsItemSelected(item)){
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Pops a fragment if one is on the back stack. Otherwise back asks for confirmation. Yes
     * clears COL_PB_ACTIVATED and COL_RECAP_ACTIVATED on every user row and, when the stored mode
     * is Recap or Pre-Board, sets it back to Scan Mode, so the next launch starts there. No only
     * closes the dialog.
     */
    @Override
    public void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want to exit?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    DatabaseHelper myDb = new DatabaseHelper(MainActivity.this);
                    // Reads exam_mode from setting_tbl row 1, the same row the spinner writes.
                    String mode = myDb.selectValue(1, "setting_tbl", "exam_mode");
                    if(mode.equals("Recap Mode") || mode.equals("Pre-Board Mode")){
                        myDb.execQuery("UPDATE user_tbl SET COL_PB_ACTIVATED = 'N', COL_RECAP_ACTIVATED = 'N'");
                        myDb.execQuery("UPDATE setting_tbl SET exam_mode ='Scan Mode'");
                    }else{
                        myDb.execQuery("UPDATE user_tbl SET COL_PB_ACTIVATED = 'N', COL_RECAP_ACTIVATED = 'N'");
                    }
                    MainActivity.this.finish();
                }
            });

            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which){

                }
            });

            AlertDialog alert = builder.create();
            alert.show();
            alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(MainActivity.this, R.color.black));
            alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(MainActivity.this, R.color.black));
        }
    }

    /**
     * Each standard mode stores its preset in setting_tbl row 1 at once, always seven columns.
     * Assessment Mode shuffles options and questions, shows the timer and hides correct answers.
     * Practice Mode shuffles but shows answers and no timer. Scan Mode shuffles nothing and shows
     * answers. Pre-Board Mode writes nothing until confirmed.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Also called for the spinner's initial selection, so this rewrites the preset of the
        // stored mode at startup.
        item = adapterView.getItemAtPosition(i).toString();
        Log.d("QUERY",item);
        curr_mode = item;
        if(item.equals("Assessment Mode")){
            myDb.UpdateStringValue(1,"setting_tbl", "exam_mode", item);
            myDb.UpdateStringValue(1,"setting_tbl", "shuffle_options", "Y");
            myDb.UpdateStringValue(1,"setting_tbl", "shuffle_quest", "Y");
            myDb.UpdateStringValue(1,"setting_tbl", "limit_quest_cnt", "N");
            myDb.UpdateStringValue(1,"setting_tbl", "show_timer", "Y");
            myDb.UpdateStringValue(1,"setting_tbl", "show_correct_ans", "N");
            myDb.UpdateStringValue(1,"setting_tbl", "allow_btn_back", "Y");
        }else if(item.equals("Practice Mode")){
            myDb.UpdateStringValue(1,"setting_tbl", "exam_mode", item);
            myDb.UpdateStringValue(1,"setting_tbl", "shuffle_options", "Y");
            myDb.UpdateStringValue(1,"setting_tbl", "shuffle_quest", "Y");
            myDb.UpdateStringValue(1,"setting_tbl", "limit_quest_cnt", "N");
            myDb.UpdateStringValue(1,"setting_tbl", "show_timer", "N");
            myDb.UpdateStringValue(1,"setting_tbl", "show_correct_ans", "Y");
            myDb.UpdateStringValue(1,"setting_tbl", "allow_btn_back", "Y");
        }else if(item.equals("Scan Mode")){
            myDb.UpdateStringValue(1,"setting_tbl", "exam_mode", item);
            myDb.UpdateStringValue(1,"setting_tbl", "shuffle_options", "N");
            myDb.UpdateStringValue(1,"setting_tbl", "shuffle_quest", "N");
            myDb.UpdateStringValue(1,"setting_tbl", "limit_quest_cnt", "N");
            myDb.UpdateStringValue(1,"setting_tbl", "show_timer", "N");
            myDb.UpdateStringValue(1,"setting_tbl", "show_correct_ans", "Y");
            myDb.UpdateStringValue(1,"setting_tbl", "allow_btn_back", "Y");
        }else if(item.equals("Pre-Board Mode")){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want to select Pre-Board Mode?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // item is the activity field, read when Yes is tapped, not when the dialog
                    // opened.
                    myDb.UpdateStringValue(1,"setting_tbl", "exam_mode", item);
                    myDb.UpdateStringValue(1,"setting_tbl", "shuffle_options", "Y");
                    myDb.UpdateStringValue(1,"setting_tbl", "shuffle_quest", "Y");
                    // limit_quest_cnt is Y only in the Pre-Board preset.
                    myDb.UpdateStringValue(1,"setting_tbl", "limit_quest_cnt", "Y");
                    myDb.UpdateStringValue(1,"setting_tbl", "show_timer", "Y");
                    myDb.UpdateStringValue(1,"setting_tbl", "show_correct_ans", "N");
                    myDb.UpdateStringValue(1,"setting_tbl", "allow_btn_back", "Y");
                    Intent i = new Intent(getApplication(), PreboardActivity.class);
                    MainActivity.this.startActivity(i);
                    MainActivity.this.finish();
                }
            });

            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which){
                    // No writes the Scan Mode preset and restarts MainActivity, so the spinner is
                    // rebuilt with Scan Mode selected. exam_mode is set by an UPDATE with no
                    // WHERE, which changes every setting_tbl row; the other columns change only in
                    // row 1.
                    myDb.execQuery("UPDATE setting_tbl SET exam_mode = 'Scan Mode'");
                    myDb.UpdateStringValue(1,"setting_tbl", "shuffle_options", "N");
                    myDb.UpdateStringValue(1,"setting_tbl", "shuffle_quest", "N");
                    myDb.UpdateStringValue(1,"setting_tbl", "limit_quest_cnt", "N");
                    myDb.UpdateStringValue(1,"setting_tbl", "show_timer", "N");
                    myDb.UpdateStringValue(1,"setting_tbl", "show_correct_ans", "Y");
                    myDb.UpdateStringValue(1,"setting_tbl", "allow_btn_back", "Y");
                    Intent i = new Intent(getApplication(), MainActivity.class);
                    MainActivity.this.startActivity(i);
                    MainActivity.this.finish();
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
            alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.black));
            alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.black));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /** Free single-course list: one button per topic under its subject's header (question set "A"). */
    private void addFreeTopics(final Course crs, final Subject sbj, LinearLayout.LayoutParams layoutParams) {
        // The bound parameter carries subject_id, and ORDER BY order_no sets the button order.
        // Column 0 is the row id sent as topic_id; column 1 is the URL-encoded description.
        Cursor tpc = myDb.getReadableDatabase().rawQuery("SELECT id, topic_desc FROM topic_tbl WHERE subject_id = ? ORDER BY order_no ASC",
                new String[] { sbj.getSubject_id() });
        // The caller runs this only when the subject has at least one topic, so at least one
        // button follows its header.
        while (tpc.moveToNext()) {
            // Copied into a final local, so each listener keeps its own topic id after the cursor
            // moves on.
            final int topicId = tpc.getInt(0);
            Button btn = new Button(context);
            btn.setLayoutParams(layoutParams);
            btn.setText(URLDecoder.decode(tpc.getString(1)));
            btn.setAllCaps(false);
            btn.setBackgroundResource(R.drawable.topicbtnstyle);
            btn.setTextColor(Color.WHITE);
            btn.setTextSize(20);
            btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    String mode = myDb.getFieldString("exam_mode", " 1=1", "setting_tbl");
                    Intent i;
                    // Same mode mapping as the whole-subject buttons: Scan, then Practice, and
                    // everything else goes to the examination screen.
                    if (mode.equals("Scan Mode")) {
                        i = new Intent(MainActivity.this.context, QuestionLearningActivity.class);
                    } else if (mode.equals("Practice Mode")) {
                        i = new Intent(MainActivity.this.context, QuestionTrainingActivity.class);
                    } else {
                        i = new Intent(MainActivity.this.context, QuestionExaminationActivity.class);
                    }
                    i.putExtra("topic_id", topicId);
                    i.putExtra("subject_id", sbj.getSubject_id());
                    i.putExtra("course_id", crs.getCourse_id());
                    i.putExtra("quest_set", "A");
                    i.putExtra("get_from", "topic_tbl");
                    MainActivity.this.startActivity(i);
                    MainActivity.this.finish();
                }
            });
            main_container.addView(btn);
        }
        // Closed once every row has become a button.
        tpc.close();
    }

    /**
     *  SYNC ONLINE / DOWNLOAD (IF DATABASE NEEDS UPDATING)
     */
    private class SyncOnline extends AsyncTask<Void,Void,Void> {
        /**
         * The activity context, used for the progress dialog and for the tasks started from
         * onPostExecute.
         */
        public Context context;
        public SyncOnline(Context context){
            this.context = context;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A retry keeps the dialog the first try showed.
            if (progresRing != null && progresRing.isShowing()) return;
            // The dialog cannot be cancelled, so the user stays on it through Setup and AfterSetup
            // until AfterSetup dismisses it.
            progresRing = new ProgressDialog(context);
            progresRing.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progresRing.setMessage("Activating your app. This may take a few minutes. Please wait .... ");
            progresRing.setIndeterminate(true);
            progresRing.setCancelable(false);
            progresRing.show();
        }
        /**
         * Makes two GET calls in sequence. The first, type auto-activate2, asks whether this
         * device and enrollment id are validated and reads result from the first object of a JSON
         * array. Only when the answer is Validated does the second call, type auto-dl2, send the
         * device model and photo file name and receive one SQL statement to run locally.
         */
        @Override
        protected Void doInBackground(Void... params) {
            // AUTO-ACTIVATION ============ BEGIN
            String enr_id = myDb.getFieldString("enr_id", " 1=1", "user_tbl");
            String str = getString(R.string.url) + "enroll_activate.php?device_id=" + deviceId + "&enr_id=" + enr_id + "&type=auto-activate2";
            Log.d("RESULT",str);
            try {
                URL url = new URL(str);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                // Only the connect timeout is set to 5 seconds; reads use the connection's default
                // timeout.
                urlConnection.setConnectTimeout(5000);
                urlConnection.connect();
                int responseCode = urlConnection.getResponseCode();
                if (responseCode == 200) {

                    // Set on any 200 before the reply is checked. The Validated test below decides
                    // the final value.
                    success = true;
                    InputStream in = new BufferedInputStream(urlConnection.getInputStream());

                    String marks_status = convertToStreamToString.convert(in);
                        // A reply of [{"result":"Validated"}] sets err_message to Validated. A
                        // body that is not a JSON array ends in the JSONException handler.
                        JSONArray result = new JSONArray(marks_status);
                        JSONObject jsonObj = result.getJSONObject(0);
                        err_message = jsonObj.getString("result");
                        Log.d("RESULT1",err_message);
                }
            } catch (MalformedURLException e) {
                Log.d("RESULT-ERR1",""+e);
            } catch (IOException e) {
                Log.d("RESULT-ERR2",""+e);
            }catch (JSONException e){
                Log.d("RESULT-ERR3",""+e);
            }
            Log.d("RESULT 2",""+err_message);
            // The constant comes first in the comparison, so a null err_message, when no reply was
            // parsed, takes the else branch.
            if("Validated".equals(err_message)){
                success = true;

                // Download Data
                Integer check_cnt = myDb.GetCount("user_tbl", " WHERE 1=1");
                String get_w_fr = myDb.getFieldString("w_fr", " 1=1", "user_tbl");
                String get_photofile = myDb.getFieldString("photo_file", "1=1", "user_tbl");
                String get_photo_id_file = myDb.getFieldString("photo_id_file", "1=1", "user_tbl");

                // The photo file name and Build.MODEL go into the query string, so both are
                // URL-encoded; the one-argument encode uses the platform default charset.
                String get_photofile_stripes = URLEncoder.encode(get_photofile);
                String get_device_model = URLEncoder.encode(Build.MODEL);

                str = getString(R.string.url) + "enroll_activate.php?device_id=" + deviceId + "&enr_id=" + enr_id + "&type=auto-dl2&device_model=" + get_device_model + "&img_file=" + get_photofile_stripes + "&app_type=";

                Log.d("RESULT2",str);
                try {
                    URL url = new URL(str);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setConnectTimeout(5000);
                    urlConnection.connect();
                    int responseCode = urlConnection.getResponseCode();
                    if (responseCode == 200) {
                        success = true;
                        InputStream in = new BufferedInputStream(urlConnection.getInputStream());

                        String marks_status = convertToStreamToString.convert(in);
                        JSONArray result = new JSONArray(marks_status);
                        JSONObject jsonObj = result.getJSONObject(0);
                        // The reply's query field holds a full SQL statement, which runs as is
                        // against the local database.
                        String sql = jsonObj.getString("query");
                        // Replaces Validated with the success message that onPostExecute logs.
                        err_message = "CONGRATULATIONS! You successfully activated your app license. Go back to home to see changes.";
                        Log.d("RESULT 2", sql);
                        myDb.execQuery(sql);

                        success = true;

                        // GET LOF
                        String courseEnrId = URLEncoder.encode(myDb.getFieldString("course_id", "1=1", "user_tbl"));
                        txt_file = myDb.getFieldString("course_code", " course_enr_id = '" + courseEnrId + "'", "course_enr_tbl");

                        txt_file = txt_file + ".txt";
                        Log.d("RESULT", txt_file);
                    }
                }  catch (MalformedURLException e) {
                    Log.d("RESULT-ERR1",""+e);
                } catch (IOException e) {
                    Log.d("RESULT-ERR2",""+e);
                }catch (JSONException e){
                    Log.d("RESULT-ERR3",""+e);
                }
            }else{
                // Any answer other than Validated, or no answer, marks the run as failed.
                err_message = "Sorry! No record found. Please ensure your pass code is correct or contact your administration regarding this matter.";
                success = false;
            }

            return null;
        }
        /**
         * On failure this starts a new SyncOnline at once, and its onPreExecute keeps the open
         * dialog. On success with a file name it moves on to Setup. A Validated run whose second
         * call failed keeps success true with txt_file empty, and that case also starts SyncOnline
         * again.
         */
        @Override
        protected void onPostExecute(Void result) {
            Log.d("RESULT3",err_message);
            if(!success){
                new SyncOnline(context).execute();
            }else{
                // GET LOF AND PROCEED TO SETUP AFTER
                if(!txt_file.equals("")){
                    new Setup(context).execute();
                }else{
                    // CHECK AGAIN
                    new SyncOnline(context).execute();
                }
            }
        }
    }

    /**
     * Checks camera permission. When it is missing and no rationale is due, asks for camera and
     * both storage permissions in one request under CAMERA_PERMISSION_REQUEST_CODE.
     */
    private void checkCameraPermissionsAndOpenCamera() {
        // permission to use the camera
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                Runnable r;
                r = new Runnable() {
                    @Override
                    public void run() {
                        ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
                    }
                };
            } else {
                // Request camera and storage permissions
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAMERA_PERMISSION_REQUEST_CODE);
            }
        }
    }

    /**
     * Streams one handout from download_file_path plus the file name into the app-specific
     * Pictures directory under the same name, replacing any file already there. It runs on Setup's
     * background thread, and errors are only logged through showError, so a failed handout does
     * not stop Setup.
     */
    void downloadFile(String dfile){

        try {
            URL url = new URL(download_file_path + dfile);
            Log.d("RESULT - IMG",""+url);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoOutput(true);
            urlConnection.connect();
            File mediaStorage = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // The saved name equals the requested name, which lets other screens find the handout
            // by the filename stored in the database.
            File mediaFile = new File(mediaStorage, dfile);

            Log.d("RESULT",""+mediaStorage);
            FileOutputStream fileOutput = new FileOutputStream(mediaFile);
            InputStream inputStream = urlConnection.getInputStream();


            //TOTAL SIZE
            totalSize = urlConnection.getContentLength();
            downloadedSize = 0;

            Runnable r = new Runnable() {
                @Override
                public void run() {
                    Log.d("RESULT ","DL Total Size"+ totalSize);
                }
            };
            runOnUiThread(r);

            //create a buffer...
            byte[] buffer = new byte[1024];
            int bufferLength = 0;
            while ( (bufferLength = inputStream.read(buffer)) > 0 ) {
                fileOutput.write(buffer, 0, bufferLength);
                // After three reads of 1024 bytes from a 4096-byte file, downloadedSize is 3072
                // and the log shows 75%. The values are byte counts.
                downloadedSize += bufferLength;
                // UPDATE PROGRESS...
                Runnable r2 = new Runnable() {
                    @Override
                    public void run() {
                        // The runnable reads the fields when it runs on the UI thread, so it may
                        // log a later count than the one just written.
                        float per = ((float)downloadedSize/totalSize) * 100;
                        Log.d("RESULT ","DL Size"+downloadedSize+"KB / "+totalSize+"KB ("+(int)per+"%)" );
                    }
                };
                runOnUiThread(r2);
            }
            //close the output stream when complete //
            fileOutput.close();
            Runnable r22 = new Runnable() {
                @Override
                public void run() {
                }
            };
            runOnUiThread(r22);
        } catch (MalformedURLException e) {
            showError("Error : MalformedURLException " + e);
            e.printStackTrace();
        } catch (IOException e) {
            showError("Error : IOException " + e);
            e.printStackTrace();
        }
        catch (Exception e) {
            showError("Error : Please check your internet connection " + e);
        }
    }
    /**
     * Posts the message to the UI thread, where it is only logged; nothing is shown to the user.
     */
    void showError(final String err){
        Runnable r5 = new Runnable() {
            @Override
            public void run() {
                Log.d("RESULT","ERR : "+err);
            }
        };
        runOnUiThread(r5);
    }

    /**
     * Passes the result to the default handling only; no branch depends on whether the permission
     * was granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Dismisses the dialog held in the alertDialog field, if it is showing, before the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        if (alertDialog != null &&alertDialog.isShowing()){
            alertDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Asks the server, with type check, whether this device id is known. The reply's success and
     * message fields go into the shared success and err_message. A false result starts another
     * check right away; a true result is only logged.
     */
    private class ChkDevice extends AsyncTask<Void,Void,Void> {
        public Context context;
        public ChkDevice(Context context){
            this.context = context;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... params) {
            String str = getString(R.string.url) + "enroll_app.php?type=check&device_id=" + deviceId;
            Log.d("RESULT=CHK",str);
            // Reset first, so a connection failure counts as a negative answer. A 200 whose body
            // is not valid JSON leaves it true.
            success = false;
            try {
                URL url = new URL(str);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setConnectTimeout(5000);
                urlConnection.connect();
                int responseCode = urlConnection.getResponseCode();
                if (responseCode == 200) {
                    success = true;
                    InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                    String marks_status = convertToStreamToString.convert(in);

                    JSONArray result =  new JSONArray(marks_status);
                    JSONObject jsonObj = result.getJSONObject(0);
                    // The server's own flag replaces the true set for the 200 status.
                    success = jsonObj.getBoolean("success");
                    err_message = jsonObj.getString("message");

                }else{
                    success = false;
                    err_message = "Unreachable server. Please try again later.";
                }
                urlConnection.disconnect();
            } catch (MalformedURLException e) {
                Log.d("ERR-RESULT",""+e);
            } catch (IOException e) {
                Log.d("ERR-RESULT",""+e);
            }catch (JSONException e){
                Log.d("ERR-RESULT",""+e);
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            if(success)
                Log.d("RESULT",""+err_message);
            else{
                //REDO
                new ChkDevice(context).execute();
            }
        }
    }

    /**
     * Replaces the content tables with data for the enrolled course. It must run after SyncOnline,
     * because it reuses the progresRing that SyncOnline created and the txt_file that SyncOnline
     * filled.
     */
    private class Setup extends AsyncTask<Void,Void,Void> {
        public Context context;
        public Setup(Context context){
            this.context = context;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only the message changes; the dialog SyncOnline opened stays up.
            progresRing.setMessage("Doing the setup. Your review materials is currently loading. This may take longer depending on the number of review items. Please wait...");
        }
        /**
         * First empties nine tables, including the exam history and topic_history, so earlier
         * results are dropped and the replayed statements start from empty tables. Then it replays
         * the asset, downloads handouts, assigns the courses to this device and seeds
         * topic_history.
         */
        @Override
        protected Void doInBackground(Void... params) {
            //HERE - RUN THE SQL UPDATE
            myDb.execQuery("DELETE FROM course_tbl");
            myDb.execQuery("DELETE FROM subject_tbl");
            myDb.execQuery("DELETE FROM subject_handout");
            myDb.execQuery("DELETE FROM topic_tbl");
            myDb.execQuery("DELETE FROM quest_tbl");
            myDb.execQuery("DELETE FROM quest_ans_tbl");
            myDb.execQuery("DELETE FROM exam_taken_tbl");
            myDb.execQuery("DELETE FROM exam_taken_quest_tbl");
            myDb.execQuery("DELETE FROM topic_history");
            BufferedReader reader = null;
            try {
                // The asset is read line by line as UTF-8, and each line runs as one SQL
                // statement, so no statement may span lines.
                reader = new BufferedReader(new InputStreamReader(getAssets().open(txt_file), "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    //  Insert to sqlite db
                    myDb.execQuery(line);
                    Log.d("QUERY",line);
                }
            } catch (IOException e) {
                // ignored; setup continues with what was loaded
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        // ignored
                    }
                }
            }
            // Each handout file goes to the Pictures folder, where EHandoutPdfActivity opens it
            for (SubjectHandout handout : myDb.getSubjectHandouts("")) {
                downloadFile(handout.getFilename());
            }
            // Assign courses to this device
            String upd = "UPDATE course_tbl SET device_id = '" + deviceId + "'";
            // Runs after the replay, so the newly inserted courses carry this device id. onCreate
            // and the drawer menu choice take that as the sign of an activated app.
            myDb.execQuery(upd);

            //GENERATE TOPIC HISTORY FOR ALL TOPICS
            for (final Course crs : myDb.getAllCourses()) {
                // Each topic gets two topic_history rows, one for Practice Mode and one for
                // Assessment Mode, with its question count, its passing mark and score 0. For
                // example, 10 topics of 25 questions each give 20 rows, each with quest_cnt 25.
                for (final Topic tpc : myDb.getAllTopics(" course_id = '"+crs.getCourse_id()+"'")){
                    Integer th_id = myDb.newIntegerId("topic_history");
                    // Questions are counted by the topic's topic_id column, while the history rows
                    // link to the topic by its row id, getId.
                    Integer quest_cnt = myDb.GetCount("quest_tbl", "WHERE topic_id = '" + tpc.getTopic_id() + "'");
                    String sql_insert_practice = "INSERT INTO topic_history(id, topic_tbl_id, exam_mode, quest_cnt, passing_mark, score, exam_taken_tbl_id) VALUES (" + th_id + ", " + tpc.getId()+ ", 'Practice Mode', " + quest_cnt + ", " + tpc.getPassing_mark() + ", 0, 0)";
                    myDb.execQuery(sql_insert_practice);
                    // A fresh id is fetched for the second row instead of reusing th_id.
                    Integer th_id2 = myDb.newIntegerId("topic_history");
                    String sql_insert_assessment = "INSERT INTO topic_history(id, topic_tbl_id, exam_mode, quest_cnt, passing_mark, score, exam_taken_tbl_id) VALUES (" + th_id2 + ", " + tpc.getId() + ", 'Assessment Mode', " + quest_cnt + ", " + tpc.getPassing_mark() + ", 0, 0)";
                    myDb.execQuery(sql_insert_assessment);
                }
            }

            return null;
        }
        /**
         * Setup itself never writes success, so this still holds the value SyncOnline left when it
         * started Setup. Setting for_dl to N before AfterSetup makes the restarted activity take
         * the normal path instead of downloading again.
         */
        @Override
        protected void onPostExecute(Void result) {
            // check if sql updated
            if(success){
                myDb.execQuery("UPDATE user_tbl SET for_dl = 'N'");
                new AfterSetup(context).execute();
            }else{
                new Setup(context).execute();
            }
        }
    }

    /**
     *  NOTIFY SERVER THAT SETUP IS DONE
     */
    private class AfterSetup extends AsyncTask<Void,Void,Void> {
        /**
         * Tells the server, with type after-setup, that setup finished, then restarts
         * MainActivity, which now finds for_dl set to N.
         */
        public Context context;
        public AfterSetup(Context context){
            this.context = context;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only the message changes; the dialog is dismissed in onPostExecute.
            progresRing.setMessage("Preparing your email. Please wait .... ");
        }
        @Override
        protected Void doInBackground(Void... params) {
            String enr_id = myDb.getFieldString("enr_id", " 1=1", "user_tbl");

            String str = getString(R.string.url) + "enroll_activate.php?device_id=" + deviceId + "&enr_id=" + enr_id + "&type=after-setup";

            Log.d("RESULT",str);
            try {
                URL url = new URL(str);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setConnectTimeout(5000);
                urlConnection.connect();
                int responseCode = urlConnection.getResponseCode();
                // Only a 200 status sets success here; an exception stores a message in
                // err_message instead.
                if (responseCode == 200) {
                    success = true;
                }
            } catch (MalformedURLException e) {
                Log.d("RESULT-ERR1",""+e);
                err_message = "Cannot connect to server.";
            } catch (IOException e) {
                err_message = "Sorry! Something went wrong." + e;
                Log.d("RESULT-ERR2",""+e);
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            // Dismisses the dialog before this activity finishes, then starts a new MainActivity,
            // which builds the activated screen from the tables Setup filled.
            if(success){
                progresRing.dismiss();
                Intent i;
                i = new Intent(context, MainActivity.class);
                MainActivity.this.startActivity(i);
                MainActivity.this.finish();
                Toast.makeText(context, "CONGRATULATIONS! Your app is now activated.", Toast.LENGTH_LONG).show();
            } else{
                // Otherwise the report is tried again with a new AfterSetup, keeping the same
                // dialog.
                new AfterSetup(context).execute();
            }
        }
    }
}
