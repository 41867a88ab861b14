package ui

import android.app.Activity
import android.view.View

/**
 * Back arrow of a screen's head bar: kind 0 (the only one passed) goes back as the system back key does.
 */
class HeadBackClickListener(private val activity: Activity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind == 0) activity.onBackPressed()
    }
}
