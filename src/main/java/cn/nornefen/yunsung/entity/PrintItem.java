/*
 * Holds one named print option with a checked flag and a define flag.
 */
package cn.nornefen.yunsung.entity;

import java.io.Serializable;

public final class PrintItem implements Serializable {

    private String name;
    private boolean isCheck;
    private boolean isDefine;

    /**
     * Starts checked, with isDefine false and name null.
     */
    public PrintItem() {
        this.isCheck = true;
    }

    public PrintItem(String name, boolean isCheck, boolean isDefine) {
        this.name = name;
        this.isDefine = isDefine;
        this.isCheck = isCheck;
    }

    public String getName() {
        return name;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public boolean isDefine() {
        return isDefine;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public void setDefine(boolean isDefine) {
        this.isDefine = isDefine;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Joins the name and the checked flag with "---": a name of "Total" that is checked gives
        // "Total---true", and an unset name prints as "null---true".
        return name + "---" + isCheck;
    }
}
