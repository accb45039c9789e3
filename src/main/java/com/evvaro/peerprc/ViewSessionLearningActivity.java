/*
 * Walks through an exam's questions in a learning mode: each item is loaded from the database by
 * its position and shown with the correct option checked and coloured, and the row is stamped with
 * that answer as the reviewer moves on. session_answerCnt is the shared cursor. LMShowQuestion
 * shows the item it is given and then leaves the cursor one past it, so Next passes the cursor
 * unchanged, Previous and a right swipe subtract 2, and search sets it to the wanted item.
 * Text-to-speech reads the question, the options and the answer one line at a time. When the
 * auto-continue setting is "Y", the speaker and Next are clicked for the user 2 seconds apart
 * after each step, forming a loop that runs to the last item. Leaving through View Result, the
 * back-press dialog or the ad helpers opens ResultLMActivity with the session's ids.
 */
package com.evvaro.peerprc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdError;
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
 * Implements the gesture listener's onSwipe and onDoubleTap below; the gesture filter built in
 * onCreate is fed every touch through dispatchTouchEvent.
 */
public class ViewSessionLearningActivity extends AppCompatActivity implements SimpleGestureFilter.SimpleGestureListener {

    ImageButton btnSearch, imb, toolbar_exp;
    DatabaseHelper db;
    TextView VScorrect_details, tv_sessionQuestion, tv_count;
    RadioButton rb_VSLMoption1;
    RadioButton rb_VSLMoption2;
    RadioButton rb_VSLMoption3;
    RadioButton rb_VSLMoption4;
    Button session_btnNext, session_btnPrev;
    /**
     * session_answerCnt is the 1-based cursor, held one past the item on screen after each
     * LMShowQuestion call (showing item 3 leaves 4). Totalquestcnt is the exam's question count
     * and bounds it; textSize is applied to the question, options and answer; exam_taken_tbl_id
     * comes from the launching intent.
     */
    Integer session_answerCnt, Totalquestcnt, textSize, exam_taken_tbl_id;
    /**
     * correct_answer and quest_id belong to the item on screen. LMShowQuestion calls UpdateScore
     * before overwriting them, so the answer is written for the item being left.
     */
    String correct_answer, quest_id, get_from;
    private Toolbar mToolbar; //navigation drawer
    private ActionBarDrawerToggle mToggle;
    private DrawerLayout mDrawerLayout;
    private SimpleGestureFilter detector;
    NavigationView navigationView;
    isNetworkAvailable isNet;
    Boolean isWithNet;
    EditText etSearch;
    LinearLayout linearSearch;
    LinearLayout nativeLinear;
    ImageView spech_text;
    RelativeLayout rl_main_container;

    private RewardedAd mRewardedAd;
    private RewardedInterstitialAd rewardedInterstitialAd;
    /**
     * lines is the number of lines queued by the last speakSpeech call and speakedlines counts
     * utterance starts. A reading counts as finished at the onDone where the two match, and every
     * stop resets speakedlines to 0 so the next reading counts from zero.
     */
    int lines = 0;
    int speakedlines = 0;
    Integer searchCnt = 0;
    /**
     * True while a reading runs, so a second tap on the speaker icon is ignored; it is cleared at
     * the end or error of a reading, on any stop and after engine init.
     */
    boolean isclick = false;

    /**
     * Runs on the main looper, so autoNext can be cancelled with removeCallbacks from each place
     * that moves the cursor.
     */
    private final Handler autoHandler = new Handler(Looper.getMainLooper());
    /**
     * Clicks whichever listener session_btnNext holds when it fires, so on the last item it
     * triggers View Result rather than Next. The setting is checked again at that moment.
     */
    private final Runnable autoNext = new Runnable() {
        @Override
        public void run() {
            if (speech_auto_cont.equals("Y")) {
                session_btnNext.callOnClick();
            }
        }
    };

    String deviceId, quest_set, course_id, subject_id;
    Integer topic_id;
    private AdView mAdView;
    /**
     * speech_auto_cont is only ever compared with "Y"; any other non-null value turns auto-reading
     * and auto-advance off.
     */
    String topicDesc, speech_auto_cont;
    AlertDialog alertDialogExp;

    /**
     * Keeps the last script passed to the engine by ConvertTextToSpeech.
     */
    String text;
    /**
     * The integer from setting_tbl handed to setSpeechRate, where 1 is the engine's normal speed.
     */
    Integer speech_rate;
    TextToSpeech tts;
    private InterstitialAd mInterstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_session_learning);
        // The device's ANDROID_ID, used below to count the course rows stored for this device.
        deviceId = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        //navigation drawer
        mToolbar = findViewById(R.id.navigation);
        setSupportActionBar(mToolbar);

        mDrawerLayout = findViewById(R.id.drawerLayout);
        // The toggle links the drawer to the toolbar's home button; syncState matches its icon to
        // the drawer's state, and onOptionsItemSelected passes clicks to it.
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Engine init is asynchronous. Only when it succeeds with English available is the
        // progress listener attached, and that listener is what clears isclick at the natural end
        // of a reading and starts auto-advance.
        tts = new TextToSpeech(ViewSessionLearningActivity.this, new TextToSpeech.OnInitListener() {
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
                                Log.i("TextToSpeech", "On Start");
                                // Counts every utterance the engine starts; onDone compares this
                                // count with lines.
                                speakedlines++;
                            }

                            @Override
                            public void onDone(String utteranceId) {
                                // Only the onDone that matches the last counted start ends the
                                // reading. Example: 6 lines queued and 6 starts counted, so this
                                // onDone resets the counters and, with auto-continue on, schedules
                                // Next.
                                if(lines == speakedlines){
                                    Log.i("TextToSpeech", "On Done");
                                    speakedlines = 0;
                                    isclick = false;
                                    if(speech_auto_cont.equals("Y")){
                                        AutoClick();
                                    }
                                }

                            }

                            @Override
                            public void onError(String utteranceId) {
                                Log.i("TextToSpeech", "On Error");
                                // An error ends the reading: the counters reset and the speaker
                                // accepts a tap again, but no auto-advance is scheduled.
                                speakedlines = 0;
                                isclick = false;
                            }
                        });
                    }
                } else {
                    Log.e("error", "Initilization Failed!");
                }
                // Reached after every init outcome, so the speaker icon accepts a tap once init
                // has run.
                isclick = false;
            }
        });
        //ads
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        VScorrect_details = findViewById(R.id.VScorrect_details);
        tv_sessionQuestion = (TextView) findViewById(R.id.tv_VSlearningQuestion);
        rb_VSLMoption1 = findViewById(R.id.rb_VSLMoption1);
        rb_VSLMoption2 = findViewById(R.id.rb_VSLMoption2);
        rb_VSLMoption3 = findViewById(R.id.rb_VSLMoption3);
        rb_VSLMoption4 = findViewById(R.id.rb_VSLMoption4);
        // The launching intent must carry extras; the exam id read here keys every later query in
        // this activity.
        exam_taken_tbl_id = getIntent().getExtras().getInt("exam_taken_tbl_id");
        Log.d("RESULT", "EXAM ID : " + exam_taken_tbl_id);
        db = new DatabaseHelper(this);
        // topic_id and topicDesc are looked up through the exam row, and topicDesc is shown as the
        // competence under each item.
        topic_id = db.selectValueInt(exam_taken_tbl_id, "exam_taken_tbl", "topic_id");

        course_id = getIntent().getExtras().getString("course_id");
        quest_set = getIntent().getExtras().getString("quest_set");
        subject_id = getIntent().getExtras().getString("subject_id");
        get_from = getIntent().getExtras().getString("get_from");
        topicDesc = db.selectValue(topic_id, "topic_tbl", "topic_desc");
        // Both settings are read once, from setting_tbl with the always-true condition 1=1, so a
        // change made elsewhere applies only when this activity is created again.
        speech_rate = db.getFieldInt("speech_rate", " 1=1", "setting_tbl");
        speech_auto_cont = db.getFieldString("speech_auto_cont", " 1=1", "setting_tbl");
        Log.d("RESULT", speech_rate +" "+ speech_auto_cont);

        //navigation drawer
        imb = mToolbar.findViewById(R.id.toolbar_bm);
        imb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                bookmark();
            }
        });
        toolbar_exp = mToolbar.findViewById(R.id.toolbar_exp);
        toolbar_exp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                show_exp();
            }
        });

        // Read with key 1 from setting_tbl and applied to the question, options and answer text on
        // every item.
        textSize = db.selectValueInt(1, "setting_tbl", "text_size");
        // quest_cnt of the exam row; it is the upper bound for the cursor, the search field and
        // the item counter.
        Totalquestcnt = db.selectValueInt(exam_taken_tbl_id, "exam_taken_tbl", "quest_cnt");

        session_btnPrev = (Button) findViewById(R.id.VSbtn_prev);
        session_btnNext = (Button) findViewById(R.id.VSbtn_next);
        // Hidden until LMShowQuestion shows an item other than the first.
        session_btnPrev.setVisibility(View.INVISIBLE);
        spech_text = findViewById(R.id.spech_text);
        // Reads the item aloud unless a reading is already running; in auto mode AutoClickSpeech
        // taps this icon for the user.
        spech_text.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(isclick==false){
                    isclick = true;
                    ConvertTextToSpeech();
                }
            }
        });
        // Stops any reading and shows the item at the cursor. LMShowQuestion installs its own Next
        // or View Result listener on every call, replacing this one.
        session_btnNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The search field is cleared on every move, so it never holds an item number from
                // before.
                etSearch.setText("");
                if (exam_taken_tbl_id != null) {
                    if(tts!=null){
                        // The counters are reset after stop so the next reading's line count
                        // starts from zero and the speaker icon accepts a tap again.
                        tts.stop();
                        speakedlines = 0;
                    }
                    if(speakedlines==0){
                        isclick=false;
                    }
                    try {
                        LMShowQuestion(exam_taken_tbl_id, session_answerCnt);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(ViewSessionLearningActivity.this, "Please wait the process to finish", Toast.LENGTH_LONG).show();
                }
            }
        });
        session_btnPrev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                etSearch.setText("");
                if(tts!=null){
                    tts.stop();
                    speakedlines = 0;
                }
                if(speakedlines==0){
                    isclick=false;
                }
                // The cursor is one past the shown item, so subtracting 2 lands on the previous
                // one: with item 5 on screen the cursor is 6, item 4 is shown, and the cursor is
                // left at 5.
                session_answerCnt = session_answerCnt - 2;
                try {
                    LMShowQuestion(exam_taken_tbl_id, session_answerCnt);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
        linearSearch = findViewById(R.id.linearSearch);
        etSearch = findViewById(R.id.etSearch);
        btnSearch = findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String quest_cnt = etSearch.getText().toString();
                // Item numbers are 1-based. Zero or less and an empty field are rejected here, and
                // anything above Totalquestcnt is rejected just below.
                if (!quest_cnt.equals("") && Integer.parseInt(quest_cnt) <= 0) {
                    Toast.makeText(ViewSessionLearningActivity.this, "Invalid Item No.", Toast.LENGTH_LONG).show();
                    return;
                }
                if (quest_cnt.equals("")) {
                    Toast.makeText(ViewSessionLearningActivity.this, "Please provide an Item No.", Toast.LENGTH_LONG).show();
                    return;
                }
                // Compared with the total read in onCreate: with 10 items, 11 is refused and 10
                // shows the last item.
                if (Integer.parseInt(quest_cnt) > Totalquestcnt) {
                    Toast.makeText(ViewSessionLearningActivity.this, "The Item No. you have provided exceeded the total no. of items.", Toast.LENGTH_LONG).show();
                    return;
                }
                if(tts!=null){
                    tts.stop();
                    speakedlines = 0;
                }
                if(speakedlines==0){
                    isclick=false;
                }
                // The cursor is set to the item itself, not one past it, because LMShowQuestion
                // shows the item it receives and then advances: entering 7 shows item 7 and leaves
                // 8.
                searchCnt = Integer.parseInt(quest_cnt);
                session_answerCnt = searchCnt;
                try {
                    LMShowQuestion(exam_taken_tbl_id, session_answerCnt);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
        //SELECT ITEM NO
        // With every question answered the session resumes on the last one.
        session_answerCnt = Totalquestcnt;
        Integer cnt = 1;
        // Rows come in code_quest order, and the first one with an empty selected answer gives the
        // start item: if items 1 and 2 are answered and 3 is not, cnt reaches 3 and the session
        // opens on item 3.
        List<ExamTakenQuestions> exam_taken_questions_list = db.getExamTakenQuestions(exam_taken_tbl_id, " code_quest ASC");
        for (ExamTakenQuestions eq : exam_taken_questions_list) {
            if (eq.getExamTakenQuestionsSelectedAnswer().equals("")) {
                session_answerCnt = cnt;
                break;
            } else
                cnt++;
        }
        try {
            // First display, which also installs the Next or View Result listener for the starting
            // item.
            LMShowQuestion(exam_taken_tbl_id, session_answerCnt);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //SELECT ITEM NO
        detector = new SimpleGestureFilter(ViewSessionLearningActivity.this, this) {
            @Override
            public void onDoubleTap() {
            }

            @Override
            public void onSwipe(int direction) {
            }
        };
        //navigation drawer
        navigationView = findViewById(R.id.navigation_view);

        // GetCount returns text, converted here. With no course stored for this device the drawer
        // gets menu_unactivated, otherwise navigation_menu, and the helper built in each branch is
        // handed the view, the drawer and this activity.
        int countCourse = Integer.valueOf(db.GetCount("course_tbl", " WHERE device_id = '" + deviceId + "'"));
        if (countCourse == 0) {
            navigationView.getMenu().clear();
            navigationView.inflateMenu(R.menu.menu_unactivated);
            MenuUnactivated unactivated = new MenuUnactivated(navigationView, this, mDrawerLayout, ViewSessionLearningActivity.this);
        } else {
            navigationView.getMenu().clear();
            navigationView.inflateMenu(R.menu.navigation_menu);
            Menus menu = new Menus(navigationView, this, mDrawerLayout, ViewSessionLearningActivity.this);
        }
    }

    /**
     * Called from onDone, which may arrive off the main thread, so the delayed click is posted on
     * the main looper through autoHandler. An earlier pending click is removed first, and
     * LMShowQuestion, Next and onDestroy remove it too.
     */
    public void AutoClick() {
        this.runOnUiThread(new Runnable() {
            public void run() {
                autoHandler.removeCallbacks(autoNext);
                autoHandler.postDelayed(autoNext, 2000);
            }
        });
    }
    /**
     * Taps the speaker icon 2000 ms after an item is shown, starting the reading that later leads
     * to AutoClick. This Handler is not autoHandler, so removeCallbacks on autoNext does not
     * cancel it; the setting is checked again when it fires.
     */
    public void AutoClickSpeech() {
        this.runOnUiThread(new Runnable() {
            public void run() {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (speech_auto_cont.equals("Y")) {
                            spech_text.callOnClick();
                        }
                    }
                }, 2000);
            }
        });
    }
    /**
     * Builds one newline-separated script from what is on screen and hands it to speakSpeech, so
     * each line becomes its own utterance. correct_answer must already be set by LMShowQuestion.
     * The answer sentence is added only for A to D; with any other value the script ends after
     * option D.
     */
    private void ConvertTextToSpeech() {
        String result = "";
        if (correct_answer.equalsIgnoreCase("A")) {
            // replace removes the "A." label that LMShowQuestion put in front, along with any
            // other "A." in that option's text; the leftover leading space is trimmed line by line
            // in speakSpeech.
            result = "Correct Answer is Option A." + rb_VSLMoption1.getText().toString().replace("A.","");
        } else if (correct_answer.equalsIgnoreCase("B")) {
            result = "Correct Answer is Option B." + rb_VSLMoption2.getText().toString().replace("B.","");

        } else if (correct_answer.equalsIgnoreCase("C")) {
            result = "Correct Answer is Option C." + rb_VSLMoption3.getText().toString().replace("C.","");
        } else if (correct_answer.equalsIgnoreCase("D")) {
            result = "Correct Answer is Option D." + rb_VSLMoption4.getText().toString().replace("D.","");
        }

        // Get the text to be speak

        String text = tv_sessionQuestion.getText().toString().replaceAll("_","") + "\nGiven Options is\nOption A." + rb_VSLMoption1.getText().toString().replace("A.","") +
                "\nOption B." + rb_VSLMoption2.getText().toString().replace("B.","")+ "\nOption C." + rb_VSLMoption3.getText().toString().replace("C.","")+ "\nOption D." +
                rb_VSLMoption4.getText().toString().replace("D.","")+ "\n" +result;
        // Example: question "Water boils at ___" with answer B gives seven lines: the question
        // without underscores, "Given Options is", four option lines, and the answer sentence
        // followed by option B's text. With no answer sentence, split drops the trailing empty
        // line, leaving six. Line breaks inside the question add more.
        this.text = text;

        if (text != null && !"".equals(text))
        {
            speakSpeech(this.text);
        } else {
            this.text = "Content not available";
            speakSpeech(this.text);
        }
    }
    /**
     * Queues one utterance per line and stores the count in lines so onDone can tell when the last
     * one has ended. The first line uses QUEUE_FLUSH, which drops anything still queued from an
     * earlier reading; the rest use QUEUE_ADD, and a 500 ms silent utterance follows each line.
     * Every line gets the same utterance id, so progress is tracked by counting, not by id.
     */
    public void speakSpeech(String txt){
        String lines[] = txt.split("\n");
        this.lines = lines.length;
        for(int i=0;i<lines.length;i++){
            this.tts.setSpeechRate(speech_rate);
            if(i==0){
                this.tts.speak(lines[i].toString().trim(), TextToSpeech.QUEUE_FLUSH, null, TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED);
            }
            else{
                this.tts.speak(lines[i].toString().trim(), TextToSpeech.QUEUE_ADD, null, TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED);
            }
            this.tts.playSilentUtterance(500, TextToSpeech.QUEUE_ADD, null);
        }
    }

    /**
     * Builds and shows the additional-info dialog for the item on screen: the explanation, an
     * optional drawable and the citation, each read from quest_tbl by quest_id. When both the
     * explanation and the image are empty, a fixed message takes the explanation's place.
     */
    public void show_exp() {
        DatabaseHelper db = new DatabaseHelper(this);
        String exp = db.getFieldString("exp", " quest_id = '" + this.quest_id + "'", "quest_tbl");
        // URLDecoder.decode without a charset uses the platform default; each "plusx" marker then
        // becomes " + ".
        exp = URLDecoder.decode(exp).replace("plusx", " + ");
        String exp_image = db.getFieldString("exp_image", " quest_id = '" + this.quest_id + "'", "quest_tbl");
        if (exp.equals("") && exp_image.equals("")) {
            exp = "Sorry, no additional info to display.";
        }
        String citation = db.getFieldString("citation", " quest_id = '" + this.quest_id + "'", "quest_tbl");
        citation = URLDecoder.decode(citation).replace("plusx", " + ");
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setLayoutParams(lparams);

        TextView headertxtview = new TextView(this);
        headertxtview.setLayoutParams(lparams);
        headertxtview.setText("Additional Info:");
        headertxtview.setBackgroundResource(R.color.colorPrimaryDark);
        // The white set two lines down replaces this black.
        headertxtview.setTextColor(getColor(R.color.black));
        headertxtview.setTextSize(20);
        headertxtview.setTextColor(getColor(R.color.white));
        headertxtview.setPadding(20, 10, 20, 10);
        ll.addView(headertxtview);

        TextView txtview = new TextView(this);
        txtview.setLayoutParams(lparams);
        txtview.setText(exp);
        txtview.setTextSize(18);
        txtview.setPadding(20, 20, 20, 10);
        txtview.setTextColor(getColor(R.color.black));
        ll.addView(txtview);

        if (!exp_image.equals("")) {
            ImageView imgview = new ImageView(this);
            imgview.setLayoutParams(lparams);
            // The image name is cut at its first dot and looked up as a drawable of this package:
            // "fig1.png" looks up fig1. getIdentifier returns 0 for an unknown name, which leaves
            // the view empty.
            String[] split_image_file = exp_image.split("\\.");
            int resID = this.getResources().getIdentifier(split_image_file[0], "drawable", this.getPackageName());
            if (resID > 0)
                imgview.setImageResource(resID);
            imgview.setAdjustViewBounds(true);
            ll.addView(imgview);
        }
        TextView txtview2 = new TextView(this);
        txtview2.setLayoutParams(lparams);
        txtview2.setText(citation);
        txtview2.setTextSize(15);
        txtview2.setTextColor(getColor(R.color.blue));
        txtview2.setPadding(20, 20, 20, 10);
        txtview2.setTypeface(null, Typeface.ITALIC);
        ll.addView(txtview2);
        // Only a positive CLOSE button is added. getButton returns buttons only once the dialog is
        // shown, so the listeners and colours are set after show().
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(ll);
        builder.setPositiveButton("CLOSE", null);
        alertDialogExp = builder.create();
        alertDialogExp.show();

        Button button = alertDialogExp.getButton(AlertDialog.BUTTON_NEGATIVE);
        button.setTextColor(Color.parseColor("#000000"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("RESULT","Close1");
                alertDialogExp.dismiss();
            }
        });
        Button button2 = alertDialogExp.getButton(AlertDialog.BUTTON_POSITIVE);
        button2.setTextColor(Color.parseColor("#000000"));
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("RESULT","Close2");
                alertDialogExp.dismiss();
            }
        });
        alertDialogExp.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this,R.color.black));
        alertDialogExp.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this,R.color.black));

    }

    /**
     * Shows the loaded rewarded ad and closes the info dialog when the reward is earned; with no
     * ad loaded it closes the dialog at once. alertDialogExp must already exist, so show_exp has
     * to have run first.
     */
    public void showRewardedAd() {
        if (mRewardedAd != null) {
            mRewardedAd.show(ViewSessionLearningActivity.this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    alertDialogExp.dismiss();
                }
            });
        } else {
            Log.d("RESULT ADS", "The rewarded ad wasn't ready yet.");
            alertDialogExp.dismiss();
        }
    }
    /**
     * Requests a rewarded ad into mRewardedAd. The field is cleared on a failed load and after the
     * ad is dismissed, so another load is needed before the next show.
     */
    private void loadRewardedAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(ViewSessionLearningActivity.this, getString(R.string.rewared_ad_unit_id),
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d("RESULT ADS", loadAdError.getMessage() + " Ad failed to load");
                        mRewardedAd = null;
                    }
                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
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
                                mRewardedAd = null;
                            }
                        });
                    }
                });
    }

    /**
     * Ends the session through an interstitial. When one is loaded, its dismissal callback set in
     * loadIntertitialAd marks the exam finished and opens the results; when none is loaded, the
     * same is done here directly.
     */
    public void showAd(){
        if(mInterstitialAd != null){
            mInterstitialAd.show(ViewSessionLearningActivity.this);
        }else{
            Log.d("RESULT","Ad failed to load2");
            long currentTimeMillis = System.currentTimeMillis();
            // Marks the exam row finished with "Y" and the total count, then opens
            // ResultLMActivity and closes this screen. score is sent as 0, and quest_set as "B"
            // rather than the value read from the intent.
            db.UpdateExamTaken(exam_taken_tbl_id, Totalquestcnt, (int) currentTimeMillis, "Y");
            Intent intent = new Intent(getApplication(), ResultLMActivity.class);
            intent.putExtra("exam_taken_id", exam_taken_tbl_id);
            intent.putExtra("course_id", course_id);
            intent.putExtra("subject_id", subject_id);
            intent.putExtra("topic_id", topic_id);
            intent.putExtra("score", 0);
            intent.putExtra("quest_cnt", Totalquestcnt);
            intent.putExtra("quest_set", "B");
            intent.putExtra("get_from", get_from);
            startActivity(intent);
            finish();
        }
    }
    /**
     * Loads an interstitial into mInterstitialAd. Finishing the session is tied to the ad's
     * dismissal, so the results screen appears only after the user closes the ad.
     */
    private void loadIntertitialAd(){
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(ViewSessionLearningActivity.this,getString(R.string.intertitial_ad_unit_id),adRequest
                , new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        Log.d("RESULT","Ad failed to load");
                        mInterstitialAd = null;
                    }
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        Log.d("RESULT","Ad loaded successfully");
                        mInterstitialAd=interstitialAd;
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();
                            }
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                Log.d("RESULT","Ad dismissed");
                                long currentTimeMillis = System.currentTimeMillis();
                                // Same finishing step as showAd's fallback: mark the row finished,
                                // open the results, close this screen.
                                db.UpdateExamTaken(exam_taken_tbl_id, Totalquestcnt, (int) currentTimeMillis, "Y");
                                Intent intent = new Intent(getApplication(), ResultLMActivity.class);
                                intent.putExtra("exam_taken_id", exam_taken_tbl_id);
                                intent.putExtra("course_id", course_id);
                                intent.putExtra("subject_id", subject_id);
                                intent.putExtra("topic_id", topic_id);
                                intent.putExtra("score", 0);
                                intent.putExtra("quest_cnt", Totalquestcnt);
                                intent.putExtra("quest_set", "B");
                                intent.putExtra("get_from", get_from);
                                startActivity(intent);
                                finish();
                            }
                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                                Log.d("RESULT","Ad failed to show");
                            }
                            @Override
                            public void onAdShowedFullScreenContent() {
                                super.onAdShowedFullScreenContent();
                                Log.d("RESULT","Ad showed successfully");
                                // Cleared as soon as the ad is on screen, so a later showAd call
                                // takes the no-ad branch.
                                mInterstitialAd = null;
                            }
                        });
                    }
                });
    }

    /**
     * Same end-of-session step as showAd, but through a rewarded interstitial: with an ad loaded,
     * the results open only from onUserEarnedReward; with none, they open straight away.
     */
    public void showRewardedIntAd(){
        if(rewardedInterstitialAd != null){
            rewardedInterstitialAd.show(ViewSessionLearningActivity.this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    Log.d("RESULT","The user earned the reward interstitial.");
                    long currentTimeMillis = System.currentTimeMillis();
                    db.UpdateExamTaken(exam_taken_tbl_id, Totalquestcnt, (int) currentTimeMillis, "Y");
                    //starts Result Activity
                    Intent intent = new Intent(getApplication(), ResultLMActivity.class);
                    intent.putExtra("exam_taken_id", exam_taken_tbl_id);
                    intent.putExtra("course_id", course_id);
                    intent.putExtra("subject_id", subject_id);
                    intent.putExtra("topic_id", topic_id);
                    intent.putExtra("score", 0);
                    intent.putExtra("quest_cnt", Totalquestcnt);
                    intent.putExtra("quest_set", "B");
                    intent.putExtra("get_from", get_from);
                    startActivity(intent);
                    finish();
                }
            });
        }else {
            Log.d("RESULT","failed to load rewarded interstitial.");
            long currentTimeMillis = System.currentTimeMillis();
            db.UpdateExamTaken(exam_taken_tbl_id, Totalquestcnt, (int) currentTimeMillis, "Y");
            Intent intent = new Intent(getApplication(), ResultLMActivity.class);
            intent.putExtra("exam_taken_id", exam_taken_tbl_id);
            intent.putExtra("course_id", course_id);
            intent.putExtra("subject_id", subject_id);
            intent.putExtra("topic_id", topic_id);
            intent.putExtra("score", 0);
            intent.putExtra("quest_cnt", Totalquestcnt);
            intent.putExtra("quest_set", "B");
            intent.putExtra("get_from", get_from);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Loads into rewardedInterstitialAd with an Ad Manager request; a failed load only logs and
     * leaves any earlier ad in the field.
     */
    public  void loadRewardedInt(){
        String rewardedInterstitialId = getString(R.string.rewarded_int_ad_unit_id);
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        RewardedInterstitialAd.load(ViewSessionLearningActivity.this, rewardedInterstitialId,
                adRequest, new RewardedInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull RewardedInterstitialAd ad) {
                        rewardedInterstitialAd = ad;
                        Log.e("RESULT","onRewardIntAdLoaded");
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.e("RESULT","onAdRewardIntFailedToLoad");
                    }
                });
    }

    /**
     * Stops the engine whenever the activity leaves the foreground, which also halts an
     * auto-advance reading. The engine is released at destroy.
     */
    @Override
    protected void onPause() {
        if(tts != null){
            tts.stop();
            speakedlines = 0;
            isclick = false;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // A pending auto-advance is dropped so it cannot click Next after destruction; tts is set
        // to null so a later LMShowQuestion would build a new engine.
        autoHandler.removeCallbacks(autoNext);
        if(tts != null){
            tts.shutdown();
            tts = null;
        }
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //navigation drawer
        if (mToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        // Call onTouchEvent of SimpleGestureFilter class
        this.detector.onTouchEvent(me);
        // The detector only observes, and the event is still dispatched as usual, so buttons and
        // the search field keep working.
        return super.dispatchTouchEvent(me);
    }

    /**
     * A left swipe advances and a right swipe goes back, using the same cursor arithmetic as the
     * buttons. On the last item the cursor is already past Totalquestcnt, so both directions stop
     * with a toast: with 10 items, item 10 on screen leaves 11 and neither branch moves.
     */
    @Override
    public void onSwipe(int direction) {

        switch (direction) {

            // move to the next question
            case SimpleGestureFilter.SWIPE_LEFT:
                if (session_answerCnt > Totalquestcnt) {
                    Toast.makeText(this, "Click View Result button to exit.", Toast.LENGTH_LONG).show();
                    break;
                } else {
                    UpdateScore();
                    if(tts!=null){
                        tts.stop();
                        speakedlines = 0;
                    }
                    if(speakedlines==0){
                        isclick=false;
                    }
                    try {
                        LMShowQuestion(exam_taken_tbl_id, session_answerCnt);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    break;
                }

            // move to the previous question
            case SimpleGestureFilter.SWIPE_RIGHT:
                // The counter is 2 while item 1 is shown.
                if (session_answerCnt <= 2) {
                    Toast.makeText(this, "No previous question to display.", Toast.LENGTH_SHORT).show();
                    break;
                } else if (session_answerCnt > Totalquestcnt) {
                    Toast.makeText(this, "Click View Result button to exit.", Toast.LENGTH_LONG).show();
                    break;
                } else {
                    if(tts!=null){
                        tts.stop();
                        speakedlines = 0;
                    }
                    if(speakedlines==0){
                        isclick=false;
                    }
                    // Same arithmetic as the Previous button: from item 5 (cursor 6) this shows
                    // item 4 and leaves 5.
                    session_answerCnt = session_answerCnt - 2;
                    try {
                        LMShowQuestion(exam_taken_tbl_id, session_answerCnt);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    break;
                }


        }

    }

    @Override
    public void onDoubleTap() {

    }

    /**
     * Shows item item_no and advances session_answerCnt by one. In order, it cancels a pending
     * auto-advance, records the item being left, rebuilds the engine if it was shut down, then
     * loads and renders the item. It then sets Previous's visibility, advances the cursor, and
     * swaps Next for View Result once the cursor passes Totalquestcnt. Callers pass
     * session_answerCnt, since the visibility check and the advance read the field, not item_no.
     */
    public void LMShowQuestion(Integer exam_taken_id, Integer item_no) throws UnsupportedEncodingException {
        // Cancelled first so an auto-advance queued by the previous reading cannot skip the item
        // about to be shown.
        autoHandler.removeCallbacks(autoNext);
        Log.d("RESULT", " LM " + exam_taken_id + " CNT " + item_no);
        // Runs before correct_answer and quest_id are replaced, so it records the item being left.
        UpdateScore();
        // tts is set to null only in onDestroy; the engine is then rebuilt with the same listener
        // setup as in onCreate.
        if(tts == null) {
            tts = new TextToSpeech(ViewSessionLearningActivity.this, new TextToSpeech.OnInitListener() {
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
                                    Log.i("TextToSpeech", "On Start"+lines + " : "+ speakedlines);
                                    speakedlines++;
                                }

                                @Override
                                public void onDone(String utteranceId) {
                                    Log.i("TextToSpeech", "On Done");
                                    if(lines == speakedlines){
                                        speakedlines = 0;
                                        isclick = false;
                                        if(speech_auto_cont.equals("Y")){
                                            AutoClick();
                                        }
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
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rbgroup_VSlearning);
        // Cleared before the new check. If the new correct_answer is not A to D, nothing is
        // checked and the option colours of the previous item stay.
        radioGroup.clearCheck();
        DatabaseHelper db = new DatabaseHelper(getApplicationContext());
        // One matching row is expected. With none, the views keep the previous question while the
        // counter still advances. item_no is 1-based and the query takes a 0-based offset.
        List<ExamTakenQuestions> question_list = db.getSpecificQuestion(exam_taken_id, item_no - 1);

        tv_count = (TextView) findViewById(R.id.tv_VScnt);
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMinimumFractionDigits(2);
        nf.setMaximumFractionDigits(2);
        double prog_per = ((double) (item_no+1) / Totalquestcnt) * 100;
        Log.d("RESULT", prog_per + " " + Totalquestcnt+ " - "+ item_no);
        // Shown as item over total, e.g. "3/10".
        tv_count.setText(item_no + "/" + Totalquestcnt);
        for (ExamTakenQuestions eq : question_list) {

            // Question and options are URL-decoded as UTF-8, which is what the declared exception
            // comes from.
            String question = URLDecoder.decode(eq.getExamTakenQuestionsQuestText(), "UTF-8");

            tv_sessionQuestion.setText(question);
            tv_sessionQuestion.setTextSize(textSize);
            tv_sessionQuestion.setTextColor(ContextCompat.getColor(this,R.color.black));
            // From here on, bookmark, show_exp, the reader and the next UpdateScore all work on
            // this item.
            quest_id = eq.getQuest_tbl_id();
            // The star follows the row's bookmarked flag; bookmark() flips both.
            if (eq.getExamTakenQuestionsBookmarked().equals("Y")) {
                imb.setBackgroundResource(R.drawable.ic_stars_black_24dp);
            } else {
                imb.setBackgroundResource(R.drawable.ic_baseline_star_border_24);
            }

            String option_1 = URLDecoder.decode(eq.getExamTakenQuestionsOption1(), "UTF-8");
            String option_2 = URLDecoder.decode(eq.getExamTakenQuestionsOption2(), "UTF-8");
            String option_3 = URLDecoder.decode(eq.getExamTakenQuestionsOption3(), "UTF-8");
            String option_4 = URLDecoder.decode(eq.getExamTakenQuestionsOption4(), "UTF-8");
            correct_answer = eq.getExamTakenQuestionsCorrectAnswer();
            VScorrect_details.setText("Correct Answer : " + correct_answer + "\n\nCompetence : " + topicDesc);
            VScorrect_details.setTextSize(textSize);
            VScorrect_details.setTextColor(ContextCompat.getColor(this,R.color.black));


            rb_VSLMoption1.setText("A. " + option_1);
            rb_VSLMoption2.setText("B. " + option_2);
            rb_VSLMoption3.setText("C. " + option_3);
            rb_VSLMoption4.setText("D. " + option_4);
            // The correct option is pre-checked and coloured with the passed colour, and the other
            // three with the failed colour.
            if(correct_answer.equals("A")){
                rb_VSLMoption1.setChecked(true);
                rb_VSLMoption1.setTextColor(ContextCompat.getColor(this, R.color.passed));
                rb_VSLMoption2.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_VSLMoption3.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_VSLMoption4.setTextColor(ContextCompat.getColor(this, R.color.failed));
            }
            else if(correct_answer.equals("B")){
                rb_VSLMoption2.setChecked(true);
                rb_VSLMoption1.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_VSLMoption2.setTextColor(ContextCompat.getColor(this, R.color.passed));
                rb_VSLMoption3.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_VSLMoption4.setTextColor(ContextCompat.getColor(this, R.color.failed));
            }
            else if(correct_answer.equals("C")){
                rb_VSLMoption3.setChecked(true);
                rb_VSLMoption1.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_VSLMoption2.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_VSLMoption3.setTextColor(ContextCompat.getColor(this, R.color.passed));
                rb_VSLMoption4.setTextColor(ContextCompat.getColor(this, R.color.failed));
            }
            else if(correct_answer.equals("D")){
                rb_VSLMoption4.setChecked(true);
                rb_VSLMoption1.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_VSLMoption2.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_VSLMoption3.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_VSLMoption4.setTextColor(ContextCompat.getColor(this, R.color.passed));
            }

            rb_VSLMoption1.setTextSize(textSize);
            rb_VSLMoption2.setTextSize(textSize);
            rb_VSLMoption3.setTextSize(textSize);
            rb_VSLMoption4.setTextSize(textSize);
            // Disabled so the pre-checked answer cannot be changed in this mode.
            rb_VSLMoption1.setEnabled(false);
            rb_VSLMoption2.setEnabled(false);
            rb_VSLMoption3.setEnabled(false);
            rb_VSLMoption4.setEnabled(false);
        }
        // Checked before the increment, while the cursor still equals the item shown, so item 1
        // hides Previous.
        if (session_answerCnt == 1) {
            session_btnPrev.setVisibility(View.INVISIBLE);
        } else {
            session_btnPrev.setVisibility(View.VISIBLE);
        }

        // From here on the cursor is one past the item on screen, the state every caller relies
        // on.
        session_answerCnt = session_answerCnt + 1;

        // Past the last item the Next button becomes View Result: with 10 items, showing item 10
        // leaves the cursor at 11 and takes this branch.
        if (session_answerCnt > Totalquestcnt) {
            etSearch.setText("");
            session_btnNext.setText("View Result");

            session_btnNext.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    autoHandler.removeCallbacks(autoNext);
                    etSearch.setText("");
                    UpdateScore();
                    if(tts!=null){
                        tts.stop();
                        speakedlines = 0;
                    }
                    if(speakedlines==0){
                        isclick=false;
                    }
                    long currentTimeMillis = System.currentTimeMillis();
                    // Marks the exam row finished, then opens ResultLMActivity and closes this
                    // screen.
                    db.UpdateExamTaken(exam_taken_id, Totalquestcnt, (int) currentTimeMillis, "Y");
                    //starts Result Activity
                    Intent intent = new Intent(getApplication(), ResultLMActivity.class);
                    intent.putExtra("exam_taken_id", exam_taken_tbl_id);
                    intent.putExtra("course_id", course_id);
                    intent.putExtra("subject_id", subject_id);
                    intent.putExtra("topic_id", topic_id);
                    intent.putExtra("score", 0);
                    intent.putExtra("quest_cnt", Totalquestcnt);
                    intent.putExtra("quest_set", "B");
                    intent.putExtra("get_from", get_from);
                    startActivity(intent);
                    finish();
                }
            });
        } else {
            session_btnNext.setText("Next");
            // Next shows the item at the cursor, which is already one past the current item.
            session_btnNext.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    UpdateScore();
                    etSearch.setText("");
                    if (exam_taken_id != null) {
                        if(tts!=null){
                            tts.stop();
                            speakedlines = 0;
                        }
                        if(speakedlines==0){
                            isclick=false;
                        }
                        try {
                            LMShowQuestion(exam_taken_id, session_answerCnt);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(ViewSessionLearningActivity.this, "Please wait the process to finish", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
        // In auto mode each shown item schedules its own reading, whose end schedules the next
        // item, until the autoNext click on View Result ends the loop.
        if(speech_auto_cont.equals("Y")){
            AutoClickSpeech();
        }
    }

    /**
     * Records the item on screen as answered with its correct answer. onCreate relies on this to
     * resume: rows whose selected_answer is still empty have not been visited.
     */
    private void UpdateScore() {
        DatabaseHelper db = new DatabaseHelper(this);
        db.execQuery("UPDATE exam_taken_quest_tbl SET selected_answer = '" + correct_answer + "' WHERE exam_taken_tbl_id = " + exam_taken_tbl_id + " AND quest_tbl_id = '" + quest_id + "'");
        Log.d("RESULT", "UPDATE exam_taken_quest_tbl SET selected_answer = '" + correct_answer + "' WHERE exam_taken_tbl_id = " + exam_taken_tbl_id + " AND quest_tbl_id = '" + quest_id + "'");
    }

    /**
     * Flips the bookmarked flag of the current item's row and the star icon: "Y" becomes "N", and
     * any other stored value, empty included, becomes "Y".
     */
    public void bookmark() {
        DatabaseHelper db = new DatabaseHelper(this);
        String bookmark = "bookmarked";
        bookmark = db.getFieldString(bookmark, "exam_taken_tbl_id = " + this.exam_taken_tbl_id + " AND quest_tbl_id = '" + this.quest_id + "'", "exam_taken_quest_tbl");
        if (bookmark.equals("Y")) {
            db.execQuery("UPDATE exam_taken_quest_tbl SET bookmarked = 'N' WHERE exam_taken_tbl_id = " + exam_taken_tbl_id + " AND quest_tbl_id = '" + quest_id + "'");
            imb.setBackgroundResource(R.drawable.ic_baseline_star_border_24);
        } else {
            db.execQuery("UPDATE exam_taken_quest_tbl SET bookmarked = 'Y' WHERE exam_taken_tbl_id = " + exam_taken_tbl_id + " AND quest_tbl_id = '" + quest_id + "'");
            imb.setBackgroundResource(R.drawable.ic_stars_black_24dp);
        }

    }
    @Override
    public void onBackPressed() {

        // The framework fragment back stack is popped first; the quit dialog shows only when that
        // stack is empty.
        int count = getFragmentManager().getBackStackEntryCount();
        if (count > 0) {
            getFragmentManager().popBackStack();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want to quit?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Yes records the current item and opens the results; unlike View Result, it
                    // does not mark the exam row finished through UpdateExamTaken.
                    UpdateScore();
                    Intent intent = new Intent(getApplication(), ResultLMActivity.class);
                    intent.putExtra("exam_taken_id", exam_taken_tbl_id);
                    intent.putExtra("course_id", course_id);
                    intent.putExtra("subject_id", subject_id);
                    intent.putExtra("topic_id", topic_id);
                    intent.putExtra("score", 0);
                    intent.putExtra("quest_cnt", Totalquestcnt);
                    intent.putExtra("quest_set", "B");
                    intent.putExtra("get_from", get_from);
                    startActivity(intent);
                    finish();
                }
            });

            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
            // getButton returns the buttons only after show(), so the colours are set here.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this,R.color.black));
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this,R.color.black));
        }
    }
}
