/*
 * Plain holder for one exam-taken record: topic, question count, passing mark, score, start and
 * end dates and time logs, demo and mode values, a done flag, a session number and two ids.
 * Accessors for id through exam_mode carry an ExamTaken prefix. done, session_no,
 * exam_taken_tbl_id and subject_id use field-style names instead. Every getter returns the field
 * as stored, and every setter assigns without checks.
 */
package com.evvaro.peerprc;

public class ExamTaken {
    /**
     * Two identifiers coexist: this Integer id and the String exam_taken_tbl_id. Nothing in this
     * class links them or checks one against the other.
     */
    Integer id;
    Integer topic_id;
    Integer quest_cnt;
    Integer passing_mark;
    Integer score;
    /**
     * Dates are kept as strings while the time logs below are Integers. No parsing or
     * start-before-end check happens here.
     */
    String date_start;
    String date_end;
    Integer start_time_log;
    Integer end_time_log;
    String demo;
    String exam_mode;
    String done;
    Integer session_no;
    String exam_taken_tbl_id;
    String subject_id;

    /**
     * Parameters follow the field order, including session_no before exam_taken_tbl_id. Swapping
     * an Integer slot with a String slot fails to compile. Neighboring String slots, such as
     * date_start and date_end, or demo, exam_mode and done, can be swapped without any error.
     */
    public ExamTaken(Integer id, Integer topic_id, Integer quest_cnt, Integer passing_mark, Integer score, String date_start, String date_end, Integer start_time_log, Integer end_time_log, String demo, String exam_mode, String done, Integer session_no, String exam_taken_tbl_id, String subject_id) {
        this.id = id;
        this.topic_id = topic_id;
        this.quest_cnt = quest_cnt;
        this.passing_mark = passing_mark;
        this.score = score;
        this.date_start = date_start;
        this.date_end = date_end;
        this.start_time_log = start_time_log;
        this.end_time_log = end_time_log;
        this.demo = demo;
        this.exam_mode = exam_mode;
        this.done = done;
        this.session_no = session_no;
        this.exam_taken_tbl_id = exam_taken_tbl_id;
        this.subject_id = subject_id;
    }

    /**
     * Leaves all fields null. Boxed Integer fields such as score then throw NullPointerException
     * if unboxed to int before a setter runs.
     */
    public ExamTaken() {
    }

    public Integer getExamTakenId() {
        return this.id;
    }

    public void setExamTakenId(Integer id) {
        this.id = id;
    }

    public Integer getExamTakenTopicId() {
        return this.topic_id;
    }

    public void setExamTakenTopicId(Integer topic_id) {
        this.topic_id = topic_id;
    }

    public Integer getExamTakenQuestCnt() {
        return this.quest_cnt;
    }

    public void setExamTakenQuestCnt(Integer quest_cnt) {
        this.quest_cnt = quest_cnt;
    }

    public Integer getExamTakenPassingMark() {
        return this.passing_mark;
    }

    public void setExamTakenPassingMark(Integer passing_mark) {
        this.passing_mark = passing_mark;
    }

    public Integer getExamTakenScore() {
        return this.score;
    }

    public void setExamTakenScore(Integer score) {
        this.score = score;
    }

    public String getExamTakenDateStart() {
        return this.date_start;
    }

    public void setExamTakenDateStart(String date_start) {
        this.date_start = date_start;
    }

    public String getExamTakenDateEnd() {
        return this.date_end;
    }

    public void setExamTakenDateEnd(String date_end) {
        this.date_end = date_end;
    }

    public Integer getExamTakenStartTimeLog() {
        return this.start_time_log;
    }

    public void setExamTakenStartTimeLog(Integer start_time_log) {
        this.start_time_log = start_time_log;
    }

    public Integer getExamTakenEndTimeLog() {
        return this.end_time_log;
    }

    public void setExamTakenEndTimeLog(Integer end_time_log) {
        this.end_time_log = end_time_log;
    }

    public String getExamTakenDemo() {
        return this.demo;
    }

    public void setExamTakenDemo(String demo) {
        this.demo = demo;
    }

    public String getExamTakenExamMode() {
        return this.exam_mode;
    }

    public void setExamTakenExamMode(String exam_mode) {
        this.exam_mode = exam_mode;
    }

    /**
     * done is a plain String, and this class places no limit on its values.
     */
    public String getDone() {
        return this.done;
    }

    public void setDone(String done) {
        this.done = done;
    }

    public String getExam_taken_tbl_id() {
        return exam_taken_tbl_id;
    }

    public void setExam_taken_tbl_id(String exam_taken_tbl_id) {
        this.exam_taken_tbl_id = exam_taken_tbl_id;
    }

    public Integer getSession_no() {
        return session_no;
    }

    public void setSession_no(Integer session_no) {
        this.session_no = session_no;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }
}
