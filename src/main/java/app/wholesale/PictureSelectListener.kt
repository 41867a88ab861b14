/*
 * Handles input events for ActivityWholePictureSelect: choosing a goods group, changing
 * quantities, paging and keyboard visibility. Selecting a group fills a bottom popup list with
 * that group's entries through a fresh GoodsSelectAdapter, and that adapter's actions come back to
 * a new instance of this class. All the state it touches lives on the activity: adapter,
 * goodsAdapter, popupWindow, recyclerView, sureButton and page. Quantities are kept as strings on
 * each entry.
 */
package app.wholesale

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter2.GoodsSelectAdapter
import app.refresh.ItemClickListener
import app.util.WindowUtil
import app.widget.CustomPopupWindow
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.base.IndexCallback
import cn.nornefen.yunsung.activity.base.WindowAlphaResetListener
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWholePictureSelect

class PictureSelectListener(
        private val activity: ActivityWholePictureSelect
) : ActivityBase3.SoftKeyBoardListener, IndexCallback,
        ItemClickListener,
        GoodsSelectAdapter.GoodsActionCallback {

    override fun setPosition(position: Int) {
        // position indexes groupKeys, and the key selects that group's list in groupedItems. The
        // first entry is shown as the header, so an empty group throws.
        val entityList = activity.adapter!!.groupedItems!![activity.adapter!!.groupKeys[position]]!!
        val goodsEntity = entityList[0]
        // The popup and its views are built once and reused. Later calls only swap the adapter and
        // its data.
        if (activity.popupWindow == null) {
            val inflate =
                LayoutInflater.from(activity.getContext()).inflate(R.layout.pop_rv_bt, null)
            inflate.findViewById<View>(R.id.pop_rv_cancel)
                .setOnClickListener(PictureSelectClickListener(activity, 5))
            activity.sureButton = inflate.findViewById<View>(R.id.pop_rv_sure)
            activity.recyclerView = inflate.findViewById(R.id.pop_rv_rv)
            // The list height is half the shorter screen side, so a 1080 by 2340 pixel screen
            // gives 540.
            var min =
                if (activity.getDisplayMetrics().widthPixels > activity.getDisplayMetrics().heightPixels) activity.getDisplayMetrics().heightPixels else activity.getDisplayMetrics().widthPixels
            min /= 2
            val lp = LinearLayout.LayoutParams(activity.getDisplayMetrics().widthPixels, min)
            activity.recyclerView!!.layoutParams = lp
            activity.recyclerView!!.layoutManager =
                LinearLayoutManager(activity.getContext(), LinearLayoutManager.VERTICAL, false)
            activity.popupWindow = CustomPopupWindow(activity.getContext(), inflate)
            activity.popupWindow!!.setOnDismissListener(WindowAlphaResetListener(activity, 29))
        }
        // A new adapter is created on every selection, so the confirm listener is reattached after
        // it.
        activity.goodsAdapter = GoodsSelectAdapter(
            activity,PictureSelectListener(
                activity
            )
        )
        activity.recyclerView!!.adapter = activity.goodsAdapter
        activity.sureButton!!.setOnClickListener(PictureSelectClickListener(activity, 6))
        activity.goodsAdapter!!.headerGoods = goodsEntity
        activity.goodsAdapter!!.goodsList = entityList
        activity.goodsAdapter!!.notifyDataSetChanged()
        // The window is dimmed to half opacity before the popup opens at the bottom of the main
        // layout.
        WindowUtil.setWindowAlpha(activity, 0.5f)
        activity.popupWindow!!.showAtLocation(
            activity.findViewById<LinearLayout>(cn.nornefen.yunsung.R.id.main),
            Gravity.BOTTOM,
            0,
            0
        )
    }

    override fun onItemClick() {

    }

    override fun onNumEdit() {

    }

    override fun onSubtract(position: Int) {
        // num must hold a decimal integer string. It is parsed, changed by one and stored back as
        // text, and then the whole list is redrawn.
        val parseInt = Integer.parseInt(activity.goodsAdapter!!.goodsList[position].num!!) - 1
        activity.goodsAdapter!!.goodsList[position].num = parseInt.toString()
        activity.goodsAdapter!!.notifyDataSetChanged()
    }

    override fun onAdd(position: Int) {
        // Same steps as onSubtract, adding one instead.
        val parseInt = Integer.parseInt(activity.goodsAdapter!!.goodsList[position].num!!) + 1
        activity.goodsAdapter!!.goodsList[position].num = parseInt.toString()
        activity.goodsAdapter!!.notifyDataSetChanged()
    }

    /**
     * Refresh restarts from the first page, 0. Load more advances the page before loading.
     */
    override fun onRefresh() {
        activity.page = 0
        activity.loadGoods(true, false, false)
    }

    override fun onLoadMore() {
        activity.page++
        activity.loadGoods(false, true, false)
    }

    /**
     * Hiding the keyboard posts WholePictureRunnable action 1 to the UI thread. Showing it posts
     * PictureSelectUiTask action 1, which hides the select_goods_sure button.
     */
    override fun onKeyboardHide() {
        activity.runOnUiThread(
            WholePictureRunnable(
                activity,
                1
            )
        )
    }

    override fun onKeyboardShow() {
        activity.runOnUiThread(
            PictureSelectUiTask(
                activity,
                1
            )
        )
    }


}
