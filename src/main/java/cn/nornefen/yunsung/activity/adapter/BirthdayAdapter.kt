/*
 * Binds a list of VipEntity records into item_birthday rows showing account, nickname and one date
 * field chosen by mode. Each row's click goes to ActionClickListener3 with code 19, the bean and
 * this adapter. The row's check icon follows the bean's isSelect flag. Callers replace list or set
 * mode and must then notify the adapter for the rows to rebind.
 */
package cn.nornefen.yunsung.activity.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.base.VipBirthdayListener
import cn.nornefen.yunsung.entity.VipEntity

class BirthdayAdapter(private val context: Context, listener: VipBirthdayListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Typed as OnBirthdayListener, so the VipBirthdayListener passed in must implement that
     * interface.
     */
    val listener: OnBirthdayListener = listener
    var mode: Int = 0
    var list: ArrayList<VipEntity> = arrayListOf()

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): RecyclerView.ViewHolder {
        return BirthdayViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_birthday, p0, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as BirthdayViewHolder
        val bean: VipEntity = list[position]
        vh.accountView.text = bean.account
        vh.nicknameView.text = bean.nickname
        // Mode 0 shows birth; any other mode, such as 1, shows dueDate.
        vh.dateView.text = if (mode == 0) bean.birth else bean.dueDate

        vh.rootView.setOnClickListener(ActionClickListener3(19, bean, this))
        // Stripes the rows: position 0 gets colorWhite, 1 gets colorBg2, and 2 gets colorWhite
        // again.
        vh.rootView.setBackgroundResource(if (position % 2 == 1) R.color.colorBg2 else R.color.colorWhite)
        // INVISIBLE rather than GONE keeps the icon's space, so selected and unselected rows stay
        // aligned.
        vh.selectedIcon.visibility = if (bean.isSelect) View.VISIBLE else View.INVISIBLE
    }

    override fun getItemCount(): Int {
        return list.size
    }

    interface OnBirthdayListener {
        fun onItemClick(info: VipEntity)
    }

    class BirthdayViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val accountView: TextView = view.findViewById(R.id.item_birthday_t1)
        val nicknameView: TextView = view.findViewById(R.id.item_birthday_t2)
        val dateView: TextView = view.findViewById(R.id.item_birthday_t3)
        val selectedIcon: AppCompatImageView = view.findViewById(R.id.item_birthday_img)
        val rootView: View = view.findViewById(R.id.item_birthday_view)
    }
}
