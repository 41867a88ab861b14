/*
 * Watches for scrolling to stop at the end of the list and then raises a loading flag. Both
 * constructors register the same scroll listener. The flag stays set until setLoading(false) is
 * called, so later stops at the end do not trigger again until then.
 */
package cn.nornefen.yunsung.views

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class MyLoadMoreRecycleView : RecyclerView {
    private var loading = false

    interface LoadMoreListener {

    }

    var loadMore: LoadMoreListener?
        get() = null
        set(v) {}

    constructor(context: Context) : super(context) {
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    var isEnd = false
                    // The cast requires a LinearLayoutManager or a subclass to be attached; any
                    // other layout manager throws here.
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                    val totalItemCount = layoutManager.itemCount
                    val visibleItem = layoutManager.childCount
                    // End means the final item is visible, at least one child is laid out, and the
                    // list has more items than children: 20 items with 8 children qualifies once
                    // position 19 shows, while 10 items that all fit on screen never do.
                    if (visibleItem > 0 && lastVisibleItem > totalItemCount - 2 && totalItemCount > visibleItem) {
                        isEnd = true
                    }
                    if (isEnd && !loading) {
                        setLoading(true)
                        loadMore?.let {

                        }
                    }
                }
            }
        })
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    var isEnd = false
                    // Same end-of-list check as the single-argument constructor; this constructor
                    // is the one used when the view is inflated from XML.
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                    val totalItemCount = layoutManager.itemCount
                    val visibleItem = layoutManager.childCount
                    if (visibleItem > 0 && lastVisibleItem > totalItemCount - 2 && totalItemCount > visibleItem) {
                        isEnd = true
                    }
                    if (isEnd && !loading) {
                        setLoading(true)
                        loadMore?.let {

                        }
                    }
                }
            }
        })
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    fun setOnLoadMoreList(loadMore: LoadMoreListener) {
    }
}
