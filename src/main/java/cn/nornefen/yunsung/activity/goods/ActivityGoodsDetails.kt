/*
 * Shows the stock details of one goods item. onCreate reads the goods, store, date range and group
 * from the intent, wires the header buttons, then starts the detail load and a supplier-list
 * request. loadGoodsDetails first fetches the goods record and, only on success, posts the stock
 * query handled by StockCallback. The companion helpers post the store-search and size-stock
 * queries and show a bottom popup of stores, caching its views in the activity's fields so later
 * calls reuse them. pageIndex decides whether popup results replace or extend the list, and onStop
 * dismisses every popup.
 */
package cn.nornefen.yunsung.activity.goods

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.adapter.StoreAdapter2
import cn.nornefen.yunsung.activity.base.WindowAlphaResetListener
import cn.nornefen.yunsung.entity.ColorSize
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.GoodsGroup
import cn.nornefen.yunsung.entity.StoreEntity

import app.request.DetailsClickListener
import app.request.GoodsActionHandler
import app.request.GoodsDetailsClickListener
import app.request.GoodsUtils
import app.request.SearchWatcher
import app.request.StockCallback
import app.request.StoreListCallback
import app.request.SupplierListCallback
import app.request.ColorStoreCallback

import goods.stock.GoodsStockAdapter

import color.ColorAdapter

import app.widget.CustomPopupWindow

import app.util.AppState
import app.util.ToastUtils
import app.util.WindowUtil

import unnamed.CommonUtils

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

/**
 * Needed because the popup layout is inflated with a null parent.
 */
@SuppressLint("inflateParams")
class ActivityGoodsDetails : ActivityBase3() {

    companion object {

        const val NO_ID = 0

        /** 根据查询关键字加载门店列表 */
        fun loadGoodsByKey(act: ActivityGoodsDetails, key: String, entity: Boolean) {
            // The page number comes from act.pageIndex, so the caller sets it before calling. The
            // entity flag is passed to StoreListCallback unchanged.
            val pw = RequestParams(AppState.goodsStoreSearchUrl)

            pw.addBodyParameter("com", String.format("%d", AppState.currentUser!!.company))
            pw.addBodyParameter("t", "7")
            pw.addBodyParameter("p", act.pageIndex.toString())
            pw.addBodyParameter("r", Int.MAX_VALUE.toString())
            pw.addBodyParameter("key", key)

            // Requires goods to be set, which onCreate does; the !! throws otherwise.
            pw.addBodyParameter("id", String.format("%d", act.goods!!.id))
            x.http().post(pw, StoreListCallback(act, entity))
        }

        /**
         * Store id -1 is sent as an empty "st" value, so q.id = -1 gives st="" and q.id = 12 gives
         * st="12". The color/size entry and the store go to ColorStoreCallback with the result.
         */
        fun loadStoreStock(act: ActivityGoodsDetails, p: ColorSize, q: StoreEntity, entity: Boolean) {
            val pw = RequestParams(AppState.sizeStockUrl)
            pw.addBodyParameter("com", String.format("%d", AppState.currentUser!!.company))
            pw.addBodyParameter("st", if (q.id == -1) "" else String.format("%d", q.id))
            pw.addBodyParameter("id", String.format("%d", p.id))
            x.http().post(pw, ColorStoreCallback(act, p, q, entity))
        }

        fun showRecyclePopup(act: ActivityGoodsDetails, my: ArrayList<StoreEntity>, key: Boolean) {
            // The popup and its views are built only on the first call. The SearchWatcher
            // therefore keeps the key flag of that first call, and the title keeps the commcode of
            // that moment.
            if (act.recyclePopup == null) {
                val yun = LayoutInflater.from(act.context).inflate(R.layout.pop_recycleclose_pl, null)
                yun.findViewById<View>(R.id.pop_recycle_close).setOnClickListener(DetailsClickListener(act, 2))
                act.recyclePopup = CustomPopupWindow(act.context, yun)
                act.recycleList = yun.findViewById<RecyclerView>(R.id.pop_recycle)!!
                act.searchInput = yun.findViewById<EditText>(R.id.item_search_et)!!
                act.recycleList!!.layoutManager = LinearLayoutManager(act.context, RecyclerView.VERTICAL, false)
                act.recyclePopup!!.setOnDismissListener(WindowAlphaResetListener(act, 5))
                act.popupView = yun.findViewById<View>(R.id.pop_view)!!
                act.recycleTitle = yun.findViewById(R.id.pop_recycle_tv)

                act.searchInput!!.addTextChangedListener(SearchWatcher(act, key))

                // The adapter is created only when absent, so an existing one and its stores
                // survive.
                if (act.recycleAdapter == null) {
                    act.recycleAdapter = StoreAdapter2(act.context, GoodsActionHandler(act))
                    act.recycleList!!.adapter = act.recycleAdapter
                }
                act.recycleTitle!!.text = String.format("%s  ", act.goods!!.commcode)
            }
            // The popup is resized on every show to full screen width and 3/5 of the height; for
            // example, 1080x1920 gives 1080x1152.
            act.popupView!!.layoutParams = LinearLayout.LayoutParams(act.displayMetrics.widthPixels,
                    act.displayMetrics.heightPixels * 3 / 5)
            // Page 0 replaces the adapter's list with the given list object itself, while later
            // pages append to the current list.
            if (act.pageIndex == 0) {
                act.recycleAdapter!!.stores = my
            } else
                act.recycleAdapter!!.stores.addAll(my)
            act.recycleAdapter!!.notifyDataSetChanged()
            // Dims the window behind the popup; the dismiss listener set when the popup was built
            // resets it.
            WindowUtil.setBackgroundAlpha(act, 0.5f)

            act.popupShowing = true
            // Anchored to the bottom of the R.id.main layout.
            act.recyclePopup!!.showAtLocation(act.findViewById<LinearLayout>(R.id.main), Gravity.BOTTOM, 0, 0)
        }
    }

    /**
     * Replaced by the freshly parsed record after each successful detail load.
     */
    var goods: GoodsEntity? = null

    /**
     * Null or id -1 means no store filter; "st" is then sent empty.
     */
    var store: StoreEntity? = null

    @JvmField
    var detailAdapter: GoodsStockAdapter? = null

    /**
     * Optional date bounds; they are added to the stock query only when non-null.
     */
    var dateStart: String? = null

    var dateEnd: String? = null

    var goodsGroup: GoodsGroup? = null

    /**
     * Zero means the popup list starts over; any other value appends.
     */
    var pageIndex: Int = 0

    var recyclePopup: CustomPopupWindow? = null

    var recycleAdapter: StoreAdapter2? = null

    var recycleTitle: TextView? = null

    var recycleList: RecyclerView? = null

    var searchInput: EditText? = null

    var popupShowing: Boolean = false

    var popupView: View? = null

    var stockPopup: CustomPopupWindow? = null

    var storeAdapter: StoreAdapter2? = null

    var stockTitle: TextView? = null

    var stockView: View? = null

    var sizePopup: CustomPopupWindow? = null

    var stockAdapter: ColorAdapter? = null

    var headerText: TextView? = null

    var stockRecycler: RecyclerView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goods_details)

        setStatusBarColor(this, R.color.colorHead)
        setStatusBarDarkIcon(this, true)

        this.findViewById<AppCompatImageView>(R.id.head_back).setOnClickListener(DetailsClickListener(this,
                0))

        // The store extra may be absent, but the goods cast is non-null and throws if "data" is
        // missing.
        store = intent.getSerializableExtra("st") as StoreEntity?
        goods = intent.getSerializableExtra("data") as GoodsEntity
        dateStart = intent.getStringExtra("ds")
        dateEnd = intent.getStringExtra("de")
        // The extra is read twice: once for the null check and once for the cast.
        goodsGroup = if (intent.getSerializableExtra("group") == null) null else
            intent.getSerializableExtra("group") as GoodsGroup

        findViewById<RecyclerView>(R.id.fragment_goods_details_rv).layoutManager = LinearLayoutManager(
                context, RecyclerView.VERTICAL, false)
        detailAdapter = GoodsStockAdapter(this, GoodsActionHandler(this))
        // The summary shown by the adapter falls back to "0" when num is null.
        detailAdapter!!.summary = goods!!.num ?: "0"
        findViewById<RecyclerView>(R.id.fragment_goods_details_rv).adapter = detailAdapter

        findViewById<TextView>(R.id.itemNetWrong_retry).setOnClickListener(GoodsDetailsClickListener(this, 0))

        // Edit and delete are visible only when CommonUtils.containsSplit accepts the current user
        // with "673".
        findViewById<TextView>(R.id.head_more).visibility =
            if (CommonUtils.containsSplit(AppState.currentUser, "673")) View.VISIBLE
            else View.GONE
        findViewById<TextView>(R.id.head_more).text = "编辑"
        findViewById<TextView>(R.id.head_more).setOnClickListener(DetailsClickListener(this, 1))
        findViewById<TextView>(R.id.head_new).text = "删除"
        findViewById<TextView>(R.id.head_new).visibility =
            if (CommonUtils.containsSplit(AppState.currentUser, "673")) View.VISIBLE
            else View.GONE
        findViewById<TextView>(R.id.head_new).setOnClickListener(GoodsDetailsClickListener(this, 1))

        // The detail load and the supplier request run side by side. The supplier request uses the
        // goods id from the intent, not the refreshed record.
        loadGoodsDetails()
        val pw = RequestParams(AppState.goodsSupplierUrl)
        pw.addBodyParameter("com", String.format("%d", AppState.currentUser!!.company))
        pw.addBodyParameter("st", if (store == null || store?.id == -1) "" else String.format("%d", store!!.id))
        pw.addBodyParameter("comm", String.format("%d", goods!!.id))
        x.http().post(pw, SupplierListCallback(this))
    }

    /** 回来更新界面 */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request codes 45 and 111 trigger a reload; all other results are ignored.
        if (requestCode == 45 || requestCode == 111) loadGoodsDetails()
    }

    /**
     * Each popup that was created is dismissed so none stays attached once the activity is no
     * longer visible.
     */
    override fun onStop() {
        super.onStop()
        if (recyclePopup != null)
            recyclePopup!!.dismiss()
        if (sizePopup != null)
            sizePopup!!.dismiss()
        if (stockPopup != null)
            stockPopup!!.dismiss()

    }

    /** 加载详情 */
    fun loadGoodsDetails() {
        // The dialog is dismissed here only on failure or error; on the success path it is left
        // open while the stock request runs.
        showLoadingDialog()
        // The network-error view is hidden only until the first successful load.
        if (firstLoad)
            findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.GONE
        val pw = RequestParams(AppState.goodsDetailUrl)

        GoodsUtils.addCompanyParam(AppState.currentUser, pw, "com")
        CommonUtils.addTokenParameter(AppState.currentUser, pw, "tkn")

        pw.addBodyParameter("id", goods!!.id.toString())

        x.http().post(pw, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject?) {
                // A false success flag sends the server message to handleLoginError and makes no
                // stock request.
                if (result!!.getBoolean("success")) {
                    firstLoad = false
                    // goods is replaced before the stock request is built, so that request uses
                    // the id returned by the server.
                    goods = AppState.gson.fromJson(result.getString("data"), GoodsEntity::class.java)
                    val pw = RequestParams(AppState.goodsStockUrl)
                    GoodsUtils.addCompanyParam(AppState.currentUser, pw, "com")
                    CommonUtils.addTokenParameter(AppState.currentUser, pw, "tkn")
                    CommonUtils.addAccountParameter(AppState.currentUser, pw, "act")

                    pw.addBodyParameter("id", goods!!.id.toString())
                    // Date bounds and group id are sent only when present; the group id is
                    // formatted as a decimal integer.
                    dateStart?.run { pw.addBodyParameter("ds", this) }
                    dateEnd?.run { pw.addBodyParameter("de", this) }
                    goodsGroup?.run { pw.addBodyParameter("gp", String.format("%d", id)) }
                    // The store value comes from AdapterUtils.getStoreIdString, unlike the plain
                    // id format used by the other requests.
                    pw.addBodyParameter("st", if (store == null || store?.id == -1) "" else AdapterUtils.getStoreIdString(store!!))

                    x.http().post(pw, StockCallback(this@ActivityGoodsDetails))
                } else {
                    dismissLoadingDialog()
                    handleLoginError(result.getString("msg"))
                }
            }

            // A failure before any successful load shows the full retry view, whose button was
            // wired in onCreate; later failures only show a toast.
            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                dismissLoadingDialog()
                if (firstLoad)
                    findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.VISIBLE
                else
                    ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
            }

            override fun onCancelled(cex: Callback.CancelledException) {}

            override fun onFinished() {}
        })
    }
}
