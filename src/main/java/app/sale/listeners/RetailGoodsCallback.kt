/*
 * Handles the reply to a request for one goods item's colour and size rows. When the success flag
 * is set, it turns each data entry into a ColorSize, attaches the list to the goods, marks the
 * goods selected and redraws only that adapter row. A false flag passes the server msg to
 * handleLoginError, and a network error shows a toast. onFinished closes the loading dialog after
 * every outcome.
 */
package app.sale.listeners

import cn.nornefen.yunsung.activity.sale.AtyRetailCountOther
import cn.nornefen.yunsung.entity.ColorSize
import cn.nornefen.yunsung.entity.GoodsEntity
import app.util.ToastUtils
import cn.nornefen.yunsung.R
import org.json.JSONObject
import org.xutils.common.Callback

class RetailGoodsCallback(
    private val activity: AtyRetailCountOther,
    private val goods: GoodsEntity,
    private val position: Int
) : Callback.CommonCallback<JSONObject> {

    override fun onSuccess(response: JSONObject) {
        if (response.getBoolean("success")) {
            val list = ArrayList<ColorSize>()
            val array = response.getJSONArray("data")
            for (i in 0 until array.length()) {
                val css = array.getJSONObject(i)
                val size = ColorSize()
                size.colorname = css.getString("colorname")
                size.sizename = css.getString("sizename")
                size.barcode = css.getString("barcode")
                size.sold = css.getString("sold")
                size.money = css.getString("money")
                // curstock is read as a number and formatted to text, while the other fields are
                // read as strings; any missing key throws JSONException.
                size.stock = String.format("%d", css.getInt("curstock"))
                list.add(size)
            }
            goods.select = true
            goods.item = list
            activity.adapter!!.notifyItemChanged(position)
        } else if (!response.getBoolean("success")) {
            activity.handleLoginError(response.getString("msg"))
        }
    }

    override fun onError(ex: Throwable, isOnCallback: Boolean) {
        ToastUtils.showToast(activity, 2, activity.getString(R.string.netWrong))
    }

    override fun onCancelled(cex: Callback.CancelledException) {
    }

    override fun onFinished() {
        activity.dismissLoadingDialog()
    }
}
