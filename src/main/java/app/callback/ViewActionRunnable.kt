/*
 * Runs one UI or upload step chosen by kind, with its two untyped arguments cast to whatever that
 * kind needs. Several kinds show a search field's delete icon only while the typed text is
 * non-empty. Others prune or filter goods lists, prepare a search box, or compress a bitmap and
 * upload it. A kind paired with arguments of the wrong types fails with a ClassCastException when
 * run. In the two upload kinds the order is swapped: obj1 is the bitmap and obj2 the activity.
 */
package app.callback

import app.util.ToastUtils
import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.AppCompatImageView
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.base.ActivityUpLoadImage
import cn.nornefen.yunsung.activity.base.uploadImageLoadContinuation
import cn.nornefen.yunsung.activity.inventory.AtyInventoryExamine
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScale
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleSelectScale
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleSelectScaleThree
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleThree
import cn.nornefen.yunsung.activity.my.ActivityMyInfo
import cn.nornefen.yunsung.activity.vip.ActivityVipRangeManager
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeSaleReBuild
import cn.nornefen.yunsung.activity.yuncang.ActivityYcAddGoods
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.views.DragFloatActionButton
import app.wholesale.WholesaleFragment
import app.util.AppPrefs
import app.util.AppState
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException

class ViewActionRunnable(
        val kind: Int,
        val obj1: Any?,
        val obj2: Any?
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> (obj1 as ActivityBase3).run {
                // Kind 0: the floating home menu button shows only when the saved preference, read
                // with obj2 as the Context, is on; the safe call skips screens whose layout has no
                // such button.
                findViewById<DragFloatActionButton>(R.id.home_menu_dr)?.visibility = if (AppPrefs.isFloatButtonShown(obj2 as Context)) View.VISIBLE else View.GONE
            }

            1 -> {
                val activity = obj1 as ActivityUpLoadImage
                val imageUrl = obj2 as String
                // Kind 1: obj2 is the image URL, and the load continues in
                // uploadImageLoadContinuation, started through AppHelpers.launchIn on the
                // activity.
                org.xutils.db.table.AppHelpers.launchIn(activity) { activity.uploadImageLoadContinuation(imageUrl) }
            }

            2 -> (obj1 as AtyInventoryExamine).run {
                // Kinds 2, 4 and 5 do the same for three inventory screens: the delete icon shows
                // only while obj2 has text, and a null text counts as empty.
                findViewById<AppCompatImageView>(R.id.item_search_delete).visibility = if ((obj2 as CharSequence?).isNullOrEmpty()) View.GONE else View.VISIBLE
            }

            3 -> (obj1 as AtyInventoryScale).run {
                var goodsBean1: GoodsEntity? = null
                // Kind 3: the scope's entry is looked up by id, because obj2 may be a different
                // object with the same id. That matched entry leaves codeList, the adapter removes
                // obj2 itself, and updateStateView then redraws the state.
                for (goodsBean: GoodsEntity in scaleItem!!.codeList!!) {
                    if (goodsBean.id == (obj2 as GoodsEntity).id) {
                        goodsBean1 = goodsBean
                        break
                    }
                }
                scaleItem!!.codeList!!.remove(goodsBean1)
                adapter!!.goods.remove(obj2 as GoodsEntity)
                updateStateView()
            }

            4 -> (obj1 as AtyInventoryScaleSelectScale).run {
                findViewById<AppCompatImageView>(R.id.item_search_delete).visibility = if ((obj2 as CharSequence?).isNullOrEmpty()) View.GONE else View.VISIBLE
            }

            5 -> (obj1 as AtyInventoryScaleSelectScaleThree).run {
                findViewById<AppCompatImageView>(R.id.item_search_delete).visibility = if ((obj2 as CharSequence?).isNullOrEmpty()) View.GONE else View.VISIBLE
            }

            6 -> (obj1 as AtyInventoryScaleThree).run {
                val code = obj2 as CharSequence?
                findViewById<AppCompatImageView>(R.id.item_search_delete).visibility = if (code.isNullOrEmpty()) View.GONE else View.VISIBLE
                // Kind 6: an empty search shows the full goodsList again. Otherwise only goods
                // whose commcode contains the text stay; for example, "A1" keeps "XA12" and drops
                // "XB3". Either branch ends with the adapter redrawing.
                if (TextUtils.isEmpty("$code"))
                    goodsAdapter!!.goods = goodsList!!
                else {
                    val mDatas = ArrayList<GoodsEntity>()
                    for (bean in goodsList!!) {
                        if (bean.commcode!!.contains("$code")) {
                            mDatas.add(bean)
                        }
                    }
                    val listTemp = ArrayList(mDatas)
                    goodsAdapter!!.goods = listTemp
                }
                goodsAdapter!!.notifyDataSetChanged()
            }

            7 -> {/* 压缩图片并上传 */
                /* bitmap */
                val bitmap = obj1 as Bitmap?
                val activity = obj2 as ActivityMyInfo
                activity.run {
                    val baos = ByteArrayOutputStream()
                    // The bitmap is encoded as a JPEG at quality 100 and the bytes are wrapped in
                    // an input stream for uploadImageStream. An IOException from the upload shows
                    // a failure toast on the UI thread.
                    bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                    val size = baos.toByteArray().size / 1024
                    val gson = AppState.gson
                    val isBm = ByteArrayInputStream(baos.toByteArray())
                    try {
                        uploadImageStream(isBm)
                    } catch (e: IOException) {
                        e.printStackTrace()
                        runOnUiThread { ToastUtils.showToast(context, 2, "图片上传失败，请稍后再试") }
                    }
                }
            }
            8 -> {
                val activity = obj1 as ActivityVipRangeManager
                val code = obj2 as CharSequence?
                activity.findViewById<AppCompatImageView>(R.id.item_search_delete).visibility = if (TextUtils.isEmpty("$code")) View.GONE else View.VISIBLE
            }

            9 -> {
                val activity = obj1 as ActivityWholeSaleReBuild
                val s = obj2 as CharSequence
                // Kind 9 casts obj2 as non-null, so unlike kinds 2, 4 and 5, a null text fails at
                // the cast.
                val visibility = if (s.isNotEmpty()) View.VISIBLE else View.GONE
                activity.findViewById<AppCompatImageView>(R.id.item_search_delete).visibility = visibility
            }

            10 -> {
                val fragment = obj1 as WholesaleFragment
                val stringExtra = obj2 as String
                // Kind 10: clears the fragment's all-selected flag, opens the keyboard on the
                // search field, fills it with obj2 and puts the cursor after the last character.
                fragment.run {
                    allSelected = false
                    view!!.findViewById<EditText>(R.id.item_search_et).let {
                        org.xutils.db.table.AppHelpers.showSoftInput(it, context!!)
                    }
                    view!!.findViewById<EditText>(R.id.item_search_et).setText(stringExtra)
                    view!!.findViewById<EditText>(R.id.item_search_et).setSelection(stringExtra.length)
                }
            }

            else -> {/* 压缩图片并上传 */
                /* bitmap */
                val bitmap = obj1 as Bitmap?
                val activity = obj2 as ActivityYcAddGoods
                // Any kind other than 0 to 10 lands here. The bitmap goes to
                // ActivityYcAddGoods.uploadImage the same way, and a failure sends message 1 to
                // the activity's handler instead of showing a toast.
                activity.run {
                    val baos = ByteArrayOutputStream()
                    bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                    val size = baos.toByteArray().size / 1024
                    val gson = AppState.gson
                    val isBm = ByteArrayInputStream(baos.toByteArray())
                    try {
                        uploadImage(isBm)
                    } catch (e: IOException) {
                        e.printStackTrace()
                        handler.sendEmptyMessage(1)
                    }
                }
            }
        }
    }
}
