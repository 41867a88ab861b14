/*
 * Shows an in-store goods list as one flat RecyclerView list in which each goods header row is
 * followed by its color/size rows. Every entry of colorSizes is one row, and getItemViewType,
 * onCreateViewHolder and onBindViewHolder all branch on that entry's type. A header row reads its
 * goods from goods through goodsIndex, so both lists must be filled together before the adapter is
 * notified. Child rows show a quantity, and their clicks go to the listener classes with this
 * adapter and the ColorSize entry.
 */
package cn.nornefen.yunsung.activity.adapter

import unnamed.getImageUrl
import android.app.Activity
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import app.listeners.GoodImPortItemListener
import app.util.AppPrefs
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.ColorSize
import cn.nornefen.yunsung.entity.GoodsEntity

import org.xutils.x

class InStoreAdapter2(aty: Activity, listener: GoodImPortItemListener?)
	: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	val activity = aty

	val callback: ItemActionListener? = listener

	/**
	 * Can be replaced as a whole, while colorSizes is a fixed list changed in place, so row count
	 * follows colorSizes only.
	 */
	var goods = arrayListOf<GoodsEntity>()
	val colorSizes = arrayListOf<ColorSize>()
	val indexMap = SparseIntArray()

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		return when (viewType) {
			6 -> GroupViewHolder(
				LayoutInflater.from(activity).inflate(R.layout.item_instore_group, parent, false)
			)
			else -> ChildViewHolder(
				LayoutInflater.from(activity).inflate(R.layout.item_instore_child, parent, false)
			)
		}
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		val colorSize = colorSizes[position]
		// Type 0 gets a GroupViewHolder because getItemViewType maps it to 6. Every other type
		// maps to 7 or 33, which onCreateViewHolder turns into a ChildViewHolder, so both casts
		// match.
		if (colorSize.type == 0) {
			(holder as GroupViewHolder).let { vh ->
				val item = goods[colorSize.goodsIndex]
				x.image().bind(vh.image, item.getImageUrl(200, 200), AppPrefs.smallThumbOptions)
				// The image and cost views share this adapter as the target and tell their clicks
				// apart by the trailing code.
				vh.image.setOnClickListener(ActionClickListener2(item, this, holder, 9))
				vh.code.text = item.commcode
				vh.cost.text = String.format("成本价：%s", item.price)
				vh.commName.text = item.commname
				vh.retailPrice.text = String.format("铭牌价:%s", item.retailprice)
				vh.costChange.let {
					// The cost-change view stays hidden yet still gets a listener, so showing it
					// needs only the visibility change.
					it.visibility = View.INVISIBLE
					it.setOnClickListener(ActionClickListener3(22, this, colorSize))
				}
				vh.deleteButton.visibility = View.INVISIBLE
				vh.comText.visibility = View.GONE
			}
		} else {
			(holder as ChildViewHolder).let { vh ->
				vh.colorText.text = colorSize.colorname
				vh.sizeText.text = colorSize.sizename
				vh.stockText.visibility = View.GONE
				// A null count is written back to the entry as 0. For example, null becomes 0, the
				// text shows "0" and the minus button is disabled.
				colorSize.num = colorSize.num ?: 0
				val isSubEnabled = (colorSize.num != 0)
				vh.subButton.isEnabled = isSubEnabled
				// The plus button and the count text use the same listener type and differ only by
				// the last argument, 0 or 1.
				vh.addButton.setOnClickListener(ColorSizeClickListener(this, colorSize, position, 0))
				vh.subButton.setOnClickListener(ClickDispatcher(position, 0, this, colorSize))
				vh.numText.let {
					it.setOnClickListener(ColorSizeClickListener(this, colorSize, position, 1))
					it.text = colorSize.num.toString()
				}
			}
		}
	}

	override fun getItemCount(): Int = colorSizes.size

	// Goods rows (type 0) use view type 6, color/size rows (type 1) use 7
	override fun getItemViewType(position: Int): Int {
		return when (colorSizes[position].type) {
			0 -> 6
			1 -> 7
			else -> 33
		}
	}

	class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		/**
		 * Each view is looked up once per holder, not on every bind. The non-null assertion makes
		 * a layout without the id fail when the holder is created.
		 */
		val image = itemView.findViewById<AppCompatImageView>(R.id.item_inStore_group_img)!!
		val code = itemView.findViewById<TextView>(R.id.item_inStore_group_commName)!!
		val cost = itemView.findViewById<TextView>(R.id.item_inStore_group_cost)!!
		val costChange = itemView.findViewById<TextView>(R.id.item_inStore_group_costChange)!!
		val retailPrice = itemView.findViewById<TextView>(R.id.item_inStore_group_price)!!
		val deleteButton = itemView.findViewById<TextView>(R.id.item_inStore_group_delete)!!
		val commName = itemView.findViewById<TextView>(R.id.item_inStore_group_name)!!
		val comText = itemView.findViewById<TextView>(R.id.item_inStore_group_com)!!
	}

	class ChildViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		val colorText = itemView.findViewById<TextView>(R.id.item_inStore_child_color)!!
		val sizeText = itemView.findViewById<TextView>(R.id.item_inStore_child_size)!!
		val addButton = itemView.findViewById<TextView>(R.id.item_inStore_child_add)!!
		val subButton = itemView.findViewById<View>(R.id.item_inStore_child_sub)!!
		val numText = itemView.findViewById<TextView>(R.id.item_inStore_child_num)!!
		val stockText = itemView.findViewById<TextView>(R.id.item_inStore_child_stock)!!
	}

	/**
	 * Each callback is keyed by a goods index, not by a row position.
	 */
	interface ItemActionListener {
		fun onEdit(goodsIndex: Int)
		fun onDelete(goodsIndex: Int)
		fun onAdd(goodsIndex: Int)
		fun onSub(goodsIndex: Int)
	}

}
