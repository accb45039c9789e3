/*
 * Shows the questions of one finished exam one at a time for review: each question's text, four
 * options, recorded answer and correct answer come from DatabaseHelper. onCreate reads the exam's
 * mode, topic, question count and text size, then shows index 0. Next, Prev and left or right
 * swipes all go through HMShowQuestion, which draws the question at a given index and then sets
 * the shared answerCnt to that index plus one, so moving back means subtracting 2 first. On the
 * last question Next becomes an exit to HistoryActivity. An interstitial ad is loaded at start;
 * dismissing it also returns to the history screen.
 */
package com.evvaro.peerprc;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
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
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/**
 * Implements SimpleGestureListener so the activity can be handed to SimpleGestureFilter in
 * onCreate, where it is passed both as the context and as the listener; swipes then arrive in this
 * class's onSwipe.
 */
public class ViewHistoryQuestionsActivity extends AppCompatActivity implements  SimpleGestureFilter.SimpleGestureListener  {

    RelativeLayout rl_main_container;
    private SimpleGestureFilter detector;
    private Toolbar mToolbar;
    TextView tv_historyQuestion, correct_details;
    TextView tv_count;
    RadioButton option1, option2, option3, option4;
    Button btnNext, btnPrev;
    /**
     * answerCnt is the zero-based index of the next question to show, not the one on screen: after
     * HMShowQuestion draws index k it holds k+1. Totalquestcnt is the number of questions stored
     * for this exam and marks where the last one is.
     */
    Integer answerCnt = 0, quest_id, Totalquestcnt;
    /**
     * The correct_answer and selected_answer fields hold the current row's values, letters
     * compared against A to D. exam_mode selects the drawing branch in HMShowQuestion, and
     * topicDesc is the exam-level topic text shown under "Competence".
     */
    String correct_answer, selected_answer, temp_option1, temp_option2, temp_option3, temp_option4, exam_mode, topicDesc;
    /**
     * textSize is read once from the settings table and applied to the question, the four options
     * and the details text on every redraw.
     */
    Integer topic_id, exam_taken_tbl_id, textSize;
    isNetworkAvailable isNet;
    Boolean isWithNet;

    /**
     * Holds a loaded interstitial. It stays null until a load succeeds, is set back to null after
     * a failed load, and is cleared again once the ad has appeared, so showAd will not reuse an ad
     * that has already been displayed.
     */
    private InterstitialAd mInterstitialAd;
    private RewardedAd mRewardedAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_history_questions);

        mToolbar = findViewById(R.id.nav_action);
        setSupportActionBar(mToolbar);

        // The SDK initialisation callback does nothing, and the ad load on the next line starts
        // without waiting for it to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        loadIntertitialAd();

        // Network status is checked only once, when the screen is created.
        isNet = new isNetworkAvailable(this);
        isWithNet = isNet.networkStatus();

        // Built with this activity as both context and listener. The anonymous subclass's empty
        // onDoubleTap and onSwipe override the filter's own methods, which are separate from the
        // activity's handlers below.
        detector = new SimpleGestureFilter(this, this) {
            @Override
            public void onDoubleTap() {
            }

            @Override
            public void onSwipe(int direction) {
            }
        };
        rl_main_container = (RelativeLayout) findViewById(R.id.rl_main_container);
        tv_historyQuestion = (TextView) findViewById(R.id.tv_historyQuestion);

        option1 = (RadioButton) findViewById(R.id.rb_HMoption1);
        option2 = (RadioButton) findViewById(R.id.rb_HMoption2);
        option3 = (RadioButton) findViewById(R.id.rb_HMoption3);
        option4 = (RadioButton) findViewById(R.id.rb_HMoption4);
        correct_details = (TextView)findViewById(R.id.correct_details);

        // Bundle.getInt yields 0 when exam_taken_tbl_id is absent, and every later lookup is keyed
        // on that id.
        Bundle extras = getIntent().getExtras();

        exam_taken_tbl_id = extras.getInt("exam_taken_tbl_id");

        DatabaseHelper db = new DatabaseHelper(this);

        // The topic is found through the exam row's topic_id. Mode, question count and the text
        // size from settings row 1 are read once here and reused by every later redraw.
        topic_id = db.selectValueInt(exam_taken_tbl_id, "exam_taken_tbl", "topic_id");
        topicDesc = db.selectValue(topic_id, "topic_tbl", "topic_desc");

        exam_mode = db.selectValue(exam_taken_tbl_id, "exam_taken_tbl", "exam_mode");
        Totalquestcnt = db.CountExamTakenQuestion(exam_taken_tbl_id);
        textSize = db.selectValueInt(1,"setting_tbl", "text_size");

        btnPrev = (Button) findViewById(R.id.btn_prev);
        btnNext = (Button) findViewById(R.id.btn_next);
        // Starts hidden because the first question has nothing before it; HMShowQuestion updates
        // this after each redraw.
        btnPrev.setVisibility(View.INVISIBLE);

        // This listener only covers the time before the first redraw: every HMShowQuestion call
        // assigns a new Next listener at its end.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    HMShowQuestion(exam_taken_tbl_id, answerCnt);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });

        // With answerCnt at k+1 while index k is shown, subtracting 2 gives k-1. For example,
        // index 3 on screen means answerCnt is 4, so the call shows index 2. This button has no
        // lower-bound check and relies on being hidden while index 0 is shown.
        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // answerCnt already points past the shown question
                answerCnt = answerCnt - 2;
                try {

                    HMShowQuestion(exam_taken_tbl_id, answerCnt);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });

        try {
            // Draws index 0; afterwards answerCnt is 1.
            HMShowQuestion(exam_taken_tbl_id, answerCnt);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        // Call onTouchEvent of SimpleGestureFilter class
        this.detector.onTouchEvent(me);
        // The gesture filter sees each touch first, but the event still goes on to normal dispatch
        // so buttons and radio buttons keep working.
        return super.dispatchTouchEvent(me);
    }

    @Override
    public void onSwipe(int direction) {
        switch (direction) {
            // SWIPE_LEFT moves forward. When answerCnt has reached Totalquestcnt, the last
            // question is already on screen, so only a hint is shown.
            case SimpleGestureFilter.SWIPE_LEFT:

                // Example: with 10 questions, showing index 9 leaves answerCnt at 10, so the toast
                // appears instead of a redraw.
                if (answerCnt >= Totalquestcnt) {
                    Toast.makeText(this, "Click Back to History button to exit.",
                            Toast.LENGTH_LONG).show();
                } else {
                    try {
                        HMShowQuestion(exam_taken_tbl_id, answerCnt);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }

                break;
            // SWIPE_RIGHT moves back by the same minus-2 step as the Prev button.
            case SimpleGestureFilter.SWIPE_RIGHT:

                // answerCnt of 1 means index 0 is on screen. Otherwise the same minus-2 step as
                // Prev applies, so from answerCnt 5 (index 4 shown) the call draws index 3.
                if (answerCnt <= 1) {
                    Toast.makeText(this, "No previous question to display.",
                            Toast.LENGTH_SHORT).show();
                } else {
                    answerCnt = answerCnt - 2;
                    try {
                        HMShowQuestion(exam_taken_tbl_id, answerCnt);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

        }
    }

    @Override
    public void onDoubleTap() {

    }

    /**
     * Draws question questID of the given exam from the database, then advances answerCnt and
     * rewires the Next button. Callers must pass the index they want shown; navigation code
     * derives it from answerCnt. It throws UnsupportedEncodingException only from the URL decoding
     * of stored text.
     */
    public void HMShowQuestion(Integer exam_taken_tbl_id, Integer questID) throws  UnsupportedEncodingException{

        RadioGroup rbgroup = (RadioGroup) findViewById(R.id.rbgroup_history);
        // Clears the check and re-enables all four options so nothing carries over from the
        // previous question. A question whose recorded answer is not A to D is therefore shown
        // with all options enabled and none checked.
        rbgroup.clearCheck();
        option1.setEnabled(true);
        option2.setEnabled(true);
        option3.setEnabled(true);
        option4.setEnabled(true);

        correct_details.setVisibility(View.VISIBLE);



        DatabaseHelper db = new DatabaseHelper(getApplicationContext());
        // The returned rows are each drawn in turn. If the list is empty, the widgets keep the
        // previous question's content, but answerCnt still advances below.
        List<ExamTakenQuestions> examTakenQuestions = db.getSpecificQuestion(exam_taken_tbl_id, questID);
        tv_count = (TextView) findViewById(R.id.tv_cnt);

        tv_count.setVisibility(View.GONE);
        // The position label, for example "3 / 10" for index 2, is still computed although the
        // view is set to GONE.
        tv_count.setText((questID + 1) + " / " + Totalquestcnt);

        for (ExamTakenQuestions eaq : examTakenQuestions) {

            // Question and option texts are stored URL-encoded and decoded as UTF-8. URLDecoder
            // also turns '+' into a space.
            String pulledTitle = URLDecoder.decode(eaq.getExamTakenQuestionsQuestText(), "UTF-8");
            tv_historyQuestion.setText(pulledTitle);


            tv_historyQuestion.setText(pulledTitle);
            tv_historyQuestion.setTextSize(textSize);
            tv_historyQuestion.setTextColor(ContextCompat.getColor(this,R.color.black));

            quest_id = eaq.getExamTakenQuestionsId();
            temp_option1 = eaq.getExamTakenQuestionsOption1();
            temp_option2 = eaq.getExamTakenQuestionsOption2();
            temp_option3 = eaq.getExamTakenQuestionsOption3();
            temp_option4 = eaq.getExamTakenQuestionsOption4();
            correct_answer = eaq.getExamTakenQuestionsCorrectAnswer();
            selected_answer = eaq.getExamTakenQuestionsSelectedAnswer();


            // The negative attribute means "not enabled". ColorStateList takes the first matching
            // state set, so disabled options get a dark grey button and enabled ones a black
            // button.
            int[][] states = new int[][]{
                    new int[]{-android.R.attr.state_enabled}, // disabled
                    new int[]{android.R.attr.state_enabled} // enabled

            };

            int[] colors = new int[]{
                    Color.DKGRAY, // disabled

                    Color.BLACK // enabled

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

            // The letter prefixes match the A to D codes stored for the selected and correct
            // answers.
            option1.setText("A. " + URLDecoder.decode(eaq.getExamTakenQuestionsOption1(), "UTF-8") + "");
            option2.setText("B. " + URLDecoder.decode(eaq.getExamTakenQuestionsOption2(), "UTF-8") + "");
            option3.setText("C. " + URLDecoder.decode(eaq.getExamTakenQuestionsOption3(), "UTF-8") + "");
            option4.setText("D. " + URLDecoder.decode(eaq.getExamTakenQuestionsOption4(), "UTF-8") + "");

            // Mode strings are compared exactly. A mode matching no branch gets only the question
            // text, option texts, tint and text size.
            if (exam_mode.equals("Assessment Mode")) {

                // The recorded choice is checked and left enabled, and the other three are
                // disabled, so their buttons take the grey disabled tint and cannot be changed.
                if (selected_answer.equals("A")) {

                    option1.setChecked(true);
                    option1.setEnabled(true);
                    option2.setEnabled(false);
                    option3.setEnabled(false);
                    option4.setEnabled(false);

                } else if (selected_answer.equals("B")) {

                    option2.setChecked(true);
                    option2.setEnabled(true);
                    option1.setEnabled(false);
                    option3.setEnabled(false);
                    option4.setEnabled(false);

                } else if (selected_answer.equals("C")) {

                    option3.setChecked(true);
                    option3.setEnabled(true);
                    option2.setEnabled(false);
                    option1.setEnabled(false);
                    option4.setEnabled(false);

                } else if (selected_answer.equals("D")) {

                    option4.setChecked(true);
                    option4.setEnabled(true);
                    option2.setEnabled(false);
                    option3.setEnabled(false);
                    option1.setEnabled(false);

                }

                // Only the correct option is coloured "passed" and the other three "failed". A
                // wrong pick therefore shows as a checked option in the failed colour.
                if(correct_answer.equals("A")){

                    option1.setTextColor(ContextCompat.getColor(this,R.color.passed));
                    option2.setTextColor(ContextCompat.getColor(this,R.color.failed));
                    option3.setTextColor(ContextCompat.getColor(this,R.color.failed));
                    option4.setTextColor(ContextCompat.getColor(this,R.color.failed));
                }
                else if(correct_answer.equals("B")){

                    option1.setTextColor(ContextCompat.getColor(this,R.color.failed));
                    option2.setTextColor(ContextCompat.getColor(this,R.color.passed));
                    option3.setTextColor(ContextCompat.getColor(this,R.color.failed));
                    option4.setTextColor(ContextCompat.getColor(this,R.color.failed));
                }
                else if(correct_answer.equals("C")){

                    option1.setTextColor(ContextCompat.getColor(this,R.color.failed));
                    option2.setTextColor(ContextCompat.getColor(this,R.color.failed));
                    option3.setTextColor(ContextCompat.getColor(this,R.color.passed));
                    option4.setTextColor(ContextCompat.getColor(this,R.color.failed));
                }
                else if(correct_answer.equals("D")){

                    option1.setTextColor(ContextCompat.getColor(this,R.color.failed));
                    option2.setTextColor(ContextCompat.getColor(this,R.color.failed));
                    option3.setTextColor(ContextCompat.getColor(this,R.color.failed));
                    option4.setTextColor(ContextCompat.getColor(this,R.color.passed));
                }

                // Shows the raw stored selected_answer, so an unanswered question prints whatever
                // value was recorded.
                correct_details.setText("Selected Answer : " + selected_answer + "\n" + "Correct Answer : " + correct_answer + "\n\n"  + "Competence : " + topicDesc);
                correct_details.setTextSize(textSize);
                correct_details.setTextColor(ContextCompat.getColor(this,R.color.black));
            } else if (exam_mode.equals("Practice Mode")) {

                // Stays empty unless the recorded answer is one of A to D, so in this mode an
                // unanswered question shows a blank selected answer rather than the stored value.
                String tempSelectAns = "";

                if (selected_answer.equals("A")) {

                    tempSelectAns = "A";
                    option1.setChecked(true);
                    option1.setEnabled(true);
                    option2.setEnabled(false);
                    option3.setEnabled(false);
                    option4.setEnabled(false);

                } else if (selected_answer.equals("B")) {

                    tempSelectAns = "B";
                    option2.setChecked(true);
                    option2.setEnabled(true);
                    option1.setEnabled(false);
                    option3.setEnabled(false);
                    option4.setEnabled(false);

                } else if (selected_answer.equals("C")) {

                    tempSelectAns = "C";
                    option3.setChecked(true);
                    option3.setEnabled(true);
                    option2.setEnabled(false);
                    option1.setEnabled(false);
                    option4.setEnabled(false);

                } else if (selected_answer.equals("D")) {

                    tempSelectAns = "D";
                    option4.setChecked(true);
                    option4.setEnabled(true);
                    option2.setEnabled(false);
                    option3.setEnabled(false);
                    option1.setEnabled(false);

                }

                if(correct_answer.equals("A")){

                    option1.setTextColor(ContextCompat.getColor(this,R.color.passed));
                    option2.setTextColor(ContextCompat.getColor(this,R.color.failed));
                    option3.setTextColor(ContextCompat.getColor(this,R.color.failed));
                    option4.setTextColor(ContextCompat.getColor(this,R.color.failed));
                }
                else if(correct_answer.equals("B")){

                    option1.setTextColor(ContextCompat.getColor(this,R.color.failed));
                    option2.setTextColor(ContextCompat.getColor(this,R.color.passed));
                    option3.setTextColor(ContextCompat.getColor(this,R.color.failed));
                    option4.setTextColor(ContextCompat.getColor(this,R.color.failed));
                }
                else if(correct_answer.equals("C")){

                    option1.setTextColor(ContextCompat.getColor(this,R.color.failed));
                    option2.setTextColor(ContextCompat.getColor(this,R.color.failed));
                    option3.setTextColor(ContextCompat.getColor(this,R.color.passed));
                    option4.setTextColor(ContextCompat.getColor(this,R.color.failed));
                }
                else if(correct_answer.equals("D")){

                    option1.setTextColor(ContextCompat.getColor(this,R.color.failed));
                    option2.setTextColor(ContextCompat.getColor(this,R.color.failed));
                    option3.setTextColor(ContextCompat.getColor(this,R.color.failed));
                    option4.setTextColor(ContextCompat.getColor(this,R.color.passed));
                }

                // Practice mode differs from Assessment only here, in printing tempSelectAns
                // instead of selected_answer.
                correct_details.setText("Selected Answer : " + tempSelectAns + "\n" + "Correct Answer : " + correct_answer + "\n\n"  + "Competence : " + topicDesc);
                correct_details.setTextSize(textSize);
                correct_details.setTextColor(ContextCompat.getColor(this,R.color.black));


            } else if (exam_mode.equals("Pre-Board Mode") || exam_mode.equals("Pre-Board Per Competence Mode")) {

                // Pre-Board exams can mix topics, so the competence text is read per question from
                // that question's own topic id instead of the exam-level topicDesc.
                String TopicDesc = db.selectValue(eaq.getExamTakenQuestionsTopicTblId(), "topic_tbl", "topic_desc");

                if (selected_answer.equals("A")) {

                    option1.setChecked(true);
                    option1.setEnabled(true);
                    option2.setEnabled(false);
                    option3.setEnabled(false);
                    option4.setEnabled(false);

                } else if (selected_answer.equals("B")) {

                    option2.setChecked(true);
                    option2.setEnabled(true);
                    option1.setEnabled(false);
                    option3.setEnabled(false);
                    option4.setEnabled(false);

                } else if (selected_answer.equals("C")) {

                    option3.setChecked(true);
                    option3.setEnabled(true);
                    option2.setEnabled(false);
                    option1.setEnabled(false);
                    option4.setEnabled(false);

                } else if (selected_answer.equals("D")) {

                    option4.setChecked(true);
                    option4.setEnabled(true);
                    option2.setEnabled(false);
                    option3.setEnabled(false);
                    option1.setEnabled(false);

                }

                if(correct_answer.equals("A")){

                    option1.setTextColor(ContextCompat.getColor(this,R.color.passed));
                    option2.setTextColor(ContextCompat.getColor(this,R.color.failed));
                    option3.setTextColor(ContextCompat.getColor(this,R.color.failed));
                    option4.setTextColor(ContextCompat.getColor(this,R.color.failed));
                }
                else if(correct_answer.equals("B")){

                    option1.setTextColor(ContextCompat.getColor(this,R.color.failed));
                    option2.setTextColor(ContextCompat.getColor(this,R.color.passed));
                    option3.setTextColor(ContextCompat.getColor(this,R.color.failed));
                    option4.setTextColor(ContextCompat.getColor(this,R.color.failed));
                }
                else if(correct_answer.equals("C")){

                    option1.setTextColor(ContextCompat.getColor(this,R.color.failed));
                    option2.setTextColor(ContextCompat.getColor(this,R.color.failed));
                    option3.setTextColor(ContextCompat.getColor(this,R.color.passed));
                    option4.setTextColor(ContextCompat.getColor(this,R.color.failed));
                }
                else if(correct_answer.equals("D")){

                    option1.setTextColor(ContextCompat.getColor(this,R.color.failed));
                    option2.setTextColor(ContextCompat.getColor(this,R.color.failed));
                    option3.setTextColor(ContextCompat.getColor(this,R.color.failed));
                    option4.setTextColor(ContextCompat.getColor(this,R.color.passed));
                }

                correct_details.setText("Selected Answer : " + selected_answer + "\n" + "Correct Answer : " + correct_answer + "\n\n"  + "Competence : " + TopicDesc);
                correct_details.setTextSize(textSize);
                correct_details.setTextColor(ContextCompat.getColor(this,R.color.black));

            }
            else if(exam_mode.equals("Scan Mode")){

                // Scan shows the correct option checked and in the passed colour.
                String tempCorrectAns = correct_answer;
                // Example: correct answer "C" gives i = 2 and 'A' + 2 = 'C', so option3 is
                // checked, enabled and coloured passed, while the rest are unchecked, disabled and
                // coloured failed. The user's own selection is not shown in this mode.
                RadioButton[] options = {option1, option2, option3, option4};
                for (int i = 0; i < options.length; i++) {
                    boolean correct = tempCorrectAns.equals(String.valueOf((char) ('A' + i)));
                    options[i].setChecked(correct);
                    options[i].setEnabled(correct);
                    options[i].setTextColor(ContextCompat.getColor(this, correct ? R.color.passed : R.color.failed));
                }

                // Omits the selected answer, matching the options above, which show only the
                // correct one.
                correct_details.setText("Correct Answer : " + tempCorrectAns + "\n\n"  + "Competence : " + topicDesc);
                correct_details.setTextSize(textSize);
                correct_details.setTextColor(ContextCompat.getColor(this,R.color.black));
            }

            // Applied after the mode branches so every mode gets the configured size.
            option1.setTextSize(textSize);
            option2.setTextSize(textSize);
            option3.setTextSize(textSize);
            option4.setTextSize(textSize);
        }

        // Advancing after drawing makes answerCnt point past the shown question, which the Prev
        // button and swipe handlers rely on.
        answerCnt = answerCnt + 1;

        // Taken together, these two checks leave Prev visible only when answerCnt is 2 or more,
        // that is, when index 1 or later is on screen.
        if (answerCnt >= 1) {
            btnPrev.setVisibility(View.VISIBLE);
        }
        if (answerCnt <= 1) {
            btnPrev.setVisibility(View.INVISIBLE);
        }
        // When the last index has just been drawn, Next becomes an exit. Going back with Prev
        // redraws an earlier question and takes the else branch, which restores the normal Next
        // behaviour.
        if (answerCnt >= Totalquestcnt) {
            btnNext.setText("Back to history");

            // Exits the same way as the back key and ad dismissal: this activity finishes and
            // HistoryActivity is started with tabIndex false.
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    Intent intent = new Intent(getApplication(), HistoryActivity.class);
                    intent.putExtra("tabIndex", false);
                    startActivity(intent);
                }
            });

        } else { btnNext.setText("Next");

                // Re-registered on each redraw so that it replaces any exit listener set while the
                // last question was shown.
                btnNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            HMShowQuestion(exam_taken_tbl_id, answerCnt);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                });

        }
    }
    /**
     * Shows the interstitial only if one is loaded; otherwise it just logs.
     */
    public void showAd(){

        if(mInterstitialAd != null)
            mInterstitialAd.show(this);
        else
            Log.d("RESULT", "Ad failed to load2");

    }

    /**
     * Loads the ad asynchronously; the callbacks store or clear mInterstitialAd.
     */
    private void loadIntertitialAd(){

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this,getString(R.string.intertitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback(){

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

                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();

                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();

                        Log.d("RESULT", "Ad dismissed");
                        finish();
                        Intent intent = new Intent(getApplication(), HistoryActivity.class);
                        intent.putExtra("tabIndex", false);
                        startActivity(intent);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);

                        Log.d("RESULT", "Ad failed to show");

                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();

                        Log.d("RESULT", "Ad showed successfully");
                        // Cleared once shown so showAd will not present the same ad again.
                        mInterstitialAd = null;
                    }
                });

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Uses the framework fragment manager: pending back-stack entries are popped first, and
        // only when none remain does back leave for HistoryActivity.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            finish();
            Intent intent = new Intent(getApplication(), HistoryActivity.class);
            intent.putExtra("tabIndex", false);
            startActivity(intent);
        }
    }
}
