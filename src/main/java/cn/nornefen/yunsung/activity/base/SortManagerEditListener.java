/*
 * Forwards sub-category actions from a GoodsGroupAdapter. Selecting a SortEntity opens
 * ActivitySortEdit in edit mode and passes the entity as "data", "SubSort" as "t" and isEdit true.
 */
package cn.nornefen.yunsung.activity.base;

import android.content.Intent;

import cn.nornefen.yunsung.activity.adapter.GoodsGroupAdapter;
import cn.nornefen.yunsung.entity.SortEntity;

/**
 * 类目管理页面 - 子类目的回调转发类
 */
public final class SortManagerEditListener implements GoodsGroupAdapter.GoodsGroupListener {
    
    public final ActivitySortManager outer;
    
    public SortManagerEditListener(ActivitySortManager outer) {
        this.outer = outer;
    }
    
    @Override
    public void onEdit(SortEntity item) {
    
    }
    
    @Override
    public void onSelect(SortEntity item) {
        Intent intent = new Intent(outer.getContext(), ActivitySortEdit.class);
        intent.putExtra("data", item);
        intent.putExtra("t", "SubSort");
        intent.putExtra("isEdit", true);
        // The editor's result returns to the sort manager under request code 3344.
        outer.startActivityForResult(intent, 3344);
    }
}
