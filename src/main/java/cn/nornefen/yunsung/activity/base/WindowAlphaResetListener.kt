/*
 * Restores a screen after one of its popups closes. The type given at construction names the
 * activity class, the stored activity is cast to that class, and its window alpha is set back to
 * 1. Some types do more: type 5 clears a showing flag, and types 11 to 13 refresh key labels. Type
 * 19 saves edited label directions and rebuilds the print item list from the stored label order.
 */
package cn.nornefen.yunsung.activity.base

import android.widget.PopupWindow
import androidx.fragment.app.FragmentActivity
import cn.nornefen.yunsung.activity.bluetooth.AtyLabelPrint
import cn.nornefen.yunsung.activity.coupon.ActivityCouponManager
import cn.nornefen.yunsung.activity.goods.ActivityGoodsDetails
import cn.nornefen.yunsung.activity.instore.ActivityInStoreAdd
import cn.nornefen.yunsung.activity.instore.ActivityInStoreManager
import cn.nornefen.yunsung.activity.instore.ActivityReStoreAdd
import cn.nornefen.yunsung.activity.interactionFind.ActivityPublishGood
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScale
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleSelectScale
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleSelectScaleThree
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleSelectScaleTwo
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleTwo
import cn.nornefen.yunsung.activity.login.ActivityLogin
import cn.nornefen.yunsung.activity.my.ActivityAbout
import cn.nornefen.yunsung.activity.sale.ActivityProfitCount
import cn.nornefen.yunsung.activity.sale.ActivitySaleGoods
import cn.nornefen.yunsung.activity.setting.AtyLabelSetting
import cn.nornefen.yunsung.activity.staff.ActivityStaffAddOld
import cn.nornefen.yunsung.activity.staff.ActivityStaffEdit
import cn.nornefen.yunsung.activity.vip.ActivityVipAdd
import cn.nornefen.yunsung.activity.whole.guest.ActivityGuestAccountNew
import cn.nornefen.yunsung.activity.whole.guest.ActivityGuestComAdd
import cn.nornefen.yunsung.activity.whole.newcount.ActivityNewSelsaNix
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeRecordDetails
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWholeMoney
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWholePictureSelect
import cn.nornefen.yunsung.entity.PrintItem
import app.util.AppPrefs
import app.util.AppState
import app.util.WindowUtil

/**
 * 窗口透明度重置监听器（Popup 关闭时恢复窗口透明度）
 */
class WindowAlphaResetListener(
    private val activity: FragmentActivity,
    private val type: Int
) : PopupWindow.OnDismissListener {

    override fun onDismiss() {
        // The type must match the activity's real class, because each as cast throws
        // ClassCastException otherwise. Any type without its own branch is cast to
        // ActivityWholePictureSelect.
        when (type) {
            // Types 0 to 4, 6 to 10, 14 to 18, 20 to 24 and 26 to 28, and the fallback, differ
            // only in the class they cast to. Each one restores alpha 1 and nothing else.
            0 -> {
                val activity = activity as ActivityAddGoodModeNew
                WindowUtil.setWindowAlpha(activity, 1f)
            }
            1 -> {
                val activity = activity as ActivityStoreNew
                WindowUtil.setWindowAlpha(activity, 1f)
            }
            2 -> {
                val activity = activity as ActivityUpLoadImage
                WindowUtil.setWindowAlpha(activity, 1f)
            }
            3 -> {
                val activity = activity as AtyLabelPrint
                WindowUtil.setWindowAlpha(activity, 1f)
            }
            4 -> {
                val activity = activity as ActivityCouponManager
                WindowUtil.setWindowAlpha(activity, 1f)
            }
            5 -> {
                val activity = activity as ActivityGoodsDetails
                // Type 5 also sets popupShowing back to false on ActivityGoodsDetails.
                activity.popupShowing = false
                WindowUtil.setWindowAlpha(activity, 1f)
            }
            6 -> {
                val activity = activity as ActivityInStoreAdd
                WindowUtil.setWindowAlpha(activity, 1f)
            }
            7 -> {
                val activity = activity as ActivityInStoreManager
                WindowUtil.setWindowAlpha(activity, 1f)
            }
            8 -> {
                val activity = activity as ActivityReStoreAdd
                WindowUtil.setWindowAlpha(activity, 1f)
            }
            9 -> {
                val activity = activity as ActivityPublishGood
                WindowUtil.setWindowAlpha(activity, 1f)
            }
            10 -> {
                val activity = activity as AtyInventoryScale
                WindowUtil.setWindowAlpha(activity, 1f)
            }
            11 -> {
                val activity = activity as AtyInventoryScaleSelectScale
                WindowUtil.setWindowAlpha(activity, 1f)
                // Each of types 11 to 13 refreshes its screen's key text after the alpha reset,
                // through refreshKeyLabel, showKeyText or updateKeyLabel respectively.
                activity.refreshKeyLabel()
            }
            12 -> {
                val activity = activity as AtyInventoryScaleSelectScaleThree
                WindowUtil.setWindowAlpha(activity, 1f)
                activity.showKeyText()
            }
            13 -> {
                val activity = activity as AtyInventoryScaleSelectScaleTwo
                WindowUtil.setWindowAlpha(activity, 1f)
                activity.updateKeyLabel()
            }
            14 -> {
                val activity = activity as AtyInventoryScaleTwo
                WindowUtil.setWindowAlpha(activity, 1f)
            }
            15 -> {
                val activity = activity as ActivityLogin
                WindowUtil.setWindowAlpha(activity, 1f)
            }
            16 -> {
                val activity = activity as ActivityAbout
                WindowUtil.setWindowAlpha(activity, 1f)
            }
            17 -> {
                val activity = activity as ActivityProfitCount
                WindowUtil.setWindowAlpha(activity, 1f)
            }
            18 -> {
                val activity = activity as ActivitySaleGoods
                WindowUtil.setWindowAlpha(activity, 1f)
            }
            19 -> {
                val activity = activity as AtyLabelSetting
                WindowUtil.setWindowAlpha(activity, 1f)
                // The adapter's edited list becomes directionList and is saved before the print
                // items are rebuilt, because the PRICE branch below reads directionList.
                activity.directionList = activity.editDirectionAdapter!!.labelList
                activity.saveDirections()

                // Clearing first means every dismissal rebuilds printItems from scratch instead of
                // appending to the previous list.
                activity.printItems.clear()
                // The stored order is kept per account. Entries are joined by @, and each has the
                // form name^flag. String.toBoolean gives true only for the text true in any letter
                // case, so any other flag text becomes false.
                val labelSort = AppPrefs.getLabelSort(activity.context, AppState.currentUser!!.account!!)
                val sortItems = labelSort.split("@")
                for (item in sortItems) {
                    val pair = item.split("^")
                    // Names not listed in either branch are skipped. Example:
                    // NAME^true@PRICE^false with directions [A, B] yields NAME(true, false),
                    // A(true, true), B(true, true), PRICE(false, false).
                    when (pair[0]) {
                        "QRCODE", "FAB", "CODE", "NAME", "SIZE", "SORT",
                        "BRAND", "COLOR", "BARCODE", "COLORSIZE" -> {
                            // Fixed fields carry false as the third PrintItem argument, while
                            // direction entries carry true.
                            activity.printItems.add(PrintItem(pair[0], pair[1].toBoolean(), false))
                        }
                        "PRICE" -> {
                            // 价格项仅在存在方向列表时加入，方向项排在其前
                            if (activity.directionList!!.size > 0) {
                                for (dir in activity.directionList!!) {
                                    // Every direction string is added as enabled, in the list's
                                    // order, directly ahead of the PRICE item.
                                    activity.printItems.add(PrintItem(dir, true, true))
                                }
                                activity.printItems.add(PrintItem(pair[0], pair[1].toBoolean(), false))
                            }
                        }
                    }
                }
            }
            20 -> {
                val activity = activity as ActivityStaffAddOld
                WindowUtil.setWindowAlpha(activity, 1f)
            }
            21 -> {
                val activity = activity as ActivityStaffEdit
                WindowUtil.setWindowAlpha(activity, 1f)
            }
            22 -> {
                val activity = activity as ActivityVipAdd
                WindowUtil.setWindowAlpha(activity, 1f)
            }
            23 -> {
                val activity = activity as ActivityGuestAccountNew
                WindowUtil.setWindowAlpha(activity, 1f)
            }
            24 -> {
                val activity = activity as ActivityGuestComAdd
                WindowUtil.setWindowAlpha(activity, 1f)
            }
            26 -> {
                val activity = activity as ActivityNewSelsaNix
                WindowUtil.setWindowAlpha(activity, 1f)
            }
            27 -> {
                val activity = activity as ActivityWholeRecordDetails
                WindowUtil.setWindowAlpha(activity, 1f)
            }
            28 -> {
                val activity = activity as ActivityWholeMoney
                WindowUtil.setWindowAlpha(activity, 1f)
            }
            else -> {
                val activity = activity as ActivityWholePictureSelect
                WindowUtil.setWindowAlpha(activity, 1f)
            }
        }
    }
}
