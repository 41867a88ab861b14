/*
 * Binds goods rows showing a thumbnail, code, name with price, colour/size and stock count. The
 * host replaces list directly. Each bind picks the price by the current user's price section and
 * writes it back into the entity, so the list items themselves change. Click dispatchers go on
 * both the image and the whole row.
 */
package cn.nornefen.yunsung.activity.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.GoodsEntity

import unnamed.getImageUrl
import unnamed.hasSectionPrice
import app.listeners.SelectGoodsResultListener
import app.util.AppPrefs
import app.util.AppState
import org.xutils.x

class GoodsAdapter4(val activity: Activity, listener: SelectGoodsResultListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
	
	/**
	 * Stored as GoodsClickListener, so the SelectGoodsResultListener passed in must also implement
	 * that interface.
	 */
	val listener: GoodsClickListener = listener
	
	var list = ArrayList<GoodsEntity>()
	
	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		holder as GoodsViewHolder
		
		val entity = list[position]
		// Asks for a 200 by 200 image URL, which xUtils then loads into the row's image using the
		// small-thumbnail options.
		val getImgUrl = getImageUrl(entity, 200, 200)

		x.image().bind(holder.image, getImgUrl, AppPrefs.smallThumbOptions)

		// The shown price depends on the current user's price type
		entity.price =
			if (hasSectionPrice(AppState.currentUser, "PriceA")) entity.retailprice
			else entity.retailpriceb
		
		holder.codeText.text = entity.commcode
		// Zero width with weight 1 lets the code take whatever space is left in its row; this only
		// works when the parent is a LinearLayout.
		holder.codeText.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
		// Two lines: the name first, then ￥ followed by the price chosen above.
		holder.priceText.text = String.format("%s\n%s", entity.commname, "￥${entity.price}")
		holder.specText.text = String.format("%s/%s", entity.colorname, entity.sizename)
		holder.stockText.text = entity.curstock.toString()
		// Set visible again on every bind because rows are reused.
		holder.stockText.visibility = View.VISIBLE
		
		holder.image.setOnClickListener(DispatchClickListener2(entity, this, holder, 8))
		holder.rowView.setOnClickListener(ClickDispatcher2(22, this, entity))
	}
	
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		return GoodsViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_img_3tv, parent, false))
	}
	
	override fun getItemCount(): Int = list.size
	
	interface GoodsClickListener {
		fun onGoodsClick(data: GoodsEntity)
	}
	
	class GoodsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
		val rowView: View = itemView.findViewById(R.id.item_img_3tv_view)
		val image: AppCompatImageView = itemView.findViewById(R.id.item_img_3tv_img)
		val codeText: TextView = itemView.findViewById(R.id.item_img_3tv_t1)
		val priceText: TextView = itemView.findViewById(R.id.item_img_3tv_t2)
		val specText: TextView = itemView.findViewById(R.id.item_img_3tv_t3)
		val stockText: TextView = itemView.findViewById(R.id.item_img_3tv_t4)
	}
}
