/*
 * Soft-keyboard and label-table helpers, offered both as extension functions and as objects Java
 * can call. Every show path ends in InputUtils.showSoftInput, which focuses the field and then
 * asks the input method to show. Every hide path asks InputMethodManager to hide by window token.
 * A null context falls back to the field's own context.
 */
package org.xutils.db.table

import android.app.Activity
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

// AppHelpers 的软键盘与标签定义表成员的实现，也作为扩展函数供调用处使用。

fun EditText.showSoftInput(context: Context?) = InputUtils.showSoftInput(this, context)

fun EditText.hideSoftInput(context: Context?) = KeyboardUtils.hideSoftInput(this, context)

fun Activity.hideSoftKeyboard() = InputUtils.hideSoftInput(this)

object KeyboardUtils {
    /** 收起输入框的软键盘 */
    @JvmStatic
    fun hideSoftInput(edit: EditText, context: Context?) {
        ((context ?: edit.context).getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(edit.windowToken, 0)
    }
}

object InputUtils {
    /** 收起页面上的软键盘 */
    @JvmStatic
    fun hideSoftInput(activity: Activity?) {
        val a = activity ?: return
        // With no focused view, the decor view's token still names the window, so hiding works
        // even when nothing has focus.
        val view = a.currentFocus ?: a.window.decorView
        (a.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** 输入框取得焦点并弹出软键盘 */
    @JvmStatic
    fun showSoftInput(edit: EditText, context: Context?) {
        // Focus comes first because the input method shows only for the view that holds focus.
        edit.requestFocus()
        ((context ?: edit.context).getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT)
    }
}

object TableHelper {
    /** 已记住账号时，把焦点和软键盘交给密码框 */
    @JvmStatic fun restorePassword(edit: EditText, context: Context?) = InputUtils.showSoftInput(edit, context)
}

/** 标签定义表 LabelDefine（见 LabelDefineDbHelper）的内容 */
object SizeTableUtils {
    /** 按 id 顺序 */
    @JvmStatic
    fun querySizeNames(db: SQLiteDatabase): ArrayList<String> {
        val list = ArrayList<String>()
        // use closes the cursor after the loop, and a null content is stored as an empty string.
        db.rawQuery("select content from LabelDefine order by id", null).use { c ->
            while (c.moveToNext()) list.add(c.getString(0) ?: "")
        }
        return list
    }
}

object MissingValue {
    /** LazyValue 里“尚未取值”的标记 */
    @JvmField val MISSING_VALUE = Any()

    @JvmStatic fun updateSoftInput(edit: EditText, context: Context?) = InputUtils.showSoftInput(edit, context)
}
