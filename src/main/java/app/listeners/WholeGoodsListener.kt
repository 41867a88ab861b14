/*
 * Handles the callbacks of FragmentYcWhole, its goods pickers and its expandable stock list. Picks
 * feed addGoodsToList. List edits change ColorSize quantities or remove rows in expandAdapter's
 * list, then call refreshTotals so the totals follow. Dialog answers post handler messages, or
 * reset paging and reload the search list.
 */
package app.listeners

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.adapter.GoodsAdapter
import cn.nornefen.yunsung.activity.adapter.GoodsImageAdapter3
import cn.nornefen.yunsung.activity.adapter.WholeStockExpandableAdapter
import cn.nornefen.yunsung.activity.yuncang.FragmentYcWhole
import cn.nornefen.yunsung.entity.ColorSize
import cn.nornefen.yunsung.entity.GoodsEntity
import app.callback.BaseFragment

class WholeGoodsListener(private val fragment: FragmentYcWhole) :
    BaseFragment.ActionCallback,
    GoodsImageAdapter3.OnGoodsSelectListener,
    WholeStockExpandableAdapter.OnChildActionListener,
    GoodsAdapter.OnItemClickListener {

    override fun onItemClick(position: Int) {
        // Closes the unused-goods popup before adding the goods chosen in it, with the arguments 1
        // and 34.
        fragment.unusedProvider!!.dismiss()
        fragment.addGoodsToList(
            fragment.unusedAdapter!!.list[position] as GoodsEntity,
            1, 34
        )
    }

    override fun select(entity: GoodsEntity) {
        fragment.handler.sendEmptyMessage(3)
        fragment.addGoodsToList(entity, 1, 34)
    }

    override fun onPositive() {
        fragment.handler.sendEmptyMessageDelayed(0, 300)
    }

    override fun onNegative() {
        fragment.requireView().findViewById<LinearLayout>(R.id.fragmentWhole_bottomView).visibility = View.GONE
        // The search bar comes back only while no number dialog is open. Paging then restarts at 1
        // before the search list reloads.
        if (!fragment.numDialogOpen) {
            fragment.requireView().findViewById<RelativeLayout>(R.id.fragmentWhole_search_View).visibility = View.VISIBLE
        }
        fragment.pageIndex = 1
        FragmentYcWhole.loadSearchList(fragment)
    }

    override fun onRefresh() {}

    override fun onAddClick(groupPosition: Int, childPosition: Int) {
        val item = AdapterUtils.getColorSizeItem(fragment.expandAdapter!!.list[groupPosition], childPosition, "mAdapterYc!!.list[groupP\u2026on].item!![childPosition]") as ColorSize
        // num must be non-null. For example, num 2 becomes 3 here, and onSubClick would take it
        // back to 2.
        item.num = item.num!! + 1
        fragment.refreshTotals()
    }

    override fun onSubClick(groupPosition: Int, childPosition: Int) {
        val item = AdapterUtils.getColorSizeItem(fragment.expandAdapter!!.list[groupPosition], childPosition, "mAdapterYc!!.list[groupP\u2026on].item!![childPosition]") as ColorSize
        item.num = item.num!! - 1
        fragment.refreshTotals()
    }

    override fun onDeleteClick(groupPosition: Int) {
        fragment.expandAdapter!!.list.removeAt(groupPosition)
        fragment.refreshTotals()
    }

    override fun onDiscountClick(groupPosition: Int, childPosition: Int) {
        // The child is removed before the size check, so a group whose only entry was just removed
        // has size 0 and is removed too.
        fragment.expandAdapter!!.list[groupPosition].item!!.removeAt(childPosition)
        // Drop the whole goods row once its last colour/size entry is gone
        if (fragment.expandAdapter!!.list[groupPosition].item!!.size <= 0) {
            fragment.expandAdapter!!.list.removeAt(groupPosition)
        }
        fragment.refreshTotals()
    }

    override fun onEditClick(groupPosition: Int, childPosition: Int) {
        // Edit and type clicks open the same number dialog for the tapped cell and differ only in
        // the last argument: 9 here and 8 in onTypeClick.
        FragmentYcWhole.showNumberDialog(fragment, groupPosition, childPosition, 9)
    }

    override fun onTypeClick(groupPosition: Int, childPosition: Int) {
        FragmentYcWhole.showNumberDialog(fragment, groupPosition, childPosition, 8)
    }
}
