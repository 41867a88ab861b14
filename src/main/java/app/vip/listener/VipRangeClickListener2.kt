/*
 * Handles clicks on the member-range editing screen, choosing behaviour from the action code given
 * at construction. Some codes delegate to activity methods, and one opens the group picker for
 * result 222. Codes 1 and 8 open bottom popups that are built once, cached on the activity and
 * reused. Each popup dims the window to 0.5 alpha before showing and gets a
 * VipRangeDismissListener that restores it. Option clicks inside the popups come back through this
 * class (10, 11) or VipRangeClickListener, dismiss the popup and record the choice on the
 * activity.
 */
package app.vip.listener

import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id as ViewIds
import cn.nornefen.yunsung.activity.base.ActivitySelectGroup
import cn.nornefen.yunsung.activity.vip.ActivityVipRangeNew
import app.widget.CustomPopupWindow
import app.util.WindowUtil

/**
 * 会员范围修改 点击事件
 * [action]
 * 1-积分选择弹窗
 * 5-会员分组选择
 * 8-会员卡/电子钱包/代金券 选择弹窗
 * 10~14-弹窗选项
 */
class VipRangeClickListener2(private val activity: ActivityVipRangeNew, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when(action) {
            0-> {
                activity.makeSc(0)
            }
            1-> {
                // The card popup is inflated only on first use. Later clicks reuse
                // activity.cardPopup with its listeners already attached, so label or listener
                // changes here take effect only on the first build.
                if (activity.cardPopup == null) {
                    val view = LayoutInflater.from(activity.context).inflate(R.layout.pop_photo, null)
                    val album = view.findViewById<TextView>(R.id.pop_photo_album)
                    album.text = "不积分"
                    val camera = view.findViewById<TextView>(R.id.pop_photo_camera)
                    camera.text = "积分"
                    activity.cardPopup = CustomPopupWindow(activity.context, view)
                    activity.cardPopup!!.setOnDismissListener(VipRangeDismissListener(activity, 0))

                    album.setOnClickListener(VipRangeClickListener(activity, 11))
                    // The "积分" option is routed back to this class as action 10.
                    camera.setOnClickListener(VipRangeClickListener2(activity, 10))
                }
                WindowUtil.setBackgroundAlpha(activity, 0.5f)
                activity.cardPopup!!.showAtLocation(activity.findViewById<LinearLayout>(ViewIds.main), Gravity.BOTTOM, 0, 0)
            }
            2-> {
                activity.showIntegralPopup(35)
            }
            3-> {
                activity.showStatusPopup(34)
            }
            4-> {
                activity.showStatusPopup(36)
            }
            5-> {
                val intent = Intent(activity.context, ActivitySelectGroup::class.java)
                intent.putExtra("type", 1)
                intent.putExtra("data", activity.selectedGroup)
                activity.startActivityForResult(intent, 222)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            6-> {activity.makeSt(0)}
            7-> {activity.makeSpAdapter(0)}
            8-> {
                if(activity.walletPopup == null)
                {
                    val view = LayoutInflater.from(activity.context).inflate(R.layout.pop_range, null)
                    activity.walletPopup =
                        CustomPopupWindow(activity.context, view)
                    val top = view.findViewById<TextView>(R.id.pop_range_top)
                    top.text = "会员卡"
                    val second = view.findViewById<TextView>(R.id.pop_range_sec)
                    second.text = "电子钱包"
                    val substitute = view.findViewById<TextView>(R.id.pop_range_sub)
                    substitute.text = "代金券"

                    top.setOnClickListener(VipRangeClickListener(activity, 12))
                    // Only the 电子钱包 option is handled by this class (action 11); the other two use
                    // VipRangeClickListener.
                    second.setOnClickListener(VipRangeClickListener2(activity, 11))
                    substitute.setOnClickListener(VipRangeClickListener(activity, 13))
                    activity.walletPopup!!.setOnDismissListener(
                        VipRangeDismissListener(
                            activity,
                            1
                        )
                    )
                }
                WindowUtil.setBackgroundAlpha(activity, 0.5f)
                activity.walletPopup!!.showAtLocation(activity.findViewById<LinearLayout>(ViewIds.main), Gravity.BOTTOM, 0, 0)
            }
            9-> {
                activity.makeZsz(2)
            }
            10-> {
                // Dismissing first lets VipRangeDismissListener restore the window alpha before
                // the label changes.
                activity.cardPopup!!.dismiss()
                activity.findViewById<TextView>(ViewIds.vrn_sp_sc).tag = 1
                activity.findViewById<TextView>(ViewIds.vrn_sp_sc).text = "积分"
            }
            // Action 11 sets chargeType to 2, while 12, 13 and the fallback set upgradeType to 2,
            // 4 and 6; each then calls updateTypeLabels.
            11-> {
                activity.walletPopup!!.dismiss()
                activity.chargeType = 2
                activity.updateTypeLabels()
            }
            12-> {
                // Actions 12, 13 and any other unlisted value dismiss voucherPopup, which this
                // class never creates, so it must already exist on the activity or the !! throws.
                activity.voucherPopup!!.dismiss()
                activity.upgradeType = 2
                activity.updateTypeLabels()
            }
            13-> {
                activity.voucherPopup!!.dismiss()
                activity.upgradeType = 4
                activity.updateTypeLabels()
            }
            else -> {
                activity.voucherPopup!!.dismiss()
                activity.upgradeType = 6
                activity.updateTypeLabels()
            }
        }
    }
}
