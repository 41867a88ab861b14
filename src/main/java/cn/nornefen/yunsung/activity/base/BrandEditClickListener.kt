/*
 * Handles the two kinds of button on the brand edit screen. Type 0 goes back. Any other type saves
 * the brand by posting a form through xUtils. The request goes to the add URL when the activity
 * holds no brand and to the edit URL when it does. BrandEditSaveCallback receives the reply.
 */
package cn.nornefen.yunsung.activity.base

import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.nornefen.yunsung.R
import org.xutils.http.RequestParams
import org.xutils.x
import app.util.AppState
import unnamed.CommonUtils

class BrandEditClickListener(val activity: ActivityBrandEdit, val type: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (type) {
            0 -> {
                activity.onBackPressed()
            }
            else -> {
                // The loading indicator is shown and the name field and group picker are disabled
                // before the request is built, so the name and group cannot change while the post
                // is in flight.
                activity.showLoading()
                activity.findViewById<EditText>(R.id.brand_edit_et).isEnabled = false
                activity.findViewById<TextView>(R.id.brand_edit_group).isEnabled = false
                val params = RequestParams(if (activity.brand == null) {
                    AppState.brandAddUrl
                } else {
                    AppState.brandEditUrl
                })
                CommonUtils.addTokenParameter(AppState.currentUser, params, "tkn")
                params.addBodyParameter("com", AppState.currentUser!!.company.toString())
                CommonUtils.addTextParameter(activity.findViewById<EditText>(R.id.brand_edit_et), params, "key")
                // selectedGroup must be set before saving, because the !! throws when no group has
                // been chosen.
                params.addBodyParameter("cgid", activity.selectedGroup!!.id.toString())
                // Edit requests also carry the old brand name, the account and the brand id. Add
                // requests send only the token, company, name and group.
                if (activity.brand != null) {
                    params.addBodyParameter("old", activity.brand!!.brandname)
                    CommonUtils.addAccountParameter(AppState.currentUser, params, "act")
                    params.addBodyParameter("id", activity.brand!!.id.toString())
                }
                x.http().post(params, BrandEditSaveCallback(activity))
            }
        }
    }
}
