/*
 * Shows a topic's generated questions one at a time in a read-only scan mode, with each question's
 * correct option preselected and colored and all options disabled. On creation, a background task
 * creates a new exam-taken record and its questions, then displays index 0. Until that task
 * finishes, answerCnt stays null and navigation only shows a wait message. After each display,
 * answerCnt holds the index of the next question, so Next and left swipes pass it straight to
 * LMShowQuestion, while Prev and right swipes step it back by two. At the last question, Next
 * turns into a button that closes the exam record and opens ResultLMActivity, and a toolbar star
 * toggles the shown question's bookmark flag.
 */
package com.evvaro.peerprc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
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

/**
 * The activity is its own gesture listener, so swipes picked up in dispatchTouchEvent drive the
 * same navigation as the buttons.
 */
public class SampleActivity extends AppCompatActivity implements SimpleGestureFilter.SimpleGestureListener {
    TextView tv_lmQuestion, tv_count, tv_correct_details;
    ImageView iv_quest_img;
    RadioButton option1, option2, option3, option4;
    ProgressDialog progresRing;
    Button btnNext, btnPrev;
    ImageButton imb;
    /**
     * answerCnt is null until ProcessData.onPostExecute sets it to 0; after each display it is the
     * zero-based index of the next question. Totalquestcnt is the number of questions generated,
     * and quest_id is the id of the question on screen, starting at 0.
     */
    Integer exam_taken_id, topic_id, Totalquestcnt, answerCnt, score = 0, course_id, quest_id = 0, textSize;
    /**
     * correct_answer holds the shown question's answer letter, which UpdateScore writes back.
     * quest_set comes from the intent and is passed both to question generation and to the result
     * screen.
     */
    String topicDesc, quest_tbl_id, correct_answer, quest_set;
    SQLiteDatabase sdb;
    Context context;
    private SimpleGestureFilter detector;
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample);

        mToolbar = (Toolbar) findViewById(R.id.nav_bookmark);

        setSupportActionBar(mToolbar);

        tv_lmQuestion = (TextView) findViewById(R.id.tv_learningQuestion);
        tv_correct_details = (TextView) findViewById(R.id.correct_details);
        iv_quest_img = (ImageView) findViewById(R.id.iv_quest_img);

        Toast.makeText(SampleActivity.this, "Sample", Toast.LENGTH_SHORT).show();

        option1 = (RadioButton) findViewById(R.id.rb_LMoption1);
        option2 = (RadioButton) findViewById(R.id.rb_LMoption2);
        option3 = (RadioButton) findViewById(R.id.rb_LMoption3);
        option4 = (RadioButton) findViewById(R.id.rb_LMoption4);
        btnPrev = (Button) findViewById(R.id.btn_prev);
        btnNext = (Button) findViewById(R.id.btn_next);
        // Hidden at start because the first question has nothing before it; LMShowQuestion sets
        // the visibility from then on.
        btnPrev.setVisibility(View.INVISIBLE);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards taps made while questions are still being generated, since answerCnt is
                // set only when the background task finishes.
                if (answerCnt != null) {
                    try {
                        LMShowQuestion(exam_taken_id, answerCnt);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(SampleActivity.this, "Please wait the process to finish", Toast.LENGTH_LONG).show();
                }
            }
        });

        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // answerCnt is one past the shown index, so subtracting 2 targets the question
                // before it. For example, showing index 2 leaves answerCnt at 3, which becomes 1;
                // LMShowQuestion then shows "2 / N" and raises answerCnt back to 2.
                answerCnt = answerCnt - 2;
                try {
                    btnNext.setText("Next");
                    // Replaces the View Result listener installed at the last question with plain
                    // navigation; this replacement guards on exam_taken_id rather than answerCnt.
                    btnNext.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (exam_taken_id != null) {
                                try {
                                    LMShowQuestion(exam_taken_id, answerCnt);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(SampleActivity.this, "Please wait the process to finish", Toast.LENGTH_LONG).show();
                            }
                        }
                    });

                    LMShowQuestion(exam_taken_id, answerCnt);

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
        });

        // getExtras() is dereferenced directly, so the launching intent must carry extras; getInt
        // returns 0 for a missing key.
        topic_id = getIntent().getExtras().getInt("topic_id");
        course_id = getIntent().getExtras().getInt("course_id");
        quest_set = getIntent().getExtras().getString("quest_set");

        // create the processing class
        ProcessData myAsync = new ProcessData(context);
        // Questions are generated off the UI thread, and the fields the task fills are relied on
        // only after its onPostExecute runs.
        myAsync.execute();

        // show generating question
        progresRing = ProgressDialog.show(SampleActivity.this, "Generating Questions", "Loading...", true);
        progresRing.setCancelable(true);

        // The activity is passed in as the listener. The empty overrides apply only to this filter
        // object, not to the activity's own onSwipe.
        detector = new SimpleGestureFilter(this, this) {
            @Override
            public void onSwipe(int direction) {
            }

            @Override
            public void onDoubleTap() {
            }
        };

        // The bookmark button is looked up inside the toolbar view, and a click toggles whichever
        // question quest_id names at that moment.
        imb = (ImageButton) mToolbar.findViewById(R.id.toolbar_bm);
        imb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                bookmark();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        // Call onTouchEvent of SimpleGestureFilter class
        this.detector.onTouchEvent(me);
        // Every touch goes to the gesture detector first and is then dispatched normally, so
        // swipes are seen even over the buttons and options.
        return super.dispatchTouchEvent(me);
    }

    @Override
    public void onSwipe(int direction) {
        // Swipes are ignored until the questions are loaded.
        if (answerCnt == null) {
            return;
        }
        switch (direction) {
            // show the next question
            case SimpleGestureFilter.SWIPE_LEFT:
                // answerCnt equal to Totalquestcnt means the last question is already shown; for
                // example, with 10 questions, showing "10 / 10" leaves answerCnt at 10.
                if (answerCnt >= Totalquestcnt) {
                    Toast.makeText(this, "Click View Result button to exit.", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        LMShowQuestion(exam_taken_id, answerCnt);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // show the previous question
            case SimpleGestureFilter.SWIPE_RIGHT:
                // An answerCnt of 1 means index 0 is on screen.
                if (answerCnt <= 1) {
                    Toast.makeText(this, "No previous question to display.", Toast.LENGTH_SHORT).show();
                } else {
                    // The Prev button's step, which also restores the plain Next listener.
                    btnPrev.callOnClick();
                }
                break;
        }
    }

    @Override
    public void onDoubleTap() {
    }

    /**
     * Displays the row at questionIndex but advances the field answerCnt, not the parameter, so
     * callers pass answerCnt itself to keep the two in step.
     */
    public void LMShowQuestion(Integer exam_taken_id, Integer questionIndex) throws UnsupportedEncodingException {
        // Runs before quest_id and correct_answer are overwritten, so it records the question
        // being left rather than the one about to be shown.
        UpdateScore();
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rbgroup_learning);
        radioGroup.clearCheck();
        final DatabaseHelper db = new DatabaseHelper(this.getApplicationContext());
        // An empty list skips the loop, leaving the previous question's text on screen while
        // answerCnt still advances.
        List<ExamTakenQuestions> exampleStatus = db.getSpecificQuestion(exam_taken_id, questionIndex);

        tv_count = (TextView) findViewById(R.id.tv_democnt);
        // The counter is one-based, so index 0 shows "1 / N".
        tv_count.setText((questionIndex + 1) + " / " + Totalquestcnt);

        //display question to text view
        for (ExamTakenQuestions status : exampleStatus) {
            // Question and option text are stored URL-encoded; decoding turns + into spaces and
            // %XX sequences into UTF-8 characters.
            String fString = URLDecoder.decode(status.getExamTakenQuestionsQuestText(), "UTF-8");
            tv_lmQuestion.setText(fString);
            tv_lmQuestion.setTextSize(textSize);
            tv_lmQuestion.setTextColor(ContextCompat.getColor(this, R.color.black));
            quest_id = status.getExamTakenQuestionsId();
            quest_tbl_id = status.getQuest_tbl_id();
            // Only the exact value Y shows the filled star; anything else shows the empty one.
            if(status.getExamTakenQuestionsBookmarked().equals("Y")){
                imb.setBackgroundResource(R.drawable.ic_stars_black_24dp);
            } else {
                imb.setBackgroundResource(R.drawable.ic_star_border_black_24dp);
            }

            //display options to radio button
            String option_1 = URLDecoder.decode(status.getExamTakenQuestionsOption1(), "UTF-8");
            String option_2 = URLDecoder.decode(status.getExamTakenQuestionsOption2(), "UTF-8");
            String option_3 = URLDecoder.decode(status.getExamTakenQuestionsOption3(), "UTF-8");
            String option_4 = URLDecoder.decode(status.getExamTakenQuestionsOption4(), "UTF-8");
            correct_answer = status.getExamTakenQuestionsCorrectAnswer();
            tv_correct_details.setText("Correct Answer : " + correct_answer + "\n\nCompetence : " + topicDesc);
            tv_correct_details.setTextSize(textSize);
            tv_correct_details.setTextColor(ContextCompat.getColor(this, R.color.black));

            option1.setText("A. " + option_1);
            option2.setText("B. " + option_2);
            option3.setText("C. " + option_3);
            option4.setText("D. " + option_4);

            // The correct option is checked and colored passed, and the rest are colored failed. A
            // letter outside A–D leaves the colors and check state unchanged from before.
            if (correct_answer.equals("A")) {
                option1.setChecked(true);
                option1.setTextColor(ContextCompat.getColor(this, R.color.passed));
                option2.setTextColor(ContextCompat.getColor(this, R.color.failed));
                option3.setTextColor(ContextCompat.getColor(this, R.color.failed));
                option4.setTextColor(ContextCompat.getColor(this, R.color.failed));
            } else if (correct_answer.equals("B")) {
                option2.setChecked(true);
                option1.setTextColor(ContextCompat.getColor(this, R.color.failed));
                option2.setTextColor(ContextCompat.getColor(this, R.color.passed));
                option3.setTextColor(ContextCompat.getColor(this, R.color.failed));
                option4.setTextColor(ContextCompat.getColor(this, R.color.failed));
            } else if (correct_answer.equals("C")) {
                option3.setChecked(true);
                option1.setTextColor(ContextCompat.getColor(this, R.color.failed));
                option2.setTextColor(ContextCompat.getColor(this, R.color.failed));
                option3.setTextColor(ContextCompat.getColor(this, R.color.passed));
                option4.setTextColor(ContextCompat.getColor(this, R.color.failed));
            } else if (correct_answer.equals("D")) {
                option4.setChecked(true);
                option1.setTextColor(ContextCompat.getColor(this, R.color.failed));
                option2.setTextColor(ContextCompat.getColor(this, R.color.failed));
                option3.setTextColor(ContextCompat.getColor(this, R.color.failed));
                option4.setTextColor(ContextCompat.getColor(this, R.color.passed));
            }

            option1.setTextSize(textSize);
            option2.setTextSize(textSize);
            option3.setTextSize(textSize);
            option4.setTextSize(textSize);

            //Disable Options
            option1.setEnabled(false);
            option2.setEnabled(false);
            option3.setEnabled(false);
            option4.setEnabled(false);
        }

        //page number
        answerCnt++;

        // Prev is shown only when some question comes before the one on screen.
        if (answerCnt > 1) {
            btnPrev.setVisibility(View.VISIBLE);
        }

        if (answerCnt <= 1) {
            btnPrev.setVisibility(View.INVISIBLE);
        }

        // Reached once the last index is shown; with Totalquestcnt 10, showing index 9 makes
        // answerCnt 10.
        if (answerCnt >= Totalquestcnt) {
            btnNext.setText("View Result");
            //Open Result Screen
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stores the last question's answer, since no later LMShowQuestion call will
                    // do it.
                    UpdateScore();
                    long unixTime = System.currentTimeMillis();
                    // Closes the exam record with the full question count, the current millisecond
                    // time cast to int, and flag Y.
                    db.UpdateExamTaken(exam_taken_id, Totalquestcnt, (int) unixTime, "Y");
                    Intent intent = new Intent(getApplication(), ResultLMActivity.class);
                    intent.putExtra("course_id", course_id);
                    intent.putExtra("topic_id", topic_id);
                    intent.putExtra("score", score);
                    intent.putExtra("quest_cnt", Totalquestcnt);
                    intent.putExtra("exam_taken_id", exam_taken_id);
                    // ResultLMActivity reads the set and where the questions came from.
                    intent.putExtra("quest_set", quest_set);
                    intent.putExtra("get_from", "topic_tbl");
                    startActivity(intent);
                }

            });
        }
    }

    /**
     * Builds a new exam-taken record and its questions in doInBackground, then starts the display
     * on the UI thread in onPostExecute.
     */
    public class ProcessData extends AsyncTask<Void, Void, Void> {
        public Context context;
        /**
         * Created when the task is constructed and shared by doInBackground and onPostExecute.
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
        protected Void doInBackground(Void... arg0) {
            // The new exam id is one more than the current maximum. Next and the swipe handlers
            // treat a null answerCnt as "still generating".
            exam_taken_id = db.selectMax("exam_taken_tbl", "id", "") + 1;
            // The topic's configured question count and passing mark seed the new exam record.
            Integer quest_cnt = db.selectValueInt(topic_id, "topic_tbl", "quest_cnt");
            Integer passing_mark = db.selectValueInt(topic_id, "topic_tbl", "passing_mark");
            // Text size for the question, options and answer details comes from settings row 1.
            textSize = db.selectValueInt(1, "setting_tbl", "text_size");
            topicDesc = db.selectValue(topic_id, "topic_tbl", "topic_desc");
            long unixTime = System.currentTimeMillis();

            // The same generated stamp is written to the exam record and to every question created
            // for it.
            String timer_stamp = db.newId();

            // Inserted with flag N; the View Result handler later updates the record with Y.
            db.addExamTaken(exam_taken_id, topic_id, quest_cnt, passing_mark, 0, "N", (int) unixTime, 0, "Scan Mode", 0, timer_stamp, "");
            // The topic's questions of the given set; questions carry the topic's topic_id code.
            db.AutoCreateQuestions(db.selectValue(topic_id, "topic_tbl", "topic_id"), exam_taken_id, "", "", quest_set, "", "topic_tbl", timer_stamp);
            String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            db.selectUserString("COL_TYPE", android_id);
            db.selectUserString("COL_ERP_PASS", android_id);
            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            progresRing.dismiss();
            // Setting answerCnt here, rather than earlier, is what unblocks Next and the swipe
            // handlers.
            answerCnt = 0;
            // Counts the questions actually created for this exam and writes that count over the
            // topic's quest_cnt stored in the record.
            Totalquestcnt = db.CountExamTakenQuestion(exam_taken_id);
            db.UpdateSIntValue(exam_taken_id, "exam_taken_tbl","quest_cnt", Totalquestcnt);

            try {
                // Shows index 0 and leaves answerCnt at 1.
                LMShowQuestion(exam_taken_id, answerCnt);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes correct_answer into selected_answer for the row quest_id names, so every question
     * passed through in scan mode is stored as answered correctly.
     */
    private void UpdateScore() {
        DatabaseHelper dbs = new DatabaseHelper(this);
        String selected_answer = "selected_answer";
        dbs.UpdateStringValue(quest_id, "exam_taken_quest_tbl", selected_answer, correct_answer);
    }

    /**
     * Flips the flag based on its stored value, then reads it back so the icon shows what the
     * database holds rather than the assumed new value.
     */
    public void bookmark(){
        final DatabaseHelper db = new DatabaseHelper(this);
        String bookmarked = db.selectValue(quest_id, "exam_taken_quest_tbl", "bookmarked");
        // Only Y becomes N; any other stored value, N included, becomes Y.
        if(bookmarked.equals("Y")){
            String updateQuery = "UPDATE exam_taken_quest_tbl SET bookmarked = 'N' WHERE id = " + quest_id;
            db.execQuery(updateQuery);
        }else{
            String updateQuery2 = "UPDATE exam_taken_quest_tbl SET bookmarked = 'Y' WHERE id = " + quest_id;
            db.execQuery(updateQuery2);
        }

        bookmarked = db.selectValue(quest_id, "exam_taken_quest_tbl", "bookmarked");
        if(bookmarked.equals("Y")){
            imb.setBackgroundResource(R.drawable.ic_stars_black_24dp);
        } else {
            imb.setBackgroundResource(R.drawable.ic_star_border_black_24dp);
        }
    }

    @Override
    public void onBackPressed() {
        // Pops the fragment back stack first; the quit prompt appears only when that stack is
        // empty.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want to quit?");
            //yes no alert
            builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SampleActivity.this.finish();
                    Intent intent = new Intent(getApplication(), ResultLMActivity.class);
                    intent.putExtra("course_id", course_id);
                    intent.putExtra("topic_id", topic_id);
                    intent.putExtra("score", score);
                    // answerCnt here is the one-based position of the question on screen, not
                    // Totalquestcnt.
                    intent.putExtra("quest_cnt", answerCnt);
                    intent.putExtra("exam_taken_id", exam_taken_id);
                    // ResultLMActivity reads the set and where the questions came from.
                    intent.putExtra("quest_set", quest_set);
                    intent.putExtra("get_from", "topic_tbl");
                    startActivity(intent);
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
            // The buttons are fetched after show(), because the dialog creates them only once it
            // is shown.
            Button nbutton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            Button bbutton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            nbutton.setTextColor(ContextCompat.getColor(this, R.color.black));
            bbutton.setTextColor(ContextCompat.getColor(this, R.color.black));
        }
    }
}
