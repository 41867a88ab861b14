/*
 * Loads charge rules from the server one page at a time, filtered by a store, a member group and
 * the search key. onCreate attaches listener objects to the header buttons, the filter chips, the
 * search box, pull-to-refresh and the swipe-menu list, and those objects call back into this
 * activity. loadChargeRules sends the filters together with counter and retryLimit, then either
 * replaces or appends the adapter's items and switches the empty view and the network-error view.
 * Pickers return through onActivityResult, which stores the chosen filter and reloads from the
 * first page. counter, retryLimit and flagL are paging and error state that this class both reads
 * and writes.
 */
package cn.nornefen.yunsung.activity.vip

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapter.ChargeRulerAdapter
import app.callback.MessageHandler
import app.util.AppState
import app.util.ToastUtils
import app.vip.listener.ChargeRulerCallback
import app.vip.listener.ChargeRulerClickListener
import app.vip.listener.ChargeRulerClickListener2
import app.vip.listener.ChargeRulerListener
import app.vip.listener.RulerScrollListener
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.base.ActivityCallbackRouter
import cn.nornefen.yunsung.activity.base.EditorActionHandler
import cn.nornefen.yunsung.entity.ChargeEntity
import cn.nornefen.yunsung.entity.GoodsGroup
import cn.nornefen.yunsung.entity.StoreEntity
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

/**
 *  主要 功能： 充值规则（列表、筛选店铺与会员分组、新增、左滑删除/编辑）
 */
class AtyChargeRuler : ActivityBase3() {

    companion object {
        /**
         * The value counter is reset to before a fresh query, so the first request of a query
         * sends p=0.
         */
        const val DEFAULT_PAGE = 0
    }

    /**
     * Created in onCreate. loadChargeRules and its callbacks dereference it with !!, so a request
     * must not start before onCreate has run.
     */
    var adapter: ChargeRulerAdapter? = null
    /**
     * Store filter. Null, or an id of -1 or 0, sends an empty "st", the same as no store chosen.
     */
    var store: StoreEntity? = null
    /**
     * Member group filter, with the same rule as store: null, -1 or 0 sends an empty "mgid".
     */
    var goodsGroup: GoodsGroup? = null
    val handler = Handler(MessageHandler(18, this))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aty_chargeruler)
        setStatusBarColor(this, R.color.colorHead)
        setStatusBarDarkIcon(this, true)
        findViewById<TextView>(R.id.head_title).text = "充值规则"
        // The integer picks the action inside each listener. ChargeRulerClickListener and
        // ChargeRulerClickListener2 are separate classes, so the same number in the two classes
        // need not mean the same action (2 here is head_more, while ChargeRulerClickListener2 with
        // 2 is the store clear button).
        findViewById<AppCompatImageView>(R.id.head_back).setOnClickListener(ChargeRulerClickListener(this, 0))
        findViewById<TextView>(R.id.cr_gp).setOnClickListener(ChargeRulerClickListener(this, 1))
        findViewById<TextView>(R.id.head_more).setOnClickListener(ChargeRulerClickListener(this, 2))
        findViewById<TextView>(R.id.cr_st).setOnClickListener(ChargeRulerClickListener(this, 3))
        findViewById<AppCompatImageView>(R.id.cr_gp_del).setOnClickListener(ChargeRulerClickListener(this, 4))
        findViewById<AppCompatImageView>(R.id.cr_st_del).setOnClickListener(ChargeRulerClickListener2(this, 2))
        findViewById<TextView>(R.id.itemNetWrong_retry).setOnClickListener(ChargeRulerClickListener2(this, 0))
        // The search key is read from this field on every request, so edited text only takes
        // effect on the next load.
        findViewById<EditText>(R.id.item_search_et).setOnEditorActionListener(EditorActionHandler(19, this))

        // One ChargeRulerListener instance serves as both the pull-to-refresh listener and the
        // swipe menu creator.
        val listener = ChargeRulerListener(this)
        findViewById<SwipeRefreshLayout>(R.id.cr_sl).setOnRefreshListener(listener)
        adapter = ChargeRulerAdapter(getContext(), ChargeRulerCallback(this))
        findViewById<SwipeRecyclerView>(R.id.cr_rv).apply {
            layoutManager = LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false)
            setSwipeMenuCreator(listener)
            setOnItemMenuClickListener(ActivityCallbackRouter(this@AtyChargeRuler, 20))
            addOnScrollListener(RulerScrollListener(this@AtyChargeRuler))
            // Qualified with this@AtyChargeRuler because inside apply the bare name adapter is the
            // RecyclerView's own adapter property.
            adapter = this@AtyChargeRuler.adapter
        }
        // Resets the store and member group filters (non-company users get their store's group),
        // then loads the first page.
        ChargeRulerClickListener2(this, 2).onClick(findViewById(R.id.cr_st_del))
    }

    /**
     * Called after any filter change or returned result. counter is reset before the request so
     * p=0 is sent, and isLoadMore false makes the response replace the old items instead of being
     * appended.
     */
    fun reloadFirstPage() {
        counter = DEFAULT_PAGE
        loadChargeRules(isQuery = true, isLoadMore = false)
    }

    /**
     * isQuery: a new query (the list is replaced, the loading dialog shows); isLoadMore: the next
     * page is appended.
     */
    fun loadChargeRules(isQuery: Boolean, isLoadMore: Boolean) {
        // Only a new query shows the blocking dialog, but onFinished calls dismissLoadingDialog on
        // every completion regardless of isQuery.
        if (isQuery) showLoadingDialog()
        // flagL marks that the full-screen network error view is in use. The view is hidden before
        // each attempt, and flagL turns false after the first successful response.
        if (flagL) findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.GONE
        val params = RequestParams(AppState.mchargeRecordsUrl)
        // currentUser must already be set; the !! throws otherwise.
        params.addBodyParameter("com", AppState.currentUser!!.company.toString())
        // Example: a group with id 5 sends mgid=5, while null, -1 or 0 all send an empty value.
        params.addBodyParameter("mgid", if (goodsGroup == null || goodsGroup!!.id == -1 || goodsGroup!!.id == 0) "" else goodsGroup!!.id.toString())
        params.addBodyParameter("st", if (store == null || store!!.id == -1 || store!!.id == 0) "" else store!!.id.toString())
        params.addBodyParameter("key", findViewById<EditText>(R.id.item_search_et).text.toString())
        // p is the page index taken from counter. r is retryLimit, which serves as the page size:
        // a response with at least r rows counts as a full page further down.
        params.addBodyParameter("p", counter.toString())
        params.addBodyParameter("r", retryLimit.toString())
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject?) {
                // result is dereferenced with !!. A success flag of false sends the server's msg
                // to handleLoginError and leaves the list untouched.
                if (result!!.getBoolean("success")) {
                    flagL = false
                    val arr = result.getJSONArray("data")
                    val list = ArrayList<ChargeEntity>()
                    for (i in 0 until arr.length()) {
                        // Each JSON object in data becomes one ChargeEntity filled by setJs.
                        list.add(ChargeEntity().apply { setJs(arr.getJSONObject(i)) })
                    }
                    // A new query or a refresh replaces the items; a load-more appends to them.
                    if (!isLoadMore) adapter!!.items.clear()
                    adapter!!.items.addAll(list)
                    // 650 lets the footer and the scroll listener load the next page; set only after a full page.
                    if (list.size >= retryLimit) adapter!!.threshold = 650
                    adapter!!.notifyDataSetChanged()
                    // The empty view follows the total item count after the merge, so an empty
                    // load-more page does not show it while earlier pages still have rows.
                    findViewById<View>(R.id.item_emp_view).visibility = if (adapter!!.items.isEmpty()) View.VISIBLE else View.GONE
                } else handleLoginError(result.getString("msg"))
            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                // counter was advanced before a load-more request. Rolling it back makes the next
                // attempt ask for the same page again, and threshold plus a redraw of the last
                // position let paging trigger again.
                if (isLoadMore) {
                    counter--
                    adapter!!.threshold = 650
                    adapter!!.notifyItemChanged(adapter!!.itemCount - 1)
                }
                // While flagL is still set (nothing has loaded yet) the error view with its retry
                // button covers the list; otherwise only a toast is shown.
                if (flagL) findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.VISIBLE
                else ToastUtils.showToast(getContext(), 2, getContext().getString(R.string.netWrong))
            }

            override fun onCancelled(cex: Callback.CancelledException?) {}

            override fun onFinished() {
                // Runs after success and error alike, so the refresh spinner and the dialog always
                // stop.
                findViewById<SwipeRefreshLayout>(R.id.cr_sl).isRefreshing = false
                dismissLoadingDialog()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Code 222 returns a GoodsGroup under "data". Its name goes into the chip, the clear
            // button appears and the list restarts from page 0. A null data, as on cancel, changes
            // nothing.
            222 -> if (data != null) {
                goodsGroup = data.getSerializableExtra("data") as GoodsGroup
                findViewById<TextView>(R.id.cr_gp).text = String.format("会员分组:%s", goodsGroup!!.gname)
                findViewById<AppCompatImageView>(R.id.cr_gp_del).visibility = View.VISIBLE
                reloadFirstPage()
            }
            // Code 434 does the same for a StoreEntity and the store chip.
            434 -> if (data != null) {
                store = data.getSerializableExtra("data") as StoreEntity
                findViewById<TextView>(R.id.cr_st).text = String.format("店铺:%s", store!!.stname)
                findViewById<AppCompatImageView>(R.id.cr_st_del).visibility = View.VISIBLE
                reloadFirstPage()
            }
            // 111 and 112 reload only when the child activity returned result code 1.
            111, 112 -> if (resultCode == 1) reloadFirstPage()
        }
    }

    override fun onBackPressed() {
        // Back closes the screen with the zoom transition.
        finish()
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout)
    }
}
