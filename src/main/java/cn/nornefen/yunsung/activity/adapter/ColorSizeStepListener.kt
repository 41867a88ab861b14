package cn.nornefen.yunsung.activity.adapter

import android.view.View
import cn.nornefen.yunsung.entity.ColorSize

class ColorSizeStepListener(act: InStoreAdapter3, color: ColorSize, p: Int, action: Int) : View.OnClickListener {

    val fun1 = action

    val aty = act

    val cs = color

    val pos = p

    override fun onClick(p0: View) {
        cs.goodsIndex
        when (fun1) {
            0 -> {
                // the - button: every implementer subtracts one in onNumClick
                aty.listener.onNumClick(pos - 1)
            }
            else -> {
                // the row: onAddClick sets this colour/size to 1 and adds the goods
                aty.listener.onAddClick(pos - 1)
            }

        }
    }

}
