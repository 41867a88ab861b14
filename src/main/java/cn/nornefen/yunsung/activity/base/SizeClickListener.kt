/*
 * Routes size-screen clicks by mode. Mode 0 goes back, mode 1 opens the size editor empty, and
 * other modes open it filled with the search field's text under "name". The two editor launches
 * use different request codes, 3344 and 112, so their results can be told apart.
 */
package cn.nornefen.yunsung.activity.base

import android.content.Intent
import android.view.View
import android.widget.EditText
import cn.nornefen.yunsung.R

class SizeClickListener(
    private val sizeManager: ActivitySizeManager,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (mode) {
            0 -> sizeManager.onBackPressed()
            1 -> sizeManager.startActivityForResult(
                Intent(sizeManager.context, ActivitySizeEdit::class.java),
                3344
            )

            else -> {
                val intent2 = Intent(sizeManager.context, ActivitySizeEdit::class.java)
                intent2.putExtra("name", (sizeManager.findCachedViewById(R.id.item_search_et) as EditText).text.toString())
                sizeManager.startActivityForResult(intent2, 112)
            }
        }
    }
}
