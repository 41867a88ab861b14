/*
 * Lets the user pick several stores from one unpaged list. onCreate copies any preselected stores
 * from the "data" extra, wires the adapter, search box and confirm button, then calls loadStores
 * once. loadStores fetches the stores for the current user's company, optionally prepends a blank
 * entry, and hands allStores and selectedStores to the adapter. filterStores narrows allStores by
 * the search text into filteredStores on the device, without a new request.
 */
package cn.nornefen.yunsung.activity.base

import unnamed.CommonUtils
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.AppState
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.StoreAdapter4
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.entity.TempStore
import kotlinx.android.synthetic.main.activity_select_group.*
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

class ActivitySelectStoreMore : ActivityBase3() {

    var addAll = true
    var listType = 0
    var allStores = ArrayList<StoreEntity>()
    val filteredStores = ArrayList<StoreEntity>()
    var selectedStores = ArrayList<StoreEntity>()
    var adapter: StoreAdapter4? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_select_group)
        setStatusBarColor(this, R.color.colorWhite)
        setStatusBarDarkIcon(this, true)
        // A missing "addAll" extra gives false, overriding the field's initial true.
        addAll = intent.getBooleanExtra("addAll", false)
        // Each element of the serializable list is cast to StoreEntity. An absent or empty extra
        // keeps the initial empty selectedStores.
        val selectedExtra = if (intent.getSerializableExtra("data") == null) null else intent.getSerializableExtra("data") as ArrayList<*>
        if (selectedExtra != null && selectedExtra.size > 0) {
            selectedStores = ArrayList()
            for (obj in selectedExtra) {
                selectedStores.add(obj as StoreEntity)
            }
        }
        listType = intent.getIntExtra("lt", 0)
        select_group_title.text = context.getString(R.string.selectStore)
        itemNetWrong_retry.setOnClickListener(unnamed.ClickListener(13, this))
        sp_close.setOnClickListener(SelectStoreMoreClickListener(this, 0))
        select_group_rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        adapter = StoreAdapter4(context, SelectStoreMoreSelectListener(this))
        select_group_rv.adapter = adapter
        item_search_sure.visibility = View.GONE
        item_search_et.setOnEditorActionListener(EditorActionHandler(7, this))
        item_search_et.addTextChangedListener(SelectStoreMoreSearchWatcher(this))
        select_group_sure.visibility = View.VISIBLE
        select_group_sure.setOnClickListener(SelectStoreMoreClickListener(this, 1))
        // The confirm button starts enabled only if at least one store was preselected.
        select_group_sure.isEnabled = selectedStores.size > 0
        loadStores()
    }

    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.zoomin, R.anim.push_bottom_out)
    }

    fun loadStores() {
        showLoadingDialog()
        if (flagL) {
            itemNetWrong_view.visibility = View.GONE
        }
        val requestParams = RequestParams(AppState.storeListUrl)
        CommonUtils.addTokenParameter(AppState.currentUser, requestParams, "tkn")
        // Unlike ActivitySelectStore, no offset, limit or search key is sent, and mgid is always
        // empty. The whole list therefore comes in one response, and search runs locally.
        requestParams.addBodyParameter("com", AppState.currentUser!!.company.toString() + "")
        requestParams.addBodyParameter("mgid", "")
        requestParams.addBodyParameter("lt", listType.toString() + "")
        x.http().post(requestParams, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject?) {
                if (result!!.getBoolean("success")) {
                    flagL = false
                    val arrayList = (AppState.gson.fromJson(
                        result.toString(), TempStore::class.java
                    ) as TempStore).data
                    if (addAll) {
                        // Puts a default StoreEntity at index 0, ahead of the server's stores.
                        arrayList!!.add(DEFAULT_PAGE, StoreEntity())
                    }
                    allStores.clear()
                    // allStores now points at the freshly parsed list, which the adapter then
                    // receives together with selectedStores.
                    allStores = arrayList!!
                    adapter!!.items = allStores
                    adapter!!.selected = selectedStores
                    adapter!!.notifyDataSetChanged()
                    return
                }
                handleLoginError(result.getString("msg"))
            }

            override fun onError(error: Throwable, isOnCallback: Boolean) {
                if (flagL) {
                    itemNetWrong_view.visibility = View.VISIBLE
                } else {
                    itemNetWrong_view.visibility = View.GONE
                }
            }

            override fun onCancelled(cancelledException: Callback.CancelledException) {}
            override fun onFinished() {
                dismissLoadingDialog()
            }
        })
    }

    fun filterStores() {
        // An empty search restores the full list and hides the empty view, since allStores holds
        // the last loaded stores.
        if (item_search_et.text.toString().isEmpty()) {
            adapter!!.items = allStores
            item_emp_view.visibility = View.GONE
        } else {
            val keyword = item_search_et.text.toString()
            filteredStores.clear()
            val arrayList = ArrayList<StoreEntity>()
            for (storeEntity in allStores) {
                // The entry with id -1 only matches its exact name
                if (storeEntity!!.id?.toInt() == -1) {
                    if (storeEntity.stname == keyword) {
                        arrayList.add(storeEntity)
                    }
                } else if (storeEntity.stname!!.contains(keyword)) {
                    arrayList.add(storeEntity)
                }
            }
            // filteredStores is a single val list that is cleared and refilled, so the adapter
            // receives the same list object on every search.
            for (storeEntity in arrayList) {
                filteredStores.add(storeEntity!!)
            }
            adapter!!.items = filteredStores
            // The empty view shows when no store matches the keyword.
            item_emp_view.visibility =
                if (adapter!!.itemCount == 0) View.VISIBLE else View.GONE
        }
        // The adapter is notified in both branches, so it redraws after the list is either
        // restored or narrowed.
        adapter!!.notifyDataSetChanged()
    }

    companion object {
        /**
         * Used only as the insertion index for the blank entry.
         */
        const val DEFAULT_PAGE: Int = 0
    }
}
