/*
 * Kind 0 switches the sale pager to page 0. Any other kind opens the bill manager with request
 * code 501, using a slide-in animation.
 */
package app.wholesale

import android.content.Intent
import android.view.View
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.whole.wholesale.ActivitySale
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWholeBillManager
import cn.nornefen.yunsung.views.NoScrollViewPager

class SaleTabClickListener(val activity: ActivitySale, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when(kind) {
            0 -> {
                // The id comes from the yunsung R class, while the animations below use the
                // imported eyunshang R.
                activity.findViewById<NoScrollViewPager>(cn.nornefen.yunsung.R.id.wholeSale_vp).currentItem = 0
            }
            else -> {
                val rIntent = Intent(activity.context, ActivityWholeBillManager::class.java)
                activity.startActivityForResult(rIntent, 501)
                // This must follow the startActivityForResult call so that the animation applies
                // to that transition.
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
        }
    }
}
