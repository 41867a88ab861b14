/*
 * Wraps one list of StoreEntity objects in data, the same element type that TempStore holds.
 */
package cn.nornefen.yunsung.entity;

import java.util.ArrayList;

public final class TempIntel {
    private ArrayList<StoreEntity> data;

    public ArrayList<StoreEntity> getData() {
        return data;
    }

    public void setData(ArrayList<StoreEntity> data) {
        this.data = data;
    }
}
