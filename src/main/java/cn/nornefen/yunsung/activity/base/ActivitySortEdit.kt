/*
 * Builds the form that either adds a new sort or renames an existing one, with the mode chosen by
 * the launching intent's extras. onCreate reads "isEdit", "t", "data" and "top", fills the labels
 * and decides which fields stay clickable. Picker results return through onActivityResult and are
 * stored in selectedGroup or topSort. Both onCreate in add mode and onActivityResult end by
 * calling updateSureButton, which enables the confirm button only when the fields that mode needs
 * are filled.
 */
package cn.nornefen.yunsung.activity.base

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.entity.GoodsGroup
import cn.nornefen.yunsung.entity.SortEntity
import cn.nornefen.yunsung.views.DinTextView
import app.widget.CustomPopupWindow
import app.util.AppState

class ActivitySortEdit : ActivityBase3() {

    /**
     * Empty means no level was passed in. The range and upper-sort labels then stay clickable.
     */
    var sortType = ""
    var editingSort: SortEntity? = null
    var topSort: SortEntity? = null
    var selectedGroup: GoodsGroup? = null
    var isEditMode = false
    /**
     * Not read or written anywhere in this class.
     */
    var extraSortHolder: CustomPopupWindow? = null

    /**
     * The rule depends on the mode. Edit mode needs only a non-empty name. Adding a "TopSort"
     * needs a name and a chosen group. Any other add needs a non-empty sortType, a topSort and a
     * name; once those three checks pass, the button ends up enabled. Example: sortType "X",
     * topSort set, text "abc" → enabled; the same with text "" → disabled.
     */
    fun updateSureButton() {
        if (isEditMode) {
            findViewById<TextView>(R.id.sort_edit_sure).isEnabled = findViewById<EditText>(R.id.sort_edit_et).text.toString().isNotEmpty()
        } else if (sortType == "TopSort") {
            findViewById<TextView>(R.id.sort_edit_sure).isEnabled = findViewById<EditText>(R.id.sort_edit_et).text.length > 0 && selectedGroup != null
        } else {
            // While sortType is still empty the button stays disabled, so a level must be set on
            // this activity before adding is possible.
            if (sortType == "" || topSort == null || findViewById<EditText>(R.id.sort_edit_et).text.isEmpty()) {
                findViewById<TextView>(R.id.sort_edit_sure).isEnabled = false
                return
            }
            findViewById<TextView>(R.id.sort_edit_sure).isEnabled = sortType != "TopSort" || selectedGroup != null
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_sort_edit)// 设置页面
        setStatusBarColor(this, R.color.colorHead)
        setStatusBarDarkIcon(this, true)
        isEditMode = intent.getBooleanExtra("isEdit", false)
        sortType = intent.getStringExtra("t") ?: ""
        val hasSort = sortType != ""
        if (isEditMode) { // 编辑
            // The cast is unchecked against null, so edit mode requires a SortEntity under "data".
            // Below, its sortname and sortlevel must also be non-null, or the !! operators throw.
            editingSort = intent.getSerializableExtra("data") as SortEntity
            // A top-level sort has no parent to show, so the label shows the topper string and the
            // group row stays visible. Lower levels show the parent's name and hide the group row.
            if (editingSort!!.sortlevel == "TopSort") {
                findViewById<TextView>(R.id.sort_edit_top).text = context.getString(R.string.topper)
                findViewById<LinearLayout>(R.id.sort_edit_group_view).visibility = View.VISIBLE
                findViewById<TextView>(R.id.sort_edit_groupTv).text = editingSort!!.gname
            } else {
                findViewById<LinearLayout>(R.id.sort_edit_group_view).visibility = View.GONE
                findViewById<TextView>(R.id.sort_edit_top).text = editingSort!!.uppername
            }
            findViewById<EditText>(R.id.sort_edit_et).setText(editingSort!!.sortname)
            // Places the cursor after the existing name.
            findViewById<EditText>(R.id.sort_edit_et).setSelection(editingSort!!.sortname!!.length)
            findViewById<TextView>(R.id.sort_edit_range).text = AppState.getSortLabel(context, editingSort!!.sortlevel!!)
            // In edit mode the level, parent and group can't be changed, so only the name remains
            // editable.
            findViewById<AppCompatImageView>(R.id.sort_edit_add).visibility = View.GONE
            findViewById<TextView>(R.id.sort_edit_top).isEnabled = false
            findViewById<LinearLayout>(R.id.sort_edit_group_view).isEnabled = false
            findViewById<TextView>(R.id.sort_edit_range).isEnabled = false
            findViewById<TextView>(R.id.sort_edit_sure).text = context.getString(R.string.save)
        } else {
            if (hasSort) {
                // A level was passed in, so the parent is fixed too. It comes from the optional
                // "top" extra, and the label falls back to the topper string when that extra is
                // absent.
                findViewById<TextView>(R.id.sort_edit_top).isEnabled = false
                intent.getSerializableExtra("top")?.let {
                    topSort = it as SortEntity
                }
                if (topSort != null) {
                    findViewById<TextView>(R.id.sort_edit_top).text = topSort!!.sortname
                    findViewById<TextView>(R.id.sort_edit_top).isEnabled = false
                } else {
                    findViewById<TextView>(R.id.sort_edit_top).text = context.getString(R.string.topper)
                }
                if (sortType == "TopSort") {
                    findViewById<TextView>(R.id.sort_edit_groupTv).isEnabled = true
                    findViewById<LinearLayout>(R.id.sort_edit_group_view).visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.sort_edit_group_view).visibility = View.GONE
                    // The divider is hidden together with the group row, because that row only
                    // applies to "TopSort".
                    findViewById<View>(R.id.sort_edit_diver).visibility = View.GONE
                }
                findViewById<TextView>(R.id.sort_edit_range).text = AppState.getSortLabel(context, sortType)
                findViewById<TextView>(R.id.sort_edit_range).isEnabled = false
            } else {
                findViewById<TextView>(R.id.sort_edit_range).setOnClickListener(SortEditClickListener(this, 0))
                findViewById<TextView>(R.id.sort_edit_top).setOnClickListener(SortEditClickListener2(this, 0))
            }
            findViewById<TextView>(R.id.sort_edit_groupTv).setOnClickListener(SortEditClickListener(this, 1))
            findViewById<AppCompatImageView>(R.id.sort_edit_add).setOnClickListener(SortEditClickListener2(this, 1))
            // Runs after the fields and topSort are set, so the button's initial state matches the
            // prefilled values.
            updateSureButton()
            findViewById<TextView>(R.id.sort_edit_sure).text = context.getString(R.string.add)
        }
        findViewById<AppCompatImageView>(R.id.sort_edit_back).setOnClickListener(SortEditClickListener(this, 2))
        findViewById<DinTextView>(R.id.sort_edit_title).text = if (isEditMode) context.getString(R.string.sortEdit) else "新增种类"
        findViewById<EditText>(R.id.sort_edit_et).addTextChangedListener(SortEditSearchWatcher(this))
        findViewById<TextView>(R.id.sort_edit_sure).setOnClickListener(SortEditClickListener2(this, 2))
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Only 222 and 557 are handled. A null intent or a missing "data" extra keeps the previous
        // selection.
        when (requestCode) {
            222 -> { // 上级分组
                if (intent != null) {
                    intent.getSerializableExtra("data")?.let {
                        selectedGroup = it as GoodsGroup
                        findViewById<TextView>(R.id.sort_edit_groupTv).text = selectedGroup!!.gname
                    }
                }
            }
            557 -> { // 上级种类
                if (intent != null) {
                    intent.getSerializableExtra("data")?.let {
                        topSort = it as SortEntity
                        findViewById<TextView>(R.id.sort_edit_top).text = topSort!!.sortname
                    }
                }
            }
        }
        // Runs for every request code, so the button always reflects the newest selection.
        updateSureButton()
    }
}
