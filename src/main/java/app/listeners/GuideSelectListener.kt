/*
 * Applies a chosen guide to one item of FragmentYcRetails and, on confirmation, runs that item's
 * action 1 through handleItemAction.
 */
package app.listeners

import cn.nornefen.yunsung.activity.adapter.VipListAdapter2
import cn.nornefen.yunsung.activity.yuncang.FragmentYcRetails
import cn.nornefen.yunsung.entity.VipEntity
import app.util.TipDialogs

class GuideSelectListener(
    val owner: FragmentYcRetails,
    val groupPosition: Int,
    val childPosition: Int
) : VipListAdapter2.OnVipSelectListener, TipDialogs.TipDialogListener {

    override fun select(p: VipEntity) {
        owner.selectedGuide = p
        owner.guidePopup!!.dismiss()
        // Group positions are offset by two against models, so group 2 reads models[0].
        val good = owner.models[groupPosition - 2].item!![childPosition]
        good.tempGuide = p
        owner.guideView!!.text = good.tempGuide!!.nickname.toString()
    }

    override fun onConfirm() {
        owner.handleItemAction(groupPosition, childPosition, 1, true)
    }

    override fun cancel() {

    }
}
