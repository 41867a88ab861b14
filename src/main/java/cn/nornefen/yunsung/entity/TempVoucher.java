/*
 * Wraps one ArrayList of VoucherEntity objects in a data field, which starts null until set.
 */
package cn.nornefen.yunsung.entity;

import java.util.ArrayList;

public final class TempVoucher {
    private ArrayList<VoucherEntity> data;

    public ArrayList<VoucherEntity> getData() {
        return data;
    }

    public void setData(ArrayList<VoucherEntity> data) {
        this.data = data;
    }
}
