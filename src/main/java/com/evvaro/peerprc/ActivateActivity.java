/*
 * Builds a screen where the user switches topics on or off per course, saving each choice to the
 * local database straight away. onCreate reads the device's Android ID, sets up the toolbar and
 * drawer toggle, and adds one button per course from getAllCourses. Each button's view id is its
 * course's id, which the click handler reads back to find that course's course_id and list its
 * topics in a dialog. Each topic row has a check box whose click writes 'Y' or 'N' to
 * topic_tbl.active for that topic. The drawer menu depends on whether course_tbl has rows for this
 * device, and Back goes to MainActivity.
 */
package com.evvaro.peerprc;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.net.URLDecoder;
import java.util.List;

public class ActivateActivity extends AppCompatActivity {

    /**
     * Opened once in onCreate and used by every click handler, so all reads and writes here go
     * through this one helper.
     */
    DatabaseHelper db;
    LinearLayout.LayoutParams layoutParams;
    /**
     * Shared field that is reassigned for each row built in the dialog; the check box listeners
     * capture their own cb, so this reuse does not change which topic they update.
     */
    TableRow tableRow;
    LinearLayout mainLayout;

    NavigationView navigationView;

    /**
     * deviceId keys the user lookups and the device_id filter that chooses the drawer menu; the
     * other three are filled from the user record for that device.
     */
    String deviceId, expired, reg_type, licenseNo;

    private Toolbar mToolbar;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mToggle;

    int versionCode;
    String versionName;
    Integer cnt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activate);

        db = new DatabaseHelper(this);

        // The Android ID is the value matched against user rows and course_tbl.device_id below.
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        versionCode = 1;
        versionName = "2.8.2";

        mToolbar = findViewById(R.id.nav_action);
        setSupportActionBar(mToolbar);

        mDrawerLayout = findViewById(R.id.drawerLayout);
        // The listener is added and synced so the toolbar's drawer icon matches the drawer's open
        // or closed state from the start.
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open ,R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.app_name);
        mToolbar.setLogo(R.drawable.peer_50);

        // Each user field is read by column name for the row matching deviceId.
        expired = db.selectUserString("COL_EXPIRED", deviceId);
        reg_type = db.selectUserString("COL_TYPE",deviceId);
        licenseNo = db.selectUserString("COL_LICENSEID",deviceId);

        mainLayout = findViewById(R.id.main_container);

        // The empty second argument adds no filter, so this counts every course row; the menu
        // check further down passes a WHERE clause instead.
        cnt = db.GetCount("course_tbl", "");
        // Course buttons are built when course_tbl holds any row; with none the screen stays empty.
        if (cnt > 0){

            List<Course> courses = db.getAllCourses();

            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels, not dp, so spacing varies with screen density.
            buttonParams.setMargins(35,10,35,20);

            TextView textView2 = new TextView(this);
            textView2.setText("SELECT COURSE");
            textView2.setBackgroundResource(R.drawable.border);
            textView2.setGravity(Gravity.CENTER_HORIZONTAL);
            textView2.setTextColor(Color.parseColor("#000000"));
            textView2.setTextSize(20);
            textView2.setLayoutParams(buttonParams);

            mainLayout.addView(textView2);

            for (Course cou : courses){
                LinearLayout ll = new LinearLayout(this);

                // Each button sits in its own vertical wrapper, filling the width with 35-pixel
                // side margins.
                layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);

                ll.setOrientation(LinearLayout.VERTICAL);


                layoutParams.setMargins(35,10,35,10);

                // Dynamically generating Buttons
                Button submitButton = new Button(this);
                submitButton.setLayoutParams(layoutParams);
                // The course's row id becomes the view id; the click handler relies on this to
                // know which course was tapped.
                submitButton.setId(cou.getId());
                submitButton.setText(cou.getCourse_desc());
                submitButton.setBackgroundResource(R.drawable.btnstyle);
                submitButton.setTextColor(getResources().getColor(R.color.textColorPrimary));

                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads back the course row id set on the button when it was built.
                        Integer course_id = view.getId();

                        AlertDialog.Builder builder = new AlertDialog.Builder(ActivateActivity.this);

                        ScrollView scrollView = new ScrollView(ActivateActivity.this);
                        final LinearLayout.LayoutParams lpView = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lpView.setMargins(20, 20, 20, 20);
                        scrollView.setLayoutParams(lpView);

                        TableLayout tableLayout1 = new TableLayout(ActivateActivity.this);
                        tableLayout1.setLayoutParams(lpView);
                        tableLayout1.setColumnStretchable(0, true);
                        tableLayout1.setStretchAllColumns(true);
                        tableLayout1.setPadding(10, 10, 10, 10);

                        // Two steps: the button's row id selects the course_tbl row, and that
                        // row's course_id string filters the topics. If row 3 holds course_id X,
                        // only topics with course_id 'X' are listed.
                        String course = db.getFieldString("course_id", " id = "+course_id, "course_tbl");
                        List<Topic> topics = db.getAllTopics(" course_id='"+course+"'");

                        // Header row: white text on black, with a blank first cell above the check
                        // box column and "COMPETENCE" above the descriptions.
                        tableRow = new TableRow(ActivateActivity.this);
                        tableRow.setBackgroundColor(Color.parseColor("#000000"));
                        LinearLayout.LayoutParams mainRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                        tableRow.setLayoutParams(mainRowParams);

                        TextView textView0 = new TextView(ActivateActivity.this);
                        textView0.setText("");
                        textView0.setPadding(10,10,10,10);
                        textView0.setTextColor(Color.parseColor("#FFFFFF"));
                        textView0.setTextSize(15);
                        textView0.setGravity(Gravity.CENTER);
                        tableRow.addView(textView0, 0);

                        TextView textView = new TextView(ActivateActivity.this);
                        textView.setText("COMPETENCE");
                        textView.setPadding(10,10,10,10);
                        textView.setTextColor(Color.parseColor("#FFFFFF"));
                        textView.setTextSize(15);
                        // setWidth takes pixels; the stretchable columns can still widen the cell.
                        textView.setWidth(70);
                        textView.setGravity(Gravity.CENTER);
                        tableRow.addView(textView, 1);

                        tableLayout1.addView(tableRow);

                        // One row per topic; with no topics the dialog shows only the header row.
                        for(Topic _top : topics){

                            tableRow = new TableRow(ActivateActivity.this);
                            tableRow.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            tableRow.setBackgroundResource(R.drawable.border);

                            // Decoded once here so the toast text matches the description shown in
                            // the row.
                            String topic_desc = URLDecoder.decode(_top.getTopic_desc());

                            final CheckBox cb = new CheckBox(ActivateActivity.this);
                            cb.setGravity(Gravity.CENTER_HORIZONTAL);
                            // The topic's id is stored as the check box id, and the listener reads
                            // it back to choose which topic_tbl row to update.
                            cb.setId(_top.getId());

                            // Only the exact string "Y" starts the box checked; any other value
                            // leaves it unchecked.
                            if (_top.getActive().equals("Y")){
                                cb.setChecked(true);
                            }else {
                                cb.setChecked(false);
                            }
                            tableRow.addView(cb, 0);

                            cb.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // A CheckBox toggles before its click listener runs, so
                                    // isChecked() already holds the new state the user chose.
                                    Integer id = cb.getId();

                                    if (cb.isChecked()) {
                                        // Each tap writes at once; there is no save step, and
                                        // closing the dialog does not undo changes.
                                        db.execQuery("UPDATE topic_tbl SET active = 'Y' WHERE id = " + id);
                                        Toast.makeText(ActivateActivity.this, topic_desc + " has been activated", Toast.LENGTH_LONG).show();
                                    }else {
                                        db.execQuery("UPDATE topic_tbl SET active = 'N' WHERE id = " + id);
                                        Toast.makeText(ActivateActivity.this, topic_desc + " has been disabled", Toast.LENGTH_LONG).show();
                                    }
                                }
                            });

                            TextView textView1 = new TextView(ActivateActivity.this);
                            textView1.setText(URLDecoder.decode(_top.getTopic_desc()));
                            tableRow.addView(textView1, 1);

                            tableLayout1.addView(tableRow);
                        }
                        scrollView.addView(tableLayout1);
                        builder.setView(scrollView);
                        // The dialog has no buttons, so it closes by tapping outside it or
                        // pressing Back.
                        builder.create().show();
                    }
                });

                ll.addView(submitButton);
                mainLayout.addView(ll);
            }
        }

        navigationView = findViewById(R.id.navigation_view);

        // Courses tied to this device decide the menu: none gives the unactivated menu, one or
        // more gives the full navigation menu.
        if (Integer.valueOf(db.GetCount("course_tbl", " WHERE device_id = '"+deviceId+"'")) == 0){
            // Clearing first stops the new items from being added to whatever menu the view
            // already holds.
            navigationView.getMenu().clear();
            navigationView.inflateMenu(R.menu.menu_unactivated);
            // The object is not kept; only what its constructor does to the navigation view and
            // drawer matters.
            new MenuUnactivated(navigationView, this, mDrawerLayout ,this);
        }else{
            navigationView.getMenu().clear();
            navigationView.inflateMenu(R.menu.navigation_menu);
            new Menus(navigationView, this, mDrawerLayout, this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the toolbar's drawer icon tap; other items fall through to the
        // default handling.
        if (mToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed(){
        // Back always opens MainActivity and finishes this one, instead of the default back
        // behaviour, so this screen is not left on the back stack.
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        finish();
    }
}
