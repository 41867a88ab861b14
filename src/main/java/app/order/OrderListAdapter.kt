/*
 * Binds the goods list to order rows in a RecyclerView, reading it on every count and bind. A
 * supplier header with its dividers is shown only on entries flagged as the first of their group.
 * The count and amount values are coloured with orange and red spans. The image is a 200-size
 * thumbnail loaded through xUtils, or an empty-image resource when there is no image URL. Click
 * listeners are attached to the image and to the whole row.
 */
package app.order

import android.app.Activity
import android.graphics.BitmapFactory
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import app.callback.ClickHandler

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.DispatchClickListener2
import cn.nornefen.yunsung.activity.base.ItemClickListener
import cn.nornefen.yunsung.entity.GoodsEntity


import graphics.ColorUtil

import org.xutils.x
import org.xutils.db.table.AppHelpers

import app.util.AppPrefs

class OrderListAdapter(activity: FragmentActivity, itemClickListener: ItemClickListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val activity: Activity = activity
    val itemClickListener: ItemClickListener? = itemClickListener

    var goods = arrayListOf<GoodsEntity>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return OrderViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_order_list, parent, false))
    }

    override fun getItemCount(): Int {
        return goods.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only one view type is created, so every holder passed here is an OrderViewHolder.
        val orderViewHolder = holder as OrderViewHolder
        val goodsEntity = goods[position]
        // Rows are recycled, so both branches set all three visibilities; otherwise a reused row
        // would keep a stale header.
        if (goodsEntity.isFirstNotice) {
            orderViewHolder.headerView.visibility = View.VISIBLE
            orderViewHolder.dividerTop.visibility = View.VISIBLE
            orderViewHolder.dividerBottom.visibility = View.VISIBLE
            orderViewHolder.supplierName.text = goodsEntity.suppliername
            orderViewHolder.orderTime.text = goodsEntity.ctime
        } else {
            orderViewHolder.headerView.visibility = View.GONE
            orderViewHolder.dividerTop.visibility = View.GONE
            orderViewHolder.dividerBottom.visibility = View.GONE
        }
        orderViewHolder.goodsName.text = goodsEntity.commname
        // The label 总件数： is four characters long, so a span from index 4 covers only the value;
        // for 总件数：3 the length is 5 and only index 4 turns orange.
        val numStr = String.format("总件数：%s", goodsEntity.num)
        val numSSB = SpannableStringBuilder(numStr)
        val fcsNum = ForegroundColorSpan(ColorUtil.getColor(R.color.colorOrange, activity))
        numSSB.setSpan(fcsNum, 4, numStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        orderViewHolder.goodsNum.text = numSSB
        // Same layout as the count line, with the four-character label 总金额： and a red span over
        // the amount.
        val moneyStr = String.format("总金额：%s", goodsEntity.money)
        val moneySSB = SpannableStringBuilder(moneyStr)
        val fcsMoney = ForegroundColorSpan(ColorUtil.getColor(R.color.colorRed, activity))
        moneySSB.setSpan(fcsMoney, 4, moneyStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        orderViewHolder.goodsMoney.text = moneySSB

        // TextUtils.isEmpty treats both null and an empty string as no image.
        if (TextUtils.isEmpty(goodsEntity.image)) {
            orderViewHolder.goodsImage.setImageBitmap(BitmapFactory.decodeResource(activity.resources, R.mipmap.ic_emp))
        } else {
            x.image().bind(orderViewHolder.goodsImage, AppHelpers.thumbnailUrl(200, goodsEntity.image), AppPrefs.smallThumbOptions)
        }
        orderViewHolder.goodsImage.setOnClickListener(DispatchClickListener2(goodsEntity, this, orderViewHolder, 9))
        // The row listener captures the position at bind time, so it keeps that value until the
        // row is bound again.
        orderViewHolder.orderView.setOnClickListener(ClickHandler(position, 14, this))
    }

    class OrderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val headerView: View = view.findViewById(R.id.item_orderList_hView)
        val dividerTop: View = view.findViewById(R.id.item_orderList_diver0)
        val dividerBottom: View = view.findViewById(R.id.item_orderList_diver1)

        init {
            // checkNotNull throws IllegalStateException if the layout lacks item_orderList_diver2,
            // so a mismatched layout fails when the holder is created.
            checkNotNull(view.findViewById<View>(R.id.item_orderList_diver2))
        }

        val supplierName: TextView = view.findViewById(R.id.item_orderList_sName)
        val orderTime: TextView = view.findViewById(R.id.item_orderList_time)
        val goodsImage: AppCompatImageView = view.findViewById(R.id.item_orderList_img)
        val goodsName: TextView = view.findViewById(R.id.item_orderList_gName)
        val goodsNum: TextView = view.findViewById(R.id.item_orderList_num)
        val goodsMoney: TextView = view.findViewById(R.id.item_orderList_money)
        val orderView: View = view.findViewById(R.id.item_orderList_view)
    }
}
