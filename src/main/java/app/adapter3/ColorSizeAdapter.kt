/*
 * Lays out one row per entry in rowTitles, and each row holds one cell per entry in colorNames, so
 * the rows and cells form a grid. A cell's figures come from the ColorSize in
 * sizesByColor[rowTitle] whose colorname matches that column. When no ColorSize matches, the cell
 * is left grey. The caller fills the three collections and then notifies the adapter, while the
 * screen metrics are read once, when the adapter is built.
 */
package app.adapter3

import android.app.Activity
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.ColorSize
import graphics.ColorUtil

class ColorSizeAdapter(val activity: Activity): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Filled in init with the real display size; onBindViewHolder uses its widthPixels and density
     * to size the cells.
     */
    val metrics = DisplayMetrics()

    init {
        activity.windowManager.defaultDisplay.getRealMetrics(metrics)
    }

    var colorNames = ArrayList<String>()
    /**
     * Keyed by row title. While colorNames is non-empty, every title in rowTitles needs an entry
     * here, or the !! in onBindViewHolder throws.
     */
    var sizesByColor = HashMap<String, ArrayList<ColorSize>>()
    var rowTitles = ArrayList<String>()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as SizeRowViewHolder
        val sizes = sizesByColor[rowTitles[position]]

        val sizeContainer = holder.sizeContainer
        // Holders are recycled, so the old cells must be removed, or each bind would append
        // another set.
        sizeContainer.removeAllViews()
        colorNames.forEach { color ->
            val item = LayoutInflater.from(activity).inflate(R.layout.item_2tv_vertical, null)
            val size = sizes!!.find { it.colorname == color }

            if(size == null) {
                item.findViewById<View>(R.id.item_2tv_vertical_view).setBackgroundColor(ColorUtil.getColor(R.color.colorBg3, activity))
                item.findViewById<View>(R.id.item_2tv_vertical_diver).setBackgroundColor(ColorUtil.getColor(R.color.colorBg3, activity))
            } else {
                item.findViewById<TextView>(R.id.item_2tv_vertical_top).text = "${size.soldout}"
                item.findViewById<TextView>(R.id.item_2tv_vertical_bottom).text = String.format("%s", size.stock)
            }

            // Screen width minus 53 dp, split evenly across colors. For
            // example, (1080 − 53×3) / 4 = 230 px. With no colors the loop never runs, so there is
            // no division by zero.
            sizeContainer.addView(item, LinearLayout.LayoutParams((metrics.widthPixels - (53 * metrics.density).toInt()) / colorNames.size, ViewGroup.LayoutParams.WRAP_CONTENT))
        }

        holder.sizeLabel.text = String.format("%s", rowTitles[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
            = SizeRowViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_lowercodedetails_, parent, false))

    override fun getItemCount(): Int = rowTitles.size

    class SizeRowViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val sizeContainer: LinearLayout = itemView.findViewById(R.id.item_lcd_sizeView)
        val sizeLabel: TextView = itemView.findViewById(R.id.item_lcd_sizeTv)
    }
}
