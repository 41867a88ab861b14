/*
 * Wraps one ArrayList of User objects in a data field, stored and returned by reference.
 */
package cn.nornefen.yunsung.entity;

import java.util.ArrayList;

public final  class TempUser  {
    private ArrayList<User> data;

    public ArrayList<User> getData() {
        return data;
    }

    public void setData(ArrayList<User> data) {
        this.data = data;
    }
}
