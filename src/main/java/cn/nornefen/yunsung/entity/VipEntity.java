/*
 * Carries one record as a mutable, serializable bean: many strings, boxed integers, a flag and
 * RulerEntity objects, each with a final getter and setter. Fields named for amounts, discounts,
 * points and dates are all kept as String, and nothing here parses, checks or computes them. There
 * are two constructors, an empty one and one that fills only account, nickname and id. The
 * selection flag lives in isSelect, is read through both isSelect() and getSelect(), and is
 * written only by setSelect.
 */
package cn.nornefen.yunsung.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Because it is Serializable, Java serialization writes every field, including awardList and
 * selectRuler. That succeeds only when the RulerEntity objects they hold are serializable too.
 */
public final class VipEntity implements Serializable {

    /**
     * ctime, jtime, utime, transactiondate, dueDate and expiredDate are plain strings, so their
     * format is whatever the setter receives.
     */
    private String ctime;
    /**
     * mindiscount, money, discount and the other rate or amount fields are strings as well.
     * Comparing them as text gives lexical order rather than numeric order: "9" sorts after "10"
     * because '9' > '1'.
     */
    private String mindiscount;
    private String mainsort;
    private String subsort;
    private String title;
    private String value;
    private String money;
    private String transactiondate;
    /**
     * nickname, name, sname, stname, authname and oper_cname are independent fields. The
     * three-argument constructor sets only nickname.
     */
    private String nickname;
    /**
     * birthday and birth are separate strings with their own accessors, so setting one leaves the
     * other null.
     */
    private String birthday;
    private String wechatopen;
    private String jtime;
    private String expiredDate;
    /**
     * oper_c, oper_u and oper_cname keep their underscores in their accessors (getOper_c,
     * setOper_u), so accessor-derived property names keep the underscore too.
     */
    private String oper_c;
    private String recentp;
    private String ppoint;
    /**
     * The accessors are getPNum/setPNum. java.beans.Introspector leaves a name whose first two
     * letters are capitals unchanged, so it reports the property as PNum while the field is pNum.
     */
    private String pNum;
    private String kickback;
    private String paward;
    private String pvoucher;
    private String dueDate;
    private String name;
    private String oper_u;
    private String operator;
    private String curpoint;
    private String customizedaccount;
    private String acccharge;
    private String accpoint;
    private String account;
    private String utime;
    private String sname;
    private String birth;
    private String authname;
    private String avatar;
    private String stname;
    private String lastlogin;
    private String status;
    private String oper_cname;
    /**
     * reciprocalaccount and reciprocalname are set separately; filling one does not fill the
     * other.
     */
    private String reciprocalaccount;
    private String reciprocalname;
    /**
     * bdaydiscount, bmonthdiscount, bmonthpointmul and bdaypointmul are strings, so a multiplier
     * such as "1.5" must be parsed before it can be used in arithmetic.
     */
    private String bdaydiscount;
    private String bmonthdiscount;
    private String bmonthpointmul;
    private String bdaypointmul;
    private String discount;
    private String awardrule;
    private String purchase;
    private String chargegift;
    private String wallet;
    private String commission;
    /**
     * Every Integer field from here to card starts null. Unboxing any of them before it is set,
     * for example in an int comparison, throws NullPointerException.
     */
    private Integer gender;
    private Integer id;
    private Integer receipts;
    private Integer roleid;
    private Integer store;
    /**
     * ratio4point, rule4point and bargain4point are boxed integers, unlike the string point fields
     * ppoint, curpoint and accpoint. When unset they read as null, not as an empty or missing
     * string.
     */
    private Integer ratio4point;
    private Integer rule4point;
    private Integer zsz;
    private Integer vip;
    private Integer cardid;
    private Integer bargain4point;
    private Integer minfo;
    private Integer card;
    /**
     * Held by reference, like selectRuler: setAwardList keeps the passed list and getAwardList
     * returns it, so changes made through either side are shared.
     */
    private ArrayList<RulerEntity> awardList;
    private RulerEntity selectRuler;
    /**
     * Defaults to false, so a new instance is unselected until setSelect(true) runs.
     */
    private boolean isSelect;
    /**
     * award is a single string, separate from awardList and awardrule; setting one never updates
     * the others.
     */
    private String award;

    /**
     * Leaves every field null and isSelect false, so the record is built up step by step through
     * the setters.
     */
    public VipEntity() {
    }

    /**
     * Fills only account, nickname and id. Every other field keeps its default, so getStore() on
     * such an instance still returns null.
     */
    public VipEntity(String account, String nickname, Integer id) {
        this.account = account;
        this.nickname = nickname;
        this.id = id;
    }

    public final String getAcccharge() {
        return this.acccharge;
    }

    public final void setAcccharge(String acccharge) {
        this.acccharge = acccharge;
    }

    public final String getAccount() {
        return this.account;
    }

    public final void setAccount(String account) {
        this.account = account;
    }

    public final String getAccpoint() {
        return this.accpoint;
    }

    public final void setAccpoint(String accpoint) {
        this.accpoint = accpoint;
    }

    public final String getAuthname() {
        return this.authname;
    }

    public final void setAuthname(String authname) {
        this.authname = authname;
    }

    public final String getAvatar() {
        return this.avatar;
    }

    public final void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public final String getAward() {
        return this.award;
    }

    public final void setAward(String award) {
        this.award = award;
    }

    /**
     * Returns the stored list itself rather than a copy, or null if no list was set.
     */
    public final ArrayList<RulerEntity> getAwardList() {
        return this.awardList;
    }

    /**
     * Stores the list reference as given; passing null clears it.
     */
    public final void setAwardList(ArrayList<RulerEntity> awardList) {
        this.awardList = awardList;
    }

    public final String getAwardrule() {
        return this.awardrule;
    }

    public final void setAwardrule(String awardrule) {
        this.awardrule = awardrule;
    }

    public final Integer getBargain4point() {
        return this.bargain4point;
    }

    public final void setBargain4point(Integer bargain4point) {
        this.bargain4point = bargain4point;
    }

    public final String getBdaydiscount() {
        return this.bdaydiscount;
    }

    public final void setBdaydiscount(String bdaydiscount) {
        this.bdaydiscount = bdaydiscount;
    }

    public final String getBdaypointmul() {
        return this.bdaypointmul;
    }

    public final void setBdaypointmul(String bdaypointmul) {
        this.bdaypointmul = bdaypointmul;
    }

    public final String getBirth() {
        return this.birth;
    }

    public final void setBirth(String birth) {
        this.birth = birth;
    }

    public final String getBirthday() {
        return this.birthday;
    }

    public final void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public final String getBmonthdiscount() {
        return this.bmonthdiscount;
    }

    public final void setBmonthdiscount(String bmonthdiscount) {
        this.bmonthdiscount = bmonthdiscount;
    }

    public final String getBmonthpointmul() {
        return this.bmonthpointmul;
    }

    public final void setBmonthpointmul(String bmonthpointmul) {
        this.bmonthpointmul = bmonthpointmul;
    }

    public final Integer getCard() {
        return this.card;
    }

    public final void setCard(Integer card) {
        this.card = card;
    }

    public final Integer getCardid() {
        return this.cardid;
    }

    public final void setCardid(Integer cardid) {
        this.cardid = cardid;
    }

    public final String getChargegift() {
        return this.chargegift;
    }

    public final void setChargegift(String chargegift) {
        this.chargegift = chargegift;
    }

    public final String getCommission() {
        return this.commission;
    }

    public final void setCommission(String commission) {
        this.commission = commission;
    }

    public final String getCtime() {
        return this.ctime;
    }

    public final void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public final String getCurpoint() {
        return this.curpoint;
    }

    public final void setCurpoint(String curpoint) {
        this.curpoint = curpoint;
    }

    public final String getCustomizedaccount() {
        return this.customizedaccount;
    }

    public final void setCustomizedaccount(String customizedaccount) {
        this.customizedaccount = customizedaccount;
    }

    public final String getDiscount() {
        return this.discount;
    }

    public final void setDiscount(String discount) {
        this.discount = discount;
    }

    public final String getDueDate() {
        return this.dueDate;
    }

    public final void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public final String getExpiredDate() {
        return this.expiredDate;
    }

    public final void setExpiredDate(String expiredDate) {
        this.expiredDate = expiredDate;
    }

    public final Integer getGender() {
        return this.gender;
    }

    public final void setGender(Integer gender) {
        this.gender = gender;
    }

    public final Integer getId() {
        return this.id;
    }

    /**
     * Overwrites any id set by the three-argument constructor, and nothing stops it from becoming
     * null.
     */
    public final void setId(Integer id) {
        this.id = id;
    }

    public final String getJtime() {
        return this.jtime;
    }

    public final void setJtime(String jtime) {
        this.jtime = jtime;
    }

    public final String getKickback() {
        return this.kickback;
    }

    public final void setKickback(String kickback) {
        this.kickback = kickback;
    }

    public final String getLastlogin() {
        return this.lastlogin;
    }

    public final void setLastlogin(String lastlogin) {
        this.lastlogin = lastlogin;
    }

    public final String getMainsort() {
        return this.mainsort;
    }

    public final void setMainsort(String mainsort) {
        this.mainsort = mainsort;
    }

    public final String getMindiscount() {
        return this.mindiscount;
    }

    public final void setMindiscount(String mindiscount) {
        this.mindiscount = mindiscount;
    }

    public final Integer getMinfo() {
        return this.minfo;
    }

    public final void setMinfo(Integer minfo) {
        this.minfo = minfo;
    }

    public final String getMoney() {
        return this.money;
    }

    public final void setMoney(String money) {
        this.money = money;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getNickname() {
        return this.nickname;
    }

    public final void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public final String getOper_c() {
        return this.oper_c;
    }

    public final void setOper_c(String oper_c) {
        this.oper_c = oper_c;
    }

    public final String getOper_cname() {
        return this.oper_cname;
    }

    public final void setOper_cname(String oper_cname) {
        this.oper_cname = oper_cname;
    }

    public final String getOper_u() {
        return this.oper_u;
    }

    public final void setOper_u(String oper_u) {
        this.oper_u = oper_u;
    }

    public final String getOperator() {
        return this.operator;
    }

    public final void setOperator(String operator) {
        this.operator = operator;
    }

    public final String getPNum() {
        return this.pNum;
    }

    public final void setPNum(String pNum) {
        this.pNum = pNum;
    }

    public final String getPaward() {
        return this.paward;
    }

    public final void setPaward(String paward) {
        this.paward = paward;
    }

    public final String getPpoint() {
        return this.ppoint;
    }

    public final void setPpoint(String ppoint) {
        this.ppoint = ppoint;
    }

    public final String getPurchase() {
        return this.purchase;
    }

    public final void setPurchase(String purchase) {
        this.purchase = purchase;
    }

    public final String getPvoucher() {
        return this.pvoucher;
    }

    public final void setPvoucher(String pvoucher) {
        this.pvoucher = pvoucher;
    }

    public final Integer getRatio4point() {
        return this.ratio4point;
    }

    public final void setRatio4point(Integer ratio4point) {
        this.ratio4point = ratio4point;
    }

    public final Integer getReceipts() {
        return this.receipts;
    }

    public final void setReceipts(Integer receipts) {
        this.receipts = receipts;
    }

    public final String getRecentp() {
        return this.recentp;
    }

    public final void setRecentp(String recentp) {
        this.recentp = recentp;
    }

    public final String getReciprocalaccount() {
        return this.reciprocalaccount;
    }

    public final void setReciprocalaccount(String reciprocalaccount) {
        this.reciprocalaccount = reciprocalaccount;
    }

    public final String getReciprocalname() {
        return this.reciprocalname;
    }

    public final void setReciprocalname(String reciprocalname) {
        this.reciprocalname = reciprocalname;
    }

    public final Integer getRoleid() {
        return this.roleid;
    }

    public final void setRoleid(Integer roleid) {
        this.roleid = roleid;
    }

    public final Integer getRule4point() {
        return this.rule4point;
    }

    public final void setRule4point(Integer rule4point) {
        this.rule4point = rule4point;
    }

    /**
     * Returns whatever RulerEntity was last set. Nothing here ties it to an entry of awardList, so
     * it need not appear in that list.
     */
    public final RulerEntity getSelectRuler() {
        return this.selectRuler;
    }

    public final void setSelectRuler(RulerEntity selectRuler) {
        this.selectRuler = selectRuler;
    }

    public final String getSname() {
        return this.sname;
    }

    public final void setSname(String sname) {
        this.sname = sname;
    }

    public final String getStatus() {
        return this.status;
    }

    public final void setStatus(String status) {
        this.status = status;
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

    public final String getSubsort() {
        return this.subsort;
    }

    public final void setSubsort(String subsort) {
        this.subsort = subsort;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getTransactiondate() {
        return this.transactiondate;
    }

    public final void setTransactiondate(String transactiondate) {
        this.transactiondate = transactiondate;
    }

    public final String getUtime() {
        return this.utime;
    }

    public final void setUtime(String utime) {
        this.utime = utime;
    }

    public final String getValue() {
        return this.value;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    public final Integer getVip() {
        return this.vip;
    }

    public final void setVip(Integer vip) {
        this.vip = vip;
    }

    public final String getWallet() {
        return this.wallet;
    }

    public final void setWallet(String wallet) {
        this.wallet = wallet;
    }

    public final String getWechatopen() {
        return this.wechatopen;
    }

    public final void setWechatopen(String wechatopen) {
        this.wechatopen = wechatopen;
    }

    public final Integer getZsz() {
        return this.zsz;
    }

    public final void setZsz(Integer zsz) {
        this.zsz = zsz;
    }

    /**
     * Reads the same field as getSelect, so the two readers always return the same value.
     */
    public final boolean isSelect() {
        return this.isSelect;
    }

    /** Kotlin callers read and write this flag as select. */
    public final boolean getSelect() {
        return this.isSelect;
    }

    /**
     * The only writer of isSelect; both isSelect() and getSelect() show the new value at once.
     */
    public final void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

}
