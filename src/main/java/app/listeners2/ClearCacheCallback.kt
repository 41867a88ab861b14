/*
 * Confirm handler for a settings tip dialog: confirming logs the app out, then writes the current
 * image cache size into setting_clearTv; any exception from that refresh is only printed, and
 * cancelling does nothing.
 */
package app.listeners2

import android.widget.TextView
import cn.nornefen.yunsung.activity.my.ActivityMySetting
import app.image.ImageLoader
import app.util.TipDialogs

class ClearCacheCallback(private val activity: ActivityMySetting) : TipDialogs.TipDialogListener {

    override fun onConfirm() {
        activity.app!!.logout(activity.getContext())
        try {
            val size = ImageLoader.getCacheSize(activity.getContext())
            val clearTv = activity.findCachedViewById(cn.nornefen.yunsung.R.id.setting_clearTv) as TextView
            clearTv.text = size
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun cancel() {}
}
