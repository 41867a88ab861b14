/*
 * Lists either goods groups or member groups, chosen by the intent's "type" extra, and asks the
 * server to filter them by the search text. loadGroups builds the request with the shared records
 * helpers, and its callback replaces the adapter's list and redraws the empty and add views
 * through showRecords. The adapter must exist before any load runs, because the callback
 * dereferences it. A return from the screen started with request code 111 reloads the list
 * quietly.
 */
package cn.nornefen.yunsung.activity.base

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.callback.DispatchingListener
import app.util.AppState

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.GoodsGroupAdapter3
import cn.nornefen.yunsung.entity.TempGroup

import com.yanzhenjie.recyclerview.SwipeRecyclerView

/**
 * Goods groups (menu 534, type 0) or member groups (menu 590, extra "type" 1): comgroup|memgroup
 * records with the search text as key; add and edit open ActivityGroupEdit (111), swipe deletes.
 */
class ActivityGroupManager : ActivityBase3() {

    /**
     * 0 selects the goods-group endpoint, the store's comgroup id and the goods title; any other
     * value selects the member-group ones. It is set once in onCreate and only read afterwards.
     */
    @JvmField
    var type = 0
    /**
     * Created in onCreate before the first load; loadGroups' callback uses it with !!, so a load
     * must not start before onCreate sets it.
     */
    var adapter: GoodsGroupAdapter3? = null

    /**
     * isRefresh ends the swipe refresh, showLoad shows the loading dialog.
     */
    fun loadGroups(isRefresh: Boolean, showLoad: Boolean) {
        val params = recordsParams(if (type == 0) AppState.comgroupRecordsUrl else AppState.memgroupRecordsUrl)
        // The store setting or its field may be null; "?: """ then sends an empty msgid rather
        // than the text "null".
        params.addBodyParameter("msgid", "${(if (type == 0) AppState.storeSetting?.comgroup else AppState.storeSetting?.membergroup) ?: ""}")
        // Trimmed before sending, so "  A " goes out as "A". The same trimmed text later chooses
        // the empty-view wording, so the two always agree.
        val key = findViewById<EditText>(R.id.item_search_et).text.toString().trim()
        params.addBodyParameter("key", key)
        // The refresh layout is passed only for pull-to-refresh, so postRecords stops that
        // spinner; other loads pass null.
        postRecords(params, if (isRefresh) findViewById(R.id.groupManager_sl) else null, showLoad) {
            // A response without data becomes an empty list, so showRecords shows the empty view
            // instead of failing.
            adapter!!.list = AppState.gson.fromJson(it, TempGroup::class.java).data ?: ArrayList()
            showRecords(adapter!!, key, "暂无分组", "没有搜索到分组")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_manager)
        setStatusBarDarkIcon(this, true)
        setStatusBarColor(this, R.color.colorHead)
        type = intent.getIntExtra("type", 0)
        findViewById<TextView>(R.id.groupManager_title).text = if (type == 0) "商品分组" else "会员分组"
        findViewById<AppCompatImageView>(R.id.groupManager_back).setOnClickListener(GroupManagerClickListener(this, 0))
        findViewById<AppCompatImageView>(R.id.groupManager_add).setOnClickListener(GroupManagerButtonListener(this, 0))
        findViewById<AppCompatImageView>(R.id.item_search_delete).setOnClickListener(GroupManagerButtonListener(this, 1))
        findViewById<TextView>(R.id.itemNetWrong_retry).setOnClickListener(GroupManagerButtonListener(this, 2))
        findViewById<TextView>(R.id.item_search_sure).setOnClickListener(GroupManagerClickListener(this, 1))
        findViewById<TextView>(R.id.item_search_add).setOnClickListener(GroupManagerClickListener(this, 2))
        findViewById<EditText>(R.id.item_search_et).apply {
            hint = "搜索分组"
            setOnEditorActionListener(SearchActionListener(1, this@ActivityGroupManager))
            addTextChangedListener(GroupSearchTextWatcher(this@ActivityGroupManager))
        }
        // The adapter is built before the recycler view receives it and before loadGroups runs.
        adapter = GoodsGroupAdapter3(context, GroupEditCallback(this))
        val itemListener = GroupManagerItemListener(this)
        findViewById<SwipeRecyclerView>(R.id.groupManager_rv).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            setSwipeMenuCreator(DispatchingListener(4, this@ActivityGroupManager))
            setOnItemMenuClickListener(itemListener)
            setOnItemClickListener(itemListener)
            adapter = this@ActivityGroupManager.adapter
        }
        findViewById<SwipeRefreshLayout>(R.id.groupManager_sl).setOnRefreshListener(itemListener)
        setupFloatButton()
        setSoftKeyBoardListener(GroupActivityListener(this))
        // The first load shows the loading dialog and has no refresh spinner to stop.
        loadGroups(false, true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 111 reloads, whatever the result code; the reload shows no dialog and
        // keeps the current search text.
        if (requestCode == 111) loadGroups(false, false)
    }
}
