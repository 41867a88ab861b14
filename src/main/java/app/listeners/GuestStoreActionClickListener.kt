/*
 * Handles clicks on ActivityGuestStore by mode. Modes 0 and 1 select time ranges 1 and 3, mode 2
 * opens ActivityGuestStoreAdd for the current supplier with request code 111, mode 3 applies the
 * custom dates, and any other mode opens the date picker with argument 1.
 * GuestStoreDialogClickListener covers ranges 0, 2 and 4 and the picker with argument 0.
 */
package app.listeners

import android.content.Intent
import android.view.View
import android.widget.TextView
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.yuncang.ActivityGuestStore
import cn.nornefen.yunsung.activity.yuncang.ActivityGuestStoreAdd

class GuestStoreActionClickListener(private val activity: ActivityGuestStore, private val mode: Int): View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            0 -> activity.selectTimeRange(1)
            1 -> activity.selectTimeRange(3)
            2 -> {
                activity.apply {
                    val it = Intent(context, ActivityGuestStoreAdd::class.java)
                    it.putExtra("data", supplier)
                    startActivityForResult(it, 111)
                }
            }
            // Custom range: only guestStore_t5 stays selected, and the picked dates become the query
            // range before the stores reload.
            3 -> {
                activity.apply {
                    findViewById<TextView>(id.guestStore_t1).isSelected = false
                    findViewById<TextView>(id.guestStore_t2).isSelected = false
                    findViewById<TextView>(id.guestStore_t3).isSelected = false
                    findViewById<TextView>(id.guestStore_t4).isSelected = false
                    findViewById<TextView>(id.guestStore_t5).isSelected = true
                    // timeDialog, pickerStartText and pickerEndText must all be non-null here, or
                    // the !! operators throw before startDate or endDate change.
                    timeDialog!!.dismiss()
                    startDate = pickerStartText!!
                    endDate = pickerEndText!!
                    loadStores(false)
                }
            }
            else -> activity.showDatePicker(1)
        }
    }
}
