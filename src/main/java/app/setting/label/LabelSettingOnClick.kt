/*
 * Handles the label settings screen's opening and cancelling clicks, chosen by the action code
 * given at construction. Two bottom popups, the print item picker and the label line editor, are
 * each built on the first click and stored on the activity. Every time they open, they are
 * refilled from activity state. Both dim the window to half alpha while shown and pass dismissal
 * to separate listeners. Their sure buttons use LabelSettingActionClick codes 5 and 4, and the
 * line editor's second button adds an empty line through this class's code 4.
 */
package app.setting.label

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.base.ActivityDismissDispatcher
import cn.nornefen.yunsung.activity.base.WindowAlphaResetListener
import cn.nornefen.yunsung.activity.setting.AtyLabelSetting
import cn.nornefen.yunsung.tools.SyLinearLayoutManager
import common.TextAlign
import app.widget.CustomPopupWindow
import app.util.WindowUtil
import ui.recycler.DefineItemAdapter
import ui.recycler.PrintItemAdapter

internal class LabelSettingOnClick(
    private val activity: AtyLabelSetting,
    private val action: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Codes 0 to 4 each pick a routine. Anything else, such as the 5 used by the size dialog's
        // cancel button, dismisses that dialog.
        when (action) {
            0 -> {
                this.onBackPressed(v)
            }

            1 -> {
                this.updateAlignment(v)
            }

            2 -> {
                this.initializePrintItems(v)
            }

            3 -> {
                this.initializeDirectionPicker(v)
            }

            4 -> {
                this.addDirectionLine(v)
            }

            else -> {
                this.cancelEdit(v)
            }
        }
    }

    private fun onBackPressed(v: View?) = activity.onBackPressed()

    private fun updateAlignment(v: View?) = with(activity) {
        textAlignment = TextAlign.CENTER
        updateAlignment()
    }

    private fun initializePrintItems(v: View?) = with(activity) {
        // The popup, its list and its title view are created and wired only while printPicker is
        // null, and later opens reuse them.
        if (printPicker == null) {
            val contentView = LayoutInflater.from(context).inflate(
                R.layout.pop_printcontent, null
            )
            printPicker = CustomPopupWindow(context, contentView)
            printItemRecycler = contentView.findViewById(R.id.pop_printContent_rv)
            scaleText = contentView.findViewById(R.id.pop_printContent_title)
            printItemRecycler!!.layoutManager = SyLinearLayoutManager(context)
            printItemTouchHelper.attachToRecyclerView(printItemRecycler)

            printPicker!!.setOnDismissListener(
                ActivityDismissDispatcher(activity, 15)
            )

            // The list gets the full screen width and two thirds of the screen height, e.g. a
            // screen 1920 px tall gives 1280 px.
            printItemRecycler!!.layoutParams = LinearLayout.LayoutParams(
                displayMetrics.widthPixels,
                displayMetrics.heightPixels * 2 / 3
            )
            contentView.findViewById<View>(R.id.pop_printContent_sure)
                .setOnClickListener(LabelSettingActionClick(this, 5))
        }

        // The title shows the size as widthXheightXgap, e.g. 40X30X2, filled into the labelScale
        // string.
        scaleText!!.text = String.format(
            context.getString(R.string.labelScale),
            "${scaleWidth}X${scaleHeight}X${scaleGap}(间隙) "
        )
        // A new PrintItemAdapter is built on each open and loaded with the current printItems.
        // Code 5 of LabelSettingActionClick later assigns its list back.
        printItemAdapter = PrintItemAdapter(context, PrintTimerTask(this))
        printItemRecycler!!.adapter = printItemAdapter
        printItemAdapter!!.itemList = printItems
        printItemAdapter!!.notifyDataSetChanged()
        WindowUtil.setBackgroundAlpha(this, 0.5f)
        printPicker!!.showAtLocation(
            findViewById<LinearLayout>(R.id.main), Gravity.BOTTOM, 0, 0
        )
    }

    private fun initializeDirectionPicker(v: View?) = with(activity) {
        if (directionPicker == null) {
            val contentView = LayoutInflater.from(context).inflate(
                R.layout.pop_rv_bt, null
            )
            directionRecycler = contentView.findViewById(R.id.pop_rv_rv)
            contentView.findViewById<View>(R.id.pop_rv_sure)
                .setOnClickListener(LabelSettingActionClick(this, 4))
            // The layout's cancel button is repurposed: it is restyled and relabelled, and it adds
            // an empty line through code 4 instead of cancelling.
            contentView.findViewById<TextView>(R.id.pop_rv_cancel).apply {
                setBackgroundResource(R.drawable.selector_view_orange)
                text = "新增一行"
            }.setOnClickListener(LabelSettingOnClick(this, 4))
            directionRecycler!!.layoutManager = LinearLayoutManager(
                context, RecyclerView.VERTICAL, false
            )
            directionPicker = CustomPopupWindow(context, contentView)

            // One DefineListCallback serves as the item action listener and another as the drag
            // listener, and both act on the same activity.
            editDirectionAdapter = DefineItemAdapter(
                context, DefineListCallback(this), DefineListCallback(this)
            )
            directionRecycler!!.adapter = editDirectionAdapter
            directionTouchHelper.attachToRecyclerView(directionRecycler)

            directionPicker!!.setOnDismissListener(
                WindowAlphaResetListener(this, 19)
            )
        }

        // directionList must already be set, because it is loaded into the adapter again on every
        // open.
        editDirectionAdapter!!.labelList = directionList!!
        editDirectionAdapter!!.notifyDataSetChanged()
        WindowUtil.setBackgroundAlpha(this, 0.5f)
        directionPicker!!.showAtLocation(
            findViewById<LinearLayout>(R.id.main), Gravity.BOTTOM, 0, 0
        )
    }

    private fun addDirectionLine(v: View?) = with(activity) {
        // An empty line is appended and only the new last row is announced, e.g. three lines
        // become four with row 3 inserted.
        editDirectionAdapter!!.labelList.add("")
        editDirectionAdapter!!.notifyItemInserted(editDirectionAdapter!!.labelList.size - 1)
    }

    /**
     * Needs the size dialog already built by LabelSettingActionClick. It only dismisses the
     * dialog, so the scale values stay unchanged.
     */
    private fun cancelEdit(v: View?) = activity.dialog!!.dismiss()

}
