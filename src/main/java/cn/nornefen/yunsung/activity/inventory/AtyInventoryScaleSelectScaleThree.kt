/*
 * Lets the user pick inventory-scale filters (years, seasons, brands and three sort levels) or,
 * when an inventory is passed in, pick goods by code, and it keeps the chosen items in the
 * activity's own lists. onCreate reads the store, the ScaleItem and the optional inventory from
 * the intent and takes the ScaleItem's saved selections. It then either calls refreshScaleMode,
 * which reloads the whole filter panel through loadData, or pages the goods list through
 * requestList("comm"). Each network response is parsed into the adapter's display lists. Every
 * display row's isSelect is set by checking whether its id or value is already in the matching
 * selection list, so the selection lists are the shared source of truth. The per-list offsets must
 * be set before requestList is called, because offset 0 makes the matching adapter list clear
 * before new rows are added.
 */
package cn.nornefen.yunsung.activity.inventory

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.entity.Brand
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.InventoryEntity
import cn.nornefen.yunsung.entity.ScaleItem
import cn.nornefen.yunsung.entity.SortEntity
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.entity.StringItem

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

import app.inventory.listeners.SeasonPopupClickHandler
import app.inventory.listeners.ScaleSelectClickListener2
import app.inventory.listeners.ScaleThreeVisibilityTask
import app.inventory.listeners.ScaleThreeSelectionListener
import app.inventory.listeners.SearchTextWatcher2

import adapterlist.InventorySelectAdapter

import app.util.ToastUtils
import app.util.AppState

import app.widget.CustomPopupWindow

import app.runners.UiTask

import app.callback.MessageHandler

/**
 * All state is held in public mutable fields, and the listener, task and watcher objects are built
 * with this activity as their argument.
 */
class AtyInventoryScaleSelectScaleThree : ActivityBase3() {

    /**
     * Both loadData and requestList read st!!.id, so st must be set (onCreate does this from the
     * "st" extra) before either one runs.
     */
    var st: StoreEntity ?= null
    /**
     * Holds the selections passed in. onCreate takes the seven selection lists and the scale mode
     * from it.
     */
    var scaleItem: ScaleItem ?= null
    /**
     * Nullable. A null inventory means filter-selection mode, and loadData then sends every filter
     * empty.
     */
    var inventory: InventoryEntity ?= null

    /**
     * Each offset is a page index, not a row count. requestList multiplies it by limit, and after
     * each successful response it copies all seven into the adapter's page fields.
     */
    var commOffset = 0
    var yearOffset = 0
    var brandOffset = 0
    var seasonOffset = 0
    var topSortOffset = 0
    var secSortOffset = 0
    var subSortOffset = 0

    var adapter: InventorySelectAdapter ?= null
    /**
     * 0x52 is 82, which showKeyText maps to "年". refreshScaleMode switches between 0x52 and 0x21
     * (33), and 33 falls into showKeyText's else branch.
     */
    var keyType = 0x52

    var pickerDialog: CustomPopupWindow ?= null

    /**
     * These lists hold what the user has chosen. The adapter's lists hold what is displayed, and a
     * displayed row is marked selected only when it matches an entry here.
     */
    var goodsList = arrayListOf<GoodsEntity>() // 盘点商品
    var yearList = arrayListOf<StringItem>() // 年份
    var seasonList = arrayListOf<StringItem>() // 季节
    var brandList = arrayListOf<Brand>() // 品牌
    var topSortList = arrayListOf<SortEntity>() // 一级种类
    var secSortList = arrayListOf<SortEntity>() // 二级种类
    var subSortList = arrayListOf<SortEntity>() // 三级种类

    /**
     * Takes the ScaleItem's cscale, or "all" when that is null. "all" and "Single" are handled
     * specially, and any other value is sent to the server as the scale.
     */
    var scaleFilter = "all"

    /**
     * Fetches one page of the list named by type ("comm", "year", "ss", "brd", "top", "sec" or
     * "sub") from scheckAscaleUrl, filtered by every current selection. It then appends the parsed
     * rows to the matching adapter list.
     */
    fun requestList(type: String) {
        // Each selection list becomes a comma-joined string, and an empty list becomes "". For
        // example, years "2019" and "2020" give "2019,2020".
        val year = if(yearList.size == 0) "" else {
            val sb = StringBuilder()
            yearList.forEach {
                sb.append(it.stringName + ",")
            }
            val sbs = sb.toString()
            // Drops the single trailing comma. This is always safe here because this branch only
            // runs when the list has at least one item, so at least one comma was appended.
            sbs.substring(0, sbs.length - ",".length)
        }

        val seas = if(seasonList.size == 0) "" else {
            val sb = StringBuilder()
            seasonList.forEach {
                // Seasons are sent by their seasonval field. The parsers below fill seasonval from
                // the JSON "season" value and put the JSON "seasonval" text into stringName.
                sb.append(it.seasonval + ",")
            }
            val sbs = sb.toString()
            sbs.substring(0, sbs.length - ",".length)
        }

        val tops = if(topSortList.size == 0) "" else {
            val sb = StringBuilder()
            topSortList.forEach {
                // Sort levels and brands are sent by numeric id, not by name.
                sb.append("${it.id},")
            }
            val sbs = sb.toString()
            sbs.substring(0, sbs.length - ",".length)
        }

        val secs = if(secSortList.size == 0) "" else {
            val sb = StringBuilder()
            secSortList.forEach {
                sb.append("${it.id},")
            }
            val sbs = sb.toString()
            sbs.substring(0, sbs.length - ",".length)
        }

        val subs = if(subSortList.size == 0) "" else {
            val sb = StringBuilder()
            subSortList.forEach {
                sb.append("${it.id},")
            }
            val sbs = sb.toString()
            sbs.substring(0, sbs.length - ",".length)
        }

        val brands = if(brandList.size == 0) "" else {
            val sb = StringBuilder()
            brandList.forEach {
                sb.append(it.id.toString() + ",")
            }
            val sbs = sb.toString()
            sbs.substring(0, sbs.length - ",".length)
        }

        val params = RequestParams(AppState.scheckAscaleUrl)
        // currentUser and st are dereferenced with !!, so a null for either throws before any
        // request is sent.
        params.addBodyParameter("com", String.format("%d", AppState.currentUser!!.company))
        params.addBodyParameter("st", String.format("%d", st!!.id))
        // The search key is whatever the search box holds at the moment of the call.
        params.addBodyParameter("key", (findCachedView(R.id.item_search_et) as EditText).text.toString())
        // The goods filter is always sent empty from here, even when goodsList has entries.
        params.addBodyParameter("comm", "")
        params.addBodyParameter("year", year)
        params.addBodyParameter("ss", seas)
        // "all" and "Single" both mean no scale filter, so the server receives an empty value. Any
        // other scaleFilter is passed through unchanged.
        params.addBodyParameter("scale", if(scaleFilter == "all" || scaleFilter == "Single") "" else scaleFilter)
        params.addBodyParameter("brd", brands)
        params.addBodyParameter("top", tops)
        params.addBodyParameter("sec", secs)
        params.addBodyParameter("sub", subs)
        // The offset is the list's page index times the page size, so with brandOffset = 2 and limit = 20
        // a "brd" request asks for rows starting at 40. An unknown type always starts at 0.
        val off = when(type) {
            "ss"   -> seasonOffset * limit
            "top"  -> topSortOffset * limit
            "sec"  -> secSortOffset * limit
            "sub"  -> subSortOffset * limit
            "brd"  -> brandOffset * limit
            "year" -> yearOffset * limit
            "comm" -> commOffset * limit
            else   -> 0
        }.toString()
        // The offset computed above, the page size, and the list type in "t" together tell the
        // server which page of which list to return.
        params.addBodyParameter("off", off)
        params.addBodyParameter("lmt", "$limit")
        params.addBodyParameter("t", type)
        // The request is asynchronous, and every change to the adapter happens in onSuccess.
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {

            override fun onFinished() {}

            override fun onCancelled(cex: Callback.CancelledException?) {}

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                // On a network error only a toast is shown. Offsets and adapter lists are left as
                // they were.
                ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
            }

            override fun onSuccess(r: JSONObject?) {
                // The body must be non-null and carry a boolean "success". A false value sends the
                // server's "msg" to handleLoginError instead of touching the lists.
                if (r!!.getBoolean("success")) {
                    // data清除数据
                    adapter!!.goodsPage = commOffset
                    adapter!!.brandPage = brandOffset
                    adapter!!.seasonPage = seasonOffset
                    adapter!!.yearPage = yearOffset
                    adapter!!.level1Page = topSortOffset
                    adapter!!.level2Page = secSortOffset
                    adapter!!.level3Page = subSortOffset
                    // A first page (offset 0) replaces the list, and later pages append to it.
                    // With brandOffset = 0 the brand rows are cleared; with brandOffset = 1 the
                    // earlier rows stay and the new page is added after them.
                    when(type) {
                        "comm"  -> if(commOffset == 0) adapter!!.goodsList.clear()
                        "year"  -> if(yearOffset == 0) adapter!!.yearList.clear()
                        "brd"   -> if(brandOffset == 0) adapter!!.brandList.clear()
                        "ss"    -> if(seasonOffset == 0) adapter!!.seasonList.clear()
                        "top"   -> if(topSortOffset == 0) adapter!!.level1List.clear()
                        "sec"   -> if(secSortOffset == 0) adapter!!.level2List.clear()
                        "sub"   -> if(subSortOffset == 0) adapter!!.level3List.clear()
                        else    -> {}
                    }
                    val array = r.getJSONArray("data")
                    // An empty page adds nothing and leaves the totals unchanged. A first page
                    // that comes back empty still leaves its list cleared.
                    if (array.length() > 0) {
                        when(type) {
                            "comm"  -> {
                                val list1 = arrayListOf<GoodsEntity>()
                                // Each row is parsed inside its own try, so a row with a missing
                                // or mistyped field is skipped silently and list1 can be shorter
                                // than the array.
                                repeat(array.length()) {
                                    val obj = array.getJSONObject(it)
                                    try {
                                        val data = GoodsEntity()
                                        data.commcode = obj.getString("commcode")
                                        data.id = obj.getInt("id")
                                        list1.add(data)
                                    } catch (e: Exception) {}
                                }
                                // A row is marked selected when its id already appears in
                                // goodsList. The selection survives paging because each new page is
                                // checked against the same list.
                                for (i in list1) {
                                    // 判断对ID是否相同
                                    var isSelect = false
                                    for(o in goodsList) {
                                        if(o.id == i.id) {
                                            isSelect = true
                                            break
                                        }
                                    }
                                    i.isSelect = isSelect
                                }
                                adapter!!.goodsList.addAll(list1)
                            }
                            "year"  -> {
                                val list1 = arrayListOf<StringItem>()
                                repeat(array.length()) {
                                    val obj = array.getJSONObject(it)
                                    try {
                                        val data = StringItem()
                                        // The year is formatted as a plain integer string so that
                                        // it compares equal with the stringName values kept in
                                        // yearList.
                                        val year = String.format("%d", obj.getInt("cyear"))
                                        data.stringName = year
                                        // Uses the same membership rule as the goods loop above: a
                                        // row is selected if any chosen year has the same text.
                                        data.isSelect = yearList.any { o -> o.stringName == year }
                                        list1.add(data)
                                    } catch (e: Exception) {}
                                }
                                adapter!!.yearList.addAll(list1)
                            }
                            "brd"   -> {
                                val list1 = arrayListOf<Brand>()
                                repeat(array.length()) {
                                    val obj = array.getJSONObject(it)
                                    try {
                                        val data = Brand()
                                        val brandId = obj.getInt("brandid")
                                        data.id = brandId
                                        data.brandname = obj.getString("brandname")
                                        list1.add(data)
                                    } catch (e: Exception) {}
                                }
                                for (i in list1) {
                                    // 判断对ID是否相同
                                    var isSelect = false
                                    for(o in brandList) {
                                        if(o.id == i.id) {
                                            isSelect = true
                                            break
                                        }
                                    }
                                    i.isSelect = isSelect
                                }
                                // The total restarts on the first page and then grows by the raw
                                // array length, counting rows even if they failed to parse. For
                                // example, pages of 20 and then 5 rows give 20 and then 25.
                                if(brandOffset == 0) adapter!!.brandTotal = 0
                                adapter!!.brandTotal = adapter!!.brandTotal + array.length()
                                adapter!!.brandList.addAll(list1)
                            }
                            "ss"    -> {
                                val list1 = arrayListOf<StringItem>()
                                repeat(array.length()) {
                                    val obj = array.getJSONObject(it)
                                    try {
                                        val data = StringItem()
                                        val scId = obj.getString("season")
                                        data.stringName = obj.getString("seasonval")
                                        // Seasons are matched on the "season" code, not on the
                                        // display text.
                                        data.isSelect = seasonList.any { o -> o.seasonval == scId }
                                        data.seasonval = scId
                                        list1.add(data)
                                    } catch (e: Exception) {}
                                }
                                // Uses the same first-page reset and running total as brandTotal.
                                if(seasonOffset == 0) adapter!!.seasonTotal = 0
                                adapter!!.seasonTotal = adapter!!.seasonTotal + array.length()
                                adapter!!.seasonList.addAll(list1)
                            }
                            "top"   -> {
                                val list1 = arrayListOf<SortEntity>()
                                repeat(array.length()) {
                                    val obj = array.getJSONObject(it)
                                    try {
                                        val data = SortEntity()
                                        val topId = obj.getInt("topsortid")
                                        data.id = topId
                                        data.sortname = obj.getString("topsort")
                                        list1.add(data)
                                    } catch (e: Exception) {}
                                }
                                for (i in list1) {
                                    // 判断对ID是否相同
                                    var isSelect = false
                                    for(o in topSortList) {
                                        if(o.id == i.id) {
                                            isSelect = true
                                            break
                                        }
                                    }
                                    i.isSelect = isSelect
                                }
                                // The sort-level totals follow the same rule: reset at offset 0,
                                // then add each page's row count.
                                if(topSortOffset == 0) adapter!!.level1Total = 0
                                adapter!!.level1Total = adapter!!.level1Total + array.length()
                                adapter!!.level1List.addAll(list1)
                            }
                            "sec"   -> {
                                val list1 = arrayListOf<SortEntity>()
                                repeat(array.length()) {
                                    val obj = array.getJSONObject(it)
                                    try {
                                        val data = SortEntity()
                                        val secId = obj.getInt("secsortid")
                                        data.id = secId
                                        data.sortname = obj.getString("secsort")
                                        list1.add(data)
                                    } catch (e: Exception) {}
                                }
                                for (i in list1) {
                                    // 判断对ID是否相同
                                    var isSelect = false
                                    for(o in secSortList) {
                                        if(o.id == i.id) {
                                            isSelect = true
                                            break
                                        }
                                    }
                                    i.isSelect = isSelect
                                }
                                // level2Total uses the same reset-then-add rule, based on
                                // secSortOffset.
                                if(secSortOffset == 0) adapter!!.level2Total = 0
                                adapter!!.level2Total = adapter!!.level2Total + array.length()
                                adapter!!.level2List.addAll(list1)
                            }
                            "sub"   -> {
                                val list1 = arrayListOf<SortEntity>()
                                repeat(array.length()) {
                                    val obj = array.getJSONObject(it)
                                    try {
                                        val data = SortEntity()
                                        val subId = obj.getInt("subsortid")
                                        data.id = subId
                                        data.sortname = obj.getString("subsort")
                                        list1.add(data)
                                    } catch (e: Exception) {}
                                }
                                for (i in list1) {
                                    // 判断对ID是否相同
                                    var isSelect = false
                                    for(o in subSortList) {
                                        if(o.id == i.id) {
                                            isSelect = true
                                            break
                                        }
                                    }
                                    i.isSelect = isSelect
                                }
                                // level3Total uses the same reset-then-add rule, based on
                                // subSortOffset.
                                if(subSortOffset == 0) adapter!!.level3Total = 0
                                adapter!!.level3Total = adapter!!.level3Total + array.length()
                                adapter!!.level3List.addAll(list1)
                            }
                            else    -> {}
                        }
                    }
                    // Posted after every successful response, including an empty page, so a list
                    // cleared at offset 0 is also redrawn.
                    runOnUiThread(UiTask(9, this@AtyInventoryScaleSelectScaleThree))
                } else {
                    handleLoginError(r.getString("msg"))
                }
            }
        })
    }

    /**
     * Builds the full filter panel (tabType 0x22) or the goods list (tabType 0x23) in one request.
     * When inventory is null, every selection filter below is sent empty, and the current selections are
     * used only to set isSelect on the returned rows.
     */
    fun loadData(showLoading: Boolean) {
        // Hides the network-error view at the start of each attempt, so a retry that succeeds does
        // not leave it showing.
        val nw = findCachedView(R.id.itemNetWrong_view) as RelativeLayout
        nw.visibility = View.GONE

        if (showLoading) showLoadingDialog()
        // The filter strings are built the same way as in requestList, except each one is forced
        // to "" when inventory is null.
        val year = if(inventory == null) "" else {
            if(yearList.size == 0) "" else {
                val sb = StringBuilder()
                yearList.forEach {
                    sb.append(it.stringName + ",")
                }
                val sbs = sb.toString()
                sbs.substring(0, sbs.length - ",".length)
            }
        }

        val seas = if(inventory == null) "" else {
            if(seasonList.size == 0) "" else {
                val sb = StringBuilder()
                seasonList.forEach {
                    sb.append(it.seasonval + ",")
                }
                val sbs = sb.toString()
                sbs.substring(0, sbs.length - ",".length)
            }
        }

        val tops = if(inventory == null) "" else {
            if(topSortList.size == 0) "" else {
                val sb = StringBuilder()
                topSortList.forEach {
                    sb.append("${it.id},")
                }
                val sbs = sb.toString()
                sbs.substring(0, sbs.length - ",".length)
            }
        }

        val secs = if(inventory == null) "" else {
            if(secSortList.size == 0) "" else {
                val sb = StringBuilder()
                secSortList.forEach {
                    sb.append("${it.id},")
                }
                val sbs = sb.toString()
                sbs.substring(0, sbs.length - ",".length)
            }
        }

        val subs = if(inventory == null) "" else {
            if(subSortList.size == 0) "" else {
                val sb = StringBuilder()
                subSortList.forEach {
                    sb.append("${it.id},")
                }
                val sbs = sb.toString()
                sbs.substring(0, sbs.length - ",".length)
            }
        }

        val brands = if(inventory == null) "" else {
            if(brandList.size == 0) "" else {
                val sb = StringBuilder()
                brandList.forEach {
                    sb.append(it.id.toString() + ",")
                }
                val sbs = sb.toString()
                sbs.substring(0, sbs.length - ",".length)
            }
        }

        // Uses a different URL from requestList and sends no key, offset, limit or type. The
        // server's single response holds every list at once.
        val params = RequestParams(AppState.scheckScaleUrl)
        params.addBodyParameter("com", String.format("%d", AppState.currentUser!!.company))
        params.addBodyParameter("comm", "")
        params.addBodyParameter("year", year)
        params.addBodyParameter("ss", seas)
        params.addBodyParameter("brd", brands)
        params.addBodyParameter("top", tops)
        params.addBodyParameter("sec", secs)
        // Unlike requestList, only "all" (or a null inventory) blanks the scale parameter here. "Single"
        // is sent as it is.
        params.addBodyParameter("scale", if(inventory == null || scaleFilter == "all") "" else scaleFilter)
        params.addBodyParameter("sub", subs)
        // st is dereferenced with !!, just as in requestList.
        params.addBodyParameter("st", String.format("%d", st!!.id))
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {

            override fun onSuccess(r: JSONObject?) {
                if (r!!.getBoolean("success")) {
                    // After the first success, later network errors show a toast instead of
                    // replacing the screen with the error view.
                    loadingRetry = false
                    val data = r.getJSONObject("data")

                    // The adapter's current tabType decides which part of "data" is read. 0x22
                    // reads the six filter arrays and 0x23 reads "commodity". Any other value
                    // parses nothing, but notifyDataSetChanged still runs.
                    when(adapter!!.tabType) {
                        0x22    -> {
                            val year = data.getJSONArray("year")
                            // Each filter list is cleared and fully refilled, so this path
                            // replaces the panel rather than paging it.
                            adapter!!.yearList.clear()
                            if(year.length() > 0) {
                                repeat(year.length()) {
                                    val obj = year.getJSONObject(it)
                                    val data1 = StringItem()
                                    val yy = String.format("%d", obj.getInt("cyear"))
                                    data1.stringName = yy

                                    // A year row is selected when a chosen year has the same text,
                                    // which is the same rule requestList uses.
                                    var isSelect = false
                                    for(o in yearList) {
                                        if(o.stringName == yy) {
                                            isSelect = true
                                            break
                                        }
                                    }
                                    data1.isSelect = isSelect
                                    adapter!!.yearList.add(data1)
                                }
                            }

                            adapter!!.seasonList.clear()
                            val season = data.getJSONArray("season")
                            if(season.length() > 0) {
                                // The total is set to the number of returned rows, including any
                                // skipped below, and it is only set when the array is not empty.
                                adapter!!.seasonTotal = season.length()
                                repeat(season.length()) {
                                    val obj = season.getJSONObject(it)
                                    val data1 = StringItem()
                                    val ss = obj.getString("season")
                                    data1.stringName = obj.getString("seasonval")

                                    var isSelect = false
                                    for(o in seasonList) {
                                        // Seasons are matched on the "season" code, which is then
                                        // stored in seasonval so that later requests send it.
                                        if(o.seasonval == ss) {
                                            isSelect = true
                                            break
                                        }
                                    }
                                    data1.isSelect = isSelect
                                    data1.seasonval = ss
                                    adapter!!.seasonList.add(data1)
                                }
                            }

                            adapter!!.brandList.clear()
                            val brand = data.getJSONArray("brand")
                            if(brand.length() > 0) {
                                adapter!!.brandTotal = brand.length()
                                repeat(brand.length()) {
                                    val obj = brand.getJSONObject(it)
                                    try {
                                        val brandId = obj.getInt("brandid")
                                        // Brand rows with id 0 are left out of the display list. A
                                        // row that throws while being read is also skipped.
                                        if (brandId != 0) {
                                            val data1 = Brand()
                                            data1.id = brandId

                                            var isSelect = false
                                            for(o in brandList) {
                                                if(o.id == brandId) {
                                                    isSelect = true
                                                    break
                                                }
                                            }
                                            data1.isSelect = isSelect
                                            data1.brandname = obj.getString("brandname")
                                            adapter!!.brandList.add(data1)
                                        }
                                    } catch (e: Exception) {}
                                }
                            }

                            adapter!!.level1List.clear()
                            val topsort = data.getJSONArray("topsort")
                            if(topsort.length() > 0) {
                                adapter!!.level1Total = topsort.length()
                                repeat(topsort.length()) {
                                    val obj = topsort.getJSONObject(it)
                                    try {
                                        val topId = obj.getInt("topsortid")
                                        // Sort rows with id 0 are dropped in the same way for all
                                        // three levels.
                                        if (topId != 0) {
                                            val data1 = SortEntity()
                                            data1.id = topId

                                            var isSelect = false
                                            for(o in topSortList) {
                                                if(o.id == topId) {
                                                    isSelect = true
                                                    break
                                                }
                                            }
                                            data1.isSelect = isSelect
                                            data1.sortname = obj.getString("topsort")
                                            adapter!!.level1List.add(data1)
                                        }
                                    } catch (e: Exception) {}
                                }
                            }

                            adapter!!.level2List.clear()
                            val secsort = data.getJSONArray("secsort")
                            if(secsort.length() > 0) {
                                adapter!!.level2Total = secsort.length()
                                repeat(secsort.length()) {
                                    val obj = secsort.getJSONObject(it)
                                    try {
                                        val secId = obj.getInt("secsortid")
                                        if (secId != 0) {
                                            val data1 = SortEntity()
                                            data1.id = secId

                                            var isSelect = false
                                            for(o in secSortList) {
                                                if(o.id == secId) {
                                                    isSelect = true
                                                    break
                                                }
                                            }
                                            data1.isSelect = isSelect
                                            data1.sortname = obj.getString("secsort")
                                            adapter!!.level2List.add(data1)
                                        }
                                    } catch (e: Exception) {}
                                }
                            }

                            adapter!!.level3List.clear()
                            val subsort = data.getJSONArray("subsort")
                            if(subsort.length() > 0) {
                                adapter!!.level3Total = subsort.length()
                                repeat(subsort.length()) {
                                    // Here reading the row object itself is inside the try, so a
                                    // non-object entry is also skipped rather than thrown.
                                    try {
                                        val obj = subsort.getJSONObject(it)
                                        val subId = obj.getInt("subsortid")
                                        if (subId != 0) {
                                            val data1 = SortEntity()
                                            data1.id = subId

                                            var isSelect = false
                                            for(o in subSortList) {
                                                if(o.id == subId) {
                                                    isSelect = true
                                                    break
                                                }
                                            }
                                            data1.isSelect = isSelect
                                            data1.sortname = obj.getString("subsort")
                                            adapter!!.level3List.add(data1)
                                        }
                                    } catch (e: Exception) {}
                                }
                            }
                        }
                        0x23    -> {
                            // The goods tab is replaced as a whole here. Paging of goods happens
                            // only through requestList("comm").
                            adapter!!.goodsList.clear()
                            val comms = data.getJSONArray("commodity")
                            if (comms.length() > 0) {
                                repeat(comms.length()) {
                                    val obj = comms.getJSONObject(it)
                                    try {
                                        val comm = obj.getInt("id")
                                        // Goods with id 0 are not shown. The others are marked
                                        // selected when their id is already in goodsList.
                                        if (comm != 0) {
                                            val g = GoodsEntity()
                                            g.commcode = obj.getString("commcode")
                                            g.id = comm
                                            var isSelect = false
                                            for(o in goodsList) {
                                                if(o.id == comm) {
                                                    isSelect = true
                                                    break
                                                }
                                            }
                                            g.isSelect = isSelect
                                            adapter!!.goodsList.add(g)
                                        }
                                    } catch (e: Exception) {}
                                }
                            }
                            // Only the goods tab re-runs the visibility task and refreshes the
                            // confirm button, because the confirm state depends on goodsList there.
                            runOnUiThread(ScaleThreeVisibilityTask(this@AtyInventoryScaleSelectScaleThree, 1))
                            // Recomputes the confirm button after the goods list has been rebuilt.
                            updateSure(this@AtyInventoryScaleSelectScaleThree)
                        }
                    }
                    // Runs for either tab once all lists have been replaced.
                    adapter!!.notifyDataSetChanged()
                } else {
                    handleLoginError(r.getString("msg"))
                }
            }

            override fun onCancelled(cex: Callback.CancelledException?) {}

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                // Before the first success, a failure hides the main layout and shows the
                // full-screen error view. After it, a failure only shows a toast.
                if(loadingRetry) {
                    val mains = findCachedView(R.id.mains) as LinearLayout
                    mains.visibility = View.GONE
                    val nw = findCachedView(R.id.itemNetWrong_view) as RelativeLayout
                    nw.visibility = View.VISIBLE
                } else {
                    ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
                }
            }

            override fun onFinished() {
                // The dialog is dismissed only if this call showed it, keeping show and dismiss
                // paired.
                if (showLoading) dismissLoadingDialog()
            }
        })
    }

    /**
     * Applies scaleFilter to the two mode buttons and the list. In "Single" mode nothing is loaded
     * and the list is hidden. In any other mode, the filter panel is reloaded from its first page.
     */
    fun refreshScaleMode() {
        // The adapter receives the same mode string that the buttons and the scale request use.
        adapter!!.statusFilter = scaleFilter
        (findCachedView(R.id.inv_select_Single) as LinearLayout).isSelected = scaleFilter == "Single"
        (findCachedView(R.id.inv_select_scale) as LinearLayout).isSelected = scaleFilter != "Single"

        // In "Single" mode the key view is hidden and the list is made invisible. INVISIBLE keeps
        // its space in the layout, unlike GONE.
        if(scaleFilter == "Single") {
            // 0x21 is 33, which showKeyText would show as "货号".
            keyType = 0x21
            (findCachedView(R.id.inv_select_keyView) as LinearLayout).visibility = View.GONE
            (findCachedView(R.id.inv_select_rv) as RecyclerView).visibility = View.INVISIBLE
        } else {
            // 0x52 is 82, so the showKeyText call below shows "年".
            keyType = 0x52
            (findCachedView(R.id.inv_select_key) as TextView).isEnabled = true
            (findCachedView(R.id.inv_select_keyView) as LinearLayout).visibility = View.VISIBLE
            (findCachedView(R.id.inv_select_rv) as RecyclerView).visibility = View.VISIBLE
            showKeyText()
        }
        // Every filter list restarts at its first page. commOffset is not reset here.
        yearOffset = 0
        brandOffset = 0
        seasonOffset = 0
        topSortOffset = 0
        secSortOffset = 0
        subSortOffset = 0
        // In "Single" mode the offsets are still reset, but no request is made.
        if(scaleFilter != "Single") {
            // tabType must be set before loadData, because loadData's callback reads it to choose
            // which arrays to parse.
            adapter!!.tabType = 0x22
            loadData(true)
        }
    }

    /**
     * The order matters: the layout and views are set up first, then the intent extras are read,
     * then the selections are taken, and only then is the first request started. The requests
     * depend on st and on the selection lists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aty_inventoryselectthree)
        setStatusBarColor(this, R.color.colorWhite)
        setStatusBarDarkIcon(this, true)
        (findCachedView(R.id.inv_select_close) as AppCompatImageView).setOnClickListener(SeasonPopupClickHandler(this, 0))

        // The adapter gets one ScaleThreeSelectionListener at construction, and a second, separate
        // instance is assigned to baseActivity below.
        adapter = InventorySelectAdapter(context, ScaleThreeSelectionListener(this))
        (findCachedView(R.id.inv_select_rv) as RecyclerView).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        (findCachedView(R.id.inv_select_rv) as RecyclerView).adapter = adapter
        // This is a new ScaleThreeSelectionListener instance, not the one passed to the adapter's
        // constructor.
        adapter!!.baseActivity = ScaleThreeSelectionListener(this)
        (findCachedView(R.id.inv_select_key) as TextView).text = "年"
        (findCachedView(R.id.item_search_sure) as TextView).visibility = View.GONE

        (findCachedView(R.id.item_search_et) as EditText).addTextChangedListener(SearchTextWatcher2(this))
        (findCachedView(R.id.item_search_delete) as AppCompatImageView).setOnClickListener(ScaleSelectClickListener2(this, 0))
        (findCachedView(R.id.inv_select_key) as TextView).setOnClickListener(SeasonPopupClickHandler(this, 1))
        (findCachedView(R.id.inv_select_scale) as LinearLayout).setOnClickListener(ScaleSelectClickListener2(this, 1))
        (findCachedView(R.id.inv_select_Single) as LinearLayout).setOnClickListener(SeasonPopupClickHandler(this, 2))

        // 接收
        st = intent.getSerializableExtra("st") as StoreEntity
        // Both extras are cast to non-null types, while the "inv" extra below is allowed to be
        // null.
        scaleItem = intent.getSerializableExtra("scale") as ScaleItem
        // inventory is optional. Its presence switches the screen from filter selection to choosing
        // goods by code.
        inventory = intent.getSerializableExtra("inv") as InventoryEntity?

        goodsList = scaleItem!!.codeList ?: arrayListOf()
        // The Elvis operator hands over the ScaleItem's own list when it is non-null, without
        // copying it. Changes to these fields therefore also change the scaleItem's lists.
        yearList = scaleItem!!.yrList ?: arrayListOf()
        brandList = scaleItem!!.brdList ?: arrayListOf()
        seasonList = scaleItem!!.seaList ?: arrayListOf()
        topSortList = scaleItem!!.topList ?: arrayListOf()
        secSortList = scaleItem!!.secList ?: arrayListOf()
        subSortList = scaleItem!!.subList ?: arrayListOf()
        // A null cscale falls back to "all", which means no scale filter.
        scaleFilter = scaleItem!!.cscale ?: "all"

        // Without an inventory the filter panel is loaded through refreshScaleMode. That call sets
        // tabType to 0x22 again unless the mode is "Single", in which case nothing is loaded.
        if (inventory == null) {
            adapter!!.tabType = 0x22
            refreshScaleMode()
        } else {
            (findCachedView(R.id.inv_select_key) as TextView).text = "货号"
            (findCachedView(R.id.inv_select_key) as TextView).isEnabled = false
            (findCachedView(R.id.inv_select_title) as TextView).text = "选择盘点商品"
            (findCachedView(R.id.inv_select_sts) as LinearLayout).visibility = View.GONE
            // In goods mode the confirm state depends on goodsList, and the first page starts from
            // commOffset, which is 0 on a fresh activity.
            adapter!!.tabType = 0x23
            // Loads the first page of goods from scheckAscaleUrl, filtered by the passed-in
            // selections.
            requestList("comm")
        }
        // Registers another new ScaleThreeSelectionListener, this time as the soft-keyboard
        // listener.
        setSoftKeyBoardListener(ScaleThreeSelectionListener(this))
        (findCachedView(R.id.inv_select_sure) as TextView).setOnClickListener(ScaleSelectClickListener2(this, 2))
    }

    /**
     * Empties only the chosen items. Adapter rows keep their current isSelect flags, and the
     * offsets are untouched. Because these lists can be the ScaleItem's own lists, clearing them
     * empties those too.
     */
    fun clearSelections() {
        goodsList.clear()
        yearList.clear()
        brandList.clear()
        seasonList.clear()
        topSortList.clear()
        secSortList.clear()
        subSortList.clear()
    }

    val handler = Handler(MessageHandler(6, this))

    /**
     * The labels cover keyType 82 to 87, which is 0x52 to 0x57. Any other value, such as 0x21
     * (33), shows "货号".
     */
    fun showKeyText() {
        (findCachedView(R.id.inv_select_key) as TextView).text = when(keyType) {
            82   -> "年"
            83   -> "品牌"
            84   -> "季节"
            85   -> "一级种类"
            86   -> "二级种类"
            87   -> "三级种类"
            else -> "货号"
        }
    }

    companion object {
        const val INITIAL_OFFSET = 0

        /**
         * On the goods tab (0x23), the confirm button is enabled only while goodsList has at least
         * one item. On every other tabType it is always enabled.
         */
        fun updateSure(aty: AtyInventoryScaleSelectScaleThree) {
            (aty.findCachedView(R.id.inv_select_sure) as TextView).isEnabled = when(aty.adapter!!.tabType) {
                // For example, with goodsList empty on the goods tab the button is disabled, and
                // after one goods item is selected it becomes enabled.
                0x23 -> aty.goodsList.size != 0
                else -> true
            }
        }
    }

    /**
     * Does not call super. It finishes the activity and then applies its own exit animation in
     * place of the default one.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.zoomin, R.anim.push_bottom_out)
    }
    // findCachedView: ActivityBase3's cache (same behaviour: misses are not cached).
}
