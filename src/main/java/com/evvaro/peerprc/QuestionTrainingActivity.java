/*
 * Runs a practice quiz: a background task creates an exam record and its question rows, then the
 * screen walks the items one at a time. Each item goes through an answer view (TMShowQuestion) and
 * a reveal view (TMShowQuestionCorrect). The reveal saves the checked option for quest_id,
 * recounts score from the table and advances answerCnt. Prev, swipes and search move between items
 * by changing answerCnt. Finishing or quitting stores the score, raises the topic's best Practice
 * Mode score if it is beaten, and opens ResultTMActivity. Text-to-speech, bookmarks and an
 * explanation dialog act on the item in view, and quest_set "A" adds ads.
 */
package com.evvaro.peerprc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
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

public class QuestionTrainingActivity extends AppCompatActivity implements SimpleGestureFilter.SimpleGestureListener {
    /**
     * The full string most recently assembled by ConvertTextToSpeech and handed to speakSpeech.
     */
    String text;
    Context context;
    /**
     * exam_taken_id is assigned on the worker thread by ProcessData, as one more than the largest
     * existing exam id. It stays null until then, which is why the Next handlers test it before
     * navigating. topic_id comes from the launching intent.
     */
    Integer exam_taken_id, topic_id;
    DatabaseHelper db;
    TextView tv_lmQuestion, tv_correct_details, tv_count;
    RadioButton option1, option2, option3, option4;
    ImageView questImg, spech_text;
    ImageButton toolbar_exp;
    Button btnPrev, btnNext;
    LinearLayout linearSearch;
    /**
     * The quest_tbl id of the item on screen. It is rewritten each time an item is displayed.
     * UpdateScore, bookmark and show_exp all key their queries on it, so it must still name the
     * answered item when UpdateScore runs.
     */
    String quest_id;
    /**
     * Totalquestcnt is the number of question rows actually generated for this exam, set in
     * onPostExecute. It bounds answerCnt, the search box and the switch to View Result. searchCnt
     * keeps the last item number accepted by the search box.
     */
    Integer Totalquestcnt,searchCnt = 0;
    /**
     * textSize is read from setting_tbl and applied to the question, options and details.
     * speech_rate is a whole-number rate for the speech engine. questCnt is the count the topic
     * asks for, not the count really generated.
     */
    Integer textSize, speech_rate, questCnt;
    /**
     * selected_answer is set by cntSelectedRb to the letter of the checked option, and prev_answer
     * by UpdateScore to the letter it saved. correct_answer holds the current item's correct
     * letter, A to D, which the reveal uses to colour the options.
     */
    String prev_answer, selected_answer, correct_answer;
    /**
     * Decoded option texts of the item last shown in the reveal view, with the plusx token already
     * turned into " + ".
     */
    String temp_option1, temp_option2, temp_option3, temp_option4;
    /**
     * score is this exam's number of correct answers, recounted from the table at each reveal.
     */
    Integer score = 0; String erp_pass = "Y";
    ProgressDialog progresRing;
    /**
     * 1-based item position. In the answer view it equals the item shown; after a reveal it is one
     * ahead. For example, revealing item 7 leaves it at 8, which is the item Next will show. It is
     * null until onPostExecute sets it to 1.
     */
    Integer answerCnt;
    private SimpleGestureFilter detector;
    /**
     * status is "C" after TMShowQuestion and "Q" after TMShowQuestionCorrect; swipes read it to
     * pick the next view. quest_set "A" turns on ads and the Free Version tag and hides search.
     * get_from "subject_tbl" makes the reveal label the subject description.
     */
    String deviceId, course_id, topicDesc, quest_set, status, reg_type,get_from,subject_id;

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mToggle;
    private Toolbar mToolbar;
    NavigationView navigationView; AlertDialog alertDialogExp;
    LinearLayout nativeLinear;

    private AdView mAdView;private InterstitialAd mInterstitialAd;
    private NativeAd mNativeAd;
    /**
     * isWithNet is sampled once in onCreate. It decides whether banner, native and rewarded
     * interstitial ads are requested, and whether View Result in the answer view goes through the
     * rewarded interstitial.
     */
    private RewardedAd mRewardedAd;Boolean isWithNet;
    private RewardedInterstitialAd rewardedInterstitialAd;isNetworkAvailable isNet;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_training);

        // The extras bundle must be present. quest_set and get_from are later compared with
        // equals, so the caller has to supply them as well as topic_id.
        topic_id = getIntent().getExtras().getInt("topic_id");
        course_id = getIntent().getExtras().getString("course_id");
        quest_set = getIntent().getExtras().getString("quest_set");
        subject_id = getIntent().getExtras().getString("subject_id");
        get_from = getIntent().getExtras().getString("get_from");
        Log.d("RESULT-QL", subject_id + " = " + get_from);

        isNet = new isNetworkAvailable(QuestionTrainingActivity.this);
        // The network check is not repeated, so a connection gained or lost later does not change
        // ad loading or the View Result path.
        isWithNet = isNet.networkStatus();
        // Ads
        mAdView = findViewById(R.id.adView);
        nativeLinear = findViewById(R.id.nativeLinear);

        // Ads are set up only for quest_set "A"; any other set hides both the native area and the
        // banner.
        if (quest_set.equals("A")){
            // The completion callback is empty, so the ad loads below start without waiting for
            // initialisation to finish.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {

                }
            });

            // The interstitial load is requested even without a network. A failed load leaves
            // mInterstitialAd null, which sends showAd down its direct path.
            loadIntertitialAd();
            if (isWithNet){
                // Preloaded here so it can be ready by the time the user reaches View Result.
                loadRewardedInt();
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
                nativeLinear.setVisibility(View.VISIBLE);

                // The native ad is requested with the unit id from resources and, once loaded, is
                // rendered into the TemplateView with default styles.
                AdLoader adLoader = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id))
                        .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                            @Override
                            public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                                mNativeAd = nativeAd;
                                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                                TemplateView template = findViewById(R.id.my_template);
                                template.setStyles(styles);
                                template.setNativeAd(nativeAd);
                                // If the activity was destroyed before the ad arrived, onDestroy
                                // has already run without seeing this ad, so it is released here
                                // instead.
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
                        }).build();

                adLoader.loadAd(new AdRequest.Builder().build());
            }else{
                nativeLinear.setVisibility(View.GONE);
            }


        }else{
            nativeLinear.setVisibility(View.GONE);
            mAdView.setVisibility(View.GONE);
        }


        // Engine setup is asynchronous; onInit runs later with the result. Until then, tapping the
        // speaker would call speak on an engine that is not ready.
        tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    // The engine is set to English. A missing or unsupported language leaves
                    // reading disabled in effect, because no progress listener is attached.
                    int result = tts.setLanguage(Locale.ENGLISH);
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Log.e("error", "This Language is not supported");
                        isclick = false;
                    } else
                    {
                        // Progress is tracked by counting utterance starts against lines, which
                        // speakSpeech sets to the number of text lines it queued.
                        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                            @Override
                            public void onStart(String utteranceId) {
                                Log.i("TextToSpeech", "On Start");
                                speakedlines++;
                            }

                            @Override
                            public void onDone(String utteranceId) {
                                // Reading counts as finished when the number of starts equals the
                                // line count. For example, with 6 lines the sixth start makes
                                // speakedlines 6, and that utterance's onDone resets the counters
                                // and frees the speaker button.
                                if (lines == speakedlines) {
                                    Log.i("TextToSpeech", "On Done");
                                    speakedlines = 0;
                                    isclick = false;
                                }
                            }

                            @Override
                            public void onError(String utteranceId) {
                                Log.i("TextToSpeech", "On Error");
                                isclick = false;
                            }
                        });
                    }
                } else
                    Log.e("error", "Initilization Failed!");
                // This runs for every init result, because the else covers only the log line
                // above. isclick is therefore cleared once setup ends.
                isclick = false;
            }
        });
        mToolbar = findViewById(R.id.navigation);
        setSupportActionBar(mToolbar);

        mDrawerLayout = findViewById(R.id.drawerLayout);
        // The toggle links the drawer to the toolbar's home icon; syncState sets the icon to match
        // the drawer's current state.
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tv_lmQuestion = (TextView) findViewById(R.id.tv_trainingQuestion);
        tv_correct_details = findViewById(R.id.correct_details);
        // The correct-answer details stay hidden until an item is revealed.
        tv_correct_details.setVisibility(View.INVISIBLE);
        questImg = findViewById(R.id.questImg);
        questImg.setVisibility(View.GONE);

        // The device id is used below to decide which navigation menu this device gets.
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        db = new DatabaseHelper(this);

        reg_type = "Student";

        // The condition " 1=1" matches any row of setting_tbl. The value is an integer, so only
        // whole rates such as 1 (normal) or 2 (double) reach the engine.
        speech_rate = db.getFieldInt("speech_rate", " 1=1", "setting_tbl");

        option1 = (RadioButton) findViewById(R.id.rb_TMoption1);
        option2 = (RadioButton) findViewById(R.id.rb_TMoption2);
        option3 = (RadioButton) findViewById(R.id.rb_TMoption3);
        option4 = (RadioButton) findViewById(R.id.rb_TMoption4);
        btnPrev = findViewById(R.id.btn_prev);

        btnNext = findViewById(R.id.btn_next);
        // Prev starts hidden because the first item shown is item 1.
        btnPrev.setVisibility(View.INVISIBLE);
        spech_text = findViewById(R.id.spech_text);
        // isclick blocks a second tap while a reading is in progress. It is cleared when the last
        // line finishes, on an engine error, or when navigation stops speech.
        spech_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isclick) {
                    isclick = true;
                    ConvertTextToSpeech();

                }
            }
        });

        // This Next handler acts only until the first TMShowQuestion call installs its own
        // listener.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every navigation clears the search box.
                etSearch.setText("");
                // An option must be checked. cntSelectedRb also records that option's letter in
                // selected_answer.
                if (cntSelectedRb() > 0) {
                    if (exam_taken_id != null) {
                        // Speech is stopped before the item changes, so the old item's text is not
                        // read over the new one.
                        if (tts != null) {
                            tts.stop();
                            speakedlines = 0;
                        }
                        // After the stop above speakedlines is 0, so the speaker button is freed
                        // again.
                        if (speakedlines == 0) { isclick = false; }

                        try {
                            TMShowQuestion(exam_taken_id, answerCnt);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(QuestionTrainingActivity.this, "Please wait the process to finish", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(QuestionTrainingActivity.this, "Please select an answer.", Toast.LENGTH_LONG).show();
                }
            }
        });

        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                etSearch.setText("");
                if (tts != null) {
                    tts.stop();
                    speakedlines = 0;
                }
                if (speakedlines == 0) { isclick = false; }

                // Steps back one position. On the reveal of item 4, answerCnt is 5 and becomes 4,
                // so item 4 reappears in the answer view with its saved choice checked. On the
                // answer view of item 4, answerCnt is 4 and becomes 3.
                answerCnt--;
                try {
                    btnNext.setText("Next");
                    // Reset the Next button's listener
                    btnNext.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            etSearch.setText("");
                            if (exam_taken_id != null) {
                                if (tts != null) {
                                    tts.stop();
                                    speakedlines = 0;
                                }
                                if (speakedlines == 0) {   isclick = false;  }

                                try {
                                    TMShowQuestion(exam_taken_id, answerCnt);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(QuestionTrainingActivity.this, "Please wait the process to finish", Toast.LENGTH_LONG).show();
                            }
                        }
                    });

                    // TMShowQuestion re-enables the options, so the earlier item can be answered
                    // again. Its own Next listener then takes over from the one just set.
                    TMShowQuestion(exam_taken_id, answerCnt);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });

        linearSearch = (LinearLayout) findViewById(R.id.linearSearch);
        // The item-number search row is shown only for sets other than "A".
        if (quest_set.equals("A")){
            linearSearch.setVisibility(View.GONE);
        }else {
            linearSearch.setVisibility(View.VISIBLE);
        }
        etSearch = (EditText) findViewById(R.id.etSearch);
        btnSearch = (ImageButton) findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String search = etSearch.getText().toString();
                // Zero or less (such as "00") and empty input are rejected here, and numbers above
                // Totalquestcnt just below. A valid number becomes the current item and is shown in
                // question view.
                if (!search.equals("") && Integer.parseInt(search) <= 0) {
                    Toast.makeText(QuestionTrainingActivity.this, "Invalid Item No.", Toast.LENGTH_LONG).show();
                } else if (search.equals("")) {
                    Toast.makeText(QuestionTrainingActivity.this, "Please provide an Item No.", Toast.LENGTH_LONG).show();
                } else {
                    Integer exceed = Integer.parseInt(search);
                    if (exceed > Totalquestcnt) {
                        Toast.makeText(QuestionTrainingActivity.this, "The Item No. you have provided exceeded the total no. of items.", Toast.LENGTH_LONG).show();
                    } else {

                        if (tts != null) {
                            tts.stop();
                            speakedlines = 0;
                        }
                        if (speakedlines == 0) {
                            isclick = false;
                        }
                        // The typed number becomes answerCnt and that item opens in the answer
                        // view. For example, typing 12 out of 40 shows item 12, and Next then
                        // reveals item 12.
                        searchCnt = Integer.parseInt(search);
                        answerCnt = searchCnt;
                        try {
                            TMShowQuestion(exam_taken_id, answerCnt);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        // The task starts before progresRing is assigned. This works because onPostExecute runs on
        // the main thread, after onCreate has returned, so the dialog already exists when it is
        // dismissed.
        new ProcessData(context).execute();
        progresRing = ProgressDialog.show(QuestionTrainingActivity.this, "Generating Questions", "Loading...", true);
        // The dialog cannot be cancelled, because navigation needs exam_taken_id, answerCnt and
        // Totalquestcnt, which the task sets.
        progresRing.setCancelable(false);

        // Swipe handling lives in this filter subclass; the activity's own onSwipe and onDoubleTap
        // do nothing.
        detector = new SimpleGestureFilter(this, this) {
            @Override
            public void onSwipe(int direction) {
                switch (direction) {
                    case SimpleGestureFilter.SWIPE_RIGHT:
                        Toast.makeText(QuestionTrainingActivity.this, "Swipe Right", Toast.LENGTH_SHORT).show();
                        // On question 1 (status "C") answerCnt is 1: nothing before it.
                        if (answerCnt <= 1) {
                            Toast.makeText(QuestionTrainingActivity.this, "No previous question to display.", Toast.LENGTH_SHORT).show();
                        } else {
                            if (tts != null) {
                                tts.stop();
                                speakedlines = 0;
                            }
                            if (speakedlines == 0) {
                                isclick = false;
                            }

                            try {
                                // The step back is applied before the view is chosen, and status
                                // says which view was last drawn.
                                answerCnt--;
                                // After a reveal ("Q"), answerCnt is one ahead, so stepping back
                                // reopens the same item in the answer view. From the answer view
                                // ("C"), the previous item is revealed instead, and the reveal
                                // increments answerCnt. For example, at item 5 answerCnt goes 5,
                                // then 4, then 5 again while item 4 is revealed.
                                if (status.equals("Q")) {
                                    TMShowQuestion(exam_taken_id, answerCnt);
                                } else {
                                    TMShowQuestionCorrect(exam_taken_id, answerCnt);
                                }
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        break;

                    case SimpleGestureFilter.SWIPE_LEFT:
                        Toast.makeText(QuestionTrainingActivity.this, "Swipe Left", Toast.LENGTH_SHORT).show();
                        // As with Next, a swipe forward requires a checked option.
                        if (cntSelectedRb() <= 0) {
                            Toast.makeText(QuestionTrainingActivity.this, "Please select an answer.", Toast.LENGTH_LONG).show();
                        } else {

                            if (tts != null) {
                                tts.stop();
                                speakedlines = 0;
                            }
                            if (speakedlines == 0) {
                                isclick = false;
                            }

                            // On the last item answerCnt equals Totalquestcnt, so this branch
                            // shows the toast instead of revealing the item; Next handles the last
                            // reveal and the results.
                            if (answerCnt >= Totalquestcnt) {
                                Toast.makeText(QuestionTrainingActivity.this, "Click View Result button to exit.", Toast.LENGTH_LONG).show();
                            } else {
                                try {
                                    // After a reveal ("Q") answerCnt already points at the next
                                    // item, so it opens in the answer view. From the answer view
                                    // ("C") the current item is revealed.
                                    if (status.equals("Q")) {
                                        TMShowQuestion(exam_taken_id, answerCnt);
                                    } else {
                                        TMShowQuestionCorrect(exam_taken_id, answerCnt);
                                    }
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;

                    default:
                }
            }

            @Override
            public void onDoubleTap() {
            }
        };
        // The star button in the toolbar toggles the bookmark on the item in quest_id.
        imb = mToolbar.findViewById(R.id.toolbar_bm);
        imb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookmark();
            }
        });

        // The explanation button opens the explanation dialog for quest_id.
        toolbar_exp = mToolbar.findViewById(R.id.toolbar_exp);
        toolbar_exp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_exp();
            }
        });

        navigationView = findViewById(R.id.navigation_view);
        String querry = "";
        // Counts the course_tbl rows registered to this device. None gives the unactivated menu;
        // otherwise the full navigation menu is inflated, and either way a menu object is built
        // with the view, this activity and the drawer.
        Integer TOTAL_ACTIVATED = db.GetCount(("course_tbl"), querry + " WHERE device_id = '" + deviceId + "'");
        if (TOTAL_ACTIVATED == 0) {
            navigationView.getMenu().clear(); //clear old inflated items.
            navigationView.inflateMenu(R.menu.menu_unactivated);
            MenuUnactivated MN = new MenuUnactivated(navigationView, this, mDrawerLayout, this);

        } else {
            navigationView.getMenu().clear(); //clear old inflated items.
            navigationView.inflateMenu(R.menu.navigation_menu);
            Menus MN = new Menus(navigationView, this, mDrawerLayout, this);
        }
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
        // shutdown releases the speech engine for good; onPause only stops speech.
        if (tts != null) {
            tts.shutdown();
        }
        // The native ad held from onNativeAdLoaded is released along with the activity.
        if (mNativeAd != null) {
            mNativeAd.destroy();
        }
        super.onDestroy();
    }



    /**
     * Builds the spoken text: the question with underscores removed, then a line "Given Options
     * is", then one line per option. With a one-line question this gives 6 lines, so lines becomes
     * 6 in speakSpeech.
     */
    private void ConvertTextToSpeech() {
        // Each option is stripped of its own letter label, such as "A.", and relabelled as "Option
        // A.". Each is put on its own line, so speakSpeech queues it as a separate utterance.
        String Question =  "\nGiven Options is\n" +"Option A."+option1.getText().toString().replace("A.","")+"\nOption B."+option2.getText().toString().replace("B.",  "")+"\nOption C."+
                          option3.getText().toString().replace("C.","")+"\nOption D."+option4.getText().toString().replace("D.","");
        String Question_with_underscore = tv_lmQuestion.getText().toString();
        // Underscores are dropped from the question text; for example, "The ___ is red" is spoken
        // as "The  is red".
        text = Question_with_underscore.replaceAll("_", "");
        text = text + Question;

        if(text == null || "".equals(text))
        {
            text = "Content not available";
            speakSpeech(text);
        }
        else
            speakSpeech(text);
    }





    int lines = 0;
    int speakedlines = 0;
    boolean isclick = false;
    TextToSpeech tts;

    /**
     * Speaks the text line by line. It splits on newlines and queues each piece as its own
     * utterance, followed by 500 ms of silence. lines is set first so the progress listener knows
     * how many starts mean the reading is done.
     */
    public void speakSpeech(String strOfSpeech)
    {
        String[] strArray = strOfSpeech.split("\n");
        lines = strArray.length;
        for (int i = 0; i < strArray.length; i++) {
            // The rate from setting_tbl is applied before each line is queued.
            tts.setSpeechRate(speech_rate);
            // The first line uses QUEUE_FLUSH, which drops anything still queued from an earlier
            // reading. The following lines use QUEUE_ADD so they play in order after it.
            if (i == 0)
                tts.speak(strArray[i].toString().trim(), TextToSpeech.QUEUE_FLUSH, null, TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED);
            else
                tts.speak(strArray[i].toString().trim(), TextToSpeech.QUEUE_ADD, null, TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED);
            // A half-second pause is queued after every line, including the last.
            tts.playSilentUtterance(500, TextToSpeech.QUEUE_ADD, null);
        }
    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle handles the home icon; other items go to the default handling.
        if (mToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        // Every touch is fed to the gesture filter before normal dispatch, so a swipe is seen even
        // when it starts over a child view. Returning super's result lets buttons and radio
        // buttons still get their touches.
        this.detector.onTouchEvent(me);
        return super.dispatchTouchEvent(me);
    }

    @Override
    public void onSwipe(int direction) {
    }

    @Override
    public void onDoubleTap() {
    }

    /**
     * Draws item questNo in the answer view: enabled options, hidden details, the saved choice
     * re-checked, and Next wired to reveal the item. It does not change answerCnt; callers set it
     * beforehand.
     */
    public void TMShowQuestion(Integer exam_taken_id, Integer questNo) throws UnsupportedEncodingException {
        // Marks the answer view for the swipe handler.
        status = "C";
        // A rewarded ad load is started on every item shown, whatever the quest set.
        loadRewardedAd();

        // A new engine is built only when none exists, with the same language setup and progress
        // listener as in onCreate.
        if (tts == null) {
            tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {
                        int result = tts.setLanguage(Locale.ENGLISH);
                        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                            Log.e("error", "This Language is not supported");
                            isclick = false;
                        } else
                        {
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
                                    }
                                }

                                @Override
                                public void onError(String utteranceId) {
                                    Log.i("TextToSpeech", "On Error");
                                    isclick = false;
                                }
                            });
                        }
                    } else
                        Log.e("error", "Initilization Failed!");
                    // As in onCreate, this line runs after either branch, because the else covers
                    // only the log line.
                    isclick = false;
                }
            });
        }


        RadioGroup rgTraining = (RadioGroup) findViewById(R.id.rbgroup_training);
        // The group is cleared first, so an item with no saved choice starts with nothing checked.
        rgTraining.clearCheck();
        // The options are enabled here because the reveal view disables them to lock the choice.
        option1.setEnabled(true);
        option2.setEnabled(true);
        option3.setEnabled(true);
        option4.setEnabled(true);

        tv_correct_details.setVisibility(View.INVISIBLE);
        // A fresh helper is used here, in place of the db field.
        DatabaseHelper db = new DatabaseHelper(getApplicationContext());
        // Fetches the rows for position questNo of this exam. Each row returned is applied in
        // turn, so the last one wins. With no row, the views keep what the previous item put
        // there.
        List<ExamTakenQuestions> q_list = db.getSpecificQuestionByItem(exam_taken_id, questNo);
        tv_count = (TextView) findViewById(R.id.tv_democnt);

        NumberFormat nf = NumberFormat.getInstance();
        nf.setMinimumFractionDigits(2);
        nf.setMaximumFractionDigits(2);

        Log.d("RESULT", ((double) (questNo + 1) / Totalquestcnt) * 100d + " " + Totalquestcnt + " - " + questNo);
        // Shows the position, for example "3/20".
        tv_count.setText(String.valueOf(questNo) + "/" + String.valueOf(Totalquestcnt));

        for (ExamTakenQuestions qlist : q_list) {
            String code_quest = db.getFieldString("code_quest", "quest_id = '" + qlist.getQuest_tbl_id() + "'", "quest_tbl");
            String selected = qlist.getExamTakenQuestionsSelectedAnswer();
            // Restores the choice saved for this item. A value other than A to D leaves nothing
            // checked, so Next asks for a pick.
            if (selected.equals("A")) {
                option1.setChecked(true);
            } else if (selected.equals("B")) {
                option2.setChecked(true);

            } else if (selected.equals("C")) {
                option3.setChecked(true);

            } else if (selected.equals("D")) {
                option4.setChecked(true);
            }

            String iso88591string = qlist.getExamTakenQuestionsQuestText();
            // Decoding runs first, because URLDecoder turns every "+" into a space. The plusx
            // token passes through decoding unchanged and only then becomes " + ". For example,
            // "2plusx2%3D4" displays as "2 + 2=4".
            String utfString = URLDecoder.decode(iso88591string, "UTF-8");
            String newQ = utfString.replace("plusx", " + ");
            tv_lmQuestion.setText(newQ);

            tv_lmQuestion.setText(newQ);
            tv_lmQuestion.setTextSize(textSize);
            tv_lmQuestion.setTextColor(ContextCompat.getColor(QuestionTrainingActivity.this, R.color.black));
            // From here on, UpdateScore, bookmark and show_exp act on this item.
            quest_id = qlist.getQuest_tbl_id();

            String question_img = db.getFieldString("quest_img", " quest_id = '" + qlist.getQuest_tbl_id() + "'", "quest_tbl");
            Log.d("RESULT", " IMG " + question_img);

            // The stored image name is cut at its first dot to get the drawable name; for example,
            // "diagram.png" becomes "diagram".
            String[] splited = question_img.split("\\.");

            int imageResId = getResources().getIdentifier(splited[0], "drawable", getPackageName());
            // getIdentifier returns 0 when no drawable has that name, and the image is then
            // hidden.
            if (imageResId > 0) {
                questImg.setImageResource(imageResId);
                questImg.setVisibility(View.VISIBLE);
            } else {
                questImg.setVisibility(View.GONE);
            }

            // The star icon mirrors the bookmarked flag saved for this item in this exam.
            if (qlist.getExamTakenQuestionsBookmarked().equals("Y")) {
                imb.setBackgroundResource(R.drawable.ic_stars_black_24dp);
            } else {
                imb.setBackgroundResource(R.drawable.ic_baseline_star_border_24);
            }

            String iso88591string1 = qlist.getExamTakenQuestionsOption1();
            String iso88591string2 = qlist.getExamTakenQuestionsOption2();
            String iso88591string3 = qlist.getExamTakenQuestionsOption3();
            String iso88591string4 = qlist.getExamTakenQuestionsOption4();

            String opt1 = URLDecoder.decode(iso88591string1, "UTF-8");
            String opt2 = URLDecoder.decode(iso88591string2, "UTF-8");
            String opt3 = URLDecoder.decode(iso88591string3, "UTF-8");
            String opt4 = URLDecoder.decode(iso88591string4, "UTF-8");

            correct_answer = qlist.getExamTakenQuestionsCorrectAnswer();
            // The details text is filled in now but stays invisible until the reveal, which
            // rewrites it.
            if (quest_set.equals("A")){
                tv_correct_details.setText("Correct Answer : "+correct_answer+
                        "\n\nSubject : "+topicDesc
                        +"\n ** Free Version **");
            }else{
                tv_correct_details.setText("Correct Answer : "+correct_answer+
                        "\n\nSubject : "+topicDesc);
            }

            tv_correct_details.setTextSize(textSize);
            tv_correct_details.setTextColor(ContextCompat.getColor(QuestionTrainingActivity.this, R.color.black));

            // Button tints by state: a disabled option is drawn dark gray and an enabled one
            // black, so the reveal view, which disables the options, greys them.
            int[][] states = new int[][]{
                    new int[]{-android.R.attr.state_enabled}, // disabled
                    new int[]{android.R.attr.state_enabled}  // enabled
            };

            int[] colors = new int[]{
                    Color.DKGRAY,
                    Color.BLACK
            };

            ColorStateList myList = new ColorStateList(states, colors);

            option1.setButtonTintList(myList);
            option1.invalidate();

            option2.setButtonTintList(myList);
            option2.invalidate();

            option3.setButtonTintList(myList);
            option3.invalidate();

            option4.setButtonTintList(myList);
            option4.invalidate();

            String newopt1 = opt1.replace("plusx", " + ");
            String newopt2 = opt2.replace("plusx", " + ");
            String newopt3 = opt3.replace("plusx", " + ");
            String newopt4 = opt4.replace("plusx", " + ");

            // A letter label is added to each option; ConvertTextToSpeech strips it again before
            // reading.
            option1.setText("A. " + newopt1);
            option2.setText("B. " + newopt2);
            option3.setText("C. " + newopt3);
            option4.setText("D. " + newopt4);

            option1.setTextColor(ContextCompat.getColor(QuestionTrainingActivity.this, R.color.black));
            option2.setTextColor(ContextCompat.getColor(QuestionTrainingActivity.this, R.color.black));
            option3.setTextColor(ContextCompat.getColor(QuestionTrainingActivity.this, R.color.black));
            option4.setTextColor(ContextCompat.getColor(QuestionTrainingActivity.this, R.color.black));

            option1.setTextSize(textSize);
            option2.setTextSize(textSize);
            option3.setTextSize(textSize);
            option4.setTextSize(textSize);

        }

        // Prev shows from item 2 onward.
        if (answerCnt > 1) {
            btnPrev.setVisibility(View.VISIBLE);
        }
        if (answerCnt == 1) {
            btnPrev.setVisibility(View.INVISIBLE);
        }
        // This holds when answerCnt is past the last item. For example, after a failed generation
        // Totalquestcnt can be 0, so the first call with answerCnt 1 already shows View Result.
        if (answerCnt > Totalquestcnt) {
            btnNext.setText("View Result");
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    etSearch.setText("");
                    if (tts != null) {
                        tts.stop();
                        speakedlines = 0;
                    }
                    if (speakedlines == 0) {
                        isclick = false;
                    }

                    // With a network, the rewarded interstitial path decides when the results
                    // open; without one, the results are saved and opened here at once.
                    if (isWithNet){
                        showRewardedIntAd();
                    }else{
                        long unixTime = System.currentTimeMillis();
                        // The exam row gets the current score, the clock in milliseconds cast to
                        // int, and "Y".
                        db.UpdateExamTaken(exam_taken_id, score, (int) unixTime, "Y");
                        // The best score for this topic in Practice Mode is compared as a
                        // percentage. For example, 15 of 20 gives 75.0: a stored 80 is kept, while
                        // a stored 60 becomes 75.0.
                        Double old_score = new Double(db.getFieldInt("score", "exam_mode = 'Practice Mode'  AND topic_tbl_id = " + topic_id, "topic_history"));
                        Double new_score = (new Double(score) / new Double(Totalquestcnt)) * 100;
                        if (new_score > old_score) {
                            db.execQuery("UPDATE topic_history SET score = " + Double.toString(new_score) + " WHERE exam_mode = 'Practice Mode' AND topic_tbl_id = " + topic_id);
                        }

                        // The results screen gets the ids, score and count, and finish removes
                        // this screen from the back stack.
                        Intent i = new Intent(getApplication(), ResultTMActivity.class);
                        i.putExtra("course_id", course_id);
                        i.putExtra("subject_id", subject_id);
                        i.putExtra("topic_id", topic_id);
                        i.putExtra("score", score);
                        i.putExtra("quest_cnt", Totalquestcnt);
                        i.putExtra("exam_taken_id", exam_taken_id);
                        i.putExtra("quest_set", quest_set);
                        i.putExtra("get_from", get_from);
                        startActivity(i);
                        finish();
                    }
                }
            });
        } else {
            // The label is reset, since a previous call may have set it to View Result.
            btnNext.setText("Next");
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    etSearch.setText("");
                    if (cntSelectedRb() > 0) {
                        if (exam_taken_id != null) {
                            if (tts != null) {
                                tts.stop();
                                speakedlines = 0;
                            }
                            if (speakedlines == 0) {
                                isclick = false;
                            }

                            try {
                                // answerCnt still equals the item shown, so this reveals that same
                                // item.
                                TMShowQuestionCorrect(exam_taken_id, answerCnt);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(QuestionTrainingActivity.this, "Please wait the process to finish", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(QuestionTrainingActivity.this, "Please select an answer.", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Reveals item questNo: it saves the checked choice, locks the options, colours them by
     * correctness, shows the details, and then advances answerCnt so that Next opens the following
     * item.
     */
    public void TMShowQuestionCorrect(Integer exam_taken_id, Integer questNo) throws UnsupportedEncodingException {
        // Marks the reveal view for the swipe handler.
        status = "Q";

        loadRewardedAd();
        Log.d("RESULT", "Count " + questNo);
        if (tts == null) {
            tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {
                        int result = tts.setLanguage(Locale.ENGLISH);
                        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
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
                                    }
                                }

                                @Override
                                public void onError(String utteranceId) {
                                    Log.i("TextToSpeech", "On Error");
                                    isclick = false;
                                }
                            });
                        }
                    } else
                        Log.e("error", "Initilization Failed!");
                    isclick = false;
                }
            });
        }

        // This must run before the loop below. It saves the checked option against quest_id,
        // which still holds the item being answered until the loop overwrites it with the item at
        // questNo, and recounts score.
        UpdateScore();
        // Disabling the options locks the saved choice and switches their tint to dark gray.
        option1.setEnabled(false);
        option2.setEnabled(false);
        option3.setEnabled(false);
        option4.setEnabled(false);

        // The correct letter and its subject or topic line appear only in this view.
        tv_correct_details.setVisibility(View.VISIBLE);
        DatabaseHelper db = new DatabaseHelper(getApplicationContext());
        // The same position is fetched again, so the option just saved is re-checked from the
        // table below.
        List<ExamTakenQuestions> q_list = db.getSpecificQuestionByItem(exam_taken_id, questNo);
        tv_count = (TextView) findViewById(R.id.tv_democnt);

        NumberFormat nf = NumberFormat.getInstance();
        nf.setMinimumFractionDigits(2);
        nf.setMaximumFractionDigits(2);

        Log.d("RESULT", ((double) (questNo + 1) / Totalquestcnt) * 100d + " " + Totalquestcnt + " - " + questNo);
        tv_count.setText(String.valueOf(questNo) + "/" + String.valueOf(Totalquestcnt));

        String exp;

        for (ExamTakenQuestions qlist : q_list) {

            // This choice was written by UpdateScore a moment earlier, so it matches what the user
            // checked.
            String selected = qlist.getExamTakenQuestionsSelectedAnswer();
            if (selected.equals("A")) {
                option1.setChecked(true);
            } else if (selected.equals("B")) {
                option2.setChecked(true);

            } else if (selected.equals("C")) {
                option3.setChecked(true);

            } else if (selected.equals("D")) {
                option4.setChecked(true);
            }

            String iso88591string = qlist.getExamTakenQuestionsQuestText();
            String utfString = URLDecoder.decode(iso88591string, "UTF-8");
            String newQ = utfString.replace("plusx", " + ");
            tv_lmQuestion.setText(newQ);

            tv_lmQuestion.setText(newQ);
            tv_lmQuestion.setTextSize(textSize);
            // quest_id is updated here, after UpdateScore has used the previous value.
            quest_id = qlist.getQuest_tbl_id();
            String question_img = db.getFieldString("quest_img", " quest_id = '" + qlist.getQuest_tbl_id() + "'", "quest_tbl");
            Log.d("RESULT", " IMG " + question_img);

            String[] splited = question_img.split("\\.");

            int imageResId = getResources().getIdentifier(splited[0], "drawable", getPackageName());
            if (imageResId > 0) {
                questImg.setImageResource(imageResId);
                questImg.setVisibility(View.VISIBLE);
            } else {
                questImg.setVisibility(View.GONE);
            }

            exp = db.getFieldString("exp", " id = '" + qlist.getQuest_tbl_id() + "'", "quest_tbl");
            exp = URLDecoder.decode(exp).replace("plusx", " + ");
            Log.d("RESULT", " EXP " + qlist.getQuest_tbl_id() + " " + exp);

            if (qlist.getExamTakenQuestionsBookmarked().equals("Y")) {
                imb.setBackgroundResource(R.drawable.ic_stars_black_24dp);
            } else {
                imb.setBackgroundResource(R.drawable.ic_baseline_star_border_24);
            }

            String iso88591string1 = qlist.getExamTakenQuestionsOption1();
            String iso88591string2 = qlist.getExamTakenQuestionsOption2();
            String iso88591string3 = qlist.getExamTakenQuestionsOption3();
            String iso88591string4 = qlist.getExamTakenQuestionsOption4();

            // The decoded options are kept in fields. The plusx token is replaced afterwards, as
            // in the answer view.
            temp_option1 = URLDecoder.decode(iso88591string1);
            temp_option2 = URLDecoder.decode(iso88591string2);
            temp_option3 = URLDecoder.decode(iso88591string3);
            temp_option4 = URLDecoder.decode(iso88591string4);

            temp_option1 = temp_option1.replace("plusx", " + ");
            temp_option2 = temp_option2.replace("plusx", " + ");
            temp_option3 = temp_option3.replace("plusx", " + ");
            temp_option4 = temp_option4.replace("plusx", " + ");

            correct_answer = qlist.getExamTakenQuestionsCorrectAnswer();

            // Items from a subject are labelled with the subject's description from subject_tbl;
            // all others are labelled with the topic description loaded in ProcessData.
            if (get_from.equals("subject_tbl")){
                String desc = db.getFieldString("desc_subject", " subject_id = '" + subject_id + "'", "subject_tbl");
                if (quest_set.equals("A")){
                    tv_correct_details.setText("Correct Answer : "+correct_answer+"\n\nSubject : "+desc+"\n ** Free Version ** ");
                }else {
                    tv_correct_details.setText("Correct Answer : "+correct_answer+"\n\nSubject : "+desc);
                }

            }else{
                if (quest_set.equals("A")){
                tv_correct_details.setText("Correct Answer : "+correct_answer+"\n\nTopic : "+topicDesc+"\n ** Free Version ** ");
                }else {
                    tv_correct_details.setText("Correct Answer : "+correct_answer+"\n\nTopic : "+topicDesc);
                }
            }

            tv_correct_details.setTextSize(textSize);

            option1.setText("A. " + temp_option1);
            option2.setText("B. " + temp_option2);
            option3.setText("C. " + temp_option3);
            option4.setText("D. " + temp_option4);


            // The correct option gets the passed colour and the other three the failed colour. A
            // letter outside A to D leaves the colours from the previous view in place.
            if (correct_answer.equals("A")) {
                option1.setTextColor(ContextCompat.getColor(QuestionTrainingActivity.this, R.color.passed));
                option2.setTextColor(ContextCompat.getColor(QuestionTrainingActivity.this, R.color.failed));
                option3.setTextColor(ContextCompat.getColor(QuestionTrainingActivity.this, R.color.failed));
                option4.setTextColor(ContextCompat.getColor(QuestionTrainingActivity.this, R.color.failed));

            } else if (correct_answer.equals("B")) {
                option1.setTextColor(ContextCompat.getColor(QuestionTrainingActivity.this, R.color.failed));
                option2.setTextColor(ContextCompat.getColor(QuestionTrainingActivity.this, R.color.passed));
                option3.setTextColor(ContextCompat.getColor(QuestionTrainingActivity.this, R.color.failed));
                option4.setTextColor(ContextCompat.getColor(QuestionTrainingActivity.this, R.color.failed));

            } else if (correct_answer.equals("C")) {
                option1.setTextColor(ContextCompat.getColor(QuestionTrainingActivity.this, R.color.failed));
                option2.setTextColor(ContextCompat.getColor(QuestionTrainingActivity.this, R.color.failed));
                option3.setTextColor(ContextCompat.getColor(QuestionTrainingActivity.this, R.color.passed));
                option4.setTextColor(ContextCompat.getColor(QuestionTrainingActivity.this, R.color.failed));
            } else if (correct_answer.equals("D")) {
                option1.setTextColor(ContextCompat.getColor(QuestionTrainingActivity.this, R.color.failed));
                option2.setTextColor(ContextCompat.getColor(QuestionTrainingActivity.this, R.color.failed));
                option3.setTextColor(ContextCompat.getColor(QuestionTrainingActivity.this, R.color.failed));
                option4.setTextColor(ContextCompat.getColor(QuestionTrainingActivity.this, R.color.passed));
            }

            option1.setTextSize(textSize);
            option2.setTextSize(textSize);
            option3.setTextSize(textSize);
            option4.setTextSize(textSize);

        }

        // answerCnt now points at the next item. For example, revealing item 7 of 20 leaves it at
        // 8; revealing item 20 leaves it at 21, which is past the total and switches Next to View
        // Result.
        answerCnt++;
        if (answerCnt > 1) {
            btnPrev.setVisibility(View.VISIBLE);
        }
        if (answerCnt <= 1) {
            btnPrev.setVisibility(View.INVISIBLE);
        }
        // View Result from the reveal view saves and opens the results directly, with no ad shown
        // first.
        if (answerCnt > Totalquestcnt) {
            btnNext.setText("View Result");
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    etSearch.setText("");
                    if (tts != null) {
                        tts.stop();
                        speakedlines = 0;
                    }
                    if (speakedlines == 0) {
                        isclick = false;
                    }

                    long unixTime = System.currentTimeMillis();
                    // The score saved here is the one just recounted by UpdateScore at the start
                    // of this reveal.
                    db.UpdateExamTaken(exam_taken_id, score, (int) unixTime, "Y");
                    Double old_score = new Double(db.getFieldInt("score", "exam_mode = 'Practice Mode'  AND topic_tbl_id = " + topic_id, "topic_history"));
                    Double new_score = (new Double(score) / new Double(Totalquestcnt)) * 100;
                    if (new_score > old_score) {
                        db.execQuery("UPDATE topic_history SET score = " + Double.toString(new_score) + " WHERE exam_mode = 'Practice Mode' AND topic_tbl_id = " + topic_id);
                    }
                    Intent i = new Intent(getApplication(), ResultTMActivity.class);
                    i.putExtra("course_id", course_id);
                    i.putExtra("subject_id", subject_id);
                    i.putExtra("topic_id", topic_id);
                    i.putExtra("score", score);
                    i.putExtra("quest_cnt", Totalquestcnt);
                    i.putExtra("exam_taken_id", exam_taken_id);
                    i.putExtra("quest_set", quest_set);
                    i.putExtra("get_from", get_from);

                    startActivity(i);
                    finish();
                }
            });
        } else {
            // The label stays "Next" from the answer view; this listener opens answerCnt, the
            // following item, in the answer view.
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    etSearch.setText("");
                    if (cntSelectedRb() > 0) {
                        if (exam_taken_id != null) {
                            if (tts != null) {
                                tts.stop();
                                speakedlines = 0;
                            }
                            if (speakedlines == 0) {
                                isclick = false;
                            }

                            try {
                                TMShowQuestion(exam_taken_id, answerCnt);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(QuestionTrainingActivity.this, "Please wait the process to finish", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(QuestionTrainingActivity.this, "Please select an answer.", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Returns how many options are checked and sets selected_answer to the last checked letter, in
     * A to D order. With nothing checked it returns 0 and leaves selected_answer as it was.
     */
    private Integer cntSelectedRb() {
        int rbCnt = 0;

        if (option1.isChecked()) {
            rbCnt++;
            selected_answer = "A";
        }
        if (option2.isChecked()) {
            rbCnt++;
            selected_answer = "B";
        }

        if (option3.isChecked()) {
            rbCnt++;
            selected_answer = "C";
        }

        if (option4.isChecked()) {
            rbCnt++;
            selected_answer = "D";
        }

        return rbCnt;
    }

    /**
     * Writes the checked option to exam_taken_quest_tbl for the current exam and quest_id, then
     * recounts score from the table, so a question answered again after Prev counts once. With
     * nothing checked, nothing is written.
     */
    private void UpdateScore() {
        DatabaseHelper db = new DatabaseHelper(QuestionTrainingActivity.this);

        // Each checked option writes its letter for this exam and quest_id, so one checked option
        // means one UPDATE.
        if (option1.isChecked()) {
            prev_answer = "A";
            db.execQuery("UPDATE exam_taken_quest_tbl SET selected_answer = 'A' WHERE exam_taken_tbl_id = " + exam_taken_id + " AND quest_tbl_id = '" + quest_id + "'");
        }
        if (option2.isChecked()) {
            prev_answer = "B";
            db.execQuery("UPDATE exam_taken_quest_tbl SET selected_answer = 'B' WHERE exam_taken_tbl_id = " + exam_taken_id + " AND quest_tbl_id = '" + quest_id + "'");

        }

        if (option3.isChecked()) {
            prev_answer = "C";
            db.execQuery("UPDATE exam_taken_quest_tbl SET selected_answer = 'C' WHERE exam_taken_tbl_id = " + exam_taken_id + " AND quest_tbl_id = '" + quest_id + "'");
        }

        if (option4.isChecked()) {
            prev_answer = "D";
            db.execQuery("UPDATE exam_taken_quest_tbl SET selected_answer = 'D' WHERE exam_taken_tbl_id = " + exam_taken_id + " AND quest_tbl_id = '" + quest_id + "'");
        }
        // score is the number of rows in this exam whose selected answer equals the correct
        // answer. For example, 12 matching rows give 12, whichever items they are.
        score = (int) DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "exam_taken_quest_tbl", "correct_answer = selected_answer AND exam_taken_tbl_id = ?", new String[] { String.valueOf(exam_taken_id) });

    }

    /**
     * Sets up a new exam on a worker thread. It creates the exam row and generates the question
     * rows, then, back on the main thread, counts what was generated and shows item 1.
     */
    public class ProcessData extends AsyncTask<Void, Void, Void> {
        public Context context;
        /**
         * Set when question generation throws, so onPostExecute can warn the user.
         */
        boolean generationFailed = false;
        /**
         * The task builds its own helper when it is constructed and uses it both on the worker
         * thread and in onPostExecute.
         */
        DatabaseHelper db = new DatabaseHelper(getApplicationContext());


        public ProcessData(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... unsued) {
            // The new exam id is one above the current maximum; for example, a largest id of 41
            // gives 42.
            exam_taken_id = db.selectMax("exam_taken_tbl", "id", "") + 1;
            questCnt = db.selectValueInt(topic_id, "topic_tbl", "quest_cnt");
            Integer passing_mark = db.selectValueInt(topic_id, "topic_tbl", "passing_mark");
            // Row 1 of setting_tbl supplies the text size used for the question, options and
            // details.
            textSize = db.selectValueInt(1, "setting_tbl", "text_size");
            topicDesc = db.selectValue(topic_id, "topic_tbl", "topic_desc");


            long unixTime = System.currentTimeMillis();
            // The same generated id is passed both to the exam row and to question generation.
            String useriDime = db.newId();
            // The topic_id column of the topic_tbl row for this topic is passed to the generator
            // as the item list.
            String item_list = db.getFieldString("topic_id", " id = " + topic_id, "topic_tbl");

            // The exam row is created before its questions, with the topic's requested count,
            // which onPostExecute later replaces.
            db.addExamTaken(exam_taken_id, topic_id, questCnt, passing_mark, 0, "N", 0, 0, "Practice Mode", 0, useriDime, subject_id);
            try {
                // A failure here is logged and reported to the user. The question count is taken
                // from the rows that were actually written, in onPostExecute.
                db.AutoCreateQuestionsRandom(item_list, exam_taken_id, "Student",erp_pass,quest_set,subject_id,get_from,useriDime);
            } catch (Exception e) {
                e.printStackTrace();
                generationFailed = true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread once the worker finishes, whether or not generation threw.
            progresRing.dismiss();
            if(generationFailed){
                Toast.makeText(QuestionTrainingActivity.this, "Some questions could not be generated.",Toast.LENGTH_LONG).show();
            }
            // The quiz starts at item 1 in the answer view.
            answerCnt = 1;
            // The count comes from the rows really written for this exam. For example, a topic
            // asking for 50 with 42 rows generated gives 42, which is then also written into
            // exam_taken_tbl.
            Totalquestcnt = db.CountExamTakenQuestion(exam_taken_id);
            db.UpdateSIntValue(exam_taken_id, "exam_taken_tbl", "quest_cnt", Totalquestcnt);
            try {
                TMShowQuestion(exam_taken_id, answerCnt);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * imb is the toolbar star button, btnSearch starts the item search, and etSearch holds the
     * item number typed, which every navigation clears.
     */
    ImageButton imb, btnSearch;
    EditText etSearch;

    /**
     * Toggles the bookmark flag on this exam's row for quest_id and swaps the star icon to match.
     * Any stored value other than "Y" becomes "Y".
     */
    public void bookmark() {
        DatabaseHelper db = new DatabaseHelper(QuestionTrainingActivity.this);

        String check = db.getFieldString("bookmarked", "exam_taken_tbl_id = " + exam_taken_id + " AND quest_tbl_id = '" + quest_id + "'", "exam_taken_quest_tbl");
        if (check.equals("Y")) {
            db.execQuery("UPDATE exam_taken_quest_tbl SET bookmarked = 'N' WHERE exam_taken_tbl_id = " + exam_taken_id + " AND quest_tbl_id = '" + quest_id + "'");
            imb.setBackgroundResource(R.drawable.ic_baseline_star_border_24);
        } else {
            db.execQuery("UPDATE exam_taken_quest_tbl SET bookmarked = 'Y' WHERE exam_taken_tbl_id = " + exam_taken_id + " AND quest_tbl_id = '" + quest_id + "'");
            imb.setBackgroundResource(R.drawable.ic_stars_black_24dp);
        }

    }

    /**
     * Builds the explanation dialog in code for quest_id: a title, the decoded explanation text,
     * an optional drawable and the decoded citation, closed by one button.
     */
    public void show_exp() {

        DatabaseHelper db = new DatabaseHelper(QuestionTrainingActivity.this);
        String addi = db.getFieldString("exp", " quest_id = '" + quest_id + "'", "quest_tbl");
        addi = URLDecoder.decode(addi).replace("plusx", " + ");
        String exp_image = db.getFieldString("exp_image", " quest_id = '" + quest_id + "'", "quest_tbl");
        // When both the text and the image name are empty, a fixed message stands in for the
        // explanation.
        if ((addi.equals("")) && (exp_image.equals(""))) {
            addi = "Sorry, no additional info to display.";
        }

        String citation = db.getFieldString("citation", " quest_id = '" + quest_id + "'", "quest_tbl");
        citation = URLDecoder.decode(citation).replace("plusx", " + ");

        // One set of layout params, full width and wrap-content height, is shared by every view in
        // the dialog.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout main = new LinearLayout(this);
        main.setOrientation(LinearLayout.VERTICAL);
        main.setLayoutParams(llp);

        TextView title = new TextView(this);
        title.setLayoutParams(llp);
        title.setText("Additional Info:");
        title.setBackgroundResource(R.color.colorPrimaryDark);
        title.setTextColor(getColor(R.color.black));
        title.setTextSize(20);
        // The later colour call wins, so the title is white on the colorPrimaryDark background.
        title.setTextColor(getColor(R.color.white));
        title.setPadding(20, 10, 20, 10);
        main.addView(title);

        TextView message = new TextView(this);
        message.setLayoutParams(llp);
        message.setText(addi);
        message.setTextSize(18);
        message.setPadding(20, 20, 20, 10);
        message.setTextColor(getColor(R.color.black));
        main.addView(message);

        // The image is added only when a name is stored. A name with no matching drawable still
        // adds an empty ImageView.
        if (!exp_image.equals("")) {
            ImageView image = new ImageView(this);
            image.setLayoutParams(llp);
            String[] splited = exp_image.split("\\.");
            int imageResId = getResources().getIdentifier(splited[0], "drawable", getPackageName());
            if (imageResId > 0) {
                image.setImageResource(imageResId);
            }
            image.setAdjustViewBounds(true);

            main.addView(image);
        }

        TextView citation_text = new TextView(this);
        citation_text.setLayoutParams(llp);
        citation_text.setText(citation);
        citation_text.setTextSize(15);
        citation_text.setTextColor(getColor(R.color.blue));
        citation_text.setPadding(20, 20, 20, 10);
        citation_text.setTypeface(null, Typeface.ITALIC);
        main.addView(citation_text);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(main);

        // The null listener is replaced once the dialog is shown.
        builder.setPositiveButton("CLOSE", null);

        // AlertDialog creates its buttons when it is shown, so the colours and listeners below are
        // set only after show.
        alertDialogExp = builder.create();
        alertDialogExp.show();

        Button negativeButton = (Button) alertDialogExp.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextColor(Color.parseColor("#000000"));
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("RESULT", "Close1");
            alertDialogExp.dismiss();
            }
        });

        Button positiveButton = (Button) alertDialogExp.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextColor(Color.parseColor("#000000"));
        // This listener replaces the default close: it logs and then dismisses the dialog itself.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("RESULT", "Close2");
                alertDialogExp.dismiss();
            }
        });

        // Both buttons are recoloured black at the end, overriding the colours set just above.
        alertDialogExp.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.black));
        alertDialogExp.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.black));
    }

    /**
     * Shows the interstitial when one is loaded; the results then open from its dismiss callback.
     * Without a loaded ad, it saves the exam, checks the best score and opens the results straight
     * away.
     */
    public void showAd() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(QuestionTrainingActivity.this);
        } else {
            Log.d("RESULT", "Ad failed to load2");
            long unixTime = System.currentTimeMillis();
            db.UpdateExamTaken(exam_taken_id, score, (int) unixTime, "Y");
            Double old_score = new Double(db.getFieldInt("score", "exam_mode = 'Practice Mode'  AND topic_tbl_id = " + topic_id, "topic_history"));
            Double new_score = (new Double(score) / new Double(Totalquestcnt)) * 100;
            if (new_score > old_score) {
                db.execQuery("UPDATE topic_history SET score = " + Double.toString(new_score) + " WHERE exam_mode = 'Practice Mode' AND topic_tbl_id = " + topic_id);
            }

            Intent i = new Intent(getApplication(), ResultTMActivity.class);
            i.putExtra("course_id", course_id);
            i.putExtra("subject_id", subject_id);
            i.putExtra("topic_id", topic_id);
            i.putExtra("score", score);
            i.putExtra("quest_cnt", Totalquestcnt);
            i.putExtra("exam_taken_id", exam_taken_id);
            i.putExtra("quest_set", quest_set);
            i.putExtra("get_from", get_from);
            startActivity(i);
            finish();
        }
    }

    /**
     * Requests an interstitial. On success it stores the ad and attaches the callback that saves
     * the exam and opens the results when the ad is closed.
     */
    private void loadIntertitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getString(R.string.intertitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        Log.d("RESULT ADS", "Ad failed to load");
                        // A failed load leaves the field null, so showAd takes its direct path.
                        mInterstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        Log.d("RESULT ADS", "Ad loaded successfully");
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Closing the ad is what completes the quiz: it saves the exam,
                                // updates the best score and opens ResultTMActivity.
                                super.onAdDismissedFullScreenContent();
                                Log.d("RESULT", "Ad dismissed");
                                long unixTime = System.currentTimeMillis();
                                db.UpdateExamTaken(exam_taken_id, score, (int) unixTime, "Y");
                                Double old_score = new Double(db.getFieldInt("score", "exam_mode = 'Practice Mode'  AND topic_tbl_id = " + topic_id, "topic_history"));
                                Double new_score = (new Double(score) / new Double(Totalquestcnt)) * 100;
                                if (new_score > old_score) {
                                    db.execQuery("UPDATE topic_history SET score = " + Double.toString(new_score) + " WHERE exam_mode = 'Practice Mode' AND topic_tbl_id = " + topic_id);
                                }
                                Intent i = new Intent(getApplication(), ResultTMActivity.class);
                                i.putExtra("course_id", course_id);
                                i.putExtra("subject_id", subject_id);
                                i.putExtra("topic_id", topic_id);
                                i.putExtra("score", score);
                                i.putExtra("quest_cnt", Totalquestcnt);
                                i.putExtra("exam_taken_id", exam_taken_id);
                                i.putExtra("quest_set", quest_set);
                                i.putExtra("get_from", get_from);
                                startActivity(i);
                                finish();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                                Log.d("RESULT ADS", "Ad failed to show");

                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                super.onAdShowedFullScreenContent();
                                Log.d("RESULT ADS", "Ad showed successfully");
                                // The reference is dropped once the ad is shown, so it cannot be
                                // shown a second time; a later showAd call takes the direct path.
                                mInterstitialAd = null;
                            }
                        });
                    }

                });
    }

    /**
     * Shows the rewarded ad if one is loaded and dismisses the explanation dialog once the reward
     * is earned. When none is loaded, it dismisses the dialog at once.
     */
    public void showRewardedAd() {

        if (mRewardedAd != null) {
            mRewardedAd.show(QuestionTrainingActivity.this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    Log.d("RESULT ADS", "The user earned the reward.");
                    alertDialogExp.dismiss();
                }
            });

        } else {
            Log.d("RESULT ADS", "The rewarded ad wasn't ready yet.");
            alertDialogExp.dismiss();
        }
    }

    /**
     * Each call starts a new load, and every successful load overwrites mRewardedAd, so the field
     * holds whichever ad arrived last.
     */
    private void loadRewardedAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedAd.load(this, getString(R.string.rewared_ad_unit_id),
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d("RESULT ADS", loadAdError.getMessage() + " Ad failed to load");
                        mRewardedAd = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        mRewardedAd = rewardedAd;
                        mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                                Log.d("RESULT ADS", "Ad was shown.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.d("RESULT ADS", "Ad failed to show.");
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d("RESULT ADS", "Ad was dismissed.");
                                // Clear the reference so the same ad is not shown twice.
                                mRewardedAd = null;

                            }
                        });
                    }

                });


    }

    /**
     * With a loaded rewarded interstitial, the exam is saved and the results opened only from the
     * reward callback. Without one, the same steps run immediately.
     */
    public void showRewardedIntAd() {

        if (rewardedInterstitialAd != null) {
            rewardedInterstitialAd.show(QuestionTrainingActivity.this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    Log.d("RESULT", "The user earned the reward interstitial.");

                    long unixTime = System.currentTimeMillis();
                    db.UpdateExamTaken(exam_taken_id, score, (int) unixTime, "Y");
                    Double old_score = new Double(db.getFieldInt("score", "exam_mode = 'Practice Mode'  AND topic_tbl_id = " + topic_id, "topic_history"));
                    Double new_score = (new Double(score) / new Double(Totalquestcnt)) * 100;
                    if (new_score > old_score) {
                        db.execQuery("UPDATE topic_history SET score = " + Double.toString(new_score) + " WHERE exam_mode = 'Practice Mode' AND topic_tbl_id = " + topic_id);
                    }
                    Intent i = new Intent(getApplication(), ResultTMActivity.class);
                    i.putExtra("course_id", course_id);
                    i.putExtra("subject_id", subject_id);
                    i.putExtra("topic_id", topic_id);
                    i.putExtra("score", score);
                    i.putExtra("quest_cnt", Totalquestcnt);
                    i.putExtra("exam_taken_id", exam_taken_id);
                    i.putExtra("quest_set", quest_set);
                    i.putExtra("get_from", get_from);
                    startActivity(i);
                    finish();
                }
            });
        } else {
            Log.d("RESULT", "failed to load reward interstitial.");

            long unixTime = System.currentTimeMillis();
            db.UpdateExamTaken(exam_taken_id, score, (int) unixTime, "Y");
            Double old_score = new Double(db.getFieldInt("score", "exam_mode = 'Practice Mode'  AND topic_tbl_id = " + topic_id, "topic_history"));
            Double new_score = (new Double(score) / new Double(Totalquestcnt)) * 100;
            if (new_score > old_score) {
                db.execQuery("UPDATE topic_history SET score = " + Double.toString(new_score) + " WHERE exam_mode = 'Practice Mode' AND topic_tbl_id = " + topic_id);

            }

            Intent i = new Intent(getApplication(), ResultTMActivity.class);
            i.putExtra("course_id", course_id);
            i.putExtra("subject_id", subject_id);
            i.putExtra("topic_id", topic_id);
            i.putExtra("score", score);
            i.putExtra("quest_cnt", Totalquestcnt);
            i.putExtra("exam_taken_id", exam_taken_id);
            i.putExtra("quest_set", quest_set);
            i.putExtra("get_from", get_from);
            startActivity(i);
            finish();
        }

    }

    /**
     * Loads the rewarded interstitial that View Result uses. A failed load leaves the field as it
     * was, null if nothing ever loaded, which sends showRewardedIntAd down its direct path.
     */
    public void loadRewardedInt() {
        RewardedInterstitialAd.load(QuestionTrainingActivity.this, getString(R.string.rewarded_int_ad_unit_id), new AdManagerAdRequest.Builder().build(),
                new RewardedInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull RewardedInterstitialAd rewardedInterstitialAd) {
                        // The qualified name is needed because the callback parameter has the same
                        // name as the field.
                        QuestionTrainingActivity.this.rewardedInterstitialAd = rewardedInterstitialAd;
                        Log.e("RESULT", "onRewardIntAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.e("RESULT", "onAdRewardIntFailedToLoad");

                    }
                });
    }

    /**
     * Back first pops a fragment if any is stacked. Otherwise, when no reading is in progress, it
     * asks the user to confirm quitting; while reading, it shows a toast asking them to wait.
     */
    @Override
    public void onBackPressed() {


        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        }else{
            // speakedlines is 0 when nothing is being read, since it is reset on completion, on
            // stop and in onPause.
            if (speakedlines == 0) {
                isclick = false;
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(QuestionTrainingActivity.this);
                alertDialog.setMessage("Are you sure you want to quit?");
                alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        DatabaseHelper db = new DatabaseHelper(QuestionTrainingActivity.this);
                        long unixTime = System.currentTimeMillis();
                        // This path writes "N", where the completion paths write "Y".
                        db.UpdateExamTaken(exam_taken_id, score, (int) unixTime, "N");
                        // Counts the matching rows in the table, so unanswered items count as
                        // wrong. For example, 7 matching rows out of 20 gives 35.0 for the
                        // best-score check.
                        int new_score = db.GetCount("exam_taken_quest_tbl", " WHERE correct_answer = selected_answer AND exam_taken_tbl_id = " + exam_taken_id);

                        Double old_score = new Double(db.getFieldInt("score", "exam_mode = 'Practice Mode'  AND topic_tbl_id = " + topic_id, "topic_history"));
                        Double new_score1 = (new Double(new_score) / new Double(Totalquestcnt)) * 100;
                        if (new_score1 > old_score) {
                            db.execQuery("UPDATE topic_history SET score = " + Double.toString(new_score1) + " WHERE exam_mode = 'Practice Mode' AND topic_tbl_id = " + topic_id);
                        }
                        // The results screen receives the freshly counted new_score, not the score
                        // field.
                        Intent i = new Intent(getApplication(), ResultTMActivity.class);
                        i.putExtra("course_id", course_id);
                        i.putExtra("subject_id", subject_id);

                        i.putExtra("topic_id", topic_id);
                        i.putExtra("score", new_score);
                        i.putExtra("quest_cnt", Totalquestcnt);
                        i.putExtra("exam_taken_id", exam_taken_id);
                        i.putExtra("quest_set", quest_set);
                        i.putExtra("get_from", get_from);
                        startActivity(i);
                        finish();
                    }
                });

                // "No" only closes the dialog; the quiz stays where it was.
                alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                AlertDialog dialog = alertDialog.create();
                dialog.show();
                // The buttons exist only once the dialog is shown, so they are recoloured after
                // show.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.black));
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.black));
            }else{
                Toast.makeText(QuestionTrainingActivity.this, "Please wait the Text to Speech process to finish", Toast.LENGTH_LONG).show();
            }
        }
    }

}
