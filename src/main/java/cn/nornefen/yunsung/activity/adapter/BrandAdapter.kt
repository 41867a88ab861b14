/*
 * Shows brands in a RecyclerView, one row each with the brand name, its group name, a divider and
 * a check image. The caller fills brands and sets selectedBrand, and each bind reads both. The
 * check image appears only on the row whose brand id equals the selected brand's id. Nothing here
 * asks the list to redraw, so changes show only when rows are bound again.
 */
package cn.nornefen.yunsung.activity.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.base.BrandSelectListener
import cn.nornefen.yunsung.entity.Brand

class BrandAdapter(private val context: Context, listener: BrandSelectListener) :
	RecyclerView.Adapter<BrandAdapter.BrandViewHolder>() {

	val listener: OnBrandSelectListener = listener
	var brands = ArrayList<Brand>()
	/**
	 * The match is by id, not by reference. Null leaves every check image hidden.
	 */
	var selectedBrand: Brand? = null

	override fun getItemCount() = brands.size
	override fun onCreateViewHolder(p0: ViewGroup, p1: Int): BrandViewHolder {
		// Passing the parent with attachToRoot false gives the row the parent's layout params
		// while leaving the attaching to RecyclerView.
		val v = LayoutInflater.from(context).inflate(R.layout.item_select_group, p0, false)
		return BrandViewHolder(v)
	}

	override fun onBindViewHolder(p0: BrandViewHolder, p1: Int) {
		val b = brands[p1]
		p0.nameView.text = b.brandname
		p0.groupNameView.text = b.gname
		// dividers
		if (p1 < itemCount - 1) {
			// Every row except the last shows its divider. With 3 brands, rows 0 and 1 show it,
			// and row 2 hides it while INVISIBLE keeps its space.
			p0.dividerView.visibility = View.VISIBLE
		} else {
			p0.dividerView.visibility = View.INVISIBLE
		}
		// check selected
		p0.clickView.setOnClickListener(ClickDispatcher2(6, this, b))
		// Both outcomes are set because holders are reused, so a row that showed a check before
		// must be reset.
		p0.imageView.visibility = if ((selectedBrand != null) &&
			(b.id == selectedBrand!!.id)) View.VISIBLE else View.INVISIBLE
	}

	class BrandViewHolder(v: View) : RecyclerView.ViewHolder(v) {
		val nameView: TextView = v.findViewById(R.id.item_select_group_name)
		val groupNameView: TextView = v.findViewById(R.id.item_select_group_t2)
		val dividerView: View = v.findViewById(R.id.item_select_group_diver)
		val clickView: View = v.findViewById(R.id.item_select_group_view)
		val imageView: View = v.findViewById(R.id.item_select_group_img)
	}

	interface OnBrandSelectListener {
		fun onBrandSelected(b: Brand)
	}
}
