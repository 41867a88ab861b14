/*
 * Shows wholesale statistics on a two-page pager, filtered by a date range, a store and a goods
 * group. onCreate hooks the header tabs, filter buttons, search field and pager to numbered
 * listeners, then calls initData to set a default five-day range and the account's filters. Preset
 * tabs, dialog results and date pickers all end in sendRefreshBroadcast, which sends an intent
 * action chosen by the visible page. The state lives in the date string fields and in
 * selectedStore/selectedGoodsGroup, all of them lateinit, so initData must run before anything
 * reads them.
 */
package cn.nornefen.yunsung.activity.yuncang

import android.app.ActionBar
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.listeners.SelsaNixClickListener
import app.listeners.SelsaNixClickListener2
import app.listeners.SelsaNixPageListener
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.FragmentAtyBase
import cn.nornefen.yunsung.activity.adapter.FragmentListAdapter
import cn.nornefen.yunsung.activity.adapter.AdapterUtils.getLayoutParams
import cn.nornefen.yunsung.activity.adapter.AdapterUtils.setGroupName
import cn.nornefen.yunsung.activity.adapter.AdapterUtils.setStoreId
import cn.nornefen.yunsung.activity.adapter.AdapterUtils.setStoreName
import cn.nornefen.yunsung.activity.adapter.AdapterUtils.setStoreNameFromUser
import cn.nornefen.yunsung.activity.adapter.setWindowParams
import cn.nornefen.yunsung.activity.base.DatePickerHandler
import cn.nornefen.yunsung.activity.base.EditorActionHandler
import cn.nornefen.yunsung.entity.GoodsGroup
import cn.nornefen.yunsung.entity.StoreEntity
import kotlinx.android.synthetic.main.activity_whole_count.*
import app.util.AppState
import java.util.Calendar
import java.util.Date

/*
    批发 - 统计
* */
class ActivityYcSelsaNix: FragmentAtyBase() {

    /**
     * Built on the first custom-range request in updateDateRange and reused after that, so its
     * views and listeners are attached only once.
     */
    var timeDialog: Dialog? = null

    /**
     * startDate/endDate hold the range a preset tab computes. The matching ...Text pair is what
     * the date dialog shows and what showDatePicker parses.
     */
    lateinit var startDate: String
    lateinit var startDateText: String
    lateinit var endDate: String
    lateinit var endDateText: String

    /**
     * Assigned only when timeDialog is built, so reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var startDateView: TextView
    lateinit var endDateView: TextView

    /**
     * Company accounts start with empty entities, while branch accounts have both prefilled from
     * AppState in initData. onActivityResult replaces them with the picked values.
     */
    lateinit var selectedStore: StoreEntity
    lateinit var selectedGoodsGroup: GoodsGroup

    companion object {
        const val ZERO_VALUE = 0
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_whole_count)

        setStatusBarColor(this, R.color.colorHead)
        setStatusBarDarkMode(this, true)

        head_title.text = "批发统计"
        // Each listener gets this activity plus a small integer, and the same integers appear in
        // both listener classes, so a view is identified by the class and the number together.
        head_back?.setOnClickListener(SelsaNixClickListener(this, ZERO_VALUE))

        headTime_t1.text = context.getString(R.string.current5)
        headTime_t2.text = context.getString(R.string.current10)
        headTime_t3.text = context.getString(R.string.current20)
        headTime_t4.text = context.getString(R.string.current30)
        headTime_t5.text = context.getString(R.string.define)
        headTime_t1?.setOnClickListener(SelsaNixClickListener2(this, 1))
        headTime_t2?.setOnClickListener(SelsaNixClickListener(this, 1))
        headTime_t3?.setOnClickListener(SelsaNixClickListener2(this, 2))
        headTime_t4?.setOnClickListener(SelsaNixClickListener(this, 2))
        headTime_t5?.setOnClickListener(SelsaNixClickListener2(this, 3))


        // Page order matters because sendRefreshBroadcast treats index 0 as this first fragment
        // and any other index as the second.
        val listFragments = ArrayList<Fragment>()
        val f1 = FragmentSelsaNixMy()
        val f2 = FragmentSelsaNixGuest()
        listFragments.add(f1)
        listFragments.add(f2)
        val g3Adapter = FragmentListAdapter(supportFragmentManager, listFragments)
        //设置预加载的Fragment数为总数
        selsaNix_vp?.offscreenPageLimit = listFragments.size
        selsaNix_vp?.adapter = g3Adapter
        selsaNix_vp?.addOnPageChangeListener(SelsaNixPageListener(this))

        selsaNix_st?.setOnClickListener(SelsaNixClickListener(this, 3))
        selsaNix_group?.setOnClickListener(SelsaNixClickListener2(this, 4))
        selsaNix_b1?.setOnClickListener(SelsaNixClickListener(this, 4))
        selsaNix_b2?.setOnClickListener(SelsaNixClickListener2(this, 5))

        item_search_sure.isEnabled = true
        item_search_sure?.setOnClickListener(SelsaNixClickListener2(this, ZERO_VALUE))

        item_search_et?.setOnEditorActionListener(EditorActionHandler(25, this))

        // initData comes last because it writes selection states and filter labels onto views that
        // must already exist.
        showPopMenu()
        initData()
    }

    /**
     * Values 0 to 3 pick a preset range ending today, and any other value opens the custom-range
     * dialog.
     */
    fun updateDateRange(viewId: Int) {
        if (viewId <= 3) {
            headTime_t1?.isSelected = viewId == 0
            headTime_t2?.isSelected = viewId == 1
            headTime_t3?.isSelected = viewId == 2
            headTime_t4?.isSelected = viewId == 3
            headTime_t5?.isSelected = viewId == 4
        }
        when (viewId) {
            0 -> {
                // Going back four days from today gives a five-day inclusive range, and the next
                // branches subtract 9, 19 and 29 for ten, twenty and thirty days. %tF formats as
                // year-month-day with hyphens.
                val cal = Calendar.getInstance()
                cal.add(Calendar.DAY_OF_MONTH, -4)
                endDate = "%tF".format(Date())
                startDate = "%tF".format(cal.time)
            }
            1 -> {
                val cal = Calendar.getInstance()
                cal.add(Calendar.DAY_OF_MONTH, -9)
                endDate = "%tF".format(Date())
                startDate = "%tF".format(cal.time)
            }
            2 -> {
                val cal = Calendar.getInstance()
                cal.add(Calendar.DAY_OF_MONTH, -19)
                endDate = "%tF".format(Date())
                startDate = "%tF".format(cal.time)
            }
            3 -> {
                val cal = Calendar.getInstance()
                cal.add(Calendar.DAY_OF_MONTH, -29)
                endDate = "%tF".format(Date())
                startDate = "%tF".format(cal.time)
            }
            else -> {
                if (timeDialog == null) {
                    timeDialog = Dialog(context, R.style.dialog)
                    val window = LayoutInflater.from(context).inflate(R.layout.dialog_time, null)
                    val layoutParams =
                        ActionBar.LayoutParams(2 * displayMetrics2.widthPixels / 3, 300)
                    window.layoutParams = layoutParams

                    timeDialog?.setContentView(window)
                    startDateView = window.findViewById(R.id.dialog_time_ds)
                    endDateView = window.findViewById(R.id.dialog_time_de)

                    window.findViewById<View>(R.id.dialog_time_cancel)
                        .setOnClickListener(SelsaNixClickListener(this, 5)) // Cancel
                    window.findViewById<View>(R.id.dialog_time_sure)
                        .setOnClickListener(SelsaNixClickListener2(this, 6)) // Ok
                    startDateView.setOnClickListener(SelsaNixClickListener(this, 6))
                    endDateView.setOnClickListener(SelsaNixClickListener2(this, 7))
                    // Touching outside does not dismiss the dialog, so it closes only through its
                    // own buttons.
                    timeDialog?.setCanceledOnTouchOutside(false)
                }
                // The fields are refilled from the ...Text values on every opening, so the dialog
                // shows the last applied range.
                startDateView.text = startDateText
                endDateView.text = endDateText
                timeDialog?.show()

                // The size is set after show() on every opening. For example, widthPixels of 1080
                // gives a window 864 wide and 1080 tall.
                val window2 = getLayoutParams(timeDialog!!)
                window2.height = displayMetrics2.widthPixels
                window2.width = displayMetrics2.widthPixels * 4 / 5
                timeDialog?.setWindowParams(window2)
                // Returning here skips copying the range into the ...Text fields and skips the
                // broadcast, so opening the dialog by itself changes no filter.
                return
            }
        }
        // Presets copy the range into the ...Text fields so the dialog and the date pickers later
        // start from it.
        startDateText = startDate
        endDateText = endDate
        sendRefreshBroadcast()
    }

    /**
     * Resets to the defaults: a five-day range ending today, with the first time tab, the first
     * page and the first bottom button selected.
     */
    fun initData() {
        endDateText = dateFormat.format(Date())
        val cal = Calendar.getInstance()
        cal.add(Calendar.DAY_OF_MONTH, -4)
        startDateText = "%tF".format(cal.time)
        endDate = endDateText
        startDate = startDateText
        headTime_t1.isSelected = true
        headTime_t2?.isSelected = false
        headTime_t3?.isSelected = false
        headTime_t4?.isSelected = false
        headTime_t5?.isSelected = false

        selectedStore = StoreEntity()
        selectedGoodsGroup = GoodsGroup()
        // currentUser and storeSetting are dereferenced with !!, so both must already be set in
        // AppState, or this throws NullPointerException.
        if (AppState.currentUser!!.isCompany()) {
            selsaNix_st?.isEnabled = true
            selsaNix_group?.isEnabled = true
        } else { // 分店账号
            // Branch accounts get the group from their store settings and their own store, and
            // both pickers are disabled so these filters stay fixed.
            selectedGoodsGroup.id = AppState.storeSetting!!.comgroup
            selectedGoodsGroup.gname = AppState.storeSetting!!.comgname
            setStoreId(AppState.currentUser, selectedStore)
            setStoreNameFromUser(AppState.currentUser, selectedStore)
            selsaNix_st?.isEnabled = false
            selsaNix_group?.isEnabled = false
        }
        // Runs after either path so the labels match whatever selectedGoodsGroup and selectedStore
        // now hold.
        setGroupName(selectedGoodsGroup, selsaNix_group)
        setStoreName(selectedStore, selsaNix_st)

        selsaNix_vp.currentItem = 0
        selsaNix_b1?.isSelected = true
        selsaNix_b2?.isSelected = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        var intent: Intent? = null
        when (requestCode) {
            3344 -> {
                // This request only restores the defaults and returns, so no refresh broadcast is
                // sent.
                initData()
                return
            }
            434 -> {
                // The store result is applied only with a non-null intent, resultCode 2 and a
                // "data" extra. The group branch below needs resultCode 22, and anything else
                // leaves the filters unchanged.
                if (data == null || resultCode != 2 || data.getSerializableExtra("data") == null) return
                intent = data
                selectedStore = intent.getSerializableExtra("data") as StoreEntity
                selsaNix_st?.text = selectedStore.stname
            }
            222 -> {
                if (data == null || resultCode != 22 || data.getSerializableExtra("data") == null) return
                intent = data
                selectedGoodsGroup = intent.getSerializableExtra("data") as GoodsGroup
                selsaNix_group?.text = selectedGoodsGroup.gname
            }
            else -> return
        }
        // Reached only after a store or group was applied, so the visible page refreshes with the
        // new filter.
        sendRefreshBroadcast()
    }

    fun sendRefreshBroadcast() {
        // Only the visible page is asked to refresh: index 0 sends "wholeRefresh" and any other
        // index sends "wholeRefresh2".
        val intent = if (selsaNix_vp.currentItem == 0) Intent("wholeRefresh")
        else Intent("wholeRefresh2")
        sendBroadcast(intent)
    }

    /**
     * A viewId of 0 edits the start date and any other value edits the end date. The picker opens
     * at the date currently held in the matching ...Text field.
     */
    fun showDatePicker(viewId: Int) {
        val calendar = Calendar.getInstance()
        // parse throws ParseException if the text does not match dateFormat.
        calendar.time = dateFormat.parse(
            if (viewId == ZERO_VALUE) startDateText
            else endDateText
        )
        // Calendar.MONTH is zero-based, the same as DatePickerDialog expects, so it is passed on
        // unchanged.
        val dateDialog = DatePickerDialog(
            this,
            DatePickerHandler(viewId, 16, this),
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DATE)
        )
        dateDialog.show()
    }
}
