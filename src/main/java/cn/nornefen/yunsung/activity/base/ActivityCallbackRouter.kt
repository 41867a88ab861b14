/*
 * Sends events from several screens through one object. It acts as the refresh, swipe-menu,
 * toggle, menu-click, activity-result and gesture-pattern callback. `callbackId` picks the branch
 * in `onRefresh`, `onToggle`, `onItemClick` and `onCreateMenu`, and each branch casts `host` to
 * one screen type. If the id does not match the host's real class, the cast throws
 * `ClassCastException`. `onPatternComplete` and `onActivityResult` ignore the id and always cast
 * to one fixed screen. All state lives on the host: the branches read and write its fields
 * (`priceMode`, `page`, `inStoreEntity`, `bluetoothDevice`, `gesturePwd`, `repeatInput`,
 * `tryCount`) and use its `handler`, so later callbacks on that host see these values.
 */
package cn.nornefen.yunsung.activity.base

import android.content.Context
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.fragment.app.FragmentActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R as ViewR
import cn.nornefen.yunsung.activity.collectionflow.ActivityShopAccount
import cn.nornefen.yunsung.activity.collectionflow.ActivityShopAccountNew
import cn.nornefen.yunsung.activity.coupon.ActivityCouponManager
import cn.nornefen.yunsung.activity.goods.ActivityAddGoods
import cn.nornefen.yunsung.activity.goods.ActivityGoodsManager
import cn.nornefen.yunsung.activity.instore.ActivityInStoreManager
import cn.nornefen.yunsung.activity.inventory.AtyInventoryManager
import cn.nornefen.yunsung.activity.message.ActivityMessageList
import cn.nornefen.yunsung.activity.my.ActivitySafeSetting
import cn.nornefen.yunsung.activity.sale.ActivitySaleStore
import cn.nornefen.yunsung.activity.staff.ActivityRoleManager
import cn.nornefen.yunsung.activity.staff.ActivityStaffEdit
import cn.nornefen.yunsung.activity.staff.ActivityStaffManager
import cn.nornefen.yunsung.activity.stock.ActivityStockManager
import cn.nornefen.yunsung.activity.vip.AtyChargeRuler
import cn.nornefen.yunsung.activity.vip.AtyChargeRulerAdd
import cn.nornefen.yunsung.activity.whole.guest.ActivityGuestList
import cn.nornefen.yunsung.activity.whole.guest.ActivityWholeGuestManager
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWholeBillManager
import cn.nornefen.yunsung.activity.yuncang.ActivityGuest
import cn.nornefen.yunsung.activity.yuncang.ActivityGuestStore
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeModeAdd
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeModeAddOld
import cn.nornefen.yunsung.views.GesturesSView
import cn.nornefen.yunsung.views.MyView
import com.zcw.togglebutton.MyToggleButton
import graphics.ColorUtil
import app.labelprint.PairedDeviceStore
import org.xutils.http.RequestParams
import org.xutils.x
import request.GoodsDeleteCallback
import app.request.GoodsUtils
import app.util.AppPrefs
import app.util.AppState
import app.util.TipDialogs
import app.util.ToastUtils
import app.shopaccount.ShopAccountSaveCallback
import com.yanzhenjie.recyclerview.SwipeMenu
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import unnamed.CommonUtils
import app.vip.listener.RulerDeleteCallback
import app.wholesale.BillDetailCallback
import app.wholesale.BillManagerCallback
import app.wholesale.WholeBillCallback
import app.wholesale.WholeBillPrintCallback
import app.wholesale.WholeBillPrintCallbackB

/**
 * Shared callback for several activities; [callbackId] selects which host activity handles the event.
 */
class ActivityCallbackRouter(
    val host: FragmentActivity,
    val callbackId: Int
) : SwipeRefreshLayout.OnRefreshListener,
    SwipeMenuCreator,
    MyToggleButton.OnToggleChanged,
    OnItemMenuClickListener,
    ActivityResultCallback<ActivityResult>,
    MyView.PatternListener {

    /**
     * Handles pull-to-refresh for ids 0, 1, 3, 4 and 23. Every other id falls to the else branch,
     * which assumes the host is an `ActivityGuestStore`.
     */
    override fun onRefresh() {
        when (callbackId) {
            0 -> {
                (host as ActivityBrandManager).apply { loadBrands(true, false) }
            }
            1 -> {
                (host as ActivitySizeManager).apply {
                    // The search box is emptied before reloading, so after a refresh the field no
                    // longer shows an old keyword.
                    findViewById<EditText>(ViewR.id.item_search_et).setText("")
                    loadSizes(true, false)
                }
            }
            3 -> {
                (host as ActivityStoreTime).apply { fetchStores(true) }
            }
            4 -> {
                (host as ActivitySupplierManager).apply { fetchSuppliers(true) }
            }
            23 -> {
                (host as ActivityWholeGuestManager).apply { loadStats(true) }
            }
            else -> {
                (host as ActivityGuestStore).apply { loadStores(true) }
            }
        }
    }

    /**
     * Ids 5, 8, 16, 28 and the else branch all save the toggle as a crop setting for the signed-in
     * account. Only id 18 does something else. The double `!!` throws if no user is signed in or
     * the user has no account.
     */
    override fun onToggle(b: Boolean) {
        when (callbackId) {
            5 -> {
                (host as ActivityUpLoadImage).apply {
                    // The flag is stored per account, so each account that signs in on this device
                    // keeps its own crop setting.
                    AppPrefs.saveCropEnabled(context, AppState.currentUser!!.account!!, b)
                }
            }
            8 -> {
                (host as ActivityAddGoods).apply {
                    AppPrefs.saveCropEnabled(context, AppState.currentUser!!.account!!, b)
                }
            }
            16 -> {
                (host as ActivityStaffEdit).apply {
                    AppPrefs.saveCropEnabled(context, AppState.currentUser!!.account!!, b)
                }
            }
            18 -> {
                (host as ActivityStockManager).apply {
                    // Toggling on stores "A" and colours both fields orange, and toggling off
                    // stores "B" with blue. Text colour and priceMode always change together.
                    priceMode = if (b) {
                        findViewById<EditText>(ViewR.id.sm_pa).setTextColor(ColorUtil.getColor(R.color.colorOrange, context))
                        findViewById<EditText>(ViewR.id.sm_pb).setTextColor(ColorUtil.getColor(R.color.colorOrange, context))
                        "A"
                    } else {
                        findViewById<EditText>(ViewR.id.sm_pa).setTextColor(ColorUtil.getColor(R.color.colorBlue, context))
                        findViewById<EditText>(ViewR.id.sm_pb).setTextColor(ColorUtil.getColor(R.color.colorBlue, context))
                        "B"
                    }
                }
            }
            28 -> {
                (host as ActivityWholeModeAdd).apply {
                    AppPrefs.saveCropEnabled(context, AppState.currentUser!!.account!!, b)
                }
            }
            else -> {
                (host as ActivityWholeModeAddOld).apply {
                    AppPrefs.saveCropEnabled(context, AppState.currentUser!!.account!!, b)
                }
            }
        }
    }

    /**
     * `pos` is the row that was swiped. `menuBridge.position` is which button inside that row's
     * menu was tapped. Permission is checked against string codes held by the current user through
     * `CommonUtils.containsSplit`.
     */
    override fun onItemClick(menuBridge: SwipeMenuBridge, pos: Int) {
        when (callbackId) {
            2 -> {
                val directShopManager = (host as ActivityStoreManager)
                directShopManager.apply {
                    // Every branch closes the swipe menu first, whether or not the user has
                    // permission.
                    menuBridge.closeMenu()
                    if (CommonUtils.containsSplit(AppState.currentUser, "697")) {
                        // Passes the row index as the message `what`, 200 ms later, so the host's
                        // handler decides what to do with that row.
                        handler.sendEmptyMessageDelayed(pos, 200L)
                    } else {
                        ToastUtils.showToast(context, 2, context.getString(R.string.noPermission))
                    }
                }
            }
            6 -> {
                (host as ActivityShopAccount).apply {
                    menuBridge.closeMenu()
                    // The row is read before the button and permission checks, so a null
                    // `listAdapter` or an out-of-range `pos` fails even when nothing would be
                    // done.
                    val data = listAdapter!!.list[pos]
                    // Button 0 opens the edit screen and button 1 deletes. Each needs its own
                    // permission code, and any other button position does nothing.
                    when (menuBridge.position) {
                        0 -> {
                            if (CommonUtils.containsSplit(AppState.currentUser, "642")) {
                                Intent(context, ActivityShopAccountNew::class.java).apply {
                                    putExtra("data", data)
                                    // The account is passed under "data" and the screen is started
                                    // with request code 112. The host handles the result.
                                    startActivityForResult(this, 112)
                                }
                            } else {
                                ToastUtils.showToast(this.context, 2, "没有权限")
                            }
                        }
                        1 -> {
                            if (CommonUtils.containsSplit(AppState.currentUser, "643")) {
                                // The delete request carries only the company and the account id.
                                // `ShopAccountSaveCallback` receives the server's answer with the
                                // host.
                                val params = RequestParams(AppState.storeaccountDelUrl)
                                params.addBodyParameter("company", AppState.currentUser!!.company.toString())
                                params.addBodyParameter("id", data.id.toString())
                                x.http().post(params, ShopAccountSaveCallback(this))
                            } else {
                                ToastUtils.showToast(this.context, 2, "没有权限")
                            }
                        }
                    }
                }
            }
            9 -> {
                val goodsManager = (host as ActivityGoodsManager)
                goodsManager.apply {
                    menuBridge.closeMenu()
                    if (CommonUtils.containsSplit(AppState.currentUser, "673")) {
                        // Unlike branch 6, this branch reads the row only after the permission
                        // check passes.
                        val data = adapter!!.list[pos]
                        val params = RequestParams(AppState.commodityDelUrl)
                        params.addBodyParameter("id", data.id.toString())
                        params.addBodyParameter("com", AppState.currentUser!!.company.toString())
                        x.http().post(params, GoodsDeleteCallback(goodsManager))
                    } else {
                        ToastUtils.showResultToast(context, 10, 0, "没有操作权限")
                    }
                }
            }
            20 -> {
                val rulerManager = (host as AtyChargeRuler)
                rulerManager.apply {
                    menuBridge.closeMenu()
                    // The row is read before the permission check, so a bad index fails even for
                    // users without permission.
                    val data = adapter!!.items[pos]
                    if (CommonUtils.containsSplit(AppState.currentUser, "735")) {
                        when (menuBridge.position) {
                            0 -> {
                                // A rule with a nonzero `cnt` can be neither deleted nor edited.
                                // For example, `cnt` = 2 shows the "in use" toast for both
                                // buttons.
                                if (data.cnt == 0) {
                                    val params = RequestParams(AppState.mchargeDelUrl)
                                    // `%d` formats the company and id as plain decimal numbers for
                                    // the request body.
                                    params.addBodyParameter("com", String.format("%d", AppState.currentUser!!.company))
                                    params.addBodyParameter("id", String.format("%d", data.id))
                                    x.http().post(params, RulerDeleteCallback(rulerManager))
                                } else {
                                    ToastUtils.showToast(context, 2, "充值规则已被使用，不可删除")
                                }
                            }
                            1 -> {
                                if (data.cnt == 0) {
                                    Intent(context, AtyChargeRulerAdd::class.java).apply {
                                        putExtra("data", data)
                                        startActivityForResult(this, 112)
                                    }
                                } else {
                                    ToastUtils.showToast(context, 2, "充值规则已被使用，不可编辑")
                                }
                            }
                        }
                    } else {
                        ToastUtils.showResultToast(context, 10, 0, "没有操作权限")
                    }
                }
            }
            21 -> {
                (host as ActivityGuestList).apply {
                    menuBridge.closeMenu()
                    // Same pattern as branch 2: the row index goes to the host's handler as the
                    // message `what`, here after 400 ms, and there is no permission check.
                    handler.sendEmptyMessageDelayed(pos, 400L)
                }
            }
            else -> {
                // Any id not handled above, including ids used only by other callbacks, reaches
                // this branch and is cast to `ActivityWholeBillManager`.
                val inStoreManager = (host as ActivityWholeBillManager)
                inStoreManager.apply {
                    menuBridge.closeMenu()
                    when (menuBridge.position) {
                        0 -> {
                            val item = billAdapter!!.entities[pos]
                            val params = RequestParams(AppState.wholeDelUrl)
                            // Deleting a bill sends only its id as "wid". `BillManagerCallback`
                            // handles the answer.
                            params.addParameter("wid", item.id.toString())
                            x.http().post(params, BillManagerCallback(this))
                        }
                        1 -> {
                            // The chosen bill is kept on the host, because the printing steps that
                            // follow read it from there rather than from `pos`.
                            inStoreEntity = billAdapter!!.entities[pos]
                            val address = AppPrefs.getPrintAddress(context)
                            // Print checks run in order. An empty saved address asks the user to
                            // set a printer. An address not among the paired devices asks them to
                            // pick one again. A found printer with default mode 0 asks for a
                            // template. Otherwise the bill's details are fetched for printing.
                            if (address != "") {
                                // The saved address is matched against the paired devices. If none
                                // match, `bluetoothDevice` becomes null, which leads to the
                                // matching-error dialog.
                                this.bluetoothDevice = PairedDeviceStore.getPairedDevices().firstOrNull { it.address == address }
                                if (this.bluetoothDevice != null) {
                                    if (AppPrefs.getDefaultMode(this) == 0) {
                                        TipDialogs.showCustomConfirm(context, "没检测到默认打印模板，是否去设置？", "取消打印", WholeBillCallback(this))
                                    } else {
                                        val params = RequestParams(AppState.wholeDetailUrl)
                                        // The company is added through `GoodsUtils` under the key
                                        // "company", and "wid" carries the id of the stored bill.
                                        GoodsUtils.addCompanyParam(AppState.currentUser, params, "company")
                                        params.addBodyParameter("wid", inStoreEntity!!.id.toString())
                                        x.http().post(params, BillDetailCallback(this))
                                    }
                                    // Returning here skips the matching-error dialog below, which
                                    // only runs when no paired device had the saved address.
                                    return
                                }
                                TipDialogs.showCustomConfirm(context, "匹配设备出现异常，是否前往重新设置?", "取消", WholeBillPrintCallbackB(this))
                            } else {
                                TipDialogs.showCustomConfirm(context, "还没设置默认打印机，是否前去设置？", "取消", WholeBillPrintCallback(this))
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets a gesture password in two rounds. The first pattern is accepted when it has more than
     * three characters. The next pattern must equal it, and only then is it saved and the screen
     * closed. Five wrong repeats send the user back to the first round.
     */
    override fun onPatternComplete(string: String) {
        (host as ActivitySafeSetting).apply {
            if (repeatInput) {
                if (gesturePwd == string) {
                    findViewById<TextView>(ViewR.id.safe_setting_tip).also {
                        it.text = context.getString(R.string.setGesSuccess)
                        it.setTextColor(ColorUtil.getColor(R.color.colorEnd6, context))
                    }
                    // The pattern is saved in the private "yunsungges" preferences under the
                    // account name. The gesture flag is then set for the account and the screen is
                    // left.
                    context.getSharedPreferences("yunsungges", Context.MODE_PRIVATE).edit()
                        .putString(CommonUtils.getAccountName(AppState.currentUser), gesturePwd).apply()
                    ToastUtils.showResultToast(context, 10, 1, context.getString(R.string.changeGesSuccess))
                    AppPrefs.saveGestureFlag(context, AppState.currentUser!!.account!!, true)
                    onBackPressed()
                } else {
                    // The count rises before the check, so mismatches 1 to 4 show the "wrong" tip
                    // and the fifth resets everything.
                    tryCount++
                    if (tryCount >= 5) {
                        // Clearing `repeatInput` and `tryCount` means the next pattern is taken as
                        // a new first entry. The old `gesturePwd` is then overwritten once a long
                        // enough pattern arrives.
                        repeatInput = false
                        tryCount = 0
                        findViewById<TextView>(ViewR.id.safe_setting_tip).also {
                            it.text = context.getString(R.string.maxWrongTime)
                            it.setTextColor(ColorUtil.getColor(R.color.colorRedP, context))
                        }
                        // The drawing view and the small preview are both cleared, so no trace of
                        // the rejected first pattern stays on screen.
                        findViewById<MyView>(ViewR.id.safe_setting_mView).reset()
                        findViewById<GesturesSView>(ViewR.id.safe_setting_gs).setChecked("")
                    } else {
                        findViewById<TextView>(ViewR.id.safe_setting_tip).also {
                            it.text = context.getString(R.string.wrongGes)
                            it.setTextColor(ColorUtil.getColor(R.color.colorRed, context))
                        }
                    }
                }
            } else {
                // More than three means at least four characters. For example, "1235" is accepted
                // and "123" gets the "too short" tip.
                if (string.length > 3) {
                    gesturePwd = string
                    repeatInput = true
                    findViewById<TextView>(ViewR.id.safe_setting_tip).also {
                        it.text = context.getString(R.string.reInputGes)
                        it.setTextColor(ColorUtil.getColor(R.color.colorEnd, context))
                    }
                    // The preview shows the accepted first pattern while the user repeats it.
                    findViewById<GesturesSView>(ViewR.id.safe_setting_gs).setChecked(gesturePwd)
                } else {
                    findViewById<TextView>(ViewR.id.safe_setting_tip).also {
                        it.text = context.getString(R.string.litterGes)
                        it.setTextColor(ColorUtil.getColor(R.color.colorRed, context))
                    }
                }
            }
        }
    }

    /**
     * In the swipe-menu library's order, `creator1` is the left menu and `creator2` the right menu
     * of the row at `position`. Only id 7 adds a left item.
     */
    override fun onCreateMenu(creator1: SwipeMenu, creator2: SwipeMenu, position: Int) {
        when (callbackId) {
            7 -> {
                (host as ActivityCouponManager).apply {
                    // A width of -1 stretches the item to fill its menu, and the height is in
                    // pixels. The weights 3 and 1 belong to items on different sides.
                    val deleteCoupon = SwipeMenuItem(context).apply {
                        setText("编辑")
                        setWidth(-1)
                        setHeight(150)
                        setWeight(3)
                        setTextSize(27)
                        setBackgroundColor(ColorUtil.getColor(R.color.colorBg, context))
                        setTextColor(ColorUtil.getColor(R.color.colorBrown, context))
                    }
                    val openingCoupon = SwipeMenuItem(context).apply {
                        setText("领取详情")
                        setWidth(-1)
                        setHeight(150)
                        setWeight(1)
                        setTextSize(27)
                        setBackgroundColor(ColorUtil.getColor(R.color.colorBg, context))
                        setTextColor(ColorUtil.getColor(R.color.colorEnd, context))
                    }
                    // "编辑" goes into the right menu and "领取详情" into the left.
                    creator2.addMenuItem(deleteCoupon)
                    creator1.addMenuItem(openingCoupon)
                }
            }
            11 -> {
                (host as AtyInventoryManager).apply {
                    val inventory = SwipeMenuItem(context).apply {
                        setText("删除")
                        setWidth(-1)
                        // The height of 200 is raw pixels, so it is not scaled for screen density,
                        // unlike the ids that multiply by `displayMetrics.density`.
                        setHeight(200)
                        setWeight(1)
                        setTextSize(16)
                        setBackgroundColor(ColorUtil.getColor(R.color.colorRed, context))
                        setTextColor(ColorUtil.getColor(R.color.colorWhite, context))
                    }
                    creator2.addMenuItem(inventory)
                }
            }
            12 -> {
                (host as ActivityMessageList).apply {
                    val messageList = SwipeMenuItem(context).apply {
                        setText("删除")
                        setWidth(-1)
                        setHeight(200)
                        setWeight(1)
                        setTextSize(16)
                        setBackgroundColor(ColorUtil.getColor(R.color.colorRed, context))
                        setTextColor(ColorUtil.getColor(R.color.colorWhite, context))
                    }
                    creator2.addMenuItem(messageList)
                }
            }
            14 -> {
                (host as ActivitySaleStore).apply {
                    creator2.addMenuItem(SwipeMenuItem(context).apply {
                        setText("打印")
                        // Sizes are given in dp and turned into pixels. At density 2.0, this gives
                        // 110 × 2 = 220 px wide and 70 × 2 = 140 px high, truncated by `toInt()`.
                        setWidth((110 * displayMetrics.density).toInt())
                        setHeight((70 * displayMetrics.density).toInt())
                        setWeight(1)
                        setTextSize(20)
                        setBackground(ColorUtil.getDrawable(R.drawable.shape_corner_blue, context))
                        setTextColor(ColorUtil.getColor(R.color.colorWhite, context))
                    })
                }
            }
            15 -> {
                val roleManager = (host as ActivityRoleManager)
                roleManager.apply {
                    val deleteRole = SwipeMenuItem(context).apply {
                        setText("删除")
                        // At density 3.0, this gives a 165 × 150 px button.
                        setWidth((55 * displayMetrics.density).toInt())
                        setHeight((50 * displayMetrics.density).toInt())
                        setTextSize(16)
                        setBackground(resources.getDrawable(R.color.colorRed))
                        setTextColor(ColorUtil.getColor(R.color.selector_white_light, context))
                    }
                    creator2.addMenuItem(deleteRole)
                }
            }
            17 -> {
                val staffManager = host as ActivityStaffManager
                staffManager.apply {
                    val editStaff = SwipeMenuItem(context).apply {
                        setText("编辑")
                        setWidth((62 * displayMetrics.density).toInt())
                        setHeight((40 * displayMetrics.density).toInt())
                        setTextSize(16)
                        setBackground(resources.getDrawable(R.drawable.shape_corner_blue))
                        setTextColor(ColorUtil.getColor(R.color.selector_white_light, context))
                    }
                    creator2.addMenuItem(editStaff)
                }
            }
            // Id 22 and the else branch build the same single right-side "编辑" item. Neither sets a
            // background.
            22 -> {
                (host as ActivityGuest).apply {
                    val editGuest = SwipeMenuItem(context).apply {
                        setText("编辑")
                        setWidth(-1)
                        setHeight(160)
                        setWeight(1)
                        setTextSize(20)
                        setTextColor(ColorUtil.getColor(R.color.selector_blue_light, context))
                    }
                    creator2.addMenuItem(editGuest)
                }
            }
            else -> {
                (host as ActivityGuest).apply {
                    val editGuest = SwipeMenuItem(context).apply {
                        setText("编辑")
                        setWidth(-1)
                        setHeight(160)
                        setWeight(1)
                        setTextSize(20)
                        setTextColor(ColorUtil.getColor(R.color.selector_blue_light, context))
                    }
                    creator2.addMenuItem(editGuest)
                }
            }
        }
    }

    /**
     * Handles the result of the screen launched through the host's activity-result registration.
     * Only result code 1 triggers a reload, and every other code leaves the list unchanged.
     */
    override fun onActivityResult(result: ActivityResult) {
        (host as ActivityInStoreManager).apply {
            if (result.resultCode == 1) {
                // Resetting `page` to 0 makes the reload fetch from the first page, so the list is
                // rebuilt rather than appended to.
                page = 0
                loadInStoreList(false, false)
            }
        }
    }
}
