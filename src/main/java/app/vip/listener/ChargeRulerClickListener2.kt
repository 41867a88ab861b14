/*
 * Handles taps on the charge-rule screen. Action 0 or 1 just reloads the first page. Any other
 * action first clears the store filter and resets the member group, then reloads. Non-company
 * users get the group from the store settings and cannot edit it. Company users get an empty group
 * and an enabled group field.
 */
package app.vip.listener

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.vip.AtyChargeRuler
import cn.nornefen.yunsung.entity.GoodsGroup
import cn.nornefen.yunsung.entity.StoreEntity
import app.util.AppState

/**
 * 会员充值规则点击监听
 */
class ChargeRulerClickListener2(val activity: AtyChargeRuler, val action : Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when(action){
            //刷新
            0 -> {
                activity.reloadFirstPage()
            }
            //刷新
            1 -> {
                activity.reloadFirstPage()
            }
            //重置店铺与会员分组后刷新
            else -> {
                AtyChargeRuler.DEFAULT_PAGE
                // A fresh StoreEntity drops the store filter, so the label shows its default name
                // and the delete icon is hidden.
                activity.store = StoreEntity()
                activity.findViewById<AppCompatImageView>(R.id.cr_st_del).visibility = View.GONE
                activity.findViewById<TextView>(R.id.cr_st).text = String.format("店铺:%s", activity.store!!.stname)
                activity.goodsGroup = GoodsGroup()
                if (!AppState.currentUser!!.isCompany) {
                    activity.goodsGroup!!.id     = AppState.storeSetting!!.membergroup
                    activity.goodsGroup!!.gname = AppState.storeSetting!!.membergname
                }
                activity.findViewById<TextView>(R.id.cr_gp).isEnabled = AppState.currentUser!!.isCompany
                activity.findViewById<TextView>(R.id.cr_gp).text = String.format("会员分组:%s", activity.goodsGroup!!.gname)
                activity.reloadFirstPage()
            }

        }
    }
}
