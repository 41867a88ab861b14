/*
 * Animation listener for AtyInventoryMerge: start posts MergeHiddenRunnable code 0 and end posts
 * MergeVisibilityTask code 0, both through runOnUiThread; MergeAnimationListener2 swaps the two
 * classes and uses code 1.
 */
package app.inventory.listeners;

import android.view.animation.Animation;

import cn.nornefen.yunsung.activity.inventory.AtyInventoryMerge;

public final class MergeAnimationListener implements Animation.AnimationListener {
    public final AtyInventoryMerge merge;

    public MergeAnimationListener(AtyInventoryMerge merge) {
        this.merge = merge;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        merge.runOnUiThread(new MergeVisibilityTask(merge, 0));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
        merge.runOnUiThread(new MergeHiddenRunnable(merge, 0));
    }
}
