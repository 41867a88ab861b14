package app.coupon.listeners

import android.content.Intent
import android.view.View
import cn.nornefen.yunsung.activity.coupon.ActivitySelectStores

/**
 * Click listener for the Select Stores screen.
 *
 * 0 = load stores, else = confirm selection (return selected data).
 */
class SelectStoresClickListener(
    val stores: ActivitySelectStores,
    val action: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            0 -> stores.loadStores()
            else -> {
                // The chosen stores go back under result code 1 in extra "data", the same key used
                // to pass the selection in.
                val intent = Intent()
                intent.putExtra("data", stores.adapter!!.selected)
                stores.setResult(1, intent)
                stores.onBackPressed()
            }
        }
    }
}
