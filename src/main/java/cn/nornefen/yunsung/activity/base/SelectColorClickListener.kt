/*
 * Routes the color picker's buttons by action. Action 0 opens ActivityColorEdit and action 1
 * reloads colors. Any other action returns selectedColors under "data".
 */
package cn.nornefen.yunsung.activity.base

import android.content.Intent
import android.view.View

class SelectColorClickListener(
    val activity: ActivitySelectColor,
    val action: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                activity.startActivity(Intent(activity.context, ActivityColorEdit::class.java))
            }
            1 -> {
                activity.loadColors()
            }
            else -> {
                val intent = Intent()
                intent.putExtra("data", activity.selectedColors)
                // The result is set before onBackPressed, so it is in place when the screen
                // closes; callers match on code 22.
                activity.setResult(22, intent)
                activity.onBackPressed()
            }
        }
    }
}
