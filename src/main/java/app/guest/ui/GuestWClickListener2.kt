/*
 * Handles taps on the guest list screen, and the integer given at construction picks the action.
 * Some actions apply a custom date range and reload, open pickers, start the add-company screen,
 * or reload from page 1. One action opens a bottom sort popup. That popup's views and option
 * labels are built once and stored on the activity, while its adapter and highlighted option are
 * rebuilt on every open. The fallback action hides the keyboard and closes a dialog.
 */
package app.guest.ui

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.WindowUtil
import app.widget.CustomPopupWindow
import cn.nornefen.eyunshang.R as AppR
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.adapter.OptionListAdapter
import cn.nornefen.yunsung.activity.base.WindowAlphaResetListener
import cn.nornefen.yunsung.activity.whole.guest.ActivityGuestComAdd
import cn.nornefen.yunsung.activity.whole.guest.ActivityGuestW
import org.xutils.db.table.KeyboardUtils

class GuestWClickListener2(
    private val activity: ActivityGuestW,
    private val type: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (this.type) {
            0 -> {
                // Only the fifth time tab stays selected, marking the custom range as the active
                // one.
                this.activity.findViewById<TextView>(R.id.guest_t1).isSelected = false
                this.activity.findViewById<TextView>(R.id.guest_t2).isSelected = false
                this.activity.findViewById<TextView>(R.id.guest_t3).isSelected = false
                this.activity.findViewById<TextView>(R.id.guest_t4).isSelected = false
                this.activity.findViewById<TextView>(R.id.guest_t5).isSelected = true
                this.activity.timeDialog!!.dismiss()
                // The picked dates must already be set, or the !! throws. They are copied into the
                // query range before reloading.
                this.activity.beginTime = this.activity.startDate!!
                this.activity.endTime = this.activity.endDate!!
                this.activity.reloadFirstPage()
            }
            1 -> this.activity.showDatePicker(1)
            2 -> this.activity.selectDateRange(3)
            3 -> {
                val intent = Intent(this.activity.getContext(), ActivityGuestComAdd::class.java)
                // The add screen's outcome returns under request code 111.
                this.activity.startActivityForResult(intent, 111)
            }
            4 -> {
                // The popup, its list and the label list are created only on the first open and
                // kept on the activity.
                if (this.activity.helper == null) {
                    this.activity.pendingList = ArrayList()
                    this.activity.pendingList!!.add("默认排序")
                    this.activity.pendingList!!.add("授信正序")
                    this.activity.pendingList!!.add("授信倒序")
                    this.activity.pendingList!!.add("欠款正序")
                    this.activity.pendingList!!.add("欠款倒序")
                    val inflate = LayoutInflater.from(this.activity.getContext()).inflate(AppR.layout.pop_rv_bt, null)
                    this.activity.helper = CustomPopupWindow(this.activity.getContext(), inflate)
                    this.activity.recyclerView = inflate.findViewById(AppR.id.pop_rv_rv)
                    this.activity.recyclerView!!.layoutManager = LinearLayoutManager(this.activity.getContext(), 1, false)
                    val cancelRight = inflate.findViewById<View>(AppR.id.pop_rv_cancel)
                    // The cancel button reuses GuestWClickListener with type 7.
                    cancelRight.setOnClickListener(GuestWClickListener(this.activity, 7))
                    val sureRight = inflate.findViewById<View>(AppR.id.pop_rv_sure)
                    // The value 8 is View.GONE, so the popup has no confirm button, and choosing
                    // an option goes through GuestWFilterListener.
                    sureRight.visibility = 8
                    // Restores the window alpha when the popup closes, undoing the 0.5 dimming
                    // below.
                    this.activity.helper!!.setOnDismissListener(WindowAlphaResetListener(this.activity, 25))
                }
                // Converts 250 dp to pixels, rounding with +0.5. For example, a density of 2.0
                // gives 500.5, which becomes 500.
                this.activity.recyclerView!!.layoutParams.height = (250 * this.activity.displayMetrics.density + 0.5f).toInt()
                this.activity.swipeAdapter = OptionListAdapter(this.activity.getContext(), GuestWFilterListener(this.activity))
                this.activity.recyclerView!!.adapter = this.activity.swipeAdapter
                this.activity.swipeAdapter!!.items = this.activity.pendingList!!
                val adapterRight = this.activity.swipeAdapter
                // Maps orderMode codes to labels: 555, 556, 558 and 559 each pick one label, and
                // any other value selects the last one.
                var sel = when (this.activity.orderMode) {
                    555 -> "授信倒序"
                    556 -> "授信正序"
                    558 -> "欠款正序"
                    559 -> "默认排序"
                    else -> "欠款倒序"
                }
                adapterRight!!.selected = sel
                this.activity.swipeAdapter!!.notifyDataSetChanged()
                WindowUtil.setBackgroundAlpha(this.activity, 0.5f)
                // The gravity 80 is Gravity.BOTTOM, so the popup rises from the bottom of the main
                // layout.
                this.activity.helper!!.showAtLocation(this.activity.findViewById<RelativeLayout>(R.id.main), 80, 0, 0)
            }
            5 -> {
                // Resets paging to the first page before reloading.
                this.activity.counter = 1
                this.activity.loadGuests(false, false)
            }
            6 -> this.activity.selectDateRange(0)
            7 -> this.activity.selectDateRange(2)
            else -> {
                val editText = this.activity.searchEdit
                // A missing search field throws NullPointerException before the keyboard is
                // hidden.
                if (editText == null) throw NullPointerException()
                KeyboardUtils.hideSoftInput(editText, this.activity.getContext())
                this.activity.unusedDialog!!.dismiss()
            }
        }
    }

}
