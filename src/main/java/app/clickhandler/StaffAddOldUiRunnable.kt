/*
 * Runnable that dismisses the activity's loading dialog; both type branches do the same, so type
 * does not change the result.
 */
package app.clickhandler

import cn.nornefen.yunsung.activity.staff.ActivityStaffAddOld

class StaffAddOldUiRunnable(
    private val activity: ActivityStaffAddOld,
    private val type: Int
) : Runnable {

    override fun run() {
        when (type) {
            0 -> activity.dismissLoadingDialog()
            else -> activity.dismissLoadingDialog()
        }
    }
}
