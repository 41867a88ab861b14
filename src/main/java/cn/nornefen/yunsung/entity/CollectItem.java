/*
 * Holds one line of collected amounts as strings, one per way of taking money: alipay, alipayscan,
 * wechat, wechatscan, cash, pos, vcard, voucher, bargain, award, gaward and gwallet, plus a stat
 * field. There is no constructor and no conversion, so each value stays null until set and callers
 * parse the strings themselves.
 */
package cn.nornefen.yunsung.entity;

public final class CollectItem {

    private String alipay;
    private String cash;
    private String gaward;
    private String award;
    private String vcard;
    private String bargain;
    /**
     * alipayscan and wechatscan are kept apart from alipay and wechat rather than folded into
     * them, so a total over all kinds must read both fields of each pair.
     */
    private String alipayscan;
    /**
     * stat is stored and returned as given; nothing in the class ties it to the other fields.
     */
    private String stat;
    private String voucher;
    private String wechat;
    private String gwallet;
    private String wechatscan;
    private String pos;

    public String getAlipay() {
        return alipay;
    }

    public String getAlipayscan() {
        return alipayscan;
    }

    public String getAward() {
        return award;
    }

    public String getBargain() {
        return bargain;
    }

    public String getCash() {
        return cash;
    }

    public String getGaward() {
        return gaward;
    }

    public String getGwallet() {
        return gwallet;
    }

    public String getPos() {
        return pos;
    }

    public String getStat() {
        return stat;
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

    public String getWechatscan() {
        return wechatscan;
    }

    public void setAlipay(String alipay) {
        this.alipay = alipay;
    }

    public void setAlipayscan(String alipayscan) {
        this.alipayscan = alipayscan;
    }

    public void setAward(String award) {
        this.award = award;
    }

    public void setBargain(String bargain) {
        this.bargain = bargain;
    }

    public void setCash(String cash) {
        this.cash = cash;
    }

    public void setGaward(String gaward) {
        this.gaward = gaward;
    }

    public void setGwallet(String gwallet) {
        this.gwallet = gwallet;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }

    public void setVcard(String vcard) {
        this.vcard = vcard;
    }

    public void setVoucher(String voucher) {
        this.voucher = voucher;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public void setWechatscan(String wechatscan) {
        this.wechatscan = wechatscan;
    }
}
