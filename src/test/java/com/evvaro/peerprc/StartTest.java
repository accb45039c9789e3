package com.evvaro.peerprc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the first run imports the free content and the server's lists, then opens Home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void host() {
        TestHost.server(null);
        TestHost.device(RuntimeEnvironment.getApplication());
    }

    @Test
    public void firstRunImportsContentAndListsTheFreeCourse() {
        MainActivity home = TestHost.launchTo(MainActivity.class);
        DatabaseHelper db = new DatabaseHelper(home);
        assertEquals(1, db.GetCount("course_tbl", " WHERE device_id = 'classroomtab'"));
        assertTrue(db.GetCount("review_course", " WHERE 1=1") > 0);
        assertTrue(db.GetCount("cbrc_branch", " WHERE 1=1") > 0);
        assertTrue(db.GetCount("course_enr_tbl", " WHERE 1=1") > 0);
        String screen = TestHost.texts(home.getWindow().getDecorView());
        assertTrue(screen, screen.contains("Free Version"));
        assertTrue(screen, screen.contains("Professional Education"));
    }
}
