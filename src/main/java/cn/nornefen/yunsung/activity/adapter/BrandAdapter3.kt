/*
 * Shows SupplierEntity brands in a RecyclerView, one item_brand row per entry in brands.
 * onCreateViewHolder inflates the row and BrandViewHolder looks up its views once;
 * onBindViewHolder fills in the name, hides the group label, and attaches click listeners that
 * carry the brand to the edit control and the row. The edit control shows only when
 * CommonUtils.containsSplit(AppState.currentUser, "557") returns true. The owning screen replaces
 * brands and must notify the adapter itself, because nothing here does.
 */
package cn.nornefen.yunsung.activity.adapter

import unnamed.CommonUtils
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.base.SupplierItemListener
import cn.nornefen.yunsung.entity.SupplierEntity
import app.util.AppState

class BrandAdapter3(val c: Context, listener: SupplierItemListener) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The field is typed as BrandListener, so the SupplierItemListener passed in must implement
     * that interface.
     */
    val listener: BrandListener = listener
    var brands = arrayListOf<SupplierEntity>()

    class BrandViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val nameView: TextView = itemView.findViewById(R.id.item_brand_name)
        val groupView: TextView = itemView.findViewById(R.id.item_brand_group)
        val editView: View = itemView.findViewById(R.id.item_brand_edit)
        val clickArea: View = itemView.findViewById(R.id.item_brand_view)
    }

    override fun onCreateViewHolder(p0: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            BrandViewHolder(LayoutInflater.from(c).inflate(R.layout.item_brand, p0, false))

    override fun onBindViewHolder(vh: RecyclerView.ViewHolder, position: Int) {
        vh as BrandViewHolder
        val brand = brands[position]
        vh.nameView.text = brand.supname
        vh.groupView.visibility = View.GONE
        // Visibility is set on every bind, so a recycled row loses the edit control, and its
        // space, when the check fails for this user.
        vh.editView.visibility = if (CommonUtils.containsSplit(AppState.currentUser, "557")) View.VISIBLE else View.GONE
        vh.editView.setOnClickListener(ClickDispatcher2(19, this, brand))
        vh.clickArea.setOnClickListener(ActionClickListener3(18, this, brand))
    }

    override fun getItemCount(): Int {
        return brands.size
    }

    interface BrandListener {
        fun onBrandSelected(brand: SupplierEntity)
        fun onBrandEdit(brand: SupplierEntity)
    }
}
