/*
 * Handles the goods lookup reply on the goods selection screen. It parses one GoodsEntity and sets
 * its rp from the current user's price tier. It then returns the entity to the caller with result
 * code 2 and closes the screen. Failures go to handleLoginError, and network errors show a toast.
 */
package app.instore.handlers

import android.content.Intent
import app.util.AppState
import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.instore.ActivitySelectGoods
import cn.nornefen.yunsung.entity.GoodsEntity
import org.json.JSONObject
import org.xutils.common.Callback

class SelectGoodsCallback(private val goodsActivity: ActivitySelectGoods) : Callback.CommonCallback<JSONObject> {
    
    override fun onCancelled(cex: Callback.CancelledException) {}
    override fun onFinished() {
        goodsActivity.dismissLoadingDialog()
    }

    override fun onSuccess(json: JSONObject) {
        if (json.getBoolean("success")) {
            // Without a store, data is read as a single object; with one, it is read as an array
            // and only the first element is used.
            val data = if (goodsActivity.store == null) {
                AppState.gson.fromJson(json.getString("data"), GoodsEntity::class.java)
            } else {
                AppState.gson.fromJson(json.getJSONArray("data").get(0).toString(), GoodsEntity::class.java)
            }
            val user = AppState.user!!
            // A sectionprice of exactly "PriceA" selects retailprice, and any other value,
            // including null, selects retailpriceb.
            data.rp = if (user.sectionprice == "PriceA") data.retailprice else data.retailpriceb
            val intent = Intent()
            intent.putExtra("data", data)
            goodsActivity.setResult(2, intent)
            goodsActivity.onBackPressed()
        } else {
            goodsActivity.handleLoginError(json.getString("msg"))
        }
    }

    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        ToastUtils.showToast(goodsActivity.context, 2, goodsActivity.context.getString(R.string.netWrong))
    }
}
