/*
 * Shows guide.pdf from the app's assets in a screen with a toolbar and navigation drawer. After
 * loading the PDF, it picks the drawer menu by counting course_tbl rows for this device: no rows
 * gives the unactivated menu, and any rows give the full one. Back always returns to MainActivity
 * and closes this screen.
 */
package com.evvaro.peerprc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.material.navigation.NavigationView;

public class GuideActivity extends AppCompatActivity {

    PDFView pdfView;
    String pdfFileName;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mToggle;
    private Toolbar mToolbar;
    DatabaseHelper db;
    Context context;
    String deviceId;

    NavigationView navigationView;
    LinearLayout.LayoutParams newlayoutParams, layoutParams, layoutParamInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        context = this;
        // The device's ANDROID_ID scopes the course lookup below to this installation.
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        mToolbar = (Toolbar) findViewById(R.id.nav_action);
        setSupportActionBar(mToolbar);
        //Main navigation drawer
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        mToggle = new ActionBarDrawerToggle(GuideActivity.this,  mDrawerLayout, R.string.open, R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        // Calling syncState after registering the toggle makes the toolbar icon match the drawer's
        // current open or closed state.
        mToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setTitle(R.string.app_name);

        mToolbar.setLogo(R.drawable.peer_50);

        db = new DatabaseHelper(this);

        pdfView = (PDFView)findViewById(R.id.pdfView);
        // The name is resolved against the app's assets folder, not against a file path.
        displayFromAsset("guide.pdf");

        navigationView = (NavigationView)findViewById(R.id.navigation_view);

        Integer cnt = db.GetCount("course_tbl"," WHERE device_id = '" + deviceId + "'");

        if(cnt == 0){
            // The menu is cleared first because inflateMenu adds items to whatever the menu
            // already holds.
            navigationView.getMenu().clear();
            navigationView.inflateMenu(R.menu.menu_unactivated);
            // The created helper object is not kept in a field; only its construction is used
            // here.
            new MenuUnactivated(navigationView,this, mDrawerLayout,this);
        }else{
            navigationView.getMenu().clear();
            navigationView.inflateMenu(R.menu.navigation_menu);
            new Menus(navigationView,this, mDrawerLayout,this);
        }
    }

    private void displayFromAsset(String assetFileName){
        pdfFileName = assetFileName;

        // Pages scroll vertically, and double-tap handling is enabled.
        pdfView.fromAsset(pdfFileName)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .load();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        // The drawer toggle consumes the home button tap to open or close the drawer. Other items
        // fall through to the default handling.
        if (mToggle.onOptionsItemSelected(item)){
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
            // Back replaces the default behaviour: it opens MainActivity and finishes this
            // activity, so the guide is not left on the back stack.
            startActivity(new Intent(GuideActivity.this, MainActivity.class));
            finish();
    }

}
