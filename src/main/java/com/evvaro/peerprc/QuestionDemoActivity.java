/*
 * Runs a demo quiz: a background task creates a new exam record and its question set in the
 * database, then the screen shows the questions one at a time and keeps a running score. Control
 * flows from onCreate into ProcessData, whose doInBackground does the inserts and whose
 * onPostExecute counts the questions and shows the first one. After that, each Next click calls
 * ShowQuestion, which scores the current choice through UpdateScore before loading the next
 * question. The fields exam_taken_id, answerCnt, Totalquestcnt, correct_answer and score are
 * shared across these steps. Finishing the quiz or quitting writes the score and opens
 * ResultActivity.
 */
package com.evvaro.peerprc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.net.URLDecoder;
import java.util.List;

public class QuestionDemoActivity extends AppCompatActivity {
    private Toolbar mToolbar;
    Context context;
    Button btnPrev, btnNext;
    /**
     * correct_answer holds the letter, A to D, of the question on screen, and UpdateScore compares
     * the checked option against it; prev_answer keeps the letter that was last checked.
     */
    String correct_answer, prev_answer, quest_set;
    TextView tv_demoQuestion, tv_count, tv_lmscoreCnt;
    /**
     * score starts at 0 and only grows in UpdateScore. answerCnt counts the questions shown so far
     * and also serves as the index of the next one to load. exam_taken_id and Totalquestcnt stay
     * null until ProcessData sets them.
     */
    Integer score = 0, answerCnt, exam_taken_id, Totalquestcnt, course_id;
    RadioButton option1, option2, option3, option4;
    ProgressDialog progresRing;
    AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_demo);
        mToolbar = (Toolbar) findViewById(R.id.nav_action);

        //Setting Actionbar
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(R.string.app_name);
        mToolbar.setLogo(R.drawable.peer_50);

        tv_demoQuestion = (TextView) findViewById(R.id.tv_demoQuestion);
        tv_lmscoreCnt = (TextView) findViewById(R.id.tv_lmscoreCnt);

        option1 = (RadioButton) findViewById(R.id.rb_DEMOoption1);
        option2 = (RadioButton) findViewById(R.id.rb_DEMOoption2);
        option3 = (RadioButton) findViewById(R.id.rb_DEMOoption3);
        option4 = (RadioButton) findViewById(R.id.rb_DEMOoption4);

        btnPrev = (Button) findViewById(R.id.btn_prev);
        btnNext = (Button) findViewById(R.id.btn_next);
        // Prev starts hidden, and nothing in this class gives it a listener or makes it visible.
        btnPrev.setVisibility(View.INVISIBLE);

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next only moves on when an option is checked. exam_taken_id and Totalquestcnt stay
                // null until the background task sets them, so a click while loading only shows a message.
                if (cntSelectedRb()>0){
                    if (exam_taken_id != null && Totalquestcnt != null){
                        ShowQuestion(exam_taken_id, answerCnt);
                    }else
                        Toast.makeText(QuestionDemoActivity.this, "Please wait the process to finish", Toast.LENGTH_LONG).show();

                }else
                    Toast.makeText(QuestionDemoActivity.this, "Please select an answer.", Toast.LENGTH_LONG).show();

            }
        });

        // getInt returns 0 when the course_id extra is absent.
        Bundle bundle = getIntent().getExtras();
        course_id = bundle.getInt("course_id");
        quest_set = bundle.getString("quest_set");

        // Process Questions
        new ProcessData(context).execute();
        progresRing = ProgressDialog.show(QuestionDemoActivity.this, "Generating Questions", "Loading...", true);
        // Being cancellable lets the user close the dialog early; the task keeps running, and Next
        // shows the wait message until it finishes.
        progresRing.setCancelable(true);
    }

    //    Method to show the question
    public void ShowQuestion(Integer exam_taken_id, Integer questionNo) {
        // Scoring must happen before clearCheck and before correct_answer is replaced below,
        // because UpdateScore reads the option that is still checked and the old correct letter.
        // On the first call nothing is checked and correct_answer is null, so the score stays 0.
        UpdateScore();
        RadioGroup radiogroup = (RadioGroup) findViewById(R.id.rbgroup_demo);
        radiogroup.clearCheck();

        // Final so that the View Result listener below can use the same helper.
        final DatabaseHelper db = new DatabaseHelper(getApplicationContext());
        // questionNo is the zero-based position taken from answerCnt; if no rows come back, the
        // loop is skipped and the previous texts and correct_answer stay on screen.
        List<ExamTakenQuestions> ExamTakenQuestions = db.getSpecificQuestion(exam_taken_id, questionNo);
        tv_count = (TextView) findViewById(R.id.tv_democnt);
        tv_count.setVisibility(View.GONE);

        // Example: questionNo 0 with Totalquestcnt 5 sets "1 / 5". The view is GONE, so the text
        // is kept but not shown.
        tv_count.setText(((questionNo + 1) + " / " + Totalquestcnt));

        for (ExamTakenQuestions s : ExamTakenQuestions) {
            // The one-argument URLDecoder.decode turns %xx escapes and '+' into characters using
            // the platform default charset.
            tv_demoQuestion.setText(URLDecoder.decode(s.getExamTakenQuestionsQuestText()));
            tv_demoQuestion.setTextSize(30);
            tv_demoQuestion.setTextColor(Color.BLACK);
            option1.setText(URLDecoder.decode(s.getExamTakenQuestionsOption1()));
            option2.setText(URLDecoder.decode(s.getExamTakenQuestionsOption2()));
            option3.setText(URLDecoder.decode(s.getExamTakenQuestionsOption3()));
            option4.setText(URLDecoder.decode(s.getExamTakenQuestionsOption4()));
            correct_answer = (s.getExamTakenQuestionsCorrectAnswer());
            option1.setTextSize(30);
            option1.setTextColor(Color.BLACK);
            option2.setTextSize(30);
            option2.setTextColor(Color.BLACK);
            option3.setTextSize(30);
            option3.setTextColor(Color.BLACK);
            option4.setTextSize(30);
            option4.setTextColor(Color.BLACK);
        }

        // After this step answerCnt equals the number of questions displayed, and Next passes it
        // back as the next index.
        answerCnt++; // Increment Counter
        if (answerCnt <= 1) {
            btnPrev.setVisibility(View.INVISIBLE);
        }

        // Example with Totalquestcnt 5: the first call leaves answerCnt at 1, and the fourth Next
        // click loads index 4 and leaves it at 5, which meets the total and turns Next into View
        // Result.
        if (answerCnt >= Totalquestcnt) {
            btnNext.setText("View Result");
            // Replacing the listener drops the selection check, so View Result works even with
            // nothing checked; in that case UpdateScore adds nothing.
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UpdateScore();
                    // The exam row is written with "Y" here and with "N" when the user quits from
                    // the back dialog.
                    db.UpdateExamTaken(exam_taken_id, score, 0, "Y");

                    Intent set_Intent = new Intent(getApplication(), ResultActivity.class);
                    set_Intent.putExtra("course_id", course_id);
                    set_Intent.putExtra("topic_id", course_id);
                    set_Intent.putExtra("score", score);
                    // quest_cnt is the full question count here, while the back-press path sends
                    // only how many questions were shown.
                    set_Intent.putExtra("quest_cnt", Totalquestcnt);
                    startActivity(set_Intent);
                    // finish removes the quiz from the back stack, so returning from
                    // ResultActivity does not reopen it.
                    finish();
                }
            });
        }
    }

    /**
     * Counting the selected radio button
     **/
    private Integer cntSelectedRb() {
        // Next treats any count above zero as an answer given.
        Integer cntSelected = 0;
        if (option1.isChecked()) {
            cntSelected++;
        }
        if (option2.isChecked()) {
            cntSelected++;
        }
        if (option3.isChecked()) {
            cntSelected++;
        }
        if (option4.isChecked()) {
            cntSelected++;
        }
        return cntSelected;
    }

    /**
     * Knowing if the selected answer is correct
     **/
    private void UpdateScore() {
        // Each option maps to a letter by position, option1 to A through option4 to D. Example:
        // option3 checked with correct_answer "C" sets prev_answer to "C" and adds 1. With nothing
        // checked, both score and prev_answer stay as they were.
        if (option1.isChecked()) {
            prev_answer = "A";
            if ("A".equals(correct_answer)) {
                score = score + 1;
            }
        }
        if (option2.isChecked()) {
            prev_answer = "B";
            if ("B".equals(correct_answer)) {
                score = score + 1;
            }
        }
        if (option3.isChecked()) {
            prev_answer = "C";
            if ("C".equals(correct_answer)) {
                score = score + 1;
            }
        }
        if (option4.isChecked()) {
            prev_answer = "D";
            if ("D".equals(correct_answer)) {
                score = score + 1;
            }
        }
        // Appending "" turns the Integer into text; passing it alone to setText would unbox it and
        // treat it as a resource id.
        tv_lmscoreCnt.setText(score + "");
    }


    // Override Backpressed, instead of ending the activity, it will update the score
    @Override
    public void onBackPressed() {
        // A framework fragment transaction is popped first if there is one; only an empty back
        // stack brings up the quit dialog.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {

            final DatabaseHelper db = new DatabaseHelper(this);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            //Setting message manually and performing action on button click
            builder.setMessage("Are you sure you want to quit?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Final score before exiting
                            UpdateScore();
                            db.UpdateExamTaken(exam_taken_id, score, 0, "N");
                            Intent set_Intent = new Intent(getApplication(), ResultActivity.class);
                            set_Intent.putExtra("course_id", course_id);
                            set_Intent.putExtra("topic_id", course_id);
                            set_Intent.putExtra("score", score);
                            // answerCnt is the number of questions shown so far, so quitting while
                            // the third question is on screen reports a total of 3.
                            set_Intent.putExtra("quest_cnt", answerCnt);
                            startActivity(set_Intent);
                            finish();

                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        // An empty handler leaves the dialog to its default dismissal and keeps
                        // the quiz running.
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            //Creating dialog box
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    //Asynchronous Process for Processing Questions
    public class ProcessData extends AsyncTask<Void, Void, Void> {
        Context context;

        /**
         * Built when ProcessData is constructed, using the outer activity's application context.
         */
        DatabaseHelper db = new DatabaseHelper(getApplicationContext());

        public ProcessData(Context cntx) {
            this.context = cntx;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // The new exam id is one more than the current count of exam rows; for example, 7
            // existing rows give id 8.
            exam_taken_id = db.CountExamTaken();
            exam_taken_id = exam_taken_id + 1;

            String pdf_type = db.newId();

            // Insertion to Database
            db.addExamTaken(exam_taken_id, course_id, 5, 4, 0, "Y", 0, 0, "Examination Mode", 0, pdf_type, "");
            // The demo's questions: the free set of the topic numbered as its course.
            db.AutoCreateQuestionsDemo(course_id, exam_taken_id, "4", "5", quest_set);

            // Reads the device's Android ID through the literal key that
            // Settings.Secure.ANDROID_ID also names.
            String androidId = Settings.Secure.getString(getContentResolver(), "android_id");
            db.selectUserString("COL_TYPE", androidId);
            db.selectUserString("COL_ERP_PASS", androidId);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // onPostExecute runs on the main thread, so it can dismiss the dialog and update
            // views.
            progresRing.dismiss();
            answerCnt = 0;
            // Totalquestcnt has to be set before ShowQuestion, which compares answerCnt against
            // it, and Next clicks also wait until it is no longer null.
            Totalquestcnt = db.CountExamTakenQuestion(exam_taken_id);
            ShowQuestion(exam_taken_id, answerCnt);
        }

    }
}
