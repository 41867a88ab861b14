/*
 * Dispatches clicks in ActivityGuest by action code, with code 1 opening a sort popup at the
 * bottom of the screen. The popup, its RecyclerView and the list of sort labels are created once
 * and kept on guest fields. A new StringListAdapter is attached on every open and marks the label
 * matching guest.orderType. Row taps go to GuestSortListener, and cancel goes to
 * GuestClickListener with code 7, which dismisses the popup.
 */
package app.listeners

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R as ViewR
import cn.nornefen.yunsung.activity.yuncang.ActivityGuest
import cn.nornefen.yunsung.activity.adapter.StringListAdapter
import cn.nornefen.yunsung.activity.base.ActivityDismissDispatcher
import app.widget.CustomPopupWindow
import app.util.WindowUtil

class GuestMenuClickListener(val guest: ActivityGuest, val action: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                guest.selectTab(4)
            }

            1 -> {
                // popup 排序
                if (guest.pendingTask == null) {
                    guest.selectedIds= ArrayList()
                    guest.selectedIds!!.add("默认排序")
                    guest.selectedIds!!.add("授信正序")
                    guest.selectedIds!!.add("授信倒序")
                    guest.selectedIds!!.add("欠款正序")
                    guest.selectedIds!!.add("欠款倒序")
                    val main = LayoutInflater.from(guest.context).inflate(R.layout.pop_rv_bt, null)
                    guest.pendingTask = CustomPopupWindow(guest.context, main)
                    guest.popRecycler = main.findViewById(R.id.pop_rv_rv)
                    guest.popRecycler!!.layoutManager = LinearLayoutManager(guest.context, RecyclerView.VERTICAL, false)
                    main.findViewById<View>(R.id.pop_rv_cancel).setOnClickListener(GuestClickListener(guest, 7))
                    val sure = main.findViewById<View>(R.id.pop_rv_sure)
                    // The confirm button is hidden, so a choice is made only by tapping a row.
                    sure.visibility = View.GONE
                    guest.pendingTask!!.setOnDismissListener(ActivityDismissDispatcher(guest, 26))
                }
                // Converts 250 dp to pixels with rounding: at density 2.0 this gives 250*2+0.5 =
                // 500.5, truncated to 500.
                val height = (250 * guest.displayMetrics.density + 0.5f).toInt()
                guest.popRecycler!!.layoutParams.height = height
                guest.guestAdapter = StringListAdapter(guest.context, GuestSortListener(guest))
                guest.popRecycler!!.adapter = guest.guestAdapter
                guest.guestAdapter!!.items = guest.selectedIds!!

                // Maps the order code to a label; for example 558 picks the fourth label added
                // above, and any unlisted code picks "欠款倒序".
                val item: String = when (guest.orderType) {
                    555 -> "授信倒序"
                    556 -> "授信正序"
                    558 -> "欠款正序"
                    559 -> "默认排序"
                    else -> "欠款倒序"
                }

                guest.guestAdapter!!.selected = item

                guest.guestAdapter!!.notifyDataSetChanged()
                // Dims the activity background to half opacity before the popup is shown at the
                // bottom of the main layout.
                WindowUtil.setBackgroundAlpha(guest, 0.5f)
                guest.pendingTask!!.showAtLocation(guest.findCachedViewById(ViewR.id.main) as RelativeLayout, Gravity.BOTTOM, 0, 0)
            }

            2 -> {
                guest.page = 1
                guest.loadGuests(false, false)
            }

            3 -> {
                guest.selectTab(0)
            }

            4 -> {
                guest.selectTab(2)
            }

            5 -> {
                // Only closes the time dialog; unlike code 5 in GuestClickListener, no dates are
                // applied.
                guest.timeDialog!!.dismiss()
            }

            else -> {
                guest.selectType(0)
            }
        }
    }

}
