/*
 * Groups one CashierEntity, one list of GoodsEntity items and one VipEntity member, all starting
 * null. The fields are named with capitals (Cashier, Items, Member) while the accessors follow the
 * usual getX and setX pattern.
 */
package cn.nornefen.yunsung.entity;

import java.util.ArrayList;

public final class TempRetailStoreBillItemDetails {

    private CashierEntity Cashier;
    private ArrayList<GoodsEntity> Items;
    private VipEntity Member;

    public CashierEntity getCashier() {
        return Cashier;
    }

    public void setCashier(CashierEntity Cashier) {
        this.Cashier = Cashier;
    }

    public ArrayList<GoodsEntity> getItems() {
        return Items;
    }

    public void setItems(ArrayList<GoodsEntity> Items) {
        this.Items = Items;
    }

    public VipEntity getMember() {
        return Member;
    }

    public void setMember(VipEntity Member) {
        this.Member = Member;
    }

}
