/*
 * Routes the wholesale-record screen's list events back into ActivityWholeRecord. Pull-to-refresh
 * and load-more set the activity's counter before calling loadRecords. A tap opens the record
 * details screen. A long press on a record whose bstatus is 1 shows a bottom popup offering
 * deletion. The popup and its label are built once and kept on the activity in filterPopup and
 * placeholderText, so later long presses reuse them and only rebind the click handler.
 */
package app.wholesale.listener

import android.annotation.SuppressLint
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.adapter2.InStoreAdapter
import app.guest.ui.GuestActionClickListener
import app.refresh.ItemClickListener
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener
import app.util.WindowUtil
import app.widget.CustomPopupWindow
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id as ViewIds
import cn.nornefen.yunsung.activity.adapter.StringListAdapter2
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeRecord
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeRecordDetails

/**
 * 批发单记录功能监听
 */
class WholeRecordActionListener(private val activity: ActivityWholeRecord) :
    InStoreAdapter.InStoreListener, ItemClickListener, BaseRefreshListener, StringListAdapter2.StringSelectListener {

    /**
     * Counter goes back to 0 so loadRecords starts over; loadMore passes its true flag in the
     * second position instead.
     */
    override fun refresh() {
        activity.counter = 0
        activity.loadRecords(true, false, false)
    }
    override fun loadMore() {
        // Counter is advanced before the call so loadRecords sees the new value, e.g. 2 becomes 3.
        activity.counter ++
        activity.loadRecords(false, true, false)
    }

    override fun onItemClick(pos: Int) {
        val intent = Intent(activity.context, ActivityWholeRecordDetails::class.java)
        // pos indexes the adapter's entities directly; request code 0x70 identifies this launch
        // when the result comes back.
        intent.putExtra("data", activity.recordAdapter!!.entities[pos])
        intent.putExtra("type", 1)
        activity.startActivityForResult(intent, 0x70)
    }
    override fun onDetailsClick(pos: Int) {
    }

    @SuppressLint("SetTextI18n")
    override fun onItemLongClick(pos: Int) = if (activity.recordAdapter!!.entities[pos].bstatus != 1) Unit else activity.run {
        val entities = recordAdapter!!.entities[pos]
        // Only the first qualifying long press builds the popup: the layout's three other options
        // are hidden, leaving one entry relabelled as delete.
        if (filterPopup == null) {
            LayoutInflater.from(context).inflate(R.layout.pop_sex, null).also { view ->
                filterPopup = CustomPopupWindow(context, view)
                view.findViewById<View>(R.id.pop_sex_male).visibility = View.GONE
                view.findViewById<View>(R.id.pop_sex_female).visibility = View.GONE
                view.findViewById<View>(R.id.pop_sex_diver).visibility = View.GONE
                placeholderText = view.findViewById<TextView>(R.id.pop_sex_all)
                placeholderText!!.text = "删除"
                filterPopup!!.setOnDismissListener(WholeRecordDismissListener(this, 1))
            }
        }

        // Rebound on every press so the cached popup acts on the record just pressed, not the one
        // it was first built for.
        placeholderText!!.setOnClickListener(GuestActionClickListener(4, this, entities))
        WindowUtil.setWindowAlpha(this, 0.5f)
        filterPopup!!.showAtLocation(findCachedViewById(ViewIds.main) as LinearLayout, Gravity.BOTTOM, 0, 0)
    }

    override fun onStringSelected(s: String) {
        // The all entry clears the selection; any other string toggles its membership, so picking
        // it twice removes it again.
        if (s == "全部") {
            activity.spinnerAdapter!!.selectedItems.clear()
        } else {
            if (activity.spinnerAdapter!!.selectedItems.contains(s)) {
                activity.spinnerAdapter!!.selectedItems.remove(s)
            } else {
                activity.spinnerAdapter!!.selectedItems.add(s)
            }
        }
        activity.spinnerAdapter!!.notifyDataSetChanged()
    }

}
