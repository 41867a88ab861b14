/*
 * Wraps one ArrayList of SortEntity objects in a data field, stored and returned by reference.
 */
package cn.nornefen.yunsung.entity;

import java.util.ArrayList;

public final class TempSort {
    private ArrayList<SortEntity> data;

    public ArrayList<SortEntity> getData() {
        return data;
    }

    public void setData(ArrayList<SortEntity> data) {
        this.data = data;
    }
}
