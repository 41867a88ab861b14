/*
 * Handles clicks on the guest details screen, with the type fixed at construction choosing the
 * action, so one class serves several buttons. The branches go back, apply a preset time range,
 * switch the pager, open share mode, share orders, commit a custom date range, or open the date
 * picker. Most of them call back into ActivityGuestDetails and send a broadcast with a type code.
 */
package app.guest.ui

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R as LayoutR
import cn.nornefen.yunsung.activity.whole.guest.ActivityGuestDetails
import cn.nornefen.yunsung.views.NoScrollViewPager

class GuestDetailsClickListener(
    private val activity: ActivityGuestDetails,
    private val type: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when(type) {
            0 -> {
                activity.onBackPressed()
            }
            1 -> {
                activity.applyTimeRange(4)
            }
            2 -> {
                activity.findViewById<NoScrollViewPager>(LayoutR.id.gd_vp).currentItem = 1
            }
            3 -> {
                // With 0 filled in, the count sits at index 3, after the two characters and the
                // space, so the span from 3 to 4 colours only that digit.
                val builder = SpannableStringBuilder(String.format("已选 %s 单", "0"))
                // highlight the count
                builder.setSpan(ForegroundColorSpan(Color.parseColor("#fe1f02")), 3, 4, 33)
                activity.findViewById<TextView>(LayoutR.id.share_head_t2).text = builder
                activity.sendTypeBroadcast(36)
                activity.findViewById<NoScrollViewPager>(LayoutR.id.gd_vp).noScroll = true
                activity.setStatusBarColor(activity, R.color.colorEnd5)
                // Both animations are loaded and given their listeners once, then cached on the
                // activity; only the head one is checked because this branch always assigns the
                // two together.
                if (activity.shareHeadInAnim == null) {
                    activity.shareHeadInAnim =
                        AnimationUtils.loadAnimation(activity.context, R.anim.anim_in_top)
                    activity.shareBottomInAnim =
                        AnimationUtils.loadAnimation(activity.context, R.anim.anim_in_bottom)
                    activity.shareHeadInAnim!!.setAnimationListener(ShareInAnimListener(activity, true))
                    activity.shareBottomInAnim!!.setAnimationListener(ShareInAnimListener(activity, false))
                }
                activity.findViewById<RelativeLayout>(LayoutR.id.share_head)
                    .startAnimation(activity.shareHeadInAnim)
                activity.findViewById<LinearLayout>(LayoutR.id.share_bottomView)
                    .startAnimation(activity.shareBottomInAnim)
            }
            4 -> {
                activity.applyTimeRange(1)
            }
            5 -> {
                // stateHolder must exist when this branch runs; it is dismissed before
                // shareOrder(34).
                activity.stateHolder!!.dismiss()
                activity.shareOrder(34)
            }
            6 -> {
                // Marks the fifth time tab as chosen and clears the other four, then copies the
                // picked dates into startDate and endDate before broadcasting; both picked dates
                // must be non-null, or the !! throws.
                activity.findViewById<TextView>(LayoutR.id.headTime_t1).isSelected = false
                activity.findViewById<TextView>(LayoutR.id.headTime_t2).isSelected = false
                activity.findViewById<TextView>(LayoutR.id.headTime_t3).isSelected = false
                activity.findViewById<TextView>(LayoutR.id.headTime_t4).isSelected = false
                activity.findViewById<TextView>(LayoutR.id.headTime_t5).isSelected = true
                activity.timeDialog!!.dismiss()
                activity.startDate = activity.pickedStartDate!!
                activity.endDate = activity.pickedEndDate!!
                activity.sendTypeBroadcast(34)
            }
            else -> {
                activity.showDatePicker(1)
            }
        }
    }
}
