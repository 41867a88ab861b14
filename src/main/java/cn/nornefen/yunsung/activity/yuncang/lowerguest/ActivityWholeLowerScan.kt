/*
 * Hosts four list pages (code, sort, brand, guest, at indices 0 to 3) under a row of date-range
 * chips and above a row of tab buttons. selectTimeRange sets the query range from a preset, or
 * opens a dialog built on first use that shows the working dates dialogStartDate and
 * dialogEndDate. A range change, a new goods group and every bottom-tab switch are announced by a
 * broadcast on the action "lower". The pages listen for it and compare their own index with
 * currentTab. Clicks go to listener objects that receive this activity and an index.
 */
package cn.nornefen.yunsung.activity.yuncang.lowerguest

import android.app.ActionBar
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.FragmentAtyBase2
import cn.nornefen.yunsung.activity.adapter.FragmentListAdapter
import cn.nornefen.yunsung.activity.base.DatePickerHandler
import cn.nornefen.yunsung.entity.GoodsGroup
import cn.nornefen.yunsung.views.DinTextView

import app.listener2.LowerScanPageListener
import app.listener2.WholeLowerScanDialogListener
import app.listener2.WholeLowerScanTabListener

import graphics.ColorUtil

import java.util.Calendar
import java.util.Date

/**
 * 下端管理
 */
class ActivityWholeLowerScan : FragmentAtyBase2() {
    /**
     * The two labels inside the custom-range dialog. They stay null until selectTimeRange first
     * builds the dialog.
     */
    var dialogStartView: TextView? = null
    var dialogEndView: TextView? = null
    /**
     * Built once, on the first custom-range request, then reused and only shown again.
     */
    var timeDialog: Dialog? = null
    /**
     * A page reloads on a "lower" broadcast only when this equals its own index, for example 2 for
     * the brand page.
     */
    var currentTab = 0      //当前 标页
    private var pagerAdapter: FragmentListAdapter? = null
    /**
     * Range sent with queries, formatted by %tF as yyyy-MM-dd. The brand page sends it as
     * start@end.
     */
    var queryStartDate: String? = null        //上端 下拉 开始时间
    var queryEndDate: String? = null          //上端 下拉 结束时间
    /**
     * Starts as an empty GoodsGroup and is replaced by a group that comes back through
     * onActivityResult.
     */
    var selectedGoods: GoodsGroup? = null    //分组 数据实例
    /**
     * Working dates shown in the custom-range dialog. Each preset choice copies the query range
     * into them, so after a preset the dialog opens on that range.
     */
    var dialogStartDate: String? = null       //弹窗 开始时间
    var dialogEndDate: String? = null         //弹窗 结束时间

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_whole_lowerscan)
        setStatusBarLightMode(this, true)
        setStatusBarColor(this, R.color.colorHead)
        // 顶部导航配置
        // 档期：5天
        findViewById<TextView>(id.headTime_t1).text = context.getString(R.string.current5)
        // 档期：10天
        findViewById<TextView>(id.headTime_t2).text = context.getString(R.string.current10)
        // 档期：15天
        findViewById<TextView>(id.headTime_t3).text = context.getString(R.string.current15)
        // 档期：20天
        findViewById<TextView>(id.headTime_t4).text = context.getString(R.string.current20)
        // 档期：五天
        findViewById<TextView>(id.headTime_t1).setOnClickListener(WholeLowerScanTabListener(this, 0))
        // 档期：十天
        findViewById<TextView>(id.headTime_t2).setOnClickListener(WholeLowerScanTabListener(this, 1))
        // 档期：十五天
        findViewById<TextView>(id.headTime_t3).setOnClickListener(WholeLowerScanDialogListener(this, 1))
        // 档期：二十天
        findViewById<TextView>(id.headTime_t4).setOnClickListener(WholeLowerScanTabListener(this, 2))
        // 档期：指定
        findViewById<TextView>(id.headTime_t5).setOnClickListener(WholeLowerScanDialogListener(this, 2))
        // 标题：下端查看
        findViewById<DinTextView>(id.head_title).text = "下端查看"
        findViewById<AppCompatImageView>(id.head_back).setOnClickListener(WholeLowerScanTabListener(this, 3))
        // 菜单：全部分组
        findViewById<TextView>(id.head_more).text = "全部分组"
        findViewById<TextView>(id.head_more).visibility = View.GONE
        findViewById<TextView>(id.head_more).setTextColor(ColorUtil.getColorStateList(R.color.selector_blue_light, context))
        findViewById<TextView>(id.head_more).setOnClickListener(WholeLowerScanDialogListener(this, 3))
        // 标签页：货号、种类、品牌、客户
        val lowerCodeFragment = FragmentLowerCode()
        val lowerSortFragment = FragmentLowerSort()
        val lowerBrandFragment = FragmentLowerBrand()
        val lowerGuestFragment = FragmentLowerGuest()
        // The order of this list sets each page's index (code 0, sort 1, brand 2, guest 3), which
        // the pages compare with currentTab and which updateBottomTabs uses for its labels.
        val lowerFragments = ArrayList<Fragment>()
        lowerFragments.add(lowerCodeFragment)
        lowerFragments.add(lowerSortFragment)
        lowerFragments.add(lowerBrandFragment)
        lowerFragments.add(lowerGuestFragment)
        pagerAdapter = FragmentListAdapter(supportFragmentManager, lowerFragments)
        findViewById<ViewPager>(id.wls_vp).adapter = pagerAdapter
        // With four pages, a limit of 4 keeps every page's view alive once it is created, rather
        // than rebuilding it when it scrolls out of range.
        findViewById<ViewPager>(id.wls_vp).offscreenPageLimit = 4
        findViewById<ViewPager>(id.wls_vp).addOnPageChangeListener(LowerScanPageListener(this))
        findViewById<TextView>(id.wls_b1).setOnClickListener(WholeLowerScanTabListener(this, 4))
        findViewById<TextView>(id.wls_b2).setOnClickListener(WholeLowerScanDialogListener(this, 4))
        findViewById<TextView>(id.wls_b3).setOnClickListener(WholeLowerScanTabListener(this, 5))
        findViewById<TextView>(id.wls_b4).setOnClickListener(WholeLowerScanDialogListener(this, 0))
        // 数据初始化分组数据
        selectedGoods = GoodsGroup()
        // 默认档期：五天
        selectTimeRange(0)
        // 默认标签：货号
        updateBottomTabs(0)
    }

    /**
     * 选择档期
     */
    fun selectTimeRange(index: Int) {
        // Only preset indices 0 to 3 change the chip highlight. For any other index the highlight
        // is left as it is.
        if (index <= 3) {
            findViewById<TextView>(id.headTime_t1).isSelected = index == 0
            findViewById<TextView>(id.headTime_t2).isSelected = index == 1
            findViewById<TextView>(id.headTime_t3).isSelected = index == 2
            findViewById<TextView>(id.headTime_t4).isSelected = index == 3
            findViewById<TextView>(id.headTime_t5).isSelected = index == 4
        }
        // Each preset ends today and starts N-1 days earlier, so it covers N calendar days
        // inclusive. For example, index 0 starts at today minus 4, which gives five days.
        when (index) {
            0 -> {
                queryEndDate = String.format("%tF", Date())
                val calendar = Calendar.getInstance()
                calendar.add(Calendar.DATE, -4)
                queryStartDate = String.format("%tF", calendar.time)
            }
            1 -> {
                queryEndDate = String.format("%tF", Date())
                val calendar = Calendar.getInstance()
                calendar.add(Calendar.DATE, -9)
                queryStartDate = String.format("%tF", calendar.time)
            }
            2 -> {
                queryEndDate = String.format("%tF", Date())
                val calendar = Calendar.getInstance()
                calendar.add(Calendar.DATE, -14)
                queryStartDate = String.format("%tF", calendar.time)
            }
            3 -> {
                queryEndDate = String.format("%tF", Date())
                val calendar = Calendar.getInstance()
                calendar.add(Calendar.DATE, -19)
                queryStartDate = String.format("%tF", calendar.time)
            }
            else -> {
                // Any index above 3 opens the custom-range dialog. Its views and listeners are
                // wired only on the first request.
                if (timeDialog == null) {
                    //创建弹窗
                    timeDialog = Dialog(context, R.style.dialog)
                    val timeView = LayoutInflater.from(context).inflate(R.layout.dialog_time, null)
                    // Initial content size is two thirds of the screen width by 300 px. The window
                    // is resized again after show().
                    timeView.layoutParams = ActionBar.LayoutParams(displayMetrics3.widthPixels * 2 / 3, 300)
                    timeDialog!!.setContentView(timeView)
                    dialogStartView = timeView.findViewById<View>(R.id.dialog_time_ds) as TextView
                    dialogEndView = timeView.findViewById(R.id.dialog_time_de)
                    timeView.findViewById<View>(R.id.dialog_time_cancel).setOnClickListener(WholeLowerScanDialogListener(this, 5))
                    timeView.findViewById<View>(R.id.dialog_time_sure).setOnClickListener(WholeLowerScanTabListener(this, 6))
                    dialogStartView!!.setOnClickListener(WholeLowerScanDialogListener(this, 6))
                    dialogEndView!!.setOnClickListener(WholeLowerScanTabListener(this, 7))
                    timeDialog!!.setCanceledOnTouchOutside(false)
                }
                dialogStartView!!.text = dialogStartDate
                dialogEndView!!.text = dialogEndDate
                timeDialog!!.show()
                // Width is four fifths of the screen width and height equals the screen width. On
                // a 1080 px wide screen that gives 864 by 1080 px.
                val layoutParams = timeDialog!!.window!!.attributes
                layoutParams.height = displayMetrics3.widthPixels
                layoutParams.width = displayMetrics3.widthPixels * 4 / 5
                timeDialog!!.window!!.attributes = layoutParams
                // Returning here skips the copy and broadcast below, so opening the dialog by
                // itself changes neither the query range nor the pages.
                return
            }
        }
        // Only presets reach this point. The working dates follow the new range, and broadcast
        // type 35 asks the pages to query again.
        dialogStartDate = queryStartDate
        dialogEndDate = queryEndDate
        sendLowerBroadcast(35)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 222 is handled. A null intent or a missing "data" extra is ignored,
        // but an extra that is not a GoodsGroup makes the cast throw.
        if (requestCode == 222) {
            val obj: Any? = data?.getSerializableExtra("data")
            if (obj != null) {
                selectedGoods = obj as GoodsGroup
                sendLowerBroadcast(35)
            }
        }
    }

    /**
     * 全局 广播
     */
    fun sendLowerBroadcast(type: Int) {
        // Every receiver registered for "lower" gets this, including the pages registered on this
        // activity. The brand page reloads whatever the type value is.
        val intent = Intent("lower")
        intent.putExtra("type", type)
        sendBroadcast(intent)
    }

    /**
     * 更新底部 标签页
     */
    fun updateBottomTabs(index: Int) {
        // Indices 0 to 3 select one button. Any other value clears all four buttons and takes the
        // else labels below.
        findViewById<TextView>(id.wls_b1).isSelected = index == 0
        findViewById<TextView>(id.wls_b2).isSelected = index == 1
        findViewById<TextView>(id.wls_b3).isSelected = index == 2
        findViewById<TextView>(id.wls_b4).isSelected = index == 3
        // The headers follow the tab. Index 2 gives 品牌, 终端库存, 库存 with the fourth column hidden.
        // Index 3 gives 客户, 进货量, 终端销售 and shows 销售.
        findViewById<TextView>(id.wls_h_img).visibility = if (index == 0) View.VISIBLE else View.GONE
        findViewById<TextView>(id.wls_h_t1).text = when (index) {
            0 -> "货号"
            1 -> "种类"
            2 -> "品牌"
            else -> "客户"
        }
        findViewById<TextView>(id.wls_h_t2).text = when (index) {
            0, 1, 2 -> "终端库存"
            else -> "进货量"
        }
        findViewById<TextView>(id.wls_h_t3).text = when (index) {
            0, 1, 3 -> "终端销售"
            else -> "库存"
        }
        findViewById<TextView>(id.wls_h_t4).text = "销售"
        findViewById<TextView>(id.wls_h_t4).visibility = if (index == 3) View.VISIBLE else View.GONE
        sendLowerBroadcast(34)
    }

    /**
     * 弹出 日期选择器
     *
     * @param type 开始时间（0）、结束时间（1）
     */
    fun showDatePicker(type: Int) {
        // Type 0 picks the working start date and any other value picks the end date. onCreate
        // runs a preset first, so both are set before a picker can open.
        val dateStr = if (type == 0) dialogStartDate else dialogEndDate
        val calendar = Calendar.getInstance()
        // Calendar.MONTH is zero-based, which is the form DatePickerDialog expects, so the value
        // is passed on unchanged.
        calendar.time = dateFormat.parse(dateStr)
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        DatePickerDialog(this, DatePickerHandler(type, 18, this), year, month, day).show()
    }
}
