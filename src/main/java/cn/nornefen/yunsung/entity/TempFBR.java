/*
 * Wraps one ArrayList of FBREntity objects in a data field, stored and returned by reference.
 */
package cn.nornefen.yunsung.entity;

import java.util.ArrayList;

public final class TempFBR {
    private ArrayList<FBREntity> data;

    public ArrayList<FBREntity> getData() {
        return data;
    }

    public void setData(ArrayList<FBREntity> data) {
        this.data = data;
    }
}
