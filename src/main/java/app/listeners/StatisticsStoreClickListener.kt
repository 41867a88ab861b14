/*
 * Kind 0 builds a range popup the first time, caches it in pendingTask, dims the window to 0.5 and
 * shows it at the bottom of the main layout. DismissListener kind 0 restores full alpha when the
 * popup closes. Kind 1 reloads the data. Kind 2 closes the popup, sets billSource to 1, refreshes
 * the header text and reloads. Any other kind only closes the popup.
 */
package app.listeners

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.widget.CustomPopupWindow
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R as AppR
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeStatisticsStore
import app.util.WindowUtil

class StatisticsStoreClickListener(private val store: ActivityWholeStatisticsStore, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                with(store) {
                    // The popup is built only while pendingTask is null, so later clicks reuse the
                    // same window and its listeners.
                    if (pendingTask == null) {
                        val inflate = LayoutInflater.from(contextSafe).inflate(R.layout.pop_range, null)
                        pendingTask = CustomPopupWindow(contextSafe, inflate)
                        inflate.findViewById<TextView>(R.id.pop_range_top).apply {
                            text = "全部"
                            // The top and bottom rows use StatisticsClickListener2 with kinds 1
                            // and 2. Only the middle row comes back to this class, as kind 2.
                            setOnClickListener(StatisticsClickListener2(this@with, 1))
                        }
                        inflate.findViewById<TextView>(R.id.pop_range_sec).apply {
                            text = "线上<web商城>"
                            setOnClickListener(StatisticsStoreClickListener(this@with, 2))
                        }
                        inflate.findViewById<TextView>(R.id.pop_range_sub).apply {
                            text = "线下<APP、PC>"
                            setOnClickListener(StatisticsClickListener2(this@with, 2))
                        }
                        inflate.findViewById<View>(R.id.pop_range_cancel).apply {
                            // The cancel row uses kind 3, which falls to the else branch and only
                            // dismisses the popup.
                            setOnClickListener(StatisticsStoreClickListener(this@with, 3))
                        }
                        // Every way of closing the popup, whether a row or cancel, passes through
                        // DismissListener, which undoes the dimming applied below.
                        pendingTask!!.setOnDismissListener(DismissListener(0, this))
                    }
                    // The window is dimmed on every opening, not just the first, because each
                    // dismissal resets the alpha to 1.0.
                    WindowUtil.setBackgroundAlpha(this, 0.5f)
                    pendingTask!!.showAtLocation(store.findViewById<LinearLayout>(AppR.id.main), Gravity.BOTTOM, 0, 0)
                }
            }
            1 -> {
                store.loadData(false)
            }
            2 -> {
                with(store) {
                    // pendingTask is non-null here because this kind is only attached to a row of
                    // the popup built in kind 0.
                    pendingTask!!.dismiss()
                    billSource = 1
                    updateHeadMoreText()
                    loadData(false)
                }
            }
            else -> {
                store.pendingTask!!.dismiss()
            }
        }
    }
}
