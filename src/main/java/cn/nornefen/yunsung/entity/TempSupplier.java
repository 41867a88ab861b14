/*
 * Serializable holder of three independent SupplierEntity lists named data, items and list, each
 * starting null, whose accessors store and return the list reference without copying it.
 */
package cn.nornefen.yunsung.entity;

import java.io.Serializable;
import java.util.ArrayList;

public final class TempSupplier  implements Serializable {
    private ArrayList<SupplierEntity> data, items, list;

    public ArrayList<SupplierEntity> getData() {
        return data;
    }

    public void setData(ArrayList<SupplierEntity> data) {
        this.data = data;
    }

    public ArrayList<SupplierEntity> getItems() {
        return items;
    }

    public void setItems(ArrayList<SupplierEntity> items) {
        this.items = items;
    }

    public ArrayList<SupplierEntity> getList() {
        return list;
    }

    public void setList(ArrayList<SupplierEntity> list) {
        this.list = list;
    }
}
