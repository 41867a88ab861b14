/*
 * Runs one of four UI jobs chosen by typ, casting act, par2 and par4 to the types that job
 * expects. The jobs are: loading a picked image into the upload screen, filling the inventory
 * scale screen from a loaded bill, merging one goods entity's sizes into another, and applying a
 * date range to the charge record screen. Both constructors only store their arguments. The first
 * maps its second and third arguments to par4 and par2, while the second maps them to par2 and
 * par4, so callers must put each value in the slot its branch reads. A typ that does not match its
 * arguments fails with a ClassCastException when run.
 */
package cn.nornefen.yunsung.activity.base

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleThree
import cn.nornefen.yunsung.activity.vip.AtyChargeRecord
import cn.nornefen.yunsung.entity.ColorSize
import cn.nornefen.yunsung.entity.GoodsEntity
import com.luck.picture.lib.entity.LocalMedia
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import app.util.ImageUtil
import com.bumptech.glide.Glide
import unnamed.CommonUtils
import java.io.Serializable

class DispatchRunnable : Runnable {

    val act: Any?
    val typ: Int
    val par2: Serializable?
    val par4: Any?

    constructor(activityBase3: ActivityBase3, any: Any?, serializable: Serializable?, value: Int) {
        typ = value
        act = activityBase3
        par4 = any
        par2 = serializable
    }

    constructor(any: Any?, path: Serializable?, value: Serializable?, type: Int) {
        typ = type
        act = any
        par2 = path
        par4 = value
    }

    override fun run() {
        when (typ) {
            0 -> {
                val upLoadImage = act as ActivityUpLoadImage
                val list = par2 as ArrayList<LocalMedia>
                val path = par4 as String
                // The Glide load runs on Dispatchers.IO because submit().get() blocks. The views
                // are updated only after withContext returns, on the scope's own dispatcher.
                upLoadImage.launch {
                    upLoadImage.pickedBitmap = withContext(Dispatchers.IO) {
                        // runCatching turns any load failure into null, so the else branch clears
                        // the preview and hides the delete icon instead of crashing.
                        runCatching { Glide.with(upLoadImage.context).asBitmap().load(path).submit().get() }.getOrNull() //同步方法
                    }
                    if (upLoadImage.pickedBitmap != null) {
                        upLoadImage.findViewById<AppCompatImageView>(R.id.upload_img).setImageBitmap(upLoadImage.pickedBitmap)
                        upLoadImage.findViewById<AppCompatImageView>(R.id.upload_delete).visibility = View.VISIBLE
                        // Only the first picked entry is handled, so the list must hold at least
                        // one item.
                        ImageUtil.handleImageFile(list[0].realPath)
                    } else {
                        upLoadImage.pickedBitmap = null
                        upLoadImage.findViewById<AppCompatImageView>(R.id.upload_img).setImageBitmap(null)
                        upLoadImage.findViewById<AppCompatImageView>(R.id.upload_delete).visibility = View.GONE
                    }
                    // Runs on both outcomes so the button state follows the new pickedBitmap.
                    upLoadImage.updateSureButton()
                }
            }
            1 -> {
                val inventoryScaleThree = act as AtyInventoryScaleThree
                val jsonObject = par4 as JSONObject
                val list = par2 as ArrayList<GoodsEntity>
                // org.json optString yields empty text when "billrmk" is absent.
                inventoryScaleThree.findViewById<EditText>(R.id.inv_scale_mark).setText(jsonObject.optString("billrmk") ?: "")
                // The same list becomes goodsList and the adapter's contents. The adapter's list
                // is cleared and refilled rather than replaced.
                inventoryScaleThree.goodsList = list
                inventoryScaleThree.goodsAdapter!!.goods.clear()
                inventoryScaleThree.goodsAdapter!!.goods.addAll(list)
                // The search bar is shown only when the inventory status is Submit, Valid or
                // Invalid. Every other status hides it.
                inventoryScaleThree.findViewById<LinearLayout>(R.id.item_search_view).visibility = if (AdapterUtils.isStatus(inventoryScaleThree.inventoryEntity, "Submit") || AdapterUtils.isStatus(inventoryScaleThree.inventoryEntity, "Valid") || AdapterUtils.isStatus(inventoryScaleThree.inventoryEntity, "Invalid")) View.VISIBLE else View.GONE
                inventoryScaleThree.goodsAdapter!!
                // the result of this status check is not used
                inventoryScaleThree.inventoryEntity!!.status == "Save"
                // The empty view depends on the refilled adapter, so it must be set after the
                // clear and addAll. The three refresh calls then run once the data is in place.
                inventoryScaleThree.findViewById<RelativeLayout>(R.id.item_emp_view).visibility = if (inventoryScaleThree.goodsAdapter!!.goods.size == 0) View.VISIBLE else View.GONE
                inventoryScaleThree.showScaleSummary()
                inventoryScaleThree.refreshBottomView()
                inventoryScaleThree.updateViewsByMode()
            }
            2 -> {
                val goodsEntity = act as GoodsEntity
                val stockEntity = par2 as GoodsEntity
                val targetEntity = par4 as GoodsEntity
                // copy the stock of matching sizes, then merge the sizes into the target entity
                for (size in goodsEntity.item!!) {
                    val stockSize = AdapterUtils.itemIterator(stockEntity).asSequence()
                        .firstOrNull { (it as ColorSize).citem == size.citem } as ColorSize?
                    if (stockSize != null) {
                        size.cnum = size.num.toString()
                        size.stock = stockSize.stock
                    }
                }
                // Each size is matched in targetEntity by citem. An unmatched size is appended to
                // target's item list. A matched size gets cnum set to the sum of its num and
                // countOf the target size, so num must not be null there.
                val iterator = AdapterUtils.itemIterator(goodsEntity)
                while (iterator.hasNext()) {
                    val size = iterator.next() as ColorSize
                    val targetSize = AdapterUtils.itemIterator(targetEntity).asSequence()
                        .firstOrNull { (it as ColorSize).citem == size.citem } as ColorSize?
                    if (targetSize == null) {
                        targetEntity.item!!.add(size)
                    } else {
                        val count = AdapterUtils.countOf(targetSize)
                        targetSize.cnum = (size.num!! + count).toString()
                    }
                }
            }
            else -> {
                // This branch covers every typ other than 0, 1 and 2. Here par4 is the start time
                // and par2 the end time, the reverse of their slot order.
                val chargeRecord = act as AtyChargeRecord
                val startTime = par4 as String
                val endTime = par2 as String
                chargeRecord.startTime = startTime
                chargeRecord.endTime = endTime
                // Both times are written into cr_time through the two-placeholder pattern, and the
                // cr_timeDel icon is then shown.
                CommonUtils.formatToTextView(arrayOf(chargeRecord.startTime, chargeRecord.endTime), 2, "%s至%s", "format(format, *args)", chargeRecord.findViewById<TextView>(R.id.cr_time))
                chargeRecord.findViewById<AppCompatImageView>(R.id.cr_timeDel).visibility = View.VISIBLE
                // counter is zeroed before the reload so the new range is fetched from a fresh
                // count rather than appended to the old one.
                chargeRecord.counter = 0
                chargeRecord.loadRecords(loadMore = false, isTop = false, fetch = true)
            }
        }
    }

}
