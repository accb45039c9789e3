/*
 * Mutable holder filled field by field through setters after the no-argument constructor. Every
 * value but id is a String, including ids, the active flag and the update time, so nothing is
 * checked or converted here.
 */
package com.evvaro.peerprc;

/**
 * Plain holder for one review branch row of cbrc_branch, as the server lists it.
 */
public class CbrcBranch {

    /**
     * An Integer, so it is null until setId is called; it is separate from the string key
     * cbrc_branch_id.
     */
    Integer id;
    String cbrc_branch_id;
    String code_branch;
    String name_branch;
    String st_address;
    String city_id;
    String province_id;
    String contact_nos;
    String email;
    String contact_person;
    String contact_person_no;
    String contact_person_email;
    /**
     * Kept as the raw text given to setActive; any comparison with a flag value is left to
     * callers.
     */
    String active;
    String login_id;
    String last_update;

    public CbrcBranch() {
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setCbrc_branch_id(String cbrc_branch_id) {
        this.cbrc_branch_id = cbrc_branch_id;
    }

    public void setCode_branch(String code_branch) {
        this.code_branch = code_branch;
    }

    /**
     * name_branch is the only field with a getter; the rest are set-only, though as
     * package-private fields they can be read from within the package.
     */
    public String getName_branch() {
        return name_branch;
    }

    public void setName_branch(String name_branch) {
        this.name_branch = name_branch;
    }

    public void setSt_address(String st_address) {
        this.st_address = st_address;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public void setContact_nos(String contact_nos) {
        this.contact_nos = contact_nos;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setContact_person(String contact_person) {
        this.contact_person = contact_person;
    }

    public void setContact_person_no(String contact_person_no) {
        this.contact_person_no = contact_person_no;
    }

    public void setContact_person_email(String contact_person_email) {
        this.contact_person_email = contact_person_email;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public void setLogin_id(String login_id) {
        this.login_id = login_id;
    }

    public void setLast_update(String last_update) {
        this.last_update = last_update;
    }
}
