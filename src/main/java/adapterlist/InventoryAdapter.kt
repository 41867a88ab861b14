/*
 * Binds inventory rows that show a thumbnail, code, name, price, colour/size, counted number,
 * stock and profit/loss. Colours depend on the sign of the stock and profit values. Binding needs
 * a current user in AppState for the image URL. It also needs non-null stock and profit values on
 * every entity, or it throws. Tapping the image goes to an ActionClickListener2 with kind 1.
 */
package adapterlist

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.GoodsEntity
import graphics.ColorUtil
import org.xutils.x
import unnamed.CommonUtils
import app.util.AppPrefs
import app.util.AppState

/**
 * Goods list with image, counted number, stock and profit/loss
 */
class InventoryAdapter(aty: Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val activity: Activity = aty
    var goods = ArrayList<GoodsEntity>()

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val v = CommonUtils.inflateLayoutAttach(activity,R.layout.item_img_inventory, parent, false,
            "from(aty).inflate(R.layo\u2026g_inventory,parent,false)")
        return InventoryViewHolder(v)
    }

    override fun onBindViewHolder(inHolder: RecyclerView.ViewHolder, i: Int) {
        val holder = inHolder as InventoryViewHolder
        val entity = goods[i]
        // Joins the user's attachment base and the image path with no separator; for example, base
        // B and path a.jpg give Ba.jpg. Throws if no user is set.
        val imgUrl = String.format("%s%s", AppState.currentUser!!.attachmentUrl, entity.image)
        // Loads an 80-size thumbnail of that URL through xUtils, using the shared small-thumbnail
        // options.
        x.image().bind(holder.image, org.xutils.db.table.AppHelpers.thumbnailUrl(80, imgUrl), AppPrefs.smallThumbOptions)
        // The image is disabled when the path equals the empty string, so the zoom listener cannot
        // fire for goods without a picture.
        holder.image.isEnabled = entity.image != ""
        holder.image.setOnClickListener(cn.nornefen.yunsung.activity.adapter.ActionClickListener2(entity, this, holder, 1)) // zoom the image

        holder.code.text = entity.commcode
        holder.goodsName.text = entity.commname
        holder.price.text = entity.price
        // Colour and size are joined with a slash, so Red and L become Red/L.
        holder.colorSize.text = CommonUtils.formatArgs(arrayOf<Any?>(entity.colorname, entity.sizename), 2, "%s/%s", "format(format, *args)"
        )
        // Counted number, stock and profit/loss are each printed as an integer with %d.
        holder.count.text = CommonUtils.formatArgs(arrayOf<Any?>(entity.cnum), 1 , "%d", "format(format, *args)")
        holder.stock.text = CommonUtils.formatArgs(arrayOf<Any?>(entity.stocknum), 1 , "%d", "format(format, *args)")
        holder.profitLoss.text = CommonUtils.formatArgs(arrayOf<Any?>(entity.profitorloss), 1 , "%d", "format(format, *args)")
        holder.count.setTextColor(ColorUtil.getColor(R.color.colorBlue, activity))
        // Stock above zero is orange. Zero or negative stock uses the light colour, and a null
        // stocknum throws.
        holder.stock.setTextColor(ColorUtil.getColor(if (entity.stocknum!! > 0) R.color.colorOrange else R.color.colorLight, activity))
        // Profit/loss above zero is red, while zero and losses share the light colour. A null
        // value throws.
        holder.profitLoss.setTextColor(ColorUtil.getColor(if (entity.profitorloss!! > 0) R.color.colorRed else R.color.colorLight, activity))
    }

    override fun getItemCount(): Int { return goods.size }

    class InventoryViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val image = itemView.findViewById<AppCompatImageView>(R.id.item_img_inv_img)!!
        val code = itemView.findViewById<TextView>(R.id.item_img_inv_code)!!
        val goodsName = itemView.findViewById<TextView>(R.id.item_img_inv_name)!!
        val price = itemView.findViewById<TextView>(R.id.item_img_inv_price)!!
        val colorSize = itemView.findViewById<TextView>(R.id.item_img_inv_cz)!!
        val profitLoss = itemView.findViewById<TextView>(R.id.item_img_inv_loss)!!
        val stock = itemView.findViewById<TextView>(R.id.item_img_inv_stock)!!
        val count = itemView.findViewById<TextView>(R.id.item_img_inv_num)!!
    }
}
