/*
 * Handles filter panel clicks on the wholesale record screen, choosing its work by the action code
 * given at construction. The panel's views keep pending choices in their tags, and the pickers and
 * the save step write into them. Action 6 applies those tags to the activity's filter fields,
 * refreshes the labels, closes the panel and sends message 1 to uiHandler 400 ms later. Other
 * actions open the sort, store or member pickers, show date pickers or reload records. Picker
 * results return through request codes 557 and 434.
 */
package app.wholesale.listener

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.base.ActivitySelectSort
import cn.nornefen.yunsung.activity.base.ActivitySelectStore
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeRecord
import cn.nornefen.yunsung.entity.SortEntity
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.entity.SupplierEntity
import cn.nornefen.yunsung.entity.VipEntity

class WholeRecordFilterListener(
    private val activity: ActivityWholeRecord,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            /** 选择分类 */
            0 -> {
                // The sort picker opens on the current sort with type "TopSort" and addAll set.
                val intent = Intent(activity.context, ActivitySelectSort::class.java)
                intent.putExtra("data", activity.sort)
                intent.putExtra("t", "TopSort")
                intent.putExtra("addAll", true)
                activity.startActivityForResult(intent, 557)
            }
            // Same lazy pattern: load the member list while it is null, otherwise show the picker.
            1 -> { if (activity.vipList == null) activity.loadVipList(35) else activity.showVipPicker(35) }
            2 -> { activity.showDatePicker(2) }
            // Actions 3 and 4 trigger the same reload with true.
            3 -> { activity.reloadRecords(true) }
            4 -> { activity.reloadRecords(true) }
            5 -> {
                activity.saveFilterTags()
                activity.toggleFilterPanel()
            }
            /** 开始过滤 */
            6 -> {
                // The spinners store selected positions, not labels.
                activity.recordType = activity.findViewById<AppCompatSpinner>(id.yis_h_type).selectedItemPosition
                activity.status = activity.findViewById<AppCompatSpinner>(id.yis_h_sts).selectedItemPosition
                // Nullable casts: an empty tag clears that filter, and a tag of another type
                // throws.
                activity.supplier = activity.findViewById<TextView>(id.yis_h_cus).tag as SupplierEntity?
                activity.sort = activity.findViewById<TextView>(id.yis_h_srt).tag as SortEntity?
                activity.account = activity.findViewById<TextView>(id.yis_h_act).tag as VipEntity?
                activity.guide = activity.findViewById<TextView>(id.yis_h_gd).tag as VipEntity?
                activity.manager = activity.findViewById<TextView>(id.yis_h_dm).tag as VipEntity?
                activity.dateFrom = activity.findViewById<TextView>(id.yis_h_ds).tag?.let { if (it == "") null else it as String }
                activity.dateTo = activity.findViewById<TextView>(id.yis_h_de).tag?.let { if (it == "") null else it as String }
                // A missing store falls back to a new StoreEntity, so store is never null.
                activity.store = activity.findViewById<TextView>(id.yis_h_st).tag as StoreEntity? ?: StoreEntity()
                // These search dates are empty strings rather than null when unset.
                activity.searchStartDate = activity.findViewById<TextView>(id.yis_h_sds).tag?.let { if (it == "") "" else it as String }.orEmpty()
                activity.searchEndDate = activity.findViewById<TextView>(id.yis_h_sde).tag?.let { if (it == "") "" else it as String }.orEmpty()
                // The cast needs a list in the tag and keeps that same object. The popup works on
                // a copy, so unconfirmed picks never reach payChannels.
                activity.payChannels = activity.findViewById<TextView>(id.yis_h_ptype).tag as ArrayList<String>
                activity.refreshFilterLabels()
                activity.toggleFilterPanel()
                // Message 1 is sent 400 ms after the panel toggle.
                activity.uiHandler.sendEmptyMessageDelayed(1, 400)
            }
            7 -> { activity.showDatePicker(0) }
            /** 选择店铺 */
            else -> {
                // Any action not matched above opens the store picker; the result returns under
                // code 434.
                val intent = Intent(activity.context, ActivitySelectStore::class.java)
                intent.putExtra("data", activity.store)
                intent.putExtra("addAll", true)
                activity.startActivityForResult(intent, 434)
            }
        }
    }
}
