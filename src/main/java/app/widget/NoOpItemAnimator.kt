package app.widget

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

/**
 * 纯空方法的ItemAnimator
 */
class NoOpItemAnimator : SimpleItemAnimator() {
	/**
	 * Each Boolean override returns false and reports its change finished at once, so this
	 * animator keeps no state and schedules no work, and the list still lets go of removed rows.
	 */
	override fun endAnimation(item: RecyclerView.ViewHolder) {}
	override fun endAnimations() {}
	override fun isRunning(): Boolean = false
	override fun runPendingAnimations() {}
	override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean { dispatchAddFinished(holder); return false }
	override fun animateChange(oldHolder: RecyclerView.ViewHolder, newHolder: RecyclerView.ViewHolder, fromLeft: Int, fromTop: Int, toLeft: Int, toTop: Int): Boolean {
		dispatchChangeFinished(oldHolder, true)
		if (newHolder !== oldHolder) dispatchChangeFinished(newHolder, false)
		return false
	}
	override fun animateMove(holder: RecyclerView.ViewHolder, fromX: Int, fromY: Int, toX: Int, toY: Int): Boolean { dispatchMoveFinished(holder); return false }
	override fun animateRemove(holder: RecyclerView.ViewHolder): Boolean { dispatchRemoveFinished(holder); return false }

}
