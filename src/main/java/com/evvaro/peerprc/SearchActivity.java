/*
 * Searches locally stored questions by keyword and shows the matches in a three-column table of
 * question, correct answer, and topic or subject. onCreate sets up a secure window, the ad banner,
 * the drawer and the navigation menu, and wires two radio buttons that set search_type. The search
 * button reads search_type when it is pressed. For a non-empty query, the button shows a
 * non-cancelable progress dialog and starts ProcessData: its background step fills the shared
 * questList field, and its UI-thread step builds the table from that list and dismisses the
 * dialog. The query is URL-encoded before matching, and the stored text is URL-decoded for
 * display.
 */
package com.evvaro.peerprc;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.navigation.NavigationView;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

public class SearchActivity extends AppCompatActivity {
    private Toolbar mToolbar;
    private ActionBarDrawerToggle mToggle;
    private DrawerLayout mDrawerLayout;
    LinearLayout.LayoutParams layoutParams, layoutParamInfo;
    TableLayout tableLayout;
    TableRow tableRow;
    TableRow.LayoutParams layoutParams1;
    SearchView searchView;
    /**
     * search_type holds one of two exact strings that ProcessData compares with equals, so any
     * value other than "Based on question" falls through to the answer search.
     */
    String query, search_type = "Based on question";
    Button btn_search;

    ScrollView scrollView;
    DatabaseHelper db;
    String deviceId,expired;
    NavigationView navigationView;
    /**
     * Written by ProcessData.doInBackground and read in onPostExecute; AsyncTask runs
     * onPostExecute on the UI thread only after doInBackground has returned.
     */
    List<Quest> questList;
    TextView result;
    String licenseNo,versionName;
    Context context;
    ProgressDialog progresRing;
    RadioButton aBased,qBased;
    private AdView mAdView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);
        // FLAG_SECURE blocks screenshots and screen recording of this window and blanks it in the
        // recent-apps view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        db = new DatabaseHelper(this);
        // The completion listener is empty, so the ad request below does not wait for
        // initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mAdView = findViewById(R.id.adView);

        // The banner loads only when at least one course_tbl row has the literal device_id
        // 'classroomtab'; otherwise the view is removed from layout with GONE, not merely hidden.
        if (Integer.valueOf(db.GetCount("course_tbl", " WHERE device_id ='" + "classroomtab" + "'")) >= 1) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }else{
            mAdView.setVisibility(View.GONE);
        }


        context = this;
        versionName = "2.8.2";

        // ANDROID_ID is the per-device key used below both to read the expiry value and to count
        // this device's course_tbl rows.
        deviceId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        mToolbar = (Toolbar) findViewById(R.id.nav_action);
        setSupportActionBar(mToolbar);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // The toggle links the toolbar's home icon to the drawer; syncState and
        // setDisplayHomeAsUpEnabled make the drawer icon appear, and onOptionsItemSelected
        // forwards taps to it.
        mToggle = new ActionBarDrawerToggle(SearchActivity.this,mDrawerLayout, R.string.open,R.string.close);

        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        expired = db.selectUserString("COL_EXPIRED",deviceId);

        scrollView = (ScrollView) findViewById(R.id.main_container);
        result = (TextView) findViewById(R.id.result);

        //button

        btn_search = (Button) findViewById(R.id.btn_search);

        qBased = (RadioButton) findViewById(R.id.qBased);
        // The initial checked state matches the default search_type, so a search without touching
        // either button is a question search.
        qBased.setChecked(true);

        aBased = (RadioButton) findViewById(R.id.aBased);
        aBased.setChecked(false);

        // Each listener sets search_type and unchecks the other button by hand, which keeps
        // exactly one button checked and search_type in step with it.
        qBased.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_type = "Based on question";
                aBased.setChecked(false);
            }
        });

        aBased.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_type = "Based on answer";
                qBased.setChecked(false);
            }
        });

        //table Layout
        tableLayout = new TableLayout(this);
        // tableLayout is built once here and reused by every search; the search button empties it
        // before each run, so rows never pile up across searches.
        LinearLayout.LayoutParams tableLayoutParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        tableLayoutParam.setMargins(10, 10, 10, 20);
        tableLayout.setLayoutParams(tableLayoutParam);
        tableLayout.setStretchAllColumns(true);

        // table column name
        layoutParams1 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,TableRow.LayoutParams.WRAP_CONTENT);
        layoutParams1.setMargins(10,10,10,20);
        tableRow = new TableRow(this);
        // The header row is black with white text, while data rows use the border drawable with
        // black text.
        tableRow.setBackgroundColor(Color.parseColor("#000000"));
        tableRow.setLayoutParams(layoutParams1);

        TextView tvPrefix4 = new TextView(this);
        tvPrefix4.setText("QUESTION");
        tvPrefix4.setTextColor(Color.parseColor("#FFFFFF"));
        tvPrefix4.setGravity(Gravity.CENTER_HORIZONTAL);
        tvPrefix4.setLayoutParams(layoutParams1);
        tvPrefix4.setPadding(10, 10, 10, 10);
        tvPrefix4.setTextSize(18);
        // Only the QUESTION header gets this fixed width; with setStretchAllColumns the three
        // columns still share the free space.
        tvPrefix4.setWidth(30);
        tableRow.addView(tvPrefix4, 0);

        TextView tvPrefix5 = new TextView(this);
        tvPrefix5.setText("ANSWER");
        tvPrefix5.setTextColor(Color.parseColor("#FFFFFF"));
        tvPrefix5.setGravity(Gravity.CENTER_HORIZONTAL);
        tvPrefix5.setLayoutParams(layoutParams1);
        tvPrefix5.setPadding(10, 10, 10, 10);
        tvPrefix5.setTextSize(18);
        tableRow.addView(tvPrefix5, 1);

        TextView tvPrefix6 = new TextView(this);
        tvPrefix6.setText("TOPIC/SUBJECT");
        tvPrefix6.setTextColor(Color.parseColor("#FFFFFF"));
        tvPrefix6.setGravity(Gravity.CENTER_HORIZONTAL);
        tvPrefix6.setLayoutParams(layoutParams1);
        tvPrefix6.setPadding(10, 10, 10, 10);
        tvPrefix6.setTextSize(18);
        tableRow.addView(tvPrefix6, 2);


        tableLayout.addView(tableRow);

        TableRow FirstRow = new TableRow(this);
        FirstRow.setLayoutParams(layoutParams1);
        FirstRow.setBackgroundResource(R.drawable.border);

        TextView tv = new TextView(this);
        tv.setText("Type a keyword to search.");
        tv.setTextColor(Color.parseColor("#000000"));
        tv.setGravity(Gravity.LEFT);
        tv.setLayoutParams(layoutParams1);
        tv.setPadding(10, 10, 10, 10);
        tv.setTextSize(18);
        FirstRow.addView(tv, 0);
        TableRow.LayoutParams params = (TableRow.LayoutParams) tv.getLayoutParams();
        params.span = 3;  // First cell will span three columns
        tv.setLayoutParams( params );

        tableLayout.addView(FirstRow);

        //search view

        searchView = (SearchView) findViewById(R.id.searchView);

        // Because the view is not focusable, a tap reaches this click listener, and
        // setIconified(false) then expands the field so the user can type.
        searchView.setFocusable(false);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchView.setIconified(false);
            }
        });

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A ScrollView holds at most one child, and tableLayout can have only one parent,
                // so both are emptied before anything is added again.
                scrollView.removeAllViews();
                tableLayout.removeAllViews();
                query = searchView.getQuery().toString();
                // An empty query skips the database entirely and shows a prompt in place of the
                // table.
                if(!query.equals("")){
                    // The dialog cannot be cancelled and is dismissed only at the end of
                    // onPostExecute, so the user cannot start a second search while one is
                    // running.
                    progresRing = ProgressDialog.show(SearchActivity.this, "", "Searching, please wait...", true);
                    progresRing.setCancelable(false);
                    new ProcessData(context).execute();
                }else{
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    TextView noResult = new TextView(SearchActivity.this);
                    noResult.setText("Type a keyword to search");
                    noResult.setTextColor(Color.parseColor("#000000"));
                    noResult.setGravity(Gravity.LEFT);
                    noResult.setPadding(5, 5, 5, 5);
                    noResult.setTextSize(18);
                    noResult.setLayoutParams(params1);
                    scrollView.addView(noResult);
                }
            }
        });

        //NavigationView
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        // A count of zero rows for this device selects the unactivated menu, and any count of one
        // or more selects the full navigation menu.
        int qry_percentage = Integer.valueOf(db.GetCount("course_tbl", " WHERE device_id = '" + deviceId + "'"));

        if (qry_percentage == 0) {
            navigationView.getMenu().clear();
            navigationView.inflateMenu(R.menu.menu_unactivated);
            MenuUnactivated menuObj = new MenuUnactivated(navigationView,this,mDrawerLayout,this);
        }else{
            navigationView.getMenu().clear();
            navigationView.inflateMenu(R.menu.navigation_menu);
            Menus menuObj = new Menus(navigationView,this,mDrawerLayout,this);
        }

    }

    /**
     * doInBackground runs only the list query off the UI thread; all count and lookup queries and
     * all view building happen in onPostExecute on the UI thread.
     */
    public class ProcessData extends AsyncTask<Void, Void, Void>{
        public Context context;

        public ProcessData(Context context){
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // The query is encoded so it matches text in the same encoded form that the display
            // code later decodes; for example, "cell wall" becomes "cell+wall".
            if(search_type.equals("Based on question")){
                questList = db.getQuestionSearch(URLEncoder.encode(query));
            }else{
                questList = db.getQuestionAnsSearch(URLEncoder.encode(query));
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The count query gates the table; the answer count also takes wrong answers, so the
            // table needs questions in questList too.
            int q = 0;
            // These counts use the same encoded query in a LIKE '%...%' pattern, so "cell wall"
            // gives LIKE '%cell+wall%' against either quest_text or answer_text.
            if(search_type.equals("Based on question")){
                q = db.GetCount("quest_tbl", " WHERE quest_text LIKE '%"+ URLEncoder.encode(query) +"%'");
            }else{
                q = db.GetCount("quest_ans_tbl", " WHERE answer_text LIKE '%"+ URLEncoder.encode(query) +"%'");
            }


            // Both conditions must hold; if either the count is zero or the list is empty, the
            // user sees the "No related question found" message instead.
            if(q > 0 && !questList.isEmpty()){

                TableRow tableRow = new TableRow(SearchActivity.this);
                tableRow.setLayoutParams(layoutParams1);
                tableRow.setBackgroundColor(Color.parseColor("#000000"));

                TextView tvPrefix4 = new TextView(SearchActivity.this);
                tvPrefix4.setText("QUESTION");
                tvPrefix4.setTextColor(Color.parseColor("#FFFFFF"));
                tvPrefix4.setGravity(Gravity.CENTER_HORIZONTAL);
                tvPrefix4.setLayoutParams(layoutParams1);
                tvPrefix4.setPadding(5, 5, 5, 5);
                tvPrefix4.setTextSize(18);
                tableRow.addView(tvPrefix4, 0);

                TextView tvPrefix5 = new TextView(SearchActivity.this);
                tvPrefix5.setText("ANSWER");
                tvPrefix5.setTextColor(Color.parseColor("#FFFFFF"));
                tvPrefix5.setGravity(Gravity.CENTER_HORIZONTAL);
                tvPrefix5.setLayoutParams(layoutParams1);
                tvPrefix5.setPadding(5, 5, 5, 5);
                tvPrefix5.setTextSize(18);
                tableRow.addView(tvPrefix5, 1);

                TextView tvPrefix6 = new TextView(SearchActivity.this);
                // Any row in topic_tbl switches both the third header and each row's lookup to
                // topics (a row without a topic falls back to its subject). Otherwise subjects are
                // used.
                int bool = db.GetCount("topic_tbl"," WHERE 1=1");

                if(bool > 0){
                    tvPrefix6.setText("TOPIC");
                }else{
                    tvPrefix6.setText("SUBJECT");
                }

                tvPrefix6.setTextColor(Color.parseColor("#FFFFFF"));
                tvPrefix6.setGravity(Gravity.CENTER_HORIZONTAL);
                tvPrefix6.setLayoutParams(layoutParams1);
                tvPrefix6.setPadding(5, 5, 5, 5);
                tvPrefix6.setTextSize(18);
                tableRow.addView(tvPrefix6, 2);

                // layoutParams1 is one shared object, so this change gives every view that holds
                // it, header cells included, 5-pixel margins from the next layout pass onward.
                layoutParams1.setMargins(5, 5, 5, 5);

                tableLayout.addView(tableRow);

                // Each Quest becomes one bordered row, and the rows appear in the order
                // getQuestionSearch or getQuestionAnsSearch returned them.
                for(Quest qlist : questList){

                    TableRow tableRow1 = new TableRow(SearchActivity.this);
                    tableRow1.setLayoutParams(layoutParams1);
                    tableRow1.setBackgroundResource(R.drawable.border);

                    TextView tvPref1 = new TextView(SearchActivity.this);
                    tvPref1.setText(URLDecoder.decode(qlist.getQuest_text()));
                    tvPref1.setTextColor(Color.parseColor("#000000"));
                    tvPref1.setGravity(Gravity.LEFT);
                    tvPref1.setLayoutParams(layoutParams1);
                    tvPref1.setPadding(5, 5, 5, 5);
                    tvPref1.setTextSize(18);
                    tableRow1.addView(tvPref1, 0);

                    // The answer cell shows the answer_text of the row marked answer = 'Y' for
                    // this question id, whichever search type found it.
                    String ans = db.selectValueWhere("quest_ans_tbl","answer_text"," quest_tbl_id = '"+qlist.getQuest_id()+"' AND answer = 'Y'");
                    TextView tvPref2 = new TextView(SearchActivity.this);
                    tvPref2.setText(URLDecoder.decode(ans));
                    tvPref2.setTextColor(Color.parseColor("#000000"));
                    tvPref2.setGravity(Gravity.LEFT);
                    tvPref2.setLayoutParams(layoutParams1);
                    tvPref2.setPadding(5, 5, 5, 5);
                    tvPref2.setTextSize(18);
                    tableRow1.addView(tvPref2, 1);

                    String topic = "";
                    // When topic_tbl is empty, topic stays "", so the check below always takes the
                    // subject lookup.
                    if(bool > 0){
                        topic = db.selectValueWhere("topic_tbl","topic_desc"," topic_id='" + qlist.getTopic_id() + "'");
                    }
                    // A question of a subject without topics shows its subject.
                    if(topic == null || topic.equals("")){
                        topic = db.selectValueWhere("subject_tbl","desc_subject"," subject_id='" + qlist.getSubject_id() + "'");
                    }

                    TextView tvPref3 = new TextView(SearchActivity.this);
                    tvPref3.setText(URLDecoder.decode(topic));
                    tvPref3.setTextColor(Color.parseColor("#000000"));
                    tvPref3.setGravity(Gravity.LEFT);
                    tvPref3.setLayoutParams(layoutParams1);
                    tvPref3.setPadding(5, 5, 5, 5);
                    tvPref3.setTextSize(18);
                    tableRow1.addView(tvPref3, 2);

                    tableLayout.addView(tableRow1);
                }

                // The table is attached only after every row is built, and the scroll view was
                // emptied when the button was pressed, so it becomes the only child.
                scrollView.addView(tableLayout);
            }else{
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                TextView noResult = new TextView(SearchActivity.this);
                noResult.setText("No related question found. Please try another keyword.");
                noResult.setTextColor(Color.parseColor("#000000"));
                noResult.setGravity(Gravity.LEFT);
                noResult.setPadding(5, 5, 5, 5);
                noResult.setTextSize(18);
                noResult.setLayoutParams(params1);
                scrollView.addView(noResult);
            }
            // Dismissal happens after either branch, so the dialog closes whether or not results
            // were found.
            progresRing.dismiss();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home-icon tap to open or close the drawer; other items go to the
        // default handling.
        if(mToggle.onOptionsItemSelected(item)){
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back always opens MainActivity and finishes this activity, so Back returns to
        // MainActivity rather than to whatever screen opened this one.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

}
