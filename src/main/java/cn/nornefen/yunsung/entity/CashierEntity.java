/*
 * Carries cashier amounts as strings, one per field: cash, alipay, wechat, bcard, vcard, voucher,
 * vaward and bargain, plus a vip value. There is only the default constructor, so every field is
 * null until set, and nothing here parses the amounts.
 */
package cn.nornefen.yunsung.entity;

public final class CashierEntity {

    private String vcard;
    private String voucher;
    private String vaward;
    private String cash;
    private String bcard;
    private String alipay;
    private String wechat;
    private String bargain;
    /**
     * vip is a boxed Integer, so unboxing getVip into an int while it is unset throws
     * NullPointerException.
     */
    private Integer vip;

    public String getBargain() {
        return bargain;
    }

    public String getAlipay() {
        return alipay;
    }

    public String getBcard() {
        return bcard;
    }

    public String getCash() {
        return cash;
    }

    public String getVaward() {
        return vaward;
    }

    public String getVcard() {
        return vcard;
    }

    public String getVoucher() {
        return voucher;
    }

    public String getWechat() {
        return wechat;
    }

    public Integer getVip() {
        return vip;
    }

    public void setAlipay(String alipay) {
        this.alipay = alipay;
    }

    public void setCash(String cash) {
        this.cash = cash;
    }

    public void setBargain(String value) {
        this.bargain = value;
    }

    public void setBcard(String bcard) {
        this.bcard = bcard;
    }

    public void setVaward(String vaward) {
        this.vaward = vaward;
    }

    public void setVcard(String vcard) {
        this.vcard = vcard;
    }

    public void setVip(Integer vip) {
        this.vip = vip;
    }

    public void setVoucher(String voucher) {
        this.voucher = voucher;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }
}
