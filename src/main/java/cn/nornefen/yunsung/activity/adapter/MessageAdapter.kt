/*
 * Shows message cards in a RecyclerView, each with the content, the avt text as the name, a grid
 * of the message's pictures and a collect toggle. Each bind builds a new ImageGridAdapter from the
 * pics field split on ^. It sets the grid's column count to match that adapter's cell sizing and
 * hands grid taps to AdDetailsItemClickListener. Taps on the collect label go to
 * DispatchClickListener and taps on the card go to ClickHandler. Each handler is given the row
 * position, code 3 and this adapter.
 */
package cn.nornefen.yunsung.activity.adapter

import android.app.Activity
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.callback.ClickHandler
import app.callback.DispatchClickListener
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.MessageEntity
import unnamed.CommonUtils

class MessageAdapter(
        aty: FragmentActivity,
        listener: MessageActionListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface MessageActionListener {
        fun onCollectClick(pos: Int)
        fun onContentClick()
    }

    /**
     * AdDetailsItemClickListener reads this to start the detail screen and set its transition.
     */
    val activity: Activity = aty

    val listener: MessageActionListener = listener

    var messages = ArrayList<MessageEntity>()

    override fun onBindViewHolder(p0: RecyclerView.ViewHolder, p1: Int) {
        val holder = p0 as MessageViewHolder
        val msg = messages[p1]
        holder.contentText.text = msg.content
        holder.nameText.text = msg.avt
        val adapter = ImageGridAdapter(activity)
        // pics must not be null here. A value without any ^ yields a one-element list, which means
        // one picture.
        adapter.images = ArrayList(msg.pics!!.split("^"))
        // The grid uses three columns for two or more pictures and one column for a single
        // picture. This matches the cell side ImageGridAdapter gives: one third of the width, or
        // nearly the full width.
        val num = if (adapter.count > 1) 3 else 1
        val image = holder.gridView
        image.numColumns = num
        val dm = DisplayMetrics()
        activity.windowManager.defaultDisplay.getRealMetrics(dm)
        val mListener = AdDetailsItemClickListener(this, adapter)
        image.setOnItemClickListener(mListener)
        // The gap is 5 dp: at density 2.75 it is 2.75 * 5 = 13.75, which becomes 13 px.
        image.verticalSpacing = (dm.density * 5).toInt()
        image.isFocusable = true
        image.isClickable = true
        image.isEnabled = true
        image.adapter = adapter

        val collect = holder.collectText
        collect.setOnClickListener(DispatchClickListener(
                p1, 3, this))
        // The selected state and the label both follow isCollect, so the label reads collected or
        // not collected after each rebind.
        collect.isSelected = msg.isCollect
        collect.text = if (msg.isCollect) "已收藏" else "收藏"

        holder.view.setOnClickListener(ClickHandler(
                p1, 3, this))
    }

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): RecyclerView.ViewHolder =
            MessageViewHolder(CommonUtils.inflateLayoutAttach(activity, R.layout.item_if, p0, false,
                    "from(aty).inflate(R.layout.item_if,p0,false)"))

    override fun getItemCount(): Int {
        return messages.size
    }

    class MessageViewHolder(view: View):RecyclerView.ViewHolder(view){

        val imageView = view.findViewById<AppCompatImageView>(R.id.item_if_img)!!
        val nameText = view.findViewById<TextView>(R.id.item_if_name)!!
        val contentText = view.findViewById<TextView>(R.id.item_if_content)!!
        val collectText = view.findViewById<TextView>(R.id.item_if_collect)!!
        val gridView = view.findViewById<GridView>(R.id.item_if_gv)!!

        val view = view.findViewById<View>(R.id.item_if_view)!!
    }
}
