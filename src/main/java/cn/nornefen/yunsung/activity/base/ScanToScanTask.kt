/*
 * Prints one CODE128 label per scanned code as a chain of Runnables that re-create this class with
 * the next task type. Type 0 connects the first printer connection and, only if it exists,
 * schedules type 1 on a single-thread executor. Type 1 builds a TSC command per adapter item and
 * sends each to that same connection. It then posts type 2 to the UI thread, which dismisses the
 * dialog and releases the printer. A missing connection or any exception posts a ScanDelayedTask
 * instead, so the UI thread always gets a follow-up once printing starts.
 */
package cn.nornefen.yunsung.activity.base

import app.labelprint.NamedThreadFactory
import app.labelprint.PrinterConnection
import printer.Switch
import printer.TscCommand
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

// 0: connect the printer and schedule printing, 1: print one label per scanned code,
// 2: close the progress dialog, otherwise: refresh the activity state
class ScanToScanTask(
    val scanActivity: AtyScanToScan,
    val taskType: Int
) : Runnable {

    override fun run() {

        val printerConnections = PrinterConnection.connections
        val scanActivity = scanActivity

        when (taskType) {

            0 -> {
                // The safe call skips connect() when slot 0 is empty, and the null check below
                // then ends the task without printing.
                printerConnections[0]?.connect()
                if (printerConnections[0] != null) {
                    val threadFactory = NamedThreadFactory("Timer")
                    val executor = ScheduledThreadPoolExecutor(1, threadFactory)
                    // The 10 ms delay puts printing on the executor's own named thread rather than
                    // the caller's.
                    executor.schedule(threadFactory.newThread(ScanToScanTask(scanActivity, 1)), 10, TimeUnit.MILLISECONDS)
                    // shutdown() only refuses new work; the delayed print task already scheduled
                    // still runs by the executor's default policy.
                    executor.shutdown()
                } else {
                    return
                }
            }

            1 -> {
                try {
                    var index = 0
                    val data = scanActivity.scanAdapter!!.items
                    for (b in data) {
                        val command = TscCommand()
                        command.setSize(scanActivity.paperLength, scanActivity.paperWidth)
                        command.setGap(scanActivity.paperHeight)
                        command.clearBuffer()
                        command.writeString("CLS\r\n", "GB2312")
                        command.setTearSwitch(Switch.ON)
                        command.setDirection(TscCommand.Direction.FORWARD, TscCommand.Mirror.NORMAL)
                        // The x offset centres the rotated barcode; for example, paperWidth 60 and
                        // paperLength 40 give (480 - 200) / 2 = 140, with height 40 * 3.5 = 140.
                        command.printBarcode(
                            (scanActivity.paperWidth * 8 - scanActivity.paperLength * 5) / 2, 8,
                            TscCommand.BarcodeType.CODE128,
                            (scanActivity.paperLength * 3.5).toInt(),
                            TscCommand.BarcodeHriMode.EANBEL,
                            TscCommand.LabelRotation.ROTATION_90,
                            b
                        )
                        command.setPrintCount(1)
                        command.printLabel()
                        // endPage is added only to the last label, judged against the adapter's
                        // itemCount rather than the size of the iterated list.
                        if (index == (scanActivity.scanAdapter!!.itemCount - 1)) {
                            command.endPage()
                        }
                        val command1 = command.command
                        val conn = printerConnections[0]
                        // The connection is re-read for every label, so if it vanishes mid-run the
                        // remaining codes are dropped and ScanDelayedTask type 1 reports it.
                        if (conn != null) {
                            conn.send(command1)
                        } else {
                            scanActivity.runOnUiThread(ScanDelayedTask(scanActivity, 1))
                            return
                        }
                        index++
                    }
                    // Type 2 is posted to the UI thread because it touches the progress dialog.
                    scanActivity.runOnUiThread(ScanToScanTask(scanActivity, 2))
                } catch (e: Exception) {
                    // Any exception lands here, including a null adapter hit by the !! above.
                    scanActivity.runOnUiThread(ScanDelayedTask(scanActivity, 2))
                }
            }

            2 -> {
                scanActivity.progressDialog!!.dismiss()
                scanActivity.releasePrinter()
            }

            else -> {
                // Any type other than 0, 1 or 2 only refreshes the activity state.
                scanActivity.refreshState()
            }
        }

    }

}
