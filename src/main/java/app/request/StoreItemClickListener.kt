package app.request

import cn.nornefen.yunsung.activity.goods.ActivityGoodsDetails
import cn.nornefen.yunsung.entity.ColorSize
import cn.nornefen.yunsung.entity.StoreEntity

/**
 * A colour/size row of one store's stock popup: shows that colour/size's stock for the store.
 */
class StoreItemClickListener(private val activity: ActivityGoodsDetails, private val store: StoreEntity) {
    fun onColorSizeClick(item: ColorSize) {
        ActivityGoodsDetails.loadStoreStock(activity, item, store, false)
    }
}
