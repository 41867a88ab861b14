/*
 * Shows goods as image rows in a RecyclerView. Each bind puts a placeholder in the thumbnail,
 * requests a 100 by 100 resized image, fills the code, name and optional color/size text, and
 * passes row taps to ClickDispatcher2 with code 21 and the goods. The caller fills list and sets
 * showSpec, which is read on every bind, so changing either needs a notify call before the rows
 * update.
 */
package cn.nornefen.yunsung.activity.adapter

import android.content.Context
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.GoodsEntity
import org.xutils.x
import app.util.AppPrefs

class GoodsImageAdapter3 (private val c: Context, val listener: OnGoodsSelectListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var list: ArrayList<GoodsEntity> = ArrayList()
    var showSpec: Boolean = false

    override fun onBindViewHolder(hd: RecyclerView.ViewHolder, position: Int) {
        val h = hd as GoodsHolder
        val e: GoodsEntity = list[position]
        // Key built from commcode and image; for example, A01 and p.jpg give A01-p.jpg, and a null
        // part is formatted as null.
        val tag = String.format("%s-%s", e.commcode, e.image)
        h.imageView.tag = tag
        // The placeholder is set first so that a recycled row does not keep the previous goods'
        // picture while the new one loads.
        h.imageView.setImageBitmap(BitmapFactory.decodeResource(c.resources,R.mipmap.ic_emp))
        x.image()
                .bind(
                        h.imageView,
                        AppPrefs.getResizedImageUrl(100, 100, e.image?:""),
                        AppPrefs.smallThumbOptions
                )
        // Gives, for example, A01(Shirt); a null commname puts the fixed fallback label inside the
        // brackets.
        h.t1View.text = String.format("%s(%s)", e.commcode, e.commname?: "未填写种类")
        // Set to an empty string when showSpec is off, so a reused row drops old color/size text
        // such as Red/XL.
        h.t3View.text =
            if (showSpec) String.format("%s/%s", e.colorname, e.sizename)
            else ""
        h.t2View.visibility = View.GONE
        h.rootView.setOnClickListener(ClickDispatcher2(21, this, e))
    }

    override fun onCreateViewHolder(p: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(c).inflate(R.layout.item_img_3tv, p, false)
        return GoodsHolder(view)
    }

    override fun getItemCount() = list.size

    class GoodsHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: AppCompatImageView = view.findViewById<AppCompatImageView>(R.id.item_img_3tv_img)!!
        val t1View: TextView = view.findViewById<TextView>(R.id.item_img_3tv_t1)!!
        val t2View: TextView = view.findViewById<TextView>(R.id.item_img_3tv_t2)!!
        val t3View: TextView = view.findViewById<TextView>(R.id.item_img_3tv_t3)!!
        // Looked up but not used by this adapter
        val t4View: TextView = view.findViewById<TextView>(R.id.item_img_3tv_t4)!!
        val rootView: View = view.findViewById<View>(R.id.item_img_3tv_view)!!
    }

    interface OnGoodsSelectListener {
        fun select(ve: GoodsEntity)
    }
}
