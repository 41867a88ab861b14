/*
 * Handles clicks in FragmentYcRetails by mode: 0 removes focus from the search field, 1 sets the
 * fragment's mode to 0 and reloads retails, 2 opens ActivitySaleMoneys for a result with request
 * code 503, and any other mode selects tab 0.
 */
package app.listeners

import android.content.Intent
import android.view.View
import android.widget.EditText
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.sale.ActivitySaleMoneys
import cn.nornefen.yunsung.activity.yuncang.FragmentYcRetails

class RetailClickListener(private val fragment: FragmentYcRetails, private val mode: Int): View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            0 -> fragment.requireView().findViewById<EditText>(id.item_search_et).clearFocus()
            1 -> {
                fragment.run {
                    // this.mode is the fragment's field, not this listener's constructor mode,
                    // because run makes the fragment the receiver.
                    this.mode = 0
                    loadRetails(false, false)
                }
            }
            2 -> {
                fragment.apply {
                    // award is the selected rule's currentValue only when vip is set, it has a
                    // selectRuler and cardChecked is true; for example, a vip with cardChecked
                    // false gives 0.0, as does no vip at all.
                    val award = if (saleGoodsAdapter!!.vip != null) {
                        if (saleGoodsAdapter!!.vip!!.selectRuler != null && saleGoodsAdapter!!.cardChecked) saleGoodsAdapter!!.vip!!.selectRuler!!.currentValue else 0.0
                    } else 0.0
                    val it = Intent(context, ActivitySaleMoneys::class.java)
                    it.putExtra("award", award)
                    it.putExtra("guide", guide)
                    it.putExtra("stat", stat)
                    it.putExtra("data", data)
                    it.putExtra("vip", saleGoodsAdapter!!.vip)
                    it.putExtra("voucher", saleGoodsAdapter!!.voucher)
                    startActivityForResult(it, 503)
                    activity!!.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
                }
            }
            else -> fragment.selectTab(0)
        }
    }
}
