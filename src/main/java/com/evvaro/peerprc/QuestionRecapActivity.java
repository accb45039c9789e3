/*
 * Lists the recap questions of one topic with their four options, reading them from the database
 * and drawing each as a bordered block inside linear_table. onCreate reads the extras, then loads
 * the topic title and the stored text size on the main thread. It then starts ProcessData, which
 * fetches the questions in the background and builds the views in onPostExecute. text_size is
 * shared by the title and every generated TextView. A progress dialog that cannot be cancelled
 * covers the load, and onDestroy cancels the task and closes the dialog.
 */
package com.evvaro.peerprc;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class QuestionRecapActivity extends AppCompatActivity {
    private Toolbar mToolbar;
    Context context;
    TextView tv_topic_desc;
    List<RecapQuestionsList> questionsLists;
    TableLayout tlayout;
    TableRow row;
    String topicDesc;
    Integer i,
            topic_id,course_id, text_size;
    ProgressDialog progresRing;
    LinearLayout linear_table;
    /**
     * Kept in a field so that onDestroy can cancel the task.
     */
    ProcessData processTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_recap);
        mToolbar = (Toolbar) findViewById(R.id.nav_action);

        //Setting Actionbar
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(R.string.app_name);
        mToolbar.setLogo(R.drawable.peer_50);

        // getInt returns 0 for either id when its extra is missing.
        topic_id = getIntent().getExtras().getInt("topic_id");
        course_id = getIntent().getExtras().getInt("course_id");

        DatabaseHelper db = new DatabaseHelper(QuestionRecapActivity.this);
        topicDesc = db.selectValue(topic_id, "topic_tbl", "topic_desc");
        // The size comes from the settings row with id 1, and setTextSize reads it as scaled
        // pixels.
        text_size = db.selectValueInt(1, "setting_tbl", "text_size");

        tv_topic_desc = (TextView) findViewById(R.id.tv_topic_desc);
        tv_topic_desc.setText(topicDesc);
        tv_topic_desc.setTextSize(text_size);

        linear_table = (LinearLayout) findViewById(R.id.linear_table);

        processTask = new ProcessData(context);
        processTask.execute();
        // As with any AsyncTask, onPostExecute cannot run before onCreate returns, so progresRing
        // is assigned by the time it is dismissed.
        progresRing = ProgressDialog.show(QuestionRecapActivity.this, "Generating Questions", "Loading...", true);
        // The user cannot dismiss this dialog, so an empty table is never shown while the task
        // runs.
        progresRing.setCancelable(false);

    }

    @Override
    protected void onDestroy() {
        if (processTask != null) {
            // cancel(false) lets doInBackground finish but makes AsyncTask skip onPostExecute, so
            // no views are added and no dialog is dismissed on a destroyed activity.
            processTask.cancel(false);
        }
        // Dismissing a dialog that is still showing before the activity goes away avoids leaking
        // its window.
        if (progresRing != null && progresRing.isShowing()) {
            progresRing.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            // Back always goes to MainActivity unless a fragment transaction can be popped first.
            finish();
            Intent set_Intent = new Intent(getApplication(), MainActivity.class);
            startActivity(set_Intent);
        }

    }

    public class ProcessData extends AsyncTask<Void, Void, Void> {
        Context context;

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

            // This runs off the main thread, and the list is read only in onPostExecute, after
            // this method returns.
            questionsLists = db.getRecapQuestionsList(topic_id);
            return null;
        }

        @Override

        protected void onPostExecute(Void aVoid) {
            progresRing.dismiss();
            // An empty list just dismisses the dialog and adds nothing.
            for (RecapQuestionsList r : questionsLists) {
                String recapQuest, Option1, Option2, Option3, Option4;
                // Starting all five strings at null keeps them definitely assigned after the try
                // block. UTF-8 is a charset every Java platform must support, so the catch is not
                // reached with this name.
                recapQuest = Option1 = Option2 = Option3 = Option4 = null;
                try {
                    recapQuest = URLDecoder.decode(r.getRecapQuest_text(), "UTF-8");
                    Option1 = URLDecoder.decode(r.getRecapOption1(), "UTF-8");
                    Option2 = URLDecoder.decode(r.getRecapOption2(), "UTF-8");
                    Option3 = URLDecoder.decode(r.getRecapOption3(), "UTF-8");
                    Option4 = URLDecoder.decode(r.getRecapOption4(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Builds one full-width vertical block per question, with the question text on top
                // (10 px of bottom padding) and options A to D below it.
                LinearLayout llayout = new LinearLayout(QuestionRecapActivity.this);
                llayout.setOrientation(LinearLayout.VERTICAL);
                llayout.setPadding(5, 5, 5, 5);
                llayout.setBackgroundResource(R.drawable.border);
                llayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                    TextView tv_recapQuest = new TextView(QuestionRecapActivity.this);
                    tv_recapQuest.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    tv_recapQuest.setText(recapQuest);
                    tv_recapQuest.setTextColor(Color.BLACK);
                    tv_recapQuest.setTextSize(text_size);
                    tv_recapQuest.setPadding(0, 0, 0, 10);
                    llayout.addView(tv_recapQuest);

                    TextView tv_recapOpt1 = new TextView(QuestionRecapActivity.this);
                    tv_recapOpt1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    tv_recapOpt1.setText("A. " + Option1);
                    tv_recapOpt1.setTextColor(Color.BLACK);
                    tv_recapOpt1.setTextSize(text_size);
                    // Only option A, the correct answer (listed first), gets the yellow background.
                    tv_recapOpt1.setBackgroundResource(R.color.yellow);
                    llayout.addView(tv_recapOpt1);

                    TextView tv_recapOpt2 = new TextView(QuestionRecapActivity.this);
                    tv_recapOpt2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    tv_recapOpt2.setText("B. " + Option2);
                    tv_recapOpt2.setTextColor(Color.BLACK);
                    tv_recapOpt2.setTextSize(text_size);
                    llayout.addView(tv_recapOpt2);

                    TextView tv_recapOpt3 = new TextView(QuestionRecapActivity.this);
                    tv_recapOpt3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    tv_recapOpt3.setText("C. " + Option3);
                    tv_recapOpt3.setTextColor(Color.BLACK);
                    tv_recapOpt3.setTextSize(text_size);
                    llayout.addView(tv_recapOpt3);

                    TextView tv_recapOpt4 = new TextView(QuestionRecapActivity.this);
                    tv_recapOpt4.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    tv_recapOpt4.setText("D. " + Option4);
                    tv_recapOpt4.setTextColor(Color.BLACK);
                    tv_recapOpt4.setTextSize(text_size);
                    llayout.addView(tv_recapOpt4);


                // Blocks are appended in the order the list returns them.
                linear_table.addView(llayout);

            }
        }

    }
}
