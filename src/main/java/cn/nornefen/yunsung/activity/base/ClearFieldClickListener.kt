/*
 * Dialog listener that clears one date filter on one of several ActivityBase3 screens and then
 * refreshes that screen. action picks the screen and casts the activity to it: 0 store manager, 1
 * shop account, 2 inventory manager, 3 inventory merge, and anything else whole record. The passed
 * activity must really be of that type, or the cast throws ClassCastException.
 */
package cn.nornefen.yunsung.activity.base

import android.content.DialogInterface
import android.widget.TextView
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.collectionflow.ActivityShopAccount
import cn.nornefen.yunsung.activity.inventory.AtyInventoryManager
import cn.nornefen.yunsung.activity.inventory.AtyInventoryMerge
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeRecord

// field tells which filter value of the activity is cleared
class ClearFieldClickListener(private val field:Int,
                              private val action:Int,
                              private val activity:ActivityBase3): DialogInterface.OnClickListener{
    override fun onClick(dialog:DialogInterface?, which:Int){
        when(action){
            0->{
                // After this cast, Kotlin smart-casts activity, so the branch can reach
                // ActivityStoreManager's date fields directly.
                activity as ActivityStoreManager
                when(field){
                    // Codes 34 to 36 pick specific dates, and every other value clears docEndDate;
                    // for example, field 37 or 40 clears docEndDate.
                    34->activity.registerStartDate = null
                    35->activity.registerEndDate = null
                    36->activity.docStartDate = null
                    else->activity.docEndDate = null
                }
                activity.also {
                    it.updateDateLabels()
                    // Only this branch reloads data: counter is zeroed, then loadStores runs with
                    // the cleared filter.
                    it.counter = 0
                    it.loadStores(false, false)
                }
            }
            1->{
                activity as ActivityShopAccount
                when(field){
                    34->activity.transactionStartDate = null
                    35->activity.transactionEndDate = null
                    36->activity.createStartDate = null
                    else->activity.createEndDate = null
                }
                activity.also {
                    // Here only the labels are refreshed; no reload is started.
                    it.updateFilterLabels()
                }
            }
            2->{
                activity as AtyInventoryManager
                // A field outside 34 to 39 matches no branch, so nothing is cleared but the views
                // are still refreshed.
                when(field){
                    34->activity.cTimeStart = null
                    35->activity.cTimeEnd = null
                    36->activity.sTimeStart = null
                    37->activity.sTimeEnd = null
                    38->activity.eTimeStart = null
                    39->activity.eTimeEnd = null
                }
                activity.also {
                    it.updateFilterViews()
                }
            }
            3->{
                activity as AtyInventoryMerge
                when(field){
                    34->activity.cTimeStart = null
                    35->activity.cTimeEnd = null
                    36->activity.sTimeStart = null
                    37->activity.sTimeEnd = null
                    38->activity.eTimeStart = null
                    39->activity.eTimeEnd = null
                }
                activity.also {
                    it.updateFilterViews()
                }
            }
            else->{
                activity as ActivityWholeRecord
                // This screen uses field codes 0 to 3 instead of 34 and up; any value other than
                // 0, 1 or 2 selects yis_h_de.
                val ele = when(field){
                    0->R.id.yis_h_sds
                    1->R.id.yis_h_sde
                    2->R.id.yis_h_ds
                    else->R.id.yis_h_de
                }
                activity.findViewById<TextView>(ele).also {
                    // Both tag and text are cleared, so whatever the screen keeps in the tag is
                    // dropped along with the shown text; nothing is reloaded here.
                    it.tag = null
                    it.text = ""
                }
            }
        }
    }
}
