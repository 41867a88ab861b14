/*
 * Turns clicks on the shop-account screen into activity calls by action code. Code 0 goes back, 1
 * opens store selection for a result with request code 434, 2 shows the sort options, and 3 and 4
 * open date pickers with 35 and 37.
 */
package app.shopaccount

import android.content.Intent
import android.view.View
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.base.ActivitySelectStore
import cn.nornefen.yunsung.activity.collectionflow.ActivityShopAccount

class ShopAccountActionListener(
    val activity: ActivityShopAccount,
    val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> activity.onBackPressed()
            1 -> {
                val intent = Intent(activity.getContext(), ActivitySelectStore::class.java)
                intent.putExtra("addAll", true)
                intent.putExtra("data", activity.store)
                activity.startActivityForResult(intent, 434)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            2 -> {
                // Sort data is fetched with loadFilterData only while subSortMap is empty; once it
                // is filled, the popup opens directly.
                if (activity.subSortMap.isEmpty()) {
                    activity.loadFilterData(35)
                } else {
                    activity.showSortPopup(35)
                }
            }
            3 -> activity.showDatePicker(35)
            else -> activity.showDatePicker(37)
        }
    }
}
