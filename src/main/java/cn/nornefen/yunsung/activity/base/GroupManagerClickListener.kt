/*
 * Click handler whose mode selects the behaviour. Mode 0 goes back and mode 1 reloads the groups
 * with loadGroups(false, false). Any other value opens ActivityGroupEdit with request code 111,
 * passing the group type and the current search text as "name".
 */
package cn.nornefen.yunsung.activity.base

import android.content.Intent
import android.view.View
import android.widget.EditText
import cn.nornefen.yunsung.R

class GroupManagerClickListener(
        val manager: ActivityGroupManager,
        val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (mode) {
            0 -> manager.onBackPressed()
            1 -> manager.loadGroups(false, false)
            else -> {
                val intent = Intent(manager.context, ActivityGroupEdit::class.java)
                intent.putExtra("type", manager.type)
                intent.putExtra("name", manager.findViewById<EditText>(R.id.item_search_et).text.toString())
                manager.startActivityForResult(intent, 111)
            }
        }
    }
}
