/*
 * Rewrites the type and sign of stock entries in the goods adapter after a choice in the
 * activity's season popup, then closes that popup. typeCode 0 sets type 4 and any other value sets
 * type 2. The change goes either to every group and all of its items, or only to the single
 * clusterNum entry.
 */
package app.wholesale.listener

import android.view.View

import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeSaleReBuild
import cn.nornefen.yunsung.entity.ColorSize

class StockTypeClickListener(
    private val activity: ActivityWholeSaleReBuild,
    private val needAll: Boolean,
    private val clusterNum: ColorSize?,
    private val typeCode: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (typeCode) {
            0 -> {
                activity.seasonPopup!!.dismiss()
                if (needAll) {
                    for (p in activity.goodsAdapter!!.groups) {
                        p.type = 4
                        for (i in p.item!!) {
                            i.type = 4
                            // Math.abs makes a negative quantity positive, e.g. -3 becomes 3, and
                            // leaves 0 and positive counts unchanged; a null num makes !! throw.
                            i.num = Math.abs(i.num!!)
                        }
                    }
                } else {
                    // When needAll is false, clusterNum must be non-null, and the groups
                    // themselves keep their type.
                    clusterNum!!.type = 4
                    clusterNum.num = Math.abs(clusterNum.num!!)
                }
                // Without this refresh the list keeps showing the old types and quantities.
                activity.goodsAdapter!!.notifyDataSetChanged()
            }
            else -> {
                activity.seasonPopup!!.dismiss()
                if (needAll) {
                    for (p in activity.goodsAdapter!!.groups) {
                        p.type = 2
                        for (i in p.item!!) {
                            i.type = 2
                            i.num = Math.abs(i.num!!)
                        }
                    }
                } else {
                    clusterNum!!.type = 2
                    clusterNum.num = Math.abs(clusterNum.num!!)
                }
                activity.goodsAdapter!!.notifyDataSetChanged()
            }
        }
    }

}
