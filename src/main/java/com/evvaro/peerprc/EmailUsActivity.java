/*
 * Shows the activity_email_us layout under a toolbar that carries the app name and logo. It also
 * shows a navigation drawer whose menu depends on whether course_tbl has any row for this device's
 * ANDROID_ID. Beyond this setup, the only behavior is drawer toggling from the toolbar and back
 * handling, which always returns to MainActivity.
 */
package com.evvaro.peerprc;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

public class EmailUsActivity extends AppCompatActivity {

    String str = "";
    JSONObject json = null;
    ProgressDialog dialog;
    String deviceId;
    DatabaseHelper db;
    private Toolbar mToolbar;
    NavigationView navigationView;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mToggle;
    Context context;
    FragmentTransaction fragmentTransaction;

    HttpResponse response;
    LinearLayout.LayoutParams layoutParams;
    LinearLayout.LayoutParams layoutParamInfo;
    LinearLayout.LayoutParams newlayoutParams;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_us);
        mToolbar = findViewById(R.id.nav_action);
        setSupportActionBar(mToolbar);
        mDrawerLayout = findViewById(R.id.drawerLayout);
        mToggle = new ActionBarDrawerToggle(EmailUsActivity.this, mDrawerLayout, R.string.open, R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.app_name);
        mToolbar.setLogo(R.drawable.peer_50);

        // ANDROID_ID identifies this device in course_tbl. Zero matching rows selects
        // menu_unactivated; otherwise the full navigation_menu is inflated after the old items are
        // cleared.
        deviceId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        db = new DatabaseHelper(this);

        navigationView = findViewById(R.id.navigation_view);
        Integer xCourseCnt = Integer.valueOf(db.GetCount("course_tbl", " WHERE device_id = '" + deviceId + "'"));
        if (xCourseCnt == 0) {
            navigationView.getMenu().clear();
            navigationView.inflateMenu(R.menu.menu_unactivated);
            MenuUnactivated menu = new MenuUnactivated(navigationView, this, mDrawerLayout, EmailUsActivity.this);
        } else {
            navigationView.getMenu().clear();
            navigationView.inflateMenu(R.menu.navigation_menu);
            Menus menu = new Menus(navigationView, this, mDrawerLayout, EmailUsActivity.this);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button opens or closes the drawer through mToggle. Unmatched items go
        // to the default handler.
        if (mToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(EmailUsActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
