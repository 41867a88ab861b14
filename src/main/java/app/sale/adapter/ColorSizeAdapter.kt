/*
 * Fills the rows of a nested list, one color-and-size record each, showing its barcode, a two-line
 * description, stock, sold count and money. The list is swapped by assigning sizes from outside,
 * and the caller must then notify the adapter, as SaleStoreAdapter does after replacing it.
 */
package app.sale.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.ColorSize

class ColorSizeAdapter(activity: Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val context: Context = activity

    var sizes: ArrayList<ColorSize> = ArrayList()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ColorSizeViewHolder
        val item = sizes[position]
        // The shared five-text layout has an image slot that this list does not use, so it is
        // hidden on every bind.
        holder.image.visibility = View.GONE
        val barcodeText = holder.barcodeText
        barcodeText.text = item.barcode
        val descText = holder.descText
        // Color name sits above size name, e.g. colorname "Red" and sizename "M" give "Red\nM".
        descText.text = String.format("%s\n%s", item.colorname, item.sizename)
        val stockText = holder.stockText
        // A missing stock value shows as 0.
        stockText.text = item.stock ?: "0"
        val soldText = holder.soldText
        soldText.text = item.sold
        val moneyText = holder.moneyText
        moneyText.text = item.money

        // setTextSize with a bare float is in scaled pixels, and all five cells are set to the
        // same size.
        barcodeText.setTextSize(12f)
        descText.setTextSize(12f)
        stockText.setTextSize(12f)
        soldText.setTextSize(12f)
        moneyText.setTextSize(12f)

    }

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): RecyclerView.ViewHolder {
        return ColorSizeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_img_5tv, p0, false))
    }

    override fun getItemCount() = sizes.size

    class ColorSizeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: AppCompatImageView = itemView.findViewById(R.id.item_img_5tv_img)
        val barcodeText: TextView = itemView.findViewById(R.id.item_img_5tv_t1)
        val descText: TextView = itemView.findViewById(R.id.item_img_5tv_t2)
        val stockText: TextView = itemView.findViewById(R.id.item_img_5tv_t3)
        val soldText: TextView = itemView.findViewById(R.id.item_img_5tv_t4)
        val moneyText: TextView = itemView.findViewById(R.id.item_img_5tv_t5)
    }
}
