/*
 * Drives the wholesale-record search field. Every edit toggles the clear button and calls
 * reloadRecords(false). The one exception is the first edit after construction with a non-null
 * saved Bundle, which is skipped once.
 */
package wholesale

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeRecord

/**
 * 批发记录搜索框：有输入时显示清除按钮，输入变化后从第一页重新查。恢复界面时（savedState 不为空）
 * 第一次由系统写回文字不触发查询。
 */
class SearchTextWatcher(private var savedState: Bundle?, private val activity: ActivityWholeRecord) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // The safe call copes with a layout that has no clear button.
        activity.findViewById<View>(R.id.item_search_delete)?.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (savedState != null) {
            // Dropping the bundle makes the skip happen only once, so later edits reload as usual.
            savedState = null
            return
        }
        activity.reloadRecords(false)
    }
}
