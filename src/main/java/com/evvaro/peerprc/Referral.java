/*
 * Shows the app's stored referral code and lets the user copy or share a ready-made invitation
 * that contains it. onCreate sets up the toolbar and the navigation drawer, then picks a drawer
 * menu by counting course_tbl rows tied to this device's Android ID. A count of zero gives the
 * unactivated menu handled by MenuUnactivated; any other count gives the full menu handled by
 * Menus. It then reads referral_code from setting_tbl and builds the subject and message strings
 * once, and both buttons reuse them.
 */
package com.evvaro.peerprc;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

public class Referral extends AppCompatActivity {
    private Toolbar mToolbar;
    private ActionBarDrawerToggle mToggle;
    private DrawerLayout mDrawerLayout;
    NavigationView navigationView;
    TextView tv_referral_code;
    Button btn_copy, btn_share;
    String deviceId,
            referral_code,
            shareBody, shareSub;
    DatabaseHelper db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral);

        // Created first because the activation count and the referral code lookup below both need
        // it.
        db = new DatabaseHelper(this);
        deviceId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        //Set Actionbar
        mToolbar = findViewById(R.id.nav_action);
        setSupportActionBar(mToolbar);

        //Initializing the Drawer Layout and ActionBarToggle
        mDrawerLayout = findViewById(R.id.drawerLayout);
        // The open and close strings are the accessibility descriptions the toggle announces.
        mToggle = new ActionBarDrawerToggle(this,mDrawerLayout,R.string.open,R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        // syncState makes the toolbar icon match the drawer's current open or closed state.
        mToggle.syncState();

        //Calling the back button on Actionbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Setting Actionbar
        getSupportActionBar().setTitle(R.string.app_title);
        mToolbar.setLogo(R.drawable.peer_50);

        navigationView = findViewById(R.id.navigation_view);

        //Checking if user is already activated or not
        Integer not_activated = Integer.valueOf(db.GetCount("course_tbl", " WHERE device_id = '" + deviceId + "'"));
        if (not_activated==0){
            // Clearing first matters because inflateMenu adds items to whatever menu is already
            // there.
            navigationView.getMenu().clear();
            (this.navigationView).inflateMenu(R.menu.menu_unactivated);

            // The object is created for its side effects and is not kept.
            new MenuUnactivated(navigationView, this, mDrawerLayout, this);

        }else{
            navigationView.getMenu().clear();
            (this.navigationView).inflateMenu(R.menu.navigation_menu);

            //Passing values to nav_menu
            new Menus(navigationView, this, mDrawerLayout, this);
        }

        // Getting Value
        tv_referral_code = findViewById(R.id.tv_referral_code);

        // The condition "1=1" matches every row of setting_tbl, so the value comes from whichever
        // row the helper reads.
        referral_code = db.getFieldString("referral_code", "1=1", "setting_tbl");

        tv_referral_code.setText(referral_code);

        // Despite its name, this string becomes the share subject, while shareSub holds the
        // message body with the code and the store page address.
        shareBody = getString(R.string.app_title)+" referral code";

        shareSub = "Hi! I want to share with you this amazing app to help you on your LET review.\n\n"+
                "Get Peer LET on Google play or click the link below. Use my referral code "+referral_code+" upon enrollment.\n" +
                "https://play.google.com/store/apps/details?id=com.evvaro.peerprc";

        btn_copy = findViewById(R.id.btn_copy);
        btn_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the whole invitation message, not just the bare code.
                setClipboard(Referral.this,shareSub);
            }
        });

        btn_share = findViewById(R.id.btn_share);
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareBody);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareSub);
                // createChooser makes the system show the app picker every time instead of reusing
                // a default app.
                startActivity(Intent.createChooser(sharingIntent, "Share via "));
            }
        });

    }
    private void setClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager)
                context.getSystemService(Context.CLIPBOARD_SERVICE);
        // "Copied Text" is only the clip's label; the pasted content is text.
        ClipData clip = ClipData.newPlainText("Copied Text", text);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(context, "Copied to clipboard", Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle handles the home button press by opening or closing the drawer; other items
        // fall through to the default handling.
        if(mToggle.onOptionsItemSelected(item))
            return true;
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Starts MainActivity and then finishes, so back neither closes an open drawer first nor
        // returns to the previous screen.
        Intent intent = new Intent(Referral.this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
