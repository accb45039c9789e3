/*
 * Mutable holder with setters only. Every column but id is a String, amount and prio included, so
 * any numeric use needs parsing by the caller.
 */
package com.evvaro.peerprc;

/**
 * Plain holder for one review programme row of review_course, as the server lists it.
 */
public class ReviewCourse {

    Integer id;
    String review_course_id;
    String name_review_course;
    String amount;
    String active;
    /**
     * Unlike Course.prio, which is an Integer, this prio is text, so sorting on it follows string
     * order unless it is parsed.
     */
    String prio;

    public ReviewCourse() {
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setReview_course_id(String review_course_id) {
        this.review_course_id = review_course_id;
    }

    public void setName_review_course(String name_review_course) {
        this.name_review_course = name_review_course;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public void setPrio(String prio) {
        this.prio = prio;
    }
}
