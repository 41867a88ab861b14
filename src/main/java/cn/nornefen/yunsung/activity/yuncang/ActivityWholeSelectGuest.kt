/*
 * Lets the user pick a cloud-warehouse customer from a paged list fetched from the customer_entity
 * endpoint by company and keyword only, with no date, sort or debt filter. loadGuests sends
 * counter as the page number: at 1 a result replaces the adapter's guests, and at higher values it
 * is appended. One WholeSelectGuestItemListener handles both row events and pull-to-refresh. When
 * the store picker returns, onActivityResult pairs the chosen store with selectedSupplier and
 * finishes with both.
 */
package cn.nornefen.yunsung.activity.yuncang

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.clickhandler.SwitchClickListener
import app.listeners.GuestSelectClickListener
import app.listeners.WholeSelectGuestItemListener
import app.util.AppState
import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.GuestAdapter
import cn.nornefen.yunsung.activity.base.SearchActionListener
import cn.nornefen.yunsung.entity.SupplierEntity
import com.google.gson.reflect.TypeToken
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

/**
 * 选择云仓客户。type 0（默认）：选客户后再选其门店，返回 "sp" 客户与 "st" 门店（结果 1）；
 * type 1：只选客户，返回 "data"（结果 22）。
 */
class ActivityWholeSelectGuest : ActivityBase3() {

    /**
     * Adapter whose guests list loadGuests replaces or extends; its itemCount decides between the
     * empty view, the network-error view and a toast.
     */
    var guestAdapter: GuestAdapter? = null
    /**
     * Customer held while a store is being picked; onActivityResult returns it as "sp" next to the
     * store.
     */
    var selectedSupplier: SupplierEntity? = null
    /**
     * Read from the type extra, 0 when absent.
     */
    var selectType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_pl)
        selectType = intent.getIntExtra("type", 0)
        // Set before the first load so its response replaces the list rather than appending.
        counter = 1
        findViewById<TextView>(R.id.select_group_title).text = "选择客户"
        findViewById<View>(R.id.sp_close).setOnClickListener(GuestSelectClickListener(this, 1))
        findViewById<View>(R.id.select_group_add).setOnClickListener(GuestSelectClickListener(this, 0))
        findViewById<View>(R.id.item_search_sure).setOnClickListener(GuestSelectClickListener(this, 2))
        findViewById<View>(R.id.itemNetWrong_retry).setOnClickListener(SwitchClickListener(18, this))
        findViewById<EditText>(R.id.item_search_et).setOnEditorActionListener(SearchActionListener(-1, this))
        // One listener object receives row events from the adapter and the pull layout's refresh
        // callbacks.
        val listener = WholeSelectGuestItemListener(this)
        guestAdapter = GuestAdapter(this, listener)
        findViewById<PullToRefreshLayout>(R.id.select_group_pl).setRefreshListener(listener)
        findViewById<RecyclerView>(R.id.select_group_rv).apply {
            layoutManager = LinearLayoutManager(this@ActivityWholeSelectGuest)
            adapter = guestAdapter
        }
        loadGuests(false, false)
    }

    /** pcapi Ycustom1/customer_entity，counter 从 1 开始分页。 */
    fun loadGuests(isRefresh: Boolean, isLoadMore: Boolean) {
        // Only a plain load shows the loading dialog; refresh and load-more use the pull layout's
        // indicators.
        if (!isRefresh && !isLoadMore) showLoadingDialog()
        findViewById<View>(R.id.itemNetWrong_view).visibility = View.GONE
        val params = RequestParams(AppState.ycustomCustomerEntityUrl)
        params.addBodyParameter("company", AppState.currentUser!!.company.toString())
        params.addBodyParameter("keyword", findViewById<EditText>(R.id.item_search_et).text.toString())
        params.addBodyParameter("PageNumber", limit.toString())
        params.addBodyParameter("Page", counter.toString())
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject?) {
                // Code 200 parses data as the customer list and 404 is an empty page. Any other
                // code goes to handleLoginError and leaves the list unchanged.
                val list: ArrayList<SupplierEntity> = when (result!!.getInt("code")) {
                    200 -> AppState.gson.fromJson(result.get("data").toString(), object : TypeToken<ArrayList<SupplierEntity>>() {}.type)
                    404 -> ArrayList()
                    else -> {
                        handleLoginError(result.optString("msg"))
                        return
                    }
                }
                // With counter at 1, a 404 clears the list; on later pages it adds nothing.
                if (counter == 1) guestAdapter!!.guests = list else guestAdapter!!.guests.addAll(list)
                guestAdapter!!.notifyDataSetChanged()
                findViewById<View>(R.id.select_group_emp).visibility = if (guestAdapter!!.itemCount == 0) View.VISIBLE else View.GONE
            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                // If the list is empty, show the full network-error view; otherwise keep the
                // existing rows and show a toast.
                if (guestAdapter!!.itemCount == 0) findViewById<View>(R.id.itemNetWrong_view).visibility = View.VISIBLE
                else ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
            }

            override fun onCancelled(cex: Callback.CancelledException?) {}

            // Closes the indicator that the two flags chose when the load began, whichever way the
            // request ended.
            override fun onFinished() {
                val pl = findViewById<PullToRefreshLayout>(R.id.select_group_pl)
                when {
                    isRefresh -> pl.finishRefresh()
                    isLoadMore -> pl.finishLoadMore()
                    else -> dismissLoadingDialog()
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Result 1 from request 111 reloads from the first page.
            111 -> if (resultCode == 1) {
                counter = 1
                loadGuests(false, false)
            }
            // 选了门店：客户与门店一起返回
            434 -> if (resultCode == 1 && data?.getSerializableExtra("data") != null) {
                val intent = Intent()
                intent.putExtra("sp", selectedSupplier)
                intent.putExtra("st", data.getSerializableExtra("data"))
                // Result 1 carries "sp" and "st", and the overridden transition applies the
                // closing animation after finish.
                setResult(1, intent)
                finish()
                overridePendingTransition(R.anim.zoomin, R.anim.push_bottom_out)
            }
        }
    }
}
