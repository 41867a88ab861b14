/*
 * Edits an ordered list of label-definition strings read through a database helper, letting rows
 * be reordered by long-press drag and edited on another screen. The adapter's labelList is the one
 * list that loading, drag moves and edit results all change in place. clickedPosition names the
 * row whose edit result is expected under request code 112, so it must hold that row's index
 * before the result arrives. Saving is handed to a dispatcher on the header's right-hand button.
 */
package cn.nornefen.yunsung.activity.bluetooth

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3

import kotlinx.android.synthetic.main.aty_define.*

import app.labelprint.DefineClickListener
import app.labelprint.DefineEditListener
import app.labelprint.LabelDefineDbHelper

import ui.recycler.DefineItemAdapter

import unnamed.OnClickDispatcher

import graphics.ColorUtil

import org.xutils.db.table.AppHelpers

import java.util.Collections

class AtyDefine : ActivityBase3() {
    var adapter: DefineItemAdapter? = null
    /**
     * Starts at 0, so an edit result that arrives before any row index is recorded lands on the
     * first row.
     */
    var clickedPosition = INITIAL_VALUE
    /**
     * Attached to df_rv in onCreate before the adapter is set.
     */
    val touchHelper = ItemTouchHelper(ItemTouchCallback())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aty_define)
        setStatusBarColor(this, R.color.colorHead)
        setStatusBarDarkIcon(this, true)

        head_title.text = "自定义内容"
        head_back.setOnClickListener(DefineClickListener(this, 0))
        head_back.setImageResource(R.mipmap.closecircle)
        head_more.text = "保存"
        head_more.setTextColor(ColorUtil.getColor(R.color.selector_blue_light, this@AtyDefine))
        head_more.visibility = View.VISIBLE
        head_more.setOnClickListener(OnClickDispatcher(19, this))

        df_rv.layoutManager = LinearLayoutManager(this@AtyDefine, RecyclerView.VERTICAL, false)
        adapter = DefineItemAdapter(this@AtyDefine,DefineEditListener(this),DefineEditListener(this))

        item_add_add.setOnClickListener(DefineClickListener(this, 1))
        touchHelper.attachToRecyclerView(df_rv)
        df_rv.adapter = adapter

        val helper = LabelDefineDbHelper(this@AtyDefine)
        val db = helper.writableDatabase

        val list = AppHelpers.labelDefines(db)
        adapter!!.labelList = list
        adapter!!.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result with code 1 and a non-null "data" extra replaces the row's text. The row is
        // re-bound for any other result too, so a cancelled edit shows the stored text again.
        if (requestCode==112){
            if (resultCode==1){
                if (data?.getStringExtra("data") != null){
                    adapter!!.labelList[clickedPosition] =data.getStringExtra("data")!!
                }
            }
            adapter!!.notifyItemChanged(clickedPosition)
        }
    }

    /**
     * Finishes without calling super and replaces the default transition with the zoom and
     * slide-out animations.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.zoomin, R.anim.push_bottom_out)
    }

    private inner class ItemTouchCallback : ItemTouchHelper.Callback() {

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            val fromPosition = viewHolder.adapterPosition
            val toPosition = target.adapterPosition

            // Adjacent swaps shift the dragged item one step at a time, so the rows in between
            // move by one. For example, [a,b,c,d] dragged from 1 to 3 becomes [a,c,b,d] and then
            // [a,c,d,b], which matches the single notifyItemMoved.
            if (fromPosition < toPosition) {
                for (i in fromPosition until toPosition) {
                    Collections.swap(adapter!!.labelList, i, i + 1)
                }
            } else {
                for (i in fromPosition downTo toPosition + 1) {
                    Collections.swap(adapter!!.labelList, i, i - 1)
                }
            }

            adapter!!.notifyItemMoved(fromPosition, toPosition)
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

        }

        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            // Infix or binds looser than the chained calls, so the grid case is UP plus DOWN, LEFT
            // and RIGHT. With the LinearLayoutManager set in onCreate, only vertical drags are
            // allowed. Swipe flags of 0 mean onSwiped is never reached.
            val dragFlags: Int = if (recyclerView.layoutManager is GridLayoutManager) {
                ItemTouchHelper.UP or ItemTouchHelper.DOWN
                        .or(ItemTouchHelper.LEFT)
                        .or(ItemTouchHelper.RIGHT)
            } else {
                ItemTouchHelper.UP.or(ItemTouchHelper.DOWN)
            }
            val swipeFlags = 0
            return makeMovementFlags(dragFlags, swipeFlags)
        }

        override fun isLongPressDragEnabled(): Boolean {
            return true
        }

        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            // The held row is tinted light gray while it is dragged. On return to idle the whole
            // list is re-bound, so every row redraws from the reordered labelList.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE)
                viewHolder!!.itemView.setBackgroundColor(Color.LTGRAY)
            else
                adapter!!.notifyDataSetChanged()
            super.onSelectedChanged(viewHolder, actionState)
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            // Runs when the row is released after a drag and restores the row background.
            viewHolder.itemView.setBackgroundColor(ColorUtil.getColor(R.color.colorPrimary, this@AtyDefine))

        }

    }
    companion object {
        private const val INITIAL_VALUE = 0
    }


}
