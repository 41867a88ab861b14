/*
 * Describes a goods group with an id, a name, and six string settings: upgrade, downgrade,
 * balance, point, privilege and activecard. The no-argument constructor sets id -1 and a fixed
 * group name. The two-argument one sets only id and name, leaving the six strings null.
 */
package cn.nornefen.yunsung.entity;

import java.io.Serializable;

public final class GoodsGroup implements Serializable {

    private Integer id;// 分组ID
    private String gname;// 分组名称
    /**
     * These settings are kept as Strings with no parsing, so callers convert them and must allow
     * for null.
     */
    private String upgrade;
    private String downgrade;
    private String balance;
    private String point;
    private String privilege;
    private String activecard;

    public GoodsGroup() {
        // -1 is only assigned here; no method of this class tests for it.
        id = -1;
        gname = "全部分组";
    }

    public GoodsGroup(Integer id, String gname) {
        this.id = id;
        this.gname = gname;
    }

    public String getActivecard() {
        return activecard;
    }

    public String getBalance() {
        return balance;
    }

    public String getDowngrade() {
        return downgrade;
    }

    public String getGname() {
        return gname;
    }

    public Integer getId() {
        return id;
    }

    public String getPoint() {
        return point;
    }

    public String getPrivilege() {
        return privilege;
    }

    public String getUpgrade() {
        return upgrade;
    }

    public void setActivecard(String value) {
        this.activecard = value;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setDowngrade(String downgrade) {
        this.downgrade = downgrade;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public void setPrivilege(String value) {
        this.privilege = value;
    }

    public void setUpgrade(String upgrade) {
        this.upgrade = upgrade;
    }

}
