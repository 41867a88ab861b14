/*
 * Handles the option rows of ActivityVipAdd: choosing a group or a store on another screen, and
 * the gender popup with its female and cancel actions. The group and store pickers receive the
 * current choice as "data" and return through request codes 222 and 434. The gender popup is built
 * once, kept in activity.sexPopup and reused. Its buttons are served by other instances of this
 * class and by VipAddClickListener.
 */
package app.vip.listener

import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.base.ActivitySelectGroup
import cn.nornefen.yunsung.activity.base.ActivitySelectStore
import cn.nornefen.yunsung.activity.base.WindowAlphaResetListener
import cn.nornefen.yunsung.activity.vip.ActivityVipAdd
import app.widget.CustomPopupWindow
import app.util.WindowUtil

class VipAddOptionClickListener(private val activity: ActivityVipAdd, private val index: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (index) {
            0 -> {
                val intent = Intent(activity.context, ActivitySelectGroup::class.java)
                intent.putExtra("type", 1)
                intent.putExtra("data", activity.group)
                // The group picker is started with the same type 1 and request code 222 as in
                // ChargeRulerAddClickListener2.
                activity.startActivityForResult(intent, 222)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            1 -> {
                val e = Intent(activity.context, ActivitySelectStore::class.java)
                e.putExtra("data", activity.store)
                e.putExtra("lt", 1)
                // The "lt" value 1 goes to the store picker, and code 434 marks its result.
                activity.startActivityForResult(e, 434)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            2 -> {
                // The popup is inflated and wired only on the first tap; later taps show the same
                // popup with the same listeners.
                if (activity.sexPopup == null) {
                    val content = LayoutInflater.from(activity.context).inflate(R.layout.pop_sex, null)
                    activity.sexPopup = CustomPopupWindow(activity.context, content)
                    content.findViewById<View>(R.id.pop_sex_female).setOnClickListener(VipAddOptionClickListener(activity, 3))
                    // The male button is handled by VipAddClickListener index 4, while female
                    // (index 3) and cancel (index 4) stay in this class.
                    content.findViewById<View>(R.id.pop_sex_male).setOnClickListener(VipAddClickListener(activity, 4))
                    val cancel = content.findViewById<TextView>(R.id.pop_sex_all)
                    cancel.text = activity.context.getString(R.string.cancel)
                    cancel.setOnClickListener(VipAddOptionClickListener(activity, 4))
                    activity.sexPopup!!.setOnDismissListener(WindowAlphaResetListener(activity, 22))
                }
                // The window is dimmed to half alpha before showing; the dismiss listener set
                // above runs on every close, whichever button caused it.
                WindowUtil.setBackgroundAlpha(activity, 0.5f)
                activity.sexPopup!!.showAtLocation(activity.findCachedViewById(id.main) as LinearLayout, Gravity.BOTTOM, 0, 0)
            }
            3 -> {
                (activity.findCachedViewById(id.vipAdd_gender) as TextView).text = "女"
                // mode 2 means female, and the male branch in VipAddClickListener sets 1.
                activity.mode = 2
                activity.sexPopup!!.dismiss()
            }
            else -> {
                // Cancel only closes the popup and leaves the gender text and mode unchanged.
                activity.sexPopup!!.dismiss()
            }
        }
    }

}
