/*
 * Shows the result of one finished custom exam and sends the user on from there. onCreate reads
 * the exam, course and topic ids and the question count from the launching intent. It queries
 * DatabaseHelper for the score, names, pass mark and topic order, fills the result views, and sets
 * up buttons that start QuestionCustomActivity for the same topic, the next topic or any other
 * topic. A floating button opens a dialog grid with one coloured marker per question. The options
 * menu counts are refreshed in onPrepareOptionsMenu and kept in fields that onOptionsItemSelected
 * reads to open ResultMenuActivity or show a toast.
 */
package com.evvaro.peerprc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.List;

public class ResultCMActivity extends AppCompatActivity {

    private Toolbar mToolbar;

    /**
     * The four cnt_ fields are written by onPrepareOptionsMenu and read by onOptionsItemSelected,
     * which uses them to choose between opening a filtered list and showing a toast.
     */
    int cnt_correct;
    int cnt_incorrect;
    int cnt_incomplete;
    int cnt_bm;

    /**
     * Whole-number percentage, truncated rather than rounded, and compared against the topic's
     * passing_mark.
     */
    Integer score_pct;
    TextView tvscore_pct;
    TextView courseDesc;
    TextView topicDesc;
    Integer exam_taken_id;
    Integer course_id;
    Integer topic_id;
    Integer score;
    Integer questCnt;

    /**
     * order_no is the opened topic's position within its course, and max_no is the largest
     * position in that course; together they decide whether the Proceed button works.
     */
    Integer order_no;
    Integer max_no;
    ImageButton FAB;
    /**
     * Set by saveBitmap and read by shareIt, so shareIt needs saveBitmap to have run first or the
     * path is null.
     */
    File imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_cm);

        mToolbar = (Toolbar) findViewById(R.id.nav_action2);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(R.string.app_name);
        mToolbar.setLogo(R.drawable.peer_50);

        final DatabaseHelper db = new DatabaseHelper(ResultCMActivity.this);


        // Bundle.getInt returns 0 when a key is absent, so a missing extra becomes id 0 and not an
        // exception.
        exam_taken_id = getIntent().getExtras().getInt("exam_taken_id");
        course_id = getIntent().getExtras().getInt("course_id");
        topic_id = getIntent().getExtras().getInt("topic_id");

        // The score is counted from the stored answers, not taken from the intent: it is the
        // number of this exam's rows whose selected_answer equals correct_answer.
        score = db.GetCount("exam_taken_quest_tbl", " WHERE exam_taken_tbl_id = " + exam_taken_id + " AND selected_answer = correct_answer");
        questCnt  = getIntent().getExtras().getInt("quest_cnt");


        // The product is done in double and then cast, which truncates: 7 correct of 9 gives
        // 77.77..., shown as 77%.
        score_pct =  (int) (((double) score * 100) / (double) questCnt);

        final String course_desc = db.selectValue(course_id,"course_tbl","course_desc");
        final String topic_desc = db.selectValue(topic_id,"topic_tbl","topic_desc");

        final Integer passing_mark = db.selectValueInt(topic_id,"topic_tbl","passing_mark");



        courseDesc = (TextView) findViewById(R.id.tv_CMresultCourse);
        courseDesc.setText(course_desc);

        topicDesc = (TextView) findViewById(R.id.tv_CMresultTopic);
        topicDesc.setText("( " + topic_desc + " )");
        tvscore_pct = (TextView) findViewById(R.id.tv_cmScore);
        tvscore_pct.setText(score_pct + "%");
        // A score equal to the pass mark counts as a pass, so 75% against a mark of 75 passes. The
        // result label keeps its layout text and gets " Pass" or " Fail" appended.
        if (score_pct >= passing_mark) {
            tvscore_pct.setTextColor(getResources().getColor(R.color.passed));
            TextView txtresult = (TextView) findViewById(R.id.cm_resresult);

            txtresult.setText(txtresult.getText() + " Pass");

        }
        else {
            tvscore_pct.setTextColor(getResources().getColor(R.color.failed));
            TextView txtresult = (TextView) findViewById(R.id.cm_resresult);
            txtresult.setText(txtresult.getText() + " Fail");
        }

        TextView txtdateTaken = (TextView) findViewById(R.id.cm_resdateTaken);
        // date_start is shown as stored, with no formatting.
        final String dateTaken = db.selectValue(exam_taken_id,"exam_taken_tbl","date_start");
        txtdateTaken.setText("Date Taken : " + dateTaken);

        TextView txtquestCnt = (TextView) findViewById(R.id.cm_resquestCnt);
        txtquestCnt.setText(txtquestCnt.getText() + "  " + questCnt);


        TextView txtpassing_mark = (TextView) findViewById(R.id.cm_respassing);
        // The needed score is rounded up: 9 questions at 75% is 6.75, shown as 7.
        Integer score_needed = (questCnt * passing_mark + 99) / 100;
        txtpassing_mark.setText(txtpassing_mark.getText() + "  " + score_needed + "( " + passing_mark + "%)");
        TextView txtscore = (TextView) findViewById(R.id.cm_resscore);
        txtscore.setText(txtscore.getText()  + "  " +  score);



        //Check Order no. of opened topic
        order_no = db.selectValueInt(topic_id,"topic_tbl","order_no");
        //Get the last order no
        final String s_course_Id = db.selectValue(course_id, "course_tbl", "course_id");
        // s_course_Id is the course_id column of the course_tbl row whose id is course_id. Topics
        // are linked to courses through that column, not through the row id. longForQuery returns
        // the first column of the first row.
        max_no = (int) DatabaseUtils.longForQuery(db.getReadableDatabase(), "SELECT MAX(order_no) FROM topic_tbl WHERE course_id = ?", new String[] { s_course_Id });

        //Get Buttons
        final Button btnReTake = (Button) findViewById(R.id.btn_cmretake);
        final Button btnProceed = (Button) findViewById(R.id.btn_cmproceed);



        btnReTake.setOnClickListener(
                new Button.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Retaking starts a fresh exam on the same topic and course. finish()
                        // removes this result screen, so Back from the new exam does not come back
                        // here.
                        Intent intent = new Intent(ResultCMActivity.this, QuestionCustomActivity.class);
                        intent.putExtra("topic_id", topic_id);
                        intent.putExtra("course_id", course_id);

                        startActivity(intent);
                        finish();
                    }

                });



        // Proceed works only when a later position exists in the course. For example, with
        // order_no 2 and max_no 4 it is enabled; with order_no 4 it is hidden.
        if (max_no > order_no) {
            btnProceed.setOnClickListener(
                    new Button.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            Integer next_order = order_no + 1;
                            // Looks up the topic at order_no + 1 in the same course. If several
                            // topics share that position, MAX(id) picks the one with the highest
                            // id.
                            Integer next_topic_id = (int) DatabaseUtils.longForQuery(db.getReadableDatabase(), "SELECT MAX(id) FROM topic_tbl WHERE course_id = ? and order_no = ?", new String[] { s_course_Id, String.valueOf(next_order) });



                            Intent intent = new Intent(ResultCMActivity.this, QuestionCustomActivity.class);
                            intent.putExtra("topic_id", next_topic_id);
                            intent.putExtra("course_id", course_id);

                            startActivity(intent);
                            finish();
                        }

                    });
        }
        else{
            btnProceed.setVisibility(View.INVISIBLE);
        }
        final LinearLayout otherTopics = (LinearLayout) findViewById(R.id.ll_cmOtherTopic);
        // Gets every topic of the course, matching on the course_tbl course_id value just like the
        // max_no query. The current topic is skipped, so each button leads to a different topic.
        final List<Topic> topicList = db.getAllTopics(" course_id = '" + db.getFieldString("course_id", " id =" + course_id, "course_tbl") + "'");
        for (Topic topic : topicList) {
            if ((topic.getId() != topic_id)) {

                Button topicButton = new Button(this);
                // The topic id is stored as the view id, so the single click logic can read the
                // chosen topic back with v.getId().
                topicButton.setId(topic.getId());
                topicButton.setText(topic.getTopic_desc());
                topicButton.setBackgroundResource(R.drawable.scorebg);
                topicButton.setTextColor(getResources().getColor(R.color.textColorPrimary));

                topicButton.setOnClickListener(
                        new Button.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                Integer myTopic = v.getId();

                                Intent intent = new Intent(ResultCMActivity.this, QuestionCustomActivity.class);
                                intent.putExtra("topic_id", myTopic);
                                intent.putExtra("course_id", course_id);

                                startActivity(intent);
                                finish();
                            }

                        });


                // add the button in the layout
                otherTopics.addView(topicButton);

            }

        }

        FAB = (ImageButton) findViewById(R.id.imageButton);
        FAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Logic for displaying the all the questions status

                final DatabaseHelper db = new DatabaseHelper(ResultCMActivity.this);

                // The dialog is built from scratch on each click: a scroll view holding a vertical
                // list of horizontal rows, each with up to five question cells.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ResultCMActivity.this);
                alertDialogBuilder.setTitle("SUMMARY");

                final ScrollView scrollView = new ScrollView(ResultCMActivity.this);

                final LinearLayout linearLayout = new LinearLayout(ResultCMActivity.this);
                linearLayout.setPadding(20, 20, 10, 0);

                LinearLayout.LayoutParams llayout = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setLayoutParams(llayout);


                Integer actualCnt = 0;

                // rowCnt is questCnt divided by five and truncated, and the loop runs rowCnt + 1
                // times. For example, 12 questions gives rowCnt 2, so there are three rows with
                // fifteen slots, and indices 0 to 14 are asked for.
                final Integer rowCnt = (int)(questCnt/5.0);

                for ( Integer i = 0; i <= rowCnt; i++)
                {
                    //For Row SetUp
                    final LinearLayout rowlinearLayout = new LinearLayout(ResultCMActivity.this);
                    rowlinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    rowlinearLayout.setGravity(Gravity.CENTER);



                    // Each slot asks for the question at index actualCnt and adds one cell for
                    // each record returned. actualCnt goes up once per slot whether or not a
                    // record came back.
                    for (Integer j = 1; j <= 5; j++)
                    {
                        final List <ExamTakenQuestions> questList = db.getSpecificQuestion(exam_taken_id,actualCnt);
                        for(final ExamTakenQuestions examTakenQuestion : questList) {

                            //For each Cell Set Up
                            RelativeLayout cellRelativeLayout = new RelativeLayout(ResultCMActivity.this);


                            RelativeLayout.LayoutParams rlayout= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            rlayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE );
                            cellRelativeLayout.setLayoutParams(rlayout);

                            cellRelativeLayout.setPadding(10, 10, 10, 0);

                            //Question Number Text Set Up
                            TextView questionNoTextView = new TextView(ResultCMActivity.this);
                            cellRelativeLayout.addView(questionNoTextView);

                            // Giving the number label the record id lets the RIGHT_OF rule below
                            // place the status icon next to it.
                            questionNoTextView.setId(examTakenQuestion.getExamTakenQuestionsId());

                            // These params are a RelativeLayout.LayoutParams only because the view
                            // was already added to the RelativeLayout, which creates them. Calling
                            // getLayoutParams before addView would give null.
                            RelativeLayout.LayoutParams questionNoLayoutParams = (RelativeLayout.LayoutParams)questionNoTextView.getLayoutParams();
                            questionNoTextView.setLayoutParams(questionNoLayoutParams);
                            questionNoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);


                            // Indices 0 to 8 are shown zero-padded as 01. to 09.; from index 9 on,
                            // the number is shown as is, for example 10.
                            if (actualCnt<=8) {
                                questionNoTextView.setText("0" + (actualCnt + 1) + ". ");

                            }
                            else {
                                questionNoTextView.setText((actualCnt + 1) + ". ");

                            }



                            //Status  Set Up
                            ImageView statusImageView = new ImageView(ResultCMActivity.this);
                            cellRelativeLayout.addView(statusImageView);

                            RelativeLayout.LayoutParams statusLayoutParams = (RelativeLayout.LayoutParams)statusImageView.getLayoutParams();
                            statusImageView.setLayoutParams(statusLayoutParams);

                            // The click listener can only capture an effectively final copy,
                            // because actualCnt keeps changing in the loop.
                            final Integer actualCntFinal = actualCnt;



                            statusImageView.setOnClickListener(new ImageView.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(ResultCMActivity.this, ViewQuestionActivity.class);

                                    // ViewQuestionActivity gets the record id, the question's
                                    // zero-based position, the total count and the topic.
                                    intent.putExtra("id", examTakenQuestion.getExamTakenQuestionsId());
                                    intent.putExtra("actual_cnt", actualCntFinal);
                                    intent.putExtra("quest_cnt", questCnt);
                                    intent.putExtra("topic_id", topic_id);

                                    startActivity(intent);


                                }
                            });

                            //Status Layout Set Up
                            statusLayoutParams.addRule(RelativeLayout.RIGHT_OF, questionNoTextView.getId());

                            // The checks run in order: a match is green, then an empty selection
                            // is yellow, and anything else is red. A row where both answers are
                            // empty would therefore be green.
                            if (examTakenQuestion.getExamTakenQuestionsCorrectAnswer().equals(examTakenQuestion.getExamTakenQuestionsSelectedAnswer())) {
                                statusImageView.setImageResource(R.drawable.circlegreen);
                            }
                            else if (examTakenQuestion.getExamTakenQuestionsSelectedAnswer().equals("")){
                                statusImageView.setImageResource(R.drawable.circleyellow);
                            }
                            else{
                                statusImageView.setImageResource(R.drawable.circlered);
                            }


                            // Each cell Set Up
                            rowlinearLayout.addView(cellRelativeLayout);
                        }
                        actualCnt = actualCnt + 1;
                    }



                    // Add Row to the Parent
                    linearLayout.addView(rowlinearLayout);
                }



                scrollView.addView(linearLayout); // add the parent layout to result in the dialog
                alertDialogBuilder.setView(scrollView); // set the scroll view in the dialog
                // With cancelable off, the dialog closes only through OK. The empty handler is
                // enough because AlertDialog closes itself when a button is tapped.
                alertDialogBuilder.setCancelable(false)
                        .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                            }
                        });

                final AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                // AlertDialog creates its buttons only once it is shown, so the colour must be set
                // after show().
                Button cancelButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                cancelButton.setTextColor(ContextCompat.getColor(ResultCMActivity.this, R.color.black));

            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.result_menu, menu);
        // Returning true makes the menu appear. Its titles are filled in later by
        // onPrepareOptionsMenu.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        //Show Count
        DatabaseHelper db = new DatabaseHelper(this);
        // The counts are read again each time the menu is prepared, so they follow bookmark or
        // answer changes made in other screens.
        cnt_bm = db.GetCount("exam_taken_quest_tbl", " WHERE exam_taken_tbl_id = " + exam_taken_id + " AND bookmarked = 'Y'" );
        cnt_correct = db.GetCount("exam_taken_quest_tbl", " WHERE exam_taken_tbl_id = " + exam_taken_id + " AND selected_answer = correct_answer" );
        // Incorrect leaves out blank answers, and incomplete counts only blank answers, so an
        // unanswered question is never counted as wrong.
        cnt_incorrect = db.GetCount("exam_taken_quest_tbl", " WHERE exam_taken_tbl_id = " + exam_taken_id + " AND (selected_answer != correct_answer AND selected_answer != '')" );
        cnt_incomplete = db.GetCount("exam_taken_quest_tbl", " WHERE exam_taken_tbl_id = " + exam_taken_id + " AND selected_answer = ''" );


        MenuItem menu_item_bookmark = menu.findItem(R.id.action_bookmark);
        menu_item_bookmark.setTitle("Bookmarked (" + cnt_bm + ")");

        MenuItem menu_item_correct = menu.findItem(R.id.action_correct);
        menu_item_correct.setTitle("Correct (" + cnt_correct + ")");

        MenuItem menu_item_incorrect = menu.findItem(R.id.action_incorrect);
        menu_item_incorrect.setTitle("Incorrect (" + cnt_incorrect + ")");

        MenuItem menu_item_incomplete = menu.findItem(R.id.action_incomplete);
        menu_item_incomplete.setTitle("Incomplete (" + cnt_incomplete + ")");

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        Intent intent =  new Intent(getApplication(), ResultMenuActivity.class);
        intent.putExtra("exam_taken_id", exam_taken_id);
        intent.putExtra("topic_id", topic_id);


        switch (id) {
            case R.id.action_bookmark :
                // Each filter uses the count stored by the last onPrepareOptionsMenu call. A count
                // of zero shows a toast instead of an empty list.
                if (cnt_bm > 0) {
                    intent.putExtra("menu_type", "B");
                    startActivity(intent);
                }
                else {
                    Toast.makeText(this, "No bookmarked question.", Toast.LENGTH_LONG).show();
                }
                return true;
            case R.id.action_correct :
                if (cnt_correct > 0) {
                    intent.putExtra("menu_type", "C");
                    startActivity(intent);
                }
                else {
                    Toast.makeText(this, "No correct answer.", Toast.LENGTH_LONG).show();
                }
                return true;
            case R.id.action_incomplete :
                if (cnt_incomplete > 0) {
                    intent.putExtra("menu_type", "INC");
                    startActivity(intent);

                }
                else {
                    Toast.makeText(this, "No incomplete question.", Toast.LENGTH_LONG).show();
                }
                return true;
            case R.id.action_incorrect :
                if (cnt_incorrect > 0) {
                    intent.putExtra("menu_type", "I");

                    startActivity(intent);
                }
                else {
                    Toast.makeText(this, "No incorrect answer.", Toast.LENGTH_LONG).show();
                }
                return true;
        }

        // Returning false leaves items not handled here to the default handling.
        return false;
    }




    /**
     * Asks for external storage read and write access at run time with request code 200. The
     * result arrives in onRequestPermissionsResult, which is not overridden here.
     */
    protected void askPermissions() {
        String[] permissions = {
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
        };
        int requestCode = 200;
        requestPermissions(permissions, requestCode);
    }

    /**
     * Always returns true, so it never depends on the platform version or on access that is
     * already granted.
     */
    protected boolean shouldAskPermissions() {
        return true;
    }


    /**
     * Turns on the root view's drawing cache, copies it into a new Bitmap, and turns the cache off
     * again. The copy is kept because disabling the cache can free the cached image.
     */
    public Bitmap takeScreenshot() {
        View rootView = ResultCMActivity.this.findViewById(R.id.resultCustomScroll).getRootView();
        rootView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
        rootView.setDrawingCacheEnabled(false);
        return bitmap;
    }

    public void saveBitmap(Bitmap bitmap) {

        Date c = Calendar.getInstance().getTime();

        // The file name is the current Date's toString text followed by .jpeg. It goes under the
        // external storage root, in a name that starts with a space after the slash. imagePath is
        // set before the write, so it keeps this path even if the write fails.
        imagePath = new File(Environment.getExternalStorageDirectory() + "/ " + c + ".jpeg");
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(imagePath);
            // Quality 100 is the highest JPEG setting. A failure to open the file is shown as a
            // toast, while other I/O errors are only logged.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            Log.e("GREC", e.getMessage(), e);
            Toast.makeText(ResultCMActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Log.e("GREC", e.getMessage(), e);
        }
    }

    private void shareIt() {
        // The authority string must match a FileProvider declared in the app manifest, and
        // imagePath must lie inside one of that provider's configured paths. Otherwise
        // getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(ResultCMActivity.this, "com.evvaro.compman.fileprovider", imagePath);
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("image/*");
        String shareBody = "In CompMan App, My highest score with screen shot";
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "My CompMan App Score");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // The chooser lets the user pick the app that receives the image and text.
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }


    @Override
    public void onBackPressed() {
        // Fragments on the back stack are popped first. Only when there are none does Back leave
        // this screen.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
            // After the normal back handling, MainActivity is started and this activity is
            // finished, so Back always ends on the main screen, not on the finished exam.
            startActivity(new Intent(getApplication(), MainActivity.class));
            finish();
        }
    }

}
