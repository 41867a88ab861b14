/*
 * Serves the outgoing-stock list fragment: in selection mode a tap toggles the row in
 * selectedEntities, otherwise it opens the record details screen with type 1; either way the
 * host's header then shows the selected count. Refresh resets page to 0 and load-more advances it
 * before calling loadData.
 */
package app.guest.ui

import android.content.Intent
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.whole.guest.ActivityGuestDetails
import cn.nornefen.yunsung.activity.whole.guest.FragmentGuestOutStockDetails
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeRecordDetails
import cn.nornefen.yunsung.entity.InStoreEntity
import app.refresh.ItemClickListener
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener

/**
 * 列表项点击与刷新/加载更多监听
 */
class OutStockDetailsListener(private val fragment: FragmentGuestOutStockDetails) : ItemClickListener, BaseRefreshListener {

    fun onItemClick(position: Int) {
        if (fragment.outAdapter!!.selectMode) {
            val entity = fragment.outAdapter!!.entities[position]
            var selectedEntity: InStoreEntity? = null
            // Matching is by id, not identity, so a different instance of an already selected
            // record still deselects it, and the stored instance is the one removed.
            for (item in fragment.outAdapter!!.selectedEntities) {
                if (item.id == entity.id) {
                    selectedEntity = item
                    break
                }
            }
            if (selectedEntity == null) {
                fragment.outAdapter!!.selectedEntities.add(entity)
            } else {
                fragment.outAdapter!!.selectedEntities.remove(selectedEntity)
            }
            fragment.outAdapter!!.notifyDataSetChanged()
        } else {
            val intent = Intent(fragment.context, ActivityWholeRecordDetails::class.java)
            intent.putExtra("data", fragment.outAdapter!!.entities[position])
            intent.putExtra("type", 1)
            fragment.startActivity(intent)
        }
        // Example: 12 selected gives "已选 12 单"; the prefix "已选 " is three characters, so the span
        // from 3 to 3 + 2 colours just "12".
        val count = "%d".format(fragment.outAdapter!!.selectedEntities.size)
        val fullText = "已选 %s 单".format(count)
        val spannableString = SpannableStringBuilder(fullText)
        // The fragment must be hosted by ActivityGuestDetails, otherwise the cast below throws
        // ClassCastException.
        spannableString.setSpan(
            ForegroundColorSpan(Color.parseColor("#fe1f02")),
            3,
            3 + count.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        (fragment.activity as ActivityGuestDetails).findViewById<TextView>(R.id.share_head_t2).text = spannableString
    }

    override fun refresh() {
        fragment.page = 0
        fragment.loadData(true, false, false)
    }

    override fun loadMore() {
        fragment.page += 1
        fragment.loadData(false, true, false)
    }

}
