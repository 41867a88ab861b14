/*
 * Keeps a header label showing the group of the topmost visible row, looked up by position in the
 * fragment's adapter groups on every scroll event.
 */
package app.callback

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.yunsung.R

class HomeGroupScrollListener(private val fragment: MessageFragment) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val position = layoutManager.findFirstVisibleItemPosition()
        // A position of -1 (nothing visible), an index past the list or a null name returns early
        // and leaves the label as it was.
        val groupName = fragment.adapter!!.groups.getOrNull(position)?.groupName ?: return
        (fragment.findCachedViewById(R.id.fragmentMessage_tv) as TextView).text = groupName
    }
}
