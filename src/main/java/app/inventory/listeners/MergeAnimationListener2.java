/*
 * Reverse of MergeAnimationListener for AtyInventoryMerge: animation start posts
 * MergeVisibilityTask code 1 and animation end posts MergeHiddenRunnable code 1 on the UI thread;
 * repeat callbacks are ignored.
 */
package app.inventory.listeners;

import android.view.animation.Animation;

import cn.nornefen.yunsung.activity.inventory.AtyInventoryMerge;

public final class MergeAnimationListener2 implements Animation.AnimationListener {
    public final AtyInventoryMerge merge;

    public MergeAnimationListener2(AtyInventoryMerge merge) {
        this.merge = merge;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        merge.runOnUiThread(new MergeHiddenRunnable(merge, 1));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
        merge.runOnUiThread(new MergeVisibilityTask(merge, 1));
    }
}
