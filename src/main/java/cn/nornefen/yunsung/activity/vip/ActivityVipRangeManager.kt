/*
 * Shows a server-fetched list of member levels for one goods group, filtered by the search box
 * text. onCreate wires the header, search box, pull layout and adapter, then loads the first page
 * only if containsSplit finds "730" for the current user. reloadFirstPage resets counter before
 * loadVipRanges posts the request. The callback replaces or extends the adapter items and toggles
 * the empty, error and add views. onActivityResult reloads after accepted results from requests
 * 111 and 222.
 */
package cn.nornefen.yunsung.activity.vip

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.base.SearchActionListener
import cn.nornefen.yunsung.entity.GoodsGroup
import cn.nornefen.yunsung.entity.TempRange

import app.adapter.VipRangeAdapter
import app.request.GoodsUtils
import app.vip.listener.VipRangeClickListener4
import app.vip.listener.VipRangeManagerClickListener
import app.vip.listener.VipRangeManagerSearchWatcher
import app.vip.listener.VipRangeManagerStepCallback

import kotlinx.android.synthetic.main.activity_vr_manager.*

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams

import app.util.AppConfig
import app.util.ToastUtils

import unnamed.CommonUtils

class ActivityVipRangeManager : ActivityBase3() {

    companion object {
        /**
         * Value of counter that marks the first page: a successful load replaces the adapter items
         * when counter equals it and appends otherwise.
         */
        const val FIRST_PAGE: Int = 0
    }

    /**
     * Stays null unless the "730" check passes in onCreate; loadVipRanges dereferences it with !!,
     * so it must be set before any load.
     */
    var selectedGroup: GoodsGroup? = null
    var vipRangeAdapter: VipRangeAdapter? = null

    /**
     * isRefresh and isLoadMore only choose which indicator onFinished stops, while showDialog also
     * opens the loading dialog before the request.
     */
    fun loadVipRanges(isRefresh: Boolean, isLoadMore: Boolean, showDialog: Boolean) {
        if (showDialog) showLoadingDialog()
        // flagL is cleared on the first successful response, so the full-screen network error view
        // is only used until one load has worked.
        if (flagL)
            this@ActivityVipRangeManager.itemNetWrong_view.visibility = View.GONE

        val params = RequestParams(AppConfig.msettingRecordsUrl)
        GoodsUtils.addCompanyParam(AppConfig.currentUser, params, "com")
        // A group id of -1 is sent as an empty mgid; any other group is sent as the string
        // AdapterUtils builds from it.
        params.addBodyParameter("mgid", if (selectedGroup!!.id == -1) "" else AdapterUtils.getGroupIdString(selectedGroup))

        // The search box text is attached as the "key" parameter before the POST.
        CommonUtils.addTextParameterAndGetHttp(item_search_et, params, "key").post(params,
                object : Callback.CommonCallback<JSONObject> {
                    override fun onFinished() {
                        // Exactly one branch runs, in the order refresh, then load more, then the
                        // dialog.
                        if (isRefresh)
                            vr_pl.finishRefresh()
                        else if (isLoadMore)
                            vr_pl.finishLoadMore()
                        else if (showDialog)
                            dismissLoadingDialog()
                    }

                    override fun onSuccess(result: JSONObject) {
                        if (result.getBoolean("success")) {
                            flagL = false
                            var list = AppConfig.gson.fromJson(
                                    result.toString(), TempRange::class.java).data
                            // A missing data array becomes an empty list, so the empty view is
                            // shown instead of a crash.
                            if (list == null) list = arrayListOf()
                            // With counter 0 the new list replaces the old one; with counter 1 it
                            // is appended to what is shown.
                            if (counter == FIRST_PAGE)
                                vipRangeAdapter!!.items = list
                            else vipRangeAdapter!!.items.addAll(list)
                            vipRangeAdapter!!.notifyDataSetChanged()
                            this@ActivityVipRangeManager.item_emp_view.visibility = if (vipRangeAdapter!!.itemCount == 0) View.VISIBLE else View.GONE
                            // The add button is only updated while search text is present, and it
                            // appears when that search returns no rows.
                            if (!GoodsUtils.isTextEmpty(item_search_et))
                                item_search_add.visibility = if (vipRangeAdapter!!.itemCount == 0) View.VISIBLE else View.GONE
                        } else if (!result.getBoolean("success"))
                            // The server's msg is passed to handleLoginError whenever success is
                            // false.
                            handleLoginError(result.getString("msg"))
                    }

                    override fun onCancelled(ex: Callback.CancelledException) {}

                    // Before any successful load, errors show the error view with its retry
                    // button; after one, only a toast appears.
                    override fun onError(ex: Throwable, isOnCallback: Boolean) {
                        if (flagL)
                            this@ActivityVipRangeManager.itemNetWrong_view.visibility = View.VISIBLE
                        else ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
                    }

                })
    }

    fun reloadFirstPage(showDialog: Boolean) {
        counter = FIRST_PAGE
        loadVipRanges(false, false, showDialog)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vr_manager)
        setStatusBarDarkIcon(this, true)
        setStatusBarColor(this, R.color.colorHead)

        head_back.setOnClickListener(VipRangeManagerClickListener(this, 0))
        head_more.visibility = View.GONE
        head_moreImg2.run {
            setImageResource(R.drawable.ic_addflag)
            setOnClickListener(VipRangeClickListener4(this@ActivityVipRangeManager, 0))
        }
        head_title.setText("会员等级")
        itemNetWrong_retry.setOnClickListener(VipRangeManagerClickListener(this, 1))

        // 搜索
        item_search_sure.run {
            visibility = View.GONE
            setOnClickListener(VipRangeClickListener4(this@ActivityVipRangeManager, 1))
        }
        item_search_et.run {
            setOnEditorActionListener(SearchActionListener(20, this@ActivityVipRangeManager))
            addTextChangedListener(VipRangeManagerSearchWatcher(this@ActivityVipRangeManager))
        }
        item_search_add.setOnClickListener(VipRangeClickListener4(this, 2))

        // This listener replaces the one set earlier on the same retry button, so the button uses
        // mode 2.
        itemNetWrong_retry.setOnClickListener(VipRangeManagerClickListener(this, 2))
        vr_pl.run {
            setRefreshListener(VipRangeManagerStepCallback(this@ActivityVipRangeManager))
            // Load more is switched off, so the list is paged only through refreshes.
            setCanLoadMore(false)
        }
        vr_rv.run {
            layoutManager = LinearLayoutManager(this@ActivityVipRangeManager.context, LinearLayoutManager.VERTICAL, false)
            vipRangeAdapter = VipRangeAdapter(this@ActivityVipRangeManager.context).also { adapter = it }
        }
        // 组别
        vr_group.setOnClickListener(VipRangeClickListener4(this, 3))

        setupFloatButton()

        // The add icon appears only when containsSplit finds "728" for the current user.
        head_moreImg2.visibility = if (CommonUtils.containsSplit(AppConfig.currentUser, "728")) View.VISIBLE else View.GONE
        // 判断权限
        if (CommonUtils.containsSplit(AppConfig.currentUser, "730")) {
            selectedGroup = GoodsGroup()
            // Users who are not a company are fixed to the store's member group, and vr_group is
            // disabled for them. Company users keep a blank GoodsGroup and can choose a group.
            if (!AppConfig.currentUser!!.isCompany) {
                selectedGroup!!.id = AppConfig.storeSetting!!.membergroup
                selectedGroup!!.gname = AppConfig.storeSetting!!.membergname
            }
            vr_group.text = selectedGroup!!.gname
            vr_group.isEnabled = AppConfig.currentUser!!.isCompany

            reloadFirstPage(true)
        } else {
            // Without the permission, no request is made; search is hidden and the empty view
            // shows a no-permission message.
            item_search_view.visibility = View.GONE
            vr_group.isEnabled = false
            item_emp_tv.text = "没有查看权限"
            item_emp_view.visibility = View.VISIBLE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            111 -> {
                // Request 111 reloads only on result code 1. Request 222 (result 22) also needs data and
                // replaces the group from its "data" extra. Other requests never reload.
                if (resultCode != 1) return
            }
            222 -> {
                // ActivitySelectGroup's single pick answers with result code 22.
                if (resultCode != 22 || data == null) return
                // Replaces the group before the reload, so the next request sends the newly chosen
                // group's mgid.
                selectedGroup = data.getSerializableExtra("data") as GoodsGroup
                vr_group.text = selectedGroup!!.gname
            }
            else -> return
        }
        // Both accepted results reload page one without the loading dialog.
        reloadFirstPage(false)
    }
}
