/*
 * Wraps one ArrayList of MessageEntity objects in a data field, which starts null until set.
 */
package cn.nornefen.yunsung.entity;

import java.util.ArrayList;

public final class TempMessage {
    private ArrayList<MessageEntity> data;

    public ArrayList<MessageEntity> getData() {
        return data;
    }

    public void setData(ArrayList<MessageEntity> data) {
        this.data = data;
    }

}
