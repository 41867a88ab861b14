/*
 * Pairs a group name with the list of AppSetting entries that belong to it.
 */
package cn.nornefen.yunsung.entity;

import java.util.ArrayList;

public final class AppSettingMap {

    private String groupName;
    private ArrayList<AppSetting> appList;

    /**
     * Leaves both fields null, so getAppList returns null until a list is supplied.
     */
    public AppSettingMap() {

    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show here.
     */
    public AppSettingMap(String groupName, ArrayList<AppSetting> appList) {
        this.groupName = groupName;
        this.appList = appList;
    }

    public ArrayList<AppSetting> getAppList() {
        return appList;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setAppList(ArrayList<AppSetting> appList) {
        this.appList = appList;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
