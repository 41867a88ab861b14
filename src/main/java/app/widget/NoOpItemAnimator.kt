package app.widget

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.a0_2

/**
 * 纯空方法的ItemAnimator
 */
class NoOpItemAnimator : a0_2() {
	/**
	 * Every override is empty and each Boolean one returns false, so this animator keeps no state
	 * and schedules no work.
	 */
	override fun i(item: RecyclerView.ViewHolder) {}
	override fun j() {}
	override fun k(): Boolean = false
	override fun l() {}
	override fun m(holder: RecyclerView.ViewHolder): Boolean = false
	override fun n(oldHolder: RecyclerView.ViewHolder, newHolder: RecyclerView.ViewHolder, fromLeft: Int, fromTop: Int, toLeft: Int, toTop: Int): Boolean = false
	override fun o(holder: RecyclerView.ViewHolder, fromX: Int, fromY: Int, toX: Int, toY: Int): Boolean = false
	override fun p(holder: RecyclerView.ViewHolder): Boolean = false

}
