/*
 * Holds one handout's values as a mutable bean: a boxed numeric id plus nine text fields such as
 * course, subject, file name, title, description, file type, handout type and priority. It is
 * built either all at once through the full constructor or empty and then filled through setters.
 */
package com.evvaro.peerprc;

/**
 * No method validates or converts anything; each getter returns the stored reference and each
 * setter overwrites it, so null is accepted in every field.
 */
public class SubjectHandout {
    /**
     * Boxed Integer, so the id can be null, as it is after the no-argument constructor.
     */
    Integer id;
    String subject_handout_id;
    String course_id;
    String ol_subject_id;
    String filename;
    String title;
    String short_desc;
    String file_type;
    String handout_type;
    /**
     * Priority is held as text, so no numeric range is checked here; any parsing or ordering is
     * left to the caller.
     */
    String prio;

    /**
     * Arguments must follow the field order exactly; since nine of the ten parameters are String,
     * swapping two of them, say title and filename, still compiles and silently stores each in the
     * other's field.
     */
    public SubjectHandout(Integer id, String subject_handout_id, String course_id, String ol_subject_id, String filename, String title, String short_desc, String file_type, String handout_type, String prio) {
        this.id = id;
        this.subject_handout_id = subject_handout_id;
        this.course_id = course_id;
        this.ol_subject_id = ol_subject_id;
        this.filename = filename;
        this.title = title;
        this.short_desc = short_desc;
        this.file_type = file_type;
        this.handout_type = handout_type;
        this.prio = prio;
    }

    /**
     * Leaves every field null, for callers that fill the object through setters.
     */
    public SubjectHandout() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getSubject_handout_id() {
        return subject_handout_id;
    }

    public void setSubject_handout_id(String subject_handout_id) {
        this.subject_handout_id = subject_handout_id;
    }

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public String getOl_subject_id() {
        return ol_subject_id;
    }

    public void setOl_subject_id(String ol_subject_id) {
        this.ol_subject_id = ol_subject_id;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShort_desc() {
        return short_desc;
    }

    public void setShort_desc(String short_desc) {
        this.short_desc = short_desc;
    }

    public String getFile_type() {
        return file_type;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public String getHandout_type() {
        return handout_type;
    }

    public void setHandout_type(String handout_type) {
        this.handout_type = handout_type;
    }

    public String getPrio() {
        return prio;
    }

    public void setPrio(String prio) {
        this.prio = prio;
    }
}
