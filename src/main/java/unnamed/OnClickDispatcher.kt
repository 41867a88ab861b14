/*
 * Routes clicks from many screens and adapters through one View.OnClickListener. The constructor
 * fixes an integer type and a target, and onClick casts target to the class that type expects and
 * runs that screen's action. Many branches just close the screen, dismiss a dialog, refresh a list
 * or forward to a listener. A few do more: rewriting stored label definitions, sending the
 * add-account request, or choosing between printing and a printer prompt. The creator must pair
 * type and target correctly, since a mismatch fails with ClassCastException on click, and any type
 * outside 0 to 28 falls into the AtyRetailCountOther reload.
 */
package unnamed

import app.account.AddAccountSubmitCallback
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase
import cn.nornefen.yunsung.activity.ActivityGesSign
import cn.nornefen.yunsung.activity.ActivityTools
import cn.nornefen.yunsung.activity.ActivityWebView
import cn.nornefen.yunsung.activity.adapter.InStoreAdapter
import cn.nornefen.yunsung.activity.adapter.InStoreAdapter4
import cn.nornefen.yunsung.activity.base.ActivityBaseInformation
import cn.nornefen.yunsung.activity.base.ActivityColorEdit
import cn.nornefen.yunsung.activity.base.ActivityGroupEdit
import cn.nornefen.yunsung.activity.base.ActivitySelectBrand
import cn.nornefen.yunsung.activity.base.ActivitySelectFBR
import cn.nornefen.yunsung.activity.base.ActivitySelectGroup
import cn.nornefen.yunsung.activity.base.ActivitySelectStore
import cn.nornefen.yunsung.activity.base.ActivitySelectSupplier
import cn.nornefen.yunsung.activity.base.ActivitySizeEdit
import cn.nornefen.yunsung.activity.base.ActivityStoreTime
import cn.nornefen.yunsung.activity.base.ActivityVipGroup
import cn.nornefen.yunsung.activity.bluetooth.AtyDefine
import cn.nornefen.yunsung.activity.coupon.ActivitySelectStores
import cn.nornefen.yunsung.activity.login.ActivityAddAccount
import cn.nornefen.yunsung.activity.login.ActivityLoginBottom
import cn.nornefen.yunsung.activity.message.ActivityMessageList
import cn.nornefen.yunsung.activity.my.ActivityChangePWD
import cn.nornefen.yunsung.activity.my.ActivityMyNickName
import cn.nornefen.yunsung.activity.my.ActivityUpdate
import cn.nornefen.yunsung.activity.my.AtyPrintSetting
import cn.nornefen.yunsung.activity.sale.ActivityRetailStoreBillItemDetails
import cn.nornefen.yunsung.activity.sale.AtyRetailCountOther
import cn.nornefen.yunsung.views.MyApplication
import app.jalvolix.ui.BestSaleFragment
import app.labelprint.LabelDefineDbHelper
import app.labelprint.PairedDeviceStore
import app.sale.listeners.PrinterSetupConfirmListener
import app.sale.listeners.PrinterResetConfirmListener
import org.xutils.common.util.MD5
import org.xutils.http.RequestParams
import org.xutils.x
import app.util.AppPrefs
import app.util.AppState
import app.util.TipDialogs
import app.util.ToastUtils
import goods.stock.GoodsStockAdapter

/**
 * Click listener shared by several screens and adapters; [type] selects the action run on [target].
 */
class OnClickDispatcher(@JvmField val type: Int, @JvmField val target: Any) : View.OnClickListener {
    /**
     * v is ignored, so the action depends only on type and target. Each branch casts target with
     * as, and the resulting smart cast lets the branch call that class's members.
     */
    override fun onClick(v: View?) {
        when (type) {
            // Types 0 and 1 do the same for two base classes: dismiss the message dialog first,
            // then open the message list. A null msgDialog throws before any navigation.
            0 -> {
                val act = target as ActivityBase2
                act.msgDialog!!.dismiss()
                act.startActivity(Intent(act.getContext(), ActivityMessageList::class.java))
            }
            1 -> {
                val act = target as ActivityBase
                act.msgDialog!!.dismiss()
                act.startActivity(Intent(act.getContextSafe(), ActivityMessageList::class.java))
            }
            // Logs out through MyApplication using the sign-in screen's context.
            2 -> {
                target as ActivityGesSign
                target.app
                MyApplication.logout(target.context)
            }
            3 -> {
                target as ActivityTools
                target.onBackPressed()
            }
            4 -> {
                target as ActivityWebView
                target.onBackPressed()
            }
            // Listener calls are null-safe, so with no listener set a click does nothing.
            5 -> {
                target as InStoreAdapter
                target.listener?.onSupplierSelect()
            }
            6 -> {
                target as InStoreAdapter4
                target.listener?.onSave()
            }
            7 -> {
                target as ActivityBaseInformation
                target.onBackPressed()
            }
            8 -> {
                target as ActivityColorEdit
                target.onBackPressed()
            }
            9 -> {
                target as ActivitySelectBrand
                target.loadBrands()
            }
            10 -> {
                target as ActivitySelectFBR
                target.onBackPressed()
            }
            11 -> {
                target as ActivitySelectGroup
                target.onBackPressed()
            }
            12 -> {
                target as ActivitySelectStore
                target.onBackPressed()
            }
            13 -> {
                target as ActivitySelectSupplier
                target.loadSuppliers(false)
            }
            14 -> {
                target as ActivitySizeEdit
                target.onBackPressed()
            }
            15 -> {
                target as ActivityStoreTime
                target.onBackPressed()
            }
            16 -> {
                target as cn.nornefen.yunsung.activity.base.ActivityTools
                target.onBackPressed()
            }
            // Starts the group editor from the VIP group screen with the extra type set to 1.
            17 -> {
                target as ActivityVipGroup
                target.startActivity(Intent(target.context, ActivityGroupEdit::class.java).apply { putExtra("type", 1) })
            }
            18 -> {
                val fragment = target as BestSaleFragment
                fragment.refresh(true)
            }
            // Replaces the stored label definitions with the adapter's list. The table is cleared
            // first, then each non-empty label is inserted, so the saved set matches the list
            // minus empty entries.
            19 -> {
                target as AtyDefine
                val helper = LabelDefineDbHelper(target.getContext())
                val db = helper.writableDatabase
                try {
                    db.execSQL("Delete from LabelDefine")
                } catch (e: Exception) { }
                
                target.adapter!!.labelList.forEach { str ->
                    if (!TextUtils.isEmpty(str)) {
                        org.xutils.db.table.AppHelpers.addLabelDefine(str, db)
                    }
                }
                // The helper is closed only after all inserts. Result code 1 is then set for the
                // screen that started this one, before this screen closes.
                helper.close()
                ToastUtils.showResultToast(target.getContext(), 10, 1, "保存成功")
                target.setResult(1)
                target.onBackPressed()
            }
            20 -> {
                target as ActivitySelectStores
                target.onBackPressed()
            }
            21 -> {
                target as GoodsStockAdapter
                target.callback.onAddClick()
            }
            // Shows loading, then posts to AppState.userLoginPre with the account text as act, the
            // MD5 of the password as pwd and the device value. AddAccountSubmitCallback handles
            // the reply.
            22 -> {
                target as ActivityAddAccount
                target.showLoading()
                // The device value is the MD5 of the device id followed by the entered account
                val deviceId = MD5.md5(AppPrefs.getDeviceId() + target.findViewById<EditText>(cn.nornefen.yunsung.R.id.addAccount_account).text)
                val params = RequestParams(AppState.userLoginPre)
                CommonUtils.addTextParameter(target.findViewById(cn.nornefen.yunsung.R.id.addAccount_account), params, "act")
                // The digest is lowercased with Locale.ROOT, so the sent value does not depend on
                // the device's locale.
                val pwd = MD5.md5(target.findViewById<EditText>(cn.nornefen.yunsung.R.id.addAccount_pwd).text.toString())
                params.addBodyParameter("pwd", pwd.lowercase(java.util.Locale.ROOT))
                params.addBodyParameter("device", deviceId)
                x.http().post(params, AddAccountSubmitCallback(target))
            }
            // Request code 111 comes back to the login screen with the add-account result. The
            // transition override follows the launch so that it applies to it.
            23 -> {
                target as ActivityLoginBottom
                target.startActivityForResult(Intent(target.getContext(), ActivityAddAccount::class.java), 111)
                target.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            24 -> {
                target as ActivityChangePWD
                target.onBackPressed()
            }
            25 -> {
                target as ActivityMyNickName
                target.onBackPressed()
            }
            26 -> {
                (target as ActivityUpdate).onUpdateClick()
            }
            // Hides the keyboard from the number input before dismissing the price dialog; a null
            // input or dialog throws.
            27 -> {
                target as AtyPrintSetting
                org.xutils.db.table.AppHelpers.hideSoftInput(target.numberInput!!, target.getContext())
                target.priceDialog!!.dismiss()
            }
            // An empty stored print address offers printer setup; otherwise the address is looked
            // up among paired devices. A match is kept on the screen before printBill runs, and no
            // match offers a printer reset. The return only ends onClick early.
            28 -> {
                target as ActivityRetailStoreBillItemDetails
                val address = AppPrefs.getPrintAddress(target.getContext())
                if (address != "") {
                    target.device = PairedDeviceStore.getPairedDevices().find { device -> device.address == address }
                    if (target.device != null) {
                        target.printBill()
                        return
                    } else {
                        TipDialogs.showCustomConfirm(target.getContext(), "匹配设备出现异常，是否前往重新设置?", "取消", PrinterResetConfirmListener(target))
                    }
                } else {
                    TipDialogs.showCustomConfirm(target.getContext(), "还没设置默认打印机，是否前去设置？", "取消", PrinterSetupConfirmListener(target))
                }
            }
            else -> {
                // Any other type resets page to 0 before calling loadGoods with false, false and
                // true.
                target as AtyRetailCountOther
                target.page = 0
                target.loadGoods(false, false, true)
            }
        }
    }
}
