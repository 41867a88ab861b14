/*
 * Label-print settings screen. onCreate reads the LabelDefine table and several per-account
 * preferences: alignment, bar-text toggle, head text, price label, scale and print-item order. It
 * then fills the views and the `printItems` list. Two `ItemTouchHelper` callbacks reorder adapter
 * lists by long-press drag, one for `editDirectionAdapter.labelList` and one for
 * `printItemAdapter.itemList`. Clicks go to `LabelSettingOnClick` and `LabelSettingActionClick`
 * objects, each given this activity and an index. `onActivityResult` writes an edited string back
 * at `editIndex`, so that index must be set before the request is launched.
 */
package cn.nornefen.yunsung.activity.setting

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import common.TextAlign

import app.callback.DispatchingListener
import app.callback.MessageDispatcher

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.entity.PrintItem
import cn.nornefen.yunsung.tools.SyLinearLayoutManager

import graphics.ColorUtil

import app.image.ImageLoader

import kotlinx.android.synthetic.main.aty_labelsetting.*

import app.setting.label.LabelSettingActionClick
import app.setting.label.LabelSettingOnClick

import app.labelprint.LabelDefineDbHelper

import org.xutils.db.table.AppHelpers

import app.widget.CustomPopupWindow

import ui.recycler.DefineItemAdapter
import ui.recycler.PrintItemAdapter

import unnamed.CommonUtils

import app.util.AppPrefs
import app.util.AppState

import java.util.Collections

@SuppressLint("inflateParams")
class AtyLabelSetting : ActivityBase3() {

    /**
     * Working list of label definitions: loaded in onCreate, pushed to the display adapter and
     * database by `saveDirections`, and used to filter custom print items.
     */
    var directionList: ArrayList<String>? = null
    var directionAdapter: DefineItemAdapter? = null
    /**
     * Built when the activity is constructed; it does nothing until attached to a RecyclerView.
     * Its callback edits `editDirectionAdapter`, not `directionAdapter`.
     */
    val directionTouchHelper = ItemTouchHelper(DirectionDragCallback())
    inner class DirectionDragCallback : ItemTouchHelper.Callback() {

        override fun isLongPressDragEnabled(): Boolean { return true }

        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            // A grid can be dragged in four directions, any other layout only vertically; swipe
            // flags are 0, so no row can be swiped away.
            val dragFlags = if(recyclerView.layoutManager is GridLayoutManager) ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT else ItemTouchHelper.UP or ItemTouchHelper.DOWN
            return makeMovementFlags(dragFlags, 0)
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                            target: RecyclerView.ViewHolder): Boolean {
            val fromPosition = viewHolder.adapterPosition
            val toPosition = target.adapterPosition
            // Swapping step by step shifts the rows in between instead of exchanging two rows.
            // Moving 1 to 4 swaps (1,2), (2,3), (3,4), so the item lands at 4 and items 2 to 4
            // move up one.
            if (fromPosition < toPosition) {
                for (i in fromPosition until toPosition) {
                    Collections.swap(editDirectionAdapter!!.labelList, i, i + 1)
                }
            } else {
                for (i in fromPosition downTo toPosition + 1) {
                    Collections.swap(editDirectionAdapter!!.labelList, i, i - 1)
                }
            }
            // Sent after the list has changed, so the move animation matches the data.
            editDirectionAdapter!!.notifyItemMoved(fromPosition, toPosition)
            return true
        }

        // `ItemTouchHelper` passes a null holder only for the idle state, so the non-idle branch
        // can highlight it. On idle, a full refresh rebinds the rows, which now sit at new
        // positions.
        override fun onSelectedChanged(holder: RecyclerView.ViewHolder?, actionState: Int) {
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                holder!!.itemView.setBackgroundColor(Color.LTGRAY)
            } else {
                editDirectionAdapter!!.notifyDataSetChanged()
            }
            super.onSelectedChanged(holder, actionState)
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            // Puts back the white background that `onSelectedChanged` replaced with gray during
            // the drag.
            viewHolder.itemView.setBackgroundColor(ColorUtil.getColor(R.color.colorWhite, context))
        }
    }

    // Shows the current definitions and rewrites the LabelDefine table with them
    fun saveDirections() {
        // The adapter gets the same list instance rather than a copy, so later changes to
        // `directionList` show after the next notify.
        directionAdapter!!.labelList = directionList!!
        directionAdapter!!.notifyDataSetChanged()
        val db = LabelDefineDbHelper(context).writableDatabase
        try {
            // Any delete failure is ignored and the inserts still run; every row is removed before
            // the list is written back.
            db.execSQL("Delete from LabelDefine")
        } catch (e: Exception) {}
        for (c in directionList!!) {
            // Empty entries are dropped, so they never reach the table.
            if (!TextUtils.isEmpty(c)) {
                AppHelpers.addLabelDefine(c, db)
            }
        }
        db.close()
    }

    var editDirectionAdapter: DefineItemAdapter? = null
    /**
     * Position in `editDirectionAdapter.labelList` that the result of request 112 replaces.
     */
    var editIndex = 0

    var directionPicker: CustomPopupWindow? = null
    var directionRecycler: RecyclerView? = null
    var dialog: Dialog? = null

    var widthEdit: EditText? = null
    var heightEdit: EditText? = null
    var gapEdit: EditText? = null
    var saveButton: TextView? = null

    var printPicker: CustomPopupWindow? = null
    var printItemRecycler: RecyclerView? = null
    var printItemAdapter: PrintItemAdapter? = null
    var scaleText: TextView? = null

    /**
     * Mirrors `directionTouchHelper`, but reorders `printItemAdapter.itemList`.
     */
    val printItemTouchHelper = ItemTouchHelper(PrintItemDragCallback())
    inner class PrintItemDragCallback : ItemTouchHelper.Callback() {

        override fun isLongPressDragEnabled(): Boolean { return true }

        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            val dragFlags = if(recyclerView.layoutManager is GridLayoutManager) ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT else ItemTouchHelper.UP or ItemTouchHelper.DOWN
            return makeMovementFlags(dragFlags, 0)
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                            target: RecyclerView.ViewHolder): Boolean {
            val fromPosition = viewHolder.adapterPosition
            val toPosition = target.adapterPosition
            if (fromPosition < toPosition) {
                for (i in fromPosition until toPosition) {
                    Collections.swap(printItemAdapter!!.itemList, i, i + 1)
                }
            } else {
                for (i in fromPosition downTo toPosition + 1) {
                    Collections.swap(printItemAdapter!!.itemList, i, i - 1)
                }
            }
            printItemAdapter!!.notifyItemMoved(fromPosition, toPosition)
            return true
        }

        override fun onSelectedChanged(holder: RecyclerView.ViewHolder?, actionState: Int) {
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                holder!!.itemView.setBackgroundColor(Color.LTGRAY)
            } else {
                printItemAdapter!!.notifyDataSetChanged()
            }
            super.onSelectedChanged(holder, actionState)
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            viewHolder.itemView.setBackgroundColor(ColorUtil.getColor(R.color.colorWhite, context))
        }
    }
    /**
     * Print fields in their saved order, rebuilt from the label-sort preference in onCreate.
     */
    var printItems = arrayListOf<PrintItem>()
    var printEnabled = true
    var textAlignment = TextAlign.LEFT
    /**
     * Messages go through `MessageDispatcher`, which is given this activity and 13.
     */
    val handler = Handler(MessageDispatcher(this, 13))

    companion object {
        // Default stored text direction; it maps to `TextAlign.LEFT`.
        const val defaultFlag = 0
    }
    /**
     * Save is enabled only when all three fields have text and width and height are positive. Gap
     * is checked for text only, so "40", "30", "0" enables Save, but height "0" disables it.
     */
    fun updateSaveButton() {
        saveButton!!.isEnabled = widthEdit!!.text.toString().isNotEmpty()
                && heightEdit!!.text.toString().isNotEmpty()
                && gapEdit!!.text.toString().isNotEmpty()
                && AdapterUtils.getIntText(widthEdit) > 0
                && AdapterUtils.getIntText(heightEdit) > 0
    }

    /**
     * Scale parts, parsed in onCreate from a stored "wXhXg" string.
     */
    var scaleWidth = 0
    var scaleHeight = 0
    var scaleGap = 0
    fun showScale() {
        // For example, 40, 30 and 2 show as "40(宽)X30(高)X2(间隙)".
        ls_scale.text = String.format("%d(宽)X%d(高)X%d(间隙)", scaleWidth, scaleHeight, scaleGap)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 1 for request 112 is applied. A missing "data" extra leaves the list
        // unchanged, but the keyboard is still hidden.
        if (requestCode == 112 && resultCode == 1) {
            data?.getStringExtra("data")?.also {
                editDirectionAdapter!!.labelList[editIndex] = it
                editDirectionAdapter!!.notifyItemChanged(editIndex)
            }
            if (keyboardVisible) {
                AppHelpers.hidePageSoftInput(this)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aty_labelsetting)
        setStatusBarDarkIcon(this, true)
        setStatusBarColor(this, R.color.colorHead)

        head_title.text = "标签设置"
        // Each click object gets this activity and an index that tells the controls apart; the
        // toggle goes to a `DispatchingListener` with 15.
        head_back.setOnClickListener(LabelSettingOnClick(this, 0))

        ls_scale.setOnClickListener(LabelSettingActionClick(this, 0))
        ls_tg.setOnToggleChanged(DispatchingListener(15, this))
        ls_left.setOnClickListener(LabelSettingActionClick(this, 1))
        ls_center.setOnClickListener(LabelSettingOnClick(this, 1))
        ls_right.setOnClickListener(LabelSettingActionClick(this, 2))
        ls_sort.setOnClickListener(LabelSettingOnClick(this, 2))
        ls_save.setOnClickListener(LabelSettingActionClick(this, 3))

        // `use` closes the database once the definitions are read.
        directionList = LabelDefineDbHelper(context).writableDatabase.use { AppHelpers.labelDefines(it) }
        ls_directionEdit.setOnClickListener(LabelSettingOnClick(this, 3))
        ls_directionRv.layoutManager = SyLinearLayoutManager(context)
        directionAdapter = DefineItemAdapter(context, ImageLoader(), ImageLoader())
        ls_directionRv.adapter = directionAdapter
        // The list on this screen hides delete controls.
        directionAdapter!!.showDel = false
        // Shows the loaded definitions and rewrites the table with them, dropping any empty
        // entries.
        saveDirections()

        // The text direction is stored per account: 0 left, 1 center, anything else right
        val s = CommonUtils.ACCOUNTNAME(AppState.currentUser)
        // The key joins the account name with "-textdirection", so each account keeps its own
        // setting.
        val textDirection = context.getSharedPreferences("yunsung", Context.MODE_PRIVATE).getInt("$s-textdirection", defaultFlag)
        textAlignment = when (textDirection) {
            0 -> TextAlign.LEFT
            1 -> TextAlign.CENTER
            else -> TextAlign.RIGHT
        }
        // Exactly one of the three alignment buttons ends up selected.
        updateAlignment()

        if (AppPrefs.isBarTextShown(context, AppState.currentUser!!.account!!)) {
            ls_tg.toggleOn()
        } else {
            ls_tg.toggleOff()
        }
        ls_title.setText(AppPrefs.getHeadText(context, AppState.currentUser!!.account!!))
        ls_price.setText(AppPrefs.getPriceLabel(context, AppState.currentUser!!.account!!))
        // The stored scale must split on "X" into at least three integers. "40X30X2" gives width
        // 40, height 30, gap 2; fewer parts or non-numbers throw here.
        val scales = AppPrefs.getScale(context, AppState.currentUser!!.account!!).split("X")
        scaleWidth = scales[0].toInt()
        scaleHeight = scales[1].toInt()
        scaleGap = scales[2].toInt()
        showScale()

        // `printEnabled` keeps the stored bar-text flag, and the toggle is set again to match it.
        printEnabled = AppPrefs.isBarTextShown(context, AppState.currentUser!!.account!!)
        if (printEnabled) {
            ls_tg.toggleOn()
        } else {
            ls_tg.toggleOff()
        }
        // Cleared so the list holds only what the preference gives.
        printItems.clear()
        // Entries are "name^enabled" joined by "@"; custom names are kept only if still defined
        val labelSort = AppPrefs.getLabelSort(context, AppState.currentUser!!.account!!)
        // For example, "NAME^true@Foo^false" yields NAME as a built-in item, enabled. Foo is kept
        // as a custom, disabled item only if `directionList` still contains it. Each entry needs a
        // part after "^", and `toBoolean` is true only for "true" in any case.
        for (s2 in labelSort.split("@")) {
            val s3 = s2.split("^")
            when (s3[0]) {
                "CODE", "NAME", "FAB", "PRICE", "QRCODE", "BARCODE",
                "BRAND", "COLOR", "SIZE", "COLORSIZE", "SORT" ->
                    printItems.add(PrintItem(s3[0], s3[1].toBoolean(), false))
                else -> {
                    if (directionList!!.contains(s3[0])) {
                        printItems.add(PrintItem(s3[0], s3[1].toBoolean(), true))
                    }
                }
            }
        }
    }

    /**
     * Marks the button matching `textAlignment` as selected and clears the other two; call it
     * after changing `textAlignment`.
     */
    fun updateAlignment() {
        ls_left.isSelected = textAlignment == TextAlign.LEFT
        ls_center.isSelected = textAlignment == TextAlign.CENTER
        ls_right.isSelected = textAlignment == TextAlign.RIGHT
    }
}
