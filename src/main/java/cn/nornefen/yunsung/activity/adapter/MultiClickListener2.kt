/*
 * One click handler whose type decides how item and owner are cast and what changes. Type 0
 * toggles message expansion on MessageAdapter2 and marks the message read. Types 1 and 2 flip a
 * flag on a VipRange or SupplierEntity and rebind one row. Any other type commits a ColorSize edit
 * on FragmentRetails. A type paired with the wrong item or owner class throws ClassCastException.
 */
package cn.nornefen.yunsung.activity.adapter

import app.adapter.VipRangeAdapter
import app.adapter2.SupplierAccountAdapter
import android.view.View
import cn.nornefen.yunsung.activity.whole.wholesale.FragmentRetails
import cn.nornefen.yunsung.entity.ColorSize
import cn.nornefen.yunsung.entity.MessageEntity
import cn.nornefen.yunsung.entity.SupplierEntity
import cn.nornefen.yunsung.entity.VipRange
import java.io.Serializable

class MultiClickListener2(
    private val item: Serializable,
    private val owner: Any,
    private val position: Int,
    private val type: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                val info: MessageEntity = item as MessageEntity
                val owner2 = owner as MessageAdapter2
                if (info.mtype == "1") {
                    // Any click while a row is expanded collapses it. With row 2 expanded,
                    // clicking row 4 sets -1, and a second click then expands row 4.
                    owner2.selectedPosition =
                        if (owner2.selectedPosition == -1) position else -1
                    owner2.notifyDataSetChanged()
                } else {
                    owner2.listener.onDetail(info)
                }
                // Status "1" becomes "2" before onRead, so the badge clears on rebind and later
                // clicks skip this step.
                if (info.status == "1") {
                    info.status = "2"
                    owner2.listener.onRead(info)
                    owner2.notifyDataSetChanged()
                }
            }
            1 -> {
                val entity: VipRange = item as VipRange
                val owner1 = owner as VipRangeAdapter
                entity.isSelect = !entity.isSelect
                owner1.notifyItemChanged(position)
            }
            2 -> {
                val entity: SupplierEntity = item as SupplierEntity
                val adapter = owner as SupplierAccountAdapter
                entity.isShow = !entity.isShow
                adapter.notifyItemChanged(position)
                return
            }
            else -> {
                val c: ColorSize = item as ColorSize
                val owner2 = owner as FragmentRetails
                // Checked before currentProm is overwritten with tempProm below, so it tests the
                // promotion that applied before the edit.
                if (c.currentProm != null) {
                    if (c.currentProm!!.id == -5) { // the promotion in effect (id -5)
                        owner2.refreshPromotions()
                    }
                }
                // Throws if editDialog is null, before any field is copied.
                owner2.editDialog!!.dismiss()
                // Copies the dialog's temporary values into the live fields. The dialog is already
                // dismissed, so if cnum is null or not an integer, the exception comes with only
                // some fields copied.
                c.priceC = c.tempPrice
                c.isLock = c.tempIsLock
                c.currentProm = c.tempProm
                c.guide = c.tempGuide
                c.num = c.cnum!!.toInt()
                c.discount = c.tempDiscount
                owner2.calcPromotions(position - 2)
            }
        }
    }
}
