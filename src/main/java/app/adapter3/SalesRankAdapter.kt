/*
 * Binds GoodsEntity records to the shared item_img_3tv layout as ranking rows and reuses the
 * holder's view names for other data: t1 gets brandname, t2 curstock, t3 cursold and t4 money. A
 * tap on the bottom area goes to TypedClickListener with the position, code 7 and this adapter.
 */
package app.adapter3

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.GoodsEntity
import app.adapter2.TypedClickListener
import app.listener2.LowerGuestRefreshListener

/**
 * Reuses item_img_3tv: the image is hidden; a customer's name, the pieces it took (进货量), those in the range (终端销售)
 * and their money (销售, t4).
 */
class SalesRankAdapter(activity: FragmentActivity, listener: LowerGuestRefreshListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val activity: Activity = activity
    /**
     * The constructor takes a LowerGuestRefreshListener, so that type must be a RankListener for
     * this assignment to compile.
     */
    val listener: RankListener = listener
    var items = ArrayList<GoodsEntity>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
            = RankViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_img_3tv, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as RankViewHolder
        holder.run {
            // Hidden on every bind, because this layout and its image slot are shared with the
            // goods list, which does show the image.
            image.visibility = View.GONE
            nicknameText.text = items[position].brandname
            numText.text = items[position].curstock.toString()
            stockText.text = items[position].cursold.toString()
            soldText.run {
                text = items[position].money
                // t4 is made visible on every bind, so the money shows whatever the layout's own
                // setting for that view is.
                visibility = View.VISIBLE
            }
            bottomView.setOnClickListener(TypedClickListener(position, 7, this@SalesRankAdapter))
        }
    }

    class RankViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: AppCompatImageView = itemView.findViewById(R.id.item_img_3tv_img)
        val nicknameText: TextView = itemView.findViewById(R.id.item_img_3tv_t1)
        val numText: TextView = itemView.findViewById(R.id.item_img_3tv_t2)
        val stockText: TextView = itemView.findViewById(R.id.item_img_3tv_t3)
        val soldText = itemView.findViewById<TextView>(R.id.item_img_3tv_t4)
        val bottomView: View = itemView.findViewById(R.id.item_img_3tv_bottom)
    }

    interface RankListener {
        fun onRankClick()
    }
}
