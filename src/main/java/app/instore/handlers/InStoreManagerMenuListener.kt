/*
 * Maps an integer action code to a click on the in-store manager screen, alongside
 * InStoreManagerClickListener, which covers other codes. It builds two overlays on first use and
 * stores them on the manager for reuse: the status popup in helper, and the totals dialog in
 * filterDialog with its three value views. Status choices write statusFilter, reset counter to 0
 * and reload the list.
 */
package app.instore.handlers

import android.app.Dialog
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.util.WindowUtil
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.base.ActivitySelectGroup
import cn.nornefen.yunsung.activity.base.WindowAlphaResetListener
import cn.nornefen.yunsung.activity.instore.ActivityInStoreManager
import cn.nornefen.yunsung.views.DinTextView
import app.widget.CustomPopupWindow
import unnamed.CommonUtils

class InStoreManagerMenuListener(
    private val manager: ActivityInStoreManager,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                manager.selectTimeRange(0)
            }
            1 -> {
                manager.selectTimeRange(2)
            }
            2 -> {
                manager.selectTimeRange(4)
            }
            3 -> {
                val intent = Intent(manager.context, ActivitySelectGroup::class.java).apply {
                    putExtra("addAll", true)
                    putExtra("data", manager.goodsGroup)
                }
                // Request code 222 identifies this group selection result, and the current
                // goodsGroup is sent along as data.
                manager.startActivityForResult(intent, 222)
                manager.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            4 -> { // Show the status filter popup
                // The popup is built only once, so the listeners attached here stay in place for
                // every later showing.
                if (manager.helper == null) {
                    val view = LayoutInflater.from(manager.context).inflate(R.layout.pop_status, null)
                    
                    // Each popup entry is wired to whichever class handles its code: 9 and 10
                    // here, and 11 and 12 in InStoreManagerClickListener, where 12 falls to its
                    // catch-all branch.
                    view.findViewById<View>(R.id.pop_status_v1).setOnClickListener(InStoreManagerMenuListener(manager, 9)) // Audited
                    view.findViewById<View>(R.id.pop_status_v2).setOnClickListener(InStoreManagerClickListener(manager, 11)) // Submit
                    view.findViewById<View>(R.id.pop_status_v3).setOnClickListener(InStoreManagerMenuListener(manager, 10)) // Save
                    view.findViewById<View>(R.id.pop_status_v4).setOnClickListener(InStoreManagerClickListener(manager, 12)) // All
                    
                    manager.helper = CustomPopupWindow(manager.context, view)
                    // The dismiss listener is attached only once, while the window alpha is
                    // lowered to 0.5 on every showing below.
                    manager.helper?.setOnDismissListener(WindowAlphaResetListener(manager, 7))
                }
                WindowUtil.setWindowAlpha(manager, 0.5f)
                manager.helper!!.showAtLocation(
                    manager.findViewById<RelativeLayout>(cn.nornefen.yunsung.R.id.main),
                    Gravity.BOTTOM,
                    0,
                    0
                )
            }
            5 -> { // Show the totals dialog
                // The dialog and its views are created only once; later taps refresh the three
                // values and show the dialog again.
                if (manager.filterDialog == null) {
                    manager.filterDialog = Dialog(manager.context)
                    val view = LayoutInflater.from(manager.context).inflate(R.layout.dialog_counts, null)
                    val m = manager.filterDialog!!
                    (CommonUtils.findViewInDialog(m, view, R.id.dialog_c_t1) as TextView).text = "总铭牌价"
                    view.findViewById<TextView>(R.id.dialog_c_t2).text = "总进货价"
                    view.findViewById<TextView>(R.id.dialog_c_t3).text = "总进货量"
                    // Only three rows are filled in here, so the fourth row and the wallet row are
                    // hidden.
                    view.findViewById<View>(R.id.dialog_c_t4).visibility = View.GONE
                    view.findViewById<View>(R.id.dialog_counts_wallet).visibility = View.GONE
                    
                    // Code 10 in InStoreManagerClickListener dismisses this dialog.
                    view.findViewById<TextView>(R.id.dialog_counts_sure).setOnClickListener(
                        InStoreManagerClickListener(manager, 10)
                    )
                    
                    manager.priceView = view.findViewById(R.id.dialog_counts_validate)
                    manager.costView = view.findViewById(R.id.dialog_counts_num)
                    manager.numView = view.findViewById(R.id.dialog_counts_score)
                }
                // Copy the totals shown on the main screen
                manager.priceView!!.text = manager.findViewById<DinTextView>(cn.nornefen.yunsung.R.id.inStore_price).text
                manager.costView!!.text = manager.findViewById<DinTextView>(cn.nornefen.yunsung.R.id.inStore_cost).text
                manager.numView!!.text = manager.findViewById<DinTextView>(cn.nornefen.yunsung.R.id.inStore_num).text
                manager.filterDialog!!.show()
            }
            6 -> {
                // Reloads from counter 0 and keeps the current filters.
                manager.counter = 0
                manager.loadInStoreList(false, false)
            }
            7 -> {
                manager.timeDialog!!.dismiss()
            }
            8 -> {
                manager.showDatePicker(0)
            }
            9 -> { // Status menu: Audited
                // The popup is dismissed before the reload, which also fires the dismiss listener
                // attached when the popup was built.
                manager.helper!!.dismiss()
                manager.statusFilter = "Audited"
                manager.counter = 0
                manager.loadInStoreList(false, false)
            }
            else -> { // Status menu: Save
                // Reached by code 10 from the popup's Save entry; any other unmatched code also
                // lands here and sets the Save filter.
                manager.helper!!.dismiss()
                manager.statusFilter = "Save"
                manager.counter = 0
                manager.loadInStoreList(false, false)
            }
        }
    }
}
