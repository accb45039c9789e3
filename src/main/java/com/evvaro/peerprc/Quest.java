/*
 * Mutable holder for a question row, filled through setters after the no-argument constructor.
 * Only quest_id, quest_text, topic_id and subject_id can be read back through getters; code_quest,
 * course_id and the set, level, image, explanation and citation fields are set-only.
 */
package com.evvaro.peerprc;

/**
 * Plain holder for one question row of quest_tbl; quest_text is stored URL-encoded.
 */
public class Quest {

    /**
     * id is the Integer row id and quest_id the string key; they are separate values.
     */
    Integer id;
    String quest_id;
    Integer code_quest;
    /**
     * The getter returns the text exactly as set, still encoded, so callers must decode it before
     * display.
     */
    String quest_text;
    String topic_id;
    String subject_id;
    String course_id;
    String quest_set;
    String quest_level;
    /**
     * quest_img and exp_image hold only strings; nothing here loads or checks an image.
     */
    String quest_img;
    String exp;
    String exp_image;
    String citation;

    public Quest() {
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getQuest_id() {
        return quest_id;
    }

    public void setQuest_id(String quest_id) {
        this.quest_id = quest_id;
    }

    public void setCode_quest(Integer code_quest) {
        this.code_quest = code_quest;
    }

    public String getQuest_text() {
        return quest_text;
    }

    public void setQuest_text(String quest_text) {
        this.quest_text = quest_text;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public void setQuest_set(String quest_set) {
        this.quest_set = quest_set;
    }

    public void setQuest_level(String quest_level) {
        this.quest_level = quest_level;
    }

    public void setQuest_img(String quest_img) {
        this.quest_img = quest_img;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public void setExp_image(String exp_image) {
        this.exp_image = exp_image;
    }

    public void setCitation(String citation) {
        this.citation = citation;
    }
}
