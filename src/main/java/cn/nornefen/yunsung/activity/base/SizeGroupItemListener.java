/*
 * Handles the two row actions of the size group manager list: edit opens the size group edit
 * screen for a result, passing the group under "data" with request code 3344, and view shows the
 * group's sizes in a confirm dialog.
 */
package cn.nornefen.yunsung.activity.base;

import android.content.Intent;

import app.util.TipDialogs;

import cn.nornefen.yunsung.activity.adapter.BrandAdapter4;
import cn.nornefen.yunsung.entity.SizeGroup;

/**
 * ActivitySizeGroupManager 中 BrandAdapter4 的回调实现
 */
public final class SizeGroupItemListener implements BrandAdapter4.BrandCallback {

    @Override // BrandAdapter4.BrandCallback
    public void editGroup(SizeGroup group) {
        Intent intent = new Intent(
                ((ActivitySizeGroupManager) this.manager).getContext(), ActivitySizeGroupEdit.class);
        // Request code 3344 is the value the manager's onActivityResult must check to act on the
        // finished edit.
        intent.putExtra("data", group);
        ((ActivitySizeGroupManager) this.manager).startActivityForResult(intent, 3344);
    }

    @Override // BrandAdapter4.BrandCallback
    public void showSizes(SizeGroup group) {
        // Only displays the text from getSizes; nothing from this dialog is passed back to the
        // manager.
        TipDialogs.showConfirm(
                ((ActivitySizeGroupManager) this.manager).getContext(),
                group.getSizes(),
                null);
    }

    public final ActivitySizeGroupManager manager;

    public SizeGroupItemListener(ActivitySizeGroupManager manager) {
        this.manager = manager;
    }
}
