/*
 * Shows one row per SizeGroup in sizeGroups, with its sizesname and sizes text. Taps on a row's
 * edit and body views go to listener objects built with this adapter and the group. The caller
 * fills sizeGroups and must notify the adapter itself.
 */
package cn.nornefen.yunsung.activity.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.SizeGroup
import unnamed.CommonUtils
import app.util.AppState

class BrandAdapter4(val c: Context, val callback: BrandCallback) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface BrandCallback {
        fun showSizes(group: SizeGroup)
        fun editGroup(group: SizeGroup)
    }

    var sizeGroups = ArrayList<SizeGroup>()

    /**
     * Every holder comes from onCreateViewHolder as a BrandViewHolder, so the cast holds. The
     * position must be within sizeGroups.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val size = sizeGroups[position]
        val vh = holder as BrandViewHolder
        vh.nameText.text = size.sizesname
        vh.groupText.text = size.sizes

        val hasSpec = CommonUtils.containsSplit(AppState.currentUser, "551")
        // INVISIBLE rather than GONE keeps the edit view's space, so rows line up either way. The
        // check runs on every bind, so a recycled row never keeps the last user's state.
        vh.editView.visibility = if (hasSpec) View.VISIBLE else View.INVISIBLE
        vh.editView.setOnClickListener(ClickDispatcher2(15, this, size))
        vh.clickView.setOnClickListener(ActionClickListener3(16, this, size))
    }

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): RecyclerView.ViewHolder {
        return BrandViewHolder(CommonUtils.inflateLayoutFromContext(c, R.layout.item_brand, p0, false,
            "from(c).inflate(R.layout.item_brand,p0,false)"))
    }

    override fun getItemCount() = sizeGroups.size

    class BrandViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameText = view.findViewById<TextView>(R.id.item_brand_name)
        val groupText = view.findViewById<TextView>(R.id.item_brand_group)
        val editView = view.findViewById<View>(R.id.item_brand_edit)
        val clickView = view.findViewById<View>(R.id.item_brand_view)
    }
}
