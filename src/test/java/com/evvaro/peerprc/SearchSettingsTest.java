/*
 * Robolectric tests of question search and the settings screen, each reached from Home's drawer or
 * started directly. search fills the SearchView, picks the answer- or question-based option,
 * presses search and returns the container's text once the progress dialog is gone. The seek bar
 * helpers send raw touch events, so the bars' own listeners write setting_tbl, which setting reads
 * back from row 1.
 */
package com.evvaro.peerprc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.appcompat.widget.SearchView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** Jobs 18 and 19: search the questions and change the settings, from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class SearchSettingsTest {

    /**
     * The application context given to TestHost and DatabaseHelper.
     */
    private Context app;

    @Before
    public void host() {
        TestHost.server(null);
        app = RuntimeEnvironment.getApplication();
        TestHost.device(app);
    }

    @Test
    public void searchByAnswerFromTheDrawerListsTheQuestionWithItsSubject() {
        MainActivity home = TestHost.launchTo(MainActivity.class);
        SearchActivity s = (SearchActivity) drawer(home, R.id.nav_search);
        // An answer-based search shows the question, its correct answer and its subject on
        // consecutive lines.
        String shown = search(s, "Behaviorism", R.id.aBased);
        assertTrue(shown, shown.contains("Which learning theory emphasizes observable behavior and reinforcement?\nBehaviorism\nProfessional Education"));
    }

    @Test
    public void searchByQuestionShowsTheTopicAndNoMatchSaysSo() throws Exception {
        // Free content is loaded and the search screen is opened straight from an intent.
        TestHost.load(app, "free_content.txt");
        SearchActivity s = TestHost.start(new Intent(app, SearchActivity.class));
        String shown = search(s, "synonym of", R.id.qBased);
        assertTrue(shown, shown.contains("Which word is a synonym of \"happy\"?\nJoyful\nEnglish"));
        // "Angry" is only ever a wrong answer: no question has it as its correct one.
        shown = search(s, "Angry", R.id.aBased);
        assertTrue(shown, shown.contains("No related question found"));
        assertFalse(shown, shown.contains("QUESTION"));
        // An empty query shows a prompt instead of results.
        shown = search(s, "", R.id.aBased);
        assertTrue(shown, shown.contains("Type a keyword to search"));
    }

    @Test
    public void settingsFromTheDrawerStoreModeTextSizeAndSpeech() {
        MainActivity home = TestHost.launchTo(MainActivity.class);
        // Speech rate 2 is stored before the screen opens, so the tap check below has a known
        // value to keep.
        new DatabaseHelper(app).UpdateSIntValue(1, "setting_tbl", "speech_rate", 2);
        SettingsActivity st = (SettingsActivity) drawer(home, R.id.nav_setting);
        Spinner spinner = st.findViewById(R.id.spinner);
        // Unlicensed, the spinner has three modes, and index 2 is Assessment Mode.
        assertEquals(3, spinner.getCount());
        spinner.setSelection(2);
        // Idling the main looper lets the posted selection callback run before the database is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        DatabaseHelper db = new DatabaseHelper(app);
        // Choosing Assessment Mode also stores show_timer "Y" and show_correct_ans "N".
        assertEquals("Assessment Mode", setting(db, "exam_mode"));
        assertEquals("Y", setting(db, "show_timer"));
        assertEquals("N", setting(db, "show_correct_ans"));

        // A touch on a thumb that doesn't move it keeps the values shown.
        tap(st.findViewById(R.id.settingSeekBar));
        tap(st.findViewById(R.id.speechRateSeekBar));
        // After the taps, text size is still 20 and speech rate still 2.
        assertEquals("20 2", setting(db, "text_size") + " " + setting(db, "speech_rate"));
        drag(st.findViewById(R.id.settingSeekBar));
        // Dragging to the right end stores 40 and updates the label.
        assertEquals("40", setting(db, "text_size"));
        assertTrue(TestHost.texts(st.getWindow().getDecorView()).contains("Current text size : 40"));
        drag(st.findViewById(R.id.speechRateSeekBar));
        // At the right end the speech rate is 4, shown as "Super Fast".
        assertEquals("4", setting(db, "speech_rate"));
        assertTrue(TestHost.texts(st.getWindow().getDecorView()).contains("Current speech speed : Super Fast"));
        st.findViewById(R.id.cb_speech_auto_cont).performClick();
        assertEquals("Y", setting(db, "speech_auto_cont"));

        // Back from settings goes to Home when the mode is not Pre-Board.
        st.onBackPressed();
        assertEquals(MainActivity.class.getName(), TestHost.nextScreen(st).getComponent().getClassName());
    }

    @Test
    public void activatedSettingsOfferPreBoardAndBackOpensIt() throws Exception {
        TestHost.activate(app, "2099-12-31", "Y");
        SettingsActivity st = TestHost.start(new Intent(app, SettingsActivity.class));
        Spinner spinner = st.findViewById(R.id.spinner);
        // Licensed, the spinner gains a fourth entry, and choosing it also stores limit_quest_cnt
        // "Y". Back then opens PreboardActivity instead of Home.
        assertEquals("Pre-Board Mode", spinner.getItemAtPosition(3));
        spinner.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        DatabaseHelper db = new DatabaseHelper(app);
        assertEquals("Pre-Board Mode", setting(db, "exam_mode"));
        assertEquals("Y", setting(db, "limit_quest_cnt"));
        st.onBackPressed();
        assertEquals(PreboardActivity.class.getName(), TestHost.nextScreen(st).getComponent().getClassName());
    }

    /**
     * Opens the drawer item and returns the activity it started, waiting up to 5000.
     */
    private static Activity drawer(Activity a, int item) {
        TestHost.drawer(a, item);
        return TestHost.follow(a, 5000);
    }

    private static String search(SearchActivity s, String query, int basis) {
        ((SearchView) s.findViewById(R.id.searchView)).setQuery(query, false);
        s.findViewById(basis).performClick();
        s.findViewById(R.id.btn_search).performClick();
        // The ring is null when it was never created. settle's result is not asserted here, so a
        // slow search shows up in the returned text instead.
        TestHost.settle(() -> s.progresRing == null || !s.progresRing.isShowing(), 10000);
        return TestHost.texts(s.findViewById(R.id.main_container));
    }

    private static String setting(DatabaseHelper db, String field) {
        return db.selectValue(1, "setting_tbl", field);
    }

    /** The user's finger touches the bar's thumb and lifts without moving it. */
    private static void tap(SeekBar bar) {
        long t = SystemClock.uptimeMillis();
        // The thumb's x is the left padding plus the track width times the progress share of the
        // range. With padding 10 on each side, width 220, min 0, max 40 and progress 20, that is
        // 10 + 200 * 0.5 = 110. The float cast keeps the division from truncating.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight())
                * (bar.getProgress() - bar.getMin()) / (float) (bar.getMax() - bar.getMin());
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }

    /** The user's finger drags the bar's thumb to its right end. */
    private static void drag(SeekBar bar) {
        // The drag starts at x 1 near the left edge, passes the middle and ends at width - 1, just
        // inside the right edge. The looper then idles so the listener's work runs.
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, bar.getWidth() - 1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, bar.getWidth() - 1, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
