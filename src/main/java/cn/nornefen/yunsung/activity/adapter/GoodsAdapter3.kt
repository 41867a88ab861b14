/*
 * Binds a list of goods into rows that show code, name, a "cost * quantity" line with the quantity
 * part coloured, and a thumbnail loaded asynchronously through xUtils. The caller fills `goods`
 * and notifies the adapter; each bind resets the image view and stores the item's image path in
 * its tag. Load callbacks compare that tag so that a recycled row never shows another item's
 * picture. A tap on the image is handed to DispatchClickListener2 with the item, this adapter, the
 * holder and 1.
 */
package cn.nornefen.yunsung.activity.adapter

import android.app.Activity
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.yuncang.ActivityYBillImport
import cn.nornefen.yunsung.entity.GoodsEntity
import app.util.AppPrefs
import app.util.AppState
import org.xutils.common.Callback
import org.xutils.db.table.AppHelpers
import org.xutils.x

class GoodsAdapter3(aty: ActivityYBillImport): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val aty: Activity = aty
    var goods = ArrayList<GoodsEntity>()

    class GoodsViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val image: AppCompatImageView = itemView.findViewById(R.id.item_img_3tv_img)
        val code = itemView.findViewById<TextView>(R.id.item_img_3tv_t1)!!
        val name = itemView.findViewById<TextView>(R.id.item_img_3tv_t2)!!
        val price = itemView.findViewById<TextView>(R.id.item_img_3tv_t3)!!
        val view = itemView.findViewById<View>(R.id.item_img_3tv_view)!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val goodsHolder = holder as GoodsViewHolder
        val g = goods[position]
        goodsHolder.code.text = g.commcode
        goodsHolder.name.text = g.commname
        // Requires a logged-in user, because `!!` throws otherwise. A cost mode of 1 shows the
        // real price, and any other value masks it as "-.--".
        val mode = AppState.currentUser!!.cost
        val cost = if (mode == 1) g.price else "-.--"
        val txt = SpannableString(String.format("%s * %s", cost, g.num))
        val span1 = ForegroundColorSpan(Color.parseColor("#FFAD4D"))
        // The span starts after the cost text plus the three characters of " * ", so only the
        // quantity is coloured. For example, "12.50 * 3" gives a span from 8 to 9, which covers
        // "3".
        txt.setSpan(span1, cost!!.length + 3, txt.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        goodsHolder.price.text = txt
        goodsHolder.image.run {
            // 清空所有状态
            setImageBitmap(null)
            // Both the bitmap and the drawable are cleared so that a recycled view does not keep
            // showing the previous item's image while the new one loads.
            setImageDrawable(null)
            tag = g.image // 更新tag

            if (TextUtils.isEmpty(g.image)) {
                // 空图片直接显示默认图
                setImageBitmap(
                    BitmapFactory.decodeResource(
                        aty.resources,
                        R.mipmap.ic_emp
                    )
                )
            } else {
                // The attachment base URL and the image path are joined with no separator, so any
                // slash has to come from one of the two values.
                val imageUrl = "%s%s".format(
                    AppState.currentUser!!.attachmentUrl,
                    g.image
                )

                // The full URL is passed through AppHelpers.thumbnailUrl with 100, and it loads
                // with the shared small-thumbnail options.
                org.xutils.x.image().loadDrawable(
                    AppHelpers.thumbnailUrl(100, imageUrl),
                    AppPrefs.smallThumbOptions,
                    object : Callback.CommonCallback<Drawable> {
                        override fun onSuccess(result: Drawable) {
                            // 视图被复用后不再对应该商品时不设置图片
                            if (tag == g.image) {
                                setImageDrawable(result)
                            }
                        }

                         override fun onCancelled(cex: Callback.CancelledException) {

                        }

                        override fun onFinished() {

                        }

                        // On a failed load the default placeholder is shown, but only if the view
                        // still belongs to this item, which the same tag check as onSuccess
                        // decides.
                        override fun onError(ex: Throwable, isOnCallback: Boolean) {
                            if (tag == g.image) {
                                setImageBitmap(BitmapFactory.decodeResource(aty.resources, R.mipmap.ic_emp))
                            }
                        }
                    }
                )
            }
        }
        // A new listener is built on every bind, so it always carries the item and holder of the
        // current position.
        goodsHolder.image.setOnClickListener(DispatchClickListener2(g, this, holder, 1))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = GoodsViewHolder(
            LayoutInflater.from(aty)
                    .inflate(R.layout.item_img_3tv, parent,false))

    override fun getItemCount(): Int = goods.size
}
