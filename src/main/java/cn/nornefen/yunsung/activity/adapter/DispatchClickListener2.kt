package cn.nornefen.yunsung.activity.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import adapterlist.InventoryExpAdapter
import adapter3.GoodsListAdapter
import app.adapter3.SelsaNixAdapter
import app.order.OrderListAdapter
import app.util.TimeDialogListener
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.VipEntity
import dialog.ImageLoader

// Shared click handler; type selects the owning adapter and how o1..o3 are read.
class DispatchClickListener2(private val o1: Any, private val o2: Any, private val o3: Any, private val type: Int): View.OnClickListener {

    /**
     * Each branch casts o1..o3 without a check. A wrong combination fails with ClassCastException
     * on click, not when the listener is built.
     */
    override fun onClick(v: View) {
        when(type){
            0->{
                // This throws if the goods has no image or the ImageView has no drawable yet.
                val img = (o1 as GoodsEntity).image!!
                val a = o2 as GoodsAdapter2
                val p0 = o3 as GoodsAdapter2.GoodsViewHolder
                // The viewer gets the thumbnail's current drawable and the view itself.
                ImageLoader.showImage(img, a.activity, p0.image.drawable!!, p0.image)
            }
            1->{
                val img = (o1 as GoodsEntity).image!!
                val a = o2 as GoodsAdapter3
                val p0 = o3 as GoodsAdapter3.GoodsViewHolder
                ImageLoader.showImage(img, a.activity, p0.image.drawable!!, p0.image)
            }
            2->{
                val o = o1 as GoodsEntity
                val a = o2 as SupplierGoodsAdapter
                val p0 = o3 as SupplierGoodsAdapter.ChildHolder
                ImageLoader.showImage(o.image!!, a.activity, p0.imageView.drawable!!, p0.imageView)
            }
            3->{//SaleGoodsAdapter
                val img = (o1 as GoodsEntity).image!!
                val a = o2 as SaleGoodsAdapter
                val p0 = o3 as SaleGoodsAdapter.GroupHolder
                ImageLoader.showImage(img, a.activity, p0.groupImage.drawable!!, p0.groupImage)
            }
            4->{//GoodsImageAdapter
                val img = (o1 as GoodsEntity).image!!
                val a = o2 as GoodsImageAdapter
                val p0 = o3 as GoodsImageAdapter.GoodsViewHolder
                ImageLoader.showImage(img, a.activity, p0.image.drawable!!, p0.image)
            }
            // This is the only branch that reads VipEntity.avatar instead of GoodsEntity.image.
            5->{
            //StaffAdapter
                val img = (o1 as VipEntity).avatar!!
                val a = o2 as StaffAdapter
                val p0 = o3 as StaffAdapter.StaffHolder
                ImageLoader.showImage(img, a.activity, p0.avatarImg.drawable!!, p0.avatarImg)
            }
            6->{//StockAdapter
                val img = (o1 as GoodsEntity).image!!
                val a = o2 as StockAdapter
                val p0 = o3 as StockAdapter.StockViewHolder
                ImageLoader.showImage(img, a.activity, p0.imageView.drawable!!, p0.imageView)

            }
            7->{//InStoreAdapter4
                val img = (o1 as GoodsEntity).image!!
                val a = o2 as InStoreAdapter4
                val p0 = o3 as InStoreAdapter4.GroupHolder
                ImageLoader.showImage(img, a.activity, p0.imageView.drawable!!, p0.imageView)
            }
            8->{//GoodsAdapter4
                val img = (o1 as GoodsEntity).image!!
                val a = o2 as GoodsAdapter4
                val p0 = o3 as GoodsAdapter4.GoodsViewHolder
                ImageLoader.showImage(img, a.activity, p0.image.drawable!!, p0.image)
            }
            9->{//OrderListAdapter
                val img = (o1 as GoodsEntity).image!!
                val a = o2 as OrderListAdapter
                val p0 = o3 as OrderListAdapter.OrderViewHolder
                ImageLoader.showImage(img, a.activity, p0.goodsImage.drawable!!, p0.goodsImage)
            }
            10->{
                val img = (o1 as GoodsEntity).image!!
                val a = o2 as InventoryExpAdapter
                val p0 = o3 as InventoryExpAdapter.FHolder
                ImageLoader.showImage(img, a.activity, p0.image.drawable!!, p0.image)
            }
            11->{
                val img = (o1 as GoodsEntity).image!!
                val a = o2 as SelsaNixAdapter
                val p0 = o3 as SelsaNixAdapter.SelsaNixViewHolder
                ImageLoader.showImage(img, a.activity, p0.image.drawable!!, p0.image)
            }
            12->{
                val img = (o1 as GoodsEntity).image!!
                val a = o2 as GoodsListAdapter
                val p0 = o3 as GoodsListAdapter.GoodsViewHolder
                ImageLoader.showImage(img, a.activity, p0.imageView.drawable!!, p0.imageView)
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

}
