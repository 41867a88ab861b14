package app.listeners

import android.widget.TextView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.ColorSizeAdapter
import cn.nornefen.yunsung.activity.adapter.StringListAdapter
import cn.nornefen.yunsung.activity.yuncang.ActivityYcAddGoods

/**
 * Row listener of the year popup on ActivityYcAddGoods: the picked year becomes the goods' year
 * (sent as "yr"), is shown in goodsNew_yearTv, and the popup closes. Also listens to the barcode
 * popup's size codes: its confirm button is enabled only while every row has a code.
 */
class YcAddGoodsCallbackHolder(private val activity: ActivityYcAddGoods) : StringListAdapter.OnStringSelectListener,
    ColorSizeAdapter.OnSizeCodeChangedListener {
    override fun onCodeChanged(position: Int, text: String) {
        activity.adapter!!.list[position].sizecode = text
        activity.popupView!!.isEnabled = activity.adapter!!.list.all { !it.sizecode.isNullOrEmpty() }
    }

    override fun onStringSelected(s: String) {
        activity.year = s
        activity.findViewById<TextView>(R.id.goodsNew_yearTv)?.text = s
        activity.sortDialog?.dismiss()
    }
}
