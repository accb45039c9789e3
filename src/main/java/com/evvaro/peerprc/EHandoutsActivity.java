/*
 * Builds a browsable list of every course, its subjects and their handouts from the local
 * database, and opens a handout when it is tapped. onCreate sets up the toolbar and drawer, and
 * picks the drawer menu by whether course_tbl has a row for this device's ANDROID_ID. It then sets
 * the title and starts Display. Display shows a blocking spinner, and its background step only
 * queues display() back onto the main thread through startDisplay, because views may only be built
 * there. Tapping a handout reads its file_type by view id and moves on only for pdf.
 */
package com.evvaro.peerprc;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import java.net.URLDecoder;
import java.util.List;

public class EHandoutsActivity extends AppCompatActivity {
    /**
     * Set from Settings.Secure.ANDROID_ID in onCreate and matched against course_tbl.device_id to
     * choose the drawer menu.
     */
    String deviceId;
    DatabaseHelper db;
    private Toolbar mToolbar;
    NavigationView navigationView;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mToggle;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    Context context;
    TextView tv_title;
    Boolean tabIndex = false;
    LinearLayout main_container;

    String curr_file_name_;
    String download_file_path;
    String expired;
    /**
     * Spinner shown while Display runs. It is created in onPreExecute and dismissed both in
     * onPostExecute and in onPause, so it does not outlive the visible screen.
     */
    ProgressDialog pd;
    int totalSize;
    int downloadedSize;

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ehandouts);
        context = this;
        mToolbar = findViewById(R.id.nav_action);
        setSupportActionBar(mToolbar);
        mDrawerLayout = findViewById(R.id.drawerLayout);
        mToggle = new ActionBarDrawerToggle(EHandoutsActivity.this, mDrawerLayout, R.string.open, R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        db = new DatabaseHelper(context);
        deviceId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        navigationView = findViewById(R.id.navigation_view);
        // GetCount counts rows matching the raw WHERE text. Zero means no course is tied to this
        // device, so the drawer gets the unactivated menu instead of the full one. The menu is
        // cleared first because inflateMenu adds to the items already there.
        Integer xCourseCnt = Integer.valueOf(db.GetCount("course_tbl", " WHERE device_id = '" + deviceId + "'"));
        if (xCourseCnt == 0) {
            navigationView.getMenu().clear();
            navigationView.inflateMenu(R.menu.menu_unactivated);
            MenuUnactivated menu = new MenuUnactivated(navigationView, this, mDrawerLayout, EHandoutsActivity.this);
        } else {
            navigationView.getMenu().clear();
            navigationView.inflateMenu(R.menu.navigation_menu);
            Menus menu = new Menus(navigationView, this, mDrawerLayout, EHandoutsActivity.this);
        }
        tv_title = findViewById(R.id.tv_title);
        main_container = findViewById(R.id.main_container);

        // Any course row whose device_id is the literal 'classroomtab' switches the screen to free
        // mode: the title gains a second line here, and display() lists only handouts of type 'A'.
        int xCntCourse2 = db.GetCount("course_tbl", " WHERE device_id = 'classroomtab'");
        if (xCntCourse2 > 0) {
            tv_title.setText("E-Handouts\nFree Version");
            tv_title.setTextColor(getColor(R.color.black));
        } else {
            tv_title.setText("E-Handouts");
            tv_title.setTextColor(getColor(R.color.black));
        }

        // Starts loading. onCreate returns before the list is built, and the non-cancelable
        // spinner covers the screen meanwhile.
        Display display = new Display(context);
        display.execute();

    }

    /**
     * Called from Display's worker thread. runOnUiThread posts display() to the main thread's
     * queue and returns at once, so the worker finishes without waiting for the views to be built.
     */
    public void startDisplay() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                display();
            }
        });
    }

    /**
     * Walks courses, then each course's subjects, then each subject's handouts, adding a bold
     * course heading and one card per subject to main_container. Nothing is removed first, so
     * calling it twice shows every course twice. The condition "1=1" is always true, so all
     * courses are read.
     */
    public void display() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // One LayoutParams object is shared by every heading, card and empty-state text, so
        // changing its margins (10 top, 30 bottom) changes all of them together.
        layoutParams.setMargins(0, 10, 0, 30);
        LinearLayout.LayoutParams layoutParamsInfo = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        List<Course> course = db.getCourses("1=1");
        for (Course reg : course) {
            TextView textView = new TextView(context);
            textView.setLayoutParams(layoutParams);
            textView.setText(reg.getCourse_desc());
            textView.setTextSize(20f);
            textView.setTextColor(Color.BLACK);
            textView.setTypeface(null, Typeface.BOLD);
            main_container.addView(textView);

            LinearLayout.LayoutParams layoutParamInfo = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);

            // subject cardview
            List<Subject> subject = db.getSubjects(reg.getCourse_id());
            // Each subject becomes a CardView holding a vertical LinearLayout. That layout holds a
            // colored title bar, followed by either one row per handout or a single "No handouts
            // to display." line.
            for (Subject subj : subject) {
                CardView cardView = new CardView(context);
                cardView.setLayoutParams(layoutParams);
                cardView.setCardElevation(10);
                cardView.setElevation(6);

                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setLayoutParams(layoutParamsInfo);
                linearLayout.setOrientation(LinearLayout.VERTICAL);

                TextView subjName = new TextView(context);
                subjName.setLayoutParams(layoutParamsInfo);
                subjName.setBackgroundColor(getColor(R.color.colorPrimaryDark));
                subjName.setTextColor(Color.WHITE);
                subjName.setTextSize(20f);
                subjName.setPadding(15, 5, 15, 5);
                subjName.setTypeface(null, Typeface.BOLD);
                subjName.setText(subj.getDesc_subject());
                linearLayout.addView(subjName);
                String subjectID = subj.getSubject_id();

                // Recomputed for every subject with the same query used in onCreate. It decides
                // whether only type 'A' handouts are listed.
                int xCntCourse2 = db.GetCount("course_tbl", " WHERE device_id = 'classroomtab'");
                int xCntHandout = db.GetCount("subject_handout", " WHERE subject_id = '" + subjectID + "'");
                // The empty-state choice uses the unfiltered handout count. So in free mode, a
                // subject whose handouts are all of other types shows its title bar with no rows
                // and no empty-state line.
                if (xCntHandout > 0) {
                    List<SubjectHandout> sub_handout;
                    if (xCntCourse2 > 0) {
                        sub_handout = db.getSubjectHandouts("subject_id = '" + subjectID + "' AND handout_type = 'A'");
                    } else {
                        sub_handout = db.getSubjectHandouts("subject_id = '" + subjectID + "'");
                    }
                    for (SubjectHandout sHandout : sub_handout) {
                        String title = sHandout.getTitle();
                        // Decoding twice undoes two rounds of URL encoding. For example, a stored
                        // "%2520" becomes "%20" after the first pass and a space after the second;
                        // each pass also turns '+' into a space.
                        title = URLDecoder.decode(title);
                        title = URLDecoder.decode(title);

                        LinearLayout linearLayout2 = new LinearLayout(context);
                        linearLayout2.setLayoutParams(layoutParamsInfo);
                        linearLayout2.setOrientation(LinearLayout.VERTICAL);
                        linearLayout2.setBackground(getDrawable(R.drawable.list_bg));
                        linearLayout2.setClickable(true);
                        // The handout's row id is stored as the view id so each click handler can
                        // read it back with v.getId() and look up file_type. The title TextView
                        // below gets the same id.
                        linearLayout2.setId(sHandout.getId());
                        // Tapping the row outside its title goes through TopicLoginActivity with
                        // mode "EHandout" and the handout id, and this screen is finished. Only
                        // the file type "pdf" proceeds; any other type shows a toast and stays
                        // here.
                        linearLayout2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String xFileType = db.getFieldString("file_type", "id = " + v.getId(), "subject_handout");
                                if (xFileType.equals("pdf")) {
                                    Intent intent = new Intent(context, TopicLoginActivity.class);
                                    intent.putExtra("mode", "EHandout");
                                    intent.putExtra("subject_handout_id", v.getId());
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Toast.makeText(context, "Sorry, we currently handled pdf file. It will be available soon.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        TextView subjName2 = new TextView(context);
                        subjName2.setLayoutParams(layoutParamsInfo);
                        subjName2.setText(title);
                        subjName2.setTextSize(20f);
                        subjName2.setTextColor(Color.BLACK);
                        subjName2.setPadding(15, 5, 15, 10);
                        subjName2.setId(sHandout.getId());
                        // Tapping the title itself skips TopicLoginActivity and opens
                        // EHandoutPdfActivity directly with the same handout id. The clickable
                        // title takes the tap, so the row's handler does not also run.
                        subjName2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String xFileType = db.getFieldString("file_type", "id = " + v.getId(), "subject_handout");
                                if (xFileType.equals("pdf")) {
                                    Intent intent = new Intent(context, EHandoutPdfActivity.class);
                                    intent.putExtra("subject_handout_id", v.getId());
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Toast.makeText(context, "Sorry, we currently handled pdf file. It will be available soon.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        linearLayout2.addView(subjName2);
                        // The description line is added only for a non-empty short_desc. It is
                        // decoded twice like the title and sits under it with a -10 top padding.
                        if (!sHandout.getShort_desc().equals("")) {
                            String subjDesc = sHandout.getShort_desc();
                            subjDesc = URLDecoder.decode(subjDesc);
                            subjDesc = URLDecoder.decode(subjDesc);

                            TextView subjName3 = new TextView(context);
                            subjName3.setLayoutParams(layoutParamsInfo);
                            subjName3.setText(subjDesc);
                            subjName3.setTextSize(18f);
                            subjName3.setTextColor(Color.BLACK);
                            subjName3.setPadding(15, -10, 15, 10);
                            linearLayout2.addView(subjName3);
                        }

                        linearLayout.addView(linearLayout2);
                    }
                } else {
                    TextView subjectEmpty = new TextView(context);
                    subjectEmpty.setLayoutParams(layoutParams);
                    subjectEmpty.setText("No handouts to display.");
                    subjectEmpty.setTypeface(null, Typeface.ITALIC);
                    subjectEmpty.setTextColor(Color.BLACK);
                    subjectEmpty.setTextSize(20f);
                    subjectEmpty.setPadding(10, 5, 10, 5);
                    linearLayout.addView(subjectEmpty);
                }
                cardView.addView(linearLayout);
                main_container.addView(cardView);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle handles the toolbar's home button first, opening or closing the
        // drawer. Other items fall through to the default handling.
        if (mToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog is dismissed on pause so it is not left attached to a screen that is going to
        // the background or being finished, as when a handout click calls finish().
        if(pd!=null){
            pd.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() already finishes this screen. MainActivity is then started
        // explicitly, so back lands there rather than on whatever screen opened this one.
        super.onBackPressed();
        Intent intent = new Intent(context, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Runs the list build behind a non-cancelable spinner. doInBackground does no loading itself;
     * it only hands display() to the main thread's queue and returns.
     */
    private class Display extends AsyncTask<Void, Void, Void> {
        /**
         * Shadows the activity's own context field; this is the Context the spinner is built with.
         */
        public Context context;

        public Display(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(context);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setMessage("Loading. Please wait .... ");
            pd.setIndeterminate(true);
            // Not cancelable, so back presses and outside taps cannot dismiss the spinner while
            // loading.
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            startDisplay();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            pd.dismiss();
        }
    }
}
