/*
 * Dispatches clicks on the group edit screen by type. 0 goes back and 1 opens the option popup
 * with 1. Any other type dismisses popupWindow, which must already exist.
 */
package cn.nornefen.yunsung.activity.base

import android.view.View

class GroupEditClickListener(val activity: ActivityGroupEdit, val type: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (type) {
            0 -> {
                activity.onBackPressed()
            }
            1 -> {
                activity.showOptionPopup(1)
            }
            else -> {
                activity.popupWindow!!.dismiss()
            }
        }
    }
}
