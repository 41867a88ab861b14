package app.wholesale

import android.content.Intent
import android.view.View
import android.widget.EditText
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.sale.ActivitySaleMoneys
import cn.nornefen.yunsung.activity.whole.wholesale.FragmentRetails

/**
 * Routes taps on the FragmentRetails screen by code. Code 0 clears search focus, 1 reloads goods
 * from the first page, 2 opens the payment screen, 3 sets ignoreMode and queues
 * RetailsTaskRunnable, 4 opens the price dialog, and any other code closes the loading dialog.
 */
class RetailsClickListener2(private val fragment: FragmentRetails, private val code: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (code) {
            0 -> {
                fragment.requireView().also {
                    // This R is the fully qualified yunsung one, while the imported eyunshang R
                    // supplies the animations used in code 2.
                    it.findViewById<EditText>(cn.nornefen.yunsung.R.id.item_search_et).clearFocus()
                }
            }
            1 -> {
                // page is reset before getGoodsList so the list starts again from the first page.
                fragment.page = 0
                fragment.getGoodsList(false, false)
            }
            2 -> {
                fragment.requireActivity().also {
                    // award is 0.0 unless a vip with a selected rule exists and cardChecked is
                    // true; only then is it that rule's currentValue.
                    val award = if (fragment.adapter!!.vip == null || fragment.adapter!!.vip!!.selectRuler == null || !fragment.adapter!!.cardChecked) {
                        0.0
                    } else {
                        fragment.adapter!!.vip!!.selectRuler!!.currentValue
                    }
                    // Request code 503 identifies this launch when the payment screen returns its
                    // result to the fragment.
                    fragment.startActivityForResult(Intent(it, ActivitySaleMoneys::class.java).apply {
                        putExtra("award", award)
                        putExtra("guide", fragment.vip)
                        putExtra("stat", fragment.state)
                        putExtra("data", fragment.goods)
                        putExtra("vip", fragment.adapter!!.vip)
                        putExtra("voucher", fragment.adapter!!.voucher)
                    }, 503)
                    // The transition is applied on the host activity straight after the launch, so
                    // it affects the new screen's entry.
                    it.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
                }
            }
            3 -> {
                fragment.ignoreMode = 1
                // ignoreMode is set before the runnable is queued, so RetailsTaskRunnable sees the
                // new value; a detached fragment makes the !! throw.
                fragment.activity!!.runOnUiThread(RetailsTaskRunnable(fragment, 0))
            }
            4 -> {
                fragment.showPriceDialog(1)
            }
            else -> {
                // loadingDialog must exist here, or the !! throws.
                fragment.loadingDialog!!.dismiss()
            }
        }
    }

}
