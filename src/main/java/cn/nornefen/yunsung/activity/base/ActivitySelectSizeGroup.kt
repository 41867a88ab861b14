/*
 * Lets the user pick a size group on the shared selection layout, optionally preselecting the
 * group passed in the "data" extra. requestSizeGroups shows a loading dialog and posts the token,
 * company and the store's comgroup setting. A successful reply is parsed through TempSizeGroup
 * into allGroups and pushed into the adapter together with selectedGroup. With the "addAll" extra,
 * a blank SizeGroup is prepended, and a network failure reveals an error view whose retry button
 * is wired to SelectSizeGroupClickListener. Groups are fetched in onCreate and again when a child
 * started with request code 111 returns, and filterSizeGroups narrows them by the search text.
 */
package cn.nornefen.yunsung.activity.base

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R as YunsungR
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.SizeGroupAdapter
import cn.nornefen.yunsung.entity.SizeGroup
import cn.nornefen.yunsung.entity.TempSizeGroup
import app.util.AppState
import app.request.GoodsUtils
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x
import unnamed.ClickListener
import unnamed.CommonUtils

class ActivitySelectSizeGroup : ActivityBase3() {

    /**
     * Replaced on each successful fetch; null until the first success, and filterSizeGroups then
     * shows an empty list.
     */
    var allGroups: ArrayList<SizeGroup>? = null

    /**
     * Reassigned to the adapter after every fetch and every filter, so the highlight carries over
     * whenever the adapter's list is swapped.
     */
    var selectedGroup: SizeGroup? = null
    var adapter: SizeGroupAdapter? = null
    /**
     * Reused buffer that is cleared and refilled in place and then handed to the adapter as its
     * list during a search.
     */
    val filteredGroups = ArrayList<SizeGroup>()

    /**
     * When true, every fetched list gets a blank SizeGroup inserted at index 0.
     */
    var addAll = false

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_group)
        setStatusBarDarkIcon(this, true)
        setStatusBarColor(this, R.color.colorWhite)

        addAll = intent.getBooleanExtra("addAll", false)

        val pgs = intent.getSerializableExtra("data")
        if (pgs != null) {
            selectedGroup = pgs as SizeGroup
        }
        findViewById<TextView>(YunsungR.id.itemNetWrong_retry).setOnClickListener(SelectSizeGroupClickListener(this, 0))
        findViewById<AppCompatImageView>(YunsungR.id.sp_close).setOnClickListener(ClickListener(10, this))

        // 设置文本开始
        findViewById<TextView>(YunsungR.id.select_group_empTv).text = "还没有尺码组哦~"
        findViewById<TextView>(YunsungR.id.item_emp_tv).text = "没有搜索到尺码组哦~"

        findViewById<TextView>(YunsungR.id.select_group_add).setOnClickListener(

            SelectSizeGroupClickListener(
                this,
                1
            )
        )
        findViewById<RecyclerView>(YunsungR.id.select_group_rv).layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        adapter = SizeGroupAdapter(context, SelectSizeGroupListener(this))
        findViewById<RecyclerView>(YunsungR.id.select_group_rv).adapter = adapter
        findViewById<View>(YunsungR.id.item_search_sure).visibility = View.GONE
        findViewById<EditText>(YunsungR.id.item_search_et).setOnEditorActionListener(

            EditorActionHandler(
                4,
                this
            )
        )
        findViewById<EditText>(YunsungR.id.item_search_et).addTextChangedListener(SelectSizeGroupWatcher(this))
        // Runs only after the adapter is assigned, because the success callback dereferences it
        // with !!.
        requestSizeGroups()
    }

    fun requestSizeGroups() {
        // The error view is hidden first so a previous failure does not stay visible during the
        // new attempt; onFinished closes the dialog.
        showLoadingDialog()
        findViewById<RelativeLayout>(YunsungR.id.itemNetWrong_view).visibility = View.GONE
        val params = RequestParams(AppState.sizeGroupRecordsUrl)
        CommonUtils.addTokenParameter(AppState.currentUser, params, "tkn")
        GoodsUtils.addCompanyParam(AppState.currentUser, params, "com")
        params.addBodyParameter("msgid", AppState.storeSetting!!.comgroup.toString())
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                if (result.getBoolean("success")) {
                    // loadPending is cleared only on a successful response, never on error or on a
                    // false success flag.
                    loadPending = false
                    // The whole response JSON is deserialized as TempSizeGroup, and only its data
                    // list is kept.
                    allGroups = AppState.gson.fromJson(result.toString(), TempSizeGroup::class.java).data
                    if (addAll) {
                        // 在首位插入一个空的尺码组
                        allGroups!!.add(0, SizeGroup())
                    }
                    adapter!!.list = allGroups!!
                    adapter!!.selectedGroup = selectedGroup
                    adapter!!.notifyDataSetChanged()
                    findViewById<LinearLayout>(YunsungR.id.select_group_emp).visibility =
                        if (adapter!!.itemCount == 0) View.VISIBLE else View.GONE
                    findViewById<RelativeLayout>(YunsungR.id.item_emp_view).visibility = View.GONE
                } else {
                    // A false success flag passes the server message to handleLoginError, and the
                    // list is left unchanged.
                    handleLoginError(result.getString("msg"))
                }
            }

            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                // Only the error view is shown; the adapter keeps whatever list it had before.
                findViewById<RelativeLayout>(YunsungR.id.itemNetWrong_view).visibility = View.VISIBLE
            }

            override fun onFinished() {
                dismissLoadingDialog()
            }

            // Cancellation changes no view.
            override fun onCancelled(cex: Callback.CancelledException) {}
        })
    }

    fun filterSizeGroups() {
        if (findViewById<EditText>(YunsungR.id.item_search_et).text.toString().isEmpty()) {
            adapter!!.list = allGroups ?: ArrayList()
        } else {
            // let only aliases allGroups as fse for the null check; the filter below still reads
            // allGroups directly.
            allGroups.let { fse ->
                if (fse == null) {
                    filteredGroups.clear()
                } else {
                    val search = findViewById<EditText>(YunsungR.id.item_search_et).text.toString()
                    filteredGroups.clear()
                    // id 为 -1 的项需完全匹配，其余按包含匹配
                    val temp = allGroups!!.filter { if (it.id == -1) search == it.sizesname else it.sizesname!!.contains(search) }
                    for (it in temp) {
                        filteredGroups.add(it)
                    }
                }
            }
            adapter!!.list = filteredGroups
            // The block after notifyDataSetChanged assigns this visibility again, and that later
            // assignment is the one that stays.
            findViewById<RelativeLayout>(YunsungR.id.item_emp_view).visibility =
                if (adapter!!.itemCount == 0) View.VISIBLE else View.GONE
        }
        // Set on every filter because the adapter's list may now be a different instance than
        // before.
        adapter!!.selectedGroup =selectedGroup
        adapter!!.notifyDataSetChanged()
        // 根据是否有搜索内容切换空视图
        if (findViewById<EditText>(YunsungR.id.item_search_et).text.toString().isNotEmpty()) {
            findViewById<LinearLayout>(YunsungR.id.select_group_emp).visibility = View.GONE
            findViewById<RelativeLayout>(YunsungR.id.item_emp_view).visibility =
                if (adapter!!.itemCount != 0) View.GONE else View.VISIBLE
        } else {
            findViewById<LinearLayout >(YunsungR.id.select_group_emp).visibility =
                if (adapter!!.itemCount == 0) View.VISIBLE else View.GONE
            findViewById<RelativeLayout>(YunsungR.id.item_emp_view).visibility = View.GONE
        }


    }

    /**
     * Request code 111 triggers a refetch whatever the resultCode is; other codes do nothing here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            111 -> {
                requestSizeGroups()
            }
        }
    }

    /**
     * Closes without setting a result and plays the zoom-in / slide-down transition.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.zoomin, R.anim.push_bottom_out)
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
