package cn.nornefen.yunsung.activity.adapter

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Context
import android.view.View
import android.widget.TextView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.views.DatePickInput
import common.ActivityCodes
import app.listeners2.DialogButtonListener
import app.adapter3.GoodsDetailAdapter
import cn.nornefen.yunsung.activity.adapter.GoodsImageAdapter2
import app.widget.DateSetListener
import app.widget.DialogOkListener
import cn.nornefen.yunsung.activity.adapter.RetailBillAdapter
import app.sale.adapter.SaleGoodsAdapter
import app.sale.adapter.SaleStoreAdapter
import cn.nornefen.yunsung.activity.adapter.VipRecordAdapter
import utils.ImageLoader
import wholesale.GoodsAdapter2
import wholesale.WholeGoodsAdapter2
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

// Shared click handler; id selects what the three captured values are
class ActionClickListener2(val `object`: Any?,
                           val `object2`: Any?,
                           val `object3`: Any?,
                           val id: Int) : View.OnClickListener {
    /**
     * Each branch casts the three values to the types its id expects. A mismatched combination
     * throws ClassCastException when the view is clicked, not when the listener is built.
     */
    override fun onClick(v: View?) {
        when (id) {
            0 -> {
                // These bare casts smart-cast the vals for the call below, and the call won't
                // compile without them. Ids 0 to 16 share this shape: the goods image must be
                // non-null and the view must already show a drawable, or !! throws.
                `object` as GoodsEntity
                `object2` as WholeGoodsAdapter
                `object3` as WholeGoodsAdapter.GoodsViewHolder
                ImageLoader.load(`object`.image!!, `object2`.activity, `object3`.img.drawable!!, `object3`.img)
            }
            1 -> {
                `object` as GoodsEntity
                `object2` as InventoryAdapter
                `object3` as InventoryAdapter.InventoryViewHolder
                ImageLoader.load(`object`.image!!, `object2`.activity, `object3`.image.drawable!!, `object3`.image)
            }
            2 -> {
                `object` as GoodsEntity
                `object2` as InStoreAdapter
                `object3` as InStoreAdapter.GroupViewHolder
                ImageLoader.load(`object`.image!!, `object2`.activity, `object3`.groupImage.drawable!!, `object3`.groupImage)
            }
            3 -> {
                `object` as GoodsEntity
                `object2` as InStoreAdapter2
                `object3` as InStoreAdapter2.GroupViewHolder
                ImageLoader.load(`object`.image!!, `object2`.activity, `object3`.image.drawable!!, `object3`.image)
            }
            4 -> {
                `object` as GoodsEntity
                `object2` as WholeStockExpandableAdapter
                `object3` as WholeStockExpandableAdapter.GroupHolder
                ImageLoader.load(`object`.image!!, `object2`.activity, `object3`.image.drawable!!, `object3`.image)
            }
            5 -> {
                `object` as GoodsEntity
                `object2` as SaleTopAdapter
                `object3` as SaleTopAdapter.SaleTopViewHolder
                ImageLoader.load(`object`.image!!, `object2`.activity, `object3`.image.drawable!!, `object3`.image)
            }
            6 -> {
                `object` as GoodsEntity
                `object2` as SaleStoreAdapter
                `object3` as SaleStoreAdapter.SaleStoreViewHolder
                ImageLoader.load(`object`.image!!, `object2`.activity, `object3`.image.drawable!!, `object3`.image)
            }
            7 -> {
                `object` as GoodsEntity
                `object2` as SaleGoodsAdapter
                `object3` as SaleGoodsAdapter.StoreViewHolder
                ImageLoader.load(`object`.image!!, `object2`.activity, `object3`.storeImage.drawable!!, `object3`.storeImage)
            }
            8 -> {
                `object` as GoodsEntity
                `object2` as GoodsAdapter
                `object3` as GoodsAdapter.GoodsViewHolder
                ImageLoader.load(`object`.image!!, `object2`.activity, `object3`.img.drawable!!, `object3`.img)
            }
            9 -> {
                `object` as GoodsEntity
                `object2` as GoodsListAdapter
                `object3` as GoodsListAdapter.GoodsViewHolder
                ImageLoader.load(`object`.image!!, `object2`.activity, `object3`.image.drawable!!, `object3`.image)
            }
            10 -> {
                `object` as GoodsEntity
                `object2` as GoodsImageAdapter2
                `object3` as GoodsImageAdapter2.GoodsImageViewHolder
                ImageLoader.load(`object`.image!!, `object2`.activity, `object3`.image.drawable!!, `object3`.image)
            }
            11 -> {
                `object` as GoodsEntity
                `object2` as VipRecordAdapter
                `object3` as VipRecordAdapter.BuyRecordViewHolder
                ImageLoader.load(`object`.image!!, `object2`.activity, `object3`.image.drawable!!, `object3`.image)
            }
            12 -> {
                `object` as GoodsEntity
                `object2` as RetailBillAdapter
                `object3` as RetailBillAdapter.GoodsHolder
                ImageLoader.load(`object`.image!!, `object2`.activity, `object3`.image.drawable!!, `object3`.image)
            }
            13 -> {
                `object` as GoodsEntity
                `object2` as WholeGoodsAdapter2
                `object3` as WholeGoodsAdapter2.GroupHolder
                ImageLoader.load(`object`.image!!, `object2`.activity, `object3`.image.drawable!!, `object3`.image)
            }
            14 -> {
                `object` as GoodsEntity
                `object2` as GoodsAdapter2
                `object3` as GoodsAdapter2.GoodsViewHolder
                ImageLoader.load(`object`.image!!, `object2`.activity, `object3`.imageView.drawable!!, `object3`.imageView)
            }
            15 -> {
                `object` as GoodsEntity
                `object2` as goods.GoodsAdapter
                `object3` as goods.GoodsAdapter.GoodsViewHolder
                ImageLoader.load(`object`.image!!, `object2`.activity, `object3`.image.drawable!!, `object3`.image)
            }
            16 -> {
                `object` as GoodsEntity
                `object2` as GoodsDetailAdapter
                `object3` as GoodsDetailAdapter.DetailViewHolder
                ImageLoader.load(`object`.image!!, `object2`.activity, `object3`.image.drawable!!, `object3`.image)
            }
            17 -> {
                // Id 17 opens a dialog instead of loading into a row view. The string may be null
                // here.
                `object` as Context
                `object2` as String?
                `object3` as TextView
                ImageLoader.showDialog(`object`, `object2`, ActivityCodes(`object3`))
            }
            else -> {
                // Every id not matched above lands here as the date-picker case, including
                // negatives and anything over 17.
                `object` as SimpleDateFormat
                `object2` as DatePickInput
                `object3` as Calendar
                // Unparsable text falls back to the current date
                val current = try {
                    `object`.parse(`object2`.text.toString())
                } catch (ex: Exception) {
                    Date()
                }
                // The calendar is set before the dialog is built, so the picker opens on the
                // parsed date or today.
                `object3`.time = current
                // Calendar.MONTH is zero-based, as DatePickerDialog expects, so it passes through
                // unchanged. Both listeners get the same format and calendar instances.
                `object2`.dialog = DatePickerDialog(
                        `object2`.context, R.style.dialog, DateSetListener(`object2`, `object`, `object3`),
                        `object3`.get(Calendar.YEAR), `object3`.get(Calendar.MONTH), `object3`.get(Calendar.DAY_OF_MONTH))
                // The positive and negative buttons carry the confirm and cancel captions, each
                // with its own listener.
                `object2`.dialog!!.setButton(AlertDialog.BUTTON_POSITIVE, "确定", DialogOkListener(`object2`, `object`, `object3`))
                `object2`.dialog!!.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", DialogButtonListener(`object2`, 3))
                `object2`.dialog!!.show()
            }
        }
    }

}
