/*
 * Lets the user pick a supplier from a list fetched from the server, with a search box that
 * filters locally where it can. onCreate wires the views and listeners and reads the addAll flag
 * and an optional preselected supplier from the intent, then calls loadSuppliers(false).
 * loadSuppliers posts a request and, on success, caches the parsed list in suppliers and pushes it
 * to the adapter. filterSuppliers narrows that cache into filteredSuppliers, or reloads when there
 * is nothing to filter or when the last load was a search. A result for request code 111 triggers
 * a fresh load.
 */
package cn.nornefen.yunsung.activity.base

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.SupplierAdapter
import cn.nornefen.yunsung.entity.SupplierEntity
import cn.nornefen.yunsung.entity.TempSupplier
import app.request.GoodsUtils
import kotlinx.android.synthetic.main.activity_select_group.*
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import app.util.AppState
import unnamed.CommonUtils
import unnamed.OnClickDispatcher

class ActivitySelectSupplier: ActivityBase3() {

    companion object {
        const val ZERO = 0
    }

    // 参数
    var suppliers: ArrayList<SupplierEntity>? = null

    /**
     * Read from the "data" extra and handed to the adapter after every load and filter, so the
     * selection mark survives both.
     */
    var selectedSupplier: SupplierEntity? = null
    var adapter: SupplierAdapter? = null
    /**
     * When true, a blank SupplierEntity is inserted at index 0 of each list loaded while the
     * search box is empty.
     */
    var addAll = false

    /**
     * Reused buffer that is cleared on every filter pass; the adapter points at it whenever the
     * search box has text.
     */
    val filteredSuppliers = ArrayList<SupplierEntity>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_group)
        setStatusBarDarkIcon(this, true)
        setStatusBarColor(this, R.color.colorWhite)
        // 标题
        select_group_title.text = context.getString(R.string.selectSupplier)
        // 关闭按钮
        sp_close.setOnClickListener(SupplierClickListener(this, ZERO))
        // 搜索按钮
        item_search_sure.isEnabled = true
        // 设置搜索栏点击监听
        item_search_et.setOnEditorActionListener(SearchActionListener(7, this))
        // 设置搜索栏内容监听
        item_search_et.addTextChangedListener(SelectSupplierSearchWatcher(this))
        // 点击搜索
        item_search_sure.setOnClickListener(SupplierClickListener(this, 1))
        // 空界面显示内容
        select_group_empTv.text = "还没有供货商哦~"
        item_emp_tv.text = "没有搜索到供货商~"
        // 获取参数
        addAll = intent.getBooleanExtra("addAll", addAll)
        // 是否传入选中属性
        selectedSupplier = intent.getSerializableExtra("data") as SupplierEntity?
        // 点击重试
        itemNetWrong_retry.setOnClickListener(OnClickDispatcher(13, this))
        // 新增按钮
        select_group_add.setOnClickListener(SupplierClickListener(this, 2))
        // 设置列表
        select_group_rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        adapter = SupplierAdapter(context, SelectSupplierListener(this))
        select_group_rv.adapter = adapter
        // 加载供货商
        loadSuppliers(false)
    }

    @Suppress("DEPRECATION")
    fun loadSuppliers(search: Boolean) {
        // The dialog is dismissed in onFinished, so it closes after both success and error.
        showLoadingDialog() //载入显示loading界面
        itemNetWrong_view.visibility = View.GONE //界面网络错误界面隐藏
        val params = RequestParams(AppState.supplierRecordsUrl)
        CommonUtils.addTokenParameter(AppState.currentUser, params, "tkn")
        GoodsUtils.addCompanyParam(AppState.currentUser, params, "com")
        // storeSetting must already be set, or the !! throws before any request is sent.
        params.addBodyParameter("msgid", AppState.storeSetting!!.comgroup.toString())
        CommonUtils.addTextParameterAndGetHttp(item_search_et, params, "key").post(params, object: Callback.CommonCallback<JSONObject> {
            override fun onCancelled(arg0: Callback.CancelledException?) {}
            override fun onError(arg0: Throwable?, arg1: Boolean) {
                AppState.gson
                // An error only shows the network-error view; its retry button was wired in
                // onCreate.
                itemNetWrong_view.visibility = View.VISIBLE
            }

            override fun onFinished() { dismissLoadingDialog() }
            override fun onSuccess(obj: JSONObject?) {
                // A null response body throws here; a response whose "success" is false passes its
                // "msg" to handleLoginError and leaves the list untouched.
                if (obj!!.getBoolean("success")) {
                    // Cleared after a load without search text, so filterSuppliers can restore this
                    // list when the search box is emptied instead of fetching again.
                    flagL = item_search_et.text.toString().isNotEmpty()
                    // The whole response is parsed as TempSupplier and its data replaces the
                    // cache; a null data would make the !! below throw.
                    suppliers = AppState.gson.fromJson(obj.toString(), TempSupplier::class.java).data
                    // 判断是否全部添加
                    if (addAll && item_search_et.text.toString().isEmpty()) {
                        suppliers!!.add(ZERO, SupplierEntity())
                    }
                    adapter!!.suppliers = suppliers!!
                    adapter!!.selected = selectedSupplier
                    adapter!!.notifyDataSetChanged()
                    // select_group_emp is the "no suppliers" view, shown only when the adapter has
                    // no rows.
                    select_group_emp.visibility = if (adapter!!.itemCount == 0) View.VISIBLE else View.GONE
                    // For a load started by filterSuppliers, the fresh list is filtered again
                    // right away, so the adapter ends up showing only the matches.
                    if (search) { filterSuppliers() }
                } else { handleLoginError(obj.getString("msg")) }
            }
        })
    }

    /**
     * When the cache is null it starts an async load and still points the adapter at
     * filteredSuppliers; the load's success then calls back here with real data.
     */
    fun filterSuppliers() { //根据查询内容过滤集合，刷新界面
        if (item_search_et.text.toString().length != 0) { //查询框内容不为空
            if (suppliers == null) { loadSuppliers(true)
            } else {
                filteredSuppliers.clear()
                suppliers!!.forEach {
                    // Entries with id -1 match only when the name equals the search text exactly;
                    // all others match on a substring of name, contact or contactat.
                    if (it.id != null && it.id == -1) {
                        if (it.supname == item_search_et.text.toString()) {
                            filteredSuppliers.add(it)
                        }
                    } else {
                        // For these entries supname must be non-null, and contact and contactat
                        // are read only if the earlier checks fail; a null among the ones read
                        // throws.
                        if (it.supname!!.contains(item_search_et.text.toString())
                                || it.contact!!.contains(item_search_et.text.toString())
                                || it.contactat!!.contains(item_search_et.text.toString())) {
                            filteredSuppliers.add(it)
                        }
                    }
                }
            }
            adapter!!.suppliers = filteredSuppliers
        } else {
            // With the box emptied, a cache loaded from a search is refetched; otherwise the
            // cached full list is restored, which needs a prior successful load.
            if (flagL) { loadSuppliers(true)
            } else { adapter!!.suppliers = suppliers!! }
        }

        adapter!!.selected = selectedSupplier
        adapter!!.notifyDataSetChanged()
        // Only one empty view shows at a time: item_emp_view for no search matches,
        // select_group_emp for no suppliers at all.
        if (item_search_et.text.toString().isNotEmpty()) { //查询框中有内容
            item_emp_view.visibility = if (adapter!!.itemCount == 0) View.VISIBLE else View.GONE
            select_group_emp.visibility = View.GONE
        } else { //查询框中无内容
            item_emp_view.visibility = View.GONE
            select_group_emp.visibility = if (adapter!!.itemCount == 0) View.VISIBLE else View.GONE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any return with code 111 reloads the full list, whatever the resultCode.
        if (requestCode == 111) {
            loadSuppliers(false)
        }
    }

    override fun onBackPressed() {
        // The exit animation is set right after finish; super.onBackPressed is not called.
        finish()
        overridePendingTransition(R.anim.zoomin, R.anim.push_bottom_out)
    }

}
