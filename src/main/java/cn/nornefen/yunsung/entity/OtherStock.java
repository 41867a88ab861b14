/*
 * Serializable pair of a bills count, a boxed Integer that is null until set, and an fstDate
 * string stored without any date parsing.
 */
package cn.nornefen.yunsung.entity;

import java.io.Serializable;

public final class OtherStock implements Serializable {

    private Integer bills;
    private String fstDate;

    public Integer getBills() {
        return bills;
    }

    public String getFstDate() {
        return fstDate;
    }

    public void setBills(Integer bills) {
        this.bills = bills;
    }


    public void setFstDate(String fstDate) {
        this.fstDate = fstDate;
    }
}
