/*
 * Acts on two buttons of ActivitySaleGoods's edit dialog, and both close editDialog first. Action
 * 0 shows a loading dialog and posts the current user's token, company and store to the guide list
 * URL. VipSearchCallback handles the reply with the same positions. Any other action opens the
 * promotion popup with the group index shifted by 2 and mode 1.
 */
package app.sale.listeners

import android.view.View
import app.request.GoodsUtils
import app.util.AppState
import unnamed.CommonUtils
import app.widget.LoadingDialog
import cn.nornefen.yunsung.activity.sale.ActivitySaleGoods
import org.xutils.http.RequestParams
import org.xutils.x

class SaleGoodsCancelClick(
    private val groupPosition: Int,
    private val childPosition: Int,
    private val action: Int,
    private val goods: ActivitySaleGoods
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                // Request the store's guide list
                goods.editDialog!!.dismiss()
                goods.loadingDialog = LoadingDialog.show(goods.getContext())
                val params = RequestParams(AppState.retailGuideUrl)
                CommonUtils.addTokenParameter(AppState.currentUser, params, "tkn")
                GoodsUtils.addCompanyParam(AppState.currentUser, params, "com")
                // currentUser must be non-null here or !! throws before the request is sent.
                params.addBodyParameter("st", AppState.currentUser!!.store.toString())
                x.http().post(params, VipSearchCallback(goods, groupPosition, childPosition))
            }
            else -> {
                goods.editDialog!!.dismiss()
                goods.showPromPopup(groupPosition - 2, childPosition, 1)
            }
        }
    }
}
