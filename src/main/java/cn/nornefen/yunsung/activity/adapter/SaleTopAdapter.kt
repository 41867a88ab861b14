/*
 * Lists goodsList as ranked cards showing a thumbnail, code, name, sales money, sold count and
 * retail price. Taps on the image and on the card go to listener objects built with this adapter.
 * The first three positions get their own gradient backgrounds, and every later card is plain
 * white.
 */
package cn.nornefen.yunsung.activity.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.GoodsEntity
import org.xutils.x
import unnamed.CommonUtils
import app.util.AppPrefs

class SaleTopAdapter(val aty: Activity, val callback: SaleTopCallback) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface SaleTopCallback {
        fun onGoodsClick(goods: GoodsEntity)
    }

    var goodsList = ArrayList<GoodsEntity>()

    override fun getItemCount() = goodsList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as SaleTopViewHolder

        val goods = goodsList[position]
        // The image address is built with sizes 200 and 200, and xUtils binds it into imageView
        // using AppPrefs.smallThumbOptions.
        x.image().bind(vh.imageView, CommonUtils.getImageUrl(goods, 200, 200), AppPrefs.smallThumbOptions)
        vh.imageView.setOnClickListener(ActionClickListener2(goods, this, vh, 3))
        vh.codeText.text = goods.commcode
        vh.nameText.text = goods.commname
        vh.moneyText.text = goods.smoney
        vh.numText.text = goods.sold
        vh.priceText.text = goods.retailprice
        vh.clickView.setOnClickListener(ActionClickListener3(8, this, goods))

        // Positions 0, 1 and 2 map to the vip1, vip5 and vip6 gradients. The else branch resets
        // recycled holders to the white card, since a card scrolled out of the top three would
        // otherwise keep its gradient.
        when (position) {
            0 -> vh.clickView.setBackgroundResource(R.drawable.shape_gradient_vip1)
            1 -> vh.clickView.setBackgroundResource(R.drawable.shape_gradient_vip5)
            2 -> vh.clickView.setBackgroundResource(R.drawable.shape_gradient_vip6)
            else -> vh.clickView.setBackgroundResource(R.drawable.shape_corner_white)
        }
    }

    /**
     * The view is inflated with aty as its context. Every holder is a SaleTopViewHolder, which the
     * cast in onBindViewHolder relies on.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SaleTopViewHolder(
            CommonUtils.inflateLayoutAttach(aty, R.layout.item_sale_top, parent, false,
                "from(aty).inflate(\n     \u2026      false\n            )")
        )
    }

    class SaleTopViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: AppCompatImageView = view.findViewById(R.id.item_sale_top_img)
        val codeText: TextView = view.findViewById(R.id.item_sale_top_code)
        val nameText: TextView = view.findViewById(R.id.item_sale_top_name)
        val priceText: TextView = view.findViewById(R.id.item_sale_top_price)
        val numText: TextView = view.findViewById(R.id.item_sale_top_num)
        val moneyText: TextView = view.findViewById(R.id.item_sale_top_money)
        val clickView: View = view.findViewById(R.id.item_sale_top_view)
    }
}
