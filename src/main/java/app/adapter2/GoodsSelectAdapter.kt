/*
 * Shows one goods header row followed by one row per goodsList entry in a RecyclerView. Position 0
 * has view type 6 and binds headerGoods into the group layout. Every other position has type 7 and
 * binds goodsList[i - 1] into the child layout, so the item count is the list size plus one.
 * Child-row controls get GoodsCountListener and GoodsSelectListener instances that carry the
 * adapter position. Those listeners subtract one before calling the shared GoodsActionCallback,
 * which turns the position back into a goodsList index.
 */
package app.adapter2

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.util.AppPrefs
import app.util.AppState
import app.wholesale.PictureSelectListener
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.ClickDispatcher2
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWholePictureSelect
import cn.nornefen.yunsung.entity.GoodsEntity
import graphics.ColorUtil
import org.xutils.x

class GoodsSelectAdapter(activity: ActivityWholePictureSelect, callback: PictureSelectListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val activity: Activity = activity
    /**
     * The constructor takes a PictureSelectListener but stores it as GoodsActionCallback, which
     * compiles only because that type is a subtype; every row listener calls through this field.
     */
    val callback: GoodsActionCallback = callback

    /**
     * Child rows read index i - 1 of this list; reassigning it is a plain field write and triggers
     * no refresh here.
     */
    var goodsList: List<GoodsEntity> = ArrayList()
    /**
     * Must be non-null, with a non-null image, whenever position 0 binds, because the header
     * binding dereferences both with !!; an empty goodsList still shows this header.
     */
    var headerGoods: GoodsEntity? = null

    class GroupViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: AppCompatImageView = itemView.findViewById(R.id.item_inStore_group_img)
        val codeText: TextView = itemView.findViewById(R.id.item_inStore_group_commName)
        val costText: TextView = itemView.findViewById(R.id.item_inStore_group_cost)
        val costChangeText: TextView = itemView.findViewById(R.id.item_inStore_group_costChange)
        val priceText: TextView = itemView.findViewById(R.id.item_inStore_group_price)
        val deleteText: TextView = itemView.findViewById(R.id.item_inStore_group_delete)
        val nameText: TextView = itemView.findViewById(R.id.item_inStore_group_name)
        val dividerView: View = itemView.findViewById(R.id.item_inStore_group_diver)
        val companyText: TextView = itemView.findViewById(R.id.item_inStore_group_com)
    }

    class ChildViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val colorText: TextView = itemView.findViewById(R.id.item_inStore_child_color)
        val sizeText: TextView = itemView.findViewById(R.id.item_inStore_child_size)
        val addButton: TextView = itemView.findViewById(R.id.item_inStore_child_add)
        val subButton: View = itemView.findViewById(R.id.item_inStore_child_sub)
        val numText: TextView = itemView.findViewById(R.id.item_inStore_child_num)
        val stockText: TextView = itemView.findViewById(R.id.item_inStore_child_stock)
        val childView: View = itemView.findViewById(R.id.item_inStore_child_view)
    }

    /**
     * Type 6 inflates the group layout; any other type, including 7, inflates the child layout.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): RecyclerView.ViewHolder {
        return when (type) {
            6 -> GroupViewHolder(
                    LayoutInflater.from(activity).inflate(R.layout.item_instore_group, viewGroup, false)
            )
            else -> ChildViewHolder(
                    LayoutInflater.from(activity).inflate(R.layout.item_instore_child, viewGroup, false)
            )
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        when (getItemViewType(i)) {
            6 -> (viewHolder as GroupViewHolder).run {
                val manager = x.image()
                var path = headerGoods!!.image
                // Requests a 200 by 200 resized variant of the header image before loading it into
                // the thumbnail.
                path = AppPrefs.getResizedImageUrl(200, 200, path!!)
                val options = AppPrefs.smallThumbOptions
                manager.bind(image, path, options)
                // Image taps go to ClickDispatcher2 with the adapter and this holder rather than
                // to the goods callback.
                image.setOnClickListener(ClickDispatcher2(28, this@GoodsSelectAdapter, viewHolder))

                val commCode = headerGoods!!.commcode
                codeText.text = commCode
                // The group layout is shared, so the header hides the cost, delete, cost-change,
                // divider and company views and shows only code, name and the retailpriceb price.
                costText.visibility = View.GONE
                val costPriceStr = String.format("批发价:%s", headerGoods!!.retailpriceb)
                priceText.text = costPriceStr
                val goodName = headerGoods!!.commname
                nameText.text = goodName
                nameText.setTextColor(ColorUtil.getColor(R.color.colorLight, activity))
                nameText.visibility = View.VISIBLE
                deleteText.visibility = View.GONE
                costChangeText.visibility = View.GONE
                dividerView.visibility = View.GONE
                companyText.visibility = View.GONE
            }
            else -> {
                // Row 0 is the goods header, so child rows are shifted by one
                val good = goodsList[i - 1]
                (viewHolder as ChildViewHolder).run {
                    stockText.visibility = View.VISIBLE
                    val stockStr = String.format("库存:%s", good.stock)
                    stockText.text = stockStr

                    colorText.text = good.colorname
                    sizeText.text = good.sizename

                    // Adding is always allowed for company type 2 or with negative stock, otherwise only below stock
                    val isEnable: Boolean = if (AppState.currentUser!!.companyType == 2 || AppState.companySetting!!.negativestock == 1
                            || good.num!!.toInt() < good.stock!!.toInt()) {
                        true
                    } else false

                    // Example: with num 3, stock 3, companyType 1 and negativestock 0, the result
                    // is false and add is disabled; num 2 would enable it. Each !! above throws if
                    // the user, setting, num or stock is null.
                    addButton.isEnabled = isEnable
                    // Listeners capture i at bind time, so after the list changes the rows must be
                    // rebound for the positions to stay right. Count type 0 adds and type 1 edits
                    // the number; select type 0 subtracts and type 1 reports a row tap.
                    addButton.setOnClickListener(GoodsCountListener(this@GoodsSelectAdapter, i, 0))
                    subButton.setOnClickListener(GoodsSelectListener(this@GoodsSelectAdapter, i, 0))
                    numText.setOnClickListener(GoodsCountListener(this@GoodsSelectAdapter, i, 1))
                    childView.setOnClickListener(GoodsSelectListener(this@GoodsSelectAdapter, i, 1))

                    numText.text = good.num.toString()

                    // Child controls are set visible and enabled on every bind, so a reused holder
                    // always shows them.
                    addButton.visibility = View.VISIBLE
                    numText.isEnabled = true
                    stockText.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * The extra one is the header row at position 0.
     */
    override fun getItemCount(): Int = goodsList.size + 1

    /**
     * Only position 0 is the header; all later positions map to goodsList[position - 1].
     */
    override fun getItemViewType(position: Int) = if (position == 0) 6 else 7

    /**
     * onAdd and onSubtract receive goodsList indexes already shifted past the header, while
     * onItemClick and onNumEdit receive no position.
     */
    interface GoodsActionCallback {
        fun onItemClick()

        fun onSubtract(position: Int)

        fun onAdd(position: Int)

        fun onNumEdit()
    }
}
