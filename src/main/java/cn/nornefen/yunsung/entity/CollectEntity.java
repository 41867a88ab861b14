/*
 * Groups five CollectItem totals, named charge, annual, retail, voucher and whole. Each is null
 * until its setter runs, since the class has only the default constructor.
 */
package cn.nornefen.yunsung.entity;

public final class CollectEntity {

    private CollectItem charge;
    private CollectItem annual;
    private CollectItem retail;
    private CollectItem voucher;
    private CollectItem whole;

    public CollectItem getAnnual() {
        return annual;
    }

    /**
     * Returns the stored CollectItem itself, so changes made to it show through this entity.
     */
    public CollectItem getCharge() {
        return charge;
    }

    public CollectItem getRetail() {
        return retail;
    }

    public CollectItem getVoucher() {
        return voucher;
    }

    public CollectItem getWhole() {
        return whole;
    }

    public void setAnnual(CollectItem annual) {
        this.annual = annual;
    }

    public void setCharge(CollectItem charge) {
        this.charge = charge;
    }

    public void setRetail(CollectItem retail) {
        this.retail = retail;
    }

    public void setVoucher(CollectItem voucher) {
        this.voucher = voucher;
    }

    public void setWhole(CollectItem whole) {
        this.whole = whole;
    }
}
