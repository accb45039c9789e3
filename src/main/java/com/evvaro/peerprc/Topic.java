/*
 * Holds one topic row: its table id, a separate string topic code, the description text, question
 * count, passing mark, order number, and the course, device, subject and active values it belongs
 * to. The subject list reads the table id, order number and description to build a clickable row.
 */
package com.evvaro.peerprc;

public class Topic {
    /**
     * The table id, distinct from the string topic_id; the subject list uses it as the view id and
     * sends it as the "topic_id" extra.
     */
    Integer id;
    String topic_id, topic_desc, course_id, active, device_id, subject_id;
    /**
     * order_no is shown as the number badge at the left of each topic row.
     */
    Integer quest_cnt, passing_mark, order_no;
    public Topic(){}

    /**
     * The parameter order differs from the field order: the three counts come before course_id,
     * and device_id comes before active, so positional callers must follow this signature.
     */
    public Topic(Integer id,String topic_id, String topic_desc, Integer quest_cnt, Integer passing_mark, Integer order_no, String course_id,  String device_id, String active, String subject_id) {
        this.id = id;
        this.topic_id = topic_id;
        this.topic_desc = topic_desc;
        this.quest_cnt = quest_cnt;
        this.passing_mark = passing_mark;
        this.order_no = order_no;
        this.course_id = course_id;
        this.active = active;
        this.device_id = device_id;
        this.subject_id = subject_id;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getTopic_desc() {
        return topic_desc;
    }

    public void setTopic_desc(String topic_desc) {
        this.topic_desc = topic_desc;
    }


    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getQuest_cnt() {
        return quest_cnt;
    }

    public void setQuest_cnt(Integer quest_cnt) {
        this.quest_cnt = quest_cnt;
    }

    public Integer getPassing_mark() {
        return passing_mark;
    }

    public void setPassing_mark(Integer passing_mark) {
        this.passing_mark = passing_mark;
    }

    public Integer getOrder_no() {
        return order_no;
    }

    public void setOrder_no(Integer order_no) {
        this.order_no = order_no;
    }
}
