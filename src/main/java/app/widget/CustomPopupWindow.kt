/*
 * A full-width popup whose height follows its content. The init block gives it a transparent
 * background, dismissal on outside touches and a window that resizes for the soft keyboard. The
 * enabled property switches outside touch and focus together.
 */
package app.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/** 通用弹窗：整宽、高随内容，可获焦点，点外部关闭（调暗背景由调用方的 WindowUtil 负责） */
class CustomPopupWindow(context: Context?, contentView: View) :
    PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true) {
    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = true
        inputMethodMode = INPUT_METHOD_NEEDED
        softInputMode = android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
    }

    /** false：点外部、返回键都不关闭，须在弹窗里选择 */
    var enabled: Boolean
        get() = isOutsideTouchable
        set(value) {
            isOutsideTouchable = value
            // Focus decides whether the back key reaches the popup, so turning it off together
            // with outside touch keeps the popup open until a choice is made inside it.
            isFocusable = value
        }
}
