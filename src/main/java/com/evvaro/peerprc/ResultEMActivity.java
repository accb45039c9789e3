/*
 * Shows the result of one exam attempt, named by the exam_taken_id extra, and offers routes to
 * further exams. onCreate reads the intent extras and counts correctly answered rows in
 * exam_taken_quest_tbl to get a percentage. It fills the labels and builds buttons for retaking,
 * moving to the next item and jumping to sibling subjects or topics; the get_from extra decides
 * whether subject_tbl or topic_tbl drives each of these. When quest_set is "A" and a network is
 * present, navigation goes through showAd. showAd reads the target from the btn_id and subject_id
 * fields, either directly or after the interstitial is dismissed. The options menu counts rows per
 * answer status and opens ResultMenuActivity for the chosen status.
 */
package com.evvaro.peerprc;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import java.util.List;

public class ResultEMActivity extends AppCompatActivity {

    /**
     * Kept so anonymous click handlers and ad callbacks can build intents and dialogs against this
     * activity.
     */
    Context context;
    DatabaseHelper db;
    /**
     * Compared with "A" throughout; that value turns on ad loading and ad-gated navigation. It is
     * read with equals, so the extra must be present.
     */
    String quest_set;
    /**
     * subject_id is reassigned by the next-item and sibling-subject handlers before navigation.
     * showAd and the ad dismiss callback read the updated value.
     */
    String subject_id,course_id;
    TextView courseDesc, topicDesc, tvscore_pct;
    /**
     * score is the count of rows whose selected answer equals the correct answer. questCnt comes
     * from the intent. order_no and max_no are positions that decide whether the next-item button
     * works.
     */
    Integer exam_taken_id,score_pct, score,questCnt,max_no,order_no;
    Integer topic_id;
    String get_from;
    /**
     * Filled by onPrepareOptionsMenu and read by onOptionsItemSelected, which opens a list only
     * when the matching count is above zero.
     */
    int cnt_bm,cnt_correct,cnt_incorrect,cnt_incomplete;
    /**
     * Read once in onCreate. The next-item handler refreshes it for quest_set "A", while the
     * retake and sibling buttons use the onCreate value.
     */
    Boolean isWithNet;
    isNetworkAvailable isNet;
    ImageButton FAB;

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mToggle;
    private Toolbar mToolbar;
    NavigationView navigationView;

    /**
     * ANDROID_ID for this device. It is matched against course_tbl.device_id to pick which drawer
     * menu to inflate.
     */
    String deviceId;

    //AdMob
    private InterstitialAd mInterstitialAd;
    LinearLayout nativeLinear;
    /**
     * Held only so onDestroy can release the loaded native ad.
     */
    private NativeAd mNativeAd;
    /**
     * Topic id handed to QuestionExaminationActivity as topic_id by showAd and the ad dismiss
     * callback. Each click handler sets it before calling showAd; 0 is used for whole-subject
     * exams.
     */
    Integer btn_id;
    File imagePath;
    /**
     * Builds the entire screen in one pass: reads extras, computes the score, fills labels, sets
     * up ads, wires the retake and next buttons, adds sibling buttons, sets up the summary dialog
     * and chooses the drawer menu.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_em);

        context = this;
        deviceId=  Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        //NAVIGATION DRAWER

        mToolbar =  findViewById(R.id.nav_action2);
        setSupportActionBar(mToolbar);
        mDrawerLayout = findViewById(R.id.drawerLayout);
        // The toggle links the toolbar's home button to the drawer. syncState makes the icon match
        // the drawer's current open or closed state.
        mToggle = new ActionBarDrawerToggle(this,mDrawerLayout,R.string.open,R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        db = new DatabaseHelper(this);
        // getExtras() must be non-null. Bundle.getInt returns 0 for a missing key, so a missing
        // exam_taken_id or topic_id becomes 0 instead of throwing.
        exam_taken_id = getIntent().getExtras().getInt("exam_taken_id");
        quest_set = getIntent().getExtras().getString("quest_set");
        course_id = getIntent().getExtras().getString("course_id");
        subject_id = getIntent().getExtras().getString("subject_id");
        topic_id = getIntent().getExtras().getInt("topic_id");
        get_from = getIntent().getExtras().getString("get_from");
        // The score is recounted from the stored answers instead of being passed in. It counts
        // rows of this attempt where selected_answer equals correct_answer.
        score = db.GetCount("exam_taken_quest_tbl"," WHERE exam_taken_tbl_id = "+ exam_taken_id + " AND selected_answer = correct_answer");
        questCnt = getIntent().getExtras().getInt("quest_cnt");

        Log.d("RESULT"," ID : "+exam_taken_id);

        // When no course_id arrives, it is taken from the topic's row, found by topic_id.
        if(course_id== null || course_id.equals("")){
            course_id = db.getFieldString("course_id"," id =" + topic_id," topic_tbl");
        }
        //NAVIGATION DRAWER

        mToolbar =  findViewById(R.id.nav_action2);
        setSupportActionBar(mToolbar);
        mDrawerLayout = findViewById(R.id.drawerLayout);
        mToggle = new ActionBarDrawerToggle(this,mDrawerLayout,R.string.open,R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        isNet = new isNetworkAvailable(this);
        isWithNet = isNet.networkStatus();
        nativeLinear = findViewById(R.id.nativeLinear);
        // Ads are only set up for quest_set "A"; for any other value the native ad container is
        // hidden and no interstitial is requested.
        if(quest_set.equals("A")){
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            // The interstitial load runs asynchronously whatever the network state. A button
            // pressed before it finishes finds mInterstitialAd null, and showAd then navigates at
            // once.
            loadIntertitialAd();
            if(isWithNet){
                nativeLinear.setVisibility(View.VISIBLE);
                //Native Ad
                AdLoader adLoader = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id))
                        .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                            @Override
                            public void onNativeAdLoaded(NativeAd nativeAd) {

                                // Stored first so onDestroy can release it if the activity closes
                                // later.
                                mNativeAd = nativeAd;
                                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                                final TemplateView template = findViewById(R.id.my_template);
                                template.setStyles(styles);
                                template.setNativeAd(nativeAd);
                                // If the ad arrives after the activity was destroyed, onDestroy
                                // has already run, so the ad is released here instead.
                                if (isDestroyed()) {
                                    nativeAd.destroy();
                                    return;
                                }
                            }
                        })
                        .withAdListener(new AdListener(){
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
            }
            else{
                nativeLinear.setVisibility(View.GONE);
            }
        }
        else{
            nativeLinear.setVisibility(View.GONE);
        }
        // These lookups feed the header labels. The subject_tbl ones use subject_id and the
        // topic_tbl ones use topic_id.
        String course_desc = db.getFieldString("course_desc","course_id ='"+ course_id+"'","course_tbl");
        String topic_desc = db.selectValue(topic_id,"topic_tbl","topic_desc");
        Integer passing_mark = db.selectValueInt(topic_id,"topic_tbl","passing_mark");
        Double passing_pct = Double.valueOf(db.getFieldString("passing_pct"," subject_id = '"+ subject_id+"'","subject_tbl"));
        String desc_subject = db.getFieldString("desc_subject"," subject_id = '"+ subject_id+"'","subject_tbl");
        // The threshold used below is fixed at 75, whatever topic_tbl.passing_mark holds.
        passing_mark=75;
        courseDesc = findViewById(R.id.tv_EMresultCourse);
        courseDesc.setText(course_desc);
        tvscore_pct = findViewById(R.id.tv_eminationScore);
        topicDesc = findViewById(R.id.tv_EMresultTopic);
        // The done flag of the attempt row chooses between a Pass/Fail verdict and UNFINISHED.
        // Both colour branches below depend on it.
        String done = db.getFieldString("done"," id = "+ exam_taken_id,"exam_taken_tbl");


        // Integer percentage, truncated: score 17 of questCnt 20 gives 1700/20 = 85, and 13 of 18
        // gives 72.2, shown as 72. With questCnt 0 the double division yields NaN or infinity,
        // which the cast turns into 0 or Integer.MAX_VALUE.
        score_pct =  (int)(((double)score*100)/(double)questCnt);
        // Only the description line differs between the branches: the subject's desc_subject or
        // the topic's topic_desc. The pass/fail logic is the same, and 75% passes while 74% fails.
        if(get_from.equals("subject_tbl")){
            topicDesc.setText("( "+desc_subject +" )");
            if(score_pct>=passing_mark){
                tvscore_pct.setTextColor(getResources().getColor(R.color.passed));
                TextView tvresresult = findViewById(R.id.em_resresult);
                // The verdict is appended to the label text already set in the layout, so the text
                // is read before it is replaced.
                String resresult = (String) tvresresult.getText();
                if(done.equals("Y")){
                    tvresresult.setText(resresult + " Pass");
                }
                else {
                    tvresresult.setText(resresult + " UNFINISHED ");
                }
            }else{
                tvscore_pct.setTextColor(getResources().getColor(R.color.failed));
                TextView tvresresult = findViewById(R.id.em_resresult);
                String resresult = (String) tvresresult.getText();
                if(done.equals("Y")){
                    tvresresult.setText(resresult + " Fail");
                }
                else {
                    tvresresult.setText(resresult + " UNFINISHED ");
                }
            }
        }
        else {
            topicDesc.setText("( "+topic_desc +" )");
            if(score_pct>=passing_mark){
                tvscore_pct.setTextColor(getResources().getColor(R.color.passed));
                TextView tvresresult = findViewById(R.id.em_resresult);
                String resresult = (String) tvresresult.getText();
                if(done.equals("Y")){
                    tvresresult.setText(resresult + " Pass");
                }
                else {
                    tvresresult.setText(resresult + " UNFINISHED ");
                }
            }else{
                tvscore_pct.setTextColor(getResources().getColor(R.color.failed));
                TextView tvresresult = findViewById(R.id.em_resresult);
                String resresult = (String) tvresresult.getText();
                if(done.equals("Y")){
                    tvresresult.setText(resresult + " Fail");
                }
                else {
                    tvresresult.setText(resresult + " UNFINISHED ");
                }
            }
        }
        Log.d("RESULT",get_from + " "+ subject_id);
        tvscore_pct.setText(
                score_pct+"%"
        );

        TextView tvresdatetaken = findViewById(R.id.em_resdateTaken);
        String date_start = db.selectValue(exam_taken_id,"exam_taken_tbl","date_start");
        tvresdatetaken.setText("Date Taken : "+date_start);

        TextView tvquestCnt = findViewById(R.id.em_resquestCnt);
        // As with the verdict label, the count is appended to the layout's caption text.
        String aquest = (String) tvquestCnt.getText();
        tvquestCnt.setText(aquest + "  "+questCnt);

        TextView tvpassing = findViewById(R.id.em_respassing);
        String apassing = (String) tvpassing.getText();
        Integer passing = (int)((questCnt * (passing_mark/100.0)));
        TextView tvscore = findViewById(R.id.em_resscore);
        String ascore = (String) tvscore.getText();
        tvscore.setText(ascore + "  "+score);

        // Subjects are ordered by prio within the course, and topics by order_no within the
        // subject. max_no is the highest value in that group and decides whether a next item
        // exists.
        if(get_from.equals("subject_tbl")){
            order_no = db.getFieldInt("prio"," subject_id = '"+ subject_id+"'","subject_tbl");
            max_no = db.selectMax("subject_tbl","prio"," course_id = '"+course_id+"'"); //Max priority
        }else{
            order_no = db.selectValueInt(topic_id,"topic_tbl","order_no");
            max_no = db.selectMax("topic_tbl","order_no"," subject_id = '"+subject_id+"'"); //Max order number
        }


        tvpassing.setText(apassing + "  "+passing_mark + "%");

        //AD Start
        Button procced = findViewById(R.id.btn_emretake);
        Button retake = findViewById(R.id.btn_emproceed);
        procced.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
                // This branch does not check quest_set. For sets other than "A" no interstitial
                // was loaded, so showAd finds it null and starts the exam right away.
                if(isWithNet){
                    btn_id = topic_id;
                    showAd();
                }
                else {
                    Intent intentTopic = new Intent(context, QuestionExaminationActivity.class);
                    intentTopic.putExtra("topic_id", topic_id);
                    intentTopic.putExtra("course_id", course_id);
                    intentTopic.putExtra("subject_id", subject_id);
                    intentTopic.putExtra("get_from",get_from);
                    intentTopic.putExtra("quest_set",quest_set);
                    startActivity(intentTopic);
                    finish();
                }
            }
        });
        // The next-item button is wired only when the current position is below the group maximum.
        // For example, order_no 2 with max_no 4 leads to position 3.
        if(max_no>order_no) {
            retake.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The next subject is the one in the same course whose prio equals order_no +
                    // 1.
                    Integer tmp_order = order_no + 1;
                    if (get_from.equals("subject_tbl")) {
                        if (quest_set.equals("A")) {
                            // Network state is checked again at click time, because it may have
                            // changed since onCreate.
                            isWithNet = isNet.networkStatus();
                            // subject_id is overwritten before showAd, so the ad dismiss callback
                            // starts the exam for the new subject.
                            subject_id = db.getFieldString("subject_id", " course_id = '" + course_id + "' AND prio = " + tmp_order, "subject_tbl");
                            if (isWithNet) {
                                // Matches the offline branch, which also sends topic_id 0 for the
                                // next subject.
                                btn_id = 0;
                                Log.d("RESULT", "NEW SUBJ " + subject_id+" "+tmp_order);
                                showAd();
                            } else {
                                Intent intentTopic = new Intent(context, QuestionExaminationActivity.class);
                                intentTopic.putExtra("topic_id", 0);
                                intentTopic.putExtra("course_id", course_id);
                                intentTopic.putExtra("subject_id", subject_id);
                                intentTopic.putExtra("get_from", get_from);
                                intentTopic.putExtra("quest_set", quest_set);
                                startActivity(intentTopic);
                                finish();
                            }
                        } else {
                            // For other sets, a next subject that has topics opens MainActivity so
                            // one can be chosen. A subject without topics is examined whole, with
                            // topic_id 0.
                            subject_id = db.getFieldString("subject_id", " course_id = '" + course_id + "' AND prio = " + tmp_order, "subject_tbl");
                            Integer itm = db.GetCount("topic_tbl", " WHERE subject_id = '" + subject_id+ "'");
                            if(itm>0){
                                Intent intentCourse = new Intent(ResultEMActivity.this, MainActivity.class);
                                intentCourse.putExtra("subject_id", subject_id);
                                intentCourse.putExtra("course_id", course_id);
                                intentCourse.putExtra("quest_set", quest_set);
                                intentCourse.putExtra("get_from", get_from);
                                startActivity(intentCourse);
                                finish();
                            }
                            else {
                                Intent intentTopic = new Intent(context, QuestionExaminationActivity.class);
                                intentTopic.putExtra("topic_id", 0);
                                intentTopic.putExtra("course_id", course_id);
                                intentTopic.putExtra("subject_id", subject_id);
                                intentTopic.putExtra("get_from", get_from);
                                intentTopic.putExtra("quest_set", quest_set);
                                startActivity(intentTopic);
                                finish();
                            }
                        }
                    } else {
                        // Topic mode: the next topic is the row in the same subject whose order_no
                        // is one higher. Its id becomes the topic_id passed on.
                        if (quest_set.equals("A")) {
                            isWithNet = isNet.networkStatus();
                            if (isWithNet) {
                                Integer new_order_no = order_no + 1;
                                // btn_id carries the new topic's id so showAd and the dismiss
                                // callback start that topic.
                                btn_id = db.selectValueIntWhere("topic_tbl", "id", " subject_id = '" + subject_id + "' and order_no = " + new_order_no);
                                showAd();
                            } else {
                                Integer new_order_no = order_no + 1;
                                Integer new_topic_id = db.selectValueIntWhere("topic_tbl", "id", " subject_id = '" + subject_id + "' and order_no = " + new_order_no);
                                Intent intentTopic = new Intent(context, QuestionExaminationActivity.class);
                                intentTopic.putExtra("topic_id", new_topic_id);
                                intentTopic.putExtra("course_id", course_id);
                                intentTopic.putExtra("subject_id", subject_id);
                                intentTopic.putExtra("get_from", get_from);
                                intentTopic.putExtra("quest_set", quest_set);
                                startActivity(intentTopic);
                                finish();
                            }
                        } else {
                            Integer new_order_no = order_no + 1;
                            Integer new_topic_id = db.selectValueIntWhere("topic_tbl", "id", " subject_id = '" + subject_id + "' and order_no = " + new_order_no);
                            Log.d("RESULT", " TID : " + new_topic_id + " - " + new_order_no);
                            Intent intentTopic = new Intent(context, QuestionExaminationActivity.class);
                            intentTopic.putExtra("topic_id", new_topic_id);
                            intentTopic.putExtra("course_id", course_id);
                            intentTopic.putExtra("subject_id", subject_id);
                            intentTopic.putExtra("get_from", get_from);
                            intentTopic.putExtra("quest_set", quest_set);
                            startActivity(intentTopic);
                            finish();
                        }
                    }
                }
            });
        }
        else{
            // INVISIBLE keeps the button's space in the layout, so the surrounding views do not
            // shift on the last item.
            retake.setVisibility(View.INVISIBLE);
        }

        // Adds one button per sibling item, excluding the current one, into ll_emOtherTopic.
        LinearLayout ll_TopicResult = findViewById(R.id.ll_emOtherTopic);
        if(get_from.equals("subject_tbl")){
            // Subject mode lists every subject of the course except the current subject_id.
            List<Subject> sub = db.getSubjects(course_id);
            for(Subject cn: sub){
                if(!cn.getSubject_id().equals(subject_id)){
                    Button btnTag = new Button(this);
                    // The subject row id becomes the view id, so the click handler can read it
                    // back with view.getId() to find subject_id.
                    btnTag.setId(cn.getId());
                    btnTag.setText(cn.getDesc_subject());
                    btnTag.setBackgroundResource(R.drawable.scorebg);
                    btnTag.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    btnTag.setAllCaps(false);

                    btnTag.setOnClickListener(new View.OnClickListener(){
                        public void onClick(View view) {
                            // Sets the shared subject_id field, which later showAd calls and
                            // handlers read as well.
                            btn_id = view.getId();
                            subject_id =  db.getFieldString("subject_id"," id = "+ btn_id, " subject_tbl");
                            // A whole-subject review: topic_id 0, as the subject rows on Home send.
                            btn_id = 0;
                            if(quest_set.equals("A")){
                                // Uses isWithNet as read in onCreate; this handler does not
                                // recheck it.
                                if(isWithNet)
                                    showAd();
                                else{
                                    Intent intentTopic = new Intent(context, QuestionExaminationActivity.class);
                                    intentTopic.putExtra("topic_id", btn_id);
                                    intentTopic.putExtra("subject_id", subject_id);
                                    intentTopic.putExtra("course_id", course_id);
                                    intentTopic.putExtra("quest_set", quest_set);
                                    intentTopic.putExtra("get_from",get_from);
                                    startActivity(intentTopic);
                                    finish();
                                }
                            }else{
                                // Same rule as the next-subject handler: a subject with topics
                                // goes to MainActivity for a choice, and one without topics starts
                                // a whole-subject exam.
                                Integer itm = db.GetCount("topic_tbl", " WHERE subject_id = '" + subject_id+ "'");
                                if(itm>0){
                                    Intent intentCourse = new Intent(ResultEMActivity.this, MainActivity.class);
                                    intentCourse.putExtra("subject_id", subject_id);
                                    intentCourse.putExtra("course_id", course_id);
                                    intentCourse.putExtra("quest_set", quest_set);
                                    intentCourse.putExtra("get_from",get_from);
                                    startActivity(intentCourse);
                                    finish();
                                }
                                else {
                                    Intent intentTopic = new Intent(context, QuestionExaminationActivity.class);
                                    intentTopic.putExtra("topic_id", btn_id);
                                    intentTopic.putExtra("subject_id", subject_id);
                                    intentTopic.putExtra("course_id", course_id);
                                    intentTopic.putExtra("quest_set", quest_set);
                                    intentTopic.putExtra("get_from",get_from);
                                    startActivity(intentTopic);
                                    finish();
                                }
                            }
                        }
                    });
                    ll_TopicResult.addView(btnTag);
                }
            }

        }else{
            // Topic mode lists every topic of the current subject except topic_id. The comparison
            // unboxes topic_id.
            List<Topic> list = db.getAllTopics(" subject_id = '"+ subject_id+"'");
            for(Topic cn: list){
                if(!(cn.getId() == topic_id)){
                    Button btnTag = new Button(this);
                    // The topic id doubles as the view id and comes back through view.getId() as
                    // the topic_id extra.
                    btnTag.setId(cn.getId());
                    btnTag.setText(cn.getTopic_desc());
                    btnTag.setBackgroundResource(R.drawable.scorebg);
                    btnTag.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    btnTag.setAllCaps(false);

                    btnTag.setOnClickListener(new View.OnClickListener(){
                        public void onClick(View view) {
                            btn_id = view.getId();
                            if (quest_set.equals("A")) {
                                if(isWithNet)
                                    showAd();
                                else{
                                    Intent intentTopic = new Intent(context, QuestionExaminationActivity.class);
                                    intentTopic.putExtra("topic_id", btn_id);
                                    intentTopic.putExtra("subject_id", subject_id);
                                    intentTopic.putExtra("course_id", course_id);
                                    intentTopic.putExtra("quest_set", quest_set);
                                    intentTopic.putExtra("get_from",get_from);
                                    startActivity(intentTopic);
                                    finish();
                                }
                            }
                            else{
                                Intent intentTopic = new Intent(context, QuestionExaminationActivity.class);
                                intentTopic.putExtra("topic_id", btn_id);
                                intentTopic.putExtra("subject_id", subject_id);
                                intentTopic.putExtra("course_id", course_id);
                                intentTopic.putExtra("quest_set", quest_set);
                                intentTopic.putExtra("get_from",get_from);
                                startActivity(intentTopic);
                                finish();
                            }

                        }
                    });
                    ll_TopicResult.addView(btnTag);
                }
            }
        }

        // Opens a dialog with one coloured circle per question, five to a row. Tapping a circle
        // opens that question.
        FAB = findViewById(R.id.imageButton);
        FAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatabaseHelper mydb = new DatabaseHelper(context);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("SUMMARY");
                // Not cancelable, so only OK closes it. The empty listener still lets the button
                // dismiss the dialog.
                builder.setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });

                ScrollView scrollView = new ScrollView(context);
                LinearLayout linearLayout1 = new LinearLayout(context);
                linearLayout1.setPadding(20, 20, 10, 0);
                LinearLayout.LayoutParams linearLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearLayout1.setOrientation(LinearLayout.VERTICAL);
                linearLayout1.setLayoutParams(linearLayoutParam);

                Integer actual_cnt = 0;
                // Gives rows + 1 rows of five positions. For questCnt 12, rows is 2, so positions
                // 0 to 14 are queried; each position adds a cell only for the rows
                // getSpecificQuestion returns.
                Integer rows = (int)(questCnt/5.0);
                String result="";
                for(int x=0; x<=rows ; x++){
                    LinearLayout hLinear = new LinearLayout(context);
                    hLinear.setOrientation(LinearLayout.HORIZONTAL);
                    hLinear.setGravity(Gravity.CENTER);
                    for(Integer y=1;y<=5;y++){
                        result = result +" "+y+" ";
                        // Looks up the question at zero-based position actual_cnt within this
                        // attempt.
                        List<ExamTakenQuestions> list = mydb.getSpecificQuestion(exam_taken_id,actual_cnt);
                        for(final ExamTakenQuestions cn: list){
                            result = result + cn.getExamTakenQuestionsSelectedAnswer()+"\n";
                            RelativeLayout relativeLayout = new RelativeLayout(context);
                            RelativeLayout.LayoutParams lp =  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                            relativeLayout.setLayoutParams(lp);
                            relativeLayout.setPadding(10, 10, 10, 0);

                            TextView questNo = new TextView(context);
                            relativeLayout.addView(questNo);
                            // The view needs an id so the image can be placed to its right with
                            // RIGHT_OF.
                            questNo.setId(cn.getExamTakenQuestionsId());
                            // Read only after addView, which gives the child default
                            // RelativeLayout.LayoutParams from its parent; that is what makes the
                            // cast and addRule work.
                            RelativeLayout.LayoutParams questNoParam = (RelativeLayout.LayoutParams) questNo.getLayoutParams();
                            questNo.setLayoutParams(questNoParam);
                            questNoParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                            // Zero-pads single-digit numbers: position 8 shows "09.", and position
                            // 9 shows "10.".
                            if(actual_cnt<=8) {
                                questNo.setText("0" + (actual_cnt + 1) + ". ");
                            }
                            else{
                                questNo.setText((actual_cnt + 1)+ ". ");
                            }

                            ImageView imgButton = new ImageView(context);
                            relativeLayout.addView(imgButton);
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imgButton.getLayoutParams();
                            imgButton.setLayoutParams(layoutParams);

                            // A final copy is needed because the anonymous listener cannot capture
                            // actual_cnt, which changes on each pass.
                            final Integer finalActual_cnt = actual_cnt;
                            imgButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens the question's detail screen without finishing this
                                    // one, so back returns to the result.
                                    Intent intent = new Intent(context, ViewExamQuestActivity.class);
                                    intent.putExtra("id" ,cn.getExamTakenQuestionsId());
                                    intent.putExtra("actual_cnt" ,finalActual_cnt);
                                    intent.putExtra("quest_cnt" ,questCnt);
                                    intent.putExtra("topic_id" ,topic_id);
                                    startActivity(intent);

                                }
                            });
                            layoutParams.addRule(RelativeLayout.RIGHT_OF, questNo.getId());
                            // Green means the selected answer matches the correct one, yellow
                            // means nothing was selected and red means a wrong answer.
                            if(cn.getExamTakenQuestionsCorrectAnswer().equals(cn.getExamTakenQuestionsSelectedAnswer())){
                                imgButton.setImageResource(R.drawable.circlegreen);
                            }
                            else{
                                if(cn.getExamTakenQuestionsSelectedAnswer().equals("")){
                                    imgButton.setImageResource(R.drawable.circleyellow);
                                }
                                else{
                                    imgButton.setImageResource(R.drawable.circlered);
                                }
                            }
                            hLinear.addView(relativeLayout);
                        }
                        // Increments for every slot, even one with no rows, so numbering and
                        // lookups stay tied to the position.
                        actual_cnt++;
                    }
                    linearLayout1.addView(hLinear);
                }

                scrollView.addView(linearLayout1);
                builder.setView(scrollView);
                AlertDialog alert = builder.create();
                alert.show();
                // getButton is read after show(), because the dialog's buttons exist only once it
                // has been created.
                Button nbutton = alert
                        .getButton(DialogInterface.BUTTON_POSITIVE);
                nbutton.setTextColor(ContextCompat.getColor(ResultEMActivity.this,R.color.black));

            }
        });

        // Navigation Drawer Menu
        navigationView =findViewById(R.id.navigation_view);
        // The drawer menu depends on whether any course row carries this device's ANDROID_ID. With
        // none, the reduced menu and handler are used.
        Integer tmp = db.GetCount("course_tbl"," WHERE device_id = '"+ deviceId +"'");
        if(tmp==0){
            navigationView.getMenu().clear();
            navigationView.inflateMenu(R.menu.menu_unactivated);
            new MenuUnactivated(navigationView,this,mDrawerLayout,this);
        }
        else{
            navigationView.getMenu().clear();
            navigationView.inflateMenu(R.menu.navigation_menu);
            new Menus(navigationView,this,mDrawerLayout,this);
        }

    }

    //POP UP MENU
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.result_menu, menu);
        return true;
    }

    /**
     * Runs each time the menu is about to show. The four counts are recomputed from the stored
     * answers, so the titles and the later checks in onOptionsItemSelected match the database.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        DatabaseHelper db = new DatabaseHelper(context);
        cnt_bm = db.GetCount("exam_taken_quest_tbl"," WHERE exam_taken_tbl_id = "+ exam_taken_id+ " AND bookmarked = 'Y'");
        cnt_correct = db.GetCount("exam_taken_quest_tbl"," WHERE exam_taken_tbl_id = "+ exam_taken_id+ " AND selected_answer = correct_answer");
        // Incorrect excludes empty selections, which are counted separately as incomplete.
        cnt_incorrect = db.GetCount("exam_taken_quest_tbl"," WHERE exam_taken_tbl_id = "+ exam_taken_id + " AND (selected_answer != correct_answer AND selected_answer != '')");
        cnt_incomplete = db.GetCount("exam_taken_quest_tbl"," WHERE exam_taken_tbl_id = "+ exam_taken_id + " AND selected_answer = ''");

        MenuItem bm = menu.findItem(R.id.action_bookmark);
        bm.setTitle("Bookmarked (" + cnt_bm +")");
        MenuItem cor = menu.findItem(R.id.action_correct);
        cor.setTitle("Correct (" + cnt_correct +")");
        MenuItem inc = menu.findItem(R.id.action_incorrect);
        inc.setTitle("Incorrect (" + cnt_incorrect +")");
        MenuItem incom = menu.findItem(R.id.action_incomplete);
        incom.setTitle("Incomplete (" + cnt_incomplete +")");

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle handles the home button first; other items fall through to the status
        // cases.
        if(mToggle.onOptionsItemSelected(item)){
            return true;
        }

        // One intent is built for all status items; each case adds only its own menu_type before
        // starting it.
        Intent intent = new Intent (getApplication(), ResultMenuActivity.class);
        intent.putExtra("exam_taken_id",exam_taken_id);
        intent.putExtra("topic_id",topic_id);
        switch(item.getItemId()){
            case R.id.action_bookmark:
                // With a zero count, a toast replaces the navigation, using the value from the
                // last onPrepareOptionsMenu.
                if(cnt_bm>0) {
                    intent.putExtra("menu_type", "B");
                    startActivity(intent);
                }
                else{
                    Toast.makeText(context, "No bookmarked question.",Toast.LENGTH_LONG).show();
                }
                return true;

            case R.id.action_correct:
                if(cnt_correct>0) {
                    intent.putExtra("menu_type", "C");
                    startActivity(intent);
                }
                else{
                    Toast.makeText(context, "No correct answer.",Toast.LENGTH_LONG).show();
                }
                return true;

            case R.id.action_incorrect:
                if(cnt_incorrect>0) {
                    intent.putExtra("menu_type", "I");
                    startActivity(intent);
                }
                else{
                    Toast.makeText(context, "No incorrect answer.",Toast.LENGTH_LONG).show();
                }
                return true;

            case R.id.action_incomplete:
                if(cnt_incomplete>0) {
                    intent.putExtra("menu_type", "INC");
                    startActivity(intent);
                }
                else{
                    Toast.makeText(context, "No incomplete question.",Toast.LENGTH_LONG).show();
                }

                return true;

            default:
                // Unhandled items return false so the framework can handle them.
                return false;

        }
    }

    protected boolean shouldAskPermissions() {
        return true;
    }

    /**
     * Requests the storage read and write permissions with request code 200, which the framework
     * reports back with the grant result.
     */
    @TargetApi(23)
    protected void askPermissions() {
        String[] permissions = {
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
        };
        int requestCode = 200;
        requestPermissions(permissions, requestCode);
    }

    /**
     * Captures the root view of the window that holds resultExamScroll, so toolbar and other views
     * in that window are included. The drawing cache is switched on only around the bitmap
     * creation.
     */
    public Bitmap takeScreenshot() {
        View rootView = findViewById(R.id.resultExamScroll).getRootView();
        rootView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
        rootView.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * Callers must set btn_id and subject_id first. With a loaded interstitial, navigation is left
     * to its dismiss callback; otherwise the exam starts at once and this activity finishes.
     */
    public void showAd(){
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        } else {
            Log.d("RESULT", "Ad failed to load2");
            Intent intentTopic = new Intent(context, QuestionExaminationActivity.class);
            intentTopic.putExtra("topic_id", btn_id);
            intentTopic.putExtra("subject_id", subject_id);
            intentTopic.putExtra("course_id", course_id);
            intentTopic.putExtra("quest_set", quest_set);
            intentTopic.putExtra("get_from",get_from);
            startActivity(intentTopic);
            finish();
        }
    }

    /**
     * Loads one interstitial asynchronously. On success it stores the ad and attaches callbacks
     * that decide where navigation continues.
     */
    private void loadIntertitialAd(){
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this,getString(R.string.intertitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.d("RESULT", "Ad failed to load");
                // Clearing the ad keeps showAd on its direct-navigation path.
                mInterstitialAd = null;
            }

            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                Log.d("RESULT", "Ad loaded successfully");
                mInterstitialAd = interstitialAd;
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        Log.d("RESULT", "Ad dismissed");
                        Intent intentTopic = new Intent(context, QuestionExaminationActivity.class);
                        intentTopic.putExtra("topic_id", btn_id);
                        intentTopic.putExtra("subject_id", subject_id);
                        intentTopic.putExtra("course_id", course_id);
                        intentTopic.putExtra("quest_set", quest_set);
                        intentTopic.putExtra("get_from",get_from);
                        startActivity(intentTopic);
                        finish();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        Log.d("RESULT", "Ad failed to show");
                        // Clearing the ad before calling showAd sends it down the null branch, so
                        // the user still reaches the exam and the call cannot repeat.
                        mInterstitialAd = null;
                        showAd();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        Log.d("RESULT", "Ad showed successfully");
                        // The ad is single-use; clearing it here means a later showAd call
                        // navigates directly.
                        mInterstitialAd = null;
                    }
                });
            }
        });
    }

    /**
     * Releases the native ad kept in mNativeAd before the activity goes away.
     */
    @Override
    protected void onDestroy() {
        if (mNativeAd != null) {
            mNativeAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Back opens MainActivity with no extras and finishes this screen, so the result screen is not
     * returned to.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent (getApplication(), MainActivity.class);
        startActivity(intent);
        finish();
    }
}
