/*
 * Runs a study mode that steps through a generated question set one item at a time, showing each
 * question with its answer already marked and, if wanted, reading it aloud. On start a background
 * task creates an exam-taken row and fills it with questions. When it finishes, LMShowQuestion
 * shows item 1, and from then on the Prev, Next, swipe and search paths all call LMShowQuestion
 * with the shared counter answerCnt, which it leaves one past the shown item. Before moving on,
 * UpdateScore stores the correct answer as the selected one for the current row, and
 * text-to-speech counts spoken lines in shared fields so that, with auto-continue on, the end of
 * reading schedules the next item. At the last item Next becomes View Result, which may show an
 * interstitial ad before opening the result screen.
 */
package com.evvaro.peerprc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.android.material.navigation.NavigationView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own gesture listener: the filter built in onCreate is given this activity,
 * and dispatchTouchEvent hands each touch to it so that onSwipe can move between items.
 */
public class QuestionLearningActivity extends AppCompatActivity implements SimpleGestureFilter.SimpleGestureListener{
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mToggle;
    private Toolbar mToolbar;
    NavigationView navigationView;

    /**
     * quest_id is the quest_tbl key of the item on screen and is the key that UpdateScore,
     * bookmark and show_exp use. topicDesc is filled by the background task and shown under the
     * answer when questions come from topics.
     */
    String quest_id,text,topicDesc;
    Context context;
    DatabaseHelper db;
    TextView tv_lmQuestion, tv_count, tv_correct_details;
    ImageView questImg,spech_text;
    RadioButton option1, option2, option3, option4;
    /**
     * correct_answer is the answer letter of the shown item, compared with A, B, C and D when
     * colouring options and when building the spoken text.
     */
    String reg_type,correct_answer;
    Button btnNext, btnPrev;
    /**
     * answerCnt is the item counter shared by every navigation path: each caller passes it to
     * LMShowQuestion, which then adds 1, so between calls it is one past the item on screen.
     * Totalquestcnt is the number of question rows actually generated, set when the background
     * task ends. textSize comes from the settings row and applies to the question, details and
     * options.
     */
    Integer answerCnt, exam_taken_id, score = 0, textSize, speech_rate,Totalquestcnt;
    private SimpleGestureFilter detector;
    ImageButton imb,toolbar_exp, btnSearch;
    String deviceId, course_id, erp_pass = "Y",speech_auto_cont, quest_set, subject_id, get_from;
    isNetworkAvailable isNet;
    EditText etSearch;
    LinearLayout linearSearch,nativeLinear;
    Boolean isWithNet;
    AlertDialog alertDialogExp;
    Integer topic_id;

    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    private NativeAd mNativeAd;

    ProgressDialog progresRing;
    TextToSpeech tts;
    /**
     * lines is how many lines the last speakSpeech call queued. speakedlines counts utterance
     * starts and is reset to 0 whenever speech is stopped, so 0 is read as nothing being spoken.
     */
    int lines = 0, speakedlines = 0;
    private RewardedAd mRewardedAd;
    private RewardedInterstitialAd rewardedInterstitialAd;

    /**
     * Set when the speaker icon is tapped and cleared when speech ends, fails or is stopped.
     */
    boolean isclick = false;
    Integer searchCnt = 0;

    /**
     * Kept as fields so that a pending automatic press can be cancelled by identity through
     * removeCallbacks with this same runnable.
     */
    private final Handler autoHandler = new Handler(Looper.getMainLooper());
    private final Runnable autoNext = new Runnable() {
        @Override
        public void run() {
            // The setting is read again when the delay ends. The press goes through whatever
            // listener btnNext holds at that moment, so at the last item it triggers View Result
            // rather than Next.
            if(speech_auto_cont.equals("Y")) {
                btnNext.callOnClick();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_learning);

        db = new DatabaseHelper(getApplicationContext());
        isNet = new isNetworkAvailable(this);
        // Network state is read once here; only View Result reads it again, so ad loading in
        // LMShowQuestion follows the state at start-up.
        isWithNet = isNet.networkStatus();

        mAdView = findViewById(R.id.adView);
        nativeLinear = findViewById(R.id.nativeLinear);

        // Ads are set up only when course_tbl holds a row whose device_id equals the literal in
        // this query; otherwise both the native container and the banner are hidden.
        if(db.GetCount("course_tbl"," WHERE device_id = 'classroomtab'") > 0){

            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            // The interstitial is requested even without network; showAd opens the results
            // directly if no ad has arrived.
            loadIntertitialAd();
            if(isWithNet){
                nativeLinear.setVisibility(View.VISIBLE);
                //Load Reward Int Ads
                loadRewardedInt();

                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
                AdLoader.Builder builder = new AdLoader.Builder(this,getString(R.string.native_ad_unit_id));

                builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        mNativeAd = nativeAd;
                        NativeTemplateStyle templateStyle = new NativeTemplateStyle.Builder().build();
                        TemplateView template = findViewById(R.id.my_template);
                        template.setStyles(templateStyle);
                        template.setNativeAd(nativeAd);

                        // If the activity was destroyed before the native ad arrived, the ad is
                        // released at once; otherwise onDestroy releases it through mNativeAd.
                        if (isDestroyed()){
                            nativeAd.destroy();
                        }
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        Log.d("RESULT","Native Ads clicked");
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        Log.d("RESULT","Native Ads is closed");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        Log.d("RESULT","Native Ads failed to load"+loadAdError);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Log.d("RESULT","Native Ads successfully loaded");
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        Log.d("RESULT","Native Ads opened");
                    }
                }).build().loadAd(new AdRequest.Builder().build());

            }else{
                nativeLinear.setVisibility(View.GONE);
            }
        }else{
            nativeLinear.setVisibility(View.GONE);
            mAdView.setVisibility(View.GONE);
        }

        //Get topic id from previous form
        topic_id = getIntent().getExtras().getInt("topic_id");
        // quest_set and get_from choose branches later: set A hides the search bar and adds a
        // free-version line, and get_from equal to subject_tbl shows the subject name instead of
        // the topic.
        course_id = getIntent().getExtras().getString("course_id");
        quest_set = getIntent().getExtras().getString("quest_set");
        subject_id = getIntent().getExtras().getString("subject_id");
        get_from = getIntent().getExtras().getString("get_from");
        Log.d("RESULT-QL",subject_id+" = "+get_from);

        //Speech init
        tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    int result = tts.setLanguage(Locale.ENGLISH);

                    if (result == TextToSpeech.LANG_MISSING_DATA
                            || result == TextToSpeech.LANG_NOT_SUPPORTED) {

                        Log.e("error", "This Language is not supported");
                        isclick = false;
                    } else {
                        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                            @Override
                            public void onStart(String utteranceId) {
                                Log.i("TextToSpeech", "On Start" + lines + " : " + speakedlines);
                                // Each started line adds one, so the count reaches lines once the
                                // last queued line has begun.
                                speakedlines++;
                            }
                            @Override
                            public void onDone(String utteranceId) {
                                Log.i("TextToSpeech", "On Done");
                                // onDone fires for each line. Only when the start count equals
                                // lines, which is after the final line, are the counters reset and
                                // the next item scheduled.
                                if (lines == speakedlines) {
                                    speakedlines = 0;
                                    isclick = false;
                                    if(speech_auto_cont.equals("Y")) {
                                        AutoClick();
                                    }
                                }
                            }
                            @Override
                            public void onError(String utteranceId) {
                                Log.i("TextToSpeech", "On Error");
                                isclick = false;
                            }
                        });
                    }
                } else {
                    Log.e("error", "Initilization Failed!");
                }
                isclick = false;
            }
        });

        mToolbar = (Toolbar)findViewById(R.id.navigation);
        setSupportActionBar(mToolbar);
        mDrawerLayout =(DrawerLayout) findViewById(R.id.drawerLayout);
        mToggle = new ActionBarDrawerToggle(QuestionLearningActivity.this,mDrawerLayout, R.string.open,  R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tv_lmQuestion = findViewById(R.id.tv_learningQuestion);
        questImg = findViewById(R.id.questImg);
        questImg.setVisibility(View.GONE);
        tv_correct_details = findViewById(R.id.correct_details);

        // The secure Android ID decides which navigation menu is shown at the end of onCreate.
        deviceId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        reg_type = "Student";
        // speech_rate is applied before each spoken line. speech_auto_cont equal to Y turns on
        // both automatic reading of each item and the automatic advance after it.
        speech_rate = db.getFieldInt("speech_rate"," 1=1","setting_tbl");
        speech_auto_cont = db.getFieldString("speech_auto_cont"," 1=1","setting_tbl");
        Log.d("RESULT",speech_rate+" "+speech_auto_cont);
        option1 = findViewById(R.id.rb_LMoption1);
        option2 = findViewById(R.id.rb_LMoption2);
        option3 = findViewById(R.id.rb_LMoption3);
        option4 = findViewById(R.id.rb_LMoption4);

        btnPrev = findViewById(R.id.btn_prev);
        btnNext = findViewById(R.id.btn_next);
        // Prev starts hidden because item 1 is shown first; LMShowQuestion sets its visibility for
        // each item after that.
        btnPrev.setVisibility(View.INVISIBLE);
        spech_text = findViewById(R.id.spech_text);

        spech_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isclick) {
                    isclick = true;
                }
                // Each tap restarts reading from the top, because speakSpeech flushes the queue
                // with its first line.
                ConvertTextToSpeech();
            }
        });

        // LMShowQuestion installs a fresh Next listener on every display, so this one handles taps
        // only until the first item has been shown.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // UpdateScore runs first, so the answer for the item still on screen is written
                // before quest_id and correct_answer change to the next item.
                UpdateScore();
                etSearch.setText("");
                if(exam_taken_id != null){
                    if (speakedlines == 0) {
                        isclick = false;
                        try {
                            LMShowQuestion(exam_taken_id, answerCnt);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Stopping speech and zeroing the count keeps the old item's utterances
                        // from being counted against the new item's lines.
                        if (tts != null) {
                            tts.stop();
                            speakedlines = 0;
                        }
                        try {
                            LMShowQuestion(exam_taken_id, answerCnt);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }else{
                    Toast.makeText(QuestionLearningActivity.this, "Please wait the process to finish",Toast.LENGTH_LONG).show();
                }
            }
        });

        // Prev steps back by 2 because answerCnt is one past the shown item and LMShowQuestion
        // adds 1. After item 5, answerCnt is 6; it becomes 4, item 4 is shown, and answerCnt ends
        // at 5.
        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.setText("");
                if (speakedlines == 0) {
                    isclick = false;
                    answerCnt = answerCnt - 2;
                    try {
                        // Next is reset here in case the last item had turned it into View Result;
                        // LMShowQuestion then installs its own listener for the new position.
                        btnNext.setText("Next");
                        btnNext.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UpdateScore();
                                etSearch.setText("");
                                if(exam_taken_id != null) {
                                    if (speakedlines == 0) {
                                        isclick = false;

                                    } else {
                                        if(tts != null) {
                                            tts.stop();
                                            speakedlines = 0;
                                        }
                                    }
                                    try {
                                        LMShowQuestion(exam_taken_id, answerCnt);
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                }
                                else{
                                    Toast.makeText(QuestionLearningActivity.this, "Please wait the process to finish",Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                        LMShowQuestion(exam_taken_id, answerCnt);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }else{
                    if(tts != null) {
                        tts.stop();
                        speakedlines = 0;
                    }
                    answerCnt = answerCnt -2;
                    try {
                        btnNext.setText("Next");
                        btnNext.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UpdateScore();
                                etSearch.setText("");
                                if(exam_taken_id != null) {
                                    if (speakedlines == 0) {
                                        isclick = false;

                                    } else {
                                        if(tts != null) {
                                            tts.stop();
                                            speakedlines = 0;
                                        }
                                    }
                                    try {
                                        LMShowQuestion(exam_taken_id, answerCnt);
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                }
                                else{
                                    Toast.makeText(QuestionLearningActivity.this, "Please wait the process to finish",Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                        LMShowQuestion(exam_taken_id, answerCnt);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        linearSearch = findViewById(R.id.linearSearch);
        // Question set A hides the jump-to-item bar; any other set shows it.
        if(quest_set.equals("A")){
            linearSearch.setVisibility(View.GONE);
        }else{
            linearSearch.setVisibility(View.VISIBLE);
        }
        etSearch = findViewById(R.id.etSearch);
        btnSearch = findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input checks run in order: zero or less, then empty, then above the total. Only
                // after all three does the item number get used.
                String search = etSearch.getText().toString();
                if(!search.equals("") && Integer.parseInt(search) <= 0){
                    Toast.makeText(QuestionLearningActivity.this,"Invalid Item No.",Toast.LENGTH_LONG).show();
                }
                else if(search.equals("")){
                    Toast.makeText(QuestionLearningActivity.this,"Please provide an Item No.",Toast.LENGTH_LONG).show();
                }
                else if(Integer.parseInt(search) > Totalquestcnt){
                    Toast.makeText(QuestionLearningActivity.this,"The Item No. you have provided exceeded the total no. of items.",Toast.LENGTH_LONG).show();
                }
                else{
                    if (tts != null) {
                        tts.stop();
                        speakedlines = 0;
                    }
                    if(speakedlines == 0){
                        isclick = false;
                    }
                    // A jump sets answerCnt to the typed number itself, so entering 7 with 10
                    // items shows item 7 and leaves answerCnt at 8.
                    searchCnt = Integer.parseInt(search);
                    answerCnt = searchCnt;
                    try {
                        LMShowQuestion(exam_taken_id, answerCnt);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // The task starts before the progress ring is created further down. onPostExecute is
        // delivered on the main thread only after onCreate returns, so the ring already exists
        // when it is dismissed.
        new ProcessData(context).execute();

        //Create Progress Ring
        progresRing = ProgressDialog.show(this, "Generating Questions",
                "Loading...", true);
        progresRing.setCancelable(false);

        detector = new SimpleGestureFilter(this,this) {
            @Override
            public void onDoubleTap() {
            }

            @Override
            public void onSwipe(int direction) {
            }
        };

        imb = mToolbar.findViewById(R.id.toolbar_bm);
        imb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookmark();
            }
        });

        toolbar_exp = mToolbar.findViewById(R.id.toolbar_exp);
        toolbar_exp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_exp();
            }
        });

        navigationView = findViewById(R.id.navigation_view);
        // Counts course_tbl rows for this device ID: zero gives the unactivated menu, and any
        // other count gives the full navigation menu.
        int countActivated = Integer.valueOf(db.GetCount("course_tbl", " WHERE device_id = '"+deviceId+"'"));
        if(countActivated == 0) {
            navigationView.getMenu().clear();
            navigationView.inflateMenu(R.menu.menu_unactivated);
            MenuUnactivated menuUnactivated  = new MenuUnactivated(navigationView,this,mDrawerLayout,this);
        } else {
            navigationView.getMenu().clear();
            navigationView.inflateMenu(R.menu.navigation_menu);
            Menus menu = new Menus(navigationView,this,mDrawerLayout,this);
        }

    }

    /**
     * onDone runs on a text-to-speech worker thread, so the delayed press is posted on the main
     * looper through autoHandler, as callOnClick touches views. An earlier pending press is
     * removed first, and LMShowQuestion, Next and onDestroy remove it too. The setting is
     * checked again when the delay expires.
     */
    public void AutoClick() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                autoHandler.removeCallbacks(autoNext);
                autoHandler.postDelayed(autoNext, 2000);
            }
        });
    }

    /**
     * Schedules a tap on the speaker icon 2 seconds after an item is shown, re-checking the
     * setting when the delay ends. Together with AutoClick this forms the loop: show the item,
     * read it, wait after the last line, press Next.
     */
    public void AutoClickSpeech() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(speech_auto_cont.equals("Y")) {
                            spech_text.callOnClick();
                        }
                    }
                }, 2000);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the item first, so the home button opens and closes the drawer.
        if(mToggle.onOptionsItemSelected(item))
            return true;
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        // Each touch event goes to the gesture filter first and is then dispatched as usual, so
        // child views still receive their clicks.
        detector.onTouchEvent(me);
        return super.dispatchTouchEvent(me);
    }

    @Override
    public void onSwipe(int direction) {
        switch (direction) {
            // next question
            case SimpleGestureFilter.SWIPE_LEFT:
                etSearch.setText("");
                // answerCnt above the total means the last item is on screen: with 10 items,
                // showing item 10 leaves answerCnt at 11.
                if(answerCnt>Totalquestcnt){
                    Toast.makeText(this, "Click View Result button to exit.",Toast.LENGTH_SHORT).show();
                }else{
                    // As with Next, the answer is stored for the item still on screen before
                    // moving on.
                    UpdateScore();
                    if (tts != null) {
                        tts.stop();
                        speakedlines = 0;
                    }
                    if(speakedlines == 0){
                        isclick = false;
                    }
                    try {
                        LMShowQuestion(exam_taken_id, answerCnt);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // previous question
            case SimpleGestureFilter.SWIPE_RIGHT:
                etSearch.setText("");
                // answerCnt points one past the shown item, so 2 means item 1 is on screen.
                if(answerCnt<=2){
                    Toast.makeText(this, "No previous question to display.",Toast.LENGTH_SHORT).show();
                }else {
                    if (tts != null) {
                        tts.stop();
                        speakedlines = 0;
                    }
                    if(speakedlines == 0){
                        isclick = false;
                    }
                    try {
                        // Same step as the Prev button: back 2, and LMShowQuestion adds 1.
                        answerCnt = answerCnt-2;
                        LMShowQuestion(exam_taken_id, answerCnt);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void onDoubleTap() {

    }

    /**
     * Shows item itemNo of the exam and prepares the buttons for the next step. It reads the
     * item's rows and fills in the question, the image, the answer details and the four options,
     * with the correct option checked and coloured. It then advances answerCnt and points Next at
     * either the following item or View Result. UnsupportedEncodingException comes from the UTF-8
     * decoding of stored text.
     */
    public void LMShowQuestion(Integer exam_taken_id, Integer itemNo) throws UnsupportedEncodingException {
        // A pending automatic Next is dropped so that a manual move is not followed by a second
        // jump.
        autoHandler.removeCallbacks(autoNext);
        // While the start-up network check was true, a rewarded ad is requested on each display,
        // and each loaded ad replaces the previous one.
        if(isWithNet){
            //load rewarded ads
            loadRewardedAd();
        }
        // The engine is rebuilt with the same listener as in onCreate if tts is null.
        if(tts == null) {
            tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {
                        int result = tts.setLanguage(Locale.ENGLISH);

                        if (result == TextToSpeech.LANG_MISSING_DATA
                                || result == TextToSpeech.LANG_NOT_SUPPORTED) {

                            Log.e("error", "This Language is not supported");
                            isclick = false;
                        } else {
                            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                                @Override
                                public void onStart(String utteranceId) {
                                    Log.i("TextToSpeech", "On Start" + lines + " : " + speakedlines);
                                    speakedlines++;
                                }
                                @Override
                                public void onDone(String utteranceId) {
                                    Log.i("TextToSpeech", "On Done");
                                    if (lines == speakedlines) {
                                        speakedlines = 0;
                                        isclick = false;

                                        if(speech_auto_cont.equals("Y")) {
                                            AutoClick();
                                        }
                                    }
                                }

                                @Override
                                public void onError(String utteranceId) {
                                    Log.i("TextToSpeech", "On Error");
                                    isclick = false;
                                }
                            });
                        }
                    } else {
                        Log.e("error", "Initilization Failed!");
                    }

                    isclick = false;
                }
            });
        }
        RadioGroup rg = findViewById(R.id.rbgroup_learning);
        // Clearing the group drops the previous item's checked option before the correct one is
        // checked below.
        rg.clearCheck();
        // The loop fills the views from each returned row. With no row, the previous item's text
        // stays on screen while the counter and buttons still move on.
        List<ExamTakenQuestions> lstQuest = db.getSpecificQuestionByItem(exam_taken_id, itemNo);

        tv_count = findViewById(R.id.tv_democnt);
        NumberFormat format = NumberFormat.getInstance();
        format.setMinimumFractionDigits(2);
        format.setMaximumFractionDigits(2);

        // The percent of items reached is only logged. itemNo 4 of 10 gives (5 / 10) * 100 = 50.0,
        // and with 0 items the double division gives Infinity rather than an exception.
        double ave = ((double)(itemNo + 1) / (double)Totalquestcnt) * 100 ;
        Log.d("RESULT",ave+" "+Totalquestcnt+" - "+itemNo);
        // Shows the item number over the total, e.g. 4/10.
        tv_count.setText(itemNo+"/"+Totalquestcnt);

        for (ExamTakenQuestions q : lstQuest) {

            // Stored text is decoded with URLDecoder as UTF-8, which also turns + into a space;
            // the token plusx is then written out as a spaced plus sign.
            String question = URLDecoder.decode(q.getExamTakenQuestionsQuestText(),"UTF-8");
            question = question.replace("plusx"," + ");
            tv_lmQuestion.setText(question);

            tv_lmQuestion.setText(question);
            tv_lmQuestion.setTextSize(textSize);
            tv_lmQuestion.setTextColor(ContextCompat.getColor(this, R.color.black));

            quest_id = q.getQuest_tbl_id();

            String imgQuest = db.getFieldString("quest_img", " quest_id = '" + q.getQuest_tbl_id() + "'", "quest_tbl");
            Log.d("RESULT", " IMG " + imgQuest);
            // The part of the image name before the first dot is looked up as a drawable in this
            // package, so fig1.png looks up fig1. getIdentifier returns 0 when no drawable
            // matches, which hides the image.
            String[] stimg = imgQuest.split("\\.");
            int questFile = getResources().getIdentifier(stimg[0], "drawable", this.getPackageName());

            if (questFile > 0) {
                questImg.setImageResource(questFile);
                questImg.setVisibility(View.VISIBLE);
            } else {
                questImg.setVisibility(View.GONE);
            }

            // The star icon follows the bookmarked flag stored on this item's row.
            if (q.getExamTakenQuestionsBookmarked().equals("Y")) {
                imb.setBackgroundResource(R.drawable.ic_stars_black_24dp);
            } else {
                imb.setBackgroundResource(R.drawable.ic_baseline_star_border_24);
            }

            String opt1 = URLDecoder.decode(q.getExamTakenQuestionsOption1(),"UTF-8");
            String opt2 = URLDecoder.decode(q.getExamTakenQuestionsOption2(),"UTF-8");
            String opt3 = URLDecoder.decode(q.getExamTakenQuestionsOption3(),"UTF-8");
            String opt4 = URLDecoder.decode(q.getExamTakenQuestionsOption4(),"UTF-8");

            correct_answer = q.getExamTakenQuestionsCorrectAnswer();

            // Set A adds a free-version line. get_from equal to subject_tbl looks up the subject
            // name, and any other value shows topicDesc from the background task.
            if(quest_set.equals("A")) {
                if(get_from.equals("subject_tbl")){
                    String subject_desc = db.getFieldString("desc_subject", " subject_id = '" + subject_id + "'", "subject_tbl");

                    tv_correct_details.setText("Correct Answer : "+correct_answer+"\n\nSubject : "+subject_desc+"\n ** Free Version ** ");
                }else{
                    tv_correct_details.setText("Correct Answer : "+correct_answer+"\n\nTopic : "+topicDesc+"\n ** Free Version ** ");
                }
            }else{
                if(get_from.equals("subject_tbl")){
                    String subject_desc = db.getFieldString("desc_subject", " subject_id = '" + subject_id + "'", "subject_tbl");

                    tv_correct_details.setText("Correct Answer : "+correct_answer+"\n\nSubject : "+subject_desc);
                }else{
                    tv_correct_details.setText("Correct Answer : "+correct_answer+"\n\nTopic : "+topicDesc);
                }
            }

            tv_correct_details.setTextSize(textSize);
            tv_correct_details.setTextColor(ContextCompat.getColor(this, R.color.black));

            opt1 = opt1.replace("plusx"," + ");
            opt2 = opt2.replace("plusx"," + ");
            opt3 = opt3.replace("plusx"," + ");
            opt4 = opt4.replace("plusx"," + ");

            option1.setText("A. "+opt1);
            option2.setText("B. "+opt2);
            option3.setText("C. "+opt3);
            option4.setText("D. "+opt4);

            // The correct option is checked and gets the passed colour, and the other three get
            // the failed colour. A letter other than A to D leaves nothing checked and keeps the
            // previous item's colours.
            if(correct_answer.equals("A")) {
                option1.setChecked(true);
                option1.setTextColor(ContextCompat.getColor(this, R.color.passed));
                option2.setTextColor(ContextCompat.getColor(this, R.color.failed));
                option3.setTextColor(ContextCompat.getColor(this, R.color.failed));
                option4.setTextColor(ContextCompat.getColor(this, R.color.failed));
            }else if(correct_answer.equals("B")) {
                option2.setChecked(true);
                option1.setTextColor(ContextCompat.getColor(this, R.color.failed));
                option2.setTextColor(ContextCompat.getColor(this, R.color.passed));
                option3.setTextColor(ContextCompat.getColor(this, R.color.failed));
                option4.setTextColor(ContextCompat.getColor(this, R.color.failed));
            }else if(correct_answer.equals("C")) {
                option3.setChecked(true);
                option1.setTextColor(ContextCompat.getColor(this, R.color.failed));
                option2.setTextColor(ContextCompat.getColor(this, R.color.failed));
                option3.setTextColor(ContextCompat.getColor(this, R.color.passed));
                option4.setTextColor(ContextCompat.getColor(this, R.color.failed));
            }else if(correct_answer.equals("D")) {
                option4.setChecked(true);
                option1.setTextColor(ContextCompat.getColor(this, R.color.failed));
                option2.setTextColor(ContextCompat.getColor(this, R.color.failed));
                option3.setTextColor(ContextCompat.getColor(this, R.color.failed));
                option4.setTextColor(ContextCompat.getColor(this, R.color.passed));
            }

            option1.setTextSize(textSize);
            option2.setTextSize(textSize);
            option3.setTextSize(textSize);
            option4.setTextSize(textSize);

            // The options are disabled so the checked answer cannot be changed; this screen never
            // reads a choice from the user.
            option1.setEnabled(false);
            option2.setEnabled(false);
            option3.setEnabled(false);
            option4.setEnabled(false);
        }

        // Tested before the increment below, so it refers to the shown item: Prev is hidden only
        // on item 1.
        if (answerCnt == 1) {
            // hide button
            btnPrev.setVisibility(View.INVISIBLE);
        } else {
            // show button
            btnPrev.setVisibility(View.VISIBLE);

        }

        // From here on answerCnt is one past the shown item, which Prev, the swipes and
        // onBackPressed rely on.
        answerCnt = answerCnt + 1;

        // With 10 items, showing item 10 makes answerCnt 11, so Next becomes View Result;
        // otherwise Next shows item answerCnt.
        if(answerCnt > Totalquestcnt){
            btnNext.setText("View Result");
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    autoHandler.removeCallbacks(autoNext);
                    UpdateScore();
                    etSearch.setText("");
                    if (tts != null) {
                        tts.stop();
                        speakedlines = 0;
                    }
                    if(speakedlines == 0){
                        isclick = false;
                    }

                    // The network is checked again here. Set A while online goes through showAd,
                    // where the results open after the interstitial is dismissed, or at once if
                    // none is loaded; every other case finishes the exam and opens the results
                    // directly.
                    isWithNet = isNet.networkStatus();
                    if(quest_set.equals("A") && isWithNet) {
                        showAd();
                    }else{
                        long millis = System.currentTimeMillis();
                        // Marks the exam finished with the total count and a time stamp taken now,
                        // before opening the results.
                        db.UpdateExamTaken(exam_taken_id, Totalquestcnt, (int) millis, "Y");

                        Intent myIntent = new Intent(getApplication(), ResultLMActivity.class);
                        myIntent.putExtra("course_id", course_id);
                        myIntent.putExtra("topic_id", topic_id);
                        myIntent.putExtra("subject_id", subject_id);
                        myIntent.putExtra("score", score);
                        myIntent.putExtra("quest_cnt", Totalquestcnt);
                        myIntent.putExtra("exam_taken_id", exam_taken_id);
                        myIntent.putExtra("quest_set", quest_set);
                        myIntent.putExtra("get_from", get_from);
                        startActivity(myIntent);
                    }
                }
            });
        }else {
            btnNext.setText("Next");
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    UpdateScore();
                    etSearch.setText("");
                    if(exam_taken_id != null) {
                        if (tts != null) {
                            tts.stop();
                            speakedlines = 0;
                        }
                        if(speakedlines == 0){
                            isclick = false;
                        }
                        try {
                            LMShowQuestion(exam_taken_id, answerCnt);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    else{
                        Toast.makeText(QuestionLearningActivity.this, "Please wait the process to finish",Toast.LENGTH_LONG).show();
                    }
                }
            });

        }

        // With auto-continue on, each display schedules reading, the end of reading schedules
        // Next, and Next displays the following item.
        if(speech_auto_cont.equals("Y")) {
            AutoClickSpeech();
            Log.d("RESULT","Auto Clicked :"+speech_auto_cont+" "+answerCnt);
        }
    }

    /**
     * Writes the shown item's correct letter into selected_answer for its row, so every item
     * passed in this mode is stored as answered correctly. The row is matched by exam id and
     * question id.
     */
    private void UpdateScore(){
        DatabaseHelper database = new DatabaseHelper(this);
        String query3 = "UPDATE exam_taken_quest_tbl SET selected_answer = '" + correct_answer + "' WHERE exam_taken_tbl_id = " + exam_taken_id + " AND quest_tbl_id = '" + quest_id + "'";

        database.execQuery(query3);

        Log.d("RESULT SCR",query3);
    }

    /**
     * Toggles the bookmarked flag on the shown item's row: Y becomes N, and any other stored value
     * becomes Y. The star icon then shows the new value.
     */
    public void bookmark() {
        DatabaseHelper db = new DatabaseHelper(this);
        String bookmarked = db.getFieldString("bookmarked", "exam_taken_tbl_id = " + exam_taken_id + " AND quest_tbl_id = '" + quest_id + "'", "exam_taken_quest_tbl");

        if (bookmarked.equals("Y")) {
            String query = "UPDATE exam_taken_quest_tbl SET bookmarked = 'N' WHERE exam_taken_tbl_id = " + exam_taken_id + " AND quest_tbl_id = '" + quest_id + "'";
            db.execQuery(query);

            imb.setBackgroundResource(R.drawable.ic_baseline_star_border_24);
            Log.d("RESULT",query);
        } else {
            String query = "UPDATE exam_taken_quest_tbl SET bookmarked = 'Y' WHERE exam_taken_tbl_id = " + exam_taken_id + " AND quest_tbl_id = '" + quest_id + "'";
            db.execQuery(query);
            Log.d("RESULT",query);
            imb.setBackgroundResource(R.drawable.ic_stars_black_24dp);
        }

    }

    /**
     * Builds an info dialog for the shown item from quest_tbl, stacking the explanation text, an
     * optional image and a citation in a vertical layout. When both the text and the image name
     * are empty, a fixed message is shown as the text.
     */
    public void show_exp() {
        DatabaseHelper db = new DatabaseHelper(this);

        String questExp = db.getFieldString("exp", " quest_id = '" + quest_id + "'", "quest_tbl");

        // The one-argument URLDecoder.decode uses the platform default charset, unlike the UTF-8
        // calls in LMShowQuestion.
        questExp = URLDecoder.decode(questExp).toString().replace("plusx"," + ");

        String questExpImage = db.getFieldString("exp_image", " quest_id = '" + quest_id + "'", "quest_tbl");

        if(questExp.equals("") && questExpImage.equals("")){
            questExp = "Sorry, no additional info to display.";
        }

        String citation = db.getFieldString("citation", " quest_id = '" + quest_id + "'", "quest_tbl");

        citation = URLDecoder.decode(citation).toString().replace("plusx"," + ");

        LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout layout_alert = new LinearLayout(this);
        layout_alert.setOrientation(LinearLayout.VERTICAL);
        layout_alert.setLayoutParams(lparam);

        TextView txt_titleInformed = new TextView(this);
        txt_titleInformed.setLayoutParams(lparam);
        txt_titleInformed.setText("Additional Info:");
        txt_titleInformed.setBackgroundResource(R.color.colorPrimaryDark);
        txt_titleInformed.setTextColor(getColor(R.color.black));
        txt_titleInformed.setTextSize(20);
        txt_titleInformed.setTextColor(getColor(R.color.white));
        txt_titleInformed.setPadding(20,10,20,10);
        layout_alert.addView(txt_titleInformed);

        TextView txt_alert = new TextView(this);
        txt_alert.setLayoutParams(lparam);
        txt_alert.setText(questExp);
        txt_alert.setTextSize(18);
        txt_alert.setPadding(20,20,20,10);
        txt_alert.setTextColor(getColor(R.color.black));

        layout_alert.addView(txt_alert);

        // The image view is added only when a name is stored. If no drawable matches its base
        // name, the view is still added but stays empty.
        if(!questExpImage.equals("")){
            ImageView img_alert = new ImageView(this);
            img_alert.setLayoutParams(lparam);

            String[] stimg = questExpImage.split("\\.");
            int imgFile = getResources().getIdentifier(stimg[0], "drawable", this.getPackageName());
            if (imgFile > 0) {
                img_alert.setImageResource(imgFile);
            }
            img_alert.setAdjustViewBounds(true);
            layout_alert.addView(img_alert);
        }

        TextView txt_cite = new TextView(this);
        txt_cite.setLayoutParams(lparam);
        txt_cite.setText(citation);
        txt_cite.setTextSize(15);
        txt_cite.setTextColor(getColor(R.color.blue));
        txt_cite.setPadding(20,20,20,10);
        txt_cite.setTypeface(null, Typeface.ITALIC);
        layout_alert.addView(txt_cite);

        AlertDialog.Builder builderInner = new AlertDialog.Builder(this);
        builderInner.setView(layout_alert);

        builderInner.setPositiveButton("CLOSE", null);
        // Not cancellable, so the dialog closes only through its button.
        builderInner.setCancelable(false);
        alertDialogExp = builderInner.create();
        alertDialogExp.show();

        Button btnNeg = alertDialogExp.getButton(DialogInterface.BUTTON_NEGATIVE);
        btnNeg.setTextColor(Color.parseColor("#000000"));
        btnNeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("RESULT","Close1");
                alertDialogExp.dismiss();
            }
        });
        Button btnPos = alertDialogExp.getButton(DialogInterface.BUTTON_POSITIVE);
        btnPos.setTextColor(Color.parseColor("#000000"));
        // Setting a click listener on the button view replaces the dialog's own handler, which
        // would have dismissed it, so dismiss is called here.
        btnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("RESULT","Close2");
                alertDialogExp.dismiss();

            }
        });
        alertDialogExp.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.black));
        alertDialogExp.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.black));
    }


    @Override
    protected void onPause() {
        // Speech stops when the screen is left; the engine is kept for the return and shut down
        // in onDestroy.
        if (tts != null) {
            tts.stop();
            speakedlines = 0;
            isclick = false;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // A pending automatic press is removed first so that it cannot run after destruction. The
        // speech engine and the native ad are released here rather than in onPause.
        autoHandler.removeCallbacks(autoNext);
        if (tts != null) {
            tts.shutdown();
        }
        if (mNativeAd != null) {
            mNativeAd.destroy();
        }
        super.onDestroy();
    }
    /**
     * Builds the spoken text as lines separated by newlines: the question with underscores
     * dropped, a heading, each option without its letter prefix, then the correct answer.
     * speakSpeech turns each line into one utterance.
     */
    private void ConvertTextToSpeech() {

        String CorrectAnswer = "";

        // equalsIgnoreCase is used here, so lower-case letters are also read, while the colouring
        // in LMShowQuestion uses exact equals.
        if (correct_answer.equalsIgnoreCase("A")) {
            CorrectAnswer = "Correct Answer is Option A." +option1.getText().toString().replace("A.","");
        } else if (correct_answer.equalsIgnoreCase("B")) {
            CorrectAnswer = "Correct Answer is Option B." +option2.getText().toString().replace("B.","");
        } else if (correct_answer.equalsIgnoreCase("C")) {
            CorrectAnswer = "Correct Answer is Option C." +option3.getText().toString().replace("C.","");
        } else if (correct_answer.equalsIgnoreCase("D")) {
            CorrectAnswer = "Correct Answer is Option D." +option4.getText().toString().replace("D.","");
        }

        // A one-line question gives 7 lines: the question, the heading, four options and the
        // answer line.
        text = tv_lmQuestion.getText().toString().replaceAll("_", "") +
                "\nGiven Options is\nOption A." + option1.getText().toString().replace("A.","") +
                "\nOption B." + option2.getText().toString().replace("B.","") +
                "\nOption C." + option3.getText().toString().replace("C.","") +
                "\nOption D." + option4.getText().toString().replace("D.","")+
                "\n"+CorrectAnswer;


        if (text == null || "".equals(text)) {
            text = "Content not available";
            speakSpeech(text);
        } else {
            speakSpeech(text);
        }

    }
    /**
     * Queues each line as its own utterance, followed by 500 ms of silence. The first line uses
     * QUEUE_FLUSH, dropping anything still being read, and the rest use QUEUE_ADD. lines is set
     * first so that onDone can tell when the last line has finished.
     */
    public void speakSpeech(String question){

        String[] stSpeech = question.split("\n");
        lines = stSpeech.length;
        for(int i=0;i<stSpeech.length;i++){

            // The rate is set before every line, so a changed speech_rate applies from the next
            // line spoken.
            tts.setSpeechRate(speech_rate);
            if(i==0) {
                tts.speak(stSpeech[i].toString().trim(), TextToSpeech.QUEUE_FLUSH, null, TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED);
            }else{
                tts.speak(stSpeech[i].toString().trim(), TextToSpeech.QUEUE_ADD, null, TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED);
            }
            tts.playSilentUtterance(500, TextToSpeech.QUEUE_ADD, null);
        }
    }

    /**
     * With an interstitial loaded, showing it hands navigation to its dismiss callback. Without
     * one, the exam is finished and the results are opened at once.
     */
    public void showAd(){
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        } else {
            Log.d("RESULT","Ad failed to load2");
            long millis = System.currentTimeMillis();
            db.UpdateExamTaken(exam_taken_id, Totalquestcnt, (int) millis, "Y");

            Intent myIntent = new Intent(getApplication(), ResultLMActivity.class);
            myIntent.putExtra("course_id", course_id);
            myIntent.putExtra("topic_id", topic_id);
            myIntent.putExtra("subject_id", subject_id);
            myIntent.putExtra("score", score);
            myIntent.putExtra("quest_cnt", Totalquestcnt);
            myIntent.putExtra("exam_taken_id", exam_taken_id);
            myIntent.putExtra("quest_set", quest_set);
            myIntent.putExtra("get_from", get_from);
            startActivity(myIntent);
        }
    }

    private void loadIntertitialAd(){
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loads one interstitial into mInterstitialAd. The shown callback clears the field so the
        // ad is used only once, and the dismiss callback does the same finish-and-open-results
        // step as the fallback in showAd.
        InterstitialAd.load(this,getString(R.string.intertitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.d("RESULT","Ad failed to load");
                mInterstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                Log.d("RESULT","Ad loaded successfully");
                mInterstitialAd = interstitialAd;

                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        Log.d("RESULT","Ad dismissed");
                        long millis = System.currentTimeMillis();
                        db.UpdateExamTaken(exam_taken_id, Totalquestcnt, (int) millis, "Y");

                        Intent myIntent = new Intent(getApplication(), ResultLMActivity.class);
                        myIntent.putExtra("course_id", course_id);
                        myIntent.putExtra("topic_id", topic_id);
                        myIntent.putExtra("subject_id", subject_id);
                        myIntent.putExtra("score", score);
                        myIntent.putExtra("quest_cnt", Totalquestcnt);
                        myIntent.putExtra("exam_taken_id", exam_taken_id);
                        myIntent.putExtra("quest_set", quest_set);
                        myIntent.putExtra("get_from", get_from);
                        startActivity(myIntent);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        Log.d("RESULT","Ad failed to show");
                        mInterstitialAd = null;
                        // The field is cleared before showAd runs again, so showAd takes its
                        // fallback branch instead of trying the same ad.
                        showAd();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        Log.d("RESULT","Ad showed successfully");
                        mInterstitialAd = null;
                    }
                });
            }
        });
    }

    /**
     * Shows the rewarded interstitial if one is loaded, and opens the results and finishes this
     * activity when the reward is earned. With no ad loaded it does both at once.
     */
    public void showRewardedIntAd(){
        if (rewardedInterstitialAd != null) {
            Activity activityContext = this;
            rewardedInterstitialAd.show(activityContext, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    // Handle the reward.
                    Log.d("RESULT", "The user earned the reward interstitial.");

                    long millis = System.currentTimeMillis();
                    db.UpdateExamTaken(exam_taken_id, Totalquestcnt, (int) millis, "Y");

                    Intent myIntent = new Intent(getApplication(), ResultLMActivity.class);
                    myIntent.putExtra("course_id", course_id);
                    myIntent.putExtra("topic_id", topic_id);
                    myIntent.putExtra("subject_id", subject_id);
                    myIntent.putExtra("score", score);
                    myIntent.putExtra("quest_cnt", Totalquestcnt);
                    myIntent.putExtra("exam_taken_id", exam_taken_id);
                    myIntent.putExtra("quest_set", quest_set);
                    myIntent.putExtra("get_from", get_from);
                    startActivity(myIntent);
                    finish();
                }
            });
        } else {
            long millis = System.currentTimeMillis();
            db.UpdateExamTaken(exam_taken_id, Totalquestcnt, (int) millis, "Y");

            Intent myIntent = new Intent(getApplication(), ResultLMActivity.class);
            myIntent.putExtra("course_id", course_id);
            myIntent.putExtra("topic_id", topic_id);
            myIntent.putExtra("score", score);
            myIntent.putExtra("quest_cnt", Totalquestcnt);
            myIntent.putExtra("exam_taken_id", exam_taken_id);
            myIntent.putExtra("quest_set", quest_set);
            startActivity(myIntent);
            finish();
        }
    }
    /**
     * Stores a loaded rewarded interstitial; a failed load is only logged and leaves the field
     * unchanged.
     */
    public void loadRewardedInt(){
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        RewardedInterstitialAd.load(this, getString(R.string.rewarded_int_ad_unit_id),
                adRequest, new RewardedInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull RewardedInterstitialAd ad) {
                        rewardedInterstitialAd = ad;
                        Log.e("RESULT", "onRewardIntAdLoaded");
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.e("RESULT", "onAdRewardIntFailedToLoad");
                    }
                });
    }

    /**
     * Both paths dismiss the info dialog created by show_exp, so that dialog must have been built
     * first.
     */
    public void showRewardedAd() {
        if (mRewardedAd != null) {
            Activity activityContext = this;
            mRewardedAd.show(activityContext, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    // Handle the reward.
                    Log.d("RESULT ADS", "The user earned the reward.");
                    alertDialogExp.dismiss();
                }
            });
        } else {
            Log.d("RESULT ADS", "The rewarded ad wasn't ready yet.");
            alertDialogExp.dismiss();
        }
    }

    private void loadRewardedAd() {

        AdRequest adRequest = new AdRequest.Builder().build();
        // Each load started from LMShowQuestion replaces mRewardedAd when it succeeds or clears it
        // when it fails, and dismissal also clears it.
        RewardedAd.load(this, getString(R.string.rewared_ad_unit_id),
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        // Handle the error.
                        Log.d("RESULT",adError.getMessage() + " Ad failed to load");
                        mRewardedAd = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        mRewardedAd = rewardedAd;
                        mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                Log.d("RESULT ADS", "Ad was shown.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when ad fails to show.
                                Log.d("RESULT ADS", "Ad failed to show.");
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                // Don't forget to set the ad reference to null so you
                                // don't show the ad a second time.
                                Log.d("RESULT ADS", "Ad was dismissed.");
                                mRewardedAd = null;
                            }
                        });
                    }
                });
    }
    /**
     * Pops the framework fragment back stack if it has entries; otherwise asks before leaving. Yes
     * opens the results with quest_cnt equal to the shown item number, answerCnt - 1 (e.g. 4 while
     * item 4 is on screen), and finishes this activity. Unlike View Result, it does not mark the
     * exam finished.
     */
    @Override
    public void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
                if(speakedlines == 0){
                    isclick = false;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Are you sure you want to quit?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent myIntent = new Intent(getApplication(), ResultLMActivity.class);
                        myIntent.putExtra("course_id", course_id);
                        myIntent.putExtra("topic_id", topic_id);
                        myIntent.putExtra("subject_id", subject_id);
                        myIntent.putExtra("score", score);
                        myIntent.putExtra("quest_cnt", answerCnt - 1);
                        myIntent.putExtra("exam_taken_id", exam_taken_id);
                        myIntent.putExtra("quest_set", quest_set);
                        myIntent.putExtra("get_from", get_from);
                        startActivity(myIntent);
                        finish();
                    }
                });
                // No needs no action; the dialog closes itself after a button press.
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.black));
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.black));
        }
    }

    /**
     * Creates the exam-taken row and its questions off the main thread, then on the main thread
     * counts what was made and shows item 1. It sets the activity fields exam_taken_id, textSize
     * and topicDesc in doInBackground, and onPostExecute reads them after doInBackground has
     * returned.
     */
    public class ProcessData extends AsyncTask<Void, Void, Void> {

        public Context context;
        boolean generationFailed = false;
        DatabaseHelper db = new DatabaseHelper(getApplicationContext());

        public ProcessData(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // The new exam id is one above the current highest: if the highest id is 12, the new
            // row gets 13.
            exam_taken_id = db.selectMax("exam_taken_tbl", "id", "") + 1;
            // quest_cnt and passing_mark come from the topic row and go into the new exam row; the
            // stored count is later overwritten with the number of rows actually generated.
            Integer quest_cnt = db.selectValueInt(topic_id, "topic_tbl", "quest_cnt");
            Integer passing_mark = db.selectValueInt(topic_id, "topic_tbl", "passing_mark");
            textSize = db.selectValueInt(1, "setting_tbl", "text_size");

            topicDesc = db.selectValue(topic_id,"topic_tbl","topic_desc");
            String topic_code = db.getFieldString("topic_id",""+" id = "+topic_id, "topic_tbl");
            long millis = System.currentTimeMillis();
            String exam_Id = db.newId();
            // The exam row is inserted before the questions are generated, and the generator is
            // given both exam_taken_id and exam_Id.
            db.addExamTaken(exam_taken_id, topic_id, quest_cnt, passing_mark, 0, "N", (int) millis, 0, "Scan Mode", 0,exam_Id,subject_id);

            // A failure while generating is printed and reported to the user. onPostExecute then
            // counts whatever rows exist, which may be zero.
            try {
                db.AutoCreateQuestions(topic_code, exam_taken_id, "Student", erp_pass,quest_set,subject_id,get_from,exam_Id);//generate new questions
            } catch (Exception e) {
                e.printStackTrace();
                generationFailed = true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The ring shown in onCreate is dismissed first, whether or not generation failed.
            progresRing.dismiss();
            if(generationFailed){
                Toast.makeText(QuestionLearningActivity.this, "Some questions could not be generated.",Toast.LENGTH_LONG).show();
            }
            // answerCnt starts at 1, so the first display is item 1.
            answerCnt = 1;

            // The total is the number of rows actually generated, written back over the topic's
            // quest_cnt. With 0 rows, item 1 finds nothing, the counter shows 1/0, and Next
            // becomes View Result at once.
            Totalquestcnt = db.CountExamTakenQuestion(exam_taken_id);

            db.UpdateSIntValue(exam_taken_id, "exam_taken_tbl", "quest_cnt", Totalquestcnt);

            try {
                LMShowQuestion(exam_taken_id, answerCnt);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }
}
