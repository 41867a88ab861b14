/*
 * Wraps one list of PromEntity objects in a field named prom rather than data, which starts null.
 */
package cn.nornefen.yunsung.entity;

import java.util.ArrayList;

public final class TempProm {

    public TempProm() {  }

    private ArrayList<PromEntity> prom;

    public ArrayList<PromEntity> getProm() {
        return prom;
    }

    public void setProm(ArrayList<PromEntity> prom) {
        this.prom = prom;
    }

}
