/*
 * Lists sizes, sending the search text to the server as key and filtering the result again locally
 * by size name. loadSizes keeps the full answer in allSizes, and filterSizes replaces the
 * adapter's list and redraws the empty and add views through showRecords. The screen reuses the
 * colour manager's layout, and a return from request codes 3344 or 112 reloads the list.
 */
package cn.nornefen.yunsung.activity.base

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import androidx.recyclerview.widget.LinearLayoutManager

import app.util.AppState

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.SizeAdapter
import cn.nornefen.yunsung.entity.SizeEntity
import cn.nornefen.yunsung.entity.TempSize

import kotlinx.android.synthetic.main.activity_color_manager.*

/**
 * Sizes (menu 509): size/records with the search text as key, filtered locally too; add and edit
 * open ActivitySizeEdit. Shares the colour manager's layout.
 */
class ActivitySizeManager : ActivityBase3() {

    // The last server result. The server has already applied the key, so this list may not hold
    // every size.
    var allSizes = ArrayList<SizeEntity>()
    var adapter: SizeAdapter? = null

    fun filterSizes(keyword: String) {
        // With an empty keyword the adapter shares allSizes itself; otherwise a size is kept when
        // its name, null read as empty, contains the keyword.
        adapter!!.list = if (TextUtils.isEmpty(keyword)) allSizes
        else ArrayList(allSizes.filter { (it.sizename ?: "").contains(keyword) })
        showRecords(adapter!!, keyword, "没有尺码", "没有搜索到尺码")
    }

    /**
     * isRefresh ends the swipe refresh, showLoad shows the loading dialog.
     */
    fun loadSizes(isRefresh: Boolean, showLoad: Boolean) {
        val params = recordsParams(AppState.sizeRecordsUrl)
        // The key is sent untrimmed, unlike the group manager, which trims before sending.
        params.addBodyParameter("key", item_search_et.text.toString())
        postRecords(params, if (isRefresh) colorManager_sl else null, showLoad) {
            allSizes = AppState.gson.fromJson(it, TempSize::class.java).data ?: ArrayList()
            // The same untrimmed text filters the server's answer again, so the list shows only
            // rows that also contain it as typed.
            filterSizes(item_search_et.text.toString())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_color_manager)
        setStatusBarDarkIcon(this, true)
        setStatusBarColor(this, R.color.colorHead)
        colorManager_title.text = "尺码管理"
        colorManager_back.setOnClickListener(SizeClickListener(this, 0))
        colorManager_add.setOnClickListener(SizeClickListener(this, 1))
        item_search_add.setOnClickListener(SizeClickListener(this, 2))
        item_search_sure.isEnabled = true
        item_search_sure.setOnClickListener(SizeSearchClickListener(this, 0))
        item_search_delete.setOnClickListener(SizeSearchClickListener(this, 1))
        itemNetWrong_retry.setOnClickListener(SizeSearchClickListener(this, 2))
        item_search_et.hint = "搜索尺码"
        item_search_et.setOnEditorActionListener(SearchActionListener(9, this))
        item_search_et.addTextChangedListener(SizeSearchWatcher(this))
        adapter = SizeAdapter(context, SizeManagerListener(this))
        colorManager_rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        colorManager_rv.adapter = adapter
        // Pull-to-refresh goes through ActivityCallbackRouter with code 1, not through a lambda.
        colorManager_sl.setOnRefreshListener(ActivityCallbackRouter(this, 1))
        setupFloatButton()
        loadSizes(false, true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Unlike the size-group screen, the search text is kept, so the reload stays filtered by
        // it.
        if (requestCode == 3344 || requestCode == 112) {
            loadSizes(false, false)
        }
    }
}
