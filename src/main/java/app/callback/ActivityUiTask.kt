/*
 * Performs one small deferred UI action chosen by an integer code: tinting the status bar, showing
 * or hiding views, raising the soft keyboard, selecting text, dismissing a loading dialog, closing
 * a swipe menu or setting an image. The constructor only stores the code and the target object,
 * and all work happens when run() is called. Each branch casts target to the one class it expects,
 * looks its views up through findCachedViewById, and casts each view to a widget type, so the
 * caller must pair every code with an object of the matching class whose views exist.
 */
package app.callback

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.FragmentAtyBase2
import cn.nornefen.yunsung.activity.base.ActivityAddGoodModeNew
import cn.nornefen.yunsung.activity.base.ActivityBrandManager
import cn.nornefen.yunsung.activity.base.ActivityColorManager
import cn.nornefen.yunsung.activity.base.ActivitySizeGroupManager
import cn.nornefen.yunsung.activity.base.ActivitySupplierManager
import cn.nornefen.yunsung.activity.base.ActivityUpLoadImage
import cn.nornefen.yunsung.activity.goods.ActivityAddGoods
import cn.nornefen.yunsung.activity.goods.ActivityGoodsManager
import cn.nornefen.yunsung.activity.instore.ActivityReStoreAdd
import cn.nornefen.yunsung.activity.inventory.AtySelectInventory
import cn.nornefen.yunsung.activity.login.ActivityAddAccount
import cn.nornefen.yunsung.activity.my.ActivityMyInfo
import cn.nornefen.yunsung.activity.my.AtyPrintSetting
import cn.nornefen.yunsung.activity.sale.ActivityExchangeVoucher
import cn.nornefen.yunsung.activity.setting.AtyLabelSetting
import cn.nornefen.yunsung.activity.staff.ActivityStaffAddOld
import cn.nornefen.yunsung.activity.transfer.ActivityTransferAdd
import cn.nornefen.yunsung.activity.vip.ActivityVipManger
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeRecord
import cn.nornefen.yunsung.activity.yuncang.ActivityGuest
import cn.nornefen.yunsung.activity.yuncang.ActivityGuestStoreAdd
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeModeAdd
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeModeAddOld
import cn.nornefen.yunsung.activity.yuncang.ActivityYBillImport
import cn.nornefen.yunsung.activity.yuncang.ActivityYcAddGoods
import cn.nornefen.yunsung.tools.AtyDialogEt
import cn.nornefen.yunsung.views.DragFloatActionButton
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import org.xutils.db.table.AppHelpers

/** Runs one of several deferred UI actions on [target], selected by [kind]. */
class ActivityUiTask(private val kind: Int, private val target: Any?) : Runnable {

    /**
     * Nothing is cached or cleared between calls, so running the same instance twice simply
     * repeats the action on the same target.
     */
    override fun run() {
        // A null target, or one of a class other than the branch expects, makes that branch's cast
        // throw before any view is changed.
        when (kind) {
            0 -> {
                val activity = target as ActivityBase3
                // The colour comes from the cn.nornefen.eyunshang R class, while the view ids in the
                // other branches come from cn.nornefen.yunsung.R.
                activity.setStatusBarColor(activity, cn.nornefen.eyunshang.R.color.colorHead)
            }
            1 -> {
                val fragment = target as FragmentAtyBase2
                fragment.setStatusBarColor(fragment, cn.nornefen.eyunshang.R.color.colorHead)
            }
            2 -> {
                // Both the sure and default text views are made visible together; ActivityAddGoods
                // (kind 8) shows only goodsNew_sure, and ActivityYcAddGoods (kind 28) hides it.
                val act = target as ActivityAddGoodModeNew
                (act.findCachedViewById(R.id.goodsNew_sure) as TextView).visibility = View.VISIBLE
                (act.findCachedViewById(R.id.goodsNew_default) as TextView).visibility = View.VISIBLE
            }
            3 -> {
                // Kinds 3, 4, 5, 6, 9 and 19 all make the same home_menu_dr floating button
                // visible, each on a different activity class; kind 7 hides it instead.
                val act = target as ActivityBrandManager
                (act.findCachedViewById(R.id.home_menu_dr) as DragFloatActionButton).visibility = View.VISIBLE
            }
            4 -> {
                val act = target as ActivityColorManager
                (act.findCachedViewById(R.id.home_menu_dr) as DragFloatActionButton).visibility = View.VISIBLE
            }
            5 -> {
                val act = target as ActivitySizeGroupManager
                (act.findCachedViewById(R.id.home_menu_dr) as DragFloatActionButton).visibility = View.VISIBLE
            }
            6 -> {
                val act = target as ActivitySupplierManager
                (act.findCachedViewById(R.id.home_menu_dr) as DragFloatActionButton).visibility = View.VISIBLE
            }
            7 -> {
                // Hides both the floating button and upload_sure, so neither stays on screen for
                // this activity.
                val act = target as ActivityUpLoadImage
                (act.findCachedViewById(R.id.home_menu_dr) as DragFloatActionButton).visibility = View.GONE
                (act.findCachedViewById(R.id.upload_sure) as TextView).visibility = View.GONE
            }
            8 -> {
                val act = target as ActivityAddGoods
                (act.findCachedViewById(R.id.goodsNew_sure) as TextView).visibility = View.VISIBLE
            }
            9 -> {
                val act = target as ActivityGoodsManager
                (act.findCachedViewById(R.id.home_menu_dr) as DragFloatActionButton).visibility = View.VISIBLE
            }
            10 -> {
                val act = target as ActivityReStoreAdd
                // inputEdit is read with !!, so it must already be set when this runs or a
                // NullPointerException is thrown; the same holds for every other !! field below.
                AppHelpers.showSoftInput(act.inputEdit!!, act.context)
            }
            11 -> {
                val act = target as AtySelectInventory
                (act.findCachedViewById(R.id.inv_select_sure) as TextView).visibility = View.GONE
            }
            12 -> {
                val act = target as ActivityAddAccount
                // Unlike kinds 10, 14, 15, 16 and 22, the field here is fetched by view id rather
                // than read from a property of the activity.
                AppHelpers.showSoftInput(act.findCachedViewById(R.id.addAccount_account) as EditText, act.context)
            }
            13 -> {
                val activity = target as ActivityMyInfo
                // Kinds 13 and 17 do the same thing on two different activity classes: close a
                // loading dialog.
                activity.dismissLoadingDialog()
            }
            14 -> {
                val act = target as AtyPrintSetting
                // Text is selected before AppHelpers.showSoftInput is called; kind 16 runs the same two steps in the
                // opposite order.
                act.numberInput!!.selectAll()
                AppHelpers.showSoftInput(act.numberInput!!, act.context)
            }
            15 -> {
                val act = target as ActivityExchangeVoucher
                // Passes contextSafe, not context as the other AppHelpers.showSoftInput branches do.
                AppHelpers.showSoftInput(act.etCash!!, act.contextSafe)
            }
            16 -> {
                val act = target as AtyLabelSetting
                AppHelpers.showSoftInput(act.widthEdit!!, act.context)
                act.widthEdit!!.selectAll()
            }
            17 -> {
                val activity = target as ActivityStaffAddOld
                activity.dismissLoadingDialog()
            }
            18 -> {
                val act = target as ActivityTransferAdd
                // Passes false to the activity's own updateActionViews; what that changes is
                // decided there.
                act.updateActionViews(false)
            }
            19 -> {
                val act = target as ActivityVipManger
                (act.findCachedViewById(R.id.home_menu_dr) as DragFloatActionButton).visibility = View.VISIBLE
            }
            21 -> {
                // The image view is fetched twice under the same id, so alpha 0.5 and disabling
                // apply to one view, which stays visible but half transparent and does not respond
                // to clicks.
                val act = target as ActivityWholeRecord
                (act.findCachedViewById(R.id.yis_h_hidden) as RelativeLayout).visibility = View.VISIBLE
                (act.findCachedViewById(R.id.head_moreImg2) as AppCompatImageView).alpha = 0.5f
                (act.findCachedViewById(R.id.head_moreImg2) as AppCompatImageView).isEnabled = false
            }
            22 -> {
                val act = target as ActivityGuest
                AppHelpers.showSoftInput(act.searchInput!!, act.context)
            }
            23 -> {
                val act = target as ActivityGuestStoreAdd
                (act.findCachedViewById(R.id.guestStore_bView) as LinearLayout).visibility = View.GONE
            }
            24 -> {
                // Here target is a swipe-menu bridge from the yanzhenjie RecyclerView library
                // rather than an activity; closeMenu shuts the menu it belongs to.
                val act = target as SwipeMenuBridge
                act.closeMenu()
            }
            25 -> {
                // Kinds 25 and 26 touch the same two view ids, but take the bitmap from opayBitmap
                // and imgBitmap respectively.
                val act = target as ActivityWholeModeAdd
                (act.findCachedViewById(R.id.wholeModeAdd_delete) as AppCompatImageView).visibility = View.VISIBLE
                (act.findCachedViewById(R.id.wholeModeAdd_img) as AppCompatImageView).setImageBitmap(act.opayBitmap)
            }
            26 -> {
                val act = target as ActivityWholeModeAddOld
                (act.findCachedViewById(R.id.wholeModeAdd_delete) as AppCompatImageView).visibility = View.VISIBLE
                (act.findCachedViewById(R.id.wholeModeAdd_img) as AppCompatImageView).setImageBitmap(act.imgBitmap)
            }
            27 -> {
                val act = target as ActivityYBillImport
                (act.findCachedViewById(R.id.yb_bill) as EditText).selectAll()
            }
            28 -> {
                val act = target as ActivityYcAddGoods
                (act.findCachedViewById(R.id.goodsNew_sure) as TextView).visibility = View.GONE
            }
            else -> {
                // Every kind without its own branch, 20 and any value below 0 or above 28
                // included, lands here, so target must then be an AtyDialogEt.
                val act = target as AtyDialogEt
                AppHelpers.showSoftInput(act.findCachedViewById(R.id.dg_et) as EditText, act.context)
            }
        }
    }
}
