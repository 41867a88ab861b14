/*
 * Applies a chosen promotion to the ColorSize at the given group and child position in
 * FragmentYcRetails.models: it sets currentProm, unlocks it and resets priceC to price. Mode 0
 * also clears tempIsLock. Any other mode also closes the retails dialog and shows a success toast.
 * In both cases the list is refreshed and the popup is dismissed.
 */
package cn.nornefen.yunsung.activity.yuncang

import cn.nornefen.yunsung.activity.adapter.PromAdapter
import cn.nornefen.yunsung.entity.ColorSize
import cn.nornefen.yunsung.entity.PromEntity

import app.util.ToastUtils

class PromChoiceListener(
    private val mode: Int,
    private val groupPosition: Int,
    private val childPosition: Int,
    private val retails: FragmentYcRetails
) : PromAdapter.OnPromSelectListener {

    override fun onPromSelected(entity: PromEntity) {
        if (mode == 0) {
            (retails.models[groupPosition].item!![childPosition] as ColorSize).run {
                currentProm = entity
                lock = false
                tempIsLock = false
                priceC = price
            }
        } else {
            (retails.models.get(groupPosition).item!!.get(childPosition) as ColorSize).run {
                currentProm = entity
                lock = false
                priceC = price
            }
            retails.dialogShowing = false
            retails.dialog!!.dismiss()
            ToastUtils.showResultToast(retails.context,10,1,"修改活动成功")
        }
        retails.refreshList()
        retails.popupWindow!!.dismiss()
    }
}
