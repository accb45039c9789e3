/*
 * Shows a finished exam's questions for one topic one at a time, read-only, with the learner's
 * choice checked and the options coloured by whether they are the correct one. onCreate reads the
 * exam and topic ids from the intent and loads the topic text, text size and question count. It
 * then wires the buttons and the swipe detector and shows the first question. Every navigation
 * path calls PBMShowQuestion, which draws the question at a position and advances the shared
 * answerCnt field, so Previous subtracts two before calling it. PBMShowQuestion also swaps the
 * Next button's handler, so on the last question Next closes the screen.
 */
package com.evvaro.peerprc;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class ResultPBReviewActivity extends AppCompatActivity implements SimpleGestureFilter.SimpleGestureListener {

    //PBM
    Integer topic_id, exam_taken_id, textSize, TotalquestCnt;
    private Toolbar mToolbar;
    /**
     * Overwritten by each PBMShowQuestion call with the current row's values; correct_answer is
     * blanked there when the question was left unanswered.
     */
    String temp_option1, temp_option2, temp_option3, temp_option4, correct_answer, selected_answer,exam_mode,topicDesc;
    /**
     * Index of the next question to show, one past the question on screen: after position 0 is
     * drawn it holds 1. The buttons, the swipes and PBMShowQuestion all read and change it, so
     * stepping back one question means subtracting two.
     */
    Integer answerCnt = 0;
    Button btnPrev, btnNext;
    TextView tv_reviewPB, tv_cnt, correct_details;
    RadioButton option1, option2, option3, option4;
    /**
     * Fed every touch from dispatchTouchEvent; the onSwipe override given to it in onCreate does
     * the swipe navigation.
     */
    private SimpleGestureFilter detector;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_pbreview);

        //for tool bar
        mToolbar = findViewById(R.id.nav_action);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(R.string.app_name);
        mToolbar.setLogo(R.drawable.peer_50);

        DatabaseHelper db = new DatabaseHelper(this);
        Bundle extras = getIntent().getExtras();
        // Bundle.getInt returns 0 for a missing key, so a missing id is queried as 0 rather than
        // failing here.
        exam_taken_id = extras.getInt("exam_taken_id");

        Bundle topic = getIntent().getExtras();
        topic_id = topic.getInt("topic_id");
        // Shown as the competence line under every question in the details text.
        topicDesc = db.selectValue(topic_id,"topic_tbl","topic_desc");


        // Applied later to the question, all four options and the details text of every question
        // shown.
        textSize= db.selectValueInt(1,"setting_tbl","text_size");

        // Counts the rows for this exam and topic; it feeds the "n / total" counter, the end check
        // for Next and left swipes, and the switch to the Back to result label.
        TotalquestCnt = db.GetCount("exam_taken_quest_tbl", " WHERE exam_taken_tbl_id = " + exam_taken_id + " AND topic_tbl_id = " + topic_id);
        detector = new SimpleGestureFilter(this, this) {

            @Override
            public void onSwipe(int direction) {
                // SWIPE_LEFT shows the next question, SWIPE_RIGHT the previous one
                switch (direction) {
                    case SimpleGestureFilter.SWIPE_LEFT:

                        // answerCnt reaching the total means the last question is already on
                        // screen: with 10 questions, answerCnt is 10 after position 9 is drawn, so
                        // a left swipe only shows the toast.
                        if (answerCnt >= TotalquestCnt) {
                            Toast.makeText(ResultPBReviewActivity.this, "Click Back To Result button to exit.", Toast.LENGTH_LONG).show();

                        } else {
                            try {
                                PBMShowQuestion(exam_taken_id, answerCnt, topic_id);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }

                        break;
                    case SimpleGestureFilter.SWIPE_RIGHT:
                        // answerCnt of 1 or less means the first question is on screen, so there
                        // is no earlier one to show.
                        if (answerCnt <= 1) {
                            Toast.makeText(ResultPBReviewActivity.this, "No previous question to display.", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                // Subtracting two undoes the step past the current question and
                                // goes back one more: showing position 3 leaves answerCnt at 4,
                                // and 4 - 2 = 2 draws the previous question.
                                answerCnt = answerCnt - 2;
                                PBMShowQuestion(exam_taken_id, answerCnt, topic_id);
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
        };
        //declaration of widget - PBM
        tv_reviewPB = findViewById(R.id.tv_reviewPB);
        option1 = findViewById(R.id.rb_PBMoption1);
        option2 = findViewById(R.id.rb_PBMoption2);
        option3 = findViewById(R.id.rb_PBMoption3);
        option4 = findViewById(R.id.rb_PBMoption4);
        correct_details = findViewById(R.id.correct_details);
        btnPrev = findViewById(R.id.btn_prev);
        btnNext = findViewById(R.id.btn_next);
        // Hidden at start; PBMShowQuestion makes it visible from the second question onward.
        btnPrev.setVisibility(View.INVISIBLE);
        //next button
        final View.OnClickListener nextListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    PBMShowQuestion(exam_taken_id, answerCnt, topic_id);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        };
        // Only the initial handler: each PBMShowQuestion call that draws a row replaces it with a
        // new next handler or with one that closes the screen.
        btnNext.setOnClickListener(nextListener);

        //previous button
        final View.OnClickListener prevtListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Same two-step rewind as the right swipe; the button is only visible while
                // answerCnt is 2 or more, so this lands on position 0 or later.
                answerCnt = answerCnt - 2;
                try {
                    PBMShowQuestion(exam_taken_id, answerCnt, topic_id);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        };
        btnPrev.setOnClickListener(prevtListener);
        try {
            // Drawing position 0 also moves answerCnt to 1 and installs the matching Next handler.
            PBMShowQuestion(exam_taken_id, answerCnt, topic_id);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        // Call onTouchEvent of SimpleGestureFilter class
        this.detector.onTouchEvent(me);
        return super.dispatchTouchEvent(me);
    }

    /**
     * Left empty; the swipe handling for this screen is the override on the detector built in
     * onCreate.
     */
    @Override
    public void onSwipe(int direction) {

    }

    @Override
    public void onDoubleTap() {

    }

    //PBM
    public void PBMShowQuestion(Integer exam_taken_id, Integer position, Integer id) throws UnsupportedEncodingException {
        RadioGroup rbGroup = (RadioGroup) findViewById(R.id.rbgroup_pb_review);
        // Clears the previous question's check so only this question's saved choice appears.
        rbGroup.clearCheck();
        DatabaseHelper db = new DatabaseHelper(this);
        List<ExamTakenQuestions> quest_list = db.getQuestionByTopic(exam_taken_id, id, position);
        tv_cnt = findViewById(R.id.tv_cnt);
        // position + 1 is added as numbers before the string join, so position 0 with 10 questions
        // shows "1 / 10". This runs even when the query returns no row.
        tv_cnt.setText(position + 1 + " / " + TotalquestCnt);
        for (ExamTakenQuestions q : quest_list) {
            // Stored texts are URL-encoded and decoded as UTF-8, so a "+" in the stored text
            // displays as a space.
            String question = URLDecoder.decode(q.getExamTakenQuestionsQuestText(), "UTF-8");
            tv_reviewPB.setText(question);
            tv_reviewPB.setTextSize(textSize);
            tv_reviewPB.setTextColor(ContextCompat.getColor(this, R.color.black));
            temp_option1 = q.getExamTakenQuestionsOption1();
            temp_option2 = q.getExamTakenQuestionsOption2();
            temp_option3 = q.getExamTakenQuestionsOption3();
            temp_option4 = q.getExamTakenQuestionsOption4();
            correct_answer = q.getExamTakenQuestionsCorrectAnswer();
            selected_answer = q.getExamTakenQuestionsSelectedAnswer();

            // Radio circles turn dark gray when disabled and black when enabled, which dims every
            // option except the learner's choice.
            int[][] states1 = new int[][]{
                    new int[]{-android.R.attr.state_enabled}, // disabled
                    new int[]{android.R.attr.state_enabled}, // enabled
            };
            int[] colors1 = new int[]{
                    Color.DKGRAY, // disabled
                    Color.BLACK, // enabled
            };
            ColorStateList rbtintString1 = new ColorStateList(states1, colors1);
            option1.setButtonTintList(rbtintString1);
            option1.invalidate();//to force refresh
            option2.setButtonTintList(rbtintString1);
            option2.invalidate();
            option3.setButtonTintList(rbtintString1);
            option3.invalidate();
            option4.setButtonTintList(rbtintString1);
            option4.invalidate();

            option1.setText("A. " + URLDecoder.decode(q.getExamTakenQuestionsOption1(), "UTF-8"));

            option2.setText("B. " + URLDecoder.decode(q.getExamTakenQuestionsOption2(), "UTF-8"));

            option3.setText("C. " + URLDecoder.decode(q.getExamTakenQuestionsOption3(), "UTF-8"));

            option4.setText("D. " + URLDecoder.decode(q.getExamTakenQuestionsOption4(), "UTF-8"));


            //widget and color for selected item
            if (!selected_answer.isEmpty()) {

                if (selected_answer.equals("A")) {
                    option1.setChecked(true);
                    option1.setEnabled(true);
                    option2.setEnabled(false);
                    option3.setEnabled(false);
                    option4.setEnabled(false);
                } else if (selected_answer.equals("B")) {
                    option2.setChecked(true);
                    option1.setEnabled(false);
                    option2.setEnabled(true);
                    option3.setEnabled(false);
                    option4.setEnabled(false);
                } else if (selected_answer.equals("C")) {
                    option3.setChecked(true);
                    option1.setEnabled(false);
                    option2.setEnabled(false);
                    option3.setEnabled(true);
                    option4.setEnabled(false);
                } else if (selected_answer.equals("D")) {
                    option4.setChecked(true);
                    option1.setEnabled(false);
                    option2.setEnabled(false);
                    option3.setEnabled(false);
                    option4.setEnabled(true);
                }
                //coloring for correct answer
                if (correct_answer.equals("A")) {
                    option1.setTextColor(ContextCompat.getColor(this, R.color.passed));
                    option2.setTextColor(ContextCompat.getColor(this, R.color.failed));
                    option3.setTextColor(ContextCompat.getColor(this, R.color.failed));
                    option4.setTextColor(ContextCompat.getColor(this, R.color.failed));

                } else if (correct_answer.equals("B")) {
                    option1.setTextColor(ContextCompat.getColor(this, R.color.failed));
                    option2.setTextColor(ContextCompat.getColor(this, R.color.passed));
                    option3.setTextColor(ContextCompat.getColor(this, R.color.failed));
                    option4.setTextColor(ContextCompat.getColor(this, R.color.failed));
                } else if (correct_answer.equals("C")) {
                    option1.setTextColor(ContextCompat.getColor(this, R.color.failed));
                    option2.setTextColor(ContextCompat.getColor(this, R.color.failed));
                    option3.setTextColor(ContextCompat.getColor(this, R.color.passed));
                    option4.setTextColor(ContextCompat.getColor(this, R.color.failed));
                } else if (correct_answer.equals("D")) {
                    option1.setTextColor(ContextCompat.getColor(this, R.color.failed));
                    option2.setTextColor(ContextCompat.getColor(this, R.color.failed));
                    option3.setTextColor(ContextCompat.getColor(this, R.color.failed));
                    option4.setTextColor(ContextCompat.getColor(this, R.color.passed));
                }
            } else {
                // Unanswered question: the correct answer is blanked so the details show it empty,
                // and all four options stay black and disabled.
                correct_answer="";
                option1.setTextColor(ContextCompat.getColor(this, R.color.black));
                option2.setTextColor(ContextCompat.getColor(this, R.color.black));
                option3.setTextColor(ContextCompat.getColor(this, R.color.black));
                option4.setTextColor(ContextCompat.getColor(this, R.color.black));
                option1.setEnabled(false);
                option2.setEnabled(false);
                option3.setEnabled(false);
                option4.setEnabled(false);
            }
            option1.setTextSize(textSize);
            option2.setTextSize(textSize);
            option3.setTextSize(textSize);
            option4.setTextSize(textSize);


            // With selected B and correct A this shows "Selected Answer : B", "Correct Answer :
            // A", a blank line, then the topic's competence.
            correct_details.setText("Selected Answer : "+selected_answer+"\nCorrect Answer : "+correct_answer+"\n\nCompetence : "+topicDesc);
            correct_details.setTextSize(textSize);
            correct_details.setTextColor(ContextCompat.getColor(this, R.color.black));


            // Moves the shared counter past the question just drawn; the button logic below and
            // every later navigation depend on it.
            answerCnt = answerCnt + 1;
            //for button next or result
            if (answerCnt >= 1)
                btnPrev.setVisibility(View.VISIBLE);
            // Applied after the check above, this leaves Previous visible only when answerCnt is 2
            // or more.
            if (answerCnt <= 1)
                btnPrev.setVisibility(View.INVISIBLE);
            if (answerCnt >= TotalquestCnt) {
                btnNext.setText("Back to result");
            } else {
                btnNext.setText("Next");
            }
            // Once answerCnt equals the total, Next is relabelled and its handler calls finish()
            // instead of loading another question; with 10 questions this happens after position 9
            // is drawn.
            if (answerCnt >= TotalquestCnt) {
                final View.OnClickListener resultListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                };
                btnNext.setOnClickListener(resultListener);
            } else {
                final View.OnClickListener nextListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            // Reads answerCnt at click time, so changes made by Previous or a
                            // swipe are picked up.
                            PBMShowQuestion(exam_taken_id, answerCnt, id);

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                };
                btnNext.setOnClickListener(nextListener);
            }


        }
    }


    @Override
    public void onBackPressed() {
        // Pops an entry from the framework fragment back stack if one exists; otherwise it runs
        // the default back action and finishes the activity.
        int count = getFragmentManager().getBackStackEntryCount();

        if (count > 0) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
            finish();

        }

    }


}
