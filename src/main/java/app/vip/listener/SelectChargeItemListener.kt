/*
 * Returns the tapped charge item to the calling screen by putting the adapter item at the given
 * index in the "data" extra, setting result code 1 and closing the screen.
 */
package app.vip.listener

import android.content.Intent
import cn.nornefen.yunsung.activity.base.IndexCallback
import cn.nornefen.yunsung.activity.vip.AtySelectCharge

class SelectChargeItemListener(private val activity: AtySelectCharge) : IndexCallback {

    override fun setPosition(index: Int) {
        val intent = Intent()
        intent.putExtra("data", activity.adapter!!.items[index])
        activity.setResult(1, intent)
        activity.onBackPressed()
    }

}
