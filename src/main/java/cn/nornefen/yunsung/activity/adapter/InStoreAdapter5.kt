/*
 * Binds stock-in bill cards showing a route or store, bill number, time, price, cost, quantity and
 * a status label, all coloured by bill status. The host sets mode to pick the layout. Mode 1 shows
 * an out -> in store route with a print button and section prices; any other value shows the store
 * name and the rp price. Labels and cost follow the current user in AppState, and binding throws
 * if there is none. Card and print taps are wrapped with the row position and an action code in
 * helper listeners built with this adapter.
 */
package cn.nornefen.yunsung.activity.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.InStoreEntity

import app.callback.ClickHandler
import app.callback.DispatchClickListener
import graphics.ColorUtil
import unnamed.hasSectionPrice
import app.util.AppState

/**
 * c is used both to inflate rows and to resolve every colour set during binding.
 */
class InStoreAdapter5(val c: Context, val listener: InStoreClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    
    var list = ArrayList<InStoreEntity>()
    
    /**
     * Read on every bind, so a change reaches rows already on screen only after they are bound
     * again.
     */
    var mode = 0
    
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
        holder as InStoreViewHolder
        
        val entity = list[pos]
        
        with(holder) {
            when(mode) {
                1 -> {
                    storeImg.visibility = View.GONE
                    comImg.visibility = View.GONE
                    switchImg.visibility = View.GONE
                    // Builds the route text, e.g. a transfer from store A into store B shows "A ->
                    // B".
                    val storeRoute = java.lang.String.format("%s -> %s", entity.storeout, entity.storein)
                    comTv.text = storeRoute
                    storeTv.visibility = View.GONE
                    printImg.visibility = View.VISIBLE
                }
                else -> {
                    val storeName = entity.stname
                    comTv.text = storeName
                    storeTv.visibility = View.GONE
                    storeImg.visibility = View.GONE
                    printImg.visibility = View.GONE
                }
            }
            
            val billno = entity.billno
            billText.text = billno
            
            // The time string is shown exactly as stored, with no formatting.
            val ctime = entity.ctime
            timeText.text = ctime
            
            // In mode 1 the price is pa for users with the PriceA section and pb otherwise; every
            // other mode uses rp.
            val price = when(mode) {
                1 -> if (hasSectionPrice(AppState.currentUser, "PriceA")) entity.pa else entity.pb
                else -> entity.rp
            }
            priceText.text = price
            
            // Cost is shown only when the user's cost flag equals 1; any other value shows the
            // fixed text 0.00.
            val cost =
                if (AppState.currentUser!!.cost == 1) entity.cost
                else "0.00"
            costText.text = cost
            
            val num = entity.num.toString()
            numText.text = num
            
            // The prefix labels depend on the user's company type being 1 or 2; any other type
            // leaves them empty.
            t1.text = when(AppState.currentUser!!.comType) {
                1 -> "铭:"
                2 -> "批:"
                else -> ""
            }
            
            t2.text = when(AppState.currentUser!!.comType) {
                1 -> "进货:"
                2 -> "成本:"
                else -> ""
            }
            
            // The quantity label is the same for every company type.
            t3.text = "数:"
            
            // A submitted bill reads as awaiting receipt for a user whose store equals the bill's
            // ain, and as submitted for everyone else. Any status not listed, including null,
            // falls to the void label.
            val statusText = when(entity.status) {
                "Submit" ->
                    if (AppState.currentUser!!.store == entity.ain) "待收货"
                    else "已提交"
                "Save" -> "已保存"
                "Audited" -> "已审核"
                "Finish" -> "已入库"
                else -> "作废"
            }
            statusTv.text = statusText
            
            // Saved bills use dark text on a light card; other states get a status-coloured card with white text
            val id: Int
            // Both branches set every colour and icon, so a recycled card never keeps the previous
            // bill's scheme.
            if (entity.status != "Save") {
                // Audited and finished bills share one gradient and submitted bills get another.
                // Any other non-Save status, which is the void case, gets a third.
                id = when(entity.status) {
                    "Audited", "Finish" -> R.drawable.shape_gradient_vip3
                    "Submit" -> R.drawable.shape_gradient_vip2
                    else -> R.drawable.shape_gradient_vip5
                }
                bgView.setBackgroundResource(id)
                switchImg.setImageResource(R.mipmap.arrowdown_white)
                // Mode 0 gets the store icon and any other mode gets the company icon, white here
                // and black in the Save branch.
                comImg.setImageResource(if (mode == 0) R.mipmap.store_white else R.mipmap.company_white)
                comTv.setTextColor(ColorUtil.getColor(R.color.colorWhite, c))
                statusTv.setTextColor(ColorUtil.getColor(R.color.colorWhite, c))
                storeImg.setImageResource(R.mipmap.store_white)
                storeTv.setTextColor(ColorUtil.getColor(R.color.colorWhite, c))
                billText.setTextColor(ColorUtil.getColor(R.color.colorWhite, c))
                timeText.setTextColor(ColorUtil.getColor(R.color.colorWhite, c))
                priceText.setTextColor(ColorUtil.getColor(R.color.colorWhite, c))
                costText.setTextColor(ColorUtil.getColor(R.color.colorWhite, c))
                numText.setTextColor(ColorUtil.getColor(R.color.colorWhite, c))
                t1.setTextColor(ColorUtil.getColor(R.color.colorWhite, c))
                t2.setTextColor(ColorUtil.getColor(R.color.colorWhite, c))
                t3.setTextColor(ColorUtil.getColor(R.color.colorWhite, c))
            }
            else {
                bgView.setBackgroundResource(R.drawable.shape_gradient_vip1)
                switchImg.setImageResource(R.mipmap.arrowdown_black)
                comImg.setImageResource(if (mode == 0) R.mipmap.store_black else R.mipmap.company_black)
                comTv.setTextColor(ColorUtil.getColor(R.color.colorPrimaryDark, c))
                statusTv.setTextColor(ColorUtil.getColor(R.color.colorPrimaryDark, c))
                storeImg.setImageResource(R.mipmap.store_black)
                storeTv.setTextColor(ColorUtil.getColor(R.color.colorPrimaryDark, c))
                billText.setTextColor(ColorUtil.getColor(R.color.colorPrimaryDark, c))
                timeText.setTextColor(ColorUtil.getColor(R.color.colorPrimaryDark, c))
                priceText.setTextColor(ColorUtil.getColor(R.color.colorPrimaryDark, c))
                costText.setTextColor(ColorUtil.getColor(R.color.colorPrimaryDark, c))
                numText.setTextColor(ColorUtil.getColor(R.color.colorPrimaryDark, c))
                t1.setTextColor(ColorUtil.getColor(R.color.colorPrimaryDark, c))
                t2.setTextColor(ColorUtil.getColor(R.color.colorPrimaryDark, c))
                t3.setTextColor(ColorUtil.getColor(R.color.colorPrimaryDark, c))
            }
            
            // pos is captured at bind time, with action code 1 for the card and 2 for print. After
            // an insert or removal, rows must be bound again for taps to report the right
            // position.
            bgView.setOnClickListener(ClickHandler(pos, 1, this@InStoreAdapter5))
            printImg.setOnClickListener(DispatchClickListener(pos, 2, this@InStoreAdapter5))
        }
    }
    
    /**
     * The second parameter is the view type despite its name; the same layout serves every row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, pos: Int): RecyclerView.ViewHolder {
        return InStoreViewHolder(
            LayoutInflater.from(c).inflate(
	                R.layout.item_instore,
	                parent,
	                false
            )
        )
    }
    
    override fun getItemCount(): Int  = list.size
    
    /**
     * Looks up all sixteen card views once per inflated row, so later binds avoid repeated
     * findViewById calls.
     */
    class InStoreViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val bgView: View = itemView.findViewById(R.id.item_inStore_view)
        val comImg: AppCompatImageView = itemView.findViewById(R.id.item_inStore_comImg)
        val comTv: TextView = itemView.findViewById(R.id.item_inStore_comTv)
        val statusTv: TextView = itemView.findViewById(R.id.item_inStore_status)
        val storeImg: AppCompatImageView = itemView.findViewById(R.id.item_inStore_storeImg)
        val storeTv: TextView = itemView.findViewById(R.id.item_inStore_storeTv)
        val billText: TextView = itemView.findViewById(R.id.item_inStore_bill)
        val timeText: TextView = itemView.findViewById(R.id.item_inStore_time)
        val priceText: TextView = itemView.findViewById(R.id.item_inStore_price)
        val costText: TextView = itemView.findViewById(R.id.item_inStore_cost)
        val numText: TextView = itemView.findViewById(R.id.item_inStore_num)
        val t1: TextView = itemView.findViewById(R.id.item_inStore_t1)
        val t2: TextView = itemView.findViewById(R.id.item_inStore_t2)
        val t3: TextView = itemView.findViewById(R.id.item_inStore_t3)
        val switchImg: AppCompatImageView = itemView.findViewById(R.id.item_inStore_switchImg)
        val printImg: AppCompatImageView = itemView.findViewById(R.id.item_inStore_print)
    }
    
    interface InStoreClickListener {
        fun onSwitchClick(pos: Int)
        fun onPrintClick(pos: Int)
    }
}
