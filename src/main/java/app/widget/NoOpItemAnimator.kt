package app.widget

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

/**
 * 纯空方法的ItemAnimator
 */
class NoOpItemAnimator : SimpleItemAnimator() {
	/**
	 * Every override is empty and each Boolean one returns false, so this animator keeps no state
	 * and schedules no work.
	 */
	override fun endAnimation(item: RecyclerView.ViewHolder) {}
	override fun endAnimations() {}
	override fun isRunning(): Boolean = false
	override fun runPendingAnimations() {}
	override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean = false
	override fun animateChange(oldHolder: RecyclerView.ViewHolder, newHolder: RecyclerView.ViewHolder, fromLeft: Int, fromTop: Int, toLeft: Int, toTop: Int): Boolean = false
	override fun animateMove(holder: RecyclerView.ViewHolder, fromX: Int, fromY: Int, toX: Int, toY: Int): Boolean = false
	override fun animateRemove(holder: RecyclerView.ViewHolder): Boolean = false

}
