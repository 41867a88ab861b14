/*
 * Loads the color and size rows of one goods entry from a JSON reply and shows them in the sale
 * list. On success, each element of the data array becomes a ColorSize, with the integer curstock
 * stored as a decimal string. The list is then attached to the goods, the goods is marked
 * selected, and the adapter row at position is rebound. A false success flag shows the server
 * message instead, and a network failure shows a toast.
 */
package app.sale.listeners

import app.util.ToastUtils
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.entity.ColorSize
import cn.nornefen.yunsung.entity.GoodsEntity

import org.json.JSONObject
import org.xutils.common.Callback

class ColorSizeCallback(private val fragment : SaleFragment, private val goods : GoodsEntity, private val position : Int) : Callback.CommonCallback<JSONObject> {

    override fun onSuccess(json : JSONObject) {
        fragment.apply {
            if (json.getBoolean("success")) {
                val list = arrayListOf<ColorSize>()
                json.getJSONArray("data").apply {
                    (0 until length()).forEach {
                        val jsonObject = getJSONObject(it)
                        ColorSize().apply {
                            colorname = jsonObject.getString("colorname")
                            sizename = jsonObject.getString("sizename")
                            barcode = jsonObject.getString("barcode")
                            sold = jsonObject.getString("sold")
                            money = jsonObject.getString("money")
                            stock = "%d".format(jsonObject.getInt("curstock"))
                        }.let { list.add(it) }
                    }
                }
                // These are set before notifyItemChanged so that the rebound row at position reads
                // the new selection and size list.
                goods.select = true
                goods.item = list
                goodsAdapter!!.notifyItemChanged(position)
            } else if (!json.getBoolean("success")) {
                showServerError(json.getString("msg"))
            }
        }
    }

    override fun onCancelled(ex : Callback.CancelledException) {}

    override fun onError(ex : Throwable, isOnCallback : Boolean) {
        ToastUtils.show(fragment.context, 2, fragment.context!!.getString(R.string.netWrong))
    }

    /**
     * This runs after success, error or cancel, so the progress indicator is always dismissed.
     */
    override fun onFinished() {
        fragment.dismissProgress()
    }
}
