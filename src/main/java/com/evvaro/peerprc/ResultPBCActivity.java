/*
 * Shows the questions of one record read-only: each question with its four options, the correct
 * option in green, and the correct and selected answers. The screen blocks screenshots and keeps
 * the display on. onCreate loads everything from the pb_log_d_id extra and then starts a 15-minute
 * countdown. Pausing cancels the countdown; on resume, once a tick has saved the remaining time, a
 * dialog either restarts the countdown from that time or leaves for PreboardActivity. Time running
 * out and the back key both lead to PreboardActivity and finish this screen.
 */
package com.evvaro.peerprc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import static java.util.concurrent.TimeUnit.MILLISECONDS;

public class ResultPBCActivity extends AppCompatActivity {
    /**
     * textView is reassigned for each view built in the question loop.
     */
    TextView textView, tv_Topic, tv_counter;
    String pb_log_d_id;
    Context context;
    DatabaseHelper db;
    Integer topic_id;
    /**
     * Countdown length in milliseconds, set by timer().
     */
    int noOfMinutes;
    LinearLayout main_container;
    /**
     * Per instance. timer() starts a countdown only when this is null, and onPause always nulls
     * it.
     */
    private CountDownTimer countDownTimer;
    private TextView countdownTimerText;
    /**
     * Milliseconds left at the last tick of either countdown. It stays null until the first tick,
     * and onResume uses it to offer a restart.
     */
    Integer remainingTime;
    private Toolbar mToolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //PREVENT TAKING SCREENSHOTS
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        //PREVENT SCREEN TO BLACK OUT
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_result_pbc);
        mToolbar = (Toolbar) findViewById(R.id.nav_action);
        setSupportActionBar(mToolbar);

        db = new DatabaseHelper(this);
        Intent intent = getIntent();
        context = this;
        countdownTimerText = (TextView) findViewById(R.id.tv_counter);
        tv_Topic = (TextView) findViewById(R.id.tv_Topic);
        main_container = (LinearLayout) findViewById(R.id.main_container);
        // Null when the extra is absent. It is escaped below for the topic lookup and passed
        // unescaped to getAllPBQuestion.
        pb_log_d_id = intent.getStringExtra("pb_log_d_id");

        // escape quotes so the id cannot break out of the SQL literal
        String safe_pb_log_d_id = pb_log_d_id == null ? null : pb_log_d_id.replace("'", "''");
        // The topic is found through the record id, and its description becomes the header.
        topic_id = db.selectValueIntWhere("pb_log_d", "topic_id", " pb_log_d_id = '" + safe_pb_log_d_id + "'");
        String TopicDesc = db.selectValueWhere("topic_tbl", "topic_desc", " id = " + topic_id);
        tv_Topic.setText(TopicDesc);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        // Every block and text view shares this one params object, so all of them get 10-pixel
        // margins.
        params.setMargins(10,10,10,10);

        // Question number shown before each question's text, starting at 1.
        int i = 1;

        for (Pb_Log_D_Quest row : db.getAllPBQuestion(pb_log_d_id)) {
            String quest_text, optionA, optionB, optionC, optionD;

            quest_text = row.getQuest_text();
            optionA = row.getOption1();
            // Options and question text are stored URL-encoded. The one-argument decode uses the
            // platform default charset, turns %XX sequences back into characters and turns '+'
            // into spaces.
            optionA = URLDecoder.decode(optionA);

            optionB = row.getOption2();
            optionB = URLDecoder.decode(optionB);

            optionC = row.getOption3();
            optionC = URLDecoder.decode(optionC);

            optionD = row.getOption4();
            optionD = URLDecoder.decode(optionD);
            //each block start here
            LinearLayout blockLayout=new LinearLayout(this);
            blockLayout.setOrientation(LinearLayout.VERTICAL);
            blockLayout.setLayoutParams(params);
            blockLayout.setBackgroundResource(R.drawable.border_circular);

            textView = new TextView(this);

            String mytext = i + ". " + URLDecoder.decode(quest_text);

            textView.setText(mytext);
            textView.setTextColor(Color.parseColor("#000000"));
            textView.setGravity(Gravity.LEFT);
            textView.setTextSize(20);
            textView.setPadding(10, 5, 10, 5);
            textView.setLayoutParams(params);
            blockLayout.addView(textView);

            textView = new TextView(this);
            textView.setText("A. " + optionA);
            // correct_answer holds a letter from A to D; only the matching option is drawn in
            // green.
            if(row.getCorrect_answer().equals("A")) {
                textView.setTextColor(Color.parseColor("#026b29"));
            }else{
                textView.setTextColor(Color.parseColor("#000000"));
            }
            textView.setGravity(Gravity.LEFT);
            textView.setTextSize(20);
            textView.setPadding(10, 5, 10, 5);
            textView.setLayoutParams(params);
            blockLayout.addView(textView);

            textView = new TextView(this);
            textView.setText("B. " + optionB);
            if(row.getCorrect_answer().equals("B")) {
                textView.setTextColor(Color.parseColor("#026b29"));
            }else{
                textView.setTextColor(Color.parseColor("#000000"));
            }
            textView.setGravity(Gravity.LEFT);
            textView.setTextSize(20);
            textView.setPadding(10, 5, 10, 5);
            textView.setLayoutParams(params);
            blockLayout.addView(textView);

            textView = new TextView(this);
            textView.setText("C. " + optionC);
            if(row.getCorrect_answer().equals("C")) {
                textView.setTextColor(Color.parseColor("#026b29"));
            }else{
                textView.setTextColor(Color.parseColor("#000000"));
            }
            textView.setGravity(Gravity.LEFT);
            textView.setTextSize(20);
            textView.setPadding(10, 5, 10, 5);
            textView.setLayoutParams(params);
            blockLayout.addView(textView);

            textView = new TextView(this);
            textView.setText("D. " + optionD);
            if(row.getCorrect_answer().equals("D")) {
                textView.setTextColor(Color.parseColor("#026b29"));
            }else{
                textView.setTextColor(Color.parseColor("#000000"));
            }
            textView.setGravity(Gravity.LEFT);
            textView.setTextSize(20);
            textView.setPadding(10, 5, 10, 5);
            textView.setLayoutParams(params);
            blockLayout.addView(textView);

            textView = new TextView(this);
            textView.setText("Correct Answer :" + row.getCorrect_answer()+ "\n" +"Your Answer : "+row.getSelected_answer());
            // Green when the selected letter equals the correct one, red otherwise: correct B with
            // selected C shows red.
            if(row.getCorrect_answer().equals(row.getSelected_answer())) {
                textView.setTextColor(Color.parseColor("#026b29"));
            }else{
                textView.setTextColor(Color.parseColor("#c70007"));
            }
            textView.setGravity(Gravity.LEFT);
            textView.setTextSize(20);
            textView.setPadding(10, 5, 10, 5);
            textView.setLayoutParams(params);
            blockLayout.addView(textView);
            //each block ends here

            main_container.addView(blockLayout);

            i++;
        }

        // timer() turns 15 minutes into 900000 ms.
        timer(15);
    }

    /**
     * METHOD FOR COUNTDOWN TIMER
     */
    private void timer(Integer minutes) {
        String min = ""  + minutes;
        // Starts a countdown only when none is running; a call while one runs stops it instead, so
        // two calls in a row toggle it.
        if (countDownTimer == null ) {
            min = ""  + minutes;
            if (!min.equals("") && min.length() > 0) {
                // Minutes to milliseconds: 15 * 60 * 1000 = 900000. The product fits in an int up
                // to 35791 minutes.
                noOfMinutes = Integer.parseInt(min)* 60 * 1000;//Convert minutes into milliseconds
                startTimer(noOfMinutes);
                Log.d("RESULT", "TIMER "+ noOfMinutes );
            } else {
                Toast.makeText(this, "Please enter no. of Minutes.",
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            stopCountdown();
        }
    }

    /**
     * METHOD TO STOP THE COUNTDOWN
     */
    private void stopCountdown() {
        // Cancelling and clearing lets the next timer() call start a new countdown.
        if (countDownTimer != null) {
            countDownTimer.cancel();//STOP COUNTDOWN
            countDownTimer = null;//SET COUNTDOWN TO NULL
        }
    }

    /**
     * METHOD FOR INITIALIZING TIMER
     */
    private void startTimer(int noOfMinutes) {
        // shows inapp exam timer
        countDownTimer = new CountDownTimer(noOfMinutes, 1000) { //1000 means, onTick function will be called at every 1000 milliseconds
            @Override
            public void onTick(long leftTimeInMilliseconds) {
                // Saves the remaining time so onResume can restart from it. The string round trip
                // needs the value to fit in an int, which holds because the countdown started from
                // an int.
                remainingTime = Integer.parseInt(String.valueOf(leftTimeInMilliseconds));
                // Splits the time into hours, minutes and seconds: 125000 ms gives 0 hours, 2 - 0
                // = 2 minutes and 125 - 120 = 5 seconds, shown as 00:02:05.
                final String timeTaken = String.format("%02d:%02d:%02d", MILLISECONDS.toHours(leftTimeInMilliseconds),
                        MILLISECONDS.toMinutes(leftTimeInMilliseconds) -
                                TimeUnit.HOURS.toMinutes(MILLISECONDS.toHours(leftTimeInMilliseconds)),
                        MILLISECONDS.toSeconds(leftTimeInMilliseconds) -
                                TimeUnit.MINUTES.toSeconds(MILLISECONDS.toMinutes(leftTimeInMilliseconds))
                );
                //less than 50 seconds left
                if(leftTimeInMilliseconds <50000){
                    countdownTimerText.setTextColor(ContextCompat.getColor(ResultPBCActivity.this, R.color.failed));
                }else{
                    countdownTimerText.setTextColor( ContextCompat.getColor(ResultPBCActivity.this, R.color.black));
                }

                countdownTimerText.setText(timeTaken);
                countdownTimerText.setTextSize(30f);
            }

            @Override
            public void onFinish() {
                countdownTimerText.setText("TIME'S UP!!");
                AlertDialog.Builder builder = new AlertDialog.Builder(ResultPBCActivity.this);
                // The dialog cannot be cancelled; OK is the only way on, and it opens
                // PreboardActivity.
                builder.setCancelable(false);
                builder.setMessage("Your time is up!");
                builder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(getApplication(), PreboardActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();

                // The button is only available after show(), so it is recoloured afterwards.
                final Button btnpos = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                btnpos.setTextColor( ContextCompat.getColor(ResultPBCActivity.this, R.color.black));
            }
        }.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The countdown is cancelled, not paused; remainingTime keeps the last tick's value for
        // onResume.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = null;
    }
    @Override
    protected void onResume() {
        super.onResume();

        // Non-null only after a countdown has ticked, so a resume before the first tick shows no
        // dialog.
        if(remainingTime != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ResultPBCActivity.this);
            builder.setCancelable(false);
            builder.setMessage("Continue?");
            builder.setPositiveButton("YES",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            if(remainingTime != null){
                                // Restarts from the saved milliseconds with the same tick and
                                // finish behaviour as startTimer, except that the text size is not
                                // set again.
                                countDownTimer = new CountDownTimer( remainingTime, 1000) { //1000 means, onTick function will be called at every 1000 milliseconds
                                    @Override
                                    public void onTick(long leftTimeInMilliseconds) {
                                        // Keeps updating, so a further pause and resume continues
                                        // from the newest value.
                                        remainingTime = Integer.parseInt(String.valueOf(leftTimeInMilliseconds));

                                        final String timeTaken = String.format("%02d:%02d:%02d", MILLISECONDS.toHours(leftTimeInMilliseconds),
                                                MILLISECONDS.toMinutes(leftTimeInMilliseconds) -
                                                        TimeUnit.HOURS.toMinutes(MILLISECONDS.toHours(leftTimeInMilliseconds)),
                                                MILLISECONDS.toSeconds(leftTimeInMilliseconds) -
                                                        TimeUnit.MINUTES.toSeconds(MILLISECONDS.toMinutes(leftTimeInMilliseconds))
                                        );
                                        //less than 50 seconds left
                                        if(leftTimeInMilliseconds <50000){
                                            countdownTimerText.setTextColor(ContextCompat.getColor(ResultPBCActivity.this, R.color.failed));
                                        }else{
                                            countdownTimerText.setTextColor( ContextCompat.getColor(ResultPBCActivity.this, R.color.black));
                                        }

                                        countdownTimerText.setText(timeTaken);
                                    }

                                    @Override
                                    public void onFinish() {
                                        countdownTimerText.setText("TIME'S UP!!");
                                        AlertDialog.Builder builder = new AlertDialog.Builder(ResultPBCActivity.this);
                                        builder.setCancelable(false);
                                        builder.setMessage("Your time is up!");
                                        builder.setPositiveButton("OK",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        Intent intent = new Intent(getApplication(), PreboardActivity.class);
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                });
                                        AlertDialog alertDialog = builder.create();
                                        alertDialog.show();

                                        final Button btnpos = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                        btnpos.setTextColor( ContextCompat.getColor(ResultPBCActivity.this, R.color.black));
                                    }
                                }.start();
                            }

                        }

                    });
            // Declining ends the review and returns to PreboardActivity.
            builder.setNegativeButton("No",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(getApplication(), PreboardActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
            // Both buttons are recoloured after show(), because they only exist once the dialog is
            // shown.
            alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(ResultPBCActivity.this, R.color.black));
            alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(ResultPBCActivity.this, R.color.black));
        }
    }

    @Override
    public void onBackPressed() {

        Intent intent;
        // Back always goes to PreboardActivity and finishes, whatever the timer state; onPause
        // then cancels any running countdown.
        intent = new Intent(getApplication(), PreboardActivity.class);
        startActivity(intent);
        finish();


    }

}
