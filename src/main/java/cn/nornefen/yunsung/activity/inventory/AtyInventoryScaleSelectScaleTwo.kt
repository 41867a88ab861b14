/*
 * Lets the user pick, for one store, filter values (year, season, brand and three sort levels) or
 * individual goods, and keeps the picks in the selected lists that onCreate seeds from the
 * ScaleItem extra. Without an InventoryEntity extra, onCreate calls applyScaleMode, which marks
 * the scale tab and, for scales other than "all" and "Single", calls loadSelectedData to refill
 * every filter list at once from scheckScaleUrl. With an inventory, the adapter switches to
 * pageType 35 and requestSelectList pages goods from scheckAscaleUrl. requestSelectList fetches
 * one list per call, using the per-list offset fields times retryLimit. Both requests mark each
 * returned row as selected when it matches an entry in the selected lists, so earlier picks stay
 * checked after every reload.
 */
package cn.nornefen.yunsung.activity.inventory

import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.entity.Brand
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.InventoryEntity
import cn.nornefen.yunsung.entity.ScaleItem
import cn.nornefen.yunsung.entity.SortEntity
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.entity.StringItem
import app.util.AppConfig
import app.util.ToastUtils
import app.widget.CustomPopupWindow
import app.callback.MessageHandler
import app.inventory.listeners.ScaleSelectCallbacks
import app.inventory.listeners.ScaleSelectClickListener3
import app.inventory.listeners.ScaleSelectOptionListener
import app.inventory.listeners.ScaleSelectRunnable
import app.inventory.listeners.ScaleSelectSearchWatcher
import app.inventory.listeners.ScaleSelectUpdater
import adapterlist.InventorySelectAdapter2
import kotlinx.android.synthetic.main.aty_inventoryselect.*
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

/**
 * Only the activity reads and writes the selection and offset state. The listener and callback
 * objects built in onCreate all receive this activity.
 */
class AtyInventoryScaleSelectScaleTwo : ActivityBase3() {
    var store: StoreEntity? = null
    var scaleItem: ScaleItem? = null
    var inventory: InventoryEntity? = null
    /**
     * Page indexes, one per list: requestSelectList sends the matching one times retryLimit as
     * "off" and copies all of them into the adapter's page fields. applyScaleMode resets every one
     * except commOffset to 0.
     */
    var commOffset = 0
    var yearOffset = 0
    var brandOffset = 0
    var seasonOffset = 0
    var topOffset = 0
    var secOffset = 0
    var subOffset = 0
    /**
     * Assigned in onCreate before any request is sent. Both response handlers read it.
     */
    lateinit var adapter: InventorySelectAdapter2
    var dataHolder: CustomPopupWindow? = null
    /**
     * The current picks for each list. They are joined into comma-separated request parameters and
     * matched against every returned row to set isSelect, by id for goods, brands and sorts, by
     * stringName for years and by seasonval for seasons.
     */
    var selectedGoods: ArrayList<GoodsEntity> = arrayListOf()
    var selectedYears: ArrayList<StringItem> = arrayListOf()
    var selectedSeasons: ArrayList<StringItem> = arrayListOf()
    var selectedBrands: ArrayList<Brand> = arrayListOf()
    var selectedTopSorts: ArrayList<SortEntity> = arrayListOf()
    var selectedSecSorts: ArrayList<SortEntity> = arrayListOf()
    var selectedSubSorts: ArrayList<SortEntity> = arrayListOf()
    /**
     * The code compares this against "all", "Online", "Offline" and "Single". Any other value is
     * treated like "Single" when choosing a tab, but not when choosing whether to load.
     */
    var scaleFilter = "all"
    /**
     * Read only by updateKeyLabel. applyScaleMode sets it to 82 or 33.
     */
    var keyMode = 82
    val handler = Handler(MessageHandler(7, this))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aty_inventoryselect)
        setStatusBarColor(this, R.color.colorWhite)
        setStatusBarDarkIcon(this, true)
        inv_select_close.setOnClickListener(ScaleSelectClickListener3(this, 0))
        adapter = InventorySelectAdapter2(getContext(), ScaleSelectCallbacks(this))
        inv_select_rv.layoutManager = LinearLayoutManager(getContext(), 1, false)
        inv_select_rv.adapter = adapter
        // Starting label, shown before applyScaleMode or the inventory branch replaces it.
        inv_select_key.text = "年"
        item_search_sure.visibility = View.GONE
        item_search_et.addTextChangedListener(ScaleSelectSearchWatcher(this))
        item_search_delete.setOnClickListener(ScaleSelectOptionListener(this, 0))
        inv_select_key.setOnClickListener(ScaleSelectClickListener3(this, 1))
        inv_select_all.setOnClickListener(ScaleSelectOptionListener(this, 1))
        inv_select_OnLine.setOnClickListener(ScaleSelectClickListener3(this, 2))
        inv_select_offLine.setOnClickListener(ScaleSelectOptionListener(this, 2))
        inv_select_Single.setOnClickListener(ScaleSelectClickListener3(this, 3))
        // The "st" and "scale" extras must be present, because these non-null casts throw when
        // they are missing. "inv" is optional and is read only when non-null.
        store = intent.getSerializableExtra("st") as StoreEntity
        scaleItem = intent.getSerializableExtra("scale") as ScaleItem
        val invExtra = intent.getSerializableExtra("inv")
        if (invExtra != null) {
            inventory = invExtra as InventoryEntity?
        }
        // Each selected list takes the ScaleItem's list when it has one, or a new empty list, so
        // later null checks on these fields are never needed.
        selectedGoods = scaleItem!!.codeList ?: ArrayList()
        selectedYears = scaleItem!!.yrList ?: ArrayList()
        selectedBrands = scaleItem!!.brdList ?: ArrayList()
        selectedSeasons = scaleItem!!.seaList ?: ArrayList()
        selectedTopSorts = scaleItem!!.topList ?: ArrayList()
        selectedSecSorts = scaleItem!!.secList ?: ArrayList()
        selectedSubSorts = scaleItem!!.subList ?: ArrayList()
        scaleFilter = scaleItem!!.cscale ?: "all"
        // Without an inventory, the screen starts in scale mode. With one, it goes straight to
        // paging goods.
        if (inventory == null)
            applyScaleMode()
        else {
            // In goods mode the key label is fixed on the goods label and disabled, the scale row
            // is hidden, and the adapter's pageType becomes 35. The first goods page is then
            // requested with commOffset still 0, so the list is cleared and filled fresh.
            inv_select_key.text = "货号"
            inv_select_key.isEnabled = false
            inv_select_title.text = "选择盘点商品"
            inv_select_sts.visibility = View.GONE
            adapter.pageType = 35
            requestSelectList("comm")
        }
        // The soft keyboard callbacks are given the same callbacks type that the adapter receives.
        setSoftKeyBoardListener(ScaleSelectCallbacks(this))
        // The confirm listener is attached last, after the selections and the mode are set up.
        inv_select_sure.setOnClickListener(ScaleSelectOptionListener(this, 3))
    }

    /**
     * Sets the key label from keyMode. A value not listed here, such as the 33 that applyScaleMode
     * sets for "all" and "Single", falls through to the goods label.
     */
    fun updateKeyLabel() {
        inv_select_key.text = when (keyMode) {
            82 -> "年"
            84 -> "季节"
            83 -> "品牌"
            85 -> "一级种类"
            86 -> "二级种类"
            36 -> "三级种类"
            else -> "货号"
        }
    }

    /**
     * Maps scaleFilter to a tab index and selects only that tab. For example, "Offline" gives
     * index 2, so only inv_select_offLine is selected, keyMode becomes 82, the key row and list
     * show, and loadSelectedData(true) runs.
     */
    fun applyScaleMode() {
        val index = when (scaleFilter) {
            "all" -> 0
            "Online" -> 1
            "Offline" -> 2
            else -> 3
        }
        // The adapter gets the raw scaleFilter string, not the index.
        adapter.rangeKey = scaleFilter
        inv_select_all.isSelected = index == 0
        inv_select_OnLine.isSelected = index == 1
        inv_select_offLine.isSelected = index == 2
        inv_select_Single.isSelected = index == 3
        // "all" and "Single" hide the key row and make the list invisible. A value that is neither
        // of these nor Online/Offline still reaches the else branch and loads data.
        if (scaleFilter == "all" || scaleFilter == "Single") {
            keyMode = 33
            inv_select_keyView.visibility = View.GONE
            inv_select_rv.visibility = View.INVISIBLE
        } else {
            keyMode = 82
            inv_select_key.isEnabled = true
            inv_select_keyView.visibility = View.VISIBLE
            inv_select_rv.visibility = View.VISIBLE
            updateKeyLabel()
        }
        // The offsets are reset so that the next requestSelectList call for any filter list starts
        // at page 0, which clears that list before filling it.
        yearOffset = 0
        seasonOffset = 0
        brandOffset = 0
        topOffset = 0
        secOffset = 0
        subOffset = 0
        // No request is sent for "all" or "Single", so the adapter lists keep whatever they held
        // before.
        if (scaleFilter == "all" || scaleFilter == "Single") return
        loadSelectedData(true)
    }

    /**
     * Refills all filter lists, or the goods list, in one request, chosen by adapter.pageType.
     * When showLoading is true, the loading dialog is shown here and dismissed in onFinished
     * whatever the outcome.
     */
    fun loadSelectedData(showLoading: Boolean) {
        // The error view is hidden first, so a retry after a failure starts from a clean state.
        itemNetWrong_view.visibility = View.GONE
        if (showLoading)
            showLoadingDialog()
        val yearCode: String
        val seasonCode: String
        val brandCode: String
        val topCode: String
        val secCode: String
        val subCode: String
        // The picks are sent only when an inventory is set. Otherwise every filter parameter is
        // empty and the server gets no narrowing by earlier picks.
        if (inventory != null) {
            // Each join appends "value," per item and cuts off the last character, so brand ids 3
            // and 7 become "3,7". The size check is needed because on an empty builder
            // substring(0, -1) would throw.
            yearCode = if (selectedYears.size == 0) "" else {
                val sb = StringBuilder()
                selectedYears.forEach { sb.append("${it.stringName},") }
                sb.substring(0, sb.length - 1)
            }
            seasonCode = if (selectedSeasons.size == 0) "" else {
                val sb = StringBuilder()
                selectedSeasons.forEach { sb.append("${it.seasonval},") }
                sb.substring(0, sb.length - 1)
            }
            topCode = if (selectedTopSorts.size == 0) "" else {
                val sb = StringBuilder()
                selectedTopSorts.forEach { sb.append("${it.id},") }
                sb.substring(0, sb.length - 1)
            }
            secCode = if (selectedSecSorts.size == 0) "" else {
                val sb = StringBuilder()
                selectedSecSorts.forEach { sb.append("${it.id},") }
                sb.substring(0, sb.length - 1)
            }
            subCode = if (selectedSubSorts.size == 0) "" else {
                val sb = StringBuilder()
                selectedSubSorts.forEach { sb.append("${it.id},") }
                sb.substring(0, sb.length - 1)
            }
            brandCode = if (selectedBrands.size == 0) "" else {
                val sb = StringBuilder()
                selectedBrands.forEach { sb.append("${it.id},") }
                sb.substring(0, sb.length - 1)
            }
        } else {
            yearCode = ""
            seasonCode = ""
            brandCode = ""
            topCode = ""
            secCode = ""
            subCode = ""
        }
        val params = RequestParams(AppConfig.scheckScaleUrl)
        // currentUser and store must be non-null here, because the !! operators throw otherwise.
        params.addBodyParameter("com", String.format("%d", AppConfig.currentUser!!.company))
        params.addBodyParameter("comm", "")
        params.addBodyParameter("year", yearCode)
        params.addBodyParameter("ss", seasonCode)
        params.addBodyParameter("brd", brandCode)
        params.addBodyParameter("top", topCode)
        params.addBodyParameter("sec", secCode)
        // "all" is sent as an empty scale. Other scale strings are sent as they are.
        params.addBodyParameter("scale", if (scaleFilter == "all") "" else scaleFilter)
        params.addBodyParameter("sub", subCode)
        params.addBodyParameter("st", String.format("%d", store!!.id))
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                if (result.getBoolean("success")) {
                    // A successful response clears flagL, so onError after this shows only a toast
                    // instead of the full error view.
                    flagL = false
                    val data = result.getJSONObject("data")
                    val adapterRef = adapter
                    // pageType 34 rebuilds all six filter lists and pageType 35 rebuilds the goods
                    // list. Any other pageType leaves the lists alone, but notifyDataSetChanged
                    // below still runs.
                    when (adapterRef.pageType) {
                        34 -> {
                            val yearArray = data.getJSONArray("year")
                            adapterRef.yearList.clear()
                            if (yearArray.length() > 0) {
                                for (i in 0 until yearArray.length()) {
                                    val item = yearArray.getJSONObject(i)
                                    // The year is formatted from an int so that it compares equal
                                    // to the stringName of the saved picks.
                                    val year = String.format("%d", item.getInt("cyear"))
                                    adapterRef.yearList.add(StringItem().apply {
                                        stringName = year
                                        isSelect = selectedYears.firstOrNull { it.stringName == year } != null
                                    })
                                }
                            }
                            adapterRef.seasonList.clear()
                            val seasonArray = data.getJSONArray("season")
                            if (seasonArray.length() > 0) {
                                for (i in 0 until seasonArray.length()) {
                                    val item = seasonArray.getJSONObject(i)
                                    // The "season" field is the code used for matching and
                                    // sending, and "seasonval" is what is shown. They are stored
                                    // in seasonval and stringName respectively.
                                    val mark = item.getString("season")
                                    adapterRef.seasonList.add(StringItem().apply {
                                        stringName = item.getString("seasonval")
                                        isSelect = selectedSeasons.firstOrNull { it.seasonval == mark } != null
                                        seasonval = mark
                                    })
                                }
                            }
                            adapterRef.brandList.clear()
                            val brandArray = data.getJSONArray("brand")
                            if (brandArray.length() > 0) {
                                for (i in 0 until brandArray.length()) {
                                    val item = brandArray.getJSONObject(i)
                                    try {
                                        val brandId = item.getInt("brandid")
                                        // Rows with id 0 are left out. Rows whose id or name
                                        // cannot be read throw inside the try and are skipped,
                                        // without stopping the loop.
                                        if (brandId != 0) {
                                            adapterRef.brandList.add(Brand().apply {
                                                id = brandId
                                                isSelect = selectedBrands.firstOrNull { it.id == brandId } != null
                                                brandname = item.getString("brandname")
                                            })
                                        }
                                    } catch (_: Exception) {
                                    }
                                }
                            }
                            adapterRef.level1List.clear()
                            val topArray = data.getJSONArray("topsort")
                            if (topArray.length() > 0) {
                                for (i in 0 until topArray.length()) {
                                    val item = topArray.getJSONObject(i)
                                    try {
                                        val topId = item.getInt("topsortid")
                                        if (topId != 0) {
                                            adapterRef.level1List.add(SortEntity().apply {
                                                id = topId
                                                isSelect = selectedTopSorts.firstOrNull { it.id == topId } != null
                                                sortname = item.getString("topsort")
                                            })
                                        }
                                    } catch (_: Exception) {
                                    }
                                }
                            }
                            adapterRef.level2List.clear()
                            val secArray = data.getJSONArray("secsort")
                            if (secArray.length() > 0) {
                                for (i in 0 until secArray.length()) {
                                    val item = secArray.getJSONObject(i)
                                    try {
                                        val secId = item.getInt("secsortid")
                                        if (secId != 0) {
                                            adapterRef.level2List.add(SortEntity().apply {
                                                id = secId
                                                isSelect = selectedSecSorts.firstOrNull { it.id == secId } != null
                                                sortname = item.getString("secsort")
                                            })
                                        }
                                    } catch (_: Exception) {
                                    }
                                }
                            }
                            adapterRef.level3List.clear()
                            val subArray = data.getJSONArray("subsort")
                            if (subArray.length() > 0) {
                                for (i in 0 until subArray.length()) {
                                    // This try also wraps getJSONObject, so a row that is not an
                                    // object is skipped here as well.
                                    try {
                                        val item = subArray.getJSONObject(i)
                                        val sid = item.getInt("subsortid")
                                        if (sid != 0) {
                                            adapterRef.level3List.add(SortEntity().apply {
                                                id = sid
                                                isSelect = selectedSubSorts.firstOrNull { it.id == sid } != null
                                                sortname = item.getString("subsort")
                                            })
                                        }
                                    } catch (_: Exception) {
                                    }
                                }
                            }
                        }
                        35 -> {
                            adapterRef.goodsList.clear()
                            val commArray = data.getJSONArray("commodity")
                            if (commArray.length() > 0) {
                                for (i in 0 until commArray.length()) {
                                    val item = commArray.getJSONObject(i)
                                    try {
                                        val itemId = item.getInt("id")
                                        // Goods with id 0 or with an unreadable id or code are not
                                        // added.
                                        if (itemId != 0)
                                            adapterRef.goodsList.add(GoodsEntity().apply {
                                                commcode = item.getString("commcode")
                                                id = itemId
                                                isSelect = selectedGoods.firstOrNull { it.id == itemId } != null
                                            })
                                    } catch (_: Exception) {
                                    }
                                }
                            }
                            // After the goods list is refilled, the updater runnable is posted and
                            // the confirm button state is recomputed, so an empty selection
                            // disables it.
                            runOnUiThread(ScaleSelectRunnable(this@AtyInventoryScaleSelectScaleTwo, 1))
                            updateSureButton(this@AtyInventoryScaleSelectScaleTwo)
                        }
                    }
                    adapterRef.notifyDataSetChanged()
                } else if (!result.getBoolean("success"))
                    handleLoginError(result.getString("msg"))
            }

            override fun onError(throwable: Throwable, cancelable: Boolean) {
                // If flagL is still set, meaning no successful load has cleared it yet, the main
                // content is swapped for the network error view. Otherwise the failure shows only
                // a toast.
                if (flagL) {
                    mains.visibility = View.GONE
                    itemNetWrong_view.visibility = View.VISIBLE
                } else {
                    ToastUtils.showToast(getContext(), 2, getContext().getString(R.string.netWrong))
                }
            }

            override fun onCancelled(closeException: Callback.CancelledException) {}

            override fun onFinished() {
                if (showLoading) dismissLoadingDialog()
            }
        })
    }

    /**
     * Fetches one page of the list named by action ("year", "ss", "brd", "top", "sec", "sub" or
     * "comm"). It always sends every current pick and the search text, so each page is filtered by
     * all the other selections.
     */
    fun requestSelectList(action: String) {
        val yearParam: String
        val brandParam: String
        val seasonParam: String
        val topParam: String
        val secParam: String
        val subParam: String
        val scaleParam: String
        yearParam = if (selectedYears.size == 0) "" else {
            val sb = StringBuilder()
            for (item in selectedYears) sb.append("${item.stringName},")
            sb.substring(0, sb.length - 1)
        }
        seasonParam = if (selectedSeasons.size == 0) "" else {
            val sb = StringBuilder()
            for (item in selectedSeasons) sb.append("${item.seasonval},")
            sb.substring(0, sb.length - 1)
        }
        brandParam = if (selectedBrands.size == 0) "" else {
            val sb = StringBuilder()
            for (item in selectedBrands) sb.append("${item.id},")
            sb.substring(0, sb.length - 1)
        }
        topParam = if (selectedTopSorts.size == 0) "" else {
            val sb = StringBuilder()
            for (item in selectedTopSorts) sb.append("${item.id},")
            sb.substring(0, sb.length - 1)
        }
        secParam = if (selectedSecSorts.size == 0) "" else {
            val sb = StringBuilder()
            for (item in selectedSecSorts) sb.append("${item.id},")
            sb.substring(0, sb.length - 1)
        }
        subParam = if (selectedSubSorts.size == 0) "" else {
            val sb = StringBuilder()
            for (item in selectedSubSorts) sb.append("${item.id},")
            sb.substring(0, sb.length - 1)
        }
        // Unlike loadSelectedData, this sends an empty scale for "Single" as well as for "all".
        scaleParam = if (scaleFilter == "all" || scaleFilter == "Single") "" else scaleFilter
        val params = RequestParams(AppConfig.scheckAscaleUrl)
        params.addBodyParameter("com", String.format("%d", AppConfig.currentUser!!.company))
        params.addBodyParameter("st", String.format("%d", store!!.id))
        // The current search box text is sent as "key" on every call, so paging continues under
        // the same search.
        params.addBodyParameter("key", item_search_et.text.toString())
        params.addBodyParameter("comm", "")
        params.addBodyParameter("year", yearParam)
        params.addBodyParameter("ss", seasonParam)
        params.addBodyParameter("scale", scaleParam)
        params.addBodyParameter("brd", brandParam)
        params.addBodyParameter("top", topParam)
        params.addBodyParameter("sec", secParam)
        params.addBodyParameter("sub", subParam)
        // The offset is the page index for the requested list times retryLimit. For example, if
        // retryLimit were 20 and brandOffset 2, "off" would be "40". An unknown action sends "0".
        val value = when (action) {
            "year" -> (retryLimit * yearOffset).toString()
            "ss" -> (retryLimit * seasonOffset).toString()
            "brd" -> (retryLimit * brandOffset).toString()
            "top" -> (retryLimit * topOffset).toString()
            "sec" -> (retryLimit * secOffset).toString()
            "sub" -> (retryLimit * subOffset).toString()
            "comm" -> (retryLimit * commOffset).toString()
            else -> "0"
        }
        params.addBodyParameter("off", value)
        // retryLimit is also sent as the page size, so off and lmt step through the list in the
        // same unit.
        params.addBodyParameter("lmt", retryLimit.toString())
        params.addBodyParameter("t", action)
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                if (result.getBoolean("success")) {
                    val adapterRef = adapter
                    // The adapter receives every page index, not only the one for this action, so
                    // it always mirrors the activity's offsets.
                    adapterRef.goodsPage = commOffset
                    adapterRef.brandPage = brandOffset
                    adapterRef.seasonPage = seasonOffset
                    adapterRef.yearPage = yearOffset
                    adapterRef.level1Page = topOffset
                    adapterRef.level2Page = secOffset
                    adapterRef.level3Page = subOffset
                    // A list is cleared only when its own offset is 0. Any later page is appended
                    // after the rows already shown.
                    when (action) {
                        "brd" -> if (brandOffset == 0) adapterRef.brandList.clear()
                        "year" -> if (yearOffset == 0) adapterRef.yearList.clear()
                        "ss" -> if (seasonOffset == 0) adapterRef.seasonList.clear()
                        "top" -> if (topOffset == 0) adapterRef.level1List.clear()
                        "sec" -> if (secOffset == 0) adapterRef.level2List.clear()
                        "sub" -> if (subOffset == 0) adapterRef.level3List.clear()
                        "comm" -> if (commOffset == 0) adapterRef.goodsList.clear()
                    }
                    val dataArray = result.getJSONArray("data")
                    // An empty page adds nothing. If its offset was 0, the list stays cleared.
                    if (dataArray.length() > 0) {
                        when (action) {
                            "brd" -> {
                                // Rows are first collected in a local list and then appended in
                                // one addAll, so a row that throws while parsing is simply missing
                                // from the page.
                                val brandList = arrayListOf<Brand>()
                                for (i in 0 until dataArray.length()) {
                                    val item = dataArray.getJSONObject(i)
                                    try {
                                        brandList.add(Brand().apply {
                                            id = item.getInt("brandid")
                                            brandname = item.getString("brandname")
                                        })
                                    } catch (_: Exception) {
                                    }
                                }
                                // Selection is restored by id for brands, sorts and goods, by
                                // name for years and by code for seasons.
                                brandList.forEach { it.isSelect = selectedBrands.firstOrNull { b -> b.id == it.id } != null }
                                adapterRef.brandList.addAll(brandList)
                            }
                            "year" -> {
                                val yearList = arrayListOf<StringItem>()
                                for (i in 0 until dataArray.length()) {
                                    val item = dataArray.getJSONObject(i)
                                    try {
                                        yearList.add(StringItem().apply {
                                            // The year is formatted as a decimal string, and
                                            // selection then matches stringName against the saved
                                            // picks.
                                            stringName = String.format("%d", item.getInt("cyear"))
                                            isSelect = selectedYears.firstOrNull { it.stringName == stringName } != null
                                        })
                                    } catch (_: Exception) {
                                    }
                                }
                                adapterRef.yearList.addAll(yearList)
                            }
                            "ss" -> {
                                val seasonList = arrayListOf<StringItem>()
                                for (i in 0 until dataArray.length()) {
                                    val item = dataArray.getJSONObject(i)
                                    try {
                                        seasonList.add(StringItem().apply {
                                            stringName = item.getString("seasonval")
                                            // The display text comes from "seasonval" and the code
                                            // from "season". isSelect is set after seasonval is
                                            // assigned, because it reads that field.
                                            seasonval = item.getString("season")
                                            isSelect = selectedSeasons.firstOrNull { it.seasonval == seasonval } != null
                                        })
                                    } catch (_: Exception) {
                                    }
                                }
                                adapterRef.seasonList.addAll(seasonList)
                            }
                            "top" -> {
                                val topList = arrayListOf<SortEntity>()
                                for (i in 0 until dataArray.length()) {
                                    val item = dataArray.getJSONObject(i)
                                    try {
                                        topList.add(SortEntity().apply {
                                            // Ids of 0 are kept in this path, because there is no
                                            // zero filter here, only the parse guard.
                                            id = item.getInt("topsortid")
                                            sortname = item.getString("topsort")
                                        })
                                    } catch (_: Exception) {
                                    }
                                }
                                topList.forEach { it.isSelect = selectedTopSorts.firstOrNull { sort -> sort.id == it.id } != null }
                                adapterRef.level1List.addAll(topList)
                            }
                            "sec" -> {
                                val secList = arrayListOf<SortEntity>()
                                for (i in 0 until dataArray.length()) {
                                    val item = dataArray.getJSONObject(i)
                                    try {
                                        secList.add(SortEntity().apply {
                                            id = item.getInt("secsortid")
                                            sortname = item.getString("secsort")
                                        })
                                    } catch (_: Exception) {
                                    }
                                }
                                secList.forEach { it.isSelect = selectedSecSorts.firstOrNull { sort -> sort.id == it.id } != null }
                                adapterRef.level2List.addAll(secList)
                            }
                            "sub" -> {
                                val subList = arrayListOf<SortEntity>()
                                for (i in 0 until dataArray.length()) {
                                    val item = dataArray.getJSONObject(i)
                                    try {
                                        subList.add(SortEntity().apply {
                                            id = item.getInt("subsortid")
                                            sortname = item.getString("subsort")
                                        })
                                    } catch (_: Exception) {
                                    }
                                }
                                subList.forEach { it.isSelect = selectedSubSorts.firstOrNull { sort -> sort.id == it.id } != null }
                                adapterRef.level3List.addAll(subList)
                            }
                            "comm" -> {
                                val goodsList = arrayListOf<GoodsEntity>()
                                for (i in 0 until dataArray.length()) {
                                    val item = dataArray.getJSONObject(i)
                                    try {
                                        goodsList.add(GoodsEntity().apply {
                                            commcode = item.getString("commcode")
                                            id = item.getInt("id")
                                        })
                                    } catch (_: Exception) {
                                    }
                                }
                                // Goods selection is restored by id, so a good stays checked
                                // across pages and searches as long as its id is in selectedGoods.
                                goodsList.forEach { it.isSelect = selectedGoods.firstOrNull { goods -> goods.id == it.id } != null }
                                adapterRef.goodsList.addAll(goodsList)
                            }
                            else -> {}
                        }
                    }
                    // The updater is posted whether or not the page had rows, so the view
                    // refreshes even after a clear with nothing added.
                    runOnUiThread(ScaleSelectUpdater(this@AtyInventoryScaleSelectScaleTwo, 0))
                } else if (!result.getBoolean("success"))
                    // Reached only for success false. The server's msg is handed to
                    // handleLoginError and the lists are not touched.
                    handleLoginError(result.getString("msg"))
            }

            override fun onError(throwable: Throwable, cancelable: Boolean) {
                // Every network failure here ends in a toast. There is no flagL check and no
                // switch to the error view.
                ToastUtils.showToast(getContext(), 2, getContext().getString(R.string.netWrong))
            }

            override fun onCancelled(closeException: Callback.CancelledException) {}

            // There is no loading dialog to dismiss, because this request never shows one.
            override fun onFinished() {}
        })
    }

    /**
     * Empties all seven pick lists in place. Adapter rows keep their isSelect flags until a reload
     * recomputes them from these lists.
     */
    fun clearSelections() {
        selectedGoods.clear()
        selectedYears.clear()
        selectedBrands.clear()
        selectedSeasons.clear()
        selectedTopSorts.clear()
        selectedSecSorts.clear()
        selectedSubSorts.clear()
    }

    override fun onBackPressed() {
        finish()
        // The exit animation is set after finish(), so it applies to this activity's closing.
        overridePendingTransition(R.anim.zoomin, R.anim.push_bottom_out)
    }

    companion object {
        const val INITIAL_MODE = 0

        // In goods mode the confirm button needs at least one selected item
        fun updateSureButton(activity: AtyInventoryScaleSelectScaleTwo) {
            // With pageType 35 and nothing in selectedGoods, the confirm button is disabled. With
            // any other pageType it is enabled even when every pick list is empty.
            if (activity.adapter.pageType == 35)
                activity.inv_select_sure.isEnabled = activity.selectedGoods.size != 0
            else
                activity.inv_select_sure.isEnabled = true
        }
    }
}
