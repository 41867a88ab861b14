/*
 * Sends the chosen category entity back from the sort picker: it goes into a fresh result intent
 * under "data" with result code 2, after which the picker closes through onBackPressed.
 */
package cn.nornefen.yunsung.activity.base;

import android.content.Intent;

import cn.nornefen.yunsung.activity.adapter.GroupSelectAdapter;
import cn.nornefen.yunsung.entity.SortEntity;

/**
 * ActivitySelectSort 中 GroupSelectAdapter 的 OnGroupSelectListener 实现
 */
public final class SelectSortListener implements GroupSelectAdapter.OnGroupSelectListener {

    @Override
    public void onSelect(SortEntity entity) {
        Intent data = new Intent();
        // The result is set before closing, because once the activity finishes, the caller has
        // already been handed whatever result was set by then.
        data.putExtra("data", entity);
        ((ActivitySelectSort) this.activity).setResult(2, data);
        ((ActivitySelectSort) this.activity).onBackPressed();
    }

    public final ActivitySelectSort activity;

    public SelectSortListener(ActivitySelectSort activity) {
        this.activity = activity;
    }
}
