/*
 * Runs one of several WholesaleFragment tasks, chosen by an action code, either inline or posted
 * to the UI thread. Case 2 sends a bill to a network printer and reports through runOnUiThread:
 * WholeUiRunnable 0 on success, and this class with action 3 on any failure. Other cases reset the
 * bill, switch to search mode or show the keyboard.
 */
package app.wholesale

import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.util.AppPrefs
import app.util.AppState
import app.util.ToastUtils
import app.image.ImageLoader
import cn.nornefen.yunsung.R
import org.xutils.db.table.AppHelpers

class WholeRunnable(
    private val owner: WholesaleFragment,
    private val action: Int,
) : Runnable {
    override fun run() {
        when (action) {
            0 -> {
                AppHelpers.showSoftInput(owner.requireView().findViewById<View>(R.id.item_search_et) as EditText, owner.context!!)
            }
            1 -> {
                AppHelpers.showSoftInput(owner.requireView().findViewById<View>(R.id.item_search_et) as EditText, owner.context!!)
            }
            2 -> {
                try {
                    // The printer address is stored as "ip:port"
                    val ipData = AppPrefs
                        .getIpAndPort(owner.context!!, AppState.currentUser!!.account!!).split(":")
                    // For company 12 and vip 7 the content sent is "12:1:7".
                    val content = String.format("%d:1:%d", *arrayOf(
                        AppState.currentUser!!.company,
                        owner.pendingVipId!!,
                    ))
                    ImageLoader.sendToPrinter(owner.context!!, content, ipData[1].toInt(), ipData[0])
                    // The success toast and the "wholeBrocast" type 2 broadcast happen only after
                    // sendToPrinter returns without throwing.
                    owner.activity!!.runOnUiThread(WholeUiRunnable(owner, 0))
                    owner.activity!!.sendBroadcast(Intent("wholeBrocast").putExtra("type", 2))
                } catch (e: Exception) {
                    owner.activity!!.runOnUiThread(WholeRunnable(owner, 3))
                }
            }
            3 -> {
                ToastUtils.showToast(owner.context, 10, 0, "打印未知错误，请稍后再试")
            }
            4 -> {
                // Clears the bill: inStore2, the return flag, the supplier and the adapter groups
                // are reset, the save view is hidden and the totals are refreshed from zero.
                owner.inStore2 = null
                owner.isReturn = false
                owner.supplier = null
                owner.adapter!!.groups.clear()
                owner.adapter!!.supplier = null
                owner.adapter!!.notifyDataSetChanged()
                owner.requireView().findViewById<LinearLayout>(R.id.fragmentWhole_saveView).visibility = View.GONE
                owner.refreshTotals(0)
            }
            5 -> {
                // The search layout is only switched in when allSelected is set, but searchGoods
                // runs in either case.
                if (owner.allSelected) {
                    owner.requireView().findViewById<TextView>(R.id.item_search_title).visibility = View.GONE
                    owner.requireView().findViewById<LinearLayout>(R.id.fragmentWhole_typeView).visibility = View.GONE
                    owner.requireView().findViewById<LinearLayout>(R.id.fragmentWhole_bottomView).visibility = View.GONE
                    owner.requireView().findViewById<View>(R.id.fragmentWhole_search_View).visibility = View.VISIBLE
                    // Select-all-on-focus is applied only from API level 24 up; on older devices
                    // only the views are switched.
                    if (Build.VERSION.SDK_INT >= 24) {
                        owner.requireView().findViewById<EditText>(R.id.item_search_et).selectAll()
                        owner.requireView().findViewById<EditText>(R.id.item_search_et).requestFocus()
                        owner.requireView().findViewById<EditText>(R.id.item_search_et).setSelectAllOnFocus(true)
                    }
                }
                WholesaleFragment.searchGoods(owner)
            }
            else -> {
                // The text is selected before the keyboard opens, so typing replaces the whole
                // value.
                owner.inputEdit!!.selectAll()
                AppHelpers.showSoftInput(owner.inputEdit!!, owner.activity!!)
            }
        }
    }
}
