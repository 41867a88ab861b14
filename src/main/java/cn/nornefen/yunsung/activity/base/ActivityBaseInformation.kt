/*
 * Builds the base-data grid once at creation. For each fixed tool id the current user holds, the
 * stored AppSetting is appended to settings, which the grid adapter displays and whose cell taps
 * MenuItemClickListener handles.
 */
package cn.nornefen.yunsung.activity.base

import android.os.Bundle
import android.widget.GridView

import androidx.appcompat.widget.AppCompatImageView

import app.callback.MenuItemClickListener
import app.util.AppPrefs
import app.util.AppState

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.AppSettingAdapter
import cn.nornefen.yunsung.entity.AppSetting

import unnamed.CommonUtils
import unnamed.OnClickDispatcher

/**
 * Base data menu (504): the tools brands 505, sorts 506, fabrics 507, colours 508, sizes 509, size
 * groups 519 and picture upload 568 that the user's split allows; MenuItemClickListener(1) opens them.
 */
class ActivityBaseInformation : ActivityBase3() {

    /**
     * Filled only in onCreate, and the grid adapter is given this same list.
     */
    val settings = ArrayList<AppSetting>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_information)
        setStatusBarDarkIcon(this, true)
        setStatusBarColor(this, R.color.colorHead)
        findViewById<AppCompatImageView>(R.id.baseInfo_back).setOnClickListener(OnClickDispatcher(7, this))
        // Ids are checked in this fixed order, so the grid follows the array order and ids the
        // user lacks are skipped.
        for (id in arrayOf("505", "506", "507", "508", "509", "519", "568")) {
            if (CommonUtils.containsSplit(AppState.currentUser, id)) {
                // A granted id with no saved setting is left out, so the grid can have fewer cells
                // than granted tools.
                AppPrefs.getAppSetting(id)?.let { settings.add(it) }
            }
        }
        findViewById<GridView>(R.id.baseInfo_gv).apply {
            adapter = AppSettingAdapter(this@ActivityBaseInformation, settings)
            onItemClickListener = MenuItemClickListener(this@ActivityBaseInformation, 1)
        }
    }
}
