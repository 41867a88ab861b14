/*
 * Serializable bean of Integer, String, double, int and boolean properties, each read and written
 * through a plain getter and setter that does no checking and derives nothing. An instance starts
 * either empty or from the five-argument constructor, and every other field keeps its default
 * until its setter runs.
 */
package cn.nornefen.yunsung.entity;

import java.io.Serializable;

public final class PromEntity  implements Serializable {

    public PromEntity() { }

    /**
     * Sets only id, pmname, pmtype, refer and floor, so ceil, zsz, comtype, cinfo, accpoint and
     * pmcontent stay null, money and num stay 0, and isOK stays false.
     */
    public PromEntity(Integer id, String pmname, Integer pmtype, String refer, String floor) {
        this.id = id;
        this.pmname = pmname;
        this.pmtype = pmtype;
        this.refer = refer;
        this.floor = floor;
    }

    /**
     * These are boxed Integers that default to null rather than 0, so a caller that unboxes one
     * must check it for null first.
     */
    private Integer id, ceil, zsz;
    private Integer comtype, cinfo, pmtype;
    private Integer accpoint;
    private String pmname, refer, floor;
    private String pmcontent;
    /**
     * discount starts at 1.0 rather than 0.0, so an object whose discount was never set reads as
     * 1.0.
     */
    private double discount = 1.0;
    private double money;
    /**
     * num starts at 0 and isOK at false, since primitive fields cannot be null.
     */
    private int num; private boolean isOK;

    public Integer getId() { return id; }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getCeil() { return ceil; }

    public void setCeil(Integer ceil) {
        this.ceil = ceil;
    }

    public Integer getZsz() { return zsz; }

    public void setZsz(Integer zsz) {
        this.zsz = zsz;
    }

    public Integer getComtype() { return comtype; }

    public void setComtype(Integer comtype) {
        this.comtype = comtype;
    }

    public Integer getCinfo() {
        return cinfo;
    }

    public void setCinfo(Integer cinfo) {
        this.cinfo = cinfo;
    }

    public Integer getPmtype() {
        return pmtype;
    }

    public void setPmtype(Integer pmtype) {
        this.pmtype = pmtype;
    }

    public Integer getAccpoint() {
        return accpoint;
    }

    public void setAccpoint(Integer accpoint) {
        this.accpoint = accpoint;
    }

    public String getPmname() {
        return pmname;
    }

    public void setPmname(String pmname) {
        this.pmname = pmname;
    }

    public String getRefer() {
        return refer;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getPmcontent() {
        return pmcontent;
    }

    public void setPmcontent(String pmcontent) {
        this.pmcontent = pmcontent;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /**
     * The boolean accessor is named isOK, like the field, and the setter writes its OK argument
     * into that same field.
     */
    public boolean isOK() {
        return isOK;
    }

    public void setOK(boolean OK) {
        isOK = OK;
    }

}
