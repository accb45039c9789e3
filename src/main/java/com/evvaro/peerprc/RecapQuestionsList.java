/*
 * Holds one recap question's text and its four option strings, with getters and setters over plain
 * fields; lists of it come from DatabaseHelper.getRecapQuestionsList and are read by
 * QuestionRecapActivity.
 */
package com.evvaro.peerprc;

public class RecapQuestionsList {
    /**
     * The fields are package-private, so code in the same package can read them without the
     * getters; QuestionRecapActivity URL-decodes each one before display.
     */
    String quest_text, option1, option2, option3, option4;

    public RecapQuestionsList(String quest_text, String option1, String option2, String option3, String option4) {
        this.quest_text = quest_text;
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
        this.option4 = option4;
    }
    /**
     * Leaves every field null until the setters fill them.
     */
    public RecapQuestionsList() {
    }

    public String getRecapQuest_text() {
        return quest_text;
    }

    public void setRecapQuest_text(String recapQuest_text) {
        this.quest_text = recapQuest_text;
    }

    public String getRecapOption1() {
        return option1;
    }

    public void setRecapOption1(String recapOption1) {
        this.option1 = recapOption1;
    }

    public String getRecapOption2() {
        return option2;
    }

    public void setRecapOption2(String recapOption2) {
        this.option2 = recapOption2;
    }

    public String getRecapOption3() {
        return option3;
    }

    public void setRecapOption3(String recapOption3) {
        this.option3 = recapOption3;
    }

    public String getRecapOption4() {
        return option4;
    }

    public void setRecapOption4(String recapOption4) {
        this.option4 = recapOption4;
    }
}
