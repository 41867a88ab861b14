package app.listeners2

import android.content.Intent
import cn.nornefen.yunsung.activity.base.IndexCallback
import cn.nornefen.yunsung.activity.my.ActivityPrintSetting
import cn.nornefen.yunsung.activity.my.AtyPrintSetting

/** 打印设置 rows: 0 the printer type screen (result 512), 1 the receipt paper width, 2 the store contact. */
class ArrowItemCallback(private val setting: AtyPrintSetting) : IndexCallback {
    override fun setPosition(idx: Int) {
        when (idx) {
            0 -> setting.startActivityForResult(Intent(setting.context, ActivityPrintSetting::class.java), 512)
            1 -> AtyPrintSetting.showPriceDialog(setting, 34)
            else -> AtyPrintSetting.showPriceDialog(setting, 35)
        }
    }
}
