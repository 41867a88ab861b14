/*
 * Lists brands from brand/records, keeps the full list in allBrands and filters it locally against
 * the search box. loadBrands fetches and then applies the current keyword through filterBrands, so
 * a reload keeps the active search. Add and edit return through onActivityResult, which clears the
 * search and reloads without the loading dialog. Pull-to-refresh reaches loadBrands(true, false)
 * through ActivityCallbackRouter id 0.
 */
package cn.nornefen.yunsung.activity.base

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import androidx.recyclerview.widget.LinearLayoutManager

import app.util.AppState

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.BrandAdapter2
import cn.nornefen.yunsung.entity.Brand
import cn.nornefen.yunsung.entity.TempBrand

import kotlinx.android.synthetic.main.activity_color_manager.*

import app.image.ImageLoader

/**
 * Brands (menu 505): brand/records, filtered locally by name or spelling; add (111) and edit (112)
 * open ActivityBrandEdit. Shares the colour manager's layout.
 */
class ActivityBrandManager : ActivityBase3() {

    /**
     * Holds the full server list, so each search filters locally without a new request.
     */
    var allBrands = ArrayList<Brand>()
    var adapter: BrandAdapter2? = null

    fun filterBrands(keyword: String) {
        // An empty keyword shows allBrands itself. Otherwise a brand matches when its name or the
        // string ImageLoader.getSpells returns for the name contains the keyword, and a null name
        // counts as empty.
        adapter!!.brands = if (TextUtils.isEmpty(keyword)) allBrands
        else ArrayList(allBrands.filter {
            (it.brandname ?: "").contains(keyword) || ImageLoader.getSpells(it.brandname ?: "").contains(keyword)
        })
        // Both empty-state messages are passed, and showRecords picks one using the keyword.
        showRecords(adapter!!, keyword, "没有品牌", "没有搜索到品牌")
    }

    /**
     * isRefresh ends the swipe refresh, showLoad shows the loading dialog.
     */
    fun loadBrands(isRefresh: Boolean, showLoad: Boolean) {
        val params = recordsParams(AppState.brandRecordsUrl)
        // The swipe layout is passed only when refreshing, so a plain load has no refresh spinner
        // to stop.
        postRecords(params, if (isRefresh) colorManager_sl else null, showLoad) {
            allBrands = AppState.gson.fromJson(it, TempBrand::class.java).data ?: ArrayList()
            // The current search text is applied again, so a reload does not drop an active
            // filter.
            filterBrands(item_search_et.text.toString())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_color_manager)
        setStatusBarDarkIcon(this, true)
        setStatusBarColor(this, R.color.colorHead)
        colorManager_title.text = "品牌管理"
        colorManager_back.setOnClickListener(BrandManagerClickListener(this, 0))
        colorManager_add.setOnClickListener(BrandManagerClickListener2(this, 0))
        itemNetWrong_retry.setOnClickListener(BrandManagerClickListener2(this, 1))
        // Enabled at creation, so a search can be run on an empty keyword.
        item_search_sure.isEnabled = true
        item_search_sure.setOnClickListener(BrandManagerClickListener2(this, 2))
        item_search_delete.setOnClickListener(BrandManagerClickListener2(this, 3))
        item_search_add.setOnClickListener(BrandManagerClickListener(this, 1))
        item_search_et.hint = "搜索品牌"
        item_search_et.setOnEditorActionListener(EditorActionHandler(0, this))
        item_search_et.addTextChangedListener(BrandSearchTextWatcher2(this))
        adapter = BrandAdapter2(context, BrandManagerListener2(this))
        colorManager_rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        colorManager_rv.adapter = adapter
        colorManager_sl.setOnRefreshListener(ActivityCallbackRouter(this, 0))
        setupFloatButton()
        setSoftKeyBoardListener(BrandManagerListener(this))
        loadBrands(false, true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the add and the edit returns clear the search first, then reload quietly, whatever
        // the result code.
        if (requestCode == 111 || requestCode == 112) {
            item_search_et.setText("")
            loadBrands(false, false)
        }
    }
}
