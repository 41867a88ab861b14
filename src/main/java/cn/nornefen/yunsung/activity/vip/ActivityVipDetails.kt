/*
 * Shows one member's details in a ViewPager of five fragments: an info page, then four
 * FragmentVipDetailsOther pages with tabType 1 to 4. selectTab switches the page, the header
 * columns and the tab highlights. selectTimeRange either applies a preset range or opens a custom
 * date dialog. Both keep dates as "%tF" strings: startDate and today hold the preset range, and
 * dialogStartDate and dialogEndDate hold what the dialog and showDatePicker show and parse. Both
 * methods send the "refreshVipDetails" broadcast after changing state. Clicks go to
 * VipDetailsClickListener and VipDetailsActionListener, each built with this activity and an
 * index.
 */
package cn.nornefen.yunsung.activity.vip

import android.app.ActionBar
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.FragmentAtyBase
import cn.nornefen.yunsung.activity.adapter.FragmentListAdapter
import cn.nornefen.yunsung.entity.VipEntity
import kotlinx.android.synthetic.main.activity_vip_details.*
import app.vip.listener.VipDetailsActionListener
import app.vip.listener.VipDetailsClickListener
import app.vip.listener.VipDetailsPageChangeListener
import app.vip.listener.VipInfoFragment
import app.jalvolix.ui.DatePickListener
import java.util.Calendar
import java.util.Date

class ActivityVipDetails : FragmentAtyBase() {

    companion object {
        const val CODE_DEFAULT = 0
    }

    lateinit var pagerAdapter : FragmentListAdapter
    /**
     * currentTab starts at -1 so the first selectTab(0) is not skipped by its equality guard.
     */
    var currentTab = -1
    /**
     * timeDialog and its two date views are created on the first custom-range request and reused
     * afterwards.
     */
    var timeDialog : Dialog? = null
    var startTimeView : TextView? = null
    var endTimeView : TextView? = null
    var dialogStartDate : String? = null
    var dialogEndDate : String? = null
    var startDate : String? = null
    var today : String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip_details)
        setStatusBarColor(this, R.color.colorHead)
        setStatusBarDarkMode(this, true)

        // This is a non-null cast, so it throws if the "data" extra is missing or is not a
        // VipEntity.
        val vip = intent.getSerializableExtra("data") as VipEntity

        vipD_title.text = vip.nickname
        vipD_back.setOnClickListener(VipDetailsClickListener(this, 0))
        val fragments = ArrayList<Fragment>()
        val vipInfoFragment = VipInfoFragment()
        vipInfoFragment.vipEntity = vip
        fragments.add(vipInfoFragment)

        // a runs from 1 to 4, so pages 1 to 4 match tab indices 1 to 4 in selectTab.
        for(a in 1 until 5){
            val vipDetailsOther = FragmentVipDetailsOther()
            vipDetailsOther.tabType = a
            vipDetailsOther.vipEntity = vip
            fragments.add(vipDetailsOther)
        }
        pagerAdapter = FragmentListAdapter(supportFragmentManager, fragments)
        vipD_vp.adapter = pagerAdapter
        vipD_vp.addOnPageChangeListener(VipDetailsPageChangeListener(this))

        vipD_b1.setOnClickListener(VipDetailsClickListener(this, 1))
        vipD_b2.setOnClickListener(VipDetailsActionListener(this, 1))
        vipD_b3.setOnClickListener(VipDetailsClickListener(this, 2))
        vipD_b4.setOnClickListener(VipDetailsActionListener(this, 2))
        vipD_b6.setOnClickListener(VipDetailsClickListener(this, 3))

        // This sets the same five-day range as selectTimeRange(0), but without a broadcast;
        // selectTab(0) below sends one.
        today = String.format("%tF", Date())
        val c = Calendar.getInstance()
        c.add(Calendar.DAY_OF_MONTH, -4)
        startDate = String.format("%tF", c.time)
        // 首次打开时加载最近5天的日期
        dialogStartDate = startDate
        dialogEndDate = today
        vipD_t1.setOnClickListener(VipDetailsActionListener(this, 3))
        vipD_t2.setOnClickListener(VipDetailsClickListener(this, 4))
        vipD_t3.setOnClickListener(VipDetailsActionListener(this, 4))
        vipD_t4.setOnClickListener(VipDetailsClickListener(this, 5))
        vipD_t5.setOnClickListener(VipDetailsActionListener(this, 0))
        vipD_t1.isSelected = true
        vipD_t2.isSelected = false
        vipD_t3.isSelected = false
        vipD_t4.isSelected = false
        vipD_t5.isSelected = false
        // Because currentTab is -1, this call always goes ahead, sets up page 0 and broadcasts.
        selectTab(0)
    }

    fun selectTimeRange(type : Int){
        // Only the preset types update the highlights; a custom range leaves the current highlight
        // in place.
        if(type <= 3){
            vipD_t1.isSelected = type == 0
            vipD_t2.isSelected = type == 1
            vipD_t3.isSelected = type == 2
            vipD_t4.isSelected = type == 3
            vipD_t5.isSelected = type == 4
        }
        when(type){
            0 -> {
                today = String.format("%tF", Date())
                val c = Calendar.getInstance()
                // Type 0 goes back 4 days. If today is the 10th, the range is the 6th to the 10th.
                c.add(Calendar.DAY_OF_MONTH, -4)
                startDate = String.format("%tF", c.time)
            }
            1 -> {
                today = String.format("%tF", Date())
                val c = Calendar.getInstance()
                // -6 gives a 7-day inclusive range; likewise -14 gives 15 days and -29 gives 30.
                c.add(Calendar.DAY_OF_MONTH, -6)
                startDate = String.format("%tF", c.time)
            }
            2 -> {
                today = String.format("%tF", Date())
                val c = Calendar.getInstance()
                c.add(Calendar.DAY_OF_MONTH, -14)
                startDate = String.format("%tF", c.time)
            }
            3 -> {
                today = String.format("%tF", Date())
                val c = Calendar.getInstance()
                c.add(Calendar.DAY_OF_MONTH, -29)
                startDate = String.format("%tF", c.time)
            }
            else -> {
                if(timeDialog == null){
                    timeDialog = Dialog(context, R.style.dialog)
                    val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_time, null)
                    // These layout params are replaced by the window attributes set after show
                    // below.
                    dialogView.layoutParams = ActionBar.LayoutParams(dm.widthPixels * 2 / 3, 300)
                    timeDialog!!.setContentView(dialogView)
                    startTimeView = dialogView.findViewById(R.id.dialog_time_ds)
                    endTimeView = dialogView.findViewById(R.id.dialog_time_de)
                    dialogView.findViewById<View>(R.id.dialog_time_cancel).setOnClickListener(VipDetailsActionListener(this, 5))
                    dialogView.findViewById<View>(R.id.dialog_time_sure).setOnClickListener(VipDetailsClickListener(this, 6))
                    startTimeView!!.setOnClickListener(VipDetailsActionListener(this, 6))
                    endTimeView!!.setOnClickListener(VipDetailsClickListener(this, 7))
                    timeDialog!!.setCanceledOnTouchOutside(false)
                }
                // The dialog fields are refreshed on each open, so the dialog shows the last
                // applied range.
                startTimeView!!.text = dialogStartDate
                endTimeView!!.text = dialogEndDate
                timeDialog!!.show()
                // Window attributes are set after show(). Example: a screen 1080 px wide gives a
                // dialog 864 px wide and 1080 px high.
                val params = timeDialog!!.window!!.attributes
                params.height = dm.widthPixels
                params.width = dm.widthPixels * 4 / 5
                timeDialog!!.window!!.attributes = params
                // The early return means startDate and today are not copied and no broadcast is
                // sent while the dialog is open.
                return
            }
        }
        // Copying the preset into the dialog fields makes the next custom dialog open on this
        // range.
        dialogStartDate = startDate
        dialogEndDate = today
        sendRefreshBroadcast()
    }

    fun sendRefreshBroadcast(){
        sendBroadcast(Intent("refreshVipDetails"))
    }

    fun selectTab(index : Int){
        // Tapping the tab that is already selected does nothing and sends no broadcast.
        if(currentTab == index)return
        currentTab = index
        // The first header view shows from tab 1 onward and the second from tab 2 onward.
        vipD_hView.visibility = if(currentTab > 0) View.VISIBLE else View.GONE
        vipD_hView2.visibility = if(currentTab > 1) View.VISIBLE else View.GONE
        // Tabs 0 and 1 leave the column headers as the previous tab set them. Tab 3 shows four
        // columns, while tabs 2 and 4 hide the fourth.
        when(currentTab){
            2 -> {
                item_vip_score_t1.text = "时间"
                item_vip_score_t2.text = "积分"
                item_vip_score_t3.text = "类型"
                item_vip_score_t3.visibility = View.VISIBLE
                item_vip_score_t4.visibility = View.GONE
                item_vip_score_t2.visibility = View.VISIBLE
            }
            3 -> {
                item_vip_score_t1.text = "时间"
                item_vip_score_t2.text = "交易金额"
                item_vip_score_t3.text = "赠送金额"
                item_vip_score_t4.text = "类型"
                item_vip_score_t3.visibility = View.VISIBLE
                item_vip_score_t4.visibility = View.VISIBLE
                item_vip_score_t2.visibility = View.VISIBLE
            }
            4 -> {
                item_vip_score_t1.text = "时间"
                item_vip_score_t2.text = "金额"
                item_vip_score_t3.text = "赠送"
                item_vip_score_t2.visibility = View.VISIBLE
                item_vip_score_t3.visibility = View.VISIBLE
                item_vip_score_t4.visibility = View.GONE
            }
        }
        vipD_vp.currentItem = index
        // vipD_b5 is not used, so b6 marks tab 4.
        vipD_b1.isSelected = index == 0
        vipD_b2.isSelected = index == 1
        vipD_b3.isSelected = index == 2
        vipD_b4.isSelected = index == 3
        vipD_b6.isSelected = index == 4
        sendBroadcast(Intent("refreshVipDetails"))
    }

    fun showDatePicker(mode : Int){
        val picker = Calendar.getInstance()
        // Dates are stored as "%tF" strings (yyyy-MM-dd), so df has to parse that pattern.
        // Mode 0 edits the start and any other value edits the end.
        picker.time = df.parse(if (mode == 0) dialogStartDate else dialogEndDate)
        // Calendar.MONTH is zero-based, which is what DatePickerDialog expects, so it is passed on
        // unchanged.
        val dialog = DatePickerDialog(this, DatePickListener(mode, this, 5), picker.get(Calendar.YEAR), picker.get(Calendar.MONTH), picker.get(Calendar.DATE))
        dialog.show()
    }
    
}
