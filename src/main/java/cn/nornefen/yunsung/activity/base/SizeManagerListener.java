/*
 * Opens the size edit screen for a tapped size in the manager list, passing the entity under
 * "data" and waiting for a result with request code 3344.
 */
package cn.nornefen.yunsung.activity.base;

import android.content.Intent;

import cn.nornefen.yunsung.activity.adapter.SizeAdapter;
import cn.nornefen.yunsung.entity.SizeEntity;

/**
 * ActivitySizeManager 中 SizeAdapter 的 OnSizeClickListener 实现
 */
public final class SizeManagerListener implements SizeAdapter.OnSizeClickListener {

    @Override
    public void onSizeClick(SizeEntity entity) {
        Intent intent = new Intent(
                ((ActivitySizeManager) this.activity).getContext(),
                ActivitySizeEdit.class);
        // The size group manager uses the same code 3344, but results return only to the activity
        // that started the request, so the two do not clash.
        intent.putExtra("data", entity);
        ((ActivitySizeManager) this.activity).startActivityForResult(intent, 3344);
    }

    public final ActivitySizeManager activity;

    public SizeManagerListener(ActivitySizeManager activity) {
        this.activity = activity;
    }
}
