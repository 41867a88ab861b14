/*
 * Wraps one ArrayList of ModeEntity objects in a data field, stored and returned by reference.
 */
package cn.nornefen.yunsung.entity;

import java.util.ArrayList;

public final class TempMode {
    private ArrayList<ModeEntity> data;

    public ArrayList<ModeEntity> getData() {
        return data;
    }

    public void setData(ArrayList<ModeEntity> data) {
        this.data = data;
    }
}
