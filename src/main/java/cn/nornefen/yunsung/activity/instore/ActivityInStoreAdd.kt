/*
 * Specialises ActivityReStoreAdd for in-store bills by pointing its URLs at the instock endpoints
 * and overriding totals, button enabling, listener wiring and activity results. The `by this::x`
 * properties are aliases: reading or writing, for example, goods reads or writes the base field
 * goodsList, so the handlers in app.instore.handlers and the base class share the same state.
 * recalculateTotals stores per-goods quantities and adapter totals, then ends in
 * updateButtonStates, so any change to quantities should go through it. The companion functions
 * are static entry points taking the activity, used for loading a bill, the camera permission path
 * and the quantity dialog.
 */
package cn.nornefen.yunsung.activity.instore

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import app.callback.SearchActionListener
import app.instore.handlers.DialogClickListener
import app.instore.handlers.GoodsLoadCallback
import app.instore.handlers.GroupClickListener
import app.instore.handlers.InStoreAddClickHandler
import app.instore.handlers.InStoreAddClickListener
import app.instore.handlers.InStoreAddDismissListener
import app.instore.handlers.InStoreAddListener
import app.instore.handlers.InStoreAddTask
import app.instore.handlers.InStoreSubmitCallback
import app.instore.handlers.StoreAddListener
import app.instore.handlers.SubmitButtonWatcher
import app.request.GoodsUtils
import app.util.AppState
import app.util.ToastUtils
import app.widget.CustomPopupWindow

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.adapter.InStoreAdapter
import cn.nornefen.yunsung.activity.adapter.SupplierAdapter
import cn.nornefen.yunsung.activity.qrcode.MyQrCodeActivity
import cn.nornefen.yunsung.entity.ColorSize
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.InStoreEntity
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.entity.SupplierEntity
import cn.nornefen.yunsung.entity.TempGoods
import cn.nornefen.yunsung.views.AnimatedExpandableListView
import cn.nornefen.yunsung.views.DinTextView

import com.google.zxing.integration.android.IntentIntegrator

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

import unnamed.CommonUtils

import java.util.Timer
import java.util.TimerTask

/**
 * In-store bill: ActivityReStoreAdd (new bill, or one loaded from instock/binfo, buttons by status)
 * on the instock urls, with the handlers of app.instore.handlers for clicks, dialogs and replies;
 * the members below are the names those handlers use.
 */
@SuppressLint("InflateParams")
class ActivityInStoreAdd : ActivityReStoreAdd() {

    /**
     * Custom getters read AppState again on every access instead of storing the URL once.
     */
    override val binfoUrl get() = AppState.instockBinfoUrl
    override val addUrl get() = AppState.instockAddUrl
    override val delUrl get() = AppState.instockDelUrl
    override val newTitle = "新增入库单"
    override val auditSplit = "748"
    /**
     * Messages sent to this Handler run SearchActionListener with code 4 on the thread that
     * created the activity.
     */
    override val handler = Handler(SearchActionListener(this, 4))

    /**
     * Each alias forwards get and set to the named base property through a property reference, so
     * both names always hold the same value.
     */
    var goods by this::goodsList
    var expandedGroup by this::selectedPosition
    var progressDialog by this::helper
    var colorSizeAdapter by this::listAdapter
    var priceDialog by this::saveDialog
    var priceEditText by this::saveEdit
    var priceSureView by this::saveView
    var numDialog by this::dialog
    var numEdit by this::inputEdit
    var sureButton by this::inputView

    /**
     * Public wrappers let outside handlers trigger the overridden totals, button and visibility
     * logic.
     */
    fun calcTotals() = recalculateTotals()
    fun updateButtons() = updateButtonStates()
    fun updateViewsByStatus(show: Boolean) = updateViewVisibility(show)

    /**
     * Quantity, price and cost are summed again over every colour-size of the shown goods.
     */
    override fun recalculateTotals() {
        // Totals start from zero on each call, so the sums always reflect the current quantities
        // rather than adding to old ones.
        var sumNum = 0
        var price = 0.0
        var cost = 0.0
        adapter!!.goodsList.forEach { group ->
            var num = 0
            // For example, goods with rp "12.5", curcost "8" and colour-sizes of quantity 2 and 3
            // give nums 5, price 62.5 and cost 40.
            val iterator = AdapterUtils.itemIterator(group)
            while (iterator.hasNext()) {
                val colorSize = iterator.next()
                val count = AdapterUtils.getCnumInt(colorSize)
                num += count
                // A null retail price or cost counts as "0", so that goods adds quantity but no
                // money.
                price += count * (group.rp ?: "0").toDouble()
                cost += count * (group.curcost ?: "0").toDouble()
            }
            // Each goods keeps its own quantity in nums, while sumNum collects the total across
            // all goods.
            group.nums = num
            sumNum += num
        }
        adapter!!.apply {
            totalNum = sumNum
            totalPrice = price
            totalCost = cost
            notifyDataSetChanged()
        }
        // Button states depend on totalNum, so they are recomputed only after the new totals are
        // stored.
        updateButtonStates()
    }

    /**
     * Save and submit need goods with a quantity and a store.
     */
    override fun updateButtonStates() {
        // All four save and submit buttons share one flag: it is false when the total quantity is
        // 0 or the store id is null or -1.
        val enable = adapter!!.totalNum != 0 && store.id != null && store.id != -1
        findViewById<TextView>(R.id.inStoreAdd_save).isEnabled = enable
        findViewById<TextView>(R.id.inStoreAdd_submit).isEnabled = enable
        findViewById<TextView>(R.id.inStoreAdd_save_save).isEnabled = enable
        findViewById<TextView>(R.id.inStoreAdd_save_submit).isEnabled = enable
    }

    override fun bindListeners() {
        // Clicks go to two dispatcher classes, each switching on its code. Delete appears twice
        // with InStoreAddClickListener code 5, so both delete buttons act the same.
        findViewById<AppCompatImageView>(R.id.head_back).setOnClickListener(InStoreAddClickListener(this, 0))
        findViewById<LinearLayout>(R.id.inStoreAdd_scan).setOnClickListener(InStoreAddClickListener(this, 1))
        findViewById<LinearLayout>(R.id.inStoreAdd_code).setOnClickListener(InStoreAddClickHandler(this, 0))
        findViewById<TextView>(R.id.inStoreAdd_save).setOnClickListener(InStoreAddClickListener(this, 2))
        findViewById<TextView>(R.id.inStoreAdd_submit).setOnClickListener(InStoreAddClickHandler(this, 1))
        findViewById<TextView>(R.id.inStoreAdd_save_save).setOnClickListener(InStoreAddClickListener(this, 4))
        findViewById<TextView>(R.id.inStoreAdd_save_submit).setOnClickListener(InStoreAddClickHandler(this, 3))
        findViewById<TextView>(R.id.inStoreAdd_save_delete).setOnClickListener(InStoreAddClickListener(this, 5))
        findViewById<TextView>(R.id.inStoreAdd_addView2_delete).setOnClickListener(InStoreAddClickListener(this, 5))
        findViewById<TextView>(R.id.inStoreAdd_check_return).setOnClickListener(InStoreAddClickListener(this, 6))
        findViewById<TextView>(R.id.inStoreAdd_check_check).setOnClickListener(InStoreAddClickListener(this, 7))
        findViewById<TextView>(R.id.inStoreAdd_unCheck).setOnClickListener(InStoreAddClickHandler(this, 6))
        findViewById<TextView>(R.id.itemNetWrong_retry).setOnClickListener(InStoreAddClickHandler(this, 5))
        findViewById<TextView>(R.id.inStoreAdd_print).setOnClickListener(InStoreAddClickHandler(this, 2))
        // The adapter is created here, and recalculateTotals, onActivityResult and showNumDialog
        // all dereference it with !!.
        adapter = InStoreAdapter(this, StoreAddListener(this))
        findViewById<AnimatedExpandableListView>(R.id.inStoreAdd_rv).apply {
            // Group taps go to GroupClickListener with code 0.
            setOnGroupClickListener(GroupClickListener(0, this@ActivityInStoreAdd))
            setAdapter(this@ActivityInStoreAdd.adapter)
        }

        setSoftKeyBoardListener(InStoreAddListener(this))
    }

    /** Scans (98) and picked goods (45) go through this screen's handlers; the store (434) as in ActivityReStoreAdd. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // A scanned code is posted as "key" to the commodity-scan URL with token and company,
            // and GoodsLoadCallback handles the reply; a null result does nothing.
            98 -> data?.getStringExtra("SCAN_RESULT")?.let {
                showLoadingDialog()
                val params = RequestParams(AppState.commodityScanUrl)
                CommonUtils.addTokenParameter(AppState.currentUser, params, "tkn")
                GoodsUtils.addCompanyParam(AppState.currentUser, params, "com")
                params.addBodyParameter("key", it)
                x.http().post(params, GoodsLoadCallback(this))
            }
            45 -> data?.getSerializableExtra("data")?.let {
                val g = it as GoodsEntity
                // Goods already on the bill, matched by id, are rejected with a toast instead of
                // being added twice.
                if (adapter!!.goodsList.any { goodsItem -> goodsItem.id == g.id }) {
                    ToastUtils.showToast(context, 2, context.getString(R.string.existGoods))
                } else {
                    // The retail price comes from pb for company type 2 and from pa otherwise, and
                    // the current cost starts at cost.
                    g.rp = if (AppState.currentUser!!.comType == 2) g.pb else g.pa
                    g.curcost = g.cost
                    // Colour-sizes without a quantity get "0", so every entry holds a number
                    // string before the totals are summed.
                    g.item?.forEach { colorSize -> if (colorSize.cnum == null) colorSize.cnum = "0" }
                    adapter!!.goodsList.add(g)
                    // The base field goodsList is pointed at the adapter's list, so both refer to
                    // the same collection.
                    goods = adapter!!.goodsList
                    calcTotals()
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {

        @JvmStatic
        fun requestInStoreInfo(activity: ActivityInStoreAdd) {
            // Does nothing while inStore is null, that is, when no existing bill is set.
            activity.inStore?.let { activity.loadInStore(it) }
        }

        @JvmStatic
        fun runCameraCheck(activity: ActivityInStoreAdd) {
            handlePermissionRequest(activity)
        }

        /**
         * mode 4 sets one quantity for every colour-size of the goods at group, mode 9 the one at
         * (group, child); DialogClickListener(source 0) applies it.
         */
        @JvmStatic
        fun showNumDialog(activity: ActivityInStoreAdd, group: Int, child: Int, mode: Int) {
            // The dialog is inflated and wired only once and then reused; later calls only reset
            // the text and the sure listener.
            if (activity.numDialog == null) {
                activity.numDialog = Dialog(activity.context)
                val view = LayoutInflater.from(activity.context).inflate(R.layout.dialog_num, null)
                activity.numDialog!!.setContentView(view)
                activity.numEdit = view.findViewById(R.id.dialog_num_et)
                activity.sureButton = view.findViewById(R.id.dialog_num_sure)
                view.findViewById<View>(R.id.dialog_num_cancel).setOnClickListener(InStoreAddClickHandler(activity, 7))
                activity.numDialog!!.setOnDismissListener(InStoreAddDismissListener(activity, 0))
                activity.numEdit!!.addTextChangedListener(SubmitButtonWatcher(activity))
            }
            // goodsList is indexed at group - 3, so group 3 is the first goods. Mode 4 starts with
            // an empty field, and any other mode shows that child's current cnum.
            val numText = if (mode == 4) "" else
                (activity.adapter!!.goodsList[group - 3].item!![child] as ColorSize).cnum ?: ""
            activity.numEdit!!.setText(numText)
            // The whole text is selected so that typing replaces the old quantity.
            activity.numEdit!!.selectAll()
            // A new sure listener is set on every call so it carries this call's mode, group and
            // child.
            activity.sureButton!!.setOnClickListener(DialogClickListener(activity, mode, group, child, 0))
            activity.numDialog!!.show()
            // A one-shot Timer runs InStoreAddTask code 4 on the UI thread 400 ms after the dialog
            // is shown, then cancels itself so its thread ends.
            val timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    activity.runOnUiThread(InStoreAddTask(activity, 4))
                    timer.cancel()
                }
            }, 400L)
        }
    }
}
