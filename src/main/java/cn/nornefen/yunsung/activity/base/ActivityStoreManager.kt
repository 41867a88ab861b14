/*
 * Shows a filterable, paged list of stores in a pull-to-refresh recycler, backed by POST requests
 * built in loadStores. The search text, two group choices (goodsGroup, virtualGroup) and two
 * optional date ranges live in fields that survive recreation through the saved-instance bundle
 * and are echoed into labels by updateGroupLabels and updateDateLabels. showPermittedContent
 * decides from the current user whether the list appears at all, resets the filters on a fresh
 * start, and starts the first load. Results from the screens it opens, and date picks, write back
 * into those fields, and most of them trigger a reload from page zero.
 */
package cn.nornefen.yunsung.activity.base

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R as YunsungR
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.adapter.StoreAdapter
import cn.nornefen.yunsung.entity.GoodsGroup
import cn.nornefen.yunsung.entity.TempStore
import cn.nornefen.yunsung.views.DinTextView

import app.callback.DispatchingListener
import app.callback.MessageHandler

import app.util.AppState
import app.util.ToastUtils

import unnamed.CommonUtils

import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout
import com.yanzhenjie.recyclerview.SwipeRecyclerView

import java.util.Calendar
import java.util.Date

import org.json.JSONObject
import org.xutils.x
import org.xutils.common.Callback
import org.xutils.http.RequestParams

class ActivityStoreManager : ActivityBase3() {

    companion object {
        /**
         * Passed as the shared second argument to both the date-set and the neutral-button
         * handlers in showDatePicker.
         */
        const val DEFAULT_VALUE = 0
    }

    /**
     * Created in onCreate before any load, because onSuccess dereferences it with !!.
     */
    var storeAdapter: StoreAdapter? = null
    /**
     * Sent as cgid unless it is null or its id is -1.
     */
    var goodsGroup: GoodsGroup? = null
    /**
     * Sent as mgid under the same rule as goodsGroup.
     */
    var virtualGroup: GoodsGroup? = null
    /**
     * Dates are strings in the getDateFormat pattern, because showDatePicker parses them back with
     * it; null leaves that end of the range open.
     */
    var registerStartDate: String? = null
    var registerEndDate: String? = null
    var docStartDate: String? = null
    var docEndDate: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_manager)
        setStatusBarDarkIcon(this@ActivityStoreManager, true)
        setStatusBarColor(this@ActivityStoreManager, R.color.colorHead)

        // Restoring here, before showPermittedContent runs with load = true, keeps the restored
        // filters instead of resetting them.
        if (savedInstanceState != null) {
            goodsGroup = savedInstanceState.getSerializable("gGroup") as GoodsGroup?
            virtualGroup = savedInstanceState.getSerializable("vGroup") as GoodsGroup?
            registerStartDate = savedInstanceState.getString("rds")
            registerEndDate = savedInstanceState.getString("rde")
            docStartDate = savedInstanceState.getString("dds")
            docEndDate = savedInstanceState.getString("dde")
        }
        // Each filter row pairs a StoreClickListener and a StoreManagerClickListener that share
        // the same index (0 to 3), so the index alone does not identify the view.
        findCachedView(YunsungR.id.head_back).apply {
            (this as AppCompatImageView).setOnClickListener(StoreClickListener(this@ActivityStoreManager, 0))
        }
        findCachedView(YunsungR.id.head_title).apply {
            (this as DinTextView).text = "店铺管理"
        }
        findCachedView(YunsungR.id.head_moreImg2).apply {
            (this as AppCompatImageView).setOnClickListener(StoreManagerClickListener(this@ActivityStoreManager, 0))
        }

        findCachedView(YunsungR.id.sm_group).apply {
            (this as TextView).setOnClickListener(StoreClickListener(this@ActivityStoreManager, 1))
        }
        findCachedView(YunsungR.id.sm_vgroup).apply {
            (this as TextView).setOnClickListener(StoreManagerClickListener(this@ActivityStoreManager, 1))
        }

        findCachedView(YunsungR.id.sm_rtDs).apply {
            (this as TextView).setOnClickListener(StoreClickListener(this@ActivityStoreManager, 2))
        }
        findCachedView(YunsungR.id.sm_rtDe).apply {
            (this as TextView).setOnClickListener(StoreManagerClickListener(this@ActivityStoreManager, 2))
        }

        findCachedView(YunsungR.id.sm_dtDs).apply {
            (this as TextView).setOnClickListener(StoreClickListener(this@ActivityStoreManager, 3))
        }
        findCachedView(YunsungR.id.sm_dtDe).apply {
            (this as TextView).setOnClickListener(StoreManagerClickListener(this@ActivityStoreManager, 3))
        }

        // The refresh listener drives loadStores through StoreManagerCallback, and the layout
        // takes focus so the search field is not focused on open.
        YunsungR.id.sm_sl.apply {
            findCachedView(this).apply {
                (this as PullToRefreshLayout).setRefreshListener(StoreManagerCallback(this@ActivityStoreManager))
            }
            (findCachedView(this) as PullToRefreshLayout).requestFocus()
        }

        findCachedView(YunsungR.id.itemNetWrong_retry).apply {
            (this as TextView).setOnClickListener(StoreClickListener(this@ActivityStoreManager, 4))
        }

        findCachedView(YunsungR.id.item_search_sure).apply {
            (this as TextView).isEnabled = true
        }
        findCachedView(YunsungR.id.item_search_et).apply {
            (this as EditText).setOnEditorActionListener(SearchActionListener(10, this@ActivityStoreManager))
        }

        storeAdapter = StoreAdapter(this@ActivityStoreManager)
        // The adapter is attached last, after the layout manager, swipe-menu creator and item-menu
        // listener are set.
        YunsungR.id.sm_rv.apply {
            findCachedView(this).apply {
                (this as SwipeRecyclerView).layoutManager = LinearLayoutManager(
                    this@ActivityStoreManager.context,
                    LinearLayoutManager.VERTICAL, false
                )
            }
            (findCachedView(this) as SwipeRecyclerView).setSwipeMenuCreator(DispatchingListener(7, this@ActivityStoreManager))
            (findCachedView(this) as SwipeRecyclerView).setOnItemMenuClickListener(ActivityCallbackRouter(this@ActivityStoreManager, 2))
            (findCachedView(this) as SwipeRecyclerView).adapter = storeAdapter
        }

        setupFloatButton()

        // Any saved bundle counts as already loaded, so the filters restored above are kept and
        // only a reload is issued.
        showPermittedContent(savedInstanceState != null)
    }

    /**
     * Keys must match the ones read back in onCreate; "load" is written here but onCreate does not
     * read it.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("gGroup", goodsGroup)
        outState.putSerializable("vGroup", virtualGroup)
        outState.putString("rds", registerStartDate)
        outState.putString("rde", registerEndDate)
        outState.putString("dds", docStartDate)
        outState.putString("dde", docEndDate)
        outState.putBoolean("load", ready)
    }

    val viewCache34 = LinkedHashMap<Int, View>()
    /**
     * Only non-null lookups are stored, so a missing id is searched again on every call; the cache
     * is never cleared, so it assumes one content view for the activity's lifetime.
     */
    override fun findCachedView(viewID: Int): View? {
        val viewCache = viewCache34
        var cache = viewCache[viewID]
        if (cache == null) {
            cache = findViewById(viewID)
            if (cache != null) {
                viewCache[viewID] = cache
            }
        }
        return cache
    }

    /**
     * Handler(Callback) binds to the constructing thread's looper, which for an activity is the
     * main thread.
     */
    val handler = Handler(MessageHandler(2, this))

    /**
     * isRefresh and isLoadMore choose which spinner is shown here and which one onFinished stops;
     * with both false a modal loading dialog is used.
     */
    fun loadStores(isRefresh: Boolean, isLoadMore: Boolean) {
        if (!isRefresh && !isLoadMore) {
            showLoadingDialog()
        }
        // With flagL set, the network-error view is hidden before the request and shown again in
        // onError; otherwise errors only toast.
        if (flagL) {
            findCachedView(YunsungR.id.itemNetWrong_view).apply {
                (this as RelativeLayout).visibility = View.GONE
            }
        }
        val params = RequestParams(AppState.storeCapRecordsUrl)
        params.addBodyParameter("com", String.format("%d", AppState.currentUser!!.company))
        params.addBodyParameter("lt", "6")
        CommonUtils.addTextParameter(findCachedView(YunsungR.id.item_search_et) as EditText, params, "key")
        params.addBodyParameter("lmt", retryLimit.toString())
        // The offset is the page index times the page size, e.g. counter 2 with retryLimit 10
        // sends off = 20.
        params.addBodyParameter("off", (counter * retryLimit).toString())

        // 分组 id 为 -1 时不传
        var dTmp = ""
        // mgid is always added: the id as text, e.g. 5 becomes "5", or an empty string when there
        // is no usable group.
        if (virtualGroup != null && virtualGroup?.id != -1)
            dTmp = String.format("%d", virtualGroup?.id)
        params.addBodyParameter("mgid", dTmp)
        dTmp = ""
        if (goodsGroup != null && goodsGroup?.id != -1)
            dTmp = String.format("%d", goodsGroup?.id)
        params.addBodyParameter("cgid", dTmp)

        // 时间段
        if (registerStartDate != null || registerEndDate != null) {
            // A range is sent when either end is set, and the missing end is filled with a fixed
            // far-past or far-future bound in the form start@end.
            params.addBodyParameter(
                "rgd", String.format(
                    "%s@%s", registerStartDate
                        ?: "1979-01-01", registerEndDate ?: "9999-01-01"
                )
            )
        }
        // Same rule as rgd, using the doc dates.
        if (docStartDate != null || docEndDate != null) {
            params.addBodyParameter(
                "exd", String.format(
                    "%s@%s", docStartDate
                        ?: "1979-01-01", docEndDate ?: "9999-01-01"
                )
            )
        }

        x.http().post(params, object : Callback.CommonCallback<JSONObject> {

            override fun onCancelled(cex: Callback.CancelledException?) {}
            // Errors leave the list as it was; onFinished still runs afterwards to stop whichever
            // spinner was started.
            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                if (flagL) {
                    findCachedView(YunsungR.id.itemNetWrong_view).apply {
                        (this as RelativeLayout).visibility = View.VISIBLE
                    }
                } else {
                    ToastUtils.showToast(
                        context, 2,
                        context.getString(R.string.netWrong)
                    )
                }
            }

            // Mirrors the branch taken at the top of loadStores, so the call's flags must not
            // change between the request and its completion.
            override fun onFinished() {
                if (isRefresh) {
                    (findCachedView(YunsungR.id.sm_sl) as PullToRefreshLayout).finishRefresh()
                } else if (isLoadMore) {
                    (findCachedView(YunsungR.id.sm_sl) as PullToRefreshLayout).finishLoadMore()
                } else {
                    dismissLoadingDialog()
                }
            }

            override fun onSuccess(result: JSONObject?) {
                if (result!!.getBoolean("success")) {
                    AppState.gson.fromJson(result.toString(), TempStore::class.java).data.also {
                        // Page zero replaces the adapter's list and later pages append to it, so
                        // callers reset counter to 0 before any full reload.
                        if (counter == 0) {
                            storeAdapter!!.stores = it!!
                        } else {
                            storeAdapter!!.stores.addAll(it!!)
                        }
                    }
                    storeAdapter!!.notifyDataSetChanged()
                    // The empty view follows the adapter's total count after the update, not the
                    // size of this page.
                    findCachedView(YunsungR.id.item_emp_view).apply {
                        (this as RelativeLayout).visibility =
                            if (storeAdapter!!.itemCount == 0) View.VISIBLE else View.GONE
                    }
                } else if (!result.getBoolean("success")) {
                    // Any reply with success false is handed to handleLoginError along with the
                    // server's msg text.
                    handleLoginError(result.getString("msg"))
                }
            }
        })
    }

    /**
     * Two user checks go through CommonUtils.containsSplit: "696" controls only the header button,
     * and "695" controls the whole list.
     */
    fun showPermittedContent(load: Boolean) {
        findCachedView(YunsungR.id.head_moreImg2).apply {
            (this as AppCompatImageView).visibility = if (CommonUtils.containsSplit(
                    AppState.currentUser,
                    "696"
                )
            ) View.VISIBLE else View.GONE
        }
        if (CommonUtils.containsSplit(AppState.currentUser, "695")) {
            // When load is false the filters go back to fresh GoodsGroup objects and open date
            // ranges, so a first open or a 3344 result starts with no date filter.
            if (!load) {
                virtualGroup = GoodsGroup()
                goodsGroup = GoodsGroup()
                registerStartDate = null
                registerEndDate = null
                docStartDate = null
                docEndDate = null
            }
            updateGroupLabels()
            updateDateLabels()
            findCachedView(YunsungR.id.sm_sl).apply {
                (this as PullToRefreshLayout).visibility = View.VISIBLE
            }
            findCachedView(YunsungR.id.item_search_view).apply {
                (this as LinearLayout).visibility = View.VISIBLE
            }
            findCachedView(YunsungR.id.head_view2).apply {
                (this as LinearLayout).visibility = View.VISIBLE
            }
            findCachedView(YunsungR.id.item_emp_tv).apply {
                (this as TextView).text = "还没有店铺哦~"
            }
            findCachedView(YunsungR.id.item_emp_view).apply {
                (this as RelativeLayout).visibility = View.GONE
            }
            // Unlike the other paths, this always triggers a new request, including after
            // recreation.
            counter = 0
            loadStores(false, false)
        } else {
            // Without the "695" check the list, filter header and search bar are hidden and the
            // empty view shows the noPermission text; no request is made.
            findCachedView(YunsungR.id.sm_sl).apply {
                (this as PullToRefreshLayout).visibility = View.GONE
            }
            findCachedView(YunsungR.id.head_view2).apply {
                (this as LinearLayout).visibility = View.GONE
            }
            findCachedView(YunsungR.id.item_search_view).apply {
                (this as LinearLayout).visibility = View.GONE
            }
            findCachedView(YunsungR.id.item_emp_tv).apply {
                (this as TextView).text = this@ActivityStoreManager.context.getString(R.string.noPermission)
            }
            findCachedView(YunsungR.id.item_emp_view).apply {
                (this as RelativeLayout).visibility = View.VISIBLE
            }
        }
    }

    /**
     * AdapterUtils.setGroupName turns each group into its label text.
     */
    fun updateGroupLabels() {
        AdapterUtils.setGroupName(goodsGroup, findCachedView(YunsungR.id.sm_group) as TextView)
        AdapterUtils.setGroupName(virtualGroup, findCachedView(YunsungR.id.sm_vgroup) as TextView)
    }

    /**
     * A null date shows as an empty label.
     */
    fun updateDateLabels() {
        findCachedView(YunsungR.id.sm_rtDs).apply {
            (this as TextView).text = registerStartDate ?: ""
        }
        findCachedView(YunsungR.id.sm_rtDe).apply {
            (this as TextView).text = registerEndDate ?: ""
        }
        findCachedView(YunsungR.id.sm_dtDs).apply {
            (this as TextView).text = docStartDate ?: ""
        }
        findCachedView(YunsungR.id.sm_dtDe).apply {
            (this as TextView).text = docEndDate ?: ""
        }
    }

    /**
     * When a branch returns early no request is made; falling out of the when resets to page zero
     * and reloads.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Codes 111 (a new store) and 112 (an edited one) reload only when the result code is 1.
            111, 112 -> {
                if (resultCode != 1) { return }
            }
            // A returned group replaces virtualGroup; with no data extra the whole call returns
            // and nothing reloads.
            506 -> {
                data?.getSerializableExtra("data")?.also {
                    virtualGroup = it as GoodsGroup
                    updateGroupLabels()
                } ?: return
            }
            // showPermittedContent(false) resets the filters and loads on its own, so returning
            // avoids a second request.
            3344 -> {
                showPermittedContent(false)
                return
            }
            222 -> {
                data?.getSerializableExtra("data")?.also {
                    goodsGroup = it as GoodsGroup
                    updateGroupLabels()
                } ?: return
            }
            else -> {
                // Any other request code is ignored.
                return
            }
        }
        counter = 0
        loadStores(false, false)
    }

    /**
     * Ids 34 to 36 select the field the dialog edits, and the same id is passed to both handlers
     * so they write back to that field.
     */
    fun showDatePicker(id: Int) {
        val c = Calendar.getInstance()
        val sdf = getDateFormat()
        // 34、35、36 对应前三个日期，其余为最后一个
        val date = when (id) {
            34   -> registerStartDate
            35   -> registerEndDate
            36   -> docStartDate
            else -> docEndDate
        } ?: getDateFormat().format(Date())
        // With no stored value, today's date is formatted and parsed, so the dialog opens on
        // today; Calendar.MONTH is zero-based, which DatePickerDialog also expects.
        c.time = sdf.parse(date)
        val datePickerDialog = DatePickerDialog(
            this@ActivityStoreManager,
            DatePickerHandler(id, DEFAULT_VALUE, this@ActivityStoreManager),
            c.get(Calendar.YEAR), c.get(Calendar.MONTH),
            c.get(Calendar.DAY_OF_MONTH)
        )
        // The neutral button goes to ClearFieldClickListener with the same id, not to the date-set
        // handler.
        datePickerDialog.setButton(android.app.DatePickerDialog.BUTTON_NEUTRAL, "恢复默认",
            ClearFieldClickListener(id, DEFAULT_VALUE, this@ActivityStoreManager))
        datePickerDialog.show()
    }
}
