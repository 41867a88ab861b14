/*
 * Shows saved login accounts, each row giving the account and company name of a User in users.
 * Every bind resets the account text colour to colorBlackLight and hides the check mark, so no row
 * is marked as selected by this adapter. Clicks go out through DispatchClickListener with the row
 * position and code 4.
 */
package cn.nornefen.yunsung.activity.adapter

import app.adapter3.GoodsAdapter2
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.callback.DispatchClickListener
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.User
import graphics.ColorUtil

class UserAdapter(val c: Context, val listener: GoodsAdapter2.GoodsItemListener) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var users = arrayListOf<User>()

    class UserViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val accountView: TextView = itemView.findViewById(R.id.item_login_tv)
        val comnameView: TextView = itemView.findViewById(R.id.item_login_tv2)
        val checkView: AppCompatImageView = itemView.findViewById(R.id.item_login_img)

        init {
            // the divider must be present in the layout
            itemView.findViewById<View>(R.id.item_login_diver)!!
        }

        val clickArea: View = itemView.findViewById(R.id.item_login_view)
    }

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): RecyclerView.ViewHolder =
            UserViewHolder(LayoutInflater.from(c).inflate(R.layout.item_login_select, p0, false))

    override fun onBindViewHolder(vh: RecyclerView.ViewHolder, position: Int) {
        vh as UserViewHolder
        val user = users[position]
        vh.accountView.text = user.account
        vh.comnameView.text = user.comname
        // The company line is made visible on each bind, so a recycled holder shows it regardless
        // of its earlier state.
        vh.comnameView.visibility = View.VISIBLE

        vh.accountView.setTextColor(ColorUtil.getColor(R.color.colorBlackLight, c))
        vh.checkView.visibility = View.INVISIBLE
        // The position is captured at bind time; if users changes without a rebind, a click
        // reports the old index.
        vh.clickArea.setOnClickListener(DispatchClickListener(position, 4, this))
    }

    override fun getItemCount(): Int = users.size
}
