/*
 * Shows InStoreEntity records as cards in the item_yun_instore layout. Each card's background and
 * the colour of all its texts are chosen from the record's bstatus. The bill number, customer,
 * count, time and money come straight from the entity. A row tap is passed on with its position
 * and code 10.
 */
package app.adapter3

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter2.TypedClickListener
import app.listeners.InStoreListener
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.InStoreEntity
import graphics.ColorUtil

class InStoreAdapter(val context: Context?,
                     listener: InStoreListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  val listener: InStoreItemListener? = listener

  var items = arrayListOf<InStoreEntity>()

  class InStoreViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val rootView  : View     = view.findViewById(R.id.item_yun_ins_view)
    val bill      : TextView = view.findViewById(R.id.item_yun_ins_bill)
    val cusName   : TextView = view.findViewById(R.id.item_yun_ins_customer)

    // findViewById returns null when the id is absent, so the !! throws while the holder is being
    // built. The layout fails early instead of later.
    init {
      // The details view is required in the layout but not kept.
      view.findViewById<View>(R.id.item_yun_ins_details)!!
    }

    // Properties declared after the init block are initialised after it, in declaration order.
    val sum       : TextView = view.findViewById(R.id.item_yun_ins_sum)
    val time      : TextView = view.findViewById(R.id.item_yun_ins_time)
    val money     : TextView = view.findViewById(R.id.item_yun_ins_money)
    val t1        : TextView = view.findViewById(R.id.item_yun_ins_t1)
    val t2        : TextView = view.findViewById(R.id.item_yun_ins_t2)
    val t3        : TextView = view.findViewById(R.id.item_yun_ins_t3)
    val t4        : TextView = view.findViewById(R.id.item_yun_ins_t4)
  }

  interface InStoreItemListener {
    fun onItemClick(pos: Int)
  }

  override fun getItemCount(): Int {
    return items.size
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val itemView = LayoutInflater.from(context).inflate(R.layout.item_yun_instore, parent, false)
    return InStoreViewHolder(itemView)
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    holder as InStoreViewHolder

    val data = items[position]
    holder.bill.text = data.wholeno
    holder.cusName.text = data.cusname

    // This holds a colour resource id, not a colour value. Every branch of the when assigns it
    // exactly once, which lets it stay a val.
    val textColor: Int
    when (data.bstatus) {
      1    ->  {
        holder.rootView.setBackgroundResource(R.drawable.shape_gradient_vip1)
        textColor = R.color.colorBlackLight
      }
      2    ->  {
        holder.rootView.setBackgroundResource(R.drawable.shape_gradient_vip3)
        textColor = R.color.colorWhite
      }
      else ->  {
        holder.rootView.setBackgroundResource(R.drawable.shape_gradient_vip7)
        textColor = R.color.colorEnd6
      }
    }
    // The same resolved colour is applied to all nine text views. t1–t4 are recoloured here, but
    // their text is not set in this method.
    holder.bill.setTextColor(ColorUtil.getColor(textColor, context))
    holder.cusName.setTextColor(ColorUtil.getColor(textColor, context))
    holder.money.setTextColor(ColorUtil.getColor(textColor, context))
    holder.sum.setTextColor(ColorUtil.getColor(textColor, context))
    holder.time.setTextColor(ColorUtil.getColor(textColor, context))
    holder.t1.setTextColor(ColorUtil.getColor(textColor, context))
    holder.t2.setTextColor(ColorUtil.getColor(textColor, context))
    holder.t3.setTextColor(ColorUtil.getColor(textColor, context))
    holder.t4.setTextColor(ColorUtil.getColor(textColor, context))
    // Bound to the current position at bind time. If items change without a rebind, the tap
    // reports the old index.
    holder.rootView.setOnClickListener(TypedClickListener(position, 10, this))

    // %d needs an integral sum. The format uses the default locale.
    holder.sum.text = String.format("%d", data.sum)
    holder.time.text = data.ctime
    holder.money.text = data.money
  }

}
