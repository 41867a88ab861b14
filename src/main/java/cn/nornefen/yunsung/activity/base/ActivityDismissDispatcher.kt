/*
 * Acts as one PopupWindow dismiss listener shared by many screens. The caller passes its own
 * activity and an integer type. onDismiss picks a branch by that type, casts the activity to the
 * matching screen class and calls WindowUtil.setWindowAlpha with 1f. Most branches stop there. The
 * sort editor also rewrites its category fields according to its sortType, the inventory selector
 * refreshes its key hint and title, and the guest list refreshes its sort label. Every branch
 * relies on a hard cast, so the type and the activity must be paired correctly when the listener
 * is built.
 */
package cn.nornefen.yunsung.activity.base

import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.util.WindowUtil
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.bluetooth.AtyLabelPrint
import cn.nornefen.yunsung.activity.collectionflow.ActivityShopAccount
import cn.nornefen.yunsung.activity.instore.ActivityReturnManager
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleThree
import cn.nornefen.yunsung.activity.inventory.AtySelectInventory
import cn.nornefen.yunsung.activity.login.ActivityAddAccount
import cn.nornefen.yunsung.activity.my.ActivityMyInfo
import cn.nornefen.yunsung.activity.my.ActivityPrintSetting
import cn.nornefen.yunsung.activity.sale.ActivitySaleGoods
import cn.nornefen.yunsung.activity.sale.ActivitySaleSelectGoods
import cn.nornefen.yunsung.activity.setting.AtyLabelSetting
import cn.nornefen.yunsung.activity.staff.ActivityStaffEdit
import cn.nornefen.yunsung.activity.stock.ActivityStockDetails
import cn.nornefen.yunsung.activity.vip.AtyVipCharge
import cn.nornefen.yunsung.activity.whole.guest.ActivityGuestDetails
import cn.nornefen.yunsung.activity.whole.guest.ActivityWholeGuestEdit
import cn.nornefen.yunsung.activity.whole.newcount.ActivityNewSelsaNix
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeRecord
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeSaleReBuild
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWholeMoney
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWholeSaleSelectGoods
import cn.nornefen.yunsung.activity.yuncang.ActivityGuest
import cn.nornefen.yunsung.activity.yuncang.ActivityGuestAdd
import cn.nornefen.yunsung.activity.yuncang.ActivityGuestStoreAdd
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeStatistics
import cn.nornefen.yunsung.entity.SortEntity

/**
 * 各页面 PopupWindow 关闭时的统一处理：按 type 找到对应页面，
 * 恢复窗口透明度，个别页面再做少量界面收尾。
 */
class ActivityDismissDispatcher(private val activity: FragmentActivity, private val type: Int) :
        PopupWindow.OnDismissListener {

    /**
     * Runs each time the popup it is registered on is dismissed. It keeps no state beyond the two
     * constructor values, so repeated show and dismiss cycles behave the same.
     */
    override fun onDismiss() {
        // Types 0 to 28 each name one screen class. Any other value, including negatives, falls to
        // the last branch.
        when(type) {
            0 -> {
                // Each local val shadows the activity property with a narrowed type. The as cast
                // throws ClassCastException when the activity passed in is not that class, so a
                // mismatched type number crashes on dismiss rather than being ignored.
                val activity = activity as ActivityFBRManager
                WindowUtil.setWindowAlpha(activity, 1f)
            }
            1 -> {
                val activity = activity as ActivityGroupEdit
                WindowUtil.setWindowAlpha(activity, 1f)
            }
            2 -> {
                // Here the narrowed type matters beyond the alpha call, because the code below
                // reads sortType, writes topSort and looks up cached views through
                // ActivitySortEdit.
                val activity = activity as ActivitySortEdit
                WindowUtil.setWindowAlpha(activity, 1f)
                // sortType is compared as an exact, case-sensitive string. Any other value, for
                // example "subsort", takes the else branch.
                when(activity.sortType) {
                    "TopSort" -> {
                        (activity.findCachedViewById(id.sort_edit_top) as TextView).apply {
                            // For TopSort the parent-category field is disabled and shows the
                            // topper string, and the group field is enabled with its row shown.
                            // This is the reverse of the other three branches, which enable the
                            // parent picker and hide the group row.
                            isEnabled = false
                            text = activity.context.getString(R.string.topper)
                        }
                        (activity.findCachedViewById(id.sort_edit_groupTv) as TextView).isEnabled = true
                        // topSort is replaced with an empty SortEntity, so a parent chosen earlier
                        // is discarded. The other branches leave topSort as it was.
                        activity.topSort = SortEntity()
                        (activity.findCachedViewById(id.sort_edit_range) as TextView).text = activity.context.getString(R.string.topSort)
                        (activity.findCachedViewById(id.sort_edit_group_view) as LinearLayout).visibility = View.VISIBLE
                        // !! throws NullPointerException if the divider view is not found. The as
                        // casts on the other ids fail the same way when their view is missing.
                        activity.findCachedViewById(id.sort_edit_diver)!!.visibility = View.VISIBLE
                    }
                    "SubSort" -> {
                        (activity.findCachedViewById(id.sort_edit_top) as TextView).apply {
                            // SubSort and SecSort are handled identically except for the range
                            // label (subSort versus secSort). Both re-enable the parent picker
                            // with the selectUpSort prompt and hide the group row and divider.
                            isEnabled = true
                            text = activity.context.getString(R.string.selectUpSort)
                        }
                        (activity.findCachedViewById(id.sort_edit_range) as TextView).text = activity.context.getString(R.string.subSort)
                        (activity.findCachedViewById(id.sort_edit_group_view) as LinearLayout).visibility = View.GONE
                        activity.findCachedViewById(id.sort_edit_diver)!!.visibility = View.GONE
                    }
                    "SecSort" -> {
                        (activity.findCachedViewById(id.sort_edit_top) as TextView).apply {
                            isEnabled = true
                            text = activity.context.getString(R.string.selectUpSort)
                        }
                        (activity.findCachedViewById(id.sort_edit_range) as TextView).text = activity.context.getString(R.string.secSort)
                        (activity.findCachedViewById(id.sort_edit_group_view) as LinearLayout).visibility = View.GONE
                        activity.findCachedViewById(id.sort_edit_diver)!!.visibility = View.GONE
                    }
                    else -> {
                        (activity.findCachedViewById(id.sort_edit_range) as TextView).text = "请选择种类等级"
                        (activity.findCachedViewById(id.sort_edit_group_view) as LinearLayout).visibility = View.GONE
                        activity.findCachedViewById(id.sort_edit_diver)!!.visibility = View.GONE
                        (activity.findCachedViewById(id.sort_edit_top) as TextView).apply {
                            // The fallback also re-enables the parent picker. Together with the
                            // hidden group row and divider, the screen matches the SubSort layout,
                            // except that the range field shows a fixed prompt rather than a level
                            // name.
                            isEnabled = true
                            text = activity.context.getString(R.string.selectUpSort)
                        }
                    }
                }
            }
            // Types 3 to 8 only restore alpha on their screen. The cast still checks the
            // activity's class.
            3 -> {
                val activity = activity as ActivityStoreNew
                WindowUtil.setWindowAlpha(activity, 1f)
            }
            4 -> {
                val activity = activity as ActivityUpLoadImage
                WindowUtil.setWindowAlpha(activity, 1f)
            }
            5 -> {
                val activity = activity as AtyLabelPrint
                WindowUtil.setWindowAlpha(activity, 1f)
            }
            6 -> {
                val activity = activity as ActivityShopAccount
                WindowUtil.setWindowAlpha(activity, 1f)
            }
            7 -> {
                val activity = activity as ActivityReturnManager
                WindowUtil.setWindowAlpha(activity, 1f)
            }
            8 -> {
                val activity = activity as AtyInventoryScaleThree
                WindowUtil.setWindowAlpha(activity, 1f)
            }
            9 -> {
                val activity = activity as AtySelectInventory
                WindowUtil.setWindowAlpha(activity, 1f)
                // AtySelectInventory refreshes its key hint and then its title on every dismissal,
                // whether or not anything was chosen in the popup.
                activity.updateKeyHint()
                activity.updateTitle()
            }
            // Types 10 to 25 again only restore alpha, each on the screen class named in its cast.
            10 -> {
                val activity = activity as ActivityAddAccount
                WindowUtil.setWindowAlpha(activity, 1f)
            }
            11 -> {
                val activity = activity as ActivityMyInfo
                WindowUtil.setWindowAlpha(activity, 1f)
            }
            12 -> {
                val activity = activity as ActivityPrintSetting
                WindowUtil.setWindowAlpha(activity, 1f)
            }
            13 -> {
                val activity = activity as ActivitySaleGoods
                WindowUtil.setWindowAlpha(activity, 1f)
            }
            14 -> {
                val activity = activity as ActivitySaleSelectGoods
                WindowUtil.setWindowAlpha(activity, 1f)
            }
            15 -> {
                val activity = activity as AtyLabelSetting
                WindowUtil.setWindowAlpha(activity, 1f)
            }
            16 -> {
                val activity = activity as ActivityStaffEdit
                WindowUtil.setWindowAlpha(activity, 1f)
            }
            17 -> {
                val activity = activity as ActivityStockDetails
                WindowUtil.setWindowAlpha(activity, 1f)
            }
            18 -> {
                val activity = activity as AtyVipCharge
                WindowUtil.setWindowAlpha(activity, 1f)
            }
            19 -> {
                val activity = activity as ActivityGuestDetails
                WindowUtil.setWindowAlpha(activity, 1f)
            }
            20 -> {
                val activity = activity as ActivityWholeGuestEdit
                WindowUtil.setWindowAlpha(activity, 1f)
            }
            21 -> {
                val activity = activity as ActivityNewSelsaNix
                WindowUtil.setWindowAlpha(activity, 1f)
            }
            22 -> {
                val activity = activity as ActivityWholeRecord
                WindowUtil.setWindowAlpha(activity, 1f)
            }
            23 -> {
                val activity = activity as ActivityWholeSaleReBuild
                WindowUtil.setWindowAlpha(activity, 1f)
            }
            24 -> {
                val activity = activity as ActivityWholeMoney
                WindowUtil.setWindowAlpha(activity, 1f)
            }
            25 -> {
                val activity = activity as ActivityWholeSaleSelectGoods
                WindowUtil.setWindowAlpha(activity, 1f)
            }
            26 -> {
                val activity = activity as ActivityGuest
                WindowUtil.setWindowAlpha(activity, 1f)
                // ActivityGuest calls updateSortLabel on every dismissal, after the alpha reset.
                activity.updateSortLabel()
            }
            // Types 27 and 28 only restore alpha.
            27 -> {
                val activity = activity as ActivityGuestAdd
                WindowUtil.setWindowAlpha(activity, 1f)
            }
            28 -> {
                val activity = activity as ActivityGuestStoreAdd
                WindowUtil.setWindowAlpha(activity, 1f)
            }
            else -> {
                // This catch-all branch is not tied to one number. Type 29 and type -1 both arrive
                // here, and both require the activity to be an ActivityWholeStatistics.
                val activity = activity as ActivityWholeStatistics
                WindowUtil.setWindowAlpha(activity, 1f)
            }

        }
    }
}
