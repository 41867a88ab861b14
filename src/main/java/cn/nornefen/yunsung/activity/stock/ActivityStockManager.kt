/*
 * Runs a stock-viewing screen with a pager of ten GoodsStockFragment pages and a header panel. In
 * that panel, stores, groups, seasons and years appear as removable chips, and price range, sort
 * order and listing status are set with buttons and fields. Filter state is held in pairs of
 * lists. The header side is tempStores, goodsGroups, selectedYears and seasonSelection; the other
 * side is selectedStores, selectedGroups, yearOptions and seasonValues, which refreshSummary
 * prints and revertEdits copies back into the header. initData builds either a fresh filter for
 * the current user or a restored one from the saved bundle, and onActivityResult puts picker
 * results into one side or the other. After a change to the summarised side, refreshSummary
 * rewrites the texts and resetCurrentFragment reloads the visible page from its start.
 */
package cn.nornefen.yunsung.activity.stock

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextPaint
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.goods.stock.AnimEndListener
import app.goods.stock.AnimStartListener
import app.goods.stock.GoodsStockFragment
import app.goods.stock.PageChangeListener
import app.goods.stock.PriceMaxWatcher
import app.goods.stock.PriceMinWatcher
import app.goods.stock.StockChipRemoveListener
import app.goods.stock.StockClickListener
import app.goods.stock.StockFilterTagListener
import app.goods.stock.StockManagerClickListener
import app.goods.stock.StockSaleTypeDismissListener

import app.ui.DefaultClickListener

import app.util.AppState
import app.util.ToastUtils
import app.util.WindowUtil

import app.widget.CustomPopupWindow

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.FragmentAtyBase
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.adapter.FragmentListAdapter
import cn.nornefen.yunsung.activity.adapter.SelectGroupAdapter
import cn.nornefen.yunsung.activity.base.ActivityCallbackRouter
import cn.nornefen.yunsung.activity.base.SearchActionListener
import cn.nornefen.yunsung.entity.GoodsGroup
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.views.DinTextView
import cn.nornefen.yunsung.views.NoScrollViewPager
import cn.nornefen.yunsung.views.WarpLinearLayout

import com.zcw.togglebutton.MyToggleButton

import graphics.ColorUtil

import unnamed.CommonUtils

/**
 * Every filter, popup and label is a mutable field of the activity. The listener objects built in
 * onCreate each receive this activity and a numeric code, and the methods below redraw chips,
 * summaries and tab state from the fields.
 */
class ActivityStockManager : FragmentAtyBase() {
    var loadingDialog: Dialog? = null
    var tempStores = ArrayList<StoreEntity>() //临时存放店铺实体
    var selectedStores = ArrayList<StoreEntity>() //存放确定要更改的店铺实体
    /**
     * Index into fragments of the page in view; 1 is the first tab, which initData opens. It is
     * restored from bundle key "index" and used by resetCurrentFragment, so it must stay within 0
     * to 9.
     */
    var currentIndex = 1 //当前页签的位置
    /**
     * Keys drawn as header chips by rebuildFilterViews and revertEdits; revertEdits refills it
     * from seasonValues, the list that refreshSummary prints.
     */
    var seasonSelection = ArrayList<String>() //季节选择
    var seasonValues = ArrayList<String>() //选中的季节
    /**
     * Filled in onCreate with ten GoodsStockFragment pages; its indexes are the tab numbers used
     * by updateTabState and currentIndex.
     */
    val fragments = ArrayList<Fragment>()
    /**
     * Groups drawn in the header; selectedGroups is the list that is saved, summarised and copied
     * back here by revertEdits.
     */
    var goodsGroups = ArrayList<GoodsGroup>() //商品分组
    var selectedGroups = ArrayList<GoodsGroup>() //存放确定要更改的分组实体

    //存放选中的年份
    var selectedYears = ArrayList<String>()

    //存放备选的年份
    var yearOptions = ArrayList<String>()

    //商品最低价
    var minPrice = ""

    //商品最高价
    var maxPrice = ""
    var tempMinPrice = "" //临时存放最低价
    var tempMaxPrice = "" //临时存放最高价
    /**
     * Copied into priceMode by revertEdits; initData sets priceMode without touching this field.
     */
    var savedPriceMode = "B" //存放原来的价格模式
    /**
     * "A" turns the sm_tg toggle on and any other value turns it off, both in initData and in
     * revertEdits.
     */
    var priceMode = "B" //价格模式
    var amountP = "0.00"
    var amountQ = "0.00"
    var amountR = "0.00"
    var amountS = "0.00"
    var amountT = "0.00"
    var amountU = "0.00"
    /**
     * Must be non-null before the first showSortPopup call, which hands it to the popup adapter
     * once.
     */
    var popupItems: ArrayList<String>? = null
    var spareSortOrder = "0"
    var spareStrings: ArrayList<String>? = null
    /**
     * A digit string from "0" to "3"; refreshSummary prints any other value with the "3" label,
     * and revertEdits parses it with toInt, so it must stay numeric. Saved under "ot".
     */
    var sortOrder = "0" //商品排序
    /**
     * 0, 1 or 2 picks a status button and a summary label; saved under "sts".
     */
    var listingStatus = 0 //商品上下架状态
    var yearPopup: CustomPopupWindow? = null
    var seasonPopup: CustomPopupWindow? = null
    var storeLabel: TextView? = null
    var groupLabel: TextView? = null
    var seasonLabel: TextView? = null
    var yearLabel: TextView? = null
    var priceLabel: TextView? = null
    var sortLabel: TextView? = null
    var statusLabel: TextView? = null
    var headerStoreLabel: TextView? = null
    var headerGroupLabel: TextView? = null
    var headerSeasonLabel: TextView? = null
    var headerYearLabel: TextView? = null
    var headerPriceLabel: TextView? = null
    var headerSortLabel: TextView? = null
    var filterPopup: CustomPopupWindow? = null
    var flag = true
    /**
     * Both animations keep their end frame (fillAfter) and report to AnimStartListener and
     * AnimEndListener, set in onCreate.
     */
    lateinit var inAnimation: Animation
    lateinit var outAnimation: Animation
    var listAdapter: SelectGroupAdapter? = null
    /**
     * Built together with sortPopup on the first showSortPopup call and reused on every later
     * call.
     */
    var popupAdapter: SelectGroupAdapter? = null
    var sortPopup: CustomPopupWindow? = null

    companion object {
        /**
         * Zero; it serves as the first list page for resetCurrentFragment and as a plain 0 for
         * offsets and loop starts.
         */
        const val DEFAULT_STATE = 0
    }

    //重置当前页签
    fun resetCurrentFragment() {
        // The cast holds for every index because onCreate fills fragments only with
        // GoodsStockFragment. pageIndex goes back to 0 before the reload, so the page lists from
        // its start.
        val f = fragments[currentIndex] as GoodsStockFragment
        f.pageIndex = DEFAULT_STATE
        f.refreshData(false, false)
    }

    //初始化数据
    fun initData(dataState: Bundle?) {
        // If the check on the current user with "526" fails, the else branch leaves the screen and
        // shows a toast, and none of the filter setup runs.
        val b = CommonUtils.containsSplit(AppState.currentUser, "526")
        if (b) {
            var store: StoreEntity? = null
            var group: GoodsGroup? = null
            // A null bundle means a fresh filter: every list starts over with a single entry, so
            // refreshSummary and the chip rows always have something to show.
            if (dataState == null) {
                store = StoreEntity()
                group = GoodsGroup()
                selectedYears = ArrayList()
                selectedYears.add("ALL")
                yearOptions.clear()
                yearOptions.add("ALL")
                // tempStores is replaced here, before addStoreView below appends the starting
                // store to it.
                tempStores = ArrayList()
                findViewById<WarpLinearLayout>(R.id.sm_h_st).removeAllViews()
                selectedStores.clear()
                goodsGroups.clear()
                findViewById<WarpLinearLayout>(R.id.sm_h_gp).removeAllViews()
                selectedGroups.clear()
                seasonSelection = ArrayList()
                seasonSelection.add("ALL")
                seasonValues.clear()
                seasonValues.add("ALL")
                priceMode = "B"
                sortOrder = "0"
                listingStatus = 0
                minPrice = ""
                maxPrice = ""
                when {
                    // Company users may edit stores and groups and see the price toggle row; their
                    // store and group start as blank entities.
                    AppState.currentUser!!.isCompany -> {
                        findViewById<TextView>(R.id.sm_h_stAdd).isEnabled = true
                        findViewById<TextView>(R.id.sm_h_gpAdd).isEnabled = true
                        findViewById<TextView>(R.id.sm_h_stAdd).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.sm_h_gpAdd).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.sm_st).isEnabled = true
                        findViewById<TextView>(R.id.sm_gp).isEnabled = true
                        findViewById<LinearLayout>(R.id.sm_h_tgView).visibility = View.VISIBLE
                    }
                    else -> {
                        findViewById<TextView>(R.id.sm_st).isEnabled = false
                        findViewById<TextView>(R.id.sm_gp).isEnabled = false
                        findViewById<LinearLayout>(R.id.sm_h_tgView).visibility = View.GONE
                        // Other users get a fixed store from their own account and the company
                        // group from storeSetting. Their add buttons are hidden but keep their
                        // space (INVISIBLE), and price mode is "A" only if the user has the PriceA
                        // section price.
                        priceMode = if (CommonUtils.hasSectionPrice(AppState.currentUser, "PriceA")) "A" else "B"
                        AdapterUtils.setStoreId(AppState.currentUser, store)
                        AdapterUtils.setStoreNameFromUser(AppState.currentUser, store)
                        findViewById<TextView>(R.id.sm_h_stAdd).visibility = View.INVISIBLE
                        group.id = AppState.storeSetting!!.comgroup
                        group.gname = AppState.storeSetting!!.comgname
                        findViewById<TextView>(R.id.sm_h_gpAdd).visibility = View.INVISIBLE
                    }
                }
                // The toggle is set from priceMode so that it matches the mode chosen above.
                if (priceMode == "A")
                    findViewById<MyToggleButton>(R.id.sm_tg).toggleOn()
                else
                    findViewById<MyToggleButton>(R.id.sm_tg).toggleOff()
                // The same store and group go into both the summarised lists and the header rows,
                // so both sides start in step. goodsGroups gets the group directly, while the
                // store reaches tempStores through addStoreView.
                selectedStores.add(store)
                addStoreView(store)
                selectedGroups.add(group)
                goodsGroups.add(group)
                addGroupView(group)
                // Sort starts at button 0; updateSortButtons then replaces this Int tag with the
                // string "0".
                findViewById<LinearLayout>(R.id.sm_h_srt).tag = 0
                updateSortButtons(0)
                updateStatusButtons(0)
                refreshSummary()
                // Opens page 1, the first tab, without animation.
                findViewById<NoScrollViewPager>(R.id.stockManager_vp).setCurrentItem(DEFAULT_STATE + 1, false)
            } else {
                // The casts rely on onSaveInstanceState having written these keys as ArrayLists.
                tempStores = dataState.getSerializable("st") as ArrayList<StoreEntity>
                goodsGroups = dataState.getSerializable("gp") as ArrayList<GoodsGroup>
                // The confirmed filter is the saved one. Years and seasons are not saved and start
                // at ALL, so refreshSummary finds an entry in each list.
                selectedStores = ArrayList(tempStores)
                selectedGroups = ArrayList(goodsGroups)
                for (list in arrayOf(selectedYears, yearOptions, seasonSelection, seasonValues)) list.add("ALL")
                listingStatus = dataState.getInt("sts")
                currentIndex = dataState.getInt("index")
                sortOrder = dataState.getString("ot")!!
                // Only the enabled state of sale_store and sale_group is restored here; the store
                // and group chip rows are not rebuilt in this branch.
                if (AppState.currentUser!!.isCompany) {
                    findViewById<TextView>(R.id.sale_store).isEnabled = true
                    findViewById<TextView>(R.id.sale_group).isEnabled = true
                } else {
                    findViewById<TextView>(R.id.sale_store).isEnabled = false
                    findViewById<TextView>(R.id.sale_group).isEnabled = false
                }
            }
            // Both branches end by redrawing the year and season chips from selectedYears and
            // seasonSelection, then marking the tab for currentIndex.
            rebuildFilterViews()
            updateTabState(currentIndex)

            //是供货商身份
            findViewById<TextView>(R.id.stockManager_b5)?.visibility = if (AppState.currentUser!!.supplier == 1) View.VISIBLE else View.GONE
        } else {
            onBackPressed()
            ToastUtils.showResultToast(context, 10, DEFAULT_STATE, "没有权限")
        }
    }

    //刷新选取的筛选数据
    fun refreshSummary() {
        // Precondition: selectedStores and selectedGroups must each hold at least one entry, and
        // the first entry names the sm_st and sm_gp buttons.
        findViewById<TextView>(R.id.sm_st).text = selectedStores[0].stname
        findViewById<TextView>(R.id.sm_gp).text = selectedGroups[0].gname
        var sb = StringBuilder()
        for (st in selectedStores) {
            sb.append(st.stname + "、")
        }
        // Each list is joined with 、 and its last character is cut off. For example, stores A and
        // B give "A、B、" and then "A、B", so each list needs at least one entry.
        var storeResult = sb.toString()
        storeResult = storeResult.substring(DEFAULT_STATE, storeResult.length - 1)

        sb = StringBuilder()
        for (gp in selectedGroups) {
            sb.append(gp.gname + "、")
        }
        var groupResult = sb.toString()
        groupResult = groupResult.substring(DEFAULT_STATE, groupResult.length - 1)
        var seasonResult: String
        sb = StringBuilder()
        // Season keys map to Chinese labels; any key not listed, "ALL" included, prints as 不限.
        for (s in seasonValues) {
            var t = "不限"
            when (s) {
                "Spring" -> t = "春季"
                "Summer" -> t = "夏季"
                "Autumn" -> t = "秋季"
                "Trdfth" -> t = "秋冬"
                "Winter" -> t = "冬季"
                "Fstsnd" -> t = "春夏"
                "Fsttrd" -> t = "春秋"
            }
            sb.append("$t、")
        }
        seasonResult = sb.toString()
        seasonResult = seasonResult.substring(DEFAULT_STATE, seasonResult.length - 1)

        sb = StringBuilder()
        // The year text comes from yearOptions, the list that revertEdits copies into
        // selectedYears, and not from the header list.
        for (s in yearOptions)
            sb.append(String.format("%s、", if (s == "ALL") "不限" else s))
        val yearResult = sb.toString()
        val yearsFinal = String.format("年份:%s", yearResult.substring(DEFAULT_STATE, yearResult.length - 1))

        findViewById<TextView>(R.id.stock_st).text = "店铺:$storeResult"
        findViewById<TextView>(R.id.stock_gp).text = "分组:$groupResult"
        findViewById<TextView>(R.id.stock_season).text = "季节:$seasonResult"
        findViewById<TextView>(R.id.stock_yr).text = yearsFinal
        // Empty bounds print as 0 and ∞; for example, min "" and max "99" give 价格区间:0-99. This
        // text appears only in sm_head.
        val priceResult = String.format("价格区间:%s-%s", if (TextUtils.isEmpty(minPrice)) "0" else minPrice, if (TextUtils.isEmpty(maxPrice)) "∞" else maxPrice)
        // Any sortOrder outside "0" to "2" falls through to the last label.
        val sortResult = String.format("排序:%s", when (sortOrder) {
            "0" -> "按当前库存升序"
            "1" -> "按当前库存降序"
            "2" -> "按已售升序"
            else -> "按已售降序"
        })
        findViewById<TextView>(R.id.stock_srt).text = sortResult
        val statusResult = String.format("状态:%s", when (listingStatus) {
            0 -> "全部"
            1 -> "上架"
            2 -> "下架"
            else -> "其他"
        })
        findViewById<TextView>(R.id.stock_sts).text = statusResult
        // sm_head joins all seven parts in its own order: store, season, year, group, price, sort,
        // status. This differs from the order of the separate fields above.
        findViewById<TextView>(R.id.sm_head).text = String.format("[%s]、[%s]、[%s]、[%s]、[%s]、[%s]、[%s]",
                "店铺:$storeResult",
                "季节:$seasonResult",
                yearsFinal,
                "分组:$groupResult",
                priceResult,
                sortResult,
                statusResult)
    }

    //弹出排序窗口
    fun showSortPopup() {
        // The popup, its list and its two buttons are built only once; later calls skip straight
        // to refreshing the selection.
        if (sortPopup == null) {
            val view = LayoutInflater.from(context).inflate(R.layout.pop_rv_bt, null)
            sortPopup = CustomPopupWindow(context, view)
            view.findViewById<RecyclerView>(R.id.pop_rv_rv).apply {
                layoutManager = LinearLayoutManager(this@ActivityStockManager.context, RecyclerView.VERTICAL, false)
                popupAdapter = SelectGroupAdapter(this@ActivityStockManager.context).apply { adapter = this }
            }
            sortPopup?.setOnDismissListener(StockSaleTypeDismissListener(this, 1))
            view.findViewById<TextView>(R.id.pop_rv_cancel).setOnClickListener(StockManagerClickListener(this, 17))
            view.findViewById<TextView>(R.id.pop_rv_sure).setOnClickListener(StockClickListener(this, 18))
            popupAdapter?.apply {
                // popupItems!! throws if popupItems is still null on the first call; later changes
                // to popupItems are not passed to the adapter.
                items = popupItems!!
                mode = 35 // years are shown as they are (34 would translate season keys)
            }
        }
        popupAdapter?.apply {
            // selected is reassigned on every show because revertEdits replaces selectedYears with
            // a new list, which an older reference would not follow.
            selected = selectedYears
            notifyDataSetChanged()
        }
        // The window is dimmed to half alpha before the popup opens at the bottom of the main
        // layout.
        WindowUtil.setWindowAlpha(this@ActivityStockManager, .5f)
        sortPopup?.showAtLocation(findViewById<RelativeLayout>(R.id.main), Gravity.BOTTOM, DEFAULT_STATE, DEFAULT_STATE)
    }

    //我是活动入口
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stock_manager)
        setStatusBarColor(this, R.color.colorTrans)
        setStatusBarDarkMode(this, true)
        // fillAfter keeps each animation's end state once it finishes.
        inAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_in_top_scaletrans)
        outAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_out_top_scaletrans)
        inAnimation.fillAfter = true
        outAnimation.fillAfter = true
        inAnimation.setAnimationListener(AnimStartListener(this))
        outAnimation.setAnimationListener(AnimEndListener(this))
        findViewById<View>(R.id.sm_bg).setOnClickListener(DefaultClickListener(1))
        findViewById<TextView>(R.id.sm_gp).setOnClickListener(StockClickListener(this, 5))
        findViewById<TextView>(R.id.sm_st).setOnClickListener(StockManagerClickListener(this, 9))
        findViewById<TextView>(R.id.sale_type).apply {
            setOnClickListener(StockClickListener(this@ActivityStockManager, 12))
            visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.item_search_sure).apply {
            isEnabled = true
            setOnClickListener(StockManagerClickListener(this@ActivityStockManager, 11))
        }
        findViewById<EditText>(R.id.item_search_et).setOnEditorActionListener(SearchActionListener(16, this))
        // Pages 1 to 8 get searchType 0 to 7 from the loop below, and pages 0 and 9 around them
        // both use 7. So page n, for n from 1 to 8, searches with type n−1.
        fragments.add(GoodsStockFragment().apply { searchType = 7 })
        var sType = DEFAULT_STATE
        while (sType < 8) {
            fragments.add(GoodsStockFragment().apply { searchType = sType })
            sType++
        }
        fragments.add(GoodsStockFragment().apply { searchType = 7 })
        findViewById<NoScrollViewPager>(R.id.stockManager_vp).apply {
            adapter = FragmentListAdapter(supportFragmentManager, fragments)
            noScroll = true
            // A limit of 10 with ten pages keeps every page attached, so switching tabs keeps each
            // page's loaded state.
            offscreenPageLimit = 10
            addOnPageChangeListener(PageChangeListener(this@ActivityStockManager))
        }
        findViewById<TextView>(R.id.stockManager_b1).setOnClickListener(StockManagerClickListener(this, 12))
        findViewById<TextView>(R.id.stockManager_b2).setOnClickListener(StockClickListener(this, 13))
        findViewById<TextView>(R.id.stockManager_b3).setOnClickListener(StockManagerClickListener(this, 13))
        findViewById<TextView>(R.id.stockManager_b4).apply {
            setOnClickListener(StockClickListener(this@ActivityStockManager, 14))
            // Inside apply, this refers to b4, so the activity's findViewById is named explicitly
            // to reach b5; b5 shows only for supplier users.
            this@ActivityStockManager.findViewById<TextView>(R.id.stockManager_b5).visibility = if (AppState.currentUser!!.supplier == 1) View.VISIBLE else View.GONE
        }
        findViewById<TextView>(R.id.stockManager_b5).setOnClickListener(StockClickListener(this, 0))
        findViewById<TextView>(R.id.stockManager_b6).setOnClickListener(StockManagerClickListener(this, 0))
        findViewById<TextView>(R.id.stockManager_b7).setOnClickListener(StockClickListener(this, 1))
        findViewById<TextView>(R.id.stockManager_b8).setOnClickListener(StockManagerClickListener(this, 1))
        findViewById<LinearLayout>(R.id.stockManager_countView).setOnClickListener(StockClickListener(this, 2))
        findViewById<TextView>(R.id.sm_h_stAdd).setOnClickListener(StockManagerClickListener(this, 2))
        findViewById<TextView>(R.id.sm_h_seaAdd).setOnClickListener(StockClickListener(this, 3))
        findViewById<TextView>(R.id.sm_h_yrAdd).setOnClickListener(StockManagerClickListener(this, 3))
        findViewById<TextView>(R.id.sm_h_gpAdd).setOnClickListener(StockClickListener(this, 4))
        findViewById<TextView>(R.id.sm_h_srt1).setOnClickListener(StockManagerClickListener(this, 4))
        findViewById<TextView>(R.id.sm_h_srt2).setOnClickListener(StockManagerClickListener(this, 5))
        findViewById<TextView>(R.id.sm_h_srt3).setOnClickListener(StockClickListener(this, 6))
        findViewById<TextView>(R.id.sm_h_srt4).setOnClickListener(StockManagerClickListener(this, 6))
        findViewById<TextView>(R.id.sm_h_sts1).setOnClickListener(StockClickListener(this, 7))
        findViewById<TextView>(R.id.sm_h_sts2).setOnClickListener(StockManagerClickListener(this, 7))
        findViewById<TextView>(R.id.sm_h_sts3).setOnClickListener(StockClickListener(this, 8))
        findViewById<MyToggleButton>(R.id.sm_tg).setOnToggleChanged(ActivityCallbackRouter(this, 18))
        findViewById<EditText>(R.id.sm_pa).addTextChangedListener(PriceMinWatcher(this))
        findViewById<EditText>(R.id.sm_pb).addTextChangedListener(PriceMaxWatcher(this))
        findViewById<TextView>(R.id.sm_h_cancel).setOnClickListener(StockClickListener(this, 9))
        findViewById<TextView>(R.id.sm_h_sure).setOnClickListener(StockManagerClickListener(this, 8))
        findViewById<AppCompatImageView>(R.id.inStore_back).setOnClickListener(StockClickListener(this, 10))
        findViewById<TextView>(R.id.stock_sort).apply {
            visibility = View.GONE
            setOnClickListener(StockClickListener(this@ActivityStockManager, 11))
        }
        findViewById<AppCompatImageView>(R.id.inStore_more).apply {
            visibility = View.VISIBLE
            tag = false
            setImageResource(R.drawable.selector_more_purple)
            setOnClickListener(StockManagerClickListener(this@ActivityStockManager, 10))
        }
        showPopMenu()
        // Runs before initData, so listingStatus is still its initial 0 here and the label reads
        // 全部商品.
        findViewById<TextView>(R.id.sale_type).text = when (listingStatus) {
            0 -> "全部商品"
            1 -> "在售商品"
            else -> "下架商品"
        }
        // initData goes last because it looks up and fills the views and the pager set up above,
        // including setCurrentItem on the pager whose adapter was just set.
        initData(savedInstanceState)
    }

    //添加分组
    @SuppressLint("InflateParams")
    fun addGroupView(gp: GoodsGroup) {
        // The chip's tag is the group id; its delete button shows only for company users and ids
        // other than -1.
        val view = LayoutInflater.from(context).inflate(R.layout.item_store_select, null).apply { tag = gp.id }
        view.findViewById<View>(R.id.item_st_sl_del).apply {
            setOnClickListener(StockChipRemoveListener(this@ActivityStockManager, view, 1))
            visibility = if (gp.id != -1 && AppState.currentUser!!.isCompany) View.VISIBLE else View.GONE
        }
        val view1 = view.findViewById<View>(R.id.item_st_sl_view)
        // Width is the name's width at 20sp, doubled when it is 200 px or less. For example, 120
        // gives 240 and 260 stays 260.
        var width = measureTextWidth(gp.gname).toInt()
        width = if (width <= 200) width * 2 else width
        view1.layoutParams = RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.findViewById<TextView>(R.id.item_st_sl_tv).text = gp.gname
        findViewById<WarpLinearLayout>(R.id.sm_h_gp).addView(view)
    }

    //添加店铺
    @SuppressLint("InflateParams")
    fun addStoreView(st: StoreEntity) {
        // Store chips are tagged with the Int store id, which removeStoreView casts and compares.
        val view = LayoutInflater.from(context).inflate(R.layout.item_store_select, null).apply { tag = st.id }
        view.findViewById<View>(R.id.item_st_sl_del).apply {
            setOnClickListener(StockChipRemoveListener(this@ActivityStockManager, view, 0))
            visibility = if (st.id != -1 && AppState.currentUser!!.isCompany) View.VISIBLE else View.GONE
        }
        val vTv = view.findViewById<View>(R.id.item_st_sl_view)
        var width = measureTextWidth(st.stname).toInt()
        width = if (width <= 200) width * 2 else width
        vTv.layoutParams = RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.findViewById<TextView>(R.id.item_st_sl_tv).text = st.stname
        val vDel = view.findViewById<View>(R.id.item_st_sl_del)
        // A real store (id other than -1) added by a company user replaces the -1 chip. Only the
        // first -1 entry is removed. st is listed first, so a removal never empties the list.
        tempStores.add(st)
        if (st.id != -1 && AppState.currentUser!!.isCompany) {
            findViewById<TextView>(R.id.sm_h_stAdd).isEnabled = true
            vDel.visibility = View.VISIBLE
            for (ts in tempStores) {
                if (ts.id == -1) {
                    removeStoreView(ts)
                    break
                }
            }
        } else if (st.id == -1 && AppState.currentUser!!.isCompany) {
            vDel.visibility = View.GONE
            for (ts in tempStores.filter { it !== st })
                removeStoreView(ts)
        }
        // The new chip is added last, after any older chips have been removed.
        findViewById<WarpLinearLayout>(R.id.sm_h_st).addView(view)
    }

    //计算文字的显示宽度
    fun measureTextWidth(string: String?): Float {
        val paint = TextPaint().apply {
            // textSize is 20sp converted to pixels, so the result is in pixels and grows with the
            // font scale setting.
            textSize = resources.displayMetrics.scaledDensity * 20
        }
        return paint.measureText(string)
    }

    //移除店铺
    fun removeStoreView(st: StoreEntity) {
        // Removes the first chip whose tag equals the store id, then the first tempStores entry
        // with that id. The loop breaks right after the remove, so the list is never walked after
        // it has changed.
        val warpLayout = findViewById<WarpLinearLayout>(R.id.sm_h_st)
        var cView: View? = null
        var i = DEFAULT_STATE
        val count = warpLayout.childCount
        while (i < count) {
            val view = warpLayout.getChildAt(i)
            if (view.tag as Int == st.id) {
                cView = view
                break
            }
            i++
        }
        warpLayout.removeView(cView)
        for (ts in tempStores) {
            if (ts.id == st.id) {
                tempStores.remove(ts)
                // If that empties tempStores, a blank StoreEntity chip is added, so the store row
                // never stays empty.
                if (tempStores.size == 0) addStoreView(StoreEntity())
                break
            }
        }
    }

    //更改按钮样式
    fun updateSortButtons(id: Int) {
        // One of the four sort buttons gets the blue background and white text; an id outside 0 to
        // 3 leaves all four gray.
        findViewById<TextView>(R.id.sm_h_srt1).setBackgroundResource(if (id == 0) R.drawable.shape_corner_blue else R.drawable.shape_cornor_gray)
        findViewById<TextView>(R.id.sm_h_srt2).setBackgroundResource(if (id == 1) R.drawable.shape_corner_blue else R.drawable.shape_cornor_gray)
        findViewById<TextView>(R.id.sm_h_srt3).setBackgroundResource(if (id == 2) R.drawable.shape_corner_blue else R.drawable.shape_cornor_gray)
        findViewById<TextView>(R.id.sm_h_srt4).setBackgroundResource(if (id == 3) R.drawable.shape_corner_blue else R.drawable.shape_cornor_gray)
        findViewById<TextView>(R.id.sm_h_srt1).setTextColor(ColorUtil.getColor(if (id == 0) R.color.colorWhite else R.color.colorBlue, context))
        findViewById<TextView>(R.id.sm_h_srt2).setTextColor(ColorUtil.getColor(if (id == 1) R.color.colorWhite else R.color.colorBlue, context))
        findViewById<TextView>(R.id.sm_h_srt3).setTextColor(ColorUtil.getColor(if (id == 2) R.color.colorWhite else R.color.colorBlue, context))
        findViewById<TextView>(R.id.sm_h_srt4).setTextColor(ColorUtil.getColor(if (id == 3) R.color.colorWhite else R.color.colorBlue, context))
        // The tag becomes the id as a String, for example 2 gives "2", while updateStatusButtons
        // stores an Int.
        findViewById<LinearLayout>(R.id.sm_h_srt).tag = String.format("%d", id)
    }

    //更改按钮样式
    fun updateStatusButtons(id: Int) {
        // Same scheme as the sort buttons with three status buttons; an id outside 0 to 2 leaves
        // all of them gray.
        findViewById<TextView>(R.id.sm_h_sts1).setBackgroundResource(if (id == 0) R.drawable.shape_corner_blue else R.drawable.shape_cornor_gray)
        findViewById<TextView>(R.id.sm_h_sts2).setBackgroundResource(if (id == 1) R.drawable.shape_corner_blue else R.drawable.shape_cornor_gray)
        findViewById<TextView>(R.id.sm_h_sts3).setBackgroundResource(if (id == 2) R.drawable.shape_corner_blue else R.drawable.shape_cornor_gray)
        findViewById<TextView>(R.id.sm_h_sts1).setTextColor(ColorUtil.getColor(if (id == 0) R.color.colorWhite else R.color.colorBlue, context))
        findViewById<TextView>(R.id.sm_h_sts2).setTextColor(ColorUtil.getColor(if (id == 1) R.color.colorWhite else R.color.colorBlue, context))
        findViewById<TextView>(R.id.sm_h_sts3).setTextColor(ColorUtil.getColor(if (id == 2) R.color.colorWhite else R.color.colorBlue, context))
        findViewById<LinearLayout>(R.id.sm_h_sts).tag = id
    }

    //重建年份、季节筛选条目
    fun rebuildFilterViews() {
        // Each row is emptied first, so calling this again does not duplicate chips.
        findViewById<WarpLinearLayout>(R.id.sm_h_yr).removeAllViews()
        for (s in selectedYears)
            addYearView(s)
        findViewById<WarpLinearLayout>(R.id.sm_h_sea).removeAllViews()
        for (s in seasonSelection)
            addSeasonView(s)
    }

    /**
     * Marks the tab, which also clears the search text, then moves the pager with its default
     * animation.
     */
    fun selectTab(type: Int) {
        updateTabState(type)
        findViewById<NoScrollViewPager>(R.id.stockManager_vp).setCurrentItem(type)
    }

    /**
     * Types 1 to 8 select buttons b1 to b8 and add a title suffix; types 0 and 9 select none and
     * leave the title as 库存查看.
     */
    fun updateTabState(type: Int) {
        findViewById<TextView>(R.id.stockManager_b1).isSelected = type == 1
        findViewById<TextView>(R.id.stockManager_b2).isSelected = type == 2
        findViewById<TextView>(R.id.stockManager_b3).isSelected = type == 3
        findViewById<TextView>(R.id.stockManager_b4).isSelected = type == 4
        findViewById<TextView>(R.id.stockManager_b5).isSelected = type == 5
        findViewById<TextView>(R.id.stockManager_b6).isSelected = type == 6
        findViewById<TextView>(R.id.stockManager_b7).isSelected = type == 7
        findViewById<TextView>(R.id.stockManager_b8).isSelected = type == 8
        // Every tab change clears the search field.
        findViewById<EditText>(R.id.item_search_et).setText("")
        val title = when (type) {
            1 -> "(货号)"
            2 -> "(品牌)"
            3 -> "(种类)"
            4 -> "(季节)"
            5 -> "(供货商)"
            6 -> "(店铺)"
            7 -> "(颜色)"
            8 -> "(尺码)"
            else -> ""
        }
        findViewById<DinTextView>(R.id.colorManager_title).text = String.format("库存查看%s", title)
    }

    @SuppressLint("InflateParams")
    //添加季节
    fun addSeasonView(s: String) {
        // Season chips are tagged with their key string, and the delete button is hidden for ALL.
        // StockFilterTagListener gets code 0 here and code 1 in addYearView.
        val view = LayoutInflater.from(context).inflate(R.layout.item_store_select, null).apply { tag = s }
        val vDel = view.findViewById<View>(R.id.item_st_sl_del)
        vDel.visibility = if (s != "ALL") View.VISIBLE else View.GONE
        vDel.setOnClickListener(StockFilterTagListener(this@ActivityStockManager, s, 0))
        val vTv = view.findViewById<View>(R.id.item_st_sl_view)
        // Width is measured from the raw key, not the label, and the doubling threshold here is
        // 150. For example, a key measuring 140 gives 280, while 160 stays 160.
        var width = measureTextWidth(s).toInt()
        width = if (width <= 150) width * 2 else width
        vTv.layoutParams = RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.findViewById<TextView>(R.id.item_st_sl_tv).text = when (s) {
            "Fstsnd" -> "春夏"
            "Fsttrd" -> "春秋"
            "Summer" -> "夏季"
            "Autumn" -> "秋季"
            "Winter" -> "冬季"
            "Trdfth" -> "秋冬"
            "Spring" -> "春季"
            "ALL" -> "不限"
            else -> "不限"
        }
        findViewById<WarpLinearLayout>(R.id.sm_h_sea).addView(view)
    }

    @SuppressLint("InflateParams")
    fun addYearView(yr: String) {
        // Works like addSeasonView but uses a threshold of 200 and listener code 1, and prints the
        // year as it is, with ALL shown as 不限.
        val view = LayoutInflater.from(context).inflate(R.layout.item_store_select, null).apply { tag = yr }
        val vDel = view.findViewById<View>(R.id.item_st_sl_del)
        vDel.visibility = if (yr != "ALL") View.VISIBLE else View.GONE
        vDel.setOnClickListener(StockFilterTagListener(this@ActivityStockManager, yr, 1))
        val vTv = view.findViewById<View>(R.id.item_st_sl_view)
        var width = measureTextWidth(yr).toInt()
        width = if (width <= 200) width * 2 else width
        vTv.layoutParams = RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.findViewById<TextView>(R.id.item_st_sl_tv).text = if (yr == "ALL") "不限" else yr
        findViewById<WarpLinearLayout>(R.id.sm_h_yr).addView(view)
    }

    //还原所有编辑内容
    fun revertEdits() {
        // goodsGroups gets a copy of selectedGroups, so later header edits leave the confirmed
        // list as it is.
        goodsGroups = ArrayList(selectedGroups)
        // Header group chips are rebuilt from the copy; each rebuild empties its row first, so no
        // chips are duplicated.
        findViewById<WarpLinearLayout>(R.id.sm_h_gp).removeAllViews()
        var index = DEFAULT_STATE
        val length = goodsGroups.size
        while (index < length) {
            addGroupView(goodsGroups[index])
            index++
        }
        // tempStores starts empty and is refilled through addStoreView, which applies its -1 rules
        // as each store goes back in.
        tempStores = ArrayList()
        findViewById<WarpLinearLayout>(R.id.sm_h_st).removeAllViews()
        index = DEFAULT_STATE
        val sLength = selectedStores.size
        while (index < sLength) {
            addStoreView(selectedStores[index])
            index++
        }
        // selectedYears and seasonSelection (below) get copies of the confirmed lists too.
        selectedYears = ArrayList(yearOptions)
        // Year chips are drawn from the copy of yearOptions.
        findViewById<WarpLinearLayout>(R.id.sm_h_yr).removeAllViews()
        index = DEFAULT_STATE
        // The year loop advances sIndex, so index is still 0 when the season loop below starts.
        var sIndex = DEFAULT_STATE
        val ylength = selectedYears.size
        while (sIndex < ylength) {
            addYearView(selectedYears[sIndex])
            sIndex++
        }
        seasonSelection = ArrayList(seasonValues)
        findViewById<WarpLinearLayout>(R.id.sm_h_sea).removeAllViews()
        while (index < seasonSelection.size) {
            addSeasonView(seasonSelection[index])
            index++
        }
        // Price mode, price bounds, sort and status return to their summarised values.
        priceMode = savedPriceMode
        if (priceMode == "B")
            findViewById<MyToggleButton>(R.id.sm_tg).toggleOff()
        else
            findViewById<MyToggleButton>(R.id.sm_tg).toggleOn()
        tempMinPrice = minPrice
        tempMaxPrice = maxPrice
        findViewById<EditText>(R.id.sm_pa).setText(tempMinPrice)
        findViewById<EditText>(R.id.sm_pb).setText(tempMaxPrice)
        findViewById<LinearLayout>(R.id.sm_h_srt).tag = sortOrder
        // sortOrder must parse as an Int; for example, "2" highlights the third button and sets
        // the tag to "2" again.
        updateSortButtons(sortOrder.toInt())
        findViewById<LinearLayout>(R.id.sm_h_sts).tag = listingStatus
        updateStatusButtons(listingStatus)
    }

    // 选择后对其他的事件的处理
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Codes 222 and 434 change only the header rows. Codes 555 and 666 replace the summarised
        // selection with one entity and reload the page, and 3344 resets everything. Other codes
        // are ignored.
        when (requestCode) {
            // A non-empty list of GoodsGroup replaces goodsGroups and its chips; an empty or
            // missing list leaves them as they are.
            222 -> if (data != null) {
                val serializable = data.getSerializableExtra("data")
                if (serializable != null) {
                    val list = serializable as ArrayList<*>
                    if (list.size > 0) {
                        goodsGroups.clear()
                        findViewById<WarpLinearLayout>(R.id.sm_h_gp).removeAllViews()
                        for (o in list) {
                            val gp = o as GoodsGroup
                            goodsGroups.add(gp)
                            addGroupView(gp)
                        }
                    }
                }
            }
            // Each StoreEntity goes through addStoreView, so -1 entries are handled the same way
            // as when stores are added in the header.
            434 -> if (data != null) {
                val serializable = data.getSerializableExtra("data")
                if (serializable != null) {
                    tempStores.clear()
                    findViewById<WarpLinearLayout>(R.id.sm_h_st).removeAllViews()
                    for (o in serializable as ArrayList<*>)
                        addStoreView(o as StoreEntity)
                }
            }
            555 -> if (data != null) {
                // ?: return leaves onActivityResult entirely when the extra is missing.
                val serializable = data.getSerializableExtra("data") ?: return
                selectedGroups.clear()
                selectedGroups.add(serializable as GoodsGroup)
                refreshSummary()
                // The visible page is reloaded from page 0 with the new filter.
                resetCurrentFragment()
            }
            666 -> if (data != null) {
                val serializable = data.getSerializableExtra("data") ?: return
                selectedStores.clear()
                selectedStores.add(serializable as StoreEntity)
                refreshSummary()
                resetCurrentFragment()
            }
            3344 -> {
                // initData(null) rebuilds the fresh filter for the current user before the page
                // reloads.
                initData(null)
                resetCurrentFragment()
            }
        }
    }

    // The keys read back by initData when the screen is recreated
    override fun onSaveInstanceState(outState: Bundle) {
        // Only the summarised stores and groups, the status, the page index and the sort are kept.
        // Header edits, years, seasons, prices and price mode are not saved.
        super.onSaveInstanceState(outState)
        outState.putSerializable("st", selectedStores)
        outState.putSerializable("gp", selectedGroups)
        outState.putInt("sts", listingStatus)
        outState.putInt("index", currentIndex)
        outState.putString("ot", sortOrder)
    }

    // 配置变化后交由工具方法处理
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        org.xutils.db.table.AppHelpers.hidePageSoftInput(this)
    }
}
