/*
 * One click listener for the goods-details screen. Its type, fixed at construction, picks the
 * action: go back, open ActivityAddGoods with the current goods for editing, or close one of three
 * popups.
 */
package app.request

import android.content.Intent
import android.view.View
import cn.nornefen.yunsung.activity.goods.ActivityAddGoods
import cn.nornefen.yunsung.activity.goods.ActivityGoodsDetails

class DetailsClickListener(
    private val details: ActivityGoodsDetails,
    private val type: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (type) {
            0 -> {
                details.onBackPressed()
            }
            1 -> {
                // 编辑商品
                val intent = Intent(details.context, ActivityAddGoods::class.java)
                intent.putExtra("data", details.goods)
                // The goods travels under the "data" extra, and the editor is started for a result
                // with request code 45.
                details.startActivityForResult(intent, 45)
            }
            2 -> {
                // Types 2 to 4 each need their popup already created, or !! throws. Any type other
                // than 0 to 3 closes sizePopup.
                details.recyclePopup!!.dismiss()
            }
            3 -> {
                details.stockPopup!!.dismiss()
            }
            else -> {
                details.sizePopup!!.dismiss()
            }
        }
    }
}
