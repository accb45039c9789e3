/*
 * Runs a timed practice quiz for one topic. onCreate reads the display and behaviour flags from
 * setting_tbl, then CMProcessData creates an exam row and its question rows off the main thread
 * and, when done, starts the countdown and shows the first question. Clicking an option stores the
 * letter and adjusts score at once, while Next either moves on through CMShowQuestion or, when
 * answers are revealed, passes through CMShowQuestionCorrect first. answerCnt is the shared
 * cursor: after any question is shown it equals that question's position plus one, and both Prev
 * and the choice between Next and View Result depend on it. Every exit (View Result, the timer
 * running out, or confirming Back) saves score and a time value on the exam row and opens
 * ResultCMActivity with the same extras.
 */
package com.evvaro.peerprc;

import android.app.AlertDialog;
import android.app.FragmentManager;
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
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import java.util.concurrent.TimeUnit;

/**
 * The quiz session lives in fields because the background task, the click listeners and both
 * countdown timers read and write the same values. CMProcessData.doInBackground is the one place
 * that writes them from another thread, and what it writes is first used in onPostExecute.
 */
public class QuestionCustomActivity extends AppCompatActivity {

    /**
     * Per instance; onPause cancels and clears it and onResume rebuilds it from remainingTime.
     */
    private CountDownTimer countDownTimer;
    private TextView countdownTimerText;
    Button btnNext; Button btn_prev;
    TextView tv_cmQuestion, tv_cmcorrect_details, tv_count;
    ImageButton imb;
    RadioButton option1, option2, option3, option4;
    ProgressDialog progresRing;
    LinearLayout ll_custom_timer;

    Context context;
    /**
     * Number of questions in this exam, set in doInBackground either from the topic's quest_cnt or
     * by counting the topic's questions; it also sets the timer length at one minute per question.
     */
    Integer Totalquestcnt;
    /**
     * score is the running count of correct stored answers, kept in step by UpdateScore; answerCnt
     * is the position cursor, reset to 0 in onPostExecute and raised by one each time a question
     * is shown.
     */
    Integer score = 0,answerCnt;
    /**
     * exam_taken_id is the exam row created in doInBackground; quest_id is the question row
     * currently on screen, which UpdateScore and bookmark act on; text_size is passed to
     * setTextSize, so it is in scaled pixels.
     */
    Integer exam_taken_id, quest_id, course_id,topic_id,text_size;
    String temp_option1,temp_option2,temp_option3,temp_option4;
    /**
     * correct_answer and selected_answer hold letters A to D; selected_answer is captured by
     * cntSelectedRb when Next is pressed and is what the reveal text shows, and topicDesc is the
     * topic description shown as Competence.
     */
    String correct_answer, selected_answer, prev_answer, topicDesc;
    /**
     * Milliseconds left on the countdown, rewritten on every tick; it stays null until the first
     * tick, which is how onResume tells that there is no timer to rebuild yet.
     */
    Integer remainingTime;
    /**
     * Flags read once from setting_tbl row 1; the code compares them with the literal strings Y
     * and N, so any other value falls to the else branch or to no branch of each test.
     */
    String limit_quest_cnt, show_timer, show_correct_ans, shuffle_options, shuffle_quest, allow_btn_back;
    private Toolbar mToolbar;
    /**
     * Countdown length in milliseconds as set by timer, despite the name.
     */
    int noOfMinutes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_custom);

        mToolbar = (Toolbar) findViewById(R.id.nav_bookmark);
        setSupportActionBar(mToolbar);

        // Settings are read before any view work because show_timer decides the timer row's
        // visibility just below, and text_size is used by every later display call.
        DatabaseHelper myDb = new DatabaseHelper(this);
        shuffle_quest = myDb.selectValue(1, "setting_tbl", "shuffle_quest");
        shuffle_options = myDb.selectValue(1, "setting_tbl", "shuffle_options");
        limit_quest_cnt = myDb.selectValue(1, "setting_tbl", "limit_quest_cnt");
        show_timer = myDb.selectValue(1, "setting_tbl", "show_timer");
        show_correct_ans = myDb.selectValue(1, "setting_tbl", "show_correct_ans");
        allow_btn_back = myDb.selectValue(1, "setting_tbl", "allow_btn_back");
        text_size = myDb.selectValueInt(1, "setting_tbl", "text_size");

        ll_custom_timer = (LinearLayout)findViewById(R.id.ll_custom_timer);
        // Only the exact value N hides the timer row; the countdown itself is still started later
        // whatever this flag says.
        if(show_timer.equals("N")){
            //remove timer view
            ll_custom_timer.setVisibility(View.GONE);
        }else {
            ll_custom_timer.setVisibility(View.VISIBLE);
        }
        tv_cmQuestion = (TextView) findViewById(R.id.tv_customQuestion);
        option1 = (RadioButton) findViewById(R.id.rb_CMoption1);
        option2 = (RadioButton) findViewById(R.id.rb_CMoption2);
        option3 = (RadioButton) findViewById(R.id.rb_CMoption3);
        option4 = (RadioButton) findViewById(R.id.rb_CMoption4);
        // Each option's listener stores the answer and updates score immediately, so a choice
        // counts even if Next is never pressed.
        option1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpdateScore();
            }
        });
        option2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpdateScore();
            }
        });
        option3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpdateScore();
            }
        });
        option4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpdateScore();
            }
        });

        btnNext = (Button) findViewById(R.id.btn_next);
        btn_prev = (Button) findViewById(R.id.btn_prev);

        tv_cmcorrect_details = (TextView) findViewById(R.id.tv_cmcorrect_details);
        // The reveal text and Prev stay hidden until CMShowQuestion or CMShowQuestionCorrect
        // decide otherwise.
        tv_cmcorrect_details.setVisibility(View.GONE);
        btn_prev.setVisibility(View.GONE);

        // Bundle.getInt yields 0 when the extra is absent.
        topic_id = getIntent().getExtras().getInt("topic_id");
        course_id = getIntent().getExtras().getInt("course_id");

        // The task reads topic_id and the settings flags in doInBackground, so it must start after
        // both are set above.
        CMProcessData groupProcess = new CMProcessData(context);
        groupProcess.execute();

        // The dialog is created after execute, but onPostExecute runs on the main thread and
        // cannot run before onCreate returns, so progresRing is assigned by the time the task
        // dismisses it.
        progresRing = ProgressDialog.show( this, "Generating Questions", "Loading...", true);
        progresRing.setCancelable(true);

        // The bookmark star sits inside the toolbar layout, so it is looked up through mToolbar.
        imb = (ImageButton) mToolbar.findViewById(R.id.toolbar_bm);
        imb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bookmark();
            }
        });

    }

    /**
     * Shows the question at zero-based position in answerable form, then rewires Next and Prev for
     * what follows. Callers pass answerCnt as position, so after the increment below answerCnt is
     * position plus one; the first call from onPostExecute shows position 0 and leaves answerCnt
     * at 1.
     */
    public void CMShowQuestion(final Integer exam_taken_id, Integer position) throws UnsupportedEncodingException {
        // Options are re-enabled because CMShowQuestionCorrect disables them during the reveal.
        option1.setEnabled(true); option2.setEnabled(true); option3.setEnabled(true); option4.setEnabled(true);
        RadioGroup rg_custom = (RadioGroup) findViewById(R.id.rbgroup_custom);
        // clearCheck empties the group without firing the option click listeners, so a revisited
        // question keeps its stored selected_answer but is not shown as checked.
        rg_custom.clearCheck();

        final DatabaseHelper db = new DatabaseHelper(getApplicationContext());
        // Each returned row is applied in turn, so with several rows the last one wins, and with
        // none the previous question's text, letters and quest_id stay in place.
        final List<ExamTakenQuestions> questionsList = db.getSpecificQuestion(exam_taken_id, position);

        tv_count = (TextView) findViewById(R.id.tv_customcnt);
        tv_count.setVisibility(View.GONE);
        // Counter text such as 3 / 10 for position 2 of 10; the view is hidden just above, so the
        // text is set but not shown.
        tv_count.setText((position + 1) + " / " + Totalquestcnt);
        // Here answerCnt still equals position, so Prev shows only when allow_btn_back is Y and
        // this is not the first question.
        if(allow_btn_back.equals("N")){
            btn_prev.setVisibility(View.GONE);
        }
        if(allow_btn_back.equals("Y")) {
            if (answerCnt > 0) {
                btn_prev.setVisibility(View.VISIBLE);
            } else {
                btn_prev.setVisibility(View.GONE);
            }
        }

        for(ExamTakenQuestions qdata : questionsList) {
            // Question and option texts are stored URL-encoded and decoded as UTF-8, so a plus
            // sign becomes a space and percent escapes become characters.
            String questText = URLDecoder.decode(qdata.getExamTakenQuestionsQuestText(), "UTF-8");
            tv_cmQuestion.setText(questText);
            tv_cmQuestion.setTextSize(text_size);
            tv_cmQuestion.setTextColor(ContextCompat.getColor(QuestionCustomActivity.this, R.color.black));
            // quest_id must follow the shown row because UpdateScore and bookmark act on whatever
            // row it names.
            quest_id = qdata.getExamTakenQuestionsId();

            // The star mirrors the row's bookmarked flag, which bookmark toggles.
            if(qdata.getExamTakenQuestionsBookmarked().equals("Y")) {
                imb.setBackgroundResource(R.drawable.ic_stars_black_24dp);
            }else{
                imb.setBackgroundResource(R.drawable.ic_star_border_black_24dp);
            }

            temp_option1 = qdata.getExamTakenQuestionsOption1();
            temp_option2 = qdata.getExamTakenQuestionsOption2();
            temp_option3 = qdata.getExamTakenQuestionsOption3();
            temp_option4 = qdata.getExamTakenQuestionsOption4();
            // correct_answer is the letter UpdateScore scores against and the reveal colours by.
            correct_answer = qdata.getExamTakenQuestionsCorrectAnswer();

            // ColorStateList picks the first state set that matches, so with the disabled entry
            // first the circles turn dark gray while CMShowQuestionCorrect has the options
            // disabled, and black otherwise.
            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{
                            new int[]{-android.R.attr.state_enabled}, //disabled
                            new int[]{android.R.attr.state_enabled} //enabled
                    },
                    new int[] {
                            Color.DKGRAY //disabled
                            ,Color.BLACK //enabled
                    }
            );
            option1.setButtonTintList(colorStateList);//set the color tint list
            // invalidate makes each option redraw with the new tint.
            option1.invalidate();
            option2.setButtonTintList(colorStateList);//set the color tint list
            option2.invalidate();
            option3.setButtonTintList(colorStateList);//set the color tint list
            option3.invalidate();
            option4.setButtonTintList(colorStateList);//set the color tint list
            option4.invalidate();

            // Letters A to D are prefixed in the same order UpdateScore maps option1 to option4
            // onto stored letters.
            option1.setText("A. " + URLDecoder.decode(qdata.getExamTakenQuestionsOption1(), "UTF-8"));
            option2.setText("B. " + URLDecoder.decode(qdata.getExamTakenQuestionsOption2(), "UTF-8"));
            option3.setText("C. " + URLDecoder.decode(qdata.getExamTakenQuestionsOption3(), "UTF-8"));
            option4.setText("D. " + URLDecoder.decode(qdata.getExamTakenQuestionsOption4(), "UTF-8"));

            // Black text resets any passed or failed colours left on the options by a previous
            // reveal.
            option1.setTextColor(ContextCompat.getColor(QuestionCustomActivity.this, R.color.black));
            option2.setTextColor(ContextCompat.getColor(QuestionCustomActivity.this, R.color.black));
            option3.setTextColor(ContextCompat.getColor(QuestionCustomActivity.this, R.color.black));
            option4.setTextColor(ContextCompat.getColor(QuestionCustomActivity.this, R.color.black));

            option1.setTextSize(text_size);
            option2.setTextSize(text_size);
            option3.setTextSize(text_size);
            option4.setTextSize(text_size);

        }//end of for loop


        // Moves the cursor past the question just shown; every Next branch below relies on this
        // value.
        answerCnt = answerCnt + 1;
        if(answerCnt == 0){
            btn_prev.setVisibility(View.GONE);
        }
        // With reveal on, Next first re-shows this same question through CMShowQuestionCorrect;
        // with it off, Next goes straight to the following question.
        if(show_correct_ans.equals("Y")){

            // Only when there is no question to show (answerCnt passed Totalquestcnt) does Next
            // turn into "View Result"; the last question still goes through the reveal step.
            if(answerCnt > Totalquestcnt){
                btnNext.setText("View Result");
                btnNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Marks the exam finished with flag Y and the current score; in timer mode
                        // end_time_log gets the milliseconds left, otherwise the wall clock in
                        // milliseconds narrowed to int.
                        db.UpdateExamTaken(exam_taken_id, score, remainingTime, "Y");
                        if(show_timer.equals("Y")) {
                            db.UpdateSIntValue(exam_taken_id, "exam_taken_tbl", "end_time_log", remainingTime);
                        }else{
                            long currTimeLong = System.currentTimeMillis();
                            int currTime = (int) currTimeLong;
                            db.UpdateSIntValue(exam_taken_id, "exam_taken_tbl", "end_time_log", currTime);
                        }
                        Intent intent = new Intent(getApplication(), ResultCMActivity.class);
                        intent.putExtra("course_id", course_id);
                        intent.putExtra("topic_id", topic_id);
                        intent.putExtra("score", score);
                        intent.putExtra("quest_cnt", Totalquestcnt);
                        intent.putExtra("exam_taken_id", exam_taken_id);
                        startActivity(intent);
                        finish();
                    }
                });

            }else {
                btnNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // cntSelectedRb both checks that an option is picked and records it in
                        // selected_answer for the reveal text.
                        Integer cntRb = cntSelectedRb();
                        if(cntRb <= 0){
                            Toast.makeText(QuestionCustomActivity.this, "Please select an answer.", Toast.LENGTH_LONG).show();
                        }else{
                            if(exam_taken_id != null) {
                                // Steps the cursor back to this question's position so
                                // CMShowQuestionCorrect reads the same row; that method raises
                                // answerCnt again. For example, answerCnt 3 after showing position
                                // 2 becomes 2 here and 3 again after the reveal.
                                answerCnt = answerCnt - 1;
                                try {
                                    CMShowQuestionCorrect(exam_taken_id, answerCnt);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }else{
                                Toast.makeText(QuestionCustomActivity.this, "Please wait the process to finish", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
            }
        }else{
            // Without reveal the last question's Next becomes View Result directly: with 3
            // questions, showing position 2 leaves answerCnt at 3, and 3 >= 3 selects this branch.
            if(answerCnt >= Totalquestcnt){
                btnNext.setText("View Result");
                btnNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same finishing steps as the reveal path: save score with flag Y, store
                        // end_time_log, then open the result screen and close this one.
                        db.UpdateExamTaken(exam_taken_id, score, remainingTime, "Y");
                        if(show_timer.equals("Y")) {
                            db.UpdateSIntValue(exam_taken_id, "exam_taken_tbl", "end_time_log", remainingTime);
                        }else{
                            long currTimeLong = System.currentTimeMillis();
                            int currTime = (int) currTimeLong;
                            db.UpdateSIntValue(exam_taken_id, "exam_taken_tbl", "end_time_log", currTime);
                        }
                        Intent intent = new Intent(getApplication(), ResultCMActivity.class);
                        intent.putExtra("course_id", course_id);
                        intent.putExtra("topic_id", topic_id);
                        intent.putExtra("score", score);
                        intent.putExtra("quest_cnt", Totalquestcnt);
                        intent.putExtra("exam_taken_id", exam_taken_id);
                        startActivity(intent);
                        finish();
                    }
                });
            } else {
                btnNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Integer cntRb = cntSelectedRb();
                        if(cntRb <= 0){
                            Toast.makeText(QuestionCustomActivity.this, "Please select an answer.", Toast.LENGTH_LONG).show();
                        }else {
                            if(exam_taken_id != null) {
                                try {
                                    // answerCnt already points at the next position here, so it is
                                    // passed as is.
                                    CMShowQuestion(exam_taken_id, answerCnt);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }else{
                                Toast.makeText(QuestionCustomActivity.this, "Please wait the process to finish", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
            }
        }//if(show_correct_ans.equals("Y")){

        // Rebound on every call so the handler works from the current cursor.
        btn_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Two steps back: one undoes the increment made when this question was shown, the
                // other reaches the previous position. For example, answerCnt 3 on position 2
                // becomes 1, and CMShowQuestion then shows position 1 and leaves answerCnt at 2.
                answerCnt = answerCnt - 2;
                // The previous question comes back in answerable form, so any reveal text is
                // hidden.
                tv_cmcorrect_details.setVisibility(View.GONE);

                try {
                    // The label must be reset here because the Next setup in CMShowQuestion only
                    // ever writes View Result and never restores Next.
                    btnNext.setText("Next");
                    btnNext.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(exam_taken_id != null) {
                                try {
                                    CMShowQuestion(exam_taken_id, answerCnt);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }else{
                                Toast.makeText(QuestionCustomActivity.this, "Please wait the process to finish", Toast.LENGTH_LONG).show();
                            }
                        }
                    });

                    // Called after the listener above is set, so the Next listener installed
                    // inside CMShowQuestion is the one that remains.
                    CMShowQuestion(exam_taken_id, answerCnt);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }// onClick
        }); // btn_prev.setOnClickListener

    } // public void CMShowQuestion

    /**
     * Re-shows the question at position with the answer revealed: options locked, the correct
     * letter in the passed colour and the rest in the failed colour, plus a line with the chosen
     * and correct letters and the topic description. Its one caller is Next in reveal mode, with
     * answerCnt already stepped back to position; it raises answerCnt again.
     */
    public void CMShowQuestionCorrect(final Integer exam_taken_id, Integer position) throws UnsupportedEncodingException {
        // Disabled options ignore clicks, so UpdateScore cannot change the answer once it is
        // revealed; their checked state stays, which lets the later Next check pass.
        option1.setEnabled(false); option2.setEnabled(false); option3.setEnabled(false); option4.setEnabled(false);
        tv_cmcorrect_details.setVisibility(View.VISIBLE);
        if(allow_btn_back.equals("N")){
            btn_prev.setVisibility(View.GONE);
        }
        if(allow_btn_back.equals("Y")) {
            // answerCnt equals position here, as in CMShowQuestion, so Prev hides on the first
            // question.
            if (answerCnt > 0) {
                btn_prev.setVisibility(View.VISIBLE);
            } else {
                btn_prev.setVisibility(View.GONE);
            }
        }
        final DatabaseHelper db = new DatabaseHelper(getApplicationContext());
        final List<ExamTakenQuestions> questionsList = db.getSpecificQuestion(exam_taken_id, position);

        tv_count = (TextView) findViewById(R.id.tv_customcnt);
        tv_count.setText((position + 1) + " / " + Totalquestcnt);

        for(ExamTakenQuestions qdata : questionsList) {
            String questText = URLDecoder.decode(qdata.getExamTakenQuestionsQuestText(), "UTF-8");
            tv_cmQuestion.setText(questText);
            tv_cmQuestion.setTextSize(text_size);
            tv_cmQuestion.setTextColor(ContextCompat.getColor(QuestionCustomActivity.this, R.color.black));

            quest_id = qdata.getExamTakenQuestionsId();
            if(qdata.getExamTakenQuestionsBookmarked().equals("Y")) {
                imb.setBackgroundResource(R.drawable.ic_stars_black_24dp);
            }else{
                imb.setBackgroundResource(R.drawable.ic_star_border_black_24dp);
            }

            temp_option1 = qdata.getExamTakenQuestionsOption1();
            temp_option2 = qdata.getExamTakenQuestionsOption2();
            temp_option3 = qdata.getExamTakenQuestionsOption3();
            temp_option4 = qdata.getExamTakenQuestionsOption4();
            correct_answer = qdata.getExamTakenQuestionsCorrectAnswer();

            // Gives, for example, Selected Answer : B, Correct Answer : C, then the topicDesc line
            // after a blank line; selected_answer is the letter cntSelectedRb captured when Next
            // was pressed.
            tv_cmcorrect_details.setText("Selected Answer : " + selected_answer + "\nCorrect Answer : " + correct_answer + "\n\nCompetence : " + topicDesc);
            tv_cmcorrect_details.setTextSize(text_size);
            tv_cmcorrect_details.setTextColor(ContextCompat.getColor(QuestionCustomActivity.this, R.color.black));

            option1.setText("A. " + URLDecoder.decode(qdata.getExamTakenQuestionsOption1(), "UTF-8"));
            option2.setText("B. " + URLDecoder.decode(qdata.getExamTakenQuestionsOption2(), "UTF-8"));
            option3.setText("C. " + URLDecoder.decode(qdata.getExamTakenQuestionsOption3(), "UTF-8"));
            option4.setText("D. " + URLDecoder.decode(qdata.getExamTakenQuestionsOption4(), "UTF-8"));

            // If correct_answer is none of A to D, no branch runs and the options keep the black
            // text set by CMShowQuestion.
            if(correct_answer.equals("A")){
                option1.setTextColor(ContextCompat.getColor(QuestionCustomActivity.this, R.color.passed));
                option2.setTextColor(ContextCompat.getColor(QuestionCustomActivity.this, R.color.failed));
                option3.setTextColor(ContextCompat.getColor(QuestionCustomActivity.this, R.color.failed));
                option4.setTextColor(ContextCompat.getColor(QuestionCustomActivity.this, R.color.failed));
            }else if(correct_answer.equals("B")){
                option1.setTextColor(ContextCompat.getColor(QuestionCustomActivity.this, R.color.failed));
                option2.setTextColor(ContextCompat.getColor(QuestionCustomActivity.this, R.color.passed));
                option3.setTextColor(ContextCompat.getColor(QuestionCustomActivity.this, R.color.failed));
                option4.setTextColor(ContextCompat.getColor(QuestionCustomActivity.this, R.color.failed));
            }else if(correct_answer.equals("C")){
                option1.setTextColor(ContextCompat.getColor(QuestionCustomActivity.this, R.color.failed));
                option2.setTextColor(ContextCompat.getColor(QuestionCustomActivity.this, R.color.failed));
                option3.setTextColor(ContextCompat.getColor(QuestionCustomActivity.this, R.color.passed));
                option4.setTextColor(ContextCompat.getColor(QuestionCustomActivity.this, R.color.failed));
            }else if(correct_answer.equals("D")){
                option1.setTextColor(ContextCompat.getColor(QuestionCustomActivity.this, R.color.failed));
                option2.setTextColor(ContextCompat.getColor(QuestionCustomActivity.this, R.color.failed));
                option3.setTextColor(ContextCompat.getColor(QuestionCustomActivity.this, R.color.failed));
                option4.setTextColor(ContextCompat.getColor(QuestionCustomActivity.this, R.color.passed));
            }

            option1.setTextSize(text_size);
            option2.setTextSize(text_size);
            option3.setTextSize(text_size);
            option4.setTextSize(text_size);
        }//end of for loop


        answerCnt = answerCnt + 1;

        // After the reveal of the last question this turns Next into View Result; with 3
        // questions, revealing position 2 brings answerCnt to 3.
        if(answerCnt >= Totalquestcnt){
            tv_cmcorrect_details.setVisibility(View.VISIBLE);
            btnNext.setText("View Result");
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Finishes the exam the same way as the View Result handlers in
                    // CMShowQuestion.
                    db.UpdateExamTaken(exam_taken_id, score, remainingTime, "Y");
                    if(show_timer.equals("Y")) {
                         db.UpdateSIntValue(exam_taken_id, "exam_taken_tbl", "end_time_log", remainingTime);
                    }else{
                        long currTimeLong = System.currentTimeMillis();
                         int currTime = (int) currTimeLong;
                         db.UpdateSIntValue(exam_taken_id, "exam_taken_tbl", "end_time_log", currTime);
                    }
                    Intent intent = new Intent(getApplication(), ResultCMActivity.class);
                    intent.putExtra("course_id", course_id);
                    intent.putExtra("topic_id", topic_id);
                    intent.putExtra("score", score);
                    intent.putExtra("quest_cnt", Totalquestcnt);
                    intent.putExtra("exam_taken_id", exam_taken_id);
                    startActivity(intent);
                    finish();
                }
            });

        }else {
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The revealed answer is still checked, so this check normally passes.
                    Integer cntRb = cntSelectedRb();
                    if(cntRb <= 0){
                        Toast.makeText(QuestionCustomActivity.this, "Please select an answer.", Toast.LENGTH_LONG).show();
                    }else {
                        // The reveal text is hidden before the next question is drawn in
                        // answerable form.
                        tv_cmcorrect_details.setVisibility(View.GONE);
                        if(exam_taken_id != null) {
                            try {
                                CMShowQuestion(exam_taken_id, answerCnt);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }else{
                            Toast.makeText(QuestionCustomActivity.this, "Please wait the process to finish", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }

    } // public void CMShowQuestionCorrect

    /**
     * Runs on every click of an option, not on Next. It writes the checked letter to the question
     * row quest_id and adjusts score so that row counts once when that letter matches
     * correct_answer.
     */
    private void UpdateScore() {
        DatabaseHelper db = new DatabaseHelper(this);
        // Reading the stored letter first lets a change of mind undo earlier credit: with C
        // correct, clicking C adds 1, then clicking A subtracts 1 for the stored C and adds
        // nothing, so the score returns to where it started.
        String old_answer = db.selectValue(quest_id, "exam_taken_quest_tbl", "selected_answer");
        if (old_answer != null && !"".equals(old_answer) && old_answer.equals(correct_answer)) {
            score = score - 1;
        }
        // If more than one option were checked, each would write in turn and the last checked
        // letter would be the one left stored.
        if (option1.isChecked()) {
            db.UpdateStringValue(quest_id, "exam_taken_quest_tbl", "selected_answer", "A");
            prev_answer = "A";
            if ("A".equals(correct_answer)) {
                score = score + 1;
            }
        }
        if (option2.isChecked()) {
            db.UpdateStringValue(quest_id, "exam_taken_quest_tbl", "selected_answer", "B");
            prev_answer = "B";
            if ("B".equals(correct_answer)) {
                score = score + 1;
            }
        }
        if (option3.isChecked()) {
            db.UpdateStringValue(quest_id, "exam_taken_quest_tbl", "selected_answer", "C");
            prev_answer = "C";
            if ("C".equals(correct_answer)) {
                score = score + 1;
            }
        }
        if (option4.isChecked()) {
            db.UpdateStringValue(quest_id, "exam_taken_quest_tbl", "selected_answer", "D");
            prev_answer = "D";
            if ("D".equals(correct_answer)) {
                score = score + 1;
            }
        }
    }

    /**
     * Counts the checked options and sets selected_answer to the letter of the last checked one;
     * with none checked it returns 0 and leaves selected_answer as it was for the previous
     * question.
     */
    private Integer cntSelectedRb() {
        Integer cntRb = 0;
        if (option1.isChecked()) {
            cntRb = cntRb + 1;
            selected_answer = "A";
        }
        if (option2.isChecked()) {
            cntRb = cntRb + 1;
            selected_answer = "B";
        }
        if (option3.isChecked()) {
            cntRb = cntRb + 1;
            selected_answer = "C";
        }
        if (option4.isChecked()) {
            cntRb = cntRb + 1;
            selected_answer = "D";
        }
        return cntRb;
    }

    /**
     * Builds the exam off the main thread, then starts the quiz in onPostExecute, which runs on
     * the main thread. It writes exam_taken_id, Totalquestcnt and topicDesc into the activity
     * fields that every later step reads.
     */
    public class CMProcessData extends AsyncTask<Void, Void, Void> {

        /**
         * The helper is created with the application context when the task object is constructed.
         */
        DatabaseHelper db = new DatabaseHelper(getApplicationContext());
        public Context context;

        public CMProcessData(Context c){
            this.context = c;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // The new exam id is one above the largest stored id, so a maximum of 41 gives 42; the
            // questions generated below are linked to this id.
            exam_taken_id = db.selectMax("exam_taken_tbl", "id", "") + 1;

            // The topic's passing_mark is copied onto the exam row.
            Integer passing_score = db.selectValueInt(topic_id, "topic_tbl", "passing_mark");
            topicDesc = db.selectValue(topic_id, "topic_tbl", "topic_desc");

            // With limit_quest_cnt Y the topic's quest_cnt sets the exam size; otherwise every
            // question whose topic_id matches the topic row's topic_id column is counted.
            if(limit_quest_cnt.equals("Y")){
                Totalquestcnt = db.selectValueInt(topic_id, "topic_tbl", "quest_cnt");
            }else {
                Totalquestcnt = (int) android.database.DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "quest_tbl", "topic_id = (SELECT topic_id FROM topic_tbl WHERE id = ?)", new String[] { String.valueOf(topic_id) });
            }


            // The same sub_quest_id goes to the exam row and to the generated questions.
            String sub_quest_id = db.newId();
            // The exam row starts with score 0 and finished flag N; View Result, the timeout and
            // Back later overwrite it through UpdateExamTaken.
            db.addExamTaken(exam_taken_id,
                    topic_id,
                    Totalquestcnt,
                    passing_score,
                    0, "N", 0, 0,
                    "Custom Mode", 0 ,sub_quest_id, "");
            // The exam's questions: every question of the topic (questions carry the topic's
            // topic_id code), in the order and option order the settings ask for.
            db.AutoCreateCustomQuestions(db.selectValue(topic_id, "topic_tbl", "topic_id"), exam_taken_id, "N",
                    Totalquestcnt, shuffle_quest, shuffle_options, "", "", "B", "", "topic_tbl", sub_quest_id);


            String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

            db.selectUserString("COL_TYPE", androidId);
            db.selectUserString("COL_ERP_PASS", androidId);


            return null;
        }

        @Override
        protected void onPostExecute(Void s) {
            progresRing.dismiss();

            // The cursor starts at position 0 for the first CMShowQuestion below.
            answerCnt = 0;

            // In timer mode start_time_log holds the full budget in milliseconds, so 10 questions
            // give 600000; otherwise it holds the wall clock narrowed to int.
            if(show_timer.equals("Y")) {
                 Integer cntnoMinute = Totalquestcnt * 60 * 1000;
                 db.UpdateSIntValue(exam_taken_id, "exam_taken_tbl", "start_time_log", cntnoMinute);
            }else{
                 long currTimeLong = System.currentTimeMillis();
                 int currTime = (int) currTimeLong;
                 db.UpdateSIntValue(exam_taken_id, "exam_taken_tbl", "start_time_log", currTime);
            }

            db.UpdateSIntValue(exam_taken_id, "exam_taken_tbl", "quest_cnt",Totalquestcnt );
            
            try {
                // countdownTimerText must be found before timer runs, since the first onTick
                // writes to it.
                countdownTimerText = (TextView) findViewById(R.id.countdownText);
                // The timer starts before the first question is drawn; with 10 questions it counts
                // down from 00:10:00.
                timer(Totalquestcnt);
                CMShowQuestion(exam_taken_id, answerCnt);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Toggles the countdown: it starts one when none exists and stops the current one otherwise.
     * onPostExecute calls it while countDownTimer is still null, so that call starts it.
     */
    private void timer(Integer cntnoMinute) {
        if (countDownTimer == null) {

            String noMinute = cntnoMinute + "";

            if (!noMinute.equals("") && noMinute.length() > 0) {

                // cntnoMinute counts questions, each worth one minute: 5 gives 5 × 60 × 1000 =
                // 300000 ms.
                noOfMinutes = (Integer.parseInt(noMinute) * 60 * 1000);
                startTimer(noOfMinutes);
            } else {
                Toast.makeText(this, "Please enter no. of Minutes.", Toast.LENGTH_SHORT).show();

            }
        } else {
            stopCountdown();
        }
    }

    /**
     * Cancelling and nulling together let timer and onResume see that no countdown is running.
     */
    private void stopCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void startTimer(int noOfMinutes) {
         // Ticks once a second on the main thread; the countdown runs whatever show_timer says,
         // only its display row is hidden when the flag is N.
         countDownTimer = new CountDownTimer(noOfMinutes, 1000) {
             public void onTick(long millisUntilFinished) {
                 // remainingTime is what onResume restarts from and what the finish paths save.
                 remainingTime = Integer.parseInt(String.valueOf(millisUntilFinished));
                 // Splits the remaining milliseconds into hours, minutes and seconds: 754000 ms
                 // gives 0 h, 12 min and 754 − 720 = 34 s, shown as 00:12:34.
                 String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                         TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                         TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                 // Below one minute the digits switch to the failed colour.
                 if(millisUntilFinished < 60000){
                     //less than 60sec
                     countdownTimerText.setTextColor(ContextCompat.getColor(QuestionCustomActivity.this, R.color.failed));
                 }else{
                     countdownTimerText.setTextColor(ContextCompat.getColor(QuestionCustomActivity.this, R.color.black));
                 }
                 countdownTimerText.setText(hms);
                 countdownTimerText.setTextSize(text_size);
             }

             public void onFinish() {
                 // When show_timer is not Y the countdown ends silently and the quiz carries on.
                 if(show_timer.equals("Y")) {
                    countdownTimerText.setText("TIME'S UP!!");
                    AlertDialog.Builder dialog = new AlertDialog.Builder(QuestionCustomActivity.this);

                    dialog.setMessage("Your time is up!");
                    dialog.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                    DatabaseHelper db = new DatabaseHelper(QuestionCustomActivity.this);
                                    // The exam is saved with flag Y and the last remainingTime,
                                    // then the result screen opens with the same extras as the
                                    // View Result handlers.
                                    db.UpdateExamTaken(exam_taken_id, score, remainingTime, "Y");
                                    Intent intent = new Intent(getApplication(), ResultCMActivity.class);
                                    intent.putExtra("course_id", course_id);
                                    intent.putExtra("topic_id", topic_id);
                                    intent.putExtra("score", score);
                                    intent.putExtra("quest_cnt", Totalquestcnt);
                                    intent.putExtra("exam_taken_id", exam_taken_id);
                                    startActivity(intent);
                                    finish();

                                }
                            });

                    AlertDialog alert11 = dialog.create();
                    alert11.show();
                    // getButton returns the button only once the dialog has been shown, so the
                    // colour is set afterwards.
                    Button btn2 = alert11.getButton(DialogInterface.BUTTON_POSITIVE);
                    btn2.setTextColor(ContextCompat.getColor(QuestionCustomActivity.this, R.color.black));
                }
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
        // the timer is only created once the questions have been generated
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped on the first resume, before any tick has set remainingTime; the first timer then
        // comes from onPostExecute.
        if(remainingTime != null) {
            // Rebuilt timer with the same display and finish steps as startTimer, starting from
            // the saved milliseconds; its warning colour starts below 50 seconds.
            countDownTimer = new CountDownTimer(remainingTime, 1000) {
                public void onTick(long millisUntilFinished) {
                    remainingTime = Integer.parseInt(String.valueOf(millisUntilFinished));
                    String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                    if (millisUntilFinished < 50000) {
                        //less than 50sec
                        countdownTimerText.setTextColor(ContextCompat.getColor(QuestionCustomActivity.this, R.color.failed));
                    } else {
                        countdownTimerText.setTextColor(ContextCompat.getColor(QuestionCustomActivity.this, R.color.black));
                    }
                    countdownTimerText.setText(hms);
                    countdownTimerText.setTextSize(text_size);
                }

                public void onFinish() {
                    if(show_timer.equals("Y")) {
                        countdownTimerText.setText("TIME'S UP!!");
                        AlertDialog.Builder dialog = new AlertDialog.Builder(QuestionCustomActivity.this);

                        dialog.setMessage("Your time is up!");
                        dialog.setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        finish();
                                        DatabaseHelper db = new DatabaseHelper(QuestionCustomActivity.this);
                                        db.UpdateExamTaken(exam_taken_id, score, remainingTime, "Y");
                                        Intent intent = new Intent(getApplication(), ResultCMActivity.class);
                                        intent.putExtra("course_id", course_id);
                                        intent.putExtra("topic_id", topic_id);
                                        intent.putExtra("score", score);
                                        intent.putExtra("quest_cnt", Totalquestcnt);
                                        intent.putExtra("exam_taken_id", exam_taken_id);
                                        startActivity(intent);
                                        finish();

                                    }
                                });

                        AlertDialog alert11 = dialog.create();
                        alert11.show();
                        Button btn2 = alert11.getButton(DialogInterface.BUTTON_POSITIVE);
                        btn2.setTextColor(ContextCompat.getColor(QuestionCustomActivity.this, R.color.black));
                    }
                }
            }.start();
        }
    }

    /**
     * Flips the bookmarked flag of the current question row, then re-reads it, so the star shows
     * what is stored.
     */
    public void bookmark() {
        DatabaseHelper db = new DatabaseHelper(this);
        String bookmarked = db.selectValue(quest_id, "exam_taken_quest_tbl", "bookmarked");
        if(bookmarked.equals("Y")) {
            db.execQuery("UPDATE exam_taken_quest_tbl SET bookmarked = 'N' WHERE id = " + quest_id);
        }else{
            db.execQuery("UPDATE exam_taken_quest_tbl SET bookmarked = 'Y' WHERE id = " + quest_id);
        }
        bookmarked = db.selectValue(quest_id, "exam_taken_quest_tbl", "bookmarked");
        if(bookmarked.equals("Y")) {
            imb.setBackgroundResource(R.drawable.ic_stars_black_24dp);
        }else{
            imb.setBackgroundResource(R.drawable.ic_star_border_black_24dp);
        }
    }

    @Override
    public void onBackPressed() {

        FragmentManager fm = this.getFragmentManager();
        // A fragment back stack entry is popped first; Back asks to quit only when that stack is
        // empty.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);

            dialog.setMessage("Are you sure you want to quit?");
            dialog.setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();

                            DatabaseHelper db = new DatabaseHelper(QuestionCustomActivity.this);
                            // Quitting saves the exam with flag N, while the View Result and
                            // timeout paths use Y; in timer mode the time value is the
                            // milliseconds left, otherwise the wall clock narrowed to int.
                            if(show_timer.equals("Y")) {
                                 db.UpdateExamTaken(exam_taken_id, score, remainingTime, "N");
                            }else{
                                long currTimeLong = System.currentTimeMillis();
                                 int currTime = (int) currTimeLong;
                                 db.UpdateExamTaken(exam_taken_id, score, currTime, "N");
                            }

                            // The result screen opens after a quit too, with the same extras as a
                            // finished exam.
                            Intent intent = new Intent(getApplication(), ResultCMActivity.class);
                            intent.putExtra("course_id", course_id);
                            intent.putExtra("topic_id", topic_id);
                            intent.putExtra("score", score);
                            intent.putExtra("quest_cnt", Totalquestcnt);
                            intent.putExtra("exam_taken_id", exam_taken_id);
                            startActivity(intent);


                        }
                    });
            dialog.setNegativeButton("No",
                    new DialogInterface.OnClickListener() {
                        // No only dismisses the dialog, which AlertDialog does by itself.
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });

            AlertDialog alert11 = dialog.create();
            alert11.show();
            // Button colours are set after show because getButton returns the buttons only once
            // the dialog exists.
            Button btn1 = alert11.getButton(DialogInterface.BUTTON_POSITIVE);
            btn1.setTextColor(ContextCompat.getColor(this, R.color.black));
            Button btn2 = alert11.getButton(DialogInterface.BUTTON_NEGATIVE);
            btn2.setTextColor(ContextCompat.getColor(this, R.color.black));


        }
    }

} // end of QuestionCustomActivity
