/*
 * Lists print fields, each with a check toggle, a drag handle and an optional define marker. Each
 * PrintItem's name is shown through a fixed label table. Tapping the check image flips isCheck on
 * the item itself and rebinds that row. Drag handles use DragTouchListener with kind 1, which
 * reads this adapter's dragListener on each press.
 */
package ui.recycler

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.drag.DragCallbackListener
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.PrintItem

class PrintItemAdapter(c: Context, var dragListener: DragCallbackListener)
    : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    val context = c
    var itemList = ArrayList<PrintItem>()

    class PrintItemHolder(root: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(root) {
        val checkImage = root.findViewById<AppCompatImageView>(R.id.item_pc_checkImg)!!
        val label = root.findViewById<TextView>(R.id.item_pc_tv)!!
        val dragHandle = root.findViewById<AppCompatImageView>(R.id.item_pc_drag)!!
        val defineButton = root.findViewById<View>(R.id.item_pc_define)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        return PrintItemHolder(LayoutInflater.from(context).inflate(R.layout.item_print_content, parent, false))
    }

    override fun getItemCount(): Int = itemList.size

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        val hold = holder as PrintItemHolder
        val item = itemList[position]
        // Known field codes map to fixed display labels; any other name is shown as it stands.
        val lb = when (item.name) {
            "CODE" -> "货号"
            "NAME" -> "商品名称"
            "BRAND" -> "品牌"
            "SORT" -> "种类"
            "COLOR" -> "颜色"
            "SIZE" -> "尺码"
            "COLORSIZE" -> "色码"
            "FAB" -> "面料"
            "PRICE" -> "零售价"
            "BARCODE" -> "条码"
            "QRCODE" -> "二维码"
            else -> item.name
        }
        hold.label.text = lb
        hold.checkImage.setImageResource(if (item.isCheck) R.mipmap.ic_checked else R.mipmap.ic_uncheck)
        hold.checkImage.setOnClickListener {
            // The item in itemList is changed in place, so the checked state survives rebinding;
            // notifyItemChanged then redraws the icon.
            item.isCheck = !item.isCheck
            // Uses the position captured at bind time, so the row redrawn is the one the item held
            // when it was bound.
            notifyItemChanged(position)
        }
        // Kind 1 makes DragTouchListener cast to this adapter and to PrintItemHolder.
        hold.dragHandle.setOnTouchListener(DragTouchListener(this, hold, 1))
        // GONE rather than INVISIBLE, so rows without the marker do not reserve space for it.
        hold.defineButton.visibility = if (item.isDefine) View.VISIBLE else View.GONE
    }

    fun setDragLister(l: DragCallbackListener) { dragListener = l }
}
