/*
 * Renders in-store bills from entities as coloured cards showing the bill number, customer, store,
 * quantity, time, total and a line of non-zero payment amounts. bstatus picks the card background
 * and a shared text colour, and the payment line is then always turned red. Row taps, long presses
 * and taps on the invalid label become InStoreClickListener or InStoreLongClickListener objects,
 * which call back into listener with the bound position. The mode field only decides whether that
 * invalid label is shown.
 */
package app.adapter2

import unnamed.CommonUtils
import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.InStoreEntity
import graphics.ColorUtil

class InStoreAdapter(val context: Context, val listener: InStoreListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    init {
        val dMetrics = DisplayMetrics()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(dMetrics)
    }


    /**
     * Holds every child view of item_yun_instore, found once when the holder is created.
     */
    class InStoreViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val stateText: TextView = itemView.findViewById(R.id.item_yun_ins_st)
        val rootView: View = itemView.findViewById(R.id.item_yun_ins_view)
        val billText: TextView = itemView.findViewById(R.id.item_yun_ins_bill)
        val customerText: TextView = itemView.findViewById(R.id.item_yun_ins_customer)
        val detailsView: View = itemView.findViewById(R.id.item_yun_ins_details)
        val detailsContentText: TextView = itemView.findViewById(R.id.item_yun_ins_details_content)
        val sumText: TextView = itemView.findViewById(R.id.item_yun_ins_sum)
        val timeText: TextView = itemView.findViewById(R.id.item_yun_ins_time)
        val moneyText: TextView = itemView.findViewById(R.id.item_yun_ins_money)
        val t1Text: TextView = itemView.findViewById(R.id.item_yun_ins_t1)
        val t2Text: TextView = itemView.findViewById(R.id.item_yun_ins_t2)
        val t3Text: TextView = itemView.findViewById(R.id.item_yun_ins_t3)
        val t4Text: TextView = itemView.findViewById(R.id.item_yun_ins_t4)
        val invalidText: TextView = itemView.findViewById(R.id.item_yun_ins_invalid)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return InStoreViewHolder(CommonUtils.inflateLayoutFromContext(context,R.layout.item_yun_instore, parent, false, "from(c).inflate(\n       …      false\n            )"))
    }

    override fun getItemCount(): Int {
        return entities.size
    }

    /**
     * 0 shows the invalid label on each row; any other value hides it. It is read during bind, so
     * a change shows only after the rows are rebound.
     */
    var mode = 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as InStoreViewHolder
        val entity = entities[position]

        val wholeno = entity.wholeno
        val billText = viewHolder.billText
        billText.text = wholeno

        // cusname and cusstore pass through format, so a null one shows as the text null, for
        // example "Shop(null)".
        val customer = "%s(%s)".format(entity.cusname, entity.cusstore)
        val customerText = viewHolder.customerText
        customerText.text = customer

        val state = "店(卖):%s".format(entity.stname)
        val stateText = viewHolder.stateText
        stateText.text = state

        val bstatus = entity.bstatus
        val ctx = context
        val t1Text = viewHolder.t1Text
        val t2Text = viewHolder.t2Text
        val t3Text = viewHolder.t3Text
        val t4Text = viewHolder.t4Text
        val timeText = viewHolder.timeText
        val sumText = viewHolder.sumText
        val moneyText = viewHolder.moneyText
        val detailsContentText = viewHolder.detailsContentText
        val rootView = viewHolder.rootView
        // Statuses 1 to 4 each set a background and a text colour. Any other value sets neither,
        // so the holder keeps the background and colours it last had.
        val color: Int?
        when (bstatus) {
            1 -> {
                color = R.color.colorBlackLight
                rootView.setBackgroundResource(R.drawable.shape_gradient_vip1)
            }
            2 -> {
                rootView.setBackgroundResource(R.drawable.shape_gradient_vip3)
                color = R.color.colorWhite
            }
            3 -> {
                color = R.color.colorEnd6
                rootView.setBackgroundResource(R.drawable.shape_gradient_vip7)
            }
            4 -> {
                color = R.color.colorLight
                rootView.setBackgroundResource(R.drawable.shape_gradient_vip5)
            }
            else -> {
                color = null
            }
        }
        if (color != null) {
            billText.setTextColor(ColorUtil.getColor(color, ctx))
            customerText.setTextColor(ColorUtil.getColor(color, ctx))
            moneyText.setTextColor(ColorUtil.getColor(color, ctx))
            sumText.setTextColor(ColorUtil.getColor(color, ctx))
            timeText.setTextColor(ColorUtil.getColor(color, ctx))
            t1Text.setTextColor(ColorUtil.getColor(color, ctx))
            t2Text.setTextColor(ColorUtil.getColor(color, ctx))
            t3Text.setTextColor(ColorUtil.getColor(color, ctx))
            t4Text.setTextColor(ColorUtil.getColor(color, ctx))
            detailsContentText.setTextColor(ColorUtil.getColor(color, ctx))
            stateText.setTextColor(ColorUtil.getColor(color, ctx))
        }
        // Details are shown on every row, and the red set next replaces whatever status colour the
        // payment line got above.
        viewHolder.detailsView.visibility = View.VISIBLE
        detailsContentText.setTextColor(ColorUtil.getColor(R.color.colorRed, ctx))
        // money is parsed only as a validity check; its value is not used here
        entity.money!!.toDouble()
        val sb = "%s%s%s%s%s%s"
                .format(
                        if (entity.cash!!.toDouble() == 0.0) "" else "现金${entity.cash}、",
                        if (entity.bcard!!.toDouble() == 0.0) "" else "POS${entity.bcard}、",
                        if (entity.wechat!!.toDouble() == 0.0) "" else "微信${entity.wechat}、",
                        if (entity.alipay!!.toDouble() == 0.0) "" else "支付宝${entity.alipay}、",
                        if (entity.bargain!!.toDouble() == 0.0) "" else "舍零${entity.bargain}、",
                        if (entity.credit!!.toDouble() == 0.0) "" else "欠款${entity.credit}")
        // Only one trailing separator is removed. The credit part carries none, so when it ends
        // the text nothing is trimmed.
        detailsContentText.text = if (sb.endsWith("、")) {
            sb.substring(0, sb.length - 1)
        } else {
            // When every amount is zero the string is empty and the line is shown blank.
            sb
        }
        // Mode 0 of the click listener means the whole row, reported as onItemClick.
        rootView.setOnClickListener(InStoreClickListener(this, position, 0))
        rootView.setOnLongClickListener(InStoreLongClickListener(this, position))
        // %d needs an integral num; otherwise formatting throws while binding.
        sumText.text = String.format("%d", entity.num)
        timeText.text = entity.ctime
        moneyText.text = entity.money
        (if (mode == 0) View.VISIBLE else View.GONE).let {
            // The invalid label gets a mode 1 listener, reported as onDetailsClick, even when it
            // is hidden; a GONE view cannot be tapped.
            val itemInvalid: View = viewHolder.invalidText
            itemInvalid.visibility = it
            itemInvalid.setOnClickListener(InStoreClickListener(this, position, 1))
        }
    }

    /**
     * Replaced or changed by the owner. The adapter does not watch it, so a notify call is needed
     * after each change.
     */
    var entities = ArrayList<InStoreEntity>()

    /**
     * Each pos is the adapter position captured when the row was bound.
     */
    interface InStoreListener {
        fun onItemClick(pos: Int)
        fun onDetailsClick(pos: Int)
        fun onItemLongClick(pos: Int)
    }
}
