/*
 * Turns Handler messages into screen-specific UI actions. The integer kind, fixed at construction,
 * selects one branch, and target is cast to the screen type that branch expects, so a mismatched
 * pair throws ClassCastException. Within a branch, msg.what carries different things: a list
 * position for the adapter-driven cases, a step code for the login flow, or a flag that picks
 * between two UI states. Some branches start activities, some show dialogs or toasts, and some
 * only change view visibility. Every path returns false, so the owning Handler still runs its own
 * handleMessage after this callback.
 */
package app.callback

import app.account.AccountPickListener
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.FragmentHome
import cn.nornefen.yunsung.activity.base.ActivityAddGoodsModeManager
import cn.nornefen.yunsung.activity.base.ActivityBaseInformation
import cn.nornefen.yunsung.activity.base.ActivityGroupManager
import cn.nornefen.yunsung.activity.base.ActivityStoreManager
import cn.nornefen.yunsung.activity.base.ActivityStoreNew
import cn.nornefen.yunsung.activity.base.ActivityStoreTime
import cn.nornefen.yunsung.activity.base.ActivitySupplierManager
import cn.nornefen.yunsung.activity.base.ActivityUpLoadImage
import cn.nornefen.yunsung.activity.base.ActivityVipBirthday
import cn.nornefen.yunsung.activity.base.AtyScanToScan
import cn.nornefen.yunsung.activity.jalvolix.ActivityAutoRecommend
import cn.nornefen.yunsung.activity.jalvolix.ActivityBestSailing
import cn.nornefen.yunsung.activity.jalvolix.ActivitySaleTop
import cn.nornefen.yunsung.activity.bluetooth.ActivityPrintNeedle
import cn.nornefen.yunsung.activity.bluetooth.ActivityPrintSetting
import cn.nornefen.yunsung.activity.bluetooth.AtyLabelPrint
import cn.nornefen.yunsung.activity.bluetooth.PrinterSettingActivity
import cn.nornefen.yunsung.activity.collectionflow.ActivityCollectionFlow
import cn.nornefen.yunsung.activity.collectionflow.ActivityShopAccount
import cn.nornefen.yunsung.activity.collectionflow.ActivityShopAccountNew
import cn.nornefen.yunsung.activity.coupon.ActivityCouponManager
import cn.nornefen.yunsung.activity.goods.ActivityAddGoods
import cn.nornefen.yunsung.activity.goods.ActivityGoodsManager
import cn.nornefen.yunsung.activity.instore.ActivityInStoreManager
import cn.nornefen.yunsung.activity.instore.ActivityReturnManager
import cn.nornefen.yunsung.activity.interactionFind.ActivityInteractionFind
import cn.nornefen.yunsung.activity.inventory.AtyInventoryManager
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleSelectScaleThree
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleSelectScaleTwo
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleThree
import cn.nornefen.yunsung.activity.inventory.AtySelectInventory
import cn.nornefen.yunsung.activity.login.ActivityLogin
import cn.nornefen.yunsung.activity.message.ActivityAdDetails
import cn.nornefen.yunsung.activity.sale.ActivityProfitCount
import cn.nornefen.yunsung.activity.sale.ActivityRetailStoreBillItemDetails
import cn.nornefen.yunsung.activity.sale.ActivitySale
import cn.nornefen.yunsung.activity.sale.ActivitySaleStore
import cn.nornefen.yunsung.activity.setting.AtyLabelSetting
import cn.nornefen.yunsung.activity.staff.ActivityPartnerAdd
import cn.nornefen.yunsung.activity.staff.ActivityRoleManager
import cn.nornefen.yunsung.activity.staff.ActivityStaffEdit
import cn.nornefen.yunsung.activity.staff.ActivityStaffManager
import cn.nornefen.yunsung.activity.stock.ActivityStockManager
import cn.nornefen.yunsung.activity.transfer.ActivityTransferManager
import cn.nornefen.yunsung.activity.vip.ActivityCostPerson
import cn.nornefen.yunsung.activity.vip.ActivityVipManger
import cn.nornefen.yunsung.activity.vip.ActivityVipRangeManager
import cn.nornefen.yunsung.activity.vip.AtyChargeRecord
import cn.nornefen.yunsung.activity.vip.AtyChargeRuler
import cn.nornefen.yunsung.activity.vip.AtyVipCharge
import cn.nornefen.yunsung.activity.vip.AtyVipExchange
import cn.nornefen.yunsung.activity.whole.guest.ActivityGuestComAdd
import cn.nornefen.yunsung.activity.whole.guest.ActivityGuestList
import cn.nornefen.yunsung.activity.whole.guest.ActivityWholeGuestEdit
import cn.nornefen.yunsung.activity.whole.guest.ActivityWholeGuestManager
import cn.nornefen.yunsung.activity.whole.guest.ActivityWholeGuestStore
import cn.nornefen.yunsung.activity.whole.guest.ActivityWholeGuestStoreAddEdit
import cn.nornefen.yunsung.activity.whole.newcount.ActivityNewSelsaNix
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeRecord
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeSaleReBuild
import cn.nornefen.yunsung.activity.yuncang.ActivityGuest
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeInStoreDetails
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeMode
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeModeAddOld
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeModeNew
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeYcSale
import cn.nornefen.yunsung.activity.yuncang.ActivityYBSelectStore
import cn.nornefen.yunsung.activity.yuncang.ActivityYBillImport
import cn.nornefen.yunsung.activity.yuncang.ActivityYunGoodsAdd
import cn.nornefen.yunsung.activity.yuncang.ActivityYunInStoreManager
import cn.nornefen.yunsung.activity.yuncang.FragmentYcWhole
import cn.nornefen.yunsung.activity.yuncang.lowerguest.ActivityWholeLowerScan
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.entity.VipEntity
import app.inventory.listeners.ScaleSelectRunnable
import app.inventory.listeners.ScaleThreeRunnable
import app.inventory.listeners.ScaleThreeVisibilityTask
import app.listeners.WholeInStoreBluetoothListener
import app.listeners.WholeInStoreDetailsCallback
import app.sale.listeners.DetailsRetryListener
import app.sale.listeners.StoreRetryListener
import app.util.AppState
import app.util.TipDialogs
import app.util.ToastUtils
import updater.AppUpdater
import app.vip.listener.ChargeRecordTimeListener
import app.vip.listener.VipChargeBluetoothCallback
import app.wholesale.SaleDeviceCallbacks
import app.wholesale.WholesaleFragment

/** Handler callback shared by many screens; [kind] tells which screen [target] is. */
class MessageHandler(val kind: Int, val target: Any?) : Handler.Callback {

    /**
     * Runs once per delivered message on the thread of the Handler's looper, and returns false on
     * every path, including the early returns, so the message is never reported as fully consumed.
     */
    override fun handleMessage(msg: Message): Boolean {
        // kind picks the branch, and each branch casts target differently; any kind outside 0..27,
        // negatives included, falls to the last branch and is cast to FragmentYcWhole.
        when (kind) {
            // Slides the top banner of an ActivityBase3 out of view and detaches it; msg.what and
            // msg.obj are ignored here.
            0 -> {
                (target as ActivityBase3).let {
                    // Any running animation is cleared before the slide-out starts. The view is
                    // detached once the slide-out ends, and topShown is reset only after removal.
                    it.topView!!.clearAnimation()
                    // The view is captured before the animation starts, so the end callback
                    // removes this exact instance even if topView is reassigned meanwhile.
                    val view = it.topView!!
                    val anim = AnimationUtils.loadAnimation(it.getContext(), R.anim.abc_slide_out_top)
                    anim.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {}
                        override fun onAnimationRepeat(animation: Animation) {}
                        override fun onAnimationEnd(animation: Animation) {
                            // Posting defers the removal to a later run on the view's queue
                            // instead of changing the hierarchy inside the animation callback. The
                            // view is removed from the parent of topLayout, not from its own
                            // parent, so the two are expected to share a container.
                            view.post {
                                (it.topLayout!!.parent as ViewGroup).removeView(view)
                                it.topShown = false
                            }
                        }
                    })
                    view.startAnimation(anim)
                }
            }
            // Home grid click: msg.what is the clicked grid position, and the item's id string
            // chooses which screen to open.
            1 -> {
                (target as FragmentHome).let {
                    // An out-of-range position fails inside the adapter lookup before any id check
                    // happens.
                    val menuId = it.gridAdapter!!.getItem(msg.what).id
                    // A null id opens nothing and falls through to the shared return false at the
                    // end.
                    if (menuId != null) {
                        val intent: Intent
                        // Ids are matched as exact strings, including the negative ones such as
                        // "-530". Any id not listed returns false at once, so nothing is started.
                        when (menuId) {
                            "178" -> intent = Intent(it.context, ActivityShopAccount::class.java)
                            "228" -> intent = Intent(it.context, ActivityCollectionFlow::class.java)
                            "236" -> intent = Intent(it.context, ActivityCouponManager::class.java)
                            "283" -> {
                                // Company users pick a store first. Other users go straight to
                                // import, with their own store passed along.
                                if (AppState.currentUser!!.isCompany) {
                                    intent = Intent(it.context, ActivityYBSelectStore::class.java)
                                } else {
                                    intent = Intent(it.context, ActivityYBillImport::class.java)
                                    val store = AppState.currentUser!!.store
                                    val stname = AppState.currentUser!!.stname
                                    // The store entity is built from the current user's store and
                                    // stname, so ActivityYBillImport receives it under the "st"
                                    // key without a selection step.
                                    intent.putExtra("st", StoreEntity(store, stname))
                                }
                            }
                            "321" -> intent = Intent(it.context, ActivitySaleTop::class.java)
                            "358" -> intent = Intent(it.context, ActivityBestSailing::class.java)
                            "504" -> intent = Intent(it.context, ActivityBaseInformation::class.java)
                            "521" -> intent = Intent(it.context, ActivityInStoreManager::class.java)
                            "522" -> intent = Intent(it.context, ActivityTransferManager::class.java)
                            "523" -> intent = Intent(it.context, AtyInventoryManager::class.java)
                            "525" -> intent = Intent(it.context, ActivityReturnManager::class.java)
                            "526" -> intent = Intent(it.context, ActivityStockManager::class.java)
                            "528" -> intent = Intent(it.context, ActivitySupplierManager::class.java)
                            "529" -> intent = Intent(it.context, ActivityGuest::class.java)
                            "530" -> intent = Intent(it.context, ActivityVipManger::class.java)
                            "534" -> intent = Intent(it.context, ActivityGroupManager::class.java)
                            "560" -> intent = Intent(it.context, ActivityAddGoods::class.java)
                            "563" -> intent = Intent(it.context, ActivitySale::class.java)
                            "564" -> intent = Intent(it.context, ActivityYunInStoreManager::class.java)
                            "565" -> intent = Intent(it.context, ActivityGoodsManager::class.java)
                            "568" -> intent = Intent(it.context, ActivityUpLoadImage::class.java)
                            "576" -> {
                                // The birthday screen opens only when the notify count is
                                // positive. With a count of 0, a toast is shown and the method
                                // returns before startActivity.
                                if (AppState.notify.birthday > 0) {
                                    intent = Intent(it.context, ActivityVipBirthday::class.java)
                                } else {
                                    // The context is nullable, but requireContext throws when the
                                    // fragment is detached, so the message string is only read
                                    // while the fragment is attached.
                                    ToastUtils.showToast(it.context, 1, it.requireContext().getString(R.string.noBirthDay))
                                    return false
                                }
                            }
                            "578" -> intent = Intent(it.context, ActivityStoreTime::class.java)
                            "587" -> intent = Intent(it.context, ActivityAutoRecommend::class.java)
                            "590" -> {
                                // Same screen as id "534", but with a "type" extra of 1; "595" and
                                // "596" follow the same pattern for their screens.
                                intent = Intent(it.context, ActivityGroupManager::class.java)
                                intent.putExtra("type", 1)
                            }
                            "595" -> {
                                intent = Intent(it.context, ActivityVipBirthday::class.java)
                                intent.putExtra("type", 1)
                            }
                            "596" -> {
                                // Fully qualified because a different ActivitySale, from the sale
                                // package, is already imported for id "563". Id "668" opens this
                                // same class without the "type" extra.
                                intent = Intent(it.context, cn.nornefen.yunsung.activity.whole.wholesale.ActivitySale::class.java)
                                intent.putExtra("type", 1)
                            }
                            "597" -> intent = Intent(it.context, ActivityWholeYcSale::class.java)
                            "604" -> intent = Intent(it.context, ActivityProfitCount::class.java)
                            "646" -> intent = Intent(it.context, ActivityWholeGuestManager::class.java)
                            "647" -> intent = Intent(it.context, ActivityGuestComAdd::class.java)
                            "668" -> intent = Intent(it.context, cn.nornefen.yunsung.activity.whole.wholesale.ActivitySale::class.java)
                            "670" -> intent = Intent(it.context, ActivityWholeRecord::class.java)
                            "672" -> intent = Intent(it.context, ActivityNewSelsaNix::class.java)
                            "680" -> intent = Intent(it.context, ActivityAddGoodsModeManager::class.java)
                            "685" -> intent = Intent(it.context, ActivityStaffManager::class.java)
                            "686" -> intent = Intent(it.context, ActivityRoleManager::class.java)
                            "687" -> intent = Intent(it.context, ActivityStoreManager::class.java)
                            "698" -> intent = Intent(it.context, ActivityWholeLowerScan::class.java)
                            "701" -> intent = Intent(it.context, ActivityWholeModeNew::class.java)
                            "727" -> intent = Intent(it.context, ActivityVipRangeManager::class.java)
                            "733" -> intent = Intent(it.context, AtyChargeRuler::class.java)
                            "752" -> intent = Intent(it.context, AtyVipCharge::class.java)
                            "753" -> intent = Intent(it.context, AtyChargeRecord::class.java)
                            "888" -> {
                                // Ids "888" and "999" share PrinterSettingActivity and differ only
                                // in the "data" extra: 1 for "888", 0 for "999".
                                intent = Intent(it.context, PrinterSettingActivity::class.java)
                                intent.putExtra("data", 1)
                            }
                            "999" -> {
                                intent = Intent(it.context, PrinterSettingActivity::class.java)
                                intent.putExtra("data", 0)
                            }
                            "-530" -> intent = Intent(it.context, ActivityCostPerson::class.java)
                            "-531" -> intent = Intent(it.context, AtyScanToScan::class.java)
                            "-532" -> intent = Intent(it.context, AtyLabelSetting::class.java)
                            "-534" -> intent = Intent(it.context, AtyVipExchange::class.java)
                            "-643" -> intent = Intent(it.context, ActivityPrintSetting::class.java)
                            "-644" -> intent = Intent(it.context, ActivityNewSelsaNix::class.java)
                            "-645" -> intent = Intent(it.context, ActivityWholeMode::class.java)
                            "-646" -> intent = Intent(it.context, ActivityInteractionFind::class.java)
                            "-648" -> intent = Intent(it.context, ActivityPrintNeedle::class.java)
                            "-650" -> intent = Intent(it.context, ActivityAutoRecommend::class.java)
                            else -> return false
                        }
                        // Reached only when some branch above assigned intent. Every branch that
                        // does not assign it returns before this line, which is why the compiler
                        // accepts a val with no initialiser.
                        it.startActivity(intent)
                    }
                }
            }
            // Store list click: msg.what indexes the adapter's stores, and that entity is handed
            // to the edit screen.
            2 -> {
                (target as ActivityStoreManager).let {
                    // The cast to StoreEntity assumes every element of stores is one; any other
                    // element type throws here.
                    val param = it.storeAdapter!!.stores[msg.what] as StoreEntity
                    val intent = Intent(it.getContext(), ActivityStoreNew::class.java)
                    intent.putExtra("data", param)
                    // Request code 112 is the same one used by the staff and guest edit branches,
                    // so each screen's onActivityResult tells results apart by its own context.
                    it.startActivityForResult(intent, 112)
                }
            }
            // Image upload finished: msg.what of 1 is treated as success, and any other value
            // shows the size-limit toast first.
            3 -> {
                (target as ActivityUpLoadImage).let {
                    if (msg.what != 1) {
                        ToastUtils.showToast(it.getContext(), 2, "图片大小不能大于1M")
                    }
                    // The loading dialog is dismissed in both outcomes, so it never stays up after
                    // an upload message arrives.
                    it.dismissLoadingDialog()
                }
            }
            // Label printing screen: msg.what 1, 2 and 3 pick the action, and any other value does
            // nothing.
            4 -> {
                (target as AtyLabelPrint).also {
                    // 1 shows the bottom panel, 2 closes the soft keyboard, and 3 stops printing.
                    when (msg.what) {
                        1 -> {
                            (it.findCachedViewById(id.lp_bottomView) as LinearLayout).visibility = View.VISIBLE
                        }
                        2 -> {
                            // The check matters because toggleKeyboard would open the keyboard if
                            // it were already hidden.
                            if (it.keyboardVisible) {
                                it.toggleKeyboard()
                            }
                        }
                        3 -> {
                            it.stopPrinting()
                        }
                    }
                }
            }
            // Only hides the soft keyboard on ActivityShopAccountNew; the message contents are
            // ignored.
            5 -> {
                org.xutils.db.table.AppHelpers.hidePageSoftInput(target as ActivityShopAccountNew)
            }
            // Kinds 6, 7 and 8 share one pattern: only msg.what == 1 acts, and it posts a
            // screen-specific runnable with argument 0 through runOnUiThread.
            6 -> {
                (target as AtyInventoryScaleSelectScaleThree).also {
                    // Any msg.what other than 1 is ignored for this scale-selection screen.
                    if (msg.what == 1) {
                        it.runOnUiThread(ScaleThreeVisibilityTask(it, 0))
                    }
                }
            }
            // The same flag check as kind 6, but posting ScaleSelectRunnable for
            // AtyInventoryScaleSelectScaleTwo.
            7 -> {
                (target as AtyInventoryScaleSelectScaleTwo).also {
                    if (msg.what == 1) {
                        it.runOnUiThread(ScaleSelectRunnable(it, 0))
                    }
                }
            }
            // The same flag check again, posting ScaleThreeRunnable for AtyInventoryScaleThree.
            8 -> {
                (target as AtyInventoryScaleThree).also {
                    if (msg.what == 1) {
                        it.runOnUiThread(ScaleThreeRunnable(it, 0))
                    }
                }
            }
            9 -> {
                target as AtySelectInventory
                throw NullPointerException()
            }
            // Login screen progress flow. msg.what 1 opens the progress dialog, 2 updates it, 8
            // closes it and shows the update prompt, and 16 only closes it.
            10 -> {
                (target as ActivityLogin).also {
                    when (msg.what) {
                        1 -> {
                            it.showLoadingDialog2()
                        }
                        2 -> {
                            // msg.obj must be a boxed Int for step 2, or the cast throws.
                            val progress = msg.obj as Int
                            val dialog = it.loadingDialog5!!
                            // Only the upper bound is clamped. A progress of 130 is shown as 100,
                            // and 40 is passed through unchanged.
                            if (progress > 100) {
                                dialog.updateProgress(100)
                            } else {
                                dialog.updateProgress(msg.obj as Int)
                            }
                        }
                        8 -> {
                            it.dismissLoadingDialog2()
                            // For step 8, msg.obj must be a String, which goes to
                            // AppUpdater.showUpdate together with an AccountPickListener for this
                            // activity.
                            AppUpdater.showUpdate(it, msg.obj as String, AccountPickListener(it))
                        }
                        // Closes the dialog without showing anything else, so the flow can end
                        // without the update prompt.
                        16 -> {
                            it.dismissLoadingDialog2()
                        }
                    }
                }
            }
            // Ad pager repositioning: msg.what 1 jumps to the second-to-last page, and any other
            // value jumps to page 1.
            11 -> {
                (target as ActivityAdDetails).also {
                    val pager: ViewPager
                    val item: Int
                    if (msg.what == 1) {
                        pager = it.findCachedViewById(id.dialog_ad_vp) as ViewPager
                        // With five fragments this targets index 3. With fewer than two fragments
                        // the index is negative, and the pager's own bounds handling decides the
                        // result.
                        item = it.fragments.size - 2
                    } else {
                        pager = it.findCachedViewById(id.dialog_ad_vp) as ViewPager
                        item = 1
                    }
                    // smoothScroll is false, so the page switch happens immediately with no scroll
                    // animation.
                    pager.setCurrentItem(item, false)
                    // The adapter is notified after the jump, so it refreshes its pages at the new
                    // current index.
                    it.pagerAdapter!!.notifyDataSetChanged()
                }
            }
            // Kinds 12, 13, 17, 19 and 24 each show the same retry confirm text with a cancel
            // label, differing only in the screen and the listener that handles the choice.
            12 -> {
                (target as ActivityRetailStoreBillItemDetails).also {
                    // DetailsRetryListener gets the activity, so the confirm choice acts on this
                    // bill-details screen.
                    TipDialogs.showCustomConfirm(it.getContext(), "请靠近或打开蓝牙打印机，再重试", "取消", DetailsRetryListener(it))
                }
            }
            13 -> {
                (target as ActivitySaleStore).also {
                    TipDialogs.showCustomConfirm(it.getContext(), "请靠近或打开蓝牙打印机，再重试", "取消", StoreRetryListener(it))
                }
            }
            // Only makes the confirm button of the partner-add screen visible; the message
            // contents are ignored.
            14 -> {
                (target as ActivityPartnerAdd).also {
                    (it.findCachedViewById(id.staffAdd_sure) as TextView).visibility = View.VISIBLE
                }
            }
            // The same flow as kind 3 for the staff edit screen: a non-1 what shows the size
            // toast, and the dialog is always dismissed.
            15 -> {
                (target as ActivityStaffEdit).let {
                    if (msg.what != 1) {
                        ToastUtils.showToast(it.getContext(), 2, "图片大小不能大于1M")
                    }
                    it.dismissLoadingDialog()
                }
            }
            // Staff list click: msg.what indexes the adapter items, and the chosen VipEntity is
            // passed to the staff edit screen for a result.
            16 -> {
                (target as ActivityStaffManager).let {
                    // Each item is cast to VipEntity, so any other element type throws here.
                    val param = it.staffAdapter!!.items[msg.what] as VipEntity
                    val intent = Intent(it.getContext(), ActivityStaffEdit::class.java)
                    intent.putExtra("data", param)
                    it.startActivityForResult(intent, 112)
                }
            }
            // Retry confirm for the charge-record screen, answered by ChargeRecordTimeListener.
            17 -> {
                (target as AtyChargeRecord).also {
                    TipDialogs.showCustomConfirm(it.getContext(), "请靠近或打开蓝牙打印机，再重试", "取消", ChargeRecordTimeListener(it))
                }
            }
            // Only msg.what == 1 reloads the first page of the charge rules; any other value is
            // ignored.
            18 -> {
                (target as AtyChargeRuler).also {
                    if (msg.what == 1) {
                        it.reloadFirstPage()
                    }
                }
            }
            // Retry confirm for the VIP charge screen, answered by VipChargeBluetoothCallback.
            19 -> {
                (target as AtyVipCharge).also {
                    TipDialogs.showCustomConfirm(it.getContext(), "请靠近或打开蓝牙打印机，再重试", "取消", VipChargeBluetoothCallback(it))
                }
            }
            // Guest list click: the item at position msg.what goes to the edit screen under the
            // "gs" key.
            20 -> {
                (target as ActivityGuestList).also {
                    val intent = Intent(it.getContext(), ActivityWholeGuestEdit::class.java)
                    // The item is passed as-is with no cast, so its declared type must be
                    // something Intent.putExtra accepts.
                    intent.putExtra("gs", it.adapter!!.items[msg.what])
                    it.startActivityForResult(intent, 112)
                }
            }
            // Guest-store click: the clicked item goes under "data", and the screen's supplier
            // goes under "gs".
            21 -> {
                (target as ActivityWholeGuestStore).also {
                    val intent = Intent(it.getContext(), ActivityWholeGuestStoreAddEdit::class.java)
                    intent.putExtra("data", it.adapter!!.items[msg.what])
                    // "gs" here carries the supplier, while in kind 20 the same key carries the
                    // clicked guest, so the receiving screens read it differently.
                    intent.putExtra("gs", it.supplier)
                    it.startActivityForResult(intent, 112)
                }
            }
            // Only msg.what == 1 triggers a count broadcast; any other value does nothing.
            22 -> {
                (target as ActivityNewSelsaNix).also {
                    if (msg.what == 1) {
                        // The current dateRangeIndex is read at message time, so the broadcast
                        // reflects whatever range is selected when the message arrives.
                        it.sendCountBroadcast(it.dateRangeIndex, 35)
                    }
                }
            }
            // Wholesale search panel: msg.what 3 closes the search panel, and any other value
            // resets the panel and shows the type bar.
            23 -> {
                (target as ActivityWholeSaleReBuild).also {
                    // For 3 the search text is cleared, the search view hidden and the keyboard
                    // closed, and the bottom bar and type view are left as they are.
                    if (msg.what == 3) {
                        (it.findCachedViewById(id.item_search_et) as EditText).setText("")
                        (it.findCachedViewById(id.fragmentWhole_search_View) as RelativeLayout).visibility = View.GONE
                        org.xutils.db.table.AppHelpers.hidePageSoftInput(it)
                    } else {
                        (it.findCachedViewById(id.item_search_add) as TextView).visibility = View.GONE
                        (it.findCachedViewById(id.item_search_et) as EditText).setText("")
                        (it.findCachedViewById(id.fragmentWhole_bottomView) as LinearLayout).visibility =
                                if (msg.what == 0) View.VISIBLE else View.GONE
                        (it.findCachedViewById(id.fragmentWhole_search_View) as RelativeLayout).visibility = View.GONE
                        (it.findCachedViewById(id.fragmentWhole_typeView) as LinearLayout).visibility = View.VISIBLE
                    }
                }
            }
            // Retry confirm for WholesaleFragment. it.context may be null when the fragment is
            // detached, and it is passed on unchanged to showCustomConfirm.
            24 -> {
                (target as WholesaleFragment).also {
                    TipDialogs.showCustomConfirm(it.context, "请靠近或打开蓝牙打印机，再重试", "取消", SaleDeviceCallbacks(it))
                }
            }
            // In-store details: msg.what 1 asks about setting up a print template, 2 shows the
            // retry prompt, and any other value returns false with no dialog.
            25 -> {
                (target as ActivityWholeInStoreDetails).also {
                    // The defaults are the retry text and the plain cancel label. Only case 1
                    // overrides both.
                    var tip = "请靠近或打开蓝牙打印机，再重试"
                    var cancel = "取消"
                    val context: Context?
                    val listener: TipDialogs.TipDialogListener
                    // context and listener are vals assigned in each branch; the else returns, so
                    // they are always set before the dialog call below.
                    when (msg.what) {
                        1 -> {
                            context = it.getContext()
                            listener = WholeInStoreDetailsCallback(it)
                            // Case 1 swaps in the template question and a cancel-printing label,
                            // and pairs them with WholeInStoreDetailsCallback.
                            tip = "还没设置默认打印模板，是否去设置？"
                            cancel = "取消打印"
                        }
                        // Case 2 keeps the default retry text and pairs it with
                        // WholeInStoreBluetoothListener.
                        2 -> {
                            context = it.getContext()
                            listener = WholeInStoreBluetoothListener(it)
                        }
                        else -> return false
                    }
                    TipDialogs.showCustomConfirm(context, tip, cancel, listener)
                }
            }
            // Only msg.what == 1 dismisses the loading dialog, so a different value leaves it
            // showing.
            26 -> {
                (target as ActivityWholeModeAddOld).also {
                    if (msg.what == 1) {
                        it.dismissLoadingDialog()
                    }
                }
            }
            // The same pattern as kind 26, calling dismissLoading on ActivityYunGoodsAdd.
            27 -> {
                (target as ActivityYunGoodsAdd).also {
                    if (msg.what == 1) {
                        it.dismissLoading()
                    }
                }
            }
            else -> {
                (target as FragmentYcWhole).also {
                    if (msg.what == 3) {
                        org.xutils.db.table.AppHelpers.hidePageSoftInput(it.activity!!)
                    } else {
                        (it.findCachedViewById(id.fragmentWhole_bottomView) as LinearLayout).visibility =
                                if (msg.what == 0) View.VISIBLE else View.GONE
                        (it.findCachedViewById(id.fragmentWhole_search_View) as RelativeLayout).visibility = View.GONE
                    }
                }
            }
        }
        // Shared exit for every branch that did not return earlier. false lets the Handler's own
        // handleMessage run next.
        return false
    }
}
