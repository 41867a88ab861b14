/*
 * Lists strings, such as remembered login entries, each shown as blue text with a delete icon. A
 * tap on the icon is sent to ClickHandler with the row position, code 4 and this adapter.
 */
package cn.nornefen.yunsung.activity.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.callback.ClickHandler
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.base.IndexCallback
import cn.nornefen.yunsung.activity.base.ScanDeleteListener
import graphics.ColorUtil

class LoginSelectAdapter(val context: Context, listener: ScanDeleteListener)
    : RecyclerView.Adapter<LoginSelectAdapter.LoginSelectHolder>() {

    /**
     * The reference is fixed, but callers fill and clear the list's contents directly.
     */
    val items: ArrayList<String> = ArrayList()
    /**
     * Stored as IndexCallback, so the ScanDeleteListener passed in is used only through that type.
     */
    val listener: IndexCallback

    init {
        this.listener = listener
    }

    class LoginSelectHolder(itemView: View)
        : RecyclerView.ViewHolder(itemView) {

        val text: TextView
        val img: AppCompatImageView

        init {
            text = itemView.findViewById(R.id.item_login_tv)
            img = itemView.findViewById(R.id.item_login_img)
        }

    }

    override fun onBindViewHolder(p0: LoginSelectHolder, p1: Int) {
        val s = items[p1]
        with(p0) {
            text.text = s
            text.setTextColor(ColorUtil.getColor(R.color.colorBlue, context))
            img.setImageResource(R.mipmap.ic_circle_delete)
            // The position is captured at bind time. If the list changes without a rebind, the
            // handler receives a stale index.
            img.setOnClickListener(ClickHandler(p1, 4, this@LoginSelectAdapter))
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int)
            : LoginSelectHolder =
            LoginSelectHolder(LayoutInflater.from(context).inflate(R.layout.item_login_select, p0, false))

}
