/*
 * Watches the edit page's search field. Each text change shows or hides the clear button.
 * Non-empty text also posts an ActivityTaskRunnable, with argument 0, onto the activity's UI
 * thread.
 */
package wholesale

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import app.wholesale.listener.ActivityTaskRunnable
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeSaleReBuild

/** 改单页搜索框：有输入时显示清除按钮，并在搜索面板里按输入搜商品。 */
class GoodsActionHost(private val activity: ActivityWholeSaleReBuild) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        activity.findViewById<View>(R.id.item_search_delete).visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Emptying the field only hides the button and posts no task.
        if (!s.isNullOrEmpty()) activity.runOnUiThread(ActivityTaskRunnable(activity, 0))
    }
}
