/*
 * Covers both tabs of HistoryActivity, finished exams and unfinished sessions, by seeding exam
 * rows through DatabaseHelper and then clicking through the screens. exam() writes an exam record,
 * builds its questions with the generator for its mode and stores chosen answers. tab(), button(),
 * through() and confirm() find a tab's fragment and a row's buttons, pass the TopicLoginActivity
 * gate and accept delete dialogs. The first test reviews a finished Scan exam and deletes exams;
 * the second resumes each mode's session at its first unanswered item and deletes sessions. Every
 * test starts from the activated licence written in @Before.
 */
package com.evvaro.peerprc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URLDecoder;
import java.util.List;

/** Jobs 12 and 13: the history of finished exams and the unfinished sessions, each behind the gate. */
@RunWith(RobolectricTestRunner.class)
public class HistorySessionTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Radio ids of the training screen's four options in A to D order, indexed with
     * "ABCD".indexOf, so "C" picks the third id.
     */
    private static final int[] OPTIONS = {R.id.rb_VSTMoption1, R.id.rb_VSTMoption2, R.id.rb_VSTMoption3, R.id.rb_VSTMoption4};
    private DatabaseHelper db;

    @Before
    public void host() throws Exception {
        TestHost.server(null);
        TestHost.device(ctx);
        TestHost.activate(ctx, "2099-12-31", "Y");
        db = new DatabaseHelper(ctx);
    }

    /** An exam as the study screens write it, on topic row `topic`, with its first `answered` questions answered. */
    private int exam(String mode, int topic, int answered, int right, String done) {
        // One past the highest existing id, so exams seeded in one test get consecutive ids in
        // call order.
        int id = db.selectMax("exam_taken_tbl", "id", "") + 1;
        String code = db.selectValue(topic, "topic_tbl", "topic_id");
        String subject = db.selectValue(topic, "topic_tbl", "subject_id");
        String sid = db.newId();
        // The record is written before the questions because each generator below is handed its id
        // and session id.
        db.addExamTaken(id, topic, 4, 75, 0, "N", 0, 0, mode, 0, sid, subject);
        // Scan Mode uses the ordered generator and Practice Mode the random one; any other mode
        // string, not only Assessment Mode, falls through to the custom generator.
        if (mode.equals("Scan Mode")) {
            db.AutoCreateQuestions(code, id, "Student", "Y", "B", subject, "topic_tbl", sid);
        } else if (mode.equals("Practice Mode")) {
            db.AutoCreateQuestionsRandom(code, id, "Student", "Y", "B", subject, "topic_tbl", sid);
        } else {
            db.AutoCreateCustomQuestions(code, id, "N", 4, "Y", "Y", "Student", "Y", "B", subject, "topic_tbl", sid);
        }
        // Assessment questions are read in stored order and the others by code_quest ascending,
        // which fixes which rows count as the first `answered` ones.
        List<ExamTakenQuestions> qs = db.getExamTakenQuestions(id, mode.equals("Assessment Mode") ? "" : " code_quest ASC");
        // `answered` must not exceed the number of generated questions, or qs.get throws.
        for (int i = 0; i < answered; i++) {
            String c = qs.get(i).getExamTakenQuestionsCorrectAnswer();
            ContentValues v = new ContentValues();
            // The first `right` rows get the correct letter and the rest a wrong one, "B" when the
            // answer is "A" and "A" otherwise. With answered 4 and right 3, three rows are correct
            // and one is wrong.
            v.put("selected_answer", i < right ? c : c.equals("A") ? "B" : "A");
            db.getWritableDatabase().update("exam_taken_quest_tbl", v, "id = ?", new String[]{"" + qs.get(i).getExamTakenQuestionsId()});
        }
        // `right` is passed as the score, and a done flag of "N" is what keeps the exam among the
        // unfinished sessions.
        db.UpdateExamTaken(id, right, 120000, done);
        return id;
    }

    private static Fragment tab(HistoryActivity history, int position) {
        for (Fragment f : history.getSupportFragmentManager().getFragments()) {
            // Position 0 takes the HistoryFragment, and any other position takes the first
            // fragment that is not one. This only works while the activity holds just its two tab
            // fragments.
            if ((position == 0) == (f instanceof HistoryFragment)) {
                return f;
            }
        }
        throw new AssertionError("no tab " + position);
    }

    /** The eye (0) or delete (1) button of the tab's row that names `desc`. */
    private static View button(Fragment tab, String desc, int which) {
        // Each child of the list wraps a row, and the row's first TextView holds the description
        // matched below.
        ViewGroup list = tab.getView().findViewById(tab instanceof HistoryFragment ? R.id.linear_history_licensed : R.id.linear_session_licensed);
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup line = (ViewGroup) ((ViewGroup) list.getChildAt(i)).getChildAt(0);
            if (((TextView) line.getChildAt(0)).getText().toString().equals(desc)) {
                // The eye and delete buttons are the row's last two children, so which 0 takes the
                // second to last and which 1 the last. In a row of five children that is index 3
                // or index 4.
                return line.getChildAt(line.getChildCount() - 2 + which);
            }
        }
        throw new AssertionError("no row " + desc);
    }

    /**
     * Fails unless the gate opens first; after its continue button it returns whatever screen the
     * gate starts.
     */
    private static Activity through(Activity from) {
        Activity gate = TestHost.follow(from, 5000);
        assertTrue(gate instanceof TopicLoginActivity);
        gate.findViewById(R.id.btn_continue).performClick();
        return TestHost.follow(gate, 5000);
    }

    private static HistoryActivity confirm(Activity history, boolean sessionsTab) {
        // Accepting the dialog carries out the delete and reopens history.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        HistoryActivity again = (HistoryActivity) TestHost.follow(history, 5000);
        // The default passed to getBooleanExtra is the opposite of the expected value, so a
        // missing tabIndex extra fails the check.
        assertEquals(sessionsTab, again.getIntent().getBooleanExtra("tabIndex", !sessionsTab));
        assertEquals(sessionsTab ? 1 : 0, ((ViewPager) again.findViewById(R.id.viewPager)).getCurrentItem());
        return again;
    }

    private static String question(int examId, int offset) throws Exception {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // Question text is stored URL-encoded, so it is decoded before being compared with the
        // text on screen.
        return URLDecoder.decode(db.getSpecificQuestion(examId, offset).get(0).getExamTakenQuestionsQuestText(), "UTF-8");
    }

    @Test
    public void historyListsReviewsAndDeletesFinishedExams() throws Exception {
        // Four questions answered right 4, 3 and 2 times give scores of 100%, 75% and 50%.
        int scan = exam("Scan Mode", 11, 4, 4, "Y");
        exam("Assessment Mode", 12, 4, 3, "Y");
        exam("Practice Mode", 13, 4, 2, "Y");
        MainActivity home = TestHost.start(new Intent(ctx, MainActivity.class));
        TestHost.drawer(home, R.id.nav_history);
        HistoryActivity history = (HistoryActivity) TestHost.follow(home, 5000);
        assertEquals(0, ((ViewPager) history.findViewById(R.id.viewPager)).getCurrentItem());
        String list = TestHost.texts(tab(history, 0).getView());
        assertTrue(list, list.contains("English\nDate :"));
        // Scan Mode shows "-" as status, while the other modes show PASS at 75% and FAIL at 50%.
        assertTrue(list, list.contains("Score : 100%  Status : -\nMode : Scan Mode"));
        assertTrue(list, list.contains("Mathematics\nDate :") && list.contains("Score : 75%  Status : PASS\nMode : Assessment Mode"));
        assertTrue(list, list.contains("Score : 50%  Status : FAIL\nMode : Practice Mode"));

        button(tab(history, 0), "English", 0).performClick();
        Activity review = through(history);
        assertTrue(review instanceof ViewHistoryQuestionsActivity);
        String correct = db.getSpecificQuestion(scan, 0).get(0).getExamTakenQuestionsCorrectAnswer();
        // The first Scan question by code_quest has "B" as its answer, and every answer was right,
        // so the second option is checked and the first is not.
        assertEquals("B", correct);
        assertTrue(((RadioButton) review.findViewById(R.id.rb_HMoption2)).isChecked());
        assertFalse(((RadioButton) review.findViewById(R.id.rb_HMoption1)).isChecked());
        // Three Next clicks move from item 1 to item 4, where the button reads "Back to history";
        // a fourth click returns to the first tab.
        for (int i = 0; i < 3; i++) {
            review.findViewById(R.id.btn_next).performClick();
        }
        assertEquals("Back to history", ((Button) review.findViewById(R.id.btn_next)).getText().toString());
        review.findViewById(R.id.btn_next).performClick();
        history = (HistoryActivity) TestHost.follow(review, 5000);
        assertEquals(0, ((ViewPager) history.findViewById(R.id.viewPager)).getCurrentItem());

        button(tab(history, 0), "Mathematics", 1).performClick();
        history = confirm(history, false);
        // Deleting the Mathematics exam also removes its four question rows, leaving eight for the
        // other two exams.
        assertEquals(0, db.GetCount("exam_taken_tbl", " WHERE topic_id = 12"));
        assertEquals(8, db.GetCount("exam_taken_quest_tbl", ""));
        tab(history, 0).getView().findViewById(R.id.btn_historyDel).performClick();
        history = confirm(history, false);
        assertEquals(0, db.GetCount("exam_taken_tbl", ""));
        assertTrue(TestHost.texts(tab(history, 0).getView()).contains("No History Found."));
    }

    @Test
    public void sessionsResumeWhereTheUserLeftAndDelete() throws Exception {
        // The finished Assessment exam on the same topic as the Scan session must stay off the
        // sessions tab.
        int scan = exam("Scan Mode", 11, 2, 2, "N");
        int practice = exam("Practice Mode", 12, 2, 2, "N");
        int assessment = exam("Assessment Mode", 13, 1, 1, "N");
        exam("Assessment Mode", 11, 4, 4, "Y");
        HistoryActivity history = TestHost.start(new Intent(ctx, HistoryActivity.class).putExtra("tabIndex", true));
        assertEquals(1, ((ViewPager) history.findViewById(R.id.viewPager)).getCurrentItem());
        String list = TestHost.texts(tab(history, 1).getView());
        // Two of four right shows 50% and UNFINISHED, and no "100%" proves the finished exam is
        // not listed.
        assertTrue(list, list.contains("Score : 50%  Status : UNFINISHED\nMode : Scan Mode"));
        assertFalse(list, list.contains("Score : 100%"));

        button(tab(history, 1), "English", 0).performClick();
        Activity a = through(history);
        assertTrue(a instanceof ViewSessionLearningActivity);
        // With two items answered the Scan session resumes on item 3 of 4, which is offset 2 in
        // its question list.
        assertEquals("3/4", ((TextView) a.findViewById(R.id.tv_VScnt)).getText().toString());
        assertEquals(question(scan, 2), ((TextView) a.findViewById(R.id.tv_VSlearningQuestion)).getText().toString());
        // leaving the screen and coming back keeps the speech engine
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        assertFalse(shadowOf(((ViewSessionLearningActivity) a).tts).isShutdown());

        button(tab(history, 1), "Mathematics", 0).performClick();
        a = through(history);
        assertTrue(a instanceof ViewSessionTrainingActivity);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        assertFalse(shadowOf(((ViewSessionTrainingActivity) a).tts).isShutdown());
        TextView shown = a.findViewById(R.id.tv_VStrainingQuestion);
        Button next = a.findViewById(R.id.VSTbtn_next);
        // The Practice session resumes on item 3. Item 3 gets its correct option and item 4 always
        // gets option A, whether or not that is right.
        for (int item = 3; item <= 4; item++) {
            assertEquals(item + "/4", ((TextView) a.findViewById(R.id.tv_VSTcnt)).getText().toString());
            assertEquals(URLDecoder.decode(db.getSpecificQuestionByItem(practice, item).get(0).getExamTakenQuestionsQuestText(), "UTF-8"),
                    shown.getText().toString());
            String right = db.getSpecificQuestionByItem(practice, item).get(0).getExamTakenQuestionsCorrectAnswer();
            a.findViewById(item == 3 ? OPTIONS["ABCD".indexOf(right)] : R.id.rb_VSTMoption1).performClick();
            next.performClick();
            if (item == 3) {
                // back to the answered item and revealed again: its point is counted once
                int once = ((ViewSessionTrainingActivity) a).session_score;
                a.findViewById(R.id.VSTbtn_prev).performClick();
                next.performClick();
                assertEquals(once, (int) ((ViewSessionTrainingActivity) a).session_score);
            }
            // The first Next on an item reveals it and the second moves on; on item 4 the button
            // reads "View Result" instead of "Next".
            assertEquals(item == 4 ? "View Result" : "Next", next.getText().toString());
            next.performClick();
        }
        assertTrue(TestHost.follow(a, 5000) instanceof ResultTMActivity);
        // Finishing the last item opens ResultTMActivity and marks the exam done, which takes it
        // out of the sessions.
        assertEquals("Y", db.selectValue(practice, "exam_taken_tbl", "done"));

        button(tab(history, 1), "Child and Adolescent Development", 0).performClick();
        a = through(history);
        assertTrue(a instanceof ViewSessionQuestionsActivity);
        // With one item answered the Assessment session resumes on item 2, and its countdown must
        // read one or two minutes and some seconds.
        assertEquals("2/4", ((TextView) a.findViewById(R.id.tv_sessioncnt)).getText().toString());
        assertEquals(question(assessment, 1), ((TextView) a.findViewById(R.id.tv_sessionQuestion)).getText().toString());
        assertTrue(((TextView) a.findViewById(R.id.countdownText)).getText().toString().matches("00:0[12]:\\d\\d"));

        button(tab(history, 1), "English", 1).performClick();
        history = confirm(history, true);
        // Deleting one session keeps its row but blanks exam_mode. The delete-all below then
        // removes every row still marked unfinished, leaving two: the Practice exam finished above
        // and the finished Assessment exam.
        assertEquals("", db.selectValue(scan, "exam_taken_tbl", "exam_mode"));
        tab(history, 1).getView().findViewById(R.id.btn_sessionDel).performClick();
        history = confirm(history, true);
        assertTrue(TestHost.texts(tab(history, 1).getView()).contains("No Unsaved Session Found."));
        assertEquals(0, db.GetCount("exam_taken_tbl", " WHERE done = 'N'"));
        assertEquals(2, db.GetCount("exam_taken_tbl", ""));
    }
}
