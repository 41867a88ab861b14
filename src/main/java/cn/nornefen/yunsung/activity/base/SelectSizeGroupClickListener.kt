/*
 * Click listener for the size-group picker: mode 0 reloads through requestSizeGroups, and any
 * other mode opens ActivitySizeGroupEdit with request code 111.
 */
package cn.nornefen.yunsung.activity.base

import android.content.Intent
import android.view.View

class SelectSizeGroupClickListener(
        val group: ActivitySelectSizeGroup,
        val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (mode) {
            0 -> group.requestSizeGroups()
            else -> {
                group.startActivityForResult(Intent(group.context, ActivitySizeGroupEdit::class.java), 111)
            }
        }
    }
}
