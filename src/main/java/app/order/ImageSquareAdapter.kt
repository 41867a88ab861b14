/*
 * Backs a three-column grid of square image cells built from the messages list, which the adapter
 * reads on every count and view request. Each cell is one screen-third wide. Entries whose mtype
 * is "0" show the add-picture placeholder, and other entries show their bitmap. Every tap goes
 * through a click listener built with this adapter and the tapped entry.
 */
package app.order

import android.app.Activity
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView

import app.ui.MessageEventHandler

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.ActionClickListener3
import cn.nornefen.yunsung.entity.MessageEntity

class ImageSquareAdapter(val activity: Activity, b1: MessageEventHandler) : BaseAdapter() {

    interface MessageClickListener {
        fun onMessageClick(entity: MessageEntity)
    }

    /**
     * Assigning b1 here means MessageEventHandler must implement MessageClickListener.
     */
    val listener: MessageClickListener = b1

    companion object { const val DEFAULT_FLAG = 0 }

    // 消息数组
    val messages = arrayListOf<MessageEntity>()
    val columnWidth: Int  // 单元格宽度 根据屏幕宽度分成3列显示

    init {
        val metrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(metrics)
        // Integer division, so a 1080-pixel-wide display gives 360-pixel cells, and any remainder
        // pixels are dropped.
        columnWidth = metrics.widthPixels / 3
    }

    override fun getCount(): Int = messages.size

    override fun getItem(position: Int): Any = messages[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, view: View?, parent: ViewGroup?): View {
        val holder: SquareViewHolder
        val itemView: View
        if (view == null) {
            // On this branch view is null, so no parent is passed to inflate; the cell size is set
            // explicitly further down instead.
            itemView = LayoutInflater.from(activity).inflate(R.layout.item_img_square, view as ViewGroup?, false)
            holder = SquareViewHolder(itemView)
            itemView.tag = holder
        } else {
            itemView = view
            // Recycled cells carry the holder stored as tag on first inflation, so findViewById
            // runs once per cell view.
            holder = view.tag as SquareViewHolder
        }

        val entity = messages[position]
        if (entity.mtype == "0") {
            // 默认添加图片按钮
            holder.squareImage.setImageResource(R.mipmap.addpicflag)
        } else {
            // This branch also resets an image left over from a recycled placeholder cell.
            holder.squareImage.setImageBitmap(entity.bitmap)
        }

        // 重置单元格尺寸
        holder.squareImage.layoutParams = LinearLayout.LayoutParams(columnWidth, columnWidth)
        // 点击事件
        holder.squareImage.setOnClickListener(ActionClickListener3(26, this, entity))
        return itemView
    }

    class SquareViewHolder(view: View) {
        val squareImage: AppCompatImageView = view.findViewById(R.id.item_square_img)
    }
}
