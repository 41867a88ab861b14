/*
 * Handles the JSON reply to a request for one goods row's colour and size breakdown on the sale
 * detail screen. On a successful reply it builds ColorSize entries from the data array, stores
 * them on the goods entity, marks that entity selected and redraws its row. On a failed reply it
 * passes the message to the activity's login error handling, and a network error shows a toast.
 * onFinished closes the activity's loading dialog in every case.
 */
package app.sale.listeners

import app.util.ToastUtils
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.sale.ActivitySaleTodayDetails
import cn.nornefen.yunsung.entity.ColorSize
import cn.nornefen.yunsung.entity.GoodsEntity
import org.json.JSONObject
import org.xutils.common.Callback

class ColorSizeLoadCallback(activity: ActivitySaleTodayDetails, goods : GoodsEntity,position: Int)  :Callback.CommonCallback<JSONObject>{

    private val activity: ActivitySaleTodayDetails = activity
    private val goods: GoodsEntity = goods
    private val position: Int = position


    override fun onSuccess(result: JSONObject?) {
        val success1 = result!!.getBoolean("success")

        if (success1) {
            val list = ArrayList<ColorSize>()
            val array = result.getJSONArray("data")
            for (i in 0 until array.length()) {
                val `object` = array.getJSONObject(i)
                val entity = ColorSize()
                entity.colorname = `object`.getString("colorname")
                entity.sizename = `object`.getString("sizename")
                entity.barcode = `object`.getString("barcode")
                entity.sold = `object`.getString("sold")
                entity.money = `object`.getString("money")
                // curstock is read as an int and turned into a decimal string, so 12 becomes "12".
                // getInt throws if the value cannot be read as a number.
                entity.stock = String.format("%d", `object`.getInt("curstock"))
                list.add(entity)
            }
            // Setting select and item before notifyItemChanged lets the adapter bind the row with
            // the new list. position must still be this goods entity's index in the adapter.
            goods.select = true
            goods.item = list
            activity.saleAdapter!!.notifyItemChanged(position)
        } else if (!success1) {
            activity.handleLoginError(result.getString("msg"))
        }
    }

    override fun onCancelled(cex: Callback.CancelledException?) {

    }

    override fun onFinished() {
        activity.dismissLoadingDialog()
    }

    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        ToastUtils.showToast(activity, 2, activity.getString(R.string.netWrong))
    }

}
