package com.evvaro.peerprc;

/**
 * Plain holder for one enrollable course row of course_enr_tbl, as the server lists it.
 */
public class CourseEnr {

    Integer id;
    String course_enr_id;
    String course_code;
    String course_desc;

    public CourseEnr() {
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setCourse_enr_id(String course_enr_id) {
        this.course_enr_id = course_enr_id;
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
}
