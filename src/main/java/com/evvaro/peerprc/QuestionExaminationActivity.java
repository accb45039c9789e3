/*
 * Runs one timed multiple-choice assessment for a topic. A background task creates the exam row
 * and its question rows through DatabaseHelper. The user then pages through the questions with
 * buttons or swipes, and each chosen letter is written back to exam_taken_quest_tbl.
 * EMShowQuestion is the hub: it saves the answer still on screen, loads the row at answerCnt,
 * redraws the view, advances answerCnt and decides whether Next reads "Next" or "View Result". A
 * countdown of one minute per question runs alongside. The finishing paths (result button,
 * timeout, quitting, declining to resume, ad callbacks) each count correct rows, update the exam
 * row and topic_history, and open ResultEMActivity.
 */
package com.evvaro.peerprc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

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
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Implements SimpleGestureFilter.SimpleGestureListener so the activity itself can be passed as the
 * listener to the filter built in onCreate; its onSwipe gives swipe navigation the same rules as
 * the Next and Prev buttons.
 */
public class QuestionExaminationActivity extends AppCompatActivity implements SimpleGestureFilter.SimpleGestureListener{
    TextView tv_emQuestion, tv_count;
    RadioButton option1, option2, option3, option4;
    Button btnNext, btnPrev;
    /**
     * answerCnt stays null until ProcessData's onPostExecute sets it to 0. After that it is one
     * past the index of the question on screen, so showing index 4 leaves it at 5. Totalquestcnt
     * is the number of generated question rows and also the number of minutes on the clock.
     * exam_taken_id is the old maximum id plus one.
     */
    Integer exam_taken_id, answerCnt, Totalquestcnt, topic_id, questCnt, textSize;
    /**
     * quest_id and correct_answer always describe the question on screen. EMShowQuestion
     * overwrites them only after UpdateScore has used them for the question being left.
     * correct_answer is a letter from A to D, and selected_answer is the last checked letter found
     * by cntSelectedRb.
     */
    String quest_id, correct_answer, is_correct_answer, selected_answer, reg_type;
    Context context;
    DatabaseHelper db;
    TextToSpeech tts;
    ImageView questImg, spech_text;
    String text, course_id, quest_set;
    String deviceId, topicDesc, subject_id;
    /**
     * Passed unchanged to AutoCreateCustomQuestions; nothing in this activity assigns it again.
     */
    String erp_pass = "Y";
    /**
     * Read from setting_tbl in onCreate and handed to setSpeechRate before each spoken line; in
     * the TextToSpeech API a rate of 1 is the normal speed.
     */
    Integer speech_rate;
    RelativeLayout rl_main_container;
    private Toolbar mToolbar;
    ImageButton imb;
    private InterstitialAd mInterstitialAd;
    private NativeAd mNativeAd;
    isNetworkAvailable isNet;

    /**
     * Network status is read once in onCreate. Only when it is true are the rewarded, banner and
     * native ads requested for question set "A".
     */
    Boolean isWithNet;
    private RewardedInterstitialAd rewardedInterstitialAd;
    String get_from;

    ProgressDialog progresRing;
    private AdView mAdView;
    /**
     * Letter last written by UpdateScore; it keeps its old value when no option is checked.
     */
    String prev_answer;

    /**
     * Milliseconds left on the countdown, copied on every tick. It stays null until the first
     * tick, and onResume uses a non-null value as the sign that an exam was interrupted. Each
     * finishing path stores it in the exam row.
     */
    Integer remainingTime;

    /**
     * The running countdown, or null when none runs. onPause cancels it and sets it to null, and
     * timer() starts a new one only while it is null.
     */
    private CountDownTimer countDownTimer;
    private TextView countdownTimerText;
    LinearLayout nativeLinear;
    /**
     * Holds milliseconds, not minutes: 12 questions give 12 × 60 × 1000 = 720000.
     */
    int noOfMinutes;

    /**
     * Builds the exam off the main thread, then starts it on the main thread. onPostExecute runs
     * only after doInBackground returns. So exam_taken_id, questCnt, textSize and topicDesc, which
     * are all written on the worker thread, are set by the time the first question is drawn.
     */
    public class ProcessData extends AsyncTask<Void, Void, Void> {

        public Context context;
        /**
         * Set on the worker thread when question generation throws, and read in onPostExecute to
         * warn the user.
         */
        boolean generationFailed = false;
        /**
         * The task keeps its own helper built on the application context, separate from the
         * activity's db field.
         */
        DatabaseHelper db = new DatabaseHelper(getApplicationContext());
        public ProcessData(Context context)
        {
            this.context=context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            // The new exam id is the current maximum id plus one, so a maximum of 41 gives 42.
            // Every later query on exam_taken_tbl and exam_taken_quest_tbl is keyed on this value.
            exam_taken_id = db.selectMax("exam_taken_tbl", "id", "") + 1;
            // The topic's question count and passing mark go into the new exam row. The text size
            // from setting row 1 is later applied to the question, the options and the timer.
            questCnt = db.selectValueInt(topic_id, "topic_tbl", "quest_cnt");
            Integer passingMark = db.selectValueInt(topic_id, "topic_tbl", "passing_mark");
            textSize = db.selectValueInt(1, "setting_tbl", "text_size");
            topicDesc = db.selectValue(topic_id, "topic_tbl", "topic_desc");

            // Reads the topic_id column of the topic_tbl row whose id equals topic_id; this string
            // key, not the integer, is what AutoCreateCustomQuestions receives.
            String str_topic_id = db.getFieldString("topic_id", " id="+topic_id, " topic_tbl");
            // A second, string id for the same exam. It is stored in the exam row and also passed
            // to the question generator alongside the integer id.
            String str_exam_taken_id = db.newId();
            Log.d("RESULT", "STR  ID : " + str_exam_taken_id);
            // The exam row is inserted before any question row exists. Its "Assessment Mode"
            // literal is the same exam_mode value the finishing paths use to find the best score
            // in topic_history.
            db.addExamTaken(
                    exam_taken_id,
                    topic_id,
                    questCnt,
                    passingMark,
                    0,
                    "N",
                    0,
                    0,
                    "Assessment Mode",
                    0,
                    str_exam_taken_id,
                    subject_id);
            try {
                // Creates the question rows for this exam. onPostExecute counts those rows
                // afterwards instead of relying on questCnt from topic_tbl.
                db.AutoCreateCustomQuestions(str_topic_id,
                        exam_taken_id,
                        "N",
                        Totalquestcnt,
                        "Y",
                        "Y",
                        reg_type,
                        erp_pass,
                        quest_set,
                        subject_id,
                        get_from,
                        str_exam_taken_id);
            } catch (Exception e) {
                // A generation failure is printed and reported to the user. The exam row inserted
                // above stays, and onPostExecute carries on with whatever question rows exist.
                e.printStackTrace();
                generationFailed = true;
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Closes the progress dialog opened in onCreate just after this task was started.
            progresRing.dismiss();
            if(generationFailed){
                Toast.makeText(QuestionExaminationActivity.this, "Some questions could not be generated.",Toast.LENGTH_LONG).show();
            }
            // Setting answerCnt to 0 unlocks Next, Prev and swipes. All three either return early
            // or show a wait message while it is null.
            answerCnt = 0;
            // The clock and the "n/total" label use the number of rows actually created for this
            // exam, not topic_tbl's quest_cnt.
            Totalquestcnt = db.CountExamTakenQuestion(exam_taken_id);
            // One minute per question in milliseconds: 20 rows give 20 × 60000 = 1200000.
            Integer totalMilli = Totalquestcnt * (60 * 1000);

            // Records the time budget and the real question count in the exam row before the exam
            // starts.
            db.UpdateSIntValue(exam_taken_id, "exam_taken_tbl", "start_time_log", totalMilli);
            db.UpdateSIntValue(exam_taken_id, "exam_taken_tbl", "quest_cnt", Totalquestcnt);

            try {
                // The countdown view has to be found before timer() runs, because every onTick
                // writes into it.
                countdownTimerText = (TextView) findViewById(R.id.countdownText);
                timer(Totalquestcnt);
                // Shows index 0 and leaves answerCnt at 1, which keeps Prev hidden.
                EMShowQuestion(exam_taken_id, answerCnt);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_examination);

        // onInit runs once the engine is bound. On success it selects English and, if that
        // language is available, attaches the listener that counts how many queued lines have
        // started.
        tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int i) {
                // if No error is found then only it will run
                if (i == TextToSpeech.SUCCESS) {
                    // To Choose language of speech
                    int result = tts.setLanguage(Locale.ENGLISH);
                    if (result == TextToSpeech.LANG_MISSING_DATA
                            || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Log.e("error", "This Language is not supported");
                        isclick = false;
                    } else {

                        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                            @Override
                            public void onStart(String utteranceId) {
                                Log.i("TextToSpeech", "On Start");
                                // Each utterance that starts adds one, so the count can be
                                // compared with the number of lines speakSpeech queued.
                                speakedlines = speakedlines + 1;
                            }

                            @Override
                            public void onDone(String utteranceId) {

                                // lines is set by speakSpeech to the number of text lines it
                                // queued. Once that many starts have been counted, the reading is
                                // treated as finished: the count is reset and the speaker icon
                                // accepts a tap again.
                                if(lines == speakedlines) {
                                    Log.i("TextToSpeech", "On Done");
                                    speakedlines = 0;
                                    isclick = false;
                                }

                            }

                            @Override
                            public void onError(String utteranceId) {
                                Log.i("TextToSpeech", "On Error");
                                // A failed utterance ends the whole reading, so the icon is never
                                // left locked.
                                speakedlines = 0;
                                isclick = false;
                            }
                        });
                    }
                } else {
                    Log.e("error", "Initilization Failed!");
                }
                // Whatever the outcome of initialisation, the speaker icon is unlocked afterwards.
                isclick = false;
            }
        });


        // These extras must be present. quest_set is dereferenced with equals just below, and
        // topic_id, subject_id, get_from and quest_set are all read by ProcessData, which starts
        // at the end of onCreate.
        topic_id = getIntent().getExtras().getInt("topic_id");
        course_id = getIntent().getExtras().getString("course_id");
        quest_set = getIntent().getExtras().getString("quest_set");
        subject_id = getIntent().getExtras().getString("subject_id");
        get_from = getIntent().getExtras().getString("get_from");
        Log.d("RESULT-QL", subject_id + " = "+get_from);

        isNet = new isNetworkAvailable(this);
        isWithNet = isNet.networkStatus();

        mAdView = findViewById(R.id.adView);
        nativeLinear = findViewById(R.id.nativeLinear);

        // Question set "A" is the one that gets ads; the same test in EMShowQuestion appends the
        // Free Version line to each question.
        if (quest_set.equals("A")) {
            // The initialisation callback is empty, and the ad requests below are made without
            // waiting for it.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            // The interstitial is requested whether or not the network was reported up; the
            // rewarded, banner and native ads are requested only with network.
            loadIntertitialAd();
            if (isWithNet) {
                loadRewardedInt();
                nativeLinear.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
                // The native ad is drawn into the template view once it loads, and it is kept in
                // mNativeAd so onDestroy can release it.
                AdLoader adLoader = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id))
                        .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                            @Override
                            public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                                mNativeAd = nativeAd;
                                NativeTemplateStyle styles = new
                                        NativeTemplateStyle.Builder().build();

                                TemplateView template = findViewById(R.id.my_template);
                                template.setStyles(styles);
                                template.setNativeAd(nativeAd);

                                // If the activity was destroyed before the ad arrived, onDestroy
                                // has already run and will not release it, so it is released here.
                                if (isDestroyed()) {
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
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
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
                        })
                        .build();

                adLoader.loadAd(new AdRequest.Builder().build());
            } else {
                // Without network the native ad area is hidden; the banner view keeps its layout
                // visibility.
                nativeLinear.setVisibility(View.GONE);
            }
        } else {
            // Any other question set hides both the native area and the banner.
            nativeLinear.setVisibility(View.GONE);
            mAdView.setVisibility(View.GONE);
        }

        mToolbar = (Toolbar) findViewById(R.id.nav_bookmark);
        setSupportActionBar(mToolbar);

        // The activity-level helper is used by the finishing paths and showAd. EMShowQuestion,
        // UpdateScore and bookmark each open their own instance.
        db = new DatabaseHelper(this);
        deviceId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // This has to be assigned before ProcessData runs at the end of onCreate, because the
        // question generator receives it.
        reg_type = "Student";

        // Read from the first row matching " 1=1" in setting_tbl.
        speech_rate = db.getFieldInt("speech_rate", " 1=1", "setting_tbl");
        Log.d("RESULT", speech_rate + "");
        rl_main_container = (RelativeLayout)
                findViewById(R.id.rl_main_container);
        tv_emQuestion = (TextView) findViewById(R.id.tv_examinationQuestion);
        questImg = (ImageView) findViewById(R.id.questImg);
        // The image stays hidden until EMShowQuestion finds a drawable for the question on screen.
        questImg.setVisibility(View.GONE);
        option1 = (RadioButton) findViewById(R.id.rb_EMoption1);
        option2 = (RadioButton) findViewById(R.id.rb_EMoption2);
        option3 = (RadioButton) findViewById(R.id.rb_EMoption3);
        option4 = (RadioButton) findViewById(R.id.rb_EMoption4);

        btnNext = (Button) findViewById(R.id.btn_next);
        // This listener only covers the time before the first question is shown. Every run of
        // EMShowQuestion installs a new Next or View Result listener on this button.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Besides counting checked options, cntSelectedRb sets selected_answer to the
                // checked letter.
                Integer cntSelectedRb = cntSelectedRb();
                if (cntSelectedRb > 0) {
                    // answerCnt stays null until ProcessData finishes in onPostExecute, so a tap
                    // before then only shows the wait message.
                    if (exam_taken_id!=null && answerCnt!=null) {
                        // Speech is stopped before moving on, so the old question is not read over
                        // the new one. The counter is cleared so the speaker icon and Back work
                        // again.
                        if (tts != null) {
                            tts.stop();
                            speakedlines = 0;
                        }

                        if (speakedlines == 0) {
                            isclick = false;
                        }
                        try {
                            EMShowQuestion(exam_taken_id , answerCnt);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(QuestionExaminationActivity.this, "Please wait the process to finish", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(QuestionExaminationActivity.this, "Please select an answer.", Toast.LENGTH_LONG).show();
                }
            }
        });

        btnPrev = (Button) findViewById(R.id.btn_prev);
        // Prev is hidden while the first question is shown, so this runs only from the second
        // question on.
        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As for Next, nothing moves before ProcessData has set answerCnt.
                if (answerCnt == null) {
                    return;
                }
                if (tts != null) {
                    tts.stop();
                    speakedlines = 0;
                }

                if (speakedlines == 0) {
                    isclick = false;
                }

                // Showing index i leaves answerCnt at i + 1, so subtracting 2 makes EMShowQuestion
                // load i − 1. On the third question, answerCnt 3 becomes 1, index 1 is shown, and
                // answerCnt ends at 2.
                answerCnt = answerCnt - 2;
                try {
                    btnNext.setText("Next");
                    btnNext.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (exam_taken_id!=null) {
                                if (tts != null) {
                                    tts.stop();
                                    speakedlines = 0;
                                }

                                if (speakedlines == 0) {
                                    isclick = false;
                                }
                                try {
                                    EMShowQuestion(exam_taken_id, answerCnt);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(QuestionExaminationActivity.this, "Please wait the process to finish", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    // EMShowQuestion first saves any option checked on the question being left, so
                    // stepping back keeps that answer.
                    EMShowQuestion(exam_taken_id, answerCnt);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });

        spech_text = (ImageView) findViewById(R.id.spech_text);
        // Tapping the speaker icon reads the question and options aloud. isclick blocks further
        // taps until the reading ends, fails or is stopped.
        spech_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isclick) {
                    isclick = true;
                    ConvertTextToSpeech();
                }
            }
        });

        //AutoGenerate Question
        new ProcessData(context).execute();
        // show is static on ProgressDialog. The dialog is assigned in the same main-thread pass as
        // execute() just above, so the field is set before onPostExecute, which also runs on the
        // main thread, dismisses it.
        progresRing = progresRing.show(QuestionExaminationActivity.this, "Generating Questions", "Loading...", true);
        // The user may dismiss the dialog during generation; taps then meet the null checks on
        // answerCnt until generation ends.
        progresRing.setCancelable(true);

        // The activity is passed as the gesture listener; the two methods overridden on the filter
        // itself are empty.
        this.detector = new SimpleGestureFilter(this, this) {
            @Override
            public void onDoubleTap() {
            }

            @Override
            public void onSwipe(int direction) {
            }
        };

        // The bookmark star sits inside the toolbar. EMShowQuestion sets its icon from the stored
        // flag, and bookmark() toggles it.
        imb = (ImageButton) mToolbar.findViewById(R.id.toolbar_bm);
        imb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookmark();
            }
        });

    }

    /**
     * Created in onCreate, and fed every touch through dispatchTouchEvent.
     */
    private SimpleGestureFilter detector;
    /**
     * Every touch goes to the gesture filter first and then on to normal dispatch. Swipes
     * therefore register even when they start on a button or an option, and taps still reach the
     * views.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Call onTouchEvent of SimpleGestureFilter class
        this.detector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Right swipe steps back one question and left swipe steps forward. Both are ignored until
     * ProcessData has set answerCnt.
     */
    @Override
    public void onSwipe(int direction) {
        if (answerCnt == null) {
            return;
        }
        switch (direction) {

            case SimpleGestureFilter.SWIPE_RIGHT : // previous question
                // answerCnt is one past the shown index, so 1 means the first question is on
                // screen.
                if( answerCnt <= 1 ) {
                    Toast.makeText(QuestionExaminationActivity.this, "No previous question to display.", Toast.LENGTH_SHORT).show();
                }
                else {
                    if (tts != null) {
                        tts.stop();
                        speakedlines = 0;
                    }

                    if (speakedlines == 0) {
                        isclick = false;
                    }

                    try {
                        // Same arithmetic as the Prev button: stepping back two makes
                        // EMShowQuestion show the previous index and then advance answerCnt by
                        // one.
                        answerCnt = answerCnt - 2;
                        EMShowQuestion(exam_taken_id, answerCnt);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                break;
            case SimpleGestureFilter.SWIPE_LEFT : // next question
                // Moving forward needs a checked option, the same as the Next button.
                Integer cntSelectedRb = cntSelectedRb();
                if (cntSelectedRb > 0) {
                    // The choice is saved before the end check, so on the last question a left
                    // swipe still records it even though no new question is shown.
                    UpdateScore();
                    if (tts != null) {
                        tts.stop();
                        speakedlines = 0;
                    }

                    if (speakedlines == 0) {
                        isclick = false;
                    }

                    // On the last question answerCnt equals Totalquestcnt (10 of 10, for example),
                    // so the swipe does not advance and the user is pointed to the result button.
                    if( answerCnt >= Totalquestcnt ) {
                        Toast.makeText(QuestionExaminationActivity.this, "Click View Result button to exit.", Toast.LENGTH_LONG).show();
                    }
                    else {
                        try {
                            EMShowQuestion(exam_taken_id, answerCnt);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }


                } else {
                    Toast.makeText(QuestionExaminationActivity.this, "Please select an answer.", Toast.LENGTH_LONG).show();
                }

                break;

        }
    }

    @Override
    public void onDoubleTap() {}

    /**
     * Shows the 0-based questionIndex of this exam. It saves the choice still on screen, clears
     * the options, fills in the question, image, bookmark star and options from the stored row,
     * and works out the correct letter. Then it advances answerCnt and sets btnNext's label and
     * listener. Callers pass answerCnt, so a plain call shows the next question in order. The
     * checked exception comes from URLDecoder.decode.
     */
    public void EMShowQuestion(Integer exam_taken_id, Integer questionIndex) throws UnsupportedEncodingException {
        // This must run first. It writes the checked option against quest_id, which still names
        // the question being left; clearCheck below and the quest_id assignment in the loop would
        // otherwise lose that choice.
        UpdateScore();
        // Rebuilds the engine with the same setup as onCreate whenever the field is null.
        if (tts == null ) {
            tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int i) {
                    // if No error is found then only it will run
                    if (i == TextToSpeech.SUCCESS) {
                        // To Choose language of speech
                        int result = tts.setLanguage(Locale.ENGLISH);
                        if (result == TextToSpeech.LANG_MISSING_DATA
                                || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                            Log.e("error", "This Language is not supported");
                            isclick = false;
                        } else {

                            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                                @Override
                                public void onStart(String utteranceId) {
                                    Log.i("TextToSpeech", "On Start" + lines + " : "+speakedlines);
                                    speakedlines = speakedlines + 1;
                                }

                                @Override
                                public void onDone(String utteranceId) {
                                    Log.i("TextToSpeech", "On Done");
                                    if(lines == speakedlines) {

                                        speakedlines = 0;
                                        isclick = false;

                                    }

                                }

                                @Override
                                public void onError(String utteranceId) {
                                    Log.i("TextToSpeech", "On Error");
                                    speakedlines = 0;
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

        RadioGroup rg = (RadioGroup) findViewById(R.id.rbgroup_examination);
        // Clears the previous question's choice; the stored answer for the new question is checked
        // again inside the loop.
        rg.clearCheck();
        DatabaseHelper db = new DatabaseHelper(getApplicationContext());
        // The loop below applies each returned row in turn, so if more than one comes back, the
        // view keeps the last one.
        List<ExamTakenQuestions> examTakenQuestion = db.getSpecificQuestion(exam_taken_id, questionIndex);
        tv_count =  (TextView) findViewById(R.id.tv_examinationcnt);

        NumberFormat formatter = NumberFormat.getInstance();
        formatter.setMinimumFractionDigits(2);
        formatter.setMaximumFractionDigits(2);

        double percentage = ((double)(questionIndex+1) / (double)Totalquestcnt) * 100;
        Log.d("RESULT", percentage+" "+Totalquestcnt + " - "+questionIndex);
        // The counter is 1-based: index 2 of 10 shows "3/10".
        tv_count.setText((questionIndex+1)+"/"+Totalquestcnt);

        for (final ExamTakenQuestions eq : examTakenQuestion) {
            // Restores an answer saved earlier, for example after going back. Any value other than
            // A to D leaves all four options clear because of clearCheck above.
            String selected_answer = eq.getExamTakenQuestionsSelectedAnswer();
            if ( selected_answer.equals("A"))
                option1.setChecked(true);
            else if ( selected_answer.equals("B"))
                option2.setChecked(true);
            else if ( selected_answer.equals("C"))
                option3.setChecked(true);
            else if ( selected_answer.equals("D"))
                option4.setChecked(true);

            String questionText = eq.getExamTakenQuestionsQuestText();

            // Stored texts are URL-encoded; decoding turns "+" into a space and %XX sequences into
            // UTF-8 characters.
            questionText = URLDecoder.decode(questionText, "UTF-8");

            // The suffix is on its own line, so ConvertTextToSpeech speaks it as a separate line.
            if (quest_set.equals("A"))
                tv_emQuestion.setText(questionText + "\n ** Free Version **");
            else
                tv_emQuestion.setText(questionText);

            // textSize comes from setting_tbl and is in scaled pixels, the unit setTextSize(float)
            // uses.
            tv_emQuestion.setTextSize(textSize);
            tv_emQuestion.setTextColor(ContextCompat.getColor(this,
                    R.color.black));
            // quest_id changes only here, after UpdateScore has already run. bookmark() and the
            // next UpdateScore act on this question.
            quest_id = eq.getQuest_tbl_id();
            // The image name is looked up in quest_tbl by the question's id.
            String quest_img = db.getFieldString("quest_img", " quest_id = '" + eq.getQuest_tbl_id() + "'", "quest_tbl");
            Log.d("RESULT", " IMG " + quest_img);

            // The drawable name is the part before the first dot, so "q12.png" gives "q12".
            // getIdentifier returns 0 when no such drawable exists, and the image is then hidden.
            String[] fname = quest_img.split("\\.");
            int resID = getResources().getIdentifier(fname[0], "drawable", getPackageName());
            if (resID > 0) {
                questImg.setImageResource(resID);
                questImg.setVisibility(View.VISIBLE);
            }
            else
                questImg.setVisibility(View.GONE);


            // The star is filled only for the stored value "Y"; anything else shows the outline.
            String bookmarked = eq.getExamTakenQuestionsBookmarked();
            if (bookmarked.equals("Y")) {
                imb.setBackgroundResource(R.drawable.ic_stars_black_24dp);
            } else {
                imb.setBackgroundResource(R.drawable.ic_baseline_star_border_24);
            }

            // These keep the raw, still-encoded texts of the shown question's options.
            temp_option1 = eq.getExamTakenQuestionsOption1();
            temp_option2 = eq.getExamTakenQuestionsOption2();
            temp_option3 = eq.getExamTakenQuestionsOption3();
            temp_option4 = eq.getExamTakenQuestionsOption4();
            is_correct_answer = eq.getExamTakenQuestionsCorrectAnswer();

            // The correct letter is found by comparing the stored correct-answer text with each
            // raw option text, and the first match wins. A correct text equal to option 3 gives
            // "C". If no option matches, correct_answer keeps the value it had before.
            if (is_correct_answer.equals(eq.getExamTakenQuestionsOption1())) {
                correct_answer = "A";
            } else if (is_correct_answer.equals(eq.getExamTakenQuestionsOption2())) {
                correct_answer = "B";
            } else if (is_correct_answer.equals(eq.getExamTakenQuestionsOption3())) {
                correct_answer = "C";
            } else if (is_correct_answer.equals(eq.getExamTakenQuestionsOption4())) {
                correct_answer = "D";
            }

            // Options are shown decoded with a "A. " to "D. " prefix, which ConvertTextToSpeech
            // strips before speaking.
            option1.setText("A. "+URLDecoder.decode(eq.getExamTakenQuestionsOption1(), "UTF-8"));
            option2.setText("B. "+URLDecoder.decode(eq.getExamTakenQuestionsOption2(), "UTF-8"));
            option3.setText("C. "+URLDecoder.decode(eq.getExamTakenQuestionsOption3(), "UTF-8"));
            option4.setText("D. "+URLDecoder.decode(eq.getExamTakenQuestionsOption4(), "UTF-8"));

            // The radio circles are dark grey when disabled and black when enabled, and all four
            // options get the same list.
            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{
                            new int[]{-android.R.attr.state_enabled}, //disabled
                            new int[]{android.R.attr.state_enabled} //enabled
                    },
                    new int[]{
                            Color.DKGRAY //disabled
                            ,Color.BLACK //enabled

                    }
            );

            option1.setButtonTintList(colorStateList);
            option1.invalidate();
            option2.setButtonTintList(colorStateList);
            option2.invalidate();
            option3.setButtonTintList(colorStateList);
            option3.invalidate();
            option4.setButtonTintList(colorStateList);
            option4.invalidate();

            option1.setTextColor(ContextCompat.getColor(this,
                    R.color.black));
            option2.setTextColor(ContextCompat.getColor(this,
                    R.color.black));
            option3.setTextColor(ContextCompat.getColor(this,
                    R.color.black));
            option4.setTextColor(ContextCompat.getColor(this,
                    R.color.black));

            option1.setTextSize(textSize);
            option2.setTextSize(textSize);
            option3.setTextSize(textSize);
            option4.setTextSize(textSize);

        }

        // After showing index i, answerCnt becomes i + 1. This is the rule Prev, swipes and the
        // end checks rely on.
        answerCnt = answerCnt+1;

        // Prev shows from the second question on and is hidden on the first (answerCnt 1).
        if( answerCnt > 1) {
            btnPrev.setVisibility(View.VISIBLE);
        }
        if(answerCnt <= 1) {
            btnPrev.setVisibility(View.INVISIBLE);
        }

        // On the last question the button becomes the result button: with 10 questions, showing
        // index 9 leaves answerCnt at 10.
        if( answerCnt >= Totalquestcnt ) {
            btnNext.setText("View Result");
            // Unlike Next, this listener does not require a checked option; UpdateScore saves one
            // if there is one.
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tts != null) {
                        tts.stop();
                        speakedlines = 0;
                    }

                    if (speakedlines == 0) {
                        isclick = false;
                    }


                    UpdateScore();
                    // The score is counted from the database as this exam's rows whose stored
                    // selected_answer equals their correct_answer, not taken from the in-memory
                    // score field.
                    int score = db.GetCount("exam_taken_quest_tbl", " WHERE exam_taken_tbl_id =" + String.valueOf(exam_taken_id) + " AND selected_answer = correct_answer");
                    // Marks the exam with "Y" and stores the milliseconds left on the clock.
                    db.UpdateExamTaken(exam_taken_id, score,remainingTime, "Y");

                    // The best Assessment Mode score stored in topic_history for this topic, read
                    // as an int.
                    Double previous_score = Double.valueOf(db.getFieldInt("score", "exam_mode = 'Assessment Mode'  AND topic_tbl_id = "+topic_id, "topic_history"));
                    Double compute = Double.valueOf(score);
                    Double topic_q_cnt = Double.valueOf(Totalquestcnt);
                    // Converts the count to a percentage: 7 correct of 10 gives 70.0. The history
                    // row is updated only when the new value is higher, so a stored 60 becomes
                    // 70.0 but a stored 80 stays.
                    compute = (compute/topic_q_cnt)*100;
                    Log.d("QUERY", " c " + previous_score+" - " +compute);
                    if(compute > previous_score) {
                        db.execQuery("UPDATE topic_history SET score = " + compute + " WHERE exam_mode = 'Assessment Mode' AND topic_tbl_id = " + topic_id);
                        Log.d("QUERY", "UPDATE topic_history SET score = " + compute + " WHERE exam_mode = 'Assessment Mode' AND topic_tbl_id = " + topic_id );
                    }

                    Intent intent = new Intent(getApplication(), ResultEMActivity.class);
                    intent.putExtra("course_id", course_id);
                    intent.putExtra("topic_id", topic_id);
                    intent.putExtra("subject_id", subject_id);
                    intent.putExtra("score",score);
                    // Here answerCnt equals Totalquestcnt, because this listener is installed only
                    // on the last question.
                    intent.putExtra("quest_cnt",answerCnt );
                    intent.putExtra("exam_taken_id", exam_taken_id);
                    intent.putExtra("quest_set", quest_set);
                    intent.putExtra("get_from", get_from);
                    startActivity(intent);
                    // Finishing keeps Back on the result screen from returning to the finished
                    // exam.
                    finish();
                }
            });

        } else {
            btnNext.setText("Next");
            // For any earlier question, Next needs a checked option and then shows the question at
            // answerCnt.
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Integer cntSelectedRb = cntSelectedRb();

                    if (cntSelectedRb > 0) {
                        if (tts != null) {
                            tts.stop();
                            speakedlines = 0;
                        }

                        if (speakedlines == 0) {
                            isclick = false;
                        }

                        try {
                            EMShowQuestion(exam_taken_id, answerCnt);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                    } else {
                        Toast.makeText(QuestionExaminationActivity.this, "Please select an answer.", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

    }

    /**
     * Returns how many of the four options are checked and sets selected_answer to the last
     * checked letter in A-to-D order; callers only test whether the result is above zero.
     */
    private Integer cntSelectedRb() {
        Integer cntSelectedRb = 0;

        if(option1.isChecked()) {
            cntSelectedRb=cntSelectedRb+1;
            selected_answer = "A";
        }

        if(option2.isChecked()) {
            cntSelectedRb=cntSelectedRb+1;
            selected_answer = "B";
        }

        if(option3.isChecked()) {
            cntSelectedRb=cntSelectedRb+1;
            selected_answer = "C";
        }

        if(option4.isChecked()) {
            cntSelectedRb=cntSelectedRb+1;
            selected_answer = "D";
        }

        return cntSelectedRb;

    }


    /**
     * In-memory tally raised by one on each UpdateScore call whose checked letter matches
     * correct_answer; the finishing paths report a database count instead.
     */
    Integer score = 0;
    /**
     * Writes the checked letter into this exam's row for quest_id. When nothing is checked,
     * nothing is written, so an answer saved earlier for that question stays. Because it reads
     * quest_id and correct_answer, it has to run before EMShowQuestion replaces them.
     */
    private void UpdateScore() {
        DatabaseHelper db = new DatabaseHelper(this);
        if(option1.isChecked()) {
            db.execQuery("UPDATE exam_taken_quest_tbl SET selected_answer = 'A' WHERE exam_taken_tbl_id = " + exam_taken_id + " AND quest_tbl_id = '" + quest_id + "'");
            prev_answer = "A";
            // Compared against the correct letter of the question whose answer is being saved.
            if ("A".equals(correct_answer)) {
                score = score+1;
            }
        }

        if(option2.isChecked()) {
            db.execQuery("UPDATE exam_taken_quest_tbl SET selected_answer = 'B' WHERE exam_taken_tbl_id = "+exam_taken_id+" AND quest_tbl_id = '" + quest_id + "'");
            prev_answer = "B";
            if ("B".equals(correct_answer)) {
                score = score+1;
            }
        }

        if(option3.isChecked()) {
            db.execQuery("UPDATE exam_taken_quest_tbl SET selected_answer = 'C' WHERE exam_taken_tbl_id = "+exam_taken_id+" AND quest_tbl_id = '" + quest_id + "'");
            prev_answer = "C";
            if ("C".equals(correct_answer)) {
                score = score+1;
            }
        }

        if(option4.isChecked()) {
            db.execQuery("UPDATE exam_taken_quest_tbl SET selected_answer = 'D' WHERE exam_taken_tbl_id = "+exam_taken_id+" AND quest_tbl_id = '" + quest_id + "'");
            prev_answer = "D";
            if ("D".equals(correct_answer)) {
                score = score+1;
            }
        }
    }

    /**
     * Starts a countdown of one minute per question. If a countdown already exists, the call stops
     * it instead of starting another.
     */
    private void timer(Integer totalquestcnt) {
        if(countDownTimer == null) {
            String minutes = totalquestcnt +"";
            if(minutes.equals("") || minutes.length() <=0) {
                Toast.makeText(this, "Please enter no. of Minutes.", Toast.LENGTH_SHORT).show();
            }else{
                // The value is converted to milliseconds: 12 questions give 12 × 60 × 1000 =
                // 720000.
                noOfMinutes = (Integer.parseInt(minutes)*60) * 1000;//Converting minutes to milliseconds
                startTimer(noOfMinutes);

            }
        }else{
           stopCountdown();
        }
    }

    /**
     * Cancels the countdown and clears the field, so timer() can start a fresh one later.
     */
    private void stopCountdown() {
        if(countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * The argument is in milliseconds despite its name, and the countdown ticks once a second.
     */
    private void startTimer(int noOfMinutes) {
        countDownTimer = new CountDownTimer(noOfMinutes, 1000) {
            public void onTick(long millisUntilFinished) {
                // The time left is kept on every tick for onResume's restart and for the exam row.
                remainingTime = Integer.parseInt(String.valueOf(millisUntilFinished));
                // Splits the time into hours, minutes and seconds by subtracting the larger units:
                // 3725000 ms gives 1 h, 62 − 60 = 2 min and 3725 − 3720 = 5 s, shown as
                // "01:02:05".
                String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished), TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));

                // Below 50 seconds the clock switches to the failed colour.
                if (millisUntilFinished < 50000) {
                    countdownTimerText.setTextColor(ContextCompat.getColor(QuestionExaminationActivity.this,
                            R.color.failed));
                } else {
                    countdownTimerText.setTextColor(ContextCompat.getColor(QuestionExaminationActivity.this,
                            R.color.black));
                }

                countdownTimerText.setText(hms);
                countdownTimerText.setTextSize(textSize);
            }
            // When time runs out, a dialog is shown whose OK button saves the choice on screen,
            // marks the exam "Y" and opens the result screen.
            public void onFinish() {
                countdownTimerText.setText("TIME'S UP!!");
                AlertDialog.Builder builder1 = new AlertDialog.Builder(QuestionExaminationActivity.this);
                builder1.setMessage("Your time is up!");
                builder1.setPositiveButton(
                        "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                DatabaseHelper db = new DatabaseHelper(QuestionExaminationActivity.this);

                                // As in the View Result path, the choice on screen is saved first.
                                UpdateScore();
                                int score = db.GetCount("exam_taken_quest_tbl", " WHERE exam_taken_tbl_id =" + String.valueOf(exam_taken_id) + " AND selected_answer = correct_answer");
                                db.UpdateExamTaken(exam_taken_id, score, remainingTime,"Y");

                                Double previous_score = Double.valueOf(db.getFieldInt("score", "exam_mode = 'Assessment Mode'  AND topic_tbl_id = "+topic_id, "topic_history"));
                                Double compute = Double.valueOf(score);
                                Double topic_q_cnt = Double.valueOf(Totalquestcnt);
                                compute = (compute/topic_q_cnt)*100;
                                Log.d("QUERY", " c " + previous_score+" - " +compute);
                                if(compute > previous_score) {
                                    db.execQuery("UPDATE topic_history SET score = " + compute + " WHERE exam_mode = 'Assessment Mode' AND topic_tbl_id = " + topic_id);
                                    Log.d("QUERY", "UPDATE topic_history SET score = " + compute + " WHERE exam_mode = 'Assessment Mode' AND topic_tbl_id = " + topic_id );
                                }


                                Intent intent = new Intent(getApplication(), ResultEMActivity.class);
                                intent.putExtra("course_id", course_id);
                                intent.putExtra("topic_id", topic_id);
                                intent.putExtra("subject_id", subject_id);
                                intent.putExtra("score",score);
                                // Time is up for the whole exam, so it is scored over every question.
                                intent.putExtra("quest_cnt",Totalquestcnt );
                                intent.putExtra("exam_taken_id", exam_taken_id);
                                intent.putExtra("quest_set", quest_set);
                                intent.putExtra("get_from", get_from);
                                startActivity(intent);
                                finish();

                            }
                        });

                AlertDialog alertOne = builder1.create();
                alertOne.show();

                // The dialog's buttons exist only after show(), so their colour is set afterwards.
                alertOne.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(QuestionExaminationActivity.this,
                        R.color.black));

            }
        }.start();
    }

    /**
     * Set by EMShowQuestion to the raw option texts of the question on screen.
     */
    String temp_option1, temp_option2, temp_option3, temp_option4;
    /**
     * lines is how many lines speakSpeech queued, and speakedlines is how many have started.
     * speakedlines is zero when no reading is in progress, which Back checks before it offers to
     * quit.
     */
    int lines=0;
    int speakedlines = 0;
    private void ConvertTextToSpeech() {
        // Reads the question followed by the four options; falls back to a notice if there is no text
        String str = tv_emQuestion.getText().toString().replaceAll("_","");
        // Each option is put on its own line after its spoken label. A one-line question from set
        // "A" becomes 7 lines: the question, the Free Version line, "Given Options is" and the
        // four option lines. From other sets it becomes 6.
        str = str+"\nGiven Options is\n" + "Option A.";
        str = str+option1.getText().toString().replace("A.","")+"\n"+"Option B.";
        str = str+option2.getText().toString().replace("B.","")+"\n"+"Option C.";
        str = str+option3.getText().toString().replace("C.","")+"\n"+"Option D.";
        str = str+option4.getText().toString().replace("D.","");

        text = str;

        if (text== null || "".equals(text))
        {
            str = "Content not available";
            text = "Content not available";
            speakSpeech(str);
        } else {

            speakSpeech(text);

        }
    }

    /**
     * True while a reading is queued or running; the speaker icon ignores taps until the listener,
     * an error, a stop or onPause clears it.
     */
    boolean isclick = false;
    /**
     * Speaks the text one line at a time so the utterance listener can count lines against lines.
     */
    public void speakSpeech(String text) {
        String[] lined = text.split("\n");
        lines=lined.length;
        for (int i = 0; i < lined.length; i++) {

            tts.setSpeechRate(speech_rate);
            if (i==0){
                // The first line uses QUEUE_FLUSH, which drops anything still queued from an
                // earlier reading; the rest are appended.
                tts.speak(lined[i].toString().trim(), TextToSpeech.QUEUE_FLUSH, null, TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED);
            } else {
                tts.speak(lined[i].toString().trim(), TextToSpeech.QUEUE_ADD, null, TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED);
            }
            // Adds a half-second pause after every line.
            tts.playSilentUtterance(500, TextToSpeech.QUEUE_ADD, null);

        }

    }

    /**
     * With a loaded interstitial, the exam is finished from its dismissal callback set in
     * loadIntertitialAd. Without one, the same finishing steps run here at once.
     */
    public void showAd() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(QuestionExaminationActivity.this);
        } else {
            Log.d("RESULT", "Ad failed to load2");
            UpdateScore();
            int score = db.GetCount("exam_taken_quest_tbl", " WHERE exam_taken_tbl_id =" + String.valueOf(exam_taken_id) + " AND selected_answer = correct_answer");
            db.UpdateExamTaken(exam_taken_id, score,remainingTime, "Y");

            Double previous_score = Double.valueOf(db.getFieldInt("score", "exam_mode = 'Assessment Mode'  AND topic_tbl_id = "+topic_id, "topic_history"));
            Double compute = Double.valueOf(score);
            Double topic_q_cnt = Double.valueOf(Totalquestcnt);
            compute = (compute/topic_q_cnt)*100;
            Log.d("QUERY", " c " + previous_score+" - " +compute);
            if(compute > previous_score) {
                db.execQuery("UPDATE topic_history SET score = " + compute + " WHERE exam_mode = 'Assessment Mode' AND topic_tbl_id = " + topic_id);
                Log.d("QUERY", "UPDATE topic_history SET score = " + compute + " WHERE exam_mode = 'Assessment Mode' AND topic_tbl_id = " + topic_id );
            }

            Intent intent = new Intent(getApplication(), ResultEMActivity.class);
            intent.putExtra("course_id", course_id);
            intent.putExtra("topic_id", topic_id);
            intent.putExtra("subject_id", subject_id);
            intent.putExtra("score",score);
            // answerCnt here is one past the index on screen, so it equals Totalquestcnt only when
            // the last question is shown.
            intent.putExtra("quest_cnt",answerCnt );
            intent.putExtra("exam_taken_id", exam_taken_id);
            intent.putExtra("quest_set", quest_set);
            intent.putExtra("get_from", get_from);
            startActivity(intent);
            finish();

        }
    }

    /**
     * Requests an interstitial and keeps it in mInterstitialAd. A failed load leaves the field
     * null, which sends showAd straight to the finishing steps.
     */
    private void loadIntertitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.intertitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.d("RESULT ADS", "Ad failed to load");
                mInterstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                Log.d("RESULT ADS", "Ad loaded successfully");
                mInterstitialAd = interstitialAd;

                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                    }

                    // Closing the ad is what finishes the exam on this path: the choice is saved,
                    // the exam is marked "Y" and the result screen opens.
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        Log.d("RESULT", "Ad dismissed");

                        UpdateScore();
                        int score = db.GetCount("exam_taken_quest_tbl", " WHERE exam_taken_tbl_id =" + String.valueOf(exam_taken_id) + " AND selected_answer = correct_answer");
                        db.UpdateExamTaken(exam_taken_id, score,remainingTime, "Y");

                        Double previous_score = Double.valueOf(db.getFieldInt("score", "exam_mode = 'Assessment Mode'  AND topic_tbl_id = "+topic_id, "topic_history"));
                        Double compute = Double.valueOf(score);
                        Double topic_q_cnt = Double.valueOf(Totalquestcnt);
                        compute = (compute/topic_q_cnt)*100;
                        Log.d("QUERY", " c " + previous_score+" - " +compute);
                        if(compute > previous_score) {
                            db.execQuery("UPDATE topic_history SET score = " + compute + " WHERE exam_mode = 'Assessment Mode' AND topic_tbl_id = " + topic_id);
                            Log.d("QUERY", "UPDATE topic_history SET score = " + compute + " WHERE exam_mode = 'Assessment Mode' AND topic_tbl_id = " + topic_id );
                        }

                        Intent intent = new Intent(getApplication(), ResultEMActivity.class);
                        intent.putExtra("course_id", course_id);
                        intent.putExtra("topic_id", topic_id);
                        intent.putExtra("subject_id", subject_id);
                        intent.putExtra("score",score);
                        intent.putExtra("quest_cnt",answerCnt );
                        intent.putExtra("exam_taken_id", exam_taken_id);
                        intent.putExtra("quest_set", quest_set);
                        intent.putExtra("get_from", get_from);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        Log.d("RESULT ADS", "Ad failed to show");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        Log.d("RESULT ADS", "Ad showed successfully");
                        // An interstitial can be shown only once, so the field is cleared as soon
                        // as it appears.
                        mInterstitialAd = null;
                    }
                });
            }
        });
    }

    /**
     * With a loaded rewarded interstitial, the exam is finished only in the reward callback.
     * Without one, it is finished at once with the same steps.
     */
    public void showRewardedIntAd() {
        if (rewardedInterstitialAd != null) {
            rewardedInterstitialAd.show(QuestionExaminationActivity.this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    Log.d("RESULT", "The user earned the reward interstitial.");

                    UpdateScore();
                    int score = db.GetCount("exam_taken_quest_tbl", " WHERE exam_taken_tbl_id =" + String.valueOf(exam_taken_id) + " AND selected_answer = correct_answer");
                    db.UpdateExamTaken(exam_taken_id, score,remainingTime, "Y");

                    Double previous_score = Double.valueOf(db.getFieldInt("score", "exam_mode = 'Assessment Mode'  AND topic_tbl_id = "+topic_id, "topic_history"));
                    Double compute = Double.valueOf(score);
                    Double topic_q_cnt = Double.valueOf(Totalquestcnt);
                    compute = (compute/topic_q_cnt)*100;
                    Log.d("QUERY", " c " + previous_score+" - " +compute);
                    if(compute > previous_score) {
                        db.execQuery("UPDATE topic_history SET score = " + compute + " WHERE exam_mode = 'Assessment Mode' AND topic_tbl_id = " + topic_id);
                        Log.d("QUERY", "UPDATE topic_history SET score = " + compute + " WHERE exam_mode = 'Assessment Mode' AND topic_tbl_id = " + topic_id );
                    }

                    Intent intent = new Intent(getApplication(), ResultEMActivity.class);
                    intent.putExtra("course_id", course_id);
                    intent.putExtra("topic_id", topic_id);
                    intent.putExtra("subject_id", subject_id);
                    intent.putExtra("score",score);
                    intent.putExtra("quest_cnt",answerCnt );
                    intent.putExtra("exam_taken_id", exam_taken_id);
                    intent.putExtra("quest_set", quest_set);
                    intent.putExtra("get_from", get_from);
                    startActivity(intent);
                    finish();
                }
            });
        } else {
            Log.e("RESULT", "Failed to load onRewardIntAdLoaded2");

            UpdateScore();
            int score = db.GetCount("exam_taken_quest_tbl", " WHERE exam_taken_tbl_id =" + String.valueOf(exam_taken_id) + " AND selected_answer = correct_answer");
            db.UpdateExamTaken(exam_taken_id, score,remainingTime, "Y");

            Double previous_score = Double.valueOf(db.getFieldInt("score", "exam_mode = 'Assessment Mode'  AND topic_tbl_id = "+topic_id, "topic_history"));
            Double compute = Double.valueOf(score);
            Double topic_q_cnt = Double.valueOf(Totalquestcnt);
            compute = (compute/topic_q_cnt)*100;
            Log.d("QUERY", " c " + previous_score+" - " +compute);
            if(compute > previous_score) {
                db.execQuery("UPDATE topic_history SET score = " + compute + " WHERE exam_mode = 'Assessment Mode' AND topic_tbl_id = " + topic_id);
                Log.d("QUERY", "UPDATE topic_history SET score = " + compute + " WHERE exam_mode = 'Assessment Mode' AND topic_tbl_id = " + topic_id );
            }

            Intent intent = new Intent(getApplication(), ResultEMActivity.class);
            intent.putExtra("course_id", course_id);
            intent.putExtra("topic_id", topic_id);
            intent.putExtra("subject_id", subject_id);
            intent.putExtra("score",score);
            intent.putExtra("quest_cnt",answerCnt );
            intent.putExtra("exam_taken_id", exam_taken_id);
            intent.putExtra("quest_set", quest_set);
            intent.putExtra("get_from", get_from);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Requests a rewarded interstitial. On failure the field keeps its previous value, which is
     * null unless an earlier load succeeded.
     */
    public void loadRewardedInt() {

        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();

        RewardedInterstitialAd.load(this, getString(R.string.rewarded_int_ad_unit_id), adRequest, new RewardedInterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedInterstitialAd rewardedInterstitialAd) {
                QuestionExaminationActivity.this.rewardedInterstitialAd = rewardedInterstitialAd;
                Log.e("RESULT", "onRewardIntAdLoaded");
            }
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.e("RESULT", "onAdRewardIntFailedToLoad");

            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Pausing cancels and clears the countdown so it stops running in the background. It also
     * stops the speech; the engine is kept for the return and shut down in onDestroy.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // remainingTime keeps the last tick's value, and onResume restarts from it.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (tts != null) {
            tts.stop();
            speakedlines = 0;
            isclick = false;
        }
    }

    /**
     * Releases the speech engine and any native ad before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        if (tts != null) {
            tts.shutdown();
        }
        if (mNativeAd != null) {
            mNativeAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * remainingTime is non-null only after a countdown has ticked, so the first resume after
     * onCreate asks nothing. Later resumes, after onPause has cancelled the clock, ask whether to
     * continue.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(remainingTime !=null) {

            AlertDialog.Builder builder1 = new AlertDialog.Builder(QuestionExaminationActivity.this);
            // The dialog cannot be dismissed without choosing, because the clock stays stopped
            // until YES is pressed.
            builder1.setCancelable(false);
            builder1.setMessage("Continue?");
            builder1.setPositiveButton(
                    "YES",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (remainingTime!=null) {

                                // A new countdown starts from the stored milliseconds, with the
                                // same tick display and time-up handling as startTimer.
                                countDownTimer = new CountDownTimer(remainingTime, 1000) {

                                    public void onTick(long millisUntilFinished) {
                                        remainingTime = Integer.parseInt(String.valueOf(millisUntilFinished));
                                        String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished), TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));

                                        if (millisUntilFinished < 50000) {
                                            countdownTimerText.setTextColor(ContextCompat.getColor(QuestionExaminationActivity.this,
                                                    R.color.failed));
                                        } else {
                                            countdownTimerText.setTextColor(ContextCompat.getColor(QuestionExaminationActivity.this,
                                                    R.color.black));
                                        }

                                        countdownTimerText.setText(hms);
                                        countdownTimerText.setTextSize(textSize);
                                    }

                                    public void onFinish() {
                                        countdownTimerText.setText("TIME'S UP!!");
                                        AlertDialog.Builder builder1 = new AlertDialog.Builder(QuestionExaminationActivity.this);
                                        builder1.setMessage("Your time is up!");
                                        builder1.setPositiveButton(
                                                "OK",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {

                                                        DatabaseHelper db = new DatabaseHelper(QuestionExaminationActivity.this);

                                                        UpdateScore();
                                                        int score = db.GetCount("exam_taken_quest_tbl", " WHERE exam_taken_tbl_id =" + String.valueOf(exam_taken_id) + " AND selected_answer = correct_answer");
                                                        db.UpdateExamTaken(exam_taken_id, score, remainingTime, "Y");

                                                        Double previous_score = Double.valueOf(db.getFieldInt("score", "exam_mode = 'Assessment Mode'  AND topic_tbl_id = "+topic_id, "topic_history"));
                                                        Double compute = Double.valueOf(score);
                                                        Double topic_q_cnt = Double.valueOf(Totalquestcnt);
                                                        compute = (compute/topic_q_cnt)*100;
                                                        Log.d("QUERY", " c " + previous_score+" - " +compute);
                                                        if(compute > previous_score) {
                                                            db.execQuery("UPDATE topic_history SET score = " + compute + " WHERE exam_mode = 'Assessment Mode' AND topic_tbl_id = " + topic_id);
                                                            Log.d("QUERY", "UPDATE topic_history SET score = " + compute + " WHERE exam_mode = 'Assessment Mode' AND topic_tbl_id = " + topic_id );
                                                        }

                                                        Intent intent = new Intent(getApplication(), ResultEMActivity.class);
                                                        intent.putExtra("course_id", course_id);
                                                        intent.putExtra("topic_id", topic_id);
                                                        intent.putExtra("subject_id", subject_id);
                                                        intent.putExtra("score", score);
                                                        // Time is up for the whole exam, so the result is
                                                        // reported over every question.
                                                        intent.putExtra("quest_cnt", Totalquestcnt);
                                                        intent.putExtra("exam_taken_id", exam_taken_id);
                                                        intent.putExtra("quest_set", quest_set);
                                                        intent.putExtra("get_from", get_from);
                                                        startActivity(intent);
                                                        finish();

                                                    }
                                                });

                                        AlertDialog alertOne = builder1.create();
                                        alertOne.show();

                                        alertOne.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(QuestionExaminationActivity.this,
                                                R.color.black));

                                    }
                                }.start();

                            }
                        }
                    });

            // Declining ends the exam with the flag "N" and scores only the answers already saved,
            // since UpdateScore is not called on this path.
            builder1.setNegativeButton("No",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            DatabaseHelper db = new DatabaseHelper(QuestionExaminationActivity.this);

                            int score = db.GetCount("exam_taken_quest_tbl", " WHERE exam_taken_tbl_id =" + String.valueOf(exam_taken_id) + " AND selected_answer = correct_answer");
                            db.UpdateExamTaken(exam_taken_id, score,remainingTime, "N");

                            Double previous_score = Double.valueOf(db.getFieldInt("score", "exam_mode = 'Assessment Mode'  AND topic_tbl_id = "+topic_id, "topic_history"));
                            Double compute = Double.valueOf(score);
                            Double topic_q_cnt = Double.valueOf(Totalquestcnt);
                            compute = (compute/topic_q_cnt)*100;
                            Log.d("QUERY", " c " + previous_score+" - " +compute);
                            if(compute > previous_score) {
                                db.execQuery("UPDATE topic_history SET score = " + compute + " WHERE exam_mode = 'Assessment Mode' AND topic_tbl_id = " + topic_id);
                                Log.d("QUERY", "UPDATE topic_history SET score = " + compute + " WHERE exam_mode = 'Assessment Mode' AND topic_tbl_id = " + topic_id );
                            }

                            Intent intent = new Intent(getApplication(), ResultEMActivity.class);
                            intent.putExtra("course_id", course_id);
                            intent.putExtra("topic_id", topic_id);
                            intent.putExtra("subject_id", subject_id);
                            intent.putExtra("score", score);
                            intent.putExtra("quest_cnt", answerCnt);
                            intent.putExtra("exam_taken_id", exam_taken_id);
                            intent.putExtra("quest_set", quest_set);
                            intent.putExtra("get_from", get_from);
                            startActivity(intent);
                            finish();
                        }
                    });

            AlertDialog alertOne = builder1.create();
            alertOne.show();

            alertOne.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(QuestionExaminationActivity.this,
                    R.color.black));
            alertOne.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(QuestionExaminationActivity.this,
                    R.color.black));
        }
    }

    /**
     * Toggles the bookmark flag of the question on screen in this exam: "Y" becomes "N", and any
     * other value becomes "Y". The star icon is switched to match.
     */
    public void bookmark() {
        DatabaseHelper db = new DatabaseHelper(this);
        String quest_bookmarked = db.getFieldString("bookmarked","exam_taken_tbl_id = "+ exam_taken_id + " AND quest_tbl_id = '" + quest_id + "'", "exam_taken_quest_tbl");

        if (quest_bookmarked.equals("Y")) {
            db.execQuery("UPDATE exam_taken_quest_tbl SET bookmarked = 'N' WHERE exam_taken_tbl_id = " + exam_taken_id + " AND quest_tbl_id = '" + quest_id + "'");
            imb.setBackgroundResource(R.drawable.ic_baseline_star_border_24);
        } else {
            db.execQuery("UPDATE exam_taken_quest_tbl SET bookmarked = 'Y' WHERE exam_taken_tbl_id = "+ exam_taken_id + " AND quest_tbl_id = '" + quest_id+"'");
            imb.setBackgroundResource(R.drawable.ic_stars_black_24dp);
        }
    }

    /**
     * A fragment on the back stack is popped first. Otherwise Back offers to quit, but only while
     * no reading is in progress.
     */
    @Override
    public void onBackPressed(){
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {

            if(speakedlines == 0) {
                isclick = false;

                AlertDialog.Builder builder1 = new AlertDialog.Builder(QuestionExaminationActivity.this);
                builder1.setMessage("Are you sure you want to quit?");
                builder1.setPositiveButton(
                        "Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // Quitting saves the choice on screen, marks the exam "N" and
                                // still updates topic_history if the percentage is higher.
                                UpdateScore();
                                DatabaseHelper db = new DatabaseHelper(QuestionExaminationActivity.this);

                                int score = db.GetCount("exam_taken_quest_tbl", " WHERE exam_taken_tbl_id =" + String.valueOf(exam_taken_id) + " AND selected_answer = correct_answer");
                                db.UpdateExamTaken(exam_taken_id, score, remainingTime, "N");

                                Double previous_score = Double.valueOf(db.getFieldInt("score", "exam_mode = 'Assessment Mode'  AND topic_tbl_id = "+topic_id, "topic_history"));
                                Double compute = Double.valueOf(score);
                                Double topic_q_cnt = Double.valueOf(Totalquestcnt);
                                compute = (compute/topic_q_cnt)*100;
                                Log.d("QUERY", " c " + previous_score+" - " +compute);
                                if(compute > previous_score) {
                                    db.execQuery("UPDATE topic_history SET score = " + compute + " WHERE exam_mode = 'Assessment Mode' AND topic_tbl_id = " + topic_id);
                                    Log.d("QUERY", "UPDATE topic_history SET score = " + compute + " WHERE exam_mode = 'Assessment Mode' AND topic_tbl_id = " + topic_id );
                                }

                                Intent intent = new Intent(getApplication(), ResultEMActivity.class);
                                intent.putExtra("course_id", course_id);
                                intent.putExtra("topic_id", topic_id);
                                intent.putExtra("subject_id", subject_id);
                                intent.putExtra("score", score);
                                // answerCnt is one past the index on screen, so a quit on question
                                // 4 passes 4.
                                intent.putExtra("quest_cnt", answerCnt);
                                intent.putExtra("exam_taken_id", exam_taken_id);
                                intent.putExtra("quest_set", quest_set);
                                intent.putExtra("get_from", get_from);
                                startActivity(intent);
                                finish();


                            }
                        });

                builder1.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });

                AlertDialog alertOne = builder1.create();
                alertOne.show();

                alertOne.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(QuestionExaminationActivity.this,
                        R.color.black));
                alertOne.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(QuestionExaminationActivity.this,
                        R.color.black));
            } else {
                Toast.makeText(QuestionExaminationActivity.this, "Please wait the Text to Speech process to finish", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
