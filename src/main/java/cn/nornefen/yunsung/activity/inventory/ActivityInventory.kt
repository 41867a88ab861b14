/*
 * Runs a stock count for one store: the user fixes a store and a scope (commodity codes, years,
 * seasons, brands, three sort levels, shelf status), builds a list of goods with a quantity per
 * colour/size cell, and posts it to the server. A new count starts empty in onCreate, while a
 * reopened one comes in the "data" extra and is filled by loadInventory. Picker screens report
 * back through onActivityResult, and scans go through searchByBarcode and searchByCode. addGoods
 * merges fetched commodities into adapter.goods and then refreshSummary recounts. store and
 * scaleItem must be set before searching or saving.
 */
package cn.nornefen.yunsung.activity.inventory

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.TextView

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.entity.Brand
import cn.nornefen.yunsung.entity.ColorSize
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.InventoryEntity
import cn.nornefen.yunsung.entity.ScaleItem
import cn.nornefen.yunsung.entity.SortEntity
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.entity.StringItem

import graphics.ColorUtil

import app.inventory.listeners.ActivityInventoryClickListener
import app.inventory.listeners.ActivityInventoryMenuListener
import app.inventory.listeners.ExpandGroupClickListener
import app.inventory.listeners.InventoryAdapterListener
import app.inventory.listeners.InventoryAnimationListener
import app.inventory.listeners.InventoryAnimationListener2
import app.inventory.listeners.InventoryCallback
import app.inventory.listeners.InventoryCommodityCallback
import app.inventory.listeners.InventoryRefreshTask2
import app.inventory.listeners.InventoryRunnable
import app.inventory.listeners.InventoryScanCallback
import app.inventory.listeners.InventoryTextWatcher

import app.callback.DismissHandler
import app.instore.handlers.DialogClickListener
import app.listener3.TaskRunnable
import adapterlist.InventoryExpAdapter

import java.util.Calendar
import java.util.Date
import java.util.Timer

import kotlinx.android.synthetic.main.activity_inventory.*

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

import app.util.AppPrefs
import app.util.AppState
import app.util.ToastUtils

import unnamed.CommonUtils

@SuppressLint("inflatePrams")
@Suppress("ReplaceJavaStaticMethodWithKotlinAnalog")
class ActivityInventory : ActivityBase3() {

	/**
	 * adapter.goods is the working count: one GoodsEntity per commodity, with one ColorSize cell
	 * per colour/size. refreshSummary also stores the summed quantity in selectedPosition, which
	 * addGoods broadcasts and saveInventory checks.
	 */
	lateinit var adapter: InventoryExpAdapter

	/**
	 * onDestroy unregisters barReceiver only when it is non-null.
	 */
	var barReceiver: BarReceiver? = null
	var codeReceiver: CodeReceiver? = null
	/**
	 * Loaded in onCreate with fillAfter set, so the animated view keeps the end state of the
	 * animation.
	 */
	var animIn: Animation? = null
	var animOut: Animation? = null
	/**
	 * Stays null until a company user picks a store, or is built from the current user's own
	 * store. addGoods, both searches and saveInventory dereference it with !!, so it must be set
	 * before any of them runs.
	 */
	var store: StoreEntity? = null
	/**
	 * Scope snapshot read by searchByBarcode and searchByCode. It is set by the scope picker
	 * result or by loadInventory, and must be non-null before either search runs.
	 */
	var scaleItem: ScaleItem? = null
	/**
	 * Non-null when the screen reopens an existing saved count. It decides the setup in onCreate,
	 * the controls in updateBottomView, and whether saveInventory reuses billno and sends id.
	 */
	var inventoryEntity: InventoryEntity? = null
	/**
	 * The quantity dialog and its views are created on the first showNumDialog call and reused
	 * after that.
	 */
	var numDialog: Dialog? = null
	var numEditText: EditText? = null
	var numDialogTitle: TextView? = null
	var numSureView: View? = null
	/**
	 * Intent actions that BarReceiver and CodeReceiver match before acting.
	 */
	val barAction = "inventory"
	val codeAction = "inventoryCode"
	/**
	 * Commodity codes in the scope. They are shown first in the scope text and sent as "comm" by
	 * saveInventory when goodsList is empty.
	 */
	val namedCodes = ArrayList<String>()

	/**
	 * Scope filters: goodsList holds picked commodities, and the other lists hold the selected
	 * years, seasons, brands and three sort levels. The searches and saveInventory join them into
	 * comma lists.
	 */
	var goodsList = ArrayList<GoodsEntity>()
	var years: ArrayList<StringItem> = ArrayList()
	var seasons: ArrayList<StringItem> = ArrayList()
	var brands: ArrayList<Brand> = ArrayList()
	var topSorts: ArrayList<SortEntity> = ArrayList()
	var secondSorts: ArrayList<SortEntity> = ArrayList()
	var thirdSorts: ArrayList<SortEntity> = ArrayList()
	/**
	 * One of "ALL", "OnLine" or "OffLine". loadInventory and saveInventory translate it from and
	 * to the server's shelf labels.
	 */
	var scaleType = "ALL"
	val sizeList = ArrayList<ColorSize>()

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_inventory)
		setStatusBarColor(this, R.color.colorHead)
		setStatusBarDarkIcon(this, true)

		head_back.setOnClickListener(ActivityInventoryClickListener(0, this))

        head_title.text = "盘点"
		item_emp_tv.text = "还没有添加商品哦~"
		// A "data" extra means an existing saved count is being reopened.
		inventoryEntity = if (intent.getSerializableExtra("data") != null) {
			intent.getSerializableExtra("data") as InventoryEntity
		} else {
			null
		}
		// For a saved count the title is billno followed by "[保存]". The span runs from length-3 to
		// length-1, so with this 4-character suffix it colours only the two characters inside the
		// brackets.
		head_title.text = if (inventoryEntity != null) {
			val billno = inventoryEntity!!.billno
			val name = "$billno[保存]"
			val builder = SpannableString(name)
			builder.setSpan(ForegroundColorSpan(ColorUtil.getColor(R.color.colorEnd, context)),
				name.length - 3, name.length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
			builder
		} else {
			"库存盘点"
		}

		adapter = InventoryExpAdapter(this, InventoryAdapterListener(this))
		inv_exp.setOnGroupClickListener(ExpandGroupClickListener(0, this))
		// Lets focusable children such as input fields take focus first; the list itself gets
		// focus only when none of them want it.
		inv_exp.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
		inv_exp.setAdapter(adapter)

		head_more.text = "盘点范围"
		head_more.visibility = View.GONE
		head_more.tag = false
		animIn = AnimationUtils.loadAnimation(context, R.anim.anim_in_top_scaletrans)
		animIn!!.setAnimationListener(InventoryAnimationListener(this))
		animOut = AnimationUtils.loadAnimation(context, R.anim.anim_out_top_scaletrans)
		animOut!!.setAnimationListener(InventoryAnimationListener2(this))
		animOut!!.fillAfter = true
		animIn!!.fillAfter = true
        head_more.setOnClickListener(ActivityInventoryClickListener(3, this))

        inv_st.setOnClickListener(ActivityInventoryMenuListener(2, this))
		inv_clear.setOnClickListener(ActivityInventoryClickListener(4, this))
		inv_scanBarCode.setOnClickListener(ActivityInventoryMenuListener(3, this))

        inv_scanCode.setOnClickListener(ActivityInventoryClickListener(5, this))

        inv_code.setOnClickListener(ActivityInventoryMenuListener(4, this))

        inv_barcode.setOnClickListener(ActivityInventoryClickListener(6, this))

        inv_mark.setOnClickListener(ActivityInventoryMenuListener(5, this))
        inv_sure.setOnClickListener(ActivityInventoryMenuListener(0, this))
        inv_start.setOnClickListener(ActivityInventoryClickListener(1, this))
        inv_save.setOnClickListener(ActivityInventoryMenuListener(1, this))
        itemNetWrong_retry.setOnClickListener(ActivityInventoryClickListener(2, this))

		// New count: a company user must pick a store, so store stays null and the picker is
		// enabled. Any other user is tied to a store built from their own account and cannot
		// change it.
		if (inventoryEntity == null) {
			if (AppState.currentUser!!.isCompany) {
				store = null
				inv_st.text = ""
				inv_st.isEnabled = true
			} else {
				val entity = StoreEntity()
				AdapterUtils.setStoreNameFromUser(AppState.currentUser, entity)
				AdapterUtils.setStoreId(AppState.currentUser, entity)
				entity.sectionprice = AppState.currentUser!!.sectionprice
				entity.comgroup = AppState.storeSetting!!.comgroup
				store = entity
				inv_st.isEnabled = false
				AdapterUtils.setStoreName(store, inv_st)
			}
			// No network call here: the scope text, bottom controls and totals are drawn from the
			// empty state.
			updateScaleText()
			updateBottomView()
			refreshSummary()
		} else {
			// Saved count: the main area is hidden and everything else is filled asynchronously by
			// loadInventory.
			mains.visibility = View.GONE
			head_more.isEnabled = true
			head_new.isEnabled = false
			loadInventory()
		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		when (requestCode) {
			// Picked commodity: the price follows the store's price column ("PriceA" takes
			// retailprice, anything else takes retailpriceb) and every cell starts at quantity 0.
			// The branch then falls through to refreshSummary.
			45 -> {
				if (data == null || resultCode != 1) {
					return
				}
				val entity = data.getSerializableExtra("data") as GoodsEntity
				entity.price = if (store!!.sectionprice == "PriceA") {
					entity.retailprice
				} else {
					entity.retailpriceb
				}
				// Each comma entry is split on '^', and fields 0, 2 and 4 give citem, colour and
				// size, so every entry needs at least five fields.
				val items = entity.items!!.split(",")
				val newItems = ArrayList<ColorSize>()
				items.forEach {
					val ds = it.split("^")
					val item = ColorSize()
					item.num = 0
					item.citem = ds[0]
					item.colorname = ds[2]
					item.sizename = ds[4]
					newItems.add(item)
				}
				entity.item = newItems
				adapter.goods.add(entity)
			}
			// Scanner results: a non-empty result is searched with tag 377 here (barcode) or tag
			// 370 below (code), and refreshSummary runs afterwards.
			502 -> {
				if (resultCode == 1 && data != null && data.getStringExtra("data") != null) {
					val res = data.getStringExtra("data")
					if (!TextUtils.isEmpty(res)) {
						searchByBarcode(377, res!!)
					}
				}
			}
			501 -> {
				if (resultCode == 1 && data != null && data.getStringExtra("data") != null) {
					val res = data.getStringExtra("data")
					if (!TextUtils.isEmpty(res)) {
						searchByCode(370, res!!)
					}
				}
			}
			512 -> {
                // 备注
                if (resultCode == 1 && data != null) {
					// A missing extra clears the remark; returning skips refreshSummary.
					inv_mark.text = data.getStringExtra("data") ?: ""
				}
				return
			}
			434 -> {
				// 指定盘点仓库
				if (data != null && resultCode == 2) {
					// This picker reports success with result code 2, not 1.
					val entity = data.getSerializableExtra("data")
					if (entity != null) {
						store = entity as StoreEntity
						inv_st.text = store!!.stname
						refreshSummary()
					}
				}
				// Runs even when the picker was cancelled, so the start button's enabled state
				// keeps following store.
				updateBottomView()
				return
			}
			76 -> {
				// 盘点类型
				if (resultCode == 1 && data != null && data.getSerializableExtra("data") != null) {
					// New count: every scope list is reset and then replaced from the returned
					// ScaleItem, with null lists becoming empty ones, so no filter survives from
					// an earlier choice.
					if (inventoryEntity == null) {
						scaleItem = ScaleItem()
						brands.clear()
						goodsList.clear()
						seasons.clear()
						years.clear()
						topSorts.clear()
						secondSorts.clear()
						thirdSorts.clear()
						namedCodes.clear()

						val serializables = data.getSerializableExtra("data")
						if (serializables != null) {
							scaleItem = serializables as ScaleItem
							goodsList = scaleItem!!.codeList ?: ArrayList()
							brands = scaleItem!!.brdList ?: ArrayList()
							seasons = scaleItem!!.seaList ?: ArrayList()
							years = scaleItem!!.yrList ?: ArrayList()
							topSorts = scaleItem!!.topList ?: ArrayList()
							secondSorts = scaleItem!!.secList ?: ArrayList()
							thirdSorts = scaleItem!!.subList ?: ArrayList()
							// A null shelf status falls back to "ALL".
							scaleType = scaleItem!!.cscale ?: "ALL"

							namedCodes.clear()
							// The count restarts: each picked commodity is fetched by addGoods
							// with tag 33 and quantity 0. Each successful addGoods calls
							// refreshSummary itself.
							adapter.goods.clear()
							if (goodsList.size > 0) {
								goodsList.forEach {
									if (inventoryEntity == null) {
										namedCodes.add(it.commcode!!)
									}
									addGoods(it, 33, 0, null)
								}
							}
						}
						updateScaleText()
						return
					}
					// Saved count: the extra is a list of GoodsEntity. Goods no longer in it are
					// dropped from the count by commcode, and goods whose id is not yet present
					// are fetched and appended.
					val goods = ArrayList<GoodsEntity>()
					val serializables = data.getSerializableExtra("data") as ArrayList<*>
					serializables.forEach {
						goods.add(it as GoodsEntity)
					}
					scaleItem!!.codeList = goods
					// Removing through the explicit iterator avoids a
					// ConcurrentModificationException while walking adapter.goods.
					val goodsIter = adapter.goods.iterator()
					while (goodsIter.hasNext()) {
						val g = goodsIter.next()
						val find = goods.find { it.commcode == g.commcode }
						if (find == null) {
							goodsIter.remove()
						}
					}
					adapter.notifyDataSetChanged()
					goods.forEach { g ->
						if (adapter.goods.find { it.id == g.id } == null) {
							addGoods(g, 33, 0, null)
						}
					}
				}
				return
			}
			else -> return
		}
		// Reached only by the picked-commodity and scan branches; every other branch returns
		// earlier.
		refreshSummary()
	}

	override fun onDestroy() {
		super.onDestroy()
		if (barReceiver != null) unregisterReceiver(barReceiver)
	}

	/**
	 * Sums num over every cell of every commodity, but only once a store is set and the list is
	 * non-empty. For example, one commodity with cells 2 and 3 plus another with 1 gives "提交(6)".
	 * Every cell's num must be non-null.
	 */
	fun refreshSummary() {
		item_emp_view.visibility =
			if (adapter.goods.isEmpty()) {
				View.VISIBLE
			} else {
				View.GONE
			}
		inv_clear.isEnabled = adapter.groupCount > 0 && store != null
		val count = if (adapter.groupCount > 0 && store != null) {
			var c = 0
			adapter.goods.forEach { g ->
				val items = g.item!!
				items.forEach { s ->
					c += s.num!!
				}
			}
			c
		} else {
			0
		}
		inv_sure.isEnabled = store != null && adapter.groupCount != 0
		inv_sure.text = "提交(%s)".format(count)
		// The total is also kept in selectedPosition, which addGoods sends with the
		// "MyQrCodeInventory" broadcast.
		adapter.selectedPosition = count
		adapter.notifyDataSetChanged()
	}

	/**
	 * Fetches a saved count and rebuilds store, remark, scope lists, scaleItem and goods from it.
	 * The goods are handed to TaskRunnable on the UI thread; a network error shows the retry view
	 * instead.
	 */
	fun loadInventory() {
		showLoadingDialog()
		itemNetWrong_view.visibility = View.GONE
		val params = RequestParams(AppState.scheckInfoUrl)
		params.addBodyParameter("com", String.format("%d", AppState.currentUser!!.company))
		params.addBodyParameter("id", String.format("%d", inventoryEntity!!.id))
		params.addBodyParameter("type", "0")
		x.http().post(params, object: Callback.CommonCallback<JSONObject> {
			override fun onSuccess(result: JSONObject?) {
				val success = result!!.getBoolean("success")
				if (success) {
					sizeList.clear()
					val data = result.getJSONObject("data")
					val info = data.getJSONObject("Info")
					inventoryEntity!!.namedcode = info.getString("namedcode")
					namedCodes.clear()
					// An empty or "0" namedcode means the scope has no commodity codes.
					if (!TextUtils.isEmpty(inventoryEntity!!.namedcode) && inventoryEntity!!.namedcode != "0") {
						namedCodes.addAll(inventoryEntity!!.namedcode!!.split(","))
					}
					inv_mark.text = info.getString("billrmk") ?: ""
					val scale = info.getString("cscale")
					// The server labels "上架" and "下架" map to "OnLine" and "OffLine"; any other
					// value means "ALL".
					scaleType = if (scale == "上架") {
						"OnLine"
					} else if (scale == "下架") {
						"OffLine"
					} else {
						"ALL"
					}
					// The saved count's own store replaces whatever store was set.
					val storeEntity = StoreEntity()
					storeEntity.id = info.getInt("store")
					storeEntity.stname = info.getString("stname")
					storeEntity.comgroup = info.getInt("comgroup")
					storeEntity.sectionprice = info.getString("sectionprice")
					store = storeEntity
					years.clear()
					val yrs = info.getString("cyear")
					if (!TextUtils.isEmpty(yrs)) {
						val s = yrs.split(",")
						s.forEach {
							val item = StringItem()
							item.stringName = it
							item.isSelect = true
							years.add(item)
						}
					}
					seasons.clear()
					val sss = info.getString("season")
					if (!TextUtils.isEmpty(sss)) {
						val s = sss.split(",")
						s.forEach {
							val item = StringItem()
							item.stringName = AppPrefs.translateSeasonKey(it)
							item.seasonval = it
							item.isSelect = true
							seasons.add(item)
						}
					}
					brands.clear()
					val brds = info.getString("brand")
					val brdn = info.getString("brandname")
					// Ids and names are paired by index, so the name list needs at least as many
					// entries as the id list, and a non-integer id throws from toInt. The same
					// pairing holds for the three sort levels below.
					if (!TextUtils.isEmpty(brds) && !TextUtils.isEmpty(brdn)) {
						val bName = brdn.split(",")
						val bId = brds.split(",")
						var count = 0
						bId.forEach {
							val item = Brand()
							item.id = it.toInt()
							item.brandname = bName[count]
							item.isSelect = true
							brands.add(item)
							count ++
						}
					}
					topSorts.clear()
					val tops = info.getString("topsort")
					val topn = info.getString("topname")
					if (!TextUtils.isEmpty(tops) && !TextUtils.isEmpty(topn)) {
						val tName = topn.split(",")
						val tId = tops.split(",")
						var count = 0
						tId.forEach {
							val item = SortEntity()
							item.sortname = tName[count]
							item.id = it.toInt()
							item.isSelect = true
							topSorts.add(item)
							count ++
						}
					}
					secondSorts.clear()
					val secs = info.getString("secsort")
					val secn = info.getString("secname")
					if (!TextUtils.isEmpty(secs) && !TextUtils.isEmpty(secn)) {
						val sName = secn.split(",")
						val sId = secs.split(",")
						var count = 0
						sId.forEach {
							val item = SortEntity()
							item.sortname = sName[count]
							item.id = it.toInt()
							item.isSelect = true
							secondSorts.add(item)
							count ++
						}
					}
					thirdSorts.clear()
					val subs = info.getString("subsort")
					val subn = info.getString("subname")
					if (!TextUtils.isEmpty(subs) && !TextUtils.isEmpty(subn)) {
						val sName = subn.split(",")
						val sId = subs.split(",")
						var count = 0
						sId.forEach {
							val item = SortEntity()
							item.sortname = sName[count]
							item.id = it.toInt()
							item.isSelect = true
							thirdSorts.add(item)
							count ++
						}
					}
					// Only non-empty lists are set on the ScaleItem. The others stay null, and the
					// searches send those as empty filters.
					val si = ScaleItem()
					if (goodsList.size > 0) {
						si.codeList = goodsList
					}
					if (brands.size > 0) {
						si.brdList = brands
					}
					if (seasons.size > 0) {
						si.seaList = seasons
					}
					if (years.size > 0) {
						si.yrList = years
					}
					if (topSorts.size > 0) {
						si.topList = topSorts
					}
					if (secondSorts.size > 0) {
						si.secList = secondSorts
					}
					if (thirdSorts.size > 0) {
						si.subList = thirdSorts
					}
					si.cscale = scaleType
					scaleType = si.cscale ?: "ALL"
					scaleItem = si
					// Each Item row is one colour/size cell. Rows are grouped by commodity id, and
					// rows with the same citem are summed: rows (id 7, citem 3, cnum 2), (7, 3, 1)
					// and (7, 4, 5) become one commodity with cell 3 at 3 and cell 4 at 5.
					val commodities = data.getJSONArray("Item")
					val goods = ArrayList<GoodsEntity>()
					repeat(commodities.length()) {
						val each = commodities.getJSONObject(it)
						val id = each.getInt("id")
						var goodsEntity = goods.find { g -> g.id == id }
						val sizeEntity = ColorSize()
						sizeEntity.colorname = each.getString("colorname")
						sizeEntity.sizename = each.getString("sizename")
						sizeEntity.num = each.getInt("cnum")
						sizeEntity.citem = String.format("%d", each.getInt("citem"))
						sizeEntity.id = id
						if (goodsEntity != null) {
							val find = goodsEntity.item!!.find { s -> s.citem == sizeEntity.citem }
							if (find == null) {
								goodsEntity.item!!.add(sizeEntity)
							} else {
								find.num = find.num!! + sizeEntity.num!!
							}
						} else {
							goodsEntity = GoodsEntity()
							goodsEntity.id = id
							goodsEntity.image = each.getString("image")
							goodsEntity.commcode = each.getString("commcode")
							goodsEntity.commname = each.getString("commname")
							goodsEntity.price = each.getString("retailprice")
							goodsEntity.image = each.getString("image")
							val newItems = ArrayList<ColorSize>()
							newItems.add(sizeEntity)
							goodsEntity.item = newItems
							goods.add(goodsEntity)
						}
					}
					// The grouped goods become the scope's codeList before they are shown.
					val scaleItem = scaleItem!!
					scaleItem.codeList = goods
					runOnUiThread(TaskRunnable(5, this@ActivityInventory, goods))
				} else {
					handleLoginError(result.getString("msg"))
				}
			}

			override fun onCancelled(cex: Callback.CancelledException?) {}

			override fun onError(ex: Throwable?, isOnCallback: Boolean) {
				// InventoryRunnable is posted to the UI thread, then the retry view is made
				// visible.
				runOnUiThread(InventoryRunnable(0, this@ActivityInventory))
				itemNetWrong_view.visibility = View.VISIBLE
			}

			// The loading dialog is dismissed once the request ends, whether it succeeded or
			// failed.
			override fun onFinished() {
				dismissLoadingDialog()
			}
		})
	}

	/**
	 * Fetches one commodity by id and merges it into adapter.goods. sPosition is the quantity
	 * added to every colour/size cell, and tag picks the follow-up: a toast for 370 and 377, scan
	 * bookkeeping plus a broadcast for 374 and 376, and nothing extra for 33.
	 */
	fun addGoods(entity: GoodsEntity, tag: Int, sPosition: Int, code: String?) {
		val params = RequestParams(AppState.commodityInfoUrl)
		params.addBodyParameter("com", String.format("%d", AppState.currentUser!!.company))
		params.addBodyParameter("id", String.format("%d", entity.id))
		x.http().post(params, object: Callback.CommonCallback<JSONObject> {
			override fun onCancelled(cex: Callback.CancelledException?) {}
			override fun onError(ex: Throwable?, isOnCallback: Boolean) {
				ToastUtils.show(context, 2, context.getString(R.string.netWrong))
				// Tags 374 and 376 send "castFinish" on any failure, whether network or server.
				if (tag == 374 || tag == 376) {
					sendBroadcast(Intent("castFinish"))
				}
			}
			override fun onFinished() {}

			override fun onSuccess(result: JSONObject?) {
				val success = result!!.getBoolean("success")
				if (success) {
					val data = result.getJSONObject("data")
					val tps = data.getString("items")
					val tp = tps.split(",")
					var number = 0
					val items = ArrayList<ColorSize>()
					val num = sPosition
					// number totals the quantity added: with 3 cells and sPosition 1, each cell
					// gets 1 and number is 3.
					tp.forEach {
						val s = it.split("^")
						val item = ColorSize()
						item.citem = s[0]
						item.num = num
						item.citem = s[0]
						item.colorname = s[2]
						item.sizename = s[4]
						number += num
						items.add(item)
					}
					val id = data.getInt("id")
					// Commodities are matched by id. A new one is appended, priced by the store's
					// price column. An existing one has its cells rebuilt in server order: cells
					// it already had get num added, new cells start at num, and cells the server
					// no longer lists are dropped.
					val entity = adapter.goods.find { it.id == id }
					if (entity == null) {
						val goodsEntity = GoodsEntity()
						goodsEntity.image = data.getString("image")
						goodsEntity.id = id
						goodsEntity.price = if (store!!.sectionprice == "PriceA")
							data.getString("retailprice")
						else
							data.getString("retailpriceb")
						goodsEntity.commcode = data.getString("commcode")
						goodsEntity.item = items
						adapter.goods.add(goodsEntity)
					} else {
						val citems = ArrayList<ColorSize>()
						items.forEach { i ->
							val f = entity.item!!.find { it.citem == i.citem }
							if (f != null) {
								f.num = f.num!! + num
								citems.add(f)
							} else {
								citems.add(i)
							}
						}
						entity.item = citems
					}
					// Recounts before the follow-up, so the broadcast below carries the new total
					// in selectedPosition.
					refreshSummary()
					when (tag) {
						370 -> ToastUtils.show(context, 1, "添加成功")
						// Tag 374 records the server's commcode and tag 376 records the code
						// passed in. Both append to AppState.goodsList with number as nums and
						// broadcast the total.
						374 -> {
							val goodsEntity = GoodsEntity()
							goodsEntity.commcode = data.getString("commcode")
							goodsEntity.image = data.getString("image")
							goodsEntity.isSelect = true
							goodsEntity.nums = number
							AppState.goodsList.add(goodsEntity)
							val intent = Intent("MyQrCodeInventory")
							intent.putExtra("num", adapter.selectedPosition)
							sendBroadcast(intent)
						}
						376 -> {
							val goodsEntity = GoodsEntity()
							goodsEntity.commcode = code
							goodsEntity.image = data.getString("image")
							goodsEntity.isSelect = true
							goodsEntity.nums = number
							AppState.goodsList.add(goodsEntity)
							val intent = Intent("MyQrCodeInventory")
							intent.putExtra("num", adapter.selectedPosition)
							sendBroadcast(intent)
						}
						377 -> ToastUtils.show(context, 1, "添加成功")
					}
				} else {
					if (tag == 374 || tag == 376) {
                        // 直接发送盘点结束广播
                        sendBroadcast(Intent("castFinish"))
                    }
					handleLoginError(result.getString("msg"))
				}
			}
		})
	}

	// 一键数量或编辑数量
	fun showNumDialog(group: Int, child: Int, mode: Int) {
		// Built once and reused; the views are kept in fields so later calls only retitle and
		// refill them.
		if (numDialog == null) {
			numDialog = Dialog(context, R.style.dialog)
			val view = LayoutInflater.from(context).inflate(R.layout.dialog_num, null)
			numEditText = CommonUtils.findRequiredDialogView(numDialog, view, R.id.dialog_num_et) as EditText
			numDialogTitle = view.findViewById<TextView>(R.id.dialog_num_title)!!
			view.findViewById<View>(R.id.dialog_num_cancel).setOnClickListener(
                ActivityInventoryClickListener(7, this)
            )
			numSureView = view.findViewById(R.id.dialog_num_sure)
			numDialog!!.setOnDismissListener(DismissHandler(4, this))
			numEditText!!.addTextChangedListener(InventoryTextWatcher(this))
		}
		// Mode 4 starts blank. Any other mode edits one cell, prefilled with the absolute value of
		// its current num, so group and child must index an existing cell.
		if (mode == 4) {
			// 一键数量
			numDialogTitle!!.text = "一键数量"
			numEditText!!.hint = "请输入数量"
			numEditText!!.setText("")
		} else {
			// 编辑数量
			numDialogTitle!!.text = "编辑数量"
			numEditText!!.hint = "请输入数量"
			val sizeNum = adapter.goods[group].item!![child].num!!
			numEditText!!.setText(Math.abs(sizeNum).toString())
		}
		// Modes 4 and 9 accept plain digits; every other mode also allows a decimal point.
		numEditText!!.inputType = if (mode != 4 && mode != 9) {
			InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
		} else {
			InputType.TYPE_CLASS_NUMBER
		}
		// InventoryRefreshTask2 runs 400 ms later on the shared timer thread, not on the UI
		// thread.
		numDialogTimer.schedule(InventoryRefreshTask2(this), 400L)
		// Rebound on every call because the dialog is reused while mode, group and child change.
		numSureView!!.setOnClickListener(DialogClickListener(this, mode, group, child, 1))
		numDialog!!.show()
	}

	/**
	 * Sends the scanned key with the current scope for a barcode lookup; scaleItem and store must
	 * be set. Each filter list becomes a comma list with the trailing comma cut, so ids 4 and 9
	 * give "4,9", and a null or empty list sends "". Years go by name, seasons by seasonval, and
	 * sorts and brands by id.
	 */
	fun searchByBarcode(tag: Int, key: String) {
		val si = scaleItem!!
		val years = if (si.yrList != null && si.yrList!!.size != 0) {
			val builder = StringBuilder()
			si.yrList!!.forEach { builder.append("%s,".format(it.stringName)) }
			builder.toString().substring(0, builder.length - 1)
		} else {
			""
		}
		val seasons = if (si.seaList != null && si.seaList!!.size != 0) {
			val builder = StringBuilder()
			si.seaList!!.forEach { builder.append("%s,".format(it.seasonval)) }
			builder.toString().substring(0, builder.length - 1)
		} else {
			""
		}
		val topSort = if (si.topList != null && si.topList!!.size != 0) {
			val builder = StringBuilder()
			si.topList!!.forEach { builder.append("%s,".format(it.id)) }
			builder.toString().substring(0, builder.length - 1)
		} else {
			""
		}
		val secondSort = if (si.secList != null && si.secList!!.size != 0) {
			val builder = StringBuilder()
			si.secList!!.forEach { builder.append("%s,".format(it.id)) }
			builder.toString().substring(0, builder.length - 1)
		} else {
			""
		}
		val thirdSort = if (si.subList != null && si.subList!!.size != 0) {
			val builder = StringBuilder()
			si.subList!!.forEach { builder.append("%s,".format(it.id)) }
			builder.toString().substring(0, builder.length - 1)
		} else {
			""
		}
		val brands = if (si.brdList != null && si.brdList!!.size != 0) {
			val builder = StringBuilder()
			si.brdList!!.forEach { builder.append("%s,".format(it.id)) }
			builder.toString().substring(0, builder.length - 1)
		} else {
			""
		}
		// Barcode lookups never filter by commodity code.
		val commodityCode = ""
		val params = RequestParams(AppState.scheckAscaleUrl)
		params.addBodyParameter("com", String.format("%d", AppState.currentUser!!.company))
		params.addBodyParameter("st", String.format("%d", store!!.id))
		params.addBodyParameter("key", key)
		params.addBodyParameter("comm", commodityCode)
		params.addBodyParameter("year", years)
		params.addBodyParameter("ss", seasons)
		// "ALL" sends an empty shelf filter.
		params.addBodyParameter("scale", if (si.cscale != "ALL") si.cscale else "")
		params.addBodyParameter("brd", brands)
		params.addBodyParameter("top", topSort)
		params.addBodyParameter("sec", secondSort)
		params.addBodyParameter("sub", thirdSort)
		// Asks for one page from offset 0 with a very large limit, marked as a barcode search.
		params.addBodyParameter("off", "0")
		params.addBodyParameter("lmt", "1000000")
		params.addBodyParameter("t", "barcode")
		x.http().post(params, InventoryScanCallback(tag, this, key))
	}

	/**
	 * Uses the same scope filters and store as searchByBarcode, posted to the other scale endpoint
	 * without paging. The response goes to InventoryCommodityCallback with tag and key.
	 */
	fun searchByCode(tag: Int, key: String) {
		val si = scaleItem!!
		val years = if (si.yrList != null && si.yrList!!.size != 0) {
			val builder = StringBuilder()
			si.yrList!!.forEach { builder.append("%s,".format(it.stringName)) }
			builder.toString().substring(0, builder.length - 1)
		} else {
			""
		}
		val seasons = if (si.seaList != null && si.seaList!!.size != 0) {
			val builder = StringBuilder()
			si.seaList!!.forEach { builder.append("%s,".format(it.seasonval)) }
			builder.toString().substring(0, builder.length - 1)
		} else {
			""
		}
		val topSort = if (si.topList != null && si.topList!!.size != 0) {
			val builder = StringBuilder()
			si.topList!!.forEach { builder.append("%s,".format(it.id)) }
			builder.toString().substring(0, builder.length - 1)
		} else {
			""
		}
		val secondSort = if (si.secList != null && si.secList!!.size != 0) {
			val builder = StringBuilder()
			si.secList!!.forEach { builder.append("%s,".format(it.id)) }
			builder.toString().substring(0, builder.length - 1)
		} else {
			""
		}
		val thirdSort = if (si.subList != null && si.subList!!.size != 0) {
			val builder = StringBuilder()
			si.subList!!.forEach { builder.append("%s,".format(it.id)) }
			builder.toString().substring(0, builder.length - 1)
		} else {
			""
		}
		val brands = if (si.brdList != null && si.brdList!!.size != 0) {
			val builder = StringBuilder()
			si.brdList!!.forEach { builder.append("%s,".format(it.id)) }
			builder.toString().substring(0, builder.length - 1)
		} else {
			""
		}
		// Only tags 370 and 374 send the key as commodity code; any other tag searches by scope
		// alone.
		val commodityCode: String = if (tag == 370 || tag == 374) {
			key
		} else {
			""
		}
		val params = RequestParams(AppState.scheckScaleUrl)
		params.addBodyParameter("com", String.format("%d", AppState.currentUser!!.company))
		params.addBodyParameter("comm", commodityCode)
		params.addBodyParameter("year", years)
		params.addBodyParameter("ss", seasons)
		params.addBodyParameter("brd", brands)
		params.addBodyParameter("top", topSort)
		params.addBodyParameter("sec", secondSort)
		params.addBodyParameter("sub", thirdSort)
		params.addBodyParameter("scale", if (si.cscale != "ALL") si.cscale else "")
		params.addBodyParameter("st", String.format("%d", store!!.id))
		x.http().post(params, InventoryCommodityCallback(tag, this, key))
	}

	/**
	 * Rebuilds inv_scale from the shared scope lists, giving each part its own colour.
	 */
	fun updateScaleText() {
		// With no scope at all the text is "[全仓]", or "[货号:...]" when a saved count carries
		// commodity codes.
		val textView: CharSequence = if (goodsList.size == 0
			&& years.size == 0
			&& seasons.size == 0
			&& brands.size == 0
			&& topSorts.size == 0
			&& secondSorts.size == 0
			&& thirdSorts.size == 0
			&& scaleType == "ALL") {
			val inventoryEntity = inventoryEntity
			val result = if (inventoryEntity != null) {
				if (!TextUtils.isEmpty(inventoryEntity.namedcode) && inventoryEntity.namedcode != "0") {
					val name = "[货号:${inventoryEntity.namedcode}]"
					name
				} else {
					"[全仓]"
				}
			} else {
				"[全仓]"
			}
			result.format()
		} else {
			// Each part is appended as "[label:a、b];", and its end position is the index of that
			// ';'. For example, codes A1 and B2 give "[货号:A1、B2];", which is 11 characters with
			// its end at 10.
			val builder = StringBuilder()
			var commCodeEndPosition = 0
			if (namedCodes.size > 0) {
				builder.append("[货号:")
				namedCodes.forEach { builder.append("%s、".format(it)) }
				builder.delete(builder.toString().length - 1, builder.toString().length)
				builder.append("];")
				commCodeEndPosition = builder.length - 1
			}
			var yearsEndPosition = 0
			if (years.size > 0) {
				builder.append("[年份:")
				years.forEach { builder.append("%s、".format(it.stringName)) }
				builder.delete(builder.toString().length - 1, builder.toString().length)
				builder.append("];")
				yearsEndPosition = builder.length - 1
			}
			var seasonsEndPosition = 0
			if (seasons.size > 0) {
				builder.append("[季节:")
				seasons.forEach { builder.append("%s、".format(it.stringName)) }
				// Replacing the trailing "、" with "];" yields the same shape as deleting it and
				// appending "];" as above.
				builder.replace(builder.toString().length - 1, builder.toString().length, "];")
				seasonsEndPosition = builder.length - 1
			}
			var brandsEndPosition = 0
			if (brands.size > 0) {
				builder.append("[品牌:")
				brands.forEach { builder.append("%s、".format(it.brandname)) }
				builder.replace(builder.toString().length - 1, builder.toString().length, "];")
				brandsEndPosition = builder.length - 1
			}
			var topSortsEndPosition = 0
			if (topSorts.size > 0) {
				builder.append("[一级种类:")
				topSorts.forEach { builder.append("%s、".format(it.sortname)) }
				builder.replace(builder.toString().length - 1, builder.toString().length, "];")
				topSortsEndPosition = builder.length - 1
			}
			var secondSortsEndPosition = 0
			if (secondSorts.size > 0) {
				builder.append("[二级种类:")
				secondSorts.forEach { builder.append("%s、".format(it.sortname)) }
				builder.replace(builder.toString().length - 1, builder.toString().length, "];")
				secondSortsEndPosition = builder.length - 1
			}
			var thirdSortsEndPosition = 0
			if (thirdSorts.size > 0) {
				builder.append("[三级种类:")
				thirdSorts.forEach { builder.append("%s、".format(it.sortname)) }
				builder.replace(builder.toString().length - 1, builder.toString().length, "];")
				thirdSortsEndPosition = builder.length - 1
			}
			// Shelf status is appended last, with no ';' and no colour.
			if (scaleType != "ALL") {
				val type = if (scaleType == "OnLine") {
					"上架"
				} else { "下架" }
				builder.append("[%s]".format(type))
			}
			val str = builder.toString()
			val spannableStringBuilder = SpannableStringBuilder(str)
			// 按各段结束位置依次着色，start 记录上一段之后的位置
			var start = if (commCodeEndPosition != 0) {
				// The first part is coloured from 0 up to its ';', which gives "[货号:A1、B2]" in the
				// example.
				spannableStringBuilder.setSpan(ForegroundColorSpan(ColorUtil.getColor(R.color.colorStar, context)),
					0, commCodeEndPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
				commCodeEndPosition + 1
			} else {
				-1
			}
			// start ends at 10 here, so the year part's start++ gives 11, its first character.
			// Without a code part, start goes from -1 to 0 instead.
			if (start != -1) {
				start--
			}
			if (yearsEndPosition != 0) {
				start++
				spannableStringBuilder.setSpan(ForegroundColorSpan(ColorUtil.getColor(R.color.colorStar2, context)),
					start,
					yearsEndPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
				start = yearsEndPosition + 1
			}
			if (seasonsEndPosition != 0) {
				start++
				spannableStringBuilder.setSpan(ForegroundColorSpan(ColorUtil.getColor(R.color.colorStar3, context)),
					start,
					seasonsEndPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
				start = seasonsEndPosition + 1
			}
			if (brandsEndPosition != 0) {
				start++
				spannableStringBuilder.setSpan(ForegroundColorSpan(ColorUtil.getColor(R.color.colorStar4, context)),
					start,
					brandsEndPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
				start = brandsEndPosition + 1
			}
			if (topSortsEndPosition != 0) {
				start++
				spannableStringBuilder.setSpan(ForegroundColorSpan(ColorUtil.getColor(R.color.colorStar5, context)),
					start,
					topSortsEndPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
				start = topSortsEndPosition + 1
			}
			if (secondSortsEndPosition != 0) {
				start++
				spannableStringBuilder.setSpan(ForegroundColorSpan(ColorUtil.getColor(R.color.colorStar6, context)),
					start,
					secondSortsEndPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
				start = secondSortsEndPosition + 1
			}
			// The last sort level adds 1 inline instead of incrementing start.
			if (thirdSortsEndPosition != 0) {
				spannableStringBuilder.setSpan(ForegroundColorSpan(ColorUtil.getColor(R.color.colorStar7, context)),
					start + 1,
					thirdSortsEndPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
			}
			spannableStringBuilder
		}
		inv_scale.text = textView
	}

	/**
	 * Posts the whole count: scope comma lists, bill number, remark, operator, status and cell
	 * rows. tag is passed to InventoryCallback, and tag 35 suppresses the loading dialog.
	 */
	fun saveInventory(tag: Int, status: String) {
		val gc = if (goodsList.size == 0) {
			""
		} else {
			val builder = StringBuilder()
			goodsList.forEach { builder.append("%s,".format(it.commcode)) }
			builder.toString().substring(0, builder.toString().length - 1)
		}
		val cj = if (namedCodes.size == 0) {
			""
		} else {
			val builder = StringBuilder()
			namedCodes.forEach { builder.append("%s,".format(it)) }
			builder.toString().substring(0, builder.toString().length - 1)
		}
		val nj = if (years.size == 0) {
			""
		} else {
			val builder = StringBuilder()
			years.forEach { builder.append("%s,".format(it.stringName)) }
			builder.toString().substring(0, builder.toString().length - 1)
		}
		val jj = if (seasons.size == 0) {
			""
		} else {
			val builder = StringBuilder()
			seasons.forEach { builder.append("%s,".format(it.seasonval)) }
			builder.toString().substring(0, builder.toString().length - 1)
		}
		val yj = if (topSorts.size == 0) {
			""
		} else {
			val builder = StringBuilder()
			topSorts.forEach { builder.append("${it.id},") }
			builder.toString().substring(0, builder.toString().length - 1)
		}
		val ej = if (secondSorts.size == 0) {
			""
		} else {
			val builder = StringBuilder()
			secondSorts.forEach { builder.append("${it.id},") }
			builder.toString().substring(0, builder.toString().length - 1)
		}
		val sj = if (thirdSorts.size == 0) {
			""
		} else {
			val builder = StringBuilder()
			thirdSorts.forEach { builder.append("${it.id},") }
			builder.toString().substring(0, builder.toString().length - 1)
		}
		val pm = if (brands.size == 0) {
			""
		} else {
			val builder = StringBuilder()
			brands.forEach { builder.append("%s,".format(it.id.toString())) }
			builder.toString().substring(0, builder.toString().length - 1)
		}
		// Rows are "citem,num,index@", with index counting cells across all goods, and the last
		// '@' is cut. Cells 3 with 2 and 4 with 5 give "3,2,0@4,5,1". Cells with a null num are
		// skipped and take no index.
		val ys = if (adapter.selectedPosition != null) {
			val build = StringBuilder()
			var count = 0
			adapter.goods.forEach {
				val iterator = it.item!!.iterator()
				while (iterator.hasNext()) {
					val item = iterator.next()
					item.num?.let {
						build.append("%s,%d,%d@".format(item.citem, item.num, count))
						count++
					}
				}
			}
			if (!TextUtils.isEmpty(build.toString())) {
				build.toString().substring(0, build.toString().length - 1)
			} else {
				""
			}
		} else {
			""
		}
		val showDialog = tag != 35
		if (showDialog) {
			showLoadingDialog()
		}
		// A new count gets a bill number made of "CA", the user's store, a two-digit year (year
		// minus 2000), then month, day, hour, minute and second, each zero-padded (month 3 gives
		// "03"). A saved count keeps its billno.
		val stop = if (inventoryEntity == null) {
			val instance = Calendar.getInstance()
			instance.time = Date()
			val year = instance.get(Calendar.YEAR) - 2000
			val month = instance.get(Calendar.MONTH) + 1
			val mm = if (month < 10) "0$month" else month.toString()
			val day = instance.get(Calendar.DAY_OF_MONTH)
			val dd = if (day < 10) "0$day" else day.toString()
			val hour = instance.get(Calendar.HOUR_OF_DAY)
			val hh = if (hour < 10) "0$hour" else hour.toString()
			val minute = instance.get(Calendar.MINUTE)
			val mmm = if (minute < 10) "0$minute" else minute.toString()
			val second = instance.get(Calendar.SECOND)
			val ss = if (second < 10) "0$second" else second.toString()
			"CA${AppState.currentUser!!.store}$year$mm$dd$hh$mmm$ss"
		} else {
			inventoryEntity!!.billno
		}
		val params = RequestParams(AppState.scheckSaveUrl)
		params.addBodyParameter("com", String.format("%d", AppState.currentUser!!.company))
		params.addBodyParameter("st", String.format("%d", store!!.id))
		params.addBodyParameter("bill", stop)
		params.addBodyParameter("year", nj)
		params.addBodyParameter("ss", jj)
		params.addBodyParameter("top", yj)
		params.addBodyParameter("sec", ej)
		params.addBodyParameter("sub", sj)
		params.addBodyParameter("brd", pm)
		// goodsList codes win; namedCodes is the fallback when no commodities were picked.
		params.addBodyParameter("comm", if (gc.isEmpty()) cj else gc)
		// The inverse of the mapping in loadInventory, with "ALL" sent as "全仓".
		val scaleType = when (scaleType) {
			"OnLine" -> {
				"上架"
			}
			"OffLine" -> {
				"下架"
			}
			else -> {
				"全仓"
			}
		}
		params.addBodyParameter("scale", scaleType)
		params.addBodyParameter("rmk", inv_mark.text.toString())
		CommonUtils.addAccountParameter(AppState.currentUser, params, "op")
		params.addBodyParameter("chk", AppState.currentUser!!.account)
		params.addBodyParameter("sts", status)
		// id is sent only for a saved count.
		inventoryEntity?.let { params.addBodyParameter("id", String.format("%d", it.id)) }
		params.addBodyParameter("item", ys)
		x.http().post(params, InventoryCallback(tag, this))
	}

	/**
	 * New count: the bottom bar is hidden, the remark is locked, and start is enabled only once a
	 * store exists. Saved count: the scan, code and clear controls are shown and the header button
	 * reads "盘点商品".
	 */
	fun updateBottomView() {
		inv_bottomView.visibility = if (inventoryEntity != null) {
			View.VISIBLE
		} else {
			View.GONE
		}
		inv_mark.isEnabled = inventoryEntity != null
		if (inventoryEntity == null) {
			inv_start.visibility = View.VISIBLE
			inv_start.isEnabled = store != null
			head_more.text = "盘点范围"
			head_more.visibility = View.VISIBLE
		} else {
			inv_start.visibility = View.GONE
			head_more.text = "盘点商品"
			head_more.visibility = View.VISIBLE
			inv_bottomView.visibility = View.VISIBLE
			inv_barcode.visibility = View.VISIBLE
			inv_code.visibility = View.VISIBLE
			inv_scanCode.visibility = View.VISIBLE
			inv_scanBarCode.visibility = View.VISIBLE
			inv_clear.visibility = View.VISIBLE
		}
	}

	companion object {

		const val DEFAULT_FLAG = 0

		// One timer thread shared by every opening of the quantity dialog.
		private val numDialogTimer = Timer(true)
	}
}
