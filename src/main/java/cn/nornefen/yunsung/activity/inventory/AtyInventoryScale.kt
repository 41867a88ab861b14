/*
 * Runs a stock-count screen: the user picks a store and a filter (years, seasons, brands, three
 * sort levels, shelf status, or an explicit goods list), starts a count that saves a bill, adds
 * goods and color/size quantities, then submits. State lives in a few shared fields: pageState (34
 * before start, 35 counting, 36 submitting), scaleItem for the filter, store, inventory for the
 * bill, and adapter.goods, a tree of goods each holding ColorSize rows. onCreate either prepares a
 * new count or loads an existing bill through loadInventoryDetail, and onActivityResult folds
 * picker results into scaleItem, store and goods. searchBarcode, searchCommodity, addGoodsItem and
 * saveInventory post form requests through xUtils and merge the replies back into goods.
 * updateStateView and updateFilterSummary redraw from those fields after every change.
 */
package cn.nornefen.yunsung.activity.inventory

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Intent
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
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callback.DialogDismissListener
import app.callback.SearchActionListener
import app.inventory.listeners.InventoryEditClickListener
import app.inventory.listeners.ScaleActivityCallback
import app.inventory.listeners.ScaleAdapterListener
import app.inventory.listeners.ScaleCodeQueryCallback
import app.inventory.listeners.ScaleDialogClickListener
import app.inventory.listeners.ScaleGoodsQueryCallback
import app.inventory.listeners.ScaleInventoryClickListener
import app.inventory.listeners.ScaleRefreshTask
import app.inventory.listeners.ScaleRunnable
import app.inventory.listeners.SearchTextWatcher
import app.util.AppPrefs
import app.util.AppState
import app.util.ToastUtils
import app.widget.CustomPopupWindow
import graphics.ColorUtil
import adapterlist.GoodsImageAdapter
import adapterlist.InventoryExpAdapter
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.base.UiUpdateTask
import cn.nornefen.yunsung.entity.Brand
import cn.nornefen.yunsung.entity.ColorSize
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.InventoryEntity
import cn.nornefen.yunsung.entity.ScaleItem
import cn.nornefen.yunsung.entity.SortEntity
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.entity.StringItem
import kotlinx.android.synthetic.main.aty_inv_scale.*
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x
import java.util.Calendar
import java.util.Date
import java.util.Timer

/**
 * Open so a subclass can replace bindListeners, the query callbacks and handler while reusing the
 * request and merge logic below. Most methods dereference adapter, scaleItem, store and
 * AppState.currentUser with !!, so they assume onCreate has already set these up.
 */
open class AtyInventoryScale : ActivityBase3() {

    var barCodeReceiver: BroadcastReceiver? = null
    var codeReceiver: BroadcastReceiver? = null

    /**
     * Filter and goods selection for the count. It is created by updateFilterSummary or
     * loadInventoryDetail, or replaced by a picker result. searchBarcode, searchCommodity and
     * saveInventory all need it non-null.
     */
    var scaleItem: ScaleItem? = null
    /**
     * The bill being counted. It is null for a new count until the first save returns. Once set,
     * saves reuse its billno and send its id, and updateStateView stops rewriting
     * scaleItem.nameCode.
     */
    var inventory: InventoryEntity? = null
    /**
     * Target store. searchBarcode, searchCommodity, saveInventory and the new-goods path of
     * addGoodsItem all read it with !!, so a company user must pick one first.
     */
    var store: StoreEntity? = null
    /**
     * Created in bindListeners. Its goods list is the single record of what has been counted, and
     * every total and request body is built from it.
     */
    var adapter: InventoryExpAdapter? = null
    var dataHelper: CustomPopupWindow? = null
    var saveHelper: GoodsImageAdapter? = null
    var recyclerView: RecyclerView? = null
    var totalText: TextView? = null

    /**
     * The quantity dialog and its views are built on the first call to showNumDialog and then
     * kept, so later calls only reset text, input type and the confirm listener.
     */
    var numDialog: Dialog? = null
    var numEditText: EditText? = null
    var numTitleText: TextView? = null
    var sureView: View? = null

    val moduleName: String = "inventory"
    val codeKey: String = "inventoryCode"

    // 34: not started yet, 35: counting, 36: submitting
    var pageState = 0x22
    open val handler = Handler(SearchActionListener(this, 7))

    companion object {
        // Passed unchanged as the last argument of every InventoryEditClickListener that
        // showNumDialog creates.
        const val defaultFlag = 0x00

        // One timer thread shared by every opening of the quantity dialog.
        private val numDialogTimer = Timer(true)

        // Opens the quantity dialog for one color/size row, or for flag 0x04 a blank entry. The
        // first call inflates the layout and wires cancel, dismiss and text-watch listeners; later
        // calls reuse them. Any flag other than 0x04 prefills the absolute value of the row's num,
        // so -3 shows as "3". It needs adapter set and valid group and child positions.
        @JvmStatic
        fun showNumDialog(activity: AtyInventoryScale, groupPosition: Int, childPosition: Int, flag: Int) {
            // Null only before the first call, so the listeners below are attached exactly once
            // per activity.
            if (activity.numDialog == null) {
                activity.numDialog = Dialog(activity.getContext(), R.style.dialog)
                val rootView = LayoutInflater.from(activity.getContext()).inflate(R.layout.dialog_num, null)
                activity.numDialog!!.setContentView(rootView)
                activity.numEditText = rootView.findViewById<EditText>(R.id.dialog_num_et)
                activity.numTitleText = rootView.findViewById<TextView>(R.id.dialog_num_title)!!
                val cancelView = rootView.findViewById<View>(R.id.dialog_num_cancel)
                cancelView.setOnClickListener(ScaleInventoryClickListener(activity, 7))
                activity.sureView = rootView.findViewById(R.id.dialog_num_sure)
                activity.numDialog!!.setOnDismissListener(DialogDismissListener(0x04, activity))
                activity.numEditText!!.addTextChangedListener(SearchTextWatcher(activity))
            }
            val titleText = activity.numTitleText!!
            val numEditText = activity.numEditText
            if (flag == 0x04) {
                titleText.text = "一键数量"
                numEditText!!.hint = "请输入数量"
                numEditText.setText("")
            } else {
                titleText.text = "编辑数量"
                numEditText!!.hint = "请输入数量"
                // Any flag other than 0x04 reads the row at these positions, so both indices must
                // exist in adapter.goods and the row's num must be non-null.
                val colorSize = activity.adapter!!.goods[groupPosition].item!![childPosition]
                val num = colorSize.num!!
                val str = Math.abs(num).toString()
                numEditText.setText(str)
            }
            // Flags 0x04 and 0x09 accept whole numbers only. Every other flag also allows a
            // decimal point.
            numEditText.inputType = if (flag == 0x04 || flag == 0x09) {
                InputType.TYPE_CLASS_NUMBER
            } else {
                InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            }
            val t = numDialogTimer
            // Runs ScaleRefreshTask once, 400 ms (0x190) later, on the shared timer's background
            // thread rather than the UI thread.
            t.schedule(ScaleRefreshTask(activity), 0x190L)
            // The confirm listener is replaced on each show, so it always carries the current flag
            // and positions instead of those from an earlier opening.
            activity.sureView!!.setOnClickListener(InventoryEditClickListener(activity, flag, groupPosition, childPosition, defaultFlag))
            activity.numDialog!!.show()
        }
    }

    /**
     * Dispatches by request code. For 0x2d and 0x4c with result 1, goods are reconciled with the
     * returned ScaleItem.codeList: goods whose id is missing are removed, and ids not yet listed
     * are fetched. For example, goods {A, B} and a selection {B, C} drop A, keep B with its
     * counts, and request C.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 0x2d) {
            if (resultCode == 1) {
                data?.getSerializableExtra("data")?.let {
                    // Replaces the whole filter with the returned selection. The cast fails with
                    // an exception if the extra is not a ScaleItem.
                    scaleItem = it as ScaleItem
                    val codeList = scaleItem?.codeList ?: arrayListOf()
                    // drop goods that are no longer in the selection
                    adapter!!.goods.iterator().let {
                        while (it.hasNext()) {
                            val next = it.next()
                            val findOne = codeList.firstOrNull { c -> c.id == next.id }
                            if (findOne == null) {
                                it.remove()
                            }
                        }
                    }
                    // Redraws after the removals. Each addition arrives later and asynchronously,
                    // and addGoodsItem redraws through updateStateView.
                    adapter!!.notifyDataSetChanged()
                    // load the newly selected goods
                    for (mg in codeList) {
                        val goodsEntity = adapter!!.goods.firstOrNull { g -> g.id == mg.id }
                        if (goodsEntity == null) {
                            // Flag 0x21 with quantity 0 takes addGoodsItem's "merge all
                            // color/sizes" path, so every color/size starts at 0, and it triggers
                            // no toast or broadcast.
                            addGoodsItem(mg, 0x21, 0, mg.commcode)
                        }
                    }
                }
            }
        } else if (requestCode == 0x4c) {
            if (resultCode == 1) {
                data?.let {
                    scaleItem = it.getSerializableExtra("data") as ScaleItem
                    // Cleared so updateFilterSummary draws the filter sections instead of a
                    // bracketed code list. updateStateView just below may refill it from the goods
                    // still listed.
                    scaleItem?.nameCode = ""
                    // Without a codeList the goods are left as they are, and only the state view
                    // and summary refresh.
                    if (scaleItem?.codeList != null) {
                        val codeList = scaleItem?.codeList ?: arrayListOf()
                        // drop goods that are no longer in the selection
                        adapter!!.goods.iterator().let {
                            while (it.hasNext()) {
                                val next = it.next()
                                val findOne = codeList.firstOrNull { c -> c.id == next.id }
                                if (findOne == null) {
                                    it.remove()
                                }
                            }
                        }
                        adapter!!.notifyDataSetChanged()
                        // load the newly selected goods
                        for (mg in codeList) {
                            val goodsEntity = adapter!!.goods.firstOrNull { g -> g.id == mg.id }
                            if (goodsEntity == null) {
                                val commcode = mg.commcode
                                addGoodsItem(mg, 0x21, 0, commcode)
                            }
                        }
                    }
                    updateStateView()
                    updateFilterSummary()
                }
            }
        } else if (requestCode == 0x1b2) {
            // Request 0x1b2 expects result code 2 rather than 1, and sets the store from the
            // returned StoreEntity.
            if (data != null && resultCode == 2) {
                data.getSerializableExtra("data")?.let {
                    store = it as StoreEntity
                    inv_scale_st.text = store!!.stname
                    updateStateView()
                }
            }
        } else if (requestCode == 0x1f5) {
            // Request 0x1f5 returns a typed code. Empty strings are ignored; anything else
            // searches goods by code with flag 0x172.
            if (resultCode == 1 && data != null) {
                data.getStringExtra("data")?.let {
                    if (!TextUtils.isEmpty(it))
                        searchCommodity(0x172, it)
                }
            }
        } else if (requestCode == 0x1f6) {
            // Request 0x1f6 returns a barcode, searched with flag 0x179. The emptiness check
            // guarantees the !! below is not null.
            if (resultCode == 1 && data != null) {
                val barCode = data.getStringExtra("data")
                if (!TextUtils.isEmpty(barCode))
                    searchBarcode(0x179, barCode!!)
            }
        }
    }

    /**
     * Without an InventoryEntity extra, the screen starts a new count in state 34. With one, it
     * enters state 35 and loads that bill, hiding the list until the load finishes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aty_inv_scale)
        setStatusBarColor(this, R.color.colorHead)
        setStatusBarDarkIcon(this, true)
        head_title.text = "商品盘点"

        intent.getSerializableExtra("data")?.let {
            inventory = it as InventoryEntity
        }
        // Must run before any method that touches adapter, because the adapter is created there.
        bindListeners()
        item_emp_tv.text = "还没有添加商品哦~"

        // New count: the start button is shown, and the bottom bar stays hidden until a save moves
        // pageState to 35.
        if (inventory == null) {
            inv_scale_scaleBt.isEnabled = true
            inv_scale_start.visibility = View.VISIBLE
            inv_scale_bottomView.visibility = View.GONE

            if (!AppState.currentUser!!.isCompany) {
                // a store user can only count its own store
                store = StoreEntity().let {
                    it.id = AppState.currentUser!!.store
                    it.stname = AppState.currentUser!!.stname
                    it
                }
                inv_scale_st.isEnabled = false
                inv_scale_st.text = store!!.stname
            } else {
                // A company user starts with no store. store stays null until request 0x1b2
                // returns a choice.
                inv_scale_st.isEnabled = true
                inv_scale_st.text = ""
            }
            // Creates the default scaleItem (cscale "all", empty codeList), so later searches and
            // saves have a filter to read.
            updateFilterSummary()
        } else {
            inv_scale_scaleBt.isEnabled = false
            inv_scale_start.visibility = View.GONE
            inv_scale_bottomView.visibility = View.GONE
            inv_scale_exp.visibility = View.GONE
            // Existing bill: counting state 35, with the list hidden until loadInventoryDetail's
            // UI task runs.
            pageState = 0x23
            loadInventoryDetail()
        }
    }


    /** The screen's buttons, list adapter and keyboard callback (AtyInventoryScaleTwo has its own). */
    open fun bindListeners() {
        // Each view gets one of two listener classes plus an index, and the class and index
        // together select the action. The same index on the two classes, such as 1, is attached to
        // different views.
        head_back.setOnClickListener(ScaleInventoryClickListener(this, 0))
        head_more.setOnClickListener(ScaleInventoryClickListener(this, 2))
        itemNetWrong_retry.setOnClickListener(ScaleDialogClickListener(this, 3))
        inv_scale_st.setOnClickListener(ScaleInventoryClickListener(this, 3))
        inv_scale_scaleBt.setOnClickListener(ScaleDialogClickListener(this, 4))
        inv_scale_start.setOnClickListener(ScaleInventoryClickListener(this, 4))
        inv_scale_save.setOnClickListener(ScaleDialogClickListener(this, 5))
        inv_scale_clear.setOnClickListener(ScaleInventoryClickListener(this, 5))
        inv_scale_sure.setOnClickListener(ScaleDialogClickListener(this, 6))

        inv_scale_scanCode.setOnClickListener(ScaleInventoryClickListener(this, 6))
        inv_scale_scanBarCode.setOnClickListener(ScaleDialogClickListener(this, 1))
        inv_scale_code.setOnClickListener(ScaleInventoryClickListener(this, 1))
        inv_scale_barcode.setOnClickListener(ScaleDialogClickListener(this, 2))

        // The only place the adapter is created. Every other method uses adapter!!.
        adapter = InventoryExpAdapter(this, ScaleAdapterListener(this))
        inv_scale_exp.setAdapter(adapter)
        setSoftKeyBoardListener(ScaleActivityCallback(this))
    }

    /** Answers searchBarcode (goods by barcode) and searchCommodity (goods by code). */
    open fun goodsQueryCallback(flag: Int, code: String): Callback.CommonCallback<JSONObject> = ScaleGoodsQueryCallback(flag, this, code)
    /**
     * Builds the callback for searchCommodity, which passes the original flag and code through. It
     * is open so a subclass can handle results differently.
     */
    open fun codeQueryCallback(flag: Int, code: String): Callback.CommonCallback<JSONObject> = ScaleCodeQueryCallback(flag, this, code)

    /**
     * Fetches the bill named by inventory.id and rebuilds scaleItem, store and the goods list from
     * the reply, then hands Info and the list to UiUpdateTask on the UI thread. inventory must be
     * non-null. On error it shows the retry view, whose button is bound in bindListeners.
     */
    fun loadInventoryDetail() {
        showLoadingDialog()
        // Hidden at the start of each attempt, so a retry after a failure clears the error view.
        itemNetWrong_view.visibility = View.GONE
        val params = RequestParams(AppState.scheckInfoUrl)
        params.addBodyParameter("com", "%d".format(AppState.currentUser!!.company))
        params.addBodyParameter("id", "%d".format(inventory!!.id))
        params.addBodyParameter("type", "0")
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {

            override fun onSuccess(result: JSONObject?) {
                // getBoolean and the other typed getters throw JSONException if a key is missing.
                // The !! assumes a non-null body.
                if (result!!.getBoolean("success")) {
                    val data = result.getJSONObject("data")
                    val Info = data.getJSONObject("Info")
                    val namedcode = Info.getString("namedcode")

                    // An empty value or "0" means no explicit goods list, so the bill stores "".
                    // scaleItem.nameCode keeps the raw value, which updateFilterSummary also
                    // treats as empty when it is "0".
                    inventory!!.namedcode = if (TextUtils.isEmpty(namedcode) || namedcode == "0") {
                        ""
                    } else {
                        namedcode
                    }

                    val cscale = Info.getString("cscale")
                    // A fresh ScaleItem replaces any earlier filter completely. The lists below
                    // start empty and are filled only when the server sends values.
                    scaleItem = ScaleItem().also {
                        it.cscale = cscale
                        it.nameCode = namedcode
                    }

                    // sectionprice is stored here because addGoodsItem uses it to choose which
                    // price field to read.
                    store = StoreEntity().also {
                        it.id = Info.getInt("store")
                        it.stname = Info.getString("stname")
                        it.comgroup = Info.getInt("comgroup")
                        it.sectionprice = Info.getString("sectionprice")
                    }

                    scaleItem?.yrList = arrayListOf()
                    val cyear = Info.getString("cyear")
                    if (!TextUtils.isEmpty(cyear)) {
                        // Comma-separated values become selected items, so "2019,2020" yields two
                        // years.
                        cyear.split(",").forEach {
                            scaleItem!!.yrList!!.add(StringItem().also { s ->
                                s.stringName = it
                                s.isSelect = true
                            })
                        }
                    }

                    scaleItem?.seaList = arrayListOf()
                    val season = Info.getString("season")
                    if (!TextUtils.isEmpty(season)) {
                        season.split(",").forEach {
                            scaleItem!!.seaList!!.add(StringItem().also { s ->
                                s.stringName = AppPrefs.translateSeasonKey(it)
                                s.seasonval = it
                                s.isSelect = true
                            })
                        }
                    }

                    scaleItem?.brdList = arrayListOf()
                    val brand = Info.getString("brand")
                    val brandname = Info.getString("brandname")
                    // Ids and names are parallel comma lists matched by index, so ids "3,7" with
                    // names "X,Y" give Brand 3 "X" and Brand 7 "Y". Each id must parse as an Int.
                    if (!TextUtils.isEmpty(brand) && !TextUtils.isEmpty(brandname)) {
                        val braNameArr = brandname.split(",")
                        val braArr = brand.split(",")
                        for ((flag, str) in braArr.withIndex()) {
                            scaleItem!!.brdList!!.add(Brand().also {
                                it.id = str.toInt()
                                it.brandname = braNameArr[flag]
                                it.isSelect = true
                            })
                        }
                    }

                    // The first sort level follows the same parallel-list pattern as brands.
                    scaleItem?.topList = arrayListOf()
                    val topsort = Info.getString("topsort")
                    val topname = Info.getString("topname")
                    if (!TextUtils.isEmpty(topsort) && !TextUtils.isEmpty(topname)) {
                        val braNameArr = topname.split(",")
                        val braArr = topsort.split(",")
                        for ((flag, str) in braArr.withIndex()) {
                            scaleItem!!.topList!!.add(SortEntity().also {
                                it.sortname = braNameArr[flag]
                                it.id = str.toInt()
                                it.isSelect = true
                            })
                        }
                    }

                    // The second sort level uses the same id/name pairing.
                    scaleItem?.secList = arrayListOf()
                    val secsort = Info.getString("secsort")
                    val secname = Info.getString("secname")
                    if (!TextUtils.isEmpty(secsort) && !TextUtils.isEmpty(secname)) {
                        val braNameArr = secname.split(",")
                        val braArr = secsort.split(",")
                        for ((flag, str) in braArr.withIndex()) {
                            scaleItem!!.secList!!.add(SortEntity().also {
                                it.sortname = braNameArr[flag]
                                it.id = str.toInt()
                                it.isSelect = true
                            })
                        }
                    }

                    // The third sort level uses the same id/name pairing.
                    scaleItem?.subList = arrayListOf()
                    val subsort = Info.getString("subsort")
                    val subname = Info.getString("subname")
                    if (!TextUtils.isEmpty(subsort) && !TextUtils.isEmpty(subname)) {
                        val braNameArr = subname.split(",")
                        val braArr = subsort.split(",")
                        for ((flag, str) in braArr.withIndex()) {
                            scaleItem!!.subList!!.add(SortEntity().also {
                                it.sortname = braNameArr[flag]
                                it.id = str.toInt()
                                it.isSelect = true
                            })
                        }
                    }

                    // Each row is one color/size line of one goods item. Rows are grouped by goods
                    // id, and goods keep the order in which their id first appears.
                    val items = data.getJSONArray("Item")
                    val list = arrayListOf<GoodsEntity>()

                    if (items.length() > 0) {
                        for (m in 0 until items.length()) {
                            val obj = items.getJSONObject(m)
                            val id = obj.getInt("id")

                            val some = list.firstOrNull { e -> e.id == id }

                            val citem = ColorSize().also {
                                it.colorname = obj.getString("colorname")
                                it.sizename = obj.getString("sizename")
                                it.num = obj.getInt("cnum")
                                // citem is kept as a decimal string so it compares with the string
                                // codes that addGoodsItem splits from its reply.
                                it.citem = "%d".format(obj.getInt("citem"))
                                it.id = id
                            }

                            // A repeated goods id adds a new color/size, or sums quantities for a
                            // citem already seen. Rows with citem 12 and cnum 2 and 3 become one
                            // entry with num 5.
                            if (some != null) {
                                // the same color/size may come in several rows, add them up
                                val item = some.item!!.firstOrNull { c -> c.citem == citem.citem }
                                if (item == null) {
                                    some.item!!.add(citem)
                                } else {
                                    val sizeNum = item.num!!
                                    item.num = citem.num!! + sizeNum
                                }
                            } else {
                                // Here the price always comes from retailprice. addGoodsItem
                                // instead picks the field by store.sectionprice.
                                list.add(GoodsEntity().also {
                                    it.id = id
                                    it.image = obj.getString("image")
                                    it.commcode = obj.getString("commcode")
                                    it.commname = obj.getString("commname")
                                    it.price = obj.getString("retailprice")
                                    it.image = obj.getString("image")
                                    it.item = ArrayList()
                                    it.item!!.add(citem)
                                })
                            }
                        }
                    }
                    // Stored so later selection results from onActivityResult can be reconciled
                    // against the loaded goods.
                    scaleItem!!.codeList = list
                    runOnUiThread(UiUpdateTask(this@AtyInventoryScale, Info, list, 1))
                } else {
                    // Failures reported by the server go to handleLoginError with the server's
                    // message.
                    handleLoginError(result.getString("msg"))
                }
            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                // Runs ScaleRunnable with 1 on the UI thread before showing the retry view.
                runOnUiThread(ScaleRunnable(this@AtyInventoryScale, 1))
                itemNetWrong_view.visibility = View.VISIBLE
            }

            override fun onCancelled(cex: Callback.CancelledException?) {}

            override fun onFinished() {
                // onFinished runs after both success and error, so the loading dialog is always
                // closed here.
                dismissLoadingDialog()
            }
        })

    }

    /**
     * Fetches one goods item's color/size list and merges it into adapter.goods, then redraws.
     * heXiaoPosition is the starting quantity given to each fetched color/size. heXiaoCode is the
     * citem that flags 0x178 and 0x179 target. Flags 0x172, 0x176, 0x178 and 0x179 also toast or
     * broadcast afterwards. Other flags, such as 0x21, only merge.
     */
    fun addGoodsItem(mgEntity: GoodsEntity, flag: Int, heXiaoPosition: Int, heXiaoCode: String?) {
        val params = RequestParams(AppState.commodityInfoUrl)
        params.addBodyParameter("com", "%d".format(AppState.currentUser!!.company))
        params.addBodyParameter("id", "%d".format(mgEntity.id))
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {

            override fun onSuccess(result: JSONObject?) {
                if (result!!.getBoolean("success")) {
                    val data = result.getJSONObject("data")
                    val items = data.getString("items")
                    // items is a comma list of '^'-separated fields: field 0 is the citem, field 2
                    // the color name, field 4 the size name. An entry with fewer than five fields
                    // throws IndexOutOfBoundsException.
                    val itemArr = items.split(",")
                    var totalNum = 0
                    val colorArr = arrayListOf<ColorSize>()
                    for (m in itemArr.indices) {
                        val code = itemArr[m].split("^")
                        val colorSize = ColorSize().also {
                            it.citem = code[0]
                            it.num = heXiaoPosition
                            it.citem = code[0]
                            it.colorname = code[2]
                            it.sizename = code[4]
                        }
                        // totalNum is the number of entries times heXiaoPosition. Three entries
                        // with 2 give 6; with 0 they give 0.
                        totalNum += heXiaoPosition
                        colorArr.add(colorSize)
                    }
                    val id = data.getInt("id")
                    // Matched by the id the server returns, not by the id that was requested.
                    val goods = adapter!!.goods.firstOrNull { e -> e.id == id }
                    val code = heXiaoCode
                    if (goods != null) {
                        // With flags 0x178 and 0x179, one piece is added to the color/size whose
                        // citem equals heXiaoCode. If the goods lacks it, the fetched entry is
                        // added with num 1. If no fetched entry matches, nothing changes.
                        if (flag == 0x179 || flag == 0x178) {
                            // a scanned barcode adds one piece of that color/size
                            val colorSize = goods.item!!.firstOrNull { c -> c.citem == code }
                            if (colorSize != null) {
                                colorSize.num = colorSize.num!! + 1
                            } else {
                                val color = colorArr.firstOrNull { c -> c.citem == code }
                                if (color != null) {
                                    color.num = 1
                                    goods.item!!.add(color)
                                }
                            }
                        } else {
                            // Other flags rebuild the list in server order. Existing entries keep
                            // their object and gain heXiaoPosition, for example num 4 plus 0 stays
                            // 4. New entries use the fetched objects. Entries the server no longer
                            // lists are dropped.
                            val colorSize = ArrayList<ColorSize>()
                            for (size in colorArr) {
                                val item = goods.item!!.firstOrNull { c -> c.citem == size.citem }
                                if (item == null) {
                                    colorSize.add(size)
                                } else {
                                    val sizeNum = item.num!!
                                    item.num = sizeNum + heXiaoPosition
                                    colorSize.add(item)
                                }
                            }
                            goods.item = colorSize
                        }
                    } else {
                        val colorSize = ArrayList<ColorSize>()
                        // For new goods, 0x178 and 0x179 add only the matching color/size, keeping
                        // the quantity heXiaoPosition set above. Other flags add every fetched
                        // entry.
                        if (flag == 0x179 || flag == 0x178) {
                            val s = colorArr.firstOrNull { e -> e.citem == code }
                            if (s != null)
                                colorSize.add(s)
                        } else {
                            colorSize.addAll(colorArr)
                        }
                        val goods1 = GoodsEntity()
                        goods1.image = data.getString("image")
                        goods1.id = id
                        // store must be set. Section "PriceA" reads retailprice; any other value
                        // reads retailpriceb.
                        goods1.price = data.getString(if (store!!.sectionprice == "PriceA") "retailprice" else "retailpriceb")
                        goods1.commcode = data.getString("commcode")
                        goods1.item = colorSize
                        adapter!!.goods.add(goods1)
                    }

                    // Recomputes the total and redraws before the per-flag side effects, so the
                    // broadcasts below read the updated selectedPosition.
                    updateStateView()

                    when (flag) {
                        0x172 -> {
                            ToastUtils.showToast(getContext(), 1, "添加成功")
                        }
                        0x178 -> {
                            // Records the scanned item in the shared AppState.goodsList with
                            // quantity 1. It then broadcasts "MyQrCodeInventory" carrying
                            // adapter.selectedPosition, which updateStateView sets to the overall
                            // count total in state 35.
                            AppState.goodsList.add(GoodsEntity().also {
                                it.commcode = code
                                it.image = data.getString("image")
                                it.isSelect = true
                                it.nums = 1
                            })
                            sendBroadcast(Intent("MyQrCodeInventory").also {
                                it.putExtra("num", adapter!!.selectedPosition)
                            })
                        }
                        0x179 -> {
                            ToastUtils.showToast(getContext(), 1, "添加成功")
                        }
                        0x176 -> {
                            // Same broadcast as 0x178, but the recorded quantity is totalNum for
                            // all color/sizes of the goods.
                            AppState.goodsList.add(GoodsEntity().also {
                                it.commcode = data.getString("commcode")
                                it.image = data.getString("image")
                                it.isSelect = true
                                it.nums = totalNum
                            })
                            sendBroadcast(Intent("MyQrCodeInventory").also {
                                it.putExtra("num", adapter!!.selectedPosition)
                            })
                        }
                    }
                } else {
                    // The two flags that broadcast on success send "castFinish" on a server
                    // failure, so a listener is not left waiting.
                    if (flag == 0x176 || flag == 0x178) {
                        sendBroadcast(Intent("castFinish"))
                    }
                    handleLoginError(result.getString("msg"))
                }
            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                // The network error toast is shown for every flag, and "castFinish" is also sent
                // for 0x176 and 0x178.
                ToastUtils.showToast(getContext(), 2, getContext().getString(R.string.netWrong))
                if (flag == 0x176 || flag == 0x178) {
                    sendBroadcast(Intent("castFinish"))
                }
            }

            override fun onCancelled(cex: Callback.CancelledException?) {}

            override fun onFinished() {}
        })
    }

    /**
     * Looks up goods by barcode within the current filter and the chosen store. The reply goes to
     * goodsQueryCallback with the same flag and code. scaleItem and store must be set. Each list
     * is joined with commas and the trailing comma is cut, so years "2019" and "2020" become
     * "2019,2020", and an empty list sends "".
     */
    fun searchBarcode(flag: Int, mCode: String) {
        val cYear = if (scaleItem!!.yrList != null && scaleItem?.yrList?.size != 0) {
            var cYear = ""
            for (s in scaleItem?.yrList!!) {
                cYear += "%s,".format(s.stringName)
            }
            cYear.substring(0, cYear.length - 1)
        } else {
            ""
        }

        // Seasons send seasonval, the raw key, rather than the translated label shown on screen.
        val season = if (scaleItem?.seaList != null && scaleItem?.seaList?.size != 0) {
            var season = ""
            for (s in scaleItem?.seaList!!) {
                season += "%s,".format(s.seasonval)
            }
            season.substring(0, season.length - 1)
        } else {
            ""
        }

        // Sort levels and brands are sent by numeric id, formatted with %d.
        val top = if (scaleItem?.topList != null && scaleItem?.topList?.size != 0) {
            var top = ""
            for (s in scaleItem?.topList!!) {
                top += "%d,".format(s.id)
            }
            top.substring(0, top.length - 1)
        } else {
            ""
        }

        val sec = if (scaleItem?.secList != null && scaleItem?.secList?.size != 0) {
            var sec = ""
            for (s in scaleItem?.secList!!) {
                sec += "%d,".format(s.id)
            }
            sec.substring(0, sec.length - 1)
        } else {
            ""
        }


        val sub = if (scaleItem?.subList != null && scaleItem?.subList?.size != 0) {
            var sub = ""
            for (s in scaleItem?.subList!!) {
                sub += "%d,".format(s.id)
            }
            sub.substring(0, sub.length - 1)
        } else {
            ""
        }


        val brand = if (scaleItem?.brdList != null && scaleItem?.brdList?.size != 0) {
            var brand = ""
            for (s in scaleItem?.brdList!!) {
                brand += "%d,".format(s.id)
            }
            brand.substring(0, brand.length - 1)
        } else {
            ""
        }

        val params = RequestParams(AppState.scheckAscaleUrl)
        params.addBodyParameter("com", "%d".format(AppState.currentUser!!.company))
        params.addBodyParameter("st", "%d".format(store!!.id))
        params.addBodyParameter("key", mCode)
        params.addBodyParameter("comm", "")
        params.addBodyParameter("year", cYear)
        params.addBodyParameter("ss", season)
        // cscale "all" means no shelf filter and is sent as "". Any other value is sent unchanged,
        // and null becomes "".
        params.addBodyParameter("scale", if (scaleItem?.cscale != "all") scaleItem?.cscale ?: "" else "")
        params.addBodyParameter("brd", brand)
        params.addBodyParameter("top", top)
        params.addBodyParameter("sec", sec)
        params.addBodyParameter("sub", sub)
        // A single request from offset 0 with a limit of 1000000, so every match comes back in one
        // page.
        params.addBodyParameter("off", "0")
        params.addBodyParameter("lmt", "1000000")
        params.addBodyParameter("t", "barcode")

        x.http().post(params, goodsQueryCallback(flag, mCode))
    }

    /**
     * Queries goods by code within the same filter as searchBarcode, but with t=comm and no paging
     * parameters. The reply goes to codeQueryCallback with the original flag and code.
     */
    fun searchCommodity(flag: Int, mCode: String) {
        val cYear = if (scaleItem!!.yrList != null && scaleItem?.yrList?.size != 0) {
            var cYear = ""
            for (s in scaleItem?.yrList!!) {
                cYear += "%s,".format(s.stringName)
            }
            cYear.substring(0, cYear.length - 1)
        } else {
            ""
        }

        val season = if (scaleItem?.seaList != null && scaleItem?.seaList?.size != 0) {
            var season = ""
            for (s in scaleItem?.seaList!!) {
                season += "%s,".format(s.seasonval)
            }
            season.substring(0, season.length - 1)
        } else {
            ""
        }

        val top = if (scaleItem?.topList != null && scaleItem?.topList?.size != 0) {
            var top = ""
            for (s in scaleItem?.topList!!) {
                top += "%d,".format(s.id)
            }
            top.substring(0, top.length - 1)
        } else {
            ""
        }

        val sec = if (scaleItem?.secList != null && scaleItem?.secList?.size != 0) {
            var sec = ""
            for (s in scaleItem?.secList!!) {
                sec += "%d,".format(s.id)
            }
            sec.substring(0, sec.length - 1)
        } else {
            ""
        }

        val sub = if (scaleItem?.subList != null && scaleItem?.subList?.size != 0) {
            var sub = ""
            for (s in scaleItem?.subList!!) {
                sub += "%d,".format(s.id)
            }
            sub.substring(0, sub.length - 1)
        } else {
            ""
        }

        val brand = if (scaleItem?.brdList != null && scaleItem?.brdList?.size != 0) {
            var brand = ""
            for (s in scaleItem?.brdList!!) {
                brand += "%d,".format(s.id)
            }
            brand.substring(0, brand.length - 1)
        } else {
            ""
        }

        val params = RequestParams(AppState.scheckAscaleUrl)
        params.addBodyParameter("com", "%d".format(AppState.currentUser!!.company))
        params.addBodyParameter("comm", "")
        params.addBodyParameter("year", cYear)
        params.addBodyParameter("ss", season)
        params.addBodyParameter("brd", brand)
        params.addBodyParameter("top", top)
        params.addBodyParameter("sec", sec)
        params.addBodyParameter("sub", sub)
        // Only flags 0x172 and 0x176 send the code as key. Any other flag sends "", so the query
        // is limited by the filter fields alone.
        params.addBodyParameter("key", if (flag == 0x172 || flag == 0x176) mCode else "")
        params.addBodyParameter("t", "comm")
        params.addBodyParameter("scale", if (scaleItem?.cscale != "all") scaleItem?.cscale ?: "" else "")
        params.addBodyParameter("st", "%d".format(store!!.id))
        x.http().post(params, codeQueryCallback(flag, mCode))
    }


    /**
     * Ensures scaleItem exists with a non-empty cscale, then fills inv_scale_scale. A non-empty
     * nameCode other than "0" is shown as a bracketed code list. Otherwise each non-empty filter
     * becomes a "[label:a、b];" section, colored separately, with a whole-warehouse label when
     * there is no filter.
     */
    fun updateFilterSummary() {
        if (scaleItem == null) {
            scaleItem = ScaleItem().also {
                it.cscale = "all"
                it.codeList = ArrayList()
            }
        }

        if (TextUtils.isEmpty(scaleItem?.cscale)) {
            scaleItem?.cscale = "all"
        }

        val year = scaleItem?.yrList ?: arrayListOf()
        val season = scaleItem?.seaList ?: arrayListOf()
        val brands = scaleItem?.brdList ?: arrayListOf()
        val topList = scaleItem?.topList ?: arrayListOf()
        val secList = scaleItem?.secList ?: arrayListOf()
        val subList = scaleItem?.subList ?: arrayListOf()
        val cscale = scaleItem?.cscale ?: "all"

        if (!TextUtils.isEmpty(scaleItem?.nameCode) && scaleItem?.nameCode != "0") {
            // The codes are shown as one plain bracketed string with no coloring.
            inv_scale_scale.text = "[${scaleItem?.nameCode}]".format()
        } else {
            val sb = StringBuilder()

            // each *Sum is the end index of its section, used to color it below
            var yearSum = 0
            if (year.size > 0) {
                sb.append("[年份:")
                for (stringItem in year) {
                    sb.append("%s、".format(stringItem.stringName))
                }
                // Removes the last "、" before closing the section. yearSum then points at the ';',
                // the same position the later sections record.
                sb.delete(sb.length - 1, sb.toString().length)
                sb.append("];")
                yearSum = sb.length - 1
            }

            var seaSum = 0
            if (season.size > 0) {
                sb.append("[季节:")
                for (stringItem in season) {
                    sb.append("%s、".format(stringItem.stringName))
                }
                // Here the length is taken before replacing the final "、" with "];", so seaSum
                // lands on the ';' as well. The four sections below use the same pattern.
                seaSum = sb.length
                sb.replace(seaSum - 1, seaSum, "];")
            }

            var braSum = 0
            if (brands.size > 0) {
                sb.append("[品牌:")
                for (brand in brands) {
                    sb.append("%s、".format(brand.brandname))
                }
                braSum = sb.length
                sb.replace(braSum - 1, braSum, "];")
            }

            var toSum = 0
            if (topList.size > 0) {
                sb.append("[一级种类:")
                for (brand in topList) {
                    sb.append("%s、".format(brand.sortname))
                }
                toSum = sb.length
                sb.replace(toSum - 1, toSum, "];")
            }

            var seSum = 0
            if (secList.size > 0) {
                sb.append("[二级种类:")
                for (brand in secList) {
                    sb.append("%s、".format(brand.sortname))
                }
                seSum = sb.length
                sb.replace(seSum - 1, seSum, "];")
            }

            var suSum = 0
            if (subList.size > 0) {
                sb.append("[三级种类:")
                for (brand in subList) {
                    sb.append("%s、".format(brand.sortname))
                }
                suSum = sb.length
                sb.replace(suSum - 1, suSum, "];")
            }

            // "Online" shows the on-shelf label and any other non-"all" value the off-shelf label.
            // This part is never colored.
            if (cscale != "all") {
                val shows = if (cscale == "Online") {
                    "上架"
                } else {
                    "下架"
                }
                sb.append("[${shows}]".format())
            }

            val sum1 = sb.toString()
            // With no filter at all the summary shows "[全仓]". Every *Sum stays 0, so no span is
            // applied.
            if (sum1.isEmpty()) {
                sb.append("[全仓]")
            }
            val ssb = SpannableStringBuilder(sb.toString())

            // Each span runs from just after the '[' up to the ']' of its section. With only years
            // ["2019"], the text is "[年份:2019];" and the span covers indices 1 to 8. startIndex
            // then moves to the next '[', and skipped sections leave it in place.
            var startIndex = 0
            if (yearSum != 0) {
                ssb.setSpan(ForegroundColorSpan(ColorUtil.getColor(R.color.colorStar2, getContext())),
                        startIndex + 1, yearSum, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                startIndex = yearSum + 1
            }
            if (seaSum != 0) {
                ssb.setSpan(ForegroundColorSpan(ColorUtil.getColor(R.color.colorStar3, getContext())),
                        startIndex + 1, seaSum, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                startIndex = seaSum + 1
            }
            if (braSum != 0) {
                ssb.setSpan(ForegroundColorSpan(ColorUtil.getColor(R.color.colorStar4, getContext())),
                        startIndex + 1, braSum, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                startIndex = braSum + 1
            }
            if (toSum != 0) {
                ssb.setSpan(ForegroundColorSpan(ColorUtil.getColor(R.color.colorStar5, getContext())),
                        startIndex + 1, toSum, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                startIndex = toSum + 1
            }
            if (seSum != 0) {
                ssb.setSpan(ForegroundColorSpan(ColorUtil.getColor(R.color.colorStar6, getContext())),
                        startIndex + 1, seSum, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                startIndex = seSum + 1
            }
            if (suSum != 0) {
                ssb.setSpan(ForegroundColorSpan(ColorUtil.getColor(R.color.colorStar7, getContext())),
                        startIndex + 1, suSum, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            inv_scale_scale.text = ssb
        }
    }

    /**
     * Syncs views with pageState. In state 34, with goods listed, no bill yet and a scaleItem set,
     * nameCode is rebuilt from the goods' commcodes and the summary redrawn. In state 35, the
     * bottom bar, empty view, submit button and total are updated. The adapter is notified in
     * every state.
     */
    fun updateStateView() {
        if (pageState == 0x22) {
            inv_scale_start.visibility = View.VISIBLE
            inv_scale_bottomView.visibility = View.GONE
            inv_scale_scaleBt.isEnabled = true
            if (adapter!!.groupCount != 0 && scaleItem != null && inventory == null) {
                val goods = adapter!!.goods
                val commos = if (goods.size == 0) {
                    ""
                } else {
                    val commosBuilder = StringBuilder()
                    for (mg in goods) {
                        commosBuilder.append("%s,".format(mg.commcode))
                    }
                    // Joins commcodes with commas, so goods "A1" and "B2" give "A1,B2". This
                    // replaces any nameCode set by a picker.
                    commosBuilder.toString().substring(0, commosBuilder.length - 1)
                }
                scaleItem!!.nameCode = commos
                updateFilterSummary()
            }
        } else if (pageState == 0x23) {
            inv_scale_start.visibility = View.GONE
            inv_scale_bottomView.visibility = View.VISIBLE
            // In counting state the empty placeholder tracks whether any goods are listed, and
            // submit is enabled only when at least one is.
            item_emp_view.visibility = if (adapter!!.goods.size == 0) View.VISIBLE else View.GONE
            inv_scale_sure.isEnabled = adapter!!.goods.size > 0
            // Sums num over every color/size of every goods item, so quantities 2, 3 and 1 show
            // "提交(6)". The total is 0 while store is null. Every num must be non-null.
            val totalNum = if (adapter!!.groupCount > 0 && store != null) {
                var sum = 0
                for (mg in adapter!!.goods) {
                    for (colorSize in mg.item!!) {
                        sum += colorSize.num!!
                    }
                }
                sum
            } else {
                0
            }
            inv_scale_sure.text = "提交(%s)".format(totalNum)
            // selectedPosition is reused to carry the total, which the broadcasts in addGoodsItem
            // read.
            adapter!!.selectedPosition = totalNum
        }
        adapter!!.notifyDataSetChanged()
    }

    /**
     * Posts the whole count with mState as sts. What happens next depends on pageState when the
     * reply arrives. In state 34 the first save creates the bill, moves to 35 and saves again as
     * "Save". In 35 it reloads the bill. In 36 it returns result 1 and closes the screen.
     */
    fun saveInventory(mState: String) {
        val goods = adapter!!.goods

        val commcode = if (goods.size == 0) {
            ""
        } else {
            val sb = StringBuilder()
            for (mg in goods) {
                sb.append("%s,".format(mg.commcode))
            }
            sb.toString().substring(0, sb.length - 1)
        }

        val year = scaleItem!!.yrList ?: arrayListOf()
        val igGroup = scaleItem!!.seaList ?: arrayListOf()
        val brands = scaleItem!!.brdList ?: arrayListOf()
        val topList = scaleItem!!.topList ?: arrayListOf()
        val secList = scaleItem!!.secList ?: arrayListOf()
        val subList = scaleItem!!.subList ?: arrayListOf()

        val cYear = if (year.size == 0) {
            ""
        } else {
            val cYear = StringBuilder()
            for (brand in year) {
                cYear.append(brand.stringName + ",")
            }
            cYear.toString().substring(0, cYear.length - 1)
        }

        val season = if (igGroup.size == 0) {
            ""
        } else {
            val season = StringBuilder()
            for (brand in igGroup) {
                season.append(brand.seasonval + ",")
            }
            season.toString().substring(0, season.length - 1)
        }

        val top = if (topList.size == 0) {
            ""
        } else {
            val top = StringBuilder()
            for (brand in topList) {
                top.append("${brand.id},")
            }
            top.toString().substring(0, top.length - 1)
        }

        val sec = if (secList.size == 0) {
            ""
        } else {
            val sec = StringBuilder()
            for (brand in secList) {
                sec.append("${brand.id},")
            }
            sec.toString().substring(0, sec.length - 1)
        }

        val sub = if (subList.size == 0) {
            ""
        } else {
            val sub = StringBuilder()
            for (brand in subList) {
                sub.append("${brand.id},")
            }
            sub.toString().substring(0, sub.length - 1)
        }

        val brand = if (brands.size == 0) {
            ""
        } else {
            val brand = StringBuilder()
            for (brd in brands) {
                brand.append("${brd.id},")
            }
            brand.toString().substring(0, brand.length - 1)
        }

        // each entry is "citem,num,index@"
        val items = if (goods.size > 0) {
            val itemff = StringBuilder()
            var mFlag = 0
            for (mg in goods) {
                for (colorSize in mg.item!!) {
                    if (colorSize.num != null) {
                        itemff.append("%s,%d,%d@".format(colorSize.citem, colorSize.num, mFlag))
                        mFlag += 1
                    }
                }
            }
            if (!TextUtils.isEmpty(itemff.toString())) {
                itemff.toString().substring(0, itemff.length - 1)
            } else {
                ""
            }
        } else {
            ""
        }

        // In state 35 no dialog is opened. A dialog opened in state 34 stays up through the
        // chained "Save" request, which dismisses it on success.
        if (pageState != 0x23) {
            showLoadingDialog()
        }

        val calendar = Calendar.getInstance()
        calendar.time = Date()

        // The bill number is "CA", the user's store, then two-digit year, month, day, hour, minute
        // and second, each padded to two digits, so month 3 becomes "03".
        val year1 = calendar.get(Calendar.YEAR) - 2000
        var month = (calendar.get(Calendar.MONTH) + 1).toString()
        if (month.toInt() < 10) {
            month = "0$month"
        }
        var day = calendar.get(Calendar.DATE).toString()
        if (day.toInt() < 10) {
            day = "0$day"
        }
        var hour = calendar.get(Calendar.HOUR_OF_DAY).toString()
        if (hour.toInt() < 10) {
            hour = "0$hour"
        }
        var minute = calendar.get(Calendar.MINUTE).toString()
        if (minute.toInt() < 10) {
            minute = "0$minute"
        }
        var second = calendar.get(Calendar.SECOND).toString()
        if (second.toInt() < 10) {
            second = "0$second"
        }
        // Built from the current user's store, not from the selected store. It is used only when
        // no bill exists yet.
        val billNo = "CA${AppState.currentUser!!.store}$year1$month$day$hour$minute$second"

        val params = RequestParams(AppState.scheckSaveUrl)
        params.addBodyParameter("com", "%d".format(AppState.currentUser!!.company))
        params.addBodyParameter("st", "%d".format(store!!.id))
        // Once a bill exists, its own billno is reused, and its id is added below.
        params.addBodyParameter("bill", if (inventory != null) inventory?.billno else billNo)
        params.addBodyParameter("year", cYear)
        params.addBodyParameter("ss", season)
        params.addBodyParameter("top", top)
        params.addBodyParameter("sec", sec)
        params.addBodyParameter("sub", sub)
        params.addBodyParameter("brd", brand)
        params.addBodyParameter("comm", commcode)
        params.addBodyParameter("scale", if (scaleItem!!.cscale != "all") scaleItem!!.cscale ?: "" else "")
        // The remark is read from the screen field at send time.
        params.addBodyParameter("rmk", inv_scale_mark.text.toString())
        params.addBodyParameter("op", "%d".format(AppState.currentUser!!.id))
        params.addBodyParameter("chk", AppState.currentUser!!.account)
        params.addBodyParameter("sts", mState)
        if (inventory != null) {
            params.addBodyParameter("id", "%d".format(inventory?.id))
        }
        params.addBodyParameter("item", items)

        x.http().post(params, object : Callback.CommonCallback<JSONObject> {

            override fun onSuccess(result: JSONObject?) {
                // States 35 and 36 close the dialog on any reply. State 34 keeps it open for the
                // chained save and closes it only on failure.
                if (pageState == 0x23 || pageState == 0x24) {
                    dismissLoadingDialog()
                }
                if (result!!.getBoolean("success")) {
                    when (pageState) {
                        // The first save returns the new bill. Storing it before the recursive
                        // call makes the second request send that billno and id instead of a new
                        // number.
                        0x22 -> {
                            // the bill was created, save it again as a counting bill
                            val data = result.getJSONObject("data")
                            inventory = InventoryEntity().also {
                                it.id = data.getInt("id")
                                it.status = data.getString("status")
                                it.billno = data.getString("billno")
                            }
                            pageState = 0x23
                            saveInventory("Save")
                        }
                        0x23 -> {
                            ToastUtils.showTimedToast(getContext(), 10, 1, "开始盘点吧")
                            // Reloads the bill, so the list shows what the server now holds.
                            loadInventoryDetail()
                        }
                        0x24 -> {
                            ToastUtils.showTimedToast(getContext(), 10, 1, result.getString("msg"))
                            // Result 1 is set before leaving, for the screen that opened this one.
                            setResult(1)
                            onBackPressed()
                        }
                    }
                } else {
                    if (pageState == 0x22) {
                        dismissLoadingDialog()
                    }
                    handleLoginError(result.getString("msg"))
                }
            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                // Any network failure closes the loading dialog and leaves pageState unchanged, so
                // the same action can be retried.
                dismissLoadingDialog()
                ToastUtils.showToast(getContext(), 2, getContext().getString(R.string.netWrong))
            }

            override fun onCancelled(cex: Callback.CancelledException?) {}

            override fun onFinished() {}

        })

    }

}
