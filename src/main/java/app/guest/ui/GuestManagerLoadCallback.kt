/*
 * Receives the guest search response, parses it into TempSupplier, and fills
 * manager.searchAdapter. The constructor flags say which pull-to-refresh indicator to stop when
 * the request ends. manager.counter decides whether the new page replaces the list or extends it.
 */
package app.guest.ui

import android.view.View
import android.widget.RelativeLayout
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.whole.guest.ActivityWholeGuestManager
import cn.nornefen.yunsung.entity.TempSupplier
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout
import org.json.JSONObject
import org.xutils.common.Callback
import app.util.AppState

class GuestManagerLoadCallback(
    val manager: ActivityWholeGuestManager,
    val isRefresh: Boolean,
    val isLoadMore: Boolean
) : Callback.CommonCallback<JSONObject> {

    /**
     * Cancellation and errors leave the list unchanged; only onFinished stops the indicator.
     */
    override fun onCancelled(cex: Callback.CancelledException?) {}

    override fun onError(ex: Throwable?, isOnCallback: Boolean) {}

    override fun onFinished() {
        if (isRefresh) {
            manager.findViewById<PullToRefreshLayout>(R.id.wgm_searchPl).finishRefresh()
        } else if (isLoadMore) {
            manager.findViewById<PullToRefreshLayout>(R.id.wgm_searchPl).finishLoadMore()
        }
    }

    override fun onSuccess(result: JSONObject?) {
        val success = result!!.getBoolean("success")
        if (success) {
            val gson = AppState.gson
            val temps = gson.fromJson(
                result.toString(),
                TempSupplier::class.java
            ) as TempSupplier
            val array = temps.data
            // Counter 0, as set by refresh, replaces the list; after two loadMore calls the
            // counter is 2 and the page is appended.
            if (manager.counter == 0) {
                manager.searchAdapter!!.suppliers = array!!
            } else {
                manager.searchAdapter!!.suppliers.addAll(array!!)
            }
            manager.searchAdapter!!.notifyDataSetChanged()
            // The empty view shows only when the adapter ends up with zero items.
            manager.findViewById<RelativeLayout>(R.id.item_emp_view).visibility =
                if (manager.searchAdapter!!.itemCount == 0) View.VISIBLE else View.GONE
        } else if (!success) {
            manager.handleLoginError(result.getString("msg"))
        }
    }
}
