/*
 * Performs one small UI change, chosen by an integer type, on a target passed as `Any`. Each
 * branch casts the target to the screen class that its type expects. It then shows or hides views,
 * opens or closes the soft keyboard, copies paging counters into an adapter, shows a toast, or
 * closes a swipe menu. Any type outside 1 to 24 falls to the last branch, which expects the
 * goods-add screen. Because the branches touch views, this has to run on the UI thread.
 */
package app.runners

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.FragmentAtyBase
import cn.nornefen.yunsung.activity.base.ActivityAddGoodModeNew
import cn.nornefen.yunsung.activity.base.ActivityColorEdit
import cn.nornefen.yunsung.activity.base.ActivityGroupManager
import cn.nornefen.yunsung.activity.collectionflow.ActivityShopAccountNew
import cn.nornefen.yunsung.activity.instore.ActivityInStoreManager
import cn.nornefen.yunsung.activity.instore.ActivityReturnManager
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleSelectScale
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleSelectScaleThree
import cn.nornefen.yunsung.activity.inventory.AtySelectInventory
import cn.nornefen.yunsung.activity.my.ActivityPrintSetting
import cn.nornefen.yunsung.activity.sale.ActivitySale
import cn.nornefen.yunsung.activity.setting.AtyLabelSetting
import cn.nornefen.yunsung.activity.staff.ActivityRoleNew
import cn.nornefen.yunsung.activity.staff.ActivityStaffAdd
import cn.nornefen.yunsung.activity.vip.ActivityVipManger
import cn.nornefen.yunsung.activity.vip.AtyChargeRuler
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeRecord
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWholeMoney
import cn.nornefen.yunsung.activity.yuncang.ActivityGuestStoreAdd
import cn.nornefen.yunsung.activity.yuncang.ActivityYBillImport
import cn.nornefen.yunsung.activity.yuncang.ActivityYcAddGoods
import cn.nornefen.yunsung.activity.yuncang.ActivityYunGoodsAdd
import cn.nornefen.yunsung.views.DragFloatActionButton
import cn.nornefen.yunsung.views.ReboundScrollView
import org.xutils.db.table.AppHelpers
import app.util.AppPrefs
import app.util.ToastUtils

/**
 * Every branch casts `target` with `as`, so a null target, or one whose class does not match the
 * type, throws instead of being skipped.
 */
class UiTask(private val type: Int, private val target: Any?) : Runnable {
    /**
     * 1 - 修改页面各部分的颜色
     */
    override fun run() {
        when (type) {
            // The target is both the receiver and the argument of `setStatusBarColor`, and the
            // color comes from the other app resource package.
            1 -> (target as FragmentAtyBase).setStatusBarColor(target, cn.nornefen.eyunshang.R.color.colorHead)
            2 -> {
                val timerTask = target as ActivityAddGoodModeNew
                // Type 2 hides both the confirm and the default buttons; type 24 shows the same
                // confirm id on a different screen.
                timerTask.findViewById<TextView>(R.id.goodsNew_sure).visibility = View.GONE
                timerTask.findViewById<TextView>(R.id.goodsNew_default).visibility = View.GONE
            }
            3 -> {
                val edit = target as ActivityColorEdit
                // Types 3, 5 and 23 open the soft keyboard on a field, so they need that view to
                // be attached already.
                AppHelpers.showSoftInput(edit.findViewById<EditText>(R.id.color_edit_et), edit.context)
            }
            4 -> {
                val activity = target as ActivityGroupManager
                // Types 4, 6 and 7 show the floating menu button; types 16 and 19 hide it on other
                // screens.
                activity.findViewById<DragFloatActionButton>(R.id.home_menu_dr).visibility = View.VISIBLE
            }
            5 -> {
                val activity = target as ActivityShopAccountNew
                // `editText` must be initialised on the account screen, or `!!` throws.
                AppHelpers.showSoftInput(activity.editText!!, activity.context)
            }
            6 -> {
                val activity = target as ActivityInStoreManager
                activity.findViewById<DragFloatActionButton>(R.id.home_menu_dr).visibility = View.VISIBLE
            }
            7 -> {
                val activity = target as ActivityReturnManager
                activity.findViewById<DragFloatActionButton>(R.id.home_menu_dr).visibility = View.VISIBLE
            }
            8 -> {
                val activity = target as AtyInventoryScaleSelectScale
                // Type 8 copies the activity's seven paging counters into the adapter before
                // `notifyDataSetChanged`, so the rebind uses the new values; the adapter must
                // already exist.
                activity.adapter!!.goodsPage = activity.commPage
                activity.adapter!!.yearPage = activity.yearPage
                activity.adapter!!.brandPage = activity.brandPage
                activity.adapter!!.seasonPage = activity.seasonPage
                activity.adapter!!.level1Page = activity.topPage
                activity.adapter!!.level2Page = activity.secPage
                activity.adapter!!.level3Page = activity.subPage
                activity.adapter!!.notifyDataSetChanged()
            }
            9 -> {
                val activity = target as AtyInventoryScaleSelectScaleThree
                // Type 9 does the same as type 8 but reads the three-step screen's offset fields,
                // with the top, second and sub sort offsets feeding level 1, 2 and 3 in that
                // order.
                activity.adapter!!.goodsPage = activity.commOffset
                activity.adapter!!.yearPage = activity.yearOffset
                activity.adapter!!.brandPage = activity.brandOffset
                activity.adapter!!.seasonPage = activity.seasonOffset
                activity.adapter!!.level1Page = activity.topSortOffset
                activity.adapter!!.level2Page = activity.secSortOffset
                activity.adapter!!.level3Page = activity.subSortOffset
                activity.adapter!!.notifyDataSetChanged()
            }
            10 -> {
                val activity = target as AtySelectInventory
                activity.findViewById<TextView>(R.id.inv_select_sure).visibility = View.VISIBLE
            }
            11 -> {
                val activity = target as ActivityPrintSetting
                // Type 11 uses a plain short `Toast`, while type 20 sends the same text through
                // `ToastUtils` with style 1.
                Toast.makeText(activity.context, "发送成功", Toast.LENGTH_SHORT).show()
            }
            12 -> {
                val activity = target as ActivitySale
                activity.findViewById<LinearLayout>(R.id.sale_bView).visibility = View.VISIBLE
                // The bottom bar is always shown, but the floating button appears only when the
                // saved preference allows it.
                if (AppPrefs.isFloatButtonShown(activity.context))
                    activity.findViewById<DragFloatActionButton>(R.id.home_menu_dr).visibility = View.VISIBLE
            }
            13 -> {
                val activity = target as AtyLabelSetting
                activity.showScale()
            }
            14 -> {
                val activity = target as ActivityRoleNew
                activity.findViewById<TextView>(R.id.rn_sure).visibility = View.VISIBLE
            }
            15 -> {
                val activity = target as ActivityStaffAdd
                // Unlike type 14, which shows its confirm button, type 15 hides the staff screen's
                // confirm button.
                activity.findViewById<TextView>(R.id.staffAdd_sure).visibility = View.GONE
            }
            16 -> {
                val activity = target as ActivityVipManger
                activity.findViewById<DragFloatActionButton>(R.id.home_menu_dr).visibility = View.GONE
            }
            17 -> {
                val activity = target as AtyChargeRuler
                AppHelpers.hidePageSoftInput(activity)
            }
            18 -> {
                val activity = target as ActivityWholeRecord
                // Type 18 hides the panel and restores the second header image to full opacity and
                // enabled state, so it can be tapped again.
                activity.findViewById<RelativeLayout>(R.id.yis_h_hidden).visibility = View.GONE
                activity.findViewById<AppCompatImageView>(R.id.head_moreImg2).alpha = 1.0f
                activity.findViewById<AppCompatImageView>(R.id.head_moreImg2).isEnabled = true
            }
            19 -> {
                // The name is fully qualified because another class called `ActivitySale` is
                // already imported for type 12.
                val activity = target as cn.nornefen.yunsung.activity.whole.wholesale.ActivitySale
                activity.findViewById<DragFloatActionButton>(R.id.home_menu_dr).visibility = View.GONE
            }
            20 -> {
                val activity = target as ActivityWholeMoney
                ToastUtils.showToast(activity.context, 1, "发送成功")
            }
            21 -> {
                val activity = target as ActivityGuestStoreAdd
                activity.findViewById<LinearLayout>(R.id.guestStore_bView).visibility = View.VISIBLE
            }
            22 -> {
                // Here the target is a swipe-menu bridge rather than an activity, and the branch
                // only closes that menu.
                val activity = target as SwipeMenuBridge
                activity.closeMenu()
            }
            23 -> {
                val timerTask = target as ActivityYBillImport
                AppHelpers.showSoftInput(timerTask.findViewById<EditText>(R.id.yb_bill), timerTask.context)
            }
            24 -> {
                val timerTask = target as ActivityYcAddGoods
                timerTask.findViewById<TextView>(R.id.goodsNew_sure).visibility = View.VISIBLE
            }
            else -> {
                val activity = target as ActivityYunGoodsAdd
                // The fallback shows the network-error view and hides the main scroll view, so
                // only the error state is visible.
                activity.findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.VISIBLE
                activity.findViewById<ReboundScrollView>(R.id.mains).visibility = View.GONE
            }
        }
    }
}
