/*
 * Returns the tapped size group to whoever opened the size group picker: it is put in a result
 * intent under "data" with result code 22, and the picker then closes itself.
 */
package cn.nornefen.yunsung.activity.base;

import android.content.Intent;

import cn.nornefen.yunsung.activity.adapter.SizeGroupAdapter;
import cn.nornefen.yunsung.entity.SizeGroup;

/**
 * ActivitySelectSizeGroup 中 SizeGroupAdapter 的 OnSizeGroupListener 实现
 */
public final class SelectSizeGroupListener implements SizeGroupAdapter.OnSizeGroupListener {

    @Override
    public void onSelect(SizeGroup group) {
        Intent data = new Intent();
        // setResult on the next line must run before onBackPressed finishes the activity; set
        // afterwards, the caller would not receive this intent.
        data.putExtra("data", group);
        ((ActivitySelectSizeGroup) this.activity).setResult(22, data);
        ((ActivitySelectSizeGroup) this.activity).onBackPressed();
    }

    public final ActivitySelectSizeGroup activity;

    public SelectSizeGroupListener(ActivitySelectSizeGroup activity) {
        this.activity = activity;
    }
}
