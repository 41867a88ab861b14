/*
 * Turns a tapped sort into its full chain of top, second and sub levels and returns the three with
 * result code 1. groupList is read by position: index 0 holds top sorts and index 1 holds second
 * sorts. A parent is found by matching a child's uppersort to an entry's id.
 */
package cn.nornefen.yunsung.activity.base

import android.content.Intent
import cn.nornefen.yunsung.activity.adapter.SortGroupAdapter
import cn.nornefen.yunsung.entity.SortEntity

class SortSelectResultListener(private val activity: ActivitySelectSortAll) : SortGroupAdapter.OnSortClickListener {
    override fun onSortSelected(entity: SortEntity) {
        var topSort: SortEntity? = null
        var secondSort: SortEntity? = null
        var thirdSort: SortEntity? = null
        val sortlevel: String? = entity.sortlevel
        // Example: a SubSort with uppersort 12 finds the second sort with id 12, then the top sort
        // whose id equals that sort's uppersort. Levels below the tapped one stay null, and an
        // unmatched level returns all three as null.
        when (sortlevel){
            "SubSort" -> {
                val secondEntity = activity.groupList!![1]
                secondSort = secondEntity.sortList!!.firstOrNull{
                    it.id == entity.uppersort
                }
                topSort = activity.groupList!![0].sortList!!.firstOrNull{
                    it.id == secondSort!!.uppersort
                }
                thirdSort = entity
            }

            "SecSort" -> {
                val topEntity = activity.groupList!![0]
                topSort = topEntity.sortList!!.firstOrNull{
                    it.id == entity.uppersort
                }
                secondSort = entity
            }

            "TopSort" -> {
                topSort = entity
            }
        }
        val intent = Intent()
        intent.putExtra("top", topSort)
        intent.putExtra("sec", secondSort)
        intent.putExtra("sub", thirdSort)
        activity.setResult(1, intent)
        activity.onBackPressed()
    }
}
