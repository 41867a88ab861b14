/*
 * Loads every size group of the store's goods group once and keeps it in allGroups. The search box
 * filters that copy locally instead of sending a key to the server. Each load reapplies the
 * current search text, and a return from the add or edit screen clears the search first, so the
 * full list comes back. The screen reuses the colour manager's layout and reaches its views
 * through synthetic properties.
 */
package cn.nornefen.yunsung.activity.base

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import androidx.recyclerview.widget.LinearLayoutManager

import app.callback.DispatchingListener
import app.util.AppState

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.BrandAdapter4
import cn.nornefen.yunsung.entity.SizeGroup
import cn.nornefen.yunsung.entity.TempSizeGroup

import kotlinx.android.synthetic.main.activity_color_manager.*

/**
 * Size groups (menu 519): sizegroup/records for the store's goods group, filtered locally; add
 * (111) and edit (3344) open ActivitySizeGroupEdit, "查看" lists the sizes. Shares the colour
 * manager's layout.
 */
class ActivitySizeGroupManager : ActivityBase3() {

    // The full server result, replaced on each load; filterSizeGroups reads it and never changes
    // it.
    var allGroups = ArrayList<SizeGroup>()
    // Set in onCreate; filterSizeGroups dereferences it with !!.
    var adapter: BrandAdapter4? = null

    fun filterSizeGroups(keyword: String) {
        // With no keyword the adapter gets allGroups itself, not a copy. Otherwise a group matches
        // on its name or its sizes text, and a null field counts as empty. Example: keyword "XL"
        // keeps a group whose sizes are "S,M,XL" even if its name lacks "XL".
        adapter!!.sizeGroups = if (TextUtils.isEmpty(keyword)) allGroups
        else ArrayList(allGroups.filter { (it.sizesname ?: "").contains(keyword) || (it.sizes ?: "").contains(keyword) })
        showRecords(adapter!!, keyword, "没有尺码组", "没有搜索到尺码组")
    }

    /**
     * isRefresh ends the swipe refresh, showLoad shows the loading dialog.
     */
    fun loadSizeGroups(isRefresh: Boolean, showLoad: Boolean) {
        val params = recordsParams(AppState.sizeGroupRecordsUrl)
        // Sends comgroup, the same store field the goods-group list uses, and no search key, so
        // the server returns every group.
        params.addBodyParameter("msgid", "${AppState.storeSetting?.comgroup ?: ""}")
        postRecords(params, if (isRefresh) colorManager_sl else null, showLoad) {
            allGroups = AppState.gson.fromJson(it, TempSizeGroup::class.java).data ?: ArrayList()
            // The box text is passed untrimmed, so a trailing space still takes part in the
            // contains match.
            filterSizeGroups(item_search_et.text.toString())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_color_manager)
        setStatusBarDarkIcon(this, true)
        setStatusBarColor(this, R.color.colorHead)
        colorManager_title.text = "尺码组管理"
        colorManager_back.setOnClickListener(SizeGroupManagerClickListener(this, 0))
        colorManager_add.setOnClickListener(SizeGroupManagerClickListener(this, 1))
        // The search button is enabled explicitly because the shared layout may start with it
        // disabled.
        item_search_sure.isEnabled = true
        item_search_sure.setOnClickListener(SizeGroupManagerClickListener(this, 2))
        item_search_delete.setOnClickListener(SizeGroupManagerClickListener(this, 3))
        item_search_add.setOnClickListener(SizeGroupClickListener(this, 1))
        itemNetWrong_retry.setOnClickListener(SizeGroupClickListener(this, 0))
        item_search_et.hint = "搜索尺码组"
        item_search_et.setOnEditorActionListener(SearchActionListener(8, this))
        item_search_et.addTextChangedListener(SizeGroupSearchWatcher(this))
        adapter = BrandAdapter4(context, SizeGroupItemListener(this))
        colorManager_rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        colorManager_rv.adapter = adapter
        colorManager_sl.setOnRefreshListener(DispatchingListener(6, this))
        setupFloatButton()
        setSoftKeyBoardListener(SizeGroupActivityListener(this))
        // The first load shows the dialog; no refresh spinner is running.
        loadSizeGroups(false, true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Clearing the box first makes the reload's filter show the whole list, including a newly
        // added group.
        if (requestCode == 111 || requestCode == 3344) {
            item_search_et.setText("")
            loadSizeGroups(false, false)
        }
    }
}
