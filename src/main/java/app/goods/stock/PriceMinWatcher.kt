package app.goods.stock

import android.text.Editable
import android.text.TextWatcher
import cn.nornefen.yunsung.activity.stock.ActivityStockManager

/**
 * Keeps the typed lowest price until the filter panel is confirmed.
 */
class PriceMinWatcher(val manager: ActivityStockManager) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        manager.tempMinPrice = s?.toString() ?: ""
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
