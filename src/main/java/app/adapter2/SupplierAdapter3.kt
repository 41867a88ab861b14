/*
 * Binds suppliers from entities into guest cards whose layout depends on mode. Mode 1, the
 * default, shows the name with the contact, plus the purchase count, amount, bills and credit, and
 * makes the card clickable through TypedClickListener. Mode 2 hides the money and credit views,
 * shows a contact phone instead and sets no click listener. mode is read once per bind, so rows
 * change only when they are rebound.
 */
package app.adapter2

import unnamed.CommonUtils
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.guest.ui.WholeGuestListListener
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.SupplierEntity
import graphics.ColorUtil

class SupplierAdapter3(val context: Context, val listener: WholeGuestListListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only 1 and 2 are tested. 1 adds the contact to the name and uses the vip1 background; any
     * other value shows the name alone on vip5. Values other than 2 also take the purchase-stats
     * branch.
     */
    var mode: Int = 1

    var entities = ArrayList<SupplierEntity>()

    class SupplierViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameText: TextView = itemView.findViewById(R.id.item_wgl_t1)
        val purchaseText: TextView = itemView.findViewById(R.id.item_wgl_t2)
        val moneyText: TextView = itemView.findViewById(R.id.item_wgl_t3)
        val billsText: TextView = itemView.findViewById(R.id.item_wgl_t4)
        val creditText: TextView = itemView.findViewById(R.id.item_wgl_t5)
        val lastPurchaseText: TextView = itemView.findViewById(R.id.item_wgl_t6)
        val rootView: View = itemView.findViewById(R.id.item_wgl_view)
        val purchaseCountLabel: TextView = itemView.findViewById(R.id.item_wgl_t22)
        val extraView1: TextView = itemView.findViewById(R.id.item_wgl_t33)
        val contactLabel: TextView = itemView.findViewById(R.id.item_wgl_t44)
        val extraView2: TextView = itemView.findViewById(R.id.item_wgl_t55)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SupplierViewHolder(CommonUtils.inflateLayoutFromContext(context,R.layout.item_guest_card, parent, false,"from(c).inflate(R.layout…uest_card, parent, false)"))
    }

    override fun getItemCount(): Int {
        return entities.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as SupplierViewHolder
        val entity = entities[position]
        // With cusname A and contactat B the name reads A(B); a null contactat prints as null.
        val nameStr = if (mode == 1) {
            "%s(%s)".format(entity.cusname, entity.contactat)
        } else {
            entity.cusname
        }
        viewHolder.nameText.text = nameStr
        // Local copy, so the rest of the bind reads one value of mode.
        val mode = mode
        val ctx = context
        val rootView = viewHolder.rootView
        val billsText = viewHolder.billsText
        val moneyText = viewHolder.moneyText
        val creditText = viewHolder.creditText

        val purchaseText = viewHolder.purchaseText
        if (mode == 2) {
            viewHolder.purchaseCountLabel.text = "同比交易次数"
            purchaseText.text = "敬请期待"
            purchaseText.setTextColor(ColorUtil.getColor(R.color.colorDiver, ctx))
            viewHolder.extraView1.visibility = View.GONE
            moneyText.visibility = View.GONE
            viewHolder.contactLabel.text = "联系电话"
            val bills = entity.contactat
            // TextUtils.isEmpty covers null and empty, and the literal text null is treated the
            // same way; all three show 未填写.
            billsText.text = if (TextUtils.isEmpty(bills) || bills == "null") {
                "未填写"
            } else {
                bills
            }
            creditText.visibility = View.GONE
            viewHolder.extraView2.visibility = View.GONE
        } else {
            purchaseText.text = entity.curpurchase

            moneyText.text = entity.outmoney
            billsText.text = entity.bills
            creditText.text = entity.credit
            // Only this branch sets a click listener; it carries the bound position and type 3.
            rootView.setOnClickListener(TypedClickListener(position, 3, this))
            creditText.setTextColor(ColorUtil.getColor(R.color.colorRed, ctx))
        }
        viewHolder.lastPurchaseText.text = entity.lastpurchase
        rootView.setBackgroundResource(if (mode == 1) {
            R.drawable.shape_gradient_vip1
        } else {
            R.drawable.shape_gradient_vip5
        })
    }
}
