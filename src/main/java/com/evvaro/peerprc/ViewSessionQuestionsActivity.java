/*
 * Runs one timed multiple-choice session for a stored exam record. onCreate resumes at the first
 * question with no saved answer, starts the countdown and shows that question. Every Next tap,
 * Previous tap and swipe then goes through EMShowQuestion, which first saves the on-screen choice
 * via UpdateScore and then loads the requested question, leaving session_answerCnt one past it.
 * Text-to-speech reads the question and options aloud, and the shared fields lines, speakedlines
 * and isclick keep readings and moves from overlapping. Each exit path recounts matching answers,
 * updates the exam record and the topic best score, then opens ResultEMActivity and finishes.
 */
package com.evvaro.peerprc;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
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
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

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
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Implements SimpleGestureListener so the detector built in onCreate, with this activity as its
 * listener, can deliver swipes to onSwipe below; onDoubleTap is left empty.
 */
public class ViewSessionQuestionsActivity extends AppCompatActivity implements SimpleGestureFilter.SimpleGestureListener {

    TextView tv_sessionQuestion;
    TextView tv_count;
    RadioButton session_option1, session_option2, session_option3, session_option4;
    /**
     * session_answerCnt is the index of the next question to load, not the one on screen:
     * EMShowQuestion(index) adds one after loading, so while index 4 (the fifth question) is shown
     * it holds 5. session_score is an in-memory tally kept by UpdateScore and passed on as the
     * score extra.
     */
    Integer session_score, session_answerCnt;
    /**
     * correct_answer is a letter A to D worked out in EMShowQuestion, and quest_id is the
     * quest_tbl_id of the question on screen. UpdateScore and bookmark both key their rows on
     * quest_id, so they must run before EMShowQuestion replaces it. selected_answer is set as a
     * side effect of cntSelectedRb.
     */
    String selected_answer, correct_answer, quest_id;
    DatabaseHelper db;
    TextToSpeech tts;
    String text;
    private SimpleGestureFilter detector;
    Button session_btnNext, session_btnPrev;

    /**
     * Totalquestcnt comes from the quest_cnt column of the exam record and decides when Next turns
     * into View Result. textSize and speech_rate come from setting_tbl and are applied to every
     * question, option and timer tick.
     */
    Integer exam_taken_tbl_id, topic_id, textSize, Totalquestcnt, speech_rate;
    String course_id, quest_set, exam_mode, subject_id, get_from;

    ImageButton imb;
    RelativeLayout rl_main_container;
    private Toolbar mToolbar;
    ImageView spech_text;

    Boolean isWithNet;
    isNetworkAvailable isNet;

    String temp_option1, temp_option2, temp_option3, temp_option4;
    String topicDesc;
    private static EditText minutes;
    private TextView countdownTimerText;
    private static Button startTimer, resetTimer;
    /**
     * Per instance. onPause cancels it and sets it to null, so the next timer() call starts a
     * fresh one rather than stopping an old one.
     */
    private CountDownTimer countDownTimer;
    int noOfMinutes;
    /**
     * Milliseconds left as of the last countdown tick. It is null until the first tick, which
     * keeps onResume from asking to continue before a countdown has run, and it is written to the
     * exam record on every exit.
     */
    Integer remainingTime;
    /**
     * Read from the end_time_log column and handed to timer() as the length of the countdown.
     */
    Integer end_date_log;

    /**
     * lines is the number of text lines queued by the last speakSpeech call, and speakedlines
     * counts how many have started; when the two match in onDone the reading is over. isclick is
     * true while a reading runs, so the speaker icon ignores taps, and swipes and back are refused
     * while speakedlines is non-zero.
     */
    int lines = 0;
    int speakedlines = 0;
    boolean isclick = false;

    LinearLayout nativeLinear;
    private AdView mAdView;
    private RewardedInterstitialAd rewardedInterstitialAd;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_session_questions);
        // FLAG_SECURE makes the system block screenshots and show this window blank in screen
        // recordings and the recents list while questions are on screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        mToolbar = findViewById(R.id.nav_bookmark);
        setSupportActionBar(mToolbar);

        // The engine initialises asynchronously, so speech only works once onInit has run. English
        // is requested and, only when it is available, the progress listener that drives
        // speakedlines and isclick is attached. Whatever the outcome, onInit ends with isclick
        // false so the speaker icon is usable again.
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
                                Log.i("TextToSpeech", "On Start");
                                // onStart fires once for each utterance that begins, so this
                                // counter rises by one per line spoken.
                                speakedlines++;
                            }

                            @Override
                            public void onDone(String utteranceId) {

                                // The reset happens only in an onDone that arrives when
                                // speakedlines equals lines, for example after the sixth line of a
                                // six-line text has started; earlier onDone calls leave both
                                // fields as they are.
                                if (lines == speakedlines) {
                                    Log.i("TextToSpeech", "On Done");
                                    speakedlines = 0;
                                    isclick = false;
                                }
                            }

                            @Override
                            public void onError(String utteranceId) {
                                Log.i("TextToSpeech", "On Error");
                                // An error ends the reading outright, so the counter and the guard
                                // are reset without waiting for the count to match.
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
        });//TTS

        rl_main_container = findViewById(R.id.rl_main_container);

        tv_sessionQuestion = findViewById(R.id.tv_sessionQuestion);
        session_option1 = findViewById(R.id.rb_SMoption1);
        session_option2 = findViewById(R.id.rb_SMoption2);
        session_option3 = findViewById(R.id.rb_SMoption3);
        session_option4 = findViewById(R.id.rb_SMoption4);
        session_btnNext = findViewById(R.id.btn_next_session);
        session_btnPrev = findViewById(R.id.btn_prev_session);
        // Both counters start at zero; if every saved answer is already filled in, the resume loop
        // below leaves session_answerCnt at 0 and the session reopens at the first question.
        session_answerCnt = session_score = 0;

        detector = new SimpleGestureFilter(this, this) {
            @Override
            public void onSwipe(int direction) {

            }

            @Override
            public void onDoubleTap() {

            }
        };

        // The bookmark star lives in the toolbar layout, so it is looked up on mToolbar rather
        // than on the activity.
        imb = (ImageButton) mToolbar.findViewById(R.id.toolbar_bm);

        imb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookmark();
            }
        });

// set button tint of the RadioButtons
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

        // The tint list built above matches states in order: a button that is not enabled gets
        // dark grey, and an enabled one gets black. invalidate redraws each button with the new
        // tint.
        session_option1.setButtonTintList(colorStateList);
        session_option1.invalidate();


        session_option2.setButtonTintList(colorStateList);
        session_option2.invalidate();


        session_option3.setButtonTintList(colorStateList);
        session_option3.invalidate();


        session_option4.setButtonTintList(colorStateList);
        session_option4.invalidate();


        // The extras must carry exam_taken_tbl_id; the id read here keys every later query on
        // exam_taken_tbl and exam_taken_quest_tbl.
        exam_taken_tbl_id = getIntent().getExtras().getInt("exam_taken_tbl_id");

        db = new DatabaseHelper(this);

        topic_id = db.selectValueInt(exam_taken_tbl_id, "exam_taken_tbl", "topic_id");

        course_id = getIntent().getExtras().getString("course_id");
        quest_set = getIntent().getExtras().getString("quest_set");
        subject_id = getIntent().getExtras().getString("subject_id");
        get_from = getIntent().getExtras().getString("get_from");

        // These values are assigned only here, so changes made to setting_tbl or to the exam
        // record while the session runs are not picked up.
        end_date_log = db.selectValueInt(exam_taken_tbl_id, "exam_taken_tbl", "end_time_log");
        textSize = db.selectValueInt(1, "setting_tbl", "text_size");
        Totalquestcnt = db.selectValueInt(exam_taken_tbl_id, "exam_taken_tbl", "quest_cnt");

        // The rate is passed to setSpeechRate in speakSpeech, where 1 is normal speed; because the
        // field is an Integer, only whole-number rates can be used.
        speech_rate = db.getFieldInt("speech_rate", " 1=1", "setting_tbl");

        // resume at the first unanswered question
        List<ExamTakenQuestions> examtakenquestions = db.getExamTakenQuestions(exam_taken_tbl_id, "");
        // ctr counts the leading answered rows, in the order getExamTakenQuestions returns them.
        // With saved answers A, C, empty and B, the loop stops at the third row with ctr 2, so
        // index 2 is shown first and the counter becomes 3.
        Integer ctr = 0;
        for (ExamTakenQuestions rec : examtakenquestions) {
            if (rec.getExamTakenQuestionsSelectedAnswer().equals("")) {
                session_answerCnt = ctr;
                break;
            } else {
                ctr += 1;
            }

        }

        // The timer starts before the first question is shown. Both calls share the try because
        // EMShowQuestion declares UnsupportedEncodingException from URL decoding. On this first
        // call UpdateScore finds no radio button checked, so it writes nothing for the not-yet-set
        // quest_id.
        try {
            //Count Timer
            countdownTimerText = (TextView) findViewById(R.id.countdownText);
            //Count Timer
            timer(end_date_log);


            EMShowQuestion(exam_taken_tbl_id, session_answerCnt);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        spech_text = findViewById(R.id.spech_text);
        spech_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This blocks a second tap from restarting the reading while one runs; isclick is
                // cleared again by onDone, onError, onInit, onPause and the navigation handlers.
                if(isclick == false) {
                    isclick = true;
                    ConvertTextToSpeech();
                }


            }
        });

        session_btnNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // This listener is set after the first EMShowQuestion call, so it replaces the
                // listener that call installed and is the one active for the question shown on
                // opening; later EMShowQuestion calls install their own. It refuses to advance
                // until an option is checked.
                if (cntSelectedRb() <= 0) {
                    Toast.makeText(ViewSessionQuestionsActivity.this, "Please select an answer.", Toast.LENGTH_LONG).show();
                } else {

                    if (exam_taken_tbl_id != null) {
                        // Speech is stopped and speakedlines zeroed before moving, so the check
                        // below clears isclick whenever tts exists, and the new question starts
                        // with the speaker icon usable.
                        if (tts != null){
                        tts.stop();
                        speakedlines = 0;
                        }

                        if(speakedlines == 0){
                            isclick = false;
                        }

                        try {
                            // session_answerCnt already points one past the shown question, so
                            // passing it loads the next one.
                            EMShowQuestion(exam_taken_tbl_id, session_answerCnt);


                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                    } else {
                        Toast.makeText(ViewSessionQuestionsActivity.this, "Please wait the process to finish", Toast.LENGTH_LONG).show();
                    }
                }

            }
        });


        session_btnPrev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (tts != null){
                    tts.stop();
                    speakedlines = 0;
                }

                if(speakedlines == 0){
                    isclick = false;
                }

                // This steps back two because session_answerCnt is one past the shown question.
                // Showing index 3 leaves it at 4; 4 minus 2 is 2, and EMShowQuestion(2) then
                // leaves it at 3. The button is hidden while the counter is 1 or less.
                session_answerCnt -= 2;
                try {

                    session_btnNext.setText("Next");
                    // Unlike the other Next listeners, this one does not require a checked option.
                    // EMShowQuestion, called right after, sets the Next text and listener again
                    // from the new position.
                    session_btnNext.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (exam_taken_tbl_id != null) {
                                try {
                                    EMShowQuestion(exam_taken_tbl_id, session_answerCnt);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(ViewSessionQuestionsActivity.this, "Please wait the process to finish", Toast.LENGTH_LONG).show();
                            }
                        }
                    });

                    EMShowQuestion(exam_taken_tbl_id, session_answerCnt);

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }


        });


    }

    /**
     * Builds the spoken text from what is on screen rather than from the database. Underscores are
     * removed from the question, and each option loses its letter label so the letter is read
     * once, from the "Option A." line. replace removes every occurrence of, say, "A." in the
     * option text, and speakSpeech trims the leftover leading space.
     */
    private void ConvertTextToSpeech() {

            String Question = tv_sessionQuestion.getText().toString().replaceAll("_", "");
            String OptionA = session_option1.getText().toString().replace(("A."), "");
            String OptionB = session_option2.getText().toString().replace(("B."), "");
            String OptionC = session_option3.getText().toString().replace(("C."), "");
            String OptionD = session_option4.getText().toString().replace(("D."), "");

            // Each \n marks one utterance in speakSpeech. A one-line question gives six lines: the
            // question, the "Given Options is" line and the four options. Line breaks inside the
            // question text add utterances of their own.
            text = Question + "\nGiven Options is" + "\nOption A." + OptionA + "\nOption B." + OptionB + "\nOption C." + OptionC + "\nOption D." + OptionD;
            if (text == null || "".equals(text)) {
                text = "Content not available";
                speakSpeech(text);
            } else
                speakSpeech(text);

    }

    /**
     * Splits text on \n and queues one utterance per line. The first line uses QUEUE_FLUSH, which
     * drops anything still queued or playing, and the rest use QUEUE_ADD. A 500 ms silent
     * utterance follows each line as a pause. lines is set before anything is queued so the
     * progress listener can tell when the last line has started.
     */
    public void speakSpeech(String text) {

        String[] arrText = text.split("\n");
        lines = arrText.length;
        for (int i = 0; i < arrText.length; i++) {
            tts.setSpeechRate(speech_rate);
            if (i == 0) {
                this.tts.speak(arrText[i].toString().trim(), TextToSpeech.QUEUE_FLUSH, null, TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED);
            } else {
                this.tts.speak(arrText[i].toString().trim(), TextToSpeech.QUEUE_ADD, null, TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED);
            }

            tts.playSilentUtterance(500, TextToSpeech.QUEUE_ADD, null);
        }
    }

    /**
     * Every touch is fed to the gesture detector first, so swipes are seen anywhere on the screen.
     * It is then dispatched as usual, so buttons and radio buttons still receive their taps.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        this.detector.onTouchEvent(me);
        return super.dispatchTouchEvent(me);
    }

    /**
     * A right swipe goes back one question and a left swipe goes forward, using the same index
     * arithmetic as the buttons. Unlike the buttons, swipes do not stop speech; they are refused
     * with a message while speakedlines is non-zero.
     */
    @Override
    public void onSwipe(int direction) {
        switch (direction) {
            case SimpleGestureFilter.SWIPE_RIGHT:
                // session_answerCnt is 1 while the first question is shown
                if (session_answerCnt <= 1) {
                    Toast.makeText(this, "No previous question to display.", Toast.LENGTH_SHORT).show();
                } else {

                    if (speakedlines == 0){
                        isclick = false;

                    try {
                        // This is the same step back of two as the Previous button: with the
                        // second question shown the counter is 2, it becomes 0, and index 0 is
                        // loaded.
                        session_answerCnt -= 2;

                        EMShowQuestion(exam_taken_tbl_id, session_answerCnt);

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }
                else{
                        Toast.makeText(this, "Please wait the Text to Speech process to finish", Toast.LENGTH_LONG).show();
                    }

            }


                break;
            case SimpleGestureFilter.SWIPE_LEFT:

                if (cntSelectedRb() <= 0) {
                    Toast.makeText(this, "Please select an answer.", Toast.LENGTH_LONG).show();
                } else {
                    // UpdateScore runs here and again at the start of EMShowQuestion. Because
                    // UpdateScore first takes off a correct answer it finds already saved, the
                    // repeat does not count the question twice. The answer is also saved when the
                    // move is then refused because a reading is running or the last question is
                    // shown.
                    UpdateScore();

                    if (speakedlines == 0){
                        isclick = false;
                        // On the last question the counter equals Totalquestcnt, for example 10
                        // after index 9 of 10 is shown, so a further left swipe only points to the
                        // View Result button.
                        if (session_answerCnt >= Totalquestcnt) {
                            Toast.makeText(this, "Click View Result button to exit.", Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                EMShowQuestion(exam_taken_tbl_id, session_answerCnt);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    else{
                        Toast.makeText(this, "Please wait the Text to Speech process to finish", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }




    /**
     * The order of steps matters here. UpdateScore must run while the old question's radio state,
     * quest_id and correct_answer are still in place; only then are the radios cleared and the new
     * question loaded. The method ends by moving session_answerCnt one past questionIndex and
     * setting the Next button's text and listener and the Previous button's visibility from that
     * counter.
     */
    public void EMShowQuestion(Integer examTakenId, Integer questionIndex) throws UnsupportedEncodingException {
        UpdateScore();

        // tts is null only after onDestroy has shut it down. In that case the engine is rebuilt
        // with the same English check and progress listener as in onCreate.
        if (tts == null){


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
        });//TTS
    }



        RadioGroup radio = findViewById(R.id.rbgroup_session);
        // clearCheck runs after UpdateScore has saved the old choice, so the new question starts
        // blank unless it has a saved answer, which the loop below restores.
        radio.clearCheck();

        // This local helper shadows the db field for the rest of the method, and the View Result
        // listener below captures this local one.
        DatabaseHelper db = new DatabaseHelper(getApplicationContext());
        // The loop below applies each returned row, so with several rows the last one is shown.
        // With no rows, the earlier question and option texts stay on screen while the counter
        // still advances.
        List<ExamTakenQuestions> questions = db.getSpecificQuestion(examTakenId, questionIndex);

        tv_count = (TextView) findViewById(R.id.tv_sessioncnt);
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMinimumFractionDigits(2);
        nf.setMaximumFractionDigits(2);
        Log.d("RESULT", (((double) (questionIndex + 1) / (double) Totalquestcnt) * 100) + " " + Totalquestcnt + " - " + questionIndex);
        // The position is shown 1-based: index 0 of 20 displays 1/20.
        tv_count.setText(questionIndex + 1 + "/" + Totalquestcnt);

        for (ExamTakenQuestions rec : questions) {
            Log.d("RESULT", "SEL : " + rec.getExamTakenQuestionsSelectedAnswer());

            String selected = rec.getExamTakenQuestionsSelectedAnswer();
            // A saved letter rechecks its radio button, so revisiting an answered question shows
            // the earlier choice; an empty saved answer leaves all four unchecked.
            if (selected.equals("A")) {
                session_option1.setChecked(true);
            } else if (selected.equals("B")) {
                session_option2.setChecked(true);
            } else if (selected.equals("C")) {
                session_option3.setChecked(true);
            } else if (selected.equals("D")) {
                session_option4.setChecked(true);
            }

            // Question and option texts are stored URL-encoded and are decoded as UTF-8 for
            // display; for example, + becomes a space.
            String quest_des = URLDecoder.decode(rec.getExamTakenQuestionsQuestText(), "UTF-8");
            tv_sessionQuestion.setText(quest_des);
            tv_sessionQuestion.setTextColor(ContextCompat.getColor(this, R.color.black));
            tv_sessionQuestion.setTextSize(textSize);

            quest_id = rec.getQuest_tbl_id();

            // The star reflects the row's bookmarked flag, and only Y counts as bookmarked.
            if (rec.getExamTakenQuestionsBookmarked().equals("Y")) {
                imb.setBackgroundResource(R.drawable.ic_stars_black_24dp);

            } else {
                imb.setBackgroundResource(R.drawable.ic_baseline_star_border_24);
            }

            temp_option1 = rec.getExamTakenQuestionsOption1();
            temp_option2 = rec.getExamTakenQuestionsOption2();
            temp_option3 = rec.getExamTakenQuestionsOption3();
            temp_option4 = rec.getExamTakenQuestionsOption4();
            // The correct answer is stored as option text, not as a letter, so its letter is found
            // by comparing it with the four options before decoding. The first match wins; if none
            // matches, correct_answer keeps the letter from the previous question. Example:
            // options Paris, Rome, Oslo and Bern with stored answer Oslo give C.
            String correct_answer_val = rec.getExamTakenQuestionsCorrectAnswer();

            if (correct_answer_val.equals(rec.getExamTakenQuestionsOption1())) {
                correct_answer = "A";
            } else if (correct_answer_val.equals(rec.getExamTakenQuestionsOption2())) {
                correct_answer = "B";
            } else if (correct_answer_val.equals(rec.getExamTakenQuestionsOption3())) {
                correct_answer = "C";
            } else if (correct_answer_val.equals(rec.getExamTakenQuestionsOption4())) {
                correct_answer = "D";
            }
            // Each option is shown with a letter and a space in front, which is the label
            // ConvertTextToSpeech strips before reading.
            session_option1.setText("A. " + URLDecoder.decode(rec.getExamTakenQuestionsOption1(), "UTF-8"));
            session_option2.setText("B. " + URLDecoder.decode(rec.getExamTakenQuestionsOption2(), "UTF-8"));
            session_option3.setText("C. " + URLDecoder.decode(rec.getExamTakenQuestionsOption3(), "UTF-8"));
            session_option4.setText("D. " + URLDecoder.decode(rec.getExamTakenQuestionsOption4(), "UTF-8"));

            session_option1.setTextColor(ContextCompat.getColor(this, R.color.black));
            session_option2.setTextColor(ContextCompat.getColor(this, R.color.black));
            session_option3.setTextColor(ContextCompat.getColor(this, R.color.black));
            session_option4.setTextColor(ContextCompat.getColor(this, R.color.black));
            session_option1.setTextSize(textSize);
            session_option2.setTextSize(textSize);
            session_option3.setTextSize(textSize);
            session_option4.setTextSize(textSize);
        }


        // Moving the counter one past the loaded index is what lets Next pass it straight back and
        // lets Previous subtract two.
        session_answerCnt += 1;

        // hide the previous button on the first question
        if (session_answerCnt > 1) {
            session_btnPrev.setVisibility(View.VISIBLE);
        }

        if (session_answerCnt <= 1) {
            session_btnPrev.setVisibility(View.INVISIBLE);
        }


        // On the last question the counter equals Totalquestcnt, so the button becomes View Result
        // with a listener that ends the session. Otherwise it is set back to Next, which also
        // undoes a View Result left over after going back from the last question.
        if (session_answerCnt >= Totalquestcnt) {
            session_btnNext.setText("View Result");

            session_btnNext.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // View Result does not require a checked option; UpdateScore below saves
                    // whatever is checked before the count is taken.
                    if (tts != null){
                        tts.stop();
                        speakedlines = 0;
                    }

                    if(speakedlines == 0){
                        isclick = false;
                    }

                    UpdateScore();

                    Integer topicI = db.selectValueInt(exam_taken_tbl_id, "exam_taken_tbl", "topic_id");
                    // On this path course_id is read as a string from topic_tbl through the topic.
                    // The other exit paths read it with selectValueInt, or take the intent value.
                    String courseI = db.getFieldString("course_id", " id = " + topicI, "topic_tbl");

                    // cnt correct answer
                    int scoreCnt = db.GetCount("exam_taken_quest_tbl", " WHERE exam_taken_tbl_id =" + exam_taken_tbl_id + " AND selected_answer = correct_answer");
                    // The score saved on the exam record is the count of this exam's rows whose
                    // selected_answer column equals their correct_answer column, not
                    // session_score. The remaining milliseconds and the flag Y are saved with it.
                    db.UpdateExamTaken(exam_taken_tbl_id, scoreCnt, remainingTime, "Y");
                    // c is the topic's stored Assessment Mode score and b is this attempt's
                    // percentage. The history row is raised only when b is strictly higher, so it
                    // keeps the best result. Example: 15 of 20 gives b = 75.0, which replaces a
                    // stored 60 but not a stored 80.
                    double c = db.getFieldInt("score", "exam_mode = 'Assessment Mode'  AND topic_tbl_id = " + topicI ,"topic_history");
                    double b = new Double(scoreCnt)/new Double(Totalquestcnt)*100;
                    Log.d("QUERY", " c " + c + " - " +b);
                    if(b > c){
                        db.execQuery("UPDATE topic_history SET score = "+b+" WHERE exam_mode = 'Assessment Mode' AND topic_tbl_id = " + topicI);
                        Log.d("QUERY","UPDATE topic_history SET score = "+b+" WHERE exam_mode = 'Assessment Mode' AND topic_tbl_id = " + topicI);
                    }



                    Intent i = new Intent(getApplication(), ResultEMActivity.class);
                    i.putExtra("course_id", courseI);
                    i.putExtra("subject_id", subject_id);
                    i.putExtra("topic_id", topicI);
                    // The score extra is the in-memory session_score, and quest_set is always B on
                    // this path; the other exit paths pass on the quest_set received on opening.
                    i.putExtra("score", session_score);
                    i.putExtra("quest_cnt", Totalquestcnt);
                    i.putExtra("exam_taken_id", exam_taken_tbl_id);
                    i.putExtra("quest_set", "B");
                    i.putExtra("get_from", get_from);
                    startActivity(i);
                    // finish removes the session from the back stack, so pressing back on the
                    // results screen does not return to a question.
                    finish();
                }

            });
        } else {
            session_btnNext.setText("Next");
            session_btnNext.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Every Next listener installed here refuses to advance with nothing checked,
                    // so a question cannot be skipped unanswered by button.
                    if (cntSelectedRb() <= 0) {
                        Toast.makeText(ViewSessionQuestionsActivity.this, "Please select an answer.", Toast.LENGTH_LONG).show();
                    } else {

                        if (tts != null){
                            tts.stop();
                            speakedlines = 0;
                        }

                        if(speakedlines == 0){
                            isclick = false;
                        }

                        try {
                            EMShowQuestion(exam_taken_tbl_id, session_answerCnt);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Counts the checked options and, as a side effect, sets selected_answer to the last checked
     * letter in A to D order. Callers treat a result of 0 as no answer chosen, and UpdateScore
     * also uses it in its guard.
     */
    private Integer cntSelectedRb() {
        Integer ctr = 0;

        if (session_option1.isChecked()) {
            ctr += 1;
            selected_answer = "A";
        }

        if (session_option2.isChecked()) {
            ctr += 1;
            selected_answer = "B";
        }
        if (session_option3.isChecked()) {
            ctr += 1;
            selected_answer = "C";
        }
        if (session_option4.isChecked()) {
            ctr += 1;
            selected_answer = "D";
        }

        return ctr;
    }

    /**
     * Writes the checked letter for the current quest_id into exam_taken_quest_tbl. It adds one to
     * session_score on every call where the checked letter equals correct_answer. It is called
     * again on each navigation, so a correct answer already saved is taken off first and each
     * question counts once. The stored score is recounted from the table instead.
     */
    private void UpdateScore() {
        DatabaseHelper db = new DatabaseHelper(this);

        // The previously saved answer is read with bound parameters before the new one is written.
        // A missing row gives an empty string, which does not equal any letter, so nothing is
        // taken off.
        Cursor prev = db.getReadableDatabase().rawQuery("SELECT selected_answer FROM exam_taken_quest_tbl WHERE exam_taken_tbl_id = ? AND quest_tbl_id = ?",
                new String[]{String.valueOf(exam_taken_tbl_id), String.valueOf(quest_id)});
        String prev_answer = prev.moveToFirst() ? prev.getString(0) : "";
        prev.close();
        // Example: the saved answer is C and C is correct. A repeat call with C still checked
        // takes 1 off here and adds it back below, leaving the tally unchanged; switching to B
        // takes 1 off and adds nothing. With nothing checked, no correction happens and nothing is
        // written.
        if (cntSelectedRb() > 0 && correct_answer != null && correct_answer.equals(prev_answer)) {
            session_score -= 1;
        }

        // Each checked option writes its letter into the row for this exam and quest_id, and adds
        // one if it is the correct letter. The four checks are independent, so each checked button
        // is written in turn and the last one stays in the table.
        if (session_option1.isChecked()) {

            db.execQuery("UPDATE exam_taken_quest_tbl SET selected_answer = 'A' WHERE exam_taken_tbl_id = " + exam_taken_tbl_id + " AND quest_tbl_id = '" + quest_id + "'");

            if ("A".equals(correct_answer)) {
                session_score += 1;
            }


        }

        if (session_option2.isChecked()) {

            db.execQuery("UPDATE exam_taken_quest_tbl SET selected_answer = 'B' WHERE exam_taken_tbl_id = " + exam_taken_tbl_id + " AND quest_tbl_id = '" + quest_id + "'");

            if ("B".equals(correct_answer)) {
                session_score += 1;

            }

        }
        if (session_option3.isChecked()) {

            db.execQuery("UPDATE exam_taken_quest_tbl SET selected_answer = 'C' WHERE exam_taken_tbl_id = " + exam_taken_tbl_id + " AND quest_tbl_id = '" + quest_id + "'");

            if ("C".equals(correct_answer)) {
                session_score += 1;

            }

        }
        if (session_option4.isChecked()) {

            db.execQuery("UPDATE exam_taken_quest_tbl SET selected_answer = 'D' WHERE exam_taken_tbl_id = " + exam_taken_tbl_id + " AND quest_tbl_id = '" + quest_id + "'");

            if ("D".equals(correct_answer)) {
                session_score += 1;

            }
        }


    }

    /**
     * Starts the countdown when none exists and stops the existing one otherwise. startTimer
     * receives end_date_log unchanged, and CountDownTimer treats that value as milliseconds.
     */
    private void timer(Integer end_date_log) {
        if (countDownTimer == null) {
            String getminutes = end_date_log + "";

            if (!getminutes.equals("") && getminutes.length() > 0) {

                noOfMinutes = Integer.parseInt(getminutes) * 60 * 1000;

                startTimer(end_date_log);
            } else {
                Toast.makeText(this, "Please enter no. of Minutes.", Toast.LENGTH_SHORT).show();
            }

        } else {

            stopCountdown();
        }
    }

    /**
     * Does nothing when no countdown exists; otherwise it cancels the countdown and drops the
     * reference.
     */
    private void stopCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Counts down the given number of milliseconds, ticking once a second. Each tick stores the
     * time left so that pauses and exits can save it, and onFinish ends the session through a
     * time-up dialog.
     */
    private void startTimer(int noOfMinutes) {
        countDownTimer = new CountDownTimer(noOfMinutes, 1000) {
            public void onTick(long millisUntilFinished) {
                // The long is narrowed to Integer through its string form, which works while the
                // time left fits in an int, about 24.8 days in milliseconds. hms splits the time
                // into hours, minutes within the hour and seconds within the minute: 3,725,000 ms
                // gives 01:02:05.
                remainingTime = Integer.parseInt(String.valueOf(millisUntilFinished));

                // Used for formatting digit to be in 2 digits only
                @SuppressLint("StringFormatMatches") String hms = (String.format("%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));

                // If less than 50 seconds remain
                if (millisUntilFinished < 50000) {
                    countdownTimerText.setTextColor(ContextCompat.getColor(ViewSessionQuestionsActivity.this, R.color.failed)); // timer turns red in the last 50 seconds

                } else {
                    countdownTimerText.setTextColor(ContextCompat.getColor(ViewSessionQuestionsActivity.this, R.color.black)); // other wise it will be black

                }
                // The text size is reapplied on every tick from the settings value read at
                // creation.
                countdownTimerText.setText(hms);
                countdownTimerText.setTextSize(textSize);


            }

            // The OK button of the time-up dialog runs the same recount-and-exit steps as View
            // Result, passing flag Y and the quest_set received on opening.
            public void onFinish() {
                countdownTimerText.setText("TIME'S UP!!");
                android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(ViewSessionQuestionsActivity.this);

                dialog.setMessage("Your time is up!");
                dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        DatabaseHelper db = new DatabaseHelper(ViewSessionQuestionsActivity.this);
                        // This handler opens its own DatabaseHelper and declares local topic_id
                        // and course_id, which shadow the fields of the same names; course_id here
                        // is read with selectValueInt from topic_tbl.
                        Integer topic_id = db.selectValueInt(exam_taken_tbl_id, "exam_taken_tbl", "topic_id");
                        Integer course_id = db.selectValueInt(topic_id, "topic_tbl", "course_id");
                        // cnt correct answer
                        int scoreCnt = db.GetCount("exam_taken_quest_tbl", " WHERE exam_taken_tbl_id =" + exam_taken_tbl_id + " AND selected_answer = correct_answer");
                        db.UpdateExamTaken(exam_taken_tbl_id, scoreCnt, remainingTime, "Y");
                        double c = db.getFieldInt("score", "exam_mode = 'Assessment Mode'  AND topic_tbl_id = " + topic_id ,"topic_history");
                        double b = new Double(scoreCnt)/new Double(Totalquestcnt)*100;
                        Log.d("QUERY", " c " + c + " - " +b);
                        if(b > c){
                            db.execQuery("UPDATE topic_history SET score = "+b+" WHERE exam_mode = 'Assessment Mode' AND topic_tbl_id = " + topic_id);
                            Log.d("QUERY","UPDATE topic_history SET score = "+b+" WHERE exam_mode = 'Assessment Mode' AND topic_tbl_id = " + topic_id);
                        }

                        Intent i = new Intent(getApplication(), ResultEMActivity.class);
                        i.putExtra("course_id", course_id);
                        i.putExtra("subject_id", subject_id);
                        i.putExtra("topic_id", topic_id);
                        i.putExtra("score", session_score);
                        i.putExtra("quest_cnt", Totalquestcnt);
                        i.putExtra("exam_taken_id", exam_taken_tbl_id);
                        i.putExtra("get_from", get_from);
                        i.putExtra("quest_set", quest_set);
                        startActivity(i);
                        finish();

                    }
                });

                AlertDialog alertDialog = dialog.create();
                alertDialog.show(); // Showing Alert Message
                // The button colour is set after show() because AlertDialog only returns its
                // buttons from getButton once it has been shown.
                alertDialog.getButton(alertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(ViewSessionQuestionsActivity.this, R.color.black));
            }
        }.start();

    }

    /**
     * When an interstitial ad is loaded, the session ends behind it: the recount and exit run in
     * onAdDismissedFullScreenContent after the user closes the ad. With no ad loaded, the same
     * steps run here at once.
     */
    public void showAd() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        } else {
            Log.d("RESULT", "Ad failed to load2");

            UpdateScore();

            Integer topicI = db.selectValueInt(exam_taken_tbl_id, "exam_taken_tbl", "topic_id");
            Integer courseI = db.selectValueInt(topicI, "topic_tbl", "course_id");

            // cnt correct answer
            int scoreCnt = db.GetCount("exam_taken_quest_tbl", " WHERE exam_taken_tbl_id =" + exam_taken_tbl_id + " AND selected_answer = correct_answer");
            db.UpdateExamTaken(exam_taken_tbl_id, scoreCnt, remainingTime, "Y");
            double c = db.getFieldInt("score", "exam_mode = 'Assessment Mode'  AND topic_tbl_id = " + topicI ,"topic_history");
            double b = new Double(scoreCnt)/new Double(Totalquestcnt)*100;
            Log.d("QUERY", " c " + c + " - " +b);
            if(b > c){
                db.execQuery("UPDATE topic_history SET score = "+b+" WHERE exam_mode = 'Assessment Mode' AND topic_tbl_id = " + topicI);
                Log.d("QUERY","UPDATE topic_history SET score = "+b+" WHERE exam_mode = 'Assessment Mode' AND topic_tbl_id = " + topicI);
            }


            Intent i = new Intent(getApplication(), ResultEMActivity.class);
            i.putExtra("course_id", courseI);
            i.putExtra("subject_id", subject_id);
            i.putExtra("topic_id", topicI);
            i.putExtra("score", session_score);
            i.putExtra("quest_cnt", Totalquestcnt);
            i.putExtra("exam_taken_id", exam_taken_tbl_id);
            i.putExtra("get_from", get_from);
            i.putExtra("quest_set", quest_set);
            startActivity(i);
            finish();
        }

    }

    /**
     * Loads the interstitial into mInterstitialAd, which showAd checks; a failed load leaves it
     * null, so showAd takes the direct path. The full-screen callback attached on load carries the
     * session exit, and onAdShowedFullScreenContent clears the field so the same ad is not shown
     * again.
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
                        super.onAdDismissedFullScreenContent();
                        Log.d("RESULT", "Ad dismissed");
                        UpdateScore();

                        Integer topicI = db.selectValueInt(exam_taken_tbl_id, "exam_taken_tbl", "topic_id");
                        Integer courseI = db.selectValueInt(topicI, "topic_tbl", "course_id");

                        // cnt correct answer
                        int scoreCnt = db.GetCount("exam_taken_quest_tbl", " WHERE exam_taken_tbl_id =" + exam_taken_tbl_id + " AND selected_answer = correct_answer");
                        db.UpdateExamTaken(exam_taken_tbl_id, scoreCnt, remainingTime, "Y");

                        double c = db.getFieldInt("score", "exam_mode = 'Assessment Mode'  AND topic_tbl_id = " + topicI ,"topic_history");
                        double b = new Double(scoreCnt)/new Double(Totalquestcnt)*100;
                        Log.d("QUERY", " c " + c + " - " +b);
                        if(b > c){
                            db.execQuery("UPDATE topic_history SET score = "+b+" WHERE exam_mode = 'Assessment Mode' AND topic_tbl_id = " + topicI);
                            Log.d("QUERY","UPDATE topic_history SET score = "+b+" WHERE exam_mode = 'Assessment Mode' AND topic_tbl_id = " + topicI);
                        }


                        Intent i = new Intent(getApplication(), ResultEMActivity.class);
                        i.putExtra("course_id", courseI);
                        i.putExtra("subject_id", subject_id);
                        i.putExtra("topic_id", topicI);
                        i.putExtra("score", session_score);
                        i.putExtra("quest_cnt", Totalquestcnt);
                        i.putExtra("exam_taken_id", exam_taken_tbl_id);
                        i.putExtra("get_from", get_from);
                        i.putExtra("quest_set", quest_set);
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
                        mInterstitialAd = null;
                    }
                });
            }
        });

    }

    /**
     * With a rewarded interstitial loaded, the session ends only from onUserEarnedReward, once the
     * reward is granted. Without one, the recount and exit run immediately.
     */
    public void showRewardedIntAd() {

        if (rewardedInterstitialAd != null) {
            rewardedInterstitialAd.show(this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    Log.d("RESULT", "The user earned the reward interstitial.");

                    UpdateScore();

                    Integer topicI = db.selectValueInt(exam_taken_tbl_id, "exam_taken_tbl", "topic_id");
                    Integer courseI = db.selectValueInt(topicI, "topic_tbl", "course_id");

                    // cnt correct answer
                    int scoreCnt = db.GetCount("exam_taken_quest_tbl", " WHERE exam_taken_tbl_id =" + exam_taken_tbl_id + " AND selected_answer = correct_answer");
                    db.UpdateExamTaken(exam_taken_tbl_id, scoreCnt, remainingTime, "Y");

                    double c = db.getFieldInt("score", "exam_mode = 'Assessment Mode'  AND topic_tbl_id = " + topicI ,"topic_history");
                    double b = new Double(scoreCnt)/new Double(Totalquestcnt)*100;
                    Log.d("QUERY", " c " + c + " - " +b);
                    if(b > c){
                        db.execQuery("UPDATE topic_history SET score = "+b+" WHERE exam_mode = 'Assessment Mode' AND topic_tbl_id = " + topicI);
                        Log.d("QUERY","UPDATE topic_history SET score = "+b+" WHERE exam_mode = 'Assessment Mode' AND topic_tbl_id = " + topicI);
                    }


                    Intent i = new Intent(getApplication(), ResultEMActivity.class);
                    i.putExtra("course_id", courseI);
                    i.putExtra("subject_id", subject_id);
                    i.putExtra("topic_id", topicI);
                    i.putExtra("score", session_score);
                    i.putExtra("quest_cnt", Totalquestcnt);
                    i.putExtra("exam_taken_id", exam_taken_tbl_id);
                    i.putExtra("get_from", get_from);
                    i.putExtra("quest_set", quest_set);
                    startActivity(i);
                    finish();
                }
            });
        } else {

            UpdateScore();

            Integer topicI = db.selectValueInt(exam_taken_tbl_id, "exam_taken_tbl", "topic_id");
            Integer courseI = db.selectValueInt(topicI, "topic_tbl", "course_id");

            // cnt correct answer
            int scoreCnt = db.GetCount("exam_taken_quest_tbl", " WHERE exam_taken_tbl_id =" + exam_taken_tbl_id + " AND selected_answer = correct_answer");
            db.UpdateExamTaken(exam_taken_tbl_id, scoreCnt, remainingTime, "Y");

            double c = db.getFieldInt("score", "exam_mode = 'Assessment Mode'  AND topic_tbl_id = " + topicI ,"topic_history");
            double b = new Double(scoreCnt)/new Double(Totalquestcnt)*100;
            Log.d("QUERY", " c " + c + " - " +b);
            if(b > c){
                db.execQuery("UPDATE topic_history SET score = "+b+" WHERE exam_mode = 'Assessment Mode' AND topic_tbl_id = " + topicI);
                Log.d("QUERY","UPDATE topic_history SET score = "+b+" WHERE exam_mode = 'Assessment Mode' AND topic_tbl_id = " + topicI);
            }


            Intent i = new Intent(getApplication(), ResultEMActivity.class);
            i.putExtra("course_id", courseI);
            i.putExtra("subject_id", subject_id);
            i.putExtra("topic_id", topicI);
            i.putExtra("score", session_score);
            i.putExtra("quest_cnt", Totalquestcnt);
            i.putExtra("exam_taken_id", exam_taken_tbl_id);
            i.putExtra("get_from", get_from);
            i.putExtra("quest_set", quest_set);
            startActivity(i);
            finish();
        }
    }

    /**
     * Loads the rewarded interstitial into rewardedInterstitialAd for showRewardedIntAd. A failed
     * load leaves the field unchanged and only logs.
     */
    public void loadRewardedInt() {
        RewardedInterstitialAd.load(this, getString(R.string.rewarded_int_ad_unit_id),
                new AdManagerAdRequest.Builder().build(),
                new RewardedInterstitialAdLoadCallback() {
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

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Pausing cancels the countdown and stops speech. The remaining time survives in
     * remainingTime for onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = null;

        // Speech is stopped and its counters reset so that a reading cut off by leaving the screen
        // does not block swipes and back afterward.
        if (tts != null) {

            tts.stop();
            speakedlines = 0;
            isclick = false;
        }
    }

    @Override
    protected void onDestroy() {
        // The engine is released here; EMShowQuestion rebuilds it if called after this.
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
        super.onDestroy();
    }

    /**
     * Each return to the foreground after the countdown has ticked at least once asks whether to
     * continue, and the dialog cannot be dismissed without a choice. YES starts a new countdown
     * from remainingTime; NO ends the session with flag N.
     */
    @Override
    protected void onResume() {
        super.onResume();


        if (remainingTime != null) {

            AlertDialog.Builder dialog = new AlertDialog.Builder(ViewSessionQuestionsActivity.this);

            dialog.setCancelable(false);
            dialog.setMessage("Continue?");
            dialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (remainingTime != null) {
                        // restart the countdown from the remaining time
                        countDownTimer = new CountDownTimer(remainingTime, 1000) {
                            public void onTick(long millisUntilFinished) {
                                remainingTime = Integer.parseInt(String.valueOf(millisUntilFinished));
                                // Used for formatting digit to be in 2 digits only
                                @SuppressLint("StringFormatMatches") String hms = (String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished), TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));

                                // If less than 50 seconds remain
                                if (millisUntilFinished < 50000) {
                                    countdownTimerText.setTextColor(ContextCompat.getColor(ViewSessionQuestionsActivity.this, R.color.failed)); // timer turns red in the last 50 seconds

                                } else {
                                    countdownTimerText.setTextColor(ContextCompat.getColor(ViewSessionQuestionsActivity.this, R.color.black)); // other wise it will be black

                                }
                                countdownTimerText.setText(hms);
                                countdownTimerText.setTextSize(textSize);

                            }

                            public void onFinish() {
                                countdownTimerText.setText("TIME'S UP!!");
                                AlertDialog.Builder dialog = new AlertDialog.Builder(ViewSessionQuestionsActivity.this);

                                dialog.setMessage("Your time is up!");
                                dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        DatabaseHelper db = new DatabaseHelper(ViewSessionQuestionsActivity.this);
                                        Integer topic_id = db.selectValueInt(exam_taken_tbl_id, "exam_taken_tbl", "topic_id");
                                        Integer course_id = db.selectValueInt(topic_id, "topic_tbl", "course_id");
                                        // cnt correct answer
                                        int scoreCnt = db.GetCount("exam_taken_quest_tbl", " WHERE exam_taken_tbl_id =" + exam_taken_tbl_id + " AND selected_answer = correct_answer");
                                        db.UpdateExamTaken(exam_taken_tbl_id, scoreCnt, remainingTime, "Y");
                                        double c = db.getFieldInt("score", "exam_mode = 'Assessment Mode'  AND topic_tbl_id = " + topic_id ,"topic_history");
                                        double b = new Double(scoreCnt)/new Double(Totalquestcnt)*100;
                                        Log.d("QUERY", " c " + c + " - " +b);
                                        if(b > c){
                                            db.execQuery("UPDATE topic_history SET score = "+b+" WHERE exam_mode = 'Assessment Mode' AND topic_tbl_id = " + topic_id);
                                            Log.d("QUERY","UPDATE topic_history SET score = "+b+" WHERE exam_mode = 'Assessment Mode' AND topic_tbl_id = " + topic_id);
                                        }

                                        Intent i = new Intent(getApplication(), ResultEMActivity.class);
                                        i.putExtra("course_id", course_id);
                                        i.putExtra("subject_id", subject_id);
                                        i.putExtra("topic_id", topic_id);
                                        i.putExtra("score", session_score);
                                        i.putExtra("quest_cnt", Totalquestcnt);
                                        i.putExtra("exam_taken_id", exam_taken_tbl_id);
                                        i.putExtra("get_from", get_from);
                                        i.putExtra("quest_set", quest_set);
                                        startActivity(i);
                                        finish();

                                    }
                                });

                                AlertDialog alertDialog = dialog.create();
                                alertDialog.show(); // Showing Alert Message
                                alertDialog.getButton(alertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(ViewSessionQuestionsActivity.this, R.color.black));

                            }
                        }.start();

                    }
                }
            });

            // Declining ends the session at once, saving the recount with remainingTime and flag N
            // instead of Y.
            dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    DatabaseHelper db = new DatabaseHelper(ViewSessionQuestionsActivity.this);
                    Integer topic_id = db.selectValueInt(exam_taken_tbl_id, "exam_taken_tbl", "topic_id");
                    Integer course_id = db.selectValueInt(topic_id, "topic_tbl", "course_id");
                    // cnt correct answer
                    int scoreCnt = db.GetCount("exam_taken_quest_tbl", " WHERE exam_taken_tbl_id =" + exam_taken_tbl_id + " AND selected_answer = correct_answer");
                    db.UpdateExamTaken(exam_taken_tbl_id, scoreCnt, remainingTime, "N");
                    double c = db.getFieldInt("score", "exam_mode = 'Assessment Mode'  AND topic_tbl_id = " + topic_id ,"topic_history");
                    double b = new Double(scoreCnt)/new Double(Totalquestcnt)*100;
                    Log.d("QUERY", " c " + c + " - " +b);
                    if(b > c){
                        db.execQuery("UPDATE topic_history SET score = "+b+" WHERE exam_mode = 'Assessment Mode' AND topic_tbl_id = " + topic_id);
                        Log.d("QUERY","UPDATE topic_history SET score = "+b+" WHERE exam_mode = 'Assessment Mode' AND topic_tbl_id = " + topic_id);
                    }
                    Intent i = new Intent(getApplication(), ResultEMActivity.class);
                    i.putExtra("course_id", course_id);
                    i.putExtra("subject_id", subject_id);
                    i.putExtra("topic_id", topic_id);
                    i.putExtra("score", session_score);
                    i.putExtra("quest_cnt", Totalquestcnt);
                    i.putExtra("exam_taken_id", exam_taken_tbl_id);
                    i.putExtra("get_from", get_from);
                    i.putExtra("quest_set", quest_set);
                    startActivity(i);
                    finish();
                }
            });

            AlertDialog alertDialog = dialog.create();
            alertDialog.show(); // Showing Alert Message
            alertDialog.getButton(alertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.black));
            alertDialog.getButton(alertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.black));

        }

    }

    /**
     * Toggles the bookmarked flag of the current question's row and swaps the star icon to match.
     * Any stored value other than Y is treated as not bookmarked and becomes Y.
     */
    public void bookmark() {

        DatabaseHelper db = new DatabaseHelper(ViewSessionQuestionsActivity.this);

        String isbookmarked = db.getFieldString("bookmarked", "exam_taken_tbl_id = " + exam_taken_tbl_id + " AND quest_tbl_id = '" + quest_id + "'",
                "exam_taken_quest_tbl");
        if (isbookmarked.equals("Y")) {
            db.execQuery("UPDATE exam_taken_quest_tbl SET bookmarked = 'N' WHERE exam_taken_tbl_id = " + exam_taken_tbl_id + " AND quest_tbl_id = '" + quest_id + "'");
            imb.setBackgroundResource(R.drawable.ic_baseline_star_border_24);

        } else {
            db.execQuery("UPDATE exam_taken_quest_tbl SET bookmarked = 'Y' WHERE exam_taken_tbl_id = " + exam_taken_tbl_id + " AND quest_tbl_id = '" + quest_id + "'");
            imb.setBackgroundResource(R.drawable.ic_stars_black_24dp);

        }

    }

    @Override
    public void onBackPressed() {
        // Entries on the framework fragment back stack are popped first; quitting is offered only
        // when that stack is empty.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {

            // Quitting is offered only while no reading is in progress; otherwise a message asks
            // the user to wait.
            if (speakedlines == 0){
                isclick = false;

            AlertDialog.Builder adb = new AlertDialog.Builder(this);

            adb.setMessage("Are you sure you want to quit?");
            adb.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    DatabaseHelper db = new DatabaseHelper(ViewSessionQuestionsActivity.this);
                    // Yes saves the recount with flag N and opens the results. course_id here is
                    // the field received in the intent, not a value read from topic_tbl.
                    Integer topic_id = db.selectValueInt(exam_taken_tbl_id, "exam_taken_tbl", "topic_id");
                    // cnt correct answer
                    int scoreCnt = db.GetCount("exam_taken_quest_tbl", " WHERE exam_taken_tbl_id =" + exam_taken_tbl_id + " AND selected_answer = correct_answer");
                    db.UpdateExamTaken(exam_taken_tbl_id, scoreCnt, remainingTime, "N");

                    double c = db.getFieldInt("score", "exam_mode = 'Assessment Mode'  AND topic_tbl_id = " + topic_id ,"topic_history");
                    double b = new Double(scoreCnt)/new Double(Totalquestcnt)*100;
                    Log.d("QUERY", " c " + c + " - " +b);
                    if(b > c){
                        db.execQuery("UPDATE topic_history SET score = "+b+" WHERE exam_mode = 'Assessment Mode' AND topic_tbl_id = " + topic_id);
                        Log.d("QUERY","UPDATE topic_history SET score = "+b+" WHERE exam_mode = 'Assessment Mode' AND topic_tbl_id = " + topic_id);
                    }


                    Intent i = new Intent(getApplication(), ResultEMActivity.class);
                    i.putExtra("course_id", course_id);
                    i.putExtra("subject_id", subject_id);
                    i.putExtra("topic_id", topic_id);
                    i.putExtra("score", session_score);
                    i.putExtra("quest_cnt", Totalquestcnt);
                    i.putExtra("exam_taken_id", exam_taken_tbl_id);
                    i.putExtra("get_from", get_from);
                    i.putExtra("quest_set", quest_set);
                    startActivity(i);
                    finish();
                }
            });
            // No closes the dialog and leaves the session as it was, with the timer still running.
            adb.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            AlertDialog alertDialog = adb.create();
            alertDialog.show();
            alertDialog.getButton(alertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.black));
            alertDialog.getButton(alertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.black));
        }
        else{
                Toast.makeText(this, "Please wait the Text to Speech process to finish", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Double taps reach the activity through SimpleGestureListener but trigger nothing.
     */
    @Override
    public void onDoubleTap() {

    }



}
