package cn.nornefen.yunsung.activity.base

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import app.util.AppState
import app.util.ToastUtils

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.BrandAdapter2
import cn.nornefen.yunsung.entity.Brand
import cn.nornefen.yunsung.entity.TempBrand

import kotlinx.android.synthetic.main.activity_color_manager.*

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

import spelling.ImageLoader
import unnamed.CommonUtils

/**
 * Brands (menu 505): brand/records, filtered locally by name or spelling; add (111) and edit (112)
 * open ActivityBrandEdit. Shares the colour manager's layout.
 */
class ActivityBrandManager : ActivityBase3() {

    var allBrands = ArrayList<Brand>()
    var adapter: BrandAdapter2? = null

    fun filterBrands(keyword: String) {
        if (TextUtils.isEmpty(keyword)) {
            adapter!!.brands = allBrands
            item_emp_tv.text = "没有品牌"
        } else {
            item_emp_tv.text = "没有搜索到品牌"
            adapter!!.brands = ArrayList(allBrands.filter {
                (it.brandname ?: "").contains(keyword) || ImageLoader.getSpells(it.brandname ?: "").contains(keyword)
            })
        }
        item_emp_view.visibility = if (adapter!!.itemCount == 0) View.VISIBLE else View.GONE
        item_search_add.visibility = if (!TextUtils.isEmpty(keyword) && adapter!!.itemCount == 0) View.VISIBLE else View.GONE
        adapter!!.notifyDataSetChanged()
    }

    /**
     * isRefresh ends the swipe refresh, showLoad shows the loading dialog.
     */
    fun loadBrands(isRefresh: Boolean, showLoad: Boolean) {
        if (showLoad) showLoadingDialog()
        itemNetWrong_view.visibility = View.GONE
        val params = RequestParams(AppState.brandRecordsUrl)
        params.addBodyParameter("com", "${AppState.currentUser!!.company}")
        CommonUtils.addTokenParameter(AppState.currentUser, params, "tkn")
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                if (result.getBoolean("success")) {
                    flagL = false
                    val temp = AppState.gson.fromJson(result.toString(), TempBrand::class.java)
                    allBrands = temp.data ?: ArrayList()
                    filterBrands(item_search_et.text.toString())
                } else handleLoginError(result.getString("msg"))
            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                if (flagL) itemNetWrong_view.visibility = View.VISIBLE
                else ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
            }

            override fun onCancelled(cex: Callback.CancelledException?) {}

            override fun onFinished() {
                if (isRefresh) colorManager_sl.isRefreshing = false
                if (showLoad) dismissLoadingDialog()
            }
        })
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
        if (requestCode == 111 || requestCode == 112) {
            item_search_et.setText("")
            loadBrands(false, false)
        }
    }
}
