/*
 * Keeps the app's local SQLite store. It creates the tables for the user record, settings,
 * courses, subjects, topics, questions and answers, exam sessions, practice logs and lookup lists,
 * and reads rows back into model objects by column position. An exam runs through it in order:
 * addExamTaken writes a session row with done 'N', then an AutoCreate method copies the chosen
 * questions with up to four lettered options into exam_taken_quest_tbl under that session id. The
 * getSpecific and getQuestion readers then page through those copies, and UpdateExamTaken stamps
 * the end. Generic select, update, count and delete helpers splice caller-given table, column and
 * condition text into the SQL.
 */
package com.evvaro.peerprc;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * One helper over one database file. SQLiteOpenHelper opens the file on the first
 * getReadableDatabase or getWritableDatabase call and runs onCreate, onUpgrade or onDowngrade at
 * that moment. Several methods close the connection after writing, and the next call into the
 * helper reopens it. Most readers build model objects by cursor index, so they depend on the
 * column order written in onCreate: a column inserted anywhere but the end of a CREATE shifts
 * every later index read through SELECT *.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "peerprc.db";
    public static final String TABLE_USER = "user_tbl";
    /**
     * getAllCourses compares course_tbl.device_id against this field. No method in this class
     * assigns it, so it holds whatever was set on the field from outside, and Java's default null
     * when nothing was.
     */
    String DeviceId;

    /**
     * Version 8 is the schema version stored in the file. When an existing file carries a
     * different number, the helper calls onUpgrade for an older file or onDowngrade for a newer
     * one on first open, and both rebuild the schema. Passing null as the cursor factory selects
     * the default cursor type.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, 8);
    }

    /**
     * Runs for a new file, and again whenever onUpgrade calls it. Every table except user_tbl is
     * preceded by DROP TABLE IF EXISTS, so a rerun over an existing file replaces those tables and
     * loses their rows. SQLiteOpenHelper wraps this call in a transaction, so if any statement
     * throws, the whole creation rolls back and the version number is not written.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // user_tbl gets no drop in front of it. That is why onUpgrade drops it before calling in;
        // otherwise this CREATE fails because the table already exists. Rows are found by
        // COL_DEVICEID in selectUserString and selectUserInt. getAllData treats the for_dl column
        // as the mark of this layout, so if for_dl is removed, the next read of an empty table
        // rebuilds user_tbl in getAllData's older layout.
        db.execSQL("CREATE TABLE user_tbl (ID TEXT PRIMARY KEY, COL_DEVICEID TEXT, COL_EXPIRED TEXT, COL_DATE_REG TEXT,COL_DATE_FROM TEXT, COL_DATE_TO TEXT,student_id TEXT, fname TEXT, mname TEXT, lname TEXT, contact_no TEXT, email TEXT, bdate TEXT, gender TEXT, school_id TEXT, retake TEXT, retake_no TEXT, em_name TEXT, em_no TEXT, em_rel TEXT, course_id TEXT, cbrc_branch_id TEXT, review_course_enr_type_id TEXT, stud_no TEXT, voucher_code TEXT, voucher_id TEXT, voucher_amount TEXT, photo_file TEXT, fb_account TEXT, session_no INTEGER, pb_done TEXT, w_fr TEXT, w_limit TEXT, review_course_id TEXT, photo_id_file TEXT, esig_file TEXT, enr_id TEXT, enr_no TEXT, pay_h_id TEXT, pay_ref_no TEXT, pass_code TEXT, for_dl TEXT)");
        db.execSQL("DROP TABLE IF EXISTS course_tbl");
        db.execSQL("CREATE TABLE course_tbl (id INTEGER PRIMARY KEY, course_id TEXT, course_code TEXT, course_desc TEXT, cat_course_id TEXT, review_course_id TEXT, prio INTEGER, device_id TEXT)");
        // Dropping a table also drops its indexes. That is why this CREATE INDEX, like the others
        // below, can omit IF NOT EXISTS and still succeed when onCreate runs again after the DROP
        // above.
        db.execSQL("CREATE INDEX course_tbl_idx ON course_tbl(id, course_id, course_code, course_desc, review_course_id)");
        db.execSQL("DROP TABLE IF EXISTS course_enr_tbl");
        db.execSQL("CREATE TABLE course_enr_tbl (id INTEGER PRIMARY KEY, course_enr_id TEXT, course_code TEXT, course_desc TEXT, device_id TEXT, order_no INTEGER)");
        db.execSQL("DROP TABLE IF EXISTS subject_tbl");
        db.execSQL("CREATE TABLE subject_tbl (id INTEGER PRIMARY KEY, subject_id TEXT, course_id TEXT, desc_subject TEXT, prio TEXT, quest_cnt TEXT, passing_pct TEXT)");
        db.execSQL("CREATE INDEX subject_tbl_idx ON subject_tbl(id, subject_id, course_id, desc_subject, quest_cnt)");
        db.execSQL("DROP TABLE IF EXISTS topic_tbl");
        db.execSQL("CREATE TABLE topic_tbl (id INTEGER PRIMARY KEY, topic_id TEXT, topic_desc TEXT, quest_cnt INTEGER, passing_mark INTEGER, order_no INTEGER, course_id TEXT, device_id TEXT, active TEXT, subject_id TEXT)");
        db.execSQL("CREATE INDEX topic_tbl_idx ON topic_tbl(id, topic_id, topic_desc, quest_cnt, passing_mark, order_no, course_id, subject_id)");
        db.execSQL("DROP TABLE IF EXISTS quest_tbl");
        db.execSQL("CREATE TABLE quest_tbl (id INTEGER PRIMARY KEY, quest_id TEXT, code_quest INTEGER, quest_text TEXT, topic_id TEXT, subject_id TEXT, course_id TEXT, quest_set TEXT, quest_level TEXT, quest_img TEXT, exp TEXT, exp_image TEXT, citation TEXT)");
        db.execSQL("CREATE INDEX quest_tbl_idx ON quest_tbl(id, quest_id, code_quest, quest_text, topic_id, subject_id, course_id, quest_set)");
        db.execSQL("DROP TABLE IF EXISTS quest_ans_tbl");
        db.execSQL("CREATE TABLE quest_ans_tbl (id INTEGER PRIMARY KEY, quest_ans_id TEXT,  quest_tbl_id TEXT, answer_text TEXT, answer TEXT)");
        db.execSQL("CREATE INDEX quest_ans_tbl_idx ON quest_ans_tbl(id, answer_text, quest_tbl_id)");
        db.execSQL("DROP TABLE IF EXISTS setting_tbl");
        db.execSQL("CREATE TABLE setting_tbl (id INTEGER PRIMARY KEY,  device_id TEXT, exam_mode TEXT, shuffle_options TEXT, shuffle_quest TEXT, limit_quest_cnt TEXT, show_timer TEXT, show_correct_ans TEXT,  allow_btn_back TEXT, text_size INTEGER, w_fr TEXT, speech_rate INTEGER, speech_auto_cont TEXT, referral_code TEXT)");
        // Seeds the single settings row with id 1: Practice Mode, every toggle 'N', text size 20,
        // speech rate 1, and a fresh referral code. The code comes from newReferralCode(db) on the
        // connection being created, because calling getReadableDatabase from inside onCreate makes
        // the helper open the database recursively and throw. The generated value is lowercase hex
        // only, so splicing it between quotes cannot break the statement.
        db.execSQL("INSERT INTO setting_tbl (id, device_id, exam_mode, shuffle_options, shuffle_quest, limit_quest_cnt, show_timer, show_correct_ans,allow_btn_back, text_size, w_fr, speech_rate, speech_auto_cont, referral_code) VALUES (1, '', 'Practice Mode', 'N', 'N', 'N', 'N', 'N','N', 20, 'N', 1, 'N', '" + newReferralCode(db) +"')");
        db.execSQL("DROP TABLE IF EXISTS exam_taken_tbl");
        // The DATETIME defaults only fill date_start and date_end when an insert leaves them out.
        // addExamTaken supplies both from getDateTime in "yyyy-MM-dd HH:mm:ss" form, a year-first
        // text that sorts in time order for the ORDER BY date_start used by the session readers.
        db.execSQL("CREATE TABLE exam_taken_tbl (id INTEGER PRIMARY KEY,  topic_id INTEGER, quest_cnt INTEGER, passing_mark INTEGER, score INTEGER, date_start DATETIME DEFAULT CURRENT_TIMESTAMP, date_end DATETIME DEFAULT CURRENT_TIMESTAMP, start_time_log INTEGER, end_time_log INTEGER, demo TEXT, exam_mode TEXT, done TEXT, session_no INTEGER, exam_taken_tbl_id TEXT, subject_id TEXT)");
        db.execSQL("DROP TABLE IF EXISTS exam_taken_quest_tbl");
        // One row per question copied into a session, with exam_taken_tbl_id pointing at
        // exam_taken_tbl.id. quest_tbl_id holds the question's quest_id text in every builder
        // except AutoCreateQuestionsDemo, which stores the question's row id. The four option
        // columns and correct_answer, a letter from A to D, are filled by the builders, and the
        // readers fetch these columns by index 0 to 14 in exactly this order.
        db.execSQL("CREATE TABLE exam_taken_quest_tbl (id INTEGER PRIMARY KEY,  exam_taken_tbl_id INTEGER, quest_text TEXT, is_correct TEXT, option1 TEXT, option2 TEXT, option3 TEXT, option4 TEXT, correct_answer TEXT, selected_answer TEXT, bookmarked TEXT, quest_tbl_id INTEGER, topic_tbl_id INTEGER, active TEXT, exam_taken_tbl_id_s TEXT)");
        db.execSQL("CREATE INDEX exam_taken_quest_tbl_idx ON exam_taken_quest_tbl(id, quest_text, quest_tbl_id, option1, option2, option3, option4)");
        db.execSQL("DROP TABLE IF EXISTS school_tbl");
        db.execSQL("CREATE TABLE school_tbl (id INTEGER PRIMARY KEY, name_school TEXT)");
        db.execSQL("DROP TABLE IF EXISTS shipping_tbl");
        db.execSQL("CREATE TABLE shipping_tbl (id INTEGER PRIMARY KEY, company TEXT)");
        db.execSQL("DROP TABLE IF EXISTS notification_tbl");
        db.execSQL("CREATE TABLE notification_tbl (id INTEGER PRIMARY KEY, app_notification_id TEXT, date_notif TEXT, title_notification TEXT, contents TEXT, read TEXT )");
        db.execSQL("DROP TABLE IF EXISTS pb_log_h");
        db.execSQL("CREATE TABLE pb_log_h (id INTEGER PRIMARY KEY, pb_log_h_id TEXT, date_log TEXT, course_desc TEXT, done TEXT)");
        db.execSQL("DROP TABLE IF EXISTS pb_log_d");
        db.execSQL("CREATE TABLE pb_log_d (id INTEGER PRIMARY KEY, pb_log_d_id TEXT, pb_log_h_id TEXT, date_log TEXT, topic_id INTEGER, done TEXT, quest_cnt INTEGER, passing_mark INTEGER, score INTEGER, subject_id TEXT)");
        db.execSQL("DROP TABLE IF EXISTS pb_log_d_quest");
        db.execSQL("CREATE TABLE pb_log_d_quest (id INTEGER PRIMARY KEY, pb_log_d_id TEXT, pb_log_h_id TEXT, quest_tbl_id INTEGER, quest_text TEXT, option1 TEXT, option2 TEXT, option3 TEXT, option4 TEXT, correct_answer TEXT, selected_answer TEXT, order_no INTEGER)");
        db.execSQL("DROP TABLE IF EXISTS topic_history");
        db.execSQL("CREATE TABLE topic_history(id INTEGER PRIMARY KEY, topic_tbl_id INTEGER, exam_mode TEXT, quest_cnt INTEGER, passing_mark INTEGER, score DOUBLE, exam_taken_tbl_id INTEGER)");
        db.execSQL("DROP TABLE IF EXISTS review_course");
        db.execSQL("CREATE TABLE review_course (id INTEGER PRIMARY KEY, review_course_id TEXT, name_review_course TEXT, amount TEXT, active TEXT, prio INTEGER)");
        db.execSQL("DROP TABLE IF EXISTS cbrc_branch");
        db.execSQL("CREATE TABLE cbrc_branch (id INTEGER PRIMARY KEY, cbrc_branch_id TEXT, code_branch TEXT, name_branch TEXT, st_address TEXT, city_id TEXT, province_id TEXT, contact_nos TEXT, email TEXT, contact_person TEXT, contact_person_no TEXT, contact_person_email TEXT, active TEXT, login_id TEXT, last_update TEXT)");
        db.execSQL("CREATE INDEX cbrc_branch_idx ON cbrc_branch(id, cbrc_branch_id, code_branch, name_branch)");
        db.execSQL("DROP TABLE IF EXISTS subject_handout");
        db.execSQL("CREATE TABLE subject_handout (id INTEGER PRIMARY KEY, subject_handout_id TEXT, course_id TEXT, subject_id TEXT, filename TEXT, title TEXT, short_desc TEXT, file_type TEXT, handout_type TEXT, prio TEXT)");
        db.execSQL("CREATE INDEX subject_handout_tbl_idx ON subject_handout(id, subject_handout_id, course_id, subject_id, filename, title)");
        db.execSQL("DROP TABLE IF EXISTS review_course_enr_type");
        db.execSQL("CREATE TABLE review_course_enr_type (id INTEGER PRIMARY KEY, review_course_enr_type_id TEXT, review_course_id TEXT, enr_type_id TEXT, desc_enr_type TEXT, amount TEXT, prio TEXT, other_desc TEXT, validity_mo INTEGER, stud_req TEXT)");
        db.execSQL("CREATE INDEX review_course_enr_type_idx ON review_course_enr_type(id, review_course_enr_type_id, review_course_id, enr_type_id, desc_enr_type, amount)");
        db.execSQL("DROP TABLE IF EXISTS enr_type");
        db.execSQL("CREATE TABLE enr_type (id INTEGER PRIMARY KEY, enr_type_id TEXT, desc_type TEXT, active TEXT, prio TEXT)");
        db.execSQL("CREATE INDEX enr_type_idx ON enr_type(id, enr_type_id, desc_type, active)");
    }

    /**
     * Any change of version number, and through onDowngrade a change in either direction, discards
     * the user row. Through onCreate's drops it also discards every other table's rows, including
     * exam history and settings. The file then holds only a freshly seeded schema.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS user_tbl");
        onCreate(db);
    }

    /**
     * SQLiteOpenHelper's default onDowngrade throws when the stored version is newer than 8.
     * Routing it to onUpgrade rebuilds the schema instead, with the same loss of rows.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }
    /**
     * Drops and recreates the content, exam, settings, lookup, notification and practice-log
     * tables on the writable connection, which empties them, and restores a settings row with id
     * 1. Tables it does not touch keep their rows: user_tbl, subject_tbl, course_enr_tbl,
     * topic_history, cbrc_branch, subject_handout, review_course_enr_type and enr_type. Each
     * CREATE here carries its own column list rather than reusing onCreate's statements.
     */
    public void  ResetData(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS review_course");
        db.execSQL("CREATE TABLE review_course (id INTEGER PRIMARY KEY, review_course_id TEXT, code_course TEXT, desc_course TEXT, prio INTEGER)");
        db.execSQL("DROP TABLE IF EXISTS course_tbl");
        db.execSQL("CREATE TABLE course_tbl (id INTEGER PRIMARY KEY, course_code TEXT, course_desc TEXT, device_id TEXT, order_no INTEGER)");
        db.execSQL("DROP TABLE IF EXISTS topic_tbl");
        db.execSQL("CREATE TABLE topic_tbl (id INTEGER PRIMARY KEY, topic_desc TEXT, quest_cnt INTEGER, passing_mark INTEGER, order_no INTEGER, course_id INTEGER, device_id TEXT, active TEXT, funct TEXT)");
        db.execSQL("DROP TABLE IF EXISTS quest_tbl");
        db.execSQL("CREATE TABLE quest_tbl (id INTEGER PRIMARY KEY, device_id TEXT, quest_text TEXT, topic_id INTEGER, quest_set TEXT, quest_img_blob TEXT, prio INTEGER, exp TEXT, citation TEXT)");
        db.execSQL("DROP TABLE IF EXISTS quest_ans_tbl");
        db.execSQL("CREATE TABLE quest_ans_tbl (id INTEGER PRIMARY KEY,  quest_tbl_id INTEGER, answer_text TEXT, answer TEXT)");
        db.execSQL("DROP TABLE IF EXISTS exam_taken_tbl");
        db.execSQL("CREATE TABLE exam_taken_tbl (id INTEGER PRIMARY KEY,  topic_id INTEGER, quest_cnt INTEGER, passing_mark INTEGER, score INTEGER, date_start DATETIME DEFAULT CURRENT_TIMESTAMP, date_end DATETIME DEFAULT CURRENT_TIMESTAMP, start_time_log INTEGER, end_time_log INTEGER, demo TEXT, exam_mode TEXT, done TEXT, session_no INTEGER, exam_taken_tbl_id TEXT)");
        db.execSQL("DROP TABLE IF EXISTS exam_taken_quest_tbl");
        db.execSQL("CREATE TABLE exam_taken_quest_tbl (id INTEGER PRIMARY KEY,  exam_taken_tbl_id INTEGER, quest_text TEXT, is_correct TEXT, option1 TEXT, option2 TEXT, option3 TEXT, option4 TEXT, correct_answer TEXT, selected_answer TEXT, bookmarked TEXT, quest_tbl_id INTEGER, topic_tbl_id INTEGER, active TEXT)");
        db.execSQL("DROP TABLE IF EXISTS setting_tbl");
        db.execSQL("CREATE TABLE setting_tbl (id INTEGER PRIMARY KEY,  device_id TEXT, exam_mode TEXT, shuffle_options TEXT, shuffle_quest TEXT, limit_quest_cnt TEXT, show_timer TEXT, show_correct_ans TEXT,  allow_btn_back TEXT, text_size INTEGER, w_fr TEXT, speech_rate, speech_auto_cont)");
        // Unlike onCreate's seed, this settings row sets w_fr to 'Y' and has no referral_code
        // column to fill.
        db.execSQL("INSERT INTO setting_tbl (id, device_id, exam_mode, shuffle_options, shuffle_quest, limit_quest_cnt, show_timer, show_correct_ans,allow_btn_back, text_size, w_fr, speech_rate, speech_auto_cont) VALUES (1, '', 'Practice Mode', 'N', 'N', 'N', 'N', 'N','N', 20, 'Y', 1, 'N')");
        db.execSQL("DROP TABLE IF EXISTS school_tbl");
        db.execSQL("CREATE TABLE school_tbl (id INTEGER PRIMARY KEY, name_school TEXT)");
        db.execSQL("DROP TABLE IF EXISTS shipping_tbl");
        db.execSQL("CREATE TABLE shipping_tbl (id INTEGER PRIMARY KEY, company TEXT)");
        db.execSQL("DROP TABLE IF EXISTS notification_tbl");
        db.execSQL("CREATE TABLE notification_tbl (id INTEGER PRIMARY KEY, app_notification_id TEXT, date_notif TEXT, title_notification TEXT, contents TEXT, read TEXT )");
        db.execSQL("DROP TABLE IF EXISTS pb_log_h");
        db.execSQL("CREATE TABLE pb_log_h (id INTEGER PRIMARY KEY, pb_log_h_id TEXT, date_log TEXT, course_desc TEXT, done TEXT)");
        db.execSQL("DROP TABLE IF EXISTS pb_log_d");
        db.execSQL("CREATE TABLE pb_log_d (id INTEGER PRIMARY KEY, pb_log_d_id TEXT, pb_log_h_id TEXT, date_log TEXT, topic_id INTEGER, done TEXT, quest_cnt INTEGER, passing_mark INTEGER, score INTEGER, subject_id TEXT)");
        db.execSQL("DROP TABLE IF EXISTS pb_log_d_quest");
        db.execSQL("CREATE TABLE pb_log_d_quest (id INTEGER PRIMARY KEY, pb_log_d_id TEXT, pb_log_h_id TEXT, quest_tbl_id INTEGER, quest_text TEXT, option1 TEXT, option2 TEXT, option3 TEXT, option4 TEXT, correct_answer TEXT, selected_answer TEXT, order_no INTEGER)");
    }
    /**
     * Empties user_tbl but keeps its layout. Afterwards selectUserString returns "" and
     * selectUserInt returns 0 for any device, and isLicensed reports false.
     */
    public void deleteAll() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM user_tbl");
    }

    /**
     * Inserts a course under a caller-chosen row id. SQLiteDatabase.insert reports a failed
     * insert, such as a duplicate id, by returning -1 instead of throwing. In that case the
     * existing row with that id stays as it was. Columns not listed here, including course_id and
     * prio, are stored as NULL.
     */
    public void addNewCourse(Integer id, String course_code, String course_desc, String device_id){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("course_code", course_code);
        values.put("course_desc", course_desc);
        values.put("device_id", device_id);
        db.insert("course_tbl", null, values);
        // Closing here ends the helper's shared connection; the next method that asks for a
        // database reopens it.
        db.close();
    }
    /**
     * Returns course_desc for one course row id. Index 2 refers to the projection (id,
     * course_code, course_desc, device_id), not to the table's own column order. No matching row
     * gives "", and a NULL description gives null, which is what getString returns for NULL.
     */
    public String getCourse(int id) {

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("course_tbl", new String[] {"id", "course_code",
                        "course_desc", "device_id"}, "id=?",
                new String[] { String.valueOf(id) }, null, null, null, null);
        String course_desc = "";
        if (cursor.moveToFirst())
            course_desc = cursor.getString(2);
        cursor.close();
        return course_desc;
    }
    // Deleting all courses
    public void deleteAllCourse() {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("DELETE FROM course_tbl");
    }
    /**
     * Chooses the scan from a count. When more than two courses have device_id equal to the
     * DeviceId field, the list leaves out courses whose device_id is empty; otherwise every course
     * is returned. For example, three matching rows lead to "WHERE device_id != ''", while two
     * lead to the whole table. The != '' test also leaves out NULL device_id rows, since a
     * comparison with NULL is never true.
     */
    public List<Course> getAllCourses() {

        List<Course> course_list = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "";
        Cursor cursorCnt = db.rawQuery("select * from course_tbl WHERE device_id ='"+ DeviceId +"'", null);
        if (cursorCnt.getCount() > 2 ) {
            selectQuery = "SELECT  * FROM course_tbl WHERE device_id != ''";
        } else {
            selectQuery = "SELECT  * FROM course_tbl";
        }
        cursorCnt.close();
        Log.d("TAG", selectQuery);
        Cursor cursor = db.rawQuery(selectQuery, null);
        List<String> course_list_code = new ArrayList<String>();

        if (cursor.moveToFirst()) {
            do {
                Course course = new Course();
                course.setId(cursor.getInt(0));
                course.setCourse_id(cursor.getString(1));
                course.setCourse_code(cursor.getString(2));
                course.setCourse_desc(cursor.getString(3));
                course.setCat_course_id(cursor.getString(4));
                course.setReview_course_id(cursor.getString(5));
                course.setDevice_id(cursor.getString(6));
                course.setPrio(cursor.getInt(7));
                course_list.add(course);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return course_list;
    }
    /**
     * where is raw SQL placed after WHERE, without the keyword. Pass "" for all courses; null
     * throws on equals. Courses come back ascending by prio, and rows with a NULL prio sort first.
     */
    public List<Course> getCourses(String where) {

        List<Course> course_list = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery;

        if (where.equals("")){
            selectQuery = "SELECT * FROM course_tbl ORDER BY prio";
        } else {
            selectQuery = "SELECT * FROM course_tbl WHERE " + where + " ORDER BY prio";
        }

        Log.d("QUERY", selectQuery);
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                Course course = new Course();
                course.setId(cursor.getInt(0));
                course.setCourse_id(cursor.getString(1));
                course.setCourse_code(cursor.getString(2));
                course.setCourse_desc(cursor.getString(3));
                course.setCat_course_id(cursor.getString(4));
                course.setReview_course_id(cursor.getString(5));
                course.setDevice_id(cursor.getString(6));
                course.setPrio(cursor.getInt(7));
                course_list.add(course);
            } while (cursor.moveToNext());
        }
        return course_list;
    }
    // Deleting single course
    public void deleteCourse(Course course) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("course_tbl", "id = ?",
                new String[] { String.valueOf(course.getId()) });
        db.close();
    }

    /**
     * Returns an open cursor over user_tbl, which the caller must close. getCount runs the query
     * before the check below, so the row count and the for_dl lookup describe the table as it was
     * on entry.
     */
    public Cursor getAllData() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor res = db.rawQuery("select * from user_tbl",null);
        // Only a user table of an older database (without the current columns) is rebuilt. An
        // empty one in the current layout is the free version's normal state: rebuilding it in
        // this layout would drop the columns the screens read and wipe the exam history.
        if(res.getCount()==0 && res.getColumnIndex("for_dl") < 0) {
            db.execSQL("DROP TABLE IF EXISTS user_tbl");
            db.execSQL("CREATE TABLE user_tbl (ID TEXT PRIMARY KEY, COL_NAME TEXT, COL_CONTACT_NOS TEXT, COL_DEVICEID TEXT, COL_LICENSEID TEXT, COL_DATE_REG TEXT, COL_DATE_FROM TEXT, COL_DATE_TO TEXT, COL_LOGIN_NAME TEXT, COL_LOGIN_PASS TEXT," +
                    "COL_DM TEXT, COL_DO TEXT, COL_EM TEXT, COL_EO TEXT,COL_EMAIL TEXT,COL_EXPIRED TEXT, COL_TYPE TEXT," +
                    "COL_PB_ACTIVATED TEXT, COL_PBC_ACTIVATED TEXT, COL_RECAP_ACTIVATED TEXT," +
                    "PB_PASSCODE TEXT, RECAP_PASSCODE TEXT," +
                    "GOC_PASSCODE TEXT, PBC_PASSCODE TEXT,PAY_MODE TEXT, PAY_AMOUNT INTEGER," +
                    "PAY_BALANCE INTEGER, REG_AMOUNT INTEGER, COL_ENR_NO TEXT, COL_OR_NO TEXT, COL_CONFIRM TEXT, COL_ERP_PASS TEXT, LAST_UPDATE TEXT" +
                    ", lname TEXT, fname TEXT, mname TEXT, bdate TEXT, gender TEXT, st_address TEXT" +
                    ", prc_exam_id TEXT, exam_date TEXT, school_id TEXT, shipping_id TEXT" +
                    ", photo_file TEXT, fb_account TEXT, session_no INTEGER, pb_done TEXT" +
                    ", student_id TEXT, w_fr TEXT, w_limit TEXT, review_course_id TEXT" +
                    ", photo_id_file TEXT, esig_file TEXT, civ_status TEXT " +
                    " )");
            // On this rebuild path the settings, exam, school, shipping, notification and
            // review_course tables are replaced as well. Their rows go with the old user table,
            // and the settings row is reseeded with id 1 and no referral code.
            db.execSQL("DROP TABLE IF EXISTS setting_tbl");
            db.execSQL("CREATE TABLE setting_tbl (id INTEGER PRIMARY KEY,  device_id TEXT, exam_mode TEXT, shuffle_options TEXT, shuffle_quest TEXT, limit_quest_cnt TEXT, show_timer TEXT, show_correct_ans TEXT,  allow_btn_back TEXT, text_size INTEGER, w_fr TEXT, speech_rate INTEGER, speech_auto_cont TEXT)");
            db.execSQL("INSERT INTO setting_tbl (id, device_id, exam_mode, shuffle_options, shuffle_quest, limit_quest_cnt, show_timer, show_correct_ans,allow_btn_back, text_size, w_fr, speech_rate, speech_auto_cont) VALUES (1, '', 'Practice Mode', 'N', 'N', 'N', 'N', 'N','N', 20, 'N', 1, 'N')");
            db.execSQL("DROP TABLE IF EXISTS exam_taken_tbl");
            db.execSQL("CREATE TABLE exam_taken_tbl (id INTEGER PRIMARY KEY,  topic_id INTEGER, quest_cnt INTEGER, passing_mark INTEGER, score INTEGER, date_start DATETIME DEFAULT CURRENT_TIMESTAMP, date_end DATETIME DEFAULT CURRENT_TIMESTAMP, start_time_log INTEGER, end_time_log INTEGER, demo TEXT, exam_mode TEXT, done TEXT, session_no INTEGER, exam_taken_tbl_id TEXT, subject_id TEXT)");
            db.execSQL("DROP TABLE IF EXISTS exam_taken_quest_tbl");
            db.execSQL("CREATE TABLE exam_taken_quest_tbl (id INTEGER PRIMARY KEY,  exam_taken_tbl_id INTEGER, quest_text TEXT, is_correct TEXT, option1 TEXT, option2 TEXT, option3 TEXT, option4 TEXT, correct_answer TEXT, selected_answer TEXT, bookmarked TEXT, quest_tbl_id INTEGER, topic_tbl_id INTEGER, active TEXT, exam_taken_tbl_id_s TEXT)");
            db.execSQL("DROP TABLE IF EXISTS school_tbl");
            db.execSQL("CREATE TABLE school_tbl (id INTEGER PRIMARY KEY, name_school TEXT)");
            db.execSQL("DROP TABLE IF EXISTS shipping_tbl");
            db.execSQL("CREATE TABLE shipping_tbl (id INTEGER PRIMARY KEY, company TEXT)");
            db.execSQL("DROP TABLE IF EXISTS notification_tbl");
            db.execSQL("CREATE TABLE notification_tbl (id INTEGER PRIMARY KEY, app_notification_id TEXT, date_notif TEXT, title_notification TEXT, contents TEXT , read TEXT)");
            db.execSQL("DROP TABLE IF EXISTS review_course");
            db.execSQL("CREATE TABLE review_course (id INTEGER PRIMARY KEY, review_course_id TEXT, name_review_course TEXT, active TEXT, prio TEXT)");

        }

        return res;
    }
    /**
     * Inserts a topic under a caller-chosen row id. course_id arrives as an Integer, but its
     * column is TEXT, so SQLite stores the decimal text: 12 becomes '12'. topic_id and subject_id
     * are not set and stay NULL.
     */
    public void addTopic(Integer id, String topic_desc, Integer quest_cnt, Integer passing_mark, Integer order_no, Integer course_id, String device_id, String active){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("topic_desc", topic_desc);
        values.put("quest_cnt", quest_cnt);
        values.put("passing_mark", passing_mark);
        values.put("order_no", order_no);
        values.put("course_id", course_id);
        values.put("device_id", device_id);
        values.put("active", active);
        db.insert("topic_tbl", null, values);
        db.close();
    }

    /**
     * where is the raw condition after WHERE; pass "" for every topic, since null throws on
     * equals. Topics come back ascending by order_no. Indexes 0 to 9 follow onCreate's order: id,
     * topic_id, topic_desc, quest_cnt, passing_mark, order_no, course_id, device_id, active,
     * subject_id.
     */
    public List<Topic> getAllTopics(String where) {

        List<Topic> topicList = new ArrayList<>();
        String selectQuery;
        if (where.equals("")){
            selectQuery = "SELECT  * FROM topic_tbl ORDER BY order_no ASC";
        } else {
            selectQuery = "SELECT  * FROM topic_tbl WHERE " + where + " ORDER BY order_no ASC";
        }
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        List<String> course_list_code = new ArrayList<String>();

        if (cursor.moveToFirst()) {
            do {
                Topic topic = new Topic();
                topic.setId(cursor.getInt(0));
                topic.setTopic_id(cursor.getString(1));
                topic.setTopic_desc(cursor.getString(2));
                topic.setQuest_cnt(cursor.getInt(3));
                topic.setPassing_mark(cursor.getInt(4));
                topic.setOrder_no(cursor.getInt(5));
                topic.setCourse_id(cursor.getString(6));
                topic.setDevice_id(cursor.getString(7));
                topic.setActive(cursor.getString(8));
                topic.setSubject_id(cursor.getString(9));
                topicList.add(topic);
            } while (cursor.moveToNext());
        }
        return topicList;
    }
    /**
     * Deletes every topic row but keeps the table and its layout, unlike ResetData, which
     * recreates it.
     */
    public void deleteAllTopic() {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("DELETE FROM topic_tbl");
    }
    // QUESTION TABLE
    public void addQuestion(Integer id, String device_id, String quest_text, Integer topic_id, String quest_set, String quest_img_blob){
        // Inserts one question under a caller-chosen row id, using the named columns.
        // SQLiteDatabase.insert signals failure by returning -1 and logging the error rather than
        // throwing.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("device_id", device_id);
        values.put("quest_text", quest_text);
        values.put("topic_id", topic_id);
        values.put("quest_set", quest_set);
        values.put("quest_img_blob", quest_img_blob);
        db.insert("quest_tbl", null, values);
        db.close();
    }
    /**
     * Empties quest_tbl. Sessions built earlier keep their own copies of question text and options
     * in exam_taken_quest_tbl, so they can still be read.
     */
    public void deleteAllQuestion() {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("DELETE FROM quest_tbl");
    }
    /**
     * Inserts one answer option. quest_tbl_id is a TEXT column, so the Integer is stored as its
     * decimal text. The builders mark an option correct only when answer equals "Y" exactly; "y"
     * or any other value counts as a wrong option.
     */
    public void addAnswer(Integer id, Integer quest_tbl_id, String answer_text, String answer){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("quest_tbl_id", quest_tbl_id);
        values.put("answer_text", answer_text);
        values.put("answer", answer);
        db.insert("quest_ans_tbl", null, values);
        db.close();
    }
    /**
     * Empties quest_ans_tbl. Questions copied into sessions after this take the empty-answer
     * branch in each builder: four blank options and no correct letter.
     */
    public void deleteAllAnswer() {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("DELETE FROM quest_ans_tbl");
    }

    /**
     * Formats the current instant as "yyyy-MM-dd HH:mm:ss" in the fixed Asia/Manila zone, whatever
     * zone the device uses. The year-first fields make the text sort in time order. A new
     * SimpleDateFormat is created on each call, so no formatter instance is shared between
     * threads.
     */
    private String getDateTime() {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        TimeZone.getDefault();
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Manila"));
        return simpleDateFormat.format(date);
    }

    /**
     * Writes a session's header row before any questions are attached. Its caller-chosen id
     * becomes the exam_taken_tbl_id that the builders and question readers key on. date_start and
     * date_end both get the same current time, and done starts at 'N', which is what
     * getExamTakenSession selects. UpdateExamTaken later moves date_end and sets done. tbl_id goes
     * into the text column exam_taken_tbl_id.
     */
    public void addExamTaken(Integer id, Integer topic_id, Integer quest_cnt, Integer passing_mark, Integer score,
                             String demo, Integer start_time_log, Integer end_time_log, String exam_mode, Integer session_no, String tbl_id, String subject_id){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("topic_id", topic_id);
        values.put("quest_cnt", quest_cnt);
        values.put("passing_mark", passing_mark);
        values.put("score", score);
        values.put("date_start", getDateTime());
        values.put("date_end", getDateTime());
        values.put("start_time_log", start_time_log);
        values.put("end_time_log", end_time_log);
        values.put("demo", demo);
        values.put("exam_mode", exam_mode);
        values.put("done", "N");
        values.put("session_no", session_no);
        values.put("exam_taken_tbl_id", tbl_id);
        values.put("subject_id", subject_id);
        Log.d("RESULT","SAVED STR ID : " + tbl_id);
        db.insert("exam_taken_tbl", null, values);
        db.close();
    }

    /**
     * Sets date_end to now and writes score, end_time_log and done for one session row. Setting
     * done to 'Y' moves the row from getExamTakenSession to getExamTakenHistory. All values are
     * spliced into the statement, so done must not contain a single quote.
     */
    public void UpdateExamTaken(Integer id, Integer score,  Integer end_time_log, String done) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("UPDATE exam_taken_tbl SET date_end = '"+ getDateTime() +"', score = " + score + ", end_time_log = " + end_time_log + ", done = '" + done + "' WHERE id = " + id);
    }

    /**
     * Returns the highest session row id, not a count: with ids 1, 2 and 7 present it returns 7.
     * On an empty table MAX yields NULL, which getInt reads as 0.
     */
    public int CountExamTaken (){
        SQLiteDatabase db = this.getWritableDatabase();
        int maxId = 0;
        String strQuery = "SELECT MAX(id) AS exam_taken_id FROM exam_taken_tbl";
        Cursor cur = db.rawQuery(strQuery, null);
        if (cur != null){
            cur.moveToFirst();
            maxId = cur.getInt(0);
            cur.close();
        }
       return maxId;
    }

    /**
     * Copies questions into a session in code_quest order. qset_rand "A" keeps only quest_set 'A';
     * any other value takes every set. scan_ "topic_tbl" filters on topic_id, and any other value
     * filters on subject_id using sub_. Each question gets one exam_taken_quest_tbl row with
     * is_correct and selected_answer empty, bookmarked 'N', active 'Y', and both session ids. All
     * matching questions are copied.
     */
    public void AutoCreateQuestions (String topic_id, Integer exam_taken_id, String passing_mark, String quest_cnt, String qset_rand, String sub_, String scan_, String tbl_id) {

        String strQuery = "";
        SQLiteDatabase db = this.getWritableDatabase();
        if (qset_rand.equals("A")) {
            if (scan_.equals("topic_tbl")) {
                strQuery = "SELECT  * FROM quest_tbl WHERE topic_id = '" + topic_id + "' AND quest_set = 'A' ORDER BY code_quest";
            } else {
                strQuery = "SELECT  * FROM quest_tbl WHERE subject_id = '" + sub_ + "' AND quest_set = 'A' ORDER BY code_quest";
            }
        } else {
            if (scan_.equals("topic_tbl")) {
                strQuery = "SELECT  * FROM quest_tbl WHERE topic_id = '" + topic_id + "' ORDER BY code_quest";
            } else {
                strQuery = "SELECT  * FROM quest_tbl WHERE subject_id = '" + sub_ + "' ORDER BY code_quest";
            }
        }
        Log.d("RESULT",strQuery + " Scan Mode " + scan_);
        Cursor cursor_quest = db.rawQuery(strQuery, null);
        String quest_tbl_id;
        if(cursor_quest.moveToFirst()){
            do {
                String quest_text = cursor_quest.getString(3);
                quest_tbl_id = cursor_quest.getString(1);
                String ans1 = "";
                String ans2 = "";
                String ans3 = "";
                String ans4 = "";
                String correct = "";
                Log.d("QuestID","ID : " + quest_tbl_id);
                Integer cnt_opt = 0;
                // Answers are matched by the question's quest_id text and sorted by answer_text,
                // so options appear alphabetically. For answers Pear, Apple, Plum and Fig, the
                // options become A Apple, B Fig, C Pear, D Plum.
                String strQueryAns = "SELECT * FROM quest_ans_tbl WHERE quest_tbl_id = '" + quest_tbl_id + "' ORDER BY answer_text ASC ";
                Log.d("SELECTANS", strQueryAns);
                Cursor cursor_ans  = db.rawQuery(strQueryAns, null);
                if(cursor_ans.moveToFirst()){
                    do {
                        // cnt_opt steps through 0 to 3 to fill options A to D, and correct takes
                        // the letter of the last option whose answer is "Y". The answer column
                        // must not be NULL, because equals is called on it. Flags N, Y, N, N give
                        // correct "B". A question with only two answers leaves options 3 and 4 as
                        // "".
                        if(cnt_opt == 0){
                            ans1 = cursor_ans.getString(3);
                            Log.d("OPT1", ans1);
                            if ((cursor_ans.getString(4)).equals("Y")){
                                correct = "A";
                            }
                            cnt_opt ++;
                        } else
                        if(cnt_opt == 1){
                            ans2 = cursor_ans.getString(3);
                            Log.d("OPT2", ans2);
                            if ((cursor_ans.getString(4)).equals("Y")){
                                correct = "B";
                            }
                            cnt_opt ++;
                        } else
                        if(cnt_opt == 2){
                            ans3 = cursor_ans.getString(3);
                            Log.d("OPT3", ans3);
                            if ((cursor_ans.getString(4)).equals("Y")){
                                correct = "C";
                            }
                            cnt_opt ++;
                        } else
                        if(cnt_opt == 3){
                            ans4 = cursor_ans.getString(3);
                            Log.d("OPT4", ans4);
                            if ((cursor_ans.getString(4)).equals("Y")){
                                correct = "D";
                            }
                            // Resetting to 0 after the fourth option sends a fifth answer back to
                            // option 1, replacing its text, and a sixth to option 2, and so on.
                            cnt_opt = 0;
                        }
                    } while (cursor_ans.moveToNext());
                }
                else{
                    // With no answers, all four options and the correct letter stay "", and the
                    // question is still inserted.
                    ans1 = "";
                    ans2 = "";
                    ans3 = "";
                    ans4 = "";
                    correct = "";
                }
                ContentValues values = new ContentValues();
                values.put("exam_taken_tbl_id", exam_taken_id);
                values.put("quest_text", quest_text);
                values.put("is_correct", "");
                values.put("option1", ans1);
                values.put("option2", ans2);
                values.put("option3", ans3);
                values.put("option4", ans4);
                values.put("correct_answer", correct);
                values.put("selected_answer", "");
                values.put("bookmarked", "N");
                values.put("quest_tbl_id", quest_tbl_id);
                // topic_tbl_id receives the caller's topic_id string. The column's INTEGER
                // affinity stores it as a number when the text looks like one, such as '42'.
                values.put("topic_tbl_id", topic_id);
                values.put("active", "Y");
                // tbl_id links each copied question to the session's text id as well as to its
                // integer row id.
                values.put("exam_taken_tbl_id_s", tbl_id);

                db.insert("exam_taken_quest_tbl", null, values);
                cursor_ans.close();

            } while (cursor_quest.moveToNext());
        }

        db.close();

    }

    /**
     * Same copy as AutoCreateQuestions, except that both questions and answers come back in random
     * order. The scan_ test is also the other way round: "subject_tbl" filters on subject_id with
     * sub_, and any other value, including "topic_tbl", filters on topic_id. The correct letter of
     * a question can therefore differ from one session to the next.
     */
    public void AutoCreateQuestionsRandom (String topic_id, Integer exam_taken_id, String passing_mark, String quest_cnt, String qset_rand, String sub_, String scan_, String tbl_id) {

        String strQuery;
        SQLiteDatabase db = this.getWritableDatabase();
        if (qset_rand.equals("A")) {
            if (scan_.equals("subject_tbl")) {
                strQuery = "SELECT  * FROM quest_tbl WHERE subject_id = '" + sub_ + "' AND quest_set = 'A' ORDER BY RANDOM()";
            } else {
                strQuery = "SELECT  * FROM quest_tbl WHERE topic_id = '" + topic_id + "' AND quest_set = 'A' ORDER BY RANDOM()";
            }
        } else {
            if (scan_.equals("subject_tbl")) {
                strQuery = "SELECT  * FROM quest_tbl WHERE subject_id = '" + sub_ + "' ORDER BY RANDOM()";
            } else {
                strQuery = "SELECT  * FROM quest_tbl WHERE topic_id = '" + topic_id + "' ORDER BY RANDOM()";
            }
        }
        Log.d("RESULT",strQuery + " Random");
        Cursor cursor_quest = db.rawQuery(strQuery, null);
        String quest_tbl_id;
        if(cursor_quest.moveToFirst()){
            do {
                String quest_text = cursor_quest.getString(3);
                quest_tbl_id = cursor_quest.getString(1);
                Log.d("RESULT","QID : " + quest_tbl_id);
                String ans1 = "";
                String ans2 = "";
                String ans3 = "";
                String ans4 = "";
                String correct = "";
                Integer cnt_opt = 0;
                // ORDER BY RANDOM() shuffles each question's answers independently. Four answers
                // can land as A to D in any of 4 × 3 × 2 × 1 = 24 orders.
                String strQueryAns = "SELECT * FROM quest_ans_tbl WHERE quest_tbl_id = '" + quest_tbl_id + "' ORDER BY RANDOM()";
                Log.d("RESULT", strQueryAns);
                Cursor cursor_ans  = db.rawQuery(strQueryAns, null);
                if(cursor_ans.moveToFirst()){
                    do {
                        if(cnt_opt == 0){
                            ans1 = cursor_ans.getString(3);
                            Log.d("OPT1", ans1);
                            if ((cursor_ans.getString(4)).equals("Y")){
                                correct = "A";
                            }
                            cnt_opt ++;
                        } else
                        if(cnt_opt == 1){
                            ans2 = cursor_ans.getString(3);
                            Log.d("OPT2", ans2);
                            if ((cursor_ans.getString(4)).equals("Y")){
                                correct = "B";
                            }
                            cnt_opt ++;
                        } else
                        if(cnt_opt == 2){
                            ans3 = cursor_ans.getString(3);
                            Log.d("OPT3", ans3);
                            if ((cursor_ans.getString(4)).equals("Y")){
                                correct = "C";
                            }
                            cnt_opt ++;
                        } else
                        if(cnt_opt == 3){
                            ans4 = cursor_ans.getString(3);
                            Log.d("OPT4", ans4);
                            if ((cursor_ans.getString(4)).equals("Y")){
                                correct = "D";
                            }
                            cnt_opt = 0;
                        }
                    } while (cursor_ans.moveToNext());
                }
                else{
                    ans1 = "";
                    ans2 = "";
                    ans3 = "";
                    ans4 = "";
                    correct = "";
                }
                cursor_ans.close();
                ContentValues values = new ContentValues();
                values.put("exam_taken_tbl_id", exam_taken_id);
                values.put("quest_text", quest_text);
                values.put("is_correct", "");
                values.put("option1", ans1);
                values.put("option2", ans2);
                values.put("option3", ans3);
                values.put("option4", ans4);
                values.put("correct_answer", correct);
                values.put("selected_answer", "");
                values.put("bookmarked", "N");
                values.put("quest_tbl_id", quest_tbl_id);
                values.put("topic_tbl_id", topic_id);
                values.put("active", "Y");
                values.put("exam_taken_tbl_id_s", tbl_id);

                db.insert("exam_taken_quest_tbl", null, values);

            } while (cursor_quest.moveToNext());
        }

        db.close();

    }

    /**
     * Takes an Integer topic id and only quest_set 'A'. There is no ORDER BY, so questions and
     * answers come back in SQLite's scan order. It stores the question's row id in quest_tbl_id
     * and matches answers against that row id, and it leaves active and exam_taken_tbl_id_s NULL.
     * The unquoted numbers meet TEXT columns, whose affinity converts them to text, so 5 matches
     * '5'.
     */
    public void AutoCreateQuestionsDemo (Integer topic_id, Integer exam_taken_id, String passing_mark, String quest_cnt, String qset_rand){
        SQLiteDatabase db = this.getWritableDatabase();
        String strQuery = "SELECT  * FROM quest_tbl WHERE topic_id = " + topic_id + " AND quest_set = 'A'";
        Log.d("SELECTQUEST", strQuery);
        Cursor cursor_quest = db.rawQuery(strQuery, null);
        Integer quest_tbl_id;
        if(cursor_quest.moveToFirst()){
            do {
                String quest_text = cursor_quest.getString(3);
                quest_tbl_id = cursor_quest.getInt(0);
                String ans1 = "";
                String ans2 = "";
                String ans3 = "";
                String ans4 = "";
                String correct = "";
                Log.d("QuestID","ID : " + quest_tbl_id);
                Integer cnt_opt = 0;
                String strQueryAns = "SELECT * FROM quest_ans_tbl WHERE quest_tbl_id = " + quest_tbl_id;
                Log.d("SELECTANS", strQueryAns);
                Cursor cursor_ans  = db.rawQuery(strQueryAns, null);
                if(cursor_ans.moveToFirst()){
                    do {
                        if(cnt_opt == 0){
                            ans1 = cursor_ans.getString(3);
                            Log.d("OPT1", ans1);
                            if ((cursor_ans.getString(4)).equals("Y")){
                                correct = "A";
                            }
                            cnt_opt ++;
                        } else
                        if(cnt_opt == 1){
                            ans2 = cursor_ans.getString(3);
                            Log.d("OPT2", ans2);
                            if ((cursor_ans.getString(4)).equals("Y")){
                                correct = "B";
                            }
                            cnt_opt ++;
                        } else
                        if(cnt_opt == 2){
                            ans3 = cursor_ans.getString(3);
                            Log.d("OPT3", ans3);
                            if ((cursor_ans.getString(4)).equals("Y")){
                                correct = "C";
                            }
                            cnt_opt ++;
                        } else
                        if(cnt_opt == 3){
                            ans4 = cursor_ans.getString(3);
                            Log.d("OPT4", ans4);
                            if ((cursor_ans.getString(4)).equals("Y")){
                                correct = "D";
                            }
                            cnt_opt = 0;
                        }
                    } while (cursor_ans.moveToNext());
                }
                else{
                    ans1 = "";
                    ans2 = "";
                    ans3 = "";
                    ans4 = "";
                    correct = "";
                }
                cursor_ans.close();
                ContentValues values = new ContentValues();
                values.put("exam_taken_tbl_id", exam_taken_id);
                values.put("quest_text", quest_text);
                values.put("is_correct", "");
                values.put("option1", ans1);
                values.put("option2", ans2);
                values.put("option3", ans3);
                values.put("option4", ans4);
                values.put("correct_answer", correct);
                values.put("selected_answer", "");
                values.put("bookmarked", "N");
                values.put("quest_tbl_id", quest_tbl_id);
                values.put("topic_tbl_id", topic_id);

                db.insert("exam_taken_quest_tbl", null, values);
            } while (cursor_quest.moveToNext());
        }
        db.close();
    }

    /**
     * qrand "Y" shuffles the questions; any other value orders them by code_quest ascending. arand
     * "Y" shuffles each question's answers; any other value takes them in scan order. scan_
     * "subject_tbl" filters on subject_id with sub_, other values on topic_id, and qset_rand "A"
     * restricts to set 'A'. No LIMIT applies, so qrand "N", arand "Y" and qset_rand "B" copy every
     * question of the topic in code order, each with shuffled options.
     */
    public void AutoCreateCustomQuestions (String topic_id, Integer exam_taken_id, String passing_mark, Integer quest_cnt, String qrand, String arand, String pmark, String coursetype, String qset_rand, String sub_, String scan_, String tbl_id)
    {

        String strQuery;
        SQLiteDatabase db = this.getWritableDatabase();
        if (qrand.equals("Y")){ // select random questions
            if(scan_.equals("subject_tbl")){
                if (qset_rand.equals("A")) {
                    strQuery = "SELECT  * FROM quest_tbl WHERE subject_id = '" + sub_ + "' AND quest_set = '" + qset_rand + "' ORDER BY RANDOM()";
                } else {
                    strQuery = "SELECT  * FROM quest_tbl WHERE subject_id = '" + sub_ + "' ORDER BY RANDOM()";
                }
            } else {
                if (qset_rand.equals("A")) {
                    strQuery = "SELECT  * FROM quest_tbl WHERE topic_id = '" + topic_id + "' AND quest_set = '" + qset_rand + "' ORDER BY RANDOM()";
                } else {
                    strQuery = "SELECT  * FROM quest_tbl WHERE topic_id = '" + topic_id + "' ORDER BY RANDOM()";
                }
            }
        } else { // select sequential questions

            if(scan_.equals("subject_tbl")){
                if (qset_rand.equals("A")) {
                    strQuery = "SELECT  * FROM quest_tbl WHERE subject_id = '" + sub_ + "' AND quest_set = '" + qset_rand + "' ORDER BY code_quest ASC";
                } else {
                    strQuery = "SELECT  * FROM quest_tbl WHERE subject_id = '" + sub_ + "' ORDER BY code_quest ASC";
                }
            } else {
                if (qset_rand.equals("A")) {
                    strQuery = "SELECT  * FROM quest_tbl WHERE topic_id = '" + topic_id + "' AND quest_set = '" + qset_rand + "' ORDER BY code_quest ASC";
                } else {
                    strQuery = "SELECT  * FROM quest_tbl WHERE topic_id = '" + topic_id + "' ORDER BY code_quest ASC";
                }
            }
        }

        Log.d("RESULT",strQuery);
        Cursor cursor_quest = db.rawQuery(strQuery, null);
        String quest_tbl_id;
        if(cursor_quest.moveToFirst()){
            do {
                String quest_text = cursor_quest.getString(3);
                String ans1 = "";
                String ans2 = "";
                String ans3 = "";
                String ans4 = "";
                String correct = "";
                Integer cnt_opt = 0;
                quest_tbl_id = cursor_quest.getString(1);

                String strQueryAns = "";
                // Without ORDER BY, answers come back in whatever order SQLite scans
                // quest_ans_tbl, which SQL does not fix.
                if (arand.equals("Y")){
                    strQueryAns = "SELECT * FROM quest_ans_tbl WHERE quest_tbl_id = '" + cursor_quest.getString(1) + "' ORDER BY RANDOM()";
                } else {
                    strQueryAns = "SELECT * FROM quest_ans_tbl WHERE quest_tbl_id = '" + cursor_quest.getString(1) + "' ";
                }
                Cursor cursor_ans  = db.rawQuery(strQueryAns, null);
                if(cursor_ans.moveToFirst()){
                    do {
                        if(cnt_opt == 0){
                            ans1 = cursor_ans.getString(3);
                            if ((cursor_ans.getString(4)).equals("Y")){
                                correct = "A";
                            }
                            cnt_opt ++;
                        } else
                        if(cnt_opt == 1){
                            ans2 = cursor_ans.getString(3);
                            if ((cursor_ans.getString(4)).equals("Y")){
                                correct = "B";
                            }
                            cnt_opt ++;
                        } else
                        if(cnt_opt == 2){
                            ans3 = cursor_ans.getString(3);
                            if ((cursor_ans.getString(4)).equals("Y")){
                                correct = "C";
                            }
                            cnt_opt ++;
                        } else
                        if(cnt_opt == 3){
                            ans4 = cursor_ans.getString(3);
                            if ((cursor_ans.getString(4)).equals("Y")){
                                correct = "D";
                            }
                            cnt_opt = 0;
                        }
                    } while (cursor_ans.moveToNext());
                }
                else{
                    ans1 = "";
                    ans2 = "";
                    ans3 = "";
                    ans4 = "";
                    correct = "";
                }
                cursor_ans.close();
                ContentValues values = new ContentValues();
                values.put("exam_taken_tbl_id", exam_taken_id);
                values.put("quest_text", quest_text);
                values.put("is_correct", "");
                values.put("option1", ans1);
                values.put("option2", ans2);
                values.put("option3", ans3);
                values.put("option4", ans4);
                values.put("correct_answer", correct);
                values.put("selected_answer", "");
                values.put("bookmarked", "N");
                values.put("quest_tbl_id", quest_tbl_id);
                values.put("topic_tbl_id", topic_id);
                values.put("active", "Y");
                values.put("exam_taken_tbl_id_s", tbl_id);

                db.insert("exam_taken_quest_tbl", null, values);

            } while (cursor_quest.moveToNext());
        }

        db.close();

    }

    /**
     * Always filters by topic_id and builds a row cap and a set choice from the flags. An empty
     * name_ with scoring "For Student" caps at 10; otherwise passing_mark "Y" caps at quest_cnt;
     * otherwise there is no cap. scoring "For Classroom" takes quest_set 'B', anything else 'A'.
     * active and exam_taken_tbl_id_s stay NULL. For example, name_ "", scoring "For Student" and
     * qrand "Y" copy ten random set-A questions.
     */
    public void AutoCreateCustomQuestionsDemo (String topic_id, Integer exam_taken_id, String passing_mark, Integer quest_cnt, String qrand, String arand, String scoring, String name_, String pmark, String qset_rand, String scan_, String tbl_id)
    {

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor_quest;
        String iii;
        // The first test wins. With name_ "" and scoring "For Student", the cap stays 10 even when
        // passing_mark is "Y".
        if(name_.equals("") && (scoring.equals("For Student"))){
            iii = " LIMIT 10";
        } else if(passing_mark.equals("Y")) {
            iii = " LIMIT " + quest_cnt;
        } else {
            iii = "";
        }

        String qText = "";
        if (scoring.equals("For Classroom")){
            qText = " AND quest_set = 'B' ";
        } else {
            qText = " AND quest_set = 'A' ";
        }

        // The cap is appended after ORDER BY RANDOM(), so it picks a random subset. On the
        // sequential branch the same cap takes the first rows in scan order.
        if (qrand.equals("Y")){ // select random questions
            cursor_quest = db.rawQuery("SELECT  * FROM quest_tbl WHERE topic_id = '" + topic_id + "' " + qText + " ORDER BY RANDOM() " + iii, null);

        } else { // select sequential questions
            cursor_quest = db.rawQuery("SELECT  * FROM quest_tbl WHERE topic_id = '" + topic_id + "'" + qText + iii, null);
        }

        String quest_tbl_id;
        if(cursor_quest.moveToFirst()){
            do {
                String quest_text = cursor_quest.getString(3);
                String ans1 = "";
                String ans2 = "";
                String ans3 = "";
                String ans4 = "";
                String correct = "";
                Integer cnt_opt = 0;
                quest_tbl_id = cursor_quest.getString(1);

                String strQueryAns = "";
                if (arand.equals("Y")){
                    strQueryAns = "SELECT * FROM quest_ans_tbl WHERE quest_tbl_id = '" + cursor_quest.getString(1) + "' ORDER BY RANDOM()";
                } else {
                    strQueryAns = "SELECT * FROM quest_ans_tbl WHERE quest_tbl_id = '" + cursor_quest.getString(1) + "' ";
                }
                Cursor cursor_ans  = db.rawQuery(strQueryAns, null);

                if(cursor_ans.moveToFirst()){
                    do {
                        if(cnt_opt == 0){
                            ans1 = cursor_ans.getString(3);
                            if ((cursor_ans.getString(4)).equals("Y")){
                                correct = "A";
                            }
                            cnt_opt ++;
                        } else
                        if(cnt_opt == 1){
                            ans2 = cursor_ans.getString(3);
                            if ((cursor_ans.getString(4)).equals("Y")){
                                correct = "B";
                            }
                            cnt_opt ++;
                        } else
                        if(cnt_opt == 2){
                            ans3 = cursor_ans.getString(3);
                            if ((cursor_ans.getString(4)).equals("Y")){
                                correct = "C";
                            }
                            cnt_opt ++;
                        } else
                        if(cnt_opt == 3){
                            ans4 = cursor_ans.getString(3);
                            if ((cursor_ans.getString(4)).equals("Y")){
                                correct = "D";
                            }
                            cnt_opt = 0;
                        }
                    } while (cursor_ans.moveToNext());
                }
                else{
                    ans1 = "";
                    ans2 = "";
                    ans3 = "";
                    ans4 = "";
                    correct = "";
                }
                cursor_ans.close();
                ContentValues values = new ContentValues();
                values.put("exam_taken_tbl_id", exam_taken_id);
                values.put("quest_text", quest_text);
                values.put("is_correct", "");
                values.put("option1", ans1);
                values.put("option2", ans2);
                values.put("option3", ans3);
                values.put("option4", ans4);
                values.put("correct_answer", correct);
                values.put("selected_answer", "");
                values.put("bookmarked", "N");
                values.put("quest_tbl_id", quest_tbl_id);
                values.put("topic_tbl_id", topic_id);

                db.insert("exam_taken_quest_tbl", null, values);

            } while (cursor_quest.moveToNext());
        }

        db.close();

    }

    /**
     * Builds a full preboard session for one course row id. It walks the course's topics in
     * order_no order and draws up to each topic's quest_cnt random questions outside set 'C', each
     * with shuffled answers. Rows are written through execSQL with bound arguments, so quotes in
     * question or answer text need no escaping. active and exam_taken_tbl_id_s stay NULL. For
     * example, three topics with quest_cnt 10, 5 and 0 give at most 15 rows, because LIMIT 0
     * returns nothing.
     */
    public void AutoCreateQuestionsPreboard(Integer exam_taken_id, Integer course_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // course_id is the course's row id; topic_tbl.course_id holds the course's course_id code.
        Cursor cursor_topic = db.rawQuery("SELECT * FROM topic_tbl WHERE course_id = (SELECT course_id FROM course_tbl WHERE id = ?) ORDER BY order_no",
                new String[] { String.valueOf(course_id) });

        if (cursor_topic.moveToFirst()) {
            do {
                Integer top_id = cursor_topic.getInt(0);
                // quest_cnt, at position 3 of topic_tbl, caps each topic's draw; a topic with
                // fewer questions contributes all it has.
                Integer q_ = cursor_topic.getInt(3);
                // Questions carry the topic's topic_id code; the exam rows keep the topic row id.
                Cursor cursor_quest = db.rawQuery("SELECT * FROM quest_tbl WHERE topic_id = ? AND quest_set != 'C' ORDER BY RANDOM() LIMIT ?",
                        new String[] { cursor_topic.getString(1), String.valueOf(q_) });

                if (cursor_quest.moveToFirst()) {
                    do {
                        String quest_text = cursor_quest.getString(3);
                        String quest_id = cursor_quest.getString(1);
                        String ans1 = "";
                        String ans2 = "";
                        String ans3 = "";
                        String ans4 = "";
                        String correct = "";
                        Integer cnt_opt = 0;

                        // Answers are matched by the quest_id text. Shuffling them per question
                        // means the correct option's letter varies between sessions.
                        Cursor cursor_ans = db.rawQuery("SELECT * FROM quest_ans_tbl WHERE quest_tbl_id = ? ORDER BY RANDOM()", new String[] { quest_id });
                        if (cursor_ans.moveToFirst()) {
                            do {
                                if (cnt_opt == 0) {
                                    ans1 = cursor_ans.getString(3);
                                    if ((cursor_ans.getString(4)).equals("Y")) {
                                        correct = "A";
                                    }
                                    cnt_opt++;
                                } else if (cnt_opt == 1) {
                                    ans2 = cursor_ans.getString(3);
                                    if ((cursor_ans.getString(4)).equals("Y")) {
                                        correct = "B";
                                    }
                                    cnt_opt++;
                                } else if (cnt_opt == 2) {
                                    ans3 = cursor_ans.getString(3);
                                    if ((cursor_ans.getString(4)).equals("Y")) {
                                        correct = "C";
                                    }
                                    cnt_opt++;
                                } else if (cnt_opt == 3) {
                                    ans4 = cursor_ans.getString(3);
                                    if ((cursor_ans.getString(4)).equals("Y")) {
                                        correct = "D";
                                    }
                                }
                            } while (cursor_ans.moveToNext());
                        } else {
                            // ans1 keeps its starting "", so a question without answers is stored
                            // with four blank options and no correct letter.
                            ans2 = "";
                            ans3 = "";
                            ans4 = "";
                            correct = "";
                        }
                        cursor_ans.close();
                        // top_id is the topic row id read from cursor_topic, not the topic_id code
                        // used to find the questions.
                        db.execSQL("INSERT INTO exam_taken_quest_tbl(exam_taken_tbl_id, quest_text, is_correct, option1, option2, option3," +
                                "option4, correct_answer, selected_answer, bookmarked, quest_tbl_id, topic_tbl_id) VALUES (?, ?,'', ?, ?, ?, ?, ?, '', 'N', ?, ?)",
                                new Object[] { exam_taken_id, quest_text, ans1, ans2, ans3, ans4, correct, quest_id, top_id });

                    } while (cursor_quest.moveToNext());
                }
            } while (cursor_topic.moveToNext());
        }

        db.close();
    }

    /**
     * The subquery and the row id must both match, so a top_id that belongs to another course
     * finds no topic and inserts nothing. The caller's top_id is what goes into topic_tbl_id on
     * every row.
     */
    public void AutoCreateQuestionsPreboardComp(Integer exam_taken_id, Integer course_id, Integer top_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // As in AutoCreateQuestionsPreboard: course_id is the course's row id, topic_tbl.course_id
        // holds the course's course_id code, and questions carry the topic's topic_id code.
        Cursor cursor_topic = db.rawQuery("SELECT * FROM topic_tbl WHERE course_id = (SELECT course_id FROM course_tbl WHERE id = ?) AND id = ? ORDER BY order_no",
                new String[] { String.valueOf(course_id), String.valueOf(top_id) });

        if (cursor_topic.moveToFirst()) {
            do {
                Integer q_ = cursor_topic.getInt(3);
                Cursor cursor_quest = db.rawQuery("SELECT * FROM quest_tbl WHERE topic_id = ? AND quest_set != 'C' ORDER BY RANDOM() LIMIT ?",
                        new String[] { cursor_topic.getString(1), String.valueOf(q_) });

                if (cursor_quest.moveToFirst()) {
                    do {
                        String quest_text = cursor_quest.getString(3);
                        String quest_id = cursor_quest.getString(1);
                        String ans1 = "";
                        String ans2 = "";
                        String ans3 = "";
                        String ans4 = "";
                        String correct = "";
                        Integer cnt_opt = 0;

                        // LIMIT 4 keeps at most four random answers, so the counter never meets a
                        // fifth. For a question with six answers, four are shown, and if the
                        // correct one is left out, correct stays "".
                        Cursor cursor_ans = db.rawQuery("SELECT * FROM quest_ans_tbl WHERE quest_tbl_id = ? ORDER BY RANDOM() LIMIT 4", new String[] { quest_id });
                        if (cursor_ans.moveToFirst()) {
                            do {
                                if (cnt_opt == 0) {
                                    ans1 = cursor_ans.getString(3);
                                    if ((cursor_ans.getString(4)).equals("Y")) {
                                        correct = "A";
                                    }
                                    cnt_opt++;
                                } else if (cnt_opt == 1) {
                                    ans2 = cursor_ans.getString(3);
                                    if ((cursor_ans.getString(4)).equals("Y")) {
                                        correct = "B";
                                    }
                                    cnt_opt++;
                                } else if (cnt_opt == 2) {
                                    ans3 = cursor_ans.getString(3);
                                    if ((cursor_ans.getString(4)).equals("Y")) {
                                        correct = "C";
                                    }
                                    cnt_opt++;
                                } else if (cnt_opt == 3) {
                                    ans4 = cursor_ans.getString(3);
                                    if ((cursor_ans.getString(4)).equals("Y")) {
                                        correct = "D";
                                    }
                                }
                            } while (cursor_ans.moveToNext());
                        } else {
                            ans2 = "";
                            ans3 = "";
                            ans4 = "";
                            correct = "";
                        }
                        cursor_ans.close();
                        db.execSQL("INSERT INTO exam_taken_quest_tbl(exam_taken_tbl_id, quest_text, is_correct, option1, option2, option3," +
                                "option4, correct_answer, selected_answer, bookmarked, quest_tbl_id, topic_tbl_id) VALUES (?, ?,'', ?, ?, ?, ?, ?, '', 'N', ?, ?)",
                                new Object[] { exam_taken_id, quest_text, ans1, ans2, ans3, ans4, correct, quest_id, top_id });

                    } while (cursor_quest.moveToNext());
                }
            } while (cursor_topic.moveToNext());
        }

        db.close();
    }

    /**
     * A non-empty where is an ORDER BY expression, not a filter. It joins quest_tbl by quest_id so
     * question columns can be used: "quest_tbl.code_quest" returns the session's questions in code
     * order. Only exam_taken_quest_tbl.* is selected, so indexes 0 to 12 still match that table.
     * Rows holding a row id instead of a quest_id find no join partner and sort first with a NULL
     * key. An empty where returns the rows unordered.
     */
    public List<ExamTakenQuestions> getExamTakenQuestions(Integer exam_taken_id, String where) {

        List<ExamTakenQuestions> examTakenQuestionsList = new ArrayList<>();
        String selectQuery;
        if (!where.equals("")) {
            selectQuery = "SELECT  exam_taken_quest_tbl.* FROM exam_taken_quest_tbl " +
                            "LEFT JOIN quest_tbl ON exam_taken_quest_tbl.quest_tbl_id = quest_tbl.quest_id " +
                            "WHERE exam_taken_tbl_id = " + exam_taken_id + " " +
                            "ORDER BY " + where;
        } else {
            selectQuery = "SELECT  * FROM exam_taken_quest_tbl WHERE exam_taken_tbl_id = " + exam_taken_id;
        }
        Log.d("RESULT",selectQuery);
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        List<String> course_list_code = new ArrayList<String>();
        if (cursor.moveToFirst()) {
            do {
                ExamTakenQuestions examTakenQuestions = new ExamTakenQuestions();
                examTakenQuestions.setExamTakenQuestionsId(cursor.getInt(0));
                examTakenQuestions.setExamTakenQuestionsExamTakenTblId(cursor.getInt(1));
                examTakenQuestions.setExamTakenQuestionsQuestText(cursor.getString(2));
                examTakenQuestions.setExamTakenQuestionsIsCorrect(cursor.getString(3));
                examTakenQuestions.setExamTakenQuestionsOption1(cursor.getString(4));
                examTakenQuestions.setExamTakenQuestionsOption2(cursor.getString(5));
                examTakenQuestions.setExamTakenQuestionsOption3(cursor.getString(6));
                examTakenQuestions.setExamTakenQuestionsOption4(cursor.getString(7));
                examTakenQuestions.setExamTakenQuestionsCorrectAnswer(cursor.getString(8));
                examTakenQuestions.setExamTakenQuestionsSelectedAnswer(cursor.getString(9));
                examTakenQuestions.setExamTakenQuestionsBookmarked(cursor.getString(10));
                examTakenQuestions.setQuest_tbl_id(cursor.getString(11));
                examTakenQuestions.setExamTakenQuestionsTopicTblId(cursor.getInt(12));
                examTakenQuestionsList.add(examTakenQuestions);

            } while (cursor.moveToNext());
        }

        return examTakenQuestionsList;

    }

    /**
     * Builds the recap for one topic row id, with questions sorted by text and each shown with its
     * answers. The mapping stops at four options: a fifth answer replaces option 4's text.
     */
    public List<RecapQuestionsList> getRecapQuestionsList(Integer topic_id) {

        List<RecapQuestionsList> recapQuestionsLists = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();

        // topic_id is the topic's row id; questions carry the topic's topic_id code.
        Cursor cursor = db.rawQuery("SELECT  * FROM quest_tbl WHERE topic_id = (SELECT topic_id FROM topic_tbl WHERE id = ?) ORDER BY quest_text",
                new String[] { String.valueOf(topic_id) });
        String questText;
        if (cursor.moveToFirst()) {
            do {
                questText = cursor.getString(3);
                // a_rand counts positions 0 to 3 and stays at 3, which is why later answers land
                // in option 4.
                Integer a_rand = 0;
                String ans1 = "";
                String ans2 = "";
                String ans3 = "";
                String ans4 = "";
                String correct = "";
                // The correct answer comes first, so option A, which the recap marks, is the answer.
                Cursor cursor_ans  = db.rawQuery("SELECT * FROM quest_ans_tbl WHERE quest_tbl_id = ? ORDER BY answer = 'Y' DESC",
                        new String[] { cursor.getString(1) });
                // questions without answers are skipped
                if(cursor_ans.moveToFirst()){
                    do {
                        if(a_rand == 0){
                            ans1 = cursor_ans.getString(3);
                            if ((cursor_ans.getString(4)).equals("Y")){
                                correct = "A";
                            }
                            a_rand ++;
                        } else
                        if(a_rand == 1){
                            ans2 = cursor_ans.getString(3);
                            if ((cursor_ans.getString(4)).equals("Y")){
                                correct = "B";
                            }
                            a_rand ++;
                        } else
                        if(a_rand == 2){
                            ans3 = cursor_ans.getString(3);
                            if ((cursor_ans.getString(4)).equals("Y")){
                                correct = "C";
                            }
                            a_rand ++;
                        } else
                        if(a_rand == 3){
                            ans4 = cursor_ans.getString(3);
                            if ((cursor_ans.getString(4)).equals("Y")){
                                correct = "D";
                            }
                        }
                    } while (cursor_ans.moveToNext());
                    RecapQuestionsList recapQuestionsList = new RecapQuestionsList();
                    recapQuestionsList.setRecapQuest_text(questText);
                    recapQuestionsList.setRecapOption1(ans1);
                    recapQuestionsList.setRecapOption2(ans2);
                    recapQuestionsList.setRecapOption3(ans3);
                    recapQuestionsList.setRecapOption4(ans4);
                    recapQuestionsLists.add(recapQuestionsList);

                    Log.d("Quest : ", questText + " A. " + ans1 + " B. " + ans2 + " C. " + ans3+ " D. " + ans4);
                }
                cursor_ans.close();

            } while (cursor.moveToNext());
        }

        return recapQuestionsLists;
    }

    /**
     * where is the raw condition after WHERE, with no default; null or "" gives broken SQL. For
     * example, "exam_taken_tbl_id = 4 AND bookmarked = 'Y'" returns the bookmarked questions of
     * session 4. Indexes 0 to 12 are mapped, and active and the text session id are left unset.
     */
    public List<ExamTakenQuestions> getExamTakenQuestionsWhere(String where) {

        List<ExamTakenQuestions> examTakenQuestionsList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM exam_taken_quest_tbl WHERE " + where ;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        List<String> course_list_code = new ArrayList<String>();

        if (cursor.moveToFirst()) {
            do {
                ExamTakenQuestions examTakenQuestions = new ExamTakenQuestions();
                examTakenQuestions.setExamTakenQuestionsId(cursor.getInt(0));
                examTakenQuestions.setExamTakenQuestionsExamTakenTblId(cursor.getInt(1));
                examTakenQuestions.setExamTakenQuestionsQuestText(cursor.getString(2));
                examTakenQuestions.setExamTakenQuestionsIsCorrect(cursor.getString(3));
                examTakenQuestions.setExamTakenQuestionsOption1(cursor.getString(4));
                examTakenQuestions.setExamTakenQuestionsOption2(cursor.getString(5));
                examTakenQuestions.setExamTakenQuestionsOption3(cursor.getString(6));
                examTakenQuestions.setExamTakenQuestionsOption4(cursor.getString(7));
                examTakenQuestions.setExamTakenQuestionsCorrectAnswer(cursor.getString(8));
                examTakenQuestions.setExamTakenQuestionsSelectedAnswer(cursor.getString(9));
                examTakenQuestions.setExamTakenQuestionsBookmarked(cursor.getString(10));
                examTakenQuestions.setQuest_tbl_id(cursor.getString(11));
                examTakenQuestions.setExamTakenQuestionsTopicTblId(cursor.getInt(12));
                examTakenQuestionsList.add(examTakenQuestions);

            } while (cursor.moveToNext());
        }

        return examTakenQuestionsList;

    }

    /**
     * Counts the question rows copied into one session. A session with no rows gives 0, since
     * COUNT never yields NULL.
     */
    public Integer CountExamTakenQuestion(Integer id) {

        Integer maxId = 0;
        String qryMax = "SELECT COUNT(*) FROM exam_taken_quest_tbl WHERE exam_taken_tbl_id = " + id;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(qryMax, null);
        cursor.moveToFirst();
        maxId = cursor.getInt(0);
        cursor.close();
        return maxId;
    }

    /**
     * Fetches the question at a zero-based position in one session: row 0 is the first and row 9
     * the tenth. A row past the end gives an empty list. With no ORDER BY, positions follow
     * SQLite's scan order. This is the one question reader here that also maps active and the text
     * session id from indexes 13 and 14.
     */
    public List<ExamTakenQuestions> getSpecificQuestion(int id, int row) {
        Log.d("RESULT"," QUERY GET " + id);
        List<ExamTakenQuestions> examTakenQuestionsList  = new ArrayList<>();
        String selectQuery = "SELECT  * FROM exam_taken_quest_tbl WHERE exam_taken_tbl_id = " + id + " LIMIT 1 OFFSET " + row;
        Log.d("RESULT",selectQuery);
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        List<String> course_list_code = new ArrayList<String>();

        if (cursor.moveToFirst()) {
            do {
                ExamTakenQuestions examTakenQuestions = new ExamTakenQuestions();
                examTakenQuestions.setExamTakenQuestionsId(cursor.getInt(0));
                examTakenQuestions.setExamTakenQuestionsExamTakenTblId(cursor.getInt(1));
                examTakenQuestions.setExamTakenQuestionsQuestText(cursor.getString(2));
                examTakenQuestions.setExamTakenQuestionsIsCorrect(cursor.getString(3));
                examTakenQuestions.setExamTakenQuestionsOption1(cursor.getString(4));
                examTakenQuestions.setExamTakenQuestionsOption2(cursor.getString(5));
                examTakenQuestions.setExamTakenQuestionsOption3(cursor.getString(6));
                examTakenQuestions.setExamTakenQuestionsOption4(cursor.getString(7));
                examTakenQuestions.setExamTakenQuestionsCorrectAnswer(cursor.getString(8));
                examTakenQuestions.setExamTakenQuestionsSelectedAnswer(cursor.getString(9));
                examTakenQuestions.setExamTakenQuestionsBookmarked(cursor.getString(10));
                examTakenQuestions.setQuest_tbl_id(cursor.getString(11));
                examTakenQuestions.setExamTakenQuestionsTopicTblId(cursor.getInt(12));
                examTakenQuestions.setActive(cursor.getString(13));
                examTakenQuestions.setExam_taken_tbl_id_s(cursor.getString(14));
                examTakenQuestionsList.add(examTakenQuestions);
            } while (cursor.moveToNext());
        }
        return examTakenQuestionsList;
    }

    /**
     * row is a code_quest value, not an offset. Because code_quest is tested in the WHERE, session
     * rows without a matching question drop out of the LEFT JOIN. The quoted number meets the
     * INTEGER column code_quest, whose affinity turns '12' into 12, so row 12 matches code_quest
     * 12.
     */
    public List<ExamTakenQuestions> getSpecificQuestionByItem(int id, int row) {
        Log.d("RESULT"," QUERY GET " + id);
        List<ExamTakenQuestions> examTakenQuestionsList  = new ArrayList<>();
        String selectQuery = "SELECT  exam_taken_quest_tbl.*, quest_tbl.code_quest " +
                "FROM exam_taken_quest_tbl " +
                "LEFT JOIN quest_tbl ON exam_taken_quest_tbl.quest_tbl_id = quest_tbl.quest_id " +
                "WHERE exam_taken_tbl_id = " + id + " AND code_quest = '" + row +"'";
        Log.d("RESULT",selectQuery);
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        List<String> course_list_code = new ArrayList<String>();

        if (cursor.moveToFirst()) {
            do {
                ExamTakenQuestions examTakenQuestions = new ExamTakenQuestions();
                examTakenQuestions.setExamTakenQuestionsId(cursor.getInt(0));
                examTakenQuestions.setExamTakenQuestionsExamTakenTblId(cursor.getInt(1));
                examTakenQuestions.setExamTakenQuestionsQuestText(cursor.getString(2));
                examTakenQuestions.setExamTakenQuestionsIsCorrect(cursor.getString(3));
                examTakenQuestions.setExamTakenQuestionsOption1(cursor.getString(4));
                examTakenQuestions.setExamTakenQuestionsOption2(cursor.getString(5));
                examTakenQuestions.setExamTakenQuestionsOption3(cursor.getString(6));
                examTakenQuestions.setExamTakenQuestionsOption4(cursor.getString(7));
                examTakenQuestions.setExamTakenQuestionsCorrectAnswer(cursor.getString(8));
                examTakenQuestions.setExamTakenQuestionsSelectedAnswer(cursor.getString(9));
                examTakenQuestions.setExamTakenQuestionsBookmarked(cursor.getString(10));
                examTakenQuestions.setQuest_tbl_id(cursor.getString(11));
                examTakenQuestions.setExamTakenQuestionsTopicTblId(cursor.getInt(12));
                examTakenQuestionsList.add(examTakenQuestions);
            } while (cursor.moveToNext());
        }
        return examTakenQuestionsList;
    }

    /**
     * A zero-based position among one topic's rows in one session. t_id must be the value stored
     * in topic_tbl_id, which the preboard builders set to the topic row id.
     */
    public List<ExamTakenQuestions> getQuestionByTopic(int id, int t_id, int row) {
        List<ExamTakenQuestions> examTakenQuestionsList  = new ArrayList<>();
        String selectQuery = "SELECT  * FROM exam_taken_quest_tbl WHERE exam_taken_tbl_id = " + id
                                + " AND topic_tbl_id = " + t_id
                                + " LIMIT 1 OFFSET " + row;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        List<String> course_list_code = new ArrayList<String>();

        if (cursor.moveToFirst()) {
            do {
                ExamTakenQuestions examTakenQuestions = new ExamTakenQuestions();
                examTakenQuestions.setExamTakenQuestionsId(cursor.getInt(0));
                examTakenQuestions.setExamTakenQuestionsExamTakenTblId(cursor.getInt(1));
                examTakenQuestions.setExamTakenQuestionsQuestText(cursor.getString(2));
                examTakenQuestions.setExamTakenQuestionsIsCorrect(cursor.getString(3));
                examTakenQuestions.setExamTakenQuestionsOption1(cursor.getString(4));
                examTakenQuestions.setExamTakenQuestionsOption2(cursor.getString(5));
                examTakenQuestions.setExamTakenQuestionsOption3(cursor.getString(6));
                examTakenQuestions.setExamTakenQuestionsOption4(cursor.getString(7));
                examTakenQuestions.setExamTakenQuestionsCorrectAnswer(cursor.getString(8));
                examTakenQuestions.setExamTakenQuestionsSelectedAnswer(cursor.getString(9));
                examTakenQuestions.setExamTakenQuestionsBookmarked(cursor.getString(10));
                examTakenQuestions.setQuest_tbl_id(cursor.getString(11));
                examTakenQuestions.setExamTakenQuestionsTopicTblId(cursor.getInt(12));
                examTakenQuestionsList.add(examTakenQuestions);
            } while (cursor.moveToNext());
        }
        return examTakenQuestionsList;
    }

    /**
     * Looks up one session question by its own row id. Because id is the primary key, the list
     * holds at most one entry.
     */
    public List<ExamTakenQuestions> getSpecificQuestionID(int id) {
        List<ExamTakenQuestions> examTakenQuestionsList  = new ArrayList<>();
        String selectQuery = "SELECT  * FROM exam_taken_quest_tbl WHERE id = " + id ;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        List<String> course_list_code = new ArrayList<String>();
        if (cursor.moveToFirst()) {
            do {
                ExamTakenQuestions examTakenQuestions = new ExamTakenQuestions();
                examTakenQuestions.setExamTakenQuestionsId(cursor.getInt(0));
                examTakenQuestions.setExamTakenQuestionsExamTakenTblId(cursor.getInt(1));
                examTakenQuestions.setExamTakenQuestionsQuestText(cursor.getString(2));
                examTakenQuestions.setExamTakenQuestionsIsCorrect(cursor.getString(3));
                examTakenQuestions.setExamTakenQuestionsOption1(cursor.getString(4));
                examTakenQuestions.setExamTakenQuestionsOption2(cursor.getString(5));
                examTakenQuestions.setExamTakenQuestionsOption3(cursor.getString(6));
                examTakenQuestions.setExamTakenQuestionsOption4(cursor.getString(7));
                examTakenQuestions.setExamTakenQuestionsCorrectAnswer(cursor.getString(8));
                examTakenQuestions.setExamTakenQuestionsSelectedAnswer(cursor.getString(9));
                examTakenQuestions.setExamTakenQuestionsBookmarked(cursor.getString(10));
                examTakenQuestions.setQuest_tbl_id(cursor.getString(11));
                examTakenQuestions.setExamTakenQuestionsTopicTblId(cursor.getInt(12));
                examTakenQuestionsList.add(examTakenQuestions);
            } while (cursor.moveToNext());
        }
        return examTakenQuestionsList;
    }

    /**
     * Reads one column of the row with a given id from any table. table and value are spliced in
     * as SQL, so they must be real names, and value may also be an expression. No matching row
     * gives "", while a NULL column value gives null, which is what getString returns for it.
     */
    public String selectValue(int id, String table, String value) {
        String selectQuery = "SELECT " + value + " FROM " + table + " WHERE id=" + id;
        SQLiteDatabase db = this.getReadableDatabase();
        String str_for_out="";
        Cursor cursor_selectivityTable = db.rawQuery(selectQuery,null);
        if(cursor_selectivityTable.moveToFirst()) {
            do {
                str_for_out = (cursor_selectivityTable.getString(0));
            } while (cursor_selectivityTable.moveToNext());
        }
        cursor_selectivityTable.close();
        return str_for_out;
    }

    /**
     * Like selectValue, but with a free condition written without the WHERE keyword. When several
     * rows match, the loop ends on the last one, so that row's value is returned; no match gives
     * "".
     */
    public String selectValueWhere(String table, String value, String where) {
        String selectQuery = "SELECT " + value + " FROM " + table + " WHERE " + where;
        SQLiteDatabase db = this.getReadableDatabase();
        String str_for_out="";
        Cursor cursor_selectivityTable = db.rawQuery(selectQuery,null);
        Log.d("RESULT","SELECT " + value + " FROM " + table + " WHERE " + where);
        if(cursor_selectivityTable.moveToFirst()) {
            do {
                str_for_out = (cursor_selectivityTable.getString(0));
            } while (cursor_selectivityTable.moveToNext());
        }
        cursor_selectivityTable.close();
        return str_for_out;
    }

    /**
     * Integer form of selectValue. No row, or a NULL value, gives 0, because getInt reads NULL as
     * 0.
     */
    public Integer selectValueInt(int id, String table, String value) {
        String selectQuery = "SELECT " + value + " FROM " + table + " WHERE id =" + id;
        SQLiteDatabase db = this.getReadableDatabase();
        Integer str_for_out = 0;
        Cursor cursor_selectivityTable = db.rawQuery(selectQuery,null);
        if(cursor_selectivityTable.moveToFirst()) {
            do {
                str_for_out = (cursor_selectivityTable.getInt(0));
            } while (cursor_selectivityTable.moveToNext());
        }
        cursor_selectivityTable.close();
        return str_for_out;
    }

    /**
     * Integer form of selectValueWhere: the last matching row wins, and 0 is returned when nothing
     * matches.
     */
    public Integer selectValueIntWhere(String table, String value, String where) {
        Integer str_for_out = 0;
        String selectQuery = "SELECT " + value + " FROM " + table + " WHERE " + where;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor_selectivityTable = db.rawQuery(selectQuery,null);
        if(cursor_selectivityTable.moveToFirst()) {
            do {
                str_for_out = (cursor_selectivityTable.getInt(0));
            } while (cursor_selectivityTable.moveToNext());
        }
        cursor_selectivityTable.close();
        return str_for_out;
    }

    /**
     * Returns the largest value of field, optionally under a condition written without WHERE. An
     * empty table or no match makes MAX return NULL, read as 0. For example, session_no values 3
     * and 5 give 5, and none gives 0.
     */
    public Integer selectMax(String table, String field, String where) {
        Integer str_for_out = 0;
        String selectQuery;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor_selectivityTable;

        if (where.equals("")){
            selectQuery = "SELECT MAX(" + field + ") FROM " + table;
            cursor_selectivityTable = db.rawQuery(selectQuery,null);
        } else {
            selectQuery = "SELECT MAX(" + field + ") FROM " + table + " WHERE " + where;
            cursor_selectivityTable = db.rawQuery(selectQuery,null);
        }

        if(cursor_selectivityTable.moveToFirst()) {
            do {
                str_for_out = (cursor_selectivityTable.getInt(0));
            } while (cursor_selectivityTable.moveToNext());
        }
        cursor_selectivityTable.close();
        return str_for_out;
    }

    /**
     * The new value is bound as a parameter, so text containing quotes is stored as given; only
     * the table and column names are spliced in. getReadableDatabase normally returns the same
     * writable connection, which is why this update takes effect. The logged statement is built
     * separately for display.
     */
    public void UpdateStringValue(int id, String table,  String value,  String str_for_in) {
        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL("UPDATE " + table + " SET " + value + "=? WHERE id =" + id, new Object[] { str_for_in });
        Log.d("RESULT","UPDATE " + table + " SET " + value + "='" + str_for_in + "' WHERE id =" + id);
    }

    /**
     * The integer is written inside quotes, so column affinity decides what is stored: an INTEGER
     * column keeps 5 as the number 5, and a TEXT column stores '5'. A null argument becomes the
     * text 'null'.
     */
    public void UpdateSIntValue(int id, String table, String value, Integer int_for_in) {
        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL("UPDATE " + table + " SET " + value + "='" + int_for_in + "' WHERE id =" + id);
    }

    /**
     * where is appended after a space and must carry its own WHERE keyword, or be "" to count the
     * whole table. For example, "WHERE done = 'Y'" on exam_taken_tbl counts the finished sessions.
     */
    public int GetCount(String table, String where) {
        int maxId = 0;
        String qryMax = "SELECT COUNT(id) FROM " + table + " " + where;
        Log.d("RESULT",qryMax);
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(qryMax, null);
        cursor.moveToFirst();
        maxId = cursor.getInt(0);
        cursor.close();
        return maxId;
    }

    /**
     * Unlike in GetCount, where is joined directly to the table name, so it must start with a
     * space, as in " WHERE done = 'Y'". No rows make SUM return NULL, read as 0. Scores 7, 9 and 4
     * sum to 20.
     */
    public int GetSum(String table, String where, String field) {
        int maxId = 0;
        String qryMax = "SELECT SUM(" + field + ") FROM " + table + where;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(qryMax, null);
        cursor.moveToFirst();
        maxId = cursor.getInt(0);
        cursor.close();
        return maxId;
    }

    /**
     * Finished sessions, newest first by the date_start text that getDateTime writes year-first.
     * Only the first eleven columns are mapped; done, session_no, the text id and subject_id are
     * not set on these objects.
     */
    public List<ExamTaken> getExamTakenHistory() {
        List<ExamTaken> examTakenList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM exam_taken_tbl WHERE done = 'Y' ORDER BY date_start DESC ";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                ExamTaken examTaken = new ExamTaken();
                examTaken.setExamTakenId(cursor.getInt(0));
                examTaken.setExamTakenTopicId(cursor.getInt(1));
                examTaken.setExamTakenQuestCnt(cursor.getInt(2));
                examTaken.setExamTakenPassingMark(cursor.getInt(3));
                examTaken.setExamTakenScore(cursor.getInt(4));
                examTaken.setExamTakenDateStart(cursor.getString(5));
                examTaken.setExamTakenDateEnd(cursor.getString(6));
                examTaken.setExamTakenStartTimeLog(cursor.getInt(7));
                examTaken.setExamTakenEndTimeLog(cursor.getInt(8));
                examTaken.setExamTakenDemo(cursor.getString(9));
                examTaken.setExamTakenExamMode(cursor.getString(10));
                examTakenList.add(examTaken);
            } while (cursor.moveToNext());
        }
        return examTakenList;
    }

    /**
     * Unfinished sessions with done 'N', newest first. All fifteen columns are mapped, including
     * session_no, the text id and subject_id. getExamTakenId gives the key under which that
     * session's question rows are stored.
     */
    public List<ExamTaken> getExamTakenSession() {
        List<ExamTaken> examTakenList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM exam_taken_tbl WHERE done = 'N' ORDER BY date_start DESC ";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                ExamTaken examTaken = new ExamTaken();
                examTaken.setExamTakenId(cursor.getInt(0));
                examTaken.setExamTakenTopicId(cursor.getInt(1));
                examTaken.setExamTakenQuestCnt(cursor.getInt(2));
                examTaken.setExamTakenPassingMark(cursor.getInt(3));
                examTaken.setExamTakenScore(cursor.getInt(4));
                examTaken.setExamTakenDateStart(cursor.getString(5));
                examTaken.setExamTakenDateEnd(cursor.getString(6));
                examTaken.setExamTakenStartTimeLog(cursor.getInt(7));
                examTaken.setExamTakenEndTimeLog(cursor.getInt(8));
                examTaken.setExamTakenDemo(cursor.getString(9));
                examTaken.setExamTakenExamMode(cursor.getString(10));
                examTaken.setDone(cursor.getString(11));
                examTaken.setSession_no(cursor.getInt(12));
                examTaken.setExam_taken_tbl_id(cursor.getString(13));
                examTaken.setSubject_id(cursor.getString(14));
                examTakenList.add(examTaken);
            } while (cursor.moveToNext());
        }
        return examTakenList;
    }

    /**
     * Deletes the row with a given id from any table, with the table name spliced in as SQL. An id
     * that matches nothing deletes nothing. Unlike deleteExamTakenSpecific, it leaves rows in
     * other tables alone.
     */
    public void delete(Integer id, String table) {
        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL("DELETE FROM " + table + " WHERE id =" + id);
    }

    /**
     * where carries its own WHERE keyword. An empty string deletes every row in the table.
     */
    public void deleteFromTable(String table, String where) {
        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL("DELETE FROM " + table + " " + where);
    }

    /**
     * Removes a session's copied questions first and then the session row, so no question rows
     * remain keyed to the deleted id.
     */
    public void deleteExamTakenSpecific(Integer id) {
        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL("DELETE FROM exam_taken_quest_tbl WHERE exam_taken_tbl_id =" + id);
        db.execSQL("DELETE FROM exam_taken_tbl WHERE id =" + id);
    }

    /**
     * Deletes every session whose done flag equals val, together with its question rows: 'N'
     * clears unfinished sessions and 'Y' clears the history. The connection is closed when the
     * loop ends.
     */
    public void deleteExamTakenBatch(String val){
        SQLiteDatabase db = this.getWritableDatabase();
        String qryMax = "SELECT * FROM exam_taken_tbl WHERE done = ?";
        Cursor cursor = db.rawQuery(qryMax, new String[] { val });
        if(cursor.moveToFirst()){
            do {
                Integer exam_tbl_id = cursor.getInt(0);
                    db.execSQL("DELETE FROM exam_taken_quest_tbl WHERE exam_taken_tbl_id =" + exam_tbl_id);
                    db.execSQL("DELETE FROM exam_taken_tbl WHERE id=" + exam_tbl_id);
            } while (cursor.moveToNext());
        }
        db.close();
    }

    /*
        user_tbl COL_DEVICEID
         */
    public String selectUserString(String value, String dev_id) {
        // value is a column name spliced into the SQL, and the device id is bound. With several
        // user rows for one device, the last one read wins, and no row gives "". The finally block
        // closes the cursor even when reading the column throws.
        String str_for_out="";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursorTable = null;
        try {
            String selectQuery = "SELECT " + value + " FROM user_tbl WHERE COL_DEVICEID=?";
            cursorTable = db.rawQuery(selectQuery, new String[] { dev_id });
            Log.d("RESULT", "SELECT " + value + " FROM user_tbl WHERE COL_DEVICEID='" + dev_id + "'");
            if(cursorTable.moveToFirst()) {
                    do {
                        str_for_out = (cursorTable.getString(0));
                    } while (cursorTable.moveToNext());
            }
        } finally {
            if (cursorTable != null) {
                cursorTable.close();
            }
        }
        return str_for_out;
    }

    /**
     * Integer counterpart of selectUserString: no row or a NULL value gives 0, and with several
     * rows the last one read wins.
     */
    public Integer selectUserInt(String value, String dev_id) {
        Integer str_for_out=0;
        String selectQuery = "SELECT " + value + " FROM user_tbl WHERE COL_DEVICEID=?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursorTable = db.rawQuery(selectQuery, new String[] { dev_id });
        if(cursorTable.moveToFirst()) {
            do {
                str_for_out = (cursorTable.getInt(0));
            } while (cursorTable.moveToNext());
        }
        cursorTable.close();
        return str_for_out;
    }

    /**
     * Runs any statement the caller builds. Ignoring only the duplicate column error lets an ALTER
     * TABLE ... ADD COLUMN be issued again without failing once the column exists; every other
     * SQLiteException reaches the caller unchanged.
     */
    public void execQuery(String query) {
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            Log.d("RESULT:", "QUERY " +query);
             db.execSQL(query);
        } catch(SQLiteException e) {
            String errorMsg = e.getMessage();
            // a duplicate column is ignored, any other error is rethrown
            if (!errorMsg.startsWith("duplicate column name:")) {
                throw e;
            }
        }
    }

    /**
     * Returns the bytes in one column of the row with a given id; null when no row matches.
     */
    public byte[] SelectBlobImage(String value, String table, Integer id) {
        String selectQuery = "SELECT " + value + " FROM " + table + " WHERE id =" + id;
        SQLiteDatabase db = this.getReadableDatabase();
        byte[] str_for_out = null;
        Cursor cursor_selectivityTable = db.rawQuery(selectQuery,null);
        if(cursor_selectivityTable.moveToFirst()) {
            do {
                str_for_out = (cursor_selectivityTable.getBlob(0));
            } while (cursor_selectivityTable.moveToNext());
        }
        cursor_selectivityTable.close();
        return str_for_out;
    }

    /**
     * Asks SQLite for 6 random bytes, then hex-encodes and lowercases them, giving a 12-character
     * string of 0-9 and a-f. Nothing is derived from stored data, so each call draws a fresh
     * value.
     */
    public String randomPw(){
        String str_for_out="";
        String qryMax = "SELECT lower(hex(randomblob(6)))";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(qryMax,null);
        if(cursor.moveToFirst()) {
            do {
                str_for_out = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return str_for_out;
    }

    /**
     * Next integer id for a table: MAX(id) plus 1. An empty table gives NULL, read as 0, so the
     * first id is 1, and ids 1, 2 and 7 give 8.
     */
    public Integer newIntegerId(String table){
        Integer str_for_out=0;
        String qryMax = "SELECT MAX(id) AS id FROM " + table + "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(qryMax,null);
        if(cursor.moveToFirst()) {
            do {
                str_for_out = cursor.getInt(0);
            } while (cursor.moveToNext());
        }
        str_for_out++;
        cursor.close();
        return str_for_out;
    }

    /**
     * Same random source as randomPw, but with 18 bytes, so the result is 36 lowercase hex
     * characters.
     */
    public String newId(){
        String str_for_out="";
        String qryMax = "SELECT lower(hex(randomblob(18)))";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(qryMax,null);
        if(cursor.moveToFirst()) {
            do {
                str_for_out = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return str_for_out;
    }

    /**
     * All schools sorted by name, reading id from position 0 and the name from 1.
     */
    public List<School> getAllSchool() {

        List<School> school_list = new ArrayList<>();
        String selectQuery = "SELECT  * FROM school_tbl ORDER BY name_school";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                School school = new School();
                school.setId(cursor.getInt(0));
                school.setName_school(cursor.getString(1));
                school_list.add(school);
            } while (cursor.moveToNext());
        }
        return school_list;
    }

    /**
     * All shipping companies sorted by name, reading id from position 0 and the company from 1.
     */
    public List<Shipping> getAllShipping() {

        List<Shipping> shipping_list = new ArrayList<>();
        String selectQuery = "SELECT  * FROM shipping_tbl ORDER BY company";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                Shipping shipping = new Shipping();
                shipping.setId(cursor.getInt(0));
                shipping.setCompany(cursor.getString(1));
                shipping_list.add(shipping);
            } while (cursor.moveToNext());
        }
        return shipping_list;
    }

    /**
     * Review courses in prio order, reading six positions as onCreate lays them out: id,
     * review_course_id, name_review_course, amount, active, prio.
     */
    public List<ReviewCourse> getReviewCourses() {

        List<ReviewCourse> reviewCourseList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM review_course ORDER BY prio";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                ReviewCourse reviewCourse = new ReviewCourse();
                reviewCourse.setId(cursor.getInt(0));
                reviewCourse.setReview_course_id(cursor.getString(1));
                reviewCourse.setName_review_course(cursor.getString(2));
                reviewCourse.setAmount(cursor.getString(3));
                reviewCourse.setActive(cursor.getString(4));
                reviewCourse.setPrio(cursor.getString(5));
                reviewCourseList.add(reviewCourse);
            } while (cursor.moveToNext());
        }
        return reviewCourseList;
    }

    /**
     * Notifications newest first by the date_notif text. That order holds only if dates are
     * written year-first, because they sort as text. The read column at position 5 is not mapped.
     */
    public List<AppNotification> getAllAppNotification() {

        List<AppNotification> appNotification_list = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT  * FROM notification_tbl ORDER BY date_notif DESC";

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                AppNotification notification = new AppNotification();
                notification.setId(cursor.getInt(0));
                notification.setApp_notification_id(cursor.getString(1));
                notification.setDate_notif(cursor.getString(2));
                notification.setTitle_notification(cursor.getString(3));
                notification.setContents(cursor.getString(4));
                appNotification_list.add(notification);
            } while (cursor.moveToNext());
        }
        return appNotification_list;
    }

    /**
     * Practice log headers, newest first by the date_log text.
     */
    public List<Pb_Log_H> getAllPblogh() {

        List<Pb_Log_H> pblog_list = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT  * FROM pb_log_h ORDER BY date_log DESC";

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                Pb_Log_H notification = new Pb_Log_H();
                notification.setId(cursor.getInt(0));
                notification.setPb_log_h_id(cursor.getString(1));
                notification.setDate_log(cursor.getString(2));
                notification.setCourse_desc(cursor.getString(3));
                notification.setDone(cursor.getString(4));
                pblog_list.add(notification);
            } while (cursor.moveToNext());
        }
        return pblog_list;
    }

    /**
     * Detail rows of one practice log header, whose id is bound, ordered by subject prio and then
     * by topic order_no. The joins go from pb_log_d.topic_id to the topic row id, then through
     * topic_tbl.subject_id to subject_tbl. A row whose topic or subject is missing is kept, with
     * NULL sort keys that SQLite puts first. subject_tbl.prio is TEXT, so '10' sorts before '2'.
     */
    public List<Pb_Log_D> getAllPblogd(String id) {

        List<Pb_Log_D> pb_log_D_List= new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String cName = " ORDER BY subject_tbl.prio, topic_tbl.order_no ASC";
        String selectQuery = "SELECT pb_log_d.*, topic_tbl.topic_desc, topic_tbl.order_no " +
                "FROM pb_log_d " +
                "LEFT JOIN topic_tbl ON pb_log_d.topic_id = topic_tbl.id " +
                "LEFT JOIN subject_tbl ON topic_tbl.subject_id = subject_tbl.subject_id " +
                "WHERE pb_log_d.pb_log_h_id = ?" + cName;

        Log.d("RESULT", " PB " +selectQuery);

        Cursor cursor = db.rawQuery(selectQuery, new String[] { id });

        if (cursor.moveToFirst()) {
            do {
                Pb_Log_D notification = new Pb_Log_D();
                notification.setId(cursor.getInt(0));
                notification.setPb_log_d_id(cursor.getString(1));
                notification.setPb_log_h_id(cursor.getString(2));
                notification.setDate_log(cursor.getString(3));
                notification.setTopic_id(cursor.getInt(4));
                notification.setDone(cursor.getString(5));
                notification.setQuest_cnt(cursor.getInt(6));
                notification.setPassing_mark(cursor.getInt(7));
                notification.setScore(cursor.getInt(8));
                notification.setSubject_id(cursor.getString(9));
                pb_log_D_List.add(notification);

            } while (cursor.moveToNext());
        }

        return pb_log_D_List;
    }

    /**
     * Counts distinct tbl_name entries in sqlite_master, returning 1 when a table of that name
     * exists and 0 when it does not. DISTINCT is needed because a table's indexes share its
     * tbl_name: course_tbl and course_tbl_idx make two entries but give 1.
     */
    public Integer selectIfExists(String table) {
        Integer str_for_out=0;
        String selectQuery = "SELECT DISTINCT tbl_name FROM sqlite_master WHERE tbl_name = ?" ;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] { table });
        Log.d("QUERY", selectQuery);
        str_for_out = cursor.getCount();
        Log.d("QUERY", String.valueOf(str_for_out));
        cursor.close();
        return str_for_out;
    }

    /**
     * Number of rows in table whose column equals val. The value is bound, while the table and
     * column names are spliced in. 0 means no match.
     */
    public Integer checkIfExists(String column, String val, String table) {
        Integer str_for_out=0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor =  db.rawQuery("SELECT * FROM " + table + " WHERE " + column + " = ?", new String[] { val });
        Log.d("QUERY", "SELECT * FROM " + table + " WHERE " + column + " = '" +  val + "'");
        str_for_out = cursor.getCount();
        Log.d("QUERY", String.valueOf(str_for_out));
        cursor.close();
        return str_for_out;
    }

    /**
     * condition is the filter after WHERE, and where is appended after it, for example "AND
     * quest_set = 'A' ORDER BY RANDOM()". limit caps the rows, and SQLite treats a negative limit
     * as no cap. Indexes 0 to 12 follow quest_tbl's column order.
     */
    public List<Quest> getQuestion(String condition, String where, Integer limit) {

        List<Quest> questions_list = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT  * FROM quest_tbl WHERE " + condition + " " + where + " LIMIT " + limit;
        Log.d("RESULT", "SELECT  * FROM quest_tbl WHERE " + condition + " " + where + " LIMIT " + limit);
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                Quest quest = new Quest();
                quest.setId(cursor.getInt(0));
                quest.setQuest_id(cursor.getString(1));
                quest.setCode_quest(cursor.getInt(2));
                quest.setQuest_text(cursor.getString(3));
                quest.setTopic_id(cursor.getString(4));
                quest.setSubject_id(cursor.getString(5));
                quest.setCourse_id(cursor.getString(6));
                quest.setQuest_set(cursor.getString(7));
                quest.setQuest_level(cursor.getString(8));
                quest.setQuest_img(cursor.getString(9));
                quest.setExp(cursor.getString(10));
                quest.setExp_image(cursor.getString(11));
                quest.setCitation(cursor.getString(12));
                questions_list.add(quest);
            } while (cursor.moveToNext());
        }

        return questions_list;
    }

    /**
     * Substring search on question text, with the term bound between % signs. SQLite's LIKE
     * ignores case only for ASCII letters, and a % or _ inside the term acts as a wildcard.
     * Results are sorted by text.
     */
    public List<Quest> getQuestionSearch(String question) {

        List<Quest> questions_list = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT  * FROM quest_tbl WHERE quest_text LIKE ? ORDER BY quest_text";
        Log.d("RESULT", selectQuery);
        Cursor cursor = db.rawQuery(selectQuery, new String[] { "%" + question + "%" });

        if (cursor.moveToFirst()) {
            do {
                Quest quest = new Quest();
                quest.setId(cursor.getInt(0));
                quest.setQuest_id(cursor.getString(1));
                quest.setCode_quest(cursor.getInt(2));
                quest.setQuest_text(cursor.getString(3));
                quest.setTopic_id(cursor.getString(4));
                quest.setSubject_id(cursor.getString(5));
                quest.setCourse_id(cursor.getString(6));
                quest.setQuest_set(cursor.getString(7));
                quest.setQuest_level(cursor.getString(8));
                quest.setQuest_img(cursor.getString(9));
                quest.setExp(cursor.getString(10));
                quest.setExp_image(cursor.getString(11));
                quest.setCitation(cursor.getString(12));
                questions_list.add(quest);
            } while (cursor.moveToNext());
        }

        return questions_list;
    }

    /**
     * Finds questions by the text of their correct answer. The subquery collects quest_tbl_id from
     * answers flagged 'Y' that contain the term and matches them against quest_id, so a term found
     * only in wrong answers returns nothing.
     */
    public List<Quest> getQuestionAnsSearch(String question) {

        List<Quest> questions_list = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT  * FROM quest_tbl WHERE quest_id IN (SELECT quest_tbl_id FROM quest_ans_tbl WHERE answer_text LIKE ? AND answer = 'Y')";
        Log.d("RESULT via ANS ", selectQuery);
        Cursor cursor = db.rawQuery(selectQuery, new String[] { "%" + question + "%" });

        if (cursor.moveToFirst()) {
            do {
                Quest quest = new Quest();
                quest.setId(cursor.getInt(0));
                quest.setQuest_id(cursor.getString(1));
                quest.setCode_quest(cursor.getInt(2));
                quest.setQuest_text(cursor.getString(3));
                quest.setTopic_id(cursor.getString(4));
                quest.setSubject_id(cursor.getString(5));
                quest.setCourse_id(cursor.getString(6));
                quest.setQuest_set(cursor.getString(7));
                quest.setQuest_level(cursor.getString(8));
                quest.setQuest_img(cursor.getString(9));
                quest.setExp(cursor.getString(10));
                quest.setExp_image(cursor.getString(11));
                quest.setCitation(cursor.getString(12));
                questions_list.add(quest);
            } while (cursor.moveToNext());
        }

        return questions_list;
    }

    /**
     * All answers of one question, looked up by its quest_id, in a new random order on every call.
     */
    public List<QuestAns> getQuestionAns(String id) {

        List<QuestAns> questions_list = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT  * FROM quest_ans_tbl WHERE quest_tbl_id = ? ORDER BY RANDOM()";
        Log.d("RESULT", "SELECT  * FROM quest_ans_tbl WHERE quest_tbl_id = '" + id + "' ORDER BY RANDOM() ");
        Cursor cursor = db.rawQuery(selectQuery, new String[] { id });

        if (cursor.moveToFirst()) {
            do {
                QuestAns quest = new QuestAns();
                quest.setId(cursor.getInt(0));
                quest.setQuest_ans_id(cursor.getString(1));
                quest.setQuest_tbl_id(cursor.getString(2));
                quest.setAnswer_text(cursor.getString(3));
                quest.setAnswer(cursor.getString(4));
                questions_list.add(quest);
            } while (cursor.moveToNext());
        }

        return questions_list;
    }

    /**
     * The practice-log questions at position ord within one detail log, whose id is bound.
     */
    public List<Pb_Log_D_Quest> getPBQuestion(String id, Integer ord) {

        List<Pb_Log_D_Quest> questions_list = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT  * FROM pb_log_d_quest WHERE pb_log_d_id = ? AND order_no = " + ord;
        Log.d("RESULT", "SELECT  * FROM pb_log_d_quest WHERE pb_log_d_id = '" + id + "' AND order_no = " + ord);
        Cursor cursor = db.rawQuery(selectQuery, new String[] { id });

        if (cursor.moveToFirst()) {
            do {
                Pb_Log_D_Quest quest = new Pb_Log_D_Quest();
                quest.setId(cursor.getInt(0));
                quest.setPb_log_d_id(cursor.getString(1));
                quest.setPb_log_h_id(cursor.getString(2));
                quest.setQuest_tbl_id(cursor.getInt(3));
                quest.setQuest_text(cursor.getString(4));
                quest.setOption1(cursor.getString(5));
                quest.setOption2(cursor.getString(6));
                quest.setOption3(cursor.getString(7));
                quest.setOption4(cursor.getString(8));
                quest.setCorrect_answer(cursor.getString(9));
                quest.setSelected_answer(cursor.getString(10));
                quest.setOrder_no(cursor.getInt(11));
                questions_list.add(quest);
            } while (cursor.moveToNext());
        }

        return questions_list;
    }

    /**
     * All practice-log questions of one detail log, in order_no order.
     */
    public List<Pb_Log_D_Quest> getAllPBQuestion(String id) {

        List<Pb_Log_D_Quest> questions_list = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT  * FROM pb_log_d_quest WHERE pb_log_d_id = ? ORDER BY order_no";
        Log.d("RESULT", "SELECT  * FROM pb_log_d_quest WHERE pb_log_d_id = '" + id + "' ORDER BY order_no");
        Cursor cursor = db.rawQuery(selectQuery, new String[] { id });

        if (cursor.moveToFirst()) {
            do {
                Pb_Log_D_Quest quest = new Pb_Log_D_Quest();
                quest.setId(cursor.getInt(0));
                quest.setPb_log_d_id(cursor.getString(1));
                quest.setPb_log_h_id(cursor.getString(2));
                quest.setQuest_tbl_id(cursor.getInt(3));
                quest.setQuest_text(cursor.getString(4));
                quest.setOption1(cursor.getString(5));
                quest.setOption2(cursor.getString(6));
                quest.setOption3(cursor.getString(7));
                quest.setOption4(cursor.getString(8));
                quest.setCorrect_answer(cursor.getString(9));
                quest.setSelected_answer(cursor.getString(10));
                quest.setOrder_no(cursor.getInt(11));
                questions_list.add(quest);
            } while (cursor.moveToNext());
        }

        return questions_list;
    }
    /**
     * Sessions whose exam_mode is exactly 'Assessment Mode', newest first. The = comparison is
     * case-sensitive by default in SQLite. Fourteen columns are mapped, and subject_id is left
     * unset.
     */
    public List<ExamTaken> getExamTakenNetwork() {
        List<ExamTaken> examTakenList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM exam_taken_tbl WHERE exam_mode= 'Assessment Mode' ORDER BY date_start DESC ";
        Log.d("RESULT", selectQuery);
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                ExamTaken examTaken = new ExamTaken();
                examTaken.setExamTakenId(cursor.getInt(0));
                examTaken.setExamTakenTopicId(cursor.getInt(1));
                examTaken.setExamTakenQuestCnt(cursor.getInt(2));
                examTaken.setExamTakenPassingMark(cursor.getInt(3));
                examTaken.setExamTakenScore(cursor.getInt(4));
                examTaken.setExamTakenDateStart(cursor.getString(5));
                examTaken.setExamTakenDateEnd(cursor.getString(6));
                examTaken.setExamTakenStartTimeLog(cursor.getInt(7));
                examTaken.setExamTakenEndTimeLog(cursor.getInt(8));
                examTaken.setExamTakenDemo(cursor.getString(9));
                examTaken.setExamTakenExamMode(cursor.getString(10));
                examTaken.setDone(cursor.getString(11));
                examTaken.setSession_no(cursor.getInt(12));
                examTaken.setExam_taken_tbl_id(cursor.getString(13));
                examTakenList.add(examTaken);
            } while (cursor.moveToNext());
        }
        return examTakenList;
    }
    /**
     * Same query as selectValueWhere with the arguments in a different order: column or expression
     * first, then the condition without WHERE, then the table. The last matching row wins, and no
     * match gives "".
     */
    public String getFieldString(String val, String where, String table) {
        String selectQuery = "SELECT " + val + " FROM " + table + " WHERE " + where;
        SQLiteDatabase db = this.getReadableDatabase();
        String str_for_out="";
        Cursor cursor = db.rawQuery(selectQuery,null);
        Log.d("RESULT", "SELECT " + val + " FROM " + table + " WHERE " + where);
        if(cursor.moveToFirst()) {
            do {
                str_for_out = (cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return str_for_out;
    }
    /**
     * Integer counterpart of getFieldString: no match or NULL gives 0. The log line wraps the
     * condition in quotes, but the executed query does not.
     */
    public Integer getFieldInt(String val, String where, String table) {
        Integer str_for_out=0;
        String selectQuery = "SELECT " + val + " FROM " + table + " WHERE " + where;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery,null);
        Log.d("RESULT ", "SELECT " + val + " FROM " + table + " WHERE '" + where + "'");
        if(cursor.moveToFirst()) {
            do {
                str_for_out = (cursor.getInt(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return str_for_out;
    }
    public boolean isFieldExist(String table, String fieldName) {
        boolean isExist = false;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor res = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        res.moveToFirst();
        do {
            String currentColumn = res.getString(1);
            if (currentColumn.equals(fieldName)) {
                isExist = true;
            }
        } while (res.moveToNext());
        return isExist;
    }

    /**
     * Topic results for one exam mode, whose value is bound. They are joined to topic_tbl by row
     * id and come out in the topics' order_no order. History rows whose topic is missing sort
     * first, with a NULL order_no.
     */
    public List<TopicHistory> getTopicHistory(String val) {
        List<TopicHistory> lst = new ArrayList<>();
        String selectQuery = "SELECT  topic_history.*, topic_tbl.order_no FROM topic_history LEFT JOIN topic_tbl ON topic_history.topic_tbl_id = topic_tbl.id WHERE exam_mode= ? ORDER BY order_no ASC ";
        Log.d("RESULT", selectQuery);
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] { val });
        if (cursor.moveToFirst()) {
            do {
                TopicHistory topicHistory = new TopicHistory();
                topicHistory.setId(cursor.getInt(0));
                topicHistory.setTopic_tbl_id(cursor.getInt(1));
                topicHistory.setExam_mode(cursor.getString(2));
                topicHistory.setQuest_cnt(cursor.getInt(3));
                topicHistory.setPassing_mark(cursor.getInt(4));
                topicHistory.setScore(cursor.getDouble(5));
                topicHistory.setExam_taken_tbl_id(cursor.getInt(6));
                lst.add(topicHistory);
            } while (cursor.moveToNext());
        }
        return lst;
    }
    /**
     * Subjects of one course_id code. prio is a TEXT column, so the ordering is textual: '1',
     * '10', '2'.
     */
    public List<Subject> getSubjects(String val) {
        List<Subject> lst = new ArrayList<>();
        String selectQuery = "SELECT * FROM subject_tbl WHERE course_id =? ORDER BY prio ASC ";
        Log.d("RESULT", selectQuery);
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] { val });
        if (cursor.moveToFirst()) {
            do {
                Subject subject = new Subject();
                subject.setId(cursor.getInt(0));
                subject.setSubject_id(cursor.getString(1));
                subject.setCourse_id(cursor.getString(2));
                subject.setDesc_subject(cursor.getString(3));
                subject.setPrio(cursor.getString(4));
                subject.setQuest_cnt(cursor.getString(5));
                subject.setPassing_pct(cursor.getString(6));
                lst.add(subject);
            } while (cursor.moveToNext());
        }
        return lst;
    }

    /**
     * where is a raw condition without WHERE, or "" for all handouts. Results sort by the TEXT
     * prio and then by title.
     */
    public List<SubjectHandout> getSubjectHandouts(String where) {
        List<SubjectHandout> subjectHandoutList = new ArrayList<>();
        String selectQuery;

        if (!where.equals("")){
            selectQuery = "SELECT * FROM subject_handout WHERE " + where + " ORDER BY prio, title ASC ";
        } else {
            selectQuery = "SELECT * FROM subject_handout ORDER BY prio, title ASC ";
        }

        Log.d("RESULT", selectQuery);
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                SubjectHandout subjectHandouts= new SubjectHandout();
                subjectHandouts.setId(cursor.getInt(0));
                subjectHandouts.setSubject_handout_id(cursor.getString(1));
                subjectHandouts.setCourse_id(cursor.getString(2));
                subjectHandouts.setOl_subject_id(cursor.getString(3));
                subjectHandouts.setFilename(cursor.getString(4));
                subjectHandouts.setTitle(cursor.getString(5));
                subjectHandouts.setShort_desc(cursor.getString(6));
                subjectHandouts.setFile_type(cursor.getString(7));
                subjectHandouts.setHandout_type(cursor.getString(8));
                subjectHandouts.setPrio(cursor.getString(9));
                subjectHandoutList.add(subjectHandouts);
            } while (cursor.moveToNext());
        }
        return subjectHandoutList;
    }
    /**
     * Enrolment types filtered by a raw condition without WHERE, or "" for all, in the text order
     * of prio.
     */
    public List<EnrType> getEnrTypes(String where) {
        List<EnrType> enrTypeList = new ArrayList<>();
        String selectQuery;

        if (!where.equals("")){
            selectQuery = "SELECT * FROM enr_type WHERE " + where + " ORDER BY prio ASC ";
        } else {
            selectQuery = "SELECT * FROM enr_type ORDER BY prio ASC ";
        }

        Log.d("RESULT", selectQuery);
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                EnrType enrTypes = new EnrType();
                enrTypes.setId(cursor.getInt(0));
                enrTypes.setEnr_type_id(cursor.getString(1));
                enrTypes.setDesc_type(cursor.getString(2));
                enrTypes.setActive(cursor.getString(3));
                enrTypes.setPrio(cursor.getString(4));
                enrTypeList.add(enrTypes);
            } while (cursor.moveToNext());
        }
        return enrTypeList;
    }
    /**
     * Rows of course_enr_tbl filtered by a raw condition without WHERE, or "" for all, sorted by
     * description. device_id and order_no are not mapped.
     */
    public List<CourseEnr> getCourseEnr(String where) {
        List<CourseEnr> courseEnrList = new ArrayList<>();
        String selectQuery;
        if (!where.equals("")){
            selectQuery = "SELECT * FROM course_enr_tbl WHERE " + where + " ORDER BY course_desc ASC ";
        } else {
            selectQuery = "SELECT * FROM course_enr_tbl ORDER BY course_desc ASC ";
        }
        Log.d("RESULT", selectQuery);
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                CourseEnr courseEnrs = new CourseEnr();
                courseEnrs.setId(cursor.getInt(0));
                courseEnrs.setCourse_enr_id(cursor.getString(1));
                courseEnrs.setCourse_code(cursor.getString(2));
                courseEnrs.setCourse_desc(cursor.getString(3));
                courseEnrList.add(courseEnrs);
            } while (cursor.moveToNext());
        }
        return courseEnrList;
    }
    /**
     * All branches sorted by name, with all fifteen columns mapped in onCreate's order.
     */
    public List<CbrcBranch> getCbrcBranches() {

        List<CbrcBranch> cbrcBranchList = new ArrayList<>();
        String selectQuery = "SELECT * FROM cbrc_branch ORDER BY name_branch ASC ";

        Log.d("RESULT", selectQuery);
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                CbrcBranch cbrcBranches = new CbrcBranch();
                cbrcBranches.setId(cursor.getInt(0));
                cbrcBranches.setCbrc_branch_id(cursor.getString(1));
                cbrcBranches.setCode_branch(cursor.getString(2));
                cbrcBranches.setName_branch(cursor.getString(3));
                cbrcBranches.setSt_address(cursor.getString(4));
                cbrcBranches.setCity_id(cursor.getString(5));
                cbrcBranches.setProvince_id(cursor.getString(6));
                cbrcBranches.setContact_nos(cursor.getString(7));
                cbrcBranches.setEmail(cursor.getString(8));
                cbrcBranches.setContact_person(cursor.getString(9));
                cbrcBranches.setContact_person_no(cursor.getString(10));
                cbrcBranches.setContact_person_email(cursor.getString(11));
                cbrcBranches.setActive(cursor.getString(12));
                cbrcBranches.setLogin_id(cursor.getString(13));
                cbrcBranches.setLast_update(cursor.getString(14));
                cbrcBranchList.add(cbrcBranches);
            } while (cursor.moveToNext());
        }
        return cbrcBranchList;
    }
    /**
     * All review course enrolment types in the text order of prio, with validity_mo read as an
     * integer.
     */
    public List<ReviewCourseEnrType> getRevEnrType() {
        List<ReviewCourseEnrType> reviewCourseEnrTypeList = new ArrayList<>();
        String selectQuery = "SELECT * FROM review_course_enr_type ORDER BY prio ASC ";
        Log.d("RESULT", selectQuery);
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                ReviewCourseEnrType reviewCourseEnrTypes = new ReviewCourseEnrType();
                reviewCourseEnrTypes.setId(cursor.getInt(0));
                reviewCourseEnrTypes.setReview_course_enr_type_id(cursor.getString(1));
                reviewCourseEnrTypes.setReview_course_id(cursor.getString(2));
                reviewCourseEnrTypes.setEnr_type_id(cursor.getString(3));
                reviewCourseEnrTypes.setDesc_enr_type(cursor.getString(4));
                reviewCourseEnrTypes.setAmount(cursor.getString(5));
                reviewCourseEnrTypes.setPrio(cursor.getString(6));
                reviewCourseEnrTypes.setOther_desc(cursor.getString(7));
                reviewCourseEnrTypes.setValidity_mo(cursor.getInt(8));
                reviewCourseEnrTypes.setStud_req(cursor.getString(9));
                reviewCourseEnrTypeList.add(reviewCourseEnrTypes);
            } while (cursor.moveToNext());
        }
        return reviewCourseEnrTypeList;
    }

    /**
     * The result depends only on whether user_tbl has rows: one or more give true, and an empty
     * table gives false. Every COL_EXPIRED value must be non-null, because equals is called on
     * each while the rows are walked. The log line shows a different query from the one that runs.
     */
    public Boolean isLicensed(){
        Boolean str_for_out = true;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT COL_EXPIRED FROM user_tbl", null);
        Log.d("RESULT", "SELECT * FROM user_tbl WHERE COL_EXPIRED = 'Y'");
        if(cursor.moveToFirst()) {
            do {
                if ((cursor.getString(0)).equals("N")) {
                }
            } while (cursor.moveToNext());
        } else {
            str_for_out = false;
        }
        return str_for_out;
    }
    /**
     * Takes the connection as a parameter so onCreate can call it on the database it is still
     * building. 4 random bytes, hex-encoded in lowercase, give 8 characters from 0-9 and a-f.
     */
    public String newReferralCode(SQLiteDatabase db){
        String str_for_out="";
        String qryMax = "SELECT lower(hex(randomblob(4)))";
        Cursor cursor = db.rawQuery(qryMax,null);
        if(cursor.moveToFirst()) {
            do {
                str_for_out = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return str_for_out;
    }

    public Boolean getDataType (String tbl, String column, String dataType){
        boolean valTr = false;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + tbl + ")", null);
        try
        {
            int nameColumnIndex;

            nameColumnIndex = cursor.getColumnIndexOrThrow("name");

            int typeColumnIndex = cursor.getColumnIndexOrThrow("type");
            int notNullColumnIndex = cursor.getColumnIndexOrThrow("notnull");
            int defaultValueColumnIndex = cursor.getColumnIndexOrThrow("dflt_value");

            List<String> result = new ArrayList<String>();

            while(cursor.moveToNext())
            {
                String type;
                String name;
                type = cursor.getString(typeColumnIndex);

                name = cursor.getString(nameColumnIndex);
                Log.d("RESULT", (name + " = " + type));
                // valTr is set false on every non-matching row, but break leaves the loop straight
                // after a match, so a true is never overwritten.
                if (column.equals(name) && (dataType.equals(type))) {
                    valTr = true;
                    break;
                } else {
                    valTr = false;
                }
            }
        }
        finally
        {
            cursor.close();
        }
        return valTr;
    }
    /**
     * The column check relies on cursor metadata and reads no row data. A missing table makes
     * rawQuery throw SQLiteException, which is reported as false instead of reaching the caller.
     */
    public boolean existsColumnInTable(String inTable, String columnToCheck) {
        Cursor cursor = null;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // Query no rows, only the column names
            cursor = db.rawQuery("SELECT * FROM " + inTable + " LIMIT 0", null);
            // getColumnIndex gives us the index (0 to ...) of the column - otherwise we get a -1
            Log.d("RESULT", " " + cursor.getColumnIndex(columnToCheck));
            return cursor.getColumnIndex(columnToCheck) != -1;
        } catch (SQLiteException Exp) {
            // Something went wrong. Missing the database? The table?
            return false;
        } finally {
            // The finally block closes the helper's connection as well as the cursor, so the next
            // call into this class reopens the database.
            if (db != null) db.close();
            if (cursor != null) cursor.close();
        }
    }
}
