/*
 * Holds one question as recorded for an exam attempt: its text, four options, the correct and
 * selected answers, string flags and linking ids, with a getter and setter for each of its fields.
 * Values are stored exactly as given, with no validation, parsing or derived state, so any
 * consistency between fields is up to the code that fills them.
 */
package com.evvaro.peerprc;

public class ExamTakenQuestions {

    /**
     * Fields have package access, so code in the same package can read or write them directly and
     * bypass the accessors.
     */
    Integer   id;
    /**
     * Integer form of the exam attempt id. exam_taken_tbl_id_s below is a separate String field,
     * and neither setter updates the other, so callers that need both must set both.
     */
    Integer exam_taken_tbl_id;
    String quest_text;
    /**
     * Stored as a String flag and never derived here; it is not recomputed when correct_answer or
     * selected_answer change.
     */
    String is_correct;
    String option1;
    String option2;
    String option3;
    String option4;
    String correct_answer;
    String selected_answer;
    String bookmarked;
    /**
     * Kept as a String while topic_tbl_id is an Integer, so comparing it with numeric ids needs a
     * conversion by the caller.
     */
    String quest_tbl_id;
    Integer topic_tbl_id;
    String active;
    String exam_taken_tbl_id_s;

    /**
     * Leaves every field null until the setters are called.
     */
    public ExamTakenQuestions(){   }

    // constructor
    public ExamTakenQuestions(Integer id, Integer exam_taken_tbl_id, String quest_text, String is_correct, String option1, String option2, String option3
            , String option4, String correct_answer, String selected_answer, String bookmarked, String quest_tbl_id, Integer topic_tbl_id, String active, String exam_taken_tbl_id_s){
        // Arguments are assigned strictly by position. Most neighbouring parameters are Strings,
        // so swapping two of them still compiles and silently stores values in the wrong fields.
        this.id = id;
        this.exam_taken_tbl_id = exam_taken_tbl_id;
        this.quest_text = quest_text;
        this.is_correct = is_correct;
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
        this.option4 = option4;
        this.correct_answer = correct_answer;
        this.selected_answer = selected_answer;
        this.bookmarked = bookmarked;
        this.quest_tbl_id = quest_tbl_id;
        this.topic_tbl_id = topic_tbl_id;
        this.active = active;
        this.exam_taken_tbl_id_s = exam_taken_tbl_id_s;
    }

    public Integer getExamTakenQuestionsId(){
        return this.id;
    }
    public void setExamTakenQuestionsId(Integer id){
        this.id = id;
    }

    public Integer getExamTakenQuestionsExamTakenTblId(){
        return this.exam_taken_tbl_id;
    }
    public void setExamTakenQuestionsExamTakenTblId(Integer exam_taken_tbl_id){
        this.exam_taken_tbl_id = exam_taken_tbl_id;
    }

    public String getExamTakenQuestionsQuestText(){
        return this.quest_text;
    }
    public void setExamTakenQuestionsQuestText(String quest_text){
        this.quest_text = quest_text;
    }

    public String getExamTakenQuestionsIsCorrect(){
        return this.is_correct;
    }
    public void setExamTakenQuestionsIsCorrect(String is_correct){
        this.is_correct = is_correct;
    }

    public String getExamTakenQuestionsOption1(){
        return this.option1;
    }
    public void setExamTakenQuestionsOption1(String option1){
        this.option1 = option1;
    }

    public String getExamTakenQuestionsOption2(){
        return this.option2;
    }
    public void setExamTakenQuestionsOption2(String option2){
        this.option2 = option2;
    }

    public String getExamTakenQuestionsOption3(){
        return this.option3;
    }
    public void setExamTakenQuestionsOption3(String option3){
        this.option3 = option3;
    }

    public String getExamTakenQuestionsOption4(){
        return this.option4;
    }
    public void setExamTakenQuestionsOption4(String option4){
        this.option4 = option4;
    }

    public String getExamTakenQuestionsCorrectAnswer() {
        return this.correct_answer;
    }
    public void setExamTakenQuestionsCorrectAnswer(String correct_answer) {
        this.correct_answer = correct_answer;
    }

    public String getExamTakenQuestionsSelectedAnswer() {
        return this.selected_answer;
    }
    public void setExamTakenQuestionsSelectedAnswer(String selected_answer) {
        this.selected_answer = selected_answer;
    }

    public String getExamTakenQuestionsBookmarked(){
        return this.bookmarked;
    }
    public void setExamTakenQuestionsBookmarked(String bookmarked){
        this.bookmarked = bookmarked;
    }

    /**
     * This accessor pair, like those for active and exam_taken_tbl_id_s, follows the field name
     * rather than the getExamTakenQuestions prefix used by the others.
     */
    public String getQuest_tbl_id() {
        return quest_tbl_id;
    }
    public void setQuest_tbl_id(String quest_tbl_id) {
        this.quest_tbl_id = quest_tbl_id;
    }

    public Integer getExamTakenQuestionsTopicTblId(){
        return this.topic_tbl_id;
    }
    public void setExamTakenQuestionsTopicTblId(Integer topic_tbl_id){
        this.topic_tbl_id = topic_tbl_id;
    }

    public String getActive() {
        return active;
    }
    public void setActive(String active) {
        this.active = active;
    }

    public String getExam_taken_tbl_id_s() {
        return exam_taken_tbl_id_s;
    }

    public void setExam_taken_tbl_id_s(String exam_taken_tbl_id_s) {
        this.exam_taken_tbl_id_s = exam_taken_tbl_id_s;
    }
}
