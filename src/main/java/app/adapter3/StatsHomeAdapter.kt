/*
 * Shows statistics rows without images. Each row holds the total, wholesale and retail money and
 * counts, plus the statDate string. The totals are parsed and summed at bind time. The listener is
 * typed as OnPositionPick from app.adapter2's GoodsCountAdapter. Bottom-view taps go to a
 * SwitchClickListener with the position, the code 17 and this adapter.
 */
package app.adapter3

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.adapter.SwitchClickListener
import app.adapter2.GoodsCountAdapter.OnPositionPick
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.GoodsEntity

class StatsHomeAdapter(activity: FragmentActivity, val listener: OnPositionPick) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val activity: Activity = activity
    var items: ArrayList<GoodsEntity> = ArrayList()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val myHolder = holder as StatsViewHolder
        val entity = items[position]

        // Wholesale and retail money must be non-null numeric strings. For example, "100" plus
        // "50.5" shows "150.5", and a null or non-numeric value throws while the row is bound.
        myHolder.moneyTotalText.text = (entity.moneyWhole!!.toDouble() + entity.moneyRetail!!.toDouble()).toString()
        // The counts are summed as integers, so "2" and "5" show "7", while a decimal string
        // throws.
        myHolder.numTotalText.text = (entity.numWhole!!.toInt() + entity.numRetail!!.toInt()).toString()

        // The !! checks above have already thrown on null, so these values are never null by the
        // time they reach this line and show as received.
        myHolder.moneyWholeText.text = entity.moneyWhole.toString()
        myHolder.numWholeText.text = entity.numWhole.toString()

        myHolder.moneyRetailText.text = entity.moneyRetail.toString()
        myHolder.numRetailText.text = entity.numRetail.toString()

        // Shown as received, with no date parsing or formatting.
        myHolder.statDate.text = entity.statDate

        // The position is captured at bind time, so it goes stale if rows shift without a rebind.
        myHolder.bottom.setOnClickListener(SwitchClickListener(position, 17, this))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return StatsViewHolder(LayoutInflater.from(activity).inflate(
                R.layout.item_wsc_home, parent, false))
    }

    /**
     * Each id must exist in item_wsc_home, or the holder fails on construction.
     */
    class StatsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val moneyTotalText: TextView = itemView.findViewById(R.id.item_wsc_home_am)
        val numTotalText: TextView = itemView.findViewById(R.id.item_wsc_home_an)

        val moneyWholeText: TextView = itemView.findViewById(R.id.item_wsc_home_wm)
        val numWholeText: TextView = itemView.findViewById(R.id.item_wsc_home_wn)

        val moneyRetailText: TextView = itemView.findViewById(R.id.item_wsc_home_rm)
        val numRetailText: TextView = itemView.findViewById(R.id.item_wsc_home_rn)

        val statDate: TextView = itemView.findViewById(R.id.item_wsc_home_time)
        val bottom: View = itemView.findViewById(R.id.item_wsc_home_view)
    }
}
