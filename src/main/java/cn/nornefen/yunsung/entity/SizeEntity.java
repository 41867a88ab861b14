/*
 * Serializable size record with an Integer id and weight and String name, code, trans, stock and
 * sold fields, each exposed through a direct getter and setter.
 */
package cn.nornefen.yunsung.entity;

import java.io.Serializable;

/**
 * 功能描述: 尺码容器 : 尺码+组号+尺码编号
 */

public final class SizeEntity  implements Serializable {

    public SizeEntity() { }

    /**
     * Sets only id and sizename, so weight stays null and sizecode stays an empty string.
     */
    public SizeEntity(Integer id, String sizename) {
        this.id = id;
        this.sizename = sizename;
    }

    /**
     * sizecode starts as an empty string rather than null, while trans, stock and sold start null
     * and hold text rather than numbers.
     */
    private String sizecode = "", trans, stock, sold;
    private String sizename;
    private Integer id, weight;

    public Integer getId() { return id; }

    public void setId(Integer id) { this.id = id; }

    public String getSizename() { return sizename; }

    public void setSizename(String sizename) { this.sizename = sizename; }

    public String getSizecode() { return sizecode; }

    public void setSizecode(String sizecode) { this.sizecode = sizecode; }

    public String getTrans() { return trans; }

    public void setTrans(String trans) { this.trans = trans; }

    public String getStock() { return stock; }

    public void setStock(String stock) { this.stock = stock; }

    public String getSold() { return sold; }

    public void setSold(String sold) { this.sold = sold; }

    public Integer getWeight() { return weight; }

    public void setWeight(Integer weight) { this.weight = weight; }
}
