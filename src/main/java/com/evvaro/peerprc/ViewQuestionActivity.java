/*
 * Shows one already-answered exam question, read-only. It loads the question, its four options,
 * the stored correct and selected answers and the topic description from the local database, using
 * ids passed in the launching intent. It then fills the question text, the option radio buttons, a
 * details line and a position counter. Stored text is URL-decoded before display, and every text
 * size comes from a single settings row. The toolbar up arrow, the exit button and back (when no
 * fragment is stacked) all close the screen.
 */
package com.evvaro.peerprc;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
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

public class ViewQuestionActivity extends AppCompatActivity {
    /**
     * Row id in exam_taken_quest_tbl of the question shown, taken from the "id" extra.
     */
    Integer exam_taken_quest_id;
    Integer topic_id;
    /**
     * One-based position of this question: the "actual_cnt" extra plus one, so an extra of 0 shows
     * as 1.
     */
    Integer actualCnt;
    Integer questCnt;
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_question);
        mToolbar =  findViewById(R.id.nav_action);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Clearing the group first means that, if the stored selection matches no option, no
        // button is checked.
        RadioGroup rg_View = (RadioGroup) findViewById(R.id.rbgroup_View);
        rg_View.clearCheck();

        // Bundle.getInt returns 0 for a missing key, so an absent extra silently looks up id 0.
        exam_taken_quest_id  = getIntent().getExtras().getInt("id");
        topic_id  = getIntent().getExtras().getInt("topic_id");
        actualCnt  = getIntent().getExtras().getInt("actual_cnt") +1;
        questCnt  = getIntent().getExtras().getInt("quest_cnt");

        DatabaseHelper helper = new DatabaseHelper(this);
        // Row 1 of setting_tbl holds the text size applied to every text view below;
        // setTextSize(float) treats it as scaled pixels.
        Integer text_size = helper.selectValueInt(1, "setting_tbl", "text_size");
        // Every column is fetched as a string by row id. The code below calls equals and isEmpty
        // on correct_answer and selected_answer, so those two must not be null.
        String quest_text =  helper.selectValue(exam_taken_quest_id, "exam_taken_quest_tbl", "quest_text");
        String option1 =  helper.selectValue(exam_taken_quest_id, "exam_taken_quest_tbl", "option1");
        String option2 =  helper.selectValue(exam_taken_quest_id, "exam_taken_quest_tbl", "option2");
        String option3 =  helper.selectValue(exam_taken_quest_id, "exam_taken_quest_tbl", "option3");
        String option4 =  helper.selectValue(exam_taken_quest_id, "exam_taken_quest_tbl", "option4");
        String correct_answer =  helper.selectValue(exam_taken_quest_id, "exam_taken_quest_tbl", "correct_answer");
        String selected_answer =  helper.selectValue(exam_taken_quest_id, "exam_taken_quest_tbl", "selected_answer");
        String topic_desc =  helper.selectValue(topic_id, "topic_tbl", "topic_desc");

        TextView tvQuest = (TextView) findViewById(R.id.tv_ViewQuestion);
        try {
            // The question and option columns are decoded as URL-encoded UTF-8: '+' becomes a
            // space and %XX sequences become characters.
            tvQuest.setText( URLDecoder.decode( quest_text, "UTF-8" ) );
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        tvQuest.setTextSize(text_size);
        tvQuest.setTextColor(ContextCompat.getColor(this, R.color.black));

        RadioButton rbOption1 = (RadioButton) findViewById(R.id.rb_Viewoption1);
        RadioButton rbOption2 = (RadioButton) findViewById(R.id.rb_Viewoption2);
        RadioButton rbOption3 = (RadioButton) findViewById(R.id.rb_Viewoption3);
        RadioButton rbOption4 = (RadioButton) findViewById(R.id.rb_Viewoption4);
        // Tint for the radio circles: dark grey while a button is disabled, black while it is
        // enabled.
        ColorStateList colorStateList = new ColorStateList(
                new int[][] {
                        new int[] { -android.R.attr.state_enabled}, // disabled
                        new int[] {  android.R.attr.state_enabled} // enabled
                },
                new int[] {
                        Color.DKGRAY  // disabled
                        ,Color.BLACK // enabled
                }
        );

        rbOption1.setButtonTintList(colorStateList); // set the color tint list
        rbOption1.invalidate();
        rbOption2.setButtonTintList(colorStateList); // set the color tint list
        rbOption2.invalidate();
        rbOption3.setButtonTintList(colorStateList); // set the color tint list
        rbOption3.invalidate();
        rbOption4.setButtonTintList(colorStateList); // set the color tint list
        rbOption4.invalidate();


        try {
            // The A.–D. prefixes line up with the letter codes stored in correct_answer and
            // selected_answer.
            rbOption1.setText("A. " + URLDecoder.decode( option1, "UTF-8" ) );
            rbOption2.setText("B. " + URLDecoder.decode( option2, "UTF-8" ) );
            rbOption3.setText("C. " + URLDecoder.decode( option3, "UTF-8" ) );
            rbOption4.setText("D. " + URLDecoder.decode( option4, "UTF-8" ) );

            rbOption1.setTextSize(text_size);
            rbOption2.setTextSize(text_size);
            rbOption3.setTextSize(text_size);
            rbOption4.setTextSize(text_size);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The stored selection may be the raw option text or a letter, so each option is tried
        // both ways in A to D order, and the first match is checked. The comparison uses the
        // undecoded option values. For example, a selection of "C" that equals neither option1 nor
        // option2 text checks the third button.
        if(selected_answer.equals(option1)){
            rbOption1.setChecked(true);
        }else{
            if(selected_answer.equals("A")){
                rbOption1.setChecked(true);
            }else{
                if(selected_answer.equals(option2)){
                    rbOption2.setChecked(true);
                }else{
                    if(selected_answer.equals("B")){
                        rbOption2.setChecked(true);
                    }else{
                        if(selected_answer.equals(option3)){
                            rbOption3.setChecked(true);
                        }else{
                            if(selected_answer.equals("C")){
                                rbOption3.setChecked(true);
                            }else{
                                if(selected_answer.equals(option4)){
                                    rbOption4.setChecked(true);
                                }else{
                                    if(selected_answer.equals("D")){
                                        rbOption4.setChecked(true);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        //Set Default Color
        rbOption1.setTextColor(ContextCompat.getColor(this, R.color.black));
        rbOption2.setTextColor(ContextCompat.getColor(this, R.color.black));
        rbOption3.setTextColor(ContextCompat.getColor(this, R.color.black));
        rbOption4.setTextColor(ContextCompat.getColor(this, R.color.black));

        // Options are coloured only when an answer was recorded. The option whose letter equals
        // correct_answer gets the passed colour and the other three get failed. For example,
        // correct "C" colours C passed and A, B and D failed. An unanswered question, or a
        // correct_answer outside A–D, keeps the black defaults.
        if(correct_answer.equals("A")){
            if(!selected_answer.isEmpty()){
                rbOption1.setTextColor(ContextCompat.getColor(this, R.color.passed));
                rbOption2.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rbOption3.setTextColor(ContextCompat.getColor(this, R.color.failed));
                rbOption4.setTextColor(ContextCompat.getColor(this, R.color.failed));
            }
        }else{
            if(correct_answer.equals("B")){
                if(!selected_answer.isEmpty()) {
                    rbOption1.setTextColor(ContextCompat.getColor(this, R.color.failed));
                    rbOption2.setTextColor(ContextCompat.getColor(this, R.color.passed));
                    rbOption3.setTextColor(ContextCompat.getColor(this, R.color.failed));
                    rbOption4.setTextColor(ContextCompat.getColor(this, R.color.failed));
                }
            }else{
                if(correct_answer.equals("C")){
                    if(!selected_answer.isEmpty()) {
                        rbOption1.setTextColor(ContextCompat.getColor(this, R.color.failed));
                        rbOption2.setTextColor(ContextCompat.getColor(this, R.color.failed));
                        rbOption3.setTextColor(ContextCompat.getColor(this, R.color.passed));
                        rbOption4.setTextColor(ContextCompat.getColor(this, R.color.failed));
                    }
                }else{
                    if(correct_answer.equals("D")){
                        if(!selected_answer.isEmpty()) {
                            rbOption1.setTextColor(ContextCompat.getColor(this, R.color.failed));
                            rbOption2.setTextColor(ContextCompat.getColor(this, R.color.failed));
                            rbOption3.setTextColor(ContextCompat.getColor(this, R.color.failed));
                            rbOption4.setTextColor(ContextCompat.getColor(this, R.color.passed));
                        }
                    }
                }
            }
        }

        TextView tvViewCorrectDetails = (TextView) findViewById(R.id.View_correct_details);
        // The correct answer is revealed only when a selection exists; an unanswered question
        // shows "Correct Answer : " with nothing after it. The selected answer and topic
        // description are always shown.
        tvViewCorrectDetails.setText("Correct Answer : " +  (!selected_answer.isEmpty() ? correct_answer : "") + "\n" + "Selected Answer : " + selected_answer + "\n\n" + "Competence : " + topic_desc);
        tvViewCorrectDetails.setTextSize(text_size);
        tvViewCorrectDetails.setTextColor(ContextCompat.getColor(this, R.color.black));

        TextView tvCnt = (TextView) findViewById(R.id.tv_Viewcnt);
        // Reads as position over total; for example, actual_cnt 4 and quest_cnt 10 gives "5 / 10".
        tvCnt.setText(actualCnt+" / "+questCnt);
        tvCnt.setTextSize(text_size);

        Button btn_exit = (Button)findViewById(R.id.btn_exit);

        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }});
    }
    /**
     * Any toolbar item, including the up arrow enabled in onCreate, closes the activity and
     * reports the event as handled.
     */
    public boolean onOptionsItemSelected(final MenuItem item) {
        finish();
        return true;
    }
    @Override
    public void onBackPressed() {
        // Entries on the framework fragment back stack are popped one per press before back leaves
        // the activity.
        if ( getFragmentManager().getBackStackEntryCount() > 0 )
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
