/*
 * Holds company-wide settings with no logic. Most fields are boxed Integers; upgradestd,
 * chargegift and cashierround are Strings. The class has only the default constructor and makes no
 * checks, so each value is null until its setter runs and is returned exactly as stored.
 */
package cn.nornefen.yunsung.entity;

public final class CompanySetting {

    /**
     * Because these are Integer rather than int, an unset field's getter returns null, and
     * unboxing that into an int throws NullPointerException. Using == on two of them compares
     * references, which matches value equality only for small cached values, so compare with
     * equals.
     */
    private Integer negativestock;
    private Integer barcode;
    private String upgradestd;
    private Integer newtopromotion;
    private String chargegift;
    /**
     * Unlike the Integer flags around it, cashierround is a String, so it is stored without any
     * numeric check.
     */
    private String cashierround;
    private Integer onlinemall;
    private Integer company;
    private Integer commtemplate;
    private Integer memberupgrade;
    private Integer msgacard;
    private Integer id;
    private Integer sortrefer;
    private Integer wallet;

    public Integer getBarcode() {
        return barcode;
    }

    public String getCashierround() {
        return cashierround;
    }

    public String getChargegift() {
        return chargegift;
    }

    public Integer getCommtemplate() {
        return commtemplate;
    }

    public Integer getCompany() {
        return company;
    }

    public Integer getId() {
        return id;
    }

    public Integer getMemberupgrade() {
        return memberupgrade;
    }

    public Integer getMsgacard() {
        return msgacard;
    }

    public Integer getNegativestock() {
        return negativestock;
    }

    public Integer getNewtopromotion() {
        return newtopromotion;
    }

    public Integer getOnlinemall() {
        return onlinemall;
    }

    public Integer getSortrefer() {
        return sortrefer;
    }

    public String getUpgradestd() {
        return upgradestd;
    }

    public Integer getWallet() {
        return wallet;
    }

    public void setBarcode(Integer barcode) {
        this.barcode = barcode;
    }

    public void setCashierround(String cashierround) {
        this.cashierround = cashierround;
    }

    public void setChargegift(String chargegift) {
        this.chargegift = chargegift;
    }

    public void setCommtemplate(Integer commtemplate) {
        this.commtemplate = commtemplate;
    }

    public void setCompany(Integer company) {
        this.company = company;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setMemberupgrade(Integer memberupgrade) {
        this.memberupgrade = memberupgrade;
    }

    public void setMsgacard(Integer msgacard) {
        this.msgacard = msgacard;
    }

    public void setNegativestock(Integer negativestock) {
        this.negativestock = negativestock;
    }

    public void setNewtopromotion(Integer newtopromotion) {
        this.newtopromotion = newtopromotion;
    }

    public void setOnlinemall(Integer onlinemall) {
        this.onlinemall = onlinemall;
    }

    public void setSortrefer(Integer sortrefer) {
        this.sortrefer = sortrefer;
    }

    public void setUpgradestd(String upgradestd) {
        this.upgradestd = upgradestd;
    }

    public void setWallet(Integer wallet) {
        this.wallet = wallet;
    }
}
