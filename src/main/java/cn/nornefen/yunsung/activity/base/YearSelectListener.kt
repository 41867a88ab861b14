/*
 * Stores the year chosen from a string list in cyear, shows it in goodsNew_yearTv and closes
 * genderDialog. The dialog must be non-null whenever a year is picked.
 */
package cn.nornefen.yunsung.activity.base

import android.widget.TextView
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.adapter.StringListAdapter

class YearSelectListener(
    val yearActivity: ActivityAddGoodModeNew,
) : StringListAdapter.OnStringSelectListener {

    override fun onStringSelected(string: String) {
        yearActivity.cyear = string
        yearActivity.findViewById<TextView>(R.id.goodsNew_yearTv).text = yearActivity.cyear
        yearActivity.genderDialog!!.dismiss()
    }
}
