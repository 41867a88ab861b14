/*
 * Runs one fixed action per instance, chosen by type at construction, on every click, whichever
 * view was clicked.
 */
package cn.nornefen.yunsung.activity.base

import android.content.Intent
import android.view.View
import cn.nornefen.eyunshang.R

/**
 * 店铺管理页的点击分发器：type 0 返回、1 打开 ActivitySelectGroup、
 * 2 与 3 分别调用 showDatePicker(34) / showDatePicker(36)、其他重置并重新加载。
 */
class StoreClickListener(private val storeActivity: ActivityStoreManager, private val type: Int):
        View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            // 返回
            0 -> storeActivity.onBackPressed()
            1 -> {
                val intent = android.content.Intent(storeActivity.context, ActivitySelectGroup::class.java).apply {
                    putExtra("data", storeActivity.goodsGroup)
                    putExtra("addAll", true)
                }
                // Request code 222 identifies the group picker's result. The transition override
                // follows startActivityForResult directly so that it animates this launch.
                storeActivity.startActivityForResult(intent, 222)
                storeActivity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            2 -> storeActivity.showDatePicker(34)
            3 -> storeActivity.showDatePicker(36)
            // 重置
            else -> {
                // Any type above 3 or below 0 lands here. counter is zeroed before
                // loadStores(false, false) is called.
                storeActivity.counter = 0
                storeActivity.loadStores(false, false)
            }
        }
    }
}
