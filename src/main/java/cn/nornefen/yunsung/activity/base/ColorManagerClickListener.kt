/*
 * Dispatches clicks on the color manager screen by a fixed index. Index 0 goes back, 1 reloads the
 * colors, and every other index opens the color editor prefilled with the current search text.
 */
package cn.nornefen.yunsung.activity.base

import android.content.Intent
import android.view.View
import android.widget.EditText
import cn.nornefen.yunsung.R

class ColorManagerClickListener(val colorManager: ActivityColorManager, val index: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (index) {
            0 -> {
                colorManager.onBackPressed()
            }
            1 -> {
                colorManager.loadColors(false, true)
            }
            else -> {
                colorManager.startActivityForResult(
                    Intent(colorManager.context, ActivityColorEdit::class.java).apply {
                        // The typed search text is passed as "name", and request code 112 marks
                        // the result.
                        putExtra("name", (colorManager.findCachedViewById(R.id.item_search_et) as EditText).text.toString())
                    }, 112
                )
            }
        }
    }
}
