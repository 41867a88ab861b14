/*
 * Shows the current user's tools in a draggable grid and saves the order and selection the user
 * arranges there. onCreate builds the list in one of two ways. With no saved order, it follows the
 * user's split list. Otherwise it follows the saved comma-separated order, keeping only ids that
 * containsSplit accepts. A last pass then appends any permitted split not yet seen, marked isMain
 * = false. saveSortOrder reads the adapter's items and selectedIds back out and writes both to
 * AppPrefs as comma-joined strings.
 */
package cn.nornefen.yunsung.activity.base

import unnamed.containsSplit
import unnamed.ClickListener
import unnamed.OnClickDispatcher
import unnamed.getAccountName
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.adapter.ToolsAdapter
import app.callback.DispatchingListener
import app.callback.MenuItemClickListener
import app.util.AppPrefs
import app.util.AppState
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.entity.AppSetting
import cn.nornefen.yunsung.views.DragGridView

class ActivityTools : ActivityBase3() {
    var sortChanged = false
    var adapter: ToolsAdapter? = null
    companion object {
        const val DEFAULT_TYPE = 0
    }
    /**
     * Needs adapter and its items to be non-null, and the current user to have an account. Items
     * with ids 3, 5, 3 produce the order "3,5", because a repeated id keeps only its first
     * position.
     */
    fun saveSortOrder() {
        val allIds = StringBuilder()
        val idList = ArrayList<String>()
        for (setting in adapter!!.items!!) {
            if (idList.contains("${setting.id}")) {
                continue
            }
            idList.add("${setting.id}")
            allIds.append("${setting.id},")
        }
        var selectedIds = ""
        if (adapter!!.selectedIds != null) {
            val builder = StringBuffer()
            for (id in adapter!!.selectedIds!!) {
                builder.append("$id,")
            }
            // An empty selectedIds collection leaves the builder empty, and this check keeps
            // substring(0, -1) from being reached; selectedIds then stays "".
            if (builder.toString() != "") {
                selectedIds = builder.toString().substring(0, builder.toString().length - 1)
            }
        }
        // Drops the trailing comma, so "3,5," becomes "3,5"; an empty item list saves "".
        val finalSort: CharSequence? = (if (allIds.toString().isNotEmpty())
            allIds.toString().subSequence(0, allIds.toString().length - 1) else "")
        // The selected ids go to the main sort under the account field, while the full order goes
        // to the tool sort keyed by getAccountName(currentUser).
        AppPrefs.saveMainSort(getContext(), AppState.currentUser!!.account!!, selectedIds)
        AppPrefs.saveToolSort(getContext(), getAccountName(AppState.currentUser), finalSort.toString())
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tools)
        setStatusBarColor(this, R.color.colorHead)
        setStatusBarDarkIcon(this, true)
        findViewById<AppCompatImageView>(R.id.tools_back).setOnClickListener(OnClickDispatcher(16, this))
        // toolIds records every split visited, including ones whose setting lookup returned null
        // or was left out, so the appending pass below skips them.
        val toolIds = ArrayList<String>()
        val settings = ArrayList<AppSetting>()
        val toolSortString = AppPrefs.getToolSort(getContext(), AppState.currentUser!!.account!!)
        // An empty string means no tool order has been saved for this account.
        if (toolSortString == "") {
            for (split in AppState.currentUser!!.split!!) {
                // these entries are never listed among the tools
                when (split) {
                    "505", "506", "507", "508", "509", "519" -> continue
                }
                // listed even when left out below, so the pass below will not append it
                toolIds.add(split)
                AppPrefs.getAppSetting(split)?.let {
                    // entry 596 is left out for users whose store is 0
                    if (it.id == "596" && AppState.currentUser!!.store != null && AppState.currentUser!!.store == 0) {
                    } else {
                        settings.add(it)
                    }
                }
            }
        } else {
            // Saved ids that containsSplit rejects are dropped, and the rest keep their saved
            // order.
            for (split in toolSortString.split(",")) {
                if (containsSplit(AppState.currentUser, split)) {
                    when (split) {
                        "505", "506", "507", "508", "509", "519" -> continue
                    }
                    toolIds.add(split)
                    AppPrefs.getAppSetting(split)?.let {
                        if (it.id == "596" && AppState.currentUser!!.store != null && AppState.currentUser!!.store == 0) {
                        } else {
                            settings.add(it)
                        }
                    }
                }
            }
        }
        // If the saved order is "3,5" and the splits are 3, 5 and 7, then 7 is appended last. When
        // no order was saved, every split outside the skip list is already in toolIds, so this
        // pass adds nothing.
        for (split in AppState.currentUser!!.split!!) {
            when (split) {
                "505", "506", "507", "508", "509", "519" -> continue
            }
            if (containsSplit(AppState.currentUser, split) && !toolIds.contains(split)) {
                AppPrefs.getAppSetting(split)?.let {
                    // Appended entries are flagged so the adapter can tell them apart from entries
                    // placed by the ordered passes.
                    it.isMain = false
                    settings.add(it)
                }
            }
        }
        // The adapter is built only after settings is complete, and saveSortOrder later reads the
        // same adapter instance.
        adapter = ToolsAdapter(getContext(), AppState.currentUser)
        adapter!!.items = settings
        adapter!!.notifyDataSetChanged()
        adapter!!.notifyDataSetChanged()
        findViewById<DragGridView>(R.id.tools_gridView).adapter = adapter
        findViewById<DragGridView>(R.id.tools_gridView).onItemClickListener = MenuItemClickListener(this, 2)
        findViewById<DragGridView>(R.id.tools_gridView).onItemChangeListener = DispatchingListener(8, this)
        findViewById<TextView>(R.id.tools_edit).setOnClickListener(ClickListener(17, this))
    }
}
