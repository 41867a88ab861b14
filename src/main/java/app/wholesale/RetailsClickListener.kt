/*
 * Handles two clicks on a retail line item identified by l and subL. One commits the guide choice
 * and reloads the guide list; the other opens the quantity price dialog.
 */
package app.wholesale

import android.view.View
import app.util.AppState
import app.util.TipDialogs
import app.request.GoodsUtils
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.whole.wholesale.FragmentRetails
import cn.nornefen.yunsung.entity.ColorSize
import org.xutils.http.RequestParams
import org.xutils.x
import unnamed.CommonUtils

class RetailsClickListener private constructor(
    clickType: Int,
    host: FragmentRetails,
    data: ColorSize,
    l: Int,
    subL: Int
) : View.OnClickListener {

    private val clickType: Int
    private val host: FragmentRetails
    private val data: ColorSize
    private val l: Int
    private val subL: Int

    /**
     * The two public constructors differ only in argument order: putting data first selects type
     * 1, and putting host first selects type 0.
     */
    constructor(data: ColorSize, host: FragmentRetails, l: Int, subL: Int) : this(
        1,
        host,
        data,
        l,
        subL
    )

    constructor(host: FragmentRetails, data: ColorSize, l: Int, subL: Int) : this(
        0,
        host,
        data,
        l,
        subL
    )

    override fun onClick(v: View?) {
        when (clickType) {
            0 -> {
                host.run {
                    editDialog!!.dismiss()
                    vip = data.tempGuide
                    // The vip field is set from tempGuide before promotions are recalculated. The
                    // guide list request then sends token, company and store, and VipListCallback
                    // gets the same item position.
                    calcPromotions(-1)
                    val param: RequestParams = RequestParams(AppState.retailGuideUrl)
                    CommonUtils.addTokenParameter(AppState.currentUser, param, "tkn")
                    GoodsUtils.addCompanyParam(AppState.currentUser, param, "com")
                    param.addBodyParameter("st", AppState.currentUser!!.store.toString())
                    x.http().post(param, VipListCallback(this, l, subL))
                }
            }
            1 -> {
                val proMId = data.currentProm
                // When a promotion is set and its id is -5, a confirmation is shown first and
                // RetailsDialogCallbackB handles the answer; otherwise the price dialog opens
                // directly.
                if (proMId != null && AdapterUtils.getPromId(data) == -5) {
                    TipDialogs.showCustomConfirm(
                        host.context,
                        "修改数量会把整单改价商品恢复成原价，是否继续执行？",
                        "否",
                        RetailsDialogCallbackB(host, l, subL)
                    )
                } else {
                    host.showPriceDialog(l, subL, 3, true)
                }
            }
        }
    }

    init {
        this.clickType = clickType
        this.host = host
        this.data = data
        this.l = l
        this.subL = subL
    }
}
