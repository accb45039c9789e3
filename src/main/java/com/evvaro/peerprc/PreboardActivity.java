/*
 * Builds a screen of per-subject rows showing question count, passing mark and score, and lets the
 * user start a new session. onCreate first marks every pb_log_h header done when no pb_log_d row
 * is still open. It then draws either the scores of the newest finished header or the open
 * header's subjects with START or LOCKED cells. A START tap stores the row id in sel_pb_log_d_id
 * and opens QuestionPreboardCompActivity; the interstitial helpers read the same field. Generate
 * closes open rows, inserts a new header with one detail row per course subject, then restarts
 * this activity so onCreate redraws from the database.
 */
package com.evvaro.peerprc;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.navigation.NavigationView;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.List;
import java.util.Locale;

/**
 * Nothing is kept between instances except what is in the database, which is why Generate
 * refreshes the view by starting a new PreboardActivity and finishing this one.
 */
public class PreboardActivity extends AppCompatActivity {

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mToggle;
    private Toolbar mToolbar;
    /**
     * Opened once in onCreate and shared by the table builders, the click handlers and Generate's
     * background work.
     */
    DatabaseHelper db;
    Context context;
    String licenseNo = "Demo Version";
    Button btn_new_session;
    /**
     * Reassigned by each path that shows a spinner; Generate.onPostExecute and onPause/onResume
     * dismiss whichever instance was stored here last.
     */
    ProgressDialog pd;
    LinearLayout.LayoutParams layoutParams, layoutParamInfo;
    int versionCode;
    /**
     * deviceId is Settings.Secure.ANDROID_ID for this device and is the key for the expired lookup
     * and for the course_tbl check that picks the drawer menu.
     */
    String versionName, deviceId, expired;
    TextView tv_remaining;
    LinearLayout main_container, nativeLinear;
    /**
     * session_rem is 5 minus the stored session_no, e.g. session_no 2 gives 3; tv_remaining, which
     * would show it, is hidden in onCreate.
     */
    int session_no, session_rem;
    NavigationView navigationView;
    TableLayout tableLayout;
    /**
     * Set only by a START tap, so it stays null until one happens; the interstitial paths pass it
     * on as the pb_log_d_id extra.
     */
    String sel_pb_log_d_id;

    /**
     * Each ad field holds a loaded ad or null; load callbacks fill them, and the rewarded dismiss
     * and interstitial show callbacks clear them, so each loaded full-screen ad is shown at most
     * once.
     */
    private RewardedAd mRewardedAd;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    private NativeAd mNativeAd;
    isNetworkAvailable isNet;
    /**
     * Sampled once in onCreate and never rechecked, so whether the banner and native ads are
     * requested depends on the network state at creation.
     */
    Boolean isWithNet;

    /**
     * Does all database reads and view building synchronously on the main thread, in this order:
     * ads, toolbar and drawer, session close-out, one of the two tables, the new-session button,
     * then the drawer menu.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_preboard);

        context = this;
        db = new DatabaseHelper(PreboardActivity.this);

        isNet = new isNetworkAvailable(this);
        isWithNet = isNet.networkStatus();

        nativeLinear = (LinearLayout) findViewById(R.id.nativeLinear);
        mAdView = findViewById(R.id.adView);

        // Ads are set up only when course_tbl has at least one row whose device_id is
        // 'classroomtab'; otherwise the native container is hidden and no ad of any kind is
        // requested.
        int course = db.GetCount("course_tbl", " WHERE device_id = 'classroomtab'");
        if (course > 0) {

            // The completion listener is empty, so the loads below start without waiting for
            // initialization to finish.
            MobileAds.initialize(
                    this,
                    new OnInitializationCompleteListener() {
                        @Override
                        public void onInitializationComplete(
                                InitializationStatus initializationStatus) {
                        }
                    });

            // Both full-screen ads are requested even with no network; only the banner and native
            // requests below check isWithNet.
            loadRewardedAd();
            loadIntertitialAd();

            if (isWithNet) {
                nativeLinear.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);

                // The native ad is placed into the my_template view when it arrives, using a
                // default template style.
                AdLoader.Builder builder = new AdLoader.Builder(this, this.getString(R.string.native_ad_unit_id));
                builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                        // Kept so onDestroy can release the ad.
                        mNativeAd = nativeAd;

                        NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                        TemplateView template = findViewById(R.id.my_template);
                        template.setStyles(styles);
                        template.setNativeAd(nativeAd);

                        // If the ad arrives after the activity was destroyed, onDestroy has
                        // already run and could not release it, so it is destroyed here instead.
                        if (isDestroyed()) {
                            nativeAd.destroy();
                        }
                    }
                }).withAdListener(new AdListener() {
                    // These listener overrides only log; showing and destroying the ad happen in
                    // onNativeAdLoaded and onDestroy.
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        Log.d("RESULT", "Native Ads clicked");

                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        Log.d("RESULT", "Native Ads is closed");

                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        Log.d("RESULT", "Native Ads failed to load" + loadAdError);

                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Log.d("RESULT", "Native Ads successfully loaded");

                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        Log.d("RESULT", "Native Ads opened");
                    }

                }).build().loadAd(new AdRequest.Builder().build());

            } else {
                nativeLinear.setVisibility(View.GONE);
            }
        } else {
            nativeLinear.setVisibility(View.GONE);
        }

        // Fixed values assigned here rather than read from the package.
        versionCode = 41;
        versionName = "41.0";
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        expired = db.selectUserString("COL_EXPIRED", deviceId);
        // Nonzero when topic_tbl has any row. In the finished-session table it selects the literal
        // 75% text; zero selects the parsed mark text.
        int user_topic = db.GetCount("topic_tbl", " WHERE 1=1");

        mToolbar = findViewById(R.id.nav_action);
        setSupportActionBar(mToolbar);

        mDrawerLayout = findViewById(R.id.drawerLayout);
        // The toggle ties the toolbar's home button to the drawer; syncState sets its icon to
        // match whether the drawer is open.
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close);

        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();

        // Makes the home button show, so its clicks reach onOptionsItemSelected and are passed to
        // mToggle.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tv_remaining = findViewById(R.id.tv_remaining);
        btn_new_session = findViewById(R.id.btn_new_session);
        main_container = findViewById(R.id.main_container);

        session_no = db.selectValueIntWhere("user_tbl", "session_no", "1=1");
        session_rem = 5 - session_no;
        tv_remaining.setVisibility(View.GONE);

        // Close the session once none of its subjects is still open
        Integer cnt = db.selectValueIntWhere("pb_log_d", "id", "done = 'N'");
        // A result of 0 is taken to mean no pb_log_d row still has done = 'N'; the UPDATE then
        // marks every header done, not only the newest.
        if (cnt == 0) {
            db.execQuery("UPDATE pb_log_h SET done ='Y' ");
        }

        // Checked after that update, so a header whose subjects were all finished a moment ago
        // already counts as done here.
        Integer cnt_pb = db.selectValueIntWhere("pb_log_h", "id", "done = 'N'");
        if (cnt_pb == 0) {
            // No open session: show the results of the last finished one
            btn_new_session.setVisibility(View.VISIBLE);
            // The spinner is shown and dismissed within this same onCreate call, around the table
            // build.
            pd = new ProgressDialog(PreboardActivity.this);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setMessage("Generating. Please wait .... ");
            pd.setIndeterminate(true);
            pd.setCancelable(false);
            pd.show();
            layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            layoutParams.setMargins(10, 10, 10, 20);   // left, top, right, bottom

            tableLayout = new TableLayout(PreboardActivity.this);
            tableLayout.setLayoutParams(layoutParams);
            // Shrinking and stretching every column makes the four columns share the screen width
            // instead of using their text widths.
            tableLayout.setShrinkAllColumns(true);
            tableLayout.setStretchAllColumns(true);

            // Header row; its cells are added at fixed indexes 0 to 3, which the data rows below
            // follow.
            TableRow tbrow0 = new TableRow(PreboardActivity.this);
            tbrow0.setBackgroundColor(getColor(R.color.colorPrimaryDark));
            TableRow.LayoutParams params = new TableRow.LayoutParams(
                    TableRow.LayoutParams.WRAP_CONTENT,
                    TableRow.LayoutParams.WRAP_CONTENT);

            tbrow0.setLayoutParams(params);

            TextView txtNo = new TextView(PreboardActivity.this);
            txtNo.setText("SUBJECTS");
            txtNo.setWidth(70);
            txtNo.setPadding(10, 10, 10, 10);
            txtNo.setTextColor(Color.parseColor("#FFFFFF"));
            txtNo.setTextSize(15);
            txtNo.setGravity(Gravity.CENTER_HORIZONTAL);
            tbrow0.addView(txtNo, 0);

            TextView txtBarcode = new TextView(PreboardActivity.this);
            txtBarcode.setText("NO. OF QUESTIONS");
            txtBarcode.setWidth(50);
            txtBarcode.setPadding(10, 10, 10, 10);
            txtBarcode.setTextColor(Color.parseColor("#FFFFFF"));
            txtBarcode.setTextSize(15);
            txtBarcode.setGravity(Gravity.CENTER_HORIZONTAL);
            tbrow0.addView(txtBarcode, 1);

            TextView txtDesc = new TextView(PreboardActivity.this);
            txtDesc.setText("PASSING MARK");
            txtDesc.setWidth(50);
            txtDesc.setPadding(10, 10, 10, 10);
            txtDesc.setTextColor(Color.parseColor("#FFFFFF"));
            txtDesc.setTextSize(15);
            txtDesc.setGravity(Gravity.CENTER_HORIZONTAL);
            tbrow0.addView(txtDesc, 2);

            TextView txtQty = new TextView(PreboardActivity.this);
            txtQty.setText("SCORE");
            txtQty.setWidth(50);
            txtQty.setPadding(10, 10, 10, 10);
            txtQty.setTextColor(Color.parseColor("#FFFFFF"));
            txtQty.setTextSize(15);
            txtQty.setGravity(Gravity.CENTER_HORIZONTAL);
            tbrow0.addView(txtQty, 3);

            tableLayout.addView(tbrow0);

            // Only the single newest header with done = 'Y', ordered by date_log, is shown; older
            // finished sessions are not listed.
            String q = db.selectValueWhere("pb_log_h", "pb_log_h_id", " done = 'Y' ORDER BY date_log DESC LIMIT 1");
            List<Pb_Log_D> pblogd = db.getAllPblogd(q);
            for (Pb_Log_D pbLogD : pblogd) {


                String sel_q = pbLogD.getPb_log_d_id();

                TableRow tbrow = new TableRow(PreboardActivity.this);
                tbrow.setLayoutParams(params);
                tbrow.setBackgroundResource(R.drawable.border);

                // Subject name and question count are looked up per row by the detail row's
                // subject_id.
                String subj = db.selectValueWhere("subject_tbl", "desc_subject", " subject_id = '" + pbLogD.getSubject_id() + "'");
                int choices_cnt = db.selectValueIntWhere("subject_tbl", "quest_cnt", " subject_id = '" + pbLogD.getSubject_id() + "'");
                // A stored count of 0 falls back to 150, the same default Generate writes into
                // pb_log_d when a subject's quest_cnt is "0".
                if (choices_cnt == 0) {
                    choices_cnt = 150;
                }
                Log.d("RESULT", "SUBJ " + subj);

                // Counts this detail's question rows where correct_answer equals selected_answer;
                // despite its name, wrong holds that matching count and is used as the number
                // correct below.
                int wrong = db.GetCount("pb_log_d_quest", " WHERE pb_log_d_id = '" + sel_q + "' AND correct_answer = selected_answer");

                // Built per row and used only to parse mark for the passing-mark cell.
                NumberFormat formatter = NumberFormat.getInstance(Locale.US);
                formatter.setMinimumFractionDigits(2);
                formatter.setMaximumFractionDigits(2);

                TextView tv = new TextView(PreboardActivity.this);
                tv.setText(subj);
                tv.setWidth(70);
                tv.setPadding(10, 10, 10, 10);
                tv.setTextColor(Color.parseColor("#000000"));
                tv.setTextSize(15);
                tv.setGravity(Gravity.LEFT);
                tbrow.addView(tv, 0);

                TextView tv1 = new TextView(PreboardActivity.this);
                tv1.setText(choices_cnt + "");
                tv1.setPadding(10, 10, 10, 10);
                tv1.setTextColor(Color.parseColor("#000000"));
                tv1.setTextSize(15);
                tv1.setGravity(Gravity.CENTER_HORIZONTAL);
                tbrow.addView(tv1, 1);

                // Passing mark as a Double; it serves as the display value and the colour
                // threshold when user_topic is 0.
                Double mark = 75.00;
                TextView tv2 = new TextView(PreboardActivity.this);
                // With any topic row the cell is the fixed text 75%; otherwise it comes from
                // parsing mark.
                if (user_topic > 0) {
                    tv2.setText("75%");
                } else {
                    Number num = null;
                    try {
                        // String.valueOf(75.0) is "75.0", which the US-locale parser reads as 75,
                        // so the cell shows 75%; the fraction-digit settings affect formatting
                        // only and do not change this text.
                        num = formatter.parse(String.valueOf(mark));
                        tv2.setText(num + "%");
                    } catch (ParseException e) {
                        e.printStackTrace();
                        // On a parse failure the cell is left empty instead of stopping the table.
                        tv2.setText("");
                    }
                }
                tv2.setPadding(10, 10, 10, 10);
                tv2.setTextColor(Color.parseColor("#000000"));
                tv2.setTextSize(15);
                tv2.setGravity(Gravity.CENTER_HORIZONTAL);
                tbrow.addView(tv2, 2);

                // Score percent is matched answers over the question count, truncated by the int
                // cast: 90 of 120 gives 75.0 and 75; 112 of 150 gives 74.67 and 74. choices_cnt is
                // never 0 here because of the fallback above.
                double correct = (double) wrong;
                Double pct = (correct / choices_cnt) * 100;
                Integer intCorrect = (int) pct.doubleValue();

                TextView tv3 = new TextView(PreboardActivity.this);
                tv3.setText(intCorrect + "%");
                tv3.setPadding(10, 10, 10, 10);
                // Both branches use a threshold of 75: a score at or above it gets one colour, a
                // score below it gets the other. In the else branch intCorrect is compared with
                // the unboxed mark.
                if (user_topic > 0) {
                    if (intCorrect >= 75) {
                        tv3.setTextColor(Color.parseColor("#026b29"));
                    } else {
                        tv3.setTextColor(Color.parseColor("#c70007"));
                    }
                } else {
                    if (intCorrect >= mark) {
                        tv3.setTextColor(Color.parseColor("#026b29"));
                    } else {
                        tv3.setTextColor(Color.parseColor("#c70007"));
                    }
                }
                tv3.setTextSize(15);
                tv3.setGravity(Gravity.CENTER_HORIZONTAL);
                tbrow.addView(tv3, 3);

                tableLayout.addView(tbrow);
            }
            // The table is attached only after every row is built, and only then is the spinner
            // dismissed.
            main_container.addView(tableLayout);
            pd.dismiss();
        } else {
            // Open session: list its subjects with a start or locked status
            pd = new ProgressDialog(PreboardActivity.this);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setMessage("Generating. Please wait .... ");
            pd.setIndeterminate(true);
            pd.setCancelable(false);
            pd.show();
            // The new-session button shows in this branch too, so a session can be replaced while
            // it is still open.
            btn_new_session.setVisibility(View.VISIBLE);
            layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            layoutParams.setMargins(10, 10, 10, 20);   // left, top, right, bottom

            tableLayout = new TableLayout(PreboardActivity.this);
            tableLayout.setLayoutParams(layoutParams);
            tableLayout.setShrinkAllColumns(true);
            tableLayout.setStretchAllColumns(true);

            TableRow tbrow0 = new TableRow(PreboardActivity.this);
            tbrow0.setBackgroundColor(getColor(R.color.colorPrimaryDark));
            TableRow.LayoutParams params = new TableRow.LayoutParams(
                    TableRow.LayoutParams.WRAP_CONTENT,
                    TableRow.LayoutParams.WRAP_CONTENT);

            tbrow0.setLayoutParams(params);

            TextView txtNo = new TextView(PreboardActivity.this);
            txtNo.setText("SUBJECTS");
            txtNo.setWidth(70);
            txtNo.setPadding(10, 10, 10, 10);
            txtNo.setTextColor(Color.parseColor("#FFFFFF"));
            txtNo.setTextSize(15);
            txtNo.setGravity(Gravity.CENTER_HORIZONTAL);
            tbrow0.addView(txtNo, 0);

            TextView txtBarcode = new TextView(PreboardActivity.this);
            txtBarcode.setText("NO. OF QUESTIONS");
            txtBarcode.setWidth(50);
            txtBarcode.setPadding(10, 10, 10, 10);
            txtBarcode.setTextColor(Color.parseColor("#FFFFFF"));
            txtBarcode.setTextSize(15);
            txtBarcode.setGravity(Gravity.CENTER_HORIZONTAL);
            tbrow0.addView(txtBarcode, 1);

            TextView txtDesc = new TextView(PreboardActivity.this);
            txtDesc.setText("PASSING MARK");
            txtDesc.setWidth(50);
            txtDesc.setPadding(10, 10, 10, 10);
            txtDesc.setTextColor(Color.parseColor("#FFFFFF"));
            txtDesc.setTextSize(15);
            txtDesc.setGravity(Gravity.CENTER_HORIZONTAL);
            tbrow0.addView(txtDesc, 2);

            TextView txtQty = new TextView(PreboardActivity.this);
            txtQty.setText("SCORE");
            txtQty.setWidth(50);
            txtQty.setPadding(10, 10, 10, 10);
            txtQty.setTextColor(Color.parseColor("#FFFFFF"));
            txtQty.setTextSize(15);
            txtQty.setGravity(Gravity.CENTER_HORIZONTAL);
            tbrow0.addView(txtQty, 3);

            // Adds a fifth header cell at index 4 that holds each row's START or LOCKED cell.
            TextView stats = new TextView(PreboardActivity.this);
            stats.setText("STATUS");
            stats.setWidth(50);
            stats.setPadding(10, 10, 10, 10);
            stats.setTextColor(Color.parseColor("#FFFFFF"));
            stats.setTextSize(15);
            stats.setGravity(Gravity.CENTER_HORIZONTAL);
            tbrow0.addView(stats, 4);

            tableLayout.addView(tbrow0);

            // Lists the newest header still at done = 'N'; Generate closes any older open header,
            // so at most one is listed.
            String q = db.selectValueWhere("pb_log_h", "pb_log_h_id", " done = 'N' ORDER BY date_log DESC LIMIT 1");
            List<Pb_Log_D> pblogd = db.getAllPblogd(q);
            for (Pb_Log_D pb_log_d : pblogd) {

                String pb_log_d_id = pb_log_d.getPb_log_d_id();
                TableRow tbrow = new TableRow(PreboardActivity.this);
                tbrow.setLayoutParams(params);
                tbrow.setBackgroundResource(R.drawable.border);

                // Matched answers are counted the same way as in the finished table, so an
                // unstarted subject shows 0%.
                int correct = db.GetCount("pb_log_d_quest", " WHERE pb_log_d_id = '" + pb_log_d_id + "' AND correct_answer = selected_answer");
                String subj = db.selectValueWhere("subject_tbl", "desc_subject", " subject_id = '" + pb_log_d.getSubject_id() + "'");
                int choices_cnt = db.selectValueIntWhere("subject_tbl", "quest_cnt", " subject_id = '" + pb_log_d.getSubject_id() + "'");
                if (choices_cnt == 0) {
                    choices_cnt = 150;
                }
                String done = pb_log_d.getDone();

                TextView tv = new TextView(PreboardActivity.this);
                tv.setText(subj);
                tv.setWidth(70);
                tv.setPadding(10, 10, 10, 10);
                tv.setTextColor(Color.parseColor("#000000"));
                tv.setTextSize(15);
                tv.setGravity(Gravity.LEFT);
                tbrow.addView(tv, 0);

                TextView tv1 = new TextView(PreboardActivity.this);
                tv1.setText(choices_cnt + "");
                tv1.setPadding(10, 10, 10, 10);
                tv1.setTextColor(Color.parseColor("#000000"));
                tv1.setTextSize(15);
                tv1.setGravity(Gravity.CENTER_HORIZONTAL);
                tbrow.addView(tv1, 1);

                TextView tv2 = new TextView(PreboardActivity.this);
                // Unlike the finished table, the passing mark here is always the literal 75%,
                // whatever user_topic is.
                tv2.setText("75%");
                tv2.setPadding(10, 10, 10, 10);
                tv2.setTextColor(Color.parseColor("#000000"));
                tv2.setTextSize(15);
                tv2.setGravity(Gravity.CENTER_HORIZONTAL);
                tbrow.addView(tv2, 2);

                // intValue truncates like the int cast above, e.g. 37 of 50 gives 74.0 and 74; the
                // score cell is black here, not coloured by pass or fail.
                double ans = (double) correct;
                Double pct = (ans / choices_cnt) * 100;
                int final_pct = pct.intValue();

                TextView tv3 = new TextView(PreboardActivity.this);
                tv3.setText(final_pct + "% ");
                tv3.setPadding(10, 10, 10, 10);
                tv3.setTextColor(Color.parseColor("#000000"));
                tv3.setTextSize(15);
                tv3.setGravity(Gravity.CENTER_HORIZONTAL);
                tbrow.addView(tv3, 3);


                // Only rows still at 'N' get a clickable START cell; any other value, including
                // 'Y', shows LOCKED with no click handler.
                if (done.equals("N")) {
                    TextView btn_start = new TextView(PreboardActivity.this);
                    btn_start.setText("START");
                    btn_start.setPadding(10, 10, 10, 10);
                    btn_start.setTextColor(Color.parseColor("#115181"));
                    btn_start.setTextSize(15);
                    btn_start.setGravity(Gravity.CENTER_HORIZONTAL);
                    tbrow.addView(btn_start, 4);

                    btn_start.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Each row's listener captures its own pb_log_d_id, and the tap copies
                            // it into the field so the interstitial callbacks can read the same id
                            // later.
                            sel_pb_log_d_id = pb_log_d_id;
                            Intent intent = new Intent(PreboardActivity.this, QuestionPreboardCompActivity.class);
                            intent.putExtra("pb_log_d_id", sel_pb_log_d_id);
                            // get_from is sent only on this path; the interstitial paths send
                            // pb_log_d_id alone.
                            intent.putExtra("get_from", "subject_tbl");
                            startActivity(intent);
                            // Finishing removes this screen from the back stack, so it is built
                            // again from the database the next time it is opened.
                            finish();
                        }
                    });

                } else {
                    TextView btn_start = new TextView(PreboardActivity.this);
                    btn_start.setText("LOCKED ");
                    btn_start.setPadding(10, 10, 10, 10);
                    btn_start.setTextColor(Color.parseColor("#c70007"));
                    btn_start.setTextSize(15);
                    btn_start.setGravity(Gravity.CENTER_HORIZONTAL);
                    tbrow.addView(btn_start, 4);
                }
                tableLayout.addView(tbrow);
            }

            main_container.addView(tableLayout);
            pd.dismiss();
        }

        // Shows a spinner, then runs Generate; the spinner stays up until Generate.onPostExecute
        // dismisses it.
        btn_new_session.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pd = new ProgressDialog(PreboardActivity.this);
                pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pd.setMessage("Generating. Please wait .... ");
                pd.setIndeterminate(true);
                pd.setCancelable(false);
                pd.show();
                // Generate stores the context passed here, but its work uses the outer activity's
                // db and pd fields.
                new Generate(PreboardActivity.this.context).execute();
            }
        });

        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        // Zero course_tbl rows for this device's ANDROID_ID gives the menu_unactivated drawer
        // menu; any other count gives navigation_menu.
        Integer user = db.GetCount("course_tbl", " WHERE device_id = '" + deviceId + "'");
        if (user == 0) {
            // The menu is cleared before inflating so the items of the two menu resources are
            // never merged.
            navigationView.getMenu().clear();
            navigationView.inflateMenu(R.menu.menu_unactivated);
            // The instance is not stored; the constructor is given the navigation view, this
            // activity, the drawer and the activity again.
            new MenuUnactivated(navigationView, this, mDrawerLayout, this);
        } else {
            navigationView.getMenu().clear();
            navigationView.inflateMenu(R.menu.navigation_menu);
            new Menus(navigationView, this, mDrawerLayout, this);
        }
    }


    /**
     * With a loaded rewarded ad, Generate runs only after the user earns the reward, so closing
     * the ad early starts nothing. With no loaded ad, Generate runs at once.
     */
    public void showRewardedAd() {
        if (mRewardedAd != null) {
            mRewardedAd.show(PreboardActivity.this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    Log.d("RESULT ADS", "The user earned the reward.");
                    pd = new ProgressDialog(PreboardActivity.this);
                    pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    pd.setMessage("Generating. Please wait .... ");
                    pd.setIndeterminate(true);
                    pd.setCancelable(false);
                    pd.show();
                    new Generate(PreboardActivity.this.context).execute();
                }
            });

        } else {
            Log.d("RESULT ADS", "The rewarded ad wasn't ready yet.");

            // Same spinner-then-Generate steps as the new-session button.
            pd = new ProgressDialog(PreboardActivity.this);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setMessage("Generating. Please wait .... ");
            pd.setIndeterminate(true);
            pd.setCancelable(false);
            pd.show();
            new Generate(PreboardActivity.this.context).execute();
        }
    }


    /**
     * Requests one rewarded ad; on success the callback attaches a full-screen callback, and on
     * failure the field is set to null.
     */
    private void loadRewardedAd() {

            AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(this, getString(R.string.rewared_ad_unit_id), adRequest,
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d("RESULT ADS", loadAdError.getMessage() + " Ad failed to load");
                        mRewardedAd = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        mRewardedAd = rewardedAd;
                        mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                                Log.d("RESULT ADS", "Ad was shown.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.d("RESULT ADS", "Ad failed to show.");
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d("RESULT ADS", "Ad was dismissed.");
                                // Cleared after dismissal, so a later showRewardedAd call takes
                                // the no-ad branch and runs Generate directly.
                                mRewardedAd = null;
                            }
                        });

                    }
                });
    }


    /**
     * With a loaded interstitial, the question screen is opened by the ad's dismiss callback; with
     * none, it opens here at once.
     */
    public void showInterstitialAd() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        } else {

            Log.d("RESULT", "Ad failed to load2");
            // Opens the question screen with sel_pb_log_d_id, which is null unless a START tap set
            // it earlier.
            Intent intent = new Intent(PreboardActivity.this, QuestionPreboardCompActivity.class);
            intent.putExtra("pb_log_d_id", sel_pb_log_d_id);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Requests one interstitial; the callback set on a loaded ad is what moves on to the question
     * screen when the ad is closed.
     */
    private void loadIntertitialAd() {

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.intertitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        super.onAdFailedToLoad(adError);
                        Log.d("RESULT ADS", "Ad failed to load");

                        // A failed load leaves the field null, so showInterstitialAd goes straight
                        // to the question screen.
                        mInterstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        Log.d("RESULT ADS", "Ad loaded successfully");

                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();
                            }

                            // Closing the ad opens the question screen for sel_pb_log_d_id and
                            // finishes this activity, the same result as the no-ad branch.
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();

                                Log.d("RESULT", "Ad dismissed");
                                Intent intent = new Intent(PreboardActivity.this, QuestionPreboardCompActivity.class);
                                intent.putExtra("pb_log_d_id", sel_pb_log_d_id);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);

                                Log.d("RESULT ADS", "Ad failed to show");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                super.onAdShowedFullScreenContent();

                                Log.d("RESULT ADS", "Ad showed successfully");
                                // Cleared as soon as the ad shows, so the same ad object is never
                                // shown twice.
                                mInterstitialAd = null;
                            }
                        });
                    }
                });
    }


    /**
     * Creates the new session off the main thread; the caller must first store a showing dialog in
     * pd, since onPostExecute dismisses it.
     */
    private class Generate extends AsyncTask<Void, Void, Void> {

        public Context    context;

        public Generate(Context ctx){
            context = ctx;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // A session still open is closed first; only the newest open one is ever listed, so
            // its unfinished subjects could not be reached again.
            ContentValues closed = new ContentValues();
            closed.put("done", "Y");
            // Detail rows are closed before headers, both with the bound argument 'N', so
            // onCreate's done = 'N' queries find nothing open except the header inserted below.
            db.getWritableDatabase().update("pb_log_d", closed, "done = ?", new String[]{"N"});
            db.getWritableDatabase().update("pb_log_h", closed, "done = ?", new String[]{"N"});

            // The integer id and the string id come from the database helper; uuid_log_h is the
            // value each detail row stores to link back to this header.
            int log_h_id = db.newIntegerId("pb_log_h");
            String uuid_log_h = db.newId();

            // course_id is read from course_tbl with no filter; its description is then looked up
            // by that id.
            String course_id = db.getFieldString("course_id"," 1=1","course_tbl");
            String desc_course =  db.getFieldString("course_desc"," course_id = '"+course_id+"'","course_tbl");
            if (desc_course != null) {
                // Single quotes are doubled because the description is placed inside a quoted SQL
                // literal, e.g. A'B becomes A''B.
                desc_course = desc_course.replace("'", "''");
            }
            // date_log is the local time of insertion; onCreate orders headers by it to pick the
            // newest, and done starts at 'N' so the new header counts as open.
            db.execQuery("INSERT INTO pb_log_h (id, pb_log_h_id, date_log, course_desc, done) VALUES ("+log_h_id+", '"+uuid_log_h+"', datetime('now', 'localtime'), '"+desc_course+"', 'N')");
            Log.d("RESULT", "INSERT INTO pb_log_h (id, pb_log_h_id, date_log, course_desc, done) VALUES ("+log_h_id+", '"+uuid_log_h+"', datetime('now', 'localtime'), '"+desc_course+"', 'N')");

            db.GetCount("topic_tbl", " WHERE 1=1");
            // One detail row is inserted per subject of the chosen course, so the next table has
            // one row per subject.
            List<Subject> subjects = db.getSubjects(course_id);
            for (Subject subject : subjects) {

                int log_d_id = db.newIntegerId("pb_log_d");
                String uuid_log_d = db.newId();

                String quest_cnt = subject.getQuest_cnt();
                // A subject count of "0" is stored as 150, the same fallback onCreate applies when
                // reading subject_tbl.
                if (quest_cnt.equals("0")) {
                    quest_cnt = "150";
                }

                // Each detail row starts with done 'N', score 0 and an empty topic_id, and links
                // to the header through uuid_log_h; quest_cnt and the passing percent are inserted
                // without quotes as numbers.
                db.execQuery("INSERT INTO pb_log_d (id, pb_log_d_id, pb_log_h_id, date_log, topic_id, done, quest_cnt, passing_mark, score, subject_id) VALUES (" + log_d_id + ", '" + uuid_log_d + "', '" + uuid_log_h + "', datetime('now', 'localtime'), '', 'N', "+quest_cnt+", "+subject.getPassing_pct()+", 0, '"+subject.getSubject_id()+"')");
                Log.d("RESULT", "INSERT INTO pb_log_d (id, pb_log_d_id, pb_log_h_id, date_log, topic_id, done, quest_cnt, passing_mark, score, subject_id) VALUES (" + log_d_id + ", '" + uuid_log_d + "', '" + uuid_log_h + "', datetime('now', 'localtime'), '', 'N', "+quest_cnt+", "+subject.getPassing_pct()+", 0, '"+subject.getSubject_id()+"')");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            pd.dismiss();
            Intent intent = new Intent(PreboardActivity.this, PreboardActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Lets the toggle consume the home button to open or close the drawer; other items go to
        // the default handling.
        if (mToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Any spinner stored in pd is dismissed, so none stays on screen while the activity is
        // paused.
        super.onPause();
        if (pd != null) {
            pd.dismiss();
        }
    }

    @Override
    public void onResume() {
        // Also dismissed on return, which covers a dialog created while the activity was in the
        // background.
        super.onResume();
        if (pd != null) {
            pd.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, setting_tbl row 1 is reset to the listed values and
        // MainActivity is opened.
        super.onBackPressed();
        // exam_mode is set with a raw UPDATE; the other six columns go through UpdateStringValue
        // on the same row, id 1.
        db.execQuery("UPDATE setting_tbl SET exam_mode = 'Scan Mode' WHERE id = 1");
        db.UpdateStringValue(1, "setting_tbl", "shuffle_options", "N");
        db.UpdateStringValue(1, "setting_tbl", "shuffle_quest", "N");
        db.UpdateStringValue(1, "setting_tbl", "limit_quest_cnt", "N");
        db.UpdateStringValue(1, "setting_tbl", "show_timer", "N");
        db.UpdateStringValue(1, "setting_tbl", "show_correct_ans", "Y");
        db.UpdateStringValue(1, "setting_tbl", "allow_btn_back", "Y");
        startActivity(new Intent(getApplication(), MainActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        if (mNativeAd != null) {
            mNativeAd.destroy();
        }
        super.onDestroy();
    }
}
