/*
 * Serves as a shared base activity: onCreate fills in the context, application, display metrics,
 * date format and rotation animation that subclasses read, and registers the activity with
 * MyApplication until onDestroy removes it. onStop records whether the app went to the background,
 * and the next onResume uses that record to decide whether to show the gesture screen. A draggable
 * float button opens a full-screen menu dialog. initFloatMenu builds that dialog and animates its
 * icons in, and startExitAnimation animates them out and can then open login. Subclasses can also
 * call status bar helpers, a view cache and a soft keyboard hook.
 */
package cn.nornefen.yunsung.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.DisplayMetrics
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator

import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentActivity

import app.callback.DismissHandler
import app.callback.FloatButtonClickListener
import app.callback.HomeLaunchClickListener

import app.util.AppConfig
import app.util.AppPrefs
import app.util.BrandRefreshListener
import app.util.SystemBarTintManager
import unnamed.WindowUtils
import app.util.TipDialogs

import app.widget.ActivityStack
import app.widget.FullScreenDialog

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.login.ActivityLoginBottom
import cn.nornefen.yunsung.views.DragFloatActionButton
import cn.nornefen.yunsung.views.MyApplication

import graphics.ColorUtil
import device.RomUtils as ImageLoader

import java.io.File
import java.io.FileInputStream
import java.text.SimpleDateFormat
import java.util.Properties

open class FragmentAtyBase2 : FragmentActivity() {
    /**
     * Each JvmName here renames the property getter so that it does not clash on the JVM with the
     * explicit getContext, getDisplayMetrics and getDateFormat functions further down.
     */
    @get:JvmName("context")
    lateinit var context: Context
    lateinit var app: MyApplication
    /**
     * Read-only alias for app; like app, it throws if read before onCreate has set it.
     */
    val myApp get() = app

    @get:JvmName("displayMetrics")
    lateinit var displayMetrics: DisplayMetrics
    @get:JvmName("dateFormat")
    lateinit var dateFormat: SimpleDateFormat
    lateinit var rotateAnim: Animation

    /**
     * Set by onStop when the app is in the background and cleared by the next onResume, so one
     * return from the background triggers at most one gesture check.
     */
    private var needGestureCheck = false
    /**
     * Wall-clock milliseconds of the last onStop that found this activity in ActivityStack;
     * onResume compares against it.
     */
    private var lastPauseTime: Long = 0

    /**
     * Exit animations for the three menu icons, loaded together on the first startExitAnimation
     * call.
     */
    private var homeIconOutAnim: Animation? = null
    private var toolsIconOutAnim: Animation? = null
    private var accountIconOutAnim: Animation? = null

    /**
     * Entry animations for the same icons, loaded together the first time the menu opens.
     */
    private var homeIconInAnim: Animation? = null
    private var toolsIconInAnim: Animation? = null
    private var accountIconInAnim: Animation? = null

    /**
     * Null until the float button first expands; after that the same dialog is reused.
     */
    var menuDialog: FullScreenDialog? = null
    /**
     * Set from the menu layout when the dialog is built; both icon animations dereference them
     * with !!.
     */
    private var homeIcon: AppCompatImageView? = null
    private var toolsIcon: AppCompatImageView? = null
    private var accountIcon: AppCompatImageView? = null

    @SuppressLint("SimpleDateFormat")
    public override fun onCreate(savedInstanceState: Bundle?) {
        // Applied before super.onCreate so the theme is in place before the window and its views
        // are created.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)

        app = applicationContext as MyApplication
        context = this

        // Paired with removeActivity in onDestroy.
        MyApplication.addActivity(this)

        val manager = windowManager
        val d: Display = manager.defaultDisplay
        displayMetrics = DisplayMetrics()
        d.getMetrics(displayMetrics)
        dateFormat   = SimpleDateFormat("yyyy-MM-dd") // 公用时间格式
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        // Replaces any interpolator from the resource with a linear one so the rotation runs at
        // constant speed.
        rotateAnim = AnimationUtils.loadAnimation(context, R.anim.roation)
        val lir = LinearInterpolator()
        rotateAnim.interpolator = lir
    }

    public override fun onResume() {
        super.onResume()
        // The flag is cleared before the time check, so a short absence also uses up the check.
        if (needGestureCheck) {
            needGestureCheck = false
            // Whole seconds, truncated: an absence of 5,900 ms gives 5 and does not trigger, while
            // 6,000 ms gives 6 and does.
            val diff = (System.currentTimeMillis() - lastPauseTime) / 1000
            if (diff > 5) {
                // Requires a current user with an account; either !! throws if that value is null.
                if (AppPrefs.isGestureEnabled(context, AppConfig.currentUser!!.account!!)) {
                    startActivity(Intent(context, ActivityGesSign::class.java))
                    overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
                }
            }
        }
    }

    final override fun onStop() {
        super.onStop()
        // State is recorded only when this activity appears in ActivityStack.activities; otherwise
        // both fields keep their previous values.
        val list = ActivityStack.activities
        for (activity in list) {
            if (this == activity) {
                needGestureCheck = AppPrefs.isAppInBackground(this)
                lastPauseTime = System.currentTimeMillis()
            }
        }
    }

    /**
     * Changing the Status Bar font color to dark
     * @param activity the activity whose status bar is changed
     * @param dark not read; the dark font is always applied
     */
    fun setStatusBarLightMode(activity: Activity, dark: Boolean) {
        val Version = Build.VERSION.SDK_INT
        // The value from getRomType picks the branch; any value other than 1, 2 or 3 leaves the
        // status bar unchanged.
        val t = ImageLoader.getRomType()
        when (t) {
            // MIUI
            1    -> {
                val window = activity.window
                if (window != null) {
                    val clazz = window.javaClass
                    try {
                        // If any MIUI class, field or method looked up by reflection is missing,
                        // the outer catch leaves the window as it was.
                        val layoutParams = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
                        val field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
                        field.isAccessible = true
                        val darkModeFlag = field.getInt(layoutParams)
                        val extraFlagField = clazz.getMethod("setExtraFlags", Integer.TYPE, Integer.TYPE)
                        extraFlagField.isAccessible = true
                        extraFlagField.invoke(window, darkModeFlag, darkModeFlag)
                        // On API 23 and up, the platform light status bar flag is also applied,
                        // but only when build.prop gives a ro.miui.ui.version.code of 5 or more.
                        // For example, "8" passes, while "4", a missing key, a non-numeric value
                        // or an unreadable file do not.
                        if (Version >= 23) {
                            var meetRequirements = false
                            try {
                                val properties = Properties()
                                FileInputStream(File(Environment.getRootDirectory(), "build.prop")).use { properties.load(it) }
                                val _version = properties.getProperty("ro.miui.ui.version.code", null)
                                if (_version != null) {
                                    val versionNo = Integer.parseInt(_version)
                                    if (versionNo >= 5) {
                                        meetRequirements = true
                                    }
                                }
                            } catch (e: Exception) {
                                meetRequirements = false
                            }
                            if (meetRequirements) {
                                activity.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
            }
            // Flyme
            2    -> {
                try {
                    val lp = activity.window.attributes
                    // The flag bit and the meizuFlags field are read through reflection; if either
                    // is missing, the catch leaves the window unchanged.
                    val darkFlag = WindowManager.LayoutParams::class.java.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON")
                    val meizuFlags = WindowManager.LayoutParams::class.java.getDeclaredField("meizuFlags")
                    darkFlag.isAccessible = true
                    meizuFlags.isAccessible = true
                    val bit = darkFlag.getInt(null)
                    var value = meizuFlags.getInt(lp)
                    // OR keeps any bits already set in meizuFlags.
                    value = value or bit
                    meizuFlags.setInt(lp, value)
                    // Reassigning the attributes is what makes the window apply the changed flags.
                    activity.window.attributes = lp
                } catch (e: Exception) {
                }
            }
            3    -> {
                val decorView = activity.window.decorView
                // The platform flag for dark status bar icons, combined with a layout that extends
                // under the status bar.
                val option = (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                decorView.systemUiVisibility = option
            }
        }
    }

    /**
     * Changing the Status Bar background color
     * @param colorId color resource of the status bar
     */
    fun setStatusBarColor(activity: Activity, colorId: Int) {
        val Version = Build.VERSION.SDK_INT
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be on, and translucency off, for statusBarColor
        // to take effect.
        if (Version >= 21) {
            val window = activity.window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = activity.resources.getColor(colorId)
        } else {
            val window = activity.window
            if (Version >= 21) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                WindowUtils.prepareSystemBars(window)
                window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            } else {
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            }
            // On this path the status bar is left translucent, and SystemBarTintManager paints
            // colorId behind it.
            val systemBarTintManager = SystemBarTintManager(activity)
            systemBarTintManager.enableTint()
            systemBarTintManager.setTintColor(colorId)
        }
    }

    // 缓存根视图避免重复 findViewById
    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    // 统一根视图访问（支持缓存 + 类型安全）
    open fun <T : View> findCachedView(@IdRes id: Int): T? {
        // If the lookup returns null, the function returns before getOrPut stores anything, so a
        // missing id is searched again on the next call. The first view found for an id stays in
        // viewCache for the activity's lifetime. The cast is unchecked, so asking for the wrong
        // type fails only where the result is used.
        return viewCache.getOrPut(id) {
            findViewById<T>(id) ?: return null
        } as T?
    }

    /** Start the exit animation
     * @param onAfter whether the login page is opened when the animation ends
     */
    fun startExitAnimation(onAfter: Boolean) {
        // Only homeIconOutAnim is checked because all three animations are always loaded together.
        if (homeIconOutAnim == null) {
            homeIconOutAnim = AnimationUtils.loadAnimation(context, R.anim.anim_out_home_icon)
            toolsIconOutAnim = AnimationUtils.loadAnimation(context, R.anim.anim_out_tools_icon)
            accountIconOutAnim = AnimationUtils.loadAnimation(context, R.anim.anim_out_account_icon)
        }
        // 创建匿名的监听器
        homeIconOutAnim!!.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation?) {
                // Collapses the float button, closes the menu and shows again the button that
                // onExpanded hid. This needs home_menu_dr in the layout and menuDialog already
                // built.
                findCachedView<DragFloatActionButton>(R.id.home_menu_dr)!!.toggleExpanded()
                menuDialog!!.dismiss()
                findCachedView<DragFloatActionButton>(R.id.home_menu_dr)!!.visibility = View.VISIBLE
                if (onAfter)
                    login()
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        // The icons are set only after initFloatMenu's onExpanded has built the menu, so a call
        // before that throws.
        homeIcon!!.startAnimation(homeIconOutAnim)
        toolsIcon!!.startAnimation(toolsIconOutAnim)
        accountIcon!!.startAnimation(accountIconOutAnim)
    }

    // errors after which the user is asked to log in again
    fun handleLoginError(error: String?) {
        // Only these three exact messages (wrong password, account locked, logged in elsewhere)
        // show the dialog; null or any other text is ignored.
        when (error) {
            "密码错误",
            "账号已锁定",
            "你的帐号已在其他地方登录!" -> {
                TipDialogs.showConfirm(getContext(), error, object: TipDialogs.TipDialogListener{
                    override fun onConfirm() {
                        // Confirming logs out through MyApplication; cancelling does nothing.
                        MyApplication.logout(getContext())
                    }
                    override fun cancel() {}
                })
            }
        }
    }

    private fun login() {
        // The login screen's result comes back to onActivityResult with request code 3344.
        startActivityForResult(Intent(getContext(), ActivityLoginBottom::class.java), 3344)
        overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
    }

    fun getContext(): Context {
        return context
    }
    fun getActivityContext() = context

    fun getDateFormat(): SimpleDateFormat {
        return dateFormat
    }

    public override fun onDestroy() {
        super.onDestroy()
        MyApplication.removeActivity(this)
    }

    final override fun onResumeFragments() {
        super.onResumeFragments()
        // Large screens keep whatever orientation is requested. Other screens are locked to
        // portrait, and the comparison assigns the value only when it is not already portrait.
        if (AppPrefs.isLargeScreen(context)) {
        } else if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    val displayMetrics3: DisplayMetrics
        get() = displayMetrics
    fun getDisplayMetrics() = displayMetrics
    fun findCachedViewById(@IdRes id: Int) = findCachedView<View>(id)

    fun initFloatMenu() {
        // Visibility comes from the stored preference. The layout must contain home_menu_dr, or
        // the !! throws.
        findCachedView<DragFloatActionButton>(R.id.home_menu_dr)!!.visibility = if (AppPrefs.isFloatButtonShown(context)) View.VISIBLE else View.GONE
        findCachedView<DragFloatActionButton>(R.id.home_menu_dr)!!.setAnimationListener(object : DragFloatActionButton.OnExpandListener {
            // Runs when the float button finishes expanding: the button hides and the menu dialog
            // takes its place.
            override fun onExpanded() {
                findCachedView<DragFloatActionButton>(R.id.home_menu_dr)!!.visibility = View.GONE
                // The dialog, its click listeners and the icon fields are built only on the first
                // expand; later expands reuse them.
                if (menuDialog == null) {
                    val launchView = LayoutInflater.from(getContext()).inflate(R.layout.pop_menu, null)
                    menuDialog = FullScreenDialog(getContext())
                    menuDialog!!.setOnDismissListener(DismissHandler(1, this@FragmentAtyBase2))
                    menuDialog!!.setContentView(launchView)
                    launchView.findViewById<View>(R.id.pop_menu_close).setOnClickListener(FloatButtonClickListener(this@FragmentAtyBase2, 1))
                    launchView.findViewById<View>(R.id.pop_menu_home).setOnClickListener(HomeLaunchClickListener(this@FragmentAtyBase2, 0))
                    launchView.findViewById<View>(R.id.pop_menu_bg).setOnClickListener(FloatButtonClickListener(this@FragmentAtyBase2, 2))
                    launchView.findViewById<View>(R.id.pop_menu_tool).setOnClickListener(HomeLaunchClickListener(this@FragmentAtyBase2, 1))
                    launchView.findViewById<View>(R.id.pop_menu_account).setOnClickListener(FloatButtonClickListener(this@FragmentAtyBase2, 3))
                    homeIcon = launchView.findViewById<AppCompatImageView>(R.id.pop_menu_home)!!
                    toolsIcon = launchView.findViewById<AppCompatImageView>(R.id.pop_menu_tool)!!
                    accountIcon = launchView.findViewById<AppCompatImageView>(R.id.pop_menu_account)!!
                    //get rid of the default margins
                    val pop_menu_bg = launchView.findViewById<AppCompatImageView>(R.id.pop_menu_bg)!!
                    val window = menuDialog!!.window
                    val decorView = window!!.decorView
                    decorView.setPadding(0, 0, 0, 0)

                    //accessing the window attributes and enable setting the attributes
                    val attributes = window.attributes
                    //custom - set the width to fill the screen width
                    attributes.width = WindowManager.LayoutParams.MATCH_PARENT
                    //set the attributes
                    window.attributes = attributes
                    decorView.setBackgroundColor(ColorUtil.getColor(R.color.colorTrans, getContext()))
                }
                // The status bar colour is set on every opening, not only when the dialog is first
                // built.
                setStatusBarColor(this@FragmentAtyBase2, R.color.colorHead)
                menuDialog!!.show()
                // The entry animations load once and restart on every opening.
                if (homeIconInAnim == null) {
                    homeIconInAnim = AnimationUtils.loadAnimation(context, R.anim.anim_in_home_icon)
                    toolsIconInAnim = AnimationUtils.loadAnimation(context, R.anim.anim_in_tools_icon)
                    accountIconInAnim = AnimationUtils.loadAnimation(context, R.anim.anim_in_account_icon)
                }
                homeIcon!!.startAnimation(homeIconInAnim)
                toolsIcon!!.startAnimation(toolsIconInAnim)
                accountIcon!!.startAnimation(accountIconInAnim)
            }
        })
        findCachedView<DragFloatActionButton>(R.id.home_menu_dr)!!.setOnClickListener(FloatButtonClickListener(this, 0))
    }

    fun setSoftKeyBoardListener(keyListener: SoftKeyBoardListener) {
        // Each call creates a new BrandRefreshListener. The adapter turns its keyBoardShow and
        // keyBoardHide callbacks into calls on keyListener.
        val brandRefreshListener = BrandRefreshListener(this)
        brandRefreshListener.attach(this, KeyBoardListenerAdapter(keyListener))
    }

    /**
     * Callbacks for the soft keyboard showing and hiding, delivered through
     * KeyBoardListenerAdapter.
     */
    interface SoftKeyBoardListener {
        fun onKeyBoardShow()
        fun onKeyBoardHide()
    }

    companion object {
        const val NO_FLAG = 0

        init {
            // allows vector drawables to be loaded from resources
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }
    }
}
