/*
 * Shows vouchers with amount, name, spending threshold and date range, and picks each card's
 * background, alpha and enabled state from its status and its date window. With no `selected`
 * voucher, the rows are a read-only display judged by `usdate`/`uedate`. Once one is selected,
 * that card gets the selected background, and the others are judged by `activedate`/`expiredate`.
 * Every card gets an ActionClickListener3 built from code 0x15, this adapter and the voucher. Date
 * checks use the moment the adapter was created.
 */
package cn.nornefen.yunsung.activity.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.VoucherEntity
import java.text.SimpleDateFormat
import java.util.Date

class VoucherAdapter2(val context: Context, val listener: OnVoucherSelectListener)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items = ArrayList<VoucherEntity>()
    var selected: VoucherEntity? = null

    @SuppressLint("SimpleDateFormat")
    val dateFormat = SimpleDateFormat("yyyy-MM-dd")
    /**
     * Captured once at construction. An adapter kept alive past midnight still classifies vouchers
     * against its creation time.
     */
    val now = Date()

    class VoucherViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val money = itemView.findViewById<TextView>(R.id.item_myVouchers_money)!!
        val condition = itemView.findViewById<TextView>(R.id.item_myVouchers_req)!!
        val detail = itemView.findViewById<TextView>(R.id.item_myVouchers_details)!!
        val time = itemView.findViewById<TextView>(R.id.item_myVouchers_time)!!
        val view = itemView.findViewById<View>(R.id.item_myVouchers_view)!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vHolder = holder as VoucherViewHolder
        val v = items[position]
        vHolder.money.text = v.turnover
        // Any "元代金券" is stripped and then appended once, so "50元代金券" and "50" both show as
        // "50元代金券". A null `vname` throws.
        vHolder.detail.text = String.format("%s元代金券", v.vname!!.replace("元代金券", ""))
        // `std` is compared numerically, so "0" and "0.00" both read as having no threshold. Other
        // values are shown as the raw string, and a non-numeric or null `std` throws.
        vHolder.condition.text = if (v.std!!.toDouble() == 0.0) "无门槛代金券" else String.format("满%s可用", v.std)
        // Missing dates show as empty text rather than "null".
        vHolder.time.text = String.format("使用日期\n%s至%s", v.usdate ?: "", v.uedate ?: "")
        // Copied into a local so the compiler can smart-cast it to non-null for the `selected.id`
        // access below.
        val selected = this.selected
        val view = vHolder.view

        if (selected == null) {
            // 逻辑1：无选中状态（展示状态）
            when (v.status) {
                // A status of 0 or 3 decides the look on its own, before any date check. Every
                // branch sets the background, the alpha and the enabled state together, because
                // rows are recycled and an unset property would carry over from another voucher.
                0 -> { // 已失效
                    view.run {
                        setBackgroundResource(R.mipmap.expire)
                        alpha = 1.0F
                        isEnabled = false
                    }
                }
                3 -> { // 已使用
                    view.run {
                        setBackgroundResource(R.mipmap.ic_used)
                        alpha = 1.0F
                        isEnabled = false
                    }
                }
                else -> { // 未失效、未使用
                    // Both dates must be non-null here, or `!!` throws. checkStatus only returns
                    // 95, 96 or 97, so these three branches cover every result.
                    when (checkStatus(v.usdate!!, v.uedate!!)) {
                        95 -> { // 未生效
                            view.run {
                                // In display mode a voucher that has not started yet is faded
                                // strongly, to 0.2, over the expired background.
                                alpha = 0.2F
                                setBackgroundResource(R.mipmap.expire)
                                isEnabled = false
                            }
                        }
                        96 -> { // 使用中
                            view.run {
                                isEnabled = true
                                alpha = 1.0F
                                setBackgroundResource(R.mipmap.available)
                            }
                        }
                        97 -> { // 已到期
                            view.run {
                                setBackgroundResource(R.mipmap.expire)
                                isEnabled = false
                                alpha = 1.0F
                            }
                        }
                    }
                }
            }
        } else {
            // 逻辑2：有选中的代金券
            when (v.status) {
                0 -> { // 已失效
                    view.run {
                        setBackgroundResource(R.mipmap.expire)
                        alpha = 1.0F
                        isEnabled = false
                    }
                }
                3 -> { // 已使用
                    view.run {
                        setBackgroundResource(R.mipmap.ic_used)
                        alpha = 1.0F
                        isEnabled = false
                    }
                }
                else -> { // 未失效、未使用
                    // The chosen voucher is disabled while it is shown with the selected
                    // background.
                    if (selected.id == v.id) { // 选中的代金券
                        view.run {
                            setBackgroundResource(R.mipmap.vselect)
                            isEnabled = false
                            alpha = 1.0F
                        }
                    } else {
                        // This branch judges dates by `activedate`/`expiredate`, while display
                        // mode uses `usdate`/`uedate`, and both pairs must be non-null.
                        when (checkStatus(v.activedate!!, v.expiredate!!)) {
                            95 -> { // 未生效
                                view.run {
                                    isEnabled = false
                                    // In selection mode a voucher that has not started uses the
                                    // available background at 0.7 alpha, unlike the 0.2 alpha over
                                    // the expired background in display mode.
                                    alpha = 0.7F
                                    setBackgroundResource(R.mipmap.available)
                                }
                            }
                            96 -> { // 使用中
                                view.run {
                                    alpha = 1.0F
                                    isEnabled = true
                                    setBackgroundResource(R.mipmap.available)
                                }
                            }
                            97 -> { // 已到期
                                view.run {
                                    alpha = 1.0F
                                    setBackgroundResource(R.mipmap.expire)
                                    isEnabled = false
                                }
                            }
                        }
                    }
                }
            }
        }

        // 设置点击监听
        view.setOnClickListener(
                ActionClickListener3(0x15, this, v))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            VoucherViewHolder(LayoutInflater.from(context).inflate(R.layout.item_voucher, parent, false))

    override fun getItemCount(): Int = items.size

    /**
     * Returns 96 only when now is strictly between start and end, 97 when end is before now, and
     * 95 otherwise (not started yet, or a date equal to now). Dates parse to midnight, and the end
     * date counts in whole, so a voucher ending today is 97 only once the next day has begun.
     * Malformed dates throw ParseException.
     */
    fun checkStatus(startTime: String, endTime: String): Int {
        val start = dateFormat.parse(startTime)
        // Adding 86,400,000 ms (one day) moves the end to the midnight after the end date.
        val end = Date(dateFormat.parse(endTime).time + 86400000L)
        return when {
            start.before(now) && end.after(now) -> {
                96
            }
            end.before(now) -> {
                97
            }
            else -> 95
        }
    }

    /**
     * The callback type the owner supplies as `listener`.
     */
    interface OnVoucherSelectListener {
        fun onVoucherSelected(v: VoucherEntity)
    }
}
