/*
 * Shows inventory bills in an expandable list, with one group per scale range and one row per
 * bill, plus check marks and a count summary for the bills picked in the current range. Both view
 * methods recycle rows by keeping a holder in the view's tag. They reread scaleKeys,
 * entriesByScale, currentScale and selectedEntries each time, so changes to these fields appear
 * only when the list rebinds. Taps on a bill row or on a group's select-all area go to
 * MultiClickListener and ClickHandler, along with the group and child positions and this adapter.
 */
package adapterlist

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.callback.ClickHandler
import app.inventory.listeners.AtyInventoryMergeListener
import app.inventory.listeners.ScaleKeyCallback
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.MultiClickListener
import cn.nornefen.yunsung.entity.InventoryEntity
import cn.nornefen.yunsung.entity.ScaleItem
import unnamed.CommonUtils

/**
 * Expandable list with one group per ScaleItem in scaleKeys and one child row per InventoryEntity
 * stored for that scale in entriesByScale; selectedEntries holds the bills picked under currentScale.
 */
class InventoryMergeAdapter(val c: Context?, l: AtyInventoryMergeListener?) :
    BaseExpandableListAdapter() {

    /**
     * Holds the constructor's listener under the ScaleKeyCallback type, and is null when null is
     * passed.
     */
    val callback: ScaleKeyCallback? = l
    /**
     * Every item of scaleKeys needs an entry here, because child counts and child views read it
     * with !! and throw when it is missing.
     */
    var entriesByScale = HashMap<ScaleItem, ArrayList<InventoryEntity>>()
    /**
     * Rows are matched against this list by billno, not by object, and its bills are totalled only
     * in the header of the group whose scale matches currentScale.
     */
    val selectedEntries = ArrayList<InventoryEntity>()

    var scaleKeys = ArrayList<ScaleItem>()
    /**
     * Picks the single group whose header shows the select-all state and the selection summary,
     * compared through isSameScale.
     */
    var currentScale: ScaleItem? = null

    override fun getChild(p0: Int, p1: Int): Any {
        return 1
    }

    override fun getChildId(p0: Int, p1: Int): Long {
        return p1.toLong()
    }

    override fun getChildView(p0: Int, p1: Int, p2: Boolean, p3: View?, p4: ViewGroup?): View {
        val holder: MyHolderChild
        var convertView = p3
        if (convertView == null) {
            // A new row gets a holder stored in its tag, and a recycled row reuses that holder
            // instead of looking up its views again.
            convertView = CommonUtils.inflateLayoutFromContext(c!!, R.layout.item_inv_merge_child, p4, false,"from(c).inflate(R.layout…rge_child, parent, false)")
            holder = MyHolderChild(convertView)
            convertView.tag = holder
        } else {
            holder = convertView.tag as MyHolderChild
        }

        // p0 indexes scaleKeys and p1 indexes that scale's list, so both lists must still match
        // the counts the list last read from getGroupCount and getChildrenCount.
        val list = entriesByScale[scaleKeys[p0]]!!
        val p = list[p1]

        holder.tvBill.text = p.billno
        holder.tvNum.text = p.cknum

        // A bill shows as checked when any selected entry has the same billno, so a different
        // object for the same bill still shows as checked.
        var isSelected = false
        for (bean in selectedEntries) {
            if (bean.billno == p.billno) {
                isSelected = true
            }
        }
        holder.iv.isSelected = isSelected
        holder.rl.setOnClickListener(MultiClickListener(this, p0, p1, 4))

        return convertView
    }

    override fun getChildrenCount(p0: Int): Int {
        return entriesByScale[scaleKeys[p0]]!!.size
    }

    override fun getGroup(p0: Int): Any {
        return 1
    }

    override fun getGroupCount(): Int {
        return scaleKeys.size
    }

    override fun getGroupId(p0: Int): Long {
        return p0.toLong()
    }

    override fun getGroupView(p0: Int, p1: Boolean, p2: View?, p3: ViewGroup?): View {
        val holder: MyHolderGroup
        var convertView = p2
        if (convertView == null) {
            convertView = CommonUtils.inflateLayoutFromContext(c!!, R.layout.item_inv_merge_group, p3, false,"from(c).inflate(R.layout…rge_group, parent, false)")
            holder = MyHolderGroup(convertView)
            convertView.tag = holder
        } else {
            holder = convertView.tag as MyHolderGroup
        }

        // Groups are numbered from one, so the group at index 0 is titled "1盘点范围".
        holder.tvTitle.text = CommonUtils.formatArgs(arrayOf<Any?>(p0 + 1), 1, "%d盘点范围", "format(format, *args)")
        holder.tvScale.text = scaleKeys[p0].toName()

        holder.rlAll.setOnClickListener(ClickHandler(p0, 19, this))

        // 判断是否被全选
        val listAll = entriesByScale[scaleKeys[p0]]
        val isSame = scaleKeys[p0].isSameScale(currentScale)
        var isSeleAll = false
        // Select-all shows as on only in the currentScale group, when the selection size equals that
        // group's bill count and is above one. A group with a single bill never shows as fully
        // selected.
        if (isSame && listAll != null && selectedEntries.size == listAll.size && selectedEntries.size > 1) {
            isSeleAll = true
        }
        holder.iv.isSelected = isSeleAll
        holder.tvSeleAll.text = if (isSeleAll)"取消全部" else "全部"

        // 多选状态
        var str = "未选"
        // Only the currentScale group gets a summary; every other group shows "未选". Example: selected
        // bills with cknum "3" and "5" give "已选2单，共计8件".
        if (selectedEntries.size != 0 && scaleKeys[p0].isSameScale(currentScale)) {
            var num = 0
            for (bean in selectedEntries) {
                // Each selected bill's cknum must hold a whole number: a null value throws at !!,
                // and text that is not a number makes parseInt throw NumberFormatException.
                num += Integer.parseInt(bean.cknum!!)
            }
            str = CommonUtils.formatArgs(arrayOf<Any?>(selectedEntries.size, num), 2, "已选%d单，共计%d件", "format(format, *args)")
        }
        holder.tvSele.text = str

        return convertView
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun isChildSelectable(p0: Int, p1: Int): Boolean {
        return true
    }

    /**
     * Each findViewById result is forced non-null, so building a holder throws if the inflated
     * layout lacks any of these ids.
     */
    class MyHolderChild(itemView: View) {
        val rl = itemView.findViewById<View>(R.id.item_inv_merge_group_view)!!
        val tvBill = itemView.findViewById<TextView>(R.id.item_inv_merge_group_bill)!!
        val tvNum = itemView.findViewById<TextView>(R.id.item_inv_merge_group_num)!!
        val iv = itemView.findViewById<AppCompatImageView>(R.id.item_inv_merge_group_check)!!
    }

    class MyHolderGroup(itemView: View) {
        val tvScale = itemView.findViewById<TextView>(R.id.item_inv_merge_scale)!!
        val tvTitle = itemView.findViewById<TextView>(R.id.item_inv_merge_title)!!
        val iv = itemView.findViewById<View>(R.id.item_inv_merge_group_selectImg)!!
        val tvSele = itemView.findViewById<TextView>(R.id.item_inv_merge_group_select)!!
        val rlAll = itemView.findViewById<View>(R.id.item_inv_merge_group_selectAll)!!
        val tvSeleAll = itemView.findViewById<TextView>(R.id.item_inv_merge_group_selectTv)!!
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
