/*
 * Navigation clicks on the VIP birthday screen: mode 0 goes back, and any other mode only shows an
 * under-development toast.
 */
package cn.nornefen.yunsung.activity.base

import android.view.View
import app.util.ToastUtils

class VipBirthdayNavListener(
        val owner: ActivityVipBirthday,
        val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (mode) {
            0 -> owner.onBackPressed()
            else -> {
                ToastUtils.showToast(owner.context, 1, "开发中，敬请期待")
            }
        }
    }
}
