/*
 * Handles the color search bar by index: 0 opens an empty color editor (request 3344), 1 filters
 * by the typed text, and any other index clears the search field.
 */
package cn.nornefen.yunsung.activity.base

import android.content.Intent
import android.view.View
import android.widget.EditText
import cn.nornefen.yunsung.R

class ColorManagerSearchListener(val colorManager: ActivityColorManager, val index: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (index) {
            0 -> colorManager.startActivityForResult(Intent(colorManager.context, ActivityColorEdit::class.java), 3344)
            1 -> colorManager.filterColors((colorManager.findCachedViewById(R.id.item_search_et) as EditText).text.toString())
            else -> (colorManager.findCachedViewById(R.id.item_search_et) as EditText).setText("")
        }
    }
}
