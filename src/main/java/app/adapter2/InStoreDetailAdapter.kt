/*
 * Binds one card per InStoreEntity in entities, showing its time, order number, count, money and
 * remark under fixed labels. Each card's tap area goes to a ClickHandler built from the position,
 * code 29 and this adapter. When selectMode is on, cards whose id matches an entry in
 * selectedEntities are drawn at half opacity with the select icon shown. Changing selectMode or
 * selectedEntities takes effect only once the rows are bound again.
 */
package app.adapter2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.callback.ClickHandler
import app.guest.ui.OutStockDetailsListener
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.InStoreEntity

class InStoreDetailAdapter(val context: Context, listener: OutStockDetailsListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val listener: OutStockDetailsListener = listener

    var entities = arrayListOf<InStoreEntity>()

    var selectMode = false

    /**
     * Entries are compared to rows by id only, so a different object with the same id still counts
     * as selected, and duplicates change nothing.
     */
    var selectedEntities = arrayListOf<InStoreEntity>()

    class DetailViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val timeText: TextView = itemView.findViewById(R.id.item_wgl_t1)
        val countLabel: TextView = itemView.findViewById(R.id.item_wgl_t22)
        val amountLabel: TextView = itemView.findViewById(R.id.item_wgl_t33)
        val remarkLabel: TextView = itemView.findViewById(R.id.item_wgl_t44)
        val numText: TextView = itemView.findViewById(R.id.item_wgl_t2)
        val moneyText: TextView = itemView.findViewById(R.id.item_wgl_t3)
        val remarkText: TextView = itemView.findViewById(R.id.item_wgl_t4)
        val wholenoText: TextView = itemView.findViewById(R.id.item_wgl_t6)
        val clickArea: View = itemView.findViewById(R.id.item_wgl_view)
        val selectIcon: AppCompatImageView = itemView.findViewById(R.id.item_wgl_select)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder = DetailViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_guest_card_details, viewGroup, false)
    )

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) = (viewHolder as DetailViewHolder).run {
        val bean = entities[position]
        val time = bean.ctime
        timeText.text = time
        val commonNo = String.format("单号:%s", bean.wholeno)
        wholenoText.text = commonNo
        val numText1 = String.format("%d", bean.num)
        numText.text = numText1
        val moneyText1 = bean.money
        moneyText.text = moneyText1
        val remark = bean.remark
        remarkText.text = remark
        countLabel.text = "件数"
        amountLabel.text = "出货金额"
        remarkLabel.text = "备注"
        // The hint is what shows when the remark is empty.
        remarkText.hint = context.getString(R.string.unInput)

        clickArea.setBackgroundResource(R.drawable.shape_corner_white5)
        clickArea.setOnClickListener(ClickHandler(position, 29, this@InStoreDetailAdapter))

        // In select mode, entries already picked (matched by id) are dimmed and marked
        if (selectMode) {
            // A linear scan over selectedEntities that stops at the first id match.
            var isSelected: InStoreEntity? = null
            for (e in selectedEntities) {
                if (e.id == bean.id) {
                    isSelected = e
                    break
                }
            }
            if (isSelected != null) {
                clickArea.alpha = 0.5f
                selectIcon.visibility = View.VISIBLE
            } else {
                clickArea.alpha = 1.0f
                selectIcon.visibility = View.GONE
            }
        } else {
            clickArea.alpha = 1.0f
            selectIcon.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int = entities.size
}
