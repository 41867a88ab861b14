package app.sale.listeners

import cn.nornefen.yunsung.entity.PromEntity
import app.request.GoodsUtils
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.utils.SortUtils
import java.util.Comparator

/**
 * kind 0, 5 and 8 sort Doubles ascending. Any other kind expects LocalMedia and uses SortUtils.compareMedia.
 */
class PromComparator(val kind: Int) : Comparator<Any> {

    override fun compare(o1: Any, o2: Any): Int {
        when (kind) {
            // For 1.5 and 2.0 this returns -1, so 1.5 sorts first.
            0 -> return (o1 as Double).compareTo(o2 as Double)
            1 -> {
                val p1 = o1 as PromEntity
                val p2 = o2 as PromEntity
                return GoodsUtils.parseRefer(p2).compareTo(p1.refer!!.toDouble())
            }
            2 -> {
                val p1 = o1 as PromEntity
                val p2 = o2 as PromEntity
                return GoodsUtils.parseRefer(p2).compareTo(p1.refer!!.toDouble())
            }
            3 -> {
                val p1 = o1 as PromEntity
                val p2 = o2 as PromEntity
                return GoodsUtils.parseRefer(p2).compareTo(p1.refer!!.toDouble())
            }
            4 -> {
                val p1 = o1 as PromEntity
                val p2 = o2 as PromEntity
                return GoodsUtils.parseRefer(p2).compareTo(p1.refer!!.toDouble())
            }
            5 -> return (o1 as Double).compareTo(o2 as Double)
            6 -> {
                val p1 = o1 as PromEntity
                val p2 = o2 as PromEntity
                return GoodsUtils.parseRefer(p2).compareTo(p1.refer!!.toDouble())
            }
            7 -> {
                val p1 = o1 as PromEntity
                val p2 = o2 as PromEntity
                return GoodsUtils.parseRefer(p2).compareTo(p1.refer!!.toDouble())
            }
            8 -> return (o1 as Double).compareTo(o2 as Double)
            else -> {
                return SortUtils.compareMedia(o1 as LocalMedia, o2 as LocalMedia)
            }
        }
    }
}
