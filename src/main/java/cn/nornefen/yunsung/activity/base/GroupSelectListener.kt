/*
 * Reacts to a group picked in ActivitySelectGroup's list. In multi-select mode it toggles the
 * group in the adapter's selectedGroups, keeps the id -1 entry apart from all others, and enables
 * the confirm button only while something is selected. Otherwise it returns the group with result
 * code 22 and closes the screen.
 */
package cn.nornefen.yunsung.activity.base

import android.content.Intent
import android.widget.TextView
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.adapter.GoodsGroupSelectAdapter
import cn.nornefen.yunsung.entity.GoodsGroup

class GroupSelectListener(private val activity:ActivitySelectGroup): GoodsGroupSelectAdapter.GroupSelectListener{
    override fun onGroupSelected(group: GoodsGroup) {
        if(activity.selectMore){
            activity.adapter!!.also {
                // Matching is by id, so a different instance with the same id counts as already
                // selected and is toggled off.
                val get = it.selectedGroups.firstOrNull { item -> item.id == group.id }
                if(get == null){
                    if(group.id != null && group.id == -1){
                        // Picking the id -1 entry replaces the whole selection; for example, ids
                        // [3, 5] become [-1].
                        it.selectedGroups.clear()
                    }else{
                        // 除去"全部"选项
                        val all = it.selectedGroups.firstOrNull { item -> item.id == -1 }
                        if(all != null){
                            it.selectedGroups.remove(all)
                        }
                    }
                    it.selectedGroups.add(group)
                }else{
                    // Tapping a selected group, including -1, removes it; an empty selection then
                    // disables the confirm button.
                    it.selectedGroups.remove(get)
                }
                it.notifyDataSetChanged()
                activity.findViewById<TextView>(R.id.select_group_sure).also { sure ->
                    sure.isEnabled = it.selectedGroups.size > 0
                }
            }
        }else{
            Intent().also {
                it.putExtra("data", group)
                activity.setResult(22, it)
                activity.onBackPressed()
            }
        }
    }
}
