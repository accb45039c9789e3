/*
 * Plain data holder for a row with an Integer id and string pb_log_h_id, date, course description
 * and done flag. Pb_Log_D carries a field with the same name, and nothing here checks that the two
 * values match.
 */
package com.evvaro.peerprc;

public class Pb_Log_H {
	Integer id;
	String pb_log_h_id, date_log, course_desc, done;

	/**
	 * Parameters follow the field order; the empty constructor leaves every field null.
	 */
	public Pb_Log_H(Integer id, String pb_log_h_id, String date_log,
			String course_desc, String done) {
		super();
		this.id = id;
		this.pb_log_h_id = pb_log_h_id;
		this.date_log = date_log;
		this.course_desc = course_desc;
		this.done = done;
	}

	public Pb_Log_H() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getPb_log_h_id() {
		return pb_log_h_id;
	}

	public void setPb_log_h_id(String pb_log_h_id) {
		this.pb_log_h_id = pb_log_h_id;
	}

	public String getDate_log() {
		return date_log;
	}

	public void setDate_log(String date_log) {
		this.date_log = date_log;
	}

	public String getCourse_desc() {
		return course_desc;
	}

	public void setCourse_desc(String course_desc) {
		this.course_desc = course_desc;
	}

	public String getDone() {
		return done;
	}

	public void setDone(String done) {
		this.done = done;
	}
}
