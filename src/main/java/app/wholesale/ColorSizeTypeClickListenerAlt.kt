/*
 * Works the same way as ColorSizeTypeClickListener, but writes different codes: resourceId 0
 * writes 3 and any other value writes 1. The code goes on every goods group and its ColorSize rows
 * when isAll is true, or on the single colorSize otherwise. Each touched num becomes its absolute
 * value. The right panel is dismissed first, and the adapter is refreshed last.
 */
package app.wholesale

import android.view.View
import cn.nornefen.yunsung.entity.ColorSize
import kotlin.math.abs

/**
 * colorSize must be non-null whenever isAll is false, since the single-row path dereferences it
 * with !!.
 */
class ColorSizeTypeClickListenerAlt(
    private val activity: WholesaleFragment,
    private val isAll: Boolean,
    private val colorSize: ColorSize?,
    private val resourceId: Int
) : View.OnClickListener {
    // sets the chosen type on all goods or on one size and makes the quantities positive
    override fun onClick(v: View?) {
        // Apart from the written codes 3 and 1, both branches are the same as each other.
        when (resourceId) {
            0 -> {
                activity.rightPanel!!.dismiss()
                if (isAll) {
                    activity.adapter!!.groups.forEach { goods ->
                        goods.type = 3
                        // A null item list on any group, or a null num on any row, throws through
                        // the !!.
                        goods.item!!.forEach { cs ->
                            cs.type = 3
                            cs.num = abs(cs.num!!)
                        }
                    }
                } else {
                    colorSize!!.apply {
                        type = 3
                        num = abs(num!!)
                    }
                }
                // The full redraw covers the case where isAll changed every row.
                activity.adapter!!.notifyDataSetChanged()
            }
            else -> {
                activity.rightPanel!!.dismiss()
                if (isAll) {
                    activity.adapter!!.groups.forEach { goods ->
                        goods.type = 1
                        goods.item!!.forEach { cs ->
                            cs.type = 1
                            cs.num = abs(cs.num!!)
                        }
                    }
                } else {
                    colorSize!!.apply {
                        type = 1
                        num = abs(num!!)
                    }
                }
                activity.adapter!!.notifyDataSetChanged()
            }
        }
    }
}
