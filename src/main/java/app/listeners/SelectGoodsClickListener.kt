/*
 * Handles two buttons of ActivityWholeSelectGoods. Type 0 goes back, and any other type calls
 * loadGoods(false), whereas the pull-to-refresh path in SelectGoodsResultListener passes true.
 */
package app.listeners

import cn.nornefen.yunsung.activity.yuncang.ActivityWholeSelectGoods

class SelectGoodsClickListener(private val activity: ActivityWholeSelectGoods, private val type: Int) : android.view.View.OnClickListener {
    override fun onClick(v: android.view.View?) {
        when (type) {
            0 -> activity.onBackPressed()
            else -> activity.loadGoods(false)
        }
    }
}
