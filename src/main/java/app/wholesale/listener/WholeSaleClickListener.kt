/*
 * Routes taps on ActivityWholeSaleReBuild to an action chosen by the actionCode fixed at
 * construction, so one class serves many views. Each branch either calls an activity method or
 * changes the activity's fields and views directly. The activity's adapter, dialogs, popups and
 * handler are shared state, so some branches expect them to exist already.
 */
package app.wholesale.listener

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeSaleReBuild
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWhSelectGuest

class WholeSaleClickListener(
    private val activity: ActivityWholeSaleReBuild,
    private val actionCode: Int
): View.OnClickListener {

    // actionCode selects which view of the wholesale screen this listener serves
    override fun onClick(v: View) {
        when(actionCode) {
            0 -> {
                activity.onBackPressed()
            }
            1 -> {
                ActivityWholeSaleReBuild.retryCheckPermission(activity)
            }
            2 -> {
                activity.returnMode = true
                org.xutils.db.table.AppHelpers.showSoftInput(activity.findViewById<EditText>(R.id.item_search_et), activity.context)
            }
            3 -> {
                activity.showNumberDialog(0,0,37)
            }
            4 -> {
                activity.numberDialog = null
                // Clearing groups in place and then notifying the adapter empties the shown list.
                // The save bar is then hidden and totals are recomputed with 0.
                activity.goodsAdapter!!.groups.clear()
                activity.goodsAdapter!!.notifyDataSetChanged()
                activity.findViewById<LinearLayout>(R.id.fragmentWhole_saveView).visibility = View.GONE
                activity.recalculateTotals(0)
            }
            5 -> {
                activity.findViewById<EditText>(R.id.item_search_et).setText("")
            }
            6 -> {
                activity.connectHandler.sendEmptyMessage(3)
            }
            7 -> {
                activity.startActivityForResult(
                    Intent(activity.context, ActivityWhSelectGuest::class.java), 506)
                activity.overridePendingTransition(
                    cn.nornefen.eyunshang.R.anim.push_bottom_in, cn.nornefen.eyunshang.R.anim.zoomout)
            }
            8 -> {
                // The VIP list is loaded on the first tap. Later taps reuse it and show the popup
                // directly; both paths pass 7.
                if (activity.vipList ==null) {
                    activity.loadVipList(7)
                } else {
                    activity.showVipPopup(7)
                }
            }
            9 -> {
                activity.extraPopup!!.dismiss()
                // Turning wholesale mode off resets the type label and reapplies prices before
                // totals are recalculated with -1.
                activity.wholesaleMode = false
                activity.findViewById<TextView>(R.id.fragmentWhole_typeTv).text = "按铭牌价*折扣>>"
                activity.applyPriceMode()
                activity.recalculateTotals(-1)
            }
            else -> {
                // Every code that isn't 0 to 9, including negative ones, dismisses the number
                // dialog. The dialog must exist at that point or the !! throws; code 4 sets it to
                // null.
                activity.numberDialog!!.dismiss()
            }
        }
    }

}
