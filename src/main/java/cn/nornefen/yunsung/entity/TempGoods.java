/*
 * Holds six separate lists of GoodsEntity objects, named data, items, detail, item, record and
 * list, each with its own getter and setter. None of the lists is created here, so a list that was
 * never set reads as null.
 */
package cn.nornefen.yunsung.entity;

import java.util.ArrayList;

/**
 * 功能描述: 商品实体容器
 */

public final class TempGoods {
    /**
     * The fields are independent, so setting one list neither fills nor clears the others, and the
     * accessors pass list references without copying them.
     */
    private ArrayList<GoodsEntity> data, items, detail, item, record, list;

    public ArrayList<GoodsEntity> getData() {
        return data;
    }

    public void setData(ArrayList<GoodsEntity> data) {
        this.data = data;
    }

    public ArrayList<GoodsEntity> getItems() {
        return items;
    }

    public void setItems(ArrayList<GoodsEntity> items) {
        this.items = items;
    }

    public ArrayList<GoodsEntity> getDetail() {
        return detail;
    }

    public void setDetail(ArrayList<GoodsEntity> detail) {
        this.detail = detail;
    }

    public ArrayList<GoodsEntity> getItem() {
        return item;
    }

    public void setItem(ArrayList<GoodsEntity> item) {
        this.item = item;
    }

    public ArrayList<GoodsEntity> getRecord() {
        return record;
    }

    public void setRecord(ArrayList<GoodsEntity> record) {
        this.record = record;
    }

    public ArrayList<GoodsEntity> getList() {
        return list;
    }

    public void setList(ArrayList<GoodsEntity> list) {
        this.list = list;
    }

}
