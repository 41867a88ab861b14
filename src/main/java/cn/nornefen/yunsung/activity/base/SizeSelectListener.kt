/*
 * Toggles a size in the adapter's selection, matching entries by id. An unselected size is added.
 * A selected one is removed, unless the screen is in edit mode and the size is already in
 * selectedSizes; in that case a toast refuses the removal. The confirm button is enabled only
 * while at least one size is selected.
 */
package cn.nornefen.yunsung.activity.base

import android.widget.TextView
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.adapter.SizeSelectAdapter
import cn.nornefen.yunsung.entity.SizeEntity
import app.util.ToastUtils

class SizeSelectListener(val activity: ActivitySelectSize) : SizeSelectAdapter.OnSizeClickListener {

    override fun onSelect(entity: SizeEntity) {
        val adapter = activity.adapter!!
        val index = adapter.selected.indexOfFirst { it.id == entity.id }
        if (index != -1) {
            if (activity.selectedSizes!!.any { it.id == entity.id } && activity.isEdit) {
                ToastUtils.showToast(activity.context, 2, "尺码只能新增，不能删除")
            } else {
                adapter.selected.removeAt(index)
            }
        } else {
            adapter.selected.add(entity)
        }
        activity.adapter!!.notifyDataSetChanged()
        val tv = activity.findViewById<TextView>(R.id.select_group_sure)
        tv.isEnabled = adapter.selected.size != 0
    }
}
