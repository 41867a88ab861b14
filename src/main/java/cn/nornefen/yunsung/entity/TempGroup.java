/*
 * Wraps one ArrayList of GoodsGroup objects in a data field, which starts null until set.
 */
package cn.nornefen.yunsung.entity;

import java.util.ArrayList;

public final class TempGroup {
    private ArrayList<GoodsGroup> data;

    public ArrayList<GoodsGroup> getData() {
        return data;
    }

    public void setData(ArrayList<GoodsGroup> data) {
        this.data = data;
    }
}
