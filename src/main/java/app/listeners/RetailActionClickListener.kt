/*
 * Dispatches clicks in FragmentYcRetails by mode: 0 empties the search field, 1 opens
 * ActivitySaleSelectGoods for a result with request code 45, 2 runs the permission check, 3
 * selects tab 1, 4 dismisses numDialog, and any other mode hides the keyboard and closes
 * searchDialog.
 */
package app.listeners

import android.content.Intent
import android.view.View
import android.widget.EditText
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.sale.ActivitySaleSelectGoods
import cn.nornefen.yunsung.activity.yuncang.FragmentYcRetails
import org.xutils.db.table.AppHelpers

class RetailActionClickListener(private val fragment: FragmentYcRetails, private val mode: Int): View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            0 -> fragment.requireView().findViewById<EditText>(id.item_search_et).setText("")
            1 -> {
                fragment.startActivityForResult(Intent(fragment.context, ActivitySaleSelectGoods::class.java), 45)
                // The transition override is called straight after startActivityForResult so it
                // applies to that launch; the fragment must be attached or activity!! throws.
                fragment.activity!!.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            2 -> FragmentYcRetails.runCheckPermission(fragment)
            3 -> fragment.selectTab(1)
            4 -> fragment.numDialog!!.dismiss()
            else -> {
                AppHelpers.hideSoftInput(fragment.searchEditText!!, fragment.context!!)
                fragment.searchDialog!!.dismiss()
            }
        }
    }
}
