/*
 * Binds a list of GoodsEntity rows into the item_yun_instore_details layout for a RecyclerView.
 * Each row shows the goods code and name, colour, size and quantity, a retail price that depends
 * on the user's price rights, a sale price and a 200×200 thumbnail. Taps on the image and on the
 * row go to separate listeners.
 */
package app.adapter3

import unnamed.getImageUrl
import unnamed.hasSectionPrice
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.adapter2.TypedClickListener
import app.listeners.PrinterCallback
import app.util.AppPrefs
import app.util.AppState
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.DispatchClickListener2
import cn.nornefen.yunsung.entity.GoodsEntity
import org.xutils.x

class GoodsAdapter2(val activity: Activity,
                    listener: PrinterCallback?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  val listener: GoodsItemListener? = listener

  /**
   * Callers fill or replace this list. getItemCount and onBindViewHolder read it directly, so rows
   * reflect whatever it holds at bind time.
   */
  var items = arrayListOf<GoodsEntity>()

  class GoodsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val rootView      : View                 = view.findViewById(R.id.item_yun_inst_details_view)
    val image         : AppCompatImageView   = view.findViewById(R.id.item_yun_inst_details_img)
    val code          : TextView   = view.findViewById(R.id.item_yun_inst_details_code)
    val color         : TextView   = view.findViewById(R.id.item_yun_inst_details_color)
    val size          : TextView   = view.findViewById(R.id.item_yun_inst_details_size)
    val num           : TextView   = view.findViewById(R.id.item_yun_inst_details_num)
    val price         : TextView   = view.findViewById(R.id.item_yun_inst_details_price)
    val salePrice     : TextView   = view.findViewById(R.id.item_yun_inst_details_salePrice)
  }

  interface GoodsItemListener {
    fun onItemClick(pos: Int)
  }

  override fun getItemCount(): Int {
    return items.size
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val itemView = LayoutInflater.from(activity).inflate(R.layout.item_yun_instore_details, parent, false)
    return GoodsViewHolder(itemView)
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

    // The cast holds because onCreateViewHolder only ever returns GoodsViewHolder.
    holder as GoodsViewHolder

    val data = items[position]
    // For example, commcode "A01" and commname "Shirt" give "A01 ( Shirt ) ", including the
    // trailing space.
    val codeStr = "%s ( %s ) ".format(data.commcode, data.commname)
    holder.code.text        = codeStr
    holder.color.text       = data.colorname
    holder.size.text        = data.sizename

    holder.num.text         = data.num.toString()
    // Users with the "PriceB" section price see retailpriceb, and all others see retailprice. The
    // sale price below always comes from data.price.
    val price = if (hasSectionPrice(AppState.currentUser, "PriceB")) data.retailpriceb else data.retailprice
    holder.price.text       = price
    holder.salePrice.text   = data.price
    x.image().bind(holder.image,
        data.getImageUrl(200, 200),
        AppPrefs.smallThumbOptions)

    // The image listener gets the entity and the holder with code 12. The row listener gets only
    // the bound position with code 11, so the two taps stay distinguishable.
    holder.image.setOnClickListener(DispatchClickListener2(data, this, holder, 12))
    holder.rootView.setOnClickListener(TypedClickListener(position, 11, this))
  }

}
