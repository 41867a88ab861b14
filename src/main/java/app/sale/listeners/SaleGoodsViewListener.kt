/*
 * Implements the sale goods screen's view callbacks. scheduleRefresh waits 400 ms on a fresh
 * Timer. Then, through RefreshTask, it posts SaleGoodsTask2 with argument 1 to the UI thread.
 * hideAddView hides the in-store add layout.
 */
package app.sale.listeners

import android.view.View
import android.widget.LinearLayout
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.sale.ActivitySaleGoods
import unnamed.ActivityBase2
import java.util.Timer
import java.util.TimerTask

class SaleGoodsViewListener(activity: ActivitySaleGoods) :ActivityBase2.ViewCallback{

    private val  activity: ActivitySaleGoods = activity

    override fun scheduleRefresh() {
        val timer = Timer()
        val refreshTask = RefreshTask(activity)
        timer.schedule(object : TimerTask() {
            override fun run() {
                try {
                    refreshTask.run()
                } finally {
                    // Cancelling in finally ends this Timer's thread after its single run, even if
                    // posting throws. Each call creates its own Timer.
                    timer.cancel()
                }
            }
        }, 400)
    }

    override fun hideAddView() {
        val inStoreAddLayout = activity.findViewById<LinearLayout>(R.id.inStoreAdd_addView)
            inStoreAddLayout.visibility = View.GONE
    }



    class RefreshTask(activity: ActivitySaleGoods) :TimerTask(){

        companion object{
            const val INITIAL = 0
        }


        private val  activity: ActivitySaleGoods = activity

        override fun run() {
            // The timer callback runs off the main thread, so the view work is handed to
            // runOnUiThread.
            activity.runOnUiThread(SaleGoodsTask2(activity, 1))
        }
    }
}
