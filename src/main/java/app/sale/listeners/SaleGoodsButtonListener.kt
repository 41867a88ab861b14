/*
 * Routes button clicks on the sale goods screen by the action code fixed at construction. The
 * codes cover the price dialog, search focus, member reload and checkout, and any other code adds
 * a member.
 */
package app.sale.listeners

import android.content.Intent
import android.view.View
import android.widget.EditText
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.sale.ActivitySaleGoods
import cn.nornefen.yunsung.activity.sale.ActivitySaleMoneys
import cn.nornefen.yunsung.activity.vip.ActivityVipAdd

class SaleGoodsButtonListener(
    val activity: ActivitySaleGoods,
    val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> activity.showPriceDialog(1)
            1 -> (activity.findCachedViewById(cn.nornefen.yunsung.R.id.item_search_et) as EditText).clearFocus()
            2 -> {
                // Resets paging to the first page before reloading members.
                activity.page = 0
                activity.loadMembers(false, false)
            }
            3 -> {
                // 会员选中规则的当前值
                val score: Double =
                    if (activity.saleAdapter!!.vip != null && activity.saleAdapter!!.vip!!.selectRuler != null && activity.saleAdapter!!.cardChecked) {
                        activity.saleAdapter!!.vip!!.selectRuler!!.currentValue
                    } else {
                        0.0
                    }
                val intent = Intent(activity.getActivityContext(), ActivitySaleMoneys::class.java)
                intent.putExtra("award", score)
                intent.putExtra("guide", activity.vip)
                intent.putExtra("stat", activity.summary)
                intent.putExtra("data", activity.goodsList)
                intent.putExtra("vip", activity.saleAdapter!!.vip)
                intent.putExtra("voucher", activity.saleAdapter!!.voucher)
                // Request code 503 marks the checkout result; the activity's own vip goes in as
                // guide and the adapter's vip as vip.
                activity.startActivityForResult(intent, 503)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            else -> activity.startActivity(Intent(activity.getActivityContext(), ActivityVipAdd::class.java))
        }
    }
}
