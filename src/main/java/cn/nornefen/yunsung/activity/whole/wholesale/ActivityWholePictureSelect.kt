/*
 * Picture-based product picker for wholesale orders. It fetches pages of the wholesale commodity
 * list filtered by keyword, supplier, year and season, and groups the returned rows by goods id
 * into an ordered map that backs a grid. The filters live in this activity's fields (supplier,
 * years with yearIndex, seasonIndex) and are read afresh on every loadGoods call. Clicks, the
 * season spinner, the search box, keyboard and pull-to-refresh events are handled by separate
 * listener classes built with this activity and a mode number. selectedGoods holds the chosen rows
 * and drives the confirm label.
 */
package cn.nornefen.yunsung.activity.whole.wholesale

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.recyclerview.widget.RecyclerView
import app.adapter2.GoodsSelectAdapter
import app.adapter3.PictureSelectAdapter
import app.request.GoodsUtils
import app.util.AppState
import app.util.ToastUtils
import app.wholesale.PictureSelectClickListener
import app.wholesale.PictureSelectListener
import app.wholesale.PictureSelectSeaListener
import app.wholesale.PictureSelectUiTask
import app.wholesale.SearchTextWatcher2
import app.wholesale.SpinnerDataCallback
import app.wholesale.WholePictureClickListener
import app.wholesale.WholePictureRunnable
import app.widget.CustomPopupWindow
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.SupplierEntity
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x
import unnamed.CommonUtils

/**
 * 图片选款：按图挑批发商品（Whole/Commlist，按货号分组成一格），点一格在弹窗里填各颜色尺码数量，
 * “确定”把数量不为 0 的行作为 "data"（ArrayList<GoodsEntity>）返回，结果码 1（调用方请求码 499）。
 */
class ActivityWholePictureSelect : ActivityBase3() {

    var adapter: PictureSelectAdapter? = null
    var goodsAdapter: GoodsSelectAdapter? = null
    val goodsSelectAdapter get() = goodsAdapter
    var popupWindow: CustomPopupWindow? = null
    var sureButton: View? = null
    var recyclerView: RecyclerView? = null
    /**
     * Rows chosen so far; updateGoodsList shows its size on the confirm button.
     */
    val selectedGoods = ArrayList<GoodsEntity>()
    var supplier: SupplierEntity? = null
    var years: ArrayList<String>? = null
    var yearIndex = 0
    var seasonIndex = 0
    /**
     * Alias for the inherited page counter, which loadGoods sends as the "p" parameter.
     */
    var pageIndex: Int
        get() = page
        set(value) { page = value }
    /**
     * seasonNames and seasonKeys are parallel arrays: the spinner shows a name and seasonIndex
     * picks the key sent as "ss". So index 0 sends an empty value and index 2 sends Summer.
     */
    val seasonNames = arrayOf("全部", "春季", "夏季", "秋季", "冬季", "一二季", "一三季", "三四季", "四季通用")
    val seasonKeys = arrayOf("", "Spring", "Summer", "Autumn", "Winter", "Fstsnd", "Fsttrd", "Trdfth", "ALL")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_whole_picture_select)
        setStatusBarColor(this, R.color.colorHead)
        findViewById<View>(cn.nornefen.yunsung.R.id.head_back).setOnClickListener(WholePictureClickListener(this, 1))
        findViewById<View>(cn.nornefen.yunsung.R.id.head_moreImg2).setOnClickListener(PictureSelectClickListener(this, 4))
        findViewById<View>(cn.nornefen.yunsung.R.id.ps_add).setOnClickListener(PictureSelectClickListener(this, 3))
        findViewById<View>(cn.nornefen.yunsung.R.id.item_search_delete).setOnClickListener(WholePictureClickListener(this, 2))
        findViewById<EditText>(cn.nornefen.yunsung.R.id.item_search_et).addTextChangedListener(SearchTextWatcher2(this))
        findViewById<View>(cn.nornefen.yunsung.R.id.ps_h_sp).setOnClickListener(WholePictureClickListener(this, 0))
        findViewById<View>(cn.nornefen.yunsung.R.id.ps_h_sure).setOnClickListener(WholePictureClickListener(this, 4))
        findViewById<View>(cn.nornefen.yunsung.R.id.ps_h_cancel).setOnClickListener { toggleSearchPanel() }
        findViewById<View>(cn.nornefen.yunsung.R.id.select_goods_sure).setOnClickListener(WholePictureClickListener(this, 3))
        val seasons = findViewById<AppCompatSpinner>(cn.nornefen.yunsung.R.id.ps_h_sea)
        seasons.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, seasonNames)
        seasons.onItemSelectedListener = PictureSelectSeaListener(this)
        setSoftKeyBoardListener(PictureSelectListener(this))

        adapter = PictureSelectAdapter(this, PictureSelectListener(this))
        // A LinkedHashMap keeps the groups in first-seen order, the same order as groupKeys.
        adapter!!.groupedItems = LinkedHashMap()
        findViewById<GridView>(cn.nornefen.yunsung.R.id.ps_gv).adapter = adapter
        findViewById<PullToRefreshLayout>(cn.nornefen.yunsung.R.id.ps_pl).setRefreshListener(PictureSelectListener(this))
        findViewById<PullToRefreshLayout>(cn.nornefen.yunsung.R.id.ps_pl).setCanLoadMore(true)

        // 年份下拉的选项
        val params = RequestParams(AppState.commodityCattrUrl)
        GoodsUtils.addCompanyParam(AppState.currentUser, params, "com")
        params.addBodyParameter("cgid", AppState.storeSetting!!.comgroup.toString())
        // The year-list request and the first goods request run independently, so the first goods
        // page does not wait for the year options.
        x.http().post(params, SpinnerDataCallback(this))
        loadGoods(false, false, true)
    }

    /** Whole/Commlist：关键字 + 供应商、年份、季节筛选；同一货号的颜色尺码行归为一格。 */
    fun loadGoods(isRefresh: Boolean, isLoadMore: Boolean, showDialog: Boolean) {
        if (showDialog) showLoadingDialog()
        val params = RequestParams(AppState.wholeCommlistUrl)
        GoodsUtils.addCompanyParam(AppState.currentUser, params, "com")
        CommonUtils.addTextParameter(findViewById<EditText>(cn.nornefen.yunsung.R.id.item_search_et), params, "key")
        CommonUtils.addStoreParameter(AppState.currentUser, params, "st")
        params.addParameter("irtn", "0")
        params.addParameter("cgid", AppState.storeSetting!!.comgroup.toString())
        params.addParameter("cus", "")
        params.addParameter("sup", supplier?.id?.toString() ?: "")
        // The year filter applies only when yearIndex is above 0 and inside the years list; index
        // 0, a missing list or an out-of-range index send an empty value.
        params.addParameter("yr", if (yearIndex > 0 && years != null && yearIndex < years!!.size) years!![yearIndex] else "")
        params.addParameter("ss", seasonKeys[seasonIndex])
        params.addParameter("p", page.toString())
        // Pages hold 20 rows each, and the current page counter is sent as "p".
        params.addParameter("r", "20")
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                if (!result.getBoolean("success")) {
                    handleLoginError(result.getString("msg"))
                    return
                }
                val groups = adapter!!.groupedItems as LinkedHashMap<Int, MutableList<GoodsEntity>>
                // A first load or refresh clears both the map and the key list, while load-more
                // appends to them.
                if (!isLoadMore) {
                    groups.clear()
                    adapter!!.groupKeys.clear()
                }
                val data = result.getJSONArray("data")
                for (i in 0 until data.length()) {
                    val goods = AppState.gson.fromJson(data.getJSONObject(i).toString(), GoodsEntity::class.java)
                    // Quantities from the server are reset to "0" on every row.
                    goods.num = "0"
                    // Rows without an id are skipped, and rows that share an id go into one cell.
                    // Ids 7, 7, 9 give two cells, the first holding two rows. A later page with id
                    // 7 again adds to that same cell instead of creating a new one.
                    val key = goods.id ?: continue
                    if (!groups.containsKey(key)) {
                        groups[key] = ArrayList()
                        adapter!!.groupKeys.add(key)
                    }
                    groups[key]!!.add(goods)
                }
                // An empty load-more page is reported as the end of the list.
                if (isLoadMore && data.length() == 0) ToastUtils.showToast(context, 2, "没有更多了")
                adapter!!.notifyDataSetChanged()
            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                ToastUtils.showToast(context, 2, "网络异常")
            }

            override fun onCancelled(cex: Callback.CancelledException?) {}

            // Each flag closes only the indicator it started: the loading dialog, the refresh
            // header or the load-more footer.
            override fun onFinished() {
                if (showDialog) dismissLoadingDialog()
                if (isRefresh) findViewById<PullToRefreshLayout>(cn.nornefen.yunsung.R.id.ps_pl).finishRefresh()
                if (isLoadMore) findViewById<PullToRefreshLayout>(cn.nornefen.yunsung.R.id.ps_pl).finishLoadMore()
            }
        })
    }

    /** 显示筛选面板。 */
    fun showFilterPopup() = runOnUiThread(WholePictureRunnable(this, 0))

    /** 收起筛选面板。 */
    fun toggleSearchPanel() = runOnUiThread(PictureSelectUiTask(this, 0))

    /** 已选行数显示在“确定”上，格子上的数量随之刷新。 */
    fun updateGoodsList() {
        findViewById<TextView>(cn.nornefen.yunsung.R.id.select_goods_sure).text =
            if (selectedGoods.isEmpty()) "确定" else "确定(${selectedGoods.size})"
        adapter!!.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Result 506 carries a supplier pick; a result without "data" leaves the panel
            // unchanged.
            506 -> if (data?.getSerializableExtra("data") != null) {
                // 面板上的供应商先记在 tag 上，按“确定”才生效（见 WholePictureClickListener）
                val picked = data.getSerializableExtra("data") as SupplierEntity
                findViewById<TextView>(cn.nornefen.yunsung.R.id.ps_h_sp).tag = picked
                findViewById<TextView>(cn.nornefen.yunsung.R.id.ps_h_sp).text = picked.cusname
            }
            111 -> {
                // Result 111 restarts from page 0 with the loading dialog, and the earlier groups
                // are dropped because this is not a load-more.
                page = 0
                loadGoods(false, false, true)
            }
        }
    }
}
