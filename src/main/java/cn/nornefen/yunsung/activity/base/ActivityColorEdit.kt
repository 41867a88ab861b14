/*
 * Sets up one text-entry screen that edits either a colour name or the current user's nickname,
 * chosen from the launching intent. The text watcher and updateSureButton keep the confirm button
 * disabled while the input is blank. A timer task is scheduled 300 ms after setup.
 */
package cn.nornefen.yunsung.activity.base

import android.os.Bundle

import app.util.AppState

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.entity.Color

import kotlinx.android.synthetic.main.activity_color_edit.*

import unnamed.ClickListener
import unnamed.OnClickDispatcher

import java.util.Timer

/**
 * Adds a colour ("name" prefills) or edits the Color in "data" (editMode 0). With extra "type" 1
 * the same screen edits the user's nickname (editMode 1).
 */
class ActivityColorEdit : ActivityBase3() {

    /**
     * Read from extra "type" in onCreate; any value other than 0 takes the nickname branch, not
     * only 1.
     */
    var editMode = 0
    var color: Color? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_color_edit)
        setStatusBarColor(this, R.color.colorHead)
        setStatusBarDarkIcon(this, true)

        editMode = intent.getIntExtra("type", 0)
        // A null result (extra absent) means add mode; the cast throws if "data" holds an object
        // that is not a Color.
        color = intent.getSerializableExtra("data") as Color?
        if (editMode == 0) {
            color_edit_t1.text = "颜色"
            color_edit_title.text = if (color == null) "新增颜色" else "编辑颜色"
            // In add mode an absent "name" extra falls back to an empty string, so the box starts
            // empty and the confirm button starts disabled.
            color_edit_et.setText(if (color == null) intent.getStringExtra("name") ?: "" else color!!.colorname)
        } else {
            color_edit_t1.text = "昵称"
            color_edit_title.text = "修改昵称"
            // Assumes a signed-in user: currentUser!! throws if it is null, while a null nickname
            // just shows as empty.
            color_edit_et.setText(AppState.currentUser!!.nickname ?: "")
        }
        color_edit_et.setSelection(color_edit_et.text.length)
        color_edit_et.addTextChangedListener(ColorEditWatcher(this))
        color_edit_back.setOnClickListener(OnClickDispatcher(8, this))
        item_bottom_sure.setOnClickListener(ClickListener(7, this))
        // Run once here so the initial enabled state matches the prefilled text before any edit.
        updateSureButton()
        Timer().schedule(ColorEditTimerTask(this), 300L)
    }

    fun updateSureButton() {
        // Whitespace-only text counts as empty: "  " disables the button while " a " enables it.
        item_bottom_sure.isEnabled = color_edit_et.text.toString().trim().isNotEmpty()
    }
}
