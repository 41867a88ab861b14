/*
 * Click listener that writes a new sts into a RoleEntity and updates its row's three status views
 * in place. The tag chooses both the value written and the holder type expected.
 */
package app.staff

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.yunsung.entity.RoleEntity

class StatusSelectListener(
    val item: RoleEntity,
    val holder: RecyclerView.ViewHolder,
    val tag: Int
) : View.OnClickListener {
  override fun onClick(v: View?) {
    // Tag 0 sets 1 and tag 1 sets 3, both on a StaffFormAdapter.StaffHolder. Tag 2 sets 3 and any
    // other tag sets 1, both on a StaffRoleAdapter.StaffViewHolder. A holder of the wrong type
    // throws ClassCastException.
    when (tag) {
      0 -> {
        item.sts = 1
        holder as StaffFormAdapter.StaffHolder
        // Each view is selected only when its number equals sts, so exactly one of the three ends
        // up selected.
        holder.status1View.isSelected = item.sts == 1
        holder.status2View.isSelected = item.sts == 2
        holder.status3View.isSelected = item.sts == 3
      }
      1 -> {
        item.sts = 3
        holder as StaffFormAdapter.StaffHolder
        holder.status1View.isSelected = item.sts == 1
        holder.status2View.isSelected = item.sts == 2
        holder.status3View.isSelected = item.sts == 3
      }
      2 -> {
        item.sts = 3
        holder as StaffRoleAdapter.StaffViewHolder
        holder.statusView1.isSelected = item.sts == 1
        holder.statusView2.isSelected = item.sts == 2
        holder.statusView3.isSelected = item.sts == 3
      }
      else -> {
        item.sts = 1
        holder as StaffRoleAdapter.StaffViewHolder
        holder.statusView1.isSelected = item.sts == 1
        holder.statusView2.isSelected = item.sts == 2
        holder.statusView3.isSelected = item.sts == 3
      }
    }
  }
}
