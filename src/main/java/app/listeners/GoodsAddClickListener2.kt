/*
 * Dispatches clicks on the goods-add screen by the action code fixed at construction. Most codes
 * launch an editor or selector for result, each with its own request code, so the activity's
 * result handling is keyed on those codes. Other codes change activity state directly or close one
 * of its popups. Popups are created on first use, stored on the activity and reused. Their buttons
 * are wired either to this class or to GoodsAddClickListener, each with a further action code.
 */
package app.listeners

import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.widget.CustomPopupWindow
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.base.ActivityBrandEdit
import cn.nornefen.yunsung.activity.base.ActivityColorEdit
import cn.nornefen.yunsung.activity.base.ActivitySelectFBR
import cn.nornefen.yunsung.activity.base.ActivitySelectGroup
import cn.nornefen.yunsung.activity.base.ActivitySelectSort
import cn.nornefen.yunsung.activity.base.ActivitySizeEdit
import cn.nornefen.yunsung.activity.base.ActivitySizeGroupEdit
import cn.nornefen.yunsung.activity.base.ActivitySortEdit
import cn.nornefen.yunsung.activity.base.ActivitySupplierEdit
import cn.nornefen.yunsung.activity.yuncang.ActivityYunGoodsAdd
import cn.nornefen.yunsung.entity.SortEntity
import app.util.AppState
import app.util.ToastUtils
import app.util.WindowUtil

class GoodsAddClickListener2(private val activity: ActivityYunGoodsAdd, private val action: Int) : View.OnClickListener {
    override fun onClick(p0: View?) {
        when (action) {
            // Codes 0, 1, 14, 15 and 16 open a plain editor with no extras, using request codes
            // 555, 600, 506, 504 and 544.
            0 -> activity.startActivityForResult(Intent(activity.contextSafe, ActivitySizeEdit::class.java), 555)
            1 -> activity.startActivityForResult(Intent(activity.contextSafe, ActivityBrandEdit::class.java), 600)
            2 -> {
                val intent = Intent(activity.contextSafe, ActivitySortEdit::class.java)
                // The "t" extra tells ActivitySortEdit which sort level to edit; the first level
                // needs no parent.
                intent.putExtra("t", "TopSort")
                activity.startActivityForResult(intent, 501)
            }
            3 -> {
                // A second-level sort can only be edited under a chosen first-level sort, which is
                // passed as "top". Without one, only a toast is shown.
                if (activity.topSort == null) {
                    ToastUtils.showToast(activity.contextSafe, 2, "请先选择一级种类")
                } else {
                    val intent = Intent(activity.contextSafe, ActivitySortEdit::class.java)
                    intent.putExtra("t", "SecSort")
                    intent.putExtra("top", activity.topSort)
                    activity.startActivityForResult(intent, 502)
                }
            }
            4 -> {
                // This is gated on secondSort being set, which is passed on as "top".
                if (activity.secondSort == null) {
                    ToastUtils.showToast(activity.contextSafe, 2, "请先选择二级种类")
                } else {
                    val intent = Intent(activity.contextSafe, ActivitySortEdit::class.java)
                    intent.putExtra("t", "SubSort")
                    intent.putExtra("top", activity.secondSort)
                    activity.startActivityForResult(intent, 503)
                }
            }
            5 -> {
                // The current selection goes in "data" so the selector can start from it. The
                // slide-in transition is called right after the launch so that it applies to that
                // launch.
                val intent = Intent(activity.contextSafe, ActivitySelectGroup::class.java)
                intent.putExtra("data", activity.goodsGroup)
                activity.startActivityForResult(intent, 222)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            6 -> {
                // Fabric, lining and filler all use ActivitySelectFBR. Only the "t" kind, the
                // current value and the request code (507, 508 or 509) differ.
                val intent = Intent(activity.contextSafe, ActivitySelectFBR::class.java)
                intent.putExtra("data", activity.fabric)
                intent.putExtra("t", "Fabric")
                activity.startActivityForResult(intent, 507)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            7 -> {
                val intent = Intent(activity.contextSafe, ActivitySelectFBR::class.java)
                intent.putExtra("data", activity.lining)
                intent.putExtra("t", "Lining")
                activity.startActivityForResult(intent, 508)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            8 -> {
                val intent = Intent(activity.contextSafe, ActivitySelectFBR::class.java)
                intent.putExtra("data", activity.filler)
                intent.putExtra("t", "Filler")
                activity.startActivityForResult(intent, 509)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            9 -> {
                // Although it is stored in colorDialog, this popup is the gender picker from
                // pop_sex. Female comes back here as code 24; male and all go to
                // GoodsAddClickListener as codes 25 and 26.
                if (activity.colorDialog == null) {
                    val view = LayoutInflater.from(activity.contextSafe).inflate(R.layout.pop_sex, null)
                    activity.colorDialog = CustomPopupWindow(activity.contextSafe, view)
                    view.findViewById<View>(R.id.pop_sex_male).setOnClickListener(GoodsAddClickListener(activity, 25))
                    view.findViewById<View>(R.id.pop_sex_female).setOnClickListener(GoodsAddClickListener2(activity, 24))
                    view.findViewById<View>(R.id.pop_sex_all).setOnClickListener(GoodsAddClickListener(activity, 26))
                    activity.colorDialog!!.setOnDismissListener(GoodsAddDismissListener(activity, 2))
                }
                // The window is dimmed to half alpha before every show. The dismiss listener
                // registered with code 2 here, or 0 for the photo popup, runs when the popup
                // closes.
                WindowUtil.setBackgroundAlpha(activity, 0.5f)
                activity.colorDialog!!.showAtLocation(activity.findViewById<RelativeLayout>(R.id.main), Gravity.BOTTOM, 0, 0)
            }
            10 -> {
                // In the photo popup, the camera button maps back to code 17 here, while album and
                // cancel go to GoodsAddClickListener as codes 18 and 19.
                if (activity.popupWindow == null) {
                    val view = LayoutInflater.from(activity.contextSafe).inflate(R.layout.pop_photo, null)
                    activity.popupWindow = CustomPopupWindow(activity.contextSafe, view)
                    activity.popupWindow!!.setOnDismissListener(GoodsAddDismissListener(activity, 0))
                    view.findViewById<View>(R.id.pop_photo_album).setOnClickListener(GoodsAddClickListener(activity, 18))
                    view.findViewById<View>(R.id.pop_photo_camera).setOnClickListener(GoodsAddClickListener2(activity, 17))
                    view.findViewById<View>(R.id.pop_photo_cancel).setOnClickListener(GoodsAddClickListener(activity, 19))
                }
                WindowUtil.setBackgroundAlpha(activity, 0.5f)
                activity.popupWindow!!.showAtLocation(activity.findViewById<RelativeLayout>(R.id.main), Gravity.BOTTOM, 0, 0)
            }
            11 -> {
                // Both a null photo and the photoChanged flag are set, so the pair records a
                // deliberate removal. The placeholder image returns and the delete icon is hidden.
                activity.photo = null
                activity.photoChanged = true
                activity.findViewById<AppCompatImageView>(R.id.goodsNew_img).setImageResource(R.mipmap.addpicflag)
                activity.findViewById<AppCompatImageView>(R.id.goodsNew_delete).visibility = View.GONE
            }
            12 -> {
                // Steps position back by one before redrawing; code 13 redraws at the unchanged
                // position.
                activity.position--
                activity.showCurrentGoods()
            }
            13 -> activity.showCurrentGoods()
            14 -> activity.startActivityForResult(Intent(activity.contextSafe, ActivitySupplierEdit::class.java), 506)
            15 -> activity.startActivityForResult(Intent(activity.contextSafe, ActivityColorEdit::class.java), 504)
            16 -> activity.startActivityForResult(Intent(activity.contextSafe, ActivitySizeGroupEdit::class.java), 544)
            17 -> ActivityYunGoodsAdd.takePhoto(activity)
            // Codes 18 to 24 dismiss a dialog through !!, so a click before that dialog exists
            // throws NullPointerException.
            18 -> activity.pendingDialog!!.dismiss()
            19 -> {
                // Status is set before the dismiss, so anything run on dismissal already sees
                // "Online".
                activity.status = "Online"
                activity.pendingDialog!!.dismiss()
            }
            20 -> {
                // Codes 20 to 23 each pass one of four season keys to showSeason, then close the
                // sort popup.
                activity.showSeason("Spring")
                activity.sortDialog!!.dismiss()
            }
            21 -> {
                activity.showSeason("Autumn")
                activity.sortDialog!!.dismiss()
            }
            22 -> {
                activity.showSeason("Fstsnd")
                activity.sortDialog!!.dismiss()
            }
            23 -> {
                activity.showSeason("Trdfth")
                activity.sortDialog!!.dismiss()
            }
            24 -> {
                // The model value "F" and the label text are set separately, and the label shows
                // the display text.
                activity.gender = "F"
                activity.findViewById<TextView>(R.id.goodsNew_sexTv).text = "女"
                activity.colorDialog!!.dismiss()
            }
            else -> {
                // Opens the first-level sort picker rooted at a synthetic SortEntity with id 0 and
                // the store's comgroup, with the current topSort preselected. It reuses request
                // code 501 from code 2, so its result arrives the same way as an edited top sort.
                // AppState.storeSetting must already be loaded, or !! throws.
                val intent = Intent(activity.contextSafe, ActivitySelectSort::class.java)
                val out = SortEntity()
                out.id = 0
                out.comgroup = AppState.storeSetting!!.comgroup
                intent.putExtra("top", out)
                intent.putExtra("data", activity.topSort)
                intent.putExtra("t", "TopSort")
                activity.startActivityForResult(intent, 501)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
        }
    }
}
