/*
 * Rebuilds the review data. onCreate shows a spinner that cannot be cancelled and starts Generate.
 * In the background, Generate runs each line of a bundled text asset as a SQL statement through
 * DatabaseHelper, stamps every course_tbl row with this device's ANDROID_ID, and adds a Practice
 * Mode and an Assessment Mode topic_history row for every topic of every course. onPostExecute
 * then dismisses the spinner, opens MainActivity, finishes this activity and shows a toast.
 * Generate reads pd, myDb and deviceId from the activity, so all three are set in onCreate before
 * execute is called.
 */
package com.evvaro.peerprc;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class ReloadActivity extends AppCompatActivity {

    Context context;
    /*-- global vars --*/
    String deviceId;
    DatabaseHelper myDb;
    ProgressDialog pd;
    /*----End----*/

    // on Creating the activity.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reload);

        context = this;
        /*-- get device id --*/
        deviceId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        /*-- progress bar show --*/
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("Reloading review materials. This may take a few minutes. Please wait .... ");
        pd.setIndeterminate(true);
        pd.setCancelable(false);
        // Because the dialog cannot be cancelled, the user stays on this screen until
        // onPostExecute dismisses it.
        pd.show();
        // Created before the task starts, since doInBackground uses myDb at once.
        myDb = new DatabaseHelper(this);

        new Generate(context).execute();
    }

    /**
     * The task takes no input, reports no progress and returns no result; doInBackground runs off
     * the main thread and onPostExecute runs back on it.
     */
    private class Generate extends AsyncTask<Void, Void, Void> {
        public Context context;

        public Generate(Context context) {
            this.context = context;
        }
        //on pre-execute
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        //on Background
        @Override
        protected Void doInBackground(Void... arg0) {

            /* READ SQL STATEMENTS FROM ASSET */
            BufferedReader reader = null;
            try {
                // Statements run in file order, one per line, so a statement written across two
                // lines would be split. An IOException ends the loop, but the steps after the
                // finally block still run on whatever was loaded.
                reader = new BufferedReader(new InputStreamReader(getAssets().open("eng_oic4.txt"), "UTF-8"));
                String line = null;
                while((line=reader.readLine()) != null) {
                    myDb.execQuery(line); //execute each line as a query
                    Log.d("QUERY", line);

                }
            } catch (IOException e) {
            } finally {
                // reader is still null if opening the asset threw.
                if(reader != null) {
                    try {
                        reader.close();
                    } catch(IOException e) {
                    }
                }
            }

            /* update the table: course_tbl - WITH DEVICE ID*/
            myDb.execQuery("UPDATE course_tbl SET device_id = '" + deviceId + "'");

            // CREATE topic_history RECORD FOR EACH topic_id/course_id
            List<Course> listCourse = myDb.getAllCourses();
            // Topics are matched through the course's course_id code, not its row id.
            for (Course c : listCourse) {
                c.getId();
                String course_id_code = c.getCourse_id();
                List<Topic> listTopic = myDb.getAllTopics(" course_id = '" + course_id_code + "'");
                for (Topic t : listTopic) {
                    Integer topic_hist_id = myDb.newIntegerId("topic_history");
                    // The same question count is stored in both rows for this topic.
                    // Questions carry the topic's topic_id code, not its row id.
                    Integer questCnt = (int) DatabaseUtils.queryNumEntries(myDb.getReadableDatabase(), "quest_tbl", "topic_id = ?", new String[] { t.getTopic_id() });

                    // Example: a topic with row id 4, 20 matching questions and passing mark 75
                    // gets (id, 4, 'Practice Mode', 20, 75, 0, 0) here, and the same values with
                    // 'Assessment Mode' below; score and exam_taken_tbl_id both start at 0.
                    myDb.execQuery("INSERT INTO topic_history(id, topic_tbl_id, exam_mode, quest_cnt, passing_mark, score, exam_taken_tbl_id) " +
                            "VALUES (" + topic_hist_id + ", " +
                            "" + t.getId() + ", " +
                            "'Practice Mode', " +
                            "" + questCnt + ", " +
                            "" + t.getPassing_mark() + ", " +
                            "0, " +
                            "0)");
                    // A second id is requested only after the first INSERT has run, and the
                    // Assessment Mode row uses it.
                    topic_hist_id = myDb.newIntegerId("topic_history");
                    myDb.execQuery("INSERT INTO topic_history(id, topic_tbl_id, exam_mode, quest_cnt, passing_mark, score, exam_taken_tbl_id) " +
                            "VALUES (" + topic_hist_id + ", " +
                            "" + t.getId() + ", " +
                            "'Assessment Mode', " +
                            "" + questCnt + ", " +
                            "" + t.getPassing_mark() + ", " +
                            "0, " +
                            "0)");
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            /* dismiss pd*/
            pd.dismiss();

            // finish follows startActivity so that Back from MainActivity does not return here;
            // the toast uses this activity as context and still shows after finish.
            Intent intent = new Intent(ReloadActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
            Toast.makeText(ReloadActivity.this, "CONGRATULATIONS! Your review materials is now updated." , Toast.LENGTH_LONG).show();

        }
    }
}
