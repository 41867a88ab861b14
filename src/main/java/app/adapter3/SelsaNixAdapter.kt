/*
 * Lists per-goods sales rows. Each row has a 200x200 thumbnail, the code, a category, the stock
 * and in-stock strings, and the wholesale and retail money and counts together with their totals.
 * The totals are computed at bind time by parsing the wholesale and retail strings, while the
 * split values are shown exactly as received. Image taps go to a DispatchClickListener2 with the
 * entity, this adapter, the holder and the code 11. Bottom-view taps go to a TypedClickListener
 * with the position, the code 9 and this adapter.
 */
package app.adapter3

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.adapter2.TypedClickListener
import app.util.AppPrefs
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.DispatchClickListener2
import cn.nornefen.yunsung.entity.GoodsEntity
import org.xutils.x
import unnamed.CommonUtils

class SelsaNixAdapter(aty: Activity, val listener: WholeItemListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val activity: Activity = aty
    var items: ArrayList<GoodsEntity> = ArrayList()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val myHolder = holder as SelsaNixViewHolder
        val entity = items[position]

        x.image().bind(myHolder.image,
                CommonUtils.getImageUrl(entity, 200, 200),
                AppPrefs.smallThumbOptions)
        myHolder.image.setOnClickListener(DispatchClickListener2(entity, this, myHolder, 11))

        myHolder.code.text = entity.commcode

        // Falls back from topsort to secsort to subsort and then to the placeholder literal. Only
        // null triggers a fallback, so an empty topsort shows as blank.
        val sort = entity.topsort ?: entity.secsort ?: entity.subsort ?: "未填写"
        myHolder.sort.text = sort
        myHolder.stock.text = entity.stock
        myHolder.inStock.text = entity.instock

        // Both strings must be non-null and parse as doubles, or binding throws. For example,
        // "12.5" plus "7.5" shows "20.0".
        myHolder.moneyTotal.text = (entity.moneyWhole!!.toDouble() + entity.moneyRetail!!.toDouble()).toString()
        // Both counts must be whole-number strings: "3" plus "4" shows "7", while "3.0" throws a
        // NumberFormatException.
        myHolder.numTotal.text = (entity.numWhole!!.toInt() + entity.numRetail!!.toInt()).toString()

        // The raw strings are shown, so a part can read "20" while the total computed above reads
        // "20.0".
        myHolder.moneyWhole.text = entity.moneyWhole
        myHolder.numWhole.text = entity.numWhole

        myHolder.moneyRetail.text = entity.moneyRetail
        myHolder.numRetail.text = entity.numRetail

        myHolder.bottom.setOnClickListener(TypedClickListener(position, 9, this))
    }

    interface WholeItemListener {
        fun onItemClick(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SelsaNixViewHolder(LayoutInflater.from(activity).inflate(
                R.layout.item_whole_count_code, parent, false))
    }

    /**
     * Caches the row's eleven views; every id must exist in item_whole_count_code, or construction
     * fails.
     */
    class SelsaNixViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: AppCompatImageView = itemView.findViewById(R.id.item_wcc_img)
        val code: TextView = itemView.findViewById(R.id.item_wcc_code)
        val sort: TextView = itemView.findViewById(R.id.item_wcc_sort)
        val stock: TextView = itemView.findViewById(R.id.item_wcc_stock)
        val inStock: TextView = itemView.findViewById(R.id.item_wcc_inStock)

        val moneyTotal: TextView = itemView.findViewById(R.id.item_wcc_am)
        val numTotal: TextView = itemView.findViewById(R.id.item_wcc_an)

        val moneyWhole: TextView = itemView.findViewById(R.id.item_wcc_wm)
        val numWhole: TextView = itemView.findViewById(R.id.item_wcc_wn)

        val moneyRetail: TextView = itemView.findViewById(R.id.item_wcc_rm)
        val numRetail: TextView = itemView.findViewById(R.id.item_wcc_rn)

        val bottom: View = itemView.findViewById(R.id.item_wcc_view)
    }
}
