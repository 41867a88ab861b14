/*
 * Acts as both the pull-to-refresh listener and the swipe menu click listener for the store
 * screen, forwarding each event to ActivityWholeGuestStore.
 */
package app.guest.ui

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.nornefen.yunsung.activity.whole.guest.ActivityWholeGuestStore
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import com.yanzhenjie.recyclerview.OnItemMenuClickListener

/**
 * 客户-店铺界面-刷新和菜单点击回调类
 */
class GuestStoreRefreshListener(private val store: ActivityWholeGuestStore) : SwipeRefreshLayout.OnRefreshListener, OnItemMenuClickListener {

    override fun onRefresh() {// 刷新监听
        store.loadStores(true)
    }

    override fun onItemClick(menu: SwipeMenuBridge, position: Int) {// 菜单点击监听
        menu.closeMenu()//关闭菜单
        // The clicked position becomes the message's what value, posted to store.handler 400 ms
        // after the menu is told to close.
        store.handler.sendEmptyMessageDelayed(position, 400)
    }

}
