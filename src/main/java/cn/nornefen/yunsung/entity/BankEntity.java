/*
 * Serializable pair of a bk string and a name; no constructor sets them, so both stay null until
 * their setters run.
 */
package cn.nornefen.yunsung.entity;

import java.io.Serializable;

public final class BankEntity implements Serializable {

    private String bk;
    private String name;

    public String getBk() {
        return bk;
    }

    public String getName() {
        return name;
    }

    public void setBk(String value) {
        this.bk = value;
    }

    public void setName(String value) {
        this.name = value;
    }
}
