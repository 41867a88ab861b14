/*
 * Turns a list of charge records into RecyclerView rows. Each row shows nickname, amount, station
 * name, account and time, plus up to three bonus amounts and up to four payment-method amounts.
 * onBindViewHolder reads one ChargeEntity and parses its string amounts. Each positive amount goes
 * to bindGiftRow or bindPayRow, which write a label and a two-decimal figure into the next free
 * slot of the ChargeRecordHolder. A counter tracks how many slots were filled, and a when block
 * then shows exactly that many slot pairs and hides the rest.
 */
package app.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.base.IndexCallback
import cn.nornefen.yunsung.entity.ChargeEntity

import app.callback.ClickHandler
import app.callback.DispatchClickListener

import java.text.DecimalFormat

/**
 * The Context is used in onCreateViewHolder to get the LayoutInflater for each new row.
 */
class ChargeRecordAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Nullable IndexCallback references that start as null and can be assigned by the owner of the
     * adapter.
     */
    var activity: IndexCallback? = null
    var parentActivity: IndexCallback? = null
    /**
     * Backing data for every row; after replacing or changing this list, the owner must call one
     * of the adapter's notify methods for the rows to refresh.
     */
    var chargeList = arrayListOf<ChargeEntity>()

    /**
     * An empty list yields zero rows, so onBindViewHolder is never called.
     */
    override fun getItemCount() = chargeList.size

    /**
     * The layout is inflated with attachToRoot false because RecyclerView attaches the view
     * itself; all rows share this one view type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        ChargeRecordHolder(LayoutInflater.from(context).inflate(R.layout.item_charge_record, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates ChargeRecordHolder; any other
        // holder type would throw ClassCastException here.
        holder as ChargeRecordHolder
        val chargeEntity = chargeList[position]
        holder.nicjhText.text = chargeEntity.nickname
        holder.t2Text.text = chargeEntity.turnover
        holder.stnameText.text = chargeEntity.stname
        // New listeners are attached on every bind, replacing the previous ones, so a recycled
        // view never keeps the position of the record it showed before.
        holder.printer.setOnClickListener(DispatchClickListener(position, 29, this))
        holder.rootView.setOnClickListener(ClickHandler(position, 27, this))
        // The selection mark is set in both directions so a recycled view never keeps the state of
        // a previous record.
        holder.select.visibility = if (chargeEntity.isSelect) View.VISIBLE else View.GONE

        // dview is the index of the last filled slot: -1 means none filled, 0 means one, 1 means
        // two, and so on.
        var dview = -1
        holder.ChargeAccountText.text = chargeEntity.account
        holder.ChargeTimeText.text = chargeEntity.htime
        // The option text repeats turnover, the same value shown in t2Text.
        holder.ChargeOptionText.text = chargeEntity.turnover
        // 赠送
        val memberCardSales = if (TextUtils.isEmpty(chargeEntity.gift) || chargeEntity.gift == null) 0.0 else chargeEntity.gift!!.toDouble()
        val walletSendMoney = if (TextUtils.isEmpty(chargeEntity.award) || chargeEntity.award == null) 0.0 else chargeEntity.award!!.toDouble()
        val couponOpeningMoney = if (TextUtils.isEmpty(chargeEntity.voucherString) || chargeEntity.voucherString == null) 0.0 else chargeEntity.voucherString!!.toDouble()
        if (memberCardSales > 0) {
            // The first bonus can use index 0 directly because dview is still -1 at this point, so
            // 0 equals dview + 1.
            bindGiftRow("会员卡：", memberCardSales, holder, 0)
            dview++
        }
        if (walletSendMoney > 0) {
            // Slots are packed without gaps. With gift 0, award 5 and voucher 3, award goes to
            // slot 0 (-1 + 1) and dview becomes 0. Voucher then goes to slot 1, and dview ends at
            // 1.
            bindGiftRow("电子钱包:", walletSendMoney, holder, dview + 1)
            dview++
        }
        if (couponOpeningMoney > 0) {
            bindGiftRow("代金券:", couponOpeningMoney, holder, dview + 1)
            dview++
        }
        // Every slot's visibility is set in every branch because holders are recycled; a slot left
        // over from a longer record keeps its old text but is hidden. In the example above, dview
        // 1 shows the section and the first two pairs. Here dview can only be -1 to 2, so the else
        // branch means no positive bonus and hides the whole bonus section.
        when (dview) {
            0 -> {
                holder.ChargeOptionGive.visibility = View.VISIBLE
                holder.ChargeOptionGiving1.visibility = View.VISIBLE
                holder.ChargeOptionGiving1Money.visibility = View.VISIBLE
                holder.ChargeOptionGiving2.visibility = View.GONE
                holder.ChargeOptionGiving2Money.visibility = View.GONE
                holder.ChargeOptionGiving3.visibility = View.GONE
                holder.ChargeOptionGiving3Money.visibility = View.GONE
            }
            1 -> {
                holder.ChargeOptionGive.visibility = View.VISIBLE
                holder.ChargeOptionGiving1.visibility = View.VISIBLE
                holder.ChargeOptionGiving1Money.visibility = View.VISIBLE
                holder.ChargeOptionGiving2.visibility = View.VISIBLE
                holder.ChargeOptionGiving2Money.visibility = View.VISIBLE
                holder.ChargeOptionGiving3.visibility = View.GONE
                holder.ChargeOptionGiving3Money.visibility = View.GONE
            }
            2 -> {
                holder.ChargeOptionGive.visibility = View.VISIBLE
                holder.ChargeOptionGiving1.visibility = View.VISIBLE
                holder.ChargeOptionGiving1Money.visibility = View.VISIBLE
                holder.ChargeOptionGiving2.visibility = View.VISIBLE
                holder.ChargeOptionGiving2Money.visibility = View.VISIBLE
                holder.ChargeOptionGiving3.visibility = View.VISIBLE
                holder.ChargeOptionGiving3Money.visibility = View.VISIBLE
            }
            else -> {
                holder.ChargeOptionGive.visibility = View.GONE
                holder.ChargeOptionGiving1.visibility = View.GONE
                holder.ChargeOptionGiving1Money.visibility = View.GONE
                holder.ChargeOptionGiving2.visibility = View.GONE
                holder.ChargeOptionGiving2Money.visibility = View.GONE
                holder.ChargeOptionGiving3.visibility = View.GONE
                holder.ChargeOptionGiving3Money.visibility = View.GONE
            }
        }
        //收款方式
        dview = -1
        // The counter is reset to -1 just above, so payment slots start at 0 no matter how many
        // bonus slots were used; amounts are parsed with the same rule as the bonuses.
        val cash = if (TextUtils.isEmpty(chargeEntity.cash) || chargeEntity.cash == null) 0.0 else chargeEntity.cash!!.toDouble()
        val wechat = if (TextUtils.isEmpty(chargeEntity.wechat) || chargeEntity.wechat == null) 0.0 else chargeEntity.wechat!!.toDouble()
        val alipay = if (TextUtils.isEmpty(chargeEntity.alipay) || chargeEntity.alipay == null) 0.0 else chargeEntity.alipay!!.toDouble()
        val pos = if (TextUtils.isEmpty(chargeEntity.pos) || chargeEntity.pos == null) 0.0 else chargeEntity.pos!!.toDouble()
        if (cash > 0) {
            bindPayRow("现金:", cash, holder, 0)
            dview++
        }
        if (wechat > 0) {
            bindPayRow("微信:", wechat, holder, dview + 1)
            dview++
        }
        if (alipay > 0) {
            bindPayRow("支付宝:", alipay, holder, dview + 1)
            dview++
        }
        if (pos > 0) {
            // POS lands in whichever slot comes next. If only cash and POS are positive, cash
            // takes slot 0 and POS takes slot 1.
            bindPayRow("POS:", pos, holder, dview + 1)
            dview++
        }
        // Here dview ranges from -1 to 3: 3 shows all four pairs, and the else branch is reached
        // only at -1, hiding the payment section including its ChargeOption header.
        when (dview) {
            0 -> {
                holder.ChargeOption.visibility = View.VISIBLE
                holder.ChargeOptionMode1.visibility = View.VISIBLE
                holder.ChargeOptionMode1Money.visibility = View.VISIBLE
                holder.ChargeOptionMode2.visibility = View.GONE
                holder.ChargeOptionMode2Money.visibility = View.GONE
                holder.ChargeOptionMode3.visibility = View.GONE
                holder.ChargeOptionMode3Money.visibility = View.GONE
                holder.ChargeOptionMode4.visibility = View.GONE
                holder.ChargeOptionMode4Money.visibility = View.GONE
            }
            1 -> {
                holder.ChargeOption.visibility = View.VISIBLE
                holder.ChargeOptionMode1.visibility = View.VISIBLE
                holder.ChargeOptionMode1Money.visibility = View.VISIBLE
                holder.ChargeOptionMode2.visibility = View.VISIBLE
                holder.ChargeOptionMode2Money.visibility = View.VISIBLE
                holder.ChargeOptionMode3.visibility = View.GONE
                holder.ChargeOptionMode3Money.visibility = View.GONE
                holder.ChargeOptionMode4.visibility = View.GONE
                holder.ChargeOptionMode4Money.visibility = View.GONE
            }
            2 -> {
                holder.ChargeOption.visibility = View.VISIBLE
                holder.ChargeOptionMode1.visibility = View.VISIBLE
                holder.ChargeOptionMode1Money.visibility = View.VISIBLE
                holder.ChargeOptionMode2.visibility = View.VISIBLE
                holder.ChargeOptionMode2Money.visibility = View.VISIBLE
                holder.ChargeOptionMode3.visibility = View.VISIBLE
                holder.ChargeOptionMode3Money.visibility = View.VISIBLE
                holder.ChargeOptionMode4.visibility = View.GONE
                holder.ChargeOptionMode4Money.visibility = View.GONE
            }
            3 -> {
                holder.ChargeOption.visibility = View.VISIBLE
                holder.ChargeOptionMode1.visibility = View.VISIBLE
                holder.ChargeOptionMode1Money.visibility = View.VISIBLE
                holder.ChargeOptionMode2.visibility = View.VISIBLE
                holder.ChargeOptionMode2Money.visibility = View.VISIBLE
                holder.ChargeOptionMode3.visibility = View.VISIBLE
                holder.ChargeOptionMode3Money.visibility = View.VISIBLE
                holder.ChargeOptionMode4.visibility = View.VISIBLE
                holder.ChargeOptionMode4Money.visibility = View.VISIBLE
            }
            else -> {
                holder.ChargeOption.visibility = View.GONE
                holder.ChargeOptionMode1.visibility = View.GONE
                holder.ChargeOptionMode1Money.visibility = View.GONE
                holder.ChargeOptionMode2.visibility = View.GONE
                holder.ChargeOptionMode2Money.visibility = View.GONE
                holder.ChargeOptionMode3.visibility = View.GONE
                holder.ChargeOptionMode3Money.visibility = View.GONE
                holder.ChargeOptionMode4.visibility = View.GONE
                holder.ChargeOptionMode4Money.visibility = View.GONE
            }
        }
    }

    companion object {
        /**
         * Writes a label and an amount into bonus slot 0, 1 or 2; any other index changes nothing.
         * The pattern #0.00 keeps at least one integer digit and exactly two decimals, so 5
         * becomes "5.00" and 0.5 becomes "0.50". Visibility is left to the caller's when block.
         */
        fun bindGiftRow(labelText: String, money: Double, holder: ChargeRecordHolder, index: Int) {
            when (index) {
                0 -> {
                    holder.ChargeOptionGiving1.text = labelText
                    holder.ChargeOptionGiving1Money.text = DecimalFormat("#0.00").format(money)

                }
                1 -> {
                    holder.ChargeOptionGiving2.text = labelText
                    holder.ChargeOptionGiving2Money.text = DecimalFormat("#0.00").format(money)
                }
                2 -> {
                    holder.ChargeOptionGiving3.text = labelText
                    holder.ChargeOptionGiving3Money.text = DecimalFormat("#0.00").format(money)
                }
            }

        }

        /**
         * Same scheme for the four payment slots, indexes 0 to 3; other indexes are ignored. The
         * pattern has no grouping separator, so 1234.5 becomes "1234.50".
         */
        fun bindPayRow(labelText: String, money: Double, holder: ChargeRecordHolder, index: Int) {
            when (index) {
                0 -> {
                    holder.ChargeOptionMode1.text = labelText
                    holder.ChargeOptionMode1Money.text = DecimalFormat("#0.00").format(money)

                }
                1 -> {
                    holder.ChargeOptionMode2.text = labelText
                    holder.ChargeOptionMode2Money.text = DecimalFormat("#0.00").format(money)
                }
                2 -> {
                    holder.ChargeOptionMode3.text = labelText
                    holder.ChargeOptionMode3Money.text = DecimalFormat("#0.00").format(money)
                }
                3 -> {
                    holder.ChargeOptionMode4.text = labelText
                    holder.ChargeOptionMode4Money.text = DecimalFormat("#0.00").format(money)
                }
            }
        }
    }

    /**
     * Every child view is looked up once, when the holder is created, and binds reuse these
     * references. Each lookup uses !!, so a layout missing any of these ids throws
     * NullPointerException while the holder is built.
     */
    class ChargeRecordHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val nicjhText = itemView.findViewById<TextView>(R.id.item_cr_t1)!!
        val t2Text = itemView.findViewById<TextView>(R.id.item_cr_t2)!!
        val stnameText = itemView.findViewById<TextView>(R.id.item_cr_t3)!!
        val printer = itemView.findViewById<AppCompatImageView>(R.id.item_cr_printer)!!
        val rootView = itemView.findViewById<View>(R.id.item_cr_view)!!
        val select = itemView.findViewById<View>(R.id.item_cr_cview)!!
        val ChargeAccountText = itemView.findViewById<TextView>(R.id.item_cr_ct2)!!
        val ChargeTimeText = itemView.findViewById<TextView>(R.id.item_cr_ct6)!!
        val ChargeOptionText = itemView.findViewById<TextView>(R.id.item_cr_ct4)!!
        /**
         * Container for the bonus section, shown whenever at least one bonus slot is filled.
         */
        val ChargeOptionGive = itemView.findViewById<View>(R.id.item_cr_gift)!!
        /**
         * Bonus slots come in label/amount pairs: gift1/gift2 is slot 0, gift3/gift4 slot 1 and
         * gift5/gift6 slot 2, matching the indexes of bindGiftRow.
         */
        val ChargeOptionGiving1 = itemView.findViewById<TextView>(R.id.item_cr_gift1)!!
        val ChargeOptionGiving1Money = itemView.findViewById<TextView>(R.id.item_cr_gift2)!!
        val ChargeOptionGiving2 = itemView.findViewById<TextView>(R.id.item_cr_gift3)!!
        val ChargeOptionGiving2Money = itemView.findViewById<TextView>(R.id.item_cr_gift4)!!
        val ChargeOptionGiving3 = itemView.findViewById<TextView>(R.id.item_cr_gift5)!!
        val ChargeOptionGiving3Money = itemView.findViewById<TextView>(R.id.item_cr_gift6)!!
        /**
         * Header of the payment section, toggled together with the payment slots.
         */
        val ChargeOption = itemView.findViewById<TextView>(R.id.item_cr_pt)!!
        /**
         * Payment slots pair up the same way: pt1/pt2 is slot 0 through pt7/pt8 as slot 3,
         * matching the indexes of bindPayRow.
         */
        val ChargeOptionMode1 = itemView.findViewById<TextView>(R.id.item_cr_pt1)!!
        val ChargeOptionMode1Money = itemView.findViewById<TextView>(R.id.item_cr_pt2)!!
        val ChargeOptionMode2 = itemView.findViewById<TextView>(R.id.item_cr_pt3)!!
        val ChargeOptionMode2Money = itemView.findViewById<TextView>(R.id.item_cr_pt4)!!
        val ChargeOptionMode3 = itemView.findViewById<TextView>(R.id.item_cr_pt5)!!
        val ChargeOptionMode3Money = itemView.findViewById<TextView>(R.id.item_cr_pt6)!!
        val ChargeOptionMode4 = itemView.findViewById<TextView>(R.id.item_cr_pt7)!!
        val ChargeOptionMode4Money = itemView.findViewById<TextView>(R.id.item_cr_pt8)!!
    }
}
