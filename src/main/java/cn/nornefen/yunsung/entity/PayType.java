/*
 * Serializable name and amount of one payment, both Strings, so the amount is stored and returned
 * without numeric parsing.
 */
package cn.nornefen.yunsung.entity;

import java.io.Serializable;

public final class PayType implements Serializable {

    private String payName;
    private String payMoney;

    public String getPayName() {
        return payName;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }
}
