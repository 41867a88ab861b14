/*
 * Handles the server reply for ActivitySelectSortAll.loadGroups. On success it builds three
 * sections from the "Top", "Sec" and "Sub" arrays of "data", in that order, and shows them. On
 * failure it either shows the retry view or a toast, depending on whether any load has succeeded.
 * In every case it stops the progress indicator chosen by isRefresh.
 */
package cn.nornefen.yunsung.activity.base

import android.view.View

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.SortEntity
import cn.nornefen.yunsung.entity.SortEntityMap

import kotlinx.android.synthetic.main.activity_select_sortall.*

import org.json.JSONObject
import org.xutils.common.Callback

import app.util.ToastUtils

class SortLoadCallback(
    private val isRefresh: Boolean,
    private val activity: ActivitySelectSortAll):
    Callback.CommonCallback<JSONObject> {

    override fun onSuccess(result: JSONObject) {
        if (result.getBoolean("success")) {
            activity.run {
                isFirstLoad = false
                // groupList is replaced on each success, so a reload never appends to old
                // sections.
                groupList = ArrayList<SortEntityMap>()

                val data = result.getJSONObject("data")

                val list = ArrayList<SortEntity>()
                // getJSONArray throws if the key is absent, so all three arrays must be present in
                // "data".
                val array = data.getJSONArray("Top")
                for (i in 0 until array.length()) {
                    val t = SortEntity()
                    // Each entry is copied into a fresh SortEntity through setJsonObject.
                    t.setJsonObject(array.getJSONObject(i))
                    list.add(t)
                }
                groupList!!.add(SortEntityMap("一级种类", list))

                val list2 = ArrayList<SortEntity>()
                val array2 = data.getJSONArray("Sec")
                for (i in 0 until array2.length()) {
                    val t = SortEntity()
                    t.setJsonObject(array2.getJSONObject(i))
                    list2.add(t)
                }
                groupList!!.add(SortEntityMap("二级种类", list2))


                val list4 = ArrayList<SortEntity>()
                val array4 = data.getJSONArray("Sub")
                for (i in 0 until array4.length()) {
                    val t = SortEntity()
                    t.setJsonObject(array4.getJSONObject(i))
                    list4.add(t)
                }
                groupList!!.add(SortEntityMap("三级种类", list4))

                // The adapter gets the whole new groupList; the local search filter is not
                // reapplied here.
                adapter!!.list = groupList!!
                adapter!!.notifyDataSetChanged()
            }
        } else {
            if (result.getBoolean("success")) return
            // A reply with success false is passed on with its "msg".
            activity.handleLoginError(result.getString("msg"))
        }
    }
    override fun onCancelled(cex: Callback.CancelledException) {}
    override fun onError(ex: Throwable, isOnCallback: Boolean) {
        // The retry view only appears before the first success; later failures keep the shown list
        // and only toast.
        if (activity.isFirstLoad) {
            activity.itemNetWrong_view.visibility = View.VISIBLE
        } else ToastUtils.showToast(activity.context, 2, activity.context.getString(R.string.netWrong))
    }
    override fun onFinished() {
        // isRefresh matches how loadGroups started, so only the indicator it opened is stopped.
        if (isRefresh) activity.ssa_sl.isRefreshing = false else activity.dismissLoadingDialog()
    }

}
