/*
 * Shows the best- and slow-selling goods screen, with two FragmentBestSale pages (pageType 1 and
 * 2) in a ViewPager and a filter bar above them. The filter state is kept in public fields: goods
 * group, store, date range, sort category and selectedTab. Each filter change updates those fields
 * and the matching views, then calls updateFragment, which sends a "bestsale" broadcast. Group,
 * store and category are picked in separate activities and come back through onActivityResult.
 * Date ranges come from the six day tabs in selectTab.
 */
package cn.nornefen.yunsung.activity.jalvolix

import unnamed.CommonUtils

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.base.ActivitySelectGroup
import cn.nornefen.yunsung.activity.base.ActivitySelectSort
import cn.nornefen.yunsung.activity.base.ActivitySelectStore
import cn.nornefen.yunsung.activity.FragmentAtyBase
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.adapter.FragmentListAdapter
import cn.nornefen.yunsung.entity.GoodsGroup
import cn.nornefen.yunsung.entity.SortEntity
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.views.DinTextView

import app.util.AppState
import app.util.ToastUtils

import java.util.Calendar
import java.util.Date

class ActivityBestSailing : FragmentAtyBase() {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    var goodsGroup: GoodsGroup? = null
    var store: StoreEntity? = null
    /**
     * Holds a yyyy-MM-dd string made with %tF. It is set in onCreate before loadGroupAndStore
     * first broadcasts, so it is always initialized by the time updateFragment runs.
     */
    lateinit var dateStart: String
    lateinit var dateEnd: String
    var sortEntity: SortEntity? = null
    lateinit var adapter: FragmentListAdapter

    /**
     * Sort metric: 1 is sold, 2 is ren and 3 is profit, matching the LinearLayouts wired in
     * onCreate. It starts at 1 because bestSale_sold is marked selected at the end of onCreate.
     */
    var selectedTab: Int? = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_best_sale)
        setStatusBarDarkMode(this, true)
        setStatusBarColor(this, R.color.colorHead)
        findViewById<AppCompatImageView>(R.id.head_back).setOnClickListener { onBackPressed() }
        findViewById<DinTextView>(R.id.head_title).text = "畅滞销"
        // top
        findViewById<TextView>(R.id.b1).setOnClickListener {
            // Changing the current page fires onPageSelected below, which keeps the b1/b2
            // highlight in step with the pager.
            findViewById<ViewPager>(R.id.bestSale_vp).currentItem = 0
        }
        findViewById<TextView>(R.id.b2).setOnClickListener {
            findViewById<ViewPager>(R.id.bestSale_vp).currentItem = 1
        }
        // viewpager
        findViewById<ViewPager>(R.id.bestSale_vp).addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                findViewById<TextView>(R.id.b1).isSelected = position == 0
                findViewById<TextView>(R.id.b2).isSelected = position == 1
            }
        })
        val listFragment = ArrayList<Fragment>()

        val sale = FragmentBestSale()
        sale.pageType = 1
        listFragment.add(sale)

        val sale2 = FragmentBestSale()
        sale2.pageType = 2
        listFragment.add(sale2)

        adapter = FragmentListAdapter(supportFragmentManager, listFragment)
        val vp = findViewById<ViewPager>(R.id.bestSale_vp)
        // With only two pages, a limit of 2 keeps both fragments alive while the user swipes
        // between them.
        vp.offscreenPageLimit = 2
        vp.adapter = adapter
        findViewById<TextView>(R.id.bestSale_group).setOnClickListener {
            // The request codes 222, 434 and 557 must match the branches in onActivityResult.
            startActivityForResult(Intent(this, ActivitySelectGroup::class.java), 222)
        }
        findViewById<TextView>(R.id.bestSale_st).setOnClickListener {
            startActivityForResult(Intent(this, ActivitySelectStore::class.java), 434)
        }
        findViewById<TextView>(R.id.bestSale_sort).setOnClickListener {
            startActivityForResult(Intent(this, ActivitySelectSort::class.java), 557)
        }
        // 初始时间
        dateEnd = String.format("%tF", Date())
        val c = Calendar.getInstance()
        // The offset is -4 days, so the default range of today plus the four days before it covers
        // 5 days and matches tab t_t1, which is selected below.
        c.add(Calendar.DATE, -6 + 2)
        dateStart = String.format("%tF", c.time)
        // This is the default category before the user picks one through ActivitySelectSort.
        sortEntity = SortEntity(-1, "全部")
        findViewById<TextView>(R.id.t_t1).isSelected = true
        findViewById<TextView>(R.id.t_t1).setOnClickListener { selectTab(1) }
        findViewById<TextView>(R.id.t_t2).setOnClickListener { selectTab(2) }
        findViewById<TextView>(R.id.t_t3).setOnClickListener { selectTab(3) }
        findViewById<TextView>(R.id.t_t4).setOnClickListener { selectTab(4) }
        findViewById<TextView>(R.id.t_t5).setOnClickListener { selectTab(5) }
        findViewById<TextView>(R.id.t_t6).setOnClickListener { selectTab(6) }
        findViewById<LinearLayout>(R.id.bestSale_sold).setOnClickListener {
            selectedTab = 1
            selectSortTab(1)
            updateFragment()
        }
        findViewById<LinearLayout>(R.id.bestSale_ren).setOnClickListener {
            selectedTab = 2
            selectSortTab(2)
            updateFragment()
        }
        findViewById<LinearLayout>(R.id.bestSale_profit).setOnClickListener {
            selectedTab = 3
            selectSortTab(3)
            updateFragment()
        }
        showPopMenu()
        // 第一次加载所属公司和分店
        loadGroupAndStore()
        findViewById<TextView>(R.id.b1).isSelected = true
        findViewById<LinearLayout>(R.id.bestSale_sold).isSelected = true
    }

    /**
     * Without the "358" permission the user gets a toast and the screen closes. Otherwise a
     * non-company user has the group and store fixed from AppState.storeSetting and the current
     * user, and both selectors are disabled. A company user keeps a fresh empty GoodsGroup and
     * StoreEntity, and both selectors stay enabled.
     */
    fun loadGroupAndStore() {
        if (CommonUtils.containsSplit(AppState.currentUser, "358")) {
            goodsGroup = GoodsGroup()
            store = StoreEntity()
            val v: TextView
            val enabled: Boolean
            // The !! here assumes that currentUser is non-null whenever containsSplit has passed.
            if (!AppState.currentUser!!.isCompany) {
                goodsGroup!!.id = AppState.storeSetting!!.comgroup
                AdapterUtils.setStoreId(AppState.currentUser, store!!)
                goodsGroup!!.gname = AppState.storeSetting!!.comgname
                AdapterUtils.setStoreNameFromUser(AppState.currentUser, store!!)
                v = findViewById(R.id.bestSale_group)
                enabled = false
            } else {
                v = findViewById(R.id.bestSale_group)
                enabled = true
            }
            // 只有公司账号可以切换公司和分店
            v.isEnabled = enabled
            findViewById<TextView>(R.id.bestSale_st).isEnabled = enabled
            AdapterUtils.setGroupName(goodsGroup, findViewById(R.id.bestSale_group))
            findViewById<TextView>(R.id.bestSale_st).text = store!!.stname
            // This broadcasts both on the first load and when request code 3344 reloads the data.
            updateFragment()
        } else {
            ToastUtils.showResultToast(context, 10, 0, context.getString(R.string.noPermission))
            onBackPressed()
        }
    }

    /**
     * Highlights only tab t, then sets dateEnd to today. dateStart is set (5t − 1) days back, so
     * the inclusive range covers 5t days. For example, t=2 adds -11+2 = -9 days, which gives 10
     * days. Any t outside 1..5 falls into the else branch and gives the 30-day range.
     */
    fun selectTab(t: Int) {
        findViewById<TextView>(R.id.t_t1).isSelected = t == 1
        findViewById<TextView>(R.id.t_t2).isSelected = t == 2
        findViewById<TextView>(R.id.t_t3).isSelected = t == 3
        findViewById<TextView>(R.id.t_t4).isSelected = t == 4
        findViewById<TextView>(R.id.t_t5).isSelected = t == 5
        findViewById<TextView>(R.id.t_t6).isSelected = t == 6
        // 按选中的天数设置时间范围
        dateEnd = String.format("%tF", Date())
        val c = Calendar.getInstance()
        when (t) {
            1 -> {
                c.add(Calendar.DATE, -6 + 2)
                dateStart = String.format("%tF", c.time)
            }
            2 -> {
                c.add(Calendar.DATE, -11 + 2)
                dateStart = String.format("%tF", c.time)
            }
            3 -> {
                c.add(Calendar.DATE, -16 + 2)
                dateStart = String.format("%tF", c.time)
            }
            4 -> {
                c.add(Calendar.DATE, -21 + 2)
                dateStart = String.format("%tF", c.time)
            }
            5 -> {
                c.add(Calendar.DATE, -26 + 2)
                dateStart = String.format("%tF", c.time)
            }
            else -> {
                c.add(Calendar.DATE, -31 + 2)
                dateStart = String.format("%tF", c.time)
            }
        }
        updateFragment()
    }

    /**
     * If there is no Intent, or its "data" extra is missing, the current filter is left as it is.
     * A present extra is cast directly, so the picker must return the matching entity type.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            222 -> { // 公司
                if (data == null) return
                val serializableExtra = data.getSerializableExtra("data") ?: return
                goodsGroup = serializableExtra as GoodsGroup
                findViewById<TextView>(R.id.bestSale_group).text = goodsGroup!!.gname
                updateFragment()
            }
            434 -> { // 分店
                if (data == null) return
                val serializableExtra = data.getSerializableExtra("data") ?: return
                store = serializableExtra as StoreEntity
                findViewById<TextView>(R.id.bestSale_st).text = store!!.stname
                updateFragment()
            }
            557 -> { // 分类
                if (data == null) return
                val serializableExtra = data.getSerializableExtra("data") ?: return
                sortEntity = serializableExtra as SortEntity
                findViewById<TextView>(R.id.bestSale_sort).text = sortEntity!!.sortname
                updateFragment()
            }
            // Re-runs the permission check and the group and store setup. This resets both fields
            // and refreshes the pages.
            3344 -> {
                loadGroupAndStore()
            }
        }
    }

    /**
     * The broadcast carries no extras.
     */
    private fun updateFragment() {
        sendBroadcast(Intent("bestsale"))
    }

    /**
     * Only highlights the chosen metric. The caller sets selectedTab and broadcasts.
     */
    fun selectSortTab(t: Int) {
        findViewById<LinearLayout>(R.id.bestSale_sold).isSelected = t == 1
        findViewById<LinearLayout>(R.id.bestSale_ren).isSelected = t == 2
        findViewById<LinearLayout>(R.id.bestSale_profit).isSelected = t == 3
    }
}
