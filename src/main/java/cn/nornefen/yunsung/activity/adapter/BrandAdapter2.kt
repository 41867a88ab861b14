/*
 * Lists brands in a RecyclerView, with each row showing the brand name and its group name from the
 * brands list. Binding hides the divider of the final row. It shows the edit control only when
 * CommonUtils.containsSplit matches the current user against code 540. The edit control's click
 * goes to a ClickDispatcher2 built with code 0, this adapter and the row's brand.
 */
package cn.nornefen.yunsung.activity.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.base.BrandManagerListener2
import cn.nornefen.yunsung.entity.Brand
import app.util.AppState
import unnamed.CommonUtils

class BrandAdapter2(c: Context, listener: BrandManagerListener2) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	interface OnBrandClickListener {
		fun onBrandEdit(brand: Brand)
	}

	val context = c
	/**
	 * This is declared as OnBrandClickListener, so the BrandManagerListener2 passed in must be a
	 * subtype of it for this assignment to compile.
	 */
	val listener: OnBrandClickListener = listener
	var brands = ArrayList<Brand>()

	override fun onBindViewHolder(p0: RecyclerView.ViewHolder, p1: Int) {
		val holder = p0 as BrandViewHolder
		val brand = brands[p1]
		holder.nameText.text = brand.brandname
		holder.groupText.text = brand.gname
		val count = itemCount - 1
		// With 5 brands, count is 4, so only row 4 gets an INVISIBLE divider. INVISIBLE hides the
		// divider but keeps its space in the layout.
		if (p1 == count) {
			holder.divider.visibility = View.INVISIBLE
		} else {
			holder.divider.visibility = View.VISIBLE
		}
		if (CommonUtils.containsSplit(AppState.currentUser, "540")) {
			holder.editView.visibility = View.VISIBLE
		} else {
			holder.editView.visibility = View.INVISIBLE
		}
		holder.editView.setOnClickListener(ClickDispatcher2(0, this, brand))
	}

	override fun onCreateViewHolder(p0: ViewGroup, p1: Int): RecyclerView.ViewHolder {
			return BrandViewHolder(CommonUtils.inflateLayoutFromContext(context, R.layout.item_brand, p0, false,
				"from(c).inflate(R.layout.item_brand,p0,false)"))
	}

	override fun getItemCount(): Int {
		return brands.size
	}

	class BrandViewHolder(view: View) : RecyclerView.ViewHolder(view)  {

		val nameText = view.findViewById<TextView>(R.id.item_brand_name)!!
		val divider = view.findViewById<View>(R.id.item_brand_diver)!!
		val view = view.findViewById<View>(R.id.item_brand_view)!!
		val groupText = view.findViewById<TextView>(R.id.item_brand_group)!!
		val editView = view.findViewById<View>(R.id.item_brand_edit)!!

	}

}
