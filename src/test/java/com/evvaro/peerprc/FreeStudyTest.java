/*
 * Runs the free version's study flows from Home: Scan, Practice and Assessment modes, their result
 * screens, review by category, single-question views from the result grid, and swipe navigation.
 * The static helpers are shared with FreeStudyRulesTest. pickMode writes the mode through Home's
 * spinner, open clicks a label and waits for the next screen's counter, and answer looks up the
 * correct option in the newest exam's rows. lastExam then reads back what the screens saved. The
 * tests find views by their shown text and check saved exams straight in the database.
 */
package com.evvaro.peerprc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/** Jobs 2 to 8, free version: Home, the three study modes, their results, review, swipe. */
@RunWith(RobolectricTestRunner.class)
public class FreeStudyTest {

    /**
     * Starts each test with the stub server up and the application set up as the device.
     */
    @Before
    public void host() {
        TestHost.server(null);
        TestHost.device(RuntimeEnvironment.getApplication());
    }

    /**
     * Home lists subjects and topics. Scan Mode on English shows 3 questions, and after the last
     * Next the result is saved as done with all 3 counted.
     */
    @Test
    public void scanFromHomeListsTopicsAndSavesTheResult() {
        MainActivity home = TestHost.launchTo(MainActivity.class);
        String list = TestHost.texts(home.findViewById(R.id.main_container));
        assertTrue(list, list.contains("General Education\nEnglish\nMathematics\nProfessional Education"));
        pickMode(home, "Scan Mode");
        Activity scan = open(home, "English");
        assertEquals("1/3", count(scan, R.id.tv_democnt));
        click(scan, "Next");
        click(scan, "Next");
        Activity result = open(scan, "View Result");
        String screen = TestHost.texts(result.getWindow().getDecorView());
        assertTrue(screen, screen.contains("( English )") && screen.contains("No. of Items :  3"));
        assertEquals("Scan Mode Y 3 3 1", lastExam(result));
    }

    /**
     * A second free course row is added, and Home is started again so it reads both. Each course
     * then opens a subject list instead of showing topics directly.
     */
    @Test
    public void subjectsOfOneOfSeveralFreeCoursesStartAReview() {
        MainActivity first = TestHost.launchTo(MainActivity.class);
        ContentValues course = new ContentValues();
        course.put("course_id", "102");
        course.put("course_code", "FREE2");
        course.put("course_desc", "Second Free Course");
        course.put("prio", 2);
        course.put("device_id", "classroomtab");
        new DatabaseHelper(first).getWritableDatabase().insert("course_tbl", null, course);
        // A new Home instance is needed because the first one has already built its list.
        MainActivity home = TestHost.start(new Intent(first, MainActivity.class));
        pickMode(home, "Scan Mode");
        Activity subjects = open(home, "LET Review (Free Version)");
        assertTrue(TestHost.settle(() -> TestHost.texts(subjects.findViewById(R.id.linear_topic_list)).contains("English"), 5000));
        assertEquals("General Education\n1\nEnglish\n2\nMathematics\n2\nProfessional Education\n",
                TestHost.texts(subjects.findViewById(R.id.linear_topic_list)));
        // Mathematics from the subject list opens with topic row 2 and question set A.
        Activity scan = open(subjects, "Mathematics");
        assertEquals("1/3", count(scan, R.id.tv_democnt));
        assertEquals(2, scan.getIntent().getIntExtra("topic_id", 0));
        assertEquals("A", scan.getIntent().getStringExtra("quest_set"));
    }

    /**
     * Practice marks each answer with the on-screen Next and then presses btn_next to move on. Two
     * right out of three saves a score of 2, which is 66% and a Fail.
     */
    @Test
    public void practiceFromHomeSavesTheCountedScore() {
        MainActivity home = TestHost.launchTo(MainActivity.class);
        pickMode(home, "Practice Mode");
        Activity practice = open(home, "Mathematics");
        for (boolean right : new boolean[]{true, false, true}) {
            answer(practice, R.id.tv_trainingQuestion, R.id.rbgroup_training, right);
            click(practice, "Next");
            next(practice);
        }
        Activity result = TestHost.follow(practice, 5000);
        String screen = TestHost.texts(result.getWindow().getDecorView());
        assertTrue(screen, screen.contains("66%") && screen.contains("Fail") && screen.contains("Score :  2"));
        assertEquals("Practice Mode Y 2 3 2", lastExam(result));
    }

    /**
     * Three right out of four is 3*100/4 = 75%, which counts as Pass. The row is saved with
     * topic_id 0.
     */
    @Test
    public void assessmentFromHomePassesAtThePassMark() {
        MainActivity home = TestHost.launchTo(MainActivity.class);
        pickMode(home, "Assessment Mode");
        Activity exam = open(home, "Professional Education");
        assertEquals("1/4", count(exam, R.id.tv_examinationcnt));
        for (boolean right : new boolean[]{true, true, false, true}) {
            answer(exam, R.id.tv_examinationQuestion, R.id.rbgroup_examination, right);
            next(exam);
        }
        Activity result = TestHost.follow(exam, 5000);
        String screen = TestHost.texts(result.getWindow().getDecorView());
        assertTrue(screen, screen.contains("75%") && screen.contains("Pass") && screen.contains("No. of Items :  4"));
        assertEquals("Assessment Mode Y 3 4 0", lastExam(result));
    }

    /**
     * No mode is picked, so the setting already stored decides the screen. The result's menu then
     * opens the wrong and the right questions separately.
     */
    @Test
    public void reviewByCategoryShowsEachCategorysQuestions() {
        Activity practice = open(TestHost.launchTo(MainActivity.class), "English");
        for (boolean right : new boolean[]{false, true, true}) {
            answer(practice, R.id.tv_trainingQuestion, R.id.rbgroup_training, right);
            click(practice, "Next");
            next(practice);
        }
        Activity result = TestHost.follow(practice, 5000);
        // The options menu is built again and given 200 ms, so clickMenuItem finds the items.
        result.invalidateOptionsMenu();
        TestHost.settle(() -> false, 200);
        shadowOf(result).clickMenuItem(R.id.action_incorrect);
        Activity wrong = TestHost.follow(result, 5000);
        // One wrong answer gives a single item, and on the last item the next button reads Exit.
        assertEquals("1 / 1", count(wrong, R.id.resmenu_cnt));
        assertEquals("Exit", ((Button) wrong.findViewById(R.id.resmenu_btn_next)).getText().toString());
        shadowOf(result).clickMenuItem(R.id.action_correct);
        Activity right = TestHost.follow(result, 5000);
        assertEquals("1 / 2", count(right, R.id.resmenu_cnt));
        click(right, "Next");
        assertEquals("2 / 2", count(right, R.id.resmenu_cnt));
        String details = ((TextView) right.findViewById(R.id.resmenu_correct_details)).getText().toString();
        assertTrue(details, details.startsWith("Correct Answer : ") && details.contains("Competence : English"));
        // The practice result's grid opens one question too.
        result.findViewById(R.id.imageButton).performClick();
        List<View> marks = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ImageView.class, marks);
        marks.get(0).performClick();
        Activity one = TestHost.follow(result, 5000);
        assertEquals(ViewQuestionActivity.class, one.getClass());
        assertEquals("1 / 3", count(one, R.id.tv_Viewcnt));
    }

    @Test
    public void oneQuestionOpensFromTheResultGrid() {
        MainActivity home = TestHost.launchTo(MainActivity.class);
        pickMode(home, "Assessment Mode");
        Activity exam = open(home, "Mathematics");
        for (boolean right : new boolean[]{true, false, true}) {
            answer(exam, R.id.tv_examinationQuestion, R.id.rbgroup_examination, right);
            next(exam);
        }
        Activity result = TestHost.follow(exam, 5000);
        result.findViewById(R.id.imageButton).performClick();
        List<View> marks = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ImageView.class, marks);
        // The second mark opens question 2 of 3. Its details must repeat the correct and selected
        // answers stored in the second row of exam 1.
        marks.get(1).performClick();
        Activity one = TestHost.follow(result, 5000);
        assertEquals(ViewExamQuestActivity.class, one.getClass());
        assertEquals("2 / 3", count(one, R.id.tv_Viewcnt));
        String details = ((TextView) one.findViewById(R.id.View_correct_details)).getText().toString();
        assertTrue(details, details.contains("Competence : Mathematics"));
        // Exam id 1 is the only exam saved in this test's fresh database, and OFFSET 1 picks its
        // second question row.
        Cursor k = new DatabaseHelper(one).getReadableDatabase().rawQuery("SELECT correct_answer, selected_answer FROM"
                + " exam_taken_quest_tbl WHERE exam_taken_tbl_id = 1 LIMIT 1 OFFSET 1", null);
        k.moveToFirst();
        assertTrue(details, details.startsWith("Correct Answer : " + k.getString(0) + "\nSelected Answer : " + k.getString(1)));
        k.close();
    }

    @Test
    public void swipeMovesToTheNextAndThePreviousQuestion() {
        MainActivity home = TestHost.launchTo(MainActivity.class);
        pickMode(home, "Scan Mode");
        Activity scan = open(home, "English");
        String first = text(scan, R.id.tv_learningQuestion);
        // A negative dx is a swipe to the left, which moves to the next question.
        swipe(scan, -400);
        assertEquals("2/3", count(scan, R.id.tv_democnt));
        assertTrue(text(scan, R.id.tv_learningQuestion).contains("She ___ to school"));
        swipe(scan, 400);
        assertEquals("1/3", count(scan, R.id.tv_democnt));
        assertEquals(first, text(scan, R.id.tv_learningQuestion));
        // A right swipe on the first question stays on item 1.
        swipe(scan, 400);
        assertEquals("1/3", count(scan, R.id.tv_democnt));
        // quitting on item 1 counts the one item reached
        scan.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String screen = TestHost.texts(TestHost.follow(scan, 5000).getWindow().getDecorView());
        assertTrue(screen, screen.contains("No. of Items :  1"));
    }

    /**
     * The finger goes down 10 px inside the right edge of option 1's row and moves 150 px left. It
     * must move to question 2 without checking that option.
     */
    @Test
    public void swipeStartedOnAnAnswerRowAnswersNothing() {
        MainActivity home = TestHost.launchTo(MainActivity.class);
        pickMode(home, "Assessment Mode");
        Activity exam = open(home, "English");
        // Option 2 is checked on question 1 first, so the unchecked group afterwards belongs to
        // the new question.
        exam.findViewById(R.id.rb_EMoption2).performClick();
        View row = exam.findViewById(R.id.rb_EMoption1);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        swipe(exam, at[0] + row.getWidth() - 10, at[1] + row.getHeight() / 2, -150);
        assertEquals("2/3", count(exam, R.id.tv_examinationcnt));
        assertEquals(-1, ((RadioGroup) exam.findViewById(R.id.rbgroup_examination)).getCheckedRadioButtonId());
    }

    // ---- helpers ----

    /** The intent Home sends for a free topic row (topic row id 1 English, 2 Mathematics). */
    static Intent study(Class<?> screen, int topicRow) {
        // The extras match what Home sends for a free topic: subject 1, course 100, set A, read
        // from topic_tbl.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("topic_id", topicRow)
                .putExtra("subject_id", "1").putExtra("course_id", "100").putExtra("quest_set", "A")
                .putExtra("get_from", "topic_tbl");
    }

    /**
     * Only direct children of main_container are searched, and the first Spinner found is used.
     * The test then waits until setting_tbl holds the chosen mode, and fails after 5000 ms if no
     * item matched.
     */
    static void pickMode(MainActivity home, String mode) {
        Spinner spinner = find((ViewGroup) home.findViewById(R.id.main_container), Spinner.class);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(mode)) {
                spinner.setSelection(i);
            }
        }
        DatabaseHelper db = new DatabaseHelper(home);
        assertTrue(TestHost.settle(() -> mode.equals(db.getFieldString("exam_mode", " 1=1", "setting_tbl")), 5000));
    }

    /** Clicks the view showing this text and starts the screen it opens, once its questions are there. */
    static Activity open(Activity from, String label) {
        click(from, label);
        Activity next = TestHost.follow(from, 5000);
        // Only the screens with a Scan or Assessment counter are waited on, and other screens are
        // returned as soon as they start.
        for (int id : new int[]{R.id.tv_democnt, R.id.tv_examinationcnt}) {
            if (next.findViewById(id) != null) {
                settleCount(next, id);
            }
        }
        return next;
    }

    static void settleCount(Activity a, int id) {
        // The counter text stays empty until the questions are loaded, so the wait ends at the
        // first non-empty value, with a limit of 10000 ms.
        assertTrue(TestHost.settle(() -> !count(a, id).isEmpty(), 10000));
    }

    static void click(Activity a, String label) {
        // The label must match a shown view. If none does, the error lists all texts on screen to
        // help find the mismatch.
        View v = TestHost.withText(a.getWindow().getDecorView(), label);
        if (v == null) {
            throw new AssertionError("no \"" + label + "\" on " + TestHost.texts(a.getWindow().getDecorView()));
        }
        v.performClick();
        // The condition is already true and the limit is 0, so this only passes through settle
        // once after the click.
        TestHost.settle(() -> true, 0);
    }

    /** Checks the right (or a wrong) option of the question on screen, as the exam rows hold it. */
    static void answer(Activity a, int questionId, int groupId, boolean right) {
        String shown = text(a, questionId);
        // The stored quest_text is URL-encoded, as in the Set+B+question row, so each row is
        // decoded before it is compared with the shown text.
        Cursor k = new DatabaseHelper(a).getReadableDatabase().rawQuery("SELECT quest_text, correct_answer FROM"
                + " exam_taken_quest_tbl WHERE exam_taken_tbl_id = (SELECT MAX(id) FROM exam_taken_tbl)", null);
        int letter = -1;
        while (k.moveToNext()) {
            if (shown.startsWith(URLDecoder.decode(k.getString(0)))) {
                letter = "ABCD".indexOf(k.getString(1));
            }
        }
        k.close();
        // The shown question must match one row of the newest exam, or the test fails there.
        assertTrue(shown, letter >= 0);
        ((RadioGroup) a.findViewById(groupId)).getChildAt(right ? letter : (letter + 1) % 4).performClick();
    }

    /** exam_mode, done, score, quest_cnt and topic_id of the last saved exam. */
    static String lastExam(Activity a) {
        // The result is exam_mode, done, score, quest_cnt and topic_id joined by spaces, for
        // example "Scan Mode Y 3 3 1".
        Cursor k = new DatabaseHelper(a).getReadableDatabase().rawQuery("SELECT exam_mode, done, score, quest_cnt,"
                + " topic_id FROM exam_taken_tbl ORDER BY id DESC LIMIT 1", null);
        k.moveToFirst();
        String s = k.getString(0) + " " + k.getString(1) + " " + k.getInt(2) + " " + k.getInt(3) + " " + k.getInt(4);
        k.close();
        return s;
    }

    /** A finger moving dx pixels across the screen (negative: to the left, the next question). */
    static void swipe(Activity a, int dx) {
        // Left swipes start at x 600 and right swipes at x 100, so a 400 px move stays inside the
        // screen.
        swipe(a, dx < 0 ? 600 : 100, 500, dx);
    }

    static void swipe(Activity a, int x, int y, int dx) {
        long t = SystemClock.uptimeMillis();
        // The touch is down, then a move halfway at 50 ms, then up at the full distance at 100 ms,
        // all at one height, so the motion is purely horizontal.
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx / 2f, y, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y, 0));
        TestHost.settle(() -> true, 0);
    }

    static String count(Activity a, int id) {
        return text(a, id);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void next(Activity a) {
        // The button is clicked by its current label because that label changes, for example to
        // Exit on the last item.
        click(a, ((Button) a.findViewById(R.id.btn_next)).getText().toString());
    }

    /** Views of this type that take clicks, in screen order. */
    static <T extends View> void collect(View v, Class<T> type, List<View> into) {
        // The walk is depth-first with each parent before its children, and only views with a
        // click listener are kept. That order matches the grid's order on screen.
        if (type.isInstance(v) && v.hasOnClickListeners()) {
            into.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, into);
            }
        }
    }

    static <T extends View> T find(ViewGroup g, Class<T> type) {
        // Only direct children are checked, so a matching view deeper in the tree is not found.
        for (int i = 0; i < g.getChildCount(); i++) {
            if (type.isInstance(g.getChildAt(i))) {
                return type.cast(g.getChildAt(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
