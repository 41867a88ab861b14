/*
 * Shows inventory bills as rows in a RecyclerView and adds one footer row after them whenever the
 * list is not empty. getItemCount reserves the footer slot, getItemViewType marks the last
 * position as the footer (323) and every other position as a row (324), and onCreateViewHolder and
 * onBindViewHolder act on those two types. Rows take their text and colours from each bill's
 * status. Clicks on a row or on the footer go through DispatchClickListener or ClickHandler, which
 * receive the adapter, the position and a numeric code.
 */
package adapterlist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callback.ClickHandler
import app.callback.DispatchClickListener
import app.listener.ChargeRulerListener
import refresh.RefreshViewHolder
import app.inventory.listeners.InventoryManagerItemListener
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.InventoryEntity
import graphics.ColorUtil

/**
 * View type 323 is the refresh footer, 324 a data row.
 */
class InventoryAdapter2(
    private val context: Context,
    listener: InventoryManagerItemListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The constructor's listener is kept only here, typed as ChargeRulerListener, so
     * InventoryManagerItemListener must be assignable to that type.
     */
    val actionListener: ChargeRulerListener = listener

    /**
     * Assigning a new list does not redraw anything by itself, so a notify call is still needed
     * afterwards.
     */
    var inventories = ArrayList<InventoryEntity>()
    /**
     * Passed unchanged to RefreshViewHolder.bind each time the footer is bound, so a new value
     * shows only after the footer is bound again.
     */
    var footerState = 646

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            323 -> {
                val footerHolder = holder as RefreshViewHolder
                footerHolder.apply {
                    refreshView.visibility = View.VISIBLE
                    bind(footerState, context)
                    // A new listener is made on every bind because holders are reused and the
                    // position it carries must be current.
                    refreshView.setOnClickListener(DispatchClickListener(position, 21, this@InventoryAdapter2))
                }
            }
            324 -> {
                // Data rows fill positions 0 to size-1 and the footer sits at size, so this index
                // is always in range.
                val inventory = inventories[position]
                (holder as InventoryItemHolder).apply {
                    billNo.text = inventory.billno
                    storeName.text = inventory.stname
                    count.text = String.format("数量:%s", inventory.cknum)
                    // Holds a colour resource id, which is turned into an actual colour value
                    // below.
                    val color : Int
                    // Any status other than the three listed falls through to the 作废 label and the
                    // light colour.
                    when (inventory.status) {
                        "Save" -> {
                            status.text = "保存"
                            color = R.color.colorPrimaryDark
                        }
                        "Submit" -> {
                            status.text = "提交"
                            color = R.color.colorWhite
                        }
                        "Valid" -> {
                            status.text = "已审核"
                            color = R.color.colorStar7
                        }
                        else -> {
                            status.text = "作废"
                            color = R.color.colorLight
                        }
                    }
                    // One resolved colour goes to every text view, so the whole row's text follows
                    // the status.
                    val textColor = ColorUtil.getColor(color, context)
                    status.setTextColor(textColor)
                    storeName.setTextColor(textColor)
                    count.setTextColor(textColor)
                    createTime.setTextColor(textColor)
                    checkTime.setTextColor(textColor)
                    submitTime.setTextColor(textColor)
                    creator.setTextColor(textColor)
                    submitter.setTextColor(textColor)
                    auditor.setTextColor(textColor)
                    remark.setTextColor(textColor)
                    auditRemark.setTextColor(textColor)
                    billNo.setTextColor(textColor)
                    createTime.text = String.format("创建时间:%s", inventory.ctime)
                    submitTime.text = String.format("提交时间:%s", inventory.atime)
                    checkTime.text = String.format("审核时间:%s", inventory.contime)
                    creator.text = String.format("建单人:%s", inventory.oper_c)
                    // A value that is null, empty or the literal text "null" is shown as 无; the
                    // next three lines use the same test.
                    submitter.text = String.format("提交人:%s", if (inventory.oper_s.isNullOrEmpty() || inventory.oper_s == "null") "无" else inventory.oper_s)
                    auditor.text = String.format("审核人:%s", if (inventory.oper_a.isNullOrEmpty() || inventory.oper_a == "null") "无" else inventory.oper_a)
                    remark.text = String.format("单据备注:%s", if (inventory.billrmk.isNullOrEmpty() || inventory.billrmk == "null") "无" else inventory.billrmk)
                    auditRemark.text = String.format("审核备注:%s", if (inventory.auditrmk.isNullOrEmpty() || inventory.auditrmk == "null") "无" else inventory.auditrmk)
                    // This choice is separate from the label above: an unlisted status such as
                    // "Foo" gets the 作废 label but the vip1 background, while "Invalid" gets vip5.
                    bodyView.setBackgroundResource(when (inventory.status) {
                        "Invalid" -> R.drawable.shape_gradient_vip5
                        "Submit" -> R.drawable.shape_gradient_vip3
                        "Valid" -> R.drawable.shape_gradient_vip6
                        "Save" -> R.drawable.shape_gradient_vip1
                        else -> R.drawable.shape_gradient_vip1
                    })
                    bodyView.setOnClickListener(ClickHandler(position, 18, this@InventoryAdapter2))
                }
            }
            else -> {}
        }
    }

    /**
     * Any view type other than 323 is given an item holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            323 -> RefreshViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_refresh, parent, false)
            )
            else -> InventoryItemHolder(
                LayoutInflater.from(context).inflate(R.layout.item_inventory_manager, parent, false)
            )
        }

    override fun getItemCount(): Int {
        // Example: 5 bills give 6 items, with rows at positions 0 to 4 and the footer at 5; an
        // empty list gives 0, so no footer is shown.
        return if (inventories.size == 0) 0 else inventories.size + 1
    }

    override fun getItemViewType(p0: Int): Int {
        // Depends on getItemCount: with 3 bills, itemCount is 4 and position 3 is the footer.
        return if (p0 == itemCount - 1) 323
        else 324
    }

    /**
     * Every view is looked up once when the holder is created, and !! makes a missing id throw at
     * inflation instead of during a bind.
     */
    class InventoryItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val billNo = view.findViewById<TextView>(R.id.item_invm_billno)!!
        val storeName = view.findViewById<TextView>(R.id.item_invm_st)!!
        val count = view.findViewById<TextView>(R.id.item_invm_num)!!
        val status = view.findViewById<TextView>(R.id.item_invm_sts)!!

        val createTime = view.findViewById<TextView>(R.id.item_invm_ctime)!!
        val checkTime = view.findViewById<TextView>(R.id.item_invm_stime)!!
        val submitTime = view.findViewById<TextView>(R.id.item_invm_atime)!!

        val creator = view.findViewById<TextView>(R.id.item_invm_cperson)!!
        val submitter = view.findViewById<TextView>(R.id.item_invm_sperson)!!
        val auditor = view.findViewById<TextView>(R.id.item_invm_aperson)!!

        val remark = view.findViewById<TextView>(R.id.item_invm_mark)!!
        val auditRemark = view.findViewById<TextView>(R.id.item_invm_amark)!!
        val bodyView = view.findViewById<View>(R.id.item_invm_view)!!
    }

}
