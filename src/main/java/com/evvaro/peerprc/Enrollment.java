/*
 * Runs an enrollment form. onCreate binds the views, restores values from the stored user_tbl row
 * and empties the local enrollment-type and course tables. When a network is found it starts
 * DownloadEnrType, which fills review_course_enr_type and then chains DownloadCourse; that task
 * fills course_enr_tbl and posts displayEnrType to the UI thread, which builds the course and
 * branch spinners and one radio button per enrollment type. The Next button validates the form and
 * then calls CheckOnline when the chosen type needs a student number, CheckVoucher when a voucher
 * code was typed, or saves directly. A save deletes user_tbl, inserts one row with ID 1 and opens
 * ESignatureActivity, and the tasks pass results through shared fields such as pd, success and
 * err_message.
 */
package com.evvaro.peerprc;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State is held in plain fields because the anonymous listeners and the inner AsyncTask classes
 * read and write it. For example, the values typed when Next is pressed are copied into fields
 * that CheckOnline and CheckVoucher later read when they build the user_tbl insert.
 */
public class Enrollment extends AppCompatActivity {
    // drawer menu
    private DrawerLayout mDrawerLayout;
    /**
     * Links the drawer to the toolbar's home icon. onOptionsItemSelected passes menu clicks to it
     * first, so that icon opens and closes the drawer.
     */
    private ActionBarDrawerToggle mToggle;
    private Toolbar mToolbar;
    NavigationView navigationView;
    // -- drawer

    DatabaseHelper myDb;
    /**
     * Set to this activity in onCreate. The inner tasks receive it as their own context, and
     * startDisplayEnrType casts it back to Enrollment.
     */
    Context context;

    /**
     * deviceId is the device's ANDROID_ID. It filters course_tbl when choosing the drawer menu and
     * is written to COL_DEVICEID in every user_tbl insert.
     */
    String deviceId, upLoadServerUri;

    EditText etFname;
    EditText etMname;
    EditText etLname;
    EditText etContactNo;
    EditText etEmail;
    EditText etBDate;
    EditText etSchool;
    EditText etEmName;
    EditText etEmContact;
    EditText etEmRelationship;
    EditText etStudNo;
    EditText etVoucherCode;
    ScrollView main_container;

    Spinner spinnerGender   ;
    Spinner spinnerRetake   ;
    Spinner spinnerCourse   ;
    Spinner spinnerBranch   ;
    RadioButton rbRetakeYes ;
    RadioButton rbRetakeNo  ;
    RadioGroup  enr_type_group;
    Button btnCancel        ;
    Button btnNext          ;

    /**
     * The progress dialog shared by the network tasks. DownloadEnrType, CheckOnline and
     * CheckVoucher each replace it in onPreExecute. DownloadCourse opens none and dismisses the
     * one DownloadEnrType left open, so that dialog covers both downloads.
     */
    ProgressDialog pd;

    List<School> schools;
    List<Shipping> shippings;
    List<ReviewCourse> revcourses;

    String fname, mname, lname, contact_no, email, bdate;
    String retake_no, emName, emContact, emRel;
    /**
     * enr_course_id and enr_cbrc_branch_id hold the spinner labels as shown (course description,
     * branch name). The ids stored in course_id and cbrc_branch_id are looked up from those
     * labels. sel_enr_type_id holds the enr_type_id of the checked enrollment type.
     */
    String enr_course_id, enr_cbrc_branch_id, enr_gender, sel_enr_type_id;
    /**
     * Written in a task's doInBackground and read in its onPostExecute on the UI thread. str gets
     * the server's message in CheckOnline only when that response reports success.
     */
    String err_message, str;

    List<String> schoolArray = new ArrayList<String>();
    List<String> shippingArray = new ArrayList<String>();
    List<String> civArray = new ArrayList<String>();
    List<String> revcoursesArray = new ArrayList<String>();

    /**
     * These start empty on purpose. Next rejects the form while course_id or cbrc_branch_id is
     * still "", so both stay empty until a spinner choice is resolved to an id.
     */
    String school_id = "";
    /**
     * Set back to "N" before every save path. The count chosen in the retake spinner is kept
     * separately in retake_no.
     */
    String retake = "N";
    String review_course_enr_type_id = "";
    String cbrc_branch_id = "";
    String course_id = "";
    String stud_no="";
    String voucher_no = "";
    String voucher_code = "";
    /**
     * voucher_id, voucher_amount and voucher_code are filled only from a CheckVoucher response.
     * They keep their last values for the life of the activity, and the direct save path also
     * writes them.
     */
    String voucher_id = "";
    String voucher_amount = "";
    /**
     * "Y" or "N" from the chosen enrollment type's stud_req column. "Y" sends Next through
     * CheckOnline and makes the student number field mandatory.
     */
    String stud_req   = "N";

    JSONObject json = null;
    ProgressDialog progressDialog;
    ProgressDialog progresRing;
    HttpResponse response;
    Integer statusCode;
    /**
     * Boxed flag written by each network task before its onPostExecute reads it. In CheckOnline it
     * is overwritten by the server's own success value.
     */
    Boolean success;
    String currentPhotoPath;
    String imageFileName = "";
    String voucher_msg = "";
    //
    // version
    String licenseNo = "Demo Version";
    String desc_enr = "";

    /**
     * Assigned only inside CheckVoucher.doInBackground and read only by its onPostExecute.
     */
    Boolean isVoucher;
    int versionCode; String versionName;
    //

    LinearLayout.LayoutParams layoutParamInfo;

    TextView tvEnrDesc;


    List<String> listGender = new ArrayList<String>();
    /**
     * courseList and branchList start empty and are appended to only by displayEnrType. Each
     * begins with the "- Select -" entry at position 0.
     */
    List<String> courseList = new ArrayList<String>();
    List<String> branchList = new ArrayList<String>();
    List<String> retakeList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enrollment);
        context         = this;

        // PACKAGE INFORMATION
        versionCode      = 1;
        versionName      = "2.8.2";
        //

        myDb             = new DatabaseHelper(this);
        main_container   = findViewById(R.id.main_container);

        // ANDROID_ID identifies this device. It is embedded in SQL text directly, without
        // escapeSql.
        deviceId         = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);

        // Server Directory
        upLoadServerUri = context.getString(R.string.url) + "upload_student_image.php";

        // DRAWER MENU SETTINGS
        mToolbar = findViewById(R.id.nav_action);
        setSupportActionBar(mToolbar);
        mDrawerLayout = findViewById(R.id.drawerLayout);
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open,R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        // Syncs the toggle's indicator with the drawer's current open or closed state after the
        // listener is attached.
        mToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        navigationView = findViewById(R.id.navigation_view);
        // Counts course_tbl rows for this device. Zero loads the unactivated menu and any other
        // count loads the full navigation menu. The menu helper objects are built but not kept in
        // a field.
        Integer de_act = myDb.GetCount("course_tbl", " WHERE device_id = '"+deviceId+"'");
        if ( de_act == 0 ) {
            navigationView.getMenu().clear();
            navigationView.inflateMenu(R.menu.menu_unactivated);
            MenuUnactivated menu = new MenuUnactivated(navigationView, this, mDrawerLayout, this);
        } else {
            navigationView.getMenu().clear();
            navigationView.inflateMenu(R.menu.navigation_menu);
            Menus menu = new Menus(navigationView, this, mDrawerLayout, this);
        }
        //

        listGender.add("- Select -");
        listGender.add("Male");
        listGender.add("Female");

        // Builds the strings "0" through "25" (26 entries). A stored retake_no outside that range
        // is not found by getPosition, which then returns -1.
        for (int i = 0; i <= 25; i++) {
            String ess = ""+i;
            retakeList.add(ess);
            Log.d("RESULT-NO", ess);
        }

        etFname         = findViewById(R.id.etFname);
        etMname         = findViewById(R.id.etMname);
        etLname         = findViewById(R.id.etLname);
        etContactNo     = findViewById(R.id.etContactNo);
        etEmail         = findViewById(R.id.etEmail);
        etBDate         = findViewById(R.id.etBDate);
        etSchool        = findViewById(R.id.etSchool);
        etEmName        = findViewById(R.id.etEmName);
        etEmContact     = findViewById(R.id.etEmContact);
        etEmRelationship = findViewById(R.id.etEmRelationship);
        etStudNo        = findViewById(R.id.etStudNo);
        etVoucherCode   = findViewById(R.id.etVoucherCode);

        spinnerGender   = findViewById(R.id.spinnerGender);
        spinnerRetake   = findViewById(R.id.spinnerRetake);

        spinnerCourse   = findViewById(R.id.spinnerCourse);
        spinnerBranch   = findViewById(R.id.spinnerBranch);

        enr_type_group  = findViewById(R.id.enr_type_group);

        btnCancel       = findViewById(R.id.btnCancel);
        btnNext         = findViewById(R.id.btnNext);
        //
        tvEnrDesc       = findViewById(R.id.tvEnrDesc);  tvEnrDesc.setVisibility(View.GONE);
        // Drawable right for date icon
        etBDate.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_date_range_black_24dp), null);
        // Opens a date picker that starts on today's date. Because the touch listener below
        // consumes every touch, this click listener is reached only by clicks that do not come
        // from touch, such as performClick.
        etBDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dialog = new DatePickerDialog(Enrollment.this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // DatePicker months count from 0, so one is added. Picking 5 March 2001
                        // gives month 2, which becomes 3, and the padding yields "2001-03-05".
                        // That matches the yyyy-MM-dd pattern that Next checks.
                        month = (month + 1);
                        String s = ""+month;
                        String s2 = ""+day;

                        if ( month < 10 )  s = "0"+month;
                        if ( day < 10  ) s2 = "0"+day;

                        etBDate.setText(year + "-" + s + "-" + s2);
                    }
                }, year, month, day);
                dialog.show();
            }
        });

        // Returning true for every touch stops the EditText's own handling, so the field does not
        // take focus or show a keyboard. The picker opens only on ACTION_UP, once per tap.
        etBDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    Calendar cal = Calendar.getInstance();
                    int year = cal.get(Calendar.YEAR);
                    int month = cal.get(Calendar.MONTH);
                    int day = cal.get(Calendar.DAY_OF_MONTH);

                    DatePickerDialog dialog = new DatePickerDialog(Enrollment.this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                            month = (month + 1);
                            String s = ""+month;
                            String s2 = ""+day;

                            if ( month < 10 )  s = "0"+month;
                            if ( day < 10  ) s2 = "0"+day;

                            etBDate.setText(year + "-" + s + "-" + s2);
                        }
                    }, year, month, day);
                    dialog.show();
                }
                return true;            }
        });

        // DisplayGender
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spinner_item, listGender);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerGender.setAdapter(adapter);

        // CHECK GENDER
        String gender = myDb.getFieldString("gender", "1=1", "user_tbl");
        String sel_gender = "";
        if ( gender.equals("F") ) {
            sel_gender = "Female";
        } else if ( gender.equals("M") ) {
            sel_gender = "Male";
        } else {
            sel_gender = "- Select -";
        }
        spinnerGender.setSelection(adapter.getPosition(sel_gender));
        //
        spinnerGender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Holds the one-letter code ("M", "F"; "-" for "- Select -") that the pre-fill
                // compares.
                enr_gender = parent.getItemAtPosition(position).toString().substring(0, 1);
                Log.d("QUERY", enr_gender);
            }

            public void onNothingSelected(AdapterView<?> parent) {}
        });
        //

        // SPINNER RETAKE
        String sel_retake_no = myDb.getFieldString("retake_no", "1=1", "user_tbl");
        // An empty stored count falls back to "0", so the spinner opens on the first entry.
        if ( sel_retake_no.equals("") ) {  sel_retake_no = "0";  }

        ArrayAdapter adapter1 = new ArrayAdapter(this, R.layout.spinner_item, retakeList);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerRetake.setAdapter(adapter1);
        spinnerRetake.setSelection(adapter1.getPosition( sel_retake_no ));

        spinnerRetake.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Kept as the label string, such as "3", and written into user_tbl unchanged as
                // retake_no.
                retake_no = parent.getItemAtPosition(position).toString();
                Log.d("QUERY", retake_no);
            }

            public void onNothingSelected(AdapterView<?> parent) {}
        });
        //
        // TRUNCATE COURSE_ENR and REV_ENR_TYPE
        myDb.execQuery("DELETE FROM review_course_enr_type");
        myDb.execQuery("DELETE FROM course_enr_tbl");

        // Uses the separate isNetworkAvailable helper class, not this activity's private method of
        // the same name.
        Boolean isNetwork = new isNetworkAvailable(context).networkStatus();
        if ( isNetwork ) {

            // COURSE and Branch display
            new DownloadEnrType(context).execute();
            //

        } else {
            // With no network, no download runs, so the course spinner and enrollment types stay
            // empty. Next then stops at the course check at the latest.
            Toast.makeText(context, "Internet connection is required.", Toast.LENGTH_SHORT).show();
        }
        //

        btnCancel.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
                // Both Cancel and Back start MainActivity and finish this screen rather than
                // returning to whatever screen was below it.
                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
                // Every field is read at click time into the activity fields. CheckOnline and
                // CheckVoucher run later and read these copies, not the views.
                fname           = etFname.getText().toString();
                mname           = etMname.getText().toString();
                lname           = etLname.getText().toString();
                contact_no      = etContactNo.getText().toString();
                email           = etEmail.getText().toString();
                bdate           = etBDate.getText().toString();

                school_id       = etSchool.getText().toString();
                emName          = etEmName.getText().toString();
                emContact       = etEmContact.getText().toString();
                emRel           = etEmRelationship.getText().toString();

                stud_no         = etStudNo.getText().toString();
                voucher_no      = etVoucherCode.getText().toString();

                // The checks run in order and only the first failing one shows a toast. Middle
                // name and birth date may be left empty.
                if ( fname.equals("")  ) {
                    Toast.makeText(context, "First Name is required", Toast.LENGTH_SHORT).show();
                } else if ( lname.equals("")  ) {
                    Toast.makeText(context, "Last Name is required", Toast.LENGTH_SHORT).show();
                } else if ( contact_no.length() != 12 ) {
                    Toast.makeText(context, "Invalid Contact No. Make sure it is 12 digit and starts with 639", Toast.LENGTH_SHORT).show();
                } else if ( email.equals("")  ) {
                    Toast.makeText(context, "Email is required.", Toast.LENGTH_SHORT).show();
                } else if ( bdate.equals("") == false && bdate.matches("\\d{4}-\\d{2}-\\d{2}") == false  ) {
                    Toast.makeText(context, "Invalid date format on Birth Date field.", Toast.LENGTH_SHORT).show();
                } else if ( school_id.equals("")  ) {
                    Toast.makeText(context, "School is required.", Toast.LENGTH_SHORT).show();
                } else if ( emName.equals("")  ) {
                    Toast.makeText(context, "Name in case of emergency is required.", Toast.LENGTH_SHORT).show();
                } else if ( emContact.length() != 12 ) {
                    Toast.makeText(context, "Invalid Contact No. Make sure it is 12 digit and starts with 639.", Toast.LENGTH_SHORT).show();
                } else if ( emRel.equals("")  ) {
                    Toast.makeText(context, "Relationship to emergency contact person is required.", Toast.LENGTH_SHORT).show();
                } else if ( course_id.equals("")  ) {
                    Toast.makeText(context, "Course to review is required.", Toast.LENGTH_SHORT).show();
                } else if ( cbrc_branch_id.equals("")  ) {
                    Toast.makeText(context, "CBRC branch is required.", Toast.LENGTH_SHORT).show();
                } else if ( enr_type_group.getCheckedRadioButtonId() == -1 ) {
                    Toast.makeText(context, "Enrollment Type is required.", Toast.LENGTH_SHORT).show();

                } else {

                    // desc_enr is read here, before any network check, because
                    // CheckVoucher.onPostExecute later compares it with the CBRC student
                    // description.
                    desc_enr = myDb.getFieldString("desc_enr_type", " enr_type_id = '"+escapeSql(sel_enr_type_id)+"'", "review_course_enr_type");
                    Log.d("RESULT-ENR", desc_enr);

                    // CHECK IF STUD_REQ
                    if ( stud_req.equals("Y") && stud_no.equals("") ) {
                        // CHECK IF STUD NO. IS REQUIRED
                        Toast.makeText(context, "Student No. is required for the selected Enrollment Type.", Toast.LENGTH_SHORT).show();
                    } else {

                        retake = "N";

                        // Three routes: CheckOnline for types that need a student number (it may
                        // go on to CheckVoucher), CheckVoucher when only a voucher was typed,
                        // otherwise an immediate save.
                        if ( stud_req.equals("Y") ) {
                            // Student number required: check online if existing
                            new CheckOnline(context).execute();

                        } else {
                            // Student number not required
                            // Check Voucher No
                            if ( voucher_no.equals("") == false ) {

                                // CHECK ONLINE
                                Log.d("RESULT",desc_enr);
                                new CheckVoucher(context).execute();
                                //

                            } else {

                                // Goto Esignature Screen
                                final String review_course_id = context.getString(R.string.review_course_id);
                                // ENR TYPE
                                final String enr_type_id = myDb.getFieldString("enr_type_id", "enr_type_id = '"+escapeSql(sel_enr_type_id)+"'", "review_course_enr_type");
                                //

                                myDb.execQuery("DELETE FROM user_tbl");
                                // Insert Basic infos

                                String new_Id = myDb.newId();
                                // On this path no voucher was typed, so voucher_code, voucher_id
                                // and voucher_amount hold "" unless an earlier CheckVoucher in
                                // this activity set them.
                                String sqlUser = "INSERT INTO user_tbl (ID, COL_DEVICEID, COL_EXPIRED, fname, mname, lname, contact_no, email, bdate, gender, school_id, retake, retake_no, em_name, em_no, em_rel, course_id, cbrc_branch_id, review_course_enr_type_id, stud_no, voucher_code, voucher_id, voucher_amount, review_course_id, student_id, for_dl) VALUES (1, '"+deviceId+"', '', '"+escapeSql(fname)+"','"+escapeSql(mname)+"', '"+escapeSql(lname)+"', '"+escapeSql(contact_no)+"', '"+escapeSql(email)+"', '"+bdate+"', '"+enr_gender+"','"+escapeSql(school_id)+"', '"+retake+"', '"+retake_no+"', '"+escapeSql(emName)+"', '"+escapeSql(emContact)+"', '"+escapeSql(emRel)+"','"+escapeSql(course_id)+"', '"+escapeSql(cbrc_branch_id)+"', '"+escapeSql(enr_type_id)+"', '"+escapeSql(stud_no)+"', '"+escapeSql(voucher_code)+"', '"+escapeSql(voucher_id)+"', '"+escapeSql(voucher_amount)+"', '"+review_course_id+"', '"+new_Id+"', '')";
                                myDb.execQuery(sqlUser);
                                Log.d("RESULT",   "INSERT INTO user_tbl (ID, COL_DEVICEID, fname, mname, lname, contact_no, email, bdate, gender, school_id, retake, retake_no, em_name, em_no, em_rel, course_id, cbrc_branch_id, review_course_enr_type_id, stud_no, voucher_code, voucher_id, voucher_amount, student_id, for_dl) VALUES (1, '"+deviceId+"', '"+fname+"','"+mname+"', '"+lname+"', '"+contact_no+"', '"+email+"', '"+bdate+"', '"+enr_gender+"','"+school_id+"', '"+retake+"', '"+retake_no+"', '"+emName+"', '"+emContact+"', '"+emRel+"','"+course_id+"', '"+cbrc_branch_id+"', '"+enr_type_id+"', '"+stud_no+"', '"+voucher_code+"', '"+voucher_id+"', '"+voucher_amount+"', '"+new_Id+"', '')");
                                //

                                Intent intent = new Intent(context, ESignatureActivity.class);
                                // finish removes this form from the back stack once the row is
                                // saved.
                                startActivity(intent);
                                finish();

                            }

                        }

                    }

                }
                Log.d("RESULT", fname);
            }
        });

        // Set Value
        etFname.setText( myDb.getFieldString("fname", "1=1", "user_tbl") );
        etMname.setText( myDb.getFieldString("mname", "1=1", "user_tbl") );
        etLname.setText( myDb.getFieldString("lname", "1=1", "user_tbl") );
        etContactNo.setText( myDb.getFieldString("contact_no", "1=1", "user_tbl") );
        etEmail.setText( myDb.getFieldString("email", "1=1", "user_tbl") );
        etBDate.setText( myDb.getFieldString("bdate", "1=1", "user_tbl") );
        // Reads the stored gender again and repeats the selection made above with the same
        // mapping.
        gender = myDb.getFieldString("gender", "1=1", "user_tbl");
        if ( gender.equals("F") ) {
            spinnerGender.setSelection(adapter.getPosition("Female"));
        } else if ( gender.equals("M") ) {
            spinnerGender.setSelection(adapter.getPosition("Male"));
        } else {
            spinnerGender.setSelection(adapter.getPosition("- Select -"));
        }
        etSchool.setText( myDb.getFieldString("school_id", "1=1", "user_tbl") );
        // These two reads discard their results. The retake spinner was already positioned from
        // retake_no above.
        myDb.getFieldString("retake", "1=1", "user_tbl");
        myDb.getFieldString("retake_no", "1=1", "user_tbl");
        etEmName.setText( myDb.getFieldString("em_name", "1=1", "user_tbl") );
        etEmContact.setText( myDb.getFieldString("em_no", "1=1", "user_tbl") );
        etEmRelationship.setText( myDb.getFieldString("em_rel", "1=1", "user_tbl") );
        etStudNo.setText( myDb.getFieldString("stud_no", "1=1", "user_tbl") );
        etVoucherCode.setText( myDb.getFieldString("voucher_code", "1=1", "user_tbl") );
    }

    // Doubles single quotes so typed text can be placed inside an SQL string literal
    private String escapeSql(String value) {
        // For example, "O'Neil" becomes "O''Neil". A null input is returned as null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * DownloadCourse calls this from its background thread. runOnUiThread posts displayEnrType to
     * the main thread, because that method creates and changes views.
     */
    public void startDisplayEnrType() {
        ((Enrollment) context).runOnUiThread(new Runnable() {
            public void run() {
                displayEnrType();
            }
        });
    }

    /**
     * Builds the course and branch spinners and the enrollment-type radio buttons from the local
     * tables. Each control is pre-selected from the stored user_tbl row, and when COL_EXPIRED is
     * "Y" both spinners are disabled.
     */
    public void displayEnrType() {
        String expired = myDb.getFieldString("COL_EXPIRED", " 1=1", "user_tbl");

        // Courses coded LEPT-SEC and LEPT-MAJ are left out of the list.
        List<CourseEnr> courses = myDb.getCourseEnr(" course_code != 'LEPT-SEC' AND course_code != 'LEPT-MAJ'");
        courseList.add("- Select -");
        for (CourseEnr course: courses) {
            Log.d("RESULT", "COURSE "+course.getCourse_desc() );
            courseList.add( course.getCourse_desc() );
        }

        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spinner_item, courseList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCourse.setAdapter(adapter);

        String curr_course_id = myDb.getFieldString("course_id", "1=1", "user_tbl");
        // The spinner holds descriptions, so the stored course id is turned back into its
        // description before selecting. A description not in the list gives getPosition -1.
        String curr_course = myDb.getFieldString("course_desc", "course_enr_id = '"+escapeSql(curr_course_id)+"'", "course_enr_tbl");

        // Lock the course when expired
        if ( expired.equals("Y") ) {
            spinnerCourse.setEnabled(false);
        }

        spinnerCourse.setSelection(adapter.getPosition(curr_course));

        spinnerCourse.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                enr_course_id = parent.getItemAtPosition(position).toString();
                // getChildAt(0) is the view showing the current choice in the closed spinner; it
                // is restyled on each selection.
                TextView textView = (TextView) parent.getChildAt(0);
                textView.setTextColor(getResources().getColor(R.color.black));
                textView.setTextSize(18);
                // Turns the chosen description back into its course_enr_id. This depends on course
                // descriptions being unique in course_enr_tbl.
                course_id = myDb.getFieldString("course_enr_id", " course_desc = '"+escapeSql(enr_course_id)+"'", "course_enr_tbl");

                Log.d("QUERY", enr_course_id);
            }

            public void onNothingSelected(AdapterView<?> parent) {}

        });

        //

        // CBRC BRANCHES
        List<CbrcBranch> cbrc = myDb.getCbrcBranches();
        branchList.add("- Select -");
        for (CbrcBranch branch: cbrc) {
            branchList.add( branch.getName_branch() );
        }

        ArrayAdapter adapter1 = new ArrayAdapter(this, R.layout.spinner_item, branchList);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerBranch.setAdapter(adapter1);

        String current_branch_id   = myDb.getFieldString("cbrc_branch_id", "1=1", "user_tbl");
        // Same round trip as for courses: the stored branch id is turned into its name so
        // getPosition can find the matching label.
        String current_branch_name = myDb.getFieldString("name_branch", "cbrc_branch_id = '"+escapeSql(current_branch_id)+"'", "cbrc_branch");

        Log.d("RESULT", "CURR BRANCH "+current_branch_name );

        // Lock the branch when expired
        if ( expired.equals("Y") ) {
            spinnerBranch.setEnabled(false);
        }
        spinnerBranch.setSelection(adapter1.getPosition(current_branch_name));

        spinnerBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                enr_cbrc_branch_id   = parent.getItemAtPosition(position).toString();
                TextView textView = (TextView) parent.getChildAt(0);
                textView.setTextColor(getResources().getColor(R.color.black));
                textView.setTextSize(18);
                // Turns the chosen branch name back into its id, which depends on names being
                // unique in cbrc_branch.
                cbrc_branch_id = myDb.getFieldString("cbrc_branch_id", " name_branch = '"+escapeSql(enr_cbrc_branch_id)+"'", "cbrc_branch");

                Log.d("RESULT", enr_cbrc_branch_id +" "+cbrc_branch_id);
            }

            public void onNothingSelected(AdapterView<?> parent) {}

        });

        // Display Enrollment Type
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{ new int[]{ android.R.attr.state_enabled} },//enabled
                new int[] {context.getResources().getColor(R.color.black) }
        );
        // CHECK WHAT TYPE IS CHECKED IF ANY
        final String chk_enr_typ_id     = myDb.getFieldString("review_course_enr_type_id", "1=1", "user_tbl");
        //
        LinearLayout.LayoutParams layoutParamEnrType = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamEnrType.setMargins(10, 5, 10, 5);

        List<ReviewCourseEnrType> reviewEnrType = myDb.getRevEnrType();

        for (ReviewCourseEnrType enr_type : reviewEnrType) {

            // One radio button per row returned by getRevEnrType. Its view id is that row's local
            // id, which the group reports as the checked id and displayDesc uses to query the row.
            RadioButton rbType = new RadioButton(context);
            rbType.setLayoutParams(layoutParamEnrType);
            rbType.setText( enr_type.getDesc_enr_type() );
            rbType.setTextColor(Color.BLACK);
            rbType.setTextSize(20);
            rbType.setButtonTintList(colorStateList);
            rbType.setId(enr_type.getId());
            // A previous choice is restored by comparing the enr_type_id stored in user_tbl's
            // review_course_enr_type_id.
            if ( chk_enr_typ_id.equals( enr_type.getEnr_type_id() ) ) {
                // Sets the same fields a click would, so a restored choice passes Next without
                // being clicked again.
                rbType.setChecked(true);
                sel_enr_type_id = enr_type.getEnr_type_id();
                stud_req        = enr_type.getStud_req();

                Log.d("RESULT", "SEL : "+sel_enr_type_id+" "+stud_req);

            } else {
                rbType.setChecked(false);
            }
            // Each click passes the button's row id to displayDesc, which reloads that type's
            // fields.
            rbType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    displayDesc(view.getId());
                }
            });
            enr_type_group.addView(rbType);
            // The extra description is added to the group as a plain TextView right after its
            // radio button. The left padding of 85 px sets it in from the button's left edge.
            String other_desc =  myDb.getFieldString("other_desc", " id =" + enr_type.getId(), "review_course_enr_type");

            TextView tvDesc = new TextView(context);
            tvDesc.setText(other_desc);
            tvDesc.setTextColor(Color.BLACK);
            tvDesc.setTextSize(15);
            tvDesc.setPadding(85, 0, 20, 0);
            enr_type_group.addView(tvDesc);

        }
    }

    public void displayDesc(Integer id) {
        // sel_enr_type_id and review_course_enr_type_id receive the same enr_type_id. stud_req
        // decides whether Next requires a student number and which route it takes.
        sel_enr_type_id = myDb.getFieldString("enr_type_id", " id =" + id, "review_course_enr_type");
        review_course_enr_type_id = myDb.getFieldString("enr_type_id", " id =" + id, "review_course_enr_type");
        stud_req        = myDb.getFieldString("stud_req", " id =" + id, "review_course_enr_type");
        String cash_code = myDb.getFieldString("amount", " id =" + id, "review_course_enr_type");
        String  desc_enr_type = myDb.getFieldString("desc_enr_type", " id =" + id, "review_course_enr_type");
        String  desc_others = myDb.getFieldString("other_desc", " id =" + id, "review_course_enr_type");
        Log.d("RESULT", " ENR TYPE : "+sel_enr_type_id);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing every dialog that was created keeps it from staying attached to a destroyed
        // window.
        if (pd != null) {
            pd.dismiss();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (progresRing != null) {
            progresRing.dismiss();
        }
    }

    /**
     * True when any network whose type name is WIFI or MOBILE reports connected. Networks with
     * other type names are not counted.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
        boolean isMobile = false, isWifi = false;

        for (NetworkInfo info : allNetworkInfo) {
            if (info.getTypeName().equalsIgnoreCase("WIFI"))
                if (info.isConnected())
                    isWifi = true;
            if (info.getTypeName().equalsIgnoreCase("MOBILE"))
                if (info.isConnected())
                    isMobile = true;
        }
        return isMobile || isWifi;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Lets the drawer toggle handle the home icon first; other items go to the default
        // handling.
        if (mToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    //

    @Override
    protected void onPause() {
        super.onPause();
        // Dialogs are also closed when the activity pauses, including when a save path starts
        // ESignatureActivity while pd is still showing.
        if (pd != null) {
            pd.dismiss();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (progresRing != null) {
            progresRing.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns to MainActivity and finishes this screen instead of following the default
        // back behaviour.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }


    // DOWNLOAD COURSES
    private class DownloadCourse extends AsyncTask<Void, Void, Void> {
        public Context context;
        public DownloadCourse(Context context) {
            this.context = context;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Void doInBackground(Void... a) {
            final String review_course_id = context.getString(R.string.review_course_id);
            String urlString = context.getString(R.string.url)+"enroll_activate.php?type=course2&review_course_id="+review_course_id; // URL to call
            Log.d("RESULT-COURSE", urlString);
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(urlString);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                // A connect or read that takes longer than 5 seconds raises an IOException. The
                // catch below turns it into success = false and the unreachable-server message.
                urlConnection.setConnectTimeout(5000);
                urlConnection.setReadTimeout(5000);
                urlConnection.connect();
                int responseCode = urlConnection.getResponseCode();

                if (responseCode == 200) {
                    success = true;
                    InputStream responseBody = urlConnection.getInputStream();
                    BufferedInputStream bufferedInputStream = new BufferedInputStream(responseBody);
                    String jsonString = convertToStreamToString.convert(bufferedInputStream);
                    JSONArray jsonArray = new JSONArray(jsonString);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        // A local id is taken for every element but used only when the course is
                        // inserted.
                        Integer courseId = myDb.newIntegerId("course_enr_tbl");
                        String id       = jsonObject.getString("id");
                        String code     = jsonObject.getString("code_course");
                        String desc     = jsonObject.getString("desc_course");

                        // CHECK IF EXIST IN COURSE
                        Log.d("RESULT", "COURSE ENR ID " + id );
                        // Inserts only server ids not already in course_enr_tbl, so a repeated id
                        // in the response is skipped.
                        Integer checkCount = myDb.GetCount("course_enr_tbl", " WHERE course_enr_id = '" + escapeSql(id) + "'");

                        if ( checkCount == 0 ) {
                            String sql = "INSERT INTO course_enr_tbl (id, course_enr_id, course_code, course_desc) VALUES ("+courseId+", '"+ escapeSql(id) +"', '"+ escapeSql(code) +"', '"+escapeSql(desc)+"')";
                            myDb.execQuery(sql);
                            Log.d("RESULT",sql);
                        }
                        //

                    }

                } else {
                    success = false;
                    err_message = "Unreachable server. Please try again later.";
                }

                // Runs only on the 200 path, so the form is built once from the downloaded
                // tables.
                if (success) startDisplayEnrType();

                // CLOSE..
                urlConnection.disconnect();

            } catch (MalformedURLException e) {
                // Malformed URLs and JSON errors are rethrown unchecked. doInBackground then ends
                // abnormally and onPostExecute does not run.
                throw new RuntimeException(e);
            } catch (IOException e) {
                success = false;
                err_message = "Unreachable server. Please try again later.";
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            return null;
        }

        /**
         * Either way it dismisses the dialog that DownloadEnrType opened, which stays up across
         * both downloads. On failure the error is shown.
         */
        protected void onPostExecute(Void a) {

            // pd is the dialog DownloadEnrType opened, since this task opens none of its own.
            if ( !success ) {
                pd.dismiss();
                Toast.makeText(context, err_message, Toast.LENGTH_LONG).show();

            } else {
                pd.dismiss();

            }
        } // end of on post

    }

    // DOWNLOAD ENROLLMENT TYPES
    private class DownloadEnrType extends AsyncTask<Void, Void, Void> {
        public Context context;
        public DownloadEnrType(Context context) {
            this.context = context;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog stays up through this task and DownloadCourse. It is closed here only on
            // failure.
            pd = new ProgressDialog(context);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setMessage("Loading. This may take a few minutes. Please wait .... ");
            pd.setIndeterminate(true);
            pd.setCancelable(false);
            pd.show();
        }

        protected Void doInBackground(Void... a) {
            final String review_course_id = context.getString(R.string.review_course_id);
            String urlString = context.getString(R.string.url)+"enroll_activate.php?type=review_course_enr_type2&review_course_id="+review_course_id; // URL to call
            Log.d("RESULT", urlString);

            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(urlString);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setConnectTimeout(5000);
                urlConnection.setReadTimeout(5000);
                urlConnection.connect();
                int responseCode = urlConnection.getResponseCode();

                if (responseCode == 200) {
                    success = true;
                    InputStream responseBody = urlConnection.getInputStream();
                    BufferedInputStream bufferedInputStream = new BufferedInputStream(responseBody);
                    String jsonString = convertToStreamToString.convert(bufferedInputStream);
                    JSONArray jsonArray = new JSONArray(jsonString);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // The local primary key for a possible insert. Rows are later matched on
                        // the server id in review_course_enr_type_id instead.
                        Integer src_enr_type_id = myDb.newIntegerId("review_course_enr_type");
                        String  id         = jsonObject.getString("id");
                        // The value is discarded and the configured review_course_id is stored
                        // instead. getString still throws JSONException if the key is missing.
                        jsonObject.getString("review_course_id");
                        String  enr_type_id    = jsonObject.getString("enr_type_id");
                        String  desc_enr_type = jsonObject.getString("desc_enr_type");
                        String  amount     = jsonObject.getString("amount");
                        String  prio  = jsonObject.getString("prio");
                        String  other_desc= jsonObject.getString("other_desc");
                        Integer valid_mo= jsonObject.getInt("validity_mo");
                        String  stud_req= jsonObject.getString("stud_req");

                        // CHECK IF EXIST IN REVIEW_ENR_TYPE
                        Log.d("RESULT", "COURSE ENR TYPE ID " + id );
                        // An id not seen before is inserted with all columns. A known id updates
                        // only its amount.
                        Integer checkCount = myDb.GetCount("review_course_enr_type", " WHERE review_course_enr_type_id = '" + escapeSql(id) + "'");

                        if ( checkCount == 0 ) {
                            // INSERT
                            String sql = "INSERT INTO review_course_enr_type (id, review_course_enr_type_id, review_course_id, enr_type_id,desc_enr_type, amount, prio, other_desc, validity_mo, stud_req) VALUES ("+src_enr_type_id+", '"+ escapeSql(id) +"', '"+ escapeSql(review_course_id) +"', '"+ escapeSql(enr_type_id) +"', '"+ escapeSql(desc_enr_type) +"', '"+escapeSql(amount)+"', '"+escapeSql(prio)+"', '"+escapeSql(other_desc)+"', "+valid_mo+", '"+escapeSql(stud_req)+"')";
                            myDb.execQuery(sql);
                            Log.d("RESULT", "INSERT INTO review_course_enr_type (id, review_course_enr_type_id, review_course_id, desc_enr_type, enr_type_id, amount, prio, other_desc, validity_mo) VALUES ("+src_enr_type_id+", '"+ id +"', '"+ review_course_id +"', '"+ enr_type_id +"', '"+ desc_enr_type +"','"+amount+"', '"+prio+"', '"+other_desc+"', "+valid_mo+", '"+stud_req+"')");
                            //
                        } else {
                            // UPDATE
                            String sql = "UPDATE review_course_enr_type SET amount = '"+ escapeSql(amount) +"' WHERE review_course_enr_type_id = '"+ escapeSql(id) +"'";
                            myDb.execQuery(sql);
                            Log.d("RESULT", sql);
                        }
                        // END CHECK IF EXIST

                    }

                } else {
                    success = false;
                    err_message = "Unreachable server. Please try again later.";
                }

                // As in DownloadCourse, disconnect runs only when no exception was thrown.
                urlConnection.disconnect();

            } catch (MalformedURLException e) {
                throw new RuntimeException(e);
            } catch (IOException e) {
                success = false;
                err_message = "Unreachable server. Please try again later.";
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            return null;
        }

        /**
         * On success the next step, DownloadCourse, starts. On failure the dialog closes and the
         * error is shown.
         */
        protected void onPostExecute(Void a) {
            if ( !success ) {
                pd.dismiss();
                Toast.makeText(context, err_message, Toast.LENGTH_LONG).show();

            } else {
                // The new task gets the same context, and pd stays shown until DownloadCourse
                // finishes.
                new DownloadCourse(context).execute();

            }
        } // end of on post

    }
    //

    // CheckOnline Student No.
    private class CheckOnline extends AsyncTask<Void, Void, Void> {
        public Context context;

        public CheckOnline(Context context) {
            this.context = context;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // Replaces the shared pd, so this task and its onPostExecute use the dialog opened
            // here.
            pd = new ProgressDialog(context);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setMessage("Checking your existing student number. This may take a few minutes. Please wait .... ");
            pd.setIndeterminate(true);
            pd.setCancelable(false);
            pd.show();
        }

        protected Void doInBackground(Void... a) {
            // stud_no is URL-encoded, so "AB 12" is sent as "AB+12"; sel_enr_type_id is appended
            // unencoded.
            String urlString = context.getString(R.string.url)+"enroll_activate.php?type=existing3&stud_no="+URLEncoder.encode(stud_no)+"&enr_type_id="+sel_enr_type_id; // URL to call
            Log.d("RESULT-EXIST", urlString);
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(urlString);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setConnectTimeout(5000);
                urlConnection.setReadTimeout(5000);
                urlConnection.connect();
                int responseCode = urlConnection.getResponseCode();

                if (responseCode == 200) {
                    success = true;
                    InputStream responseBody = urlConnection.getInputStream();
                    BufferedInputStream bufferedInputStream = new BufferedInputStream(responseBody);
                    String jsonString = convertToStreamToString.convert(bufferedInputStream);
                    JSONArray jsonArray = new JSONArray(jsonString);

                    // Expects a JSON array whose first object has success and message. An empty
                    // array or a missing key raises JSONException, which is rethrown.
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    // After a 200 response, success is the server's verdict. The message goes into
                    // err_message either way and into str only when the verdict is true.
                    success = jsonObject.getBoolean("success");
                    err_message = jsonObject.getString("message");
                    Log.d("RESULT", err_message +" "+success);
                    if ( success ) {
                        str = err_message;
                    }


                } else {
                    success = false;
                    err_message = "Unreachable server. Please try again later.";
                }

                urlConnection.disconnect();

            } catch (MalformedURLException e) {
                throw new RuntimeException(e);
            } catch (IOException e) {
                success = false;
                err_message = "Unreachable server. Please try again later.";
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            return null;
        }

        protected void onPostExecute(Void a) {
            // Either the request failed, or the server said no and err_message holds its message.
            if (!success) {
                pd.dismiss();
                Toast.makeText(context, err_message, Toast.LENGTH_LONG).show();
            } else {
                // Four fixed server messages stop the flow with a toast. Any other message counts
                // as accepted and enrollment goes on.
                if ( str.equals("Not-Existing") ) {
                    Toast.makeText(context, "Your student number doesn't exist. Make sure you have provided the correct details.", Toast.LENGTH_LONG).show();
                    pd.dismiss();
                } else if ( str.equals("Not-Existing-Res" )) {
                    Toast.makeText(context, "Your CBRCxPEER Student Code doesn't exist. Make sure you have provided the correct details based on the email you have received before.", Toast.LENGTH_LONG).show();
                    pd.dismiss();
                } else if ( str.equals("Not-Previously-Enrolled") ) {
                    Toast.makeText(context, "You are not previously enrolled. You can't avail the Resubscription. Contact your system administrator regarding this matter.", Toast.LENGTH_LONG).show();
                    pd.dismiss();
                } else if ( str.equals("Enrolled") ) {
                    Toast.makeText(context, "Your student number is currently enrolled. Contact your system administrator instead to recover your account.", Toast.LENGTH_LONG).show();
                    pd.dismiss();
                } else {

                    // check Voucher

                    if ( voucher_no.equals("") == false ) {

                        // STOP PD
                        pd.dismiss();
                        //

                        // NOW CHECK THE VOUCHER
                        new CheckVoucher(context).execute();
                        //

                    } else {

                        // Goto Esignature Screen
                        myDb.execQuery("DELETE FROM user_tbl");
                        String new_Id = myDb.newId();

                        final String review_course_id = context.getString(R.string.review_course_id);

                        // REV_ENRTYPE ID
                        String enr_type_id = myDb.getFieldString("enr_type_id", "enr_type_id = '"+escapeSql(sel_enr_type_id)+"'", "review_course_enr_type");
                        //

                        // INSERT ITEMS
                        String sqlUser = "INSERT INTO user_tbl (ID, COL_DEVICEID, COL_EXPIRED, fname, mname, lname, contact_no, email, bdate, gender, school_id, retake, retake_no, em_name, em_no, em_rel, course_id, cbrc_branch_id, review_course_enr_type_id, stud_no, voucher_code, voucher_id, review_course_id, student_id, for_dl) VALUES (1, '"+deviceId+"', '', '"+escapeSql(fname)+"','"+escapeSql(mname)+"', '"+escapeSql(lname)+"', '"+escapeSql(contact_no)+"', '"+escapeSql(email)+"', '"+bdate+"', '"+enr_gender+"','"+escapeSql(school_id)+"', '"+retake+"', '"+retake_no+"', '"+escapeSql(emName)+"', '"+escapeSql(emContact)+"', '"+escapeSql(emRel)+"','"+escapeSql(course_id)+"', '"+escapeSql(cbrc_branch_id)+"', '"+escapeSql(enr_type_id)+"', '"+escapeSql(stud_no)+"', '"+escapeSql(voucher_no)+"', '', '"+review_course_id+"', '"+new_Id+"', '')";
                        myDb.execQuery(sqlUser);
                        //
                        Intent intent = new Intent(context, ESignatureActivity.class);
                        startActivity(intent);
                        finish();
                        //

                    }

                }
            }
        } // end of on post

    }
    // checkOnline

    // Check voucher online
    private class CheckVoucher extends AsyncTask<Void, Void, Void> {
        public Context context;

        public CheckVoucher(Context context) {
            this.context = context;
        }

        /**
         * Opens a new dialog in the shared pd; onPostExecute dismisses it before acting on the
         * result.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(context);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setMessage("Checking voucher validity. This may take a few minutes. Please wait .... ");
            pd.setIndeterminate(true);
            pd.setCancelable(false);
            pd.show();
        }

        protected Void doInBackground(Void... a) {
            // The typed code is URL-encoded before it is put in the query string.
            String vouc = URLEncoder.encode(voucher_no);
            String urlString = context.getString(R.string.url)+"enroll_activate.php?type=voucher2&voucher_no="+vouc; // URL to call
            Log.d("RESULT", urlString);
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(urlString);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setConnectTimeout(5000);
                // Only a connect timeout is set here; unlike the other tasks, no read timeout is
                // given.
                urlConnection.connect();
                int responseCode = urlConnection.getResponseCode();

                if (responseCode == 200) {
                    success = true;
                    InputStream responseBody = urlConnection.getInputStream();
                    BufferedInputStream bufferedInputStream = new BufferedInputStream(responseBody);
                    String jsonString = convertToStreamToString.convert(bufferedInputStream);
                    JSONArray jsonArray = new JSONArray(jsonString);

                    // All five keys must be present in the first object, otherwise JSONException
                    // is rethrown. isVoucher carries the server's verdict, and success stays true
                    // after any 200 response.
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    err_message = jsonObject.getString("message");
                    voucher_msg = jsonObject.getString("message");
                    isVoucher = jsonObject.getBoolean("success");
                    voucher_id = jsonObject.getString("voucher_id");
                    voucher_amount = jsonObject.getString("voucher_amount");
                    voucher_code = jsonObject.getString("voucher_code");
                    Log.d("RESULT", " VOUCHER "+voucher_id+" "+voucher_amount);

                } else {
                    // A non-200 response sets isVoucher false, so onPostExecute shows the
                    // unreachable-server message through voucher_msg.
                    success = false;
                    err_message = "Unreachable server. Please try again later.";
                    isVoucher = false;
                    voucher_msg = err_message;
                }

                urlConnection.disconnect();

            } catch (MalformedURLException e) {
                throw new RuntimeException(e);
            } catch (IOException e) {
                // Unlike the other tasks, network failures are rethrown here, so onPostExecute
                // does not run and no toast appears.
                throw new RuntimeException(e);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            return null;
        }

        protected void onPostExecute(Void a) {

            pd.dismiss();
            // A rejected voucher shows the server's message and the form stays open for
            // correction.
            if ( !isVoucher ) {
                // STOP .. NO VOUCHER FOUND
                Toast.makeText(context, voucher_msg, Toast.LENGTH_LONG).show();

            } else {

                // Voucher applies only to the CBRC student enrollment type
                if ( desc_enr.equals("For CBRC Students (CBRC Student Code required)") ) {
                    // ENR TYPE
                    String enr_type_id = myDb.getFieldString("enr_type_id", "enr_type_id = '"+escapeSql(sel_enr_type_id)+"'", "review_course_enr_type");
                    myDb.execQuery("DELETE FROM user_tbl");
                    final String review_course_id = context.getString(R.string.review_course_id);
                    String new_Id = myDb.newId();
                    // Stores the voucher_code, voucher_id and voucher_amount returned by the
                    // server, not the typed voucher_no.
                    String sqlUser = "INSERT INTO user_tbl (ID, COL_DEVICEID, COL_EXPIRED, fname, mname, lname, contact_no, email, bdate, gender, school_id, retake, retake_no, em_name, em_no, em_rel, course_id, cbrc_branch_id, review_course_enr_type_id, stud_no, voucher_code, voucher_id, voucher_amount, review_course_id, student_id, for_dl) VALUES (1, '"+deviceId+"', '', '"+escapeSql(fname)+"', '"+escapeSql(mname)+"', '"+escapeSql(lname)+"', '"+escapeSql(contact_no)+"', '"+escapeSql(email)+"', '"+bdate+"', '"+enr_gender+"','"+escapeSql(school_id)+"', '"+retake+"', '"+retake_no+"', '"+escapeSql(emName)+"', '"+escapeSql(emContact)+"', '"+escapeSql(emRel)+"','"+escapeSql(course_id)+"', '"+escapeSql(cbrc_branch_id)+"', '"+escapeSql(enr_type_id)+"', '"+escapeSql(stud_no)+"', '"+escapeSql(voucher_code)+"', '"+escapeSql(voucher_id)+"', '"+escapeSql(voucher_amount)+"', '"+review_course_id+"', '"+new_Id+"', '')";
                    myDb.execQuery(sqlUser);
                    Log.d("RESULT",  "INSERT INTO user_tbl (ID, COL_DEVICEID, COL_EXPIRED, fname, mname, lname, contact_no, email, bdate, gender, school_id, retake, retake_no, em_name, em_no, em_rel, course_id, cbrc_branch_id, review_course_enr_type_id, stud_no, voucher_code, voucher_id, voucher_amount, student_id, for_dl) VALUES (1, '"+deviceId+"',  '', '"+fname+"','"+mname+"', '"+lname+"', '"+contact_no+"', '"+email+"', '"+bdate+"', '"+enr_gender+"','"+school_id+"', '"+retake+"', '"+retake_no+"', '"+emName+"', '"+emContact+"', '"+emRel+"','"+course_id+"', '"+cbrc_branch_id+"', '"+enr_type_id+"', '"+stud_no+"', '"+voucher_code+"', '"+voucher_id+"', '"+voucher_amount+"', '"+new_Id+"', '')");
                    // Goto Esignature Screen
                    Intent intent = new Intent(context, ESignatureActivity.class);
                    startActivity(intent);
                    // Ends the form once the row with the voucher is saved, the same way the other
                    // save paths do.
                    finish();
                    //
                } else {
                    // NOT VALID
                    Toast.makeText(context, "This voucher is applicable to CBRC Students only.", Toast.LENGTH_LONG).show();
                }

            }
        } // end of on post

    }



}
