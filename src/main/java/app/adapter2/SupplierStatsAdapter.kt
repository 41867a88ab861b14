/*
 * Shows a fixed table of eleven label-value rows for one supplier, with the label chosen by
 * position and the value read from the matching SupplierEntity field. supplier must be assigned
 * before the list binds, because every row except 4 and 5 dereferences it with !!. Each bind hides
 * the icon, third text and divider.
 */
package app.adapter2

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.SupplierEntity

import graphics.ColorUtil

class SupplierStatsAdapter(val context: Context): RecyclerView.Adapter<SupplierStatsAdapter.SupplierStatsHolder>() {

    /**
     * Null until the host sets it; assigning it does not refresh the list, so the host must notify
     * the adapter.
     */
    var supplier: SupplierEntity? = null

    class SupplierStatsHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        val icon      = itemView.findViewById<AppCompatImageView>(R.id.item_img_3tv_img)!!
        val label     = itemView.findViewById<TextView>(R.id.item_img_3tv_t1)!!
        val value     = itemView.findViewById<TextView>(R.id.item_img_3tv_t2)!!
        val extra     = itemView.findViewById<TextView>(R.id.item_img_3tv_t3)!!
        val divider   = itemView.findViewById<View>(R.id.item_img_3tv_bottom_diver)!!

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SupplierStatsHolder {
        return SupplierStatsHolder(LayoutInflater.from(context).inflate(R.layout.item_img_3tv, parent, false))
    }

    override fun onBindViewHolder(holder: SupplierStatsHolder, position: Int) {
        holder.apply {
            icon.visibility = View.GONE
            label.apply {
                // Position 10 and the else branch give the same label; getItemCount never yields a
                // position past 10.
                text = when (position) {
                    0 -> "出库总额"
                    1 -> "有效总额"
                    2 -> "出库件数"
                    3 -> "有效件数"
                    4 -> "退还件数"
                    5 -> "退还占比"
                    6 -> "贡献值"
                    7 -> "欠款金额"
                    8 -> "欠款占比"
                    9 -> "交易次数"
                    10 -> "最近交易时间"
                    else -> "最近交易时间"
                }
                // Width 0 with weight 0.5 lets the label take its share of the row's spare width,
                // which needs a LinearLayout parent.
                layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5F)
            }
            value.apply {
                text = when (position) {
                    // Only this row falls back to "0.00" on null; the other fields are shown as
                    // they are, and a null leaves the text empty.
                    0 -> supplier!!.outmoney?: "0.00"
                    1 -> supplier!!.turnover
                    2 -> supplier!!.outnum
                    3 -> supplier!!.num
                    4,5 -> "未开放"
                    6 -> supplier!!.profit
                    7 -> supplier!!.credit
                    8 -> supplier!!.creditPercent
                    9 -> supplier!!.bills
                    else -> supplier!!.lastpurchase
                }
                // The color is set on every bind, so a recycled holder never keeps the highlight
                // color of rows 4 and 5.
                setTextColor(ColorUtil.getColor(if (position == 4 || position == 5) R.color.colorEnd5 else R.color.colorBlackLight, context))
                gravity = Gravity.LEFT
            }
            extra.visibility = View.GONE
            divider.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return 11
    }
}
