/*
 * Shows a list of sorts of one level, chosen by the "t" extra, and lets the user filter it by name
 * and pick one. Every onResume calls loadSortList, which posts the level, token, company, group
 * and optional parent to the server. On success the parsed list is kept in sortList, optionally
 * gets a leading "all" entry, and is handed to the adapter together with the preselected sort.
 * Typing calls filterSorts through SortSearchWatcher, which rebuilds the adapter items from
 * sortList without another request.
 */
package cn.nornefen.yunsung.activity.base

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.GroupSelectAdapter
import cn.nornefen.yunsung.entity.SortEntity
import cn.nornefen.yunsung.entity.TempSort

import kotlinx.android.synthetic.main.activity_select_group.*

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

import app.request.GoodsUtils
import app.util.AppState
import unnamed.ClickListener
import unnamed.CommonUtils

class ActivitySelectSort : ActivityBase3() {

    companion object {
        /**
         * Index given to SortClickListener for the add button; the retry button is given 1.
         */
        const val DEFAULT_INDEX = 0
    }

    /**
     * Full list from the latest successful load, including the "all" entry when enabled; null
     * until then, which is what filterSorts checks.
     */
    var sortList: ArrayList<SortEntity>? = null
    var adapter: GroupSelectAdapter? = null
    /**
     * Sent as "t" and also picks the empty text and title. onCreate overwrites the initial value
     * with the extra, or "" if it is absent.
     */
    var sortType = "TopSort"
    /**
     * Handed to the adapter as its selection after every load and every filter.
     */
    var selectedSort: SortEntity? = null
    /**
     * Parent sort: when null the title is the generic one, "cgid" comes from the store setting and
     * no "up" is sent.
     */
    var topSort: SortEntity? = null
    var showAllOption = false
    /** Search filters the loaded list locally; sort/records takes no search key, so this stays false. */
    var isRemoteSearch = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_group)
        setStatusBarColor(this@ActivitySelectSort, R.color.colorWhite)
        setStatusBarDarkIcon(this@ActivitySelectSort, true)
        item_search_et.hint = "搜索种类名称"
        // Example: with no "t" extra sortType is "", so both when blocks take their else branch
        // and show the third-level texts.
        sortType = intent.getStringExtra("t") ?: ""
        select_group_empTv.text = when(sortType) {
            "TopSort" -> "还没有一级种类哦~"
            "SecSort" -> "还没有二级种类哦~"
            else -> "还没有三级种类哦~"
        }
        showAllOption = intent.getBooleanExtra("addAll", false)
        // A missing extra gives null; an extra of another type throws ClassCastException.
        selectedSort = intent.getSerializableExtra("data") as SortEntity?
        topSort = intent.getSerializableExtra("top") as SortEntity?
        // @@@点击事件
        select_group_add.setOnClickListener(SortClickListener(this@ActivitySelectSort, DEFAULT_INDEX))
        // 初始化
        select_group_title.text = context.getString(if (topSort == null) R.string.selectSort else when(sortType) {
            "TopSort" -> R.string.selectTopSort
            "SecSort" -> R.string.selectSecSort
            else      -> R.string.selectSubSort
        })
        sp_close.setOnClickListener(ClickListener(11, this@ActivitySelectSort))
        select_group_rv.layoutManager = LinearLayoutManager(context,
            RecyclerView.VERTICAL, false)
        adapter = GroupSelectAdapter(context, SelectSortListener(this@ActivitySelectSort))
        select_group_rv.adapter = adapter
        itemNetWrong_retry.setOnClickListener(SortClickListener(this@ActivitySelectSort, 1))
        item_search_sure.visibility = View.GONE
        item_search_et.setOnEditorActionListener(EditorActionHandler(5, this@ActivitySelectSort))
        item_search_et.addTextChangedListener(SortSearchWatcher(this@ActivitySelectSort))
    }

    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.zoomin, R.anim.push_bottom_out)
    }

    override fun onResume() {
        super.onResume()
        // Loading here rather than in onCreate means the list is fetched again each time the
        // screen returns to the foreground.
        loadSortList()
    }

    fun loadSortList() {
        showLoadingDialog()
        // Before a load, the retry view is only cleared while no load has succeeded yet; a success clears it too.
        if (isFirstLoad) {
            itemNetWrong_view.visibility = View.GONE
        }
        val params = RequestParams(AppState.sortRecordsUrl)
        params.addBodyParameter("t", sortType)
        CommonUtils.addTokenParameter(AppState.currentUser, params, "tkn")
        GoodsUtils.addCompanyParam(AppState.currentUser, params, "com")
        // without a parent sort the store's own group is used
        params.addBodyParameter("cgid", topSort.let {
            // storeSetting!! throws if the store setting is not loaded while no parent sort is
            // given.
            if (it == null) AppState.storeSetting!!.comgroup else it.comgroup
        }.toString())
        params.addBodyParameter("lt", 1.toString())
        // The parent id is only sent when a parent sort was passed in.
        topSort?.also {
            params.addBodyParameter("up", it.id.toString())
        }
        x.http().post(params, object: Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                if (result.getBoolean("success")) {
                    // After this, later loads no longer hide the retry view before the request.
                    isFirstLoad = false
                    itemNetWrong_view.visibility = View.GONE
                    sortList = AppState.gson.fromJson(result.toString(), TempSort::class.java).data
                    // sortList is a fresh parse on every success, so prepending at index 0 never
                    // duplicates the "all" entry across reloads.
                    if (showAllOption) sortList!!.add(0, SortEntity(id = -1, sortname = "全部种类"))
                    adapter!!.items = sortList!!
                    adapter!!.selected = selectedSort
                    adapter!!.notifyDataSetChanged()
                    select_group_emp.visibility = if (adapter!!.itemCount == 0) View.VISIBLE else View.GONE
                } else handleLoginError(result.getString("msg"))
            }
            override fun onCancelled(cex: Callback.CancelledException) {}
            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                // Unlike SortLoadCallback, every failure shows the retry view, even after an
                // earlier success.
                itemNetWrong_view.visibility = View.VISIBLE
            }
            override fun onFinished() {
                // Runs after success or error, so the dialog opened in loadSortList is always
                // closed.
                dismissLoadingDialog()
            }
        })
    }

    /**
     * Does nothing before the first successful load, while sortList is null. Matching is a
     * case-sensitive substring test, and "" keeps every item, including the "all" entry.
     */
    fun filterSorts(sort: String) {
        val list = ArrayList<SortEntity>()
        (sortList ?: return).forEach {
            // Every loaded entry needs a non-null sortname; a null one throws here.
            if (it.sortname!!.contains(sort)) {
                list.add(it)
            }
        }
        adapter!!.items = list
        adapter!!.selected = selectedSort
        adapter!!.notifyDataSetChanged()
        // A non-empty search uses item_emp_view for "no matches" and hides the empty-list view;
        // clearing the search swaps them back.
        if (sort.isNotEmpty()) {
            item_emp_view.visibility = if (adapter!!.itemCount == 0) View.VISIBLE else View.GONE
            select_group_emp.visibility = View.GONE
        } else {
            item_emp_view.visibility = View.GONE
            select_group_emp.visibility = if (adapter!!.itemCount == 0) View.VISIBLE else View.GONE
        }
    }

}
