/*
 * Shows every sort of one goods group in three sections and lets the user search them. loadGroups
 * posts the company, the group id and the search text as "key". SortLoadCallback builds the
 * sections into groupList and fills the adapter. filterGroups narrows groupList locally by the
 * text in the search box. A refresh from ssa_sl and the first load in onCreate both use
 * loadGroups, and they differ only in which progress indicator is shown and later stopped.
 */
package cn.nornefen.yunsung.activity.base

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.SortGroupAdapter
import cn.nornefen.yunsung.entity.GoodsGroup
import cn.nornefen.yunsung.entity.SortEntity
import cn.nornefen.yunsung.entity.SortEntityMap

import kotlinx.android.synthetic.main.activity_select_sortall.*

import org.xutils.http.RequestParams

import app.callback.DispatchingListener
import app.request.GoodsUtils
import app.util.AppState
import unnamed.ClickListener
import unnamed.CommonUtils

class ActivitySelectSortAll : ActivityBase3() {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Required extra: a missing "group" makes the non-null cast throw.
     */
    var goodsGroup: GoodsGroup? = null
    /**
     * Filled only by SortLoadCallback; filterGroups reads it but never changes it.
     */
    var groupList: ArrayList<SortEntityMap>? = null
    var adapter: SortGroupAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_sortall)
        setStatusBarDarkIcon(this@ActivitySelectSortAll, true)
        setStatusBarColor(this@ActivitySelectSortAll, R.color.colorTrans)
        goodsGroup = intent.getSerializableExtra("group") as GoodsGroup
        ssa_close.setOnClickListener(SelectSortAllClickListener(this@ActivitySelectSortAll, DEFAULT_INDEX))
        item_search_et.hint = "搜索种类关键字"
        item_search_sure.isEnabled = true
        itemNetWrong_retry.setOnClickListener(ClickListener(12, this@ActivitySelectSortAll))
        item_search_sure.setOnClickListener(SelectSortAllClickListener(this@ActivitySelectSortAll, 1))
        item_search_et.setOnEditorActionListener(EditorActionHandler(6, this@ActivitySelectSortAll))
        item_search_et.addTextChangedListener(SortAllSearchWatcher(this@ActivitySelectSortAll))
        ssa_rv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        ssa_sl.setOnRefreshListener(DispatchingListener(5, this@ActivitySelectSortAll))
        adapter = SortGroupAdapter(context, SortSelectResultListener(this@ActivitySelectSortAll))
        ssa_rv.adapter = adapter
        loadGroups(false)
    }

    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.zoomin, R.anim.push_bottom_out)
    }

    fun filterGroups() {
        // Until the first success groupList is null, so filtering is skipped.
        if (isFirstLoad) return
        // An empty search restores the full groupList and the plain empty text.
        if (GoodsUtils.isTextEmpty(item_search_et)) {
            item_emp_tv.text = "还没有种类哦~"
            adapter!!.list = groupList!!
            adapter!!.notifyDataSetChanged()
            item_emp_view.visibility = if (adapter!!.itemCount == 0) View.VISIBLE else View.GONE
        } else {
            val list = ArrayList<SortEntityMap>()
            val sort = item_search_et.text.toString()

            // Sections with no matching name are dropped. Example: Top [A, AB] and Sec [B],
            // searched with "A", leave one section holding A and AB.
            groupList!!.forEach {
                val newList = ArrayList<SortEntity>()
                it.sortList!!.forEach {
                    if (it.sortname!!.contains(sort)) {
                        newList.add(it)
                    }
                }
                // Matches go into new SortEntityMap objects, so groupList keeps the unfiltered
                // data for the next search.
                if (newList.size > 0) list.add(SortEntityMap(it.groupName, newList))
            }

            adapter!!.list = list
            adapter!!.notifyDataSetChanged()
            item_emp_tv.text = "没有搜索到数据"
            // The empty view follows the filtered count, as it does for an empty search.
            item_emp_view.visibility = if (adapter!!.itemCount == 0) View.VISIBLE else View.GONE
        }
    }

    fun loadGroups(isRefresh: Boolean) {
        // A pull-to-refresh relies on the swipe indicator instead of the dialog; SortLoadCallback
        // gets isRefresh so it stops the matching one.
        if (!isRefresh) showLoadingDialog()
        if (isFirstLoad) {
            itemNetWrong_view.visibility = View.GONE
        }
        val params = RequestParams(AppState.sortSortAllUrl)
        GoodsUtils.addCompanyParam(AppState.currentUser, params, "com")
        params.addBodyParameter("cgid", goodsGroup!!.id.toString())
        // The request is sent through the object returned by this call, with SortLoadCallback
        // handling the result.
        CommonUtils.addTextParameterAndGetHttp(item_search_et, params, "key")
            .post(params, SortLoadCallback(isRefresh, this@ActivitySelectSortAll))
    }

}
