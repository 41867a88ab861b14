/*
 * Wraps one list of GoodsEntity objects in a field named item, which starts null until set.
 */
package cn.nornefen.yunsung.entity;

import java.util.ArrayList;

public final class TempTrans {
    private ArrayList<GoodsEntity> item;

    public ArrayList<GoodsEntity> getItem() {
        return item;
    }

    public void setItem(ArrayList<GoodsEntity> item) {
        this.item = item;
    }

}
