package unnamed

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.yunsung.entity.ColorSize
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.InStoreEntity
import cn.nornefen.yunsung.entity.User
import app.util.AppPrefs

object CommonUtils {

    @JvmStatic
    fun findRequiredDialogView(dialog: Dialog?, view: View, id: Int): View {
        dialog!!.setContentView(view)
        return view.findViewById<View>(id)!!
    }

    @JvmStatic
    fun addTokenParameter(user: cn.nornefen.yunsung.entity.User?, params: org.xutils.http.RequestParams, key: String) {
        params.addBodyParameter(key, user!!.token)
    }

    @JvmStatic
    fun hasSectionPrice(user: cn.nornefen.yunsung.entity.User?, value: String): Boolean {
        return user!!.sectionprice == value
    }

    @JvmStatic
    fun addStoreParameter(user: cn.nornefen.yunsung.entity.User?, params: org.xutils.http.RequestParams, key: String) {
        params.addBodyParameter(key, user!!.store.toString())
    }

    @JvmStatic
    fun getSizeNum(size: ColorSize): Int {
        return size.num!!
    }

    @JvmStatic
    fun addToSizeNum(size: ColorSize, delta: Int): Int {
        return size.num!! + delta
    }

    @JvmStatic
    fun inflateLayout(activity: Activity, layoutId: Int, group: android.view.ViewGroup?, tag: String): android.view.View {
        val inflater = android.view.LayoutInflater.from(activity)
        return inflater.inflate(layoutId, group)
    }

    @JvmStatic
    fun inflateLayoutAttach(activity: Activity, layoutId: Int, group: android.view.ViewGroup?, attach: Boolean, tag: String): android.view.View {
        val inflater = android.view.LayoutInflater.from(activity)
        return inflater.inflate(layoutId, group, attach)
    }

    @JvmStatic
    fun findViewInDialog(dialog: Dialog?, rootView: View, id: Int): View? {
        dialog!!.setContentView(rootView)
        return rootView.findViewById(id)
    }

    @JvmStatic
    fun inflateLayoutFromContext(context: android.content.Context, layoutId: Int, group: android.view.ViewGroup?, attach: Boolean, tag: String): android.view.View {
        val inflater = android.view.LayoutInflater.from(context)
        return inflater.inflate(layoutId, group, attach)
    }

    @JvmStatic
    fun appendExceptionLabel(view: RecyclerView, builder: StringBuilder): String {
        builder.append(view.exceptionLabel())
        return builder.toString()
    }

    @JvmStatic
    fun getImageUrl(entity: GoodsEntity, width: Int, height: Int): String {
        return AppPrefs.getResizedImageUrl(width, height, entity.image!!)
    }

    @JvmStatic
    fun getAccountName(user: cn.nornefen.yunsung.entity.User?): String {
        return user!!.account!!
    }

    @JvmStatic
    fun concatUri(prefix: String, uri: android.net.Uri?): String {
        return StringBuilder(prefix).append(uri).toString()
    }

    @JvmStatic
    fun concatFragment(prefix: String, fragment: androidx.fragment.app.Fragment?, suffix: String): String {
        return StringBuilder(prefix).append(fragment).append(suffix).toString()
    }

    @JvmStatic
    fun concatThree(first: String, second: String, third: String): String {
        return StringBuilder(first).append(second).append(third).toString()
    }

    @JvmStatic
    fun appendTwo(builder: StringBuilder, first: String, second: String): String {
        builder.append(first)
        builder.append(second)
        return builder.toString()
    }

    @JvmStatic
    fun formatArgs(args: Array<Any?>, count: Int, format: String, tag: String): String {
        return String.format(format, *args.copyOf(count))
    }

    @JvmStatic
    fun buildMixedString(prefix: String, number: Int, middle: String, number2: Int, suffix: String): StringBuilder {
        return StringBuilder(prefix).append(number).append(middle).append(number2).append(suffix)
    }

    @JvmStatic
    fun concatStrings(first: String, second: String): StringBuilder {
        return StringBuilder().append(first).append(second)
    }

    @JvmStatic
    fun getItemIterator(entity: GoodsEntity): Iterator<ColorSize> {
        return entity.item!!.iterator()
    }

    @JvmStatic
    fun addTextParameterAndGetHttp(editText: android.widget.EditText, params: org.xutils.http.RequestParams, key: String): org.xutils.HttpManager {
        params.addBodyParameter(key, editText.text.toString())
        return org.xutils.x.http()
    }

    @JvmStatic
    fun addTextParameter(editText: android.widget.EditText, params: org.xutils.http.RequestParams, key: String) {
        params.addBodyParameter(key, editText.text.toString())
    }

    @JvmStatic
    fun addAccountParameter(user: cn.nornefen.yunsung.entity.User?, params: org.xutils.http.RequestParams, key: String) {
        params.addBodyParameter(key, user!!.account)
    }

    @JvmStatic
    fun logErrorMessage(e: Throwable, builder: StringBuilder, tag: String) {
        builder.append(e.message)
        cn.jiguang.ai.a_2.g(tag, builder.toString())
    }

    @JvmStatic
    fun formatToTextView(args: Array<Any?>, count: Int, format: String, tag: String, textView: TextView) {
        textView.text = String.format(format, *args.copyOf(count))
    }

    @JvmStatic
    fun isIntentAction(intent: android.content.Intent?, action: String): Boolean {
        return intent!!.action == action
    }

    @JvmStatic
    fun hasStatus(entity: InStoreEntity?, status: String): Boolean {
        return entity!!.status == status
    }

    @JvmStatic
    fun containsSplit(user: User?, value: String): Boolean {
        return user!!.split!!.contains(value)
    }

    @JvmStatic
    fun isBlankAfterReplace(text: String, target: String, replacement: String): Boolean {
        val cleaned = text.trim().replace(target, replacement)
        return android.text.TextUtils.isEmpty(cleaned)
    }
}
