/*
 * Dispatches a click to one owner operation, chosen by the action code fixed at construction.
 */
package cn.nornefen.yunsung.activity.base

import android.content.Intent
import android.view.View

class AddGoodsModeActionListener(owner: ActivityAddGoodsModeManager, action: Int) : View.OnClickListener {
    val owner: ActivityAddGoodsModeManager = owner
    val action: Int

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                // Request code 112 identifies this launch when the new-mode screen's result comes
                // back to the owner.
                owner.startActivityForResult(
                    Intent(owner.getContext(), ActivityAddGoodModeNew::class.java),
                    112
                )
                return
            }
            1 -> {
                owner.loadModes(false)
                return
            }
            else -> {
                // Any code other than 0 or 1 lands here, and the !! throws if the owner has no
                // dialog at that moment.
                owner.dialog!!.dismiss()
                return
            }
        }
    }

    init {
        this.action = action
    }
}
