package app.wholesale

import android.widget.PopupWindow
import android.widget.TextView
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.whole.wholesale.FragmentRetails
import cn.nornefen.yunsung.activity.yuncang.ActivityGuestAdd
import cn.nornefen.yunsung.activity.yuncang.ActivityGuestStoreAdd
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeModeAdd
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeModeAddOld
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeStatistics
import cn.nornefen.yunsung.activity.yuncang.ActivityYcWholeMoney
import cn.nornefen.yunsung.activity.yuncang.ActivityYunGoodsAdd
import cn.nornefen.yunsung.activity.yuncang.FragmentYcRetails
import app.util.WindowUtil

/**
 * Puts the window background back to full opacity (alpha 1f) when a popup closes. The type value
 * decides which class data is cast to, so each caller must pass a matching pair; a mismatch throws
 * ClassCastException, and only at dismiss time. Fragment callers, type 0 and the else branch, go
 * through their host activity, while activity callers are passed as is. Type 7 also updates a
 * status label.
 */
class PopupDismissListener(private val type: Int, private val data: Any) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        when (type) {
            0 -> {
                (data as FragmentRetails).also {
                    // it.activity is null once the fragment is detached, and the !! then throws.
                    WindowUtil.setBackgroundAlpha(it.activity!!, 1f)
                }
            }
            1 -> {
                (data as ActivityGuestAdd).also {
                    // Types 1 to 6 pass the activity itself, so none of them needs an attached
                    // check.
                    WindowUtil.setBackgroundAlpha(it, 1f)
                }
            }
            2 -> {
                (data as ActivityGuestStoreAdd).also {
                    WindowUtil.setBackgroundAlpha(it, 1f)
                }
            }
            3 -> {
                (data as ActivityWholeModeAdd).also {
                    WindowUtil.setBackgroundAlpha(it, 1f)
                }
            }
            4 -> {
                (data as ActivityWholeModeAddOld).also {
                    WindowUtil.setBackgroundAlpha(it, 1f)
                }
            }
            5 -> {
                (data as ActivityWholeStatistics).also {
                    WindowUtil.setBackgroundAlpha(it, 1f)
                }
            }
            6 -> {
                (data as ActivityYcWholeMoney).also {
                    WindowUtil.setBackgroundAlpha(it, 1f)
                }
            }
            7 -> {
                (data as ActivityYunGoodsAdd).also {
                    WindowUtil.setBackgroundAlpha(it, 1f)
                    // Only a status exactly equal to "Online" shows 上架; any other value shows 下架.
                    it.findViewById<TextView>(R.id.goodsNew_statusTv).text = if (it.status == "Online") {
                        "上架"
                    } else {
                        "下架"
                    }
                }
            }
            else -> {
                (data as FragmentYcRetails).also {
                    // Any type not in 0 to 7, including a negative one, lands here and must be a
                    // FragmentYcRetails with a host activity.
                    WindowUtil.setBackgroundAlpha(it.activity!!, 1f)
                }
            }
        }
    }
}
