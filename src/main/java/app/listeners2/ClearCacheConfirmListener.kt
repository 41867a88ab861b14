/*
 * Deletes everything inside the internal cache directory and, when there is one, the external
 * cache directory, but keeps the directories themselves. It then shows the cache size ImageLoader
 * reports after the deletion.
 */
package app.listeners2

import android.widget.TextView
import cn.nornefen.yunsung.activity.my.ActivityMySetting
import app.image.ImageLoader
import app.util.TipDialogs
import java.io.File

/** Confirms 清除缓存: empties the app's cache folders and shows the new size. */
class ClearCacheConfirmListener(private val activity: ActivityMySetting) : TipDialogs.TipDialogListener {

    override fun onConfirm() {
        // listOfNotNull drops a null externalCacheDir, and a null listFiles result is skipped.
        listOfNotNull(activity.cacheDir, activity.externalCacheDir).forEach { dir ->
            dir.listFiles()?.forEach(File::deleteRecursively)
        }
        val clearTv = activity.findViewById<TextView>(cn.nornefen.yunsung.R.id.setting_clearTv)
        clearTv.text = ImageLoader.getCacheSize(activity)
    }

    override fun cancel() {}
}
