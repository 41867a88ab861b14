/*
 * Handles the two kinds of clicks on the customer-add screen, picked by the action code the
 * listener was built with. Action 0 shows the loading dialog and sends the customer form as a
 * POST: the company, the name, phone and credit fields, and the chosen promoter and operator
 * accounts. The reply goes to GuestAddCallback2. Any other action requests the store's account
 * list while it is not loaded yet. Once recommenderList is set, it opens popup 35 from that list
 * instead.
 */
package app.listeners

import android.view.View
import android.widget.EditText
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.yuncang.ActivityGuestAdd
import app.request.GoodsUtils
import app.util.AppState
import org.xutils.http.RequestParams
import org.xutils.x
import unnamed.CommonUtils

class GuestAddClickListener2(private val activity: ActivityGuestAdd, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                activity.showLoadingDialog()
                // Without a supplier a new customer is created, otherwise the existing one is changed
                val params = RequestParams(if (activity.supplier == null) AppState.ystockoutCreateCustomEntityUrl else AppState.ycustomChangCustomEntityUrl)
                val supplier = activity.supplier
                if (supplier != null) {
                    // The id is added only when an existing supplier is being edited, so a create
                    // request carries no id at all.
                    params.addBodyParameter("id", supplier.id.toString())
                }
                GoodsUtils.addCompanyParam(AppState.currentUser, params, "company")
                CommonUtils.addTextParameter(activity.findCachedViewById(R.id.guestNew_name) as EditText, params, "cusname")
                CommonUtils.addTextParameter(activity.findCachedViewById(R.id.guestNew_tel) as EditText, params, "contactat")
                CommonUtils.addTextParameter(activity.findCachedViewById(R.id.guestNew_credit) as EditText, params, "credit")
                val recommender = activity.recommender
                // A missing promoter or operator is sent as an empty value rather than left out,
                // so both parameters are present on every submit.
                params.addBodyParameter("promoter", if (recommender == null) "" else recommender.account)
                val operator = activity.operator
                params.addBodyParameter("operator", if (operator == null) "" else operator.account)
                x.http().post(params, GuestAddCallback2(activity))
            }
            else -> {
                // The account list is requested only while recommenderList is null; once it is
                // set, later clicks open the popup without another request.
                if (activity.recommenderList == null) {
                    activity.showLoadingDialog()
                    val params2 = RequestParams(AppState.ystockoutUserAccountListUrl)
                    GoodsUtils.addCompanyParam(AppState.currentUser, params2, "company")
                    // currentUser is force-unwrapped here, so this branch throws if no user is
                    // set.
                    params2.addBodyParameter("store", AppState.currentUser!!.store.toString())
                    x.http().post(params2, GuestListCallback(activity))
                } else {
                    activity.showSelectPopup(35)
                }
            }
        }
    }
}
