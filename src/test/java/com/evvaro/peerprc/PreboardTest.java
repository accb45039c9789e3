/*
 * Robolectric tests of Pre-Board by subject. Home's mode spinner and its confirm dialog lead to
 * PreboardActivity, a new session is opened, and subjects are started from their rows in the
 * board's score table. The helpers chain through TestHost.follow, and each returns the activity
 * the last action started, so a caller must use that new instance and not the old one. answer
 * looks up the question on screen in the database to press its right or a wrong radio button.
 * Scores, locks and the final session table are read back as cell texts.
 */
package com.evvaro.peerprc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Pre-Board by subject, from Home's mode spinner to the session's score table. */
@RunWith(RobolectricTestRunner.class)
public class PreboardTest {
    /**
     * The application context shared by TestHost and the DatabaseHelper.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    private DatabaseHelper db;

    /**
     * Every test runs licensed, since activation happens before any screen is opened.
     */
    @Before
    public void host() throws Exception {
        TestHost.server(null);
        TestHost.device(ctx);
        TestHost.activate(ctx, "2099-12-31", "Y");
        db = new DatabaseHelper(ctx);
    }

    /**
     * The mode spinner is the second child of Home's main container. Entry 3 raises a dialog whose
     * positive button leads to PreboardActivity.
     */
    private PreboardActivity fromHome() {
        MainActivity home = TestHost.start(new Intent(ctx, MainActivity.class));
        ((Spinner) ((ViewGroup) home.findViewById(R.id.main_container)).getChildAt(1)).setSelection(3);
        // settle is given an already-true condition and no time before the confirm dialog is read.
        TestHost.settle(() -> true, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return (PreboardActivity) TestHost.follow(home, 5000);
    }

    /**
     * The new-session click starts a fresh PreboardActivity, which is returned in place of the old
     * board.
     */
    private PreboardActivity newSession(PreboardActivity board) {
        board.findViewById(R.id.btn_new_session).performClick();
        return (PreboardActivity) TestHost.follow(board, 10000);
    }

    /**
     * Index 0 is the header row, so the search starts at 1. A row matches when its column 0 text
     * equals the subject exactly; with no match the test fails with an AssertionError naming the
     * subject.
     */
    private static TableRow row(Activity board, String subject) {
        TableLayout table = (TableLayout) ((ViewGroup) board.findViewById(R.id.main_container)).getChildAt(0);
        for (int i = 1; i < table.getChildCount(); i++) {
            TableRow r = (TableRow) table.getChildAt(i);
            if (((TextView) r.getChildAt(0)).getText().toString().equals(subject)) {
                return r;
            }
        }
        throw new AssertionError("no row " + subject);
    }

    /**
     * Column 3 holds the score and column 4 the START or LOCKED state.
     */
    private static String cell(Activity board, String subject, int column) {
        return ((TextView) row(board, subject).getChildAt(column)).getText().toString();
    }

    /**
     * Column 4 of the row is the START control. The wait until the counter reads "1/..." makes
     * sure the first question is loaded before answer reads exam.count.
     */
    private QuestionPreboardCompActivity startSubject(PreboardActivity board, String subject) {
        row(board, subject).getChildAt(4).performClick();
        QuestionPreboardCompActivity exam = (QuestionPreboardCompActivity) TestHost.follow(board, 5000);
        TextView cnt = exam.findViewById(R.id.tv_preboardcnt);
        assertTrue(TestHost.settle(() -> cnt.getText().toString().startsWith("1/"), 10000));
        return exam;
    }

    /** Picks the right option of the question on screen, or a wrong one. */
    private void answer(QuestionPreboardCompActivity exam, boolean right) {
        // The question comes from the exam's pb_log_d_id and count fields, and its answer letter
        // becomes an index: "C" gives 2, so right presses option 3, and wrong presses (2+1)%4 = 3,
        // option 4. "D" gives 3, so wrong wraps round to option 1.
        Pb_Log_D_Quest q = db.getPBQuestion(exam.pb_log_d_id, exam.count).get(0);
        int correct = q.getCorrect_answer().charAt(0) - 'A';
        int[] ids = {R.id.rb_PMoption1, R.id.rb_PMoption2, R.id.rb_PMoption3, R.id.rb_PMoption4};
        ((RadioButton) exam.findViewById(ids[right ? correct : (correct + 1) % 4])).performClick();
    }

    /**
     * Back asks for confirmation, and the positive button ends on the review screen. Back from
     * there returns the board, which is the activity returned here.
     */
    private static Activity quit(Activity exam) {
        exam.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Activity review = TestHost.follow(exam, 5000);
        review.onBackPressed();
        return TestHost.follow(review, 5000);
    }

    @Test
    public void preBoardBySubjectFromHome() {
        PreboardActivity board = newSession(fromHome());
        assertEquals("START", cell(board, "General Education", 4));
        assertEquals("START", cell(board, "Major in English", 4));

        QuestionPreboardCompActivity exam = startSubject(board, "Professional Education");
        // The countdown must show between three and four minutes fifty-nine left.
        assertTrue(((TextView) exam.findViewById(R.id.countdownText)).getText().toString().matches("00:0[34]:\\d\\d"));
        // The speech button's first spoken text equals the question text on screen.
        exam.findViewById(R.id.spech_text).performClick();
        assertEquals(((TextView) exam.findViewById(R.id.tv_preboardQuestion)).getText().toString(),
                shadowOf(exam.tts).getSpokenTextList().get(0));
        // Three right answers and one wrong one give the 75% checked below, and after the fourth
        // Next the button reads Submit.
        for (int i = 0; i < 4; i++) {
            answer(exam, i != 3);
            exam.findViewById(R.id.btn_next).performClick();
        }
        assertEquals("Submit", ((Button) exam.findViewById(R.id.btn_next)).getText().toString());

        Activity review = TestHost.follow(exam, 5000);
        assertTrue(review instanceof ResultPBCActivity);
        String text = TestHost.texts(review.getWindow().getDecorView());
        // Each question adds one "Your Answer : " label, so splitting gives 4 labels plus one
        // piece.
        assertEquals(4, text.split("Your Answer : ").length - 1);
        // (?s) lets .* cross line breaks, so a time of 14 or 15 minutes may appear anywhere in the
        // review.
        assertTrue(text, text.matches("(?s).*00:1[45]:\\d\\d.*"));
        review.onBackPressed();
        board = (PreboardActivity) TestHost.follow(review, 5000);
        // The cells keep a trailing space. The finished subject is locked while the others still
        // offer START.
        assertEquals("75% ", cell(board, "Professional Education", 3));
        assertEquals("LOCKED ", cell(board, "Professional Education", 4));
        assertEquals("START", cell(board, "General Education", 4));
    }

    /** No swipe past the last question; a new session closes the open one, so its table still comes. */
    @Test
    public void lastQuestionAndNewSession() {
        PreboardActivity board = newSession(fromHome());
        QuestionPreboardCompActivity exam = startSubject(board, "Major in English");
        for (int i = 0; i < 3; i++) {
            answer(exam, true);
            exam.findViewById(R.id.btn_next).performClick();
        }
        answer(exam, true);
        // A leftward swipe from x 600 to x 100 at the same height over 60 ms, on the last
        // question.
        long t = SystemClock.uptimeMillis();
        exam.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 500, 0));
        exam.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 400, 500, 0));
        exam.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 500, 0));
        assertEquals("Click View Result button to exit.", ShadowToast.getTextOfLatestToast());
        assertEquals("4/4", ((TextView) exam.findViewById(R.id.tv_preboardcnt)).getText().toString());
        // back from the last question, Next moves on again instead of submitting
        exam.findViewById(R.id.btn_prev).performClick();
        exam.findViewById(R.id.btn_next).performClick();
        // A null next screen means this Next did not submit.
        assertNull(TestHost.nextScreen(exam));
        assertEquals("4/4", ((TextView) exam.findViewById(R.id.tv_preboardcnt)).getText().toString());

        // Quitting after four right answers scores 100%.
        board = (PreboardActivity) quit(exam);
        assertEquals("100% ", cell(board, "Major in English", 3));
        // In the new session each subject is started and quit at once without an answer.
        board = newSession(board);
        for (String subject : new String[]{"General Education", "Professional Education", "Major in English"}) {
            board = (PreboardActivity) quit(startSubject(board, subject));
        }
        String table = TestHost.texts(board.getWindow().getDecorView());
        // The final table has no LOCKED or STATUS text, and no pb_log_h row is left with done =
        // 'N'.
        assertFalse(table, table.contains("LOCKED") || table.contains("STATUS"));
        // texts joins the cell texts with line breaks, so this is the SCORE header followed by the
        // General Education row.
        assertTrue(table, table.contains("SCORE\nGeneral Education\n8\n75%\n0%"));
        assertEquals(0, db.GetCount("pb_log_h", " WHERE done = 'N'"));
    }
}
