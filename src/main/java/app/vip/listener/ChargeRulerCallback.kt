package app.vip.listener

import app.listener.ChargeRulerListener
import cn.nornefen.yunsung.activity.vip.AtyChargeRuler

class ChargeRulerCallback(private val ruler: AtyChargeRuler) : ChargeRulerListener {

    /**
     * Refreshes only the last adapter row, then loads the next page of charge rules.
     */
    override fun onDataChanged() {
        ruler.adapter!!.threshold = 646
        ruler.adapter!!.notifyItemChanged(ruler.adapter!!.itemCount - 1)
        ruler.counter++
        ruler.loadChargeRules(false, true)
    }

    override fun onItemClick(index: Int) {

    }
}
