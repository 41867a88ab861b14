/*
 * Collects small helpers, exposed to Java as static methods through @JvmStatic, that wrap repeated
 * steps. They set a dialog's content view and look up a child, inflate layouts, and add the user's
 * token, store, company or account, or an EditText's text, as body parameters on an xUtils
 * RequestParams. They also read ColorSize counts and GoodsEntity items, and join or format
 * strings. The object keeps no fields, and many helpers assert their nullable inputs with !!, so a
 * null user, dialog, intent or entity field throws NullPointerException at the call. Many members,
 * type aliases and top-level functions below only forward to a core helper, so one behaviour is
 * reachable under several names.
 */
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

    /**
     * Sets view as the dialog's whole content and then searches view's own tree for id. The lookup
     * runs on view rather than on the dialog, so it works right after setContentView attaches it.
     * Throws if dialog is null or if no descendant has that id.
     */
    @JvmStatic
    fun findRequiredDialogView(dialog: Dialog?, view: View, id: Int): View {
        dialog!!.setContentView(view)
        return view.findViewById<View>(id)!!
    }

    /**
     * Puts the user's token into the request body under key; a null user throws before anything is
     * added.
     */
    @JvmStatic
    fun addTokenParameter(user: cn.nornefen.yunsung.entity.User?, params: org.xutils.http.RequestParams, key: String) {
        params.addBodyParameter(key, user!!.token)
    }

    /**
     * True only when sectionprice equals value by Kotlin ==, so a null sectionprice compares as
     * unequal instead of throwing; a null user throws.
     */
    @JvmStatic
    fun hasSectionPrice(user: cn.nornefen.yunsung.entity.User?, value: String): Boolean {
        return user!!.sectionprice == value
    }

    /**
     * Sends the store value in its toString() form, e.g. a store of 12 goes as the text 12.
     */
    @JvmStatic
    fun addStoreParameter(user: cn.nornefen.yunsung.entity.User?, params: org.xutils.http.RequestParams, key: String) {
        params.addBodyParameter(key, user!!.store.toString())
    }

    /**
     * Unboxes the ColorSize count; a null num throws instead of defaulting to zero.
     */
    @JvmStatic
    fun getSizeNum(size: ColorSize): Int {
        return size.num!!
    }

    /**
     * Returns num plus delta without writing it back to size; e.g. num 3 and delta -1 give 2 while
     * size still holds 3.
     */
    @JvmStatic
    fun addToSizeNum(size: ColorSize, delta: Int): Int {
        return size.num!! + delta
    }

    /**
     * Uses the two-argument inflate, which attaches the new view to a non-null group and then
     * returns group, not the inflated view; with a null group it returns the inflated root.
     */
    @JvmStatic
    fun inflateLayout(activity: Activity, layoutId: Int, group: android.view.ViewGroup?, tag: String): android.view.View {
        val inflater = android.view.LayoutInflater.from(activity)
        return inflater.inflate(layoutId, group)
    }

    /**
     * Same as inflateLayout but with attach explicit: with attach false, group only supplies
     * layout params and the inflated view is returned.
     */
    @JvmStatic
    fun inflateLayoutAttach(activity: Activity, layoutId: Int, group: android.view.ViewGroup?, attach: Boolean, tag: String): android.view.View {
        val inflater = android.view.LayoutInflater.from(activity)
        return inflater.inflate(layoutId, group, attach)
    }

    /**
     * Same steps as findRequiredDialogView, but a missing id yields null instead of throwing.
     */
    @JvmStatic
    fun findViewInDialog(dialog: Dialog?, rootView: View, id: Int): View? {
        dialog!!.setContentView(rootView)
        return rootView.findViewById(id)
    }

    /**
     * Takes any Context rather than an Activity; otherwise it matches inflateLayoutAttach.
     */
    @JvmStatic
    fun inflateLayoutFromContext(context: android.content.Context, layoutId: Int, group: android.view.ViewGroup?, attach: Boolean, tag: String): android.view.View {
        val inflater = android.view.LayoutInflater.from(context)
        return inflater.inflate(layoutId, group, attach)
    }

    /**
     * Appends the RecyclerView, its adapter, layout manager and context to builder and returns the
     * whole text; builder is changed in place, so the caller's builder keeps the appended part.
     */
    @JvmStatic
    fun appendExceptionLabel(view: RecyclerView, builder: StringBuilder): String {
        builder.append(" $view, adapter:${view.adapter}, layout:${view.layoutManager}, context:${view.context}")
        return builder.toString()
    }

    /**
     * Leaves URL building to AppPrefs.getResizedImageUrl with width, height and the goods image; a
     * null image throws.
     */
    @JvmStatic
    fun getImageUrl(entity: GoodsEntity, width: Int, height: Int): String {
        return AppPrefs.getResizedImageUrl(width, height, entity.image!!)
    }

    /**
     * Both the user and its account must be non-null, or this throws.
     */
    @JvmStatic
    fun getAccountName(user: cn.nornefen.yunsung.entity.User?): String {
        return user!!.account!!
    }

    /**
     * StringBuilder.append writes a null Uri as the text null, so prefix plus null is returned
     * rather than failing.
     */
    @JvmStatic
    fun concatUri(prefix: String, uri: android.net.Uri?): String {
        return StringBuilder(prefix).append(uri).toString()
    }

    /**
     * The fragment is appended through its toString(), and a null fragment appears as null between
     * prefix and suffix.
     */
    @JvmStatic
    fun concatFragment(prefix: String, fragment: androidx.fragment.app.Fragment?, suffix: String): String {
        return StringBuilder(prefix).append(fragment).append(suffix).toString()
    }

    @JvmStatic
    fun concatThree(first: String, second: String, third: String): String {
        return StringBuilder(first).append(second).append(third).toString()
    }

    /**
     * Mutates builder and returns its full contents, including what it held before; e.g. a builder
     * holding a, with b and c, returns abc.
     */
    @JvmStatic
    fun appendTwo(builder: StringBuilder, first: String, second: String): String {
        builder.append(first)
        builder.append(second)
        return builder.toString()
    }

    /**
     * Only the first count arguments reach String.format. copyOf pads with nulls when count
     * exceeds args.size, so an extra %s prints null; e.g. args [1, 2, 3], count 2 and format %s-%s
     * give 1-2. A negative count throws.
     */
    @JvmStatic
    fun formatArgs(args: Array<Any?>, count: Int, format: String, tag: String): String {
        return String.format(format, *args.copyOf(count))
    }

    /**
     * Returns the builder itself rather than a String, so callers can keep appending; e.g. (a, 1,
     * b, 2, c) holds a1b2c.
     */
    @JvmStatic
    fun buildMixedString(prefix: String, number: Int, middle: String, number2: Int, suffix: String): StringBuilder {
        return StringBuilder(prefix).append(number).append(middle).append(number2).append(suffix)
    }

    @JvmStatic
    fun concatStrings(first: String, second: String): StringBuilder {
        return StringBuilder().append(first).append(second)
    }

    /**
     * Iterates the goods' ColorSize list in its stored order; a null item list throws.
     */
    @JvmStatic
    fun getItemIterator(entity: GoodsEntity): Iterator<ColorSize> {
        return entity.item!!.iterator()
    }

    /**
     * Adds the EditText's current text under key, then returns xUtils' shared HttpManager for
     * sending params. The text is read once here, so later edits are not sent.
     */
    @JvmStatic
    fun addTextParameterAndGetHttp(editText: android.widget.EditText, params: org.xutils.http.RequestParams, key: String): org.xutils.HttpManager {
        params.addBodyParameter(key, editText.text.toString())
        return org.xutils.x.http()
    }

    @JvmStatic
    fun addTextParameter(editText: android.widget.EditText, params: org.xutils.http.RequestParams, key: String) {
        params.addBodyParameter(key, editText.text.toString())
    }

    /**
     * Sends user.account as it is; unlike getAccountName, it does not assert account non-null.
     */
    @JvmStatic
    fun addAccountParameter(user: cn.nornefen.yunsung.entity.User?, params: org.xutils.http.RequestParams, key: String) {
        params.addBodyParameter(key, user!!.account)
    }

    /**
     * Appends the exception message to whatever prefix builder holds and logs the result at error
     * level under tag; a null message is appended as null.
     */
    @JvmStatic
    fun logErrorMessage(e: Throwable, builder: StringBuilder, tag: String) {
        builder.append(e.message)
        android.util.Log.e(tag, builder.toString())
    }

    /**
     * Trims the arguments as formatArgs does, but shows the result in textView instead of
     * returning it.
     */
    @JvmStatic
    fun formatToTextView(args: Array<Any?>, count: Int, format: String, tag: String, textView: TextView) {
        textView.text = String.format(format, *args.copyOf(count))
    }

    /**
     * Compares with ==, so an intent without an action gives false; only a null intent throws.
     */
    @JvmStatic
    fun isIntentAction(intent: android.content.Intent?, action: String): Boolean {
        return intent!!.action == action
    }

    /**
     * Exact, case-sensitive match on the entry's status; a null entity throws.
     */
    @JvmStatic
    fun hasStatus(entity: InStoreEntity?, status: String): Boolean {
        return entity!!.status == status
    }

    /**
     * Delegates to contains on user.split; both user and split must be non-null.
     */
    @JvmStatic
    fun containsSplit(user: User?, value: String): Boolean {
        return user!!.split!!.contains(value)
    }

    /* The same helpers under the names other callers use */
    @JvmStatic
    fun prefsKey(user: User?) = getAccountName(user)
    @JvmStatic
    fun ACCOUNTNAME(user: User?) = getAccountName(user)
    @JvmStatic
    fun addTokenParam(user: User?, params: org.xutils.http.RequestParams, key: String) = addTokenParameter(user, params, key)
    @JvmStatic
    fun addStoreParam(user: User?, params: org.xutils.http.RequestParams, key: String) = addStoreParameter(user, params, key)
    /**
     * Holds the body that addCompanyParameter forwards to; company is sent in its toString() form.
     */
    @JvmStatic
    fun addCompanyParam(user: User?, params: org.xutils.http.RequestParams, key: String) =
        params.addBodyParameter(key, user!!.company.toString())
    @JvmStatic
    fun addCompanyParameter(user: User?, params: org.xutils.http.RequestParams, key: String) = addCompanyParam(user, params, key)
    @JvmStatic
    fun addTextParam(editText: android.widget.EditText, params: org.xutils.http.RequestParams, key: String) =
        addTextParameter(editText, params, key)
    @JvmStatic
    fun addTextAndGetHttp(editText: android.widget.EditText, params: org.xutils.http.RequestParams, key: String) =
        addTextParameterAndGetHttp(editText, params, key)
    @JvmStatic
    fun setDialogContent(dialog: Dialog?, view: View, id: Int) = findRequiredDialogView(dialog, view, id)
    @JvmStatic
    fun setContentViewAndFind(dialog: Dialog?, view: View, id: Int) = findRequiredDialogView(dialog, view, id)
    @JvmStatic
    fun setContentAndFindView(dialog: Dialog?, view: View, id: Int) = findRequiredDialogView(dialog, view, id)
    @JvmStatic
    fun setContentAndFind(dialog: Dialog?, view: View, id: Int) = findRequiredDialogView(dialog, view, id)
    @JvmStatic
    fun findDialogView(dialog: Dialog?, view: View, id: Int) = findRequiredDialogView(dialog, view, id)
    @JvmStatic
    fun findEditTextInDialog(dialog: Dialog?, view: View, id: Int) = findRequiredDialogView(dialog, view, id)
    /**
     * The cast to T is unchecked because of erasure, so a wrong T fails where the result is used
     * as T, not here.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> findRequiredViewAsType(dialog: Dialog, view: View, id: Int) = findRequiredDialogView(dialog, view, id) as T
    @JvmStatic
    fun inflate(context: android.content.Context, layoutId: Int, group: android.view.ViewGroup?, attach: Boolean, tag: String) =
        inflateLayoutFromContext(context, layoutId, group, attach, tag)
    @JvmStatic
    fun formatToText(args: Array<Any?>, count: Int, format: String, tag: String, textView: TextView) =
        formatToTextView(args, count, format, tag, textView)
    /**
     * Same trimming and formatting as formatArgs, for an array with non-null elements.
     */
    @JvmStatic
    fun formatArgs3(args: Array<Any>, count: Int, format: String, tag: String) = String.format(format, *args.copyOf(count))
    /**
     * True for empty text only; whitespace counts as content.
     */
    @JvmStatic
    fun isTextEmpty(textView: TextView) = android.text.TextUtils.isEmpty(textView.text.toString())
    @JvmStatic
    fun matchesAction(intent: android.content.Intent?, action: String) = isIntentAction(intent, action)
    @JvmStatic
    fun hasAction(intent: android.content.Intent?, action: String) = isIntentAction(intent, action)
    /** The text without its last `cut` characters (the trailing separator). */
    @JvmStatic
    fun substringRange(text: String, tag: String, builder: StringBuilder, cut: Int, start: Int, tag2: String) =
        text.substring(start, builder.length - cut)
    /**
     * Falls back to the window's decor view when view is null, so a window token is still there to
     * hide the keyboard from.
     */
    @JvmStatic
    fun hideSoftBoard(view: View?, activity: Activity) {
        (activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager)
            .hideSoftInputFromWindow((view ?: activity.window.decorView).windowToken, 0)
    }
    /** Opens the goods picture full screen (ActivityDialogImg), from the thumbnail. */
    @JvmStatic
    fun showBigImage(activity: Activity, entity: GoodsEntity, view: android.widget.ImageView) =
        app.image.ImageLoader.showImage(AppPrefs.getResizedImageUrl(1000, 1000, entity.image!!), activity, view.drawable, view)
    /**
     * Direct index into the item list; an index out of range throws IndexOutOfBoundsException.
     */
    @JvmStatic
    fun getItemAt(entity: GoodsEntity, index: Int) = entity.item!![index]
    @JvmStatic
    fun itemIterator(entity: GoodsEntity) = getItemIterator(entity)
    @JvmStatic
    fun colorSizeIterator(entity: GoodsEntity) = getItemIterator(entity)
    @JvmStatic
    fun sizeNum(size: ColorSize) = getSizeNum(size)
    @JvmStatic
    fun addToNum(size: ColorSize, delta: Int) = addToSizeNum(size, delta)

    /**
     * Trims before replacing, so only outer whitespace goes; e.g. " 0 " with target 0 and an empty
     * replacement becomes empty and gives true, while "1 0" becomes "1 " and gives false.
     */
    @JvmStatic
    fun isBlankAfterReplace(text: String, target: String, replacement: String): Boolean {
        val cleaned = text.trim().replace(target, replacement)
        return android.text.TextUtils.isEmpty(cleaned)
    }
}

/* The helper's other names */
typealias ParamsHelper = CommonUtils
/**
 * Every alias names the same object, so calls through any of them reach one set of helpers.
 */
typealias ViewHelper = CommonUtils
typealias ParamUtils = CommonUtils
typealias AppUtils = CommonUtils
typealias RequestUtils = CommonUtils
typealias UserHelper = CommonUtils
typealias OpUtils = CommonUtils
typealias DialogUtils = CommonUtils
typealias ItemIterators = CommonUtils
typealias SizeUtils = CommonUtils

/* Members imported as top-level names, some called on their first argument */
fun containsSplit(user: User?, value: String) = CommonUtils.containsSplit(user, value)
@JvmName("containsSplitOn")
fun User?.containsSplit(value: String) = CommonUtils.containsSplit(this, value)
fun addTokenParameter(user: User?, params: org.xutils.http.RequestParams, key: String) = CommonUtils.addTokenParameter(user, params, key)
fun addTextParameter(editText: android.widget.EditText, params: org.xutils.http.RequestParams, key: String) =
    CommonUtils.addTextParameter(editText, params, key)
/**
 * Renamed on the JVM for the same clash with the top-level addTextParameter.
 */
@JvmName("addTextParameterOn")
fun android.widget.EditText.addTextParameter(params: org.xutils.http.RequestParams, key: String) = CommonUtils.addTextParameter(this, params, key)
fun android.widget.EditText.addTextParameterAndGetHttp(params: org.xutils.http.RequestParams, key: String) =
    CommonUtils.addTextParameterAndGetHttp(this, params, key)
fun findViewInDialog(dialog: Dialog?, rootView: View, id: Int) = CommonUtils.findViewInDialog(dialog, rootView, id)
fun userSuffix(user: User?) = CommonUtils.getAccountName(user)
fun getAccountName(user: User?) = CommonUtils.getAccountName(user)
fun ColorSize.getSizeNum() = CommonUtils.getSizeNum(this)
fun ColorSize.addToSizeNum(delta: Int) = CommonUtils.addToSizeNum(this, delta)
/**
 * Here the receiver is the delta, so 2.addToSizeNum(size) with num 5 gives 7.
 */
fun Int.addToSizeNum(size: ColorSize) = CommonUtils.addToSizeNum(size, this)
fun getImageUrl(entity: GoodsEntity, width: Int, height: Int) = CommonUtils.getImageUrl(entity, width, height)
/**
 * Renamed on the JVM to avoid clashing with the top-level getImageUrl.
 */
@JvmName("getImageUrlOf")
fun GoodsEntity.getImageUrl(width: Int, height: Int) = CommonUtils.getImageUrl(this, width, height)
fun hasSectionPrice(user: User?, value: String) = CommonUtils.hasSectionPrice(user, value)
fun GoodsEntity.getItemIterator() = CommonUtils.getItemIterator(this)
fun GoodsEntity.iterateItems() = CommonUtils.getItemIterator(this)
