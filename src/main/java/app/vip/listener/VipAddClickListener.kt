/*
 * Dispatches taps on ActivityVipAdd by a fixed index: going back, opening range selection, picking
 * a birthday, submitting the new member, or setting the gender to male. Choices reach this class
 * through activity fields (group, range, store, selectedCardNo, mode). Other listeners and
 * activity results fill those fields, and the submit branch reads them all into one POST. Range
 * selection needs a group first, and submitting needs store, group and range to be set.
 */
package app.vip.listener

import android.app.DatePickerDialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.vip.ActivitySelectVipRange
import cn.nornefen.yunsung.activity.vip.ActivityVipAdd
import app.util.AppState
import app.util.ToastUtils
import unnamed.CommonUtils
import unnamed.CommonUtils as RequestHelper
import org.xutils.http.RequestParams
import java.util.Calendar
import java.util.Date

class VipAddClickListener(private val activity: ActivityVipAdd, private val index: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (index) {
            0 -> {
                activity.onBackPressed()
            }
            1 -> {
                // The range picker gets the chosen group, so it is not opened until a group
                // exists. Until then, the toast asks the user to choose a member group first.
                if (activity.group == null)
                    ToastUtils.showToast(activity.context, 2, "请先选择会员分组")
                else {
                    val intent = Intent(activity.context, ActivitySelectVipRange::class.java)
                    intent.putExtra("group", activity.group)
                    intent.putExtra("data", activity.range)
                    activity.startActivityForResult(intent, 99)
                    activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
                }
            }
            2 -> {
                val cd = Calendar.getInstance()
                // When a birthday was already picked, the picker starts on that day, parsed by the
                // activity's dateFormat from the text VipAddDateSetListener stored. Otherwise it
                // starts on today.
                cd.time = if (activity.selectedCardNo == null) Date() else activity.dateFormat.parse(activity.selectedCardNo)

                val dialog = DatePickerDialog(
                    activity,
                    VipAddDateSetListener(activity),
                    cd.get(Calendar.YEAR),
                    cd.get(Calendar.MONTH),
                    cd.get(Calendar.DAY_OF_MONTH)
                )
                dialog.show()
            }
            3 -> {
                // The loading dialog is shown before any parameter is read or the request is sent.
                activity.showLoadingDialog()
                val url = AppState.memberAddUrl
                val params = RequestParams(url)
                CommonUtils.addTokenParameter(AppState.currentUser, params, "tkn")
                RequestHelper.addCompanyParam(AppState.currentUser, params, "com")
                // store, group and range must all be set before this branch runs, because each !!
                // throws NullPointerException on null.
                params.addBodyParameter("st", "${activity.store!!.id}")
                CommonUtils.addTextParameter(activity.findCachedViewById(id.vipAdd_card) as EditText, params, "acc")
                params.addBodyParameter("mgid", "${activity.group!!.id}")
                params.addBodyParameter("ms", "${activity.range!!.id}")
                CommonUtils.addTextParameter(activity.findCachedViewById(id.vipAdd_name) as EditText, params, "key")
                CommonUtils.addAccountParameter(AppState.currentUser, params, "act")
                // selectedCardNo holds the birthday text written by VipAddDateSetListener and is
                // sent as is.
                params.addBodyParameter("bth", activity.selectedCardNo)
                // mode is 1 for male (set in the else branch below) and 2 for female (set by
                // VipAddOptionClickListener).
                params.addBodyParameter("gder", "${activity.mode}")
                // The remark field is added last, and the object this call returns sends the
                // complete parameter set, with VipAddCallback receiving the response.
                CommonUtils.addTextParameterAndGetHttp(
                    activity.findCachedViewById(id.vipAdd_mark) as EditText,
                    params,
                    "rmk"
                ).post(params, VipAddCallback(activity))
            }
            else -> {
                (activity.findCachedViewById(id.vipAdd_gender) as TextView).text = "男"
                // Index 4 is reached from the male button of the gender popup, which
                // VipAddOptionClickListener wires to this class.
                activity.mode = 1
                activity.sexPopup!!.dismiss()
            }
        }
    }

}
