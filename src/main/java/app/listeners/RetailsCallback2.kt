/*
 * Combines several listener roles for the retail fragment in one object. Picking a goods item
 * closes the member dialog and adds the item to the cart. Picking a member fills the search box
 * and posts a member info request, answered by RetailsPromCallback. The paging callbacks set page
 * and reload, and the tip dialog's confirm calls checkPermission.
 */
package app.listeners

import android.widget.EditText
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.adapter.GoodsAdapter
import cn.nornefen.yunsung.activity.adapter.VipSelectAdapter
import cn.nornefen.yunsung.activity.whole.wholesale.FragmentRetails
import cn.nornefen.yunsung.activity.yuncang.FragmentYcRetails
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.VipEntity
import app.refresh.ItemClickListener
import app.util.AppConfig
import app.util.TipDialogs
import app.request.GoodsUtils
import org.xutils.http.RequestParams
import org.xutils.x

class RetailsCallback2(private val fragment: FragmentYcRetails) : VipSelectAdapter.VipSelectListener, ItemClickListener, TipDialogs.TipDialogListener, GoodsAdapter.OnItemClickListener {
    override fun onItemClick(position: Int) {
        with(fragment) {
            memberDialogHolder!!.dismiss()
            // The position indexes popupAdapter's list, and the item is cast to GoodsEntity, so
            // that index must hold a goods entry.
            FragmentRetails.addGoodsToCart(this, popupAdapter!!.list[position] as GoodsEntity)
        }
    }

    override fun onSelected(entity: VipEntity) {
        with(fragment) {
            // The account is written into the search field, focus is dropped and progress is
            // shown, all before the request goes out.
            requireView().findViewById<EditText>(R.id.item_search_et).setText(entity.account)
            requireView().findViewById<EditText>(R.id.item_search_et).clearFocus()
            showProgress()
            val requestParams = RequestParams(AppConfig.memberInfoUrl)
            // The request carries the company parameter under "com", the token, the account and
            // the member group. currentUser and storeSetting must be non-null, or the !! throws.
            GoodsUtils.addCompanyParam(AppConfig.currentUser, requestParams, "com")
            requestParams.addBodyParameter("tkn", AppConfig.currentUser!!.token)
            requestParams.addBodyParameter("acc", entity.account)
            requestParams.addBodyParameter("mgid", AppConfig.storeSetting!!.membergroup.toString())
            x.http().post(requestParams, RetailsPromCallback(this))
        }
    }

    /**
     * Cancelling the tip dialog deliberately does nothing.
     */
    override fun cancel() {
    }

    override fun onNextPage() {
        with(fragment) {
            // Example: page 2 becomes 3 and the list loads with (false, true), while a reset sets
            // page to 0 and loads with (true, false).
            page++
            loadData(false, true)
        }
    }

    override fun onResetPage() {
        with(fragment) {
            page = 0
            loadData(true, false)
        }
    }

    override fun onConfirm() {
        with(fragment) {
            checkPermission()
        }
    }

}
