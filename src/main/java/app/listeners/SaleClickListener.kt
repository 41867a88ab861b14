/*
 * Kind 0 goes back, and kind 1 moves the wholeSale_vp pager to page 1. Any other kind opens an add
 * screen chosen by the page currently shown.
 */
package app.listeners

import android.content.Intent
import android.view.View
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.vip.ActivityVipAdd
import cn.nornefen.yunsung.activity.yuncang.ActivityGuestAdd
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeYcSale
import cn.nornefen.yunsung.views.NoScrollViewPager

class SaleClickListener(private val sale: ActivityWholeYcSale, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> sale.onBackPressed()
            1 -> sale.apply { findViewById<NoScrollViewPager>(R.id.wholeSale_vp).currentItem = 1 }
            else -> sale.apply {
                // Page 0 opens ActivityGuestAdd, and any other page, such as 1, opens
                // ActivityVipAdd.
                startActivity(if (findViewById<NoScrollViewPager>(R.id.wholeSale_vp).currentItem == 0) Intent(getContext(), ActivityGuestAdd::class.java) else Intent(getContext(), ActivityVipAdd::class.java))
            }
        }
    }
}
