/*
 * Holds one record as a mutable bean of String, Integer and double fields, each reached through a
 * final getter and setter that store or return the value unchanged, without parsing or validation.
 * Every field except useMoney starts null, and that includes id, which has no default value.
 * Fields with date in their names, such as activedate and expiredate, are plain String, so no date
 * format is enforced.
 */
package cn.nornefen.yunsung.entity;

import java.io.Serializable;

/**
 * Final and Serializable; every field type is serializable, so a whole instance can be written
 * with Java serialization.
 */
public final class VoucherEntity implements Serializable {

   private String activedate;
   private Integer available;
   private Integer claimed;
   private Integer contype;
   private String expiredate;
   /**
    * Boxed and unset by default, so getId returns null until setId is called, and unboxing it into
    * an int before then throws NullPointerException.
    */
   private Integer id;
   private String jtime;
   private Integer maxown;
   private Integer mergesame;
   private String operator;
   private Integer own;
   private String pedate;
   private Integer point;
   /**
    * price is a String while point is an Integer, so a caller that compares or adds them needs its
    * own parse step.
    */
   private String price;
   private Integer provide;
   private String psdate;
   private Integer qrcode;
   private Integer ramain;
   private Integer status;
   private String std;
   private String stores;
   private String turnover;
   private String uedate;
   private String usdate;
   /**
    * The only primitive field: it defaults to 0.0 and is never null, so getUseMoney always yields
    * a number, and a value of 0.0 cannot be told apart from one that was never set.
    */
   private double useMoney;
   private Integer valid;
   private String vname;

   public final String getActivedate() {
      return this.activedate;
   }

   public final Integer getAvailable() {
      return this.available;
   }

   public final Integer getClaimed() {
      return this.claimed;
   }

   public final Integer getContype() {
      return this.contype;
   }

   public final String getExpiredate() {
      return this.expiredate;
   }

   public final Integer getId() {
      return this.id;
   }

   public final String getJtime() {
      return this.jtime;
   }

   public final Integer getMaxown() {
      return this.maxown;
   }

   public final Integer getMergesame() {
      return this.mergesame;
   }

   public final String getOperator() {
      return this.operator;
   }

   public final Integer getOwn() {
      return this.own;
   }

   public final String getPedate() {
      return this.pedate;
   }

   public final Integer getPoint() {
      return this.point;
   }

   public final String getPrice() {
      return this.price;
   }

   public final Integer getProvide() {
      return this.provide;
   }

   public final String getPsdate() {
      return this.psdate;
   }

   public final Integer getQrcode() {
      return this.qrcode;
   }

   public final Integer getRamain() {
      return this.ramain;
   }

   public final Integer getStatus() {
      return this.status;
   }

   public final String getStd() {
      return this.std;
   }

   public final String getStores() {
      return this.stores;
   }

   public final String getTurnover() {
      return this.turnover;
   }

   public final String getUedate() {
      return this.uedate;
   }

   public final String getUsdate() {
      return this.usdate;
   }

   public final double getUseMoney() {
      return this.useMoney;
   }

   /**
    * Returns the boxed value as stored, which is null when never set, so getValid() == 1 throws
    * NullPointerException on a fresh instance.
    */
   public final Integer getValid() {
      return this.valid;
   }

   public final String getVname() {
      return this.vname;
   }

   /**
    * Setters assign their argument directly with no side effects, so they can run in any order and
    * accept null for every boxed or String field.
    */
   public final void setActivedate(String activedate) {
      this.activedate = activedate;
   }

   public final void setAvailable(Integer available) {
      this.available = available;
   }

   public final void setClaimed(Integer claimed) {
      this.claimed = claimed;
   }

   public final void setContype(Integer contype) {
      this.contype = contype;
   }

   public final void setExpiredate(String expiredate) {
      this.expiredate = expiredate;
   }

   public final void setId(Integer id) {
      this.id = id;
   }

   public final void setJtime(String jtime) {
      this.jtime = jtime;
   }

   public final void setMaxown(Integer maxown) {
      this.maxown = maxown;
   }

   public final void setMergesame(Integer mergesame) {
      this.mergesame = mergesame;
   }

   public final void setOperator(String operator) {
      this.operator = operator;
   }

   public final void setOwn(Integer own) {
      this.own = own;
   }

   public final void setPedate(String pedate) {
      this.pedate = pedate;
   }

   public final void setPoint(Integer point) {
      this.point = point;
   }

   public final void setPrice(String price) {
      this.price = price;
   }

   public final void setProvide(Integer provide) {
      this.provide = provide;
   }

   public final void setPsdate(String psdate) {
      this.psdate = psdate;
   }

   public final void setQrcode(Integer qrcode) {
      this.qrcode = qrcode;
   }

   public final void setRamain(Integer ramain) {
      this.ramain = ramain;
   }

   public final void setStatus(Integer status) {
      this.status = status;
   }

   public final void setStd(String std) {
      this.std = std;
   }

   public final void setStores(String stores) {
      this.stores = stores;
   }

   public final void setTurnover(String turnover) {
      this.turnover = turnover;
   }

   public final void setUedate(String uedate) {
      this.uedate = uedate;
   }

   public final void setUsdate(String usdate) {
      this.usdate = usdate;
   }

   /**
    * Takes a primitive double, so null cannot be passed; setting 0.0 returns the field to its
    * default.
    */
   public final void setUseMoney(double useMoney) {
      this.useMoney = useMoney;
   }

   public final void setValid(Integer valid) {
      this.valid = valid;
   }

   public final void setVname(String vname) {
      this.vname = vname;
   }
}
