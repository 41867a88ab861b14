/*
 * Holds six store settings: crmid, membergroup and comgroup as Integers, and membergname, comgname
 * and managemode as Strings. StoreEntity declares the same six fields with the same types, but
 * this class copies nothing to or from it.
 */
package cn.nornefen.yunsung.entity;

public final class StoreSetting {
    /**
     * With no constructor declared, the implicit no-argument one leaves every field null until its
     * setter runs.
     */
    private Integer crmid;
    private String membergname;
    private Integer membergroup;
    private String comgname;
    private Integer comgroup;
    private String managemode;

    public Integer getCrmid() {
        return crmid;
    }

    public void setCrmid(Integer crmid) {
        this.crmid = crmid;
    }

    public String getMembergname() {
        return membergname;
    }

    public void setMembergname(String membergname) {
        this.membergname = membergname;
    }

    public Integer getMembergroup() {
        return membergroup;
    }

    public void setMembergroup(Integer membergroup) {
        this.membergroup = membergroup;
    }

    public String getComgname() {
        return comgname;
    }

    public void setComgname(String comgname) {
        this.comgname = comgname;
    }

    public Integer getComgroup() {
        return comgroup;
    }

    public void setComgroup(Integer comgroup) {
        this.comgroup = comgroup;
    }

    public String getManagemode() {
        return managemode;
    }

    public void setManagemode(String managemode) {
        this.managemode = managemode;
    }
}
