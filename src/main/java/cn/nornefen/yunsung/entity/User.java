/*
 * Holds a user's string, boxed integer, flag and list values as a mutable bean, with a getter and
 * setter for each field and no other logic. Boxed Integer fields stay null until they are set.
 * comType starts at 1 and isCompany starts at false. Every accessor is final, so a subclass can
 * add members but cannot change how a value is read or stored. Reference fields such as
 * companySetting and split are stored and returned as the same objects, so a change made through a
 * returned object also shows in this instance.
 */
package cn.nornefen.yunsung.entity;

import java.util.ArrayList;

/**
 * No constructor is declared, so only the implicit no-arg one exists, and every field starts at
 * its default except comType.
 */
public class User {

    private String customizedaccount;
    private String db;
    private String account;
    /**
     * Boxed, so an unset id reads as null rather than 0. Unboxing it into an int before setId has
     * run throws NullPointerException.
     */
    private Integer id;
    /**
     * Like id, every Integer field from crmid through roleid is null until its setter runs.
     */
    private Integer crmid;
    private Integer store;
    private Integer company;
    private Integer site;
    private Integer cost;
    private Integer crmStore;
    private Integer crmCom;
    private Integer supplier;
    private Integer roleid;
    private CompanySetting companySetting;
    private String menu;
    private String device;
    private String token;
    private String rule4app;
    private String url;
    private String pwd;
    private String fold;
    private String avatar;
    private String encrypt;
    /**
     * The field name is capitalised, but the accessors getAttachmentUrl/setAttachmentUrl imply a
     * bean property named attachmentUrl. Field-based mapping and accessor-based mapping therefore
     * see different names for the same value.
     */
    private String AttachmentUrl;
    private String appnew;
    private String nickname;
    private String stname;
    private String comname;
    private String sectionprice;
    /**
     * This is the only field with a non-default starting value, so getComType returns 1 until
     * setComType runs. It is separate from CompanyType below, which is nullable and has no
     * default.
     */
    private int comType = 1;
    /**
     * Capitalised like AttachmentUrl; the accessor pair getCompanyType/setCompanyType exposes it
     * under the name companyType.
     */
    private Integer CompanyType;
    /**
     * Its accessors are isCompany() and setCompany(boolean). Under bean naming these share the
     * name company with getCompany()/setCompany(Integer) for the Integer field, so accessor-based
     * tools see one name with two types, while field-based mapping sees company and isCompany
     * apart.
     */
    private boolean isCompany;
    private String refreshToken;
    private String yxuid;
    private String yxtoken;
    /**
     * Held by reference: setSplit stores the passed list and getSplit returns that same list.
     * Adding to the returned list therefore changes this user. It is null until set.
     */
    private ArrayList<String> split;

    public final String getAccount() {
        return this.account;
    }

    public final void setAccount(String account) {
        this.account = account;
    }

    public final String getAppnew() {
        return this.appnew;
    }

    public final void setAppnew(String appnew) {
        this.appnew = appnew;
    }

    public final String getAttachmentUrl() {
        return this.AttachmentUrl;
    }

    public final void setAttachmentUrl(String attachmentUrl) {
        this.AttachmentUrl = attachmentUrl;
    }

    public final String getAvatar() {
        return this.avatar;
    }

    public final void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public final int getComType() {
        return this.comType;
    }

    public final void setComType(int comType) {
        this.comType = comType;
    }

    public final String getComname() {
        return this.comname;
    }

    public final void setComname(String comname) {
        this.comname = comname;
    }

    public final Integer getCompany() {
        return this.company;
    }

    /**
     * Sets the Integer company field. An int argument such as 5, or null, resolves to this
     * overload because neither converts to boolean. The literals true and false go to
     * setCompany(boolean) instead.
     */
    public final void setCompany(Integer company) {
        this.company = company;
    }

    public final CompanySetting getCompanySetting() {
        return this.companySetting;
    }

    public final void setCompanySetting(CompanySetting companySetting) {
        this.companySetting = companySetting;
    }

    public final Integer getCompanyType() {
        return this.CompanyType;
    }

    public final void setCompanyType(Integer companyType) {
        this.CompanyType = companyType;
    }

    public final Integer getCost() {
        return this.cost;
    }

    public final void setCost(Integer cost) {
        this.cost = cost;
    }

    public final Integer getCrmCom() {
        return this.crmCom;
    }

    public final void setCrmCom(Integer crmCom) {
        this.crmCom = crmCom;
    }

    public final Integer getCrmStore() {
        return this.crmStore;
    }

    public final void setCrmStore(Integer crmStore) {
        this.crmStore = crmStore;
    }

    public final Integer getCrmid() {
        return this.crmid;
    }

    public final void setCrmid(Integer crmid) {
        this.crmid = crmid;
    }

    public final String getCustomizedaccount() {
        return this.customizedaccount;
    }

    public final void setCustomizedaccount(String customizedaccount) {
        this.customizedaccount = customizedaccount;
    }

    public final String getDb() {
        return this.db;
    }

    public final void setDb(String db) {
        this.db = db;
    }

    public final String getDevice() {
        return this.device;
    }

    public final void setDevice(String device) {
        this.device = device;
    }

    public final String getEncrypt() {
        return this.encrypt;
    }

    public final void setEncrypt(String encrypt) {
        this.encrypt = encrypt;
    }

    public final String getFold() {
        return this.fold;
    }

    public final void setFold(String fold) {
        this.fold = fold;
    }

    public final Integer getId() {
        return this.id;
    }

    public final void setId(Integer id) {
        this.id = id;
    }

    public final String getMenu() {
        return this.menu;
    }

    public final void setMenu(String menu) {
        this.menu = menu;
    }

    public final String getNickname() {
        return this.nickname;
    }

    public final void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public final String getPwd() {
        return this.pwd;
    }

    public final void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public final String getRefreshToken() {
        return this.refreshToken;
    }

    public final void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public final Integer getRoleid() {
        return this.roleid;
    }

    public final void setRoleid(Integer roleid) {
        this.roleid = roleid;
    }

    public final String getRule4app() {
        return this.rule4app;
    }

    public final void setRule4app(String rule4app) {
        this.rule4app = rule4app;
    }

    public final String getSectionprice() {
        return this.sectionprice;
    }

    public final void setSectionprice(String sectionprice) {
        this.sectionprice = sectionprice;
    }

    public final Integer getSite() {
        return this.site;
    }

    public final void setSite(Integer site) {
        this.site = site;
    }

    public final ArrayList<String> getSplit() {
        return this.split;
    }

    public final void setSplit(ArrayList<String> split) {
        this.split = split;
    }

    public final String getStname() {
        return this.stname;
    }

    public final void setStname(String stname) {
        this.stname = stname;
    }

    public final Integer getStore() {
        return this.store;
    }

    public final void setStore(Integer store) {
        this.store = store;
    }

    public final Integer getSupplier() {
        return this.supplier;
    }

    public final void setSupplier(Integer supplier) {
        this.supplier = supplier;
    }

    public final String getToken() {
        return this.token;
    }

    public final void setToken(String token) {
        this.token = token;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getYxtoken() {
        return this.yxtoken;
    }

    public final void setYxtoken(String yxtoken) {
        this.yxtoken = yxtoken;
    }

    public final String getYxuid() {
        return this.yxuid;
    }

    public final void setYxuid(String yxuid) {
        this.yxuid = yxuid;
    }

    /**
     * Reads the boolean flag, whereas getCompany returns the Integer company value.
     */
    public final boolean isCompany() {
        return this.isCompany;
    }

    /**
     * Writes only the flag read by isCompany(); the Integer company field is left untouched.
     */
    public final void setCompany(boolean isCompany) {
        this.isCompany = isCompany;
    }

}
