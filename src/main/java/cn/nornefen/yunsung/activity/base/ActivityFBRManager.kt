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
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.callback.DispatchingListener
import app.util.AppState
import app.util.ToastUtils
import app.widget.CustomPopupWindow

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.GoodsGroupAdapter2
import cn.nornefen.yunsung.entity.FBREntity
import cn.nornefen.yunsung.entity.TempFBR

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

import unnamed.CommonUtils

/**
 * Fabrics, linings and fillers (menu 507): fabric/records of the type picked in the pop_fbr popup
 * (title tap), filtered locally; add (3344, or 111 with the search text) and edit (112) open
 * ActivityFBREdit.
 */
class ActivityFBRManager : ActivityBase3() {

    @JvmField
    var fabricType = "Fabric"
    var popupWindow: CustomPopupWindow? = null
    var allFabrics = ArrayList<FBREntity>()
    var adapter: GoodsGroupAdapter2? = null

    fun filterFabrics(keyword: String) {
        adapter!!.groups = if (TextUtils.isEmpty(keyword)) allFabrics
        else ArrayList(allFabrics.filter { (it.fabricname ?: "").contains(keyword) })
        findViewById<TextView>(R.id.item_emp_tv).text = if (TextUtils.isEmpty(keyword)) "暂无数据" else "没有搜索到结果"
        findViewById<RelativeLayout>(R.id.item_emp_view).visibility = if (adapter!!.itemCount == 0) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.item_search_add).visibility =
            if (!TextUtils.isEmpty(keyword) && adapter!!.itemCount == 0) View.VISIBLE else View.GONE
        adapter!!.notifyDataSetChanged()
    }

    /**
     * isRefresh ends the swipe refresh, showLoad shows the loading dialog.
     */
    fun requestFabrics(isRefresh: Boolean, showLoad: Boolean) {
        if (showLoad) showLoadingDialog()
        findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.GONE
        val params = RequestParams(AppState.fabricRecordsUrl)
        CommonUtils.addTokenParameter(AppState.currentUser, params, "tkn")
        params.addBodyParameter("com", "${AppState.currentUser!!.company}")
        params.addBodyParameter("cgid", "${AppState.storeSetting?.comgroup ?: ""}")
        params.addBodyParameter("t", fabricType)
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                if (result.getBoolean("success")) {
                    flagL = false
                    allFabrics = AppState.gson.fromJson(result.toString(), TempFBR::class.java).data ?: ArrayList()
                    filterFabrics(findViewById<EditText>(R.id.item_search_et).text.toString())
                } else handleLoginError(result.getString("msg"))
            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                if (flagL) findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.VISIBLE
                else ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
            }

            override fun onCancelled(cex: Callback.CancelledException?) {}

            override fun onFinished() {
                if (isRefresh) findViewById<SwipeRefreshLayout>(R.id.fbrManager_sl).isRefreshing = false
                if (showLoad) dismissLoadingDialog()
            }
        })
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
        adapter = GoodsGroupAdapter2(context, FbrManagerListener(this))
        findViewById<RecyclerView>(R.id.fbrManager_rv).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = this@ActivityFBRManager.adapter
        }
        findViewById<SwipeRefreshLayout>(R.id.fbrManager_sl).setOnRefreshListener(DispatchingListener(3, this))
        setupFloatButton()
        requestFabrics(false, true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 3344 || requestCode == 111 || requestCode == 112) {
            requestFabrics(false, false)
        }
    }
}
