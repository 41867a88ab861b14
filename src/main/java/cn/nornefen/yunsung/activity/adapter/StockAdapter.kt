/*
 * Shows stock rows in one of two layouts chosen by mode. In mode 0 a goods block shows a
 * thumbnail, code, price, sold count and stock count. In any other mode a key block shows the key,
 * sold count and stock count. Rows alternate background colours. Both branches choose which count
 * TextView is visible, and one assignment after them writes the count. The caller sets mode and
 * data before rows are bound, and each bind reads them again.
 */
package cn.nornefen.yunsung.activity.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.GoodsEntity
import org.xutils.x
import app.util.AppPrefs
import unnamed.CommonUtils

/**
 * 库存商品adapter
 */
class StockAdapter(
	val activity: Activity, val listener: OnGoodsClickListener?
) : RecyclerView.Adapter<StockAdapter.StockViewHolder>() {

	// 0 shows goods rows with image; any other value shows key rows (3 translates the key)
	var mode: Int = 0
	/**
	 * Each adapter position indexes straight into this list.
	 */
	var data = ArrayList<GoodsEntity>()

	override fun getItemCount(): Int {
		return data.size
	}

	override fun onCreateViewHolder(parent: ViewGroup, idx: Int): StockViewHolder {
		return StockViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_stock, parent, false))
	}

	override fun onBindViewHolder(holder: StockViewHolder, idx: Int) {
		val g = data[idx]
		// The row gets its own click handler carrying the bound entity. In mode 0 the image gets a
		// separate one.
		holder.rowView.setOnClickListener(ClickDispatcher2(18, this, g))
		// Odd positions get colorBg3 and even positions white. For example, rows 0, 1 and 2 come
		// out white, tinted, white.
		holder.rowView.setBackgroundResource(if (idx % 2 == 1) R.color.colorBg3 else R.color.colorWhite)
		// Despite its name, price points at the visible block's stock-count TextView, and num is
		// the value written into it.
		val num: String?
		val price: TextView
		if (mode == 0) {
			holder.blockView.visibility = View.VISIBLE
			holder.altBlockView.visibility = View.GONE
			// Requests a 200 by 200 thumbnail URL for the entity and loads it with the shared
			// small-thumbnail options.
			x.image().bind(
				/* view = */ holder.imageView,
				/* url = */ CommonUtils.getImageUrl(g, 200, 200),
				/* options = */ AppPrefs.smallThumbOptions
			)
			holder.imageView.setOnClickListener(DispatchClickListener2(g, this, holder, 6))
			holder.codeView.text = g.commcode
			holder.priceView.text = g.rp
			holder.soldView.text = g.sold
			num = g.num
			price = holder.stockView
		} else {
			holder.blockView.visibility = View.GONE
			holder.altBlockView.visibility = View.VISIBLE
			// In mode 3 a null key throws at the !!. In other non-zero modes a null key just
			// leaves the name empty.
			val tag = if (mode == 3) AppPrefs.translateSeasonLabels(
				g.key!!
			) else g.key
			holder.nameView.text = tag
			holder.altSoldView.text = g.sold
			num = g.num
			price = holder.altStockView
		}
		price.text = num
		// The bottom divider is hidden on every row in both modes.
		holder.bottomDividerView.visibility = View.GONE
	}

	/**
	 * Each holder looks up the views of both blocks, so mode can change between binds. The !!
	 * makes creation fail at once if the layout lacks a view.
	 */
	class StockViewHolder(v: View) : RecyclerView.ViewHolder(v) {
		val rowView = v.findViewById<View>(R.id.item_stock_view)!!
		val blockView = v.findViewById<View>(R.id.h1)!!
		val imageView = v.findViewById<AppCompatImageView>(R.id.item_stock_img)!!
		val codeView = v.findViewById<TextView>(R.id.item_stock_code)!!
		val priceView = v.findViewById<TextView>(R.id.item_stock_price)!!
		val soldView = v.findViewById<TextView>(R.id.item_stock_sold)!!
		val stockView = v.findViewById<TextView>(R.id.item_stock_stock)!!
		val altBlockView = v.findViewById<View>(R.id.h2)!!
		val nameView = v.findViewById<TextView>(R.id.item_stock_t1)!!
		val altSoldView = v.findViewById<TextView>(R.id.item_stock_t2)!!
		val altStockView = v.findViewById<TextView>(R.id.item_stock_t3)!!
		val bottomDividerView = v.findViewById<View>(R.id.item_stock_diver)!!
	}

	interface OnGoodsClickListener {
		fun onGoodsClicked(g: GoodsEntity)
	}
}
