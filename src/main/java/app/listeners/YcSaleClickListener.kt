/*
 * Click handler for the wholesale sale screen. Mode 0 switches the view pager back to its first
 * page. Any other mode opens the manager screen for a result with request code 501, using a
 * bottom-slide-in and zoom-out transition.
 */
package app.listeners

import android.content.Intent
import android.view.View
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeManager
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeYcSale
import cn.nornefen.yunsung.views.NoScrollViewPager

class YcSaleClickListener(private val activity: ActivityWholeYcSale, private val mode: Int) : View.OnClickListener {
    override fun onClick(p0: View?) {
        when (mode) {
            0 -> activity.findViewById<NoScrollViewPager>(cn.nornefen.yunsung.R.id.wholeSale_vp).setCurrentItem(0)
            else -> {
                activity.startActivityForResult(Intent(activity.context, ActivityWholeManager::class.java), 501)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
        }
    }
}
