/*
 * Describes a goods color: id, code, name, trans, stock, weight, and a list of SizeEntity under
 * info. The no-argument constructor gives id -1 and a fixed name. The two-argument constructor
 * sets only id and name and leaves the rest null.
 */
package cn.nornefen.yunsung.entity;

import java.io.Serializable;
import java.util.ArrayList;

public final class Color implements Serializable {

    private Integer id;
    private String colorcode;// 颜色编码
    private String colorname;// 颜色名称
    private String trans;
    private String stock;
    private Integer weight;
    private ArrayList<SizeEntity> info;

    public Color() {
        // -1 is only assigned here; no method of this class tests for it.
        id = -1;
        colorname = "全部";
    }

    public Color(Integer id, String colorname) {
        this.id = id;
        this.colorname = colorname;
    }

    public String getColorcode() {
        return colorcode;
    }

    public String getColorname() {
        return colorname;
    }

    public Integer getId() {
        return id;
    }

    /**
     * Returns the list itself, which is null until setInfo is called.
     */
    public ArrayList<SizeEntity> getInfo() {
        return info;
    }

    public String getStock() {
        return stock;
    }

    public String getTrans() {
        return trans;
    }

    public Integer getWeight() {
        return weight;
    }

    public void setColorcode(String colorcode) {
        this.colorcode = colorcode;
    }

    public void setColorname(String colorname) {
        this.colorname = colorname;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setInfo(ArrayList<SizeEntity> info) {
        this.info = info;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public void setTrans(String trans) {
        this.trans = trans;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }


}
