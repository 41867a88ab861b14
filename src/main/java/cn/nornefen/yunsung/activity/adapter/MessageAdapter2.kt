/*
 * Shows MessageEntity rows with title, content preview and send time, plus a badge for messages
 * whose status is "1". Rows of mtype "1" expand in place: when selectedPosition equals the row,
 * the preview hides and the detail panel shows the same content. Clicks go to MultiClickListener2
 * with type 0. That listener toggles selectedPosition or calls onDetail, marks unread messages as
 * read, and rebinds through notifyDataSetChanged.
 */
package cn.nornefen.yunsung.activity.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.MessageEntity
import app.message.callbacks.MessageListListener

class MessageAdapter2(private val context: Context, listener: MessageListListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Typed as OnMessageListener, so the MessageListListener passed in must implement both
     * onDetail and onRead.
     */
    val listener: OnMessageListener = listener
    var list: ArrayList<MessageEntity> = arrayListOf()
    /**
     * -1 means no row is expanded. At most one row can be expanded, because this field holds a
     * single position.
     */
    var selectedPosition = -1

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): RecyclerView.ViewHolder {
        return MessageViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.item_message,
                p0,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as MessageViewHolder
        val bean = list[position]
        vh.titleView.text = bean.title
        vh.contentView.text = bean.content
        // Preview and detail get the same text; only visibility decides which one is seen.
        vh.detailView.text = bean.content
        vh.timeView.text = bean.sendtime
        // GONE on the last row, so no line follows the final message.
        vh.dividerView.visibility = if (position == itemCount - 1) View.GONE else View.VISIBLE
        if (bean.mtype == "1") {
            // Only rows of mtype "1" can show the detail panel here.
            if (selectedPosition == -1 || position != selectedPosition) {
                vh.contentView.visibility = View.VISIBLE
                vh.detailLayout.visibility = View.GONE
            } else {
                vh.contentView.visibility = View.GONE
                vh.detailLayout.visibility = View.VISIBLE
            }
        } else {
            vh.contentView.visibility = View.VISIBLE
            vh.detailLayout.visibility = View.GONE
        }
        vh.rootView.setOnClickListener(
            MultiClickListener2(
                bean,
                this,
                position,
                0
            )
        )
        // The badge shows only for status "1", which MultiClickListener2 changes to "2" on the
        // first click.
        vh.newBadge.visibility = if (bean.status != "1") View.GONE else View.VISIBLE
    }

    override fun getItemCount(): Int {
        return list.size
    }

    interface OnMessageListener {
        fun onDetail(info: MessageEntity)
        fun onRead(info: MessageEntity)
    }

    class MessageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rootView: View = view.findViewById(R.id.item_msg_view)
        val titleView: TextView = view.findViewById(R.id.item_msg_title)
        val contentView: TextView = view.findViewById(R.id.item_msg_content)
        val timeView: TextView = view.findViewById(R.id.item_msg_time)
        val dividerView: View = view.findViewById(R.id.item_msg_diver)
        val detailView: TextView = view.findViewById(R.id.item_msg_detail)
        val detailLayout: View = view.findViewById(R.id.item_msg_detailView)
        val newBadge: View = view.findViewById(R.id.item_msg_new)
    }
}
