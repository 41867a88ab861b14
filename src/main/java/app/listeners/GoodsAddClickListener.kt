/*
 * Handles every click on the goods-add screen and its popups, and picks the branch by the integer
 * action fixed when the listener is built. Picker branches start another activity with a request
 * code and pass the current value under "data" or a mode under "t". Popup branches build their
 * CustomPopupWindow on first use, store it on the activity, and reuse it on later opens, each time
 * dimming the window and showing the popup at the bottom of the main view. Choice branches (19–28)
 * expect that popup to exist already, because they dismiss it with `!!`. Saving starts at action
 * 12 and, when barcodes apply, finishes at action 28.
 */
package app.listeners

import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.widget.CustomPopupWindow
import app.wholesale.PopupDismissListener
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R as AppR
import cn.nornefen.yunsung.activity.adapter.ColorSizeAdapter
import cn.nornefen.yunsung.activity.adapter.StringListAdapter
import cn.nornefen.yunsung.activity.base.ActivityFBREdit
import cn.nornefen.yunsung.activity.base.ActivityGroupEdit
import cn.nornefen.yunsung.activity.base.ActivitySelectBrand
import cn.nornefen.yunsung.activity.base.ActivitySelectColor
import cn.nornefen.yunsung.activity.base.ActivitySelectSize
import cn.nornefen.yunsung.activity.base.ActivitySelectSizeGroup
import cn.nornefen.yunsung.activity.base.ActivitySelectSort
import cn.nornefen.yunsung.activity.base.ActivitySelectSupplier
import cn.nornefen.yunsung.activity.base.ActivitySortEdit
import cn.nornefen.yunsung.activity.yuncang.ActivityYunGoodsAdd
import cn.nornefen.yunsung.entity.Color
import cn.nornefen.yunsung.entity.SizeEntity
import cn.nornefen.yunsung.entity.SortEntity
import app.util.AppState
import app.util.ToastUtils
import app.util.WindowUtil

/**
 * The same class serves both the screen's buttons and the items inside its popups, so one action
 * number can be a main-screen button or a popup choice depending on where the listener is
 * attached.
 */
class GoodsAddClickListener(val activity: ActivityYunGoodsAdd, val action: Int): View.OnClickListener {
    override fun onClick(v: View) {
        when(action) {
            0 -> activity.onBackPressed()
            1 -> { // 选择品牌
                val intent = Intent(activity.contextSafe, ActivitySelectBrand::class.java)
                intent.putExtra("data", activity.brand)
                // Request code 500 marks the brand result; the currently chosen brand goes along
                // under "data".
                activity.startActivityForResult(intent, 500)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            2 -> { // 选择一级种类
                // A synthetic sort with id 0 and the store's comgroup acts as the parent for the
                // first-level list; AppState.storeSetting must already be set or this throws.
                val topSort = SortEntity().apply {
                    id = 0
                    comgroup = AppState.storeSetting!!.comgroup
                }
                val intent = Intent(activity.contextSafe, ActivitySelectSort::class.java)
                intent.putExtra("top", topSort)
                intent.putExtra("data", activity.topSort)
                intent.putExtra("t", "TopSort")
                activity.startActivityForResult(intent, 501)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            3 -> { // 选择二级种类
                // Each sort level needs the level above as its "top" parent, so the second level
                // only shows a toast until a first-level sort is chosen.
                if (activity.topSort == null) {
                    ToastUtils.showToast(activity.contextSafe, 2, "请先选择一级种类")
                } else {
                    val intent = Intent(activity.contextSafe, ActivitySelectSort::class.java)
                    intent.putExtra("top", activity.topSort)
                    intent.putExtra("data", activity.secondSort)
                    intent.putExtra("t", "SecSort")
                    activity.startActivityForResult(intent, 502)
                    activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
                }
            }
            4 -> { // 选择三级种类
                if (activity.secondSort == null) {
                    ToastUtils.showToast(activity.contextSafe, 2, "请先选择二级种类")
                } else {
                    val intent = Intent(activity.contextSafe, ActivitySelectSort::class.java)
                    intent.putExtra("top", activity.secondSort)
                    intent.putExtra("data", activity.subSort)
                    intent.putExtra("t", "SubSort")
                    activity.startActivityForResult(intent, 503)
                    activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
                }
            }
            5 -> { // 选择年份
                // The year popup is cached in activity.brandDialog together with
                // activity.pickerAdapter, so the year list is built from the year current at first
                // open and is not rebuilt later.
                if (activity.brandDialog == null) {
                    // 从当前年份前18年到后1年
                    val dates = ArrayList<String>()
                    val iYear = activity.year!!.toInt()
                    // activity.year must be a non-null numeric string; for "2024", i = 0..19 gives
                    // 2006 through 2025, which is 20 entries.
                    for (i in 0..19) dates.add((iYear + i - 18).toString())

                    val popupView = LayoutInflater.from(activity.contextSafe).inflate(R.layout.pop_recycle, null)
                    val rcv = popupView.findViewById<RecyclerView>(R.id.pop_recycle)
                    val lm = LinearLayoutManager(activity.contextSafe, RecyclerView.VERTICAL, false)
                    rcv.layoutManager = lm
                    activity.brandDialog = CustomPopupWindow(activity.contextSafe, popupView)
                    activity.pickerAdapter = StringListAdapter(activity.contextSafe, GoodsAddSelectListener(activity))
                    activity.pickerAdapter!!.items = dates
                    rcv.adapter = activity.pickerAdapter
                    activity.brandDialog!!.setOnDismissListener(GoodsAddDismissListener(activity, 3))
                }
                // The selection is reapplied on every open so the cached list highlights the
                // current year.
                activity.pickerAdapter!!.selected = activity.year
                activity.pickerAdapter!!.notifyDataSetChanged()
                WindowUtil.setBackgroundAlpha(activity, 0.5f)
                activity.brandDialog!!.showAtLocation(activity.findView(AppR.id.main), Gravity.BOTTOM, 0, 0)
            }
            6 -> { // 季节弹窗.
                // The season popup is cached in activity.sortDialog, and each season TextView gets
                // its own listener carrying its own action code.
                if (activity.sortDialog == null) {
                    val popupView = LayoutInflater.from(activity.contextSafe).inflate(R.layout.pop_season, null)
                    activity.sortDialog = CustomPopupWindow(activity.contextSafe, popupView)
                    popupView.findViewById<TextView>(R.id.pop_season_spring).setOnClickListener(GoodsAddClickListener2(activity, 20))// 春季
                    popupView.findViewById<TextView>(R.id.pop_season_summer).setOnClickListener(GoodsAddClickListener(activity, 21))// 夏天
                    popupView.findViewById<TextView>(R.id.pop_season_autumn).setOnClickListener(GoodsAddClickListener2(activity, 21))// 秋天
                    popupView.findViewById<TextView>(R.id.pop_season_winter).setOnClickListener(GoodsAddClickListener(activity, 22))// 冬天
                    popupView.findViewById<TextView>(R.id.pop_season_firSec).setOnClickListener(GoodsAddClickListener2(activity, 22))// 一二季
                    popupView.findViewById<TextView>(R.id.pop_season_firThird).setOnClickListener(GoodsAddClickListener(activity, 23))// 一三季
                    popupView.findViewById<TextView>(R.id.pop_season_ThirdFour).setOnClickListener(GoodsAddClickListener2(activity, 23))// 三四季
                    popupView.findViewById<TextView>(R.id.pop_season_all).setOnClickListener(GoodsAddClickListener(activity, 24))// 四季通用
                    activity.sortDialog!!.setOnDismissListener(GoodsAddDismissListener(activity, 1))
                }
                WindowUtil.setBackgroundAlpha(activity, 0.5f)
                activity.sortDialog!!.showAtLocation(activity.findView(AppR.id.main), Gravity.BOTTOM, 0, 0)

            }
            7 -> { // 面料
                // Fabric, lining and filler share one edit activity, told apart by "t" and by
                // request codes 507, 508 and 509; unlike the pickers, these open without the
                // custom transition.
                val intent = Intent(activity.contextSafe, ActivityFBREdit::class.java)
                intent.putExtra("t", "Fabric")
                activity.startActivityForResult(intent, 507)
            }
            8 -> { // 里料
                val intent = Intent(activity.contextSafe, ActivityFBREdit::class.java)
                intent.putExtra("t", "Lining")
                activity.startActivityForResult(intent, 508)
            }
            9 -> { // 填料
                val intent = Intent(activity.contextSafe, ActivityFBREdit::class.java)
                intent.putExtra("t", "Filler")
                activity.startActivityForResult(intent, 509)
            }
            10 -> { // 选择状态
                if (activity.pendingDialog == null) {
                    // The status popup reuses the pop_photo layout and relabels its album and
                    // camera entries as on-shelf and off-shelf.
                    val popView = LayoutInflater.from(activity.contextSafe).inflate(R.layout.pop_photo, null)
                    activity.pendingDialog = CustomPopupWindow(activity.contextSafe, popView)
                    val pending = popView.findViewById<TextView>(R.id.pop_photo_album)
                    pending.text = "上架"
                    val offline = popView.findViewById<TextView>(R.id.pop_photo_camera)
                    offline.text = "下架"
                    popView.findViewById<View>(R.id.pop_photo_cancel).setOnClickListener(GoodsAddClickListener2(activity, 18))
                    activity.pendingDialog!!.setOnDismissListener(PopupDismissListener(7, activity))
                    pending.setOnClickListener(GoodsAddClickListener2(activity, 19))
                    // On this class, action 20 is the off-shelf choice handled further down.
                    offline.setOnClickListener(GoodsAddClickListener(activity, 20))
                }
                WindowUtil.setBackgroundAlpha(activity, 0.5f)
                activity.pendingDialog!!.showAtLocation(activity.findView(AppR.id.main), Gravity.BOTTOM, 0, 0)
            }
            11 -> { // 组合添加
                // Request code 222 marks the result of the combination editor.
                activity.startActivityForResult(Intent(activity.contextSafe, ActivityGroupEdit::class.java), 222)
            }
            12 -> {
                // 默认加均码、均色
                if (activity.colors.size == 0) {// 默认加均色
                    activity.colors.add(Color().apply {
                        id = 0
                        colorname = "均色"
                    })
                }
                if (activity.sizes.size == 0) {// 默认加均码
                    activity.sizes.add(SizeEntity().apply {
                        id = 0
                        sizename = "均码"
                    })
                }
                // 条码设置为 2 时先弹出颜色尺码条码编辑
                val isScanCode = AppState.companySetting!!.barcode ?.let{ it == 2 } ?:run{false}
                if (isScanCode) {
                    // The barcode popup is built once; its confirm button is kept in
                    // activity.rootView so its listener and enabled state can be reset on every
                    // open.
                    if (activity.sizeDialog == null) {
                        val popupView = LayoutInflater.from(activity.contextSafe).inflate(R.layout.pop_bar_code, null)
                        val rcv = popupView.findViewById<RecyclerView>(R.id.pop_bar_code_rv)
                        rcv.layoutManager = LinearLayoutManager(activity.contextSafe, RecyclerView.VERTICAL, false)
                        activity.listAdapter = ColorSizeAdapter(activity.contextSafe)
                        rcv.adapter = activity.listAdapter
                        activity.rootView = popupView.findViewById<View>(R.id.pop_bar_code_sure)
                        popupView.findViewById<View>(R.id.pop_bar_code_close).setOnClickListener(GoodsAddClickListener(activity, 27))
                        activity.sizeDialog = CustomPopupWindow(activity.contextSafe, popupView)
                        activity.sizeDialog!!.setOnDismissListener(GoodsAddDismissListener(activity, 4))
                    }
                    activity.rootView!!.setOnClickListener(GoodsAddClickListener(activity, 28))// 确认后保存
                    // The adapter is pointed at activity.colorSizes each time, so the popup shows
                    // the last saved barcodes.
                    activity.listAdapter!!.list = activity.colorSizes// 显示保存的值
                    activity.listAdapter!!.listener = GoodsAddSelectListener(activity)
                    var enable = true
                    // Any entry with a null or empty sizecode disables confirm; for example, with
                    // three entries of which one is blank, the button stays disabled.
                    activity.listAdapter!!.list.forEach{ if (it.sizecode.isNullOrEmpty()) { enable = false } }
                    activity.rootView!!.isEnabled = enable// 所有条码都已填写时才可确认
                    activity.listAdapter!!.notifyDataSetChanged()
                    WindowUtil.setBackgroundAlpha(activity, 0.5f)
                    activity.sizeDialog!!.showAtLocation(activity.findView(AppR.id.main), Gravity.BOTTOM, 0, 0)
                } else {
                    // 直接进行保存操作
                    activity.createLoadingDialog()
                    // With no new photo, saveGoods gets "" when photoChanged is true, otherwise
                    // the existing image, which needs goods and its image non-null; with a new
                    // photo, uploadPhoto runs instead.
                    if (activity.photo == null) { activity.saveGoods(if (activity.photoChanged) "" else activity.goods!!.image!!) } else { activity.uploadPhoto() }
                }
            }
            13 -> { // 下一个
                // The position is advanced and the screen re-rendered, with no bound check here.
                activity.position = activity.position + 1
                activity.showCurrentGoods()
            }
            14 -> { // 选择供应商
                val intent = Intent(activity.contextSafe, ActivitySelectSupplier::class.java)
                intent.putExtra("data", activity.supplier)
                activity.startActivityForResult(intent, 506)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            15 -> { // 选择颜色
                val intent = Intent(activity.contextSafe, ActivitySelectColor::class.java)
                intent.putExtra("data", activity.colors)
                activity.startActivityForResult(intent, 504)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            16 -> { // 选择尺码组
                val intent = Intent(activity.contextSafe, ActivitySelectSizeGroup::class.java)
                intent.putExtra("data", activity.sizeGroup)
                activity.startActivityForResult(intent, 544)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            17 -> { // 选择尺码
                val intent = Intent(activity.contextSafe, ActivitySelectSize::class.java)
                intent.putExtra("data", activity.sizes)
                activity.startActivityForResult(intent, 505)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            18 -> {
                ActivityYunGoodsAdd.pickFromAlbum(activity)
            }
            19 -> {
                // Action 19 closes activity.popupWindow, not the status popup.
                activity.popupWindow!!.dismiss()
            }
            20 -> { // 下架
                // The status is stored as the string "Offline" before the status popup closes.
                activity.status = "Offline"
                activity.pendingDialog!!.dismiss()
            }
            21 -> { // 夏季
                // Actions 21 to 24 each pass a season code to showSeason and then close the season
                // popup.
                activity.showSeason("Summer")
                activity.sortDialog!!.dismiss()
            }
            22 -> { // 冬季
                activity.showSeason("Winter")
                activity.sortDialog!!.dismiss()
            }
            23 -> { // 一三季
                activity.showSeason("Fsttrd")
                activity.sortDialog!!.dismiss()
            }
            24 -> { // 四季
                activity.showSeason("ALL")
                activity.sortDialog!!.dismiss()
            }
            25 -> { // 男士
                // The stored gender code and the visible label are set together, then
                // activity.colorDialog is closed.
                activity.gender = "M"
                (activity.findView(AppR.id.goodsNew_sexTv) as TextView).text = "男"
                activity.colorDialog!!.dismiss()
            }
            26 -> { // 不限 --> ALL
                activity.gender = "ALL"
                (activity.findView(AppR.id.goodsNew_sexTv) as TextView).text = "不限"
                activity.colorDialog!!.dismiss()
            }
            27 -> { // 条码弹窗关闭
                activity.sizeDialog!!.dismiss()
            }
            28 -> {
                // The edited list is copied back before the popup closes so the barcodes persist,
                // and the save then follows the same path as the direct save above.
                activity.colorSizes = activity.listAdapter!!.list// 保留弹窗中编辑的条码
                activity.sizeDialog!!.dismiss()
                activity.createLoadingDialog()
                if (activity.photo == null) { activity.saveGoods(if (activity.photoChanged) "" else activity.goods!!.image!!) } else { activity.uploadPhoto() }
            }
            else -> activity.startActivityForResult(Intent(activity.contextSafe, ActivitySortEdit::class.java).apply {
                putExtra("t", "TopSort")
            }, 501)
        }
    }
}
