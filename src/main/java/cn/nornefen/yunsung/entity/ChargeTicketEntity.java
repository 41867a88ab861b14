/*
 * Collects what a charge ticket shows: st-prefixed store fields (location, name, phone) and
 * m-prefixed charge fields (type, time, operator, vip name and account, money, gift, voucher,
 * award and balance), plus a list of PayType entries. Every field except the list is a String.
 * There is only the default constructor, so all fields start null and callers must parse any
 * amounts themselves.
 */
package cn.nornefen.yunsung.entity;

import java.io.Serializable;
import java.util.ArrayList;

public final class ChargeTicketEntity implements Serializable {

    private String stLocal;
    private String stName;
    private String stTel;
    private String mType;
    private String mTime;
    private String mOperator;
    private String mVipName;
    private String mVipAccount;
    private String mMoney;
    private String mGift;
    private String mVoucher;
    private String mAward;
    private String mBalance;
    /**
     * The ticket serializes this list along with itself; PayType is Serializable, so a filled list
     * passes through Java serialization.
     */
    private ArrayList<PayType> payList;

    public String getStName() {
        return stName;
    }
    public String getMAward() {
        return mAward;
    }
    public String getMBalance() {
        return mBalance;
    }
    public String getMGift() {
        return mGift;
    }
    public String getMMoney() {
        return mMoney;
    }
    public String getMOperator() {
        return mOperator;
    }
    public String getMTime() {
        return mTime;
    }
    public String getMType() {
        return mType;
    }
    public String getMVipAccount() {
        return mVipAccount;
    }
    public String getMVipName() {
        return mVipName;
    }
    public String getMVoucher() {
        return mVoucher;
    }
    public String getStLocal() {
        return stLocal;
    }
    public String getStTel() {
        return stTel;
    }
    /**
     * Returns the stored list itself, so a caller that adds to it changes this ticket.
     */
    public ArrayList<PayType> getPayList() {
        return payList;
    }

    public void setStName(String value) {
        this.stName = value;
    }
    public void setMAward(String mAward) {
        this.mAward = mAward;
    }
    public void setMBalance(String mBalance) {
        this.mBalance = mBalance;
    }
    public void setMGift(String mGift) {
        this.mGift = mGift;
    }
    public void setMMoney(String mMoney) {
        this.mMoney = mMoney;
    }
    public void setMOperator(String mOperator) {
        this.mOperator = mOperator;
    }
    public void setMTime(String mTime) {
        this.mTime = mTime;
    }
    public void setMType(String mType) {
        this.mType = mType;
    }
    public void setMVipAccount(String mVipAccount) {
        this.mVipAccount = mVipAccount;
    }
    public void setMVipName(String mVipName) {
        this.mVipName = mVipName;
    }
    public void setMVoucher(String mVoucher) {
        this.mVoucher = mVoucher;
    }
    public void setStLocal(String stLocal) {
        this.stLocal = stLocal;
    }
    public void setStTel(String stTel) {
        this.stTel = stTel;
    }
    /**
     * Stores the caller's list by reference, not as a copy.
     */
    public void setPayList(ArrayList<PayType> payList) {
        this.payList = payList;
    }
}
