/*
 * Lets the user pick an inventory-check scope: a range filter of "all", "Online" or "Offline",
 * plus years, seasons, brands, three sort levels or goods codes. One RecyclerView adapter shows
 * the choices. onCreate reads the store, an optional saved scope and an optional inventory from
 * the intent. It then sets adapter page type 34 when there is no inventory and 35 when there is
 * one, and restores earlier selections. Two server calls fill the adapter: refreshItems posts the
 * current selections and rebuilds whole lists from the reply, while loadFilterOptions fetches one
 * list type a page at a time and appends it. Both calls read the selected lists, the per-type page
 * counters and scaleFilter, and setScaleScope resets all of these before reloading.
 */
package cn.nornefen.yunsung.activity.inventory

import android.os.Bundle
import android.os.Handler
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import app.callback.SearchActionListener
import app.runners.UiTask
import app.inventory.listeners.ScaleSelectClickListener
import app.inventory.listeners.ScaleSelectSearchClickListener
import app.inventory.listeners.ModeSaveCallback
import app.inventory.listeners.ScaleSelectListener
import app.inventory.listeners.ScaleSearchWatcher
import adapterlist.InventorySelectAdapter2
import app.widget.CustomPopupWindow

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.entity.Brand
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.InventoryEntity
import cn.nornefen.yunsung.entity.ScaleItem
import cn.nornefen.yunsung.entity.SortEntity
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.entity.StringItem

import kotlinx.android.synthetic.main.aty_inventoryselect.*

import app.util.AppConfig
import app.util.ToastUtils

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

/**
 * The click, text, keyboard and handler helpers are all built with a reference to this activity,
 * so the state below is kept public and mutable for them to read and change.
 */
class AtyInventoryScaleSelectScale : ActivityBase3() {
    /**
     * Read from the "st" extra in onCreate and required afterwards: both server calls send its id
     * and dereference it with !!.
     */
    var store: StoreEntity? = null
    /**
     * Holds the scope passed in through the "scale" extra, or stays null when none was given.
     */
    var scaleItem: ScaleItem? = null
    var adapter: InventorySelectAdapter2? = null
    /**
     * Non-null only when an "inv" extra was passed. It chooses the page type in onCreate and
     * decides whether refreshItems sends the selected filters.
     */
    var inventory: InventoryEntity? = null
    var dialog: CustomPopupWindow? = null
    /** Page size of every filter list (sent as lmt; off = page * tail). */
    val tail = 20
    /**
     * Zero-based page index for each filter list. loadFilterOptions multiplies the index of the
     * requested type by tail to get the server offset, and copies all seven indexes into the
     * adapter after each successful load.
     */
    var commPage = 0
    var yearPage = 0
    var brandPage = 0
    var seasonPage = 0
    var topPage = 0
    var secPage = 0
     var subPage = 0
    /**
     * Current selections, one list per filter kind. Rows coming back from the server are marked
     * selected by matching against these lists: goods, brands and sorts by id, years by stringName
     * and seasons by seasonval.
     */
    var selectedGoods=ArrayList<GoodsEntity>()
     var selectedYears= ArrayList<StringItem>()
     var selectedSeasons= ArrayList<StringItem>()
     var selectedBrands= ArrayList<Brand>()
     var selectedTopSorts= ArrayList<SortEntity>()
     var selectedSecSorts= ArrayList<SortEntity>()
     var selectedSubSorts= ArrayList<SortEntity>()
    /**
     * Either "all", "Online" or "Offline". Both requests send "all" as an empty scale parameter
     * and send the other two values unchanged.
     */
    var scaleFilter="all"
    /**
     * Chooses the label that refreshKeyLabel shows on the key button. 82 shows "年", and any value
     * without its own branch, such as 81 or 370, shows "货号".
     */
    var keyTitleMode = 82

    /**
     * Sets up the views and listeners first, then reads the intent, and only then applies a saved
     * scope. Because of this order, the saved-scope block overrides the key label and its enabled
     * state set just before it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aty_inventoryselect)
        setStatusBarColor(this, R.color.colorWhite)
        setStatusBarDarkIcon(this, true)
        // The same two listener classes are shared by several views, and each view gets its own
        // instance with a distinct integer (0 to 3 for ScaleSelectClickListener, 0 to 2 for
        // ScaleSelectSearchClickListener).
        inv_select_close.setOnClickListener(
                ScaleSelectClickListener(
                        this,
                        0
                )
        )
        // The adapter is created before pageType is set below. Anything that reads pageType, such
        // as refreshItems and updateSureButton, must run after the when block.
        adapter = InventorySelectAdapter2(
                context,
                ScaleSelectListener(this)
        )
        // Orientation 1 is LinearLayoutManager.VERTICAL, not reversed.
        inv_select_rv.layoutManager = LinearLayoutManager(context, 1, false)
        inv_select_rv.adapter = adapter
        // Initial label only. The when block below replaces it with an empty string or "货号".
        inv_select_key.text="年"

        // The search field has no confirm button. Typing is handled by ScaleSearchWatcher, and the
        // delete icon by the search click listener.
        item_search_sure.visibility=View.GONE
        item_search_et.addTextChangedListener(ScaleSearchWatcher(this))
        item_search_delete.setOnClickListener(
                ScaleSelectSearchClickListener(
                        this,
                        0
                )
        )
        inv_select_key.setOnClickListener(
                ScaleSelectClickListener(
                        this,
                        1
                )
        )
        inv_select_all.setOnClickListener(
                ScaleSelectSearchClickListener(
                        this,
                        1
                )
        )
        inv_select_OnLine.setOnClickListener(
                ScaleSelectClickListener(
                        this,
                        2
                )
        )
        inv_select_offLine.setOnClickListener(
                ScaleSelectSearchClickListener(
                        this,
                        2
                )
        )
        // This non-null cast makes the "st" extra a precondition: starting the activity without it
        // throws here.
        store = intent.getSerializableExtra("st") as StoreEntity
        // Both of these extras are optional. When they are missing, scale stays null and the
        // restore block is skipped, and inventory stays null.
        val scale = intent.getSerializableExtra("scale") as ScaleItem?
        val inv= intent.getSerializableExtra("inv") as InventoryEntity?
        if (inv != null) {
            inventory = inv

        }

        when {
            // With no inventory, the screen shows the status row and the filter-list page type 34,
            // and leaves the key button enabled with an empty label.
            inventory == null -> {
                inv_select_key.isEnabled = true
                inv_select_sts.visibility = View.VISIBLE
                inv_select_title.text = "选择盘点范围"
                inv_select_key.text=""
                adapter!!.pageType = 34
            }
            else -> {
                // With an inventory, the screen uses the goods page type 35 and locks the key
                // button on "货号".
                inv_select_key.text="货号"
                inv_select_key.isEnabled = false
                inv_select_title.text = "选择盘点商品"
                inv_select_sts.visibility = View.GONE
                adapter!!.pageType = 35
            }
        }

        // Restoring runs only when a scope was passed. Each list in the scope that is null becomes
        // a new empty list, so the selected lists are never null afterwards.
        scale?.let {
            scaleItem = it
            selectedGoods = it.codeList ?: arrayListOf()
            selectedYears = it.yrList ?: arrayListOf()
            selectedBrands = it.brdList ?: arrayListOf()
            selectedSeasons = it.seaList ?: arrayListOf()
            selectedTopSorts = it.topList ?: arrayListOf()
            selectedSecSorts = it.secList ?: arrayListOf()
            selectedSubSorts = it.subList ?: arrayListOf()
            // A null cscale means "all". Exactly one of the three range buttons ends up selected
            // when cscale is "all", "Online" or "Offline", and none is selected for any other
            // string.
            scaleFilter = it.cscale ?: "all"
            inv_select_all.isSelected = scaleFilter == "all"
            inv_select_OnLine.isSelected = scaleFilter == "Online"
            inv_select_offLine.isSelected = scaleFilter == "Offline"
            inv_select_keyView.visibility = View.VISIBLE
            inv_select_rv.visibility = View.VISIBLE
            // The year key stays enabled only for a narrowed range and no inventory. For example,
            // cscale "Online" with no inventory gives mode 82 and the label "年", while cscale
            // "all" or "", or any inventory, gives mode 370 and the label "货号" with the button
            // disabled.
            if (scaleFilter != "all"&& scaleFilter != ""&&inventory==null) {
                inv_select_key.text="年"
                keyTitleMode=82
                inv_select_key.isEnabled = true
            }else{
                inv_select_key.text="货号"
                keyTitleMode=370
                inv_select_key.isEnabled = false
            }

            // A restored scope loads both the full lists and the first page of goods codes.
            // Without a scope, onCreate starts neither request.
            refreshItems(true)
            loadFilterOptions("comm")

        }
        // A second ScaleSelectListener instance is registered for soft-keyboard events. It is
        // separate from the adapter's instance.
        setSoftKeyBoardListener(ScaleSelectListener(this))

        // The sure button is wired last, after the page type is known. updateSureButton decides
        // whether it is enabled.
        inv_select_sure.setOnClickListener(
            ScaleSelectClickListener(this
            ,3)
        )


    }

    /**
     * Maps a button index to the range filter: 0 gives "all", 1 gives "Online", and anything else
     * gives "Offline". An index of 5, for instance, sets "Offline" but leaves all three buttons
     * unselected.
     */
    fun setScaleScope(scaleOffset: Int) {
        scaleFilter = when (scaleOffset) {
            0 -> "all"
            1 -> "Online"
            else -> "Offline"
        }
        // The adapter keeps its own copy of the range string, so it must be updated here together
        // with scaleFilter.
        adapter!!.rangeKey = scaleFilter
        inv_select_all.isSelected = scaleOffset == 0
        inv_select_OnLine.isSelected = scaleOffset == 1
        inv_select_offLine.isSelected = scaleOffset == 2


        // "all" gives mode 81, so refreshKeyLabel shows "货号" and the button is disabled. A
        // narrowed range gives mode 82 and the enabled "年" label.
        if (scaleFilter == "all") {
            keyTitleMode=81
            inv_select_key.isEnabled=false
        }else{
            keyTitleMode=82
            inv_select_key.isEnabled=true
        }
        refreshKeyLabel()
        //清空数据
         commPage = 0
         yearPage = 0
         brandPage = 0
         seasonPage = 0
         topPage = 0
         secPage = 0
         subPage = 0
        // These lists are cleared in place, not replaced, so any other holder of the same list
        // objects sees them emptied too.
        selectedGoods.clear()
        selectedYears.clear()
        selectedBrands.clear()
        selectedSeasons.clear()
        selectedTopSorts.clear()
        selectedSecSorts.clear()
        selectedSubSorts.clear()
        // The reload order matches onCreate: the full refresh runs first, then page 0 of goods
        // codes. With commPage back at 0, that load clears the goods list before appending.
        refreshItems(true)
        loadFilterOptions("comm")
    }

    /**
     * Only the listed mode codes have their own labels. Any other value falls to "货号", and code 36
     * gives "三级种类".
     */
    fun refreshKeyLabel() {
        inv_select_key.text = when (keyTitleMode) {
            82 -> "年"
            84 -> "季节"
            83 -> "品牌"
            85 -> "一级种类"
            86 -> "二级种类"
            36 -> "三级种类"
            else -> "货号"
        }


    }

    /*******************************************************************
     * 生命周期
     */
    override fun onBackPressed() {
        // overridePendingTransition is called after finish() so that the given exit animation
        // replaces the default one.
        finish()
        overridePendingTransition(R.anim.zoomin, R.anim.push_bottom_out)
    }

    /**
     * Posts every current selection to scheckScaleUrl and rebuilds the adapter lists that match
     * its page type. The show flag only controls the loading dialog, which is opened here and
     * closed in onFinished.
     */
    fun refreshItems(show: Boolean) {
        itemNetWrong_view.visibility = View.GONE
        // The network-error view is hidden before each attempt, so a retry starts from the normal
        // layout.
        if (show) showLoadingDialog()
        var comm = ""
        var yr = ""
        var ss = ""
        var brd = ""
        var top = ""
        var sec = ""
        var sub = ""
        // The filter strings are filled only when an inventory is present. Without one, year, ss,
        // brd, top, sec and sub are all sent as empty strings, and comm is always empty here.
        inventory?.also {
            // Each non-empty selection is joined with commas and the trailing comma is cut off.
            // For example, years 2019 and 2020 give "2019,2020", and an empty list gives "".
            yr =if(selectedYears.size==0){""}else{
            val sb = StringBuilder()
            selectedYears.forEach {
                sb.append(it.stringName + ",")
            }
            sb.toString().substring(0, sb.toString().length - 1) }
           // Seasons are joined by their seasonval field, while sorts and brands below are joined
           // by their numeric id, so brand ids 3 and 7 give "3,7".
           ss =if(selectedSeasons.size==0){""}else{
            val sb = StringBuilder()
            selectedSeasons.forEach {
                sb.append(it.seasonval + ",")
            }
            sb.toString().substring(0, sb.toString().length - 1) }
            top =if(selectedTopSorts.size==0){""}else{
            val sb = StringBuilder()
            selectedTopSorts.forEach {
                sb.append(it.id.toString() + ",")
            }
            sb.toString().substring(0, sb.toString().length - 1) }
            sec =if(selectedSecSorts.size==0){""}else{
            val sb = StringBuilder()
            selectedSecSorts.forEach {
                sb.append(it.id.toString() + ",")
            }
            sb.toString().substring(0, sb.toString().length - 1) }
            sub =if(selectedSubSorts.size==0){""}else{
            val sb = StringBuilder()
            selectedSubSorts.forEach {
                sb.append(it.id.toString() + ",")
            }
            sb.toString().substring(0, sb.toString().length - 1) }
            brd =if(selectedBrands.size==0){""}else{
            val sb = StringBuilder()
            selectedBrands.forEach {
                sb.append(it.id.toString() + ",")
            }
            sb.toString().substring(0, sb.toString().length - 1)
        }
        }
        // Both ids are formatted with "%d". The store and the current user must be set, because
        // the !! would throw if either were null.
        val params = RequestParams(AppConfig.scheckScaleUrl)
        params.addBodyParameter("com", String.format("%d", *arrayOf<Any?>(AppConfig.currentUser!!.company)))
        params.addBodyParameter("comm", comm)
        params.addBodyParameter("year",yr)
        params.addBodyParameter("ss", ss)
        params.addBodyParameter("brd",brd)
        params.addBodyParameter("top",top)
        params.addBodyParameter("sec",sec)
        // "all" is sent as an empty scale, and "Online" or "Offline" are sent as they are.
        params.addBodyParameter("scale",if(scaleFilter=="all"){""}else{scaleFilter})
        params.addBodyParameter("sub",sub)
        params.addBodyParameter("st", String.format("%d", *arrayOf<Any?>(store!!.id)))
        // The callbacks are invoked by xUtils. They change views directly and call runOnUiThread
        // for the list-mode update.
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                // While flagL is set, a failure replaces the main content with the error view.
                // After a successful load has cleared flagL, later failures only show a toast.
                if (flagL) {
                    mains.visibility = View.GONE
                    itemNetWrong_view.visibility = View.VISIBLE
                } else {
                    ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
                }
            }

            // A reply whose success is false goes to handleLoginError with the server message.
            // Otherwise the data object is read according to the adapter page type.
            override fun onSuccess(result: JSONObject) {
                val success = result.getBoolean("success")
                if (success) {
                    // Clearing flagL here means any later network error is shown as a toast
                    // instead of hiding the loaded page.
                    flagL = false
                    val obj = result.getJSONObject("data")

                    // Page type 34 rebuilds the year, season, brand and three sort lists from one
                    // reply. Page type 35 rebuilds only the goods list, and any other type leaves
                    // the lists untouched before the notify call.
                    when(adapter!!.pageType){
                        34 -> {
                            val yearArray = obj.getJSONArray("year")
                            adapter!!.yearList.clear()
                            if (yearArray.length() > 0) {
                                for (i in 0 until yearArray.length()) {
                                    val jo = yearArray.getJSONObject(i)
                                    val item = StringItem()
                                    val yearStr = String.format("%d", jo.getInt("cyear"))
                                    item.stringName = yearStr
                                    // Each row is rebuilt and its selected state is taken from
                                    // selectedYears. A year is marked when a selected item has the
                                    // same formatted string, for example "2020".
                                    item.isSelect = selectedYears.any { it.stringName == yearStr }
                                    adapter!!.yearList.add(item)
                                }
                            }
                            adapter!!.seasonList.clear()
                            val seasonArray = obj.getJSONArray("season")
                            if (seasonArray.length() > 0) {
                                for (i in 0 until seasonArray.length()) {
                                    val jo = seasonArray.getJSONObject(i)
                                    val item = StringItem()
                                    val season = jo.getString("season")
                                    item.stringName = jo.getString("seasonval")
                                    // The row displays the reply's "seasonval" text, but it is
                                    // matched against, and stores, the reply's "season" field as
                                    // its seasonval.
                                    item.isSelect = selectedSeasons.any { it.seasonval == season }
                                    item.seasonval = season
                                    adapter!!.seasonList.add(item)
                                }
                            }
                            adapter!!.brandList.clear()
                            val brandArray = obj.getJSONArray("brand")
                            if (brandArray.length() > 0) {
                                for (i in 0 until brandArray.length()) {
                                    val jo = brandArray.getJSONObject(i)
                                    // A brand entry that lacks brandid or brandname, or has the
                                    // wrong type, is skipped silently. The rest of the list still
                                    // loads.
                                    try {
                                        val id = jo.getInt("brandid")
                                        val b = Brand()
                                        b.id = id
                                        b.isSelect = selectedBrands.any { it.id == id }
                                        b.brandname = jo.getString("brandname")
                                        adapter!!.brandList.add(b)
                                    } catch (ignored: Exception) {
                                    }
                                }
                            }
                            adapter!!.level1List.clear()
                            val topArray = obj.getJSONArray("topsort")
                            if (topArray.length() > 0) {
                                for (i in 0 until topArray.length()) {
                                    val jo = topArray.getJSONObject(i)
                                    try {
                                        val id = jo.getInt("topsortid")
                                        // Sort rows with id 0 are left out of all three sort lists
                                        // in this method. loadFilterOptions does not apply the
                                        // same check.
                                        if (id != 0) {
                                            val b = SortEntity()
                                            b.id = id
                                            b.isSelect = selectedTopSorts.any { it.id == id }
                                            b.sortname = jo.getString("topsort")
                                            adapter!!.level1List.add(b)
                                        }
                                    } catch (ignored: Exception) {
                                    }
                                }
                            }
                            adapter!!.level2List.clear()
                            val secArray = obj.getJSONArray("secsort")
                            if (secArray.length() > 0) {
                                for (i in 0 until secArray.length()) {
                                    val jo = secArray.getJSONObject(i)
                                    try {
                                        val id = jo.getInt("secsortid")
                                        if (id != 0) {
                                            val b = SortEntity()
                                            b.id = id
                                            b.isSelect = selectedSecSorts.any { it.id == id }
                                            b.sortname = jo.getString("secsort")
                                            adapter!!.level2List.add(b)
                                        }
                                    } catch (ignored: Exception) {
                                    }
                                }
                            }
                            adapter!!.level3List.clear()
                            val subArray = obj.getJSONArray("subsort")
                            if (subArray.length() > 0) {
                                for (i in 0 until subArray.length()) {
                                    try {
                                        val jo = subArray.getJSONObject(i)
                                        val id = jo.getInt("subsortid")
                                        if (id != 0) {
                                            val b = SortEntity()
                                            b.id = id
                                            b.isSelect = selectedSubSorts.any { it.id == id }
                                            b.sortname = jo.getString("subsort")
                                            adapter!!.level3List.add(b)
                                        }
                                    } catch (ignored: Exception) {
                                    }
                                }
                            }
                        }
                        // In goods mode, each row needs a commcode and a non-zero id. Rows that
                        // fail to parse, or that have id 0, are skipped.
                        35 -> {
                            adapter!!.goodsList.clear()
                            val commArray = obj.getJSONArray("commodity")
                            if (commArray.length() > 0) {
                                for (i in 0 until commArray.length()) {
                                    val jo = commArray.getJSONObject(i)
                                    try {
                                        val goods = GoodsEntity()
                                        goods.commcode = jo.getString("commcode")
                                        val id = jo.getInt("id")
                                        if (id == 0) continue
                                        goods.id = id
                                        // An id set is not built up front, so the selected ids are
                                        // mapped again for every row. For n rows and m selections
                                        // this costs n times m.
                                        goods.isSelect=
                                            id in selectedGoods.map { it.id }
                                        adapter!!.goodsList.add(goods)
                                    } catch (ignored: Exception) {
                                        continue
                                    }
                                }
                            }
                            //刷新
                            runOnUiThread(ModeSaveCallback(this@AtyInventoryScaleSelectScale, 1))
                            // After the goods list is rebuilt, the sure button is enabled only if
                            // at least one goods item is selected.
                            updateSureButton(this@AtyInventoryScaleSelectScale)
                        }
                    }
                    // One notify covers either page type, because each branch replaced its lists
                    // in full.
                    adapter!!.notifyDataSetChanged()
                } else {
                    // The server's message is passed to the base class handler, and the adapter is
                    // not refreshed.
                    handleLoginError(result.getString("msg"))
                }
            }

            override fun onCancelled(cex: Callback.CancelledException) {}
            // The loading dialog is dismissed only when this call opened it, and this runs whether
            // the request succeeded or failed.
            override fun onFinished() {
                if (show) dismissLoadingDialog()
            }
        })
    }

    /**按类型分页加载筛选项**/
    fun loadFilterOptions(type:String) {
        var comm = ""
        // The filters are always joined here, whether or not an inventory is present, in the same
        // comma form as in refreshItems. For example, selected top-sort ids 1 and 4 give
        // top="1,4".
        var yr = if(selectedYears.size==0){""}else{
            val sb = StringBuilder()
            selectedYears.forEach {
                sb.append(it.stringName + ",")
            }
            sb.toString().substring(0, sb.toString().length - 1) }
        var ss =if(selectedSeasons.size==0){""}else{
            val sb = StringBuilder()
            selectedSeasons.forEach {
                sb.append(it.seasonval + ",")
            }
            sb.toString().substring(0, sb.toString().length - 1) }
        var top =if(selectedTopSorts.size==0){""}else{
            val sb = StringBuilder()
            selectedTopSorts.forEach {
                sb.append(it.id.toString() + ",")
            }
            sb.toString().substring(0, sb.toString().length - 1) }
        var sec =if(selectedSecSorts.size==0){""}else{
            val sb = StringBuilder()
            selectedSecSorts.forEach {
                sb.append(it.id.toString() + ",")
            }
            sb.toString().substring(0, sb.toString().length - 1) }
        var sub =if(selectedSubSorts.size==0){""}else{
            val sb = StringBuilder()
            selectedSubSorts.forEach {
                sb.append(it.id.toString() + ",")
            }
            sb.toString().substring(0, sb.toString().length - 1) }
        var brd =if(selectedBrands.size==0){""}else{
            val sb = StringBuilder()
            selectedBrands.forEach {
                sb.append(it.id.toString() + ",")
            }
            sb.toString().substring(0, sb.toString().length - 1) }
        // Posts to a different endpoint from refreshItems. It adds the search text as key and a
        // page window given by off, lmt and t.
        val params = RequestParams(AppConfig.scschekc_ascale)
        params.addBodyParameter("com", String.format("%d", *arrayOf<Any?>(AppConfig.currentUser!!.company)))
        params.addBodyParameter("st", String.format("%d", *arrayOf<Any?>(store!!.id)))
        // The current text of the search box is sent on every call, so an empty box sends an empty
        // key.
        params.addBodyParameter("key",item_search_et.text.toString())
        params.addBodyParameter("comm", comm)
        params.addBodyParameter("year",yr)
        params.addBodyParameter("ss", ss)
        params.addBodyParameter("scale", if(scaleFilter=="all"){""}else{scaleFilter})
        params.addBodyParameter("brd",brd)
        params.addBodyParameter("top",top)
        params.addBodyParameter("sec",sec)
        params.addBodyParameter("sub",sub)
        // Only the counter of the requested type decides the offset. With tail 20, brandPage 2
        // gives off 40, and an unknown type gives off 0.
        val offset=when(type){
            "comm"->commPage* tail
            "ss"->seasonPage* tail
            "brd"->brandPage* tail
            "year"->yearPage* tail
            "top"->topPage* tail
            "sec"->secPage* tail
            "sub"->subPage* tail
            else->0
        }
        params.addBodyParameter("off",offset.toString() )
        params.addBodyParameter("lmt", tail.toString())
        // t echoes the list type. The reply handler uses the same type string to choose which
        // adapter list to fill.
        params.addBodyParameter("t",type)
        x.http().post(params,object : Callback.CommonCallback<JSONObject>{
            override fun onSuccess(result: JSONObject) {
                val success=result.getBoolean("success")
                if(success){
                    // All seven counters are copied to the adapter on every success, including
                    // those of types that were not requested.
                    adapter!!.goodsPage = commPage
                    adapter!!.brandPage = brandPage
                    adapter!!.seasonPage = seasonPage
                    adapter!!.yearPage = yearPage
                    adapter!!.level1Page = topPage
                    adapter!!.level2Page = secPage
                    adapter!!.level3Page = subPage
                    // The list of the requested type is cleared only when its page is 0. Page 0
                    // therefore replaces the list and later pages append to it, and an unknown
                    // type neither clears nor fills anything.
                    when(type){
                        "comm"->{if(commPage==0){adapter!!.goodsList.clear()}}
                        "ss"->{if(seasonPage==0){adapter!!.seasonList.clear()}}
                        "brd"->{if(brandPage==0){adapter!!.brandList.clear()}}
                        "year"->{if(yearPage==0){adapter!!.yearList.clear()}}
                        "top"->{if(topPage==0){adapter!!.level1List.clear()}}
                        "sec"->{if(secPage==0){adapter!!.level2List.clear()}}
                        "sub"->{if(subPage==0){adapter!!.level3List.clear()}}
                    }
                    // An empty data array leaves the list as cleared or as it was, and the UI task
                    // below is still posted.
                    val array = result.getJSONArray("data")
                    if(array.length()>0){
                        when(type){
                            "comm"->{
                                // Rows are parsed into a temporary list first and only then marked
                                // selected and appended. A row missing a field is dropped without
                                // affecting the others.
                                val list=ArrayList<GoodsEntity>()
                                for (i in 0 until array.length()){
                                    val jo = array.getJSONObject(i)
                                    try{
                                        val g=GoodsEntity()
                                        g.commcode=jo.getString("commcode")
                                        g.id=jo.getInt("id")
                                        list.add(g)
                                    }catch (e:Exception){}
                                }
                                // A code is marked selected when any selected goods item has the
                                // same id.
                                for (e in list){
                                    e.isSelect = selectedGoods.any { it.id == e.id }
                                }
                                adapter!!.goodsList.addAll(list)
                            }
                            "year"->{
                                val list=ArrayList<StringItem>()
                                for (i in 0 until array.length()){
                                    val jo = array.getJSONObject(i)
                                    try{
                                        val s=StringItem()
                                        val yearStr = String.format(
                                            "%d",
                                            jo.getInt("cyear")
                                        )
                                        s.stringName=yearStr
                                        // Years and seasons loaded by page keep their selected
                                        // state by matching against selectedYears or
                                        // selectedSeasons.
                                        s.isSelect = selectedYears.any { it.stringName == yearStr }
                                        list.add(s)
                                    }catch (e:Exception){
                                    }
                                }
                                adapter!!.yearList.addAll(list)
                            }
                            "ss"->{
                                val list=ArrayList<StringItem>()
                                for (i in 0 until array.length()){
                                    val jo = array.getJSONObject(i)
                                    try{
                                        val s=StringItem()
                                        s.stringName=jo.getString("seasonval")
                                        s.seasonval=jo.getString("season")
                                        s.isSelect = selectedSeasons.any { it.seasonval == s.seasonval }
                                        list.add(s)
                                    }catch (e:Exception){}
                                }
                                adapter!!.seasonList.addAll(list)
                            }
                            "brd"->{
                                val list=ArrayList<Brand>()
                                for (i in 0 until array.length()){
                                    val jo = array.getJSONObject(i)
                                    try{
                                        val b=Brand()
                                        // Unlike refreshItems, this parser keeps rows whose id is
                                        // 0 for brands, goods and the three sort levels.
                                        b.id=jo.getInt("brandid")
                                        b.brandname=jo.getString("brandname")
                                        list.add(b)
                                    }catch (e:Exception){}
                                }
                                for (e in list){
                                    e.isSelect = selectedBrands.any { it.id == e.id }
                                }
                                adapter!!.brandList.addAll(list)
                            }
                            "top"->{
                                val list=ArrayList<SortEntity>()
                                for (i in 0 until array.length()){
                                    val jo = array.getJSONObject(i)
                                    try{
                                        val b=SortEntity()
                                        // The sort level is chosen by its key prefix: topsort,
                                        // secsort and subsort fill level1List, level2List and
                                        // level3List.
                                        b.id=jo.getInt("topsortid")
                                        b.sortname=jo.getString("topsort")
                                        list.add(b)
                                    }catch (e:Exception){}
                                }
                                for (e in list){
                                    e.isSelect = selectedTopSorts.any { it.id == e.id }
                                }
                                adapter!!.level1List.addAll(list)
                            }
                            "sec"->{
                                val list=ArrayList<SortEntity>()
                                for (i in 0 until array.length()){
                                    val jo = array.getJSONObject(i)
                                    try{
                                        val b=SortEntity()
                                        b.id=jo.getInt("secsortid")
                                        b.sortname=jo.getString("secsort")
                                        list.add(b)
                                    }catch (e:Exception){}
                                }
                                for (e in list){
                                    e.isSelect = selectedSecSorts.any { it.id == e.id }
                                }
                                adapter!!.level2List.addAll(list)
                            }
                            "sub"->{
                                val list=ArrayList<SortEntity>()
                                for (i in 0 until array.length()){
                                    val jo = array.getJSONObject(i)
                                    try{
                                        val b=SortEntity()
                                        b.id=jo.getInt("subsortid")
                                        b.sortname=jo.getString("subsort")
                                        list.add(b)
                                    }catch (e:Exception){}
                                }
                                for (e in list){
                                    e.isSelect = selectedSubSorts.any { it.id == e.id }
                                }
                                adapter!!.level3List.addAll(list)
                            }
                        }
                    }
                    // UiTask with code 8 runs on the UI thread after every successful load,
                    // whatever the type.
                    runOnUiThread(UiTask(8, this@AtyInventoryScaleSelectScale))
                }else{
                    handleLoginError(result.getString("msg"))
                }
            }

            // Failures only show a toast here. This method neither opens a loading dialog nor
            // shows the error view.
            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
            }

            override fun onCancelled(cex: Callback.CancelledException) {}

            override fun onFinished() {
            }
        })

    }
    /**
     * A Handler made from a callback at field initialisation is bound to the looper of the thread
     * that creates the activity. Messages sent to it go to SearchActionListener, built with the
     * same code 8.
     */
    val scaleHandler = Handler(SearchActionListener(this, 8))
   companion object{
       /** First page index of every list (ScaleSelectClickListener / ScaleSelectSearchClickListener read it). */
       const val initialPage = 0
       // The goods page (type 35) needs at least one selected goods item before the sure button is
       // enabled. On every other page type the button is always enabled.
       fun updateSureButton(scale: AtyInventoryScaleSelectScale) {
           if(scale.adapter!!.pageType==35){
               scale.inv_select_sure.isEnabled = scale.selectedGoods.size != 0
           }else{
               scale.inv_select_sure.isEnabled = true
           }
       }
   }
}
