/*
 * Bundles many small UI and data tasks from different screens into one Runnable, where the integer
 * opcode picks which task runs. target and payload are cast to the types each branch expects, so a
 * caller must pair each opcode with matching objects or a ClassCastException follows. run
 * dispatches to one private method per opcode. The branches toggle views, refresh inventory and
 * transfer lists, encode a Bitmap as JPEG for an upload method, and build charge tickets before
 * printing or fetching member details. Nothing is kept between runs besides the three constructor
 * values.
 */
package app.listener3

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.FragmentAtyBase
import cn.nornefen.yunsung.activity.base.ActivityUpLoadImage
import cn.nornefen.yunsung.activity.base.toPictureCoroutine
import cn.nornefen.yunsung.activity.goods.ActivityAddGoods
import cn.nornefen.yunsung.activity.instore.ActivityInStoreAdd
import cn.nornefen.yunsung.activity.inventory.ActivityInventory
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleSelectScaleTwo
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleThree
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleTwo
import cn.nornefen.yunsung.activity.qrcode.MyQrCodeActivityInventory
import cn.nornefen.yunsung.activity.staff.ActivityStaffAddOld
import cn.nornefen.yunsung.activity.transfer.ActivityTransferAdd
import cn.nornefen.yunsung.activity.vip.AtyChargeRecord
import cn.nornefen.yunsung.activity.vip.AtyVipCharge
import cn.nornefen.yunsung.activity.whole.guest.ActivityGuestComAdd
import cn.nornefen.yunsung.activity.yuncang.ActivityYunGoodsAdd
import cn.nornefen.yunsung.entity.ChargeEntity
import cn.nornefen.yunsung.entity.ChargeTicketEntity
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.PayType
import cn.nornefen.yunsung.entity.SupplierEntity
import cn.nornefen.yunsung.entity.VipEntity
import cn.nornefen.yunsung.tools.ActivityDialogImg
import cn.nornefen.yunsung.views.DragFloatActionButton

import com.github.chrisbanes.photoview.PhotoView

import app.adapter2.SupplierAdapter4
import app.clickhandler.StaffAddOldUiRunnable
import app.guest.ui.ComAddDismissListener
import app.guest.ui.GuestComAddSelectListener
import app.request.GoodsUtils
import app.util.AppPrefs
import app.util.AppState
import app.util.BitmapConverter
import app.util.ToastUtils
import app.util.WindowUtil
import app.vip.listener.VipDetailCallback
import app.widget.CustomPopupWindow

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.text.DecimalFormat
import java.util.ArrayList

import kotlin.jvm.internal.Ref

import org.json.JSONObject
import org.xutils.http.RequestParams
import org.xutils.x

// Shared runnable: the opcode selects which action runs on target and payload.
class TaskRunnable(
    val opcode: Int,
    val target: Any?,
    val payload: Any?
) : Runnable {

    /**
     * Any opcode outside 0 to 16, negative values included, falls through to run17, which needs
     * target to be an ActivityDialogImg and payload a Drawable.
     */
    override fun run() {
        when (opcode) {
            0 -> run0()
            1 -> run1()
            2 -> run2()
            3 -> run3()
            4 -> run4()
            5 -> run5()
            6 -> run6()
            7 -> run7()
            8 -> run8()
            9 -> run9()
            10 -> run10()
            11 -> run11()
            12 -> run12()
            13 -> run13()
            14 -> run14()
            15 -> run15()
            16 -> run16()
            else -> run17()
        }
    }

    private fun run0() {
        // No caller passes 0: its owner (an obfuscated ConstraintLayout view-transition class) is not in this app.
    }

    /**
     * payload must be a non-null Context, or the !! throws before the button is touched.
     */
    private fun run1() {
        val activity = target as FragmentAtyBase
        val context = payload as Context?
        val dragFloatActionButton = activity.findCachedView(id.home_menu_dr) as DragFloatActionButton
        // GONE rather than INVISIBLE, so a hidden button takes no layout space.
        dragFloatActionButton.visibility = if (AppPrefs.isFloatButtonShown(context!!)) View.VISIBLE else View.GONE
    }

    /**
     * The path is passed unchanged to the activity's toPictureCoroutine, which runs inside the
     * block given to AppHelpers.launchIn with the activity as its first argument.
     */
    private fun run2() {
        val activity = target as ActivityUpLoadImage
        val imagePath = payload as String
        org.xutils.db.table.AppHelpers.launchIn(activity) { activity.toPictureCoroutine(imagePath) }
    }

    /**
     * Encodes the bitmap as JPEG in memory and hands the bytes to the activity's uploadImage. A
     * null bitmap throws at the !! before anything is sent.
     */
    private fun run3() {
        val bitmap = target as Bitmap?
        val activity = payload as ActivityAddGoods
        val baos = ByteArrayOutputStream()
        // Quality 100 is the highest JPEG setting, and the whole encoded image is held in memory.
        bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        // Integer division rounds down to whole kilobytes, so 2,500 bytes gives 2 and anything
        // under 1,024 bytes gives 0.
        val imageSize = baos.toByteArray().size / 1024
        val gson = AppState.gson
        // toByteArray returns a new copy of the buffer, so the input stream reads its own array
        // from byte 0.
        val isInput = ByteArrayInputStream(baos.toByteArray())
        try {
            activity.uploadImage(isInput)
        } catch (e: IOException) {
            e.printStackTrace()
            // When the upload throws IOException, message 1 goes to uiHandler so the activity can
            // react on its handler's thread.
            activity.uiHandler.sendEmptyMessage(1)
        }
    }

    /**
     * Handles the reply from an in-store save. getBoolean and getString throw JSONException if
     * "success" or "msg" is missing, and a null json throws at the !!.
     */
    private fun run4() {
        val json = target as JSONObject?
        val activity = payload as ActivityInStoreAdd
        if (json!!.getBoolean("success")) {
            ToastUtils.showResultToast(activity.context, 10, 1, json.getString("msg"))
            // The result code 1 is set before onBackPressed so the calling screen receives it when
            // this one closes.
            activity.setResult(1)
            activity.onBackPressed()
        } else {
            activity.showError(json.getString("msg"))
        }
    }

    /**
     * Fills the inventory screen with the loaded goods. It shows the main layout, shows and
     * disables the store name, replaces the adapter's goods, then refreshes the scale text, the
     * bottom view and the summary in that order.
     */
    private fun run5() {
        val activity = target as ActivityInventory
        val list = payload as ArrayList<GoodsEntity>
        val mains = activity.findCachedViewById(id.mains) as LinearLayout
        mains.visibility = View.VISIBLE
        (activity.findCachedViewById(id.inv_st) as TextView).text = activity.store!!.stname
        (activity.findCachedViewById(id.inv_st) as TextView).isEnabled = false
        val adapter = activity.adapter!!
        // Delete buttons are enabled only when namedCodes is empty; one named code is enough to
        // hide them.
        adapter.deleteVisible = activity.namedCodes.size == 0
        // clear followed by addAll replaces the contents rather than appending, so running this
        // twice with the same list still leaves one copy.
        adapter.goods.clear()
        adapter.goods.addAll(list)
        activity.updateScaleText()
        activity.updateBottomView()
        activity.refreshSummary()
    }

    /**
     * Shows the search clear icon only while the text is non-empty. Both null and "" hide it.
     */
    private fun run6() {
        val activity = target as AtyInventoryScaleSelectScaleTwo
        val charSequence = payload as CharSequence?
        val search_delete = activity.findCachedViewById(id.item_search_delete) as AppCompatImageView
        search_delete.visibility = if (charSequence.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Removes one goods item from both the scale item's code list and the goods adapter, then
     * updates the views for the current mode.
     */
    private fun run7() {
        val activity = target as AtyInventoryScaleThree
        val goodsEntity = payload as GoodsEntity
        // The code list is searched by id because its entry may be a different object from the
        // adapter's. Only the first match is taken.
        val list = activity.scaleItem!!.codeList!!
        var tempScaleGoods: GoodsEntity? = null
        for (goods in list) {
            if (goods.id == goodsEntity.id) {
                tempScaleGoods = goods
                break
            }
        }
        // If no id matches, tempScaleGoods stays null and this removes nothing unless the list
        // holds a null entry.
        activity.scaleItem!!.codeList!!.remove(tempScaleGoods)
        // The adapter list is matched by equals on the payload object itself, not by id.
        activity.goodsAdapter!!.goods.remove(goodsEntity)
        activity.updateViewsByMode()
    }

    /**
     * Same id-matched removal as run7, applied to the other scale screen, whose adapter and
     * refreshViews are used instead.
     */
    private fun run8() {
        val activity = target as AtyInventoryScaleTwo
        val entity = payload as GoodsEntity
        val list = activity.scaleItem!!.codeList!!
        var tempScaleGoods: GoodsEntity? = null
        for (goods in list) {
            if (goods.id == entity.id) {
                tempScaleGoods = goods
                break
            }
        }
        activity.scaleItem!!.codeList!!.remove(tempScaleGoods)
        activity.adapter!!.goods.remove(entity)
        activity.refreshViews()
    }

    /**
     * Writes the inventory list total into the TextView passed as payload.
     */
    private fun run9() {
        val owner = target as MyQrCodeActivityInventory
        val numberOfCodeT = payload as TextView
        // %d is filled from itemCount, so an itemCount of 12 appends 12 to the label; a
        // non-integer value would throw IllegalFormatConversionException.
        numberOfCodeT.text = String.format("盘点列表总数量：%d", owner.itemCount)
    }

    /**
     * Same JPEG encoding as run3, but the bytes go to uploadAvatar on the staff screen.
     */
    private fun run10() {
        val bitmap = target as Bitmap?
        val activity = payload as ActivityStaffAddOld
        val baos = ByteArrayOutputStream()
        bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        val imageSize = baos.toByteArray().size / 1024
        val gson = AppState.gson
        val isInput = ByteArrayInputStream(baos.toByteArray())
        try {
            activity.uploadAvatar(isInput)
        } catch (e: IOException) {
            e.printStackTrace()
            // On IOException, StaffAddOldUiRunnable with code 0 is posted to the activity's UI
            // thread instead of a handler message.
            activity.runOnUiThread(StaffAddOldUiRunnable(activity, 0))
        }
    }

    /**
     * Puts a newly picked goods item at the top of the transfer list and clears stockCheck. It
     * then notifies the adapter of a full change, expands only the new row and recalculates
     * totals.
     */
    private fun run11() {
        val activity = target as ActivityTransferAdd
        val goodsEntity = payload as GoodsEntity
        activity.stockCheck = false
        activity.adapter!!.goods.add(0, goodsEntity)
        activity.adapter!!.notifyDataSetChanged()
        // Position 0 is the item just added, because add(0, …) moved every earlier row down by
        // one.
        activity.expandOnly(0)
        activity.recalcTotals()
    }

    /**
     * Builds a printable recharge ticket from a stored charge record, then connects the default
     * printer. Amounts are copied from the record's strings.
     */
    private fun run12() {
        val activity = target as AtyChargeRecord
        val bean = payload as ChargeEntity
        activity.chargeTicket = ChargeTicketEntity()
        activity.chargeTicket!!.setMVipAccount(bean.account)
        activity.chargeTicket!!.setMVipName(bean.nickname)
        activity.chargeTicket!!.setMType("会员充值")
        activity.chargeTicket!!.setMOperator(bean.operator)
        activity.chargeTicket!!.setStName(bean.stname)
        activity.chargeTicket!!.setMMoney(bean.turnover)
        val decimalFormat = DecimalFormat("#0.00")
        // The ticket balance is balance plus gift: "120.5" and "30" print as "150.50". Null or
        // empty falls back to "0"; a non-numeric string throws NumberFormatException.
        activity.chargeTicket!!.setMBalance(decimalFormat.format(
            java.lang.Double.valueOf(if (TextUtils.isEmpty(bean.balance)) "0" else bean.balance).toDouble() +
                    java.lang.Double.valueOf(if (TextUtils.isEmpty(bean.gift)) "0" else bean.gift).toDouble()
        ))
        // Gift, award and voucher are set only when present and above 0, so "0" or a negative
        // value leaves that field unset, and "12.5" is stored as "12.50".
        if (!TextUtils.isEmpty(bean.gift)) {
            val gift = java.lang.Double.valueOf(bean.gift).toDouble()
            if (gift > 0) {
                activity.chargeTicket!!.setMGift(DecimalFormat("#0.00").format(gift))
            }
        }
        if (!TextUtils.isEmpty(bean.award)) {
            val award = java.lang.Double.valueOf(bean.award).toDouble()
            if (award > 0) {
                activity.chargeTicket!!.setMAward(DecimalFormat("#0.00").format(award))
            }
        }
        if (!TextUtils.isEmpty(bean.voucherString)) {
            val voucher = java.lang.Double.valueOf(bean.voucherString).toDouble()
            if (voucher > 0) {
                activity.chargeTicket!!.setMVoucher(DecimalFormat("#0.00").format(voucher))
            }
        }
        // Each payment with a positive amount adds one PayType, in the order cash, POS, WeChat,
        // Alipay. The raw string is stored unformatted, so "50" stays "50".
        activity.chargeTicket!!.setPayList(ArrayList())
        // The emptiness check runs first, so Double.valueOf never sees null or ""; a non-numeric
        // amount still throws NumberFormatException.
        if (!TextUtils.isEmpty(bean.cash) && java.lang.Double.valueOf(bean.cash).toDouble() > 0) {
            val payType = PayType()
            payType.setPayName("现金")
            payType.setPayMoney(bean.cash)
            activity.chargeTicket!!.getPayList()!!.add(payType)
        }
        if (!TextUtils.isEmpty(bean.pos) && java.lang.Double.valueOf(bean.pos).toDouble() > 0) {
            val payType = PayType()
            payType.setPayName("POS")
            payType.setPayMoney(bean.pos)
            activity.chargeTicket!!.getPayList()!!.add(payType)
        }
        if (!TextUtils.isEmpty(bean.wechat) && java.lang.Double.valueOf(bean.wechat).toDouble() > 0) {
            val payType = PayType()
            payType.setPayName("微信")
            payType.setPayMoney(bean.wechat)
            activity.chargeTicket!!.getPayList()!!.add(payType)
        }
        if (!TextUtils.isEmpty(bean.alipay) && java.lang.Double.valueOf(bean.alipay).toDouble() > 0) {
            val payType = PayType()
            payType.setPayName("支付宝")
            payType.setPayMoney(bean.alipay)
            activity.chargeTicket!!.getPayList()!!.add(payType)
        }
        activity.chargeTicket!!.setMTime(bean.htime)
        // The charge print style saved for the current account goes into the store-phone field.
        // Both currentUser and its account must be non-null.
        activity.chargeTicket!!.setStTel(
            AppPrefs.getChargePrintStyle(
                activity.context,
                AppState.currentUser!!.account!!
            )
        )
        // Called last, after every chargeTicket field has been set.
        AtyChargeRecord.connectDefaultPrinter(activity)
    }

    private fun run13() {
        val activity = target as AtyChargeRecord
        val charSequence = payload as CharSequence?
        val item_search_delete = activity.findCachedViewById(id.item_search_delete) as AppCompatImageView
        item_search_delete.visibility = if (charSequence.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Builds a recharge ticket from the live charge form, using result as the ticket time. It then
     * requests fresh member details and resets the form.
     */
    private fun run14() {
        val activity = target as AtyVipCharge
        val result = payload as String
        activity.ticket = ChargeTicketEntity()
        activity.ticket!!.setMVipAccount(activity.selectedVip!!.account)
        activity.ticket!!.setMVipName(activity.selectedVip!!.nickname)
        activity.ticket!!.setMType("会员充值")
        activity.ticket!!.setMOperator(activity.operatorVip!!.nickname)
        activity.ticket!!.setStName(activity.userStore!!.stname)
        activity.ticket!!.setMMoney((activity.findCachedViewById(id.vipCharge_money) as EditText).text.toString())
        val chargegift = activity.selectedVip!!.chargegift
        // The gift field fills a slot chosen by the member's chargegift: "Card" sets the gift,
        // "Award" sets the voucher, and any other value sets neither. An empty field becomes
        // "0.00".
        if (chargegift == "Card") {
            activity.ticket!!.setMGift(if (GoodsUtils.isTextEmpty(activity.findCachedViewById(id.vipCharge_gift) as EditText)) "0.00" else (activity.findCachedViewById(id.vipCharge_gift) as EditText).text.toString())
        } else if (chargegift == "Award") {
            activity.ticket!!.setMVoucher(if (GoodsUtils.isTextEmpty(activity.findCachedViewById(id.vipCharge_gift) as EditText)) "0.00" else (activity.findCachedViewById(id.vipCharge_gift) as EditText).text.toString())
        }
        activity.ticket!!.setPayList(ArrayList())
        // Unlike run12, amounts are taken exactly as typed and only emptiness is checked, so a
        // typed "0" still adds a PayType entry.
        if (!GoodsUtils.isTextEmpty(activity.findCachedViewById(id.vc_cashEt) as EditText)) {
            val payType = PayType()
            payType.setPayName("现金")
            payType.setPayMoney((activity.findCachedViewById(id.vc_cashEt) as EditText).text.toString())
            activity.ticket!!.getPayList()!!.add(payType)
        }
        if (!GoodsUtils.isTextEmpty(activity.findCachedViewById(id.vc_posEt) as EditText)) {
            val payType = PayType()
            payType.setPayName("POS")
            payType.setPayMoney((activity.findCachedViewById(id.vc_posEt) as EditText).text.toString())
            activity.ticket!!.getPayList()!!.add(payType)
        }
        if (!GoodsUtils.isTextEmpty(activity.findCachedViewById(id.vc_weChatEt) as EditText)) {
            val payType = PayType()
            payType.setPayName("微信")
            payType.setPayMoney((activity.findCachedViewById(id.vc_weChatEt) as EditText).text.toString())
            activity.ticket!!.getPayList()!!.add(payType)
        }
        if (!GoodsUtils.isTextEmpty(activity.findCachedViewById(id.vc_aliPayEt) as EditText)) {
            val payType = PayType()
            payType.setPayName("支付宝")
            payType.setPayMoney((activity.findCachedViewById(id.vc_aliPayEt) as EditText).text.toString())
            activity.ticket!!.getPayList()!!.add(payType)
        }
        activity.ticket!!.setMTime(result)
        activity.ticket!!.setStTel(
            AppPrefs.getChargePrintStyle(
                activity.context,
                AppState.currentUser!!.account!!
            )
        )
        // Province, city, district and address are joined with no separator, and a null part is
        // printed as the text "null".
        activity.ticket!!.setStLocal(
            String.format(
                "%s%s%s%s",
                activity.userStore!!.province,
                activity.userStore!!.city,
                activity.userStore!!.district,
                activity.userStore!!.addr
            )
        )
        // The request posts the company parameter, token, member account and member group to
        // memberInfoUrl, and VipDetailCallback receives the reply.
        val bean = activity.selectedVip!!
        activity.showLoadingDialog()
        val params = RequestParams(AppState.memberInfoUrl)
        GoodsUtils.addCompanyParam(AppState.currentUser, params, "com")
        params.addBodyParameter("tkn", AppState.currentUser!!.token)
        params.addBodyParameter("acc", bean.account)
        params.addBodyParameter("mgid", activity.store!!.membergroup.toString())
        x.http().post(params, VipDetailCallback(activity))
        // Called right after post returns. The ticket already holds String copies of the form
        // values, so resetting the form does not change it.
        AtyVipCharge.resetCharge(activity)
    }

    /**
     * Shows a popup listing suppliers. It inflates a vertical RecyclerView, wraps it in a
     * CustomPopupWindow, dims the activity and anchors the popup at the bottom of the main layout.
     */
    private fun run15() {
        val activity = target as ActivityGuestComAdd
        val mList = payload as ArrayList<SupplierEntity>
        val view = LayoutInflater.from(activity.context).inflate(R.layout.pop_recycle, null)
        val pop_recycle = view.findViewById<RecyclerView>(R.id.pop_recycle)!!
        pop_recycle.layoutManager = LinearLayoutManager(activity.context, RecyclerView.VERTICAL, false)
        val popupWindow = CustomPopupWindow(activity.context, view)
        popupWindow.enabled = false
        // The Ref lets GuestComAddSelectListener be built before the adapter it serves exists. The
        // listener keeps the same Ref and sees the adapter once element is assigned.
        val adapterRef = Ref.ObjectRef<SupplierAdapter4?>()
        adapterRef.element = SupplierAdapter4(activity.context, GuestComAddSelectListener(activity, adapterRef))
        adapterRef.element!!.items = mList
        pop_recycle.adapter = adapterRef.element
        // ComAddDismissListener (app.guest.ui) types its reference without '?'; it reads it only after
        // the adapter is set above.
        popupWindow.setOnDismissListener(ComAddDismissListener(activity, adapterRef as Ref.ObjectRef<SupplierAdapter4>))
        // An alpha of 0.5 dims the activity window behind the popup; the dismiss listener is
        // registered before this.
        WindowUtil.setWindowAlpha(activity, 0.5f)
        // Gravity.BOTTOM with offsets 0, 0 pins the popup to the bottom edge, using the main
        // layout only for its window token.
        popupWindow.showAtLocation(activity.findCachedViewById(id.main) as LinearLayout, Gravity.BOTTOM, 0, 0)
    }

    /**
     * Same JPEG encoding as run3 for the cloud goods screen. A failed upload sends message 1 to
     * that activity's handler.
     */
    private fun run16() {
        val bitmap = target as Bitmap?
        val activity = payload as ActivityYunGoodsAdd
        val baos = ByteArrayOutputStream()
        bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        val imageSize = baos.toByteArray().size / 1024
        val gson = AppState.gson
        val isInput = ByteArrayInputStream(baos.toByteArray())
        try {
            activity.uploadImage(isInput)
        } catch (e: IOException) {
            e.printStackTrace()
            activity.handler.sendEmptyMessage(1)
        }
    }

    /**
     * Converts the drawable with BitmapConverter.toBitmap and shows it in the PhotoView. This runs
     * for opcode 17 and for every opcode without its own branch.
     */
    private fun run17() {
        val activity = target as ActivityDialogImg
        val drawable = payload as Drawable
        (activity.findCachedViewById(id.item_img_img) as PhotoView).setImageBitmap(BitmapConverter.toBitmap(drawable))
    }
}
