/*
 * Collects app-wide helpers in the AppPrefs singleton. It builds resized image URLs and holds
 * xUtils ImageOptions presets, checks screen size, app version and process state, and maps season
 * keys and menu codes to display text and icons. Most of it is getters and setters over four
 * private SharedPreferences files. Keys are usually a fixed tag joined with an account or name, so
 * each account keeps its own value, and each getter returns a default when the key is unset. After
 * the object, a type alias, DeviceConfig and top-level or extension functions forward to AppPrefs
 * and ToastUtils so callers can use them without naming the object.
 */
package app.util

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.Log
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.AppSetting
import org.xutils.image.ImageOptions
import java.util.UUID

object AppPrefs {

    /**
     * Shared request code. bluetoothCode and printSetting below are the same constant, so all
     * three equal 317.
     */
    const val requestCode = 317
    const val bluetoothCode = requestCode
    const val printSetting = requestCode

    /* 图片操作 */
    fun resizedImageUrl(width: Int, height: Int, path: String) = getResizedImageUrl(width, height, path)
    /**
     * Same URL as resizedImageUrl; both forward to getResizedImageUrl with identical arguments.
     */
    fun thumbnailUrl(width: Int, height: Int, path: String) = getResizedImageUrl(width, height, path)

    /**
     * Builds a resize URL from the signed-in user's attachment base plus the path and a resize
     * query. An empty path returns "" at once, so it never touches the user. Otherwise
     * AppState.currentUser must be set, or the !! throws NullPointerException. For example, width
     * 200, height 100 and path "a.jpg" give
     * "<attachmentUrl>a.jpg?x-oss-process=image/resize,h_100,w_200", with height before width in
     * the query.
     */
    fun getResizedImageUrl(width: Int, height: Int, path: String): String {
        return when (path) {
            "" -> ""
            else -> "${AppState.currentUser!!.attachmentUrl}$path?x-oss-process=image/resize,h_$height,w_$width"
        }
    }

    /**
     * Round avatar preset: center-cropped, circular with radius 25, and fading in. It shows the
     * avatar mipmap while loading and the avatarerror mipmap on failure.
     */
    val avatarOptions = ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.CENTER_CROP)
        .setCircular(true).setFadeIn(true).setRadius(25).setFailureDrawableId(R.mipmap.avatarerror)
        .setLoadingDrawableId(R.mipmap.avatar).setFadeIn(true).setCircular(true).build()
    private val routeTaskCircular = ImageOptions.Builder()
        .setImageScaleType(ImageView.ScaleType.CENTER_CROP).setFadeIn(true).build()
    /**
     * Center-cropped preset that uses the same avatars mipmap for both loading and failure.
     */
    val avatarsOptions = ImageOptions.Builder()
        .setImageScaleType(ImageView.ScaleType.CENTER_CROP).setFadeIn(true)
        .setFailureDrawableId(R.mipmap.avatars).setLoadingDrawableId(R.mipmap.avatars).build()
    /**
     * Thumbnail preset decoded at 100x100 and fit-centered, with ic_emp as both the loading and
     * the failure image.
     */
    val smallThumbOptions = ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_CENTER)
        .setFadeIn(true).setSize(100, 100).setLoadingDrawableId(R.mipmap.ic_emp)
        .setFailureDrawableId(R.mipmap.ic_emp).build()
    /**
     * Both smallImageOptions and imageOptions return the smallThumbOptions instance itself, not a
     * new builder result.
     */
    val smallImageOptions get() = smallThumbOptions
    val imageOptions get() = smallThumbOptions
    /**
     * Same as smallThumbOptions but decoded at 500x500.
     */
    val mediumThumbOptions = ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_CENTER)
        .setFadeIn(true).setSize(500, 500).setLoadingDrawableId(R.mipmap.ic_emp)
        .setFailureDrawableId(R.mipmap.ic_emp).build()
    val centerCropEmptyOptions = ImageOptions.Builder()
        .setImageScaleType(ImageView.ScaleType.CENTER_CROP).setFadeIn(true)
        .setLoadingDrawableId(R.mipmap.ic_emp).setFailureDrawableId(R.mipmap.ic_emp).build()
    /**
     * Large preview preset: 1000x1000, drawn unscaled and centered, with ic_emp as placeholder.
     */
    val largeCenterOptions = ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.CENTER)
        .setFadeIn(true).setSize(1000, 1000).setLoadingDrawableId(R.mipmap.ic_emp)
        .setFailureDrawableId(R.mipmap.ic_emp).build()
    /**
     * Non-circular center-crop preset that reuses the avatar mipmap as both placeholder and
     * failure image.
     */
    private val centerCropOptions = ImageOptions.Builder()
        .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
        .setCircular(false).setFadeIn(true).setFailureDrawableId(R.mipmap.avatar)
        .setLoadingDrawableId(R.mipmap.avatar).build()
    /**
     * Banner preset: CENTER_INSIDE scaling, so the whole image stays visible, with the banner
     * mipmap as placeholder.
     */
    private val bannerOpt = ImageOptions.Builder()
        .setImageScaleType(ImageView.ScaleType.CENTER_INSIDE)
        .setCircular(false).setFadeIn(true).setFailureDrawableId(R.mipmap.banner)
        .setLoadingDrawableId(R.mipmap.banner).build()
    /**
     * 1000x1000 center-cropped preset with no loading or failure drawable.
     */
    val squareLargeOptions = ImageOptions.Builder()
        .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
        .setCircular(false).setSize(1000, 1000).setFadeIn(true).build()

    fun isLargeScreen(context: Context): Boolean {
        // Masks out the size bits of screenLayout and compares them with LARGE. Because the size
        // constants rise in order, XLARGE screens also return true, while SMALL, NORMAL and
        // UNDEFINED return false.
        return (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    /**
     * Reads versionName from the package's own PackageInfo. Any exception, such as
     * NameNotFoundException, makes it return "1.0.0" instead.
     */
    fun getAppVersionName(aty: Activity): String {
        var versionName = ""
        try {
            val pi = aty.packageManager.getPackageInfo(aty.packageName, 0)
            versionName = pi.versionName
        } catch (e: Exception) {
            versionName = "1.0.0"
        }
        return versionName
    }

    // Only the first process named after the package is checked
    fun isAppInBackground(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        var appProcesses = activityManager.runningAppProcesses
        appProcesses.forEach {
            // Compares the process name with the package name, so processes with a ":suffix" name
            // never match.
            if (it.processName.equals(context.packageName)) {
                /* 后台 */
                if (it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    Log.i("后台", it.processName)
                    return true
                }
                /* 前台 */
                else {
                    Log.i("前台", it.processName)
                    return false
                }
            }
        }
        // Reached when no running process has the package name; the app is then reported as not in
        // the background.
        return false
    }

    /**
     * Maps one exact season key to its Chinese label. Any other input, including "" and "ALL",
     * returns 不限.
     */
    fun translateSeasonKey(type: String) = when (type) {
        "Spring" -> "春季"
        "Summer" -> "夏季"
        "Autumn" -> "秋季"
        "Winter" -> "冬季"
        "Fsttrd" -> "春秋"
        "Fstsnd" -> "春夏"
        "Trdfth" -> "秋冬"
        else -> "不限"
    }

    /**
     * Replaces every occurrence of each season key inside a longer text, so a joined list
     * translates in one pass. For example, "Spring,Fstsnd" becomes "春季,春夏". Unlike
     * translateSeasonKey, "ALL" becomes 全部 and text that matches no key is returned unchanged.
     */
    fun translateSeasonLabels(text: String) = text.replace("Spring", "春季")
        .replace("Summer", "夏季").replace("Autumn", "秋季")
        .replace("Winter", "冬季").replace("Fsttrd", "春秋")
        .replace("Fstsnd", "春夏").replace("Trdfth", "秋冬")
        .replace("ALL", "全部")

    /**
     * Looks up a menu code and returns an AppSetting holding the same code, a label and an icon
     * resource. An empty or unknown code returns null. Codes may be negative, and some codes share
     * an icon or label, for example "596" and "668".
     */
    fun getAppSetting(keys: String): AppSetting? {
        if (keys.isEmpty()) {
            return null
        }
        return when (keys) {
            "178" -> AppSetting("178", "店铺账目", R.drawable.ic_stz)
            "228" -> AppSetting("228", "收款流水", R.mipmap.ic_liushui)
            "236" -> AppSetting("236", "代金券", R.mipmap.home_coupon)
            "283" -> AppSetting("283", "单据导入", R.mipmap.ic_instock)
            "321" -> AppSetting("321", "销量排行", R.mipmap.saletop)
            "358" -> AppSetting("358", "畅滞销", R.mipmap.bestale)
            "504" -> AppSetting("504", "基础档案", R.mipmap.workicon_504)
            "505" -> AppSetting("505", "品牌管理", R.mipmap.workicon_505)
            "506" -> AppSetting("506", "种类管理", R.mipmap.workicon_506)
            "507" -> AppSetting("507", "面料管理", R.mipmap.workicon_507)
            "508" -> AppSetting("508", "颜色管理", R.mipmap.workicon_508)
            "509" -> AppSetting("509", "尺码管理", R.mipmap.workicon_509)
            "519" -> AppSetting("519", "尺码组管理", R.mipmap.workicon_519)
            "521" -> AppSetting("521", "进货管理", R.mipmap.workicon_521)
            "522" -> AppSetting("522", "调拨管理", R.mipmap.workicon_522)
            "523" -> AppSetting("523", "盘点", R.mipmap.liu_inventory)
            "525" -> AppSetting("525", "退货管理", R.mipmap.workstation_525)
            "526" -> AppSetting("526", "库存查看", R.mipmap.workicon_526)
            "528" -> AppSetting("528", "供货商", R.mipmap.workicon_528)
            "529" -> AppSetting("529", "云仓客户", R.mipmap.ic_whole_guest)
            "530" -> AppSetting("530", "门店会员", R.mipmap.vipflag)
            "534" -> AppSetting("534", "商品分组", R.mipmap.workicon_534)
            "560" -> AppSetting("560", "新品录入", R.mipmap.workicon_560)
            "563" -> AppSetting("563", "零售统计", R.mipmap.workicon_563)
            "564" -> AppSetting("564", "云仓批发记录", R.mipmap.ic_whole_sale_record)
            "565" -> AppSetting("565", "商品列表", R.mipmap.workicon_565)
            "568" -> AppSetting("568", "图片上传", R.mipmap.workicon_568)
            "576" -> AppSetting("576", "生日提醒", R.mipmap.workicon_576)
            "578" -> AppSetting("578", "店铺到期", R.mipmap.workicon_578)
            "587" -> AppSetting("587", "智能推送", R.mipmap.l_replenishment)
            "590" -> AppSetting("590", "会员分组", R.mipmap.vipgroup)
            "595" -> AppSetting("595", "年卡到期提醒", R.mipmap.vipyear)
            "596" -> AppSetting("596", "我要销售", R.mipmap.workicon_596)
            "597" -> AppSetting("597", "云仓批发", R.mipmap.workicon_596)
            "604" -> AppSetting("604", "利润统计", R.mipmap.profit)
            "646" -> AppSetting("646", "批发客户", R.mipmap.ic_whole_guest)
            "647" -> AppSetting("647", "添加客户", R.drawable.ic_shouquan)
            "668" -> AppSetting("668", "我要销售", R.mipmap.workicon_596)
            "670" -> AppSetting("670", "批发记录", R.mipmap.ic_whole_sale_record)
            "672" -> AppSetting("672", "批发统计", R.mipmap.workicon_563)
            "680" -> AppSetting("680", "商品模板", R.mipmap.ic_moban)
            "685" -> AppSetting("685", "员工管理", R.mipmap.staff)
            "686" -> AppSetting("686", "员工角色管理", R.mipmap.ic_role)
            "687" -> AppSetting("687", "店铺管理", R.mipmap.ic_store)
            "698" -> AppSetting("698", "下端查看", R.mipmap.liu_lower)
            "701" -> AppSetting("701", "批发小票模板", R.mipmap.ic_whole_mode)
            "727" -> AppSetting("727", "会员等级", R.mipmap.liu_viprange)
            "733" -> AppSetting("733", "充值规则", R.mipmap.liu_chargeruler)
            "752" -> AppSetting("752", "会员充值", R.mipmap.liu_vipcharge)
            "753" -> AppSetting("753", "充值记录", R.mipmap.chongzhijilu)
            "-530" -> AppSetting("-530", "消费达人", R.mipmap.l_topcoster)
            "-531" -> AppSetting("-531", "扫码打码", R.mipmap.liu_scantoscan)
            "-532" -> AppSetting("-532", "标签设置", R.mipmap.liu_labelsetting)
            "-534" -> AppSetting("-534", "积分兑换", R.mipmap.ali_duihuan)
            "-643" -> AppSetting("-643", "打印机设置", R.mipmap.printer)
            "-646" -> AppSetting("-646", "互动与发现", R.mipmap.ic_whole_mode)
            "-648" -> AppSetting("-648", "局域网打印机", R.mipmap.printer)
            "-649" -> AppSetting("-649", "合伙人", R.mipmap.ic_partner)
            "-650" -> AppSetting("-650", "智能推送", R.mipmap.l_replenishment)
            "-666" -> AppSetting("-666", "张三", R.mipmap.icon)
            else -> null
        }
    }

    /* User Shared Preference */
    fun getIpAndPort(context: Context, name: String): String {
        var sp = context.getSharedPreferences("yunsung", Context.MODE_PRIVATE)
        // Reads the saved address for one name under "ipAndPort" + name. The sentinel "-1" is
        // returned when nothing is stored.
        return sp.getString("ipAndPort$name", "-1") ?: "-1"
    }

    fun getAccount(context: Context): String {
        var sp = context.getSharedPreferences("yunsung", Context.MODE_PRIVATE)
        // Returns "" when nothing is saved. This key lives in the main file, apart from the "acct"
        // key that saveLoginAccount writes to its own file.
        return sp.getString("acct", "")!!
    }

    fun saveAccount(context: Context, account: String) {
        var sp = context.getSharedPreferences("yunsung", Context.MODE_PRIVATE)
        sp.edit().putString("acct", account).apply()
    }

    fun savePassword(context: Context, name: String, password: String) {
        var sp = context.getSharedPreferences("yunsung", Context.MODE_PRIVATE)
        // savePassword and savePwd write to different keys ("password" + name and "pwd" + name),
        // so a value saved by one is not visible under the other's key.
        sp.edit().putString("password$name", password).apply()
    }

    fun savePwd(context: Context, name: String, pwd: String) {
        var sp = context.getSharedPreferences("yunsung", Context.MODE_PRIVATE)
        sp.edit().putString("pwd$name", pwd).apply()
    }

    fun getPriceLabel(context: Context, name: String): String {
        var sp = context.getSharedPreferences("yunsung", Context.MODE_PRIVATE)
        // Reads the key that savePriceText writes. 零售价 is the default.
        return sp.getString("$name-priceLabel", "零售价") ?: "零售价"
    }

    fun getHeadText(context: Context, name: String): String {
        var sp = context.getSharedPreferences("yunsung", Context.MODE_PRIVATE)
        // Reads the "-headText" key that saveBarcodeText writes.
        return sp.getString("$name-headText", "") ?: ""
    }

    fun getMainSort(context: Context, account: String): String {
        var sp = context.getSharedPreferences("yunsung", Context.MODE_PRIVATE)
        // Reads the key that saveMainSort writes, "mainsort" + account, with "" when unset.
        return sp.getString("mainsort$account", "")!!
    }

    fun saveMainSort(context: Context, name: String, keys: String) {
        var sp = context.getSharedPreferences("yunsung", Context.MODE_PRIVATE)
        sp.edit().putString("mainsort$name", keys).apply()
    }

    fun getPrintAddress(context: Context): String {
        var sp = context.getSharedPreferences("yunsung", Context.MODE_PRIVATE)
        // Single printer address shared by all accounts. getPrinterAddress and getDefaultPrinter
        // return this same value.
        return sp.getString("printAddr", "")!!
    }
    fun getPrinterAddress(context: Context) = getPrintAddress(context)
    fun getDefaultPrinter(context: Context) = getPrintAddress(context)

    fun getChargePrintSize(context: Context, account: String): Int {
        var sp = context.getSharedPreferences("yunsung", Context.MODE_PRIVATE)
        // Per-account size with a default of 57 when unset.
        return sp.getInt("chargePrintSiz$account", 57)
    }

    fun getChargePrintStyle(context: Context, account: String): String {
        var sp = context.getSharedPreferences("yunsung", Context.MODE_PRIVATE)
        return sp.getString("chargePrintSt$account", "") ?: ""
    }

    fun getLabelSort(context: Context, name: String): String {
        var sp = context.getSharedPreferences("yunsung", Context.MODE_PRIVATE)
        // Reads the key that saveLabelSort writes. The default lists label fields in order,
        // separated by "@", and each entry is a field name and a true/false flag joined by "^".
        return sp.getString(
            "$name-labelSort",
            "NAME^true@CODE^true@BRAND^true@SORT^true@COLORSIZE^true@FAB^true@COLOR^false@SIZE^false@BARCODE^true@QRCODE^false@PRICE^true"
        ) ?: "NAME^true@CODE^true@BRAND^true@SORT^true@COLORSIZE^true@FAB^true@COLOR^false@SIZE^false@BARCODE^true@QRCODE^false@PRICE^true"
    }

    fun getPrintType(context: Context, name: String): Int {
        var sp = context.getSharedPreferences("yunsung", Context.MODE_PRIVATE)
        // Per-name int setting with a default of 1.
        return sp.getInt("printType$name", 1)
    }

    fun getMode(context: Context, name: String): Int {
        var sp = context.getSharedPreferences("yunsung", Context.MODE_PRIVATE)
        return sp.getInt("$name-mode", 1)
    }

    fun getToolSort(context: Context, name: String): String {
        var sp = context.getSharedPreferences("yunsung", Context.MODE_PRIVATE)
        // Reads the key that saveToolSort writes, "toolsort" + name, with "" when unset.
        return sp.getString("toolsort$name", "")!!
    }

    fun saveToolSort(context: Context, name: String, keys: String) {
        var sp = context.getSharedPreferences("yunsung", Context.MODE_PRIVATE)
        sp.edit().putString("toolsort$name", keys).apply()
    }

    fun getScale(context: Context, name: String): String {
        var sp = context.getSharedPreferences("yunsung", Context.MODE_PRIVATE)
        // Reads the key that saveScale writes. "40X80X2" is returned when unset.
        return sp.getString("$name-scale", "40X80X2") ?: "40X80X2"
    }

    fun saveScale(context: Context, name: String, scale: String) {
        var sp = context.getSharedPreferences("yunsung", Context.MODE_PRIVATE)
        sp.edit().putString("$name-scale", scale).apply()
    }

    fun savePasswordToken(context: Context, passwordToken: String) {
        var sp = context.getSharedPreferences("yunsung", Context.MODE_PRIVATE)
        sp.edit().putString("passwordToken", passwordToken).apply()
    }

    fun saveCustomerAccount(context: Context, account: String, customeAccount: String) {
        // Uses a separate preferences file keyed by the login account, so clearing the main file
        // does not remove these entries.
        var sp = context.getSharedPreferences("yunsungcustomer", Context.MODE_PRIVATE)
        sp.edit().putString("accountCustomer$account", customeAccount).apply()
    }

    fun getCustomerAccount(context: Context, account: String): String {
        var sp = context.getSharedPreferences("yunsungcustomer", Context.MODE_PRIVATE)
        return sp.getString("accountCustomer$account", "")!!
    }

    fun getDefaultMode(context: Context): Int {
        var sp = context.getSharedPreferences("yunsung", Context.MODE_PRIVATE)
        // Default of 0. getTicketId returns this same stored value.
        return sp.getInt("defaultmode", 0)
    }

    fun saveDefaultMode(mode: Int, context: Context) {
        var sp = context.getSharedPreferences("yunsung", Context.MODE_PRIVATE)
        sp.edit().putInt("defaultmode", mode).apply()
    }
    /**
     * saveDefaultModeId and saveDefaultMode write the same "defaultmode" key.
     */
    fun saveDefaultModeId(mode: Int, context: Context) = saveDefaultMode(mode, context)
    fun getTicketId(context: Context) = getDefaultMode(context)
    fun getVersionName(aty: Activity) = getAppVersionName(aty)

    /* 标签设置: read back by AtyLabelSetting */
    fun saveBarcodeText(context: Context, name: String, text: String) =
        context.getSharedPreferences("yunsung", Context.MODE_PRIVATE).edit().putString("$name-headText", text).apply()
    /**
     * Writes the key that getPriceLabel reads.
     */
    fun savePriceText(context: Context, name: String, text: String) =
        context.getSharedPreferences("yunsung", Context.MODE_PRIVATE).edit().putString("$name-priceLabel", text).apply()
    /**
     * Stores an int direction per name under "-textdirection".
     */
    fun saveTextDirection(context: Context, name: String, direction: Int) =
        context.getSharedPreferences("yunsung", Context.MODE_PRIVATE).edit().putInt("$name-textdirection", direction).apply()
    /**
     * Writes the key that isBarTextShown reads. That getter defaults to true, so a name is shown
     * until false is saved.
     */
    fun saveBarTextShow(context: Context, name: String, show: Boolean) =
        context.getSharedPreferences("yunsung", Context.MODE_PRIVATE).edit().putBoolean("$name-barTextShow", show).apply()
    fun saveLabelSort(context: Context, name: String, sort: String) =
        context.getSharedPreferences("yunsung", Context.MODE_PRIVATE).edit().putString("$name-labelSort", sort).apply()

    fun saveGestureFlag(context: Context, account: String, flag: Boolean) {
        var sp = context.getSharedPreferences("yunsungges", Context.MODE_PRIVATE)
        // The enabled flag lives under account + "+yunsungges", while getGesture reads a key equal
        // to the account alone. Both are in the gesture file.
        sp.edit().putBoolean("$account+yunsungges", flag).apply()
    }

    fun getGesture(context: Context, account: String): String {
        var sp = context.getSharedPreferences("yunsungges", Context.MODE_PRIVATE)
        return sp.getString(account, "")!!
    }

    fun isGestureEnabled(context: Context, account: String): Boolean {
        var sp = context.getSharedPreferences("yunsungges", Context.MODE_PRIVATE)
        return sp.getBoolean("$account+yunsungges", false)
    }

    fun saveBaseUrl(context: Context, key: String, uri: String) {
        var sp = context.getSharedPreferences("yunsung", Context.MODE_PRIVATE)
        // Writes under the fixed key "baseUrl", so each call replaces the value stored by the
        // previous one.
        sp.edit().putString("baseUrl", uri).apply()
    }

    fun isCropEnabled(context: Context, account: String): Boolean {
        var sp = context.getSharedPreferences("yunsung", Context.MODE_PRIVATE)
        return sp.getBoolean("$account-crop", false)
    }

    fun saveCropEnabled(context: Context, account: String, crop: Boolean) {
        var sp = context.getSharedPreferences("yunsung", Context.MODE_PRIVATE)
        // Uses commit, which writes synchronously and returns a boolean, unlike the apply calls
        // elsewhere in this object, which write in the background.
        sp.edit().putBoolean("$account-crop", crop).commit()
    }

    fun isBarTextShown(context: Context, name: String): Boolean {
        var sp = context.getSharedPreferences("yunsung", Context.MODE_PRIVATE)
        // Defaults to true, so the bar text shows until saveBarTextShow stores false.
        return sp.getBoolean("$name-barTextShow", true)
    }

    @JvmStatic
    fun isFloatButtonShown(context: Context): Boolean {
        var sp = context.getSharedPreferences("yunsung", Context.MODE_PRIVATE)
        return sp.getBoolean("floatButton", false)
    }

    fun isFirstRun(context: Context): Boolean {
        var sp = context.getSharedPreferences("yunsung", Context.MODE_PRIVATE)
        // Reports true until some other code stores false under "isFirstRun".
        return sp.getBoolean("isFirstRun", true)
    }

    fun saveLoginAccount(context: Context, account: String) {
        // Stored in its own preferences file, apart from saveAccount's "acct" entry.
        var sp = context.getSharedPreferences("yunsungaccoount", Context.MODE_PRIVATE)
        sp.edit().putString("acct", account).apply()
    }
    fun getLoginAccount(context: Context): String =
        context.getSharedPreferences("yunsungaccoount", Context.MODE_PRIVATE).getString("acct", "") ?: ""
    /** Whether the privacy agreement was accepted (AgreeCheckListener writes it). */
    fun getAgree(context: Context) = context.getSharedPreferences("yunsung", Context.MODE_PRIVATE).getBoolean("isAgree", false)

    // Joins the items with commas; a null list gives ""
    fun joinList(list: ArrayList<String>?): String {
        // A null list gives "" as the existing comment says. An empty list also gives "", because
        // the loop never runs.
        if (list == null) {
            return ""
        }
        var s = ""
        // Adds a comma after every item except the last. For example, ["a", "b", "c"] gives
        // "a,b,c" and ["a"] gives "a".
        list.forEachIndexed { i, item ->
            s += if (i != list.size - 1) "$item," else item
        }
        return s
    }

    fun getDeviceId(): String {
        // Builds a short string from "35" followed by seven digits, each a Build field's length
        // mod 10. For example, a BOARD of length 12 adds the digit 2.
        val m_szDevIDShort = "35" +
                Build.BOARD.length % 10 + Build.BRAND.length % 10 +
                Build.CPU_ABI.length % 10 + Build.DEVICE.length % 10 +
                Build.MANUFACTURER.length % 10 + Build.MODEL.length % 10 +
                Build.PRODUCT.length % 10

        var serial: String?
        try {
            // Reads Build.SERIAL by reflection. Any exception sends control to the catch block.
            serial = Build::class.java.getField("SERIAL").get(null).toString()

            // The UUID's high bits are the hash of the digit string and its low bits are the hash
            // of the serial, so the same device fields always give the same id.
            return UUID(m_szDevIDShort.hashCode().toLong(), serial.hashCode().toLong()).toString()
        } catch (e: Exception) {
            // When the serial cannot be read, the fixed text "serial" is hashed instead, so the id
            // then depends on the Build digits alone.
            serial = "serial"
        }

        //UUID requires long. The serial is a string so we
        //hash it
        return UUID(m_szDevIDShort.hashCode().toLong(), serial.hashCode().toLong()).toString()
    }
}

/**
 * Lets code written against ToastUtil use ToastUtils without changes.
 */
typealias ToastUtil = ToastUtils

/** The request code of the retail ticket printer, as the other print screens use it. */
object DeviceConfig {
    /**
     * Returns AppPrefs.requestCode, which is 317.
     */
    val deviceMode get() = AppPrefs.requestCode
}

/* The same helpers as top-level and extension functions, as some callers import them */
fun showToast(context: Context, flag: Int, text: String?) = ToastUtils.showToast(context, flag, text)
/**
 * Without this JvmName, the extension would compile to a static showToast(Context, int, String) in
 * the same file class as the top-level showToast above, and the two JVM signatures would clash.
 */
@JvmName("showToastOn")
fun Context.showToast(flag: Int, text: String?) = ToastUtils.showToast(this, flag, text)
/**
 * Extension forms of the AppPrefs and ToastUtils calls, with the receiver Context passed as the
 * first argument.
 */
fun Context.showResultToast(time: Int, flag: Int, text: String?) = ToastUtils.showResultToast(this, time, flag, text)
fun Context.isCropEnabled(account: String) = AppPrefs.isCropEnabled(this, account)
fun Context.getIpAndPort(name: String) = AppPrefs.getIpAndPort(this, name)
fun translateSeasonKey(type: String) = AppPrefs.translateSeasonKey(type)
fun getResizedImageUrl(width: Int, height: Int, path: String) = AppPrefs.getResizedImageUrl(width, height, path)
val smallThumbOptions get() = AppPrefs.smallThumbOptions

/** Focuses the field and shows the soft keyboard for it. */
fun EditText.focusInput(context: Context) {
    // Focus is requested first because showSoftInput acts on the focused view and can do nothing
    // for a view without focus.
    requestFocus()
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}
