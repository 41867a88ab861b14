/*
 * Lists members page by page, filtered by the search box, and opens a member's details or the add
 * screen. loadVips is the only loader. Its two flags decide whether a dialog, the pull-down
 * indicator or the load-more indicator is shown and later closed. The inherited counter is the
 * page number sent as "p": it is reset to 0 on a retry, a refresh or a successful add, and raised
 * by one before loading more. Page 0 replaces the adapter's list and later pages are appended to
 * it.
 */
package cn.nornefen.yunsung.activity.vip

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.AppState
import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.VipListAdapter
import cn.nornefen.yunsung.activity.base.SearchActionListener
import cn.nornefen.yunsung.entity.TempVip
import cn.nornefen.yunsung.entity.VipEntity
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x
import unnamed.CommonUtils

/**
 *  主要 功能： 会员列表（搜索、分页、新增会员、查看会员详情）
 */
class ActivityVipManger : ActivityBase3(), VipListAdapter.VipListListener {

    var adapter: VipListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip_manger)
        setStatusBarColor(this, R.color.colorHead)
        setStatusBarDarkIcon(this, true)
        findViewById<TextView>(R.id.head_title).text = "会员"
        findViewById<AppCompatImageView>(R.id.head_back).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.head_more).apply {
            // The add action is shown only when CommonUtils.containsSplit finds "573" for the
            // current user; otherwise the button is gone.
            visibility = if (CommonUtils.containsSplit(AppState.currentUser, "573")) View.VISIBLE else View.GONE
            // Request code 111 is the one onActivityResult checks to reload after an add.
            setOnClickListener { this@ActivityVipManger.startActivityForResult(Intent(context, ActivityVipAdd::class.java), 111) }
        }
        findViewById<EditText>(R.id.item_search_et).setOnEditorActionListener(SearchActionListener(19, this))
        findViewById<TextView>(R.id.itemNetWrong_retry).setOnClickListener {
            // A retry starts again from page 0 with the loading dialog.
            counter = 0
            loadVips(search = false, step = false)
        }
        adapter = VipListAdapter(context, this)
        findViewById<RecyclerView>(R.id.vm_rv).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = this@ActivityVipManger.adapter
        }
        findViewById<PullToRefreshLayout>(R.id.vm_pl).setRefreshListener(object : BaseRefreshListener {
            // Refresh goes back to page 0, so the response replaces the list; search = true makes
            // onFinished close the pull-down indicator.
            override fun refresh() {
                counter = 0
                loadVips(search = true, step = false)
            }

            override fun loadMore() {
                // The page number is raised before the request so it asks for the next page; if
                // the request fails, onError lowers it again (for example 2 becomes 3, then goes
                // back to 2).
                counter++
                loadVips(search = false, step = true)
            }
        })
        setupFloatButton()
        loadVips(search = false, step = false)
    }

    /** search: a pull-down refresh; step: the next page is appended. Neither: a plain load with the dialog. */
    fun loadVips(search: Boolean, step: Boolean) {
        if (!search && !step) showLoadingDialog()
        if (flagL) findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.GONE
        val params = RequestParams(AppState.memberRecordsUrl)
        params.addBodyParameter("com", AppState.currentUser!!.company.toString())
        params.addBodyParameter("tkn", AppState.currentUser!!.token)
        // Users who are not the company account also send the store's member group, or an empty
        // string when the store setting or its membergroup is null.
        if (!AppState.currentUser!!.isCompany) params.addBodyParameter("mgid", AppState.storeSetting?.membergroup?.toString() ?: "")
        params.addBodyParameter("p", counter.toString())
        params.addBodyParameter("r", retryLimit.toString())
        params.addBodyParameter("ot", "2")
        // The search key is trimmed, so spaces alone search with an empty key.
        params.addBodyParameter("key", findViewById<EditText>(R.id.item_search_et).text.toString().trim())
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject?) {
                if (result!!.getBoolean("success")) {
                    flagL = false
                    // A response without a member list is treated as an empty page rather than
                    // null.
                    val member = AppState.gson.fromJson(result.getString("data"), TempVip::class.java).member ?: arrayListOf()
                    // The decision is based on counter rather than the flags: any page-0 response
                    // replaces the list, and any later page is appended.
                    if (counter == 0) adapter!!.list = member else adapter!!.list.addAll(member)
                    adapter!!.notifyDataSetChanged()
                    findViewById<View>(R.id.item_emp_view).visibility = if (adapter!!.itemCount == 0) View.VISIBLE else View.GONE
                } else handleLoginError(result.getString("msg"))
            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                if (step) counter--
                if (flagL) findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.VISIBLE
                else ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
            }

            override fun onCancelled(cex: Callback.CancelledException?) {}

            override fun onFinished() {
                val pl = findViewById<PullToRefreshLayout>(R.id.vm_pl)
                // Closes whichever indicator the call opened; search takes precedence, and a plain
                // load dismisses the dialog.
                if (search) pl.finishRefresh() else if (step) pl.finishLoadMore() else dismissLoadingDialog()
            }
        })
    }

    override fun onVipSelected(vip: VipEntity) {
        // The chosen member is passed to the details screen as the "data" extra.
        startActivity(Intent(context, ActivityVipDetails::class.java).putExtra("data", vip))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful add (result 1) reloads, starting again from page 0 with the dialog.
        if (requestCode == 111 && resultCode == 1) {
            counter = 0
            loadVips(search = false, step = false)
        }
    }

    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout)
    }
}
