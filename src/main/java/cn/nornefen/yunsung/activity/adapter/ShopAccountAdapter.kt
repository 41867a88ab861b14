/*
 * Shows account records for a shop as a read-only RecyclerView list, one record per row with
 * twelve text fields. Binding copies the entity fields into the views; only the editor and
 * edit-time fields get special handling. The adapter has no click handling.
 */
package cn.nornefen.yunsung.activity.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.VipEntity

class ShopAccountAdapter(private val c: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The adapter does not observe this list, so after replacing or changing it the caller must
     * notify the adapter.
     */
    var list = ArrayList<VipEntity>()

    override fun onBindViewHolder(hd: RecyclerView.ViewHolder, position: Int) {
        val h = hd as ShopAccountHolder
        val ve = list[position]
        h.markView.text = ve.title
        h.stView.text = ve.stname
        h.typeView.text = ve.mainsort
        h.type2View.text = ve.subsort
        h.moneyView.text = ve.money
        // %d requires receipts to be an integer type; a null value or a type such as Double makes
        // String.format throw.
        h.numView.text = String.format("%d", ve.receipts)
        h.timeView.text = ve.transactiondate
        h.rTimeView.text = ve.ctime
        // The !! throws NullPointerException when oper_u is null; an empty value is shown as
        // blank.
        h.etrView.text = if (ve.oper_u!!.isEmpty() || ve.oper_u == "") "" else ve.oper_u
        // A null utime throws here. An empty value or the all-zero timestamp 0000-00-00 00:00:00
        // is shown as blank instead of as a date.
        h.eTimeView.text = if (ve.utime!!.isEmpty() || ve.utime == "0000-00-00 00:00:00") "" else ve.utime
        h.operatorView.text = ve.oper_cname
        h.actView.text = ve.reciprocalname
    }

    override fun onCreateViewHolder(p: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(c).inflate(R.layout.item_shopaccount, p, false)
        return ShopAccountHolder(view)
    }

    override fun getItemCount() = list.size

    /**
     * Finds the views once for each inflated row. The !! makes a layout that lacks any of these
     * ids fail when the holder is created, not later during binding.
     */
    class ShopAccountHolder(view: View) : RecyclerView.ViewHolder(view) {
        val stView: TextView = view.findViewById<TextView>(R.id.item_sa_st)!!
        val moneyView: TextView = view.findViewById<TextView>(R.id.item_sa_money)!!
        val numView: TextView = view.findViewById<TextView>(R.id.item_sa_num)!!
        val markView: TextView = view.findViewById<TextView>(R.id.item_sa_mark)!!
        val timeView: TextView = view.findViewById<TextView>(R.id.item_sa_time)!!
        val typeView: TextView = view.findViewById<TextView>(R.id.item_sa_type)!!
        val type2View: TextView = view.findViewById<TextView>(R.id.item_sa_type2)!!
        val rTimeView: TextView = view.findViewById<TextView>(R.id.item_sa_rTime)!!
        val eTimeView: TextView = view.findViewById<TextView>(R.id.item_sa_eTime)!!
        val etrView: TextView = view.findViewById<TextView>(R.id.item_sa_etr)!!
        val operatorView: TextView = view.findViewById<TextView>(R.id.item_sa_opr)!!
        val actView: TextView = view.findViewById<TextView>(R.id.item_sa_act)!!
    }

}
