/*
 * Mutable holder for one answer option, set field by field; only answer_text and answer can be
 * read back.
 */
package com.evvaro.peerprc;

/**
 * Plain holder for one answer option row of quest_ans_tbl; answer is 'Y' for the correct option.
 */
public class QuestAns {

    Integer id;
    String quest_ans_id;
    /**
     * A String here, while Pb_Log_D_Quest keeps quest_tbl_id as an Integer.
     */
    String quest_tbl_id;
    String answer_text;
    String answer;

    public QuestAns() {
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setQuest_ans_id(String quest_ans_id) {
        this.quest_ans_id = quest_ans_id;
    }

    public void setQuest_tbl_id(String quest_tbl_id) {
        this.quest_tbl_id = quest_tbl_id;
    }

    public String getAnswer_text() {
        return answer_text;
    }

    public void setAnswer_text(String answer_text) {
        this.answer_text = answer_text;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
