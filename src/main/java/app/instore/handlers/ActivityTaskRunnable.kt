/*
 * Performs one of four screen updates picked by kind, with value serving as a row index, a
 * progress amount or a record id. The stored activity is cast to the screen each kind expects, so
 * a mismatched kind and activity throws ClassCastException.
 */
package app.instore.handlers

import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.instore.ActivityInStoreAdd
import cn.nornefen.yunsung.activity.login.ActivityLogin
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeRecordDetails
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeSaleReBuild
import app.util.AppConfig
import app.util.getIpAndPort
import app.image.ImageLoader
import app.wholesale.listener.RecordDetailsPrintTask
import app.wholesale.listener.RecordDetailsSendTask

class ActivityTaskRunnable(
  private val value: Int,
  private val kind: Int,
  private val activity: ActivityBase3) : Runnable {

  override fun run() = when (kind) {
    0 -> {
      val newActivity = activity as ActivityInStoreAdd
      // Row positions are offset by three from list indices, so value 5 removes goodsList[2].
      val removed = newActivity.adapter!!.goodsList.removeAt(value - 3)
      // With a supplier filter active the adapter holds a filtered copy; goods loses it too.
      if (newActivity.adapter!!.goodsList !== newActivity.goods) newActivity.goods?.remove(removed)
      newActivity.calcTotals()
      newActivity.updateButtons()
    }
    1 -> {
      val activity = activity as ActivityLogin
      // Progress is capped, so a value of 130 shows as 100.
      activity.loadingDialog5!!.updateProgress(minOf(value, 100))
    }
    2 -> {
      val activity = activity as ActivityWholeRecordDetails
      try {
        // stored address is "host:port"
        val split = activity.context.getIpAndPort(AppConfig.currentUser!!.account!!)
          .split(":")
        // Sends "company:1:value" to the stored host and port. A missing or non-numeric port
        // throws here and ends up in the catch.
        ImageLoader.send(activity.context, String.format("%d:1:%d",
            AppConfig.currentUser!!.company, value),
          split[1].toInt(), split[0])
        activity.runOnUiThread(RecordDetailsSendTask(activity, 0))
      } catch (e: Exception) {
        // Any exception, including a failed send, posts RecordDetailsPrintTask to the UI thread
        // instead of RecordDetailsSendTask.
        activity.runOnUiThread(RecordDetailsPrintTask(activity, 0))
      }
    }
    else -> {
      val activity = activity as ActivityWholeSaleReBuild
      activity.goodsAdapter!!.groups.removeAt(value)
      activity.recalculateTotals(if (value >= 0) value - 1 else 0)
    }
  }
}
