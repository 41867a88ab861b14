/*
 * Click listener whose mode picks the action: 0 opens ActivityGroupEdit with the group type and
 * request code 111, 1 clears the search box, and any other mode reloads the groups with
 * loadGroups(false, true).
 */
package cn.nornefen.yunsung.activity.base

import android.content.Intent
import android.view.View
import android.widget.EditText
import cn.nornefen.yunsung.R

class GroupManagerButtonListener(
        val manager: ActivityGroupManager,
        val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                val intent = Intent(manager.context, ActivityGroupEdit::class.java)
                intent.putExtra("type", manager.type)
                manager.startActivityForResult(intent, 111)
            }
            1 -> manager.findViewById<EditText>(R.id.item_search_et).setText("")
            else -> manager.loadGroups(false, true)
        }
    }
}
