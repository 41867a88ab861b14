/*
 * Click handler for the in-store details screen. Code 0 goes back; any other value shows a dialog
 * to choose between Bluetooth and dot-matrix printing.
 */
package app.listeners

import android.view.View
import androidx.appcompat.app.AlertDialog
import app.listeners2.DialogButtonListener
import app.listeners2.EditorActionListener
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeInStoreDetails

class WholeInStoreClickListener(private val activity: ActivityWholeInStoreDetails, private val action: Int) : View.OnClickListener {
    override fun onClick(p0: View?) {
        when (action) {
            0 -> activity.onBackPressed()
            else -> {
                val builder = AlertDialog.Builder(activity)
                // The dialog cannot be cancelled, so it closes only through a choice or the cancel
                // button.
                builder.setCancelable(false)
                builder.setTitle("选择")
                // No item is preselected (-1). A choice goes to DialogButtonListener with code 2,
                // and cancel goes to EditorActionListener with code 1.
                builder.setSingleChoiceItems(arrayOf<CharSequence>("蓝牙打印", "针式打印机"), -1, DialogButtonListener(activity, 2))
                builder.setNegativeButton("取消", EditorActionListener(1))
                builder.create()
                builder.create().show()
            }
        }
    }
}
