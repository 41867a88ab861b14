/*
 * Reacts to the inventory manager's list. A tap opens the inventory in a screen chosen by user
 * type and status, and reaching the end asks the manager to load more.
 */
package app.inventory.listeners

import android.content.Intent
import app.listener.ChargeRulerListener
import cn.nornefen.yunsung.activity.inventory.AtyInventoryExamine
import cn.nornefen.yunsung.activity.inventory.AtyInventoryManager
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleThree
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleTwo
import app.util.AppState

class InventoryManagerItemListener(private val manager: AtyInventoryManager) : ChargeRulerListener {
    override fun onItemClick(position: Int) {
        val data = manager.mAdapter!!.inventories[position]
        var intent: Intent
        // Company users get AtyInventoryScaleTwo only for status Save and the examine screen
        // otherwise. Other users always get AtyInventoryScaleThree.
        if (AppState.currentUser!!.isCompany()) {
            if ("Save" == data.status) {
                intent = Intent(manager.getContext(), AtyInventoryScaleTwo::class.java)
            } else {
                intent = Intent(manager.getContext(), AtyInventoryExamine::class.java)
            }
        } else {
            intent = Intent(manager.getContext(), AtyInventoryScaleThree::class.java)
        }
        intent.putExtra("data", data)
        // Request code 112 is used for every target screen.
        manager.startActivityForResult(intent, 112)
    }

    override fun onLoadMore() {
        // Sets footer state 646 and redraws the last row before loading more.
        manager.mAdapter!!.footerState = 646
        manager.mAdapter!!.notifyItemChanged(manager.mAdapter!!.getItemCount() - 1)
        manager.loadInventories(false, true, false)
    }
}
