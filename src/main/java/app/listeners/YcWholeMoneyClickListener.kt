/*
 * Routes clicks on the money screen by a fixed action code: action 0 shows the VIP popup, loading
 * its list from the server on first use; actions 1 to 3 each check one payment checkbox; any other
 * code submits the order with "3".
 */
package app.listeners

import android.view.View
import android.widget.CheckBox
import app.util.AppState
import app.request.GoodsUtils
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.yuncang.ActivityYcWholeMoney
import org.xutils.http.RequestParams
import org.xutils.x

class YcWholeMoneyClickListener(
    private val activity: ActivityYcWholeMoney,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                // vipList stays null until loaded, so a click posts a request handled by
                // TempVipCallback, while clicks once it is set just show the popup.
                if (activity.vipList == null) {
                    activity.showLoadingDialog()
                    val params = RequestParams(AppState.retailGuideUrl)
                    GoodsUtils.addCompanyParam(AppState.currentUser, params, "company")
                    params.addBodyParameter("st", AppState.currentUser!!.store.toString())
                    x.http().post(params, TempVipCallback(activity))
                } else {
                    activity.showVipPopup()
                }
            }
            // These only ever check a box, so a second click on the same one leaves it checked.
            1 -> activity.findViewById<CheckBox>(id.sale_money_cashCh).isChecked = true
            2 -> activity.findViewById<CheckBox>(id.sale_money_weChatCh).isChecked = true
            3 -> activity.findViewById<CheckBox>(id.sale_money_walletCh).isChecked = true
            else -> {
                activity.submitOrder("3")
            }
        }
    }
}
