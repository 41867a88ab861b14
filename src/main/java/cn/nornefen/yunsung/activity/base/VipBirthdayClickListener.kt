/*
 * Click handling for the VIP birthday screen, chosen by mode: 0 reloads the VIP list, 1 toggles
 * select-all, and any other mode sends SMS through ActivityVipBirthday.requestSendSms.
 */
package cn.nornefen.yunsung.activity.base

import android.view.View
import android.widget.TextView
import cn.nornefen.yunsung.R
import graphics.ColorUtil

class VipBirthdayClickListener(
        val owner: ActivityVipBirthday,
        val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (mode) {
            0 -> owner.loadVipList()
            1 -> {
                // Flips the shared allSelected flag and copies it onto every entry. The button
                // below then follows the new state: it shows the cancel-all label in red when
                // everything is selected, and the plain all label in blue otherwise.
                owner.allSelected = !owner.allSelected
                for (e in owner.vipList!!) {
                    e.isSelect = owner.allSelected
                }
                when (owner.allSelected) {
                    true -> {
                        owner.findViewById<TextView>(R.id.vipBirth_all).text = "取消全部"
                        owner.findViewById<TextView>(R.id.vipBirth_all)
                                .setTextColor(ColorUtil.getColor(cn.nornefen.eyunshang.R.color.colorRed, owner.context))
                    }
                    false -> {
                        owner.findViewById<TextView>(R.id.vipBirth_all).text = "全部"
                        owner.findViewById<TextView>(R.id.vipBirth_all)
                                .setTextColor(ColorUtil.getColor(cn.nornefen.eyunshang.R.color.colorBlue, owner.context))
                    }
                }
                // Reassigns the list and refreshes the adapter before updateSelectionState, so the
                // rows show the new flags.
                owner.adapter!!.list = owner.vipList!!
                owner.adapter!!.notifyDataSetChanged()
                owner.updateSelectionState()
            }
            else -> ActivityVipBirthday.requestSendSms(owner)
        }
    }
}
