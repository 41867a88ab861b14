/*
 * Click handler for the goods-import screen. Mode 0 shows the loading dialog and builds an item
 * string from the adapter's color-size rows. It then posts that string, together with type,
 * company, token, account and store fields, to the in-stock-add URL, and `GoodImportCallback`
 * handles the reply. Any other mode only dismisses the progress dialog.
 */
package app.listeners

import android.view.View
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeGoodImPort
import unnamed.CommonUtils
import app.request.GoodsUtils
import app.util.AppState
import org.xutils.http.RequestParams
import org.xutils.x

class GoodImportClickListener(private val activity: ActivityWholeGoodImPort, private val mode: Int) : View.OnClickListener {
    override fun onClick(p0: View?) {
        when (mode) {
            0 -> {
                activity.showLoadingDialog()
                val item = StringBuilder()
                activity.goodAdapter!!.colorSizes.forEach {
                    // Only rows of type 1 whose size count is above zero are sent, so if none
                    // qualify the item field is posted empty.
                    if (it.type == 1 && CommonUtils.getSizeNum(it) > 0) {
                        item.append("${it.sizecode}@${it.num}@${activity.goodAdapter!!.goods[it.goodsIndex].price},")
                    }
                }
                // drop the trailing comma
                val w = if (item.isEmpty()) ""
                else item.substring(0, item.toString().length - 1)
                val parameter = RequestParams(AppState.instockAddUrl)
                parameter.addBodyParameter("t", "2")
                GoodsUtils.addCompanyParameter(AppState.currentUser, parameter, "com")
                CommonUtils.addTokenParameter(AppState.currentUser, parameter, "tkn")
                CommonUtils.addAccountParameter(AppState.currentUser, parameter, "act")
                // `store` must already be set on the activity, or `!!` throws before the request
                // is sent.
                parameter.addBodyParameter("st", activity.store!!.id.toString())
                parameter.addBodyParameter("id", "")
                parameter.addBodyParameter("item", w)
                x.http().post(parameter, GoodImportCallback(activity))
            }
            else -> activity.progressDialog!!.dismiss()
        }
    }
}
