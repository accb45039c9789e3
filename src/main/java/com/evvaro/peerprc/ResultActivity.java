/*
 * Shows the outcome of a finished topic. onCreate reads course_id, topic_id, score and quest_cnt
 * from the intent extras, turns score into a whole percentage, and looks up the course and topic
 * descriptions and the topic's passing mark through DatabaseHelper. Each value is appended to the
 * label text already in the layout. The percentage is then coloured and marked Pass or Fail
 * against the passing mark. Back pops a fragment back-stack entry if one exists, otherwise it
 * returns to MainActivity.
 */
package com.evvaro.peerprc;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class ResultActivity extends AppCompatActivity {

    //--->field declaration
    TextView courseDesc;
    Integer course_id;
    private Toolbar mToolbar;
    Integer passing;
    Integer questCnt;
    Integer score;
    Integer score_pct;
    TextView topicDesc;
    Integer topic_id;
    TextView tv_scorePct;

    // on Creating the activity.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        // for the top navigation bar
        mToolbar = (Toolbar) findViewById(R.id.nav_action);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(R.string.app_name);
        mToolbar.setLogo(R.drawable.peer_50);

        /*--- get the data from the intent ---*/
        course_id = getIntent().getExtras().getInt("course_id");
        topic_id = getIntent().getExtras().getInt("topic_id");
        score = getIntent().getExtras().getInt("score");
        questCnt = getIntent().getExtras().getInt("quest_cnt");
        // Division is done in doubles and the cast truncates: a score of 7 out of 9 gives 700/9 =
        // 77.8, shown as 77%.
        score_pct = (int) (((double) score * 100) / (double) questCnt);
        DatabaseHelper myDb = new DatabaseHelper(this);
        // The int ids from the extras are passed with a table and column name to fetch each
        // description and the passing mark.
        String str_course_desc = myDb.selectValue(course_id, "course_tbl", "course_desc");
        String str_topic_desc = myDb.selectValue(topic_id, "topic_tbl", "topic_desc");
        Integer passing = myDb.selectValueInt(topic_id, "topic_tbl", "passing_mark");
        courseDesc = (TextView) findViewById(R.id.tv_resultCourse);
        courseDesc.setText(str_course_desc); //course desc
        topicDesc = (TextView) findViewById(R.id.tv_resultTopic);
        topicDesc.setText("( " + str_topic_desc + " )"); //topic desc
        TextView dateTaken = (TextView) findViewById(R.id.tv_resdateTaken);
        //date is always TODAY
        dateTaken.setText((String) dateTaken.getText() + "  Today");
        TextView quest_cnt = (TextView) findViewById(R.id.tv_resquestCnt);
        // Each label keeps its layout text and gets its value appended after two spaces.
        quest_cnt.setText((String) quest_cnt.getText() + "  " + questCnt);
        TextView tPassing = (TextView) findViewById(R.id.tv_respassing);
        tPassing.setText((String) tPassing.getText() + "  " + passing);
        TextView tScore = (TextView) findViewById(R.id.tv_resscore);
        tScore.setText((String) tScore.getText() + "  " + score);
        tv_scorePct =  (TextView) findViewById(R.id.tv_score_pct);
        tv_scorePct.setText(score_pct + "%");
        // passing_mark is a percentage, so the percentage is compared with it. A score equal to the
        // mark passes.
        if (score_pct >= passing) {
            // With a passing mark of 75, a result of 77% takes the passed colour and ' Pass',
            // while 74% takes the failed colour and ' Fail'.
            tv_scorePct.setTextColor(getResources().getColor(R.color.passed));
            TextView tResult = (TextView) findViewById(R.id.tv_resresult);
            tResult.setText((String) tResult.getText() + " Pass");

        } else {
            tv_scorePct.setTextColor(getResources().getColor(R.color.failed));
            TextView tResult = (TextView) findViewById(R.id.tv_resresult);
            tResult.setText((String) tResult.getText() + " Fail");
        }
    }

    //back button pressed
    @Override
    public void onBackPressed() {
        // Checks the framework fragment manager, not the support library one.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            //count is greater than 0, then pop.
            getFragmentManager().popBackStack();
        } else {
            // This activity is finished before MainActivity is started, so it is not left on the
            // back stack.
            finish();
            startActivity(new Intent(getApplication(), MainActivity.class));
        }
    }
}
