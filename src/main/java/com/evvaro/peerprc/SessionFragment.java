/*
 * Builds the session tab of the history screen. It first checks whether the device has a
 * registered course, and if not it shows a free-version notice. Otherwise it lists each exam
 * attempt marked done = 'N' as a card with its subject, score and mode, plus view and delete
 * buttons. Viewing an attempt launches TopicLoginActivity with the attempt id and a "Session"
 * variant of its mode. Deleting removes database rows and relaunches HistoryActivity so the list
 * is rebuilt. An interstitial ad is loaded when the view is created, and its dismissal callback
 * reuses the attempt id saved by the last view click to open that session.
 */
package com.evvaro.peerprc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The whole UI is built in onCreateView. The fields hold state shared between that method, its
 * click listeners and the ad callbacks.
 */
public class SessionFragment extends Fragment {

    /**
     * Value of COL_EXPIRED from the first user_tbl row. "N" shows the view button on every row,
     * and any other value hides it on Scan Mode rows.
     */
    String expired;

    /**
     * Layout parameter holders that are reassigned for each card built in the loop, so after
     * onCreateView they refer only to the last card's parameters.
     */
    LinearLayout.LayoutParams session_textViewParams;
    LinearLayout.LayoutParams session_viewParams;
    LinearLayout.LayoutParams session_mainParams;
    LinearLayout.LayoutParams session_nlLayoutParams;
    LinearLayout.LayoutParams session_detailsLayoutParams;
    LinearLayout.LayoutParams session_detailsViewParams;
    LinearLayout.LayoutParams session_deleteParams;
    LinearLayout.LayoutParams session_layoutParams;
    /**
     * Container and text for the free-version notice, created only when no course is registered
     * for the device.
     */
    LinearLayout session_new_layout;
    TextView session_textView;

    /**
     * Layout from fragment_session that receives the free-version notice.
     */
    LinearLayout session_main_layout;


    /**
     * Database helper opened in onCreateView and also read by the row click listeners and the ad
     * dismissal callback.
     */
    DatabaseHelper db;

    /**
     * Settings.Secure.ANDROID_ID of this device, used to filter course_tbl rows to the courses
     * registered on it.
     */
    String deviceId;

    /**
     * Attempt id stored by the last view click. The ad dismissal callback reads it, so it stays
     * null until a row has been viewed.
     */
    Integer sel_exam_taken_id;

    /**
     * Network checker and its result, taken once when the view is created.
     */
    isNetworkAvailable isNet;
    Boolean isWithNet;
    /**
     * Number of course_tbl rows for this device; zero selects the free-version layout.
     */
    int cnt = 0;

    /**
     * The loaded interstitial ad. It is null before loading finishes, after a load failure, and
     * once the ad has been shown.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Reads licence and course state, starts ad loading, then builds one of two layouts. Every
     * click handler captures its row during this single pass.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_session, container, false);

        // Read before any query, because the course count here and the course lookup in the view
        // click both filter on this id.
        deviceId = Settings.Secure.getString(requireActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        db = new DatabaseHelper(requireActivity());

        // A nonzero count means the device has a registered course, which unlocks the session
        // list.
        cnt = db.GetCount("course_tbl", " WHERE device_id = '" + deviceId + "'");

        // Read before the loop, since each row's view-button decision depends on it.
        expired =  db.selectValue(1,"user_tbl","COL_EXPIRED");

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(requireActivity(), new OnInitializationCompleteListener() {
            // The completion result is ignored. The ad load below starts without waiting for
            // initialization to finish.
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
            }
        });

        // The load result arrives later through the callbacks in loadIntertitialAd.
        loadIntertitialAd();

        isNet = new isNetworkAvailable(requireActivity());
        isWithNet = isNet.networkStatus();

        // With no course registered, the licensed section is hidden and a centered notice inviting
        // registration is added instead.
        if(cnt == 0){
            LinearLayout show_licensed_linear = (LinearLayout) v.findViewById(R.id.session_licensed_linear);show_licensed_linear.setVisibility(View.GONE);

            session_main_layout= (LinearLayout) v.findViewById(R.id.session_main_layout);
            session_new_layout= new LinearLayout(requireActivity());
            // These params go on the notice text view, not on its container, giving the text full
            // width and height with margins of 15, 20, 15 and 10 pixels.
            session_layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
            session_new_layout.setOrientation(LinearLayout.VERTICAL);
            session_layoutParams.setMargins(15,20,15,10);

            session_textView= new TextView(requireActivity());
            session_textView.setLayoutParams(session_layoutParams);
            session_textView.setText("You are currently using a \n FREE version.\n Register to unlock the history logs feature.");
            session_textView.setGravity(Gravity.CENTER_HORIZONTAL);
            session_textView.setTextSize(30);
            session_textView.setPadding(15,20,15,10);
            session_textView.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
            session_new_layout.addView(session_textView);

            // The container joins session_main_layout, which stays visible while the licensed
            // section is gone.
            session_main_layout.addView(session_new_layout);

        } else{
            //hide demo
            ((ScrollView) v.findViewById(R.id.session_demo_scroll)).setVisibility(View.GONE);

            // Delete-all button. After confirmation it calls deleteExamTakenBatch with "N", the
            // same done flag the list filters on.
            Button btn_delete_session = (Button) v.findViewById(R.id.btn_sessionDel);
            btn_delete_session.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());

                    // set dialog message
                    alertDialogBuilder
                            .setMessage("Are you sure you want to delete this?")
                    .setPositiveButton("YES",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            // After the batch delete, this activity finishes and HistoryActivity
                            // starts again with tabIndex set to true, so the screen is rebuilt
                            // from the database.
                            new DatabaseHelper(getContext()).deleteExamTakenBatch("N");
                            requireActivity().finish();
                            Intent intent = new Intent(requireActivity(), HistoryActivity.class);
                            intent.putExtra("tabIndex", true);
                            startActivity(intent);
                        }
                    })

                            .setNegativeButton("No",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            // the dialog box closes and nothing is done
                        }
                    });

                    // create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();

                    // show it
                    alertDialog.show();

                    // The dialog's buttons only exist after show(), so their black text colour has
                    // to be set after that call.
                    final Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    final Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    negativeButton.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                    positiveButton.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                }
            });

            // Container that receives one card per unfinished attempt, or the empty-state text.
            LinearLayout loadLayout = (LinearLayout) v.findViewById(R.id.linear_session_licensed);

            // Cards are built only when at least one exam_taken_tbl row has done = 'N'; otherwise
            // the else branch shows the empty-state message.
            if(Integer.valueOf(db.GetCount("exam_taken_tbl", " where done ='N'"))>0){

                // Each ExamTaken becomes one card: a row holding the title and the view and delete
                // buttons, above a details line.
                List<ExamTaken> et_list = db.getExamTakenSession();

                for (ExamTaken et : et_list) {

                    // Outer card with the score background. It is vertical so the button row sits
                    // above the details.
                    LinearLayout main_layout = new LinearLayout(getContext());
                    session_mainParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    main_layout.setLayoutParams(session_mainParams);
                    main_layout.setPadding(10,15,10,5);
                    main_layout.setBackgroundResource(R.drawable.scorebg);
                    main_layout.setOrientation(LinearLayout.VERTICAL);

                    LinearLayout new_layout = new LinearLayout(getContext());
                    session_nlLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    new_layout.setLayoutParams(session_nlLayoutParams);
                    session_nlLayoutParams.setMargins(0,5,0,0);

                    // The title comes from the topic's description. When that is empty and the
                    // attempt has a subject id, the subject's description is used instead.
                    Integer topic_actual_id =  et.getExamTakenTopicId();
                    String desc_subject = db.selectValue(topic_actual_id,"topic_tbl","topic_desc");

                    if(desc_subject.equals("") && !et.getSubject_id().equals("") ){
                        desc_subject = db.getFieldString("desc_subject"," subject_id = '"+et.getSubject_id()+"'","subject_tbl");
                    }

                    // Width 0 with weight 0.8 lets weights split the row. With both 0.1 buttons
                    // the title gets 0.8 of 1.0, or 80%; without the view button it gets 0.8 of
                    // 0.9, about 89%.
                    session_textViewParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,0.8f);
                    TextView mLinearText = new TextView(getContext());
                    mLinearText.setLayoutParams(session_textViewParams);
                    mLinearText.setText(desc_subject);
                    // The title view's id is set to the attempt id.
                    mLinearText.setId(et.getExamTakenId());
                    mLinearText.setTextSize(20);
                    mLinearText.setTextColor(ContextCompat.getColor(getContext(), R.color.textColorPrimary));
                    new_layout.addView(mLinearText);

                    // Mode captured at list time, used for the view-button rule and the details
                    // line. The click handler rereads it from the database.
                    String exam_mode = et.getExamTakenExamMode();

                    ImageButton send_view_btn = new ImageButton(getContext());
                    send_view_btn.setLayoutParams(session_viewParams = new LinearLayout.LayoutParams(0, 50, 0.1f));
                    send_view_btn.setBackgroundResource(R.drawable.linearborder);
                    send_view_btn.setImageResource(R.drawable.ic_baseline_remove_red_eye_24);
                    send_view_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Stored in the field rather than a local so that the ad dismissal
                            // callback can open the same attempt.
                            sel_exam_taken_id = et.getExamTakenId();

                            String exam_mode = db.selectValue(sel_exam_taken_id,"exam_taken_tbl","exam_mode");
                            Integer topic_cnt = db.GetCount("topic_tbl", " WHERE subject_id = '"+et.getSubject_id()+"'");

                            Intent intent = new Intent(getContext(),   TopicLoginActivity.class);

                            // Each known mode maps to its "Session" variant. An unrecognised mode
                            // adds no mode extra at all.
                            if(exam_mode.equals("Scan Mode")){
                                intent.putExtra("mode", "Scan Mode Session");
                            }else if(exam_mode.equals("Practice Mode")){
                                intent.putExtra("mode", "Practice Mode Session");
                            }else if(exam_mode.equals("Assessment Mode")){
                                intent.putExtra("mode", "Assessment Mode Session");
                            }else if(exam_mode.equals("Pre-Board Mode")){
                                intent.putExtra("mode", "Pre-Board Mode Session");
                            }else if(exam_mode.equals("Pre-Board Per Competence Mode")){
                                intent.putExtra("mode", "Pre-Board Per Competence Mode Session");
                            }

                            // course_id comes from this device's course_tbl row. topic_id is 0 and
                            // quest_set is "B" for every resumed session.
                            String course_id = db.getFieldString("course_id"," device_id = '"+deviceId+"'", "course_tbl");
                            intent.putExtra("topic_id", 0);
                            intent.putExtra("subject_id",et.getSubject_id());
                            intent.putExtra("course_id", course_id);
                            intent.putExtra("quest_set", "B");
                            intent.putExtra("exam_taken_tbl_id", sel_exam_taken_id);

                            // get_from is topic_tbl when the subject has any topics, and
                            // subject_tbl when it has none; a subject with 3 topics resumes from
                            // topic_tbl.
                            if (topic_cnt > 0) {
                                intent.putExtra("get_from", "topic_tbl");
                            } else {
                                intent.putExtra("get_from", "subject_tbl");
                            }

                            // The new activity starts before this one finishes, so the history
                            // screen does not remain in the back stack.
                            startActivity(intent);
                            requireActivity().finish();
                        }
                    });
                    // With expired "N" every row gets the view button; otherwise only rows not in
                    // Scan Mode get it. The delete button is added in both cases.
                    if(expired.equals("N")){
                        //view record
                        new_layout.addView(send_view_btn);
                    }else {
                        //means demo
                        //check mode clicked

                        if(!exam_mode.equals("Scan Mode")){
                            //view record
                            new_layout.addView(send_view_btn);
                        }
                    }


                    //delete btn
                    ImageButton del_view_btn = new ImageButton(getContext());
                    del_view_btn.setLayoutParams(session_deleteParams = new LinearLayout.LayoutParams(0, 50, 0.1f));
                    del_view_btn.setBackgroundResource(R.drawable.linearborder);
                    del_view_btn.setImageResource(R.drawable.ic_baseline_delete_24);
                    del_view_btn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());

                            // set dialog message
                            alertDialogBuilder
                                    .setMessage("Are you sure you want to delete this?")
                                    .setPositiveButton("YES",new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,int id) {

                                            // A fresh helper is opened inside the dialog callback.
                                            // The attempt row is deleted first, then its question
                                            // rows in exam_taken_quest_tbl with the same id.
                                            DatabaseHelper db = new DatabaseHelper(getContext());

                                            Integer etid = et.getExamTakenId();

                                            db.deleteExamTakenSpecific(etid);
                                            db.execQuery("DELETE FROM exam_taken_quest_tbl WHERE exam_taken_tbl_id = "+etid);

                                            // Relaunches HistoryActivity the same way as the
                                            // delete-all button, so the deleted card disappears.
                                            requireActivity().finish();
                                            Intent intent = new Intent(requireActivity(), HistoryActivity.class);
                                            intent.putExtra("tabIndex", true);
                                            startActivity(intent);
                                        }
                                    })

                                    .setNegativeButton("No",new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,int id) {
                                            // the dialog box closes and nothing is done
                                        }
                                    });

                            // create alert dialog
                            AlertDialog alertDialog = alertDialogBuilder.create();

                            // show it
                            alertDialog.show();
                            // As with the delete-all dialog, the button colours can only be set
                            // once show() has built the dialog.
                            final Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                            final Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            negativeButton.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                            positiveButton.setTextColor(ContextCompat.getColor(getContext(), R.color.black));


                        }
                    });
                    new_layout.addView(del_view_btn);

                    main_layout.addView(new_layout);

                    // Details section under the title row, holding a single multi-line label.
                    LinearLayout view_new_layout = new LinearLayout(getContext());
                    session_detailsLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,0.8f);
                    view_new_layout.setLayoutParams(session_detailsLayoutParams);

                    TextView detailsLabel = new TextView(getContext());
                    session_detailsViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    String date_time = et.getExamTakenDateStart();
                    Integer total = et.getExamTakenQuestCnt();
                    // Correct answers are this attempt's question rows whose selected answer
                    // matches the correct one.
                    Integer correct = db.GetCount("exam_taken_quest_tbl", " WHERE exam_taken_tbl_id = "+et.getExamTakenId()+" AND correct_answer = selected_answer");

                    // The score is correct answers over the attempt's question count as a
                    // percentage, truncated toward zero: 7 of 9 gives 77.77…, stored as 77.
                    double percentage = (double) correct / total;
                    percentage*=100;
                    Integer score = (int) percentage;

                    Integer passing = et.getExamTakenPassingMark();

                    Integer examTakenStartTimeLog = et.getExamTakenStartTimeLog();
                    Integer examTakenEndTimeLog = et.getExamTakenEndTimeLog();
                    String timetxt = "";
                    int start,end;
                    // elapsed time is the larger log minus the smaller one
                    if(examTakenEndTimeLog>examTakenStartTimeLog){
                        end = examTakenEndTimeLog;
                        start = examTakenStartTimeLog;
                    }else {
                        end = examTakenStartTimeLog;
                        start = examTakenEndTimeLog;
                    }


                    long different = end - start;

                    // Splits the millisecond difference into hours, leftover minutes and leftover
                    // seconds. For example, 3,725,000 ms gives 1 h, 62 − 60 = 2 min and 3725 −
                    // 3720 = 5 s, which the format below turns into 01:02:05.
                    long hours = TimeUnit.MILLISECONDS.toHours(different);
                    long mins = TimeUnit.MILLISECONDS.toMinutes(different) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(different));
                    long seconds = TimeUnit.MILLISECONDS.toSeconds(different) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(different));

                    timetxt =  String.format("%02d:%02d:%02d", hours,mins,seconds);

                    // Status is always UNFINISHED because only done = 'N' attempts reach this
                    // loop. The label shows date, score and mode.
                    detailsLabel.setText("Date :"+date_time+"\nScore : "+ score+"%  Status : UNFINISHED\nMode : "+exam_mode);
                    detailsLabel.setTextSize(15);
                    detailsLabel.setPadding(0,0,0,5);
                    detailsLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.textColorPrimary));
                    detailsLabel.setLayoutParams(session_detailsViewParams);
                    view_new_layout.addView(detailsLabel);

                    main_layout.addView(view_new_layout);
                    // Cards are appended in the order getExamTakenSession returns them.
                    loadLayout.addView(main_layout);
                }

            }else{
                // Empty-state text, shown when no attempt has done = 'N'.
                TextView mLinearText = new TextView(getContext());
                mLinearText.setText("No Unsaved Session Found.");
                mLinearText.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                mLinearText.setTextSize(20);
                mLinearText.setGravity(Gravity.CENTER_HORIZONTAL);
                loadLayout.addView(mLinearText);
            }

        }

        // Returned with every card already attached; nothing is added later.
        return v;
    }


    /**
     * Shows the stored ad if one is loaded, and otherwise logs and shows a toast. The shown
     * callback clears the field and only onCreateView starts a load, so after one display every
     * later call shows the toast until the view is created again.
     */
    public void showInterstitialAd(){

        if(mInterstitialAd!=null){
            mInterstitialAd.show(requireActivity());
        }else{
            Log.d("RESULT","Ad failed to load2");
            Toast.makeText(requireActivity(), "Ad failed to load. Try again later.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests one interstitial for the unit id in resources. On success it stores the ad and
     * attaches callbacks; on failure it leaves the field null so showInterstitialAd falls back to
     * its toast.
     */
    private void loadIntertitialAd(){
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(requireActivity(), getString(R.string.intertitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                Log.d("RESULT ADS","Ad loaded successfully");
                mInterstitialAd = interstitialAd;
                // These callbacks tie the ad's lifecycle to navigation: showing clears the stored
                // ad, and dismissing opens the session.
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        // Called when a click is recorded for an ad.
                        super.onAdClicked();

                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        // This path reads sel_exam_taken_id, which only a view click sets.
                        Log.d("RESULT","Ad dismissed");
                        // Called when ad is dismissed.
                        //start next activity
                        String exam_mode = db.selectValue(sel_exam_taken_id,"exam_taken_tbl","exam_mode");

                        Intent intent = new Intent(getContext(),   TopicLoginActivity.class);

                        if(exam_mode.equals("Scan Mode")){
                            intent.putExtra("mode", "Scan Mode Session");
                        }else if(exam_mode.equals("Practice Mode")){
                            intent.putExtra("mode", "Practice Mode Session");
                        }else if(exam_mode.equals("Assessment Mode")){
                            intent.putExtra("mode", "Assessment Mode Session");
                        }else if(exam_mode.equals("Pre-Board Mode")){
                            intent.putExtra("mode", "Pre-Board Mode Session");
                        }else if(exam_mode.equals("Pre-Board Per Competence Mode")){
                            intent.putExtra("mode", "Pre-Board Per Competence Mode Session");
                        }

                        // Unlike the view button, this path sends course_id as 0 and does not set
                        // subject_id or get_from.
                        intent.putExtra("topic_id",0);
                        intent.putExtra("course_id",0);
                        intent.putExtra("quest_set", "B");
                        intent.putExtra("exam_taken_tbl_id", sel_exam_taken_id);
                        startActivity(intent);
                        requireActivity().finish();

                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        // Called when ad fails to show.
                        super.onAdFailedToShowFullScreenContent(adError);
                        Log.d("RESULT ADS","Ad failed to show");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                        super.onAdShowedFullScreenContent();
                        Log.d("RESULT ADS","Ad showed successfully");
                        // Clearing the field once the ad is shown means the same ad cannot be
                        // displayed twice.
                        mInterstitialAd = null;
                    }
                });

            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);

                Log.d("RESULT ADS","Ad failed to load");
                // Null marks the failure for showInterstitialAd.
                mInterstitialAd = null;

            }
        });
    }
}
