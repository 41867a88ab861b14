/*
 * Base activity that subclasses extend for shared behaviour. It hides the soft keyboard when a
 * touch lands outside the focused EditText, records screen metrics and a date format at creation,
 * and registers a receiver for the "floatButton" action, which it unregisters in onDestroy. onStop
 * and onResume together decide whether to open ActivityGesSign after the app returns from the
 * background. showPopMenu wires the draggable button so that expanding it opens a full-screen menu
 * dialog with animated icons; hideMenuAnimation, reached through the companion functions, plays
 * the reverse animations, dismisses the dialog and can open the login screen.
 */
package cn.nornefen.yunsung.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentActivity
import app.callback.DialogDismissListener
import app.callback.FragmentMenuClickListener
import app.callback.HomeNavClickListener
import graphics.ColorUtil
import device.RomUtils as ImageLoader
import app.listener3.TaskRunnable
import app.util.AppPrefs
import app.util.AppState
import app.util.SystemBarTintManager
import app.util.BrandRefreshListener as SoftKeyBoardHelper
import app.widget.ActivityStack
import app.widget.FullScreenDialog
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R as YunsungR
import cn.nornefen.yunsung.activity.login.ActivityLoginBottom
import cn.nornefen.yunsung.views.DragFloatActionButton
import cn.nornefen.yunsung.views.MyApplication
import java.io.File
import java.io.FileInputStream
import java.text.SimpleDateFormat
import java.util.Properties

open class FragmentAtyBase : FragmentActivity() {

	/**
	 * Static helpers that close an open pop menu from outside; showPopMenu must have opened the
	 * menu first, because hideMenuAnimation dereferences the icons and the dialog with !!.
	 */
	companion object {

		/**
		 * Runs once when the class is loaded, before any subclass instance is created.
		 */
		init {
			// allow vector drawables to be loaded from resources
			AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
		}

		@JvmStatic
		fun closeMenu(base: FragmentAtyBase) {
			base.hideMenuAnimation(false)
		}

		@JvmStatic
		fun closeMenuFromHome(base: FragmentAtyBase) {
			base.hideMenuAnimation(false)
		}

		/**
		 * Plays the same close animation, but when it ends the login screen is started for a
		 * result.
		 */
		@JvmStatic
		fun closeMenuAndLogin(base: FragmentAtyBase) {
			base.hideMenuAnimation(true)
		}

	}

	/**
	 * Keyboard visibility callbacks; an implementation passed to setSoftKeyBoardListener is
	 * adapted by KeyListenerWrapper.
	 */
	interface SoftKeyBoardListener {
		fun onKeyboardShow()

		fun onKeyboardHide()
	}

	/**
	 * Time of the last counted onStop, in milliseconds; onResume uses it to measure how long the
	 * app was away.
	 */
	private var lastStopTime: Long = 0
	/**
	 * Set by onStop when the app went to the background and cleared by the next onResume, so the
	 * gesture screen is considered once per return.
	 */
	private var needGestureCheck = false

	/**
	 * Filled in onCreate; reading it or its accessors before then throws, because it is lateinit.
	 */
	lateinit var dm: DisplayMetrics
	lateinit var df: SimpleDateFormat
	fun getDisplayMetrics() = dm
	fun getDateFormat() = df
	val displayMetrics2 get() = dm
	val dateFormat: SimpleDateFormat @JvmName("dateFormatValue") get() = df

	/**
	 * The out and in animations are loaded lazily in sets of three, and only the home animation
	 * being null gates each load.
	 */
	private var homeOutAnim: Animation? = null
	private var toolsOutAnim: Animation? = null
	private var accountOutAnim: Animation? = null
	private var homeInAnim: Animation? = null
	private var toolsInAnim: Animation? = null
	private var accountInAnim: Animation? = null
	var popMenuDialog: FullScreenDialog? = null

	/**
	 * Icons inside the menu dialog; they stay null until the menu first expands.
	 */
	private var homeIcon: AppCompatImageView? = null
	private var toolIcon: AppCompatImageView? = null
	private var accountIcon: AppCompatImageView? = null
	/**
	 * Keyed by view id; only successful lookups are stored, so a missing id is searched again on
	 * every call.
	 */
	private val viewCache = LinkedHashMap<Int, View>()

	var myApplication: MyApplication? = null
	val myApp get() = myApplication
	@get:JvmName("context")
	lateinit var context: Context
	fun getContext() = context
	/**
	 * Loaded in onCreate with a linear interpolator, so the rotation turns at an even speed.
	 */
	lateinit var mRoating: Animation

	/**
	 * Final, so subclasses cannot bypass the keyboard handling. Only ACTION_DOWN checks focus and
	 * uses the normal dispatch; other actions go straight to the window and fall back to
	 * onTouchEvent when nothing there consumed them.
	 */
	final override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
		try {
			if (ev.action == MotionEvent.ACTION_DOWN) {
				var v = currentFocus
				if (isShouldHideInput(v, ev)) {
					val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
					if (v != null) {
						inputManager.hideSoftInputFromWindow(v.windowToken, 0)
					}
				}
				return super.dispatchTouchEvent(ev)
			}
			return if (window.superDispatchTouchEvent(ev)) {
				true
			} else onTouchEvent(ev)
		} catch (e: Exception) {
		}
		return true
	}

	/**
	 * Checks the touch against the EditText's window bounds using strict inequalities, so a touch
	 * on an edge counts as outside. Example: a field at (100, 200) sized 300 by 50 spans x 100–400
	 * and y 200–250, and a touch at (50, 220) returns true. A focused view that is not an EditText
	 * returns false.
	 */
	private fun isShouldHideInput(v: View?, event: MotionEvent): Boolean {
		if (v != null && v is EditText) {
			val location = intArrayOf(0, 0)
			v.getLocationInWindow(location)
			val left = location[0]
			val top = location[1]
			val bottom = top + v.height
			val right = left + v.width
			// a touch inside the focused EditText keeps the keyboard open
			return !(event.x > left && event.x < right && event.y > top && event.y < bottom)
		}
		return false
	}

	@SuppressLint("SimpleDateFormat")
	override fun onCreate(savedInstanceState: Bundle?) {
		// The theme is set before super.onCreate so it is in force when the window and its views
		// are created.
		setTheme(R.style.AppTheme)
		super.onCreate(savedInstanceState)
		this.myApplication = getApplicationContext() as MyApplication
		this.context = this
		// Added to the application here and removed in onDestroy, which keeps the two calls
		// paired.
		myApplication!!.addActivity(this)

		val m = getWindowManager()
		val d = m.getDefaultDisplay()
		this.dm = DisplayMetrics()
		d.getMetrics(dm)
		this.df = SimpleDateFormat("yyyy-MM-dd")

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

		mRoating = AnimationUtils.loadAnimation(context, R.anim.roation)
		LinearInterpolator()
				.also {
					mRoating.setInterpolator(it)
				}

		// True when the display is wider than tall; for example, 1920 by 1080 gives true. onResume
		// repeats the check using the same metrics.
		AppState.isLargeScreen = dm.widthPixels > dm.heightPixels

		IntentFilter("floatButton")
				.also {
					registerReceiver(floatButtonReceiver, it)
				}
	}

	/**
	 * Created with the instance, so it already exists when onCreate registers it; each broadcast
	 * runs TaskRunnable on the UI thread.
	 */
	private val floatButtonReceiver = object : BroadcastReceiver() {
		override fun onReceive(context: Context?, intent: Intent?) {
			runOnUiThread(TaskRunnable(1, this@FragmentAtyBase, context))
		}
	}

	override fun onResume() {
		super.onResume()
		AppState.isLargeScreen = dm.widthPixels > dm.heightPixels
		if (needGestureCheck) {
			needGestureCheck = false
			// Integer division drops the remainder: 5999 ms gives 5 and does not trigger, while
			// 6000 ms gives 6 and does.
			val currentSeconds = (System.currentTimeMillis() - lastStopTime) / 1000
			if (currentSeconds > 5) {
				// Both the current user and its account must be non-null here, or the !! throws.
				if (AppPrefs.isGestureEnabled(context, AppState.currentUser!!.account!!)) {
					startActivity(Intent(context, ActivityGesSign::class.java))
					overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
				}
			}
		}
	}

	final override fun onStop() {
		super.onStop()
		// Only an activity found in ActivityStack.activities records its stop time and background
		// state.
		for (activity in ActivityStack.activities) {
			if (this == activity) {
				needGestureCheck = AppPrefs.isAppInBackground(this)
				lastStopTime = System.currentTimeMillis()
			}
		}
	}


	/**
	 * The branch is chosen by ImageLoader.romType(), and any value other than 1, 2 or 3 changes
	 * nothing. A reflection failure is caught and ends its branch silently.
	 */
	fun setStatusBarDarkMode(activity: Activity, dark: Boolean) {

		val sdkV = Build.VERSION.SDK_INT
		val type = ImageLoader.romType()

		when (type) {
			1 -> {
				val window = activity.window ?: return
				val clazz = window::class.java
				try {
					// The flag comes from a class looked up by name and is passed to setExtraFlags
					// as both value and mask, so dark sets the flag and light clears it.
					val layoutParams = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
					var field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
					field.isAccessible = true
					val darkModeFlag = field.getInt(layoutParams)
					val extraFlagField = clazz.getMethod("setExtraFlags", Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
					extraFlagField.isAccessible = true
					extraFlagField.invoke(window, if (dark) darkModeFlag else 0, darkModeFlag)

					// On API 23 and above, the standard flags are applied as well, but only when
					// the version code property read from the system build.prop parses to 5 or
					// more. A missing file or a non-numeric value leaves them unset.
					if (sdkV >= Build.VERSION_CODES.M) {
						val versionCode: Int?
						var successful = false
						try {
							val buildProp = Properties()
							FileInputStream(File(Environment.getRootDirectory(), "build.prop")).use { buildProp.load(it) }
							versionCode = buildProp.getProperty("ro.miui.ui.version.code", null)?.toInt()
							if (versionCode != null && versionCode >= 5) {
								successful = true
							}
						} catch (ignore: Exception) {
						}

						if (successful) {
							activity.window.decorView.systemUiVisibility = if (dark) View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN else View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						}
					}
				} catch (ignore: Exception) {
				}
			}
			2 -> {
				try {
					val wmParams = activity.window.attributes
					val darkFlag = WindowManager.LayoutParams::class.java.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON")
					val meizuFlags = WindowManager.LayoutParams::class.java.getDeclaredField("meizuFlags")
					darkFlag.isAccessible = true
					meizuFlags.isAccessible = true
					val bit = darkFlag.getInt(null)
					var value = meizuFlags.getInt(wmParams)
					// Sets or clears a single bit. For example, value 0b0100 with bit 0b0010
					// becomes 0b0110 when dark and stays 0b0100 when light. Assigning the
					// attributes back makes the window apply the change.
					value = if (dark) value or bit else value and bit.inv()
					meizuFlags.setInt(wmParams, value)
					activity.window.attributes = wmParams
				} catch (ignore: Exception) {
				}
			}
			3 -> {
				val decorView = activity.window.decorView
				// The light status bar flag gives dark icons; layout fullscreen is kept in both
				// cases.
				decorView.systemUiVisibility = if (dark) View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN else View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
			}
		}
	}

	/**
	 * color is a resource id, resolved with getColor on API 21 and above. Below API 21, a
	 * translucent status bar is requested and SystemBarTintManager paints the tint.
	 */
	fun setStatusBarColor(activity: Activity, color: Int) {
		if (Build.VERSION.SDK_INT >= 21) {
			val window = activity.window
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
			window.setStatusBarColor(activity.resources.getColor(color))
		} else {
			activity.window.apply {
				if (Build.VERSION.SDK_INT >= 21) {
					clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
					addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
					statusBarColor = Color.TRANSPARENT
					decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				} else {
					setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
				}
				SystemBarTintManager(activity).let {
					it.prepare()
					it.setColor(color)
				}
			}
		}
	}

	/**
	 * The listener is replaced on every call, and only the end of the home animation drives the
	 * follow-up: it collapses the floating button, dismisses the dialog and shows the button
	 * again. If goLogin is true, it then starts ActivityLoginBottom with request code 3344.
	 */
	private fun hideMenuAnimation(goLogin: Boolean) {
		if (homeOutAnim == null) {
			homeOutAnim = AnimationUtils.loadAnimation(context, R.anim.anim_out_home_icon)
			toolsOutAnim = AnimationUtils.loadAnimation(context, R.anim.anim_out_tools_icon)
			accountOutAnim = AnimationUtils.loadAnimation(context, R.anim.anim_out_account_icon)
		}

		homeOutAnim!!.setAnimationListener(object : Animation.AnimationListener {
			override fun onAnimationRepeat(animation: Animation?) {
			}

			override fun onAnimationEnd(animation: Animation?) {
				(findCachedView(YunsungR.id.home_menu_dr) as DragFloatActionButton).toggleExpanded()
				popMenuDialog!!.dismiss()
				(findCachedView(YunsungR.id.home_menu_dr) as DragFloatActionButton).visibility = View.VISIBLE
				if (goLogin) {
					val intent = Intent(context, ActivityLoginBottom::class.java)
					startActivityForResult(intent, 3344)
					overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
				}
			}

			override fun onAnimationStart(animation: Animation?) {
			}
		})
		homeIcon!!.startAnimation(homeOutAnim)
		toolIcon!!.startAnimation(toolsOutAnim)
		accountIcon!!.startAnimation(accountOutAnim)
	}

	fun findCachedViewById(id: Int) = findCachedView(id)

	/**
	 * Cached views stay in the map for the activity's lifetime; views inside the menu dialog are
	 * looked up on the dialog's own root instead.
	 */
	fun findCachedView(id: Int): View? {
		var view = viewCache[id]
		view?.also {
			return it
		}
		view = findViewById(id)
		view?.also {
			viewCache[id] = it
		}
		return view
	}

	/**
	 * Dismisses any open menu dialog, then undoes the registrations made in onCreate.
	 */
	public override fun onDestroy() {
		super.onDestroy()
		if (popMenuDialog != null) {
			popMenuDialog!!.dismiss()
		}
		myApplication!!.removeActivity(this)
		unregisterReceiver(floatButtonReceiver)
	}

	/**
	 * Forces portrait unless AppPrefs reports a large screen, and only assigns the orientation
	 * when it differs.
	 */
	final override fun onResumeFragments() {
		super.onResumeFragments()
		if (!AppPrefs.isLargeScreen(context)) {
			if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
			}
		}
	}

	/**
	 * Each call creates a new SoftKeyBoardHelper and registers the listener through
	 * KeyListenerWrapper.
	 */
	fun setSoftKeyBoardListener(keyListener: SoftKeyBoardListener) {
		val helper = SoftKeyBoardHelper(this)
		helper.register(this, KeyListenerWrapper(keyListener))
	}

	/**
	 * The floating button's visibility follows AppPrefs.isFloatButtonShown; its expand callback
	 * opens the menu, and a click goes to FragmentMenuClickListener with 0.
	 */
	fun showPopMenu() {
		(findCachedView(YunsungR.id.home_menu_dr) as DragFloatActionButton).visibility = when (AppPrefs.isFloatButtonShown(context)) {
			true -> View.VISIBLE
			else -> View.GONE
		}
		(findCachedView(YunsungR.id.home_menu_dr) as DragFloatActionButton).setAnimationListener(object : DragFloatActionButton.OnExpandListener {

			override fun onExpanded() {
				(findCachedView(YunsungR.id.home_menu_dr) as DragFloatActionButton).visibility = View.GONE
				// The dialog, its click handlers and the icon references are built only on the
				// first expansion and reused afterwards.
				if (popMenuDialog == null) {
					val root = LayoutInflater.from(context).inflate(R.layout.pop_menu, null)
					popMenuDialog = FullScreenDialog(context).also {
						it.setOnDismissListener(DialogDismissListener(0, this@FragmentAtyBase))
					}
					popMenuDialog!!.setContentView(root)
					root.findViewById<View>(R.id.pop_menu_close).setOnClickListener(FragmentMenuClickListener(this@FragmentAtyBase, 1))
					root.findViewById<View>(R.id.pop_menu_home).setOnClickListener(HomeNavClickListener(this@FragmentAtyBase, 0))
					root.findViewById<View>(R.id.pop_menu_bg).setOnClickListener(FragmentMenuClickListener(this@FragmentAtyBase, 2))
					root.findViewById<View>(R.id.pop_menu_tool).setOnClickListener(HomeNavClickListener(this@FragmentAtyBase, 1))
					root.findViewById<View>(R.id.pop_menu_account).setOnClickListener(FragmentMenuClickListener(this@FragmentAtyBase, 3))
					homeIcon = root.findViewById<AppCompatImageView>(R.id.pop_menu_home)!!
					toolIcon = root.findViewById<AppCompatImageView>(R.id.pop_menu_tool)!!
					accountIcon = root.findViewById<AppCompatImageView>(R.id.pop_menu_account)!!
					val bgLayout = root.findViewById<AppCompatImageView>(R.id.pop_menu_bg)!!
					// Removes the decor padding and stretches the window to full width, so the
					// menu reaches both screen edges.
					popMenuDialog!!.run {
						val window = this.window!!
						window.decorView.setPadding(0, 0, 0, 0)
						val layoutParams = window.attributes
						layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
						window.attributes = layoutParams
						window.decorView.setBackgroundColor(ColorUtil.getColor(R.color.colorTrans, context))
					}
				}
				setStatusBarColor(this@FragmentAtyBase, R.color.colorHead)
				popMenuDialog!!.show()

				// The in-animations load once; all three icons start together after the dialog is
				// shown.
				if (homeInAnim == null) {
					homeInAnim = AnimationUtils.loadAnimation(context, R.anim.anim_in_home_icon)
					toolsInAnim = AnimationUtils.loadAnimation(context, R.anim.anim_in_tools_icon)
					accountInAnim = AnimationUtils.loadAnimation(context, R.anim.anim_in_account_icon)
				}

				homeIcon!!.startAnimation(homeInAnim)
				toolIcon!!.startAnimation(toolsInAnim)
				accountIcon!!.startAnimation(accountInAnim)
			}
		})

		(findCachedView(YunsungR.id.home_menu_dr) as DragFloatActionButton).setOnClickListener(FragmentMenuClickListener(this, 0))
	}
}
