/*
 * Shows a goods list in a RecyclerView with one extra footer row after the items, and the footer
 * appears only when the list has items. The host fills list, and binding picks type 324 for goods
 * rows and 323 for the last row. Clicks go back through GoodsListCallback: onItemClick gets the
 * row position and onFooterClick handles the footer. Goods rows show a code, a name and a price
 * chosen by the current user, then load a thumbnail asynchronously, and the view tag discards
 * results meant for a recycled row. Tapping the image opens a dialog with a zoomable copy of the
 * drawable shown. AppState.currentUser must be non-null whenever a goods row binds.
 */
package cn.nornefen.yunsung.activity.adapter

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.util.AppPrefs
import app.util.AppState
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.GoodsEntity
import com.github.chrisbanes.photoview.PhotoView
import org.xutils.common.Callback
import org.xutils.db.table.AppHelpers
import org.xutils.x
import app.request.GoodsListCallback
import refresh.RefreshViewHolder
import unnamed.CommonUtils

/**
 * 商品专用: 适配器
 *
 */
class GoodsAdapter2
constructor(
    val activity: Activity
    , val listener: GoodsListCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

     // The host replaces or edits this list and must notify the adapter afterwards. Because the
     // footer comes last, a goods row's adapter position is also its index here.
     var list = ArrayList<GoodsEntity>()
    // Footer height passed to RefreshViewHolder.bind on every footer bind.
    var footerHeight = 650

    override fun onBindViewHolder(p0: RecyclerView.ViewHolder, p1: Int) {
        // The type depends only on the position, so the last adapter position always binds as the
        // footer and every earlier one as a goods row.
        when (getItemViewType(p1)) {
            // 底部
            323 -> {
                p0 as RefreshViewHolder
                // Visibility is set again on every bind, so a recycled footer view is always
                // shown.
                p0.refreshView.visibility = View.VISIBLE
                p0.bind(footerHeight, activity)
                p0.refreshView.setOnClickListener {
                    listener.onFooterClick()
                }
            }
            // 商品
            324 -> {
                p0 as GoodsViewHolder
                // This index is in range because only positions 0 to list.size - 1 get type 324.
                val entity = list[p1]
                p0.commcodeText.text = entity.commcode
                p0.commnameText.text = entity.commname
                // Price pa is used only when the user's companyType is not 2 and hasSectionPrice
                // reports "PriceA" for that user. Otherwise pb is used, so a companyType of 2
                // always shows pb.
                val p = if (AppState.currentUser!!.companyType != 2 &&
                    CommonUtils.hasSectionPrice(AppState.currentUser, "PriceA")
                ) {
                    entity.pa
                } else {
                    entity.pb
                }
                p0.priceText.text = p
                // The position p1 is captured at bind time and passed unchanged to the callback.
                p0.clickView.setOnClickListener {
                    listener.onItemClick(p1)
                }
                val imgView = p0.img
                // Clears whatever image the recycled holder showed for its previous row.
                imgView.setImageBitmap(null)
                imgView.setImageDrawable(null)
                // The tag records which image this holder now expects, and both load callbacks
                // compare against it. A load that finishes after the holder was rebound to another
                // row is then ignored.
                imgView.tag = entity.image
                val url = entity.image
                // A null or empty image path shows only the placeholder and starts no request.
                if (TextUtils.isEmpty(url)) {
                    imgView.setImageBitmap(BitmapFactory.decodeResource(
                        activity.resources,
                        R.mipmap.ic_emp
                    ))
                } else {
                    // The placeholder stays visible until the thumbnail arrives or the load fails.
                    imgView.setImageBitmap(BitmapFactory.decodeResource(
                        activity.resources,
                        R.mipmap.ic_emp
                    ))
                    // The request URL is the user's attachment base followed by the image path,
                    // passed through AppHelpers.thumbnailUrl with 60 and loaded with
                    // AppPrefs.smallThumbOptions.
                    x.image().loadDrawable(
                        AppHelpers.thumbnailUrl(
                            60,
                            "%s%s".format(
                                AppState.currentUser!!.getAttachmentUrl(),
                                url
                            )
                        ),
                        AppPrefs.smallThumbOptions,
                        object : Callback.CommonCallback<Drawable> {
                            override fun onSuccess(result: Drawable?) {
                                if (imgView.tag == url) {
                                    imgView.setImageDrawable(result)
                                }
                            }

                            override fun onCancelled(cex: Callback.CancelledException?) {
                            }

                            // A failed load restores the placeholder, but only if the holder still
                            // expects this same URL.
                            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                                if (imgView.tag == url) {
                                    p0.img.setImageBitmap(
                                        BitmapFactory.decodeResource(activity.resources, R.mipmap.ic_emp)
                                    )
                                }
                            }

                            override fun onFinished() {
                            }
                        })
                }
                // Each tap inflates item_img and shows it in a plain Dialog.
                imgView.setOnClickListener {
                    // Large preview of the row image (item_img in a plain dialog; material-dialogs'
                    // customview module is not served).
                    val clickView = LayoutInflater.from(activity).inflate(R.layout.item_img, null)
                    val dialog = android.app.Dialog(activity)
                    dialog.setContentView(clickView)
                    // Looks up a view inside the inflated dialog layout by its id.
                    val view: (Int) -> View? = { id -> clickView.findViewById(id) }
                    (view(R.id.item_img_d) as PhotoView).let {
                        (clickView.context.getSystemService(
                            Context.WINDOW_SERVICE
                        ) as WindowManager).run {
                            val point = android.graphics.Point()
                            defaultDisplay.getSize(point)
                            // The preview height is the display height minus 150 pixels, so a 1920
                            // px tall display gives 1770. If the view has no layout params, the
                            // height is left unchanged.
                            it.layoutParams?.height = point.y - 150
                        }
                        // 显示当前图片
                        it.setImageDrawable(p0.img.drawable)
                    }
                    dialog.show()
                }
            }
        }

    }

    // Only type 324 builds a goods holder, and every other type builds the footer holder.
    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): RecyclerView.ViewHolder {
        return if (p1 == 324) {
            GoodsViewHolder(
                LayoutInflater.from(activity).inflate(
                    R.layout.item_img_3tv, p0,false
                )
            )
        } else {
            RefreshViewHolder(
                LayoutInflater.from(activity).inflate(
                    R.layout.item_refresh, p0, false
                )
            )
        }
    }

    // With 5 goods this returns 6 (5 rows plus the footer). An empty list returns 0, so no footer
    // is shown.
    override fun getItemCount() = if (list.size == 0) 0 else list.size + 1

    // 最后一项为底部
    override fun getItemViewType(position: Int) = if (position != itemCount - 1) {
        // With 5 goods, itemCount is 6, so positions 0 to 4 get 324 and position 5 gets 323.
        324
    } else {
        323
    }

    // Each lookup uses !!, so binding throws if item_img_3tv lacks one of these ids.
    class GoodsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val img = view.findViewById<AppCompatImageView>(R.id.item_img_3tv_img)!!
        val commcodeText = view.findViewById<TextView>(R.id.item_img_3tv_t1)!!
        val commnameText = view.findViewById<TextView>(R.id.item_img_3tv_t2)!!
        val priceText = view.findViewById<TextView>(R.id.item_img_3tv_t3)!!
        val clickView = view.findViewById<View>(R.id.item_img_3tv_view)!!
    }

}
