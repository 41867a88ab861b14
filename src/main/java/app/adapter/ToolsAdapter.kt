/*
 * Feeds a grid of tool tiles from items. getView shows each AppSetting's name and icon, plus a
 * badge count read from AppState.notify by tool id. selectedIds is filled once at construction
 * from the account's saved comma-separated main sort. initScroll toggles edit mode, which hides
 * the badges and dims unselected tiles, and swap reorders items for drag moves. Both redraw the
 * whole grid.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.util.AppPrefs
import app.util.AppState
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.AppSetting
import cn.nornefen.yunsung.entity.User

/**
 * 常用工具宫格（首页与工具编辑页，配 DragGridView）：图标、名称和待办数。
 * selectedIds 为放到首页的工具 id，初值取该账号保存的 mainsort；编辑状态下未选中的格子变淡。
 */
class ToolsAdapter(private val context: Context?, user: User?) : BaseAdapter() {
    var items: MutableList<AppSetting> = ArrayList()
    /**
     * Another name for items: reading or setting list reads or replaces the same backing field.
     */
    var list: MutableList<AppSetting>
        get() = items
        set(value) { items = value }
    /**
     * Tool ids as strings, compared with AppSetting.id in getView.
     */
    val selectedIds: MutableList<String> = ArrayList()
    private var editMode = false

    init {
        val account = user?.account
        // Without a context or an account the selection starts empty.
        if (context != null && account != null) {
            // Empty pieces are dropped, so a saved value "578,,521" gives two ids.
            AppPrefs.getMainSort(context, account).split(",").filter { it.isNotEmpty() }.forEach { selectedIds.add(it) }
        }
    }

    /** 进入 / 退出编辑（选择）状态 */
    fun initScroll(edit: Boolean) {
        editMode = edit
        notifyDataSetChanged()
    }

    fun setEditMode(edit: Boolean) = initScroll(edit)

    /** 拖动换位：把 from 处的工具移到 to */
    fun swap(from: Int, to: Int) {
        // Moves onto the same slot, and out-of-range positions, are ignored.
        if (from == to || from !in items.indices || to !in items.indices) return
        // removeAt and then add at to shifts the tiles in between: moving 0 to 2 in [A, B, C]
        // gives [B, C, A].
        items.add(to, items.removeAt(from))
        notifyDataSetChanged()
    }

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): AppSetting = items[position]

    /**
     * Ids are positions, so an item's id changes after a swap.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled convertView keeps its old state, which is why the badge visibility and alpha
        // below are set in both branches.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_home, parent, false)
        val setting = items[position]
        view.findViewById<TextView>(R.id.item_home_tv).text = setting.name
        setting.img?.let { view.findViewById<AppCompatImageView>(R.id.item_home_img).setImageResource(it) }
        // Only six tool ids have a badge source; any other tool gets 0 and so no badge.
        val count = when (setting.id) {
            "578" -> AppState.notify.storeDate
            "576" -> AppState.notify.birthday
            "521" -> AppState.notify.inStock
            "522" -> AppState.notify.transfer
            "525" -> AppState.notify.returnGoods
            "595" -> AppState.notify.yearVip
            else -> 0
        }
        view.findViewById<TextView>(R.id.item_home_num).apply {
            text = String.format("%d", count)
            // The badge shows only for a positive count outside edit mode.
            visibility = if (count > 0 && !editMode) View.VISIBLE else View.GONE
        }
        // In edit mode a tile not in selectedIds is drawn at 40% opacity.
        view.alpha = if (editMode && !selectedIds.contains(setting.id)) 0.4f else 1f
        return view
    }
}
