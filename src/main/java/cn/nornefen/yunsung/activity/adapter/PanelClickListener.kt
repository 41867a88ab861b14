/*
 * Maps a click to one of the SaleNewAdapter callbacks by flag: 0 opens, 1 saves, and any other
 * value closes.
 */
package cn.nornefen.yunsung.activity.adapter

import android.view.View

class PanelClickListener(private val owner: SaleNewAdapter, private val actionFlag: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when(actionFlag) {
            0 -> owner.callback.onOpenClick()
            1 -> owner.callback.onSaveClick()
            else -> owner.callback.onCloseClick()
        }
    }

}
