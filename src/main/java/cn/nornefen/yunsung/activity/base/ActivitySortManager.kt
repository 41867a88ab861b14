/*
 * Shows sorts in three stacked lists, one adapter per level, and loads the top level from the
 * server. onResume checks the current user's codes with containsSplit and either shows a
 * no-permission state, leaves the screen, or calls loadTopSorts. loadTopSorts posts the request
 * through xUtils. On success it refills the first adapter, hides the second and third panels and
 * shows the empty view when nothing came back. Because onResume runs every time the screen comes
 * to the foreground, the top level is fetched again each time.
 */
package cn.nornefen.yunsung.activity.base

import unnamed.CommonUtils
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.GoodsGroupAdapter
import cn.nornefen.yunsung.entity.SortEntity
import cn.nornefen.yunsung.entity.TempSort
import org.json.JSONObject
import org.xutils.common.Callback
import unnamed.CommonUtils.addTokenParameter
import unnamed.CommonUtils.containsSplit
import org.xutils.http.RequestParams
import org.xutils.x
import app.util.AppState
import app.util.ToastUtils

class ActivitySortManager : ActivityBase3() {

    var currentSort: SortEntity? = null
    var pendingSort: SortEntity? = null
    var levelOneAdapter: GoodsGroupAdapter? = null
    var levelTwoAdapter: GoodsGroupAdapter? = null
    var levelThreeAdapter: GoodsGroupAdapter? = null

    /**
     * Needs AppState.currentUser and AppState.storeSetting to be non-null, because both are
     * dereferenced with !!.
     */
    fun loadTopSorts() {
        showLoadingDialog()
        // Hides any earlier error view so that a retry starts from a clean screen.
        findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.GONE
        RequestParams(AppState.sortRecordsUrl).apply {
            addTokenParameter(AppState.currentUser, this, "tkn")
            addBodyParameter("com",   "${AppState.currentUser!!.company}")
            addBodyParameter("t",     "TopSort")
            addBodyParameter("cgid",  "${AppState.storeSetting!!.comgroup}")
            addBodyParameter("lt",    "1")
        }.also { rp ->
            x.http().post(rp, object : Callback.CommonCallback<JSONObject> {
                override fun onCancelled(cex: Callback.CancelledException) {}
                // Depending on flagL, a failure shows the full-screen error view with its retry
                // button or only a toast.
                override fun onError(ex: Throwable, isOnCallback: Boolean) {
                    if (flagL) {
                        findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.VISIBLE
                    } else {
                        ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
                    }
                }
                override fun onSuccess(response: JSONObject?) {
                    if (response!!.getBoolean("success")) {
                        // The whole response is parsed as TempSort, and its data list replaces the
                        // first level's items. A null data list throws here.
                        levelOneAdapter!!.items = AppState.gson.fromJson(response.toString(), TempSort::class.java).data!!
                        levelOneAdapter!!.notifyDataSetChanged()
                        // Closes the second and third panels and the backdrop, so after a reload
                        // only the first level is visible.
                        findViewById<RelativeLayout>(R.id.sortManager_v2).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.sortManager_v3).visibility = View.GONE
                        findViewById<View>(R.id.bg1).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.item_emp_view).visibility = if (levelOneAdapter!!.itemCount == 0) View.VISIBLE else View.GONE
                    } else handleLoginError(response.getString("msg"))
                }
                // Runs after success or error, so the loading dialog opened in loadTopSorts is
                // always closed.
                override fun onFinished() {
                    dismissLoadingDialog()
                }
            })
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_sort_manager)
        setStatusBarColor(this, R.color.colorHead)
        setStatusBarDarkIcon(this, true)

        findViewById<AppCompatImageView>(R.id.sortManager_back).setOnClickListener(SortManagerClickListener(this, 0))
        findViewById<TextView>(R.id.itemNetWrong_retry).setOnClickListener(SortManagerClickListener2(this, 0))
        findViewById<AppCompatImageView>(R.id.sortManager_add).setOnClickListener(SortManagerClickListener(this, 1))

        // The level strings "1" to "3" go to the adapters, and each level gets its own item
        // listener.
        levelOneAdapter   = GoodsGroupAdapter(context, "1", SortManagerItemListener(this))
        levelTwoAdapter   = GoodsGroupAdapter(context, "2", SortAdapterListener(this))
        levelThreeAdapter = GoodsGroupAdapter(context, "3", SortManagerEditListener(this))

        findViewById<RecyclerView>(R.id.sortManager_rv1).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.sortManager_rv1).adapter = levelOneAdapter
        findViewById<RecyclerView>(R.id.sortManager_rv2).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.sortManager_rv2).adapter = levelTwoAdapter
        findViewById<RecyclerView>(R.id.sortManager_rv3).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.sortManager_rv3).adapter = levelThreeAdapter

        findViewById<View>(R.id.bg1).setOnClickListener(SortManagerClickListener2(this, 1))
        findViewById<View>(R.id.bg2).setOnClickListener(SortManagerClickListener(this, 2))

        setupFloatButton()
    }

    override fun onResume() {
        super.onResume()
        // The user must pass this code check to stay on the screen at all. Two further codes
        // decide whether the add button shows and whether the list loads.
        if (containsSplit(AppState.currentUser, "506")) {
            findViewById<AppCompatImageView>(R.id.sortManager_add).apply {
                visibility = if (containsSplit(AppState.currentUser, "553")) View.VISIBLE else View.GONE
            }
            if (containsSplit(AppState.currentUser, "555")) {
                // The empty view is hidden and its text reset before loading. If the load returns
                // zero items, the view then shows noData rather than a leftover no-permission
                // text.
                findViewById<RelativeLayout>(R.id.item_emp_view).visibility = View.GONE
                findViewById<TextView>(R.id.item_emp_tv).text = context.getString(R.string.noData)
                loadTopSorts()
            } else {
                findViewById<RelativeLayout>(R.id.item_emp_view).visibility = View.VISIBLE
                findViewById<TextView>(R.id.item_emp_tv).text = context.getString(R.string.noPermission)
            }
        } else {
            ToastUtils.showResultToast(context, 10, 0, "没有权限")
            // The user fails the first check, so a toast is shown and the screen closes
            // immediately.
            onBackPressed()
        }
    }
}
