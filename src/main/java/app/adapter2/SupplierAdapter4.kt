/*
 * Binds a list of SupplierEntity records into rows of the item_img_3tv layout for a RecyclerView.
 * onCreateViewHolder inflates each row, and ComViewHolder looks up its five views once, so
 * onBindViewHolder only has to fill in data. Each bind hides the image and the second text line,
 * shows cusname and shopname, and gives the bottom view a TypedClickListener carrying the row
 * position and the value 4.
 */
package app.adapter2

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.base.IndexCallback
import cn.nornefen.yunsung.entity.SupplierEntity
import unnamed.CommonUtils

class SupplierAdapter4(val context: Context, val activity: IndexCallback) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * getItemCount and onBindViewHolder read this list directly. After it changes, RecyclerView
     * shows the new contents only once the adapter is notified.
     */
    var items = ArrayList<SupplierEntity>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ComViewHolder(
            CommonUtils.inflate(
                context,
                R.layout.item_img_3tv,
                parent,
                false,
                "from(c).inflate(R.layout\u2026tem_img_3tv,parent,false)"
            )
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ComViewHolder).apply {
            val entity = items[position]
            imageView.visibility = View.GONE
            // A null cusname or shopname becomes an empty string, so a recycled row never keeps
            // the previous supplier's text.
            titleText.text = entity.cusname ?: ""
            subTitleText.visibility = View.GONE
            detailText.text = entity.shopname ?: ""
            bottomView.setOnClickListener(TypedClickListener(position, 4, this@SupplierAdapter4))
        }
    }

    class ComViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: AppCompatImageView = itemView.findViewById(R.id.item_img_3tv_img)
        val titleText: TextView = itemView.findViewById(R.id.item_img_3tv_t1)
        val subTitleText: TextView = itemView.findViewById(R.id.item_img_3tv_t2)
        val detailText: TextView = itemView.findViewById(R.id.item_img_3tv_t3)
        val bottomView: View = itemView.findViewById(R.id.item_img_3tv_bottom)
    }
}
