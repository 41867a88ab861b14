/*
 * Shows a paged list of goods sold under one category, brand, guide or year-season, filtered by
 * the date range, goods group and store passed in the intent. onCreate reads the extras, sets the
 * header title from the type value, attaches the list adapter and refresh listener, resets counter
 * to INITIAL_PAGE and loads the first page. loadGoods posts the filters with counter, turns the
 * returned list into GoodsEntity rows, then replaces the adapter data on the first page or appends
 * on later ones. A failed load-more steps counter back by one.
 */
package cn.nornefen.yunsung.activity.sale

import app.sale.adapter.SaleStoreAdapter
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.sale.listeners.DispatchClickListener
import unnamed.OnClickDispatcher
import app.sale.listeners.RetailCountCallback
import app.util.AppConfig
import app.util.AppPrefs
import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.GoodsGroup
import cn.nornefen.yunsung.entity.StoreEntity
import kotlinx.android.synthetic.main.aty_retailcount_other.*
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

class AtyRetailCountOther : ActivityBase3() {
	lateinit var goods: GoodsEntity
	/**
	 * The value -1 selects year-season mode, 1 selects category (sortname, sortid), 2 selects
	 * brand, and any other value selects the guide.
	 */
	var type = -1
	lateinit var dateStart: String
	lateinit var dateEnd: String
	lateinit var group: GoodsGroup
	lateinit var store: StoreEntity


	var adapter: SaleStoreAdapter? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.aty_retailcount_other)
		setStatusBarColor(this, R.color.colorHead)
		setStatusBarDarkIcon(this, true)

		head_back.setOnClickListener(DispatchClickListener(1, this))
		goods = intent.getSerializableExtra("data") as GoodsEntity
		type = intent.getIntExtra("type", -1)
		// Missing date extras become empty strings, which are still sent as ds and de.
		dateStart = intent.getStringExtra("ds")?:""
		dateEnd = intent.getStringExtra("de")?:""
		group = intent.getSerializableExtra("group") as GoodsGroup
		store = intent.getSerializableExtra("st") as StoreEntity

		// The title follows the same type rule as the flt and val parameters. In mode -1, cyear
		// followed by season is passed through AppPrefs.translateSeasonLabels.
		head_title.text = if (type != -1) {
			when (type) {
				1 -> goods.sortname
				2 -> goods.brandname
				else -> goods.guide
			}
		} else AppPrefs.translateSeasonLabels(String.format("%d%s", goods.cyear, goods.season))

		adapter = SaleStoreAdapter(this, RetailCountCallback(this)).apply { itemViewType = 3 }
		rco_rv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
		rco_rv.adapter = adapter
		rco_sl.setRefreshListener(RetailCountCallback(this))
		itemNetWrong_retry.setOnClickListener(OnClickDispatcher(29, this))
		// Starting at INITIAL_PAGE makes the first onSuccess replace the list instead of appending
		// to it.
		counter = INITIAL_PAGE
		loadGoods(false, false, true)
	}

	/**
	 * The three flags decide which indicator onFinished closes, checked in the order refresh,
	 * load-more, dialog, so only one is closed per call.
	 */
	fun loadGoods(isRefresh: Boolean, isLoadMore: Boolean, showDialog: Boolean) {
		// While flagL is set, the error view is hidden for the retry. A successful load clears
		// flagL, so later failures show a toast instead.
		if (flagL) itemNetWrong_view.visibility = View.GONE
		if (showDialog) showLoadingDialog()

		val params = RequestParams(AppConfig.retailsCommodityUrl).apply {
			addBodyParameter("tkn", AppConfig.currentUser!!.token)
			addBodyParameter("com", AppConfig.currentUser!!.company.toString())
			// An id of -1 is sent as an empty string, and other ids are sent as their text. The
			// store id below follows the same rule.
			addBodyParameter(
					"cgid",
					if (group.id == null || group.id != -1) group.id.toString() else ""
			)
			addBodyParameter(
					"st",
					if (store.id == null || store.id != -1) store.id.toString() else ""
			)
			addBodyParameter("ds", dateStart)
			addBodyParameter("de", dateEnd)
			addBodyParameter("p", counter.toString())
			addBodyParameter("r", retryLimit.toString())
			// flt and val are chosen as a pair: type 1 sends "top" with sortid, 2 sends "brd" with
			// brandid, -1 sends "ss" with cyear plus season, and any other value sends "gd" with
			// guide.
			addBodyParameter("flt", when (type) {
				1 -> "top"
				2 -> "brd"
				-1 -> "ss"
				else -> "gd"
			})
			addBodyParameter("val", if (type != -1) when (type) {
				1 -> String.format("%d", goods.sortid)
				2 -> String.format("%d", goods.brandid)
				else -> String.format("%s", goods.guide)
			} else String.format("%d%s", goods.cyear, goods.season))
		}
		x.http().post(params, object : Callback.CommonCallback<JSONObject> {
			override fun onSuccess(json: JSONObject?) {
				if (json!!.getBoolean("success")) {
					flagL = false
					val mList = arrayListOf<GoodsEntity>()
					val jArr = json.getJSONObject("data").getJSONArray("list")
					if (jArr.length() > 0) for (i in 0 until jArr.length()) {
						val ent = GoodsEntity()
						ent.id = jArr.getJSONObject(i).getInt("id")
						ent.commcode = jArr.getJSONObject(i).getString("commcode")
						ent.image = jArr.getJSONObject(i).getString("image")
						ent.money = jArr.getJSONObject(i).getString("money")
						ent.sold = jArr.getJSONObject(i).getString("sold")
						ent.retailprice = jArr.getJSONObject(i).getString("retailprice")
						ent.retailpriceb = jArr.getJSONObject(i).getString("retailpriceb")
						ent.discount = jArr.getJSONObject(i).getString("discount")
						ent.rpval = jArr.getJSONObject(i).getString("rpval")
						ent.stock = jArr.getJSONObject(i).getString("curstock")
						mList += ent
					}
					// For example, page 0 replaces all rows, while page 1 adds its rows after
					// those already shown.
					if (counter == INITIAL_PAGE) adapter!!.listData = mList
					else adapter!!.listData.addAll(mList)
					adapter!!.notifyDataSetChanged()
					// The empty view is judged after merging, so an empty later page keeps the
					// earlier rows visible.
					item_emp_view.visibility = if (adapter!!.itemCount == 0) View.VISIBLE else View.GONE
				} else handleLoginError(json.getString("msg"))
			}

			override fun onError(e: Throwable, isCallback: Boolean) {
				Log.d("--------", "-------$e")
				// Only a load-more rolls counter back, so the next attempt asks for the same page
				// again.
				if (isLoadMore) counter--
				if (flagL) itemNetWrong_view.visibility = View.VISIBLE
				else ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
			}

			override fun onCancelled(cex: Callback.CancelledException) {}

			override fun onFinished() {
				// When isRefresh is true the loading dialog is left open even if showDialog was
				// also set.
				if (isRefresh) rco_sl.finishRefresh()
				else if (isLoadMore) rco_sl.finishLoadMore()
				else if (showDialog) dismissLoadingDialog()
			}
		})
	}

	companion object {
		/**
		 * 首次加载页码
		 */
		const val INITIAL_PAGE = 0
	}
}
