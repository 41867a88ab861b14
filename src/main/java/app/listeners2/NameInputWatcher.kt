package app.listeners2

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.my.ActivityMyNickName

/**
 * Name field of ActivityMyNickName: the confirm button (item_bottom_sure) is enabled only while the
 * trimmed text is not empty.
 */
class NameInputWatcher(private val activity: ActivityMyNickName) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        (activity.findCachedView(R.id.item_bottom_sure) as TextView?)?.isEnabled =
            !s?.toString()?.trim().isNullOrEmpty()
    }
}
