/*
 * Links WholeManagerAdapter item events and list refresh to ActivityWholeManager. Editing returns
 * the chosen item with result code 1 and closes the screen. Deleting posts the company and item ID
 * to AppState.ystockoutDeleteUrl, and WholeManagerCallback reloads the orders on success. Refresh
 * and load-more change counter before calling loadOrders.
 */
package app.listeners

import android.content.Intent
import app.refresh.ItemClickListener
import app.util.AppState
import cn.nornefen.yunsung.activity.adapter.WholeManagerAdapter
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeManager
import org.xutils.http.RequestParams
import org.xutils.x

class WholeManagerItemListener(private val activity: ActivityWholeManager):
    ItemClickListener, WholeManagerAdapter.WholeManagerListener {

    override fun onItemEdit(position: Int) {
        val it = Intent()
        it.putExtra("data", activity.adapter!!.items[position])
        activity.setResult(1, it)
        activity.onBackPressed()
    }

    override fun onItemDelete(position: Int) {
        val item = activity.adapter!!.items[position]
        RequestParams(AppState.ystockoutDeleteUrl).apply {
            addBodyParameter("Company", AppState.currentUser!!.company.toString())
            addBodyParameter("ID", item.id.toString())
            x.http().post(this, WholeManagerCallback(activity))
        }
    }

    override fun onRefresh() {
        activity.run {
            counter = 1
            loadOrders(true, false)
        }
    }

    override fun onLoadMore() {
        activity.run {
            // counter is raised before loadOrders(false, true) so the load uses the next value;
            // onRefresh sets it back to 1 instead.
            counter++
            loadOrders(false, true)
        }
    }
}
