/*
 * Wraps one ArrayList of Color objects in a data field, stored and returned by reference.
 */
package cn.nornefen.yunsung.entity;

import java.util.ArrayList;

public final class TempColor {
    private ArrayList<Color> data;

    public ArrayList<Color> getData() {
        return data;
    }

    public void setData(ArrayList<Color> data) {
        this.data = data;
    }
}
