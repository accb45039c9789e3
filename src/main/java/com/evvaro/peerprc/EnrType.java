/*
 * Plain holder for one enrollment type: an Integer id plus the string fields enr_type_id,
 * desc_type, active and prio. The fields are filled either by the five-argument constructor or,
 * after the empty one, through the setters.
 */
package com.evvaro.peerprc;

public class EnrType {
    /**
     * A numeric id kept separately from the string key enr_type_id.
     */
    Integer id;
    String enr_type_id;
    String desc_type;
    String active;
    String prio;

    public EnrType(Integer id, String enr_type_id, String desc_type, String active, String prio) {
        this.id = id;
        this.enr_type_id = enr_type_id;
        this.desc_type = desc_type;
        this.active = active;
        this.prio = prio;
    }

    /**
     * Leaves every field null until the setters run.
     */
    public EnrType() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getEnr_type_id() {
        return enr_type_id;
    }

    public void setEnr_type_id(String enr_type_id) {
        this.enr_type_id = enr_type_id;
    }

    public String getDesc_type() {
        return desc_type;
    }

    public void setDesc_type(String desc_type) {
        this.desc_type = desc_type;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getPrio() {
        return prio;
    }

    public void setPrio(String prio) {
        this.prio = prio;
    }

}
