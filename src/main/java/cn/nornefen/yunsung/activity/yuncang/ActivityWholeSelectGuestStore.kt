/*
 * Lists the stores of the customer passed in the "data" extra and returns the one the user taps.
 * onCreate reads that customer, wires the close, add and retry views and the list, then calls
 * loadStores. loadStores posts the company and customer id and fills shopAdapter from the reply.
 * It runs again when request 111 comes back with result 1. A row tap puts that store under "data",
 * sets result 1 and finishes.
 */
package cn.nornefen.yunsung.activity.yuncang

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter3.ShopAdapter
import app.clickhandler.SwitchClickListener
import app.listeners.WholeSelectGuestStoreClickListener
import app.util.AppState
import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.entity.SupplierEntity
import cn.nornefen.yunsung.entity.TempSupplier
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

/**
 * 选择客户（"data"）的门店：点一行返回 "data" 门店（结果 1）；右上角可新增门店。
 */
class ActivityWholeSelectGuestStore : ActivityBase3() {

    /**
     * Customer whose stores are listed; loadStores dereferences it with !!, so the first load
     * throws unless the "data" extra holds a SupplierEntity.
     */
    var supplier: SupplierEntity? = null
    var shopAdapter: ShopAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_pl)
        supplier = intent.getSerializableExtra("data") as SupplierEntity?
        findViewById<TextView>(R.id.select_group_title).text = "选择门店"
        findViewById<View>(R.id.sp_close).setOnClickListener(WholeSelectGuestStoreClickListener(this, 0))
        findViewById<View>(R.id.select_group_add).setOnClickListener(WholeSelectGuestStoreClickListener(this, 1))
        findViewById<View>(R.id.itemNetWrong_retry).setOnClickListener(SwitchClickListener(19, this))
        findViewById<View>(R.id.item_search_view).visibility = View.GONE
        // onShopEdit acts as a pick here: it returns the store at pos rather than opening an
        // editor.
        shopAdapter = ShopAdapter(this, object : ShopAdapter.ShopListener {
            override fun onShopEdit(pos: Int) {
                val intent = Intent()
                intent.putExtra("data", shopAdapter!!.items[pos])
                setResult(1, intent)
                finish()
            }
        })
        findViewById<RecyclerView>(R.id.select_group_rv).apply {
            layoutManager = LinearLayoutManager(this@ActivityWholeSelectGuestStore)
            adapter = shopAdapter
        }
        loadStores(false)
    }

    /** pcapi Ycustom1/custom：code 200 → data 为 TempSupplier（items），404 为没有门店。 */
    fun loadStores(canLoadMore: Boolean) {
        showLoadingDialog()
        // The error page is hidden before each request so a retry starts clean; onError shows it
        // again only while the list is still empty.
        findViewById<View>(R.id.itemNetWrong_view).visibility = View.GONE
        val params = RequestParams(AppState.ycustomCustomUrl)
        params.addBodyParameter("company", AppState.currentUser!!.company.toString())
        params.addBodyParameter("customer", supplier!!.id.toString())
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject?) {
                when (result!!.getInt("code")) {
                    // A 200 reply with null items gives an empty list, so the empty-view check
                    // below still runs.
                    200 -> shopAdapter!!.items = AppState.gson.fromJson(result.getString("data"), TempSupplier::class.java).items ?: ArrayList()
                    404 -> shopAdapter!!.items = ArrayList()
                    else -> {
                        // Any code other than 200 or 404 goes to handleLoginError and returns,
                        // leaving the list and the empty view as they were.
                        handleLoginError(result.optString("msg"))
                        return
                    }
                }
                shopAdapter!!.notifyDataSetChanged()
                // The empty view shows for zero stores, whether they came from a 404 or from a 200
                // with no items.
                findViewById<View>(R.id.select_group_emp).visibility = if (shopAdapter!!.itemCount == 0) View.VISIBLE else View.GONE
            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                // With rows already shown, a failure only shows a toast and keeps the old list;
                // with no rows, the full error page and its retry button appear.
                if (shopAdapter!!.itemCount == 0) findViewById<View>(R.id.itemNetWrong_view).visibility = View.VISIBLE
                else ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
            }

            override fun onCancelled(cex: Callback.CancelledException?) {}

            // onFinished follows success, error or cancel, so the loading dialog closes in every
            // case.
            override fun onFinished() = dismissLoadingDialog()
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result 1 from request 111 means a store was added, so the list is fetched again.
        if (requestCode == 111 && resultCode == 1) loadStores(false)
    }
}
