/*
 * Edits one group name and, for member groups, two numeric modes shown as labels from a four-entry
 * array. onCreate reads the intent, seeds the modes from an existing group and renders them.
 * Tapping a mode label opens a bottom popup that is built once and reused. Its four option
 * listeners are rebound on each show so they carry whether the upgrade or the downgrade mode is
 * being picked. applyOption stores the picked value, re-renders the labels and closes the popup.
 */
package cn.nornefen.yunsung.activity.base

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import app.util.WindowUtil
import app.widget.CustomPopupWindow

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.entity.GoodsGroup

/**
 * Adds or edits ("data") a goods group (type 0) or a member group (extra "type" 1). A member group
 * also has an upgrade and a downgrade mode (1 累计积分, 2 当前积分, 3 钱包余额, 4 充值金额),
 * picked in the pop_group popup.
 */
class ActivityGroupEdit : ActivityBase3() {

    var group: GoodsGroup? = null
    /**
     * Any value other than 1 is treated as a goods group.
     */
    var type = 0
    /**
     * Modes are 1-based indexes into modeNames. 1 is the default for new groups and for stored
     * values that fail to parse.
     */
    var upgradeMode = 1
    var downgradeMode = 1
    var popupWindow: CustomPopupWindow? = null

    private val modeNames = arrayOf("累计积分", "当前积分", "钱包余额", "充值金额")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_edit)
        setStatusBarColor(this, R.color.colorHead)
        setStatusBarDarkIcon(this, true)

        group = intent.getSerializableExtra("data") as GoodsGroup?
        type = intent.getIntExtra("type", 0)
        findViewById<AppCompatImageView>(R.id.head_back).setOnClickListener(GroupEditClickListener(this, 0))
        findViewById<TextView>(R.id.head_title).text = (if (group == null) "新增" else "编辑") + (if (type == 1) "会员分组" else "商品分组")
        val editText = findViewById<EditText>(R.id.group_edit_et)
        // An absent "name" extra in add mode leaves the box empty, which keeps the confirm button
        // disabled.
        editText.setText(if (group == null) intent.getStringExtra("name") ?: "" else group!!.gname)
        editText.setSelection(editText.text.length)
        editText.addTextChangedListener(GroupEditWatcher(this))
        // The mode section is hidden for goods groups, but upgradeMode and downgradeMode still
        // hold their defaults.
        findViewById<LinearLayout>(R.id.group_edit_modeView).visibility = if (type == 1) View.VISIBLE else View.GONE
        if (type == 1 && group != null) {
            // Stored modes are strings: "3" gives 3, while null, "" or non-numeric text gives 1.
            upgradeMode = group!!.upgrade?.toIntOrNull() ?: 1
            downgradeMode = group!!.downgrade?.toIntOrNull() ?: 1
        }
        findViewById<TextView>(R.id.group_edit_up).setOnClickListener(GroupEditClickListener2(this, 0))
        findViewById<TextView>(R.id.group_edit_down).setOnClickListener(GroupEditClickListener(this, 1))
        findViewById<TextView>(R.id.item_bottom_sure).setOnClickListener(GroupEditClickListener2(this, 1))
        showModes()
        updateSureButton()
    }

    private fun showModes() {
        // coerceIn clamps only for display: 0 shows the first name and 7 the fourth, while the
        // fields keep the raw value.
        findViewById<TextView>(R.id.group_edit_up).text = "升级方式：" + modeNames[(upgradeMode - 1).coerceIn(0, 3)]
        findViewById<TextView>(R.id.group_edit_down).text = "降级方式：" + modeNames[(downgradeMode - 1).coerceIn(0, 3)]
    }

    fun updateSureButton() {
        findViewById<TextView>(R.id.item_bottom_sure).isEnabled =
            findViewById<EditText>(R.id.group_edit_et).text.toString().trim().isNotEmpty()
    }

    /**
     * position 0 picks the upgrade mode, 1 the downgrade mode.
     */
    fun showOptionPopup(position: Int) {
        // The popup view is inflated, and its texts and cancel handler set, only on first use;
        // later calls reuse it.
        if (popupWindow == null) {
            val view = LayoutInflater.from(context).inflate(R.layout.pop_group, null)
            view.findViewById<TextView>(R.id.pop_group_t1).text = modeNames[0]
            view.findViewById<TextView>(R.id.pop_group_t2).text = modeNames[1]
            view.findViewById<TextView>(R.id.pop_group_t3).text = modeNames[2]
            view.findViewById<TextView>(R.id.pop_group_t4).text = modeNames[3]
            view.findViewById<TextView>(R.id.pop_group_cancel).setOnClickListener(GroupEditClickListener(this, 2))
            popupWindow = CustomPopupWindow(context, view)
            popupWindow!!.setOnDismissListener(ActivityDismissDispatcher(this, 1))
        }
        val view = popupWindow!!.contentView
        // The listeners are rebound on every show because the same popup serves both position
        // values.
        view.findViewById<TextView>(R.id.pop_group_t1).setOnClickListener(GroupEditOneClickListener(this, position, 0))
        view.findViewById<TextView>(R.id.pop_group_t2).setOnClickListener(GroupEditTwoClickListener(this, position, 0))
        view.findViewById<TextView>(R.id.pop_group_t3).setOnClickListener(GroupEditOneClickListener(this, position, 1))
        view.findViewById<TextView>(R.id.pop_group_t4).setOnClickListener(GroupEditTwoClickListener(this, position, 1))
        // Dims the activity behind the popup; the dismiss listener was attached when the popup was
        // created.
        WindowUtil.setBackgroundAlpha(this, 0.5f)
        popupWindow!!.showAtLocation(findViewById<View>(R.id.main), Gravity.BOTTOM, 0, 0)
    }

    fun applyOption(position: Int, mode: Int) {
        // Any position other than 0 sets downgradeMode.
        if (position == 0) upgradeMode = mode else downgradeMode = mode
        showModes()
        // The popup is closed after the labels are re-rendered; ?. skips the call when no popup
        // has been built.
        popupWindow?.dismiss()
    }
}
