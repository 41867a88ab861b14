package org.xutils.db.table

import android.app.Activity
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.widget.EditText

// a_2 的几个成员在调用处的其他写法（扩展函数和可读的名字），都交给 a_2。

fun EditText.T0(context: Context?) = a_2.T0(this, context)

fun EditText.w0(context: Context?) = a_2.w0(this, context)

fun Activity.hideSoftKeyboard() = a_2.x0(this)

object KeyboardUtils {
    @JvmStatic fun hideSoftInput(edit: EditText, context: Context?) = a_2.w0(edit, context)
}

object InputUtils {
    @JvmStatic fun hideSoftInput(activity: Activity?) = a_2.x0(activity)
    @JvmStatic fun showSoftInput(edit: EditText, context: Context?) = a_2.T0(edit, context)
}

object TableHelper {
    /** 已记住账号时，把焦点和软键盘交给密码框 */
    @JvmStatic fun restorePassword(edit: EditText, context: Context?) = a_2.T0(edit, context)
}

object SizeTableUtils {
    @JvmStatic fun querySizeNames(db: SQLiteDatabase): ArrayList<String> = a_2.T(db)
}

object MissingValue {
    /** LazyValue 里“尚未取值”的标记 */
    @JvmField val MISSING_VALUE = Any()

    @JvmStatic fun updateSoftInput(edit: EditText, context: Context?) = a_2.T0(edit, context)
}
