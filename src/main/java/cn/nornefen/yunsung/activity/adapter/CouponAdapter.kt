/*
 * Binds a list of VoucherEntity records into item_coupon_manager rows, one row per element of
 * vouchers. onCreateViewHolder inflates a row and caches its views in a CouponViewHolder.
 * onBindViewHolder then fills every view for the element at that position, and shows or hides the
 * price and point blocks according to their values. The list is a public mutable field, so a
 * caller that replaces or edits it must notify the adapter for the rows to refresh.
 */
package cn.nornefen.yunsung.activity.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.VoucherEntity
import java.util.ArrayList

class CouponAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var vouchers = ArrayList<VoucherEntity>()

    override fun onCreateViewHolder(p: ViewGroup, pos: Int): CouponViewHolder {
        return CouponViewHolder(LayoutInflater.from(context).inflate(R.layout.item_coupon_manager, p, false))
    }

    override fun getItemCount() = vouchers.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
        with(holder as CouponViewHolder) {
            val vFormat = "操作人:%s"
            val vFormat1 = "确认方式:%s"
            val payFormat = "发放日期: %s 至 %s"
            val useFormat = "使用日期: %s 至 %s"
            val entity = vouchers[pos]

            money.text = entity.vname

            // Price is text and is parsed to a number here. A null price throws at the !!, and
            // non-numeric text throws during parsing. Point must be non-null in the same way.
            val price1 = entity.price!!.toDouble()
            val point1 = entity.point!!
            // Each branch sets visibility in both directions because rows are recycled. Without
            // that, a price hidden for an earlier voucher would stay hidden.
            if (price1 <= 0) {
                flagPrice.visibility = View.GONE
                price.visibility = View.GONE
            } else {
                flagPrice.visibility = View.VISIBLE
                price.text = entity.price
                price.visibility = View.VISIBLE
            }
            if (point1 <= 0) {
                point.visibility = View.GONE
                flagPoint.visibility = View.GONE
            } else {
                point.visibility = View.VISIBLE
                flagPoint.visibility = View.VISIBLE
                point.text = entity.point.toString()
            }

            // The plus sign between the two amounts appears only when both are positive. Price
            // "20" with point 100 shows price, plus and point. Price "0" with point 100 shows the
            // point alone.
            val isShow = price1 > 0 && point1 > 0
            val parser = if (isShow) View.VISIBLE else View.GONE
            flagAdd.visibility = parser
            activity.text = String.format(vFormat, entity.operator)

            // Confirmation types 0 and 1 have their own labels. Any other value, null included,
            // falls through to the SMS label.
            conditionType.text = String.format(vFormat1, when (entity.contype) {
                0 -> "无需确认"
                1 -> "公众号"
                else -> "短信"
            })
            // The issue and use periods insert the start and end dates exactly as stored, with no
            // date formatting.
            payTime.text = String.format(payFormat, entity.psdate, entity.pedate)
            time.text = String.format(useFormat, entity.usdate, entity.uedate)


            memberNum.text = entity.maxown.toString()
            saleNum.text = entity.provide.toString()
            endTime.text = entity.valid.toString()
            remainNum.text = entity.claimed.toString()
            lossNum.text = entity.ramain.toString()
        }
    }

    /**
     * Looks up every row view once when the holder is created, so binding only sets text and
     * visibility.
     */
    class CouponViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {
        // 优惠券名称
        val money : TextView = itemView.findViewById(R.id.item_coupon_money)

        // 消费金额
        val price : TextView = itemView.findViewById(R.id.item_coupon_price)

        val flagPrice : AppCompatImageView = itemView.findViewById(R.id.item_coupon_flagPrice)
        val flagAdd : TextView = itemView.findViewById(R.id.item_coupon_flagAdd)

        val flagPoint : AppCompatImageView = itemView.findViewById(R.id.item_coupon_flagPoint)

        // 消费积分
        val point : TextView = itemView.findViewById(R.id.item_coupon_point)

        // 使用日期
        val time : TextView = itemView.findViewById(R.id.item_coupon_time)

        val saleNum : TextView = itemView.findViewById(R.id.item_coupon_sNum)
        val memberNum : TextView = itemView.findViewById(R.id.item_coupon_mNum)
        val endTime : TextView = itemView.findViewById(R.id.item_coupon_eTime)
        val remainNum : TextView = itemView.findViewById(R.id.item_coupon_rNum)
        // 操作人
        val activity : TextView = itemView.findViewById(R.id.item_coupon_act)
        // 确认方式
        val conditionType : TextView = itemView.findViewById(R.id.item_coupon_cType)
        // 发放日期
        val payTime : TextView = itemView.findViewById(R.id.item_coupon_pTime)
        val lossNum : TextView = itemView.findViewById(R.id.item_coupon_lNum)

    }
}
