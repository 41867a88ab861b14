/*
 * Lists suppliers by name in a RecyclerView with one row layout, hiding the row's image and its
 * two secondary texts. Each row's bottom view gets a SwitchClickListener built from the row
 * position, code 5 and this adapter. The suppliers list is read directly on each bind, so changes
 * to it appear only after the rows are bound again.
 */
package app.adapter2

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.SwitchClickListener
import app.guest.ui.GuestManagerListener
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.SupplierEntity

class SupplierAdapter(val activity: Activity, listener: GuestManagerListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val listener: GuestManagerListener? = listener

    var suppliers = arrayListOf<SupplierEntity>()

    class SupplierViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: AppCompatImageView = itemView.findViewById(R.id.item_img_3tv_img)
        val nameText: TextView = itemView.findViewById(R.id.item_img_3tv_t1)
        val firstText: TextView = itemView.findViewById(R.id.item_img_3tv_t2)
        val secondText: TextView = itemView.findViewById(R.id.item_img_3tv_t3)
        // The divider is looked up and checked with !!, which throws when creating a holder if the
        // layout lacks it; the view itself is not kept.
        init {
            itemView.findViewById<View>(R.id.item_img_3tv_bottom_diver)!!
        }
        val bottomView: View = itemView.findViewById(R.id.item_img_3tv_bottom)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder =
            SupplierViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_img_3tv, viewGroup, false))

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) = (viewHolder as SupplierViewHolder).run {
        val supplier = suppliers[i]
        val name = supplier.cusname
        nameText.text = name

        // Only the name is shown, so the image and both extra texts are hidden on every bind.
        image.visibility = View.GONE
        firstText.visibility = View.GONE
        secondText.visibility = View.GONE

        val bottomClick = SwitchClickListener(i, 5, this@SupplierAdapter)
        bottomView.setOnClickListener(bottomClick)
    }

    /**
     * One row per supplier; an empty list shows no rows.
     */
    override fun getItemCount(): Int = suppliers.size
}
