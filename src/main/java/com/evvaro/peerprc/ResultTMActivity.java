/*
 * Shows the result of one finished training session and sends the learner on to the next one.
 * onCreate reads the session from the intent and counts its correct answers in the local database.
 * It prints the percentage against a fixed 75% mark and builds buttons to retake, to proceed to
 * the next topic or subject by order, or to jump to a sibling. Each route either starts
 * QuestionTrainingActivity directly or goes through showAd, which shows a preloaded interstitial
 * first. btn_id and subject_id carry the target across that detour. The options menu and a summary
 * dialog break down the same session's answers.
 */
package com.evvaro.peerprc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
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

public class ResultTMActivity extends AppCompatActivity {

    TextView courseDesc;
    TextView topicDesc;
    TextView tvscore_pct;
    /**
     * Per-category answer counts for this session, filled by onPrepareOptionsMenu and read by
     * onOptionsItemSelected. They stay 0 until the menu has been prepared once.
     */
    int cnt_bm;
    int cnt_correct;
    int cnt_incorrect;
    int cnt_incomplete;
    ImageButton FAB;
    /**
     * Set only by the interstitial load callback and cleared once the ad is shown or fails to
     * show. showAd treats null as "no ad" and navigates at once.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * btn_id is the topic id that the next QuestionTrainingActivity receives. Every path sets it
     * before calling showAd, because the ad-dismiss callback reads it only later.
     */
    Integer exam_taken_id,topic_id,score,questCnt,btn_id,score_pct, order_no, max_no, expired;
    String course_id,quest_set,deviceId,subject_id,get_from;
    File imagePath;
    Context context;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mToggle;
    private Toolbar mToolbar;
    NavigationView navigationView;
    LinearLayout nativeLinear;
    isNetworkAvailable isNet;
    /**
     * Network state captured in onCreate. The proceed button refreshes it, but the retake and
     * sibling buttons use the value from creation time.
     */
    Boolean isWithNet;
    Integer passing;
    /**
     * Kept so the loaded native ad can be released in onDestroy.
     */
    NativeAd mNativeAd;

    DatabaseHelper db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_tm);
        context = this;
        // ANDROID_ID of this device, used later to decide whether any course row is activated for
        // it.
        deviceId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        db = new DatabaseHelper(this);

        // getExtras() must be non-null, so this activity can only be opened with extras. The
        // exam_taken_id, topic_id, quest_cnt, quest_set and get_from keys are all read here.
        exam_taken_id = getIntent().getExtras().getInt("exam_taken_id");
        course_id = getIntent().getExtras().getString("course_id");
        subject_id = getIntent().getExtras().getString("subject_id");
        topic_id = getIntent().getExtras().getInt("topic_id");
        // Counts rows of this session whose chosen answer equals the stored correct answer.
        // Unanswered rows hold an empty selected_answer, so they fall outside this count.
        String s_filter = " WHERE exam_taken_tbl_id = " +exam_taken_id+ " AND selected_answer = correct_answer";
        score = db.GetCount("exam_taken_quest_tbl", s_filter);
        questCnt = getIntent().getExtras().getInt("quest_cnt");
        quest_set = getIntent().getExtras().getString("quest_set");
        get_from = getIntent().getExtras().getString("get_from");
        Log.d("RESULT", " ID : " + exam_taken_id);

        // When the caller sent no course, it is looked up from the topic row, because the course
        // description and the sibling lists below need it.
        if (course_id == null || course_id.equals("")) {
            course_id = db.getFieldString("course_id", " id =" + topic_id, " topic_tbl");
        }

        isNet = new isNetworkAvailable(this);
        isWithNet = isNet.networkStatus();
        nativeLinear = findViewById(R.id.nativeLinear);

        // Only question set "A" initialises the ads SDK and preloads an interstitial. For other
        // sets mInterstitialAd stays null, so any showAd call navigates straight away.
        if(quest_set.equals("A")){
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            loadIntertitialAd();
            // The native ad container is shown only when the device is online. Otherwise it is
            // collapsed with GONE so it takes no space.
            if (isWithNet){
                nativeLinear.setVisibility(View.VISIBLE);
                AdLoader adLoader = new AdLoader.Builder(ResultTMActivity.this, getString(R.string.native_ad_unit_id))
                        .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                            @Override
                            public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                                TemplateView template = findViewById(R.id.my_template);
                                template.setStyles(styles);
                                template.setNativeAd(nativeAd);
                                mNativeAd = nativeAd;
                                // The load can finish after the activity is gone. In that case the
                                // ad is destroyed at once, since onDestroy has already run and
                                // will not release it.
                                if (isDestroyed()){
                                    nativeAd.destroy();
                                }
                            }
                        }).withAdListener(new AdListener() {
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
                                Log.d("RESULT", "Native Ads failed to load"+loadAdError);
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
            }else{
                nativeLinear.setVisibility(View.GONE);
            }
        }else {
            nativeLinear.setVisibility(View.GONE);
        }

        mToolbar = findViewById(R.id.nav_action2);
        setSupportActionBar(mToolbar);

        mDrawerLayout = findViewById(R.id.drawerLayout);
        // Links the drawer to the toolbar's home button. syncState sets the hamburger icon to
        // match the drawer's current open or closed state.
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The description lookups quote course_id and subject_id as strings, while topic_id is
        // looked up numerically by row id.
        String course_desc = db.getFieldString("course_desc", "course_id = '" + course_id + "'", "course_tbl");
        String topic_desc = db.selectValue(topic_id, "topic_tbl", "topic_desc");
        db.selectValueInt(topic_id, "topic_tbl", "passing_mark");
        String desc_subject = db.getFieldString("desc_subject", " subject_id = '" + subject_id + "'", "subject_tbl");
        db.getFieldString("passing_pct", " subject_id = '" + subject_id + "'", "subject_tbl");

        courseDesc = findViewById(R.id.tv_TMresultCourse);
        courseDesc.setText(course_desc);


        topicDesc = findViewById(R.id.tv_TMresultTopic);
        // get_from "subject_tbl" marks a whole-subject session, so the subtitle shows the subject
        // rather than the topic.
        if(get_from.equals("subject_tbl")){
            topicDesc.setText("( " + desc_subject + " )");
        }else{
            topicDesc.setText("( " + topic_desc + " )");

        }
        tvscore_pct = findViewById(R.id.tv_trainingScore);
        // The division is done in double and then truncated by the cast. For example, 7 correct of
        // 9 gives 77.77, shown as 77% and a pass. With 0 questions the double division does not
        // throw: 0/0 is NaN, which casts to 0.
        double dscore = (double) score.intValue() * 100 / (double) questCnt.intValue();
        score_pct = (int) dscore;
        tvscore_pct.setText(score_pct + "%");
        // The pass mark is fixed at 75 here and in the passing label below. It is not read from
        // the topic or subject tables.
        if (score_pct >= 75) {
            tvscore_pct.setTextColor(getResources().getColor(R.color.passed));
            TextView resdiv = findViewById(R.id.tm_resresult);
            // Each label keeps its layout text as a prefix, and the value is appended to it. The
            // cast assumes the TextView holds a plain String.
            String restxt = (String) resdiv.getText();
            resdiv.setText(restxt + " Pass");
        } else {
            tvscore_pct.setTextColor(getResources().getColor(R.color.failed));
            TextView resdiv = findViewById(R.id.tm_resresult);
            String restxt = (String) resdiv.getText();
            resdiv.setText(restxt + " Fail");
        }
        TextView dateTrained = findViewById(R.id.tm_resdateTaken);
        String ds = db.selectValue(exam_taken_id, "exam_taken_tbl", "date_start");
        dateTrained.setText("Date Taken : " + ds);
        TextView questCnt_disp = findViewById(R.id.tm_resquestCnt);
        String questionCnt = (String) questCnt_disp.getText();
        questCnt_disp.setText(questionCnt + "  " + questCnt);
        TextView passing_disp = findViewById(R.id.tm_respassing);
        String passingCnt = (String) passing_disp.getText();
        passing_disp.setText(passingCnt + "  " + 75 + "%");
        TextView score_disp = findViewById(R.id.tm_resscore);
        String score1 = (String) score_disp.getText();
        score_disp.setText(score1 + "  " + score);

        // order_no is the session's position and max_no the highest position among its siblings.
        // Subjects are ordered by prio within the course, and topics by order_no within the
        // subject. Proceed uses the two to find the next step.
        if(get_from.equals("subject_tbl")){
            order_no = db.getFieldInt("prio", " subject_id = '" + subject_id + "'", "subject_tbl");
            max_no = db.selectMax("subject_tbl", "prio", " course_id = '" + course_id + "'");
        }else {
            order_no = db.selectValueInt(topic_id, "topic_tbl", "order_no");
            max_no = db.selectMax("topic_tbl", "order_no", " subject_id = '" + subject_id + "'");
        }

        Button retakeTraining = findViewById(R.id.btn_tmretake);
        Button proceedTraining = findViewById(R.id.btn_tmproceed);
        retakeTraining.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Online, the target goes through showAd. It only shows an interstitial if one was
                // preloaded (set "A") and otherwise starts training at once. Offline, training
                // starts directly.
                if(isWithNet){
                    btn_id = topic_id;
                    showAd();
                }else{
                    Intent i = new Intent(ResultTMActivity.this, QuestionTrainingActivity.class);
                    i.putExtra("topic_id", topic_id);
                    i.putExtra("course_id", course_id);
                    i.putExtra("subject_id", subject_id);
                    i.putExtra("get_from", get_from);
                    i.putExtra("quest_set", quest_set);
                    startActivity(i);
                    finish();
                }

            }

        });
        // Proceed exists only when a later position exists. For example, order_no 3 with max_no 5
        // moves to position 4. At the last position the button is hidden but still takes its
        // layout space.
        if (max_no > order_no) {
            proceedTraining.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Integer tid = 0;
                    // The next position is always current + 1, so the sibling numbering is
                    // expected to have no gaps.
                    Integer order_no_ProceedTraining = order_no + 1;
                    if(!get_from.equals("subject_tbl")){
                        // Finds the topic at the next order_no in the same subject. The resulting
                        // id becomes the new topic_id.
                        tid = db.selectValueIntWhere("topic_tbl", "id", " subject_id = '" + subject_id + "' and order_no = " + order_no_ProceedTraining);
                        if (quest_set.equals("A")) {
                            // The network state is re-read at click time, so a connection lost
                            // since creation skips the ad step.
                            isWithNet = isNet.networkStatus();
                            if(isWithNet){
                                btn_id = tid;
                                showAd();
                            }else{

                                Intent i = new Intent(ResultTMActivity.this, QuestionTrainingActivity.class);
                                i.putExtra("topic_id", tid);
                                i.putExtra("course_id", course_id);
                                i.putExtra("subject_id", subject_id);
                                i.putExtra("get_from", get_from);
                                i.putExtra("quest_set", quest_set);
                                startActivity(i);
                                finish();
                            }

                        }else{
                            Log.d("RESULT", " TID : " + tid + " - " + order_no_ProceedTraining);
                            Intent i = new Intent(ResultTMActivity.this, QuestionTrainingActivity.class);
                            i.putExtra("topic_id", tid);
                            i.putExtra("course_id", course_id);
                            i.putExtra("subject_id", subject_id);
                            i.putExtra("get_from", get_from);
                            i.putExtra("quest_set", quest_set);
                            startActivity(i);
                            finish();

                        }
                    }else{
                        // In subject mode tid stays 0 and only subject_id moves forward, to the
                        // subject at the next prio in the same course. The field is overwritten
                        // before showAd, because the dismiss callback reads subject_id.
                        if (quest_set.equals("A")) {
                            isWithNet = isNet.networkStatus();
                            subject_id = db.getFieldString("subject_id", " course_id = '" + course_id + "' AND prio = " + order_no_ProceedTraining, "subject_tbl");

                            if(isWithNet){
                                btn_id = tid;
                                Log.d("RESULT", "NEW SUBJ " + subject_id + " " + order_no_ProceedTraining);
                                showAd();
                            }else{

                                Intent i = new Intent(ResultTMActivity.this, QuestionTrainingActivity.class);
                                i.putExtra("topic_id", tid);
                                i.putExtra("course_id", course_id);
                                i.putExtra("subject_id", subject_id);
                                i.putExtra("get_from", get_from);
                                i.putExtra("quest_set", quest_set);
                                startActivity(i);
                                finish();
                            }
                        }else{
                            subject_id = db.getFieldString("subject_id", " course_id = '" + course_id + "' AND prio = " + order_no_ProceedTraining, "subject_tbl");

                            Intent i = new Intent(ResultTMActivity.this, QuestionTrainingActivity.class);
                            i.putExtra("topic_id", tid);
                            i.putExtra("course_id", course_id);
                            i.putExtra("subject_id", subject_id);
                            i.putExtra("get_from", get_from);
                            i.putExtra("quest_set", quest_set);
                            startActivity(i);
                            finish();

                        }
                    }

                }

            });

        } else {
            proceedTraining.setVisibility(View.INVISIBLE);
        }

        // Lists every sibling except the current one: other subjects of the course in subject
        // mode, or other topics of the same subject otherwise. Each button's view id is the
        // sibling's row id, which its click handler reads back.
        LinearLayout topicLayout = findViewById(R.id.ll_tmOtherTopic);
        if(get_from.equals("subject_tbl")){
            for (final Subject subject : db.getSubjects(course_id)) {
                if(!subject.getSubject_id().equals(subject_id)){
                    final Button buttons = new Button(this);
                    buttons.setId(subject.getId());
                    buttons.setText(subject.getDesc_subject());
                    buttons.setBackgroundResource(R.drawable.scorebg);
                    buttons.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    buttons.setAllCaps(false);
                    buttons.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            btn_id = view.getId();
                            // The subject's code is looked up from the clicked button's row id and
                            // stored in the shared field, so showAd and the intents below send the
                            // new subject.
                            subject_id = db.getFieldString("subject_id", " id = " + btn_id, " subject_tbl");
                            // A whole-subject review: topic_id 0, as the subject rows on Home send.
                            btn_id = 0;
                            if (quest_set.equals("A")) {
                                if(isWithNet){
                                    showAd();
                                }else{
                                    Intent i = new Intent(ResultTMActivity.this, QuestionTrainingActivity.class);
                                    i.putExtra("topic_id", btn_id);
                                    i.putExtra("subject_id", subject_id);
                                    i.putExtra("course_id", course_id);
                                    i.putExtra("quest_set", quest_set);
                                    i.putExtra("get_from", get_from);
                                    startActivity(i);
                                    finish();
                                }

                            } else {
                                // Outside set "A", a subject that has topics opens MainActivity
                                // for that subject. A subject without topics goes straight to
                                // training with topic 0.
                                if(db.GetCount("topic_tbl", " WHERE subject_id = '"+subject_id+"'") > 0){
                                    Intent i = new Intent(ResultTMActivity.this, MainActivity.class);
                                    i.putExtra("subject_id", subject_id);
                                    i.putExtra("course_id", course_id);
                                    i.putExtra("quest_set", quest_set);
                                    i.putExtra("get_from", get_from);
                                    startActivity(i);
                                    finish();
                                }else{
                                    Intent i = new Intent(ResultTMActivity.this, QuestionTrainingActivity.class);
                                    i.putExtra("topic_id", btn_id);
                                    i.putExtra("subject_id", subject_id);
                                    i.putExtra("course_id", course_id);
                                    i.putExtra("quest_set", quest_set);
                                    i.putExtra("get_from", get_from);
                                    startActivity(i);
                                    finish();
                                }

                            }
                        }
                    });
                    topicLayout.addView(buttons);
                }
            }

        }else{
            String s_AllTopic = " subject_id = '" + subject_id + "'";
            for (final Topic topic : db.getAllTopics(s_AllTopic)) {
                if(topic.getId() != topic_id){
                    final Button buttons = new Button(this);
                    buttons.setId(topic.getId());
                    buttons.setText(topic.getTopic_desc());
                    buttons.setBackgroundResource(R.drawable.scorebg);
                    buttons.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    buttons.setAllCaps(false);
                    buttons.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The clicked button's id is the sibling topic's row id, taken
                            // straight from the view.
                            btn_id = view.getId();
                            if (quest_set.equals("A")) {
                                if(isWithNet){
                                    showAd();
                                }else{
                                    Intent i = new Intent(ResultTMActivity.this, QuestionTrainingActivity.class);
                                    i.putExtra("topic_id", btn_id);
                                    i.putExtra("subject_id", subject_id);
                                    i.putExtra("course_id", course_id);
                                    i.putExtra("quest_set", quest_set);
                                    i.putExtra("get_from", get_from);
                                    startActivity(i);
                                    finish();
                                }

                            } else {
                                Intent i = new Intent(ResultTMActivity.this, QuestionTrainingActivity.class);
                                i.putExtra("topic_id", btn_id);
                                i.putExtra("subject_id", subject_id);
                                i.putExtra("course_id", course_id);
                                i.putExtra("quest_set", quest_set);
                                i.putExtra("get_from", get_from);
                                startActivity(i);
                                finish();
                            }
                        }
                    });
                    topicLayout.addView(buttons);
                }
            }
        }

        FAB = findViewById(R.id.imageButton);
        FAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A local helper shadows the field for the whole dialog build and its marker
                // clicks.
                final DatabaseHelper db = new DatabaseHelper(ResultTMActivity.this);

                AlertDialog.Builder builder = new AlertDialog.Builder(ResultTMActivity.this);
                builder.setTitle("SUMMARY");
                builder.setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });

                final ScrollView scrollView = new ScrollView(ResultTMActivity.this);
                LinearLayout.LayoutParams smvParam = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                scrollView.setLayoutParams(smvParam);
                scrollView.setForegroundGravity(1);

                final LinearLayout linearLayout = new LinearLayout(ResultTMActivity.this);
                linearLayout.setPadding(20, 20, 10, 0);
                ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setLayoutParams(params);

                Integer actualCnt = 0;
                // Builds divide + 1 rows of 5 slots, and each slot advances actualCnt by one. For
                // example, 12 questions give divide 2, so 3 rows and indexes 0 to 14. With 10
                // questions the third row covers 10 to 14. Slots whose query returns no row add no
                // marker.
                Integer divide = (int) (questCnt / 5.0);
                for (int i = 0; i <= divide; i++) {
                    // one row of up to five question markers
                    final LinearLayout questionsLayout = new LinearLayout(ResultTMActivity.this);
                    questionsLayout.setOrientation(LinearLayout.HORIZONTAL);

                    for (Integer j = 1; j <= 5; j++) {
                        // Looks up the question at zero-based position actualCnt in this session.
                        // The loop body runs once per returned row.
                        for (final ExamTakenQuestions quest : db.getSpecificQuestion(exam_taken_id, actualCnt)) {

                            final RelativeLayout rl = new RelativeLayout(ResultTMActivity.this);
                            final RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                            rl.setLayoutParams(rlParams);
                            rl.setPadding(10, 10, 10, 0);

                            final TextView listData = new TextView(ResultTMActivity.this);
                            rl.addView(listData);
                            // The text view gets the question's row id so the marker image can be
                            // placed RIGHT_OF it.
                            listData.setId(quest.getExamTakenQuestionsId());
                            // This cast depends on the view having been added to rl first. addView
                            // assigns RelativeLayout params, and before that getLayoutParams would
                            // return null.
                            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listData.getLayoutParams();
                            listData.setLayoutParams(layoutParams);
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                            // Zero-pads single-digit numbers: index 0 to 8 shows "01." to "09.",
                            // and index 9 shows "10.".
                            if(actualCnt <= 8){
                                listData.setText("0" + (actualCnt + 1) + ". ");
                            }else{
                                listData.setText((actualCnt + 1) + ". ");
                            }


                            final ImageView imageView = new ImageView(ResultTMActivity.this);
                            rl.addView(imageView);
                            final RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                            // actualCnt keeps changing after this point, so the click handler
                            // captures this effectively final copy of the current index.
                            final Integer finalActualCnt = actualCnt;
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent i = new Intent(ResultTMActivity.this, ViewQuestionActivity.class);
                                    i.putExtra("id", quest.getExamTakenQuestionsId());
                                    i.putExtra("actual_cnt", finalActualCnt);
                                    i.putExtra("quest_cnt", questCnt);
                                    i.putExtra("topic_id", topic_id);
                                    startActivity(i);

                                }
                            });

                            imageView.setLayoutParams(imageParams);
                            imageParams.addRule(RelativeLayout.RIGHT_OF, listData.getId());

                            // Green when the chosen answer matches, yellow when nothing was
                            // chosen, and red for any other answer. The match test comes first, so
                            // it decides before the empty check.
                            if (quest.getExamTakenQuestionsCorrectAnswer().equals(quest.getExamTakenQuestionsSelectedAnswer())) {
                                imageView.setImageResource(R.drawable.circlegreen);
                            } else if (quest.getExamTakenQuestionsSelectedAnswer().equals("")) {
                                imageView.setImageResource(R.drawable.circleyellow);
                            } else {
                                imageView.setImageResource(R.drawable.circlered);
                            }
                            questionsLayout.addView(rl);

                        }
                        actualCnt++;
                    }
                    linearLayout.addView(questionsLayout);
                }
                scrollView.addView(linearLayout);
                builder.setView(scrollView);
                AlertDialog alertdialog = builder.create();
                alertdialog.show();
                // The dialog's buttons exist only after show(), so the text colour is set after
                // that call.
                alertdialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(ResultTMActivity.this, R.color.black));
            }
        });


        /**** auth ****/
        navigationView = findViewById(R.id.navigation_view);
        // Counts course rows registered to this device's ANDROID_ID. Zero rows gives the
        // unactivated drawer menu, and any match gives the full navigation menu.
        int auth_count = db.GetCount("course_tbl", " WHERE device_id = '" + deviceId + "'");
        if(Integer.valueOf(auth_count) == 0){
            navigationView.getMenu().clear();
            navigationView.inflateMenu(R.menu.menu_unactivated);
            new MenuUnactivated(navigationView,this,mDrawerLayout,this);
        }else{
            navigationView.getMenu().clear();
            navigationView.inflateMenu(R.menu.navigation_menu);
            new Menus(navigationView,this,mDrawerLayout, this);
        }

    }
    /**
     * Shared exit for ad-gated navigation. It reads btn_id, subject_id, course_id, quest_set and
     * get_from at call time, so callers must set them first. With an ad loaded, navigation is left
     * to the ad's dismiss callback. Without one, training starts here and this activity finishes.
     */
    public void showAd(){
        if (mInterstitialAd != null){
            mInterstitialAd.show(ResultTMActivity.this);
        }else{
            Log.d("RESULT", "Ad failed to load2");
            Intent i = new Intent(ResultTMActivity.this, QuestionTrainingActivity.class);
            i.putExtra("topic_id", btn_id);
            i.putExtra("subject_id", subject_id);
            i.putExtra("course_id", course_id);
            i.putExtra("quest_set", quest_set);
            i.putExtra("get_from", get_from);
            startActivity(i);
            finish();
        }
    }
    /**
     * Loads one interstitial asynchronously and installs the callbacks that drive navigation. A
     * click before loading completes finds mInterstitialAd null and skips the ad.
     */
    private void loadIntertitialAd(){
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(ResultTMActivity.this, getString(R.string.intertitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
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
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                    }
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        Log.d("RESULT", "Ad dismissed");
                        // Dismissing the ad is what starts the next session. The target fields are
                        // read now, not when the ad was requested.
                        Intent i = new Intent(ResultTMActivity.this, QuestionTrainingActivity.class);
                        i.putExtra("topic_id", btn_id);
                        i.putExtra("subject_id", subject_id);
                        i.putExtra("course_id", course_id);
                        i.putExtra("quest_set", quest_set);
                        i.putExtra("get_from", get_from);
                        startActivity(i);
                        finish();
                    }
                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        Log.d("RESULT", "Ad failed to show");
                        // The reference is cleared before calling showAd again, so that call takes
                        // the no-ad branch and navigates instead of retrying the show.
                        mInterstitialAd = null;
                        showAd();
                    }
                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        Log.d("RESULT", "Ad showed successfully");
                        // Cleared once shown so the same ad is not shown twice. The dismiss
                        // callback still fires, because it is attached to the ad object itself.
                        mInterstitialAd = null;
                    }

                });
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.result_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Recomputed every time the menu is prepared, so the titles and the counts used by
        // onOptionsItemSelected reflect the current database. The incorrect filter excludes empty
        // answers, so correct, incorrect and incomplete are disjoint. Bookmarks overlap the
        // others.
        String s_filter = " WHERE exam_taken_tbl_id = " +exam_taken_id+ " AND bookmarked = 'Y'";

        DatabaseHelper db = new DatabaseHelper(this);
        cnt_bm = db.GetCount("exam_taken_quest_tbl", s_filter);
        s_filter = " WHERE exam_taken_tbl_id = " +exam_taken_id+ " AND selected_answer = correct_answer";
        cnt_correct = db.GetCount("exam_taken_quest_tbl", s_filter);
        s_filter = " WHERE exam_taken_tbl_id = " +exam_taken_id+ " AND (selected_answer != correct_answer AND selected_answer != '')";
        cnt_incorrect = db.GetCount("exam_taken_quest_tbl", s_filter);
        s_filter = " WHERE exam_taken_tbl_id = " +exam_taken_id+ " AND selected_answer = ''";
        cnt_incomplete = db.GetCount("exam_taken_quest_tbl", s_filter);
        MenuItem actionBookmark = menu.findItem(R.id.action_bookmark);
        actionBookmark.setTitle("Bookmarked ("+cnt_bm+")");
        MenuItem actionCorrect = menu.findItem(R.id.action_correct);
        actionCorrect.setTitle("Correct ("+cnt_correct+")");
        MenuItem actionIncorrect = menu.findItem(R.id.action_incorrect);
        actionIncorrect.setTitle("Incorrect ("+cnt_incorrect+")");
        MenuItem actionIncomplete = menu.findItem(R.id.action_incomplete);
        actionIncomplete.setTitle("Incomplete ("+cnt_incomplete+")");

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle handles the home button first. Only other items reach the result-list
        // switch.
        if (mToggle.onOptionsItemSelected(item)) {
            return true;
        }

        // One intent is prepared for all four items. Only the menu_type code differs: B, C, INC or
        // I. It is started only when that category's count is above zero, and a toast shows
        // otherwise.
        Intent i = new Intent(getApplication(), ResultMenuActivity.class);
        i.putExtra("exam_taken_id", exam_taken_id);
        i.putExtra("topic_id", topic_id);
        switch (item.getItemId()){
            case R.id.action_bookmark:
                if(cnt_bm > 0){
                    i.putExtra("menu_type", "B");
                    startActivity(i);
                }else{
                    Toast.makeText(this, "No bookmarked question.", Toast.LENGTH_LONG).show();
                }
                return true;
            case R.id.action_correct:
                if(cnt_correct > 0){
                    i.putExtra("menu_type", "C");
                    startActivity(i);
                }else{
                    Toast.makeText(this, "No correct answer.", Toast.LENGTH_LONG).show();
                }
                return true;
            case R.id.action_incomplete:
                if(cnt_incomplete > 0){
                    i.putExtra("menu_type", "INC");
                    startActivity(i);
                }else{
                    Toast.makeText(this, "No incomplete question.", Toast.LENGTH_LONG).show();
                }
                return true;
            case R.id.action_incorrect:
                if(cnt_incorrect > 0){
                    i.putExtra("menu_type", "I");
                    startActivity(i);
                }else{
                    Toast.makeText(this, "No incorrect answer.", Toast.LENGTH_LONG).show();
                }
                return true;
            default:
                break;
        }
        // Items outside the four categories return false, so the framework keeps processing them.
        return false;
    }
    /**
     * Requests both storage permissions in one system prompt. The user's answer is delivered to
     * onRequestPermissionsResult with this request code.
     */
    protected void askPermissions() {
        String[] permissions = {
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
        };
        int requestCode = 200;
        requestPermissions(permissions, requestCode);
    }
    protected boolean shouldAskPermissions() {
        return true;
    }
    /**
     * Captures the whole window, not just the scroll view, by drawing the root view through its
     * drawing cache. The cache is copied into a new Bitmap before caching is turned off, because
     * disabling it discards the cached bitmap.
     */
    public Bitmap takeScreenshot() {
        View v = findViewById(R.id.resultTrainingScroll).getRootView();
        v.setDrawingCacheEnabled(true);
        Bitmap b = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);
        return b;
    }
    @Override
    protected void onDestroy() {
        // Releases the native ad if one finished loading while the activity was alive.
        if (mNativeAd != null) {
            mNativeAd.destroy();
        }
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        // Back always returns to MainActivity with no extras and finishes this screen, instead of
        // returning to the activity that opened it.
        startActivity(new Intent(getApplication(), MainActivity.class));
        finish();
    }
}
