/*
 * Backs a picture grid for choosing goods. Each cell stands for one key in groupKeys, and
 * groupedItems maps that key to a group of GoodsEntity. The group's first entity supplies the
 * image, the code, the name and the price. The sum of num over the whole group drives a count
 * badge. Cells are square, sized as the screen width divided by columns when they are first
 * inflated. groupedItems must be set, and must hold a non-empty list for every key in groupKeys,
 * before the grid asks for views or items. Taps on the check view reach a TypedClickListener
 * carrying the position, the code 8 and this adapter.
 */
package app.adapter3

import android.app.Activity
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.adapter2.TypedClickListener
import app.util.AppConfig
import app.util.AppPrefs
import app.wholesale.PictureSelectListener
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.base.IndexCallback
import cn.nornefen.yunsung.entity.GoodsEntity
import graphics.ColorUtil
import org.xutils.x
import unnamed.CommonUtils

class PictureSelectAdapter(aty: Activity, b: PictureSelectListener) : BaseAdapter() {

    val activity: Activity = aty
    val callback: IndexCallback = b
    /**
     * Filled once in init from the default display, so a later rotation or resize does not change
     * the cell width.
     */
    val metrics = DisplayMetrics()
    /**
     * Read only when a new cell is inflated, so changing it later leaves recycled cells at their
     * old size.
     */
    var columns = 3
    var groupedItems: Map<Int, MutableList<GoodsEntity>>? = null
    var groupKeys = arrayListOf<Int>()

    init {
        aty.windowManager.defaultDisplay.getMetrics(metrics)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view = convertView
        val holder: PictureViewHolder
        if (view == null) {
            // The view is inflated without a parent, so its size comes from the layout params set
            // just below.
            view = LayoutInflater.from(activity).inflate(R.layout.item_selectimg, null, false)
            holder = PictureViewHolder(view)
            view.tag = holder
            // For example, on a 1080 px wide screen with 3 columns, each cell is 360 by 360 px.
            val width = metrics.widthPixels / columns
            view.layoutParams = RelativeLayout.LayoutParams(width, width)
        } else {
            holder = view.tag as PictureViewHolder
        }
        val entity = getItem(position)

        // The background colour fills the cell behind the image while the thumbnail is loading.
        val c = ColorUtil.getColor(R.color.colorHead, activity)
        holder.image.setBackgroundColor(c)

        x.image().bind(holder.image, CommonUtils.getImageUrl(entity, 300, 300),
                AppPrefs.mediumThumbOptions)

        holder.nameText.text = String.format("%s\n(%s)", entity.commcode, entity.commname)
        holder.nameText.requestFocus()

        val priceView = holder.priceText
        priceView.visibility = View.VISIBLE
        // A company type of 2 always gets retailpriceb. Other users get retailprice only when they
        // have the PriceA section price, and otherwise retailpriceb. currentUser must be non-null,
        // or the !! throws.
        priceView.text = when {
            (AppConfig.currentUser!!.companyType == 2) -> {
                String.format("￥:%s", entity.retailpriceb)
            }
            CommonUtils.hasSectionPrice(AppConfig.currentUser, "PriceA") -> {
                String.format("￥:%s", entity.retailprice)
            }
            else -> {
                String.format("￥:%s", entity.retailpriceb)
            }
        }

        holder.checkView.setOnClickListener(TypedClickListener(position, 8, this))

        // Every num in the group must be non-null. For example, two entities with num 2 and 3 give
        // a badge of "5", and a sum equal to NO_SELECTION hides the badge.
        val key = groupKeys[position]
        val selectedEntity = groupedItems!![key]
                ?: throw IllegalStateException("".toString())
        val pickNum = selectedEntity.sumBy { (it.num!!).toInt() }
        val isChecked = (pickNum != NO_SELECTION)
        holder.countText.visibility = if (isChecked) View.VISIBLE else View.GONE
        holder.countText.text = pickNum.toString()
        return view!!
    }

    /**
     * Returns the group's first entity, so an empty group list throws an index error here and in
     * getView.
     */
    override fun getItem(position: Int): GoodsEntity {
        val key = groupKeys[position]
        val selectedEntity = groupedItems!![key]
                ?: throw IllegalStateException("".toString())
        return selectedEntity[0]
    }

    /**
     * The id is just the position, so ids do not follow a group when groupKeys is reordered.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return groupKeys.size
    }

    /**
     * Used only as a view cache stored in the cell's tag, not with a RecyclerView.
     */
    class PictureViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: AppCompatImageView = itemView.findViewById(R.id.item_imageView_img)
        val nameText: TextView = itemView.findViewById(R.id.item_imageView_cTv)
        val checkView: View = itemView.findViewById(R.id.item_imageView_view)
        val countText: TextView = itemView.findViewById(R.id.item_imageView_num)
        val priceText: TextView = itemView.findViewById(R.id.item_imageView_cTv2)
    }

    companion object {
        const val NO_SELECTION = 0
    }
}
