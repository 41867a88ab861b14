/*
 * Turns a tap on a home-menu entry into navigation: the entry's string id picks a target activity,
 * sometimes with an extra that selects a mode, and the fragment starts it. Two ids first check
 * shared state in AppState: one shows a toast and stops when there are no birthdays, and the other
 * picks one of two screens depending on whether the current user is a company. Ids without a
 * branch lead to no navigation.
 */
package app.callback

import android.content.Intent
import app.util.AppState
import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.AppGroupAdapter
import cn.nornefen.yunsung.activity.base.ActivityAddGoodsModeManager
import cn.nornefen.yunsung.activity.base.ActivityBaseInformation
import cn.nornefen.yunsung.activity.base.ActivityGroupManager
import cn.nornefen.yunsung.activity.base.ActivityStoreManager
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
import cn.nornefen.yunsung.activity.bluetooth.PrinterSettingActivity
import cn.nornefen.yunsung.activity.collectionflow.ActivityCollectionFlow
import cn.nornefen.yunsung.activity.collectionflow.ActivityShopAccount
import cn.nornefen.yunsung.activity.coupon.ActivityCouponManager
import cn.nornefen.yunsung.activity.goods.ActivityAddGoods
import cn.nornefen.yunsung.activity.goods.ActivityGoodsManager
import cn.nornefen.yunsung.activity.instore.ActivityInStoreManager
import cn.nornefen.yunsung.activity.instore.ActivityReturnManager
import cn.nornefen.yunsung.activity.interactionFind.ActivityInteractionFind
import cn.nornefen.yunsung.activity.inventory.AtyInventoryManager
import cn.nornefen.yunsung.activity.sale.ActivityProfitCount
import cn.nornefen.yunsung.activity.sale.ActivitySale
import cn.nornefen.yunsung.activity.setting.AtyLabelSetting
import cn.nornefen.yunsung.activity.staff.ActivityRoleManager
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
import cn.nornefen.yunsung.activity.whole.guest.ActivityWholeGuestManager
import cn.nornefen.yunsung.activity.whole.newcount.ActivityNewSelsaNix
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeRecord
import cn.nornefen.yunsung.activity.yuncang.ActivityGuest
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeMode
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeModeNew
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeYcSale
import cn.nornefen.yunsung.activity.yuncang.ActivityYBSelectStore
import cn.nornefen.yunsung.activity.yuncang.ActivityYBillImport
import cn.nornefen.yunsung.activity.yuncang.ActivityYunInStoreManager
import cn.nornefen.yunsung.activity.yuncang.lowerguest.ActivityWholeLowerScan
import cn.nornefen.yunsung.entity.AppSetting
import cn.nornefen.yunsung.entity.StoreEntity

/**
 * The fragment supplies both the context for building intents and the startActivity call, so every
 * screen is launched from that fragment.
 */
class HomeMenuClickListener(private val fragment: MessageFragment) : AppGroupAdapter.AppClickListener {

    /**
     * Several ids reach the same screen and differ only by an extra: "590" and "534" both open the
     * group manager, with type 1 only for "590"; "596" and "668" both open the wholesale
     * ActivitySale, with type 1 only for "596"; "888" and "999" open printer settings with data 1
     * and 0. Others are plain aliases, such as "587" and "-650", or "672" and "-644".
     */
    override fun onAppClick(setting: AppSetting) {
        // Fragment.context is null while the fragment is not attached, and it is passed as is to
        // each Intent constructor.
        val ctx = fragment.context
        // The when is an expression that yields the intent to launch or null, and a branch that
        // must not launch leaves with return instead. Matching is on exact strings, so "-530" is a
        // separate key from "530". The wholesale ActivitySale is written fully qualified because
        // the imported sale.ActivitySale has the same simple name.
        val intent = when (setting.id) {
            "504" -> Intent(ctx, ActivityBaseInformation::class.java)
            "529" -> Intent(ctx, ActivityGuest::class.java)
            "528" -> Intent(ctx, ActivitySupplierManager::class.java)
            "530" -> Intent(ctx, ActivityVipManger::class.java)
            "-534" -> Intent(ctx, AtyVipExchange::class.java)
            "-530" -> Intent(ctx, ActivityCostPerson::class.java)
            "-531" -> Intent(ctx, AtyScanToScan::class.java)
            "-532" -> Intent(ctx, AtyLabelSetting::class.java)
            "563" -> Intent(ctx, ActivitySale::class.java)
            "525" -> Intent(ctx, ActivityReturnManager::class.java)
            "597" -> Intent(ctx, ActivityWholeYcSale::class.java)
            "522" -> Intent(ctx, ActivityTransferManager::class.java)
            "523" -> Intent(ctx, AtyInventoryManager::class.java)
            "521" -> Intent(ctx, ActivityInStoreManager::class.java)
            "526" -> Intent(ctx, ActivityStockManager::class.java)
            "564" -> Intent(ctx, ActivityYunInStoreManager::class.java)
            "596" -> Intent(ctx, cn.nornefen.yunsung.activity.whole.wholesale.ActivitySale::class.java).apply { putExtra("type", 1) }

            "565" -> Intent(ctx, ActivityGoodsManager::class.java)
            "560" -> Intent(ctx, ActivityAddGoods::class.java)
            "578" -> Intent(ctx, ActivityStoreTime::class.java)
            "590" -> Intent(ctx, ActivityGroupManager::class.java).apply { putExtra("type", 1) }
            "534" -> Intent(ctx, ActivityGroupManager::class.java)
            "680" -> Intent(ctx, ActivityAddGoodsModeManager::class.java)
            "-650" -> Intent(ctx, ActivityAutoRecommend::class.java)
            "587" -> Intent(ctx, ActivityAutoRecommend::class.java)
            "687" -> Intent(ctx, ActivityStoreManager::class.java)
            "358" -> Intent(ctx, ActivityBestSailing::class.java)
            "321" -> Intent(ctx, ActivitySaleTop::class.java)

            "685" -> Intent(ctx, ActivityStaffManager::class.java)
            "686" -> Intent(ctx, ActivityRoleManager::class.java)

            "604" -> Intent(ctx, ActivityProfitCount::class.java)

            "698" -> Intent(ctx, ActivityWholeLowerScan::class.java)
            "701" -> Intent(ctx, ActivityWholeModeNew::class.java)

            "672" -> Intent(ctx, ActivityNewSelsaNix::class.java)
            "236" -> Intent(ctx, ActivityCouponManager::class.java)
            "670" -> Intent(ctx, ActivityWholeRecord::class.java)

            "568" -> Intent(ctx, ActivityUpLoadImage::class.java)
            "727" -> Intent(ctx, ActivityVipRangeManager::class.java)
            "595" -> Intent(ctx, ActivityVipBirthday::class.java).apply { putExtra("type", 1) }
            "576" -> {
                // Entry "576" opens the birthday screen only when the birthday count in
                // AppState.notify is above zero; with a count of 0 the user gets a toast instead.
                // Entry "595" opens the same screen every time, but with type 1.
                if (AppState.notify.birthday > 0) {
                    Intent(ctx, ActivityVipBirthday::class.java)
                } else {
                    // The context is dereferenced with !! here, so this branch needs an attached
                    // fragment; the message comes from the noBirthDay string resource.
                    ToastUtils.showToast(ctx, 1, ctx!!.getString(R.string.noBirthDay))
                    // Returns from onAppClick itself, so no intent is produced and nothing is
                    // started.
                    return
                }
            }

            "228" -> Intent(ctx, ActivityCollectionFlow::class.java)
            "178" -> Intent(ctx, ActivityShopAccount::class.java)

            "668" -> Intent(ctx, cn.nornefen.yunsung.activity.whole.wholesale.ActivitySale::class.java)
            "646" -> Intent(ctx, ActivityWholeGuestManager::class.java)
            "647" -> Intent(ctx, ActivityGuestComAdd::class.java)

            "733" -> Intent(ctx, AtyChargeRuler::class.java)
            "752" -> Intent(ctx, AtyVipCharge::class.java)
            "753" -> Intent(ctx, AtyChargeRecord::class.java)

            "-645" -> Intent(ctx, ActivityWholeMode::class.java)
            "-644" -> Intent(ctx, ActivityNewSelsaNix::class.java)

            "-643" -> Intent(ctx, ActivityPrintSetting::class.java)
            "888" -> Intent(ctx, PrinterSettingActivity::class.java).apply { putExtra("data", 1) }
            "999" -> Intent(ctx, PrinterSettingActivity::class.java).apply { putExtra("data", 0) }

            "-646" -> Intent(ctx, ActivityInteractionFind::class.java)

            "-648" -> Intent(ctx, ActivityPrintNeedle::class.java)

            "283" -> {
                // Company accounts go to a store picker first, while any other user imports
                // straight into their own store; currentUser must be set, since !! throws on null.
                if (AppState.currentUser!!.isCompany) {
                    Intent(ctx, ActivityYBSelectStore::class.java)
                } else {
                    Intent(ctx, ActivityYBillImport::class.java).apply {
                        // The extra "st" carries a StoreEntity built from the current user's store
                        // and stname, so the import screen gets the store without the picker step.
                        putExtra("st", StoreEntity(AppState.currentUser!!.store, AppState.currentUser!!.stname))
                    }
                }
            }

            else -> null
        }
        // A non-null intent is started from the fragment and the method returns; a null one, from
        // an id with no branch, falls through without any navigation.
        intent?.let {
            fragment.startActivity(it)
            return
        }
        AppState.gson
    }
}
