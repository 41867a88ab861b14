/*
 * Handles settings actions by code: 0 asks to confirm clearing the cache, 1 sets the push alias
 * and asks to confirm logout through ClearCacheCallback, 2 explains the three ways goods are
 * added, and other codes call updateMode(2).
 */
package app.listeners2

import android.view.View
import cn.jpush.android.api.JPushInterface
import cn.nornefen.yunsung.activity.my.ActivityMySetting
import app.image.ImageLoader
import app.util.AppState
import app.util.TipDialogs

class MySettingActionListener(private val activity: ActivityMySetting, private val action: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        with(activity) {
            when (action) {
                // 清除缓存
                0 -> TipDialogs.showConfirmCancel(activity.getContext(), "确认清除当前缓存？", ClearCacheConfirmListener(activity))
                // 退出登录
                1 -> {
                    // The alias is set before the dialog opens, so it changes even when the user
                    // cancels the logout.
                    JPushInterface.setAlias(activity.getContext(), AppState.serverPort, "all")
                    TipDialogs.showConfirmCancel(activity.getContext(), "确定退出登录吗？", ClearCacheCallback(activity))
                }
                // 商品添加方式说明
                2 -> TipDialogs.showConfirm(activity.getContext(), "另起一行：添加同一商品，无论是否已经添加该商品都会另起一行。并且初始数量为 “0” \n\n按商品整合：添加商品，不同商品另起一行，相同商品会在原来的基础上+1，并不会另起一行，并且价格保持和之前一样。\n\n按商品、价格整合：添加商品，不同商品另起一行，相同则会按照价格进行整合，不同价格另起一行，如果有相同价格则在原来数量基础上+1", ImageLoader())
                else -> updateMode(2)
            }
        }
    }
}
