/*
 * Wraps one ArrayList of SizeEntity objects in a data field, stored and returned by reference.
 */
package cn.nornefen.yunsung.entity;

import java.util.ArrayList;

public final class TempSize {
    private ArrayList<SizeEntity> data;

    public ArrayList<SizeEntity> getData() {
        return data;
    }

    public void setData(ArrayList<SizeEntity> data) {
        this.data = data;
    }
}
