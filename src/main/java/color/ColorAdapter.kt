/*
 * A RecyclerView adapter that shows each ColorSize in colorSizes as one text row and hands the
 * tapped ColorSize to the optional listener. Callers fill colorSizes, and the adapter itself never
 * calls notify.
 */
package color

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.request.StoreItemClickListener
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.ColorSize

/**
 * Colour/size stock rows of one store (goods details): "colour/size  库存:n"; a row tap goes to the
 * listener.
 */
class ColorAdapter(private val activity: Activity, val listener: StoreItemClickListener?) :
    RecyclerView.Adapter<ColorAdapter.ColorViewHolder>() {

    var colorSizes = ArrayList<ColorSize>()

    override fun getItemCount() = colorSizes.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ColorViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_tv, parent, false))

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
        val cs = colorSizes[position]
        // A null colour or size name prints empty, and a null stock prints "0". For example, red
        // with null size and null stock shows "red/  库存:0".
        holder.text.text = String.format("%s/%s  库存:%s", cs.colorname ?: "", cs.sizename ?: "", cs.stock ?: "0")
        holder.row.setOnClickListener { listener?.onColorSizeClick(cs) }
    }

    class ColorViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val row: View = view.findViewById(R.id.item_tv_view)
        val text: TextView = view.findViewById(R.id.item_tv_tv)
    }
}
