/*
 * Builds a screen listing the subjects of the course named by the "course_id" extra, each subject
 * followed by its numbered topics, or shown as one clickable row when it has no topics. onCreate
 * turns on banner, native and interstitial ads only when course_tbl has a row with device_id
 * 'classroomtab' and the network is up. It picks the drawer menu by whether this device's
 * ANDROID_ID has a course row, then starts a Display task that shows a spinner while display()
 * builds the rows on the UI thread. A click picks the next activity from exam_mode in setting_tbl
 * and from quest_set, which is "B" for a registered device and "A" otherwise, then finishes this
 * screen. For an unregistered device with network, a topic click goes through showAd, and the
 * interstitial's dismiss callback launches using the fields the click set.
 */
package com.evvaro.peerprc;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.navigation.NavigationView;

import java.net.URLDecoder;
import java.util.List;

public class SubjectsActivity extends AppCompatActivity {
    LinearLayout linear_topic_list;
    Button button;
    TextView tv_courseID;
    String coursDesc, course_id, item, expired, curr_mode, exam_mode,subject_id;
    /**
     * topic_id, together with exam_mode and subject_id above, is written by the topic click
     * listener and read later by showAd and the interstitial callbacks, so these fields always
     * describe the last clicked topic.
     */
    Integer topic_id;
    String deviceId;
    LinearLayout nativeLinear, new_layout;
    LinearLayout.LayoutParams btnParams;
    FragmentTransaction fragmentTransaction;
    ProgressDialog pd;
    Context context;
    NavigationView navigationView;
    private ActionBarDrawerToggle mToggle;
    private DrawerLayout mDrawerLayout;
    private Toolbar mToolbar;
    DatabaseHelper db;
    isNetworkAvailable isNet;
    Boolean isWithNet;

    /**
     * Set only in loadIntertitialAd's onAdLoaded and reset to null after the ad shows or fails to
     * show; showAd treats null as "no ad" and launches straight away.
     */
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;
    /**
     * Kept so onDestroy can release the native ad that was rendered.
     */
    private NativeAd mNativeAd;

    @SuppressLint("HardwareIds")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subjects);
        context = this;
        // Initialization runs asynchronously and its listener is empty, so nothing below waits for
        // it before requesting ads.
        MobileAds.initialize(SubjectsActivity.this,
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {

                    }
                });
        db = new DatabaseHelper(context);
        // Counts course rows whose device_id is the literal 'classroomtab'; any count above zero
        // lets ads load when the network is up.
        Integer msters = db.GetCount("course_tbl", " WHERE device_id ='classroomtab'");
        isNet = new isNetworkAvailable(context);
        // Network state is read once here for the ad setup; the topic click reads it again before
        // choosing the ad path.
        isWithNet = isNet.networkStatus();

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        nativeLinear = findViewById(R.id.nativeLinear);

        linear_topic_list = findViewById(R.id.linear_topic_list);

        // With no matching row or no network, the banner and the native container are set to GONE
        // so they take no space in the layout.
        if(msters>0){
            if (isWithNet) {
                // The interstitial is requested now so it may already be loaded by the time a
                // topic is clicked.
                loadIntertitialAd();
                nativeLinear.setVisibility(View.VISIBLE);
                mAdView.loadAd(adRequest);

                //native
                AdLoader adLoader = new AdLoader.Builder(this,getString(R.string.native_ad_unit_id))
                        .forNativeAd(nativeAd -> {
                            // Renders the arriving native ad into the template view and keeps a
                            // reference for onDestroy.
                            NativeTemplateStyle nts = new NativeTemplateStyle.Builder().build();
                            TemplateView t = findViewById(R.id.my_template);
                            t.setStyles(nts);
                            t.setNativeAd(nativeAd);
                            mNativeAd = nativeAd;
                            // The ad may arrive after the activity is gone, when onDestroy has
                            // already run and would never release it, so it is destroyed here
                            // instead.
                            if (SubjectsActivity.this.isDestroyed()) {
                                nativeAd.destroy();
                            }
                        })
                        .withAdListener(new AdListener() {
                            @Override
                            public void onAdClicked(){
                                super.onAdClicked();
                                Log.d("RESULT","Native Ads clicked");
                            }
                            @Override
                            public void onAdClosed(){
                                super.onAdClosed();
                                Log.d("RESULT","Native Ads is closed");
                            }
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError){
                                super.onAdFailedToLoad(loadAdError);
                                Log.d("RESULT","Native Ads failed to load" + loadAdError);
                            }
                            @Override
                            public void onAdLoaded(){
                                super.onAdLoaded();
                                Log.d("RESULT","Native Ads successfully loaded");
                            }
                            @Override
                            public void onAdOpened(){
                                super.onAdOpened();
                                Log.d("RESULT","Native Ads opened");
                            }
                        })
                        .build();

                adLoader.loadAd(new AdRequest.Builder().build());
            }else{
                    mAdView.setVisibility(View.GONE);
                    nativeLinear.setVisibility(View.GONE);
            }
        }else{
            mAdView.setVisibility(View.GONE);
            nativeLinear.setVisibility(View.GONE);
        }

        // ANDROID_ID is this device's key in course_tbl; the menu choice and every click compare
        // against it.
        deviceId= Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);

        mToolbar = findViewById(R.id.nav_action);
        setSupportActionBar(mToolbar);
        mDrawerLayout = findViewById(R.id.drawerLayout);
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        navigationView = (NavigationView)findViewById(R.id.navigation_view);
        // No course row for this device gives the unactivated menu, otherwise the full menu; the
        // menu is cleared first so the inflated items replace the existing ones instead of being
        // appended to them.
        Integer msterAll = db.GetCount("course_tbl", " WHERE device_id = '" + deviceId + "'");
        if (msterAll==0) {
            navigationView.getMenu().clear();
            navigationView.inflateMenu(R.menu.menu_unactivated);
            new MenuUnactivated(navigationView,this,mDrawerLayout, SubjectsActivity.this );
        } else {
            navigationView.getMenu().clear();
            navigationView.inflateMenu(R.menu.navigation_menu);
            new Menus(navigationView,this,mDrawerLayout, SubjectsActivity.this);
        }

        Intent iin = getIntent();
        // course_id is read before the Display task runs, because display() selects subjects by
        // it.
        course_id = iin.getStringExtra("course_id");

        Display startDisplay = new Display(context);
        startDisplay.execute();
    }

    /**
     * Called from Display's background thread. runOnUiThread posts display() because it creates
     * and adds views. From a background thread it returns without waiting for display() to run.
     */
    public void startDisplay(){
        runOnUiThread(() -> display());
    }

    @SuppressLint("SetTextI18n")
    public void display() {

        LinearLayout.LayoutParams txtParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // One params object with 10 px top and bottom margins is shared by every header and row.
        txtParam.setMargins(0, 10, 0, 10);
        List<Subject> subjects = db.getSubjects(course_id);

        for (final Subject cn : subjects){
            Integer topics = db.GetCount("topic_tbl", " WHERE subject_id = '" + cn.getSubject_id() + "'");
            if(topics>0){
                TextView tvSubject = new TextView(context);
                tvSubject.setLayoutParams(txtParam);
                tvSubject.setText(cn.getDesc_subject());
                tvSubject.setTextColor(Color.BLACK);
                tvSubject.setTypeface(null, Typeface.BOLD);
                tvSubject.setTextSize(20f);
                linear_topic_list.addView(tvSubject);

                LinearLayout.LayoutParams parentParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                // The order badge is 80 px wide; the description has width 0 and weight 2, and as
                // the only weighted child it takes all remaining row width.
                LinearLayout.LayoutParams prioParamT = new LinearLayout.LayoutParams(80,LinearLayout.LayoutParams.MATCH_PARENT);
                LinearLayout.LayoutParams descParamT = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT, 2f);


                List<Topic> topicTbls = db.getAllTopics(" subject_id ='" + cn.getSubject_id() + "'");
                for(final Topic tbl: topicTbls){
                    LinearLayout rowtLayout = new LinearLayout(context);
                    rowtLayout.setLayoutParams(txtParam);
                    rowtLayout.setOrientation(LinearLayout.HORIZONTAL);
                    rowtLayout.setBackgroundResource(R.drawable.list_bg);

                    TextView tvPriotLabel = new TextView(context);
                    // Concatenating with "" turns the Integer into text; a null order number would
                    // show as "null".
                    tvPriotLabel.setText(tbl.getOrder_no()+"");
                    tvPriotLabel.setTextColor(Color.WHITE);
                    tvPriotLabel.setBackgroundColor(this.getColor(R.color.colorPrimaryDark));
                    tvPriotLabel.setTextSize(20f);
                    tvPriotLabel.setTypeface(null, Typeface.BOLD);
                    tvPriotLabel.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL);
                    tvPriotLabel.setLayoutParams(prioParamT);
                    rowtLayout.addView(tvPriotLabel);

                    TextView tvDescLabel = new TextView(context);
                    tvDescLabel.setClickable(true);
                    // URLDecoder turns percent escapes into characters and '+' into spaces before
                    // the description is shown.
                    String urlDecode = URLDecoder.decode(tbl.getTopic_desc());
                    tvDescLabel.setText(urlDecode);
                    tvDescLabel.setTextColor(Color.BLACK);
                    tvDescLabel.setTextSize(20f);
                    tvDescLabel.setPadding(10, 10, 10, 10);
                    tvDescLabel.setLayoutParams(descParamT);
                    // The view id carries the topic's table id, so the shared listener recovers
                    // the clicked topic through view.getId().
                    tvDescLabel.setId(tbl.getId());
                    rowtLayout.addView(tvDescLabel);
                    tvDescLabel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Stored in the field rather than a local because showAd and the
                            // interstitial dismiss callback read it after this method returns.
                            topic_id = view.getId();
                            Intent intent;
                            // The mode is read again on every click, so a changed setting applies
                            // without rebuilding the list.
                            exam_mode = db.getFieldString("exam_mode", "1=1", "setting_tbl");
                            Log.d("RESULT", topic_id + " " + exam_mode);
                            String quest_set;
                            // Registration is checked again at click time: any course row for this
                            // device gives set "B", none gives set "A".
                            Integer msterAll = db.GetCount("course_tbl", " WHERE device_id = '" + deviceId + "'");
                            if (msterAll > 0) {

                                quest_set = "B";
                            }else {
                                quest_set = "A";
                            }
                            subject_id = cn.getSubject_id();
                            // For set A, a device with network goes through showAd, which either
                            // shows the interstitial and launches on dismiss or launches at once.
                            // A device without network launches here directly.
                            if (quest_set.equals("A")) {
                            isWithNet = isNet.networkStatus();
                            if(isWithNet){
                                    Log.d("RESULT-Ads","show interstitial");
                                    showAd();
                                }else{
                                    // Mode mapping: "Scan Mode" opens QuestionLearningActivity,
                                    // "Practice Mode" opens QuestionTrainingActivity, and any
                                    // other value opens QuestionExaminationActivity.
                                    if (exam_mode.equals("Scan Mode")) {
                                        intent = new Intent(context, QuestionLearningActivity.class);
                                    }else{
                                        if (exam_mode.equals("Practice Mode")) {
                                            intent = new Intent(context, QuestionTrainingActivity.class);
                                        }else{
                                           intent = new Intent(context, QuestionExaminationActivity.class);
                                        }
                                    }


                                    intent.putExtra("topic_id", topic_id);
                                    intent.putExtra("subject_id", subject_id);
                                    intent.putExtra("course_id", course_id);
                                    intent.putExtra("quest_set", quest_set);
                                    intent.putExtra("get_from", "topic_tbl");
                                    startActivity(intent);
                                    // Finishing removes this list from the back stack; returning
                                    // to it goes through whatever the question screen starts.
                                    finish();
                                }



                            }else{
                                // For set B, the three known modes go to TopicLoginActivity with a
                                // "mode" extra. Any other value replaces the intent with
                                // QuestionDemoActivity, which gets no mode extra. For example
                                // "Practice Mode" opens the login screen with mode "Practice
                                // Mode", while an unknown value opens the demo screen.
                                intent = new Intent(context, TopicLoginActivity.class);

                                if (exam_mode.equals("Scan Mode")) {
                                    intent.putExtra("mode", "Scan Mode");
                                }else{
                                    if (exam_mode.equals("Practice Mode")) {
                                        intent.putExtra("mode", "Practice Mode");
                                    }else{
                                        if (exam_mode.equals("Assessment Mode")) {
                                            intent.putExtra("mode", "Assessment Mode");
                                        }else{
                                            intent = new Intent(context, QuestionDemoActivity.class);
                                        }
                                    }
                                }


                                intent.putExtra("topic_id", topic_id);
                                intent.putExtra("subject_id", cn.getSubject_id());
                                intent.putExtra("course_id", course_id);
                                intent.putExtra("quest_set", quest_set);
                                intent.putExtra("get_from", "topic_tbl");
                                startActivity(intent);
                                finish();
                            }

                        }
                    });
                    linear_topic_list.addView(rowtLayout);
                }
            }else{
                // a subject without topics is listed as one row of its own
                final Integer msterAll = db.GetCount("course_tbl", " WHERE device_id = '" + deviceId + "'");
                // Registered devices see a "Majorship" header above this row.
                if (msterAll > 0) {
                    TextView tvMajor = new TextView(context);
                    tvMajor.setText("Majorship");
                    tvMajor.setLayoutParams(txtParam);
                    tvMajor.setTextColor(Color.BLACK);
                    tvMajor.setTypeface(null, Typeface.BOLD);
                    tvMajor.setTextSize(20f);
                    linear_topic_list.addView(tvMajor);
                }

                LinearLayout.LayoutParams prioParam = new LinearLayout.LayoutParams(80,LinearLayout.LayoutParams.MATCH_PARENT);
                LinearLayout.LayoutParams descParam = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT, 2f);

                LinearLayout rowLayout = new LinearLayout(context);
                rowLayout.setLayoutParams(txtParam);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                rowLayout.setBackgroundResource(R.drawable.list_bg);

                TextView tvPrioLabel = new TextView(context);
                // The badge shows "1" for a registered device and the subject's prio otherwise.
                if (msterAll > 0) {
                    tvPrioLabel.setText("1");
                }else{
                    tvPrioLabel.setText(cn.getPrio()+"");
                }
                tvPrioLabel.setTextColor(Color.WHITE);
                tvPrioLabel.setBackgroundColor(this.getColor(R.color.colorPrimaryDark));
                tvPrioLabel.setTextSize(20f);
                tvPrioLabel.setTypeface(null, Typeface.BOLD);
                tvPrioLabel.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL);
                tvPrioLabel.setLayoutParams(prioParam);
                rowLayout.addView(tvPrioLabel);

                TextView tvDescLabel = new TextView(context);
                tvDescLabel.setClickable(true);
                String urlDecode = URLDecoder.decode(cn.getDesc_subject());
                tvDescLabel.setText(urlDecode);
                tvDescLabel.setTextColor(Color.BLACK);
                tvDescLabel.setTextSize(20f);
                tvDescLabel.setPadding(10, 10, 10, 10);
                tvDescLabel.setLayoutParams(descParam);
                // The subject's table id is stored as the view id, but the click only logs it; the
                // launch uses cn's subject_id.
                tvDescLabel.setId(cn.getId());
                rowLayout.addView(tvDescLabel);
                tvDescLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Integer clickedId = view.getId();
                        String examMode = db.getFieldString("exam_mode", "1=1", "setting_tbl");
                        Log.d("RESULT", clickedId + " " + examMode);
                        String quest_set;
                        if (msterAll > 0) {
                            quest_set = "B";
                        }else {
                            quest_set = "A";
                        }
                        Intent intent;
                        // Subject rows in set A launch directly with no ad step. They send
                        // topic_id 0 and get_from "subject_tbl", where topic rows send the topic's
                        // id and "topic_tbl".
                        if (quest_set.equals("A")) {
                            if (examMode.equals("Scan Mode")) {
                                intent = new Intent(context, QuestionLearningActivity.class);
                            }else{
                                if (examMode.equals("Practice Mode")) {
                                    intent = new Intent(context, QuestionTrainingActivity.class);
                                }else{
                                    intent = new Intent(context, QuestionExaminationActivity.class);
                                }
                            }
                            String subjectId = cn.getSubject_id();
                            intent.putExtra("topic_id", 0);
                            intent.putExtra("subject_id", subjectId);
                            intent.putExtra("course_id", course_id);
                            intent.putExtra("quest_set", quest_set);
                            intent.putExtra("get_from", "subject_tbl");
                            startActivity(intent);
                            finish();
                        }else{
                            // Same mode routing as for topic rows in set B, but with topic_id 0
                            // and get_from "subject_tbl".
                            intent = new Intent(context, TopicLoginActivity.class);

                            if (examMode.equals("Scan Mode")) {
                                intent.putExtra("mode", "Scan Mode");
                            }else{
                                if (examMode.equals("Practice Mode")) {
                                    intent.putExtra("mode", "Practice Mode");
                                }else{
                                    if (examMode.equals("Assessment Mode")) {
                                        intent.putExtra("mode", "Assessment Mode");
                                    }else{
                                        intent = new Intent(context, QuestionDemoActivity.class);
                                    }
                                }
                            }

                            intent.putExtra("topic_id", 0);
                            intent.putExtra("subject_id", cn.getSubject_id());
                            intent.putExtra("course_id", course_id);
                            intent.putExtra("quest_set", quest_set);
                            intent.putExtra("get_from", "subject_tbl");
                            startActivity(intent);
                            finish();
                        }
                    }
                });
                linear_topic_list.addView(rowLayout);
            }
        }

    }

    /**
     * Reached from the set-A topic click and from the failed-to-show callback. A loaded
     * interstitial is shown and the launch waits for onAdDismissedFullScreenContent. Otherwise it
     * launches at once with the same mode mapping, quest_set "A" and get_from "topic_tbl".
     */
    public void showAd(){

        if(mInterstitialAd !=null){
            mInterstitialAd.show(SubjectsActivity.this);
        }else{
            Log.d("RESULT","Ad failed to load2");
            Intent intent;
            if (exam_mode.equals("Scan Mode")) {
                intent = new Intent(context, QuestionLearningActivity.class);
            }else{
                if (exam_mode.equals("Practice Mode")) {
                    intent = new Intent(context, QuestionTrainingActivity.class);
                }else{
                    intent = new Intent(context, QuestionExaminationActivity.class);
                }
            }
            intent.putExtra("topic_id", topic_id);
            intent.putExtra("subject_id", subject_id);
            intent.putExtra("course_id", course_id);
            intent.putExtra("quest_set", "A");
            intent.putExtra("get_from", "topic_tbl");
            startActivity(intent);
            finish();
        }
    }

    /**
     * Requests one interstitial asynchronously; on success it stores the ad and attaches
     * callbacks. It is called only from onCreate, so each activity instance loads at most one ad.
     */
    private void loadIntertitialAd(){
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this,getString(R.string.intertitial_ad_unit_id),adRequest,new InterstitialAdLoadCallback(){
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError){
                super.onAdFailedToLoad(loadAdError);
                Log.d("RESULT","Ad failed to load");
                mInterstitialAd = null;
            }
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd){
                super.onAdLoaded(interstitialAd);
                Log.d("RESULT","Ad loaded successfully");
                mInterstitialAd= interstitialAd;
                // The full-screen callbacks run after show() and finish the navigation that the
                // click started.
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                    @Override
                    public void onAdClicked(){
                        super.onAdClicked();
                    }
                    @Override
                    public void onAdDismissedFullScreenContent(){
                        super.onAdDismissedFullScreenContent();
                        Log.d("RESULT","Ad dismissed");
                        Intent intent;
                        if (exam_mode.equals("Scan Mode")) {
                            intent = new Intent(context, QuestionLearningActivity.class);
                        }else{
                            if (exam_mode.equals("Practice Mode")) {
                                intent = new Intent(context, QuestionTrainingActivity.class);
                            }else{
                                intent = new Intent(context, QuestionExaminationActivity.class);
                            }
                        }
                        intent.putExtra("topic_id", topic_id);
                        intent.putExtra("subject_id", subject_id);
                        intent.putExtra("course_id", course_id);
                        intent.putExtra("quest_set", "A");
                        intent.putExtra("get_from", "topic_tbl");
                        startActivity(intent);
                        finish();
                    }
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError){
                        super.onAdFailedToShowFullScreenContent(adError);
                        Log.d("RESULT","Ad failed to show");
                        // Clearing the field first makes the showAd call below take its
                        // direct-launch branch, so the user still reaches the question screen.
                        mInterstitialAd = null;
                        showAd();
                    }
                    @Override
                    public void onAdShowedFullScreenContent(){
                        super.onAdShowedFullScreenContent();
                        Log.d("RESULT","Ad showed successfully");
                        // Cleared once shown so the same ad object cannot be shown a second time;
                        // the dismiss callback still performs the launch.
                        mInterstitialAd = null;
                    }
                });
            }
        });
    }

    /**
     * Shows a blocking spinner around the list build; its own context field shadows the activity's
     * field of the same name.
     */
    private class Display extends AsyncTask<Void, Void, Void> {

        public Context context;

        public Display(Context c) {
            this.context = c;
        }

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            pd = new ProgressDialog(this.context);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setMessage("Loading. Please wait .... ");
            pd.setIndeterminate(true);
            // Not cancelable, so the user cannot dismiss the spinner while the list is being
            // built.
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Only posts display() to the UI thread; no list work is done on the background
            // thread.
            startDisplay();
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            // Runs once doInBackground returns, which happens right after display() is posted.
            pd.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // mNativeAd is null when no native ad arrived, for example when ads were turned off.
        if (mNativeAd != null) {
            mNativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle handles the toolbar's home button and opens or closes the drawer.
        if (mToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed(){
        Intent intent;
        intent = new Intent(context, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
