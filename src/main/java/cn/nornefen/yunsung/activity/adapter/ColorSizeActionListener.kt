package cn.nornefen.yunsung.activity.adapter

import android.view.View
import cn.nornefen.yunsung.entity.ColorSize

class ColorSizeActionListener(act: InStoreAdapter3, color: ColorSize, p: Int, action: Int) : View.OnClickListener {

    val fun1 = action

    val aty = act

    val cs = color

    val pos = p

    override fun onClick(p0: View) {
        cs.goodsIndex

        // Code 0 reports pos - 1, so a pos of 0 sends -1. Any other code calls onAltActionClick
        // with no position.
        when (fun1) {
            0 -> {
                // the + button: every implementer adds one in onSubClick
                aty.listener.onSubClick(pos - 1)
            }
            else -> {
                // tapping the number: the no-argument callback (onDeleteGroup; all implementers leave it empty)
                aty.listener.onDeleteGroup()
            }
        }
    }
}
