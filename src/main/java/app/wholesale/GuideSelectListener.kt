/*
 * Serves both as the vip picker callback for one goods line and as a confirm handler. It works on
 * the line given by the group and child positions fixed at construction.
 */
package app.wholesale

import cn.nornefen.yunsung.activity.adapter.VipListAdapter2
import cn.nornefen.yunsung.activity.whole.wholesale.FragmentRetails
import cn.nornefen.yunsung.entity.VipEntity
import app.util.TipDialogs

class GuideSelectListener(
    private val fragment: FragmentRetails,
    private val groupPosition: Int,
    private val childPosition: Int
) : VipListAdapter2.OnVipSelectListener, TipDialogs.TipDialogListener {

    override fun select(vip: VipEntity) {
        fragment.vip = vip
        fragment.vipPopup!!.dismiss()
        // Goods are indexed from groupPosition - 2, so groupPosition 2 maps to goods[0], and
        // values below 2 throw.
        with(fragment.goods[groupPosition - 2].item!![childPosition]) {
            tempGuide = vip
            fragment.changeView!!.text = tempGuide!!.nickname.toString()
        }
    }

    override fun onConfirm() {
        // Confirming reopens the price dialog for the same line, with mode 1 and true.
        fragment.showPriceDialog(groupPosition, childPosition, 1, true)
    }

    override fun cancel() {}
}
