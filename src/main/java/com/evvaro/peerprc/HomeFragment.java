/*
 * Builds the home screen's list of courses from the local database and decides from row counts
 * whether it runs as a demo or with licensed content. onCreateView reads the row count from
 * getAllData and the course list from getAllCourses. It seeds the two demo courses through
 * addSampleData when the course table is empty, then adds one button per course whose view id is
 * the course id. A tap reads that id back and starts QuestionDemoActivity or DisplayList with it
 * as the "course_id" extra. When courses exist but fewer than two carry a non-empty device_id,
 * DisplayList opens at once for the first course instead. Both seeding methods write rows whose
 * ids link each answer to a question, each question to a topic and each topic to a course.
 */
package com.evvaro.peerprc;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

/**
 * Each onCreateView call inflates a fresh layout and rebuilds every button from the database, so
 * buttons are not kept between calls.
 */
public class HomeFragment extends Fragment {
    //declare objects
    LinearLayout layout_container;
    /**
     * Looked up and changed only in the demo branch; in the other branches the heading keeps
     * whatever the layout defines.
     */
    TextView tv_examname;
    /**
     * Reassigned for every course in the loops, so after onCreateView it refers to the last button
     * built, or to none if no loop ran.
     */
    Button button;
    /**
     * Boxed Integer; the comparison with 0 below unboxes it, and getCount never returns null, so
     * that unboxing cannot throw.
     */
    Integer cnt;

    Fragment fragment;
    FragmentManager fragmentmanager;
    FragmentTransaction fragmentTransaction;

    //dynamically add buttons
    LinearLayout new_layout;
    /**
     * A new instance is created for each button, so the margins set on one button are never shared
     * with the next.
     */
    LinearLayout.LayoutParams layoutParams;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_home, (ViewGroup) getView(), false);
        // Receives one wrapper LinearLayout per course, in the order getAllCourses returns them.
        layout_container = (LinearLayout)v.findViewById(R.id.competence_layout);
        // Built on the host activity, so requireActivity() throws IllegalStateException if the
        // fragment is not attached yet.
        DatabaseHelper db = new DatabaseHelper(requireActivity());

        // The row count from getAllData decides demo mode. At 0 the demo sample is seeded (into an
        // empty course table) and the heading is switched to the demo notice.
        Cursor allData = db.getAllData();
        // Only the count is used, so the cursor is closed at once and is not held across the rest
        // of the method.
        cnt = allData.getCount();
        allData.close();

        if(cnt == 0) {

            // Always shows 0 here, because this branch runs only when the count is 0.
            Toast.makeText(getContext(), "demo - cnt : " + cnt, Toast.LENGTH_LONG).show();

            // Seeding has to run before getAllCourses below, or the loop finds no courses and adds
            // no buttons. Like the branch below, it seeds only an empty course table: the sample's
            // ids would clash with loaded content and its answers would join those questions.
            if (db.getAllCourses().isEmpty()) {
                addSampleData();
            }
            // The red "failed" colour marks the heading as a demo notice; the other branches never
            // set this colour.
            tv_examname = (TextView)v.findViewById(R.id.exam_name);
            tv_examname.setText("This is a DEMO Version");
            tv_examname.setTextColor(ContextCompat.getColor(getContext(), R.color.failed));

            // Queried again rather than reusing an earlier list, so courses that addSampleData
            // just inserted are included. With an empty table before seeding, this loop sees
            // courses 1 and 2.
            for (Course entry: db.getAllCourses()) {

                // Each course gets its own vertical wrapper holding a single button, and each
                // wrapper is a separate child of layout_container.
                new_layout = new LinearLayout(requireActivity());
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                new_layout.setOrientation(LinearLayout.VERTICAL);

                // setMargins takes pixels, not dp, so the 10 pixel gap on every side varies in
                // size with screen density.
                layoutParams.setMargins(10, 10, 10, 10);

                button = new Button(requireActivity());
                button.setLayoutParams(layoutParams);
                // The course id becomes the view id, and the click listener reads it back with
                // v.getId(), so this id is the only link from a button to its course. For example,
                // demo course 2 gets a button with id 2, and tapping it sends course_id 2.
                button.setId(entry.getId());
                button.setText(entry.getCourse_desc());
                button.setBackgroundResource(R.drawable.btnstyle);
                button.setTextColor(getResources().getColor(R.color.textColorPrimary));

                //set button onclick event to open the course by its id
                button.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        // The v here is the clicked button, not the inflated root v of
                        // onCreateView, which it shadows inside this listener.
                        Integer btn_id = v.getId();

                        // Demo courses open the question screen directly; the licensed branch
                        // below sends the same extra to DisplayList instead.
                        Intent i = new Intent(requireActivity(), QuestionDemoActivity.class);
                        // btn_id is an Integer, so Java overload resolution picks putExtra(String,
                        // Serializable), which applies without unboxing, over putExtra(String,
                        // int). The stored value is still an Integer object.
                        i.putExtra("course_id", btn_id);
                        startActivity(i);
                    }
                });

                new_layout.addView(button);
                // Appending in loop order keeps the on-screen order of the buttons the same as the
                // list order from getAllCourses.
                layout_container.addView(new_layout);
            }
        }
        else {

            // Fetched once and used by both later branches; only the empty case below queries
            // again after seeding.
            List<Course> labels = db.getAllCourses();
            // Rows exist in getAllData but there are no courses. The demo sample is then seeded
            // and listed with demo buttons, but the heading is not switched to the demo notice,
            // unlike the cnt == 0 branch.
            if(labels.isEmpty()){
                addSampleData();

                // Re-queried because labels was read before seeding and is still empty, so
                // iterating it would add no buttons.
                for (Course entry: db.getAllCourses()) {

                    new_layout = new LinearLayout(requireActivity());
                    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    new_layout.setOrientation(LinearLayout.VERTICAL);

                    layoutParams.setMargins(10, 10, 10, 10);

                    button = new Button(requireActivity());
                    button.setLayoutParams(layoutParams);
                    button.setId(entry.getId());
                    button.setText(entry.getCourse_desc());
                    button.setBackgroundResource(R.drawable.btnstyle);
                    button.setTextColor(getResources().getColor(R.color.textColorPrimary));

                    //set button onclick event to open the course by its id
                    button.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            Integer btn_id = v.getId();

                            Intent i = new Intent(requireActivity(), QuestionDemoActivity.class);
                            i.putExtra("course_id", btn_id);
                            startActivity(i);
                        }
                    });

                    new_layout.addView(button);
                    layout_container.addView(new_layout);
                }
            }else if(db.GetCount("course_tbl", " WHERE device_id != ''") > 1){

                // Reached only when GetCount reports two or more courses with a non-empty
                // device_id. Every course in labels gets a button, including any with an empty
                // device_id. For example, the two courses from SampleDataForLicensed give a count
                // of 2, which selects this branch.
                for (Course entry: labels) {

                    new_layout = new LinearLayout(requireActivity());
                    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    new_layout.setOrientation(LinearLayout.VERTICAL);

                    layoutParams.setMargins(10, 10, 10, 10);

                    button = new Button(requireActivity());
                    button.setLayoutParams(layoutParams);
                    button.setId(entry.getId());
                    button.setText(entry.getCourse_desc());
                    button.setBackgroundResource(R.drawable.btnstyle);
                    button.setTextColor(getResources().getColor(R.color.textColorPrimary));

                    //set button onclick event to open the course by its id
                    button.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            Integer btn_id = v.getId();
                            if(btn_id == null) {
                                Toast.makeText(getContext(), "No Competence to display", Toast.LENGTH_LONG).show();
                            }else {
                                // Licensed courses go through DisplayList rather than straight to
                                // the questions, with the same "course_id" key as the demo
                                // buttons.
                                Intent i = new Intent(requireActivity(), DisplayList.class);
                                i.putExtra("course_id", btn_id);
                                startActivity(i);
                            }
                        }
                    });

                    new_layout.addView(button);
                    layout_container.addView(new_layout);
                }
            }else{
                // Reached when courses exist but at most one has a non-empty device_id, such as
                // the two demo courses alone (count 0). No button is added here, so the returned
                // view keeps an empty container, and DisplayList is started for the first course
                // in labels only, so the screens do not stack.
                for (Course entry: labels) {
                    Integer btn_id = entry.getId();
                    Intent i = new Intent(requireActivity(), DisplayList.class);
                    i.putExtra("course_id", btn_id);
                    startActivity(i);
                    break;
                }
            }

        }


        // Returned in every branch, including the one that has just started DisplayList, so the
        // fragment still shows its inflated layout beneath the new screen.
        return v;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Only the superclass call runs here; all view setup happens in onCreateView.
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Builds a cancelable dialog with a title and message but no buttons, so the user dismisses it
     * with back or a touch outside. It needs the fragment attached, because it builds on
     * getContext().
     */
    public void showMessage(String title, String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.show();
    }


    /* co_ref, course_short_desc, course_desc, device_id*/
public void addSampleData(){
    // Opens its own DatabaseHelper on getContext() instead of reusing the caller's helper;
    // onCreateView reads the courses again after this returns.
    DatabaseHelper db = new DatabaseHelper(getContext());

    Integer course_id1 = 1;
    // The empty device_id keeps both demo courses out of the GetCount device_id check in
    // onCreateView. The ids 1 and 2 become the view ids of their buttons.
    db.addNewCourse(course_id1, "DM", "DECK OPERATIONAL SAMPLE", "");

    Integer course_id2 = 2;
    db.addNewCourse(course_id2, "EP", "ENGINE OPERATIONAL SAMPLE", "");
//====== ADD Topics ======//
/*topic_id     topic_name      assessment_count      ave_min     total_question      topic_course_id      device_id   status*/

    Integer topic_id1 = 1;
    // Arguments follow the column comment above: assessment count 5, average minutes 4,
    // total_question 1. The topic is linked to course 1 through topic_course_id.
    Integer assessment1 = 5, ave_min1 = 4, total_q1 = 1;
    String topic_name1 = "C1 - Plan and conduct a passage and determine position";

    //navigation topic
    db.addTopic(topic_id1, topic_name1, assessment1, ave_min1, total_q1, course_id1, "", "Y");

    Integer topic_id2 = 2;
    Integer assessment2 = 5, ave_min2 = 4, total_q2 = 1;
    // The second topic belongs to course 2, so questions under topic 2 appear under the engine
    // sample course.
    String topic_name2 = "C1 - Maintain a safe engineering watch";

    db.addTopic(topic_id2, topic_name2, assessment2, ave_min2, total_q2, course_id2, "", "Y");


    //====== ADD Deck Operational Sample Questions ======//
    Integer qstn_id1 = 1, qstn_topic_id1 = 1;
    // Questions 1 to 5 all use topic 1, linking them to course 1. The second argument is empty
    // here, in the slot where SampleDataForLicensed passes its device_id string.
    String qstn_text1 = "A vessel may use any sound or light signals to attract the attention of another vessel as long as __________.";
    String qstn_indicator1 = "A";
    db.addQuestion(qstn_id1, "", qstn_text1, qstn_topic_id1, qstn_indicator1, "");

    Integer qstn_id2 = 2, qstn_topic_id2 = 1;
    // Every demo question gets indicator "A" and an empty last argument; only the id, the text and
    // the topic differ from one question to the next.
    String qstn_text2 = "Which vessel would NOT sound a fog signal of one prolonged and two short blasts?";
    String qstn_indicator2 = "A";
    db.addQuestion(qstn_id2, "", qstn_text2, qstn_topic_id2, qstn_indicator2, "");

    Integer qstn_id3 = 3, qstn_topic_id3 = 1;
    String qstn_text3 = "Which signal may be sounded ONLY by vessels in restricted visibility?";
    String qstn_indicator3 = "A";
    db.addQuestion(qstn_id3, "", qstn_text3, qstn_topic_id3, qstn_indicator3, "");

    Integer qstn_id4 = 4, qstn_topic_id4 = 1;
    String qstn_text4 = "You are underway on the high seas in restricted visibility. You hear a fog signal of one prolonged and two short blasts. It could be any of the following EXCEPT a vessel __________.";
    String qstn_indicator4 = "A";
    db.addQuestion(qstn_id4, "", qstn_text4, qstn_topic_id4, qstn_indicator4, "");

    Integer qstn_id5 = 5, qstn_topic_id5 = 1;
    String qstn_text5 = "Your vessel is backing out of a slip in a harbor. Visibility is restricted. You should sound __________.";
    String qstn_indicator5 = "A";
    db.addQuestion(qstn_id5, "", qstn_text5, qstn_topic_id5, qstn_indicator5, "");


    //====== ADD Engine Operational Sample Questions ======//
    Integer qstn_id6 = 6, qstn_topic_id6 = 2;
    // Questions 6 to 10 switch to topic 2 and so hang under course 2. They keep the same pattern
    // of indicator and empty strings as the first five.
    String qstn_text6 = "Oil discharge in large quantities form ______ which will affect birds at sea and may strand on beaches if these do not disperse into the water as water droplets before reaching shore:";
    String qstn_indicator6 = "A";
    db.addQuestion(qstn_id6, "", qstn_text6, qstn_topic_id6, qstn_indicator6, "");

    Integer qstn_id7 = 7, qstn_topic_id7 = 2;
    String qstn_text7 = "Which of the following statements concerning immersion suits is correct?";
    String qstn_indicator7 = "A";
    db.addQuestion(qstn_id7, "", qstn_text7, qstn_topic_id7, qstn_indicator7, "");

    Integer qstn_id8 = 8, qstn_topic_id8 = 2;
    String qstn_text8 = "The external floatation bladder on an immersion suit should be inflated ____________.";
    String qstn_indicator8 = "A";
    db.addQuestion(qstn_id8, "", qstn_text8, qstn_topic_id8, qstn_indicator8, "");

    Integer qstn_id9 = 9, qstn_topic_id9 = 2;
    String qstn_text9 = "Which of the following statements is TRUE concerning lifejackets?";
    String qstn_indicator9 = "A";
    db.addQuestion(qstn_id9, "", qstn_text9, qstn_topic_id9, qstn_indicator9, "");

    Integer qstn_id10 = 10, qstn_topic_id10 = 2;
    String qstn_text10 = "Topping lifts and runners supporting flexible cargo hoses should be made fast to the ____________.";
    String qstn_indicator10 = "A";
    db.addQuestion(qstn_id10, "", qstn_text10, qstn_topic_id10, qstn_indicator10, "");


    //======= ADD Answers =======//

    Integer ans_id = 1, qstn_id = 1;
    // Each question gets exactly four answers with consecutive ids, and the first of each four is
    // the only one marked "Y". So answer n belongs to question (n + 3) / 4 in integer division:
    // answer 1 gives (1 + 3) / 4 = 1, and answer 21 gives 24 / 4 = 6.
    String ans_text = "the signal cannot be mistaken for a signal authorized by the Rules", ans_status1 = "Y";
    db.addAnswer(ans_id, qstn_id, ans_text, ans_status1);

    // ans_id, qstn_id and ans_text are reassigned in place for each answer, while each status gets
    // its own new local variable.
    ans_id = 2; qstn_id = 1;
    ans_text = "red and green lights are not used";
    String ans_status2 = "N";
    db.addAnswer(ans_id, qstn_id, ans_text, ans_status2);

    ans_id = 3; qstn_id = 1;
    ans_text = "the vessel signals such intentions over the radiotelephone";
    String ans_status3 = "N";
    db.addAnswer(ans_id, qstn_id, ans_text, ans_status3);

    ans_id = 4; qstn_id = 1;
    ans_text = "it is one of those listed under Annex IV of the Collision Regulations";
    String ans_status4 = "N";
    db.addAnswer(ans_id, qstn_id, ans_text, ans_status4);

    // Answers 5 to 8 move to question 2, keeping the pattern of four answers per question with the
    // first one marked "Y".
    ans_id = 5; qstn_id = 2;
    ans_text = "A vessel being towed";
    String ans_status5 = "Y";
    db.addAnswer(ans_id, qstn_id, ans_text, ans_status5);

    ans_id = 6; qstn_id = 2;
    ans_text = "A vessel not under command";
    String ans_status6 = "N";
    db.addAnswer(ans_id, qstn_id, ans_text, ans_status6);

    ans_id = 7; qstn_id = 2;
    ans_text = "A vessel constrained by her draft";
    String ans_status7 = "N";
    db.addAnswer(ans_id, qstn_id, ans_text, ans_status7);

    ans_id = 8; qstn_id = 2;
    ans_text = "A vessel sailing";
    String ans_status8 = "N";
    db.addAnswer(ans_id, qstn_id, ans_text, ans_status8);

    // Answers 9 to 12 belong to question 3; again only the first of the four carries status "Y".
    ans_id = 9; qstn_id = 3;
    ans_text = "Four short blasts";
    String ans_status9 = "Y";
    db.addAnswer(ans_id, qstn_id, ans_text, ans_status9);

    ans_id = 10; qstn_id = 3;
    ans_text = "One prolonged, one short, one prolonged, and one short blast, in that order";
    String ans_status10 = "N";
    db.addAnswer(ans_id, qstn_id, ans_text, ans_status10);

    ans_id = 11; qstn_id = 3;
    ans_text = "At least five short and rapid blasts";
    String ans_status11 = "N";
    db.addAnswer(ans_id, qstn_id, ans_text, ans_status11);

    ans_id = 12; qstn_id = 3;
    ans_text = "Two short blasts";
    String ans_status12 = "N";
    db.addAnswer(ans_id, qstn_id, ans_text, ans_status12);

    ans_id = 13; qstn_id = 4;
    ans_text = "being towed";
    String ans_status13 = "Y";
    db.addAnswer(ans_id, qstn_id, ans_text, ans_status13);

    ans_id = 14; qstn_id = 4;
    ans_text = "minesweeping";
    String ans_status14 = "N";
    db.addAnswer(ans_id, qstn_id, ans_text, ans_status14);

    ans_id = 15; qstn_id = 4;
    ans_text = "engaged in fishing";
    String ans_status15 = "N";
    db.addAnswer(ans_id, qstn_id, ans_text, ans_status15);

    ans_id = 16; qstn_id = 4;
    ans_text = "constrained by her draft";
    String ans_status16 = "N";
    db.addAnswer(ans_id, qstn_id, ans_text, ans_status16);

    ans_id = 17; qstn_id = 5;
    ans_text = "one prolonged blast only";
    String ans_status17 = "Y";
    db.addAnswer(ans_id, qstn_id, ans_text, ans_status17);

    ans_id = 18; qstn_id = 5;
    ans_text = "one long blast only";
    String ans_status18 = "N";
    db.addAnswer(ans_id, qstn_id, ans_text, ans_status18);

    ans_id = 19; qstn_id = 5;
    ans_text = "one prolonged blast followed by three short blasts when leaving the slip";
    String ans_status19 = "N";
    db.addAnswer(ans_id, qstn_id, ans_text, ans_status19);

    ans_id = 20; qstn_id = 5;
    ans_text = "the danger signal";
    String ans_status20 = "N";
    db.addAnswer(ans_id, qstn_id, ans_text, ans_status20);

    // Answer 21 starts the engine sample answers, tied to question 6 and so, through topic 2, to
    // course 2.
    ans_id = 21; qstn_id = 6;
    ans_text = "slicks";
    String ans_status21 = "Y";
    db.addAnswer(ans_id, qstn_id, ans_text, ans_status21);

    ans_id = 22; qstn_id = 6;
    ans_text = "patches";
    String ans_status22 = "N";
    db.addAnswer(ans_id, qstn_id, ans_text, ans_status22);

    ans_id = 23; qstn_id = 6;
    ans_text = "spills";
    String ans_status23 = "N";
    db.addAnswer(ans_id, qstn_id, ans_text, ans_status23);

    ans_id = 24; qstn_id = 6;
    ans_text = "emulsions";
    String ans_status24 = "N";
    db.addAnswer(ans_id, qstn_id, ans_text, ans_status24);

    ans_id = 25; qstn_id = 7;
    ans_text = "The suits provide for limited body movement such as walking, climbing a ladder, and picking up small objects like a pencil.";
    String ans_status25 = "Y";
    db.addAnswer(ans_id, qstn_id, ans_text, ans_status25);

    ans_id = 26; qstn_id = 7;
    ans_text = "All models will automatically turn an unconscious person faceup in the water.";
    String ans_status26 = "N";
    db.addAnswer(ans_id, qstn_id, ans_text, ans_status26);

    ans_id = 27; qstn_id = 7;
    ans_text = "The immersion suit seals in all body heat and provides protection against hypothermia for weeks.";
    String ans_status27 = "N";
    db.addAnswer(ans_id, qstn_id, ans_text, ans_status27);

    ans_id = 28; qstn_id = 7;
    ans_text = "The suit is flameproof and provides protection to the wearer while swimming through burning oil.";
    String ans_status28 = "N";
    db.addAnswer(ans_id, qstn_id, ans_text, ans_status28);

    // Answers 29 to 32 belong to question 8; (29 + 3) / 4 = 8 confirms the mapping for the first
    // of them.
    ans_id = 29; qstn_id = 8;
    ans_text = "after you enter the water";
    String ans_status29 = "Y";
    db.addAnswer(ans_id, qstn_id, ans_text, ans_status29);

    ans_id = 30; qstn_id = 8;
    ans_text = "before you enter the water";
    String ans_status30 = "N";
    db.addAnswer(ans_id, qstn_id, ans_text, ans_status30);

    ans_id = 31; qstn_id = 8;
    ans_text = "after one hour in the water";
    String ans_status31 = "N";
    db.addAnswer(ans_id, qstn_id, ans_text, ans_status31);

    ans_id = 32; qstn_id = 8;
    ans_text = "after you notice that your suit is losing buoyancy";
    String ans_status32 = "N";
    db.addAnswer(ans_id, qstn_id, ans_text, ans_status32);

    ans_id = 33; qstn_id = 9;
    ans_text = "Kapok lifejackets must have plastic-covered pad inserts.";
    String ans_status33 = "Y";
    db.addAnswer(ans_id, qstn_id, ans_text, ans_status33);

    ans_id = 34; qstn_id = 9;
    ans_text = "Buoyant vests may be substituted for lifejackets.";
    String ans_status34 = "N";
    db.addAnswer(ans_id, qstn_id, ans_text, ans_status34);

    ans_id = 35; qstn_id = 9;
    ans_text = "Lifejackets must always be worn with the same side facing outwards.";
    String ans_status35 = "N";
    db.addAnswer(ans_id, qstn_id, ans_text, ans_status35);

    ans_id = 36; qstn_id = 9;
    ans_text = "Lifejackets are not designed to turn a persons face clear of the water when unconscious.";
    String ans_status36 = "N";
    db.addAnswer(ans_id, qstn_id, ans_text, ans_status36);

    ans_id = 37; qstn_id = 10;
    ans_text = "cleats";
    String ans_status37 = "Y";
    db.addAnswer(ans_id, qstn_id, ans_text, ans_status37);

    ans_id = 38; qstn_id = 10;
    ans_text = "capstan";
    String ans_status38 = "N";
    db.addAnswer(ans_id, qstn_id, ans_text, ans_status38);

    ans_id = 39; qstn_id = 10;
    ans_text = "gypsy head";
    String ans_status39 = "N";
    db.addAnswer(ans_id, qstn_id, ans_text, ans_status39);

    // The last answer id is 40, which equals 10 questions times 4 answers. This leaves no id gaps
    // for questions 1 to 10.
    ans_id = 40; qstn_id = 10;
    ans_text = "manifold riser";
    String ans_status40 = "N";
    db.addAnswer(ans_id, qstn_id, ans_text, ans_status40);

}
// Sample data for Licensed.
    public void SampleDataForLicensed() {
        // Like addSampleData, this opens its own helper on getContext(), so the fragment must be
        // attached when it runs.
        DatabaseHelper db = new DatabaseHelper(getContext());

        // These ids are far above the demo ids 1 and 2, and still below Integer.MAX_VALUE
        // (2147483647). Both courses share one non-empty device_id, so together they make GetCount
        // return 2 and select the licensed button branch in onCreateView.
        Integer course_id1 = 2017110001;
        db.addNewCourse(course_id1, "DO", "Deck Operational", "1086b9a62c47f6b");

        Integer course_id2 = 2017110002;
        db.addNewCourse(course_id2, "EO", "Engine Operational", "1086b9a62c47f6b");
//====== ADD Deck Operational Topics ======//
        /*topic_id     topic_name      assessment_count      ave_min     total_question      topic_course_id      device_id   status*/

        Integer topic_id1 = 2017110001;
        // All nineteen topics below are linked to course_id1, and none to course_id2. In each one,
        // total_question equals the number after "C" in the topic name; here C14 has
        // total_question 14.
        Integer assessment1 = 5, ave_min1 = 4, total_q1 = 14;
        String topic_name1 = "C14 - Prevent, control and fight fires on board";

        db.addTopic(topic_id1, topic_name1, assessment1, ave_min1, total_q1,
                course_id1, "1086b9a62c47f6b", "Y");

        Integer topic_id2 = 2017110002;
        Integer assessment2 = 5, ave_min2 = 4, total_q2 = 4;
        String topic_name2 = "C4 - Use of ECDIS to maintain safety of navigation";

        db.addTopic(topic_id2, topic_name2, assessment2, ave_min2, total_q2,
                course_id1, "1086b9a62c47f6b", "Y");

        Integer topic_id3 = 2017110003;
        // The argument order is the same as in every other topic; only the assessment count, the
        // average minutes and total_question change from topic to topic.
        Integer assessment3 = 20, ave_min3 = 16, total_q3 = 1;
        String topic_name3 = "C1 - Plan and conduct a passage and determine position";

        db.addTopic(topic_id3, topic_name3, assessment3, ave_min3, total_q3,
                course_id1, "1086b9a62c47f6b", "Y");

        Integer topic_id4 = 2017110004;
        Integer assessment4 = 10, ave_min4 = 7, total_q4 = 5;
        String topic_name4 = "C5 - Respond to emergencies";

        db.addTopic(topic_id4, topic_name4, assessment4, ave_min4, total_q4,
                course_id1, "1086b9a62c47f6b", "Y");

        Integer topic_id5 = 2017110005;
        Integer assessment5 = 5, ave_min5 = 4, total_q5 = 6;
        String topic_name5 = "C6 - Respond to a distress signal at sea";

        db.addTopic(topic_id5, topic_name5, assessment5, ave_min5, total_q5,
                course_id1, "1086b9a62c47f6b", "Y");

        Integer topic_id6 = 2017110006;
        Integer assessment6 = 5, ave_min6 = 4, total_q6 = 7;
        String topic_name6 = "C7 - Use the IMO SMCP and use English";

        db.addTopic(topic_id6, topic_name6, assessment6, ave_min6, total_q6,
                course_id1, "1086b9a62c47f6b", "Y");

        Integer topic_id7 = 2017110007;
        Integer assessment7 = 5, ave_min7 = 4, total_q7 = 15;
        String topic_name7 = "C15 - Operate life-saving appliances";

        db.addTopic(topic_id7, topic_name7, assessment7, ave_min7, total_q7,
                course_id1, "1086b9a62c47f6b", "Y");

        Integer topic_id8 = 2017110008;
        Integer assessment8 = 10, ave_min8 = 7, total_q8 = 8;
        String topic_name8 = "C8 - Transmit and receive information by visual signaling";

        db.addTopic(topic_id8, topic_name8, assessment8, ave_min8, total_q8,
                course_id1, "1086b9a62c47f6b", "Y");

        Integer topic_id9 = 2017110009;
        Integer assessment9 = 5, ave_min9 = 4, total_q9 = 16;
        String topic_name9 = "C16 - Apply medical first aid on board ship";

        db.addTopic(topic_id9, topic_name9, assessment9, ave_min9, total_q9,
                course_id1, "1086b9a62c47f6b", "Y");

        Integer topic_id10 = 2017110010;
        Integer assessment10 = 10, ave_min10 = 7, total_q10 = 9;
        String topic_name10 = "C9 - Maneuver the ship";

        db.addTopic(topic_id10, topic_name10, assessment10, ave_min10, total_q10,
                course_id1, "1086b9a62c47f6b", "Y");

        Integer topic_id11 = 2017110011;
        Integer assessment11 = 10, ave_min11 = 7, total_q11 = 17;
        String topic_name11 = "C17 - Monitor compliance with legislative requirements";

        db.addTopic(topic_id11, topic_name11, assessment11, ave_min11, total_q11,
                course_id1, "1086b9a62c47f6b", "Y");

        Integer topic_id12 = 2017110012;
        // Topic ids run consecutively from 2017110001 to 2017110019, in the same order as the
        // variable suffixes 1 to 19.
        Integer assessment12 = 20, ave_min12 = 18, total_q12 = 2;
        String topic_name12 = "C2 - Maintain a safe navigational watch";

        db.addTopic(topic_id12, topic_name12, assessment12, ave_min12, total_q12,
                course_id1, "1086b9a62c47f6b", "Y");

        Integer topic_id13 = 2017110013;
        Integer assessment13 = 5, ave_min13 = 4, total_q13 = 19;
        String topic_name13 = "C19 - Contribute to safety of personnel and ship";

        db.addTopic(topic_id13, topic_name13, assessment13, ave_min13, total_q13,
                course_id1, "1086b9a62c47f6b", "Y");

        Integer topic_id14 = 2017110014;
        Integer assessment14 = 30, ave_min14 = 21, total_q14 = 10;
        String topic_name14 = "C10 - Monitor the loading, stowage, securing and care during the voyage and the unloading of cargoes";

        db.addTopic(topic_id14, topic_name14, assessment14, ave_min14, total_q14,
                course_id1, "1086b9a62c47f6b", "Y");

        Integer topic_id15 = 2017110015;
        Integer assessment15 = 5, ave_min15 = 4, total_q15 = 18;
        String topic_name15 = "C18 - Application of leadership and teamworking skills";

        db.addTopic(topic_id15, topic_name15, assessment15, ave_min15, total_q15,
                course_id1, "1086b9a62c47f6b", "Y");

        Integer topic_id16 = 2017110016;
        Integer assessment16 = 20, ave_min16 = 14, total_q16 = 11;
        String topic_name16 = "C11 - Inspect  and report defects and damage to cargo spaces, hatch covers and ballast tanks";

        db.addTopic(topic_id16, topic_name16, assessment16, ave_min16, total_q16,
                course_id1, "1086b9a62c47f6b", "Y");

        Integer topic_id17 = 2017110017;
        Integer assessment17 = 10, ave_min17 = 7, total_q17 = 12;
        String topic_name17 = "C12 - Ensure compliance with pollution-prevention requirements";

        db.addTopic(topic_id17, topic_name17, assessment17, ave_min17, total_q17,
                course_id1, "1086b9a62c47f6b", "Y");

        Integer topic_id18 = 2017110018;
        Integer assessment18 = 5, ave_min18 = 4, total_q18 = 3;
        String topic_name18 = "C3 - Use of Radar and ARPA for the safety of navigation";

        db.addTopic(topic_id18, topic_name18, assessment18, ave_min18, total_q18,
                course_id1, "1086b9a62c47f6b", "Y");

        Integer topic_id19 = 2017110019;
        // total_question 13 matches the C13 in this topic's name, so the rule holds for all
        // nineteen topics.
        Integer assessment19 = 20, ave_min19 = 7, total_q19 = 13;
        String topic_name19 = "C13 - Maintain seaworthiness of the ship";

        db.addTopic(topic_id19, topic_name19, assessment19, ave_min19, total_q19,
                course_id1, "1086b9a62c47f6b", "Y");


        //======== ADD questions ========//

        Integer qstn_id1 = 2017110001, qstn_topic_id1 = 2017110001;
        // Unlike the demo texts, the licensed question and answer texts are stored with '+' in
        // place of spaces and percent escapes for punctuation. Whatever reads them gets that form
        // from the database.
        String qstn_text1 = "Fire+hose+stations+shall+be+marked+in+red+letters+and+figures+such+as+Fire+Station+No.+%221%22%2C+%222%22%2C+%223%22%2C+etc.+The+height+of+the+letters+and+figures+must+be+at+least+__________.";
        String qstn_indicator1 = "A";
        db.addQuestion(qstn_id1, "1086b9a62c47f6b", qstn_text1, qstn_topic_id1, qstn_indicator1, "");

        // Questions 2017110001 to 2017110005 all use topic 2017110001, so every licensed sample
        // question sits under the first topic of course_id1.
        Integer qstn_id2 = 2017110002, qstn_topic_id2 = 2017110001;
        String qstn_text2 = "When+two+fire+hose+teams+are+attacking+a+fire+they+should+__________.";
        String qstn_indicator2 = "A";
        db.addQuestion(qstn_id2, "1086b9a62c47f6b", qstn_text2, qstn_topic_id2, qstn_indicator2, "");

        Integer qstn_id3 = 2017110003, qstn_topic_id3 = 2017110001;
        String qstn_text3 = "You+are+fighting+a+fire+in+the+electrical+switchboard+in+the+engine+room.+You+should+secure+the+power%2C+then+__________.";
        String qstn_indicator3 = "A";
        db.addQuestion(qstn_id3, "1086b9a62c47f6b", qstn_text3, qstn_topic_id3, qstn_indicator3, "");

        Integer qstn_id4 = 2017110004, qstn_topic_id4 = 2017110001;
        String qstn_text4 = "On+cargo+and+miscellaneous+vessels+what+is+NOT+a+required+part+of+the+fireman%27s+outfit%3F";
        String qstn_indicator4 = "A";
        db.addQuestion(qstn_id4, "1086b9a62c47f6b", qstn_text4, qstn_topic_id4, qstn_indicator4, "");

        Integer qstn_id5 = 2017110005, qstn_topic_id5 = 2017110001;
        String qstn_text5 = "The+minimum+concentration+of+a+vapor+in+air+which+can+form+an+explosive+mixture+is+called+the+__________.";
        String qstn_indicator5 = "A";
        db.addQuestion(qstn_id5, "1086b9a62c47f6b", qstn_text5, qstn_topic_id5, qstn_indicator5, "");


        //=========== Add Answers ======//
        Integer ans_id = 2017110001, qstn_id = 2017110001;
        // The demo layout repeats here: four answers per question with consecutive ids, and only
        // the first of each four marked "Y". Taking the offset k = ans_id − 2017110000, the
        // question is 2017110000 + (k + 3) / 4. For example, answer 2017110013 has k = 13, giving
        // 16 / 4 = 4 and question 2017110004.
        String ans_text = "2+inches", ans_status1 = "Y";
        db.addAnswer(ans_id, qstn_id, ans_text, ans_status1);

        ans_id = 2017110002; qstn_id = 2017110001;
        ans_text = "1%2F2+inch";
        String ans_status2 = "N";
        db.addAnswer(ans_id, qstn_id, ans_text, ans_status2);

        ans_id = 2017110003; qstn_id = 2017110001;
        ans_text = "1+inch";
        String ans_status3 = "N";
        db.addAnswer(ans_id, qstn_id, ans_text, ans_status3);

        ans_id = 2017110004; qstn_id = 2017110001;
        ans_text = "1-1%2F2+inches";
        String ans_status4 = "N";
        db.addAnswer(ans_id, qstn_id, ans_text, ans_status4);

        ans_id = 2017110005; qstn_id = 2017110002;
        ans_text = "not+attack+the+fire+from+opposite+sides";
        String ans_status5 = "Y";
        db.addAnswer(ans_id, qstn_id, ans_text, ans_status5);

        ans_id = 2017110006; qstn_id = 2017110002;
        ans_text = "use+different+fire+hose+pressures";
        String ans_status6 = "N";
        db.addAnswer(ans_id, qstn_id, ans_text, ans_status6);

        ans_id = 2017110007; qstn_id = 2017110002;
        ans_text = "use+fire+hoses+of+different+sizes";
        String ans_status7 = "N";
        db.addAnswer(ans_id, qstn_id, ans_text, ans_status7);

        ans_id = 2017110008; qstn_id = 2017110002;
        ans_text = "not+wear+protective+clothing";
        String ans_status8 = "N";
        db.addAnswer(ans_id, qstn_id, ans_text, ans_status8);

        // Answers with offsets 9 to 12 belong to the third licensed question, 2017110003.
        ans_id = 2017110009; qstn_id = 2017110003;
        ans_text = "use+a+portable+CO2+extinguisher";
        String ans_status9 = "Y";
        db.addAnswer(ans_id, qstn_id, ans_text, ans_status9);

        ans_id = 2017110010; qstn_id = 2017110003;
        ans_text = "use+a+portable+foam+extinguisher";
        String ans_status10 = "N";
        db.addAnswer(ans_id, qstn_id, ans_text, ans_status10);

        ans_id = 2017110011; qstn_id = 2017110003;
        ans_text = "use+a+low-velocity+fog+adapter+with+the+fire+hose";
        String ans_status11 = "N";
        db.addAnswer(ans_id, qstn_id, ans_text, ans_status11);

        ans_id = 2017110012; qstn_id = 2017110003;
        ans_text = "determine+the+cause+of+the+fire";
        String ans_status12 = "N";
        db.addAnswer(ans_id, qstn_id, ans_text, ans_status12);

        ans_id = 2017110013; qstn_id = 2017110004;
        ans_text = "Combustible+gas+indicator";
        String ans_status13 = "Y";
        db.addAnswer(ans_id, qstn_id, ans_text, ans_status13);

        ans_id = 2017110014; qstn_id = 2017110004;
        ans_text = "Self-contained+breathing+apparatus+with+a+lifeline+attached";
        String ans_status14 = "N";
        db.addAnswer(ans_id, qstn_id, ans_text, ans_status14);

        ans_id = 2017110015; qstn_id = 2017110004;
        ans_text = "Rigid+helmet%2C+boots%2C+and+gloves";
        String ans_status15 = "N";
        db.addAnswer(ans_id, qstn_id, ans_text, ans_status15);

        ans_id = 2017110016; qstn_id = 2017110004;
        ans_text = "Flame+safety+lamp";
        String ans_status16 = "N";
        db.addAnswer(ans_id, qstn_id, ans_text, ans_status16);

        // Offsets 17 to 20 cover the fifth and last licensed question. This ends at 20 answers for
        // 5 questions.
        ans_id = 2017110017; qstn_id = 2017110005;
        ans_text = "lower+explosive+limit+%28LEL%29";
        String ans_status17 = "Y";
        db.addAnswer(ans_id, qstn_id, ans_text, ans_status17);

        ans_id = 2017110018; qstn_id = 2017110005;
        ans_text = "auto-ignition+point";
        String ans_status18 = "N";
        db.addAnswer(ans_id, qstn_id, ans_text, ans_status18);

        ans_id = 2017110019; qstn_id = 2017110005;
        ans_text = "flash+point";
        String ans_status19 = "N";
        db.addAnswer(ans_id, qstn_id, ans_text, ans_status19);

        ans_id = 2017110020; qstn_id = 2017110005;
        ans_text = "threshold+limit+value+%28TLV%29";
        String ans_status20 = "N";
        db.addAnswer(ans_id, qstn_id, ans_text, ans_status20);

    }

}
