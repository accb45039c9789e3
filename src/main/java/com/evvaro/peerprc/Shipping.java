package com.evvaro.peerprc;

/**
 * Plain holder for one shipping company row of shipping_tbl.
 */
public class Shipping {

    Integer id;
    String company;

    public Shipping() {
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setCompany(String company) {
        this.company = company;
    }
}
