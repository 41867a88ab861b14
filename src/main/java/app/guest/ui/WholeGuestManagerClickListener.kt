/*
 * Dispatches clicks on the whole-guest manager screen by a fixed action code, so one class serves
 * many buttons. Some actions pick a time range. Others open list, guest or store screens carrying
 * the manager's current dates or store. The rest close the search bar or time dialog, or open a
 * date picker.
 */
package app.guest.ui

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.base.ActivitySelectStore
import cn.nornefen.yunsung.activity.whole.guest.ActivityGuestList
import cn.nornefen.yunsung.activity.whole.guest.ActivityWholeGuestList
import cn.nornefen.yunsung.activity.whole.guest.ActivityWholeGuestManager

class WholeGuestManagerClickListener(
    val manager: ActivityWholeGuestManager,
    val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> manager.onBackPressed()
            // Actions 1 and 2 select ranges 1 and 3; the select listener covers ranges 0, 2 and 4.
            1 -> manager.selectTimeRange(1)
            2 -> manager.selectTimeRange(3)
            3 -> {
                manager.findViewById<RelativeLayout>(R.id.wgm_searchView)!!.apply {
                    visibility = View.GONE
                    // Setting tag to false records the hidden state on the view itself, besides
                    // its visibility.
                    tag = false
                }
            }
            4 -> {
                val intent = Intent(manager.context, ActivityWholeGuestList::class.java)
                // This sends type 1 and action 5 sends type 3; the select listener sends 2 and 4,
                // always with the same date extras.
                intent.putExtra("type", 1)
                intent.putExtra("ds", manager.startDate)
                intent.putExtra("de", manager.endDate)
                manager.startActivity(intent)
            }
            5 -> {
                val intent = Intent(manager.context, ActivityWholeGuestList::class.java)
                intent.putExtra("type", 3)
                intent.putExtra("ds", manager.startDate)
                intent.putExtra("de", manager.endDate)
                manager.startActivity(intent)
            }
            6 -> {
                manager.startActivity(Intent(manager.context, ActivityGuestList::class.java))
            }
            7 -> {
                val temp = Intent(manager.context, ActivitySelectStore::class.java)
                temp.putExtra("addAll", true)
                temp.putExtra("data", manager.store)
                // Request code 434 marks the store choice when its result returns; the picker gets
                // addAll true and the current store.
                manager.startActivityForResult(temp, 434)
                manager.overridePendingTransition(
                    cn.nornefen.eyunshang.R.anim.push_bottom_in,
                    cn.nornefen.eyunshang.R.anim.zoomout
                )
            }
            8 -> {
                // This throws if timeDialog is still null.
                manager.timeDialog!!.dismiss()
            }
            else -> {
                // Every unlisted action, negatives included, opens the date picker with argument
                // 0.
                manager.showDatePicker(0)
            }
        }
    }
}
