/*
 * Shows suppliers and their goods as an expandable list, with one group row per supplier and one
 * child row per goods item read from that supplier's item list. Both kinds of row inflate the same
 * layout and differ only in which of its head and bottom sections is visible. Each row keeps its
 * holder, FHolder for groups and CHolder for children, in the view's tag so a recycled view can be
 * rebound. A supplier whose item list is null throws a NullPointerException through the !! calls.
 */
package cn.nornefen.yunsung.activity.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.SupplierEntity
import app.util.AppPrefs
import org.xutils.x
import unnamed.CommonUtils

@SuppressLint("InflateParams")
class AdapterIntel(val aty: Activity, val list: ArrayList<SupplierEntity>,
                   val action: GoodsPickerCallback) : BaseExpandableListAdapter() {

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean,
                              convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: CHolder
        if (convertView==null) {
            view = CommonUtils.inflateLayout(aty, R.layout.item_img_3tv, null,
                    "from(aty).inflate(R.layout.item_img_3tv,null)")
            holder = CHolder(view)
            view.tag = holder
        } else {
            view = convertView
            // A recycled child row must carry a CHolder in its tag. A null tag throws a
            // NullPointerException, and a tag of another type fails the cast.
            holder = view.tag as CHolder? ?: throw NullPointerException(
                    "null cannot be cast to non-null type cn.nornefen.yunsung.activity.adapter.AdapterIntel.CHolder")
        }
        // The shared layout holds both sections, so each bind hides the supplier header and shows
        // the goods part rather than relying on the layout's defaults.
        holder.headView.visibility = View.GONE
        holder.bottomView.visibility = View.VISIBLE

        // The item list's entries are cast to GoodsEntity, so a list holding anything else throws
        // here. getChild uses the same lookup.
        val `object` = list[groupPosition].item!![childPosition] as GoodsEntity

        // The image is requested at 200 by 200 with the small-image options, and xUtils binds it
        // into the row's image view.
        x.image().bind(holder.imageView, CommonUtils.getImageUrl(`object`, 200, 200),
                AppPrefs.smallImageOptions)
        // The listener is built on every bind, so a recycled row always carries the goods it
        // currently shows.
        holder.imageView.setOnClickListener(DispatchClickListener2(`object`, this, holder, 2))
        holder.codeText.text = `object`.commcode
        holder.sortText.text = `object`.topsort
        holder.soldText.text = `object`.cursold.toString()
        holder.stockText.text = `object`.stock
        holder.stockText.visibility = View.VISIBLE
        // Only the last child of a group hides its divider. For example, with 3 children,
        // childPosition 2 gets GONE and positions 0 and 1 keep it.
        holder.bottomDivider.visibility = if (childPosition==getChildrenCount(groupPosition) - 1)
            View.GONE else View.VISIBLE
        holder.actionView.setOnClickListener(ClickDispatcher2(4, this, `object`))
        return view
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: FHolder
        if (convertView==null) {
            view = CommonUtils.inflateLayout(aty, R.layout.item_img_3tv, null,
                    "from(aty).inflate(R.layout.item_img_3tv,null)")
            holder = FHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as FHolder? ?: throw NullPointerException(
                    "null cannot be cast to non-null type cn.nornefen.yunsung.activity.adapter.AdapterIntel.FHolder")
        }
        val child = list[groupPosition]

        // The first group has no row above it, so its top divider is hidden.
        holder.headDivider.visibility = if (groupPosition==0) View.GONE else View.VISIBLE
        holder.supplierText.text = child.sup
        holder.headView.visibility = View.VISIBLE
        holder.bottomView.visibility = View.GONE
        // The group background is set on each bind, which sets it apart from the child rows built
        // from the same layout.
        view.setBackgroundResource(R.color.colorBg2)
        return view
    }

    class FHolder(group: View) {
        init {
            // The row views of the shared layout must exist here too, though the group row doesn't keep them
            group.findViewById<View>(R.id.item_img_3tv_t1) as TextView
            group.findViewById<View>(R.id.item_img_3tv_t2) as TextView
            group.findViewById<View>(R.id.item_img_3tv_img) as AppCompatImageView
            // The !! throws if the shared layout lacks the action view.
            group.findViewById<View>(R.id.item_img_3tv_view)!!
        }

        val headView: View = group.findViewById(R.id.item_img_3tv_head)
        val bottomView: View = group.findViewById(R.id.item_img_3tv_bottom)
        val supplierText: TextView = group.findViewById<View>(R.id.item_3tv_sup) as TextView
        val headDivider: View = group.findViewById(R.id.item_img_3tv_head_diver)
    }

    class CHolder(group: View) {
        val codeText: TextView = group.findViewById<View>(R.id.item_img_3tv_t1) as TextView
        val sortText: TextView = group.findViewById<View>(R.id.item_img_3tv_t2) as TextView
        val soldText: TextView = group.findViewById<View>(R.id.item_img_3tv_t3) as TextView
        val stockText: TextView = group.findViewById<View>(R.id.item_img_3tv_t4) as TextView
        val imageView: AppCompatImageView = group.findViewById<View>(R.id.item_img_3tv_img) as AppCompatImageView

        val actionView: View = group.findViewById(R.id.item_img_3tv_view)
        val headView: View = group.findViewById(R.id.item_img_3tv_head)
        val bottomView: View = group.findViewById(R.id.item_img_3tv_bottom)
        val bottomDivider: View = group.findViewById(R.id.item_img_3tv_bottom_diver)
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return list[groupPosition].item!![childPosition] as GoodsEntity
    }

    /**
     * The id is the child's index within its group, so children of different groups share the same
     * ids.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // Each group's size is the size of its supplier's item list, which must not be null.
        return list[groupPosition].item!!.size
    }

    override fun getGroup(groupPosition: Int): Any {
        return list[groupPosition] as SupplierEntity
    }

    override fun getGroupCount(): Int {
        return list.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }
}
