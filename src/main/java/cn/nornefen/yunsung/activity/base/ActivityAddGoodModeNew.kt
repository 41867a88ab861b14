/*
 * Creates or edits a goods template: it gathers text fields and picked values (brand, three sort
 * levels, colors, sizes, supplier, fabric, lining, filler, season, gender, year) and posts them as
 * one JSON template string. onCreate reads an optional ModeEntity from the intent extra "data";
 * when it is present the screen is in edit mode and every field is filled from its tmplcontent
 * JSON. Picker screens started by the click listeners come back through onActivityResult, where
 * handleResult stores the picked entity in a field and returns a label view with the text to show.
 * saveTemplate reads those same fields and posts them to the add or the edit URL, depending on
 * whether mode is set. The two submit buttons follow the template-name field through
 * updateButtonState, which runs on each text change and after each picker result.
 */
package cn.nornefen.yunsung.activity.base

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.adapter.StringListAdapter
import cn.nornefen.yunsung.entity.Brand
import cn.nornefen.yunsung.entity.Color
import cn.nornefen.yunsung.entity.FBREntity
import cn.nornefen.yunsung.entity.GoodsGroup
import cn.nornefen.yunsung.entity.ModeEntity
import cn.nornefen.yunsung.entity.SizeEntity
import cn.nornefen.yunsung.entity.SortEntity
import cn.nornefen.yunsung.entity.SupplierEntity
import cn.nornefen.yunsung.activity.base.AddGoodClickListener
import cn.nornefen.yunsung.activity.base.AddGoodModeCallback
import cn.nornefen.yunsung.activity.base.AddGoodModeClickListener
import cn.nornefen.yunsung.activity.base.GoodsOptionClickListener
import app.util.AppState
import app.util.ToastUtils
import app.widget.CustomPopupWindow
import app.request.GoodsUtils
import unnamed.CommonUtils
import kotlinx.android.synthetic.main.activity_goodsmode.*
import java.util.ArrayList
import java.util.Date
import org.json.JSONArray
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

@SuppressLint("inflateParams")
class ActivityAddGoodModeNew : ActivityBase3() {

	/**
	 * Non-null only in edit mode; it chooses the edit URL, the title and button labels, and
	 * supplies the tid and wt parameters in saveTemplate.
	 */
	var mode: ModeEntity? = null
	/**
	 * Set by picker result 222, or fixed from the store setting for non-company users in onCreate.
	 */
	var goodsGroup: GoodsGroup? = null
	var brand: Brand? = null
	var topSort: SortEntity? = null
	var secondSort: SortEntity? = null
	var subSort: SortEntity? = null
	/**
	 * Request 504 replaces the color list wholesale, while sizes can grow one at a time (555) or
	 * be replaced (505).
	 */
	var colors = ArrayList<Color>()
	var sizes = ArrayList<SizeEntity>()
	var supplier: SupplierEntity? = null
	/**
	 * Holds a season code such as "ALL" or "Spring", not the shown label; the setter is renamed on
	 * the JVM so it does not clash with the setSeason(String) method declared below.
	 */
	@set:JvmName("setSeasonValue") var season = "ALL"
	var fabric: FBREntity? = null
	var lining: FBREntity? = null
	var filler: FBREntity? = null
	/**
	 * Gender code: "F", "M", or anything else, which is shown as "全部".
	 */
	var gender = "ALL"
	/**
	 * Set to the current year in onCreate, then overwritten by the stored value in edit mode.
	 */
	var cyear: String? = null // 年份

	var seasonDialog: CustomPopupWindow? = null
	var genderDialog: CustomPopupWindow? = null
	var adapter: StringListAdapter? = null
	var brandDialog: CustomPopupWindow? = null

	/**
	 * Both submit buttons share one rule: they are enabled only when AdapterUtils.getTextLength
	 * reports a template-name length above zero, so an empty name can never be submitted.
	 */
	fun updateButtonState() {
		goodsNew_sure.isEnabled = AdapterUtils.getTextLength(goodsNew_tempName, "goodsNew_tempName.text") > 0
		goodsNew_default.isEnabled = AdapterUtils.getTextLength(goodsNew_tempName, "goodsNew_tempName.text") > 0
	}

	// 文本变化监听器
	inner class TempNameWatcher : TextWatcher {
		override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
		/**
		 * Runs on every keystroke, so the buttons enable as soon as the first character is typed
		 * and disable again when the field is cleared.
		 */
		override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
			updateButtonState()
		}
		override fun afterTextChanged(s: Editable?) {}
	}
	/**
	 * Registered once on the template-name field in onCreate.
	 */
	val tempNameWatcher = TempNameWatcher() // 具体文本监听实例

	/** *******************************保存模板******************************** */
	fun saveTemplate(dft: Int) {
		// Every value goes into the template as a string; an unpicked entity becomes "" for both
		// its name and its id, and season and gender always carry a code because they start at
		// "ALL".
		val jb = JSONObject()
		jb.put("commcode", goodsNew_code.text ?: "")
		jb.put("rawcode", goodsNew_rawCode.text ?: "")
		jb.put("commname", goodsNew_name.text ?: "")
		jb.put("image", "")
		jb.put("remark", goodsNew_mark.text ?: "")
		jb.put("cyear", cyear ?: "")
		jb.put("season", season)
		jb.put("cost", goodsNew_cost.text ?: "")
		jb.put("retailprice", goodsNew_price.text ?: "")
		jb.put("retailpriceb", goodsNew_priceb.text ?: "")
		jb.put("gender", gender)

		// Each picked entity is stored as a name/id pair, so edit mode in onCreate can rebuild the
		// entity from the id plus the name.
		jb.put("brandname", brand?.let { it.brandname.toString() } ?: "")
		jb.put("brandid", brand?.let { it.id.toString() } ?: "")
		jb.put("topsort", topSort?.let { it.sortname.toString() } ?: "")
		jb.put("topsortid", topSort?.let { "${it.id}" } ?: "")
		jb.put("secsort", secondSort?.let { it.sortname.toString() } ?: "")
		jb.put("secsortid", secondSort?.let { "${it.id}" } ?: "")
		jb.put("subsort", subSort?.let { it.sortname.toString() } ?: "")
		jb.put("subsortid", subSort?.let { "${it.id}" } ?: "")

		jb.put("fabricname", fabric?.let { it.fabricname.toString() } ?: "")
		jb.put("fabricid", fabric?.let { it.id.toString() } ?: "")
		jb.put("liningname", lining?.let { it.fabricname.toString() } ?: "")
		jb.put("liningid", lining?.let { it.id.toString() } ?: "")
		jb.put("fillername", filler?.let { it.fabricname.toString() } ?: "")
		jb.put("fillerid", filler?.let { it.id.toString() } ?: "")

		jb.put("suppliername", supplier?.let { it.supname.toString() } ?: "")
		jb.put("supplierid", supplier?.let { it.id.toString() } ?: "")

		jb.put("fillerid", filler?.let { "${it.id}" } ?: "")
		jb.put("fillerid", filler?.let { "${it.id}" } ?: "")

		// Colors become an array of {id, colorname} objects; an empty list still writes an empty
		// array, which the edit path in onCreate reads back as zero colors.
		val colorinfo = JSONArray()
		if (colors.size > 0) {
			for (color in colors) {
				val obc = JSONObject()
				obc.put("id", color.id.toString())
				obc.put("colorname", color.colorname.toString())
				colorinfo.put(obc)
			}
		}
		jb.put("colorinfo", colorinfo)

		val sizeinfo = JSONArray()
		if (sizes.size > 0) {
			for (size in sizes) {
				val obz = JSONObject()
				obz.put("id", size.id.toString())
				obz.put("sizename", size.sizename.toString())
				sizeinfo.put(obz)
			}
		}
		jb.put("sizeinfo", sizeinfo)

		// A null mode means a new template and uses the add URL; otherwise the edit URL is used.
		val params = RequestParams(if (mode == null) AppState.commtplAddUrl else AppState.commtplEditUrl)
		GoodsUtils.addCompanyParam(AppState.currentUser, params, "com")
		// The template name is sent separately from the JSON body, under the "key" parameter.
		CommonUtils.addTextParameter(goodsNew_tempName, params, "key")
		// tid is the edited template's id, or "" for a new template; wt is added only in edit
		// mode.
		params.addBodyParameter("tid", mode?.let { it.id.toString() } ?: "")
		mode?.let {
			params.addBodyParameter("wt", it.weight.toString())
		}
		params.addBodyParameter("tmpl", jb.toString())
		// dft is the caller's flag, sent as its decimal string.
		params.addBodyParameter("dft", dft.toString())
		// The loading dialog is dismissed in onFinished, which xUtils calls after success, error
		// or cancel, so it does not stay on screen in any of those cases.
		showLoadingDialog()
		x.http().post(params, object : Callback.CommonCallback<JSONObject> {
			override fun onSuccess(result: JSONObject?) {
				// On success the server message is shown and the screen closes; on failure the
				// message goes to handleLoginError.
				if (result!!.getBoolean("success")) {
					ToastUtils.showStatusToast(getActivityContext(), 10, 1, result.getString("msg"))
					onBackPressed()
				} else handleLoginError(result.getString("msg"))
			}

			override fun onCancelled(cex: Callback.CancelledException?) {
			}

			override fun onError(ex: Throwable?, isOnCallback: Boolean) {
				// Transport failures show only the generic network-error string.
				ToastUtils.showToast(getActivityContext(), 2, getActivityContext().getString(R.string.netWrong))
			}

			override fun onFinished() {
				dismissLoadingDialog()
			}
		})
	}

	// 统一处理回调
	private fun handleResult(requestCode: Int, data: Intent): Pair<TextView, String?>? {
		// Result holder: a label view plus the text to put on it, or null when the label was
		// already set directly or nothing arrived.
		var ret: Pair<TextView, String?>? = null
		when (requestCode) {
			// Picked goods group; the label shows its gname.
			222 -> { // 商品分组
				data.getSerializableExtra("data")?.let {
					goodsGroup = it as GoodsGroup
					ret = Pair(goodsNew_goodsGroupTv, goodsGroup!!.gname)
				}
			}
			// Appends one size instead of replacing the list, then rebuilds the label from the
			// whole list with the trailing comma trimmed, e.g. S then M gives "S,M"; it returns
			// from inside the let, so the range checks below are never reached for 555.
			555 -> { // 添加尺码
				data.getSerializableExtra("data")?.let {
					sizes.add(it as SizeEntity)
					val builder = StringBuilder()
					for (size in sizes) {
						builder.append(size.sizename.toString() + ",")
					}
					val s = builder.toString()
					var ret: Pair<TextView, String?>? = null
					if (s.isNotEmpty()) {
						goodsNew_sizeTv.text = s.substring(0, s.length - 1)
						ret = null // 不设默认值
					} else {
						ret = Pair(goodsNew_sizeTv, getString(R.string.selectSize)) // 设置默认值
					}
					// When the list is non-empty the label was already written above and null is
					// returned, so onActivityResult leaves it alone.
					return ret
				}
			}
		}
		// 限制范围
		if (requestCode != 500 && requestCode != 600 && requestCode !in 501..509) return ret
		// 处理回调数据
		if (requestCode in 501..509) {
			// Only 501 to 509 reach here; any other code not listed above has already returned.
			when (requestCode) {
				501 -> { // 顶级分类回调
					data.getSerializableExtra("data")?.let {
						topSort = it as SortEntity
						ret = Pair(goodsNew_topTv, topSort!!.sortname)
					}
				}
				502 -> { // 二级分类回调
					data.getSerializableExtra("data")?.let {
						secondSort = it as SortEntity
						ret = Pair(goodsNew_secTv, secondSort!!.sortname)
					}
				}
				503 -> { // 子级分类回调
					data.getSerializableExtra("data")?.let {
						subSort = it as SortEntity
						ret = Pair(goodsNew_subTv, subSort!!.sortname)
					}
				}
				// The returned ArrayList replaces the whole color selection; a non-empty list sets
				// the joined label directly (e.g. red and blue gives "red,blue") and leaves ret
				// null.
				504 -> { // 颜色返回值
					data.getSerializableExtra("data")?.let {
						colors = ArrayList()
						for (o in it as ArrayList<*>) {
							colors.add(o as Color)
						}
						if (colors.size > 0) {
							val builder = StringBuilder()
							for (color in colors) {
								builder.append(color.colorname.toString() + ",")
							}
							goodsNew_colorTv.text = builder.toString().substring(0, builder.toString().length - 1)
						} else {
							ret = Pair(goodsNew_colorTv, getString(R.string.selectColor))
						}
					} ?: run {
						// A missing extra clears the colors and restores the placeholder label.
						colors = ArrayList() // 置空
						ret = Pair(goodsNew_colorTv, getString(R.string.selectColor))
					}
				}
				// The list is cleared before reading the extra, so a missing or empty extra ends
				// with no sizes and the placeholder label.
				505 -> { // 尺码返回值
					sizes = ArrayList()
					data.getSerializableExtra("data")?.let {
						(it as? ArrayList<SizeEntity>?: ArrayList()).let { list ->
							list.forEach { s ->
								sizes.add(s)
							}
						}
						if (sizes.size > 0) {
							val builder = StringBuilder()
							for (size in sizes) {
								builder.append(size.sizename.toString() + ",")
							}
							goodsNew_sizeTv.text = builder.toString().substring(0, builder.toString().length - 1)
						} else {
							ret = Pair(goodsNew_sizeTv, getString(R.string.selectSize))
						}
					} ?: let {
						ret = Pair(goodsNew_sizeTv, getString(R.string.selectSize))
					}
				}
				506 -> { // 供应商返回
					data.getSerializableExtra("data")?.let {
						supplier = it as SupplierEntity
						ret = Pair(goodsNew_spTv, supplier!!.supname)
					}
				}
				507 -> { // 面料
					data.getSerializableExtra("data")?.let {
						fabric = it as FBREntity
						ret = Pair(goodsNew_fabTv, fabric!!.fabricname)
					}
				}
				508 -> { // 里布
					data.getSerializableExtra("data")?.let {
						lining = it as FBREntity
						ret = Pair(goodsNew_linTV, lining!!.fabricname)
					}
				}
				509 -> { // 填充物
					data.getSerializableExtra("data")?.let {
						filler = it as FBREntity
						ret = Pair(goodsNew_filTv, filler!!.fabricname)
					}
				}
			}
			// Codes 501 to 509 end here, so only 500 and 600 fall through to the brand branch.
			return ret
		}
		// Codes 500 and 600 are both handled as a brand result.
		data.getSerializableExtra("data")?.let {
			brand = it as Brand
			ret = Pair(goodsNew_brandTv, brand!!.brandname) // 品牌返回
		}
		return ret
	}

	/** *******************************回调值******************************** */
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		// resultCode is not checked; any result that carries a data Intent is applied, and a null
		// Intent changes no field.
		super.onActivityResult(requestCode, resultCode, data)
		data?.let {
			handleResult(requestCode, it)?.let { pair ->
				pair.first.text = pair.second
			}
		}
		// Runs even when data is null.
		updateButtonState()
	}

	/** *******************************初始化启动******************************** */
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_goodsmode)
		setStatusBarColor(this, R.color.colorTrans)
		setStatusBarDarkIcon(this, true)
		// 传参
		val item = intent.getSerializableExtra("data") ?: null
		item?.let {
			mode = it as ModeEntity
		}


		// 返回箭头点击事件
		addGoods_back.setOnClickListener(AddGoodClickListener(this, 0))
		// The watcher keeps the submit buttons in step with the name; it must be attached before
		// the edit-mode setText below so the loaded name enables them.
		goodsNew_tempName.addTextChangedListener(tempNameWatcher) // 始终有文本监听
		// 设置商品组点击事件
		goodsNew_goodsGroupTv.setOnClickListener(AddGoodModeClickListener(this, 5))
		// 设置商品组添加点击事件
		goodsNew_goodsGroupAdd.visibility = if (CommonUtils.containsSplit(AppState.currentUser, "535")) View.VISIBLE else View.GONE
		goodsNew_goodsGroupAdd.setOnClickListener(AddGoodClickListener(this, 10))
		// 非公司用户使用门店设置的商品组
		if (!AppState.currentUser!!.isCompany) {
			// Non-company users cannot choose a group: it comes from the store setting, the picker
			// is disabled, and the add button is INVISIBLE, which keeps its layout space, unlike
			// GONE.
			goodsGroup = GoodsGroup(AppState.storeSetting!!.comgroup, AppState.storeSetting!!.comgname)
			goodsNew_goodsGroupAdd.visibility = View.INVISIBLE
			goodsNew_goodsGroupTv.isEnabled = false
			AdapterUtils.setGroupName(goodsGroup!!, goodsNew_goodsGroupTv)
		}

		// The integer given to each listener picks the action inside that listener class.
		goodsNew_spView.setOnClickListener(AddGoodModeClickListener(this, 10))
		goodsNew_spAdd.visibility = if (CommonUtils.containsSplit(AppState.currentUser, "556")) View.VISIBLE else View.GONE
		goodsNew_spAdd.setOnClickListener(AddGoodClickListener(this, 11))


		// 设置点击颜色背景事件
		goodsNew_colorView.setOnClickListener(GoodsOptionClickListener(this, item, 0))
		goodsNew_colorAdd.visibility = if (CommonUtils.containsSplit(AppState.currentUser, "541")) View.VISIBLE else View.GONE
		goodsNew_colorAdd.setOnClickListener(AddGoodClickListener(this, 12))

		// 设置点击尺码背景事件
		goodsNew_sizeView.setOnClickListener(GoodsOptionClickListener(this, item, 1))
		goodsNew_sizeAdd.visibility = if (CommonUtils.containsSplit(AppState.currentUser, "544")) View.VISIBLE else View.GONE
		goodsNew_sizeAdd.setOnClickListener(AddGoodClickListener(this, 13))

		// 设置点击品牌背景事件
		goodsNew_brandView.setOnClickListener(AddGoodModeClickListener(this, 11))
		goodsNew_brandAdd.visibility = if (CommonUtils.containsSplit(AppState.currentUser, "538")) View.VISIBLE
		else View.GONE
		goodsNew_brandAdd.setOnClickListener(AddGoodModeClickListener(this, 0))
		goodsNew_topView.setOnClickListener(AddGoodClickListener(this, 1))
		goodsNew_topAdd.visibility = if (CommonUtils.containsSplit(AppState.currentUser, "553")) View.VISIBLE
		else View.GONE
		goodsNew_topAdd.setOnClickListener(AddGoodModeClickListener(this, 1))
		goodsNew_secView.setOnClickListener(AddGoodClickListener(this, 2))
		goodsNew_secAdd.visibility = if (CommonUtils.containsSplit(AppState.currentUser, "553")) View.VISIBLE
		else View.GONE
		goodsNew_secAdd.setOnClickListener(AddGoodModeClickListener(this, 2))
		goodsNew_subView.setOnClickListener(AddGoodClickListener(this, 3))
		goodsNew_subAdd.visibility = if (CommonUtils.containsSplit(AppState.currentUser, "553")) View.VISIBLE
		else View.GONE
		goodsNew_subAdd.setOnClickListener(AddGoodModeClickListener(this, 3))
		goodsNew_yearView.setOnClickListener(AddGoodClickListener(this, 4))
		goodsNew_seasonView.setOnClickListener(AddGoodModeClickListener(this, 4))

		goodsNew_fabView.setOnClickListener(AddGoodClickListener(this, 5))
		goodsNew_fabAdd.visibility = if (CommonUtils.containsSplit(AppState.currentUser, "547")) View.VISIBLE
		else View.GONE
		goodsNew_fabAdd.setOnClickListener(AddGoodClickListener(this, 6))
		goodsNew_linView.setOnClickListener(AddGoodModeClickListener(this, 6))
		goodsNew_linAdd.visibility = if (CommonUtils.containsSplit(AppState.currentUser, "547")) View.VISIBLE
		else View.GONE
		goodsNew_linAdd.setOnClickListener(AddGoodClickListener(this, 7))
		goodsNew_filView.setOnClickListener(AddGoodModeClickListener(this, 7))
		goodsNew_filAdd.visibility = if (CommonUtils.containsSplit(AppState.currentUser, "547")) View.VISIBLE
		else View.GONE
		goodsNew_filAdd.setOnClickListener(AddGoodClickListener(this, 8))
		goodsNew_sexView.setOnClickListener(AddGoodModeClickListener(this, 8))

		// 确定添加
		goodsNew_sure.setOnClickListener(AddGoodClickListener(this, 9))
		// 设置为默认
		goodsNew_default.setOnClickListener(AddGoodModeClickListener(this, 9))

		// Replaced below by "编辑" or "新增", depending on mode.
		goodsNew_sure.text = "确定"
		goodsNew_title.text = if (mode == null) "新增模板" else "编辑模板"
		// "%tY" formats the four-digit year of the current Date. This is the year used for a new
		// template unless the user picks another.
		cyear = CommonUtils.formatArgs(arrayOf<Any?>(Date()), 1, "%tY", "format(format, *args)")
		// Shows the default year right away so the year field is never blank for a new template.
		goodsNew_yearTv.text = cyear

		// 监听软键盘
		setSoftKeyBoardListener(AddGoodModeCallback(this))

		// companyType 1 gets nameplate-price wording and any other value gets wholesale/retail
		// wording; only the labels and hints change, while the JSON keys stay retailprice and
		// retailpriceb.
		when (AppState.currentUser!!.companyType) {
			1 -> {
				goodsNew_price1Title.text = "铭牌价"
				goodsNew_price2Title.text = "铭牌价B"
				goodsNew_price.hint = "请输入铭牌价"
				goodsNew_priceb.hint = "请输入铭牌价B"
				goodsNew_cost.hint = "请输入进货价"
			}
			else -> {
				goodsNew_price1Title.text = "批发价"
				goodsNew_price2Title.text = "零售价"
				goodsNew_price.hint = "请输入批发价"
				goodsNew_priceb.hint = "请输入零售价"
				goodsNew_cost.hint = "请输入成本价"
			}
		}


		if (mode != null) {
			goodsNew_sure.text = "编辑"
			goodsNew_default.text = "编辑并设为默认"
			// tmplcontent is parsed as JSON; getString throws JSONException for a missing key, and
			// rawcode is the only key read inside a try, where a failure leaves the field empty.
			val jb = JSONObject(mode!!.tmplcontent!!)
			goodsNew_tempName.setText(mode!!.tmplname)
			// A JSON null comes back from getString as the text "null", so that text is shown as
			// an empty field.
			goodsNew_code.setText(if (jb.getString("commcode") == "null") "" else jb.getString("commcode"))
			try {
				goodsNew_rawCode.setText(if (jb.getString("rawcode") == "null") "" else jb.getString("rawcode"))
			} catch (e: Exception) {
				goodsNew_rawCode.setText("")
			}
			goodsNew_name.setText(if (jb.getString("commname") == "null") "" else jb.getString("commname"))
			goodsNew_mark.setText(if (jb.getString("remark") == "null") "" else jb.getString("remark"))

			// The stored year replaces the current-year default without any check.
			cyear = jb.getString("cyear")
			goodsNew_yearTv.text = cyear

			val season = jb.getString("season")
			// setSeason stores the code and updates the label in one step.
			setSeason(season)
			goodsNew_cost.setText(if (jb.getString("cost") == "null") "" else jb.getString("cost"))
			goodsNew_price.setText(jb.getString("retailprice") ?: "")
			goodsNew_priceb.setText(jb.getString("retailpriceb") ?: "")
			gender = jb.getString("gender")
			// "F" shows 女 and "M" shows 男; any other stored value shows 全部 but stays in gender
			// unchanged.
			goodsNew_sexTv.text = if (gender == "F") "女" else if (gender == "M") "男" else "全部"
			// An entity is rebuilt only when its stored id is neither "" nor "null"; otherwise the
			// label is cleared and the field stays null, so saveTemplate writes "" again.
			if (jb.getString("brandid") != "" && jb.getString("brandid") != "null") {
				brand = Brand(AdapterUtils.getIntFromJson(jb, "brandid", "jb.getString(\"brandid\")"), jb.getString("brandname"))
				goodsNew_brandTv.text = brand!!.brandname
			} else {
				goodsNew_brandTv.text = ""
			}
			if (jb.getString("topsortid") != "" && jb.getString("topsortid") != "null") { // 顶部分类
				topSort = SortEntity(AdapterUtils.getIntFromJson(jb, "topsortid", "jb.getString(\"topsortid\")"), jb.getString("topsort"))
				goodsNew_topTv.text = topSort!!.sortname
			} else {
				goodsNew_topTv.text = ""
			}
			if (jb.getString("secsortid") != "" && jb.getString("secsortid") != "null") { // 二级分类
				secondSort = SortEntity(AdapterUtils.getIntFromJson(jb, "secsortid", "jb.getString(\"secsortid\")"), jb.getString("secsort"))
				goodsNew_secTv.text = secondSort!!.sortname
			} else {
				goodsNew_secTv.text = ""
			}
			if (jb.getString("subsortid") != "" && jb.getString("subsortid") != "null") { // 子级分类
				subSort = SortEntity(AdapterUtils.getIntFromJson(jb, "subsortid", "jb.getString(\"subsortid\")"), jb.getString("subsort"))
				goodsNew_subTv.text = subSort!!.sortname
			} else {
				goodsNew_subTv.text = ""
			}

			if (jb.getString("fabricid") != "" && jb.getString("fabricid") != "null") { // 面料
				fabric = FBREntity(AdapterUtils.getIntFromJson(jb, "fabricid", "jb.getString(\"fabricid\")"), jb.getString("fabricname"))
				goodsNew_fabTv.text = fabric!!.fabricname
			} else {
				goodsNew_fabTv.text = ""
			}
			if (jb.getString("liningid") != "" && jb.getString("liningid") != "null") { // 里布
				lining = FBREntity(AdapterUtils.getIntFromJson(jb, "liningid", "jb.getString(\"liningid\")"), jb.getString("liningname"))
				goodsNew_linTV.text = lining!!.fabricname
			} else {
				goodsNew_linTV.text = ""
			}
			if (jb.getString("fillerid") != "" && jb.getString("fillerid") != "null") { // 填充物
				filler = FBREntity(AdapterUtils.getIntFromJson(jb, "fillerid", "jb.getString(\"fillerid\")"), jb.getString("fillername"))
				goodsNew_filTv.text = filler!!.fabricname
			} else {
				goodsNew_filTv.text = ""
			}
			if (jb.getString("supplierid") != "" && jb.getString("supplierid") != "null") { // 供应商
				supplier = SupplierEntity(AdapterUtils.getIntFromJson(jb, "supplierid", "jb.getString(\"supplierid\")"), jb.getString("suppliername"))
				goodsNew_spTv.text = supplier!!.supname
			} else {
				// Supplier is the only field cleared explicitly in this branch.
				supplier = null
				goodsNew_spTv.text = ""
			}
			// Colors are appended to the initially empty list, and the label is set only when at
			// least one color was stored, so an empty array keeps the layout's default text.
			val colorInfos = jb.getJSONArray("colorinfo") // 颜色
			if (colorInfos.length() > 0) for (i in 0 until colorInfos.length()) {
				val obc = colorInfos.getJSONObject(i)
				colors.add(Color(AdapterUtils.getIntFromJson(obc, "id", "obc.getString(\"id\")"), obc.getString("colorname")))
			}
			if (colors.size > 0) {
				val builder_color = StringBuilder()
				for (color in colors) {
					builder_color.append(color.colorname.toString() + ",")
				}
				goodsNew_colorTv.text = builder_color.toString().substring(0, builder_color.toString().length - 1)
			}
			// Sizes follow the same rule as colors: appended from the array, and the joined label
			// is set only when the list is non-empty.
			val sizeinfo = jb.getJSONArray("sizeinfo") // 尺寸
			if (sizeinfo.length() > 0) for (i in 0 until sizeinfo.length()) {
				val obz = sizeinfo.getJSONObject(i)
				sizes.add(SizeEntity(AdapterUtils.getIntFromJson(obz, "id", "obz.getString(\"id\")"), obz.getString("sizename")))
			}
			if (sizes.size > 0) {
				val builder_size = StringBuilder()
				for (size in sizes) {
					builder_size.append(size.sizename.toString() + ",")
				}
				goodsNew_sizeTv.text = builder_size.toString().substring(0, builder_size.toString().length - 1)
			}
		} else {
			// New-template labels; every field keeps its initial value, with the year at the
			// current year.
			goodsNew_sure.text = "新增"
			goodsNew_default.text = "新增并设为默认"
		}
	}

	/**
	 * Stores the code and shows its Chinese label; an unknown code is still stored in season but
	 * leaves the previous label on screen.
	 */
	fun setSeason(ss: String) {
		season = ss
		when (ss) {
			"Spring" -> goodsNew_seasonTv.text = "春季"
			"Summer" -> goodsNew_seasonTv.text = "夏季"
			"Autumn" -> goodsNew_seasonTv.text = "秋季"
			"Winter" -> goodsNew_seasonTv.text = "冬季"
			"ALL" -> goodsNew_seasonTv.text = "不限"
			"Fstsnd" -> goodsNew_seasonTv.text = "春夏"
			"Fsttrd" -> goodsNew_seasonTv.text = "春秋"
			"Trdfth" -> goodsNew_seasonTv.text = "秋冬"
		}
	}
	companion object {
		/**
		 * Value 0 for the dft flag passed to saveTemplate.
		 */
		const val DEFAULT_FLAG = 0
	}

	val viewCache5 = mutableMapOf<Int, View?>()
	/**
	 * Caches findViewById results per id; getOrPut treats a stored null as absent, so an id with
	 * no view is looked up again on each call.
	 */
	override fun findCachedView(id: Int): View? {
		return viewCache5.getOrPut(id) {
			findViewById(id)
		}
	}
}
