/*
 * Lists exchangeable vouchers, one item_exchage_voucher row per entry in vouchers. Each row shows
 * the face value, name, spending threshold, validity dates, cost in points and money, and exchange
 * counts. The exchange button gets an ActionClickListener3 with code 1 and the voucher, and it is
 * enabled only while available is above zero. The points block and the price block both set
 * addFlagView; the price block runs second, so a zero price hides the flag even when points are
 * shown.
 */
package cn.nornefen.yunsung.activity.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.VoucherEntity
import app.sale.listeners.VoucherExchangeHandler

class VoucherAdapter(val c: Context, listener: VoucherExchangeHandler) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The field is typed as VoucherListener, so the VoucherExchangeHandler given must implement
     * that interface.
     */
    val listener: VoucherListener = listener
    var vouchers = arrayListOf<VoucherEntity>()

    class VoucherViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val moneyView: TextView = itemView.findViewById(R.id.item_myVouchers_money)
        val detailsView: TextView = itemView.findViewById(R.id.item_myVouchers_details)
        val requireView: TextView = itemView.findViewById(R.id.item_myVouchers_req)
        val useView: View = itemView.findViewById(R.id.item_myVouchers_use)
        val timeView: TextView = itemView.findViewById(R.id.item_myVouchers_time)
        val priceView: TextView = itemView.findViewById(R.id.item_myVouchers_price)
        val scoreView: TextView = itemView.findViewById(R.id.item_myVouchers_score)
        val addFlagView: View = itemView.findViewById(R.id.item_myVouchers_addFlag)
        val awardOwnView: TextView = itemView.findViewById(R.id.item_myVouchers_awOwn)

        init {
            // the row view must be present in the layout
            itemView.findViewById<View>(R.id.item_myVouchers_view)!!
        }
    }

    override fun onCreateViewHolder(p0: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            VoucherViewHolder(LayoutInflater.from(c).inflate(R.layout.item_exchage_voucher, p0, false))

    override fun onBindViewHolder(vh: RecyclerView.ViewHolder, position: Int) {
        vh as VoucherViewHolder
        val any = vouchers[position]
        vh.moneyView.text = String.format("%s", any.turnover)
        vh.detailsView.text = any.vname
        // A std that reads as the number zero selects the no-threshold label. Otherwise the
        // threshold is inserted as given, so std "100" fills the spend template with 100. std must
        // be non-null and numeric.
        vh.requireView.text = if (any.std!!.toDouble() == 0.0) "无门槛代金券"
        else String.format("满%s元可用", any.std)
        vh.useView.setOnClickListener(ActionClickListener3(1, this, any))
        vh.timeView.text = String.format("使用日期\n%s 至 %s", any.usdate, any.uedate)
        vh.scoreView.run {
            if (any.point == null || any.point != 0) {
                visibility = View.VISIBLE
                vh.addFlagView.visibility = View.VISIBLE
                text = String.format("%d积分", any.point)
            } else {
                visibility = View.GONE
                vh.addFlagView.visibility = View.GONE
            }
        }
        vh.priceView.run {
            // price must be non-null and numeric. A zero price hides the price text and the flag
            // but leaves the points text as the block above set it.
            if (any.price!!.toDouble() == 0.0) {
                visibility = View.GONE
                vh.addFlagView.visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                text = String.format("%s元", any.price)
            }
        }
        // Both counts are formatted with %d, so available and own are expected to be integers.
        vh.awardOwnView.text = String.format("可兑换%d张，已兑%d张", any.available, any.own)
        // This reads as available > 0: available 3 enables the button, while 0 or any negative
        // value disables it. A null available throws.
        vh.useView.isEnabled = any.available!! <= 0 == false
    }

    override fun getItemCount(): Int {
        return vouchers.size
    }

    interface VoucherListener {
        fun onVoucherUse(voucher: VoucherEntity)
    }

}
