/*
 * Shows one already answered exam question in read-only form. onCreate uses the row id passed in
 * the intent to load the question, four options, correct answer and selected answer from
 * exam_taken_quest_tbl, and loads the topic description and the text size setting. It decodes the
 * URL-encoded text into four radio buttons and checks the button that matches the stored
 * selection. When an answer was selected, it colours the correct option with the passed colour and
 * the rest with the failed colour. A summary line and an "n / total" counter follow, and both the
 * exit button and back press close the screen.
 */
package com.evvaro.peerprc;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ViewExamQuestActivity extends AppCompatActivity{
    private Toolbar mToolbar;
    /**
     * One-based position of this question, shown on the left of the counter.
     */
    Integer actualCnt;
    /**
     * Total number of questions, shown on the right of the counter.
     */
    Integer questCnt;
    Integer topic_id;
    Integer exam_taken_quest_id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_exam_quest);

        mToolbar = (Toolbar) findViewById(R.id.nav_action2);

        setSupportActionBar(mToolbar);
        // The toolbar becomes the action bar so that it can show the up arrow.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The group is cleared before any option is checked, so at most the one stored selection
        // ends up checked.
        final RadioGroup radioGroup = findViewById(R.id.rbgroup_View);
        radioGroup.clearCheck();

        // All four extras come from the launching intent, and getExtras() must not be null here. A
        // missing key makes Bundle.getInt return 0.
        exam_taken_quest_id = getIntent().getExtras().getInt("id");
        topic_id = getIntent().getExtras().getInt("topic_id");
        // The counter shows actual_cnt plus one. For example, actual_cnt 0 with quest_cnt 20
        // displays "1 / 20".
        actualCnt = getIntent().getExtras().getInt("actual_cnt") + 1;
        questCnt = getIntent().getExtras().getInt("quest_cnt");

        DatabaseHelper db = new DatabaseHelper(this);
        // Text size is read from row 1 of setting_tbl and applied to every text view. The
        // int-argument setTextSize treats it as sp.
        Integer settext_val = db.selectValueInt(1, "setting_tbl", "text_size");
        // Question fields are stored URL-encoded. Only the displayed copies are decoded, and the
        // raw strings are kept for the answer matching below.
        String quest_text =  db.selectValue(exam_taken_quest_id, "exam_taken_quest_tbl", "quest_text");
        String quest_opt1 =  db.selectValue(exam_taken_quest_id, "exam_taken_quest_tbl", "option1");
        String quest_opt2 =  db.selectValue(exam_taken_quest_id, "exam_taken_quest_tbl", "option2");
        String quest_opt3 =  db.selectValue(exam_taken_quest_id, "exam_taken_quest_tbl", "option3");
        String quest_opt4 =  db.selectValue(exam_taken_quest_id, "exam_taken_quest_tbl", "option4");
        String quest_ans =  db.selectValue(exam_taken_quest_id, "exam_taken_quest_tbl", "correct_answer");
        String quest_sel_ans =  db.selectValue(exam_taken_quest_id, "exam_taken_quest_tbl", "selected_answer");
        String topic_desc = db.selectValue(topic_id, "topic_tbl", "topic_desc");

        TextView tv_quest = findViewById(R.id.tv_ViewQuestion);
        try {
            // URLDecoder turns "+" into a space and "%xx" sequences into UTF-8 characters.
            tv_quest.setText(URLDecoder.decode(quest_text, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        tv_quest.setTextSize(settext_val);

        RadioButton rb_option1 = findViewById(R.id.rb_Viewoption1);
        RadioButton rb_ption2 = findViewById(R.id.rb_Viewoption2);
        RadioButton rb_option3 = findViewById(R.id.rb_Viewoption3);
        RadioButton rb_option4 = findViewById(R.id.rb_Viewoption4);


        // Black is the base text colour, which stays in place when no answer was selected.
        // Otherwise the colouring block below replaces it.
        rb_option1.setTextColor(ContextCompat.getColor(this, R.color.black));
        rb_ption2.setTextColor(ContextCompat.getColor(this, R.color.black));
        rb_option3.setTextColor(ContextCompat.getColor(this, R.color.black));
        rb_option4.setTextColor(ContextCompat.getColor(this, R.color.black));

        // States are matched in order, so a disabled button takes the first entry (dark gray) and
        // an enabled one takes black. The list tints only the radio circle, not the text.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_enabled}, //disabled
                        new int[]{android.R.attr.state_enabled}  //enabled
                },
                new int[] {
                        Color.DKGRAY,//disabled
                        Color.BLACK //enabled

                }
        );
        rb_option1.setButtonTintList(colorStateList);// set the color tint list
        rb_option1.invalidate();

        rb_ption2.setButtonTintList(colorStateList);// set the color tint list
        rb_ption2.invalidate();

        rb_option3.setButtonTintList(colorStateList);// set the color tint list
        rb_option3.invalidate();

        rb_option4.setButtonTintList(colorStateList);// set the color tint list
        rb_option4.invalidate();

        // Each option is shown with its letter prefix before the decoded text, for example "A ."
        // followed by the first option.
        try {   rb_option1.setText("A ." + URLDecoder.decode(quest_opt1, "UTF-8"));
            rb_ption2.setText("B ." + URLDecoder.decode(quest_opt2, "UTF-8"));
            rb_option3.setText("C ." + URLDecoder.decode(quest_opt3, "UTF-8"));
            rb_option4.setText("D ." + URLDecoder.decode(quest_opt4, "UTF-8"));

            rb_option1.setTextSize(settext_val);
            rb_ption2.setTextSize(settext_val);
            rb_option3.setTextSize(settext_val);
            rb_option4.setTextSize(settext_val);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String corr_ans="";
        final String sel_answer;

        // The stored selection may hold either the option text itself or a letter. It is compared
        // first with the raw option strings, then with "A" to "D". For example, a stored "B" that
        // equals no option text still checks the second button and labels it "B".
        if(quest_sel_ans.equals(quest_opt1))
        {
            rb_option1.setChecked(true);
            sel_answer = "A";
        }
        else if (quest_sel_ans.equals(quest_opt2))
        {
            rb_ption2.setChecked(true);
            sel_answer = "B";
        }
        else if (quest_sel_ans.equals(quest_opt3))
        {
            rb_option3.setChecked(true);
            sel_answer = "C";

        }
        else if(quest_sel_ans.equals(quest_opt4))
        {
            rb_option4.setChecked(true);
            sel_answer = "D";
        }
        else if(quest_sel_ans.equals("A"))
        {
            rb_option1.setChecked(true);
            sel_answer = "A";
        }
        else if(quest_sel_ans.equals("B"))
        {
            rb_ption2.setChecked(true);
            sel_answer = "B";
        }
        else if(quest_sel_ans.equals("C"))
        {
            rb_option3.setChecked(true);
            sel_answer = "C";
        }
        else if(quest_sel_ans.equals("D"))
        {
            rb_option4.setChecked(true);
            sel_answer = "D";
        }
        else  sel_answer = "";


        // The correct answer is resolved the same two ways, by option text first and then by
        // letter. For example, a stored "C" with a non-empty selection gives option three the
        // passed colour and the others the failed colour, and corr_ans is set to "C".
        if (quest_ans.equals(quest_opt1)){

            // Colouring happens only when the user picked something, so an unanswered question
            // keeps all options black.
            if (!quest_sel_ans.isEmpty()) {
                rb_option1.setTextColor(ContextCompat.getColor(this, R.color.passed));
                rb_ption2.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_option3.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_option4.setTextColor(ContextCompat.getColor(this, R.color.failed));
            }
            corr_ans = "A";
        }
        else if (quest_ans.equals(quest_opt2)){

            if (!quest_sel_ans.isEmpty()) {
                rb_option1.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_ption2.setTextColor(ContextCompat.getColor(this, R.color.passed));
                rb_option3.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_option4.setTextColor(ContextCompat.getColor(this, R.color.failed));
            }
            corr_ans = "B";
        }
        else if (quest_ans.equals(quest_opt3)){

            if (!quest_sel_ans.isEmpty()) {
                rb_option1.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_ption2.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_option3.setTextColor(ContextCompat.getColor(this, R.color.passed));
                rb_option4.setTextColor(ContextCompat.getColor(this, R.color.failed));
            }
            corr_ans = "C";
        }
        else if(quest_ans.equals(quest_opt4)){

            if (!quest_sel_ans.isEmpty()) {
                rb_option1.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_ption2.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_option3.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_option4.setTextColor(ContextCompat.getColor(this, R.color.passed));
            }
            corr_ans = "D";
        }
        else if(quest_ans.equals("A")){

            if (!quest_sel_ans.isEmpty()) {
                rb_option1.setTextColor(ContextCompat.getColor(this, R.color.passed));
                rb_ption2.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_option3.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_option4.setTextColor(ContextCompat.getColor(this, R.color.failed));
            }
            corr_ans = "A";
        }
        else if(quest_ans.equals("B")){

            if (!quest_sel_ans.isEmpty()) {
                rb_option1.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_ption2.setTextColor(ContextCompat.getColor(this, R.color.passed));
                rb_option3.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_option4.setTextColor(ContextCompat.getColor(this, R.color.failed));
            }
            corr_ans = "B";
        }
        else if(quest_ans.equals("C")){

            if (!quest_sel_ans.isEmpty()) {
                rb_option1.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_ption2.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_option3.setTextColor(ContextCompat.getColor(this, R.color.passed));
                rb_option4.setTextColor(ContextCompat.getColor(this, R.color.failed));
            }
            corr_ans = "C";
        }
        else if(quest_ans.equals("D")){

            if (!quest_sel_ans.isEmpty()) {
                rb_option1.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_ption2.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_option3.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rb_option4.setTextColor(ContextCompat.getColor(this, R.color.passed));
            }
            corr_ans = "D";
        }else corr_ans = "";

        // For an unanswered question the correct letter is also blanked, so the summary reveals
        // neither answer.
        if (quest_sel_ans.isEmpty() ){
            corr_ans = "";
        }

        TextView tv_descr =  findViewById(R.id.View_correct_details);
        // Builds the summary of correct letter, selected letter and the topic description from
        // topic_tbl, using the same text size.
        String tv_descrt = "Correct Answer : " + corr_ans + "\n" +
                "Selected Answer : " + sel_answer + "\n\n" +
                "Competence : " + topic_desc;

        tv_descr.setText(tv_descrt);
        tv_descr.setTextSize(settext_val);
        tv_descr.setTextColor(ContextCompat.getColor(this, R.color.black));
        TextView tv_quesNo = findViewById(R.id.tv_Viewcnt);
        // Builds the counter text, for example "3 / 20".
        String strtv_quesNo = actualCnt + " / " + questCnt;
        tv_quesNo.setText(strtv_quesNo);
        tv_quesNo.setTextSize(settext_val);

        Button btn_exit = findViewById(R.id.btn_exit);
        // The exit button closes this screen and returns to whichever activity launched it.
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed()
    {

        // Back first pops an entry from the platform fragment back stack, not the support one, if
        // there is any. Otherwise it runs the default back handling and finishes the activity.
        if (getFragmentManager().getBackStackEntryCount() > 0)
        {
            getFragmentManager().popBackStack();
        }
        else
        {
            super.onBackPressed();
            finish();
        }
    }



}
