/*
 * Shows the result of one taken exam: the overall percentage against the average passing mark of
 * the course's topics, the date, the question and score counts, and one row per course topic. Each
 * topic row has its passing mark, its score and a button that opens ResultPBReviewActivity for
 * that topic. The exam id, course id and question count come in as intent extras; a course id of 0
 * makes onCreate find the course and count from the exam's own records instead. The options menu
 * counts bookmarked, correct, incorrect and unanswered questions and opens ResultMenuActivity
 * filtered to one of them. saveBitmap and shareIt hand the image file over through the imagePath
 * field.
 */
package com.evvaro.peerprc;

import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

public class ResultPBActivity extends AppCompatActivity {
    /**
     * Set from the intent in onCreate and read by the menu handlers, which pass it on to the next
     * screen.
     */
    Integer exam_taken_id;
    Integer course_id;
    Integer topic_id;
    /**
     * Holds the questCnt extra, or the exam record's quest_cnt when course_id is 0.
     */
    Integer Totalquestcnt;
    /**
     * Holds the overall correct count until the topic loop in onCreate reuses it for each topic's
     * correct count.
     */
    Integer score;
    Integer score_pct;
    String s_courseDesc;
    String s_date_taken;

    /**
     * Menu counts, refreshed by onPrepareOptionsMenu; onOptionsItemSelected uses them to choose
     * between opening a list and showing a toast.
     */
    int cnt_bm;
    int cnt_correct;
    int cnt_incomplete;
    int cnt_incorrect;

    /**
     * Recreated for each topic row in the loop; the weights 0.5, 0.15, 0.15 and 0.1 split each
     * row's width among description, passing mark, score and review button.
     */
    LinearLayout.LayoutParams LayoutParamsTVDesc;
    LinearLayout.LayoutParams LayoutParamsTVPass;
    LinearLayout.LayoutParams LayoutParamsTVScore;
    LinearLayout.LayoutParams LayoutParamsIBReview;
    LinearLayout.LayoutParams LayoutParams;

    /**
     * Set by saveBitmap and read by shareIt, so a save must come before a share.
     */
    File imagePath;
    private Toolbar mToolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_pb);
        mToolbar = (Toolbar) findViewById(R.id.nav_action2);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(R.string.app_name);
        mToolbar.setLogo(R.drawable.peer_50);
        final DatabaseHelper db = new DatabaseHelper(this);

        // getExtras() must be non-null here. Bundle.getInt returns 0 for a missing key, and a 0
        // course_id is what selects the fallback branch below.
        exam_taken_id = getIntent().getExtras().getInt("exam_taken_id");
        course_id =  getIntent().getExtras().getInt("course_id");
        Totalquestcnt = getIntent().getExtras().getInt("questCnt");

        // Counts this exam's questions whose selected answer equals the correct answer.
        score = db.GetCount("exam_taken_quest_tbl"," WHERE exam_taken_tbl_id = " + exam_taken_id + " AND selected_answer = correct_answer");

        if(course_id == 0){
            // Uses the topic of a single question of this exam (LIMIT 1) to find the course.
            topic_id = db.selectValueIntWhere("exam_taken_quest_tbl","topic_tbl_id"," exam_taken_tbl_id =" + exam_taken_id + " LIMIT 1");
            // The topic names its course by the course code; the screen works with the row id.
            course_id = (int) DatabaseUtils.longForQuery(db.getReadableDatabase(), "SELECT IFNULL((SELECT id FROM course_tbl WHERE course_id = (SELECT course_id FROM topic_tbl WHERE id = ?)), 0)",
                    new String[] { String.valueOf(topic_id) });
            Totalquestcnt = db.selectValueInt(exam_taken_id,"exam_taken_tbl","quest_cnt");
        }
        // Multiplying by 100.0 forces double division before truncation, e.g. 37 of 50 gives 74.0,
        // so 74, and 2 of 3 gives 66.66, so 66. This uses the count after the course_id == 0
        // branch, so a caller without the extras gets the exam record's count.
        score_pct = (int) (100.0 * score / Totalquestcnt);

        // In both paths course_id is now a course_tbl row id, so it keys these lookups by row.
        s_courseDesc = db.selectValue(course_id,"course_tbl","course_desc");
        ((TextView)findViewById(R.id.tv_PBresultCourse)).setText(s_courseDesc);
        final TextView tv_PBscore = ((TextView)findViewById(R.id.tv_pbScore));
        tv_PBscore.setText(score_pct + "%");
        final TextView tv_PBstatus = ((TextView)findViewById(R.id.tv_pbStatus));
        // Topics name their course by the course row's course_id column, looked up by its id.
        String s_course_Id = db.selectValue(course_id, "course_tbl", "course_id");
        // The average passing mark over the course's topics is truncated to an int: marks 70, 75
        // and 80 give 225 / 3 = 75, so a score of 75% or more is COMPLETE.
        Integer passmark_sum = (int) DatabaseUtils.longForQuery(db.getReadableDatabase(), "SELECT SUM(passing_mark) FROM topic_tbl WHERE course_id = ?", new String[] { s_course_Id });
        Integer passmark_cnt = (int) DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "topic_tbl", "course_id = ?", new String[] { s_course_Id });
        Integer passmark_avg = (int) (1.0 * passmark_sum / passmark_cnt );
        TextView pb_resresult = ((TextView)findViewById(R.id.pb_resresult));

        // The two conditions together cover every value, so the status text and colour are always
        // set.
        if(score_pct >= passmark_avg) {
            tv_PBscore.setTextColor(getResources().getColor(R.color.passed));
            tv_PBstatus.setText("COMPLETE");
            tv_PBstatus.setTextColor(ContextCompat.getColor(this, R.color.passed));
            pb_resresult.setText("Result: COMPLETE");
        } else if(score_pct < passmark_avg) {
            tv_PBscore.setTextColor(getResources().getColor(R.color.failed));
            tv_PBstatus.setText("INCOMPLETE");
            tv_PBstatus.setTextColor(ContextCompat.getColor(this, R.color.failed));
            pb_resresult.setText("Result: INCOMPLETE");
        }

        // The start date is shown exactly as stored, with no formatting.
        s_date_taken = db.selectValue(exam_taken_id,"exam_taken_tbl","date_start");
        ((TextView)findViewById(R.id.pb_resdateTaken)).setText("Date Taken: " + s_date_taken);

        ((TextView) findViewById(R.id.pb_resquestCnt)).setText("No. of Questions: " + Totalquestcnt);

        TextView pb_resscore = ((TextView)findViewById(R.id.pb_resscore));
        pb_resscore.setText("Score Count: " + score );

        //TOPIC DETAILS
        LinearLayout linear_topics = (LinearLayout) findViewById(R.id.linear_pb_topics);
        Integer passing_mark, quest_cnt;
        String topic_desc;

        // Builds one bordered row for each topic of the course, in order_no order, below the
        // summary.
        Cursor tp = db.getReadableDatabase().rawQuery("SELECT id, topic_desc, passing_mark, quest_cnt FROM topic_tbl WHERE course_id = ? ORDER BY order_no ASC",
                new String[] { s_course_Id });
        while (tp.moveToNext()) {
            // A new final local for each row, so each click listener keeps its own topic id; it
            // hides the field of the same name.
            final Integer topic_id = tp.getInt(0); //can be used to identify which topic is clicked
            topic_desc = tp.getString(1);
            passing_mark = tp.getInt(2);
            quest_cnt =  tp.getInt(3);

            Integer tp_score = 0;
            // This per-topic correct count overwrites the score field, which the summary text
            // above has already used.
            score = db.GetCount("exam_taken_quest_tbl"," WHERE exam_taken_tbl_id = " + exam_taken_id + " AND selected_answer = correct_answer AND topic_tbl_id=" + topic_id);
            // Divides by the topic's configured quest_cnt, not by how many of this exam's
            // questions fall in that topic: 4 correct with quest_cnt 5 gives 80.
            tp_score =  (int) (100.0 * score / quest_cnt);

            LinearLayout linear = new LinearLayout(this);
            linear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            linear.setBackgroundResource(R.drawable.linearborder);
            linear_topics.addView(linear);
            //TOPIC DESC
            TextView tv_Topic = new TextView(this);
            LayoutParamsTVDesc = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f);
            tv_Topic.setText(topic_desc);
            tv_Topic.setLayoutParams(LayoutParamsTVDesc);
            linear.addView(tv_Topic);
            //PASSING MARK
            TextView tv_Pass = new TextView(this);
            LayoutParamsTVPass = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.15f);
            tv_Pass.setText(passing_mark + "%");
            tv_Pass.setLayoutParams(LayoutParamsTVPass);
            linear.addView(tv_Pass);
            //SCORE
            final TextView tv_Score = new TextView(this);
            LayoutParamsTVScore = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.15f);
            tv_Score.setLayoutParams(LayoutParamsTVScore);
            tv_Score.setText(tp_score + "%");
            linear.addView(tv_Score);
            //SET TEXT COLOR
            if(tp_score >= passing_mark) {
                tv_Topic.setTextColor(0xFF00FF00);
                tv_Pass.setTextColor(0xFF00FF00);
                tv_Score.setTextColor(0xFF00FF00);
            } else {
                tv_Topic.setTextColor(0xFFFF0000);
                tv_Pass.setTextColor(0xFFFF0000);
                tv_Score.setTextColor(0xFFFF0000);
            }

            //IMAGE BUTTON TO REVIEW ANSWERS
            ImageButton btnReview = new ImageButton(this);
            LayoutParamsIBReview = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.1f);
            btnReview.setLayoutParams(LayoutParamsIBReview);
            btnReview.setImageResource(R.drawable.ic_baseline_replay_24);
            // Resource 0 removes the default button background so only the icon shows.
            btnReview.setBackgroundResource(0);
            btnReview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The review screen gets this row's topic and the current exam.
                    Intent intent = new Intent(ResultPBActivity.this, ResultPBReviewActivity.class);
                    intent.putExtra("topic_id", topic_id);
                    intent.putExtra("exam_taken_id", exam_taken_id);
                    startActivity(intent);
                }
            });
            linear.addView(btnReview);
        }
        // Closed once every row is built.
        tp.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.result_menu, menu);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        final DatabaseHelper db = new DatabaseHelper(this);

        // Recounted each time the menu is prepared, so the titles show current numbers for this
        // exam.
        cnt_bm       = db.GetCount("exam_taken_quest_tbl", " WHERE exam_taken_tbl_id = " + exam_taken_id + " AND bookmarked = 'Y'");
        cnt_correct    = db.GetCount("exam_taken_quest_tbl"," WHERE exam_taken_tbl_id = " + exam_taken_id + " AND selected_answer = correct_answer");
        // Incorrect leaves out empty answers, which count as incomplete instead. In SQL a NULL
        // selected_answer satisfies none of these comparisons.
        cnt_incorrect   = db.GetCount("exam_taken_quest_tbl"," WHERE exam_taken_tbl_id = " + exam_taken_id + " AND (selected_answer != correct_answer AND selected_answer != '')");
        cnt_incomplete = db.GetCount("exam_taken_quest_tbl"," WHERE exam_taken_tbl_id = " + exam_taken_id + " AND selected_answer = ''");

        menu.findItem(R.id.action_bookmark).setTitle("Bookmarked (" + cnt_bm + ")");
        menu.findItem(R.id.action_correct).setTitle("Correct (" + cnt_correct +")");
        menu.findItem(R.id.action_incorrect).setTitle("Incorrect (" + cnt_incorrect +")");
        menu.findItem(R.id.action_incomplete).setTitle("Incomplete (" + cnt_incomplete + ")");

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = new Intent(getApplication(), ResultMenuActivity.class);
        intent.putExtra("exam_taken_id", exam_taken_id);
        intent.putExtra("topic_id", 0);

        switch (item.getItemId()) {
            case R.id.action_bookmark:
                // An empty category shows a toast instead of opening an empty list; the count is
                // the one from the last menu preparation.
                if(cnt_bm > 0){
                    intent.putExtra("menu_type", "B");
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "No bookmarked question.", Toast.LENGTH_LONG).show();
                }
                return true;

            case R.id.action_correct:
                if(cnt_correct > 0){
                    intent.putExtra("menu_type", "C");
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "No correct answer.", Toast.LENGTH_LONG).show();
                }
                return true;

            case R.id.action_incomplete:
                if(cnt_incomplete > 0){
                    intent.putExtra("menu_type", "INC");
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "No incomplete question.", Toast.LENGTH_LONG).show();
                }
                return true;

            case R.id.action_incorrect:
                if(cnt_incorrect > 0){
                    intent.putExtra("menu_type", "I");
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "No incorrect answer.", Toast.LENGTH_LONG).show();
                }
                return true;

            default:
                // Returning false passes items not handled here to the default processing.
                return false;
        }
    }

    protected void askPermissions() {
        String[] permissions = {
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
        };
        // The framework reports the user's choice with this request code.
        int requestCode = 200;
        requestPermissions(permissions, requestCode);
    }

    protected boolean shouldAskPermissions() {
        return true;
    }

    public Bitmap takeScreenshot() {

        // Captures the whole window through its root view, not only the scroll view, using the
        // view drawing cache.
        View rootView = findViewById(R.id.resultPBScroll).getRootView();
        rootView.setDrawingCacheEnabled(true);
        // The cache is copied before it is disabled, because disabling it destroys the cached
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
        rootView.setDrawingCacheEnabled(false);
        return bitmap;
    }

    public void saveBitmap(Bitmap bitmap) {
        Date today = Calendar.getInstance().getTime();
        // The file lies directly in the external storage root, and its name is a space, then
        // Date.toString(), then .jpeg, so it holds spaces and colons.
        imagePath = new File(Environment.getExternalStorageDirectory() + "/ " + today + ".jpeg");
        try {
            FileOutputStream fos = new FileOutputStream(imagePath);
            // Quality 100 is the highest JPEG quality.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            Log.e("GREC", e.getMessage(), e);
            Toast.makeText(this,e.getMessage(),Toast.LENGTH_SHORT).show();

        } catch (IOException e) {
            Log.e("GREC", e.getMessage(), e);
        }
    }

    private void shareIt() {
        // getUriForFile needs this authority to match a FileProvider declared for the app and the
        // file to lie under that provider's configured paths; otherwise it throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(ResultPBActivity.this, "com.evvaro.compman.fileprovider", imagePath);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        String shareBody = "In CompMan App, My highest score with screen shot";
        intent.putExtra(Intent.EXTRA_SUBJECT, "My CompMan App Score");
        intent.putExtra(Intent.EXTRA_TEXT, shareBody);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The chooser lets the user pick which app receives the image and text.
        startActivity(Intent.createChooser(intent, "Share via"));
    }

    @Override
    public void onBackPressed() {

        // Fragment back-stack entries are popped first; the activity only closes when there are
        // none.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
        // super finishes this activity; the next screen is then started explicitly.
        super.onBackPressed();

        Intent intent;
        DatabaseHelper db = new DatabaseHelper(this);
        Integer cnt_course = db.GetCount("course_tbl","");
            // When GetCount reports more than one course, DisplayList opens for the current
            // course; otherwise MainActivity opens.
            if (cnt_course > 1) {
                intent = new Intent(getApplication(), DisplayList.class);
                intent.putExtra("course_id", course_id);
            } else {
                intent = new Intent(getApplication(), MainActivity.class);
            }
        startActivity(intent);
        finish();
        }

    }
}
