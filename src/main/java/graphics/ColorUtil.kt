/*
 * Static helpers that forward to ContextCompat or the context's resources. Each resource helper
 * asserts a non-null context with !!, so a null context throws NullPointerException. colorId and
 * resolveColor only alias getColor.
 */
package graphics

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

/** 资源取色等：ContextCompat 的薄封装，参数顺序为 (资源, 上下文) */
object ColorUtil {
    @JvmStatic
    fun getColor(res: Int, context: Context?): Int = ContextCompat.getColor(context!!, res)

    @JvmStatic
    fun colorId(res: Int, context: Context?): Int = getColor(res, context)

    @JvmStatic
    fun resolveColor(res: Int, context: Context?): Int = getColor(res, context)

    @JvmStatic
    fun getColorStateList(res: Int, context: Context?): ColorStateList? =
        @Suppress("DEPRECATION") context!!.resources.getColorStateList(res) // platform inflater: androidx's needs the lStar attribute this R lacks

    @JvmStatic
    fun getDrawable(res: Int, context: Context?): Drawable? = ContextCompat.getDrawable(context!!, res)

    @JvmStatic
    fun checkSelfPermission(context: Context, permission: String): Int =
        ContextCompat.checkSelfPermission(context, permission)
}
