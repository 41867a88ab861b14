/*
 * Shows a paged replenishment list for a chosen store, goods group and recent date window, fetched
 * by POST from the smart replenishment URL. onCreate wires the views and adapter and sets the
 * default five-day window, then calls initData, which fills store and group and either loads the
 * first page or shows a no-permission state. The shared fields store, goodsGroup, startDate and
 * endDate are changed by selectDateRange and onActivityResult and read by loadData.
 * ReplenishmentCallback parses each response and replaces or appends adapter rows depending on
 * counter, which reloadFirstPage resets to zero.
 */
package cn.nornefen.yunsung.activity.base

import unnamed.CommonUtils
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.adapter.IntelAdapter
import cn.nornefen.yunsung.entity.GoodsGroup
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.entity.TempIntel
import app.util.AppState
import app.util.ToastUtils

import kotlinx.android.synthetic.main.activity_intelligentreplenishment.*

import java.util.Calendar
import java.util.Date

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

/**
 * 智能补货
 */

class ActivityIntelligentReplenishment : ActivityBase3() {

    /**
     * Index passed to selectDateRange at startup; 0 maps to the five-day window.
     */
    private companion object {
        const val DEFAULT_TAB = 0    // 近5天
    }

    /**
     * Replaced with a fresh StoreEntity on every initData call and by the picker result under
     * request code 434; an id of -1 makes loadData send an empty st.
     */
    lateinit var store: StoreEntity                // 门店数据
    /**
     * Replaced in initData and by the picker result under request code 222; an id of -1 makes
     * loadData send an empty cgid.
     */
    lateinit var goodsGroup: GoodsGroup            // 商品分组

    lateinit var adapter: IntelAdapter
    /**
     * Both dates are yyyy-MM-dd strings produced by %tF and sent as ds and de. They must be set
     * before loadData runs, which onCreate does before it calls initData.
     */
    lateinit var startDate: String                  // 开始时间
    lateinit var endDate: String                 // 结束时间
    /**
     * Sent unchanged as d on every request.
     */
    val type = "5"                               // 请求参数d

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intelligentreplenishment)
        setStatusBarColor(this@ActivityIntelligentReplenishment, R.color.colorTrans)
        setStatusBarDarkIcon(this@ActivityIntelligentReplenishment, true)
        intel_back.setOnClickListener(ReplenishmentClickListener(this@ActivityIntelligentReplenishment, 0))
        colorManager_title.text = "智能补货"
        itemNetWrong_retry.setOnClickListener(ReplenishmentActionListener(this@ActivityIntelligentReplenishment, 0))
        intel_pl.setRefreshListener(IntelligentRefreshListener(this@ActivityIntelligentReplenishment))
        intel_pl.setCanLoadMore(false)
        intel_st.setOnClickListener(ReplenishmentClickListener(this@ActivityIntelligentReplenishment, 1))
        intel_group.setOnClickListener(ReplenishmentActionListener(this@ActivityIntelligentReplenishment, 1))
        intel_rv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        adapter = IntelAdapter(this@ActivityIntelligentReplenishment, org.xutils.db.table.AppHelpers())
        intel_rv.adapter = adapter

        // Sets only the tab highlight and the dates; no request is sent until initData runs below.
        selectDateRange(DEFAULT_TAB)
        intel_5.setOnClickListener(ReplenishmentClickListener(this@ActivityIntelligentReplenishment, 2))
        intel_10.setOnClickListener(ReplenishmentActionListener(this@ActivityIntelligentReplenishment, 2))
        intel_20.setOnClickListener(ReplenishmentClickListener(this@ActivityIntelligentReplenishment, 3))
        intel_30.setOnClickListener(ReplenishmentActionListener(this@ActivityIntelligentReplenishment, 3))

        endDate = String.format("%tF", Date())                      // 结束时间今天
        Calendar.getInstance().run {                         // 开始时间5天前(近5天)
            add(Calendar.DATE, -4)
            startDate = String.format("%tF", time)
        }

        // Must come after the dates are set, because initData may call loadData, which reads
        // startDate and endDate.
        initData()
    }

    /**
     * For users whose isCompany() is false, store and group are locked to the user's own store and
     * the store setting's group, and both pickers are disabled so they cannot be changed. Also
     * rerun when request code 3344 returns.
     */
    fun initData() {
        store = StoreEntity()                                   // 先给门店赋个初值
        goodsGroup = GoodsGroup()                                    // 商品分组
        if (!AppState.currentUser!!.isCompany()) {                         // 不是总部用户
            AdapterUtils.setStoreId(AppState.currentUser, store)                 // 赋值StoreID
            AdapterUtils.setStoreNameFromUser(AppState.currentUser, store)       // 赋值Store名称
            goodsGroup.id = AppState.storeSetting!!.comgroup             // 商品分组
            goodsGroup.gname = AppState.storeSetting!!.comgname          // 商品分组
            intel_st.isEnabled = false
            intel_group.isEnabled = false
        }
        AdapterUtils.setStoreName(store, intel_st)                      // 门店
        intel_group.text = goodsGroup.gname                      // 商品分组
        setupFloatButton()                                      // 浮动按钮
        // Only users for whom containsSplit finds 587 see the headers and list and trigger the
        // first load; otherwise they are hidden and the empty view shows the no-permission text.
        if (CommonUtils.containsSplit(AppState.currentUser, "587")) {                  // 智能补货
            item_emp_tv.text = "没有数据哦~"
            intel_h1.visibility = View.VISIBLE
            intel_h2.visibility = View.VISIBLE
            intel_pl.visibility = View.VISIBLE
            reloadFirstPage()
        } else {
            intel_h1.visibility = View.GONE
            intel_h2.visibility = View.GONE
            intel_pl.visibility = View.GONE
            item_emp_view.visibility = View.VISIBLE
            item_emp_tv.text = "没有权限"
        }
    }

    /**
     * Highlights exactly one of the four tabs and sets endDate to today, with startDate chosen so
     * the window includes today: for index 1, subtracting 9 days gives ten calendar days. An index
     * outside 0..3 clears every tab and leaves the dates unchanged. It sends no request itself.
     */
    fun selectDateRange(index: Int) {
        intel_5.isSelected = index == 0
        intel_10.isSelected = index == 1
        intel_20.isSelected = index == 2
        intel_30.isSelected = index == 3
        when (index) {
            0 -> {
                endDate = String.format("%tF", Date())          // 结束时间今天
                Calendar.getInstance().run {                    // 开始时间5天前(近5天)
                    add(Calendar.DATE, -4)
                    startDate = String.format("%tF", time)
                }
            }
            1 -> {
                endDate = String.format("%tF", Date())          // 结束时间今天
                Calendar.getInstance().run {                    // 开始时间10天前(近10天)
                    add(Calendar.DATE, -9)
                    startDate = String.format("%tF", time)
                }
            }
            2 -> {
                endDate = String.format("%tF", Date())          // 结束时间今天
                Calendar.getInstance().run {                    // 开始时间20天前(近20天)
                    add(Calendar.DATE, -19)
                    startDate = String.format("%tF", time)
                }
            }
            3 -> {
                endDate = String.format("%tF", Date())          // 结束时间今天
                Calendar.getInstance().run {                    // 开始时间30天前(近30天)
                    add(Calendar.DATE, -29)
                    startDate = String.format("%tF", time)
                }
            }
        }
    }

    /**
     * Resetting counter to 0 sends p=0 and makes the callback replace the adapter rows instead of
     * appending to them.
     */
    fun reloadFirstPage() {
        counter = 0
        loadData(false, false)
    }

    /**
     * The blocking dialog appears only for non-refresh loads, which matches onFinished, where the
     * dialog is dismissed only when neither flag is set.
     */
    fun loadData(isRefresh: Boolean, isLoadMore: Boolean) {
        if (!isRefresh) showLoadingDialog()
        // Until a successful response arrives, this hides any earlier network-error screen before
        // the new attempt.
        if (isFirstLoad) itemNetWrong_view.visibility = View.GONE
        val params = RequestParams(AppState.replenishmentSmartUrl)
        CommonUtils.addTokenParameter(AppState.currentUser, params, "tkn")
        // 总部属性值: the company id, as BestSaleFragment sends to the same Replenishment/smart.
        CommonUtils.addCompanyParam(AppState.currentUser, params, "com")
        params.addBodyParameter("ds", startDate)                         // 开始时间
        params.addBodyParameter("de", endDate)                           // 结束时间
        params.addBodyParameter("d", type)                               // 请求参数d
        params.addBodyParameter("p", counter.toString())                 // 页码
        params.addBodyParameter("r", retryLimit.toString())              // 每页数量
        // A group or store id of -1 is sent as an empty value instead of an id string.
        params.addBodyParameter("cgid", if (goodsGroup.id == -1) "" else AdapterUtils.getGroupIdString(goodsGroup))    // 当前商品分组
        params.addBodyParameter("st", if (store.id == -1) "" else AdapterUtils.getStoreIdString(store))                // 当前门店
        x.http().post(params, ReplenishmentCallback(isRefresh))
    }

    /**
     * Request code 3344 reruns initData without looking at data. For 222 and 434, the serializable
     * extra "data" is cast to the matching type, the label is updated and page zero is reloaded.
     * Missing data or any other code is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 3344) {
            initData()
            return
        }
        if (data == null) return
        val anyData = data.getSerializableExtra("data") ?: return
        when (requestCode) {
            222 -> {                                               // 商品分组
                goodsGroup = anyData as GoodsGroup
                intel_group.text = goodsGroup.gname
                reloadFirstPage()
            }
            434 -> {                                               // 门店
                store = anyData as StoreEntity
                intel_st.text = store.stname
                reloadFirstPage()
            }
        }
    }

    /**
     * Closes whichever indicator the request opened and turns the JSON response into adapter rows;
     * isLoadMore defaults to false.
     */
    inner class ReplenishmentCallback(
            private val isRefresh: Boolean,
            private val isLoadMore: Boolean = false
    ) : Callback.CommonCallback<JSONObject> {
        override fun onCancelled(ex: Callback.CancelledException?) {}
        override fun onFinished() {
            // isRefresh is checked first, so a refresh closes the pull indicator even if
            // isLoadMore is also true.
            when {
                isRefresh -> intel_pl.finishRefresh()
                isLoadMore -> intel_pl.finishLoadMore()
                else -> dismissLoadingDialog()
            }
        }

        override fun onSuccess(result: JSONObject?) {
            // A null result fails here, and org.json throws if the success key is absent.
            val bool = result!!.getBoolean("success")
            if (bool) {
                // Clearing isFirstLoad makes later network errors show a toast instead of the
                // full-screen error view.
                isFirstLoad = false
                val intel = AppState.gson.fromJson(result.toString(), TempIntel::class.java)
                val data = intel.data
                // Page 0 replaces the list with data, which may be null. Later pages append, which
                // needs both the existing list and data to be non-null.
                if (counter == 0) {
                    adapter.stores = data
                } else {
                    adapter.stores!!.addAll(data!!)
                }
                adapter.notifyDataSetChanged()
                // The empty view is shown whenever the adapter reports zero items after the
                // update.
                item_emp_view.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
            } else handleLoginError(result.getString("msg"))
        }

        /**
         * Before any successful load, a failure shows the network-error view; after that, only a
         * toast appears and the current rows stay on screen.
         */
        override fun onError(ex: Throwable?, isOnCallback: Boolean) {
            if (isFirstLoad) itemNetWrong_view.visibility = View.VISIBLE
            else ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
        }
    }

}
