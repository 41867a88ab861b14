package cn.nornefen.yunsung.activity.base

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.callback.DispatchingListener
import app.util.AppState
import app.util.ToastUtils

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.GoodsGroupAdapter3
import cn.nornefen.yunsung.entity.TempGroup

import com.yanzhenjie.recyclerview.SwipeRecyclerView

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

import unnamed.CommonUtils

/**
 * Goods groups (menu 534, type 0) or member groups (menu 590, extra "type" 1): comgroup|memgroup
 * records with the search text as key; add and edit open ActivityGroupEdit (111), swipe deletes.
 */
class ActivityGroupManager : ActivityBase3() {

    @JvmField
    var type = 0
    var adapter: GoodsGroupAdapter3? = null

    /**
     * isRefresh ends the swipe refresh, showLoad shows the loading dialog.
     */
    fun loadGroups(isRefresh: Boolean, showLoad: Boolean) {
        if (showLoad) showLoadingDialog()
        findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.GONE
        val params = RequestParams(if (type == 0) AppState.comgroupRecordsUrl else AppState.memgroupRecordsUrl)
        CommonUtils.addTokenParameter(AppState.currentUser, params, "tkn")
        params.addBodyParameter("com", "${AppState.currentUser!!.company}")
        params.addBodyParameter("msgid", "${(if (type == 0) AppState.storeSetting?.comgroup else AppState.storeSetting?.membergroup) ?: ""}")
        val key = findViewById<EditText>(R.id.item_search_et).text.toString().trim()
        params.addBodyParameter("key", key)
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                if (result.getBoolean("success")) {
                    flagL = false
                    adapter!!.list = AppState.gson.fromJson(result.toString(), TempGroup::class.java).data ?: ArrayList()
                    adapter!!.notifyDataSetChanged()
                    findViewById<TextView>(R.id.item_emp_tv).text = if (TextUtils.isEmpty(key)) "暂无分组" else "没有搜索到分组"
                    findViewById<RelativeLayout>(R.id.item_emp_view).visibility = if (adapter!!.itemCount == 0) View.VISIBLE else View.GONE
                    findViewById<TextView>(R.id.item_search_add).visibility =
                        if (!TextUtils.isEmpty(key) && adapter!!.itemCount == 0) View.VISIBLE else View.GONE
                } else handleLoginError(result.getString("msg"))
            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                if (flagL) findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.VISIBLE
                else ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
            }

            override fun onCancelled(cex: Callback.CancelledException?) {}

            override fun onFinished() {
                if (isRefresh) findViewById<SwipeRefreshLayout>(R.id.groupManager_sl).isRefreshing = false
                if (showLoad) dismissLoadingDialog()
            }
        })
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
        loadGroups(false, true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 111) loadGroups(false, false)
    }
}
