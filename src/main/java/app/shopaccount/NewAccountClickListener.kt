/*
 * Turns clicks on the new-account screen into activity calls: action 0 goes back, and any other
 * code calls saveAccount with 2.
 */
package app.shopaccount

import android.view.View
import cn.nornefen.yunsung.activity.collectionflow.ActivityShopAccountNew

class NewAccountClickListener(
    val activity: ActivityShopAccountNew,
    val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> activity.onBackPressed()
            else -> activity.saveAccount(2)
        }
    }
}
