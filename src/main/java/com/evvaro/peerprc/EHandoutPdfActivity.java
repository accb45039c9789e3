/*
 * Shows one subject handout PDF from the app's external Pictures folder and blocks screenshots of
 * it. onCreate reads the subject_handout_id extra and looks up its file name in subject_handout.
 * It then loads the file at once or after the storage permission prompt, through
 * onRequestPermissionsResult, so readPdf always runs after the file name is set. The drawer menu
 * depends on whether course_tbl holds a row for this device's ANDROID_ID. Back always returns to
 * EHandoutsActivity.
 */
package com.evvaro.peerprc;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.material.navigation.NavigationView;

import java.io.File;

public class EHandoutPdfActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    private ActionBarDrawerToggle mToggle;
    private DrawerLayout mDrawerLayout;
    NavigationView navigationView;
    DatabaseHelper db;
    Context context;
    String deviceId,currentPhotoPath,filename;
    File mediaStorageDir,mediaFile;
    PDFView pdfView;
    /**
     * Tags the permission request so onRequestPermissionsResult can tell its answer from others.
     */
    private static final int READ_STORAGE_PERMISSION_REQUEST_CODE = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and screen recording of the handout and blanks it in the
        // recent-apps view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_ehandout_pdf);
        context = this;
        deviceId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        mToolbar = findViewById(R.id.nav_action);
        setSupportActionBar(mToolbar);

        mDrawerLayout = findViewById(R.id.drawerLayout);
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        db = new DatabaseHelper(this);

        pdfView = findViewById(R.id.pdfView);
        getIntent();
        Bundle b = getIntent().getExtras();
        // getInt yields 0 when the extras lack this key, and no subject_handout row is looked up
        // by a real id then.
        Integer subject_handout = b.getInt("subject_handout_id");
        // readPdf builds its path from this name, so the name has to be set before either load
        // path runs.
        filename = db.getFieldString("filename", " id ="+subject_handout,"subject_handout");
        // Without storage permission the permission is requested first, and the PDF is loaded from
        // onRequestPermissionsResult once the user answers the prompt. Android 13 never grants
        // READ_EXTERNAL_STORAGE, and the app's own folder needs none, so there it is read at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && !checkPermissionForReadExtertalStorage()) {
            requestPermissionForReadExtertalStorage();
        }else{
            readPdf();
        }

        Log.d("RESULT",""+subject_handout);



        navigationView = findViewById(R.id.navigation_view);
        int is_activated = 0;
        // Any course row with this device's ID counts as activated; a count of 0 gets the reduced
        // menu.
        is_activated = db.GetCount("course_tbl"," WHERE device_id = '"+deviceId+"'");
        if(is_activated == 0){
            // Clearing first keeps the inflated menu from adding its items on top of the layout's
            // own.
            navigationView.getMenu().clear(); //clear old inflated items.
            navigationView.inflateMenu(R.menu.menu_unactivated);
            new MenuUnactivated(navigationView,EHandoutPdfActivity.this,mDrawerLayout,this);

        }else{
            navigationView.getMenu().clear(); //clear old inflated items.
            navigationView.inflateMenu(R.menu.navigation_menu);
            new Menus(navigationView,EHandoutPdfActivity.this,mDrawerLayout,this);

        }

    }

    public boolean checkPermissionForReadExtertalStorage() {
        // Returns true only when READ_EXTERNAL_STORAGE is already granted.
        int result = this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermissionForReadExtertalStorage() {
        // Only starts the system prompt; the answer arrives later in onRequestPermissionsResult.
        try {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    READ_STORAGE_PERMISSION_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == READ_STORAGE_PERMISSION_REQUEST_CODE) {
            // A grant, a denial or an empty result (a cancelled request) all load the PDF, as the
            // app's own folder needs no permission. Nothing re-requests the permission.
            readPdf();
        }
    }

    /**
     * The file is looked up under the app-specific external Pictures directory, e.g. a filename of
     * "unit1.pdf" resolves to that directory plus "/unit1.pdf".
     */
    private void readPdf() {
        mediaStorageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + filename);
        currentPhotoPath = mediaFile.getAbsolutePath();
        pdfView = findViewById(R.id.pdfView);
        // PDFView reads and renders the file from this path.
        pdfView.fromFile(mediaFile).load();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(mToggle.onOptionsItemSelected(item)){
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
           // Always opens the handout list and closes this viewer, whatever screen came before it.
           Intent ind = new Intent(context, EHandoutsActivity.class);
           startActivity(ind);
         finish();
    }
}
