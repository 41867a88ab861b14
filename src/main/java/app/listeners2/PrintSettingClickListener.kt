/*
 * Drives the print setting screen by action code. Code 0 builds once and shows a popup offering
 * Bluetooth and dot-matrix printers, kept in printerManager; 1 connects; 2 goes back; higher codes
 * close the popup and select type 2. The Bluetooth item goes to PrintSettingActionListener code 2,
 * which selects type 1, so the two listeners share one popup.
 */
package app.listeners2

import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.widget.CustomPopupWindow
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.base.ActivityDismissDispatcher
import cn.nornefen.yunsung.activity.my.ActivityPrintSetting
import app.util.WindowUtil

class PrintSettingClickListener(private val activity: ActivityPrintSetting, private val action: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        with(activity) {
            when (action) {
                // 打开连接弹框
                0 -> {
                    // Created lazily and reused, so labels and listeners are set only on the first
                    // tap.
                    if (printerManager == null) {
                        val contentView = LayoutInflater.from(getContext()).inflate(R.layout.pop_photo, null)
                        printerManager = CustomPopupWindow(getContext(), contentView)
                        // 蓝牙打印机
                        val pop_photo_album = contentView.findViewById<View>(R.id.pop_photo_album)!! as TextView
                        pop_photo_album.text = "蓝牙打印机"
                        pop_photo_album.setOnClickListener(PrintSettingActionListener(this, 2))
                        // 针式打印机
                        val pop_photo_camera = contentView.findViewById<View>(R.id.pop_photo_camera)!! as TextView
                        pop_photo_camera.text = "针式打印机"
                        pop_photo_camera.setOnClickListener(PrintSettingClickListener(this, 3))
                        // 弹框关闭
                        printerManager!!.setOnDismissListener(ActivityDismissDispatcher(this, 12))
                    }
                    WindowUtil.setBackgroundAlpha(this, 0.5f)
                    printerManager!!.showAtLocation(findCachedViewById(cn.nornefen.yunsung.R.id.main) as LinearLayout, Gravity.BOTTOM, 0, 0)
                }
                // 连接打印机
                1 -> {
                    // Type 2 is the dot-matrix choice: it runs PrintTestTask on a worker thread
                    // with the saved host and port, while any other type opens the Bluetooth
                    // setting screen.
                    if (2 == printType) {
                        if (worker != null) {
                            // Any earlier worker is interrupted and replaced, so the field always
                            // refers to the latest test thread.
                            worker!!.interrupt()
                        }
                        worker = Thread(PrintTestTask(this, 0))
                        worker!!.start()
                    } else {
                        // This is a different ActivityPrintSetting, from the bluetooth package,
                        // named in full to avoid clashing with the import.
                        startActivity(Intent(getContext(), cn.nornefen.yunsung.activity.bluetooth.ActivityPrintSetting::class.java))
                    }
                }
                // 回退
                2 -> onBackPressed()
                // 针式打印机
                else -> {
                    printerManager!!.dismiss()
                    setPrintType(2)
                }
            }
        }
    }
}
