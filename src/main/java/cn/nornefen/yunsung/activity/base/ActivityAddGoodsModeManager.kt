/*
 * Lists the company's goods templates from the server and lets the user search, refresh, set a
 * default template or open the editor. loadModes is the only fetch path: it posts the company id,
 * filters the returned templates locally by the search box, and switches the empty and
 * network-error views. setDefaultMode and returns from the editor both end by calling it. Busy
 * feedback is either the loading dialog or the pull-to-refresh spinner, chosen by isRefresh, and
 * onFinished closes whichever one that flag selected.
 */
package cn.nornefen.yunsung.activity.base

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager

import app.callback.DispatchingListener
import app.util.AppState
import app.util.ToastUtils

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.ModeAdapter
import cn.nornefen.yunsung.entity.ModeEntity
import cn.nornefen.yunsung.entity.TempMode

import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout
import com.yanzhenjie.recyclerview.SwipeRecyclerView

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

/**
 * Goods templates (menu 680): Commtpl/TplList; a row shows the template in pop_good_mode, the
 * swipe menu deletes, sets the default or edits (ActivityAddGoodModeNew, 112).
 */
class ActivityAddGoodsModeManager : ActivityBase3() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    var modeAdapter: ModeAdapter? = null
    var dialog: Dialog? = null
    var titleText: TextView? = null
    var sureText: TextView? = null
    var codeText: TextView? = null
    var topSortText: TextView? = null
    var priceText: TextView? = null
    var priceBText: TextView? = null
    var costText: TextView? = null
    var nameText: TextView? = null
    var supplierText: TextView? = null
    var colorText: TextView? = null
    var sizeText: TextView? = null
    var brandText: TextView? = null
    var yearText: TextView? = null
    var seasonText: TextView? = null
    var secSortText: TextView? = null
    var subSortText: TextView? = null
    var remarkText: TextView? = null
    var rawCodeText: TextView? = null
    var genderText: TextView? = null

    /**
     * isRefresh ends the pull refresh instead of showing the loading dialog. The search text, when
     * set, keeps the templates whose name contains it.
     */
    fun loadModes(isRefresh: Boolean) {
        if (!isRefresh) showLoadingDialog()
        // The error view is hidden before each request, so a retry starts from the list rather
        // than from the old error.
        findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.GONE
        val params = RequestParams(AppState.commtplTplListUrl)
        // The company is read through !!, so this throws when no user is signed in.
        params.addBodyParameter("com", "${AppState.currentUser!!.company}")
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                if (result.getBoolean("success")) {
                    // flagL is cleared after a successful load, so later failures show a toast
                    // instead of the full-screen error view.
                    flagL = false
                    // The search key is read when the response arrives, not when the request was
                    // sent.
                    val key = findViewById<EditText>(R.id.item_search_et).text.toString().trim()
                    val all = AppState.gson.fromJson(result.toString(), TempMode::class.java).data ?: ArrayList()
                    // The match is a plain, case-sensitive contains, and a null template name
                    // counts as empty. For example, the key "夏" keeps "夏季款" and drops "秋装".
                    modeAdapter!!.modes = if (TextUtils.isEmpty(key)) all
                    else ArrayList(all.filter { (it.tmplname ?: "").contains(key) })
                    modeAdapter!!.notifyDataSetChanged()
                    findViewById<TextView>(R.id.item_emp_tv).text = "还没有商品模板"
                    // The empty view depends on the filtered count, so a search with no matches
                    // also shows it.
                    findViewById<RelativeLayout>(R.id.item_emp_view).visibility =
                        if (modeAdapter!!.itemCount == 0) View.VISIBLE else View.GONE
                } else handleLoginError(result.getString("msg"))
            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                // The full error view appears only while flagL is set; once a load has succeeded,
                // errors show a toast only.
                if (flagL) findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.VISIBLE
                else ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
            }

            override fun onCancelled(cex: Callback.CancelledException?) {}

            override fun onFinished() {
                // Runs after success or error alike and closes the indicator picked by the same
                // isRefresh value that opened it.
                if (isRefresh) findViewById<PullToRefreshLayout>(R.id.gm_pl).finishRefresh()
                else dismissLoadingDialog()
            }
        })
    }

    /**
     * Saves the template again through Commtpl/Edit with dft 1, which makes it the default.
     */
    fun setDefaultMode(mode: ModeEntity) {
        showLoadingDialog()
        val params = RequestParams(AppState.commtplEditUrl)
        params.addBodyParameter("com", "${AppState.currentUser!!.company}")
        // The name, id, weight and content are all sent back unchanged, so saving the template
        // with dft 1 changes only its default flag. A null weight is sent as "0".
        params.addBodyParameter("key", mode.tmplname)
        params.addBodyParameter("tid", "${mode.id}")
        params.addBodyParameter("wt", "${mode.weight ?: 0}")
        params.addBodyParameter("tmpl", mode.tmplcontent)
        params.addBodyParameter("dft", "1")
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                if (result.getBoolean("success")) {
                    ToastUtils.showResultToast(context, 10, 1, result.getString("msg"))
                    // Reloads with the loading dialog, so the list shows the new default mark.
                    loadModes(false)
                } else handleLoginError(result.getString("msg"))
            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
            }

            override fun onCancelled(cex: Callback.CancelledException?) {}

            override fun onFinished() {
                dismissLoadingDialog()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goodsmode_manager)
        setStatusBarDarkIcon(this, true)
        setStatusBarColor(this, R.color.colorHead)
        findViewById<AppCompatImageView>(R.id.gm_back).setOnClickListener(AddGoodsModeBackListener(this, 0))
        findViewById<AppCompatImageView>(R.id.gm_add).setOnClickListener(AddGoodsModeActionListener(this, 0))
        findViewById<TextView>(R.id.itemNetWrong_retry).setOnClickListener(AddGoodsModeBackListener(this, 1))
        findViewById<TextView>(R.id.item_search_sure).setOnClickListener(AddGoodsModeActionListener(this, 1))
        // Clearing the search box also reloads the full list from the server, not just from the
        // local copy.
        findViewById<AppCompatImageView>(R.id.item_search_delete).setOnClickListener {
            findViewById<EditText>(R.id.item_search_et).setText("")
            loadModes(false)
        }
        findViewById<EditText>(R.id.item_search_et).apply {
            hint = "搜索模板"
            setOnEditorActionListener(SearchActionListener(0, this@ActivityAddGoodsModeManager))
        }
        modeAdapter = ModeAdapter(context)
        // One listener object handles both swipe-menu taps and row taps.
        val clickListener = AddGoodsModeClickListener(this)
        findViewById<SwipeRecyclerView>(R.id.gm_rv).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            setSwipeMenuCreator(DispatchingListener(1, this@ActivityAddGoodsModeManager))
            setOnItemMenuClickListener(clickListener)
            setOnItemClickListener(clickListener)
            adapter = modeAdapter
        }
        findViewById<PullToRefreshLayout>(R.id.gm_pl).setRefreshListener(GuestAddCallback(this))
        setupFloatButton()
        // The first load shows the loading dialog, and while flagL is set a failure shows the
        // full-screen error view.
        loadModes(false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any return from request 112 reloads the list, whatever the result code.
        if (requestCode == 112) loadModes(false)
    }
}
