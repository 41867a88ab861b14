/*
 * Routes clicks on the top-up rule screen by the action code fixed at construction: back, pick a
 * member group, add a rule, pick a store, or clear the chosen group. The picker screens are opened
 * for result, so the request codes 222, 111 and 434 are what the activity's result handling must
 * match.
 */
package app.vip.listener

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id as ViewIds
import cn.nornefen.yunsung.activity.base.ActivitySelectGroup
import cn.nornefen.yunsung.activity.base.ActivitySelectStore
import cn.nornefen.yunsung.activity.vip.AtyChargeRuler
import cn.nornefen.yunsung.activity.vip.AtyChargeRulerAdd
import cn.nornefen.yunsung.entity.GoodsGroup

/**
 * 充值规则 点击事件
 * [action]
 * 0-关闭页面
 * 1-会员分组
 * 2-创建规则
 * 3-店铺选择
 * 其他-清除会员分组
 */
class ChargeRulerClickListener(private val activity: AtyChargeRuler, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when(action) {
            0-> activity.onBackPressed()
            1-> {
                val intent = Intent(activity.context, ActivitySelectGroup::class.java)
                intent.putExtra("type", 1)
                intent.putExtra("addAll", true)
                activity.startActivityForResult(intent, 222)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            2-> activity.startActivityForResult(Intent(activity.context, AtyChargeRulerAdd::class.java), 111)
            3-> {
                val intent = Intent(activity.context, ActivitySelectStore::class.java)
                // Only the store picker receives the current selection (activity.store as "data");
                // the group picker here gets none.
                intent.putExtra("data", activity.store)
                intent.putExtra("addAll", true)
                intent.putExtra("lt", 1)
                activity.startActivityForResult(intent, 434)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            else -> {
                // Any action other than 0–3 resets the group to a fresh GoodsGroup, shows that
                // object's default gname in the label and hides the clear icon.
                activity.goodsGroup = GoodsGroup()
                activity.findViewById<TextView>(ViewIds.cr_gp).text =
                    String.format("会员分组:%s", activity.goodsGroup!!.gname)
                activity.findViewById<AppCompatImageView>(ViewIds.cr_gp_del).visibility = View.GONE
            }
        }
    }
}
