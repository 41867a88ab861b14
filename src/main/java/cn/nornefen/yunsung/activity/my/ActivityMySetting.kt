/*
 * Builds the settings screen in onCreate. Each row gets a MySettingClickListener or
 * MySettingActionListener carrying a selector number, the floating-button toggle starts from the
 * saved "floatButton" flag, and the cache row shows ImageLoader's cache size. The add-goods mode
 * is read for the logged-in account and drawn by showMode as at most one check mark. The public
 * updateMode saves a new mode and redraws.
 */
package cn.nornefen.yunsung.activity.my

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import app.callback.DispatchingListener
import app.listeners2.MySettingActionListener
import app.listeners2.MySettingClickListener
import app.util.AppPrefs
import app.util.AppState

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3

import com.zcw.togglebutton.MyToggleButton

import app.image.ImageLoader

/**
 *  主要 功能： 设置（悬浮按钮、商品添加方式、清除缓存、关于、退出登录）
 */
class ActivityMySetting : ActivityBase3() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_setting)
        setStatusBarColor(this, R.color.colorHead)
        setStatusBarDarkIcon(this, true)

        findViewById<AppCompatImageView>(R.id.setting_back).setOnClickListener(MySettingClickListener(this, 0))
        findViewById<View>(R.id.setting_about).setOnClickListener(MySettingClickListener(this, 1))
        findViewById<View>(R.id.setting_mode1).setOnClickListener(MySettingClickListener(this, 2))
        findViewById<View>(R.id.setting_mode2).setOnClickListener(MySettingActionListener(this, 3))
        findViewById<View>(R.id.setting_mode3).setOnClickListener(MySettingClickListener(this, 3))
        findViewById<View>(R.id.setting_modeTip).setOnClickListener(MySettingActionListener(this, 2))
        findViewById<View>(R.id.setting_clear).setOnClickListener(MySettingActionListener(this, 0))
        findViewById<View>(R.id.setting_logout).setOnClickListener(MySettingActionListener(this, 1))

        val toggle = findViewById<MyToggleButton>(R.id.setting_float)
        // A flag that was never written reads as false, so the toggle starts off. Its state is set
        // before the listener is attached on the next line, so this initial setting cannot reach
        // DispatchingListener.
        if (getSharedPreferences("yunsung", 0).getBoolean("floatButton", false)) toggle.setToggleOn(false) else toggle.setToggleOff(false)
        toggle.setOnToggleChanged(DispatchingListener(12, this))

        findViewById<TextView>(R.id.setting_clearTv).text = ImageLoader.getCacheSize(this)
        // Needs a logged-in user with an account; if either is null, this line throws.
        showMode(AppPrefs.getMode(this, AppState.currentUser!!.account!!))
    }

    /** Saves the add-goods mode (1 另起一行, 2 按商品整合, 3 按商品、价格整合) for the account. */
    fun updateMode(mode: Int) {
        // The key joins account and mode, e.g. account a1 with mode 2 stores a1-mode = 2. apply()
        // writes in the background while showMode updates the screen at once.
        getSharedPreferences("yunsung", 0).edit().putInt("${AppState.currentUser!!.account}-mode", mode).apply()
        showMode(mode)
    }

    /**
     * Modes 1 to 3 show exactly one check; any other value hides all three. INVISIBLE keeps each
     * check's space, so the rows don't shift.
     */
    private fun showMode(mode: Int) {
        findViewById<View>(R.id.setting_mode1Ck).visibility = if (mode == 1) View.VISIBLE else View.INVISIBLE
        findViewById<View>(R.id.setting_mode2Ck).visibility = if (mode == 2) View.VISIBLE else View.INVISIBLE
        findViewById<View>(R.id.setting_mode3Ck).visibility = if (mode == 3) View.VISIBLE else View.INVISIBLE
    }

    override fun onBackPressed() {
        // finish followed by overridePendingTransition swaps the default exit animation for the
        // zoom pair.
        finish()
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout)
    }
}
