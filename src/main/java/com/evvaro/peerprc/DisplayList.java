/*
 * Shows the quiz home screen: an exam-mode spinner on top, then either a button per course on a
 * shared classroom tablet or each subject of the user's course with its numbered topics. onCreate
 * requests banner and native ads only when a network is found, and picks the drawer menu by
 * whether course_tbl holds a row for this device's ANDROID_ID. It then starts Display, whose
 * background step posts display() to the UI thread while a progress dialog shows. onItemSelected
 * writes the chosen mode and its flags into row 1 of setting_tbl. Topic clicks read exam_mode back
 * from the database, so the latest spinner choice decides where a click leads.
 */
package com.evvaro.peerprc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.navigation.NavigationView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class DisplayList extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    Context context;
    DatabaseHelper db;
    Integer course_id,btn_id;
    String exam_mode,curr_mode,coursDesc,item,deviceId,expired;
    TextView tv_courseID;
    RelativeLayout rl_enr;
    LinearLayout.LayoutParams btnParams;
    LinearLayout linear_topic_list,new_layout;
    FragmentTransaction fragmentTransaction;
    ProgressDialog pd;
    Button button;
    isNetworkAvailable isNet;
    LinearLayout nativeLinear;
    /**
     * Network state as read once in onCreate; ads are not requested again if a connection appears
     * later.
     */
    Boolean isWithNet;
    /*FOR NAV BAR*/
    private Toolbar mToolbar;
    private ActionBarDrawerToggle mToggle;
    private DrawerLayout mDrawerLayout;
    NavigationView navigationView;


    /*FOR ADMOB ADS*/
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    /**
     * Kept so onDestroy can release the loaded native ad.
     */
    private NativeAd mNativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_list);


        context = this;
        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });


        /*check if internet is available*/
        isNet = new isNetworkAvailable(this);
        isWithNet = isNet.networkStatus();


        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        nativeLinear = findViewById(R.id.nativeLinear);

        linear_topic_list = findViewById(R.id.linear_topic_list);
        // With a network the native container is shown and both ad types are requested; without
        // one the container is hidden and no request is made.
        if(isWithNet) {
            nativeLinear.setVisibility(View.VISIBLE);


            mAdView.loadAd(adRequest);
            AdLoader adLoader = new AdLoader.Builder(DisplayList.this, getString(R.string.native_ad_unit_id))
                    .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd nativeAd) {
                            mNativeAd = nativeAd;
                            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                            TemplateView template = findViewById(R.id.my_template);
                            template.setStyles(styles);
                            template.setNativeAd(nativeAd);

                            // The ad can arrive after the activity is gone, when onDestroy has
                            // already run and found no ad to free, so it is released here instead.
                            if (isDestroyed()) {
                                nativeAd.destroy();
                            }
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            super.onAdFailedToLoad(adError);
                            Log.d("RESULT", "Native Ads failed to load" + adError);
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            Log.d("RESULT", "Native Ads successfully loaded");
                        }

                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                            Log.d("RESULT", "Native Ads clicked");
                        }

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                            Log.d("RESULT", "Native Ads opened");
                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            Log.d("RESULT", "Native Ads is closed");
                        }
                    }).build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }
        else{

            nativeLinear.setVisibility(View.GONE);
        }


        // This ID is matched against course_tbl.device_id to decide whether this install is
        // activated.
        deviceId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        mToolbar = findViewById(R.id.nav_action);
        setSupportActionBar(mToolbar);

        mDrawerLayout = findViewById(R.id.drawerLayout);
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        db = new DatabaseHelper(context);
        navigationView = findViewById(R.id.navigation_view);


        //CHECK IF APP IS ACTIVATED OR NOT
        int is_activated = 0;
        // Any course row carrying this device ID counts as activated; a count of 0 gets the
        // reduced menu.
        is_activated = db.GetCount("course_tbl"," WHERE device_id = '"+deviceId+"'");
        // Clearing first keeps the inflated menu from adding its items on top of the layout's own.
        navigationView.getMenu().clear(); //clear old inflated items.
        if(is_activated == 0){
            navigationView.inflateMenu(R.menu.menu_unactivated);
            new MenuUnactivated(navigationView,DisplayList.this,mDrawerLayout,this);

        }else{
            navigationView.inflateMenu(R.menu.navigation_menu);
            new Menus(navigationView,DisplayList.this,mDrawerLayout,this);

        }
      context = this;
      db = new DatabaseHelper(this);

        List<String> list = new ArrayList<String>();
        list.add("Practice Mode");
        list.add("Scan Mode");
        list.add("Assessment Mode");
        // Pre-Board Mode is offered only to activated devices: a count of 0 leaves three entries,
        // any positive count gives four.
        Integer paid_version = Integer.valueOf(db.GetCount("course_tbl"," WHERE device_id='"+deviceId+"'"));
        if(paid_version > 0)
        list.add("Pre-Board Mode");

        // The stored mode text is matched to a spinner entry through getPosition, so it has to be
        // spelled exactly like one of the list strings.
        String curr_mode = db.getFieldString( "exam_mode"," 1=1","setting_tbl");
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        Spinner dynamicSpinner = new Spinner(context);
        dynamicSpinner.setLayoutParams(layoutParams);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dynamicSpinner.setAdapter(dataAdapter);
        dynamicSpinner.setSelection(dataAdapter.getPosition(curr_mode));
        dynamicSpinner.setPadding(10,10,10,10);
        dynamicSpinner.setBackgroundResource(android.R.drawable.btn_dropdown);
        // Spinner reports its initial selection to onItemSelected once laid out. Opening this
        // screen therefore rewrites the settings for the stored mode. A stored Pre-Board Mode
        // does not bring up the confirmation dialog again.
        dynamicSpinner.setOnItemSelectedListener(this);
        // Added before Display runs, so the spinner sits above the course buttons or topic rows
        // that display() appends to the same layout.
        linear_topic_list.addView(dynamicSpinner);

        tv_courseID = findViewById(R.id.display_courseDesc);
        rl_enr = findViewById(R.id.rl_enr);
        // A course row whose device_id is the literal 'classroomtab' switches on the free
        // classroom layout. Otherwise the native ad container and rl_enr are hidden, even when the
        // network check showed the container.
        int isclassroomtab = db.GetCount("course_tbl", " WHERE device_id = 'classroomtab'");
        if(isclassroomtab > 0) {
            tv_courseID.setText("Questionnaires" + "\n" + "(Free Version)");
        }else {
            tv_courseID.setText("Questionnaires");
            nativeLinear.setVisibility(View.GONE);
            rl_enr.setVisibility(View.GONE);
        }
         // Display builds the list only after the spinner and title are in place.
         new Display(context).execute();
    }
    /**
     * Runs display() on the UI thread, since Display calls this from its background thread and
     * views can be changed only on the UI thread; it returns once the work is queued.
     */
    public void startDisplay(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                display();

            }
        });

    }

    /**
     * Both branches share one set of layout params with 10 px top and bottom margins. In the
     * classroom branch each course row becomes a button. Otherwise each subject gets a bold header
     * followed by one row per topic, made of an order-number cell and a clickable description.
     */
    public void display(){
        final LinearLayout.LayoutParams topicLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        topicLayoutParams.setMargins(0, 10, 0, 10);



        Integer isclassroomtab = db.GetCount("course_tbl", "WHERE device_id = 'classroomtab'");
        if(isclassroomtab > 0){
            for (final Course _course : db.getCourses(" device_id = 'classroomtab'")) {

                Button btnCourse = new Button(context);
                btnCourse.setLayoutParams(topicLayoutParams);
                btnCourse.setText(_course.getCourse_desc());
                btnCourse.setAllCaps(false);
                btnCourse.setBackgroundResource(R.drawable.topicbtnstyle);
                btnCourse.setTextColor(Color.WHITE);
                btnCourse.setTextSize(20);
                // The course row id becomes the view id, so the click handler can recover the row
                // from v.getId().
                btnCourse.setId(_course.getId());
                btnCourse.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The course_id column of the clicked row is passed on as a string
                                // extra.
                                String course_id = db.getFieldString("course_id", " id="+v.getId(), "course_tbl");
                                Intent i = new Intent(context, SubjectsActivity.class);
                                i.putExtra("course_id", course_id);
                                startActivity(i);
                                // Finishing removes this screen, so going back from
                                // SubjectsActivity does not return here.
                                finish();
                            }
                        });
                linear_topic_list.addView(btnCourse);

            }
        }else{

            //display subjects
            final String course_id = db.getFieldString("course_id", "1=1", "user_tbl");
            for (final Subject _subject : db.getSubjects(course_id)) {
                TextView subject = new TextView(context);
                subject.setLayoutParams(topicLayoutParams);
                subject.setText(_subject.getDesc_subject());
                subject.setTextColor(Color.BLACK);
                subject.setTypeface(null, Typeface.BOLD);
                subject.setTextSize(20);
                linear_topic_list.addView(subject);
                LinearLayout.LayoutParams OrderHolderParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The order cell has a fixed 80 px width.
                LinearLayout.LayoutParams OrderParam = new LinearLayout.LayoutParams(80, LinearLayout.LayoutParams.MATCH_PARENT);
                // Zero width with weight 2 makes the description take all row width left after the
                // order cell.
                LinearLayout.LayoutParams DescParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2.0f);

                //display topics per subjects

                for (final Topic _topic : db.getAllTopics(" subject_id ='" + _subject.getSubject_id() + "'")) {
                    final LinearLayout childLayout = new LinearLayout(context);
                    childLayout.setLayoutParams(topicLayoutParams);
                    childLayout.setOrientation(LinearLayout.HORIZONTAL);
                    childLayout.setBackgroundResource(R.drawable.list_bg);

                    TextView order = new TextView(context);
                    order.setText(_topic.getOrder_no() + "");
                    order.setTextColor(Color.WHITE);
                    order.setBackgroundColor(getColor(R.color.colorPrimaryDark));
                    order.setTextSize(20);
                    order.setTypeface(null, Typeface.BOLD);
                    order.setGravity(Gravity.CENTER);
                    order.setLayoutParams(OrderParam);

                    childLayout.addView(order);
                    TextView desc = new TextView(context);
                    desc.setClickable(true);
                    // Topic text is stored URL-encoded and decoded for display, e.g.
                    // "Basic+Algebra%3A+Sets" shows as "Basic Algebra: Sets".
                    desc.setText(URLDecoder.decode(_topic.getTopic_desc()));
                    desc.setTextColor(Color.BLACK);
                    desc.setTextSize(20);
                    desc.setPadding(10, 10, 10, 10);
                    desc.setLayoutParams(DescParam);
                    // The topic id becomes the view id, which the click handler reads back as
                    // topic_id.
                    desc.setId(_topic.getId());
                    childLayout.addView(desc);
                    desc.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Integer topic_id = v.getId();
                            // Read at click time rather than from the spinner field, so the value
                            // saved by onItemSelected decides the target. The three named modes
                            // open TopicLoginActivity with that mode as an extra; any other value,
                            // Pre-Board Mode included, opens QuestionDemoActivity without a mode
                            // extra.
                            String exam_mode = db.getFieldString("exam_mode","1=1","setting_tbl");
                            Intent passScoreIntent;
                            if(exam_mode.equals("Scan Mode")) {
                                passScoreIntent = new Intent(context, TopicLoginActivity.class);
                                passScoreIntent.putExtra("mode", "Scan Mode");

                            }else if(exam_mode.equals("Practice Mode")) {
                                passScoreIntent = new Intent(context, TopicLoginActivity.class);
                                passScoreIntent.putExtra("mode", "Practice Mode");
                            }
                            else if(exam_mode.equals("Assessment Mode")){
                                passScoreIntent = new Intent(context, TopicLoginActivity.class);
                                passScoreIntent.putExtra("mode", "Assessment Mode");
                            }else {
                                passScoreIntent = new Intent(context, QuestionDemoActivity.class);
                            }
                            passScoreIntent.putExtra("topic_id", topic_id);
                            passScoreIntent.putExtra("subject_id", _subject.getSubject_id());
                            passScoreIntent.putExtra("course_id", course_id);
                            // quest_set "B" and get_from "topic_tbl" are the same for every topic.
                            passScoreIntent.putExtra("quest_set", "B");
                            passScoreIntent.putExtra("get_from", "topic_tbl");
                            startActivity(passScoreIntent);
                            finish();

                        }
                    });
                    linear_topic_list.addView(childLayout);
                }
            }
        }
    }

    /**
     * Assessment, Practice and Scan write their settings at once. All three set limit_quest_cnt N
     * and allow_btn_back Y. Assessment shuffles questions and options, shows the timer and hides
     * correct answers. Practice shuffles, has no timer and shows answers. Scan neither shuffles
     * nor times and shows answers.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        item = parent.getItemAtPosition(position).toString();
        Log.d("QUERY",item);
        curr_mode = item;
            if (curr_mode.equals("Assessment Mode")) {
                db.UpdateStringValue(1, "setting_tbl", "exam_mode", item);
                db.UpdateStringValue(1, "setting_tbl", "shuffle_options", "Y");
                db.UpdateStringValue(1, "setting_tbl", "shuffle_quest", "Y");
                db.UpdateStringValue(1, "setting_tbl", "limit_quest_cnt", "N");
                db.UpdateStringValue(1, "setting_tbl", "show_timer", "Y");
                db.UpdateStringValue(1, "setting_tbl", "show_correct_ans", "N");
                db.UpdateStringValue(1, "setting_tbl", "allow_btn_back", "Y");
            }else if (item.equals("Practice Mode")) {
                db.UpdateStringValue(1, "setting_tbl", "exam_mode", item);
                db.UpdateStringValue(1, "setting_tbl", "shuffle_options", "Y");
                db.UpdateStringValue(1, "setting_tbl", "shuffle_quest", "Y");
                db.UpdateStringValue(1, "setting_tbl", "limit_quest_cnt", "N");
                db.UpdateStringValue(1, "setting_tbl", "show_timer", "N");
                db.UpdateStringValue(1, "setting_tbl", "show_correct_ans", "Y");
                db.UpdateStringValue(1, "setting_tbl", "allow_btn_back", "Y");
            }else if (item.equals("Scan Mode")) {
                db.UpdateStringValue(1, "setting_tbl", "exam_mode", item);
                db.UpdateStringValue(1, "setting_tbl", "shuffle_options", "N");
                db.UpdateStringValue(1, "setting_tbl", "shuffle_quest", "N");
                db.UpdateStringValue(1, "setting_tbl", "limit_quest_cnt", "N");
                db.UpdateStringValue(1, "setting_tbl", "show_timer", "N");
                db.UpdateStringValue(1, "setting_tbl", "show_correct_ans", "Y");
                db.UpdateStringValue(1, "setting_tbl", "allow_btn_back", "Y");
            }else if (item.equals("Pre-Board Mode") && !item.equals(db.getFieldString("exam_mode"," 1=1","setting_tbl"))) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Are you sure you want to select Pre-Board Mode?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Confirming stores Pre-Board Mode with shuffling, the timer and the
                        // question limit on and correct answers hidden, then leaves for
                        // PreboardActivity.
                        db.UpdateStringValue(1, "setting_tbl", "exam_mode", item);
                        db.UpdateStringValue(1, "setting_tbl", "shuffle_options", "Y");
                        db.UpdateStringValue(1, "setting_tbl", "shuffle_quest", "Y");
                        db.UpdateStringValue(1, "setting_tbl", "limit_quest_cnt", "Y");
                        db.UpdateStringValue(1, "setting_tbl", "show_timer", "Y");
                        db.UpdateStringValue(1, "setting_tbl", "show_correct_ans", "N");
                        db.UpdateStringValue(1, "setting_tbl", "allow_btn_back", "Y");
                        Intent passScoreIntent = new Intent(getApplication(), PreboardActivity.class);
                        startActivity(passScoreIntent);
                        finish();
                    }
                });

                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Declining falls back to the Scan Mode settings, then leaves for
                        // MainActivity. This UPDATE has no WHERE clause, so exam_mode changes in
                        // every setting_tbl row, while the flags change only in row 1.
                        db.execQuery("UPDATE setting_tbl SET exam_mode = 'Scan Mode'");
                        db.UpdateStringValue(1, "setting_tbl", "shuffle_options", "N");
                        db.UpdateStringValue(1, "setting_tbl", "shuffle_quest", "N");
                        db.UpdateStringValue(1, "setting_tbl", "limit_quest_cnt", "N");
                        db.UpdateStringValue(1, "setting_tbl", "show_timer", "N");
                        db.UpdateStringValue(1, "setting_tbl", "show_correct_ans", "Y");
                        db.UpdateStringValue(1, "setting_tbl", "allow_btn_back", "Y");
                        Intent passScoreIntent = new Intent(getApplication(), MainActivity.class);
                        startActivity(passScoreIntent);
                        finish();
                    }
                });


                AlertDialog alert = builder.create();
                // The dialog buttons exist only once the dialog is shown, so their colours are set
                // after show().
                alert.show();
                Button nbutton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
                nbutton.setTextColor(ContextCompat.getColor(context, R.color.black));

                Button pbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                pbutton.setTextColor(ContextCompat.getColor(context, R.color.black));

            }
    }
    /**
     * Shows a blocking progress dialog while the list is built, on the activity's shared pd field.
     */
    private class Display extends AsyncTask<Void, Void, Void> {

        public Context context;

        public Display(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            //display progress dialog

            pd = new ProgressDialog(context);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setMessage("Loading. Please wait .... ");
            pd.setIndeterminate(true);
            // Not cancelable, so the user cannot dismiss the dialog while the list is loading.
            pd.setCancelable(false);
            pd.show();

        }

        // do main task

        @Override
        protected Void doInBackground(Void... params) {
            // Only queues display() on the UI thread; the views are built there, not on this
            // background thread.
            startDisplay();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            pd.dismiss();
        }

    }


    @Override
    protected void onDestroy() {
        // Frees a native ad that loaded while the activity was alive; one arriving later is freed
        // in the load callback.
        if (mNativeAd != null) {
            mNativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(mToggle.onOptionsItemSelected(item)){
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // This checks the framework fragment manager, not the support one. When its back stack is
        // empty, this screen closes and MainActivity is started.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            finish();
            super.onBackPressed();
           Intent mainIntent = new Intent(this,MainActivity.class);
            startActivity(mainIntent);
        }

    }

}
