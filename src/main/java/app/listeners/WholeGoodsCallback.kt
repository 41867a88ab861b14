/*
 * Handles the reply to a goods search from the whole fragment, choosing by the reply's code field.
 * Code 200 parses the whole reply into TempGoods and puts its data list into the search adapter.
 * Code 404 empties the list only when the fragment's mode is 1. Any other code shows the server
 * message. For 200 and 404 the empty hint is visible exactly when the adapter then holds no items.
 * A network error only shows a toast.
 */
package app.listeners

import android.view.View
import android.widget.TextView
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.yuncang.FragmentYcWhole
import cn.nornefen.yunsung.entity.TempGoods
import app.util.AppState
import app.util.ToastUtils
import org.json.JSONObject
import org.xutils.common.Callback

class WholeGoodsCallback(private val fragment: FragmentYcWhole) : Callback.CommonCallback<JSONObject> {

    override fun onSuccess(json: JSONObject?) {
        when (json!!.getInt("code")) {
            200 -> {
                // data is force-unwrapped, so a 200 reply without a data list throws here.
                val tempGoods = AppState.gson.fromJson(json.toString(), TempGoods::class.java)
                fragment.searchAdapter!!.list = tempGoods.data!!
                fragment.searchAdapter!!.notifyDataSetChanged()
                // Show the empty hint only when there are no results
                (fragment.findCachedViewById(R.id.fragmentWhole_search_emp) as TextView).visibility = if (fragment.searchAdapter!!.itemCount != 0) View.GONE else View.VISIBLE
            }
            404 -> {
                if (fragment.mode == 1) {
                    fragment.searchAdapter!!.list = arrayListOf()
                }
                // In other modes earlier results are kept: with mode 2 and three old items, a 404
                // leaves itemCount at 3, so the empty hint stays hidden.
                fragment.searchAdapter!!.notifyDataSetChanged()
                (fragment.findCachedViewById(R.id.fragmentWhole_search_emp) as TextView).visibility = if (fragment.searchAdapter!!.itemCount != 0) View.GONE else View.VISIBLE
            }
            else -> {
                fragment.showServerError(json.getString("msg"))
            }
        }
    }

    override fun onCancelled(e: Callback.CancelledException?) {}
    override fun onFinished() {}
    override fun onError(e: Throwable?, z: Boolean) {
        ToastUtils.showToast(fragment.context, 2, fragment.context!!.getString(cn.nornefen.eyunshang.R.string.netWrong))
    }
}
