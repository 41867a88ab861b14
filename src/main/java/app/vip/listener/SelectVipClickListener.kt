/*
 * Handles the close, clear and add buttons of the member picker, chosen by the mode fixed at
 * construction.
 */
package app.vip.listener

import android.content.Intent
import android.view.View
import android.widget.EditText
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.vip.ActivitySelectVip
import cn.nornefen.yunsung.activity.vip.ActivityVipAdd

class SelectVipClickListener(
    private val activity: ActivitySelectVip, private val mode: Int
) : View.OnClickListener {

    companion object {
        const val MODE_CLOSE = 0
        const val MODE_CLEAR = 1
    }

    override fun onClick(v: View?) {
        when (mode) {
            MODE_CLOSE -> {
                activity.onBackPressed()
            }
            MODE_CLEAR -> {
                activity.findViewById<EditText>(R.id.item_search_et).setText("")
            }
            else -> {
                // Any mode other than 0 or 1 opens the add-member screen with no extras. It uses
                // the same request code 111 as SelectVipActionClickListener, so one request code
                // serves both entry points.
                activity.startActivityForResult(
                    Intent(activity.context, ActivityVipAdd::class.java), 111
                )
            }
        }
    }

}
