/*
 * Lets the user choose the scope of a stock check for one store. The store, the check type and any
 * earlier selection come from the launching intent. loadInventory sends the chosen years, seasons,
 * brands, category levels, goods and online/offline filter to the server. Its callback rebuilds
 * each option list and marks the entries that are already selected, then calls loadItems, which
 * runs a paged keyword search. setScale switches the online/offline filter and clears every
 * selection, so filters never carry over between scales.
 */
package cn.nornefen.yunsung.activity.inventory

import app.inventory.listeners.SelectInventoryListener
import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.entity.Brand
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.ScaleItem
import cn.nornefen.yunsung.entity.SortEntity
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.entity.StringItem

import app.widget.CustomPopupWindow

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

import app.util.AppConfig
import app.util.ToastUtils

/**
 * Three option lists (goods, category levels) are private; the rest of the state is public, for
 * the soft-keyboard listener and popup code outside this class.
 */
@SuppressLint("inflateParams")
class AtySelectInventory : ActivityBase3() {
	/**
	 * Read from the "st" extra in onCreate. Both requests send its id, and the `!!` there throws
	 * if it is still null.
	 */
	private var store: StoreEntity? = null
	/**
	 * Page counters used by loadItems as offset multipliers. InventoryLoadCallback.onFinished sets
	 * all of them back to 0 after each scale load, so paging restarts whenever the filters are
	 * reloaded.
	 */
	var commPage = 0
	var yearPage = 0
	var seasonPage = 0
	var brandPage = 0
	var topPage = 0
	var secPage = 0
	var subPage = 0

	// 年
	val yearList = ArrayList<StringItem>()

	//季节
	val seasonList = ArrayList<StringItem>()

	//商品
	private val goodsList = ArrayList<GoodsEntity>()

	// 品牌
	val brandList = ArrayList<Brand>()

	//一级
	private val topSortList = ArrayList<SortEntity>()

	//二级
	private val secSortList = ArrayList<SortEntity>()

	//三级
	private val subSortList = ArrayList<SortEntity>()

	//盘点商品选择类型33:未选择 34:根据规则盘点 35:选择盘点商品 36:年 37:季节 38:品牌 39 一级种类 40 二级种类 41 三级种类
	var pickMode = 0x21

	/**
	 * Current selections. loadInventory and loadItems send them as comma-joined request filters,
	 * and the callback marks matching entries in the option lists as selected.
	 */
	var selectedYears = ArrayList<StringItem>()

	var selectedGoods = ArrayList<GoodsEntity>()

	var selectedSeasons = ArrayList<StringItem>()

	var selectedBrands = ArrayList<Brand>()

	var selectedTopSorts = ArrayList<SortEntity>()

	var selectedSecSorts = ArrayList<SortEntity>()

	var selectedSubSorts = ArrayList<SortEntity>()

	/**
	 * One of "ALL", "OnLine" or "OffLine". Requests send "ALL" as an empty "scale" value.
	 */
	var scaleFilter = "ALL"  //OnLine OffLine
	/**
	 * Decides the labels shown by updateKeyHint. A value outside the listed set gives the fallback
	 * label and an empty hint.
	 */
	var keyType = "comm"  // "comm", "year", "ss", "brd", "top", "sec", "sub"
	/**
	 * Check type from the "type" extra, default 34. updateTitle uses it to pick the title.
	 */
	var type = 33
	var scaleItem: ScaleItem? = null

	// the key-type popup; built on first use by SelectInventoryClickListener(1)
	var scalePopup: CustomPopupWindow? = null

	companion object {
		private const val DEFAULT_CODE = 0x0
	}

	/**
	 * The callback returns true, so every message posted to this handler is consumed and nothing
	 * further happens.
	 */
	private val mHandler = Handler { true }

	@SuppressLint("SetTextI18n")
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.aty_inventoryselect)
		setStatusBarDarkIcon(this, true)
		setStatusBarColor(this, R.color.colorTrans)

		// A missing "st" extra makes this cast throw, so the launching screen must always supply a
		// store.
		store = intent.getSerializableExtra("st") as StoreEntity

		findViewById<View>(R.id.inv_select_close).setOnClickListener { onBackPressed() }

		type = intent.getIntExtra("type", 34)
		val scale = intent.getSerializableExtra("data")


		// Types 33 and 35 lock the key selector to the goods-code label, and other types show the
		// keyType label. When no earlier selection is passed in, setScale(0) below later resets
		// pickMode to 0x21 (33).
		pickMode = type
		if (pickMode == 35 || pickMode == 33) {
			findViewById<TextView>(R.id.inv_select_key).isEnabled = false
			findViewById<TextView>(R.id.inv_select_key).text = "货号"
		} else {
			findViewById<TextView>(R.id.inv_select_key).isEnabled = true
			updateKeyHint()
		}
		updateTitle()
		findViewById<View>(R.id.item_search_sure).visibility = View.GONE
		(findViewById<View>(R.id.inv_select_rv) as RecyclerView).layoutManager = LinearLayoutManager(
				getContext(), LinearLayoutManager.VERTICAL, false
		)
		(findViewById<View>(R.id.inv_select_rv) as RecyclerView).isFocusableInTouchMode = false
		findViewById<View>(R.id.itemNetWrong_retry).setOnClickListener { loadInventory(true, true) }
		findViewById<View>(R.id.inv_select_key).setOnClickListener { }
		findViewById<View>(R.id.inv_select_save).setOnClickListener { }
		findViewById<View>(R.id.inv_select_sure).setOnClickListener { }
		findViewById<View>(R.id.inv_select_all).setOnClickListener { setScale(0) }
		findViewById<View>(R.id.inv_select_OnLine).setOnClickListener { setScale(1) }
		findViewById<View>(R.id.inv_select_offLine).setOnClickListener { setScale(2) }
		findViewById<EditText>(R.id.item_search_et).addTextChangedListener(object : TextWatcher {
			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
			}

			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
			}

			override fun afterTextChanged(s: Editable?) {
			}
		})
		val type = type
		// With no earlier selection, the filter starts at ALL with all lists empty. Otherwise the
		// selections and the scale buttons are restored from the passed ScaleItem, and a null list
		// becomes empty.
		if (scale == null) {
			setScale(0)
		} else {
			scaleItem = scale as ScaleItem
			selectedGoods.clear()
			selectedYears.clear()
			selectedBrands.clear()
			selectedSeasons.clear()
			selectedTopSorts.clear()
			selectedSecSorts.clear()
			selectedGoods = scaleItem!!.codeList ?: ArrayList()
			selectedYears = scaleItem!!.yrList ?: ArrayList()
			selectedBrands = scaleItem!!.brdList ?: ArrayList()
			selectedSeasons = scaleItem!!.seaList ?: ArrayList()
			selectedTopSorts = scaleItem!!.topList ?: ArrayList()
			selectedSecSorts = scaleItem!!.secList ?: ArrayList()
			selectedSubSorts = scaleItem!!.subList ?: ArrayList()
			scaleFilter = scaleItem!!.cscale ?: "ALL"
			findViewById<View>(R.id.inv_select_all).isSelected = scaleFilter == "ALL"
			findViewById<View>(R.id.inv_select_OnLine).isSelected = scaleFilter == "OnLine"
			findViewById<View>(R.id.inv_select_offLine).isSelected = scaleFilter == "OffLine"

		}

		// Types 33 and 35 go straight to the goods search and disable the scale buttons. Every
		// other type first loads the scale options and then searches, because loadInventory passes
		// startNow true.
		if (type == 35 || type == 33) {
			findViewById<View>(R.id.inv_select_all).isEnabled = false
			findViewById<View>(R.id.inv_select_OnLine).isEnabled = false
			findViewById<View>(R.id.inv_select_offLine).isEnabled = false
			loadItems("comm")
		} else loadInventory(true, true)
		// Keyboard up hides the confirm button (ActivityUiTask 11), down shows it 400 ms later (UiTask 10).
		setSoftKeyBoardListener(SelectInventoryListener(this))
	}

	/**
	 * Builds comma-joined filters from each selection list and posts them with the company, store
	 * and scale to the scale endpoint. InventoryLoadCallback handles the reply. isLoading decides
	 * whether the loading dialog is dismissed when the request finishes.
	 */
	fun loadInventory(isLoading: Boolean, startNow: Boolean) {
		findViewById<View>(R.id.itemNetWrong_view).visibility = View.GONE
		var goods: String = ""

		if (selectedGoods.size != 0) {
			val sb = StringBuilder()
			for (et in selectedGoods) {
				sb.append(et.commcode.toString() + ",")
			}
			// Each element is followed by a comma and the last one is cut off, so ids 3 and 7 give
			// "3,7". The size check before this step keeps the cut from running on an empty
			// builder.
			goods = sb.toString().substring(0, sb.toString().length - 1)
			if (!TextUtils.isEmpty(findViewById<EditText>(R.id.item_search_et).text)) {
				if (TextUtils.equals("comm", keyType)) {
				}
			}
		}
		var year = ""
		if (selectedYears.size != 0) {
			val sb = StringBuilder()
			for (et in selectedYears) {
				sb.append(et.stringName.toString() + ",")
			}
			year = sb.toString().substring(0, sb.toString().length - 1)
		}
		var season = ""
		if (selectedSeasons.size != 0) {
			val sb = StringBuilder()
			for (et in selectedSeasons) {
				// Seasons are sent by their seasonval field, the same field the callback uses to
				// match selected seasons.
				sb.append(et.seasonval.toString() + ",")
			}
			season = sb.toString().substring(0, sb.toString().length - 1)
		}
		var top = ""
		if (selectedTopSorts.size != 0) {
			val sb = StringBuilder()
			for (et in selectedTopSorts) {
				sb.append(et.id.toString() + ",")
			}
			top = sb.toString().substring(0, sb.toString().length - 1)
		}
		var sec = ""
		if (selectedSecSorts.size != 0) {
			val sb = StringBuilder()
			for (et in selectedSecSorts) {
				sb.append(et.id.toString() + ",")
			}
			sec = sb.toString().substring(0, sb.toString().length - 1)
		}
		var sub = ""
		if (selectedSubSorts.size != 0) {
			val sb = StringBuilder()
			for (et in selectedSubSorts) {
				sb.append(et.id.toString() + ",")
			}
			sub = sb.toString().substring(0, sb.toString().length - 1)
		}
		var brand = ""
		if (selectedBrands.size != 0) {
			val sb = StringBuilder()
			for (et in selectedBrands) {
				sb.append(et.id.toString() + ",")
			}
			brand = sb.toString().substring(0, sb.toString().length - 1)
		}
		showLoading()
		val url = AppConfig.scheckScaleUrl
		val params = RequestParams(url)
		// The `!!` throws if no user is set, so a user must be logged in before this screen loads.
		params.addBodyParameter("com", String.format("%d", AppConfig.currentUser!!.company))
		params.addBodyParameter("comm", goods)
		params.addBodyParameter("year", year)
		params.addBodyParameter("ss", season)
		params.addBodyParameter("brd", brand)
		params.addBodyParameter("top", top)
		params.addBodyParameter("sec", sec)
		// ALL is sent as an empty value, OnLine and OffLine as themselves.
		params.addBodyParameter("scale", if (scaleFilter == "ALL") "" else scaleFilter)
		params.addBodyParameter("sub", sub)
		params.addBodyParameter("st", String.format("%d", store!!.id))
		x.http().post(params, InventoryLoadCallback(isLoading, startNow))
	}

	/**
	 * Receives the scale response. It replaces every option list, marks each entry as selected or
	 * not against the current selections, and can then start the goods search.
	 */
	private inner class InventoryLoadCallback(
			var showLoading: Boolean,
			var startNow: Boolean
	) : Callback.CommonCallback<JSONObject> {
		override fun onCancelled(cex: Callback.CancelledException) {}
		override fun onError(ex: Throwable, isOnCallback: Boolean) {
			// When flagL is true the whole content is hidden and the retry view is shown, and its
			// button calls loadInventory again. When flagL is false, only a network-error toast
			// appears.
			if (flagL) {
				findViewById<View>(R.id.mains).visibility = View.GONE
				findViewById<View>(R.id.itemNetWrong_view).visibility = View.VISIBLE
			} else {
				ToastUtils.show(getContext(), 2, getContext().getString(R.string.netWrong))
			}
		}

		/**
		 * Runs after both success and failure, so the loading dialog is closed and the page
		 * counters are reset either way.
		 */
		override fun onFinished() {
			if (showLoading) {
				dismissLoadingDialog()
			}
			commPage = 0
			yearPage = 0
			brandPage = 0
			seasonPage = 0
			topPage = 0
			secPage = 0
			subPage = 0
		}

		override fun onSuccess(result: JSONObject) {
			// When "success" is false, nothing is rebuilt and the server message goes to
			// handleLoginError.
			val flag = result.getBoolean("success")
			if (flag) {
				// After a successful load flagL is false, so later failures show a toast unless
				// flagL is set again.
				flagL = false
				val parse = result.getJSONObject("data")
				goodsList.clear()
				val array = parse.getJSONArray("commodity")
				if (array.length() > 0) {
					for (i in 0 until array.length()) {
						val item = array.getJSONObject(i)
						try {
							// Entries with id 0 are skipped. Any entry that throws while being
							// parsed, for example because a key is missing, is dropped silently
							// and the loop continues.
							val ids = item.getInt("id")
							if (ids != 0) {
								val st = GoodsEntity()
								st.commcode = item.getString("commcode")

								var isSelect = false
								var selectId: Int? = null
								// Goods are matched to the selection by id, not by commcode, even
								// though the request filters are built from commcode.
								for (et in selectedGoods) {
									selectId = et.id
									if (selectId != null && ids == selectId) {
										isSelect = true
										break
									}
								}
								st.isSelect = isSelect
								st.id = ids
								goodsList.add(st)
							}
						} catch (e: Exception) {
						}
					}
				}
				val array1 = parse.getJSONArray("year")
				yearList.clear()
				if (array1.length() > 0) {
					for (i in 0 until array1.length()) {
						val item = array1.getJSONObject(i)
						val st = StringItem()
						// The integer year is turned into a decimal string so it can be compared
						// with the stringName values kept in selectedYears.
						val year = item.getInt("cyear")
						val yearStr = String.format("%d", year)
						st.stringName = yearStr
						var isSelect = false
						for (et in selectedYears) {
							if (et.stringName == yearStr) {
								isSelect = true
								break
							}
						}
						st.isSelect = isSelect
						yearList.add(st)
					}
				}

				seasonList.clear()
				val array2 = parse.getJSONArray("season")
				if (array2.length() > 0) {
					for (i in 0 until array2.length()) {
						val item = array2.getJSONObject(i)
						val st = StringItem()
						// The JSON "season" value becomes seasonval and is used for matching and
						// for requests. The JSON "seasonval" value becomes the displayed
						// stringName.
						val seasonvals = item.getString("season")
						st.stringName = item.getString("seasonval")
						var isSelect = false
						for (et in selectedSeasons) {
							if (et.seasonval == seasonvals) {
								isSelect = true
								break
							}
						}
						st.isSelect = isSelect
						st.seasonval = seasonvals
						seasonList.add(st)
					}
				}
				brandList.clear()
				val array3 = parse.getJSONArray("brand")
				if (array3.length() > 0) {
					for (i in 0 until array3.length()) {
						val item = array3.getJSONObject(i)

						try {
							// Brands and all three category levels follow the goods pattern: ids
							// of 0 are skipped, entries are matched to selections by id, and
							// entries that fail to parse are dropped.
							val ids = item.getInt("brandid")
							if (ids != 0) {
								val st = Brand()
								st.id = ids
								var isSelect = false
								var selectId: Int? = null
								for (et in selectedBrands) {
									selectId = et.id
									if (selectId != null && ids == selectId) {
										isSelect = true
										break
									}
								}
								st.isSelect = isSelect
								st.brandname = item.getString("brandname")
								brandList.add(st)
							}
						} catch (e: Exception) {
						}
					}
				}
				topSortList.clear()
				val array4 = parse.getJSONArray("topsort")
				if (array4.length() > 0) {
					for (i in 0 until array4.length()) {
						val item = array4.getJSONObject(i)
						try {
							val ids = item.getInt("topsortid")
							if (ids != 0) {
								val st = SortEntity()
								st.id = (ids)
								var isSelect = false
								var selectId: Int? = null
								for (et in selectedTopSorts) {
									selectId = et.id
									if (selectId != null && ids == selectId) {
										isSelect = true
										break
									}
								}
								st.isSelect = isSelect
								st.sortname = item.getString("topsort")
								topSortList.add(st)
							}
						} catch (e: Exception) {
						}
					}
				}
				secSortList.clear()
				val array5 = parse.getJSONArray("secsort")
				if (array5.length() > 0) {
					for (i in 0 until array5.length()) {
						val item = array5.getJSONObject(i)
						try {
							val ids = item.getInt("secsortid")
							if (ids != 0) {
								val st = SortEntity()
								st.id = ids
								var isSelect = false
								var selectId: Int? = null
								for (et in selectedSecSorts) {
									selectId = et.id
									if (selectId != null && ids == selectId) {
										isSelect = true
										break
									}
								}
								st.isSelect = isSelect
								st.sortname = item.getString("secsort")
								secSortList.add(st)
							}
						} catch (e: Exception) {
						}
					}
				}
				subSortList.clear()
				val array6 = parse.getJSONArray("subsort")
				if (array6.length() > 0) {
					for (i in 0 until array6.length()) {
						try {
							val item = array6.getJSONObject(i)
							val ids = item.getInt("subsortid")
							if (ids != 0) {
								val st = SortEntity()
								st.id = ids
								var isSelect = false
								var selectId: Int? = null
								for (et in selectedSubSorts) {
									selectId = et.id
									if (selectId != null && ids == selectId) {
										isSelect = true
										break
									}
								}
								st.isSelect = isSelect
								st.sortname = item.getString("subsort")
								subSortList.add(st)
							}
						} catch (e: Exception) {
						}
					}
				}
				// When startNow is true, the first page of goods is fetched with the filters that
				// were just applied.
				if (startNow) {
					loadItems("comm")
				}
				scalePopup
			} else {
				handleLoginError(result.getString("msg"))
			}
		}
	}

	/**
	 * Maps the button position to a scale filter (0 ALL, 1 OnLine, 2 OffLine). Any other position
	 * also gives OffLine, but none of the three buttons is then highlighted.
	 */
	fun setScale(position: Int) {
		when (position) {
			0 -> scaleFilter = "ALL"
			1 -> scaleFilter = "OnLine"
			2 -> scaleFilter = "OffLine"
			else -> scaleFilter = "OffLine"
		}
		findViewById<View>(R.id.inv_select_all).isSelected = position == 0
		findViewById<View>(R.id.inv_select_OnLine).isSelected = position == 1
		findViewById<View>(R.id.inv_select_offLine).isSelected = position == 2
		// 0x21 is 33 and 0x22 is 34, so ALL goes back to the unselected mode and any other scale
		// uses the rule-based mode.
		pickMode = if (scaleFilter == "ALL") 0x21 else 0x22
		// Every selection is cleared so filters picked under one scale are never sent with
		// another.
		selectedGoods.clear()
		selectedYears.clear()
		selectedSeasons.clear()
		selectedBrands.clear()
		selectedTopSorts.clear()
		selectedSecSorts.clear()
		selectedSubSorts.clear()

		scalePopup
	}


	/**
	 * Sets the key selector label and the search box hint from keyType. The two when blocks list
	 * the same keys and must be changed together.
	 */
	fun updateKeyHint() {
		findViewById<TextView>(R.id.inv_select_key).text = when (keyType) {
			"ss" -> {
				"季节"
			}
			"brd" -> {
				"品牌"
			}
			"sec" -> {
				"二级种类"
			}
			"sub" -> {
				"三级种类"
			}
			"top" -> {
				"一级种类"
			}
			"comm" -> {
				"货号"
			}
			"year" -> {
				"年"
			}
			else -> {
				"请选择"
			}
		}

		findViewById<TextView>(R.id.item_search_et).hint = String.format(
				"搜索%s", when (keyType) {
			"ss" -> {
				"季节"
			}
			"brd" -> {
				"品牌"
			}
			"sec" -> {
				"二级种类"
			}
			"sub" -> {
				"三级种类"
			}
			"top" -> {
				"一级种类"
			}
			"comm" -> {
				"货号"
			}
			"year" -> {
				"年"
			}
			else -> {
				""
			}
		}
		)
	}

	/**
	 * Picks the title from type. Values without a case, including 33, show the generic prompt.
	 */
	fun updateTitle() {
		findViewById<TextView>(R.id.inv_select_title).text = when (type) {
			34 -> "请选择盘点范围"
			35 -> "请选择盘点商品"
			36 -> "搜索年"
			37 -> "搜索季节"
			38 -> "搜索品牌"
			39 -> "搜索一级种类"
			40 -> "搜索二级种类"
			41 -> "搜索三级种类"
			else -> "请选择"
		}
	}

	/**
	 * overridePendingTransition runs right after finish so the closing animation applies to this
	 * screen.
	 */
	override fun onBackPressed() {
		finish()
		overridePendingTransition(R.anim.zoomin, R.anim.push_bottom_out)
	}

	/**
	 * Posts a paged keyword search to the item endpoint. The search box text is sent as "key", and
	 * type is sent as "t". type also chooses which page counter sets the offset.
	 */
	fun loadItems(type: String) {
		var goods: String? = ""
		if (selectedGoods.size != 0) {
			val sb = StringBuilder()
			for (et in selectedGoods) {
				sb.append(et.commcode.toString() + ",")
			}
			goods = sb.toString().substring(0, sb.toString().length - 1)
		}
		var year = ""
		// In pickMode 0x24 (36), the year, season, category and brand filters are sent empty, so
		// the search ignores those selections.
		year = if (selectedYears.size != 0 && pickMode != 0x24) {
			val sb = StringBuilder()
			for (et in selectedYears) {
				sb.append(et.stringName.toString() + ",")
			}
			sb.toString().substring(0, sb.toString().length - 1)
		} else {
			""
		}

		var season = ""
		season = if (selectedSeasons.size != 0 && pickMode != 0x24) {
			val sb = StringBuilder()
			for (et in selectedSeasons) {
				sb.append(et.seasonval.toString() + ",")
			}
			sb.toString().substring(0, sb.toString().length - 1)
		} else {
			""
		}

		var top = ""
		top = if (selectedTopSorts.size != 0 && pickMode != 0x24) {
			val sb = StringBuilder()
			for (et in selectedTopSorts) {
				sb.append(et.id.toString() + ",")
			}
			sb.toString().substring(0, sb.toString().length - 1)
		} else {
			""
		}

		var sec = ""
		sec = if (selectedSecSorts.size != 0 && pickMode != 0x24) {
			val sb = StringBuilder()
			for (et in selectedSecSorts) {
				sb.append(et.id.toString() + ",")
			}
			sb.toString().substring(0, sb.toString().length - 1)
		} else {
			""
		}

		var sub = ""
		sub = if (selectedSubSorts.size != 0 && pickMode != 0x24) {
			val sb = StringBuilder()
			for (et in selectedSubSorts) {
				sb.append(et.id.toString() + ",")
			}
			sb.toString().substring(0, sb.toString().length - 1)
		} else {
			""
		}

		var brand = ""
		brand = if (selectedBrands.size != 0 && pickMode != 0x24) {
			val sb = StringBuilder()
			for (et in selectedBrands) {
				sb.append(et.id.toString() + ",")
			}
			sb.toString().substring(0, sb.toString().length - 1)
		} else {
			""
		}
		val url = AppConfig.scheckAscaleUrl
		val params = RequestParams(url)
		params.addBodyParameter("com", String.format("%d", AppConfig.currentUser!!.company))
		params.addBodyParameter("st", String.format("%d", store!!.id))
		// The search box text is sent unchanged as the keyword, and an empty box sends an empty
		// key.
		params.addBodyParameter("key", findViewById<EditText>(R.id.item_search_et).text.toString())
		params.addBodyParameter("comm", "")
		params.addBodyParameter("year", year)
		params.addBodyParameter("ss", season)
		params.addBodyParameter("scale", if (scaleFilter == "ALL") "" else scaleFilter)
		params.addBodyParameter("brd", brand)
		params.addBodyParameter("top", top)
		params.addBodyParameter("sec", sec)
		params.addBodyParameter("sub", sub)
		// The offset is page times retryLimit. With brandPage 2 and a retryLimit of 20, off is
		// "40". Any unknown type starts at 0.
		val off = when (type) {
			"ss" -> (seasonPage * retryLimit).toString()
			"yr" -> (yearPage * retryLimit).toString()
			"brd" -> (brandPage * retryLimit).toString()
			"sec" -> (secPage * retryLimit).toString()
			"sub" -> (subPage * retryLimit).toString()
			"top" -> (topPage * retryLimit).toString()
			"comm" -> (commPage * retryLimit).toString()
			else -> "0"
		}
		params.addBodyParameter("off", off)
		params.addBodyParameter("lmt", retryLimit.toString())
		params.addBodyParameter("t", type)
		x.http().post(params, object : Callback.CommonCallback<JSONObject> {
			override fun onCancelled(cex: Callback.CancelledException?) {}
			// Errors here only show a toast. This request never shows the full-screen retry view.
			override fun onError(ex: Throwable, isOnCallback: Boolean) {
				ToastUtils.show(getContext(), 2, getContext().getString(R.string.netWrong))
			}

			override fun onFinished() {}
			override fun onSuccess(result: JSONObject) {
				// When "success" is false, the server message goes to handleLoginError, the same
				// way as in the scale load.
				val flag = result.getBoolean("success")
				if (flag) {
					scalePopup
				} else {
					handleLoginError(result.getString("msg"))
				}
			}

		})

	}


}
