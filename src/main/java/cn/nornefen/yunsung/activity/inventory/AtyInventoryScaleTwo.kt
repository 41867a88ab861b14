/*
 * Runs the base stock-count screen with its own wiring. bindListeners gives every button a
 * ScaleTwoClickHandler or ScaleTwoClickListener with a selector number, and gives the expandable
 * list an InventoryExpAdapter driven by ScaleTwoColorListener. The two query hooks hand out either
 * a ScaleTwo-specific callback or the shared one. The delegated properties and one-line functions
 * expose base-class state and actions under other names; reads and writes through them land on the
 * fields the base class uses, so no second copy exists. Scanned goods reach the base addGoodsItem
 * through uploadGoods, which picks the code to match by.
 */
package cn.nornefen.yunsung.activity.inventory

import android.content.IntentFilter
import android.os.Handler
import android.view.View
import app.callback.SearchActionListener
import app.inventory.listeners.InventoryScaleQueryCallback
import app.inventory.listeners.ScaleTwoClickHandler
import app.inventory.listeners.ScaleTwoClickListener
import app.inventory.listeners.ScaleTwoColorListener
import app.inventory.listeners.ScaleTwoListener
import app.inventory.listeners.ScaleTwoQueryCallback
import adapterlist.InventoryExpAdapter
import cn.nornefen.yunsung.entity.GoodsEntity
import kotlinx.android.synthetic.main.aty_inv_scale.*

/**
 * Company stock-count screen (saved company bills from AtyInventoryManager): AtyInventoryScale with
 * its own buttons, scope picker (AtyInventoryScaleSelectScaleTwo) and goods queries; the members
 * below are the names its listeners use for those of AtyInventoryScale.
 */
class AtyInventoryScaleTwo : AtyInventoryScale() {
    // Overrides the base handler, so messages the base class posts go to a SearchActionListener
    // built with selector 9.
    override val handler = Handler(SearchActionListener(this, 9))
    // Delegates to a property reference, so each get and set is forwarded to dataHelper on this
    // same object.
    var helper by this::dataHelper
    var titleView by this::totalText
    var numEdit by this::numEditText
    var stage by this::pageState
    // These are getters, not stored values, so each read returns the current moduleName or
    // codeKey.
    val broadcastString get() = moduleName
    val codeBroadcastString get() = codeKey

    companion object {
        /**
         * const needs a compile-time constant, so defaultFlag has to be one for this to compile.
         */
        const val defaultValue = defaultFlag

        /**
         * Adds the goods' colour/sizes with count position (scans: the citem code with count 1).
         */
        @JvmStatic
        fun addGoodsItem(activity: AtyInventoryScaleTwo, goods: GoodsEntity, flag: Int, position: Int, code: String?) {
            // The tag falls back from code to the goods' commcode and then to an empty string.
            // With code null and commcode "A12", uploadGoods ends up calling addGoodsItem with
            // "A12".
            activity.uploadGoods(goods, flag, position, code, code ?: goods.commcode ?: "")
        }

        @JvmStatic
        fun showNumDialog(activity: AtyInventoryScaleTwo, groupPosition: Int, childPosition: Int, flag: Int) =
            AtyInventoryScale.showNumDialog(activity, groupPosition, childPosition, flag)
    }

    // A view's action is picked by the pair of listener class and number, because both classes
    // reuse small numbers (3 appears in each). Changing either the class or the number reroutes
    // the click.
    override fun bindListeners() {
        head_back.setOnClickListener(ScaleTwoClickHandler(this, 1))
        head_more.setOnClickListener(ScaleTwoClickHandler(this, 3))
        itemNetWrong_retry.setOnClickListener(ScaleTwoClickListener(this, 2))
        inv_scale_st.setOnClickListener(ScaleTwoClickHandler(this, 4))
        inv_scale_scaleBt.setOnClickListener(ScaleTwoClickListener(this, 3))
        inv_scale_start.setOnClickListener(ScaleTwoClickHandler(this, 5))
        inv_scale_save.setOnClickListener(ScaleTwoClickListener(this, 4))
        inv_scale_clear.setOnClickListener(ScaleTwoClickHandler(this, 6))
        inv_scale_sure.setOnClickListener(ScaleTwoClickListener(this, 5))

        inv_scale_scanCode.setOnClickListener(ScaleTwoClickHandler(this, 7))
        inv_scale_scanBarCode.setOnClickListener(ScaleTwoClickListener(this, 0))
        inv_scale_code.setOnClickListener(ScaleTwoClickHandler(this, 2))
        inv_scale_barcode.setOnClickListener(ScaleTwoClickListener(this, 1))

        // Assigned to the adapter field before setAdapter, so the base class and the list work on
        // one instance.
        adapter = InventoryExpAdapter(this, ScaleTwoColorListener(this))
        inv_scale_exp.setAdapter(adapter)
        setSoftKeyBoardListener(ScaleTwoListener(this))
    }

    // The base class asks these hooks for a callback per query: goods lookups get the ScaleTwo
    // callback, code lookups the shared inventory one.
    override fun goodsQueryCallback(flag: Int, code: String) = ScaleTwoQueryCallback(flag, this, code)
    override fun codeQueryCallback(flag: Int, code: String) = InventoryScaleQueryCallback(flag, this, code)

    fun loadInventory() = loadInventoryDetail()
    fun searchGoods(flag: Int, code: String) = searchBarcode(flag, code)
    fun updateFilterLabel() = updateFilterSummary()
    fun refreshViews() = updateStateView()
    fun submitInventory(state: String) = saveInventory(state)

    /** addGoodsItem; a scan without a citem code (code null) matches by tag. */
    fun uploadGoods(goods: GoodsEntity, flag: Int, position: Int, code: String?, tag: String) =
        addGoodsItem(goods, flag, position, code ?: tag)

    fun registerBarCodeReceiver() {
        barCodeReceiver = AtyInventoryScaleTwoBarCodeReceiver(this)
        // The receiver is kept in barCodeReceiver so it can be unregistered later; the filter
        // action is the current moduleName.
        registerReceiver(barCodeReceiver, IntentFilter(broadcastString))
    }

    /**
     * The bottom bar (remark, save, submit) shows once counting has started.
     */
    fun updateStatusView() {
        // Only a stage equal to 0x22 hides the bar; every other value shows it.
        inv_scale_bottomView.visibility = if (stage == 0x22) View.GONE else View.VISIBLE
    }
}
