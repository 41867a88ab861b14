/*
 * Loads a paged list of best-selling goods from the server, using filters copied from the hosting
 * ActivityBestSailing, and shows them in a pull-to-refresh list. mode serves as the page number:
 * pull-to-refresh and refreshParams reset it to DEFAULT_PAGE, load-more increments it, and a
 * failed load-more rolls it back. A "bestsale" broadcast re-reads the filters and reloads from the
 * first page. Responses for page 0 replace the adapter's goods and later pages append. Tapping an
 * item opens ActivityGoodsDetails with the goods entity and the current store.
 */
package cn.nornefen.yunsung.activity.jalvolix

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.callback.BaseFragment

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.adapter.BestSaleAdapter
import cn.nornefen.yunsung.activity.goods.ActivityGoodsDetails
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.GoodsGroup
import cn.nornefen.yunsung.entity.SortEntity
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.entity.TempGoods

import kotlinx.android.synthetic.main.fragment_best_sale.*

import app.request.GoodsUtils

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

import app.util.AppConfig
import app.util.ToastUtils

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener

import unnamed.ClickListener
import unnamed.CommonUtils

class FragmentBestSale : BaseFragment() {

    var pageType = 1
    var goodsGroup: GoodsGroup? = null
    var store: StoreEntity? = null
    var dateStart: String? = null
    var dateEnd: String? = null
    var type: Int? = null
    var sort: SortEntity? = null
    var adapter: BestSaleAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_best_sale, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Both listener paths change mode before calling loadData, which reads it into the
        // request, so this order matters.
        bestSale_pl.setRefreshListener(object : BaseRefreshListener {
            override fun refresh() {
                mode = DEFAULT_PAGE
                loadData(true, false)
            }

            override fun loadMore() {
                mode++
                loadData(false, true)
            }
        })
        refreshParams()

        adapter = BestSaleAdapter(activity!!, object : BestSaleAdapter.OnGoodsClickListener {
            override fun onGoodsClick(entity: GoodsEntity) {
                val intent = Intent(context, ActivityGoodsDetails::class.java)
                intent.putExtra("data", entity)
                intent.putExtra("st", store)
                startActivity(intent)
            }
        })

        bestSale_rv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        bestSale_rv.adapter = adapter

        // Registered here and unregistered in onDestroy; the receiver checks the same action again
        // before reloading.
        activity!!.registerReceiver(br, IntentFilter("bestsale"))

        itemNetWrong_retry.setOnClickListener(ClickListener(19, this))
    }

    private val br = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            if (CommonUtils.isIntentAction(intent, "bestsale")) {
                refreshParams()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        activity!!.unregisterReceiver(br)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun refreshParams() {
        // Requires the host to be ActivityBestSailing, since each cast would otherwise throw. The
        // filters are copied so later requests keep using these values until the next broadcast.
        goodsGroup = (activity as ActivityBestSailing).goodsGroup
        store = (activity as ActivityBestSailing).store
        dateStart = (activity as ActivityBestSailing).dateStart
        dateEnd = (activity as ActivityBestSailing).dateEnd
        type = (activity as ActivityBestSailing).selectedTab
        sort = (activity as ActivityBestSailing).sortEntity
        mode = DEFAULT_PAGE

        loadData(false, false)
    }

    /**
     * The flag pair picks the loading indicator: refresh and load-more use the pull layout's own,
     * and a plain load shows the progress dialog. onFinished closes the matching one.
     */
    fun loadData(isRefresh: Boolean, isLoadMore: Boolean) {
        if (!isRefresh && !isLoadMore) showProgress()
        if (active) {
            itemNetWrong_view.visibility = View.GONE
        }
        val params = RequestParams(AppConfig.predictionBsellUrl)
        GoodsUtils.addCompanyParam(AppConfig.currentUser, params, "com")
        // An id of -1 means no filter and is sent as an empty value; the store and sort parameters
        // below follow the same rule.
        params.addBodyParameter("cgid", if (goodsGroup!!.id == -1) "" else AdapterUtils.getGroupIdString(goodsGroup))
        params.addBodyParameter("st", if (store!!.id == -1) "" else AdapterUtils.getStoreIdString(store))
        params.addBodyParameter("ds", dateStart)
        params.addBodyParameter("de", dateEnd)
        params.addBodyParameter("t", type.toString())
        params.addBodyParameter("b", pageType.toString())
        // Captured so the callbacks compare against the page actually requested, even if mode
        // changes while the call is in flight.
        val page = mode
        params.addBodyParameter("p", page.toString())
        params.addBodyParameter("r", limit.toString())
        params.addBodyParameter("srt", if (sort!!.id == -1) "" else sort!!.id.toString())

        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onCancelled(cex: Callback.CancelledException?) {

            }

            override fun onSuccess(result: JSONObject?) {
                // A successful response clears active, so later network errors show a toast
                // instead of the full retry view.
                if (result!!.getBoolean("success")) {
                    active = false
                    val model = AppConfig.gson.fromJson(result.toString(), TempGoods::class.java)
                    val list = model.data
                    if (page == DEFAULT_PAGE) adapter!!.goods = list!!
                    else adapter!!.goods.addAll(list!!)
                    item_emp_view.visibility = if (adapter!!.itemCount == 0) View.VISIBLE else View.GONE

                    adapter!!.mode = type!!
                    adapter!!.notifyDataSetChanged()
                } else {
                    // Rolls back only the page this load-more added. With mode 2, a load-more
                    // sends page 3, and on failure mode returns to 2 so the next load-more retries
                    // page 3. If a refresh has since set mode to 0, it is left alone.
                    if (isLoadMore && mode == page) mode--
                    showServerError(result.getString("msg"))
                }
            }

            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                if (isLoadMore && mode == page) mode--
                if (active) {
                    itemNetWrong_view.visibility = View.VISIBLE
                } else context?.let { ToastUtils.showToast(it, 2, it.getString(R.string.netWrong)) }
            }

            override fun onFinished() {
                if (isRefresh) bestSale_pl.finishRefresh()
                else if (isLoadMore) bestSale_pl.finishLoadMore()
                else dismissProgress()
            }
        })
    }

    companion object {
        const val DEFAULT_PAGE: Int = 0
    }
}
