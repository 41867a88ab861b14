/*
 * Runs UiTask code 12 on the sale activity's UI thread when the timer fires.
 */
package cn.nornefen.yunsung.activity.sale

import app.runners.UiTask
import java.util.TimerTask

class DelayedUiTask(private val sale: ActivitySale) : TimerTask() {

    override fun run() {
        sale.runOnUiThread(UiTask(12, sale))
    }
}
