/*
 * Shows goods as rows with an optional thumbnail, the code, the name and the selected count. The
 * caller fills goods and showImage. The adapter never calls a notify method itself, so the caller
 * must refresh it after changes. Each bind attaches two click targets: the image goes through
 * DispatchClickListener2 with 4, and the row area goes through ClickDispatcher2 kind 8, which ends
 * in listener.onGoodsClick.
 */
package cn.nornefen.yunsung.activity.adapter

import unnamed.CommonUtils
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.GoodsEntity

import app.util.AppPrefs

import org.xutils.x

class GoodsImageAdapter(val activity: Activity, val listener: GoodsClickListener) : RecyclerView.Adapter<GoodsImageAdapter.GoodsViewHolder>() {
    /**
     * The row count and every bound row read this list directly; replacing or editing it takes
     * effect only once the caller notifies the adapter.
     */
    var goods = ArrayList<GoodsEntity>()

    /**
     * Checked during bind, so a change reaches only rows bound after it.
     */
    var showImage: Boolean = true

    // UI class
    class GoodsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: AppCompatImageView = view.findViewById(R.id.item_img_3tv_img)
        val codeText: TextView = view.findViewById(R.id.item_img_3tv_t1)
        val nameText: TextView = view.findViewById(R.id.item_img_3tv_t2)
        val countText: TextView = view.findViewById(R.id.item_img_3tv_t3)
        val clickView: View = view.findViewById(R.id.item_img_3tv_view)
    }

    override fun onBindViewHolder(holder: GoodsViewHolder, position: Int) {
        val goodsEntity = goods[position]
        // image
        if (showImage) {
            holder.image.visibility = View.VISIBLE
            // Requests a 200 by 200 image URL for the entity and loads it with the shared
            // small-thumbnail options.
            x.image().bind(
                holder.image,
                CommonUtils.getImageUrl(goodsEntity, 200, 200),
                AppPrefs.smallThumbOptions
            )
        } else {
            holder.image.visibility = View.GONE
        }
        // comm code
        goodsEntity.commcode.apply {
            holder.codeText.text = this
        }
        // comm name
        goodsEntity.commname.apply {
            holder.nameText.text = this
        }
        // num
        if (goodsEntity.selectNum == 0) {
            holder.countText.visibility = View.INVISIBLE
        } else {
            holder.countText.visibility = View.VISIBLE
        }
        holder.countText.text = String.format("%s(件)", goodsEntity.selectNum)

        // New listeners are built on each bind to capture this position's entity, so a recycled
        // holder never reports the item it showed before.
        holder.image.setOnClickListener(DispatchClickListener2(goodsEntity, this, holder, 4))
        holder.clickView.setOnClickListener(ClickDispatcher2(8, this, goodsEntity))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GoodsViewHolder {
        // attach is false because RecyclerView adds the row view itself.
        return GoodsViewHolder(
            CommonUtils.inflateLayoutAttach(
                activity,
                R.layout.item_img_3tv,
                parent,
                false,
                "from(aty).inflate(\n     \u2026      false\n            )"
            )
        )
    }

    override fun getItemCount(): Int {
        return goods.size
    }

    interface GoodsClickListener {
        fun onGoodsClick(entity: GoodsEntity)
    }
}
