/*
 * Click handler for AtyInventoryScaleSelectScaleTwo whose behaviour is picked by the constructor's
 * action code. Action 0 goes back. Action 1 builds, once, a bottom popup of search-field choices,
 * stores it in activity.dataHolder and shows it. Actions 2 and 3 clear the selections and switch
 * scaleFilter. Action 4, action 5 and any other code set keyMode, clear the search box and dismiss
 * the popup. The popup rows alternate between this class and ScaleSelectOptionListener, and the
 * dismissing actions depend on action 1 having created dataHolder.
 */
package app.inventory.listeners

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.util.WindowUtil
import app.widget.CustomPopupWindow
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.base.WindowAlphaResetListener
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleSelectScaleTwo

class ScaleSelectClickListener3(private val activity: AtyInventoryScaleSelectScaleTwo, private val action: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> activity.onBackPressed()
            1 -> activity.apply {
                // The popup is inflated and wired only on the first click; later clicks just dim
                // the window and show the same instance again.
                if (dataHolder == null) {
                    val popView = LayoutInflater.from(context).inflate(R.layout.pop_season, null)
                    // dataHolder is assigned before the rows are wired, because every row's
                    // listener dismisses this very instance through activity.dataHolder.
                    dataHolder = CustomPopupWindow(context, popView)
                    // Row mapping, for example: the second row uses this class with action 4
                    // (keyMode 82), the third uses ScaleSelectOptionListener with 5 (keyMode 83),
                    // the fourth this class with 5 (keyMode 85), the fifth the option listener
                    // with 6 (keyMode 86), and the sixth this class with 6, which falls into the
                    // else branch (keyMode 87).
                    popView.findViewById<TextView>(R.id.pop_season_all)!!.apply {
                        text = "取消"
                        setOnClickListener(ScaleSelectOptionListener(activity, 4))
                    }
                    popView.findViewById<TextView>(R.id.pop_season_spring)!!.apply {
                        text = "年份"
                        setOnClickListener(ScaleSelectClickListener3(activity, 4))
                        visibility = View.VISIBLE
                    }
                    popView.findViewById<TextView>(R.id.pop_season_summer)!!.apply {
                        text = "品牌"
                        setOnClickListener(ScaleSelectOptionListener(activity, 5))
                    }
                    popView.findViewById<TextView>(R.id.pop_season_autumn)!!.apply {
                        text = "一级种类"
                        setOnClickListener(ScaleSelectClickListener3(activity, 5))
                    }
                    popView.findViewById<TextView>(R.id.pop_season_winter)!!.apply {
                        text = "二级种类"
                        setOnClickListener(ScaleSelectOptionListener(activity, 6))
                    }
                    popView.findViewById<TextView>(R.id.pop_season_firSec)!!.apply {
                        text = "三级种类"
                        setOnClickListener(ScaleSelectClickListener3(activity, 6))
                    }
                    // This row is hidden, but it is still wired to option action 7, which lands in
                    // ScaleSelectOptionListener's else branch and sets keyMode 370.
                    popView.findViewById<TextView>(R.id.pop_season_firThird).apply {
                        visibility = View.GONE
                        text = "货号"
                        setOnClickListener(ScaleSelectOptionListener(activity, 7))
                    }
                    popView.findViewById<View>(R.id.pop_season_ThirdFour).apply {
                        visibility = View.GONE
                    }
                    // The dismiss listener is attached once, together with the popup, so it is not
                    // added again on each show.
                    dataHolder!!.setOnDismissListener(WindowAlphaResetListener(activity, 13))
                }
                // The window is dimmed to half alpha each time, just before the popup is shown.
                WindowUtil.setBackgroundAlpha(activity, 0.5f)
                // The popup is anchored at the bottom of the activity's main layout with zero
                // offsets.
                dataHolder!!.showAtLocation(
                    findViewById<LinearLayout>(cn.nornefen.yunsung.R.id.main),
                    Gravity.BOTTOM, 0, 0
                )
            }
            2 -> activity.apply {
                // Selections are cleared before the filter changes, so applyScaleMode works on an
                // empty selection under the new filter.
                clearSelections()
                scaleFilter = "Online"
                applyScaleMode()
            }
            3 -> activity.apply {
                clearSelections()
                scaleFilter = "Single"
                applyScaleMode()
            }
            4 -> activity.apply {
                // Each key-mode change also empties the search box. The !! relies on the popup
                // existing, which holds because these actions are only wired to popup rows.
                keyMode = 82
                findViewById<EditText>(cn.nornefen.yunsung.R.id.item_search_et).setText("")
                dataHolder!!.dismiss()
            }
            5 -> activity.apply {
                keyMode = 85
                findViewById<EditText>(cn.nornefen.yunsung.R.id.item_search_et).setText("")
                dataHolder!!.dismiss()
            }
            else -> activity.apply {
                // Reached by action 6 and by any code not listed above.
                keyMode = 87
                findViewById<EditText>(cn.nornefen.yunsung.R.id.item_search_et).setText("")
                dataHolder!!.dismiss()
            }
        }
    }
}
