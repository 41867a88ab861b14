/*
 * Manages count bills: a paged, searchable list with swipe delete and a slide-down filter panel.
 * onCreate wires the buttons to the two click-listener classes by code, loads the panel's show and
 * hide animations, sets up the refresh and list, and picks the starting store. The boolean tag on
 * head_moreImg2 records whether the panel is open, and toggleHiddenView and onBackPressed both
 * read it. loadInventories sends the applied filters with an offset of counter × retryLimit.
 * Results from request 434 change only the pending store, while results from 111 and 112 reload
 * from the first page.
 */
package cn.nornefen.yunsung.activity.inventory

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import adapterlist.InventoryAdapter2
import app.inventory.listeners.InventoryManagerClickListener
import app.inventory.listeners.InventoryManagerClickListener2
import app.inventory.listeners.InventoryManagerItemListener
import app.inventory.listeners.InventoryScrollListener
import app.inventory.listeners.ManagerAnimationListener
import app.inventory.listeners.ManagerAnimationListener2
import app.inventory.listeners.ManagerTextWatcher
import app.inventory.listeners.RefreshListener
import app.util.AppState
import app.util.ToastUtils

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.base.ActivityCallbackRouter
import cn.nornefen.yunsung.activity.base.ClearFieldClickListener
import cn.nornefen.yunsung.activity.base.DatePickerHandler
import cn.nornefen.yunsung.activity.base.EditorActionHandler
import cn.nornefen.yunsung.entity.InventoryEntity
import cn.nornefen.yunsung.entity.StoreEntity

import com.yanzhenjie.recyclerview.SwipeRecyclerView

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

import java.util.Calendar
import java.util.Date

/**
 * Count bills (盘点单): list with key search, paging and swipe delete, and a filter panel of store,
 * statuses and create/submit/audit date ranges. The panel edits the pending values (selectedStore,
 * pendingStatuses, c/s/eTime*); "确定" applies them to the query values (defaultStore,
 * selectedStatuses, ctm/stm/atm*).
 */
class AtyInventoryManager : ActivityBase3() {

    var mAdapter: InventoryAdapter2? = null

    var selectedStore: StoreEntity? = null
    /**
     * The applied store; a null store, a null id or id -1 sends an empty "st", meaning no store
     * filter.
     */
    var defaultStore: StoreEntity? = null

    val saveStatus = "Save"
    val submitStatus = "Submit"
    val invalidStatus = "Invalid"
    /**
     * Unlike the other three status strings, this one is a var, yet it is compared the same way
     * when the panel marks the "valid" button.
     */
    var pendingStatus = "Valid"
    var pendingStatuses = ArrayList<String>()
    var selectedStatuses = ArrayList<String>()

    /**
     * Pending dates, shown in the panel as dateFormat strings; the c, s and e pairs cover create,
     * submit and audit.
     */
    var cTimeStart: String? = null
    var cTimeEnd: String? = null
    var sTimeStart: String? = null
    var sTimeEnd: String? = null
    var eTimeStart: String? = null
    var eTimeEnd: String? = null

    /**
     * Applied date bounds, sent through range as the ctm, stm and atm parameters.
     */
    var ctmStart: String? = null
    var ctmEnd: String? = null
    var stmStart: String? = null
    var stmEnd: String? = null
    var atmStart: String? = null
    var atmEnd: String? = null

    /**
     * Both animations are assigned in onCreate before any listener can start one.
     */
    lateinit var showAnimation: Animation
    lateinit var hideAnimation: Animation

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aty_inventory_manager)
        setStatusBarColor(this, R.color.colorHead)
        setStatusBarDarkIcon(this, true)

        findViewById<AppCompatImageView>(R.id.head_back).setOnClickListener(InventoryManagerClickListener(this, 0))
        findViewById<TextView>(R.id.invM_merge).setOnClickListener(InventoryManagerClickListener(this, 5))
        findViewById<AppCompatImageView>(R.id.head_new).setOnClickListener(InventoryManagerClickListener2(this, 7))
        findViewById<AppCompatImageView>(R.id.head_moreImg2).apply {
            // The tag must start as false, because toggleHiddenView and onBackPressed cast it
            // straight to Boolean.
            tag = false
            setOnClickListener(InventoryManagerClickListener2(this@AtyInventoryManager, 5))
        }
        findViewById<TextView>(R.id.itemNetWrong_retry).setOnClickListener(InventoryManagerClickListener(this, 7))

        findViewById<EditText>(R.id.item_search_et).apply {
            setOnEditorActionListener(EditorActionHandler(13, this@AtyInventoryManager))
            addTextChangedListener(ManagerTextWatcher(this@AtyInventoryManager))
        }

        findViewById<TextView>(R.id.invM_h_st).setOnClickListener(InventoryManagerClickListener(this, 8))
        findViewById<TextView>(R.id.invM_h_sts_save).setOnClickListener(InventoryManagerClickListener2(this, 8))
        findViewById<TextView>(R.id.invM_h_sts_submit).setOnClickListener(InventoryManagerClickListener2(this, 0))
        findViewById<TextView>(R.id.invM_h_sts_inValid).setOnClickListener(InventoryManagerClickListener2(this, 1))
        findViewById<TextView>(R.id.invM_h_sts_valid).setOnClickListener(InventoryManagerClickListener(this, 1))
        findViewById<TextView>(R.id.invM_h_cTimeStart).setOnClickListener(InventoryManagerClickListener(this, 2))
        findViewById<TextView>(R.id.invM_h_cTimeEnd).setOnClickListener(InventoryManagerClickListener2(this, 2))
        findViewById<TextView>(R.id.invM_h_sTimeStart).setOnClickListener(InventoryManagerClickListener(this, 3))
        findViewById<TextView>(R.id.invM_h_sTimeEnd).setOnClickListener(InventoryManagerClickListener2(this, 3))
        findViewById<TextView>(R.id.invM_h_eTimeStart).setOnClickListener(InventoryManagerClickListener(this, 4))
        findViewById<TextView>(R.id.invM_h_eTimeEnd).setOnClickListener(InventoryManagerClickListener2(this, 4))
        findViewById<TextView>(R.id.invM_h_cancel).setOnClickListener(InventoryManagerClickListener(this, 6))
        findViewById<TextView>(R.id.invM_h_sure).setOnClickListener(InventoryManagerClickListener2(this, 6))

        showAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_in_top_scaletrans)
        showAnimation.setAnimationListener(ManagerAnimationListener(this))
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_out_top_scaletrans)
        hideAnimation.setAnimationListener(ManagerAnimationListener2(this))
        // fillAfter keeps each animation's end state, so the panel stays visibly open or closed
        // after it finishes.
        showAnimation.fillAfter = true
        hideAnimation.fillAfter = true

        mAdapter = InventoryAdapter2(context, InventoryManagerItemListener(this))
        // The same RefreshListener instance handles pull-to-refresh and swipe-menu item clicks.
        val refreshListener = RefreshListener(this)
        findViewById<SwipeRefreshLayout>(R.id.invM_sl).setOnRefreshListener(refreshListener)
        findViewById<SwipeRecyclerView>(R.id.invM_rv).apply {
            layoutManager = LinearLayoutManager(context)
            // ActivityCallbackRouter with code 11 builds the swipe menus.
            setSwipeMenuCreator(ActivityCallbackRouter(this@AtyInventoryManager, 11))
            setOnItemMenuClickListener(refreshListener)
            addOnScrollListener(InventoryScrollListener(this@AtyInventoryManager))
            adapter = mAdapter
        }

        // Non-company users count only their own store; company users start on all stores.
        defaultStore = StoreEntity()
        if (!AppState.currentUser!!.isCompany) {
            AdapterUtils.setStoreIdFromUser(AppState.currentUser, defaultStore!!)
            AdapterUtils.setStoreNameFromUser(AppState.currentUser, defaultStore!!)
        }
        // Pending and applied store start as the same object, until a 434 result replaces
        // selectedStore.
        selectedStore = defaultStore
        // Only company users can open the store picker from the panel.
        findViewById<TextView>(R.id.invM_h_st).isEnabled = AppState.currentUser!!.isCompany
        updateFilterViews()

        counter = 0
        loadInventories(false, false, true)
    }

    fun toggleHiddenView() {
        val more = findViewById<AppCompatImageView>(R.id.head_moreImg2)
        // The tag is the panel's open state: flipping it and starting the matching animation keeps
        // the two in step.
        if (more.tag as Boolean) {
            more.tag = false
            findViewById<LinearLayout>(R.id.invM_hiddenView).startAnimation(hideAnimation)
        } else {
            more.tag = true
            findViewById<LinearLayout>(R.id.invM_hiddenView).startAnimation(showAnimation)
        }
    }

    override fun onBackPressed() {
        // Back closes an open filter panel first; only when it is closed does back leave the
        // screen.
        if (findViewById<AppCompatImageView>(R.id.head_moreImg2).tag as Boolean) {
            toggleHiddenView()
        } else {
            super.onBackPressed()
        }
    }

    fun updateFilterViews() {
        // Null values show as empty text, so cleared fields look blank in the panel.
        findViewById<TextView>(R.id.invM_h_st).text = selectedStore?.stname ?: ""
        findViewById<TextView>(R.id.invM_h_cTimeStart).text = cTimeStart ?: ""
        findViewById<TextView>(R.id.invM_h_cTimeEnd).text = cTimeEnd ?: ""
        findViewById<TextView>(R.id.invM_h_sTimeStart).text = sTimeStart ?: ""
        findViewById<TextView>(R.id.invM_h_sTimeEnd).text = sTimeEnd ?: ""
        findViewById<TextView>(R.id.invM_h_eTimeStart).text = eTimeStart ?: ""
        findViewById<TextView>(R.id.invM_h_eTimeEnd).text = eTimeEnd ?: ""
        findViewById<TextView>(R.id.invM_h_sts_save).isSelected = pendingStatuses.contains(saveStatus)
        findViewById<TextView>(R.id.invM_h_sts_submit).isSelected = pendingStatuses.contains(submitStatus)
        findViewById<TextView>(R.id.invM_h_sts_valid).isSelected = pendingStatuses.contains(pendingStatus)
        findViewById<TextView>(R.id.invM_h_sts_inValid).isSelected = pendingStatuses.contains(invalidStatus)
    }

    /**
     * Both bounds empty gives "", otherwise "start@end" with a missing side left blank; for
     * example, only a start value S gives "S@".
     */
    private fun range(start: String?, end: String?) =
        if (TextUtils.isEmpty(start) && TextUtils.isEmpty(end)) "" else "${start ?: ""}@${end ?: ""}"

    /**
     * Scheck/Records with the applied filters, page counter. isRefresh ends the pull refresh,
     * containsData shows the loading dialog; a page with fewer rows than retryLimit ends paging.
     */
    fun loadInventories(isRefresh: Boolean, isMore: Boolean, containsData: Boolean) {
        findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.GONE
        if (containsData) showLoadingDialog()
        val params = RequestParams(AppState.scheckRecordsUrl)
        params.addBodyParameter("com", "${AppState.currentUser!!.company}")
        val store = defaultStore
        params.addBodyParameter("st", if (store == null || store.id == null || store.id == -1) "" else "${store.id}")
        params.addBodyParameter("key", findViewById<EditText>(R.id.item_search_et).text.toString().trim())
        // A page is requested by offset and limit; for example, counter 2 with retryLimit 20 sends
        // off 40 and lmt 20.
        params.addBodyParameter("off", (counter * retryLimit).toString())
        params.addBodyParameter("lmt", retryLimit.toString())
        // Applied statuses are joined with commas, and an empty list sends "".
        params.addBodyParameter("sts", selectedStatuses.joinToString(","))
        params.addBodyParameter("ctm", range(ctmStart, ctmEnd))
        params.addBodyParameter("stm", range(stmStart, stmEnd))
        params.addBodyParameter("atm", range(atmStart, atmEnd))
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                if (result.getBoolean("success")) {
                    flagL = false
                    val page = ArrayList<InventoryEntity>()
                    val array = result.optJSONArray("data")
                    if (array != null) {
                        for (i in 0 until array.length()) {
                            // Each JSON object fills a fresh InventoryEntity through setJs, and a
                            // missing "data" array gives an empty page.
                            page.add(InventoryEntity().apply { setJs(array.getJSONObject(i)) })
                        }
                    }
                    // Only counter 0 clears the list; here isMore does not decide whether the page
                    // replaces or appends.
                    if (counter == 0) mAdapter!!.inventories.clear()
                    mAdapter!!.inventories.addAll(page)
                    // A page shorter than retryLimit sets footerState to 0, and a full page keeps
                    // it at 650.
                    mAdapter!!.footerState = if (page.size < retryLimit) 0 else 650
                    mAdapter!!.notifyDataSetChanged()
                    findViewById<RelativeLayout>(R.id.item_emp_view).visibility =
                        if (mAdapter!!.inventories.isEmpty()) View.VISIBLE else View.GONE
                } else {
                    handleLoginError(result.getString("msg"))
                }
            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                // A failed append lowers counter by one, never below 0, and footerState goes back
                // to 650.
                if (isMore && counter > 0) counter--
                if (flagL) {
                    findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.VISIBLE
                } else {
                    ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
                }
                mAdapter!!.footerState = 650
                mAdapter!!.notifyDataSetChanged()
            }

            override fun onCancelled(cex: Callback.CancelledException?) {
            }

            override fun onFinished() {
                // The pull-refresh spinner is stopped only for refresh calls, and the dialog is
                // dismissed only when this call showed it.
                if (isRefresh) findViewById<SwipeRefreshLayout>(R.id.invM_sl).isRefreshing = false
                if (containsData) dismissLoadingDialog()
            }
        })
    }

    /**
     * state 34..39: create start/end, submit start/end, audit start/end. The neutral button clears
     * the field.
     */
    fun showDatePicker(state: Int) {
        // States 34 to 39 choose the field; an unset field or any other state falls back to
        // today's date in dateFormat.
        val time = when (state) {
            34 -> cTimeStart
            35 -> cTimeEnd
            36 -> sTimeStart
            37 -> sTimeEnd
            38 -> eTimeStart
            39 -> eTimeEnd
            else -> null
        } ?: dateFormat.format(Date())
        val c = Calendar.getInstance()
        // Calendar.MONTH is zero-based, which is the form DatePickerDialog expects for its month
        // argument.
        c.time = dateFormat.parse(time) ?: Date()
        val dpd = DatePickerDialog(this, DatePickerHandler(state, 5, this),
            c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH))
        // The neutral "恢复默认" button runs ClearFieldClickListener with this state, next to the
        // usual set and cancel buttons.
        dpd.setButton(DialogInterface.BUTTON_NEUTRAL, "恢复默认", ClearFieldClickListener(state, 2, this))
        dpd.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only result code 2 with data is accepted; the new store goes into the pending
            // selection and the panel, not into the query.
            434 -> if (resultCode == 2 && data != null) {
                selectedStore = data.getSerializableExtra("data") as StoreEntity
                updateFilterViews()
            }
            // Returns from 111 or 112 reload from the first page, whatever their result code.
            111, 112 -> {
                counter = 0
                loadInventories(false, false, true)
            }
        }
    }
}
