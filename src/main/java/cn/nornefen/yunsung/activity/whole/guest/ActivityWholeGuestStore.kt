/*
 * Lists the shops of one customer, who arrives as a SupplierEntity under the "data" extra, in a
 * swipe-menu list with a search box and pull-to-refresh. loadStores posts the customer's company
 * and id plus the search text to AppState.customerSListUrl, then replaces the adapter's items with
 * the returned "data" array and toggles the empty view. Its flag decides whether a loading dialog
 * or the refresh spinner marks progress. Coming back from request 111 or 112 with result code 1
 * reloads the list.
 */
package cn.nornefen.yunsung.activity.whole.guest

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import app.adapter3.ShopAdapter
import app.callback.DispatchingListener
import app.callback.MessageHandler
import app.clickhandler.SwitchClickListener
import app.guest.ui.GuestStoreClickListener
import app.guest.ui.GuestStoreRefreshListener

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.base.SearchActionListener
import cn.nornefen.yunsung.entity.SupplierEntity

import kotlinx.android.synthetic.main.activity_whole_guest_store.*

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams

import app.util.AppState
import app.util.ToastUtils

import unnamed.CommonUtils

// 门店列表
class ActivityWholeGuestStore : ActivityBase3() {

    var supplier: SupplierEntity? = null
    var adapter: ShopAdapter? = null
    val handler = Handler(MessageHandler(21, this))

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_whole_guest_store)
        super.setStatusBarColor(this, R.color.colorHead)
        super.setStatusBarDarkIcon(this, true)

        // The cast throws if the extra is missing or of another type; loadStores relies on
        // supplier being set here before the first request.
        supplier = intent.getSerializableExtra("data") as SupplierEntity

        head_title.text = String.format("%s的店铺", supplier!!.cusname)
        head_moreImg2.visibility = View.GONE
        head_moreImg2.setOnClickListener(GuestStoreClickListener(this, 0))
        head_back.setOnClickListener(SwitchClickListener(11, this))

        item_search_et.setHint("客户店铺关键字")
        item_search_sure.isEnabled = true
        item_search_sure.setOnClickListener(GuestStoreClickListener(this, 1))

        item_search_et.setOnEditorActionListener(SearchActionListener(22, this))
        guest_store_sl.setOnRefreshListener(GuestStoreRefreshListener(this))

        guest_store_rv.layoutManager = LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false)
        guest_store_rv.setSwipeMenuCreator(DispatchingListener(21, this))
        guest_store_rv.setOnItemMenuClickListener(GuestStoreRefreshListener(this))
        // A row tap edits that shop, the same as its swipe "编辑" action (MessageHandler 21).
        adapter = ShopAdapter(getContext(), object : ShopAdapter.ShopListener {
            override fun onShopEdit(pos: Int) {
                // The row position is sent as the message's what value, so the handler receives
                // the tapped index.
                handler.sendEmptyMessage(pos)
            }
        })
        item_emp_tv.text = "没有查询到店铺"

        guest_store_rv.setAdapter(adapter)
        loadStores(false)
    }

    /**
     * z is true for pull-to-refresh: no dialog is shown and onFinished stops the spinner; false
     * shows the dialog and onFinished dismisses it, so each indicator is cleared by the path that
     * opened it.
     */
    fun loadStores(z: Boolean) {
        if (!z) {
            showLoadingDialog()
        }
        // The network-error view is hidden before every request, so a retry that succeeds does not
        // leave it on screen.
        itemNetWrong_view.visibility = View.GONE
        val params = RequestParams(AppState.customerSListUrl)
        params.addBodyParameter("com", supplier!!.company.toString())
        params.addBodyParameter("cus", supplier!!.id.toString())
        // The search field, params and the name "key" go to CommonUtils, and the object it returns
        // posts the request.
        CommonUtils.addTextParameterAndGetHttp(item_search_et, params, "key")
                .post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                if (result.getBoolean("success")) {
                    // isFirstLoad is cleared only after a successful response, so errors show the
                    // full-page network view until one load succeeds and a toast after that.
                    isFirstLoad = false
                    val jsonArray = result.getJSONArray("data")
                    val supplierEntities = ArrayList<SupplierEntity>()
                    for (i in 0 until jsonArray.length()) {
                        val entity = SupplierEntity()
                        entity.setJsFile(jsonArray.getJSONObject(i))
                        supplierEntities.add(entity)
                    }
                    // The list is replaced wholesale rather than appended, and
                    // notifyDataSetChanged redraws every row.
                    adapter!!.items = supplierEntities
                    adapter!!.notifyDataSetChanged()
                    // An empty "data" array gives itemCount 0, which shows the empty view with
                    // "没有查询到店铺".
                    item_emp_view.visibility = if (adapter!!.itemCount == 0) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                } else {
                    // A response with success false passes its "msg" to handleLoginError and
                    // leaves the list unchanged.
                    handleLoginError(result.getString("msg"))
                }
            }

            override fun onCancelled(cex: Callback.CancelledException) {}

            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                if (isFirstLoad) {
                    itemNetWrong_view.visibility = View.VISIBLE
                } else {
                    ToastUtils.showToast(getContext(), 2, getContext().getString(R.string.netWrong))
                }
            }

            override fun onFinished() {
                if (z) {
                    guest_store_sl.isRefreshing = false
                } else {
                    dismissLoadingDialog()
                }
            }
        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // && binds tighter than ||, so only (111, 1) or (112, 1) reloads; for example (111, 0)
        // does nothing.
        if (requestCode == 111 && resultCode == 1 || requestCode == 112 && resultCode == 1)  {
            loadStores(false)
        }
    }

}
