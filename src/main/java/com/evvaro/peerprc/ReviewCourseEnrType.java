/*
 * Holds one enrollment-type record of a review course as ten fields, filled all at once through
 * the full constructor or one at a time through setters after the empty constructor. No checking
 * or conversion happens, so nulls pass through unchanged and amount, priority and requirement stay
 * as text.
 */
package com.evvaro.peerprc;

public class ReviewCourseEnrType {

    /**
     * id and validity_mo are the only boxed Integer fields; they start as null with the empty
     * constructor, so unboxing them before a setter runs throws NullPointerException.
     */
    Integer id;
    String review_course_enr_type_id;
    String review_course_id;
    String enr_type_id;
    String desc_enr_type;
    /**
     * amount and prio are kept as strings, so a caller must parse them before arithmetic or
     * numeric ordering; compared as text, "10" sorts before "9".
     */
    String amount;
    String prio;
    String other_desc;
    Integer validity_mo;
    String stud_req;

    /**
     * Assigns each argument to the field of the same name, storing it as given, null included.
     */
    public ReviewCourseEnrType(Integer id, String review_course_enr_type_id, String review_course_id, String enr_type_id, String desc_enr_type, String amount, String prio, String other_desc, Integer validity_mo, String stud_req) {
        this.id = id;
        this.review_course_enr_type_id = review_course_enr_type_id;
        this.review_course_id = review_course_id;
        this.enr_type_id = enr_type_id;
        this.desc_enr_type = desc_enr_type;
        this.amount = amount;
        this.prio = prio;
        this.other_desc = other_desc;
        this.validity_mo = validity_mo;
        this.stud_req = stud_req;
    }
    /**
     * Leaves every field null so the record can be filled through the setters.
     */
    public ReviewCourseEnrType() {
    }
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getReview_course_enr_type_id() {
        return review_course_enr_type_id;
    }

    public void setReview_course_enr_type_id(String review_course_enr_type_id) {
        this.review_course_enr_type_id = review_course_enr_type_id;
    }

    public String getReview_course_id() {
        return review_course_id;
    }

    public void setReview_course_id(String review_course_id) {
        this.review_course_id = review_course_id;
    }

    public String getEnr_type_id() {
        return enr_type_id;
    }

    public void setEnr_type_id(String enr_type_id) {
        this.enr_type_id = enr_type_id;
    }

    public String getDesc_enr_type() {
        return desc_enr_type;
    }

    public void setDesc_enr_type(String desc_enr_type) {
        this.desc_enr_type = desc_enr_type;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPrio() {
        return prio;
    }

    public void setPrio(String prio) {
        this.prio = prio;
    }

    public Integer getValidity_mo() {
        return validity_mo;
    }

    public void setValidity_mo(Integer validity_mo) {
        this.validity_mo = validity_mo;
    }

    public String getOther_desc() {
        return other_desc;
    }

    public void setOther_desc(String other_desc) {
        this.other_desc = other_desc;
    }

    public String getStud_req() {
        return stud_req;
    }

    public void setStud_req(String stud_req) {
        this.stud_req = stud_req;
    }

}
