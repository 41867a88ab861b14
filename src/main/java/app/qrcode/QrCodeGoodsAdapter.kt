/*
 * Binds a list of GoodsEntity rows into a RecyclerView, each row showing a name, a bracketed count
 * and a red close icon. The owner fills goods and triggers refreshes. Clicks on the icon go to a
 * ClickHandler built with the row position, the code 22 and this adapter.
 */
package app.qrcode

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.callback.ClickHandler
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.base.IndexCallback
import cn.nornefen.yunsung.entity.GoodsEntity
import graphics.ColorUtil

class QrCodeGoodsAdapter(
    val context: Context,
    listener: IndexCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val listener: IndexCallback = listener

    class GoodsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: AppCompatImageView = view.findViewById(R.id.item_img_3tv_img)
        val nameView: TextView = view.findViewById(R.id.item_img_3tv_t1)
        val countView: TextView = view.findViewById(R.id.item_img_3tv_t2)
        val extraView: TextView = view.findViewById(R.id.item_img_3tv_t3)
        val selectView: AppCompatImageView = view.findViewById(R.id.item_img_3tv_select)
    }

    /**
     * Backing list read by position and size; changing it does not notify the view here.
     */
    var goods = ArrayList<GoodsEntity>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return GoodsViewHolder(LayoutInflater.from(context).inflate(R.layout.item_qrcode_img_3tv, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as GoodsViewHolder
        val good = goods[position]
        // Image and third text are hidden on each bind, so recycled rows never show old content
        // there.
        holder.image.visibility = View.GONE
        // Rows of ptype barcode show the nickname; any other type, including null, shows commname.
        val nsid = if (good.ptype == "barcode") good.nickname else good.commname
        holder.nameView.text = nsid
        // A null count shows as (0).
        holder.countView.text = "(%d)".format(good.nums ?: 0)
        holder.extraView.visibility = View.GONE
        // Selected rows get a blue name, others red.
        holder.nameView.setTextColor(
            ColorUtil.getColor(
                if (good.isSelect) R.color.colorBlue else R.color.colorRed,
                this.context
            )
        )
        holder.selectView.let { iView ->
            iView.visibility = View.VISIBLE
            iView.setImageResource(R.mipmap.closecircle)
            iView.setColorFilter(ColorUtil.getColor(R.color.colorRed, this.context))
            // The position is fixed at bind time, so the click refers to the row as it was last
            // bound.
            iView.setOnClickListener(ClickHandler(position, 22, this))
            iView.setPadding(5, 5, 5, 5)
        }
    }

    override fun getItemCount(): Int {
        return goods.size
    }

}
