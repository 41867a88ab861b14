/*
 * Shows a paged, searchable list of goods that can be sold on a wholesale bill, with
 * pull-to-refresh and load-more. onCreate connects the close, search, retry and add controls to
 * listener classes chosen by small integer codes. It also installs an image-less GoodsImageAdapter
 * and starts the first load with both flags false, which shows the blocking loading dialog.
 * loadGoods posts the page number, row count, store, company, token and search text. It then
 * replaces or extends the adapter's list, toggles the empty view against the header add button,
 * and closes whichever progress indicator it opened.
 */
package cn.nornefen.yunsung.activity.whole.wholesale

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.GoodsImageAdapter
import cn.nornefen.yunsung.activity.adapter.InStoreAdapter3
import cn.nornefen.yunsung.activity.base.SearchActionListener
import cn.nornefen.yunsung.entity.TempGoods

import kotlinx.android.synthetic.main.activity_select_goods.*

import app.request.GoodsUtils

import app.wholesale.BillActionClickListener
import app.wholesale.WholeSaleGoodsClickListener
import app.wholesale.WholesaleGoodsSelectHandler

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams

import app.util.AppState
import app.util.ToastUtils

import app.widget.CustomPopupWindow

import unnamed.CommonUtils

class ActivityWholeSaleSelectGoods : ActivityBase3() {

	var sureButton: View? = null
	var goodsList: RecyclerView? = null
	var selectDialog: CustomPopupWindow? = null

	var colorSizeAdapter: InStoreAdapter3? = null
	var selectGoodsAdapter: GoodsImageAdapter? = null

	/**
	 * refresh and loadMore choose the progress indicator: refresh uses the pull-to-refresh
	 * spinner, loadMore the load-more footer, and both false the modal loading dialog. onFinished
	 * closes the same one, so a plain reload should pass false, false.
	 */
	fun loadGoods(refresh: Boolean, loadMore: Boolean) {
		if (!refresh && !loadMore) {
			showLoadingDialog()
		}
		// While flagL is set, a failed request shows the full-page retry view instead of a toast.
		// The first successful response clears flagL, so later failures only toast.
		if (flagL) {
			itemNetWrong_view.visibility = View.GONE
		}
		val params = RequestParams(AppState.retailComListUrl)
		CommonUtils.addTokenParameter(AppState.currentUser, params, "tkn")
		GoodsUtils.addCompanyParameter(AppState.currentUser, params, "com")
		params.addBodyParameter("p", counter.toString())
		params.addBodyParameter("r", retryLimit.toString())
		CommonUtils.addStoreParameter(AppState.currentUser, params, "st")
		// The search box text is added under "key". The object returned by
		// addTextParameterAndGetHttp posts the request with this callback.
		CommonUtils.addTextParameterAndGetHttp(item_search_et, params, "key").post(params,
			object : Callback.CommonCallback<JSONObject> {
				override fun onSuccess(jsonObject: JSONObject) {
					if (jsonObject.getBoolean("success")) {
						if (flagL) {
							flagL = false
						}
						// The whole response is parsed as TempGoods; its data list must be
						// non-null, or the !! below throws.
						val tempGoods = AppState.gson.fromJson(jsonObject.toString(), TempGoods::class.java) as TempGoods
						// counter equal to DEFAULT_FLAG (0) marks the first page, so the list is
						// replaced and a new search drops old rows; any other page appends. For
						// example, page 0 returning 20 rows shows 20, and page 1 returning 5 more
						// shows 25.
						if (counter == DEFAULT_FLAG) {
							//第一页，赋值
							selectGoodsAdapter!!.goods = tempGoods.data!!
						} else {
							//不是第一页，加页
							selectGoodsAdapter!!.goods.addAll(tempGoods.data!!)
						}
						// An empty list shows the empty view and hides the header add button; any
						// rows do the reverse.
						select_goods_emp.visibility = if (selectGoodsAdapter!!.itemCount == 0) View.VISIBLE else View.GONE
						select_goods_headAdd.visibility = if (selectGoodsAdapter!!.itemCount == 0) View.GONE else View.VISIBLE
						selectGoodsAdapter!!.notifyDataSetChanged()
					} else {
						// A response whose success is false hands its msg to handleLoginError, and
						// the list stays unchanged.
						handleLoginError(jsonObject.getString("msg"))
					}
				}
				override fun onError(e: Throwable, b: Boolean) {
					if (flagL) {
						itemNetWrong_view.visibility = View.VISIBLE
					} else {
						ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
					}
				}
				override fun onCancelled(cex: Callback.CancelledException) { }
				// xUtils calls onFinished after success, error or cancel, so exactly one indicator
				// is always closed, matching the choice made at the top of loadGoods.
				override fun onFinished() {
					if (refresh) {
						select_goods_pl.finishRefresh()
					} else if (loadMore) {
						select_goods_pl.finishLoadMore()
					} else {
						dismissLoadingDialog()
					}
				}
			})
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_select_goods)
		setStatusBarDarkIcon(this, true)
		setStatusBarColor(this, R.color.colorWhite)

		// Codes 0, 1 and 2 on BillActionClickListener select close, search and header-add handling
		// for this activity.
		sp_close.setOnClickListener(BillActionClickListener(this, 0))	   // 关闭
		item_search_sure.isEnabled = true
		// Code 25 tells SearchActionListener which screen's search to run when the keyboard action
		// fires.
		item_search_et.setOnEditorActionListener(SearchActionListener(25, this))
		item_search_sure.setOnClickListener(BillActionClickListener(this, 1))	// 搜索
		val wholesaleGoodsClickListener =
			WholeSaleGoodsClickListener(this, 0)
		itemNetWrong_retry.setOnClickListener(wholesaleGoodsClickListener)	// 网络重试/没有网络

		val billActionClickListener2 = BillActionClickListener(this, 2)
		select_goods_headAdd.setOnClickListener(billActionClickListener2)
		select_goods_add.visibility = View.GONE
		select_goods_empTv.text = "该店铺还没有可卖商品"
		select_goods_add.setOnClickListener(
			WholeSaleGoodsClickListener(this, 1)
		)
		// The same handler class serves both pull-to-refresh and, through the adapter, item
		// clicks.
		select_goods_pl.setRefreshListener(WholesaleGoodsSelectHandler(this))
		select_goods_pl.setCanLoadMore(true)
		select_goods_rv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
		selectGoodsAdapter = GoodsImageAdapter(this, WholesaleGoodsSelectHandler(this))
		selectGoodsAdapter!!.showImage = false
		select_goods_rv.adapter = selectGoodsAdapter
		loadGoods(false, false)
	}

	/**
	 * Finishes with a zoom-in and push-bottom-out transition instead of the default back
	 * animation.
	 */
	override fun onBackPressed() {
		finish()
		overridePendingTransition(R.anim.zoomin, R.anim.push_bottom_out)
	}

	companion object {
		const val DEFAULT_FLAG: Int = 0

		// 有选择数量时才允许确定
		fun updateSureButton(goods: ActivityWholeSaleSelectGoods) {
			// Sums the quantities of all color/size rows with addToSizeNum and enables sureButton
			// only when the total is not 0. Both colorSizeAdapter and sureButton must already be
			// set, or the !! throws.
			var size = 0
			for (cs in goods.colorSizeAdapter!!.colorSizes) {
				size = CommonUtils.addToSizeNum(cs, size)
			}
			goods.sureButton!!.isEnabled = size != 0
		}
	}
}
