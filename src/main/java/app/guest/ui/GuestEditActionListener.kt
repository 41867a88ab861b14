/*
 * Serves three buttons on the customer-edit screen, picked by action: going back, reporting the ID
 * check result, or saving. Saving takes the edited fields from the EditTexts and the rest from
 * activity.supplier and puts them into one JSON object. It posts that object as the customer
 * parameter together with the user's company and leaves the response to GuestEditSubmitCallback.
 */
package app.guest.ui

import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.AppCompatImageView
import app.util.AppState
import app.util.ToastUtils
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.whole.guest.ActivityWholeGuestEdit
import org.json.JSONObject
import org.xutils.http.RequestParams
import org.xutils.x

/**
 * Back (0): go back.
 * Flag (1): toast identity verification status.
 * else: build JSON and POST to customer-edit API.
 */
class GuestEditActionListener(
    private val activity: ActivityWholeGuestEdit,
    private val action: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> activity.onBackPressed()
            // The wge_idFlag tag must already hold a Boolean, because it picks both the toast
            // style (1 when true, 2 when false) and the message.
            1 -> ToastUtils.showToast(
                activity.context,
                if (activity.findViewById<AppCompatImageView>(R.id.wge_idFlag).tag as Boolean) 1 else 2,
                if (activity.findViewById<AppCompatImageView>(R.id.wge_idFlag).tag as Boolean) "身份证验证通过" else "身份证验证不通过",
            )
            else -> {
                // Field text is read at click time and id is sent as a string. supplier must be
                // non-null, or the !! throws before any request is made.
                val json = JSONObject()
                json.put("id", activity.supplier!!.id.toString())
                json.put("cusname", activity.findViewById<EditText>(R.id.wge_name).text)
                json.put("contactat", activity.findViewById<EditText>(R.id.wge_contactat).text)
                json.put("credit", activity.findViewById<EditText>(R.id.wge_credit).text)
                json.put("province", activity.supplier!!.province)
                json.put("city", activity.supplier!!.city)
                json.put("district", activity.supplier!!.district)
                json.put("addr", activity.findViewById<EditText>(R.id.wge_detail).text)
                json.put("operator", activity.supplier!!.operator)
                json.put("remark", activity.findViewById<EditText>(R.id.wge_remark).text)
                json.put("promoter", activity.supplier!!.promoter)
                json.put("IDcard", activity.findViewById<EditText>(R.id.wge_idCard).text)
                json.put("pycode", activity.supplier!!.pycode)
                json.put("supportman", activity.supplier!!.supportman)
                val requestParams = RequestParams(AppState.customerEditUrl)
                requestParams.addBodyParameter("com", AppState.currentUser!!.company.toString())
                requestParams.addBodyParameter("customer", json.toString())
                // The loading dialog is shown right before the post, so it covers the whole
                // request.
                activity.showLoadingDialog()
                x.http().post(requestParams, GuestEditSubmitCallback(activity))
            }
        }
    }
}
