/*
 * Shows one customer's details: the customer entity, a status code and an optional date range come
 * in through the launching intent, fill the header text and drive a three-page pager whose swiping
 * is toggled through its noScroll flag. A range bar offers 5, 10, 20 and 30-day presets plus a
 * custom dialog. Any range that is applied is written to startDate/endDate and copied to
 * pickedStartDate/pickedEndDate, then a "GuestDetails" broadcast of type 34 carrying the current
 * tab index goes out. Clicks are routed to separate listener objects that receive this activity
 * and an int code. Sharing sends shareInfo to WeChat as a webpage message.
 */
package cn.nornefen.yunsung.activity.whole.guest

import android.app.ActionBar
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.FragmentAtyBase2
import cn.nornefen.yunsung.activity.adapter.FragmentListAdapter
import cn.nornefen.yunsung.activity.base.DatePickerHandler
import cn.nornefen.yunsung.entity.SupplierEntity
import cn.nornefen.yunsung.views.DinTextView
import cn.nornefen.yunsung.views.NoScrollViewPager

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject

import app.guest.ui.GuestActionClickListener
import app.guest.ui.GuestDetailsClickListener
import app.guest.ui.GuestDetailsClickListener2
import app.guest.ui.PageChangeListener
import app.guest.ui.ShareBottomToggler
import app.guest.ui.ShareHeadToggler

import graphics.ColorUtil

import java.util.ArrayList
import java.util.Calendar
import java.util.Date

import org.xutils.http.RequestParams

import app.widget.CustomPopupWindow

import app.util.AppState
import app.util.MoneyFormatter

class ActivityGuestDetails : FragmentAtyBase2() {
    companion object {
        /**
         * Tab 0 is the home fragment; onCreate selects it.
         */
        const val DEFAULT_INDEX = 0
    }

    /**
     * Sent as the "index" extra of every broadcast from sendTypeBroadcast.
     */
    var currentIndex = DEFAULT_INDEX // 记录当前选项卡
    var shareHeadInAnim: Animation? = null
    /**
     * Loaded lazily on the first hideShareSheet call, together with shareBottomOutAnim, then
     * reused.
     */
    var shareHeadOutAnim: Animation? = null
    var shareBottomInAnim: Animation? = null
    var shareBottomOutAnim: Animation? = null
    /**
     * Built once, on the first custom-range request; dsTextView and deTextView point into its
     * layout.
     */
    var timeDialog: Dialog? = null
    var dsTextView: TextView? = null
    var deTextView: TextView? = null
    var stateHolder: CustomPopupWindow? = null
    var pagerAdapter: FragmentListAdapter? = null
    var supplier: SupplierEntity? = null
    var startDate: String? = null// 开始日期
    var endDate: String? = null// 结束日期
    /**
     * The last applied range; it fills the custom dialog and seeds showDatePicker, which throws if
     * the chosen field is null.
     */
    var pickedStartDate: String? = null// 用户选择的开始日期
    var pickedEndDate: String? = null// 用户选择的结束日期
    /**
     * Sent as the "info" body parameter of the shared URL; empty unless set elsewhere.
     */
    var shareInfo = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guest_details)
        setStatusBarLightMode(this, true)
        setStatusBarColor(this, R.color.colorHead)
        // The non-null cast throws if the "data" extra is missing or is not a SupplierEntity.
        supplier = intent.getSerializableExtra("data") as SupplierEntity
        // Without a "type" extra the status label reads as a valid customer (mode 1).
        val mode = intent.getIntExtra("type", 1)
        val ds = intent.getStringExtra("ds")
        // A missing ds or de falls back to today. With neither extra the day difference below is
        // 0, so the custom branch is taken.
        startDate = if (ds == null) dateFormat.format(Date()) else ds
        val de = intent.getStringExtra("de")
        endDate = if (de == null) dateFormat.format(Date()) else de
        // 客户分享
        findViewById<TextView>(R.id.head_more).text = "分享"
        findViewById<TextView>(R.id.head_more).visibility = View.VISIBLE
        findViewById<TextView>(R.id.gd_sts).text = when (mode) {
            1 -> "有效客户"
            2 -> "无效客户"
            3 -> "新增客户"
            4 -> "无交易客户"
            else -> "未知状态客户"
        }
        findViewById<TextView>(R.id.gd_cusname).text = supplier!!.cusname// 客户名字
        // A literal "null" string is shown as blank, the same as an empty value.
        findViewById<TextView>(R.id.gd_contactat).text = if (TextUtils.isEmpty(supplier!!.contactat) || supplier!!.contactat == "null") "" else supplier!!.contactat// 联系方式
        findViewById<TextView>(R.id.gd_pca).text = if (TextUtils.isEmpty(supplier!!.addr) || supplier!!.addr == null || supplier!!.addr == "null") "" else supplier!!.addr// 地址信息
        findViewById<DinTextView>(R.id.head_title).text = "详情"
        findViewById<AppCompatImageView>(R.id.head_back).setOnClickListener(GuestDetailsClickListener(this, 0))

        // List order sets tab order: 0 home, 1 sales, and 2 the same fragment class with mode2 =
        // 35.
        val fragmentList = ArrayList<Fragment>()
        fragmentList.add(FragmentWholeGuestDetailsHome())// 主页模块
        fragmentList.add(FragmentGuestOutStockDetails())// 销售模块
        val fragmentGuestStock = FragmentGuestOutStockDetails()
        fragmentGuestStock.mode2 = 35
        fragmentList.add(fragmentGuestStock)
        pagerAdapter = FragmentListAdapter(supportFragmentManager, fragmentList)

        findViewById<NoScrollViewPager>(R.id.gd_vp).adapter = pagerAdapter
        // With three pages, a limit of 3 keeps every page's fragment alive once created.
        findViewById<NoScrollViewPager>(R.id.gd_vp).offscreenPageLimit = 3
        findViewById<NoScrollViewPager>(R.id.gd_vp).addOnPageChangeListener(PageChangeListener(this))
        findViewById<TextView>(R.id.gd_b1).setOnClickListener(GuestDetailsClickListener2(this, 1))
        findViewById<TextView>(R.id.gd_b2).setOnClickListener(GuestDetailsClickListener(this, 2))
        findViewById<TextView>(R.id.gd_b3).setOnClickListener(GuestDetailsClickListener2(this, 2))
        findViewById<TextView>(R.id.head_more).setOnClickListener(GuestDetailsClickListener(this, 3))
        findViewById<TextView>(R.id.share_bottomCancel).setOnClickListener(GuestDetailsClickListener2(this, 3))
        // The share-confirm handler gets the fragment list as well as the activity.
        findViewById<TextView>(R.id.share_bottomSure).setOnClickListener(GuestActionClickListener(0, fragmentList, this))
        findViewById<TextView>(R.id.headTime_t1).text = context.getString(R.string.current5)// 五天
        findViewById<TextView>(R.id.headTime_t2).text = context.getString(R.string.current10)// 十天
        findViewById<TextView>(R.id.headTime_t3).text = context.getString(R.string.current20)// 二十天
        findViewById<TextView>(R.id.headTime_t4).text = context.getString(R.string.current30)// 三十天
        findViewById<TextView>(R.id.headTime_t5).text = "自定义"// 自定义
        findViewById<TextView>(R.id.headTime_t1).setOnClickListener(GuestDetailsClickListener2(this, 4))
        findViewById<TextView>(R.id.headTime_t2).setOnClickListener(GuestDetailsClickListener(this, 4))
        findViewById<TextView>(R.id.headTime_t3).setOnClickListener(GuestDetailsClickListener2(this, 5))
        findViewById<TextView>(R.id.headTime_t4).setOnClickListener(GuestDetailsClickListener2(this, 0))
        findViewById<TextView>(R.id.headTime_t5).setOnClickListener(GuestDetailsClickListener(this, 1))
        // 根据天数的差选择日期
        val dayDiff = ((dateFormat.parse(endDate!!)!!.time - dateFormat.parse(startDate!!)!!.time) / (1000 * 60 * 60 * 24)).toInt()
        // A matching length re-runs the preset, which recomputes the range ending today. A 5-day
        // range passed in that ended earlier is therefore replaced by the last five days.
        when (dayDiff) {
            4 -> applyTimeRange(0)// 五天
            9 -> applyTimeRange(1)// 十天
            19 -> applyTimeRange(2)// 二十天
            29 -> applyTimeRange(3)// 三十天
            else -> {
                // 自定义
                findViewById<TextView>(R.id.headTime_t5).isSelected = true
                pickedStartDate = startDate
                pickedEndDate = endDate
                sendTypeBroadcast(34)
            }
        }
        // Selects tab 0, which also hides head_more even though it was made visible above.
        updateTabSelection(DEFAULT_INDEX)
    }

    /**
     * A global broadcast; type 34 follows every range change and 37 follows hiding the share
     * sheet.
     */
    fun sendTypeBroadcast(type: Int) {
        val intent = Intent("GuestDetails")
        intent.putExtra("type", type)
        intent.putExtra("index", currentIndex)
        sendBroadcast(intent)
    }

    /**
     * Indexes 0–3 apply a preset. Any other index opens the custom dialog and returns without
     * changing the range or broadcasting.
     */
    fun applyTimeRange(index: Int) {
        // Only presets touch selection, so inside this block t5 is always deselected; for the
        // custom index the highlight stays as it was.
        if (index <= 3) {
            with(findViewById<TextView>(R.id.headTime_t1)) { isSelected = index == 0 }
            with(findViewById<TextView>(R.id.headTime_t2)) { isSelected = index == 1 }
            with(findViewById<TextView>(R.id.headTime_t3)) { isSelected = index == 2 }
            with(findViewById<TextView>(R.id.headTime_t4)) { isSelected = index == 3 }
            with(findViewById<TextView>(R.id.headTime_t5)) { isSelected = index == 4 }
        }
        when (index) {
            0 -> {
                // "%tF" gives year-month-day. Going back 4 days yields five calendar days
                // including today, and the other presets follow the same n−1 pattern.
                endDate = String.format("%tF", Date())
                val calendar = Calendar.getInstance()
                calendar.add(Calendar.DATE, -4)// 五天前
                startDate = String.format("%tF", calendar.time)
            }
            1 -> {
                endDate = String.format("%tF", Date())// 当前日期
                val calendar = Calendar.getInstance()
                calendar.add(Calendar.DATE, -9)// 十天前
                startDate = String.format("%tF", calendar.time)
            }
            2 -> {
                endDate = String.format("%tF", Date())// 当前日期
                val calendar = Calendar.getInstance()
                calendar.add(Calendar.DATE, -19)// 二十天前
                startDate = String.format("%tF", calendar.time)
            }
            3 -> {
                endDate = String.format("%tF", Date())// 当前日期
                val calendar = Calendar.getInstance()
                calendar.add(Calendar.DATE, -29)// 三十天前
                startDate = String.format("%tF", calendar.time)
            }
            else -> {
                // Created once; later calls only refresh the texts and show it again.
                if (timeDialog == null) {
                    timeDialog = Dialog(context, R.style.dialog)
                    val aty = LayoutInflater.from(context)
                            .inflate(R.layout.dialog_time, null)
                    // The layout params set a starting size. The window attributes below override
                    // it to 4/5 of the screen width, with a height equal to the screen width.
                    aty.layoutParams = ActionBar.LayoutParams(displayMetrics3.widthPixels * 2 / 3, 300)
                    timeDialog!!.setContentView(aty)
                    dsTextView = aty.findViewById(R.id.dialog_time_ds)
                    deTextView = aty.findViewById(R.id.dialog_time_de)
                    aty.findViewById<View>(R.id.dialog_time_cancel).setOnClickListener(GuestDetailsClickListener2(this, 7))// 关闭
                    aty.findViewById<View>(R.id.dialog_time_sure).setOnClickListener(GuestDetailsClickListener(this, 6))// 确定
                    dsTextView!!.setOnClickListener(GuestDetailsClickListener2(this, 8))// 开始选择弹出框
                    deTextView!!.setOnClickListener(GuestDetailsClickListener(this, 7))// 结束时间选择
                    timeDialog!!.setCanceledOnTouchOutside(false)
                }
                // Refilled on every open from the last applied range.
                dsTextView!!.text = pickedStartDate
                deTextView!!.text = pickedEndDate
                timeDialog!!.show()
                // Attributes are read and written after show(), so they apply to the window being
                // displayed.
                val params = timeDialog!!.window!!.attributes
                params.height = displayMetrics3.widthPixels// 设置屏幕窗口高度
                params.width = displayMetrics3.widthPixels * 4 / 5// 设置屏幕窗口宽度
                timeDialog!!.window!!.attributes = params
                return
            }
        }

        // Copies the new range so the custom dialog and date pickers start from it next time.
        pickedStartDate = startDate
        pickedEndDate = endDate
        sendTypeBroadcast(34)// 发广播更新数据
    }

    /**
     * Scene 34 posts to the WeChat timeline; any other value sends to a chat session.
     */
    fun shareOrder(scene: Int) {
        // The page URL is the string form of these request params, built from wholesaleContentUrl
        // with shareInfo attached.
        val shareUrl = RequestParams(AppState.wholesaleContentUrl)
        shareUrl.addBodyParameter("info", shareInfo)
        val wxWebPageObj = WXWebpageObject()
        wxWebPageObj.webpageUrl = shareUrl.toString()
        val wxMediaMessage = WXMediaMessage(wxWebPageObj)
        wxMediaMessage.title = "账单分享 "
        // The thumbnail is the app icon, compressed and then converted to bytes.
        wxMediaMessage.thumbData = MoneyFormatter.bitmapToBytes(MoneyFormatter.compressBitmap(BitmapFactory.decodeResource(resources, R.mipmap.icon)))
        val req = SendMessageToWX.Req()
        // The current time keeps each transaction id distinct between calls.
        req.transaction = "yunsung" + System.currentTimeMillis()
        req.message = wxMediaMessage
        req.scene = if (scene == 34) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
        // Throws if AppState.wxapi has not been set.
        AppState.wxapi!!.sendReq(req)
    }

    /**
     * Does not change currentIndex. head_more is hidden on tab 0, and its colour is white for 0,
     * black-light for 1 and orange for 2 or higher.
     */
    fun updateTabSelection(index: Int) {
        findViewById<TextView>(R.id.gd_b1).isSelected = index == 0
        findViewById<TextView>(R.id.gd_b2).isSelected = index == 1
        findViewById<TextView>(R.id.gd_b3).isSelected = index == 2
        findViewById<TextView>(R.id.head_more).visibility = if (index != 0) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.head_more).setTextColor(
                ColorUtil.getColor(when (index) {
                    0 -> R.color.colorWhite
                    1 -> R.color.colorBlackLight
                    else -> R.color.colorOrange
                }, context))
    }

    /**
     * Re-enables pager swiping, broadcasts type 37 and restores the head status-bar colour before
     * running the exit animations.
     */
    fun hideShareSheet() {
        findViewById<NoScrollViewPager>(R.id.gd_vp).noScroll = false
        sendTypeBroadcast(37)
        setStatusBarColor(this, R.color.colorHead)
        if (shareHeadOutAnim == null) {
            shareHeadOutAnim = AnimationUtils.loadAnimation(context, R.anim.anim_out_top)
            shareBottomOutAnim = AnimationUtils.loadAnimation(context, R.anim.anim_out_bottom)
            // When each exit animation ends, a toggler with code 0 is posted to the UI thread for
            // its view.
            shareHeadOutAnim!!.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    runOnUiThread(ShareHeadToggler(this@ActivityGuestDetails, 0))
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
            shareBottomOutAnim!!.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    runOnUiThread(ShareBottomToggler(this@ActivityGuestDetails, 0))
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
        }
        findViewById<RelativeLayout>(R.id.share_head).startAnimation(shareHeadOutAnim)
        findViewById<LinearLayout>(R.id.share_bottomView).startAnimation(shareBottomOutAnim)
        // The bottom view is set to GONE in the same call that starts its exit animation.
        findViewById<LinearLayout>(R.id.share_bottomView).visibility = View.GONE
    }

    /**
     * Type 0 edits the start date and any other type edits the end date. The picker opens at the
     * current picked value, and a null or unparseable value throws.
     */
    fun showDatePicker(type: Int) {
        val calendar = Calendar.getInstance()
        val date = dateFormat.parse((if (type == 0) pickedStartDate else pickedEndDate)!!)!!
        calendar.time = date
        // Calendar.MONTH is zero-based, which is the form DatePickerDialog expects.
        // DatePickerHandler receives the type, 10 and this activity.
        val datePickerDialog = DatePickerDialog(this,
                DatePickerHandler(type, 10, this),
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE))
        datePickerDialog.show()
    }
}
