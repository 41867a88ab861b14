/*
 * Shows one tab of the stock query. When the view is created, it builds a StockAdapter in the
 * tab's searchType mode and loads page 0. Pulling down reloads from page 0, and pulling up
 * advances pageIndex. loadStockData posts the filters read from the hosting ActivityStockManager.
 * A successful page 0 replaces the rows and copies the totals back into the activity, while later
 * pages are appended. A failure steps back a page advance and shows a retry link until one load
 * has succeeded, and onFinished ends whichever indicator the call started. A tapped row opens
 * goods or stock details with the single selected store and group.
 */
package app.goods.stock

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.callback.StockManagerCallback
import app.sale.listeners.DispatchClickListener
import app.util.TipDialogs
import app.util.AppState
import app.util.ToastUtils
import app.widget.LoadingDialog

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.StockAdapter
import cn.nornefen.yunsung.activity.goods.ActivityGoodsDetails
import cn.nornefen.yunsung.activity.stock.ActivityStockDetails
import cn.nornefen.yunsung.activity.stock.ActivityStockManager
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.GoodsGroup
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.entity.TempGoods

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

/**
 * One tab of the stock query (ActivityStockManager): stock/stock grouped by searchType (0 货号,
 * 1 品牌, 2 种类, 3 季节, 4 供货商, 5 店铺, 6 颜色, 7 尺码) with the screen's confirmed filters,
 * paged by pageIndex. A goods row opens the goods details, any other row ActivityStockDetails.
 */
class GoodsStockFragment : Fragment(), BaseRefreshListener, StockAdapter.OnGoodsClickListener {

    companion object {
        /**
         * Rows per page, sent as r.
         */
        const val PAGE_SIZE = 20
    }

    /**
     * Read in onViewCreated for the adapter mode and sent as t = searchType + 1, so tab 0 asks for
     * type 1.
     */
    var searchType = 0
    /**
     * Zero-based page number, sent as p.
     */
    var pageIndex = 0
    /**
     * True after the first successful load; on error it decides between the retry link and a
     * toast.
     */
    private var loaded = false
    private var adapter: StockAdapter? = null
    private var loadingDialog: LoadingDialog? = null

    /**
     * Throws if the fragment is not attached, or if its activity is not an ActivityStockManager.
     */
    private val manager get() = requireActivity() as ActivityStockManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_goods_stock, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = StockAdapter(requireActivity(), this).apply { mode = searchType }
        view.findViewById<RecyclerView>(R.id.fgs_rv).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = this@GoodsStockFragment.adapter
        }
        view.findViewById<PullToRefreshLayout>(R.id.fgs_pl).setRefreshListener(this)
        view.findViewById<TextView>(R.id.fgs_retry).setOnClickListener(DispatchClickListener(7, this))
        // The first load passes neither refresh nor more, so it shows the loading dialog.
        refreshData(false, false)
    }

    /**
     * Starts again from the first page.
     */
    fun refreshData(isRefresh: Boolean, isMore: Boolean) {
        // Resets the page before loading; the rows are replaced when page 0 arrives.
        pageIndex = 0
        loadStockData(isRefresh, isMore)
    }

    override fun refresh() = refreshData(true, false)

    override fun loadMore() {
        // Advanced before the request; onError steps it back if the load fails.
        pageIndex++
        loadStockData(false, true)
    }

    /**
     * Joins store or group ids with commas, turning a null or -1 id into an empty piece. trim(',')
     * then strips only the end commas: ids 3, -1, 5 give "3,,5" and -1, 3 give "3".
     */
    private fun ids(list: List<Any?>) = list.joinToString(",") { e ->
        when (e) {
            is StoreEntity -> if (e.id == null || e.id == -1) "" else e.id.toString()
            is GoodsGroup -> if (e.id == null || e.id == -1) "" else e.id.toString()
            else -> e?.toString() ?: ""
        }
    }.trim(',')

    fun loadStockData(isRefresh: Boolean, isMore: Boolean) {
        // Returns without sending anything if the fragment has no view.
        val root = view ?: return
        val m = manager
        // Only plain loads show the dialog; the pull gestures end through the layout's own
        // indicator in onFinished.
        if (!isRefresh && !isMore) loadingDialog = LoadingDialog.show(m)
        root.findViewById<TextView>(R.id.fgs_retry).visibility = View.GONE
        val params = RequestParams(AppState.stockStockUrl)
        params.addBodyParameter("com", "${AppState.currentUser!!.company}")
        params.addBodyParameter("tkn", AppState.currentUser!!.token)
        params.addBodyParameter("p", pageIndex.toString())
        params.addBodyParameter("r", PAGE_SIZE.toString())
        params.addBodyParameter("t", (searchType + 1).toString())
        // The keyword comes from the activity's search field, so every tab searches with the same
        // text.
        params.addBodyParameter("key", m.findViewById<EditText>(R.id.item_search_et).text.toString().trim())
        params.addBodyParameter("st", ids(m.selectedStores))
        params.addBodyParameter("cgid", ids(m.selectedGroups))
        // ALL entries are dropped, so ["ALL", "春"] sends "春", and ALL alone sends an empty value.
        params.addBodyParameter("ss", m.seasonValues.filter { it != "ALL" }.joinToString(","))
        params.addBodyParameter("yr", m.yearOptions.filter { it != "ALL" }.joinToString(","))
        params.addBodyParameter("prc", JSONObject().apply {
            // An empty minimum is sent as "0"; the maximum is sent as it is.
            put("min", if (TextUtils.isEmpty(m.minPrice)) "0" else m.minPrice)
            put("max", m.maxPrice)
            put("type", m.savedPriceMode)
        }.toString())
        params.addBodyParameter("ot", m.sortOrder)
        params.addBodyParameter("sts", m.listingStatus.toString())
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                // Ignores the reply if the fragment was detached while the request ran.
                if (!isAdded) return
                if (result.getBoolean("success")) {
                    loaded = true
                    // A null record becomes an empty page.
                    val page = AppState.gson.fromJson(result.getString("data"), TempGoods::class.java).record ?: ArrayList()
                    // Page 0 replaces the rows and later pages append to them.
                    if (pageIndex == 0) {
                        adapter!!.data = page
                        // Totals are read only with page 0; a missing stat object leaves the
                        // activity's values unchanged, and missing fields fall back to zeros.
                        result.getJSONObject("data").optJSONObject("stat")?.let { stat ->
                            m.amountP = stat.optString("money", "0.00")
                            m.amountQ = stat.optString("nmoney", "0.00")
                            m.amountR = stat.optString("stock", "0")
                            m.amountS = stat.optString("nstock", "0")
                            m.amountT = stat.optString("cost", "0.00")
                            m.amountU = stat.optString("ncost", "0.00")
                            m.spareSortOrder = stat.optString("sold", "0")
                        }
                    } else adapter!!.data.addAll(page)
                    adapter!!.notifyDataSetChanged()
                    // The empty view shows only when the whole list is empty, not just the latest
                    // page.
                    root.findViewById<TextView>(R.id.fgs_emp).visibility = if (adapter!!.itemCount == 0) View.VISIBLE else View.GONE
                } else {
                    val msg = result.getString("msg")
                    // Those three messages open a confirm dialog answered by StockManagerCallback;
                    // any other message is shown as a toast.
                    when (msg) {
                        "账号已锁定", "你的帐号已在其他地方登录!", "密码错误" -> TipDialogs.showConfirm(m, msg, StockManagerCallback(m))
                        else -> ToastUtils.showToast(m, 2, msg)
                    }
                }
            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                if (!isAdded) return
                // Undoes loadMore's increment so the next pull asks for the same page: a failed
                // page 3 leaves pageIndex at 2.
                if (isMore && pageIndex > 0) pageIndex--
                if (!loaded) root.findViewById<TextView>(R.id.fgs_retry).visibility = View.VISIBLE
                else ToastUtils.showToast(m, 2, m.getString(R.string.netWrong))
            }

            override fun onCancelled(cex: Callback.CancelledException?) {}

            // Runs after either success or error; the flags given when the load started decide
            // which indicator ends.
            override fun onFinished() {
                when {
                    isRefresh -> root.findViewById<PullToRefreshLayout>(R.id.fgs_pl).finishRefresh()
                    isMore -> root.findViewById<PullToRefreshLayout>(R.id.fgs_pl).finishLoadMore()
                    else -> loadingDialog?.dismiss()
                }
            }
        })
    }

    /**
     * Goods rows (货号 tab) open the goods; other rows open the stock detail of their key.
     */
    override fun onGoodsClicked(g: GoodsEntity) {
        val m = manager
        // A store is passed only when exactly one is selected; zero or several send an empty
        // StoreEntity, and groups work the same way.
        val store = if (m.selectedStores.size == 1) m.selectedStores[0] else StoreEntity()
        val group = if (m.selectedGroups.size == 1) m.selectedGroups[0] else GoodsGroup()
        // Tab 0 (货号) opens the goods itself; other tabs also pass the tab type and the price
        // filter.
        val intent = if (searchType == 0) {
            Intent(m, ActivityGoodsDetails::class.java).putExtra("data", g).putExtra("st", store)
        } else {
            Intent(m, ActivityStockDetails::class.java)
                .putExtra("type", searchType)
                .putExtra("data", g)
                .putExtra("group", group)
                .putExtra("st", store)
                .putExtra("ps", m.minPrice)
                .putExtra("pe", m.maxPrice)
                .putExtra("pt", m.savedPriceMode)
        }
        startActivity(intent)
    }
}
