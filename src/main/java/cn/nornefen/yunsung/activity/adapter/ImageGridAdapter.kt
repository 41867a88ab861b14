/*
 * Feeds a GridView with square thumbnails for a list of image paths, loading each one through the
 * xUtils image binder with AppPrefs.centerCropEmptyOptions. getView reuses recycled cells by
 * keeping an ImageViewHolder in the view's tag. It then sizes every cell from the real display
 * width. Several pictures sit three to a row, and a single picture spans almost the full width.
 */
package cn.nornefen.yunsung.activity.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import cn.nornefen.eyunshang.R
import org.xutils.x
import app.util.AppPrefs
import unnamed.CommonUtils

@SuppressLint("InflateParams")
class ImageGridAdapter(aty: Activity) : BaseAdapter() {

    val activity = aty
    var images: ArrayList<String>? = null

    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup?): View {
        val a = activity
        val view: View
        var holder: ImageViewHolder
        // A fresh cell gets its holder stored as the tag, while a recycled convertView already
        // carries one.
        if (convertView == null) {
            view = CommonUtils.inflateLayout(a, R.layout.item_img_square, null,
                    "from(aty).inflate(R.layout.item_img_square,null)")
            holder = ImageViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ImageViewHolder
        }
        val path = if (images != null) images!![position] else null
        x.image().bind(holder.imageView, path, AppPrefs.centerCropEmptyOptions)
        val imageView = holder.imageView
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        val params = imageView.layoutParams
        val dm = DisplayMetrics()
        a.windowManager.defaultDisplay.getRealMetrics(dm)
        // 设置正方形的边长
        val con = if (images!!.size > 1) (dm.widthPixels - (60 * dm.density).toInt()) / 3 else dm.widthPixels - (20 * dm.density).toInt()
        // At a width of 1080 px and density 3, several pictures give (1080 - 180) / 3 = 300 px per
        // side. One picture gives 1080 - 60 = 1020 px.
        params.width = con
        params.height = con
        imageView.layoutParams = params
        return view
    }

    override fun getItem(position: Int): Any {
        return images!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return if (images == null) 0 else images!!.size
    }

    class ImageViewHolder(view: View) {
        val imageView = view.findViewById<AppCompatImageView>(R.id.item_square_img)!!
    }

}
