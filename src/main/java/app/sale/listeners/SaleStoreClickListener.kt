/*
 * Dispatches clicks on the sales screen's store-side controls, with the type fixed at construction
 * choosing an action on ActivitySale. It mirrors SaleGroupClickListener: its tab types go to pages
 * 0, 2 or 4 instead of 1, 3 or 5, and its date types apply ranges 1 and 3 instead of 0, 2 and 4.
 * Type 5 opens store selection with request code 434. Type 6 shows a totals dialog filled from the
 * figures currently on screen.
 */
package app.sale.listeners

import android.app.Dialog
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.base.ActivitySelectStore
import cn.nornefen.yunsung.activity.sale.ActivitySale
import cn.nornefen.yunsung.views.DinTextView

class SaleStoreClickListener(
    @JvmField val sale: ActivitySale,
    @JvmField val type: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (type) {
            0 -> {
                sale.onBackPressed()
            }
            1 -> {
                sale.updateTabSelection(0)
                sale.findViewById<ViewPager>(R.id.sale_vp).currentItem = 0
            }
            2 -> {
                sale.updateTabSelection(0)
                sale.findViewById<ViewPager>(R.id.sale_vp).currentItem = 0
            }
            3 -> {
                sale.updateTabSelection(2)
                sale.findViewById<ViewPager>(R.id.sale_vp).currentItem = 2
            }
            4 -> {
                sale.updateTabSelection(4)
                sale.findViewById<ViewPager>(R.id.sale_vp).currentItem = 4
            }
            5 -> {  // select store
                val intent = Intent(sale.context, ActivitySelectStore::class.java)
                intent.putExtra("data", sale.selectedStore)
                intent.putExtra("addAll", true)
                sale.startActivityForResult(intent, 434)
                sale.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            6 -> {  // 销售总计弹窗
                // The dialog is built once and kept on ActivitySale, so later clicks skip this
                // block and only refresh the three text views.
                if (sale.pendingDialog == null) {
                    sale.pendingDialog = Dialog(sale.context)
                    val txtView = LayoutInflater.from(sale.context).inflate(R.layout.dialog_counts, null)
                    sale.pendingDialog!!.setContentView(txtView)
                    txtView.findViewById<TextView>(R.id.dialog_c_t1).text = "销售金额"
                    txtView.findViewById<TextView>(R.id.dialog_c_t2).text = "件数"
                    txtView.findViewById<TextView>(R.id.dialog_c_t3).text = "成交单数"
                    txtView.findViewById<View>(R.id.dialog_c_t4).visibility = View.GONE
                    txtView.findViewById<View>(R.id.dialog_counts_wallet).visibility = View.GONE

                    // The confirm button uses SaleGroupClickListener type 9, which dismisses this
                    // same pendingDialog.
                    txtView.findViewById<TextView>(R.id.dialog_counts_sure).setOnClickListener(
                            SaleGroupClickListener(sale, 9))

                    sale.pendingLabelView = txtView.findViewById(R.id.dialog_counts_validate)
                    sale.pendingValueView = txtView.findViewById(R.id.dialog_counts_num)
                    sale.pendingHintView = txtView.findViewById(R.id.dialog_counts_score)
                }
                // The money, count and bill values are copied from the screen on every click, so
                // the dialog shows the figures as they stand at that moment.
                sale.pendingLabelView!!.text = sale.findViewById<DinTextView>(R.id.sale_money).text
                sale.pendingValueView!!.text = sale.findViewById<DinTextView>(R.id.sale_num).text
                sale.pendingHintView!!.text = sale.findViewById<DinTextView>(R.id.sale_bill).text
                sale.pendingDialog!!.show()
            }
            7 -> {
                sale.applyDateRange(1)
            }
            8 -> {
                sale.applyDateRange(3)
            }
            9 -> {
                sale.updateTypeHighlight(0)
            }
            10 -> {
                // Closes the time dialog without applying any dates, unlike SaleGroupClickListener
                // type 10, which commits the range before closing.
                sale.timeDialog!!.dismiss()
            }
            else -> {
                sale.showDatePicker(0)
            }
        }

    }
}
