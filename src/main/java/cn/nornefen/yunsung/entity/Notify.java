/*
 * Holds six int counters: storeDate, inStock, returnGoods, transfer, yearVip and birthday. As
 * primitives they start at 0, so an unset count reads as zero rather than null.
 */
package cn.nornefen.yunsung.entity;

public final class Notify {

    /**
     * No sign or range check is made, so any int passed to a setter is returned unchanged.
     */
    private int storeDate;
    private int inStock;
    private int returnGoods;
    private int transfer;
    private int yearVip;
    private int birthday;

    public int getBirthday() {
        return birthday;
    }

    public int getInStock() {
        return inStock;
    }

    public int getReturnGoods() {
        return returnGoods;
    }

    public int getStoreDate() {
        return storeDate;
    }

    public int getTransfer() {
        return transfer;
    }

    public int getYearVip() {
        return yearVip;
    }

    public void setBirthday(int birthday) {
        this.birthday = birthday;
    }

    public void setInStock(int inStock) {
        this.inStock = inStock;
    }

    public void setReturnGoods(int returnGoods) {
        this.returnGoods = returnGoods;
    }

    public void setStoreDate(int storeDate) {
        this.storeDate = storeDate;
    }

    public void setTransfer(int transfer) {
        this.transfer = transfer;
    }

    public void setYearVip(int yearVip) {
        this.yearVip = yearVip;
    }
}
