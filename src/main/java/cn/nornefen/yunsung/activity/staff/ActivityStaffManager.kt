/*
 * Shows a paged staff list for the current user, filtered by store, status and search text.
 * onCreate wires the header, search box, filter views and swipe-menu list, then calls
 * showStaffList. showStaffList checks the permission and sets up the store before reloadFirstPage
 * starts loading. loadVips posts the filters together with the shared counter and retryLimit
 * values, then fills the adapter. onActivityResult reloads from page zero after returns that can
 * change the list.
 */
package cn.nornefen.yunsung.activity.staff

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import app.callback.DispatchingListener
import app.callback.MessageHandler

import app.clickhandler.ActivityRefreshListener
import app.clickhandler.StaffManagerClickListener
import app.clickhandler.StaffManagerClickListener2

import app.request.GoodsUtils.addCompanyParam

import app.util.AppState
import app.util.ToastUtils

import app.widget.CustomPopupWindow

import unnamed.addTextParameter
import unnamed.containsSplit

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.StaffAdapter
import cn.nornefen.yunsung.activity.adapter.AdapterUtils.getStoreIdString
import cn.nornefen.yunsung.activity.adapter.AdapterUtils.setStoreId
import cn.nornefen.yunsung.activity.adapter.AdapterUtils.setStoreName
import cn.nornefen.yunsung.activity.adapter.AdapterUtils.setStoreNameFromUser
import cn.nornefen.yunsung.activity.base.ActivityCallbackRouter
import cn.nornefen.yunsung.activity.base.SearchActionListener
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.entity.TempVip

import kotlinx.android.synthetic.main.activity_vr_manager.*

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

/**
 * Each listener gets this activity plus an integer that picks which action it runs.
 */
@SuppressLint("inflateParams")
class ActivityStaffManager : ActivityBase3() {

    companion object {
        const val DEFAULT_TYPE = 0
    }

    /**
     * Sent unchanged as the "sts" filter on every list request.
     */
    var status = ""
    val handler = Handler(MessageHandler(16, this))
    /**
     * Set up by showStaffList or by the store-picker result. loadVips dereferences it with !!, so
     * it must be set before any load.
     */
    var store: StoreEntity? = null
    var staffAdapter: StaffAdapter? = null
    var filterPicker: CustomPopupWindow? = null
    var staffGroupPicker: CustomPopupWindow? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vr_manager)
        setStatusBarColor(this, R.color.colorHead)
        setStatusBarDarkIcon(this, true)
        head_title.text = "员工管理"
        head_back.setOnClickListener(StaffManagerClickListener(this, DEFAULT_TYPE))
        head_moreImg2.setOnClickListener(StaffManagerClickListener2(this, DEFAULT_TYPE))
        head_moreImg2.visibility = View.GONE
        item_search_sure.isEnabled = true
        item_search_sure.setOnClickListener(StaffManagerClickListener(this, 1))
        item_search_et.setOnEditorActionListener (SearchActionListener(15, this))
        vr_group.setOnClickListener(StaffManagerClickListener(this, 2))
        vr_sts.setOnClickListener(StaffManagerClickListener2(this, 1))
        vr_pl.setRefreshListener(ActivityRefreshListener(this))
        vr_rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        vr_rv.setSwipeMenuCreator(ActivityCallbackRouter(this, 17))
        vr_rv.setOnItemMenuClickListener(DispatchingListener(16, this))
        staffAdapter = StaffAdapter(this)
        vr_rv.adapter = staffAdapter
        setupFloatButton()
        showStaffList()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Code 3344 re-runs the permission check and the setup. Code 434 takes a picked store.
        // Codes 111 and 112 reload only when resultCode is 1. Any other code, a missing intent or
        // missing "data" returns without reloading.
        when (requestCode) {
            3344 -> {
                showStaffList()
                return
            }
            434 -> {
                // run's block ends in an assignment, so it yields Unit. The elvis return therefore
                // only fires when the intent is null.
                intent?.run {
                    if (getSerializableExtra("data") == null)
                        return
                    store = getSerializableExtra("data") as StoreEntity
                    vr_group.text = store!!.stname
                } ?: return
            }
            111 -> if (resultCode != 1) return
            112 -> if (resultCode != 1) return
            else -> return
        }
        reloadFirstPage()
    }

    /**
     * Replaces store with a fresh StoreEntity on every call, which drops any store chosen earlier.
     * Non-company users get the id and name copied from their own account.
     */
    fun showStaffList() {
        // Permission test on the current user. On failure the list, header row and search bar are
        // hidden and the empty view shows the no-permission text.
        if (containsSplit(AppState.currentUser, "688")) {
            vr_pl.visibility = View.VISIBLE
            store = StoreEntity()
            val user = AppState.currentUser!!
            if (!user.isCompany) {
                setStoreId(user, store!!)
                setStoreNameFromUser(user, store!!)
            }
            setStoreName(store, vr_group)
            item_emp_view.visibility = View.GONE
            item_emp_tv.text = "还没有员工信息哦~"
            reloadFirstPage()
        } else {
            vr_pl.visibility = View.GONE
            vr_headView2.visibility = View.GONE
            item_search_view.visibility = View.GONE
            item_emp_view.visibility = View.VISIBLE
            item_emp_tv.text = context.getString(R.string.noPermission)
        }
    }

    /**
     * Both flags false means a full reload behind a modal loading dialog. Otherwise the pull
     * layout's own indicator is used. onFinished closes whichever one was opened.
     */
    fun loadVips(isRefresh: Boolean, isLoadMore: Boolean) {
        if (!isRefresh && !isLoadMore)
            showLoadingDialog()
        if (isFirstLoad)
            itemNetWrong_view.visibility = View.GONE
        val params = RequestParams(AppState.userUListUrl)
        addCompanyParam(AppState.currentUser, params, "com")
        val tempId = store!!.id
        // A store id of -1 sends an empty "st", so no store filter is applied. A null or any other
        // id sends the store's id string.
        params.addBodyParameter("st", if(tempId == null || tempId != -1) getStoreIdString(store) else "")
        params.addBodyParameter("sts", status)
        addTextParameter(item_search_et, params, "key")
        params.addBodyParameter("lmt", retryLimit.toString())
        // The offset is the page counter times 20. For example, counter 2 sends off=40.
        params.addBodyParameter("off", (counter * 20).toString())
        x.http().post(params, object: Callback.CommonCallback<JSONObject> {
            override fun onCancelled(cex: Callback.CancelledException?) {}

            // Before the first success, a failure shows the full-screen error view. After that, a
            // failure only shows a toast.
            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                if (isFirstLoad)
                    itemNetWrong_view.visibility = View.VISIBLE
                else
                    ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
            }

            override fun onSuccess(result: JSONObject?) {
                if (result?.getBoolean("success") == true) {
                    isFirstLoad = false
                    val ti = AppState.gson.fromJson(result.getString("data"), TempVip::class.java) as TempVip
                    // Page zero replaces the adapter's list, and later pages append to it.
                    if (counter == 0)
                        staffAdapter!!.items = ti.list!!
                    else
                        staffAdapter!!.items.addAll(ti.list!!)
                    staffAdapter!!.notifyDataSetChanged()
                } else
                    handleLoginError(result!!.getString("msg"))
            }

            override fun onFinished() {
                when {
                    isRefresh -> vr_pl.finishRefresh()
                    isLoadMore -> vr_pl.finishLoadMore()
                    else -> dismissLoadingDialog()
                }
            }
        })
    }

    fun reloadFirstPage() {
        counter = 0
        loadVips(isRefresh = false, isLoadMore = false)
    }
}
