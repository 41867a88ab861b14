/*
 * Action 0 leaves the store multi-select screen with no result. Any other action returns
 * selectedStores under "data" with result code 1, so the caller can tell confirm from cancel.
 */
package cn.nornefen.yunsung.activity.base

import android.content.Intent
import android.view.View

class SelectStoreMoreClickListener(
    val activity: ActivitySelectStoreMore,
    val action: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                activity.onBackPressed()
            }
            else -> {
                val intent = Intent()
                intent.putExtra("data", activity.selectedStores)
                activity.setResult(1, intent)
                activity.onBackPressed()
            }
        }
    }
}
