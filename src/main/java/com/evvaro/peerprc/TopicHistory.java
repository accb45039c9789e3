/*
 * Holds one recorded topic result: the topic's table id, the exam mode used, the question count
 * and passing mark that applied, the score reached, and a link to an exam_taken_tbl row. It only
 * stores values through its constructor and accessors. Nothing in it compares the score with the
 * passing mark.
 */
package com.evvaro.peerprc;

public class TopicHistory {
    Integer id;
    Integer topic_tbl_id;
    String exam_mode;
    Integer quest_cnt;
    Integer passing_mark;
    /**
     * The score is a Double while the question count and passing mark are Integers.
     */
    Double score;
    Integer exam_taken_tbl_id;

    /**
     * Arguments are assigned field by field in declaration order; exam_taken_tbl_id comes last.
     */
    public TopicHistory(Integer id, Integer topic_tbl_id, String exam_mode, Integer quest_cnt, Integer passing_mark, Double score, Integer exam_taken_tbl_id) {
        this.id = id;
        this.topic_tbl_id = topic_tbl_id;
        this.exam_mode = exam_mode;
        this.quest_cnt = quest_cnt;
        this.passing_mark = passing_mark;
        this.score = score;
        this.exam_taken_tbl_id = exam_taken_tbl_id;
    }
    public TopicHistory(){}

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getTopic_tbl_id() {
        return topic_tbl_id;
    }

    public void setTopic_tbl_id(Integer topic_tbl_id) {
        this.topic_tbl_id = topic_tbl_id;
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

    public Integer getExam_taken_tbl_id() {
        return exam_taken_tbl_id;
    }

    public void setExam_taken_tbl_id(Integer exam_taken_tbl_id) {
        this.exam_taken_tbl_id = exam_taken_tbl_id;
    }

    public Double getScore() {
        return score;
    }

    public void setScore(Double score) {
        this.score = score;
    }

    public String getExam_mode() {
        return exam_mode;
    }

    public void setExam_mode(String exam_mode) {
        this.exam_mode = exam_mode;
    }
}
