/*
 * Handles clicks on the group selection screen by type. 0 reloads the groups and 1 opens
 * ActivityGroupEdit. Any other type returns the adapter's selectedGroups under data with result
 * code 1, then closes the screen.
 */
package cn.nornefen.yunsung.activity.base

import android.content.Intent
import android.view.View

class SelectGroupClickListener(val activity: ActivitySelectGroup, val type: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (type) {
            0 -> {
                activity.loadGroups()
            }
            1 -> {
                activity.startActivity(Intent(activity.context, ActivityGroupEdit::class.java))
            }
            else -> {
                val intent = Intent()
                intent.putExtra("data", activity.adapter!!.selectedGroups)
                activity.setResult(1, intent)
                activity.onBackPressed()
            }
        }
    }
}
