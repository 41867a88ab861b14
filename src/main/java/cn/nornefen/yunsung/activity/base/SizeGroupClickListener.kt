/*
 * Click listener for the size group manager. Mode 0 calls loadSizeGroups(false, true). Any other
 * mode opens ActivitySizeGroupEdit with request code 111 and passes the current search text as
 * "name".
 */
package cn.nornefen.yunsung.activity.base

import android.content.Intent
import android.view.View
import android.widget.EditText
import cn.nornefen.yunsung.R

class SizeGroupClickListener(
        val manager: ActivitySizeGroupManager,
        val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (mode) {
            0 -> manager.loadSizeGroups(false, true)
            else -> {
                val intent = Intent(manager.context, ActivitySizeGroupEdit::class.java)
                intent.putExtra("name", manager.findViewById<EditText>(R.id.item_search_et).text.toString())
                manager.startActivityForResult(intent, 111)
            }
        }
    }
}
