/*
 * Runs a stock-count screen. The user picks a store and a count scope, starts a count bill, adds
 * goods by article number or by scanned barcode, edits the count for each size, and then saves or
 * submits the bill through xUtils POST requests. Screen state is held in opMode (34 before a bill
 * exists, 35 after), inventoryEntity, storeEntity, scaleItem and goodsAdapter.goods. After
 * saveInventory succeeds in modes 34 to 36 it reloads the bill through loadInventoryDetail. Scan
 * results travel through the shared AppConfig.goodsList, which addGoodsRequest fills and onResume
 * drains. updateViewsByMode recomputes totals and buttons after every change, and
 * refreshBottomView switches the controls by bill status.
 */
package cn.nornefen.yunsung.activity.inventory

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.text.InputType
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import app.callback.DialogDismissListener
import app.callback.MessageHandler

import app.inventory.listeners.InventoryEditClickListener
import app.inventory.listeners.PopupDismissListener
import app.inventory.listeners.ScaleTextWatcher
import app.inventory.listeners.ScaleThreeClickListener
import app.inventory.listeners.ScaleThreeClickListener2
import app.inventory.listeners.ScaleThreeRefreshTask2
import app.inventory.listeners.ScaleThreeRequestCallback
import app.inventory.listeners.ScaleThreeTextWatcher
import app.inventory.listeners.ScaleThreeViewRunnable
import app.inventory.listeners.GoodsQueryCallback
import app.inventory.listeners.InventoryScaleAdapterListener

import adapterlist.GoodsImageAdapter
import adapterlist.InventoryExpAdapter

import graphics.ColorUtil

import app.util.AppConfig
import app.util.AppPrefs
import app.util.ToastUtils

import app.widget.CustomPopupWindow

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.base.DispatchRunnable
import cn.nornefen.yunsung.entity.Brand
import cn.nornefen.yunsung.entity.ColorSize
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.InventoryEntity
import cn.nornefen.yunsung.entity.ScaleItem
import cn.nornefen.yunsung.entity.SortEntity
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.entity.StringItem
import cn.nornefen.yunsung.views.DinTextView

import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.Timer
import java.util.TimerTask

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.db.table.AppHelpers
import org.xutils.http.RequestParams
import org.xutils.x

import unnamed.CommonUtils

class AtyInventoryScaleThree : ActivityBase3() {

    /**
     * Broadcast receivers owned by this activity. onDestroy unregisters whichever field is
     * non-null, so a field must be set only when its receiver has actually been registered.
     * barCodeReceiver is set and registered together in registerBarCodeReceiver.
     */
    var barCodeReceiver: BroadcastReceiver? = null
    var codeReceiver: BroadcastReceiver? = null

    /**
     * Current count scope: the year, season, brand and three sort-level lists, plus cscale and
     * nameCode. Both queries and saveInventory read it with !!, so it must be set before they run.
     * showScaleSummary, loadInventoryDetail or a returned activity result sets it.
     */
    var scaleItem: ScaleItem? = null
    /**
     * The bill being counted. It stays null until the "data" extra supplies one or the first save
     * returns one. Many branches test it to tell a new count from an existing bill.
     */
    var inventoryEntity: InventoryEntity? = null
    /**
     * Starts at 34 while no bill exists. It becomes 35 when a bill is passed in or the first save
     * succeeds. The save success handler and updateViewsByMode both branch on this value.
     */
    var opMode = 34

    /**
     * Store being counted. Its id is sent as "st" by every query and save, and its sectionprice
     * chooses the retail price field in addGoodsRequest.
     */
    var storeEntity: StoreEntity? = null

    /**
     * Its goods list is the one that every merge, total and save in this class reads and writes.
     * refreshBottomView toggles its deleteVisible and editable flags by bill status.
     */
    var goodsAdapter: InventoryExpAdapter? = null
    var bottomDialog: CustomPopupWindow? = null
    var imageAdapter: GoodsImageAdapter? = null

    var recyclerView: RecyclerView? = null
    var titleView: TextView? = null
    /**
     * Views of the quantity dialog. showNumDialog builds them on its first call and reuses them
     * after that, so they are null until then.
     */
    var numDialog: Dialog? = null
    var numEdit: EditText? = null
    var numTitle: TextView? = null
    var numSureView: View? = null
    /**
     * Broadcast action that registerBarCodeReceiver listens for.
     */
    val inventoryType : String = "inventory";
    val inventoryCodeKey : String = "inventoryCode";
    var goodsList: ArrayList<GoodsEntity> ?= ArrayList()
    val handler = Handler(MessageHandler(8, this))

    companion object {
        const val initialFlag = 0

        @JvmStatic
        fun showNumDialog(mContextInventory: AtyInventoryScaleThree, groupPos: Int, childPos: Int, mode: Int) {
            // Only the first call inflates the dialog and attaches its cancel listener, dismiss
            // listener and text watcher. Later calls reuse the stored views, so each of those
            // listeners is attached once.
            if (mContextInventory.numDialog == null) {
                mContextInventory.numDialog = Dialog(mContextInventory.getContext(), R.style.dialog)

                // 编辑数量
                val dialog = LayoutInflater.from(mContextInventory.getContext()).inflate(R.layout.dialog_num, null)
                mContextInventory.numEdit = CommonUtils.findDialogView(mContextInventory.numDialog, dialog, R.id.dialog_num_et) as EditText
                mContextInventory.numTitle = dialog.findViewById(R.id.dialog_num_title)
                val dialog_num_cancel: View = dialog.findViewById(R.id.dialog_num_cancel)
                dialog_num_cancel.setOnClickListener(ScaleThreeClickListener(mContextInventory, 8))
                mContextInventory.numSureView = dialog.findViewById(R.id.dialog_num_sure)
                mContextInventory.numDialog!!.setOnDismissListener(DialogDismissListener(5, mContextInventory))
                mContextInventory.numEdit!!.addTextChangedListener(ScaleTextWatcher(mContextInventory))
            }
            // Mode 4 opens the field empty so one quantity can be entered for all rows. Any other
            // mode prefills the current count of child childPos in group groupPos, shown without
            // its sign: a stored -3 shows as 3.
            mContextInventory.numTitle!!.apply {
                if (mode == 4) { // 一键输入
                    text = "一键数量"
                    mContextInventory.numEdit!!.hint = "请输入数量"
                    mContextInventory.numEdit!!.setText("")
                } else { // 编辑数量
                    text = "编辑数量"
                    mContextInventory.numEdit!!.hint = "请输入数量"
                    mContextInventory.numEdit!!.setText(
                        Math.abs(
                            CommonUtils.getSizeNum(mContextInventory.goodsAdapter!!.goods[groupPos].item!![childPos])
                        ).toString()
                    )
                }
                // Every mode except 4 and 9 accepts decimal input; those two accept whole numbers
                // only.
                mContextInventory.numEdit!!.inputType = if (mode != 4 && mode != 9) InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL else InputType.TYPE_CLASS_NUMBER
            }

            // One-shot timer: ScaleThreeRefreshTask2 runs 400 ms after this call, on the timer's
            // own background thread. The finally block cancels the timer even if the task throws,
            // so its thread ends either way.
            val refreshTimer = Timer()
            val refreshTask = ScaleThreeRefreshTask2(mContextInventory)
            refreshTimer.schedule(object : TimerTask() {
                override fun run() {
                    try {
                        refreshTask.run()
                    } finally {
                        refreshTimer.cancel()
                    }
                }
            }, 400L)
            // The confirm listener is replaced on every call so it carries this call's mode, group
            // and child. If the listener from an earlier call were kept, confirming would act on
            // the row edited before.
            mContextInventory.numSureView!!.setOnClickListener(
                InventoryEditClickListener(
                    mContextInventory,
                    mode,
                    groupPos,
                    childPos,
                    1
                )
            )
            mContextInventory.numDialog!!.show()

        }
    }

    /**
     * Wires the search bar, header, scope, store, save and scan buttons to numbered click
     * listeners. It then splits on whether a bill was passed in. Without a bill the screen stays
     * in mode 34 with the scope editable. With a bill it hides the list, switches to mode 35 and
     * loads the bill.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aty_inv_scale)
        setStatusBarColor(this, R.color.colorHead)
        setStatusBarDarkIcon(this, true)

        /*
        初始化搜索
         */
        findViewById<LinearLayout>(R.id.item_search_view).visibility = View.GONE
        // The search row and its confirm button start hidden. Text typed in the field is still
        // watched by ScaleThreeTextWatcher.
        findViewById<TextView>(R.id.item_search_sure).visibility = View.GONE
        findViewById<EditText>(R.id.item_search_et).hint = "输入货号查询"
        findViewById<EditText>(R.id.item_search_et).addTextChangedListener(ScaleThreeTextWatcher(this))
        findViewById<AppCompatImageView>(R.id.item_search_delete).setOnClickListener(ScaleThreeClickListener(this, 0))

        /*
        初始化控件
         */
        findViewById<AppCompatImageView>(R.id.head_back).setOnClickListener(ScaleThreeClickListener2(this, 2)) // 返回键
        findViewById<DinTextView>(R.id.head_title).text = "商品盘点"
        findViewById<TextView>(R.id.head_more).setOnClickListener(ScaleThreeClickListener(this, 3))
        findViewById<TextView>(R.id.itemNetWrong_retry).setOnClickListener(ScaleThreeClickListener2(this, 3))

        // When the "data" extra is present it must be an InventoryEntity; any other type makes the
        // cast throw.
        val data = intent.getSerializableExtra("data")
        if (data != null) {
            inventoryEntity = data as InventoryEntity
        }
        findViewById<TextView>(R.id.inv_scale_st).setOnClickListener(ScaleThreeClickListener(this, 4)) // 仓库选择
        findViewById<TextView>(R.id.inv_scale_scaleBt).setOnClickListener(ScaleThreeClickListener2(this, 4)) // 盘点范围
        findViewById<TextView>(R.id.inv_scale_start).setOnClickListener(ScaleThreeClickListener(this, 5)) // 开始盘点
        findViewById<TextView>(R.id.inv_scale_save).setOnClickListener(ScaleThreeClickListener2(this, 5)) // 暂存
        findViewById<TextView>(R.id.inv_scale_clear).setOnClickListener(ScaleThreeClickListener(this, 6)) // 清屏
        findViewById<TextView>(R.id.inv_scale_sure).setOnClickListener(ScaleThreeClickListener2(this, 6)) // 提交

        findViewById<LinearLayout>(R.id.inv_scale_scanCode).setOnClickListener(ScaleThreeClickListener2(this, 0))
        findViewById<LinearLayout>(R.id.inv_scale_scanBarCode).setOnClickListener(ScaleThreeClickListener(this, 1))
        findViewById<LinearLayout>(R.id.inv_scale_code).setOnClickListener(ScaleThreeClickListener2(this, 1))
        findViewById<LinearLayout>(R.id.inv_scale_barcode).setOnClickListener(ScaleThreeClickListener(this, 2))

        // The adapter is created before the branch below because the listeners and later steps
        // read goodsAdapter through !!.
        goodsAdapter = InventoryExpAdapter(this, InventoryScaleAdapterListener(this))
        findViewById<ExpandableListView>(R.id.inv_scale_exp).setAdapter(goodsAdapter)

        findViewById<TextView>(R.id.item_emp_tv).text = "还没有添加商品哦~"

        //软件盘监听
        setSoftKeyBoardListener(PopupDismissListener(this))

        // New count. A store-level user is locked to the store taken from their own account. A
        // company user starts with no store and an enabled store button, and Start stays disabled
        // until a store is set.
        if (inventoryEntity == null) { // 未传入盘点单
            findViewById<TextView>(R.id.inv_scale_scaleBt).isEnabled = true
            findViewById<TextView>(R.id.inv_scale_start).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.inv_scale_bottomView).visibility = View.GONE
            // AppConfig.currentUser must already be set; the !! throws otherwise.
            if (!AppConfig.currentUser!!.isCompany) {
                storeEntity = StoreEntity()
                AdapterUtils.setStoreId(AppConfig.currentUser, storeEntity!!)
                AdapterUtils.setStoreNameFromUser(AppConfig.currentUser, storeEntity!!) // 默认使用用户所属仓库
                findViewById<TextView>(R.id.inv_scale_st).isEnabled = false
                findViewById<TextView>(R.id.inv_scale_st).text = storeEntity!!.stname
            } else {
                findViewById<TextView>(R.id.inv_scale_st).isEnabled = true
                findViewById<TextView>(R.id.inv_scale_st).text = ""
            }
            // showScaleSummary also creates the default scope, so scaleItem is non-null once this
            // branch ends.
            showScaleSummary() // 显示盘点范围汇总

        } else {
            // Existing bill: the scope button and Start are disabled, and the list stays hidden
            // until loadInventoryDetail returns.
            findViewById<TextView>(R.id.inv_scale_scaleBt).isEnabled = false
            findViewById<TextView>(R.id.inv_scale_start).visibility = View.GONE
            findViewById<LinearLayout>(R.id.inv_scale_bottomView).visibility = View.GONE
            findViewById<ExpandableListView>(R.id.inv_scale_exp).visibility = View.GONE
            opMode = 35
            loadInventoryDetail() // 加载单据详情
        }
    }

    // 按条码查询商品
    fun searchGoodsByKey(queryMode: Int, barCode: String) {
        // Each scope list is joined with commas, and a null or empty list becomes "". Years are
        // joined by stringName, seasons by seasonval, and sort levels and brands by id. For
        // example, brands with ids 3 and 5 give "3,5".
        val item = scaleItem!!
        val year = if (item.yrList != null && item.yrList!!.size != 0) {
            val sb = StringBuilder()
            for (yr in item.yrList!!) {
                sb.append(String.format("%s,", yr.stringName))
            }
            // The list is known to be non-empty here, so there is always a trailing comma to drop.
            sb.substring(0, sb.length - 1)
        } else {
            ""
        }
        val season = if (item.seaList != null && item.seaList!!.size != 0) {
            val sb = StringBuilder()
            for (sea in item.seaList!!) {
                sb.append(String.format("%s,", sea.seasonval))
            }
            sb.substring(0, sb.length - 1)
        } else {
            ""
        }
        val top = if (item.topList != null && item.topList!!.size != 0) {
            val sb = StringBuilder()
            for (sort in item.topList!!) {
                sb.append(String.format("%d,", sort.id))
            }
            sb.substring(0, sb.length - 1)
        } else {
            ""
        }
        val sec = if (item.secList != null && item.secList!!.size != 0) {
            val sb = StringBuilder()
            for (sort in item.secList!!) {
                sb.append(String.format("%d,", sort.id))
            }
            sb.substring(0, sb.length - 1)
        } else {
            ""
        }
        val sub = if (item.subList != null && item.subList!!.size != 0) {
            val sb = StringBuilder()
            for (sort in item.subList!!) {
                sb.append(String.format("%d,", sort.id))
            }
            sb.substring(0, sb.length - 1)
        } else {
            ""
        }
        val brand = if (item.brdList != null && item.brdList!!.size != 0) {
            val sb = StringBuilder()
            for (brd in item.brdList!!) {
                sb.append(String.format("%d,", brd.id))
            }
            sb.substring(0, sb.length - 1)
        } else {
            ""
        }
        // Barcode lookup ("t" = barcode) limited to the store and the selected scope, with offset
        // 0 and a limit of 1000000 rows. GoodsQueryCallback receives the query mode and the
        // scanned code.
        val params = RequestParams(AppConfig.scheckAscaleUrl)
        // The company id is sent as a decimal string. storeEntity must be set before this call, or
        // the !! on the next line throws.
        params.addBodyParameter("com", String.format("%d", AppConfig.currentUser!!.company))
        params.addBodyParameter("st", String.format("%d", storeEntity!!.id))
        params.addBodyParameter("key", barCode)
        params.addBodyParameter("comm", "")
        params.addBodyParameter("year", year)
        params.addBodyParameter("ss", season)
        // Scope value sent to the server: "all" and "Single" become "", any other cscale such as
        // "Online" is sent unchanged, and a null cscale sends "".
        val scale = if (item.cscale != "all" && item.cscale != "Single") item.cscale ?: "" else "" // 盘点范围
        params.addBodyParameter("scale", scale)

        params.addBodyParameter("brd",brand)
        params.addBodyParameter("top", top)
        params.addBodyParameter("sec", sec)
        params.addBodyParameter("sub", sub)
        params.addBodyParameter("off", "0")
        params.addBodyParameter("lmt", "1000000")
        params.addBodyParameter("t", "barcode")
        x.http().post(params, GoodsQueryCallback(queryMode, this, barCode))
    }

    // 按货号查询商品
    fun queryCommodity(queryMode: Int, gh: String) {
        // Builds the same scope joins as searchGoodsByKey. The request searches by article number
        // ("t" = comm) and sends no offset or limit.
        val item = scaleItem!!
        // 分别拼接年份 stringName, 季节 seasonval, 一级分类 id, 二级分类 id, 三级分类 id, 品牌 id
        val year = if (item.yrList != null && item.yrList!!.size != 0) {
            val sb = StringBuilder()
            for (yr in item.yrList!!) {
                sb.append(String.format("%s,", yr.stringName))
            }
            sb.substring(0, sb.length - 1)
        } else {
            ""
        }
        val season = if (item.seaList != null && item.seaList!!.size != 0) {
            val sb = StringBuilder()
            for (sea in item.seaList!!) {
                sb.append(String.format("%s,", sea.seasonval))
            }
            sb.substring(0, sb.length - 1)
        } else {
            ""
        }
        val top = if (item.topList != null && item.topList!!.size != 0) {
            val sb = StringBuilder()
            for (sort in item.topList!!) {
                sb.append(String.format("%d,", sort.id))
            }
            sb.substring(0, sb.length - 1)
        } else {
            ""
        }
        val sec = if (item.secList != null && item.secList!!.size != 0) {
            val sb = StringBuilder()
            for (sort in item.secList!!) {
                sb.append(String.format("%d,", sort.id))
            }
            sb.substring(0, sb.length - 1)
        } else {
            ""
        }
        val sub = if (item.subList != null && item.subList!!.size != 0) {
            val sb = StringBuilder()
            for (sort in item.subList!!) {
                sb.append(String.format("%d,", sort.id))
            }
            sb.substring(0, sb.length - 1)
        } else {
            ""
        }
        val brand = if (item.brdList != null && item.brdList!!.size != 0) {
            val sb = StringBuilder()
            for (brd in item.brdList!!) {
                sb.append(String.format("%d,", brd.id))
            }
            sb.substring(0, sb.length - 1)
        } else {
            ""
        }
        val params = RequestParams(AppConfig.scheckAscaleUrl)
        params.addBodyParameter("com", String.format("%d", AppConfig.currentUser!!.company))

        params.addBodyParameter("comm", "")
        params.addBodyParameter("year", year)
        params.addBodyParameter("ss", season)
        params.addBodyParameter("brd", brand)
        params.addBodyParameter("top", top)
        params.addBodyParameter("sec", sec)
        params.addBodyParameter("sub", sub)
        // Only modes 370 and 374 send the typed article number as key. Every other mode sends "",
        // so the search runs on scope alone.
        val key = if (queryMode == 370 || queryMode == 374) gh else ""
        params.addBodyParameter("key", key)
        params.addBodyParameter("t", "comm")
        val scale = if (item.cscale != "all" && item.cscale != "Single") item.cscale ?: "" else "" // 盘点范围
        params.addBodyParameter("scale", scale)
        params.addBodyParameter("st", String.format("%d", storeEntity!!.id))

        // ScaleThreeRequestCallback receives the mode and the article number and handles the
        // result.
        x.http().post(params, ScaleThreeRequestCallback(queryMode, this, gh))
    }

    // 根据盘点单状态刷新页面控件
    fun refreshBottomView() {
        // No bill yet: Start is shown and is enabled only once a store is set. The header action
        // reads as the scope button, and rows can be deleted.
        if (inventoryEntity == null) {
            findViewById<TextView>(R.id.inv_scale_start).apply {
                visibility = View.VISIBLE
                isEnabled = storeEntity != null
            }
            findViewById<TextView>(R.id.head_more).text="盘点范围"
            findViewById<LinearLayout>(R.id.inv_scale_bottomView).visibility = View.GONE
            findViewById<TextView>(R.id.inv_scale_scaleBt).isEnabled = true
            findViewById<TextView>( R.id.head_more).visibility=View.VISIBLE
            goodsAdapter!!.deleteVisible =  true

        } else {
            // The remark can be edited only while the bill is in none of the Submit, Valid and
            // Invalid states. The hint shows "not filled" for a finished bill and "please enter"
            // otherwise.
            findViewById<EditText>(R.id.inv_scale_mark).isEnabled = !AdapterUtils.isStatus(inventoryEntity,"Submit") && !AdapterUtils.isStatus(inventoryEntity,"Valid") && !AdapterUtils.isStatus(inventoryEntity,"Invalid")
            if (AdapterUtils.isStatus(inventoryEntity,"Submit") || AdapterUtils.isStatus(inventoryEntity,"Valid") || AdapterUtils.isStatus(inventoryEntity,"Invalid")) {
                findViewById<EditText>(R.id.inv_scale_mark).hint = "未填写备注"
            } else {
                findViewById<EditText>(R.id.inv_scale_mark).hint = "请输入备注"
            }

            if (AdapterUtils.isStatus(inventoryEntity,"Submit") || AdapterUtils.isStatus( inventoryEntity,"Valid") || AdapterUtils.isStatus(inventoryEntity,"Invalid")) {// 【已提交】【审核成功】【审核失败】
                findViewById<TextView>(R.id.inv_scale_scaleBt).isEnabled = false
                findViewById<ExpandableListView>(R.id.inv_scale_exp).visibility = View.VISIBLE
                // AdapterUtils.setStoreName writes the store into this view, and storeEntity must
                // be set, which loadInventoryDetail ensures before the bill's status is known.
                findViewById<TextView>(R.id.inv_scale_st).apply {
                    isEnabled = false
                   AdapterUtils.setStoreName(storeEntity!!,this)
                }

                findViewById<TextView>(R.id.inv_scale_start).apply {
                    visibility = View.GONE
                }
                // The Start button is reused as a disabled status label. Submit and Valid get the
                // blue background, and any other status gets the light colour.
                findViewById<TextView>(R.id.inv_scale_start).apply {
                    visibility = View.VISIBLE
                    text = when (inventoryEntity!!.status) {
                        "Submit" ->"等待审核"
                        "Valid" -> "审核成功"
                        else -> "审核失败"
                    }
                    isEnabled = false
                    setBackgroundResource(when (inventoryEntity!!.status) {
                        "Submit", "Valid" -> R.drawable.selector_view_blue_bluep
                        else -> R.color.colorLight
                    })
                }
                findViewById<LinearLayout>(R.id.inv_scale_bottomView).visibility = View.GONE // 隐藏底部控件
                findViewById<TextView>( R.id.head_more).visibility=View.GONE
                // A finished bill is read-only: rows cannot be deleted or edited, and the header
                // action is hidden.
                goodsAdapter!!.deleteVisible =  false
                goodsAdapter!!.editable =  false
            } else {// 盘点中
                // Counting in progress: scope and store stay locked, and the bottom bar with add,
                // clear and submit is shown. Rows can be edited and deleted.
                findViewById<TextView>(R.id.inv_scale_scaleBt).isEnabled = false
                findViewById<ExpandableListView>(R.id.inv_scale_exp).visibility = View.VISIBLE
                findViewById<TextView>(R.id.inv_scale_st).apply {
                    isEnabled = false
                    AdapterUtils.setStoreName(storeEntity!!,this)
                }
                findViewById<TextView>(R.id.inv_scale_start).visibility = View.GONE // 隐藏【开始】
                findViewById<TextView>(R.id.head_more).text="盘点商品"
                findViewById<LinearLayout>(R.id.inv_scale_bottomView).visibility = View.VISIBLE // 显示底部控件
                findViewById<LinearLayout>(R.id.inv_scale_addView).visibility = View.VISIBLE
                findViewById<TextView>(R.id.inv_scale_clear).visibility = View.VISIBLE
                findViewById<TextView>( R.id.head_more).visibility=View.VISIBLE
                goodsAdapter!!.deleteVisible =  true
                goodsAdapter!!.editable =  true
            }
        }
    }

    // 显示盘点范围
    fun showScaleSummary() {
        // On the first call, creates a default scope: on-shelf goods ("Online"), nameCode "0" and
        // an empty code list. An empty cscale is then set to "all".
        if (scaleItem == null) {
            scaleItem = ScaleItem()
            scaleItem!!.cscale = "Online"
            scaleItem!!.nameCode = "0"
            scaleItem!!.codeList = ArrayList<GoodsEntity>()
        }
        if (TextUtils.isEmpty(scaleItem!!.cscale)) {
            scaleItem!!.cscale = "all"
        }
        val yrlist: ArrayList<StringItem> = scaleItem!!.yrList ?: ArrayList()
        val seaList: ArrayList<StringItem> = scaleItem!!.seaList ?: ArrayList()
        val brdList: ArrayList<Brand> = scaleItem!!.brdList ?: ArrayList()
        val topList: ArrayList<SortEntity> = scaleItem!!.topList ?: ArrayList()
        val secList: ArrayList<SortEntity> = scaleItem!!.secList ?: ArrayList()
        val subList: ArrayList<SortEntity> = scaleItem!!.subList ?: ArrayList()
        val scale = scaleItem!!.cscale ?: ""
        // nameCode "1" means a single-style count and shows only that label. Otherwise each
        // non-empty list adds a "[label:a、b];" segment in a fixed order: year, season, brand, then
        // the three sort levels.
        if (scaleItem!!.nameCode == "1") {
            findViewById<TextView>(R.id.inv_scale_scale).text = String.format("[按单款盘点]")
        } else {
            val sb = StringBuilder()
            var y = 0
            if (yrlist.size > 0) {
                sb.append("[年份:")
                for (item in yrlist) {
                    sb.append(String.format("%s、", item.stringName))
                }
                // Removes the "、" that the loop leaves after the last name.
                sb.delete(sb.length - 1, sb.toString().length)
                sb.append("];")
                // Records the index of this segment's ';', which is where its colour span ends. A
                // value of 0 means the segment is absent. s, b, t, c and r below play the same
                // role for their segments.
                y = sb.length - 1
            }
            var s = 0
            if (seaList.size > 0) {
                sb.append("[季节:")
                for (item in seaList) {
                    sb.append(String.format("%s、", item.stringName))
                }
                sb.delete(sb.length - 1, sb.toString().length)
                sb.append("];")
                s = sb.length - 1
            }
            var b = 0
            if (brdList.size > 0) {
                sb.append("[品牌:")
                for (item in brdList) {
                    sb.append(String.format("%s、", item.brandname))
                }
                sb.delete(sb.length - 1, sb.toString().length)
                sb.append("];")
                b = sb.length - 1
            }
            var t = 0
            if (topList.size > 0) {
                sb.append("[一级种类:")
                for (item in topList) {
                    sb.append(String.format("%s、", item.sortname))
                }
                sb.delete(sb.length - 1, sb.toString().length)
                sb.append("];")
                t = sb.length - 1
            }
            var c = 0
            if (secList.size > 0) {
                sb.append("[二级种类:")
                for (item in secList) {
                    sb.append(String.format("%s、", item.sortname))
                }
                sb.delete(sb.length - 1, sb.toString().length)
                sb.append("];")
                c = sb.length - 1
            }
            var r = 0
            if (subList.size > 0) {
                sb.append("[三级种类:")
                for (item in subList) {
                    sb.append(String.format("%s、", item.sortname))
                }
                sb.delete(sb.length - 1, sb.toString().length)
                sb.append("];")
                r = sb.length - 1
            }
            // The shelf state is appended without colour: "Online" shows as on-shelf, and any
            // other value except "all" shows as off-shelf.
            if (scale != "all") {
                sb.append(String.format("[%s]", if (scale == "Online") "上架" else "下架"))
            }
            // With no lists selected and scope "all" the string is empty, and the label shows the
            // whole store instead.
            if (TextUtils.isEmpty(sb.toString())) {
                findViewById<TextView>(R.id.inv_scale_scale).text = "[全仓]"
            } else {
                // 每段着色范围跳过开头的 '['，h 指向上一段结尾 ';' 之后
                val style = SpannableStringBuilder(sb.toString())
                // Example: a single year "A" gives "[年份:A];". So y = 6, and the span runs from
                // index 1 to 5, covering "年份:A]". h then becomes 7, the '[' of the next segment,
                // and that segment's span starts at 8.
                var h = 0
                if (y != 0) {
                    style.setSpan(
                        ForegroundColorSpan(ColorUtil.getColor(R.color.colorStar2, getContext())),
                        h + 1, y, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    h = y + 1
                }
                if (s != 0) {
                    style.setSpan(
                        ForegroundColorSpan(ColorUtil.getColor(R.color.colorStar3, getContext())),
                        h + 1, s, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    h = s + 1
                }
                if (b != 0) {
                    style.setSpan(
                        ForegroundColorSpan(ColorUtil.getColor(R.color.colorStar4, getContext())),
                        h + 1, b, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    h = b + 1
                }
                if (t != 0) {
                    style.setSpan(
                        ForegroundColorSpan(ColorUtil.getColor(R.color.colorStar5, getContext())),
                        h + 1, t, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    h = t + 1
                }
                if (c != 0) {
                    style.setSpan(
                        ForegroundColorSpan(ColorUtil.getColor(R.color.colorStar6, getContext())),
                        h + 1, c, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    h = c + 1
                }
                if (r != 0) {
                    style.setSpan(
                        ForegroundColorSpan(ColorUtil.getColor(R.color.colorStar7, getContext())),
                        h + 1, r, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                findViewById<TextView>(R.id.inv_scale_scale).text = style
            }
        }
    }

    /*
     保存盘点单，sts 为提交的单据状态
     */
    fun saveInventory(sts: String) {
        // cid joins the article numbers of every listed goods with commas, or is "" when the list
        // is empty. It is sent only for a single-style scope.
        val goodsArray = goodsAdapter!!.goods
        var cid = ""
        var item = ""
        cid = if (goodsArray.size == 0) {
            ""
        } else {
            val sb = StringBuilder() // 拼接商品货号
            for (goods in goodsArray) {
                sb.append(String.format("%s,", goods.commcode))
            }
            sb.substring(0, sb.toString().length - 1)
        }
        // The scope lists are joined the same way as in the queries, and a null list counts as
        // empty.
        val yearList = scaleItem!!.yrList ?: ArrayList() // 按年份选择
        val seasonList = scaleItem!!.seaList ?: ArrayList() // 按季节选择
        val brandList = scaleItem!!.brdList ?: ArrayList() // 按品牌选择
        val topList = scaleItem!!.topList ?: ArrayList() // 按一级种类选择
        val secList = scaleItem!!.secList ?: ArrayList() // 按二级种类选择
        val subList = scaleItem!!.subList ?: ArrayList() // 按三级种类选择
        var y = ""
        y = if (yearList.size == 0) {
            ""
        } else {
            val yb = StringBuilder()
            for (yr in yearList) {
                yb.append("${yr.stringName},")
            }
            yb.substring(0, yb.toString().length - 1)
        }
        var s = ""
        s = if (seasonList.size == 0) {
            ""
        } else {
            val sb = StringBuilder()
            for (sea in seasonList) {
                sb.append(sea.seasonval + ",")
            }
            sb.substring(0, sb.toString().length - 1)
        }
        var t = ""
        t = if (topList.size == 0) {
            ""
        } else {
            val tb = StringBuilder()
            for (sort in topList) {
                tb.append("${sort.id},")
            }
            tb.substring(0, tb.toString().length - 1)
        }
        var c = ""
        c = if (secList.size == 0) {
            ""
        } else {
            val cb = StringBuilder()
            for (sort in secList) {
                cb.append("${sort.id},")
            }
            cb.substring(0, cb.toString().length - 1)
        }
        var r = ""
        r = if (subList.size == 0) {
            ""
        } else {
            val rb = StringBuilder()
            for (sort in subList) {
                rb.append("${sort.id},")
            }
            rb.substring(0, rb.toString().length - 1)
        }
        var b = ""
        b = if (brandList.size == 0) {
            ""
        } else {
            val bb = StringBuilder()

            for (brd in brandList) {
                bb.append("${brd.id},")
            }
            bb.substring(0, bb.toString().length - 1)
        }
        // Each size with a non-null count becomes "citem,num,index@". index counts only the sizes
        // written, and the last '@' is dropped. Example: citem 11 with 2 and citem 12 with 0 give
        // "11,2,0@12,0,1". A size with a null count is skipped and uses no index.
        val nums = StringBuilder()
        if (goodsArray.size > 0) {
            var index = 0
            for (goods in goodsArray) { // 拼接尺码编号、数量和序号
                // Every goods row must carry an item list at this point, or the !! throws.
                for (child in goods.item!!) {
                    if (child.num != null) {
                        nums.append(
                            String.format(
                                "%s,%d,%d@",
                                child.citem,
                                child.num,
                                index
                            )
                        )
                        index++
                    }
                }
            }
            item = if (!TextUtils.isEmpty(nums.toString())) {
                nums.substring(0, nums.length - 1)
            } else {
                ""
            }
        }
        // The loading dialog shown here is closed by the request's onFinished, and also by
        // onError.
        showLoadingDialog()

        var id = ""
        // A new bill number is "CA", then the user's store, then the year minus 2000, then month,
        // day, hour, minute and second, each padded to two digits. For example, month 3 becomes
        // "03" and hour 9 becomes "09". The number depends only on the store and the current
        // second.
        if (inventoryEntity == null) { // 单号为空，需要生成
            val cal = Calendar.getInstance()
            cal.time = Date()
            var yearStr = (cal.get(Calendar.YEAR) - 2000).toString() + "" // 4位的年份转化为2位
            var monthStr = (cal.get(Calendar.MONTH) + 1).toString() + "" // 月份需要+1
            if (cal.get(Calendar.MONTH) + 1 < 10) { // 必须满足2位，前面多一个0
                monthStr = "0$monthStr"
            }
            var dayStr = cal.get(Calendar.DATE).toString() + ""
            if (cal.get(Calendar.DATE) < 10) {
                dayStr = "0$dayStr"
            }
            var hourStr = cal.get(Calendar.HOUR_OF_DAY).toString() + ""
            if (cal.get(Calendar.HOUR_OF_DAY) < 10) {
                hourStr = "0$hourStr"
            }
            var minuteStr = cal.get(Calendar.MINUTE).toString() + ""
            if (cal.get(Calendar.MINUTE) < 10) {
                minuteStr = "0$minuteStr"
            }
            var secondeStr = cal.get(Calendar.SECOND).toString() + ""
            if (cal.get(Calendar.SECOND) < 10) {
                secondeStr = "0$secondeStr"
            }
            val idPrefix = "CA" + AppConfig.currentUser!!.store
            var idSb = StringBuilder(idPrefix)
            idSb.append(yearStr)
            idSb.append(monthStr)
            idSb.append(dayStr)
            idSb.append(hourStr)
            idSb.append(minuteStr)
            idSb.append(secondeStr)
            id = idSb.toString()
        } else {
            // An existing bill keeps its number; a null billno is sent as "".
            id = inventoryEntity!!.billno ?: ""
        }

        val params = RequestParams(AppConfig.scheckSaveUrl)
        params.addBodyParameter(
            "com", String.format("%d", AppConfig.currentUser!!.company)
        )
        params.addBodyParameter(
            "st", String.format("%d", storeEntity!!.id)
        )
        params.addBodyParameter("bill", id)
        params.addBodyParameter("year", y)
        params.addBodyParameter("ss", s)
        params.addBodyParameter("top", t)
        params.addBodyParameter("sec", c)
        params.addBodyParameter("sub", r)
        params.addBodyParameter("brd", b)
        // For any scope other than "Single", comm is "0" when sts is "Save" and "" otherwise. A
        // single-style scope sends the joined article numbers, or "#" when no goods are listed.
        val comm = if (scaleItem!!.cscale != "Single") {
            if (sts != "Save") {
                ""
            } else {
                "0"
            }
        } else if (TextUtils.isEmpty(cid)) {
            "#"
        } else {
            cid
        }
        params.addBodyParameter("comm", comm)
        // The same scope mapping as in the queries: "all" and "Single" become "", and any other
        // value passes through.
        params.addBodyParameter(
            "scale",
            if (scaleItem!!.cscale != "all" && scaleItem!!.cscale != "Single") scaleItem!!.cscale else ""
        )
        // The remark field and the operator account are added by CommonUtils helpers under "rmk"
        // and "op". The account is also sent as "chk".
        CommonUtils.addTextParameter(findViewById<EditText>(R.id.inv_scale_mark),params,"rmk")
        CommonUtils.addAccountParameter(AppConfig.currentUser,params,"op")
        params.addBodyParameter("chk", AppConfig.currentUser!!.account)
        params.addBodyParameter("sts", sts)
        // Only an existing bill has a row id to send.
        if (inventoryEntity != null) {
            params.addBodyParameter("id", String.format("%d", inventoryEntity!!.id))
        }
        params.addBodyParameter("item", item)
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onCancelled(arg0: Callback.CancelledException?) {}
            override fun onError(throwable: Throwable?, arg1: Boolean) {
                dismissLoadingDialog()
                ToastUtils.showToast(getContext(), 2, getContext().getString(R.string.netWrong))
            }

            override fun onFinished() {
                dismissLoadingDialog()
            }

            // Mode 34 reads the new bill's id, status and number and switches to 35, so later
            // saves carry that bill. Modes 35 and 36 only show a toast. All three then reload the
            // bill, while any other mode returns without reloading. A false "success" passes the
            // server message to handleLoginError.
            override fun onSuccess(result: JSONObject?) {
                val success = result!!.getBoolean("success")
                if (success) {
                    when (opMode) {
                        34 -> {
                            val data = result.getJSONObject("data")
                            val entity = InventoryEntity()
                            entity.id = data.getInt("id")
                            entity.status = data.getString("status")
                            entity.billno = data.getString("billno")
                            inventoryEntity = entity
                            opMode = 35
                        }
                        35 -> ToastUtils.showCustomToast(getContext(), 10, 1, "开始盘点吧")
                        36 -> ToastUtils.showCustomToast(getContext(), 10, 1, result.getString("msg"))
                        else -> return
                    }
                    loadInventoryDetail()
                } else {
                    handleLoginError(result.getString("msg"))
                }
            }
        })
    }

    // 联网获取盘点单详情
    fun loadInventoryDetail() {
        // inventoryEntity must be set before this call. The bill id is posted with type "0", and
        // the network-error view is hidden before the request starts.
        showLoadingDialog()
        findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.GONE
        val params = RequestParams(AppConfig.scheckInfoUrl)
        params.addBodyParameter("com", String.format("%d", AppConfig.currentUser!!.company))
        params.addBodyParameter("id", String.format("%d", inventoryEntity!!.id))
        params.addBodyParameter("type", "0")
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onCancelled(arg0: Callback.CancelledException?) {}
            override fun onError(throwable: Throwable?, arg1: Boolean) {
                // On failure ScaleThreeViewRunnable runs on the UI thread, and the error view
                // holding the retry button is shown.
                runOnUiThread(ScaleThreeViewRunnable(this@AtyInventoryScaleThree, 0))
                findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.VISIBLE
            }

            override fun onFinished() {
                dismissLoadingDialog()
            }

            override fun onSuccess(result: JSONObject?) {
                val success = result!!.getBoolean("success")
                if (success) {
                    val data = result.getJSONObject("data")
                    val mInventory = data.getJSONObject("Info")
                    val cyear = mInventory.getString("namedcode")
                    // An empty namedcode or "0" maps to "0"; anything else maps to "1". "1" forces
                    // cscale to "Single"; otherwise an empty cscale becomes "all".
                    inventoryEntity!!.namedcode = if (TextUtils.isEmpty(cyear) || cyear == "0") "0" else "1"
                    inventoryEntity!!.status = mInventory.getString("status")
                    val cscale = mInventory.getString("cscale")
                    scaleItem = ScaleItem()
                    scaleItem!!.cscale = cscale
                    scaleItem!!.nameCode = inventoryEntity!!.namedcode
                    if (scaleItem!!.nameCode == "1") {
                        scaleItem!!.cscale = "Single"
                    } else {
                        scaleItem!!.cscale = if (TextUtils.isEmpty(cscale)) "all" else cscale
                    }
                    // The store is rebuilt from the bill and replaces any store picked earlier, so
                    // later queries and saves use the bill's store.
                    storeEntity = StoreEntity()
                    storeEntity!!.id = mInventory.getInt("store")
                    storeEntity!!.stname = mInventory.getString("stname")
                    storeEntity!!.comgroup = mInventory.getInt("comgroup")
                    storeEntity!!.sectionprice = mInventory.getString("sectionprice")
                    // Each comma-separated scope field becomes a list of pre-selected entries, and
                    // an empty field leaves an empty list. Seasons keep the raw value in seasonval
                    // and take their display name from AppPrefs.translateSeasonKey.
                    scaleItem!!.yrList = ArrayList<StringItem>()
                    val year = mInventory.getString("cyear")
                    if (!TextUtils.isEmpty(year)) {
                        val yrlist = year.split(",")
                        for (item in yrlist) {
                            val i = StringItem()
                            i.stringName = item
                            i.isSelect = true
                            scaleItem!!.yrList!!.add(i)
                        }
                    }
                    scaleItem!!.seaList = ArrayList<StringItem>()
                    val season = mInventory.getString("season")
                    if (!TextUtils.isEmpty(season)) {
                        val seaList = season.split(",")
                        for (item in seaList) {
                            val i = StringItem()
                            i.stringName = AppPrefs.translateSeasonKey(item)
                            i.seasonval = item
                            i.isSelect = true
                            scaleItem!!.seaList!!.add(i)
                        }
                    }
                    // Brand ids and names are split separately and paired by position, so the i-th
                    // name labels the i-th id. Each id must parse as an integer, and both fields
                    // must be non-empty or no brand is added. The three sort levels below follow
                    // the same rule.
                    scaleItem!!.brdList = ArrayList()
                    val brands = mInventory.getString("brand")
                    val bnames = mInventory.getString("brandname")
                    if (!(TextUtils.isEmpty(brands) || TextUtils.isEmpty(bnames))) {
                        val names = bnames.split(",")
                        var i = 0
                        val brdList = brands.split(",")
                        for (item in brdList) {
                            val b = Brand()
                            b.id =  Integer.parseInt(item)
                            b.brandname= names[i]
                            b.isSelect = true
                            scaleItem!!.brdList!!.add(b)
                            i++
                        }
                    }
                    scaleItem!!.topList = ArrayList()
                    val top = mInventory.getString("topsort")
                    val tname = mInventory.getString("topname")
                    if (!(TextUtils.isEmpty(top) || TextUtils.isEmpty(tname))) {
                        var i = 0
                        val names = tname.split(",")
                        val topList = top.split(",")
                        for (item in topList) {
                            val e = SortEntity()
                            e.sortname = names[i]
                            e.id = Integer.parseInt(item)
                            e.isSelect = true
                            scaleItem!!.topList!!.add(e)
                            i++
                        }
                    }
                    scaleItem!!.secList = ArrayList()
                    val sec = mInventory.getString("secsort")
                    val scname = mInventory.getString("secname")
                    if (!(TextUtils.isEmpty(sec) || TextUtils.isEmpty(scname))) {
                        var i = 0
                        val names = scname.split(",")
                        val secList = sec.split(",")
                        for (item in secList) {
                            val e = SortEntity()
                            e.sortname = names[i]
                            e.id = Integer.parseInt(item)
                            e.isSelect = true
                            scaleItem!!.secList!!.add(e)
                            i++
                        }
                    }
                    scaleItem!!.subList = ArrayList()
                    val sub = mInventory.getString("subsort")
                    val subname = mInventory.getString("subname")
                    if (!(TextUtils.isEmpty(sub) || TextUtils.isEmpty(subname))) {
                        var i = 0
                        val names = subname.split(",")
                        val subList = sub.split(",")
                        for (item in subList) {
                            val e = SortEntity()
                            e.sortname = names[i]
                            e.id = Integer.parseInt(item)
                            e.isSelect = true
                            scaleItem!!.subList!!.add(e)
                            i++
                        }
                    }
                    // Item rows arrive one per size and are grouped by goods id. A row with a new
                    // id starts a GoodsEntity, and a row with a known id joins that goods' sizes.
                    // Example: rows for ids 7, 7 and 9 give two goods, with 7 holding two sizes.
                    val iArray = data.getJSONArray("Item")
                    val iList = ArrayList<GoodsEntity>()
                    if (iArray.length() > 0) {
                        for (i in 0 until iArray.length()) {
                            val `object` = iArray.getJSONObject(i)
                            val gid = `object`.getInt("id")
                            var mark = false
                            var mEntity: GoodsEntity? = null
                            for (entity in iList) {
                                if (entity.id == gid) {
                                    mark = true
                                    mEntity = entity
                                    break
                                }
                            }
                            val list = ColorSize().apply {
                                colorname = `object`.getString("colorname")
                                sizename = `object`.getString("sizename")
                                num = `object`.getInt("cnum")
                                citem = String.format("%d", `object`.getInt("citem"))
                                barcode = `object`.getString("barcode")
                                id = gid
                            }
                            // A repeated citem within one goods is not added twice; its cnum is
                            // added to the count from CommonUtils.getSizeNum of the existing size.
                            if (mark) {
                                var addCItem = true
                                var mSizeA: ColorSize? = null
                                for (entity in mEntity!!.item!!) {
                                    if (entity.citem == list.citem) {
                                        addCItem = false
                                        mSizeA = entity
                                        break
                                    }
                                }
                                if (addCItem) {
                                    mEntity.item!!.add(list)
                                } else {
                                    val a = CommonUtils.getSizeNum(mSizeA!!)
                                    val b = list.num
                                    mSizeA!!.num = b!! + a
                                }
                            } else {
                                val newEntity = GoodsEntity()
                                newEntity.id = gid
                                newEntity.image = `object`.getString("image")
                                newEntity.commcode = `object`.getString("commcode")
                                newEntity.commname = `object`.getString("commname")
                                // Price uses retailprice when the user has section price "PriceA",
                                // and retailpriceb otherwise. If the chosen field is empty it
                                // falls back to the other one.
                                newEntity.price = if (CommonUtils.hasSectionPrice(AppConfig.currentUser, "PriceA")) AppHelpers.jsonStringOrNull(`object`, "retailprice") else AppHelpers.jsonStringOrNull(`object`, "retailpriceb")
                                if (TextUtils.isEmpty(newEntity.price)) {
                                    newEntity.price = if (CommonUtils.hasSectionPrice(AppConfig.currentUser, "PriceA")) AppHelpers.jsonStringOrNull(`object`, "retailpriceb") else AppHelpers.jsonStringOrNull(`object`, "retailprice")
                                }
                                newEntity.image = `object`.getString("image")
                                newEntity.item = ArrayList()
                                newEntity.item!!.add(list)
                                iList.add(newEntity)
                            }
                        }
                    }
                    scaleItem!!.codeList = iList
                    // Store users, and company users viewing a bill that is not in Submit, stay on
                    // this screen, and DispatchRunnable applies the parsed bill on the UI thread.
                    // A company user opening a submitted bill is sent to AtyInventoryExamine, and
                    // this screen finishes.
                    if (!AppConfig.currentUser!!.isCompany || !AdapterUtils.isStatus(inventoryEntity,"Submit")) {
                        runOnUiThread(DispatchRunnable(this@AtyInventoryScaleThree, mInventory, iList, 1))
                    } else { // 公司账号查看已提交的单据，进入审核页面
                        val intent = Intent(getContext(), AtyInventoryExamine::class.java)
                        intent.putExtra("data", inventoryEntity)
                        startActivityForResult(intent, 112)
                        finish()
                    }
                } else {
                    handleLoginError(result.getString("msg"))
                }
            }
        })
    }

    // 按商品 id 查询尺码信息，并合并到列表或扫描结果中
    fun addGoodsRequest(item: GoodsEntity, type: Int, number: Int, code: String?, tag: String) {
        // Fetches every size of one goods by id and merges them according to type. Types 374 and
        // 376 queue a scan result in AppConfig.goodsList for onResume to merge. Any other type
        // changes goodsAdapter.goods directly.
        val params = RequestParams(AppConfig.commodityInfoUrl)
        params.addBodyParameter("com", String.format("%d", AppConfig.currentUser!!.company))
        params.addBodyParameter("id", String.format("%d", item.id))

        x.http().post(
            params,
            object : Callback.CommonCallback<JSONObject> {
                override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                    ToastUtils.showToast(getContext(), 2, getContext().getString(R.string.netWrong))
                    // For scan types 374 and 376 the "castFinish" broadcast is sent on a network
                    // error, and again when success is false.
                    if (type == 374 || type == 376) {
                        sendBroadcast(Intent("castFinish"))
                    }
                }

                override fun onCancelled(cex: Callback.CancelledException?) {}
                override fun onFinished() {}
                override fun onSuccess(result: JSONObject?) {
                    if (result!!.getBoolean("success")) {
                        val data = result.getJSONObject("data")
                        // items is a comma list of '^'-separated fields. Field 0 is the citem, 2
                        // the colour name, 4 the size name and 5 the barcode, so each entry needs
                        // at least six fields. Example: "a^b^c^d^e^f" gives citem a, colour c,
                        // size e and barcode f. Every size starts with the count passed as number.
                        val itemA = data.getString("items")
                        val itemAList = itemA.split(",")
                        val mColorSizeA: ArrayList<ColorSize> = ArrayList()
                        for (a in itemAList) {
                            val itemB = a.split("^")
                            val newColorSize = ColorSize()
                            newColorSize.citem = itemB[0]
                            newColorSize.num = number
                            newColorSize.citem = itemB[0]
                            newColorSize.colorname = itemB[2]
                            newColorSize.sizename = itemB[4]
                            newColorSize.barcode = itemB[5]
                            mColorSizeA.add(newColorSize)
                        }
                        val id = data.getInt("id")
                        var entity: GoodsEntity? = null
                        for (mEntity in goodsAdapter!!.goods) {
                            if (mEntity.id == id) {
                                entity = mEntity
                                break
                            }
                        }
                        if (type == 374 || type == 376) { // 扫描结果，加入待处理列表
                            val mColorSizeList = ArrayList<ColorSize>()
                            // 376 keeps only the size whose citem equals code, while 374 keeps all
                            // sizes. nums is 0 for 374 and 1 for 376, and commname stores the
                            // scanned code instead of a goods name.
                            if (type == 376) { // 只取扫描到的尺码
                                var mSizeA: ColorSize? = null
                                for (newItem in mColorSizeA) {
                                    if (newItem.citem == code) {
                                        mSizeA = newItem
                                        break
                                    }
                                }
                                mColorSizeList.add(mSizeA!!)
                            } else {
                                mColorSizeList.addAll(mColorSizeA)
                            }
                            val newEntity = GoodsEntity()
                            newEntity.image = data.getString("image")
                            newEntity.id = id
                            // Price follows the store's section price: "PriceA" reads retailprice,
                            // and any other value reads retailpriceb.
                            newEntity.price = if (storeEntity!!.sectionprice == "PriceA") data.getString("retailprice") else data.getString("retailpriceb")
                            newEntity.commcode =  data.getString("commcode")
                            newEntity.item = mColorSizeList
                            newEntity.nums = if (type == 374) 0 else 1
                            newEntity.commname = code // 保存扫描的码
                            newEntity.isSelect = true
                            newEntity.type = type
                            AppConfig.goodsList!!.add(newEntity)
                        } else if (entity == null) {
                            val mColorSizeList = ArrayList<ColorSize>()
                            if (type == 377) { // 只取对应条码的尺码
                                var mSizeA: ColorSize? = null
                                for (newItem in mColorSizeA) {
                                    if (newItem.citem == code) {
                                        mSizeA = newItem
                                        break
                                    }
                                }
                                if (mSizeA != null) {
                                    mColorSizeList.add(mSizeA)
                                }
                            } else {
                                mColorSizeList.addAll(mColorSizeA)
                            }
                            val newEntity = GoodsEntity()
                            newEntity.image = data.getString("image")
                            newEntity.id = id
                            newEntity.price = if (storeEntity!!.sectionprice == "PriceA") data.getString("retailprice") else data.getString("retailpriceb")
                            newEntity.commcode = data.getString("commcode")
                            newEntity.item = mColorSizeList
                            goodsAdapter!!.goods.add(0, newEntity)
                        } else {
                            // A listed goods is swapped with row 0, so the former first row moves
                            // to the old position instead of shifting down by one.
                            val mIndex = goodsAdapter!!.goods.indexOf(entity)
                            // 列表移动到第一位
                            if (mIndex != 0) {
                                Collections.swap(goodsAdapter!!.goods, 0, mIndex)
                            }
                            // 377 adds one to the matching size. If the goods lacks that size, the
                            // size is taken from the response with count 1. If the response lacks
                            // it too, nothing changes.
                            if (type == 377) {
                                var mSizeA: ColorSize? = null
                                for (mItemColorSize in entity.item!!) {
                                    if (mItemColorSize.citem == code) {
                                        mSizeA = mItemColorSize
                                        break
                                    }
                                }
                                if (mSizeA == null) { // 尺码不在列表中，从请求结果中取出并数量置为1
                                    var mNewSize: ColorSize? = null
                                    for (mColorSize in mColorSizeA) {
                                        if (mColorSize.citem == code) {
                                            mNewSize = mColorSize
                                            break
                                        }
                                    }
                                    if (mNewSize != null) {
                                        mNewSize.num = 1
                                        entity.item!!.add(mNewSize)
                                    }
                                } else {
                                    mSizeA.num = mSizeA.num!! + 1
                                }
                            } else {
                                // Other types rebuild the size list in the response's order. Known
                                // sizes keep their object and gain number, new sizes arrive with
                                // number, and sizes the response no longer returns are dropped.
                                // Example: a listed goods with A=2 and B=1, a response with A and
                                // C, and number 0 give A=2 and C=0.
                                val mEnabledListA = ArrayList<ColorSize>()
                                for (mColorSize in mColorSizeA) {
                                    var mMDisMode: ColorSize? = null
                                    for (mItemColorSize in entity.item!!) {
                                        if (mItemColorSize.citem == mColorSize.citem) {
                                            mMDisMode = mItemColorSize
                                            break
                                        }
                                    }
                                    if (mMDisMode == null) {
                                        mEnabledListA.add(mColorSize)
                                    } else {
                                        mMDisMode.num = mMDisMode.num!! + number
                                        mEnabledListA.add(mMDisMode)
                                    }
                                }
                                entity.item = mEnabledListA
                            }
                        }

                        // After a merge the totals are recomputed. Scan types then broadcast the
                        // queued count plus selectedPosition, which updateViewsByMode sets to the
                        // current total in mode 35. Types 370 and 377 show a toast, and type 33
                        // does neither.
                        updateViewsByMode()
                        when(type) {
                            374, 376-> {
                                val intent = Intent("MyQrCodeInventory")
                                intent.putExtra("num", AppConfig.goodsList!!.size + goodsAdapter!!.selectedPosition!!)
                                sendBroadcast(intent)
                            }
                            370, 377-> {
                                ToastUtils.showToast(getContext(), 1, "添加成功")
                            }
                        }
                    } else {
                        if (type == 374 || type == 376) {
                            sendBroadcast(Intent("castFinish"))
                        }
                        handleLoginError(result.getString("msg"))
                    }
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 45 and 76 return a new scope, 501 an article number, 502 a barcode and 434 a
        // store. 434 is read only with result code 2; the others need result code 1.
        when (requestCode) {
            45 -> {
                if (resultCode == 1) {
                    if (null != data) {
                        val scale = data.getSerializableExtra("data")
                        if (scale != null) {
                            // The returned codeList is treated as the wanted goods. Listed goods
                            // not in it are removed at once. Each goods in it that is not yet
                            // listed is then fetched with type 33 and count 0, and appears when
                            // its request returns.
                            scaleItem = scale as ScaleItem
                            val list: MutableList<GoodsEntity> = scaleItem!!.codeList ?: ArrayList()
                            val lit = goodsAdapter!!.goods.iterator()
                            while (lit.hasNext()) {
                                val testEntity = lit.next()
                                var mRemove = true
                                for (entity in list) {
                                    if (testEntity.id == entity.id) mRemove = false
                                }
                                // 已经在列表中，但是不在本次返回的列表中的商品，移除
                                if (mRemove) {
                                    lit.remove()
                                }
                            }
                            goodsAdapter!!.notifyDataSetChanged()

                            for (entity in list) {
                                var mAdd = true
                                for (goods in goodsAdapter!!.goods) {
                                    if (goods.id == entity.id) {
                                        mAdd = false
                                    }
                                }
                                // 不在列表中的商品，添加
                                if (mAdd) {
                                    addGoodsRequest(entity, 33,  0, entity.commcode, "")
                                }
                            }
                        }
                    }
                }
            }
            501 -> if (resultCode == 1) {
                // A non-empty article number is searched with mode 370.
                if (data?.getStringExtra("data") != null) {
                    val result = data.getStringExtra("data")
                    if (!TextUtils.isEmpty(result)) {
                        queryCommodity(370,result!!)
                    }
                }
            }
            502 -> if (resultCode == 1) {
                // A non-empty barcode is looked up with mode 377, which adds or increments only
                // the scanned size.
                if (data?.getStringExtra("data") != null) {
                    val result = data.getStringExtra("data")
                    if (!TextUtils.isEmpty(result)) {
                        searchGoodsByKey(377, result!!)
                    }
                }
            }
            434 -> {
                if (null != data && resultCode == 2) {
                    val store = data.getSerializableExtra("data")
                    if (store != null) {
                        // The returned extra must be a StoreEntity. The store label is updated and
                        // the views refresh.
                        storeEntity = store as StoreEntity
                        findViewById<TextView>(R.id.inv_scale_st).text = storeEntity!!.stname
                        updateViewsByMode()
                    }
                }
            }
            76 -> if (resultCode == 1 && data != null) {
                // Same list sync as request 45, but it runs only when codeList is non-null. The
                // views and the scope summary are refreshed in either case.
                scaleItem = data.getSerializableExtra("data") as ScaleItem
                if (scaleItem!!.codeList != null) {
                    val list: MutableList<GoodsEntity> = scaleItem!!.codeList ?: ArrayList()
                    val lit = goodsAdapter!!.goods.iterator()
                    while (lit.hasNext()) {
                        val testEntity = lit.next()
                        var mRemove = true
                        for (entity in list) {
                            if (testEntity.id == entity.id) {
                                mRemove = false
                            }
                        }
                        // 已经在列表中，但是不在本次返回的列表中的商品，移除
                        if (mRemove) {
                            lit.remove()
                        }
                    }
                    goodsAdapter!!.notifyDataSetChanged()

                    for (entity in list) {
                        var mAdd = true
                        for (goods in goodsAdapter!!.goods) {
                            if (goods.id == entity.id) {
                                mAdd = false
                            }
                        }
                        // 不在列表中的商品，添加
                        if (mAdd) {
                            addGoodsRequest(entity, 33, 0, entity.commcode, "")
                        }
                    }
                }
                updateViewsByMode()
                showScaleSummary()
            }
        }
    }

    // 将扫描得到的商品合并到列表中
    override fun onResume() {
        // Drains AppConfig.goodsList, which addGoodsRequest fills with scan results. Unselected
        // entries are skipped, and the list is cleared at the end so no entry is merged twice.
        super.onResume()
        if (AppConfig.goodsList!!.size > 0) {
            for (item in AppConfig.goodsList!!) {
                if (!item.isSelect) {
                    continue
                }
                var entity: GoodsEntity? = null
                when (item.type) {
                    // 376 merges sizes into a listed goods. A size it lacks is added with count 1
                    // whatever the scanned count. A known size gets the scanned count plus its
                    // current count from CommonUtils.getSizeNum. The goods is then swapped to row
                    // 0. A goods not yet listed is inserted at the top as it stands.
                    376 -> {
                        for (dataEn in goodsAdapter!!.goods) {
                            if (dataEn.id == item.id) {
                                entity = dataEn
                                break
                            }
                        }
                        if (entity == null) {
                            goodsAdapter!!.goods.add(0, item)
                        } else {
                            for (mColorSize in item.item!!) {
                                var mSizeA: ColorSize? = null
                                for (mItemColorSize in entity.item!!) {
                                    if (mItemColorSize.citem == mColorSize.citem) {
                                        mSizeA = mItemColorSize
                                        break
                                    }
                                }
                                if (mSizeA == null) {
                                    mColorSize.num=1
                                    entity.item!!.add(mColorSize)
                                } else {
                                    mSizeA.apply {
                                        val  i=CommonUtils.getSizeNum(this)
                                         num = mColorSize.num!!.plus(i)
                                    }
                                }
                            }
                            val mIndex = goodsAdapter!!.goods.indexOf(entity)
                            if (mIndex != 0) {
                                Collections.swap(goodsAdapter!!.goods, 0, mIndex)
                            }
                        }
                        expandAllGroups()
                    }
                    // 374 only inserts goods that are not yet listed; a goods already listed is
                    // left unchanged.
                    374 -> {
                        for (mMDisMode in goodsAdapter!!.goods) {
                            if (mMDisMode.id == item.id) {
                                entity = mMDisMode
                                break
                            }
                        }
                        if (entity == null) {
                            goodsAdapter!!.goods.add(0, item)
                            goodsAdapter!!.notifyDataSetChanged()
                            expandAllGroups()
                        }
                    }
                }
                goodsAdapter!!.notifyDataSetChanged()
            }
        }
        updateViewsByMode()
        AppConfig.goodsList!!.clear()
    }

    fun updateViewsByMode(){
        // Mode 35 shows the empty view when no goods are listed and enables submit only when goods
        // exist. It sums every size with CommonUtils.addToSizeNum into the submit label and
        // selectedPosition. Mode 34 resets the Start controls and, while no bill exists, stores
        // the listed article numbers in scaleItem.nameCode before redrawing the summary.
        when (opMode) {
            35 -> {
                findViewById<RelativeLayout>(R.id.item_emp_view).visibility = if (goodsAdapter!!.goods.size == 0) View.VISIBLE else View.GONE
                findViewById<TextView>(R.id.inv_scale_sure).isEnabled = goodsAdapter!!.goods.size > 0
                var count = 0
                // The total stays 0 while no store is set.
                if (goodsAdapter!!.groupCount > 0 && storeEntity != null) {
                    for (entity in goodsAdapter!!.goods) {
                        for (size in entity.item!!) {
                            count = CommonUtils.addToSizeNum(size, count)
                        }
                    }
                }
                findViewById<TextView>(R.id.inv_scale_sure).text = String.format("提交(%s)", count)
                goodsAdapter!!.selectedPosition = count
            }
            34 -> {
                findViewById<TextView>(R.id.inv_scale_start).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.inv_scale_bottomView).visibility = View.GONE
                findViewById<TextView>(R.id.inv_scale_scaleBt).isEnabled =
                    true
                if (goodsAdapter!!.groupCount != 0 && scaleItem != null && inventoryEntity == null) {
                    val sb = StringBuilder()
                    if (goodsAdapter!!.goods.size == 0) {
                        scaleItem!!.nameCode = ""
                    } else {
                        for (entity in goodsAdapter!!.goods) {
                            sb.append(String.format("%s,", entity.commcode))
                        }
                        // Example: goods with article numbers P1 and P2 give nameCode "P1,P2".
                        scaleItem!!.nameCode = sb.toString().substring(0,sb.length-1)
                    }
                    showScaleSummary()
                }
            }
        }
        goodsAdapter!!.notifyDataSetChanged()
        // Mode 35 expands every group. Any other mode calls expandAllGroups, which expands group 0
        // only.
        if (opMode == 35) {
            for (i in 0 until goodsAdapter!!.groupCount) {
                findViewById<ExpandableListView>(R.id.inv_scale_exp).expandGroup(i)
            }
        } else {
            expandAllGroups()
        }
    }

    // 只展开第一组，其余收起
    /** Registers the barcode scan receiver once; ScaleThreeClickListener 1 calls it before the scanner opens. */
    fun registerBarCodeReceiver() {
        // The null check keeps the receiver from being registered twice. It listens for the
        // inventoryType action and stays registered until onDestroy.
        if (barCodeReceiver == null) {
            barCodeReceiver = AtyInventoryScaleThreeBarCodeReceiver(this)
            registerReceiver(barCodeReceiver, IntentFilter(inventoryType))
        }
    }

    /**
     * Expands group 0 and collapses every other group.
     */
    fun expandAllGroups() {
        for (i in 0 until goodsAdapter!!.groupCount) {
            if (i != 0) findViewById<ExpandableListView>(R.id.inv_scale_exp).collapseGroup(i) else findViewById<ExpandableListView>(
                R.id.inv_scale_exp
            ).expandGroup(i)
        }
    }

    /**
     * Result code 1 is set before the activity finishes, so the caller receives 1 on back
     * navigation.
     */
    override fun onBackPressed() {
        // 设置结果码
        setResult(1)
        // 关闭当前页面
        super.onBackPressed()
    }
 /**
  * Each receiver is unregistered only if its field is set, because unregistering a receiver that
  * was never registered throws IllegalArgumentException.
  */
 override   fun onDestroy(){
     super.onDestroy()
     //注销条码、扫描的广播接收器
     if(barCodeReceiver!=null){
         unregisterReceiver(barCodeReceiver)
     }
      if(codeReceiver!=null){
          unregisterReceiver(codeReceiver)
     }

 }

}
