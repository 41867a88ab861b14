/*
 * Wraps one ArrayList of SizeGroup objects in a data field, which starts null until set.
 */
package cn.nornefen.yunsung.entity;

import java.util.ArrayList;

public final class TempSizeGroup {
    private ArrayList<SizeGroup> data;

    public ArrayList<SizeGroup> getData() {
        return data;
    }

    public void setData(ArrayList<SizeGroup> data) {
        this.data = data;
    }
}
