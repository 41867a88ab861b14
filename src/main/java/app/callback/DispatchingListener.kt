/*
 * Routes callbacks from swipe menus, toggle switches and pull-to-refresh to a screen chosen at
 * construction. In every override, actionId picks a branch, and target is cast to the screen type
 * that branch expects. onCreateMenu builds the swipe buttons, onItemClick acts on a tapped button,
 * onToggle stores or applies a switch state, and onRefresh reloads a list. An id not named in a
 * method falls to that method's else branch, so its cast decides whether the call works. A target
 * of another type throws ClassCastException at the cast.
 */
package app.callback

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.base.ActivityAddGoodsModeManager
import cn.nornefen.yunsung.activity.base.ActivityColorManager
import cn.nornefen.yunsung.activity.base.ActivityFBRManager
import cn.nornefen.yunsung.activity.base.ActivityGroupManager
import cn.nornefen.yunsung.activity.base.ActivitySelectSortAll
import cn.nornefen.yunsung.activity.base.ActivitySizeGroupManager
import cn.nornefen.yunsung.activity.base.ActivityStoreManager
import cn.nornefen.yunsung.activity.collectionflow.ActivityShopAccount
import cn.nornefen.yunsung.activity.coupon.ActivityCouponManager
import cn.nornefen.yunsung.activity.coupon.ActivityNewCoupon
import cn.nornefen.yunsung.activity.message.ActivityMessageList
import cn.nornefen.yunsung.activity.my.ActivityMySetting
import cn.nornefen.yunsung.activity.my.ActivitySafe
import cn.nornefen.yunsung.activity.my.ActivitySafeSetting
import cn.nornefen.yunsung.activity.sale.ActivitySaleStore
import cn.nornefen.yunsung.activity.setting.AtyLabelSetting
import cn.nornefen.yunsung.activity.staff.ActivityStaffManager
import cn.nornefen.yunsung.activity.whole.guest.ActivityGuestList
import cn.nornefen.yunsung.activity.whole.guest.ActivityWholeGuestEdit
import cn.nornefen.yunsung.activity.whole.guest.ActivityWholeGuestList
import cn.nornefen.yunsung.activity.whole.guest.ActivityWholeGuestStore
import cn.nornefen.yunsung.activity.whole.guest.FragmentWholeGuestDetailsHome
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWholeBillManager
import cn.nornefen.yunsung.activity.yuncang.ActivityGuest
import cn.nornefen.yunsung.activity.yuncang.ActivityGuestAdd
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeMode
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeModeAdd
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeStatisticsStore
import cn.nornefen.yunsung.views.DragGridView

import com.zcw.togglebutton.MyToggleButton

import java.util.Timer
import java.util.TimerTask

import org.xutils.http.RequestParams
import org.xutils.x

import app.listeners.WholeModeSaveCallback2
import app.listeners.WholeModeTimerTask

import app.sale.listeners.PrinterResetConfirmListener
import app.sale.listeners.PrinterSetupConfirmListener

import app.message.callbacks.MessageClearCallback
import app.labelprint.PairedDeviceStore
import app.util.AppState
import app.util.AppPrefs
import app.util.TipDialogs
import app.util.ToastUtils
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenu
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import graphics.ColorUtil
import unnamed.CommonUtils

/**
 * Holds only the two constructor values and never changes them, so one instance can safely serve
 * every listener role it is registered for with the same id and target.
 */
class DispatchingListener(
    val actionId: Int,
    val target: Any
) : DragGridView.OnItemChangeListener, SwipeMenuCreator,
    SwipeRefreshLayout.OnRefreshListener, OnItemMenuClickListener,
    MyToggleButton.OnToggleChanged {

    /**
     * Buttons are added only to menu, never to leftMenu. The order of addMenuItem calls sets their
     * left-to-right order and the position that onItemClick later receives through the bridge.
     */
    override fun onCreateMenu(leftMenu: SwipeMenu?, menu: SwipeMenu, position: Int) {
        when (actionId) {
            1 -> {
                val activity = target as ActivityAddGoodsModeManager
                val item = SwipeMenuItem(activity.context).apply {
                    setText("删除")
                    // -1 equals ViewGroup.LayoutParams.MATCH_PARENT, so the button fills the row's
                    // height, while its width is a fixed 150 px.
                    setHeight(-1)
                    setWidth(150)
                    setWeight(1)
                    setTextSize(16)
                    setBackgroundColor(ColorUtil.getColor(R.color.colorRed, activity.context))
                    setTextColor(ColorUtil.getColor(R.color.colorWhite, activity.context))
                }
                val item2 = SwipeMenuItem(activity.context).apply {
                    setText("编辑")
                    setHeight(-1)
                    setWidth(150)
                    setWeight(1)
                    setTextSize(16)
                    setBackgroundColor(ColorUtil.getColor(R.color.colorBg3, activity.context))
                    setTextColor(ColorUtil.getColor(R.color.colorLight, activity.context))
                }
                val item3 = SwipeMenuItem(activity.context).apply {
                    setText("设为默认")
                    setHeight(-1)
                    setWidth(150)
                    setWeight(1)
                    setTextSize(16)
                    setBackgroundColor(ColorUtil.getColor(R.color.colorBrown, activity.context))
                    setTextColor(ColorUtil.getColor(R.color.colorWhite, activity.context))
                }
                // Items are added in a different order than they were built: delete at position 0,
                // set default at 1 and edit at 2.
                menu.addMenuItem(item)
                menu.addMenuItem(item3)
                menu.addMenuItem(item2)
            }

            // A single red delete button, 200 px wide instead of the 150 px used for id 1.
            4 -> {
                val activity = target as ActivityGroupManager
                val item = SwipeMenuItem(activity.context).apply {
                    setText("删除")
                    setHeight(-1)
                    setWidth(200)
                    setWeight(1)
                    setTextSize(16)
                    setBackgroundColor(ColorUtil.getColor(R.color.colorRed, activity.context))
                    setTextColor(ColorUtil.getColor(R.color.colorWhite, activity.context))
                }
                menu.addMenuItem(item)
            }

            // Sizes here scale with screen density rather than using a fixed pixel width and
            // matching the row height.
            18 -> {
                val activity = target as ActivityGuestList
                val item = SwipeMenuItem(activity.context).apply {
                    setText("编辑")
                    // The product is truncated after multiplying. At density 2.75 this gives 192,
                    // and at 1.5 it gives 105.
                    setHeight((activity.metrics.density * 70).toInt())
                    // 50 × 2.75 = 137.5, which truncates to 137, and at density 1.5 the result is
                    // 75.
                    setWidth((activity.metrics.density * 50).toInt())
                    setTextSize(16)
                    // A rounded drawable is used as the background instead of a flat colour,
                    // unlike the fixed-size branches.
                    setBackground(activity.resources.getDrawable(R.drawable.shape_cornor_gray))
                    setTextColor(ColorUtil.getColor(R.color.selector_blue_light, activity.context))
                }
                menu.addMenuItem(item)
            }

            21 -> {
                val activity = target as ActivityWholeGuestStore
                val item = SwipeMenuItem(activity.context).apply {
                    setText("编辑")
                    // At density 2.75, 145 gives 398 (398.75 truncated) and 90 gives 247 (247.5
                    // truncated).
                    setHeight((activity.metrics.density * 145).toInt())
                    setWidth((activity.metrics.density * 90).toInt())
                    setTextSize(16)
                    setBackground(activity.resources.getDrawable(R.drawable.shape_cornor_gray))
                    setTextColor(ColorUtil.getColor(R.color.selector_blue_light, activity.context))
                }
                menu.addMenuItem(item)
            }

            7 -> {
                val activity = target as ActivityStoreManager
                // Height depends on orientation. At density 2, landscape gives 166 and portrait
                // gives 220, while the width stays 70 dp-scaled in both.
                val adjustedSize = if (activity.landscape) (activity.metrics.density * 83).toInt() else (activity.metrics.density * 110).toInt()
                val exchangeable = SwipeMenuItem(activity.context).apply {
                    setText("编辑")
                    setHeight(adjustedSize)
                    setWidth((activity.metrics.density * 70).toInt())
                    setTextSize(16)
                    setBackground(activity.resources.getDrawable(R.drawable.shape_corner_blue))
                    setTextColor(ColorUtil.getColor(R.color.selector_white_light, activity.context))
                }
                menu.addMenuItem(exchangeable)
            }

            // Two buttons: edit is added first at position 0 and delete second at position 1.
            9 -> {
                val activity = target as ActivityShopAccount
                val item = SwipeMenuItem(activity.context).apply {
                    setText("编辑")
                    setHeight(-1)
                    setWidth(200)
                    setWeight(1)
                    setTextSize(16)
                    setBackgroundColor(ColorUtil.getColor(R.color.colorBlue, activity.context))
                    setTextColor(ColorUtil.getColor(R.color.colorWhite, activity.context))
                }
                menu.addMenuItem(item)
                val item2 = SwipeMenuItem(activity.context).apply {
                    setText("删除")
                    setHeight(-1)
                    setWidth(200)
                    setWeight(1)
                    setTextSize(16)
                    setBackgroundColor(ColorUtil.getColor(R.color.colorRed, activity.context))
                    setTextColor(ColorUtil.getColor(R.color.colorWhite, activity.context))
                }
                menu.addMenuItem(item2)
            }

            else -> {
                // Reached by every id other than 1, 4, 18, 21, 7 and 9, which includes ids that
                // other methods handle. Delete lands at position 0 and print at position 1.
                val activity = target as ActivityWholeBillManager
                val item = SwipeMenuItem(activity.context).apply {
                    setText("删除")
                    setHeight(-1)
                    setWidth(200)
                    setWeight(1)
                    setTextSize(16)
                    setBackgroundColor(ColorUtil.getColor(R.color.colorRed, activity.context))
                    setTextColor(ColorUtil.getColor(R.color.colorWhite, activity.context))
                }
                val item2 = SwipeMenuItem(activity.context).apply {
                    setText("打印")
                    setHeight(-1)
                    setWidth(200)
                    setWeight(1)
                    setTextSize(16)
                    setBackgroundColor(ColorUtil.getColor(R.color.colorBg3, activity.context))
                    setTextColor(ColorUtil.getColor(R.color.colorLight, activity.context))
                }
                menu.addMenuItem(item)
                menu.addMenuItem(item2)
            }
        }
    }

    /**
     * i is the adapter position of the swiped row. Branches that call menu!! throw
     * NullPointerException when the bridge is null.
     */
    override fun onItemClick(menu: SwipeMenuBridge?, i: Int) {
        when (actionId) {
            10 -> {
                val activity = target as ActivityCouponManager
                // The coupon is read from the adapter before the direction check, so an
                // out-of-range i throws even when the editor would not open.
                val entity = activity.mAdapter!!.vouchers[i]
                // The editor opens only when direction is -1, but closeMenu() runs either way.
                if (menu!!.direction == -1) {
                    val intent = Intent(activity.context, ActivityNewCoupon::class.java)
                    intent.putExtra("data", entity)
                    // Request code 112 lets the coupon screen's result be told apart in the
                    // activity's onActivityResult.
                    activity.startActivityForResult(intent, 112)
                }
                menu.closeMenu()
            }

            11 -> {
                val activity = target as ActivityMessageList
                // The menu closes before the entry is read or the request is sent, so it shuts
                // even if the lookup throws afterwards.
                menu!!.closeMenu()
                val entity = activity.adapter!!.list[i]
                val params = RequestParams(AppState.clearMessageUrl)
                // The message id is sent as its string form under the body key "id".
                params.addBodyParameter("id", entity.msgid.toString())
                // The request is asynchronous. menu.closeMenu() has already run, and MessageClearCallback
                // gets the outcome.
                x.http().post(params, MessageClearCallback(activity))
            }

            14 -> {
                val activity = target as ActivitySaleStore
                // Closing first means the row is no longer open while a print starts or a dialog
                // appears.
                menu!!.closeMenu()
                // storeId is set before the printer checks, so it holds the swiped bill whichever
                // path follows. A null id throws here.
                activity.storeId = activity.adapter!!.records[i].id!!
                // The saved default printer address is read on each tap, so changes made in
                // settings take effect on the next swipe.
                val printerAddress = AppPrefs.getDefaultPrinter(activity.context)
                if (printerAddress != "") {
                    // look up the saved printer among the paired devices
                    activity.printerDevice = PairedDeviceStore.getPairedDevices().firstOrNull { it.address == printerAddress }
                    if (activity.printerDevice != null) {
                        // The return ends the branch, so the reset dialog below is shown only when
                        // no paired device matched.
                        activity.startPrint()
                        return
                    }
                    // A saved address with no matching device leads to the reset dialog, while the
                    // else path covers the case where no default printer is saved.
                    TipDialogs.showConfirmDialog(activity.context, "匹配设备出现异常，是否前往重新设置?", "取消", PrinterResetConfirmListener(activity))
                } else {
                    TipDialogs.showConfirmDialog(activity.context, "还没设置默认打印机，是否前去设置？", "取消", PrinterSetupConfirmListener(activity))
                }
            }

            16 -> {
                val activity = target as ActivityStaffManager
                menu!!.closeMenu()
                // The edit goes ahead only when containsSplit finds "690" for the current user;
                // otherwise only a toast is shown.
                if (CommonUtils.containsSplit(AppState.currentUser, "690")) {
                    // The row position travels as the message's what value and is handled 200 ms
                    // later by the activity's handler, after the menu has had time to close.
                    activity.handler.sendEmptyMessageDelayed(i, 200L)
                } else {
                    ToastUtils.showToast(activity.context, 2, "没有编辑权限")
                }
            }

            20 -> {
                val activity = target as ActivityWholeGuestList
                // The guest entity is passed under "gs", and the editor returns under request code
                // 112.
                val intent4 = Intent(activity.context, ActivityWholeGuestEdit::class.java)
                // This branch never touches menu, so a null menu does not fail here, and closeMenu() is
                // not called.
                intent4.putExtra("gs", activity.adapter!!.entities[i])
                activity.startActivityForResult(intent4, 112)
            }

            24 -> {
                val activity = target as ActivityGuest
                menu!!.closeMenu()
                // The entry is read after the menu closes, so a bad index throws with the menu
                // already shut.
                val entity = activity.mAdapter!!.items[i]
                val intent = Intent(activity.context, ActivityGuestAdd::class.java)
                intent.putExtra("data", entity)
                activity.startActivityForResult(intent, 112)
            }

            else -> {
                val activity = target as ActivityWholeMode
                // Both adapter and datas are force-unwrapped, and the row is read before the
                // button position is checked, so a null list throws on every tap.
                val datas = activity.adapter!!.datas!![i]
                // position selects the action: 0 needs permission "683", and 1 needs "684". Any other
                // value does nothing beyond the timer below.
                when (menu!!.position) {
                    0 -> {
                        if (CommonUtils.containsSplit(AppState.currentUser, "683")) {
                            val intent8 = Intent(activity.context, ActivityWholeModeAdd::class.java)
                            intent8.putExtra("data", datas)
                            // Request code 111 separates this edit result from the 112 used by
                            // other screens.
                            activity.startActivityForResult(intent8, 111)
                        } else {
                            ToastUtils.showToast(activity.context, 2, activity.context.getString(R.string.noPermission))
                        }
                    }
                    1 -> {
                        if (CommonUtils.containsSplit(AppState.currentUser, "684")) {
                            // The loading dialog opens before the asynchronous post, and
                            // WholeModeSaveCallback2 receives both the activity and the deleted
                            // row to handle the reply.
                            activity.showLoadingDialog()
                            val params = RequestParams(AppState.retailDeletePrintTemplateUrl)
                            params.addBodyParameter("Id", datas.id.toString())
                            // currentUser!! throws when no user is set, but only after the loading
                            // dialog is already showing.
                            params.addBodyParameter("Company", AppState.currentUser!!.company.toString())
                            x.http().post(
                                params, WholeModeSaveCallback2(activity, datas)
                            )
                        } else {
                            ToastUtils.showToast(activity.context, 2, activity.context.getString(R.string.noPermission))
                        }
                    }
                }
                // This is scheduled on every path, including denied permission and unmatched c.
                // Each call creates a new Timer, and the task runs on that Timer's own thread
                // after 600 ms. The Timer is cancelled once the task has run.
                val timer = Timer()
                // The task captures the bridge now and uses it only when the timer fires.
                val task = WholeModeTimerTask(activity, menu)
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        try {
                            task.run()
                        } finally {
                            // Cancelling in finally ends the timer thread even when the task
                            // throws, so no timer threads pile up across taps.
                            timer.cancel()
                        }
                    }
                }, 600L)
            }
        }
    }

    /**
     * What z changes depends on actionId. Ids other than 12 and 13 set printEnabled on AtyLabelSetting.
     */
    override fun onToggle(z: Boolean) {
        // z is the switch's new state, and each branch acts on it at once with no confirmation.
        when (actionId) {
            12 -> {
                val activity = target as ActivityMySetting
                // Mode 0 is Context.MODE_PRIVATE. apply() updates the in-memory preferences at
                // once, so broadcast receivers in this process read the new value even though the
                // disk write is still pending.
                activity.context.getSharedPreferences("yunsung", 0).edit().putBoolean("floatButton", z).apply()
                // A bare broadcast with action "floatButton" tells listeners to re-read the flag.
                activity.sendBroadcast(Intent("floatButton"))
            }

            13 -> {
                val activity = target as ActivitySafe
                if (z) {
                    // With no stored gesture for the account, the setup screen opens with isChange
                    // false, and on this path the flag is not saved and the section stays hidden.
                    if (AppPrefs.getGesture(activity.context, AppState.currentUser!!.account!!).length == 0) {
                        val intent = Intent(activity.context, ActivitySafeSetting::class.java)
                        intent.putExtra("isChange", false)
                        activity.startActivity(intent)
                    } else {
                        // A gesture already exists, so turning the switch on just shows its
                        // settings section and saves the flag as true.
                        activity.findViewById<LinearLayout>(id.safe_setting).visibility = View.VISIBLE
                        AppPrefs.saveGestureFlag(activity.context, AppState.currentUser!!.account!!, true)
                    }
                } else {
                    // Turning the switch off hides the section and saves false, but the stored
                    // gesture itself is left untouched.
                    activity.findViewById<LinearLayout>(id.safe_setting).visibility = View.GONE
                    AppPrefs.saveGestureFlag(activity.context, AppState.currentUser!!.account!!, false)
                }
            }

            else -> {
                val activity = target as AtyLabelSetting
                // Only the field is set, so any effect on printing depends on how AtyLabelSetting
                // reads printEnabled later.
                activity.printEnabled = z
            }
        }
    }

    override fun onRefresh() {
        when (actionId) {
            2 -> {
                val activity = target as ActivityColorManager
                // The search box is emptied before the reload starts, so the refreshed list and
                // the search field stay consistent.
                activity.findViewById<EditText>(id.item_search_et).setText("")
                activity.loadColors(true, false)
            }

            3 -> {
                val activity = target as ActivityFBRManager
                activity.requestFabrics(true, false)
            }

            5 -> {
                val activity = target as ActivitySelectSortAll
                activity.loadGroups(true)
            }

            6 -> {
                val activity = target as ActivitySizeGroupManager
                activity.findViewById<EditText>(id.item_search_et).setText("")
                activity.loadSizeGroups(true, false)
            }

            22 -> {
                val activity = target as FragmentWholeGuestDetailsHome
                // target is cast to a fragment rather than an activity, so this listener also
                // serves fragment screens.
                activity.loadData(true, false)
            }

            else -> {
                // Reached by every id other than 2, 3, 5, 6 and 22.
                val activity = target as ActivityWholeStatisticsStore
                activity.loadData(true)
            }
        }
    }

}
