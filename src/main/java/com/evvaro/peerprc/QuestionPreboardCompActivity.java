package com.evvaro.peerprc;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Implements SimpleGestureListener so onSwipe and onDoubleTap below can be driven by the detector
 * built in onCreate. Most state lives in package-private fields shared by the anonymous listeners,
 * the Generate task and the timers.
 */
public class QuestionPreboardCompActivity extends AppCompatActivity implements SimpleGestureFilter.SimpleGestureListener {

    RadioButton rb_PMoption1, rb_PMoption2, rb_PMoption3, rb_PMoption4;
    TextView tv_preboardQuestion, tv_preboardcnt;
    Intent intent;
    Button btn_prev, btn_next;
    /**
     * nextListener and nextText hold the Next button's original handler and label, captured in
     * onCreate, so ShowQuestion can restore them after the last question has turned the button
     * into Submit.
     */
    View.OnClickListener nextListener;
    CharSequence nextText;
    private Toolbar mToolbar;
    DatabaseHelper db;
    Context context;
    /**
     * Spinner shown, non-cancelable, from the end of onCreate until Generate.onPostExecute
     * dismisses it.
     */
    ProgressDialog pd;
    //for ads
    private InterstitialAd mInterstitialAd;
    /**
     * The banner and native containers are only looked up in onCreate so they can be hidden.
     * mInterstitialAd is filled by loadIntertitialAd and set back to null when an ad fails to load
     * or has been shown.
     */
    private AdView mAdView;
    isNetworkAvailable isNet;
    Boolean isWithNet;
    LinearLayout nativeLinear;
    //text to speech
    Integer textSize, speech_rate;
    /**
     * Created in onCreate, rebuilt by ShowQuestion when null and shut down in onDestroy. The
     * textSize field above is applied to the question, options and timer text, and speech_rate is
     * passed to setSpeechRate before each spoken line.
     */
    TextToSpeech tts;
    ImageView spech_text;
    String text;
    /**
     * lines is how many text lines speakSpeech queued. speakedlines counts utterances started, and
     * when onDone sees the two equal the read is over, so both the counter and isclick are reset.
     * Example: six queued lines finish at the onDone that follows the sixth onStart.
     */
    int lines = 0, speakedlines = 0;
    /**
     * True while a read is running, which stops the speaker icon from starting a second one. It is
     * cleared on finish, on error, after engine init, on navigation and in onPause.
     */
    boolean isclick = false;

    /**
     * topic_id and quest_cnt come from the pb_log_d row. quest_cnt is both the number of questions
     * generated and the timer length in minutes. pb_log_d_quest_id is the row id of the question
     * on screen, and it is where UpdateScore writes.
     */
    Integer topic_id, session_no, prio, quest_cnt, pb_log_d_quest_id;

    /**
     * pb_log_d_id arrives as an intent extra and keys every query. get_from chooses whether
     * Generate draws questions by topic or by subject.
     */
    String pb_log_d_id, pb_log_h_id, subject_id, get_from;

    /**
     * Set by cntSelectedRb to the letter of the checked option.
     */
    String selected_answer;

    private SimpleGestureFilter detector;

    /**
     * 0-based index of the question on screen. It is null until Generate.onPostExecute sets it to
     * 0, so no navigation may run before that; the non-cancelable spinner covers that period.
     */
    Integer count;
    /**
     * Countdown length in milliseconds, computed by timer.
     */
    int noOfMinutes;
    private CountDownTimer countDownTimer;
    private TextView countdownTimerText;
    /**
     * Milliseconds left at the last tick. It stays set after onPause cancels the timer, and its
     * being non-null is what makes onResume offer to continue.
     */
    Integer remainingTime;

    /**
     * Wires the screen and starts question generation. Order matters. The session fields and
     * settings are read before Generate runs on a background thread and uses them. Next, this
     * session's existing pb_log_d_quest rows are deleted, so the scoring query, which counts every
     * row with this pb_log_d_id, sees only the new set. The spinner at the end stays up until
     * onPostExecute.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((R.layout.activity_question_preboard_comp));
        mToolbar = (Toolbar) findViewById(R.id.nav_action);
        setSupportActionBar(mToolbar);

        isNet = new isNetworkAvailable(this);
        // Network status is read once here; the ad views below are hidden either way.
        isWithNet = isNet.networkStatus();
        mAdView = findViewById(R.id.adView);
        nativeLinear = findViewById(R.id.nativeLinear);
        mAdView.setVisibility(View.GONE);
        nativeLinear.setVisibility(View.GONE);
        //for text to speech
        tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            // Runs once the engine is ready. The progress listener is installed only on success
            // with English available. Every path ends with isclick false, so the speaker icon can
            // be pressed.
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
                                Log.i("TextToSpeech", "On Start");
                                // Counts each started utterance; onDone compares this count with
                                // lines to detect the end of the whole read.
                                speakedlines++;

                            }

                            @Override
                            public void onDone(String utteranceId) {

                                    // Fires for each utterance. The read is finished only when the
                                    // number started reaches lines; for example, lines = 6 waits
                                    // for the sixth.
                                    if (lines == speakedlines) {
                                        Log.i("TextToSpeech", "On Done");
                                        speakedlines = 0;
                                        isclick = false;
                                    }
                            }

                            @Override
                            public void onError(String utteranceId) {
                                Log.i("TextToSpeech", "On Error");
                                // An error on any line ends the read state, so the icon works
                                // again.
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

        // One helper for the activity's lifetime, also used by Generate on its background thread.
        db = new DatabaseHelper(this);
        intent = getIntent();
        context = QuestionPreboardCompActivity.this;

        pb_log_d_id = intent.getStringExtra("pb_log_d_id");
        get_from = intent.getStringExtra("get_from");


        // Every lookup keys on pb_log_d_id turned into a quoted SQL literal by quoteValue.
        pb_log_h_id = db.selectValueWhere("pb_log_d", "pb_log_h_id", " pb_log_d_id = " + quoteValue(pb_log_d_id));
        subject_id = db.selectValueWhere("pb_log_d", "subject_id", " pb_log_d_id = " + quoteValue(pb_log_d_id));
        topic_id = db.selectValueIntWhere("pb_log_d", "topic_id", " pb_log_d_id = " + quoteValue(pb_log_d_id));
        quest_cnt = db.selectValueIntWhere("pb_log_d", "quest_cnt", " pb_log_d_id = " + quoteValue(pb_log_d_id));
        // The chained assignment gives prio and session_no the same value. The always-true 1=1
        // condition applies no filter to user_tbl.
        prio = session_no = db.selectValueIntWhere("user_tbl", "session_no", "1=1");

        // Text size for the question, options and timer, followed by the speech rate for TTS.
        textSize = db.selectValueInt(1, "setting_tbl", "text_size");
        speech_rate = db.getFieldInt("speech_rate", " 1=1", "setting_tbl");

        // delete old data for this pre board
        db.execQuery("DELETE FROM pb_log_d_quest WHERE pb_log_d_id = " + quoteValue(pb_log_d_id));

        tv_preboardQuestion = (TextView) findViewById(R.id.tv_preboardQuestion);
        tv_preboardcnt = (TextView) findViewById(R.id.tv_preboardcnt);

        countdownTimerText = findViewById(R.id.countdownText);

        rb_PMoption1 = (RadioButton) findViewById(R.id.rb_PMoption1);
        rb_PMoption2 = (RadioButton) findViewById(R.id.rb_PMoption2);
        rb_PMoption3 = (RadioButton) findViewById(R.id.rb_PMoption3);
        rb_PMoption4 = (RadioButton) findViewById(R.id.rb_PMoption4);


        btn_prev = (Button) findViewById(R.id.btn_prev);
        btn_next = (Button) findViewById(R.id.btn_next);
        //for text to speech
        spech_text = findViewById(R.id.spech_text);

        // Starts a read only when none is running. isclick is set before ConvertTextToSpeech, so
        // repeated taps are ignored until the listener clears it.
        spech_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!isclick) {
                    isclick = true;
                    ConvertTextToSpeech();
                }

            }
        });

        // Next moves forward only when an option is checked. It needs no upper bound, because on
        // the last question ShowQuestion replaces this listener with Submit.
        nextListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(cntSelectedRb() > 0){

                    // Stops current speech and zeroes the line counter, so the next question can
                    // be read from its start.
                    if (tts != null) {
                        tts.stop();
                        speakedlines = 0;
                    }
                    if (speakedlines == 0) {
                        isclick = false;
                    }

                    try {
                        // Incremented before ShowQuestion so that it loads the next 0-based index.
                        count++;
                        ShowQuestion(pb_log_d_id,count);
                    } catch (UnsupportedEncodingException e) {
                        // A decoding failure is only printed; the index has already moved.
                        e.printStackTrace();
                    }

                }else{
                    Toast.makeText(QuestionPreboardCompActivity.this, "Please select an answer.", Toast.LENGTH_LONG).show();
                }

            }
        };
        btn_next.setOnClickListener(nextListener);
        nextText = btn_next.getText();

        // Previous needs no lower-bound check, because ShowQuestion makes the button INVISIBLE,
        // which takes no clicks, when count is 0. Unlike Next, it doesn't require a checked
        // answer.
        btn_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (tts != null) {
                    tts.stop();
                    speakedlines = 0;
                }
                if (speakedlines == 0) {
                    isclick = false;
                }
                try {
                    count--;
                    ShowQuestion(pb_log_d_id,count);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }


            }
        });

        // Created with this activity passed as both arguments. The empty onDoubleTap and onSwipe
        // overrides in this anonymous subclass add no behaviour.
        detector = new SimpleGestureFilter(this,this) {
            @Override
            public void onDoubleTap() {

            }

            @Override
            public void onSwipe(int direction) {

            }
        };

        // Non-cancelable spinner that holds the screen while Generate writes questions.
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("Generating. Please wait .... ");
        pd.setIndeterminate(true);
        pd.setCancelable(false);
        pd.show();

        // doInBackground runs off the main thread; onPostExecute then runs back on the main thread
        // to start the timer and show question 0.
        new Generate(this).execute();

    }
    /**
     * Builds the spoken script from what is on screen. Underscores are removed from the question.
     * Each option's letter prefix is dropped (String.replace removes every occurrence, e.g. of
     * "A.") and "Option A." to "Option D." is put in its place. Lines are joined with \n so
     * speakSpeech can queue them one by one; a single-line question yields six lines.
     */
    private void ConvertTextToSpeech() {

        text = tv_preboardQuestion.getText().toString().replaceAll("_", "")+"\nGiven Options is"+
                "\nOption A."+rb_PMoption1.getText().toString().replace("A.","")+
                "\nOption B."+rb_PMoption2.getText().toString().replace("B.","")+
                "\nOption C."+rb_PMoption3.getText().toString().replace("C.","")+
                "\nOption D."+rb_PMoption4.getText().toString().replace("D.","");

        if (text == null || "".equals(text)) {
            text = "Content not available";
        }
        speakSpeech(text);
    }
    /**
     * Queues one utterance per \n-separated line. The first line uses QUEUE_FLUSH, dropping any
     * speech still queued, and the rest use QUEUE_ADD; each line is followed by 500 ms of silence.
     * lines is set before queuing so the listener knows how many onStart calls make up the read.
     * All lines share one utterance id constant, so the listener tells them apart only by
     * counting.
     */
    public void speakSpeech(String text) {
        String [] line = text.split("\n");

        lines = line.length;
        for (int i = 0; i < line.length; i++) {
            // speech_rate is unboxed to the float that setSpeechRate takes, and it is set again
            // before every line.
            tts.setSpeechRate(speech_rate);

            if (i ==0) {
                tts.speak(line[i].toString().trim(), TextToSpeech.QUEUE_FLUSH, null, TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED);
            }
            else
                tts.speak(line[i].toString().trim(), TextToSpeech.QUEUE_ADD, null,  TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED);
            tts.playSilentUtterance(500, TextToSpeech.QUEUE_ADD, null);
        }

    }

    /**
     * Shows a loaded ad, whose dismissal callback then scores the session and opens the results.
     * Without a loaded ad, this method does the scoring and navigation itself, so both paths end
     * at ResultPBCActivity.
     */
    public void showInterstitialAd(){
        if (mInterstitialAd !=null){
            mInterstitialAd.show(this);
        }
        else
        {
            Log.d("RESULT", "Ad failed to load2");
            //for locks correct answers
            int cntCorrect = db.GetCount("pb_log_d_quest", " WHERE pb_log_d_id = "+quoteValue(pb_log_d_id)+" AND correct_answer = selected_answer");
            // The score is the number of this session's rows whose stored correct letter equals
            // the chosen one, a comparison of two columns done in SQL. The row is then marked done
            // with SQLite's current local time.
            db.execQuery("UPDATE pb_log_d SET done = 'Y' "+
                    ", date_log = datetime('now', 'localtime')"+
                    ", score = "+cntCorrect+
                    " WHERE pb_log_d_id ="+ quoteValue(pb_log_d_id));
            // finish() after startActivity removes this exam from the back stack, so Back from the
            // results can't return to it.
            Intent intent_result = new Intent(getApplication(),ResultPBCActivity.class);
            intent_result.putExtra("pb_log_d_id",pb_log_d_id);
            startActivity(intent_result);
            finish();
        }
    }

    /**
     * Loads an interstitial using the unit id from resources and installs its callbacks. On
     * failure mInterstitialAd becomes null, so showInterstitialAd takes its direct scoring path.
     */
    private void loadIntertitialAd(){
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this,getString(R.string.intertitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        Log.d("RESULT ADS", "Ad failed to load");
                        // Clearing the field routes a later show request to the no-ad branch.
                        mInterstitialAd=null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        Log.d("RESULT ADS","Ad loaded successfully");
                        mInterstitialAd=interstitialAd;
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();

                                Log.d("RESULT","Ad dismissed");

                                //for locks correct answers
                                int cntCorrect = db.GetCount("pb_log_d_quest", " WHERE pb_log_d_id = "+quoteValue(pb_log_d_id)+" AND correct_answer = selected_answer");
                                // Same scoring and navigation as Submit, run once the user closes
                                // the ad.
                                db.execQuery("UPDATE pb_log_d SET done = 'Y' "+
                                        ", date_log = datetime('now', 'localtime')"+
                                        ", score = "+cntCorrect+
                                        " WHERE pb_log_d_id ="+ quoteValue(pb_log_d_id));
                                Intent intent_result = new Intent(getApplication(),ResultPBCActivity.class);
                                intent_result.putExtra("pb_log_d_id",pb_log_d_id);
                                startActivity(intent_result);
                                finish();


                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                                // A failure to show only logs; nothing scores or navigates from
                                // here.
                                Log.d("RESULT ADS","Ad failed to show");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                super.onAdShowedFullScreenContent();
                                Log.d("RESULT ADS","Ad showed successfully");
                                // The field is cleared once the ad has shown, so a later
                                // showInterstitialAd call uses its no-ad branch.
                                mInterstitialAd=null;
                            }
                        });

                    }
                });

    }

    /**
     * Feeds every touch to the gesture detector before normal dispatch, so swipes are seen even
     * when they start on a button or an option. The event still reaches the views.
     */
    @SuppressLint("ClickableViewAccessibility")
    public boolean dispatchTouchEvent(MotionEvent me){
        // Call onTouchEvent of SimpleGestureFilter class
        this.detector.onTouchEvent(me);
        return super.dispatchTouchEvent(me);
    }

    /**
     * A left swipe acts like Next and a right swipe like Previous, but with explicit bounds,
     * because no button visibility guards them. Example with quest_cnt 10: at count 9 a left swipe
     * only shows the toast, and at count 0 a right swipe does nothing.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onSwipe(int direction) {
        switch (direction) {

            case SimpleGestureFilter.SWIPE_LEFT:
                // count is 0-based, so the last question is quest_cnt - 1
                if (count + 1 >= quest_cnt) {
                    // On the last question the Submit button is the only way forward; a swipe
                    // doesn't submit.
                    Toast.makeText(QuestionPreboardCompActivity.this, "Click View Result button to exit.", Toast.LENGTH_SHORT).show();
                }else{
                    // As with Next, moving forward requires a checked option.
                    if (cntSelectedRb() > 0){
                        if (tts != null) {
                            tts.stop();
                            speakedlines = 0;
                        }
                        if (speakedlines == 0) {
                            isclick = false;
                        }

                            try {
                                count++;

                                ShowQuestion(pb_log_d_id, count);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                    }else{
                        Toast.makeText(QuestionPreboardCompActivity.this, "Please select an answer.", Toast.LENGTH_LONG).show();
                    }

            }

                break;
            case SimpleGestureFilter.SWIPE_RIGHT:
                // Going back needs no answer but stops at index 0.
                if (count <= 0) {
                    break;
                }

                if (tts != null) {
                    tts.stop();
                    speakedlines = 0;
                }
                if (speakedlines == 0) {
                    isclick = false;
                }

                try {
                    count--;
                    ShowQuestion(pb_log_d_id, count);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    /**
     * Displays the question at 0-based index lastCnt. It clears the radio group so the previous
     * question's choice doesn't carry over, rebuilds the TTS engine if needed, fetches rows with
     * db.getPBQuestion and fills the views from each returned item. It then sets Previous
     * visibility and the Next or Submit button. UnsupportedEncodingException comes from
     * URLDecoder.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void ShowQuestion(String pb_log_d_id,Integer lastCnt) throws UnsupportedEncodingException {
        RadioGroup rg = (RadioGroup) findViewById(R.id.rbgroup_preboard);

        rg.clearCheck();
        //for text to speech
        if (tts == null) {
            // Same engine setup as in onCreate, used when the field is null.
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
                                    if (lines == speakedlines){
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
                    } else {
                        Log.e("error", "Initilization Failed!");
                    }
                    isclick = false;
                }
            });
        }

        List<Pb_Log_D_Quest> questions = db.getPBQuestion(pb_log_d_id, lastCnt);
        // The counter shows a 1-based position. lastCnt + 1 is added as numbers before "/" turns
        // the result into text, so lastCnt 0 with quest_cnt 20 shows 1/20.
        tv_preboardcnt.setText(lastCnt + 1 + "/" + quest_cnt);

        for (Pb_Log_D_Quest item : questions) {
            // Remembered so that option clicks update this row.
            pb_log_d_quest_id = item.getId();
            String sselected = item.getSelected_answer();
            // Restores a saved choice. A freshly generated row holds '' from the INSERT in
            // Generate, which matches none of the letters and leaves all four options unchecked.
            if (sselected.equals("A")) {
                rb_PMoption1.setChecked(true);
            } else if (sselected.equals("B")) {
                rb_PMoption2.setChecked(true);
            } else if (sselected.equals("C")) {
                rb_PMoption3.setChecked(true);
            } else if (sselected.equals("D")) {
                rb_PMoption4.setChecked(true);
            }

            // Texts are passed through URLDecoder as UTF-8, which also turns + into a space.
            String quest_text = URLDecoder.decode(item.getQuest_text(), "UTF-8");
            tv_preboardQuestion.setText(quest_text);
            tv_preboardQuestion.setTextSize(textSize);

            String optionA = URLDecoder.decode(item.getOption1(), "UTF-8");
            String optionB = URLDecoder.decode(item.getOption2(), "UTF-8");
            String optionC = URLDecoder.decode(item.getOption3(), "UTF-8");
            // The options are prefixed with "A. " to "D. " next; ConvertTextToSpeech strips those
            // prefixes before speaking.
            String optionD = URLDecoder.decode(item.getOption4(), "UTF-8");

            // add text A,B,C,D

            rb_PMoption1.setText("A. " + optionA);
            rb_PMoption2.setText("B. " + optionB);
            rb_PMoption3.setText("C. " + optionC);
            rb_PMoption4.setText("D. " + optionD);

            // Tint rule: enabled buttons are black and disabled ones dark gray. The negated
            // attribute selects the state where state_enabled is false.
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
            // add color to radio buttons
            rb_PMoption1.setButtonTintList(colorStateList);//set the color tint list
            rb_PMoption1.invalidate();
            rb_PMoption2.setButtonTintList(colorStateList);//set the color tint list
            rb_PMoption2.invalidate();
            rb_PMoption3.setButtonTintList(colorStateList);//set the color tint list
            rb_PMoption3.invalidate();
            rb_PMoption4.setButtonTintList(colorStateList);//set the color tint list
            rb_PMoption4.invalidate();

            // set text size to radiobuttons
            rb_PMoption1.setTextSize(textSize);
            rb_PMoption2.setTextSize(textSize);
            rb_PMoption3.setTextSize(textSize);
            rb_PMoption4.setTextSize(textSize);
            // updating score for each selected button

            rb_PMoption1.setOnClickListener(new View.OnClickListener() {
                // Each click writes the checked letter straight to the database, so the answer
                // persists when navigating away. These listeners are replaced on every
                // ShowQuestion call.
                public void onClick(View v) {
                    UpdateScore();

                }

            });
            rb_PMoption2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    UpdateScore();
                }
            });
            rb_PMoption3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    UpdateScore();
                }
            });
            rb_PMoption4.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    UpdateScore();
                }
            });
        }

        // Previous is hidden on the first question. INVISIBLE keeps its layout space and blocks
        // clicks.
        if (lastCnt>0) {
            btn_prev.setVisibility(View.VISIBLE);
        }
        if (lastCnt == 0){
            btn_prev.setVisibility(View.INVISIBLE);
        }

        // Restores Next first, so stepping back from the last question undoes the Submit change
        // below.
        btn_next.setText(nextText);
        btn_next.setOnClickListener(nextListener);
        // On the last index (lastCnt + 1 == quest_cnt, e.g. 19 of 20) the button becomes Submit,
        // which, unlike Next, doesn't require a checked option.
        if ((lastCnt + 1) == quest_cnt){
            btn_next.setText("Submit");
            btn_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (tts != null) {
                        tts.stop();
                        speakedlines = 0;
                    }
                    if (speakedlines == 0) {
                        isclick = false;
                    }
                    //for locks correct answers
                    int cntCorrect = db.GetCount("pb_log_d_quest", " WHERE pb_log_d_id = "+quoteValue(pb_log_d_id)+" AND correct_answer = selected_answer");
                    // Same score-and-finish sequence as the other exits; the log line repeats the
                    // statement with the id quoted by hand.
                    db.execQuery("UPDATE pb_log_d SET done = 'Y'"+
                            ", date_log = datetime('now', 'localtime')"+
                            ", score = "+cntCorrect+
                            " WHERE pb_log_d_id ="+ quoteValue(pb_log_d_id));
                    Log.d("RESULT-DONE","UPDATE pb_log_d SET done = 'Y' , date_log = datetime('now', 'localtime'), score = "+cntCorrect+" WHERE pb_log_d_id ='"+ pb_log_d_id +"'");

                    Intent intent_result = new Intent(getApplication(),ResultPBCActivity.class);
                    intent_result.putExtra("pb_log_d_id",pb_log_d_id);
                    startActivity(intent_result);
                    finish();
                }
            });
        }
        if (lastCnt<=quest_cnt){
            lastCnt = lastCnt + 1;
        }

    }

    /**
     * Turns a value into an SQL string literal. sqlEscapeString wraps it in single quotes and
     * doubles any embedded quote, so it's becomes 'it''s'. String.valueOf first turns null into
     * the text null.
     */
    private static String quoteValue(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Counts the checked options among the four and sets selected_answer to the last checked
     * letter in A to D order. Callers only test whether the count is above 0.
     */
    private Integer cntSelectedRb(){

        Integer cntSelected = 0;
        if (rb_PMoption1.isChecked()) {
            cntSelected++;
            selected_answer = "A";
        }
        if (rb_PMoption2.isChecked()){
            cntSelected++;
            selected_answer = "B";
        }
        if (rb_PMoption3.isChecked()){
            cntSelected++;
            selected_answer = "C";
        }
        if (rb_PMoption4.isChecked()){
            cntSelected++;
            selected_answer = "D";
        }
        return cntSelected;

    }

    /**
     * Writes the checked letter into selected_answer of row pb_log_d_quest_id, using its own
     * DatabaseHelper instead of the field. With no option checked, nothing is written.
     */
    private void UpdateScore() {

        DatabaseHelper db = new DatabaseHelper(QuestionPreboardCompActivity.this);


        if (rb_PMoption1.isChecked()) {
            db.UpdateStringValue(pb_log_d_quest_id, "pb_log_d_quest", "selected_answer", "A");

        }
        if (rb_PMoption2.isChecked()){

            db.UpdateStringValue(pb_log_d_quest_id, "pb_log_d_quest", "selected_answer", "B");
        }
        if (rb_PMoption3.isChecked()){

            db.UpdateStringValue(pb_log_d_quest_id, "pb_log_d_quest", "selected_answer", "C");
        }
        if (rb_PMoption4.isChecked()){

            db.UpdateStringValue(pb_log_d_quest_id, "pb_log_d_quest", "selected_answer", "D");
        }

    }

    /**
     * Builds the session's question set in pb_log_d_quest off the main thread. It reads fields set
     * in onCreate and writes through the shared db. onPostExecute starts the exam only after all
     * inserts are done.
     */
    private class Generate extends AsyncTask<Void, Void, Void> {

        public Context context;

        public Generate(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            List<Quest> LQuest;
            // get_from must be non-null here. With topic_tbl, the topic_tbl row whose id is
            // topic_id supplies a topic_id value, and questions are matched on it. Otherwise
            // questions are matched on subject_id. Both queries ask for random order and pass
            // quest_cnt.
            if (get_from.equals("topic_tbl")){
                String sTopic_Quest_id = db.getFieldString("topic_id", " id = "+topic_id, "topic_tbl");

                LQuest = db.getQuestion(" topic_id = '"+sTopic_Quest_id+"' ", " ORDER BY RANDOM() ", quest_cnt);
            }else {
                LQuest = db.getQuestion(" subject_id = '" + subject_id + "' ", " ORDER BY RANDOM() ", quest_cnt);
            }
            int cnt = 0;
            for (Quest item : LQuest) {

                String quest_tbl_id = item.getQuest_id();
                String quest_text = item.getQuest_text();
                String optionA = "";
                String optionB = "";
                String optionC = "";
                String optionD = "";
                String correct_ans = "";
                // correct is a 1-based position in the answer list. Answers 1 to 4 become options
                // A to D in the order returned, anything after the fourth is ignored, and a later
                // answer marked Y overrides an earlier one. With no Y answer, correct_ans stays
                // empty.
                int correct = 1;
                List<QuestAns> Lanswer;
                Lanswer = db.getQuestionAns(quest_tbl_id);

                for (QuestAns ans_item : Lanswer) {
                    if (correct == 1) {
                        optionA = ans_item.getAnswer_text();
                        if(ans_item.getAnswer().equals("Y")){
                            correct_ans = "A";
                        }
                    }
                    if (correct == 2) {
                        optionB = ans_item.getAnswer_text();
                        if(ans_item.getAnswer().equals("Y")){
                            correct_ans = "B";
                        }
                    }
                    if (correct == 3) {
                        optionC = ans_item.getAnswer_text();
                        if(ans_item.getAnswer().equals("Y")){
                            correct_ans = "C";
                        }
                    }
                    if (correct == 4) {
                        optionD = ans_item.getAnswer_text();
                        if(ans_item.getAnswer().equals("Y")){
                            correct_ans = "D";
                        }
                    }
                    correct++;
                }

                // Each row gets a new id from newIntegerId. order_no gets cnt, which runs 0, 1, 2
                // and so on in insertion order, the same 0-based scheme as count.
                Integer id = db.newIntegerId("pb_log_d_quest");

                db.execQuery("INSERT INTO pb_log_d_quest" +
                        " (id" +
                        ", pb_log_d_id" +
                        ", pb_log_h_id" +
                        ", quest_tbl_id" +
                        ", quest_text" +
                        ", option1" +
                        ", option2" +
                        ", option3" +
                        ", option4" +
                        ", correct_answer" +
                        ", selected_answer" +
                        ", order_no) VALUES (" +
                        id + ", " +
                        quoteValue(pb_log_d_id) + ", '" +
                        pb_log_h_id + "', '" +
                        quest_tbl_id + "', '" +
                        quest_text + "', '" +
                        optionA + "', '" +
                        optionB + "', '" +
                        optionC + "', '" +
                        optionD + "', '" +
                        correct_ans + "', '', " +
                        cnt + ")");

                // Logs the same statement, with pb_log_d_id quoted by hand rather than escaped.
                Log.d("RESULT", "INSERT INTO pb_log_d_quest" +
                        " (id" +
                        ", pb_log_d_id" +
                        ", pb_log_h_id" +
                        ", quest_tbl_id" +
                        ", quest_text" +
                        ", option1" +
                        ", option2" +
                        ", option3" +
                        ", option4" +
                        ", correct_answer" +
                        ", selected_answer" +
                        ", order_no) VALUES (" +
                        id + ", '" +
                        pb_log_d_id + "', '" +
                        pb_log_h_id + "', '" +
                        quest_tbl_id + "', '" +
                        quest_text + "', '" +
                        optionA + "', '" +
                        optionB + "', '" +
                        optionC + "', '" +
                        optionD + "', '" +
                        correct_ans + "', '', " +
                        cnt + ")");

                cnt++;
            }

            // If the first query returned fewer than quest_cnt questions, the rest are drawn from
            // the topic, excluding quest_set 'C'. Example: quest_cnt 20 with 14 found gives 6
            // more, with order_no continuing from 14 to 19.
            int extraquestAdd = quest_cnt - cnt;

            if (extraquestAdd > 0){
                List<Quest> LQuestSupport;
                // This top-up filters on topic_id directly, not on the value looked up from
                // topic_tbl, and it runs for both get_from cases.
                LQuestSupport = db.getQuestion(" topic_id = " + topic_id + " AND quest_set != 'C' ", " ORDER BY RANDOM() ", extraquestAdd);
                for (Quest itemSupport : LQuestSupport) {
                    String quest_tbl_id = itemSupport.getQuest_id();
                    String quest_text = itemSupport.getQuest_text();
                    String optionA = "";
                    String optionB = "";
                    String optionC = "";
                    String optionD = "";
                    String correct_ans = "";
                    int correct = 1;
                    List<QuestAns> Lanswer;
                    Lanswer = db.getQuestionAns(quest_tbl_id);

                    for (QuestAns ans_item : Lanswer) {
                        if (correct == 1) {
                            optionA = ans_item.getAnswer_text();
                            if(ans_item.getAnswer().equals("Y")){
                                correct_ans = "A";
                            }
                        }
                        if (correct == 2) {
                            optionB = ans_item.getAnswer_text();
                            if(ans_item.getAnswer().equals("Y")){
                                correct_ans = "B";
                            }
                        }
                        if (correct == 3) {
                            optionC = ans_item.getAnswer_text();
                            if(ans_item.getAnswer().equals("Y")){
                                correct_ans = "C";
                            }
                        }
                        if (correct == 4) {
                            optionD = ans_item.getAnswer_text();
                            if(ans_item.getAnswer().equals("Y")){
                                correct_ans = "D";
                            }
                        }
                        correct++;
                    }

                    Integer qid = db.newIntegerId("pb_log_d_quest");

                    db.execQuery("INSERT INTO pb_log_d_quest" +
                            " (id" +
                            ", pb_log_d_id" +
                            ", pb_log_h_id" +
                            ", quest_tbl_id" +
                            ", quest_text" +
                            ", option1" +
                            ", option2" +
                            ", option3" +
                            ", option4" +
                            ", correct_answer" +
                            ", selected_answer" +
                            ", order_no) VALUES (" +
                            qid + ", " +
                            quoteValue(pb_log_d_id) + ", '" +
                            pb_log_h_id + "', " +
                            quest_tbl_id + ", '" +
                            quest_text + "', '" +
                            optionA + "', '" +
                            optionB + "', '" +
                            optionC + "', '" +
                            optionD + "', '" +
                            correct_ans + "', '', " +
                            cnt + ")");

                    Log.d("RESULT", "INSERT INTO pb_log_d_quest" +
                            " (id" +
                            ", pb_log_d_id" +
                            ", pb_log_h_id" +
                            ", quest_tbl_id" +
                            ", quest_text" +
                            ", option1" +
                            ", option2" +
                            ", option3" +
                            ", option4" +
                            ", correct_answer" +
                            ", selected_answer" +
                            ", order_no) VALUES (" +
                            qid + ", '" +
                            pb_log_d_id + "', '" +
                            pb_log_h_id + "', " +
                            quest_tbl_id + ", '" +
                            quest_text + "', '" +
                            optionA + "', '" +
                            optionB + "', '" +
                            optionC + "', '" +
                            optionD + "', '" +
                            correct_ans + "', '', " +
                            cnt + ")");


                    cnt++;
                }
        }
            return null;
        }

        /**
         * Back on the main thread: dismiss the spinner, start at index 0, start the countdown with
         * quest_cnt minutes, then show the first question. count must be set before ShowQuestion
         * reads it.
         */
        @Override
        protected void onPostExecute(Void result) {
            pd.dismiss();

            try {
                count = 0;

                // timer here
                timer(quest_cnt);

                ShowQuestion(pb_log_d_id, count);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }


        }



    }

    /**
     * Converts a minute count to milliseconds and starts the countdown. For example, 20 gives 20 ×
     * 60 × 1000 = 1,200,000 ms, shown as 00:20:00. If a countdown already exists, it is cancelled
     * instead and none is started.
     */
    private void timer(Integer minutesToSecond){
        if (countDownTimer == null){
            String minutes = minutesToSecond + "";
            if (!minutes.equals("") && minutes.length() > 0){
                noOfMinutes = Integer.parseInt(minutes) * 60 * 1000;// converting minutes to milliseconds

                //Start Countdown method here
                startTimer(noOfMinutes);
            }
            else
                Toast.makeText(this, "Please enter no. of Minutes.", Toast.LENGTH_SHORT).show();


        }
        else {
            stopCountdown();
        }
    }

    /**
     * Cancels and drops the timer; does nothing when none exists.
     */
    private void stopCountdown() {
        if (countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Counts down from the given milliseconds with a one-second tick. Each tick saves the
     * remaining time for onResume and redraws the HH:MM:SS text. onFinish shows the time-up
     * dialog, whose OK scores the session and ends the exam.
     */
    private void startTimer(int noOfMinutes) {
        countDownTimer = new CountDownTimer(noOfMinutes, 1000) {
            // remainingTime goes through a String to become an Integer; the value fits because the
            // countdown started from an int.
            @Override
            public void onTick(long millisUntilFinished) {

                // convert milliseconds to Hour, Minute and Seconds

                remainingTime = Integer.parseInt(String.valueOf(millisUntilFinished));

                // HH:MM:SS is derived from milliseconds by subtracting whole larger units. For
                // example, 3,725,000 ms is 1 h, 62 − 60 = 2 min and 3725 − 3720 = 5 s, giving
                // 01:02:05.
                String timeInHMS = String.format("%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));

                // Under 50,000 ms (50 seconds) the text switches to the failed color.
                if (millisUntilFinished < 50000){
                    countdownTimerText.setTextColor(ContextCompat.getColor(QuestionPreboardCompActivity.this, R.color.failed));
                }
                else {
                    countdownTimerText.setTextColor(ContextCompat.getColor(QuestionPreboardCompActivity.this, R.color.black));
                }

                countdownTimerText.setText(timeInHMS);
                countdownTimerText.setTextSize(textSize);
            }

            @Override
            public void onFinish() {
                // OK in this dialog scores the session and opens the results, as Submit does.
                countdownTimerText.setText("TIME'S UP!!");
                AlertDialog.Builder builder = new AlertDialog.Builder(QuestionPreboardCompActivity.this);
                builder.setMessage("Your time is up!");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();

                        //for locks correct answers
                        int cntCorrect = db.GetCount("pb_log_d_quest", " WHERE pb_log_d_id = "+quoteValue(pb_log_d_id)+" AND correct_answer = selected_answer");
                        db.execQuery("UPDATE pb_log_d SET done = 'Y' "+
                                ", date_log = datetime('now', 'localtime')"+
                                ", score = "+cntCorrect+
                                " WHERE pb_log_d_id ="+ quoteValue(pb_log_d_id));
                        Log.d("RESULT-TIMESUP","UPDATE pb_log_d SET done = 'Y' , date_log = datetime('now', 'localtime'), score = "+cntCorrect+" WHERE pb_log_d_id ='"+ pb_log_d_id +"'");
                        Intent intent_result = new Intent(getApplication(),ResultPBCActivity.class);
                        intent_result.putExtra("pb_log_d_id",pb_log_d_id);
                        startActivity(intent_result);
                        finish();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                // Colors the OK button black. getButton returns the button only after show().
                Button negative = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                negative.setTextColor(ContextCompat.getColor(QuestionPreboardCompActivity.this, R.color.black));

            }
        }.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Pausing ends the countdown outright rather than suspending it; remainingTime keeps the last
     * tick so onResume can restart from there. Speech is stopped and the read state cleared.
     */
    @Override
    protected void onPause() {
        super.onPause();

        //Timer
        //Check if countdown timer is set while onPause. If so, then this will pause the countdown.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        //for text to speech
        if (tts != null) {
            tts.stop();
            speakedlines = 0;
        }
        // Cleared even when tts is null.
        isclick = false;
    }

    /**
     * shutdown releases the engine before super.onDestroy runs.
     */
    @Override
    protected void onDestroy() {
        if (tts != null) {
            tts.shutdown();
        }
        super.onDestroy();
    }

    /**
     * remainingTime is null until the first tick, so the first resume after onCreate shows
     * nothing. After a pause during a running exam, a non-cancelable dialog asks whether to
     * continue. YES starts a new countdown from the saved milliseconds, and No scores and ends the
     * session at once.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (remainingTime != null){
            AlertDialog.Builder builder = new AlertDialog.Builder(QuestionPreboardCompActivity.this);
            builder.setCancelable(false);
            builder.setMessage("Continue?");
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (remainingTime != null){
                        // Resumes from the saved value; for example, 125,000 ms left restarts at
                        // 00:02:05. The tick and finish handlers repeat those of startTimer.
                        countDownTimer = new CountDownTimer(remainingTime, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                                // convert milliseconds to Hour, Minute and Seconds
                                remainingTime = Integer.parseInt(String.valueOf(millisUntilFinished));
                                String timeInHMS = String.format("%02d:%02d:%02d",
                                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));

                                if (millisUntilFinished < 50000){
                                    countdownTimerText.setTextColor(ContextCompat.getColor(QuestionPreboardCompActivity.this, R.color.failed));
                                }
                                else {
                                    countdownTimerText.setTextColor(ContextCompat.getColor(QuestionPreboardCompActivity.this, R.color.black));
                                }

                                countdownTimerText.setText(timeInHMS);
                                countdownTimerText.setTextSize(textSize);
                            }

                            @Override
                            public void onFinish() {
                                countdownTimerText.setText("TIME'S UP!!");
                                AlertDialog.Builder builder = new AlertDialog.Builder(QuestionPreboardCompActivity.this);
                                builder.setMessage("Your time is up!");
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        //for locks correct answers
                                        int cntCorrect = db.GetCount("pb_log_d_quest", " WHERE pb_log_d_id = "+quoteValue(pb_log_d_id)+" AND correct_answer = selected_answer");
                                        db.execQuery("UPDATE pb_log_d SET done = 'Y' "+
                                                ", date_log = datetime('now', 'localtime')"+
                                                ", score = "+cntCorrect+
                                                " WHERE pb_log_d_id ="+ quoteValue(pb_log_d_id));
                                        Intent intent_result = new Intent(getApplication(),ResultPBCActivity.class);
                                        intent_result.putExtra("pb_log_d_id",pb_log_d_id);
                                        startActivity(intent_result);
                                        finish();
                                    }
                                });
                                AlertDialog alertDialog = builder.create();
                                alertDialog.show();
                                Button negative = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                negative.setTextColor(ContextCompat.getColor(QuestionPreboardCompActivity.this, R.color.black));

                            }
                        }.start();
                    }

                }
            });
            // Declining ends the exam with the answers saved so far.
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    //for locks correct answers
                    int cntCorrect = db.GetCount("pb_log_d_quest", " WHERE pb_log_d_id = "+quoteValue(pb_log_d_id)+" AND correct_answer = selected_answer");
                    db.execQuery("UPDATE pb_log_d SET done = 'Y' "+
                            ", date_log = datetime('now', 'localtime')"+
                            ", score = "+cntCorrect+
                            " WHERE pb_log_d_id ="+ quoteValue(pb_log_d_id));
                    Intent intent_result = new Intent(getApplication(),ResultPBCActivity.class);
                    intent_result.putExtra("pb_log_d_id",pb_log_d_id);
                    startActivity(intent_result);
                    finish();

                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            // Button colors are set after show(), once getButton returns them.
            Button positive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            positive.setTextColor(ContextCompat.getColor(this, R.color.black));
            Button negative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            negative.setTextColor(ContextCompat.getColor(this, R.color.black));

        }

    }

    /**
     * Back doesn't leave directly, because super isn't called. Yes scores the session and opens
     * the results; No only closes the dialog.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(QuestionPreboardCompActivity.this);
        builder.setMessage("Are you sure you want to exit? Unfinished subject in preboard cannot be continued.");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //for locks correct answers
                int cntCorrect = db.GetCount("pb_log_d_quest", " WHERE pb_log_d_id = "+quoteValue(pb_log_d_id)+" AND correct_answer = selected_answer");
                db.execQuery("UPDATE pb_log_d SET done = 'Y'"+
                        ", date_log = datetime('now', 'localtime')"+
                        ", score = "+cntCorrect+
                        " WHERE pb_log_d_id ="+ quoteValue(pb_log_d_id));
                Log.d("RESULT-BACK","UPDATE pb_log_d SET done = 'Y' , date_log = datetime('now', 'localtime'), score = "+cntCorrect+" WHERE pb_log_d_id ='"+ pb_log_d_id +"'");
                Intent intent_result = new Intent(getApplication(),ResultPBCActivity.class);
                intent_result.putExtra("pb_log_d_id",pb_log_d_id);
                startActivity(intent_result);
                finish();

            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        Button positive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positive.setTextColor(ContextCompat.getColor(QuestionPreboardCompActivity .this, R.color.black));
        Button negative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negative.setTextColor(ContextCompat.getColor(QuestionPreboardCompActivity .this, R.color.black));
    }


    /**
     * Required by SimpleGestureListener; double taps do nothing here.
     */
    @Override
    public void onDoubleTap() {

    }

}
