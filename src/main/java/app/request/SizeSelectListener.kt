/*
 * Handles two kinds of edits on the add-goods screen: size-code changes in the color list, which
 * gate the popup anchor, and a year picked from a string list.
 */
package app.request

import android.widget.TextView
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.adapter.ColorSizeAdapter
import cn.nornefen.yunsung.activity.adapter.StringListAdapter
import cn.nornefen.yunsung.activity.goods.ActivityAddGoods

/**
 * 尺码选择监听器
 */
class SizeSelectListener(
    private val activity: ActivityAddGoods
) : ColorSizeAdapter.OnSizeCodeChangedListener,
    StringListAdapter.OnStringSelectListener {

    override fun onCodeChanged(position: Int, str: String) {
        // popupAnchor is enabled only when every row has a non-empty sizecode. Codes ["S", ""]
        // disable it, and ["S", "M"] enable it.
        activity.colorAdapter!!.list[position].sizecode = str
        var flag = true
        for (bg in activity.colorAdapter!!.list) {
            if (bg.sizecode.isNullOrEmpty()) {
                flag = false
            }
        }
        activity.popupAnchor!!.isEnabled = flag
    }

    override fun onStringSelected(str: String) {
        activity.year = str
        (activity.findCachedViewById(R.id.goodsNew_yearTv) as TextView).text = activity.year
        // confirmDialog must be non-null when a year is picked.
        activity.confirmDialog!!.dismiss()
    }
}
