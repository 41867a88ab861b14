/*
 * Handles clicks on the third scale selection screen and on the rows of its bottom popup. Action 1
 * builds the popup once and caches it in pickerDialog, then relabels its rows and wires them to
 * handlers; it then dims the window and shows the popup. Later taps reuse the cached popup. The
 * popup rows for actions 3, 4 and 5 set keyType, clear the search field and dismiss the popup,
 * while the other rows go to ScaleSelectClickListener2.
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
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleSelectScaleThree

class SeasonPopupClickHandler(
    val three: AtyInventoryScaleSelectScaleThree,
    val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> three.onBackPressed()
            1 -> {
                // Built only on first use, so the row handlers and the dismiss listener are
                // attached a single time.
                if (three.pickerDialog == null) {
                    val popView = LayoutInflater.from(three.context)
                        .inflate(R.layout.pop_season, null)
                    three.pickerDialog = CustomPopupWindow(three.context, popView)
                    val tvWeiBo = popView.findViewById<View>(R.id.pop_season_all) as TextView
                    tvWeiBo.text = "取消"
                    tvWeiBo.setOnClickListener(ScaleSelectClickListener2(three, 3))
                    val weixin = popView.findViewById<View>(R.id.pop_season_spring) as TextView
                    weixin.text = "年份"
                    weixin.setOnClickListener(SeasonPopupClickHandler(three, 3))
                    weixin.visibility = View.VISIBLE
                    val trick = popView.findViewById<View>(R.id.pop_season_summer) as TextView
                    trick.text = "品牌"
                    trick.setOnClickListener(ScaleSelectClickListener2(three, 4))
                    val toquan = popView.findViewById<View>(R.id.pop_season_autumn) as TextView
                    toquan.text = "一级种类"
                    toquan.setOnClickListener(SeasonPopupClickHandler(three, 4))
                    val posterFor = popView.findViewById<View>(R.id.pop_season_winter) as TextView
                    posterFor.text = "二级种类"
                    posterFor.setOnClickListener(ScaleSelectClickListener2(three, 5))
                    val site = popView.findViewById<View>(R.id.pop_season_firSec) as TextView
                    site.text = "三级种类"
                    site.setOnClickListener(SeasonPopupClickHandler(three, 5))
                    val website = popView.findViewById<View>(R.id.pop_season_firThird) as TextView
                    // The item-code row and the ThirdFour row are hidden from the popup.
                    website.visibility = View.GONE
                    website.text = "货号"
                    website.setOnClickListener(ScaleSelectClickListener2(three, 6))
                    popView.findViewById<View>(R.id.pop_season_ThirdFour).visibility = View.GONE
                    // Attached once when the popup is built, so it applies to every later
                    // dismissal as well.
                    three.pickerDialog!!.setOnDismissListener(WindowAlphaResetListener(three, 12))
                }
                // Dim the window while the popup is shown
                WindowUtil.setWindowAlpha(three, 0.5f)
                three.pickerDialog!!.showAtLocation(three.findViewById<LinearLayout>(cn.nornefen.yunsung.R.id.main), Gravity.BOTTOM, 0, 0)
            }
            2 -> {
                // Selections are cleared and scaleFilter is set to "Single" before
                // refreshScaleMode is called.
                three.clearSelections()
                three.scaleFilter = "Single"
                three.refreshScaleMode()
            }
            3 -> {
                // The 年份 row (action 3) sets keyType 82, the 一级种类 row sets 85 and the 三级种类 row
                // sets 87. The field is cleared after keyType changes, so any TextWatcher on it
                // fires with the new keyType already in place.
                three.keyType = 82
                three.findViewById<EditText>(cn.nornefen.yunsung.R.id.item_search_et).setText("")
                // pickerDialog is non-null here because these handlers are attached only inside
                // the popup built by action 1, after pickerDialog is assigned.
                three.pickerDialog!!.dismiss()
            }
            4 -> {
                three.keyType = 85
                three.findViewById<EditText>(cn.nornefen.yunsung.R.id.item_search_et).setText("")
                three.pickerDialog!!.dismiss()
            }
            else -> {
                // Covers action 5 and any other code not listed above.
                three.keyType = 87
                three.findViewById<EditText>(cn.nornefen.yunsung.R.id.item_search_et).setText("")
                three.pickerDialog!!.dismiss()
            }
        }
    }
}
