/*
 * Builds the toolbox grid of the current user's tools and saves the order the grid ends up in.
 * onResume assembles a list of AppSetting entries, first in the saved order if one exists and
 * otherwise in the user's split order. It then appends any permitted tools still missing, plus two
 * fixed entries, and hands the list to a new ToolsAdapter shown in a DragGridView. onStop writes
 * the adapter's current order back through saveCommonTools. The column count comes from the screen
 * width, both at creation and on configuration changes.
 */
package cn.nornefen.yunsung.activity

import android.os.Bundle
import android.content.res.Configuration
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import app.callback.DispatchingListener
import app.callback.MenuItemClickListener

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.AppSetting
import cn.nornefen.yunsung.views.DinTextView
import cn.nornefen.yunsung.views.DragGridView

import app.util.AppPrefs
import app.util.AppState

import app.adapter.ToolsAdapter

import unnamed.ClickListener
import unnamed.CommonUtils
import unnamed.OnClickDispatcher

/**
 *  主要 功能：工具箱
 */

class ActivityTools : ActivityBase3() {

    /**
     * Replaced by a fresh instance on each onResume; saveCommonTools dereferences it with !!, so
     * it must not run before onResume has set it.
     */
    var adapter: ToolsAdapter? = null

    /***
     * 保存常用工具排序信息
     */
    fun saveCommonTools() {
        // Joins the distinct ids in list order, each followed by a comma; for ids 12, 34, 12 this
        // yields "12,34,", and the trailing comma is cut below, giving "12,34".
        val listId = StringBuilder()
        val distinctList = arrayListOf<String>()
        adapter!!.list.forEach {
            if(!distinctList.contains(it.id.toString())) {
                distinctList.add(it.id.toString())
                listId.append(it.id.toString() + ",")
            }
        }
        // An empty adapter list yields an empty string rather than a lone comma.
        val sortId = if(listId.isNotEmpty()) listId.subSequence(0, listId.length - 1) else ""
        AppPrefs.saveToolSort(context,
                CommonUtils.getAccountName(AppState.currentUser), sortId.toString())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tools)
        setStatusBarColor(this, R.color.colorHead)
        setStatusBarDarkIcon(this, true)

        findViewById<AppCompatImageView>(R.id.tools_back).apply {
            visibility = View.VISIBLE
            setOnClickListener(OnClickDispatcher(3, this@ActivityTools))
        }

        findViewById<DinTextView>(R.id.tools_title).text = "设置常用工具"
        findViewById<TextView>(R.id.tools_edit).text = "保存"

        // Divides the screen width by 120 dp converted to pixels; for example, 1080 px at density
        // 3 gives 1080 / 360 = 3 columns, and the result is kept at least 1 on narrow screens.
        val columnsNum = displayMetrics.widthPixels / (120 * displayMetrics.density).toInt()
        findViewById<DragGridView>(R.id.tools_gridView).numColumns = if(columnsNum > 0) columnsNum else 1
    }

    override fun onResume() {
        super.onResume()
        // mList is the ordered list shown in the grid; toolList records ids already placed, which
        // later checks, including those for -643 and -531, consult to avoid duplicates.
        val mList = ArrayList<AppSetting>()
        val toolList = mutableListOf<String>() //已添加ids
        val toolSort = AppPrefs.getToolSort(context,
                AppState.currentUser!!.account!!)   //获取常用工具排序id

        // With no saved order, tools follow the user's split entries, and setMain is not called in
        // this branch.
        if(toolSort.isEmpty()) {    //如果为空，默认为各模块

            // Ids 505 to 509 and 519 are skipped in all three passes, so they never reach the
            // grid.
            AppState.currentUser!!.split!!.forEach {
                when(it){
                    "505", "506", "507", "508", "509", "519" -> { }
                    else -> {
                        val setting = AppPrefs.getAppSetting(it)
                        if (setting != null) {
                            when (setting.id) {
                                //596、597、668 统一显示为 668
                                "596", "597", "668" -> {
                                    val setting668 = AppPrefs.getAppSetting("668")
                                    // The merged 668 entry is added once and only when store is
                                    // non-zero; 596 and 597 record "668" in toolList, not their
                                    // own id.
                                    if (!(AppState.currentUser!!.store == 0 || toolList.contains("668"))) {
                                        toolList.add("668")
                                        mList.add(setting668!!)
                                    }
                                }
                                "604" -> if (AppState.currentUser?.cost == 1) {
                                    // 604 appears only when cost is 1.
                                    toolList.add(it)
                                    mList.add(setting)
                                }
                                else -> {
                                    if (!toolList.contains(it)) {
                                        toolList.add(it)
                                        mList.add(setting)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {    //不为空

            // Walks the saved order, keeping only ids the user still holds per containsSplit, so
            // tools that are no longer permitted drop out while the rest keep their saved
            // positions.
            toolSort.split(",").forEach { sortId ->
                if(CommonUtils.containsSplit(AppState.currentUser, sortId)) {    //权限存在

                    when(sortId){
                        "505", "506", "507", "508", "509", "519" -> { }
                        else -> {
                            val setting = AppPrefs.getAppSetting(sortId)
                            if (setting != null) {
                                when (setting.id) {
                                    //596、597、668 统一显示为 668
                                    "596", "597", "668" -> {
                                        // Duplicates are detected by comparing ids already in
                                        // mList, so any mix of 596, 597 and 668 in the saved order
                                        // still yields a single 668 entry.
                                        if (!toolList.contains("668")) toolList.add("668")
                                        val setting668 = AppPrefs.getAppSetting("668")!!
                                        if(!(AppState.currentUser!!.store == 0 ||
                                                        mList.firstOrNull { it.id == setting668.id } != null)) {
                                            setting668.setMain(false)
                                            mList.add(setting668)
                                        }
                                    }
                                    "604" -> if (AppState.currentUser?.cost == 1) {
                                        // Unlike other ids, 604 is not recorded in toolList here;
                                        // the third pass's mList check is what keeps it from being
                                        // added twice.
                                        setting.setMain(false)
                                        mList.add(setting)
                                    }
                                    else -> {
                                        if (!toolList.contains(sortId)) toolList.add(sortId)
                                        if(mList.firstOrNull { it.id == setting.id } != null) { }
                                        else {
                                            setting.setMain(false)
                                            mList.add(setting)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Third pass: appends permitted split ids not yet placed after the ordered ones, so tools
        // gained since the order was saved still appear, at the end of the grid.
        AppState.currentUser!!.split!!.forEach {
            when(it){
                "505", "506", "507", "508", "509", "519" -> { }
                else -> {
                    if (!CommonUtils.containsSplit(AppState.currentUser, it) || toolList.contains(it)) { }
                    else {
                        val setting = AppPrefs.getAppSetting(it)
                        if (setting != null) {
                            when (setting.id) {
                                //596、597、668 统一显示为 668
                                "596", "597", "668" -> {
                                    if (AppState.currentUser!!.store == 0) { }
                                    else {
                                        val setting668 = AppPrefs.getAppSetting("668")!!
                                        // The id check on mList, rather than toolList, is what
                                        // stops a second 668 when 596 or 597 reach this pass after
                                        // 668 was already placed.
                                        if (mList.firstOrNull { it.id == setting668.id } == null) {
                                            setting668.setMain(false)
                                            mList.add(setting668)
                                        }
                                    }
                                }
                                "604" -> if (AppState.currentUser?.cost != 1) { }
                                else {
                                    if(mList.firstOrNull { it.id == setting.id } == null) {
                                        setting.setMain(false)
                                        mList.add(setting)
                                    }
                                }
                                else -> if (mList.firstOrNull { it.id == setting.id } == null) {
                                    setting.setMain(false)
                                    mList.add(setting)
                                }
                            }
                        }
                    }
                }
            }
        }

        // Two fixed entries are appended last unless toolList already has them; getAppSetting must
        // return non-null for both or !! throws.
        if(!toolList.contains("-643")) {
            mList.add(AppPrefs.getAppSetting("-643")!!)
        }
        if(!toolList.contains("-531")) {
            mList.add(AppPrefs.getAppSetting("-531")!!)
        }

        // A new adapter is built on every resume, so the grid reflects the latest saved order and
        // permissions.
        adapter = ToolsAdapter(context, AppState.currentUser)
        adapter?.list = mList
        adapter?.notifyDataSetChanged()
        adapter?.initScroll(true)
        adapter?.notifyDataSetChanged()
        findViewById<DragGridView>(R.id.tools_gridView).apply {
            adapter = this@ActivityTools.adapter
            // Item clicks and drag reorders are handed to the listeners with the codes 0 and 0;
            // the drag reorders change adapter.list, which onStop later saves.
            onItemClickListener = MenuItemClickListener(this@ActivityTools, 0)
            onItemChangeListener = DispatchingListener(0, this@ActivityTools)
        }
        findViewById<TextView>(R.id.tools_edit).setOnClickListener(ClickListener(2, this))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // screenWidthDp is already in dp, so 120 divides it directly; for example, 411 dp gives 3
        // columns, with the same minimum of 1.
        val columnsNum = newConfig.screenWidthDp / 120
        findViewById<DragGridView>(R.id.tools_gridView).numColumns = if(columnsNum > 0) columnsNum else 1
    }

    override fun onStop() {
        super.onStop()
        // The labels are reset and the current grid order is saved each time the screen stops.
        findViewById<TextView>(R.id.tools_edit).text = "编辑"
        findViewById<DinTextView>(R.id.tools_title).text = "工具箱"
        saveCommonTools()
    }
}
