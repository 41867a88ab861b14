/*
 * Shows goods rows in the item_img_3tv layout: a 200x200 thumbnail loaded through xUtils, the
 * commodity code and two count columns. Because type is fixed at 368, binding always writes
 * curstock and cursold into the second and third text views. The other branch would write sort,
 * stock and cursold instead. The constructor's SortDetailsItemListener is stored as a
 * DetailItemListener. Image taps go to an ActionClickListener2 that receives the entity, this
 * adapter, the holder and the code 16. Bottom-view taps go to a SwitchClickListener with the
 * position and the same code 16.
 */
package app.adapter3

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.SwitchClickListener
import app.listener2.SortDetailsItemListener
import app.util.AppPrefs
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.ActionClickListener2
import cn.nornefen.yunsung.entity.GoodsEntity
import org.xutils.x
import unnamed.CommonUtils

class GoodsDetailAdapter(aty: Activity, b: SortDetailsItemListener): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val activity: Activity = aty

    val listener: DetailItemListener = b
    var items: ArrayList<GoodsEntity> = ArrayList()

    /**
     * A constant that selects the first branch in onBindViewHolder; only a different value would
     * reach the sort/stock/cursold branch.
     */
    val type = 368

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val myHolder = holder as DetailViewHolder
        val entity = items[position]

        // The thumbnail is requested at 200x200 with the small-thumbnail options, and the load
        // finishes asynchronously into the holder's image view.
        x.image().bind(myHolder.image,
                CommonUtils.getImageUrl(entity, 200, 200),
                AppPrefs.smallThumbOptions)
        myHolder.image.setOnClickListener(ActionClickListener2(entity, this, myHolder, 16))

        myHolder.code.text = entity.commcode
        // In the 368 branch, the views named sort and stock receive the stock and sold numbers,
        // and cursoldText is not written.
        when (type) {
            368 -> {
                // 当前库存
                val occ = String.format("%d", entity.curstock)
                myHolder.sort.text = occ

                // 累计销量
                val wcc = String.format("%d", entity.cursold)
                myHolder.stock.text = wcc
            } else -> {
                myHolder.sort.text = entity.sort
                myHolder.stock.text = entity.stock
                // 累计销量
                myHolder.cursoldText.text = entity.cursold.toString()
            }
        }

        myHolder.bottom.setOnClickListener(SwitchClickListener(position, 16, this))
    }

    interface DetailItemListener {
        fun onItemClick(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return DetailViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_img_3tv, parent, false))
    }

    /**
     * Every id, t4 included, must be present in item_img_3tv, because a null lookup fails as soon
     * as the holder is constructed.
     */
    class DetailViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: AppCompatImageView = itemView.findViewById(R.id.item_img_3tv_img)
        val code: TextView = itemView.findViewById(R.id.item_img_3tv_t1)
        val sort: TextView = itemView.findViewById(R.id.item_img_3tv_t2)
        val stock: TextView = itemView.findViewById(R.id.item_img_3tv_t3)
        val cursoldText: TextView = itemView.findViewById(R.id.item_img_3tv_t4)
        val bottom: View = itemView.findViewById(R.id.item_img_3tv_bottom)
    }
}
