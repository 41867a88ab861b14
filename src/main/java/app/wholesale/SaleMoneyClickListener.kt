/*
 * Turns clicks on the wholesale payment screen into actions on the hosting activity, choosing the
 * action by the integer type code given when the listener was built. The small codes toggle the
 * debt-offset marker, load or show the member picker, go back, or tick a payment checkbox. Any
 * other code submits the bill: it reads the payment fields as doubles, packs them into a JSON
 * "pay" object, serializes the cached goods lines into one "item" string, and posts an xUtils
 * request. The activity's print state decides which request is sent. One sends a re-submission
 * tied to the bill passed in the "old" intent extra and is answered by MoneyCallback. The other
 * creates a new bill, may apply a negative balance as a credit offset, and is answered by
 * WholeMoneyCallback.
 */
package app.wholesale

import android.view.View
import app.request.GoodsUtils
import app.util.AppState
import app.util.MoneyFormatter
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWholeMoney
import cn.nornefen.yunsung.entity.InStoreEntity
import kotlinx.android.synthetic.main.activity_sale_money.*
import org.json.JSONObject
import org.xutils.http.RequestParams
import org.xutils.x
import unnamed.CommonUtils

/**
 * Holds no state of its own beyond the two constructor values. Every view, flag and model it
 * touches lives on the activity, so one class can serve several buttons by giving each instance a
 * different clickType.
 */
class SaleMoneyClickListener(
    @JvmField val activity: ActivityWholeMoney,
    @JvmField val clickType: Int
) : View.OnClickListener {

    /**
     * The view argument is never read; the branch depends only on clickType and the activity's
     * current state.
     */
    override fun onClick(v: View) {
        // Inside this block every bare name resolves against the activity. That includes the
        // synthetic view properties, vipList, printStatus, supplier, billNo, retryCount and the
        // member fields.
        with(activity) {
            when (clickType) {
                // Flipping the selection of the debt image is the only stored record of whether
                // the offset is wanted. The new-bill path reads it again when the bill is
                // submitted.
                CLICK_OTHER_MONEY -> {
                    sale_money_debtImg.run { isSelected = !isSelected }
                    // Runs after the toggle so the activity recomputes its totals with the new
                    // selection already in place.
                    refreshTotals()
                }
                CLICK_VIP -> {
                    // A null vipList means the members have not been fetched yet. The list is
                    // requested first, and the popup is shown only on a later click once vipList
                    // is set. Both calls pass the same argument.
                    if (vipList == null) { // 请求会员信息
                        loadVips(1)
                    } else { // 显示会员选择
                        showVipPopup(1)
                    }
                }
                CLICK_BACK -> onBackPressed()
                // Only ever sets the box to checked. A second click does not clear it, so any
                // unticking has to come from other code or the layout.
                CLICK_POS_CH -> sale_money_posCh.isChecked = true
                // Same rule as the POS checkbox: the click can tick the Alipay box but never
                // untick it.
                CLICK_ALI_CH -> sale_money_aliPayCh.isChecked = true
                else -> {
                    // Decides which request is sent. printStatus 0 goes straight to the new-bill
                    // path. printStatus 1 with printedCount equal to 1 also falls through to the
                    // new-bill path. printStatus 1 with any other printedCount sends the
                    // re-submission and returns. Any other printStatus value ends the click with
                    // no request.
                    if (printStatus != 0) {
                        if (printStatus != 1) return
                        if (printedCount != 1) {
                            val cashStr = sale_money_cash.text
                            val cashMoney =
                                if (cashStr == null
                                    || cashStr.isEmpty()
                                ) 0.0 else {
                                    AdapterUtils
                                        .textContains(
                                            sale_money_cash,
                                            ".",
                                            false
                                        ).let { isOnly ->
                                            (if (isOnly) sale_money_cash
                                                .text
                                                .toString()
                                                .replace(".", "0.")
                                            else sale_money_cash
                                                .text
                                                .toString()).toDouble()
                                        }
                                }
                            // The POS amount is sent under the JSON key "bcard" and counts toward
                            // "pay".
                            val posStr = sale_money_pos.text
                            val posMoney =
                                if (posStr == null
                                    || posStr.isEmpty()
                                ) 0.0 else {
                                    AdapterUtils
                                        .textContains(
                                            sale_money_pos,
                                            ".",
                                            false
                                        ).let { isOnly ->
                                            (if (isOnly) sale_money_pos
                                                .text
                                                .toString()
                                                .replace(".", "0.")
                                            else sale_money_pos
                                                .text
                                                .toString()).toDouble()
                                        }
                                }
                            // The WeChat amount counts toward "pay" and is also sent on its own
                            // under "wechat".
                            val weChatStr = sale_money_weChat.text
                            val weChatMoney =
                                if (weChatStr == null
                                    || weChatStr.isEmpty()
                                ) 0.0 else {
                                    AdapterUtils.textContains(
                                        sale_money_weChat,
                                        ".",
                                        false
                                    ).let { isOnly ->
                                        (if (isOnly) sale_money_weChat
                                            .text
                                            .toString()
                                            .replace(".", "0.")
                                        else sale_money_weChat
                                            .text
                                            .toString()).toDouble()
                                    }
                                }
                            // The Alipay amount counts toward "pay" and is also sent on its own
                            // under "alipay".
                            val aliPayStr = sale_money_aliPay.text
                            val aliPayMoney =
                                if (aliPayStr == null
                                    || aliPayStr.isEmpty()
                                ) 0.0 else {
                                    AdapterUtils.textContains(
                                        sale_money_aliPay,
                                        ".",
                                        false
                                    ).let { isOnly ->
                                        (if (isOnly) sale_money_aliPay
                                            .text
                                            .toString()
                                            .replace(".", "0.")
                                        else sale_money_aliPay
                                            .text
                                            .toString()).toDouble()
                                    }
                                }
                            // The wallet amount is not part of "pay". In this path it is sent
                            // unchanged as "credit".
                            val walletStr = sale_money_wallet.text
                            val waleetMoney =
                                if (walletStr == null || walletStr.isEmpty()) {
                                    0.0
                                } else {
                                    (AdapterUtils.textContains(
                                        sale_money_wallet,
                                        ".",
                                        false
                                    ).let { isOnly ->
                                        (if (isOnly) sale_money_wallet
                                            .text
                                            .toString()
                                            .replace(".", "0.")
                                        else sale_money_wallet
                                            .text
                                            .toString()).toDouble()
                                    })
                                }
                            // The bargain amount appears only in the JSON under "bargain". It
                            // changes neither "money" nor "pay".
                            val bargainStr = sale_money_bargain.text
                            val bargainMoney =
                                if (bargainStr == null
                                    || bargainStr.isEmpty()
                                ) 0.0 else {
                                    AdapterUtils
                                        .textContains(
                                            sale_money_bargain,
                                            ".",
                                            false
                                        ).let { isOnly ->
                                            (if (isOnly) sale_money_bargain
                                                .text
                                                .toString()
                                                .replace(".", "0.")
                                            else sale_money_bargain
                                                .text
                                                .toString()).toDouble()
                                        }
                                }
                            // The other-fee amount is added to the bill total, sent as "fee" in
                            // the JSON, and sent again as a separate "fee" body parameter.
                            val otherFeeStr = sale_money_otherMoney.text
                            val otherFeeMoney =
                                if (otherFeeStr == null
                                    || otherFeeStr.isEmpty()
                                ) 0.0 else {
                                    AdapterUtils
                                        .textContains(
                                            sale_money_otherMoney,
                                            ".",
                                            false
                                        ).let { isOnly ->
                                            (if (isOnly) sale_money_otherMoney.text
                                                .toString()
                                                .replace(".", "0.")
                                            else sale_money_otherMoney.text
                                                .toString()).toDouble()
                                        }
                                }
                            // Only cash, Alipay, WeChat and POS count as paid. For example, 50
                            // cash plus 30 WeChat gives 80.0, no matter what the wallet or bargain
                            // fields hold.
                            val hasPayMoney =
                                cashMoney + aliPayMoney +
                                        weChatMoney + posMoney
                            // "money" is realMoney from currentState plus the other fee. For
                            // example, 100 plus 20 gives "120.0". currentState must not be null,
                            // or the !! throws.
                            val data = JSONObject().apply {
                                // 实收另加其他费用
                                put("money", (currentState!!.realMoney
                                    .toDouble() + otherFeeMoney).toString())
                                put("pay", hasPayMoney.toString())
                                put("cash", cashMoney.toString())
                                put("bcard", posMoney.toString())
                                put("wechat", weChatMoney.toString())
                                put("alipay", aliPayMoney.toString())
                                put("bargain", bargainMoney.toString())
                                // The re-submission path sends the wallet amount alone as credit.
                                // It never applies the negative-balance offset used for new bills.
                                put("credit", waleetMoney.toString())
                                put("fee", otherFeeMoney.toString())
                            }
                            // Builds one entry per goods line, each ending in "@". The trailing
                            // "@" is cut off when the parameter is added.
                            val sb = StringBuffer()
                            var goodsIndex = 0
                            // GoodsCache.goodsList must be set, or the !! throws before any
                            // request is built.
                            for (entity in GoodsCache.goodsList!!) {
                                for (size in CommonUtils.getItemIterator(entity)) {
                                    // Skips lines whose quantity is exactly 0. Lines with a null
                                    // quantity still pass the test.
                                    if (size?.num == null || size.num != 0) {
                                        // Each entry is "citem,num,tempPrice,type,index@". The
                                        // index counts only entries that are kept. For example,
                                        // kept lines A (2 at 9.5, type t) and B (1 at 3, type u)
                                        // give "A,2,9.5,t,0@B,1,3,u,1@".
                                        sb.append(
                                            String
                                                .format(
                                                    "%s,%s,%s,%s,%d@",
                                                    size!!.citem,
                                                    // 数量
                                                    size.num,
                                                    // 单价
                                                    size.tempPrice,
                                                    size.type,
                                                    goodsIndex++
                                                )
                                        )
                                    }
                                }
                            }
                            // The activity must have been started with a serializable "old" extra
                            // of type InStoreEntity. If it is missing or of another type, the
                            // non-null cast throws.
                            val old =
                                intent.getSerializableExtra("old") as InStoreEntity
                            // The re-submission goes to AppState.wholeRedoUrl and carries the old
                            // bill's id as "wid".
                            val paramsNet = RequestParams(
                                AppState.wholeRedoUrl
                            ).apply {
                                // Company and store come from the old bill here. The new-bill path
                                // takes them from the current user instead.
                                addBodyParameter("com", old.company.toString())
                                addBodyParameter("st", old.store.toString())
                                addBodyParameter(
                                    "bill",
                                    billNo
                                )
                                // With no supplier, or no id or shop on it, "cus" and "cusst" are
                                // sent as empty strings rather than left out.
                                addBodyParameter(
                                    "cus",
                                    supplier?.id?.toString() ?: ""
                                )
                                addBodyParameter(
                                    "cusst",
                                    supplier?.shop?.toString() ?: ""
                                )
                                addParameter("pay", data.toString())
                                addParameter("bs", "3")
                                // The current user must be set. Its account is sent as "dm", and a
                                // null user makes the !! throw.
                                addParameter(
                                    "dm",
                                    AppState.currentUser!!
                                        .account
                                        .toString()
                                )
                                // The note field is added under "rmk" through CommonUtils. That
                                // helper decides what is added when the note is empty.
                                CommonUtils.addTextParameter(
                                    sale_money_note,
                                    this,
                                    "rmk"
                                )
                                // Both the cashier and the guide member must be chosen before
                                // submitting. A null cashierVip or guideVip makes the !! throw
                                // here.
                                addBodyParameter("act", cashierVip!!.account.toString())
                                addParameter("gd", guideVip!!.account.toString())
                                // "bs" and "sts" are both sent as "3" on this path and on the
                                // new-bill path.
                                addBodyParameter("sts", "3")
                                // fee=其他费用金额
                                addBodyParameter("fee", otherFeeMoney.toString())
                                // 其他费用说明文字
                                addBodyParameter("frmk", sale_money_otherMark.text.toString())
                                // Drops the final "@". At least one goods line must have passed
                                // the quantity filter: with none, sb is empty, the end index is
                                // -1, and substring throws.
                                addBodyParameter(
                                    "item",
                                    sb.toString().substring(0, sb.toString().length - 1)
                                )
                                addBodyParameter("wid", old.id.toString())
                                // This adds a company parameter under "com" again after the old
                                // bill's company was added above. How the two values combine is
                                // left to GoodsUtils and RequestParams.
                                GoodsUtils.addCompanyParam(
                                    AppState.currentUser,
                                    this,
                                    "com"
                                )
                                // retryCount is sent as "rp" so the server sees how often this
                                // bill has been resent.
                                addBodyParameter("rp", retryCount.toString())
                            }
                            // The loading dialog is shown before the asynchronous post. The
                            // callback is handed the activity so it can act on it when the
                            // response arrives.
                            showLoadingDialog()
                            x.http()
                                .post(
                                    paramsNet,
                                    MoneyCallback(activity)
                                )
                            // Returning here keeps the re-submission from falling through into the
                            // new-bill path below.
                            return
                        }
                    }
                    // New-bill path, reached when printStatus is 0, or when it is 1 and
                    // printedCount is 1. The amount fields are parsed again by the same rule as
                    // above.
                    val cashStr = sale_money_cash.text
                    val cashMoney =
                        if (cashStr == null
                            || cashStr.isEmpty()
                        ) 0.0 else {
                            AdapterUtils
                                .textContains(
                                    sale_money_cash,
                                    ".",
                                    false
                                ).let { isOnly ->
                                    (if (isOnly) sale_money_cash
                                        .text
                                        .toString()
                                        .replace(".", "0.")
                                    else sale_money_cash
                                        .text
                                        .toString()).toDouble()
                                }
                        }
                    // POS amount, sent as "bcard" and counted in "pay".
                    val posStr = sale_money_pos.text
                    val posMoney =
                        if (posStr == null
                            || posStr.isEmpty()
                        ) 0.0 else {
                            AdapterUtils
                                .textContains(
                                    sale_money_pos,
                                    ".",
                                    false
                                ).let { isOnly ->
                                    (if (isOnly) sale_money_pos
                                        .text
                                        .toString()
                                        .replace(".", "0.")
                                    else sale_money_pos
                                        .text
                                        .toString()).toDouble()
                                }
                        }
                    // WeChat amount, counted in "pay".
                    val weChatStr = sale_money_weChat.text
                    val weChatMoney =
                        if (weChatStr == null
                            || weChatStr.isEmpty()
                        ) 0.0 else {
                            AdapterUtils.textContains(
                                sale_money_weChat,
                                ".",
                                false
                            ).let { isOnly ->
                                (if (isOnly) sale_money_weChat
                                    .text
                                    .toString()
                                    .replace(".", "0.")
                                else sale_money_weChat
                                    .text
                                    .toString()).toDouble()
                            }
                        }
                    // Alipay amount, counted in "pay".
                    val aliPayStr = sale_money_aliPay.text
                    val aliPayMoney =
                        if (aliPayStr == null
                            || aliPayStr.isEmpty()
                        ) 0.0 else {
                            AdapterUtils.textContains(
                                sale_money_aliPay,
                                ".",
                                false
                            ).let { isOnly ->
                                (if (isOnly) sale_money_aliPay
                                    .text
                                    .toString()
                                    .replace(".", "0.")
                                else sale_money_aliPay
                                    .text
                                    .toString()).toDouble()
                            }
                        }
                    // The wallet amount becomes part of "credit", together with any balance offset
                    // computed below.
                    val walletStr = sale_money_wallet.text
                    val waleetMoney =
                        if (walletStr == null || walletStr.isEmpty()) {
                            0.0
                        } else {
                            (AdapterUtils.textContains(
                                sale_money_wallet,
                                ".",
                                false
                            ).let { isOnly ->
                                (if (isOnly) sale_money_wallet
                                    .text
                                    .toString()
                                    .replace(".", "0.")
                                else sale_money_wallet
                                    .text
                                    .toString()).toDouble()
                            })
                        }
                    // Bargain amount, sent only as the JSON "bargain" value.
                    val bargainStr = sale_money_bargain.text
                    val bargainMoney =
                        if (bargainStr == null
                            || bargainStr.isEmpty()
                        ) 0.0 else {
                            AdapterUtils
                                .textContains(
                                    sale_money_bargain,
                                    ".",
                                    false
                                ).let { isOnly ->
                                    (if (isOnly) sale_money_bargain
                                        .text
                                        .toString()
                                        .replace(".", "0.")
                                    else sale_money_bargain
                                        .text
                                        .toString()).toDouble()
                                }
                        }
                    // The other fee is added both to the total and to the cap on the balance
                    // offset.
                    val otherFeeStr = sale_money_otherMoney.text
                    val otherFeeMoney =
                        if (otherFeeStr == null
                            || otherFeeStr.isEmpty()
                        ) 0.0 else {
                            AdapterUtils
                                .textContains(
                                    sale_money_otherMoney,
                                    ".",
                                    false
                                ).let { isOnly ->
                                    (if (isOnly) sale_money_otherMoney.text
                                        .toString()
                                        .replace(".", "0.")
                                    else sale_money_otherMoney.text
                                        .toString()).toDouble()
                                }
                        }
                    // str1 is the bill total used to cap the offset, clamped so it is never
                    // negative. A total of -10 becomes 0.0, so no offset can apply. The "money"
                    // value sent below is not clamped.
                    var str1 = currentState!!.realMoney.toDouble() + otherFeeMoney
                    if (str1 <= 0) {
                        str1 = 0.0
                    }
                    // 余额为负且已勾选时，用欠款余额抵扣，最多抵扣本次金额
                    val str3 = supplier!!.wbalance!!.toDouble()
                    // The offset applies only when the supplier's wbalance is negative and the
                    // debt image is selected. It is the smaller of the debt and the clamped total.
                    // With a total of 120: a balance of -50 gives 50, a balance of -200 gives 120.
                    // A positive balance, or an unselected image, gives 0.0. supplier and its
                    // wbalance must be non-null here.
                    val str2 =
                        if (str3 < 0 && sale_money_debtImg.isSelected) {
                            if (-str3 >= str1) str1 else -str3
                        } else 0.0
                    // Paid amount, computed the same way as in the re-submission: cash, Alipay,
                    // WeChat and POS only.
                    val hasPayMoney =
                        cashMoney + aliPayMoney +
                                weChatMoney + posMoney
                    // Same JSON layout as the re-submission, except that "credit" also carries the
                    // offset.
                    val data = JSONObject().apply {
                        // 实收另加其他费用
                        put("money", (currentState!!.realMoney.toDouble() + otherFeeMoney).toString())
                        put("pay", hasPayMoney.toString())
                        put("cash", cashMoney.toString())
                        put("bcard", posMoney.toString())
                        put("wechat", weChatMoney.toString())
                        put("alipay", aliPayMoney.toString())
                        put("bargain", bargainMoney.toString())
                        // credit = wallet + offset. For example, wallet 30 and offset 50 give
                        // "80.0".
                        put("credit", (waleetMoney + str2).toString())
                        put("fee", otherFeeMoney.toString())
                    }
                    // Goods lines are serialized with the same filter and format as in the
                    // re-submission, and the index again restarts at 0.
                    val sb = StringBuffer()
                    var goodsIndex = 0
                    for (entity in GoodsCache.goodsList!!) {
                        for (size in CommonUtils.getItemIterator(entity)) {
                            if (size?.num == null || size.num != 0) {
                                sb.append(
                                    String
                                        .format(
                                            "%s,%s,%s,%s,%d@",
                                            size!!.citem,
                                            // 数量
                                            size.num,
                                            // 单价
                                            size.tempPrice,
                                            size.type,
                                            goodsIndex++
                                        )
                                )
                            }
                        }
                    }
                    // New bills go to AppState.wholeNewBillUrl. Company and store come from the
                    // current user through the GoodsUtils and CommonUtils helpers, and no "wid" is
                    // sent.
                    val paramsNet = RequestParams(
                        AppState.wholeNewBillUrl
                    )
                        .apply {
                            GoodsUtils
                                .addCompanyParam(
                                    AppState.currentUser,
                                    this,
                                    "com"
                                )
                            CommonUtils
                                .addStoreParameter(
                                    AppState.currentUser,
                                    this,
                                    "st"
                                )
                            addBodyParameter(
                                "bill",
                                billNo
                            )
                            // As in the re-submission, a missing supplier or field produces an
                            // empty "cus" or "cusst".
                            addBodyParameter(
                                "cus",
                                supplier?.id?.toString() ?: ""
                            )
                            addBodyParameter(
                                "cusst",
                                supplier?.shop?.toString() ?: ""
                            )
                            addParameter(
                                "pay",
                                data.toString()
                            )
                            addParameter("bs", "3")
                            addParameter(
                                "dm",
                                AppState.currentUser!!.account.toString()
                            )
                            // The note is added under "rmk" through the same helper as in the
                            // re-submission.
                            CommonUtils.addTextParameter(
                                sale_money_note,
                                this,
                                "rmk"
                            )
                            // cashierVip and guideVip must both be set, or the !! calls throw
                            // before the request is sent.
                            addBodyParameter(
                                "act",
                                cashierVip!!
                                    .account
                                    .toString()
                            )
                            addParameter(
                                "gd",
                                guideVip!!.account
                                    .toString()
                            )
                            // When an offset applies, the other-fee remark gets a generated
                            // sentence appended, built from three MoneyFormatter values: total
                            // credit, offset, and wallet. Wallet 30 and offset 50 format 80, 50
                            // and 30. With no offset the remark is sent as typed.
                            addBodyParameter("sts", "3")
                            // fee=本次录的“其他金额”值
                            addBodyParameter("fee", otherFeeMoney.toString())
                            // 其他费用说明文字
                            addBodyParameter("frmk", if (str2 <= 0) sale_money_otherMark.text.toString() else String.format("%s%s", sale_money_otherMark.text.toString(),
                                String.format("本次白条共支付 %s （欠款余额抵扣了 %s ,本次欠款: %s ）", MoneyFormatter.formatMoney(waleetMoney + str2),
                                    MoneyFormatter.formatMoney(str2), MoneyFormatter.formatMoney(waleetMoney)))
                            )
                            // Trims the trailing "@". As before, an empty goods list makes
                            // substring get end index -1 and throw.
                            addBodyParameter(
                                "item",
                                sb.toString()
                                    .substring(
                                        0,
                                        sb.toString().length - 1
                                    )
                            )
                            // retryCount is passed as "rp", as in the re-submission.
                            addBodyParameter(
                                "rp",
                                retryCount.toString()
                            )
                        }
                    // The new-bill response is handled by WholeMoneyCallback, not the
                    // MoneyCallback used for re-submissions.
                    showLoadingDialog()
                    x.http().post(
                        paramsNet,
                        WholeMoneyCallback(activity)
                    )
                    return
                }
            }
        }
    }

    /**
     * Codes for the non-submitting actions. Any clickType outside 0 to 4 reaches the submit branch
     * of onClick.
     */
    companion object {
        const val CLICK_OTHER_MONEY = 0
        const val CLICK_VIP = 1
        const val CLICK_BACK = 2
        const val CLICK_POS_CH = 3
        const val CLICK_ALI_CH = 4
    }
}
