/*
 * Holds one record as a mutable bean of String, Integer and boolean fields, each reached only
 * through a final getter and setter that store or return the value as is, with no parsing, copying
 * or checks. Nearly all fields start null, but id starts at -1, sname starts as the literal text
 * "全部" and isSelect starts false, so a new instance is not blank in those three. The class
 * implements Serializable, and every field type it uses is itself serializable, so a whole
 * instance can be written with Java serialization.
 */
package cn.nornefen.yunsung.entity;

import java.io.Serializable;

/**
 * The class is final and so is every accessor, so no subclass can change what a getter returns or
 * what a setter stores.
 */
public final class VipRange implements Serializable {

   private String activecard;
   /**
    * Integer fields are boxed and start null, so unboxing one into an int before its setter has
    * run throws NullPointerException.
    */
   private Integer activeDate;
   private String awardrule;
   /**
    * String fields such as balance, discount and price are kept as text, so a caller that needs a
    * number must parse them and cope with null or non-numeric text itself; this class never
    * converts them.
    */
   private String balance;
   private Integer bargain4commission;
   private Integer bargain4point;
   private String bdaydiscount;
   private String bdaypointmul;
   private String bmonthdiscount;
   private String bmonthpointmul;
   private String charge;
   private String chargegift;
   private Integer company;
   private String ctime;
   private String discount;
   private String gname;
   /**
    * Starts at -1 rather than null, so a check for a missing id has to compare with -1, because a
    * null test never matches on a fresh instance.
    */
   private Integer id = -1;
   private Integer innerindex;
   /**
    * A primitive boolean, so it defaults to false and can never be null; its accessors are
    * isSelect and setSelect, which JavaBeans introspection reads as a property named select.
    */
   private boolean isSelect;
   private String kickback;
   private Integer mgroup;
   private String mindiscount;
   private String operator;
   private String paward;
   private String point;
   private Integer point2wallet;
   private Integer point4recommend;
   private String ppoint;
   private String price;
   private String privilege;
   private String pvoucher;
   private String ratio4commission;
   private Integer ratio4point;
   private Integer rule4point;
   private Integer site;
   /**
    * Starts as the literal "全部" rather than null, so getSname returns that text until setSname
    * replaces it; setSname(null) clears it.
    */
   private String sname = "全部";
   private String stdmax;
   private String stdval;
   private String upgradestd;
   private Integer zsz;

   public final Integer getActiveDate() {
      return this.activeDate;
   }

   public final String getActivecard() {
      return this.activecard;
   }

   public final String getAwardrule() {
      return this.awardrule;
   }

   public final String getBalance() {
      return this.balance;
   }

   public final Integer getBargain4commission() {
      return this.bargain4commission;
   }

   public final Integer getBargain4point() {
      return this.bargain4point;
   }

   public final String getBdaydiscount() {
      return this.bdaydiscount;
   }

   public final String getBdaypointmul() {
      return this.bdaypointmul;
   }

   public final String getBmonthdiscount() {
      return this.bmonthdiscount;
   }

   public final String getBmonthpointmul() {
      return this.bmonthpointmul;
   }

   public final String getCharge() {
      return this.charge;
   }

   public final String getChargegift() {
      return this.chargegift;
   }

   public final Integer getCompany() {
      return this.company;
   }

   public final String getCtime() {
      return this.ctime;
   }

   public final String getDiscount() {
      return this.discount;
   }

   public final String getGname() {
      return this.gname;
   }

   /**
    * Returns -1 on a fresh instance because of the field default, otherwise whatever setId last
    * stored, null included.
    */
   public final Integer getId() {
      return this.id;
   }

   public final Integer getInnerindex() {
      return this.innerindex;
   }

   public final String getKickback() {
      return this.kickback;
   }

   public final Integer getMgroup() {
      return this.mgroup;
   }

   public final String getMindiscount() {
      return this.mindiscount;
   }

   public final String getOperator() {
      return this.operator;
   }

   public final String getPaward() {
      return this.paward;
   }

   public final String getPoint() {
      return this.point;
   }

   public final Integer getPoint2wallet() {
      return this.point2wallet;
   }

   public final Integer getPoint4recommend() {
      return this.point4recommend;
   }

   public final String getPpoint() {
      return this.ppoint;
   }

   public final String getPrice() {
      return this.price;
   }

   public final String getPrivilege() {
      return this.privilege;
   }

   public final String getPvoucher() {
      return this.pvoucher;
   }

   public final String getRatio4commission() {
      return this.ratio4commission;
   }

   public final Integer getRatio4point() {
      return this.ratio4point;
   }

   public final Integer getRule4point() {
      return this.rule4point;
   }

   public final Integer getSite() {
      return this.site;
   }

   public final String getSname() {
      return this.sname;
   }

   public final String getStdmax() {
      return this.stdmax;
   }

   public final String getStdval() {
      return this.stdval;
   }

   public final String getUpgradestd() {
      return this.upgradestd;
   }

   public final Integer getZsz() {
      return this.zsz;
   }

   /**
    * Returns false until setSelect(true) is called, because the field is primitive and has no null
    * state.
    */
   public final boolean isSelect() {
      return this.isSelect;
   }

   /**
    * Each setter assigns its argument directly, so null is accepted for every boxed or String
    * field and the matching getter then returns that null.
    */
   public final void setActiveDate(Integer activeDate) {
      this.activeDate = activeDate;
   }

   public final void setActivecard(String activecard) {
      this.activecard = activecard;
   }

   public final void setAwardrule(String awardrule) {
      this.awardrule = awardrule;
   }

   public final void setBalance(String balance) {
      this.balance = balance;
   }

   public final void setBargain4commission(Integer bargain4commission) {
      this.bargain4commission = bargain4commission;
   }

   public final void setBargain4point(Integer bargain4point) {
      this.bargain4point = bargain4point;
   }

   public final void setBdaydiscount(String bdaydiscount) {
      this.bdaydiscount = bdaydiscount;
   }

   public final void setBdaypointmul(String bdaypointmul) {
      this.bdaypointmul = bdaypointmul;
   }

   public final void setBmonthdiscount(String bmonthdiscount) {
      this.bmonthdiscount = bmonthdiscount;
   }

   public final void setBmonthpointmul(String bmonthpointmul) {
      this.bmonthpointmul = bmonthpointmul;
   }

   public final void setCharge(String charge) {
      this.charge = charge;
   }

   public final void setChargegift(String chargegift) {
      this.chargegift = chargegift;
   }

   public final void setCompany(Integer company) {
      this.company = company;
   }

   public final void setCtime(String ctime) {
      this.ctime = ctime;
   }

   public final void setDiscount(String discount) {
      this.discount = discount;
   }

   public final void setGname(String gname) {
      this.gname = gname;
   }

   /**
    * Passing null replaces the -1 default, so after setId(null) getId returns null, not -1.
    */
   public final void setId(Integer id) {
      this.id = id;
   }

   public final void setInnerindex(Integer innerindex) {
      this.innerindex = innerindex;
   }

   public final void setKickback(String kickback) {
      this.kickback = kickback;
   }

   public final void setMgroup(Integer mgroup) {
      this.mgroup = mgroup;
   }

   public final void setMindiscount(String mindiscount) {
      this.mindiscount = mindiscount;
   }

   public final void setOperator(String operator) {
      this.operator = operator;
   }

   public final void setPaward(String paward) {
      this.paward = paward;
   }

   public final void setPoint(String point) {
      this.point = point;
   }

   public final void setPoint2wallet(Integer point2wallet) {
      this.point2wallet = point2wallet;
   }

   public final void setPoint4recommend(Integer point4recommend) {
      this.point4recommend = point4recommend;
   }

   public final void setPpoint(String ppoint) {
      this.ppoint = ppoint;
   }

   public final void setPrice(String price) {
      this.price = price;
   }

   public final void setPrivilege(String privilege) {
      this.privilege = privilege;
   }

   public final void setPvoucher(String pvoucher) {
      this.pvoucher = pvoucher;
   }

   public final void setRatio4commission(String ratio4commission) {
      this.ratio4commission = ratio4commission;
   }

   public final void setRatio4point(Integer ratio4point) {
      this.ratio4point = ratio4point;
   }

   public final void setRule4point(Integer rule4point) {
      this.rule4point = rule4point;
   }

   public final void setSelect(boolean isSelect) {
      this.isSelect = isSelect;
   }

   public final void setSite(Integer site) {
      this.site = site;
   }

   public final void setSname(String sname) {
      this.sname = sname;
   }

   public final void setStdmax(String stdmax) {
      this.stdmax = stdmax;
   }

   public final void setStdval(String stdval) {
      this.stdval = stdval;
   }

   public final void setUpgradestd(String upgradestd) {
      this.upgradestd = upgradestd;
   }

   /**
    * Like every setter here it only writes one field and has no other effect, so setters can be
    * called in any order.
    */
   public final void setZsz(Integer zsz) {
      this.zsz = zsz;
   }
}
