/*
 * Drives a sales report screen made of a ViewPager of SaleFragment pages, each set up with a
 * queryType, and filtered by the store, goods group and date range held in this activity's fields.
 * Header, tab and date views get SaleStoreClickListener or SaleGroupClickListener instances built
 * with this activity and a numeric code. Whenever a filter, the page or the type highlight
 * changes, sendRefreshBroadcast sends a "saleRefresh" broadcast carrying the current page index.
 * checkPermission has to run after the pager is built: it either leaves the screen when the user
 * lacks the permission code, or it initialises the selectors and sends the first refresh.
 */
package cn.nornefen.yunsung.activity.sale

import android.app.ActionBar
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.FragmentAtyBase
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.adapter.FragmentListAdapter
import cn.nornefen.yunsung.activity.base.DatePickerHandler
import cn.nornefen.yunsung.entity.GoodsGroup
import cn.nornefen.yunsung.entity.StoreEntity
import graphics.ColorUtil
import kotlinx.android.synthetic.main.activity_sale.*
import app.sale.listeners.SaleFragment
import app.sale.listeners.SaleGroupClickListener
import app.sale.listeners.SaleStoreClickListener
import app.util.AppState
import app.util.ToastUtils
import unnamed.CommonUtils
import java.util.Calendar
import java.util.Date
import java.util.Timer
import java.util.TimerTask

class ActivitySale : FragmentAtyBase() {

    /**
     * Start of the range chosen most recently, formatted with "%tF" as year-month-day, and copied
     * into startDate by initSelectors and applyDateRange.
     */
    var queryDate: String? = null
    var startDate: String? = null
    var endDate: String? = null
    var selectedStore: StoreEntity? = null
    var selectedGroup: GoodsGroup? = null
    var pagerAdapter: FragmentListAdapter? = null

    /**
     * Not always today: applyDateRange type 1 overwrites it with yesterday, and it always ends up
     * copied into endDate.
     */
    var todayDate: String? = null
    /**
     * 0 highlights sale_num and 1 highlights sale_bill; updateTypeHighlight ignores a request for
     * the tab that is already selected.
     */
    var selectedTab: Int = 0
    var pendingDialog: Dialog? = null
    var pendingLabelView: TextView? = null
    var pendingValueView: TextView? = null
    var pendingHintView: TextView? = null
    var currentPage: Int = 0
    /**
     * Built lazily on the first custom-range request and reused afterwards, together with
     * startTimeView and endTimeView.
     */
    var timeDialog: Dialog? = null
    var startTimeView: TextView? = null
    var endTimeView: TextView? = null

    // 1 shows today's sales only, any other value the full sales report
    var saleMode: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sale)
        setStatusBarDarkMode(this, true)
        setStatusBarColor(this, R.color.colorHead)
        // A missing "isToday" extra yields 0, which selects the full report mode.
        saleMode = intent.getIntExtra("isToday", 0)
        sale_back.setOnClickListener(SaleStoreClickListener(this, 0))
        sale_store.setOnClickListener(SaleStoreClickListener(this, 5))
        sale_group.setOnClickListener(SaleGroupClickListener(this, 5))
        sale_moneyView.setOnClickListener(SaleStoreClickListener(this, 6))
        sale_t1.setOnClickListener(SaleGroupClickListener(this, 6))
        sale_t2.setOnClickListener(SaleStoreClickListener(this, 7))
        sale_t3.setOnClickListener(SaleGroupClickListener(this, 7))
        sale_t4.setOnClickListener(SaleStoreClickListener(this, 8))
        sale_t5.setOnClickListener(SaleGroupClickListener(this, 8))
        val queryArray = ArrayList<Fragment>()
        // Today mode has two pages, with queryType 3 and 5 and saleType 1, and only tabs b1 and b5
        // stay visible; updateTabSelection maps them to pages 0 and 1.
        if (saleMode == 1) {
            sale_nunView.setOnClickListener(SaleStoreClickListener(this, 9))
            sale_billView.setOnClickListener(SaleGroupClickListener(this, 0))
            sale_num.setTextColor(ColorUtil.getColor(R.color.colorBlue, getContext()))
            sale_b2.visibility = View.GONE
            sale_b3.visibility = View.GONE
            sale_b4.visibility = View.GONE
            sale_b6.visibility = View.GONE
            sale_b1.setOnClickListener(SaleStoreClickListener(this, 1))
            sale_b5.setOnClickListener(SaleGroupClickListener(this, 1))
            queryArray.add(SaleFragment().apply {
                this.queryType = 3
                this.saleType = 1
                this.expectedTab = 0
            })
            queryArray.add(SaleFragment().apply {
                this.queryType = 5
                this.saleType = 1
                this.expectedTab = 1
            })
            // selectedTab already starts at 0, so this call returns at once; the initial sale_num
            // colour comes from the setTextColor call above.
            updateTypeHighlight(0)
        } else {
            sale_b1.setOnClickListener(SaleStoreClickListener(this, 2))
            sale_b2.setOnClickListener(SaleGroupClickListener(this, 2))
            sale_b3.setOnClickListener(SaleStoreClickListener(this, 3))
            sale_b4.setOnClickListener(SaleGroupClickListener(this, 3))
            sale_b5.setOnClickListener(SaleStoreClickListener(this, 4))
            sale_b6.setOnClickListener(SaleGroupClickListener(this, 4))
            sale_b1.setSelected(true)
            // Builds six pages with expectedTab 0 to 5; by index, queryType becomes 1→3, 2→2, 3→1,
            // 4→-1, 5→5 and 6→6.
            for (index in 1..6) {
                queryArray.add(SaleFragment().apply {
                    this.expectedTab = index - 1
                    when (index) {
                        1 -> this.queryType = 3
                        2, 5, 6 -> this.queryType = index
                        3 -> this.queryType = 1
                        4 -> this.queryType = -1
                    }
                })
            }
        }
        // The adapter keeps list order, so each page's position equals its expectedTab.
        pagerAdapter = FragmentListAdapter(supportFragmentManager, queryArray)
        sale_vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // A swipe moves the tab highlight and sends a refresh for the newly selected page.
            override fun onPageSelected(position: Int) {
                updateTabSelection(position)
                sendRefreshBroadcast(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        })
        // A limit of 6 keeps the fragments of all six pages in memory while they are off screen.
        sale_vp.setOffscreenPageLimit(6)
        sale_vp.adapter = pagerAdapter
        showPopMenu()
        // Runs after the adapter is set, because checkPermission may call setCurrentItem and reads
        // sale_vp.currentItem.
        checkPermission()
        setSoftKeyBoardListener(object : FragmentAtyBase.SoftKeyBoardListener {
            override fun onKeyboardHide() {
                // One-shot timer: after 400 ms it runs DelayedUiTask, then cancels itself so the
                // timer thread ends.
                val timer = Timer()
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        DelayedUiTask(this@ActivitySale).run()
                        timer.cancel()
                    }
                }, 400L)
            }

            override fun onKeyboardShow() {
                sale_bView.visibility = View.GONE
                home_menu_dr.visibility = View.GONE
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Store picker result. A missing intent or extra leaves the filter unchanged, and an
            // extra of another type makes the cast throw.
            434 -> {
                data ?: return
                val serializableExtra = data.getSerializableExtra("data") ?: return
                selectedStore = serializableExtra as StoreEntity
                sale_store.text = selectedStore!!.getStname()
                sendRefreshBroadcast(sale_vp.currentItem)
            }
            // Goods group picker result, handled the same way as the store result.
            222 -> {
                data ?: return
                val serializableExtra = data.getSerializableExtra("data") ?: return
                selectedGroup = serializableExtra as GoodsGroup
                sale_group.text = selectedGroup!!.getGname()
                sendRefreshBroadcast(sale_vp.currentItem)
            }
            // Re-checking also re-runs initSelectors, which resets the store, group and dates.
            3344 -> checkPermission()
        }
    }

    /**
     * Resets the store and group to fresh entities. Company users may pick both freely; other
     * users are locked to their own store and to the group from AppState.storeSetting.
     * AppState.currentUser must be non-null, because the !! throws on null.
     */
    fun initSelectors() {
        selectedStore = StoreEntity()
        selectedGroup = GoodsGroup()
        if (AppState.currentUser!!.isCompany()) {
            sale_store.isEnabled = true
            sale_group.isEnabled = true
        } else {
            AdapterUtils.fillStoreId(AppState.currentUser, selectedStore!!)
            AdapterUtils.fillStoreName(AppState.currentUser, selectedStore!!)
            selectedGroup!!.setId(AppState.storeSetting!!.getComgroup())
            selectedGroup!!.setGname(AppState.storeSetting!!.getComgname())
            sale_store.isEnabled = false
            sale_group.isEnabled = false
        }
        sale_store.text = selectedStore!!.getStname()
        sale_group.text = selectedGroup!!.getGname()
        // "%tF" produces the ISO year-month-day text that showDatePicker later parses back with
        // getDateFormat.
        todayDate = String.format("%tF", Date())
        // Both modes start on today; today mode also hides the time selector and changes the
        // titles.
        if (saleMode == 1) {
            queryDate = todayDate
            sale_timeView.visibility = View.GONE
            sale_tip1.text = "今日销售"
            sale_title.text = "今日销售(店铺)"
        } else {
            queryDate = todayDate
        }
        startDate = queryDate
        endDate = todayDate
        sale_t2.setSelected(false)
        sale_t3.setSelected(false)
        sale_t4.setSelected(false)
        sale_t5.setSelected(false)
        sale_t1.setSelected(true)
    }

    fun updateTypeHighlight(newTab: Int) {
        if (selectedTab == newTab) return
        selectedTab = newTab
        when (selectedTab) {
            0 -> {
                sale_num.setTextColor(ColorUtil.getColor(R.color.colorBlue, getContext()))
                sale_bill.setTextColor(ColorUtil.getColor(R.color.colorPrimaryDark, getContext()))
            }
            1 -> {
                sale_bill.setTextColor(ColorUtil.getColor(R.color.colorBlue, getContext()))
                sale_num.setTextColor(ColorUtil.getColor(R.color.colorPrimaryDark, getContext()))
            }
        }
        // A refresh is sent only when the tab really changed, because of the early return above.
        sendRefreshBroadcast(sale_vp.currentItem)
    }

    /**
     * Type 0 edits startDate and any other type edits endDate. The stored text must parse with
     * getDateFormat; a null date throws before the dialog opens.
     */
    fun showDatePicker(type: Int) {
        val calendar = Calendar.getInstance()
        val dateFormat = getDateFormat()
        val dateText = if (type == 0) startDate else endDate
        calendar.time = dateFormat.parse(dateText!!)!!
        DatePickerDialog(this, DatePickerHandler(type, 7, this), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    /**
     * Records the page and selects only the tab matching it; in today mode only b1 and b5 exist on
     * screen.
     */
    fun updateTabSelection(position: Int) {
        currentPage = position
        if (saleMode == 1) {
            sale_b1.setSelected(position == 0)
            sale_b5.setSelected(position == 1)
        } else {
            sale_b1.setSelected(position == 0)
            sale_b2.setSelected(position == 1)
            sale_b3.setSelected(position == 2)
            sale_b4.setSelected(position == 3)
            sale_b5.setSelected(position == 4)
            sale_b6.setSelected(position == 5)
        }
    }

    fun sendRefreshBroadcast(position: Int) {
        sendBroadcast(Intent("saleRefresh").apply { putExtra("p", position) })
    }

    /**
     * Presets: 0 is today only, 1 is yesterday only, 2 is the last 15 days and 3 is the last 30
     * days, all counting today. Any other type opens the custom dialog instead of refreshing.
     * Example: if today is the 30th, type 2 gives a start on the 16th and an end on the 30th.
     */
    fun applyDateRange(type: Int) {
        if (saleMode == 1) return
        // Only preset types move the highlight; other types leave it unchanged while the dialog
        // handles the choice.
        if (type <= 3) {
            sale_t1.setSelected(type == 0)
            sale_t2.setSelected(type == 1)
            sale_t3.setSelected(type == 2)
            sale_t4.setSelected(type == 3)
            sale_t5.setSelected(type == 4)
        }
        when (type) {
            0 -> {
                todayDate = String.format("%tF", Date())
                queryDate = todayDate
                startDate = queryDate
            }
            1 -> {
                todayDate = String.format("%tF", Date())
                queryDate = String.format("%tF", Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -1) }.time)
                startDate = queryDate
                // Overwriting todayDate makes endDate yesterday too, so the range is a single day.
                todayDate = queryDate
            }
            2 -> {
                todayDate = String.format("%tF", Date())
                // Subtracting 14 days and counting today gives 15 calendar days.
                queryDate = String.format("%tF", Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -14) }.time)
                startDate = queryDate
            }
            3 -> {
                todayDate = String.format("%tF", Date())
                queryDate = String.format("%tF", Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -29) }.time)
                startDate = queryDate
            }
            else -> {
                // Custom range: start and end are picked in a dialog
                if (timeDialog == null) {
                    // Cancel and confirm get code 10 and the start and end fields get code 11,
                    // each with one of the two listener classes.
                    timeDialog = Dialog(getContext(), R.style.dialog)
                    val dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_time, null)
                    dialogView.layoutParams = ActionBar.LayoutParams(getDisplayMetrics().widthPixels * 2 / 3, 300)
                    timeDialog!!.setContentView(dialogView)
                    startTimeView = dialogView.findViewById(R.id.dialog_time_ds)
                    endTimeView = dialogView.findViewById(R.id.dialog_time_de)
                    dialogView.findViewById<View>(R.id.dialog_time_cancel).setOnClickListener(SaleStoreClickListener(this, 10))
                    dialogView.findViewById<View>(R.id.dialog_time_sure).setOnClickListener(SaleGroupClickListener(this, 10))
                    startTimeView!!.setOnClickListener(SaleStoreClickListener(this, 11))
                    endTimeView!!.setOnClickListener(SaleGroupClickListener(this, 11))
                    timeDialog!!.setCanceledOnTouchOutside(false)
                }
                // The fields are refilled from the current dates each time the dialog is shown.
                startTimeView!!.text = startDate
                endTimeView!!.text = endDate
                timeDialog!!.show()
                // The size is set after show(): width is 4/5 of the screen width and height equals
                // the screen width. For example, 1080 px gives 864 × 1080.
                val params = timeDialog!!.window!!.attributes
                params.height = getDisplayMetrics().widthPixels
                params.width = getDisplayMetrics().widthPixels * 4 / 5
                timeDialog!!.window!!.attributes = params
                // Returns without the refresh below; the custom range is not applied here.
                return
            }
        }
        // Every preset ends here, so its end date is todayDate as set by its branch.
        endDate = todayDate
        sendRefreshBroadcast(sale_vp.currentItem)
    }

    /**
     * Today mode needs permission code "566" or "596", and full mode needs "563", as tested by
     * CommonUtils.containsSplit. A failed check closes the screen and shows a toast. Today mode
     * then jumps to page 1 (queryType 5) without animation.
     */
    fun checkPermission() {
        if (saleMode == 1) {
            if (!CommonUtils.containsSplit(AppState.currentUser, "566") && !CommonUtils.containsSplit(AppState.currentUser, "596")) {
                onBackPressed()
                ToastUtils.showResultToast(getContext(), 10, 0, "没有权限")
                return
            }
            initSelectors()
            sale_vp.setCurrentItem(1, false)
            sendRefreshBroadcast(sale_vp.currentItem)
        } else {
            if (!CommonUtils.containsSplit(AppState.currentUser, "563")) {
                onBackPressed()
                ToastUtils.showResultToast(getContext(), 10, 0, "没有权限")
                return
            }
            initSelectors()
            sendRefreshBroadcast(sale_vp.currentItem)
        }
    }
}
