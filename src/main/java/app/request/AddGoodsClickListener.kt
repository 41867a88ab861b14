/*
 * Routes clicks on the add-goods screen to one behavior, chosen by the action code given at
 * construction. Most codes launch an edit or select activity for a result with a fixed request
 * code. Others build and show bottom popups, set fields on the activity, or submit the goods.
 * Popups are built once, cached on activity fields and reused. Showing one dims the window to
 * alpha 0.5, and the AddGoodsDismissListener attached when it is built restores full opacity.
 * Buttons inside those popups get further listeners, so codes 20 and 21 handle clicks made from
 * within popups.
 */
package app.request

import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.util.AppState
import app.util.ToastUtils
import app.util.WindowUtil
import app.widget.CustomPopupWindow
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.ColorSizeAdapter
import cn.nornefen.yunsung.activity.base.ActivityBrandEdit
import cn.nornefen.yunsung.activity.base.ActivityColorEdit
import cn.nornefen.yunsung.activity.base.ActivitySelectFBR
import cn.nornefen.yunsung.activity.base.ActivitySelectGroup
import cn.nornefen.yunsung.activity.base.ActivitySizeEdit
import cn.nornefen.yunsung.activity.base.ActivitySizeGroupEdit
import cn.nornefen.yunsung.activity.base.ActivitySortEdit
import cn.nornefen.yunsung.activity.base.ActivitySupplierEdit
import cn.nornefen.yunsung.activity.goods.ActivityAddGoods
import cn.nornefen.yunsung.entity.Color
import cn.nornefen.yunsung.entity.SizeEntity

/**
 * The action is fixed for each instance and onClick ignores the clicked view, so each distinct
 * button needs its own listener object.
 */
class AddGoodsClickListener(val activity: ActivityAddGoods, val action: Int): View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            // The request codes let the activity's result handler tell these launches apart;
            // actions 2 and 12 both use 501 for the same top-level sort editor.
            0 -> activity.startActivityForResult(Intent(activity.context, ActivitySizeEdit::class.java), 555)
            1 -> activity.startActivityForResult(Intent(activity.context, ActivityBrandEdit::class.java), 600)
            2 -> {
                val intent = Intent(activity.context, ActivitySortEdit::class.java)
                // The "t" extra carries the sort level name; actions 3 and 4 send SecSort and
                // SubSort and put the parent sort under "top".
                intent.putExtra("t", "TopSort")
                activity.startActivityForResult(intent, 501)
            }
            // A second-level sort needs the chosen top sort as its parent, so while topSort is
            // null the click only shows a toast and launches nothing.
            3 -> if (activity.topSort == null) ToastUtils.showToast(activity.context, 2, "请先选择一级种类")
                 else {
                    val intent2 = Intent(activity.context, ActivitySortEdit::class.java)
                    intent2.putExtra("t", "SecSort")
                    intent2.putExtra("top", activity.topSort)
                    activity.startActivityForResult(intent2, 502) }
            // The same guard one level down: the sub sort picker is sent secondSort, under the
            // same "top" key as the parent.
            4 -> if (activity.secondSort == null) ToastUtils.showToast(activity.context, 2, "请先选择二级种类")
                 else {
                    val intent3 = Intent(activity.context, ActivitySortEdit::class.java)
                    intent3.putExtra("t", "SubSort")
                    intent3.putExtra("top", activity.secondSort)
                    activity.startActivityForResult(intent3, 503) }
            5 -> {
                val intent4 = Intent(activity.context, ActivitySelectGroup::class.java)
                // The current goodsGroup goes under "data", and the transition animations are set
                // right after the launch so they apply to this activity start.
                intent4.putExtra("data", activity.goodsGroup)
                activity.startActivityForResult(intent4, 222)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            6 -> {
                // Actions 6, 7 and 8 share ActivitySelectFBR and differ only in the current value
                // sent under "data", the "t" label (Fabric, Lining or Filler) and the request code
                // 507, 508 or 509.
                val intent5 = Intent(activity.context, ActivitySelectFBR::class.java)
                intent5.putExtra("data", activity.fabric)
                intent5.putExtra("t","Fabric")
                activity.startActivityForResult(intent5, 507)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            7 -> {
                val intent6 = Intent(activity.context, ActivitySelectFBR::class.java)
                intent6.putExtra("data", activity.lining)
                intent6.putExtra("t","Lining")
                activity.startActivityForResult(intent6, 508)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            8 -> {
                val intent7 = Intent(activity.context, ActivitySelectFBR::class.java)
                intent7.putExtra("data", activity.filler)
                intent7.putExtra("t","Filler")
                activity.startActivityForResult(intent7, 509)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            9 -> {
                // The gender popup is inflated and wired only on the first click; later clicks
                // reuse activity.pickDialog, so the listeners set here stay in place.
                if (activity.pickDialog == null) {
                    val pop_view = LayoutInflater.from(activity.context).inflate(R.layout.pop_sex, null)
                    activity.pickDialog = CustomPopupWindow(activity.context, pop_view)
                    pop_view.findViewById<View>(R.id.pop_sex_male).setOnClickListener(GoodsActionClickListener(activity, 20))
                    // The female option re-enters this class with action 20, which sets gender to
                    // "F", updates the gender label and dismisses pickDialog; the other two
                    // options go to GoodsActionClickListener.
                    pop_view.findViewById<View>(R.id.pop_sex_female).setOnClickListener(AddGoodsClickListener(activity, 20))
                    pop_view.findViewById<View>(R.id.pop_sex_all).setOnClickListener(GoodsActionClickListener(activity, 21))
                    activity.pickDialog!!.setOnDismissListener(AddGoodsDismissListener(activity, 1))
                }
                // Dims the screen before showing; mode 1 of AddGoodsDismissListener sets alpha
                // back to 1 when the popup closes.
                WindowUtil.setBackgroundAlpha(activity, 0.5f)
                // Anchored to the activity's R.id.main view, which must be a RelativeLayout or the
                // cast throws, and shown at the bottom with no offset.
                activity.pickDialog!!.showAtLocation(activity.findViewById<View>(cn.nornefen.yunsung.R.id.main) as RelativeLayout, Gravity.BOTTOM, 0, 0)
            }
            10 -> {
                // The photo source popup is cached in activity.popupWindow like the gender popup;
                // its camera option re-enters this class as action 21, which calls
                // takePhotoWithCamera.
                if (activity.popupWindow == null) {
                    val pop_view = LayoutInflater.from(activity.context).inflate(R.layout.pop_photo, null)
                    activity.popupWindow = CustomPopupWindow(activity.context, pop_view)
                    activity.popupWindow!!.setOnDismissListener(AddGoodsDismissListener(activity, 3))
                    pop_view.findViewById<View>(R.id.pop_photo_album).setOnClickListener(GoodsActionClickListener(activity, 24))
                    pop_view.findViewById<View>(R.id.pop_photo_camera).setOnClickListener(AddGoodsClickListener(activity, 21))
                    pop_view.findViewById<View>(R.id.pop_photo_cancel).setOnClickListener(GoodsActionClickListener(activity, 25))
                }
                WindowUtil.setBackgroundAlpha(activity, 0.5f)
                activity.popupWindow!!.showAtLocation(activity.findViewById<View>(cn.nornefen.yunsung.R.id.main) as RelativeLayout, Gravity.BOTTOM, 0, 0)
            }
            // 提交数据
            11 -> {
                // Goods with no colors or no sizes get one placeholder entry with id 0, so neither
                // list is empty when rebuildColorSizes runs.
                if (activity.colors.size == 0) {
                    val entity = Color()
                    entity.id = 0
                    entity.colorname = "均色"
                    activity.colors.add(entity)
                }
                if (activity.sizes.size == 0) {
                    val entity = SizeEntity()
                    entity.id = 0
                    entity.sizename = "均码"
                    activity.sizes.add(entity)
                }
                activity.rebuildColorSizes()
                // A barcode setting of 2 shows the barcode popup instead of submitting; any other
                // value, including null, submits directly. companySetting itself must be non-null
                // or this line throws.
                if (AppState.companySetting!!.barcode != null && AppState.companySetting!!.barcode == 2) {
                    // The popup, its RecyclerView, the adapter and the confirm button are built
                    // once and cached as cropDialog, colorAdapter and popupAnchor.
                    if (activity.cropDialog == null) {
                        val popupView = LayoutInflater.from(activity.context).inflate(R.layout.pop_bar_code, null)
                        val recyclerView = popupView.findViewById<RecyclerView>(R.id.pop_bar_code_rv)
                        recyclerView.layoutManager = LinearLayoutManager(activity.context, RecyclerView.VERTICAL, false)
                        activity.colorAdapter = ColorSizeAdapter(activity.context)
                        recyclerView.adapter = activity.colorAdapter
                        activity.popupAnchor = popupView.findViewById(R.id.pop_bar_code_sure)
                        popupView.findViewById<View>(R.id.pop_bar_code_close).setOnClickListener(GoodsActionClickListener(activity, 22))
                        activity.cropDialog = CustomPopupWindow(activity.context, popupView)
                        activity.cropDialog!!.setOnDismissListener(AddGoodsDismissListener(activity, 2))
                    }
                    // These steps run on every click. The adapter gets the freshly rebuilt
                    // colorSizes and a new SizeSelectListener, the confirm button is re-enabled,
                    // and then the list is redrawn.
                    activity.popupAnchor!!.setOnClickListener(GoodsActionClickListener(activity, 23))
                    activity.colorAdapter!!.list = activity.colorSizes
                    activity.colorAdapter!!.listener = SizeSelectListener(activity)
                    activity.popupAnchor!!.isEnabled = true
                    activity.colorAdapter!!.notifyDataSetChanged()
                    WindowUtil.setBackgroundAlpha(activity, 0.5f)
                    activity.cropDialog!!.showAtLocation(activity.findViewById<View>(cn.nornefen.yunsung.R.id.main) as RelativeLayout, Gravity.BOTTOM, 0, 0)
                } else {
                    // Without barcode mode, a loading dialog is shown and then either the new
                    // photo is uploaded or submitGoods runs at once.
                    activity.showLoadingDialog()
                    if (activity.photo == null) {
                        // Image path for submitGoods: empty while cropping or when adding new
                        // goods, otherwise the image of the goods being edited, which must then be
                        // non-null.
                        val p = if (activity.isCropping || activity.editingGoods == null) "" else activity.editingGoods!!.image!!
                        activity.submitGoods(p)
                    } else activity.uploadPhoto()
                }
            }
            12 -> {
                val intent8 = Intent(activity.context, ActivitySortEdit::class.java)
                intent8.putExtra("t", "TopSort")
                activity.startActivityForResult(intent8, 501)
            }
            13 -> activity.startActivityForResult(Intent(activity.context, ActivitySupplierEdit::class.java), 506)
            14 -> activity.startActivityForResult(Intent(activity.context, ActivityColorEdit::class.java), 504)
            15 -> activity.startActivityForResult(Intent(activity.context, ActivitySizeGroupEdit::class.java), 544)
            16 -> {
                // Actions 16 to 19 each set one of four season codes and close loadingDialog3,
                // which must already exist.
                activity.setSeason("Spring")
                activity.loadingDialog3!!.dismiss()}
            17 -> {
                activity.setSeason("Autumn")
                activity.loadingDialog3!!.dismiss()}
            18 -> {
                activity.setSeason("Fstsnd")
                activity.loadingDialog3!!.dismiss()}
            19 -> {
                activity.setSeason("Trdfth")
                activity.loadingDialog3!!.dismiss()}
            20 -> {
                activity.gender = "F"
                activity.findViewById<TextView>(cn.nornefen.yunsung.R.id.goodsNew_sexTv).text = "女"
                activity.pickDialog!!.dismiss()
            }
            21 -> activity.takePhotoWithCamera()
            // Action 22 and every unlisted code close menuDialog2; the default branch first sets
            // status to Online, which GoodsStatusDismissListener can then show on the label.
            22 -> activity.menuDialog2!!.dismiss()
            else -> {
                activity.status = "Online"
                activity.menuDialog2!!.dismiss()
            }
        }
    }
}
