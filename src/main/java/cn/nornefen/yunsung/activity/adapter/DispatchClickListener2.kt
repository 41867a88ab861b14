package cn.nornefen.yunsung.activity.adapter

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.widget.ImageView
import android.view.View
import android.widget.TextView
import app.util.TimeDialogListener
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.VipEntity
import app.image.ImageLoader

// Shared click handler; type selects the owning adapter and how o1..o3 are read.
class DispatchClickListener2(private val o1: Any, private val o2: Any, private val o3: Any, private val type: Int): View.OnClickListener {

    /**
     * Each branch casts o1..o3 without a check. A wrong combination fails with ClassCastException
     * on click, not when the listener is built.
     */
    override fun onClick(v: View) {
        when(type){
            in 0..12 -> {
                // Zoom the tapped picture: a goods image, or a staff avatar (5). Was one branch per
                // adapter casting adapter and holder only to reach the activity and the ImageView
                // (several of them now missing or renamed: GoodsAdapter2/3 fields,
                // SupplierGoodsAdapter = AdapterIntel, SaleGoodsAdapter.GroupHolder, and
                // app.adapter3.GoodsAdapter2 passing 12 = GoodsListAdapter's); the tapped view
                // gives both.
                val img = when (val e = o1) {
                    is GoodsEntity -> e.image
                    is VipEntity -> e.avatar
                    else -> null
                }
                val iv = v as? ImageView
                ImageLoader.showImage(img, activityOf(v), iv?.drawable, iv)
            }
            else->{
                // Every type outside 0..12 lands here and expects a Context, a nullable String and
                // a TextView.
                val c = o1 as Context
                // s may be null. It is handed to the dialog unchanged.
                val s = o2 as String?
                val view = o3 as TextView
                // TimeDialogListener wraps the TextView that receives the chosen time.
                ImageLoader.showTimeDialog(c, s, TimeDialogListener(view))
            }
        }
    }

    /** The activity that shows [v]. */
    private fun activityOf(v: View): Activity? {
        var c: Context? = v.context
        while (c is ContextWrapper) {
            if (c is Activity) return c
            c = c.baseContext
        }
        return null
    }
}
