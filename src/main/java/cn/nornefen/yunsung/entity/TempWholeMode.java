/*
 * Wraps one list of ModeEntity objects in data, the same element type that TempMode holds.
 */
package cn.nornefen.yunsung.entity;

import java.util.ArrayList;

public final class TempWholeMode {
    private ArrayList<ModeEntity> data;

    public ArrayList<ModeEntity> getData() {
        return data;
    }

    public void setData(ArrayList<ModeEntity> data) {
        this.data = data;
    }
}
