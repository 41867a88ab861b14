/*
 * Handles the two buttons on a customer's store screen. Source 0 opens the add or edit store
 * screen, and any other value reloads the store list.
 */
package app.guest.ui

import android.content.Intent
import android.view.View
import cn.nornefen.yunsung.activity.whole.guest.ActivityWholeGuestStore
import cn.nornefen.yunsung.activity.whole.guest.ActivityWholeGuestStoreAddEdit

/**
 * 客户_店铺界面-点击事件监听类
 *
 * source表示点击的控件
 */
class GuestStoreClickListener(private val store: ActivityWholeGuestStore, private val source: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (source) {
            0 -> {// 添加店铺按钮
                val intent = Intent(store.context, ActivityWholeGuestStoreAddEdit::class.java)
                // The current supplier is passed under key "gs". 111 is the request code the store
                // screen must match when handling the result.
                intent.putExtra("gs", store.supplier)
                store.startActivityForResult(intent, 111)
            }
            else -> {// 重新加载
                store.loadStores(false)
            }
        }
    }

}
