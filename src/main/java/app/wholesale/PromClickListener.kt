package app.wholesale

import android.view.View
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.whole.wholesale.FragmentRetails
import cn.nornefen.yunsung.entity.ColorSize
import app.util.TipDialogs

/**
 * Click listener that handles promotion-related actions for the fragment retails.
 * When the promotion is a whole-order price change (id -5), a confirmation dialog
 * is shown first. Otherwise the price dialog is shown directly.
 */
class PromClickListener(private val colorSize: ColorSize, private val retails: FragmentRetails, private val row: Int, private val column: Int, private val mode: Int) : View.OnClickListener {
    override fun onClick(p0: View) {
        // Mode 0 edits the amount (price dialog type 1, checked against tempProm). Any other mode
        // edits the discount (type 2, checked through getPromId).
        when (mode) {
            0 -> {
                // Check temporary promotion id; -5 marks a whole-order price change
                val promEntity = colorSize.tempProm!!
                if (promEntity.id != null) {
                    // For id -5, a confirmation is shown first, and the listener decides whether
                    // to continue. Returning here keeps the dialog from opening twice.
                    if (promEntity.id == -5) {
                        TipDialogs.showCustomConfirm(retails.context, "修改金额会把整单改价商品恢复成原价，是否继续执行？", "否", GuideSelectListener(retails, row, column))
                        return
                    }
                }
                retails.showPriceDialog(row, column, 1, true)

            }
            else -> {

                // Check current promotion id; -5 marks a whole-order price change
                val promEntity = colorSize.currentProm
                // The promotion id is looked up only when a current promotion exists. Otherwise
                // the price dialog opens directly.
                if (promEntity != null) {
                    val promId = AdapterUtils.getPromId(colorSize)
                    if (promId != null) {
                        if (promId == -5) {
                            TipDialogs.showCustomConfirm(retails.context, "修改折扣会把整单改价商品恢复成原价，是否继续执行？", "否", RetailsDialogCallback(retails, row, column))
                            return
                        }
                    }
                }
                retails.showPriceDialog(row, column, 2, true)
            }
        }
    }
}
