/*
 * Shows a searchable list of brands fetched from the server and lets the user pick one. onCreate
 * reads the preselected brand and the "addAll" flag from the intent, wires the views and builds
 * the adapter, then calls loadBrands. loadBrands posts the company and token to the brand records
 * URL and, on success, caches the list in brands. filterBrands narrows that cached list by
 * substring and swaps the adapter's list, so it does nothing until a load has succeeded. Every
 * refresh reassigns the adapter's selected brand, and a result for request code 111 triggers a
 * fresh load.
 */
package cn.nornefen.yunsung.activity.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.request.GoodsUtils
import app.util.AppState
import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.BrandAdapter
import cn.nornefen.yunsung.entity.Brand
import cn.nornefen.yunsung.entity.TempBrand
import kotlinx.android.synthetic.main.activity_select_group.*
import org.json.JSONObject
import org.xutils.x
import org.xutils.common.Callback
import org.xutils.http.RequestParams

//选择品牌界面
class ActivitySelectBrand : ActivityBase3() {

    /**
     * Created in onCreate before loadBrands runs, because both the load callback and filterBrands
     * write into it.
     */
    lateinit var adapter: BrandAdapter
    /**
     * Full list from the last successful load, or null before one. Filtering only reads it, so
     * clearing the search text restores every brand.
     */
    var brands: ArrayList<Brand>? = null
    /**
     * Brand passed in through the "data" extra, or null when none was given.
     */
    var selectedBrand: Brand? = null
    /**
     * When true, an extra Brand with id -1 is put at index 0 after each load.
     */
    private var showAllOption: Boolean = false

    //数据加载初始化
    fun loadBrands() {
        showLoadingDialog()
        // flagL is cleared on a successful load below, so after that this step no longer hides the
        // network error view.
        if (flagL) {
            itemNetWrong_view.visibility = View.GONE
        }
        val params = RequestParams(AppState.brandRecordsUrl)
        GoodsUtils.addCompanyParam(AppState.currentUser, params, "com")
        params.addBodyParameter("tkn", AppState.currentUser!!.token)
        x.http().post(params, object: Callback.CommonCallback<JSONObject> {
            override fun onCancelled(cex: Callback.CancelledException?) {

            }
            // A failure only shows a toast here; onFinished still dismisses the loading dialog.
            override fun onError(throwable: Throwable, isOnCallback: Boolean) {
                ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
            }
            override fun onFinished() {
                dismissLoadingDialog()
            }
            override fun onSuccess(result: JSONObject) {
                // When the response has success false, its msg goes to handleLoginError and the
                // current lists stay unchanged.
                if (result.getBoolean("success")) {
                    flagL = false
                    // Parses the whole response as TempBrand and replaces brands with its data
                    // list.
                    brands = AppState.gson.fromJson(result.toString(), TempBrand::class.java).data
                    if (showAllOption) {
                        // Inserted after parsing, so it is always first and counts toward
                        // itemCount. The empty placeholder therefore stays hidden whenever this
                        // option is on.
                        brands!!.add(0, Brand(-1, "全部品牌"))
                    }
                    adapter.apply {
                        this.brands = this@ActivitySelectBrand.brands!!
                        this.selectedBrand = this@ActivitySelectBrand.selectedBrand
                    }.notifyDataSetChanged()
                    select_group_emp.visibility =
                            if (adapter.itemCount == 0) View.VISIBLE else View.GONE
                    // A fresh load clears any earlier no-match state from a search.
                    item_emp_view.visibility = View.GONE
                } else {
                    handleLoginError(result.getString("msg"))
                }
            }
        })
    }

    //品牌搜索初始化
    fun filterBrands(name: String) {
        // Builds a new list on each call so that brands itself is never altered.
        val data = ArrayList<Brand>()
        (brands ?: return).forEach {
            // Case-sensitive substring match. An empty name matches every brand, so the full list
            // comes back.
            if (it.brandname!!.contains(name)) data.add(it)
        }
        adapter.apply {
            this.brands = data
            this.selectedBrand = this@ActivitySelectBrand.selectedBrand
        }.notifyDataSetChanged()
        // With a query, an empty result shows the no-match view; without one, the general empty
        // placeholder is used, so at most one of the two is visible.
        if (name.isNotEmpty()) {
            select_group_emp.visibility = View.GONE
            item_emp_view.visibility =
                    if (adapter.itemCount == 0) View.VISIBLE else View.GONE
        } else {
            select_group_emp.visibility =
                    if (adapter.itemCount == 0) View.VISIBLE else View.GONE
            item_emp_view.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_group)
        setStatusBarColor(this, R.color.colorWhite)
        setStatusBarDarkIcon(this, true)
        // The nullable cast means a missing extra leaves selectedBrand null.
        selectedBrand = intent.getSerializableExtra("data") as Brand?
        showAllOption = intent.getBooleanExtra("addAll", false)
        // Closing and pressing back both finish with the same animation pair.
        sp_close.setOnClickListener {
            finish()
            overridePendingTransition(R.anim.zoomin, R.anim.push_bottom_out)
        }
        itemNetWrong_retry.setOnClickListener {
            loadBrands()
        }
        item_search_et.hint = "搜索品牌名"
        select_group_empTv.text = "还没有品牌哦~"
        item_emp_tv.text = "没有搜索到品牌~"
        select_group_title.text = context.getString(R.string.selectBrand)
        select_group_add.setOnClickListener(BrandSelectClickListener(this, 1))
        select_group_rv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        adapter = BrandAdapter(context, BrandSelectListener(this))
        select_group_rv.adapter = adapter
        // Started only after the adapter exists, since the success callback writes into it.
        loadBrands()

        item_search_sure.visibility = View.GONE
        // The search key only hides the keyboard, and returning false keeps the default handling;
        // filtering itself is driven by the text watcher.
        item_search_et.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                getSystemService(InputMethodManager::class.java).hideSoftInputFromWindow(v.windowToken, 0)
            }
            false
        }
        item_search_et.addTextChangedListener(BrandSearchTextWatcher(this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 111 reloads; every other code is ignored.
        when (requestCode) {
            111 -> loadBrands()
        }
    }

    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.zoomin, R.anim.push_bottom_out)
    }

}
