/*
 * Mutable holder filled through setters. The text, the four options and both answers have getters,
 * while the session ids, quest_tbl_id and order_no have setters only.
 */
package com.evvaro.peerprc;

/**
 * Plain holder for one question of a pre-board subject session (pb_log_d_quest), with its options and the answer chosen.
 */
public class Pb_Log_D_Quest {

    Integer id;
    /**
     * pb_log_d_id and pb_log_h_id are strings while quest_tbl_id is an Integer, so comparing them
     * across types needs conversion.
     */
    String pb_log_d_id;
    String pb_log_h_id;
    Integer quest_tbl_id;
    String quest_text;
    String option1;
    String option2;
    String option3;
    String option4;
    /**
     * correct_answer and selected_answer are plain strings; nothing here compares them or ties
     * them to an option number.
     */
    String correct_answer;
    /**
     * Null until setSelected_answer is called.
     */
    String selected_answer;
    /**
     * An Integer with no getter; an unset order is null.
     */
    Integer order_no;

    public Pb_Log_D_Quest() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setPb_log_d_id(String pb_log_d_id) {
        this.pb_log_d_id = pb_log_d_id;
    }

    public void setPb_log_h_id(String pb_log_h_id) {
        this.pb_log_h_id = pb_log_h_id;
    }

    public void setQuest_tbl_id(Integer quest_tbl_id) {
        this.quest_tbl_id = quest_tbl_id;
    }

    public String getQuest_text() {
        return quest_text;
    }

    public void setQuest_text(String quest_text) {
        this.quest_text = quest_text;
    }

    public String getOption1() {
        return option1;
    }

    public void setOption1(String option1) {
        this.option1 = option1;
    }

    public String getOption2() {
        return option2;
    }

    public void setOption2(String option2) {
        this.option2 = option2;
    }

    public String getOption3() {
        return option3;
    }

    public void setOption3(String option3) {
        this.option3 = option3;
    }

    public String getOption4() {
        return option4;
    }

    public void setOption4(String option4) {
        this.option4 = option4;
    }

    public String getCorrect_answer() {
        return correct_answer;
    }

    public void setCorrect_answer(String correct_answer) {
        this.correct_answer = correct_answer;
    }

    public String getSelected_answer() {
        return selected_answer;
    }

    public void setSelected_answer(String selected_answer) {
        this.selected_answer = selected_answer;
    }

    public void setOrder_no(Integer order_no) {
        this.order_no = order_no;
    }
}
