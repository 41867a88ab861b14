/*
 * Handles the action buttons on the member picker. The mode fixed at construction chooses between
 * two kinds of member reload and opening the add-member screen.
 */
package app.vip.listener

import android.content.Intent
import android.view.View
import android.widget.EditText
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.vip.ActivitySelectVip
import cn.nornefen.yunsung.activity.vip.ActivityVipAdd

class SelectVipActionClickListener(
    private val activity: ActivitySelectVip, private val mode: Int
) : View.OnClickListener {

    companion object {
        const val MODE_TAG = 0
        const val MODE_ID = 1
    }

    override fun onClick(v: View?) {
        when (mode) {
            MODE_TAG -> {
                // Both reload modes reset counter to 0 first. They differ only in the third
                // loadMembers argument, which is false here and true for MODE_ID.
                activity.counter = 0
                activity.loadMembers(false, false, false)
            }
            MODE_ID -> {
                activity.counter = 0
                activity.loadMembers(false, false, true)
            }
            else -> {
                // Any other mode opens the add screen with the current search text as "name",
                // "isBack" set to true, and request code 111.
                val addIntent = Intent(activity.context, ActivityVipAdd::class.java)
                addIntent.putExtra("name", activity.findViewById<EditText>(R.id.item_search_et).text.toString())
                addIntent.putExtra("isBack", true)
                activity.startActivityForResult(addIntent, 111)
            }
        }
    }

}
