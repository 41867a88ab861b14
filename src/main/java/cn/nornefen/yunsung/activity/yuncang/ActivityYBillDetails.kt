/*
 * Shows the goods of one bill, with the bill number in "data" and the store in "st". The goods
 * come either from the "list" extra or from loadBillDetails, which posts company, token, store and
 * bill and shows the returned array. Item taps go to BillDetailsItemClick. Any return from request
 * 112 reloads the list so filed states refresh. Result 1 from request 503 is passed back as result
 * 1 and the screen closes.
 */
package cn.nornefen.yunsung.activity.yuncang

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.listeners.BillDetailsClick
import app.listeners.BillDetailsItemClick
import app.util.AppState
import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.GoodsListAdapter
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.StoreEntity
import com.google.gson.reflect.TypeToken
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

/**
 * 云单详情（手动导入）：单据商品，未建档的点开新建（ActivityYunGoodsAdd），都建好后“入库”。
 */
class ActivityYBillDetails : ActivityBase3() {

    var billNo: String? = null
    var store: StoreEntity? = null
    var adapter: GoodsListAdapter? = null

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ybill_details)
        setStatusBarColor(this, R.color.colorHead)
        billNo = intent.getStringExtra("data")
        store = intent.getSerializableExtra("st") as StoreEntity?
        findViewById<TextView>(R.id.head_title).text = billNo ?: "云单详情"
        findViewById<View>(R.id.head_back).setOnClickListener(BillDetailsClick(this, 0))
        findViewById<View>(R.id.head_more).setOnClickListener(BillDetailsClick(this, 1))
        findViewById<View>(R.id.itemNetWrong_retry).setOnClickListener { loadBillDetails() }
        adapter = GoodsListAdapter(this, BillDetailsItemClick(this))
        findViewById<RecyclerView>(R.id.ybd_rv).apply {
            layoutManager = LinearLayoutManager(this@ActivityYBillDetails)
            adapter = this@ActivityYBillDetails.adapter
        }
        // The cast is unchecked; when the caller already fetched the goods, the network request is
        // skipped.
        val list = intent.getSerializableExtra("list") as ArrayList<GoodsEntity>?
        if (list == null) loadBillDetails() else showGoods(list)
    }

    private fun showGoods(list: ArrayList<GoodsEntity>) {
        adapter!!.goods = list
        adapter!!.notifyDataSetChanged()
        // The empty view shows only when the list has no goods.
        findViewById<View>(R.id.item_emp_view).visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
    }

    /** 重新取单据商品（Grab/Import），新建商品回来后刷新建档状态。 */
    fun loadBillDetails() {
        showLoadingDialog()
        findViewById<View>(R.id.itemNetWrong_view).visibility = View.GONE
        val params = RequestParams(AppState.grabImportUrl)
        params.addBodyParameter("com", AppState.currentUser!!.company.toString())
        // A missing token, store or bill is sent as an empty string rather than left out.
        params.addBodyParameter("tkn", AppState.currentUser!!.token ?: "")
        params.addBodyParameter("st", store?.id?.toString() ?: "")
        params.addBodyParameter("bill", billNo ?: "")
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject?) {
                // When success is false the message goes to handleLoginError and the current list
                // stays on screen.
                if (result!!.getBoolean("success")) {
                    // A TypeToken is needed because the element type of a generic list is lost at
                    // runtime, and Gson would otherwise build untyped maps.
                    showGoods(AppState.gson.fromJson(result.get("data").toString(), object : TypeToken<ArrayList<GoodsEntity>>() {}.type))
                } else handleLoginError(result.getString("msg"))
            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                // If goods are already listed, a failure only shows a toast; with none, the error
                // page with its retry view appears.
                if (adapter!!.itemCount == 0) findViewById<View>(R.id.itemNetWrong_view).visibility = View.VISIBLE
                else ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
            }

            override fun onCancelled(cex: Callback.CancelledException?) {}

            override fun onFinished() = dismissLoadingDialog()
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Every return from request 112 reloads, whatever its result code.
            112 -> loadBillDetails()
            // Result 1 from 503 means the stock-in finished, so this screen forwards result 1 and
            // closes.
            503 -> if (resultCode == 1) {
                setResult(1)
                finish()
            }
        }
    }
}
