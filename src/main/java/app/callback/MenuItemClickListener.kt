/*
 * Routes taps on menu list rows to one of two actions: toggling the entry's selection or launching
 * a screen, depending on the mode fixed at construction. The host activity is cast to a specific
 * activity class for each mode, so the mode and the activity's class must match or the cast throws
 * ClassCastException. Selection state lives in the host adapter's selectedIds collection, and
 * every toggle is followed by notifyDataSetChanged so the list redraws. Screens are chosen by
 * comparing the tapped entry's string id against fixed ids, and an id with no branch is ignored.
 */
package app.callback

import android.content.Intent
import android.view.View
import android.widget.AdapterView
import app.util.AppState
import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.ActivityTools
import cn.nornefen.yunsung.activity.base.ActivityBaseInformation
import cn.nornefen.yunsung.activity.base.ActivityBrandManager
import cn.nornefen.yunsung.activity.base.ActivityColorManager
import cn.nornefen.yunsung.activity.base.ActivityFBRManager
import cn.nornefen.yunsung.activity.base.ActivityGroupManager
import cn.nornefen.yunsung.activity.base.ActivityIntelligentReplenishment
import cn.nornefen.yunsung.activity.base.ActivitySizeGroupManager
import cn.nornefen.yunsung.activity.base.ActivitySizeManager
import cn.nornefen.yunsung.activity.base.ActivitySortManager
import cn.nornefen.yunsung.activity.base.ActivityStoreTime
import cn.nornefen.yunsung.activity.base.ActivitySupplierManager
import cn.nornefen.yunsung.activity.base.ActivityUpLoadImage
import cn.nornefen.yunsung.activity.base.ActivityVipBirthday
import cn.nornefen.yunsung.activity.goods.ActivityAddGoods
import cn.nornefen.yunsung.activity.goods.ActivityGoodsManager
import cn.nornefen.yunsung.activity.instore.ActivityInStoreManager
import cn.nornefen.yunsung.activity.instore.ActivityReturnManager
import cn.nornefen.yunsung.activity.sale.ActivityProfitCount
import cn.nornefen.yunsung.activity.sale.ActivitySale
import cn.nornefen.yunsung.activity.sale.ActivitySaleGoods
import cn.nornefen.yunsung.activity.stock.ActivityStockManager
import cn.nornefen.yunsung.activity.transfer.ActivityTransferManager
import cn.nornefen.yunsung.activity.vip.ActivityVipManger
import cn.nornefen.yunsung.entity.AppSetting

/**
 * Mode 0 only toggles selection, mode 1 serves the base information menu, and every other mode
 * value falls through to the base package's tools menu with its sort toggle.
 */
class MenuItemClickListener(
        val activity: ActivityBase3,
        val mode: Int
): AdapterView.OnItemClickListener {

    /**
     * The tapped row is identified only by position; id is not used, and position is not
     * range-checked before the lookups below.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when(mode){
            // toggles the tapped menu entry in the selection
            0->{
                (activity as ActivityTools).apply {
                    // adapter!! throws if the host's adapter is still null, so this listener must
                    // only receive taps after that adapter is set.
                    val menu = adapter!!.getItem(position)
                    // Toggling by id rather than by position ties the selection to the entry: if
                    // selectedIds holds the tapped id it is removed, otherwise it is added, so two
                    // taps on the same row restore the original state.
                    if(adapter!!.selectedIds.contains(menu.id)){
                        adapter!!.selectedIds.remove(menu.id)
                    }else{
                        adapter!!.selectedIds.add(menu.id)
                    }
                    // Redraws every row so the changed selection shows; without it the list keeps
                    // displaying the old marks.
                    adapter!!.notifyDataSetChanged()
                }
            }
            // opens the base information screen chosen by menu id
            1->{
                (activity as ActivityBaseInformation).apply {
                    // Reads settings[position] instead of an adapter item, so settings must be in
                    // the same order as the displayed rows; any id other than these seven does
                    // nothing.
                    when(settings[position].id){
                        "505"->{
                            startActivity(Intent(context, ActivityBrandManager::class.java))
                        }
                        "506"->{
                            startActivity(Intent(context, ActivitySortManager::class.java))
                        }
                        "507"->{
                            startActivity(Intent(context, ActivityFBRManager::class.java))
                        }
                        "508"->{
                            startActivity(Intent(context, ActivityColorManager::class.java))
                        }
                        "509"->{
                            startActivity(Intent(context, ActivitySizeManager::class.java))
                        }
                        "519"->{
                            startActivity(Intent(context, ActivitySizeGroupManager::class.java))
                        }
                        "568"->{
                            startActivity(Intent(context, ActivityUpLoadImage::class.java))
                        }
                    }
                }
            }
            // toggles selection while sorting, otherwise opens the screen chosen by menu id
            else->{
                (activity as cn.nornefen.yunsung.activity.base.ActivityTools).apply {
                    // This branch casts to the ActivityTools in the base package, which is a
                    // different class from the ActivityTools imported for mode 0.
                    val menu = adapter!!.getItem(position)
                    // While sortChanged is true, taps only edit the selection and never open a
                    // screen; once it is false, the same tap navigates by id.
                    if(sortChanged){
                        if(adapter!!.selectedIds.contains(menu.id)){
                            adapter!!.selectedIds.remove(menu.id)
                        }else{
                            adapter!!.selectedIds.add(menu.id)
                        }
                        adapter!!.notifyDataSetChanged()
                    }else{
                        // Example: with sortChanged false, tapping an entry whose id is "560"
                        // starts ActivityAddGoods, while an id such as "505" matches no branch
                        // here and the tap does nothing.
                        when(menu.id){
                            "504"->{
                                startActivity(Intent(context, ActivityBaseInformation::class.java))
                            }
                            "534"->{
                                startActivity(Intent(context, ActivityGroupManager::class.java))
                            }
                            "565"->{
                                startActivity(Intent(context, ActivityGoodsManager::class.java))
                            }
                            "560"->{
                                startActivity(Intent(context, ActivityAddGoods::class.java))
                            }
                            "526"->{
                                startActivity(Intent(context, ActivityStockManager::class.java))
                            }
                            "530"->{
                                startActivity(Intent(context, ActivityVipManger::class.java))
                            }
                            "576"->{
                                // Opens the birthday list only when AppState.notify.birthday is
                                // positive; with a count of 0, a toast using the noBirthDay string
                                // is shown instead and no screen opens.
                                if(AppState.notify.birthday > 0){
                                    startActivity(Intent(context, ActivityVipBirthday::class.java))
                                }else{
                                    ToastUtils.showToast(context, 1, context.getString(R.string.noBirthDay))
                                }
                            }
                            "590"->{
                                // Opens the same screen as "534"; the only difference is the int
                                // extra "type" set to 1.
                                val intent = Intent(context, ActivityGroupManager::class.java)
                                intent.putExtra("type", 1)
                                startActivity(intent)
                            }
                            "595"->{
                                // Opens the same screen as "576" with "type" set to 1, and without
                                // the birthday-count check, so it opens even when the count is 0.
                                val intent = Intent(context, ActivityVipBirthday::class.java)
                                intent.putExtra("type", 1)
                                startActivity(intent)
                            }
                            "528"->{
                                startActivity(Intent(context, ActivitySupplierManager::class.java))
                            }
                            "563"->{
                                startActivity(Intent(context, ActivitySale::class.java))
                            }
                            "604"->{
                                startActivity(Intent(context, ActivityProfitCount::class.java))
                            }
                            "587"->{
                                startActivity(Intent(context, ActivityIntelligentReplenishment::class.java))
                            }
                            "578"->{
                                startActivity(Intent(context, ActivityStoreTime::class.java))
                            }
                            "596"->{
                                startActivity(Intent(context, ActivitySaleGoods::class.java))
                            }
                            "522"->{
                                startActivity(Intent(context, ActivityTransferManager::class.java))
                            }
                            "521"->{
                                startActivity(Intent(context, ActivityInStoreManager::class.java))
                            }
                            "525"->{
                                startActivity(Intent(context, ActivityReturnManager::class.java))
                            }
                            "568"->{
                                // "568" is also handled in mode 1, so both menus open
                                // ActivityUpLoadImage for this id.
                                startActivity(Intent(context, ActivityUpLoadImage::class.java))
                            }
                        }
                    }
                }
            }
        }
    }

}
