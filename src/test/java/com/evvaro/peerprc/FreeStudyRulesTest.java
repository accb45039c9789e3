/*
 * Checks single rules that the study flows rely on, each with a fresh Home and a DatabaseHelper
 * opened on it. Rows are seeded straight into the database where a rule needs them, and the tests
 * then drive the screens through FreeStudyTest's helpers. The rules are: which question set the
 * exam builders draw from, what time-up saves, which Assessment score topic_history keeps, where
 * the result screens' subject buttons lead, and whether read-aloud still works after a pause.
 */
package com.evvaro.peerprc;

import static com.evvaro.peerprc.FreeStudyTest.answer;
import static com.evvaro.peerprc.FreeStudyTest.click;
import static com.evvaro.peerprc.FreeStudyTest.lastExam;
import static com.evvaro.peerprc.FreeStudyTest.next;
import static com.evvaro.peerprc.FreeStudyTest.open;
import static com.evvaro.peerprc.FreeStudyTest.pickMode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;

/** The rules the free study jobs rest on: set "A", time-up, best score, subject buttons, read-aloud. */
@RunWith(RobolectricTestRunner.class)
public class FreeStudyRulesTest {
    /**
     * Set up fresh before each test and used by the tests that seed or read the database.
     */
    private MainActivity home;
    private DatabaseHelper db;

    @Before
    public void host() {
        TestHost.server(null);
        TestHost.device(RuntimeEnvironment.getApplication());
        home = TestHost.launchTo(MainActivity.class);
        db = new DatabaseHelper(home);
    }

    /**
     * A set B question is added to topic 1. Then each builder runs once for set A and once for set
     * B, using exam ids 51 to 56 in turn.
     */
    @Test
    public void freeReviewsTakeOnlySetAQuestions() {
        ContentValues q = new ContentValues();
        q.put("quest_id", "99");
        q.put("code_quest", 4);
        q.put("quest_text", "Set+B+question");
        q.put("topic_id", "1");
        q.put("subject_id", "1");
        q.put("course_id", "100");
        q.put("quest_set", "B");
        db.getWritableDatabase().insert("quest_tbl", null, q);
        // Each builder call increments exam first, so the set A exams are 51, 52 and 53, and the
        // set B exams are 54, 55 and 56.
        int exam = 50;
        for (String set : new String[]{"A", "B"}) {
            db.AutoCreateQuestions("1", ++exam, "Student", "Y", set, "1", "topic_tbl", "s");
            db.AutoCreateQuestionsRandom("1", ++exam, "Student", "Y", set, "1", "topic_tbl", "s");
            db.AutoCreateCustomQuestions("1", ++exam, "N", 0, "Y", "Y", "Student", "Y", set, "1", "topic_tbl", "s");
        }
        // The set A exams hold 3 questions each, and the set B exams hold 4 each.
        for (int e = 51; e <= 56; e++) {
            assertEquals("exam " + e, e <= 53 ? 3 : 4, (int) db.CountExamTakenQuestion(e));
        }
    }

    @Test
    public void timeUpSavesTheAnswerOnScreenAndScoresTheWholeExam() {
        pickMode(home, "Assessment Mode");
        Activity exam = open(home, "English");
        answer(exam, R.id.tv_examinationQuestion, R.id.rbgroup_examination, true);
        next(exam);
        answer(exam, R.id.tv_examinationQuestion, R.id.rbgroup_examination, true);
        // Idling 3 minutes and 2 seconds runs the exam timer past its limit while the second
        // answer is still on screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3).plusSeconds(2));
        AlertDialog up = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Your time is up!", shadowOf(up).getMessage().toString());
        up.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Activity result = TestHost.follow(exam, 5000);
        // The result covers all 3 questions, not just the 2 reached. With 2 right, 2*100/3 rounds
        // down to 66%, which is a Fail.
        assertEquals(3, result.getIntent().getIntExtra("quest_cnt", 0));
        String screen = TestHost.texts(result.getWindow().getDecorView());
        assertTrue(screen, screen.contains("66%") && screen.contains("Fail"));
        assertEquals("Assessment Mode Y 2 3 1", lastExam(result));
    }

    @Test
    public void bestAssessmentScoreIsKept() {
        // A topic_history row for topic 1 with score 0 is seeded, so the first result has a stored
        // best score to replace.
        ContentValues h = new ContentValues();
        h.put("topic_tbl_id", 1);
        h.put("exam_mode", "Assessment Mode");
        h.put("quest_cnt", 3);
        h.put("passing_mark", 75);
        h.put("score", 0);
        h.put("exam_taken_tbl_id", 0);
        db.getWritableDatabase().insert("topic_history", null, h);
        pickMode(home, "Assessment Mode");
        // Two right out of three raises the stored score to 66.
        Activity result = assess(open(home, "English"), true, true, false);
        assertEquals(66, (int) db.getFieldInt("score", " exam_mode = 'Assessment Mode' AND topic_tbl_id = 1", "topic_history"));
        click(result, "Retake");
        Activity again = TestHost.follow(result, 5000);
        FreeStudyTest.settleCount(again, R.id.tv_examinationcnt);
        // The retake scores 0 in its own exam row, but topic_history keeps the higher 66.
        assertEquals("Assessment Mode Y 0 3 1", lastExam(assess(again, false, false, false)));
        assertEquals(66, (int) db.getFieldInt("score", " exam_mode = 'Assessment Mode' AND topic_tbl_id = 1", "topic_history"));
    }

    /**
     * Each answer is followed by next, and after the last one the result screen is returned.
     */
    private static Activity assess(Activity exam, boolean... right) {
        for (boolean r : right) {
            answer(exam, R.id.tv_examinationQuestion, R.id.rbgroup_examination, r);
            next(exam);
        }
        return TestHost.follow(exam, 5000);
    }

    /**
     * Each of the three result screens opens on a subject 2 review. Its General Education button
     * must start a review of the whole subject 1, with topic_id 0 and get_from subject_tbl.
     */
    @Test
    public void otherSubjectButtonsStartAWholeSubjectReview() {
        db.addExamTaken(1, 0, 4, 75, 0, "N", 0, 0, "Scan Mode", 0, "s", "2");
        for (Class<?> screen : new Class<?>[]{ResultLMActivity.class, ResultTMActivity.class, ResultEMActivity.class}) {
            Activity result = TestHost.start(new Intent(home, screen).putExtra("exam_taken_id", 1).putExtra("quest_set", "A")
                    .putExtra("course_id", "100").putExtra("subject_id", "2").putExtra("topic_id", 0)
                    .putExtra("get_from", "subject_tbl").putExtra("quest_cnt", 4));
            click(result, "General Education");
            Intent next = TestHost.nextScreen(result);
            assertEquals(screen.getSimpleName(), 0, next.getIntExtra("topic_id", -1));
            assertEquals("1", next.getStringExtra("subject_id"));
            assertEquals("subject_tbl", next.getStringExtra("get_from"));
        }
    }

    /**
     * Pausing and resuming must leave text-to-speech running. Tapping the speaker must then read
     * the correct answer, and only destroying the activity shuts it down.
     */
    @Test
    public void readAloudStillWorksAfterAPause() {
        ActivityController<QuestionLearningActivity> c = Robolectric.buildActivity(QuestionLearningActivity.class,
                FreeStudyTest.study(QuestionLearningActivity.class, 1)).setup();
        QuestionLearningActivity a = c.get();
        FreeStudyTest.settleCount(a, R.id.tv_democnt);
        c.pause().resume();
        a.findViewById(R.id.spech_text).performClick();
        ShadowTextToSpeech speech = shadowOf(a.tts);
        assertFalse(speech.isShutdown());
        assertTrue(speech.getLastSpokenText(), speech.getLastSpokenText().startsWith("Correct Answer is Option"));
        c.pause().stop().destroy();
        assertTrue(speech.isShutdown());
    }
}
