/*
 * Shows a list of store records fetched from the server, behind a permission check on the current
 * user. On every resume, onResume looks for the "578" entry and either loads the list behind a
 * loading dialog or leaves the screen. A swipe-down reloads through the same fetchStores path
 * without the dialog. StoreTimeCallback fills the adapter created in onCreate from the JSON reply
 * and clears whichever progress indicator the request started.
 */
package cn.nornefen.yunsung.activity.base

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.StoreAdapter3
import cn.nornefen.yunsung.entity.TempStore
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x
import unnamed.CommonUtils
import app.util.AppState
import app.util.ToastUtils

class ActivityStoreTime : ActivityBase3() {

    /**
     * Created in onCreate and read with !! by StoreTimeCallback. Requests must therefore start
     * only after onCreate, which onResume guarantees.
     */
    var adapter: StoreAdapter3? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_time)

        setStatusBarDarkIcon(this, true)
        setStatusBarColor(this, R.color.colorHead)

        findViewById<TextView>(R.id.item_emp_tv).text = context.getString(R.string.noData)
        findViewById<AppCompatImageView>(R.id.storeTime_back).setOnClickListener { onBackPressed() }
        findViewById<SwipeRefreshLayout>(R.id.store_time_sl).setOnRefreshListener { fetchStores(true) }

        findViewById<RecyclerView>(R.id.store_time_rv).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        adapter = StoreAdapter3(context)
        findViewById<RecyclerView>(R.id.store_time_rv).adapter = adapter

        setupFloatButton()
    }

    /**
     * refresh picks the progress indicator: false shows the loading dialog, true relies on the
     * swipe spinner. The network error view is hidden first so an earlier failure does not stay
     * over new results. AppState.currentUser must be set, because its token and company are read
     * with !!.
     */
    fun fetchStores(refresh: Boolean) {
        if (!refresh) {
            showLoadingDialog()
        }
        findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.GONE
        val params = RequestParams(AppState.storeRecordsUrl)
        params.addBodyParameter("tkn", AppState.currentUser!!.token)
        params.addBodyParameter("com", "" + AppState.currentUser!!.company)
        params.addBodyParameter("lt", "4")
        x.http().post(params, StoreTimeCallback(refresh, this))
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to this screen always reloads. A user without the
        // entry gets a toast and is sent back.
        if (CommonUtils.containsSplit(AppState.currentUser, "578")) {
            fetchStores(false)
        } else {
            ToastUtils.showResultToast(context, 10, 0, "没有权限")
            onBackPressed()
        }
    }

    class StoreTimeCallback(private val refresh: Boolean, time: ActivityStoreTime) : Callback.CommonCallback<JSONObject> {

        private val time = time

        override fun onSuccess(result: JSONObject?) {
            if (result!!.getBoolean("success")) {
                val temp = AppState.gson.fromJson(result.toString(), TempStore::class.java) as TempStore
                val adapter = time.adapter
                adapter!!.stores = temp.data!!
                adapter.notifyDataSetChanged()
                // The placeholder shows only when the adapter has no rows after the replacement;
                // for example, data of [] gives itemCount 0 and a visible placeholder.
                time.findViewById<RelativeLayout>(R.id.item_emp_view).visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
            } else {
                time.handleLoginError(result.getString("msg"))
            }
        }

        override fun onCancelled(cex: Callback.CancelledException?) {}

        override fun onError(ex: Throwable?, isOnCallback: Boolean) {
            if (time.flagL) {
                time.findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.VISIBLE
            } else {
                ToastUtils.showToast(time.context, 2, time.context.getString(R.string.netWrong))
            }
        }

        /**
         * refresh is the value fetchStores was called with, so this clears the indicator that
         * request actually started.
         */
        override fun onFinished() {
            if (refresh) {
                time.findViewById<SwipeRefreshLayout>(R.id.store_time_sl).isRefreshing = false
            } else {
                time.dismissLoadingDialog()
            }
        }
    }
}
