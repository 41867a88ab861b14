/*
 * Pairs one OtherStock object with a list of ColorSize entries, both starting null and stored and
 * returned by reference.
 */
package cn.nornefen.yunsung.entity;

import java.util.ArrayList;

/**
 * 功能描述: 库存汇总
 */

public final class TempStock {
    private OtherStock other;
    private ArrayList<ColorSize> stock;

    public OtherStock getOther() {
        return other;
    }

    public void setOther(OtherStock other) {
        this.other = other;
    }

    public ArrayList<ColorSize> getStock() {
        return stock;
    }

    public void setStock(ArrayList<ColorSize> stock) {
        this.stock = stock;
    }
}
