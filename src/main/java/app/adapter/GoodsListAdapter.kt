/*
 * Binds label-print goods rows to a RecyclerView. onBindViewHolder fills the name, spec, price and
 * count text from items and wires four tap targets to the ActionListener with the bound position.
 * The adapter keeps no count or price logic itself: plus, minus and the two text taps only report
 * the position. The owner changes items and then notifies the adapter.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.GoodsEntity

/**
 * 标签打印商品列表: each row shows the goods, its price (by priceType) and the label count with
 * plus and minus; the listener gets the row position.
 */
class GoodsListAdapter(val context: Context, val listener: ActionListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface ActionListener {
        fun onPlus(p: Int)
        fun onMinus(p: Int)
        fun onNumClick(p: Int)
        fun onPriceClick(p: Int)
    }

    /**
     * The owner replaces or edits this list; getItemCount reads its size directly.
     */
    var items: ArrayList<GoodsEntity> = ArrayList()

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        GoodsHolder(LayoutInflater.from(context).inflate(R.layout.item_label_goods, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val h = holder as GoodsHolder
        val g = items[position]
        // Null fields print as empty, so a goods with only code C001 shows "C001 " with a trailing
        // space.
        h.nameText.text = String.format("%s %s", g.commcode ?: "", g.commname ?: "")
        // Laid out as color/size, two spaces, then the barcode.
        h.specText.text = String.format("%s/%s  %s", g.colorname ?: "", g.sizename ?: "", g.barcode ?: "")
        // the label prints retailprice for "PriceA", else retailpriceb (LabelPrintTask)
        h.priceText.text = if (g.priceType == "PriceA") String.format("零售价:%s", g.retailprice ?: "") else String.format("批发价:%s", g.retailpriceb ?: "")
        // A null num shows 0.
        h.numText.text = g.num ?: "0"
        // The position is captured when the row is bound, so the adapter must be notified after
        // the list changes for taps to report the current rows.
        h.plusView.setOnClickListener { listener.onPlus(position) }
        h.minusView.setOnClickListener { listener.onMinus(position) }
        h.numText.setOnClickListener { listener.onNumClick(position) }
        h.priceText.setOnClickListener { listener.onPriceClick(position) }
    }

    /**
     * Looks up the six views once per holder, so binding does not search the layout again.
     */
    class GoodsHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameText: TextView = view.findViewById(R.id.item_lg_name)
        val specText: TextView = view.findViewById(R.id.item_lg_spec)
        val priceText: TextView = view.findViewById(R.id.item_lg_price)
        val minusView: View = view.findViewById(R.id.item_lg_minus)
        val numText: TextView = view.findViewById(R.id.item_lg_num)
        val plusView: View = view.findViewById(R.id.item_lg_plus)
    }
}
