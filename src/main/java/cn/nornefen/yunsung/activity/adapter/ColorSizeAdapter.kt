/*
 * Shows one row per ColorSize, labelled "cname-sname", with an editable size code field. Each bind
 * replaces the field's previous SizeCodeWatcher, kept in the view's tag, with one for the current
 * position, so a recycled row does not keep watchers from the rows it showed before. Callers fill
 * list and set listener.
 */
package cn.nornefen.yunsung.activity.adapter

import android.content.Context
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.ColorSize
import unnamed.CommonUtils

class ColorSizeAdapter(val context: Context): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var list = ArrayList<ColorSize>()
    var listener: OnSizeCodeChangedListener? = null

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        viewHolder as ColorSizeViewHolder

        val colorSize = list[position]
        viewHolder.label.text = colorSize.cname + "-" + colorSize.sname

        viewHolder.input.apply {
            (tag as? TextWatcher)?.also {
                removeTextChangedListener(it)
            }
            setText(colorSize.sizecode)
            // Added only after setText, so loading the stored code does not itself trigger the new
            // watcher.
            val watcher = SizeCodeWatcher(viewHolder, this@ColorSizeAdapter, position)
            addTextChangedListener(watcher)
            tag = watcher
        }
    }

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): RecyclerView.ViewHolder {
        val view = CommonUtils.inflateLayoutFromContext(context, R.layout.item_bar_code, p0, false,
            "from(c).inflate(\n       \u2026      false\n            )")
        return ColorSizeViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ColorSizeViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        /**
         * Both lookups use !!, so a layout missing either id fails when the holder is created.
         */
        val label = itemView.findViewById<TextView>(R.id.item_bar_code_cz)!!
        val input = itemView.findViewById<EditText>(R.id.item_bar_code_et)!!
    }

    interface OnSizeCodeChangedListener {
        fun onCodeChanged(position: Int, text: String)
    }
}
