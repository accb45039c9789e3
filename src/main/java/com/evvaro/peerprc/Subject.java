/*
 * Plain holder for one subject record: a numeric row id plus string-typed subject, course,
 * description, priority, question count and passing percentage, set through the constructor or the
 * setters.
 */
package com.evvaro.peerprc;

public class Subject {

    /**
     * Numeric row id, separate from the string subject_id key below.
     */
    Integer id;

    String subject_id;
    String course_id;
    String desc_subject;
    /**
     * Priority, question count and passing percentage are kept as strings, so callers must parse
     * them before doing arithmetic.
     */
    String prio;
    String quest_cnt;
    String passing_pct;

    public Subject(Integer id, String subject_id, String course_id, String desc_subject, String prio, String quest_cnt, String passing_pct) {
        this.id = id;
        this.subject_id = subject_id;
        this.course_id = course_id;
        this.desc_subject = desc_subject;
        this.prio = prio;
        this.quest_cnt = quest_cnt;
        this.passing_pct = passing_pct;
    }

    /**
     * Leaves every field null until the setters fill them.
     */
    public Subject() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public String getDesc_subject() {
        return desc_subject;
    }

    public void setDesc_subject(String desc_subject) {
        this.desc_subject = desc_subject;
    }

    public String getPrio() {
        return prio;
    }

    public void setPrio(String prio) {
        this.prio = prio;
    }

    public String getQuest_cnt() {
        return quest_cnt;
    }

    public void setQuest_cnt(String quest_cnt) {
        this.quest_cnt = quest_cnt;
    }

    public String getPassing_pct() {
        return passing_pct;
    }

    public void setPassing_pct(String passing_pct) {
        this.passing_pct = passing_pct;
    }
}
