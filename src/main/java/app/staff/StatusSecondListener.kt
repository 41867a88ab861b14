/*
 * Click listener that sets a RoleEntity's sts to 2 and refreshes its row's three status views in
 * place, so only the second one is selected.
 */
package app.staff

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.yunsung.entity.RoleEntity

class StatusSecondListener(val item: RoleEntity, val holder: RecyclerView.ViewHolder, val tag: Int) :
    View.OnClickListener {
  override fun onClick(v: View?) {
    // Tag 0 expects a StaffFormAdapter.StaffHolder and any other tag a
    // StaffRoleAdapter.StaffViewHolder. A holder of the wrong type throws ClassCastException.
    when (tag) {
      0 -> {
        item.sts = 2
        holder as StaffFormAdapter.StaffHolder
        holder.status1View.isSelected = item.sts == 1
        holder.status2View.isSelected = item.sts == 2
        holder.status3View.isSelected = item.sts == 3
      }
      else -> {
        item.sts = 2
        holder as StaffRoleAdapter.StaffViewHolder
        holder.statusView1.isSelected = item.sts == 1
        holder.statusView2.isSelected = item.sts == 2
        holder.statusView3.isSelected = item.sts == 3
      }
    }
  }
}
