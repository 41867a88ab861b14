/*
 * Handles clicks on the wholesale fragment by action number: clearing the customer and shop,
 * starting the permission check, or closing numDialog for any other action.
 */
package app.listeners

import android.view.View
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.yuncang.FragmentYcWhole

class WholeClickListener(val fragment: FragmentYcWhole, val action: Int): View.OnClickListener {
    override fun onClick(v: View?) {
        when(action) {
            // Both fields are cleared before refreshGuestInfo runs, so the guest display redraws
            // empty.
            0->{ // 清除会员、店消息
                fragment.customer = null
                fragment.shop = null
                fragment.refreshGuestInfo()
            }
            1->FragmentYcWhole.runCheckPermission(fragment)
            2->{
                fragment.run {
                    // 清除关联单号、会员、店铺数据。
                    wholeBill = null
                    customer = null
                    shop = null
                    // The expand list is emptied in place and the adapter notified, then the save
                    // view is hidden and refreshTotals recomputes the totals.
                    expandAdapter!!.list.clear()
                    expandAdapter!!.notifyDataSetChanged()
                    requireView().findViewById<View>(R.id.fragmentWhole_saveView).visibility = View.GONE
                    refreshTotals()
                }
            }
            else->fragment.numDialog!!.dismiss()
        }
    }
}
