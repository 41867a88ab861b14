/*
 * Lets the user choose the printer type and, for type 2, a host given as ip:port. onCreate fills
 * the address box and the type from AppPrefs for the logged-in account. setPrintType keeps
 * printType, the type label, the connect button text and the address row in step. The confirm
 * button saves the address for type 2 and then runs PrintSettingActionListener with selector 1;
 * the type row and connect button go to PrintSettingClickListener.
 */
package cn.nornefen.yunsung.activity.my

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.listeners2.PrintSettingActionListener
import app.listeners2.PrintSettingClickListener
import app.util.AppPrefs
import app.util.AppState
import app.widget.CustomPopupWindow
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import unnamed.CommonUtils

/**
 *  主要 功能： 打印机类型（1 蓝牙打印机，2 针式打印机：局域网主机地址 ip:端口），保存后返回 1
 */
class ActivityPrintSetting : ActivityBase3() {

    companion object {
        /** Opens the Bluetooth printer list (pairing and the default printer). */
        fun runCheckPermission(activity: ActivityPrintSetting) {
            // Fully qualified because the target class has the same simple name as this one, in
            // another package.
            activity.startActivity(Intent(activity.context, cn.nornefen.yunsung.activity.bluetooth.ActivityPrintSetting::class.java))
        }
    }

    /**
     * On the JVM the property setter would be setPrintType(int), which clashes with the function
     * setPrintType below, so the setter is renamed. Assigning printType alone leaves the views
     * unchanged; setPrintType updates both.
     */
    @set:JvmName("setPrintTypeValue") var printType = 1
    var printerManager: CustomPopupWindow? = null
    /**
     * Interrupted in onDestroy; the safe call skips the interrupt when no thread was set.
     */
    var worker: Thread? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_print_setting)
        setStatusBarColor(this, R.color.colorHead)
        setStatusBarDarkIcon(this, true)
        findViewById<TextView>(R.id.head_title).text = "打印机类型"
        findViewById<AppCompatImageView>(R.id.head_back).setOnClickListener(PrintSettingClickListener(this, 2))
        findViewById<View>(R.id.ps_typeView).setOnClickListener(PrintSettingClickListener(this, 0))
        findViewById<TextView>(R.id.ps_connect).setOnClickListener(PrintSettingClickListener(this, 1))
        findViewById<TextView>(R.id.ps_sure).setOnClickListener {
            // The needle printer's host is kept beside the type, as "ip:port".
            val account = CommonUtils.getAccountName(AppState.currentUser)
            // Only type 2 saves the address, trimmed of surrounding spaces; for type 1 the stored
            // value is left as it was.
            if (printType == 2) getSharedPreferences("yunsung", 0).edit()
                .putString("ipAndPort$account", findViewById<EditText>(R.id.ps_ip).text.toString().trim()).apply()
            PrintSettingActionListener(this, 1).onClick(it)
        }
        val account = AppState.currentUser!!.account!!
        val ip = AppPrefs.getIpAndPort(this, account)
        // A stored "-1" is shown as an empty box.
        findViewById<EditText>(R.id.ps_ip).setText(if (ip == "-1") "" else ip)
        setPrintType(AppPrefs.getPrintType(this, account))
    }

    fun setPrintType(type: Int) {
        printType = type
        // Every type except 1 is labelled as the needle printer, but the address row appears only
        // for exactly 2.
        findViewById<TextView>(R.id.ps_type).text = if (type == 1) "蓝牙打印机" else "针式打印机"
        findViewById<TextView>(R.id.ps_connect).text = if (type == 1) "选择蓝牙打印机" else "测试打印"
        findViewById<View>(R.id.ps_ipView).visibility = if (type == 2) View.VISIBLE else View.GONE
    }

    override fun onDestroy() {
        worker?.interrupt()
        super.onDestroy()
    }

    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout)
    }
}
