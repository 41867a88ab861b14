/*
 * Reacts to checkbox changes on several payment screens, and the constructor's mode picks which
 * activity type the stored activity is cast to and which rules apply. In mode 1, mode 2 and any
 * mode other than 0, checking one of five payment boxes fills that method's amount field and
 * unchecks the other four, leaving only the tapped box checked; unchecking a box clears its own
 * field. Mode 2 first works out the amount from the real money, an extra amount field and a
 * possible negative balance, and calls refreshMoney afterwards. Mode 0 instead selects or clears
 * eight rows in an adapter. Each event looks every view up again by id through findView.
 */
package app.shopaccount

import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText

import androidx.appcompat.widget.AppCompatImageView

import app.util.MoneyFormatter
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.collectionflow.ActivityCollectionFlow
import cn.nornefen.yunsung.activity.sale.ActivitySaleMoneys
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWholeMoney
import cn.nornefen.yunsung.activity.yuncang.ActivityYcWholeMoney

// Checkbox listener shared by several screens; mode selects the screen that owns it.
class SaleMoneyCheckListener(val activity: ActivityBase3, val mode: Int): CompoundButton.OnCheckedChangeListener {

    /**
     * Called with the box that changed and its new state. Calling setChecked(false) on a box that
     * is currently checked fires that box's own listener. If the other payment boxes share this
     * listener, the unchecks made here come back in with isChecked false and run the clearing
     * branch for those boxes.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // The mode must match the real type of activity. Each branch casts with as, so a mismatch
        // throws ClassCastException on the first change.
        when(mode) {
            // Mode 1 copies currentState.realMoney into the chosen field as it stands, with no
            // arithmetic and no formatting. The !! throws NullPointerException if currentState is
            // still null when a box is checked.
            1 -> {
                // The cast is done once per event, but the views are not cached. They are fetched
                // again on each line through findView.
                val d = activity as ActivitySaleMoneys
                // Each check branch writes the amount and then moves the cursor to the end of the
                // text with setSelection(length). After that it unchecks the other four payment
                // boxes.
                if (isChecked) {
                    // Boxes are matched by comparing references against the views found by id. If
                    // buttonView matches none of the five ids, nothing happens.
                    if (buttonView == d.findView(R.id.sale_money_cashCh) as CheckBox) {
                        (d.findView(R.id.sale_money_cash) as EditText).setText(d.currentState!!.realMoney)
                        (d.findView(R.id.sale_money_cash) as EditText).setSelection((d.findView(R.id.sale_money_cash) as EditText).text.length)
                        (d.findView(R.id.sale_money_posCh) as CheckBox).setChecked(false)
                        (d.findView(R.id.sale_money_weChatCh) as CheckBox).setChecked(false)
                        (d.findView(R.id.sale_money_aliPayCh) as CheckBox).setChecked(false)
                        (d.findView(R.id.sale_money_walletCh) as CheckBox).setChecked(false)
                    }
                    else if (buttonView == d.findView(R.id.sale_money_posCh) as CheckBox) {
                        (d.findView(R.id.sale_money_pos) as EditText).setText(d.currentState!!.realMoney)
                        (d.findView(R.id.sale_money_pos) as EditText).setSelection((d.findView(R.id.sale_money_pos) as EditText).text.length)
                        (d.findView(R.id.sale_money_cashCh) as CheckBox).setChecked(false)
                        (d.findView(R.id.sale_money_weChatCh) as CheckBox).setChecked(false)
                        (d.findView(R.id.sale_money_aliPayCh) as CheckBox).setChecked(false)
                        (d.findView(R.id.sale_money_walletCh) as CheckBox).setChecked(false)
                    }
                    else if (buttonView == d.findView(R.id.sale_money_weChatCh) as CheckBox) {
                        (d.findView(R.id.sale_money_weChat) as EditText).setText(d.currentState!!.realMoney)
                        (d.findView(R.id.sale_money_weChat) as EditText).setSelection((d.findView(R.id.sale_money_weChat) as EditText).text.length)
                        (d.findView(R.id.sale_money_cashCh) as CheckBox).setChecked(false)
                        (d.findView(R.id.sale_money_posCh) as CheckBox).setChecked(false)
                        (d.findView(R.id.sale_money_aliPayCh) as CheckBox).setChecked(false)
                        (d.findView(R.id.sale_money_walletCh) as CheckBox).setChecked(false)
                    }
                    else if (buttonView == d.findView(R.id.sale_money_aliPayCh) as CheckBox) {
                        (d.findView(R.id.sale_money_aliPay) as EditText).setText(d.currentState!!.realMoney)
                        (d.findView(R.id.sale_money_aliPay) as EditText).setSelection((d.findView(R.id.sale_money_aliPay) as EditText).text.length)
                        (d.findView(R.id.sale_money_cashCh) as CheckBox).setChecked(false)
                        (d.findView(R.id.sale_money_posCh) as CheckBox).setChecked(false)
                        (d.findView(R.id.sale_money_weChatCh) as CheckBox).setChecked(false)
                        (d.findView(R.id.sale_money_walletCh) as CheckBox).setChecked(false)
                    }
                    else if (buttonView == d.findView(R.id.sale_money_walletCh) as CheckBox) {
                        (d.findView(R.id.sale_money_wallet) as EditText).setText(d.currentState!!.realMoney)
                        (d.findView(R.id.sale_money_wallet) as EditText).setSelection((d.findView(R.id.sale_money_wallet) as EditText).text.length)
                        (d.findView(R.id.sale_money_cashCh) as CheckBox).setChecked(false)
                        (d.findView(R.id.sale_money_posCh) as CheckBox).setChecked(false)
                        (d.findView(R.id.sale_money_weChatCh) as CheckBox).setChecked(false)
                        (d.findView(R.id.sale_money_aliPayCh) as CheckBox).setChecked(false)
                    }
                } else {
                    // An uncheck clears only the field that belongs to the unchecked box. The
                    // other fields and boxes are left as they are, and mode 1 makes no refresh
                    // call afterwards.
                    if (buttonView == d.findView(R.id.sale_money_cashCh) as CheckBox)
                        (d.findView(R.id.sale_money_cash) as EditText).setText("")
                    else if (buttonView == d.findView(R.id.sale_money_posCh) as CheckBox)
                        (d.findView(R.id.sale_money_pos) as EditText).setText("")
                    else if (buttonView == d.findView(R.id.sale_money_weChatCh) as CheckBox)
                        (d.findView(R.id.sale_money_weChat) as EditText).setText("")
                    else if (buttonView == d.findView(R.id.sale_money_aliPayCh) as CheckBox)
                        (d.findView(R.id.sale_money_aliPay) as EditText).setText("")
                    else if (buttonView == d.findView(R.id.sale_money_walletCh) as CheckBox)
                        (d.findView(R.id.sale_money_wallet) as EditText).setText("")
                }
            }
            // Mode 2 fills the chosen method with the real money plus an extra amount. It
            // subtracts part of a negative balance when the debt image is selected, and it caps
            // the wallet at maxAmount.
            2 -> {
                // The supplier, currentState and maxAmount used below are read from this activity
                // on every event, so they reflect its state at the moment the box is tapped.
                val d = activity as ActivityWholeMoney
                // When a box is checked, all fields other than the chosen one end up empty, the
                // bargain field included. The chosen field then holds the computed amount.
                if (isChecked) {
                    // The extra amount is read from the other-money field before any field is
                    // changed.
                    val otherText: CharSequence? = (d.findView(R.id.sale_money_otherMoney) as EditText).text
                    var inputMoney = if (otherText == null || otherText.length == 0)
                        0.0
                    else if (AdapterUtils.textContains(d.findView(R.id.sale_money_otherMoney) as EditText, ".", false))
                        (d.findView(R.id.sale_money_otherMoney) as EditText).text.toString().replace(".", "0.").toDouble()
                    else
                        (d.findView(R.id.sale_money_otherMoney) as EditText).text.toString().toDouble()
                    // realMoney is held as text, so it is parsed here too. Example: realMoney
                    // "100" with other-money "20" gives allMoney 120.0.
                    var allMoney = d.currentState!!.realMoney.toDouble() + inputMoney
                    // The !! calls throw if the supplier or its wbalance is null. This happens
                    // even when the debt option is off, because the balance is read before that
                    // check.
                    val balance = d.supplier!!.wbalance!!.toDouble()
                    // A negative balance offsets the amount due when the debt option is selected
                    var max = 0.0
                    // The offset applies only when the balance is below zero and the debt image
                    // view is in its selected state. Otherwise max stays 0.0 and the full allMoney
                    // is filled in.
                    if (balance < 0 && (d.findView(R.id.sale_money_debtImg) as AppCompatImageView).isSelected) {
                        // The offset is the size of the negative balance. Example: a wbalance of
                        // -50 with allMoney 120 gives max 50, so 70 is filled in.
                        max = -balance
                        // The offset is capped at allMoney, so the filled amount never goes below
                        // zero. Example: a wbalance of -200 with allMoney 120 gives max 120, so 0
                        // is filled in.
                        if (max >= allMoney) max = allMoney
                    }
                    (d.findView(R.id.sale_money_bargain) as EditText).setText("")
                    // Every branch writes allMoney - max through MoneyFormatter.format into the
                    // chosen field and unchecks the other four boxes. It also empties the four
                    // other amount fields and the bargain field.
                    when {
                        // Cash case: the amount goes into the cash field and every other method
                        // field is emptied.
                        buttonView == d.findView(R.id.sale_money_cashCh) as CheckBox -> {
                            (d.findView(R.id.sale_money_cash) as EditText).setText(MoneyFormatter.format(allMoney - max))
                            (d.findView(R.id.sale_money_cash) as EditText).setSelection((d.findView(R.id.sale_money_cash) as EditText).text.length)
                            (d.findView(R.id.sale_money_posCh) as CheckBox).setChecked(false)
                            (d.findView(R.id.sale_money_weChatCh) as CheckBox).setChecked(false)
                            (d.findView(R.id.sale_money_aliPayCh) as CheckBox).setChecked(false)
                            (d.findView(R.id.sale_money_walletCh) as CheckBox).setChecked(false)
                            (d.findView(R.id.sale_money_pos) as EditText).setText("")
                            (d.findView(R.id.sale_money_aliPay) as EditText).setText("")
                            (d.findView(R.id.sale_money_weChat) as EditText).setText("")
                            (d.findView(R.id.sale_money_wallet) as EditText).setText("")
                            (d.findView(R.id.sale_money_bargain) as EditText).setText("")
                        }
                        // POS case: the same pattern as cash, with the pos field taking the
                        // amount.
                        buttonView == d.findView(R.id.sale_money_posCh) as CheckBox -> {
                            (d.findView(R.id.sale_money_pos) as EditText).setText(MoneyFormatter.format(allMoney - max))
                            (d.findView(R.id.sale_money_pos) as EditText).setSelection((d.findView(R.id.sale_money_pos) as EditText).text.length)
                            (d.findView(R.id.sale_money_cashCh) as CheckBox).setChecked(false)
                            (d.findView(R.id.sale_money_weChatCh) as CheckBox).setChecked(false)
                            (d.findView(R.id.sale_money_aliPayCh) as CheckBox).setChecked(false)
                            (d.findView(R.id.sale_money_walletCh) as CheckBox).setChecked(false)
                            (d.findView(R.id.sale_money_cash) as EditText).setText("")
                            (d.findView(R.id.sale_money_aliPay) as EditText).setText("")
                            (d.findView(R.id.sale_money_weChat) as EditText).setText("")
                            (d.findView(R.id.sale_money_wallet) as EditText).setText("")
                            (d.findView(R.id.sale_money_bargain) as EditText).setText("")
                        }
                        // WeChat case: the weChat field takes the amount and the rest are emptied.
                        buttonView == d.findView(R.id.sale_money_weChatCh) as CheckBox -> {
                            (d.findView(R.id.sale_money_weChat) as EditText).setText(MoneyFormatter.format(allMoney - max))
                            (d.findView(R.id.sale_money_weChat) as EditText).setSelection((d.findView(R.id.sale_money_weChat) as EditText).text.length)
                            (d.findView(R.id.sale_money_cashCh) as CheckBox).setChecked(false)
                            (d.findView(R.id.sale_money_posCh) as CheckBox).setChecked(false)
                            (d.findView(R.id.sale_money_aliPayCh) as CheckBox).setChecked(false)
                            (d.findView(R.id.sale_money_walletCh) as CheckBox).setChecked(false)
                            (d.findView(R.id.sale_money_cash) as EditText).setText("")
                            (d.findView(R.id.sale_money_pos) as EditText).setText("")
                            (d.findView(R.id.sale_money_aliPay) as EditText).setText("")
                            (d.findView(R.id.sale_money_wallet) as EditText).setText("")
                            (d.findView(R.id.sale_money_bargain) as EditText).setText("")
                        }
                        // AliPay case: the aliPay field takes the amount and the rest are emptied.
                        buttonView == d.findView(R.id.sale_money_aliPayCh) as CheckBox -> {
                            (d.findView(R.id.sale_money_aliPay) as EditText).setText(MoneyFormatter.format(allMoney - max))
                            (d.findView(R.id.sale_money_aliPay) as EditText).setSelection((d.findView(R.id.sale_money_aliPay) as EditText).text.length)
                            (d.findView(R.id.sale_money_cashCh) as CheckBox).setChecked(false)
                            (d.findView(R.id.sale_money_posCh) as CheckBox).setChecked(false)
                            (d.findView(R.id.sale_money_weChatCh) as CheckBox).setChecked(false)
                            (d.findView(R.id.sale_money_walletCh) as CheckBox).setChecked(false)
                            (d.findView(R.id.sale_money_cash) as EditText).setText("")
                            (d.findView(R.id.sale_money_pos) as EditText).setText("")
                            (d.findView(R.id.sale_money_weChat) as EditText).setText("")
                            (d.findView(R.id.sale_money_wallet) as EditText).setText("")
                            (d.findView(R.id.sale_money_bargain) as EditText).setText("")
                        }
                        // The wallet case differs from the other four only in that it limits the
                        // amount to the activity's maxAmount.
                        buttonView == d.findView(R.id.sale_money_walletCh) as CheckBox -> {
                            // When the amount due is more than maxAmount, the field gets
                            // maxAmount's own toString rather than MoneyFormatter output. Example:
                            // with 70 due and a maxAmount of 30, the wallet field shows maxAmount
                            // and not 70.
                            if (allMoney - max > d.maxAmount) {
                                (d.findView(R.id.sale_money_wallet) as EditText).setText(d.maxAmount.toString())
                            } else {
                                (d.findView(R.id.sale_money_wallet) as EditText).setText(MoneyFormatter.format(allMoney - max))
                            }
                            (d.findView(R.id.sale_money_wallet) as EditText).setSelection((d.findView(R.id.sale_money_wallet) as EditText).text.length)
                            (d.findView(R.id.sale_money_cashCh) as CheckBox).setChecked(false)
                            (d.findView(R.id.sale_money_posCh) as CheckBox).setChecked(false)
                            (d.findView(R.id.sale_money_weChatCh) as CheckBox).setChecked(false)
                            (d.findView(R.id.sale_money_aliPayCh) as CheckBox).setChecked(false)
                            (d.findView(R.id.sale_money_cash) as EditText).setText("")
                            (d.findView(R.id.sale_money_pos) as EditText).setText("")
                            (d.findView(R.id.sale_money_aliPay) as EditText).setText("")
                            (d.findView(R.id.sale_money_weChat) as EditText).setText("")
                            (d.findView(R.id.sale_money_bargain) as EditText).setText("")
                        }
                    }
                } else {
                    // An uncheck clears only the field of the box that was unchecked. Unlike mode
                    // 1, the code then goes on to the refresh below.
                    if (buttonView == d.findView(R.id.sale_money_cashCh) as CheckBox)
                        (d.findView(R.id.sale_money_cash) as EditText).setText("")
                    else if (buttonView == d.findView(R.id.sale_money_posCh) as CheckBox)
                        (d.findView(R.id.sale_money_pos) as EditText).setText("")
                    else if (buttonView == d.findView(R.id.sale_money_weChatCh) as CheckBox)
                        (d.findView(R.id.sale_money_weChat) as EditText).setText("")
                    else if (buttonView == d.findView(R.id.sale_money_aliPayCh) as CheckBox)
                        (d.findView(R.id.sale_money_aliPay) as EditText).setText("")
                    else if (buttonView == d.findView(R.id.sale_money_walletCh) as CheckBox)
                        (d.findView(R.id.sale_money_wallet) as EditText).setText("")
                }
                // refreshMoney runs after every change in this mode, whether a box was checked or
                // unchecked. It runs after all the field updates above have been made.
                d.refreshMoney()
            }
            // Mode 0 treats the box as a select-all control for the adapter rather than a payment
            // method.
            0 -> {
                // The !! on adapter throws if the adapter has not been set on the activity yet.
                val d = activity as ActivityCollectionFlow
                // Checking the box adds indexes to selectList, and unchecking it empties the list.
                // buttonView is not looked at here.
                if (isChecked) {
                    // The range 0..7 is inclusive, so eight indexes, 0 through 7, are added on
                    // each check. The count does not depend on how many rows the adapter actually
                    // holds.
                    for (i in 0 .. 7) {
                        // The indexes are added without first clearing or checking selectList.
                        d.adapter!!.selectList.add(i)
                    }
                } else {
                    // Unchecking removes every entry, not only the ones the check added.
                    d.adapter!!.selectList.clear()
                }
                // calTotal is called after selectList has been changed, so it works on the new
                // selection.
                d.adapter!!.calTotal()
                // Redraws all rows only after the selection and the total have been updated.
                d.adapter!!.notifyDataSetChanged()
            }
            else -> {
                // This mirrors mode 2 but fills straight from state.realMoney, with no
                // other-money input, no balance offset and no refresh call afterwards.
                val d = activity as ActivityYcWholeMoney
                // Every mode other than 0, 1 and 2 falls through to this branch. It reads d.state,
                // and the !! throws if state is null when a box is checked.
                if (isChecked) {
                    (d.findView(R.id.sale_money_bargain) as EditText).setText("")
                    // Each case writes state.realMoney as it stands and moves the cursor to the
                    // end. It then unchecks the other four boxes and empties their fields and the
                    // bargain field.
                    when {
                        // Cash case: the cash field gets realMoney and the others are emptied.
                        buttonView == d.findView(R.id.sale_money_cashCh) as CheckBox -> {
                            (d.findView(R.id.sale_money_cash) as EditText).setText(d.state!!.realMoney)
                            (d.findView(R.id.sale_money_cash) as EditText).setSelection((d.findView(R.id.sale_money_cash) as EditText).text.length)
                            (d.findView(R.id.sale_money_posCh) as CheckBox).setChecked(false)
                            (d.findView(R.id.sale_money_weChatCh) as CheckBox).setChecked(false)
                            (d.findView(R.id.sale_money_aliPayCh) as CheckBox).setChecked(false)
                            (d.findView(R.id.sale_money_walletCh) as CheckBox).setChecked(false)
                            (d.findView(R.id.sale_money_pos) as EditText).setText("")
                            (d.findView(R.id.sale_money_aliPay) as EditText).setText("")
                            (d.findView(R.id.sale_money_weChat) as EditText).setText("")
                            (d.findView(R.id.sale_money_wallet) as EditText).setText("")
                            (d.findView(R.id.sale_money_bargain) as EditText).setText("")
                        }
                        // POS case: the pos field gets realMoney and the others are emptied.
                        buttonView == d.findView(R.id.sale_money_posCh) as CheckBox -> {
                            (d.findView(R.id.sale_money_pos) as EditText).setText(d.state!!.realMoney)
                            (d.findView(R.id.sale_money_pos) as EditText).setSelection((d.findView(R.id.sale_money_pos) as EditText).text.length)
                            (d.findView(R.id.sale_money_cashCh) as CheckBox).setChecked(false)
                            (d.findView(R.id.sale_money_weChatCh) as CheckBox).setChecked(false)
                            (d.findView(R.id.sale_money_aliPayCh) as CheckBox).setChecked(false)
                            (d.findView(R.id.sale_money_walletCh) as CheckBox).setChecked(false)
                            (d.findView(R.id.sale_money_cash) as EditText).setText("")
                            (d.findView(R.id.sale_money_aliPay) as EditText).setText("")
                            (d.findView(R.id.sale_money_weChat) as EditText).setText("")
                            (d.findView(R.id.sale_money_wallet) as EditText).setText("")
                            (d.findView(R.id.sale_money_bargain) as EditText).setText("")
                        }
                        // WeChat case: the weChat field gets realMoney and the others are emptied.
                        buttonView == d.findView(R.id.sale_money_weChatCh) as CheckBox -> {
                            (d.findView(R.id.sale_money_weChat) as EditText).setText(d.state!!.realMoney)
                            (d.findView(R.id.sale_money_weChat) as EditText).setSelection((d.findView(R.id.sale_money_weChat) as EditText).text.length)
                            (d.findView(R.id.sale_money_cashCh) as CheckBox).setChecked(false)
                            (d.findView(R.id.sale_money_posCh) as CheckBox).setChecked(false)
                            (d.findView(R.id.sale_money_aliPayCh) as CheckBox).setChecked(false)
                            (d.findView(R.id.sale_money_walletCh) as CheckBox).setChecked(false)
                            (d.findView(R.id.sale_money_cash) as EditText).setText("")
                            (d.findView(R.id.sale_money_pos) as EditText).setText("")
                            (d.findView(R.id.sale_money_aliPay) as EditText).setText("")
                            (d.findView(R.id.sale_money_wallet) as EditText).setText("")
                            (d.findView(R.id.sale_money_bargain) as EditText).setText("")
                        }
                        // AliPay case: the aliPay field gets realMoney and the others are emptied.
                        buttonView == d.findView(R.id.sale_money_aliPayCh) as CheckBox -> {
                            (d.findView(R.id.sale_money_aliPay) as EditText).setText(d.state!!.realMoney)
                            (d.findView(R.id.sale_money_aliPay) as EditText).setSelection((d.findView(R.id.sale_money_aliPay) as EditText).text.length)
                            (d.findView(R.id.sale_money_cashCh) as CheckBox).setChecked(false)
                            (d.findView(R.id.sale_money_posCh) as CheckBox).setChecked(false)
                            (d.findView(R.id.sale_money_weChatCh) as CheckBox).setChecked(false)
                            (d.findView(R.id.sale_money_walletCh) as CheckBox).setChecked(false)
                            (d.findView(R.id.sale_money_cash) as EditText).setText("")
                            (d.findView(R.id.sale_money_pos) as EditText).setText("")
                            (d.findView(R.id.sale_money_weChat) as EditText).setText("")
                            (d.findView(R.id.sale_money_wallet) as EditText).setText("")
                            (d.findView(R.id.sale_money_bargain) as EditText).setText("")
                        }
                        // The wallet case is the only one in this mode that compares the amount
                        // against a limit before writing it.
                        buttonView == d.findView(R.id.sale_money_walletCh) as CheckBox -> {
                            // The value that AdapterUtils.getRealMoneyValue returns for state is
                            // compared with availableWallet. If it is larger, the field shows
                            // availableWallet's toString; otherwise the field shows the raw
                            // realMoney text.
                            if (AdapterUtils.getRealMoneyValue(d.state) > d.availableWallet) {
                                (d.findView(R.id.sale_money_wallet) as EditText).setText(d.availableWallet.toString())
                            } else {
                                (d.findView(R.id.sale_money_wallet) as EditText).setText(d.state!!.realMoney)
                            }
                            (d.findView(R.id.sale_money_wallet) as EditText).setSelection((d.findView(R.id.sale_money_wallet) as EditText).text.length)
                            (d.findView(R.id.sale_money_cashCh) as CheckBox).setChecked(false)
                            (d.findView(R.id.sale_money_posCh) as CheckBox).setChecked(false)
                            (d.findView(R.id.sale_money_weChatCh) as CheckBox).setChecked(false)
                            (d.findView(R.id.sale_money_aliPayCh) as CheckBox).setChecked(false)
                            (d.findView(R.id.sale_money_cash) as EditText).setText("")
                            (d.findView(R.id.sale_money_pos) as EditText).setText("")
                            (d.findView(R.id.sale_money_aliPay) as EditText).setText("")
                            (d.findView(R.id.sale_money_weChat) as EditText).setText("")
                            (d.findView(R.id.sale_money_bargain) as EditText).setText("")
                        }
                    }
                } else {
                    // Unchecking clears only the matching field. No other box or field is changed,
                    // and nothing is refreshed.
                    when {
                        // Unchecking cash empties only the cash field.
                        buttonView == d.findView(R.id.sale_money_cashCh) as CheckBox -> (d.findView(R.id.sale_money_cash) as EditText).setText("")
                        // Unchecking POS empties only the pos field.
                        buttonView == d.findView(R.id.sale_money_posCh) as CheckBox -> (d.findView(R.id.sale_money_pos) as EditText).setText("")
                        // Unchecking WeChat empties only the weChat field.
                        buttonView == d.findView(R.id.sale_money_weChatCh) as CheckBox -> (d.findView(R.id.sale_money_weChat) as EditText).setText("")
                        // Unchecking AliPay empties only the aliPay field.
                        buttonView == d.findView(R.id.sale_money_aliPayCh) as CheckBox -> (d.findView(R.id.sale_money_aliPay) as EditText).setText("")
                        // Unchecking wallet empties only the wallet field, even if it had been
                        // limited to availableWallet.
                        buttonView == d.findView(R.id.sale_money_walletCh) as CheckBox -> (d.findView(R.id.sale_money_wallet) as EditText).setText("")
                    }
                }
            }
        }
    }
}
