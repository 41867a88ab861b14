/*
 * Dismisses the WholesaleFragment's right panel and writes a type code onto sale lines. When isAll
 * is true, the code goes on every goods group and every ColorSize row inside it; otherwise it goes
 * only on the single colorSize passed in. resourceId 0 writes 4 and any other value writes 2. Each
 * touched num is replaced by its absolute value, so -3 becomes 3. The adapter then redraws.
 */
package app.wholesale

import android.view.View
import cn.nornefen.yunsung.entity.ColorSize
import kotlin.math.abs

/**
 * colorSize is read only when isAll is false, and in that case it must be non-null or the !!
 * throws.
 */
class ColorSizeTypeClickListener(
    private val activity: WholesaleFragment,
    private val isAll: Boolean,
    private val colorSize: ColorSize?,
    private val resourceId: Int
) : View.OnClickListener {
    // sets the chosen type on all goods or on one size and makes the quantities positive
    override fun onClick(v: View?) {
        // The two branches do identical work and differ only in the code written, 4 here and 2 in
        // the else branch.
        when (resourceId) {
            0 -> {
                activity.rightPanel!!.dismiss()
                if (isAll) {
                    activity.adapter!!.groups.forEach { goods ->
                        goods.type = 4
                        // Rows change together with their group; a null item list or a null num
                        // throws through the !!.
                        goods.item!!.forEach { cs ->
                            cs.type = 4
                            cs.num = abs(cs.num!!)
                        }
                    }
                } else {
                    colorSize!!.apply {
                        type = 4
                        num = abs(num!!)
                    }
                }
                // notifyDataSetChanged redraws every row, because with isAll any group may have
                // changed.
                activity.adapter!!.notifyDataSetChanged()
            }
            else -> {
                activity.rightPanel!!.dismiss()
                if (isAll) {
                    activity.adapter!!.groups.forEach { goods ->
                        goods.type = 2
                        goods.item!!.forEach { cs ->
                            cs.type = 2
                            cs.num = abs(cs.num!!)
                        }
                    }
                } else {
                    colorSize!!.apply {
                        type = 2
                        num = abs(num!!)
                    }
                }
                activity.adapter!!.notifyDataSetChanged()
            }
        }
    }

}
