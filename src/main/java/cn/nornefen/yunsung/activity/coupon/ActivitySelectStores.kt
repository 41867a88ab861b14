/*
 * Lets the user tick stores in a list loaded from the store-list URL and shows only the stores
 * whose name contains the search text. onCreate copies the stores passed in "data" into the
 * StoreGroupAdapter's selection before the first load, so they appear already ticked. loadStores
 * posts company, token and lt=1, rebuilds allStores, and then calls filterStores, which gives the
 * adapter a fresh filtered copy. Retry, search and confirm go through listener objects built with
 * this activity and a code. flagL is set false after the first successful load; after that, a
 * network failure shows a toast instead of the full error view.
 */
package cn.nornefen.yunsung.activity.coupon

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.coupon.listeners.SelectStoresClickListener
import app.coupon.listeners.StoreSelectionListener
import app.util.AppState
import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.StoreGroupAdapter
import cn.nornefen.yunsung.activity.base.SearchActionListener
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.entity.TempStore
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x
import unnamed.OnClickDispatcher

/**
 *  主要 功能： 多选店铺（"data" 为已选店铺，"addAll" 提供"全部店铺"），确定后以 "data" 返回
 */
class ActivitySelectStores : ActivityBase3() {

    var adapter: StoreGroupAdapter? = null
    /** Every store loaded; the list shows those matching the search text. */
    val allStores = ArrayList<StoreEntity>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_group)
        setStatusBarColor(this, R.color.colorWhite)
        setStatusBarDarkIcon(this, true)
        findViewById<TextView>(R.id.select_group_title).text = "请选择店铺"
        findViewById<TextView>(R.id.select_group_add).visibility = View.GONE
        findViewById<AppCompatImageView>(R.id.sp_close).setOnClickListener(OnClickDispatcher(20, this))
        findViewById<TextView>(R.id.itemNetWrong_retry).setOnClickListener(SelectStoresClickListener(this, 0))
        findViewById<EditText>(R.id.item_search_et).setOnEditorActionListener(SearchActionListener(11, this))
        findViewById<TextView>(R.id.select_group_sure).setOnClickListener(SelectStoresClickListener(this, 1))
        adapter = StoreGroupAdapter(context, StoreSelectionListener(this))
        @Suppress("UNCHECKED_CAST")
        (intent.getSerializableExtra("data") as ArrayList<StoreEntity>?)?.let { adapter!!.selected.addAll(it) }
        // The confirm button starts enabled only when the "data" extra held at least one store.
        findViewById<TextView>(R.id.select_group_sure).isEnabled = adapter!!.selected.isNotEmpty()
        findViewById<RecyclerView>(R.id.select_group_rv).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = this@ActivitySelectStores.adapter
        }
        // Runs after the adapter is created, because filterStores dereferences adapter with !!.
        loadStores()
    }

    fun loadStores() {
        showLoadingDialog()
        // flagL stays true until a load succeeds, so a retry from the error view hides that view
        // first.
        if (flagL) findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.GONE
        val params = RequestParams(AppState.storeListUrl)
        params.addBodyParameter("com", AppState.currentUser!!.company.toString())
        params.addBodyParameter("tkn", AppState.currentUser!!.token)
        params.addBodyParameter("lt", "1")
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject?) {
                // A reply with success false passes its "msg" to handleLoginError and leaves the
                // list unchanged.
                if (result!!.getBoolean("success")) {
                    flagL = false
                    allStores.clear()
                    // With "addAll" set, a pseudo-store with id -1 heads the list, ahead of the
                    // loaded stores, and goes through the same name filter.
                    if (intent.getBooleanExtra("addAll", false)) allStores.add(StoreEntity(-1, "全部店铺"))
                    (AppState.gson.fromJson(result.toString(), TempStore::class.java) as TempStore).data?.let { allStores.addAll(it) }
                    filterStores()
                } else handleLoginError(result.getString("msg"))
            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                // Before any successful load, the full network-error view with its retry button
                // appears; afterwards only a toast does.
                if (flagL) findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.VISIBLE
                else ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
            }

            override fun onCancelled(cex: Callback.CancelledException?) {}

            override fun onFinished() {
                dismissLoadingDialog()
            }
        })
    }

    /** Shows the stores whose name contains the search text. */
    fun filterStores() {
        val key = findViewById<EditText>(R.id.item_search_et).text.toString()
        // An empty key keeps every store, and a null stname counts as "", so it matches only an
        // empty key. For example, key "南" keeps "南山店" and drops a store with no name. The result
        // is a new list, so the adapter never holds allStores itself.
        adapter!!.stores = ArrayList(allStores.filter { key.isEmpty() || (it.stname ?: "").contains(key) })
        adapter!!.notifyDataSetChanged()
        // The empty view appears when the filter leaves no stores, including when nothing was
        // loaded.
        findViewById<LinearLayout>(R.id.select_group_emp).visibility = if (adapter!!.stores.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onBackPressed() {
        // The transition is set right after finish so the closing uses the zoom-in and
        // push-bottom-out animations instead of the default ones.
        finish()
        overridePendingTransition(R.anim.zoomin, R.anim.push_bottom_out)
    }
}
