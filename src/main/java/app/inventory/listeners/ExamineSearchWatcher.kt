/*
 * Keeps the examine screen's goods list in step with the search box: on each text change it posts
 * a UI action with the text, swaps the adapter's goods for the full or filtered list, and redraws.
 */
package app.inventory.listeners

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import app.callback.ViewActionRunnable
import cn.nornefen.yunsung.activity.inventory.AtyInventoryExamine

class ExamineSearchWatcher(
        private val examineActivity: AtyInventoryExamine
) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        examineActivity.runOnUiThread(ViewActionRunnable(2, examineActivity, s))
        if (TextUtils.isEmpty(s.toString())) {
            examineActivity.adapter!!.goods = examineActivity.goodsList
        } else {
            examineActivity.adapter!!.goods = examineActivity.goodsList
                    .filter {
                        // The match is a case-sensitive substring test; typing "12" keeps "A123"
                        // but drops "a1-2".
                        it.commcode!!.contains(s.toString())
                    }
                    .let {
                        ArrayList(it)
                    }

        }
        examineActivity.adapter!!.notifyDataSetChanged()
    }
}
