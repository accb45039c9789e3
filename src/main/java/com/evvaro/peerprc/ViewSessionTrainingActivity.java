/*
 * Runs a practice session over the questions already stored for one exam_taken_tbl row.
 * TMShowQuestion first shows each item for answering; TMShowQuestionCorrect then reveals it,
 * saving and scoring the chosen letter and colouring the options. The two show methods share
 * session_answerCnt, status, quest_id and correct_answer and rewire the Next button on each call,
 * so a reveal must follow the question view of the same item. Swipes, a Previous button and an
 * item-number search move between items, while a text-to-speech engine reads the current item line
 * by line and its progress counters gate navigation. Leaving writes the exam row, raises the
 * topic's best Practice Mode percentage if beaten, and opens ResultTMActivity.
 */
package com.evvaro.peerprc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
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

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.android.material.navigation.NavigationView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/**
 * The activity is passed as the listener to the gesture detector built in onCreate; its onSwipe
 * turns horizontal swipes into the same item steps that the Next and Previous buttons take.
 */
public class ViewSessionTrainingActivity extends AppCompatActivity implements  SimpleGestureFilter.SimpleGestureListener {

    /**
     * The question view, the answer panel that TMShowQuestionCorrect makes visible, and the
     * position label written as counter/total.
     */
    TextView tv_VStrainingQuestion,VSTcorrect_details,tv_VSTcnt;
    RadioButton rb_VSTMoption1, rb_VSTMoption2, rb_VSTMoption3, rb_VSTMoption4;
    /**
     * Next has no fixed listener: each show method installs the one that fits the current item,
     * either a reveal, a step forward or View Result.
     */
    Button session_btnNext, session_btnPrev;

    /**
     * session_answerCnt is the item number (code_quest, from 1) passed to the queries; after an
     * answer is revealed it already points at the next item. session_score starts from the stored
     * score and grows by one per correct answer.
     */
    Integer exam_taken_tbl_id, topic_id, textSize, Totalquestcnt, session_answerCnt = 0, session_score = 0;
    /**
     * status is "C" after TMShowQuestion and "Q" after TMShowQuestionCorrect, and onSwipe uses it
     * to pick the next view. quest_id and correct_answer hold the last loaded item and are read
     * later by UpdateScore, bookmark and show_exp; selected_answer holds the letter cntSelectedRb
     * last found checked.
     */
    String course_id, subject_id, quest_id, status, correct_answer, selected_answer,topicDesc,get_from;

    /**
     * Option texts of the last revealed item exactly as stored, still URL-encoded, written by
     * TMShowQuestionCorrect.
     */
    String temp_option1, temp_option2, temp_option3, temp_option4;
    DatabaseHelper db;
    DrawerLayout mDrawerLayout;
    ActionBarDrawerToggle mToggle;
    Toolbar mToolbar;
    NavigationView navigationView;
    private SimpleGestureFilter detector;
    /**
     * This device's ANDROID_ID, matched against course_tbl.device_id in onCreate to choose between
     * the activated and unactivated drawer menus.
     */
    String deviceId;
    ImageButton imb, toolbar_exp;
    private RewardedInterstitialAd rewardedInterstitialAd;
    private RewardedAd mRewardedAd;
     private InterstitialAd mInterstitialAd;
    LinearLayout nativeLinear;
    /**
     * Dialog built by show_exp; showRewardedAd dismisses it, so that method expects show_exp to
     * have run first.
     */
    AlertDialog alertDialogExp;
    private AdView mAdView;
    TextToSpeech tts;
    ImageView spech_text;
    /**
     * Read from setting_tbl and passed to setSpeechRate before each line, where 1 is the engine's
     * normal rate.
     */
    Integer speech_rate;
    /**
     * lines is the number of text lines queued by the last speakSpeech call and speakedlines the
     * number the engine has started. speakedlines returns to 0 when the last line finishes, on an
     * error or when speech is stopped, and the Previous and back handlers act only while it is 0.
     */
    int lines,speakedlines = 0;
    String text;
    String exam_mode;
    /**
     * True from a tap on the speaker icon until the queued speech ends, fails or is stopped; while
     * it is true, further taps on the icon are ignored.
     */
    boolean isclick = false;
    isNetworkAvailable isNet;
    Boolean isWithNet;
    LinearLayout linearSearch;
    EditText etSearch;
    ImageButton  btnSearch;

    /**
     * Last item number accepted by the search box.
     */
    Integer  searchCnt = 0 ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_session_training);

        deviceId = android.provider.Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        mToolbar = findViewById(R.id.navigation);
        setSupportActionBar(mToolbar);

        mDrawerLayout = findViewById(R.id.drawerLayout);
        // The toggle ties the toolbar's home icon to the drawer; syncState makes the icon match
        // the drawer's current open or closed state, and onOptionsItemSelected hands the icon's
        // taps to it.
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The engine binds asynchronously, so the language and the progress listener can only be
        // set once onInit reports its status.
        tts = new TextToSpeech(ViewSessionTrainingActivity.this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    int result = tts.setLanguage(Locale.ENGLISH);
                    // When English data is missing or unsupported no progress listener is
                    // installed, so speakedlines stays at 0 and the navigation checks that wait on
                    // it stay open.
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Log.e("error", "This Language is not supported");
                        isclick = false;
                    } else {
                        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                            @Override
                            public void onStart(String s) {
                                Log.i("TextToSpeech","On Start");
                                // Counted once per started line; speakSpeech gives every text line
                                // an utterance id, so each spoken line raises the count by one.
                                speakedlines++;
                            }

                            @Override
                            public void onDone(String s) {
                                // The reading is over once the started count equals the queued
                                // count; a question on one line plus the options header and four
                                // options makes 6 lines, so the reset happens when the sixth line
                                // is done.
                                if(lines == speakedlines){
                                    Log.i("TextToSpeech","On Done");
                                    speakedlines = 0;
                                    isclick = false;
                                }
                            }

                            @Override
                            public void onError(String s) {
                                // An error on any line ends the whole reading, so the counters are
                                // reset instead of waiting for a match that would not come.
                                Log.i("TextToSpeech","On Error");
                                speakedlines = 0;
                                isclick = false;
                            }
                        });
                    }
                } else {
                    Log.e("error", "Initilization Failed!");
                }
                // Runs after every outcome of the initialisation, leaving the speaker icon usable.
                isclick = false;
            }
        });

        tv_VStrainingQuestion = findViewById(R.id.tv_VStrainingQuestion);

        rb_VSTMoption1 = findViewById(R.id.rb_VSTMoption1);
        rb_VSTMoption2 = findViewById(R.id.rb_VSTMoption2);
        rb_VSTMoption3 = findViewById(R.id.rb_VSTMoption3);
        rb_VSTMoption4 = findViewById(R.id.rb_VSTMoption4);

        session_btnNext = findViewById(R.id.VSTbtn_next);
        session_btnPrev = findViewById(R.id.VSTbtn_prev);

        VSTcorrect_details = findViewById(R.id.VSTcorrect_details);

        tv_VSTcnt = findViewById(R.id.tv_VSTcnt);
        // Detect touched area
        detector = new SimpleGestureFilter(this, this) {
            @Override
            public void onSwipe(int direction) {

            }

            @Override
            public void onDoubleTap() {

            }
        };
        // Bookmark star on the toolbar; the show methods set its drawable from each item's row and
        // bookmark flips it.
        imb = mToolbar.findViewById(R.id.toolbar_bm);
        imb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookmark();
            }
        });

        // Opens the explanation dialog for the item whose quest_id was loaded last.
        toolbar_exp = mToolbar.findViewById(R.id.toolbar_exp);
        toolbar_exp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_exp();
            }
        });

        // The caller must pass exam_taken_tbl_id as an int extra together with subject_id,
        // get_from and course_id strings; the starting score, topic and question count are then
        // read from that exam_taken_tbl row.
        exam_taken_tbl_id = getIntent().getExtras().getInt("exam_taken_tbl_id");
        db = new DatabaseHelper(this);
        session_score = db.selectValueInt(exam_taken_tbl_id, "exam_taken_tbl", "score");
        // Font size from row 1 of setting_tbl, applied to the question, the four options and the
        // answer panel each time an item is shown.
        textSize = db.selectValueInt(1, "setting_tbl", "text_size");
        topic_id = db.selectValueInt(exam_taken_tbl_id, "exam_taken_tbl", "topic_id");
        subject_id = getIntent().getExtras().getString("subject_id");
        get_from = getIntent().getExtras().getString("get_from");
        course_id = getIntent().getExtras().getString("course_id");
        topicDesc = db.selectValue(topic_id,"topic_tbl","topic_desc");
        // Totalquestcnt bounds the search box, marks the point where Next becomes View Result, and
        // is the divisor of every percentage written to topic_history.
        Totalquestcnt = db.selectValueInt(exam_taken_tbl_id, "exam_taken_tbl", "quest_cnt");

        speech_rate = db.getFieldInt("speech_rate"," 1=1","setting_tbl");

        linearSearch = findViewById(R.id.linearSearch);
        etSearch = findViewById(R.id.etSearch);
        // Search box: jumps straight to an item by number and shows it in question mode.
        btnSearch = findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String search = etSearch.getText().toString();

                // Accepted item numbers are 1 to Totalquestcnt. Zero or less and empty input each get
                // their own message.
                if(!search.equals("") && Integer.parseInt(search) <= 0){
                    Toast.makeText(ViewSessionTrainingActivity.this, "Invalid Item No.", Toast.LENGTH_LONG).show();
                }else if(search.equals("")){
                    Toast.makeText(ViewSessionTrainingActivity.this, "Please provide an Item No.", Toast.LENGTH_LONG).show();
                }else{
                    // With 10 items, 10 is accepted and 11 is rejected here without moving.
                    if(Integer.parseInt(search) > Totalquestcnt) {
                        Toast.makeText(ViewSessionTrainingActivity.this, "The Item No. you have provided exceeded the total no. of items.", Toast.LENGTH_LONG).show();
                    }else{
                        // Speech for the old item is stopped and its progress count reset before
                        // the jump.
                        if (tts != null) {
                            tts.stop();
                            speakedlines = 0;
                        }

                        if(speakedlines == 0){
                            isclick = false;
                        }
                        searchCnt = Integer.parseInt(search);
                        // The counter is moved to the typed number because TMShowQuestion writes
                        // the position label and chooses the Previous and View Result state from
                        // session_answerCnt, not from its item_no argument.
                        session_answerCnt = searchCnt;
                        try {
                            TMShowQuestion(exam_taken_tbl_id, session_answerCnt);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        });

        // Resume at the first unanswered question
        List<ExamTakenQuestions> getcounter = db.getExamTakenQuestions(exam_taken_tbl_id, " code_quest ASC");
        // Walks the questions in code_quest order and stops at the first empty selected_answer.
        // Item numbers are code_quest values, so answers A, C, "", B give session_answerCnt 3. If
        // every question is answered, the session resumes on the last one.
        session_answerCnt = Totalquestcnt;
        Integer ini_session_answerCnt = 1;
        for (ExamTakenQuestions qcnt : getcounter) {
            if (qcnt.getExamTakenQuestionsSelectedAnswer().equals("")) {
                session_answerCnt = ini_session_answerCnt;
                break;
            }
            ini_session_answerCnt++;
        }

        try {
            // This first show also sets status to "C", so onSwipe has a status to test by the time
            // any touch arrives.
            TMShowQuestion(exam_taken_tbl_id, session_answerCnt); // Show Question
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Speaker icon: reads the item currently on screen, question first and then the options.
        spech_text = (ImageView) findViewById((R.id.spech_text));
        spech_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap while a reading runs is dropped; the flag is cleared by the
                // progress listener or wherever speech is stopped.
                if(isclick == false){
                    isclick = true;
                    ConvertTextToSpeech();
                }
            }
        });

        // Previous Button
        session_btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Previous does not stop speech; it acts only once speakedlines is back at 0 and
                // otherwise asks the user to wait.
                if(speakedlines == 0){
                    isclick = false;
                    // TMShowQuestion hides Previous while the counter is 1, so this step lands on
                    // item 1 or later. After a reveal the counter already names the next item, so
                    // one step back returns to the item just revealed.
                    session_answerCnt--;
                    try {
                        session_btnNext.setText("Next");
                        session_btnNext.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                etSearch.setText("");
                                if (exam_taken_tbl_id != null) {
                                    if (tts != null) {
                                        tts.stop();
                                        speakedlines = 0;
                                    }
                                    if(speakedlines == 0){
                                        isclick = false;
                                    }
                                    session_answerCnt--;
                                    try {
                                        TMShowQuestion(exam_taken_tbl_id, session_answerCnt);
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(ViewSessionTrainingActivity.this, "Please wait the process to finish", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                        // The item comes back in question mode; if it was answered before, its
                        // option is checked and all four are locked, so it cannot be answered
                        // again.
                        TMShowQuestion(exam_taken_tbl_id, session_answerCnt); // Show Question
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }else{
                    Toast.makeText(ViewSessionTrainingActivity.this, "Please wait the Text to Speech process to finish", Toast.LENGTH_LONG).show();
                }
            }
        });

        // radio buttons
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_enabled}, //disabled
                        new int[]{android.R.attr.state_enabled} //enabled
                },
                new int[]{
                        Color.DKGRAY //disabled
                        , Color.BLACK //enabled
                }
        );
        // The first matching state in the list wins, so a disabled option, that is an answered or
        // revealed one, draws its circle dark gray and an enabled one black; invalidate redraws
        // each button with the new tint.
        rb_VSTMoption1.setButtonTintList(colorStateList);
        rb_VSTMoption1.invalidate();
        rb_VSTMoption2.setButtonTintList(colorStateList);
        rb_VSTMoption2.invalidate();
        rb_VSTMoption3.setButtonTintList(colorStateList);
        rb_VSTMoption3.invalidate();
        rb_VSTMoption4.setButtonTintList(colorStateList);
        rb_VSTMoption4.invalidate();

        navigationView = findViewById(R.id.navigation_view);
        // Counts course_tbl rows carrying this device's id; zero rows selects the unactivated
        // drawer menu, and any other count selects the full navigation menu.
        Integer isactivated = db.GetCount("course_tbl"," WHERE device_id = '" + deviceId + "'");
        if (isactivated == 0) {
            navigationView.getMenu().clear();
            navigationView.inflateMenu(R.menu.menu_unactivated);
            MenuUnactivated menuUnactivated = new MenuUnactivated(navigationView,ViewSessionTrainingActivity.this,mDrawerLayout,this);
        } else {
            navigationView.getMenu().clear();
            navigationView.inflateMenu(R.menu.navigation_menu);
            Menus menu = new Menus(navigationView, ViewSessionTrainingActivity.this, mDrawerLayout,this);
        }
    }


    @Override
    protected void onPause() {
        // Speech is stopped whenever the activity leaves the foreground; the engine is released
        // at destroy.
        if(tts != null){
            tts.stop();
            speakedlines = 0;
            isclick = false;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the engine and clears the field; both show methods build a new engine when they
        // find the field null.
        if(tts != null){
            tts.shutdown();
            tts = null;
        }
        super.onDestroy();
    }
    /**
     * Builds one text from what is on screen, question first and then the four options, each on
     * its own line so speakSpeech can queue them separately.
     */
    private void ConvertTextToSpeech() {
        // Underscores are removed from the question before reading, and each option drops the
        // letter prefix the show methods added, because the letter is spoken as "Option A."
        // instead; replace removes every "A." in that option text, not only the first.
        text = tv_VStrainingQuestion.getText().toString().replaceAll("_","")+"\nGiven Options is\n"+
                "Option A."+rb_VSTMoption1.getText().toString().replace("A.","")+"\n" +
                "Option B."+rb_VSTMoption2.getText().toString().replace("B.","")+"\n" +
                "Option C."+rb_VSTMoption3.getText().toString().replace("C.","")+"\n" +
                "Option D."+rb_VSTMoption4.getText().toString().replace("D.","");
        if (text==null||"".equals(text))
        {
            text = "Content not available";
            speakSpeech(text);
        }else
        {
            speakSpeech(text);
        }
    }
    /**
     * Splits the text on newlines and queues each line as its own utterance, so the progress
     * listener can count lines as they start and finish.
     */
    public void speakSpeech(String speech) {
        // Speak line by line so progress can be tracked per utterance
        String[] lines = speech.split("\n");
        // Stored on the activity for onDone's comparison; a question that itself contains one line
        // break adds a line, giving 7 instead of 6.
        ViewSessionTrainingActivity.this.lines= lines.length;
        for (int i = 0; i < lines.length; i++) {
            tts.setSpeechRate(speech_rate);
            // QUEUE_FLUSH on the first line drops anything still queued from an earlier reading;
            // every later line is appended behind it with QUEUE_ADD.
            if(i == 0){
                tts.speak(lines[i].toString().trim(), TextToSpeech.QUEUE_FLUSH, null, TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED
                );
            }else{
                tts.speak(lines[i].toString().trim(), TextToSpeech.QUEUE_ADD, null, TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED
                );
            }
            // A 500 ms silence is queued after every line, including the last, to space the lines
            // out.
            tts.playSilentUtterance(500, TextToSpeech.QUEUE_ADD, null);

        }
    }
    /**
     * Shows the explanation and citation stored in quest_tbl for quest_id, the item last loaded by
     * either show method, in a dialog whose body is built in code.
     */
    public void show_exp() {
        DatabaseHelper db = new DatabaseHelper(this);
        String strExp = db.getFieldString("exp", " quest_id = '" + quest_id + "'", "quest_tbl");

        // URLDecoder also turns any '+' into a space, so after decoding each "plusx" token is
        // replaced by a spaced plus sign; "2plusx2" becomes "2 + 2".
        String DecodedExp = URLDecoder.decode(strExp).replace("plusx", " + ");

        String msg = "";
        // An empty explanation shows a fixed apology instead of a blank dialog body.
        if (DecodedExp.equals("")) {
            msg = "Sorry, no additional info to display.";
        } else {
            msg = DecodedExp;
        }

        String strCit = db.getFieldString("citation", " quest_id = '" + quest_id + "'", "quest_tbl");

        // The citation gets the same decoding and is added even when empty, which leaves an empty
        // italic line.
        String DecodedCit = URLDecoder.decode(strCit).replace("plusx", " + ");

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Heading, explanation and citation are stacked in one vertical layout that the dialog
        // uses as its view.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(lp);

        final TextView textView = new TextView(this);
        textView.setLayoutParams(lp);
        textView.setText("Additional Info:");
        textView.setBackgroundResource(R.color.colorPrimaryDark);
        textView.setTextColor(getColor(R.color.black));
        textView.setTextSize(20);
        textView.setTextColor(getColor(R.color.white));
        textView.setPadding(20, 10, 20, 10);
        layout.addView(textView);

        TextView textview_ = new TextView(this);
        textview_.setLayoutParams(lp);
        textview_.setText(msg);
        textview_.setTextSize(18);
        textview_.setPadding(20, 20, 20, 10);
        textview_.setTextColor(getColor(R.color.black));
        layout.addView(textview_);

        // Citation
        TextView textViewCit = new TextView(this);
        textViewCit.setLayoutParams(lp);
        textViewCit.setText(DecodedCit);
        textViewCit.setTextSize(15);
        textViewCit.setTextColor(getColor(R.color.blue));
        textViewCit.setPadding(20, 20, 20, 10);
        textViewCit.setTypeface(null, Typeface.ITALIC);
        layout.addView(textViewCit);

        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setView(layout);
        // CLOSE starts with a null listener; its own dismiss listener is attached after show.
        dialog.setPositiveButton("CLOSE", null);
        alertDialogExp = dialog.create();
        alertDialogExp.show();

        Button b = alertDialogExp.getButton(AlertDialog.BUTTON_NEGATIVE);
        b.setTextColor(Color.parseColor("#000000"));
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("RESULT", "Close1");
                alertDialogExp.dismiss();
            }
        });
        // Dialog buttons exist only after show, so the listener and colour are attached after
        // alertDialogExp.show().
        Button pos = alertDialogExp.getButton(AlertDialog.BUTTON_POSITIVE);
        pos.setTextColor(Color.parseColor("#000000"));
        pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("RESULT", "Close2");
                alertDialogExp.dismiss();
            }
        });
        // These calls run last and so decide the final text colour of both buttons, from the black
        // colour resource.
        alertDialogExp.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.black));
        alertDialogExp.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.black));
    }

    /**
     * Requests an interstitial; the loaded ad is kept in mInterstitialAd for showAd, and a failed
     * load leaves it null so showAd takes its no-ad path.
     */
    private void loadIntertitialAd(){
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this,getString(R.string.intertitial_ad_unit_id), adRequest , new InterstitialAdLoadCallback(){
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.d("RESULT ADS","Ad failed to load");
                mInterstitialAd = null;

            }

            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                Log.d("RESULT ADS","Ad loaded successfully");
                mInterstitialAd = interstitialAd;
               // Closing the ad is what ends the session on this path: the dismissal callback
               // writes the exam row and moves to the result screen.
               mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                   @Override
                   public void onAdClicked() {
                       super.onAdClicked();
                   }

                   @Override
                   public void onAdDismissedFullScreenContent() {
                       super.onAdDismissedFullScreenContent();
                       Log.d("RESULT","Ad dismissed");
                       // Update exam_taken
                       long date_tested = System.currentTimeMillis();
                       // Writes the exam row with the question count, the current time and flag
                       // "Y".
                       db.UpdateExamTaken(exam_taken_tbl_id, Totalquestcnt, (int) date_tested, "Y");
                       // Overwrite the saved topic score if the new one is higher
                       Integer saved_score = db.getFieldInt("score", "exam_mode = 'Practice Mode'  AND topic_tbl_id = " + topic_id, "topic_history");
                       // Casting both to double keeps the fraction: 7 of 10 gives 70.0, where
                       // integer division would give 0.
                       double newScores = new Double(session_score) / new Double(Totalquestcnt) * 100;
                       // Only a better percentage replaces the stored one, so topic_history keeps
                       // the best Practice Mode result for the topic.
                       if (newScores > saved_score) {
                           db.execQuery("UPDATE topic_history SET score = " + newScores + " WHERE exam_mode = 'Practice Mode' AND topic_tbl_id = " + topic_id);
                       }
                       // ResultTMActivity receives the course, subject and topic ids,
                       // session_score, the question count, the exam row id, get_from and
                       // quest_set, which is "B" on every exit path of this activity.
                       Intent i = new Intent(getApplication(), ResultTMActivity.class);
                       i.putExtra("course_id", course_id);
                       i.putExtra("subject_id",subject_id);
                       i.putExtra("topic_id",topic_id);
                       i.putExtra("score", session_score);
                       i.putExtra("quest_cnt", Totalquestcnt);
                       i.putExtra("exam_taken_id", exam_taken_tbl_id);
                       i.putExtra("quest_set", "B");
                       i.putExtra("get_from",get_from);

                       finish();
                       startActivity(i);
                   }

                   @Override
                   public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                       super.onAdFailedToShowFullScreenContent(adError);
                       Log.d("RESULT ADS","Ad failed to show");

                   }

                   @Override
                   public void onAdShowedFullScreenContent() {
                       super.onAdShowedFullScreenContent();
                       Log.d("RESULT ADS","Ad showed successfully");
                       // The reference is dropped once the ad shows, so a later showAd finalises
                       // directly instead of showing this ad again.
                       mInterstitialAd = null;
                   }
               });
            }
        });
    }
    /**
     * With a loaded interstitial, finalising is left to its dismissal callback; with none it
     * finalises and opens the results at once, with the same steps.
     */
    public void showAd(){
        if(mInterstitialAd != null){
            mInterstitialAd.show(this);
        }else{
            Log.d("RESULT","Ad failed to load2");
            // Update exam_taken
            long date_tested = System.currentTimeMillis();
            db.UpdateExamTaken(exam_taken_tbl_id, Totalquestcnt, (int) date_tested, "Y");
            // Overwrite the saved topic score if the new one is higher
            Integer saved_score = db.getFieldInt("score", "exam_mode"+" = 'Practice Mode'  AND topic_tbl_id = " + topic_id, "topic_history");
            double newScores = new Double(session_score) / new Double(Totalquestcnt) * 100;
            if (newScores > saved_score) {
                db.execQuery("UPDATE topic_history SET score = " + newScores + " WHERE exam_mode = 'Practice Mode' AND topic_tbl_id = " + topic_id);
            }
            Intent i = new Intent(getApplication(), ResultTMActivity.class);
            i.putExtra("course_id", course_id);
            i.putExtra("subject_id",subject_id);
            i.putExtra("topic_id",topic_id);
            i.putExtra("score", session_score);
            i.putExtra("quest_cnt", Totalquestcnt);
            i.putExtra("exam_taken_id", exam_taken_tbl_id);
            i.putExtra("quest_set", "B");
            i.putExtra("get_from",get_from);

            finish();
            startActivity(i);
        }
    }
    /**
     * Closes the explanation dialog, after the reward is earned when a rewarded ad is loaded, or
     * at once when none is ready.
     */
    public void showRewardedAd(){
        if (mRewardedAd != null) {

            mRewardedAd.show(this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    alertDialogExp.dismiss();
                }
            });
        } else {
            Log.d("RESULT ADS", "The rewarded ad wasn't ready yet.");
            alertDialogExp.dismiss();
        }
    }
    /**
     * Loads a rewarded ad into mRewardedAd for showRewardedAd; a failed load sets it to null so
     * that method falls back to closing the dialog directly.
     */
    private void loadRewardedAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        com.google.android.gms.ads.rewarded.RewardedAd.load(this,getString(R.string.rewared_ad_unit_id), adRequest, new com.google.android.gms.ads.rewarded.RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d("RESULT ADS", loadAdError.getMessage() + " Ad failed to load");
                mRewardedAd = null;
            }

            @Override
            public void onAdLoaded(com.google.android.gms.ads.rewarded.RewardedAd rewardedAd) {
                mRewardedAd = rewardedAd;
                // Apart from dropping the reference on dismissal, this callback only logs.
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
                        // Set the ad reference to null so the ad is not shown a second time.
                        Log.d("RESULT ADS", "Ad was dismissed.");
                        mRewardedAd = null;
                    }
                });


            }
        });
    }

    /**
     * With a loaded rewarded interstitial the session is finalised only inside the reward
     * callback, so closing the ad without earning the reward leaves the exam row unchanged; with
     * none loaded it finalises straight away.
     */
    public void showRewardedIntAd(){
        if(rewardedInterstitialAd != null){
            rewardedInterstitialAd.show(ViewSessionTrainingActivity.this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    Log.d("RESULT", "The user earned the reward interstitial.");
                    // Update exam_taken
                    long date_tested = System.currentTimeMillis();
                    // Same finalising steps as showAd: exam row with the question count and flag
                    // "Y", best-score check from session_score, then the results screen.
                    db.UpdateExamTaken(exam_taken_tbl_id, Totalquestcnt, (int) date_tested, "Y");
                    // Overwrite the saved topic score if the new one is higher
                    Integer saved_score = db.getFieldInt("score", "exam_mode = 'Practice Mode'  AND topic_tbl_id = " + topic_id, "topic_history");
                    double newScores = new Double(session_score) / new Double(Totalquestcnt) * 100;
                    if (newScores > saved_score) {
                        db.execQuery("UPDATE topic_history SET score = " + newScores + " WHERE exam_mode = 'Practice Mode' AND topic_tbl_id = " + topic_id);
                    }
                    Intent i = new Intent(getApplication(), ResultTMActivity.class);
                    i.putExtra("course_id", course_id);
                    i.putExtra("subject_id",subject_id);
                    i.putExtra("topic_id",topic_id);
                    i.putExtra("score", session_score);
                    i.putExtra("quest_cnt", Totalquestcnt);
                    i.putExtra("exam_taken_id", exam_taken_tbl_id);
                    i.putExtra("quest_set", "B");
                    i.putExtra("get_from",get_from);
                    finish();
                    startActivity(i);
                }
            });
        }else{
            // Update exam_taken
            long date_tested = System.currentTimeMillis();
            db.UpdateExamTaken(exam_taken_tbl_id, Totalquestcnt, (int) date_tested, "Y");
            // Overwrite the saved topic score if the new one is higher
            Integer saved_score = db.getFieldInt("score", "exam_mode = 'Practice Mode'  AND topic_tbl_id = " + topic_id, "topic_history");
            double newScores = new Double(session_score) / new Double(Totalquestcnt) * 100;
            if (newScores > saved_score) {
                db.execQuery("UPDATE topic_history SET score = " + newScores + " WHERE exam_mode = 'Practice Mode' AND topic_tbl_id = " + topic_id);
            }
            Intent i = new Intent(getApplication(), ResultTMActivity.class);
            i.putExtra("course_id", course_id);
            i.putExtra("subject_id",subject_id);
            i.putExtra("topic_id",topic_id);
            i.putExtra("score", session_score);
            i.putExtra("quest_cnt", Totalquestcnt);
            i.putExtra("exam_taken_id", exam_taken_tbl_id);
            i.putExtra("quest_set", "B");
            i.putExtra("get_from",get_from);
            finish();
            startActivity(i);

        }
    }

    /**
     * Loads a rewarded interstitial into rewardedInterstitialAd; a failed load only logs and
     * leaves the field as it was.
     */
    public void loadRewardedInt(){
        RewardedInterstitialAd.load(this,getString(R.string.rewarded_int_ad_unit_id),new AdManagerAdRequest.Builder().build(), new RewardedInterstitialAdLoadCallback(){
            @Override
            public void onAdLoaded(@NonNull RewardedInterstitialAd ad) {
                 rewardedInterstitialAd = ad ;
                 Log.e("RESULT","onRewardIntAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                Log.e("RESULT","onAdRewardIntFailedToLoad");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Taps on the home icon are consumed by the drawer toggle; other items fall through to the
        // default handling.
        if (mToggle.onOptionsItemSelected(item)) {
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        // Every touch is given to the gesture detector before normal dispatch, so the detector
        // also sees touches that land on buttons or radios, and those views still receive the
        // event.
        this.detector.onTouchEvent(me);
        return super.dispatchTouchEvent(me);
    }

    /**
     * SWIPE_RIGHT steps back one item and SWIPE_LEFT steps forward; both stop any speech first.
     */
    @Override
    public void onSwipe(int direction) {
        // Example with 10 items: on item 4 in question mode (status "C"), a left swipe reveals
        // item 4 and leaves the counter at 5, and a second left swipe, now with status "Q", shows
        // item 5. A right swipe from item 4 in question mode drops the counter to 3 and reveals
        // item 3, whose reveal raises the counter back to 4.
        switch (direction) {
            case SimpleGestureFilter.SWIPE_RIGHT:
                // previous question; item numbers start at 1
                if (session_answerCnt.intValue() <= 1) {
                    Toast.makeText(this, "No previous question to display.", Toast.LENGTH_SHORT).show();
                } else {
                    if (tts != null) {
                        tts.stop();
                        speakedlines = 0;
                    }
                    if(speakedlines == 0){
                        isclick = false;
                    }
                    try {
                        session_answerCnt--;
                        // status "Q" means a reveal has just moved the counter past the shown
                        // item, so the lowered counter names that same item, shown again in
                        // question mode.
                        if (status.equals("Q")) {
                            TMShowQuestion(exam_taken_tbl_id, session_answerCnt);
                        } else {
                            TMShowQuestionCorrect(exam_taken_tbl_id, session_answerCnt);
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case SimpleGestureFilter.SWIPE_LEFT:
                // next question
                if (cntSelectedRb().intValue() <= 0) {
                    Toast.makeText(this, "Please select an answer.", Toast.LENGTH_LONG).show();
                } else {
                    if (tts != null) {
                        tts.stop();
                        speakedlines = 0;
                    }
                    if(speakedlines == 0){
                        isclick = false;
                    }
                    Integer countQuest = Totalquestcnt;
                    // A counter past Totalquestcnt means the last item has been revealed, so 11 of
                    // 10 asks for View Result instead.
                    if (session_answerCnt.intValue() > countQuest.intValue()) {
                        Toast.makeText(this, "Click View Result button to exit.", Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            // In question mode the swipe reveals the shown item, as Next does;
                            // after a reveal it opens the item the counter now names.
                            if (status.equals("Q")) {
                                TMShowQuestion(exam_taken_tbl_id, session_answerCnt);
                            } else {
                                TMShowQuestionCorrect(exam_taken_tbl_id, session_answerCnt);
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Shows item item_no for answering: clears and enables the radios, hides the answer panel,
     * fills the screen from the item's row, and installs the Next listener that reveals this item.
     */
    public void TMShowQuestion(Integer exam_taken_id, Integer item_no) throws UnsupportedEncodingException {
        // Set first so the next left swipe reveals this item.
        status = "C";
        // onDestroy leaves tts null, so the engine is rebuilt here, with the same listener as in
        // onCreate, before the item is shown.
        if (tts == null) {
            tts = new TextToSpeech(ViewSessionTrainingActivity.this, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {
                        int result = tts.setLanguage(Locale.ENGLISH);
                        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                            Log.e("error", "This Language is not supported");
                            isclick= false;
                        } else {
                            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                                @Override
                                public void onStart(String s) {
                                    Log.i("TextToSpeech", "On Start" +lines+" : "+speakedlines);
                                    speakedlines++;
                                }

                                @Override
                                public void onDone(String s) {
                                    Log.i("TextToSpeech", "On Done");
                                    if (lines == speakedlines) {
                                        speakedlines = 0;
                                        isclick = false;
                                    }
                                }

                                @Override
                                public void onError(String s) {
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
        RadioGroup VStraningrbgroup = (RadioGroup) findViewById(R.id.rbgroup_VStraining);
        // The group is cleared before loading, so a choice from the previous item does not carry
        // over.
        VStraningrbgroup.clearCheck();

        // Options start enabled and are locked below only when the row already holds an answer;
        // UpdateScore later reads this enabled state to decide whether the reveal scores.
        rb_VSTMoption1.setEnabled(true);
        rb_VSTMoption2.setEnabled(true);
        rb_VSTMoption3.setEnabled(true);
        rb_VSTMoption4.setEnabled(true);
        // The answer panel is filled for this item below but stays invisible until
        // TMShowQuestionCorrect shows it.
        VSTcorrect_details.setVisibility(View.INVISIBLE);

        DatabaseHelper db = new DatabaseHelper(getApplicationContext());
        // Each row returned overwrites the screen, so with several rows the last one shows, and
        // with none the previous item's text stays.
        List<ExamTakenQuestions> exam_item = db.getSpecificQuestionByItem(exam_taken_id, item_no);
        NumberFormat formatter = NumberFormat.getInstance();
        formatter.setMinimumFractionDigits(2);
        formatter.setMaximumFractionDigits(2);
        // Used only in the log line: item 4 of 10 gives (4 + 1) / 10 * 100 = 50.0, while the label
        // shows "4/10".
        double percent = ((double) (item_no + 1) / Totalquestcnt * 100);
        Log.d("RESULT", percent + " " + Totalquestcnt + " - " + item_no);
        /** Previous and next number of questions to be shown **/
        tv_VSTcnt.setText(session_answerCnt + "/" + Totalquestcnt);
        for (ExamTakenQuestions detail : exam_item) {
            String temp_question = java.net.URLDecoder.decode(detail.getExamTakenQuestionsQuestText(), "UTF-8");
            // quest_id and correct_answer are left set for UpdateScore, bookmark and show_exp,
            // which act on the item last loaded.
            quest_id = detail.getQuest_tbl_id();
            tv_VStrainingQuestion.setText(temp_question);
            tv_VStrainingQuestion.setText(temp_question);
            tv_VStrainingQuestion.setTextSize(textSize.intValue());

            tv_VStrainingQuestion.setTextColor(ContextCompat.getColor(this, R.color.black));

            String Bookmarked = detail.getExamTakenQuestionsBookmarked();
            // Only "Y" shows the filled star; any other value shows the outline.
            if (Bookmarked.equals("Y")) {
                imb.setBackgroundResource(R.drawable.ic_stars_black_24dp);
            } else {
                imb.setBackgroundResource(R.drawable.ic_baseline_star_border_24);
            }
            String selected_answer = detail.getExamTakenQuestionsSelectedAnswer();
            // A stored letter re-checks its option; an empty answer leaves all four clear after
            // clearCheck.
            if (selected_answer.equals("A")) {
                rb_VSTMoption1.setChecked(true);
            } else if (selected_answer.equals("B")) {
                rb_VSTMoption2.setChecked(true);
            } else if (selected_answer.equals("C")) {
                rb_VSTMoption3.setChecked(true);
            } else if (selected_answer.equals("D")) {
                rb_VSTMoption4.setChecked(true);
            }

            // An already answered question cannot be changed
            if(!selected_answer.isEmpty()){
                rb_VSTMoption1.setEnabled(false);
                rb_VSTMoption2.setEnabled(false);
                rb_VSTMoption3.setEnabled(false);
                rb_VSTMoption4.setEnabled(false);
            }
            // Question and options are stored URL-encoded and decoded as UTF-8 for display.
            String DecodedOption1 = java.net.URLDecoder.decode(detail.getExamTakenQuestionsOption1(), "UTF-8");
            String DecodedOption2 = java.net.URLDecoder.decode(detail.getExamTakenQuestionsOption2(), "UTF-8");
            String DecodedOption3 = java.net.URLDecoder.decode(detail.getExamTakenQuestionsOption3(), "UTF-8");
            String DecodedOption4 = java.net.URLDecoder.decode(detail.getExamTakenQuestionsOption4(), "UTF-8");
            correct_answer = detail.getExamTakenQuestionsCorrectAnswer();

            String desc_subject = db.getFieldString("desc_subject", " subject_id = '" + subject_id + "'", "subject_tbl");

            // A session started from topic_tbl names the topic under the answer; any other
            // get_from names the subject read from subject_tbl by subject_id.
            if(get_from.equals("topic_tbl")){
                VSTcorrect_details.setText("Correct Answer : "+correct_answer+"\n\nTopic : "+topicDesc );
            }else{
                VSTcorrect_details.setText("Correct Answer : "+correct_answer+"\n\nSubject : "+desc_subject );
            }

            VSTcorrect_details.setTextSize(textSize.intValue());

            VSTcorrect_details.setTextColor(ContextCompat.getColor(this, R.color.black));
            rb_VSTMoption1.setText("A. " + DecodedOption1);
            rb_VSTMoption2.setText("B. " + DecodedOption2);
            rb_VSTMoption3.setText("C. " + DecodedOption3);
            rb_VSTMoption4.setText("D. " + DecodedOption4);
            rb_VSTMoption1.setTextColor(ContextCompat.getColor(this, R.color.black));
            rb_VSTMoption2.setTextColor(ContextCompat.getColor(this, R.color.black));
            rb_VSTMoption3.setTextColor(ContextCompat.getColor(this, R.color.black));
            rb_VSTMoption4.setTextColor(ContextCompat.getColor(this, R.color.black));
            rb_VSTMoption1.setTextSize(textSize.intValue());
            rb_VSTMoption2.setTextSize(textSize.intValue());
            rb_VSTMoption3.setTextSize(textSize.intValue());
            rb_VSTMoption4.setTextSize(textSize.intValue());
        }
        // Previous shows above item 1 and hides on item 1, which both the search and the resume
        // step can land on.
        if (session_answerCnt.intValue() > 1) {// show the Previous button
            session_btnPrev.setVisibility(View.VISIBLE);
        }
        // first question
        if (session_answerCnt.intValue() == 1) {// if current question is 1 - make the button invisible
            session_btnPrev.setVisibility(View.INVISIBLE);
        }
        // last question
        if (session_answerCnt.intValue() > Totalquestcnt) {// past the last question -- View Result

            // Past the last item Next becomes View Result, which finalises the exam and opens the
            // results.
            session_btnNext.setText("View Result");

            session_btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    etSearch.setText("");
                    if (tts != null) {
                        tts.stop();
                        speakedlines = 0;
                    }
                    if(speakedlines == 0){
                        isclick = false;
                    }
                    if(isWithNet) {
                          showRewardedIntAd();
                    }else {
                        /** Update exam_taken **/
                        long date_tested = System.currentTimeMillis();
                        // This path passes the question count to UpdateExamTaken, as the ad paths
                        // do, and takes the percentage from session_score.
                        db.UpdateExamTaken(exam_taken_tbl_id, Totalquestcnt, (int) date_tested, "Y");
                        /** Overwrite the saved topic score if the new one is higher **/
                        Integer saved_score = db.getFieldInt("score", "exam_mode" + " = 'Practice Mode'  AND topic_tbl_id = " + topic_id, "topic_history");
                        double newScores = new Double(session_score) / new Double(Totalquestcnt) * 100;
                        if (newScores > saved_score) {
                            db.execQuery("UPDATE topic_history SET score = " + newScores + " WHERE exam_mode = 'Practice Mode' AND topic_tbl_id = " + topic_id);
                        }
                        Intent i = new Intent(getApplication(), ResultTMActivity.class);
                        i.putExtra("course_id", course_id);
                        i.putExtra("subject_id", subject_id);
                        i.putExtra("topic_id", topic_id);
                        i.putExtra("score", session_score);
                        i.putExtra("quest_cnt", Totalquestcnt);
                        i.putExtra("exam_taken_id", exam_taken_tbl_id);
                        i.putExtra("quest_set", "B");
                        i.putExtra("get_from",get_from);
                        finish();
                        startActivity(i);
                    }
                }
            });

        } else {
            // Within range, Next first requires a checked option, which also fills
            // selected_answer, and then reveals this same item.
            session_btnNext.setText("Next");

            session_btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    etSearch.setText("");
                    if (cntSelectedRb().intValue() <= 0) {
                        Toast.makeText(ViewSessionTrainingActivity.this, "Please select an answer.", Toast.LENGTH_LONG).show();
                    } else {
                        if (exam_taken_id != null) {

                            if (tts != null) {
                                tts.stop();
                                speakedlines = 0;
                            }
                            if(speakedlines == 0){
                                isclick = false;
                            }
                            try {
                                // The counter is passed unchanged: the reveal is of the item on
                                // screen, and the reveal itself moves the counter on.
                                TMShowQuestionCorrect(exam_taken_tbl_id, session_answerCnt);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(ViewSessionTrainingActivity.this, "Please wait the process to finish", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });

        }

    }

    /**
     * Reveals item item_no: records and scores the choice made in question view, locks the
     * options, shows the answer panel, colours the options by correctness, then moves the counter
     * to the next item and rewires Next.
     */
    public void TMShowQuestionCorrect(Integer exam_taken_id, Integer item_no) throws UnsupportedEncodingException {
        // Set first so a following left swipe shows the next item in question mode instead of
        // revealing again.
        status = "Q";
        if (tts == null) {
            tts = new TextToSpeech(ViewSessionTrainingActivity.this, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {
                        int result = tts.setLanguage(Locale.ENGLISH);
                        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                            Log.e("error", "This Language is not supported");
                            isclick= false;
                        } else {
                            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                                @Override
                                public void onStart(String s) {
                                    Log.i("TextToSpeech", "On Start" +lines+" : "+speakedlines);
                                    speakedlines++;
                                }

                                @Override
                                public void onDone(String s) {
                                    Log.i("TextToSpeech", "On Done");
                                    if (lines == speakedlines) {
                                        speakedlines = 0;
                                        isclick = false;
                                    }
                                }

                                @Override
                                public void onError(String s) {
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
        // Must run before the item is reloaded: it relies on quest_id and correct_answer still
        // holding what TMShowQuestion loaded for this same item, and on the options' enabled state
        // from that view.
        UpdateScore();

        rb_VSTMoption1.setEnabled(false);
        rb_VSTMoption2.setEnabled(false);
        rb_VSTMoption3.setEnabled(false);
        rb_VSTMoption4.setEnabled(false);
        // The panel text set in question view is refreshed below with this item's correct letter.
        VSTcorrect_details.setVisibility(View.VISIBLE);

        DatabaseHelper db = new DatabaseHelper(getApplicationContext());
        List<ExamTakenQuestions> exam_item = db.getSpecificQuestionByItem(exam_taken_id, item_no);
        NumberFormat formatter = NumberFormat.getInstance();
        formatter.setMinimumFractionDigits(2);
        formatter.setMaximumFractionDigits(2);
        double percent = ((double) (item_no + 1) / Totalquestcnt * 100);
        Log.d("RESULT", percent + " " + Totalquestcnt + " - " + item_no);
        /** Previous and next number of questions to be shown **/
        tv_VSTcnt.setText(session_answerCnt + "/" + Totalquestcnt);
        for (ExamTakenQuestions detail : exam_item) {
            String temp_question = java.net.URLDecoder.decode(detail.getExamTakenQuestionsQuestText(), "UTF-8");
            // Reloaded from the row, so quest_id and correct_answer stay current for the next
            // UpdateScore, bookmark or show_exp call.
            quest_id = detail.getQuest_tbl_id();
            tv_VStrainingQuestion.setText(temp_question);
            tv_VStrainingQuestion.setText(temp_question);
            tv_VStrainingQuestion.setTextSize(textSize.intValue());

            tv_VStrainingQuestion.setTextColor(ContextCompat.getColor(this, R.color.black));

            String Bookmarked = detail.getExamTakenQuestionsBookmarked();
            if (Bookmarked.equals("Y")) {
                imb.setBackgroundResource(R.drawable.ic_stars_black_24dp);
            } else {
                imb.setBackgroundResource(R.drawable.ic_baseline_star_border_24);
            }
            String selected_answer = detail.getExamTakenQuestionsSelectedAnswer();
            if (selected_answer.equals("A")) {
                rb_VSTMoption1.setChecked(true);
            } else if (selected_answer.equals("B")) {
                rb_VSTMoption2.setChecked(true);
            } else if (selected_answer.equals("C")) {
                rb_VSTMoption3.setChecked(true);
            } else if (selected_answer.equals("D")) {
                rb_VSTMoption4.setChecked(true);
            }
            // Kept as stored, without URL decoding; the texts shown below are decoded separately.
            temp_option1 = detail.getExamTakenQuestionsOption1();
            temp_option2 = detail.getExamTakenQuestionsOption2();
            temp_option3 = detail.getExamTakenQuestionsOption3();
            temp_option4 = detail.getExamTakenQuestionsOption4();
            correct_answer = detail.getExamTakenQuestionsCorrectAnswer();

            String desc_subject = db.getFieldString("desc_subject", " subject_id = '" + subject_id + "'", "subject_tbl");

            if(get_from.equals("topic_tbl")){
                VSTcorrect_details.setText("Correct Answer : "+correct_answer+"\n\nTopic : "+topicDesc );
            }else{
                VSTcorrect_details.setText("Correct Answer : "+correct_answer+"\n\nSubject : "+desc_subject );
            }

            VSTcorrect_details.setTextSize(textSize.intValue());

            rb_VSTMoption1.setText("A. " + java.net.URLDecoder.decode(detail.getExamTakenQuestionsOption1(), "UTF-8"));
            rb_VSTMoption2.setText("B. " + java.net.URLDecoder.decode(detail.getExamTakenQuestionsOption2(), "UTF-8"));
            rb_VSTMoption3.setText("C. " + java.net.URLDecoder.decode(detail.getExamTakenQuestionsOption3(), "UTF-8"));
            rb_VSTMoption4.setText("D. " + java.net.URLDecoder.decode(detail.getExamTakenQuestionsOption4(), "UTF-8"));
            // Highlight the correct option
            if (correct_answer.equals("A")) {
                // The correct option gets the passed colour and the other three the failed colour,
                // so a correct "C" colours A, B and D as failed. A letter outside A to D leaves
                // the colours from question view.
                rb_VSTMoption1.setTextColor(ContextCompat.getColor(this, R.color.passed));
                rb_VSTMoption2.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_VSTMoption3.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_VSTMoption4.setTextColor(ContextCompat.getColor(this, R.color.failed));

            } else if (correct_answer.equals("B")) {
                rb_VSTMoption1.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_VSTMoption2.setTextColor(ContextCompat.getColor(this, R.color.passed));
                rb_VSTMoption3.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_VSTMoption4.setTextColor(ContextCompat.getColor(this, R.color.failed));

            } else if (correct_answer.equals("C")) {
                rb_VSTMoption1.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_VSTMoption2.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_VSTMoption3.setTextColor(ContextCompat.getColor(this, R.color.passed));
                rb_VSTMoption4.setTextColor(ContextCompat.getColor(this, R.color.failed));

            } else if (correct_answer.equals("D")) {
                rb_VSTMoption1.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_VSTMoption2.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_VSTMoption3.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_VSTMoption4.setTextColor(ContextCompat.getColor(this, R.color.passed));

            }
            rb_VSTMoption1.setTextSize(textSize.intValue());
            rb_VSTMoption2.setTextSize(textSize.intValue());
            rb_VSTMoption3.setTextSize(textSize.intValue());
            rb_VSTMoption4.setTextSize(textSize.intValue());
        }
        // After the reveal the counter moves on, so session_answerCnt now names the next item.
        // With 10 questions, revealing item 10 makes it 11, which switches Next to View Result
        // below.
        session_answerCnt = (session_answerCnt + 1);
        // Item numbers start at 1, so after the increment the counter is at least 2: Previous
        // shows, and the check for exactly 1 below does not hide it.
        if (session_answerCnt.intValue() >= 1) {
            // show the Previous button
            session_btnPrev.setVisibility(View.VISIBLE);
        }
        // first question
        if (session_answerCnt.intValue() <= 1) {
            // if current question is 1 - make the button invisible
            session_btnPrev.setVisibility(View.INVISIBLE);
        }

        // last question
        if (session_answerCnt.intValue() > Totalquestcnt.intValue()) {
            // last question reached -- View Result
            session_btnNext.setText("View Result");

            // View Result after the last reveal stops speech, writes the exam row, and checks a
            // percentage counted from the saved rows against the topic's best.
            session_btnNext.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    etSearch.setText("");
                    if (tts != null) {
                        tts.stop();
                        speakedlines = 0;
                    }
                    if(speakedlines == 0){
                        isclick = false;
                    }
                   /** Update exam_taken **/
                    long date_tested = System.currentTimeMillis();


                    // Unlike the other exit paths, this one passes session_score as
                    // UpdateExamTaken's second argument.
                    db.UpdateExamTaken(exam_taken_tbl_id, session_score, (int) date_tested, "Y");

                    /** Count the correctly answered questions of this exam **/
                    int counter = db.GetCount("exam_taken_quest_tbl", " WHERE correct_answer = selected_answer AND exam_taken_tbl_id = " + exam_taken_tbl_id );
                    // The stored best is read from the topic_history row for this topic in
                    // Practice Mode.
                    Integer saved_score = db.getFieldInt("score", "exam_mode" + " = 'Practice Mode'  AND topic_tbl_id = " + topic_id, "topic_history");
                    // The percentage comes from the counted rows where selected_answer equals
                    // correct_answer, so 8 matching rows of 10 give 80.0 whatever session_score
                    // holds.
                    double newScores = new Double(counter) / new Double(Totalquestcnt) * 100;
                    if (newScores > saved_score) {
                        db.execQuery("UPDATE topic_history SET score = " + newScores + " WHERE exam_mode = 'Practice Mode' AND topic_tbl_id = " + topic_id);
                    }

                    Intent i = new Intent(getApplication(), ResultTMActivity.class);
                    i.putExtra("course_id", course_id);
                    i.putExtra("subject_id", subject_id);
                    i.putExtra("topic_id", topic_id);
                    i.putExtra("score", session_score);
                    i.putExtra("quest_cnt", Totalquestcnt);
                    i.putExtra("exam_taken_id", exam_taken_tbl_id);
                    i.putExtra("quest_set", "B");
                    i.putExtra("get_from",get_from);
                    // The results screen is started before this activity finishes, the reverse of
                    // the order on the ad paths.
                    startActivity(i);
                    finish();
                }
            });

        } else {
            // Before the end, Next opens the item the counter now names in question mode; the
            // button's label stays as the question view set it.
            session_btnNext.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    etSearch.setText("");
                    // Checked against the radio state left on screen by the reveal.
                    if (cntSelectedRb() <= 0) {
                        Toast.makeText(ViewSessionTrainingActivity.this, "Please select an answer.", Toast.LENGTH_LONG).show();
                    } else {
                        if (exam_taken_tbl_id != null) {

                            if (tts != null) {
                                tts.stop();
                                speakedlines = 0;
                            }
                            if(speakedlines == 0){
                                isclick = false;
                            }
                            try {
                                // The reveal already raised session_answerCnt, so this shows the
                                // following item; after revealing 4 of 10 it shows item 5.
                                TMShowQuestion(exam_taken_tbl_id, session_answerCnt);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(ViewSessionTrainingActivity.this, "Please wait the process to finish", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }

    }

    /**
     * Returns how many of the four options are checked, normally 0 or 1, and leaves the checked
     * letter in selected_answer; if several were checked the later letter wins, so A and C give
     * "C", and with none checked selected_answer keeps its old value.
     */
    private Integer cntSelectedRb() {
        Integer cnt = 0;

        if (rb_VSTMoption1.isChecked()) {
            cnt++;
            selected_answer = "A";
        }
        if (rb_VSTMoption2.isChecked()) {
            cnt++;
            selected_answer = "B";
        }
        if (rb_VSTMoption3.isChecked()) {
            cnt++;
            selected_answer = "C";
        }
        if (rb_VSTMoption4.isChecked()) {
            cnt++;
            selected_answer = "D";
        }
        return cnt;
    }

    /**
     * Writes the checked letter to this exam's row for quest_id and adds one to session_score when
     * it matches correct_answer. With nothing checked, no row is touched and the score is
     * unchanged. An answered item comes back locked and was scored at its first reveal, so a
     * second reveal leaves the score as it is.
     */
    private void UpdateScore() {
        // Option 1 stands for all four, since every show method enables or disables the four
        // together; a disabled first option means the item was locked before this reveal.
        if (!rb_VSTMoption1.isEnabled()) {
            return;
        }
        DatabaseHelper db = new DatabaseHelper(this);
        // The row is found by exam id and quest_id; only a letter equal to correct_answer adds a
        // point, so choosing B where the answer is D saves "B" and leaves session_score as it was.
        if (rb_VSTMoption1.isChecked()) {
            db.execQuery("UPDATE exam_taken_quest_tbl SET selected_answer = 'A' WHERE exam_taken_tbl_id = " + exam_taken_tbl_id
                    + " AND quest_tbl_id = '" + quest_id + "'");
            if ("A".equals(correct_answer)) {
                session_score = (session_score + 1);
            }
        }
        if (rb_VSTMoption2.isChecked()) {
            db.execQuery("UPDATE exam_taken_quest_tbl SET selected_answer = 'B' WHERE exam_taken_tbl_id = " + exam_taken_tbl_id
                    + " AND quest_tbl_id = '" + quest_id + "'");
            if ("B".equals(correct_answer)) {
                session_score = (session_score + 1);
            }
        }
        if (rb_VSTMoption3.isChecked()) {
            db.execQuery("UPDATE exam_taken_quest_tbl SET selected_answer = 'C' WHERE exam_taken_tbl_id = " + exam_taken_tbl_id
                    + " AND quest_tbl_id = '" + quest_id + "'");
            if ("C".equals(correct_answer)) {
                session_score = (session_score + 1);
            }
        }
        if (rb_VSTMoption4.isChecked()) {
            db.execQuery("UPDATE exam_taken_quest_tbl SET selected_answer = 'D' WHERE exam_taken_tbl_id = " + exam_taken_tbl_id
                    + " AND quest_tbl_id = '" + quest_id + "'");
            if ("D".equals(correct_answer)) {
                session_score = (session_score + 1);
            }
        }
    }

    /**
     * Flips the bookmark flag on this exam's row for quest_id and swaps the toolbar star to match.
     */
    public void bookmark() {
        DatabaseHelper db = new DatabaseHelper(ViewSessionTrainingActivity.this);

        String str_bookmarked = db.getFieldString("bookmarked",
                "exam_taken_tbl_id = " + exam_taken_tbl_id + " AND quest_tbl_id = '" + quest_id + "'", "exam_taken_quest_tbl");
        // Only "Y" counts as bookmarked; "N", an empty value or anything else becomes "Y".
        if (str_bookmarked.equals("Y")) {
            db.execQuery("UPDATE exam_taken_quest_tbl SET bookmarked = 'N' WHERE exam_taken_tbl_id = " + exam_taken_tbl_id
                    + " AND quest_tbl_id = '" + quest_id + "'");
            imb.setBackgroundResource(R.drawable.ic_baseline_star_border_24);
        } else {
            imb.setBackgroundResource(R.drawable.ic_stars_black_24dp);
            db.execQuery("UPDATE exam_taken_quest_tbl SET bookmarked = 'Y' WHERE exam_taken_tbl_id = " + exam_taken_tbl_id
                    + " AND quest_tbl_id = '" + quest_id + "'");
        }
    }

    /**
     * Back first pops a fragment back stack entry if there is one; otherwise, once speech has
     * stopped, it asks for confirmation before ending the session.
     */
    @Override
    public void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            // While lines are being spoken the quit dialog is not offered and the user is asked to
            // wait.
            if (speakedlines == 0) {
                isclick = false;

                AlertDialog.Builder builder = new AlertDialog.Builder(ViewSessionTrainingActivity.this);
                builder.setMessage("Are you sure you want to quit?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        DatabaseHelper db = new DatabaseHelper(ViewSessionTrainingActivity.this);
                        long date_tested = System.currentTimeMillis();
                        // Quitting writes flag "N" with session_score, where the View Result paths
                        // write "Y".
                        db.UpdateExamTaken(exam_taken_tbl_id, session_score, (int) date_tested, "N");
                        // Overwrite the saved topic score if the new one is higher
                        int counter = db.GetCount("exam_taken_quest_tbl", " WHERE correct_answer = selected_answer AND exam_taken_tbl_id = " + exam_taken_tbl_id );
                        Integer saved_score = db.getFieldInt("score", "exam_mode" + " = 'Practice Mode'  AND topic_tbl_id = " + topic_id, "topic_history");
                        // As at View Result, the percentage comes from counted matching rows: 3
                        // correct rows of 10 give 30.0, written only if above the saved score.
                        double newScores = new Double(counter) / new Double(Totalquestcnt) * 100;
                        if (newScores > saved_score) {
                            db.execQuery("UPDATE topic_history SET score = " + newScores + " WHERE exam_mode = 'Practice Mode' AND topic_tbl_id = " + topic_id);
                        }

                        // An early quit still leads to the results screen, with the same extras as
                        // a finished session.
                        Intent intent = new Intent(getApplication(), ResultTMActivity.class);
                        intent.putExtra("course_id", course_id);
                        intent.putExtra("subject_id", subject_id);
                        intent.putExtra("topic_id", topic_id);
                        intent.putExtra("score", session_score);
                        intent.putExtra("quest_cnt", Totalquestcnt);
                        intent.putExtra("exam_taken_id", exam_taken_tbl_id);
                        intent.putExtra("quest_set", "B");
                        intent.putExtra("get_from",get_from);
                        startActivity(intent);
                        finish();
                    }
                });
                // No only closes the dialog and leaves the session where it was.
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();

                // Buttons exist only once the dialog is shown, so their colours are set after
                // show.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.black));
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.black));
            } else {
                Toast.makeText(this, "Please wait the Text to Speech process to finish", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Double taps have no action in this activity.
     */
    @Override
    public void onDoubleTap() {

    }
}
