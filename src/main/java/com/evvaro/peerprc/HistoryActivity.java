/*
 * Builds a drawer screen with two tabs over a ViewPager. onCreate picks the drawer menu by whether
 * any course_tbl row carries this device's ANDROID_ID. It then attaches an adapter whose position
 * 0 is HistoryFragment and position 1 is SessionFragment, and selects the start tab from the
 * intent. Back always leads to MainActivity.
 */
package com.evvaro.peerprc;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

/**
 * Finished exams (HistoryFragment) and unfinished sessions (SessionFragment) in two tabs. The
 * boolean extra "tabIndex" opens the sessions tab when true, the history tab otherwise.
 */
public class HistoryActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mToggle;
    NavigationView navigationView;
    TabLayout tabLayout;
    ViewPager viewPager;
    DatabaseHelper db;
    String deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        mToolbar = findViewById(R.id.nav_action);
        setSupportActionBar(mToolbar);
        mDrawerLayout = findViewById(R.id.drawerLayout);
        // The toggle links the toolbar's home button to the drawer; syncState draws the indicator
        // for the drawer's current state.
        mToggle = new ActionBarDrawerToggle(HistoryActivity.this, mDrawerLayout, R.string.open, R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("History");

        deviceId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        db = new DatabaseHelper(this);

        navigationView = findViewById(R.id.navigation_view);
        // queryNumEntries returns a long that is narrowed to int, and only zero versus non-zero
        // matters below. Rows stored under another device_id do not count.
        Integer xCourseCnt = (int) DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "course_tbl", "device_id = ?", new String[] { deviceId });
        // Clearing first keeps the two menus from stacking when one of them is inflated.
        navigationView.getMenu().clear();
        if (xCourseCnt == 0) {
            navigationView.inflateMenu(R.menu.menu_unactivated);
            // Either helper gets the view, the context, the drawer and the activity; the new
            // instance is not kept in a field.
            new MenuUnactivated(navigationView, this, mDrawerLayout, HistoryActivity.this);
        } else {
            navigationView.inflateMenu(R.menu.navigation_menu);
            new Menus(navigationView, this, mDrawerLayout, HistoryActivity.this);
        }

        viewPager = findViewById(R.id.viewPager);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible tab's fragment reaches the
        // resumed state, while the other stays started.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Called only when the pager has no fragment for the position yet; afterwards the
                // adapter reuses the one it already made.
                return position == 0 ? new HistoryFragment() : new SessionFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "History" : "Sessions";
            }
        });
        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
        // A missing extra counts as false, so the history tab is the default; true opens the
        // sessions tab at position 1.
        viewPager.setCurrentItem(getIntent().getBooleanExtra("tabIndex", false) ? 1 : 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Lets the drawer toggle consume the home-button tap before the default handling runs.
        if (mToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back opens a new MainActivity and closes this one, instead of returning to whatever
        // screen was below.
        startActivity(new Intent(HistoryActivity.this, MainActivity.class));
        finish();
    }
}
