/*
 * Shows each GoodsEntity as an item_img_3tv row with a 200×200 thumbnail, the commodity code, and
 * the curstock and cursold counts. The thumbnail is loaded through xUtils with
 * AppPrefs.smallThumbOptions. A tap on the image goes to ActionClickListener2 with code 15, and a
 * tap on the bottom area goes to SwitchClickListener with the position and code 14; both receive
 * this adapter.
 */
package app.adapter3

import unnamed.getImageUrl
import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.adapter.SwitchClickListener
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.ActionClickListener2
import cn.nornefen.yunsung.entity.GoodsEntity
import app.listener2.LowerCodeItemListener
import app.util.AppPrefs
import org.xutils.x

class GoodsAdapter(activity: FragmentActivity, listener: LowerCodeItemListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val activity: Activity = activity
    /**
     * The constructor takes a LowerCodeItemListener, so that type has to be a GoodsListener for
     * this assignment to compile.
     */
    val listener: GoodsListener = listener
    var items = ArrayList<GoodsEntity>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
            = GoodsViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_img_3tv, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as GoodsViewHolder
        x.image().bind(holder.image, items[position].getImageUrl(200, 200), AppPrefs.smallThumbOptions)
        holder.run {
            image.setOnClickListener(ActionClickListener2(items[position], this@GoodsAdapter, holder, 15))
            codeText.text = items[position].commcode
            // %d needs an integral value, and String.format throws if curstock or cursold is not
            // one.
            stockText.text = String.format("%d", items[position].curstock)
            soldText.text = String.format("%d", items[position].cursold)
            // The position is captured at bind time, so any change to items needs a notify to
            // rebind the rows before clicks report the right row.
            bottomView.setOnClickListener(SwitchClickListener(position, 14, this@GoodsAdapter))
        }
    }

    class GoodsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: AppCompatImageView = itemView.findViewById(R.id.item_img_3tv_img)
        val codeText: TextView = itemView.findViewById(R.id.item_img_3tv_t1)
        val stockText: TextView = itemView.findViewById(R.id.item_img_3tv_t2)
        val soldText: TextView = itemView.findViewById(R.id.item_img_3tv_t3)
        val bottomView: View = itemView.findViewById(R.id.item_img_3tv_bottom)
    }

    interface GoodsListener {
        fun onGoodsClick(pos: Int)
    }
}
