/*
 * Shows a goods list from the commodity-records URL, filtered by a trimmed search key and fetched
 * one page at a time. counter is the page index and retryLimit the page size. The search button,
 * the retry button and a return from request 112 with result 1 all reset counter to 0 and reload
 * with the loading dialog. loadGoods either replaces the list or appends a page, then sets the
 * adapter's footerHeight to show whether a full page came back. The swipe menu gives each row one
 * red delete item, and its clicks go to ActivityCallbackRouter with code 9.
 */
package cn.nornefen.yunsung.activity.goods

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager

import app.request.GoodsListCallback
import app.request.GoodsScrollListener
import app.request.ManagerMenuCallback
import app.util.AppState
import app.util.ToastUtils

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.GoodsAdapter2
import cn.nornefen.yunsung.activity.base.ActivityCallbackRouter
import cn.nornefen.yunsung.activity.base.EditorActionHandler
import cn.nornefen.yunsung.entity.TempGoods

import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView

import graphics.ColorUtil

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

import unnamed.CommonUtils

/**
 * Goods list (menu 565): Commodity/records by key, paged by counter; a row opens
 * ActivityGoodsDetails (112), the swipe menu deletes (ActivityCallbackRouter 9, split 673).
 */
class ActivityGoodsManager : ActivityBase3() {

    var adapter: GoodsAdapter2? = null

    /**
     * isMore appends the next page, showLoad shows the loading dialog; a short page ends paging.
     */
    fun loadGoods(isRefresh: Boolean, isMore: Boolean, showLoad: Boolean) {
        if (showLoad) showLoadingDialog()
        findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.GONE
        // The trimmed key is both the request filter and the switch between the "no goods" and "no
        // search result" empty texts.
        val key = findViewById<EditText>(R.id.item_search_et).text.toString().trim()
        val params = RequestParams(AppState.commodityRecordsUrl)
        CommonUtils.addTokenParameter(AppState.currentUser, params, "tkn")
        params.addBodyParameter("com", "${AppState.currentUser!!.company}")
        params.addBodyParameter("key", key)
        // "p" carries the page index and "r" the page size, both read from the base-class fields
        // counter and retryLimit.
        params.addBodyParameter("p", counter.toString())
        params.addBodyParameter("r", retryLimit.toString())
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                if (result.getBoolean("success")) {
                    flagL = false
                    val page = AppState.gson.fromJson(result.toString(), TempGoods::class.java).data ?: ArrayList()
                    // The list is cleared unless this is an append past the first page. For
                    // example, isMore with counter 2 appends, while isMore with counter 0 still
                    // replaces.
                    if (!isMore || counter == 0) adapter!!.list.clear()
                    adapter!!.list.addAll(page)
                    // A full page keeps footerHeight at 650 and a short page sets it to 0. For
                    // example, with retryLimit 20, a page of 20 rows gives 650 and a page of 15
                    // gives 0.
                    adapter!!.footerHeight = if (page.size < retryLimit) 0 else 650
                    adapter!!.notifyDataSetChanged()
                    findViewById<TextView>(R.id.item_emp_tv).text = if (TextUtils.isEmpty(key)) "还没有商品" else "没有搜索到商品"
                    findViewById<RelativeLayout>(R.id.item_emp_view).visibility = if (adapter!!.list.isEmpty()) View.VISIBLE else View.GONE
                } else handleLoginError(result.getString("msg"))
            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                // A failed append lowers counter by one, never below 0, and footerHeight goes back
                // to 650, the value a full page gets.
                if (isMore && counter > 0) counter--
                adapter!!.footerHeight = 650
                adapter!!.notifyDataSetChanged()
                if (flagL) findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.VISIBLE
                else ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
            }

            override fun onCancelled(cex: Callback.CancelledException?) {}

            override fun onFinished() {
                // Dismisses the dialog only when this call showed it, so loads without showLoad
                // never touch it.
                if (showLoad) dismissLoadingDialog()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goods_manager)
        setStatusBarDarkIcon(this, true)
        setStatusBarColor(this, R.color.colorHead)
        // The back arrow goes through onBackPressed, so it behaves like the system back key.
        findViewById<AppCompatImageView>(R.id.goodsManager_back).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.itemNetWrong_retry).setOnClickListener {
            counter = 0
            loadGoods(false, false, true)
        }
        findViewById<TextView>(R.id.item_search_sure).setOnClickListener {
            counter = 0
            loadGoods(false, false, true)
        }
        findViewById<AppCompatImageView>(R.id.item_search_delete).setOnClickListener {
            // Clearing the text does not reload; the list changes only on the next search.
            findViewById<EditText>(R.id.item_search_et).setText("")
        }
        findViewById<EditText>(R.id.item_search_et).apply {
            hint = "搜索货号/名称"
            // The keyboard's editor action is handled by EditorActionHandler with code 10 for this
            // activity.
            setOnEditorActionListener(EditorActionHandler(10, this@ActivityGoodsManager))
        }
        adapter = GoodsAdapter2(this, GoodsListCallback(this))
        findViewById<SwipeRecyclerView>(R.id.goodsManager_rv).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            // Every row gets one right-side "删除" item, 200 wide, with height -1 so it fills the
            // row height.
            setSwipeMenuCreator(SwipeMenuCreator { _, rightMenu, _ ->
                rightMenu.addMenuItem(SwipeMenuItem(context).apply {
                    setText("删除")
                    setHeight(-1)
                    setWidth(200)
                    setTextSize(16)
                    setBackgroundColor(ColorUtil.getColor(R.color.colorRed, context))
                    setTextColor(ColorUtil.getColor(R.color.colorWhite, context))
                })
            })
            setOnItemMenuClickListener(ActivityCallbackRouter(this@ActivityGoodsManager, 9))
            // Scroll events go to GoodsScrollListener, which receives this activity.
            addOnScrollListener(GoodsScrollListener(this@ActivityGoodsManager))
            adapter = this@ActivityGoodsManager.adapter
        }
        setupFloatButton()
        setSoftKeyBoardListener(ManagerMenuCallback(this))
        // counter is reset before the first load so it fetches the first page.
        counter = 0
        loadGoods(false, false, true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 112 returning result code 1 reloads from the first page; other results
        // leave the list as it is.
        if (requestCode == 112 && resultCode == 1) {
            counter = 0
            loadGoods(false, false, true)
        }
    }
}
