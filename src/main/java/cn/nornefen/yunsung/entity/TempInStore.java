/*
 * Holds three independent lists of InStoreEntity objects named data, items and list, each starting
 * null and stored and returned by reference, so one list can be set without affecting the others.
 */
package cn.nornefen.yunsung.entity;

import java.util.ArrayList;

public final class TempInStore {
    private ArrayList<InStoreEntity> data, items, list;

    public ArrayList<InStoreEntity> getData() {
        return data;
    }

    public void setData(ArrayList<InStoreEntity> data) {
        this.data = data;
    }

    public ArrayList<InStoreEntity> getItems() {
        return items;
    }

    public void setItems(ArrayList<InStoreEntity> items) {
        this.items = items;
    }

    public ArrayList<InStoreEntity> getList() {
        return list;
    }

    public void setList(ArrayList<InStoreEntity> list) {
        this.list = list;
    }
}
