/*
 * Applies the choice made in seasonPopup to the goods adapter: action 0 sets type 3 and any other
 * action sets type 1. With selectAll the type goes to every group and each of its sizes, otherwise
 * only to the given colorSize. Each touched count is made non-negative with abs, so -2 becomes 2.
 * The popup closes first and the adapter redraws last.
 */
package app.wholesale.listener

import android.view.View
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeSaleReBuild
import cn.nornefen.yunsung.entity.ColorSize
import kotlin.math.abs

class WholeSaleReBuildClickListener(
    private val activity: ActivityWholeSaleReBuild,
    private val selectAll: Boolean,
    private val colorSize: ColorSize?,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View?) = when (action) {

        0 -> {
            activity.seasonPopup!!.dismiss()
            // With selectAll the colorSize argument is ignored; without it, colorSize must be
            // non-null.
            if (selectAll) {
                activity.goodsAdapter!!.groups.forEach { group ->
                    group.type = 3
                    group.item!!.forEach { size ->
                        size.type = 3
                        // num must be non-null here.
                        size.num = abs(size.num!!)
                    }
                }
            } else {
                colorSize!!.type = 3
                colorSize.num = abs(colorSize.num!!)
            }
            activity.goodsAdapter!!.notifyDataSetChanged()
        }

        else -> {
            activity.seasonPopup!!.dismiss()
            if (selectAll) {
                activity.goodsAdapter!!.groups.forEach { group ->
                    group.type = 1
                    group.item!!.forEach { size ->
                        size.type = 1
                        size.num = abs(size.num!!)
                    }
                }
            } else {
                colorSize!!.type = 1
                colorSize.num = abs(colorSize.num!!)
            }
            activity.goodsAdapter!!.notifyDataSetChanged()
        }

    }

}
