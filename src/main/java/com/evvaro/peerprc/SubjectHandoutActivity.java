/*
 * Shows the handout screen for one subject. onCreate reads the subject id passed in the launching
 * Intent, looks up that subject's description through DatabaseHelper, and puts it in the title as
 * "<description> Handouts". The toolbar is wired to a drawer toggle, and pressing back starts
 * EHandoutsActivity and closes this screen instead of returning through the back stack.
 */
package com.evvaro.peerprc;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

public class SubjectHandoutActivity extends AppCompatActivity {
    Context context;
    DatabaseHelper db;
    ProgressDialog pd;
    String deviceId;

    String subject_id;

    TextView  tv_title;
    LinearLayout main_container;

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mToggle;
    private Toolbar mToolbar;
    NavigationView navigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_handout);

        setContentView(R.layout.activity_ehandouts);
        context = SubjectHandoutActivity.this;

        mToolbar = (Toolbar) findViewById(R.id.nav_action);
        setSupportActionBar(mToolbar);
        mDrawerLayout = findViewById(R.id.drawerLayout);
        // The toggle must be added as a drawer listener and then synced so the toolbar icon
        // follows the drawer's open or closed state.
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close);

        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();
        // Not null here because setSupportActionBar ran just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        db = new DatabaseHelper(context);

        tv_title = findViewById(R.id.tv_title);
        main_container = findViewById(R.id.main_container);

        subject_id = getIntent().getStringExtra("subject_id");

        // escape single quotes so the id stays inside the SQL string literal
        String safe_subject_id = subject_id == null ? null : subject_id.replace("'", "''");
        // The where clause is built as text, so id 3 gives " subject_id = '3'"; a missing extra
        // makes safe_subject_id null, which concatenates as " subject_id = 'null'".
        String desc_subject = db.getFieldString("desc_subject", " subject_id = '"+safe_subject_id+"'", "subject_tbl");
        // A null result from the lookup is concatenated as the text "null Handouts".
        tv_title.setText(desc_subject+" Handouts");
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour with an explicit start of EHandoutsActivity;
        // finish() then removes this screen.
        startActivity(new Intent(SubjectHandoutActivity.this, EHandoutsActivity.class));
        finish();
    }
}
