package app.guest.ui

import android.view.View
import cn.nornefen.yunsung.activity.whole.guest.ActivityWholeGuestAccountDetails

/**
 * Click handler for [ActivityWholeGuestAccountDetails]: action 0 goes back,
 * any other action reloads from the first page.
 */
class AccountDetailsClickListener(
    private val activity: ActivityWholeGuestAccountDetails,
    private val action: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> activity.onBackPressed()
            // Action 1 and every other non-zero action do the same thing. The page is reset to 0
            // before loading, so the reload starts at the first page.
            1 -> {
                activity.page = 0
                activity.loadAccounts(false, false)
            }
            else -> {
                activity.page = 0
                activity.loadAccounts(false, false)
            }
        }
    }
}
