/*
 * Shows a paged, searchable list of stores from AppState.storeListUrl so the user can pick one.
 * onCreate reads the launch extras into fields, wires the list, search box and refresh layout,
 * resets counter and requests the first page. The callback of loadStores prepends optional entries
 * on the first page and drops the excluded store. It then replaces or extends the adapter's list.
 * The fields adapter, counter and flagL, and the search text, are shared between each request and
 * its callback.
 */
package cn.nornefen.yunsung.activity.base

import unnamed.CommonUtils
import unnamed.OnClickDispatcher
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.request.GoodsUtils
import app.util.AppState
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.adapter.StoreSelectAdapter
import cn.nornefen.yunsung.entity.GoodsGroup
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.entity.TempStore
import kotlinx.android.synthetic.main.activity_select_pl.*
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

class ActivitySelectStore : ActivityBase3() {

    var adapter: StoreSelectAdapter? = null
    /**
     * Overwritten in onCreate by the "addAll" extra, which gives false when absent.
     */
    var addAll = true
    var addCompany = false
    var currentStore: StoreEntity? = null
    var excludedStore: StoreEntity? = null
    var groupFilter: GoodsGroup? = null
    var listType = 0

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_select_pl)
        setStatusBarColor(this, R.color.colorTrans)
        setStatusBarDarkIcon(this, true)
        addAll = intent.getBooleanExtra("addAll", false)
        // Each optional extra is null when absent and is otherwise cast. "data" becomes the
        // adapter's selected store, and "udata" is filtered out of each page.
        currentStore = if (intent.getSerializableExtra("data") == null) null else intent.getSerializableExtra("data") as StoreEntity
        excludedStore = if (intent.getSerializableExtra("udata") == null) null else intent.getSerializableExtra("udata") as StoreEntity
        addCompany = intent.getBooleanExtra("addCom", false)
        groupFilter = if (intent.getSerializableExtra("vgroup") == null) null else intent.getSerializableExtra("vgroup") as GoodsGroup
        listType = intent.getIntExtra("lt", 0)
        select_group_title.text = context.getString(R.string.selectStore)
        itemNetWrong_retry.setOnClickListener(StoreSelectClickListener(this, 0))
        sp_close.setOnClickListener(OnClickDispatcher(12, this))
        select_group_pl.setRefreshListener(StoreSelectListener(this))
        select_group_rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        adapter = StoreSelectAdapter(context, StoreSelectListener(this))
        select_group_rv.adapter = adapter
        item_search_sure.visibility = View.GONE
        item_search_delete.setOnClickListener(StoreSelectClickListener(this, 1))
        item_search_et.setOnEditorActionListener(SearchActionListener(6, this))
        item_search_et.addTextChangedListener(StoreSearchTextWatcher(this))
        item_emp_tv.text = "没有更多店铺"
        // Resetting counter makes the first load a first page, so the list is replaced and the
        // leading entries are added.
        counter = DEFAULT_PAGE
        loadStores(false, false, true)
    }

    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.zoomin, R.anim.push_bottom_out)
    }

    fun loadStores(refresh: Boolean, loadMore: Boolean, showLoading: Boolean) {
        if (showLoading) {
            showLoadingDialog()
        }
        if (flagL) {
            itemNetWrong_view.visibility = View.GONE
        }
        val requestParams = RequestParams(AppState.storeListUrl)
        CommonUtils.addTokenParameter(AppState.currentUser, requestParams, "tkn")
        GoodsUtils.addCompanyParam(AppState.currentUser, requestParams, "com")
        requestParams.addBodyParameter(
            "mgid",
            if (groupFilter == null || groupFilter!!.id?.toInt() == -1) "" else AdapterUtils.getGroupIdString(
                groupFilter
            )
        )
        requestParams.addBodyParameter("lt", listType.toString() + "")
        // The offset is the page number times the page size. For example, counter 2 with
        // retryLimit 10 sends off 20 and lmt 10.
        requestParams.addParameter("off", (counter * retryLimit).toString() + "")
        requestParams.addParameter("lmt", retryLimit.toString() + "")
        requestParams.addParameter("key", item_search_et.text.toString() + "")
        x.http().post(requestParams, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject?) {
                // result is assumed non-null. A false success flag hands the server's msg to
                // handleLoginError and leaves the list untouched.
                if (result!!.getBoolean("success")) {
                    flagL = false
                    val data =
                        (AppState.gson.fromJson(result.toString(), TempStore::class.java) as TempStore).data
                    // Leading entries are inserted only on the first page, so they appear once at
                    // the top.
                    if (counter == DEFAULT_PAGE) {
                        if (addAll) {
                            data!!.add(
                                DEFAULT_PAGE,
                                StoreEntity()
                            )
                        }
                        if (addCompany) {
                            // This is inserted at index 0 after the addAll entry, so with both
                            // flags the order is the id-0 "总公司" entry, then the blank entry, then
                            // the server's stores.
                            data!!.add(DEFAULT_PAGE, StoreEntity().apply { id = 0; stname = "总公司" })
                        }
                    }
                    val arrayList = ArrayList<StoreEntity>()
                    val entity = excludedStore
                    if (entity != null) {
                        // Skip the excluded store, but always keep an entry whose id is -1
                        for (storeEntity in data!!) {
                            val id = storeEntity!!.id
                            // A store with a null id is dropped only when the excluded store's id
                            // is null too.
                            if (id != entity.id || id != null && id.toInt() == -1) {
                                arrayList.add(storeEntity)
                            }
                        }
                    } else {
                        arrayList.addAll(data!!)
                    }
                    if (counter == DEFAULT_PAGE) {
                        // The first page replaces the list, and every later page is appended to
                        // what the adapter already holds.
                        adapter!!.list = arrayList
                    } else {
                        adapter!!.list.addAll(arrayList)
                    }
                    adapter!!.selectedStore = currentStore
                    adapter!!.notifyDataSetChanged()
                    item_emp_view.visibility =
                        if (adapter!!.itemCount == 0) View.VISIBLE else View.GONE
                    return
                }
                handleLoginError(result.getString("msg"))
            }

            override fun onError(error: Throwable, isOnCallback: Boolean) {
                // On failure the network-error view appears only while flagL is set. The first
                // successful load clears flagL.
                if (flagL) {
                    itemNetWrong_view.visibility = View.VISIBLE
                } else {
                    itemNetWrong_view.visibility = View.GONE
                }
            }

            override fun onCancelled(cancelledException: Callback.CancelledException) {}
            override fun onFinished() {
                // Only one finisher runs, checked in the order refresh, loadMore, then
                // showLoading.
                if (refresh) {
                    select_group_pl.finishRefresh()
                } else if (loadMore) {
                    select_group_pl.finishLoadMore()
                } else if (showLoading) {
                    dismissLoadingDialog()
                }
            }
        })
    }

    companion object {
        /**
         * Serves both as the first-page value of counter and as the head index for inserted
         * entries.
         */
        const val DEFAULT_PAGE: Int = 0
    }
}
