package cn.nornefen.yunsung.activity.sale

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.util.keyIterator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callback.ClickHandler
import app.callback.DismissHandler
import app.callback.SearchActionListener as MessageDispatcher
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R as YunsungR
import cn.nornefen.yunsung.activity.qrcode.MyQrCodeActivity as QrCodeActivity
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.adapter.GoodsAdapter
import app.sale.listeners.GoodsClickListener
import cn.nornefen.yunsung.activity.adapter.PromAdapter
import cn.nornefen.yunsung.activity.adapter.SaleGoodsAdapter
import cn.nornefen.yunsung.activity.adapter.VipListAdapter
import cn.nornefen.yunsung.activity.adapter.VipListAdapter2
import cn.nornefen.yunsung.activity.base.SearchActionListener
import cn.nornefen.yunsung.entity.ColorSize
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.GoodsGroup
import cn.nornefen.yunsung.entity.PromEntity
import cn.nornefen.yunsung.entity.RulerEntity
import cn.nornefen.yunsung.entity.State
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.entity.TempVip
import cn.nornefen.yunsung.entity.VipEntity
import cn.nornefen.yunsung.entity.VipRange
import cn.nornefen.yunsung.entity.VoucherEntity
import graphics.ColorUtil
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout
import device.RomUtils
import app.inventory.listeners.GroupClickListener
import kotlin.jvm.internal.Ref
import app.sale.listeners.SaleGoodsTask2
import app.sale.listeners.FocusChangeHandler
import app.sale.listeners.GoodsAdapterListener
import app.sale.listeners.SaleGoodsTask
import app.sale.listeners.PromEntityComparator
import app.sale.listeners.SaleAmountDiscountClick
import app.sale.listeners.SaleDialogClick
import app.sale.listeners.SaleGoodsButtonListener
import app.sale.listeners.SaleGoodsCallbacks
import app.sale.listeners.SaleGoodsCancelClick
import app.sale.listeners.SaleGoodsClickListener
import app.sale.listeners.SaleGoodsDismissListener
import app.sale.listeners.SaleGoodsViewListener
import app.sale.listeners.SaleQuantityClick
import app.sale.listeners.PromComparator
import app.sale.listeners.GoodsSearchCallback
import app.sale.listeners.SearchTextWatcher
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.AfterPermissionGranted
import app.widget.CustomPopupWindow
import app.widget.LoadingDialog
import pub.devrel.easypermissions.AppSettingsDialog
import app.request.GoodsUtils
import com.google.zxing.integration.android.IntentIntegrator
import unnamed.ActivityBase2
import app.util.AppState
import app.util.MoneyFormatter.format0
import app.util.MoneyFormatter.format0Bargain
import app.util.MoneyFormatter.format1
import app.util.MoneyFormatter.format2
import app.util.MoneyFormatter.formatRate
import app.util.SystemBarTintManager
import app.util.ToastUtils
import app.util.WindowUtil
import java.io.File
import java.io.FileInputStream
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.util.Calendar
import java.util.Date
import java.util.Properties
import java.util.Timer
import java.util.TimerTask

/**
 * Implements EasyPermissions.PermissionCallbacks so the camera request started in checkPermission
 * reports back here; the lint suppression covers the inflate calls with a null parent in the
 * dialog and popup builders.
 */
@SuppressLint("InflateParams")
class ActivitySaleGoods: ActivityBase2(), EasyPermissions.PermissionCallbacks {

	/**
	 * EasyPermissions calls this method again once request 565 is granted, so a first grant goes
	 * straight on to startCapture without the user pressing scan again.
	 */
	@AfterPermissionGranted(565)
	private fun checkPermission() {
		val perms = arrayOf(Manifest.permission.CAMERA)
		if (EasyPermissions.hasPermissions(this, *perms)) {
			startCapture()
		} else {
			EasyPermissions.requestPermissions(this, "获取读写内存权限权限", 565, *perms)
		}
	}
	override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
		// Request 565 is handled by the @AfterPermissionGranted method checkPermission.
	}
	/**
	 * Any denial, temporary or permanent, opens the app-settings dialog, and the scanner is not
	 * started.
	 */
	override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
		val dialog = AppSettingsDialog.Builder(this)
		dialog.setRationale("没有该权限，此应用程序可能无法正常工作。打开应用设置屏幕以修改应用权限")
		dialog.setTitle("必需权限")
		dialog.build().show()
	}

	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
	}

	/**
	 * Cart contents: one GoodsEntity per product id, each owning its ColorSize lines in item.
	 * Every pricing method reads and rewrites these lines in place, and refreshSummary hands this
	 * same list to saleAdapter, so changes show only after refreshSummary runs.
	 */
	val goodsList = ArrayList<GoodsEntity>()
	/**
	 * A single totals object reused by every refreshSummary call; its fields are overwritten each
	 * time, and the instance is assigned to saleAdapter.saleState at the end.
	 */
	val summary = State()

	/**
	 * Holds the member (vip), the chosen voucher, cardChecked and saleState that the pricing code
	 * reads; it is created in onCreate, and the many !! uses on it rely on that.
	 */
	var saleAdapter: SaleGoodsAdapter? = null
	/**
	 * This is not the member: onCreate fills it with the signed-in user's account and nickname,
	 * and it is copied into each new line's guide. The member used for discounts and points is
	 * saleAdapter.vip.
	 */
	var vip: VipEntity? = null
	/**
	 * Backs the member search list and is filled page by page by loadMembers.
	 */
	var memberAdapter: VipListAdapter? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_salegoods)
		// From API 21 the status bar gets the colorTrans color directly; older versions fall back
		// to SystemBarTintManager tinting.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			val window = getWindow()
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
			window.statusBarColor = ColorUtil.getColor(R.color.colorTrans, context())
		} else {
			val window = getWindow()
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
				window.statusBarColor = android.graphics.Color.TRANSPARENT
				window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
			} else {
				window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
			}
			val tintManager = SystemBarTintManager(this)
			tintManager.setStatusBarTintEnabled()
			tintManager.setStatusBarTintResource(R.color.colorTrans)
		}
		// 变更状态栏字体颜色
		when (RomUtils.romType()) {
			// romType 1 looks up a vendor LayoutParams class and its dark-mode flag by reflection
			// and passes the flag to the window's setExtraFlags method to get dark status bar
			// text. Any exception is swallowed, so devices without these classes keep the default
			// look.
			1 -> {
				getWindow()?.let {
					w ->
					try {
						val clazz: Class<*> = w.javaClass
						val layoutParams = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
						val field: Field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
						val darkModeFlag = field.getInt(layoutParams)
						val extraFlagField: Method = clazz.getMethod("setExtraFlags", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
						extraFlagField.isAccessible = true
						field.isAccessible = true
						extraFlagField.invoke(w, darkModeFlag, darkModeFlag)//状态栏透明且黑色字体
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							//新版本
							var isNewVersion =
								false
							// Reads the system build.prop and treats a ui version code of 5 or
							// more as needing the light-status-bar flag as well; a missing file, a
							// missing property or an unparsable number leaves isNewVersion false.
							try {
								val properties = Properties()
								val blacklistFile = File(Environment.getRootDirectory(), "build.prop")
								FileInputStream(blacklistFile).use { properties.load(it) }
								val ui_num = properties.getProperty("ro.miui.ui.version.code", null)
								if (ui_num != null) {
									if (ui_num.toInt() >= 5) {
										isNewVersion =
											true
									}
								}
							} catch (e: Exception) {
								isNewVersion =
									false
							}
							if (isNewVersion) {
								getWindow().decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
										View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
							}
						}
					} catch (e: Exception) {
					}
				}
			}
			// romType 2 ORs a vendor dark-icon bit, read from a static field, into a hidden int
			// field of the window attributes, then sets the attributes back so the window applies
			// them. Failures are ignored.
			2 -> {
				try {
					val lp = getWindow().attributes
					val darkFlag = WindowManager.LayoutParams::class.java.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON")
					val meizuFlags = WindowManager.LayoutParams::class.java.getDeclaredField("meizuFlags")
					darkFlag.isAccessible = true
					meizuFlags.isAccessible = true
					val bit = darkFlag.getInt(null)
					var value = meizuFlags.getInt(lp)
					value = value or bit
					meizuFlags.setInt(lp, value)
					getWindow().attributes = lp
				} catch (e: Exception) {
				}
			}
			// romType 3 uses the standard light-status-bar flag; any other value leaves the status
			// bar as set above.
			3 -> getWindow().decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
					View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
		}

		(findCachedViewById(YunsungR.id.saleG_back) as AppCompatImageView).setOnClickListener(SaleGoodsClickListener(this, 0))
		(findCachedViewById(YunsungR.id.item_search_et) as EditText).setOnEditorActionListener(SearchActionListener(13, this)) // 搜索
		// The search field below accepts digits only, and its current text is what loadMembers
		// posts as key.
		findCachedViewById(YunsungR.id.saleG_sViewBg)!!.setOnClickListener(SaleGoodsButtonListener(this, 1))
		(findCachedViewById(YunsungR.id.item_search_et) as EditText).inputType = InputType.TYPE_CLASS_NUMBER
		(findCachedViewById(YunsungR.id.item_search_sure) as TextView).isEnabled = true
		(findCachedViewById(YunsungR.id.item_search_et) as EditText).addTextChangedListener(SearchTextWatcher(this))
		(findCachedViewById(YunsungR.id.item_search_delete) as AppCompatImageView).setOnClickListener(SaleGoodsClickListener(this, 1))
		(findCachedViewById(YunsungR.id.item_search_et) as EditText).hint = "请输入会员手机号"
		(findCachedViewById(YunsungR.id.item_search_sure) as TextView).setOnClickListener(SaleGoodsButtonListener(this, 2))
		(findCachedViewById(YunsungR.id.saleG_code) as LinearLayout).setOnClickListener(SaleGoodsClickListener(this, 2))
		(findCachedViewById(YunsungR.id.saleG_submit) as TextView).setOnClickListener(SaleGoodsButtonListener(this, 3)) // 结算
		(findCachedViewById(YunsungR.id.saleG_scan) as LinearLayout).apply {
			setOnClickListener(SaleGoodsClickListener(this@ActivitySaleGoods, 3))
			visibility = View.VISIBLE
		}
		(findCachedViewById(YunsungR.id.saleG_add) as AppCompatImageView).setOnClickListener(SaleGoodsButtonListener(this, 4))
		(findCachedViewById(YunsungR.id.saleG_price) as TextView).setOnClickListener(SaleGoodsClickListener(this, 4)) // 整单改价
		(findCachedViewById(YunsungR.id.saleG_dis) as TextView).setOnClickListener(SaleGoodsButtonListener(this, 0)) // 整单折扣
		// saleAdapter must be assigned before updateButtons or any refreshSummary call, since
		// refreshSummary dereferences it with !! throughout.
		saleAdapter = SaleGoodsAdapter(this, GoodsAdapterListener(this))
		memberAdapter = VipListAdapter(context(), SaleGoodsCallbacks(this))
		(findCachedViewById(YunsungR.id.saleG_sPl) as PullToRefreshLayout).setRefreshListener(SaleGoodsCallbacks(this))
		(findCachedViewById(YunsungR.id.saleG_sRv) as RecyclerView).layoutManager = LinearLayoutManager(context(), RecyclerView.VERTICAL, false)
		(findCachedViewById(YunsungR.id.saleG_sRv) as RecyclerView).adapter = memberAdapter
		(findCachedViewById(YunsungR.id.saleG_rv) as ExpandableListView).setAdapter(saleAdapter)
		(findCachedViewById(YunsungR.id.saleG_rv) as ExpandableListView).setOnGroupClickListener(GroupClickListener(1))
		// Needs a signed-in AppState.currentUser, and a null user throws here. The result becomes
		// the guide on lines added from now on.
		vip = VipEntity().apply {
			account = AppState.currentUser!!.account
			nickname = AppState.currentUser!!.nickname
		}
		(findCachedViewById(YunsungR.id.saleG_rv) as ExpandableListView).descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
		// The cart is empty at this point, so this disables the price, discount and submit
		// buttons.
		updateButtons()
		// Paired with unregisterReceiver in onDestroy; a broadcast with this action empties the
		// cart through refreshReceiver.
		val intentFilter = IntentFilter("refeshSaleMoney")
		registerReceiver(refreshReceiver, intentFilter)
		setSoftKeyBoardListener(SaleGoodsViewListener(this))
		(findCachedViewById(YunsungR.id.item_search_et) as EditText).onFocusChangeListener = FocusChangeHandler(0, this)
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		when (requestCode) {
			// Only result code 1 clears the cart. Lines and totals are reset, but saleAdapter.vip
			// and voucher keep their values.
			503 -> {
				if (resultCode != 1) return
				goodsList.clear()
				refreshSummary()
			}
			// Stores the returned VoucherEntity on the adapter and reprices; refreshSummary
			// applies it only when the current real total reaches the voucher's std.
			379 -> {
				if (data == null) return
				val obj = data.getSerializableExtra("data") ?: return
				saleAdapter!!.voucher = obj as VoucherEntity
				refreshSummary()
			}
			// Merges a GoodsEntity returned under the data extra into the cart. A product already
			// present has its lines merged by citem; otherwise the entity itself becomes a new
			// group holding only its nonzero lines.
			45 -> {
				if (data != null) {
					val obj = data.getSerializableExtra("data")
					if (obj != null) {
						val goods = obj as GoodsEntity
						val oldGoods = goodsList.firstOrNull { it.id == goods.id }
						if (oldGoods != null) {
							val oldItems = oldGoods.item
							// Only positive quantities are merged. With negativestock 0, a line
							// whose stock is below the old plus new quantity stops the whole merge
							// with a toast, skipping the refresh while keeping lines merged before
							// it. Example: stock 5, 3 in the cart and 3 returned stops there.
							for (newCs in goods.item!!) {
								if (newCs.num!! > 0) {
									val oldCs = oldItems!!.firstOrNull { it.citem == newCs.citem }
									if (oldCs != null) {
										if (AppState.companySetting!!.negativestock == 0 && oldCs.stock!!.toInt() < oldCs.num!! + newCs.num!!) {
											ToastUtils.show(context(), 2, "库存不足"); return
										}
										val oldNum = oldCs.num!!
										oldCs.num = newCs.num!! + oldNum
									} else {
										// A new line in an existing group takes the first offered
										// promotion or the built-in -6 promotion with refer 1.
										// That default is swapped for a member promotion at the
										// member's discount when saleAdapter.vip is set. Price
										// comes from the group entity, and priceC starts equal to
										// it.
										newCs.currentProm = if (newCs.prom != null && newCs.prom!!.size > 0) newCs.prom!![0]
										else PromEntity(-6, "无折扣", -6, "1", "1")
										if (saleAdapter!!.vip != null && newCs.currentProm!!.id == -6) {
											newCs.currentProm = PromEntity(-1, "会员折扣", -1, saleAdapter!!.vip!!.discount, "1")
										}
										newCs.price = goods.price
										newCs.guide = vip!!
										newCs.priceC = newCs.price
										oldGoods.item!!.add(newCs)
									}
									newCs.cnum = newCs.num.toString()
								}
							}
						} else {
							// The returned entity becomes the group, and its lines with num 0 are
							// dropped. Each kept line starts unlocked with the same promotion
							// defaults as above, plus tempGuide equal to guide.
							val newItem = ArrayList<ColorSize>()
							for (newCs in goods.item!!) {
								if (newCs.num != 0) {
									newCs.isLock = false
									newCs.currentProm = if (newCs.prom != null && newCs.prom!!.size > 0) newCs.prom!![0]
									else PromEntity(-6, "无折扣", -6, "1", "1")
									if (saleAdapter!!.vip != null && newCs.currentProm!!.id == -6) {
										newCs.currentProm = PromEntity(-1, "会员折扣", -1, saleAdapter!!.vip!!.discount, "1")
									}
									newCs.price = goods.price
									newCs.priceC = newCs.price
									newCs.guide = vip!!
									newCs.cnum = newCs.num.toString()
									newCs.tempGuide = newCs.guide
									newItem.add(newCs)
								}
							}
							goods.item = newItem
							goodsList.add(goods)
						}
						refreshSummary()
					}
				}
				// Also runs when data is null or carries nothing. It does not run after a stock
				// failure, whose return leaves this loop unreached.
				for (i in 0 until saleAdapter!!.groupCount) {
					(findCachedViewById(YunsungR.id.saleG_rv) as ExpandableListView).expandGroup(i)
				}
			}
			// Result of the scanner that startCapture launches with request code 98. A missing
			// SCAN_RESULT shows a toast. A non-empty one is posted to scanCodeUrl with the token,
			// store and scanned text as key, and GoodsSearchCallback handles the reply. An empty
			// string does nothing.
			98 -> {
				if (data != null) {
					val result = data.getStringExtra("SCAN_RESULT")
					if (result == null) {
						ToastUtils.showCustom(context(), 10, 0, "获取二维码失败")
					} else if (!TextUtils.isEmpty(result)) {
						loadingDialog = LoadingDialog.create(context())
						val params = RequestParams(AppState.scanCodeUrl)
						GoodsUtils.addCompanyParam(AppState.currentUser, params, "com")
						params.addBodyParameter("tkn", AppState.currentUser!!.token)
						params.addBodyParameter("st", AppState.currentUser!!.store.toString())
						params.addBodyParameter("key", result)
						x.http().post(params, GoodsSearchCallback(this))
					}
				}
			}
		}
	}

	// 刷新操作栏
	fun refreshSummary() {
		// Recomputes every line and the totals in a fixed order. It buckets lines by promotion
		// type and prices each bucket, stacks the member discount and computes points, totals into
		// summary, spreads a voucher, picks and spreads a member award rule, moves any rounding
		// gap onto the last line, trims points, then publishes to saleAdapter. Each stage reads
		// money strings written by the previous one, so reordering stages changes the result. Call
		// it after any change to lines, promotions, locks, prices, quantities, the member or the
		// voucher.
		val sparseArray = SparseArray<ArrayList<ColorSize>>()
		for (item in goodsList) {
			for (cs in item.item!!) {
				// Locked lines keep their own priceC: discount becomes priceC / price through
				// formatRate (0 when the list price is 0, avoiding a division by zero), and they
				// never enter a bucket. Example: price 200, priceC 150 and num 2 give discount
				// 0.75 and money 300.
				if (cs.isLock) {
					cs.discount = if (cs.price!!.toDouble() == 0.0) {
						0.0
					} else {
						formatRate(cs.priceC!!.toDouble() / cs.price!!.toDouble())!!.toDouble()
					}
					cs.money = (cs.priceC!!.toDouble() * cs.num!!).toString()
					cs.money = formatMoney(cs.money.toDouble())
					continue
				}
				// A line without a promotion stays at full priceC with discount 1 when there is no
				// member. With a member it gets a member promotion whose refer is getVipDiscount()
				// and is bucketed by that promotion's pmtype.
				if (cs.currentProm == null) {
					if (saleAdapter!!.vip == null) {
						cs.discount = 1.0
						cs.money = (cs.priceC!!.toDouble() * cs.num!!).toString()
						cs.money = formatMoney(cs.money.toDouble())
						cs.currentProm = null
						continue
					}
					cs.discount = getVipDiscount()
					cs.currentProm = PromEntity(-1, "会员折扣", -1, getVipDiscount().toString(), "1")
				}
				// Buckets are keyed by pmtype, so lines on different promotions of the same type
				// are handled together by one apply method.
				val key = cs.currentProm!!.pmtype!!
				if (sparseArray.indexOfKey(key) < 0) {
					sparseArray.put(key, ArrayList())
				}
				sparseArray[key]!!.add(cs)
			}
		}
		val keys = sparseArray.keyIterator()
		while (keys.hasNext()) {
			val key = keys.next()
			val mList = sparseArray[key]
			when (key) {
				-6 -> {	// 无折扣
					// Full priceC; discount is copied from refer, which is 1 for the built-in -6
					// promotion.
					for (cs in mList!!) {
						if (!cs.isLock) {
							cs.money = formatMoney(cs.priceC!!.toDouble() * cs.num!!)
							cs.discount = cs.currentProm!!.refer!!.toDouble()
						}
					}
				}
				-1 -> {	// 会员折扣
					// money is refer × priceC × num. Example: refer 0.9, priceC 100 and num 2 give
					// 180 and discount 0.9.
					for (cs in mList!!) {
						if (!cs.isLock) {
							cs.money = formatMoney(cs.currentProm!!.refer!!.toDouble() * cs.priceC!!.toDouble() * cs.num!!)
							cs.discount = cs.currentProm!!.refer!!.toDouble()
						}
					}
				}
				// Types 7, 9, 2, 3 and 4 go to helpers that write money, discount or reMoney on
				// the bucket's lines. Any other type keeps the money and discount left from
				// earlier.
				7 -> { applyFloorPromDiscount(mList) }
				9 -> { applyRatePromDiscount(mList) }
				// Fixed-price promotion: refer replaces priceC itself, so the new unit price stays
				// on the line into later calls. Example: price 200, refer 150 and num 1 give money
				// 150 and discount 0.75.
				1 -> {
					for (cs in mList!!) {
						if (!cs.isLock) {
							cs.reMoney = 0.0
							cs.priceC = cs.currentProm!!.refer
							cs.money = formatMoney(cs.priceC!!.toDouble() * cs.num!!)
							cs.discount = formatRate(cs.currentProm!!.refer!!.toDouble() / cs.price!!.toDouble())!!.toDouble()
						}
					}
				}
				2 -> { applyConditionDiscount(mList) }
				3 -> { applyRangeDiscount(mList) }
				4 -> { applyStepDiscount(mList) }
				else -> { }
			}
		}
		// Totals pass: retail sums list price × num over every line, locked or not, while
		// realMoney sums each line's money after the member step below.
		var count = 0
		var retailMoney = 0.0
		var realMoney = 0.0
		for (item in goodsList) {
			for (cs in item.item!!) {
				val retail = cs.price!!.toDouble() * cs.num!!
				var point = 0.0
				// With a member, a line not on the member promotion is discounted again by
				// getVipDiscount() when both its promotion and the member have zsz 1. Its discount
				// is multiplied whenever the promotion's zsz is 1. Example: money 160 and a member
				// rate of 0.9 give 144.
				if (saleAdapter!!.vip != null) {
					if (cs.currentProm!!.id != -1) {
						if (cs.currentProm!!.zsz == 1 && saleAdapter!!.vip!!.zsz == 1) {
							val money = cs.money.toDouble()
							cs.money = (getVipDiscount() * money).toString()
							cs.money = formatMoney(cs.money.toDouble())
						}
						cs.discount = if (cs.currentProm!!.zsz == 1) {
							val vipDiscount = getVipDiscount()
							cs.discount * vipDiscount
						} else {
							cs.discount
						}
					}
					// Points need the member's rule4point and a line discount at or above
					// mindiscount (0 when absent). Fixed-price lines (pmtype 1) also need
					// bargain4point and the promotion's accpoint; other lines need the member
					// promotion or accpoint. Points are money / ratio4point (1 when absent) ×
					// vipPointMultiplier(). Example: money 180, ratio 10 and multiplier 2 give 36.
					if (saleAdapter!!.vip!!.rule4point == 1 && cs.discount >= (saleAdapter!!.vip!!.mindiscount ?: "0.00").toDouble()) {
						if (cs.currentProm!!.pmtype == 1) {
							if (saleAdapter!!.vip!!.bargain4point == 1 && cs.currentProm!!.accpoint == 1) {
								point = (cs.money.toDouble() / (saleAdapter!!.vip!!.ratio4point ?: 1)) * vipPointMultiplier()
							}
						} else if (cs.currentProm!!.pmtype == -1 || cs.currentProm!!.accpoint == 1) {
							point = (cs.money.toDouble() / (saleAdapter!!.vip!!.ratio4point ?: 1)) * vipPointMultiplier()
						}
					}
				} else {
					val vipDiscount = getVipDiscount()
					cs.discount = cs.discount * vipDiscount
				}
				cs.vpoint = point
				count += cs.num!!
				retailMoney += retail
				realMoney = cs.money.toDouble() + realMoney
			}
		}

		// Totals use formatMoneyRounded. Under Bill2Yuan or Bill2Dime the order total is rounded
		// while formatMoney keeps line money on format2, and the resulting gap is reconciled
		// further down.
		summary.realMoney = formatMoneyRounded(realMoney)
		summary.retail = formatMoneyRounded(retailMoney)
		summary.discountMoney = formatMoneyRounded(retailMoney - realMoney)
		summary.num = count
		// 优惠券逻辑处理
		if (saleAdapter!!.voucher != null) {
			var userVal = saleAdapter!!.voucher!!.turnover!!.toDouble()
			val enough = saleAdapter!!.voucher!!.std!!.toDouble()
			// When saleState is the summary instance this method assigns at its end, this reads
			// the total written just above.
			val realMoney: Double = saleAdapter!!.saleState!!.realMoney.toDouble()
			if (realMoney >= enough) {
				when (userVal > realMoney) {
					true -> {
						saleAdapter!!.voucher!!.useMoney = realMoney
						userVal = realMoney
					}
					else -> {
						saleAdapter!!.voucher!!.useMoney = userVal
					}
				}
				// Shares the voucher out by unit list price. Each line but the last takes
				// format0(price × used / retail), and the last takes what remains, so the shares
				// add up to the amount used. Example: retail 300 and a 30 voucher give a ratio of
				// 0.1; a first line priced 100 takes 10 and the last line takes 20.
				val mPointNum = userVal / saleAdapter!!.saleState!!.retail.toDouble()
				var vRealMoney = 0.0
				var preUseVM = 0.0
				for ((groupIndex, goods) in goodsList.withIndex()) {
					for ((itemIndex, cs) in goods.item!!.withIndex()) {
						if (groupIndex == goodsList.size - 1 && itemIndex == goods.item!!.size - 1) {
							// When the voucher covers the whole total, every line's money becomes
							// 0.00 with discount 0.
							if (userVal >= realMoney) {
								cs.voucherMoney = cs.voucherMoney
								cs.money = "0.00"
								cs.discount = 0.0
							} else {
								val use = userVal - preUseVM
								val money = cs.money.toDouble() - use
								cs.voucherMoney = use
								cs.money = money.toString()
								cs.discount = formatRate(cs.money.toDouble() / (cs.price!!.toDouble() * cs.num!!))!!.toDouble()
							}
						} else {
							if (userVal >= realMoney) {
								cs.voucherMoney = cs.voucherMoney
								cs.money = "0.00"
								cs.discount = 0.0
							} else {
								val use = format0(cs.price!!.toDouble() * mPointNum).toDouble()
								val money = cs.money.toDouble() - use
								preUseVM += use
								cs.money = money.toString()
								cs.voucherMoney = use
								cs.discount = formatRate(cs.money.toDouble() / (cs.price!!.toDouble() * cs.num!!))!!.toDouble()
							}
						}
						vRealMoney = cs.money.toDouble() + vRealMoney
					}
				}
				// discountMoney is the whole total when the voucher covers it, and otherwise
				// retail minus the new real total.
				saleAdapter!!.saleState!!.realMoney = formatMoneyRounded(vRealMoney)
				saleAdapter!!.saleState!!.discountMoney = when {
					userVal >= realMoney -> realMoney.toString()
					else -> {
						(saleAdapter!!.saleState!!.retail.toDouble() -
								saleAdapter!!.saleState!!.realMoney.toDouble()).toString()
					}
				}
			}
		}

		// 会员积分计算
		if (saleAdapter!!.vip != null) {
			val point = summary.realMoney.toDouble()
			run selectRuler@ {
				if (saleAdapter!!.vip != null) {
					// With an empty awardList, a rule with id -1 is built. Its value3 and
					// currentValue are the smaller of the member's award and saleState's real
					// total, or 0.00 when saleState is null.
					if (saleAdapter!!.vip!!.awardList!!.size == 0) {
						val ruler = RulerEntity()
						ruler.id = -1
						ruler.value1 = null
						ruler.value2 = null
						var value3: String? = "0.00"
						if (saleAdapter!!.saleState != null) {
							val stateMoney = saleAdapter!!.saleState!!.realMoney.toDouble()
							value3 = if (stateMoney > saleAdapter!!.vip!!.award!!.toDouble()) {
								saleAdapter!!.vip!!.award
							} else {
								saleAdapter!!.saleState!!.realMoney
							}
						}
						ruler.value3 = value3
						saleAdapter!!.vip!!.selectRuler = ruler
						ruler.currentValue = ruler.value3!!.toDouble()
						return@selectRuler
					}
					// 自动选择最佳方案
					val rangeList = ArrayList<RulerEntity>()
					// Only rules whose value1 lies strictly below the total qualify. Each rule's
					// value is value2 times the whole count of total / value1, capped by value3
					// and then by the member's award. The largest value wins, and ties keep the
					// earlier rule. Example: total 200, value1 100, value2 20 and value3 50 give 2
					// × 20 = 40, and an award of 30 caps it at 30.
					for (entity in saleAdapter!!.vip!!.awardList!!) {
						if (entity.value1!!.toDouble() < point) {
							rangeList.add(entity)
						}
					}
					if (rangeList.size != 0) {
						var bestEntity = rangeList[0]
						for (entity in rangeList) {
							val k = entity.value1!!.toDouble()
							val m = entity.value2!!.toDouble()
							var max = entity.value3!!.toDouble()
							val c = format0Bargain(point / k)!!.toInt().toDouble()
							if (!(c * m > max)) max = c * m
							if (max > saleAdapter!!.vip!!.award!!.toDouble()) {
								max = saleAdapter!!.vip!!.award!!.toDouble()
							}
							entity.currentValue = max
							if (bestEntity.currentValue < max) {
								bestEntity = entity
							}
						}
						saleAdapter!!.vip!!.selectRuler = bestEntity
						return@selectRuler
					}
				}
				// Reached when no rule qualifies, which clears any earlier selection.
				saleAdapter!!.vip!!.selectRuler = null
			}
			// 会员规则处理
			if (saleAdapter!!.vip!!.selectRuler != null && saleAdapter!!.cardChecked) {
				val cardValue = saleAdapter!!.vip!!.selectRuler!!.currentValue
				val retail = saleAdapter!!.saleState!!.retail.toDouble()
				if (retail != 0.0) {
					val mPointNum = cardValue / retail
					var preUseVM = 0.0
					var vRealMoney = 0.0
					for ((groupIndex, goods) in goodsList.withIndex()) {
						for ((itemIndex, cs) in goods.item!!.withIndex()) {
							if (groupIndex == goodsList.size - 1 && itemIndex == goods.item!!.size - 1) {
								val use = cardValue - preUseVM
								val money = cs.money.toDouble() - use
								cs.cardMoney = use
								cs.money = money.toString()
								cs.discount = formatRate(cs.money.toDouble() / (cs.price!!.toDouble() * cs.num!!))!!.toDouble()
							} else {
								val use = format0(cs.price!!.toDouble() * mPointNum).toDouble()
								val money = cs.money.toDouble() - use
								preUseVM += use
								cs.cardMoney = use
								cs.money = money.toString()
								cs.discount = formatRate(cs.money.toDouble() / (cs.price!!.toDouble() * cs.num!!))!!.toDouble()
							}
							vRealMoney += cs.money.toDouble()
						}
					}
					saleAdapter!!.saleState!!.realMoney = formatMoneyRounded(vRealMoney)
					saleAdapter!!.saleState!!.discountMoney = (saleAdapter!!.saleState!!.retail.toDouble() - saleAdapter!!.saleState!!.realMoney.toDouble()).toString()
				}
			}
		}
		// 防止运算后差价
		var realAllMoney = 0.0
		// Line money and the rounded total can drift apart after the per-line formatting. The
		// difference between summary.realMoney and the line sum is added to the last line of the
		// last group. That line's discount is then recomputed against list price, and positive
		// points are recomputed from its new money. Example: a total of 31 against lines summing
		// to 30.70 adds 0.30.
		for (goods in goodsList) {
			for (cs in goods.item!!) {
				realAllMoney += cs.money.toDouble()
			}
		}
		if (realAllMoney != summary.realMoney.toDouble()) {
			val difference = summary.realMoney.toDouble() - realAllMoney
			var plus = 0
			// This loop adjusts the last line only when its money differs from priceC × num;
			// otherwise the loop below adjusts it, so either way the last line absorbs the
			// difference.
			for ((groupIndex, goods) in goodsList.withIndex()) {
				for ((itemIndex, cs) in goods.item!!.withIndex()) {
					if (groupIndex == goodsList.size - 1 && itemIndex == goods.item!!.size - 1) {
						if (plus != 0) break
						if (cs.money.toDouble() != cs.priceC!!.toDouble() * cs.num!!) {
							val money = cs.money.toDouble() + difference
							cs.money = money.toString()
							cs.discount = formatRate(money / (cs.price!!.toDouble() * cs.num!!))!!.toDouble()
							if (cs.vpoint > 0.0) {
								cs.vpoint = ((cs.money.toDouble() / (saleAdapter!!.vip!!.ratio4point ?: 1)) * vipPointMultiplier())
							}
							plus = 1
							break
						}
					}
				}
			}
			if (plus == 0) {
				for ((groupIndex, goods) in goodsList.withIndex()) {
					for ((itemIndex, cs) in goods.item!!.withIndex()) {
						if (groupIndex == goodsList.size - 1 && itemIndex == goods.item!!.size - 1) {
							val money = cs.money.toDouble() + difference
							cs.money = money.toString()
							cs.discount = formatRate(money / (cs.price!!.toDouble() * cs.num!!))!!.toDouble()
							if (cs.vpoint > 0.0) {
								cs.vpoint = ((cs.money.toDouble() / (saleAdapter!!.vip!!.ratio4point ?: 1)) * vipPointMultiplier())
							}
						}
					}
				}
			}
		}

		// Points are trimmed by the member's pvoucher and paward modes. With a voucher set,
		// pvoucher 1 zeroes points below mindiscount and otherwise subtracts the points the line's
		// voucherMoney would earn, floored at 0. Mode 2 zeroes them, and mode 3 keeps them.
		if (saleAdapter!!.vip != null) {
			val mZZK = saleAdapter!!.vip!!.pvoucher!!
			val mZK = saleAdapter!!.vip!!.paward!!
			for (goods in goodsList) {
				items@ for (cs in goods.item!!) {
					if (saleAdapter!!.voucher != null) {
						when (mZZK) {
							"1" -> {
								if ((saleAdapter!!.vip!!.mindiscount ?: "0.00").toDouble() > cs.discount) {
									cs.vpoint = 0.0
								} else {
									val reduce = (cs.voucherMoney / (saleAdapter!!.vip!!.ratio4point ?: 1)) * vipPointMultiplier()
									cs.vpoint = cs.vpoint - reduce
									if (cs.vpoint < 0.0) cs.vpoint = 0.0
								}
							}
							"2" -> cs.vpoint = 0.0
							"3" -> {
							}
						}
					}
					// With a card rule of positive value, paward 1 zeroes points below mindiscount
					// and otherwise subtracts the points of cardMoney, zeroing only a negative
					// result. Paward 2 always zeroes points, and any other mode keeps them.
					// Falling out of the when means the points are zeroed.
					if (saleAdapter!!.vip != null && saleAdapter!!.vip!!.selectRuler != null && saleAdapter!!.cardChecked) {
						if (saleAdapter!!.vip!!.selectRuler!!.currentValue > 0.0) {
							when (mZK) {
								"1" -> {
									if ((saleAdapter!!.vip!!.mindiscount ?: "0.00").toDouble() > cs.discount) {
										cs.vpoint = 0.0
										continue@items
									}
									val reduce = (cs.cardMoney / (saleAdapter!!.vip!!.ratio4point ?: 1)) * vipPointMultiplier()
									cs.vpoint = cs.vpoint - reduce
									if (!(cs.vpoint < 0.0)) {
										continue@items
									}
								}
								"2" -> {
								}
								else -> continue@items
							}
							cs.vpoint = 0.0
						}
					}
				}
			}
		}

		// Publishing comes last, so the adapter sees the finished lines and totals in one
		// notifyDataSetChanged.
		saleAdapter!!.saleState = summary
		saleAdapter!!.goodsList = goodsList
		saleAdapter!!.notifyDataSetChanged()
		updateButtons()
	}


	// 格式化金额
	fun formatMoney(d: Double): String {
		// Line money formatting: zero always becomes 0.00. Yuan uses format0, Dime uses format1,
		// and every other cashierround value, including Bill2Yuan and Bill2Dime, uses format2.
		return when (d == 0.0) {
			true -> "0.00"
			else -> {
				when (AppState.companySetting!!.cashierround) {
					"Yuan" -> format0(d)
					"Dime" -> format1(d)
					else -> format2(d)
				}
			}
		}
	}

	/**
	 * Totals formatting: unlike formatMoney, Bill2Dime joins Dime on format1 and Bill2Yuan joins
	 * Yuan on format0, and zero gets no special case.
	 */
	fun formatMoneyRounded(d: Double): String {
		when (AppState.companySetting!!.cashierround) {
			"Bill2Dime", "Dime" -> {
				val result = format1(d)
				return result
			}
			"Bill2Yuan", "Yuan" -> {
				val result = format0(d)
				return result
			}
			else -> {
				val result = format2(d)
				return result
			}
		}
	}

	/**
	 * Returns 1.0 unless saleAdapter.vip is set with zsz 1. For such a member, the birthday parsed
	 * with df picks the rate: the same month and day uses bdaydiscount, the same month uses
	 * bmonthdiscount, and otherwise discount applies. An empty rate gives 1.0, and a member
	 * without a birthday gets discount. The year is ignored. Example: a March birthday on another
	 * March day gives bmonthdiscount.
	 */
	fun getVipDiscount(): Double {
		return if (saleAdapter!!.vip != null && saleAdapter!!.vip!!.zsz != null && saleAdapter!!.vip!!.zsz == 1) {
			// A member with no birthday gets the regular discount.
			if (saleAdapter!!.vip!!.birthday.isNullOrEmpty()) {
				return if (saleAdapter!!.vip!!.discount.isNullOrEmpty()) 1.0 else saleAdapter!!.vip!!.discount!!.toDouble()
			}
			val bDate = df.parse(saleAdapter!!.vip!!.birthday)
			val now = Date()
			val nowCalendar = Calendar.getInstance()
			nowCalendar.time = now
			val nowMonth = nowCalendar.get(Calendar.MONTH) + 1
			val nowDay = nowCalendar.get(Calendar.DAY_OF_MONTH)
			nowCalendar.time = bDate
			val bMonth = nowCalendar.get(Calendar.MONTH) + 1
			val bDay = nowCalendar.get(Calendar.DAY_OF_MONTH)
			if (nowMonth == bMonth && nowDay == bDay) {
				if (saleAdapter!!.vip!!.bdaydiscount.isNullOrEmpty()) 1.0
				else saleAdapter!!.vip!!.bdaydiscount!!.toDouble()
			} else if (nowMonth == bMonth) {
				if (saleAdapter!!.vip!!.bmonthdiscount.isNullOrEmpty()) 1.0
				else saleAdapter!!.vip!!.bmonthdiscount!!.toDouble()
			} else {
				if (saleAdapter!!.vip!!.discount.isNullOrEmpty()) 1.0
				else saleAdapter!!.vip!!.discount!!.toDouble()
			}
		} else 1.0
	}

	////处理生日获取积分乘数
	fun vipPointMultiplier(): Double {
		// Birthday point multiplier: bdaypointmul on the birthday's month and day, bmonthpointmul
		// on other days of that month, and 1.0 otherwise or when a rate is empty. Unlike
		// getVipDiscount it does not check zsz.
		if (saleAdapter!!.vip == null || saleAdapter!!.vip!!.birthday.isNullOrEmpty()) {
			return 1.0
		} else {
			val bDate = df.parse(saleAdapter!!.vip!!.birthday)
			val now = Date()
			val nowCalendar = Calendar.getInstance()
			nowCalendar.time = now
			val nowMonth = nowCalendar.get(Calendar.MONTH) + 1
			val nowDay = nowCalendar.get(Calendar.DAY_OF_MONTH)
			nowCalendar.time = bDate
			val bMonth = nowCalendar.get(Calendar.MONTH) + 1
			val bDay = nowCalendar.get(Calendar.DAY_OF_MONTH)
			return if (nowMonth == bMonth && nowDay == bDay) {
				if (saleAdapter!!.vip!!.bdaypointmul.isNullOrEmpty()) 1.0
				else saleAdapter!!.vip!!.bdaypointmul!!.toDouble()
			} else {
				if (nowMonth == bMonth) {
					if (saleAdapter!!.vip!!.bmonthpointmul.isNullOrEmpty()) 1.0
					else saleAdapter!!.vip!!.bmonthpointmul!!.toDouble()
				} else {
					1.0
				}
			}
		}
	}

	/**
	 * The order-level price, discount and submit buttons are enabled only while the cart has at
	 * least one group; refreshSummary calls this after every recalculation.
	 */
	fun updateButtons() {
		when {
			goodsList.size == 0 -> {
				(findCachedViewById(YunsungR.id.saleG_dis) as TextView).isEnabled = false
				(findCachedViewById(YunsungR.id.saleG_submit) as TextView).isEnabled = false
				(findCachedViewById(YunsungR.id.saleG_price) as TextView).isEnabled = false
			}
			else -> {
				(findCachedViewById(YunsungR.id.saleG_price) as TextView).isEnabled = true
				(findCachedViewById(YunsungR.id.saleG_submit) as TextView).isEnabled = true
				(findCachedViewById(YunsungR.id.saleG_dis) as TextView).isEnabled = true
			}
		}
	}

	/**
	 * Line edit dialog and its views, inflated on the first showSizeEditDialog call and reused
	 * afterwards.
	 */
	var editDialog: Dialog? = null
	var colorSizeTitleView: TextView? = null
	var priceView: TextView? = null
	var promView: TextView? = null
	var discountView: TextView? = null
	var numView: TextView? = null
	var moneyView: TextView? = null
	var guideView: TextView? = null
	var editCancelView: View? = null
	var editCloseView: View? = null
	var editSureView: View? = null

	var editPopup: CustomPopupWindow? = null
	var sizeRecycler: RecyclerView? = null
	var tempAdapter: VipListAdapter2? = null
	var sizePopup: CustomPopupWindow? = null
	var sizeListRecycler: RecyclerView? = null
	var sizeAdapter: GoodsAdapter? = null
	// 折扣，金额
	var priceDialog: Dialog? = null
	var priceTitleView: TextView? = null
	var priceEdit: EditText? = null
	var priceTipView: TextView? = null
	var priceSureView: View? = null
	// 改价、数量
	var numDialog: Dialog? = null
	var numTitleView: TextView? = null
	var numEdit: EditText? = null
	var numTipView: TextView? = null
	var numSureView: View? = null


	// 载入会员列表
	fun loadMembers(showDialog: Boolean, clearList: Boolean){
		// Posts one page of the member list to vipListUrl, sending the page and rows counters and
		// the search text as key. For non-company users, the store's member group id is taken from
		// storeSetting. mgid and ms are sent as empty text when their id is -1.
		val storeEntity = StoreEntity()
		val vipRange = VipRange()
		val vipGroup = GoodsGroup()
		if (!AppState.currentUser!!.isCompany) {
			AdapterUtils.setStoreId(AppState.currentUser, storeEntity)
			AdapterUtils.setStoreName(AppState.currentUser, storeEntity)
			vipGroup.id = AppState.storeSetting!!.membergroup
			vipGroup.gname = AppState.storeSetting!!.membergname
		}
		val params = RequestParams(AppState.vipListUrl)
		GoodsUtils.addCompanyParam(AppState.currentUser, params, "com")
		params.addBodyParameter("tkn", AppState.currentUser!!.token)
		params.addBodyParameter("mgid", if (vipGroup.id != -1) vipGroup.id.toString() else "")
		params.addBodyParameter("ms", if (vipRange.id != -1) vipRange.id.toString() else "")
		params.addBodyParameter("p", "$page")
		params.addBodyParameter("r", "$rows")
		params.addBodyParameter("ot", "2")
		params.addBodyParameter("key", (findCachedViewById(YunsungR.id.item_search_et) as EditText).text.toString())
		x.http().post(params, object: Callback.CommonCallback<JSONObject>{
			override fun onSuccess(result: JSONObject?) {
				when (result!!.getBoolean("success")) {
					true -> {
						val data = result.getString("data")
						val tempVip = AppState.gson.fromJson(data, TempVip::class.java)
						val members = tempVip.member
						// Page 0 replaces the list and other pages append; the empty-state text
						// shows when nothing is listed.
						when (page == 0) {
							true -> memberAdapter!!.list = members!!
							else -> memberAdapter!!.list.addAll(members!!)
						}
						memberAdapter!!.notifyDataSetChanged()
						(findCachedViewById(YunsungR.id.saleG_sEmp) as TextView).visibility = when (memberAdapter!!.itemCount == 0) {
							true -> View.VISIBLE
							else -> View.GONE
						}
					}
					else -> showToast(result.getString("msg"))
				}
			}

			override fun onCancelled(cex: Callback.CancelledException?) { }

			// With clearList set, a failure decrements page.
			override fun onError(ex: Throwable?, isOnCallback: Boolean) { if (clearList) page-- }

			// showDialog ends a pull-to-refresh, otherwise clearList ends a load-more; with
			// neither set, the layout is not told to stop.
			override fun onFinished() {
				if (showDialog) {
					(findCachedViewById(YunsungR.id.saleG_sPl) as PullToRefreshLayout).finishRefresh()
				} else {
					if (clearList) (findCachedViewById(YunsungR.id.saleG_sPl) as PullToRefreshLayout).finishLoadMore()
				}
			}

		})
	}

	// 整单改价/改折扣弹窗
	fun showPriceDialog(type: Int) {
		// The dialog is built once. Later calls only rebind the sure button to the new type and
		// reset the texts and input. Type 0 sets a whole-order price, and any other value sets a
		// whole-order discount percent.
		if (priceDialog == null) {
			priceDialog = Dialog(context())
			val view = LayoutInflater.from(context()).inflate(R.layout.dialog_price, null)
			priceTitleView = view.findViewById(R.id.dialog_num_title)
			priceDialog!!.setContentView(view)
			priceEdit = view.findViewById(R.id.dialog_num_et)
			priceSureView = view.findViewById(R.id.dialog_num_sure)
			view.findViewById<View>(R.id.dialog_num_cancel).setOnClickListener(SaleGoodsClickListener(this, 5))
			priceEdit!!.addTextChangedListener(object: TextWatcher {
				override fun afterTextChanged(s: Editable?) { }
				override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
				// A leading dot is replaced by 0. with the cursor at the end; setText re-enters
				// this watcher with the new text. Sure is enabled only for non-empty input that
				// parses to zero or more.
				override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
					val inputNum = s.toString()
					when {
						inputNum.startsWith(".") -> {
							priceEdit!!.setText("0.")
							priceEdit!!.setSelection(priceEdit!!.text.toString().length)
						}
						else -> {
							priceSureView!!.isEnabled = !s.isNullOrEmpty() && s.toString().toDouble() >= 0.0
						}
					}
				}

			})
			priceTipView = view.findViewById(R.id.dialog_num_tip)
			priceDialog!!.setOnDismissListener(DismissHandler(6, this))
		}
		priceSureView!!.setOnClickListener(ClickHandler(type, 23, this))
		priceTipView!!.visibility = View.VISIBLE
		when (type) {
			0 -> { // 整单修改单价
				priceTitleView!!.text = "整单改价"
				priceTipView!!.text = "改价后商品不能参与任何活动"
				priceEdit!!.setText("")
				priceEdit!!.setSelection(priceEdit!!.text.length)
				priceEdit!!.hint = "请输入金额"
			}
			else -> { // 整单修改折扣
				priceTitleView!!.text = "整单折扣"
				priceTipView!!.text = "%s\n%s\n%s".format("请输入折扣百分比",
					"例:如果想打8折请输入80",
					"(注:修改后商品不能参与任何活动)")
				priceEdit!!.setText("")
				priceEdit!!.setSelection(priceEdit!!.text.length)
				priceEdit!!.hint = "请输入折扣"
			}
		}
		// The Timer thread cannot touch views, so after 400 ms the task is posted to the UI thread
		// through runOnUiThread.
		Timer().schedule(object: TimerTask() {
			override fun run() {
				runOnUiThread(SaleGoodsTask2(this@ActivitySaleGoods, 2))
			}
		}, 400L)
		priceDialog!!.show()
	}

	// 数量改价/改折扣弹窗
	fun showNumDialog(groupPosition: Int, childPosition: Int, button: Int, isSale: Boolean) {
		// Works like showPriceDialog but for one line, whose groupPosition is reduced by 2 to
		// index goodsList. Buttons 1 and 2 prefill from the temp fields that showSizeEditDialog
		// saved and record tempIsLock. Button 3 prefills the current quantity, with the stock in
		// the tip. Button 4 starts empty.
		if (numDialog == null) {
			numDialog = Dialog(context())
			val v = LayoutInflater.from(context()).inflate(R.layout.dialog_price, null)
			numTitleView = v.findViewById(R.id.dialog_num_title)
			numDialog!!.setContentView(v)
			numEdit = v.findViewById(R.id.dialog_num_et)
			numSureView = v.findViewById(R.id.dialog_num_sure)
			v.findViewById<View>(R.id.dialog_num_cancel).setOnClickListener(SaleGoodsClickListener(this, 6))

			numEdit!!.addTextChangedListener(object: TextWatcher {
				override fun afterTextChanged(s: Editable?) { }
				override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
				override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
					val inputNum = s.toString()
					when {
						inputNum.startsWith(".") -> {
							numEdit!!.setText("0.")
							numEdit!!.setSelection(numEdit!!.text.toString().length)
						}
					}
					// Unlike the price dialog, any non-empty text enables sure, with no numeric
					// check.
					numSureView!!.isEnabled = !(s == null || s.isEmpty())
				}

			})
			numTipView = v.findViewById(R.id.dialog_num_tip)
		}
		numSureView!!.setOnClickListener(GoodsClickListener(button, groupPosition, childPosition, this, isSale))

		numTipView!!.visibility = View.VISIBLE
		when (button) {
			1 -> { // 单款修改单价
				val cs = goodsList[groupPosition - 2].item!![childPosition]
				val tempPrice = cs.tempPrice
				numTitleView!!.text = "修改单价"
				numTipView!!.text = "改价后商品不能参与任何活动"
				numEdit!!.setText(tempPrice)
				numEdit!!.setSelection(numEdit!!.text.length)
				numEdit!!.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
				numEdit!!.hint = "请输入金额"
				cs.tempIsLock = cs.isLock
			}
			2 -> { // 单款修改折扣
				val cs = goodsList[groupPosition - 2].item!![childPosition]
				// tempProm's discount wins over tempDiscount. The rate is shown as a percentage,
				// so 0.8 becomes 80.0 before formatRate.
				val discount = cs.tempProm?.discount ?: cs.tempDiscount
				numTitleView!!.text = "修改折扣"
				numTipView!!.text = "%s\n%s\n%s".format("请输入折扣百分比(%)",
					"例:如果想打8折请输入80",
					"(注:修改后商品不能参与任何活动)")
				numEdit!!.setText(formatRate(discount * 100.0))
				numEdit!!.setSelection(numEdit!!.text.length)
				numEdit!!.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
				numEdit!!.hint = "请输入折扣"
				cs.tempIsLock = cs.isLock
			}
			3 -> { // 单款修改数量
				val cs = goodsList[groupPosition - 2].item!![childPosition]
				val num = cs.num!!
				numTitleView!!.text = "修改数量"
				numTipView!!.text = "%s(库存%s)".format("请输入数量", cs.stock)
				numEdit!!.setText(num.toString())
				numEdit!!.setSelection(numEdit!!.text.length)
				numEdit!!.inputType = InputType.TYPE_CLASS_NUMBER
				numEdit!!.hint = "请输入数量"
			}
			4 -> { // 整款修改数量
				numTitleView!!.text = "批量修改数量"
				numTipView!!.text = "%s(不得超过现有库存)".format("请输入数量")
				numEdit!!.setText("")
				numEdit!!.inputType = InputType.TYPE_CLASS_NUMBER
				numEdit!!.hint = "请输入数量"
			}
		}
		Timer().schedule(object: TimerTask() {
			override fun run() {
				runOnUiThread(SaleGoodsTask(this@ActivitySaleGoods, 2))
			}
		}, 400L)
		numDialog!!.show()
	}

	/**
	 * Opens the line editor for goodsList[groupPosition - 2]. The current price, promotion,
	 * discount, guide and quantity are copied into the temp fields, so the sub-dialogs work on
	 * those copies. tempPrice holds priceC when the dialog shows, because the later assignment
	 * uses priceC.
	 */
	fun showSizeEditDialog(groupPosition: Int, childPosition: Int) {
		val cs = goodsList[groupPosition - 2].item!![childPosition]
		// The Ref wraps the line so every listener created below holds the same reference to it.
		val csRef = Ref.ObjectRef<ColorSize>()
		csRef.element = cs
		cs.tempPrice = cs.price
		cs.tempIsLock = cs.isLock
		cs.tempDiscount = cs.discount
		cs.tempProm = cs.currentProm
		if (editDialog == null) {
			val view = LayoutInflater.from(context()).inflate(R.layout.pop_sale_edit, null) as View
			editDialog = Dialog(context())
			editDialog!!.setContentView(view)
			editDialog!!.setCanceledOnTouchOutside(false)
			colorSizeTitleView = view.findViewById(R.id.pop_sale_edit_cItem)
			editCloseView = view.findViewById(R.id.pop_sale_edit_close)
			priceView = view.findViewById(R.id.pop_sale_edit_price)
			promView = view.findViewById(R.id.pop_sale_edit_proe)
			discountView = view.findViewById(R.id.pop_sale_edit_discount)
			numView = view.findViewById(R.id.pop_sale_edit_num)
			moneyView = view.findViewById(R.id.pop_sale_edit_count)
			guideView = view.findViewById(R.id.pop_sale_edit_guid)
			editCancelView = view.findViewById(R.id.pop_sale_edit_cancel)
			editSureView = view.findViewById(R.id.pop_sale_edit_sure)
		}
		// Listeners are recreated on every call so they carry the current positions, even though
		// the views are reused.
		priceView!!.setOnClickListener(SaleAmountDiscountClick(csRef, this, groupPosition, childPosition, 0))
		guideView!!.setOnClickListener(SaleGoodsCancelClick(groupPosition, childPosition, 0, this))
		discountView!!.setOnClickListener(SaleAmountDiscountClick(csRef, this, groupPosition, childPosition, 1))
		promView!!.setOnClickListener(SaleGoodsCancelClick(groupPosition, childPosition, 1, this))
		editCloseView!!.setOnClickListener { editDialog!!.dismiss() }
		editSureView!!.setOnClickListener(SaleQuantityClick(csRef, this, groupPosition, childPosition, 0))
		editCancelView!!.setOnClickListener(SaleDialogClick(this, groupPosition, childPosition, 0))
		numView!!.setOnClickListener(SaleQuantityClick(csRef, this, groupPosition, childPosition, 1))

		cs.tempPrice = cs.priceC
		cs.tempProm = cs.currentProm
		cs.tempDiscount = cs.discount
		cs.tempGuide = cs.guide
		cs.cnum = cs.num.toString()
		promView!!.text = when (cs.tempProm == null) {
			true -> "无折扣"
			else -> cs.tempProm!!.pmname
		}
		priceView!!.text = "%s元".format(formatMoney(cs.tempPrice?.toDouble() ?: "0.00".toDouble()))
		colorSizeTitleView!!.text = "%s%s".format(cs.colorname, cs.sizename)
		// The discount is shown in tenths: 0.85 becomes 8.5 before format2.
		discountView!!.text = "%s折".format(format2(cs.tempDiscount * 10.0))
		moneyView!!.text = formatMoney(cs.money.toDouble())
		numView!!.text = "${cs.cnum}"
		guideView!!.text = cs.tempGuide!!.nickname
		editDialog!!.show()
	}

	// 折扣选择列表
	var promAdapter: PromAdapter? = null
	/**
	 * Promotion picker popup, created on the first showPromPopup call; promPopupShown is set when
	 * it opens.
	 */
	var promPopup: CustomPopupWindow? = null
	var promRecycler: RecyclerView? = null
	var promPopupShown = false

	// 显示折扣弹窗
	fun showPromPopup(groupPostion: Int, childPosition: Int, type: Int) {
		// Indexes saleAdapter.goodsList without the -2 offset that the edit dialogs use. For a
		// member with zsz 1, a member promotion at the member's discount is put first in the
		// line's own prom list, which is created and stored when null. It is added once per id, so
		// repeated calls do not duplicate it.
		val cs = saleAdapter!!.goodsList[groupPostion].item!![childPosition]
		var list = cs.prom

		if (saleAdapter!!.vip != null && saleAdapter!!.vip!!.zsz == 1) {
			val vipProm = PromEntity(-1, "会员折扣", -1, saleAdapter!!.vip!!.discount, "1")
			if (list == null) {
				list = ArrayList()
				cs.prom = list
			}
			if (list.firstOrNull { vipProm.id == it.id } == null) {
				list.add(0, vipProm)
			}
		}

		if (list.isNullOrEmpty()) {
			ToastUtils.show(context(), 2, "没有多余的折扣活动")
			return
		}

		if (promPopup == null) {
				val view = LayoutInflater.from(context()).inflate(R.layout.pop_recycle, null)
				promRecycler = view.findViewById(R.id.pop_recycle)
				promRecycler!!.layoutManager = LinearLayoutManager(context(), RecyclerView.VERTICAL, false)
				promPopup = CustomPopupWindow(context(), view)
		}
		promPopup!!.setOnDismissListener(SaleGoodsDismissListener(type, groupPostion, childPosition, this))

		// The -6 promotion is then put ahead of everything, including the member entry, once per
		// line. Both insertions change cs.prom itself, so they remain after the popup closes.
		if (list.firstOrNull { it.id == -6 } == null) {	// 增加默认折扣
			list.add(0, PromEntity(-6, "无折扣", -6, "1", "1"))
		}

		// A new PromAdapter is made on each call, with a listener bound to these positions, and
		// its selection starts at the line's current promotion.
		promAdapter = PromAdapter(context(), GoodsPromListener(type, groupPostion, childPosition, this))
		promPopupShown = true
		promRecycler!!.adapter = promAdapter
		promAdapter!!.items = list
		promAdapter!!.selected = saleAdapter!!.goodsList[groupPostion].item!![childPosition].currentProm
		promAdapter!!.notifyDataSetChanged()

		WindowUtil.setBackgroundAlpha(this@ActivitySaleGoods, 0.5f)
		promPopup!!.showAtLocation(findCachedViewById(YunsungR.id.main) as LinearLayout, Gravity.BOTTOM, 0, 0)
	}

	/**
	 * Launches the scanner with request code 98, which onActivityResult handles; checkPermission
	 * calls this only once the camera permission is held.
	 */
	fun startCapture() {
		IntentIntegrator(this).apply {
			setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES)
			setPrompt("请对准收款码")
			setOrientationLocked(false)
			setBeepEnabled(true)
			setBarcodeImageEnabled(true)
			setCaptureActivity(QrCodeActivity::class.java)
			setRequestCode(98)
			initiateScan()
		}
		overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
	}

	// 刷新接收
	val refreshReceiver = object: BroadcastReceiver() {
		// On the refeshSaleMoney action the cart, member, voucher and search text are cleared and
		// the empty cart is repriced, which also disables the order buttons.
		override fun onReceive(context: Context?, intent: Intent) {
			if (intent.action == "refeshSaleMoney") {
				goodsList.clear()
				saleAdapter!!.vip = null
				saleAdapter!!.voucher = null
				(findCachedViewById(YunsungR.id.item_search_et) as EditText).setText("")
				refreshSummary()
			}
		}
	}

	/**
	 * Matches the registerReceiver call in onCreate.
	 */
	override fun onDestroy() {
		super.onDestroy()
		unregisterReceiver(refreshReceiver)
	}

	/**
	 * Threshold promotions (pmtype 7): unlocked lines are grouped by promotion id, and the
	 * promotions are processed in PromEntityComparator(0) order. A line whose own priceC × num
	 * reaches floor pays at the refer rate on its own, and the rest are pooled below. Example:
	 * with floor 300 and refer 0.8, a line of 400 pays 320.
	 */
	fun applyFloorPromDiscount(list: ArrayList<ColorSize>?) {
		val sparseArray1 = SparseArray<ArrayList<ColorSize>>()
		val sparseArray2 = SparseArray<PromEntity>()
		for (cs in list!!) {
			if (!cs.isLock) {
				val key: Int = cs.currentProm!!.id!!
				if (sparseArray1.indexOfKey(key) < 0) {
					sparseArray1.put(key, ArrayList())
				}
				sparseArray2.put(key, cs.currentProm)
				sparseArray1[key]!!.add(cs)
			}
		}
		val arrayList = ArrayList<PromEntity>()
		val sparseArrayKeys = sparseArray2.keyIterator()
		while (sparseArrayKeys.hasNext())
			arrayList.add(sparseArray2[sparseArrayKeys.next()]!!)
		arrayList.sortWith(PromEntityComparator(0))
		for (prom in arrayList) {
			val mThreshold = prom.floor!!.toDouble()
			val mDiscount = prom.refer!!.toDouble()
			val rangeCsList = sparseArray1[prom.id!!]
			val lowList = ArrayList<ColorSize>()
			for (cs in rangeCsList!!) {
				val priceC = cs.priceC!!.toDouble()
				cs.reMoney = 0.0
				if (priceC * cs.num!! >= mThreshold) {
					cs.isCheck = true
					cs.money = (cs.priceC!!.toDouble() * cs.num!! * mDiscount).toString()
					cs.money = formatMoney(cs.money.toDouble())
					cs.discount = formatRate(mDiscount)!!.toDouble()
					continue
				}
				cs.isCheck = false
				lowList.add(cs)
			}
			// 未达门槛的商品之间凑单
			for (thisCS in lowList) {
				// Each unpooled short line borrows other short lines with a different citem,
				// marking each one as pooled, until their priceC total reaches floor. On success,
				// the line and every borrowed line pay refer × priceC × num. Example: floor 300,
				// refer 0.8 and lines of 200 and 150 reach 350, so they pay 160 and 120. On
				// failure the line pays full price, the borrowed lines are released for later
				// lines, and the line stays marked so later lines skip it.
				if (thisCS.isCheck) {
					continue
				}
				val lowCsList = ArrayList<ColorSize>()
				var totalPriceC = thisCS.priceC!!.toDouble() * thisCS.num!!
				val amountToAdd = format0(thisCS.currentProm!!.floor!!.toDouble()).toDouble()
				thisCS.isCheckNum = thisCS.num!!
				for (it1 in lowList) {
					if (it1.citem != thisCS.citem && !it1.isCheck) {
						totalPriceC = it1.priceC!!.toDouble() * it1.num!! + totalPriceC
						it1.isCheck = true
						lowCsList.add(it1)
						if (totalPriceC >= amountToAdd) {
							thisCS.isCheck = true
							it1.isCheckNum = it1.num!!
							break
						}
						it1.isCheckNum = it1.num!!
					}
				}
				thisCS.isCheck = true
				if (totalPriceC < amountToAdd) {
					thisCS.money = (thisCS.priceC!!.toDouble() * thisCS.num!!).toString()
					thisCS.discount = 1.0
					for (csLowGroup in lowCsList) {
						csLowGroup.isCheck = false
						csLowGroup.isCheckNum = 0
					}
				} else {
					thisCS.money = (thisCS.priceC!!.toDouble() * thisCS.isCheckNum * mDiscount).toString()
					thisCS.discount = formatRate(mDiscount)!!.toDouble()
					thisCS.money = formatMoney(thisCS.money.toDouble())
					for (specCS in lowCsList) {
						if (specCS.isCheck) {
							specCS.money = formatMoney(specCS.priceC!!.toDouble() * specCS.isCheckNum * mDiscount)
							specCS.discount = formatRate(mDiscount)!!.toDouble()
						}
					}
				}
			}
		}
	}

	/**
	 * Rate promotions (pmtype 9): every line in the bucket first gets money = priceC × num,
	 * multiplied by getVipDiscount() when both the promotion and the member have zsz 1. Its
	 * discount becomes priceC / price times that rate. The promotion's reduction is then stored
	 * separately in reMoney, and money itself is not lowered here.
	 */
	fun applyRatePromDiscount(list: ArrayList<ColorSize>?) {
		for (cs in list!!) {
			cs.money = (cs.priceC!!.toDouble() * cs.num!!).toString()
			val rate = cs.priceC!!.toDouble() / cs.price!!.toDouble()
			val vipRate = if (cs.currentProm!!.zsz == 1 && saleAdapter!!.vip != null && saleAdapter!!.vip!!.zsz == 1) {
				getVipDiscount()
			} else {
				1.0
			}
			cs.discount = formatRate(rate * vipRate)!!.toDouble()
			cs.money = format2(cs.priceC!!.toDouble() * cs.num!! * vipRate)
		}
		val sparseArray1 = SparseArray<ArrayList<ColorSize>>()
		val sparseArray2 = SparseArray<PromEntity>()
		for (cs in list) {
			if (!cs.isLock) {
				val key: Int = cs.currentProm!!.id!!
				if (sparseArray1.indexOfKey(key) < 0) {
					sparseArray1.put(key, ArrayList())
				}
				sparseArray2.put(key, cs.currentProm)
				sparseArray1[key]!!.add(cs)
			}
		}
		val arrayList = ArrayList<PromEntity>()
		val sparseArrayKeys = sparseArray2.keyIterator()
		while (sparseArrayKeys.hasNext())
			arrayList.add(sparseArray2[sparseArrayKeys.next()]!!)
		arrayList.sortWith(PromEntityComparator(2))
		for (prom in arrayList) {
			val mThreshold = prom.floor!!.toDouble()
			var mRefer = prom.refer!!.toDouble()
			val mCeil = format0(prom.ceil!!.toDouble()).toDouble()
			val rangeCsList = sparseArray1[prom.id!!]!!
			var sum = 0.0
			for (cs in rangeCsList) {
				sum = cs.price!!.toDouble() * cs.num!! + sum
			}
			// Once the list-price total of a promotion's unlocked lines reaches floor, each line
			// gets a reMoney share of refer in proportion to its money. When ceil rounds to 0,
			// refer is first multiplied by the whole count of sum / floor. Below floor, reMoney is
			// cleared.
			if (sum >= mThreshold) {
				// Example: floor 500, refer 50, ceil 0 and a list-price sum of 1000 give 2 × 50 =
				// 100, so a line with money 600 gets reMoney 60 and one with 400 gets 40.
				if (mCeil == 0.0) {
					val times = format0Bargain(sum / mThreshold).toInt().toDouble()
					mRefer = mRefer * times
				}
				for (cs in rangeCsList) {
					cs.reMoney = formatRate(cs.money.toDouble() / sum * mRefer)!!.toDouble()
				}
				continue
			}
			for (cs in rangeCsList) {
				cs.reMoney = 0.0
			}
		}
	}

	/**
	 * Quantity promotions (pmtype 2): lines are grouped by refer value rather than promotion id,
	 * skipping lines whose tempIsLock is set, and each grouped line's reMoney is cleared.
	 * Promotions sharing a refer are therefore pooled, and the first line's floor decides. When
	 * the group's pieces reach floor, every line pays priceC × num × refer; otherwise it pays full
	 * priceC with discount 1. Example: floor 3, refer 0.8 and 2 + 1 pieces at 100 pay 160 and 80.
	 */
	fun applyConditionDiscount(list: ArrayList<ColorSize>?) {
		val map = HashMap<Double, ArrayList<ColorSize>>()
		for (cs in list!!) {
			if (!cs.tempIsLock) {
				cs.reMoney = 0.0
				val key = cs.currentProm!!.refer!!.toDouble()
				if (!map.containsKey(key)) {
					map[key] = ArrayList()
				}
				map[key]!!.add(cs)
			}
		}
		val keyList = ArrayList(map.keys)
		keyList.sortWith(PromComparator(0))
		for (key in keyList) {
			val rangeCsList = map[key]!!
			var qty = 0
			for (cs in rangeCsList) {
				qty = cs.num!! + qty
			}
			val prom = rangeCsList[0].currentProm!!
			val mMinQty = prom.floor!!.toDouble()
			val mDiscount = prom.refer!!.toDouble()
			if (qty >= mMinQty) {
				for (cs in rangeCsList) {
					cs.money = formatMoney(cs.priceC!!.toDouble() * cs.num!! * mDiscount)
					cs.discount = formatRate(cs.money.toDouble() / (cs.price!!.toDouble() * cs.num!!))!!.toDouble()
				}
				continue
			}
			for (cs in rangeCsList) {
				cs.money = formatMoney(cs.priceC!!.toDouble() * cs.num!!)
				cs.discount = 1.0
			}
		}
	}

	// 算法：Floor | Refer | Ceil
	fun applyStepDiscount(list: ArrayList<ColorSize>?) {
		// Amount-off promotions by spending (pmtype 4): unlocked lines are grouped by promotion id
		// and processed in PromEntityComparator(1) order. When the priceC total reaches floor, the
		// amount off is refer, multiplied by the whole count of total / floor when ceil rounds to
		// 1. The amount is shared by list price over the priceC total: each line but the last
		// takes a formatMoney share, and the last takes the remainder.
		val sparseArray1 = SparseArray<ArrayList<ColorSize>>()
		val sparseArray2 = SparseArray<PromEntity>()
		for (cs in list!!) {
			if (!cs.isLock) {
				val key: Int = cs.currentProm!!.id!!
				if (sparseArray1.indexOfKey(key) < 0) {
					sparseArray1.put(key, ArrayList())
				}
				sparseArray2.put(key, cs.currentProm)
				sparseArray1[key]!!.add(cs)
			}
		}
		val arrayList = ArrayList<PromEntity>()
		val sparseArrayKeys = sparseArray2.keyIterator()
		while (sparseArrayKeys.hasNext()) {
			arrayList.add(sparseArray2[sparseArrayKeys.next()]!!)
		}
		arrayList.sortWith(PromEntityComparator(1))
		for (prom in arrayList) {
			val mRequired = prom.floor!!.toDouble()
			val mDiscount = prom.refer!!.toDouble()
			val mMultiple = format0(prom.ceil!!.toDouble()).toInt()
			val rangeCsList = sparseArray1[prom.id!!]!!
			var totalPriceC = 0.0
			rangeCsList.forEach { cs: ColorSize ->
				totalPriceC += cs.priceC!!.toDouble() * cs.num!!
				cs.isCheck = true
				cs.money = "0.00"
			}
			when (totalPriceC >= mRequired) {
				true -> {
					val base: Double = when (mMultiple == 1) {
						true -> format0Bargain(totalPriceC / mRequired).toInt().toDouble()
						else -> 1.0
					}
					// Example: floor 200, refer 30, ceil 1 and lines of 150 and 250 give a total
					// of 400, base 2 and 60 off. The first line pays 150 - 22.50 = 127.50, and the
					// last pays 250 - 37.50 = 212.50.
					val ceilMoney = base * mDiscount
					var offset = 0.0
					rangeCsList.forEachIndexed { index: Int, cs: ColorSize ->
						val originPrice = cs.price!!.toDouble() * cs.num!!
						when (index == rangeCsList.size - 1) {
							false -> {
								val share = formatMoney(originPrice / totalPriceC * ceilMoney).toDouble()
								cs.money = (originPrice - share).toString()
								offset += share
							}
							else -> {
								cs.money = (originPrice - (ceilMoney - offset)).toString()
							}
						}
						cs.discount = formatRate(cs.money.toDouble() / originPrice)!!.toDouble()
					}
				}
				else -> {
					// Below floor, every line goes back to full priceC with discount 1 and is
					// unmarked.
					rangeCsList.forEach { cs: ColorSize ->
						cs.isCheck = false; cs.money = (cs.priceC!!.toDouble() * cs.num!!).toString()
						cs.discount = 1.0
					}
				}
			}
		}
	}

	// 算法：Floor | Refer | Ceil
	fun applyRangeDiscount(list: ArrayList<ColorSize>?) {
		// Shares the amount off the same way as applyStepDiscount, but floor counts pieces across
		// the promotion's unlocked lines, processed in PromComparator(1) order. Example: floor 3,
		// refer 20, ceil 1 and 6 pieces give base 2, so 40 comes off, split by list price. When
		// ceil rounds to anything else, only 20 comes off.
		val sparseArray1 = SparseArray<ArrayList<ColorSize>>()
		val sparseArray2 = SparseArray<PromEntity>()
		for (cs in list!!) {
			if (!cs.isLock) {
				val key: Int = cs.currentProm!!.id!!
				if (sparseArray1.indexOfKey(key) < 0) {
					sparseArray1.put(key, ArrayList())
				}
				sparseArray2.put(key, cs.currentProm)
				sparseArray1[key]!!.add(cs)
			}
		}
		val arrayList = ArrayList<PromEntity>()
		val sparseArrayKeys = sparseArray2.keyIterator()
		while (sparseArrayKeys.hasNext())
			arrayList.add(sparseArray2[sparseArrayKeys.next()]!!)
		arrayList.sortWith(PromComparator(1))
		for (prom in arrayList) {
			val mMinQty = prom.floor!!.toDouble()
			val mDiscount = prom.refer!!.toDouble()
			val mIntMode = format0(prom.ceil!!.toDouble()).toInt() == 1
			val rangeCsList = sparseArray1[prom.id!!]!!
			var qualifiedQty = 0
			var totalPriceC = 0.0
			rangeCsList.forEach { cs: ColorSize ->
				val mNum = cs.num!!
				totalPriceC += cs.priceC!!.toDouble() * mNum
				qualifiedQty += mNum
				cs.isCheck = true
				cs.money = "0.00"
			}
			val reachAny = (qualifiedQty >= mMinQty)
			when (reachAny) {
				true -> {
					val base: Double = when (mIntMode) {
						true -> format0Bargain(qualifiedQty / mMinQty).toInt().toDouble()
						else -> 1.0
					}
					val ceilMoney: Double = base * mDiscount
					var offset = 0.0
					rangeCsList.forEachIndexed { index: Int, cs: ColorSize ->
						val originPrice = cs.price!!.toDouble() * cs.num!!
						when (index == rangeCsList.size - 1) {
							false -> {
								val share = formatMoney(originPrice / totalPriceC * ceilMoney).toDouble()
								cs.money = (originPrice - share).toString()
								offset += share
							}
							else -> {
								cs.money = (originPrice - (ceilMoney - offset)).toString()
							}
						}
						cs.discount = formatRate(cs.money.toDouble() / originPrice)!!.toDouble()
					}
				}
				else -> {
					rangeCsList.forEach { cs: ColorSize ->
						cs.isCheck = false; cs.money = (cs.priceC!!.toDouble() * cs.num!!).toString()
						cs.discount = 1.0
					}
				}
			}
		}
	}

	companion object {
	/** Scan button (SaleGoodsClickListener 3): same as onScanClick. */
	@JvmStatic
	fun handleClick(ac: ActivitySaleGoods) = onScanClick(ac)

	/**
	 * "Continue" on the scan warning (SaleGoodsCallbacks): lines on the whole-order price
	 * (promotion -5) go back to their list price, then the camera permission check opens the
	 * scanner.
	 */
	@JvmStatic
	fun runPermissionCheck(ac: ActivitySaleGoods) {
		ac.unlockExpiredProms()
		ac.refreshSummary()
		ac.checkPermission()
	}

	/**
	 * Only the first line of the first group is checked. When its promotion id is -5, message 0
	 * goes to handler instead of the scanner; otherwise scanning starts through the permission
	 * check. An empty cart also goes straight to the permission check.
	 */
	@JvmStatic
	fun onScanClick(ac: ActivitySaleGoods) {
		ac.goodsList.also { goods ->
			if (goods.size > 0) {
				val first = goods[0].item!![0]
				if (first.currentProm != null && first.currentProm!!.id == -5) {
					ac.handler.sendEmptyMessage(0)
					return
				}
			}
			ac.checkPermission()
		}
	}
		/**
		 * Adds one piece of a scanned SKU. A new product becomes a group with one line that takes
		 * the first offered promotion or the -6 promotion. A new SKU in an existing group takes
		 * the first offered promotion or none, which refreshSummary later turns into full price or
		 * the member promotion. An existing SKU gains one piece. Unless negativestock is 1, stock
		 * below the resulting quantity shows a toast and returns without repricing.
		 */
		@JvmStatic
		fun addGoodsItem(ac: ActivitySaleGoods, entity: GoodsEntity) {
		val curGItem = ac.goodsList.firstOrNull { it.id == entity.id }
		val newItem = ColorSize()
		newItem.citem = entity.citem.toString()
		newItem.colorname = entity.colorname
		newItem.sizename = entity.sizename
		newItem.citem = entity.citem.toString()
		if (curGItem == null) {
			// 没有该商品则创建分组
			if (AppState.companySetting!!.negativestock != 1 && entity.stock!!.toInt() < 1) {
				ToastUtils.show(ac.context(), 2, "库存不足"); return
			}
			newItem.num = 1
			newItem.price = entity.price
			newItem.priceC = newItem.price
			newItem.stock = entity.stock
			newItem.guide = ac.vip
			newItem.prom = entity.prom
			newItem.currentProm = if (newItem.prom != null && newItem.prom!!.size != 0) newItem.prom!![0]
			else PromEntity(-6, "无折扣", -6, "1", "1")
			entity.item = ArrayList()
			entity.item!!.add(newItem)
			ac.goodsList.add(entity)
		} else {
			// 有则追加到该分组
			val oldItem = curGItem.item!!.firstOrNull { it.citem == entity.citem.toString() }
			if (oldItem == null) {
				newItem.stock = entity.stock
				newItem.prom = entity.prom
				newItem.price = entity.price
				newItem.guide = ac.vip
				newItem.priceC = newItem.price
				if (AppState.companySetting!!.negativestock != 1 && entity.stock!!.toInt() < 1) {
					ToastUtils.show(ac.context(), 2, "库存不足"); return
				}
				newItem.num = 1
				newItem.currentProm = if (newItem.prom != null && newItem.prom!!.size != 0) newItem.prom!![0] else null
				curGItem.item!!.add(newItem)
			} else {
				if (AppState.companySetting!!.negativestock != 1 && oldItem.stock!!.toInt() < oldItem.num!! + 1) {
					ToastUtils.show(ac.context(), 2, "库存不足"); return
				}
				oldItem.num = oldItem.num!! + 1
			}
		}
		// 锁定重置
		ac.goodsList.also { goods ->
			if (goods.size > 0) {
				// When the first line carries promotion -5, every -5 line is unlocked before
				// repricing.
				val first = goods[0].item!![0]
				if (first.currentProm != null && first.currentProm!!.id == -5) {
					ac.unlockExpiredProms()
				}
			}
		}
		ac.refreshSummary()
		for (i in 0 until ac.saleAdapter!!.groupCount) {
			(ac.findCachedViewById(YunsungR.id.saleG_rv) as ExpandableListView).expandGroup(i)
		}
	}
	}

	/**
	 * Built while the activity is constructed, so it is bound to that thread's looper, the main
	 * one for an activity. onScanClick sends it message 0, which goes to the MessageDispatcher
	 * built with this activity and 12.
	 */
	val handler = Handler(MessageDispatcher(this, 12))

	/**
	 * Resets every line on promotion -5: it is unlocked, priceC goes back to the list price, and
	 * currentProm becomes its first offered promotion or none. This does not reprice, so callers
	 * run refreshSummary afterwards.
	 */
	fun unlockExpiredProms() {
		for (gItem in goodsList) {
			for (ccItem in gItem.item!!) {
				ccItem.apply {
					if (currentProm != null && currentProm!!.id == -5) {
						isLock = false
						priceC = price
						currentProm = if (prom != null && prom!!.size != 0) prom!![0] else null
					}
				}
			}
		}
	}
}
