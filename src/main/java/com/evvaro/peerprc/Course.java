/*
 * Mutable holder set through setters; of its fields, only id, course_id and course_desc have
 * getters.
 */
package com.evvaro.peerprc;

/**
 * Plain holder for one course row of course_tbl; id is the row id, course_id the key the subjects join on.
 */
public class Course {

    Integer id;
    String course_id;
    String course_code;
    String course_desc;
    String cat_course_id;
    String review_course_id;
    /**
     * HistoryActivity counts course_tbl rows whose device_id is the device's ANDROID_ID to choose
     * between the activated and unactivated menus.
     */
    String device_id;
    /**
     * An Integer, so an unset priority is null rather than 0.
     */
    Integer prio;

    public Course() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public void setCourse_code(String course_code) {
        this.course_code = course_code;
    }

    public String getCourse_desc() {
        return course_desc;
    }

    public void setCourse_desc(String course_desc) {
        this.course_desc = course_desc;
    }

    public void setCat_course_id(String cat_course_id) {
        this.cat_course_id = cat_course_id;
    }

    public void setReview_course_id(String review_course_id) {
        this.review_course_id = review_course_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setPrio(Integer prio) {
        this.prio = prio;
    }
}
