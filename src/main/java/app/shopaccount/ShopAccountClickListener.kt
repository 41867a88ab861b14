/*
 * Second click router for ActivityShopAccount that mirrors ShopAccountActionListener but passes 34
 * and 36 where that one passes 35 and 37. Code 0 opens the new-account screen for request code
 * 111, and 1 sets counter to 1 and reloads records.
 */
package app.shopaccount

import android.content.Intent
import android.view.View
import cn.nornefen.yunsung.activity.collectionflow.ActivityShopAccount
import cn.nornefen.yunsung.activity.collectionflow.ActivityShopAccountNew

class ShopAccountClickListener(
    val activity: ActivityShopAccount,
    val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val intent = Intent(activity.getContext(), ActivityShopAccountNew::class.java)
                activity.startActivityForResult(intent, 111)
            }
            1 -> {
                activity.counter = 1
                activity.loadRecords(refresh = false, loadMore = false)
            }
            2 -> {
                // Same rule as the other router: filter data is loaded while subSortMap is empty,
                // otherwise the sort popup is shown.
                if (activity.subSortMap.isEmpty()) {
                    activity.loadFilterData(34)
                } else {
                    activity.showSortPopup(34)
                }
            }
            3 -> activity.showDatePicker(34)
            else -> activity.showDatePicker(36)
        }
    }
}
