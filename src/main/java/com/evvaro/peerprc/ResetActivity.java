/*
 * Wipes stored data through ResetData. Then, only if course_tbl is left with no rows, it runs
 * Generate in the background to execute each line of a bundled text asset as a SQL statement and
 * move on to Capture2Activity. The screen is kept awake and a spinner that cannot be cancelled is
 * shown while this runs. If course_tbl still has rows, no task starts and the spinner stays until
 * onPause dismisses it.
 */
package com.evvaro.peerprc;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

public class ResetActivity extends AppCompatActivity {

    Context context;
    DatabaseHelper myDb;
    ProgressDialog pd;

    HttpResponse response;
    JSONObject json = null;
    String err_message = "";
    String str = "";
    HttpResponse response2;

    // on Creating the activity.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset);

        /*-- keep screen on - this will disable the screen idle/lock --*/
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        /*-- progress bar show --*/
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("Reloading materials. This may take a few minutes. Please wait .... ");
        pd.setIndeterminate(true);
        pd.setCancelable(false);
        pd.show();
        myDb = new DatabaseHelper(this);
        // ResetData runs on the main thread and finishes before the count below is taken.
        myDb.ResetData();

        /*check if course_tbl is empty */
        if (myDb.GetCount("course_tbl", " WHERE 1=1") == 0) {
            context = this;
            new Generate(context).execute();
        }
    }

    /**
     * Dismisses the spinner whenever the activity leaves the foreground, which includes the moment
     * after onPostExecute has already dismissed it and called finish.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (pd != null) {
            pd.dismiss();
        }
    }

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
                // Same one-statement-per-line loop as in ReloadActivity, with no device or history
                // steps after it.
                reader = new BufferedReader(new InputStreamReader(getAssets().open("eng_oic_100.txt"), "UTF-8"));
                String line = null;
                while((line=reader.readLine()) != null) {
                    myDb.execQuery(line); //execute each line as a query
                    Log.d("QUERY", line);

                }
            } catch (IOException e) {
            } finally {
                if(reader != null) {
                    try {
                        reader.close();
                    } catch(IOException e) {
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            /* dismiss pd*/
            pd.dismiss();

            // finish removes this activity, so Back from Capture2Activity does not return to the
            // reset screen.
            Intent intent = new Intent(ResetActivity.this, Capture2Activity.class);
            startActivity(intent);
            finish();

        }

    }
}
