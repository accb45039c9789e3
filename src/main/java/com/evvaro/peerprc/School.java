package com.evvaro.peerprc;

/**
 * Plain holder for one school row of school_tbl.
 */
public class School {

    Integer id;
    String name_school;

    public School() {
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName_school(String name_school) {
        this.name_school = name_school;
    }
}
