/*
 * Handles the server reply to a goods lookup for a scanned code on AtyInventoryScaleThree. Each
 * matching record becomes a GoodsEntity that is passed to the activity's addGoodsRequest. When
 * nothing matches, type decides the outcome: a placeholder added to the shared goods list plus a
 * broadcast, a toast, or nothing. A reply with success false goes to handleLoginError. A network
 * error repeats the placeholder step for type 376, then shows a network toast.
 */
package app.inventory.listeners

import android.content.Intent
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleThree
import cn.nornefen.yunsung.entity.GoodsEntity
import org.json.JSONObject
import org.xutils.common.Callback
import app.util.AppState
import app.util.ToastUtils

class GoodsQueryCallback(
    private val type: Int,
    private val activity: AtyInventoryScaleThree,
    private val code: String
) : Callback.CommonCallback<JSONObject> {

    override fun onSuccess(result: JSONObject?) {
        // A null result throws here. The success flag chooses between the goods branch and the
        // message branch.
        val success = result!!.getBoolean("success")
        if (success) {
            val data = result.getJSONArray("data")
            if (data.length() > 0) {

                for (i in 0 until data.length()) {
                    val jsonObject = data.getJSONObject(i)
                    // A record missing a field is skipped by the empty catch, so one bad record
                    // does not stop the rest.
                    try {
                        val goodsEntity = GoodsEntity()
                        val commcode = jsonObject.getString("commcode")
                        val int = jsonObject.getInt("id")
                        goodsEntity.commcode = commcode
                        goodsEntity.id = int
                        // Only types 376 and 377 carry the record's item number, as a string;
                        // other types pass null.
                        val str = if (type == 376 || type == 377) {
                            val intValue = jsonObject.getInt("item")
                            intValue.toString()
                        } else null

                        AtyInventoryScaleThree.initialFlag
                        // Every found record is sent with quantity 1 and the scanned code.
                        activity.addGoodsRequest(goodsEntity, type, 1, str, code)
                    } catch (ignored: Exception) {

                    }

                }
            } else if (type == 376) {

                // With no match, type 376 still records the scanned code as an entry with no image
                // and zero count. It then broadcasts MyQrCodeInventory with the selected row
                // index.
                val goodsList = AppState.goodsList
                val goodsEntity = GoodsEntity()
                goodsEntity.commcode = code
                goodsEntity.image = ""
                goodsEntity.isSelect = false
                goodsEntity.nums = 0
                goodsList.add(goodsEntity)
                val intent = Intent("MyQrCodeInventory")
                intent.putExtra("num", activity.goodsAdapter!!.selectedPosition)
                activity.sendBroadcast(intent)

            } else if (type == 377) {
                // With no match, type 377 only shows a toast, and other types do nothing.
                ToastUtils.showToast(activity.getContext(), 2, "没有查询到商品哦~")

            }
        } else if (!success) {
            activity.handleLoginError(result.getString("msg"))
        }
    }

    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        val gson = AppState.gson
        if (type == 376) {
            val goodsList = AppState.goodsList
            val goodsEntity = GoodsEntity()
            goodsEntity.commcode = code
            goodsEntity.image = ""
            goodsEntity.isSelect = false
            goodsEntity.nums = 0
            goodsList.add(goodsEntity)
            val intent = Intent("MyQrCodeInventory")
            // Here num is the list size after the add plus the selected position. For example, two
            // entries and row 3 give 5.
            intent.putExtra("num", goodsList.size + activity.goodsAdapter!!.selectedPosition!!)
            activity.sendBroadcast(intent)
        }
        // The network-error toast shows for every type, after any placeholder step.
        ToastUtils.showToast(activity.getContext(), 2, activity.getContext().getString(R.string.netWrong))
    }

    override fun onCancelled(cex: Callback.CancelledException?) {

    }

    override fun onFinished() {

    }
}
