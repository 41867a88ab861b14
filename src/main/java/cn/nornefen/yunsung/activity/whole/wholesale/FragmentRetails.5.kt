package cn.nornefen.yunsung.activity.whole.wholesale

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import callback.DelayedFocusTask
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.adapter.SaleGoodsAdapter
import cn.nornefen.yunsung.entity.ColorSize
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.PromEntity
import cn.nornefen.yunsung.entity.VipEntity
import cn.nornefen.yunsung.entity.VoucherEntity
import permission.PermissionHelper
import request.getPromAt
import request.getPromCount
import unnamed.addToSizeNum
import unnamed.getItemIterator
import unnamed.getSizeNum
import util.AppConfig
import app.util.ToastUtils

@SuppressLint("InflateParams")
class FragmentRetails : DelayedFocusTask(), PermissionHelper.PermissionCallbacks {

    lateinit var listener: FragmentRetails.RetailsListener
    lateinit var vip: VipEntity
    lateinit var adapter: SaleGoodsAdapter
    lateinit var recyclerView2: RecyclerView

    val goods: ArrayList<GoodsEntity> = ArrayList()

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        when (requestCode) {
        // choose goods
            45 -> {
                val data = intent?.getSerializableExtra("data") ?: return
                val inputGoods = data as GoodsEntity
                // find exist goods
                val findGoods = goods.find { g ->
                    g.id == inputGoods.id
                }
                val position: Int
                if (findGoods != null) {
                    val items = findGoods.item
                    val iter = inputGoods.getItemIterator()
                    while (iter.hasNext()) {
                        val inputSize = iter.next()
                        // Only sizes with a positive quantity are merged here, while addGoods
                        // merges any non-zero quantity.
                        if (inputSize.getSizeNum() > 0) {
                            // The item list of goods already in the cart must be non-null, or this
                            // throws.
                            val oldSize = items!!.find { size ->
                                size.citem == inputSize.citem
                            }
                            if (oldSize != null) {
                                // The company setting must be loaded before goods are added.
                                val secSetting = AppConfig.companySetting!!
                                // When negative stock is not allowed, this refuses if stock is
                                // below the current quantity plus one. The return leaves the whole
                                // handler, so sizes already merged earlier in this loop keep their
                                // new quantities and calcPromotions is not run.
                                if (secSetting.negativestock == 0 && AdapterUtils.getStockInt(oldSize) < oldSize.addToSizeNum(1)) {
                                    ToastUtils.showToast(context, 2, "库存不足")
                                    return
                                }
                                // Quantities add up: an existing 2 plus an incoming 3 gives 5. A
                                // null incoming num throws here.
                                oldSize.num = oldSize.getSizeNum() + inputSize.num!!
                            } else {
                                // Only the first promotion is considered when merging. A pmtype 5
                                // first entry falls back to "no discount" even if a second
                                // promotion exists.
                                inputSize.currentProm = if (inputSize.prom != null && inputSize.getPromCount() > 0 && (inputSize.getPromAt(0) as PromEntity).pmtype!= 5) {
                                    inputSize.getPromAt(0) as PromEntity
                                } else {
                                    PromEntity(-6, "无折扣", -6, "1", "1")
                                }
                                // if set vip
                                if (adapter.vip != null) {
                                    val promId = AdapterUtils.getPromId(inputSize)
                                    // The member discount replaces only the -6 "no discount"
                                    // placeholder, never a real promotion.
                                    if (promId != null && promId == -6) {
                                        // set vip guide
                                        inputSize.currentProm = PromEntity(-1, "会员折扣", -1, adapter.vip!!.discount, "1")
                                    }
                                }
                                inputSize.price = inputGoods.price
                                inputSize.guide = vip
                                inputSize.priceC = inputSize.price
                                inputSize.tempPrice = inputSize.priceC
                                items.add(inputSize)
                            }
                            inputSize.cnum = inputSize.num.toString()
                        }
                    }
                    position = goods.indexOf(findGoods)
                } else {
                    val iterator = inputGoods.getItemIterator()
                    val removeList = ArrayList<ColorSize>()
                    while (iterator.hasNext()) {
                        val inputSize = iterator.next()
                        // Only an explicit zero is dropped. A null quantity is kept.
                        if (inputSize.num != null && inputSize.num == 0) {
                            continue
                        }
                        inputSize.lock = false
                        // A pmtype 5 first entry is passed over in favour of the second entry when
                        // there is one. With a single pmtype 5 entry the size gets "no discount".
                        inputSize.currentProm = if (inputSize.prom != null && inputSize.getPromCount() > 0 && (inputSize.getPromAt(0) as PromEntity).pmtype!= 5) {
                            inputSize.getPromAt(0) as PromEntity
                        } else if (inputSize.prom != null && inputSize.getPromCount() > 1 && (inputSize.getPromAt(0) as PromEntity).pmtype == 5) {
                            inputSize.getPromAt(1) as PromEntity
                        } else {
                            PromEntity(-6, "无折扣", -6, "1", "1")
                        }
                        // if set vip
                        if (adapter.vip != null) {
                            val promId = AdapterUtils.getPromId(inputSize)
                            if (promId != null && promId == -6) {
                                // set vip guide
                                inputSize.currentProm = PromEntity(-1, "会员折扣", -1, adapter.vip!!.discount, "1")
                            }
                        }
                        inputSize.price = inputGoods.price
                        inputSize.priceC = inputSize.price
                        inputSize.tempPrice = inputSize.priceC
                        inputSize.guide = vip
                        inputSize.cnum = inputSize.num.toString()
                        // tempGuide is set only for newly added goods, not for sizes merged into
                        // existing goods.
                        inputSize.tempGuide = inputSize.guide
                        removeList.add(inputSize)
                    }
                    // The goods keep only the non-zero sizes collected above.
                    inputGoods.item = removeList
                    // New goods go to the top of the list, so their position is always 0.
                    goods.add(0, inputGoods)
                    position = 0
                }
                // The list position is passed shifted by two: goods added at the top give
                // calcPromotions(2).
                calcPromotions(position + 2)
            }
            186 -> {
                // Only result code 1 applies a member; any other result leaves the cart untouched.
                if (resultCode != 1) {
                    return
                }
                // With result code 1 the intent must be present, or this throws.
                val resultVip = (intent!!.getSerializableExtra("data") ?: return) as VipEntity
                // set all adapter voucher null
                adapter.voucher = null
                //默认不使用打卡优惠
                adapter.cardChecked = false
                adapter.vip = resultVip
                for (entity in goods) {
                    val iterator = entity.getItemIterator()
                    while (iterator.hasNext()) {
                        val inputSize = iterator.next()
                        // If a promotion is already chosen, the size has promotions, and the
                        // chosen one is not the -6 "no discount" placeholder, the size goes back
                        // to its first promotion. Otherwise it gets the member discount. The
                        // continue leaves currentProm unchanged.
                        inputSize.currentProm = if (inputSize.currentProm != null && inputSize.prom != null && inputSize.getPromCount() != 0 && (inputSize.currentProm == null || AdapterUtils.getPromId(inputSize).let { it == null || it != -6 })) {
                            if (inputSize.getPromCount() > 0) {
                                if (inputSize.prom != null && inputSize.getPromCount() > 0) {
                                    inputSize.getPromAt(0) as PromEntity
                                } else {
                                    PromEntity(-6, "无折扣", -6, "1", "1")
                                }
                            } else {
                                continue
                            }
                        } else {
                            PromEntity(-1, "会员折扣", -1, adapter.vip!!.discount, "1")
                        }
                    }
                }
                // The whole list is redrawn because every size's promotion may have changed.
                adapter.notifyDataSetChanged()
                calcPromotions(-1)
            }
            379 -> {
                val data = intent?.getSerializableExtra("data") ?: return
                val voucher = data as VoucherEntity
                adapter.voucher = voucher
                calcPromotions(-1)
            }
            98 -> {
                intent ?: return
                val result = intent.getStringExtra("SCAN_RESULT")
                // A missing scan result shows an error, but an empty one is ignored silently.
                if (result == null) {
                    ToastUtils.showResultToast(context, 10, 0, "获取二维码失败")
                    return
                }
                if (!TextUtils.isEmpty(result)) {
                    searchGoods(result)
                }
            }
            503 -> {
                if (resultCode != 1) {
                    return
                }
                // With result code 1 every goods row is removed before totals are recalculated.
                goods.clear()
                calcPromotions(-1)
            }
            else -> {
            }
        }
    }

    /**
     * Adds or merges goods the same way as request 45, except that negative quantities are merged
     * too. It also touches the search field before recalculating.
     */
    fun addGoods(inputGoods: GoodsEntity) {
        // find exist goods
        val findGoods = goods.find { g ->
            g.id == inputGoods.id
        }
        val position: Int
        if (findGoods != null) {
            val items = findGoods.item
            val iter = inputGoods.getItemIterator()
            while (iter.hasNext()) {
                val inputSize = iter.next()
                if (inputSize.getSizeNum() != 0) {
                    val oldSize = items!!.find { size ->
                        size.citem == inputSize.citem
                    }
                    if (oldSize != null) {
                        val secSetting = AppConfig.companySetting!!
                        if (secSetting.negativestock == 0 && AdapterUtils.getStockInt(oldSize) < oldSize.addToSizeNum(1)) {
                            ToastUtils.showToast(context, 2, "库存不足")
                            return
                        }
                        oldSize.num = oldSize.getSizeNum() + inputSize.num!!
                    } else {
                        inputSize.currentProm = if (inputSize.prom != null && inputSize.getPromCount() > 0 && (inputSize.getPromAt(0) as PromEntity).pmtype != 5) {
                            inputSize.getPromAt(0) as PromEntity
                        } else {
                            PromEntity(-6, "无折扣", -6, "1", "1")
                        }
                        // if set vip
                        if (adapter.vip != null) {
                            val promId = AdapterUtils.getPromId(inputSize)
                            if (promId != null && promId == -6) {
                                // set vip guide
                                inputSize.currentProm = PromEntity(-1, "会员折扣", -1, adapter.vip!!.discount, "1")
                            }
                        }
                        inputSize.price = inputGoods.price
                        inputSize.guide = vip
                        inputSize.priceC = inputSize.price
                        inputSize.tempPrice = inputSize.priceC
                        items.add(inputSize)
                    }
                    inputSize.cnum = inputSize.num.toString()
                }
            }
            // findGoods came from this list, so the index is never -1.
            position = goods.indexOf(findGoods)
        } else {
            val sizeList = ArrayList<ColorSize>()
            val iterator = inputGoods.getItemIterator()
            while (iterator.hasNext()) {
                val inputSize = iterator.next()
                if (inputSize.num != null && inputSize.num == 0) {
                    continue
                }
                inputSize.lock = false
                inputSize.currentProm = if (inputSize.prom != null && inputSize.getPromCount() > 0 && (inputSize.getPromAt(0) as PromEntity).pmtype != 5) {
                    inputSize.getPromAt(0) as PromEntity
                } else if (inputSize.prom != null && inputSize.getPromCount() > 1 && (inputSize.getPromAt(0) as PromEntity).pmtype == 5) {
                    inputSize.getPromAt(1) as PromEntity
                } else {
                    PromEntity(-6, "无折扣", -6, "1", "1")
                }
                // if set vip
                if (adapter.vip != null) {
                    val promId = AdapterUtils.getPromId(inputSize)
                    if (promId != null && promId == -6) {
                        // set vip guide
                        inputSize.currentProm = PromEntity(-1, "会员折扣", -1, adapter.vip!!.discount, "1")
                    }
                }
                inputSize.price = inputGoods.price
                inputSize.priceC = inputSize.price
                inputSize.tempPrice = inputSize.priceC
                inputSize.guide = vip
                inputSize.cnum = inputSize.num.toString()
                inputSize.tempGuide = inputSize.guide
                sizeList.add(inputSize)
            }
            inputGoods.item = sizeList
            goods.add(0, inputGoods)
            position = 0
        }
        val searchEt = findView(R.id.item_search_et) as EditText
        org.xutils.db.table.a_2.w0(searchEt, context!!)
        calcPromotions(position + 2)
    }

}
