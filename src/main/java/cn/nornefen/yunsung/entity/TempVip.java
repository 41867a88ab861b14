/*
 * Holds six separate lists of VipEntity objects, named data, member, pic3, userlist, items and
 * list, each with its own getter and setter and each null until set.
 */
package cn.nornefen.yunsung.entity;

import java.util.ArrayList;

public final class TempVip {
    /**
     * The lists are independent of one another, so filling one leaves the rest null, and every
     * accessor hands over the same reference it was given.
     */
    private ArrayList<VipEntity> data, member, pic3, userlist, items, list;

    public ArrayList<VipEntity> getData() {
        return data;
    }

    public void setData(ArrayList<VipEntity> data) {
        this.data = data;
    }

    public ArrayList<VipEntity> getMember() {
        return member;
    }

    public void setMember(ArrayList<VipEntity> member) {
        this.member = member;
    }

    public ArrayList<VipEntity> getPic3() {
        return pic3;
    }

    public void setPic3(ArrayList<VipEntity> pic3) {
        this.pic3 = pic3;
    }

    public ArrayList<VipEntity> getUserlist() {
        return userlist;
    }

    public void setUserlist(ArrayList<VipEntity> userlist) {
        this.userlist = userlist;
    }

    public ArrayList<VipEntity> getItems() {
        return items;
    }

    public void setItems(ArrayList<VipEntity> items) {
        this.items = items;
    }

    public ArrayList<VipEntity> getList() {
        return list;
    }

    public void setList(ArrayList<VipEntity> list) {
        this.list = list;
    }

}
