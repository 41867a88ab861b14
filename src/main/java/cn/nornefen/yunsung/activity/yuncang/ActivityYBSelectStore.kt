/*
 * Loads a list of stores into a RecyclerView for the user to pick from. onCreate sets up the list,
 * the back button and the retry button, then calls loadStoreList. loadStoreList posts a request
 * with company, token and paging parameters, and replaces the adapter's whole list with the parsed
 * reply. flagL is cleared by the first successful load. While it is set, errors show the full-page
 * network error view. After that, errors only raise a toast.
 */
package cn.nornefen.yunsung.activity.yuncang

import android.os.Bundle
import android.view.View.GONE
import android.view.View.VISIBLE

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.StoreSelectAdapter
import cn.nornefen.yunsung.entity.TempStore

import app.clickhandler.SwitchClickListener
import app.sale.listeners.DispatchClickListener
import kotlinx.android.synthetic.main.activity_yunbill_store.*
import app.listeners.YBSelectStoreListener
import app.request.GoodsUtils
import app.util.AppState
import app.util.ToastUtils

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

import unnamed.CommonUtils

class ActivityYBSelectStore : ActivityBase3() {

    var storeAdapter: StoreSelectAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_yunbill_store)
        setStatusBarColor(this, R.color.colorTrans)
        setStatusBarDarkIcon(this, true)
        ybs_back.setOnClickListener(SwitchClickListener(20, this))
        ybs_rv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        itemNetWrong_retry.setOnClickListener(DispatchClickListener(20, this))
        storeAdapter = StoreSelectAdapter(context, YBSelectStoreListener(this))
        ybs_rv.adapter = storeAdapter
        loadStoreList()
    }

    fun loadStoreList() {
        showLoadingDialog()
        // The error view is hidden before each attempt while flagL is set, so a retry does not
        // leave the old error visible.
        if (flagL) itemNetWrong_view.visibility = GONE
        val temp = RequestParams(AppState.storeListUrl)
        GoodsUtils.addCompanyParam(AppState.currentUser, temp, "com")
        CommonUtils.addTokenParam(AppState.currentUser, temp, "tkn")
        // "p" and "r" come from the counter and retryLimit fields and are sent as strings.
        temp.addBodyParameter("p", counter.toString())
        temp.addBodyParameter("r", retryLimit.toString())
        x.http().post(temp, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(json: JSONObject?) {
                // When success is false, the reply's "msg" is passed to handleLoginError and the
                // list is left as it was.
                if (json!!.getBoolean("success")) {
                    flagL = false
                    // The whole reply is parsed into TempStore, and its data replaces the adapter
                    // list rather than being appended.
                    val storeEntity = AppState.gson.fromJson(json.toString(), TempStore::class.java)
                    storeAdapter!!.list = storeEntity.data!!
                    storeAdapter!!.notifyDataSetChanged()
                    // The empty view shows only when the new list has no items.
                    item_emp_view.visibility = if(storeAdapter!!.itemCount == 0) VISIBLE else GONE
                } else {
                    handleLoginError(json.getString("msg"))
                }
            }

            override fun onError(e: Throwable, isOnCallback: Boolean) {
                if (flagL) {
                    itemNetWrong_view.visibility = VISIBLE
                } else {
                    ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
                }
            }

            override fun onCancelled(e: Callback.CancelledException) {}

            // The loading dialog opened at the start of loadStoreList is dismissed here, whichever
            // callback ran before.
            override fun onFinished() {
                dismissLoadingDialog()
            }
        })
    }
}
