/*
 * Runs a timed pre-board exam. A background task creates a new exam record and its questions, then
 * the screen shows them one at a time with four lettered options. PMShowQuestion is the only way
 * to move between questions. Before loading the next one it calls UpdateScore, which stores the
 * checked option and adjusts the running score, and it advances answerCnt, the shared index that
 * Next, Previous and swipes rely on. A CountDownTimer allows one minute per question; it is
 * cancelled on pause and rebuilt from remainingTime on resume. Finishing or running out of time
 * saves the exam with "Y", quitting or declining to continue saves it with "N", and each then
 * opens the result screen.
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class QuestionPreboardActivity extends AppCompatActivity implements SimpleGestureFilter.SimpleGestureListener {

    /**
     * Set up in onCreate; dispatchTouchEvent gives it every touch, and it reports swipes back to
     * this activity through onSwipe.
     */
    private SimpleGestureFilter detector;

    Context context;

    /**
     * answerCnt is the index of the question after the one on screen, because PMShowQuestion
     * increments it after loading. score is the running total kept by UpdateScore. remainingTime
     * holds the timer's last value in milliseconds and stays null until the first tick.
     */
    Integer exam_taken_id, course_id, remainingTime, topic_id = 0, questCnt, Totalquestcnt, answerCnt, score = 0, textSize;
    RadioButton option1, option2, option3, option4;
    TextView tv_pmQuestion, tv_count, correct_details;
    Button btnPrev, btnNext;
    ProgressDialog progresRing;
    RelativeLayout rl_main_container;
    /**
     * correct_answer is the option letter of the question on screen and is compared by
     * UpdateScore. selected_answer is written as a side effect of cntSelectedRb, and keeps its old
     * value when nothing is checked.
     */
    String correct_answer, is_correct_answer, topicDesc, temp_option1, temp_option2, temp_option3, temp_option4, selected_answer, prev_answer;

    /**
     * Per instance, so a new screen never finds another one's timer. onPause cancels and clears
     * it so a later start or resume does not find a stale one.
     */
    private CountDownTimer countDownTimer;
    /**
     * Looked up in onPostExecute just before the timer starts; both tick handlers write the time
     * into it.
     */
    private TextView countdownTimerText;

    ImageButton imb;

    private Toolbar mToolbar;

    int noOfMinutes;
    /**
     * Row id of the question on screen. PMShowQuestion sets it only after UpdateScore has run, so
     * UpdateScore always writes to the question being left. bookmark toggles this row.
     */
    Integer quest_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_preboard);

        mToolbar = (Toolbar) findViewById(R.id.nav_bookmark);
        setSupportActionBar(mToolbar);

        rl_main_container = (RelativeLayout) findViewById(R.id.rl_main_container);
        tv_pmQuestion = (TextView) findViewById(R.id.tv_preboardQuestion);

        option1 = (RadioButton) findViewById(R.id.rb_PMoption1);
        option2 = (RadioButton) findViewById(R.id.rb_PMoption2);
        option3 = (RadioButton) findViewById(R.id.rb_PMoption3);
        option4 = (RadioButton) findViewById(R.id.rb_PMoption4);

        correct_details = (TextView) findViewById(R.id.correct_details);
        btnNext = (Button) findViewById(R.id.btn_next);
        btnNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A checked option is required so that UpdateScore has an answer to store. The
                // null check covers the time before the background task assigns exam_taken_id.
                if (cntSelectedRb() > 0) {
                    if (exam_taken_id != null) {
                        try {
                            PMShowQuestion(exam_taken_id, answerCnt);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(QuestionPreboardActivity.this, "Please wait the process to finish", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(QuestionPreboardActivity.this, "Please select an answer.", Toast.LENGTH_LONG).show();
                }

            }

        });
        btnPrev = (Button) findViewById(R.id.btn_prev);
        btnPrev.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Two decrements are needed because answerCnt already points one past the shown
                // question. For example, with index 3 on screen answerCnt is 4; it drops to 2,
                // index 2 is shown, and answerCnt becomes 3.
                answerCnt--;
                answerCnt--;
                try {
                    btnNext.setText("Next");
                    // Going back from the last question turns "View Result" into Next again. This
                    // listener does not ask for a checked option, and PMShowQuestion replaces it
                    // on its next call.
                    btnNext.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            if (exam_taken_id != null) {
                                try {
                                    PMShowQuestion(exam_taken_id, answerCnt);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(QuestionPreboardActivity.this, "Please wait the process to finish", Toast.LENGTH_LONG).show();
                            }
                        }

                    });

                    PMShowQuestion(exam_taken_id, answerCnt);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

        });

        // The course chosen by the caller decides which questions AutoCreateQuestionsPreboard
        // creates. It is also passed on to the result screen.
        course_id = getIntent().getExtras().getInt("course_id");

        ProcessData processData = new ProcessData(context);
        // Exam creation runs off the UI thread. The timer and the first question start only in
        // onPostExecute.
        processData.execute();

        progresRing = ProgressDialog.show(QuestionPreboardActivity.this, "Generating Questions", "Loading...", true);
        // The dialog is not cancelable, so navigation cannot start before loading ends.
        progresRing.setCancelable(false);

        // The anonymous subclass gives the filter's own callbacks empty bodies. This activity is
        // passed in as the listener and handles swipes in onSwipe.
        detector = new SimpleGestureFilter(this, this) {
            @Override
            public void onDoubleTap() {
            }

            @Override
            public void onSwipe(int direction) {
            }
        };

        imb = (ImageButton) mToolbar.findViewById(R.id.toolbar_bm);
        // The star icon toggles the bookmark of the question currently on screen, using quest_id.
        imb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookmark();
            }
        });

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        // Call onTouchEvent of SimpleGestureFilter class
        detector.onTouchEvent(me);
        // The event still goes through normal dispatch, so buttons and radio options get it after
        // the filter has seen it.
        return super.dispatchTouchEvent(me);
    }

    @Override
    public void onSwipe(int direction) {
        // SWIPE_LEFT moves to the next question, SWIPE_RIGHT back to the previous one
        switch (direction) {

            case SimpleGestureFilter.SWIPE_LEFT:
                // Same guard as Next: a checked option is needed so it can be stored and scored
                // before moving on.
                if (cntSelectedRb() > 0) {
                    // answerCnt at or above the total means the last question is already shown.
                    // For example, with 20 questions, index 19 on screen leaves answerCnt at 20.
                    if (answerCnt >= Totalquestcnt) {
                        Toast.makeText(this, "Click View Result button to exit.", Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            PMShowQuestion(exam_taken_id, answerCnt);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Toast.makeText(this, "Please select an answer.", Toast.LENGTH_LONG).show();
                }

                break;

            case SimpleGestureFilter.SWIPE_RIGHT:
                // answerCnt of 1 means index 0, the first question, is on screen.
                if (answerCnt <= 1) {
                    Toast.makeText(this, "No previous question to display.", Toast.LENGTH_SHORT).show();
                } else {
                    // Same two-step rewind as the Previous button: back past the shown question to
                    // the one before it.
                    answerCnt--;
                    answerCnt--;
                    try {
                        PMShowQuestion(exam_taken_id, answerCnt);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                break;

        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    public void onDoubleTap() {
    }

    /**
     * Loads the question at index answerCount for the exam, restores any answer stored for it, and
     * fills the question, the options and the competence label. It then advances answerCnt and
     * rewires Next to either continue or show results.
     */
    public void PMShowQuestion(Integer exam_taken_id, Integer answerCount) throws UnsupportedEncodingException {

        // Must run first, while quest_id, correct_answer and the checked option still belong to
        // the question being left. After clearCheck and the reload they would describe the new
        // question.
        UpdateScore();

        // clear everything on click of next
        final RadioGroup rg_PM_group = (RadioGroup) findViewById(R.id.rbgroup_preboard);
        rg_PM_group.clearCheck();

        final DatabaseHelper db = new DatabaseHelper(getApplicationContext());
        // One question is expected. If the list is empty, the views keep the previous question,
        // but answerCnt still advances below.
        List<ExamTakenQuestions> list = db.getSpecificQuestion(exam_taken_id, answerCount);

        tv_count = (TextView) findViewById(R.id.tv_preboardcnt);
        tv_count.setVisibility(View.GONE);
        // The "n / total" text is filled in, but the view was just hidden, so it is not shown.
        tv_count.setText((answerCount + 1) + " / " + Totalquestcnt);

        for (ExamTakenQuestions examTakenQuestions : list) {
            String topic = db.selectValue(examTakenQuestions.getExamTakenQuestionsTopicTblId(), "topic_tbl", "topic_desc");
            String selected = examTakenQuestions.getExamTakenQuestionsSelectedAnswer();
            // When revisiting a question, its stored letter re-checks the matching option. Any
            // other value leaves every option cleared.
            if (selected.equals("A")) {
                option1.setChecked(true);
            } else if (selected.equals("B")) {
                option2.setChecked(true);
            } else if (selected.equals("C")) {
                option3.setChecked(true);
            } else if (selected.equals("D")) {
                option4.setChecked(true);
            }

            String temp_eu = examTakenQuestions.getExamTakenQuestionsQuestText();
            // Text is stored URL-encoded and decoded as UTF-8. For example, "a+b%3F" shows as "a
            // b?".
            tv_pmQuestion.setText(URLDecoder.decode(temp_eu, "UTF-8"));
            tv_pmQuestion.setTextSize(textSize);
            tv_pmQuestion.setTextColor(ContextCompat.getColor(this, R.color.black));
            // From here on, UpdateScore and bookmark act on this question's row.
            quest_id = examTakenQuestions.getExamTakenQuestionsId();

            // "Y" shows the filled star; any other stored value shows the outline.
            if (examTakenQuestions.getExamTakenQuestionsBookmarked().equals("Y")) {
                imb.setBackgroundResource(R.drawable.ic_stars_black_24dp);
            } else {
                imb.setBackgroundResource(R.drawable.ic_star_border_black_24dp);
            }

            temp_option1 = examTakenQuestions.getExamTakenQuestionsOption1();
            temp_option2 = examTakenQuestions.getExamTakenQuestionsOption2();
            temp_option3 = examTakenQuestions.getExamTakenQuestionsOption3();
            temp_option4 = examTakenQuestions.getExamTakenQuestionsOption4();

            is_correct_answer = examTakenQuestions.getExamTakenQuestionsCorrectAnswer();
            // The correct answer is stored as its option letter ("A" to "D").
            correct_answer = is_correct_answer;


            option1.setText("A. " + URLDecoder.decode(examTakenQuestions.getExamTakenQuestionsOption1(), "UTF-8"));
            option2.setText("B. " + URLDecoder.decode(examTakenQuestions.getExamTakenQuestionsOption2(), "UTF-8"));
            option3.setText("C. " + URLDecoder.decode(examTakenQuestions.getExamTakenQuestionsOption3(), "UTF-8"));
            option4.setText("D. " + URLDecoder.decode(examTakenQuestions.getExamTakenQuestionsOption4(), "UTF-8"));

            // 1. Create a color state list with the colors we want
            int[][] states = new int[][]{
                    new int[]{-android.R.attr.state_enabled},
                    new int[]{android.R.attr.state_enabled}
            };
            // The four tint lists share these arrays: dark gray while an option is disabled, black
            // while it is enabled.
            int[] colors = new int[]{
                    Color.DKGRAY,
                    Color.BLACK
            };
            ColorStateList colorStateList = new ColorStateList(states, colors);
            option1.setButtonTintList(colorStateList);// Set the colors for disabled/enabled states.
            option1.invalidate();// Invalidate the view to force a redraw in the new tint


            // 1. Create a color state list with the colors we want
            ColorStateList colorStateList2 = new ColorStateList(states, colors);
            option2.setButtonTintList(colorStateList2);// Set the colors for disabled/enabled states.
            option2.invalidate();// Invalidate the view to force a redraw in the new tint

            // 1. Create a color state list with the colors we want
            ColorStateList colorStateList3 = new ColorStateList(states, colors);
            option3.setButtonTintList(colorStateList3);// Set the colors for disabled/enabled states.
            option3.invalidate();// Invalidate the view to force a redraw in the new tint

            // 1. Create a color state list with the colors we want
            ColorStateList colorStateList4 = new ColorStateList(states, colors);
            option4.setButtonTintList(colorStateList4);// Set the colors for disabled/enabled states.
            option4.invalidate();// Invalidate the view to force a redraw in the new tint

            option1.setTextColor(ContextCompat.getColor(this, R.color.black));
            option2.setTextColor(ContextCompat.getColor(this, R.color.black));
            option3.setTextColor(ContextCompat.getColor(this, R.color.black));
            option4.setTextColor(ContextCompat.getColor(this, R.color.black));
            option1.setTextSize(textSize);
            option2.setTextSize(textSize);
            option3.setTextSize(textSize);
            option4.setTextSize(textSize);
            // The question's topic id is looked up in topic_tbl to label its competence.
            correct_details.setText("Competence : " + topic);
            correct_details.setTextSize(textSize);
            correct_details.setTextColor(ContextCompat.getColor(this, R.color.black));
        }
        // Worked example: showing index 0 makes answerCnt 1. That hides Previous below, and with
        // more than one question Next stays a plain Next.
        answerCnt++;

        // hide previous button on the first question

        if(answerCnt > 1){
            btnPrev.setVisibility(View.VISIBLE);
        }

        if(answerCnt <= 1){
            btnPrev.setVisibility(View.INVISIBLE);
        }

        // The last question is now on screen, so Next becomes the button that saves the exam and
        // opens the results.
        if (answerCnt >= Totalquestcnt) {
            btnNext.setText("View Result");
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    UpdateScore();

                    // The exam is saved as finished ("Y") with the final score and the
                    // milliseconds left at the last tick.
                    db.UpdateExamTaken(exam_taken_id, score, remainingTime, "Y");

                    Intent intent = new Intent(QuestionPreboardActivity.this.getApplication(), ResultPBActivity.class);
                    intent.putExtra("course_id", course_id);
                    intent.putExtra("exam_taken_id", exam_taken_id);
                    intent.putExtra("questCnt", Totalquestcnt);
                    startActivity(intent);
                    finish();

                }
            });
        } else {
            // Any other question gets a Next that again requires a checked option before moving
            // on.
            btnNext.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (cntSelectedRb() > 0) {

                        try {
                            PMShowQuestion(exam_taken_id, answerCnt);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                    } else {
                        Toast.makeText(QuestionPreboardActivity.this, "Please select an answer.", Toast.LENGTH_LONG).show();
                    }
                }

            });
        }
    }

    /**
     * Counts the checked options and, as a side effect, sets selected_answer to the letter of the
     * last checked one. Returns 0 when nothing is checked.
     */
    private Integer cntSelectedRb() {

        Integer selectedCnt = 0;

        if (option1.isChecked()) {
            ++selectedCnt;
            selected_answer = "A";
        }
        if (option2.isChecked()) {
            ++selectedCnt;
            selected_answer = "B";
        }
        if (option3.isChecked()) {
            ++selectedCnt;
            selected_answer = "C";
        }
        if (option4.isChecked()) {
            ++selectedCnt;
            selected_answer = "D";
        }

        return selectedCnt;

    }

    /**
     * Stores the checked letter for quest_id and adjusts score. Worked example with correct answer
     * "B": choosing B on the first visit takes score from 0 to 1. Returning and switching to C
     * first subtracts 1, because the stored B was correct, then adds nothing for C, so score ends
     * at 0. With nothing checked, nothing is stored and score is unchanged. This holds on the
     * first call from onPostExecute, which skips the lookup.
     */
    private void UpdateScore() {

        DatabaseHelper db = new DatabaseHelper(this);

        // A question answered correctly on an earlier visit gives its point back before the
        // checked option is stored and scored again.
        if (cntSelectedRb() > 0 && !"".equals(correct_answer)
                && correct_answer.equals(db.selectValue(quest_id, "exam_taken_quest_tbl", "selected_answer"))) {
            score--;
        }
        // Every checked option writes its letter and adds a point if it matches correct_answer.
        if (option1.isChecked()) {
            db.UpdateStringValue(quest_id, "exam_taken_quest_tbl", "selected_answer", "A");
            prev_answer = "A";
            if ("A".equals(correct_answer)) {
                score++;
            }

        }
        if (option2.isChecked()) {
            db.UpdateStringValue(quest_id, "exam_taken_quest_tbl", "selected_answer", "B");
            prev_answer = "B";
            if ("B".equals(correct_answer)) {
                score++;
            }
        }
        if (option3.isChecked()) {
            db.UpdateStringValue(quest_id, "exam_taken_quest_tbl", "selected_answer", "C");
            prev_answer = "C";
            if ("C".equals(correct_answer)) {
                score++;
            }
        }
        if (option4.isChecked()) {
            db.UpdateStringValue(quest_id, "exam_taken_quest_tbl", "selected_answer", "D");
            prev_answer = "D";
            if ("D".equals(correct_answer)) {
                score++;
            }
        }
    }


    /**
     * Starts a countdown if none is running, and otherwise stops the running one. It is called
     * with the question count, so 20 questions give 20 × 60 × 1000 = 1,200,000 ms.
     */
    private void timer(Integer minutes) {
        if (countDownTimer == null) {
            String timerInput = minutes + "";
            //if minutes are not empty
            if (!timerInput.equals("") && timerInput.length() > 0) {
                //converting minutes to milli seconds
                noOfMinutes = Integer.parseInt(timerInput) * 60 * 1000;
                startTimer(noOfMinutes);
            } else {
                Toast.makeText(QuestionPreboardActivity.this, "Please enter no. of Minutes.", Toast.LENGTH_SHORT).show();
            }
        } else {
            stopCountdown();
        }
    }

    // method to stop current count down
    private void stopCountdown() {
        // Clearing the reference lets a later call to timer start a fresh countdown.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Despite its name, the argument is in milliseconds. Each tick comes one second apart.
     */
    private void startTimer(int noOfMinutes) {
        countDownTimer = new CountDownTimer(noOfMinutes, 1000) {
            public void onTick(long millisUntilFinished) {

                // Saved on every tick so onPause, quitting and the results keep the time left. The
                // value fits an int because the countdown started from an int.
                remainingTime = Integer.parseInt(String.valueOf(millisUntilFinished));
                // Splits the milliseconds into hours, minutes and seconds. For example, 3,723,000
                // ms shows as 01:02:03.
                String time = String.format("%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
                );
                // Under 50,000 ms (50 seconds) the time turns to the "failed" color.
                if (millisUntilFinished < 50000) {
                    countdownTimerText.setTextColor(ContextCompat.getColor(QuestionPreboardActivity.this, R.color.failed));
                } else {
                    countdownTimerText.setTextColor(ContextCompat.getColor(QuestionPreboardActivity.this, R.color.black));
                }
                countdownTimerText.setText(time);
                countdownTimerText.setTextSize(textSize);

            }

            // When time runs out, the user must confirm before the checked option is scored and
            // the exam is saved as finished.
            public void onFinish() {
                countdownTimerText.setText("TIME'S UP!!");

                AlertDialog.Builder builder = new AlertDialog.Builder(QuestionPreboardActivity.this);
                builder.setMessage("Your time is up!")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                UpdateScore();
                                DatabaseHelper db = new DatabaseHelper(QuestionPreboardActivity.this);
                                // Saved with zero time left and marked finished.
                                db.UpdateExamTaken(exam_taken_id, score, 0, "Y");

                                Intent intent = new Intent(QuestionPreboardActivity.this.getApplication(), ResultPBActivity.class);
                                intent.putExtra("course_id", course_id);
                                intent.putExtra("exam_taken_id", exam_taken_id);
                                intent.putExtra("questCnt", Totalquestcnt);
                                startActivity(intent);
                                finish();

                            }

                        });

                AlertDialog alert = builder.create();
                alert.show();

                // AlertDialog buttons exist only after show(), so they are recolored here.
                Button btn = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                int _textColor = ContextCompat.getColor(QuestionPreboardActivity.this, R.color.black);
                btn.setTextColor(_textColor);

            }
        }.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // stop the timer when the activity is paused
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Clearing the reference lets onResume create a new timer from remainingTime.
        countDownTimer = null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // resume the timer
        if (remainingTime != null) {

            // remainingTime is still null until the first tick, so the first onResume after
            // onCreate shows no dialog. After a pause, the user chooses whether to go on.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setMessage("Continue?");

            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if (remainingTime != null) {
                        // Counts down from the value saved at the last tick, with the same tick
                        // and time-up handling as startTimer.
                        countDownTimer = new CountDownTimer(remainingTime, 1000) {

                            public void onTick(long millisUntilFinished) {

                                remainingTime = Integer.parseInt(String.valueOf(millisUntilFinished));
                                String time = String.format("%02d:%02d:%02d",
                                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
                                );
                                if (millisUntilFinished < 50000) {
                                    countdownTimerText.setTextColor(ContextCompat.getColor(QuestionPreboardActivity.this, R.color.failed));
                                } else {
                                    countdownTimerText.setTextColor(ContextCompat.getColor(QuestionPreboardActivity.this, R.color.black));
                                }
                                countdownTimerText.setText(time);
                                countdownTimerText.setTextSize(textSize);
                            }

                            public void onFinish() {
                                countdownTimerText.setText("TIME'S UP!!");

                                AlertDialog.Builder builder = new AlertDialog.Builder(QuestionPreboardActivity.this);

                                builder.setMessage("Your time is up!")
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                                UpdateScore();
                                                DatabaseHelper db = new DatabaseHelper(QuestionPreboardActivity.this);
                                                db.UpdateExamTaken(exam_taken_id, score, 0, "Y");

                                                Intent intent = new Intent(QuestionPreboardActivity.this.getApplication(), ResultPBActivity.class);
                                                intent.putExtra("course_id", course_id);
                                                intent.putExtra("exam_taken_id", exam_taken_id);
                                                intent.putExtra("questCnt", Totalquestcnt);
                                                startActivity(intent);
                                                finish();

                                            }

                                        });

                                AlertDialog alert = builder.create();
                                alert.show();

                                Button btn = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                                int _textColor = ContextCompat.getColor(QuestionPreboardActivity.this, R.color.black);
                                btn.setTextColor(_textColor);

                            }
                        }.start();
                    }
                }
            });

            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DatabaseHelper db = new DatabaseHelper(QuestionPreboardActivity.this);
                    // Declining to continue saves the exam as unfinished ("N") with its current
                    // score and time left.
                    db.UpdateExamTaken(exam_taken_id, score, remainingTime, "N");

                    Intent intent = new Intent(QuestionPreboardActivity.this.getApplication(), ResultPBActivity.class);
                    intent.putExtra("course_id", course_id);
                    intent.putExtra("exam_taken_id", exam_taken_id);
                    intent.putExtra("questCnt", Totalquestcnt);
                    startActivity(intent);
                    finish();
                }
            });

            final AlertDialog dialog = builder.create();
            dialog.show();

            Button btn_pos = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            int _textColor = ContextCompat.getColor(this, R.color.black);
            btn_pos.setTextColor(_textColor);

            // Get the Negative button
            Button btn_neg = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            int _textColor2 = ContextCompat.getColor(this, R.color.black);
            btn_neg.setTextColor(_textColor2);
        }
    }

    /**
     * Flips the bookmarked flag of the question on screen between "Y" and "N". It then re-reads
     * the stored value so the icon matches the database.
     */
    public void bookmark () {
        DatabaseHelper db = new DatabaseHelper(this);
        String bm = db.selectValue(quest_id, "exam_taken_quest_tbl", "bookmarked");

        if (bm.equals("Y")) {
            // quest_id is an Integer, so concatenation puts its number into the statement.
            db.execQuery("UPDATE exam_taken_quest_tbl SET bookmarked = 'N' WHERE id = " + quest_id);
        } else {
            db.execQuery("UPDATE exam_taken_quest_tbl SET bookmarked = 'Y' WHERE id = " + quest_id);
        }

        // The icon follows the stored flag rather than the value read before the update.
        String checkBM = db.selectValue(quest_id, "exam_taken_quest_tbl", "bookmarked");
        if (checkBM.equals("Y")) {
            imb.setBackgroundResource(R.drawable.ic_stars_black_24dp);
        } else {
            imb.setBackgroundResource(R.drawable.ic_star_border_black_24dp);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first pops any fragment on the stack. Only with an empty stack does it ask whether
        // to quit.
        if (getFragmentManager().getBackStackEntryCount() > 0)
        {
            getFragmentManager().popBackStack();
        }
        else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want to quit?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // finish() only asks for the activity to close. The save and the jump
                            // to the result screen below still run.
                            QuestionPreboardActivity.this.finish();
                            DatabaseHelper db = new DatabaseHelper(QuestionPreboardActivity.this);
                            db.UpdateExamTaken(exam_taken_id, score, remainingTime, "N");

                            Intent intent = new Intent(QuestionPreboardActivity.this.getApplication(), ResultPBActivity.class);
                            intent.putExtra("course_id", course_id);
                            intent.putExtra("exam_taken_id", exam_taken_id);
                            intent.putExtra("questCnt", Totalquestcnt);
                            startActivity(intent);
                            finish();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            final AlertDialog dialog = builder.create();
            dialog.show();

            Button btn_pos = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            int _textColor = ContextCompat.getColor(this, R.color.black);
            btn_pos.setTextColor(_textColor);

            // Get the Negative button
            Button btn_neg = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            int _textColor2 = ContextCompat.getColor(this, R.color.black);
            btn_neg.setTextColor(_textColor2);
        }
    }

    /**
     * Creates the exam record and its questions off the UI thread. The fields it sets,
     * exam_taken_id and textSize, are read only in onPostExecute, after the background work has
     * ended.
     */
    public class ProcessData extends AsyncTask<Void, Void, Void> {

        public Context context; // context passed in by the caller

        public ProcessData(Context context) {
            this.context = context;
        }

        /**
         * Opened with the application context when the task is constructed, and used by both the
         * background and the UI-thread steps.
         */
        DatabaseHelper db = new DatabaseHelper(getApplicationContext());

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // The new exam id is one past the highest stored id. For example, a maximum of 7 gives
            // 8.
            exam_taken_id = db.selectMax("exam_taken_tbl", "id", "") + 1;
            // The text size stored in setting_tbl row 1 is applied to the question, options, label
            // and timer.
            textSize = db.selectValueInt(1, "setting_tbl", "text_size");

            String shuffle_id = db.newId();
            // The exam row is created as unfinished ("N") before its questions are generated for
            // the same id.
            db.addExamTaken(exam_taken_id, topic_id, questCnt, 0, 0, "N", 0, 0, "Pre-Board Mode", 0, shuffle_id, "");

            try {
                // A failure is only printed. onPostExecute still runs and counts whatever
                // questions exist for this exam.
                db.AutoCreateQuestionsPreboard(exam_taken_id, course_id);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void arg3) {

            // Runs on the UI thread, so views and the timer can be set up here.
            progresRing.dismiss();
            answerCnt = 0;
            Totalquestcnt = db.CountExamTakenQuestion(exam_taken_id);
            // One minute per question: 30 questions give 1,800,000 ms, which is stored as the
            // exam's start time value.
            Integer time = Totalquestcnt * 60 * 1000; // one minute per question
            db.UpdateSIntValue(exam_taken_id, "exam_taken_tbl", "start_time_log", time);
            db.UpdateSIntValue(exam_taken_id, "exam_taken_tbl", "quest_cnt", Totalquestcnt);

            try {
                countdownTimerText = (TextView) findViewById(R.id.countdownText);
                // The timer gets the question count as minutes. The first question, index 0, is
                // then shown; nothing is checked yet, so UpdateScore stores nothing.
                timer(Totalquestcnt);
                PMShowQuestion(exam_taken_id, answerCnt);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
    }
}
