/*
 * Holds the date range, filters and totals shared by six statistics pages in a ViewPager. The
 * fragments get no values directly; they are told to reload through sendCountBroadcast. Filters
 * exist in two copies: an applied one (storeSelection, groupSelection, groupNames, brandNames,
 * tabIndex) and a draft one (storeList, groupList, yearList, seasonList, sortIndex) shown as chips
 * in the slide-in panel. onCreate seeds the draft as copies of the applied lists. Most clicks go
 * to SelsaNixClickListener or SelsaNixMenuListener with an action code, and the panel animations
 * hand control to runnables at their start and end.
 */
package cn.nornefen.yunsung.activity.whole.newcount

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.callback.MessageHandler
import app.util.AppState
import app.util.MoneyFormatter
import app.util.WindowUtil
import app.widget.CustomPopupWindow
import app.wholesale.listener.NewCountToggleRunnable
import app.wholesale.listener.NewCountVisibilityRunnable
import app.wholesale.listener.SelsaNixClickListener
import app.wholesale.listener.SelsaNixMenuListener
import app.guest.ui.GuestActionClickListener
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.FragmentAtyBase2
import cn.nornefen.yunsung.activity.adapter.ActionClickListener3
import cn.nornefen.yunsung.activity.adapter.FragmentListAdapter
import cn.nornefen.yunsung.activity.adapter.SelectGroupAdapter
import cn.nornefen.yunsung.activity.base.ActivityDismissDispatcher
import cn.nornefen.yunsung.activity.base.DatePickerHandler
import cn.nornefen.yunsung.entity.GoodsGroup
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.views.WarpLinearLayout
import java.util.Calendar
import java.util.Date

/**
 * 批发零售统计：日期、商品、类别、品牌、客户、导购六页，顶部日期段，右侧筛选面板（店铺、分组、年份、季节、排序）。
 * 页面切换或筛选变更时发 "selsaNix" 广播，当前页的 Fragment 自行刷新。
 */
class ActivityNewSelsaNix : FragmentAtyBase2() {

    // 当前页（0 日期、1 商品、2 类别、3 品牌、4 客户、5 导购）
    var dateRangeIndex = 0
    // 已生效的筛选
    var storeSelection = ArrayList<StoreEntity>()
    /**
     * Starts with one default GoodsGroup, just as storeSelection starts with one store.
     */
    var groupSelection = ArrayList<GoodsGroup>()
    /**
     * Seeded with "ALL" in onCreate, like brandNames.
     */
    var groupNames = ArrayList<String>()  // 年份
    var brandNames = ArrayList<String>()  // 季节
    var tabIndex = 0                      // 排序
    // 面板里尚未提交的筛选
    var storeList = ArrayList<StoreEntity>()
    var groupList = ArrayList<GoodsGroup>()
    var yearList = ArrayList<String>()
    var seasonList = ArrayList<String>()
    /**
     * Draft sort index, set by highlightSort.
     */
    var sortIndex = 0

    /**
     * Dates in yyyy-MM-dd form from %tF. After setTimeRange, todayDate always equals endDate.
     */
    var startDate: String? = null
    var endDate: String? = null
    var todayDate: String? = null
    var startDateView: TextView? = null
    var endDateView: TextView? = null
    /**
     * Built on the first custom-range request and reused afterwards.
     */
    var mTimeDialog: Dialog? = null

    /**
     * Totals that this class only reads, in updateTotals.
     */
    var allMoney = 0.0
    var allNum = 0
    var wholesaleMoney = 0.0
    var wholesaleNum = 0
    var retailMoney = 0.0
    var retailNum = 0

    /**
     * Must be filled before showPopup, which reads it with !!.
     */
    var popupItems: ArrayList<String>? = null
    var popupWindow: CustomPopupWindow? = null
    var popupAdapter: SelectGroupAdapter? = null
    var spareList: ArrayList<String>? = null
    var spareWindow: CustomPopupWindow? = null
    var spareAdapter: SelectGroupAdapter? = null

    /**
     * Loaded in onCreate; reading them earlier throws.
     */
    lateinit var inAnim: Animation
    lateinit var outAnim: Animation
    val mHandler = Handler(MessageHandler(22, this))

    /**
     * The 13 sort chips in id order, so a chip's position equals its sort index.
     */
    private val sortViews = ArrayList<TextView>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_selsanix)
        setStatusBarColor(this, R.color.colorHead)
        setStatusBarLightMode(this, true)

        // Company users start with a default-constructed StoreEntity; other users start with their
        // own store and its name.
        storeSelection.add(if (AppState.currentUser!!.isCompany) StoreEntity() else StoreEntity(AppState.currentUser!!.store, AppState.currentUser!!.stname))
        groupSelection.add(GoodsGroup())
        groupNames.add("ALL")
        brandNames.add("ALL")
        // The drafts are new lists, so panel edits leave the applied selection as it is.
        storeList = ArrayList(storeSelection)
        groupList = ArrayList(groupSelection)
        yearList = ArrayList(groupNames)
        seasonList = ArrayList(brandNames)

        findViewById<TextView>(R.id.head_title).text = "批发零售统计"
        findViewById<View>(R.id.head_back).setOnClickListener(SelsaNixClickListener(this, 2))
        val more = findViewById<AppCompatImageView>(R.id.head_moreImg2)
        // The image's tag is seeded with a Boolean false before its listener is attached.
        more.tag = false
        more.setOnClickListener(SelsaNixMenuListener(this, 7))

        // 日期段：近5天、近10天、近20天、近30天、自定义
        findViewById<TextView>(R.id.headTime_t1).setOnClickListener(SelsaNixMenuListener(this, 8))
        findViewById<TextView>(R.id.headTime_t2).setOnClickListener(SelsaNixClickListener(this, 9))
        findViewById<TextView>(R.id.headTime_t3).setOnClickListener(SelsaNixMenuListener(this, 9))
        findViewById<TextView>(R.id.headTime_t4).setOnClickListener(SelsaNixClickListener(this, 10))
        findViewById<TextView>(R.id.headTime_t5).setOnClickListener(SelsaNixMenuListener(this, 10))

        // 页签
        findViewById<TextView>(R.id.nwc_b1).setOnClickListener(SelsaNixClickListener(this, 12))
        findViewById<TextView>(R.id.nwc_b2).setOnClickListener(SelsaNixMenuListener(this, 11))
        findViewById<TextView>(R.id.nwc_b3).setOnClickListener(SelsaNixMenuListener(this, 12))
        findViewById<TextView>(R.id.nwc_b4).setOnClickListener(SelsaNixClickListener(this, 14))
        findViewById<TextView>(R.id.nwc_b5).setOnClickListener(SelsaNixMenuListener(this, 13))
        findViewById<TextView>(R.id.nwc_b6).setOnClickListener(SelsaNixClickListener(this, 15))

        // 筛选面板
        findViewById<TextView>(R.id.nc_h_st).setOnClickListener(SelsaNixClickListener(this, 13))
        findViewById<TextView>(R.id.nc_h_gp).setOnClickListener(SelsaNixMenuListener(this, 14))
        findViewById<TextView>(R.id.nc_h_yr).setOnClickListener(SelsaNixClickListener(this, 16))
        findViewById<TextView>(R.id.nc_h_sea).setOnClickListener(SelsaNixMenuListener(this, 15))
        findViewById<TextView>(R.id.nc_h_cancel).setOnClickListener(SelsaNixClickListener(this, 17))
        findViewById<TextView>(R.id.nc_h_sure).setOnClickListener(SelsaNixMenuListener(this, 16))
        val sortIds = intArrayOf(R.id.nc_h_s0, R.id.nc_h_s1, R.id.nc_h_s2, R.id.nc_h_s3, R.id.nc_h_s4, R.id.nc_h_s5, R.id.nc_h_s6,
                R.id.nc_h_s7, R.id.nc_h_s8, R.id.nc_h_s9, R.id.nc_h_s10, R.id.nc_h_s11, R.id.nc_h_s12)
        // The order of sortIds sets each chip's index in sortViews.
        for (id in sortIds) sortViews.add(findViewById(id))
        // Sort chips alternate between the two classes too. clickSorts gives sort 0 code 18 and
        // sorts 3, 5, 7, 9, 11 and 12 codes 3 to 8. menuSorts gives sort 1 code 17 and sorts 2, 4,
        // 6, 8 and 10 codes 2 to 6. Together they cover every index from 0 to 12 exactly once.
        val clickSorts = mapOf(0 to 18, 3 to 3, 5 to 4, 7 to 5, 9 to 6, 11 to 7, 12 to 8)
        val menuSorts = mapOf(1 to 17, 2 to 2, 4 to 3, 6 to 4, 8 to 5, 10 to 6)
        for ((sort, code) in clickSorts) sortViews[sort].setOnClickListener(SelsaNixClickListener(this, code))
        for ((sort, code) in menuSorts) sortViews[sort].setOnClickListener(SelsaNixMenuListener(this, code))

        inAnim = AnimationUtils.loadAnimation(this, R.anim.anim_in_right)
        // The panel uses type 0 when sliding in and type 1 when sliding out.
        inAnim.setAnimationListener(PanelAnimListener(0))
        outAnim = AnimationUtils.loadAnimation(this, R.anim.anim_out_right)
        outAnim.setAnimationListener(PanelAnimListener(1))

        val fragments = ArrayList<Fragment>()
        fragments.add(FragmentSelsaNixHome())
        fragments.add(FragmentSelsaNixCode())
        // One fragment class backs pages 2 and 3, told apart by sortMode, and another backs pages
        // 4 and 5, told apart by userType.
        fragments.add(FragmentSelsaNixBrandSort().apply { sortMode = 368 })
        fragments.add(FragmentSelsaNixBrandSort().apply { sortMode = 369 })
        fragments.add(FragmentSelsaNixGuestStaff().apply { userType = 371 })
        fragments.add(FragmentSelsaNixGuestStaff().apply { userType = 372 })
        val pager = findViewById<ViewPager>(R.id.nwc_vp)
        // A limit of 6 on each side means none of the six pages is destroyed when it scrolls out
        // of view.
        pager.offscreenPageLimit = fragments.size
        pager.adapter = FragmentListAdapter(supportFragmentManager, fragments)
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // dateRangeIndex tracks the page, not a date range. Selecting a page sends type 34
                // for that page.
                dateRangeIndex = position
                updateTabs()
                sendCountBroadcast(position, 34)
            }
        })

        // Chips are drawn from the draft lists, which match the applied ones at this point.
        refreshStoreViews()
        refreshGroupViews()
        refreshYearViews()
        refreshSeasonViews()
        highlightSort(0)
        updateTabs()
        // An isToday extra of 1 starts with today only (-1); anything else starts with the 5-day
        // range (0). Either way page 0 gets a type 35 broadcast.
        setTimeRange(if (intent.getIntExtra("isToday", 0) == 1) -1 else 0)
    }

    private fun updateTabs() {
        val tabs = intArrayOf(R.id.nwc_b1, R.id.nwc_b2, R.id.nwc_b3, R.id.nwc_b4, R.id.nwc_b5, R.id.nwc_b6)
        // The tab whose index equals dateRangeIndex is highlighted and the others are cleared.
        for ((i, id) in tabs.withIndex()) findViewById<TextView>(id).isSelected = i == dateRangeIndex
    }

    /**
     * 0..3：截至今天的近5/10/20/30天；4：自定义，弹出日期框；-1：仅今天（首页“今日”入口）。
     */
    fun setTimeRange(index: Int) {
        // Index 4 only opens the dialog and returns, without changing dates or broadcasting.
        if (index == 4) {
            showTimeDialog()
            return
        }
        val t = intArrayOf(R.id.headTime_t1, R.id.headTime_t2, R.id.headTime_t3, R.id.headTime_t4, R.id.headTime_t5)
        // With -1 no chip matches, so every date chip is cleared.
        for ((i, id) in t.withIndex()) findViewById<TextView>(id).isSelected = i == index
        // days is one less than the range because today counts. Index 0 subtracts 4 days, so if
        // today is the 10th the range runs from the 6th to the 10th, five days inclusive. -1
        // subtracts 0, so start and end are both today.
        val days = when (index) {
            0 -> 4
            1 -> 9
            2 -> 19
            3 -> 29
            else -> 0
        }
        val cal = Calendar.getInstance()
        cal.add(Calendar.DAY_OF_MONTH, -days)
        endDate = "%tF".format(Date())
        startDate = "%tF".format(cal.time)
        todayDate = endDate
        // Type 35 makes the current page reload with the new range.
        sendCountBroadcast(dateRangeIndex, 35)
    }

    private fun showTimeDialog() {
        if (mTimeDialog == null) {
            mTimeDialog = Dialog(this, R.style.dialog)
            val view = LayoutInflater.from(this).inflate(R.layout.dialog_time, null)
            mTimeDialog!!.setContentView(view)
            startDateView = view.findViewById(R.id.dialog_time_ds)
            endDateView = view.findViewById(R.id.dialog_time_de)
            startDateView!!.setOnClickListener(SelsaNixClickListener(this, 1))
            endDateView!!.setOnClickListener(SelsaNixMenuListener(this, 1))
            view.findViewById<View>(R.id.dialog_time_cancel).setOnClickListener(SelsaNixClickListener(this, 0))
            view.findViewById<View>(R.id.dialog_time_sure).setOnClickListener(SelsaNixMenuListener(this, 0))
        }
        // Each time the dialog opens, its texts are refreshed from the current dates.
        startDateView!!.text = startDate
        endDateView!!.text = endDate
        mTimeDialog!!.show()
    }

    fun showDatePicker(index: Int) {
        val cal = Calendar.getInstance()
        // The picker always opens on today's date, not on the date shown in the dialog. The choice
        // goes to DatePickerHandler with the index and 12.
        DatePickerDialog(this, DatePickerHandler(index, 12, this), cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH)).show()
    }

    fun highlightSort(index: Int) {
        // Only the draft sortIndex changes, and only one chip stays highlighted.
        sortIndex = index
        for ((i, v) in sortViews.withIndex()) v.isSelected = i == index
    }

    /** 通知当前页刷新：type 34 只在该页还未加载过时生效，35 总是重新加载。 */
    fun sendCountBroadcast(index: Int, type: Int) {
        // Context.sendBroadcast delivers this to any receiver registered for the "selsaNix"
        // action, not only to this activity's fragments.
        val intent = Intent("selsaNix")
        intent.putExtra("index", index)
        intent.putExtra("type", type)
        sendBroadcast(intent)
    }

    fun updateTotals() {
        // Shows the wholesale, retail and overall counts and amounts; the amounts go through
        // MoneyFormatter.
        findViewById<TextView>(R.id.nwc_w_num).text = wholesaleNum.toString()
        findViewById<TextView>(R.id.nwc_w_money).text = MoneyFormatter.format(wholesaleMoney)
        findViewById<TextView>(R.id.nwc_r_num).text = retailNum.toString()
        findViewById<TextView>(R.id.nwc_r_money).text = MoneyFormatter.format(retailMoney)
        findViewById<TextView>(R.id.nwc_all_num).text = allNum.toString()
        findViewById<TextView>(R.id.nwc_all_money).text = MoneyFormatter.format(allMoney)
    }

    /** 年份选择弹窗（选项由 SelsaNixDataCallback 填入 popupItems）。 */
    fun showPopup() {
        // The popup and its adapter are built once and then reused.
        if (popupWindow == null) {
            val view = LayoutInflater.from(this).inflate(R.layout.pop_rv_bt, null)
            popupWindow = CustomPopupWindow(this, view)
            val rv = view.findViewById<RecyclerView>(R.id.pop_rv_rv)
            rv.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            popupAdapter = SelectGroupAdapter(this)
            rv.adapter = popupAdapter
            // Dismissal goes to ActivityDismissDispatcher with code 21. The 0.5 dimming set below
            // is not undone in this method.
            popupWindow!!.setOnDismissListener(ActivityDismissDispatcher(this, 21))
            view.findViewById<TextView>(R.id.pop_rv_cancel).setOnClickListener(SelsaNixMenuListener(this, 18))
            view.findViewById<TextView>(R.id.pop_rv_sure).setOnClickListener(SelsaNixClickListener(this, 19))
        }
        popupAdapter!!.items = popupItems!!
        // The adapter gets a copy of the draft years, so toggling inside the popup does not change
        // yearList itself.
        popupAdapter!!.selected = ArrayList(yearList)
        popupAdapter!!.notifyDataSetChanged()
        WindowUtil.setBackgroundAlpha(this, 0.5f)
        popupWindow!!.showAtLocation(findViewById<RelativeLayout>(R.id.main), Gravity.BOTTOM, 0, 0)
    }

    private fun chip(text: String?, tag: Any, listener: View.OnClickListener): TextView {
        // The tag carries a store id, a group id or the text itself, depending on the caller.
        val tv = LayoutInflater.from(this).inflate(R.layout.item_selsanix_tag, null) as TextView
        tv.text = text
        tv.tag = tag
        tv.setOnClickListener(listener)
        return tv
    }

    fun refreshStoreViews() {
        val v = findViewById<WarpLinearLayout>(R.id.nc_h_stView)
        v.removeAllViews()
        for (store in storeList) {
            // The empty listener is replaced on the next line, because ActionClickListener3 needs
            // the chip view, which exists only after chip returns.
            val c = chip(store.stname, store.id, View.OnClickListener { })
            c.setOnClickListener(ActionClickListener3(29, this, c))
            v.addView(c)
        }
    }

    fun addGroupTag(group: GoodsGroup) {
        val c = chip(group.gname, group.id, View.OnClickListener { })
        // Same two-step attachment as for the store chips, since GuestActionClickListener needs
        // the chip too.
        c.setOnClickListener(GuestActionClickListener(3, this, c))
        findViewById<WarpLinearLayout>(R.id.nc_h_gpView).addView(c)
    }

    fun refreshGroupViews() {
        findViewById<WarpLinearLayout>(R.id.nc_h_gpView).removeAllViews()
        for (group in groupList) addGroupTag(group)
    }

    fun addYearTag(year: String) {
        // Year chips hand their listener the year string, not the view.
        findViewById<WarpLinearLayout>(R.id.nc_h_yrView).addView(chip(year, year, GuestActionClickListener(2, this, year)))
    }

    fun refreshYearViews() {
        findViewById<WarpLinearLayout>(R.id.nc_h_yrView).removeAllViews()
        for (year in yearList) addYearTag(year)
    }

    fun addSeasonView(season: String) {
        findViewById<WarpLinearLayout>(R.id.nc_h_seaView).addView(chip(season, season, ActionClickListener3(28, this, season)))
    }

    fun refreshSeasonViews() {
        findViewById<WarpLinearLayout>(R.id.nc_h_seaView).removeAllViews()
        for (season in seasonList) addSeasonView(season)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than code 1, or without "data", are ignored.
        if (resultCode != 1 || data?.getSerializableExtra("data") == null) return
        @Suppress("UNCHECKED_CAST")
        when (requestCode) {
            434 -> {
                storeList = ArrayList(data.getSerializableExtra("data") as ArrayList<StoreEntity>)
                // An empty store choice is replaced by one default entry, which keeps the draft
                // list non-empty as in the initial state.
                if (storeList.isEmpty()) storeList.add(StoreEntity())
                refreshStoreViews()
            }
            222 -> {
                groupList = ArrayList(data.getSerializableExtra("data") as ArrayList<GoodsGroup>)
                // An empty group choice likewise becomes one default GoodsGroup.
                if (groupList.isEmpty()) groupList.add(GoodsGroup())
                refreshGroupViews()
            }
        }
    }

    /** 筛选面板滑入（0）/滑出（1）。 */
    inner class PanelAnimListener(private val type: Int) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {
            // Both callbacks pass the panel direction on to a runnable posted through
            // runOnUiThread: one at the start of the animation and one at its end.
            runOnUiThread(NewCountVisibilityRunnable(this@ActivityNewSelsaNix, type))
        }

        override fun onAnimationEnd(animation: Animation?) {
            runOnUiThread(NewCountToggleRunnable(this@ActivityNewSelsaNix, type))
        }

        override fun onAnimationRepeat(animation: Animation?) {}
    }
}
