/*
 * Plain data holder for one row carrying its own pb_log_d_id and a pb_log_h_id, plus a date,
 * topic, done flag, question count, passing mark, score and subject. The numeric fields are boxed
 * Integers, so unboxing one that is still null throws NullPointerException.
 */
package com.evvaro.peerprc;

public class Pb_Log_D {
	/**
	 * Fields are package-private, so code in the same package can set them without the setters.
	 */
	Integer id, topic_id, quest_cnt, passing_mark, score;
	String pb_log_d_id, pb_log_h_id, date_log, done, subject_id;

	/**
	 * Parameter order differs from the field declarations: id, pb_log_d_id, pb_log_h_id, date_log,
	 * topic_id, done, quest_cnt, passing_mark, score, subject_id; swapping two neighbouring
	 * arguments of the same type still compiles.
	 */
	public Pb_Log_D(Integer id, String pb_log_d_id, String pb_log_h_id,
					String date_log, Integer topic_id, String done, Integer quest_cnt,
					Integer passing_mark, Integer score, String subject_id) {
		super();
		this.id = id;
		this.pb_log_d_id = pb_log_d_id;
		this.pb_log_h_id = pb_log_h_id;
		this.date_log = date_log;
		this.topic_id = topic_id;
		this.done = done;
		this.quest_cnt = quest_cnt;
		this.passing_mark = passing_mark;
		this.score = score;
		this.subject_id = subject_id;
	}

	/**
	 * Leaves every field null, to be filled through the setters.
	 */
	public Pb_Log_D() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getTopic_id() {
		return topic_id;
	}

	public void setTopic_id(Integer topic_id) {
		this.topic_id = topic_id;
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

	public Integer getScore() {
		return score;
	}

	public void setScore(Integer score) {
		this.score = score;
	}

	public String getPb_log_d_id() {
		return pb_log_d_id;
	}

	public void setPb_log_d_id(String pb_log_d_id) {
		this.pb_log_d_id = pb_log_d_id;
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

	public String getDone() {
		return done;
	}

	public void setDone(String done) {
		this.done = done;
	}

	public String getSubject_id() {
		return subject_id;
	}

	public void setSubject_id(String subject_id) {
		this.subject_id = subject_id;
	}

}
