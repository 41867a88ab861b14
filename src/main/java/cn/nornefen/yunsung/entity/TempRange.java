/*
 * Wraps one ArrayList of VipRange objects in a data field, stored and returned by reference.
 */
package cn.nornefen.yunsung.entity;

import java.util.ArrayList;

public final class TempRange {
    private ArrayList<VipRange> data;

    public ArrayList<VipRange> getData() {
        return data;
    }

    public void setData(ArrayList<VipRange> data) {
        this.data = data;
    }
}
