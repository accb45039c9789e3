/*
 * Builds the exam history tab entirely in code from local database rows. It first reads the
 * device's expired flag and its course count. An expired device gets a red notice, and a device
 * with no courses gets a free-version notice. Otherwise it starts ad loading, wires a delete-all
 * button and adds one card per attempt returned by getExamTakenHistory, or shows a no-history
 * message. Deletes restart HistoryActivity so the list is rebuilt. Both the view button and the ad
 * dismissal open TopicLoginActivity in History mode using sel_exam_taken_id.
 */
package com.evvaro.peerprc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import androidx.fragment.app.FragmentTransaction;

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

public class HistoryFragment extends Fragment {
    DatabaseHelper db;
    /**
     * Holds the attempt id chosen by the last view tap. The ad dismissal callback reads it, so it
     * stays null until a card's view button is pressed.
     */
    Integer sel_exam_taken_id;
    LinearLayout otherDetailsLayout, history_main_layout, new_layout;
    LinearLayout.LayoutParams layoutParams, mainParams, viewParams, textViewParams, detailsLayoutParams, detailsViewParams, nlLayoutParams, deleteParams;
    TextView textView;


    String deviceId;
    /**
     * Count of course_tbl rows for this device, where zero means no registration. Inside the
     * listing branch, a local cnt of finished attempts hides this field.
     */
    int cnt = 0;
    /**
     * Null until a load succeeds. It is reset to null when loading fails and once the ad has
     * shown, so each loaded ad is shown at most once.
     */
    private InterstitialAd mInterstitialAd;
    isNetworkAvailable isNet;
    Boolean isWithNet;
    FragmentTransaction fragmentTransaction;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_history, container, false);

        deviceId = Settings.Secure.getString(requireActivity().getContentResolver(), Settings.Secure.ANDROID_ID);



        db = new DatabaseHelper(requireActivity());
        // This device-scoped course count decides between the free-version notice and the full
        // history list.
        cnt = db.GetCount("course_tbl", " WHERE device_id = '" + deviceId + "'");

        String getExpired = db.selectUserString("COL_EXPIRED", deviceId);

        // The expired check comes first, so an expired device sees the licence notice even if it
        // has registered courses.
        if (getExpired.equals("Y")) {

            LinearLayout mylinear = (LinearLayout) rootView.findViewById(R.id.history_licensed_linear);
            // Each branch hides the layout section it does not use: the notice branches hide
            // history_licensed_linear, and the listing branch hides history_demo_scroll.
            mylinear.setVisibility(View.GONE);
            history_main_layout = (LinearLayout) rootView.findViewById(R.id.history_main_layout);

            // The notice is a TextView in a new vertical LinearLayout appended to
            // history_main_layout. layoutParams, with its margins, is applied to the TextView, not
            // to the new layout.
            new_layout = new LinearLayout(requireActivity());
            layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            new_layout.setOrientation(LinearLayout.VERTICAL); //vertical
            layoutParams.setMargins(15, 20, 15, 10);


            textView = new TextView(requireActivity());
            textView.setLayoutParams(layoutParams);
            textView.setText("YOUR LICENSE HAS EXPIRED\n" +
                    " ***\n" +
                    " Contact your provider to extend your license.");
            textView.setTextColor(Color.RED);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setTextSize(30);
            textView.setPadding(15, 20, 15, 10);

            new_layout.addView(textView);
            history_main_layout.addView(new_layout);

        } else {
            // With no course rows for this device, the free-version notice is shown instead of the
            // history.
            if (cnt == 0) {
                LinearLayout mylinear = (LinearLayout) rootView.findViewById(R.id.history_licensed_linear);
                mylinear.setVisibility(View.GONE);
                history_main_layout = (LinearLayout) rootView.findViewById(R.id.history_main_layout);

                new_layout = new LinearLayout(requireActivity());
                layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                new_layout.setOrientation(LinearLayout.VERTICAL); //vertical
                layoutParams.setMargins(15, 20, 15, 10);


                textView = new TextView(requireActivity());
                textView.setLayoutParams(layoutParams);
                textView.setText("You are currently using a \n FREE version.\n Register to unlock the history logs feature.");
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                textView.setTextSize(30);
                textView.setPadding(15, 20, 15, 10);
                // Black text here, unlike the red text of the expired notice.
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.black));

                new_layout.addView(textView);
                history_main_layout.addView(new_layout);

            } else {
                Button btnDeleteAll;


                // The initialization callback is empty, and the interstitial load below does not
                // wait for initialization to finish.
                MobileAds.initialize(requireActivity(), new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {

                    }
                });

                loadIntertitialAd();

                isNet = new isNetworkAvailable(requireActivity());
                // Network status is read once, when the view is created.
                isWithNet = isNet.networkStatus();

                ScrollView mylinear = (ScrollView) rootView.findViewById(R.id.history_demo_scroll);
                mylinear.setVisibility(View.GONE);

                btnDeleteAll = (Button)rootView.findViewById(R.id.btn_historyDel);
                // Delete all asks for confirmation first. YES calls deleteExamTakenBatch with "Y"
                // and then reopens HistoryActivity; No only closes the dialog.
                btnDeleteAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                        // set alertdialog message
                        alertDialogBuilder.setMessage("Are you sure you want to delete this?");

                        alertDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                db.deleteExamTakenBatch("Y");
                                // finish() only marks the host to close, so requireActivity()
                                // below still returns it. The new HistoryActivity replaces it and
                                // rebuilds the list from the database.
                                requireActivity().finish();

                                Intent intent = new Intent(requireActivity(), HistoryActivity.class);
                                intent.putExtra("tabIndex", false);

                                startActivity(intent);
                            }
                        });

                        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });

                        AlertDialog alert11 = alertDialogBuilder.create();
                        alert11.show();

                        // Button colours are set after show() because AlertDialog creates its
                        // buttons only when shown; before that, getButton returns null.
                        alert11.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                        alert11.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                    }
                });

                LinearLayout myQuestLinear = (LinearLayout)  rootView.findViewById(R.id.linear_history_licensed);

                // Local count of exam_taken_tbl rows with done = 'Y'. A count of zero shows the No
                // History Found text instead of cards.
                Integer cnt = db.GetCount("exam_taken_tbl"," where done ='Y'");
                if(cnt > 0){
                    List<ExamTaken> examTaken = db.getExamTakenHistory();


                    // cn is final so that the click listeners created in this pass keep their own
                    // card's attempt.
                    for (final ExamTaken cn : examTaken) {

                        LinearLayout parentLinear = new LinearLayout(getContext());

                        mainParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        parentLinear.setLayoutParams(mainParams);
                        parentLinear.setPadding(10, 15, 10, 5);
                        parentLinear.setBackgroundResource(R.drawable.scorebg);
                        parentLinear.setOrientation(LinearLayout.VERTICAL);

                        // The exam mode drives both the view-button rule and the status text
                        // further down.
                        String examMode = cn.getExamTakenExamMode();

                        nlLayoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                        // Create a LinearLayout holding the topic and the action buttons
                        LinearLayout nlLayout = new LinearLayout(getContext());
                        nlLayout.setLayoutParams(nlLayoutParams);
                        // Margins set after setLayoutParams still apply, because the view holds
                        // this same params object.
                        nlLayoutParams.setMargins(0, 5, 0, 0);



                        Integer temp = cn.getExamTakenTopicId();
                        // The topic description is looked up by the attempt's topic id. An empty
                        // result labels the card PRE-BOARD.
                        String topicDesc = db.selectValue(temp,"topic_tbl","topic_desc");
                        if(topicDesc.equals("")){
                            topicDesc = "PRE-BOARD";
                        }

                        // Width 0 with weights makes the row split by weight: topic 0.80, view
                        // 0.10 and delete 0.10. When the view button is left out, topic and delete
                        // share 0.90, so the topic takes 0.80/0.90, about 89% of the row.
                        textViewParams = new LinearLayout.LayoutParams(
                                0, LinearLayout.LayoutParams.WRAP_CONTENT, (float) 0.80);

                        TextView topic1 = new TextView(getContext());
                        topic1.setLayoutParams(textViewParams);
                        topic1.setText(topicDesc);
                        topic1.setId(cn.getExamTakenId());
                        topic1.setTextSize(20);
                        topic1.setTextColor(ContextCompat.getColor(getContext(), R.color.textColorPrimary));
                        nlLayout.addView(topic1);

                        ImageButton btnDetails = new ImageButton(getContext());
                        viewParams = new LinearLayout.LayoutParams(0, 50, (float)0.10);
                        btnDetails.setLayoutParams(viewParams);
                        btnDetails.setBackgroundResource(R.drawable.linearborder);
                        btnDetails.setImageResource(R.drawable.ic_baseline_remove_red_eye_24);
                        btnDetails.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Stores the id in the field as well, for the ad dismissal path.
                                // It then opens TopicLoginActivity in History mode with topic and
                                // course ids 0 and question set "B".
                                sel_exam_taken_id = cn.getExamTakenId();

                                Intent intent = new Intent(getContext(), TopicLoginActivity.class);
                                intent.putExtra("mode", "History");
                                intent.putExtra("exam_taken_tbl_id", sel_exam_taken_id);
                                intent.putExtra("topic_id", 0);
                                intent.putExtra("course_id", 0);
                                intent.putExtra("quest_set", "B");
                                startActivity(intent);
                                // finish() follows startActivity, so this list is not left on the
                                // back stack behind the opened attempt.
                                requireActivity().finish();
                            }
                        });
                        // With the expired flag "N", the view button is always added. With any
                        // other value, it is added only when the mode is not "Scan Mode".
                        if(getExpired.equals("N")){
                            nlLayout.addView(btnDetails);
                        }else{
                            if(!examMode.equals("Scan Mode")){
                                nlLayout.addView(btnDetails);
                            }
                        }


                        ImageButton btnDelete = new ImageButton(getContext());
                        deleteParams = new LinearLayout.LayoutParams(0, 50, (float)0.10);
                        btnDelete.setLayoutParams(deleteParams);
                        btnDelete.setBackgroundResource(R.drawable.linearborder);
                        btnDelete.setImageResource(R.drawable.ic_baseline_delete_24);
                        btnDelete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                                // set alertdialog message
                                alertDialogBuilder.setMessage("Are you sure you want to delete this?");

                                alertDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Calls deleteExamTakenSpecific with the attempt id, then
                                        // deletes that attempt's question rows from
                                        // exam_taken_quest_tbl with a raw DELETE on the same id,
                                        // before restarting HistoryActivity.
                                        DatabaseHelper newDB = new DatabaseHelper(getContext());
                                        Integer exam_taken_tbl_id = cn.getExamTakenId();
                                        newDB.deleteExamTakenSpecific(exam_taken_tbl_id);

                                        String query = "DELETE FROM exam_taken_quest_tbl WHERE exam_taken_tbl_id = " + exam_taken_tbl_id;
                                        newDB.execQuery(query);

                                        requireActivity().finish();

                                        Intent intent = new Intent(requireActivity(), HistoryActivity.class);
                                        intent.putExtra("tabIndex", false);

                                        startActivity(intent);
                                    }
                                });

                                alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });

                                AlertDialog alert11 = alertDialogBuilder.create();
                                alert11.show();

                                alert11.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                                alert11.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                            }
                        });
                        nlLayout.addView(btnDelete);

                        // Add the element LinearLayout to the main LinearLayout
                        parentLinear.addView(nlLayout);

                        //other details
                        LinearLayout headerLayout = new LinearLayout(getContext());
                        detailsLayoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,(float)0.8);
                        headerLayout.setLayoutParams(detailsLayoutParams);

                        TextView textDetails = new TextView(getContext());
                        detailsViewParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        String dateStart = cn.getExamTakenDateStart();
                        Integer quest_cnt = cn.getExamTakenQuestCnt();
                        // Correct answers are counted from the attempt's question rows where
                        // correct_answer equals selected_answer, not read from a stored total.
                        Integer correct_cnt = db.GetCount("exam_taken_quest_tbl"," WHERE exam_taken_tbl_id = " + cn.getExamTakenId() + " AND correct_answer = selected_answer");
                        Integer passing_mark = cn.getExamTakenPassingMark();
                        Integer startTime = cn.getExamTakenStartTimeLog();
                        Integer endTime = cn.getExamTakenEndTimeLog();
                        Integer elapsedTime;

                        // The absolute difference is taken, so the order of the two logs does not
                        // matter: start 4000 and end 1000 give 3000, and so do start 1000 and end
                        // 4000.
                        if(endTime > startTime){
                            elapsedTime=  endTime - startTime;
                        }else{
                            elapsedTime=  startTime - endTime;
                        }

                        long millis = elapsedTime;
                        // Splits the milliseconds into fields. For example, 3,725,000 ms gives 1
                        // hour, 62 − 60 = 2 minutes and 3,725 − 3,720 = 5 seconds, so "01:02:05".
                        String hms = String.format("%02d:%02d:%02d",
                                TimeUnit.MILLISECONDS.toHours(millis),
                                TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                                TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
                        );
                        // The percentage is truncated toward zero: 7 correct of 9 gives 700 / 9 =
                        // 77.78, stored as 77. With quest_cnt 0, the double division throws
                        // nothing: 0 / 0 is NaN and becomes 0, while a positive count over 0 is
                        // infinity and becomes Integer.MAX_VALUE.
                        Integer final_score = (int) (((double) correct_cnt * 100) / (double) quest_cnt);

                        String status;
                        // Scan Mode attempts show no verdict. Other modes pass when the score
                        // reaches the passing mark, so a score of 77 against a mark of 75 is PASS,
                        // while 74 is FAIL.
                        if (examMode.equals("Scan Mode")) {
                            status = "Status : -";
                        } else {
                            if (final_score >= passing_mark) {
                                status = "Status : PASS";
                            } else {
                                status = "Status : FAIL";
                            }
                        }
                        textDetails.setText("Date :" + dateStart +
                                "\nScore : " + final_score + "%  " + status + "" +
                                "\nMode : " + examMode );
                        textDetails.setTextSize(15);
                        textDetails.setPadding(0,0,0,5);
                        textDetails.setTextColor(ContextCompat.getColor(getContext(), R.color.textColorPrimary));
                        textDetails.setLayoutParams(detailsViewParams);

                        //end details

                        headerLayout.addView(textDetails);
                        parentLinear.addView(headerLayout);

                        // Cards are appended in the order getExamTakenHistory returns the
                        // attempts.
                        myQuestLinear.addView(parentLinear);
                    }

                }else{
                    TextView noData = new TextView(getContext());
                    noData.setText("No History Found.");
                    noData.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                    noData.setTextSize(20);
                    noData.setGravity(Gravity.CENTER_HORIZONTAL);
                    // Shown in the same container the cards would otherwise fill.
                    myQuestLinear.addView(noData);
                }

            }
        }

        return rootView;
    }

    /**
     * Shows the loaded ad if one is held; otherwise it logs and shows a toast. After a show,
     * onAdShowedFullScreenContent clears the field, so a second call gets the toast.
     */
    public void showInterstitialAd() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(requireActivity());
        } else {
            Log.d("RESULT", "Ad failed to load2");
            Toast.makeText(requireActivity(), "Ad failed to load. Try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    private void loadIntertitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading is asynchronous. The result arrives only in the callbacks below, which set or
        // clear mInterstitialAd.
        InterstitialAd.load(requireActivity(), getString(R.string.intertitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Handle the error
                super.onAdFailedToLoad(loadAdError);
                Log.d("RESULT ADS", "Ad failed to load");
                mInterstitialAd = null;
            }

            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                Log.d("RESULT ADS", "Ad loaded successfully");
                mInterstitialAd = interstitialAd;

                // The full-screen callback is attached as soon as the ad loads, before any call to
                // show.
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        //Move to next activity
                        Log.d("RESULT", "Ad dismissed");

                        // On dismissal, it opens the same History view as the view button, using
                        // the id stored by the last view tap, and then finishes the host.
                        Intent intent = new Intent(getContext(), TopicLoginActivity.class);
                        intent.putExtra("mode", "History");
                        intent.putExtra("exam_taken_tbl_id", sel_exam_taken_id);
                        intent.putExtra("topic_id", 0);
                        intent.putExtra("course_id", 0);
                        intent.putExtra("quest_set", "B");
                        startActivity(intent);
                        requireActivity().finish();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        Log.d("RESULT ADS", "Ad failed to show");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        Log.d("RESULT ADS", "Ad showed successfully");
                        // Cleared once shown, so the same ad object is not shown twice.
                        mInterstitialAd = null;
                    }
                });

            }
        });
    }
}
