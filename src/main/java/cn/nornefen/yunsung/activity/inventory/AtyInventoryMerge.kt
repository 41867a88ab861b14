/*
 * Lists saved inventory check records so the user can pick several to merge, with a slide-down
 * filter panel for store and three date ranges, a keyword search and pull-to-refresh. onCreate
 * wires the views to listener objects, sets the store from the current user, then calls loadList
 * with counter at 0. loadList posts the filters, keeps records whose namedcode is "0" and whose
 * cknum is positive, appends them to inventoryEntries, and rebuilds the adapter's groups by
 * ScaleItem.isSameScale. The filter panel's open state lives in head_moreImg2.tag, read by
 * toggleHiddenView and onBackPressed, and the merge button is enabled from the adapter's
 * selection.
 */
package cn.nornefen.yunsung.activity.inventory

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.base.ClearFieldClickListener
import cn.nornefen.yunsung.activity.base.DatePickerHandler
import cn.nornefen.yunsung.activity.base.EditorActionHandler
import cn.nornefen.yunsung.entity.InventoryEntity
import cn.nornefen.yunsung.entity.ScaleItem
import cn.nornefen.yunsung.entity.StoreEntity

import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.aty_inv_merge.*

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

import app.inventory.listeners.AtyInventoryMergeListener
import app.inventory.listeners.GroupClickListener
import app.inventory.listeners.MergeAnimationListener
import app.inventory.listeners.MergeAnimationListener2
import app.inventory.listeners.MergeClickHandler
import app.inventory.listeners.MergeClickListener
import app.inventory.listeners.MergeTextWatcher

import adapterlist.InventoryMergeAdapter

import app.util.AppConfig
import app.util.AppPrefs
import app.util.ToastUtils

class AtyInventoryMerge : ActivityBase3() {

    // 时间筛选：*Query 为请求参数，其余为显示文本
    var sTimeStartQuery: String? = null
    var sTimeStart: String? = null
    /**
     * The s* dates are sent as the stm range and are edited through picker states 36 and 37.
     */
    var sTimeEndQuery: String? = null
    var sTimeEnd: String? = null

    /**
     * The e* dates are sent as the atm range and are edited through picker states 38 and 39.
     */
    var eTimeStartQuery: String? = null
    var eTimeStart: String? = null
    var eTimeEndQuery: String? = null
    var eTimeEnd: String? = null

    /**
     * The c* dates are sent as the ctm range and are edited through picker states 34 and 35.
     */
    var cTimeStartQuery: String? = null
    var cTimeStart: String? = null
    var cTimeEndQuery: String? = null
    var cTimeEnd: String? = null

    // 选择的店铺
    var selectedStore: StoreEntity? = null
    // 筛选店铺
    var filterStore: StoreEntity? = null
    // 关键字
    var keyword = ""
    // 上次关键字
    var lastKeyword = ""
    // 原数据
    val inventoryEntries = ArrayList<InventoryEntity>()
    // adapter
    lateinit var adapter: InventoryMergeAdapter

    /**
     * Both animations move invM_hiddenView, the filter panel, in and out from the top;
     * toggleHiddenView chooses which one to start.
     */
    lateinit var showAnimation: Animation
    lateinit var hideAnimation: Animation

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aty_inv_merge)
        setStatusBarColor(this, R.color.colorHead)
        setStatusBarDarkIcon(this, true)

        // 查询视图
        item_search_view.visibility = View.GONE

        // 返回
        head_back.setOnClickListener(MergeClickListener(this, 0))
        head_title.text = context.getString(R.string.mergeInventory)

        // 店铺线传入
        selectedStore = intent.getSerializableExtra("st") as StoreEntity
        // 筛选
        head_moreImg2.visibility = View.VISIBLE
        // 筛选按钮
        head_moreImg2.setImageResource(R.drawable.selector_more_purple)
        // The tag must hold a Boolean before toggleHiddenView or onBackPressed runs, because both
        // cast it with as Boolean; false means the panel is closed.
        head_moreImg2.tag = false // 标识是否打开
        head_moreImg2.setOnClickListener(MergeClickHandler(this, 5))

        item_emp_tv.text = "还没有盘点单哦~"

        item_search_et.hint = "搜索盘点单号"
        // 软键盘
        item_search_et.setOnEditorActionListener(EditorActionHandler(14, this))
        item_search_et.addTextChangedListener(MergeTextWatcher(this))
        invM_pl.setRefreshListener(AtyInventoryMergeListener(this))
        // 重试
        itemNetWrong_retry.setOnClickListener(MergeClickListener(this, 7))
        // 新建
        head_new.setOnClickListener(MergeClickHandler(this, 6))

        // 新动画
        showAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_in_top_scaletrans)
        showAnimation.setAnimationListener(MergeAnimationListener(this))
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_out_top_scaletrans)
        hideAnimation.setAnimationListener(MergeAnimationListener2(this))
        // fillAfter keeps the panel at its last frame once each animation ends, so the hidden or
        // shown state stays in place.
        hideAnimation.fillAfter = true
        showAnimation.fillAfter = true

        // 设置适配器
        adapter = InventoryMergeAdapter(context, AtyInventoryMergeListener(this))
        invM_exp.setAdapter(adapter)
        invM_exp.setOnGroupClickListener(GroupClickListener(0))

        // 选择
        invM_h_st.setOnClickListener(MergeClickHandler(this, 7))
        invM_h_sts_save.setOnClickListener(MergeClickListener(this, 8))
        invM_h_sts_submit.setOnClickListener(MergeClickHandler(this, 8))
        invM_h_sts_valid.setOnClickListener(MergeClickListener(this, 9))
        invM_h_sts_inValid.setOnClickListener(MergeClickHandler(this, 0))
        invM_h_cTimeStart.setOnClickListener(MergeClickListener(this, 1))
        invM_h_cTimeEnd.setOnClickListener(MergeClickHandler(this, 1))
        invM_h_sTimeStart.setOnClickListener(MergeClickListener(this, 2))
        invM_h_sTimeEnd.setOnClickListener(MergeClickHandler(this, 2))
        invM_h_eTimeStart.setOnClickListener(MergeClickListener(this, 3))
        invM_h_eTimeEnd.setOnClickListener(MergeClickHandler(this, 3))
        invM_merge.setOnClickListener(MergeClickListener(this, 4))
        invM_h_cancel.setOnClickListener(MergeClickHandler(this, 4))
        invM_h_sure.setOnClickListener(MergeClickListener(this, 5))
        invM_merge.setOnClickListener(MergeClickListener(this, 6))

        // This replaces the store read from the intent above with a new StoreEntity; only
        // non-company users get its id and name filled from the current user, and loadList sends
        // an empty st when the id is -1.
        selectedStore = StoreEntity()
        if (!AppConfig.currentUser!!.isCompany) {
            AdapterUtils.setStoreId(AppConfig.currentUser, selectedStore!!)
            AdapterUtils.setStoreNameFromUser(AppConfig.currentUser, selectedStore!!)
        }
        // filterStore starts as the same object as selectedStore; onActivityResult later replaces
        // only filterStore, while loadList reads selectedStore.
        filterStore = selectedStore
        // 店铺筛选
        invM_h_st.isEnabled = AppConfig.currentUser!!.isCompany
        invM_h_st.text = selectedStore!!.stname
        updateFilterViews()

        // 初始加载
        counter = 0
        loadList(isLoad = false, isLoadMore = false, isDialog = true)
    }

    /**
     * Flips the open flag first and then animates, so a second tap during an animation plays the
     * opposite animation.
     */
    fun toggleHiddenView() {
        if (head_moreImg2.tag as Boolean) {// 打开，关闭
            head_moreImg2.tag = false
            invM_hiddenView.startAnimation(hideAnimation)
        } else {// 关闭，打开
            head_moreImg2.tag = true
            invM_hiddenView.startAnimation(showAnimation)
        }
    }

    /**
     * Only requestCode 434 with resultCode 2 and non-null data changes the filter store; other
     * results are ignored, and the "data" extra must be a StoreEntity or the cast throws.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 返回选择的店铺
        if (requestCode == 434 && null != data) {
            if (resultCode == 2) {
                filterStore = data.getSerializableExtra("data") as StoreEntity
                updateFilterViews()
            }
        }
    }

    /**
     * When the filter panel is open, back only closes it; a second back press leaves the screen.
     */
    override fun onBackPressed() {
        if (head_moreImg2.tag as Boolean) {
            toggleHiddenView()
            return
        } else {
            super.onBackPressed()
        }
    }

    // 加载视图
    fun updateFilterViews() {
        // Null or empty values show as blank text; the status row always shows Save as selected
        // and hides the other status choices, which matches the fixed sts value in loadList.
        invM_h_st.text = if (null == filterStore) "" else filterStore!!.stname
        invM_h_cTimeStart.text = if (TextUtils.isEmpty(cTimeStart)) "" else cTimeStart!!
        invM_h_cTimeEnd.text = if (TextUtils.isEmpty(cTimeEnd)) "" else cTimeEnd!!

        invM_h_sTimeStart.text = if (TextUtils.isEmpty(sTimeStart)) "" else sTimeStart!!
        invM_h_sTimeEnd.text = if (TextUtils.isEmpty(sTimeEnd)) "" else sTimeEnd!!

        invM_h_eTimeStart.text = if (TextUtils.isEmpty(eTimeStart)) "" else eTimeStart!!
        invM_h_eTimeEnd.text = if (TextUtils.isEmpty(eTimeEnd)) "" else eTimeEnd!!

        invM_h_sts_save.isSelected = true
        invM_h_sts_submit.visibility = View.GONE
        invM_h_sts_valid.visibility = View.GONE
        invM_h_sts_inValid.visibility = View.GONE
    }

    /**
     * The three flags only decide which indicator onFinished stops, in the order isLoad,
     * isLoadMore, isDialog; for example, a call with isLoad true and isDialog true ends the
     * refresh but leaves the loading dialog open.
     */
    fun loadList(isLoad: Boolean, isLoadMore: Boolean, isDialog: Boolean) {
        itemNetWrong_view.visibility = View.GONE
        if (isDialog) showLoadingDialog()

        val params = RequestParams(AppConfig.scheckRecordsUrl)
        params.addBodyParameter("com", String.format("%d", AppConfig.currentUser!!.company))
        params.addBodyParameter("st", if (null == selectedStore || selectedStore!!.id == -1) "" else String.format("%d", selectedStore!!.id))
        params.addBodyParameter("key", item_search_et.text.toString().trim())
        // Pages are addressed by offset, so with counter 2 and retryLimit 20 the request sends off
        // 40 and lmt 20.
        params.addBodyParameter("off", (counter * retryLimit).toString())
        params.addBodyParameter("lmt", retryLimit.toString())
        params.addBodyParameter("sts", "Save")
        // A range is sent as start@end and is blank only when both ends are empty; Kotlin renders
        // a null end as the text null, so a start with no end goes out as start@null.
        params.addBodyParameter("ctm", if (TextUtils.isEmpty(cTimeStartQuery) && TextUtils.isEmpty(cTimeEndQuery)) "" else "${cTimeStartQuery}@$cTimeEndQuery")
        params.addBodyParameter("stm", if (TextUtils.isEmpty(sTimeStartQuery) && TextUtils.isEmpty(sTimeEndQuery)) "" else "${sTimeStartQuery}@${sTimeEndQuery}")
        params.addBodyParameter("atm", if (TextUtils.isEmpty(eTimeStartQuery) && TextUtils.isEmpty(eTimeEndQuery)) "" else "${eTimeStartQuery}@${eTimeEndQuery}")

        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onError(e: Throwable, isOnCallback: Boolean) {
                // With flagL set, which only a successful response clears, a failure shows the
                // full-screen retry view and disables merging; otherwise it shows only a toast.
                if (flagL) {
                    itemNetWrong_view.visibility = View.VISIBLE
                    invM_merge.isEnabled = false
                } else ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
            }

            override fun onSuccess(result: JSONObject) {
                if (result.getBoolean("success")) {
                    flagL = false
                    val interResults = ArrayList<InventoryEntity>()
                    val array = result.getJSONArray("data")
                    if (array.length() > 0) {
                        for (i in 0 until array.length()) {
                            val obj = array.getJSONObject(i)
                            val invItem = InventoryEntity()
                            invItem.setJs(obj)
                            // cknum must be non-null and numeric, or the !! or toInt call throws
                            // and the rest of the page is lost.
                            if (invItem.namedcode == "0" && invItem.cknum!!.toInt() > 0) {
                                interResults.add(invItem)
                            }
                        }
                    }
                    // 重置
                    if (counter == 0) {
                        // Clearing the selection with the data keeps the adapter from holding
                        // entries that are no longer listed; updateMergeButton below then sees the
                        // new count.
                        adapter.selectedEntries.clear()
                        inventoryEntries.clear()
                    }
                    inventoryEntries.addAll(interResults)

                    // 将数据转换为二级分类
                    val scaleItems = ArrayList<ScaleItem>()
                    // Groups are rebuilt from all of inventoryEntries on every load, so each new
                    // page can add entries to groups formed by earlier pages.
                    val scaleMap = HashMap<ScaleItem, ArrayList<InventoryEntity>>()

                    for (item in inventoryEntries) {
                        // This repeats the filter from the parsing step and so keeps every
                        // accumulated entry.
                        if (item.cknum!!.toInt() > 0 && item.namedcode == "0") {
                            val scaleTemp = ScaleItem()
                            scaleTemp.brand = item.brand
                            scaleTemp.cscale = item.cscale
                            scaleTemp.cyear = item.cyear
                            scaleTemp.season = item.season
                            scaleTemp.topsort = item.topsort
                            scaleTemp.secsort = item.secsort
                            scaleTemp.subsort = item.subsort
                            scaleTemp.store = item.store                                     // 店铺id
                            scaleTemp.stname = item.stname                                   // 店铺名
                            scaleTemp.nameCode = item.namedcode
                            // 设置翻译
                            scaleTemp.seasonName = AppPrefs.translateSeasonLabels(scaleTemp.season!!)
                            // 根据分类信息分组
                            var groupTemp: ScaleItem? = null
                            if (scaleItems.size != 0) {
                                // A linear search returns the first group whose scale matches, so
                                // an entry joins the earliest group that fits.
                                groupTemp = scaleItems.firstOrNull { it.isSameScale(scaleTemp) }
                            }
                            // 已有相同分类，加入该组
                            if (null != groupTemp) {
                                // groupTemp is the same instance that was stored as a key, so the
                                // map lookup finds its list.
                                scaleMap[groupTemp]!!.add(item)
                                continue
                            }
                            scaleItems.add(scaleTemp)
                            val scaleEntity = ArrayList<InventoryEntity>()
                            scaleEntity.add(item)
                            scaleMap[scaleTemp] = scaleEntity
                        }
                    }
                    // scaleItems keeps the groups in the order they first appear, which gives the
                    // adapter its group order; scaleMap supplies each group's children.
                    adapter.entriesByScale = scaleMap
                    adapter.scaleKeys = scaleItems
                    adapter.notifyDataSetChanged()
                    // 展开
                    val count = adapter.groupCount
                    // Every group is expanded after each load, including groups a user collapsed
                    // earlier.
                    repeat(count) {
                        invM_exp.expandGroup(it)
                    }
                    updateMergeButton()
                    // 无数据
                    item_emp_view.visibility = if (inventoryEntries.size == 0) View.VISIBLE else View.GONE
                } else if (!result.getBoolean("success")) {
                    handleLoginError(result.getString("msg"))
                }
            }

            override fun onCancelled(e: Callback.CancelledException) {}

            override fun onFinished() {
                when {
                    isLoad -> invM_pl.finishRefresh()
                    isLoadMore -> invM_pl.finishLoadMore()                              // 加载更多
                    isDialog -> dismissLoadingDialog()
                }
            }
        })
    }

    /**
     * Merging needs at least two selected records; one or none leaves the button disabled.
     */
    fun updateMergeButton() {
        invM_merge.isEnabled = adapter.selectedEntries.size > 1
    }


    // 显示日历，state 34~39 依次对应 cTime、sTime、eTime 的开始/结束
    fun showDatePicker(state: Int) {
        // The dialog opens on the date already stored for the given state, or on today when that
        // field is null or the state is outside 34 to 39.
        val c = Calendar.getInstance()
        val sdf = dateFormat
        // 纠正时间，当前时间
        val time = when (state) {
            34 -> cTimeStart ?: dateFormat.format(Date())
            35 -> cTimeEnd ?: dateFormat.format(Date())
            36 -> sTimeStart ?: dateFormat.format(Date())
            37 -> sTimeEnd ?: dateFormat.format(Date())
            38 -> eTimeStart ?: dateFormat.format(Date())
            39 -> eTimeEnd ?: dateFormat.format(Date())
            else -> dateFormat.format(Date())
        }
        val date = sdf.parse(time)
        // A null parse result falls back to the current time.
        c.time = date ?: Date()
        val dpd = DatePickerDialog(
                this, DatePickerHandler(state, 6, this),
                c.get(Calendar.YEAR),                      /* year */
                c.get(Calendar.MONTH),               /* month */
                c.get(Calendar.DAY_OF_MONTH)          /* day */)
        // The neutral button passes the same state to ClearFieldClickListener, so the matching
        // field is the one reset.
        dpd.setButton(DialogInterface.BUTTON_NEUTRAL, "恢复默认", ClearFieldClickListener(state, 3, this))
        dpd.show()
    }
}
