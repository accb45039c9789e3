/*
 * Starts study screens directly by intent, with the extras each one reads, on content that
 * TestHost loads from free_content.txt in @Before. Most quiz tests wait for the screen to fill its
 * question count, read the generated rows from exam_taken_quest_tbl and click the options by
 * letter. option() maps each letter to a radio through the per-screen id arrays, and the test then
 * follows on to the result screen and checks its text and the stored score. Other tests cover
 * question generation for one topic, the legacy HomeFragment hosted in a bare FragmentActivity,
 * the recap list and the sample quiz.
 */
package com.evvaro.peerprc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.util.List;

/**
 * Jobs 23 and 24: the screens nothing in the app opens, each started by the host's intent with
 * the extras it reads, on the bundled free content (course row 1 = course '100', topics 1 English
 * and 2 Mathematics with 3 questions each).
 */
@RunWith(RobolectricTestRunner.class)
public class HostIntentScreensTest {
    /**
     * Option radio ids of each screen layout in A to D order, so option() can index them by
     * "ABCD".indexOf of a letter.
     */
    private static final int[] PM = {R.id.rb_PMoption1, R.id.rb_PMoption2, R.id.rb_PMoption3, R.id.rb_PMoption4};
    private static final int[] DEMO = {R.id.rb_DEMOoption1, R.id.rb_DEMOoption2, R.id.rb_DEMOoption3, R.id.rb_DEMOoption4};
    private static final int[] CM = {R.id.rb_CMoption1, R.id.rb_CMoption2, R.id.rb_CMoption3, R.id.rb_CMoption4};
    private static final int[] LM = {R.id.rb_LMoption1, R.id.rb_LMoption2, R.id.rb_LMoption3, R.id.rb_LMoption4};
    private Context app;
    private DatabaseHelper db;

    @Before
    public void host() throws Exception {
        TestHost.server(null);
        app = RuntimeEnvironment.getApplication();
        TestHost.device(app);
        db = new DatabaseHelper(app);
        TestHost.load(app, "free_content.txt");
    }

    @Test
    public void wholeCoursePreBoardScoresEachTopicAndReviewsIt() {
        QuestionPreboardActivity pb = TestHost.start(to(QuestionPreboardActivity.class).putExtra("course_id", 1));
        // Totalquestcnt is set only once the screen's questions exist, so rows are read only after
        // this wait succeeds.
        assertTrue(TestHost.settle(() -> pb.Totalquestcnt != null, 10000));
        List<ExamTakenQuestions> qs = db.getExamTakenQuestions(pb.exam_taken_id, "");
        // Six rows: three from English and three from Mathematics.
        assertEquals(6, qs.size());
        // English (the first three) all right, Mathematics one of three: 4 of 6.
        for (int i = 0; i < 6; i++) {
            String right = qs.get(i).getExamTakenQuestionsCorrectAnswer();
            // The first four answers are right (all of English and the first Mathematics question)
            // and the last two wrong, using "B" when the answer is "A" and "A" otherwise.
            option(pb, i < 4 ? right : right.equals("A") ? "B" : "A", PM).performClick();
            if (i == 1) {
                // back to the first question and on again: its point is counted once
                pb.findViewById(R.id.btn_prev).performClick();
                pb.findViewById(R.id.btn_next).performClick();
            }
            pb.findViewById(R.id.btn_next).performClick();
        }
        assertEquals(4, (int) db.selectValueInt(pb.exam_taken_id, "exam_taken_tbl", "score"));
        Activity result = TestHost.follow(pb, 5000);
        String t = TestHost.texts(result.getWindow().getDecorView());
        // 4 of 6 shows as 66%, cut down rather than rounded up from 66.7, with the INCOMPLETE
        // status.
        assertTrue(t, t.contains("LET Review (Free Version)\n66%\nINCOMPLETE") && t.contains("Score Count: 4"));
        // Each topic line shows its name, then 75%, then its own score: English 3 of 3 is 100% and
        // Mathematics 1 of 3 is 33%.
        assertTrue(t, t.contains("English\n75%\n100%\nMathematics\n75%\n33%"));

        // The Mathematics line is the second child of linear_pb_topics, and its fourth child opens
        // that topic's review.
        ViewGroup maths = (ViewGroup) ((ViewGroup) result.findViewById(R.id.linear_pb_topics)).getChildAt(1);
        maths.getChildAt(3).performClick();
        Activity review = TestHost.follow(result, 5000);
        t = TestHost.texts(review.getWindow().getDecorView());
        String right = qs.get(3).getExamTakenQuestionsCorrectAnswer();
        // The review starts on the first Mathematics question, overall index 3, which was answered
        // right; it is shown as "1 / 3".
        assertTrue(t, t.contains("Selected Answer : " + right + "\nCorrect Answer : " + right + "\n\nCompetence : Mathematics"));
        assertTrue(t, t.contains("1 / 3"));

        // opened without the course id and question count: the same result from the exam record
        Activity bare = TestHost.start(to(ResultPBActivity.class).putExtra("exam_taken_id", pb.exam_taken_id));
        t = TestHost.texts(bare.getWindow().getDecorView());
        assertTrue(t, t.contains("LET Review (Free Version)\n66%\nINCOMPLETE") && t.contains("No. of Questions: 6"));
    }

    @Test
    public void singleTopicPreBoardTakesTheTopicsQuestionCount() {
        // The rows are read back by exam id 90. Every row must belong to topic row 2 and carry a
        // correct answer, and there must be as many rows as that topic's three questions.
        db.AutoCreateQuestionsPreboardComp(90, 1, 2);
        List<ExamTakenQuestions> qs = db.getExamTakenQuestions(90, "");
        assertEquals(3, qs.size());
        for (ExamTakenQuestions q : qs) {
            assertEquals(2, (int) q.getExamTakenQuestionsTopicTblId());
            assertFalse(q.getExamTakenQuestionsCorrectAnswer().isEmpty());
        }
    }

    @Test
    public void legacyHomeOpensTheDemoExamOfTheFreeCourse() {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment at once, so its view exists before the texts are read.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment()).commitNow();
        View root = home.getWindow().getDecorView();
        assertTrue(TestHost.texts(root), TestHost.texts(root).contains("This is a DEMO Version"));
        // the legacy sample is not seeded over the loaded content
        assertEquals(1, db.GetCount("course_tbl", ""));
        assertEquals(40, db.GetCount("quest_ans_tbl", ""));
        assertTrue(db.getAllData().getColumnIndex("for_dl") >= 0);

        TestHost.withText(root, "LET Review (Free Version)").performClick();
        QuestionDemoActivity demo = (QuestionDemoActivity) TestHost.follow(home, 5000);
        assertTrue(TestHost.settle(() -> demo.Totalquestcnt != null, 10000));
        assertEquals(3, (int) demo.Totalquestcnt);
        String t = TestHost.texts(demo.getWindow().getDecorView());
        assertTrue(t, t.contains("Which word is a synonym of \"happy\"?"));
        List<ExamTakenQuestions> qs = db.getExamTakenQuestions(demo.exam_taken_id, "");
        for (ExamTakenQuestions q : qs) {
            // Every demo question is answered correctly, which gives 100% and Pass.
            option(demo, q.getExamTakenQuestionsCorrectAnswer(), DEMO).performClick();
            demo.findViewById(R.id.btn_next).performClick();
        }
        t = TestHost.texts(TestHost.follow(demo, 5000).getWindow().getDecorView());
        assertTrue(t, t.contains("LET Review (Free Version)\n( English )") && t.contains("No. of Items :  3") && t.contains("100%\nResult : Pass"));
    }

    @Test
    public void legacyHomeOfARegisteredUserOpensOneCourse() {
        // With a user row present, HomeFragment starts DisplayList instead of showing the demo
        // list.
        db.execQuery("INSERT INTO user_tbl (ID) VALUES ('1')");
        db.addNewCourse(2, "EP", "ENGINE OPERATIONAL SAMPLE", "");
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment()).commitNow();
        assertEquals(DisplayList.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The second poll finds nothing, so exactly one activity was started.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void customExamScoresTheTopicAndProceedsToTheNext() {
        QuestionCustomActivity cm = TestHost.start(to(QuestionCustomActivity.class).putExtra("topic_id", 1).putExtra("course_id", 1));
        assertTrue(TestHost.settle(() -> cm.Totalquestcnt != null && cm.quest_id != null, 10000));
        List<ExamTakenQuestions> qs = db.getExamTakenQuestions(cm.exam_taken_id, "");
        assertEquals(3, qs.size());
        // the timer is off: no countdown shows
        assertFalse(TestHost.texts(cm.getWindow().getDecorView()).contains("00:0"));
        for (int i = 0; i < 3; i++) {
            String right = qs.get(i).getExamTakenQuestionsCorrectAnswer();
            // Two right and the third wrong: 2 of 3 shows as 66% and Fail.
            option(cm, i < 2 ? right : right.equals("A") ? "B" : "A", CM).performClick();
            cm.findViewById(R.id.btn_next).performClick();
        }
        Activity result = TestHost.follow(cm, 5000);
        String t = TestHost.texts(result.getWindow().getDecorView());
        assertTrue(t, t.contains("LET Review (Free Version)\n( English )\n66%\nResult : Fail") && t.contains("No. of Items :  3"));
        result.findViewById(R.id.btn_cmproceed).performClick();
        // Proceed starts the next topic, with topic_id 2 following topic 1.
        assertEquals(2, TestHost.nextScreen(result).getIntExtra("topic_id", 0));
    }

    @Test
    public void customExamWithAnswersShownRevealsTheQuestionOnScreen() {
        // With show_correct_ans set to "Y", Next refuses while no option is chosen, reveals the
        // question after an answer, and moves on at the next click.
        db.UpdateStringValue(1, "setting_tbl", "show_correct_ans", "Y");
        QuestionCustomActivity cm = TestHost.start(to(QuestionCustomActivity.class).putExtra("topic_id", 1).putExtra("course_id", 1));
        assertTrue(TestHost.settle(() -> cm.Totalquestcnt != null && cm.quest_id != null, 10000));
        List<ExamTakenQuestions> qs = db.getExamTakenQuestions(cm.exam_taken_id, "");
        for (int i = 0; i < qs.size(); i++) {
            cm.findViewById(R.id.btn_next).performClick(); // no answer yet: refused, the last question too
            assertNull(TestHost.nextScreen(cm));
            String right = qs.get(i).getExamTakenQuestionsCorrectAnswer();
            // Only the first question is answered wrong.
            option(cm, i > 0 ? right : right.equals("A") ? "B" : "A", CM).performClick();
            cm.findViewById(R.id.btn_next).performClick();
            // After the reveal the decoded question text is still on screen.
            assertEquals(URLDecoder.decode(qs.get(i).getExamTakenQuestionsQuestText()), FreeStudyTest.text(cm, R.id.tv_customQuestion));
            cm.findViewById(R.id.btn_next).performClick();
        }
        assertTrue(TestHost.follow(cm, 5000) instanceof ResultCMActivity);
        // one wrong answer: the stored score is the count of right ones
        assertEquals(qs.size() - 1, (int) db.getFieldInt("score", "id = " + cm.exam_taken_id, "exam_taken_tbl"));
    }

    @Test
    public void recapListsTheTopicWithTheAnswerMarked() {
        Activity recap = TestHost.start(to(QuestionRecapActivity.class).putExtra("topic_id", 1).putExtra("course_id", 1));
        View root = recap.getWindow().getDecorView();
        // Waits until the table holds one row per question of the topic, three for English.
        assertTrue(TestHost.settle(() -> ((ViewGroup) recap.findViewById(R.id.linear_table)).getChildCount() == 3, 10000));
        String t = TestHost.texts(root);
        assertTrue(t, t.startsWith("PEER PRC Review\nEnglish\n"));
        assertTrue(t, t.contains("What is the plural of \"child\"?\nA. children\n"));
        assertTrue(t, t.contains("Which word is a synonym of \"happy\"?\nA. Joyful\n"));
    }

    @Test
    public void sampleQuizShowsEachAnswerAndEndsInTheScanResult() {
        SampleActivity s = TestHost.start(to(SampleActivity.class).putExtra("topic_id", 2).putExtra("course_id", 1).putExtra("quest_set", "A"));
        assertTrue(TestHost.settle(() -> s.Totalquestcnt != null, 10000));
        assertEquals(3, (int) s.Totalquestcnt);
        String t = TestHost.texts(s.getWindow().getDecorView());
        assertTrue(t, t.contains("What is 15% of 200?") && t.contains("Competence : Mathematics"));
        assertNull("no question image", ((ImageView) s.findViewById(R.id.iv_quest_img)).getDrawable());
        // The sample screen checks the correct option by itself, before any click.
        assertTrue(option(s, s.correct_answer, LM).isChecked());
        s.findViewById(R.id.btn_next).performClick();
        s.findViewById(R.id.btn_next).performClick();
        s.findViewById(R.id.btn_next).performClick();
        t = TestHost.texts(TestHost.follow(s, 5000).getWindow().getDecorView());
        assertTrue(t, t.contains("( Mathematics )"));
        // the last question's answer is stored too
        assertEquals(3, db.GetCount("exam_taken_quest_tbl", "WHERE exam_taken_tbl_id = " + s.exam_taken_id + " AND selected_answer = correct_answer"));
    }

    static Intent to(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** The option of a letter among a screen's four. */
    private static CompoundButton option(Activity a, String letter, int[] ids) {
        // A letter outside A to D makes indexOf return -1 and the array access throw.
        return a.findViewById(ids["ABCD".indexOf(letter)]);
    }
}
