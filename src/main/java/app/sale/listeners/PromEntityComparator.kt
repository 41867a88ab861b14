/*
 * Sorts items according to the type chosen at construction. Types 0 through 5 all run the same
 * code, which compares PromEntity values by their refer field. Any other type hands
 * LocalMediaFolder items to SortUtils.compareFolders. Arguments are cast without checks, so a list
 * whose elements don't match the type fails with a ClassCastException during the sort.
 */
package app.sale.listeners

import cn.nornefen.yunsung.entity.PromEntity

import app.request.GoodsUtils

import com.luck.picture.lib.entity.LocalMediaFolder
import com.luck.picture.lib.utils.SortUtils

import java.util.Comparator

class PromEntityComparator(
        @JvmField val type: Int
) : Comparator<Any?> {

    override fun compare(o1: Any?, o2: Any?): Int {
        return when (type) {
            0 -> {
                val entity1 = o1 as PromEntity
                val entity2 = o2 as PromEntity
                // The second argument is the receiver here, which reverses the usual order. For
                // example, if parseRefer(entity2) yields 5.0 and entity1.refer is "3", the result
                // is positive and entity1 sorts after entity2. A null or non-numeric refer on the
                // first argument throws.
                GoodsUtils.parseRefer(entity2).compareTo(entity1.refer!!.toDouble())
            }
            1 -> {
                val entity1 = o1 as PromEntity
                val entity2 = o2 as PromEntity
                GoodsUtils.parseRefer(entity2).compareTo(entity1.refer!!.toDouble())
            }
            2 -> {
                val entity1 = o1 as PromEntity
                val entity2 = o2 as PromEntity
                GoodsUtils.parseRefer(entity2).compareTo(entity1.refer!!.toDouble())
            }
            3 -> {
                val entity1 = o1 as PromEntity
                val entity2 = o2 as PromEntity
                GoodsUtils.parseRefer(entity2).compareTo(entity1.refer!!.toDouble())
            }
            4 -> {
                val entity1 = o1 as PromEntity
                val entity2 = o2 as PromEntity
                GoodsUtils.parseRefer(entity2).compareTo(entity1.refer!!.toDouble())
            }
            5 -> {
                val entity1 = o1 as PromEntity
                val entity2 = o2 as PromEntity
                GoodsUtils.parseRefer(entity2).compareTo(entity1.refer!!.toDouble())
            }
            else -> {
                SortUtils.compareFolders(o1 as LocalMediaFolder, o2 as LocalMediaFolder)
            }
        }
    }
}
