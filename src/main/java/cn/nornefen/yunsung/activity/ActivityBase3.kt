/*
 * Serves as a shared base activity that subclasses extend for common screen behaviour: status bar
 * styling per ROM type, hiding the keyboard on taps outside an input, a bottom-button loading
 * spinner, toasts and login-error dialogs, a draggable float button that opens a full-screen menu,
 * a short top tip, and a cached view lookup. Lifecycle callbacks tie these together. onCreate sets
 * up formats, metrics and the float-button receiver, and onResume registers the refresh receiver
 * and may open the gesture screen. onStop records when the app went to background, and onDestroy
 * releases the menu dialog and receiver. Most helpers resolve views through findCachedView, and
 * many properties and methods are aliases over a few shared fields.
 */
package cn.nornefen.yunsung.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatImageView
import app.util.AppPrefs
import app.util.AppState
import app.util.BrandRefreshListener
import app.util.StatusBarTint
import app.util.TipDialogs
import app.util.ToastUtils
import app.widget.ActivityStack
import app.widget.FullScreenDialog
import app.widget.LoadingDialog
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.login.ActivityLoginBottom
import cn.nornefen.yunsung.views.DragFloatActionButton
import cn.nornefen.yunsung.views.MyApplication
import device.RomUtils as ImageLoader
import graphics.ColorUtil
import unnamed.CommonUtils
import unnamed.WindowUtils
import java.io.File
import java.io.FileInputStream
import java.lang.reflect.Method
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Properties

open class ActivityBase3 : AppCompatActivity() {

    /**
     * Assigned only when the message dialog is first built inside broadcast, so reading them
     * before then throws.
     */
    lateinit var msgTitle: TextView
    lateinit var msgContent: TextView

    /**
     * Bound only when the float menu dialog is first built in setupFloatButton. startExitAnimation
     * relies on them, so it must only run after the menu has opened once.
     */
    lateinit var homeIcon:    AppCompatImageView
    lateinit var toolIcon:    AppCompatImageView
    lateinit var accountIcon: AppCompatImageView

    /**
     * Created lazily on the first refresh broadcast that carries both a title and content, then
     * reused for later messages.
     */
    var msgDialog: Dialog? = null
    var topView:   View? = null
    /**
     * Message 1 is sent by showTopTip with an 800 ms delay. It removes the tip view from its
     * parent and clears topShown, so the next showTopTip call inflates a fresh tip.
     */
    @SuppressLint("PrivateResource")
    val topHandler = Handler(Handler.Callback { message ->
        // Hides the top tip once its display time is over
        if (message.what == 1) {
            (topView?.parent as? ViewGroup)?.removeView(topView)
            topShown = false
        }
        true
    })
    var topLayout: View? = null
    var topShown = false
    /**
     * Maps view ids to views found by findCachedView. Entries are never removed, so a view cached
     * before the content view is replaced keeps being returned.
     */
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * page and limit are delegated properties over counter and retryLimit, so each pair reads and
     * writes one value.
     */
    var counter = 0
    var page by this::counter
    var retryLimit = 20
    var limit by this::retryLimit
    /**
     * Backing flag for the next five delegated properties: setting any of isFirstLoad, firstLoad,
     * loadPending, useNetWrongView or loadingRetry changes all of them.
     */
    var flagL = true
    var isFirstLoad by this::flagL
    /**
     * The setter is renamed because isFirstLoad already produces a JVM setter named setFirstLoad,
     * and the two would clash.
     */
    @set:JvmName("setFirstLoadFlag") var firstLoad by this::flagL
    var loadPending by this::flagL
    var useNetWrongView by this::flagL
    var loadingRetry by this::flagL
    var loadingDialog: Dialog? = null
    /**
     * Both onResume and onStop check this before registering and unregistering broadcast, so it
     * must keep the same value between those two calls. showFloatButton writes this same field.
     */
    var refreshEnabled = true
    var showFloatButton by this::refreshEnabled

    /**
     * Set in onStop when the app has gone to background, and consumed once on the next onResume.
     */
    var gestureCheckPending = false
    var lastStopTime = 0L

    lateinit var rotateAnimation: Animation
    val mRoating get() = rotateAnimation
    var menuDialog: FullScreenDialog? = null

    lateinit var app: MyApplication
    val myApp get() = app
    /**
     * The JVM getter is renamed because the default getContext would clash with the explicit
     * getContext function below. The same holds for dateFormat and displayMetrics.
     */
    @get:JvmName("contextValue")
    lateinit var context: Context
    @get:JvmName("dateFormat")
    lateinit var dateFormat: SimpleDateFormat
    lateinit var dateTimeFormat: SimpleDateFormat
    lateinit var numberFormat: DecimalFormat
    @get:JvmName("displayMetrics")
    lateinit var displayMetrics: DisplayMetrics
    /**
     * Aliases returning the objects set in onCreate; reading any of them before onCreate runs
     * throws, since the backing fields are lateinit.
     */
    val dm get() = displayMetrics
    val metrics get() = displayMetrics
    val ctx get() = context
    val dateSimpleFormat get() = dateFormat
    fun getContext() = context
    fun getActivityContext() = context
    fun activityContext() = context
    fun getDateFormat() = dateFormat
    fun getDisplayMetrics() = displayMetrics
    var keyboardVisible = false
    var landscape = false
    val ready = true
    var dismissed = false

    var floatReceiver: BroadcastReceiver? = null
    var homeIconOutAnim:    Animation? = null
    var toolIconOutAnim:    Animation? = null
    var accountIconOutAnim: Animation? = null
    var homeIconInAnim:     Animation? = null
    var toolIconInAnim:     Animation? = null
    var accountIconInAnim:  Animation? = null

    @SuppressLint("SimpleDateFormat")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast fails unless the application class is MyApplication. The activity joins its
        // list here and is removed again in onDestroy.
        app = applicationContext as MyApplication
        MyApplication.addActivity(this)
        context = this

        // Metrics are read once, so landscape reflects the size at creation only; for example,
        // 1080 by 1920 pixels gives false.
        val display = windowManager.defaultDisplay
        displayMetrics = DisplayMetrics()
        display.getMetrics(displayMetrics)

        landscape = displayMetrics.widthPixels > displayMetrics.heightPixels
        dateFormat = SimpleDateFormat("yyyy-MM-dd")
        numberFormat = DecimalFormat("#0.00")
        dateTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // Keeps the soft keyboard hidden when the window first appears.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        // Shared spinner animation for showLoading; the linear interpolator keeps the turning
        // speed constant.
        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.roation)
        rotateAnimation.interpolator = LinearInterpolator()

        // Registered here and unregistered in onDestroy, so it listens for the whole life of the
        // activity. Each floatButton broadcast re-reads the preference and shows or hides the
        // float button if the layout has one.
        floatReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                runOnUiThread {
                    findCachedView(cn.nornefen.yunsung.R.id.home_menu_dr)?.visibility =
                        if (AppPrefs.isFloatButtonShown(context)) View.VISIBLE else View.GONE
                }
            }
        }.also { registerReceiver(it, IntentFilter("floatButton")) }
    }

    override fun onResume() {
        super.onResume()

        // Forces portrait unless the large-screen preference is set; a failing orientation request
        // is ignored.
        if (!AppPrefs.isLargeScreen(context) && requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            try { requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT } catch (_: Exception) {}
        }

        if (gestureCheckPending) {
            gestureCheckPending = false
            // Integer division truncates, so the check needs at least 3000 ms away: 2999 ms gives
            // 2, which is not greater than 2.
            val secondsAway = (System.currentTimeMillis() - lastStopTime) / 1000

            // The gesture check applies only when a logged-in user with an account is present.
            if (secondsAway > 2 && AppState.currentUser?.account != null && AppPrefs.isGestureEnabled(context, AppState.currentUser!!.account!!)) {
                startActivity(Intent(context, ActivityGesSign::class.java))
                overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
        }

        if (refreshEnabled) {
            // Paired with the unregister in onStop, so refresh messages are handled only between
            // resume and stop.
            registerReceiver(broadcast, IntentFilter("refreshhome"))
        }
    }

    override fun onStop() {
        super.onStop()

        // Records the stop only if this activity is in the shared stack. gestureCheckPending then
        // holds whether the whole app is in background, not just this screen.
        for (activity in ActivityStack.stack) {
            if (this == activity) {
                gestureCheckPending = AppPrefs.isAppInBackground(this)
                lastStopTime = System.currentTimeMillis()
            }
        }

        if (refreshEnabled) unregisterReceiver(broadcast)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses the menu dialog before the activity goes away, since a showing dialog is
        // attached to this activity's window.
        menuDialog?.dismiss()
        MyApplication.removeActivity(this)
        floatReceiver?.let { unregisterReceiver(it) }
    }

    /**
     * Switches status bar icons between dark and light by ROM type. Types 1 and 2 use vendor
     * window flags reached by reflection, type 3 uses the standard system UI flags, and any other
     * value changes nothing. Reflection errors are swallowed, leaving the bar as it was.
     */
    fun setStatusBarDarkIcon(activity: Activity, dark: Boolean) {
        val sdkInt = Build.VERSION.SDK_INT

        // ROM type: 1 MIUI, 2 Flyme, 3 other
        when (ImageLoader.getRomType()) {
            1 -> {
                val window = activity.window
                if (window != null) {
                    val layoutParamsClass: Class<*> = window.javaClass
                    try {
                        // Reads the dark-mode bit from a vendor LayoutParams class. Where that
                        // class or field is absent, the exception ends this branch with no change.
                        val miuiLayoutParams = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
                        val darkField = miuiLayoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
                        darkField.isAccessible = true
                        val darkFlag = darkField.getInt(miuiLayoutParams)

                        val setExtraFlagsMethod: Method = layoutParamsClass.getMethod("setExtraFlags", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        setExtraFlagsMethod.isAccessible = true

                        // setExtraFlags takes a value and a mask. Passing the bit as both sets it,
                        // while 0 with the bit as mask clears it; other extra flags stay
                        // untouched.
                        if (dark) setExtraFlagsMethod.invoke(window, darkFlag,  darkFlag)
                        else      setExtraFlagsMethod.invoke(window, 0,        darkFlag)

                        if (sdkInt >= Build.VERSION_CODES.M) {
                            // On API 23 and above the system flag is applied too, but only when
                            // build.prop reports a version code of 5 or more. A missing file, a
                            // missing key or a non-numeric value counts as unsupported.
                            val supportsDarkIcon = try {
                                val props = Properties()
                                val file = File(Environment.getRootDirectory(), "build.prop")
                                FileInputStream(file).use { props.load(it) }
                                val version = props.getProperty("ro.miui.ui.version.code", null)
                                version != null && Integer.parseInt(version) >= 5
                            } catch (e: Exception) { false }

                            if (supportsDarkIcon) {
                                activity.window.decorView.systemUiVisibility =
                                    if (dark) View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                    else      View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            }
                        }
                    } catch (e: Exception) {}
                }
            }

            2 -> {
                try {
                    val window = activity.window
                    val localLayoutParams = window.attributes
                    val darkIconFlag = WindowManager.LayoutParams::class.java.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON")
                    val meizuFlags   = WindowManager.LayoutParams::class.java.getDeclaredField("meizuFlags")
                    darkIconFlag.isAccessible = true
                    meizuFlags.isAccessible   = true
                    val bit = darkIconFlag.getInt(null)
                    var value = meizuFlags.getInt(localLayoutParams)
                    // Sets or clears only the dark-icon bit. For example, flags 0b0100 with bit
                    // 0b0001 become 0b0101 for dark and stay 0b0100 for light.
                    value = if (dark) value or bit else value and bit.inv()
                    meizuFlags.setInt(localLayoutParams, value)
                    // Writing the attributes back is what makes the window apply the changed
                    // flags.
                    window.attributes = localLayoutParams
                } catch (e: Exception) {}
            }

            3 -> {
                val decor = activity.window.decorView
                // LIGHT_STATUS_BAR asks for dark icons, and both values lay content out behind the
                // status bar.
                decor.systemUiVisibility =
                    if (dark) View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    else      View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            }
        }
    }

    /**
     * Aliases that all call setStatusBarDarkIcon with the same arguments; none of them changes the
     * bar colour.
     */
    fun setStatusBarLightMode(activity: Activity, dark: Boolean) = setStatusBarDarkIcon(activity, dark)
    fun setStatusBarDarkMode(activity: Activity, dark: Boolean) = setStatusBarDarkIcon(activity, dark)
    fun setStatusBarFontBlack(activity: Activity, dark: Boolean) = setStatusBarDarkIcon(activity, dark)
    fun initStatusBar(activity: Activity, dark: Boolean) = setStatusBarDarkIcon(activity, dark)
    fun setTranslucentStatus(activity: Activity, dark: Boolean) = setStatusBarDarkIcon(activity, dark)
    fun setLightStatusBar(activity: Activity, dark: Boolean) = setStatusBarDarkIcon(activity, dark)
    fun setStatusBarMode(activity: Activity, dark: Boolean) = setStatusBarDarkIcon(activity, dark)

    /**
     * On API 21 and above, clears translucency and colours the status bar directly. Below that, it
     * makes the bar translucent and paints a StatusBarTint overlay with the colour resource
     * instead.
     */
    fun setStatusBarColor(activity: Activity, colorRes: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = activity.window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = ColorUtil.getColor(colorRes, context)
        } else {
            val window = activity.window
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                WindowUtils.setupWindow(window)
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            } else {
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            }
            val tint = StatusBarTint(activity)
            tint.enable()
            tint.setColorRes(colorRes)
        }
    }

    /**
     * On a press, hides the keyboard when the touch falls outside the focused EditText, then
     * dispatches normally. Other actions go to the window and then onTouchEvent, the same order
     * Activity uses, so the keyboard check runs once per gesture.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val focusView = currentFocus
            if (isShouldHideInput(focusView, ev)) {
                val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                if (focusView != null) inputMethodManager.hideSoftInputFromWindow(focusView.windowToken, 0)
            }
            return super.dispatchTouchEvent(ev)
        }
        return if (window.superDispatchTouchEvent(ev)) true else onTouchEvent(ev)
    }

    /**
     * True only when an EditText has focus and the touch lies outside its bounds in window
     * coordinates. Edges count as outside: for left 100 and width 200, x 150 is inside, while x
     * 100 and x 300 are outside.
     */
    private fun isShouldHideInput(view: View?, event: MotionEvent): Boolean {
        if (view == null || view !is EditText) return false
        val coords = intArrayOf(0, 0)
        view.getLocationInWindow(coords)
        val top  = coords[1]
        val left = coords[0]
        return !(event.x > left && event.x < left + view.width
                && event.y > top  && event.y < top  + view.height)
    }

    /**
     * Requires item_bottom_sure, a TextView, and item_bottom_loading in the current layout, or the
     * !! throws. It disables the button and clears its label so only the spinner shows.
     */
    fun showLoading() {
        findCachedView(cn.nornefen.yunsung.R.id.item_bottom_sure)!!.isEnabled = false
        (findCachedView(cn.nornefen.yunsung.R.id.item_bottom_sure)!! as TextView).text = ""
        findCachedView(cn.nornefen.yunsung.R.id.item_bottom_loading)!!.visibility = View.VISIBLE
        findCachedView(cn.nornefen.yunsung.R.id.item_bottom_loading)!!.startAnimation(rotateAnimation)
    }

    /**
     * Reverses showLoading. The label is not saved there, so callers pass the text the button
     * should show again.
     */
    fun hideLoading(buttonText: String?) {
        findCachedView(cn.nornefen.yunsung.R.id.item_bottom_sure)!!.isEnabled = true
        (findCachedView(cn.nornefen.yunsung.R.id.item_bottom_sure)!! as TextView).text = buttonText
        findCachedView(cn.nornefen.yunsung.R.id.item_bottom_loading)!!.clearAnimation()
        findCachedView(cn.nornefen.yunsung.R.id.item_bottom_loading)!!.visibility = View.GONE
    }

    /**
     * Three exact server messages open a confirm dialog whose confirm logs the user out. Any other
     * value, null included, is shown as a failure toast.
     */
    fun handleLoginError(value: String?) {
        when (value) {
            "密码错误",
            "你的帐号已在其他地方登录!",
            "账号已锁定" -> TipDialogs.showConfirm(context, value, object : TipDialogs.TipDialogListener {
                override fun onConfirm() {
                    MyApplication.logout(context)
                }
                override fun cancel() {}
            })
            else -> showToast(value, false)
        }
    }

    /**
     * Aliases that pass the value to handleLoginError unchanged.
     */
    fun showError(value: String?) = handleLoginError(value)
    fun showMessage(value: String?) = handleLoginError(value)
    fun navigateToLogin(value: String?) = handleLoginError(value)

    /**
     * Shows the soft keyboard if hidden and hides it if shown.
     */
    fun toggleKeyboard() {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    /**
     * Ignores other actions, and ignores every message when no user is logged in. Otherwise it
     * shows the notification title and alert from the extras in a message dialog. An intent
     * without extras throws at the !! check.
     */
    val broadcast: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (!CommonUtils.isIntentAction(intent, "refreshhome") || AppState.currentUser == null) return
            val bundle = intent.extras
            val title: String? = bundle!!.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE")
            val content: String? = bundle.getString("cn.jpush.android.ALERT")
            if (title != null && content != null) {
                // The dialog and its text views are built once and reused; both buttons only
                // dismiss it.
                if (msgDialog == null) {
                    val dialogView = LayoutInflater.from(this@ActivityBase3.context).inflate(R.layout.dialog_msg, null)
                    msgDialog = Dialog(this@ActivityBase3.context, R.style.dialog)
                    msgDialog!!.setContentView(dialogView)
                    msgContent = dialogView.findViewById<View>(R.id.dialog_msg_content) as TextView
                    msgTitle   = dialogView.findViewById<View>(R.id.dialog_msg_title)   as TextView
                    dialogView.findViewById<View>(R.id.dialog_msg_close).setOnClickListener { msgDialog!!.dismiss() }
                    dialogView.findViewById<View>(R.id.dialog_msg_show).setOnClickListener { msgDialog!!.dismiss() }
                }
                msgTitle.text   = title
                msgContent.text = content
                msgDialog!!.show()
            }
        }
    }

    open fun findCachedViewById(viewId: Int): View? = findCachedView(viewId)
    fun findView(viewId: Int) = findCachedView(viewId)

    /**
     * Looks up a view once and caches it by id. A null result is not cached, so a missing view is
     * searched again on every call.
     */
    open fun findCachedView(viewId: Int): View? {
        var v: View? = viewCache[viewId]
        if (v == null) {
            v = findViewById(viewId)
            if (v != null) viewCache[viewId] = v
        }
        return v
    }

    /**
     * keyboardVisible is updated before the listener is called, so the listener already sees the
     * new state.
     */
    fun setSoftKeyBoardListener(listener: SoftKeyBoardListener) {
        BrandRefreshListener(this)
            .setListener(this, object : BrandRefreshListener.ImageResultListener {
                override fun onHide() {
                    keyboardVisible = false
                    listener.onKeyboardHide()
                }
                override fun onShow() {
                    keyboardVisible = true
                    listener.onKeyboardShow()
                }
            })
    }

    interface SoftKeyBoardListener {
        fun onKeyboardShow()
        fun onKeyboardHide()
    }

    /** The same events under the names some listeners implement. */
    interface SoftKeyboardListener {
        fun onKeyboardHidden()
        fun onKeyboardShown()
    }

    /**
     * Adapts the second listener shape onto the first, so both share one registration path.
     */
    fun setSoftKeyBoardListener(listener: SoftKeyboardListener) = setSoftKeyBoardListener(object : SoftKeyBoardListener {
        override fun onKeyboardShow() = listener.onKeyboardShown()
        override fun onKeyboardHide() = listener.onKeyboardHidden()
    })

    fun initFloatButton() = setupFloatButton()

    /**
     * Requires home_menu_dr to be a DragFloatActionButton in the layout. A click toggles its
     * expanded state. When it reports expanded, the button hides and the full-screen menu opens
     * with its icons animating in. Dismissing the menu collapses the button and shows it again.
     */
    fun setupFloatButton() {
        findCachedView(cn.nornefen.yunsung.R.id.home_menu_dr)!!.visibility = if (AppPrefs.isFloatButtonShown(context)) View.VISIBLE else View.GONE
        (findCachedView(cn.nornefen.yunsung.R.id.home_menu_dr) as DragFloatActionButton).setAnimationListener(object : DragFloatActionButton.OnExpandListener {
            override fun onExpanded() {
                findCachedView(cn.nornefen.yunsung.R.id.home_menu_dr)!!.visibility = View.GONE

                // The menu dialog, its icon fields and its click handlers are created on the first
                // expansion only, then reused.
                if (menuDialog == null) {
                    val view = LayoutInflater.from(context).inflate(R.layout.pop_menu, null)
                    menuDialog = FullScreenDialog(context)
                    menuDialog!!.setOnDismissListener {
                        (findCachedView(cn.nornefen.yunsung.R.id.home_menu_dr) as DragFloatActionButton).toggleExpanded()
                        menuDialog!!.dismiss()
                        findCachedView(cn.nornefen.yunsung.R.id.home_menu_dr)!!.visibility = View.VISIBLE
                    }

                    menuDialog!!.setContentView(view)
                    // Close, home, background and tool all just close the menu. Only the account
                    // icon goes on to the login screen after the exit animation.
                    view.findViewById<View>(R.id.pop_menu_close).setOnClickListener { startExitAnimation(false) }
                    view.findViewById<View>(R.id.pop_menu_home).setOnClickListener { startExitAnimation(false) }
                    view.findViewById<View>(R.id.pop_menu_bg).setOnClickListener { startExitAnimation(false) }
                    view.findViewById<View>(R.id.pop_menu_tool).setOnClickListener { startExitAnimation(false) }
                    view.findViewById<View>(R.id.pop_menu_account).setOnClickListener { startExitAnimation(true) }

                    homeIcon    = view.findViewById<View>(R.id.pop_menu_home)    as AppCompatImageView
                    toolIcon    = view.findViewById<View>(R.id.pop_menu_tool)    as AppCompatImageView
                    accountIcon = view.findViewById<View>(R.id.pop_menu_account) as AppCompatImageView
                    val background = view.findViewById<View>(R.id.pop_menu_bg) as AppCompatImageView

                    // Removes decor padding and stretches the window to full width, so the menu
                    // covers the screen over a transparent background.
                    val window     = menuDialog!!.window
                    val decor: View = window!!.decorView
                    decor.setPadding(0, 0, 0, 0)
                    val params = window.attributes
                    params.width = WindowManager.LayoutParams.MATCH_PARENT
                    window.attributes = params
                    decor.setBackgroundColor(ColorUtil.getColor(R.color.colorTrans, context))
                }

                // Recolours this activity's status bar each time the menu opens.
                setStatusBarColor(this@ActivityBase3, R.color.colorHead)
                menuDialog!!.show()

                // All three in-animations are loaded together, so checking one of them shows
                // whether all exist.
                if (homeIconInAnim == null) {
                    homeIconInAnim     = AnimationUtils.loadAnimation(context, R.anim.anim_in_home_icon)
                    toolIconInAnim     = AnimationUtils.loadAnimation(context, R.anim.anim_in_tools_icon)
                    accountIconInAnim  = AnimationUtils.loadAnimation(context, R.anim.anim_in_account_icon)
                }
                homeIcon.startAnimation(homeIconInAnim)
                toolIcon.startAnimation(toolIconInAnim)
                accountIcon.startAnimation(accountIconInAnim)
            }
        })

        (findCachedView(cn.nornefen.yunsung.R.id.home_menu_dr) as DragFloatActionButton).setOnClickListener {
            (findCachedView(cn.nornefen.yunsung.R.id.home_menu_dr) as DragFloatActionButton).toggleExpanded()
        }
    }

    /**
     * Plays the three icon exit animations and acts when the home icon's animation ends. The menu
     * dialog is dismissed, which runs its dismiss listener to collapse the button, and the float
     * button is shown. With toLogin, the login screen opens for result code 3344. The end listener
     * is replaced on each call, so only the latest toLogin applies.
     */
    fun startExitAnimation(toLogin: Boolean) {
        if (homeIconOutAnim == null) {
            homeIconOutAnim    = AnimationUtils.loadAnimation(context, R.anim.anim_out_home_icon)
            toolIconOutAnim    = AnimationUtils.loadAnimation(context, R.anim.anim_out_tools_icon)
            accountIconOutAnim = AnimationUtils.loadAnimation(context, R.anim.anim_out_account_icon)
        }
        homeIconOutAnim!!.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation)  {}
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                menuDialog!!.dismiss()
                (findCachedView(cn.nornefen.yunsung.R.id.home_menu_dr) as DragFloatActionButton).visibility = View.VISIBLE
                if (toLogin) {
                    startActivityForResult(Intent(context, ActivityLoginBottom::class.java), 3344)
                    overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
                }
            }
        })
        homeIcon.startAnimation(homeIconOutAnim)
        toolIcon.startAnimation(toolIconOutAnim)
        accountIcon.startAnimation(accountIconOutAnim)
    }

    /**
     * Toast type 1 means success, and type 2 is used otherwise.
     */
    fun showToast(message: String?, success: Boolean) {
        ToastUtils.showToast(context, if (success) 1 else 2, message)
    }

    /**
     * Dismisses any previous dialog before replacing it, so only the newest loading dialog stays
     * tracked.
     */
    fun showLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog!!.dismiss()
        }
        loadingDialog = LoadingDialog.show(context)
    }

    /**
     * Throws if showLoadingDialog was never called, because loadingDialog is still null.
     */
    fun dismissLoadingDialog() {
        loadingDialog!!.dismiss()
    }
    fun hideLoadingDialog() = dismissLoadingDialog()
    fun dismissLoading() = dismissLoadingDialog()

    /**
     * While a tip is shown, a new call only replaces its text and does not restart the timer, so
     * the tip still leaves 800 ms after it first appeared. Otherwise a fresh full-width tip 50 dp
     * high is added over the content. It slides in, and its removal is scheduled through
     * topHandler.
     */
    fun showTopTip(layout: LinearLayout?, text: String?) {
        if (topShown) {
            topView!!.findViewById<TextView>(R.id.dialog_top_tv).text = text
        } else {
            topLayout = layout
            topView = LayoutInflater.from(context).inflate(R.layout.dialog_top, null)
            topView!!.findViewById<TextView>(R.id.dialog_top_tv).text = text
            addContentView(topView, ViewGroup.LayoutParams(
                displayMetrics.widthPixels,
                org.xutils.db.table.AppHelpers.dp2px(context, 50f)))
            topView!!.startAnimation(AnimationUtils.loadAnimation(context, R.anim.abc_slide_in_top))
            topShown = true
            topHandler.sendEmptyMessageDelayed(1, 800L)
        }
    }

    /**
     * The init block runs once when the class is first loaded, enabling vector drawables from
     * resources before any subclass inflates a layout.
     */
    companion object {
        init {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }

        /**
         * Writes a debug log line with a fixed tag and a prefixed message.
         */
        @JvmStatic
        fun logDebug(msg: String) {
            Log.d("------------", "-------$msg")
        }
    }
}
