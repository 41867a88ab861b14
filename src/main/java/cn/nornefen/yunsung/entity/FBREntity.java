/*
 * Describes a fabric: id, code, name and type, plus comgroup, gname and weight. The no-argument
 * constructor leaves everything null; the two-argument one sets only id and fabricname.
 */
package cn.nornefen.yunsung.entity;

import java.io.Serializable;

public final class FBREntity implements Serializable {

    private Integer id;
    private String fabriccode;// 面料编码
    private String fabricname;// 面料名称
    private String fabrictype;// 面料类型
    /**
     * comgroup is a boxed Integer kept next to gname; nothing in the class checks that the two
     * agree.
     */
    private Integer comgroup;
    private String gname;
    private Integer weight;

    public FBREntity() {

    }

    /**
     * The name goes into fabricname; fabriccode, fabrictype and the group fields stay null.
     */
    public FBREntity(Integer id, String name) {
        this.id = id;
        this.fabricname = name;
    }

    public Integer getComgroup() {
        return comgroup;
    }

    public String getFabriccode() {
        return fabriccode;
    }

    public String getFabricname() {
        return fabricname;
    }

    public String getFabrictype() {
        return fabrictype;
    }

    public String getGname() {
        return gname;
    }

    public Integer getId() {
        return id;
    }

    public Integer getWeight() {
        return weight;
    }

    public void setComgroup(Integer comgroup) {
        this.comgroup = comgroup;
    }

    public void setFabriccode(String fabriccode) {
        this.fabriccode = fabriccode;
    }

    public void setFabricname(String fabricname) {
        this.fabricname = fabricname;
    }

    public void setFabrictype(String fabrictype) {
        this.fabrictype = fabrictype;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }
}
