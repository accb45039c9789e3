/*
 * Shows a read-only review of the questions from one taken exam, filtered by the menu_type extra
 * into bookmarked ("B"), correct ("C"), answered-but-wrong ("I") or unanswered ("INC") sets.
 * onCreate collects the ids of the matching rows into myList and counts them into cnt_bm, then
 * calls ShowQuestion for the first one. ShowQuestion fills the question, options and answer
 * summary for one id and then advances the shared cursor answerCnt. The Prev and Next buttons and
 * left and right swipes all move that cursor and call ShowQuestion again. Each call rebinds Next
 * so that it either advances or exits.
 */
package com.evvaro.peerprc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class ResultMenuActivity  extends AppCompatActivity implements SimpleGestureFilter.SimpleGestureListener{
    TextView resmenu_learningQuestion;
    RadioButton option1,option2,option3,option4;
    TextView resmenu_correct_details, resmenu_cnt;
    Button btnPrev, btnNext;
    private Toolbar mToolbar;
    ImageButton imb;
    Context context;


    /**
     * answerCnt is the myList index of the next question to show, not the one on screen:
     * ShowQuestion adds one after drawing. So while index 2 is visible, answerCnt is 3. cnt_bm is
     * the row count of the same filter used to build myList, and it is the upper bound for
     * navigation and the denominator of the counter.
     */
    Integer exam_taken_id, topic_id, answerCnt = 0, Totalquestcnt,course_id, score = 0, quest_id = 0, cnt_bm = 0;
    String correct_answer,selected_answer,topicDesc,menu_type;
    /**
     * Ids of the filtered exam-taken question rows, in the order the helper returned them;
     * answerCnt indexes into this list.
     */
    ArrayList<Integer> myList;
    /**
     * Font size read from row 1 of setting_tbl and applied to the question, the options and the
     * answer details on every ShowQuestion call.
     */
    Integer textSize;

    private SimpleGestureFilter detector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_menu);
        mToolbar = (Toolbar) findViewById(R.id.nav_bookmark);

        setSupportActionBar(mToolbar);
        DatabaseHelper db = new DatabaseHelper(this);

        // Read once per activity creation, so a changed setting only takes effect when the screen
        // is reopened.
        textSize = db.selectValueInt(1,"setting_tbl","text_size");

        resmenu_learningQuestion = (TextView) findViewById(R.id.resmenu_learningQuestion);
        option1 = (RadioButton) findViewById(R.id.rb_resmenu_LMoption1);
        option2 = (RadioButton) findViewById(R.id.rb_resmenu_LMoption2);
        option3 = (RadioButton) findViewById(R.id.rb_resmenu_LMoption3);
        option4 = (RadioButton) findViewById(R.id.rb_resmenu_LMoption4);
        resmenu_correct_details = (TextView) findViewById(R.id.resmenu_correct_details);
        resmenu_cnt  = (TextView) findViewById(R.id.resmenu_cnt);
        btnPrev = (Button) findViewById(R.id.resmenu_btn_prev);
        btnNext = (Button) findViewById(R.id.resmenu_btn_next);

        // Hidden at the start because the first question has no predecessor; ShowQuestion toggles
        // it afterwards from answerCnt.
        btnPrev.setVisibility(View.INVISIBLE);

        imb = mToolbar.findViewById(R.id.toolbar_bm);


        exam_taken_id = getIntent().getExtras().getInt("exam_taken_id");
        topic_id = getIntent().getExtras().getInt("topic_id");
        menu_type = getIntent().getExtras().getString("menu_type");

        myList  = new ArrayList<>();

        // A topic_id of 0 skips this lookup. ShowQuestion overwrites topic_id and topicDesc from
        // each displayed row anyway.
        if (topic_id != 0){
            topicDesc = db.selectValue(topic_id,"topic_tbl","topic_desc");
        }
        List<ExamTakenQuestions> et;
        // Each branch runs the same condition twice: once to fetch the rows and once to count them
        // into cnt_bm, so the list size and the navigation limit agree.
        if (menu_type.equals("B")){
            et = db.getExamTakenQuestionsWhere(" exam_taken_tbl_id = " + exam_taken_id +" AND " + "bookmarked = 'Y'");
            cnt_bm = db.GetCount("exam_taken_quest_tbl", " WHERE exam_taken_tbl_id = " + exam_taken_id
                    +" AND " + "bookmarked = 'Y'");
        } else if (menu_type.equals("C")){
            et = db.getExamTakenQuestionsWhere(" exam_taken_tbl_id = " + exam_taken_id +" AND " + "selected_answer = correct_answer");
            cnt_bm = db.GetCount("exam_taken_quest_tbl", " WHERE exam_taken_tbl_id = " + exam_taken_id
                    +" AND " + "selected_answer = correct_answer");
        } else if (menu_type.equals("I")){
            // "Incorrect" excludes empty selections, so an unanswered question lands only in the
            // "INC" set and never here.
            et = db.getExamTakenQuestionsWhere(" exam_taken_tbl_id = " + exam_taken_id +" AND " + "(selected_answer != correct_answer " +
                    "AND " + "selected_answer != '')");
            cnt_bm = db.GetCount("exam_taken_quest_tbl", " WHERE exam_taken_tbl_id = " + exam_taken_id
                    +" AND " + "(selected_answer != correct_answer AND selected_answer != '')");
        } else if (menu_type.equals("INC")){
            et = db.getExamTakenQuestionsWhere(" exam_taken_tbl_id = " + exam_taken_id +" AND " + "selected_answer = ''");
            cnt_bm = db.GetCount("exam_taken_quest_tbl", " WHERE exam_taken_tbl_id = " + exam_taken_id
                    +" AND " + "selected_answer = ''");
        } else {
            et = null;
        }

        for(ExamTakenQuestions item : et) {
            myList.add(item.getExamTakenQuestionsId());
        }


        // ShowQuestion at the end of onCreate rebinds this button before the user can tap it, so
        // this listener is replaced on the first display.
        btnNext.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view) {

                    if(cnt_bm==1){

                        finish();

                    }else{
                        try {

                                ShowQuestion(myList.get(answerCnt));


                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
            }

        });

        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back two steps is needed because answerCnt already points one past the
                // visible question. For example, with index 2 shown (answerCnt 3), this makes it
                // 1, and ShowQuestion then shows index 1 and leaves answerCnt at 2.
                answerCnt=answerCnt-2;

                try {

                    btnNext.setText("Next");
                    // This Next handler is set only for a moment: the ShowQuestion call just below
                    // replaces it with either Next or Exit for the new position.
                    btnNext.setOnClickListener(new android.view.View.OnClickListener() {
                        public void onClick(View view) {

                            if (exam_taken_id != null) {

                                try {

                                    ShowQuestion(myList.get(answerCnt));

                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                Toast.makeText(ResultMenuActivity.this, "Please wait the process to finish", Toast.LENGTH_LONG).show();

                            }
                        }
                    });

                    ShowQuestion(myList.get(answerCnt));

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
        });


        // Gesture navigation is done by overriding onSwipe in an anonymous SimpleGestureFilter. It
        // uses the same answerCnt arithmetic as the buttons, with its own bounds checks instead of
        // button visibility.
        detector = new SimpleGestureFilter(this, this) {
            @Override
            public void onSwipe(int directions) {
                switch (directions) {
                    // swipe towards the next question
                    case SimpleGestureFilter.SWIPE_LEFT :
                        // answerCnt equal to cnt_bm means the last filtered question is already on
                        // screen. For example, with 5 questions and index 4 shown, answerCnt is 5,
                        // so no further index is requested.
                        if (answerCnt >= cnt_bm) {
                            Toast.makeText(ResultMenuActivity.this, "Click Exit.", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                ShowQuestion(myList.get(answerCnt));
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    // swipe back to the previous question
                    case SimpleGestureFilter.SWIPE_RIGHT :
                        // answerCnt of 1 means index 0 is on screen. Only values of 2 or more
                        // leave a valid index after subtracting 2.
                        if (answerCnt <= 1) {
                            Toast.makeText(ResultMenuActivity.this, "No previous question to display.", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                answerCnt = answerCnt - 2;

                                ShowQuestion(myList.get(answerCnt));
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

        // This check comes after the listeners and detector are set up but before any myList.get
        // call, so an empty filter closes the screen instead of indexing position 0.
        if (myList.isEmpty()) {
            Toast.makeText(this, "No questions to display.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        try {
            // First display; it increments answerCnt to 1 and sets the Next button's label and
            // action for the first time.
            ShowQuestion(myList.get(answerCnt));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }// end create



    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        // Call onTouchEvent of SimpleGestureFilter class
        this.detector.onTouchEvent(me);
        return super.dispatchTouchEvent(me);
    }


    /**
     * Swipe and double-tap handling lives in the filter subclass created in onCreate; these
     * listener callbacks do nothing.
     */
    @Override
    public void onSwipe(int directions) {

    }

    @Override
    public void onDoubleTap() {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Renders the row with the given exam-taken question id and then advances answerCnt, sets
     * Prev's visibility and rebinds Next. Callers must pass myList.get(answerCnt) so the counter
     * and the displayed row stay in step. It throws UnsupportedEncodingException from URLDecoder,
     * and every caller only prints that exception.
     */
    public void ShowQuestion(Integer exam_quest_taken_id) throws UnsupportedEncodingException {

        String questText;
        String option1Text;
        String option2Text;
        String option3Text;
        String option4Text;

        RadioGroup rbgroup_resmenu_learning = findViewById(R.id.rbgroup_resmenu_learning);
        // Clears the previous question's checked option first, so a question with no matching
        // selected answer shows no option checked.
        rbgroup_resmenu_learning.clearCheck();

        // Opens a new helper on every call, using the application context rather than the
        // activity.
        DatabaseHelper db = new DatabaseHelper(getApplicationContext());

        // The result is looped over rather than read at index 0, so if no row comes back, nothing
        // on screen changes but answerCnt still advances below.
        List<ExamTakenQuestions> dbPosition = db.getSpecificQuestionID(exam_quest_taken_id);

        ExamTakenQuestions ExamTakenQuestionsPosition;
        for(ExamTakenQuestions item : dbPosition) {
            ExamTakenQuestionsPosition = item;

            // Question and option text are stored URL-encoded and decoded as UTF-8 for display
            // only. The answer comparisons further down still use the stored, undecoded option
            // strings.
            questText = URLDecoder.decode(ExamTakenQuestionsPosition.getExamTakenQuestionsQuestText(), "UTF-8");
            resmenu_learningQuestion.setText(questText);
            resmenu_learningQuestion.setTextColor(ContextCompat.getColor(this, R.color.black));
            resmenu_learningQuestion.setTextSize(textSize);

            // One-based position out of the filtered count; for example, index 0 of 5 shows "1 /
            // 5" because answerCnt has not yet been incremented.
            resmenu_cnt.setText((answerCnt+1) + " / " + cnt_bm);
            resmenu_cnt.setTextSize(15);
            quest_id = ExamTakenQuestionsPosition.getExamTakenQuestionsId();

            if (ExamTakenQuestionsPosition.getExamTakenQuestionsBookmarked().equals("Y")) {
                imb.setBackgroundResource(R.drawable.ic_stars_black_24dp);
            } else {
                imb.setBackgroundResource(R.drawable.ic_star_border_black_24dp);
            }

            topic_id = ExamTakenQuestionsPosition.getExamTakenQuestionsTopicTblId();
            // The competence shown comes from each question's own topic, not from the topic_id
            // extra passed to the activity.
            topicDesc = db.selectValue(topic_id, "topic_tbl", "topic_desc");

            option1Text = URLDecoder.decode(ExamTakenQuestionsPosition.getExamTakenQuestionsOption1(), "UTF-8");
            option2Text = URLDecoder.decode(ExamTakenQuestionsPosition.getExamTakenQuestionsOption2(), "UTF-8");
            option3Text = URLDecoder.decode(ExamTakenQuestionsPosition.getExamTakenQuestionsOption3(), "UTF-8");
            option4Text = URLDecoder.decode(ExamTakenQuestionsPosition.getExamTakenQuestionsOption4(), "UTF-8");

            correct_answer = ExamTakenQuestionsPosition.getExamTakenQuestionsCorrectAnswer();
            selected_answer = ExamTakenQuestionsPosition.getExamTakenQuestionsSelectedAnswer();

            // The stored answers are full option strings, not letters, so each is turned into A–D
            // by exact match against the raw options. A value that matches no option keeps its
            // original text and so checks no radio button below.
            if (selected_answer.equals(ExamTakenQuestionsPosition.getExamTakenQuestionsOption1())){
                selected_answer = "A";
            } else if (selected_answer.equals(ExamTakenQuestionsPosition.getExamTakenQuestionsOption2())){
                selected_answer = "B";
            } else if (selected_answer.equals(ExamTakenQuestionsPosition.getExamTakenQuestionsOption3())){
                selected_answer = "C";
            } else if (selected_answer.equals(ExamTakenQuestionsPosition.getExamTakenQuestionsOption4())){
                selected_answer = "D";
            }
            // For example, if the stored correct answer equals the raw option3 string,
            // correct_answer becomes "C", which later colours option3 with the passed colour.
            if (correct_answer.equals(ExamTakenQuestionsPosition.getExamTakenQuestionsOption1())){
                correct_answer = "A";
            } else if (correct_answer.equals(ExamTakenQuestionsPosition.getExamTakenQuestionsOption2())){
                correct_answer = "B";
            }  else if (correct_answer.equals(ExamTakenQuestionsPosition.getExamTakenQuestionsOption3())){
                correct_answer = "C";
            } else if (correct_answer.equals(ExamTakenQuestionsPosition.getExamTakenQuestionsOption4())){
                correct_answer = "D";
            }

            // In the unanswered view, the correct answer is blanked, so the summary shows only the
            // selection (also empty) and the competence.
            if (menu_type.equals("INC")){
                correct_answer = "";
            }

            // Summary built from the letters derived above, for example "Correct Answer : C",
            // "Selected Answer : A", then a blank line and the topic description.
            resmenu_correct_details.setText("Correct Answer : "+correct_answer+"\n"+"Selected Answer : "+ selected_answer + "\n\nCompetence : "+topicDesc);
            resmenu_correct_details.setTextSize(textSize);
            resmenu_correct_details.setTextColor(ContextCompat.getColor(this, R.color.black));

            option1.setText("A. " + option1Text);
            option2.setText("B. " + option2Text);
            option3.setText("C. " + option3Text);
            option4.setText("D. " + option4Text);

            // Checking is done in code, so it works even though the options are disabled further
            // down.
            if (selected_answer.equals("A")) {
                option1.setChecked(true);
            } else if (selected_answer.equals("B")) {
                option2.setChecked(true);
            } else if (selected_answer.equals("C")) {
                option3.setChecked(true);
            } else if (selected_answer.equals("D")) {
                option4.setChecked(true);
            }

            // The "B", "C" and "I" views use the same colouring: only the correct option gets the
            // passed colour and the other three get the failed colour. If the correct answer did
            // not map to a letter, colours are left as they were.
            if (menu_type.equals("B")){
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
            } else if (menu_type.equals("C") || menu_type.equals("I")){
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
            } else if (menu_type.equals("INC")){
                option1.setTextColor(ContextCompat.getColor(this, R.color.black));
                option2.setTextColor(ContextCompat.getColor(this, R.color.black));
                option3.setTextColor(ContextCompat.getColor(this, R.color.black));
                option4.setTextColor(ContextCompat.getColor(this, R.color.black));
            }

            option1.setTextSize(textSize);
            option2.setTextSize(textSize);
            option3.setTextSize(textSize);
            option4.setTextSize(textSize);

            // Disabling the radio buttons keeps the review read-only, so a tap cannot change the
            // shown selection.
            option1.setEnabled(false);
            option2.setEnabled(false);
            option3.setEnabled(false);
            option4.setEnabled(false);
        }// end for

        // Advancing here, after the loop, is what makes answerCnt point at the next index for
        // Next, swipe-left and the minus-two step of Prev.
        answerCnt=answerCnt + 1;

        // Prev appears only from the second question on, that is, when answerCnt is 2 or more
        // after the increment.
        if (answerCnt > 1)
        {
            btnPrev.setVisibility(View.VISIBLE);
        }

        if (answerCnt <= 1)
        {
            btnPrev.setVisibility(View.INVISIBLE);
        }


        // On the last filtered question, Next turns into Exit and finishes the activity. Otherwise
        // it is rebound to show myList.get(answerCnt), so every display call leaves exactly one of
        // these two behaviours on the button.
        if (answerCnt >= cnt_bm) {
            btnNext.setText("Exit");
            btnNext.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    finish();
                }
            });
        }else{
            btnNext.setText("Next");
            btnNext.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view) {
                    try
                    {
                        ShowQuestion(myList.get(answerCnt));

                    } catch (UnsupportedEncodingException e)
                    {
                        e.printStackTrace();
                    }
                }

            });
        }

    }

    @Override
    public void onBackPressed() {
        // Fragments on the back stack are popped first; the quit confirmation only appears when
        // there are none.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setMessage("Are you sure you want to quit?");
            builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            AlertDialog alert = builder.create();

            alert.show();
            // Button colours are set after show(), because the dialog's buttons are obtained from
            // the shown dialog.
            Button pbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
            pbutton.setTextColor(ContextCompat.getColor(this, R.color.black));
            Button nbutton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
            nbutton.setTextColor(ContextCompat.getColor(this, R.color.black));
        }

    }

}
