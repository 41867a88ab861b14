/*
 * Shows a paged list of goods with wholesale and retail totals, filtered by the stores, goods
 * group, dates and one record passed in through the intent. onCreate reads those extras, sets the
 * title from the type extra, wires the pull-to-refresh layout and the adapter, then calls loadList
 * with counter at zero. loadList builds query and body parameters from the shared fields and posts
 * them. On success it either replaces the adapter items and the six total views (first page) or
 * appends to the items. Pull and load-more events go through CountDetailsListener, and onFinished
 * stops whichever indicator the call started.
 */
package cn.nornefen.yunsung.activity.whole.newcount

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.GoodsGroup
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.views.DinTextView

import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout

import app.adapter3.SelsaNixAdapter
import app.wholesale.listener.CountDetailsListener
import app.clickhandler.SwitchClickListener
import app.sale.listeners.DispatchClickListener

import app.util.AppState
import app.util.ToastUtils

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

class ActivitySelsaNixHomeDetails : ActivityBase3() {
    var adapter: SelsaNixAdapter? = null

    /**
     * Stays null when the intent's store list is empty, and loadList then sends st as 0.
     */
    var stores: ArrayList<StoreEntity>? = null
    /**
     * When absent, or when its id is -1, loadList sends an empty cgid.
     */
    var group: GoodsGroup? = null
    /**
     * The record this page drills into; onCreate casts it from the data extra without a null
     * check, and loadList reads a different field of it per pageType.
     */
    var goods: GoodsEntity? = null
    /**
     * Selects the extra filter and the title: 368, 369, 371, 372 and 33 each have a branch in
     * loadList, and any other value sends only the generic ctm.
     */
    var pageType: Int = 33
    /**
     * Set from the ds and de extras, or to empty when absent, so the generic ctm is built only
     * when both are non-empty.
     */
    var dateStart: String? = null
    var dateEnd: String? = null

    /**
     * The two flags tell which indicator to show and later stop; with both false a loading dialog
     * covers the load. The offset is counter times 20, so counter must be 0 for the first page,
     * which replaces items instead of appending.
     */
    fun loadList(isRefreshing: Boolean, isLoadingMore: Boolean) {
        if (!isRefreshing && !isLoadingMore) {
            showLoadingDialog()
        }

        // Hides the network-error view before the request when flagL is set, since onError shows
        // it again only on failure.
        if (flagL) {
            findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.GONE
        }

        // Stores are sent as a comma-joined id list, with an id of -1 sent as 0. Example: ids 5
        // and -1 build "5,0," and the trailing comma is cut to give "5,0".
        var stParam = "0"
        if (stores != null && stores!!.size != 0) {
            val sb = StringBuilder()
            for (store in stores!!) {
                val storeId = store.id
                sb.append(if (storeId == null || storeId != -1) "${store.id}," else "0,")
            }
            stParam = sb.toString().substring(0, sb.length - 1)
        }

        val url = AppState.wholestatWstatUrl
        val params = RequestParams(url)
        params.addParameter("com", AppState.currentUser!!.company.toString())
        params.addParameter("st", stParam)
        params.addParameter("off", (counter * 20).toString())
        params.addParameter("lmt", retryLimit.toString())
        params.addParameter("type", "comm")

        // A group whose id is -1 is treated as no group filter.
        val cgid = group?.let {
            if (it.id == null || it.id != -1) AdapterUtils.getGroupIdString(it) else ""
        } ?: ""
        params.addParameter("cgid", cgid)

        // Both dates are needed, otherwise ctm is empty; ds "a" and de "b" give "a@b".
        val ctm = if (!TextUtils.isEmpty(dateStart) && !TextUtils.isEmpty(dateEnd)) {
            String.format("%s@%s", dateStart, dateEnd)
        } else {
            ""
        }
        // The five listed types set ctm themselves in the when below, so this generic value is
        // sent only for other types.
        if (pageType !in listOf(368, 369, 371, 372, 33)) {
            params.addBodyParameter("ctm", ctm)
        }

        // Each type adds one body filter taken from goods and, except 33, a ctm built from the raw
        // ds and de extras rather than the defaulted fields.
        when (pageType) {
            368 -> {
                params.addBodyParameter("top", goods!!.topsortid.toString())
                params.addParameter("ctm", "${intent.getStringExtra("ds")}@${intent.getStringExtra("de")}")
            }
            369 -> {
                params.addBodyParameter("brd", goods!!.brandid.toString())
                params.addParameter("ctm", "${intent.getStringExtra("ds")}@${intent.getStringExtra("de")}")
            }
            371 -> {
                // With neither date set the range goes empty in the body; otherwise the query gets
                // the extras range.
                if (TextUtils.isEmpty(dateStart) && TextUtils.isEmpty(dateEnd)) {
                    params.addBodyParameter("ctm", "")
                } else {
                    params.addParameter("ctm", "${intent.getStringExtra("ds")}@${intent.getStringExtra("de")}")
                }
                // The optional gd extra narrows the customer query to one goods id.
                val goodsEntity = intent.getSerializableExtra("gd")
                if (goodsEntity != null) {
                    params.addBodyParameter("comm", (goodsEntity as GoodsEntity).id.toString())
                }
                params.addBodyParameter("cus", goods!!.id.toString())
            }
            372 -> {
                params.addBodyParameter("gd", goods!!.account.toString())
                params.addParameter("ctm", "${intent.getStringExtra("ds")}@${intent.getStringExtra("de")}")
            }
            33 -> {
                // Uses the record's statDate as both start and end, so the range covers that
                // single date.
                params.addParameter("ctm", "${goods!!.statDate}@${goods!!.statDate}")
            }
        }

        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onCancelled(cex: Callback.CancelledException?) {}

            // With flagL set the full-screen error view with its retry button is shown; otherwise
            // a toast leaves the current list visible.
            override fun onError(throwable: Throwable?, isOnCallback: Boolean) {
                if (flagL) {
                    findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.VISIBLE
                } else {
                    ToastUtils.showToast(context, 2, context.getString(cn.nornefen.eyunshang.R.string.netWrong))
                }
            }

            // Runs after success or error and stops the indicator that loadList started, so its
            // three branches mirror the two flags.
            override fun onFinished() {
                when {
                    isRefreshing -> findViewById<PullToRefreshLayout>(R.id.wchd_pl).finishRefresh()
                    isLoadingMore -> findViewById<PullToRefreshLayout>(R.id.wchd_pl).finishLoadMore()
                    else -> dismissLoadingDialog()
                }
            }

            override fun onSuccess(result: JSONObject?) {
                // A false success hands msg to handleLoginError and leaves the list unchanged.
                val success = result!!.getBoolean("success")
                if (success) {
                    // Cleared after the first good load, so later failures show a toast instead of
                    // the error view.
                    flagL = false
                    val data = result.getJSONObject("data")
                    val jsonList = data.getJSONArray("list")
                    val goodsList = ArrayList<GoodsEntity>()

                    for (i in 0 until jsonList.length()) {
                        val item = jsonList.getJSONObject(i)
                        val goods = GoodsEntity().apply {
                            id = item.getInt("id")
                            commcode = item.getString("commcode")
                            image = item.getString("image")
                            topsort = item.getString("topsort")
                            secsort = item.getString("secsort")
                            subsort = item.getString("subsort")
                            stock = item.getString("stock")
                            instock = item.getString("instock")
                            moneyWhole = item.getString("moneyWhole")
                            numWhole = item.getString("numWhole")
                            moneyRetail = item.getString("moneyRetail")
                            numRetail = item.getString("numRetail")
                        }
                        goodsList.add(goods)
                    }

                    // Only the first page fills the six total views from stat; later pages are
                    // appended to the existing items.
                    if (counter == 0) {
                        adapter!!.items = goodsList
                        val stat = data.getJSONObject("stat")
                        val wmn = stat.getString("numWhole")
                        val wmm = stat.getString("moneyWhole")
                        val rmn = stat.getString("numRetail")
                        val rmm = stat.getString("moneyRetail")
                        val amn = stat.getString("numTotal")
                        val amm = stat.getString("moneyTotal")

                        findViewById<TextView>(R.id.wchd_am).text = amm
                        findViewById<TextView>(R.id.wchd_an).text = amn
                        findViewById<TextView>(R.id.wchd_wm).text = wmm
                        findViewById<TextView>(R.id.wchd_wn).text = wmn
                        findViewById<TextView>(R.id.wchd_rm).text = rmm
                        findViewById<TextView>(R.id.wchd_rn).text = rmn
                    } else {
                        adapter!!.items.addAll(goodsList)
                    }

                    adapter!!.notifyDataSetChanged()
                    // The empty view follows the adapter's total count, so an empty later page
                    // keeps earlier rows on screen.
                    findViewById<RelativeLayout>(R.id.item_emp_view).visibility =
                        if (adapter!!.itemCount == 0) View.VISIBLE else View.GONE
                } else {
                    handleLoginError(result.getString("msg"))
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(cn.nornefen.eyunshang.R.layout.activity_wchd)
        setStatusBarDarkIcon(this, true)
        setStatusBarColor(this, cn.nornefen.eyunshang.R.color.colorHead)

        findViewById<TextView>(R.id.itemNetWrong_retry).setOnClickListener(
            SwitchClickListener(13, this)
        )

        // The st extra must be present; an empty list leaves stores null.
        val stList = intent.getSerializableExtra("st") as ArrayList<*>
        if (stList.size > 0) {
            stores = ArrayList()
            stList.forEach { stores!!.add(it as StoreEntity) }
        }

        group = if (intent.getSerializableExtra("group") == null) {
            null
        } else {
            intent.getSerializableExtra("group") as GoodsGroup
        }
        goods = intent.getSerializableExtra("data") as GoodsEntity
        // A missing type falls back to 33, the same default as the field.
        pageType = intent.getIntExtra("type", 33)
        dateStart = intent.getStringExtra("ds") ?: ""
        dateEnd = intent.getStringExtra("de") ?: ""

        // The title field follows the type: category, brand, customer or date, and guide for any
        // other type, including 372.
        findViewById<DinTextView>(R.id.head_title).text = when (pageType) {
            368 -> goods!!.topsort
            369 -> goods!!.brandname
            371 -> goods!!.cusname
            33 -> goods!!.statDate
            else -> goods!!.guide
        }

        findViewById<AppCompatImageView>(R.id.head_back).setOnClickListener(
            DispatchClickListener(16, this)
        )

        // Separate CountDetailsListener instances serve pull events and adapter clicks, and both
        // act on this activity.
        findViewById<PullToRefreshLayout>(R.id.wchd_pl).setRefreshListener(CountDetailsListener(this))
        adapter = SelsaNixAdapter(this, CountDetailsListener(this))

        findViewById<RecyclerView>(R.id.wchd_rv).apply {
            layoutManager = LinearLayoutManager(this@ActivitySelsaNixHomeDetails.context, LinearLayoutManager.VERTICAL, false)
            adapter = this@ActivitySelsaNixHomeDetails.adapter
        }

        // Starting from the first page makes loadList replace the items and fill the totals.
        counter = 0
        loadList(false, false)
    }
}
