/*
 * Handles the fabric edit screen's buttons. Action 0 goes back, and any other action submits the
 * entered name. A submit shows loading, locks both inputs and posts to the add URL when
 * activity.fabricEntity is null or to the edit URL otherwise. FbrEditRequestCallback receives the
 * reply.
 */
package cn.nornefen.yunsung.activity.base

import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.nornefen.yunsung.R
import org.xutils.http.RequestParams
import org.xutils.x
import app.request.GoodsUtils
import unnamed.CommonUtils
import app.util.AppState

class FbrEditClickListener(
    val activity: ActivityFBREdit,
    val action: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                activity.onBackPressed()
            }
            else -> {
                activity.showLoading()
                // Both inputs are disabled before the request is sent, so the group and text
                // cannot change while it is in flight.
                activity.findViewById<TextView>(R.id.fbrEdit_group).isEnabled = false
                activity.findViewById<EditText>(R.id.fbrEdit_et).isEnabled = false

                val params = RequestParams(
                    (if (activity.fabricEntity == null) AppState.fabricAddUrl else AppState.fabricEditUrl)
                )
                // Only an edit sends the existing id and old name; "%d" requires id to be an
                // integral type.
                if (activity.fabricEntity != null) {
                    params.addBodyParameter("id", String.format("%d", activity.fabricEntity!!.id))
                    params.addBodyParameter("old", activity.fabricEntity!!.fabricname)
                }
                GoodsUtils.addCompanyParam(AppState.currentUser, params, "com")
                params.addBodyParameter("tkn", AppState.currentUser!!.token)
                CommonUtils.addTextParameter(activity.findViewById<EditText>(R.id.fbrEdit_et), params, "key")
                params.addBodyParameter("t", activity.fbrEntityType)
                // selectedGroup must be chosen before the click, or the !! throws
                // NullPointerException.
                params.addBodyParameter("cgid", activity.selectedGroup!!.id.toString())
                params.addBodyParameter("act", AppState.currentUser!!.account)
                x.http().post(params, FbrEditRequestCallback(activity))
            }
        }
    }
}
