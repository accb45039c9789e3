/*
 * Runs the settings screen for the quiz app, where each option control starts from a value in row
 * 1 of setting_tbl and writes its changes back to that row through DatabaseHelper. onCreate sets
 * up the views, the text-size and speech-rate seek bars, the option checkboxes, a scores dialog
 * and a passcode unlock dialog, and then fills the mode spinner. Choosing a mode runs
 * onItemSelected, which saves the mode, sets each option checkbox to a fixed value, disables it
 * and stores that value. Entries that start with an asterisk first ask for an activation code that
 * is looked up for this device in the user table. The curr_mode field follows each selection, and
 * onBackPressed reads it to decide which screen opens next.
 */
package com.evvaro.peerprc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own spinner listener, so onItemSelected and onNothingSelected below receive
 * the mode spinner's events once onCreate registers it with setOnItemSelectedListener(this).
 */
public class SettingsActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener{
    TextView tv_warning, tv_unlock, tv_speech_rate, tv_score;
    RelativeLayout rl_activate;
    ArrayAdapter<String> dataAdapter;
    /**
     * curr_mode starts as the stored exam mode and then follows the spinner's last choice;
     * onBackPressed reads it. item holds the text of that choice.
     */
    String item, curr_mode;
    DatabaseHelper db;
    Spinner spinner, spinner_course;
    SeekBar customSeekBar, speechRateSeekBar;
    TextView tvSeekBar;
    CheckBox cb_shuffle_options, cb_shuffle_quest, cb_limit_quest_cnt, cb_show_timer, cb_show_correct_ans, cb_allow_btn_back, cb_speech_auto_cont;
    /**
     * deviceId is the platform ANDROID_ID. pass_code is derived from it in onCreate and checked
     * against the unlock dialog's input. exam_mode keeps the mode that was stored when the screen
     * opened.
     */
    String deviceId, pass_code, licenseId, exam_mode, userMode;
    String w_limit = "";
    String pb_activated, pbc_activated, recap_activated;
    String allow_am = "Y", allow_pb = "Y";
    String reg_type;
    Integer textSize;
    /**
     * Holds the number of course rows whose device_id is classroomtab. Pre-Board Mode is added to
     * the spinner only when this count is zero.
     */
    int expired;
    /**
     * Busy indicator for the scores dialog. It is shown and dismissed inside the same click
     * handler.
     */
    ProgressDialog progresRing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or those lookups return null.
        setContentView(R.layout.activity_settings);

        tvSeekBar = (TextView) findViewById(R.id.tv_seekbar);
        cb_shuffle_options = (CheckBox) findViewById(R.id.cb_shuffle_options);
        cb_shuffle_quest = (CheckBox) findViewById(R.id.cb_shuffle_quest);
        cb_limit_quest_cnt = (CheckBox) findViewById(R.id.cb_limit_quest_cnt);
        cb_show_timer = (CheckBox) findViewById(R.id.cb_show_timer);
        cb_show_correct_ans = (CheckBox) findViewById(R.id.cb_show_correct_ans);
        cb_allow_btn_back = (CheckBox) findViewById(R.id.cb_allow_btn_back);

        tv_warning = (TextView) findViewById(R.id.tv_warning);
        tv_warning.setVisibility(View.GONE);
        tv_unlock = (TextView) findViewById(R.id.tv_unlock);
        tv_speech_rate = (TextView) findViewById(R.id.tv_speech_rate);
        cb_speech_auto_cont = (CheckBox) findViewById(R.id.cb_speech_auto_cont);

        // This one helper serves every read and write on the screen, including the writes made
        // later from listeners and dialog buttons.
        db = new DatabaseHelper(this);

        tv_score = (TextView) findViewById(R.id.tv_score);
        // Counts the course rows tagged with the classroomtab device id. A count of exactly one
        // hides the score label.
        int count_course = db.GetCount("course_tbl", " WHERE device_id = 'classroomtab'");
        if(count_course == 1){
            tv_score.setVisibility(View.GONE);
        }

        // The label is hidden here whatever the count above was. A gone view gets no taps, so the
        // dialog below opens only after something shows the label again.
        tv_score.setVisibility(View.GONE);
        // Builds a scrolling dialog of topic scores, with a Practice Mode section and then an
        // Assessment Mode section. Each row pairs a topic description with its score.
        tv_score.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spinner cannot be cancelled. It stays up while the rows are built and is
                // dismissed at the end of this handler, once the score dialog is showing.
                progresRing = ProgressDialog.show(SettingsActivity.this, "Processing", "Please wait...", true);
                progresRing.setCancelable(false);
                ScrollView scroll_1 = new ScrollView(SettingsActivity.this);
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(SettingsActivity.this);

                // The outer column and every row share these params: full width, height that wraps
                // its content, and 10 px margins on each side.
                final LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                param.setMargins(10,10,10,10);

                final LinearLayout lin_1 = new LinearLayout(SettingsActivity.this);
                lin_1.setOrientation(LinearLayout.VERTICAL);
                lin_1.setPadding(15,20,15,15);
                lin_1.setLayoutParams(param);

                db.GetCount("topic_history", " WHERE score >= 80 AND exam_mode = 'Assessment Mode'");
                // Each TopicHistory entry carries a topic id, used below to look up the
                // description, and a numeric score.
                List<TopicHistory> topicHistory = db.getTopicHistory("Practice Mode");

                TextView tv_m1 = new TextView(SettingsActivity.this);
                tv_m1.setText("PRACTICE MODE");
                tv_m1.setTextColor(Color.BLACK);
                tv_m1.setTextSize(20);
                tv_m1.setPadding(10,20,10,10);
                lin_1.addView(tv_m1);

                // Adds one bordered horizontal row per history entry. An empty list leaves only
                // the heading under this section.
                for (TopicHistory score : topicHistory) {
                    // Zero widths with weights 1 and 3 split each row, so the description gets
                    // three quarters of the width and the score one quarter.
                    LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(
                            0,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 1);

                    LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(
                            0,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 3);

                    LinearLayout myLinearLayout = new LinearLayout(SettingsActivity.this);
                    myLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    myLinearLayout.setLayoutParams(param);
                    myLinearLayout.setBackgroundResource(R.drawable.border);

                    //Get topic description based on the id of topic
                    String descr = db.getFieldString("topic_desc", " id = " + score.getTopic_tbl_id(), " topic_tbl");
                    TextView tv4 = new TextView(SettingsActivity.this);
                    tv4.setText(descr);
                    tv4.setTextColor(Color.BLACK);
                    tv4.setTextSize(18);
                    tv4.setLayoutParams(param2);

                    //Get the Score and show to TextView Object
                    myLinearLayout.addView(tv4);
                    // Always formats two decimals in the device locale. In an English locale a
                    // score of 85.5 shows as 85.50 and 80 shows as 80.00, each followed by a
                    // percent sign.
                    NumberFormat f = NumberFormat.getInstance();
                    f.setMinimumFractionDigits(2);
                    f.setMaximumFractionDigits(2);
                    String sc = f.format(score.getScore());
                    TextView ctv4 = new TextView(SettingsActivity.this);
                    ctv4.setText(sc+ "%");
                    ctv4.setLayoutParams(param1);
                    // Scores of 80 or more are shown in black and lower scores in red. For
                    // example, 79.99 is red and 80.00 is black.
                    if (score.getScore() >= 80){
                        ctv4.setTextColor(Color.BLACK);
                    } else {
                        ctv4.setTextColor(Color.RED);
                    }
                    ctv4.setTextSize(18);
                    ctv4.setGravity(Gravity.RIGHT);
                    myLinearLayout.addView(ctv4);

                    lin_1.addView(myLinearLayout);
                }

                //Show Assessment modes score
                List<TopicHistory> topicHistory2 = db.getTopicHistory("Assessment Mode");

                // The assessment section repeats the same row layout and the same 80-point colour
                // rule for assessment scores.
                TextView tv_m2 = new TextView(SettingsActivity.this);
                tv_m2.setText("ASSESSMENT MODE");
                tv_m2.setTextColor(Color.BLACK);
                tv_m2.setTextSize(20);
                tv_m2.setPadding(10,20,10,10);
                lin_1.addView(tv_m2);

                // Adds one row per assessment history entry. If the list is empty, only the
                // ASSESSMENT MODE heading appears.
                for (TopicHistory score : topicHistory2) {
                    LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(
                            0,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                    LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(
                            0,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 3);

                    LinearLayout myLinearLayout2 = new LinearLayout(SettingsActivity.this);
                    myLinearLayout2.setOrientation(LinearLayout.HORIZONTAL);
                    myLinearLayout2.setLayoutParams(param);
                    myLinearLayout2.setBackgroundResource(R.drawable.border);

                    //Get topic description based on the id of topic
                    String descr2 = db.getFieldString("topic_desc", " id = " + score.getTopic_tbl_id(), " topic_tbl");
                    TextView tv_2 = new TextView(SettingsActivity.this);
                    tv_2.setText(descr2);
                    tv_2.setTextColor(Color.BLACK);
                    tv_2.setTextSize(18);
                    tv_2.setLayoutParams(param2);
                    myLinearLayout2.addView(tv_2);

                    //Get the Score and show to TextView Object
                    NumberFormat f2 = NumberFormat.getInstance();
                    f2.setMinimumFractionDigits(2);
                    f2.setMaximumFractionDigits(2);
                    String sc2 = f2.format(score.getScore());
                    TextView ctv_2a = new TextView(SettingsActivity.this);
                    ctv_2a.setText(sc2 + "%");
                    ctv_2a.setLayoutParams(param1);
                    // Same threshold as the practice rows: 80 and above is black, anything lower
                    // is red.
                    if (score.getScore() >= 80){
                        ctv_2a.setTextColor(Color.BLACK);
                    } else {
                        ctv_2a.setTextColor(Color.RED);
                    }
                    ctv_2a.setTextSize(18);
                    ctv_2a.setGravity(Gravity.RIGHT);
                    myLinearLayout2.addView(ctv_2a);

                    lin_1.addView(myLinearLayout2);
                }
                // The column sits inside the ScrollView, so a long list scrolls inside the dialog
                // and does not push the Close button off screen.
                scroll_1.addView(lin_1);

                alertDialog.setView(scroll_1);

                // Close needs no code because an AlertDialog dismisses itself when one of its
                // buttons is pressed.
                alertDialog.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                // getButton only returns the button once the dialog is shown, so the colour is set
                // after show() is called.
                AlertDialog n = alertDialog.create();
                n.show();

                //custom color to buttons
                n.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.black));
                progresRing.dismiss();
            }
        });

        // This ANDROID_ID string is the source of pass_code below and the key for the
        // activation-code lookups in onItemSelected. Deriving pass_code calls charAt(9), so the id
        // needs at least ten characters or that call throws.
        deviceId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // The activation flags and the license id start out empty. Nothing in this class fills
        // licenseId later.
        pb_activated = "";
        pbc_activated = "";
        recap_activated = "";
        licenseId = "";
        reg_type = "Student";

        // Both values come from row 1 of setting_tbl. exam_mode keeps this starting value for as
        // long as the screen lives, and a wrong activation code sends the spinner back to it.
        exam_mode= db.selectValue(1, "setting_tbl", "exam_mode");
        curr_mode = exam_mode;

        // The stored text size becomes the starting position of the text-size seek bar and appears
        // in its label.
        textSize = db.selectValueInt(1, "setting_tbl", "text_size");
        // unlock passcode built from selected characters of the device id
        pass_code = Character.toString(deviceId.charAt(3)) + Character.toString(deviceId.charAt(0)) +
                Character.toString(deviceId.charAt(5)) + Character.toString(deviceId.charAt(2)) +
                Character.toString(deviceId.charAt(9)) + Character.toString(deviceId.charAt(7));
        // licenseId was just set to empty, so this check picks Demo.
        if (licenseId.isEmpty()){
            userMode = "Demo";
        } else {
            userMode = "Licensed";
        }

        // Entries are added in a fixed order. getPosition later returns an index into this list;
        // for example, Assessment Mode is 2.
        spinner = (Spinner) findViewById(R.id.spinner);
        spinner.setOnItemSelectedListener(this);
        List<String> categories = new ArrayList<>();
        categories.add("Practice Mode");
        categories.add("Scan Mode");
        categories.add("Assessment Mode");

        w_limit = "N";

        // Runs the same classroomtab count again. Only a zero result adds Pre-Board Mode as a
        // fourth entry.
        expired = db.GetCount("course_tbl", " WHERE device_id = 'classroomtab'");

        if(expired == 0 ){
            categories.add("Pre-Board Mode");
        }

        // The unlock label starts hidden. Its handler asks for the passcode derived from the
        // device id.
        tv_unlock.setVisibility(View.GONE);
        // When the passcode matches, every topic_history score is set to 80, which is the
        // threshold the scores dialog shows in black. The screen then restarts itself.
        tv_unlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(SettingsActivity.this);
                alertDialog.setTitle("Enter passcode to unlock");

                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                param.setMargins(50, 10, 50, 5);

                RelativeLayout paramLin = new RelativeLayout(SettingsActivity.this);
                paramLin.setLayoutParams(param);

                final EditText input = new EditText(SettingsActivity.this);
                // The password variation hides the typed characters.
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                input.setTextSize(15);
                input.setTextColor(Color.BLACK);
                input.setPadding(20, 10, 20, 10);
                input.setBackgroundResource(R.drawable.border_circular);
                input.setLayoutParams(param);
                paramLin.addView(input);
                alertDialog.setView(paramLin);

                alertDialog.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String passcode_val = input.getText().toString();
                        // Does an exact, case-sensitive comparison with the passcode built from
                        // the device id in onCreate.
                        if (pass_code.equals(passcode_val)) {
                            db.execQuery("UPDATE topic_history SET score = 80");
                            // Starts a fresh copy of this screen and finishes the current one, so
                            // every control reloads its state from the database.
                            Intent intent=new Intent(SettingsActivity.this, SettingsActivity.class);
                            startActivity(intent);
                            finish();
                            Toast.makeText(SettingsActivity.this, "You successfully unlock your app.", Toast.LENGTH_LONG).show();
                            Log.d("RESULT","Success");
                        } else {
                            Log.d("RESULT","Failed");
                            // A wrong code changes no data. The dialog still closes, because any
                            // button press dismisses it.
                            Toast.makeText(SettingsActivity.this, "Incorrect passcode. Please try again.", Toast.LENGTH_LONG).show();
                        }
                    }
                });

                alertDialog.setNegativeButton("CANCEL",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        });

                AlertDialog alert = alertDialog.create();
                alert.show();

                //custom color to buttons
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.black));
                alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.black));
            }
        });

        dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        // The adapter must be attached before setSelection. A Spinner reports its first selection
        // to onItemSelected after layout, so opening the screen re-applies the stored mode's fixed
        // option set and disables the option boxes.
        spinner.setSelection(dataAdapter.getPosition(exam_mode));

        customSeekBar = (SeekBar) findViewById(R.id.settingSeekBar);
        // Starts the thumb at the stored size. The label below shows the same number.
        customSeekBar.setProgress(textSize);
        // Tints the track and the thumb black. The speech-rate bar below does the same.
        customSeekBar.getProgressDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
        customSeekBar.getThumb().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
        tvSeekBar.setText("Current text size : "+textSize );
        customSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Starts at the stored size, so a touch that never moves the thumb writes the same
            // size back.
            int progressChangedValue = textSize;

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressChangedValue = progress;
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Saves only when the finger lifts. Dragging from 14 to 20 writes a single value, 20,
            // rather than every step in between.
            public void onStopTrackingTouch(SeekBar seekBar) {
                db.UpdateSIntValue(1, "setting_tbl", "text_size", progressChangedValue);
                tvSeekBar.setText("Current text size : "+progressChangedValue);
            }
        });

        // The read uses the condition 1=1, which matches any row of setting_tbl, while the write
        // below goes to row 1 by id.
        int speech_rate = db.getFieldInt("speech_rate", "1=1", "setting_tbl");
        String rate_lbl = "";

        // Values 1 to 4 map to Slow, Normal, Fast and Super Fast. Any other value leaves the label
        // blank; a 0, for example, shows "Current speech speed : " with nothing after it.
        if (speech_rate == 1) {
            rate_lbl = "Slow";
        } else if (speech_rate == 2) {
            rate_lbl = "Normal";
        } else if (speech_rate == 3) {
            rate_lbl = "Fast";
        } else if (speech_rate == 4) {
            rate_lbl = "Super Fast";
        }

        speechRateSeekBar = (SeekBar) findViewById(R.id.speechRateSeekBar);
        // The stored rate becomes the thumb's starting position. It uses the same 1-to-4 scale as
        // the labels.
        speechRateSeekBar.setProgress(speech_rate);
        speechRateSeekBar.getProgressDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
        speechRateSeekBar.getThumb().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
        tv_speech_rate.setText("Current speech speed : " + rate_lbl);
        speechRateSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Captures the local speech_rate read above, so releasing the thumb without moving it
            // stores that same rate again.
            int progressChangedValue = speech_rate;

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressChangedValue = progress;
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Writes the final position to row 1 and rebuilds the label with the same mapping.
            // Releasing at 3 stores 3 and shows Fast.
            public void onStopTrackingTouch(SeekBar seekBar) {
                db.UpdateSIntValue(1, "setting_tbl", "speech_rate", progressChangedValue);

                String rate_lbl = "";
                if (progressChangedValue == 1) {
                    rate_lbl = "Slow";
                } else if (progressChangedValue == 2) {
                    rate_lbl = "Normal";
                } else if (progressChangedValue == 3) {
                    rate_lbl = "Fast";
                } else if (progressChangedValue == 4) {
                    rate_lbl = "Super Fast";
                }
                tv_speech_rate.setText("Current speech speed : " + rate_lbl);
            }
        });

        // Every option below uses the same pattern: read Y or N from row 1, set the box, then
        // write Y or N back on each change. Writing "Y" first in the equals call makes a null
        // value read as unchecked.
        String shuffle_quest = db.selectValue(1, "setting_tbl", "shuffle_quest");
        if ("Y".equals(shuffle_quest)){
            cb_shuffle_quest.setChecked(true);
        } else {
            cb_shuffle_quest.setChecked(false);
        }

        // This listener also fires when onItemSelected calls setChecked with a new state, so a
        // mode switch writes this column twice with the same value.
        cb_shuffle_quest.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean ischecked) {

                if (ischecked) {
                    db.UpdateStringValue(1, "setting_tbl", "shuffle_quest", "Y");
                } else {
                    db.UpdateStringValue(1, "setting_tbl", "shuffle_quest", "N");
                }
            }
        });

        String shuffle_options = db.selectValue(1, "setting_tbl", "shuffle_options");
        // Here equals is called on the stored value itself, so a null from selectValue would
        // throw. The shuffle_quest check above treats null as unchecked instead.
        if (shuffle_options.equals("Y")){
            cb_shuffle_options.setChecked(true);
        } else {
            cb_shuffle_options.setChecked(false);
        }

        cb_shuffle_options.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean ischecked) {

                if (ischecked) {
                    db.UpdateStringValue(1, "setting_tbl", "shuffle_options", "Y");
                } else {
                    db.UpdateStringValue(1, "setting_tbl", "shuffle_options", "N");
                }
            }
        });

        String limit_quest_cnt;
        // This lookup finds the same view that was already assigned near the top of onCreate.
        cb_limit_quest_cnt = (CheckBox) findViewById(R.id.cb_limit_quest_cnt);
        limit_quest_cnt = db.selectValue(1, "setting_tbl", "limit_quest_cnt");
        // Only the exact string Y checks the box. Any other stored text leaves it unchecked.
        if (limit_quest_cnt.equals("Y")){
            cb_limit_quest_cnt.setChecked(true);
        } else {
            cb_limit_quest_cnt.setChecked(false);
        }

        // Stores Y when checked and N when not. A mode switch in onItemSelected fires this too.
        cb_limit_quest_cnt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean ischecked) {

                if (ischecked) {
                    db.UpdateStringValue(1, "setting_tbl", "limit_quest_cnt", "Y");
                } else {
                    db.UpdateStringValue(1, "setting_tbl", "limit_quest_cnt", "N");
                }
            }
        });

        String show_timer;
        cb_show_timer = (CheckBox) findViewById(R.id.cb_show_timer);
        // Reads the timer flag from row 1. Like the options above, it must not be null for the
        // equals call.
        show_timer = db.selectValue(1, "setting_tbl", "show_timer");
        if (show_timer.equals("Y")){
            cb_show_timer.setChecked(true);
        } else {
            cb_show_timer.setChecked(false);
        }

        // Writes the timer flag on each change, including the changes that onItemSelected makes
        // programmatically.
        cb_show_timer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean ischecked) {

                if (ischecked) {
                    db.UpdateStringValue(1, "setting_tbl", "show_timer", "Y");
                } else {
                    db.UpdateStringValue(1, "setting_tbl", "show_timer", "N");
                }
            }
        });

        String show_correct_ans;
        cb_show_correct_ans = (CheckBox) findViewById(R.id.cb_show_correct_ans);
        // Reads the show-answers flag from row 1. Again, a null value would throw at equals.
        show_correct_ans = db.selectValue(1, "setting_tbl", "show_correct_ans");
        if (show_correct_ans.equals("Y")){
            cb_show_correct_ans.setChecked(true);
        } else {
            cb_show_correct_ans.setChecked(false);
        }

        // Stores Y or N for showing the correct answer whenever the box changes.
        cb_show_correct_ans.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean ischecked) {

                if (ischecked) {
                    db.UpdateStringValue(1, "setting_tbl", "show_correct_ans", "Y");
                } else {
                    db.UpdateStringValue(1, "setting_tbl", "show_correct_ans", "N");
                }
            }
        });

        String allow_btn_back;
        cb_allow_btn_back = (CheckBox) findViewById(R.id.cb_allow_btn_back);
        // Reads the back-button flag from row 1 the same way as the options above.
        allow_btn_back = db.selectValue(1, "setting_tbl", "allow_btn_back");
        if (allow_btn_back.equals("Y")){
            cb_allow_btn_back.setChecked(true);
        } else {
            cb_allow_btn_back.setChecked(false);
        }

        // Stores Y or N for allowing the back button whenever the box changes.
        cb_allow_btn_back.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean ischecked) {

                if (ischecked) {
                    db.UpdateStringValue(1, "setting_tbl", "allow_btn_back", "Y");
                } else {
                    db.UpdateStringValue(1, "setting_tbl", "allow_btn_back", "N");
                }
            }
        });

        // The speech auto-continue flag uses the Y-first check, so a null value reads as
        // unchecked.
        String speech_auto_cont = db.selectValue(1, "setting_tbl", "speech_auto_cont");
        if ("Y".equals(speech_auto_cont)){
            cb_speech_auto_cont.setChecked(true);
        } else {
            cb_speech_auto_cont.setChecked(false);
        }

        // Persists the auto-continue flag. No spinner branch touches this box, so it stays under
        // the user's control in every mode.
        cb_speech_auto_cont.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean ischecked) {

                if (ischecked) {
                    db.UpdateStringValue(1, "setting_tbl", "speech_auto_cont", "Y");
                } else {
                    db.UpdateStringValue(1, "setting_tbl", "speech_auto_cont", "N");
                }
            }
        });
    }

    /**
     * Handles each spinner choice, including the one reported on first layout, by applying that
     * mode's fixed option set. It is also re-entered when the dialogs below call
     * spinner.setSelection with a different position.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The branches below compare this text exactly, so each entry must be spelled the same way
        // as in the list built in onCreate.
        item = parent.getItemAtPosition(position).toString();

        // Updated for every entry, including starred ones whose code has not been accepted yet.
        curr_mode = item;

        // Each plain mode first writes exam_mode. Then, for every option, it disables the box,
        // sets it, and stores the matching Y or N. Assessment shuffles options and questions, sets
        // no limit, shows the timer, hides answers and allows back.
        if (item.equals("Assessment Mode")) {
            db.UpdateStringValue(1, "setting_tbl", "exam_mode", item);
            cb_shuffle_options.setEnabled(false);
            cb_shuffle_options.setChecked(true);
            db.UpdateStringValue(1, "setting_tbl", "shuffle_options", "Y");

            cb_shuffle_quest.setEnabled(false);
            cb_shuffle_quest.setChecked(true);
            db.UpdateStringValue(1, "setting_tbl", "shuffle_quest", "Y");

            cb_limit_quest_cnt.setEnabled(false);
            cb_limit_quest_cnt.setChecked(false);
            db.UpdateStringValue(1, "setting_tbl", "limit_quest_cnt", "N");

            cb_show_timer.setEnabled(false);
            cb_show_timer.setChecked(true);
            db.UpdateStringValue(1, "setting_tbl", "show_timer", "Y");

            cb_show_correct_ans.setEnabled(false);
            cb_show_correct_ans.setChecked(false);
            db.UpdateStringValue(1, "setting_tbl", "show_correct_ans", "N");

            cb_allow_btn_back.setEnabled(false);
            cb_allow_btn_back.setChecked(true);
            db.UpdateStringValue(1, "setting_tbl", "allow_btn_back", "Y");
        } else if (item.equals("Practice Mode")) {
            db.UpdateStringValue(1, "setting_tbl", "exam_mode", item);

            cb_shuffle_options.setEnabled(false);
            cb_shuffle_options.setChecked(true);
            db.UpdateStringValue(1, "setting_tbl", "shuffle_options", "Y");

            cb_shuffle_quest.setEnabled(false);
            cb_shuffle_quest.setChecked(true);
            db.UpdateStringValue(1, "setting_tbl", "shuffle_quest", "Y");

            cb_limit_quest_cnt.setEnabled(false);
            cb_limit_quest_cnt.setChecked(false);
            db.UpdateStringValue(1, "setting_tbl", "limit_quest_cnt", "N");

            cb_show_timer.setEnabled(false);
            cb_show_timer.setChecked(false);
            db.UpdateStringValue(1, "setting_tbl", "show_timer", "N");

            cb_show_correct_ans.setEnabled(false);
            cb_show_correct_ans.setChecked(true);
            db.UpdateStringValue(1, "setting_tbl", "show_correct_ans", "Y");

            cb_allow_btn_back.setEnabled(false);
            cb_allow_btn_back.setChecked(true);
            db.UpdateStringValue(1, "setting_tbl", "allow_btn_back", "Y");
        } else if (item.equals("Scan Mode")) {
            db.UpdateStringValue(1, "setting_tbl", "exam_mode", item);

            cb_shuffle_options.setEnabled(false);
            cb_shuffle_options.setChecked(false);
            db.UpdateStringValue(1, "setting_tbl", "shuffle_options", "N");

            cb_shuffle_quest.setEnabled(false);
            cb_shuffle_quest.setChecked(false);
            db.UpdateStringValue(1, "setting_tbl", "shuffle_quest", "N");

            cb_limit_quest_cnt.setEnabled(false);
            cb_limit_quest_cnt.setChecked(false);
            db.UpdateStringValue(1, "setting_tbl", "limit_quest_cnt", "N");

            cb_show_timer.setEnabled(false);
            cb_show_timer.setChecked(false);
            db.UpdateStringValue(1, "setting_tbl", "show_timer", "N");

            cb_show_correct_ans.setEnabled(false);
            cb_show_correct_ans.setChecked(true);
            db.UpdateStringValue(1, "setting_tbl", "show_correct_ans", "Y");

            cb_allow_btn_back.setEnabled(false);
            cb_allow_btn_back.setChecked(true);
            db.UpdateStringValue(1, "setting_tbl", "allow_btn_back", "Y");
        } else if (item.equals("* Pre-Board Mode")) {
            // The code is fetched once when the dialog opens and captured by the button handler.
            // It must not be null, because the handler calls equals on it.
            final String pb_passcode = db.selectUserString("PB_PASSCODE", deviceId);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            final EditText input = new EditText(this);
            input.setPadding(50, 30, 30, 20);
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            builder.setTitle("Enter Your Activation Code");
            builder.setView(input);

            // Set up the buttons
            builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                // On a match, applies the Pre-Board option set and sets COL_PB_ACTIVATED to Y on
                // every user_tbl row. It then moves the spinner to the plain Pre-Board Mode entry,
                // which runs onItemSelected again with the same values.
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String m_Text = input.getText().toString();
                    if (pb_passcode.equals(m_Text)) {
                        db.UpdateStringValue(1, "setting_tbl", "exam_mode", "Pre-Board Mode");
                        cb_shuffle_options.setEnabled(false);
                        cb_shuffle_options.setChecked(true);
                        db.UpdateStringValue(1, "setting_tbl", "shuffle_options", "Y");

                        cb_shuffle_quest.setEnabled(false);
                        cb_shuffle_quest.setChecked(true);
                        db.UpdateStringValue(1, "setting_tbl", "shuffle_quest", "Y");

                        cb_limit_quest_cnt.setEnabled(false);
                        cb_limit_quest_cnt.setChecked(true);
                        db.UpdateStringValue(1, "setting_tbl", "limit_quest_cnt", "Y");

                        cb_show_timer.setEnabled(false);
                        cb_show_timer.setChecked(true);
                        db.UpdateStringValue(1, "setting_tbl", "show_timer", "Y");

                        cb_show_correct_ans.setEnabled(false);
                        cb_show_correct_ans.setChecked(false);
                        db.UpdateStringValue(1, "setting_tbl", "show_correct_ans", "N");

                        cb_allow_btn_back.setEnabled(false);
                        cb_allow_btn_back.setChecked(true);
                        db.UpdateStringValue(1, "setting_tbl", "allow_btn_back", "Y");
                        db.execQuery("UPDATE user_tbl SET COL_PB_ACTIVATED = 'Y'");
                        Toast.makeText(SettingsActivity.this, "CONGRATULATIONS!\n You have successfully unlocked Pre-Board Mode.", Toast.LENGTH_SHORT).show();
                        spinner.setSelection(dataAdapter.getPosition("Pre-Board Mode"));
                    } else {
                        // A wrong code sends the spinner back to the mode stored when the screen
                        // opened. Because that is a different position, onItemSelected runs again
                        // for that mode.
                        spinner.setSelection(dataAdapter.getPosition(exam_mode));
                        Toast.makeText(SettingsActivity.this, "You entered an invalid code.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Cancelling writes nothing and leaves both the spinner and curr_mode on the starred
            // entry.
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            AlertDialog n = builder.create();
            n.show();

            //custom color to buttons
            n.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.black));
            n.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.black));
        } else if (item.equals("* Pre-Board Per Competence Mode")) {
            final String pb_passcode = db.selectUserString("PBC_PASSCODE", deviceId);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            final EditText input = new EditText(this);
            input.setPadding(50, 30, 30, 20);
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            builder.setTitle("Enter Your Activation Code");
            builder.setView(input);

            // Set up the buttons
            builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String m_Text = input.getText().toString();
                    // Compares the typed text exactly with the stored per-competence code. Only on
                    // a match are the mode, the options and the activation flag written.
                    if (pb_passcode.equals(m_Text)) {
                        db.UpdateStringValue(1, "setting_tbl", "exam_mode", "Pre-Board Per Competence Mode");
                        cb_shuffle_options.setEnabled(false);
                        cb_shuffle_options.setChecked(true);
                        db.UpdateStringValue(1, "setting_tbl", "shuffle_options", "Y");

                        cb_shuffle_quest.setEnabled(false);
                        cb_shuffle_quest.setChecked(true);
                        db.UpdateStringValue(1, "setting_tbl", "shuffle_quest", "Y");

                        cb_limit_quest_cnt.setEnabled(false);
                        cb_limit_quest_cnt.setChecked(true);
                        db.UpdateStringValue(1, "setting_tbl", "limit_quest_cnt", "Y");

                        cb_show_timer.setEnabled(false);
                        cb_show_timer.setChecked(true);
                        db.UpdateStringValue(1, "setting_tbl", "show_timer", "Y");

                        cb_show_correct_ans.setEnabled(false);
                        cb_show_correct_ans.setChecked(false);
                        db.UpdateStringValue(1, "setting_tbl", "show_correct_ans", "N");

                        cb_allow_btn_back.setEnabled(false);
                        cb_allow_btn_back.setChecked(true);
                        db.UpdateStringValue(1, "setting_tbl", "allow_btn_back", "Y");
                        db.execQuery("UPDATE user_tbl SET COL_PBC_ACTIVATED = 'Y'");
                        Toast.makeText(SettingsActivity.this, "CONGRATULATIONS!\n You have successfully unlocked Pre-Board Per Competence Mode.", Toast.LENGTH_SHORT).show();
                        spinner.setSelection(dataAdapter.getPosition("* Pre-Board Per Competence Mode"));
                    } else {
                        // Same fallback as above: the spinner goes back to the stored starting
                        // mode and a toast reports the invalid code.
                        spinner.setSelection(dataAdapter.getPosition(exam_mode));
                        Toast.makeText(SettingsActivity.this, "You entered an invalid code.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            AlertDialog n = builder.create();
            n.show();

            //custom color to buttons
            n.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.black));
            n.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.black));
        } else if (item.equals("Pre-Board Mode")) {
            db.UpdateStringValue(1, "setting_tbl", "exam_mode", item);
            cb_shuffle_options.setEnabled(false);
            cb_shuffle_options.setChecked(true);
            db.UpdateStringValue(1, "setting_tbl", "shuffle_options", "Y");

            cb_shuffle_quest.setEnabled(false);
            cb_shuffle_quest.setChecked(true);
            db.UpdateStringValue(1, "setting_tbl", "shuffle_quest", "Y");

            cb_limit_quest_cnt.setEnabled(false);
            cb_limit_quest_cnt.setChecked(true);
            db.UpdateStringValue(1, "setting_tbl", "limit_quest_cnt", "Y");

            cb_show_timer.setEnabled(false);
            cb_show_timer.setChecked(true);
            db.UpdateStringValue(1, "setting_tbl", "show_timer", "Y");

            cb_show_correct_ans.setEnabled(false);
            cb_show_correct_ans.setChecked(false);
            db.UpdateStringValue(1, "setting_tbl", "show_correct_ans", "N");

            cb_allow_btn_back.setEnabled(false);
            cb_allow_btn_back.setChecked(true);
            db.UpdateStringValue(1, "setting_tbl", "allow_btn_back", "Y");
        } else if (item.equals("Pre-Board Per Competence Mode")) {
            db.UpdateStringValue(1, "setting_tbl", "exam_mode", item);
            cb_shuffle_options.setEnabled(false);
            cb_shuffle_options.setChecked(true);
            db.UpdateStringValue(1, "setting_tbl", "shuffle_options", "Y");

            cb_shuffle_quest.setEnabled(false);
            cb_shuffle_quest.setChecked(true);
            db.UpdateStringValue(1, "setting_tbl", "shuffle_quest", "Y");

            cb_limit_quest_cnt.setEnabled(false);
            cb_limit_quest_cnt.setChecked(true);
            db.UpdateStringValue(1, "setting_tbl", "limit_quest_cnt", "Y");

            cb_show_timer.setEnabled(false);
            cb_show_timer.setChecked(true);
            db.UpdateStringValue(1, "setting_tbl", "show_timer", "Y");

            cb_show_correct_ans.setEnabled(false);
            cb_show_correct_ans.setChecked(false);
            db.UpdateStringValue(1, "setting_tbl", "show_correct_ans", "N");

            cb_allow_btn_back.setEnabled(false);
            cb_allow_btn_back.setChecked(true);
            db.UpdateStringValue(1, "setting_tbl", "allow_btn_back", "Y");
        } else if (item.equals("* Recap Mode")) {
            final String recap_passcode = db.selectUserString("RECAP_PASSCODE", deviceId);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            final EditText input = new EditText(this);
            input.setPadding(50, 30, 30, 20);
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            builder.setTitle("Enter Your Activation Code");
            builder.setView(input);

            // Set up the buttons
            builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String m_Text = input.getText().toString();
                    if (recap_passcode.equals(m_Text)) {
                        // Recap is the only option set that turns off the back button. It shuffles
                        // nothing, sets no limit and no timer, and shows answers.
                        db.UpdateStringValue(1, "setting_tbl", "exam_mode", "Recap Mode");
                        cb_shuffle_options.setEnabled(false);
                        cb_shuffle_options.setChecked(false);
                        db.UpdateStringValue(1, "setting_tbl", "shuffle_options", "N");

                        cb_shuffle_quest.setEnabled(false);
                        cb_shuffle_quest.setChecked(false);
                        db.UpdateStringValue(1, "setting_tbl", "shuffle_quest", "N");

                        cb_limit_quest_cnt.setEnabled(false);
                        cb_limit_quest_cnt.setChecked(false);
                        db.UpdateStringValue(1, "setting_tbl", "limit_quest_cnt", "N");

                        cb_show_timer.setEnabled(false);
                        cb_show_timer.setChecked(false);
                        db.UpdateStringValue(1, "setting_tbl", "show_timer", "N");

                        cb_show_correct_ans.setEnabled(false);
                        cb_show_correct_ans.setChecked(true);
                        db.UpdateStringValue(1, "setting_tbl", "show_correct_ans", "Y");

                        cb_allow_btn_back.setEnabled(false);
                        cb_allow_btn_back.setChecked(false);
                        db.UpdateStringValue(1, "setting_tbl", "allow_btn_back", "N");
                        db.execQuery("UPDATE user_tbl SET COL_RECAP_ACTIVATED = 'Y'");
                        Toast.makeText(SettingsActivity.this, "CONGRATULATIONS!\n You have successfully unlocked Recap Mode.", Toast.LENGTH_SHORT).show();
                        spinner.setSelection(dataAdapter.getPosition("Recap Mode"));
                    } else {
                        // On a wrong code the spinner goes back to the starting mode, and that
                        // mode's branch runs again.
                        spinner.setSelection(dataAdapter.getPosition(exam_mode));
                        Toast.makeText(SettingsActivity.this, "You entered an invalid code.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            AlertDialog n = builder.create();
            n.show();

            //custom color to buttons
            n.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.black));
            n.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.black));
        } else if (item.equals("Recap Mode")) {
            db.UpdateStringValue(1, "setting_tbl", "exam_mode", item);
            cb_shuffle_options.setEnabled(false);
            cb_shuffle_options.setChecked(false);
            db.UpdateStringValue(1, "setting_tbl", "shuffle_options", "N");

            cb_shuffle_quest.setEnabled(false);
            cb_shuffle_quest.setChecked(false);
            db.UpdateStringValue(1, "setting_tbl", "shuffle_quest", "N");

            cb_limit_quest_cnt.setEnabled(false);
            cb_limit_quest_cnt.setChecked(false);
            db.UpdateStringValue(1, "setting_tbl", "limit_quest_cnt", "N");

            cb_show_timer.setEnabled(false);
            cb_show_timer.setChecked(false);
            db.UpdateStringValue(1, "setting_tbl", "show_timer", "N");

            cb_show_correct_ans.setEnabled(false);
            cb_show_correct_ans.setChecked(true);
            db.UpdateStringValue(1, "setting_tbl", "show_correct_ans", "Y");

            cb_allow_btn_back.setEnabled(false);
            cb_allow_btn_back.setChecked(false);
            db.UpdateStringValue(1, "setting_tbl", "allow_btn_back", "N");
        }
    }

    /**
     * Losing the selection changes no setting and leaves curr_mode as it was.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Only a curr_mode of exactly Pre-Board Mode opens PreboardActivity. Every other value,
     * including the starred entries and the per-competence mode, opens MainActivity. A null
     * curr_mode would throw at equals.
     */
    @Override
    public void onBackPressed() {
        // The base call already finishes this activity. The new screen is started afterwards, and
        // finish() below keeps this screen off the back stack either way.
        super.onBackPressed();

        Intent ic;
        if (curr_mode.equals("Pre-Board Mode")){
            ic = new Intent(getApplication(), PreboardActivity.class);
        } else {
            ic = new Intent(getApplication(), MainActivity.class);
        }
        startActivity(ic);
        finish();
    }
}
