/*
 * Shows one summary row per GoodsEntity in items, with the row's title, extra columns and totals
 * chosen by mode. The host fills items and sets mode, then must notify the adapter itself, because
 * neither property triggers a redraw. Each bind reads the entity's whole and retail money and
 * counts as numeric strings, adds them for the total columns, and attaches a SwitchClickListener
 * built from the row position, the constant 6 and this adapter.
 */
package app.adapter2

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import app.adapter.SwitchClickListener
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.GoodsEntity

class GoodsCountAdapter(activity: FragmentActivity, val listener: OnPositionPick): RecyclerView.Adapter<GoodsCountAdapter.CountHolder>() {

    val activity: Activity = activity

    // 368: by category, 369: by brand, 371: by customer, 372: by guide
    var mode = 369

    /**
     * Bound by index; each entry needs non-null moneyWhole, moneyRetail, numWhole and numRetail,
     * or its bind throws.
     */
    var items = ArrayList<GoodsEntity>()

	class CountHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        val image     = itemView.findViewById<AppCompatImageView>(R.id.item_wcc_img)!!
        val code      = itemView.findViewById<TextView>(R.id.item_wcc_code)!!
        val sort      = itemView.findViewById<TextView>(R.id.item_wcc_sort)!!
        val stock     = itemView.findViewById<TextView>(R.id.item_wcc_stock)!!
        val inStock   = itemView.findViewById<TextView>(R.id.item_wcc_inStock)!!
        val totalMoney  = itemView.findViewById<TextView>(R.id.item_wcc_am)!!
        val totalNum   = itemView.findViewById<TextView>(R.id.item_wcc_an)!!
        val wholeMoney     = itemView.findViewById<TextView>(R.id.item_wcc_wm)!!
        val wholeNum     = itemView.findViewById<TextView>(R.id.item_wcc_wn)!!
        val retailMoney     = itemView.findViewById<TextView>(R.id.item_wcc_rm)!!
        val retailNum     = itemView.findViewById<TextView>(R.id.item_wcc_rn)!!
        val rowView  = itemView.findViewById<View>(R.id.item_wcc_view)!!
        val stockView = itemView.findViewById<View>(R.id.item_wcc_stockView)!!

    }

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountHolder {
        return CountHolder(LayoutInflater.from(activity).inflate(R.layout.item_whole_count_code, parent, false))
    }

	override fun getItemCount(): Int {
        return items.size
    }

	override fun onBindViewHolder(holder: CountHolder, position: Int) {

        val entity = items[position]
        // Starts empty, so a mode other than 368, 369, 371 or 372 leaves the title blank.
        var name: String? = ""
        when(mode) {
            368 -> {
                // Takes the first non-null of the three sort levels; an empty top sort is still
                // shown empty, and only all three null gives the placeholder.
                name = entity.topsort ?: entity.secsort ?: entity.subsort ?: "未填写"
            }
            369 -> {
                // Null and empty brand names both fall back to the placeholder.
                name = if (entity.brandname == "") "未填写"
                else entity.brandname ?: "未填写"
            }
            371 -> {
                name = entity.cusname
            }
            372 -> {
                name = entity.guide
            }
        }

        holder.code.text  = name
        holder.image.visibility = View.GONE
        // The sort column shows only for mode 372, where it carries the nickname, and for any
        // unlisted mode, where this bind never sets its text.
        holder.sort.visibility = if (mode == 368 ||mode == 369 ||mode == 371)
            View.GONE
            else
                View.VISIBLE

        // Modes without a branch leave stockView as the recycled holder had it.
        when (mode) {
            369, 368-> {
                holder.stockView.visibility = View.VISIBLE
                holder.stock.text = entity.stock
                holder.inStock.text = entity.instock
            }
            371-> {
                holder.stockView.visibility = View.GONE
            }
            372 -> {
                holder.stockView.visibility = View.GONE
                holder.sort.text = entity.nickname
            }
        }
        // Both strings are parsed as Double, so "12.5" and "7.5" give "20.0"; a null throws a
        // NullPointerException and a non-numeric string a NumberFormatException.
        holder.totalMoney.text = (entity.moneyWhole!!.toDouble() + entity.moneyRetail!!.toDouble()).toString()
        // Counts must be integer strings: "3" and "2" give "5", while "3.0" throws a
        // NumberFormatException.
        holder.totalNum.text = (entity.numWhole!!.toInt() + entity.numRetail!!.toInt()).toString()
        holder.wholeMoney.text = entity.moneyWhole
        holder.wholeNum.text = entity.numWhole
        holder.retailMoney.text = entity.moneyRetail
        holder.retailNum.text = entity.numRetail

        holder.rowView.setOnClickListener(SwitchClickListener(position, 6, this))
	}

    interface OnPositionPick {
        fun onPick(position: Int)
    }

}
