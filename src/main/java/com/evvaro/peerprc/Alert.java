/*
 * Shows the locally stored app notifications as a column of bordered cards, one per stored
 * notification, each with a URL-decoded title, the date and URL-decoded contents. onCreate builds
 * everything on the UI thread. It sets up the toolbar and drawer, then picks the unactivated or
 * full navigation menu depending on whether course_tbl has a row bound to this device. A
 * non-cancelable progress dialog is shown while the cards are added. Back always returns to
 * MainActivity.
 */
package com.evvaro.peerprc;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.net.URLDecoder;
import java.util.List;

public class Alert extends AppCompatActivity {

    LinearLayout.LayoutParams layoutParamInfo;
    Context context;
    ProgressDialog progresRing;
    LinearLayout main_container;
    String deviceId, expired, licenseNo;
    List<AppNotification> appNotificationList;
    DatabaseHelper db;
    Integer versionCode;
    String versionName;
    private Toolbar mToolbar;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mToggle;
    NavigationView navigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert);
        versionCode = 1;
        versionName = "2.8.2";

        mToolbar = (Toolbar) findViewById(R.id.nav_action);
        setSupportActionBar(mToolbar);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close);

        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();
        context = this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Notifications");
        mToolbar.setLogo(R.drawable.peer_50);
        db = new DatabaseHelper(getApplicationContext());

        main_container = (LinearLayout) findViewById(R.id.main_container);

        this.deviceId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        this.expired = db.selectUserString("COL_EXPIRED", deviceId);

        // listener for navigation
        navigationView = findViewById(R.id.navigation_view);

        // Zero course rows for this device's ID means the app is not yet activated, so the reduced
        // menu is used.
        if (Integer.valueOf(db.GetCount("course_tbl" , " WHERE device_id = '"+deviceId+"'"))==0){
            navigationView.getMenu().clear();
            navigationView.inflateMenu(R.menu.menu_unactivated);
            MenuUnactivated menu = new MenuUnactivated(navigationView, this, mDrawerLayout, this);
        } else {
            navigationView.getMenu().clear();
            navigationView.inflateMenu(R.menu.navigation_menu);
            Menus menu = new Menus(navigationView, this, mDrawerLayout, this);
        }

        // The dialog is shown before the cards are built and dismissed after the loop, all within
        // this one onCreate call.
        progresRing = ProgressDialog.show(this, "", "Loading...", true);
        progresRing.setCancelable(false);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // One LayoutParams object is shared by every card, giving each a 20-pixel margin on all
        // sides.
        params.setMargins(20,20,20,20);

        // Each notification becomes one vertical card holding three TextViews in order: title,
        // date, contents.
        appNotificationList = db.getAllAppNotification();
        for (AppNotification notifications : appNotificationList) {
            LinearLayout ll = new LinearLayout(this);
            ll.setOrientation(LinearLayout.VERTICAL);
            ll.setLayoutParams(params);
            ll.setBackgroundResource(R.drawable.border_circular);
            ll.setPadding(20,20,20,20);


            Log.d("RESULT", decode(notifications.getTitle_notification()));
            TextView title = new TextView(this);
            title.setText(decode(notifications.getTitle_notification()));
            title.setTextColor(Color.parseColor("#000000"));
            title.setTextSize(20);
            ll.addView(title);

            TextView date = new TextView(this);
            // The date is shown as stored, without URL-decoding.
            date.setText("Date: "+notifications.getDate_notif());
            date.setTextColor(Color.parseColor("#000000"));
            date.setTextSize(15);
            ll.addView(date);

            TextView contents = new TextView(this);
            // The leading newline leaves a blank line between the date and the contents.
            contents.setText("\n"+decode(notifications.getContents()));
            contents.setTextColor(Color.parseColor("#000000"));
            contents.setTextSize(20);
            ll.addView(contents);

            main_container.addView(ll);
        }

        progresRing.dismiss();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mToggle.onOptionsItemSelected(item))
            return true;

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplication(), MainActivity.class));
        finish();
    }

    /** A malformed % sequence shows the text as received, as the notification itself does. */
    private static String decode(String text) {
        try {
            return URLDecoder.decode(text);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }
}
