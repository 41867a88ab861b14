/*
 * Runs one label-print step chosen by action. Action 0 releases the first print task holder and,
 * if that slot is still filled, runs PrintTimerTask once after 10 ms on a single-thread scheduled
 * executor. Action 1 closes the progress dialog and stops printing, action 2 posts message 1 after
 * 400 ms, and any other action shows the keyboard for the width field and selects its text.
 */
package app.labelprint

import cn.nornefen.yunsung.activity.bluetooth.AtyLabelPrint
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

class LabelPrintRunnable(
    private val print: AtyLabelPrint,
    private val action: Int // 0: Schedule print task, 1: Finish printing, 2: Delayed message 1, else: Select width input
) : Runnable {
    override fun run() {
        when (action) {
            0 -> {
                PrintTaskHolder.holders[0]?.release() // 释放掉了
                if (PrintTaskHolder.holders[0] != null) {
                    val threadFactory = NamedThreadFactory("Timer")
                    val executor = ScheduledThreadPoolExecutor(1, threadFactory)
                    executor.schedule(
                        threadFactory.newThread(PrintTimerTask(print, 0)), 10L, TimeUnit.MILLISECONDS
                    )
                    // By default delayed tasks still run after shutdown, so the scheduled task
                    // fires, and the pool's thread then ends.
                    executor.shutdown()
                }
            }
            1 -> {
                print.printProgressDialog!!.dismiss()
                print.stopPrinting()
            }
            2 -> print.messageHandler.sendEmptyMessageDelayed(1, 400L)
            else -> {
                org.xutils.db.table.AppHelpers.showSoftInput(print.widthEdit!!, print.context)
                print.widthEdit!!.selectAll()
            }
        }
    }
}
