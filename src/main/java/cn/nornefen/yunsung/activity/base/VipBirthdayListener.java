/*
 * Reacts to a row tap in the member birthday list by asking the activity to refresh its selection
 * state; the tapped entity passed in is not used here.
 */
package cn.nornefen.yunsung.activity.base;

import cn.nornefen.yunsung.activity.adapter.BirthdayAdapter;
import cn.nornefen.yunsung.entity.VipEntity;

/**
 * ActivityVipBirthday 中 BirthdayAdapter 的 OnBirthdayListener 实现
 */
public final class VipBirthdayListener implements BirthdayAdapter.OnBirthdayListener {

    @Override
    public void onItemClick(VipEntity vipEntity) {
        ((ActivityVipBirthday) this.activity).updateSelectionState();
    }

    public final ActivityVipBirthday activity;

    public VipBirthdayListener(ActivityVipBirthday activity) {
        this.activity = activity;
    }
}
