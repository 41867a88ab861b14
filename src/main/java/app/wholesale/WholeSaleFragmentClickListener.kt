/*
 * Serves many wholesale fragment controls from one class, with the index given at construction
 * choosing the action. The actions are scanning, return mode, a quantity dialog, clearing after a
 * confirmation, member and season popups, the search-field reset and leaving retail pricing. Any
 * index outside 0 to 9 dismisses the loading dialog.
 */
package app.wholesale

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.util.TipDialogs
import cn.nornefen.yunsung.R

class WholeSaleFragmentClickListener(
    val fragment: WholesaleFragment,
    val index: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (index) {
            0 -> {
                WholesaleFragment.onScanClick(fragment)
            }
            1 -> {
                // isReturn is set before the runnable is posted, so the runnable already sees it
                // as true.
                fragment.isReturn = true
                fragment.activity!!.runOnUiThread(WholeRunnable(fragment, 1))
            }
            2 -> {
                fragment.showQuantityDialog(0, 0, 37)
            }
            3 -> {
                TipDialogs.showConfirmCancel(fragment.context,
                    "确认清空商品以及客户信息?",
                    ConfirmRefresh(fragment))
            }
            4 -> {
                fragment.mainHandler.sendEmptyMessage(3)
            }
            5 -> {
                fragment.requireView().findViewById<EditText>(R.id.item_search_et).setText("")
            }
            6 -> {
                // Members are loaded the first time. Once vipList is filled, the popup is shown
                // directly.
                if (fragment.vipList == null) {
                    fragment.loadVips(1)
                } else {
                    fragment.showVipPopup(1)
                }
            }
            7 -> {
                fragment.showSeasonPopup(0, 0, true)
            }
            8 -> {
                fragment.activity!!.runOnUiThread(WholeRunnable(fragment, 0))
            }
            9 -> {
                fragment.leftPanel!!.dismiss()
                // retailMode is cleared and the label is changed before the discount-visibility
                // and totals refreshes run, so both refreshes see the new mode.
                fragment.retailMode = false
                fragment.requireView().findViewById<TextView>(R.id.fragmentWhole_typeTv)
                    .setText("按铭牌价*折扣>>")
                fragment.refreshDiscountVisibility()
                fragment.refreshTotals(-1)
            }
            else -> {
                // This line throws if loadingDialog is null.
                fragment.loadingDialog!!.dismiss()
            }
        }
    }
}
