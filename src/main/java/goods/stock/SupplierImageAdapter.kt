/*
 * Lists SupplierEntity records as rows with customer name, bill count and item count, with the row
 * image always hidden. A tap on the row's bottom view goes to ClickHandler with the position, code
 * 11 and this adapter.
 */
package goods.stock

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import app.callback.ClickHandler

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.base.ItemClickListener
import cn.nornefen.yunsung.entity.SupplierEntity

class SupplierImageAdapter(val activity: Activity, val listener: ItemClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items = ArrayList<SupplierEntity>()

    class ImageViewHolder(v: View): RecyclerView.ViewHolder(v){
        // The !! makes holder creation throw at once if the layout lacks any of these ids.
        val cusname = v.findViewById<TextView>(R.id.item_img_3tv_t1)!!
        val bills = v.findViewById<TextView>(R.id.item_img_3tv_t2)!!
        val num = v.findViewById<TextView>(R.id.item_img_3tv_t3)!!
        val image = v.findViewById<AppCompatImageView>(R.id.item_img_3tv_img)!!
        val bottom = v.findViewById<View>(R.id.item_img_3tv_bottom)!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        val imgViewHolder = holder as ImageViewHolder
        // The image is hidden on every bind, so recycled holders never show it.
        imgViewHolder.image.visibility = View.GONE
        val entity = items[i]
        imgViewHolder.cusname.text = entity.cusname
        // %s accepts any type, so bills of 5 is shown as "5次" and null as "null次".
        imgViewHolder.bills.text = String.format("%s次", entity.bills)
        imgViewHolder.num.text = String.format("%s件", entity.num)
        // The index is captured now and goes stale if items change without a rebind.
        imgViewHolder.bottom.setOnClickListener(ClickHandler(i, 11, this))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ImageViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_img_3tv, parent, false))
    }

    override fun getItemCount(): Int
    {
        return items.size
    }
}
