package cn.nornefen.yunsung.activity.base

import android.view.View

/** Shows the view (UiUpdateTask, SortAdapterListener). */
fun View.visible() {
    visibility = View.VISIBLE
}

/** Removes the view from the layout (UiUpdateTask, SortAdapterListener). */
fun View.gone() {
    visibility = View.GONE
}
