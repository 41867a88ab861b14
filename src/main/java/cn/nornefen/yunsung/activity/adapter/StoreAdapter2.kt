/*
 * Lists stores, one row each, with the store name as title and the current stock as subtitle. The
 * image and third text are hidden, and a tap on the bottom view goes to ClickHandler with the row
 * position, code 6 and this adapter. Replacing stores needs a notify call, because item count and
 * binding both read it directly.
 */
package cn.nornefen.yunsung.activity.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.callback.ClickHandler
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.base.IndexCallback
import cn.nornefen.yunsung.entity.StoreEntity

class StoreAdapter2(val context: Context?, val activity: IndexCallback?)
	: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	var stores = arrayListOf<StoreEntity>()

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		return StoreViewHolder(LayoutInflater.from(context).inflate(R.layout.item_img_3tv, parent, false))
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		(holder as StoreViewHolder).let {
			val store = stores[position]
			it.image.visibility = View.GONE
			it.titleText.text = store.stname
			// %d needs curstock to be an integer type. A stock of 12 shows as 库存：12.
			it.subtitleText.text = String.format("库存：%d", store.curstock)
			it.extraText.visibility = View.GONE
			// Passing the position means the handler must read stores before the list changes
			// again.
			it.bottomView.setOnClickListener(ClickHandler(position, 6, this))
		}
	}

	override fun getItemCount(): Int = stores.size

	class StoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		val image = itemView.findViewById<View>(R.id.item_img_3tv_img)!!
		val titleText= itemView.findViewById<TextView>(R.id.item_img_3tv_t1)!!
		val subtitleText = itemView.findViewById<TextView>(R.id.item_img_3tv_t2)!!
		val extraText = itemView.findViewById<TextView>(R.id.item_img_3tv_t3)!!
		val bottomView = itemView.findViewById<View>(R.id.item_img_3tv_bottom)!!
	}

}
