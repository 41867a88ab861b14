/*
 * Reacts to a tap on a row of the out-stock list. In selection mode it adds or removes the row's
 * InStoreEntity from the adapter's selectedItems; otherwise it opens the record details with type
 * 1. Either way it then rewrites the header badge from the current selection size.
 */
package app.guest.ui

import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.whole.guest.ActivityGuestDetails
import cn.nornefen.yunsung.activity.whole.guest.FragmentGuestOutStockDetails
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeRecordDetails
import cn.nornefen.yunsung.entity.InStoreEntity

/**
 * Toggles multi-select membership when selection mode is active; otherwise
 * opens [ActivityWholeRecordDetails] for the tapped record. Updates the
 * "已选 N 单" (N orders) badge on the host activity's header.
 */
class GuestOutStockItemClickListener(private val fragment: FragmentGuestOutStockDetails)  {
    fun onItemClick(position: Int) {
        if (fragment.detailAdapter!!.selectMode) {
            val entity = fragment.detailAdapter!!.items[position] as InStoreEntity
            // Membership is matched by id, not by object identity, so tapping a row whose id is
            // already selected removes that entry.
            val selected = fragment.detailAdapter!!.selectedItems.find { it.id == entity.id }
            if (selected == null) {
                fragment.detailAdapter!!.selectedItems.add(entity)
            } else {
                fragment.detailAdapter!!.selectedItems.remove(selected)
            }
            fragment.detailAdapter!!.notifyDataSetChanged()
        } else {
            val intent = Intent(fragment.context, ActivityWholeRecordDetails::class.java)
            intent.putExtra("data", fragment.detailAdapter!!.items[position])
            intent.putExtra("type", 1)
            fragment.startActivity(intent)
        }
        val count = String.format("%d", fragment.detailAdapter!!.selectedItems.size)
        val result = String.format("已选 %s 单", count)
        val builder = SpannableStringBuilder(result)
        val span = ForegroundColorSpan(Color.parseColor("#fe1f02"))
        // The prefix "已选 " is three characters long, so the red span covers just the digits: with
        // 12 orders selected it spans indices 3 to 5.
        builder.setSpan(span, 3, 3+count.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        (fragment.activity as ActivityGuestDetails).findViewById<TextView>(R.id.share_head_t2).text = builder
    }
}
