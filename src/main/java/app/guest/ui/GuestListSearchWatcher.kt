/*
 * Watches the customer list search box. It shows the clear icon only while there is text, and
 * reloads the list on every change.
 */
package app.guest.ui

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import cn.nornefen.yunsung.R.id as yunsungId
import cn.nornefen.yunsung.activity.whole.guest.ActivityGuestList

/**
 * 搜索框监听类
 * 监听文本框的值发生变化，更新UI
 */
class GuestListSearchWatcher(private val list: ActivityGuestList) : TextWatcher {


    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        list.findViewById<AppCompatImageView>(yunsungId.item_search_delete).visibility = if (TextUtils.isEmpty(s.toString())) View.GONE else View.VISIBLE
        // The list is reloaded with false on each change, so every typed or deleted character
        // starts a new load. The before and after callbacks do nothing.
        list.reloadList(false)
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

}
