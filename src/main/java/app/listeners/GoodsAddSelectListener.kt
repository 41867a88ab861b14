/*
 * Handles two inputs on the goods-add screen. The first is a size code entered for one row of
 * listAdapter, which stores it and then decides whether rootView may be enabled. The second is a
 * string picked from a list, which becomes year, is shown in the year text view and closes
 * brandDialog.
 */
package app.listeners

import android.text.TextUtils
import android.widget.TextView
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.adapter.ColorSizeAdapter
import cn.nornefen.yunsung.activity.adapter.StringListAdapter
import cn.nornefen.yunsung.activity.yuncang.ActivityYunGoodsAdd

class GoodsAddSelectListener(private val activity: ActivityYunGoodsAdd) :
    ColorSizeAdapter.OnSizeCodeChangedListener, StringListAdapter.OnStringSelectListener {

    override fun onCodeChanged(position: Int, code: String) {
        activity.listAdapter!!.list[position].sizecode = code
        // Starts true, so an empty list leaves rootView enabled; the first row whose sizecode is
        // null or empty turns it off and stops the scan.
        var isFull = true
        for (entity in activity.listAdapter!!.list) {
            if (TextUtils.isEmpty(entity.sizecode)) {
                isFull = false
                break
            }
        }
        activity.rootView!!.isEnabled = isFull
    }

    override fun onStringSelected(name: String) {
        activity.year = name
        (activity.findCachedViewById(R.id.goodsNew_yearTv) as TextView).text = activity.year
        activity.brandDialog!!.dismiss()
    }
}
