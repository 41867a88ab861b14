/*
 * Handles clicks on the bill details screen, with the behaviour fixed by mode at construction:
 * mode 0 acts as the back key.
 */
package app.listeners

import android.content.Intent
import android.view.View
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeGoodImPort
import cn.nornefen.yunsung.activity.yuncang.ActivityYBillDetails

class BillDetailsClick(private val details: ActivityYBillDetails,
                       private val mode: Int): View.OnClickListener {

    override fun onClick(v: View?) {
        when (mode) {
            0 -> details.onBackPressed()
            else -> details.apply {
                // Every other mode opens the whole-goods import screen with the bill number and
                // store, and expects a result under request code 503.
                val intent = Intent(context, ActivityWholeGoodImPort::class.java)
                intent.putExtra("data", billNo)
                intent.putExtra("st", store)
                startActivityForResult(intent, 503)
            }
        }
    }
}
