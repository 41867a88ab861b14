/*
 * Serializable store record that holds Integer ids and flags, String address, region, stock and
 * setting fields, and a list of SupplierEntity objects, each behind a plain getter and setter.
 * Only id and stname have defaults, so an empty instance reads as id -1 with the name "全部店铺" until
 * those fields are set. Neither the getters nor the setters check, convert or derive any value.
 */
package cn.nornefen.yunsung.entity;

import java.io.Serializable;
import java.util.ArrayList;

public final class StoreEntity  implements Serializable {

    public StoreEntity() { }

    /**
     * Sets only id and stname and replaces both defaults, even with null if null is passed, while
     * every other field stays null.
     */
    public StoreEntity(Integer id, String stname) {
        this.id = id;
        this.stname = stname;
    }

    private Integer id = -1;
    private String stname = "全部店铺";
    /**
     * addr, contact, contactat and name start null, and no constructor fills them.
     */
    private String addr, contact, contactat, name;
    private Integer crmid;
    private String membergname;
    /**
     * switch_ has a trailing underscore because switch is a Java keyword, and its accessors are
     * named getSwitch and setSwitch.
     */
    private Integer membergroup, switch_;
    private Integer onlinemall, comgroup;
    private String  managemode;
    private String  province, city, district;
    private String  stock;
    /**
     * sectionprice and expiredate are plain Strings, so no number or date parsing happens here and
     * callers receive whatever format was stored.
     */
    private String  sectionprice,expiredate;
    private String  comgname;
    /**
     * latitude and longitude are kept as text, so any numeric conversion happens in whatever code
     * reads them.
     */
    private String  latitude,longitude;
    /**
     * curstock is an Integer while stock above is a String, and the two are set and read
     * independently, with nothing keeping them in step.
     */
    private Integer curstock;
    private Integer cashbox;

    /**
     * getData returns, and setData stores, this same list reference without making a copy.
     */
    private ArrayList<SupplierEntity> data;

    public Integer getId() { return id; }

    public void setId(Integer id) { this.id = id; }

    public String getStname() {
        return stname;
    }

    public void setStname(String stname) {
        this.stname = stname;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getContactat() {
        return contactat;
    }

    public void setContactat(String contactat) {
        this.contactat = contactat;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getCrmid() {
        return crmid;
    }

    public void setCrmid(Integer crmid) {
        this.crmid = crmid;
    }

    public String getMembergname() {
        return membergname;
    }

    public void setMembergname(String membergname) {
        this.membergname = membergname;
    }

    public Integer getMembergroup() {
        return membergroup;
    }

    public void setMembergroup(Integer membergroup) {
        this.membergroup = membergroup;
    }

    public Integer getSwitch() {
        return switch_;
    }

    public void setSwitch(Integer switch_) { this.switch_ = switch_; }

    public Integer getOnlinemall() {
        return onlinemall;
    }

    public void setOnlinemall(Integer onlinemall) {
        this.onlinemall = onlinemall;
    }

    public Integer getComgroup() {
        return comgroup;
    }

    public void setComgroup(Integer comgroup) {
        this.comgroup = comgroup;
    }

    /**
     * Returns null until setData is called, because no constructor creates the list.
     */
    public ArrayList<SupplierEntity> getData() {
        return data;
    }

    public void setData(ArrayList<SupplierEntity> data) {
        this.data = data;
    }

    public String getManagemode() {
        return managemode;
    }

    public void setManagemode(String managemode) {
        this.managemode = managemode;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getSectionprice() {
        return sectionprice;
    }

    public void setSectionprice(String sectionprice) {
        this.sectionprice = sectionprice;
    }

    public String getExpiredate() {
        return expiredate;
    }

    public void setExpiredate(String expiredate) {
        this.expiredate = expiredate;
    }

    public String getComgname() {
        return comgname;
    }

    public void setComgname(String comgname) {
        this.comgname = comgname;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public Integer getCurstock() {
        return curstock;
    }

    public void setCurstock(Integer curstock) {
        this.curstock = curstock;
    }

    public Integer getCashbox() {
        return cashbox;
    }

    public void setCashbox(Integer cashbox) {
        this.cashbox = cashbox;
    }
}
