/*
 * Shows a list of goods lines in a RecyclerView, one card per GoodsEntity held in entities. Each
 * bind fills in the code, name, colour, size, quantity and two prices. It also loads a 200 by 200
 * thumbnail through xUtils and maps pmtype to a label and a text colour. Taps on the image go to
 * ActionClickListener2 with the bound holder, and taps on the whole card go to SwitchClickListener
 * with the bound position; both receive this adapter.
 */
package app.adapter2

import unnamed.CommonUtils
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.SwitchClickListener
import app.util.AppPrefs
import app.wholesale.listener.RecordDetailsActionListener
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.ActionClickListener2
import cn.nornefen.yunsung.entity.GoodsEntity
import graphics.ColorUtil
import org.xutils.x

class GoodsAdapter(val aty: Activity, val listener: RecordDetailsActionListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Looks up every child view once per holder, so each bind only sets values.
     */
    class GoodsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rootView: View = itemView.findViewById(R.id.item_yun_inst_details_view)
        val imageView: AppCompatImageView = itemView.findViewById(R.id.item_yun_inst_details_img)
        val codeText: TextView = itemView.findViewById(R.id.item_yun_inst_details_code)
        val colorText: TextView = itemView.findViewById(R.id.item_yun_inst_details_color)
        val sizeText: TextView = itemView.findViewById(R.id.item_yun_inst_details_size)
        val numText: TextView = itemView.findViewById(R.id.item_yun_inst_details_num)
        val priceText: TextView = itemView.findViewById(R.id.item_yun_inst_details_price)
        val salePriceText: TextView = itemView.findViewById(R.id.item_yun_inst_details_salePrice)
        val typeText: TextView = itemView.findViewById(R.id.item_yun_inst_details_mType)
        val priceTitleText: TextView = itemView.findViewById(R.id.item_yun_inst_details_priceTitle)
    }

    interface GoodsItemListener {
        fun onItemClick(pos: Int)
    }

    /**
     * Backing list read by getItemCount and onBindViewHolder. getData hands out this same list, so
     * callers who change it must call a notify method for the rows to refresh.
     */
    var entities = ArrayList<GoodsEntity>()

    fun getData() = entities

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return GoodsViewHolder(CommonUtils.inflateLayoutAttach(aty,R.layout.item_yun_instore_details, parent, false,"from(aty).inflate(\n     …      false\n            )"))
    }

    override fun getItemCount(): Int {
        return entities.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as GoodsViewHolder
        val entity = entities[position]

        // A null commname falls back to a placeholder: for commcode A01 and no name the text is
        // "A01 ( 未填写商品名称 ) ", trailing space included.
        viewHolder.codeText.text = "%s ( %s ) ".format(entity.commcode, entity.commname ?: "未填写商品名称")
        viewHolder.colorText.text = entity.colorname
        viewHolder.sizeText.text = entity.sizename
        viewHolder.numText.text = entity.num.toString()
        viewHolder.priceText.text = entity.retailpriceb
        viewHolder.salePriceText.text = entity.price

        x.image().bind(viewHolder.imageView, CommonUtils.getImageUrl(entity, 200, 200), AppPrefs.smallThumbOptions)
        viewHolder.imageView.setOnClickListener(ActionClickListener2(entity, this, viewHolder, 14))

        val pmType = entity.pmtype
        // Values 1 to 4 get their own label; every other value, 0 or negative included, shows 退货.
        val pmTypestr = when (pmType) {
            1 -> "正常"
            2 -> "补货"
            3 -> "代卖"
            4 -> "特价"
            else -> "退货"
        }
        viewHolder.typeText.text = pmTypestr
        val colorRes = when (pmType) {
            // Blue is shared by 1, 2 and 4, so 补货 and 特价 differ from 正常 only by their label.
            1, 2, 4 -> {
                R.color.colorBlue
            }
        //代卖 colorBrown
            3 -> {
                R.color.colorBrown
            }
        //退货 colorRed
            else -> {
                R.color.colorRed
            }
        }
        viewHolder.typeText.setTextColor(ColorUtil.getColor(colorRes, aty))
        // The position is fixed when the row is bound, so it stays right only while the list is
        // rebound after each change.
        viewHolder.rootView.setOnClickListener(SwitchClickListener(position, 8, this))
        viewHolder.priceTitleText.text = "批发价"
    }
}
