/*
 * Lists records fetched from the server for one fabric type, keeps the full list in memory and
 * shows a keyword-filtered subset in a RecyclerView. requestFabrics posts the store group and the
 * current fabricType. On success it replaces allFabrics and reapplies the search box text through
 * filterFabrics, so a reload keeps the active filter. Returning from any of the three edit request
 * codes triggers a reload without the loading dialog.
 */
package cn.nornefen.yunsung.activity.base

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.callback.DispatchingListener
import app.util.AppState
import app.widget.CustomPopupWindow

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.GoodsGroupAdapter2
import cn.nornefen.yunsung.entity.FBREntity
import cn.nornefen.yunsung.entity.TempFBR

/**
 * Fabrics, linings and fillers (menu 507): fabric/records of the type picked in the pop_fbr popup
 * (title tap), filtered locally; add (3344, or 111 with the search text) and edit (112) open
 * ActivityFBREdit.
 */
class ActivityFBRManager : ActivityBase3() {

    /**
     * Sent as body parameter "t" and read on every request, so changing it and requesting again
     * reloads the list for another type.
     */
    @JvmField
    var fabricType = "Fabric"
    var popupWindow: CustomPopupWindow? = null
    /**
     * Unfiltered server result; it is replaced as a whole on each successful request, and
     * filtering never changes it.
     */
    var allFabrics = ArrayList<FBREntity>()
    var adapter: GoodsGroupAdapter2? = null

    fun filterFabrics(keyword: String) {
        // An empty keyword shows allFabrics itself. Otherwise a new list keeps records whose
        // fabricname contains the keyword, case-sensitive. A null name is treated as empty, so it
        // never matches a non-empty keyword.
        adapter!!.groups = if (TextUtils.isEmpty(keyword)) allFabrics
        else ArrayList(allFabrics.filter { (it.fabricname ?: "").contains(keyword) })
        showRecords(adapter!!, keyword, "暂无数据", "没有搜索到结果")
    }

    /**
     * isRefresh ends the swipe refresh, showLoad shows the loading dialog.
     */
    fun requestFabrics(isRefresh: Boolean, showLoad: Boolean) {
        val params = recordsParams(AppState.fabricRecordsUrl)
        // A missing store setting or comgroup sends an empty cgid instead of failing.
        params.addBodyParameter("cgid", "${AppState.storeSetting?.comgroup ?: ""}")
        params.addBodyParameter("t", fabricType)
        postRecords(params, if (isRefresh) findViewById(R.id.fbrManager_sl) else null, showLoad) {
            // Gson parses the body into TempFBR; a null data field becomes an empty list, so the
            // screen shows its empty state.
            allFabrics = AppState.gson.fromJson(it, TempFBR::class.java).data ?: ArrayList()
            // Reapplying the live search text keeps an active filter across reloads.
            filterFabrics(findViewById<EditText>(R.id.item_search_et).text.toString())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fbr_manager)
        setStatusBarDarkIcon(this, true)
        setStatusBarColor(this, R.color.colorHead)
        findViewById<AppCompatImageView>(R.id.fbrManager_back).setOnClickListener(FbrManagerClickListener(this, 0))
        findViewById<TextView>(R.id.fbrManager_title).setOnClickListener(FbrManagerClickListener(this, 1))
        findViewById<AppCompatImageView>(R.id.fbrManager_add).setOnClickListener(FbrManagerClickListener2(this, 0))
        findViewById<TextView>(R.id.item_search_sure).setOnClickListener(FbrManagerClickListener2(this, 1))
        findViewById<TextView>(R.id.item_search_add).setOnClickListener(FbrManagerClickListener2(this, 2))
        findViewById<AppCompatImageView>(R.id.item_search_delete).setOnClickListener(FbrManagerClickListener(this, 2))
        findViewById<TextView>(R.id.itemNetWrong_retry).setOnClickListener(FbrManagerClickListener(this, 3))
        findViewById<EditText>(R.id.item_search_et).apply {
            hint = "搜索"
            setOnEditorActionListener(EditorActionHandler(2, this@ActivityFBRManager))
            addTextChangedListener(FbrSearchWatcher(this@ActivityFBRManager))
        }
        // Must be created before requestFabrics runs, because its callback dereferences adapter!!
        // through filterFabrics.
        adapter = GoodsGroupAdapter2(context, FbrManagerListener(this))
        findViewById<RecyclerView>(R.id.fbrManager_rv).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = this@ActivityFBRManager.adapter
        }
        findViewById<SwipeRefreshLayout>(R.id.fbrManager_sl).setOnRefreshListener(DispatchingListener(3, this))
        setupFloatButton()
        // The first load shows the loading dialog and passes no swipe layout, since no
        // pull-to-refresh is in progress.
        requestFabrics(false, true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the three codes used to open the edit screen cause a reload. resultCode is ignored,
        // so a cancelled edit also refetches.
        if (requestCode == 3344 || requestCode == 111 || requestCode == 112) {
            requestFabrics(false, false)
        }
    }
}
