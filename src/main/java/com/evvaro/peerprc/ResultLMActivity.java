/*
 * Shows the result of one learning-mode attempt, described by the launching intent's extras, and
 * sends the learner to a retake, to the next topic or subject in order, or to a sibling topic or
 * subject. onCreate reads the extras, looks up the descriptions and orders through DatabaseHelper,
 * and builds the buttons. Every navigation choice first stores its target in btn_id and
 * subject_id. It then either starts QuestionLearningActivity directly or calls showAd, whose
 * interstitial-dismissal callback launches with those same fields. The options menu counts answers
 * per category in onPrepareOptionsMenu, and onOptionsItemSelected reads those counts to decide
 * whether to open ResultMenuActivity.
 */
package com.evvaro.peerprc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.util.List;

/**
 * Works in one of two modes picked by get_from: "subject_tbl" means a whole-subject review, where
 * subjects are ordered by prio within a course; any other value means topic mode, where topics are
 * ordered by order_no within a subject.
 */
public class ResultLMActivity extends AppCompatActivity {
    String quest_set, get_from, deviceId;
    Integer exam_taken_id, topic_id,score,questCnt;
    /**
     * btn_id carries the target topic id from a click handler to showAd and the ad callbacks, with
     * 0 meaning a whole-subject review. order_no and max_no decide whether a next item exists.
     */
    Integer order_no,score_pct,passing,btn_id,max_no,expired;
    DatabaseHelper db;
    TextView courseDesc,topicDesc;
    private Toolbar mToolbar;
    private DrawerLayout      mDrawerLayout;
    private ActionBarDrawerToggle mToggle;
    File imagePath ;
    String course_id, subject_id;
    NavigationView navigationView;
    isNetworkAvailable isNet;
    Boolean isWithNet ;
    /**
     * Null means no interstitial is ready, because it has not loaded, failed, or was already
     * shown. showAd then skips the ad and launches the next screen straight away.
     */
    private com.google.android.gms.ads.interstitial.InterstitialAd mInterstitialAd;
    private NativeAd mNativeAd;
    LinearLayout nativeLinear;
    /**
     * Filled by onPrepareOptionsMenu and read by onOptionsItemSelected, so the menu actions see
     * the counts from the last time the menu was prepared.
     */
    int cnt_correct, cnt_bm, cnt_incorrect, cnt_incomplete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_lm);
        mToolbar = findViewById(R.id.nav_action2);
        setSupportActionBar(mToolbar);
        mDrawerLayout = findViewById(R.id.drawerLayout);
        mToggle = new ActionBarDrawerToggle(this,mDrawerLayout, R.string.open, R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // getInt gives 0 for a missing key, but getString gives null. quest_set and get_from must
        // be supplied because later equals calls are made on them.
        exam_taken_id = getIntent().getExtras().getInt( "exam_taken_id");
        quest_set = getIntent().getExtras().getString("quest_set");
        course_id = getIntent().getExtras().getString("course_id");
        subject_id = getIntent().getExtras().getString("subject_id");
        topic_id = getIntent().getExtras().getInt("topic_id");
        get_from = getIntent().getExtras().getString("get_from");
        score = getIntent().getExtras().getInt("score");
        questCnt = getIntent().getExtras().getInt("quest_cnt");

        // Integer division would truncate to 0 for any score below questCnt, so both operands are
        // widened to double first. For example, score 7 of questCnt 9 gives 7 × 100 / 9 = 77.7,
        // and the cast truncates it to 77. With questCnt 0 nothing throws: 0/0 is NaN and casts to
        // 0, while a positive score over 0 is Infinity and casts to Integer.MAX_VALUE.
        score_pct =(int) (((double) score * 100) / (double) questCnt);

        Log.d("RESULT", " COURSEID" + course_id);
        db = new DatabaseHelper(this);
        // When the caller sent no course, it is taken from the topic row, so the course
        // description and the subject queries below still have a course id.
        if (course_id == null || course_id.equals("")){
            course_id = db.getFieldString("course_id"," id =" + topic_id, " topic_tbl");
        }

        isNet = new isNetworkAvailable(this);
        // Captured once here. The retake button and the sibling buttons use this snapshot, while
        // the proceed button asks for the network state again when clicked.
        isWithNet =  isNet.networkStatus();

        nativeLinear = findViewById(R.id.nativeLinear);

        // Only question set "A" shows ads. For any other set the native slot is hidden and no
        // interstitial is loaded, so mInterstitialAd stays null and showAd always takes its
        // direct-launch path.
        if(quest_set.equals("A")) {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {

                }
            });

            // The load is asynchronous. If a button is tapped before it completes, showAd finds
            // the field still null and navigates without an ad.
            loadIntertitialAd();

            // The native ad is requested only when the network was available at creation;
            // otherwise its container is collapsed with GONE so it takes no space.
            if (isWithNet) {
                nativeLinear.setVisibility(View.VISIBLE);
                AdLoader adLoader = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id))
                        .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                            @Override
                            public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                                NativeTemplateStyle styles = new
                                        NativeTemplateStyle.Builder().build();

                                TemplateView template = findViewById(R.id.my_template);
                                template.setStyles(styles);
                                template.setNativeAd(nativeAd);
                                mNativeAd = nativeAd;

                                // If the activity was destroyed before the ad arrived, onDestroy
                                // has already run and will not release it, so it is released here.
                                if (isDestroyed()) {
                                    nativeAd.destroy();
                                }

                            }

                        })
                        .withAdListener(new AdListener() {
                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();
                                Log.d("RESULT", "Native Ads clicked");
                            }

                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                Log.d("RESULT", "Native Ads is closed");
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                super.onAdFailedToLoad(loadAdError);
                                Log.d("RESULT", "Native Ads failed to load" + loadAdError);
                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                Log.d("RESULT", "Native Ads successfully loaded");
                            }

                            @Override
                            public void onAdOpened() {
                                super.onAdOpened();
                                Log.d("RESULT", "Native Ads opened");
                            }
                        }).build();

                adLoader.loadAd(new AdRequest.Builder().build());

            } else {
                nativeLinear.setVisibility(View.GONE);

            }
        }
        else{
            nativeLinear.setVisibility(View.GONE);
        }



        String course = db.getFieldString("course_desc"," course_id = '" + course_id + "'","course_tbl");
        String topic = db.selectValue(topic_id,"topic_tbl","topic_desc");
        db.selectValueInt(topic_id,"topic_tbl","passing_mark");
        String subjectDesc = db.getFieldString("desc_subject"," subject_id = '" + subject_id + "'","subject_tbl");

        expired = db.GetCount("course_tbl"," WHERE device_id ='classroomtab'");

        courseDesc = findViewById(R.id.tv_LMresultCourse);
        courseDesc.setText(course);

        topicDesc = findViewById(R.id.tv_LMresultTopic);
        // In subject mode the heading shows the subject's description in parentheses; otherwise it
        // shows the topic's.
        if (get_from.equals("subject_tbl"))
            topicDesc.setText( "( " +subjectDesc + " )" );
        else
        topicDesc.setText("( " + topic + " )");
        Log.d("RESULT", get_from + " " + subject_id);

        TextView dateTaken = findViewById(R.id.tv_LMdateTaken);
        dateTaken.setText("Date Taken : " + db.selectValue(exam_taken_id,"exam_taken_tbl","date_start"));

        TextView countQuest = findViewById(R.id.tv_LMquestCnt);
        String add = "  " + questCnt ;
        // Appends the count to the label's existing text instead of replacing it, so the layout
        // supplies the caption.
        countQuest.setText(countQuest.getText() + add);

        // Subject mode compares the subject's prio with the highest prio in the course. Topic mode
        // compares the topic's order_no with the highest order_no in the subject. For example,
        // topic order 3 of max 5 lets the proceed button go to order 4.
        if (get_from.equals("subject_tbl")) {
            order_no = db.getFieldInt("prio"," subject_id = '" + subject_id +"'","subject_tbl");
            max_no = db.selectMax("subject_tbl","prio", " course_id = '" + course_id +"'");
        }
        else {
            order_no = db.selectValueInt(topic_id, "topic_tbl", "order_no");
            max_no = db.selectMax("topic_tbl", "order_no", " subject_id = '" + subject_id + "'");
        }
        Button btn_rh = findViewById(R.id.btn_lmretake);
        Button btn_ro = findViewById(R.id.btn_lmproceed);

        Log.d("RESULT", " MAX :" + max_no);

        // A retake reuses the current topic_id. With the network snapshot true it goes through
        // showAd, which for a non-"A" set finds no interstitial and launches at once.
        btn_rh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isWithNet){
                    btn_id = topic_id;
                    showAd();
                }
                else {
                    Intent intent = new Intent(ResultLMActivity.this, QuestionLearningActivity.class);
                    intent.putExtra("topic_id", topic_id);
                    intent.putExtra("course_id", course_id);
                    intent.putExtra("subject_id", subject_id);
                    intent.putExtra("get_from", get_from);
                    intent.putExtra("quest_set", quest_set);
                     startActivity(intent);
                    finish();

                }
            }
        });

        // The proceed button only gets a handler when a later item exists. Otherwise it is made
        // INVISIBLE, which keeps its place in the layout.
        if(max_no > order_no) {
            btn_ro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The next item is the one whose order is exactly one more, e.g. order_no 2
                    // looks up order 3. This relies on orders being consecutive within the subject
                    // or course.
                    Integer newOrder = order_no + 1;
                    Integer tID;
                    Integer newSID = 0;
                    if(!get_from.equals("subject_tbl")) {
                        // Resolves the topic id in the same subject that holds the next order_no.
                        // It is kept in tID so each branch below can pass it on.
                        tID = db.selectValueIntWhere("topic_tbl", "id", " subject_id = '" + subject_id + "' and order_no = " + newOrder);

                        if (quest_set.equals("A")) {
                            // Checks the network again at click time, so a connection lost after
                            // creation skips the ad path.
                            isWithNet = isNet.networkStatus();


                            if (isWithNet) {


                                // Stored in the field because the launch may happen later, in the
                                // interstitial's dismissal callback, which reads btn_id.
                                btn_id = tID;
                                showAd();
                            } else {
                                Intent intent = new Intent(ResultLMActivity.this, QuestionLearningActivity.class);
                                intent.putExtra("topic_id", tID);
                                intent.putExtra("course_id", course_id);
                                intent.putExtra("subject_id", subject_id);
                                intent.putExtra("get_from", get_from);
                                intent.putExtra("quest_set", quest_set);
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            Log.d("RESULT", " TID : " + tID + " - " + newOrder);
                            Intent intent = new Intent(ResultLMActivity.this, QuestionLearningActivity.class);
                            intent.putExtra("topic_id", tID);
                            intent.putExtra("course_id", course_id);
                            intent.putExtra("subject_id", subject_id);
                            intent.putExtra("get_from", get_from);
                            intent.putExtra("quest_set", quest_set);
                            startActivity(intent);
                            finish();
                        }

                    }
                    else {
                        if (quest_set.equals("A")) {
                            isWithNet = isNet.networkStatus();
                            // subject_id is overwritten before showAd so the delayed launch opens
                            // the next subject. The next subject is the one with prio one higher
                            // in the same course.
                            String newSubj =  db.getFieldString("subject_id"," course_id = '" + course_id + "' AND prio = " + newOrder , "subject_tbl");
                            subject_id = newSubj;

                            if(isWithNet){
                                // Topic 0 asks QuestionLearningActivity for the whole subject
                                // rather than a single topic.
                                btn_id = 0;
                                Log.d("RESULT", "NEW SUBJ "+ newSubj + " " + newOrder);
                                showAd();
                            }else {
                                Intent intent = new Intent(ResultLMActivity.this, QuestionLearningActivity.class);
                                intent.putExtra("topic_id", 0);
                                intent.putExtra("course_id", course_id);
                                intent.putExtra("subject_id", subject_id);
                                intent.putExtra("get_from", get_from);
                                intent.putExtra("quest_set", quest_set);
                                startActivity(intent);
                                finish();
                            }
                        } else {

                            // Same lookup as the "A" branch but without ads: the field is updated,
                            // then the next subject is opened directly with topic 0.
                            subject_id =  db.getFieldString("subject_id"," course_id = '" + course_id + "' AND prio = " + newOrder , "subject_tbl");
                            Intent intent = new Intent(ResultLMActivity.this, QuestionLearningActivity.class);
                                intent.putExtra("topic_id", 0);
                                intent.putExtra("course_id", course_id);
                                intent.putExtra("subject_id", subject_id);
                                intent.putExtra("get_from", get_from);
                                intent.putExtra("quest_set", quest_set);
                                startActivity(intent);
                            finish();
                        }
                    }
                }
            });
        }
        else {
            btn_ro.setVisibility(View.INVISIBLE);
        }

        LinearLayout ll_lmOtherTopic = findViewById(R.id.ll_lmOtherTopic);

        // Lists the other subjects of the course, or in topic mode the other topics of the
        // subject. Each one becomes a button appended to the container, and the current item is
        // skipped.
        if (get_from.equals("subject_tbl")) {
            List<Subject> subjects = db.getSubjects(course_id);
            for (Subject st: subjects) {
                if (!st.getSubject_id().equals(subject_id)) {
                    Button btnTag = new Button(this);
                    // The button's view id is set to the row id so the shared click listener can
                    // recover which row was tapped.
                    btnTag.setId(st.getId());
                    btnTag.setText(st.getDesc_subject());
                    btnTag.setBackgroundResource(R.drawable.scorebg);
                    btnTag.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    btnTag.setAllCaps(false);

                    btnTag.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The view id is the row id assigned when the button was built. In
                            // subject mode it is the subject row, used to resolve subject_id.
                            btn_id = view.getId();

                            subject_id = db.getFieldString("subject_id", " id = " + btn_id, " subject_tbl");
                            // A whole-subject review: topic_id 0, as the subject rows on Home send.
                            btn_id = 0;

                            // Without ads, a subject that has topics is sent to MainActivity to
                            // pick one. A subject without topics is opened directly as a
                            // whole-subject review.
                            if (quest_set.equals("A")) {
                                if (isWithNet)
                                    showAd();
                                else {
                                    Intent intent = new Intent(ResultLMActivity.this, QuestionLearningActivity.class);
                                    intent.putExtra("topic_id", btn_id);
                                    intent.putExtra("subject_id", subject_id);
                                    intent.putExtra("course_id", course_id);
                                    intent.putExtra("quest_set", quest_set);
                                    intent.putExtra("get_from", get_from);
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                // Counts topic rows for the chosen subject. Any positive count
                                // routes to MainActivity instead of starting questions.
                                int chkTable = db.GetCount("topic_tbl"," WHERE subject_id = '" + subject_id + "'");
                                if (chkTable > 0) {
                                    Intent intent = new Intent(ResultLMActivity.this, MainActivity.class);
                                    intent.putExtra("subject_id", subject_id);
                                    intent.putExtra("course_id", course_id);
                                    intent.putExtra("quest_set", quest_set);
                                    intent.putExtra("get_from", get_from);
                                    startActivity(intent);
                                    finish();
                                }
                                else {
                                    Intent intent = new Intent(ResultLMActivity.this, QuestionLearningActivity.class);
                                    intent.putExtra("topic_id", btn_id);
                                    intent.putExtra("subject_id", subject_id);
                                    intent.putExtra("course_id", course_id);
                                    intent.putExtra("quest_set", quest_set);
                                    intent.putExtra("get_from", get_from);
                                    startActivity(intent);
                                    finish();
                                }
                            }

                        }
                    });
                    ll_lmOtherTopic.addView(btnTag);

                }
            }
        } else {

            List<Topic> topics = db.getAllTopics( " subject_id = '" + subject_id + "'");
            for (Topic tc : topics) {
                int tID = tc.getId();
                // Skips the topic that was just taken, so only other topics get a button.
                if (tID != topic_id) {
                    Button btnTag = new Button(this);
                    btnTag.setId(tc.getId());
                    btnTag.setText(tc.getTopic_desc());
                    btnTag.setBackgroundResource(R.drawable.scorebg);
                    btnTag.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    btnTag.setAllCaps(false);

                    btnTag.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Here the view id is itself the topic id that is launched. subject_id
                            // stays unchanged because sibling topics share the current subject.
                            btn_id = view.getId();
                            if (quest_set.equals("A")) {

                                if(isWithNet) {

                                    showAd();
                                }
                                else {
                                    Intent intent = new Intent(ResultLMActivity.this, QuestionLearningActivity.class);
                                    intent.putExtra("topic_id", btn_id);
                                    intent.putExtra("subject_id", subject_id);
                                    intent.putExtra("course_id", course_id);
                                    intent.putExtra("quest_set", quest_set);
                                    intent.putExtra("get_from", get_from);
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                Intent intent = new Intent(ResultLMActivity.this, QuestionLearningActivity.class);
                                intent.putExtra("topic_id", btn_id);
                                intent.putExtra("subject_id", subject_id);
                                intent.putExtra("course_id", course_id);
                                intent.putExtra("quest_set", quest_set);
                                intent.putExtra("get_from", get_from);
                                startActivity(intent);
                                finish();
                            }
                        }
                    });
                    ll_lmOtherTopic.addView(btnTag);

                }
            }
        }
        // Devices without an activated course get the reduced navigation menu.
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        navigationView = findViewById(R.id.navigation_view);
        // Counts courses registered to this device's ANDROID_ID. Zero selects the unactivated menu
        // resource, and any other count selects the full navigation menu.
        int getExpire = db.GetCount("course_tbl", " WHERE device_id = '" + deviceId + "'");
        if (getExpire  == 0){
            navigationView.getMenu().clear();
            navigationView.inflateMenu(R.menu.menu_unactivated);
            MenuUnactivated mnAct = new MenuUnactivated(navigationView,this, mDrawerLayout,this);

        }
        else {
            navigationView.getMenu().clear();
            navigationView.inflateMenu(R.menu.navigation_menu);
            Menus mn = new Menus(navigationView, this, mDrawerLayout, this);
        }

    }

    /**
     * Callers must set btn_id and subject_id first. If an interstitial is ready it is shown, and
     * navigation happens later in its dismissal callback. Otherwise QuestionLearningActivity is
     * started at once with the current fields and this activity finishes.
     */
    public void showAd() {

        if(mInterstitialAd != null)
        {
            mInterstitialAd.show(ResultLMActivity.this);


        }
        else{

            Log.d("RESULT", "Ad failed to load2");
            Intent intent = new Intent(ResultLMActivity.this, QuestionLearningActivity.class);

            intent.putExtra("topic_id", btn_id);
            intent.putExtra("subject_id", subject_id);
            intent.putExtra("course_id", course_id);
            intent.putExtra("quest_set", quest_set);
            intent.putExtra("get_from", get_from);
            startActivity(intent);
            finish();
        }
    }
    /**
     * Loads one interstitial, which is stored in mInterstitialAd when it arrives. Its full-screen
     * callback turns a dismissal into the navigation that showAd deferred.
     */
    private void loadIntertitialAd(){
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this,getString(R.string.intertitial_ad_unit_id),adRequest, new InterstitialAdLoadCallback(){
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.d("RESULT", "Ad failed to load");
                mInterstitialAd = null;
            }

            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                Log.d("RESULT", "Ad loaded successfully");
                mInterstitialAd = interstitialAd;
                // The callback must be attached before show() is called, because navigation after
                // the ad depends entirely on onAdDismissedFullScreenContent.
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        Log.d("RESULT", "Ad dismissed");

                        // Reads btn_id and subject_id as they were when the ad was shown, so the
                        // tapped target is launched after the ad closes.
                        Intent intent = new Intent(ResultLMActivity.this, QuestionLearningActivity.class);
                        intent.putExtra("topic_id", btn_id);
                        intent.putExtra("subject_id", subject_id);
                        intent.putExtra("course_id", course_id);
                        intent.putExtra("quest_set", quest_set);
                        intent.putExtra("get_from", get_from);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        Log.d("RESULT", "Ad failed to show");
                        // Clearing the field before calling showAd again makes the retry take the
                        // direct-launch branch, so a failed show still navigates and does not
                        // loop.
                        mInterstitialAd = null;
                        showAd();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        Log.d("RESULT", "Ad showed successfully");
                        // An interstitial can be shown only once, so the field is cleared as soon
                        // as it appears. A later showAd call then navigates directly.
                        mInterstitialAd = null;
                    }
                });
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.result_menu,menu);
        return true;

    }
    @Override
    /*
     * @param : menu
     * Count the exam's questions per category, then set the item titles.
     * */
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Counts this attempt's question rows in four categories. For 10 questions with 6 matching
        // answers, 3 non-empty wrong answers and 1 empty answer, the titles read Correct (6),
        // Incorrect (3), Incomplete (1). Under SQL comparison rules, a NULL selected_answer meets
        // none of the three answer conditions.
        DatabaseHelper db1 = new DatabaseHelper(this);

        cnt_bm = db1.GetCount("exam_taken_quest_tbl"," WHERE exam_taken_tbl_id = " + exam_taken_id + " AND bookmarked = 'Y'");
        cnt_correct = db1.GetCount("exam_taken_quest_tbl"," WHERE exam_taken_tbl_id = " + exam_taken_id + " AND selected_answer = correct_answer");
        // Excludes empty selections so an unanswered question is counted only as incomplete, not
        // also as incorrect.
        cnt_incorrect = db1.GetCount("exam_taken_quest_tbl"," WHERE exam_taken_tbl_id = " + exam_taken_id + " AND (selected_answer != correct_answer AND selected_answer != '')");
        cnt_incomplete = db1.GetCount("exam_taken_quest_tbl"," WHERE exam_taken_tbl_id = " + exam_taken_id + " AND selected_answer = ''");

        menu.findItem(R.id.action_bookmark).setTitle("Bookmarked (" + cnt_bm + ")");
        menu.findItem(R.id.action_correct).setTitle("Correct (" + cnt_correct + ")");
        menu.findItem(R.id.action_incorrect).setTitle("Incorrect (" + cnt_incorrect + ")");
        menu.findItem(R.id.action_incomplete).setTitle("Incomplete (" + cnt_incomplete + ")");
        return super.onPrepareOptionsMenu(menu);

    }

    @Override
    /*
     * @param : item
     * Switch on the selected item, then make a message if the selected category is empty.
     * */

    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // to be able to toggle back to the closed position
        if(mToggle.onOptionsItemSelected(item))
        {
            return true;
        }
        // The extras shared by every category are set before the switch. Each case only adds its
        // menu_type code: B, C, INC or I.
        Intent mnResult;
        mnResult = new Intent(getApplication(), ResultMenuActivity.class);
        mnResult.putExtra("exam_taken_id",exam_taken_id);
        mnResult.putExtra("topic_id",topic_id);

        switch (item.getItemId()) {

            case R.id.action_bookmark:

                // Uses the count from the last onPrepareOptionsMenu. An empty category shows a
                // toast instead of opening an empty list.
                if(cnt_bm>0) {
                    mnResult.putExtra("menu_type","B");
                    startActivity(mnResult);
                }
                else
                    Toast.makeText(ResultLMActivity.this,"No bookmarked question.",Toast.LENGTH_LONG ).show();
                return true;

            case R.id.action_correct:
                if(cnt_correct>0) {
                    mnResult.putExtra("menu_type","C");
                    startActivity(mnResult);

                }
                else
                    Toast.makeText(ResultLMActivity.this,"No correct answer.",Toast.LENGTH_LONG ).show();
                return true;

            case R.id.action_incomplete:
                if(cnt_incomplete>0) {
                    mnResult.putExtra("menu_type","INC");
                    startActivity(mnResult);

                }
                else
                    Toast.makeText(ResultLMActivity.this,"No incomplete question.",Toast.LENGTH_LONG).show();
                return true;

            case R.id.action_incorrect:
                if(cnt_incorrect>0) {
                    mnResult.putExtra("menu_type","I");
                    startActivity(mnResult);
                }
                else
                    Toast.makeText(ResultLMActivity.this,"No incorrect answer.",Toast.LENGTH_LONG ).show();
                return true;

            default:
                // Returning false leaves any unhandled item to the default processing, including
                // the home button when the drawer toggle did not take it.
                return false;

        }

    }

    protected boolean shouldAskPermissions() {
        return true;
    }
    /**
     * Asks for the two storage permissions with request code 200. The user's answer is delivered
     * to onRequestPermissionsResult under that code.
     */
    protected void askPermissions(){
        String[] permission = {
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
        };
        int requestCode = 200;
        requestPermissions(permission,requestCode);
    }

    /**
     * The root view's drawing cache is enabled to read its pixels. Bitmap.createBitmap copies it
     * so the result stays valid after the cache is disabled and released.
     */
    public Bitmap takeScreenshot(){
        View root = findViewById(R.id.resultLearningScroll).getRootView();
        root.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(root.getDrawingCache());
        root.setDrawingCacheEnabled(false);
        return bitmap;
    }

    @Override
    protected void onDestroy() {
        // Releases the native ad shown in the template. An ad that arrives after destruction is
        // released in the load callback instead.
        if (mNativeAd != null) {
            mNativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back always opens MainActivity without extras and finishes this screen, so it does not
        // stay on the back stack.
        Intent intent = new Intent(getApplication(),MainActivity.class);
        startActivity(intent);
        finish();
    }
}
