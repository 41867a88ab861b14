/*
 * Hosts the smart-push screen: a two-page pager whose pages share a date range, store, goods group
 * and sort chosen here. onCreate wires the header buttons to the listener classes and builds the
 * pager, then initData either restores the filters from a saved bundle or seeds defaults from the
 * current user and store settings. Users failing the permission check in initData see only an
 * empty view with a message. selectDateRange turns a preset into start and end dates or opens the
 * custom range dialog, selectTab switches between the two tabs, and onActivityResult applies picks
 * from the store, group and sort screens. Each change is announced by broadcast rather than by
 * calling the pages.
 */
package cn.nornefen.yunsung.activity.jalvolix

import unnamed.CommonUtils
import android.app.ActionBar
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.jalvolix.ui.AutoRecommendClickListener
import app.jalvolix.ui.AutoRecommendOptionListener
import app.jalvolix.ui.BestSaleFragment
import app.jalvolix.ui.DatePickListener
import app.jalvolix.ui.PageChangeListener
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.FragmentAtyBase2
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.adapter.FragmentListAdapter
import cn.nornefen.yunsung.entity.GoodsGroup
import cn.nornefen.yunsung.entity.SortEntity
import cn.nornefen.yunsung.entity.StoreEntity
import kotlinx.android.synthetic.main.activity_autorecommend.*
import app.util.AppState
import java.util.Calendar
import java.util.Date

/**
 * Two BestSaleFragment pages (types 0 and 1) share these filters. Changes are announced as
 * "JalvoLix" broadcasts with type 34 or 35.
 */
class ActivityAutoRecommend : FragmentAtyBase2() {

    var startDate: String? = null
    var endDate: String? = null
    var selectedStore: StoreEntity? = null
    var selectedSort: SortEntity? = null
    var selectedGroup: GoodsGroup? = null
    /**
     * The display dates feed the custom range dialog and the date picker, and stay separate from
     * startDate and endDate until something copies them over.
     */
    var displayStartDate: String? = null
    var displayEndDate: String? = null
    var timeDialog: Dialog? = null
    var displayStartView: TextView? = null
    var displayEndView: TextView? = null
    /**
     * -1 means no tab yet, so the first selectTab call, including the one after recreation, always
     * gets past its early return.
     */
    var tabIndex = -1

    lateinit var pagerAdapter: FragmentListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_autorecommend)
        setStatusBarLightMode(this, true)
        setStatusBarColor(this, R.color.colorHead)

        head_title.text = "智能推送"
        head_back.setOnClickListener(AutoRecommendClickListener(this, 2))
        headTime_t1.setOnClickListener(AutoRecommendClickListener(this, 3))
        headTime_t2.setOnClickListener(AutoRecommendOptionListener(this, 3))
        headTime_t3.setOnClickListener(AutoRecommendClickListener(this, 4))
        headTime_t4.setOnClickListener(AutoRecommendOptionListener(this, 4))
        headTime_t5.setOnClickListener(AutoRecommendClickListener(this, 5))
        acm_sort.setOnClickListener(AutoRecommendOptionListener(this, 5))
        acm_st.setOnClickListener(AutoRecommendClickListener(this, 6))
        acm_group.setOnClickListener(AutoRecommendOptionListener(this, 6))
        acm_unsaleable.setOnClickListener(AutoRecommendClickListener(this, 7))
        acm_replenishment.setOnClickListener(AutoRecommendOptionListener(this, 2))

        // With only two pages, this keeps both fragments created while either is shown.
        acm_vp.offscreenPageLimit = 2
        acm_vp.addOnPageChangeListener(PageChangeListener(this))

        val fs = ArrayList<Fragment>()
        fs.add(BestSaleFragment().apply { type = 0 })
        fs.add(BestSaleFragment().apply { type = 1 })
        pagerAdapter = FragmentListAdapter(supportFragmentManager, fs)
        acm_vp.adapter = pagerAdapter

        headTime_t1.text = context.getString(R.string.current5)
        headTime_t2.text = context.getString(R.string.current10)
        headTime_t3.text = context.getString(R.string.current15)
        headTime_t4.text = context.getString(R.string.current30)

        initFloatMenu()
        initData(savedInstanceState)
    }

    fun initData(savedInstanceState: Bundle?) {
        var title: String
        val view: TextView
        // The permitted branch runs only when containsSplit finds "587" for the current user;
        // otherwise the pager and filters are hidden and the no-permission text is shown.
        if (CommonUtils.containsSplit(AppState.currentUser, "587")) {

            if (savedInstanceState != null) {
                val index = savedInstanceState.getInt("index")
                startDate = savedInstanceState.getString("ds")
                endDate = savedInstanceState.getString("de")
                // Store and group are cast as non-null, while srt is checked first because
                // selectedSort may have been saved as null.
                selectedStore = savedInstanceState.getSerializable("st") as StoreEntity
                selectedGroup = savedInstanceState.getSerializable("gp") as GoodsGroup
                selectedSort = if (savedInstanceState.getSerializable("srt") != null) {
                    savedInstanceState.getSerializable("srt") as SortEntity
                } else {
                    null
                }
                displayStartDate = startDate
                displayEndDate = endDate
                // After recreation, tabIndex is back to -1, so the saved index is applied and a
                // tab broadcast is sent.
                selectTab(index)
                // restore the preset range matching the saved day span
                val day = ((dateFormat.parse(endDate).time - dateFormat.parse(startDate).time) / (1000 * 3600 * 24)).toInt()
                when (day) {
                    4 -> {
                        // Restoring a preset recomputes both dates from today, so a saved preset
                        // range moves forward to the current date and sends a filter broadcast.
                        selectDateRange(0)
                    }
                    9 -> {
                        selectDateRange(1)
                    }
                    14 -> {
                        selectDateRange(2)
                    }
                    19 -> {
                        selectDateRange(3)
                    }
                    else -> {
                        // Any other span is a custom range, so the restored dates are kept and
                        // only the custom button is highlighted.
                        headTime_t5.isSelected = true
                    }
                }
            } else {
                // Company users start with empty store and group entities, while other users are
                // fixed to their own store and the group from the store settings.
                selectedStore = StoreEntity()
                selectedGroup = GoodsGroup()
                val mUser = AppState.currentUser!!
                if (!mUser.isCompany) {
                    selectedStore!!.id = mUser.store
                    AdapterUtils.setStoreNameFromUser(mUser, selectedStore!!)
                    selectedGroup!!.id = AppState.storeSetting!!.comgroup
                    selectedGroup!!.gname = AppState.storeSetting!!.comgname
                }

                acm_h2.visibility = View.VISIBLE
                // Only company users can open the store and group pickers.
                acm_st.isEnabled = AppState.currentUser!!.isCompany
                acm_group.isEnabled = AppState.currentUser!!.isCompany

                acm_vp.visibility = View.VISIBLE
                acm_bView.visibility = View.VISIBLE
                headTime_view.visibility = View.VISIBLE
                item_emp_view.visibility = View.GONE
                item_emp_tv.text = context.getString(R.string.noData)

                headTime_t1.isSelected = true
                selectDateRange(0)
                selectTab(0)

                sendRefreshBroadcast(34)
            }

            AdapterUtils.setStoreName(selectedStore, acm_st)
            AdapterUtils.setGroupName(selectedGroup, acm_group)
            view = acm_sort
            // A sort id of -1, a missing sort or a null sort name all fall back to the all-kinds
            // label.
            title = if (selectedSort != null && selectedSort!!.id != -1) {
                selectedSort!!.sortname ?: "全部种类"
            } else {
                "全部种类"
            }
        } else {
            acm_vp.visibility = View.GONE
            acm_bView.visibility = View.GONE
            acm_h2.visibility = View.GONE
            headTime_view.visibility = View.GONE
            item_emp_view.visibility = View.VISIBLE
            view = item_emp_tv
            title = context.getString(R.string.noPermission)
        }


        view.text = title
    }

    fun selectDateRange(position: Int) {
        // Inside this block, position 4 can never occur, so t5 is always cleared. Positions above
        // 3 skip the block and keep the current highlights while the dialog is open.
        if (position <= 3) {
            headTime_t1.isSelected = position == 0
            headTime_t2.isSelected = position == 1
            headTime_t3.isSelected = position == 2
            headTime_t4.isSelected = position == 3
            headTime_t5.isSelected = position == 4
        }

        // day is the offset back from today. For example, position 1 on the 20th gives a start on
        // the 11th, which is ten calendar days including both ends.
        var day = -1
        when (position) {
            0 -> day = 4
            1 -> day = 9
            2 -> day = 14
            3 -> day = 19
            else -> {
                // The dialog is built once and reused, so later opens only refresh the two date
                // texts.
                if (timeDialog == null) {
                    timeDialog = Dialog(context, R.style.dialog)
                    val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_time, null)
                    // These layout params are replaced after show() below, where the window height
                    // is set from the screen width and the window width to 4/5 of it.
                    contentView.layoutParams = ActionBar.LayoutParams(displayMetrics3.widthPixels * 2 / 3, 300)

                    displayStartView = CommonUtils.findViewInDialog(timeDialog, contentView, R.id.dialog_time_ds) as TextView
                    displayEndView = contentView.findViewById<TextView>(R.id.dialog_time_de)
                    contentView.findViewById<View>(R.id.dialog_time_cancel).setOnClickListener(AutoRecommendClickListener(this, 0))
                    contentView.findViewById<View>(R.id.dialog_time_sure).setOnClickListener(AutoRecommendOptionListener(this, 0))
                    displayStartView!!.setOnClickListener(AutoRecommendClickListener(this, 1))
                    displayEndView!!.setOnClickListener(AutoRecommendOptionListener(this, 1))
                    timeDialog!!.setCanceledOnTouchOutside(false)
                }
                displayStartView!!.text = displayStartDate
                displayEndView!!.text = displayEndDate
                timeDialog!!.show()

                val params = AdapterUtils.getWindowParams(timeDialog)
                params.height = displayMetrics3.widthPixels
                params.width = displayMetrics3.widthPixels * 4 / 5
                AdapterUtils.setWindowParams(timeDialog, params)
                // The custom path returns here, so this method changes no dates and sends no
                // broadcast for it.
                return
            }
        }
        if (day != -1) {
            // %tF formats as yyyy-MM-dd, the form dateFormat parses back on restore.
            endDate = String.format("%tF", Date())
            val calendar = Calendar.getInstance()
            // Calendar.add with a negative day count moves the start date back across month and
            // year boundaries.
            calendar.add(Calendar.DATE, -day)
            val startStr = String.format("%tF", calendar.time)
            startDate = startStr
            displayStartDate = startDate
            displayEndDate = endDate
            sendRefreshBroadcast(35)
        }
    }

    fun selectTab(index: Int) {
        // Tapping the current tab again does nothing and sends no broadcast.
        if (index == tabIndex) {
            return
        }
        tabIndex = index

        acm_replenishment.isSelected = index == 0
        acm_unsaleable.isSelected = index == 1

        // Tab changes send type 34, while date, store, group and sort changes send type 35.
        sendRefreshBroadcast(34)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            3344 -> {
                // Request 3344 reruns initData without a bundle, resetting every filter to its
                // defaults and sending the initial broadcasts again.
                initData(null)
            }
            434 -> {
                // A cancelled pick with no data or no extra returns early, keeping the previous
                // store and sending no broadcast.
                selectedStore = data?.getSerializableExtra("data") as StoreEntity? ?: return
                acm_st.text = selectedStore!!.stname
                sendRefreshBroadcast(35)
            }
            222 -> {
                selectedGroup = data?.getSerializableExtra("data") as GoodsGroup? ?: return
                acm_group.text = selectedGroup!!.gname
                sendRefreshBroadcast(35)
            }
            557 -> {
                selectedSort = data?.getSerializableExtra("data") as SortEntity? ?: return
                acm_sort.text = selectedSort!!.sortname
                sendRefreshBroadcast(35)
            }
        }
    }

    /**
     * These keys must match the ones initData reads back; tabIndex is saved so the same tab is
     * reselected.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("ds", startDate)
        outState.putString("de", endDate)
        outState.putSerializable("st", selectedStore)
        outState.putSerializable("gp", selectedGroup)
        outState.putSerializable("srt", selectedSort)
        outState.putInt("index", tabIndex)
    }

    fun sendRefreshBroadcast(type: Int) {
        // A broadcast with action "JalvoLix" carries only the type extra; the pages read the
        // current filters from this activity's fields.
        val broadcast = Intent("JalvoLix")
        broadcast.putExtra("type", type)
        sendBroadcast(broadcast)
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }

    fun showDatePicker(position: Int) {
        val calendar = Calendar.getInstance()
        // Position 0 edits the start date and any other value the end date. The picker opens on
        // the dialog's display date, not on startDate or endDate.
        calendar.time = dateFormat.parse(if (position == 0) displayStartDate else displayEndDate)
        // Calendar.MONTH is zero-based, which is the form DatePickerDialog expects for its month
        // argument.
        val datePicker = DatePickerDialog(this, DatePickListener(position, this, 0), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        datePicker.show()
    }

}
