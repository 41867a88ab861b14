/*
 * Toggles a tapped colour in the owner's selection list, matching colours by id rather than by
 * object identity.
 */
package cn.nornefen.yunsung.activity.base

import android.widget.TextView
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.adapter.ColorGroupAdapter
import cn.nornefen.yunsung.entity.Color
import app.util.ToastUtils

class SelectColorItemListener(owner: ActivitySelectColor) : ColorGroupAdapter.ColorSelectListener {
    val owner: ActivitySelectColor = owner
    override fun onColorSelected(item: Color) {
        val selected: ArrayList<Color> = owner.selectedColors
        if (selected.find({ it.getId() == item.getId() }) != null) {
            // In edit mode, a colour already present in oldColors cannot be removed; only colours
            // added during this session can be deselected.
            if (owner.oldColors
                .find({ it.getId() == item.getId() }) != null && owner.isEdit
            ) {
                ToastUtils.showToast(owner.getContext(), 2, "颜色只能新增，不能减少")
            } else {
                selected.remove(selected.find({ it.getId() == item.getId() }))
            }
        } else {
            selected.add(item)
        }
        owner.adapter.selectedColors = selected
        owner.adapter.notifyDataSetChanged()
        // The confirm button is enabled only while at least one colour is selected.
        owner.findViewById<TextView>(id.select_group_sure).setEnabled(selected.size > 0)
    }

}
