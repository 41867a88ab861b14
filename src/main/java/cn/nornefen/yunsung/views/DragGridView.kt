/*
 * A GridView where a long press marks a cell as dragged and dims it. While a cell is marked, the
 * grid takes every touch from its children. On each move over another cell, it asks a ToolsAdapter
 * to swap the two and reports the pair to onItemChangeListener. Release or cancel restores full
 * alpha on the children and clears the mark.
 */
package cn.nornefen.yunsung.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.AdapterView
import android.widget.GridView
import app.adapter.ToolsAdapter

/**
 * 可长按拖动换位的宫格：长按一格后拖到另一格上，两格的工具换位（由 ToolsAdapter 保存新顺序），
 * 并通知 onItemChangeListener。
 */
class DragGridView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.gridViewStyle
) : GridView(context, attrs, defStyleAttr) {

    interface OnItemChangeListener {
        fun onChange(from: Int, to: Int) {}
    }

    var onItemChangeListener: OnItemChangeListener? = null
    private var dragPosition = AdapterView.INVALID_POSITION

    init {
        setOnItemLongClickListener { _, view, position, _ ->
            dragPosition = position
            view.alpha = 0.6f
            true
        }
    }

    /**
     * Once a drag starts, moves go to onTouchEvent instead of to the touched cell.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
        dragPosition != AdapterView.INVALID_POSITION || super.onInterceptTouchEvent(ev)

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (dragPosition == AdapterView.INVALID_POSITION) return super.onTouchEvent(ev)
        when (ev.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                val target = pointToPosition(ev.x.toInt(), ev.y.toInt())
                if (target != AdapterView.INVALID_POSITION && target != dragPosition) {
                    (adapter as? ToolsAdapter)?.swap(dragPosition, target)
                    onItemChangeListener?.onChange(dragPosition, target)
                    // The dragged item now sits at target, so dragging from 2 over 3 and then 4
                    // swaps 2↔3 and then 3↔4.
                    dragPosition = target
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                for (i in 0 until childCount) getChildAt(i).alpha = 1f
                dragPosition = AdapterView.INVALID_POSITION
                (adapter as? ToolsAdapter)?.notifyDataSetChanged()
            }
        }
        return true
    }
}
