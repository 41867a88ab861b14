/*
 * Serializable pairing of a group name with a list of SortEntity objects, set either together by
 * the two-argument constructor or separately by the setters.
 */
package cn.nornefen.yunsung.entity;

import java.io.Serializable;
import java.util.ArrayList;

public final class SortEntityMap  implements Serializable {

    public SortEntityMap() { }

    public SortEntityMap(String groupName, ArrayList<SortEntity> sortList) {
        this.groupName = groupName;
        this.sortList = sortList;
    }

    private String groupName;
    private ArrayList<SortEntity> sortList;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Returns the stored list itself, so changes made through the returned reference show up in
     * this object.
     */
    public ArrayList<SortEntity> getSortList() {
        return sortList;
    }

    public void setSortList(ArrayList<SortEntity> sortList) {
        this.sortList = sortList;
    }
}
