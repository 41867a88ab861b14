package app.request

import android.text.Editable
import android.text.TextWatcher
import cn.nornefen.yunsung.activity.goods.ActivityGoodsDetails

/**
 * Search field of the goods' store popup: every change reloads the stores from page 0.
 */
class SearchWatcher(private val activity: ActivityGoodsDetails, private val key: Boolean) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        activity.pageIndex = 0
        ActivityGoodsDetails.loadGoodsByKey(activity, s?.toString()?.trim() ?: "", key)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
