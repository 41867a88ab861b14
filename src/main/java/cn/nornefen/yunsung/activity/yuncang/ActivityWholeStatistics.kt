/*
 * Shows wholesale statistics for one date range, grouped per store or per shop. onCreate wires the
 * header, mode label, group selector, list and pull-to-refresh, then runs the permission check. If
 * the check passes, it fixes the goods group, sets both dates to today and posts a request. The
 * reply fills the list adapter and the money, quantity and bill totals. statMode, beginDate,
 * endDate and selectedGroup are shared state that loadStatistics reads, so callers set them first.
 * Picking a group in the reusable popup reloads the data.
 */
package cn.nornefen.yunsung.activity.yuncang

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.adapter.GoodsGroupSelectAdapter
import cn.nornefen.yunsung.activity.adapter.StatisticsAdapter
import cn.nornefen.yunsung.entity.GoodsGroup
import cn.nornefen.yunsung.entity.TempGoods
import cn.nornefen.yunsung.views.DinTextView
import app.request.GoodsUtils
import app.wholesale.PopupDismissListener
import app.listeners.ModeListListener
import app.listeners.StatisticsClickListener
import app.listeners.WholeStatisticsClickListener
import app.listeners.WholeStatisticsItemListener
import app.util.AppConfig
import app.util.ToastUtils
import app.util.WindowUtil
import app.widget.CustomPopupWindow
import unnamed.CommonUtils
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x
import java.util.Date

/**
 * 今日批发统计
 */
@SuppressLint("InflateParams")
class ActivityWholeStatistics : ActivityBase3() {

    /**
     * Picks the request's GroupBy value ("store" for MODE_OUT, otherwise "shop") and the state
     * label text; the adapter is also given it after each reply.
     */
    var statMode = MODE_OUT
    /**
     * Holds a day string, such as the %tF form of today; loadStatistics adds the start-of-day and
     * end-of-day times to it.
     */
    var beginDate: String? = null
    var endDate: String? = null
    /**
     * When this is null or its id is -1, the request sends an empty Setting_comgroup.
     */
    var selectedGroup: GoodsGroup? = null
    /**
     * showGroupPopup reads this with !!, so it must be non-null before the popup opens.
     */
    var groupList: ArrayList<GoodsGroup>? = null

    var statAdapter: StatisticsAdapter? = null
    var groupAdapter: GoodsGroupSelectAdapter? = null
    var filterPopup: CustomPopupWindow? = null
    var groupPopup: CustomPopupWindow? = null
    var popupRecycler: RecyclerView? = null

    companion object {
        const val MODE_OUT = 0
    }

    /**
     * isRefresh chooses the busy indicator: true relies on the swipe spinner, false shows the
     * loading dialog. onFinished undoes whichever one was used.
     */
    fun loadStatistics(isRefresh: Boolean) {
        if (!isRefresh) {
            showLoadingDialog()
        }
        // Hides the network-error view before the first reply arrives.
        if (isFirstLoad) {
            findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.GONE
        }
        val params = RequestParams(AppConfig.yshoworderGroupByStoreUrl).apply {
            GoodsUtils.addCompanyParam(AppConfig.currentUser, this, "company")
            // A day string D is sent as "D 00:00:01" here and as "D 23:59:59" for end_time, so one
            // day covers almost all of that date.
            AdapterUtils.addFormattedParam(arrayOf<Any?>(beginDate), 1, "%s 00:00:01", "format(format, *args)", this, "begin_time")
            AdapterUtils.addFormattedParam(arrayOf<Any?>(endDate), 1, "%s 23:59:59", "format(format, *args)", this, "end_time")
        }
        // Company users send an empty store; every other user sends their own store id.
        params.addBodyParameter(
            "store",
            if (AppConfig.currentUser!!.isCompany) "" else AppConfig.currentUser!!.store.toString()
        )
        params.addBodyParameter(
            "Setting_comgroup",
            if (selectedGroup != null && selectedGroup!!.id != -1) AdapterUtils.getGroupIdString(selectedGroup) else ""
        )
        params.addBodyParameter("GroupBy", if (statMode == MODE_OUT) "store" else "shop")
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject?) {
                var totalQty = 0
                var totalAmt = 0.0
                var totalBills = 0
                // Cleared on any reply, so later network errors show a toast instead of the empty
                // view.
                isFirstLoad = false
                // 200 replaces the list with the parsed data and hides the empty view. 404 clears
                // the list and shows the empty view. Any other code goes to handleLoginError and
                // leaves the list as it was.
                when (result!!.getInt("code")) {
                    200 -> {
                        statAdapter!!.list = AppConfig.gson.fromJson(result.toString(), TempGoods::class.java).data!!
                        statAdapter!!.mode = statMode
                        statAdapter!!.notifyDataSetChanged()
                        findViewById<RelativeLayout>(R.id.item_emp_view).visibility = View.GONE
                    }
                    404 -> {
                        statAdapter!!.list = ArrayList()
                        statAdapter!!.mode = statMode
                        statAdapter!!.notifyDataSetChanged()
                        findViewById<RelativeLayout>(R.id.item_emp_view).visibility = View.VISIBLE
                    }
                    else -> handleLoginError(result.getString("msg"))
                }
                // Totals are recomputed from whatever the adapter now holds. num and money are
                // parsed from strings. Example: rows with num "3" and "5", money "10.5" and "4",
                // and number 1 and 2 give 8, 14.5 and 3.
                statAdapter!!.list.forEach {
                    totalQty += Integer.parseInt(it.num!!)
                    totalAmt += java.lang.Double.parseDouble(it.money!!)
                    totalBills += it.number!!
                }
                findViewById<DinTextView>(R.id.wholeState_money).text = totalAmt.toString()
                findViewById<DinTextView>(R.id.wholeState_num).text = totalQty.toString()
                findViewById<DinTextView>(R.id.wholeState_bill).text = totalBills.toString()
            }

            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                // A failure before any reply has arrived shows the empty view; after that it only
                // shows a toast.
                if (isFirstLoad) {
                    findViewById<RelativeLayout>(R.id.item_emp_view).visibility = View.VISIBLE
                } else {
                    ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
                }
            }

            override fun onCancelled(cex: Callback.CancelledException) {
            }

            // Runs after success, error or cancel, so the spinner or dialog is always released.
            override fun onFinished() {
                if (isRefresh) {
                    findViewById<SwipeRefreshLayout>(R.id.wholeStat_pl).isRefreshing = false
                } else {
                    dismissLoadingDialog()
                }
            }
        })
    }

    /**
     * The screen loads only if the current user has at least one of the two codes. Without either,
     * the content views are hidden, a no-permission message is shown and no request is sent.
     */
    fun applyPermissionAndLoad() {
        if (!CommonUtils.containsSplit(
                AppConfig.currentUser,
                "564"
            ) && !CommonUtils.containsSplit(AppConfig.currentUser, "672")
        ) {
            findViewById<LinearLayout>(R.id.wholeStat_groupView).visibility = View.GONE
            findViewById<LinearLayout>(R.id.wholeStat_numView).visibility = View.GONE
            findViewById<LinearLayout>(R.id.wholeStat_bottomView).visibility = View.GONE
            findViewById<SwipeRefreshLayout>(R.id.wholeStat_pl).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.item_emp_view).visibility = View.VISIBLE
            findViewById<TextView>(R.id.item_emp_tv).text = "没有权限哦~"
        } else {
            findViewById<LinearLayout>(R.id.wholeStat_groupView).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.wholeStat_numView).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.wholeStat_bottomView).visibility = View.VISIBLE
            findViewById<SwipeRefreshLayout>(R.id.wholeStat_pl).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.item_emp_view).visibility = View.GONE
            // Starts from a fresh GoodsGroup. Company users keep it and may change it. Other users
            // get the store's configured group, and the selector is disabled.
            selectedGroup = GoodsGroup()
            if (AppConfig.currentUser!!.isCompany) {
                findViewById<TextView>(R.id.wholeStat_group).isEnabled = true
            } else {
                findViewById<TextView>(R.id.wholeStat_group).isEnabled = false
                selectedGroup!!.id = AppConfig.storeSetting!!.comgroup
                selectedGroup!!.gname = AppConfig.storeSetting!!.comgname
                AdapterUtils.setGroupName(
                    selectedGroup,
                    findViewById<TextView>(R.id.wholeStat_group)
                )
            }
            // Both dates are today, so the first load covers today only.
            endDate = CommonUtils.formatArgs(arrayOf<Any?>(Date()), 1, "%tF", "format(format, *args)")
            beginDate = endDate
            // Must come before loadStatistics so the label matches the statMode the request uses.
            updateStateText()
            loadStatistics(false)
        }
    }

    /**
     * The popup, its RecyclerView and its dismiss listener are built once. The adapter is
     * recreated on every call so it marks the current selectedGroup.
     */
    fun showGroupPopup() {
        if (groupPopup == null) {
            val root = LayoutInflater.from(context).inflate(R.layout.pop_recycle, null as ViewGroup?)
            groupPopup = CustomPopupWindow(context, root)
            popupRecycler = root.findViewById(R.id.pop_recycle)
            popupRecycler!!.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            groupPopup!!.setOnDismissListener(PopupDismissListener(5, this))
        }
        groupAdapter = GoodsGroupSelectAdapter(context, object : GoodsGroupSelectAdapter.GroupSelectListener {
            // Dismisses first, then stores the choice, updates the label and reloads with the
            // dialog indicator.
            override fun onGroupSelected(group: GoodsGroup) {
                groupPopup!!.dismiss()
                selectedGroup = group
                findViewById<TextView>(R.id.wholeStat_group).text = group.gname
                loadStatistics(false)
            }
        })
        popupRecycler!!.adapter = groupAdapter
        groupAdapter!!.groups = groupList!!
        groupAdapter!!.selectedGroup = selectedGroup
        groupAdapter!!.notifyDataSetChanged()
        WindowUtil.setBackgroundAlpha(this, 0.5f)
        // Shows at the bottom of the R.id.main view after the window background is dimmed to half
        // alpha.
        groupPopup!!.showAtLocation(findViewById<RelativeLayout>(R.id.main), Gravity.BOTTOM, 0, 0)
    }

    /**
     * The adapter and listeners are set up before applyPermissionAndLoad, because its request
     * callbacks use statAdapter with !!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_whole_statistics)
        setStatusBarColor(this, R.color.colorHead)
        setStatusBarDarkIcon(this, true)
        findViewById<AppCompatImageView>(R.id.head_back).setOnClickListener(StatisticsClickListener(this, 0))
        findViewById<DinTextView>(R.id.head_title).text = "今日批发统计"
        findViewById<TextView>(R.id.wholeStat_state).setOnClickListener(WholeStatisticsClickListener(this, 0))
        findViewById<TextView>(R.id.wholeStat_tip1).text = "今日批发"
        findViewById<TextView>(R.id.wholeStat_group).setOnClickListener(StatisticsClickListener(this, 1))
        findViewById<RecyclerView>(R.id.wholeStat_rv).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        statAdapter = StatisticsAdapter(context, WholeStatisticsItemListener(this))
        findViewById<RecyclerView>(R.id.wholeStat_rv).adapter = statAdapter
        findViewById<SwipeRefreshLayout>(R.id.wholeStat_pl).setOnRefreshListener(ModeListListener(this))
        setupFloatButton()
        applyPermissionAndLoad()
    }

    /**
     * Call after changing statMode so the label matches the next request.
     */
    fun updateStateText() {
        findViewById<TextView>(R.id.wholeStat_state).text =
            if (statMode == MODE_OUT) "出货统计" else "进货统计"
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only this request code re-runs the permission check and reload; other results are passed
        // to the base class and nothing more.
        if (requestCode == 3344) {
            applyPermissionAndLoad()
        }
    }
}
