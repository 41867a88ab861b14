/*
 * Click handler that leaves the goods-mode screen for action 0 and, for any other action code,
 * reloads the mode list by passing false to loadModes.
 */
package cn.nornefen.yunsung.activity.base

import android.view.View

class AddGoodsModeBackListener(owner: ActivityAddGoodsModeManager, action: Int) : View.OnClickListener {
    val owner: ActivityAddGoodsModeManager = owner
    val action: Int

    override fun onClick(v: View?) {
        when (action) {
            0 -> owner.onBackPressed()
            else -> owner.loadModes(false)
        }
    }

    init {
        this.action = action
    }
}
